/*
 * Serves HTTP/1.1 over TCP by parsing requests, authenticating them and passing them to a handler
 * registered for the request path. nextRequest parses a request from the socket and attaches any
 * stored session it names. handleRequest authenticates it with Basic credentials or a trusted
 * host, then dispatches it. sendResponse writes the response back on the same socket.
 * handleRequest needs the HttpRequestImpl that nextRequest builds, and sendResponse needs the
 * socket that handleRequest stores in the response. Handlers come from handlers/handler elements
 * in load() or from the Add handler and Remove handler commands, and all of them share the
 * handlers table.
 */
package com.quavotia.oneoone.framework.service.http;

import com.quavotia.oneoone.framework.auth.AuthService;
import com.quavotia.oneoone.framework.auth.User;
import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.SelectStringParam;
import com.quavotia.oneoone.framework.service.ConnectionBaseService;
import com.quavotia.oneoone.framework.service.Request;
import com.quavotia.oneoone.framework.service.RequestHandler;
import com.quavotia.oneoone.framework.service.Response;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.Session;
import com.quavotia.oneoone.framework.service.SessionManager;
import com.quavotia.oneoone.framework.service.TCPConnection;
import com.quavotia.util.ByteArray;
import com.quavotia.util.uuid.UUIDGenerator;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Socket;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HttpService extends ConnectionBaseService
{
	/**
	 * Holds HttpClient sessions by session id; handleRequest adds new ones and nextRequest looks
	 * up the id a request names.
	 */
	protected SessionManager sessionManager;
	/**
	 * Backs the map-like attribute methods below, separate from request and session attributes.
	 */
	protected Hashtable attrs;
	/**
	 * Maps a service path to its HttpRequestHandler; getHandler reads it, register and unregister
	 * write it, and ResourceHandlers and RemoveHandler list it.
	 */
	protected Hashtable handlers;
	protected ResourceHandlers resourceHandlers;

	/**
	 * Child resource that presents the registered handlers as its additional entries and carries
	 * the Add handler and Remove handler commands; register makes it each handler's parent.
	 */
	class ResourceHandlers extends AbstractPersistentResource
	{
		ResourceHandlers()
		{
			addElement(new AddHandler());
			addElement(new RemoveHandler());
		}

		protected Enumeration getAdditionResource()
		{
			return handlers.elements();
		}

		protected int getAdditionResourceSize()
		{
			return handlers.size();
		}

		public String getResourceId()
		{
			return "handlers";
		}

		public String getResourceName()
		{
			return "Handlers";
		}

		public String getResourceType()
		{
			return "handlers";
		}

		public void load(Element element)
			throws PersistenceException
		{

		}

	}

	public HttpService()
		throws ServiceException
	{
		attrs = new Hashtable();
		handlers = new Hashtable();
		resourceHandlers = new ResourceHandlers();
		sessionManager = new SessionManager();

		// Added in the constructor so the handlers resource exists before load() or a command
		// registers any handler under it.
		addElement(resourceHandlers);
	}

	/**
	 * Accepts only transport code 0; UDP packets are rejected outright by handleDatagramPacket.
	 */
	public boolean availableTransport(int transport)
	{
		return (transport == 0);
	}

	public void load(Element element)
		throws PersistenceException
	{
		try
		{
			super.load(element);
			int i;
			// A class attribute that is absent reads as an empty string in DOM, so such an element
			// is skipped.
			NodeList handlers = XPathAPI.selectNodeList(element, "handlers/handler");

			for (i = 0; i < handlers.getLength(); i++)
			{
				// Errors are caught per element, so a bad class name or a failing handler load is
				// logged and the remaining elements still load.
				try
				{
					Element handler = (Element) handlers.item(i);
					String arg_path = handler.getAttribute("path");
					String arg_class = handler.getAttribute("class");
					if (null != arg_path && null != arg_class && !arg_class.equals(""))
					{
						HttpRequestHandler requestHandler = (HttpRequestHandler) Class
								.forName(arg_class).newInstance();
						requestHandler.setServicePath(arg_path);
						// The handler reads its settings from its own element before register
						// makes it reachable.
						requestHandler.load(handler);
						register(arg_path, requestHandler);
					}
				}
				catch (Exception arge)
				{
					logger.warn("Handler element " + i + " load error in load() - " + arge);
				}
			}

			// Added after the handlers, together with an info entry that reads the size of the
			// handlers table each time it is shown.
			addElement(sessionManager);
			addElement(new ResourceInfo()
			{

				public String getPrompt()
				{

					return "Number of handlers";
				}

				public String getValue()
				{
					return "" + HttpService.this.handlers.size();
				}
			});

		}
		catch (Exception e)
		{
			throw new PersistenceException(e);
		}
	}

	public void register(String path, HttpRequestHandler handler)
		throws ServiceException
	{
		// A second register for the same path replaces the earlier handler in the table.
		handlers.put(path, handler);
		handler.setParent(resourceHandlers);
	}

	public void unregister(String path)
		throws ServiceException
	{

		HttpRequestHandler handler;
		// An unknown path does nothing; a removed handler is detached from the handlers resource.
		handler = (HttpRequestHandler) handlers.remove(path);
		if(handler != null)
			handler.setParent(null);
	}

	public String getProtocol()
	{
		return "HTTP/1.1";
	}

	public String getProvider()
	{
		return getResourceString("product.provider");
	}

	public String getVersion()
	{
		return getResourceString("product.version");
	}

	public Request nextRequest(TCPConnection connection)
		throws ServiceException
	{
		try
		{
			Socket socket = connection.getSocket();
			// Any parse or socket error is logged and becomes a null request instead of an
			// exception.
			HttpRequestImpl req = (HttpRequestImpl) HttpRequestParser
					.createRequest(socket.getInputStream());

			// A request naming a session id gets that stored HttpClient attached, so handleRequest
			// skips credentials for it.
			if (req != null && req.getRequestedSessionId() != null)
			{
				Session client = sessionManager.getSession(req.getRequestedSessionId());
				req.setSession(client);
			}
			return req;
		}
		catch (Exception ioe)
		{
			logger.warn("HttpRequestImpl create error in nextRequest() - " + ioe.getMessage());
			return null;
		}
	}

	public void handleDatagramPacket(DatagramPacket packet)
		throws ServiceException
	{
		throw new ServiceException("HTTPService does not support UDP protocol");
	}

	public Response handleRequest(TCPConnection connection, Request req)
		throws ServiceException
	{
		HttpRequestImpl request = (HttpRequestImpl) req;
		HttpResponseImpl response = new HttpResponseImpl(request);
		response.setSocket(connection.getSocket());

		boolean authenticated = false;
		try
		{
			// Credentials are checked only when no session is attached; an exception thrown before
			// authenticated is set leaves it false, so the 401 below is sent.
			HttpClient client = (HttpClient) request.getSession(false);
			// A request without credentials from a trusted host (auth/trusted-hosts), such as a
			// process monitor reading /index, is served without a session.
			if(client == null && request.getCredential() == null
					&& AuthService.isTrustedHost(connection.getSocket().getInetAddress().getHostAddress()))
				authenticated = true;
			else if(client == null)
			{
				Credential credential = request.getCredential();

				boolean validUser = false;
				User user = null;
				if (credential != null)
				{
					// The cast to BasicCredential means only Basic credentials are checked;
					// another credential type throws into the catch and ends in 401.
					validUser = AuthService.isValidUser(credential.getUserName(),
							((BasicCredential) credential).password);
					user = AuthService.getUser(credential.getUserName());
				}

				if(!validUser)
				{
					response.setStatus(401);

					response.addHeader("WWW-Authenticate", "Basic realm=\""
							+ getResourceString("product.name") + "\"");
					response.setContentLength(0);
					return response;
				}

				// The session id is the hex form of a fresh UUID's bytes; it goes into a Session
				// cookie with path / and is the sessionManager key, so later requests naming it
				// need no credentials.
				client = new HttpClient(ByteArray.toHexaString(UUIDGenerator.createUUID().getBytes()));
				client.setAttribute("User", user);
				client.setUserName(credential == null ? "anonymous"
						: credential.getUserName());

				Cookie cookie_session = new Cookie("Session", client.getSessionId());
				cookie_session.setPath("/");
				response.addCookie(cookie_session);
			
				// Attached to the current request too, so handlers already see the session on this
				// first request.
				request.setSession(client);
				sessionManager.putSession(client.getSessionId(), client);
			}
			if(client != null)
			{
				authenticated = true;
				client.addServiceCount();
				// The handlers check the level of the session's user under "User-Level".
				User sessionUser = (User) client.getAttribute("User");
				if (sessionUser != null)
					request.setAttribute("User-Level", sessionUser.getLevel());
			}
		}
		catch (Exception e)
		{}

		if (!authenticated)
		{
			response.setStatus(401);

			response.addHeader("WWW-Authenticate", "Basic realm=\""
					+ getResourceString("product.name") + "\"");
			response.setContentLength(0);
			return response;
		}

		// Only authenticated requests reach dispatch; a path with no handler gives an empty 404.
		RequestHandler handler = getHandler(request.getRequestURI());

		if (handler == null)
		{
			response.setStatus(404);
			response.setContentLength(0);
			return response;
		}
		else
			handler.handleRequest(request, response);
		return response;
	}

	public void sendResponse(Response resp)
		throws ServiceException
	{
		try
		{
			// The 1024-byte buffer is flushed but not closed, since closing it would close the
			// socket's output stream.
			BufferedOutputStream bos = new BufferedOutputStream(
					((HttpResponseImpl) resp).getSocket().getOutputStream(), 1024);

			HttpResponseImpl response = (HttpResponseImpl) resp;
			response.writeTo(bos);
			bos.flush();
		}
		catch (IOException ioe)
		{
			throw new ServiceException(ioe);
		}
	}

	protected RequestHandler getHandler(String path)
	{
		// Tries the exact path, then walks up one level at a time: /a/b/c tries /a/b/, /a/b, /a/,
		// /a and /, so a handler at a directory serves everything below it; returns null once no
		// slash is left.
		if (path == null)
			return null;
		RequestHandler handler = (RequestHandler) handlers.get(path);
		if (handler == null && path != "")
		{
			// no exact match: retry with the enclosing directory path
			int idx = path.lastIndexOf('/');
			if (idx == -1)
				return null;
			return getHandler(path.endsWith("/") ? path.substring(0, idx)
					: path.substring(0, idx + 1));
		}
		else
			return handler;
	}

	//Map Like Functions
	public void removeAttribute(String key)
	{
		// Null keys are ignored here; setAttribute and getAttribute hand keys straight to the
		// Hashtable, which throws on null.
		if (key != null)
			attrs.remove(key);
	}

	public void setAttribute(String key, Object value)
	{
		attrs.put(key, value);
	}

	public Object getAttribute(String key)
	{
		return attrs.get(key);
	}

	public Enumeration getAttributeKeys()
	{
		return attrs.keys();
	}

	/**
	 * Loaded once per class; a missing bundle prints an error and ends the JVM with exit code 1.
	 */
	static ResourceBundle gResources = null;
	static
	{
		try
		{
			gResources = ResourceBundle.getBundle("resources.oneoone.framework");
		}
		catch (MissingResourceException mre)
		{
			System.err.println("Cannot find resource property file for resources.oneoone.framework");
			System.exit(1);
		}
	}

	/**
	 * Returns null instead of throwing when the key is absent from the bundle.
	 */
	static String getResourceString(String key)
	{
		String value;

		try
		{
			value = gResources.getString(key);
		}
		catch (MissingResourceException mre)
		{
			value = null;
		}

		return value;
	}

	/**
	 * Command that registers a handler from a path and a class name; unlike load(), it never calls
	 * the handler's load, so no element configures it.
	 */
	class AddHandler extends ResourceCommand
	{
		CommandParam path;
		CommandParam handlerClass;

		public AddHandler()
		{
			path = new CommandParamSupport("Service path", 0);
			handlerClass = new CommandParamSupport("Handler class", 0);

			addParameter(path);
			addParameter(handlerClass);
		}

		public void doCommand()
		{
			String arg_path = path.getValue();
			String arg_class = handlerClass.getValue();
			// Both parameters must be non-null; a failure to find, create or cast the class
			// surfaces as a ResourceException.
			if (null != arg_path && null != arg_class)
			{
				try
				{
					Class classHandler = Class.forName(arg_class);
					HttpRequestHandler handler = (HttpRequestHandler) classHandler.newInstance();
					handler.setServicePath(arg_path);
					register(arg_path, handler);
				}
				catch (Exception arge)
				{
					throw new ResourceException(arge);
				}
			}
			else
				throw new ResourceException("Argument required",
						"'Service path' and 'Handler class' parameter is required to add handler");

		}

		public String getName()
		{
			return "Add handler";
		}

		public String getPath()
		{
			return "addhandler";
		}

		public String getDescription()
		{
			return "Register new handler";
		}
	}

	class RemoveHandler extends ResourceCommand
	{
		CommandParam path;

		
		public RemoveHandler()
		{
			path = new SelectStringParam()
			{

				public String getPrompt()
				{
					return "Path";
				}

				protected int getOptionsSize()
				{
					return handlers.size();
				}

				protected String[] getStringArray()
				{
					// The options are the handler paths in ascending String order, copied into an
					// array sized by the table's size.
					String[] ret = new String[getOptionsSize()];
					Enumeration enumeration = handlers.keys();

					if (enumeration == null)
						return null;

					TreeSet set = new TreeSet(new Comparator()
					{
						public int compare(Object o1, Object o2)
						{
							return ((String) o1).compareTo((String) o2);
						}
					});

					int i = 0;
					while (enumeration.hasMoreElements())
					{

						set.add(enumeration.nextElement());
					}

					Iterator it = set.iterator();

					while (it.hasNext())
					{
						ret[i++] = it.next().toString();
					}
					return ret;
				}
			};

			addParameter(path);
		}

		public void doCommand()
		{
			String arg_path = path.getValue();
			if (arg_path != null && !arg_path.equals(""))
			{
				// A path with a space is rejected, and a path not in the table gives a not-found
				// error before unregister runs.
				if (-1 != arg_path.indexOf(" "))
					throw new ResourceException("Invalid argument",
							"Handler argument should not contain white space character : "
									+ arg_path);

				HttpRequestHandler handler = (HttpRequestHandler) handlers.get(arg_path);
				if (handler == null)
					throw new ResourceException("Not found path", "Path " + arg_path
							+ " does not exist");
				try
				{
					unregister(arg_path);
				}
				catch (ServiceException se)
				{
					throw new ResourceException(se);
				}
			}
			else
				throw new ResourceException("Invalid argument", "Handler argument is required");
		}

		public String getName()
		{
			return "Remove handler";
		}

		public String getPath()
		{
			return "removehandler";
		}

		public String getDescription()
		{
			return "Unregister a http-request handler";
		}
	}

	public boolean indexible()
	{

		return false;
	}

}
