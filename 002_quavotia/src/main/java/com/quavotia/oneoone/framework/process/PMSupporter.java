/*
 * Keeps one socket connection from this process to a management peer and dispatches incoming
 * management requests through a static handler table keyed by code. load reads ip, port and retry
 * term from XML attributes. start marks the service started and queues a PMSupportingJob, whose
 * host opens the socket, sends a session-context message describing the process, then reads and
 * dispatches messages in a loop. When the loop fails it closes the socket and, unless stopped,
 * re-queues itself after term seconds. Exit and duplicate requests stop the service and post an
 * exit job.
 */
package com.quavotia.oneoone.framework.process;

import com.quavotia.oneoone.framework.Static;
import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceManager;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringProperty;
import com.quavotia.oneoone.framework.service.AbstractService;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.framework.threadpool.JobHost;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class PMSupporter extends AbstractService implements PMSupportHandler {
    /**
     * Request codes looked up in the handlers table; the constructor binds exit and duplicate to
     * this service.
     */
    public static int CODE_ACTION_EXIT             =  1;    
    public static int CODE_ACTION_DUPLICATE        =  3;    
    public static int CODE_ACTION_MONITOR          = 12; 
    
    /**
     * Sent outward by requestRestartProcess rather than handled on input.
     */
    public static int CODE_REQUEST_RESTART_PROCESS = 13;

    
    /**
     * Set only through the process-name property and used in the exit subject and the session
     * context; while unset, string concatenation yields the subject "/null/exit".
     */
    private String processName;
    
    /**
     * One object shared by the property classes, the reading job and stop; it is also added as a
     * child resource.
     */
    private PMSupportConnectionActor connection = new PMSupportConnectionActor();
    private Logger logger = LogManager.getLogger(PMSupporter.class);
    
    
    /**
     * Static, so every instance and every caller share one table. Lookups use equals and hashCode
     * on the key.
     */
    private static Hashtable handlers = new Hashtable();
    public static void registerHandler(Object key, PMSupportHandler handler) {
        // Replaces any handler already stored under an equal key.
        handlers.put(key, handler);
    }
    
    public static PMSupportHandler unregisterHandler(Object key) {
        // Returns the removed handler, or null when the key had none.
        return (PMSupportHandler)handlers.remove(key);
    }    
    
    /**
     * Read only when the session-context message is built, so a change reaches the peer on the
     * next connection.
     */
    private static boolean duplicateFlag = true;
    public static boolean getDuplicateFlag() {
        return duplicateFlag;
    }
    
    public static void setDuplicateFlag(boolean flag) {
        duplicateFlag = flag;
    }
    
    /**
     * The most recently constructed PMSupporter; null until one is built.
     */
    private static PMSupporter instance = null;
    public PMSupporter() {
        PMSupporter.instance = this;

        super.addElement(new PMSupportProcessName());        
        super.addElement(new PMSupportRestart());
        super.addElement(new PMSupportIp());
        super.addElement(new PMSupportPort());
        super.addElement(new PMSupportRetryConnectionTerm());
        
        super.addElement(this.connection);

        // Both codes go to handleRequest, which ignores what the request carries.
        registerHandler(new Integer(CODE_ACTION_EXIT   ), this);
        registerHandler(new Integer(CODE_ACTION_DUPLICATE), this);        
    }
    
    public static PMSupporter getInstance() {
        return PMSupporter.instance;
    }
    
    public void load(Element element) throws PersistenceException {
        super.loadProperties(element);
        super.loadResources(element);

        // A missing port or term attribute reads as an empty string, so Integer.parseInt throws
        // NumberFormatException, which escapes load as it is.
        connection.ip     = element.getAttribute("ip");
        connection.port   = Integer.parseInt(element.getAttribute("port"));
        connection.term   = Integer.parseInt(element.getAttribute("term"));
    }
    
    public void start() throws ServiceException {
        // A second start while already started queues no second job.
        if (getStatus() == Service.STATUS_STARTED) return;
        // Exit requests are posted to "/<process-name>/exit", which the process root must serve.
        try {
            if (ResourceManager.getRoot() instanceof JobHost)
                JobEnvironment.register("/" + processName + "/exit", (JobHost) ResourceManager.getRoot());
        } catch (Exception e) {
            logger.warn("Cannot register the exit of " + processName, e);
        }
        // The status is set before the job is queued because the job host returns at once when it
        // sees STOPPED.
        this.setStatus(Service.STATUS_STARTED);
        // A delay of 0 queues the first connection attempt for immediate service.
        PMSupportingJob job = new PMSupportingJob(0);
        job.put();
    }

    public void stop() throws ServiceException {
        if (getStatus() == Service.STATUS_STOPPED) return;

        // The status goes to STOPPED before the socket is shut, so the reading loop's failure
        // branch sees STOPPED and closes without re-queuing.
        this.setStatus(Service.STATUS_STOPPED);
        this.connection.disconnection();
    }

    public void resume() throws ServiceException {
        // The connection job checks only for STOPPED, so suspend and resume leave a running
        // connection alone.
        this.setStatus(Service.STATUS_READY);
    }

    public void suspend() throws ServiceException {
        this.setStatus(Service.STATUS_SUSPENDED);
    }

    public String getResourceName() {
        return getName();
    }

    public String getResourceType() {
        return "service";   
    }

    public String getProvider() {
        return Static.PROVIDER_NAME;
    }

    public String getProtocol() {
        return "PSMS/1.1";
    }

    public String getVersion() {
        return Static.VERSION;
    }
    
    public boolean indexible() {
        return false;
    }
    
    class PMSupportProcessName extends ResourceProperty {
        public String getPath() {
            return "process-name";
        }

        public String getValue() {
            return processName;
        }

        public String getKey() {
            return "Process name";
        }

        public void doChangeProperty(String newName) {
            // Null or blank names are rejected; the stored name is trimmed, e.g. "  app1 " becomes
            // "app1".
            if (newName == null || newName.trim().equals("")) {
                throw new ResourceException("Invalid argument", "'Process Management Support Process Name' is mandatory attribute");
            }
            processName = newName.trim(); 
        }

    }
    
    /**
     * Maps start-mode text to its index in Service.startModes, matched case-insensitively; the
     * first match wins and unknown text throws ResourceException.
     */
    class PMSupportStartMode extends SelectStringProperty {
        protected String[] getStringArray() {
            return Service.startModes;
        }

        public String getKey() {
            return "start-mode";
        }

        public String getValue() {
            return Service.startModes[PMSupporter.this.getStartMode()];
        }

        public int getType() {
            return ResourceProperty.TYPE_SELECT;
        }
                                                  
        public String getPath() {
            return "start-mode";
        }
                                                                          
        public void doChangeProperty(String newValue) {
            for (int i = 0; i < Service.startModes.length; i++) {
                if (newValue.equalsIgnoreCase(Service.startModes[i])) {
                    PMSupporter.this.setStartMode(i);
                    return;
                }
            }
                                                              
            throw new ResourceException("Invalid option", newValue + " is invalid option for start mode");
        }
    }    
    
    class PMSupportRestart extends ResourceCommand {
        public String getName() {
            return "Restart";
        }

        public String getPath() {
            return "restart";
        }

        public String getDescription() {
            return "Restart this service";
        }
                                                                                                                             
        public void doCommand() {
            try {
                // stop is skipped unless started; start then runs from any status because stop
                // leaves STOPPED, and suspended or ready is not STARTED.
                if (Service.STATUS_STARTED == PMSupporter.this.getStatus()) {
                    PMSupporter.this.stop();
                }
                
                // Without this pause, the old reading loop could fail only after the status is
                // back at STARTED, then take its re-queue branch and run beside the new job.
                Thread.sleep(1000);
                    
                PMSupporter.this.start();
                
            } catch (Exception e) {
                // Any failure, including an interrupted sleep, is rethrown as ResourceException.
                throw new ResourceException("Fail to restart service", e);
            }   
        }
    }
    
    /**
     * Hidden property writing the same connection field as the actor's visible ip property; a new
     * value takes effect at the next socket open.
     */
    class PMSupportIp extends ResourceProperty {
        public String getPath() {
            return "ip";
        }

        public String getValue() {
            return PMSupporter.this.connection.ip;
        }

        public String getKey() {
            return "IP";
        }

        public void doChangeProperty(String newName) {
            if (newName == null || newName.trim().equals("")) {
                throw new ResourceException("Invalid argument", "IP is mandatory argument");
            }
            PMSupporter.this.connection.ip = newName.trim(); 
        }

        protected boolean isHidden() {
            return true;
        }			
    }
    
    class PMSupportPort extends ResourceProperty {
        public String getPath() {
            return "port";
        }

        public String getValue() {
            return "" + PMSupporter.this.connection.port;
        }

        public String getKey() {
            return "Port";
        }

        public void doChangeProperty(String newName) {
            if (newName == null || newName.trim().equals("")) {
                throw new ResourceException("Invalid argument", "Port is mandatory attribute");
            }
            // Non-numeric text makes Integer.parseInt throw NumberFormatException rather than
            // ResourceException.
            PMSupporter.this.connection.port = Integer.parseInt(newName.trim()); 
        }

        protected boolean isHidden() {
            return true;
        }			
    }
    
    /**
     * The retry term is in seconds between reconnect attempts; 0 makes the connection job return
     * without ever connecting.
     */
    class PMSupportRetryConnectionTerm extends ResourceProperty {
        public String getPath() {
            return "term";
        }

        public String getValue() {
            return "" + PMSupporter.this.connection.term;
        }

        public String getKey() {
            return "Retry term";
        }

        public void doChangeProperty(String newName) {
            if (newName == null || newName.trim().equals("")) {
                throw new ResourceException("Invalid argument", "Retry term is mandatory attribute");
            }
            PMSupporter.this.connection.term = Integer.parseInt(newName.trim()); 
        }

        protected boolean isHidden() {
            return true;
        }			
    }
    

    /**
     * Ignores the request and stops the service. Whether stop returns or throws, an exit job for
     * "/<process-name>/exit" is posted and null is returned, so no reply goes back.
     */
    public StreamManagement handleRequest(StreamManagement sm) throws PMSupportException {
        try {
            stop();
        } catch (ServiceException e) {
            ProcessExitJob job = new ProcessExitJob("/" + this.processName + "/exit", Job.DELIVERY_POINT_BLANK);
            job.put();
            return null;
        } catch (Throwable e) {
            ProcessExitJob job = new ProcessExitJob("/" + this.processName + "/exit", Job.DELIVERY_POINT_BLANK);
            job.put();
            return null;
        }
        
        ProcessExitJob job = new ProcessExitJob("/" + this.processName + "/exit", Job.DELIVERY_POINT_BLANK);
        job.put();
        return null;
    }
    
    /**
     * Sends code 13 with the argument process.name. send swallows every failure, including having
     * no open stream, so the caller never learns whether the request went out.
     */
    public void requestRestartProcess() {
        StreamManagement sm = new StreamManagement(new StreamMessageKey());
        sm.setCode(CODE_REQUEST_RESTART_PROCESS);
        
        Hashtable arguments = new Hashtable();
        arguments.put("process.name", processName);
        sm.setArguments(arguments);
        
        connection.send(sm);
    }

    
    class PMSupportingJob extends Job {
        public PMSupportingJob(long delay ) {
            // Carries no payload; its only host is a fresh PMSupportingJobHost, which runs the
            // connection loop.
            super(null, delay);
            this.addJobHost(new PMSupportingJobHost());
        }
    } 
    
    class PMSupportingJobHost implements JobHost {
        public void serve(Job job) {
            // Guards run in order: foreign job, disabled retry (term 0), stopped service, then an
            // already running connection. Any of them ends the job without re-queuing.
            if(!(job instanceof PMSupportingJob)) return;
            
            if(0 == connection.term) return;
            
            if(Service.STATUS_STOPPED == PMSupporter.this.getStatus()) return;
            
            // Another job's loop already owns the open connection, so an extra queued job just
            // leaves.
            if(connection.connected) return;

            try {
                // initialize opens the socket with the current ip and port; connection then sends
                // the session context and sets connected.
                connection.initialize();				
                connection.connection(processName);
                    
                // The loop has no exit but an exception, such as a failed read after disconnection
                // or a handler throwing PMSupportException.
                while(true){
                    StreamMessage sm = StreamMessage.createMessage(connection.inputStream);
                        
                    if (sm instanceof StreamManagement) {
                        StreamManagement request = (StreamManagement)sm;
                        // Messages whose code has no registered handler are read and dropped.
                        PMSupportHandler psh = (PMSupportHandler)handlers.get(request.getCode());
                        if (null != psh) {
                            StreamManagement response = psh.handleRequest(request);
                            if (null != response) connection.send(response);
                        }
                    } else if(sm instanceof StreamSetSessionContext) {
                        // Session-context messages from the peer are only logged.
                        logger.info("On StreamSetSessionContext message by PMSupporter");
                    }else if (sm instanceof StreamGetSessionContext) {
                      logger.info("On StreamGetSessionContext message by PMSupporter");
                    }
                } 
            }catch (Exception e ) {
                // Clearing connected lets the next queued job pass the connected guard and
                // reconnect.
                connection.connected =false;
                if(Service.STATUS_STOPPED == PMSupporter.this.getStatus())
                    connection.term();
                else{
                    // Both branches close and clear the socket; only a service not stopped
                    // re-queues. For example, term 5 schedules the retry 5000 ms from now.
                    connection.term();
                    job.setJobSchedule(System.currentTimeMillis() + (connection.term * 1000));			
                    job.put();
                }
            }
        }
    }	
    
    /**
     * Owns the socket and its streams, is shown as a child resource with a Connected flag, and is
     * driven by PMSupporter: initialize, then connection, then send from request handlers, and
     * term or disconnection to end.
     */
    class PMSupportConnectionActor extends AbstractResource {
        protected Socket socket;
        protected InputStream inputStream;
        protected OutputStream outputStream;
        /**
         * Set only after the session context is flushed; cleared by disconnection or by a failed
         * reading loop.
         */
        protected boolean   connected       = false;
        protected String    ip              = "localhost";
        protected int       port            = 10104;
        /**
         * The default 0 disables connecting unless load or a property sets a value.
         */
        protected int       term            = 0;
        protected boolean   tcpNoDelay      = false;
        protected boolean   keepAlive       = true;
        
        public PMSupportConnectionActor() {				
            this.addElement(new ResourceInfo() {
                public String getPrompt() {
                    return "Connected";
                }

                public String getValue() {
                    return connected ? "True" : "False";
                }
            });

            // Inside the actor these names resolve to its own nested classes, which shadow
            // PMSupporter's hidden ones and are not hidden.
            this.addElement(new PMSupportIp());
            this.addElement(new PMSupportPort());
            this.addElement(new PMSupportRetryConnectionTerm());
        }

        public void initialize() throws ServiceException{
            try{
                // Any failure, such as a refused connection, is wrapped in ServiceException; the
                // reading loop catches it and retries after term seconds.
                this.socket =  new Socket(ip, port);
                this.inputStream= this.socket.getInputStream();
                this.outputStream= this.socket.getOutputStream();
            }catch (Exception e) {
                throw new ServiceException(e);
            }
        }

        public void term(){
            try{	
                // A null socket throws inside the try and is ignored, so term may run twice; the
                // field is cleared either way.
                this.socket.close();
            }catch (Exception ignore){
            }
            this.socket = null;
        }

        /**
         * Must follow initialize, since it writes to outputStream and reads the socket's local
         * address and port.
         */
        public void connection(String processName) throws ServiceException{
            try{
                StreamSetSessionContext msg =	new StreamSetSessionContext(new StreamMessageKey());
                Hashtable info = new Hashtable();

                info.put("process", processName);
                // The mode text is Service.startModes indexed by the current start mode.
                info.put("start mode", Service.startModes[PMSupporter.this.getStartMode()]);
                info.put("host",  this.ip);
                info.put("port", "" + this.port);
                info.put("start time", "" +  new Date(System.currentTimeMillis()).toString());
                info.put("retry connection term", "" + this.term);			
                info.put("last update time", new Date(System.currentTimeMillis()).toString());			
                info.put("local host", this.socket.getLocalAddress().getHostName());
                info.put("local port", "" +  this.socket.getLocalPort());
                info.put("duplicate flag", Boolean.toString(PMSupporter.duplicateFlag));
                msg.setInformation(info);
                msg.flush(this.outputStream);
                this.outputStream.flush(); 
                // Set only after the flush succeeds, so a failed handshake leaves connected false
                // and the caller's catch closes the socket.
                connected = true;
                logger.info("Conection to taskman by PMSupporter");

            }catch (Exception e) {
                throw new ServiceException(e);
            }
        }

        public void send(StreamManagement sm){
            try{
                // Errors, including a null outputStream before any connection, are swallowed, so
                // callers get no failure signal.
                sm.flush(this.outputStream);
                this.outputStream.flush();
            }catch(Exception ignore){
            }
        }


        /**
         * connected is cleared first so a status check sees it before the socket goes down. After
         * shutdownInput, further reads see end of stream, and the connection loop may close the
         * socket and clear it at once; that, like a socket never opened, is ignored here.
         */
        public void disconnection(){
            try{
                connected = false;
                socket.shutdownInput();
                socket.shutdownOutput();
            }catch(Exception ignore){
            }
        }

        public String getResourceName() {
            return "Connection actor";
        }

        public String getResourceType() {
            return "connection";
        }			

        /**
         * The actor's visible ip, port and term properties; they edit the same fields as
         * PMSupporter's hidden versions.
         */
        class PMSupportIp extends ResourceProperty {
            public String getPath() {
                return "ip";
            }

            public String getValue() {
                return PMSupportConnectionActor.this.ip;
            }

            public String getKey() {
                return "IP";
            }

            public void doChangeProperty(String newName) {
                if (newName == null || newName.trim().equals("")) {
                    throw new ResourceException("Invalid argument", "IP is mandatory argument");
                }
                PMSupportConnectionActor.this.ip = newName.trim(); 
            }
        }

        class PMSupportPort extends ResourceProperty {
            public String getPath() {
                return "port";
            }

            public String getValue() {
                return "" + PMSupportConnectionActor.this.port;
            }

            public String getKey() {
                return "Port";
            }

            public void doChangeProperty(String newName) {
                if (newName == null || newName.trim().equals("")) {
                    throw new ResourceException("Invalid argument", "Port is mandatory attribute");
                }
                // Non-numeric text throws NumberFormatException from Integer.parseInt.
                PMSupportConnectionActor.this.port = Integer.parseInt(newName.trim()); 
            }
        }

        class PMSupportRetryConnectionTerm extends ResourceProperty {
            public String getPath() {
                return "term";
            }

            public String getValue() {
                return "" + PMSupportConnectionActor.this.term;
            }

            public String getKey() {
                return "Retry term";
            }

            public void doChangeProperty(String newName) {
                if (newName == null || newName.trim().equals("")) {
                    throw new ResourceException("Invalid argument", "Retry term is mandatory attribute");
                }
                PMSupportConnectionActor.this.term = Integer.parseInt(newName.trim()); 
            }
        }			
    }
}
