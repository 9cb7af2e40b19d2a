/*
 * Keeps trusted host names as child resources, loads them from XML, and answers whether a host is
 * in the list. Each TrustedHost carries an info element and a hidden host-name property. The
 * AddHost and RemoveHost commands, added in the constructor, change the list at run time.
 * isTrustedHost, the XML loader and AddHost all walk the resource-element enumeration from
 * getHostList.
 */
package com.quavotia.oneoone.framework.auth;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringParam;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TrustedHostManager extends AbstractPersistentResource {

	public TrustedHostManager() {
		super();
		addElement(new AddHost());
		addElement(new RemoveHost());
	}
	
	/**
	 * Selects the child elements named trusted-host directly under source and loads each one into
	 * a new TrustedHost. A PersistenceException passes through unchanged; any other failure, such
	 * as an XPath error, is wrapped in one.
	 */
	public void load(Element source) throws PersistenceException {
		NodeList hostlist;
		try {
			hostlist = XPathAPI.selectNodeList(source, "trusted-host");
			for (int i = 0; i < hostlist.getLength(); i++) {
				TrustedHost tmp = new TrustedHost();
				tmp.load((Element) hostlist.item(i));
				addElement(tmp);
			}
		} catch (PersistenceException pe) {
			throw pe;
		} catch (Exception e) {
			throw new PersistenceException(e);
         }
	}
	
	public String getResourceId() {
		return "hosts";
	}
	
	public String getResourceName() {
		return "Trusted Hosts";
	}
	
	public String getResourceType() {
		return "trusted-hosts";
	}
	
	public Enumeration getHostList() {
		return getElements(ResourceElement.ELEMENT_RESOURCE);
	}
	
	/**
	 * Compares each registered host with the argument ignoring case, so HostA matches a stored
	 * hosta, while the duplicate checks in load and AddHost compare exactly. A null argument never
	 * matches, because equalsIgnoreCase returns false for null.
	 */
	public boolean isTrustedHost(String host) {
		Enumeration e = getHostList();
		if(null != e) {
			while(e.hasMoreElements()) {
				TrustedHost h = (TrustedHost)e.nextElement();
				String hostname = h.host;
				if(hostname.equalsIgnoreCase(host)) return true; 
			}
		}
		return false;
	}
	
	/**
	 * Inner and non-static, so its load reaches the enclosing manager's host list and addElement.
	 * The no-argument constructor serves load, which fills in the host and elements later; the
	 * one-argument constructor builds a complete entry at once.
	 */
	class TrustedHost extends AbstractPersistentResource {

		protected String host = null;

		public TrustedHost() {
			super();
		}
		
		public TrustedHost(final String h) {
			super();
			host = h;
			addElement(new  ResourceInfo() {
				public String getPrompt() {
					return "Host";
				}
				public String getValue() {
					return host;
				}
			});
			addElement(new HostName());
		}
		
		/**
		 * DOM getAttribute gives an empty string for a missing attribute, which the first check
		 * rejects. Because the catch wraps every Exception, the PersistenceExceptions thrown by
		 * these checks reach the caller wrapped inside another PersistenceException.
		 */
		public void load(Element source) throws PersistenceException {
			final String arg_host = source.getAttribute("host-name") ;
			try {
				if(null == arg_host || arg_host.equals("")) {
					throw new PersistenceException("Host name is mandatory argument");
				}
				if(-1 != arg_host.indexOf(" ")) {
					throw new PersistenceException("Host name shouldn't have space character");
				}

				Enumeration e = getHostList();
				if(null != e) {
					while(e.hasMoreElements()) {
						TrustedHost h = (TrustedHost)e.nextElement();
						if(arg_host.equals(h.host)) {
							throw new PersistenceException("Duplicated host");
						}
					}
				}
				host = arg_host;
				addElement(new  ResourceInfo() {
					public String getPrompt() {
						return "Host";
					}
					public String getValue() {
						return host;
					}
				});
				addElement(new HostName());
				// The qualified this sends the entry to the enclosing manager's list, not to the
				// host's own elements.
				TrustedHostManager.this.addElement(this);
			} catch (Exception e) {
				throw new PersistenceException(e);
			}
		}
		
		public String getResourceName() {
			return host;
		}
		
		public String getResourceType() {
			return "trusted-host";
		}
	
		/**
		 * Hidden property under the same host-name path that load reads. Its change method does
		 * nothing, so the host cannot be renamed through it.
		 */
		class HostName extends ResourceProperty { 
			
			public String getPath() { 
				return "host-name"; 
		 	} 
		
			public String getValue() { 
				return host; 
		 	} 
		
			public String getKey() { 
				return "Host name"; 
		 	} 
			protected boolean isHidden() { 
				return true;
		  	} 
			public void doChangeProperty(String newName) { 
			} 
		}
	}
	
	class AddHost extends ResourceCommand {
		
		CommandParam host = new CommandParamSupport("host", 0);
		
		public AddHost() {
			super();
			addParameter(host);
		}
	
		/**
		 * Rejects an empty or space-containing host, then a host already present by exact,
		 * case-sensitive comparison, and only then adds a new TrustedHost for it.
		 */
		public void doCommand() {
			String arg_host = host.getValue();
			if(null == arg_host || arg_host.equals("")) {
				throw new ResourceException("Invalid argument", "Host argument is required");
			}
			if(-1 != arg_host.indexOf(" ")) {
				throw new ResourceException("Invalid argument", "Host argument should not contain white space character : " + arg_host);
			}
			Enumeration e = getHostList();
			if(null != e) {
				while(e.hasMoreElements()) {
					TrustedHost h = (TrustedHost)e.nextElement();
					if(arg_host.equals(h.host)) {
						throw new ResourceException("Duplicated host", "Host " + arg_host + " is already exist");
					}
				}
			}
			addElement(new TrustedHost(arg_host));
		}
		
		public String getName() {
			return "Add host";
		}
		
		public String getPath() {
			return "addhost";
		}
		
		public String getDescription() {
			return "Register a host as trusted";
		}
	}
	
	class RemoveHost extends ResourceCommand {
		
		CommandParam host ;
		
		public RemoveHost() {
			super();
			// The options are the children's resource names in enumeration order, in an array
			// sized by getHowManyChildren; a null enumeration gives null rather than an empty
			// array.
			host = new SelectStringParam() {
				public String getPrompt() { 
					return "Host"; 
				}
				protected int getOptionsSize() {
					return getHowManyChildren();
				}
				protected String[] getStringArray() {
					String[] ret = new String[getOptionsSize()];
					int i =0;
					Enumeration e = getChildren();
					if (e == null) 
						return null;
					while (e.hasMoreElements()) {
						ret[i++] = ((Resource)e.nextElement()).getResourceName();
					}
				return ret;
			} 
		 
		};
		addParameter(host);
		}
	
		
		/**
		 * Removes only the first resource element whose name equals the argument exactly, then
		 * returns; if none matches, the loop falls through to the Not found exception.
		 */
		public void doCommand() {
			String arg_host = host.getValue();
			if(null == arg_host || arg_host.equals("")) {
				throw new ResourceException("Invalid argument", "Host argument is required");
			}
			if(-1 != arg_host.indexOf(" ")) {
				throw new ResourceException("Invalid argument", "Host argument should not contain white space character : " + arg_host);
			}
			Enumeration e = getElements(ResourceElement.ELEMENT_RESOURCE);
			if(null != e) {
				while(e.hasMoreElements()) {
					Resource rc = (Resource)e.nextElement();
					if(arg_host.equals(rc.getResourceName())) {
						removeElement(rc);
						return;
					}
				}
			}
			throw new ResourceException("Not found host", "Host " + arg_host + " does not exist");
		}
		
		public String getName() {
			return "Remove host";
		}
		
		public String getPath() {
			return "removehost";
		}
		
		public String getDescription() {
			return "Unregister a host as trusted";
		}
	}


}
