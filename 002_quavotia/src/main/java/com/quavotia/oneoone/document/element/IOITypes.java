/*
 * Maps type names, as written in a type attribute, to integer type codes. Each name has a
 * TYPENAME_ constant and a matching code constant. The static block fills typeTable with all
 * twenty pairs once, when the class loads, and getType reads that table, returning UNDEFINED for
 * any name that is not in it.
 */
package com.quavotia.oneoone.document.element;

import java.util.HashMap;
import java.util.Map;

public class IOITypes {
	public final static String TYPENAME_CHAR = "char";
	public final static String TYPENAME_STRING = "string";
	public final static String TYPENAME_SHORT = "short";
	public final static String TYPENAME_INT = "int";

	public final static String TYPENAME_LONG = "long";
	public final static String TYPENAME_DECIMAL = "decimal";
	public final static String TYPENAME_FLOAT = "float";
	public final static String TYPENAME_DOUBLE = "double";
	public final static String TYPENAME_TIMEINSTANT = "timeInstant";
	public final static String TYPENAME_DATE = "date";
	public final static String TYPENAME_TIME = "time";
	public final static String TYPENAME_BOOLEAN = "boolean";
	public final static String TYPENAME_BYTE = "byte";
	public final static String TYPENAME_BINARY = "binary";

	public final static String TYPENAME_UNSIGNEDBYTE = "unsignedByte";
	public final static String TYPENAME_UNSIGNEDSHORT = "unsignedShort";
	public final static String TYPENAME_UNSIGNEDINT = "unsignedInt";
	public final static String TYPENAME_UNSIGNEDLONG = "unsignedLong";

	/**
	 * These two name structured cases rather than simple values; the InnerType string equals the
	 * tag name used for inner-type elements.
	 */
	public final static String TYPENAME_REFERENCETYPE = "ReferenceType";
    public final static String TYPENAME_INNERTYPE = "InnerType";

    /**
     * Codes are distinct and step by ten from 10 to 200; UNDEFINED, at -1, lies outside that
     * range.
     */
    public final static int UNDEFINED = -1;
    public final static int CHAR = 10;
	public final static int STRING = 20;
	public final static int SHORT = 30;
	public final static int INT = 40;
	public final static int LONG = 50;
	public final static int DECIMAL = 60;
	public final static int FLOAT = 70;
	public final static int DOUBLE = 80;
	public final static int TIMEINSTANT = 90;
	public final static int DATE = 100;
	public final static int TIME = 110;
	public final static int BOOLEAN = 120;
	public final static int BYTE = 130;
	public final static int BINARY = 140;

	public final static int UNSIGNEDBYTE = 150;
	public final static int UNSIGNEDSHORT = 160;
	public final static int UNSIGNEDINT = 170;
	public final static int UNSIGNEDLONG = 180;

	public final static int REFERENCETYPE = 190;

    public final static int INNERTYPE = 200;

	/**
	 * A plain HashMap keyed by the names above, so lookup is exact and case-sensitive; entries put
	 * into it later are also seen by getType.
	 */
	public static Map<String,Integer> typeTable = new HashMap<String,Integer>();
	static{
		typeTable.put(TYPENAME_BYTE, new Integer(BYTE));
		typeTable.put(TYPENAME_INT, new Integer(INT));
		typeTable.put(TYPENAME_LONG, new Integer(LONG));
		typeTable.put(TYPENAME_SHORT, new Integer(SHORT));
		typeTable.put(TYPENAME_CHAR, new Integer(CHAR));
		typeTable.put(TYPENAME_STRING, new Integer(STRING));
		typeTable.put(TYPENAME_UNSIGNEDBYTE, new Integer(UNSIGNEDBYTE));
		typeTable.put(TYPENAME_UNSIGNEDSHORT, new Integer(UNSIGNEDSHORT));
		typeTable.put(TYPENAME_UNSIGNEDINT, new Integer(UNSIGNEDINT));
		typeTable.put(TYPENAME_UNSIGNEDLONG, new Integer(UNSIGNEDLONG));
		typeTable.put(TYPENAME_FLOAT, new Integer(FLOAT));
		typeTable.put(TYPENAME_DOUBLE, new Integer(DOUBLE));
		typeTable.put(TYPENAME_DECIMAL, new Integer(DECIMAL));
		typeTable.put(TYPENAME_BOOLEAN, new Integer(BOOLEAN));
		typeTable.put(TYPENAME_BINARY, new Integer(BINARY));
		typeTable.put(TYPENAME_DATE, new Integer(DATE));
		typeTable.put(TYPENAME_TIME, new Integer(TIME));
		typeTable.put(TYPENAME_TIMEINSTANT, new Integer(TIMEINSTANT));
		typeTable.put(TYPENAME_INNERTYPE, new Integer(INNERTYPE));
		typeTable.put(TYPENAME_REFERENCETYPE, new Integer(REFERENCETYPE));
	}

	/**
	 * A known name unboxes to its code, so int gives 40. For an unknown or null name, get returns
	 * null and unboxing it throws NullPointerException. The catch swallows that, and UNDEFINED is
	 * returned, so Int gives -1.
	 */
	public static int getType(String typename){
        try{
			Integer type = typeTable.get(typename);
			return type;
		}catch(Throwable t){

		}
		return IOITypes.UNDEFINED;
	}
}
