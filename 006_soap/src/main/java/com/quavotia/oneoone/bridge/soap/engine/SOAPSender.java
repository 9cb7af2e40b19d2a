/*
 * Sends SOAP requests in one of two ways: as a raw envelope string over a SAAJ connection to one
 * fixed endpoint, or through WSIF using WSDLs loaded beforehand. loadWsdl parses a WSDL, builds
 * its WSIF port and tunes the Axis call (timeout, multi-ref option, type mappings). It then caches
 * the definition, the DOM and the port under the WSDL location string. The WSIF sendMessage
 * overloads look these up by that same string, build input, output and fault messages from the
 * port type's operation, fill the input from a ComplexValue and execute. setConnection must run
 * before the raw sendMessage, and it clears every cache, so WSDLs must be loaded again after it.
 */
package com.quavotia.oneoone.bridge.soap.engine;

import com.quavotia.oneoone.bridge.soap.utils.StringUtils;
import com.quavotia.typemapper.Java2Xml;
import com.quavotia.typemapper.typeobjects.ComplexValue;
import com.quavotia.typemapper.typeobjects.TypeValue;
import com.quavotia.typemapper.util.DomUtils;
import com.quavotia.typemapper.util.TypeMapperUtil;

import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.messaging.Endpoint;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.client.Call;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.soap.SOAPConnectionFactoryImpl;
import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.WSIFService;
import org.apache.wsif.WSIFServiceFactory;
import org.apache.wsif.providers.soap.apacheaxis.WSIFOperation_ApacheAxis;
import org.apache.wsif.providers.soap.apacheaxis.WSIFPort_ApacheAxis;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Sending component
 */
public class SOAPSender {
    /**
     * Created by setConnection and used together with endpoint by the raw sendMessage.
     */
    private SOAPConnection connection;
    private Endpoint endpoint;
    /**
     * Keyed by the WSDL location string exactly as passed to loadWsdl; sendMessage reads the
     * definition, document and port for a location from these maps.
     */
    private Map wsdlDefMap;
    private Map wsdlDocMap;
    private Map serviceMap;
    private Map operationMap;
	/**
	 * Milliseconds; any value below 1 (0 by default) means DEFAULT_TIMEOUT of 5000 is used
	 * instead, e.g. setTimeout(0) gives 5000 while setTimeout(12000) gives 12000.
	 */
	private long timeout = 0;
	
	/** Used for Timeout */
	private static int DEFAULT_TIMEOUT = 5000;

    /**
     * Default Constructor for class SOAPSender.
     */
    public SOAPSender() {
        wsdlDefMap = new HashMap();
		wsdlDocMap = new HashMap();
		serviceMap = new HashMap();
		operationMap = new HashMap();
    }
    
    /**
     * Sets the connection to an end point.
     */
    public void setConnection (String _uri) throws Exception {    
                connection = SOAPConnectionFactoryImpl.newInstance().createConnection();
                endpoint = new Endpoint (_uri);

                // Reset the wsdl map when reconnected.
				wsdlDefMap = new HashMap();
				wsdlDocMap = new HashMap();
				serviceMap = new HashMap();
                operationMap = new HashMap();
    }
    
