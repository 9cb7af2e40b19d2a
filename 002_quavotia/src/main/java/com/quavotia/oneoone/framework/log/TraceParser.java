/*
 * Filters one trace log, an XML file of Log elements, by code prefix, issuer and time window, and
 * rebuilds the matching entries as an XML report for the Trace.xsl admin page. The setters fill
 * the filter fields, and reset() restores their defaults. parse() first writes a Condition header
 * that echoes the filter and lists the .log files in the trace directory. It then streams the
 * chosen file through a SAX reader whose LogHandler appends matching entries to the shared
 * elements buffer. getResult() reads that buffer, so it is meaningful only after parse(); the
 * static buildConditionPage() instead yields an empty form with default times.
 */
package com.quavotia.oneoone.framework.log;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.xml.XMLEnvironment;
import com.quavotia.util.XMLEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Trace Log 파일을 조건에 따라 필터링하여 XML 결과로 변환해주는 Parser
 */

public class TraceParser {

	/**
	 * Attributes of each Log element are read by position, not by name, so the log must write them
	 * in the order process, code, time, source, severity, data, thread.
	 */
	private static int INDEX_PROCESS = 0;
	private static int INDEX_CODE = 1;
	private static int INDEX_TIME = 2;
	private static int INDEX_SOURCE = 3;
	private static int INDEX_SEVERITY = 4;
	private static int INDEX_DATA = 5;
	private static int INDEX_THREAD = 6;

	private String select_filename;              // 파일이름
	private String log_code;                     // 예외코드
	private String log_From;                     // 시작시간
	private String log_To;		                 // 종료시간
	private String issuer;                       // 정보출처

	protected SAXParser saxParser = null;
	protected XMLReader xmlReader = null;
	protected StringBuffer elements;
	/**
	 * True from the start of a Log element that passed the filter until its end tag; it gates the
	 * copying of Param elements and character data.
	 */
	boolean bselecting = false;

	/**
	 * Sets the default filter, then builds a namespace-aware SAX reader with external general and
	 * parameter entities switched off; failures to set a feature are printed and construction goes
	 * on.
	 */
	public TraceParser()
	{
		reset();

		SAXParserFactory spf = SAXParserFactory.newInstance();
		// 외부 엔티티 처리 차단
		try
		{
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception ex)
		{
			System.err.println(ex);
		}
		try 
		{
			saxParser = spf.newSAXParser();
			xmlReader = saxParser.getXMLReader();
			xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
		} 
		catch (Exception ex) 
		{
			System.err.println(ex);
		}

		// LogErrorHandler only prints, so errors and warnings are reported to stderr rather than
		// rethrown from the handler.
		xmlReader.setErrorHandler(new LogErrorHandler());
	}

	/**
	 * Builds yyyyMMdd from the local calendar; Calendar.MONTH is zero-based, so a value of 2 plus
	 * one formats as "03", and day 5 as "05".
	 */
	private static String getToday()
	{
		DecimalFormat format = new DecimalFormat("00");
		Calendar now = Calendar.getInstance();
		StringBuffer buf = new StringBuffer(8);

		buf.append(now.get(Calendar.YEAR));
		buf.append(format.format(now.get(Calendar.MONTH) + 1));
		buf.append(format.format(now.get(Calendar.DAY_OF_MONTH)));

		return buf.toString();
	}


