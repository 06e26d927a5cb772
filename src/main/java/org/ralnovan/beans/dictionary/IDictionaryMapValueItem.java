package org.ralnovan.beans.dictionary;

/**
 * 字典Value项
 * 
 * 
 */
public interface IDictionaryMapValueItem {

	/**
	 * 用于取出值的名称（中文名称说明）
	 * 
	 * @return
	 */
	public Object getName();

	/**
	 * 用于取得用户数据的引用
	 * 
	 * @return
	 */
	public Object getData();
}
