/*
 * Keeps the cluster app list in a static field. A property set on any instance, such as by Spring,
 * is then seen by every static reader, and the last value set wins.
 */
package org.ralnovan.beans.cache.service.support;

/**
 * 缓存的集群配置，由Spring注入.
 */
public class CacheConfig {

	/**
	 * Base URLs of the other apps of the cluster, such as http://host:8080/app. Null or empty
	 * means no cluster.
	 */
	private static String[] clusterAppList = null;

	public static String[] getClusterAppList() {
		return clusterAppList;
	}

	public void setClusterAppList(String[] clusterAppList) {
		CacheConfig.clusterAppList = clusterAppList;
	}
}
