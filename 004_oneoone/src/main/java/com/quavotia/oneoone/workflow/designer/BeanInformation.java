/*
 * Wraps one bean placed on the designer canvas, or a named group, with its BeanInfo descriptors,
 * its BeanShape and a table of event connections for which its bean is the source. The bean
 * constructor subscribes to property changes, sets lead directions on flow controls and builds the
 * shape, and propertyChange rebuilds the shape's lead data when lead count or direction changes.
 * getName and setName reach the bean's id through reflection on getId and setId. The three event
 * methods keep the bean's real listener registrations, this object's conInfo table and the design
 * panel's vConnectedEventInfo list in step, then repaint the panel and, if this bean is selected,
 * refresh the events tree.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.workflow.AbstractFlowControl;
import com.quavotia.oneoone.workflow.ComponentBased;
import com.quavotia.oneoone.workflow.FlowControl;
import com.quavotia.oneoone.workflow.Lead;
import com.quavotia.oneoone.workflow.event.PropertyChangeCaster;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

public class BeanInformation implements PropertyChangeListener {

    private Object bean;
    private PropertyDescriptor[] pdesc;
    private EventSetDescriptor[] edesc;
    private BeanShape beanShape;
    private BeanInfo beanInfo;

    /**
     * Keyed by event set display name; each vector holds one entry per target bean, since
     * addEventListener rejects a second connection to the same target.
     */
    private Hashtable<String, Vector<ConnectionEventInformation>> conInfo = new Hashtable<>();

    private Vector groupingInformation;

    private boolean groupingBean = false;

    private String groupingName;

    public static ImageIcon groupingBeanImage;

    /**
     * Only the group data is set; bean, descriptors and shape stay null, and getName returns the
     * group name.
     */
    public BeanInformation(Vector grpInformation, String grpName) {
	this.groupingInformation = grpInformation;
	this.groupingName = grpName;
	this.groupingBean = true;
    }

    public BeanInformation(Object bean, BeanInfo bi, ImageIcon image, double x, double y) {
	super();
	this.bean = bean;

	// support for component based beans
	if (bean instanceof ComponentBased) {
	    // A component-based bean's current image replaces the image passed in.
	    image = ((ComponentBased) bean).getCurrentImage();
	}

	// Registering here is what lets propertyChange react to lead updates.
	if (bean instanceof PropertyChangeCaster) {
	    ((PropertyChangeCaster) bean).addPropertyChangeListener(this);
	}

	this.beanInfo = bi;

	if (bi != null) {
	    this.pdesc = bi.getPropertyDescriptors();
	    this.edesc = bi.getEventSetDescriptors();
	}

	// Every FlowControl reaching this branch is cast to AbstractFlowControl to read lead
	// directions; one that is not throws ClassCastException.
	if (bean != null && bean instanceof FlowControl) {
	    FlowControl fc = (FlowControl) bean;

	    Lead[] inLeads = fc.getInboundLeads();
	    if (inLeads != null) {
		for (int i = 0; i < inLeads.length; i++) {
		    fc.getInboundLeads()[i].setDirection(((AbstractFlowControl) fc).getInboundLeadDirection(i));
		}
	    }

	    Lead[] outLeads = fc.getOutboundLeads();
	    if (outLeads != null) {
		for (int i = 0; i < outLeads.length; i++) {
		    Lead lead = outLeads[i];
		    lead.setDirection(((AbstractFlowControl) fc).getOutboundLeadDirection(i));
		}
	    }

	    // Built after the directions are set, so the shape receives leads that already carry them.
	    this.beanShape = new BeanShape(image, x, y, fc.getInboundLeads(), fc.getOutboundLeads(), this);
	} else {
	    this.beanShape = new BeanShape(image, x, y, null, null, this);
	}
    }

    public BeanInfo getBeanInfo() {
	return this.beanInfo;
    }

    public String getName() {
	if (this.groupingBean)
	    return this.groupingName;
	// Invokes the first method descriptor named getId with no arguments; if none exists the result
	// is null, and any failure, including a null id, shows its message on the status bar and
	// returns null.
	MethodDescriptor[] methods = this.beanInfo.getMethodDescriptors();
	Object[] args = new Object[0];
	for (int i = 0; i < methods.length; i++) {
	    Method method = methods[i].getMethod();
	    if (method.getName().compareTo("getId") == 0) {
		try {
		    return method.invoke(this.bean, args).toString();
		} catch (Exception e) {
		    Designer.getDesigner().getStatusMsgLabel().setText(e.getMessage());
		    return null;
		}
	    }
	}
	return null;
    }

    public void setName(String name) {
	// Does nothing if the bean has no setId method; failures only go to the status bar.
	MethodDescriptor[] methods = this.beanInfo.getMethodDescriptors();
	Object[] args = { name };
	for (int i = 0; i < methods.length; i++) {
	    Method method = methods[i].getMethod();
	    if (method.getName().compareTo("setId") == 0) {
		try {
		    method.invoke(this.bean, args);
		    return;
		} catch (Exception e) {
		    Designer.getDesigner().getStatusMsgLabel().setText(e.getMessage());
		    return;
		}
	    }
	}
    }

    public BeanShape getBeanShape() {
	return beanShape;
    }

    public String toString() {
	return getName().toString();
    }

    public Object getBean() {
	return bean;
    }

    public Hashtable getEventInformation() {
	return conInfo;
    }

    public void addEventListener(EventSetDescriptor eDesc, BeanInformation bi, Class[] paraType) {

	// The display name is the conInfo key, so event sets sharing a display name share one vector.
	String methodName = eDesc.getDisplayName();

	Vector<ConnectionEventInformation> vConnectInfo = null;

	if (this.conInfo.containsKey(methodName)) {
	    vConnectInfo = this.conInfo.get(methodName);

	    for (int i = 0; i < vConnectInfo.size(); i++) {
		// abort if a connection to the same target already exists
		if (vConnectInfo.get(i).getTargetInformation().equals(bi)) {
		    Designer.getDesigner().getStatusMsgLabel().setText("There is same event connection.");
		    return;
		}
	    }
	} else {
	    vConnectInfo = new Vector<>();
	    conInfo.put(methodName, vConnectInfo);
	}

	Object[] listener = { bi.getBean() };
	Method method = eDesc.getAddListenerMethod();

	// The add method's first parameter type is the listener type, so the target bean must be an
	// instance of it.
	Class pt = method.getParameterTypes()[0];

	if (!pt.isInstance(bi.getBean())) {
	    Designer.getDesigner().getStatusMsgLabel().setText("There is no event listener which is matched type.");
	    return;
	}

	// Registers the target bean as a listener on this bean by calling the add method by name
	// through ConnectionEvent.runMethod.
	ConnectionEvent.runMethod(this.getBean(), method.getName(), listener, paraType);

	ConnectionEventInformation cei = new ConnectionEventInformation(this, bi, eDesc, paraType);

	// Recorded in both the panel-wide list and this bean's table, which the removal methods later
	// clear together.
	DesignPanel.getDesignPanel().vConnectedEventInfo.add(cei);
	vConnectInfo.add(cei);

	DesignPanel.getDesignPanel().repaint();

	// The events tree is refreshed only when this bean is the one selected in the property combo
	// box.
	if (PropertyComboBox.getPropertyComboBox().getSelectedItem().equals(this)) {
	    EventsTreeModel.getEventsTreeModel().setTreeNode(this);
	}
    }

    public void removeEventListener(EventSetDescriptor eDesc, BeanInformation bi, Class[] paraType) {

	Vector vConnectInfo = null;
	ConnectionEventInformation cei = null;

	String methodName = eDesc.getDisplayName();

	if (this.conInfo.containsKey(methodName)) {
	    // Only the first matching entry is removed, which is enough because addEventListener
	    // stores at most one per target.
	    vConnectInfo = (Vector) this.conInfo.get(methodName);

	    for (int i = 0; i < vConnectInfo.size(); i++) {
		// find the connection to the given target
		if (((ConnectionEventInformation) vConnectInfo.get(i)).getTargetInformation().equals(bi)) {
		    cei = (ConnectionEventInformation) vConnectInfo.get(i);
		    break;
		}
	    }

	    if (cei == null) {
		Designer.getDesigner().getStatusMsgLabel().setText("There is no event connection information.");
		return;
	    }

	    Object[] listener = { bi.getBean() };
	    Method method = eDesc.getRemoveListenerMethod();
	    Class pt = method.getParameterTypes()[0];

	    if (!pt.isInstance(bi.getBean())) {
		Designer.getDesigner().getStatusMsgLabel().setText("There is no event listener which is matched type.");
		return;
	    }

	    ConnectionEvent.runMethod(this.getBean(), method.getName(), listener, paraType);

	    DesignPanel.getDesignPanel().vConnectedEventInfo.remove(cei);
	    vConnectInfo.remove(cei);

	    // An emptied key is dropped so conInfo lists only event names with live connections.
	    if (vConnectInfo.size() == 0) {
		this.conInfo.remove(methodName);
	    }

	    DesignPanel.getDesignPanel().repaint();

	    if (PropertyComboBox.getPropertyComboBox().getSelectedItem().equals(this)) {
		EventsTreeModel.getEventsTreeModel().setTreeNode(this);
	    }
	} else {
	    Designer.getDesigner().getStatusMsgLabel().setText("There is no event connection information.");
	}
    }

    public void removeAllEventListener() {
	// Unlike removeEventListener there is no type check; each connection is unregistered with its
	// remove method's own parameter types, and the table is cleared once after the enumeration
	// ends rather than during it.
	Enumeration enumeration = this.conInfo.elements();

	while (enumeration.hasMoreElements()) {
	    Vector vConInfo = (Vector) enumeration.nextElement();
	    for (int i = 0; i < vConInfo.size(); i++) {
		ConnectionEventInformation cei = (ConnectionEventInformation) vConInfo.get(i);

		Object[] listener = { cei.getTargetInformation().getBean() };
		Method method = cei.getEventDesc().getRemoveListenerMethod();

		ConnectionEvent.runMethod(this.getBean(), method.getName(), listener, method.getParameterTypes());

		DesignPanel.getDesignPanel().vConnectedEventInfo.remove(cei);
	    }
	}
	this.conInfo.clear();
	System.gc();
    }

    public void propertyChange(PropertyChangeEvent evt) {
	String pName = evt.getPropertyName();
	Object bean = evt.getSource();

	// Names are compared ignoring case, and the lead data is read from the event source rather
	// than from the stored bean.
	if (pName.compareToIgnoreCase("LeadCountChanged") == 0 || pName.compareToIgnoreCase("LeadDirectionChanged") == 0) {
	    if (!(bean instanceof FlowControl))
		return;

	    FlowControl fc = (FlowControl) bean;
	    // Lead arrays are reset before makeLeadInformation derives the shape's lead data from
	    // them, then the panel repaints this bean.
	    this.getBeanShape().initializeLeadInfo(fc.getInboundLeads(), fc.getOutboundLeads());
	    this.getBeanShape().makeLeadInformation();

	    DesignPanel.getDesignPanel().paintBeanInformation(this);

	}
    }
}
