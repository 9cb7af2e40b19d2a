/*
 * An ordered set of TableTransformer tables, addressed by index, that is written out with
 * getBytes() and rebuilt from bytes with parseData().
 */
package com.quavotia.oneoone.transceiverx;

public interface MultiTransformerTable
{
	public int size();
	public void addTable(TableTransformer table) throws TrxException;
	public TableTransformer getTable(int idx) throws TrxException;
	public void parseData(byte[] data) throws TrxException;
	public byte[] getBytes() throws TrxException;
}
