/*
 * Builds one shared, non-modal "Property Box" dialog owned by the Designer frame, with two tabs
 * placed at the bottom. The component tab has a property combo box above the Properties, Events,
 * Variables and FlowData tabs, and the global tab holds a LogView list and a GblVariable table.
 * Most content comes from shared instances in other classes (PropertyJTable, EventsTree,
 * DataViewerTree and the table models), so the dialog only arranges them. Closing the window ticks
 * the menu bar's hideProperty item, and both variable tables settle a pending cell edit when they
 * lose focus.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.workflow.designer.property.PropertyJTable;
import com.quavotia.oneoone.workflow.designer.property.PropertyTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;

public class PropertyBoxDialog extends JDialog {
	
	private static PropertyBoxDialog propertyBox;
	/**
	 * WIDTH and HEIGHT set the dialog size and the combo panel height: 400 times 0.07 gives 28
	 * pixels.
	 */
	private int WIDTH = 320;
	private int HEIGHT = 400;
	public JPanel comboPanel;
	public JPanel contentPanel;
	/**
	 * Static so the nested focus listeners can refer to the tables directly.
	 */
	private static JTable glbVariableTbl, variableTbl;
	
	public static PropertyBoxDialog getPropertyBoxDialog()
	{
		if( propertyBox == null )
			propertyBox = new PropertyBoxDialog();
		
		return propertyBox;
	}
	
	private PropertyBoxDialog()
	{
		// The third argument false makes the dialog non-modal, so the designer stays usable while
		// it is open.
		super( Designer.getDesigner(), "Property Box", false );		
		addWindowListener(
				new WindowAdapter() {
						public void windowClosing(WindowEvent e) {
							// JDialog hides itself on close by default; this keeps the menu's
							// check state in step with the hidden dialog.
							DesignerMenuBar.getMenuBar().hideProperty.setSelected( true );
						}
				});
		
		setVisible( false );
		// Placed at three fifths of the designer's width; for a designer at x=100 and 1000 wide,
		// the dialog opens at x=700, y=200.
		setBounds( 
				Designer.getDesigner().getX() + Designer.getDesigner().getWidth()*3/5, 
				200, 
				WIDTH, 
				HEIGHT 
				);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add( getMainTabbedPane(), BorderLayout.CENTER );
	}
	
	private JTabbedPane getMainTabbedPane()
	{
		JTabbedPane tabbedPane = 
			new JTabbedPane();
		
		tabbedPane.setFont( (new Font("SansSerif", Font.BOLD, 12)) );
		
		tabbedPane.setTabPlacement( JTabbedPane.BOTTOM );
		tabbedPane.insertTab( "Component Info", null, getContentPanel(), null, 0 );
		tabbedPane.insertTab( "Global Info", null, getGblTabbedPane(), null, 1 );
		
		return tabbedPane;
	}
	
	private JPanel getComboboxPanel()
	{
		// Created once; later calls return the same panel.
		if( comboPanel == null )
		{
			comboPanel = new JPanel();
			comboPanel.setPreferredSize( new Dimension(WIDTH, (int)(HEIGHT*0.07)) );
			comboPanel.setLayout( new BorderLayout() );
			comboPanel.add( PropertyComboBox.getPropertyComboBox(), BorderLayout.CENTER );
		}
		return comboPanel;
	}
	
	private JPanel getContentPanel()
	{
		if( contentPanel == null )
		{
			contentPanel = new JPanel();
			contentPanel.setLayout( new BorderLayout() );
			contentPanel.add( getComboboxPanel(), BorderLayout.NORTH );
			contentPanel.add( getComTabbedPane(), BorderLayout.CENTER );
		}
		return contentPanel;
	}
	
	/**
	 * Field initializers run before the constructor body, so logList already exists when
	 * getGblTabbedPane adds it.
	 */
	JList logList = new JList();
	public JList getLogViewer()
	{
		return logList;
	}	

	private JTabbedPane getGblTabbedPane()
	{
		JTabbedPane tabbedPane = 
			new JTabbedPane();
		
		tabbedPane.setFont( (new Font("SansSerif", Font.BOLD, 12)) );
		
 		logList.setVisible(true);

		tabbedPane.insertTab( "LogView", null, new JScrollPane( logList ), null, 0 );
		
		
		glbVariableTbl = new JTable();
		glbVariableTbl.addMouseListener( ScripterMouseListener.getMouseListener() );
		glbVariableTbl.addMouseMotionListener( ScripterMouseListener.getMouseListener() );		
		glbVariableTbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		glbVariableTbl.setModel(GlobalVarTableModel.getTableModel());

		// When focus leaves the table while a cell is editable: if focus moves to a JTextField,
		// that field gets a listener that starts editing at (0,0) and then cancels it when the
		// field loses focus, and then removes itself. Otherwise stopCellEditing commits the edit.
		glbVariableTbl.addFocusListener(
				new FocusListener() {
					public void focusGained(FocusEvent e) {}

					public void focusLost(FocusEvent e) {
						JTable jTable = (JTable)e.getSource();
						// The selected cell is the one whose editor is settled; with no selection
						// both indexes are -1.
						int column = jTable.getSelectedColumn();
						int row = jTable.getSelectedRow();

						if(jTable.isCellEditable(row, column))
						{		
							TableCellEditor tableCellEditor = jTable.getCellEditor(row, column);
							
							if(e.getOppositeComponent() instanceof JTextField)
							{
								JTextField jTextField = (JTextField)e.getOppositeComponent();
								jTextField.addFocusListener(
										new FocusListener() {
											public void focusGained(FocusEvent e) {}
											public void focusLost(FocusEvent e) {
												glbVariableTbl.editCellAt(0,0);
												glbVariableTbl.editingCanceled(null);
												e.getComponent().removeFocusListener(this);
											}
										});
							}
							else
							{
								// stopCellEditing commits the editor's value to the table model,
								// as TableCellEditor requires, and may return false when the value
								// is not accepted, leaving the edit open.
								tableCellEditor.stopCellEditing();
							}
						}
					}
				});
		
		tabbedPane.insertTab( "GblVariable", null, new JScrollPane( glbVariableTbl ), null, 1 );		
		
		return tabbedPane;
	}
	
	private JTabbedPane getComTabbedPane()
	{
		JTabbedPane tabbedPane = 
			new JTabbedPane();
		
		tabbedPane.setFont( (new Font("SansSerif", Font.BOLD, 12)) );
		
		tabbedPane.insertTab( "Properties", null, new JScrollPane( PropertyJTable.getPropertyJTable() ), null, 0 );
		// The shared PropertyJTable is given the shared property model after it is placed in its
		// tab.
		PropertyJTable.getPropertyJTable().setModel(PropertyTableModel.getPropertyTableModel());
		
		tabbedPane.insertTab
		(
				"Events", 
				null, 
				new JScrollPane( EventsTree.getEventsTree() ), 
				null, 
				1 
		);
		// The events tree is reset to its defaults when the tab is built.
		EventsTree.getEventsTree().setDefaultParameter(); 


		variableTbl = new JTable();
		variableTbl.addMouseListener( ScripterMouseListener.getMouseListener() );
		variableTbl.addMouseMotionListener( ScripterMouseListener.getMouseListener() );		
		variableTbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		variableTbl.setModel(VariableTableModel.getTableModel());
		
		// Applies the same handling as the global variable table, but on variableTbl.
		variableTbl.addFocusListener(
				new FocusListener() {
					public void focusGained(FocusEvent e) {}

					public void focusLost(FocusEvent e) {
						
						JTable jTable = (JTable)e.getSource();
						int column = jTable.getSelectedColumn();
						int row = jTable.getSelectedRow();
						
						// Nothing is selected (index -1), so there is no cell edit to settle.
						if(	column < 0 || row < 0 )
							return;
						
						if(jTable.isCellEditable(row, column))
						{		
							TableCellEditor tableCellEditor = jTable.getCellEditor(row, column);
							
							if(e.getOppositeComponent() instanceof JTextField)
							{
								JTextField jTextField = (JTextField)e.getOppositeComponent();
								jTextField.addFocusListener(
										new FocusListener() {
											public void focusGained(FocusEvent e) {}
											public void focusLost(FocusEvent e) {
												variableTbl.editCellAt(0,0);
												variableTbl.editingCanceled(null);
												e.getComponent().removeFocusListener(this);
											}
										});
							}
							else
							{
								// Commits the pending edit when focus moves anywhere other than a
								// text field.
								tableCellEditor.stopCellEditing();
							}
						}
					}
				});		
		// Tabs sit at indexes 0 to 3 in the order Properties, Events, Variables, FlowData.
		tabbedPane.insertTab( "Variables", null, new JScrollPane( variableTbl ), null, 2 );

		
		tabbedPane.insertTab
		(
				"FlowData", 
				null, 
				new JScrollPane( DataViewerTree.getDataViewerTree() ), 
				null, 
				3 
		);
		// The data viewer tree is reset to its defaults once its tab is in place.
		DataViewerTree.getDataViewerTree().setDefaultParameter();
		
		return tabbedPane;
	}


}
