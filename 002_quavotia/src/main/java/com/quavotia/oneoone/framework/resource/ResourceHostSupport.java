package com.quavotia.oneoone.framework.resource;

/**
 * A support host instance.
 * 
 */
public class ResourceHostSupport extends ResourceHost {

	/**
	 * @see com.quavotia.oneoone.framework.resource.ResourceHost#getHostName()
	 */
	protected String	hostName	= null;

	/**
	 * @see com.quavotia.oneoone.framework.resource.ResourceHost#getHostAddress()
	 */
	protected String	hostAddress	= null;

	/**
	 * Constructing an instance of resource host support.
	 * 
	 * @param hostName
	 * @param hostAddress
	 */
	public ResourceHostSupport(String hostName, String hostAddress) {
		// Name and address are stored as given and either may be null. The address serves as id,
		// path and host address alike.
		super();
		this.hostName = hostName;
		this.hostAddress = hostAddress;
	}

	/**
	 * @see com.quavotia.oneoone.framework.resource.ResourceHost#getHostAddress()
	 */
	public String getHostAddress() {
		return hostAddress;
	}

	/**
	 * @see com.quavotia.oneoone.framework.resource.ResourceHost#getHostName()
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * Gets the ID of the resources. The id is unique in the resource tree and
	 * is able to used in URL.
	 * 
	 * @return the unique id.
	 */
	public String getResourceId() {
		// The id is the host address, so two hosts with the same address share an id and a path.
		return hostAddress;
	}

	/**
	 * Gets the name of this resource, for human reading.
	 * 
	 * @return the resource name.
	 */
	public String getResourceName() {
		return hostName;
	}

	/**
	 * Gets the path of this resource, which for a host is its address.
	 * 
	 * @return the resource path.
	 */
	public String getResourcePath() {
		return hostAddress;
	}
}
