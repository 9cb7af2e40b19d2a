/*
 * Packs a message's delivery type into one 16-bit short: the low four bits hold a send type (0 to
 * 7), and higher bits are independent flags for confirmation, domain, async, control, differential
 * data and compression. The static isX methods test one bit, or the masked send-type field, of a
 * raw short. The static setX methods return a new short with a bit set or cleared, or with the
 * send-type or domain field replaced, and leave the other bits untouched. An instance only wraps
 * one such short, built from a type plus optional confirm bits.
 */
package com.quavotia.oneoone.transceiverx.parser;

public class DeliveryType
{
	// message type define
	public static final short CONTROL				= 0;	//=> control jms/tieline message
	public static final short UNICAST				= 1;	//=> message
	public static final short MULTICAST				= 2;
	public static final short REQUEST				= 3;
	public static final short REPLY					= 4;
	public static final short GUARANTEED_UNICAST	= 5;
	public static final short GUARANTEED_MULTICAST	= 6;
	public static final short MANAGEMENT			= 7;
	//send type masking
	public static final short MESSAGE_SENDTYPE_MASK	= (short)0x000f;

	/**
	 * 16 is 0x0010, the same bit as DT_AUTO_CONFIRM_FLAG, so isConfirmRequested and
	 * isAutoConfirmMessage test one bit and either setter makes both report true.
	 */
	public static final short REQUEST_CONFIRM_FLAG	= 16;			// request confirm
	
	public static final short DT_AUTO_CONFIRM_FLAG = (short)0x0010;			// auto confirm
	public static final short DT_ALREADY_CONFIRMED_FLAG = (short)0x0020;	// already confirmed
	
	/**
	*  Message domain flags
	*/
	public static final short DT_INNER_MESSAGE = (short)0x0400;
	public static final short DT_INTER_MESSAGE = (short)0x0800;
	/**
	 * Inner and inter share the two-bit field 0x0c00; setInnerMessage and setInterMessage clear
	 * the whole field before setting their own bit, so neither setter leaves both bits on.
	 */
	public static final short DT_DOMAIN_MASK = (short)0x0c00;
	
	public static final short DT_ASYNC_FLAG = (short)0x1000;
	public static final short DT_CONTROL_MESSAGE = (short)0x2000;
	/**
	 * 16384 is 0x4000. The 0x8000 constant cast to short is -32768, so any type carrying the
	 * compress bit is negative as a short.
	 */
	public static final short DT_DEFFERENTIAL_DATA_MESSAGE = 16384;
	public static final short DT_COMPRESS_MESSAGE = (short)0x8000;
	private short delivery_type = CONTROL;
	
	
	public DeliveryType(short type)
	{
		delivery_type = type;
	}
	
	
	
	public DeliveryType(short type, short confirm)
	{
		// The confirm bits are ORed onto type, so they add to any flags already present and cannot
		// clear one; for example (UNICAST, REQUEST_CONFIRM_FLAG) gives 0x0011.
		delivery_type = (short)(type | confirm);
	}
	
	public DeliveryType(short type, boolean requestConfirm)
	{
		delivery_type = (short)(type | (requestConfirm ? REQUEST_CONFIRM_FLAG : 0x0000));
	}
	
	
	public short getDeliveryType()
	{
		return delivery_type;
	}
	
 public static boolean isValidType(short type)
  {  	 
	   // Returns true exactly when type is non-negative, because the masked low four bits range
	   // over 0..15 and always pass the inner test; with the 0x8000 bit set, e.g. 0x8001 = -32767,
	   // it returns false.
	   if (type >= CONTROL)
	     {
		int subType = type & MESSAGE_SENDTYPE_MASK;
		if(subType >= CONTROL)
		    return true;
	    }
	   
        return false;
  }
 
 public static boolean isConfirmRequested(short type)
  {
	     // Masking with 16 leaves either 0 or 16, so the > 0 comparison is a plain bit test.
	     return ((short)(type & (REQUEST_CONFIRM_FLAG)) > 0);

  }
 
	public static boolean isRequest(short type)
	{
		// The send-type tests compare the whole low nibble, so a nibble value of 8 to 15 matches
		// none of them.
		return ((short)(type & MESSAGE_SENDTYPE_MASK) == REQUEST);
	}
	
	public static boolean isAsync(short type)
	{
		return (type & DeliveryType.DT_ASYNC_FLAG) != 0;
	}
	
	public static boolean isReply(short type)
	{
		return ((short)(type & MESSAGE_SENDTYPE_MASK) == REPLY);
	}
	
	public static boolean isUnicast(short type)
	{
		return ((short)(type & MESSAGE_SENDTYPE_MASK) == UNICAST);
	}
	
	public static boolean isMulticast(short type)
	{
		return ((short)(type & MESSAGE_SENDTYPE_MASK) == MULTICAST);
	}
	
