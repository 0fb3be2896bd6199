/*
 * Stand-in for the maker's com.netpro.ac.util.CookieUtils, a library served by no registry.
 * Only the member the sources call.
 */
package com.netpro.ac.util;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

public class CookieUtils {
	/**
	 * The value of the named cookie, or null when the request has none.
	 */
	public static String getCookieValue(HttpServletRequest request, String name) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return null;
		}
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals(name)) {
				return cookie.getValue();
			}
		}
		return null;
	}
}
