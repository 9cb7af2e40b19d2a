/*
 * Single shared Swing tree that lists a bean's connected events; setDefaultParameter must be
 * called to give it its renderer, expand/collapse icons and its data, the shared EventsTreeModel.
 */
package com.quavotia.oneoone.workflow.designer;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Event 들을 표시하는 Jtree 기능을 담당하는 클래스
 */
public class EventsTree extends JTree {

	private static EventsTree eTree;

	public static EventsTree getEventsTree() {
		if (eTree == null) {
			eTree = new EventsTree();
		}
		return eTree;
	}

	private EventsTree() {
		setVisible(true);
	}

	public void setDefaultParameter() {
		setShowsRootHandles(true);
		putClientProperty("JTree.lineStyle", "Angled");

		setCellRenderer(EventsTreeCellRenderer.getEventsTreeCellRenderer());

		EventsTreeCellRenderer.getEventsTreeCellRenderer().setOpenIcon(null);
		EventsTreeCellRenderer.getEventsTreeCellRenderer().setClosedIcon(null);

		// The cast needs the installed look and feel to supply a BasicTreeUI, otherwise it throws
		// ClassCastException.
		BasicTreeUI treeUI = (BasicTreeUI) getUI();
		treeUI.setCollapsedIcon(new ImageIcon(EventsTree.class.getResource("/resources/oneoone/designer/container/plus.gif")));
		treeUI.setExpandedIcon(new ImageIcon(EventsTree.class.getResource("/resources/oneoone/designer/container/minus.gif")));
		setModel(EventsTreeModel.getEventsTreeModel());
	}
}
