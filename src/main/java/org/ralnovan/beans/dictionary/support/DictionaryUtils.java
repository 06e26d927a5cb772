/*
 * Builds and queries dictionary maps in which each key maps to an IDictionaryMapValueItem pairing
 * a display name with its data. Both builders return an insertion-ordered map of ValueItem
 * entries. Forward lookups go from key to name or data with one Map.get, while the parse methods
 * go from name back to data or key by scanning the entries in iteration order and taking the first
 * match. Each overload taking a dictionary name fetches the map from CacheHelper, casts it to Map
 * and delegates to the Map overload.
 */
package org.ralnovan.beans.dictionary.support;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.ralnovan.beans.cache.CacheHelper;
import org.ralnovan.beans.dictionary.IDictionaryMapValueItem;

public final class DictionaryUtils {
	/**
	 * Each value becomes both name and data, so {"1"->"Male"} yields "1" -> ValueItem("Male",
	 * "Male"). The LinkedHashMap keeps the source map's iteration order.
	 */
	public static Map mapToDictionaryItemMap(Map map) {
		Map result = new LinkedHashMap();
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry element = (Map.Entry) iter.next();
			result.put(element.getKey(), new DictionaryUtils.ValueItem(element
					.getValue(), element.getValue()));
		}
		return result;
	}

	/**
	 * Each bean is read through a Spring BeanWrapper and kept whole as the item's data. A later
	 * bean with the same key replaces the earlier item.
	 */
	public static Map listToDictionaryItemMap(List list,
			String keyPropertyName, String valueNamePropertyName) {
		Map result = new LinkedHashMap();

		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Object element = iter.next();
			BeanWrapper beanObject = new BeanWrapperImpl(element);
			Object keyObject = beanObject.getPropertyValue(keyPropertyName);
			// Number keys are stored as text, so an Integer 3 becomes "3" and the String lookups
			// and the String cast in parseKey work on it.
			if (Number.class.isInstance(keyObject)) {
				keyObject = keyObject.toString();
			}
			result.put(keyObject, new DictionaryUtils.ValueItem(beanObject
					.getPropertyValue(valueNamePropertyName), element));
		}
		return result;
	}

	/**
	 * 根据key在Map缓存中查找value值
	 * 
	 * @param dicMap
	 *            如果dicMap的值为一个缓存，强烈推荐直接加载外部Map实例，不要使用Cache标记加载
	 * @param keyValue
	 * @return
	 */
	public static Object getDictionaryValue(Map dicMap, Object keyValue) {
		// A missing map, key or item gives "", but an item with a null name gives null.
		if (dicMap == null || keyValue == null)
			return "";

		IDictionaryMapValueItem item = (IDictionaryMapValueItem) dicMap
				.get(keyValue);
		if (item == null)
			return "";
		// The name is returned uncast, so a non-String name keeps its type.
		return item.getName();
	}

	/**
	 * 从系统字典中加载数据，推荐直接加载Map实例，通过 getValue(Map,Object)方法获取值
	 * 
	 * @param dicName
	 * @param keyValue
	 * @return
	 */
	public static String getValue(String dicName, String keyValue) {
		// A cached object that is not a Map throws ClassCastException here; a null one makes the
		// lookup return "".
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
		// Any map value that is not an IDictionaryMapValueItem throws ClassCastException on the
		// cast.
		if (dicMap != null && keyValue != null) {
			IDictionaryMapValueItem item = (IDictionaryMapValueItem) dicMap
					.get(keyValue);
			if (item != null) {
				// A name that is not a String, which listToDictionaryItemMap allows, is
				// returned as its text.
				return item.getName() != null ? item.getName().toString() : null;
			}
		}
		return "";
	}

	/**
	 * 
	 * @param dicName
	 * @param keyValue
	 * @return
	 */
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
	public static Object getObject(Map dicMap, String keyValue) {
		if (dicMap != null && keyValue != null) {
			IDictionaryMapValueItem item = (IDictionaryMapValueItem) dicMap
					.get(keyValue);
			if (item != null) {
				return item.getData();
			}
		}
		// Unlike getValue, a missing item gives null rather than "".
		return null;
	}

	/**
	 * 
	 * @param dicName
	 * @param Value
	 * @return
	 */
	public static Object parseObject(String dicName, String Value) {
		Map dicMap = (Map) CacheHelper.getInstance().getCacheObject(dicName);
		return parseObject(dicMap, Value);
	}

	/**
	 * @param dicMap
	 * @param Value
	 * @return
	 */
	public static Object parseObject(Map dicMap, String Value) {
		if (dicMap != null && Value != null) {
			Iterator it = dicMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				IDictionaryMapValueItem item = (IDictionaryMapValueItem) entry
						.getValue();
				if (item != null) {
					// The name object's equals decides the match, so an Integer name 3 never
					// matches the text "3".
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
	 * @param dicName
	 * @param Value
	 * @return
	 */
	public static String parseKey(String dicName, String Value) {
		Map dicMap = (Map) CacheHelper.getInstance().getCacheObject(dicName);
		return parseKey(dicMap, Value);
	}

	/**
	 * 
	 * @param dicMap
	 * @param Value
	 * @return
	 */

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
						// A non-String key throws ClassCastException here.
						return (String) entry.getKey();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Immutable name/data pair. toString joins both with no separator, so name "Male" and data "M"
	 * print as "[MaleM]".
	 */
	public static class ValueItem implements IDictionaryMapValueItem {

		private Object name;

		private Object data;

		public ValueItem(Object name, Object data) {
			super();
			this.name = name;
			this.data = data;
		}

		public Object getData() {
			return data;
		}

		public Object getName() {
			return name;
		}

		public String toString() {
			return new StringBuilder("[").append(name).append(data).append("]")
					.toString();
		}
	}
}
