/*
 * A static facade over an XML:DB repository. connect picks a driver from the URI's vendor, opens
 * an Index on the root collection and keeps the session in shared static fields. Documents are
 * addressed as collection/name$extension, and each can hold several versions, which SAX handlers
 * rebuild on update, append and delete. Type schemas are parsed from stored documents, expanded
 * through their referenced schemas by makeSubElement, and kept in a Hashtable cache. connect or
 * refresh must run before the schema cache exists and before most lookups; every reconnect and
 * refresh empties the caches and resets the choosers.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.IOIException;
import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.SchemaBuilder;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.document.element.builder.InnerTypeImpl;
import com.quavotia.oneoone.document.element.builder.MemberImpl;
import com.quavotia.oneoone.document.element.builder.SchemaBuilderImplement;
import com.quavotia.oneoone.document.element.builder.SchemaImpl;
import com.quavotia.oneoone.document.element.builder.TypeListBuilder;
import com.quavotia.oneoone.document.model.ConnectionPropertyType;
import com.quavotia.oneoone.document.model.ConnectionType;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.model.JoinType;
import com.quavotia.oneoone.document.model.ScreenMapMemberType;
import com.quavotia.oneoone.document.model.ScreenMapType;
import com.quavotia.oneoone.document.model.VersionType;
import com.quavotia.oneoone.document.xml.DocumentReader;
import com.quavotia.oneoone.repository.AppendResourceHandler;
import com.quavotia.oneoone.repository.DeleteResourceHandler;
import com.quavotia.oneoone.repository.ICollectionDescriptor;
import com.quavotia.oneoone.repository.IDocumentDescriptor;
import com.quavotia.oneoone.repository.IRootCollectionDescriptor;
import com.quavotia.oneoone.repository.Index;
import com.quavotia.oneoone.repository.IndexFactory;
import com.quavotia.oneoone.repository.LoadResourceHandler;
import com.quavotia.oneoone.repository.SchemaChooser;
import com.quavotia.oneoone.repository.UpdateResourceHandler;
import com.quavotia.oneoone.repository.VersionInfoHandler;
import com.quavotia.oneoone.repository.VersionRestriction;
import com.quavotia.oneoone.repository.xmldb.XMLDBUriUtils;
import com.quavotia.oneoone.workflow.widget.ContentResourceChooser;
import com.quavotia.oneoone.workflow.widget.SchemaChooser4Script;
import com.quavotia.oneoone.workflow.widget.SchemaResourceChooser;

import java.awt.Window;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Database;
import org.xmldb.api.modules.XMLResource;

/**
 * Every member is static, so one connection, one pair of caches and one set of choosers are shared
 * by all callers in the process.
 */
public class RepositoryManager {
	/* for debug */
	private static Logger logger = LogManager.getLogger(RepositoryManager.class);
	/* database server */
	public static final String XINDICE_DRIVER = "org.apache.xindice.client.xmldb.DatabaseImpl";
	/**
	 * Driver class names, loaded by name in connect according to the vendor part of the repository
	 * URI.
	 */
	public static final String EXIST_DRIVER = "org.exist.xmldb.DatabaseImpl";
	/* connection handler */
	private static Index mIndex = null;
	/**
	 * mIndex is assigned in connect and cleared by close or by an IOIException while opening.
	 * mIsConnected becomes true only after the open returns, and false again in close and
	 * clearSession.
	 */
	private static boolean mIsConnected = false;
	/**
	 * These four hold the last connection settings. They are not cleared by close, so
	 * setRepositorySession compares against them and the refresh methods reconnect with them when
	 * no session is open.
	 */
	public static String mStrURI = "";
	public static String mStrBase = "";
	public static String mStrUser = "";
	public static String mStrPasswd = "";
	/* tree cache */
	public static Hashtable mSchemaCache = null; // {resourceId,SchemaBuilder(IOISchema)}
	/**
	 * Both tables stay null until resetSchemaCache and resetObjectCache run through connect or a
	 * refresh. Schema entries are keyed by a bare id (getSchema(String)) or by id$extension (the
	 * two-argument getSchema and the detail-info methods); this object table is only created and
	 * emptied in this class.
	 */
	public static Hashtable mObjectCache = null; // {resourceId,ObjectBuilder(IOIObject)}
	/* schema chooser */
	public static SchemaChooser mSchemaChooser = null;
	/**
	 * Each chooser is built on first request and kept. Clearing the session or the caches resets
	 * the chooser but does not replace it.
	 */
	public static SchemaChooser mContentChooser = null;
	public static SchemaChooser mSchemaChooser4Script = null;
	/* content type */
	public static final String PROJECT = ContentTypeEnum.PROJECT.value();
	/**
	 * Extension strings from ContentTypeEnum. They serve as resource extensions and also decide
	 * which cache refresh(String) clears.
	 */
	public static final String TYPE = ContentTypeEnum.TYPE.value();
	public static final String CONNECTION = ContentTypeEnum.CONNECTION.value();
	public static final String JOIN = ContentTypeEnum.JOIN.value();
	public static final String GROUP = ContentTypeEnum.GROUP.value();
	public static final String SCREENMAP = ContentTypeEnum.SCREENMAP.value();
	/* Separator. */
	public static final String PATH_SEPARATOR = "/";

	/* SchemaChooser Initialize */
	public static SchemaChooser getSchemaChooser(Window owner) {
		// The first owner window fixes the chooser; later calls with another owner get the same
		// instance.
		if (mSchemaChooser == null) {
			mSchemaChooser = new SchemaResourceChooser(owner);
		}
		return mSchemaChooser;
	}

