/*
 * Builds and hands out one shared, non-modal "Connection Pool" dialog owned by the Designer frame
 * and centred on the screen. It holds six tabs, one per database type, and each tab shows a table
 * backed by its own ConnectionPoolTableModel. getConnectionPoolDialog creates the dialog on its
 * first call. Closing the window selects the menu's hideCPoolBox item.
 */
package com.quavotia.oneoone.workflow.designer.cpool;

import com.quavotia.oneoone.workflow.designer.Designer;
import com.quavotia.oneoone.workflow.designer.DesignerMenuBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * 
 * ConnectionPoolDialog
 *
 */
public class ConnectionPoolDialog extends JDialog {
	
	private static ConnectionPoolDialog connectionPool = null;
	private int WIDTH = 800;
	private int HEIGHT = 600;
	
	/**
	 * Each table is given its own model instance, so rows in one tab are kept apart from the other
	 * tabs.
	 */
	private JTable oracleTable = new JTable(new ConnectionPoolTableModel());
	private JTable db2Table = new JTable(new ConnectionPoolTableModel());
	private JTable sqlTable = new JTable(new ConnectionPoolTableModel());
	private JTable sybaseTable = new JTable(new ConnectionPoolTableModel());
	private JTable informixTable = new JTable(new ConnectionPoolTableModel());
	private JTable etcTable = new JTable(new ConnectionPoolTableModel());
		
	/**
	 * getConnectionPoolDialog
	 */
	public static ConnectionPoolDialog getConnectionPoolDialog() {
	    if (connectionPool == null) {
	    	connectionPool = new ConnectionPoolDialog();
	    }
	    return (connectionPool);
	}

	private ConnectionPoolDialog() {
	    super(Designer.getDesigner(),"Connection Pool",false);
	    
	    this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) { 
		  		DesignerMenuBar.getMenuBar().hideCPoolBox.setSelected(true);
			} 
		  });
	    
	   // The dialog starts hidden; making it visible is left to the caller.
	   setVisible(false);
	   Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
       // Centres the dialog on the screen: a 1920x1080 screen gives x = 960-400 = 560 and y =
       // 540-300 = 240.
       double x = (screenSize.getWidth() / 2) - (WIDTH / 2);
       double y = (screenSize.getHeight() / 2) - (HEIGHT / 2);
	   setBounds((int)x,(int)y,WIDTH,HEIGHT);
	   getContentPane().setLayout(new BorderLayout());
	   getContentPane().add(getMainTabbedPane(),BorderLayout.CENTER);
	}
	
	/**
	 * getMainTabbedPane
	 */
	private JTabbedPane getMainTabbedPane(){
		
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setFont(new Font("SansSerif", Font.PLAIN, 12));
		tabbedPane.setTabPlacement(JTabbedPane.TOP);
		
		// Each table is wrapped in its own JScrollPane so that its column header is shown; the
		// tabs are inserted at indexes 0 to 5 in this order.
		tabbedPane.insertTab("Oracle Pool",null,new JScrollPane(oracleTable),null,0);		
		tabbedPane.insertTab("DB2 Pool",null,new JScrollPane(db2Table),null,1);		
		tabbedPane.insertTab("SQL Pool",null,new JScrollPane(sqlTable),null,2);	
		tabbedPane.insertTab("Sybase Pool",null,new JScrollPane(sybaseTable),null,3);
		tabbedPane.insertTab("Informix Pool",null,new JScrollPane(informixTable),null,4);	
		tabbedPane.insertTab("ETC Pool",null,new JScrollPane(etcTable),null,5);		
	    return tabbedPane;
	}
	
	/**
	 * Returns a new, empty BorderLayout panel on every call; nothing is cached.
	 */
	private JPanel getContentPanel(){
		
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		
		
		return contentPanel;
	}
}
