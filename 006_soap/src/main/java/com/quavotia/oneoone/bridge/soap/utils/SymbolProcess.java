package com.quavotia.oneoone.bridge.soap.utils;

public class SymbolProcess {
	public void testConvertSymbolChar() {
		SymbolProcess sp = new SymbolProcess();
		String str = "Hello&amp;hi'yo&&amp;&yo<>";
		System.out.println(sp.convertSymbolChar(str));
	}

	/**
	 * Replaces '&amp;', '\'', '&lt;' and '&gt;' with numeric character
	 * references; an '&amp;' that already starts a known entity is kept.
	 * 
	 * @param str
	 *            text to convert
	 * @return converted text
	 */
	public static String convertSymbolChar(String str) {
		// The index keeps moving through the inserted text. Its '&' is checked again, and
		// willChange recognises "&#38;", so the new entity is not escaped twice.
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			switch (ch) {
			case '&': 
				// An '&' is replaced only when it does not already start one of the listed
				// entities.
				if(willChange(str, i))
					str = replaceChar2Str(str, i, new String("&#38;"));
				break;
			case '\'':
				str = replaceChar2Str(str, i, new String("&#39;"));
				break;
			case '<':
				str = replaceChar2Str(str, i, new String("&#60;"));
				break;
			case '>':
				str = replaceChar2Str(str, i, new String("&#62;"));
				break;
			}
		}
		return str;
	}

	/**
	 * Replaces the single character at i. For example, "a<b" with i=1 and "&#60;" gives "a&#60;b".
	 */
	private static String replaceChar2Str(String str, int i, String ss) {
		String f = str.substring(0, i);
		String r = str.substring(i + 1);
		return new String(f + ss + r);

	}

	private static boolean willChange(String str, int i) {
		// Checks each ';' in the window from i to i+6, comparing case-insensitively. For example,
		// "&amp;x" returns false and "&foo;" returns true.
		for (int index = i; index < str.length() && index <= i + 6; index++) {
			if (str.charAt(index) == ';') {
				String temp = str.substring(i, index + 1);
				if (temp.compareToIgnoreCase("&#34;") == 0
						|| temp.compareToIgnoreCase("&#39;") == 0
						|| temp.compareToIgnoreCase("&#38;") == 0
						|| temp.compareToIgnoreCase("&#60;") == 0
						|| temp.compareToIgnoreCase("&#62;") == 0
						|| temp.compareToIgnoreCase("&quot;") == 0
						|| temp.compareToIgnoreCase("&amp;") == 0
						|| temp.compareToIgnoreCase("&lt;") == 0
						|| temp.compareToIgnoreCase("&gt;") == 0) {
					return false;
				}
			}
		}
		return true;
	}
}
