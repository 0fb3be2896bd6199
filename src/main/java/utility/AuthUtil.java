/*
 * Hands an access token over once through a random UUID. getTokenURL stores the token in a shared
 * synchronized map and returns a server URL carrying the UUID, and getAccessToken redeems that
 * UUID and removes the entry. Entries expire ten minutes after creation, and from time to time a
 * redemption sweeps expired entries out of the map. The server URL is read lazily from the
 * properties file named by the trinity.prop system property.
 */
package utility;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class AuthUtil {
	public static Map<String, AuthToken> uuid_token_map = Collections.synchronizedMap(new HashMap<String, AuthToken>());
	
	private static String serverURL;
	private static int count = 0;
	private static int expirdMin = 10;
	
	
	public static String getTokenURL(String accessToken){
		// Loaded on first use; if loading fails, serverURL stays unset and the next call tries
		// again.
		if(serverURL == null || serverURL.isEmpty()){
			loadServerURL();
		}
		
		AuthToken token = getNewToken(accessToken);
		
		return serverURL + "/auth?action=getaccesstoken%26uuid=" + token.getUuid();
	}

	public static String getAccessToken(String uid){
		AuthToken token = uuid_token_map.get(uid);
		// Unknown and expired UUIDs both give null; an expired entry stays in the map until a
		// sweep removes it.
		if(token == null || token.isExpird()){
			return null;
		}
		String accessToken = token.getAccessToken();
		cleanToken(uid);
		return accessToken;
	}
	
	private static AuthToken getNewToken(String accessToken){
		AuthToken token = new AuthToken(accessToken);
		uuid_token_map.put(token.getUuid(), token);
		return token;
	}
	
	private static void cleanToken(String uid){
		uuid_token_map.remove(uid);
		// count is compared before it is incremented, so a sweep runs on the 102nd call, after
		// which counting restarts from zero.
		if(count++ > 100){
			cleanExpirdToken();
			count = 0;
		}
	}
	
	private static void cleanExpirdToken(){
		List<String> list = new ArrayList<String>();
		
		// Iterating a synchronized map requires holding its lock; expired keys are collected first
		// and removed afterwards so the map is not changed during iteration.
		synchronized(uuid_token_map){
			for(Map.Entry<String, AuthToken> entry: uuid_token_map.entrySet()) {
			    String uid = entry.getKey();
			    boolean isExpird = entry.getValue().isExpird();
			    if (isExpird){
			    	list.add(uid);
			    }
			}
		}
		
		for(String uid : list){
			uuid_token_map.remove(uid);
		}
	}
	
	private static void loadServerURL(){
        String propertyPath = System.getProperty("trinity.prop");
        Properties prop = new Properties();

        try(FileInputStream in = new FileInputStream(propertyPath)){
            prop.load(in);
            serverURL = (String) prop.get("trinity.server.url");
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	
	static class AuthToken{
		public String accessToken;
		public String uuid;
		public Date date;
		
		AuthToken(String accessToken){
			this.accessToken = accessToken;
			this.uuid = UUID.randomUUID().toString();
			this.date = new Date();
		}
		
		public String getAccessToken() {
			return accessToken;
		}

		public String getUuid() {
			return uuid;
		}
		
		public Date getDate() {
			return date;
		}
		
		public boolean isExpird(){
			
			Date now = new Date();
			
			// expirdMin minutes in milliseconds is 10*60*1000 = 600000, so a token is still valid
			// exactly ten minutes after creation and expired one millisecond later.
			long expiredAt=date.getTime()+(expirdMin*60*1000);
			long nowMillis=now.getTime();
			
			return nowMillis>expiredAt;
		}
		
	}

}
