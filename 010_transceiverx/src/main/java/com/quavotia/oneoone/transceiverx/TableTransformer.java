/*
 * A table with typed columns. putColumn declares a column with one of the type codes below;
 * createRecord builds a row, and addRecord adds it. getBytes and parseData convert the table to
 * and from bytes. The description of ErrorCode.NOT_EXIST_RECORD ties that error to records that
 * were never added with addRecord.
 */
package com.quavotia.oneoone.transceiverx;

public interface TableTransformer {
	/** define types **/
	public final static short BYTE = (short) 0;
	public final static short CHAR = (short) 1;
	public final static short SHORT = (short) 2;
	public final static short INT = (short) 3;
	public final static short LONG = (short) 4;
	public final static short FLOAT = (short) 5;
	public final static short DOUBLE = (short) 6;
	public final static short STRING = (short) 7;
	public final static short BYTES = (short) 8;

	public void putColumn(String columnName, short type, Object value) throws TrxException;

	public Record createRecord() throws TrxException;

	public void addRecord(Record record) throws TrxException;

	/**
	 * Unlike the other accessors, get(i) declares no TrxException.
	 */
	public Record get(int i);

	public int getRecordCount();

	public void parseData(byte[] value) throws TrxException;

	public StreamTransformer getStreamTransformer() throws TrxException;

	public byte[] getBytes() throws TrxException;

	public String getColumn(int column) throws TrxException;

	public int getColumnCount() throws TrxException;

	public void clear();

	/**
	 * The flag is looked up by record index and column index, not by column name.
	 */
	public Object getActionFlag(int record, int column) throws TrxException;
}
