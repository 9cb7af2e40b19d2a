/*
 * Holds a table of records that share one list of column definitions and converts it to and from
 * the stream format of StreamTransformerImpl. Columns are defined with putColumn before
 * createRecord builds a RecordImpl over them, and records are appended with addRecord.
 * getStreamTransformer writes the record count, the column count, each column's name and type,
 * then every record's values in column order. parseData reads that same layout back, replacing the
 * columns but appending to the records already held. clear empties only the records, leaving the
 * columns in place.
 */
package com.quavotia.oneoone.transceiverx.parser;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Record;
import com.quavotia.oneoone.transceiverx.StreamTransformer;
import com.quavotia.oneoone.transceiverx.TableTransformer;
import com.quavotia.oneoone.transceiverx.TrxException;

import java.util.Vector;

public class TableTransformerImpl implements TableTransformer {
	// 컬럼(Column) 정보를 저장할 변수
    Vector   column    = new Vector(); 
    // 저장된 레코드(Record)를 저장할 변수
    Vector   recordTable = new Vector();
	
    public Record get(int index) {
        return (Record)recordTable.get(index);
    }
    
    public int getRecordCount() {
        return recordTable.size();
    }

	/**
	 * Names are not checked for duplicates, and defaultValue is stored as given; parseData passes
	 * null.
	 */
	public void putColumn(String name, short type, Object defaultValue) throws TrxException {
        column.add(new ColumnInformation(name, type, defaultValue));
	}

	/**
	 * At least one column must exist before a record can be created.
	 */
	public Record createRecord() throws TrxException {
		if (column.size() <= 0) {
			throw new TrxException(ErrorCode.NOT_EXIST_COLUMN);
		}
		return new RecordImpl(column);
	}

	public void addRecord(Record record) throws TrxException {
		if (record == null) {
			throw new TrxException(ErrorCode.INVALID_ARGUMENT);
		}
		recordTable.add(record);
	}
	
	/**
	 * Expected layout: record count, column count, a name and type code for each column, then the
	 * values row by row in column order. Type codes run from 0 to 8 for byte, char, short, int,
	 * long, float, double, String and byte[]. Parsed columns replace any columns already
	 * defined.
	 */
	public void parseData(byte[] data) throws TrxException {
		StreamTransformer former = new StreamTransformerImpl(data);
		try {
			int count = former.readMsgInt();
			int col = former.readMsgInt();
			// Columns are replaced, but recordTable is not reset, so parsed records are added
			// after any existing ones.
			column = new Vector();
			for (int i = 0; i < col; i++) {
				// Java evaluates arguments left to right, so the name is read before the type
				// code, matching the order getStreamTransformer writes them.
				putColumn(former.readMsgString(), former.readMsgShort(), null);
			}
			for (int i = 0; i < count; i++) {
				Record record = new RecordImpl(column);
				for (int j = 0; j < col; j++) {
					ColumnInformation item = (ColumnInformation)column.get(j);
					// Each value is read with the method that fits its column type; an unknown
					// type code aborts the parse.
					switch (item.getType()) {
						case TableTransformer.BYTE :
							record.setByte(item.getName(), former.readMsgByte());
							break;
						case TableTransformer.CHAR :
							record.setChar(item.getName(), former.readMsgChar());
							break;
						case TableTransformer.SHORT :
							record.setShort(item.getName(), former.readMsgShort());
							break;
						case TableTransformer.INT :
							record.setInt(item.getName(), former.readMsgInt());
							break;
						case TableTransformer.LONG :
							record.setLong(item.getName(), former.readMsgLong());
							break;
						case TableTransformer.FLOAT :
							record.setFloat(item.getName(), former.readMsgFloat());
							break;
						case TableTransformer.DOUBLE :
							record.setDouble(item.getName(), former.readMsgDouble());
							break;
						case TableTransformer.STRING :
							record.setString(item.getName(), former.readMsgString());
							break;
						case TableTransformer.BYTES :
							record.setBytes(item.getName(), former.readMsgByteArray());
							break;
						default :
							throw new TrxException(ErrorCode.NOT_EXIST_COLUMN);
					}
				}
				// Each record is stored as soon as it is complete, so records read before a
				// failure remain in the table.
				addRecord(record);
			}
		} catch (Exception e) {
			// Any failure, including the TrxException from an unknown type code, is wrapped as
			// FAILED_READ_STREAM_TRANSFORMER.
			throw new TrxException(ErrorCode.FAILED_READ_STREAM_TRANSFORMER, e);
		}
	}

