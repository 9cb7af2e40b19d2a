/*
 * Tree model behind the data viewer, created once through getDataViewerTreeModel with a
 * placeholder "Data Viewer" root. setTreeNode switches the root to the data held by the design
 * panel for a given object. The first time, it turns a MessageFlowEvent into an element tree and
 * stores that tree back on the panel, so later calls reuse it.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.DataTreeBuilder;
import com.quavotia.oneoone.document.element.builder.TypeImpl;
import com.quavotia.oneoone.workflow.FlowContext;
import com.quavotia.oneoone.workflow.event.MessageFlowEvent;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Document;

public class DataViewerTreeModel extends DefaultTreeModel {

	private static DataViewerTreeModel treeModel = null;
	/**
	 * Remembers the placeholder root so setTreeNode can return to it when the object has no flow
	 * data.
	 */
	private static TreeNode rootNode = null;

	public static DataViewerTreeModel getDataViewerTreeModel() {
		if (treeModel == null) {
			treeModel = new DataViewerTreeModel();
		}
		return treeModel;
	}

	public DataViewerTreeModel() {
		super(new TypeImpl("Data Viewer"));
		rootNode = (TreeNode) this.getRoot();
	}

	public void setTreeNode(Object obj) {

		Object model = DesignPanel.getDesignPanel().getFlowData(obj);
		
		if (model == null) {
			setRoot(rootNode);
			return;
		} else if (model instanceof MessageFlowEvent) {
			MessageFlowEvent mfe = (MessageFlowEvent) model;

			FlowContext fc = mfe.getFlowContext();
			IOISchema schema = fc.getSchema();
			Document data = fc.getDocument();

			// Without both a schema and a document, no tree can be built, so the current root is
			// left untouched and nothing is cached.
			if (schema == null || data == null) {
				return;
			}

			// build the data tree once and cache it in place of the event
			IOIElement root = DataTreeBuilder.build(data, schema);

			DesignPanel.getDesignPanel().setFlowData(obj, root);

			this.setRoot(root);
			
		} else if (model instanceof IOIElement) {
			this.setRoot((IOIElement) model);
		}

		
		// Reached only after the two branches that set a root, or when the data is of neither
		// type; the early returns above skip the repaint.
		DataViewerTree.getDataViewerTree().repaint();
	}
}
