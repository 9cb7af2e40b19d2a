/*
 * Renders the first four bytes of an array as dotted-decimal IPv4 text, each byte read as an
 * unsigned value.
 */
package com.quavotia.util;

public class ByteArrayIPAddress extends ByteArray{

	public ByteArrayIPAddress(){}

	public ByteArrayIPAddress(byte[] address){
		super(address);
	}
	
	public String toString(){
		StringBuffer buffer = new StringBuffer(15);
		
		buffer.append(((int) super.array[0] & 0xff));
		buffer.append(".");
		buffer.append(((int) super.array[1] & 0xff));
		buffer.append(".");
		buffer.append(((int) super.array[2] & 0xff));
		buffer.append(".");
		buffer.append(((int) super.array[3] & 0xff));
		
		return buffer.toString();
	}
  
  /**
   * Gives the same rendering for a bare array, without a wrapper.
   */
  public static String toString(byte[] address){
   StringBuffer buffer = new StringBuffer(15);
        
		buffer.append((address[0] & 0xff));
		buffer.append(".");
		buffer.append((address[1] & 0xff));
		buffer.append(".");
		buffer.append((address[2] & 0xff));
		buffer.append(".");
		buffer.append((address[3] & 0xff));
		
		return buffer.toString();
	}
}