	/**
	 * Produces a complete Tracker document with a blank code, the window 00:00:00 to 24:00:00,
	 * issuer "*", the sorted .log file names and no Log entries.
	 */
	public static StringBuffer buildConditionPage()
	{
		StringBuffer buf = new StringBuffer(1024);

		buf.append("<?xml version=\"1.0\" encoding=\""+ XMLEnvironment.getEncoding() +"\"?>");
		buf.append("<?xml-stylesheet type=\"text/xsl\" href=\"/admin/stylesheet/Trace.xsl\" ?>");
		buf.append("<Tracker ").append("date=\"").append(getToday()).append("\" >");
		buf.append("<Condition ").append("code=\"").append("\" ")
		.append("fromhour=\"00\" frommin=\"00\" fromsec=\"00\" tohour=\"24\" tomin=\"00\" tosec=\"00\" issuer=\"*\" >");

		File f = new File(Framework.getTracePath());
		File[] files = f.listFiles();
		// The string comparator sorts names lexicographically and the set drops duplicates;
		// listFiles gives null when the trace path is not a readable directory, and the loop guard
		// then leaves Files empty.
		TreeSet set = new TreeSet(
				new Comparator(){
					public int compare(Object o1, Object o2){
						return ((String)o1).compareTo((String)o2);}
					public boolean equals(Object obj){
						return this == obj; }});

		for (int i = 0; files != null && i < files.length; i++) {
			if( files[i].isFile() && files[i].getName().endsWith(".log") )
				set.add(files[i].getName());
		}

		buf.append("<Files>\r\n");
		Iterator it = set.iterator();
		while( it.hasNext() )
		{
			String filename = (String)it.next();
			buf.append("<File ").append("name=\"").append(filename).append("\" />");
		}
		buf.append("</Files>\r\n");
		buf.append("</Condition>\r\n");
		buf.append("</Tracker>");

		return buf;
	}

	/**
	 * Splits the padded From and To values into hour, minute and second, echoes them with code and
	 * issuer into Condition, and marks the chosen file as selected. The Tracker root is left open
	 * for LogHandler.endDocument to close.
	 */
	private void buildCondition()
	{
		StringBuffer buf = new StringBuffer();
		String fh = "0";
		String fm = "0";
		String fs = "0";
		// Unlike the other parts, which default to "0", th starts empty, so a To value with no
		// tokens gives tohour="".
		String th = new String();
		String tm = "0";
		String ts = "0";

		StringTokenizer stk = new StringTokenizer(log_From, ":");
		if(stk.hasMoreTokens())
			fh = new String(stk.nextToken());
		if(stk.hasMoreTokens())
			fm = new String(stk.nextToken());
		if(stk.hasMoreTokens())
			fs = new String(stk.nextToken());

		stk = new StringTokenizer(log_To, ":");
		if(stk.hasMoreTokens())
			th = new String(stk.nextToken());
		if(stk.hasMoreTokens())
			tm = new String(stk.nextToken());
		if(stk.hasMoreTokens())
			ts = new String(stk.nextToken());

		buf.append("<?xml version=\"1.0\" encoding=\""+ XMLEnvironment.getEncoding() +"\"?>");
		buf.append("<?xml-stylesheet type=\"text/xsl\" href=\"/admin/stylesheet/Trace.xsl\" ?>");
		buf.append("<Tracker ").append("date=\"").append(getToday()).append("\" >");
		buf.append("<Condition ").append("code=\"").append(log_code).append("\" ")
		.append("fromhour=\"").append(fh).append("\" ")
		.append("frommin=\"").append(fm).append("\" ")
		.append("fromsec=\"").append(fs).append("\" ")
		.append("tohour=\"").append(th).append("\" ")
		.append("tomin=\"").append(tm).append("\" ")
		.append("tosec=\"").append(ts).append("\" ")
		.append("issuer=\"").append(issuer).append("\" >\r\n");

		File f = new File(Framework.getTracePath());
		File[] files = f.listFiles();
		TreeSet set = new TreeSet(
				new Comparator(){
					public int compare(Object o1, Object o2){
						return ((String)o1).compareTo((String)o2);}
					public boolean equals(Object obj){
						return this == obj; }});

		for (int i = 0; files != null && i < files.length; i++) {
			if( files[i].isFile() && files[i].getName().endsWith(".log") )
				set.add(files[i].getName());
		}

		buf.append("<Files>\r\n");
		Iterator it = set.iterator();
		while( it.hasNext() )
		{
			String filename = (String)it.next();
			if( filename.equals(select_filename) )
				buf.append("<File ").append("name=\"").append(filename).append("\" ")
				.append("selected=\"true\" />\r\n");
			else
				buf.append("<File ").append("name=\"").append(filename).append("\" />\r\n");
		}
		buf.append("</Files>\r\n");
		buf.append("</Condition>\r\n");

		// Appends to the buffer that parse() has just replaced, so the header always precedes the
		// entries.
		elements.append(buf.toString());
	}

