package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.workflow.VariableHolder;

import java.util.Hashtable;

import javax.swing.table.DefaultTableModel;

/**
 * This is a Singleton class which is to be used with a JTable to represent
 * the VariableHolder.
 */
public class VariableTableModel extends DefaultTableModel {
    /**
     * Number of columns visible in the JTable for the VariableHolder
     */
    final int colCnt = 2;
    /**
     * Number of rows visible in the JTable for the VariableHolder
     */
    final int rowCnt = 40;
    /**
     * This is an two dimensional array which holds the data in the form
     * (propertyName,propertyValue) for the GUI to display.
     */
    protected String[][] m_properties = new String[rowCnt][colCnt];
    /*
     * The column header for the two columns.
     */
    protected String[] colHeader = {"Property","Value"};
    /*
     * Whether the passed bean is an VariableHolder
     */
    private boolean isVariableHolder;
    /*
     * A Hashtable that holds the keyName
     */
    private Hashtable keyName = new Hashtable();
    /*
     * reference to the bean being passed
     */
    private VariableHolder vbean;
    /*
     * This is a singleton class
     */
    private static VariableTableModel model = null;

    /**
     * Access method for accessing the only instance of the class.
     *
     * @return	The instance of the VariableTableModel
     */
    public static VariableTableModel getTableModel() {
        // Lazily creates the single shared model on first access.
        if ( model == null ) {
            model = new VariableTableModel();
        }
        return model;
    }

    /**
     * Constructor
     */
    private VariableTableModel() {
        // Every cell starts as an empty string, so the length() checks in setValueAt never meet
        // null.
        for ( int i = 0; i < rowCnt; i++ ) {
            m_properties[i][0] = "";
            m_properties[i][1] = "";
        }
    }

    /**
     * Sets the model data to a new bean that is selected in the component
     * container.
     */
    public void setModelData(Object bean) {

        // All rows and the name set are cleared before each load, so nothing from the previous
        // bean remains.
        for (int i = 0; i < rowCnt; i++ ) {
            m_properties[i][0] = "";
            m_properties[i][1] = "";
        }

        keyName.clear();

        // isVariableHolder set to false makes setValueAt ignore every edit until a VariableHolder
        // is loaded.
        if(!(bean instanceof VariableHolder)) {
    		isVariableHolder = false;
    		fireTableDataChanged();
    		return;
        }
        
        isVariableHolder = true;
        vbean = (VariableHolder)bean;

        if(vbean.getVariables() == null) {
            fireTableDataChanged();
            return;
    	}

    	Object[][] values = vbean.getVariables();
        
        if(values.length == 0) {
    		fireTableDataChanged();
    		return;
    	}
    	// Each pair is stored with toString. keyName records every name so that setValueAt can
    	// reject duplicate names.
    	for (int i = 0; values.length > i; i++){
            m_properties[i][0] = values[i][0].toString();
            m_properties[i][1] = values[i][1].toString();
    		keyName.put(m_properties[i][0],m_properties[i][0]);
    	}

    	fireTableDataChanged();

    }

