/*
 * Stand-in for the maker's com.netpro.trinity.drivermanager.MetadataDriverMaintain, a library
 * served by no registry. The drivers are already on the class path, so load only records the
 * type for MetadataDriverManager.hasLoad.
 */
package com.netpro.trinity.drivermanager;

public class MetadataDriverMaintain {
	public static void load(String dbType) {
		MetadataDriverManager.loadedTypes.add(dbType);
	}
}
