/*
 * Stand-in for the maker's com.netpro.log.LogFactory, a library served by no registry.
 * Gives a Log that hands its messages on to the SLF4J logger of the class.
 */
package com.netpro.log;

import org.slf4j.LoggerFactory;

public class LogFactory {
	public static Log getLogger(Class<?> clazz) {
		return new Log(LoggerFactory.getLogger(clazz));
	}
}
