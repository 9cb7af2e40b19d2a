/*
 * Reads a module definition XML file with SAX and turns each Type and Interface element into a
 * separate IOIDocument XML string. migrate runs parseModule, which feeds the file through a
 * namespace-aware reader to ModuleContentHandler. The handler copies nested elements into one
 * shared buffer and wraps them in document metadata. On each closing Type or Interface it stores
 * the text under its name in mTypes or mInterfaces and clears the buffer. Module names are
 * collected in mCollectionList, and the latest one is kept in moduleName, which the handler uses
 * to rewrite parameter types; the result tables stay null until migrate has run.
 */
package com.quavotia.oneoone.repository.migrator;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.oneoone.repository.Index;
import com.quavotia.util.XMLEncoder;

import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XgenMigrator extends AbstractMigrator {
	
	private XMLReader mXmlReader = null;
	private Index index;
	/**
	 * Holds interface documents keyed by the full InterfaceName, while mTypes does the same for
	 * TypeName. A new handler replaces both tables, and mCollectionList, on every parse.
	 */
	private Hashtable mInterfaces = null;
	private Hashtable mTypes = null;
	private Vector mCollectionList = null;
	private String moduleName = "";
	
	public XgenMigrator(File file) throws Exception {
		sFile = file;
	}

	public XgenMigrator(File file, String collectionPath) {
		sFile = file;
		setCollectionPath(collectionPath);
	}

	/**
	 * Parses the module file into type and interface documents.
	 * @throws Exception
	 */
	private void parseModule() throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser saxParser = spf.newSAXParser();
		
		mXmlReader = saxParser.getXMLReader(); 
		mXmlReader.setFeature("http://xml.org/sax/features/namespaces", true); 
		// do not resolve external entities
		mXmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		mXmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		mXmlReader.setContentHandler(new ModuleContentHandler(sCollectionPath));
		mXmlReader.setErrorHandler(new MigratorErrorHandler(System.err));
		// The reader is closed in the finally block even when parsing fails. Because it is a
		// character stream, the file is decoded with the platform default charset rather than by
		// the parser.
		FileReader reader = new FileReader(sFile);
		try {
			mXmlReader.parse(new InputSource(reader));
		} finally {
			reader.close();
		}
	}
	
	public void migrate() throws Exception {
		parseModule();
	}


	class ModuleContentHandler extends DefaultHandler {
		String _moduleName = null;
		String _schemaName = null;
		String _schemaType = null;
		String _collectionPath = null;
		/**
		 * Holds the document being built for the current Type or Interface; every element other
		 * than Modules, Module, Type and Interface is appended here.
		 */
		StringBuffer _docData = new StringBuffer();
		
		ModuleContentHandler(String _collectionPath) {
			mTypes = new Hashtable();
			mInterfaces = new Hashtable();
			mCollectionList = new Vector();
			
			this._collectionPath = _collectionPath;
		}
		
		public void startDocument() throws SAXException { 
		}
		
		public void startElement(String namespaceURI, String localName, String rawName, Attributes attrs) 
			throws SAXException {
			// Modules and Module produce no output. Matching is case-insensitive on the local
			// name, which relies on the namespaces feature set in parseModule.
			if (localName.equalsIgnoreCase("Modules")) {
			} else if (localName.equalsIgnoreCase("Module")) {
				_moduleName = attrs.getValue("ModuleName");
				XgenMigrator.this.moduleName = _moduleName;
				// Every Module adds its name, duplicates included, and becomes the module used for
				// later ParameterType rewrites.
				mCollectionList.add(_moduleName);
			} else if (localName.equalsIgnoreCase("Type")) {
				_schemaName = attrs.getValue("TypeName");
				_schemaType = "type";

				addMetaData();
				_docData.append("<Type>");
			} else if (localName.equalsIgnoreCase("Interface")) {
				_schemaName = attrs.getValue("InterfaceName");
				_schemaType = "interface";

				addMetaData();
				_docData.append("<Interface");
				
				// add CommunicationType
				_docData.append(" CommunicationType=\"");
				String temp = attrs.getValue("CommunicationType");
				// Only RequestNoReply is renamed; any other value is copied as given.
				if ( temp.equals("RequestNoReply") )
					temp = "UnicastToServer";
				
				_docData.append(temp);
				_docData.append("\">");
			} else {
				if (localName.equalsIgnoreCase("Parameter")) {
					
					_docData.append("<Parameter");
					
					for (int i = 0; i < attrs.getLength(); i++) {
						_docData.append(" ");
						if ( attrs.getLocalName(i).equalsIgnoreCase("ParameterType") ) {
							_docData.append(attrs.getLocalName(i));
							_docData.append("=\"");
							
							// For example, "a.b.Foo" with collection path "col" and module "M"
							// becomes "colM.Foo". A type without '.' is a simple type and is kept.
							String temp = attrs.getValue(i);
							
							if (temp.lastIndexOf('.') >= 0) {
								// keep the part from the last '.'
								temp = temp.substring(temp.lastIndexOf('.'));
								
								// modify path
								temp = get_collectionPath() + XgenMigrator.this.getModuleName() + temp;
							}

							_docData.append(temp);
							_docData.append("\"");
						} else {
							_docData.append(attrs.getLocalName(i));
							_docData.append("=\"");
							_docData.append(attrs.getValue(i));
							_docData.append("\"");
						}
					}
					
					_docData.append(">");
				} else {
					// Copies any other element with its attributes escaped through
					// XMLEncoder.encodeAttr and written as name = "value".
					_docData.append("<");
					_docData.append(localName);

					for (int i = 0; i < attrs.getLength(); i++) {
						_docData.append(" ");
						_docData.append(attrs.getLocalName(i));
						_docData.append(" = \"");
						_docData.append(XMLEncoder.encodeAttr(attrs.getValue(i)));
						_docData.append("\"");
					}
					
					_docData.append(">");
				}
			}
		}
		
		public void endElement(String uri, String localName, String raw) {
			if (localName.equalsIgnoreCase("Modules")) {
			} else if (localName.equalsIgnoreCase("Module")) {
			} else if (localName.equalsIgnoreCase("Type")) {
				// Closing a Type ends the document and stores it under the full TypeName,
				// replacing any earlier entry of that name. The buffer is then cleared for the
				// next document.
				_docData.append("</Type></content></version></IOIDocument>");
				
				String typeName = _schemaName;
				String document = _docData.toString();
				mTypes.put(typeName, document);					
			    reset();
			} else if (localName.equalsIgnoreCase("Interface")) {
				_docData.append("</Interface></content></version></IOIDocument>");
				
				String interfaceName = _schemaName;
				String document = _docData.toString();
				mInterfaces.put(interfaceName, document);
			    reset();
			} else {
				// Writes back every other closing tag so the copied elements stay nested.
				_docData.append("</");
				_docData.append(localName);
				_docData.append(">");
			}
		}
	
		public void endDocument() throws SAXException { 
		} 

		/**
		 * Clears only the per-document state; the outer moduleName is kept, so later parameters
		 * still use it.
		 */
		private void reset() {
			_moduleName = null;
			_schemaName = null;
			_docData.delete(0, _docData.length());
		}
		
		private void addMetaData() {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd a hh:mm:ss");
			String date = IOIDocumentUtils.serializeCalendar(Calendar.getInstance());
			
			_docData.append("<IOIDocument name = \"");
			
			// The document name is the text after the last '.', so a.b.Foo gives Foo. A name
			// without '.' is used whole, since lastIndexOf returns -1.
			String documentName = _schemaName.substring(_schemaName.lastIndexOf('.') + 1);
			_docData.append(documentName);
			
			_docData.append("\" schemaVersion = \"1.0\" contentType = \"");
			_docData.append(_schemaType);
			_docData.append("\" useHistory = \"false\">");
			_docData.append("<metaInfo><author>miracom</author><date>");
			_docData.append(date);
			_docData.append("</date><lastVersionNumber>0</lastVersionNumber><description></description></metaInfo>");
			_docData.append("<version contentSchemaVersion = \"1.0\"  versionNumber = \"0\"><versionInfo><editor>Admin</editor><date>");
			_docData.append(date);
			_docData.append("</date><description></description></versionInfo><content>");
		}
		
		private String getParameterType(String oldStr) {
			return null;
		}

		/**
		 * Null and "." both mean no prefix, and the normalised value is stored back in the field.
		 */
		public String get_collectionPath() {
			if ( _collectionPath == null )
				_collectionPath = "";
			else if ( _collectionPath.equals(".") )
				_collectionPath = "";
			
			return _collectionPath;
		}
	}

	public Hashtable getInterfacesList() {
		return mInterfaces;
	}

	public Hashtable getTypeList() {
		return mTypes;
	}

	/**
	 * Returns the name of the last Module started, with null turned into the empty string.
	 */
	public String getModuleName() {
		if ( moduleName == null )
			moduleName = "";
		
		return moduleName;
	}
	
}
