package utility;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts stored values: AES/ECB/PKCS5Padding, the key being the MD5 digest of the key text
 * (UTF-8), the cipher text in Base64. A stored value is made with
 * printf '%s' secret | openssl enc -aes-128-ecb -K "$(printf '%s' KEY | md5sum | cut -c1-32)" -base64
 */
public class Crypto {
	private static final String DEFAULT_KEY = "trinity";

	/**
	 * Null gives null; a value that does not decrypt with the key throws IllegalArgumentException.
	 */
	public static String getDecryptString(String text, String key) {
		if (text == null) {
			return null;
		}
		try {
			byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(text.trim()));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Cannot decrypt the stored value", e);
		}
	}

	public static String getDecryptString(String text) {
		return getDecryptString(text, DEFAULT_KEY);
	}

	/**
	 * database.password is kept in the same stored form as getDecryptString(text), so the user name
	 * plays no part in the key.
	 */
	public static String decryptPassword(String password, String user) {
		return getDecryptString(password, DEFAULT_KEY);
	}

	public static String decrypt(String text, String key) {
		return getDecryptString(text, key);
	}
}
