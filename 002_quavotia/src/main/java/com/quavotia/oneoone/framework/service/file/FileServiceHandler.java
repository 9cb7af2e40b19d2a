/*
 * Serves the contents of files under named, registered directories for HTTP GET and POST. doGet
 * splits the request name into a path name and a file name and finds that name in
 * FileTransferService's path list. It then keeps the file inside that directory, sets a content
 * type and hands a file stream to the response; any failure is written out as an XML exception
 * document instead.
 */
package com.quavotia.oneoone.framework.service.file;

import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.framework.service.http.HttpRequestHandler;
import com.quavotia.oneoone.framework.service.http.HttpResponse;
import com.quavotia.oneoone.framework.xml.XMLEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Enumeration;

/**
 * <b>File service handler</b><br><br>
 *
 */
public class FileServiceHandler extends HttpRequestHandler
{
	private static String  prefix = "/resource/file/";

	/**
	 * Written before the exception XML so that a browser styles it with the admin stylesheet.
	 */
	private final static byte[] exception_xsl =
	"<?xml-stylesheet type=\"text/xsl\" href=\"/admin/stylesheet/Exception.xsl\" ?>".getBytes();

	public void doGet(HttpRequest req,HttpResponse resp) throws ServiceException
	{
		try{
			String resource = req.getResourceName();
			if( !resource.startsWith(prefix)) throw new ServiceException("Invalid file : " + resource);

			String tmp = resource.substring(prefix.length());
			// Splits at the first slash after the prefix: "/resource/file/logs/a/b.txt" gives
			// pathName "logs" and fileName "/a/b.txt", which keeps its leading slash, while
			// "/resource/file/logs" has no slash and is rejected.
			int idx = tmp.indexOf(47);  // '/'
			if( idx < 0) throw new ServiceException("Invalid file : " + resource);
			String pathName = tmp.substring(0,idx);
			String fileName = tmp.substring(idx);

			
			String path = null;
			// Takes the first registered path whose resource name matches and makes its directory
			// end in a slash; if nothing matches, path stays null and the request fails.
			Enumeration enumeration = FileTransferService.getPathList();
			while( enumeration.hasMoreElements()) {
				RegisteredPath regPath = (RegisteredPath)enumeration.nextElement();
				if( regPath.getResourceName().equals(pathName)) {
					path = regPath.path;
					if( path.endsWith("/")) {
						// do nothing
					} else {
						path += "/";
					}
					break;
				}
			}
			if( path == null )
				throw new ServiceException("Not registered path name : " + pathName);
			File file = new File(path,fileName);

			// reject names that resolve outside the registered path
			String base = new File(path).getCanonicalPath();
			// The added separator makes the prefix test exact, so "/data/logs/" does not accept
			// "/data/logs2/x"; canonical paths resolve ".." first, so "../x" escapes are rejected.
			if( !base.endsWith(File.separator)) base += File.separator;
			if( !file.getCanonicalPath().startsWith(base)) throw new ServiceException("Invalid file : " + resource);

			if( !file.exists() ) throw new ServiceException("File Not Exist : " + resource);
			if( file.isDirectory()) throw new ServiceException("Directory : " + resource);
			if( !file.isFile() || !file.canRead()) throw new ServiceException("File Cannot Read : " + resource);

			resp.getOutputStream();

			// With no guess from the name, the text after the last dot is used, so "data.xyz"
			// gives "application/xyz"; a name with no dot gets no Content-Type header.
			String contentType = HttpURLConnection.guessContentTypeFromName(file.getName());
			if (contentType != null) {
				resp.setHeader("Content-Type", contentType);
			} else {
				//xxx.xyy - > Content-Type: application/xyy
				int dotidx = file.getName().lastIndexOf(46);
				if(dotidx != -1 ){
					String s = file.getName().substring(dotidx+1);
					resp.setHeader("Content-Type", "application/" + s);
				}
			}

			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				resp.setData(in);


			} catch(Exception fe) {
				throw new ServiceException(fe);
			} finally {
				try {if(in != null) in.close();}catch(Exception ignore){}
			}
		} catch(Exception e) {
			// Every exception above, including ServiceException, ends here and is not rethrown: it
			// is wrapped in a ResourceException and written as an XML declaration, the stylesheet
			// instruction, then the element's XML.
			try{
				ResourceElement resource = new ResourceException(e);
				resp.setContentType("text/xml");
				OutputStream os = resp.getOutputStream();

				if (XMLEnvironment.getEncoding().equals(""))
					os.write(new String("<?xml version=\"1.0\" ?>\n").getBytes());
				else
					os.write(new String(
							    "<?xml version=\"1.0\" encoding=\"" + XMLEnvironment.getEncoding() + "\"?>\n").getBytes());
				os.write(exception_xsl);
				os.write(XMLEnvironment.getBytes(resource.getXMLString(true)));
				os.flush();
			}
			catch(IOException ignore){}

		}

	} 
	public void doPost(HttpRequest req,HttpResponse resp) throws ServiceException
	{
		this.doGet(req,resp);
	}
	public void doPut(HttpRequest req,HttpResponse resp) throws ServiceException
	{
		// Clears what the response already holds and answers 501.
		resp.reset();
		resp.setStatus(501);
	}

}
