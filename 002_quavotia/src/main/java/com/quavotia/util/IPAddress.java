/*
 * Works with IPv4 addresses as four-byte arrays, dotted strings and packed ints. An address set is
 * either "address:mask" or a bare address. A bare address takes the classful default mask from
 * getDefaultMask; an explicit mask has to pass isValidMask, which calls getDefaultMask to reject
 * masks shorter than the class default. getBroadcastAddress combines address and mask into the
 * all-ones host address, and toInteger and toString(int) convert between dotted text and a packed
 * int, highest octet first.
 */
package com.quavotia.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class IPAddress {

	public static InetAddress getBroadcastAddress(String addressSet)
	throws UnknownHostException{
		
		byte[] ip = new byte[4];
		byte[] a = null, m = null;
		
		int idx;
		// Parts go through InetAddress.getByName, so a host name may trigger a lookup, and an
		// unknown host throws UnknownHostException.
		if ( -1 != (idx = addressSet.indexOf(':')) ){
			
			String addr = addressSet.substring(0,idx);
			String mask = addressSet.substring(idx+1);
			
			a = InetAddress.getByName(addr).getAddress();
			m = InetAddress.getByName(mask).getAddress();
			
			if (!isValidMask(a, m))
				return null;
		}else{
			
			a = InetAddress.getByName(addressSet).getAddress();
			
			if ( null == (m = getDefaultMask(a)) )
				return null;
		}
		
		for (int i=0 ; i<4 ; i++){
			ip[i] = (byte) ((a[i] & m[i]) + ((~m[i])));
		}
		
		StringBuffer buffer = new StringBuffer(16);
		buffer.append(((int)ip[0] & 0xff));
		buffer.append(".");
		buffer.append(((int)ip[1] & 0xff));
		buffer.append(".");
		buffer.append(((int)ip[2] & 0xff));
		buffer.append(".");
		buffer.append(((int)ip[3] & 0xff));
		
		return InetAddress.getByName(buffer.toString());
	}
	
	public static byte[] getDefaultMask(byte[] addr){
		
		if (null == addr)
			return null;
		if (4 != addr.length)
			return null;
		byte[] ip = new byte[4];
		if ( 0 == (addr[0] & ~0x7f) ){
			ip[0] = (byte) 255;
		}else if ( 0 == (addr[0] & 0x40) ){
			ip[1] = (byte) 255;
			ip[0] = (byte) 255;
		}else if ( 0 == (addr[0] & 0x20) ){
			ip[2] = (byte) 255;
			ip[1] = (byte) 255;
			ip[0] = (byte) 255;
		}
		
		return ip;
	}
	
	public static InetAddress getInetAddress(byte[] bytes)
	throws UnknownHostException
	{
		StringBuffer buffer = new StringBuffer(15);
		buffer.append(((int)bytes[0] & 0xff));
		buffer.append(".");
		buffer.append(((int)bytes[1] & 0xff));
		buffer.append(".");
		buffer.append(((int)bytes[2] & 0xff));
		buffer.append(".");
		buffer.append(((int)bytes[3] & 0xff));
		
		return InetAddress.getByName(new String(buffer));
	}
	
	public static boolean isValidMask(byte[] addr, byte[] mask){
		
		if (null == mask || null == addr)
			return false;
		if (4 != mask.length || 4 != addr.length)
			return false;
		if ( 255 != (mask[0] & 0x0000ff) )
			return false;
		// The sum is done in int arithmetic. With a first octet of 255 the int is negative and
		// sign-extends when widened to long, so bits 32 to 63 of full are ones.
		long full = (mask[3]&0xff) + ((mask[2]&0xff) << 8) +
			((mask[1]&0xff) << 16) + ((mask[0]&0xff) << 24);
		long bitChecker = 1;
		
		// skip the trailing zero bits, then the contiguous one bits
		while ( 0 == (full & bitChecker) && 0 != bitChecker )
			bitChecker = bitChecker << 1;
		while ( bitChecker == (full & bitChecker) && 0 != bitChecker )
			bitChecker = bitChecker << 1;
		
		if ( 0 != bitChecker ){
			return false;
		}
		
		byte[] defaultmask = getDefaultMask(addr);
		long fulldefault = (defaultmask[3]&0xff) + ((defaultmask[2]&0xff) << 8) +
			((defaultmask[1]&0xff) << 16) + ((defaultmask[0]&0xff) << 24);
		
		if ( full < fulldefault )
			return false;
		
		return true;
	}
	
	public static boolean isValidMask(String addressSet)
	throws UnknownHostException{
			
			byte[] mask = null, addr = null;
			int idx;
			
			if ( -1 != (idx = addressSet.indexOf(':')) ){
				
				String address = addressSet.substring(0,idx);
				String subnetmask = addressSet.substring(idx+1);
				
				addr = InetAddress.getByName(address).getAddress();
				mask = InetAddress.getByName(subnetmask).getAddress();
				
				if (!isValidMask(addr, mask))
					return false;
			}else{
				
				addr = InetAddress.getByName(addressSet).getAddress();
				
				if ( null == (mask = getDefaultMask(addr)) )
					return false;
			}
			
			return isValidMask(addr,mask);
	}
	
	/**
	 * Missing octets count as 0, so "10.1" gives 10<<24 | 1<<16 = 167837696; a non-numeric part
	 * throws NumberFormatException.
	 */
	public static int toInteger(String address){
		StringTokenizer tokens = new StringTokenizer(address,".");
		
		int pos1 = tokens.hasMoreTokens() ? Integer.parseInt(tokens.nextToken()) : 0;
		int pos2 = tokens.hasMoreTokens() ? Integer.parseInt(tokens.nextToken()) : 0;
		int pos3 = tokens.hasMoreTokens() ? Integer.parseInt(tokens.nextToken()) : 0;
		int pos4 = tokens.hasMoreTokens() ? Integer.parseInt(tokens.nextToken()) : 0;
		
		return (pos1<<24)|(pos2<<16)|(pos3<<8)|(pos4);
	}
	
	public static String toString(int address){
		
		int pos1 = (address >> 24) & 0xff;
		int pos2 = (address >> 16) & 0xff;
		int pos3 = (address >> 8) & 0xff;
		int pos4 = (address) & 0xff;
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(pos1);
		buffer.append(".");
		buffer.append(pos2);
		buffer.append(".");
		buffer.append(pos3);
		buffer.append(".");
		buffer.append(pos4);
		
		return buffer.toString();
	}
	
	public static boolean isSubnetColleague(byte[] a, byte[] b, byte[] subnetmask){
		if (null == a || null == b || null == subnetmask)
			return false;
		
		if (4 != a.length || 4 != b.length || 4 != subnetmask.length)
			return false;
		
		for (int i=0 ; i<4 ; i++){
			if ((a[i] & subnetmask[i]) != (b[i] & subnetmask[i]))
				return false;
		}
		
		return true;
	}
}
