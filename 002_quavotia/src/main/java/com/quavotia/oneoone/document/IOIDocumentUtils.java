/*
 * Static helpers that build new model documents and format values for XML output.
 * createIOIDocument assembles metadata and one version numbered 0, whose content is an empty
 * object of the requested kind chosen by createContent. The mockup methods are shortcuts over it
 * that turn JAXB failures into DocumentException. Every model object comes from one shared
 * ObjectFactory. The remaining helpers pick the highest-numbered version from a list, read the
 * constants of ContentTypeEnum by reflection, write a Calendar as xsd:dateTime text, replace
 * non-ASCII characters with numeric references, and pretty-print a DOM element with the JDK's
 * internal Xerces serializer.
 */
package com.quavotia.oneoone.document;

import com.quavotia.oneoone.document.model.CommunicationTypeEnum;
import com.quavotia.oneoone.document.model.ConnectionType;
import com.quavotia.oneoone.document.model.ContentType;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.model.GroupType;
import com.quavotia.oneoone.document.model.InterfaceType;
import com.quavotia.oneoone.document.model.JoinType;
import com.quavotia.oneoone.document.model.MapType;
import com.quavotia.oneoone.document.model.MetaInfoType;
import com.quavotia.oneoone.document.model.ObjectFactory;
import com.quavotia.oneoone.document.model.ObjectType;
import com.quavotia.oneoone.document.model.ProjectType;
import com.quavotia.oneoone.document.model.SchemaTableType;
import com.quavotia.oneoone.document.model.ScreenMapType;
import com.quavotia.oneoone.document.model.TypeType;
import com.quavotia.oneoone.document.model.VersionInfoType;
import com.quavotia.oneoone.document.model.VersionType;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.w3c.dom.Element;

public class IOIDocumentUtils {

    /**
     * One factory instance is shared by every create method in this class.
     */
    private static ObjectFactory objectFactory = new ObjectFactory();

    /**
     * Each mockup method passes a fixed name equal to the lowercase kind. It wraps a JAXBException
     * in a DocumentException with an empty message and the original cause; a DocumentException
     * from createContent passes through unchanged.
     */
    public static DocumentType createProjectMockup() throws DocumentException {
        DocumentType document = null;
        try {
            document = createIOIDocument(ContentTypeEnum.PROJECT, "project");
        } catch (JAXBException e) {
            throw new DocumentException(DocumentException.EX_MOCKUP_ERROR, "", e);
        }
        return document;
    }

    public static DocumentType createTypeMockup() throws DocumentException {
        DocumentType document = null;
        try {
            document = createIOIDocument(ContentTypeEnum.TYPE, "type");
        } catch (JAXBException e) {
            throw new DocumentException(DocumentException.EX_MOCKUP_ERROR, "", e);
        }
        return document;
    }

    public static DocumentType createConnectionMockup() throws DocumentException {
        DocumentType document = null;
        try {
            document = createIOIDocument(ContentTypeEnum.CONNECTION, "connection");
        } catch (JAXBException e) {
            throw new DocumentException(DocumentException.EX_MOCKUP_ERROR, "", e);
        }
        return document;
    }

    public static DocumentType createJoinMockup() throws DocumentException {
        DocumentType document = null;
        try {
            document = createIOIDocument(ContentTypeEnum.JOIN, "join");
        } catch (JAXBException e) {
            throw new DocumentException(DocumentException.EX_MOCKUP_ERROR, "", e);
        }
        return document;
    }

    public static DocumentType createScreenMapMockup() throws DocumentException {
        DocumentType document = null;
        try {
            document = createIOIDocument(ContentTypeEnum.SCREENMAP, "screenmap");
        } catch (JAXBException e) {
            throw new DocumentException(DocumentException.EX_MOCKUP_ERROR, "", e);
        }
        return document;
    }

    public static DocumentType createIOIDocument(ContentTypeEnum typeEnum, String name)
            throws DocumentException, JAXBException {
        // The history flag is derived from the kind: true only for PROJECT and GROUP.
        return createIOIDocument(typeEnum, name, getUseHistoryByType(typeEnum));
    }

