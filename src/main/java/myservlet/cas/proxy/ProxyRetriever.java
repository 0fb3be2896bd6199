/*
 * Obtains a proxy ticket ID for a target service from a proxy-granting ticket.
 */
package myservlet.cas.proxy;

import java.io.Serializable;

public interface ProxyRetriever extends Serializable {

	String getProxyTicketIdFor(String proxyGrantingTicketId, String targetService);
	
}
