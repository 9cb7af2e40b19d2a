package com.quavotia.oneoone.document.message.tn3270;

/**
 * A field on a TN3270 screen, located by its zero-based buffer position; row and column are
 * derived from that position.
 */
public class TN3270Field {
	static public final int TYPE_CHAR = 1;
	static public final int TYPE_NUMERIC = 2;
	/**
	 * Indexed directly by dataType: TYPE_CHAR gives "char", TYPE_NUMERIC gives "decimal", slot 0
	 * is null, and any other value throws ArrayIndexOutOfBoundsException.
	 */
	static final String[] dataTypeName = { null, "char", "decimal" };
	
	String name;
	int dataType;
	int length;
	int decimalDigit;
	boolean nullable;
	/**
	 * New fields start out selected.
	 */
	boolean isSelected = true;
	int position;
	String description;
	
	public TN3270Field(String _name, int _dataType, int _length, int _decimalDigit,
			boolean _nullable, int _position, String _description) {
		name = _name;
		dataType = _dataType;
		length = _length;
		decimalDigit = _decimalDigit;
		nullable = _nullable;
		position = _position;
		description = _description;
	}
	
	/**
	 * Row and Column are both derived from the single position value.
	 */
	static final String[] propertyNames = { "Field Name", "Field Type", "Size", "Dec Digit", "Nullable", "Row", "Column", "Description"};
	public static String[] getPropertyNames() {
		return propertyNames; 
	}
	/**
	 * <p>Description: returns decimal digit  
	 * @return decimal digit
	 */
	public int getDecimalDigit() {
		return decimalDigit;
	}

	/**
	 * <p>Description: returns field name
	 * @return field name
	 */
	public String getName() {
		return name;
	}

	/**
	 * <p>Description: returns nullable flag
	 * @return true -- nullable
	 * 		   false -- not nullable
	 */
	public boolean isNullable() {
		return nullable;
	}

	/**
	 * <p>Description: returns length
	 * @return length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * <p>Description: returns data type
	 * @return data type
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * <p>Description: sets decimal digit
	 * @param _decimalDigit decimal digit
	 */
	public void setDecimalDigit(int _decimalDigit) {
		decimalDigit = _decimalDigit;
	}

	/**
	 * <p>Description: sets field name
	 * @param name field name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * <p>Description: sets nullable flag  
	 * @param _nullable nullable flag 
	 * 		   true -- nullable
	 * 		   false -- not nullable 
	 */
	public void setNullable(boolean _nullable) {
		nullable = _nullable;
	}

	/**
	 * <p>Description: sets length
	 * @param _length length
	 */
	public void setLength(int _length) {
		length = _length;
	}

	/**
	 * <p>Description: set data type
	 * @param _dataType data type
	 */
	public void setDataType(int _dataType) {
		this.dataType = _dataType;
	}

	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean _selected) {
		isSelected = _selected;
	}

	public String getDataTypeName() {
		return dataTypeName[dataType];
	}
	
	public int getRow() {
		// Rows are 80 columns wide and one-based, so position 85 gives row 2.
		return (position/80)+1;
	}
	
	public int getColumn() {
		// Columns are one-based, so position 85 gives column 6 and position 79 gives column 80.
		return (position%80)+1;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setPosition(int _position) {
		position = _position;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String _description) {
		description = _description;
	}
}