    public static DocumentType createIOIDocument(ContentTypeEnum typeEnum, String name,
            boolean useHistory) throws DocumentException, JAXBException {
        // The author and editor both come from the user.name system property, with a fixed
        // fallback name when it is absent.
        String user = System.getProperty("user.name");

        if (user == null) {
            user = "acme";
        }
        // The same Calendar instance, taken at creation time, is given to both the meta info and
        // the version info.
        Calendar calendar = Calendar.getInstance();

        DocumentType document = objectFactory.createDocumentType();
        // A last version number of 0 matches the single version created below, which is also
        // numbered 0.
        MetaInfoType metaInfo = createMetaInfo(user, calendar, 0, "");

        document.setName(name);
        document.setContentType(typeEnum);
        document.setUseHistory(useHistory);
        document.setMetaInfo(metaInfo);

        List versionList = document.getVersionList();
        // A new document starts with exactly one version, holding empty content of the requested
        // kind.
        versionList.add(createVersion(typeEnum, user, calendar, ""));

        return document;
    }

    public static MetaInfoType createMetaInfo(String author, Calendar calendar, int versionNumber,
            String desc) throws JAXBException {
        MetaInfoType metaInfo = objectFactory.createMetaInfoType();

        metaInfo.setAuthor(author);
        metaInfo.setDate(calendar);
        metaInfo.setLastVersionNumber(versionNumber);
        metaInfo.setDescription(desc);

        return metaInfo;
    }

    /**
     * Every version built here gets number 0 and the project schema version string, whatever the
     * content kind.
     */
    public static VersionType createVersion(ContentTypeEnum typeEnum, String editor,
            Calendar calendar, String desc) throws DocumentException, JAXBException {
        VersionType version = objectFactory.createVersionType();
        VersionInfoType versionInfo = createVersionInfo(editor, calendar, desc);
        ContentType content = createContent(typeEnum);

        version.setVersionInfo(versionInfo);
        version.setVersionNumber(0);
        version.setContentSchemaVersion(Constants.PROJECT_SCHEMA_VERSION);
        version.setContent(content);

        return version;
    }

    public static VersionInfoType createVersionInfo(String editor, Calendar calendar, String desc)
            throws JAXBException {
        VersionInfoType versionInfo = objectFactory.createVersionInfoType();

        versionInfo.setEditor(editor);
        versionInfo.setDate(calendar);
        versionInfo.setDescription(desc);
        return versionInfo;
    }

    /**
     * Picks the empty content object by comparing typeEnum with each supported constant. A kind
     * not listed raises EX_MOCKUP_ERROR, and a null typeEnum reaches the else branch, where
     * typeEnum.value() throws NullPointerException. A JAXBException is rethrown as a
     * DocumentException whose message names the kind.
     */
    public static ContentType createContent(ContentTypeEnum typeEnum) throws DocumentException {
        try {
            ContentType content = objectFactory.createContentType();
            if (typeEnum == ContentTypeEnum.TYPE) {
                content.setProjectOrGroupOrType(createType());

            } else if (typeEnum == ContentTypeEnum.PROJECT) {
                content.setProjectOrGroupOrType(createProject());

            } else if (typeEnum == ContentTypeEnum.CONNECTION) {
                content.setProjectOrGroupOrType(createConnection());

            } else if (typeEnum == ContentTypeEnum.JOIN) {
                content.setProjectOrGroupOrType(createJoin());

            } else if (typeEnum == ContentTypeEnum.INTERFACE) {
                content.setProjectOrGroupOrType(createInterface());

            } else if (typeEnum == ContentTypeEnum.GROUP) {
                content.setProjectOrGroupOrType(createGroup());

            } else if (typeEnum == ContentTypeEnum.SCREENMAP) {
                content.setProjectOrGroupOrType(createScreenMap());

            } else
                throw new DocumentException(DocumentException.EX_MOCKUP_ERROR, "no implementation for "
                        + typeEnum.value() + " mockup.");

            return content;
        } catch (JAXBException e) {
            throw new DocumentException(DocumentException.EX_MOCKUP_ERROR, "creation error of " + typeEnum.value()
                    + ".");
        }
    }

    /**
     * A new project carries an empty global properties element rather than none.
     */
    public static ProjectType createProject() throws JAXBException {
        ProjectType project = objectFactory.createProjectType();
        ProjectType.GlobalProperties globalProperties = objectFactory
                .createProjectTypeGlobalProperties();

        project.setGlobalProperties(globalProperties);
        return project;
    }

    public static GroupType createGroup() throws JAXBException {
        GroupType group = objectFactory.createGroupType();
        return group;
    }

