package com.quavotia.oneoone.repository.migrator;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.util.XMLEncoder;

import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Schemas (type, interface) Migration Class
 */
public class SchemasMigrator extends AbstractMigrator {
	private XMLReader mXmlReader = null;
	private Map mInterfaces = null; // <모듈명.인터페이스명, Document>
	private Map mTypes = null; // <타입명, Document>
	private Map mSchemaNameMap = null; // <name, new name>
	private Vector mCollectionList = null; // 모듈 리스트
	private String mModuleName = null;

	public SchemasMigrator(File file) {
		sFile = file;
	}

	// 작업이 끝난 후 리소스 해제
	public void release() {
		if (mTypes != null) {
			mTypes.clear();
			mTypes = null;
		}
		if (mInterfaces != null) {
			mInterfaces.clear();
			mInterfaces = null;
		}
		if (mCollectionList != null) {
			mCollectionList.clear();
			mCollectionList = null;
		}
		if (mSchemaNameMap != null) {
			mSchemaNameMap.clear();
			mSchemaNameMap = null;
		}
	}

	// SAX방식의 XML Parser
	private void parseSchema() throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// 외부 엔티티 로딩 차단
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = spf.newSAXParser();
		mXmlReader = saxParser.getXMLReader();
		mXmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
		// register handler
		mXmlReader.setContentHandler(new SchemaContentHandler());
		// register error handler
		mXmlReader.setErrorHandler(new MigratorErrorHandler(System.err));

