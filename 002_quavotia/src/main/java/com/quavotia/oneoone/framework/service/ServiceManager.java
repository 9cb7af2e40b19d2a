/*
 * Builds a resource tree of services. load reads each 'service' child of a configuration node,
 * creates the named class by reflection and lets it read its own settings. It then adds the
 * service as a child element and starts it when its start mode is automatic. AddService,
 * registered in the constructor, is a command that does the same at run time from three
 * parameters, but it neither loads configuration nor starts the service. The three getters give
 * the fixed id, name and type of this resource.
 */
package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.SelectStringParamSupport;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.sun.org.apache.xpath.internal.XPathAPI;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Provide services.
 */
public class ServiceManager extends AbstractPersistentResource {

    //------------------------------ Constructors --------------------------------

    /**
     * Create new service manager.
     */
    public ServiceManager() {
        // Set sub menus.
        addElement(new AddService());
    }

    //------------------------------- Operations ---------------------------------

    /**
     * Load resources.
     */
    public void load(Element node) throws PersistenceException {
        try {
            // Read 'service' nodes and create new services.
            NodeList services = XPathAPI.selectNodeList(node, "service");
            // A node that fails at any step is logged and skipped, so one bad entry does not stop
            // the remaining nodes from loading.
            for (int i = 0; i < services.getLength(); i++) {
                String attrServiceClass = ((Element) services.item(i)).getAttribute("class");
                // DOM returns an empty string for a missing attribute, so the length check is what
                // catches an absent 'class'.
                if (null == attrServiceClass || attrServiceClass.length() == 0) {
                    String attrServiceName = ((Element) services.item(i)).getAttribute("name");
                    Tracker.error("SRVM101E", "ServiceManager", "load", "'class' attribute is required in 'service' configuration node for " + attrServiceName);
                    continue;
                }
                try {
                    Class serviceClass = Class.forName(attrServiceClass);
                    Service service = (Service) serviceClass.newInstance();
                    service.load((Element) services.item(i));
                    // The service is added before it is started, so it stays registered even when
                    // start fails.
                    addElement(service);
                    if (Service.MODE_AUTO_START == service.getStartMode()) {
                        try {
                            service.start();
                        } catch (ServiceException se) {
                            // This wrapped exception is caught by the catch just below, so a
                            // failed start is logged and the loop goes on rather than aborting
                            // load.
                            throw new PersistenceException(se);
                        }
                    }
                } catch (Exception e) {
                    Tracker.error("SRVM102E", "ServiceManager", "load", e);
                    continue;
                }
            }
        } catch (Exception e) {
            // Only failures outside the per-node catch reach here, such as the XPath selection
            // itself, and these abort the whole load.
            e.printStackTrace();
            throw new PersistenceException(e);
        }
    }

    /**
     * Get resource id.
     */
    public String getResourceId() {
        return "services";
    }

    /**
     * Get resource name.
     */
    public String getResourceName() {
        return "Services";
    }

    /**
     * Get resource type.
     */
    public String getResourceType() {
        return "services";
    }

    //------------------------------ Inner Classes -------------------------------

    /**
     * Add new service.
     */
    class AddService extends ResourceCommand {
        CommandParam name = new CommandParamSupport("Service name", 0);
        CommandParam service = new CommandParamSupport("Service class", 0);
        CommandParam startMode = new SelectStringParamSupport("Start mode", Service.startModes);

        public AddService() {
            addParameter(name);
            addParameter(service);
            addParameter(startMode);
        }

        public void doCommand() {
            String arg_name        = name.getValue();
            String arg_service     = service.getValue();
            String arg_startMode   = startMode.getValue();
            // This index is used when the selected value matches no entry in Service.startModes.
            // Otherwise the loop takes the index of the first equal entry, so a match at position
            // 0 gives 0.
            int    startMode       = 1;

            // Only null is rejected. An empty class name passes here and then fails in
            // Class.forName, which surfaces as a ResourceException.
            if (null == arg_name || null == arg_service) {
                throw new ResourceException("Argument required", "'Serice name' and 'Service class' parameter is required to add service");
            }
            for (int i = 0; i < Service.startModes.length; i++) {
                if (Service.startModes[i].equals(arg_startMode)) {
                    startMode = i;
                    break;
                }
            }
            try {
                Class serviceClass = Class.forName(arg_service);
                Service    service = (Service) serviceClass.newInstance();
                service.setName(arg_name);
                service.setStartMode(startMode);
                // The qualified this adds the service to the enclosing manager rather than to this
                // command.
                ServiceManager.this.addElement(service);
            } catch (Exception e) {
                throw new ResourceException(e);
            }
        }

        public String getName() {
            return "Add service";
        }
        public String getPath() {
            return "addservice";
        }
        public String getDescription() {
            return "Create new service";
        }
    }
}
