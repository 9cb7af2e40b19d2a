/*
 * Two parallel arrays share indexes: position i in the old lowercase list maps to position i in
 * the new list. Ranges of new-list positions also define each function's group, so reordering
 * either array changes both the renaming and the grouping.
 */
package com.quavotia.oneoone.mapperx.generator;

public class FuntionNameMappingTable {
	public static final String[] V25_FUNC_NAME = new String[]{
		"concat","contains","substring","translate","strings",									// string
		"length","starts_with",
		"filler","touppercase","tolowercase","trim","converttohalfwidth",
		"sum","substract","multi","divide","numbers","floor","round","ceiling","modulo",
        "maximum","minimum","squareroot","abs","average","power",
		"morethan","moreequal","lessthan","lessequal","equal","isnot",							// bool
        "booleans","true","falses","not",
		"date","currenttime","convertdateformat","time",										// date
		"recordfield","recorditeration","recordcount",											// record
		"const","param","multiconst","anypath",													// var.
		"caseoperator","case",																	// flow
		"compare","join",																		// etc
		"template_filter","compare","increase","template_choiser",								// template
		"substring-before","substring-after"};																	// xsl
	
	public static final String[] NEW_FUNC_NAME = new String[]{
		"Concat","Contains","Substring","Translate","Tostring",									// string
		"Length","Start_with",
		"Filler","Touppercase","Tolowercase","Trim","Converthalfwidth",
		"Add","Subtract","Multiply","Divide","Tonumber","Floor","Round","Ceiling","Modulo",
        "Maximum","Minimum","Squareroot","Abs","Average","Power",
		"Morethan","Moreequal","Lessthan","Lessequal","Equal","Notequal",						// bool
        "?booleans","?true","?falses","?not",
		"Todate","Currenttime","Dateformat","Time",												// date
		"Recordfield","Recorditeration","Recordcount",											// record
		"Const","Param","Multiconst","Anypath",													// var.
		"Case","Case",																			// flow
		"?Compare","?Join",																		// etc.
		"?Template_filter","?Compare","?Increase","?Template_choiser",							// template
		"?Substring-before","?Substring-after"};														// xsl
	
	/**
	 * The first case-insensitive match decides the result. Groups: 0–11 string, 12–19 number,
	 * 20–26 math, 27–36 bool, 37–40 date, 41–43 record, 44–47 variable, 48–49 control, and null
	 * for anything later or unknown. Example: "Round" sits at 18 and gives "number"; "Case" first
	 * matches at 48 and gives "control".
	 */
	public static String getFunctionGroup(String name) {
		int index = -1;
		for(int i=0; i<NEW_FUNC_NAME.length; i++) {
			if(NEW_FUNC_NAME[i].equalsIgnoreCase(name)) {
				index = i;
				break;
			}
		}
		
		if (index == -1) {
			return null;
		} else if (index <= 11) {
			return "string";
		} else if (index <= 19) {
			return "number";
		} else if (index <= 26) {
			return "math";
		} else if (index <= 36) {
			return "bool";
		} else if (index <= 40) {
			return "date";
		} else if (index <= 43) {
			return "record";
		} else if (index <= 47) {
			return "variable";
		} else if (index <= 49) {
			return "control";
		} else {
			return null;
		}
	}
	
	/**
	 * The old name is lowercased and must match exactly; "compare" appears twice, and the first
	 * occurrence wins.
	 */
	public static String getNewFunctionName(String oldName) {
		int index = findIndex(oldName.toLowerCase());
		if(index == -1) return null;
		else return NEW_FUNC_NAME[index];
	}
	
	private static int findIndex(String name) {
		for (int i = 0; i < V25_FUNC_NAME.length; i++) {
			if (name.equals(V25_FUNC_NAME[i])) {
				return i;
			}
		}
		return -1;
	}

}
