/*
 * Stores proxy-granting tickets keyed by their IOU, with retrieval and cleanup.
 */
package myservlet.cas.proxy;

public interface ProxyGrantingTicketStorage {

	void save(String proxyGrantingTicketIou, String proxyGrantingTicket);

	String retrieve(String proxyGrantingTicketIou);

	void cleanUp();
	
}
