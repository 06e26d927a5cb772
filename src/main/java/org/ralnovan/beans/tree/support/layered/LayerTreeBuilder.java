/*
 * Builds a tree from a flat list of items that arrive in depth-first order, each reporting its
 * depth. One pass keeps the last added node as current. A deeper item becomes its child, and an
 * equal one its sibling. A shallower item climbs the parent chain to the nearest shallower
 * ancestor or the top. compareLayer orders nodes by depth alone.
 */
package org.ralnovan.beans.tree.support.layered;

import java.util.Iterator;
import java.util.List;

import org.ralnovan.beans.tree.ITreeNode;
import org.ralnovan.beans.tree.support.TreeNodeImpl;

public class LayerTreeBuilder {

	public static ITreeNode createTree(List data) { // 源数据：层次树
			TreeNodeImpl root = new TreeNodeImpl("", "", null);
			TreeNodeImpl current = root;
			Iterator it = data.iterator();
			while (it.hasNext()) {
				ILayerTreeAbility element = (ILayerTreeAbility) it.next();
				TreeNodeImpl node = new TreeNodeImpl(element);
				if (compareLayer(node, current) > 0) { // CASE 1. 新进入的节点比当前的层次大
					current.addChild(node);
				} else if (compareLayer(node, current) == 0) { // CASE 2. 新进入的节点与当前节点层次相等--加入到current节点的父节点
					current.getParent().addChild(node);
				} else { // CASE 3. 新进入的节点比当前节点层次小：需要回溯到层次树的指定位置添加新节点！新的记录进来后，其层次总是比他的父节点大，而比相邻兄弟大！
					// Climbs until an ancestor is shallower than the new node or the top is
					// reached; for depths 1,2,3 then 2, the climb passes 3 and 2 and stops at 1.
					while (true) {
						if (current.getParent() != null) { // 没有到达顶层
							if (compareLayer(node, current) > 0) {
								break; // 找到插入位置
							} else {
								current = current.getParent();
							}
						} else {
							break;
						}
					}
					current.addChild(node);
				}
				// Each later item is compared against the node added last, which is what makes
				// input order matter.
				current = node; // 前进！成为新的current节点
			}
		
		return root;
	}
	
	/**
	 * 只按层次比较节点的大小
	 * @param node1
	 * @param node2
	 * @return 0 = 相等  ; 1 = node1 大于 node2 ; -1 = node1小于node2
	 */
	private static int compareLayer(ITreeNode node1, ITreeNode node2) {
		ILayerTreeAbility data1 = (ILayerTreeAbility) node1.getData();
		ILayerTreeAbility data2 = (ILayerTreeAbility) node2.getData();
		// Only the first node's data must exist; if the second carries none, the first always
		// ranks greater.
		if (data1 == null) {
			throw new RuntimeException("加入比较的对象不能为空！");
		}
		if (data2 == null || data1.getLayer() > data2.getLayer()) {
			return 1;
		}
		if (data1.getLayer() == data2.getLayer()) {
			return 0;
		}
		return -1;
		
	}
	
}