	public void parse() throws SAXException, IOException
	{
		String filename = Framework.getTracePath() + File.separator + select_filename;
		elements = new StringBuffer();
		
		buildCondition();
		File logFile = new File(filename);
		// The canonical path of the chosen file must start with the canonical trace directory, so
		// names such as "../x.log" or absolute paths outside it are rejected before the file is
		// opened; the header is already in elements when this throws.
		String basePath = new File(Framework.getTracePath() + File.separator).getCanonicalPath();
		// The trailing separator stops a sibling such as "/logs2/a.log" from matching the prefix
		// "/logs".
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		if (!logFile.getCanonicalPath().startsWith(basePath))
			throw new IOException("Invalid trace file : " + select_filename);
		FileInputStream fis = new FileInputStream(logFile);
		try
		{
			InputSource source = new InputSource(new LogInputStream(fis));
			// The system id lets LogErrorHandler name the file in its messages.
			source.setSystemId(filename);
			// A fresh handler per parse; the output buffer and the bselecting flag live on the
			// outer object.
			xmlReader.setContentHandler(new LogHandler());
			xmlReader.parse(source);
		}
		finally
		{
			fis.close();
		}
	}
	
	/**
	 * Pads each one-character piece to two digits, e.g. "9:5:0" becomes "09:05:00", so that plain
	 * string comparison against HH:MM:SS log times orders correctly; StringTokenizer drops empty
	 * pieces, so "9::5" becomes "09:05".
	 */
	public void setFrom(String str)
	{
        StringTokenizer stk = new StringTokenizer(str, ":");

		log_From = new String();
		while(stk.hasMoreTokens())
		{
            if(log_From.length() > 0)
                log_From = log_From + ":";

            String tok = new String(stk.nextToken());
			String trg;
			
            if(tok.length() == 1)
            	trg = new String("0" + tok);
            else
            	trg = new String(tok);
            
            log_From = log_From + trg;
        }
	}
	
	/**
	 * Same padding as setFrom; e.g. "18:3" becomes "18:03", which still compares below "18:03:10".
	 */
	public void setTo(String to)
	{
        StringTokenizer stk = new StringTokenizer(to, ":");

		log_To = new String();
		while(stk.hasMoreTokens())
		{
            if(log_To.length() > 0)
                log_To = log_To + ":";

            String tok = new String(stk.nextToken());
			String trg;
			
            if(tok.length() == 1)
            	trg = new String("0" + tok);
            else
            	trg = new String(tok);
            
            log_To = log_To + trg;
        }
	}
	
	/**
	 * "*" matches any source; any other value matches only Log elements whose source attribute
	 * equals it exactly.
	 */
	public void setIssuer(String issue)
	{
		issuer = issue;
	}

	public void setFiles(String filename)
	{
		select_filename = filename;
	}

	public void setCode(String str)
	{
		log_code = str;
	}


	public String getFiles()
	{
		return select_filename;
	}

	public String getCode()
	{
		return log_code;
	}

	public String getFrom()
	{
		return log_From;
	}

	public String getTo()
	{
		return log_To;
	}

	/**
	 * Returns the header, the filtered entries and, once the document has been read to its end,
	 * the closing Tracker tag.
	 */
	public String getResult()
	{
		return (elements.toString());
	}

	/**
	 * Code "*" accepts every code, and the window covers the whole day; the issuer "" matches only
	 * an empty source attribute.
	 */
	public void reset()
	{
		select_filename = "";
		log_code = "*";
		log_From = new String("00:00:00");
		log_To = new String("23:59:59");
		issuer = "";
	}

	class LogHandler extends DefaultHandler 
	{
		@Override
		public void startDocument() throws org.xml.sax.SAXException
		{
		}

