package org.ralnovan.beans.tree;

import java.util.List;

/**
 * 树节点基本能力接口
 * 
 * 
 */
public interface ITreeNode {

	/**
	 * 取得节点的key
	 * @return
	 */
	public String getNodeKey();

	/**
	 * 取得节点的name
	 * @return
	 */
	public String getNodeName();

	/**
	 * 是否叶子
	 * @return
	 */
	public boolean isLeaf();

	/**
	 * 取得父节点的引用
	 * @return
	 */
	public ITreeNode getParent();

	/**
	 * 取得所有子节点的列表
	 * @return
	 */
	public List getChildren();

	/**
	 * 根据该树节点以下的树，递归查找指定key的子孙节点，该方法只返回第一个找到的结果<br>
	 * 如果没找到，返回null
	 * 
	 * @param key
	 * @return
	 */
	public ITreeNode find(String key);
	
	/**
	 * 附加数据
	 * @return
	 */
	public Object getData();
}
