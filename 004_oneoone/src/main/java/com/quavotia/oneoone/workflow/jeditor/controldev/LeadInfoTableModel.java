/*
 * Single-column table model titled Direction, in which every cell is editable, backed by a Vector
 * holding one value per row. Rows are appended as empty strings and removed only from the end, and
 * each change fires the matching table event.
 */
package com.quavotia.oneoone.workflow.jeditor.controldev;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LeadInfoTableModel extends AbstractTableModel {

    Vector data = new Vector();

    public int getColumnCount(){
        return 1;
    }

    public Object getValueAt(int rowIndex,int columnIndex){
        return data.get(rowIndex);
    }
    public void setValueAt(Object aValue,int rowIndex,int columnIndex){
        data.remove(rowIndex);
        data.insertElementAt(aValue,rowIndex);
    }


    public int getRowCount(){
        return data.size();
    }


    public void addNewRow() {
        data.add("");
        fireTableRowsInserted(data.size()-1, data.size()-1);
    }

    public void deleteRow() {
        if (data.size() >0) {
            data.remove(data.size()-1);
            // After the removal, the size equals the removed index: with three rows, row 2 is
            // removed and the event reports row 2.
            fireTableRowsDeleted(data.size(),data.size());
        }
    }
    public String getColumnName(int col){
        return "Direction";
    }

    public boolean isCellEditable(int row,int col){
       return true;
    }

}
