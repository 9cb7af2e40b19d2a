/*
 * Builds and hands out one shared, non-modal "Components" dialog owned by the Designer frame. The
 * dialog shows a header image above a vertical split of two scrollable, three-column grid panels.
 * getToolBox creates the dialog on its first call, and the constructor then builds each panel and
 * scroll pane through lazy getters. Closing the window selects the menu's hideToolBox item. The
 * bridge panel's default colours are copied into public fields when that panel is created.
 */
package com.quavotia.oneoone.workflow.designer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;

/**
 * The ToolBox Dialog class.
 */
public class ToolBoxDialog extends JDialog {
	
	private JPanel bridgePanel;
	private JPanel controlPanel;
	private JScrollPane scrollControlPane;
	private JScrollPane scrollBridgePane;
	private JLabel imageLabel;
	
	public Color backgroundColor;
	public Color forgroundColor;

	private int WIDTH = 116;
	private int HEIGHT = 420;
	
	private static ToolBoxDialog toolBox = null;

	/**
	 * Only the first call constructs the dialog; later calls return that same instance, with no
	 * locking around the null check.
	 */
	public static ToolBoxDialog getToolBox() {
	    if (toolBox == null) {
	      toolBox = new ToolBoxDialog();
	    }
	    return (toolBox);
	}

	private ToolBoxDialog() {
	     
	    // The false argument makes the dialog non-modal, and Designer.getDesigner() is called here
	    // to supply its owner frame.
	    super(Designer.getDesigner(),"Components",false);
	    this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) { 
		  		// Closing the window only selects hideToolBox on the menu bar; the shown code
		  		// takes no other action on close.
		  		DesignerMenuBar.getMenuBar().hideToolBox.setSelected(true);
			} 
		});		
	    // Puts the dialog's right edge 20 pixels inside the designer's right edge, at y=200: a
	    // designer at x=0 with width 1024 gives x = 1024-116-20 = 888.
	    setBounds((Designer.getDesigner().getX()+Designer.getDesigner().getWidth())-WIDTH-20, 200, WIDTH, HEIGHT);
	    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
	                    getBridgeScrollPane(),getControlScrollPane());
	    splitPane.setOneTouchExpandable(true);
		// Gives the bridge pane the top 140 pixels and the control pane the rest of the dialog's
		// height.
		splitPane.setDividerLocation(140);
	    getContentPane().setLayout(new BorderLayout());
	    getContentPane().add(getImageLabel(),BorderLayout.NORTH);
	    getContentPane().add(splitPane,BorderLayout.CENTER);
	    this.setResizable(false);
	}
	
	private JLabel getImageLabel() {
		if ( imageLabel == null ) {
			imageLabel = new JLabel();
			// The label is 5% of the dialog height: 420*0.05 = 21 pixels.
			imageLabel.setPreferredSize(new Dimension(WIDTH,(int)(HEIGHT*0.05)));
			ImageIcon imageIcon = new ImageIcon(Designer.class.getResource(
					"/resources/oneoone/designer/container/toolbox.gif"));
			imageLabel.setIcon(imageIcon);
			imageLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		}
		return imageLabel;
	}

	public JPanel getBridgePanel() {
	    if (bridgePanel == null) {
	    	bridgePanel = new JPanel();
	    	bridgePanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
	        bridgePanel.setLayout(getToolBoxFlowLayout());
	        // These fields stay null until the bridge panel is first built; the constructor builds
	        // it through getBridgeScrollPane.
	        backgroundColor = bridgePanel.getBackground();
	        forgroundColor = bridgePanel.getForeground();
	    }
	    return bridgePanel;
	}
	
	public JScrollPane getBridgeScrollPane() {
		if ( scrollBridgePane == null) {
			// The vertical scrollbar is always shown and the horizontal one never, so content
			// wider than the viewport is clipped, not scrolled sideways.
			scrollBridgePane = new JScrollPane(getBridgePanel()
					,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS
					,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			
		}
		return scrollBridgePane;
	}
	
	public JPanel getControlPanel() {
	    if (controlPanel == null) {
	    	controlPanel = new JPanel();
	    	controlPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
	        controlPanel.setLayout(getToolBoxFlowLayout());
	    }
	    return controlPanel;
	}
	
	public JScrollPane getControlScrollPane() {
		if ( scrollControlPane == null) {
			scrollControlPane = new JScrollPane(getControlPanel()
					,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS
					,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		}
		return scrollControlPane;
	}

	private LayoutManager getToolBoxFlowLayout() {
		LayoutManager layout = null;
		
		// Zero rows lets the grid grow downward three items per row: for example, 7 items fill 3
		// rows.
		layout = new GridLayout(0,3);

		return layout;
	}
}
