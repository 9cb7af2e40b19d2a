/*
 * Minimal service base that registers only the name property and the hidden class property. Start
 * mode and status always read as manual and stopped, and the four lifecycle methods return without
 * doing anything.
 */
package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceProperty;

public abstract class AbstractSimpleService extends AbstractPersistentResource
												implements Service {
	String _service_name;
	public AbstractSimpleService() {
		addElement(new PropertyServiceName());
		addElement(new PropertyServiceClass());
	}

	public String getPersistentTag() {
		return "service";
	}

	int _start_mode = Service.MODE_MANUAL_START;
	int _status = Service.STATUS_STOPPED;

	public String getName() {
		return _service_name;
	}

	public void setName(String name) {
		_service_name = name;
	}

	public int getStartMode() {
		return MODE_MANUAL_START;
	}

	/**
	 * The mode argument is ignored, so getStartMode keeps returning MODE_MANUAL_START.
	 */
	public void setStartMode(int mode) {
		;
	}

	public int getStatus() {
		return Service.STATUS_STOPPED;
	}

	/**
	 * Returns normally, unlike AbstractService, whose default throws ServiceException.
	 */
	public void start() throws ServiceException {
		;
	}

	public void stop() throws ServiceException {
		;
	}

	public void resume() throws ServiceException {
		;
	}

	public void suspend() throws ServiceException {
		;
	}

	class PropertyServiceName extends ResourceProperty {

		public String getKey() {
			return "Service name";
		}

		public String getValue() {
			return null == AbstractSimpleService.this.getName() ? "" : AbstractSimpleService.this.getName();
		}

		public String getPath() {
			return "name";
		}

		/**
		 * A null or empty name throws a ResourceException and the old name is kept.
		 */
		public void doChangeProperty(String newValue) {
			if (newValue == null || newValue.equals(""))
				throw new ResourceException(
						AbstractSimpleService.this.getClass().getName(),
						"'name' attribute of service is required");
			AbstractSimpleService.this.setName(newValue);
		}
	}

	class PropertyServiceClass extends ResourceProperty {

		public String getKey() {
			return "Service class";
		}

		public String getValue() {
			// Shows the concrete runtime class name; setting it has no effect.
			return AbstractSimpleService.this.getClass().getName();
		}

		public String getPath() {
			return "class";
		}

		protected boolean isHidden() {
			return true;
		}

		public void doChangeProperty(String newValue) {
			// can't change this property
		}
	}
}
