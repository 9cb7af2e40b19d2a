/*
 * Lazily created singleton that maps a display name to a new Serializer or Transformer: the
 * TransformerInformation registry gives the class name for that name and then loads and
 * instantiates it. An unregistered name throws from the lookup, and a load failure gives null.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.document.message.Serializer;
import com.quavotia.oneoone.document.message.Transformer;

public class TransformFactory {
	
	private static TransformFactory factory;

	
	public static synchronized TransformFactory getFactory() {
		
		if(factory==null)
		{
			factory = new TransformFactory();
		}
		
		return factory;
	}

	private TransformFactory(){
		
	}
	
	public Serializer getSerializer(String name) {
		
		String className = TransformerInformation.getTransformationInformation().getSerializeClassName(name);
		Serializer serializer = TransformerInformation.getTransformationInformation().getSerializer(className);
		return serializer;
	}
	
	public Transformer getTransformer(String name) {
		
		String className = TransformerInformation.getTransformationInformation().getTransformerClassName(name);
		Transformer transformer = TransformerInformation.getTransformationInformation().getTransformer(className);
		
		return transformer;
	}
	
}
