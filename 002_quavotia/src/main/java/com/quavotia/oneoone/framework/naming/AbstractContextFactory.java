/*
 * Serves as the shared base for naming context factories that are configured and persisted as
 * resources. The constructor registers a class-name info element and three properties: name,
 * prefix and class. The setters for name and prefix write straight into this instance's fields.
 * Subclasses supply the resource name, the resource type and the Context itself.
 * NameServiceManager uses the prefix as the key under which this factory's context is published.
 */
package com.quavotia.oneoone.framework.naming;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfoSupport;
import com.quavotia.oneoone.framework.resource.ResourceProperty;

public abstract class AbstractContextFactory 
extends AbstractPersistentResource 
implements ContextFactory{

	protected String name;
	protected String prefix;
	
	public AbstractContextFactory(){
		addElement(new ResourceInfoSupport("Class name", getClass().getName()));

		// A null or empty value throws ResourceException before the field is assigned, so the
		// factory keeps its previous name.
		addElement(new ResourceProperty(){
			public String getKey(){
				return "name";
			}
			public String getValue(){
				return AbstractContextFactory.this.name;
			}
			public void doChangeProperty(String value){
				if(value == null || value.equals("")){
					throw new ResourceException(AbstractContextFactory.this.getClass().getName(), "'name' attribute of ContextFactory is required");
				}
				AbstractContextFactory.this.name = value;
			}
			public String getPath() {
				return "name";
			}
		});

		addElement(new ResourceProperty(){
			public String getKey(){
				return "prefix";
			}
			public String getValue(){
				return AbstractContextFactory.this.prefix;
			}
			public void doChangeProperty(String value){
				if(value == null || value.equals("")){
					throw new ResourceException(AbstractContextFactory.this.getClass().getName(), "'name' attribute of ContextFactory is required");
				}
				AbstractContextFactory.this.prefix = value;
			}
			public String getPath() {
				return "prefix";
			}
		});

		// Reports the runtime subclass name. Its setter ignores the value because the class of an
		// existing instance cannot change, and the property is marked hidden.
		addElement(new ResourceProperty(){
			public String getKey(){
				return "class";
			}
			public String getValue(){
				return AbstractContextFactory.this.getClass().getName();
			}
			public void doChangeProperty(String value){
			}
			public String getPath() {
				return "class";
			}
			protected boolean isHidden(){
				return true;
			}
		});
	}
	
	/**
	 * Tag under which these factories are persisted; it matches the context-factory nodes that
	 * NameServiceManager.load selects.
	 */
	public String getPersistentTag(){
		return "context-factory";
	}
	
	public String getPrefix(){
		return prefix;
	}
	
}
