/*
 * Inflates zlib data produced by Compress back into the original bytes. doUnCompression reads the
 * whole stream in chunks into an in-memory buffer, and getUncompressedData copies that buffer out.
 * main compresses a sample string, inflates it and prints it, which shows the round trip.
 */
package com.quavotia.oneoone.transceiverx.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

public class UnCompress
{	
	private byte [] data;	
	/**
	 * out is a field, so each call to doUnCompression appends its output to what earlier calls
	 * produced.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	final int BUFFER = 200;
	
	public UnCompress(byte[] data) 
	{
		this.data=data;
	}
	
	public void doUnCompression() 
	{
		try (ByteArrayInputStream bais = new ByteArrayInputStream(data);
			InflaterInputStream gis = new InflaterInputStream(bais))
		{
			
			byte[] outputData = new byte[BUFFER];
			int count = 0;
			int result = 0;

			// Each pass reads up to BUFFER (200) bytes and read returns -1 at the end; a pass can
			// return fewer than 200 bytes, so only count bytes are written.
			while ((count = gis.read(outputData, 0, outputData.length)) != -1) 
			{
				out.write(outputData, 0, count);
				result += count;
			}
			
			System.out.println("Inflated size : " + result);					
		} 
		catch (IOException e) 
		{
			// Corrupt input arrives as an IOException (ZipException is one) and is rethrown
			// unchecked.
			throw new IllegalStateException("Inflation failed", e);
		}		
	}

	public byte[] getUncompressedData() 
	{
		return out.toByteArray();
	}
	
    public static void main(String[] args) 
    {    	
    	String s= "hellodfsjkfjsdoiilekeisidddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddssssssssssssssssssssssssssss";
    	Compress c = new Compress(s.getBytes() );
    	c.doCompression();
    	
    	UnCompress uc = new UnCompress(c.getCompressedData() );
    	uc.doUnCompression();
    	
    	System.out.println(new String(uc.getUncompressedData() ) );
	}
}
