package com.quavotia.oneoone.framework.trace;

import com.quavotia.oneoone.framework.log.TraceParser;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.framework.service.http.HttpRequestHandler;
import com.quavotia.oneoone.framework.service.http.HttpResponse;
import com.quavotia.oneoone.framework.xml.XMLEnvironment;

/**
 * HttpRequestHandler interface is executed the service with the request through
 * the factory.
 */

public class DefaultTraceViewHandler extends HttpRequestHandler
{
	/**
	 * executes the get service then returns or responds the object to requester.
	 * 
	 * @param req
	 *          Returns the Http request.
	 * @param resp
	 *          Returns the Http response.
	 */
	public void doGet(HttpRequest req, HttpResponse resp) throws ServiceException
	{

		// GET returns the TraceParser query form, encoded as its declaration names.
		resp.setHeader("Content-type", "text/xml");
		StringBuffer buffer = TraceParser.buildConditionPage();

		resp.setData(XMLEnvironment.getBytes(buffer.toString()));
	}

	/**
	 * executes the post service then returns or responds the object to requester.
	 * 
	 * @param req
	 *          Returns the Http request.
	 * @param resp
	 *          Returns the Http response.
	 */
	public void doPost(HttpRequest req, HttpResponse resp) throws ServiceException
	{
		try
		{
			TraceParser parser = new TraceParser();

			parser.setFiles(req.getParameter("files"));
			parser.setIssuer(req.getParameter("issuer"));
			parser.setCode(req.getParameter("code"));
			// Times are joined as "hour:min:sec"; a missing parameter becomes the text "null".
			parser.setFrom(req.getParameter("fromhour") + ":" + req.getParameter("frommin") + ":" + req.getParameter("fromsec"));
			parser.setTo(req.getParameter("tohour") + ":" + req.getParameter("tomin") + ":" + req.getParameter("tosec"));

			parser.parse();
			// MessageTag is set only on success; the error page below goes out without it.
			resp.setHeader("MessageTag", "TrackerInfo");
			resp.setData(XMLEnvironment.getBytes(parser.getResult()));
		}
		catch (Exception e)
		{
			// Any failure becomes an XML exception page styled by Exception.xsl, and nothing
			// propagates to the caller.
			ResourceElement resource = new ResourceException(e);
			StringBuffer buf = new StringBuffer();
			// With an empty encoding the declaration carries no encoding attribute.
			if (XMLEnvironment.getEncoding().equals(""))
			{
				buf.append("<?xml version=\"1.0\" ?>\n");
			}
			else
			{
				buf.append("<?xml version=\"1.0\" encoding=\"" + XMLEnvironment.getEncoding() + "\"?>");
			}
			buf.append(new String("<?xml-stylesheet type=\"text/xsl\" href=\"" + "/admin/stylesheet/Exception.xsl\" ?>"));

			buf.append(resource.getXMLString(true));
			resp.setData(XMLEnvironment.getBytes(buf.toString()));
		}

	}

	/**
	 * executes the put service then returns or responds the object to requester.
	 * 
	 * @param req
	 *          Returns the Http request.
	 * @param resp
	 *          Returns the Http response.
	 */
	public void doPut(HttpRequest req, HttpResponse resp) throws ServiceException
	{
		// PUT is answered with 501 on a reset response, unlike the log handler's 405.
		resp.reset();
		resp.setStatus(501);
	}

}
