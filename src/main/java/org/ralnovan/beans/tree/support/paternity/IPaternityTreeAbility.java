/*
 * Lets an item mark itself as a tree root and tell whether another item is its child, so the
 * paternity builder can link items listed in any order.
 */
package org.ralnovan.beans.tree.support.paternity;

import org.ralnovan.beans.tree.support.ITreeAbility;

/**
 * 亲族（DNA）关系的树状数据结构能力划分接口：适用于任意“层次”的树状结构！-- 最文艺复兴的树状结构~添加是乱序的......
 * 用于“分类树”、“问题树”、“考题树”、“分类关联树”等信息
 * 注意：同一个数据结构，他是父类就不能是子类！！！---亲族中，某个节点要么是ROOT、要么有子节点，要么是其他节点的子节点
 * （因为，他自己决定他是不是父节点！**已有子类**，再添加**认他做父节点**这个命题就荒唐了就应该矛盾了，exception！force！）
 * 
 * 描述：树算法需要一个标志使得节点知道自己是不是根，另外有个判定。
 * 有了这些，从表面数据结构中按算法，构成树状的结构就是顺其自然的事！
 * 树节点：子类需要实现这个标志及判定接口
 * 
 */
public interface IPaternityTreeAbility extends ITreeAbility {

	boolean isRoot();  // 当前明确的标志，他是根

	boolean isParent(IPaternityTreeAbility checkKey); // 谁来找过我，标志谁是我的儿子！
	
}
