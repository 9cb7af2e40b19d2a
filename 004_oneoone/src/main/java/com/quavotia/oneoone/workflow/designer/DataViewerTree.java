/*
 * Swing tree that shows flow data; getDataViewerTree creates one shared instance lazily, and
 * setDefaultParameter must run before use to install its renderer, plus/minus icons and the shared
 * DataViewerTreeModel.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.document.element.renderer.ModuleTreeRenderer;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;

public class DataViewerTree extends JTree {

	private static DataViewerTree dTree;

	public static DataViewerTree getDataViewerTree() {
		if (dTree == null) {
			dTree = new DataViewerTree();
		}
		return dTree;
	}

	public DataViewerTree() {
		super();
		this.setVisible(true);
	}

	public void setDefaultParameter() {

		this.setShowsRootHandles(true);

		this.putClientProperty("JTree.lineStyle", "Angled");

		this.setCellRenderer(new ModuleTreeRenderer());

		// The cast assumes the installed look and feel supplies a BasicTreeUI subclass; any other
		// tree UI makes this throw ClassCastException.
		BasicTreeUI treeUI = (BasicTreeUI) this.getUI();
		treeUI.setCollapsedIcon(new ImageIcon(DataViewerTree.class
				.getResource("/resources/oneoone/designer/container/plus.gif")));
		treeUI.setExpandedIcon(new ImageIcon(DataViewerTree.class
				.getResource("/resources/oneoone/designer/container/minus.gif")));

		this.setModel(DataViewerTreeModel.getDataViewerTreeModel());
	}
}
