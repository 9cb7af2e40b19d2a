/*
 * Rewrites stored scripts kept in a two-letters-per-byte text form. convertScript decodes the text
 * and splits it into statements on ';'. It then lets convertScriptLine replace each quoted
 * reference beginning with "dom. by a slash path built in convertDomString. Finally it joins the
 * statements with ';' and encodes the result again.
 */
package com.quavotia.oneoone.repository.migrator;

import java.util.StringTokenizer;

public class ScriptConverter {
	
	private static final String TOKEN_STRING = ";";
	private static final String DOM_STRING = "\"dom.";

	/**
	 * Decodes a script stored as two letters per byte (low nibble first, offset by 'A').
	 */
	public static String decode(String input) {
		// Pairs of letters make one byte, so an odd trailing letter is ignored; for example "LD"
		// gives 0x0B + (0x03 << 4) = 0x3B, which is ';'.
		byte[] inByte = input.getBytes();
		byte[] outByte = new byte[inByte.length / 2];
		
		for ( int i = 0, j = 0; outByte.length > i; i++ ) {
			inByte[j] = (byte)( inByte[j] - 0x41 );
			inByte[j+1] = (byte)( inByte[j+1] - 0x41 );
			outByte[i] = (byte)( inByte[j++] + ( inByte[j++] << 4 ) );		
		}
			
		String output = new String (outByte);
		
		return output;	
	}
	
	/**
	 * Encodes each byte as two letters (low nibble first, offset by 'A').
	 */
	public static String encode(String input) {
		byte[] inByte = input.getBytes();
		byte[] outByte = new byte[inByte.length * 2];
		
		for ( int i = 0, j = 0; inByte.length > i; i++ ) {
			outByte[j++] = (byte)((inByte[i] & 0x0f) + 0x41);
			// Masking with 0xf0 before the shift keeps a negative byte's sign bits out of the
			// second letter, so every letter stays between 'A' and 'P'.
			outByte[j++] = (byte)(((inByte[i] & 0xf0) >> 4) + 0x41);				
		}
			
		String output = new String (outByte);
		
		return output;
	}

	/**
	 * Convert the dom references in an encoded script.
	 */
	public static String convertScript(String code) {
		if (code == null) {
			return null;
		}
		StringBuffer newScript = new StringBuffer();
		// check
		String oldScript = ScriptConverter.decode(code);
		if (oldScript == null || oldScript.length() < 1) {
			return "";
		}
		// parsing
		StringTokenizer token = new StringTokenizer(oldScript, ScriptConverter.TOKEN_STRING);

		// StringTokenizer skips empty tokens, so a run of several ';' acts as one separator.
		while (token.hasMoreTokens()) {
			String lineCode = token.nextToken();
			String newLineCode = ScriptConverter.convertScriptLine(lineCode);
				
			if ( !newLineCode.trim().equals("") ) {
				newScript.append(newLineCode);
			}
			
			// A statement that converts to blank text is not appended, yet it still gets its ';'
			// here.
			if (!newLineCode.endsWith(TOKEN_STRING) ) {
				newScript.append(ScriptConverter.TOKEN_STRING);
			}
		}
		
		// remove ending ";"
		if (newScript.length() > 0) {
			// Removes the ';' left after the final statement, so tokens "a" and "b" build "a;b;"
			// and then become "a;b".
			newScript.delete(newScript.length() - 1, newScript.length());
		}
		
		// encode
		String encodedCode = ScriptConverter.encode(newScript.toString());
		
		return encodedCode;
	}
	
	private static String convertScriptLine(String line) {
		if ( line.indexOf(DOM_STRING) < 0 )
			return line;

		String newLineCode = "";
		// Any exception while converting, such as an out-of-range substring from convertDomString,
		// returns the original line.
		try {
	        int domIndex = line.indexOf(DOM_STRING);
	        
	        int lastIndex = -1;
	        // The match may lie at index 0. lastIndex starts at -1, so the first copy begins at
	        // 0.
	        while ( domIndex >= 0 ) {
	        	newLineCode += line.substring(lastIndex + 1, domIndex);

	        	int xpathIndex = line.indexOf('\"', domIndex + 1);
	        	
	        	// With no closing quote, lastIndex is set so that the final copy keeps the
	        	// unterminated reference as written.
	        	if ( xpathIndex < 0 ) {
	        		lastIndex = domIndex - 1;
	        		break;
	        	}

	        	// The reference is taken without its quotes, and lastIndex moves to the closing
	        	// quote so the next copy starts after it.
	        	String domString = line.substring(domIndex + 1, xpathIndex);
	        	
	        	domString = ScriptConverter.convertDomString(domString);

	        	domIndex = xpathIndex;
        		
        		newLineCode += domString;
        		
        		lastIndex = domIndex;
	        	domIndex = line.indexOf(DOM_STRING, lastIndex);
	        }

        	newLineCode += line.substring(lastIndex + 1);
	    	
	        if ( newLineCode.trim().equals("") || newLineCode.trim().equals(";") ) {
	        	return "";
	        } else {
	        	return newLineCode;
	        }
		} catch ( Exception e ) {
			return line;
		}
	}
	
	/**
	 * Index 4 skips "dom.", and the next two segments form the schema name passed to
	 * SchemaValueMatcher. The remaining segments become slash-separated, so dom.repo.sch.attr.sub
	 * gives "/X/attr/sub", where X is the matcher's result for repo.sch. With fewer than two dots
	 * after the prefix, substring throws.
	 */
	private static String convertDomString(String domString) throws Exception {
		if ( domString.indexOf('.') < 0 )
			return domString;
		
		//dom.repository.schema.attribute
		String newDomString = "\"/";
		
		int dotIndex = domString.indexOf('.', 4);
		String oldSchemaName = domString.substring(4, dotIndex) + '.';
		
		int dotIndex2 = domString.indexOf('.', dotIndex + 1);
		oldSchemaName += domString.substring(dotIndex + 1, dotIndex2);
		
		// convert schema name
		String newSchemaName = SchemaValueMatcher.getNewSchemaValue(oldSchemaName);
		
		// set '/'
		newDomString += newSchemaName + "/";

		// attribute
		newDomString += domString.substring(dotIndex2 + 1).replace('.', '/');
		
		newDomString += "\"";
		
		return newDomString;
	}
}
