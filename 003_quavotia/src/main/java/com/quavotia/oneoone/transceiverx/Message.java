package com.quavotia.oneoone.transceiverx;

import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessage;
import com.quavotia.oneoone.transceiverx.parser.IOIStreamMessageKey;

/**
 * This class defined the interface using sending<br>
 * and receiving data to middleware.<br><br>
 * 
 * public long getID();<br>
 * public void setID(long) throws TrxException;<br>
 * public void putID(long) throws TrxException;<br>
 * public String getChannel();<br>
 * public void setChannel(String aChannelName) throws TrxException;<br>
 * public void putChannel(String aChannelName) throws TrxException;
 * 
 * 
 */
public interface Message {

	/** No compression is the default value. */
	public final static int Z_NO_COMPRESSION   		= 0;

	/** It has level 1 compression value.It isn't meaning nothing. */
	public final static int Z_BEST_SPEED    		= 1;

	/** It has level 9 compression value. */
	public final static int Z_BEST_COMPRESSION      = 9;

	/** It has default compression value. */
	public final static int Z_DEFAULT_COMPRESSION   = -1;


	/** No difference is the default value. */
	public final static int D3_NO_DIFF   	 = 0;

	/** It has level 1 difference value.It isn't meaning nothing. */
	public final static int D3_START    		 = 1;

	/** It has level 9 difference value. */
	public final static int D3_END        	 = 9;

	/** It has default difference value. */
	public final static int D3_DEFAULT_DIFF  = -1;	

	/** It has a base D3 difference value. */
	public final static int D3_SOURCE  		 = -2;	



	/** No security is the default value. */
	public final static int S_NO_SECURITY   		= 0;

	/** It has level 1 security value.It isn't meaning nothing. */
	public final static int S_START    		= 1;

	/** It has level 9 security value. */
	public final static int S_END        	= 9;

	/** It has default security value. */
	public final static int S_DEFAULT_SECURITY   = -1;
	
	/* reserved property name. */
	public final static String PROPERTY_RETRY_ON_ERROR = "_auto_resend_";

	/* property possible value. */
	public final static String PROPERTY_TRUE  = "true";
	/**
	 * PROPERTY_TRUE and PROPERTY_FALSE are Strings, so compare property values with equals, not
	 * ==.
	 */
	public final static String PROPERTY_FALSE = "false";		
	

	/**
	 * In case of receiving a request, user can process it using<br>
	 * this method, make reply message and return it.Invoking this<br> 
	 * method in other case, middleware will throw TrxException.<br>
	 * @return
	 * @throws TrxException  
	 */
	public Message createReply() throws TrxException;

	/**
	 * This method retrieves the value associated with <br>
	 * the provided key in the property list. If the <br>
	 * the key can't be found, TrxException will be thrown.
	 * 
	 * @param aName 
	 * @return Object
	 * @throws TrxException 
	 */
	public Object getProperty(String aName) throws TrxException;
	
	/**
	 * This sets the value for the corresponding key<br>
	 * in the session property list.<br>
	 * If a value was already mapped to the key, that value will be replaced.
	 * 
	 * @param aName  property name
	 * @param aValue  property value
	 * @throws TrxException 
	 */
	public void setProperty(String aName, Object aValue ) throws TrxException;
	
	/**
	 * This sets the value for the corresponding key<br>
	 * in the session property list.<br>
	 * If a value was already mapped to the key, that value will be replaced.<br>
	 * It is valid chaining method and this operation is synchronized.
	 * 
	 * @param aName  property name
	 * @param aValue  property value
	 * @throws TrxException 
	 */
	public void putProperty(String aName, Object aValue ) throws TrxException;

	/**
	 * This retrieves the delivery mode value.
	 * 
	 * @return short
	 */
	public short getDeliveryMode();
	
	/**
	 * This sets the delivery mode value.
	 * 
	 * @param aDeliveryMode delivery mode
	 * @throws TrxException 
	 */
	public void setDeliveryMode(short aDeliveryMode) throws TrxException;
	
