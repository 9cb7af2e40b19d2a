/*
 * Packs a message's delivery settings into one short and provides static tests and setters for its
 * bits. The low four bits hold the send type, 0x0010 and 0x0020 the confirm flags, 0x0c00 a
 * two-bit domain, and the higher bits the async, control, differential and compress flags. Each
 * setter returns a new short and leaves its argument unchanged; an instance only holds the value
 * given at construction.
 */
package com.quavotia.oneoone.transceiverx.parser;

public class DeliveryType
{
	// Message sending type
	public final static short CONTROL		 	= (short)0;
	public final static short UNICAST	 		= (short)1;
	public final static short MULTICAST			= (short)2;
	public final static short REQUEST			= (short)3;
	public final static short REPLY				= (short)4;

	public final static short GUARANTEED_UNICAST	= (short)5;
	public final static short GUARANTEED_MULTICAST	= (short)6;

	// Message Sending Type Masking : 4 bit
	public final static short MESSAGE_SENDTYPE_MASK = (short)0x0f ;

	// Message Confirm Flag
	public final static short REQUEST_CONFIRM_FLAG	= (short)0x0010 ;
	/**
	 * This is the same bit as REQUEST_CONFIRM_FLAG, so isConfirmRequested and isAutoConfirmMessage
	 * test one bit, and setManualConfirmMessage also clears a confirm request.
	 */
	public final static short DT_AUTO_CONFIRM_FLAG	= (short)0x0010 ;
	public final static short DT_ALREADY_CONFIRMED_FLAG = (short)0x0020 ;

	// Message Domain
	public final static short DT_INNER_MESSAGE		= (short)0x0400;
	public final static short DT_INTER_MESSAGE		= (short)0x0800;
	public final static short DT_DOMAIN_MASK		= (short)0x0c00;

	// Message Transfer Type
	public final static short DT_ASYNC_FLAG		   = (short)0x1000;

	// Control Message
	public final static short DT_CONTROL_MESSAGE	   = (short)0x2000;
	public final static short DT_DEFFERENTIAL_DATA_MESSAGE = (short)0x4000;
	
	// Compressed Message
	public final static short DT_COMPRESS_MESSAGE = (short)(-32768);
	
	private short delivery_type = (short)0 ;

	public DeliveryType( short type ) {
		delivery_type = type ;
	}

	/**
	 * ORs the two shorts together; for example, UNICAST with REQUEST_CONFIRM_FLAG gives 0x0011.
	 */
	public DeliveryType( short type, short confirm ) {
		delivery_type = (short)(type|confirm) ;
	}

	public DeliveryType( short type, boolean requestConfirm ) {
		delivery_type = (short)(type|(requestConfirm ? REQUEST_CONFIRM_FLAG : 0)) ;
	}

	public short getDeliveryType() { return delivery_type ; }

	/**
	 * DT_COMPRESS_MESSAGE is the sign bit of a short, so any type with it set is negative and
	 * fails the type >= 0 test.
	 */
	public static boolean isValidType( short type ) {
		return ( (type >= 0) && ((short)(type&0x0f) >= 0) ) ;
	}

	public static boolean isConfirmRequested( short type ) {
		// After masking the value is either 0 or 0x0010, so the test is true just when bit 0x0010
		// is set.
		return (((short)(type&REQUEST_CONFIRM_FLAG)) > 0) ;
	}

	/**
	 * Masks off every flag before comparing; 0x1413 & 0x0f is 3, so that value is a request
	 * whatever its async, domain or confirm bits.
	 */
	public static boolean isRequest( short type ) {
		return ((short)(type&MESSAGE_SENDTYPE_MASK) == REQUEST) ;
	}

	public static boolean isAsync( short type ) {
		return ((type & DT_ASYNC_FLAG) !=0) ;
	}

	public static boolean isReply( short type ) {
		return ((short)(type&MESSAGE_SENDTYPE_MASK) == REPLY) ;
	}

	public static boolean isUnicast( short type ) {
		return ((short)(type&MESSAGE_SENDTYPE_MASK) == UNICAST) ;
	}

	public static boolean isMulticast( short type ) {
		return ((short)(type&MESSAGE_SENDTYPE_MASK) == MULTICAST) ;
	}

	public static boolean isGuaranteedUnicast( short type ) {
		return ((short)(type&MESSAGE_SENDTYPE_MASK) == GUARANTEED_UNICAST) ;
	}

