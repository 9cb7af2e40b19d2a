/*
 * Registers a custom tree UI once when the class loads and returns its id from getUIClassID, so
 * every instance draws with that UI; getRowCenter gives the vertical center of a node's row.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.document.element.builder.AbstractElement;

import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class SchemaTree extends JTree {
	
	/**
	 * Logger for this class
	 */
	static private Logger logger = LogManager.getLogger(SchemaTree.class);
	
	static {
		try {
			// UIManager needs both entries, the id mapped to the class name and the class name to
			// the loaded class, to build the UI; a missing class ends the program.
			UIManager.put("ReverseTreeUI", "com.quavotia.oneoone.widget.ReverseTreeUI");
			UIManager.put("com.quavotia.oneoone.widget.ReverseTreeUI", Class.forName("com.quavotia.oneoone.widget.ReverseTreeUI"));
		} catch (ClassNotFoundException e) {
			logger.error("Class com.quavotia.oneoone.widget.ReverseTreeUI not found");
			System.exit(1);
		}
		
	}
	
	SchemaTree() {
		
	}

	public int getRowCenter(TreeNode node) {
		TreePath path = new TreePath(((AbstractElement) node).getPath());
		
		// fall back to the nearest visible ancestor when the node is collapsed away
		Rectangle rect;
		// Climbs to the nearest ancestor that has bounds when the node is hidden in a collapsed
		// branch, and returns 0 if none does.
		while ((rect = getPathBounds(path)) == null) {
			path = path.getParentPath();
			if (path == null){
				return 0;
			}
		}
		
		if (rect == null) {
			return 0;
		} else {
			// E.g. a row at y 40 and 18 high gives 49.
			return rect.y + rect.height / 2;
		}
	}

	@Override
	public String getUIClassID() {
		return "ReverseTreeUI";
	}
	
	

}