    /**
     * Fills every child section with an empty element and sets the fixed ID "test"; createContent
     * does not call it.
     */
    public static ObjectType createObject() throws JAXBException {
        ObjectType object = objectFactory.createObjectType();
        object.setObjectID("test");
        ObjectType.Properties properties = objectFactory.createObjectTypeProperties();
        object.setProperties(properties);
        ObjectType.Variables variables = objectFactory.createObjectTypeVariables();
        object.setVariables(variables);
        ObjectType.Events events = objectFactory.createObjectTypeEvents();
        object.setEvents(events);
        ObjectType.Leads leads = objectFactory.createObjectTypeLeads();
        object.setLeads(leads);
        SchemaTableType inbound = objectFactory.createSchemaTableType();
        object.setInboundSchemaTable(inbound);
        SchemaTableType outbound = objectFactory.createSchemaTableType();
        object.setOutboundSchemaTable(outbound);
        MapType map = objectFactory.createMapType();
        object.setMap(map);

        return object;
    }

    public static TypeType createType() throws JAXBException {
        TypeType type = objectFactory.createTypeType();
        return type;
    }

    /**
     * Starts with an empty resource string and an empty properties element.
     */
    public static ConnectionType createConnection() throws JAXBException {
        ConnectionType connection = objectFactory.createConnectionType();
        connection.setConnectionResource("");
        connection.setConnectionProperties(objectFactory
                .createConnectionTypeConnectionProperties());

        return connection;
    }

    public static InterfaceType createInterface() throws JAXBException {
        InterfaceType _interface = objectFactory.createInterfaceType();
        // New interfaces default to the REQUEST_REPLY communication type.
        _interface.setCommunicationType(CommunicationTypeEnum.REQUEST_REPLY);
        return _interface;
    }

    public static JoinType createJoin() throws JAXBException {
        JoinType join = objectFactory.createJoinType();
        join.setSchema("");
        join.setSource("");

        return join;
    }

    /**
     * New screen maps default to a 24-row by 80-column grid with the terminal type string shown.
     */
    public static ScreenMapType createScreenMap() throws JAXBException {
        ScreenMapType screenMap = objectFactory.createScreenMapType();
        screenMap.setTerminalType("IBM3270");
        screenMap.setMaxRow(24);
        screenMap.setMaxColumn(80);

        return screenMap;
    }

    public static boolean getUseHistoryByType(ContentTypeEnum typeEnum) {
        if (typeEnum == ContentTypeEnum.PROJECT || typeEnum == ContentTypeEnum.GROUP)
            return true;
        else
            return false;
    }

    public static void increaseVersionNumber(DocumentType document) throws DocumentException {
        MetaInfoType metaInfo = document.getMetaInfo();

        int version = metaInfo.getLastVersionNumber() + 1;

        metaInfo.setLastVersionNumber(version);

        throw new DocumentException("Not yet implemented.");
    }

    /**
     * Counts the String fields declared on ContentTypeEnum whose names begin with an underscore.
     * For example, two such fields, _A and _B, give 2; fields of other types, or names without the
     * prefix, are ignored.
     */
    public static int getContentTypeSize() {
        Field fields[];
        Field field;
        int size = 0;

        fields = ContentTypeEnum.class.getDeclaredFields();
        for (int i = 0, n = fields.length; i < n; i++) {
            field = fields[i];
            if (field.getName().startsWith("_") && field.getType() == String.class) {
                size++;
            }
        }

        return size;
    }

    /**
     * Collects the static fields whose type is ContentTypeEnum itself, in the order
     * getDeclaredFields returns them, which reflection does not guarantee. A field that cannot be
     * read is skipped silently.
     */
    public static ContentTypeEnum[] getContentTypeEnumList() {
        List typeList = new ArrayList();
        Field fields[] = ContentTypeEnum.class.getDeclaredFields();

        for (int i = 0, size = fields.length; i < size; i++) {
            Field field = fields[i];

            if (field.getType() == ContentTypeEnum.class
                && Modifier.isStatic(field.getModifiers())) {
                try {
                    typeList.add(field.get(null));
                } catch (Exception e) {
                }
            }
        }

        return (ContentTypeEnum[]) typeList.toArray(new ContentTypeEnum[typeList.size()]);
    }

    /**
     * Serialize GregorianCalendar as xsd:dateTime.
     */
    public static String serializeCalendar(Calendar cal) {
        StringBuffer result = new StringBuffer();
        int fieldValue;
        fieldValue = cal.get(Calendar.YEAR);
        result.append(formatYear(fieldValue));
        result.append('-');
        fieldValue = cal.get(Calendar.MONTH) + 1;
        result.append(formatTwoDigits(fieldValue));
        result.append('-');
        fieldValue = cal.get(Calendar.DAY_OF_MONTH);
        result.append(formatTwoDigits(fieldValue));
        result.append('T');
        fieldValue = cal.get(Calendar.HOUR_OF_DAY);
        result.append(formatTwoDigits(fieldValue));
        result.append(':');
        fieldValue = cal.get(Calendar.MINUTE);
        result.append(formatTwoDigits(fieldValue));
        result.append(':');
        fieldValue = cal.get(Calendar.SECOND);
        result.append(formatTwoDigits(fieldValue));
        if (cal.isSet(Calendar.MILLISECOND)) {
            fieldValue = cal.get(Calendar.MILLISECOND);
            String ms = Integer.toString(fieldValue);
            while (ms.length() < 3) {
                ms = '0' + ms;
            }
            result.append('.');
            result.append(ms);
        }
        result.append(formatTimeZone(cal));

        return result.toString();
    }

