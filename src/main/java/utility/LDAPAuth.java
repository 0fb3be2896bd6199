/*
 * Checks a user's password against one or more LDAP servers and reports the outcome as a map with
 * string values under "auth" ("true" or "false") and "error". isAuth builds the bind name from the
 * domain setting, then tries a direct bind on each server in turn, optionally after a
 * service-account search for the user's full DN, and stops at the first success. Only if every
 * server fails does it retry each server with an Active Directory style name through
 * isAuthWindowsAD. Failure messages are shortened by parseMsg and parseMsgByCode.
 */
package utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class LDAPAuth {
	public static Map<String, String> isAuth(String ldap_server, String domain, String account, String pwd){
        String userStr = account;
        Map<String,String> return_map = new HashMap<String,String>();
        
        List<String> ldapList = new ArrayList<String>();
        String arr_ldap[] = ldap_server.split(",");
        
        for(String server : arr_ldap){
            if(server.indexOf("ldap://") == -1 && server.indexOf("ldaps://") == -1){
                server = "ldap://"+server.trim();
            }
            ldapList.add(server.trim());
        }
        
        // domain is either a single value or three semicolon-separated parts: search base,
        // service-account bind name and its password. With any other part count, domain keeps its
        // raw text, userStr stays the bare account and no search is made.
        String domainParts[] = domain.split(";");
        String dnAcc = "";
        String dnPw = "";
        
        if(domainParts.length == 3){
            domain = domainParts[0];
            dnAcc = domainParts[1];
            dnPw = domainParts[2];
        }
        
        // A case-sensitive substring test for "dc" or "DC" marks a DN-style domain; it only shapes
        // the bind name when domain has a single part.
        boolean isDc = (domain.indexOf("dc") != -1 || domain.indexOf("DC") != -1);
        if(isDc && domainParts.length == 1){
            // A ${uid} placeholder in the domain is replaced by the account; otherwise the account
            // becomes the cn under the domain, e.g. alice with dc=example,dc=com gives
            // cn=alice,dc=example,dc=com.
            if(domain.contains("${uid}")){
                userStr = domain.replace("${uid}", account);
            }else{
                userStr = "cn="+account+","+domain;
            }
        }else if(account.indexOf("\\") == -1 && domainParts.length == 1){
            userStr = domain+"\\"+account;
        }
        
        String is_auth= "true";
        String error_msg = "";
        // Servers are tried in list order and the loop stops at the first one where binding
        // succeeds; error_msg keeps the message from the last failing server.
        for(String ldap: ldapList){
            try {
                if(dnAcc.length() > 0){
                    // With a service account, it binds as that account first and searches for the
                    // user; the returned DN replaces userStr for the user bind that follows.
                    userStr = isAuthLdap(ldap,dnAcc,dnPw,userStr,domain);
                }
                isAuthLdap(ldap,userStr,pwd, null, null);
                is_auth = "true";
                
                // A bind with an empty password is not counted as success even when the server
                // accepts it.
                if("".equals(pwd)){
                    is_auth = "false";
                }
                break;
            } catch (NamingException e) {
                is_auth = "false";
                error_msg = parseMsg(e.getMessage());
            }
        }
        // The fallback runs only after every server failed above, trying each with isAuthWindowsAD
        // until one reports "true". When three parts were given, domain here is the search base.
        if("false".equals(is_auth)){
            for(String ldap: ldapList){
                return_map = isAuthWindowsAD(ldap,domain,account, pwd);
                is_auth = return_map.get("auth");
                error_msg = return_map.get("error");
                if("true".equals(is_auth)){
                    break;
                }
            }
        }
        
        // The final auth and error values overwrite those copied from the last fallback map.
        return_map.put("auth", is_auth);
        return_map.put("error", error_msg);
        
        return return_map;
	}
	
	
    /**
     * Binds to url as userStr with pwd using simple authentication; a failed bind or search throws
     * NamingException to the caller. When account is null it only binds and returns userStr.
     * Otherwise it searches the subtree under domain for an inetOrgPerson and returns the first
     * match's full DN, or userStr when nothing matches.
     */
    private static String isAuthLdap(String url,String userStr,String pwd,
            String account,String domain) throws NamingException{
        
        String authUser = userStr;
        
        Hashtable<Object, Object> env = new Hashtable<Object, Object>();
        env.put( Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory" );
        env.put( Context.SECURITY_AUTHENTICATION, "simple" );
        env.put( Context.PROVIDER_URL, url );
        env.put( Context.SECURITY_PRINCIPAL, userStr );
        env.put( Context.SECURITY_CREDENTIALS,pwd);
        // Read timeout in milliseconds, so an unresponsive server fails after five seconds instead
        // of blocking.
        env.put("com.sun.jndi.ldap.read.timeout","5000");
        
        // Any url containing "ldaps" switches on SSL with the socket factory class named here.
        if(url.indexOf("ldaps") != -1){
            env.put(Context.SECURITY_PROTOCOL, "ssl");
            env.put("java.naming.ldap.factory.socket","utility.LdapsSocketFactory");
        }
        InitialLdapContext lctx = null;
        NamingEnumeration<SearchResult> rsEnum = null;
        SearchControls ctrl = null;
        try{

            lctx = new InitialLdapContext(env, null);
            
            if(account != null){
                ctrl = new SearchControls();
                ctrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
                String rdn = "cn";
                // The filter attribute is uid when the bind name contains uid or UID, otherwise
                // cn; the account value is escaped before it is placed in the filter.
                if(userStr.indexOf("uid")!=-1 || userStr.indexOf("UID")!=-1){
                    rdn = "uid";
                }
                String searchFilter = "(&(objectClass=inetOrgPerson)("+rdn+"="+escapeFilterValue(account)+"))";
                rsEnum = lctx.search(domain,searchFilter,ctrl);
    
                if(rsEnum.hasMore()){
                    SearchResult rs = rsEnum.next();
                    authUser = rs.getNameInNamespace();
                }
                
                if(rsEnum != null){
                    rsEnum.close();
                }
            }
        }  finally {
        		// The context is closed whether or not the bind or search threw.
        		if(lctx != null){
        			lctx.close();
        		}
        }
        return authUser;
    }

    // Escapes characters with special meaning in an LDAP search filter (RFC 4515).
    private static String escapeFilterValue(String value){
        // Example: a*(b becomes a\2a\28b; all other characters pass through unchanged.
        StringBuilder sb = new StringBuilder();
        for(char c : value.toCharArray()){
            switch(c){
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    
	public static Map<String, String> isAuthWindowsAD(String server_url, String domain,String account, String pwd){
			Map<String, String> return_map = new HashMap<String, String>();
			String is_auth = "true";
			String error_msg = "";
			Hashtable<Object, Object> env = new Hashtable<Object, Object>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.PROVIDER_URL, server_url);
			env.put("com.sun.jndi.ldap.read.timeout","5000");
			
			LdapContext ctx = null;
			
			try {
	            // The context is created without credentials; the principal and password are added
	            // afterwards, and reconnect performs the actual bind with them.
	            ctx = new InitialLdapContext(env, null);
	            String user = "";
	            if(domain.indexOf(".")!=-1){
	            	user = account + "@" + domain;
	            }else{
	            	user = domain + "\\" + account;
	            }
	            ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, user);
	            ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, pwd);
	            ctx.reconnect(null); 
				if("".equals(pwd)){
					is_auth = "false";
				}
			}catch (NamingException e) {
				is_auth = "false";
				error_msg = parseMsg(e.getMessage());
			}finally {
				try {
					if (ctx != null) {
						ctx.close();
					}
				} catch (NamingException e) {
					e.printStackTrace();
				}
			}
			return_map.put("auth", is_auth);
			return_map.put("error", error_msg);
			return return_map;
		}

	/**
	 * Takes the text after the first hyphen up to the first ']' and maps it through
	 * parseMsgByCode. If ']' is missing or comes before the hyphen, substring throws and the
	 * result is "unknown exception".
	 */
	private static String parseMsg(String error_msg){
		String message = "unknown exception";
		int start = error_msg.indexOf("-");
		int end = error_msg.indexOf("]");
		try{
				message = error_msg.substring(start+1, end);
				message = parseMsgByCode(message);
		}catch(Exception e){
				message = "unknown exception";
		}
		return message.trim();
	}
	
	/**
	 * The checks run in order and a later match overwrites an earlier one, so text containing both
	 * 525 and 52e yields "invalid credentials"; with no match the text is returned unchanged.
	 */
	private static String parseMsgByCode(String parse_msg){
		String message = parse_msg;
		
		if(parse_msg.indexOf("525")!=-1){
			message = "user not found";
		}
		if(parse_msg.indexOf("52e")!=-1){
			message = "invalid credentials";
		}
		if(parse_msg.indexOf("530")!=-1){
			message = "not permitted to logon at this time";
		}
		if(parse_msg.indexOf("532")!=-1){
			message = "password expired";
		}
		if(parse_msg.indexOf("533")!=-1){
			message = "account disabled";
		}

		if(parse_msg.indexOf("701")!=-1){
			message = "account expired";
		}	

		if(parse_msg.indexOf("773")!=-1){
			message = "user must reset password";
		}
		return message;	
	}		
}