    /* 
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() { 
        return colCnt; 
    }
    
    /* 
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int nCol) { 
        return nCol==0?"Property":"Value"; 
    }
    
    /* 
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() { 
        // The row count is always rowCnt, whatever was loaded. Blank rows serve as free slots for
        // new variables.
        return rowCnt; 
    }
    
    /* 
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int nRow, int nCol) { 
        return m_properties[nRow][nCol]; 
    }

    /* 
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int nRow, int nCol) {
        if(vbean instanceof VariableHolder) {
        	return true; 
        }
        else return false;
    }
    
    /*
     * This method is called to set the property key value pair from the model data 
     * as specified with row and column.
     * 
     * Scenario: (1) When the key does not exist in the model data and the new key to be 
     * inserted is a new key and was not in the model data.
     * 			 (2) When the key(previous) exist in the model data and below is the action list you need 
     * to do 
     *         	 (a) table set the key value with a different key.
     *         	 (b) table sets the value with a new value to the key. 
     *         	 (c) You blank the value.
     */
    public void setValueAt(Object val, int nRow, int nCol) {

        // Null input is treated as blank, and all input is trimmed.
        if ( !isVariableHolder ) return;

        if ( val == null ) val = "";

        String value = val.toString().trim();

        if ( nCol == 0 ) {
            if ( 0 != value.length() ) {
                // A name already used by any row is refused, including the row's own current name,
                // which keeps names unique.
                if (keyName.containsKey(value)) {
    	            return;
    	        }
	            
                // The bean only receives pairs where both name and value are non-empty. Renaming a
                // complete pair deletes it under the old name and re-adds it under the new one.
                if ( 0 != m_properties[nRow][0].length() ) {
                    if( 0 != m_properties[nRow][1].length() ) {
                    	Object key1[] = {m_properties[nRow][0]};
                    	Object value1[] = {m_properties[nRow][1]};
                    	
	                    vbean.deleteVariables(key1,value1);
	                    
	                    keyName.remove(m_properties[nRow][0]);
                        keyName.put(value,value);
                        
                        // key1 is reused with the unchanged value1, so the stored value carries
                        // over to the new name.
                        key1[0] = value;
						
						vbean.setVariables(key1,value1);
	                    
						m_properties[nRow][0] = value;
	                    return;
                    }
                    else {
                        // With no value yet, the bean holds nothing for this row, so only the
                        // table and the name set change.
                        keyName.remove(m_properties[nRow][0]);
                        keyName.put(value,value);
                        m_properties[nRow][0] = value;
                        return;
                    }
                }
                else {
                    keyName.put(value,value);
                    m_properties[nRow][0] = value;
                    // The value was entered before the name. The pair is now complete, so it is
                    // pushed to the bean.
                    if( 0 != m_properties[nRow][1].length() ) {
                    	Object key1[] = {value};
                    	Object value1[] = {m_properties[nRow][1]};
						
						vbean.setVariables(key1,value1);
                    }
                }
            }
            else {
                if (keyName.containsKey(m_properties[nRow][0])) {
                    keyName.remove(m_properties[nRow][0]);
                    if ( 0 != m_properties[nRow][1].length() ) {
                    	Object key1[] = {m_properties[nRow][0]};
                    	Object value1[] = {m_properties[nRow][1]};
                    	
						vbean.deleteVariables(key1,value1);
						
						// This call must come before the name is blanked. While the name is still
						// set, the nested call takes the value branch and clears the value cell.
						setValueAt("", nRow, 1);
                    }
                    m_properties[nRow][0] = value;
                    return;
                }
            }
        }
        else {
            if ( 0 != m_properties[nRow][0].length() ) {
                if ( 0 != m_properties[nRow][1].length()) {
                	Object key[] = {m_properties[nRow][0]};
                	Object oldValue[] = {m_properties[nRow][1]};
                	
                    // The old pair is removed first. A blank new value leaves it removed, so
                    // clearing a value deletes the variable.
                    vbean.deleteVariables(key,oldValue);

                    m_properties[nRow][nCol] = value;
                    if(value.length() != 0) {
                    	String newValue[] = {value};
                    	
                    	vbean.setVariables(key,newValue);
                    }
                    return;
                }
                else {
                    // This is the first value for an existing name, so the pair is stored in the
                    // bean.
                    m_properties[nRow][nCol] = value;
                    
                    Object key[] = {m_properties[nRow][0]};
                    Object val1[] = {m_properties[nRow][1]};
                    
                    if(value.length() != 0) vbean.setVariables(key,val1);
                    return;
                }
            }

            // Without a name the value lives only in the table until a name is typed.
            m_properties[nRow][nCol] = value;
        }
    }
    
    /*
     * This is to return the keyvalue pairs as in the model data.
     */ 
    public Object[][] getKeys() {
        // Collects only rows where both cells are non-empty, in row order, and trims the result to
        // size. For example, if only rows 0 and 3 are complete, the result is a 2x2 array.
        Object obj[][] = new Object[rowCnt][2];
        int i = 0;
        int totCnt = 0;
        for (; rowCnt > i; i++) {
            if ( null != m_properties[i][0] && 
            		null != m_properties[i][1] && 
            				(0 != m_properties[i][0].length() && 0 != m_properties[i][1].length())) {                
            	obj[totCnt][0] = m_properties[i][0];
            	obj[totCnt][1] = m_properties[i][1];
                totCnt++;
            }
        }

        Object keys[][] = new Object[totCnt][2];
        for ( i = 0; totCnt > i; i++) {
        	keys[i][0] = obj[i][0];
        	keys[i][1] = obj[i][1];
        }

        return keys;
    }
}
