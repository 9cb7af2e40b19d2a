/*
 * Defines the message with stream id 1021, whose body is six fields in a fixed order: ttl,
 * correlationStationAddr, correlationSession, correlationMsgSeq, the information map and the data
 * bytes. IOIStreamMessage registers a prototype built by the no-arg constructor under
 * getStreamID(); its createMessage calls parse to build a fresh instance from the body and then
 * attaches the header key it read. flush and get write the HJMS header, a 4-byte body length and
 * then the body. length, parse, flush and get must all list the fields in the same order.
 */
package com.quavotia.oneoone.transceiverx.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class StreamCompleteConfirm extends IOIStreamMessage
{
     /**
      * This id is written into every key this class builds and is the key of its prototype in the
      * registry.
      */
     public static final short __stream_message_id__ = 1021;
     protected long ttl;
     protected int correlationStationAddr;
     protected String correlationSession;
     protected long correlationMsgSeq;
     /**
      * Both constructors create this table empty, so putMapProperty works on a fresh message.
      */
     protected Hashtable information;
     protected byte[] data;
     
     public StreamCompleteConfirm()
     {
    	  super();
          information = new Hashtable();
          messageKey = new IOIStreamMessageKey( __stream_message_id__ );
     }    

     /**
      * Keeps the caller's key object but overwrites its stream id with 1021, so the caller's key
      * is changed too.
      */
     public StreamCompleteConfirm(IOIStreamMessageKey key)
     {
    	  super();
          information = new Hashtable();
          messageKey =key;
          messageKey.setMessageStreamID(__stream_message_id__);
     }   
     
     public static boolean  hasHandler()
     {
         return true;
     }
     
     /**
      * Returns a Short because the prototype Hashtable matches keys with equals, and an Integer
      * 1021 would not equal a Short 1021.
      */
     public static Short getStreamID()
     {
          return new Short(__stream_message_id__);
     }
     	
	public Short getHandlerID()
	{
		return new Short(__stream_message_id__);
	}
      
     public boolean putField( String __name__,  Object __value__ )
     {
         // Each branch needs both the name and the exact wrapper type. For example, ttl given as
         // an Integer falls through every test and returns false without changing anything.
         if( __name__.equals("ttl") && __value__ instanceof Long )
         {
             setTtl( ( ( Long ) __value__ ).longValue() );
             return true;
         }
         if( __name__.equals("correlationStationAddr") && __value__ instanceof Integer )
         {
             setCorrelationStationAddr( ( ( Integer ) __value__ ).intValue() );
             return true;
         }
         if( __name__.equals("correlationSession") && __value__ instanceof String )
         {
             setCorrelationSession( ( String ) __value__ );
             return true;
         }
         if( __name__.equals("correlationMsgSeq") && __value__ instanceof Long )
         {
             setCorrelationMsgSeq( ( ( Long ) __value__ ).longValue() );
             return true;
         }
         if( __name__.equals("information") && __value__ instanceof Hashtable )
         {
             setInformation( ( Hashtable ) __value__ );
             return true;
         }
         if( __name__.equals("data") && __value__ instanceof byte[] )
         {
             setData( ( byte[] ) __value__ );
             return true;
         }
         else
             return false;
     }  

     public Object getMapProperty(String __name__, String __prop__)
     {
         // For information, a missing key gives null from Hashtable.get, while any other name
         // gives an empty string.
         if(__name__.equals("information"))
             return information.get(__prop__);
         return "";         
     }

     public Object field(String __name__)
     {
         // Primitive fields come back boxed as new Long or Integer objects. information and data
         // return the stored references themselves, so changes made through them reach this
         // message.
         if( __name__.equals("ttl") )
         {
             return new Long( this.ttl );
         }
         if( __name__.equals("correlationStationAddr") )
         {
             return new Integer( this.correlationStationAddr );
         }
         if( __name__.equals("correlationSession") )
         {
             return this.correlationSession;
         }
         if( __name__.equals("correlationMsgSeq") )
         {
             return new Long( this.correlationMsgSeq );
         }
         if( __name__.equals("information") )
         {
             return this.information;
         }
         if( __name__.equals("data") )
         {
             return this.data;
         }
         return null;
     }
     
     public void putMapProperty(String __name__, String __prop__, Object __value__)
     {
         if(__name__.equals("information"))	information.put(__prop__, __value__);
     }  

     public void printMessage()
     {
 	
           StreamTransformerImpl.printMsgLong("ttl", this.ttl);
           StreamTransformerImpl.printMsgInt("correlationStationAddr", this.correlationStationAddr);
           StreamTransformerImpl.printMsgString("correlationSession", this.correlationSession);
           StreamTransformerImpl.printMsgLong("correlationMsgSeq", this.correlationMsgSeq);
           StreamTransformerImpl.printMsgMap("information", this.information);
           StreamTransformerImpl.printMsgByteArray("data", this.data);

     }
    
     /**
      * Fills a new instance rather than this prototype, so the shared registered object is not
      * modified; the new instance's key holds only stream id 1021 until the caller replaces it.
      * The reads must stay in the order of the writes in flush and get. Any exception is printed
      * and null is returned instead of being thrown.
      */
     public IOIStreamMessage parse( byte[] __data__ ) throws Exception
     {     	
         try
         {
             StreamCompleteConfirm __target_class__ = new StreamCompleteConfirm(); 
             StreamTransformerImpl __form = new StreamTransformerImpl( __data__ );
        	 __target_class__.ttl = __form.readMsgLong();
        	 __target_class__.correlationStationAddr = __form.readMsgInt();
        	 __target_class__.correlationSession = __form.readMsgString();
        	 __target_class__.correlationMsgSeq = __form.readMsgLong();
        	 __target_class__.information = __form.readMsgMap();
        	 __target_class__.data = __form.readMsgByteArray();

             return __target_class__;
         }
         catch(Exception e)
         {
              e.printStackTrace();
              return null;
         }     
     }
 
     /**
      * Same field order as the byte[] parse, read through the inputMsg variants.
      */
     public IOIStreamMessage parse( RandomAccessFile __data__ ) throws Exception
     {         
    	 try
         {
             StreamCompleteConfirm __target_class__ = new StreamCompleteConfirm(); 
             StreamTransformerImpl __form = new StreamTransformerImpl( __data__ );
        	 __target_class__.ttl = __form.inputMsgLong();
        	 __target_class__.correlationStationAddr = __form.inputMsgInt();
        	 __target_class__.correlationSession = __form.inputMsgString();
        	 __target_class__.correlationMsgSeq = __form.inputMsgLong();
        	 __target_class__.information = __form.inputMsgMap();
        	 __target_class__.data = __form.inputMsgByteArray();
             return __target_class__;
         }
         catch(Exception e)
         {
              e.printStackTrace();
              return null;
         }  
     }
    
     /**
      * Passes each field to the form's lengthMsg methods in wire order and returns form.length().
      * flush needs this total before it writes any body byte, because the length comes before the
      * body.
      */
     private int length(StreamTransformerImpl __form ) throws Exception
     {
    	  __form.lengthMsgLong( ttl );
    	  __form.lengthMsgInt( correlationStationAddr );
    	  __form.lengthMsgString( correlationSession );
    	  __form.lengthMsgLong( correlationMsgSeq );
    	  __form.lengthMsgMap( information );
    	  __form.lengthMsgByteArray( data );

          return __form.length();
     }    

     public void flush(OutputStream out) throws Exception
     {
         try
         {             
             // The header bytes come from the key, and createMessage on the receiving side uses
             // the key's stream id to pick the parser.
             byte[] __head_data = StreamTransformerImpl.writeHJMS( __head_fmt, messageKey );

             StreamTransformerImpl __form = new StreamTransformerImpl(out);

             // header followed by a 4-byte body length
             int __len__ = length( __form );
             // Example: a 20-byte header gives a 24-byte buffer with the body length written as an
             // int at offset 20.
             byte[] __ret_buffer = new byte[ __head_data.length + 4 ];
             System.arraycopy( __head_data, 0, __ret_buffer, 0, __head_data.length );
             StreamTransformerImpl.writeInt( __ret_buffer, __head_data.length, __len__ );
             out.write( __ret_buffer, 0, __head_data.length + 4 );
         
             // The body fields go straight to out through the form, after the header and length
             // already written.
             __form.writeMsgLong( ttl );
             __form.writeMsgInt( correlationStationAddr );
             __form.writeMsgString( correlationSession );
             __form.writeMsgLong( correlationMsgSeq );
             __form.writeMsgMap( information );
             __form.writeMsgByteArray( data );

             __form.getBytes();
         }
         catch( IOException e )
         {
              // Only IOException is caught, printed and rethrown; other exceptions propagate
              // without being printed.
              e.printStackTrace();
              throw e;
         }     
     }
     
     public byte[] get( ) throws Exception
     {
         try
         {             
             byte[] __head_data = StreamTransformerImpl.writeHJMS( __head_fmt, messageKey );

             // Builds the body in memory first, so the length comes from the buffer rather than
             // from length().
             StreamTransformerImpl __form = new StreamTransformerImpl();
        	 __form.writeMsgLong( ttl );
        	 __form.writeMsgInt( correlationStationAddr );
        	 __form.writeMsgString( correlationSession );
        	 __form.writeMsgLong( correlationMsgSeq );
        	 __form.writeMsgMap( information );
        	 __form.writeMsgByteArray( data );

             byte[] __mem_data = __form.getBytes();
             if( __mem_data == null )
                 return null;

             int __len__ = __mem_data.length;
             // The layout is header, 4-byte length, then body. With a 20-byte header and a 30-byte
             // body the result is 54 bytes, with the length at offset 20 and the body from offset
             // 24.
             byte[] __ret_buffer = new byte[ __head_data.length + 4 + __len__ ];
             System.arraycopy( __head_data, 0, __ret_buffer, 0, __head_data.length );
             StreamTransformerImpl.writeInt( __ret_buffer, __head_data.length, __len__ );
             System.arraycopy( __mem_data, 0, __ret_buffer, __head_data.length + 4, __len__ );
             return __ret_buffer;
         }
         catch( IOException e )
         {
              // Unlike flush, an IOException here is printed and turned into a null return.
              e.printStackTrace();
              return null;
         }     
     }
	
     //
     // start field accessor 
     //
     public long getTtl()
     {
         return this.ttl;
     }
     public int getCorrelationStationAddr()
     {
         return this.correlationStationAddr;
     }
     public String getCorrelationSession()
     {
         return this.correlationSession;
     }
     public long getCorrelationMsgSeq()
     {
         return this.correlationMsgSeq;
     }
     public Hashtable getInformation()
     {
         return this.information;
     }
     public byte[] getData()
     {
         return this.data;
     }

     public void setTtl( long value )
     {
        this.ttl = value;
     }
     public void setCorrelationStationAddr( int value )
     {
        this.correlationStationAddr = value;
     }
     public void setCorrelationSession( String value )
     {
        this.correlationSession = value;
     }
     public void setCorrelationMsgSeq( long value )
     {
        this.correlationMsgSeq = value;
     }
     public void setInformation( Hashtable value )
     {
        this.information = value;
     }
     public void setData( byte[] value )
     {
        this.data = value;
     }
}
