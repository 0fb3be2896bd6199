/*
 * Tests AuthUtil's one-time token URLs: getTokenURL stores a token under a new uuid and returns a
 * URL ending in it, and getAccessToken returns that token at most once. The tests reach into the
 * shared static uuid_token_map to backdate entries, so they see state left by each other.
 */
package utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

class AuthUtilTest {
	/**
	 * The "&" before uuid is percent-encoded as %26, so the uuid is whatever follows this exact
	 * prefix.
	 */
	private static final String PREFIX = "http://localhost:8080/auth?action=getaccesstoken%26uuid=";

	private static String uuidOf(String url) {
		assertTrue(url.startsWith(PREFIX), url);
		return url.substring(PREFIX.length());
	}

	@Test
	void redeemsATokenUrlOnce() {
		String uuid = uuidOf(AuthUtil.getTokenURL("token-a"));
		assertEquals("token-a", AuthUtil.getAccessToken(uuid));
		assertNull(AuthUtil.getAccessToken(uuid));
		assertNull(AuthUtil.getAccessToken("no-such-uuid"));

		// ten minutes after it was issued a uuid has expired, swept or not
		String late = uuidOf(AuthUtil.getTokenURL("token-b"));
		// Backdating by 11 minutes puts the entry just past the ten-minute limit without waiting.
		AuthUtil.uuid_token_map.get(late).date = new Date(System.currentTimeMillis() - 11 * 60 * 1000);
		assertNull(AuthUtil.getAccessToken(late));
	}

	@Test
	void sweepsExpiredTokensAsTokensAreRedeemed() {
		String expired = uuidOf(AuthUtil.getTokenURL("old"));
		String fresh = uuidOf(AuthUtil.getTokenURL("new"));
		AuthUtil.uuid_token_map.get(expired).date = new Date(System.currentTimeMillis() - 11 * 60 * 1000);
		// a sweep runs at least once in 102 redemptions
		for (int i = 0; i < 102; i++) {
			AuthUtil.getAccessToken(uuidOf(AuthUtil.getTokenURL("t" + i)));
		}
		// The expired entry was never asked for, so its removal shows that redeeming other tokens
		// sweeps the map.
		assertFalse(AuthUtil.uuid_token_map.containsKey(expired));
		// The fresh entry survives the sweep because it is younger than the limit, and it is still
		// redeemable once.
		assertEquals("new", AuthUtil.getAccessToken(fresh));
	}
}