		// FileReader decodes the file with the platform default charset.
		FileReader reader = new FileReader(sFile);
		try {
			mXmlReader.parse(new InputSource(reader));
		} finally {
			reader.close();
		}
	}

	// Schema Migration Start
	public void migrate() throws Exception {
		// Any failure is printed and rethrown, so the caller does not take partial maps for a
		// finished migration.
		try {
			parseSchema();
		} catch (Throwable e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Valid only after migrate has created the handler, because the maps are null until then.
	 */
	public int getCount() {
		return (mInterfaces.size() + mTypes.size());
	}

	// Schema XML에 대한 Handler
	class SchemaContentHandler extends DefaultHandler {
		// Element
		int _schemaCnt = 0;
		int _interfaceCnt = 0;

		// 임시변수
		String _moduleName = null;
		String _schemaName = null;
		String _schemaType = null;

		// 전체 Document Data
		StringBuffer _docData = new StringBuffer();

		/**
		 * Each parse replaces the outer maps and list, so results never mix files.
		 */
		SchemaContentHandler() {
			mTypes = new Hashtable();
			mInterfaces = new Hashtable();
			mCollectionList = new Vector();
			mSchemaNameMap = new Hashtable();

		}

		/**
		 * Schema의 일부
		 * 
		 * <Modules> <Module ModuleName="SampleModule">
		 * <Interface InterfaceName="SampleInterface"> 이하 Parsing Data 들어감...
		 * </Interface> <Type TypeName="SampleVO"> 이하 Parsing Data 들어감...
		 * </Type> </Module> </Modules>
		 */
		public void startDocument() throws SAXException {
			System.out.println("Schema Parsing '" + sFile.getName()+ "' File Start...");
			System.out.println();
		}

		public void startElement(String namespaceURI, String localName,
				String rawName, Attributes attrs) throws SAXException {
			String _newName = null;

			// Modules 태그는 무시한다.
			if (localName.equalsIgnoreCase("Modules")) {
			}
			// Module 태그인 경우 Project 안에 있는 module을 나타낸다.
			else if (localName.equalsIgnoreCase("Module")) {
				_moduleName = attrs.getValue("ModuleName");
				// Kept on the outer instance because interface keys and Parameter types read it,
				// and reset clears only _moduleName.
				mModuleName = attrs.getValue("ModuleName");
				// Modules are listed in document order; a repeated name is added again.
				mCollectionList.add(_moduleName);
			}
			// Type 태그인 경우 IOI Type을 의미한다.
			else if (localName.equalsIgnoreCase("Type")) {
				_schemaName = attrs.getValue("TypeName");
				// A type maps to the collection path plus its name, with no module part, so equal
				// names in two modules overwrite each other.
				_newName = sCollectionPath + _schemaName;
				mSchemaNameMap.put(_schemaName, _newName);
				_schemaType = "type";
				addMetaData();

				_docData.append("<Type>");

				System.out.println("Schema " + _schemaName + " Paring Starts... : "
						+ (++_schemaCnt) + "'th Schema!");
			}
			// Interface 태그인 경우 IOI Interface을 의미한다.
			else if (localName.equalsIgnoreCase("Interface")) {
				_schemaName = attrs.getValue("InterfaceName");
				// For example, path "c." with module "M" and interface "I" gives "c.M.I".
				_newName = sCollectionPath + mModuleName + "." + _schemaName;
				mSchemaNameMap.put(_schemaName, _newName);
				_schemaType = "interface";
				addMetaData();
				_docData.append("<Interface");
				_docData.append(" CommunicationType=\"");
				String temp = attrs.getValue("CommunicationType");
				// CommunicationType must be present. "RequestNoReply" is renamed to
				// "UnicastToServer", and other values are copied.
				if(temp.equals("RequestNoReply"))
					temp = "UnicastToServer";
				_docData.append(temp);
				_docData.append("\">");

				System.out.println("Interface " + _schemaName + " Paring Starts... : "
						+ (++_interfaceCnt) + "'th Interface!");
			}
			// Operation 태그는TimeOut값을 집어 넣어야 한다.
			else if (localName.equalsIgnoreCase("Operation")) {
				_docData.append("<");
				_docData.append(localName);

				for (int i = 0; i < attrs.getLength(); i++) {
					_docData.append(" ");
					_docData.append(attrs.getLocalName(i).equals("TimeOut") ? "Timeout" : attrs.getLocalName(i));
					_docData.append(" = \"");
					_docData.append(attrs.getValue(i));
					_docData.append("\"");
				}

				String timeOut = attrs.getValue("TimeOut");
				// Timeout="0" is added only when the Operation has no TimeOut attribute; the new documents name it Timeout.
				if(timeOut != null){
					
				}else{
					_docData.append(" Timeout = \"0\"");
				}

				_docData.append(">");
			}
			// Parameter 태그의 ParameterType을 주의해야 한다.
			else if (localName.equalsIgnoreCase("Parameter")) {
				_docData.append("<Parameter");
				// Data 정보를 읽어들임
				for (int i = 0; i < attrs.getLength(); i++) {
					_docData.append(" ");

					if(attrs.getLocalName(i).equalsIgnoreCase("ParameterType")){
						_docData.append(attrs.getLocalName(i));
						_docData.append("=\"");
						String temp = attrs.getValue(i);
						// A ParameterType without a dot is a simple type and is kept. For example,
						// "a.b.VO" in module "M" with path ".c." becomes "c.M.VO".
						if(temp.lastIndexOf('.') >= 0){
							temp = temp.substring(temp.lastIndexOf('.'));
							String tempPath = sCollectionPath;
							if(tempPath.startsWith("."))
								tempPath = tempPath.substring(1);
							
							temp =tempPath + mModuleName + temp;
						}
						
						_docData.append(temp);
						_docData.append("\"");
					}
					else{
						_docData.append(attrs.getLocalName(i));
						_docData.append("=\"");
						_docData.append(attrs.getValue(i));
						_docData.append("\"");
					}
				}

				_docData.append(">");
			} else {
				_docData.append("<");
				_docData.append(localName);

				// Data 정보를 읽어들임
				for (int i = 0; i < attrs.getLength(); i++) {
					String attrName = attrs.getLocalName(i);
					String attrValue = attrs.getValue(i);

					_docData.append(" ");
					_docData.append(attrName);
					_docData.append(" = \"");

					// Only qualified member types, with a dot after the first character, get the
					// collection path prefix.
					if (attrName.equals("MemberType") && attrValue.indexOf('.') > 0) {
						attrValue = sCollectionPath + attrValue;
					}
					
					_docData.append(XMLEncoder.encodeAttr(attrValue));
					_docData.append("\"");
				}

				_docData.append(">");
			}
		}

		public void endElement(String uri, String localName, String raw) {
			// Modules 태그인 경우 전체 Modules 태그를 의미한다.
			if (localName.equalsIgnoreCase("Modules")) {
			}
			// Module 태그인 경우 Modules 안에 들어 있는 Module를 의미한다.
			else if (localName.equalsIgnoreCase("Module")) {
			}
			// Type 태그인 경우 IOI Type을 의미한다.
			else if (localName.equalsIgnoreCase("Type")) {
				_docData.append("</Type></content></version></IOIDocument>");

				// 현재 Type 이름을 Key값으로 하여 저장
				String typeName = _schemaName;
				// 현재의 Schema 등록에 필요한 Document
				String document = _docData.toString();

				// Keyed by the bare type name, so a later type with the same name replaces the
				// stored document.
				mTypes.put(typeName, document);
				System.out.println("Schema '" + _schemaName + "' Paring End!");
				reset();
			}
			// Interface 태그인 경우 IOI Interface을 의미한다.
			else if (localName.equalsIgnoreCase("Interface")) {
				_docData.append("</Interface></content></version></IOIDocument>");

				// 모듈명.인터페이스명을 Key값으로 하여 저장
				String interfaceName = mModuleName + "." + _schemaName;
				// 현재의 Interface 등록에 필요한 Document
				String document = _docData.toString();

				mInterfaces.put(interfaceName, document);
				System.out.println("Interface '" + interfaceName + "' Paring End!");
				reset();
			} else {
				_docData.append("</");
				_docData.append(localName);
				_docData.append(">");
			}
		}

		public void endDocument() throws SAXException {
			// The name map is published only when the whole file is parsed, so lookups made
			// earlier see the previous map or none.
			SchemaValueMatcher.setSchemaList(mSchemaNameMap);
			
			System.out.println();
			System.out.println("Schema Parsing '" + sFile.getName() + "' File END...");
			System.out.println();
		}

		// 임시 변수 초기화
		private void reset() {
			_moduleName = null;
			_schemaName = null;

			// Empties the buffer so the next Type or Interface starts its own document.
			_docData.delete(0, _docData.length());
		}

		// Schema Document MetaData 정보
		private void addMetaData() {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy'-'MM'-'dd a hh:mm:ss");
			String date = IOIDocumentUtils.serializeCalendar(Calendar
					.getInstance());

			_docData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			_docData.append("<IOIDocument name = \"");
			// The document is named after the text after the last dot; a name without a dot is
			// used whole.
			String documentName = _schemaName.substring(_schemaName
					.lastIndexOf('.') + 1);
			_docData.append(documentName);
			_docData.append("\" schemaVersion = \"1.0\" contentType = \"");
			_docData.append(_schemaType);
			_docData.append("\" useHistory = \"false\">");
			_docData.append("<metaInfo><author>miracom</author><date>");
			_docData.append(date);
			_docData
					.append("</date><lastVersionNumber>0</lastVersionNumber><description></description></metaInfo>");
			_docData
					.append("<version contentSchemaVersion = \"1.0\"  versionNumber = \"0\"><versionInfo><editor>Admin</editor><date>");
			_docData.append(date);
			_docData.append("</date><description></description></versionInfo><content>");
		}
	}

	public Map getInterfacesList() {
		return mInterfaces;
	}

	public Map getTypeList() {
		return mTypes;
	}

	public Vector getCollectionList() {
		return mCollectionList;
	}
}