	public static boolean isGuaranteedMulticast( short type ) {
		return ((short)(type&MESSAGE_SENDTYPE_MASK) == GUARANTEED_MULTICAST) ;
	}

	/**
	 * Tests the send-type nibble for 0, unlike isControlMessage, which tests the separate 0x2000
	 * bit.
	 */
	public static boolean isControl( short type ) {
		return ((short)(type&MESSAGE_SENDTYPE_MASK) == CONTROL) ;
	}
	
	public static boolean isAutoConfirmMessage( short type ) {
		return ((short)(type&REQUEST_CONFIRM_FLAG) == DT_AUTO_CONFIRM_FLAG) ;
	}
	
	public static boolean isAlreadyConfirmMessage( short type ) {
		return ((short)(type&DT_ALREADY_CONFIRMED_FLAG) == DT_ALREADY_CONFIRMED_FLAG) ;
	}
	
	/**
	 * The two domain bits are compared as a pair, so a value with both 0x0400 and 0x0800 set is
	 * neither inner nor inter.
	 */
	public static boolean isInnerMessage( short type ) {
		return ((short)(type&DT_DOMAIN_MASK)== DT_INNER_MESSAGE) ;
	}
	public static boolean isInterMessage( short type ) {
		return ((short)(type&DT_DOMAIN_MASK)== DT_INTER_MESSAGE) ;
	}
	public static boolean isControlMessage( short type ) {
		return ((short)(type&DT_CONTROL_MESSAGE) == DT_CONTROL_MESSAGE) ;
	}
	
	public static boolean isD3Message( short type ) {
		return ((short)(type&DT_DEFFERENTIAL_DATA_MESSAGE) == DT_DEFFERENTIAL_DATA_MESSAGE) ;
	}
	
	public static short setAutoConfirmMessage( short type ) {
		return (short)(type|DT_AUTO_CONFIRM_FLAG) ;
	}
	
	public static short setManualConfirmMessage( short type ) {
		return (short)(type & ~DT_AUTO_CONFIRM_FLAG) ;
	}
	
	public static short setConfirmedMessage( short type ) {
		return (short)(type|DT_ALREADY_CONFIRMED_FLAG) ;
	}
	
	public static short setAsyncFlag( short type ) {
		return (short)(type|DT_ASYNC_FLAG);
	}
	
	/**
	 * Clears both domain bits before setting one; 0x0815 becomes 0x0015 and then 0x0415.
	 */
	public static short setInnerMessage( short type ) {
		return (short)((type&~DT_DOMAIN_MASK)|DT_INNER_MESSAGE) ;
	}
	public static short setInterMessage( short type ) {
		return (short)((type&~DT_DOMAIN_MASK)|DT_INTER_MESSAGE) ;
	}
	public static short setControlMessage( short type ) {
		return (short)(type|DT_CONTROL_MESSAGE) ;
	}
	public static short setD3Message( short type ) {
		return (short)(type|DT_DEFFERENTIAL_DATA_MESSAGE) ;
	}

	public static short resetD3Message( short type ) {
		return (short)(type & ~DT_DEFFERENTIAL_DATA_MESSAGE) ;
	}
	/**
	 * Replaces only the low four bits and keeps every flag; setGUnicast(0x0412) gives 0x0410|5,
	 * which is 0x0415.
	 */
	public static short setUnicast( short type ) {
		return (short)((type&~MESSAGE_SENDTYPE_MASK)|UNICAST) ;
	}
	public static short setRequest( short type ) {
		return (short)((type&~MESSAGE_SENDTYPE_MASK)|REQUEST) ;
	}
	public static short setReply( short type ) {
		return (short)((type&~MESSAGE_SENDTYPE_MASK)|REPLY) ;
	}

	public static short setMulticast( short type ) {
		return (short)((type&~MESSAGE_SENDTYPE_MASK)|MULTICAST) ;
	}

	public static short setGUnicast( short type ) {
		return (short)((type&~MESSAGE_SENDTYPE_MASK)|GUARANTEED_UNICAST) ;
	}
	public static short setGMulticast( short type ) {
		return (short)((type&~MESSAGE_SENDTYPE_MASK)|GUARANTEED_MULTICAST) ;
	}
	/**
	 * Keeps only the send type and drops every flag; 0x0415 yields 5.
	 */
	public static short setSendTypeMasking(short type){
		return (short)(type&MESSAGE_SENDTYPE_MASK);
	}
}
