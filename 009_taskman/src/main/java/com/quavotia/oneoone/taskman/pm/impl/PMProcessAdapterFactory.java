/*
 * Builds resource adapters for process-manager objects, choosing the adapter class from the
 * object's runtime type. Persistent processes are checked before non-persistent ones. The
 * requested adapter type is ignored, and any other object yields null.
 */
package com.quavotia.oneoone.taskman.pm.impl;

import com.quavotia.oneoone.framework.adapter.IAdapterFactory;
import com.quavotia.oneoone.taskman.eqs.EQS;
import com.quavotia.oneoone.taskman.eqs.EQSResourceAdapter;
import com.quavotia.oneoone.taskman.pm.PMNonPersistentProcess;
import com.quavotia.oneoone.taskman.pm.PMPersistentProcess;
import com.quavotia.oneoone.taskman.pm.PMProcess;

public class PMProcessAdapterFactory implements IAdapterFactory {
	/**
	 * Advertised through getAdapterList as the types this factory handles.
	 */
	private Class[] adapterList = { PMProcess.class ,EQS.class};

	public PMProcessAdapterFactory() {
		super();
	}

	/**
	 * Each call creates a new adapter.
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if(adaptableObject instanceof PMPersistentProcess){
			return new PMPersistentProcessResourceAdapter((PMPersistentProcess)adaptableObject); 
		}else  if(adaptableObject instanceof PMNonPersistentProcess){
			return new PMNonPersistentProcessResourceAdapter((PMNonPersistentProcess)adaptableObject); 
		}else  if(adaptableObject instanceof EQS){
			return new EQSResourceAdapter((EQS)adaptableObject);
		}else{
			return null;
		}
	}

	public Class[] getAdapterList() {
		return adapterList;
	}

}
