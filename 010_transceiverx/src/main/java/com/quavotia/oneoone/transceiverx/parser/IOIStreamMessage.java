/*
 * Base of the stream messages and the factory that turns incoming bytes into them. A static table
 * maps each stream id to a prototype instance. createMessage reads a header into a fresh
 * IOIStreamMessageKey, looks up the prototype by the key's stream id, asks it to parse the body
 * into a message and then attaches the key. createTrunkMessage does the same for a body whose
 * length and key the caller already holds. Ordering and equality of messages are delegated to
 * their keys, and a resource bundle loaded when the class initialises supplies the provider name.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class IOIStreamMessage implements Comparator
{
	/**
	 * Maps a Short stream id to a prototype that is used for its parse method; if two classes
	 * report the same id, the later put replaces the earlier one.
	 */
	private static final Hashtable streamMessages;
	
	static ResourceBundle gResources = null;
    static {
        // A missing bundle ends the JVM with status 1 while this class initialises. Static blocks
        // run in text order, so this load happens before the table is filled.
        try {
            gResources = ResourceBundle.getBundle( "resources.oneoone.transceiverx.transceiverx" );
        } catch ( MissingResourceException mre ) {
            System.err.println( "Cannot find resource property file for resources.oneoone.transceiverx.transceiverx" );
            System.exit( 1 );
        }
    }

	static {
        streamMessages = new Hashtable(30);
        streamMessages.put(StreamDeliveryMessage.getStreamID(), new StreamDeliveryMessage());
        streamMessages.put(ResAck.getStreamID(), new ResAck());
        streamMessages.put(StreamUntuneMulticast.getStreamID(), new StreamUntuneMulticast());
        streamMessages.put(StreamTuneUnicast.getStreamID(), new StreamTuneUnicast());
        streamMessages.put(StreamTuneMulticast.getStreamID(), new StreamTuneMulticast());
        streamMessages.put(StreamTuneGMulticast.getStreamID(), new StreamTuneGMulticast());
        streamMessages.put(StreamGetSessionContext.getStreamID(), new StreamGetSessionContext());
        streamMessages.put(StreamUntuneGUnicast.getStreamID(), new StreamUntuneGUnicast());
        streamMessages.put(StreamUntuneGMulticast.getStreamID(), new StreamUntuneGMulticast());
        streamMessages.put(StreamUntuneUnicast.getStreamID(), new StreamUntuneUnicast());
        streamMessages.put(StreamManagement.getStreamID(), new StreamManagement());
        streamMessages.put(AckConfirm.getStreamID(), new AckConfirm());
        streamMessages.put(StreamSetSessionContext.getStreamID(), new StreamSetSessionContext());
        streamMessages.put(StreamTuneGUnicast.getStreamID(), new StreamTuneGUnicast());
        streamMessages.put(StreamGetMessage.getStreamID(), new StreamGetMessage());
        streamMessages.put(StreamCompleteConfirm.getStreamID(), new StreamCompleteConfirm());
        streamMessages.put(StreamSendMessage.getStreamID(), new StreamSendMessage());

	}

	protected static final String __head_fmt = "H25"; 
	protected IOIStreamMessageKey messageKey; 
	/**
	 * Returns null rather than throwing when the key is absent from the bundle.
	 */
	static String getResourceString( String key )
	{
        String str = null;
        try   {
            str = gResources.getString( key );
        } catch ( MissingResourceException mre )   {
            str = null;
        }
        return str;
	}
	
	public String toString()
	{
		// The text matches the 2 and 5 returned by the version getters below.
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
	
	/**
	 * instanceof is false for null, so passing a null key leaves the current key in place.
	 */
	public void setMessageKey( IOIStreamMessageKey __key ) 
	{ 
		if ( __key instanceof IOIStreamMessageKey )
			messageKey = __key; 
	} 
	public IOIStreamMessageKey getMessageKey() { return messageKey ;} 

	/**
	 * Both arguments must be IOIStreamMessage, or a ClassCastException is thrown; the order is the
	 * key compare of their two keys, called through this message's own key.
	 */
	public int compare( Object o1 , Object o2) 
	{ 
		return messageKey.compare( ((IOIStreamMessage)o1).messageKey , 
			((IOIStreamMessage)o2).messageKey ); 
	}
	
	/**
	 * Follows the same cast rule; equality ignores every field except the key, using
	 * IOIStreamMessageKey.compare.
	 */
	public boolean equals( Object obj )
	{
		return messageKey.equals( ((IOIStreamMessage)obj).messageKey );
	}
	public abstract boolean putField(String __name__, Object __value__); 
	public abstract Object field(String __name__); 
	public abstract Object getMapProperty(String __map_name__, String __key__); 
	public abstract void putMapProperty(String __map_name__, String __key__, Object __value__); 
	public abstract void flush(OutputStream out) throws Exception; 
	public abstract void printMessage(); 
	public abstract IOIStreamMessage parse(byte[] __data) throws Exception; 
	public abstract IOIStreamMessage parse(RandomAccessFile __data) throws Exception; 
	public abstract Short getHandlerID() ; 
	public abstract byte[] get() throws Exception; 

	/**
	 * The header read fills __key, including the stream id used for lookup. The body comes back as
	 * a byte array or a RandomAccessFile, and each goes to the matching parse overload. A null
	 * read, or an unregistered id in the byte-array branch, throws; any other returned type gives
	 * null.
	 */
	public static IOIStreamMessage createMessage(InputStream _inputs) throws Exception
	{
		IOIStreamMessageKey __key = new IOIStreamMessageKey();
		Object receiveObject = StreamTransformerImpl.readHJMS(_inputs, __head_fmt, __key);
		if(receiveObject == null) 
			throw new Exception("fail : create receive object");
		if(receiveObject instanceof byte[])
		{
			IOIStreamMessage streamClass = (IOIStreamMessage)streamMessages.get(new Short(__key.getMessageStreamID()));
			if(streamClass == null)
				throw new Exception("fail : unknown stream id");
			IOIStreamMessage msg = streamClass.parse((byte[])receiveObject);
			msg.setMessageKey(__key);
			return msg;
		}
		else if(receiveObject instanceof RandomAccessFile)
		{
			IOIStreamMessage streamClass = (IOIStreamMessage)streamMessages.get(new Short(__key.getMessageStreamID()));
			IOIStreamMessage msg = streamClass.parse((RandomAccessFile)receiveObject);
			msg.setMessageKey(__key);
			return msg;
		}
		return null;
	} 

	/**
	 * Skips the header read: __len bytes are read as the body, and the caller's key both selects
	 * the prototype and is attached to the result as given.
	 */
	public static IOIStreamMessage createTrunkMessage(InputStream _inputs, int __len, IOIStreamMessageKey __key) throws Exception
	{
		Object receiveObject = StreamTransformerImpl.readMessage(_inputs, __len);
		if(receiveObject == null) 
			throw new Exception("fail : create receive object");
		if(receiveObject instanceof byte[])
		{
			IOIStreamMessage streamClass = (IOIStreamMessage)streamMessages.get(new Short(__key.getMessageStreamID()));
			IOIStreamMessage msg = streamClass.parse((byte[])receiveObject);
			msg.setMessageKey(__key);
			return msg;
		}
		else if(receiveObject instanceof RandomAccessFile)
		{
			IOIStreamMessage streamClass = (IOIStreamMessage)streamMessages.get(new Short(__key.getMessageStreamID()));
			IOIStreamMessage msg = streamClass.parse((RandomAccessFile)receiveObject);
			msg.setMessageKey(__key);
			return msg;
		}
		return null;
	} 
	
}
