/*
 * Pads or truncates field text to a minimum and maximum width, and builds default values and
 * placeholder XML tags. The useDefaultValue flag, set by setUseDefaultValue, governs every method:
 * when it is off, empty values stay empty and the tag builders emit one empty element. Widths
 * arrive as strings and are parsed after trim.
 */
package com.quavotia.oneoone.mapperx.function;

import com.quavotia.oneoone.mapperx.model.XLinkableType;

public class Sizer {
	public Sizer() {
	}

	private boolean useDefaultValue = true;

	public String setUseDefaultValue(String bool){
		// Only "true", in any letter case, gives true; any other text, or null, gives false.
		this.useDefaultValue = new Boolean(bool);
		return "";
	}
	public String fixString(String value,String min,String max){
		if (value == null)
			value = "";
		int valSize = value.length(), minSize = 0,maxSize = 0;
		minSize = new Integer(min.trim());
		maxSize = new Integer(max.trim());
		// With min "5" and max "10", "ab" becomes "ab   ", and a twelve-character value keeps only
		// its first ten characters.
		if (valSize < minSize){// missing
			if(!useDefaultValue && valSize == 0)// skip missing
				return "";
			for(int i=0 ; i< minSize - valSize; i++){
				value += " ";
			}
		} else if(valSize > maxSize)// truncation
			value = value.substring(0,maxSize);
		return value;
	}

	public String getDefaultChar(String min) {
		if(!useDefaultValue)
			return "";
		int minSize = new Integer(min.trim());
		String ret = "";
		for (int i = 0; i < minSize; i++) {
			ret += " ";
		}
		return ret;
	}

	public String getDefaultValue(String type, String min) {
		if(!useDefaultValue)
			return "";
		String ret = "";
		int minSize = new Integer(min.trim());

		// DATE and any group not listed give ""; min is parsed first, so a non-numeric min throws
		// for every type.
		switch (XLinkableType.getTypeGroupCode(type)) {
		case XLinkableType.NUMBER:
			ret = "0";
			break;
		case XLinkableType.STRING:
			for (int i = 0; i < minSize; i++) {
				ret += " ";
			}
			break;
		case XLinkableType.BOOLEAN:
			ret = "false";
			break;
		case XLinkableType.DATE:
			ret = "";
			break;
		}
		return ret;
	}

	public String getDefaultTag(String name, String min, String defaultValue) {
		if(!useDefaultValue)
			return "<" + name + "/>";
		int minSize = 0;
		try {
			minSize = new Integer(min.trim());
		} catch (Exception e) {
			return "<" + name + "/>";
		}
		String value = "";
		if (defaultValue != null)
			value = defaultValue;
		StringBuffer ret = new StringBuffer();
		// Name "a", min "2" and default "x" give "<a>x</a><a>x</a>", while min "0" gives "".
		for (int i = 0; i < minSize; i++) {
			ret.append("<");
			ret.append(name);
			if (value != null) {
				ret.append(">");
				ret.append(value);
				ret.append("</");
				ret.append(name);
				ret.append(">");
			} else {
				ret.append("/>");
			}
		}//end for i
		return ret.toString();
	}

	public String getEmptyTag(String name,String type,String min){
		if(!useDefaultValue)
			return "<" + name + "/>";
		int minSize = 0;
		try {
			minSize = new Integer(min.trim());
		} catch (Exception e) {
			return "<" + name + "/>";
		}
		StringBuffer ret = new StringBuffer();
		for(int i=0;i<minSize ; i++){
			ret.append("<");
			ret.append(name);
			ret.append(">");
			// The content comes from getDefaultValue, so a number-group type with min "2" yields
			// "<n>0</n><n>0</n>".
			ret.append(getDefaultValue(type, min));
			ret.append("</");
			ret.append(name);
			ret.append(">");
		}
		return ret.toString();
	}
}