    /**
     * Loads a wsdl and a service for the operations in the wsdl.
     */
    public boolean loadWsdl (String _wsdl, String _operation) throws Exception {
        // Stays true when the port is not an Axis port, because the binding style is only
        // inspected inside the Axis branch.
        boolean documentStyle = true;
        
        WSDLFactory factory = null;
        try {
        	WSDLReader wsdlReader = WSDLFactory.newInstance().newWSDLReader();
			
        	// The WSDL text is read once into a DOM document; that document feeds both the WSDL
        	// reader and the type-mapping registration, and is cached for sendMessage.
        	URL url = StringUtils.getURL(null, _wsdl);
        	Reader reader = StringUtils.getContentAsReader(url);
        	Document doc;
        	try {
        		InputSource inputSource = new InputSource(reader);
        		doc = DomUtils.getDocument(inputSource, _wsdl);
        	} finally {
			// Closed in finally so the reader is released even when parsing throws.
			reader.close();
        	}
        	
            // Load API Wsdl
			Definition def = wsdlReader.readWSDL(url.toString(), doc);
            // The operation created from this service's port is used here only to inspect the
            // binding style; sendMessage creates its own operation per call.
            WSIFService service = WSIFServiceFactory.newInstance().getService(def);
        	
			// Get API service
			WSIFPort port = service.getPort();
			WSIFOperation operation = port.createOperation(_operation);
				
            // Set call timeout
			if(port instanceof WSIFPort_ApacheAxis) {
				WSIFPort_ApacheAxis wport = (WSIFPort_ApacheAxis)port;
				Call wcall = wport.getCall();
				
	    	// Turns off Axis multi-reference serialization so shared values are written inline
	    	// rather than as href references.
	    	wcall.setOption("sendMultiRefs", new Boolean(false));
                
                // Check binding style 
				WSIFOperation_ApacheAxis woper = (WSIFOperation_ApacheAxis)operation;
				String style = woper.getDynamicWSIFPort().getBindingStyle();
				// Any binding style other than document, compared case-insensitively (e.g. rpc),
				// makes the method return false.
				if(style.equalsIgnoreCase("document")){
					wcall.setEncodingStyle("");
				} else {
					documentStyle = false;	
				}
				
				// The timeout set here on the port's Call is set again on every sendMessage, so
				// the per-send value is the one in force for a request.
				if (this.timeout < 1) {
					wcall.setTimeout(new Integer(DEFAULT_TIMEOUT));
				} else {					
					// The long is narrowed to int, so a value above Integer.MAX_VALUE wraps.
					wcall.setTimeout(new Integer(new Long(this.timeout).intValue()));
				}				
				
                // Register type mapping
                TypeMapperUtil.registerTypeMapping(wcall, def, doc, documentStyle); 
		    }
			
			// Loading the same location again overwrites all three entries.
			wsdlDefMap.put(_wsdl, def);
			wsdlDocMap.put(_wsdl, doc);
			serviceMap.put(_wsdl, port);
			
			return documentStyle;			
		}
		catch (Exception e) {        	
            // Rethrown unchanged; nothing is cached if any step before the puts fails.
            throw e;
        }
    }
    
    /**
     * Unloads the wsdl from the map of definitions.
     */
    public void unloadWsdl (String _wsdl) {
        // Only the definition is removed: sendMessage then fails with "WSDL not found" for this
        // location until loadWsdl runs again, while the cached document and port stay in their
        // maps.
        wsdlDefMap.remove(_wsdl);
    }
    
    /**
     * Reload same wsdl just to be sure.
     */
    public void reloadWsdl (String _wsdl, String _operation) throws Exception {
        // Removing then loading rebuilds the entries for _wsdl from a fresh read of the WSDL and a
        // new port.
        unloadWsdl(_wsdl);
        loadWsdl(_wsdl, _operation);
    }
    
    /**
     * Parses _content as a UTF-8 SOAP envelope, wraps it in an Axis Message with a fixed
     * SOAPAction header and posts it synchronously to the endpoint; setConnection must have run
     * first.
     */
    public SOAPMessage sendMessage (String _content) throws Exception {
    		SOAPEnvelope envelope = new SOAPEnvelope(new ByteArrayInputStream(_content.getBytes("UTF-8")));
			SOAPMessage message = new Message(envelope);
			message.getMimeHeaders().setHeader("SOAPAction", "http://tempuri.org/ReceiveCWKOKORNETS");
	
			return connection.call(message, endpoint);
    }
    
    /**
     * Sends the message provided the map of definitions and NS are filled.
     */
    public WSIFMessage sendMessage (String _wsdlLoc,
        	String _service, 
        	String _porttype, 
        	String _operation, 
        	TypeValue _params) throws WSIFException, Exception {
        // Uses the instance timeout, falling back to 5000 when it is below 1.
        return sendMessage(_wsdlLoc, _service, _porttype, _operation, _params,
            this.timeout < 1 ? DEFAULT_TIMEOUT : (int) this.timeout);
    }
    
