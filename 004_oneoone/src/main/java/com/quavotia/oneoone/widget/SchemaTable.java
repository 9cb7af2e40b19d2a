/*
 * A JTable that picks a cell editor from the model's column class. Schema-like columns share one
 * label editor that opens a SchemaChooser on click, and its chooser is swapped per column kind
 * from RepositoryManager. Transformer and serializer columns get fixed combo boxes, and plain
 * JComboBox columns get a new combo box filled from the model. The model must be a
 * SchemaTableModel, and an ExtSchemaTableModel for JComboBox columns.
 */
package com.quavotia.oneoone.widget;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.SchemaImpl;
import com.quavotia.oneoone.document.message.Serializer;
import com.quavotia.oneoone.document.message.Transformer;
import com.quavotia.oneoone.document.model.impl.ConnectionTypeImpl;
import com.quavotia.oneoone.document.model.impl.ScreenMapTypeImpl;
import com.quavotia.oneoone.repository.SchemaChooser;
import com.quavotia.oneoone.workflow.ExtSchemaTableModel;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.SchemaTableModel;
import com.quavotia.oneoone.workflow.designer.Designer;
import com.quavotia.oneoone.workflow.propertyeditor.JoinEditor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SchemaTable extends JTable {

    static Logger logger = LogManager.getLogger(SchemaTable.class);
	SchemaColumnEditor schemaEditor			= null;
	ComboBoxEditor fileTransformerEditor	= null;
	ComboBoxEditor serializerEditor			= null;
	ComboBoxEditor EDBEditor				= null;

	
	public SchemaTable(SchemaChooser schemaChooser) {
		super();
		
		schemaEditor = new SchemaColumnEditor(schemaChooser);
		setDefaultRenderer(IOISchema.class, new SchemaRenderer());
		// These editors are built once and reused for every row. The renderers are registered by
		// column class.
		String[] transformerValue = {"XML", "Delimited", "Flat", "Binary", "EBCDIC"};
		fileTransformerEditor = new ComboBoxEditor(transformerValue);
		setDefaultRenderer(Transformer.class, new ComboBoxRenderer());

		String[] serializerValue = {"XML", "Delimited", "Binary"};
		serializerEditor = new ComboBoxEditor(serializerValue);
		setDefaultRenderer(Serializer.class, new ComboBoxRenderer());
	}



	/**
	 * isAssignableFrom matches when the column class is the named class or one of its supertypes,
	 * so branch order decides the result. A column declared as Object takes the first branch.
	 */
	public TableCellEditor getCellEditor(int row, int column) {
 	    
 	    Class colClass = ((SchemaTableModel)getModel()).getColumnClass(column);
        
        if(colClass.isAssignableFrom(IOISchema.class)) {
	        // Swapping the chooser on the shared editor also clears its previous selection before
	        // editing starts.
	        SchemaChooser chooser = RepositoryManager.getSchemaChooser(Designer.getDesigner());
	        schemaEditor.setSchemaChooser(chooser);
	        return schemaEditor;
        
        } else if (colClass.isAssignableFrom(JoinEditor.class)){
            SchemaChooser chooser = RepositoryManager.getContentChooser(Designer.getDesigner(),"join");
	        schemaEditor.setSchemaChooser(chooser);
	        return schemaEditor;
	        
        } else if (colClass.isAssignableFrom(ScreenMapTypeImpl.class)){
            SchemaChooser chooser = RepositoryManager.getContentChooser(Designer.getDesigner(),"screenmap");
	        schemaEditor.setSchemaChooser(chooser);
	        return schemaEditor;
	
        } else if (colClass.isAssignableFrom(ConnectionTypeImpl.class)){
            SchemaChooser chooser = RepositoryManager.getContentChooser(Designer.getDesigner(),"dbconnection");
	        schemaEditor.setSchemaChooser(chooser);
	        return schemaEditor;
	        
	    } else if (colClass.isAssignableFrom(Transformer.class)) {
			return fileTransformerEditor;
	    } else if (colClass.isAssignableFrom(Transformer.class)) {
			return fileTransformerEditor;
	    } else if (colClass.isAssignableFrom(Serializer.class)) {
			return serializerEditor;
		} else if (colClass.isAssignableFrom(JComboBox.class)) {
			// A new editor is built on every call, so the items always reflect the model's current
			// values for that column.
			String[] items = ((ExtSchemaTableModel)getModel()).getComboBoxValue(column);
			ComboBoxEditor cbEditor = new ComboBoxEditor(items);
			return cbEditor;
		} else {
	        return super.getCellEditor(row, column);
	    }
	}



/*-----------------------------------------------------------------------------------------*
 *	inner classes
 *-----------------------------------------------------------------------------------------*/
	
	class SchemaColumnEditor extends DefaultCellEditor {
		/**
		 * Shared across all schema-like columns; getCellEditor replaces the chooser before each
		 * edit.
		 */
		SchemaChooser schemaChooser	= null;
		IOISchema selectedSchema	= null;
		
		public SchemaColumnEditor(SchemaChooser schemaChooser) {
			// DefaultCellEditor needs a component for its constructor. The editor component is
			// then replaced by a label, and the editor's value comes from selectedSchema instead
			// of the checkbox.
			super(new JCheckBox());
			this.schemaChooser = schemaChooser;
			editorComponent = new JLabel();
			editorComponent.addMouseListener(new MouseListener() {
				// Uses the chooser overload that takes the current schema when one is set. A
				// chooser exception is logged, and editing still stops, so the table stores
				// whatever selectedSchema holds at that point.
				public void mouseClicked(MouseEvent e) {
					try {
						if(selectedSchema != null) {
							selectedSchema =SchemaColumnEditor.this.schemaChooser.choose(selectedSchema);
						}
						else {
							selectedSchema = SchemaColumnEditor.this.schemaChooser.choose();
						}
					}catch(Exception ex) {
					    logger.error(ex);
					}
					fireEditingStopped();
				}
				public void mouseEntered(MouseEvent e) {}
				public void mouseExited(MouseEvent e) {}
				public void mousePressed(MouseEvent e) {}
				public void mouseReleased(MouseEvent e) {}
			});
			// One click starts editing, so the same click both opens the label and reaches the
			// chooser listener.
			this.setClickCountToStart(1);
		}
		
		protected void fireEditingStopped() {
			super.fireEditingStopped();
		}

		public Object getCellEditorValue() {
			return selectedSchema;
		}
		
		/**
		 * A null value clears both the selection and the label. A value that is not an IOISchema
		 * is wrapped in a SchemaImpl built from its string form.
		 */
		public Component getTableCellEditorComponent(JTable table,Object value, boolean isSelected, int row,	int column) {
			if (value == null) {
				selectedSchema = null;
				((JLabel)editorComponent).setText("");
			}
			else {
				if(value instanceof IOISchema) {
					selectedSchema = (IOISchema)value;
				    ((JLabel)editorComponent).setText(selectedSchema.getId());
				}else {
					selectedSchema = new SchemaImpl(value.toString());
				    ((JLabel)editorComponent).setText(value.toString());
				}
			}
			return editorComponent;
		}

		public void setSchemaChooser(SchemaChooser chooser) {
			this.schemaChooser = chooser;
			selectedSchema = null;
		}

	}
	
	class SchemaRenderer extends JLabel implements TableCellRenderer {
	    public SchemaRenderer() {
	    }
		/**
		 * Any non-null cell value must be an IOISchema, or the cast throws ClassCastException. The
		 * label shows its id.
		 */
		public  Component getTableCellRendererComponent(JTable table, Object schema, boolean isSelected, boolean hasFocus, int row, int column) {
			if(schema == null) setText("");
			else setText(((IOISchema)schema).getId());
			return this;
		}
	}
	
    class ComboBoxRenderer extends JLabel implements	TableCellRenderer {
        public ComboBoxRenderer() {
        }

        /**
         * Copies the table's selection or normal colours. A non-null value must be a String.
         */
        public  Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            if (value == null)
                setText( "");
            else
                setText((String) value);

            return this;
        }
    }

    class ComboBoxEditor extends DefaultCellEditor {
    	/**
    	 * Items are fixed when the editor is built.
    	 */
    	public ComboBoxEditor(String[] items) {
    		super(new JComboBox(items));
    	}
		/**
		 * Preselects the cell's current value. Because the combo box is not editable, a value
		 * missing from the list leaves the previous selection shown.
		 */
		public  Component getTableCellEditorComponent(
				JTable table, Object value, boolean isSelected, int row, int column) {
			((JComboBox)editorComponent).setSelectedItem(value);
			return editorComponent;
		}
    }

}
