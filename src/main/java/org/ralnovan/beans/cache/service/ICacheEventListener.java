package org.ralnovan.beans.cache.service;

/**
 * 缓存事件监听器
 * 
 * 实现者要起到一个缓存服务区的作用
 * 
 */
public interface ICacheEventListener {
    /**
     * 缓存重写加载命令
     * @param clsName 对象标识
     */
    public void doRefreshEvent(String clsName);
}
