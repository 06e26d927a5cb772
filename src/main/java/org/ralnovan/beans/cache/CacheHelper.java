package org.ralnovan.beans.cache;

import java.util.Map;

import org.ralnovan.beans.cache.service.support.CacheHelperSupport;

/**
 * 缓存助手
 * 
 */
public  abstract class CacheHelper  {
    private static CacheHelper me = null;
	
	/**
	 * 获取CacheHelper实例
	 * @return 
	 */
	public static CacheHelper getInstance() {
		// Creates the default implementation on first use. Constructing any CacheHelperSupport
		// also replaces this instance through setMe.
		if(me == null){
			me = new CacheHelperSupport();
		}
		return me;
	}
	
	protected void setMe(CacheHelperSupport me) {
		CacheHelper.me=me;
	}

	/**
	 * 获取全部被缓存的对象
	 * @return 
	 */
	public  abstract Map getAllCache();
	/**
	 * 返回被缓存的对象
	 * @param clsName 对象标识
	 * @return 
	 */
	public  abstract Object getCacheObject(String clsName);

	/**
	 * 将被缓存对象登记到缓存，同时注册连接器
	 * @param clsName 对象标识
	 * @param connector 对象连接器
	 */
	public  abstract void registerConnector(String clsName, ICacheConnector connector);

	/**
	 * 分发刷新事件
	 * @param clsName 对象标识
	 */
	public  abstract void dispatchRefreshEvent(String clsName);
}
