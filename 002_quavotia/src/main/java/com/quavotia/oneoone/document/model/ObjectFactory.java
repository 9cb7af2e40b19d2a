/*
 * A JAXB registry that builds the document model. Each create method returns a new instance of the
 * matching concrete class from the impl package, typed as its interface, so callers and JAXB
 * unmarshalling work only against the interfaces. Nested wrapper types such as
 * MatchType.JoinInfos, ObjectType.Properties or SchemaTableType.Row.Data have their own create
 * methods and become part of a tree only when passed to the parent's setter. createIOIDocument
 * wraps a DocumentType as the root element IOIDocument, which is what a marshaller needs to write
 * a whole document.
 */
package com.quavotia.oneoone.document.model;

import com.quavotia.oneoone.document.model.impl.ArgumentTypeImpl;
import com.quavotia.oneoone.document.model.impl.ConnectionPropertyTypeImpl;
import com.quavotia.oneoone.document.model.impl.ConnectionTypeImpl;
import com.quavotia.oneoone.document.model.impl.ContentTypeImpl;
import com.quavotia.oneoone.document.model.impl.DocumentTypeImpl;
import com.quavotia.oneoone.document.model.impl.EventTypeImpl;
import com.quavotia.oneoone.document.model.impl.FunctionTypeImpl;
import com.quavotia.oneoone.document.model.impl.GlobalPropertyTypeImpl;
import com.quavotia.oneoone.document.model.impl.GroupTypeImpl;
import com.quavotia.oneoone.document.model.impl.InnertypeTypeImpl;
import com.quavotia.oneoone.document.model.impl.InterfaceTypeImpl;
import com.quavotia.oneoone.document.model.impl.JoinInfoTypeImpl;
import com.quavotia.oneoone.document.model.impl.JoinLinkTypeImpl;
import com.quavotia.oneoone.document.model.impl.JoinTypeImpl;
import com.quavotia.oneoone.document.model.impl.LeadTypeImpl;
import com.quavotia.oneoone.document.model.impl.LinkInfoTypeImpl;
import com.quavotia.oneoone.document.model.impl.LinkTypeImpl;
import com.quavotia.oneoone.document.model.impl.MapTypeImpl;
import com.quavotia.oneoone.document.model.impl.MatchTypeImpl;
import com.quavotia.oneoone.document.model.impl.MemberTypeImpl;
import com.quavotia.oneoone.document.model.impl.MetaInfoTypeImpl;
import com.quavotia.oneoone.document.model.impl.ObjectTypeImpl;
import com.quavotia.oneoone.document.model.impl.OperationTypeImpl;
import com.quavotia.oneoone.document.model.impl.ParameterTypeImpl;
import com.quavotia.oneoone.document.model.impl.ProjectTypeImpl;
import com.quavotia.oneoone.document.model.impl.PropertyTypeImpl;
import com.quavotia.oneoone.document.model.impl.SchemaTableTypeImpl;
import com.quavotia.oneoone.document.model.impl.ScreenMapMemberTypeImpl;
import com.quavotia.oneoone.document.model.impl.ScreenMapTypeImpl;
import com.quavotia.oneoone.document.model.impl.TypeTypeImpl;
import com.quavotia.oneoone.document.model.impl.VariableTypeImpl;
import com.quavotia.oneoone.document.model.impl.VersionInfoTypeImpl;
import com.quavotia.oneoone.document.model.impl.VersionTypeImpl;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
    private final static Void _useJAXBProperties = null;
    private final static javax.xml.namespace.QName _IOIDocument_QNAME = new javax.xml.namespace.QName("", "IOIDocument");

    /**
     * The registry holds no instance state, so every instance behaves the same way.
     */
    public ObjectFactory() {
    }

    /**
     * Each creator allocates a new object with no caching, so two calls give two distinct
     * instances that share nothing.
     */
    public MatchType createMatchType() {
        return new MatchTypeImpl();
    }

    public LinkInfoType createLinkInfoType() {
        return new LinkInfoTypeImpl();
    }

    public EventType createEventType() {
        return new EventTypeImpl();
    }

    public ConnectionType createConnectionType() {
        return new ConnectionTypeImpl();
    }

    public MapType createMapType() {
        return new MapTypeImpl();
    }

    public SchemaTableType createSchemaTableType() {
        return new SchemaTableTypeImpl();
    }

    /**
     * RowImpl is a static nested class of SchemaTableTypeImpl, so a row is created on its own and
     * belongs to no SchemaTableType instance until a caller adds it.
     */
    public SchemaTableType.Row createSchemaTableTypeRow() {
        return new SchemaTableTypeImpl.RowImpl();
    }

    public ObjectType createObjectType() {
        return new ObjectTypeImpl();
    }

    public ProjectType createProjectType() {
        return new ProjectTypeImpl();
    }

    public DocumentType createDocumentType() {
        return new DocumentTypeImpl();
    }

    public MetaInfoType createMetaInfoType() {
        return new MetaInfoTypeImpl();
    }

    public VersionType createVersionType() {
        return new VersionTypeImpl();
    }

    public VersionInfoType createVersionInfoType() {
        return new VersionInfoTypeImpl();
    }

    public ContentType createContentType() {
        return new ContentTypeImpl();
    }

    public GroupType createGroupType() {
        return new GroupTypeImpl();
    }

    public TypeType createTypeType() {
        return new TypeTypeImpl();
    }

    public MemberType createMemberType() {
        return new MemberTypeImpl();
    }

    public InnertypeType createInnertypeType() {
        return new InnertypeTypeImpl();
    }

    public InterfaceType createInterfaceType() {
        return new InterfaceTypeImpl();
    }

    public JoinType createJoinType() {
        return new JoinTypeImpl();
    }

    public ScreenMapType createScreenMapType() {
        return new ScreenMapTypeImpl();
    }

    public ScreenMapMemberType createScreenMapMemberType() {
        return new ScreenMapMemberTypeImpl();
    }

    public GlobalPropertyType createGlobalPropertyType() {
        return new GlobalPropertyTypeImpl();
    }

    public PropertyType createPropertyType() {
        return new PropertyTypeImpl();
    }

    public VariableType createVariableType() {
        return new VariableTypeImpl();
    }

    public LeadType createLeadType() {
        return new LeadTypeImpl();
    }

    public ParameterType createParameterType() {
        return new ParameterTypeImpl();
    }

    public OperationType createOperationType() {
        return new OperationTypeImpl();
    }

    public FunctionType createFunctionType() {
        return new FunctionTypeImpl();
    }

    public LinkType createLinkType() {
        return new LinkTypeImpl();
    }

    public ArgumentType createArgumentType() {
        return new ArgumentTypeImpl();
    }

    public ConnectionPropertyType createConnectionPropertyType() {
        return new ConnectionPropertyTypeImpl();
    }

    public JoinInfoType createJoinInfoType() {
        return new JoinInfoTypeImpl();
    }

    public JoinLinkType createJoinLinkType() {
        return new JoinLinkTypeImpl();
    }

    /**
     * The two MatchType wrappers start without lists; the caller fills them and passes them to
     * setJoinInfos and setJoinLinks.
     */
    public MatchType.JoinInfos createMatchTypeJoinInfos() {
        return new MatchTypeImpl.JoinInfosImpl();
    }

    public MatchType.JoinLinks createMatchTypeJoinLinks() {
        return new MatchTypeImpl.JoinLinksImpl();
    }

    /**
     * Wrapper creators for LinkInfoType; the Functions and Links instances they return reach a
     * LinkInfoType only through setFunctions and setLinks.
     */
    public LinkInfoType.Functions createLinkInfoTypeFunctions() {
        return new LinkInfoTypeImpl.FunctionsImpl();
    }

    public LinkInfoType.Links createLinkInfoTypeLinks() {
        return new LinkInfoTypeImpl.LinksImpl();
    }

    public EventType.Target createEventTypeTarget() {
        return new EventTypeImpl.TargetImpl();
    }

    /**
     * Returns the empty property-list wrapper for ConnectionType, which reaches a connection
     * through setConnectionProperties.
     */
    public ConnectionType.ConnectionProperties createConnectionTypeConnectionProperties() {
        return new ConnectionTypeImpl.ConnectionPropertiesImpl();
    }

    public MapType.Data createMapTypeData() {
        return new MapTypeImpl.DataImpl();
    }

    /**
     * The data wrapper is nested two levels deep, in SchemaTableTypeImpl.RowImpl, and is created
     * independently of any row.
     */
    public SchemaTableType.Row.Data createSchemaTableTypeRowData() {
        return new SchemaTableTypeImpl.RowImpl.DataImpl();
    }

    /**
     * ObjectType has four separate wrapper creators (Properties, Variables, Events and Leads),
     * each returning a new, unattached instance.
     */
    public ObjectType.Properties createObjectTypeProperties() {
        return new ObjectTypeImpl.PropertiesImpl();
    }

    public ObjectType.Variables createObjectTypeVariables() {
        return new ObjectTypeImpl.VariablesImpl();
    }

    public ObjectType.Events createObjectTypeEvents() {
        return new ObjectTypeImpl.EventsImpl();
    }

    public ObjectType.Leads createObjectTypeLeads() {
        return new ObjectTypeImpl.LeadsImpl();
    }

    /**
     * Wrapper for project-level global properties, handed to the project through its setter.
     */
    public ProjectType.GlobalProperties createProjectTypeGlobalProperties() {
        return new ProjectTypeImpl.GlobalPropertiesImpl();
    }

    /**
     * Declares IOIDocument as a global element in the empty namespace with DocumentType as its
     * content, so JAXB can marshal and unmarshal the document root through this method.
     */
    @XmlElementDecl(
            namespace = "",
            name = "IOIDocument"
    )
    @SuppressWarnings("unchecked")
    public JAXBElement<DocumentType> createIOIDocument(DocumentType value) {
        // DocumentTypeImpl.class is a Class<DocumentTypeImpl>, so the raw cast is needed to pass
        // it as Class<DocumentType>; the unchecked warning this raises is what the annotation
        // suppresses. A null scope marks a global element. The cast on value throws
        // ClassCastException for any DocumentType that is not a DocumentTypeImpl.
        return new JAXBElement<DocumentType>(_IOIDocument_QNAME, ((Class) DocumentTypeImpl.class), null, (DocumentTypeImpl) value);
    }

}
