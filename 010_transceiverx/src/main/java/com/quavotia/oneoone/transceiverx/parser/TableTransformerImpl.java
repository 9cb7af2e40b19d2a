/*
 * Holds a table of named, typed columns and the records filled against them, and converts it to
 * and from a binary message stream. parseData reads a row count and a column count, then each
 * column's name and short type code, then each row's values in column order. It picks the read
 * call from the type code: 0 byte, 1 char, 2 short, 3 int, 4 long, 5 float, 6 double, 7 string, 8
 * byte array. getStreamTransformer writes the same layout back for every column and record, and
 * getBytes returns its bytes.
 */
package com.quavotia.oneoone.transceiverx.parser;

import com.quavotia.oneoone.transceiverx.Record;
import com.quavotia.oneoone.transceiverx.StreamTransformer;
import com.quavotia.oneoone.transceiverx.TableTransformer;
import com.quavotia.oneoone.transceiverx.TrxException;

import java.util.Vector;

public class TableTransformerImpl implements TableTransformer {
	/**
	 * ColumnInformation entries in declaration order; a column's position here is the field index
	 * that getObject uses when records are written.
	 */
	Vector column = new Vector();
	Vector recordTable = new Vector();

	public Record get(int index) {

		return (Record) recordTable.get(index);
	}

	public int getRecordCount() {

		return recordTable.size();
	}

	public void putColumn(String name, short type, Object initialValue) throws TrxException {

		column.add(new ColumnInformation( name, type, initialValue ));
	}

	public Record createRecord() throws TrxException {
		Record rec;
		if(0 >= column.size()) throw new TrxException(22);

		rec = new RecordImpl(column);

		return rec;
	}

	public void addRecord(Record rec) throws TrxException {
		if(null == rec) throw new TrxException(4);
		recordTable.add(rec);
	}

	public void parseData(byte[] data) throws TrxException {
		Record rec;
		ColumnInformation ci;
		StreamTransformer in = new StreamTransformerImpl(data);

		try {
			int rows = in.readMsgInt();
			int cols = in.readMsgInt();
			// Parsed columns are appended after any already defined, so parsed value j belongs to
			// column base + j; with 2 existing columns and 3 in the stream, the values go to
			// columns 2, 3 and 4.
			int base = column.size();

			for (int i = 0; i < cols; i++) {
				putColumn(in.readMsgString(), in.readMsgShort(), null);
			}

			for (int i = 0; i < rows; i++) {
				// Each record is built from the whole column vector, including columns defined
				// before this parse.
				rec = new RecordImpl(column);
				for (int j = 0; j < cols; j++) {
					ci = (ColumnInformation)column.get(base + j);
					switch (ci.getType()) {
					case 0:
						rec.setByte(ci.getName(), in.readMsgByte());
						break;
					case 1:
						rec.setChar(ci.getName(), in.readMsgChar());
						break;
					case 2:
						rec.setShort(ci.getName(), in.readMsgShort());
						break;
					case 3:
						rec.setInt(ci.getName(), in.readMsgInt());
						break;
					case 4:
						rec.setLong(ci.getName(), in.readMsgLong());
						break;
					case 5:
						rec.setFloat(ci.getName(), in.readMsgFloat());
						break;
					case 6:
						rec.setDouble(ci.getName(), in.readMsgDouble());
						break;
					case 7:
						rec.setString(ci.getName(), in.readMsgString());
						break;
					case 8:
						rec.setBytes(ci.getName(), in.readMsgByteArray());
						break;
					default:
						throw new TrxException(22);
					}
				}
				this.addRecord(rec);
			}
		} catch(Exception e) {
			 // Any failure while reading, including the TrxException for an unknown type code, is
			 // wrapped with code 24 and the original cause.
			 throw new TrxException(24, e);
		}
	}

	public StreamTransformer getStreamTransformer() throws TrxException {
		Record rec;
		ColumnInformation ci;
		StreamTransformer out = null;
		// A table with no records cannot be written and throws code 25.
		if(0 >= recordTable.size()) throw new TrxException(25);
		out = new StreamTransformerImpl();

		try {
			out.writeMsgInt(recordTable.size());
			out.writeMsgInt(column.size());

			for (int i = 0; i < column.size(); i++) {
				ci = (ColumnInformation) column.get(i);
				out.writeMsgString(ci.getName());
				out.writeMsgShort(ci.getType());
			}

			for (int i = 0; i < recordTable.size(); i++) {
				rec = (Record) recordTable.get(i);
				for (int j = 0; j < column.size(); j++) {
					ci = (ColumnInformation) column.get(j);
					switch (ci.getType()) {
					case 0:
						// Values are fetched by position and cast to the wrapper matching the
						// column type, so a stored value of another class raises
						// ClassCastException, which is reported as code 23.
						out.writeMsgByte(((Byte) rec.getObject(j)).byteValue());
						break;
					case 1:
						out.writeMsgChar(((Character) rec.getObject(j)).charValue());
						break;
					case 2:
						out.writeMsgShort(((Short) rec.getObject(j)).shortValue());
						break;
					case 3:
						out.writeMsgInt(((Integer) rec.getObject(j)).intValue());
						break;
					case 4:
						out.writeMsgLong(((Long) rec.getObject(j)).longValue());
						break;
					case 5:
						out.writeMsgFloat(((Float) rec.getObject(j)).floatValue());
						break;
					case 6:
						out.writeMsgDouble(((Double) rec.getObject(j)).doubleValue());
						break;
					case 7:
						out.writeMsgString((String) rec.getObject(j));
						break;
					case 8:
						out.writeMsgByteArray((byte[]) rec.getObject(j));
						break;
					default:
						throw new TrxException(22);
					}
				}
			}
		} catch(Exception e) {
			 throw new TrxException(23, e);
		}

		return out;
	}

	public byte[] getBytes() throws TrxException {
		byte ret[] = null;
		try {
			ret = getStreamTransformer().getBytes();
		} catch (Exception e) {
			// A TrxException from writing is rethrown with the same code; any other exception is
			// not rethrown and leaves the result null.
			if (e instanceof TrxException) throw new TrxException(
					((TrxException) e).getErrorCode(), e);
		}

		return ret;
	}

	public String getColumn(int index) throws TrxException {
		if (null == column || 0 >= column.size()
				|| index >= column.size())
			throw new TrxException(21);

		return ((ColumnInformation) column.get(index)).getName();
	}

	public int getColumnCount() throws TrxException {
		if (null == column)
			throw new TrxException(21);

		return column.size();
	}

	public void clear() {
		// Only records are dropped; the column definitions stay, so later records and parses use
		// the same columns.
		recordTable = new Vector();
	}

	public Object getActionFlag(int recordIndex, int fieldIndex) throws TrxException {
		int flagIndex = fieldIndex;
		if (0 == fieldIndex)
			flagIndex = getRecordCount() - 1;

		return get(recordIndex).getObject(fieldIndex);
	}

}
