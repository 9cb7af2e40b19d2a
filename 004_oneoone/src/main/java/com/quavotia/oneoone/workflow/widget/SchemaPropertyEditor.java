/*
 * Dialog for editing schema properties in up to two SchemaTable tabs, inbound and outbound, each
 * backed by a SchemaTableModel passed in by the caller. A null model leaves out its tab. The New,
 * Delete and Close buttons share SchemaPropertyActionListener, which picks the target table by
 * matching the selected tab's title against the model names, ignoring case. New appends a row with
 * zero or false defaults in its numeric and Boolean columns; Delete removes every selected row.
 * Each table watches its own focus: when focus moves to a text field while an editable cell is
 * selected, a listener is attached to that field, and when the field loses focus the table's edit
 * is ended.
 */
package com.quavotia.oneoone.workflow.widget;

import com.quavotia.oneoone.repository.SchemaChooser;
import com.quavotia.oneoone.widget.IOIDialog;
import com.quavotia.oneoone.widget.SchemaTable;
import com.quavotia.oneoone.workflow.SchemaTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class SchemaPropertyEditor extends IOIDialog {
	final int START_X = 15;
    final int START_Y = 15;
    /**
     * The dialog is 800 by 600; the tabbed pane inside it is 800 - 40 = 760 wide and 420 high,
     * placed at 15,15.
     */
    final int SCHEMA_PROPERTY_DIALOG_W = 800;
    final int SCHEMA_PROPERTY_DIALOG_H = 600;
    final int PANEL_H = 420;
	
	JTabbedPane tpMain = null;
	
	JPanel pnlInbound = new JPanel();
	JPanel pnlOutbound = new JPanel();
	
	SchemaTable tblInbound = null;
    SchemaTable tblOutbound = null;
	
	SchemaChooser schemaChooser = null;
	SchemaTableModel inboundTableModel = null;
	SchemaTableModel outboundTableModel = null;

    JButton btNew = null;
    JButton btDel = null;
    JButton btClose = null;
	
	SchemaPropertyActionListener schemaPropertyActionListener = null;
	ColumnHeaderMouseAdapter columnHeaderMouseAdapter = null;
	/**
	 * Each editor focus listener is created on first need and then reused, so the same instance
	 * can be removed from and re-added to a text field.
	 */
	FocusListener inboundEditorFocusListener = null;
	FocusListener outboundEditorFocusListener = null;
	
	public SchemaPropertyEditor(Frame owner, SchemaChooser schemaChooser, 
			SchemaTableModel inboundTableModel, SchemaTableModel outboundTableModel){
		super(owner);
		this.schemaChooser = schemaChooser;
		this.inboundTableModel = inboundTableModel;
		this.outboundTableModel = outboundTableModel;
		setup();
		setCenter(owner);
	}
	
	/**
	 * Tabs are added only for non-null models, but all three buttons are always added.
	 */
	void setup() {
		setTitle("Property Table");
		setSubTitle("Property Table");
		
		JComponent comp = null;
		JComponent prevComp = null;
		JPanel pnlContentGroup = null;
		pnlContentGroup = getContentGroup();
		pnlContentGroup.setLayout(null);
		
		setSize(new Dimension(SCHEMA_PROPERTY_DIALOG_W,SCHEMA_PROPERTY_DIALOG_H));
		
		tpMain = new JTabbedPane();
		tpMain.setBounds(START_X, START_Y, SCHEMA_PROPERTY_DIALOG_W-40, PANEL_H);
		
		
		//Inbound
		if(this.inboundTableModel != null){
			pnlInbound = new JPanel();
			comp=pnlInbound;
			comp.setLayout(new BorderLayout());
			
			tblInbound = new SchemaTable(schemaChooser);
			tblInbound.setModel(inboundTableModel);
			
			// Reacts only when the selected cell is editable and focus has gone to a JTextField,
			// such as the table's cell editor component.
			tblInbound.addFocusListener(new FocusListener(){

				@Override
				public void focusGained(FocusEvent e) {
				}
				
				@Override
				public void focusLost(FocusEvent e) {
					SchemaTable propertyTable = (SchemaTable)e.getSource();
					int column = propertyTable.getSelectedColumn();
					int row = propertyTable.getSelectedRow();	
					if(propertyTable.isCellEditable(row, column)){
						propertyTable.getCellEditor(row, column);
						if(e.getOppositeComponent() instanceof JTextField){					
							JTextField jTextField = (JTextField)e.getOppositeComponent();
							// Created once per table and kept in the field, so later focus changes
							// reuse this instance.
							if(inboundEditorFocusListener == null){
								inboundEditorFocusListener = new FocusListener(){

									@Override
									public void focusGained(FocusEvent e) {
									}

									@Override
									public void focusLost(FocusEvent e) {
										// editCellAt first stops any running edit, committing its
										// value, and opens an editor at row 0, column 0;
										// editingCanceled then removes that editor, so no edit is
										// left open.
										tblInbound.editCellAt(0, 0);
										tblInbound.editingCanceled(null);
									}
									
								};
							}
							// Removing before adding keeps at most one copy of the listener on the
							// field, even when focus leaves the table for the same field many
							// times.
							jTextField.removeFocusListener(inboundEditorFocusListener);
							jTextField.addFocusListener(inboundEditorFocusListener);
						}else if(e.getOppositeComponent() != null){
							
						}
					}
				}
			});
			comp.add( new JScrollPane( tblInbound ), BorderLayout.CENTER );
			// The tab title is the model's name; the button listener later finds the table by
			// comparing against this title.
			tpMain.add(pnlInbound, inboundTableModel.getName());
			
			//SchemaTable에서의 각 Column의 Header부분에 MouseListener 설정 
			tblInbound.getTableHeader().setUpdateTableInRealTime(true);
	        // Header clicks on the inbound table go to an adapter bound to that table; the
	        // outbound block below registers no header adapter.
	        tblInbound.getTableHeader().addMouseListener(new ColumnHeaderMouseAdapter(tblInbound));
		}

		//Outbound
		if(this.outboundTableModel != null){
			pnlOutbound = new JPanel();
			comp = pnlOutbound;
			comp.setLayout(new BorderLayout());
			
			tblOutbound = new SchemaTable(schemaChooser);
			tblOutbound.setModel(outboundTableModel);
			
			// Same handling as the inbound table, but with its own lazily built listener acting on
			// tblOutbound.
			tblOutbound.addFocusListener(new FocusListener(){

				@Override
				public void focusGained(FocusEvent e) {
				}
				
				@Override
				public void focusLost(FocusEvent e) {
					SchemaTable propertyTable = (SchemaTable)e.getSource();
					int column = propertyTable.getSelectedColumn();
					int row = propertyTable.getSelectedRow();	
					if(propertyTable.isCellEditable(row, column)){
						propertyTable.getCellEditor(row, column);
						if(e.getOppositeComponent() instanceof JTextField){					
							JTextField jTextField = (JTextField)e.getOppositeComponent();
				
							if(outboundEditorFocusListener == null){
								outboundEditorFocusListener = new FocusListener(){

									@Override
									public void focusGained(FocusEvent e) {
									}

									@Override
									public void focusLost(FocusEvent e) {
										tblOutbound.editCellAt(0, 0);
										tblOutbound.editingCanceled(null);
									}
									
								};
							}
							jTextField.removeFocusListener(outboundEditorFocusListener);
							jTextField.addFocusListener(outboundEditorFocusListener);
						}else if(e.getOppositeComponent() != null){
							
						}
					}
				}
			});
			comp.add( new JScrollPane( tblOutbound ), BorderLayout.CENTER );
			tpMain.add(pnlOutbound, outboundTableModel.getName());
		}
        	

		pnlContentGroup.add(tpMain);
		
		schemaPropertyActionListener     = new SchemaPropertyActionListener();
		columnHeaderMouseAdapter = new ColumnHeaderMouseAdapter();
		
		// Each button label doubles as the action command that SchemaPropertyActionListener
		// compares against.
		getButtonBar().add( btNew = new JButton( "New" ) );
        btNew.addActionListener( schemaPropertyActionListener );
        
        getButtonBar().add( btDel = new JButton( "Delete" ) );
        btDel.addActionListener( schemaPropertyActionListener );
        
        getButtonBar().add( btClose = new JButton( "Close" ) );
        btClose.addActionListener( schemaPropertyActionListener );
	}
	
	class SchemaPropertyActionListener implements 
	ActionListener, 
	MouseListener{
		/**
		 * The inbound model is checked first, so if both model names match the tab title ignoring
		 * case, New and Delete act on the inbound table; if neither matches, nothing happens.
		 */
		public void actionPerformed( java.awt.event.ActionEvent ev ) {
			String tabTitle = null;
			if ( ev.getActionCommand().equals( "New" ) ) {
				tabTitle = tpMain.getTitleAt(tpMain.getSelectedIndex());
				//Inbound일 경우
				if(inboundTableModel != null){
					if(tabTitle.equalsIgnoreCase(inboundTableModel.getName())){
						addRow(inboundTableModel);
						return;
					}
				}
				
				//Outbound일경우
				if(outboundTableModel != null){
					if(tabTitle.equalsIgnoreCase(outboundTableModel.getName())){
						addRow(outboundTableModel);
						return;
					}
				}
            } else if ( ev.getActionCommand().equals( "Delete" ) ) {
            	tabTitle = tpMain.getTitleAt(tpMain.getSelectedIndex());
            	
				//Inbound일 경우
				if(inboundTableModel != null){
					if(tabTitle.equalsIgnoreCase(inboundTableModel.getName())){
//						선택된 row 지우기
						removeSelectedRows(tblInbound);
						return;
					}
				}
				
				//Outbound일경우
				if(outboundTableModel != null){
					if(tabTitle.equalsIgnoreCase(outboundTableModel.getName())){
//						선택된 row 지우기
						removeSelectedRows(tblOutbound);
						return;
					}
				}
            } else if ( ev.getActionCommand().equals( "Close" ) ) {
            	setVisible(false);
            }
		}
		
		/**
		 * Appends an empty row, then fills any null cell in that row whose column class is Byte,
		 * Short, Integer, Long, Float, Double or Boolean with 0 or false. Cells of other classes
		 * keep whatever addRow put there. For example, with columns (String, Integer, Boolean) the
		 * new row becomes (unchanged, 0, false).
		 */
		void addRow(SchemaTableModel stm){
			stm.addRow(new Vector());
			
			/*방금 더한 row에는 디폴트값을 설정한다.*/
			for(int i=0;i<stm.getColumnCount();i++){
				
				/*Byte Type의 Column에 대한 기본값을 지정한다.*/
				if(stm.getColumnClass(i).equals(Byte.class)){
					// Treats the last row as the one just added, which holds only if addRow
					// appends at the end.
					if(stm.getValueAt(stm.getRowCount()-1, i) == null){
						stm.setValueAt(new Byte((byte)0), stm.getRowCount()-1, i);
					}
				}
				/*Short Type의 Column에 대한 기본값을 지정한다.*/
				else if(stm.getColumnClass(i).equals(Short.class)){
					if(stm.getValueAt(stm.getRowCount()-1, i) == null){
						stm.setValueAt(new Short((short)0), stm.getRowCount()-1, i);
					}
				}
				/*Integer Type의 Column에 대한 기본값을 지정한다.*/
				else if(stm.getColumnClass(i).equals(Integer.class)){
					if(stm.getValueAt(stm.getRowCount()-1, i) == null){
						stm.setValueAt(new Integer(0), stm.getRowCount()-1, i);
					}
				}
				/*Long Type의 Column에 대한 기본값을 지정한다.*/
				else if(stm.getColumnClass(i).equals(Long.class)){
					if(stm.getValueAt(stm.getRowCount()-1, i) == null){
						stm.setValueAt(new Long(0), stm.getRowCount()-1, i);
					}
				}
				/*Float Type의 Column에 대한 기본값을 지정한다.*/
				else if(stm.getColumnClass(i).equals(Float.class)){
					if(stm.getValueAt(stm.getRowCount()-1, i) == null){
						stm.setValueAt(new Float(0.0f), stm.getRowCount()-1, i);
					}
				}
				/*Double Type의 Column에 대한 기본값을 지정한다.*/
				else if(stm.getColumnClass(i).equals(Double.class)){
					if(stm.getValueAt(stm.getRowCount()-1, i) == null){
						stm.setValueAt(new Double(0.0), stm.getRowCount()-1, i);
					}
				}
				/*Boolean Type의 Column에 대한 기본값을 지정한다.*/
				else if(stm.getColumnClass(i).equals(Boolean.class)){
					if(stm.getValueAt(stm.getRowCount()-1, i) == null){
						stm.setValueAt(new Boolean(false), stm.getRowCount()-1, i);
					}
				}
			}
		}
		
		/**
		 * Each pass removes the lowest selected row, and JTable shifts its selection after the
		 * removal. With rows 2 and 5 selected, row 2 goes first, the other selection moves to 4,
		 * row 4 goes, and getSelectedRow returns -1. The table's model must be a DefaultTableModel
		 * for the cast.
		 */
		void removeSelectedRows(SchemaTable st){
			while(st.getSelectedRow() >=0 ){
				((DefaultTableModel)st.getModel()).removeRow(st.getSelectedRow());
			}
		}

		public void mouseDragged(MouseEvent arg0) {
			
		}

		public void mouseMoved(MouseEvent arg0) {
			
		}

		@Override
		public void mouseClicked(MouseEvent arg0) {
			System.out.println("mouseClicked");
			
		}

		@Override
		public void mouseEntered(MouseEvent arg0) {
			
		}

		@Override
		public void mouseExited(MouseEvent arg0) {
			
		}

		@Override
		public void mousePressed(MouseEvent arg0) {
			
		}

		@Override
		public void mouseReleased(MouseEvent arg0) {
			
		}

	}
	
	/*Table Header의 Column 클릭을 처리하는 MouseAdapter*/
	class ColumnHeaderMouseAdapter extends MouseAdapter{
		/**
		 * The table whose header columns this adapter reads; only the one-argument constructor
		 * sets it.
		 */
		SchemaTable table = null;
		
		public ColumnHeaderMouseAdapter(SchemaTable table){
			this.table = table; 
		}
		
		public ColumnHeaderMouseAdapter(){
			;
		}
		
		/**
		 * Maps the click's x coordinate to a view column index through the column model, then
		 * reads that column's index in the table model.
		 */
		public void mouseClicked(MouseEvent e) { 
			TableColumnModel colModel = table.getColumnModel(); 
	        // The index of the column whose header was clicked 
	        int columnModelIndex = colModel.getColumnIndexAtX(e.getX()); 
	        // Index of the column that represents the header element    
	        colModel.getColumn(columnModelIndex).getModelIndex();               
		}
		
	}
}
