package myservlet.cas.validate;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Tracks whether a request was already sent through the gateway, so the same request is not
 * gatewayed twice.
 */
public interface GatewayResolver {
	/**
	 * Determines whether we've already gatewayed the current request.
	 * @param request current HTTP servlet request
	 * @param serviceUrl our service url
	 * @return whether we've gatewayed already or not
	 */
	boolean hasGatewayedAlready(HttpServletRequest request, String serviceUrl);
	/**
	 * Store any information necessary in order to track the gateway request.
	 * @param request current HTTP servlet request
	 * @param serviceUrl our service url
	 */
	String storeGatewayInformation(HttpServletRequest request, String serviceUrl);
}
