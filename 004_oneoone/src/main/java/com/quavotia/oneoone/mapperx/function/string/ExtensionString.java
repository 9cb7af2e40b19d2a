/*
 * Holds the string helpers that generated XSLT reaches through Xalan java: calls on one
 * extensionString instance. EBCDIC data travels as MIME Base64 text, and the width conversions
 * work on EUC-KR bytes. Only unite and getUnitedResult share state: pieces gathered by unite are
 * joined and cleared by the next getUnitedResult.
 */
package com.quavotia.oneoone.mapperx.function.string;

import com.quavotia.util.EbcdicConverter;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ExtensionString {
	private Logger logger = LogManager.getLogger(ExtensionString.class);	
	
	//String function Ext
	public String toLowerCase(String str) {
		return str.toLowerCase();
	}
	
	public String toUpperCase(String str) {
		return str.toUpperCase();
	}
	
	/**
	 * "Both" uses String.trim, which also drops control characters; "Right" and "Left" strip only
	 * spaces; any other direction leaves the text unchanged.
	 */
	public String trim(String str, String direction) {
		if(direction.equals("Both")) return str.trim();
		else if(direction.equals("Right")) {
			while(str.endsWith(" ")) {
				str = str.substring(0, str.length()-1);
			}
			return str;
		} else if(direction.equals("Left")) {
			while(str.startsWith(" ")) {
				str = str.substring(1, str.length());
			}
			return str;
		}
			
		return str;
	}
	
	/**
	 * For count 5, source ab and fillChar 0: fillCnt is 3 and loopCnt is 4, so front padding gives
	 * 000ab and back padding gives ab0000 cut to ab000. A longer source is kept whole at the front
	 * and cut at the back. A non-integer count is logged and the source returned unchanged.
	 */
	public String fill(String source, String count, String fillChar, String isFillFront) {
		int cnt = 0;
		try {
			cnt = Integer.parseInt(count.trim());
		} catch(NumberFormatException ex) {
			logger.error(ex);
			return source; //unchanged value
		}
		
		// This is true only for "true", ignoring case; any other text pads at the back.
		boolean fillFront = (new Boolean(isFillFront)).booleanValue();
		
		int sourceCnt = source.length();
		int fillCnt = cnt - sourceCnt;
		
		int loopCnt = (fillCnt / fillChar.length()) + 1;
		String strToFill = "";
		
		for(int i=0;i < loopCnt;i++) {
			strToFill += fillChar;
		}
		
		if(fillFront) {
			strToFill = strToFill.substring(0, Math.max(fillCnt, 0));
			source = strToFill + source;
		} else {
			source += strToFill;
			source = source.substring(0, cnt);
		}
		
		return source;
	}
	
	
	/**
	 * Each delimiter character is a separator and empty tokens are skipped, so split("a,,b", ",",
	 * 1) gives b; an index out of range gives an empty string.
	 */
	public String split(String source, String delimiter, int index) {
		StringTokenizer tokenizer = new StringTokenizer(source, delimiter);
		int count = 0;
		while(tokenizer.hasMoreTokens() && (count <= index)) {
			String value = tokenizer.nextToken();
			if(count++ == index) {
				return value;
			}
		}
		
		return "";
	}
	
	/**
	 * When isEbc2Asc is true, ignoring case, source is decoded from MIME Base64 and converted from
	 * EBCDIC to ASCII. Otherwise the result is MIME Base64 of EBCDIC bytes, taken from source with
	 * the default charset for type char or Base64-decoded for other types. Invalid Base64 returns
	 * null.
	 */
	public String ebc2asc(String source ,String isEbc2Asc, String type) {
		String result = "";
		if(isEbc2Asc.equalsIgnoreCase("true")) {
			result =  this.convertEbcToAsc(source);
		} else {
			if(type.equals("char")) {
				result =  this.convertAscToEbc(source.getBytes());
			} else {
				Base64.Decoder decoder  = Base64.getMimeDecoder();
				byte[] decodedByte = null;
				try {
					decodedByte = decoder.decode(source);
				} catch(IllegalArgumentException e) {
					return null;
				}
				result =  this.convertAscToEbc(decodedByte);
			}
		}
		
		return result;
	}
	
	private String convertEbcToAsc(String source) {
		String result = "";
		Base64.Decoder decoder  = Base64.getMimeDecoder();
		byte[] decodedByte = null;
		try {
			decodedByte = decoder.decode(source);
		} catch(IllegalArgumentException e) {
			return null;
		}
		result = EbcdicConverter.ebc2asc(decodedByte);
		return result;
	}
	
	private String convertAscToEbc(byte[] source) {
		String result = "";
		
		byte[] resultByte = EbcdicConverter.asc2ebc(source);
		
		Base64.Encoder encoder = Base64.getMimeEncoder();
		result = encoder.encodeToString(resultByte);
		
		return result;
	}
	
	
	private Vector vector4Unite;
	public void unite(String source) {
		if(vector4Unite == null) vector4Unite = new Vector();
		vector4Unite.add(vector4Unite.size(), source);
	}
	
	public String getUnitedResult() {
		if(vector4Unite == null) return "";
		
		StringBuffer buffer = new StringBuffer();
		
		for(int i=0;i < vector4Unite.size();i++) {
			// Null pieces are skipped, and dropping the list makes the next unite start a new
			// collection.
			if(vector4Unite.get(i) == null) continue;
			buffer.append(vector4Unite.get(i).toString());
		}
		
		vector4Unite = null;
		
		return buffer.toString();
	}
	
	//charactor conversion
	public Object convertFullToHalf(String fullWidth) {
		StringBuffer result =new StringBuffer();
		
		for(int i=0;i < fullWidth.length();i++) {
			String str = fullWidth.substring(i, i+1);
			
			// The mapping reads the EUC-KR (KS X 1001) bytes; only characters that encode to two
			// bytes are changed.
			byte[] bytes = str.getBytes(Charset.forName("EUC-KR"));
			String oneByteStr = null;
			//just for test :start
			int hex = bytes[0];
			// Prints the first EUC-KR byte as two hex digits to standard output; the result does
			// not depend on it.
			if(hex < 0) hex = 256 + hex;
			if(hex >= 0x10) oneByteStr = Integer.toHexString(hex);
			else oneByteStr = "0" + Integer.toHexString(hex); 
			
			System.out.println(oneByteStr);
			//just for test :end
			
			if(bytes.length == 2) {
				// 0xA1A1 and 0xA2A6 become a space and ~. Second bytes 0xA1 to 0xFD after 0xA3
				// lose 128, so 0xA3 0xC1 gives 0x41, which is A. Other characters stay as they
				// are.
				if(bytes[0] == (byte)0xa1 && bytes[1] == (byte)0xa1 ) {
					result.append(" ");
				} else if(bytes[0] == (byte)0xa2 && bytes[1] == (byte)0xa6) {
					result.append("~");
				} else if(bytes[0] == 0 && (bytes[1] == 0 || bytes[1] == 7)) {
					result.append("");
				} else if(bytes[0] == (byte)0xa3 && (bytes[1] >= (byte)0xa1 && bytes[1] <= (byte)0xfd)) {
					bytes[1] = (byte)(bytes[1] - 128);
					result.append(((char)bytes[1]));
				} else {
					result.append(str);	
				}
				
			} else {
				result.append(str);
			}

		}
		
		return result.toString();
	}
	
	public Object convertHalfToFull(String halfWidth) {
		StringBuffer result =new StringBuffer();
		
		for(int i=0;i < halfWidth.length();i++) {
			String str = halfWidth.substring(i, i+1);
			
			// Only characters that encode to one byte in EUC-KR are mapped; the rest
			// pass through unchanged.
			byte[] bytes = str.getBytes(Charset.forName("EUC-KR"));
			String oneByteStr = null;
			//just for test :start
			int hex = bytes[0];
			if(hex < 0) hex = 256 + hex;
			if(hex >= 0x10) oneByteStr = Integer.toHexString(hex);
			else oneByteStr = "0" + Integer.toHexString(hex); 
			
			System.out.println("convertHalfToFull:"+oneByteStr);
			//just for test :end
			if(bytes.length == 1) {
				// A space and ~ become their full-width forms, and NUL and BEL are dropped. Bytes
				// 0x21 to 0x7D gain 128 behind a 0xA3 lead byte before EUC-KR decoding, so A
				// (0x41) becomes 0xA3 0xC1.
				if(bytes[0] == (byte)0x20) {
					result.append("　");
				} else if(bytes[0] == 0x7e) {
					result.append("～");
				} else if(bytes[0] == 0 || bytes[0] == 7) {
					result.append("");
				} else if(bytes[0] >= (byte)0x21 && bytes[0] <= (byte)0x7d) {
					//0xa3 + '!' ~ 0xa3 + '}'
					bytes[0] = (byte)(bytes[0] + 128);
					byte[] towByte = new byte[2];
					towByte[0] = (byte)0xa3;
					towByte[1] = bytes[0];
					result.append((new String(towByte, Charset.forName("EUC-KR"))));
					
				} else {
					result.append(str);	
				}
			}else {
				result.append(str);
			}

		}
		
		return result.toString();
	}
	
	/**
	 * Adds 256 to negative bytes and pads to two lowercase hex digits: -1 gives ff and 5 gives 05.
	 */
	private String getHexaString(byte b) {
		String oneByteStr = null;
		int hex = b;
		if(hex < 0) hex = 256 + hex;
		if(hex >= 0x10) oneByteStr = Integer.toHexString(hex);
		else oneByteStr = "0" + Integer.toHexString(hex); 
		
		return oneByteStr;
	}
	
}
