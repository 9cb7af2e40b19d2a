package com.quavotia.oneoone.transceiverx;

/**
 * MULTIPART_HEADER is reserved, so it must not be used as a field name.
 */
public interface MultipartMessage extends Message {

	/** It is reserved keyword for multipart message field name list. */
	public static final String MULTIPART_HEADER = "SYS_MULTIPART_HEADER";
	
	/**
	 * If already have field name in the multipart message,<br>
	 * thrown TrxException<br>
	 * 
	 * @param aName field name
	 * @param aValue  message field value
	 */
	public void addField(String aName , String aValue );
	public void addField(String aName , byte[] aValue );
	public void addField(String aName , int aValue );

	/**
	 * If name is not exist, return null.<br>
	 * 
	 * @param aName field name
	 * @return String
	 */
	public String getStringField(String aName) ;
	/**
	 * getIntField returns a primitive int, so unlike getStringField it cannot report a missing
	 * name as null.
	 */
	public int getIntField(String aName) ;
	public byte[] getByteArrayField(String aName) ;
	
	/**
	 * This method returns the number of multipart message fields.<br>
	 * 
	 * @return int
	 */
	public int countField();
	
	/**
	 * This method return all the field name as a type of string array.<br>
	 * If there is no field name, it will return null.
	 * 
	 * @return String[] 
	 */
	public String[] getFieldNames();
}