    /**
     * Years of 0 or less are written as 1 - year with a leading minus, so 0 becomes "-0001" and -5
     * becomes "-0006". Positive years are padded to four digits (123 becomes "0123"); longer years
     * are left as they are.
     */
    protected static String formatYear(int year) {
        String s;
        if (year <= 0) {
            s = Integer.toString(1 - year);
        } else {
            s = Integer.toString(year);
        }
        while (s.length() < 4) {
            s = '0' + s;
        }
        if (year <= 0) {
            s = '-' + s;
        }
        return s;
    }

    /**
     * Pads only values below 10, so 5 becomes "05"; values of 100 or more come out with three
     * digits.
     */
    protected static String formatTwoDigits(int n) {
        if (n < 10) {
            return '0' + Integer.toString(n);
        } else {
            return Integer.toString(n);
        }
    }

    protected static String formatTimeZone(Calendar cal) {
        int offset;
        StringBuffer result = new StringBuffer();
        // Without a time zone the timestamp gets no offset suffix at all.
        if (cal.getTimeZone() == null) {
            return "";
        }
        // The zone and daylight saving offsets are added, so the suffix is the offset in effect at
        // this date. Example:
        // 19800000 ms is 330 minutes, written "+05:30"; -18000000 ms is written "-05:00".
        offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        if (offset >= 0) {
            result.append('+');
        } else {
            result.append('-');
            offset = offset * -1;
        }
        // Integer division turns milliseconds into whole minutes, dropping any leftover seconds of
        // the offset before the split into hours and minutes.
        offset = offset / 60000;
        result.append(formatTwoDigits(offset / 60));
        result.append(':');
        result.append(formatTwoDigits(offset % 60));
        return result.toString();
    }

    public static String convertToUTF8(String str) {
        StringBuffer sb = new StringBuffer();
        // An empty string is returned as it is; a null string throws NullPointerException from
        // length().
        if( str.length() == 0 ) return str;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            // Each character above 127, a surrogate pair counted as one, becomes a decimal
            // character reference: 233 becomes "&#233;".
            // Lower chars are copied unchanged.
            if ( ch > 127 ) {
                int cp = str.codePointAt(i);
                sb.append("&#");
                sb.append(Integer.toString(cp));
                sb.append(';');
                // Skips the low surrogate once the pair has been written as one code point. For
                // example, U+1F600 (128512) spans two chars, so charCount is 2 and i moves past
                // both.
                i += Character.charCount(cp) - 1;
            }
            else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
    
    /**
     * Writes the element with 4-space indenting and a 120-character line width, keeping empty
     * attributes. The caller's encoding name is passed to the output format.
     */
    public static void serializeXML(Writer writer, Element element, String encoding)
    	throws IOException {
        OutputFormat of = new OutputFormat();
        of.setIndenting(true);
        of.setIndent(4);
        of.setLineWidth(120);
        of.setPreserveEmptyAttributes(true);
        of.setEncoding(encoding);

        XMLSerializer serializer = new XMLSerializer(writer, of);
        serializer.serialize(element);
    }

    /**
     * Returns the version with the highest number, or null for an empty list. Because only a
     * strictly greater number replaces the current pick, ties keep the earliest: numbers [0, 2, 1,
     * 2] return the element at index 1. The loop starts at index 0, which compares the first
     * element with itself and changes nothing.
     */
    public static VersionType findLastVersion(List versionList) {
        int size = versionList.size();
        if( size < 1 ) return null;
        VersionType lastVersion = (VersionType)versionList.get(0);

        int lastVersionNumber = lastVersion.getVersionNumber();
        for (int i = 0; i < size; i++) {
            VersionType version = (VersionType)versionList.get(i);
            if (version.getVersionNumber() > lastVersionNumber) {
                lastVersion = version;
                lastVersionNumber = version.getVersionNumber();
            }
        }

        return lastVersion;
    }
}
