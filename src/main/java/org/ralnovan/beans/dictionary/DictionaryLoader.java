package org.ralnovan.beans.dictionary;

import java.util.Iterator;
import java.util.Map;

import org.ralnovan.beans.cache.CacheHelper;
import org.ralnovan.beans.dictionary.support.SimpleDictionaryLoader;

/**
 * 字典数据加载器
 */

@Deprecated
public abstract class DictionaryLoader {

	/**
	 * Shared by every caller of getInstance(); it is filled lazily on the first call unless
	 * setMe() has already replaced it.
	 */
	private static DictionaryLoader me = null;

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static DictionaryLoader getInstance() {
		if (me == null) {
			me = new SimpleDictionaryLoader();
		}
		return me;
	}

	/**
	 * 通过该方法可以更换自定义的字典加载器
	 * 
	 * @param me
	 */
	protected void setMe(DictionaryLoader me) {
		// Writes the static field, so the replacement applies to every later getInstance() call,
		// not only to this instance.
		DictionaryLoader.me = me;
	}

	/**
	 * 从系统字典中加载数据，推荐直接加载Map实例，通过 getValue(Map,Object)方法获取值
	 * 
	 * @param dicName
	 * @param keyValue
	 * @return
	 */
	@Deprecated
	public static String getValue(String dicName, String keyValue) {
		// The dictionary is fetched from CacheHelper by name; a null result falls through to the
		// empty-string return below.
		Map dic = (Map) CacheHelper.getInstance().getCacheObject(dicName);
		return getValue(dic, keyValue);
	}

	/**
	 * 
	 * @param dicMap
	 * @param keyValue
	 * @return
	 */
	public static String getValue(Map dicMap, String keyValue) {
		if (dicMap != null && keyValue != null) {
			// Map values must implement IDictionaryMapValueItem, or the cast throws
			// ClassCastException. A name that is not a String is returned as its text.
			IDictionaryMapValueItem item = (IDictionaryMapValueItem) dicMap.get(keyValue);
			if (item != null) {
				return item.getName() != null ? item.getName().toString() : null;
			}
		}
		return "";
	}

	/**
	 * @deprecated 
	 * @param dicName
	 * @param keyValue
	 * @return
	 */
	@Deprecated
	public static Object getObject(String dicName, String keyValue) {
		Map dic = (Map) CacheHelper.getInstance().getCacheObject(dicName);
		return getObject(dic, keyValue);

	}

	/**
	 * 
	 * @param dicMap
	 * @param keyValue
	 * @return
	 */
	@Deprecated
	public static Object getObject(Map dicMap, String keyValue) {
		if (dicMap != null && keyValue != null) {
			IDictionaryMapValueItem item = (IDictionaryMapValueItem) dicMap
					.get(keyValue);
			if (item != null) {
				return item.getData();
			}
		}
		// A missing map, key or item gives an empty string here, not null.
		return "";
	}

	/**
	 * 
	 * @deprecated 
	 * @param dicName
	 * @param Value
	 * @return
	 */
	@Deprecated
	public static Object parseObject(String dicName, String Value) {
		Map dicMap = (Map) CacheHelper.getInstance().getCacheObject(dicName);
		return parseObject(dicMap, Value);
	}
	
	/**
	 * 
	 * @deprecated 
	 * @param dicMap
	 * @param Value
	 * @return
	 */
	@Deprecated
	public static Object parseObject(Map dicMap, String Value) {
		if (dicMap != null && Value != null) {
			// Reverse lookup by name is a linear scan; with duplicate names, the first match in
			// the map's iteration order wins.
			Iterator it = dicMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				IDictionaryMapValueItem item = (IDictionaryMapValueItem) entry
						.getValue();
				if (item != null) {
					if (item.getName() != null
							&& item.getName().equals(Value)) {
						return item.getData();
					}
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @deprecated 
	 * @param dicName
	 * @param Value
	 * @return
	 */
	@Deprecated
	public static String parseKey(String dicName, String Value) {
		Map dicMap = (Map) CacheHelper.getInstance().getCacheObject(dicName);
		return parseKey(dicMap, Value);
	}

	/**
	 * 
	 * @deprecated 
	 * @param dicMap
	 * @param Value
	 * @return
	 */
	@Deprecated
	public static String parseKey(Map dicMap, String Value) {
		if (dicMap != null && Value != null) {
			Iterator it = dicMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				IDictionaryMapValueItem item = (IDictionaryMapValueItem) entry
						.getValue();
				if (item != null) {
					if (item.getName() != null
							&& item.getName().equals(Value)) {
						// Keys must be Strings for this cast to succeed.
						return (String) entry.getKey();
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * 取得所有已加载的字典
	 * 
	 * @deprecated 
	 * @return
	 */
	@Deprecated
	public abstract Map getAllDictionary();

	/**
	 * 获得指定字典
	 * 
	 * @deprecated 
	 * @param identifier
	 * @return
	 */
	@Deprecated
	public abstract Map getDictionary(String identifier);

	/**
	 * 注册系统中的字典到内存中
	 * 
	 * @deprecated 
	 * @param identifier
	 */
	@Deprecated
	public abstract void registerData(String identifier, Object data);

	/**
	 * 重新注册字典到缓存中
	 * 
	 * @param identifier
	 */
	@Deprecated
	public abstract void refreshData(String identifier, Object data);

}
