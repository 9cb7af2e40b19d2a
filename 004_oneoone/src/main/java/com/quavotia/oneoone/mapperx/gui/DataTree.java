package com.quavotia.oneoone.mapperx.gui;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * This class defines tree of the schema window.
 */

public class DataTree extends JTree {
    
    /**
     * Default parameters are set, for display of the tree.
     */
    public void setDefaultParameter(){
        setShowsRootHandles(true);
        putClientProperty("JTree.lineStyle", "Angled");
        
        setCellRenderer(new DataTreeRenderer());
        
        // Assumes the look and feel supplies a BasicTreeUI; both icon files must be on the
        // classpath.
        BasicTreeUI treeUI = (BasicTreeUI)getUI();
        treeUI.setCollapsedIcon(new ImageIcon(DataTree.class.getResource("/resources/oneoone/designer/container/plus.gif")));
        treeUI.setExpandedIcon(new ImageIcon(DataTree.class.getResource("/resources/oneoone/designer/container/minus.gif")));
    }
}