		@Override
		public void startElement(String namespaceURI, String localName, String rawName, Attributes attrs)
		throws org.xml.sax.SAXException
		{
			StringBuffer buf = new StringBuffer();
			String source, sel, time;

			// The code test is a prefix match on the first min(filter length, code length)
			// characters. For example, the filter "ALER" against "ALER101E" compares "ALER" and
			// passes, while the code "AL" is compared whole with "ALER" and fails.
			if (localName.equals("Log"))
			{
				sel = attrs.getValue(INDEX_CODE);
				int end_index = log_code.length();
				if(sel.length() < end_index)
					end_index = sel.length();
				if(log_code.equals("*") || sel.substring(0, end_index).equals(log_code))
				{
					source = attrs.getValue(INDEX_SOURCE);
					if(issuer.equals("*") || issuer.equals(source))
					{
						time = attrs.getValue(INDEX_TIME);
						log_From.compareTo(time);
						log_To.compareTo(time);
						// An inclusive window by string order: with from "09:00:00" and to
						// "10:00:00", the time "09:30:15" passes and "10:00:01" does not.
						if(log_From.compareTo(time) <= 0 && log_To.compareTo(time)>=0)
						{
							// Every attribute is escaped with encodeAttr; the Log tag is left open
							// so that its Params and text nest inside it.
							elements.append("<Log process=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_PROCESS))).append("\"")
							.append(" code=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_CODE))).append("\"")
							.append(" time=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_TIME))).append("\"")
							.append(" source=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_SOURCE))).append("\"")
							.append(" severity=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_SEVERITY))).append("\"")
							.append(" data=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_DATA))).append("\"")
							.append(" thread=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_THREAD))).append("\" >")
							.append("\r\n");

							bselecting = true;
						}
					}
				}
			}
			else if (bselecting == true)
			{
				// Params are copied only inside a selected Log, taking name and value from
				// positions 0 and 1; a Param with neither is dropped.
				if (localName.equals("Param"))
				{
					String name = attrs.getValue(0);
					String value = attrs.getValue(1);

					if ((name != null) || (value != null)) {
						elements.append("<Param ");
						if (name != null)
							elements.append("name=\"").append(XMLEncoder.encodeAttr(name)).append("\" ");
						if (value != null)
							elements.append("value=\"").append(XMLEncoder.encodeAttr(value)).append("\" ");

						elements.append("/>\r\n");
					}
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
		throws org.xml.sax.SAXException
		{
			if (bselecting == true)
			{
				// All character data inside a selected Log, including whitespace between child
				// elements, is escaped and copied.
				String charString = new String(ch, start, length);
				elements.append(XMLEncoder.encodeAttr(charString));
			}
		}

		@Override
		public void endElement(String uri, String localName, String raw)
		{
			if(bselecting == true)
			{
				// Only the end of the Log ends the selection; Param was written self-closed, so
				// its end tag emits nothing.
				if(raw.equals("Log"))
				{
					elements.append("</Log>\r\n");
					bselecting = false;
				}
			}
		}

		@Override
		public void endDocument() throws org.xml.sax.SAXException
		{
			// Closes the Tracker element that buildCondition opened.
			elements.append("</Tracker>\r\n");
		}
	}

	/**
	 * Prints each problem with the file and line; error shows the full path, fatalError and
	 * warning only the name, and none of them rethrow.
	 */
	public class LogErrorHandler implements ErrorHandler
	{
		@Override
		public void error(SAXParseException ex) throws org.xml.sax.SAXException
		{
			File fInput = new File(ex.getSystemId());
			System.err.println("Tracker parsing error : " + fInput.getPath() + ": " + "line " +
					ex.getLineNumber() + ": " + ex);
		}

		@Override
		public void fatalError(SAXParseException ex) throws org.xml.sax.SAXException
		{
			File fInput = new File(ex.getSystemId());
			System.err.println("Tracker parsing fatal error : " + fInput.getName() + ": " + "line " +
					ex.getLineNumber() + ": " + ex);
		}

		@Override
		public void warning(SAXParseException ex) throws org.xml.sax.SAXException
		{
			File fInput = new File(ex.getSystemId());
			System.err.println("Tracker parsing warning : " + fInput.getName() + ": " + "line " +
					ex.getLineNumber() + ": " + ex);
		}
	}
}
