/*
 * Mutable tree node holding a key, a name and attached data. addChild links parent and child in
 * both directions, and find searches the descendants depth-first.
 */
package org.ralnovan.beans.tree.support;

import java.util.ArrayList;
import java.util.List;

import org.ralnovan.beans.tree.ITreeNode;

public class TreeNodeImpl implements ITreeNode {

	private String nodeKey = null;

	private String nodeName = null;

	private Object data = null;
	
	/**
	 * Set only by addChild; a node never added as a child keeps null here.
	 */
	private TreeNodeImpl parent = null;

	private List children = new ArrayList();

	public TreeNodeImpl(ITreeAbility cp) {
		this(cp.getNodeKey(), cp.getNodeName(),cp);
	}

	public TreeNodeImpl(String id, String name,Object obj) {
		this.nodeKey = id;
		this.nodeName = name;
		this.data = obj;
	}

	/**
	 * A child already under another node stays in that node's list; only its parent reference
	 * moves here.
	 */
	public void addChild(TreeNodeImpl child) {
		children.add(child);
		child.parent = this;
	}
	
	public List getChildren() {
		return children;
	}
	
	public TreeNodeImpl getParent() {
		return parent;
	}

	public String getNodeKey() {
		return nodeKey;
	}

	public String getNodeName() {
		return nodeName;
	}

	public boolean isLeaf() {
		if (children.size() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Pre-order: each child is compared, then its whole subtree, before the next sibling. With A
	 * (child C) and B, find("C") returns C before B is checked. The node itself is never compared,
	 * and a child with a null key throws NullPointerException.
	 */
	public ITreeNode find(String key) {
		for (int i = 0; i < children.size(); i++) {
			ITreeNode node = (TreeNodeImpl) children.get(i);
			if(node.getNodeKey().equals(key)){
				return node;		
			}else{
				node = node.find(key);
				if(node != null) return node;
			}
		}
		return null;
	}

	/* (非 Javadoc)
	 * @see org.ralnovan.beans.tree.ITreeNode#getData()
	 */
	public Object getData() {
		return data;
	}

}
