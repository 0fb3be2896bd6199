/*
 * Stand-in for the maker's licence interface com.netpro.license.IJCSServerLicense, a library
 * served by no registry. Only the member the sources call.
 */
package com.netpro.license;

import java.util.Map;

public interface IJCSServerLicense {
	/**
	 * Module name to expiry date or "permanent".
	 */
	Map<String, String> getModuleLicenses();
}
