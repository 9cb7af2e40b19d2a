/*
 * Writes small old-format registry files into a per-test temporary folder and runs them through
 * AbstractMigrator.getInstance and the concrete migrators. The resulting XML strings are parsed
 * back with DocumentReader or the schema builder, and each field is checked. The migrator returned
 * depends on the files given: projects with their info file, groups with theirs, or a modules file
 * alone. setCollectionPath sets the prefix that appears in rewritten references such as
 * repo.ftpconnections and repo.modules.
 */
package com.quavotia.oneoone.repository.migrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.SchemaBuilderImplement;
import com.quavotia.oneoone.document.model.CommunicationTypeEnum;
import com.quavotia.oneoone.document.model.ConnectionPropertyType;
import com.quavotia.oneoone.document.model.ConnectionType;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.model.GroupType;
import com.quavotia.oneoone.document.model.InterfaceType;
import com.quavotia.oneoone.document.model.ObjectType;
import com.quavotia.oneoone.document.model.OperationType;
import com.quavotia.oneoone.document.model.ProjectType;
import com.quavotia.oneoone.document.xml.DocumentReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Old registry files migrate to the new IOIDocuments.
 */
public class MigratorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the XML as UTF-8 under the rule's folder, so each test gets fresh files that are
	 * removed afterwards.
	 */
	private File file(String name, String xml) throws Exception {
		File f = new File(folder.getRoot(), name);
		Files.write(f.toPath(), xml.getBytes("UTF-8"));
		return f;
	}

	/**
	 * Reads a migrated document and returns the content of its first version: the project, group,
	 * type, interface or connection it holds.
	 */
	private static Object content(String xml) throws Exception {
		DocumentType document = DocumentReader.read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		return document.getVersionList().get(0).getContent().getProjectOrGroupOrType();
	}

	/**
	 * The info file gives project Order its owner ann and version 0. Migrated documents are keyed
	 * by this name, "Order", not by the "Order0" of the projects file.
	 */
	private static final String INFO = "<Projects><Project ProjectName=\"Order\" CurVersion=\"0\">"
			+ "<Version No=\"0\" Owner=\"ann\" Time=\"05 Mar, 2004 14:07:9\" Desc=\"first\"/></Project></Projects>";

	/**
	 * An old workflow FTP reader whose ftpServer property is expected to move into a separate FTP
	 * connection document.
	 */
	private static final String OBJECT = "<Object ObjectID=\"1\" Classname=\"com.quavotia.oneoone.workflow.bridge.ftp.FtpReader\">"
			+ "<Properties><Property Name=\"ftpServer\" Value=\"127.0.0.1\"/><Property Name=\"ftpPassword\" Value=\"pw\"/></Properties>"
			+ "<Variables><Variable Name=\"x\" Value=\"1\"/></Variables></Object>";

	@Test
	public void projectsMigrateToProjectAndConnectionDocuments() throws Exception {
		File projects = file("Projects.xml", "<Projects><Project ProjectName=\"Order0\"><GlobalProperties>"
				+ "<GlobalProperty Name=\"k\" Value=\"v\"/></GlobalProperties>" + OBJECT + "</Project></Projects>");
		File info = file("ProjectInfo.xml", INFO);

		// The info file is passed first here but second for groups, so getInstance must tell the
		// files apart in either order.
		ProjectsMigrator migrator = (ProjectsMigrator) AbstractMigrator.getInstance(info, projects);
		migrator.setCollectionPath("repo");
		migrator.migrate();

		Map docs = migrator.getProjectList();
		assertEquals(1, docs.size());
		DocumentType document = DocumentReader.read(new ByteArrayInputStream(((String) docs.get("Order")).getBytes("UTF-8")));
		assertEquals(ContentTypeEnum.PROJECT, document.getContentType());
		assertEquals("ann", document.getMetaInfo().getAuthor());
		ProjectType project = (ProjectType) document.getVersionList().get(0).getContent().getProjectOrGroupOrType();
		assertEquals("v", project.getGlobalProperties().getGlobalPropertyList().get(0).getValue());
		ObjectType object = project.getObjectList().get(0);
		// The workflow.bridge package becomes bridge, and the FTP reader class becomes FTPReader.
		assertEquals("com.quavotia.oneoone.bridge.ftp.FTPReader", object.getClassname());
		assertEquals("x", object.getVariables().getVariableList().get(0).getName());
		// The first property now references the connection: the collection path, then
		// ftpconnections, then the project name and object ID joined by an underscore, giving
		// repo.ftpconnections.Order0_1.
		assertEquals("repo.ftpconnections.Order0_1", object.getProperties().getPropertyList().get(0).getValue());

		// The connection document is listed under the same Order0_1 key, and its second property
		// holds the server taken from ftpServer.
		ConnectionType ftp = (ConnectionType) content((String) migrator.getFTPDataSourceList().get("Order0_1"));
		assertEquals("FTP", ftp.getConnectionResource());
		ConnectionPropertyType server = ftp.getConnectionProperties().getConnectionPropertyList().get(1);
		assertEquals("Server", server.getName());
		assertEquals("127.0.0.1", server.getValue());
	}

	@Test
	public void bridgeClassNamesAndMarkupCharactersMigrate() throws Exception {
		// The &amp; entity must come out as a plain ampersand after the migrated document is
		// written and read again.
		File projects = file("Projects.xml", "<Projects><Project ProjectName=\"Order0\"><GlobalProperties>"
				+ "<GlobalProperty Name=\"k\" Value=\"orders &amp; invoices\"/></GlobalProperties>"
				+ "<Object ObjectID=\"1\" Classname=\"com.quavotia.oneoone.workflow.bridge.db.DBBridge\"/></Project></Projects>");
		ProjectsMigrator migrator = (ProjectsMigrator) AbstractMigrator.getInstance(file("ProjectInfo.xml", INFO), projects);
		migrator.setCollectionPath("repo");
		migrator.migrate();

		ProjectType project = (ProjectType) content((String) migrator.getProjectList().get("Order"));
		assertEquals("orders & invoices", project.getGlobalProperties().getGlobalPropertyList().get(0).getValue());
		// The DB bridge keeps its class name and only loses the workflow segment of its package.
		assertEquals("com.quavotia.oneoone.bridge.db.DBBridge", project.getObjectList().get(0).getClassname());
	}

	@Test
	public void groupsMigrateToGroupDocuments() throws Exception {
		File groups = file("Groups.xml", "<Projects><Project ProjectName=\"Order0\">" + OBJECT + "</Project></Projects>");
		File info = file("GroupInfo.xml", INFO);

		AbstractMigrator migrator = AbstractMigrator.getInstance(groups, info);
		migrator.migrate();

		String xml = (String) ((GroupsMigrator) migrator).getGroupList().get("Order");
		DocumentType document = DocumentReader.read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals(ContentTypeEnum.GROUP, document.getContentType());
		GroupType group = (GroupType) document.getVersionList().get(0).getContent().getProjectOrGroupOrType();
		assertEquals("1", group.getObject().get(0).getObjectID());
	}

	@Test
	public void modulesMigrateToTypeAndInterfaceDocuments() throws Exception {
		File modules = file("Modules.xml", "<Modules><Module ModuleName=\"shop\">"
				+ "<Type TypeName=\"Customer\"><Member MemberName=\"id\" MemberType=\"int\" MemberLength=\"4\" "
				+ "MemberMinOccurs=\"1\" MemberMaxOccurs=\"1\"/></Type>"
				+ "<Interface InterfaceName=\"CustomerService\" CommunicationType=\"RequestNoReply\">"
				+ "<Operation OperationName=\"find\" TimeOut=\"30\"><Parameter ParameterName=\"in\" "
				+ "ParameterType=\"old.shop.Customer\" Direction=\"in\"/><Parameter ParameterName=\"n\" ParameterType=\"int\" "
				+ "Direction=\"in\"/></Operation></Interface></Module></Modules>");

		// Modules need no info file, so the second argument is null.
		AbstractMigrator migrator = AbstractMigrator.getInstance(modules, null);
		migrator.setCollectionPath("repo");
		migrator.migrate();
		SchemasMigrator schemas = (SchemasMigrator) migrator;
		// The module holds one type and one interface, and the count is expected to be 2.
		assertEquals(2, schemas.getCount());

		String typeXml = (String) schemas.getTypeList().get("Customer");
		// Type documents are read with the schema builder rather than DocumentReader, under the
		// repo/modules/Customer path.
		IOISchema schema = new SchemaBuilderImplement("repo/modules/Customer").parse(new InputSource(new StringReader(typeXml)));
		assertEquals("id", schema.getChildElementAt(0).getName());

		InterfaceType service = (InterfaceType) content((String) schemas.getInterfacesList().get("shop.CustomerService"));
		// RequestNoReply maps to UNICAST_TO_SERVER, and TimeOut becomes the operation's timeout
		// string.
		assertEquals(CommunicationTypeEnum.UNICAST_TO_SERVER, service.getCommunicationType());
		OperationType find = service.getOperationList().get(0);
		assertEquals("30", find.getTimeout());
		// A parameter naming an old module type, old.shop.Customer, is rewritten to
		// repo.modules.shop.Customer, while a built-in type like int is kept as it is.
		assertEquals("repo.modules.shop.Customer", find.getParameterList().get(0).getParameterType());
		assertEquals("int", find.getParameterList().get(1).getParameterType());

		// XgenMigrator reads the same modules file but keys interfaces by plain name rather than
		// module.name.
		XgenMigrator xgen = new XgenMigrator(modules, "repo");
		xgen.migrate();
		assertTrue(((String) xgen.getInterfacesList().get("CustomerService")).contains("ParameterType=\"int\""));
	}

	@Test
	public void malformedModulesFileFailsTheMigration() throws Exception {
		// The modules file stops after its opening tags, so migrate must let the parser's
		// SAXException through.
		SchemasMigrator schemas = new SchemasMigrator(file("Modules.xml", "<Modules><Module ModuleName=\"shop\">"));
		schemas.setCollectionPath("repo");
		try {
			schemas.migrate();
			fail();
		} catch (SAXException e) {
		}
	}

	@Test
	public void ldapVersionMigratesUnderItsOwnName() throws Exception {
		LDAPDataSource ldap = new LDAPDataSource("Order0", "2");
		ldap.setProperty("version", "3");
		// The lowercase version property must come out as the second connection property, named
		// Version, with its value kept.
		ConnectionPropertyType version = ((ConnectionType) content(ldap.getContent())).getConnectionProperties()
				.getConnectionPropertyList().get(1);
		assertEquals("Version", version.getName());
		assertEquals("3", version.getValue());
	}
}
