/*
 * A single table row whose values are set and read by column name, with a typed pair of methods
 * for each column type. The index-based accessors allow a row to be walked without knowing its
 * column names. Every method can fail with TrxException.
 */
package com.quavotia.oneoone.transceiverx;

public interface Record
{
	/**
	 * There are nine setter types, matching the nine type codes BYTE through BYTES declared in
	 * TableTransformer.
	 */
	public void setByte(String column, byte value) throws TrxException;
	public void setChar(String column, char value) throws TrxException;
	public void setShort(String column, short value) throws TrxException;
	public void setInt(String column, int value) throws TrxException;
	public void setLong(String column, long value) throws TrxException;
	public void setFloat(String column, float value) throws TrxException;
	public void setDouble(String column, double value) throws TrxException;
	public void setString(String column, String value) throws TrxException;
	public void setBytes(String column, byte[] value) throws TrxException;

	public byte getByte(String column) throws TrxException;
	public char getChar(String column) throws TrxException;
	public short getShort(String column) throws TrxException;
	public int getInt(String column) throws TrxException;
	public long getLong(String column) throws TrxException;
	public float getFloat(String column) throws TrxException;
	public double getDouble(String column) throws TrxException;
	public String getString(String column) throws TrxException;
	public byte[] getBytes(String column) throws TrxException;

	/**
	 * getColumn(idx) and getObject(idx) give the name and value at the same position, which lets a
	 * caller iterate over a record.
	 */
	public Object getObject(int idx) throws TrxException;
	public String getColumn(int idx) throws TrxException;
}
