package com.quavotia.oneoone.document.message.tn3270;

import com.quavotia.util.EbcdicConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.StringTokenizer;

/** 다음과 같은 Utility Functions 포함
 * convert EBCDIC to ASCII
 * convert ASCII to EBCDIC
 * convert ASCII to BASE64
 * convert BASE64 to ASCII
 * byteArray to Hex String
 * Hex String to byteArry
 *    **/
public class Util {
	
	static final String	ENCODING_ASCII	= "ASCII";
	static final String	ENCODING_EBCDIC	= "EBCDIC";
	static final String	ENCODING_BASE64	= "BASE64";
	
	static final String[]	ENCODINGS		= {"ASCII", "EBCDIC", "BASE64"};
	
	static final String		END_COMMENT		= "*/";
	
	static final char		SLASH			= '/';
	static final char		ASTERISK		= '*';
	
	public static final String NEW_LINE		= "\n";
	
	
	static final byte SO = (byte)0x0E;
	static final byte SI = (byte)0x0F;
	
	/**
	 * convert ASCII to EBCDIC
	 * @param data ASCII byte array input
	 * @param len 
	 * @return EBCDIC byte array
	 */
	public static byte[] asc2ebc(byte[] data, int len){
		// Converts all of data in single-byte mode; len does not change the result.
		return EbcdicConverter.convertAsciiToEbcdic(EbcdicConverter.SINGLE_BYTE, data, 0, data.length);
	}
	
	/**
	 * convert EBCDIC to ASCII
	 * @param data EBCDIC byte array input
	 * @param len 
	 * @return ASCII byte array
	 */
	public static byte[] ebc2asc(byte[] data, int len){
		// Converts all of data in mixed mode; len does not change the result.
		return EbcdicConverter.convertEbcdicToAscii(EbcdicConverter.MIXED, data, 0, data.length);
	}
	
	/**
	 * convert byte array to BASE64 format string 
	 * @param data byte array to encode
	 * @return BASE64 format string
	 */
	public static String byteArr2base( byte[] data ){
		// The MIME encoder breaks output into lines of at most 76 characters separated by CRLF.
		return Base64.getMimeEncoder().encodeToString( data );
	}

	/**
	 * convert BASE64 foramt string to byte array 
	 * @param data BASE64 foramt string
	 * @return byte array
	 */
	public static byte[] base2byteArr( String data ) throws IOException{
		// The MIME decoder skips line separators and other characters outside the Base64 alphabet.
		return Base64.getMimeDecoder().decode( data );
	}
	
	/**
	 * convert byte array to hex string
	 * @param data byte array input
	 * @param len 
	 * @return hex string
	 */
	public static String byteArr2hexStr(byte[] data, int len){
		// Eight bytes per group and two groups per line, so each line holds 16 bytes.
		return byteArr2hexStr(data, len, 8, 2);
	}

	/**
	 * convert byte array to hex string
	 * @param data byte array input
	 * @param len 
	 * @return hex string
	 */
	public static String byteArr2hexStr(byte[] data, int len, int colsize, int colno){
		StringBuffer out = new StringBuffer();
		// Each line starts with the offset as at least 8 hex digits, each group gets one extra
		// space, and each byte is a space plus two hex digits. Example: bytes 0a 1b 2c give
		// "00000000  0a 1b 2c\n"; len 0 gives just "\n".
		for(int i=0; i<len; i++){
			if( i%colsize == 0 ) {
				if( i%(colsize*colno) == 0 ) {
					if( i > 0 ) out.append( "\n" );
					String hex = Integer.toHexString(i);
					for(int j=0;j<8-hex.length();j++)
						out.append("0");
					out.append( hex );
				}
				out.append(" ");
			}
			out.append(" ");
			String hex = Integer.toHexString(0xff & data[i]);
			for(int j=0;j<2-hex.length();j++)
				out.append("0");
			out.append(hex);
		}
		
		out.append("\n");
		return out.toString();
	}