	/**
	 * This sets the delivery mode value.
	 * It is valid chaining method and this operation is synchronized.
	 * 
	 * @param aDeliveryMode delivery mode
	 * @throws TrxException 
	 */
	public void putDeliveryMode(short aDeliveryMode) throws TrxException;

	/**
	 * This gets the channel name.
	 *
	 * @return String
	 */
	public String getChannel();

	/**
	 * This sets the channel name.
	 * 
	 * @param aChannelName channel name
	 * @throws TrxException 
	 */
	public void setChannel(String aChannelName) throws TrxException;
	
	/**
	 * This sets the channel name.
	 * It is valid chaining method and this operation is synchronized.
	 * 
	 * @param aChannelName channel name
	 * @throws TrxException 
	 */
	public void putChannel(String aChannelName) throws TrxException;

	/**
	 * This returns the compression mode. If compressed return true for otherwise, false. 
	 * 
	 * @return boolean
	 */
	public boolean isCompressMode();
	/** 
	 * @return the compression mode. */
	public int getCompressMode();
	
	/** 
	 * Set to compression mode.<br>
	 * 
	 * @param aCompressLevel  compression level
	 */
	public void setCompressMode( int aCompressLevel ) throws TrxException ;
	
	/** 
	 * Set to compression mode.<br>
	 * It is valid chaining method and this operation is synchronized.
	 * 
	 * @param aCompressLevel  compression level
	 */
	public void putCompressMode( int aCompressLevel ) throws TrxException ;
	
	/**
	 * This returns the security mode. If encrypted return true for otherwise, false. 
	 * 
	 * @return boolean
	 */
	public boolean isSecurityMode();
	/** 
	 * @return the security mode. */
	public int getSecurityMode();
	
	/** 
	 * Set to encryption mode.<br>
	 * It is valid chaining method and this operation is synchronized.
	 * 
	 * @param aSecurityLevel  Security level
	 */
	public void putSecurityMode( int aSecurityLevel ) throws TrxException ;
	
	
	/**
	 * This returns the D3 compression mode. If compressed return true for otherwise, false. 
	 * 
	 * @return boolean
	 */
	public boolean isDiffMode();
	
	/** 
	 * That sets the current message as a D3Source.
	 * 
	 * @param aDiffLevel  base compression level
	 */
	public void putDiffMode( int aDiffLevel) throws TrxException ;
	
	

	

	/**
	 * This retrieves the data value from middleware.<br>
	 * The object that returned as a type Object, should be casted<br> 
	 * before use it.In case of the object is a type of byte array,<br>
	 * user has to use transformer and StreamTransformer interface for<br> 
	 * manipulating that byte stream
	 * 
	 * @return Object 
	 * 
	 * @throws TrxException 
	 */
	public Object getData() throws TrxException;

	/**
	 * This sets the data value from middleware.<br>
	 * The object that returned as a type Object, should be casted<br> 
	 * before use it.In case of the object is a type of byte array,<br>
	 * user has to use transformer and StreamTransformer interface for<br> 
	 * manipulating that byte stream.<br>
	 * supported type : byte[], double[], long[], byte[][], double[][], long[][].
	 * 
	 * @param aData 
	 * 
	 * @throws TrxException 
	 */
	public void setData(Object aData) throws TrxException;

	/**
	 * This sets the data value from middleware.<br>
	 * User can chaining operation using with this method.<br> 
	 * supported type : byte[], double[], long[], byte[][], double[][], long[][].
	 * 
	 * @param aData
	 * 
	 * @throws TrxException 
	 */
	public void putData(Object aData) throws TrxException;

	/**
	 * This method is for getting extension data<br>
	 * This API is not recommended.<br>
	 * This method's API can be changed in the future.
	 * 
	 * @return Object 
	 */
	public Object getHint();

