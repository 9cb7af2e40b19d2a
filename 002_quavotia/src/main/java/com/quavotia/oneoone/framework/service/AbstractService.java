/*
 * Gives a service resource a name, a start mode and a status held in fields, and passes to
 * addElement one status readout, three properties and four commands, all inner classes bound to
 * the enclosing service. Those elements read and write the outer state only through getName,
 * getStartMode, getStatus and their setters, so a subclass that overrides these changes what the
 * elements show and accept. Each of the four lifecycle methods throws ServiceException unless a
 * subclass overrides it. Each command wraps anything its lifecycle call throws in a
 * ResourceException.
 */
package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.Static;
import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringProperty;

public abstract class AbstractService extends AbstractPersistentResource
												implements Service {
	/**
	 * Null until setName runs; PropertyServiceName then shows an empty string instead of null.
	 */
	String _service_name;
	public AbstractService() {
		addElement(new InformationStatus());
		addElement(new PropertyServiceName());
		addElement(new PropertyServiceClass());
		addElement(new PropertyStartMode());
		addElement(new CommandStart());
		addElement(new CommandStop());
		addElement(new CommandResume());
		addElement(new CommandSuspend());
	}

	public String getProvider() {
		return Static.PROVIDER_NAME;
	}

	public String getVersion() {
		return Static.VERSION;
	}
	public String getResourceName() {
		return getName();
	}
	
	public String getResourceType() {
		return "service";
	}
	public String getPersistentTag() {
		return "service";
	}

	/**
	 * Both values are used as indexes into Service.startModes and Service.serviceStatus, so a new
	 * service shows "Manual start" (1) and "Stopped" (3).
	 */
	int _start_mode = Service.MODE_MANUAL_START;
	int _status = Service.STATUS_STOPPED;

	public String getName() {
		return _service_name;
	}

	public void setName(String name) {
		_service_name = name;
	}

	public int getStartMode() {
		return _start_mode;
	}

	public void setStartMode(int mode) {
		_start_mode = mode;
	}

	public int getStatus() {
		return _status;
	}

	public void setStatus(int status) {
		_status = status;
	}

	/**
	 * Subclasses that can start, stop, resume or suspend must override these; the commands below
	 * surface this exception as a ResourceException.
	 */
	public void start() throws ServiceException {
		throw new ServiceException("Not supported");
	}

	public void stop() throws ServiceException {
		throw new ServiceException("Not supported");
	}

	public void resume() throws ServiceException {
		throw new ServiceException("Not supported");
	}

	public void suspend() throws ServiceException {
		throw new ServiceException("Not supported");
	}

	class PropertyServiceName extends ResourceProperty {

		public String getKey() {
			return "Service name";
		}

		public String getValue() {
			return null == AbstractService.this.getName() ? "" : AbstractService.this.getName();
		}

		public String getPath() {
			return "name";
		}

		/**
		 * A null or empty value throws, with the runtime class name as the first argument, and
		 * leaves the old name in place.
		 */
		public void doChangeProperty(String newValue) {
			if (newValue == null || newValue.equals(""))
				throw new ResourceException(
						AbstractService.this.getClass().getName(),
						"'name' attribute of service is required");
			AbstractService.this.setName(newValue);
		}
	}

	class PropertyServiceClass extends ResourceProperty {

		public String getKey() {
			return "Service class";
		}

		public String getValue() {
			// Reports the concrete runtime class, so a subclass instance shows the subclass name,
			// not AbstractService.
			return AbstractService.this.getClass().getName();
		}

		public String getPath() {
			return "class";
		}

		protected boolean isHidden() {
			return true;
		}

		/**
		 * Changes are ignored silently rather than rejected.
		 */
		public void doChangeProperty(String newValue) {
			// can't change this property
		}
	}

	class PropertyStartMode extends SelectStringProperty {
		protected String[] getStringArray() {
			return Service.startModes;
		}

		public String getKey() {
			return "Start mode";
		}

		public String getValue() {
			return Service.startModes[getStartMode()];
		}

		public String getPath() {
			return "start-mode";
		}

		public int getType() {
			return ResourceProperty.TYPE_SELECT;
		}

		/**
		 * Matching is exact and case-sensitive, and the matching index becomes the mode: "Manual
		 * start" is at index 1 and so sets MODE_MANUAL_START; any other text throws and keeps the
		 * current mode.
		 */
		public void doChangeProperty(String newValue) {

			for (int i = 0; i < Service.startModes.length; i++) {
				if (Service.startModes[i].equals(newValue)) {
					setStartMode(i);
					return;
				}
			}
			throw new ResourceException("Invalid start mode", newValue
					+ " is not defined as a start mode");
		}

	}

	class InformationStatus extends ResourceInfo {
		public String getPrompt() {
			return "Status";
		}

		public String getValue() {
			// Looks up the label by status code, e.g. STATUS_STARTED (1) gives "Started".
			return "" + Service.serviceStatus[getStatus()];
		}
	}

	class CommandStart extends ResourceCommand {

		/**
		 * Any exception, including the default "Not supported" ServiceException, is rethrown as an
		 * unchecked ResourceException.
		 */
		public void doCommand() {
			try{
				start();
			}catch( Exception e ){
				throw new ResourceException(e);
			}
		}

		public String getName() {
			return "Start service";
		}

		public String getPath() {
			return "start";
		}

		public String getDescription() {
			return "Start service";
		}
	}

	class CommandStop extends ResourceCommand {

		public void doCommand() {
			try{
				stop();
			}catch( Exception e ){
				throw new ResourceException(e);
			}
		}

		public String getName() {
			return "Stop service";
		}

		public String getPath() {
			return "stop";
		}

		public String getDescription() {
			return "Stop service";
		}
	}

	class CommandResume extends ResourceCommand {

		public void doCommand() {
			try{
				resume();
			}catch( Exception e ){
				throw new ResourceException(e);
			}
		}

		public String getName() {
			return "Resume service";
		}

		public String getPath() {
			return "resume";
		}

		public String getDescription() {
			return "Start service";
		}
	}

	class CommandSuspend extends ResourceCommand {

		public void doCommand() {
			try{
				suspend();
			}catch( Exception e ){
				throw new ResourceException(e);
			}
		}

		public String getName() {
			return "Suspend service";
		}

		public String getPath() {
			return "suspend";
		}

		public String getDescription() {
			return "Suspend service";
		}
	}
}
