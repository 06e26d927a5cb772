package org.ralnovan.beans.dictionary.support;

import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.ralnovan.beans.cache.CacheHelper;
import org.ralnovan.beans.cache.ICacheConnector;

/**
 * 系统字典注册对Spring工厂使用的便捷类
 * 
 * 
 */
public class SystemDictionaryInstance implements InitializingBean,
		ICacheConnector {

	private String identifier;

	private Map data;

	/**
	 * Spring calls this after the setters, so identifier and data are already set when the
	 * connector registers.
	 */
	public void afterPropertiesSet() throws Exception {
		CacheHelper.getInstance().registerConnector(identifier, this);
	}

	public Object loadCacheObject(String objName) {
		// objName is ignored; every load wraps data into a new item map, and null data throws
		// NullPointerException.
		return DictionaryUtils.mapToDictionaryItemMap(data);
	}

	/**
	 * @return Returns the data.
	 */
	public Map getData() {
		return data;
	}

	/**
	 * @param contentMap
	 *            The data to set.
	 */
	public void setData(Map contentMap) {
		this.data = contentMap;
	}

	/**
	 * @return Returns the identifier.
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @param dictionaryName
	 *            The identifier to set.
	 */
	public void setIdentifier(String dictionaryName) {
		this.identifier = dictionaryName;
	}

}
