/*
 * Contract for exchanging data between a Message and an object, controlled by a boolean flag.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

import com.quavotia.oneoone.transceiverx.Message;

public interface TypedMessage {
	
	public Object DoDataExchange(Message message, boolean flag);

}
