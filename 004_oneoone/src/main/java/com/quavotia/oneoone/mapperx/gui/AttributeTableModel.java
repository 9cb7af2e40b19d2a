package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.mapperx.model.LinkableMember;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The class <code>AttributeTableModel</code> defines the attributes table model 
 * of elements in schema tree or function in graph panel. Simple table model with
 * two columnns: name and value, with const value editable. Display common and inner
 * information of a single element.
 */

public class AttributeTableModel extends AbstractTableModel implements FocusListener{
    private LinkableMember _member;
    
    /** 
     * Table's column names.
     */
    private String[] _headers = {"Properties", "Values"};
    
    /**
     * Holds only ElementAttrData rows; setData casts each item, so any other type fails there.
     */
    private Vector _data; 				//vector of ElementAttrData
    
    public AttributeTableModel(){ 
        super();
        _data = new Vector();
    }
    
    /**
     * Set data for the table model. 
     */
    public void setData(Vector attrDatum) {
        // Rows are copied in, so the caller's vector isn't kept.
        _data.removeAllElements();
        
        for(int i = 0; i < attrDatum.size(); i++) {
            _data.add(i, (ElementAttrData)attrDatum.get(i));
        }
        
        fireTableDataChanged();
    }
    
    /**
     * @return Get row number.
     */
    public int getRowCount() {
        return _data.size();
    }
    
    /**
     * @return Get column number.
     */
    public int getColumnCount() {
        return _headers.length;
    }
    
    /**
     * Get column name by column index.
     */
    public String getColumnName(int col) {
        return _headers[col];
    }
    
    /**
     * Get value from the table by row and column index.
     */
    public Object getValueAt(int row, int col) {
        
        // A row out of range, or a column other than 0 and 1, reads as an empty string.
        if(row >= 0 && row < getRowCount()) {
            ElementAttrData datum = (ElementAttrData)_data.get(row);
            
            switch(col) {
            case 0:
                return datum.prop;
                
            case 1:
                return datum.value;
            }
        }
        
        return "";
    }
    
    /**
     * Specify only constant value of properties window for member or paramered function,
     * can be editable in(4,1) position, decide whether the attribute time is editable.
     */
    public boolean isCellEditable(int row, int column) {
        // Only row 4 of the value column is editable, so the Constant Value row is expected at
        // index 4.
        if(row == 4 && column == 1)
            return true;
        else
            return false;
    }
    
    /**
     * Set new value to the setting attributes table models.
     * in this case is constant of <code>LinkableMember</code>.
     */
    public void setValueAt(Object value, int row, int col) {
        if(value == null) return;
        
        // An edit applies only when it lands on the last row. The value then goes to the first row
        // whose property is "Constant Value", and to the member. With row 4 editable, this takes a
        // five-row table.
        if(row == _data.size() - 1 && col == 1) {
            for(int i = 0; i < _data.size(); i++) {
                ElementAttrData e_data = (ElementAttrData)_data.get(i);
                
                if(e_data.prop.equals("Constant Value")) {
                    e_data.value = value.toString();
                    
                    setConstant(value.toString());
                    
                    break;
                }
            }
        }
        
        // Fired even when no row was changed.
        fireTableDataChanged();
    }
    
    /**
     * Set member to be manipulated by <code>AttributeTableModel</code>.
     */
    public void setLinkableMember(LinkableMember member) {
        _member = member;
    }
    
    public void setConstant(String value) {
        if(_member == null) return;
        
        _member.setConstant(value);
    }
    
    public void focusLost(FocusEvent e) {
        // On focus loss, a leaf member's stored constant is written back over the displayed value.
        // Going through setValueAt also calls setConstant with that same value, and only when its
        // row is last.
        if(_member == null || !_member.isLeaf()) return;
        
        for(int i = 0; i < _data.size(); i++) {
            ElementAttrData e_data = (ElementAttrData)_data.get(i);
            
            if(e_data.prop.equals("Constant Value")) {
                setValueAt(_member.getConstant(), i, 1);
                break;
            }
        }
    }
    
    public void focusGained(FocusEvent e){
        
    }
}
