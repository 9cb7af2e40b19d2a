/*
 * Codes and the property key that D3 puts on base-request and base-reply control messages.
 */
package com.quavotia.oneoone.transceiverx.d3;

public class ControlType
{
    public static final short REFLUSH_REGISTRY_REQUEST = 1;
    
    public static final short REFLUSH_REGISTRY_REPLY = 2;
    
    public static final String CONTROL_REGISTRY_KEY = "__control__";
}
