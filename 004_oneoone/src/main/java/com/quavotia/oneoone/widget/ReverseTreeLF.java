/*
 * A Swing basic look-and-feel that hands tree rendering to ReverseTreeUI and replaces the tree's
 * open, closed and leaf icons. The icon images are loaded once, when the class is loaded, from
 * paths stored in a resource bundle. If the bundle or a key is missing, ResourceBundle throws
 * MissingResourceException during class initialization.
 */
package com.quavotia.oneoone.widget;

import java.awt.Color;
import java.io.Serializable;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.plaf.basic.BasicLookAndFeel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ReverseTreeLF extends BasicLookAndFeel implements Serializable {
    static Logger logger = LogManager.getLogger(ReverseTreeLF.class);
	public String getID() {
		return ReverseTreeUI.class.getName();
	}
	public String getName() {
		return "ReverseTreeUI Look and Feel";
	}
	public String getDescription() {
		return "Sample L&F from Swing";
	}
	public boolean isNativeLookAndFeel() {
		return false;
	}
	public boolean isSupportedLookAndFeel() {
		return true;
	}
	protected static ImageIcon defaultClosedIcon;
	protected static ImageIcon defaultLeafIcon;
	protected static ImageIcon defaultOpenIcon;
    protected static ResourceBundle gResourceBundle = null;
	static {
		Class thisclass = ReverseTreeLF.class;
        gResourceBundle = ResourceBundle.getBundle("resources.oneoone.widget.resource");
		defaultOpenIcon	= new ImageIcon(thisclass.getResource(gResourceBundle.getString("ReverseTreeOpen")));
		defaultClosedIcon		= new ImageIcon(thisclass.getResource(gResourceBundle.getString("ReverseTreeClosed")));
		defaultLeafIcon		= new ImageIcon(thisclass.getResource(gResourceBundle.getString("ReverseTreeLeaf")));
	}
	/**
	 * Registers "TreeUI" to the ReverseTreeUI class name, plus the class name mapped to its Class
	 * object, so UIDefaults can use that Class directly instead of loading it by name. If loading
	 * fails, the error is logged and the basic defaults stay in place.
	 */
	protected void initClassDefaults(UIDefaults table) {
		super.initClassDefaults(table);
		Object treeUIClass = null;
		String className = null;
		try {
			className = ReverseTreeUI.class.getName();
			treeUIClass = Class.forName(className);
			table.put("TreeUI", className);
			table.put(className, treeUIClass);
		}
		catch (Exception ex) {
            logger.error(ex);
		}
	}

	/**
	 * Runs after the superclass, so these three icon keys override the basic defaults. Every tree
	 * created under this look-and-feel shares the same static icon instances.
	 */
	protected void initComponentDefaults(UIDefaults table) {
		super.initComponentDefaults(table);
		ImageIcon open	= defaultOpenIcon;
		ImageIcon leaf	= defaultLeafIcon;
		ImageIcon closed		= defaultClosedIcon;

		Color white = new Color(255,255,255);

		Object[] defaults =	new Object[] {
				// Tree icon defaults
				"Tree.openIcon", open,
				"Tree.leafIcon", leaf,
				"Tree.closedIcon", closed
		};
		table.putDefaults(defaults);
	}
}
