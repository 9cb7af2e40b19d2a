/*
 * Table model that mirrors the GlobalVariables properties in a fixed grid of ROWS key/value rows,
 * with unused rows held as empty strings. updateTableModel copies every property into the grid
 * from row 0, and setValueAt writes edits through to GlobalVariables, so the grid and the
 * properties stay in step. The single instance comes from getTableModel.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.workflow.GlobalVariables;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.table.DefaultTableModel;

/**
 * Table 형태로 글로벌 변수를 설정하는 기능을 담당하는 클래스
 */
public class GlobalVarTableModel extends DefaultTableModel {

    /**
     * Table view 에 표시할 row 의 개수
     */
    public static final int ROWS = 400;
    public static final int COLUMNS = 2;
    public static final String[] HEADER_NAME = { "GlobalProperty", "GlobalValue" };
    private static GlobalVarTableModel mGlobalVarModel = null;
    /**
     * No cell holds null once the constructor has run, because resetTableModel and
     * updateTableModel write a string into every cell.
     */
    private String[][] mProperties = new String[ROWS][COLUMNS];

    public static GlobalVarTableModel getTableModel() {
        if (mGlobalVarModel == null) {
            mGlobalVarModel = new GlobalVarTableModel();
        }
        return mGlobalVarModel;
    }
    
    /*
     * Model Instance가 하나이기때문에 
     * Programatically representation of a table(not database) 이므로 
     * Singleton Pattern
     */
    private GlobalVarTableModel() { 
        super();
        resetTableModel();
    }
    
    /**
     * Returns the last row whose key equals propKey, or -1. Keys in use are distinct, so only an
     * empty propKey can match more than one row.
     */
    private int findUpdatedTableRow( String propKey ){
        int matchedRow = -1;
        for( int i=0; i<mProperties.length; i++ ){
            if( mProperties[i][0].equals(propKey) ){
                matchedRow = i;                              
            }
        }
        return matchedRow;
    }

    /**
     * GlobalVariables 객체를 이용해 table model 을 변경한다.
     */
    public void updateTableModel() {
        Hashtable props = GlobalVariables.getInstance().getProperties();
        Enumeration keyEnum = props.keys(); 

        int modelRowCount = 0;
        // Rows are filled from 0 in enumeration order, so a property's row can change between
        // refreshes; the grid has room for ROWS entries.
        while( keyEnum.hasMoreElements() ){
            String key = (String)keyEnum.nextElement();        
            mProperties[modelRowCount][0] = key;
            mProperties[modelRowCount++][1] = props.get(key) == null ? "" : props.get(key).toString();
        }
        
        // Clears rows left over from an earlier refresh that held more properties.
        for( int i = modelRowCount; i<ROWS; i++ ){
            mProperties[i][0] = "";
            mProperties[i][1]= "";
        }
        
        fireTableDataChanged();
    }

    public void resetTableModel() {
        for( int i = 0; i<ROWS; i++ ){
            mProperties[i][0] = "";
            mProperties[i][1]= "";
        }
        fireTableDataChanged();
    }
    
    /**
     * Sets the value in the row showing key, and does nothing when no row shows it.
     */
    public void setValueAt(String key, String value) {
        int row = findUpdatedTableRow( key );
        if( row != -1 ) setValueAt(value, row, 1);
    }
    
    public void setValueAt(Object value, int row, int col) {
        if( value == null ) return;
        // Column 0 edits the key. Clearing it removes the old property and rebuilds the grid, so
        // later rows shift up. A key that already exists is rejected without change. Otherwise the
        // old key and its value are removed, and the new key is stored with an empty value; for
        // example, renaming row 3 from "a"/"1" to "b" leaves property b="" and no a.
        if( col == 0 ){
            if( value.toString().equals("") ){
                String previousKey = mProperties[row][col];
                GlobalVariables.getInstance().remove(previousKey);
                updateTableModel();
            }else{
                if( GlobalVariables.getInstance().getProperties().containsKey(value.toString()) ){
                    return;                 
                }
                String previousKey = mProperties[row][col];
                if( GlobalVariables.getInstance().getProperties().containsKey(previousKey) ){
                    GlobalVariables.getInstance().remove(previousKey);
                }
                GlobalVariables.getInstance().put(value.toString(), "");
                mProperties[row][col] = value.toString();
                mProperties[row][1] = "";
            }   
        }else if( col == 1 ){
            // A column 1 value is kept only when the row already has a key; on an empty row it is
            // dropped.
            String rowKey =null; 
            if( mProperties[row][0] != null && !mProperties[row][0].equals("") ){
                rowKey = mProperties[row][0];
            }
            if( rowKey != null ){
                mProperties[row][col] = value.toString();
                GlobalVariables.getInstance().put(rowKey, value.toString());
            }           
        }
        fireTableDataChanged();
    }

    public Object getValueAt(int row, int col) {
        return mProperties[row][col];
    }
    
    public int getColumnCount() {
        return COLUMNS;
    }

    /**
     * Always ROWS, so empty rows are shown too, and isCellEditable lets every cell be edited.
     */
    public int getRowCount() {
        return ROWS;
    }

    public String getColumnName(int nCol) {
        return HEADER_NAME[nCol];
    }
    
    public boolean isCellEditable(int nRow, int nCol) {
        return true;
    }
}
