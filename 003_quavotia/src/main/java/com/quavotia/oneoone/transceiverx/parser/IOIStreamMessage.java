package com.quavotia.oneoone.transceiverx.parser;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of all stream messages. Each subclass is registered once as a prototype, and its parse
 * builds a new instance. As a Comparator, messages are ordered by their message key.
 */
public abstract class IOIStreamMessage implements Comparator
{
	static ResourceBundle gResources = null;
	/**
	 * If the bundle is missing, class loading ends the JVM with status 1. No message class can be
	 * used without it.
	 */
	static
	{
	  	try
	  	{
	  		gResources = ResourceBundle.getBundle("resources.oneoone.transceiverx.transceiverx");
	  	}
	  	catch(MissingResourceException mre)
	  	{
	  		System.err.println( "Cannot find resource property file for resources.oneoone.transceiverx.transceiverx");
	  		System.exit( 1 );
	  	}
		
	}
	
	/**
	 * A missing key yields null rather than an exception. Callers such as getProviderName pass
	 * that null on.
	 */
	public static String getResourceString( String key )
	{  	
	     String str;

	     try
	     {
	     	str = gResources.getString( key );		     	
	     }
	     catch (MissingResourceException mre)
	     {
		     str = null;
	     }
		
	     	return str;
	}
		
	public String toString()
	{
		return "HJMS message : ver 2.5";
	}

	public int getJMSXMajorVersion()
	{
		return 2;
	}

	public int getJMSXMinorVersion()
	{
		return 5;
	}

	public String getProviderName()
	{
		return getResourceString("product.provider");
	}	
	
    public void setMessageKey(IOIStreamMessageKey __key) 
    { 
        // instanceof is false for null, so a null key leaves the current key in place.
        if(__key instanceof IOIStreamMessageKey)
               messageKey = __key; 
    } 
	
 public IOIStreamMessageKey getMessageKey() 
    { 
        return messageKey; 
    } 

	public int compare(Object o1, Object o2)
	{
		// Both arguments must be IOIStreamMessage instances, or the cast fails. Ordering and
		// equality depend only on messageKey.
		return messageKey.compare( ((IOIStreamMessage)o1).messageKey, ((IOIStreamMessage)o2).messageKey );
	}

	public boolean equals(Object obj)
	{
		return messageKey.equals( ((IOIStreamMessage)obj).messageKey );
	}

	public abstract boolean putField( String __name__, Object __object__ );
	public abstract Object field( String __name__);

    public abstract Object getMapProperty(String __name__, String __prop__);
    public abstract void putMapProperty(String __name__, String __prop__, Object __value__);

	public abstract void flush(OutputStream ouputs) throws Exception;
	public abstract void printMessage();	

	/**
	 * 메시지 본문(byte[])을 해석하여 새 메시지를 만든다
	 *
	 * @param aInfo byte[] HJMS(byte)
	 * @return IOIStreamMessage
	 * @throws Exception
	 */
	public abstract IOIStreamMessage parse(byte[] aInfo) throws Exception;
	public abstract IOIStreamMessage parse(RandomAccessFile aInfo) throws Exception;
	
	public abstract Short getHandlerID();
	
	/**
	 * flush(OutputStream)와 같은 내용을 byte[]로 반환
	 *
	 * @return byte[] 
	 * @throws Exception
	 */
	public abstract byte[] get() throws Exception;
	