	/**
	 * convert hex String to byte array
	 * @param data hex String input
	 * @param encoding 
	 * @return byte array
	 */
	public static byte[] hexStr2byteArr(String data, String encoding) throws Exception{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		// The tokenizer also returns the backslash and quote delimiters as tokens, so quote state
		// can be tracked.
		StringTokenizer st = new StringTokenizer(data, "\\\"", true);
		
		boolean quoteOpened = false;
		
		while( st.hasMoreElements() ){
			String token = (String) st.nextElement();
			// Inside quotes a backslash writes the next token as text, even when that token is a
			// quote; outside quotes it is an error.
			if( token.equals("\\") ) {
				if( quoteOpened ) {
					if( st.hasMoreElements() ){
						token = (String) st.nextElement();
						bos.write( getEncodedByteArray( token, encoding ) );
					}
				} else
					throw new Exception("Parsing Error...");
			} else if( token.equals("\"")) {
				// A quote left unclosed at the end raises no error.
				quoteOpened = !quoteOpened;
			} else {
				if( quoteOpened ) {
					bos.write( getEncodedByteArray( token, encoding ) );
				} else {
					// Outside quotes, whitespace-separated hex numbers each become one byte (write
					// keeps the low 8 bits). Example: 41 "AB" 0d in ASCII gives 41 41 42 0d.
					StringTokenizer subst = new StringTokenizer(token);
					while( subst.hasMoreElements() ){
						String digit = (String) subst.nextElement();				
						bos.write(Integer.parseInt(digit, 16));				
					}
				}
			}
		}
		
		return bos.toByteArray();
	}
	
	public static byte[] getEncodedByteArray(String data, String encoding) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		// Uses the platform default charset; an unknown encoding name yields an empty array.
		byte[] outData = data.getBytes();
		
		if(encoding.equals( ENCODING_ASCII ))
			bos.write( outData );
		else if( encoding.equals( ENCODING_EBCDIC ))
			bos.write( asc2ebc( outData, outData.length ));
		else if( encoding.equals( ENCODING_BASE64 ))
			bos.write( byteArr2base( outData ).getBytes() );
		
