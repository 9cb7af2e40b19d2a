/*
 * Packs a message's delivery attributes into one 16-bit short. The low four bits hold the send
 * type (0–6, which index into types). 0x0010 requests confirmation, 0x0020 marks the message as
 * already confirmed, and bits 0x0C00 choose the inner or inter domain. Further single-bit flags
 * mark async, control, differential and compressed messages. The static helpers test or set these
 * bits on plain short values and return new values. An instance only wraps one such value.
 */
package com.quavotia.oneoone.stationx.transport.parser;

public class DeliveryType {

    /**
     * Indexed by the send type held in the low four bits; toString reads from it.
     */
    public static final String[] types = {
            "Control TCPMessage",
            "Unicast TCPMessage",
            "Multicast TCPMessage",
            "Request TCPMessage",
            "Reply TCPMessage",
            "Guaranteed Unicast TCPMessage",
            "Guaranteed Multicast TCPMessage" 
           };

    public static final short CONTROL             = 0;
    public static final short UNICAST             = 1;
    public static final short MULTICAST           = 2;
    public static final short REQUEST             = 3;
    public static final short REPLY               = 4;
    public static final short GUARANTEED_UNICAST  = 5;
    public static final short GUARANTEED_MULTICAST= 6;

    /**
     * Covers send types 0–15, but only 0–6 have names in types.
     */
    public static final short MESSAGE_SENDTYPE_MASK    = 0x000F;
    
    public static final short REQUEST_CONFIRM_FLAG         = 0x0010;
 
    /**
     * Same bit as REQUEST_CONFIRM_FLAG, so isAutoConfirmMessage and isConfirmRequested always give
     * the same answer.
     */
    public static final short DT_AUTO_CONFIRM_FLAG         = 0x0010;

    public static final short DT_ALREADY_CONFIRMED_FLAG    = 0x0020;
    
    public static final short DT_INNER_MESSAGE             = 0x0400;
    public static final short DT_INTER_MESSAGE             = 0x0800;
    /**
     * Covers both domain bits. A value with both bits set counts as neither inner nor inter.
     */
    public static final short DT_DOMAIN_MASK               = 0x0C00;
    
    public static final short DT_ASYNC_FLAG    		   	   = 0x1000;
    
    public static final short DT_CONTROL_MESSAGE           = 0x2000;
    
    
    public static final short DT_DEFFERENTIAL_DATA_MESSAGE = 0x4000;
    /**
     * The cast is needed because 0x8000 is larger than the maximum short. The stored value is
     * -32768.
     */
    public static final short DT_COMPRESS_MESSAGE          = (short) 0x8000;

    private short delivery_type = 0;
    
    public DeliveryType(short type) {
    	delivery_type	= type;
    }
    
    public DeliveryType(short type, short confirm) 
    {
    	// ORs the confirm bits into type without clearing any bits already set in type.
    	delivery_type	= (short) (type | confirm);
    }

    public DeliveryType(short type, boolean isRequestConfirm) {
    	delivery_type	= (short) (type | (isRequestConfirm ? REQUEST_CONFIRM_FLAG : 0));
    }
    
    public short  getDeliveryType() {
    	return delivery_type;
    }
    
    public static boolean isValidType(short type) 
    {
    	// Checks only the low four bits. For example, 0x1015 has send type 5 and is valid, while
    	// 0x0017 has send type 7, which is not below types.length (7), so it is invalid.
    	if ((type & MESSAGE_SENDTYPE_MASK) >= types.length)
    		return false;
    	return true;
    }

    public static short setAutoConfirmMessage(short type)
    {
        return (short)(type | REQUEST_CONFIRM_FLAG); 
    }
    
    public static short setManualConfirmMessage(short type)
    {
        return (short)(type & ~REQUEST_CONFIRM_FLAG); 
    }
    
    public static short setConfirmedMessage(short type)
    {
        return (short)(type | DT_ALREADY_CONFIRMED_FLAG); 
    }

    public static boolean isConfirmRequested(short type) {
        return (short) (type & REQUEST_CONFIRM_FLAG) > 0;
    }

    public static boolean isAutoConfirmMessage(short type) 
    {
    	return (short) (type & DT_AUTO_CONFIRM_FLAG) > 0;
    }

    public static boolean isAlreadyConfirmMessage(short type) 
    {
    	return (short) (type & DT_ALREADY_CONFIRMED_FLAG) > 0;
    }
    
