package com.quavotia.oneoone.workflow.serialize;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.framework.loader.SimpleClassLoader;
import com.quavotia.oneoone.mapperx.generator.MapParser;
import com.quavotia.oneoone.workflow.FlowControl;
import com.quavotia.oneoone.workflow.Lead;
import com.quavotia.oneoone.workflow.MapHolder;
import com.quavotia.oneoone.workflow.Path;
import com.quavotia.oneoone.workflow.SchemaTableHolder;
import com.quavotia.oneoone.workflow.SchemaTableModel;
import com.quavotia.oneoone.workflow.UseScript;
import com.quavotia.oneoone.workflow.VariableHolder;
import com.quavotia.oneoone.workflow.designer.BeanInformation;

import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Instantiate Bean
 */
public class InstantiateBean {
	private static Logger logger = LogManager.getLogger(InstantiateBean.class);
/**
 * @param classname	The name of the Bean class for instantiating
 * @return Object	The instantiated object of which class name is classname.
 */
public static Object getInstance(String classname) {

	// Returns null, after logging, if instantiation fails in any way, so callers must check for
	// it.
	Object obj = null;
	try {
  		obj = Beans.instantiate(SimpleClassLoader.ourLoader, classname);
	} 
	catch(Exception ex) {
		logger.error(ex);
		return null;
	}
	return obj;
}
/**
 * Maps the eight primitive type names to wrapper class names; any other name comes back unchanged.
 */
private static String convertPrimToObj(String p) {
	if (p.equals("byte")) return "java.lang.Byte";
	else if (p.equals("short")) return "java.lang.Short";
	else if (p.equals("int")) return "java.lang.Integer";
	else if (p.equals("long")) return "java.lang.Long";
	else if (p.equals("float")) return "java.lang.Float";
	else if (p.equals("double")) return "java.lang.Double";
	else if (p.equals("char")) return "java.lang.Character";
	else if (p.equals("boolean")) return "java.lang.Boolean";
	else 
	return p;
}
/**
 * @param bean			The target bean
 * @param eventInfoes	Vector	Vector for EventInfo( Name of the Events and Name of the Listener )
 * @param beanTable		Hashtable	The table of beans, Key = bean name and Value = instantiated bean
 */
public static void setEventListener(Object bean, Vector eventInfoes, Hashtable beanTable) {

	for( int i=0; i<eventInfoes.size(); i++ ) {
	try {
		EventInfo eInfo = (EventInfo) eventInfoes.get(i);

		String methodName = eInfo.getAddEventMethodName();
		Class[] paraClass = null;

		Method[] mtd = bean.getClass().getMethods();
		Method m = null;
		// Takes the first public method with this name; with overloads, which one wins depends on
		// getMethods order, which is unspecified.
		for( int k=0; k<mtd.length; k++) {
			if( mtd[k].getName().equals( methodName ) ) {
				m = mtd[k];
				paraClass = m.getParameterTypes();
				break;
			}
		}
		// An event whose add method the bean lacks is skipped without a log entry.
		if( m == null ) continue;
		
		Vector vListener = eInfo.getListenerName();
		for( int j=0; j<vListener.size(); j++ ) {
			String listenerName = (String) vListener.get(j);
			Object listener = beanTable.get(listenerName);
			// Listener names missing from beanTable are skipped, so null is never registered.
			if( listener == null ) continue;
			try {
				Object[] argument = {listener};
				m.invoke( bean, argument );
			}
			catch( Exception ex ) {
				logger.error(ex);
				continue;
			}
		}
	}
	catch( Exception e ) {
		logger.error(e);
	} //try
	} //for
}
/**
 * Restore the outgoing edges(path) from the leads of the bean to the leads of the target beans.
 * @param bean		Bean	The instantiated bean. This bean must be a FlowControl.
 * @param leadInfoes	Vector	The restored informations of the Lead.(Unique ID)
 * @param beanTable	Hashtable	The beans in the same workflow. Key = bean name and Value = instantiated bean
 */
public static void setLeadInfo(Object bean, Vector leadInfoes, Hashtable beanTable) {

	// Only FlowControl beans own leads; anything else is left untouched.
	if( ! (bean instanceof FlowControl) ) return;
	FlowControl fc = (FlowControl) bean;

	for( int i=0; i<leadInfoes.size(); i++ ) {
		LeadInfo li = (LeadInfo) leadInfoes.get(i);
		// Leads are found by unique id, not by sourceLeadID or targetLeadID. LeadInfo builds these
		// strings from ints, so parsing them back succeeds.
		int srcId = new Integer( li.getSrcUniqueId() ).intValue();
		int tarId = new Integer( li.getTarUniqueId() ).intValue();

		Object tarBean = beanTable.get( li.getTargetObjectID() );
		// Targets absent from beanTable or not FlowControl are skipped.
		if ( tarBean == null ) continue;
		if ( ! (tarBean instanceof FlowControl) ) continue;
		FlowControl tarFc = (FlowControl)tarBean;
		
		try {
			Lead src = fc.getLead( srcId );
			Lead tar = tarFc.getLead( tarId );
			// The path is registered on both ends so it is seen from the source's outbound side
			// and the target's inbound side.
			Path path = new Path( src, tar );
			src.registerOutboundPath(path);
			tar.registerInboundPath(path);
		} 
		catch( Exception ex ) {
			logger.error(ex);
		}
	}
}
/**
 * Restore the properties of the bean
 * @param bean	java.lang.Object
 * @param pInfoes	java.util.Vector
 */
public static void setProperties(Object bean, Vector pInfoes) {

	for( int i=0; i<pInfoes.size(); i++ ) {
			try {
				PropertyInfo pInfo = (PropertyInfo) pInfoes.get(i);

				Class[] aClass = null;
				Method [] mtd = bean.getClass().getMethods();	
				Method m = null;
				// Matches by name only and takes the first hit; aClass[0] assumes a one-argument
				// setter, otherwise the exception is logged below.
				for( int k=0; k<mtd.length; k++) {
					if( mtd[k].getName().equals( pInfo.getWriteMethodName() ) ) {
						m = mtd[k];
						aClass = m.getParameterTypes();
						break;
					}
				}
				if( m != null ) {
					Object[] argument = {DataConvert.stringToObj(pInfo.getPropertyValue(), aClass[0] )};
					m.invoke( bean, argument );
				}
				// Runs even when no setter was found, with write left null. The value is set
				// before the methods are registered.
				if ( bean instanceof VariableHolder ) {
					VariableHolder vHolder = (VariableHolder) bean;
					// A null parameter array selects the no-argument getter; if it is missing,
					// registration for this property is skipped.
					Method read = bean.getClass().getMethod( pInfo.getReadMethodName(), null );
					Method write = null;
					if( m != null ) {
						write = bean.getClass().getMethod( pInfo.getWriteMethodName(), aClass );
					}
					vHolder.setPropertyMethod(read, write, pInfo.getPropertyName());
				}
			}
			catch( Exception ex ) {
				logger.error(ex);
			}
	}

}
/**
 * Restore the properties of the bean
 * @param beaninfo BeanInformation	The informations of bean and properties
 * @param pInfoes Vector		The values of properties(String type). They are changed to the proper object type using DataConvert.stringToObj
 */
public static void setProperties(BeanInformation beaninfo, Vector pInfoes) {

	if( beaninfo == null ) return;
	BeanInformation beanInfo = beaninfo;
	if ( beanInfo.getBeanInfo() == null ) 
		return;
	BeanInfo bInfo = beanInfo.getBeanInfo();

	PropertyDescriptor [] propertyDescriptor = bInfo.getPropertyDescriptors();

	// The bean must be a VariableHolder; this cast is outside any try, so another type throws to
	// the caller.
	VariableHolder vHolder = (VariableHolder) beanInfo.getBean();
	
	//add property method to variableholder.
	for( int i=0; i<propertyDescriptor.length;i++ ) {
		PropertyDescriptor des = propertyDescriptor[i];
		String name = des.getName();
		Method read = des.getReadMethod();
		Method write = des.getWriteMethod();
		vHolder.setPropertyMethod( read, write, name );
	}
	
	//set value of properties
	for( int i=0; i<pInfoes.size(); i++ ) {
		PropertyInfo propInfo = (PropertyInfo) pInfoes.get(i);

		Class[] argumentClass = null;
		Method methodW = null;
		String name = propInfo.getWriteMethodName();
		// Stored values are matched to descriptors by setter name; descriptors without a setter
		// are passed over.
		for( int k=0; k<propertyDescriptor.length; k++ ) {
			if( propertyDescriptor[k].getWriteMethod() == null ) continue;
			String propertyName = propertyDescriptor[k].getWriteMethod().getName();
			if ( ! propertyName.equals( name ) ) continue;
			methodW = propertyDescriptor[k].getWriteMethod();
			argumentClass = methodW.getParameterTypes();
			break;
		}			
		Object obj_bean = beanInfo.getBean();
		// A value with no matching setter is dropped; an invoke failure is logged with bean and
		// method names.
		if( methodW != null ){
			Object[] argument = {DataConvert.stringToObj( propInfo.getPropertyValue(), argumentClass[0])};
			try {
				methodW.invoke( obj_bean, argument);
			}
			catch( Exception ex ) {
				logger.error("Error setProperties( Method.Invoke() ) Method of InstantiateBean At "+beanInfo.getName()+", "+methodW.getName());
				logger.error(ex);
			}
		}
			
		Method read = null;
		try { 
			read = obj_bean.getClass().getMethod( propInfo.getReadMethodName(), null );
		}
		catch( NoSuchMethodException ex ) {
			System.err.println("Error setProperties( getReadMethod() ) Method of InstantiateBean At "+beanInfo.getName()+", "+propInfo.getReadMethodName());
			ex.printStackTrace(System.err);
			continue;
		}
		
		Method write = null;
		if( methodW != null ) {
			try {
				write = obj_bean.getClass().getMethod( propInfo.getWriteMethodName(), argumentClass );
			}
			catch( NoSuchMethodException ex ) {
				System.err.println("Error setProperties( getWriteMethod() ) Method of InstantiateBean At "+beanInfo.getName()+", "+propInfo.getWriteMethodName());
				ex.printStackTrace(System.err);
				continue;
			}
		}
	}


}
/**
 * @param xml	Datas as a form of XML
 * @return org.w3c.dom.Document
 */
private static Document makeDocument( String xml ) {
	//Build the XML Document object
	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	// Namespace-aware but not validating, so no DTD or schema is required.
	dbf.setNamespaceAware(true);
	dbf.setValidating(false);

	// Do not resolve external entities or DTDs
	try {
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	catch ( ParserConfigurationException pce) {
		logger.warn(pce);
	}
	dbf.setExpandEntityReferences(false);

	DocumentBuilder db = null;

	try {
		db = dbf.newDocumentBuilder();
	}
	catch ( ParserConfigurationException pce) {
		logger.error(pce);
	  return null;
	}
	
	// DefaultHandler ignores warnings and recoverable errors and throws on fatal ones, which end
	// in a null return below.
	db.setErrorHandler(new DefaultHandler());

	// Bytes are in the platform default charset, while the parser takes the encoding from the XML
	// itself, so non-ASCII text parses as intended only when the two agree.
	ByteArrayInputStream bai = new ByteArrayInputStream( xml.getBytes() );

	Document doc = null;
	try {
		doc = db.parse( bai );
	} 
	catch ( Exception e ) {
		logger.error(e);
	  return null;
	}

	return doc;
}
/**
 * Restore the Mapping data
 * @param bean	Bean		The instantiated bean. This bean must be a MapHolder
 * @param mInfo	MapInfo	The stored mapping data
 */
public static void setMap(Object bean, MapInfo mInfo) {

	// A null MapInfo leaves the bean unchanged; non-MapHolder beans are ignored too.
	if( mInfo == null ) return;

	if( bean instanceof MapHolder) {
		MapHolder mh = (MapHolder) bean;

		IOISchema src = (IOISchema) DataConvert.stringToObj( mInfo.getSourceSchemaName(), IOISchema.class );
		// A schema is replaced only when conversion yields non-null, so the current one is
		// otherwise kept.
		if ( src != null ) {
			mh.setSourceSchema( src );
		}
		
		IOISchema tar = (IOISchema) DataConvert.stringToObj( mInfo.getTargetSchemaName(), IOISchema.class );
		if ( tar != null ) {
			mh.setTargetSchema( tar );
		}
		
		// Null map data keeps whatever map the bean already holds.
		if( mInfo.getMapData() == null ) return;
		mh.setMapData( mInfo.getMapData() );
		try {
			mh.setXSL( MapParser.parse( mh.getSourceSchema(), mh.getTargetSchema(), mInfo.getMapData(), true ) );
		} catch ( Exception e ) {
			logger.error(e);
		}
	}
}
/**
 * @param obj	Bean	The bean which have the values of variables
 * @param vinfoes	Vector	The stored values of variables.
 */
public static void setVariables(Object obj, Vector vinfoes) {
	
	if( ! (obj instanceof VariableHolder) ) return;
	VariableHolder vholder = (VariableHolder) obj;
	
	for( int i=0; vinfoes.size() > i; i++ ) {
		VariableInfo vinfo = (VariableInfo) vinfoes.elementAt(i);
		// Each variable is passed as one-element name and value arrays, one call per variable.
		Object[] name = {vinfo.getPropertyName()};
		Object[] value = {vinfo.getPropertyValue()};
		vholder.setVariables(name, value);
	}
	
}
/**
 * Restore the Script data( Declaration and Definition )
 * @param obj	Bean		The instantiated bean which contains the informations of the script data( Declaration and Definition )
 * @param script	String	The data of the script
 */
public static void setScript(Object obj, String script) {
	
	// A null or empty script keeps the bean's current script.
	if( script ==null || script.length() == 0 ) return;
	if( ! (obj instanceof UseScript) ) return;
	UseScript scObj = (UseScript) obj;	
	scObj.setScript(script);	
	
}
/**
 * Restore the inbound schema table data.
 * @param obj	Bean		The target bean
 * @param stinfoes	Vector	The rows of the inbound table.
 */
public static void setInSchemaTable(Object obj, Vector stinfoes) {
	
	// A null or empty row list keeps the existing table; otherwise every row is replaced.
	if( stinfoes==null || stinfoes.size() == 0 ) return;
	if( ! (obj instanceof SchemaTableHolder) ) return;
	SchemaTableHolder stholder = (SchemaTableHolder) obj;
	SchemaTableModel inModel = stholder.getInboundTable();
	if( inModel == null ) return;

	// The count is read once because each removeRow(0) shrinks the table: with 3 rows, row 0 is
	// removed 3 times.
	int cnt = inModel.getRowCount();
	for( int i=0; i<cnt; i++ ) inModel.removeRow( 0 );

	for( int i=0; stinfoes.size() > i; i++ ) {
		String[] rowData = (String[]) stinfoes.elementAt(i);
		Vector rowDataList = new Vector();
		for( int j=0; rowData.length > j; j++ ) {
			try {
				// Cells convert to the column's class by index; a cell that fails is left null,
				// so later cells keep their columns.
				Object data = DataConvert.stringToObj( rowData[j], inModel.getColumnClass(j) );
				rowDataList.add(data);
			}
			catch( Exception e ) {
				System.err.println("Error setInboundPropertyTable of InstantiateBean. Column="+j);
				e.printStackTrace(System.err);
				rowDataList.add(null);
			}
		}
		Object[] oRowData;
		oRowData = rowDataList.toArray();
		inModel.addRow( oRowData );
	}
	
}
/**
 * Restore the outbound schema table data.
 * @param obj	Bean		The target bean
 * @param stinfoes	Vector	The rows of the outbound table.
 */
public static void setOutSchemaTable(Object obj, Vector stinfoes) {
	
	// Same rules as setInSchemaTable, applied to the outbound table.
	if( stinfoes==null || stinfoes.size() == 0 ) return;
	if( ! (obj instanceof SchemaTableHolder) ) return;

	SchemaTableHolder stholder = (SchemaTableHolder) obj;
	SchemaTableModel outModel = stholder.getOutboundTable();
	if( outModel == null ) return;

	int cnt = outModel.getRowCount();
	for( int i=0; i<cnt; i++ ) outModel.removeRow( 0 );

	for( int i=0; stinfoes.size() > i; i++ ) {
		String[] rowData = (String[]) stinfoes.elementAt(i);
		Vector rowDataList = new Vector();
		for( int j=0; rowData.length > j; j++ ) {
			try {
				Object data = DataConvert.stringToObj( rowData[j], outModel.getColumnClass(j) );
				rowDataList.add(data);
			}
			catch( Exception e ) {
				System.err.println("Error setOutboundPropertyTable of InstantiateBean. Column="+j);
				e.printStackTrace(System.err);
				rowDataList.add(null);
			}
		}
		Object[] oRowData;
		oRowData = rowDataList.toArray();
		outModel.addRow( oRowData );
	}
	
}
}
