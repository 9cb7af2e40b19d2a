/*
 * Converts a legacy group export into versioned IOIDocument XML strings in two SAX passes. migrate
 * first parses the group file with GroupContentHandler, which rewrites each Project element as a
 * <Group> fragment and stores it in mGrps. It then parses the info file with
 * GroupInfoContentHandler, which wraps each project's versions in an IOIDocument, pulls matching
 * fragments from mGrps, and stores the finished text in mH101Doc. The pass order matters because
 * the second pass reads the map that the first one fills. getGroupList and getCount expose the
 * result, and release empties both maps.
 */
package com.quavotia.oneoone.repository.migrator;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.util.XMLEncoder;

import java.io.File;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GroupsMigrator extends AbstractMigrator
{
	/**
	 * A new reader is built and stored on each parse, so this holds whichever pass ran last.
	 */
	private XMLReader mXmlReader = null;
	/**
	 * Group fragments from the first pass, keyed by ProjectName; addVersionData reads them during
	 * the second pass.
	 */
	private Map mGrps = null;
	/**
	 * Finished IOIDocument strings keyed by group name, recreated in
	 * GroupInfoContentHandler.startDocument.
	 */
	private Map mH101Doc = null;
	/**
	 * Set when a text node is exactly "null"; GroupContentHandler.endElement then skips one
	 * closing tag and clears it.
	 */
	boolean mIsDataNull = false;
	/**
	 * Data source prefix, filled on first use by setConnectionPath and reused afterwards.
	 */
	private String mConnectionPath = null;
	
	public GroupsMigrator(File grpFile, File grpInfoFile) throws Exception {
		super.sFile = grpFile;
		super.sInfoFile = grpInfoFile;
	}

	/**
	 * After this, getCount cannot be used until migrate runs again, because mH101Doc is null.
	 */
	public void release() {
		if (mGrps != null) {
			mGrps.clear();
			mGrps = null;
		}
		if (mH101Doc != null) {
			mH101Doc.clear();
			mH101Doc = null;
		}
	}

	/**
	 * Parses a timestamp such as "05 Mar, 2001 14:30:7" with English month names, then
	 * reserializes it through IOIDocumentUtils. On a parse failure it prints the trace and returns
	 * null, which StringBuffer.append writes as the text "null".
	 */
	public String convertDateStr(String timeStr) 
	{
		try {
			SimpleDateFormat df = new SimpleDateFormat("dd MMM, yyyy HH:mm:s", Locale.US);
			Date date = df.parse(timeStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			String dateStr = IOIDocumentUtils.serializeCalendar(cal);
			return dateStr;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Second pass over sInfoFile. Namespace support stays on because both handlers match on
	 * localName, which SAX may leave empty otherwise. The file reader is closed even when parsing
	 * throws.
	 */
	private void parseGrpInfo () throws Exception 
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser saxParser = spf.newSAXParser();
		mXmlReader = saxParser.getXMLReader();
		mXmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
		// do not resolve external entities
		mXmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		mXmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		mXmlReader.setContentHandler(new GroupInfoContentHandler());
		mXmlReader.setErrorHandler(new MigratorErrorHandler(System.err));
		FileReader reader = new FileReader(sInfoFile);
		try {
			mXmlReader.parse(new InputSource(reader));
		} finally {
			reader.close();
		}
	}

	/**
	 * First pass over sFile, with the same reader setup as parseGrpInfo but the group content
	 * handler.
	 */
	private void parseGrp () throws Exception 
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser saxParser = spf.newSAXParser();
		mXmlReader = saxParser.getXMLReader();
		mXmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
		// do not resolve external entities
		mXmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		mXmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		mXmlReader.setContentHandler(new GroupContentHandler());
		mXmlReader.setErrorHandler(new MigratorErrorHandler(System.err));
		FileReader reader = new FileReader(sFile);
		try {
			mXmlReader.parse(new InputSource(reader));
		} finally {
			reader.close();
		}
	}

	/**
	 * parseGrp must run first: addVersionData looks up fragments in mGrps, which only the first
	 * pass fills.
	 */
	public void migrate () throws Exception {
		parseGrp();
		parseGrpInfo();
	}

	/**
	 * Valid only after migrate has completed, since mH101Doc is created during the second pass.
	 */
	public int getCount() 
	{
		return mH101Doc.size();
	}


	/**
	 * Collects one project's version list and emits it as a single IOIDocument per Project
	 * element.
	 */
	class GroupInfoContentHandler extends DefaultHandler 
	{
		String _groupName = null;
		String _curVersion = null;
		String _no = null;
		String _owner = null;
		String _time = null;
		String _desc = null;

		StringBuffer _hDocData = null;

		public GroupInfoContentHandler () {
		}

		public void startDocument () throws SAXException {
			mH101Doc = new Hashtable();

		}

		public void startElement (
			String namespaceURI,
			String localName,
			String rawName,
			Attributes attrs)
			throws SAXException {

			// Project attributes arrive before its Version children, so the name and current
			// version are ready when versions end.
			if (localName.equalsIgnoreCase("Project")) {
				_groupName = attrs.getValue("ProjectName");
				_curVersion = attrs.getValue("CurVersion");
			} else if (localName.equalsIgnoreCase("Version")) {
				// Owner and Desc are encoded here because they are written as element text; Time
				// stays raw for convertDateStr.
				_no = attrs.getValue("No");
				_owner = XMLEncoder.encode(attrs.getValue("Owner"));
				_time = attrs.getValue("Time");
				_desc = XMLEncoder.encode(attrs.getValue("Desc"));
			}
		}

		public void endElement (String uri, String localName, String raw)
		{
			// Closes the document built by the Version ends, stores it under the project name, and
			// clears state for the next project.
			if (localName.equalsIgnoreCase("Project")) {
				_hDocData.append("</IOIDocument>");
				String grpName = _groupName;
				String grpData = _hDocData.toString();
				mH101Doc.put(grpName, grpData);
				reset();
			} else if (localName.equalsIgnoreCase("Version")) {
				// The first version of a project also supplies the document-level author, date and
				// description.
				if (_hDocData == null) {
					_hDocData = new StringBuffer();
					_hDocData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					_hDocData.append("<IOIDocument name = \"");
					_hDocData.append(_groupName);
					_hDocData.append("\" ");
					_hDocData.append("schemaVersion = \"1.0\" contentType = \"group\" useHistory = \"true\">");
					_hDocData.append("<metaInfo><author>");
					_hDocData.append(_owner);
					_hDocData.append("</author><date>");
					_hDocData.append(convertDateStr(_time));
					_hDocData.append("</date><lastVersionNumber>");
					_hDocData.append(_curVersion);
					_hDocData.append("</lastVersionNumber><description>");
					_hDocData.append(_desc);
					_hDocData.append("</description></metaInfo>");
					addVersionData();
				} else {
					addVersionData();
				}
			}
		}

		public void endDocument () throws SAXException
		{
		}

		private void reset()
		{
			_groupName = null;
			_curVersion = null;
			_no = null;
			_owner = null;
			_time = null;
			_desc = null;
			_hDocData = null;
		}

		/**
		 * Appends one <version> element, copying the matching group fragment into <content> when
		 * one exists, and leaving content empty otherwise.
		 */
		private void addVersionData()
		{
			_hDocData.append("<version contentSchemaVersion = \"1.0\" versionNumber = \"");
			_hDocData.append(_no);
			_hDocData.append("\"><versionInfo><editor>");
			_hDocData.append(_owner);
			_hDocData.append("</editor><date>");
			_hDocData.append(convertDateStr(_time));
			_hDocData.append("</date><description>");
			_hDocData.append(_desc);
			_hDocData.append("</description></versionInfo><content>");

			// The key joins name and version number, so project "Sales" with version "2" is looked
			// up as "Sales2".
			String groupName = _groupName + _no;

			if (mGrps.get(groupName) != null) {
				_hDocData.append((String)mGrps.get(groupName));
			}
			_hDocData.append("</content></version>");
		}
	}

	/**
	 * Rewrites each Project element into a <Group> fragment, renaming or remapping selected
	 * attribute values on the way.
	 */
	class GroupContentHandler extends DefaultHandler 
	{
		String _groupName = null;
		StringBuffer _contentData = null;
		String _currentMetaInfo = null;
		String _scriptData = "";
		int _grpCnt = 0;
		boolean _isScript = false;
		boolean _isDataSourceName = false;
		
		public GroupContentHandler () {
		}

		public void startDocument () throws SAXException {
			// Starts a fresh fragment map each parse, discarding any earlier results.
			mGrps = new Hashtable();
			System.out.println("Parsing Group '" + sFile.getName() + "' File Start!");
		}

		public void startElement (
			String namespaceURI,
			String localName,
			String rawName,
			Attributes attrs)
			throws SAXException
		{
			// Projects and GlobalProperties wrappers are dropped entirely, so neither their start
			// nor their end tag is copied.
			if (localName.equalsIgnoreCase("Project")) {
				// reset nulls the buffer at each Project end, so every project gets its own
				// buffer.
				if (_contentData == null) {
					_contentData = new StringBuffer();
				}
				_groupName = attrs.getValue("ProjectName");
				_contentData.append("<Group>");
				System.out.println("Parsing '" + _groupName + "' Group Start!");
			} else if (localName.equalsIgnoreCase("Projects")
				|| localName.equalsIgnoreCase("GlobalProperties")) {
			} else if (localName.equals("Script")) {
				// Script text is collected separately in characters and converted as a whole in
				// endElement.
				_isScript = true;
				_contentData.append("<Script>");
			} else if (localName.equals("Link")) {
				_contentData.append("<" + localName);
				// Both flags default to true, so a sourceRef or targetRef is remapped only if its
				// Function attribute, set to "N", comes before it.
				boolean isSourceFunction = true;
				boolean isTargetFunction = true;
				for (int i = 0; i < attrs.getLength(); i++) {
					String attrName = attrs.getLocalName(i);
					String attrValue = attrs.getValue(i);
					_contentData.append(" ");
					_contentData.append(attrName);
					_contentData.append(" = \"");
					if (attrName.equals("sourceFunction")) {
						if (attrValue.equals("Y")) {
							isSourceFunction = true;
						} else if (attrValue.equals("N")) {
							isSourceFunction = false;
						}
					} else if (attrName.equals("sourceRef")) {
						if (!isSourceFunction) {
							attrValue = getMapRefValue(attrValue);
						}
					} else if (attrName.equals("targetFunction")) {
						if (attrValue.equals("Y")) {
							isTargetFunction = true;
						} else if (attrValue.equals("N")) {
							isTargetFunction = false;
						}
					} else if (attrName.equals("targetRef")) {
						if (!isTargetFunction) {
							attrValue = getMapRefValue(attrValue);
						}
					}
					_contentData.append(XMLEncoder.encodeAttr(attrValue));
					_contentData.append("\" ");
				}
				_contentData.append(">");

			} else {

				// isSchemaRelated lasts only for this element, while _isDataSourceName is a field
				// that persists until a Value attribute consumes it.
				boolean isSchemaRelated = false;

				_contentData.append("<" + localName);
				int attrLength = attrs.getLength();
				for (int i = 0; i < attrLength; i++) {
					String attrName = attrs.getLocalName(i);
					_contentData.append(" ");
					_contentData.append(attrName);
					_contentData.append(" ");
					_contentData.append("= \"");
					String _attrValue = attrs.getValue(i);
					// Boolean-looking values are normalized, so "TRUE" becomes "true".
					if (_attrValue.equalsIgnoreCase("true") || _attrValue.equalsIgnoreCase("false")) {
						_attrValue = _attrValue.toLowerCase();
					}
					// A Name attribute must come before Value for the schema or data source
					// rewrite to apply to that Value.
					if (localName.equals("Property")) {
						if (attrName.equals("Name")) {
							if (isSchemaRelatedPropName(_attrValue)) {
								isSchemaRelated = true;
							}
							if (_attrValue.equals("dataSourceName")) {
								_isDataSourceName = true;
							}
						} else if (attrName.equals("Value")) {
							if (isSchemaRelated) {
								_attrValue = getValue(_attrValue);
								isSchemaRelated = false;
							}
							if (_isDataSourceName) {
								_isDataSourceName = false;
								_attrValue = getDataSourceName(_attrValue);
							}
						}
					} else if (localName.equals("Map")) {
						// For Map elements every attribute value goes through the schema matcher,
						// not only Value.
						_attrValue = getValue(_attrValue);
					} else if (localName.equals("Data")) {
						if (attrName.equals("Value")) {
							_attrValue = getValue(_attrValue);
						}
					} else if (localName.equals("Object")) {
						if (attrName.equals("Classname")) {
							_attrValue = getClassname(_attrValue);
						}
					} else if (localName.equals("Argument")) {
						if (attrName.equals("prompt")) {
							// Prompts use the same path-style remapping as Link refs.
							_attrValue = getMapRefValue(_attrValue);
						}
					}
					_contentData.append(XMLEncoder.encodeAttr(_attrValue));
					_contentData.append("\" ");
				}
				_contentData.append(">");
			}
		}



		public void characters (char ch[], int start, int length) throws SAXException
		{
			String data = String.valueOf(ch, start, length);

			// Whitespace-only chunks are dropped, so indentation in the source never reaches the
			// fragment.
			if(data.trim().equals("")) {
				return;
			}

			// Removes the last six characters appended, which is the whole start tag when it is
			// six characters long, such as "<Data>", and marks the element so that its end tag is
			// skipped.
			if(data.equals("null")) {
				int beginIndex = _contentData.length();
				_contentData.delete(beginIndex - 6, beginIndex);
				mIsDataNull = true;
				return;
			}

			// SAX may deliver text in several chunks, so script text is concatenated until the
			// Script element ends.
			if(_isScript) {
				_scriptData = _scriptData + data;
				return;
			}
			_contentData.append(XMLEncoder.encode(data));		
		}

		public void endElement (String uri, String localName, String raw)
		{
			if (localName.equalsIgnoreCase("Project")) {

				_contentData.append("</Group>");
				String content = _contentData.toString();
				// Fragments are stored under the bare ProjectName.
				mGrps.put(_groupName, content);

				System.out.println("Parsing '" + _groupName + "' Group End!");
				reset();
			} else if (localName.equalsIgnoreCase("Projects")
				|| localName.equalsIgnoreCase("GlobalProperties")) {
			} else if (localName.equalsIgnoreCase("Script")) {
				// Converts the whole collected script at once, then clears it for the next Script
				// element.
				_isScript = false;
				String scriptData = ScriptConverter.convertScript(_scriptData);
				_contentData.append(scriptData);
				_contentData.append("</Script>");
				_scriptData = "";
				
			} else {
				// Skips exactly one closing tag after a "null" text node, pairing with the
				// deletion in characters.
				if (mIsDataNull) {
					mIsDataNull = false;
					return;
				}

				_contentData.append("</" + localName + ">");
			}
		}

		public void endDocument () throws SAXException
		{
			System.out.println();
			System.out.println("Parsing Group '" + sFile.getName() + "' File End!");
			System.out.println();
		}

		/**
		 * _scriptData and _isDataSourceName are not cleared here; they reset only when consumed.
		 */
		private void reset()
		{
			_groupName = null;
			_contentData = null;
			_currentMetaInfo = null;
		}
	}

	public Map getGroupList() {
		return mH101Doc;
	}

	/**
	 * Linear search over ProjectsMigrator's list; null never matches.
	 */
	private boolean isSchemaRelatedPropName(String prop)
	{
		if (prop == null) return false;

		for (int i = 0; i < ProjectsMigrator.SCHEMA_RELATED_PROP_NAME.length; i++) {
			if (ProjectsMigrator.SCHEMA_RELATED_PROP_NAME[i].equals(prop)) {
				return true;
			}
		}
		return false;
	}

	private String getValue(String attrValue)
	{
		return SchemaValueMatcher.getNewSchemaValue(attrValue);
	}
	
	/**
	 * Suffix rules are checked before the package-prefix rule, so any class ending in FtpReader
	 * maps to the fixed FTPReader name even inside the old package.
	 */
	private String getClassname(String oldClassname)
	{
		oldClassname = oldClassname.trim();

		String newClassname = null;
		if(oldClassname.endsWith("FtpReader")){
			newClassname = "com.quavotia.oneoone.bridge.ftp.FTPReader";
			return newClassname;
		}
		
		if(oldClassname.endsWith("FtpWriter")){
			newClassname = "com.quavotia.oneoone.bridge.ftp.FTPWriter";
			return newClassname;
		}
		if( oldClassname.startsWith("com.quavotia.oneoone.workflow.bridge.")){
			// The old prefix with its trailing dot is 37 characters long, so index 37 skips the
			// dot. For example, "com.quavotia.oneoone.workflow.bridge.x.Y" becomes
			// "com.quavotia.oneoone.bridge.x.Y".
			newClassname = "com.quavotia.oneoone.bridge." + oldClassname.substring(37);
			return newClassname;
		}
		return oldClassname;
	}
	
	/**
	 * A value is rewritten only if it starts with "/", has another "/" after index 2, and contains
	 * a dot. For example, "/Old/a.b" becomes "/" plus the matcher's value for "Old", followed by
	 * "/a.b".
	 */
	private String getMapRefValue(String oldRefValue)
	{
		if(!oldRefValue.startsWith("/"))
			return oldRefValue;
		if(oldRefValue.substring(2).indexOf('/')<0)
			return oldRefValue;
		if(oldRefValue.indexOf('.')<0)
			return oldRefValue;
		
		String newRefValue = "/";
		
		
		// Finds the slash that ends the schema segment, searching from index 1 to skip the leading
		// one.
		int slushIndex = oldRefValue.indexOf('/', 1);
		String oldSchemaName = oldRefValue.substring(1, slushIndex);
		String newSchemaName = SchemaValueMatcher.getNewSchemaValue(oldSchemaName);
		newRefValue += newSchemaName;
		
		newRefValue += oldRefValue.substring(slushIndex);
		
		return newRefValue;
	}
	
	/**
	 * Prepends the configured path, for example "/conn/" plus "Orders" gives "/conn/Orders"; with
	 * no path configured the name is returned unchanged.
	 */
	private String getDataSourceName(String oldDataSourceName)
	{
		if (mConnectionPath == null)
			setConnectionPath();
		
		String newDataSourceName = mConnectionPath + oldDataSourceName;
		return newDataSourceName;
	}
	
	/**
	 * An unset DATA_SOURCE_PATH becomes an empty prefix, so mConnectionPath is non-null after this
	 * call.
	 */
	private void setConnectionPath()
	{
		if (SchemaValueMatcher.DATA_SOURCE_PATH == null)
		{
			mConnectionPath = "";
			return;
		}
		
		mConnectionPath = SchemaValueMatcher.DATA_SOURCE_PATH;
	}
}
