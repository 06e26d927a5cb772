/*
 * Keeps raw dictionary data in a static map and hands it to CacheHelper as an ICacheConnector.
 * registerData stores an identifier once and registers this loader as its connector. refreshData
 * replaces the stored data and dispatches a refresh event, and loadCacheObject returns whatever is
 * stored under the name. The two read methods query CacheHelper, not this map.
 */
package org.ralnovan.beans.dictionary.support;

import java.util.HashMap;
import java.util.Map;

import org.ralnovan.beans.cache.CacheHelper;
import org.ralnovan.beans.cache.ICacheConnector;
import org.ralnovan.beans.dictionary.DictionaryLoader;

/**
 * 简单字典缓存加载器<br>
 * 负责将内存中的字典数据装载到Cache当中。注意只保持一个字典实例的引用<br>
 * 注意：本类只供DictionaryLoader使用，其他类不要直接使用本类<br>
 * 
 */
@Deprecated
public class SimpleDictionaryLoader extends DictionaryLoader implements
		ICacheConnector {

	/**
	 * Static, so every instance shares the same stored data.
	 */
	private static Map sysDictionary = new HashMap();

	public Map getAllDictionary() {
		return CacheHelper.getInstance().getAllCache();
	}

	public Map getDictionary(String identifier) {
		return (Map) CacheHelper.getInstance().getCacheObject(identifier);
	}

	/**
	 * 更新系统字典当中指定该字典识别符的字典，并通知缓存刷新
	 */
	public void refreshData(String identifier, Object Data) {
		// Unlike registerData, this neither checks for an existing entry nor registers a
		// connector.
		sysDictionary.put(identifier, Data);
		CacheHelper.getInstance().dispatchRefreshEvent(identifier);
	}

	/**
	 * 把系统中的字典注册到Cache中，如果相同字典重复注册，则抛出运行时异常（RuntimeException）<br>
	 * 如果要更新字典，请调用refreshData()<br>
	 */
	public void registerData(String identifier, Object dicData) {
		// A second registration of the same identifier throws even when the data is identical.
		if (sysDictionary.containsKey(identifier)) {
			throw new RuntimeException("字典『" + identifier + "』已经存在，不能重复添加。");
		} else {
			sysDictionary.put(identifier, dicData);
			CacheHelper.getInstance().registerConnector(identifier, this);
		}
	}

	@Deprecated
	public static boolean isDictionaryExist(String identifier) {
		return sysDictionary.containsKey(identifier);
	}

	public Object loadCacheObject(String objName) {
		return sysDictionary.get(objName);
	}
}
