/*
 * Tests two tree builders over the same node type. One nests a flat list by layer numbers and the
 * other by parent keys. Both return a root whose find, getParent and children are checked.
 */
package org.ralnovan.beans.tree;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.ralnovan.beans.tree.support.layered.ILayerTreeAbility;
import org.ralnovan.beans.tree.support.layered.LayerTreeBuilder;
import org.ralnovan.beans.tree.support.paternity.IPaternityTreeAbility;
import org.ralnovan.beans.tree.support.paternity.PaternityTreeBuilder;

public class TreeTest {

	static class Node implements ILayerTreeAbility, IPaternityTreeAbility {
		final String key;
		final String parentKey;
		final int layer;
		Node(String key, String parentKey, int layer) {
			this.key = key;
			this.parentKey = parentKey;
			this.layer = layer;
		}
		public String getNodeKey() { return key; }
		public String getNodeName() { return key.toUpperCase(); }
		public int getLayer() { return layer; }
		/**
		 * A null parent key makes the node a root.
		 */
		public boolean isRoot() { return parentKey == null; }
		public boolean isParent(IPaternityTreeAbility child) { return key.equals(((Node) child).parentKey); }
	}

	private static List keys(ITreeNode node) {
		List keys = new ArrayList();
		for (Object child : node.getChildren())
			keys.add(((ITreeNode) child).getNodeKey());
		return keys;
	}

	@Test
	public void layeredListHangsEachElementUnderTheLastSmallerLayer() {
		// Trace: b at layer 2 goes under a, c at layer 3 under b, d at layer 2 back under a, and e
		// at layer 1 becomes a second top node.
		ITreeNode root = LayerTreeBuilder.createTree(Arrays.asList(new Node("a", null, 1), new Node("b", null, 2),
				new Node("c", null, 3), new Node("d", null, 2), new Node("e", null, 1)));
		assertEquals(Arrays.asList("a", "e"), keys(root));
		assertEquals(Arrays.asList("b", "d"), keys(root.find("a")));
		assertEquals("b", root.find("c").getParent().getNodeKey());
		assertTrue(root.find("d").isLeaf());
		assertEquals("C", root.find("c").getNodeName());
	}

	@Test
	public void paternityTreeStartsFromRootsAndDropsOrphans() {
		// b comes before its parent a in the list yet still ends up under it. The orphan's parent
		// zz is absent, so neither of them enters the tree.
		ITreeNode root = PaternityTreeBuilder.createTree(Arrays.asList(new Node("b", "a", 0), new Node("a", null, 0),
				new Node("orphan", "zz", 0), new Node("c", "b", 0), new Node("r2", null, 0), new Node("d", "a", 0)));
		assertEquals(Arrays.asList("a", "r2"), keys(root));
		assertEquals(Arrays.asList("b", "d"), keys(root.find("a")));
		assertEquals("b", root.find("c").getParent().getNodeKey());
		assertNull(root.find("orphan"));
		assertNull(root.find("zz"));
	}
}