	public static boolean isGuaranteedUnicast(short type)
	{
		return ((short)(type & MESSAGE_SENDTYPE_MASK) == GUARANTEED_UNICAST);
	}
	
	public static boolean isGuaranteedMulticast(short type)
	{
		return ((short)(type & MESSAGE_SENDTYPE_MASK) == GUARANTEED_MULTICAST);
	}
	
	public static boolean isControl(short type)
	{
		return ((short)(type & MESSAGE_SENDTYPE_MASK) == CONTROL);
	}
	public static boolean isManagement(short type)
	{
		return ((short)(type & MESSAGE_SENDTYPE_MASK) == MANAGEMENT);
	}
		
	public static boolean isAutoConfirmMessage(short type)
	{
		return ((short)(type & DT_AUTO_CONFIRM_FLAG) == DT_AUTO_CONFIRM_FLAG);
	}
	
	public static boolean isAlreadyConfirmMessage(short type)
	{
		return ((short)(type & DT_ALREADY_CONFIRMED_FLAG) == DT_ALREADY_CONFIRMED_FLAG);
	}
	
	public static boolean isInnerMessage(short type)
	{
		// Compares the two-bit domain field as a whole, so a type with both 0x0400 and 0x0800 set
		// is neither inner nor inter.
		return ((short)(type & DT_DOMAIN_MASK) == DT_INNER_MESSAGE);
	}
	
	public static boolean isInterMessage(short type)
	{
		return ((short)(type & DT_DOMAIN_MASK) == DT_INTER_MESSAGE);
	}
	
	public static boolean isControlMessage(short type)
	{
		return ((short)(type & DT_CONTROL_MESSAGE) == DT_CONTROL_MESSAGE);
	}
	
	public static boolean isD3Message(short type)
	{
		return ((short)(type & DT_DEFFERENTIAL_DATA_MESSAGE) == DT_DEFFERENTIAL_DATA_MESSAGE);
	}
	
	public static short setAutoConfirmMessage(short type)
	{
		return (short)((type) | DT_AUTO_CONFIRM_FLAG);
	}
	
	public static short setManualConfirmMessage(short type)
	{
		// This clears the auto-confirm bit (0x0010). The already-confirmed bit is left as it is.
		return (short)((type) & ~DT_AUTO_CONFIRM_FLAG);
	}
	
	public static short setConfirmedMessage(short type)
	{
		return (short)((type) | DT_ALREADY_CONFIRMED_FLAG);
	}
	
	public static short setAsyncFlag(short type)
	{
		return (short)((type | DT_ASYNC_FLAG)); 
	}
	
	public static short setInnerMessage(short type)
	{
		// Example: 0x0803 & ~0x0c00 = 0x0003, then | 0x0400 = 0x0403, which moves an inter type to
		// inner and keeps its send type.
		return (short)((type & ~DT_DOMAIN_MASK | DT_INNER_MESSAGE)); 
	}
	
	public static short setInterMessage(short type)
	{
		return (short)(type & ~DT_DOMAIN_MASK | DT_INTER_MESSAGE); 
	}
		
	public static short setControlMessage(short type)
	{
		return (short)(((type | DT_CONTROL_MESSAGE))); 
	}
	
	public static short setD3Message(short type)
	{
		return (short)(((type | DT_DEFFERENTIAL_DATA_MESSAGE))); 
	}
	
	public static short resetD3Message(short type)
	{
		return (short)(((type & ~DT_DEFFERENTIAL_DATA_MESSAGE))); 
	}
	
// set methods	
	public static short setUnicast(short type)
	{
		// Each send-type setter clears the low four bits and ORs in its own code, keeping every
		// flag bit above them.
		return (short)( (((type) & ~MESSAGE_SENDTYPE_MASK) | UNICAST));
	}
	
	public static short setRequest(short type)
	{
		// Example: setRequest(0x1015) keeps 0x1010 and gives 0x1013.
		return (short)( (((type) & ~MESSAGE_SENDTYPE_MASK) | REQUEST));
	}
	
	public static short setReply(short type)
	{
		return (short)((((type) & ~MESSAGE_SENDTYPE_MASK) | REPLY));
	}
	
	public static short setMulticast(short type)
	{
		return (short)((((type) & ~MESSAGE_SENDTYPE_MASK) | MULTICAST));
	}
	
	public static short setGUnicast(short type)
	{
		return (short)((((type) & ~MESSAGE_SENDTYPE_MASK) | GUARANTEED_UNICAST));
	}
	
	public static short setGMulticast(short type)
	{
		return (short)(((((type) & ~MESSAGE_SENDTYPE_MASK) | GUARANTEED_MULTICAST)));
	}
	
	public static short setSendTypeMasking(short type)
	{
		
		// Returns the send-type code alone with all flag bits dropped; for example 0x2413 becomes
		// 0x0003.
		return (short)((type & MESSAGE_SENDTYPE_MASK));
	}
};
