package com.quavotia.oneoone.taskman.eqs;

/**
 * 감시 eqs
 * 
 */
public class EQS
{
	/**
	 * EQSService reads these fields directly to sort and filter, so the field used for sorting
	 * must not be null.
	 */
	protected String name;
	protected String host;
	protected String bay;

	/**
	 * Constructor for EQS.
	 * @param name The name of eqs
	 * @param host The host of eqs
	 * @param bay The bay of eqs
	 */
	public EQS(String name, String host, String bay)
	{
		this.name = name;
		this.host = host;
		this.bay = bay;
	}

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name.
	 * @param string The name to set
	 */
	public void setName(String string)
	{
		// EQSService keys its map by the name given at insertion, and this setter leaves that key
		// unchanged.
		this.name = string;
	}

	/**
	 * Returns the host.
	 * @return String
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * Sets the host.
	 * @param string The host to set
	 */
	public void setHost(String string)
	{
		this.host = string;
	}

	/**
	 * Returns the bay.
	 * @return String
	 */
	public String getBay()
	{
		return bay;
	}

	/**
	 * Sets the bay.
	 * @param string The bay to set
	 */
	public void setBay(String string)
	{
		this.bay = string;
	}		
}
