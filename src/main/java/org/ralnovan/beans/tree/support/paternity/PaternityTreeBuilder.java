/*
 * Builds a tree from an unordered list. Each item marked as root goes under a top node that has no
 * data. Each node then scans the whole list, recursively, for items it claims as children. Items
 * that are neither roots nor claimed are left out of the result.
 */
package org.ralnovan.beans.tree.support.paternity;

import java.util.List;

import org.ralnovan.beans.tree.ITreeNode;
import org.ralnovan.beans.tree.support.TreeNodeImpl;

public class PaternityTreeBuilder {
	
	public static ITreeNode createTree(List list) { // 源数据：父子树（orphan数据需要滤除-事实上他不会跟任何节点BING在一起了，他不是根，也不是任何人的儿子
		TreeNodeImpl rootNode = new TreeNodeImpl(null, "", null);
		for (int i = 0; i < list.size(); i++) {
			IPaternityTreeAbility cp = (IPaternityTreeAbility) list.get(i);
			if (cp != null && cp.isRoot()) {
				TreeNodeImpl curNode = new TreeNodeImpl(cp);
				rootNode.addChild(curNode);
				addChildren(curNode, list);
			}
		}
		return rootNode;
	}

	private static void addChildren(TreeNodeImpl node, List list) {
		IPaternityTreeAbility parent = (IPaternityTreeAbility) node.getData(); // 根
		for (int i = 0; i < list.size(); i++) {
			IPaternityTreeAbility cp = (IPaternityTreeAbility) list.get(i);
			if (parent.isParent(cp)) {
				// Without this, an item claiming itself would recurse into itself without end.
				if (! cp.getNodeKey().equals(parent.getNodeKey())) { // 排除他是自己的情况
					TreeNodeImpl curNode = new TreeNodeImpl(cp);
					node.addChild(curNode);
					addChildren(curNode, list);
				}
			}
		}
		
	}

}
