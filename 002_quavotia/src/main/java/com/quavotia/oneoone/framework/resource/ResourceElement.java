/*
 * Base contract for every element of the resource model. Each element reports a numeric type and
 * serializes itself to XML, optionally including sub-elements and, in the second form, given a
 * path or prefix. The TAG_ constants are the XML element names. The ELEMENT_ constants are the
 * codes returned by getElementType.
 */
package com.quavotia.oneoone.framework.resource;

public interface ResourceElement
{
	public static final String	TAG_RESOURCE		= "Resource";
	public static final String	TAG_COMMAND			= "Command";
	public static final String	TAG_CMD_PARAM		= "Param";
	public static final String	TAG_INFORMATION		= "Info";
	public static final String	TAG_PROPERTY		= "Prop";
	public static final String	TAG_HOST			= "Host";
	public static final String	TAG_PROCESS			= "Process";
	public static final String	TAG_OPTION			= "Option";
	public static final String	TAG_INFOTABLE		= "Infotable";
	public static final String	TAG_HEADER_RECORD	= "Hr";
	public static final String	TAG_HEADER_DATA		= "Hd";
	public static final String	TAG_TABLE_RECORD	= "Tr";
	public static final String	TAG_TABLE_DATA		= "Td";
	public static final String	TAG_TABLE			= "Table";
	public static final String	TAG_RECORD			= "Tr";
	public static final String	TAG_INPUT			= "Input";
	public static final String	TAG_TEXT			= "Text";
	public static final String	TAG_IMAGE			= "Image";
	public static final String	TAG_FORM			= "Form";
	public static final String	TAG_BRICK			= "Brick";
	public static final String	TAG_EXCEPTION		= "Exception";

	/**
	 * The codes run from 0 to 19 in the same order as the tags above; ELEMENT_EXCEPTION stands
	 * apart at 101.
	 */
	public static final int		ELEMENT_RESOURCE	= 0;
	public static final int		ELEMENT_COMMAND			= 1;
	public static final int		ELEMENT_CMD_PARAM	= 2;
	public static final int		ELEMENT_INFORMATION	= 3;
	public static final int		ELEMENT_PROPERTY	= 4;
	public static final int		ELEMENT_HOST		= 5;
	public static final int		ELEMENT_PROCESS		= 6;
	public static final int		ELEMENT_OPTION		= 7;
	public static final int		ELEMENT_INFOTABLE	= 8;
	public static final int		ELEMENT_HEADER_RECORD	= 9;
	public static final int		ELEMENT_HEADER_DATA	= 10;
	public static final int		ELEMENT_TABLE_RECORD	= 11;
	public static final int		ELEMENT_TABLE_DATA	= 12;
	public static final int		ELEMENT_TABLE		= 13;
	public static final int		ELEMENT_RECORD		= 14;
	public static final int		ELEMENT_INPUT		= 15;
	public static final int		ELEMENT_TEXT		= 16;
	public static final int		ELEMENT_IMAGE		= 17;
	public static final int		ELEMENT_FORM		= 18;
	public static final int		ELEMENT_BRICK		= 19;
	public static final int		ELEMENT_EXCEPTION	= 101;

	public int getElementType();

	public String getXMLString(boolean includeSub);

	/**
	 * Among the implementations in this package, ResourceCommand joins this argument with its own
	 * path; the others ignore it.
	 */
	public String getXMLString(boolean includeSub, String prefix);
}