	/**
	 * The script chooser is built once and chooseForScript runs on every call. The cast holds
	 * because only a SchemaChooser4Script is ever stored in this field.
	 */
	public static void runSchemaChooserFormScript(Window owner) {
		if (mSchemaChooser4Script == null) {
			mSchemaChooser4Script = new SchemaChooser4Script(owner);
		}
		((SchemaChooser4Script) mSchemaChooser4Script).chooseForScript();
	}

	/**
	 * The chooser is reused only while its extension equals the requested one, e.g. a chooser
	 * built for one extension is replaced by a new one when another extension is asked for. In the
	 * reuse branch a null extension throws NullPointerException.
	 */
	public static SchemaChooser getContentChooser(Window owner, String extension) {
		if (mContentChooser == null) {
			mContentChooser = new ContentResourceChooser(owner, extension);
		} else {
			String ext = ((ContentResourceChooser) mContentChooser).getExtension();
			if (!extension.equals(ext)) {
				mContentChooser = new ContentResourceChooser(owner, extension);
			}
		}
		return mContentChooser;
	}

	/* Connect To DB */
	public static void connect(String uri, String base, String user, String passwd) throws Exception {
		// The old session is closed and the caches and choosers are emptied before anything is
		// validated, so a connect that fails below still leaves the manager disconnected with
		// empty caches.
		clearSession();
		/* Exception */
		XMLDBUriUtils.validateConnectionInfo(uri, base);
		// Validation errors propagate before any setting changes, so the previous URI, base, user
		// and password stay stored.
		XMLDBUriUtils.validateUri(uri);
		// The vendor name is compared case-insensitively. Only the two known vendors are accepted,
		// and any other vendor throws before a setting is stored.
		String vendor = XMLDBUriUtils.getVendor(uri);
		Class clazz = null;
		/* Select Xmldb Driver */
		if (vendor.equalsIgnoreCase("xindice")) {
			clazz = Class.forName(XINDICE_DRIVER);
		} else if (vendor.equalsIgnoreCase("exist")) {
			clazz = Class.forName(EXIST_DRIVER);
		} else {
			throw new Exception("Unsupported xmldb vendor. Please Check Repository URI");
		}
		/* Connect */
		mStrURI = uri;
		// The settings are stored before the index is opened, so a failed open still leaves them
		// for a later refresh to retry with.
		mStrBase = base;
		mStrUser = user;
		mStrPasswd = passwd;
		// A new driver instance is registered with the XML:DB DatabaseManager on every connect.
		DatabaseManager.registerDatabase((Database) clazz.newInstance());
		try {
			// An IOIException from creating or opening the index clears mIndex before it is
			// rethrown. Because mIsConnected is set only after the open, any failure leaves it
			// false.
			mIndex = IndexFactory.createIndex();
			mIndex.open(uri, base, user, passwd);
		} catch (IOIException ie) {
			mIndex = null;
			throw ie;
		}
		mIsConnected = true;
	}

	public static void setRepositorySession(String uri, String base, String user, String passwd) throws Exception {
		// The call is refused only when all four settings equal the stored ones and a session is
		// open. The user and password checks treat two nulls as equal. Any difference, or a closed
		// session, reconnects, and connect closes the old session first.
		if (mStrURI.equals(uri) && mStrBase.equals(base) && (mStrUser == null ? user == null : mStrUser.equals(user))
				&& (mStrPasswd == null ? passwd == null : mStrPasswd.equals(passwd)) && mIsConnected) {
			throw new Exception("Repository Session Connected Now! Try To Connect After Disconnect Current Repository Session!");
		} else {
			connect(uri, base, user, passwd);
		}
	}