    /**
     * Sends the message provided the map of definitions and NS are filled.
     */
    public WSIFMessage sendMessage (String _wsdlLoc,
        String _service, 
        String _porttype, 
        String _operation, 
        TypeValue _params, 
		int timeout) throws WSIFException, Exception {
        
        WSIFService service = null;
     	WSIFPort port = null;
     	WSIFOperation operation = null;
        Definition definition = null;
		Document doc = null;
        WSIFMessage input = null; 
        WSIFMessage output = null;
        WSIFMessage[] fault = null;
        
        // Elapsed milliseconds for preparation and for execution are printed to standard output
        // separately.
        long startTime = System.currentTimeMillis();
        
        try {            
            // A miss on the definition aborts before any network activity.
            definition = (Definition) wsdlDefMap.get(_wsdlLoc);
			doc = (Document) wsdlDocMap.get(_wsdlLoc);
            if (definition == null)
                throw new Exception ("WSDL not found");
                
     		port = (WSIFPort)serviceMap.get(_wsdlLoc);
     		// The timeout goes on the cached port's shared Call, so it stays in effect for later
     		// calls on the same WSDL until changed again.
     		if (port instanceof WSIFPort_ApacheAxis) {
     			((WSIFPort_ApacheAxis)port).getCall().setTimeout(new Integer(timeout < 1 ? DEFAULT_TIMEOUT : timeout));
     		}
            operation = port.createOperation(_operation);
            
            // The WSDL operation is found in the port type named _porttype within the definition's
            // target namespace, and the same lookup is repeated for output and fault; input or
            // output is null when the WSDL operation declares none.
            input = createInputMessage(
                definition.getPortType(new QName(getPortTypeNS(definition), _porttype))
                .getOperation(_operation, null, null), operation);
            
            output = createOutputMessage (
                definition.getPortType(new QName(getPortTypeNS(definition), _porttype))
                .getOperation(_operation, null, null), operation);
            
                fault = createFaultMessage (
                definition.getPortType(new QName(getPortTypeNS(definition), _porttype))
                .getOperation(_operation, null, null), operation);
                
            // Copies the matching children of _params into the input parts.
            generateInputMessage (input, _params);                 
        }
        catch (Exception e) {            	
            throw e;
        }
        
        System.out.println("Before execute : " + Long.toString(System.currentTimeMillis() - startTime));
        
        startTime = System.currentTimeMillis();
        
        try {
            // true means the call succeeded and output holds the response.
            if (executeOperation(_wsdlLoc, operation, input, output, fault)) {
                System.out.println("Execution : " + Long.toString(System.currentTimeMillis() - startTime));
                return output;
            }
            else {                
                // On failure the first part of the first fault message is taken as an AxisFault
                // and rethrown as an Exception carrying its fault string and cause; if that
                // message has no parts, null is returned instead.
                if (fault.length > 0) {
                    Iterator i = fault[0].getParts();
                    
                    if (i.hasNext()) {
                        AxisFault resFault = (AxisFault) i.next();
                        
                        Throwable t = resFault.getCause();
                        
                        throw new Exception(resFault.getFaultString(), t);
                    }
                }
                
                System.out.println("Execution : " + Long.toString(System.currentTimeMillis() - startTime));
                
                return null;
            }
        }
        catch (WSIFException e1) {
            throw e1;
        }
        catch (Exception e1) {
            throw e1;
        }
    }
    
    /**
     * Gets namespace URI of the ptype
     */
    private String getPortTypeNS (Definition _def) {
        // Port types are looked up only in the WSDL's target namespace.
        return _def.getTargetNamespace();
    }
    
    /**
     * Creates the operations request part
     */
    private WSIFMessage createInputMessage (Operation _wsdlOper, WSIFOperation _wsifOper) {
        // Null marks a WSDL operation without an input message.
        if (_wsdlOper.getInput() != null)
            return _wsifOper.createInputMessage();
        else
            return null;
    }
    
