/*
 * Presents one row of typed values, keyed by column name, on top of a list of ColumnInformation
 * entries. The column list fixes the column order and each column's type code. The parallel data
 * array holds the current values at the same indexes. Setters locate a column by name and type,
 * getters by name alone, and both read or write data at that index. The column list is shared, not
 * copied, so later changes to it are seen by lookups. The array, however, keeps the length it had
 * at construction.
 */
package com.quavotia.oneoone.transceiverx.parser;

import com.quavotia.oneoone.transceiverx.Record;
import com.quavotia.oneoone.transceiverx.TrxException;

import java.util.Vector;

public class RecordImpl implements Record {

	/**
	 * Column descriptors in column order, read only to find a column's index, name and type.
	 */
	Vector record = null;
	/**
	 * One value slot per column, at the same index as its descriptor. A null slot means the column
	 * has no value.
	 */
	Object[] data;

	public RecordImpl() {
	}

	/**
	 * Slots start from each descriptor's value; a column whose value is null keeps a null slot.
	 */
	public RecordImpl(Vector record) {
		this.record = record;
		data = new Object[record.size()];
		for (int i = 0; i < record.size(); i++) {
			ColumnInformation info = (ColumnInformation) record.get(i);
			if (info.getValue() != null)
				data[i] = info.getValue();
		}
	}

	/**
	 * Finds the first column whose name and type code both match, then stores the value. For
	 * example, setInt("age", 5) succeeds only if "age" is declared with type 3; a missing name or
	 * a different type throws TrxException(21).
	 */
	private void setColumn(String colName, short type, Object value)
			throws TrxException {
		int i;
		ColumnInformation item;
		int size = record.size();

		for (i = 0; i < size; i++) {
			item = (ColumnInformation) record.get(i);
			// The == test matches two null names and the same String instance; equals covers names
			// that are equal in content.
			if ((item.getName() == colName || (item.getName() != null && item.getName().equals(colName)))
					&& item.getType() == type)
				break;
		}
		if (i == size) {
			throw new TrxException(21);
		} else {
			data[i] = value;
		}
	}

	private ColumnInformation getColumn(String colName) throws TrxException {
		int i;
		ColumnInformation item = null;
		int size = record.size();
		for (i = 0; i < size; i++) {
			item = (ColumnInformation) record.get(i);
			if (item.getName().equals(colName))
				break;
		}
		if (i == size) {
			throw new TrxException(21);
		} else {
			return item;
		}

	}

	/**
	 * Matches by name only, with the same null handling as setColumn. With duplicate names, the
	 * first index is returned.
	 */
	private int getColumnIndex(String colName) throws TrxException {
		int i;
		ColumnInformation item;
		int size = record.size();
		for (i = 0; i < size; i++) {
			item = (ColumnInformation) record.get(i);
			if (item.getName() == colName || (item.getName() != null && item.getName().equals(colName)))
				break;
		}
		if (i == size) {
			throw new TrxException(21);
		} else {
			return i;
		}

	}

	public void setByte(String colName, byte value) throws TrxException {
		// Each setter passes a fixed type code: byte 0, char 1, short 2, int 3, long 4, float 5,
		// double 6, String 7, byte[] 8.
		setColumn(colName, (short) 0, new Byte(value));
	}

	public void setChar(String colName, char value) throws TrxException {
		setColumn(colName, (short) 1, new Character(value));

	}

	public void setShort(String colName, short value) throws TrxException {
		setColumn(colName, (short) 2, new Short(value));

	}

	public void setInt(String colName, int value) throws TrxException {
		setColumn(colName, (short) 3, new Integer(value));

	}

	public void setLong(String colName, long value) throws TrxException {
		setColumn(colName, (short) 4, new Long(value));

	}

	public void setFloat(String colName, float value) throws TrxException {
		setColumn(colName, (short) 5, new Float(value));

	}

	public void setDouble(String colName, double value) throws TrxException {
		setColumn(colName, (short) 6, new Double(value));

	}

	public void setString(String colName, String value) throws TrxException {
		setColumn(colName, (short) 7, value);

	}

	public void setBytes(String colName, byte[] value) throws TrxException {
		setColumn(colName, (short) 8, value);

	}

	/**
	 * An unset slot throws TrxException(26). A slot holding a different wrapper type, such as an
	 * Integer read here, fails the cast with ClassCastException.
	 */
	public byte getByte(String colName) throws TrxException {
		int i = this.getColumnIndex(colName);
		Byte value = (Byte) data[i];
		if (value == null)
			throw new TrxException(26);
		return value.byteValue();
	}

	public char getChar(String colName) throws TrxException {
		int i = this.getColumnIndex(colName);
		Character value = (Character) data[i];
		if (value == null)
			throw new TrxException(26);
		return value.charValue();
	}

	public short getShort(String colName) throws TrxException {
		int i = this.getColumnIndex(colName);
		Short value = (Short) data[i];
		if (value == null)
			throw new TrxException(26);
		return value.shortValue();
	}

	public int getInt(String colName) throws TrxException {
		int i = this.getColumnIndex(colName);
		Integer value = (Integer) data[i];
		if (value == null)
			throw new TrxException(26);
		return value.intValue();
	}

	public long getLong(String colName) throws TrxException {
		int i = this.getColumnIndex(colName);
		Long value = (Long) data[i];
		if (value == null)
			throw new TrxException(26);
		return value.longValue();
	}

	public float getFloat(String colName) throws TrxException {
		int i = this.getColumnIndex(colName);
		Float value = (Float) data[i];
		if (value == null)
			throw new TrxException(26);
		return value.floatValue();
	}

	public double getDouble(String colName) throws TrxException {
		int i = this.getColumnIndex(colName);
		Double value = (Double) data[i];
		if (value == null)
			throw new TrxException(26);
		return value.doubleValue();
	}

	/**
	 * Unlike the primitive getters, an unset slot returns null here instead of throwing.
	 */
	public String getString(String colName) throws TrxException {
		int i = this.getColumnIndex(colName);
		return (String) data[i];
	}

	public byte[] getBytes(String colName) throws TrxException {
		int i = this.getColumnIndex(colName);
		return (byte[]) data[i];
	}

	/**
	 * Reads a slot by position with no name lookup. An index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Object getObject(int i) {
		return data[i];
	}

	/**
	 * Only indexes at or past the end are turned into TrxException(21). A negative index reaches
	 * Vector.get and throws there.
	 */
	public String getColumn(int i) throws TrxException {
		int size = this.record.size();
		if (i >= size)
			throw new TrxException(21);
		ColumnInformation column = (ColumnInformation) this.record.get(i);
		return column.getName();
	}

}