	protected IOIStreamMessageKey messageKey;	
	protected static final String __head_fmt = "H25";
	/**
	 * Keys are Short objects, and Hashtable matches them by equals. A lookup must therefore use a
	 * Short, because an Integer with the same number finds nothing.
	 */
	// The prototypes live in a holder loaded at the first lookup: built in this class's own
	// initializer, a thread starting here and one starting at a subclass deadlocked.
	private static class Prototypes {
	static final Hashtable streamMessages = new Hashtable( 30 );
	static
	{
		 //register a prototype message per stream id
		 streamMessages.put( StreamDeliveryMessage.getStreamID(), new StreamDeliveryMessage() );
		 streamMessages.put( ResAck.getStreamID(), new ResAck() );
		 streamMessages.put( StreamUntuneMulticast.getStreamID(), new StreamUntuneMulticast() );
		 streamMessages.put( StreamTuneUnicast.getStreamID(), new StreamTuneUnicast() );
		 streamMessages.put( StreamTuneMulticast.getStreamID(), new StreamTuneMulticast() );
		 streamMessages.put( StreamTuneGMulticast.getStreamID(), new StreamTuneGMulticast() );
		 streamMessages.put( StreamGetSessionContext.getStreamID(), new StreamGetSessionContext() );
		 streamMessages.put( StreamUntuneGUnicast.getStreamID(), new StreamUntuneGUnicast() );
		 streamMessages.put( StreamUntuneGMulticast.getStreamID(), new StreamUntuneGMulticast() );
		 streamMessages.put( StreamUntuneUnicast.getStreamID(), new StreamUntuneUnicast() );
		 streamMessages.put( StreamManagement.getStreamID(), new StreamManagement() );
		 streamMessages.put( AckConfirm.getStreamID(), new AckConfirm() );
		 streamMessages.put( StreamSetSessionContext.getStreamID(), new StreamSetSessionContext() );
		 streamMessages.put( StreamTuneGUnicast.getStreamID(), new StreamTuneGUnicast() );
		 streamMessages.put( StreamGetMessage.getStreamID(), new StreamGetMessage() );
		 streamMessages.put( StreamCompleteConfirm.getStreamID(), new StreamCompleteConfirm() );
		 streamMessages.put( StreamSendMessage.getStreamID(), new StreamSendMessage() );
	}
	}
	
	/**
	 * HJMS 헤더를 읽어 키를 채운 뒤 본문을 해석
	 *
	 * @param _inputs InputStream
	 * @return IOIStreamMessage   
	 * @throws Exception
	 */	
	public static IOIStreamMessage createMessage( InputStream _inputs )throws Exception
	{
			IOIStreamMessageKey  __key = new IOIStreamMessageKey();

			//read the hjms header and body
            Object receiveObject = StreamTransformerImpl.readHJMS( _inputs, __head_fmt, __key );

			//if message is not null then create trx message
			IOIStreamMessage msg;
			// A null body throws. A body of any other type returns null without setting a key.
			if (receiveObject!=null){
				if( receiveObject instanceof byte[])
				{ 
					IOIStreamMessage streamClass = ( IOIStreamMessage ) Prototypes.streamMessages.get( new Short(__key.getMessageStreamID()) );
					if( streamClass == null )
						throw new Exception("fail : unknown stream id");
					msg = streamClass.parse((byte[])receiveObject);
				}
				else if( receiveObject instanceof RandomAccessFile )
				{
					IOIStreamMessage streamClass = ( IOIStreamMessage ) Prototypes.streamMessages.get( new Short(__key.getMessageStreamID()) );
					msg = streamClass.parse((RandomAccessFile)receiveObject);
				}
				else
				{
					return null;
				}
				// The key read from the header replaces the fresh key that the prototype's parse
				// created.
				msg.setMessageKey(__key);
				return msg;
			}else{
				throw new Exception("fail : create receive object");
			}
			
	}
	
	/**
	 * 이미 읽은 키를 사용하여 본문만 해석
	 *
	 * @param _inputs InputStream
	 * @param __len__  특정 바이트 길이까지
	 * @param __key 이미 읽은 메시지 키
	 * @return IOIStreamMessage   
	 * @throws Exception
	 */	
	public static IOIStreamMessage createTrunkMessage( InputStream _inputs, int __len__, IOIStreamMessageKey __key )throws Exception
	{			
		// No header is read here. The body is read up to __len__ bytes, and the caller supplies
		// the key it already read.
		Object receiveObject = StreamTransformerImpl.readMessage(_inputs, __len__);
		
		//if message is not null then create trx message
		IOIStreamMessage msg;
		if (receiveObject!=null){
			if( receiveObject instanceof byte[])
			{ 
				IOIStreamMessage streamClass = ( IOIStreamMessage ) Prototypes.streamMessages.get( new Short(__key.getMessageStreamID()) );
				msg = streamClass.parse((byte[])receiveObject);
			}
			else if( receiveObject instanceof RandomAccessFile )
			{
				IOIStreamMessage streamClass = ( IOIStreamMessage ) Prototypes.streamMessages.get( new Short(__key.getMessageStreamID()) );
				msg = streamClass.parse((RandomAccessFile)receiveObject);
			}
			else
			{
				return null;
			}
			msg.setMessageKey(__key);
			return msg;
		}else{
			throw new Exception("fail : create receive object");
		}
	}
}
