/*
 * Adapter factory that turns a MsgQueue into a new MsgQueueResourceAdapter when Resource is
 * requested; any other adapter type yields null.
 */
package com.quavotia.oneoone.stationx.queue.impl;

import com.quavotia.oneoone.framework.adapter.IAdapterFactory;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.stationx.queue.model.MsgQueue;

public class MsgQueueAdapterFactory implements IAdapterFactory {

	private Class[] adapterList = {Resource.class};
	public Object getAdapter(Object adaptableObject, Class adapterType) {

		if(adapterType == Resource.class) {
			// The cast requires the adaptable object to be a MsgQueue.
			return new MsgQueueResourceAdapter((MsgQueue)adaptableObject);
		}
		return null;
	}

	public Class[] getAdapterList() {
		return adapterList;
	}

}
