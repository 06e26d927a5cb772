package org.ralnovan.orm;

import java.util.List;

/**
* 分页查询接口
*/
public interface Page {

	/** 
	 * 设置当前分页的令牌
	 * @param token
	 */
	public void setToken(Long token);
	
	/**
	 * 获得当前分页的令牌
	 * @return Long 令牌
	 */
	public Long getToken();
	
	/**
	 * 获取总页数
	 * @return int
	 */
	public int getTotalPage();

	/**
	 * 获取当前页码
	 * @return int
	 */
	public int getPageNumber();

	/**
	 * 获取每页显示的纪录条数
	 * @return int
	 */
	public int getPageSize();

	/**
	 * 判断是否有上一页
	 * @return boolean
	 */
	public boolean hasPreviousPage();

	/**
	 * 判断是否有下一页
	 * @return boolean
	 */
	public boolean hasNextPage();
	
	/**
	 * 获取分页数据.
	 * @return List 分页数据
	 */
	public List getData();
	
	/**
	 * 设置分页数据.
	 * @param data 分页数据
	 */
	public void setData(List data);

	/**
	 * 获取 额外数据
	 * @param modelKey
	 * @return 额外数据
	 */
	public Object getModelData(Object modelKey);
	
	/**
	 * 设置模型数据
	 * @param modelKey 模型key
	 * @param modelData 模型数据
	 */
	public void setModelData(Object modelKey, Object modelData);
	
	/**
	 * 获取总纪录条数
	 * @return 总纪录条数.
	 */
	public int getTotalSize();
}