		return bos.toByteArray();
	}

	public static String getDecodedString(byte[] data, String decoding) throws IOException {
		if(decoding.equals( ENCODING_ASCII )){
			return new String( data );
		} else if( decoding.equals( ENCODING_EBCDIC )){
			return new String( ebc2asc( data, data.length ));
		} else if( decoding.equals( ENCODING_BASE64 )){
			return new String( base2byteArr( new String( data )));
		}
		
		// An unknown decoding name returns null.
		return null;
	}

	public static short[] convertAsciiToEbcdic(int command,short[] src, int srcPos, int len) {
		byte[] byteArrSrc = shortArr2byteArr(src, srcPos, len);
		byte[] byteArr= EbcdicConverter.convertAsciiToEbcdic(command,byteArrSrc,0,byteArrSrc.length);
		return byteArr2shortArr(byteArr,0,byteArr.length);
	}
	
	public static short[] convertEbcdicToAscii(int command,short[] src, int srcPos, int len) {
		byte[] byteArrSrc = shortArr2byteArr(src, srcPos, len);
		byte[] byteArr= EbcdicConverter.convertEbcdicToAscii(command,byteArrSrc,0,byteArrSrc.length);
		return byteArr2shortArr(byteArr,0,byteArr.length);
	}
	
	public static byte[] shortArr2byteArr(short[] src, int start, int len) {
		byte[] out = new byte[len];
		for(int i=0;i<len;i++)
			out[i] = (byte)(0xFF & src[start+i]);
		
		return out;
	}

	public static short[] byteArr2shortArr(byte[] src, int start, int len) {
		short[] out = new short[len];
		for(int i=0;i<len;i++)
			out[i] = (short)(0xFF & src[start+i]);
		
		return out;
	}
	
	/**
	* String 안에 있는 //, /*..*텍스트를 제외한 실제 형대를 String으로 구성
	* @param String input data
	* @return 변환된 결과
	*/
	public static String filterComment(String indata) {
		if( indata == null )
			return null;
			
		int i=0;
		int index = -1;
		
		StringBuffer ret = new StringBuffer();
		
		while( i < indata.length() ) {
			switch( indata.charAt(i) ) {
				case SLASH:
					// A single slash at the end is kept.
					if (i+1 >= indata.length()) {
						ret.append(indata.charAt(i));
						i++;
						break;
					}
					switch( indata.charAt(i+1) ) {
						case ASTERISK:
							index = indata.indexOf(END_COMMENT,i+2);
							if( index >= 0)
								i = index + END_COMMENT.length();
							else
								i=indata.length();
							break;
						case SLASH:
							index = indata.indexOf(NEW_LINE,i+2);
							if( index >= 0) 
								i = index;
							else
								i=indata.length();
							break;
						default:
							// Any other character after a slash is copied together with the slash.
							ret.append( indata.charAt(i) );
							ret.append( indata.charAt(i+1) );
							i += 2;
					}
					break;
				default:
					ret.append( indata.charAt(i) );
					i++;
			}
		}			
		
		return ret.toString();
	}

	public static boolean isHangul( short data ){
		// Tests the high bit of the low byte.
		return (data & 0x80) != 0;
	}
	
	public static boolean isHangul( int data ){
		// True when any bit of 0xff00 is set, that is, the value is above 0xFF within the low 16
		// bits.
		return (data & 0xff00) != 0;
	}
	
	public static boolean isHangul( char data ){
		// U+3000 is excluded, so the ideographic space is not counted as Hangul.
		return (data & 0xff00) != 0 && data != 0x3000;
	}
	
	/**
	 * name 문자열의 special 문자들을 필터한다. 영문이나 숫자, 한글에 영향을 주지 않는다. 
	 * @param data
	 * @return 필터된 문자열
	 */
	public static String fillerSpecialChar( String data ){
		StringBuffer buf = new StringBuffer();
		for( int i=0; i<data.length(); i++ ){
			char ch = data.charAt( i );
			// Keeps chars above 0xFF (except U+3000) and ASCII letters and digits; spaces and all
			// other ASCII symbols are dropped.
			if( (ch & 0xff00) != 0 && ch != 0x3000 ){
				buf.append( ch );
			} else if( ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' 
					|| ch >= 'A' && ch <= 'Z' ){
				buf.append( ch );
			}
		}
		
		return buf.toString();
	}
	
	public static String addSpaceBetweenKoreanWord( String value ){
		StringBuffer buf = new StringBuffer();
		char prevChar = '\0';
		
		for( int i=0; i<value.length(); i++){
			char ch = value.charAt(i);
			
			if( isHangul( ch ) ){
				// A space goes before a Hangul char unless the previous char is Hangul, or is a
				// space that does not itself follow Hangul. prevChar starts as '\0', so text
				// beginning with Hangul gets a leading space. Example: "가 나" gives " 가  나 ".
				if( !isHangul( prevChar ) && (prevChar != ' ' || i >= 2 && isHangul( value.charAt(i-2) ))){
					buf.append( " " );
				} 
			} else {
				if( isHangul( prevChar ) && ch != ' ' ){
					buf.append( " " );
				}
			}
			
			buf.append( ch );
			prevChar = ch;
		}
		
		if( isHangul( prevChar ) ){
			buf.append( " " );
		}
		
		return buf.toString();
	}
	
	public static String leftSubstring( String valuePreproc, int max ){
		StringBuffer buf = new StringBuffer();
		int count = 0;
		
		for( int i=0; i<valuePreproc.length(); i++ ){
			char ch = valuePreproc.charAt(i);
			
			// A Hangul char counts as width 2 and any other char as 1; copying stops before max is
			// exceeded. Example: max 3 and "가a나" give "가a".
			if( isHangul( ch ) ){
				count++;
			} 
			
			
			if( ++count > max ) 
				break;
			buf.append( ch );
		}
				
		return buf.toString();
	}	
	
	public static int indexOf( short[] source, short[] target ){
		// An empty source gives 0 when target is also empty, otherwise -1; a non-empty source with
		// an empty target gives 0.
		if (0 >= source.length) {
			return (target.length == 0 ? source.length : -1);
		}
		if (target.length == 0) {
			return 0;
		}

		short first = target[0];
		int i = 0;
		int max = source.length - target.length;

		startSearchForFirstShort:
		while (true) {

			// Finds the next position holding target's first value, then compares the rest; on a
			// mismatch the scan resumes one place later.
			while (i <= max && source[i] != first)
				i++;

			if (i > max)
				return -1;

			int j = i + 1;
			int end = j + target.length - 1;
			for (int k = 1; j < end;)
				if (source[j++] != target[k++]) {
					i++;
					continue startSearchForFirstShort;
				}
			return i;
		}
	}
	
	public static short[] getShortArray( String data ){
		// Bytes come from the platform default charset and are widened to 0..255.
		byte[] input = data.getBytes();
		
		short[] ret = new short[input.length];
		for( int i=0; i<input.length; i++ ){
			ret[i] = (short)(0xff & input[i]);
		}
		
		return ret;
	}
	
	/**
	 * 두개이상의 공백이 있을때는 한개만 삭제(반드시 0x2000 이 아닌 0x20 이다)
	 * 한글  int 값이 255 윗 방향인 경우 한글
	 * 
	 * @param value
	 * @return 공백이 정리된 문자열
	 */
	public static String removeSpaceBetweenKoreanWord( String value ){
		StringBuffer buf = new StringBuffer();
		char prevChar = '\0';
		
		for( int i=0; i<value.length(); i++){
			char ch = value.charAt(i);
			// A space directly before Hangul is dropped; any other space is kept.
			if( ch == ' ' ){
				if( i+1 < value.length() ){
					if( isHangul( value.charAt(i+1) ) ) {
						// 공백하나 삭제(아무것도 하지않음)
					} else {
						buf.append( ch );
					}
				}else {
					buf.append( ch );
				}
			} else if( isHangul( ch ) ){
				// Copies the Hangul run; afterwards ch holds the first non-Hangul char, or the
				// last Hangul char when the run ends the string.
				do {
					buf.append( ch );
					if( i+1 >= value.length() ) break;
					ch = value.charAt(++i);
				} while( isHangul( ch ) ); 
				
				// At the end of the string a trailing non-Hangul char is added unless it is a
				// space.
				if( i+1 >= value.length() ) {
					// 마지막 문자가 한글이 아니면 아직 추가되지 않았음
					if( !isHangul( ch ) && ch != ' ' ) buf.append( ch );
					break;
				}
				
				// After Hangul, two spaces followed by Hangul collapse to one and i skips the
				// second space. Any other space after Hangul is dropped. Example: "가  나" gives "가
				// 나" and "가 a" gives "가a".
				if( ch == ' ' ){
					if( i+1 < value.length() ){
						if( value.charAt(i+1) == ' ' ){
							if( i+2 < value.length() ){
								if( isHangul( value.charAt(i+2) ) ) {
									buf.append( ' ' );
									i += 1;
								}
							}
						}
					}
				} else {
					buf.append( ch );
				}
			} else {
				buf.append( ch );
			}

			prevChar = ch;
		}
		
		return buf.toString();
	}

	public static short[] convertAsciiToEbcdicWithoutBeginSOEndSI(String string) {
		byte[] byteArrSrc = string.getBytes();
		byte[] byteArr= EbcdicConverter.convertAsciiToEbcdic(EbcdicConverter.MIXED,byteArrSrc,0,byteArrSrc.length);
		
		// The array is returned unchanged when it is empty or neither starts with SO nor ends with
		// SI.
		if( byteArr.length == 0 || byteArr[0] != SO && byteArr[byteArr.length-1] != SI){
			return byteArr2shortArr(byteArr,0,byteArr.length);
		} else {
			int start = 0;
			int end = byteArr.length-1;
			
			if( byteArr[0] == SO ){
				start = 1;
			}
			
			if( byteArr[byteArr.length-1] == SI ) {
				end = byteArr.length-2;
			}
			
			// Only the marker that is present is removed; a lone SO or SI leaves an empty array.
			byte[] newByteArr = new byte[end-start+1];
			
			System.arraycopy(byteArr,start, newByteArr, 0, end-start+1);
			
			return byteArr2shortArr(newByteArr,0,newByteArr.length);
		}
	}
}
