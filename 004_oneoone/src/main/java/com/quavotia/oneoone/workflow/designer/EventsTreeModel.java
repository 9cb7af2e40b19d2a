/*
 * Shared tree model whose static root "Connected Events" is refilled by setTreeNode. It gets one
 * child per event key of a BeanInformation, and each child holds one leaf per connection target.
 */
package com.quavotia.oneoone.workflow.designer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * Event에 대한 Jtree 구조를 정의하는 클래스
 */
public class EventsTreeModel extends DefaultTreeModel {

	private static EventsTreeModel treeModel;

	private static DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Connected Events");

	public static EventsTreeModel getEventsTreeModel() {
		if (treeModel == null) {
			treeModel = new EventsTreeModel();
		}
		return treeModel;
	}

	private EventsTreeModel() {
		super(rootNode);

	}

	/**
	 * Event를 Jtree 형태로 표현한다.
	 * 
	 * @param obj
	 */
	public void setTreeNode(Object obj) {
		// Tree Clear
		for (int i = rootNode.getChildCount() - 1; i >= 0; i--) {
			// Children are removed from last to first so the remaining indices stay valid;
			// removeNodeFromParent also notifies listeners of each removal.
			removeNodeFromParent((MutableTreeNode) rootNode.getChildAt(i));
		}

		// Any other object, null included, leaves the tree with only its root.
		if (!(obj instanceof BeanInformation)) {
			return;
		}

		BeanInformation bi = (BeanInformation) obj;

		Hashtable hEventInfo = bi.getEventInformation();
		
		Enumeration enumeration = hEventInfo.keys();

		int k = 0;
		// Event nodes follow the Hashtable's key enumeration order, which is unsorted; k is the
		// next free index under the root, so each node is appended.
		while (enumeration.hasMoreElements()) {
			Object key = enumeration.nextElement();
			DefaultMutableTreeNode eventNode = new DefaultMutableTreeNode(key.toString());
			Vector vEventInfo = (Vector)hEventInfo.get(key);
			ConnectionEventInformation cei = null;

			for (int i = 0; i < vEventInfo.size(); i++) {
				cei = (ConnectionEventInformation)vEventInfo.get(i);
				DefaultMutableTreeNode leafNode = new DefaultMutableTreeNode(cei.getTargetInformation());
				this.insertNodeInto(leafNode, eventNode, i);
			}

			this.insertNodeInto(eventNode, rootNode, k);
			k++;
		}
		EventsTree.getEventsTree().repaint();
	}
}
