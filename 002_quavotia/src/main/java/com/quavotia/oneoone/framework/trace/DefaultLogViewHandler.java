package com.quavotia.oneoone.framework.trace;

import com.quavotia.oneoone.framework.log.LogParser;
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

public class DefaultLogViewHandler extends HttpRequestHandler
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

		// GET returns the LogParser query form, encoded as its declaration names.
		resp.setHeader("Content-type", "text/xml");
		StringBuffer buffer = LogParser.buildConditionPage();
		resp.setData(XMLEnvironment.getBytes(buffer.toString()));
	}

	public void doPost(HttpRequest req, HttpResponse resp) throws ServiceException
	{
		try
		{
			LogParser parser = new LogParser();

			parser.setCode(req.getParameter("code"));
			parser.setDate(req.getParameter("date"));
			// Times are joined as "hour:min:sec". A missing parameter appears as the text "null",
			// e.g. "10:null:05".
			parser.setFrom(req.getParameter("fromhour") + ":" + req.getParameter("frommin") + ":" + req.getParameter("fromsec"));
			parser.setTo(req.getParameter("tohour") + ":" + req.getParameter("tomin") + ":" + req.getParameter("tosec"));
			String process = req.getParameter("program");
			parser.setProcess(process, true);

			// Each severity checkbox counts as selected when its parameter is present at all,
			// whatever its value.
			if (req.getParameter("severity_trace") == null)
			{
				parser.setSeverity("trace", false);
			}
			else
			{
				parser.setSeverity("trace", true);
			}
			if (req.getParameter("severity_warning") == null)
			{
				parser.setSeverity("warning", false);
			}
			else
			{
				parser.setSeverity("warning", true);
			}
			if (req.getParameter("severity_error") == null)
			{
				parser.setSeverity("error", false);
			}
			else
			{
				parser.setSeverity("error", true);
			}

			parser.parse();
			resp.setData(XMLEnvironment.getBytes(parser.getResult()));
		}
		catch (Exception e)
		{
			// Any failure, including parse errors, is answered with an XML exception page styled
			// by Exception.xsl instead of being thrown.
			ResourceElement resource = new ResourceException(e);
			StringBuffer buf = new StringBuffer();
			// An empty configured encoding leaves the encoding attribute out of the declaration.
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
		// PUT is refused with 405 on an emptied response.
		resp.reset();
		resp.setStatus(405);
	}
}