	/**
	 * This method is for setting extension data<br>
	 * This API is not recommended.<br>
	 * This method's API can be changed in the future.
	 * 
	 * @param aHint
	 */
	public void putHint(Object aHint);

	
	/**
	 * @return long 
	 */
	public long getID();

	/**
	 * @param aID
	 * @throws TrxException 
	 */
	public void setID(long aID) throws TrxException;

	/**
	 * By combination of the current time and foramweork ID,<br>
	 * this method will generate the message ID. In the case of<br>
	 * user wants to set the own ID value, invoke this class.<br>
	 * But middleware can use the duplicated ID number, so, user has to<br> 
	 * care of that case.
	 * 
	 * @param aID
	 * @throws TrxException 
	 */
	public void putID(long aID) throws TrxException;	


	/**
	 * This returns the ttl time value.
	 * 
	 * @return long
	 */
	public long getTTL();

	/**
	 * This sets the ttl time value.
	 * 
	 * @param aTTL TTL time
	 * @throws TrxException 
	 */
	public void setTTL(long aTTL) throws TrxException;
	
	/**
	 * This sets the ttl time value.
	 * It is valid chaining method and this operation is synchronized.
	 * 
	 * @param aTTL TTL time
	 * @throws TrxException 
	 */
	public void putTTL(long aTTL) throws TrxException;


	/**
	 * This returns the information value.
	 * 
	 * @param index the location of the element that is returned
	 * @param size  the number of the element 
	 * @return String
	 * @throws TrxException 
	 */
	public String getInfoKey(int index, int size) throws TrxException ;

	/**
	 * This returns the information size.
	 * 
	 * @return int
	 */
	public int getInfoSize();

	/**
	 * This removes the inforamation.
	 * 
	 * @param aKey key for removing
	 * @throws TrxException 
	 */
	public void removeInfo(String aKey) throws TrxException;



	/**
	 * This sets the sending queue name.
	 * 
	 * @param aQueueName queue name
	 * @throws TrxException 
	 */
	public void setQueue(String aQueueName) throws TrxException;
	
	/**
	 * This sets the sending queue name.
	 * It is valid chaining method and this operation is synchronized.
	 * 
	 * @param aQueueName queue name
	 * @throws TrxException 
	 */
	public void putQueue(String aQueueName) throws TrxException;
	
	
	/**
	 * The method will be used receiving and processing the stream message. <br>
	 * user access to the stream message, this method will return the <br>
	 * IOIStreamMessage object and user can use this object for user's purpose.
	 * 
	 * @return IOIStreamMessage
	 */
	public IOIStreamMessage getStreamMessage();
	
	/**
	 * A stream key object is used to create an instance of IOIStreamMessage
	 * object. DoNOT use this method for other purpose.
	 * 
	 * @return IOIStreamMessageKey
	 */
	public IOIStreamMessageKey getStreamMessageKey();
	
	/**
	 * The method will be used with receiving and processing the stream message. <br>
	 * A user can't use this method to create a stream message, if you create it,<br>  
	 * middleware will throw TrxException.
	 * 
	 * @param aIOIStreamMessage IOIStreamMessage
	 * @throws TrxException 
	 */
	public void setStreamMessage(IOIStreamMessage aIOIStreamMessage) throws TrxException;
	
	/**
	 * The method will be used with receiving and processing the stream message. <br>
	 * A user can't use this method to create a stream message, if you create it,<br>  
	 * middleware will throw TrxException.
	 * It is valid chaining method and this operation is synchronized.
	 * 
	 * @param aIOIStreamMessage IOIStreamMessage
	 * @throws TrxException 
	 */
	public void putStreamMessage(IOIStreamMessage aIOIStreamMessage) throws TrxException;

	/**
	 * Unlike the other attribute setters, the correlation sequence accessors declare no
	 * TrxException.
	 */
	public long getCorrelationMsgSeq();

	public void setCorrelationMsgSeq(long aCorrelationMsgSeq);
	
	public void putCorrelationMsgSeq(long aCorrelationMsgSeq);
}