	public StreamTransformer getStreamTransformer() throws TrxException {
		// An empty table cannot be serialized, even when columns are defined.
		if (recordTable.size() <= 0) {
			throw new TrxException(ErrorCode.NOT_EXIST_RECORD);
		}
		StreamTransformer former = new StreamTransformerImpl();
		try {
			former.writeMsgInt(recordTable.size());
			former.writeMsgInt(column.size());
			for (int i = 0; i < column.size(); i++) {
				ColumnInformation item = (ColumnInformation)column.get(i);
				former.writeMsgString(item.getName());
				former.writeMsgShort(item.getType());
			}
			for (int i = 0; i < recordTable.size(); i++) {
				Record item = (Record)recordTable.get(i);
				for (int j = 0; j < column.size(); j++) {
					// Values are taken by column position, and each cast needs the boxed type
					// matching the column, e.g. an Integer for an INT column; a ClassCastException
					// or NullPointerException is wrapped as FAILED_WRITE_STREAM_TRANSFORMER.
					switch (((ColumnInformation)column.get(j)).getType()) {
						case TableTransformer.BYTE :
							former.writeMsgByte((Byte)item.getObject(j));
							break;
						case TableTransformer.CHAR :
							former.writeMsgChar((Character)item.getObject(j));
							break;
						case TableTransformer.SHORT :
							former.writeMsgShort((Short)item.getObject(j));
							break;
						case TableTransformer.INT :
							former.writeMsgInt((Integer)item.getObject(j));
							break;
						case TableTransformer.LONG :
							former.writeMsgLong((Long)item.getObject(j));
							break;
						case TableTransformer.FLOAT :
							former.writeMsgFloat((Float)item.getObject(j));
							break;
						case TableTransformer.DOUBLE :
							former.writeMsgDouble((Double)item.getObject(j));
							break;
						case TableTransformer.STRING :
							former.writeMsgString((String)item.getObject(j));
							break;
						case TableTransformer.BYTES :
							former.writeMsgByteArray((byte[])item.getObject(j));
							break;
						default :
							throw new TrxException(ErrorCode.NOT_EXIST_COLUMN);
					}
				}
			}
			return former;
		} catch (Exception e) {
			throw new TrxException(ErrorCode.FAILED_WRITE_STREAM_TRANSFORMER, e);
		}
	}
	
	public byte[] getBytes() throws TrxException {
		byte[] data = null;
		try {
			// A TrxException raised while building the stream is rethrown with its own error code.
			data = getStreamTransformer().getBytes();
		} catch (Exception e) {
			if (e instanceof TrxException)
				throw new TrxException(((TrxException)e).getErrorCode(), e);
		}
		return data;
	}
	
	public String getColumn(int index) throws TrxException {
		// Rejects an empty column list or an index at or past the end; a negative index passes
		// this check and is left to Vector.get to reject.
		if (null == column
				|| 0 >= column.size()
				|| index >= column.size()) {
			throw new TrxException(ErrorCode.INVALID_RECORD_COLUMN);
		}
		return ((ColumnInformation)column.get(index)).getName();
	}
	
	public int getColumnCount() throws TrxException {
		if (null == column)
			throw new TrxException(ErrorCode.INVALID_RECORD_COLUMN);
		return column.size();
	}
	
	public void clear() {
		// Only the records are discarded; the column definitions stay for new records.
		recordTable = new Vector();
	}

    public Object getActionFlag(int recordIndex, int fieldIndex) throws TrxException {
        int flagIndex = 0 == fieldIndex ? this.getRecordCount()-1 : fieldIndex;
        return this.get(recordIndex).getObject(fieldIndex);
    }
}
