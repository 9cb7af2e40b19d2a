/*
 * Deflates a byte array in memory with DeflaterOutputStream, giving zlib-format output that
 * UnCompress can inflate. The data is passed to the constructor, doCompression runs the
 * compression and prints the sizes and contents, and getCompressedData returns the result
 * afterwards. If an IOException occurs, it is printed and outputData keeps its previous value.
 */
package com.quavotia.oneoone.transceiverx.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;


public class Compress 
{
	private byte[] inputData;
	private byte[] outputData;
	
	public Compress(byte[] input)
	{
		inputData = input;		
	}
	
	public void doCompression() 
	{
		try 
		{
			System.out.println("Input size : " + inputData.length);
			System.out.println("Input String : " + new String(inputData) );
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DeflaterOutputStream gos = new DeflaterOutputStream(baos);
			gos.write(inputData, 0, inputData.length);
			// finish writes the remaining compressed bytes and the trailer into baos; calling
			// toByteArray before it would give incomplete output.
			gos.finish();
			gos.close();
			outputData = baos.toByteArray();
			System.out.println("Compressed size : " + outputData.length);
			System.out.println("Compressed data : " + new String(outputData) );
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}	
	
	/**
	 * Returns null until a call to doCompression has succeeded.
	 */
	public byte[] getCompressedData() 
	{
		return outputData;
	}

    public static void main(String[] args) 
    {    	
    	String s= "hellodfsjkfjsdoiilekeisidddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddssssssssssssssssssssssssssss";
    	new Compress(s.getBytes() ).doCompression();
	}
}