    /**
     * Creates the operations response part.
     */
    private WSIFMessage createOutputMessage (Operation _wsdlOper, WSIFOperation _wsifOper) {
        // A null output later selects the one-way path in executeOperation.
        if (_wsdlOper.getOutput() != null)
            return _wsifOper.createOutputMessage();
        else
            return null;
    }
    
    /**
     * Creates the operations Fault part.
     */
    private WSIFMessage[] createFaultMessage (Operation _wsdlOper, WSIFOperation _wsifOper) {
        Map faultmap = null;
        WSIFMessage[] faultmessage = null;
        // One WSIF fault message is created per fault name declared on the WSDL operation, in the
        // map's key order; e.g. two declared faults give an array of two.
        if ((faultmap = _wsdlOper.getFaults()) != null || faultmap.size() > 0) {
            faultmessage = new WSIFMessage[faultmap.size()];
            Iterator key = faultmap.keySet().iterator();

            for (int i = 0; i < faultmap.size(); i++) 
                faultmessage[i] = _wsifOper.createFaultMessage((String)key.next());            
        }
        
        // With no declared faults, a single generic fault message is created so that fault[0]
        // exists for executeOperation and sendMessage.
        if (faultmessage.length == 0) {
            faultmessage = new WSIFMessage[1];
            faultmessage[0] = _wsifOper.createFaultMessage();
            
        }

        return faultmessage;
    }
    
    /**
     * Requires _params to be a ComplexValue; for each part of the input message's definition, the
     * child with an unqualified QName of that part's name becomes the part's object value, e.g.
     * part "order" takes the child named order.
     */
    private void generateInputMessage (WSIFMessage _input, TypeValue _params) throws Exception {
        javax.wsdl.Message msg = _input.getMessageDefinition();

        Map parts = msg.getParts();
        Iterator iter = parts.keySet().iterator();
        
        while (iter.hasNext()) {
            String partName = (String) iter.next();
            Part part = msg.getPart(partName);
                                                
                part.getTypeName();
                part.getElementName();
                
            TypeValue params = ((ComplexValue)_params).getChild(new QName(partName));
            
            StringWriter writer = new StringWriter();
            Java2Xml.convert(params,writer,true,true);
            writer.toString();
                                                                            
            _input.setObjectPart (partName, ((ComplexValue)_params).getChild( new QName(partName)) ); 
    	}                                                
    }
        
    /**
     * Executes an operation.
     */
    private boolean executeOperation (String _wsdlLoc, WSIFOperation _operation, WSIFMessage _input, WSIFMessage _output, WSIFMessage[] _fault)
    	throws WSIFException {
                
        // No output message means a one-way call, reported as success without waiting for a reply.
        if (_output == null) {
            _operation.executeInputOnlyOperation (_input); 
            return true;
        }
        else {
            // Otherwise it is a request/response call; the first fault message, if any, receives
            // fault details, and the boolean result tells sendMessage whether to return output or
            // inspect the fault.
            if (_fault.length == 0) {
                System.out.println("Execute request/response operation-1");
                return _operation.executeRequestResponseOperation (_input, _output, null);
            }
            else {
                System.out.println("Execute request/response operation-2");
                return _operation.executeRequestResponseOperation (_input, _output, _fault[0]);
            }
        }
    }

    /**
     * Returns the wsdlDefMap.
     * @return Map
     */
    public Map getWsdlDefMap() {
        // Returns the map itself, so changes made by callers affect which definitions sendMessage
        // can find.
        return wsdlDefMap;
    }

    /**
     * Sets the wsdlDefMap.
     * @param wsdlDefMap The wsdlDefMap to set
     */
    public void setWsdlDefMap(Map wsdlDefMap) {
        // Replaces only the definitions; documents and ports are still taken from this instance's
        // own maps.
        this.wsdlDefMap = wsdlDefMap;
    }
	
	/**
	 * Affects later loadWsdl calls and the five-argument sendMessage; see the field for how values
	 * below 1 are handled.
	 */
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
}
