package com.quavotia.oneoone.workflow.serialize;

/**
 * Encode data
 */
public class EncodeXml {

public EncodeXml() {
	super();
}
/**
 * Decoding the encoded data
 * @param data java.lang.String
 * @return java.lang.String
 */
public static String decode(String data) {
	// Expects pairs of letters 'A' to 'P', low nibble first; an odd trailing character is ignored.
	byte[] temp = data.getBytes();
	byte[] dest = new byte[temp.length/2];
	
	int i=0;
	int j=0;
	while(dest.length> i) {
		temp[j] -= 65;
		temp[j+1] -= 65;
		temp[j+1] = (byte) (temp[j+1] << 4);
		dest[i] = (byte) (temp[j] + temp[j+1]);
		i++;
		j++;
		j++;
		
	}

	String res = new String(dest);
	return res;
}
/**
 * Encoding the original data
 * @param data java.lang.String
 * @return java.lang.String
 */
public static String encode(String data) {
	// Each byte becomes two letters, low nibble then high, each plus 65: 0x4A gives "KE". Both
	// directions use the platform default charset.
	byte[] temp = data.getBytes();
	byte[] dest = new byte[temp.length*2];
	
	int i=0;
	int j=0;
	while(temp.length> i) {
		dest[j] = (byte) ((temp[i] & 0x000F) + 65);
		j++;
		dest[j] = (byte) (((temp[i] & 0x00F0) >>4) + 65);
		i++;
		j++;
		
	}

	String res = new String(dest);
	return res;
}

	
}
