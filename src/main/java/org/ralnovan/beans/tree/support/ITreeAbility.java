package org.ralnovan.beans.tree.support;

/**
 * 表示某个对象有树的能力，即拥有TreeKey,TreeValue(树枝名称和树枝键)<br>
 * <br>
 * 该接口可以用来建立树形结构下的对象自动转换为TreeNode的转换器
 * 
 */
public interface ITreeAbility {

	/**
	 * 取得节点key
	 * 
	 * @return
	 */
	public String getNodeKey();

	/**
	 * 取得节点名称
	 * 
	 * @return
	 */
	public String getNodeName();
}
