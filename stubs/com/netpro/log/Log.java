/*
 * Stand-in for the maker's com.netpro.log.Log, a library served by no registry.
 * Only the members the sources call; messages are handed on to SLF4J.
 */
package com.netpro.log;

import org.slf4j.Logger;

public class Log {
	private final Logger logger;

	Log(Logger logger) {
		this.logger = logger;
	}

	public void debug(String message) {
		logger.debug(message);
	}

	public void error(String message) {
		logger.error(message);
	}
}