	/**
	 * The index is closed only while connected and with a non-empty URI. If mIndex.close throws,
	 * the exception is swallowed and mIsConnected and mIndex keep their values. The stored
	 * settings are kept either way.
	 */
	public static void close() {
		try {
			if (mIsConnected && !mStrURI.equals("")) {
				mIndex.close(mStrURI);
				mIsConnected = false;
				mIndex = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * When connected, the whole index is re-read from the root; otherwise it reconnects with the
	 * stored settings and wraps any failure with its message. In both cases both caches and the
	 * choosers are cleared, so cached schemas built from older content are dropped.
	 */
	public static void refresh() throws Exception {
		/* refresh index */
		if (mIsConnected && mIndex != null) {
			mIndex.refresh(mIndex.getRootCollection());
		} else {
			try {
				connect(mStrURI, mStrBase, mStrUser, mStrPasswd);
			} catch (Exception e) {
				throw new Exception("Refresh Failed At RepositoryManager! " + e.getMessage());
			}
		}
		/* clear cache */
		resetSchemaCache();
		resetObjectCache();
		/* clear schema chooser */
		resetSchemaChooser();
	}

	/**
	 * Only the element at the root base URI plus / plus collectionName is re-read, e.g. base B and
	 * name types gives B/types. Both caches are still cleared in full.
	 */
	public static void refreshCollection(String collectionName) throws Exception {
		/* refresh index */
		if (mIsConnected && mIndex != null) {
			mIndex.refresh(mIndex.getElement(mIndex.getRootCollection().getBaseURI() + "/" + collectionName));
		} else {
			try {
				connect(mStrURI, mStrBase, mStrUser, mStrPasswd);
			} catch (Exception e) {
				throw new Exception("Refresh Failed At RepositoryManager! " + e.getMessage());
			}
		}
		/* clear cache */
		resetSchemaCache();
		resetObjectCache();
		/* clear schema chooser */
		resetSchemaChooser();
	}

	/**
	 * The index refresh and chooser reset match refresh(). For the caches, null clears both,
	 * PROJECT clears only the object cache, and any other value clears only the schema cache.
	 */
	public static void refresh(String type) throws Exception {
		/* refresh index */
		if (mIsConnected && mIndex != null) {
			mIndex.refresh(mIndex.getRootCollection());
		} else {
			try {
				connect(mStrURI, mStrBase, mStrUser, mStrPasswd);
			} catch (Exception e) {
				throw new Exception("Refresh Failed At RepositoryManager! " + e.getMessage());
			}
		}
		/* clear cache */
		if (type == null) {
			resetSchemaCache();
			resetObjectCache();
		} else if (type.equals(PROJECT)) {
			resetObjectCache();
		} else {
			resetSchemaCache();
		}
		/* clear schema chooser */
		resetSchemaChooser();
	}

	/**
	 * Finds the descriptor by full path and parses its stream with DocumentReader into the
	 * document model. A missing path or a non-document element throws from getDocumentDescriptor.
	 */
	public static DocumentType getDocument(String rscPath) throws Exception {
		IDocumentDescriptor docDesc = getDocumentDescriptor(rscPath);
		DocumentType h101Doc = DocumentReader.read(docDesc.getContentAsStream());
		return h101Doc;
	}

	/**
	 * Same as the path variant, except the root collection resolves the resource by id and
	 * extension.
	 */
	public static DocumentType getDocument(String rscId, String extension) throws Exception {
		IDocumentDescriptor docDesc = getDocumentDescriptor(rscId, extension);
		DocumentType h101Doc = DocumentReader.read(docDesc.getContentAsStream());
		return h101Doc;
	}

	/**
	 * Returns the stored text as it is, with no parsing.
	 */
	public static String getContent(String rscPath) throws Exception {
		IDocumentDescriptor docDesc = getDocumentDescriptor(rscPath);
		return docDesc.getContent();
	}

	/**
	 * Id-and-extension variant of getContent.
	 */
	public static String getContent(String rscId, String extension) throws Exception {
		IDocumentDescriptor docDesc = getDocumentDescriptor(rscId, extension);
		return docDesc.getContent();
	}

	/**
	 * Every exception, including the NullPointerException when no index has been opened, counts as
	 * not found, so this method never throws.
	 */
	public static boolean isExist(String rscName) {
		Object obj = null;
		try {
			obj = mIndex.getRootCollection().getElement(rscName);
		} catch (Exception e) {
		}
		if (obj == null) {
			return false;
		} else {
			return true;
		}

	}

	/* Collection Viewer */
	public static DefaultMutableTreeNode getCollectionViewer(String rscType) throws Exception {
		// Needs an open session. Builds a Swing tree whose root label shows the URI, the base and
		// the user; documents with the requested extension are added under it, and makeTreeNode
		// adds the subcollections.
		if (mIndex == null || !isConnected()) {
			throw new Exception("Repository Is Not Connected! Please Connect Repository First!");
		}
		ICollectionDescriptor rootCollection = mIndex.getRootCollection();
		// A null user shows as empty, e.g. URI U and base B give the label U/B(user:).
		String user = (mStrUser == null) ? "" : mStrUser;
		String rootName = (mStrURI + "/" + mStrBase + "(user:" + user + ")");
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootName);
		/* get document */
		IDocumentDescriptor[] childDocs = rootCollection.getDocumentResources();
		if (childDocs != null) {
			for (int j = 0; j < childDocs.length; j++) {
				// Extensions must match exactly, including case. Documents with other extensions
				// are left out.
				if (childDocs[j].getExtension().equals(rscType)) {
					DefaultMutableTreeNode docNode = new DefaultMutableTreeNode(childDocs[j]);
					rootNode.add(docNode);
				}
			}
		}
		/* get collection */
		ICollectionDescriptor[] subCollections = rootCollection.getSubCollections();
		if (subCollections == null) {
			return rootNode;
		}
		makeTreeNode(rscType, rootNode, rootCollection, subCollections);
		return rootNode;
	}

	/**
	 * Gathers every resource id with this extension across all collections and builds a list
	 * element named by the upper-cased extension plus S, e.g. type gives TYPES.
	 */
	public static AbstractElement getContentSchema(String extension) throws Exception {
		Vector vectorForProjInfoList = getResourceList(extension);
		TypeListBuilder builder = new TypeListBuilder(extension.toUpperCase() + "S", vectorForProjInfoList);
		return builder.parse();
	}

	/**
	 * Get The Resource At RepositoryManager.
	 * 
	 * This Method Used For Getting Resouce From RepositoryMamager.
	 * 
	 * @param	schemaId	SchemaId Of Schema.
	 * 
	 * @return			Return IOISchema Instance On Success, Null Otherwize. 
	 * 
	 * @exception		Throw Exception If Fails. 
	 */
	public static IOISchema getSchema(String schemaId) throws Exception {
		// remove content version
		int index = schemaId.lastIndexOf("$");
		// Everything from the last $ on is cut, e.g. a/Person$type becomes a/Person; an id without
		// $ is used unchanged.
		if (index > -1)
			schemaId = schemaId.substring(0, index);
		// if type has cached
		IOISchema schema = getSchemaFromCache(schemaId);
		// This lookup uses the bare id, which matches the entry stored at the end of this method,
		// not the id$TYPE entry made inside the two-argument call.
		if (schema != null)
			return schema;
		// if not, get from db
		schema = getSchema(schemaId, TYPE);
		if (schema == null)
			return null;
		// On a miss the schema ends up cached under two keys: id$TYPE inside getSchema(id, TYPE)
		// and the bare id here.
		schema.adjustNamespace();
		mSchemaCache.put(schemaId, schema);
		return schema;
	}

	/**
	 * Get The Resource At RepositoryManager.
	 * 
	 * This Method Used For Getting Resouce From RepositoryMamager.
	 * 
	 * @param	schemaId	SchemaId Of Schema.
	 * 
	 * @param	extension	Extension Of Schema.
	 * 
	 * @return			Return IOISchema Instance On Success, Null Otherwize. 
	 * 
	 * @exception		Throw Exception If Fails. 
	 */
	public static IOISchema getSchema(String schemaId, String extension) throws Exception {
		IOISchema schema = null;
		// The cache key joins id and extension with $, e.g. a/Person and type give a/Person$type.
		String schemaPath = schemaId + "$" + extension;
		/* Check Schema Hash Table */
		if (mSchemaCache.containsKey(schemaPath)) {
			// A cached value that is not an IOISchema is ignored, and the resource is read and
			// parsed again.
			Object obj = mSchemaCache.get(schemaPath);
			if (obj != null && obj instanceof IOISchema) {
				return (IOISchema) obj;
			}
		}
		/* Get RepositoryManager Using schemaId */
		IDocumentDescriptor docDesc = getDocumentDescriptor(schemaId, extension);
		// The builder gets the descriptor's id and parses the document stream as a schema tree.
		SchemaBuilder builder = new SchemaBuilderImplement(docDesc.getId());
		schema = builder.parse(new InputSource(docDesc.getContentAsStream()));
		// The schema is cached before makeSubElement runs. A type reached again during its
		// own expansion is therefore taken from the cache, not read from the repository again.
		// A failed expansion takes it out again.
		mSchemaCache.put(schemaPath, schema);
		try {
			makeSubElement(schema, extension);
		} catch (Exception e) {
			mSchemaCache.remove(schemaPath);
			throw e;
		}
		// Namespace adjustment runs after expansion, so it works on the tree that already holds
		// the copied members.
		schema.adjustNamespace();
		return schema;
	}

	/**
	 * Same repository walk as getContentSchema for TYPE, but the list element is named by the
	 * repository URI.
	 */
	public static AbstractElement getTypeList() throws Exception {
		Vector vectorForProjInfoList = getResourceList(TYPE);
		TypeListBuilder builder = new TypeListBuilder(mStrURI, vectorForProjInfoList);
		return builder.parse();
	}

	/**
	 * Parses the project document with VersionInfoHandler and returns the Vector that handler
	 * collects.
	 */
	public static Vector getProjectInfo(String projectPath) throws Exception {
		IDocumentDescriptor docDesc = getDocumentDescriptor(projectPath);
		return parseProjInfo(docDesc.getContentAsStream());
	}

	/**
	 * Streams the stored XML through LoadResourceHandler, which is given the version number, and
	 * returns the string the handler builds.
	 */
	public static String getProjectVersionContent(String rscPath, int version) throws Exception {
		IDocumentDescriptor docDesc = getDocumentDescriptor(rscPath);
		XMLResource xmlResrc = (XMLResource) docDesc.getResource();
		LoadResourceHandler handler = new LoadResourceHandler(version);
		xmlResrc.getContentAsSAX(handler);
		return handler.getResult();
	}

	public static Node getProjectVersionContentAsDom(String rscPath, int version) throws Exception {
		IDocumentDescriptor docDesc = getDocumentDescriptor(rscPath);
		XMLResource xmlResrc = (XMLResource) docDesc.getResource();
		Node ioiDocument = xmlResrc.getContentAsDOM();
		XPath path = XPathFactory.newInstance().newXPath();
		XPathExpression expr = path
				.compile("/IOIDocument/version[@versionNumber='" + version + "']/content/*");
		Node content = (Node) expr.evaluate(ioiDocument, XPathConstants.NODE);
		return content;
	}

	/**
	 * Builds a flat schema of name:value members from the connection properties, for display. Only
	 * a document whose recorded content schema version, trimmed, equals the current version for
	 * this extension is accepted; any other throws with both versions in the message.
	 */
	public static IOISchema getConnectionDetailInfo(String connectionName, String extension) throws Exception {
		// Cached under the name joined to the extension by "$".
		String schemaPath = connectionName + "$" + extension;
		if (mSchemaCache.containsKey(schemaPath)) {
			Object obj = mSchemaCache.get(schemaPath);
			if (obj != null && obj instanceof IOISchema) {
				return (IOISchema) obj;
			}
		}
		IOISchema connectionSchema = new SchemaImpl(connectionName);
		DocumentType selectedDoc = getDocument(connectionName, extension);
		// getDocument throws when the resource is missing, so the null return at the end is
		// reached only when the reader itself returns null.
		if (selectedDoc != null) {
			List versionList = selectedDoc.getVersionList();
			// Only the first entry of the version list is read, and an empty list throws
			// IndexOutOfBoundsException. The content is then cast to ConnectionType, so another
			// content type throws ClassCastException.
			VersionType version = (VersionType) versionList.get(0);
			// Compare Old Schema Version To Current Schema Version
			String contentSchemaVersion = version.getContentSchemaVersion();
			String currentSchemaVersion = VersionRestriction.getCurrentVersion(extension);
			if (contentSchemaVersion != null && contentSchemaVersion.trim().equals(currentSchemaVersion)) {
				/* If Is Same Built SchemaTree */
				ConnectionType connection = (ConnectionType) version.getContent().getProjectOrGroupOrType();
				ConnectionType.ConnectionProperties properties = connection.getConnectionProperties();
				List propertyList = properties.getConnectionPropertyList();
				Iterator i = propertyList.iterator();
				while (i.hasNext()) {
					ConnectionPropertyType property = (ConnectionPropertyType) i.next();
					String name = property.getName();
					// A null value shows as the text null, and a property named Password in any
					// case is masked, e.g. name password with value abc gives the member
					// password:****.
					String value = (property.getValue() == null) ? "null" : property.getValue();
					if (name.equalsIgnoreCase("Password"))
						value = "****";
					String nodeName = name + ":" + value;
					MemberImpl impl = new MemberImpl(nodeName);
					((AbstractElement) connectionSchema).insert(impl, connectionSchema.getChildCount());
				}
				// Each member is inserted at the current child count, which keeps the property
				// order. The result is cached under name$extension.
				if (connectionSchema != null)
					mSchemaCache.put(schemaPath, connectionSchema);
				return connectionSchema;
			} else {
				throw new Exception("Version Mismatch!Selected Document is " + contentSchemaVersion
						+ " And Current Schema Version is " + currentSchemaVersion);
			}
		}
		return null;
	}

	/**
	 * Same cache key, version check and first-version rule as the connection variant. The schema
	 * gets exactly two members, schema : X then source : Y, with null shown as the text null.
	 */
	public static IOISchema getJoinDetailInfo(String joinName, String extension) throws Exception {
		String schemaPath = joinName + "$" + extension;
		if (mSchemaCache.containsKey(schemaPath)) {
			Object obj = mSchemaCache.get(schemaPath);
			if (obj != null && obj instanceof IOISchema) {
				return (IOISchema) obj;
			}
		}
		IOISchema joinSchema = new SchemaImpl(joinName);
		DocumentType selectedDoc = getDocument(joinName, extension);
		if (selectedDoc != null) {
			List versionList = selectedDoc.getVersionList();
			VersionType version = (VersionType) versionList.get(0);
			// Compare Old Schema Version To Current Schema Version
			String contentSchemaVersion = version.getContentSchemaVersion();
			String currentSchemaVersion = VersionRestriction.getCurrentVersion(extension);
			if (contentSchemaVersion != null && contentSchemaVersion.trim().equals(currentSchemaVersion)) {
				/* If Is Same Built SchemaTree */
				JoinType join = (JoinType) version.getContent().getProjectOrGroupOrType();
				String strJoinSchema = "schema : " + ((join.getSchema() == null) ? "null" : join.getSchema());
				String strJoinSource = "source : " + ((join.getSource() == null) ? "null" : join.getSource());
				MemberImpl impl = new MemberImpl(strJoinSchema);
				MemberImpl impl1 = new MemberImpl(strJoinSource);
				((AbstractElement) joinSchema).insert(impl, joinSchema.getChildCount());
				((AbstractElement) joinSchema).insert(impl1, joinSchema.getChildCount());
				if (joinSchema != null)
					mSchemaCache.put(schemaPath, joinSchema);
				return joinSchema;
			} else {
				throw new Exception("Version Mismatch!Selected Document is " + contentSchemaVersion
						+ " And Current Schema Version is " + currentSchemaVersion);
			}
		}
		return null;
	}

	/**
	 * Same pattern as the connection variant. One member per screen map member, named by its
	 * member name and kept in list order.
	 */
	public static IOISchema getScreenMapDetailInfo(String screenMapName, String extension) throws Exception {
		String schemaPath = screenMapName + "$" + extension;
		if (mSchemaCache.containsKey(schemaPath)) {
			Object obj = mSchemaCache.get(schemaPath);
			if (obj != null && obj instanceof IOISchema) {
				return (IOISchema) obj;
			}
		}
		IOISchema screenMapSchema = new SchemaImpl(screenMapName);
		DocumentType selectedDoc = getDocument(screenMapName, extension);
		if (selectedDoc != null) {
			List versionList = selectedDoc.getVersionList();
			VersionType version = (VersionType) versionList.get(0);
			// Compare Old Schema Version To Current Schema Version
			String contentSchemaVersion = version.getContentSchemaVersion();
			String currentSchemaVersion = VersionRestriction.getCurrentVersion(extension);
			if (contentSchemaVersion != null && contentSchemaVersion.trim().equals(currentSchemaVersion)) {
				/* If Is Same Built SchemaTree */
				ScreenMapType screenmap = (ScreenMapType) version.getContent().getProjectOrGroupOrType();
				List screenMapMemberList = screenmap.getScreenMapMemberList();
				Iterator i = screenMapMemberList.iterator();
				while (i.hasNext()) {
					ScreenMapMemberType screenMapMember = (ScreenMapMemberType) i.next();
					String memberName = screenMapMember.getMemberName();
					screenMapMember.getRow();
					screenMapMember.getColumn();
					MemberImpl impl = new MemberImpl(memberName);
					((AbstractElement) screenMapSchema).insert(impl, screenMapSchema.getChildCount());
				}
				if (screenMapSchema != null)
					mSchemaCache.put(schemaPath, screenMapSchema);
				return screenMapSchema;
			} else {
				throw new Exception("Version Mismatch!Selected Document is " + contentSchemaVersion
						+ " And Current Schema Version is " + currentSchemaVersion);
			}
		}
		return null;
	}

	/* Resource Manager - Insert */
	public static void insertResource(String rscPath, String content) throws Exception {
		// Checked before the session: the path needs a /, a $ and a project or group ending.
		vaildateResourcePathToWrite(rscPath);
		// Splits at the last / and the last $, e.g. proj/sub/Order$project gives collection
		// proj/sub, name Order and extension project.
		String[] temp = separatePath2(rscPath);
		String collectionPath = temp[0];
		String resourceName = temp[1];
		String extension = temp[2];
		if (mIndex == null) {
			throw new Exception("Repository Is Not Connected! Please Connect Repository First!");
		}
		IRootCollectionDescriptor rootCol = mIndex.getRootCollection();
		// The collection is resolved relative to the root and then creates and stores a new
		// document with the given content.
		ICollectionDescriptor colDesc = (ICollectionDescriptor) rootCol.getElement(collectionPath);
		colDesc.createDocumentResourceAndStore(resourceName, extension, content);
	}

	/* Resource Manager - Update */
	public static void updateResource(String rscPath, String content, int version) throws Exception {
		// The current document is streamed through UpdateResourceHandler with the new content and
		// version number. The whole rebuilt document is then written back through updateDocument.
		vaildateResourcePathToWrite(rscPath);
		IDocumentDescriptor docDesc = getDocumentDescriptor(rscPath);
		XMLResource xmlResrc = (XMLResource) docDesc.getResource();
		UpdateResourceHandler handler = new UpdateResourceHandler(content, version);
		xmlResrc.getContentAsSAX(handler);
		String newContent = handler.getResult();
		updateDocument(rscPath, newContent);
	}

	public static int appendResource(String rscPath, String content, int version) throws Exception {
		vaildateResourcePathToWrite(rscPath);
		IDocumentDescriptor docDesc = getDocumentDescriptor(rscPath);
		XMLResource xmlResrc = (XMLResource) docDesc.getResource();
		// The handler is asked for version + 1, e.g. 4 gives 5. The number returned is whatever
		// the handler reports through getVersion, not this computed value.
		AppendResourceHandler handler = new AppendResourceHandler(content, version + 1);
		xmlResrc.getContentAsSAX(handler);
		String newContent = handler.getResult();
		int realVersion = handler.getVersion();
		updateDocument(rscPath, newContent);
		return realVersion;
	}

	/**
	 * Looks the descriptor up again by path instead of taking the caller's, then replaces the
	 * whole content and saves it. With debug logging on, the full document is logged with a
	 * timestamp before and after.
	 */
	private static void updateDocument(String rscPath, String content) throws Exception {
		IRootCollectionDescriptor rootCol = mIndex.getRootCollection();
		IDocumentDescriptor docDesc = (IDocumentDescriptor) rootCol.getElement(rscPath);
		if (logger.isDebugEnabled()) {
			logger.debug(rscPath + " before update : " + new Date());
			logger.debug(docDesc.getContent());
		}
		docDesc.setContent(content);
		docDesc.save(false);
		if (logger.isDebugEnabled()) {
			logger.debug(rscPath + " after update : " + new Date());
			logger.debug(docDesc.getContent());
		}
	}

	/* Resource Manager - Delete */
	public static void deleteResource(String rscPath, int version) throws Exception {
		// The path must pass the same write checks as insert. DeleteResourceHandler is given the
		// version and rebuilds the document.
		vaildateResourcePathToWrite(rscPath);
		IDocumentDescriptor docDesc = getDocumentDescriptor(rscPath);
		XMLResource xmlResrc = (XMLResource) docDesc.getResource();
		DeleteResourceHandler handler = new DeleteResourceHandler(version);
		xmlResrc.getContentAsSAX(handler);
		String newContent = handler.getResult();
		// A null result from the handler removes the whole document from its parent collection;
		// any other result is saved as the new content.
		if (newContent == null) {
			XMLResource document = (XMLResource) docDesc.getResource();
			ICollectionDescriptor colDesc = docDesc.getParent();
			colDesc.removeDocumentResource(docDesc);
		} else {
			updateDocument(rscPath, newContent);
		}
	}

	/**
	 * Removes the whole document whatever versions it holds, and does not apply the write-path
	 * checks. It refuses only when the descriptor has no resource object.
	 */
	public static void deleteResource(String rscPath) throws Exception {
		IDocumentDescriptor docDesc = getDocumentDescriptor(rscPath);
		if (docDesc.getResource() == null) {
			throw new Exception("'" + rscPath + "' Document has no Contents!");
		} else {
			XMLResource document = (XMLResource) docDesc.getResource();
			ICollectionDescriptor colDesc = docDesc.getParent();
			colDesc.removeDocumentResource(docDesc);
		}
	}

	/* get Index */
	public static Index getIndex() {
		// Returns null while no session is open.
		if (mIsConnected) {
			return mIndex;
		} else {
			return null;
		}
	}

	public static boolean isConnected() {
		return mIsConnected;
	}

	/*==========================================================================*/
	//
	// Private Method Area
	//
	/*==========================================================================*/
	/* clear session */
	private static void clearSession() {
		// close acts only on an open session, so the flag is forced false afterwards. This is also
		// where both caches are first created.
		close();
		mIsConnected = false;
		resetSchemaCache();
		resetObjectCache();
		resetSchemaChooser();
	}

	/* validation check */
	private static void vaildateResourcePathToWrite(String rscPath) throws Exception {
		// Three checks run in order: a / anywhere, a $ anywhere, and a path ending with the
		// project or group string. Each failure throws with the path in the message.
		if (rscPath.indexOf(RepositoryManager.PATH_SEPARATOR) < 0) {
			throw new Exception("Error At ResourceManager! Resource Path'" + rscPath
					+ "' is not validate! Collection separator required!");
		}
		if (rscPath.indexOf("$") < 0) {
			throw new Exception("Error At ResourceManager! Resource Path'" + rscPath
					+ "' is not validate! '.' required!");
		}
		if (!rscPath.endsWith(PROJECT) && !rscPath.endsWith(GROUP)) {
			throw new Exception(
					"Error At ResourceManager! Resource Path'" + rscPath + "' must have 'group' or 'project' extension !");
		}
	}

	/* path separate */
	private static String[] separatePath(String rscPath) {
		String collectionPath = rscPath.substring(0, rscPath.lastIndexOf(PATH_SEPARATOR));
		String resourceName = rscPath.substring(rscPath.lastIndexOf(PATH_SEPARATOR) + 1);
		return new String[] { collectionPath, resourceName };
	}

	private static String[] separatePath2(String rscPath) {
		// Splits at the last / and the last $. If the last $ comes before the last /, the name
		// substring ends before it starts and throws StringIndexOutOfBoundsException.
		String collectionPath = rscPath.substring(0, rscPath.lastIndexOf(PATH_SEPARATOR));
		String resourceName = rscPath.substring(rscPath.lastIndexOf(PATH_SEPARATOR) + 1, rscPath.lastIndexOf("$"));
		String extension = rscPath.substring(rscPath.lastIndexOf("$") + 1);
		return new String[] { collectionPath, resourceName, extension };
	}

	/* Get DocumentDescriptor Using rscPath */
	private static IDocumentDescriptor getDocumentDescriptor(String rscPath) throws Exception {
		// Resolves a full path through the root collection. A null result and an element that is
		// not a document, such as a collection, each throw with their own message.
		if (mIndex == null) {
			throw new Exception("Repository Is Not Connected! Please Connect Repository First!");
		}
		IRootCollectionDescriptor rootCol = mIndex.getRootCollection();
		Object rscObj = rootCol.getElement(rscPath);
		if (rscObj == null) {
			throw new Exception("Error At ResourceManager! " + rscPath + " Resource Not Found!");
		}
		if (!(rscObj instanceof IDocumentDescriptor)) {
			throw new Exception("Error At ResourceManager! " + rscPath + " Resource Is Not Resource!");
		}
		IDocumentDescriptor docDesc = (IDocumentDescriptor) rscObj;
		return docDesc;
	}

	/**
	 * Same checks as the path variant, but the root collection resolves by id plus extension.
	 */
	private static IDocumentDescriptor getDocumentDescriptor(String rscId, String extension) throws Exception {
		if (mIndex == null) {
			throw new Exception("Repository Is Not Connected! Please Connect Repository First!");
		}
		IRootCollectionDescriptor rootCol = mIndex.getRootCollection();
		Object rscObj = rootCol.getElement(rscId, extension);
		if (rscObj == null) {
			throw new Exception("Error At ResourceManager! " + rscId + " Resource Not Found!");
		}
		if (!(rscObj instanceof IDocumentDescriptor)) {
			throw new Exception("Error At ResourceManager! " + rscId + " Resource Is Not Resource!");
		}
		IDocumentDescriptor docDesc = (IDocumentDescriptor) rscObj;
		return docDesc;
	}

	private static IDocumentDescriptor traverseDocument(IDocumentDescriptor[] children, String rscName)
			throws Exception {
		IDocumentDescriptor docDescToFind = null;
		for (int i = 0; i < children.length; i++) {
			String name = children[i].getName() + "$";
			name += children[i].getExtension();
			if (name.equals(rscName)) {
				docDescToFind = children[i];
				break;
			}
		}
		return docDescToFind;
	}

	private static IDocumentDescriptor traverseCollection(ICollectionDescriptor[] children, String rscName)
			throws Exception {
		IDocumentDescriptor docDescToFind = null;
		for (int i = 0; i < children.length; i++) {
			IDocumentDescriptor[] docDescs = children[i].getDocumentResources();
			/* traverse Document */
			docDescToFind = traverseDocument(docDescs, rscName);
			if (docDescToFind != null) {
				return docDescToFind;
			}
			/* traverse Collection */
			ICollectionDescriptor[] colDescs = children[i].getSubCollections();
			docDescToFind = traverseCollection(colDescs, rscName);
			if (docDescToFind != null) {
				return docDescToFind;
			}
		}
		return docDescToFind;
	}

	/* Create Tree */
	private static void makeTreeNode(String rscType, DefaultMutableTreeNode parentNode,
			ICollectionDescriptor parentCollection, ICollectionDescriptor[] collections) throws Exception {
		// Matching documents of this collection are added first, then one node per subcollection,
		// recursing depth-first, so within each node documents come before collections. A
		// collection node is added even when it holds no matching document.
		IDocumentDescriptor[] childDocs = parentCollection.getDocumentResources();
		if (childDocs != null) {
			for (int j = 0; j < childDocs.length; j++) {
				if (childDocs[j].getExtension().equals(rscType)) {
					DefaultMutableTreeNode docNode = new DefaultMutableTreeNode(childDocs[j]);
					parentNode.add(docNode);
				}
			}
		}
		for (int i = 0; i < collections.length; i++) {
			DefaultMutableTreeNode collectionNode = new DefaultMutableTreeNode(collections[i]);
			parentNode.add(collectionNode);
			ICollectionDescriptor[] colDescs = collections[i].getSubCollections();
			makeTreeNode(rscType, collectionNode, collections[i], colDescs);
		}
	}

	/* get type resouce id list */
	private static Vector getResourceList(String extension) throws Exception {
		// Needs an open session. Walks the repository depth-first from the root and collects the
		// ids of all documents with the extension.
		if (mIndex == null) {
			throw new Exception("Repository Is Not Connected! Please Connect Repository First!");
		}
		Vector vector4RscList = new Vector();
		ICollectionDescriptor colDesc = mIndex.getRootCollection();
		findSameExtension(vector4RscList, colDesc, extension);
		return vector4RscList;
	}

	/**
	 * A null document array or a null subcollection array counts as empty, so the walk ends there
	 * without error.
	 */
	private static void findSameExtension(Vector storage, ICollectionDescriptor colDesc, String extension)
			throws Exception {
		/* get document */
		IDocumentDescriptor[] docDescs = colDesc.getDocumentResources();
		if (docDescs != null) {
			addResourceList(storage, docDescs, extension);
		}
		/* get collection */
		ICollectionDescriptor[] childColDescs = colDesc.getSubCollections();
		if (childColDescs == null) {
			return;
		} else {
			for (int i = 0; i < childColDescs.length; i++) {
				findSameExtension(storage, childColDescs[i], extension);
			}
		}
	}

	/**
	 * Null entries are skipped, and an exception from one descriptor drops only that descriptor.
	 * An id already in the list is not added again, so the first occurrence keeps its place.
	 */
	private static void addResourceList(Vector docList, IDocumentDescriptor[] docDesc, String extension) {
		for (int i = 0; i < docDesc.length; i++) {
			try {
				if (docDesc[i] != null && docDesc[i].getExtension().equals(extension)) {
					String resourceId = docDesc[i].getId();
					if (!docList.contains(resourceId)) {
						docList.add(resourceId);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Expands, in place, each member that names another schema by appending that schema's
	 * children. getSchema(String, String) builds the referenced schema, so it is itself expanded
	 * before its children are taken, unless it is still being expanded further up.
	 */
	private static void makeSubElement(IOIElement parent, String extension) throws Exception {
		Enumeration children = parent.children();
		while (children.hasMoreElements()) {
			AbstractElement child = (AbstractElement) children.nextElement();
			// Inner types are walked into only for the type extension; for any other extension
			// they are left as they are.
			if (child instanceof InnerTypeImpl && extension.equalsIgnoreCase("type")) {
				makeSubElement(child, extension);
				continue;
			} else if (child instanceof MemberImpl) {
				String childTypeName = child.getTypeAttrValue();
				// Only a type attribute that contains / counts as a reference to another schema,
				// e.g. common/Address; a plain name without / is left alone.
				if (null != childTypeName && 0 <= childTypeName.lastIndexOf(PATH_SEPARATOR)) {
					IOIElement childGhost = null;
					try {
						// Any failure to load the referenced schema is swallowed, and the member
						// stays unexpanded.
						childGhost = getSchema(childTypeName, extension);
					} catch (Exception e) {
					}
					if (childGhost == null)
						continue;
					String childGhostNS = childGhost.getNameSpaceAttrValue();
					// A non-empty namespace of the referenced schema is joined to the member's own
					// with a space, e.g. a and b give a b. An empty own value is replaced
					// outright.
					if (childGhostNS != null && childGhostNS.length() > 0) {
						AttributesImpl childAttrs = (AttributesImpl) child.getAttributes();
						String childNS = ((IOIElement) child).getNameSpaceAttrValue();
						if (childNS == null || childNS.length() == 0) {
							childNS = childGhostNS;
						} else {
							childNS += (" " + childGhostNS);
						}
						childAttrs.setValue(childAttrs.getIndex("MemberNameSpace"), childNS);
					}
					Enumeration grandChildren = childGhost.children();
					while (grandChildren.hasMoreElements()) {
						AbstractElement grandChild = (AbstractElement) grandChildren.nextElement();
						// Each child of the referenced schema goes through copyWithChildren before
						// it is appended under the member.
						child.add(AbstractElement.copyWithChildren(grandChild));
					}
				}
			}
		}
	}

	/* IOIProject Info Parser */
	private static Vector parseProjInfo(InputStream contentStream) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser saxParser = spf.newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();
		// Namespace-aware parsing; the two features below are switched off before parse runs.
		xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
		/* do not resolve external entities */
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// The handler collects data during parse, so getInfo is read only after parse returns.
		VersionInfoHandler versionHandler = new VersionInfoHandler();
		xmlReader.setContentHandler(versionHandler);
		xmlReader.parse(new InputSource(contentStream));
		return versionHandler.getInfo();
	}

	/* Cache Manage */
	private static void resetSchemaCache() {
		// Creates the table on first use and afterwards only empties it, so the same Hashtable
		// object stays in the public field.
		if (mSchemaCache == null) {
			mSchemaCache = new Hashtable();
		} else {
			mSchemaCache.clear();
		}
	}

	/**
	 * Same create-or-empty rule as the schema cache.
	 */
	private static void resetObjectCache() {
		if (mObjectCache == null) {
			mObjectCache = new Hashtable();
		} else {
			mObjectCache.clear();
		}
	}

	/* SchemaChooser Manage */
	private static void resetSchemaChooser() {
		// Choosers that exist are reset in place, so instances already handed out by the getters
		// remain valid.
		if (mSchemaChooser != null) {
			mSchemaChooser.reset();
		}
		if (mContentChooser != null) {
			mContentChooser.reset();
		}
		if (mSchemaChooser4Script != null) {
			mSchemaChooser4Script.reset();
		}
	}

	/* get from cache */
	private static IOISchema getSchemaFromCache(String schemaId) {
		// Exact-key lookup that returns null for a missing key or for a non-schema value.
		// mSchemaCache must already exist, which it does after any connect or refresh.
		Object schema = mSchemaCache.get(schemaId);
		if (schema != null && schema instanceof IOISchema) {
			return (IOISchema) schema;
		}
		return null;
	}
}
