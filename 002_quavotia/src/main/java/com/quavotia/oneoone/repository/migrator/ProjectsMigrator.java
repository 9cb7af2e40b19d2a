/*
 * Converts an exported project file and its companion project-info file into one IOIDocument XML
 * string per project, and collects bridge connection settings found along the way. migrate runs
 * two SAX passes in a fixed order. First, ProjectContentHandler rewrites each Project element of
 * sFile into mProjs and fills the per-kind data source maps. Then ProjectInfoContentHandler reads
 * sInfoFile and, for each Version, wraps the matching mProjs entry in versioned markup stored in
 * mH101Doc. Attribute values are rewritten on the way through SchemaValueMatcher, getClassname and
 * the connection path prefix. The getters expose the resulting maps directly, and release clears
 * them.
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectsMigrator extends AbstractMigrator {
	/**
	 * Property names whose Value is passed through SchemaValueMatcher when a Property is copied;
	 * they are compared exactly and case-sensitively in isSchemaRelatedPropName.
	 */
	public final static String[] SCHEMA_RELATED_PROP_NAME = new String[] {
		    "schema", 
			"Schema", 
			"inboundSchema", 
			"outboundSchema", 
			"outSchema",
			"Inbound Schema", 
			"Request Schema", 
			"Reply Schema",
			"Inner Schemas",
			"SDetail Schema",
			"Master Schema",
			"Detail Schema"};
	/**
	 * Replaced by each parse method. Namespace processing is turned on there so the handlers
	 * receive a non-empty localName, which every element test compares.
	 */
	private XMLReader 	mXmlReader 			= null;
	/**
	 * Maps a project name to its converted Project markup. ProjectContentHandler writes it and
	 * ProjectInfoContentHandler reads it, so it is complete only after parseProj has finished. As
	 * a Hashtable it rejects null keys, so a Project without a ProjectName attribute makes put
	 * throw.
	 */
	private Map			mProjs 				= null;
	/**
	 * Maps a project name to its finished IOIDocument markup, built by ProjectInfoContentHandler.
	 * It is null until parseProjInfo starts.
	 */
	private Map			mH101Doc			= null;
	/**
	 * There is one data source map per bridge kind, keyed by the name the data source object
	 * reports and holding its content. Each map is filled when an Object element of that kind
	 * ends.
	 */
	private Map			mR3DataSources		= null;	
	private Map			mFTPDataSources		= null;
	private Map			mHTTPDataSources	= null;
	private Map			mMailDataSources	= null;
	private Map			mLDAPDataSources	= null;
	private Map			mMessageDataSources	= null;
	private Map			mTIBDataSources		= null;
	/**
	 * Set by ProjectContentHandler.characters when an element's text is exactly null. The next
	 * endElement outside Project and Script consumes it, so no closing tag is written for the
	 * start tag that characters removed.
	 */
	private boolean		mIsDataNull			= false;
	/**
	 * Prefix for dataSourceName values. getDataSourceName looks it up once from
	 * SchemaValueMatcher.DATA_SOURCE_PATH and then keeps it.
	 */
	private String		mConnectionPath		= null;

	/**
	 * @param file the project file
	 * @param projInfo the project info file
	 */
	public ProjectsMigrator(File file, File projInfo) {
		// Only stores the two files; nothing is read until migrate is called.
		super();
		sFile 		= file;
		sInfoFile 	= projInfo;
	}

	/**
	 * Empties and drops every result map. The getters hand out these same map objects, so maps
	 * obtained earlier are emptied too. After this call the getters return null and getCount
	 * throws.
	 */
	public void release() {
		if (mProjs != null) {
			mProjs.clear();
			mProjs = null;
		}
		if (mH101Doc != null) {
			mH101Doc.clear();
			mH101Doc = null;
		}
		if (mR3DataSources != null) {
			mR3DataSources.clear();
			mR3DataSources = null;
		}
		if (mFTPDataSources != null) {
			mFTPDataSources.clear();
			mFTPDataSources = null;
		}
		if (mHTTPDataSources != null) {
			mHTTPDataSources.clear();
			mHTTPDataSources = null;
		}
		if (mMailDataSources != null) {
			mMailDataSources.clear();
			mMailDataSources = null;
		}
		if (mLDAPDataSources != null) {
			mLDAPDataSources.clear();
			mLDAPDataSources = null;
		}
		if (mMessageDataSources != null) {
			mMessageDataSources.clear();
			mMessageDataSources = null;
		}
		if(mTIBDataSources != null){
			mTIBDataSources.clear();
			mTIBDataSources = null;
		}
	}

	/**
	 * Parses text such as 05 Mar, 2004 14:07:9 with English month names in the default time zone,
	 * then re-serializes it through IOIDocumentUtils.serializeCalendar. Text that does not match
	 * the pattern yields an empty string instead of an exception.
	 */
	public String convertDateStr(String timeStr) {
		try {
			SimpleDateFormat df = new SimpleDateFormat("dd MMM, yyyy HH:mm:s", Locale.US);
			Date date = df.parse(timeStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			String dateStr = IOIDocumentUtils.serializeCalendar(cal);
			return dateStr;
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * Second pass: builds mH101Doc from the info file and reads mProjs, so it must run after
	 * parseProj. The file is read through a FileReader, so characters are decoded with the
	 * platform default charset rather than the charset named in the XML declaration.
	 */
	private void parseProjInfo() throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser saxParser = spf.newSAXParser();
		mXmlReader = saxParser.getXMLReader();
		mXmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
		// no external entities or DTDs are resolved
		mXmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		mXmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		mXmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		mXmlReader.setContentHandler(new ProjectInfoContentHandler());
		mXmlReader.setErrorHandler(new MigratorErrorHandler(System.err));
		FileReader reader = new FileReader(sInfoFile);
		try {
			mXmlReader.parse(new InputSource(reader));
		} finally {
			reader.close();
		}
	}

	/**
	 * First pass: rewrites the project file into mProjs and the data source maps. It sets up the
	 * reader exactly as parseProjInfo does, but with a fresh XMLReader and the other content
	 * handler.
	 */
	private void parseProj() throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser saxParser = spf.newSAXParser();
		mXmlReader = saxParser.getXMLReader();
		mXmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
		// no external entities or DTDs are resolved
		mXmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		mXmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		mXmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		mXmlReader.setContentHandler(new ProjectContentHandler());
		mXmlReader.setErrorHandler(new MigratorErrorHandler(System.err));
		FileReader reader = new FileReader(sFile);
		try {
			mXmlReader.parse(new InputSource(reader));
		} finally {
			reader.close();
		}

	}

	/**
	 * The order matters: ProjectInfoContentHandler looks up each version's content in mProjs, and
	 * only parseProj fills that map.
	 */
	public void migrate() throws Exception {
		parseProj();
		parseProjInfo();
	}

	/**
	 * Number of converted projects. mH101Doc is null before migrate and after release, so calling
	 * this at those times throws NullPointerException.
	 */
	public int getCount() {
		return mH101Doc.size();
	}

	/**
	 * Turns the info file's Project and Version elements into one IOIDocument string per project,
	 * taking each version's content from mProjs. State is carried between callbacks in the fields
	 * below, so each Version is expected inside a Project.
	 */
	class ProjectInfoContentHandler extends DefaultHandler {

		/** Project name as a key **/
		String _projectName = null;

		/** Last version Number as a value **/
		String _lastVersioNo = null;

		/** The project owner. **/
		String _projectOwner = null;

		/** The project created Date. **/
		String _createdDate = null;

		/** The project Description. **/
		String _metaDesc = null;

		/** The project Editor. **/
		String _owner = null;

		/** The project Edited time. **/
		String _time = null;

		/**
		 * Version tag props
		 **/
		String _versionContentSchemaVersion = null;

		String _versionVersionNum = null;

		String _versionEditor = null;

		String _versionDate = null;

		String _versionDesc = null;

		/** The H101 Document Data **/
		StringBuffer _hDocData = null;

		/** Version Key(name) List **/
		Vector nameList = null;

		
		 // 
		 // 
		 // @see
		 // org.xml.sax.helpers.DefaultHandler#startDocument()
		 //
		public void startDocument() throws SAXException {
			mH101Doc = new Hashtable();
		}

		 // 
		 // 
		 // @see
		 // org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
		 // java.lang.String, java.lang.String,
		 // org.xml.sax.Attributes)
		 //
		public void startElement(String namespaceURI, String localName,
				String rawName, Attributes attrs) throws SAXException {
			// A Project opens a new document buffer. The buffer stays empty until the first
			// Version ends, and that is when the XML declaration and the metaInfo header are
			// written.
			if (localName.equalsIgnoreCase("Project")) {
				_projectName = attrs.getValue("ProjectName");
				_lastVersioNo = attrs.getValue("CurVersion");
				if (_hDocData == null)
					_hDocData = new StringBuffer();
			} else if (localName.equalsIgnoreCase("Version")) {
				if (nameList == null) {
					nameList = new Vector();
				}
				// Version No=0 supplies the author, creation date and description for metaInfo. A
				// Version without a No attribute makes equals throw here.
				if (attrs.getValue("No").equals("0")) {
					_projectOwner = XMLEncoder.encode(attrs.getValue("Owner"));
					_createdDate = attrs.getValue("Time");
					_metaDesc = XMLEncoder.encode(attrs.getValue("Desc"));
				}
				_versionVersionNum = attrs.getValue("No");
				_versionDate = attrs.getValue("Time");
				_versionEditor = XMLEncoder.encode(attrs.getValue("Owner"));
				_versionDesc = XMLEncoder.encode(attrs.getValue("Desc"));
				// The lookup key into mProjs is the project name directly followed by the version
				// number; for example, Order and 3 give Order3. Content is found only if the
				// project file used that combined string as its ProjectName.
				nameList.add(_projectName + _versionVersionNum);
			}
		}

		 // 
		 // 
		 // @see
		 // org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
		 // java.lang.String, java.lang.String)
		 //
		public void endElement(String uri, String localName, String raw) {
			// Closing a Project stores the finished document and drops the buffer, so the next
			// Project starts from an empty one.
			if (localName.equalsIgnoreCase("Project")) {
				_hDocData.append("</IOIDocument>");
				mH101Doc.put(_projectName, _hDocData.toString());
				_hDocData = null;
			} else if (localName.equalsIgnoreCase("Version")) {
				// An empty buffer means this is the project's first Version, so the header is
				// written only once. It uses the owner, date and description captured from Version
				// No=0, and the lastVersionNumber comes from the Project's CurVersion attribute.
				if (_hDocData.length() == 0) {
					_hDocData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					_hDocData.append("<IOIDocument name = \"");
					_hDocData.append(_projectName);
					_hDocData.append("\" ");
					_hDocData
							.append("schemaVersion = \"1.0\" contentType = \"project\" useHistory = \"true\">");
					_hDocData.append("<metaInfo><author>");
					_hDocData.append(_projectOwner);
					_hDocData.append("</author><date>");
					_hDocData.append(convertDateStr(_createdDate));
					_hDocData.append("</date><lastVersionNumber>");
					_hDocData.append(_lastVersioNo);
					_hDocData.append("</lastVersionNumber><description>");
					_hDocData.append(_metaDesc);
					_hDocData.append("</description></metaInfo>");
				}
				// Each Version becomes a version element that holds versionInfo followed by
				// content.
				_hDocData.append("<version contentSchemaVersion = \"1.0\" ");
				_hDocData.append("versionNumber = \"");
				_hDocData.append(_versionVersionNum);
				_hDocData.append("\">");
				addVersionInfo();
				addContentData();
				_hDocData.append("</version>");
			}
		}

		/**
		 * Appends the mProjs entries for the names collected since the last Version ended,
		 * normally just the current one. StringBuffer.append(Object) writes the text null for a
		 * name with no entry. Clearing nameList afterwards lets the next Version start a fresh
		 * list.
		 */
		public void addContentData() {
			_hDocData.append("<content>");
			for (int i = 0; i < nameList.size(); i++) {
				String _versionName = (String) nameList.get(i);
				_hDocData.append(mProjs.get(_versionName));
			}
			_hDocData.append("</content>");
			nameList = null;
		}

		 // 
		 // 
		 // @see
		 // org.xml.sax.helpers.DefaultHandler#endDocument()
		 //
		public void endDocument() throws SAXException {
		}

		 // 
		 // Reset Parameter Values
		 // 
		 //
		private void reset() {
			_projectName = null;
			_owner = null;
			_time = null;
		}

		/*
		 * Appends the versionInfo element (editor, date, description) of the
		 * current version.
		 */
		private void addVersionInfo() {
			_hDocData.append("<versionInfo>");
			_hDocData.append("<editor>");
			_hDocData.append(_versionEditor);
			_hDocData.append("</editor>");
			_hDocData.append("<date>");
			// Dates that do not parse produce an empty date element, because convertDateStr
			// returns an empty string.
			_hDocData.append(convertDateStr(_versionDate));
			_hDocData.append("</date>");
			_hDocData.append("<description>");
			_hDocData.append(_versionDesc);
			_hDocData.append("</description></versionInfo>");
		}

	}

	/**
	 * Copies each Project element of the project file into mProjs as markup, rewriting class
	 * names, schema references, data source names and scripts on the way. It also collects the
	 * settings of bridge objects into per-kind data source objects. The _is*Bridge flags are set
	 * at an Object's Classname and cleared when an Object ends; while a flag is set, each Property
	 * child also feeds the matching data source.
	 */
	class ProjectContentHandler extends DefaultHandler {
		R3DataSource _r3DataSource 							= null;
		FTPDataSource _ftpDataSource						= null;
		HTTPDataSource _httpDataSource						= null;
		MailDataSource _mailDataSource						= null;
		LDAPDataSource _ldapDataSource						= null;
		MessageDataSource _messageDataSource				= null;
		TIBDataSource _tibDataSource						= null;

		/** Project name as a key **/
		String _projectName 								= null;

		/** Object ID **/
		String _objectID 									= null;

		/** Converted xml data of the current project **/
		StringBuffer _contentData 							= null;

		/** Meta info data of each element **/
		String _currentMetaInfo 							= null;

		/**
		 * Script text is buffered here instead of being copied, because ScriptConverter receives
		 * the whole script at once when the Script element ends.
		 */
		String _scriptData									= "";

		int _projCnt 										= 0;

		boolean _isScript = false;

		boolean _isDataSourceName 							= false;

		boolean _isFTPBridge 								= false;
		boolean _isHTTPBridge 								= false;
		boolean _isMailBridge 								= false;
		boolean _isLDAPBridge 								= false;		
		boolean _isMessageBridge 							= false;
		boolean _isNotesBridge								= false;
		boolean _isR3Bridge 								= false;
		boolean _isSiebelBridge								= false;
		boolean _isTIBBridge								= false;

		/**
		 * True between a Project start tag and its first child. It makes sure the output's Project
		 * always begins with a GlobalProperties element, either real or empty.
		 */
		boolean _isProjectStart 							= false;
		

		 // 
		 // 
		 // @see
		 // org.xml.sax.helpers.DefaultHandler#startDocument()
		 //
		public void startDocument() throws SAXException {
			// Every result map is recreated per parse, so a second migrate call discards earlier
			// results.
			mProjs 								= new Hashtable();
			mR3DataSources 						= new HashMap();
			mFTPDataSources 					= new HashMap();
			mHTTPDataSources 					= new HashMap();
			mMailDataSources 					= new HashMap();
			mLDAPDataSources 					= new HashMap();
			mMessageDataSources 				= new HashMap();
			mTIBDataSources						= new HashMap();
				
			System.out.println("Parsing Project '" + sFile.getName()
					+ "' File Start...");
			System.out.println();
		}

		 // 
		 // 
		 // @see
		 // org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
		 // java.lang.String, java.lang.String,
		 // org.xml.sax.Attributes)
		 //
		public void startElement(String namespaceURI, String localName,
				String rawName, Attributes attrs) throws SAXException {
			if (localName.equalsIgnoreCase("Project")) {
				// reset nulls _contentData at each Project end, so this creates one buffer per
				// project. The Project start tag itself is not written yet; it is emitted together
				// with the first child.
				if (_contentData == null) {
					_contentData = new StringBuffer();
				}
				_projectName = attrs.getValue("ProjectName");
				_isProjectStart = true;
				System.out.println(_projectName + " Project Paring Starts... : " + (++_projCnt) + "'th Project!");
			} else if (localName.equalsIgnoreCase("GlobalProperties")) {
				// Only the first GlobalProperties after a Project start opens the Project. The
				// GlobalProperties end tag is written by the generic branch of endElement.
				if (_isProjectStart) {
					_contentData.append("<Project>");
					_contentData.append("<GlobalProperties>");
					_isProjectStart = false;
				}
			} else if (localName.equalsIgnoreCase("Projects")) {
			} else if (localName.equals("Script")) {
				// Script content goes to _scriptData through characters until endElement converts
				// it.
				_isScript = true;
				_contentData.append("<Script>"); // tag end
			} else if (localName.equals("Link")) {
				_contentData.append("<" + localName);
				// sourceFunction="Y" sourceRef="S_SCHEMA"
				// targetFunction="N" targetRef="/input_map2"
				boolean sourceFunction = true;
				// Both flags default to true. A ref is therefore rewritten only when its Function
				// attribute is N and that attribute appears earlier in the attribute list than the
				// ref itself.
				boolean targetFunction = true;
				for (int i = 0; i < attrs.getLength(); i++) {
					String attrName = attrs.getLocalName(i);
					String attrValue = attrs.getValue(i);

					_contentData.append(" ");
					_contentData.append(attrName);
					_contentData.append(" = \"");
					
                    if (attrName.equals("sourceFunction")) {
						
						if (attrValue.equals("Y")) {
							sourceFunction = true;
						}else if (attrValue.equals("N")) {
							sourceFunction = false;
						}
						
					} else if (attrName.equals("sourceRef")) {
						
						// When sourceFunction was N, the ref goes through getMapRefValue, which
						// renames only its first path segment.
						if(sourceFunction == false){
							attrValue = getMapRefValue(attrValue);								
						} 

					} else if (attrName.equals("targetFunction")) {
						
						if (attrValue.equals("Y")) {
							targetFunction = true;
						}else if (attrValue.equals("N")) {
							targetFunction = false;
						}							
						
					} else if (attrName.equals("targetRef")) {
						
						if(targetFunction == false){
							attrValue = getMapRefValue(attrValue);
						}												
					}
					// Every value, whether rewritten or not, is escaped for use inside a
					// double-quoted attribute.
					_contentData.append(XMLEncoder.encodeAttr(attrValue));
					_contentData.append("\" ");
				}
				_contentData.append(">");
			} else {
				// A Project whose first child is not GlobalProperties still gets the Project start
				// tag, with an empty GlobalProperties element placed in front of that child.
				if (_isProjectStart) {
					_contentData.append("<Project>");
					_contentData.append("<GlobalProperties/>");
					_isProjectStart = false;
				}
							
				// Inside a bridge Object, the setXProperty method returns extra Property markup,
				// which is written before the copy of this Property. That markup is non-empty only
				// for the first Property, plus a programId Property for an R3 destination.
				if(_isR3Bridge && localName.equals("Property")){
					_contentData.append(setR3Property(attrs));					
				}
				
				if(_isFTPBridge && localName.equals("Property")){
					_contentData.append(setFTPProperty(attrs));					
				}
				
				if(_isHTTPBridge && localName.equals("Property")){
					_contentData.append(setHTTPProperty(attrs));					
				}
				
				if(_isMailBridge && localName.equals("Property")){
					_contentData.append(setMailProperty(attrs));					
				}
				
				if(_isLDAPBridge && localName.equals("Property")){
					_contentData.append(setLDAPProperty(attrs));					
				}
				
				if(_isMessageBridge && localName.equals("Property")){
					_contentData.append(setMessageProperty(attrs));					
				}
				
				if(_isTIBBridge && localName.equals("Property")){
					_contentData.append(setTIBProperty(attrs));					
				}
				
				_contentData.append("<" + localName);
				int attrLength = attrs.getLength();
				boolean isSchemaRelated = false;
				for (int i = 0; i < attrLength; i++) {
					String attrName = attrs.getLocalName(i);
					_contentData.append(" " + attrName);
					_contentData.append(" = \"");
					String _attrValue = attrs.getValue(i);

					// Boolean-looking values in any case, such as TRUE, are lowered to true or
					// false before any other rewriting.
					if (_attrValue.equalsIgnoreCase("true")
							|| _attrValue.equalsIgnoreCase("false")) {
						_attrValue = _attrValue.toLowerCase();
					}

					// Within a Property, the Name attribute decides how the Value attribute is
					// rewritten, so this works only when Name comes before Value in the attribute
					// list. A Name listed in SCHEMA_RELATED_PROP_NAME sends the Value through
					// SchemaValueMatcher, and dataSourceName prefixes the Value with the
					// connection path.
					if (localName.equals("Property")) {
						if (attrName.equals("Name")) {
							if (isSchemaRelatedPropName(_attrValue))
								isSchemaRelated = true;									
							if (_attrValue.equals("dataSourceName")) 
								_isDataSourceName = true;
						} else if (attrName.equals("Value")) {
							if (isSchemaRelated) {
								isSchemaRelated = false;
								_attrValue = getValue(_attrValue);
							}
							if(_isDataSourceName) {
								_isDataSourceName = false;
								_attrValue = getDataSourceName(_attrValue);
							}
						}
					} else if (localName.equals("Map")) {
						// Every attribute of a Map element, whatever its name, is mapped through
						// SchemaValueMatcher.
						_attrValue = getValue(_attrValue);
					} else if (localName.equals("Data")) {

						if (attrName.equals("Value")) {
							_attrValue = getValue(_attrValue);
						}
					} else if (localName.equals("Object")) {
						if (attrName.equals("Classname")) {
							// getClassname runs first, so old FtpReader and FtpWriter names
							// already end in FTPReader or FTPWriter when the suffix tests below
							// run. All flags are tested against the new name.
							_attrValue = getClassname(_attrValue); 
							
							if (_attrValue.endsWith("R3Bridge")) {
								_isR3Bridge		 		= true;									
							} 
							
							if (_attrValue.endsWith("FTPWriter") || 
								_attrValue.endsWith("FTPReader")){
								_isFTPBridge 			= true;
							}
							
							if (_attrValue.endsWith("HTTPBridge") ||
								_attrValue.endsWith("HTTPBridgeClient")) {
								_isHTTPBridge 			= true;
							}
							
							if (_attrValue.endsWith("LDAPBridge") ||
								_attrValue.endsWith("LDAPWriter") ||
								_attrValue.endsWith("LDAPReader")) {
								_isLDAPBridge 			= true;
							}
							
							if (_attrValue.endsWith("MailBridge")) {
								_isMailBridge 			= true;
							}
							
							if (_attrValue.endsWith("TrxCaster") ||
								_attrValue.endsWith("TrxReplier") ||
								_attrValue.endsWith("TrxRequester") ||
								_attrValue.endsWith("TrxTuner") ||
								_attrValue.endsWith("WASReplier") ||
								_attrValue.endsWith("WASTuner") ||
								_attrValue.endsWith("XCasterBridge") ||
								_attrValue.endsWith("XReplierBridge") ||
								_attrValue.endsWith("XRequesterBridge") ||
								_attrValue.endsWith("XTunerBridge")) {
								
								_isMessageBridge 		= true;
								
							}
							
							if (_attrValue.endsWith("NotesBridge")){
								_isNotesBridge			= true;									
							}
							
							if (_attrValue.endsWith("SiebelBridge") ||
								_attrValue.endsWith("SiebelWriter") ||
								_attrValue.endsWith("SiebelReader")){
								_isSiebelBridge			= true;									
							}
							
							if (_attrValue.endsWith("TIBBridge")){
								_isTIBBridge			= true;
							}
							
						}
						// The ObjectID is captured here because the data source objects created by
						// the first Property child are constructed with it.
						if (attrName.equals("ObjectID")) {
							_objectID 					= _attrValue; 
						}
					} else if (localName.equals("Argument")) {
						if (attrName.equals("prompt")) {
							// The prompt attribute of an Argument goes through the same
							// first-segment renaming as a map reference.
							_attrValue = getMapRefValue(_attrValue);
						}
					}
					_contentData.append(XMLEncoder.encodeAttr(_attrValue));
					_contentData.append("\" ");
				}
				_contentData.append(">");
			}
		}

		 // 
		 // 
		 // @see
		 // org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
		 //
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			String data = String.valueOf(ch, start, length);
			// Whitespace-only text between tags is dropped, so indentation never reaches the
			// output.
			if (data.trim().equals("")) {
				return;
			} else if (data.equals("null")) {
				mIsDataNull = true;
				int beginIndex = _contentData.length();
				_contentData.delete(beginIndex - 6, beginIndex);
				return;
			}

			if (_isScript) {
				_scriptData += data;
			} else {
				// Outside a Script, text is escaped before it is copied.
				_contentData.append(XMLEncoder.encode(data));
			}
		}

		 // 
		 // 
		 // @see
		 // org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
		 // java.lang.String, java.lang.String)
		 //
		public void endElement(String uri, String localName, String raw) {
			// A finished project is stored under its ProjectName, replacing any earlier project
			// with the same name, and reset then drops the buffer.
			if (localName.equalsIgnoreCase("Project")) {
				_contentData.append("</Project>");
				String content = _contentData.toString();
				mProjs.put(_projectName, content);
				System.out.println(_projectName + " Project Paring End!");
				reset();
			} else if (localName.equalsIgnoreCase("Projects")) {
			} else if (localName.equalsIgnoreCase("Script")) {
				_isScript = false;

				// The accumulated script is converted in one call after the element closes, and
				// the buffer is then cleared for the next Script.
				String scriptData = ScriptConverter
						.convertScript(_scriptData);
				_contentData.append(scriptData);
				_contentData.append("</Script>");
				_scriptData = "";
				return;
			} else {
				// This is the end of an element whose start tag characters removed, so no closing
				// tag is written. The flag is cleared for the next element.
				if (mIsDataNull) {
					mIsDataNull = false;
					return;
				}
				// At the end of a flagged Object, its data source, created by the first Property
				// child in the matching setXProperty method, is stored under its data source name.
				// The field is then cleared for the next Object. These maps are HashMaps, so a
				// repeated name overwrites the earlier entry.
				if (localName.equals("Object")) {
					if (_isR3Bridge) {
						_isR3Bridge = false;
						mR3DataSources.put(_r3DataSource.getDataSourceName(),
								_r3DataSource.getContent());
						_r3DataSource = null;						
					}
					
					if(_isFTPBridge) {
						_isFTPBridge = false;
						mFTPDataSources.put(_ftpDataSource.getDataSourceName(),
								_ftpDataSource.getContent());
						_ftpDataSource = null;						
					}
					
					if(_isHTTPBridge) {
						_isHTTPBridge = false;
						mHTTPDataSources.put(_httpDataSource.getDataSourceName(),
								_httpDataSource.getContent());
						_httpDataSource = null; 
					}
					
					if(_isMailBridge) {
						_isMailBridge = false;
						mMailDataSources.put(_mailDataSource.getDataSourceName(),
								_mailDataSource.getContent());
						_mailDataSource = null;
					}
					
					if(_isLDAPBridge) {
						_isLDAPBridge = false;
						mLDAPDataSources.put(_ldapDataSource.getDataSourceName(),
								_ldapDataSource.getContent());
						_ldapDataSource = null;
					}
					
					if(_isMessageBridge) {
						_isMessageBridge = false;
						mMessageDataSources.put(_messageDataSource.getDataSourceName(),
								_messageDataSource.getContent());
						_messageDataSource = null;
					}
					
					if(_isTIBBridge) {
						_isTIBBridge = false;
						mTIBDataSources.put(_tibDataSource.getDataSourceName(),
								_tibDataSource.getContent());
						_tibDataSource = null;
					}
				}

				// Every other element, including Property, Object and GlobalProperties, is closed
				// with an explicit end tag, so empty elements come out as a start and end tag
				// pair.
				_contentData.append("</" + localName + ">");

			}
		}

		 // 
		 // 
		 // @see
		 // org.xml.sax.helpers.DefaultHandler#endDocument()
		 //
		public void endDocument() throws SAXException {
			System.out.println();
			System.out.println("Project File '" + sFile.getName()
					+ "' Parsing End! ");
			System.out.println();
		}

		 // 
		 // Reset Parameter Values
		 // 
		 //
		private void reset() {
			// Clears the per-project identity and the buffer. The bridge flags, the script buffer
			// and mCollectionName are left as they are.
			_projectName 	= null;
			_objectID 		= null;
			_contentData 	= null;
			_currentMetaInfo = null;
		}
		
		/**
		 * Collection prefix shared by all setXProperty methods and derived once from
		 * sCollectionPath. For example, a.b.c/ is cut to a.b.c and then to a.b., up to and
		 * including the last dot. A path with no dot before its last character gives an empty
		 * prefix.
		 */
		private String mCollectionName = null;
		
		/**
		 * Records one Property of an R3 bridge Object. The first call creates the data source and
		 * returns a connection Property whose Value is the collection prefix, r3connections. and
		 * the data source name, such as a.b.r3connections.DS; without sCollectionPath the prefix
		 * is empty. A destination property also produces a programId Property with the same value.
		 * Every call passes Name and Value on to the data source.
		 */
		private String setR3Property(Attributes attrs){
			String returnValue = "";
			if(_r3DataSource == null){
				_r3DataSource		= new R3DataSource(_projectName, _objectID);
				
				String r3ConnectionName = ""; 
				if(sCollectionPath != null){
					if(mCollectionName == null){
						mCollectionName = sCollectionPath.substring(0, sCollectionPath.length()-1);
						mCollectionName = mCollectionName.substring(0, mCollectionName.lastIndexOf(".")+1);
					}
					r3ConnectionName = mCollectionName;
				}
				r3ConnectionName = r3ConnectionName + "r3connections." + _r3DataSource.getDataSourceName();
				
				returnValue = "<Property Name=\"connection\" ParaClassName=\"java.lang.String\" Read=\"getConnection\" Value=\"" + 
					r3ConnectionName +"\" Write=\"setConnection\"></Property>";
			}			
			
			String propName 	= attrs.getValue("Name");
			String propValue 	= attrs.getValue("Value");
			if(propName.equals("destination")){
				returnValue += "<Property Name=\"programId\" ParaClassName=\"java.lang.String\" Read=\"getProgramID\" Value=\"" + 
				propValue +"\" Write=\"setProgramID\"></Property>";
			}
			_r3DataSource.setProperty(propName, propValue);
			
			return returnValue;
		}
		
		/**
		 * Same steps as setR3Property for FTP Objects, using the ftpconnections. segment and no
		 * extra properties.
		 */
		private String setFTPProperty(Attributes attrs){
			String returnValue = "";
			if(_ftpDataSource == null){
				_ftpDataSource		= new FTPDataSource(_projectName, _objectID);
				String ftpConnectionName = ""; 
				if(sCollectionPath != null){
					if(mCollectionName == null){
						mCollectionName = sCollectionPath.substring(0, sCollectionPath.length()-1);
						mCollectionName = mCollectionName.substring(0, mCollectionName.lastIndexOf(".")+1);
					}
					ftpConnectionName = mCollectionName;
				}
				ftpConnectionName = ftpConnectionName + "ftpconnections." + _ftpDataSource.getDataSourceName();
				
				returnValue = "<Property Name=\"connection\" ParaClassName=\"java.lang.String\" Read=\"getConnection\" Value=\"" + 
				ftpConnectionName +"\" Write=\"setConnection\"></Property>";
			}
			
			String propName 	= attrs.getValue("Name");
			String propValue 	= attrs.getValue("Value");			
			_ftpDataSource.setProperty(propName, propValue);
			
			return returnValue;
		}
		
		/**
		 * Same steps as setFTPProperty for HTTP Objects, using the httpconnections. segment.
		 */
		private String setHTTPProperty(Attributes attrs){
			String returnValue = "";
			if(_httpDataSource == null){
				_httpDataSource		= new HTTPDataSource(_projectName, _objectID);
				String httpConnectionName = ""; 
				if(sCollectionPath != null){
					if(mCollectionName == null){
						mCollectionName = sCollectionPath.substring(0, sCollectionPath.length()-1);
						mCollectionName = mCollectionName.substring(0, mCollectionName.lastIndexOf(".")+1);
					}
					httpConnectionName = mCollectionName;
				}
				httpConnectionName = httpConnectionName + "httpconnections." + _httpDataSource.getDataSourceName();
				
				returnValue = "<Property Name=\"connection\" ParaClassName=\"java.lang.String\" Read=\"getConnection\" Value=\"" + 
				httpConnectionName +"\" Write=\"setConnection\"></Property>";
			}
			
			String propName 	= attrs.getValue("Name");
			String propValue 	= attrs.getValue("Value");			
			_httpDataSource.setProperty(propName, propValue);
			
			return returnValue;
		}
		
		/**
		 * Same steps as setFTPProperty for LDAP Objects, using the ldapconnections. segment.
		 */
		private String setLDAPProperty(Attributes attrs){
			String returnValue = "";
			if(_ldapDataSource == null){
				_ldapDataSource		= new LDAPDataSource(_projectName, _objectID);
				
				String ldapConnectionName = ""; 
				if(sCollectionPath != null){
					if(mCollectionName == null){
						mCollectionName = sCollectionPath.substring(0, sCollectionPath.length()-1);
						mCollectionName = mCollectionName.substring(0, mCollectionName.lastIndexOf(".")+1);
					}
					ldapConnectionName = mCollectionName;
				}
				ldapConnectionName = ldapConnectionName + "ldapconnections." + _ldapDataSource.getDataSourceName();
				
				returnValue = "<Property Name=\"connection\" ParaClassName=\"java.lang.String\" Read=\"getConnection\" Value=\"" + 
				ldapConnectionName +"\" Write=\"setConnection\"></Property>";
			}
			
			
			String propName 	= attrs.getValue("Name");  
			String propValue 	= attrs.getValue("Value");
			
			_ldapDataSource.setProperty(propName, propValue);
			
			return returnValue;
		}
		
		/**
		 * Same steps as setFTPProperty for Mail Objects, using the mailconnections. segment.
		 */
		private String setMailProperty(Attributes attrs){
			
			String returnValue = "";
			
			if(_mailDataSource == null){
				_mailDataSource		= new MailDataSource(_projectName, _objectID);
				
				String mailConnectionName = ""; 
				if(sCollectionPath != null){
					if(mCollectionName == null){
						mCollectionName = sCollectionPath.substring(0, sCollectionPath.length()-1);
						mCollectionName = mCollectionName.substring(0, mCollectionName.lastIndexOf(".")+1);
					}
					mailConnectionName = mCollectionName;
				}
				mailConnectionName = mailConnectionName + "mailconnections." + _mailDataSource.getDataSourceName();
				
				returnValue = "<Property Name=\"connection\" ParaClassName=\"java.lang.String\" Read=\"getConnection\" Value=\"" + 
				mailConnectionName +"\" Write=\"setConnection\"></Property>";
			}	
			
			
			String propName 	= attrs.getValue("Name");
			String propValue 	= attrs.getValue("Value");	
			
			_mailDataSource.setProperty(propName, propValue);
			
			return returnValue;
			
		}
		
		/**
		 * Same steps as setFTPProperty for the message bridge classes, using the
		 * stationconnections. segment.
		 */
		private String setMessageProperty(Attributes attrs){
			
			String returnValue = "";
			
			if(_messageDataSource == null){
				_messageDataSource		= new MessageDataSource(_projectName, _objectID);
				
				String messageConnectionName = ""; 
				if(sCollectionPath != null){
					if(mCollectionName == null){
						mCollectionName = sCollectionPath.substring(0, sCollectionPath.length()-1);
						mCollectionName = mCollectionName.substring(0, mCollectionName.lastIndexOf(".")+1);
					}
					messageConnectionName = mCollectionName;
				}
				messageConnectionName = messageConnectionName + "stationconnections." + _messageDataSource.getDataSourceName();
				
				returnValue = "<Property Name=\"connection\" ParaClassName=\"java.lang.String\" Read=\"getConnection\" Value=\"" + 
				messageConnectionName +"\" Write=\"setConnection\"></Property>";
			}	
			
			
			String propName 	= attrs.getValue("Name");
			String propValue 	= attrs.getValue("Value");	
			
			_messageDataSource.setProperty(propName, propValue);
			
			return returnValue;
			
		}
		
		/**
		 * Same steps as setFTPProperty for TIB Objects, using the tibconnections. segment.
		 */
		private String setTIBProperty(Attributes attrs){
			
			String returnValue = "";
			
			if(_tibDataSource == null){
				_tibDataSource		= new TIBDataSource(_projectName, _objectID);
				
				String tibConnectionName = ""; 
				if(sCollectionPath != null){
					if(mCollectionName == null){
						mCollectionName = sCollectionPath.substring(0, sCollectionPath.length()-1);
						mCollectionName = mCollectionName.substring(0, mCollectionName.lastIndexOf(".")+1);
					}
					tibConnectionName = mCollectionName;
				}
				tibConnectionName = tibConnectionName + "tibconnections." + _tibDataSource.getDataSourceName();
				
				returnValue = "<Property Name=\"connection\" ParaClassName=\"java.lang.String\" Read=\"getConnection\" Value=\"" + 
				tibConnectionName +"\" Write=\"setConnection\"></Property>";
			}	
			
			
			String propName 	= attrs.getValue("Name");
			String propValue 	= attrs.getValue("Value");	
			
			_tibDataSource.setProperty(propName, propValue);
			
			return returnValue;
			
		}
	}

	/**
	 * @return 프로젝트 목록
	 */
	public Map getProjectList() {
		// Returns the live map built by the info pass, keyed by project name. It is null before
		// migrate and after release.
		return mH101Doc;
	}
	
	/**
	 * @return R3 연결그룹들
	 */
	public Map getR3DataSourceList() {
		// This and the other data source getters return the live maps that release later empties.
		return mR3DataSources;
	}
	
	/**
	 * @return FTP 연결그룹들
	 */
	public Map getFTPDataSourceList() {
		return mFTPDataSources;
	}

	/**
	 * @return HTTP 연결그룹들
	 */
	public Map getHTTPDataSourceList() {
		return mHTTPDataSources;
	}
	
	/**
	 * @return LDAP 연결그룹들
	 */
	public Map getLDAPDataSourceList() {
		return mLDAPDataSources;
	}
	
	/**
	 * @return Mail 연결그룹들
	 */
	public Map getMailDataSourceList() {
		return mMailDataSources;
	}
	
	/**
	 * @return Message 연결그룹들
	 */
	public Map getMessageDataSourceList() {
		return mMessageDataSources;
	}
	
	/**
	 * @return TIB 연결그룹들
	 */	
	public Map getTIBDataSourceList() {
		return mTIBDataSources;
	}
	
	/**
	 * Exact, case-sensitive lookup, so SCHEMA or schemaName does not match.
	 */
	private boolean isSchemaRelatedPropName(String prop) {
		if ( prop == null ) {
			return false;
		}
		for ( int i=0; i< SCHEMA_RELATED_PROP_NAME.length; i++ ) {
			if ( SCHEMA_RELATED_PROP_NAME[i].equals(prop) ) {
				return true;
			}
		}
		return false;
	}
	
	private String getValue(String attrValue) {
		return SchemaValueMatcher.getNewSchemaValue(attrValue);		
	}

	/**
	 * Old FTP reader and writer classes map to fixed names regardless of package. They are checked
	 * before the package rename, so the prefix rule never sees them. Any other name outside the
	 * old workflow bridge package comes back trimmed but otherwise unchanged.
	 */
	private String getClassname(String oldClassname) { 

		oldClassname = oldClassname.trim();
		String newClassname = null;
		if (oldClassname.endsWith("FtpReader")) {
			newClassname = "com.quavotia.oneoone.bridge.ftp.FTPReader";
			return newClassname;
		} else if (oldClassname.endsWith("FtpWriter")) {
			newClassname = "com.quavotia.oneoone.bridge.ftp.FTPWriter";
			return newClassname;
		} else if (oldClassname.startsWith("com.quavotia.oneoone.workflow.bridge.")) {
			// The prefix "com.quavotia.oneoone.workflow.bridge" is 36 characters, and index 37 also
			// skips the following dot. So "com.quavotia.oneoone.workflow.bridge.ftp.X" becomes
			// "com.quavotia.oneoone.bridge.ftp.X".
			newClassname = "com.quavotia.oneoone.bridge." + oldClassname.substring(37);
			return newClassname;
		} else {
			return oldClassname;
		}
	}
	
	/**
	 * Renames the first segment of an absolute path. For /order.xsd/item/id, order.xsd goes
	 * through SchemaValueMatcher and /item/id is kept. A path is returned unchanged if it has no
	 * leading slash, no further slash after its first two characters, or no dot anywhere, even
	 * outside the first segment.
	 */
	private String getMapRefValue(String oldRefValue) {
		if ( !oldRefValue.startsWith("/") ) {
			return oldRefValue;
		} else if ( oldRefValue.substring(2).indexOf('/') < 0 ) {
			return oldRefValue;
		}
		
		if ( oldRefValue.indexOf('.') < 0 ) {
			return oldRefValue;
		}
		
		String newRefValue  = "/";
		
		// This is the slash ending the first segment; the earlier slash check guarantees that one
		// exists.
		int slushIndex 		= oldRefValue.indexOf('/',1);		
		String oldSchemaName= oldRefValue.substring(1,slushIndex);
		String newSchemaName= SchemaValueMatcher.getNewSchemaValue(oldSchemaName);
		
		newRefValue 	   += newSchemaName;
		newRefValue        += oldRefValue.substring(slushIndex);
		
		return newRefValue;
	}	
	
	/**
	 * Prefixes a dataSourceName value with the cached connection path; for example, prefix p. and
	 * ORA give p.ORA. When DATA_SOURCE_PATH is null, the name is returned as it is.
	 */
	private String getDataSourceName(String oldDataSourceName) {
		if(mConnectionPath == null) {
			setConnectionPath();
		}
		if(mConnectionPath == null) {
			mConnectionPath = "";
		}
		
		String newDataSourceName = mConnectionPath + oldDataSourceName;
		
		return newDataSourceName;
	}
	
	/**
	 * Copies the static DATA_SOURCE_PATH once. A null path is stored as an empty string, so
	 * getDataSourceName does not look it up again.
	 */
	private void setConnectionPath() {
		if ( SchemaValueMatcher.DATA_SOURCE_PATH == null ) {
			mConnectionPath = "";
			return;
		}
		
		 mConnectionPath = SchemaValueMatcher.DATA_SOURCE_PATH;
		
	}
	
}
