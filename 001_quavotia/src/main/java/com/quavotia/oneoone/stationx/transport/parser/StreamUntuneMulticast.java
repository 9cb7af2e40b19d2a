/*
 * Carries one channelID string as a stream message whose stream ID and handler ID are both 1102.
 * The value arrives either by name through putField or from bytes through parse, which reads a
 * single string into a fresh instance. writeTo writes that same string back out, and getLength
 * reports its encoded size so a buffer can be sized before writing.
 */
package com.quavotia.oneoone.stationx.transport.parser;

/**
*!
*@Title:       <b>StreamUntuneMulticast</b>
*@Package      com.quavotia.oneoone.stationx.transport.parser
*/
public class StreamUntuneMulticast extends IOIStreamMessage
{
	//
	// IOI5 JDS Message Type 식별자
	//
	public static final short __stream_message_id__    		       = (short)1102;

	//
	// 필드 변수 리스트
	//
	protected java.lang.String   channelID    =    null;
	
	
	
	
	//
	// 생성자
	//
	public StreamUntuneMulticast()
	{
		this.messageKey = new IOIStreamMessageKey(__stream_message_id__) ;
	}
	
	
	public StreamUntuneMulticast(IOIStreamMessageKey msgKey)
	{
		// The given key is kept by reference and its stream ID is overwritten with 1102, so the
		// caller's key object is changed too.
		this.messageKey = msgKey;
		
		// message Key에 Stream ID 설정
		this.messageKey.setMessageStreamID(__stream_message_id__);
	}
		
	

	public boolean hasHandler() { return true; }

	public Short getStreamID()  { return __stream_message_id__;   }

	public Short getHandlerID() { return __stream_message_id__; }


	/**
	 * Only the exact name "channelID" with a String value is stored; a null value fails instanceof
	 * and, like any other name or type, returns false and leaves the field unchanged.
	 */
	public boolean putField(java.lang.String fieldName,java.lang.Object fieldValue)  
	{  
		// 
		// 변수명의 첫 글자는 영어 소문자로 시작
		// 
		if(fieldName.equals("channelID") && ((fieldValue instanceof java.lang.String))) { this.setChannelID((java.lang.String)fieldValue); return true; }
		
		return false;    
	}  

	/**
	 * No map-valued fields exist, so every lookup returns an empty string and putMapProperty
	 * ignores its input.
	 */
	public java.lang.Object getMapProperty(java.lang.String name,java.lang.String key) { return ""; }

	/**
	 * An unknown name and an unset channelID both give null, so the result alone can't tell them
	 * apart.
	 */
	public java.lang.Object field(java.lang.String name)  
	{  
		// 
		// 변수명의 첫 글자는 영어 소문자로 시작
		// 
		if(name.equals("channelID") )						return channelID;
		
		return null;  
	}  
	public void putMapProperty(java.lang.String name, java.lang.String key,java.lang.Object value) { }

	public void printMessage() 
	{
		Transformer.printMsgString("channelID",			channelID);
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ByteBuffer로부터 메시지를 역직렬화하는 함수
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public IOIStreamMessage parse(java.nio.ByteBuffer bbf) throws java.io.IOException 
	{ 
		// Any failure while reading is printed and turned into a null return instead of an
		// IOException, so callers must check for null.
		try
		{	

			// A new instance from the default constructor is filled and returned, with a new 1102
			// key; this object and its key are left as they were.
			StreamUntuneMulticast target = new StreamUntuneMulticast();
			IOIMessageReader				reader = new IOIMessageReader(bbf); 
			
			target.channelID  		= 	reader.getString();
		
			return target;  
		}catch (Exception e) { e.printStackTrace(); return null;}  
	}
	

	public int    getLength()
	{
		int nMsgLen = 0;
		
		// Must match writeTo: both cover only channelID, so any added field has to go into both
		// methods.
		nMsgLen += IOIMessageWriter.sizeOfString(channelID);
	
		return nMsgLen; 
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// 본 메시지를 byte[]로 직렬화하는 함수
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void writeTo(java.nio.ByteBuffer out) 
	{  
		IOIMessageWriter writer = new IOIMessageWriter(out); 
		
		writer.writeString(channelID);
	}

	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 멤버변수 게터과 세터 등등...
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public java.lang.String getChannelID()			{ return this.channelID;    }
	

	public void setChannelID(java.lang.String target)  { this.channelID = target;   }

	
	
}
