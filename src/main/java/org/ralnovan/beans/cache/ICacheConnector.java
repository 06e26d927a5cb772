package org.ralnovan.beans.cache;

/**
 * 缓存连接器接口
 * 
 * 在应用中，对缓存某对象，都需要相应的连接器
 * 
 */
public interface ICacheConnector {
    /**
     * 装载缓存对象
     * @param objName 对象标识
     * @return 
     */
    public Object loadCacheObject(String objName);
}
