/*
 * Builds a savable snapshot of one workflow bean from its designer wrapper. getObjectInfo pairs
 * the bean's shape with an AttrCollection that getAttrCollection fills by JavaBeans introspection:
 * property values converted to strings, then connected events, then extra sections chosen by the
 * interfaces the bean implements (flow leads, variables, schema tables, map, script). Every
 * section goes into the same collection in that fixed order, and reflection failures are logged
 * rather than thrown.
 */
package com.quavotia.oneoone.workflow.serialize;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.workflow.FlowControl;
import com.quavotia.oneoone.workflow.MapHolder;
import com.quavotia.oneoone.workflow.SchemaTableHolder;
import com.quavotia.oneoone.workflow.SchemaTableModel;
import com.quavotia.oneoone.workflow.UseScript;
import com.quavotia.oneoone.workflow.VariableHolder;
import com.quavotia.oneoone.workflow.designer.BeanInformation;
import com.quavotia.oneoone.workflow.designer.ConnectionEventInformation;
import com.quavotia.oneoone.workflow.designer.ConnectionInformation;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class SaveInfoOfObj
{
	private Logger logger									= LogManager.getLogger(SaveInfoOfObj.class);
	/**
	 * Designer-side wrapper set once in the constructor; its bean, event table and shape are read
	 * again on every getObjectInfo call.
	 */
	private BeanInformation beanInfo;
	
	public SaveInfoOfObj(BeanInformation bi)
	{
		beanInfo											= bi;
	}
	
	/**
	 * Re-reads the live bean each time, so the result reflects current values rather than any
	 * cached state.
	 */
	private AttrCollection getAttrCollection()
	{
		AttrCollection attrInfo								= new AttrCollection();
		Object bean											= beanInfo.getBean();
		BeanInfo bi											= null;
		
		try
		{
			// If introspection fails, an empty collection is returned, so no properties, events or
			// extra sections are saved for this bean.
			bi												= Introspector.getBeanInfo(bean.getClass());
		}
		catch (Exception e)
		{
			logger.error(e);
			return attrInfo;
		}
		
		PropertyDescriptor[] pdesc							= bi.getPropertyDescriptors();
		
		// VariableHolder beans consider every introspected property; those named by the holder get
		// special handling below.
		if(bean instanceof VariableHolder)
		{
			VariableHolder vHolder 							= (VariableHolder)bean;
			boolean hasVholderValue 						= false;
			
			for(int j = 0; j < pdesc.length; j++)
			{
				// Reset per property so a match on an earlier property does not suppress the
				// fallback save for this one.
				hasVholderValue 							= false;
				
				for(int k = 0; k < vHolder.propertyCnt(); k++)
				{
					// Matches on the descriptor's display name against the holder's names; the
					// inner loop stops at the first match.
					if(pdesc[j].getDisplayName().equals(vHolder.getPropertyName(k)))
					{
						try
						{
							hasVholderValue 				= true;
							Object value 					= pdesc[j].getReadMethod().invoke(bean, null);
							String pvalue 					= DataConvert.objToString(value);
							
							Class<?>[] aClass 				= null;
							// Holder-named properties are saved even without a setter, with an
							// empty parameter type and an empty write method name.
							if(pdesc[j].getWriteMethod() != null)
							{
								aClass 						= pdesc[j].getWriteMethod().getParameterTypes();
								String paraType 			= aClass[0].getName();
								
								attrInfo.addProperty(new PropertyInfo(		pdesc[j].getName(), pvalue,
																			pdesc[j].getReadMethod().getName(), 
																			pdesc[j].getWriteMethod()!=null?pdesc[j].getWriteMethod().getName():"", paraType));
							}
							else
							{
								attrInfo.addProperty(new PropertyInfo(		pdesc[j].getName(), pvalue,
																			pdesc[j].getReadMethod().getName(), 
																			pdesc[j].getWriteMethod()!=null?pdesc[j].getWriteMethod().getName():"", ""));
							}
						}
						catch (Exception e)
						{
							logger.error(e);
						}
						
						break;
					}
				}
				// Properties not named by the holder are saved with the setter's parameter type;
				// any reflection failure is logged and that property is skipped.
				if(!hasVholderValue)
				{
					try
					{
						Class<?>[] aClass 				= pdesc[j].getWriteMethod().getParameterTypes();
						String paraType					= aClass[0].getName();
						Object value 					= pdesc[j].getReadMethod().invoke(bean, null);
						String pvalue 					= DataConvert.objToString(value);
								
						attrInfo.addProperty(new PropertyInfo(		pdesc[j].getName(), pvalue,
														pdesc[j].getReadMethod().getName(), 
														pdesc[j].getWriteMethod()!=null?pdesc[j].getWriteMethod().getName():"", paraType));
					}
					catch (Exception e)
					{
						logger.error(e);
					}
				}
			}
		}
		else
		{
			// For other beans, only properties with both a getter and a setter are saved.
			for(int i=0; pdesc.length>i; i++)
			{
				if(pdesc[i].getReadMethod() != null && pdesc[i].getWriteMethod() != null)
				{
					String pname = pdesc[i].getName();
					Method pmethod = pdesc[i].getReadMethod();
					String rMethodName = pmethod.getName();
					Method wmethod = pdesc[i].getWriteMethod();
					Class<?>[] aClass = wmethod.getParameterTypes();
					String paraClassName = null;
					if(aClass[0] != null){
						paraClassName = aClass[0].getName();
					}
					String wMethodName = "";
					if(wmethod != null){
						wMethodName = wmethod.getName();
					}						
					// Getters take no arguments, so an empty argument array is passed.
					Object[] args = new Object[0];
					Object val;
					try
					{
						val = pmethod.invoke(bean, args);
						String pvalue = DataConvert.objToString(val);
						attrInfo.addProperty(new PropertyInfo(pname, pvalue, rMethodName, wMethodName, paraClassName));
					}
					catch (Exception e)
					{
						logger.error(e);
					}
				}
			}// end for
		}
		
		EventSetDescriptor[] eDesc 					= bi.getEventSetDescriptors();

		// Maps an event display name to a Vector of ConnectionEventInformation, one per designer
		// connection from this bean.
		Hashtable hEventInfo						= beanInfo.getEventInformation();
		Enumeration enumeration						= hEventInfo.keys();
		boolean hasEvent							= false;
		String paraClassName						= null;
		
		for(int i=0;enumeration.hasMoreElements();i++)
		{
			Object key = enumeration.nextElement();
			hasEvent 								= false;
			// Events keyed "Log", in any letter case, are never written out.
			if(key.toString().compareToIgnoreCase("Log") == 0){
				// "Log" events are not serialized
			}
			else{
				int k=0; 
				// k is declared outside the loop so that, after the break, it still indexes the
				// matching descriptor used below.
				for(; k<eDesc.length; k++)
				{
					if(key.toString().compareTo(eDesc[k].getDisplayName()) == 0)
					{
						hasEvent						= true;
						break;
					}
				}
				
				if(hasEvent)
				{
					// The add-listener method's first parameter type, the listener interface, is
					// stored so the event can be rewired when loading.
					Class<?>[] aClass 					= eDesc[k].getAddListenerMethod().getParameterTypes();
					paraClassName						= aClass[0].getName();
					EventInfo eInfo						= new EventInfo(	eDesc[k].getDisplayName(), 
																			eDesc[k].getAddListenerMethod().getName(), 
																			paraClassName);
					Vector vEventInfo					= (Vector)(hEventInfo.get(key));
					String tarobjName					= null;
					// Adds the name of each connection's target bean as a listener of this event.
					for(int j=0;j<vEventInfo.size();j++)
					{
						ConnectionEventInformation cei	= (ConnectionEventInformation)vEventInfo.get(j);
						tarobjName						= cei.getTargetInformation().getName();
						eInfo.addListenerName(tarobjName);
					}//End for
					// An event with an empty connection list is dropped rather than saved with no
					// listeners.
					if(eInfo.getListenerNum()>0){
						attrInfo.addEvent(eInfo);
					}
				}// hasEvent END
			}
	
		}// End For
	
		// Each connection leaving this bean's shape becomes one LeadInfo, holding the connection's
		// source and target lead IDs, the target bean's name and the IDs of the lead objects
		// themselves.
		if(bean instanceof FlowControl)		// Get Output Leads information.
		{
			Vector vConInfo 						= beanInfo.getBeanShape().getConnectionInformation();
			int c									= 0;
			
			for(; c<vConInfo.size(); c++)
			{
				ConnectionInformation ci 			= (ConnectionInformation)vConInfo.get(c);
				
				int sLeadId							= ci.getSourceLeadShape().getLead().getId();
				int tLeadId							= ci.getTargetLeadShape().getLead().getId();
				
				LeadInfo leadInfo 					= new LeadInfo(		ci.getSourceLeadID(), ci.getTargetLeadID(),
																		ci.getTargetBeanShape().getBeanInformation().getName(), 
																		sLeadId, tLeadId);
				attrInfo.addOutLead(leadInfo);
			}
		}
		
		if(bean instanceof VariableHolder) // Variable Info.
		{
			VariableHolder variableholder		= (VariableHolder)bean;
			// Each row holds a name at index 0 and a value at index 1, both saved through
			// toString; a null array saves no variables.
			Object[][] keys						= variableholder.getVariables();
			int size							= 0;
			if(keys != null){
				size							= keys.length;
			}
			for(int v=0; size>v; v++)
			{
				attrInfo.addVariable(new VariableInfo(	keys[v][0].toString(), 
														keys[v][1].toString()));
			}
		}
		
		// Inbound and outbound tables are copied independently; a null table is skipped and the
		// other may still be saved.
		if(bean instanceof SchemaTableHolder)
		{
			SchemaTableHolder stholder = (SchemaTableHolder)bean;
			if(stholder.getInboundTable() != null)
			{
				SchemaTableModel inModel = stholder.getInboundTable();
				int colCnt = inModel.getColumnCount();
				int rowCnt = inModel.getRowCount();
				Object obj;
				
				for(int r=0; rowCnt>r; r++)
				{
					// One string array per row, e.g. a 3-column, 2-row table adds two arrays of
					// length 3 in row order.
					String[] rowData = new String[colCnt];
					for(int j=0; colCnt>j; j++)
					{
						obj = inModel.getValueAt(r, j);
						rowData[j] = DataConvert.objToString(obj);
					}
					attrInfo.addInSchemaTable(rowData);
				}
			}
			
			if(stholder.getOutboundTable() != null)
			{
				SchemaTableModel outModel = stholder.getOutboundTable();
				int colCnt = outModel.getColumnCount();
				int rowCnt = outModel.getRowCount();
				Object obj;
				
				for(int r=0; rowCnt>r; r++)
				{
					String[] rowData = new String[colCnt];
					for(int j=0; colCnt>j; j++)
					{
						obj = outModel.getValueAt(r, j);
						rowData[j] = DataConvert.objToString(obj);
					}
					attrInfo.addOutSchemaTable(rowData);
				}
			}
		}
		
		if(bean instanceof MapHolder)
		{
			MapHolder mapholder = (MapHolder)bean;
			IOISchema srcSchema = mapholder.getSourceSchema();
			IOISchema tarSchema = mapholder.getTargetSchema();
			Document mapData = mapholder.getMapData();
				
			// Schema IDs stay null when the corresponding schema is absent; the map document is
			// handed to MapInfo unchanged.
			String srcSchemaName = null;
			String tarSchemaName = null;
				
			if(srcSchema != null)
				srcSchemaName = srcSchema.getId();
			if(tarSchema != null)
				tarSchemaName = tarSchema.getId();
				
			attrInfo.setMap(new MapInfo(srcSchemaName, tarSchemaName, mapData));
		}		
		
		if(bean instanceof UseScript)
		{
			UseScript scObj = (UseScript)bean;
			String script = scObj.getScript();
			// A null or empty script is not stored, so the collection's script stays unset.
			if(script != null && script.length() > 0)
			{
				attrInfo.setScript(script);
			}
		}
		
		return attrInfo;
	}
	
	/**
	 * Public entry point; each call rebuilds the attribute collection from the bean's current
	 * state.
	 */
	public ObjectInfo getObjectInfo()
	{
		return new ObjectInfo(beanInfo.getBeanShape(), getAttrCollection());
	}
}
