/*
 * Filters one day's XML log file and rebuilds the matching entries as a new XML document for an
 * admin page rendered with a stylesheet. Callers set filters through the setters (date, code
 * prefix, time range, checked severities, process), then call parse and read getResult. parse
 * first writes a Condition header that echoes the filters and lists the available log days. A SAX
 * LogHandler then appends each Log element that passes every filter, with its Param children and
 * text, and closes the root at the end of the document. The static buildConditionPage gives the
 * same header with default filters and no entries.
 */
package com.quavotia.oneoone.framework.log;

import com.quavotia.oneoone.framework.trace.LogManager;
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
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class LogParser {
	/**
	 * Attribute positions, not names, select the Log fields, so the log file must write a Log
	 * element's attributes in this order: process, code, time, source, severity, data, thread.
	 */
	private static int INDEX_PROCESS	= 0;
	private static int INDEX_CODE	= 1;
	private static int INDEX_TIME	= 2;
	private static int INDEX_SOURCE	= 3;
	private static int INDEX_SEVERITY	= 4;
	private static int INDEX_DATA	= 5;
	private static int INDEX_THREAD	= 6;

	private String log_date;
	/**
	 * The first list holds ready-made Severity XML fragments for the Condition header, and the
	 * second holds only the level names of checked severities, which are the ones the handler
	 * matches against.
	 */
	private Vector log_severity_list, log_sel_severity_list;

	private String log_code;
	/**
	 * Kept as zero-padded "HH:MM:SS" text so that plain string comparison with a log time orders
	 * them correctly.
	 */
	private String log_From, log_To;
	private String log_process;

	protected SAXParser saxParser = null;
	protected XMLReader xmlReader = null;

	/**
	 * Created afresh by each parse, so getResult may only be called after parse has run.
	 */
	protected StringBuffer elements;

	/**
	 * True between the start and end of a Log element that passed the filters; Param elements and
	 * character data are copied only while it is set.
	 */
	boolean bselecting = false;

	public LogParser() {

		// Sets the default filters before the parser is built, so a new instance matches every
		// code, process and time on today's log.
		reset();

		// Obtain a new instance of a SAXParserFactory.
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// The factory determines which parser to create.
		try {

			// Do not resolve external entities from the parsed files.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// With namespaces turned on below, the handler receives local names; its Log and Param
			// checks rely on this.
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// And then use it to create a parser.
			saxParser = spf.newSAXParser();
			xmlReader = saxParser.getXMLReader();
			xmlReader.setFeature("http://xml.org/sax/features/namespaces",true);

		} catch (Exception ex) {

			// Fatal error, cannot continue.
			System.err.println(ex);

		}

		// Set the error handler.
		xmlReader.setErrorHandler(new LogErrorHandler());

	}

	/**
	 * Builds the header before parsing because the handler appends each matching entry after it,
	 * and endDocument closes the Tracker element opened there.
	 */
	public void parse() throws SAXException, IOException {

        // A date that is not exactly eight digits is replaced with today's, so the file opened is
        // always an eight-digit name plus ".log" in the log directory.
        if(!isLogDate(log_date))
          log_date = getToday();

        String filename = LogManager.getLogPath() + File.separator + log_date + ".log";

		// Reset the Element buffer
		elements = new StringBuffer();

		buildCondition();

		InputSource source = new InputSource(new LogInputStream(new FileInputStream(new File(filename))));
		// Setting the system id lets the error handler report the file path for each problem.
		source.setSystemId(filename);
		// A new handler is set on each call, but bselecting lives on this object and is not reset
		// here.
		xmlReader.setContentHandler(new LogHandler());
		xmlReader.parse(source);
	}

	/**
	 * Default page: code "*", from 00:00:00 to 24:00:00, only "error" checked, program "*", and
	 * every valid log day, newest first.
	 */
	public static StringBuffer buildConditionPage() {
		StringBuffer buffer = new StringBuffer(1024);

		if (XMLEnvironment.getEncoding().equals("")) {
			buffer.append("<?xml version=\"1.0\" ?>\n");
		} else {
			buffer.append("<?xml version=\"1.0\" encoding=\"" + XMLEnvironment.getEncoding() + "\"?>");
		}
		buffer.append("<?xml-stylesheet type=\"text/xsl\" href=\"/admin/stylesheet/Log.xsl\" ?>");
		buffer.append("<Tracker>");
		buffer.append("<Condition code=\"*\" fromhour=\"00\" frommin=\"00\" fromsec=\"00\"")
			.append(" tohour=\"" + "24" + "\""   )
			.append(" tomin=\"" + "00" + "\""   )
			.append(" tosec=\"" + "00" + "\""   )
			.append(">")
			.append("<Dates>");

		String path = LogManager.getLogPath();
		File file = new File(path);
		if (file.isDirectory()) {
			String[] files = file.list();
	        // The comparator reverses natural order, so eight-digit date names come out newest
	        // first. Names that compare equal are stored once.
	        TreeSet set = new TreeSet(new Comparator() {
		        public int compare(Object o1, Object o2) {
			        return ((String)o2).compareTo((String)o1);
		        }

		        public boolean equals(Object obj) {
			        if (this == obj) return true;
			        return false;
		        }
	        });

	        for (int i = 0; i < files.length; i++) {
              set.add(files[i]);
	        }

			String today = getToday();
	        Iterator it = set.iterator();
	        while (it.hasNext()) {
		        String filename = (String)it.next();
		        try {
			        // A name is kept only if its '.' sits at index 8, it ends in ".log", and its
			        // first eight characters are not after today as text.
			        if (filename.indexOf(".") == 8
			          && filename.substring(8).equals(".log")
					  && today.toString().compareTo(filename.substring(0, 8)) >= 0) {
					  	int year, month, day;
					  	year = Integer.parseInt(filename.substring(0, 4));
					  	month = Integer.parseInt(filename.substring(4, 6));
					  	day = Integer.parseInt(filename.substring(6, 8));

					  	// parseInt rejects non-numeric names by throwing, which the empty catch
					  	// below swallows. Month and day only get upper bounds, so a month of "00"
					  	// still passes.
					  	if (month <= 12 && day <= 31) {
				        	buffer.append("<Date date=\"")
				        		.append(filename.substring(0, 8))
				        		.append("\"/>");
					  	}
			        }
				} catch (Exception e) {
				}
	        }
		}

		buffer.append("</Dates>")
			.append("<Severities>")
			.append("<Severity level=\"trace\"/>")
			.append("<Severity level=\"warning\"/>")
			.append("<Severity level=\"error\" checked=\"true\"/>")
			.append("</Severities>")
			.append("<Programs>")
			.append("<Program name=\"*\"/>")
			.append("</Programs>");

		buffer.append("</Condition>");
		buffer.append("</Tracker>");

		return buffer;
	}
	/**
	 * Writes the XML declaration, the Tracker opening tag carrying the date, and the whole
	 * Condition element into elements. Log entries follow, and endDocument supplies the closing
	 * Tracker tag.
	 */
	private void buildCondition() {
		String today = getToday();
		StringBuffer buf = new StringBuffer();
		// Any time part missing from the From or To text keeps the default "0"; only the To hour
		// starts empty.
		String fh = "0", fm = "0", fs = "0";
		String th = new String(), tm = "0", ts = "0";
		StringTokenizer stk = new StringTokenizer(log_From, ":");
		if (stk.hasMoreTokens())
			fh = new String(stk.nextToken());
		if (stk.hasMoreTokens())
			fm = new String(stk.nextToken());
		if (stk.hasMoreTokens())
			fs = new String(stk.nextToken());

		stk = new StringTokenizer(log_To, ":");
		if (stk.hasMoreTokens())
			th = new String(stk.nextToken());
		if (stk.hasMoreTokens())
			tm = new String(stk.nextToken());
		if (stk.hasMoreTokens())
			ts = new String(stk.nextToken());

		if (XMLEnvironment.getEncoding().equals("")) {
			buf.append("<?xml version=\"1.0\"?>");
		} else {
			buf.append("<?xml version=\"1.0\" encoding = \"" + XMLEnvironment.getEncoding() + "\"?>");
		}
		buf.append("<?xml-stylesheet type=\"text/xsl\" href=\"/admin/stylesheet/Log.xsl\" ?>");
		buf.append("<Tracker ").append("date=\"").append(log_date).append("\" >");
		// User-supplied values go through encodeAttr before being placed in attribute quotes.
		buf.append("<Condition ").append("code=\"").append(XMLEncoder.encodeAttr(log_code)).append("\" ")
									.append("fromhour=\"").append(XMLEncoder.encodeAttr(fh)).append("\" ")
									.append("frommin=\"").append(XMLEncoder.encodeAttr(fm)).append("\" ")
									.append("fromsec=\"").append(XMLEncoder.encodeAttr(fs)).append("\" ")
									.append("tohour=\"").append(XMLEncoder.encodeAttr(th)).append("\" ")
									.append("tomin=\"").append(XMLEncoder.encodeAttr(tm)).append("\" ")
									.append("tosec=\"").append(XMLEncoder.encodeAttr(ts)).append("\" ")
									.append(">");

	    // With no severity set, the Severities element is left out entirely.
	    int size = log_severity_list.size();
    	if (size > 0) {
			buf.append("<Severities>\r\n");
	    	for (Iterator iter = log_severity_list.iterator(); iter.hasNext(); ) {
				buf.append((String)iter.next());
	    	}
			buf.append("</Severities>\r\n");
	    }

		buf.append("<Programs>\r\n");
			buf.append("<Program ").append("name=\"").append(XMLEncoder.encodeAttr(log_process)).append("\" />\r\n");
		buf.append("</Programs>\r\n");

		File f = new File(LogManager.getLogPath());
		File[] files = f.listFiles();
        TreeSet set = new TreeSet(new Comparator() {
	        public int compare(Object o1, Object o2) {
		        return ((String)o2).compareTo((String)o1);
	        }

	        public boolean equals(Object obj) {
		        if (this == obj) return true;
		        return false;
	        }
        });

        // listFiles returns null when the log path is not a readable directory; the null check
        // then yields an empty Dates list.
        for (int i = 0; files != null && i < files.length; ++i) {
			if(files[i].isFile() && files[i].getName().endsWith(".log")) {
              	set.add(files[i].getName());
			}
        }

	    buf.append("<Dates>\r\n");
        Iterator it = set.iterator();
        while (it.hasNext()) {
	        String filename = (String)it.next();
	        try {
		        // Same name filter as buildConditionPage. Here the day equal to log_date also gets
		        // selected="true" so the page can mark it.
		        if (filename.indexOf(".") == 8		// file name length is 12
		          && filename.substring(8).equals(".log")
				  && today.toString().compareTo(filename.substring(0, 8)) >= 0) {
					int year, month, day;
					year = Integer.parseInt(filename.substring(0, 4));
					month = Integer.parseInt(filename.substring(4, 6));
					day = Integer.parseInt(filename.substring(6, 8));

					if (month <= 12 && day <= 31) {
						if (filename.substring(0, 8).equals(log_date)) {
							buf.append("<Date ").append("date=\"").append(filename.substring(0, 8)).append("\" ")
								.append("selected=\"true\" />\r\n");
						} else {
							buf.append("<Date ").append("date=\"").append(filename.substring(0, 8)).append("\" />\r\n");
						}
				  	}
		        }
			} catch (Exception e) {
			}
        }

	    buf.append("</Dates>\r\n");
	    buf.append("</Condition>\r\n");

 		elements.append(buf.toString());
	}

	/**
	 * True only for exactly eight characters, each an ASCII digit from '0' to '9'. Null or any
	 * other length returns false.
	 */
	private static boolean isLogDate(String str) {
		if (str == null || str.length() != 8)
			return false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9')
				return false;
		}
		return true;
	}

	/**
	 * Builds the year, then the month and day padded to two digits; Calendar months start at zero,
	 * hence the +1. Eight characters result for a four-digit year.
	 */
	private static String getToday() {
		DecimalFormat	format = new DecimalFormat("00");
		Calendar now = Calendar.getInstance();

		StringBuffer buf = new StringBuffer(8);

		buf.append(now.get(Calendar.YEAR));
		buf.append(format.format(now.get(Calendar.MONTH) + 1));
		buf.append(format.format(now.get(Calendar.DATE)));

		return buf.toString();
	}

	public void setCode(String str) {
		log_code = str;
	}

	public void setProcess(String process, boolean bselected) {
		log_process = process;
	}

	public void setDate(String str) {
		log_date = str;
	}

	/**
	 * Each call appends one fragment, so calling twice with the same level lists it twice. Only
	 * checked levels take part in filtering, and the level "*" matches every severity.
	 */
	public void setSeverity(String ser, boolean bchecked) {
		StringBuffer buf = new StringBuffer();

		if (bchecked == true) {
			buf.append("<Severity ").append("level=\"").append(XMLEncoder.encodeAttr(ser)).append("\" ").append("checked=\"true\" />\r\n");
			log_sel_severity_list.add(ser);
		} else {
			buf.append("<Severity ").append("level=\"").append(XMLEncoder.encodeAttr(ser)).append("\" />\r\n");
		}

		log_severity_list.add(buf.toString());
	}

	/**
	 * Pads each one-character part with a leading zero; for example "9:5:0" becomes "09:05:00".
	 * Parts already two characters or longer are copied unchanged.
	 */
	public void setFrom(String str) {
		StringTokenizer stk = new StringTokenizer(str, ":");
		log_From = new String();

		while(stk.hasMoreTokens()) {
			if (log_From.length() > 0) log_From += ":";

			String tok = stk.nextToken(), trg;
			if (tok.length() == 1)
				trg = new String("0"+tok);
			else
				trg = new String(tok);

			log_From += trg;
		}
	}

	public void setTo(String to) {
		StringTokenizer stk = new StringTokenizer(to, ":");
		log_To = new String();

		while(stk.hasMoreTokens()) {
			if (log_To.length() > 0) log_To += ":";

			String tok = stk.nextToken(), trg;
			if (tok.length() == 1)
				trg = new String("0"+tok);
			else
				trg = new String(tok);

			log_To += trg;
		}
	}

	public String getDate() {
		return log_date;
	}

	/**
	 * Yields the prepared Severity XML fragments, not the bare level names.
	 */
	public Iterator getSeverity() {
		return log_severity_list.iterator();
	}

	public String getCode() {
		return log_code;
	}

	public String getFrom() {
		return log_From;
	}

	public String getTo() {
		return log_To;
	}

	public String getProcess() {
		return log_process;
	}

	public String getResult() {
		return elements.toString();
	}

	/**
	 * Clears both severity lists. After a reset nothing is checked, so parse keeps no Log entries
	 * until setSeverity is called with true.
	 */
	public void reset() {
		log_date = getToday();
		log_severity_list = new Vector();
		log_sel_severity_list = new Vector();
		log_code = "*";
		log_From = new String("00:00:00");
		log_To = new String("23:59:59");
		log_process = new String("*");
	}

	class LogHandler extends DefaultHandler {
		public LogHandler() {}


		public void startDocument() throws SAXException {

		}


		/**
		 * A Log element is copied only if its code starts with log_code (or log_code is "*"), its
		 * severity matches a checked level, its process matches log_process (or that is "*"), and
		 * its time lies within the From and To range.
		 */
		public void startElement(String namespaceURI, String localName, String rawName, Attributes attrs) throws SAXException {

			StringBuffer status = new StringBuffer();

			if (localName.equals("Log")) {

				String sel;
				sel = attrs.getValue(INDEX_CODE);
				// Prefix test: with log_code "E1", the code "E123" gives "E1" and matches. The
				// code "E" is shorter, so it gives "E", which does not equal "E1".
				int end_index = log_code.length();
				if(sel.length() < end_index)
					end_index = sel.length();
				if(log_code.equals("*") || sel.substring(0, end_index).equals(log_code)) {

				for (Iterator iter = log_sel_severity_list.iterator(); iter.hasNext(); ) {
					sel = (String)iter.next();
					if (sel != null
						&& (sel.equals("*") || sel.equals(attrs.getValue(INDEX_SEVERITY)))
						  && (log_process.equals("*") || log_process
						    .equals(attrs.getValue(INDEX_PROCESS)))) {
						String time = attrs.getValue(INDEX_TIME);
						log_From.compareTo(time);
						log_To.compareTo(time);

						// Both bounds are inclusive and compared as text. For example "09:05:00"
						// lies within "00:00:00" to "23:59:59" because the strings sort that way.
						if (log_From.compareTo(time) <= 0
						  && log_To.compareTo(time) >= 0) {
							elements.append("<Log ").append("process=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_PROCESS))).append("\"")
								.append(" code=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_CODE))).append("\"")
								.append(" time=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_TIME))).append("\"")
								.append(" source=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_SOURCE))).append("\"")
								.append(" severity=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_SEVERITY))).append("\"")
								.append(" data=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_DATA))).append("\"")
								.append(" thread=\"").append(XMLEncoder.encodeAttr(attrs.getValue(INDEX_THREAD))).append("\"")
								.append(" >\r\n");
							bselecting = true;
							// Stops after the first matching severity, so one Log element is
							// written at most once even if several checked levels match it.
							break;
						}
					}
				}
				}

			} else if (bselecting && localName.equals("Param")) {
				// Param takes its name and value from attribute positions 0 and 1. The Param is
				// written only if at least one of them exists.
				String name = attrs.getValue(0);
				String value = attrs.getValue(1);

				if (name != null || value != null) {
					elements.append("<Param ");
						if (name != null) {
							elements.append("name=\"").append(XMLEncoder.encodeAttr(name)).append("\" ");
						}
						if (value != null) {
							elements.append("value=\"").append(XMLEncoder.encodeAttr(value)).append("\" ");
						}
					elements.append("/>\r\n");
				}

			}

		}


		public void characters(char ch[], int start, int length) throws SAXException {

			// Text inside a kept Log is escaped with the attribute encoder before being added to
			// the output.
			if (bselecting) {
				String charString = new String(ch, start, length);
				elements.append(XMLEncoder.encodeAttr(charString));
			}

		}


		public void endElement(String uri, String localName, String raw) {

			// Matches on the raw element name and clears the flag, so Params after this closing
			// tag are dropped.
			if (bselecting && raw.equals("Log")) {
				elements.append("</Log>\r\n");
				bselecting = false;
			}

		}


		/**
		 * Closes the Tracker element that buildCondition opened, giving the result a single root.
		 */
		public void endDocument() throws SAXException {

			elements.append("</Tracker>\r\n");

		}

	}


	// Error handler to report errors and warnings
	public class LogErrorHandler implements ErrorHandler {

		public LogErrorHandler() {}


		/**
		 * Prints parse exception details to the error stream
		 */
		public void error(SAXParseException ex) throws SAXException{

			// The path comes from the system id that parse set on the input source.
			File	fInput	= new File(ex.getSystemId());

			System.err.println("Log parsing error : " + fInput.getPath()
								+ ": line " + ex.getLineNumber()
								+ ": " + ex);

		}


		/**
		 * Only prints the problem and does not rethrow, so parse itself gets no exception from
		 * this handler.
		 */
		public void fatalError (SAXParseException ex) throws SAXException{

			File	fInput	= new File(ex.getSystemId());

			System.err.println("Log parsing fatal error : " + fInput.getName()
								+ ": line " + ex.getLineNumber()
								+ ": " + ex);

		}


		public void warning (SAXParseException ex) throws SAXException{

			File	fInput	= new File(ex.getSystemId());

			System.err.println("Log parsing warning : " + fInput.getName()
								+ ": line " + ex.getLineNumber()
								+ ": " + ex);

		}

	}

}
