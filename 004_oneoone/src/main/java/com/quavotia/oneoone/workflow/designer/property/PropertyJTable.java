/*
 * A JTable for the property sheet that lets the value column pick an editor and renderer per row
 * instead of per column. getPropertyJTable builds one shared instance with mouse listeners, single
 * selection and a focus listener that ends or keeps cell editing when focus leaves. Row editors
 * and renderers are filled by setDefaultEditor and setDefaultRenderer and emptied by
 * clearDefaultEditor. getCellEditor and getCellRenderer consult them before the class-based
 * defaults.
 */
package com.quavotia.oneoone.workflow.designer.property;

import com.quavotia.oneoone.workflow.designer.ScripterMouseListener;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class PropertyJTable
extends JTable
{
   /**
    * Keyed by row index in practice: getCellEditor and getCellRenderer look them up with the row
    * for column 1.
    */
   protected transient Hashtable defaultEditorsByColumnIndex = new Hashtable();
   protected transient Hashtable defaultRenderersByColumnIndex = new Hashtable();
   private static PropertyJTable propertyJTable;

   public static
   PropertyJTable getPropertyJTable()
   {
      // Created lazily on the first call; later calls return the same table, so these listeners
      // are attached once.
      if(propertyJTable == null) {
          propertyJTable = new PropertyJTable();
		       propertyJTable.addMouseListener(ScripterMouseListener.getMouseListener());
		       propertyJTable.addMouseMotionListener(ScripterMouseListener.getMouseListener());
          propertyJTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          propertyJTable.addFocusListener(new FocusListener(){
            public void focusLost(FocusEvent e) {
              PropertyJTable propertyTable = (PropertyJTable)e.getSource();
              int column = propertyTable.getSelectedColumn();
              int row = propertyTable.getSelectedRow();
              if ( column < 0 || row < 0 )
                return;
              if ( propertyTable.isCellEditable(row, column)) {
                TableCellEditor tableCellEditor = propertyTable.getCellEditor(row, column);
                // Focus moving to a text field leaves the edit open; when that text field in turn
                // loses focus, editing is restarted at cell (0,0) and then cancelled.
                if (e.getOppositeComponent() instanceof JTextField) {
                  JTextField jTextField = (JTextField)e.getOppositeComponent();
                  jTextField.addFocusListener(new FocusListener(){
                    public void focusLost(FocusEvent e){
                      propertyJTable.editCellAt(0,0);
                      propertyJTable.editingCanceled(null);
                    }
                    public void focusGained(FocusEvent e){
                    }
                  });
                } else if ( e.getOppositeComponent() instanceof JComboBox) {
                  // a combo box keeps the cell in editing state
                } else {
                  // Focus going anywhere else commits the pending edit.
                  tableCellEditor.stopCellEditing();
                }
              }
            }
            public void focusGained(FocusEvent e) {
            }
          });
      }
      return propertyJTable;
   }

   private
   PropertyJTable()
   {
     super();
     setBorder(new BevelBorder(BevelBorder.LOWERED));
   }

   public
   PropertyJTable(TableModel dm)
   {
      // JTable creates default column and selection models here; neither the shared listeners nor
      // the bevel border are applied.
      super(dm,null,null);
   }

   public void
   clearDefaultEditor()
   {
      // Clears the renderers as well, so one call resets both maps before a new bean is loaded.
      defaultEditorsByColumnIndex.clear();
      defaultRenderersByColumnIndex.clear();
   }

   public void
   setDefaultEditor(int index, TableCellEditor editor)
   {
      // A null editor removes the row's entry, so that row falls back to the class default.
      if (editor != null)
          defaultEditorsByColumnIndex.put(new Integer(index),editor);
      else
          defaultEditorsByColumnIndex.remove(new Integer(index));
   }

   public TableCellEditor
   getCellEditor(int row, int column)
   {
      TableColumn tableColumn = getColumnModel().getColumn(column);
      TableCellEditor editor = tableColumn.getCellEditor();
      // Order: the column's own editor, then the per-row editor for the value column, then the
      // default for the column class; for example row 3 of column 1 with no column editor uses the
      // editor stored under key 3.
      if (editor == null && column == 1) {
	editor = getDefaultEditor(row);
      }
      if (editor == null) {
          editor = getDefaultEditor(getColumnClass(column));
      }
      return editor;
   }

   public TableCellEditor getDefaultEditor(int row) {
      Object editor = defaultEditorsByColumnIndex.get(new Integer(row));
      if (editor != null) {
          return (TableCellEditor)editor;
      }
      return null;
   }

   public TableCellRenderer
   getDefaultRenderer(int row)
   {
      Object renderer = defaultRenderersByColumnIndex.get(new Integer(row));
      if(renderer != null) {
         return (TableCellRenderer)renderer;
      } else {
         return null;
      }
   }

   public void
   setDefaultRenderer(int index, TableCellRenderer renderer)
   {
      if (renderer != null) {
               defaultRenderersByColumnIndex.put(new Integer(index),renderer);
      } else {
               defaultRenderersByColumnIndex.remove(new Integer(index));
      }
   }

   public TableCellRenderer
   getCellRenderer(int row, int column)
   {
      TableColumn tableColumn = getColumnModel().getColumn(column);
      TableCellRenderer renderer = tableColumn.getCellRenderer();
      // Same lookup order as getCellEditor, applied to renderers.
      if (renderer == null && column == 1) {
         renderer = getDefaultRenderer(row);
      }
      if (renderer == null) {
         renderer = getDefaultRenderer(getColumnClass(column));
      }
      return renderer;
   }
}
