/*
 * Holds the five string settings of one router as a persistent resource: name, source station,
 * channel, domain mode and message type. The constructor registers one ResourceProperty per
 * setting. Each property reads through the matching getter and writes through the matching setter,
 * so a change made through a property lands in the same field the getters return. Each property
 * uses the same string for its path and key, and these strings match the parameter names
 * MessageRouteService uses when it creates a router. Only the name property is marked hidden.
 */
package com.quavotia.oneoone.stationx.router;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.ResourceProperty;

public class MessageRouter extends AbstractPersistentResource
{
	public MessageRouter()
	{
		// The name property is hidden but can still be changed through doChangeProperty, and
		// renaming also changes getResourceName, which removeRouter matches against.
		addElement(new ResourceProperty()
		{
			public String getPath()
			{
				return "name";
			}

			protected boolean isHidden()
			{
				return true;
			}

			public String getKey()
			{
				return "name";
			}

			public String getValue()
			{
				return MessageRouter.this.getName();
			}

			public void doChangeProperty(String newValue)
			{
				MessageRouter.this.setName(newValue);
			}
		});
		addElement(new ResourceProperty()
		{
			public String getPath()
			{
				return "source-station";
			}

			public String getKey()
			{
				return "source-station";
			}

			public String getValue()
			{
				return MessageRouter.this.getSourceStation();
			}

			public void doChangeProperty(String newValue)
			{
				MessageRouter.this.setSourceStation(newValue);
			}
		});
		addElement(new ResourceProperty()
		{
			public String getPath()
			{
				return "channel";
			}

			public String getKey()
			{
				return "channel";
			}

			public String getValue()
			{
				return MessageRouter.this.getChannel();
			}

			public void doChangeProperty(String newValue)
			{
				MessageRouter.this.setChannel(newValue);
			}
		});
		addElement(new ResourceProperty()
		{
			public String getPath()
			{
				return "domain-mode";
			}

			public String getKey()
			{
				return "domain-mode";
			}

			public String getValue()
			{
				return MessageRouter.this.getDomainMode();
			}

			public void doChangeProperty(String newValue)
			{
				MessageRouter.this.setDomainMode(newValue);
			}
		});
		addElement(new ResourceProperty()
		{
			public String getPath()
			{
				return "message-type";
			}

			public String getKey()
			{
				return "message-type";
			}

			public String getValue()
			{
				return MessageRouter.this.getMessageType();
			}

			public void doChangeProperty(String newValue)
			{
				MessageRouter.this.setMessageType(newValue);
			}
		});
	}

	/**
	 * Type tag returned by getResourceType.
	 */
	static final String resourceType = "router";

	/**
	 * The fields stay null until set; MessageRouteService's createRouter sets all five right after
	 * construction.
	 */
	protected String name;
	protected String sourceStation;
	protected String channel;
	protected String domainMode;
	protected String messageType;

	/**
	 * Returns the same field as getName, so a router is looked up by its name.
	 */
	public String getResourceName()
	{
		return name;
	}

	public String getResourceType()
	{
		return resourceType;
	}

	public String getChannel()
	{
		return channel;
	}

	public String getDomainMode()
	{
		return domainMode;
	}

	public String getMessageType()
	{
		return messageType;
	}

	public String getName()
	{
		return name;
	}

	public String getSourceStation()
	{
		return sourceStation;
	}

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public void setDomainMode(String domainMode)
	{
		this.domainMode = domainMode;
	}

	public void setMessageType(String messageType)
	{
		this.messageType = messageType;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setSourceStation(String sourceStation)
	{
		this.sourceStation = sourceStation;
	}
}
