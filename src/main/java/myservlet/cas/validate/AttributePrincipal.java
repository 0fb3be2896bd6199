/*
 * Serializable principal that carries attributes and can request proxy tickets for a service.
 */
package myservlet.cas.validate;

import java.io.Serializable;
import java.security.Principal;
import java.util.Map;

public interface AttributePrincipal extends Principal, Serializable {
	String getProxyTicketFor(String service);
	Map<String, Object> getAttributes();
}
