/*
 * Adapter factory, registered by AbstractMessage, that turns an AbstractMessage into a
 * MessageResourceAdapter when asked for Resource and returns null for any other requested type.
 */
package com.quavotia.oneoone.stationx.message.impl;

import com.quavotia.oneoone.framework.adapter.IAdapterFactory;
import com.quavotia.oneoone.framework.resource.Resource;

public class MessageAdapterFactory implements IAdapterFactory {
	
	private Class[] adapterList = new Class[] {Resource.class};
	
	public MessageAdapterFactory() {
		super();
	}
	
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if(adapterType == Resource.class){
			return new MessageResourceAdapter((AbstractMessage) adaptableObject);
		}
		return null;
	}
	
	public Class[] getAdapterList() {
		return adapterList;
	}
}
