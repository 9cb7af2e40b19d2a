/*
 * Holds an ordered list of table transformers and converts the whole list to and from one byte
 * stream. The stream is an int count followed by that many byte arrays, one per table, in list
 * order. parseData appends the decoded tables to whatever the list already holds rather than
 * replacing it, so calling it twice doubles the contents. getBytes writes the same layout back
 * out.
 */
package com.quavotia.oneoone.transceiverx.parser;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.MultiTransformerTable;
import com.quavotia.oneoone.transceiverx.StreamTransformer;
import com.quavotia.oneoone.transceiverx.TableTransformer;
import com.quavotia.oneoone.transceiverx.TrxException;

import java.util.Vector;

public class MultiTransformerTableImpl implements MultiTransformerTable {
	Vector tables = new Vector();

	public int size() {
		return tables.size();
	}

	public void addTable(TableTransformer table) throws TrxException {
		tables.add(table);
	}

	public TableTransformer getTable(int index) throws TrxException {
		return (TableTransformer) tables.get(index);
	}

	/**
	 * Any failure while decoding, including a bad nested table or a short stream, is rethrown as
	 * FAILED_READ_STREAM_TRANSFORMER. The original cause is dropped.
	 */
	public void parseData(byte[] data) throws TrxException {
		StreamTransformer former = new StreamTransformerImpl(data);
		try {
			int size = former.readMsgInt();
			// A negative count is caught by the catch below and rethrown with the same code.
			if (size < 0)
				throw new TrxException(ErrorCode.FAILED_READ_STREAM_TRANSFORMER);
			for (int i = 0; i < size; i++) {
				TableTransformerImpl table = new TableTransformerImpl();
				// Each table is stored as its own length-prefixed byte array, and
				// TableTransformerImpl decodes its contents.
				table.parseData(former.readMsgByteArray());
				addTable(table);
			}
		} catch (Exception e) {
			throw new TrxException(ErrorCode.FAILED_READ_STREAM_TRANSFORMER);
		}
	}

	public byte[] getBytes() throws TrxException {
		int size = tables.size();
		if (size < 0)
			throw new TrxException(ErrorCode.NOT_EXIST_RECORD);
		StreamTransformer former = new StreamTransformerImpl();
		try {
			former.writeMsgInt(size);
			for(int i=0; i<size; i++) {
				// Tables are written in index order, so a later parseData rebuilds them in the
				// same order.
				former.writeMsgByteArray(this.getTable(i).getBytes());
			}
			return former.getBytes();
		} catch (Exception e) {
			throw new TrxException(ErrorCode.FAILED_WRITE_STREAM_TRANSFORMER);
		}
	}
}
