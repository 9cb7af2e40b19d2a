package com.quavotia.oneoone.workflow.designer.property;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Base of the property table's cell editors. A property editor hands one back from
 * getCustomEditor (hence a Component), and PropertyTableModel installs it as the row's
 * TableCellEditor. A subclass sets editorComponent, the widget shown in the cell, and delegate,
 * which moves the value between the widget and the table.
 */
public class PropertyCellEditor extends Component implements TableCellEditor {

	protected Logger logger = LogManager.getLogger(getClass());

	protected EventListenerList listenerList = new EventListenerList();

	protected transient ChangeEvent changeEvent = null;

	/** The widget shown in the cell while editing. */
	protected Component editorComponent;

	/** Moves the value between the table and editorComponent. */
	protected EditorDelegate delegate;

	/** Number of clicks that start an edit. */
	protected int clickCountToStart = 1;

	public PropertyCellEditor() {
		super();
	}

	public Component getComponent() {
		return editorComponent;
	}

	public Object getCellEditorValue() {
		return delegate.getCellEditorValue();
	}

	public boolean isCellEditable(EventObject anEvent) {
		return delegate.isCellEditable(anEvent);
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return delegate.shouldSelectCell(anEvent);
	}

	public boolean stopCellEditing() {
		return delegate.stopCellEditing();
	}

	public void cancelCellEditing() {
		delegate.cancelCellEditing();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		delegate.setValue(value);
		return editorComponent;
	}

	public void addCellEditorListener(CellEditorListener l) {
		listenerList.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listenerList.remove(CellEditorListener.class, l);
	}

	public CellEditorListener[] getCellEditorListeners() {
		return listenerList.getListeners(CellEditorListener.class);
	}

	/** Tells the table that editing stopped; the table then reads getCellEditorValue. */
	protected void fireEditingStopped() {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellEditorListener.class) {
				if (changeEvent == null)
					changeEvent = new ChangeEvent(this);
				((CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
			}
		}
	}

	/** Tells the table that editing was cancelled; the cell keeps its old value. */
	protected void fireEditingCanceled() {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellEditorListener.class) {
				if (changeEvent == null)
					changeEvent = new ChangeEvent(this);
				((CellEditorListener) listeners[i + 1]).editingCanceled(changeEvent);
			}
		}
	}

	/**
	 * Moves the value between the table and the editor widget. It also listens to the widget, so
	 * an action (Enter, a chosen item) ends the edit.
	 */
	protected class EditorDelegate implements ActionListener, ItemListener, java.io.Serializable {

		protected Object value;

		public Object getCellEditorValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public boolean isCellEditable(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
			}
			return true;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}

		public boolean startCellEditing(EventObject anEvent) {
			return true;
		}

		public boolean stopCellEditing() {
			fireEditingStopped();
			return true;
		}

		public void cancelCellEditing() {
			fireEditingCanceled();
		}

		public void actionPerformed(ActionEvent e) {
			PropertyCellEditor.this.stopCellEditing();
		}

		public void itemStateChanged(ItemEvent e) {
			PropertyCellEditor.this.stopCellEditing();
		}
	}
}
