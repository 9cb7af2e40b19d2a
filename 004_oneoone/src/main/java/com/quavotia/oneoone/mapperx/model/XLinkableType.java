/*
 * Classifies schema type names into groups by their position in typeName. The static helpers map a
 * single name to a group code or group name. An instance built from a source and a target type
 * name decides whether a link between them is allowed.
 */
package com.quavotia.oneoone.mapperx.model;

public class XLinkableType {
	
	/**
	 * Position matters here: the group rules and the link checks test index ranges, so inserting
	 * or reordering names changes every result.
	 */
	public static String[] typeName = {
		"unsignedByte", 
		"unsignedShort", 
		"unsignedInt", 
		"unsignedLong", 
		"binary", 
		"byte", 
		"short", 
		"int", 
		"long", 
		"decimal", 
		"float", 
		"double",
		"char",
		"string",
		"date",
		"time",
		"timeInstant",
		"boolean"
	};

	public static final int NUMBER	= 0;
	public static final int STRING	= 1;
	public static final int BOOLEAN	= 2;
	public static final int DATE        = 3;
	public static final int ETC		= -1;
	
	/**
	 * Matches case-sensitively with equals. A null, unknown or differently cased name stays at -1
	 * and gives ETC. For example, "timeInstant" sits at 16 and gives DATE, while "Int" gives ETC.
	 */
	public static int getTypeGroupCode(String type) {
		int index = -1;
		for(int i=0; i < typeName.length; i++) {
			if(typeName[i].equals(type)) {
				index = i;
				break;
			}
		}
		if (index >= 0 && index <= 11) return NUMBER;
		if (index == 12 || index == 13) return STRING;
		if (index >= 14 && index <= 16) return DATE;
		if (index == 17) return BOOLEAN;
		return ETC;
	}

	/**
	 * Turns the code into a lowercase label, with "etc" for anything unmatched. For example,
	 * "char" gives STRING and so "string".
	 */
	public static String getTypeGroup(String type) {
		
		int typeCode = getTypeGroupCode(type);

		if (typeCode == BOOLEAN) return "boolean";
		if (typeCode == NUMBER) return "number";
		if (typeCode == STRING) return "string";
		if (typeCode == DATE) return "date";
		return "etc";
	}
	
	private String _sourceType;
	private String _targetType;
	/**
	 * -1 means the name was not found in typeName.
	 */
	private int    _sourceIndex = -1;
	private int    _targetIndex = -1;

	private int getGroupType(int index) {
		if (index >= 0 && index <= 11) return NUMBER;
		if (index >= 12) return STRING;
		if (index > 14 && index <= 16) return DATE;
		if (index == 17) return BOOLEAN;
		return ETC;
	}

	/**
	 * Both names are lowercased first, so a null srcType or tarType throws NullPointerException.
	 */
	public XLinkableType(String srcType, String tarType) {
		_sourceType = srcType.toLowerCase();
		_targetType = tarType.toLowerCase();
		matchIndex();
	}

	/**
	 * Matches ignoring case, unlike getTypeGroupCode, so "Int" finds index 7 here. The first match
	 * wins.
	 */
	private void matchIndex() {

		// sourceIndex
		for(int i=0; i < typeName.length; i++) {
			if(typeName[i].equalsIgnoreCase(_sourceType)) {
				_sourceIndex = i;
				break;
			}
		}

		// targetIndex
		for(int j=0; j < typeName.length; j++) {
			if(typeName[j].equalsIgnoreCase(_targetType)) {
				_targetIndex = j;
				break;
			}
		}
	}

	/**
	 * Links across different groups are refused. Within NUMBER, a source of decimal, float or
	 * double (9–11) is refused for any target below 9. For example, double (11) to int (7) is
	 * false, while int (7) to double (11) is true. Two unknown names both group as ETC and are
	 * allowed.
	 */
	public boolean isAllowLink() {

		int sourceType = getGroupType(_sourceIndex);
	    int targetType = getGroupType(_targetIndex);

	    if (sourceType != targetType) {
	        return false;
	    }

	    // 소스에서 타겟으로 링크 허용
	    if (sourceType == NUMBER ) {
	        if (_sourceIndex >= 9 && _sourceIndex <= 11 && _targetIndex < 9) {
	            return false;
	        }
	        return true;
	    } else {
	    	return true;
	    }
	}
	
	private boolean isNumberAllow() {
		boolean isAllow = false;
		
		switch(_sourceIndex) {
		case 0: // unsignedByte
			isAllow = true;
			break;
		case 1: // unsignedShort
			if (
				_targetIndex == 0 || 	// unsignedByte
				_targetIndex == 4 || 	// binary
				_targetIndex == 5)   	// byte
				;
			else
				isAllow = true;
			break;
		case 2: // unsignedInteger
			if (
				_targetIndex == 0 || 	// unsignedByte
				_targetIndex == 1 || 	// unsignedShort
				_targetIndex == 4 || 	// binary
				_targetIndex == 5 ||  	// byte
				_targetIndex == 6 )   	// short
				;
			else
				isAllow = true;
			break;
		case 3: // unsignedLong
			if (
				_targetIndex == 3 || 	// unsignedLong
				_targetIndex == 8 ||	// long
				_targetIndex == 9 ||  	// decimal
				_targetIndex == 10 )   	// float
				isAllow = true;
			break;
		// 소스에서 타겟으로 링크 허용
		default: // default case
			if (_sourceIndex <= _targetIndex) isAllow = true;
		}
		
		
		return isAllow;
	}

}
