/*
 * Holds one table row as values in an Object array that runs parallel to a Vector of
 * ColumnInformation, where slot i belongs to column i. Typed setters box the value and store it in
 * the first column whose name and declared type both match. Typed getters find the first column by
 * name alone and cast the stored object back. An unknown column raises TrxException with
 * INVALID_RECORD_COLUMN.
 */
package com.quavotia.oneoone.transceiverx.parser;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Record;
import com.quavotia.oneoone.transceiverx.TableTransformer;
import com.quavotia.oneoone.transceiverx.TrxException;

import java.util.Vector;

public class RecordImpl implements Record {
	/**
	 * Column descriptors in row order; data[i] holds the value for record.get(i), so the two must
	 * keep the same length and order.
	 */
	Vector record = null; //컬럼 정보가 들어감

	Object data[];
	
	public RecordImpl() {
		
	}
	
	/**
	 * Seeds each slot from the column's own value; a column whose value is null leaves its slot
	 * null, which the primitive getters later report as NOT_EXIST_COLUMN_VALUE.
	 */
	public RecordImpl(Vector rec) {
		record = rec;
		data = new Object[record.size()];

		for (int i = 0; i < record.size(); i++) {
			ColumnInformation info = (ColumnInformation) record.get(i);
			if(info.getValue()!=null){
				data[i] = info.getValue();
			}
		}
	}
	
	//쓸 때
	private void setColumn(String colName, short type, Object value) throws TrxException {
		int size = record.size();
		for (int i=0; i<size; i++) {
			ColumnInformation item = (ColumnInformation)(record.get(i));
			if ( item.getName().equals(colName) && item.getType() == type) {
				data[i] = value;
				return;
			}
		}
		throw new TrxException(ErrorCode.INVALID_RECORD_COLUMN);
	}
	
	//읽을 때
	private ColumnInformation getColumn(String colName) throws TrxException {
		int size = record.size();
		for (int i=0; i<size; i++) {
			ColumnInformation item = (ColumnInformation)(record.get(i));			
			if ( item.getName().equals(colName)  ) {
				return item;
			}
		}
		throw new TrxException(ErrorCode.INVALID_RECORD_COLUMN);
	}
	
	//읽을 때
	private int getColumnIndex(String colName) throws TrxException {
		int size = record.size();
		for (int i=0; i<size; i++) {
			ColumnInformation item = (ColumnInformation)(record.get(i));			
			if ( item.getName().equals(colName)  ) {
				return i;
			}
		}
		throw new TrxException(ErrorCode.INVALID_RECORD_COLUMN);
	}

	public void setByte (String colName, byte value) throws TrxException { setColumn(colName, TableTransformer.BYTE, new Byte(value)); }
	public void setChar (String colName, char value) throws TrxException { setColumn(colName, TableTransformer.CHAR, new Character(value)); }
	public void setShort(String colName, short value) throws TrxException { setColumn(colName, TableTransformer.SHORT, new Short(value)); }
	public void setInt   (String colName, int value) throws TrxException  { setColumn(colName, TableTransformer.INT, new Integer(value)); }
	public void setLong  (String colName, long value) throws TrxException { setColumn(colName, TableTransformer.LONG, new Long(value)); }
	public void setFloat (String colName, float value) throws TrxException { setColumn(colName, TableTransformer.FLOAT, new Float(value)); }
	public void setDouble(String colName, double value) throws TrxException { setColumn(colName, TableTransformer.DOUBLE, new Double(value)); }
	public void setString(String colName, String value) throws TrxException { setColumn(colName, TableTransformer.STRING, value); }
	public void setBytes(String colName, byte[] value) throws TrxException { setColumn(colName, TableTransformer.BYTES, value); }
	
	/**
	 * Casts the stored object to the getter's wrapper type. An unset slot throws
	 * NOT_EXIST_COLUMN_VALUE, while a slot holding another wrapper type throws ClassCastException;
	 * the same holds for each primitive getter below.
	 */
	public byte getByte(String colName) throws TrxException {
		int i = getColumnIndex(colName);
		Byte value = (Byte)data[i];
		if(value==null)throw new TrxException(ErrorCode.NOT_EXIST_COLUMN_VALUE);
		return value.byteValue();
	}
	public char getChar(String colName) throws TrxException {
		int i = getColumnIndex(colName);
		Character value = (Character)data[i];
		if(value==null)throw new TrxException(ErrorCode.NOT_EXIST_COLUMN_VALUE);
		return value.charValue();
	}
	public short getShort(String colName) throws TrxException {
		int i = getColumnIndex(colName);
		Short value = (Short)data[i];
		if(value==null)throw new TrxException(ErrorCode.NOT_EXIST_COLUMN_VALUE);
		return value.shortValue();
	}
	public int getInt(String colName) throws TrxException {
		int i = getColumnIndex(colName);
		Integer value = (Integer)data[i];
		if(value==null)throw new TrxException(ErrorCode.NOT_EXIST_COLUMN_VALUE);
		return value.intValue();
	}
	public long getLong(String colName) throws TrxException {
		int i = getColumnIndex(colName);
		Long value = (Long)data[i];
		if(value==null)throw new TrxException(ErrorCode.NOT_EXIST_COLUMN_VALUE);
		return value.longValue();
	}
	public float getFloat(String colName) throws TrxException {
		int i = getColumnIndex(colName);
		Float value = (Float)data[i];
		if(value==null)throw new TrxException(ErrorCode.NOT_EXIST_COLUMN_VALUE);
		return value.floatValue();
	}
	public double getDouble(String colName) throws TrxException {
		int i = getColumnIndex(colName);
		Double value = (Double)data[i];
		if(value==null)throw new TrxException(ErrorCode.NOT_EXIST_COLUMN_VALUE);
		return value.doubleValue();
	}
	/**
	 * Unlike the primitive getters, an unset slot here returns null instead of throwing; getBytes
	 * behaves the same way.
	 */
	public String getString(String colName) throws TrxException {
		int i = getColumnIndex(colName);
		String value =  (String)data[i];
		return value;
	}
	public byte[] getBytes(String colName) throws TrxException {
		int i = getColumnIndex(colName);
		byte[] value = (byte[])data[i];
		return value;
		
	}

	/**
	 * Reads the slot directly with no name lookup or range check, so an index outside 0..size-1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public Object getObject(int i) {
		return data[i];
	}
	
	/**
	 * Only the upper bound is checked here; a negative index reaches Vector.get, which throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getColumn(int index) throws TrxException {
		int size = record.size();
		if (index>=size) throw new TrxException(ErrorCode.INVALID_RECORD_COLUMN);
		return ((ColumnInformation)(record.get(index))).getName();
	}
}
