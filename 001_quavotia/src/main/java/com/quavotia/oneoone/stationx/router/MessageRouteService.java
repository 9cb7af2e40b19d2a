/*
 * Manages message routers as elements of a service and offers two commands for changing them.
 * AddRouter takes a name, channel, source station and one choice each from the DomainMode and
 * MessageType arrays, then calls createRouter, which builds a MessageRouter and adds it.
 * RemoveRouter builds its list of choices from the service's current children and calls
 * removeRouter, which deletes the first child whose resource name matches. Both commands wrap any
 * failure in ResourceException, and the lifecycle methods are empty.
 */
package com.quavotia.oneoone.stationx.router;

import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.SelectStringParam;
import com.quavotia.oneoone.framework.resource.SelectStringParamSupport;
import com.quavotia.oneoone.framework.service.AbstractService;
import com.quavotia.oneoone.framework.service.ServiceException;

import java.util.Enumeration;

public class MessageRouteService extends AbstractService
{
	/**
	 * Registers the add and remove commands as elements of this service; routers are added later
	 * by createRouter.
	 */
	public MessageRouteService()
	{
		addElement(new AddRouter());
		addElement(new RemoveRouter());
	}

	public String getProvider()
	{
		return provider;
	}

	public String getVersion()
	{
		return version;
	}

	public String getResourceName()
	{
		return getName();
	}

	public String getResourceType()
	{
		return resourceType;
	}

	/**
	 * Uses the command values as given, with no checks here, so a duplicate name is accepted;
	 * removeRouter would then delete only the first match.
	 */
	protected void createRouter(String routerName, String channel, String sourceStation, String domainMode, String messageType) throws Exception
	{
		MessageRouter rt = new MessageRouter();
		rt.setName(routerName);
		rt.setSourceStation(sourceStation);
		rt.setChannel(channel);
		rt.setDomainMode(domainMode);
		rt.setMessageType(messageType);
		addElement(rt);
	}

	/**
	 * Rejects a null or empty name, then scans the children in order and removes the first whose
	 * resource name equals it, returning at once. For example, with routers a and b,
	 * removeRouter("b") skips a, removes b and returns; with no match it throws.
	 */
	protected void removeRouter(String routerName) throws Exception
	{
		if (null == routerName || routerName.equals(""))
		{
			throw new Exception("Router name argument is required");
		}
		// A null enumeration is treated like an empty one and falls through to the not-found
		// error.
		Enumeration enumeration = getChildren();

		if (null != enumeration)
		{
			while (enumeration.hasMoreElements())
			{
				Resource rc = (Resource) enumeration.nextElement();
				if (routerName.equals(rc.getResourceName()))
				{
					removeElement(rc);
					return;
				}
			}
		}
		throw new Exception("Router " + routerName + " does not exist");
	}

	/**
	 * Lifecycle hooks are empty: routers are only created and removed through the commands.
	 */
	public void resume() throws ServiceException
	{}

	public void start() throws ServiceException
	{}

	public void stop() throws ServiceException
	{}

	public void suspend() throws ServiceException
	{}

	/**
	 * Command whose five parameters are filled in before doCommand runs; domain-mode and
	 * message-type offer the entries of the DomainMode and MessageType arrays as choices.
	 */
	class AddRouter extends ResourceCommand
	{
		CommandParam routerName = new CommandParamSupport("name", CommandParam.TYPE_TEXT);
		CommandParam channel = new CommandParamSupport("channel", CommandParam.TYPE_TEXT);
		CommandParam sourceStation = new CommandParamSupport("source-station", CommandParam.TYPE_TEXT);
		CommandParam domainMode = new SelectStringParamSupport("domain-mode", DomainMode.domainModes);
		CommandParam messageType = new SelectStringParamSupport("message-type", MessageType.types);

		public AddRouter()
		{
			addParameter(routerName);
			addParameter(channel);
			addParameter(sourceStation);
			addParameter(domainMode);
			addParameter(messageType);
		}

		/**
		 * doCommand declares no checked exceptions, so any failure from createRouter is rethrown
		 * wrapped in ResourceException, which must therefore be unchecked.
		 */
		public void doCommand()
		{
			try
			{
				createRouter(routerName.getValue(), channel.getValue(), sourceStation.getValue(), domainMode.getValue(), messageType.getValue());
			}
			catch (Exception ex)
			{
				throw new ResourceException(ex);
			}
		}

		public String getName()
		{
			return "Add router";
		}

		public String getPath()
		{
			return "addrouter";
		}

		public String getDescription()
		{
			return "Create a router";
		}
	}

	/**
	 * Command with a single name parameter whose choices are rebuilt from the service's children
	 * on each request, so the list follows routers as they are added and removed.
	 */
	class RemoveRouter extends ResourceCommand
	{
		CommandParam router;

		public RemoveRouter()
		{
			router = new SelectStringParam()
			{
				public String getPrompt()
				{
					return "name";
				}

				protected int getOptionsSize()
				{
					return MessageRouteService.this.getHowManyChildren();
				}

				protected String[] getStringArray()
				{
					// The array is sized from the child count taken before enumerating; a null
					// enumeration yields null rather than an empty array.
					String[] ret = new String[MessageRouteService.this.getHowManyChildren()];

					Enumeration enumeration = MessageRouteService.this.getChildren();

					if (null == enumeration)
					{
						return null;
					}

					int i = 0;
					while (enumeration.hasMoreElements())
					{
						ret[i++] = ((Resource) enumeration.nextElement()).getResourceName();
					}
					return ret;
				}
			};
			addParameter(router);
		}

		public void doCommand()
		{
			try
			{
				// The chosen name goes straight to removeRouter, so its empty-name and not-found
				// errors arrive here and are wrapped in ResourceException.
				removeRouter(router.getValue());
			}
			catch (Exception ex)
			{
				throw new ResourceException(ex);
			}
		}

		public String getName()
		{
			return "Remove router";
		}

		public String getPath()
		{
			return "removerouter";
		}

		public String getDescription()
		{
			return "Delete a router";
		}
	}

	/**
	 * Fixed identity values returned by getProvider, getVersion and getResourceType.
	 */
	static final String provider = "Quavotia, Inc.";
	static final String version = "1.0";
	static final String resourceType = "route_service";
}