    public static boolean isRequest(short type) {
        return (short) (type & MESSAGE_SENDTYPE_MASK) == (REQUEST);
    }

    public static boolean isAsync(short type) {
    	return (type & DT_ASYNC_FLAG) != 0;
    }

    
    public static boolean isReply(short type) {
        return (short) (type & MESSAGE_SENDTYPE_MASK) == (REPLY);
    }

    public static boolean isUnicast(short type) {
        return (short) (type & MESSAGE_SENDTYPE_MASK) == (UNICAST);
    }

    public static boolean isMulticast(short type) {
        return (short) (type & MESSAGE_SENDTYPE_MASK) == (MULTICAST);
    }
 
    public static boolean isGuaranteedUnicast(short type) {
        return (short) (type & MESSAGE_SENDTYPE_MASK) == (GUARANTEED_UNICAST);
    }

    public static boolean isGuaranteedMulticast(short type) {
        return (short) (type & MESSAGE_SENDTYPE_MASK) == (GUARANTEED_MULTICAST);
    }

    public static boolean isControl(short type) {
        // Tests the send type only, not the DT_CONTROL_MESSAGE flag. For example, 0x2000 has send
        // type 0 and passes here; isControlMessage is the test for the flag.
        return (short) (type & MESSAGE_SENDTYPE_MASK) == (CONTROL);
    }

    public static boolean isInnerMessage(short type) {
        return (short) (type & DT_DOMAIN_MASK) == 
            (DT_INNER_MESSAGE);
    }

    public static boolean isInterMessage(short type) {
        return (short) (type & DT_DOMAIN_MASK) == 
            (DT_INTER_MESSAGE);
    }

    public static boolean isControlMessage(short type) {
        return (short) (type & DT_CONTROL_MESSAGE) == 
            (DT_CONTROL_MESSAGE);
    }

    public static boolean isD3Message(short type) {
    	
    		return (short) (type & DT_DEFFERENTIAL_DATA_MESSAGE) == (DT_DEFFERENTIAL_DATA_MESSAGE);
    }    
    
    public static String toString(short type)
    {
        // Throws ArrayIndexOutOfBoundsException for send types 7–15; isValidType can be checked
        // first.
        return types[type & MESSAGE_SENDTYPE_MASK];
    }

    public static short setAsyncFlag(short type) {
    	return (short) (type | DT_ASYNC_FLAG);
    }

    public static short setInnerMessage(short type)
    {	type = (short) (type & ~DT_DOMAIN_MASK);
        return (short)(type | DT_INNER_MESSAGE);
    }

    public static short setInterMessage(short type)
    {	type = (short) (type & ~DT_DOMAIN_MASK);
        return (short)(type | DT_INTER_MESSAGE);
    }

    public static short setControlMessage(short type)
    {
        return (short)(type | DT_CONTROL_MESSAGE);
    }

    public static short setD3Message(short type)
    {
        return (short)(type | DT_DEFFERENTIAL_DATA_MESSAGE);
    }

    public static short resetD3Message(short type)
    {
        return (short) (type & ~DT_DEFFERENTIAL_DATA_MESSAGE);
    }
    
    public static short setUnicast(short type) {
    	// Replaces only the send type and keeps every flag. For example, 0x1013 becomes 0x1011.
    	return (short) ((type &(~MESSAGE_SENDTYPE_MASK)) | UNICAST);
    }
 
    public static short setRequest(short type) {
    	return (short) ((type & (~MESSAGE_SENDTYPE_MASK)) | REQUEST);
    }

    public static short setReply(short type) {
    	return (short) ((type &(~MESSAGE_SENDTYPE_MASK)) | REPLY);
    }

    public static short setMulticast(short type) {
    	return (short) ((type & (~MESSAGE_SENDTYPE_MASK)) | MULTICAST);
    }

    public static short setGUnicast(short type) {
        return (short) ((type & (~MESSAGE_SENDTYPE_MASK)) | GUARANTEED_UNICAST);
    }

    public static short setGMulticast(short type) {
        return (short) ((type & (~MESSAGE_SENDTYPE_MASK)) | GUARANTEED_MULTICAST);
    }
    
    public static short setSendTypeMasking(short type) {
    	// Removes every flag and leaves only the send type. For example, 0x2415 becomes 0x0005.
    	return (short) (type & MESSAGE_SENDTYPE_MASK);
    }
}
