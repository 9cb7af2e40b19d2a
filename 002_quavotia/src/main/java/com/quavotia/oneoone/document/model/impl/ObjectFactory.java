/*
 * Serves as the JAXB registry for this document model, so JAXB can find a factory method for each
 * content class it builds while unmarshalling. Each create method returns a new instance of one
 * implementation class, including nested holder classes such as SchemaTableTypeImpl.RowImpl.
 * createIOIDocument wraps a DocumentTypeImpl in a JAXBElement named IOIDocument, which declares
 * the root element. The factory holds no per-instance state, so its methods can be called in any
 * order.
 */
package com.quavotia.oneoone.document.model.impl;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * 	This object factory class provides method for creating new Java 
 * 	content objects from this schema.
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _IOIDocument_QNAME = new QName("", "IOIDocument");

	/**
	 * construct
	 */
	public ObjectFactory() {
		// JAXB instantiates a registry class reflectively, which needs this public no-argument
		// constructor.
		super();
	}
	/**
	 * create MatchType
	 */
	public MatchTypeImpl createMatchType(){
		return new MatchTypeImpl();
	}
	/**
	 * create LinkInfoType
	 */
	public LinkInfoTypeImpl createLinkInfoType(){
		return new LinkInfoTypeImpl();
	}
	/**
	 * create EventType
	 */
	public EventTypeImpl createEventType(){
		return new EventTypeImpl();
	}
	/**
	 * create ConnectionType
	 */
	public ConnectionTypeImpl createConnectionType(){
		return new ConnectionTypeImpl();
	}
	/**
	 * create MapType
	 */
	public MapTypeImpl createMapType(){
		return new MapTypeImpl();
	}
	/**
	 * create SchemaTableType
	 */
	public SchemaTableTypeImpl createSchemaTableType(){
		return new SchemaTableTypeImpl();
	}
	/**
	 * create SchemaTableTypeRow
	 */
	public SchemaTableTypeImpl.RowImpl createSchemaTableTypeRow(){
		// Because RowImpl is a static nested class, it can be built here without an enclosing
		// SchemaTableTypeImpl instance.
		return new SchemaTableTypeImpl.RowImpl();
	}
	/**
	 * create ObjectType
	 */
	public ObjectTypeImpl createObjectType(){
		// In the returned ObjectTypeImpl, every field is null. Its primitive getters such as
		// getHeight or getLocX unbox a null wrapper, so they must not be called until the matching
		// setter has run.
		return new ObjectTypeImpl();
	}
	/**
	 * create ProjectType
	 */
	public ProjectTypeImpl createProjectType(){
		return new ProjectTypeImpl();
	}
	/**
	 * create DocumentType
	 */
	public DocumentTypeImpl createDocumentType() {
		return new DocumentTypeImpl();
	}
	/**
	 * create MetaInfoType
	 */
	public MetaInfoTypeImpl createMetaInfoType() {
		return new MetaInfoTypeImpl();
	}
	/**
	 * create VersionType
	 */
	public VersionTypeImpl createVersionType() {
		return new VersionTypeImpl();
	}
	/**
	 * create VersionInfoType
	 */
	public VersionInfoTypeImpl createVersionInfoType() {
		return new VersionInfoTypeImpl();
	}
	/**
	 * create ContentType
	 */
	public ContentTypeImpl createContentType() {
		return new ContentTypeImpl();
	}
	/**
	 * create GroupType
	 */
	public GroupTypeImpl createGroupType() {
		return new GroupTypeImpl();
	}
	/**
	 * create TypeType
	 */
	public TypeTypeImpl createTypeType() {
		return new TypeTypeImpl();
	}
	/**
	 * create MemberType
	 */
	public MemberTypeImpl createMemberType() {
		// Returns a new MemberTypeImpl, which can then be attached to its parent element.
		return new MemberTypeImpl();
	}
	/**
	 * create InnertypeType
	 */
	public InnertypeTypeImpl createInnertypeType() {
		return new InnertypeTypeImpl();
	}
	/**
	 * create InterfaceType
	 */
	public InterfaceTypeImpl createInterfaceType() {
		return new InterfaceTypeImpl();
	}
	/**
	 * create JoinType
	 */
	public JoinTypeImpl createJoinType() {
		return new JoinTypeImpl();
	}
	
	/**
	 * create ScreenMapType
	 */
	public ScreenMapTypeImpl createScreenMapType() {
		return new ScreenMapTypeImpl();
	}
	/**
	 * create ScreenMapMember
	 */
	public ScreenMapMemberTypeImpl createScreenMapMemberType() {
		return new ScreenMapMemberTypeImpl();
	}
	
	/**
	 * create GlobalPropertyType
	 */
	public GlobalPropertyTypeImpl createGlobalPropertyType() {
		return new GlobalPropertyTypeImpl();
	}
	
	/**
	 * create PropertyType
	 */
	public PropertyTypeImpl createPropertyType() {
		return new PropertyTypeImpl();
	}
	/**
	 * create VariableType
	 */
	public VariableTypeImpl createVariableType() {
		return new VariableTypeImpl();
	}
	/**
	 * create LeadType
	 */
	public LeadTypeImpl createLeadType() {
		return new LeadTypeImpl();
	}
	/**
	 * create ParameterType
	 */
	public ParameterTypeImpl createParameterType() {
		return new ParameterTypeImpl();
	}
	/**
	 * create OperationType
	 */
	public OperationTypeImpl createOperationType() {
		// The OperationTypeImpl constructor already creates an empty parameter list, so
		// isSetParameterList is false until a parameter is added.
		return new OperationTypeImpl();
	}
	/**
	 * create FunctionType
	 */
	public FunctionTypeImpl createFunctionType() {
		return new FunctionTypeImpl();
	}
	/**
	 * create LinkType
	 */
	public LinkTypeImpl createLinkType() {
		return new LinkTypeImpl();
	}
	/**
	 * create ArgumentType
	 */
	public ArgumentTypeImpl createArgumentType() {
		// Returns a new ArgumentTypeImpl, which can then be filled in and attached to its parent
		// element.
		return new ArgumentTypeImpl();
	}
	/**
	 * create ConnectionPropertyType
	 */
	public ConnectionPropertyTypeImpl createConnectionPropertyType() {
		return new ConnectionPropertyTypeImpl();
	}
	/**
	 * create JoinInfoType
	 */
	public JoinInfoTypeImpl createJoinInfoType() {
		return new JoinInfoTypeImpl();
	}
	/**
	 * create JoinLinkType
	 */
	public JoinLinkTypeImpl createJoinLinkType() {
		return new JoinLinkTypeImpl();
	}
	/**
	 * create MatchTypeJoinInfos
	 */
	public MatchTypeImpl.JoinInfosImpl createMatchTypeJoinInfos() {
		return new MatchTypeImpl.JoinInfosImpl();
	}
	/**
	 * create MatchTypeJoinLinks
	 */
	public MatchTypeImpl.JoinLinksImpl createMatchTypeJoinLinks() {
		return new MatchTypeImpl.JoinLinksImpl();
	}
	/**
	 * create  LinkInfoTypeFunctions
	 */
	public LinkInfoTypeImpl.FunctionsImpl createLinkInfoTypeFunctions() {
		return new LinkInfoTypeImpl.FunctionsImpl();
	}
	/**
	 * create LinkInfoTypeLinks
	 */
	public LinkInfoTypeImpl.LinksImpl createLinkInfoTypeLinks() {
		return new LinkInfoTypeImpl.LinksImpl();
	}
	/**
	 * create EventTypeTarget
	 */
	public EventTypeImpl.TargetImpl createEventTypeTarget() {
		return new EventTypeImpl.TargetImpl();
	}
	/**
	 * create ConnectionTypeConnectionProperties
	 */
	public ConnectionTypeImpl.ConnectionPropertiesImpl createConnectionTypeConnectionProperties() {
		return new ConnectionTypeImpl.ConnectionPropertiesImpl();
	}
	/**
	 * create MapTypeData
	 */
	public MapTypeImpl.DataImpl createMapTypeData() {
		return new MapTypeImpl.DataImpl();
	}
	/**
	 * create SchemaTableTypeRowData
	 */
	public SchemaTableTypeImpl.RowImpl.DataImpl createSchemaTableTypeRowData() {
		return new SchemaTableTypeImpl.RowImpl.DataImpl();
	}
	/**
	 * create ObjectTypeProperties
	 */
	public ObjectTypeImpl.PropertiesImpl createObjectTypeProperties() {
		// PropertiesImpl starts with an empty Vector, so getPropertyList can be appended to at
		// once. isSetPropertyList stays false while the list is empty.
		return new ObjectTypeImpl.PropertiesImpl();
	}
	/**
	 * create ObjectTypeVariables
	 */
	public ObjectTypeImpl.VariablesImpl createObjectTypeVariables() {
		// VariablesImpl follows the same rule. Its list is non-null from construction, but it only
		// counts as set once it holds at least one VariableType.
		return new ObjectTypeImpl.VariablesImpl();
	}
	/**
	 * create ObjectTypeEvents
	 */
	public ObjectTypeImpl.EventsImpl createObjectTypeEvents() {
		// EventsImpl's event list starts empty. Items added through getEventList are the children
		// that JAXB writes as Event elements.
		return new ObjectTypeImpl.EventsImpl();
	}
	/**
	 * create ObjectTypeLeads
	 */
	public ObjectTypeImpl.LeadsImpl createObjectTypeLeads() {
		// LeadsImpl starts with an empty Vector of LeadType. If unsetLeadList was called, the next
		// getLeadList call creates a fresh one.
		return new ObjectTypeImpl.LeadsImpl();
	}
	/**
	 * create ProjectTypeGlobalProperties
	 */
	public ProjectTypeImpl.GlobalPropertiesImpl createProjectTypeGlobalProperties() {
		return new ProjectTypeImpl.GlobalPropertiesImpl();
	}
	
	/**
	 * create IOIDocument
	 */
	@XmlElementDecl(namespace = "", name = "IOIDocument")
	public JAXBElement<DocumentTypeImpl> createIOIDocument(
			DocumentTypeImpl value) {
		// The null scope makes IOIDocument a global element rather than one bound to an enclosing
		// class. For example, marshalling createIOIDocument(doc) writes a root element named
		// IOIDocument with no namespace, whose content is doc as a DocumentTypeImpl.
		return new JAXBElement<DocumentTypeImpl>(
				_IOIDocument_QNAME, 
				DocumentTypeImpl.class, 
				null, 
				value);
	}
}
