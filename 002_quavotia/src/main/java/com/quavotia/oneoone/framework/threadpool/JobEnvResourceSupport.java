/*
 * Exposes the thread pool as a persistent resource. Two editable properties set the initial and
 * maximum worker counts, and two read-only entries show the total and idle workers. load applies
 * the stored properties, then creates the job system from the resulting values. Once
 * JobEnvironment holds a queue, the queue and agent appear as child resources, and a registry
 * snapshot is shown as extra info.
 */
package com.quavotia.oneoone.framework.threadpool;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.util.EnumAdder;
import com.quavotia.util.OneMemberEnumeration;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;

class JobEnvResourceSupport extends AbstractPersistentResource {

	/**
	 * Values passed to JobEnvironment.initialize by load; the property setters overwrite them.
	 */
	private int init = 5;
	private int max = 10;

	protected JobEnvResourceSupport() {
	
		addElement(new ResourceProperty() {
			public String getPath() {
				return "initial";
			}
			public String getValue() {
				// Before JobEnvironment.initialize the agent is null, so this text is shown
				// instead.
				if (JobEnvironment.agent == null) {
					return "Job system not initialized";
				}
				return Integer.toString(JobEnvironment.agent.getInitWorkers());
			}
			public String getKey() {
				return "Initial Threads";
			}
			// Non-numbers and values below 5 throw ResourceException, so "4" fails and "5" passes.
			// An accepted value is stored for load and pushed to a running agent. There it changes
			// only the idle-agent cutoff used by later optimize calls.
			public void doChangeProperty(String initWorkers) {
				int init = 0;
				try {
					init = Integer.parseInt(initWorkers);
				} catch (NumberFormatException ne) {
					throw new ResourceException("Invalid value", initWorkers + " is not valid number");
				}
				if (init < 5) throw new ResourceException("Invalid value", "Value for initial should be greater than 5");
				JobEnvResourceSupport.this.init = init;
				if (JobEnvironment.getDefaultAgent() != null) {
					JobEnvironment.agent.setInitWorkers(init);
				}
			}
		});
		
		addElement(new ResourceProperty() {
			public String getPath() {
				return "max";
			}
			public String getValue() {
				if (JobEnvironment.agent == null) {
					return "Job system not initialized";
				}
				return Integer.toString(JobEnvironment.agent.getMaxLimitWorkers());
			}
			public String getKey() {
				return "Max. threads limit";
			}
			public void doChangeProperty(String newValue) {
				int max = 0;
				try {
					max = Integer.parseInt(newValue);
				} catch (NumberFormatException ne) {
					throw new ResourceException("Invalid value", newValue + " is not valid number");
				}
				// Values below 10 are rejected. A running agent uses the new limit the next time
				// it tries to grow.
				if (max < 10) throw new ResourceException("Invalid value", "Value for max should be greater than 10");

				JobEnvResourceSupport.this.max = max;
				if (JobEnvironment.agent != null) {
					JobEnvironment.agent.setMaxLimitWorkers(max);
				}
			}
		});
		
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "No. of worker threads";
			}
			public String getValue() {
				if (JobEnvironment.agent == null)
					return "Job system not initialized";
				return "" + JobEnvironment.agent.getTotalWorkers();
			}
		});

		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "No. of idle threads";
			}
			public String getValue() {
				if (JobEnvironment.agent == null)
					return "Job system not initialized";
				return "" + JobEnvironment.agent.getIdleWorkers();
			}
		});

	}

	public void load(Element source) throws PersistenceException {
		loadProperties(source);
		JobEnvironment.initialize(init, max);
	}

	protected Enumeration getAdditionResource() {
		// Both children exist only after initialize; the size reported below is 0 or 2 to match.
		if (JobEnvironment.queue == null) return null;
		
		return EnumAdder.addEnums(
			new OneMemberEnumeration(JobEnvironment.queue),
			new OneMemberEnumeration(JobEnvironment.agent));
	}
	protected int getAdditionResourceSize() {

		return (JobEnvironment.queue == null) ? 0 : 2;
	}

	protected Enumeration getAdditionInfo() {
		// Hashtable.clone copies the subject map shallowly, so the host Vectors are still shared
		// with the registry.
		return new OneMemberEnumeration(new RegistryInfotable((Hashtable)JobEnvironment.registry.clone()));
	}

	public String getResourceId() {	return "threadpool"; }
	public String getResourceName()	{ return "Thread Pool"; }
	public String getResourceType() { return "threadpool"; }
	public boolean indexible() { return false; }
}
