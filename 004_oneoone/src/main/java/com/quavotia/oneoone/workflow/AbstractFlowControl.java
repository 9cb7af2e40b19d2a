/*
 * Serves as the base for workflow flow controls: a flow arrives through introvert and is passed to
 * the subclass's doIntrovert, and extravert sends flows out through an outbound lead. In
 * synchronous mode doIntrovert runs on the caller's thread between enter and leave on a
 * SyncConcurrentSupport handler; otherwise each flow is queued as a job to a ConcurrentSupport
 * handler, and setSynchronous swaps one handler for the other. The lifecycle status set by ready,
 * start, suspend and stop decides through admittable whether any flow is processed. Registered
 * read/write method pairs and the variable map are copied to and from flow properties by
 * getAttributes and setAttributes. When the control implements UseScript, ready compiles its
 * JavaScript with Rhino and runScript runs it once per flow.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.DefaultResourceInfo;
import com.quavotia.oneoone.framework.resource.DefaultResourceProperty;
import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.oneoone.framework.threadpool.ConcurrentException;
import com.quavotia.oneoone.framework.threadpool.ConcurrentSupport;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.SyncConcurrentSupport;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.framework.txn.H101Transaction;
import com.quavotia.oneoone.workflow.designer.DesignPanel;
import com.quavotia.oneoone.workflow.event.LogEvent;
import com.quavotia.oneoone.workflow.event.MessageFlowEvent;
import com.quavotia.oneoone.workflow.event.MessageFlowEventSupport;
import com.quavotia.oneoone.workflow.event.MessageFlowListener;
import com.quavotia.oneoone.workflow.script.FunctionTopLevel;

import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * <p>Title: WN11-AbstractFlowControl</p>
 * <p>Description: Abstract Class for Service Integration</p>
 */
public abstract class AbstractFlowControl extends AbstractResource
		implements FlowControl, VariableHolder, Service, ProjectStopInterceptor {

	/**
	 * Shared by every instance and used by getAttributes, setAttributes, getProperties and
	 * setProperties, which log here directly instead of going through error().
	 */
	private static Logger logger = LogManager.getLogger(AbstractFlowControl.class);
	protected String _id; // Flow control id
	protected boolean _logOnTrace = false; // Does it log on trace?
	/**
	 * Read on every call by both concurrency handlers, so a change takes effect without rebuilding
	 * them.
	 */
	protected int _concurrent = -1; // Concurrency number
	protected int _branchCnt = 1; // Branch number
	/**
	 * Read by the asynchronous handler through bufferlimit(); it has no effect in synchronous
	 * mode.
	 */
	protected int _bufferLimit = -1; // Size of buffer limit
	protected boolean _synchronous = true;
	protected boolean _flowProperties = false; // Load properties on FlowContext
	/**
	 * Keys are plain Objects; getAttributes and setAttributes call toString on each key to build
	 * flow property keys.
	 */
	protected Map<Object, Object> _variables = new HashMap<>(); // Variables
	/**
	 * At most one of asyncHandler and syncHandler is non-null at a time, matching _synchronous;
	 * setSynchronous keeps them in step.
	 */
	protected IntrovertDelegationJobHandler asyncHandler = null;
	protected IntrovertNonDelegationHandler syncHandler = null;
	protected MessageFlowEventSupport messageFlowEventSupport = new MessageFlowEventSupport();
	/**
	 * Compiled by readyScript and left null when the control does not implement UseScript or its
	 * script is empty, in which case runScript returns null.
	 */
	protected Function _fn = null;
	/**
	 * Scope - for java-script
	 */
	protected Scriptable _scope = null;
	protected String _script = null;
	/**
	 * Kept within -1..9 by setScriptOptLevel and passed to the Rhino Context when the script is
	 * compiled.
	 */
	protected int _scriptOptLevel = -1;
	/**
	 * Entries are appended by setPropertyMethod in registration order, and the index-based getters
	 * use that order.
	 */
	private List<PropertyInfo> propertyInfoList = new ArrayList<>();

	/**
	 * Flow control constructor
	 *
	 * @param id The flow control id
	 */
	public AbstractFlowControl(String id) {
		_id = id;
		// Each element added here becomes an entry in the resource listing; properties carry
		// getter and setter names resolved by reflection against this object.
		addElement(new DefaultResourceInfo("Id.", this, "id")); // Flow control id
		addElement(new DefaultResourceInfo("Load properties on FlowContext", this, "getFlowProperties", null)); // Load properties on FlowContext
		addElement(new LeadInformation());

		// The Class array gives the setter's parameter type, so the resource can call
		// setSynchronous(boolean).
		addElement(new DefaultResourceProperty("Synchronous processing", "synchronous", this, "getSynchronous", "setSynchronous", new Class[] {boolean.class}).booleanType());  // 동시처리 제약여부
		addElement(new DefaultResourceProperty("Concurrent", "concurrent", this, "getConcurrent", "setConcurrent", new Class[] {int.class})); // Concurrent flow number
		addElement(new DefaultResourceProperty("Buffer", "buffer", this, "getBufferLimit", "setBufferLimit", new Class[] {int.class})); // Buffer size limited to

		// The schema table elements are added only when the runtime class implements
		// SchemaTableHolder, since their methods cast the enclosing control to that interface.
		if (this instanceof SchemaTableHolder) {
			addElement(new InboundSchemaTableResourceSupport());  // Inbound specific Schema table
			addElement(new OutboundSchemaTableResourceSupport()); // Outbound specific Schema table
		}

		if (this instanceof UseScript) {
			addElement(new DefaultResourceInfo("Script", this, "getScript", null)); // Script
			addElement(new DefaultResourceProperty("Script Optimization Level", "optlevel", this, "getScriptOptLevel", "setScriptOptLevel", new Class[] {int.class}));
		}

		// _synchronous starts true, so this creates and registers an
		// IntrovertNonDelegationHandler, and the synchronous path and stopBefore have a handler
		// from construction onward.
		this.setSynchronous(getSynchronous());
	}

	/**
	 * An abstract method to deal with the incoming flow
	 *
	 * @param lead Lead
	 * @param fc   Flow context
	 */
	public abstract void doIntrovert(int lead, FlowContext fc);

	// 0 ready, 1 running, 2 suspended, 3 stopped
	int _status = Service.STATUS_STOPPED;

	@Override
	public void ready() throws ServiceException {
		// The script is compiled first, so a compile failure throws ServiceException before any
		// lead counters are reset and before the status becomes READY.
		readyScript();

		Lead[] inbounds = getInboundLeads();
		Lead[] outbounds = getOutboundLeads();
		if (inbounds != null) {
			for (int i = 0; i < inbounds.length; i++) {
				inbounds[i].resetFlowCount();
			}
		}
		if (outbounds != null) {
			for (int i = 0; i < outbounds.length; i++) {
				outbounds[i].resetFlowCount();
			}
		}

		_status = Service.STATUS_READY;
	}

	@Override
	public void start() throws ServiceException {
		_status = Service.STATUS_STARTED;
		stopping = false;
	}

	@Override
	public void stop() throws ServiceException {
		_status = Service.STATUS_STOPPED;
		stopping = false;
		// Wakes every thread blocked in sleep() so it can see the STOPPED status and return false
		// at once instead of waiting out its timeout.
		synchronized (time) {
			time.notifyAll();
		}
	}

	@Override
	public void resume() throws ServiceException {
		// Resuming returns to STARTED without recompiling the script or resetting lead counters,
		// unlike ready().
		_status = Service.STATUS_STARTED;
	}

	@Override
	public void suspend() throws ServiceException {
		_status = Service.STATUS_SUSPENDED;
	}

	@Override
	public int getStatus() {
		return _status;
	}

	/**
	 * Set by stopNotify and cleared by start, stop and stopAfter; isStopping exposes it.
	 */
	boolean stopping = false;

	@Override
	public void stopNotify() {
		stopping = true;
	}

	@Override
	public void stopBefore() {
		// Waits on the handler for the current mode; any exception, such as a null handler, is
		// swallowed so stopping continues.
		try {
			if (getSynchronous()) {
				syncHandler.waitWorkingJob();
			} else {
				asyncHandler.waitWorkingJob();
			}
		} catch (Exception ignore) {
		}
	}

	@Override
	public void stopAfter() {
		stopping = false;
	}

	@Override
	public boolean isStopping() {
		return stopping;
	}

	/**
	 * Getting the flow control id
	 *
	 * @return String
	 */
	public String getResourceId() {
		return _id;
	}

	/**
	 * Getting the flow control name
	 *
	 * @return String
	 */
	public String getResourceName() {
		return _id;
	}

	/**
	 * Getting flow control id
	 *
	 * @return String
	 */
	public String getId() {
		return _id;
	}

	/**
	 * Setting flow control id
	 *
	 * @param id String
	 */
	public void setId(String id) {
		// Setting the same id again returns early, so setIndexChanged is called only when the id
		// actually differs.
		if (_id != null && _id.equals(id)) return;
		else _id = id;
		setIndexChanged();
	}

	/**
	 * Getting version
	 *
	 * @return String
	 */
	public String getVersion() {
		return "";
	}

	/**
	 * Getting build number
	 *
	 * @return String
	 */
	public String getBuild() {
		return "";
	}

	/**
	 * Getting concurrency number
	 *
	 * @return int
	 */
	public int getConcurrent() {
		return _concurrent;
	}

	/**
	 * Setting concurrency number
	 *
	 * @param concurrent int
	 */
	public void setConcurrent(int concurrent) {
		_concurrent = concurrent;
	}

	/**
	 * Branch Number
	 *
	 * @return int
	 */
	public int getBranchCount() {
		return _branchCnt;
	}

	/**
	 * Branch Number
	 */
	public void setBranchCount(int newBranchCnt) {
		_branchCnt = newBranchCnt;
	}

	/**
	 * Get buffer limit
	 *
	 * @return int
	 */
	public int getBufferLimit() {
		return _bufferLimit;
	}

	/**
	 * Set buffer limit
	 * @param bufferLimit int
	 */
	public void setBufferLimit(int bufferLimit) {
		_bufferLimit = bufferLimit;
	}

	/**
	 * Get synchronous
	 * @return boolean
	 */
	public boolean getSynchronous() {
		return _synchronous;
	}

	/**
	 * Set synchronous
	 * @param synchronous boolean
	 */
	public void setSynchronous(boolean synchronous) {
		_synchronous = synchronous;

		// Switching modes terminates the old handler and removes it from the resource elements
		// before creating the new one; setting the mode that is already active keeps the existing
		// handler.
		if (!getSynchronous()) { // async
			if (syncHandler != null) {
				syncHandler.term();
				this.removeElement(syncHandler);
				syncHandler = null;
			}

			if (asyncHandler == null) {
				asyncHandler = new IntrovertDelegationJobHandler();
				addElement(asyncHandler);
			}
		} else { // sync
			if (asyncHandler != null) {
				asyncHandler.term();
				this.removeElement(asyncHandler);
				asyncHandler = null;
			}

			if (syncHandler == null) {
				syncHandler = new IntrovertNonDelegationHandler();
				addElement(syncHandler);
			}
		}
	}

	/**
	 * getLogOnTrace
	 * @return boolean
	 */
	public boolean getLogOnTrace() {
		return _logOnTrace;
	}

	/**
	 * setLogOnTrace
	 * @param logOnTrace boolean
	 */
	public void setLogOnTrace(boolean logOnTrace) {
		_logOnTrace = logOnTrace;
	}

	/**
	 * Get script
	 */
	public String getScript() {
		return _script;
	}

	/**
	 * Set script
	 * @param script String
	 */
	public void setScript(String script) {
		_script = script;
	}

	/**
	 * Get script optimization
	 * @return int
	 */
	public int getScriptOptLevel() {
		return _scriptOptLevel;
	}

	/**
	 * Set script optimization
	 * @param level int
	 */
	public void setScriptOptLevel(int level) {
		// Clamps to Rhino's -1..9 range, for example 12 becomes 9, -5 becomes -1 and 3 stays 3.
		if (level < -1) {
			level = -1;
		} else if (level > 9) {
			level = 9;
		}
		_scriptOptLevel = level;
	}

	/**
	 * getFlowProperties
	 * @return boolean
	 */
	public boolean getFlowProperties() {
		return _flowProperties;
	}

	/**
	 * setFlowProperties
	 * @param flowProperties boolean
	 */
	public void setFlowProperties(boolean flowProperties) {
		_flowProperties = flowProperties;
	}

	/**
	 * Admittable
	 *
	 * @return boolean
	 */
	public boolean admittable() {
		// True only for STARTED or READY, so flows are dropped while SUSPENDED or STOPPED.
		return (getStatus() == Service.STATUS_STARTED || getStatus() == Service.STATUS_READY);
	}

	/**
	 * Admittable
	 *
	 * @param lead int
	 * @param fc   FlowContext
	 * @return boolean
	 */
	public boolean admittable(int lead, FlowContext fc) {
		// Hook that subclasses can override to decide per lead or per context; by default only the
		// status counts.
		return admittable();
	}

	/**
	 * Process of the incoming flow
	 *
	 * @param lead        int
	 * @param flowContext FlowContext
	 */
	public void introvert(int lead, FlowContext flowContext) {
		// A flow that is not admitted is dropped silently, with no event fired and no exception
		// handler called.
		if (!admittable(lead, flowContext)) {
			return;
		}
		if (getSynchronous()) {
			concurrentControl(lead, flowContext);
		} else {
			// The job carries lead and context to the asynchronous handler, whose serve method
			// checks admittable again before running doIntrovert.
			asyncHandler.put(new IntrovertDelegationJob(lead, flowContext));
		}
	}

	/**
	 * Process the outgoing flow
	 *
	 * @param lead        int
	 * @param flowContext FlowContext
	 */
	protected void extravert(int lead, FlowContext flowContext) {
		// Get lead
		Lead outLead = getLead(lead);
		if (outLead == null) {
			// Both the undefined and the inbound lead case throw FlowException to the caller.
			throw new FlowException("ABFC102E", "Lead " + lead + " not defined");
		}
		if (outLead.isInbound()) {
			throw new FlowException("ABFC103E", "Tried to extravert through inbound lead");
		}

		// Branch counter
		if (flowContext != null) {
			H101Transaction txn = flowContext.getTransaction();
			if (txn != null) {
				// Adds this control's branches minus the one flow being forwarded, for example a
				// count of 1 with getBranchCount() 3 becomes 1 + 3 - 1 = 3; with the default of 1
				// the count is unchanged.
				txn.setBranchCount(this, txn.getBranchCount() + getBranchCount() - 1);
			}
		}

		// Deliver the request
		outLead.extravert(flowContext);
	}

	/**
	 * addMessageFlowListener
	 *
	 * @param listener MessageFlowListener
	 */
	public void addMessageFlowListener(MessageFlowListener listener) {
		messageFlowEventSupport.addMessageFlowListener(listener);
	}

	/**
	 * removeMessageFlowListener
	 * @param listener MessageFlowListener
	 */
	public void removeMessageFlowListener(MessageFlowListener listener) {
		messageFlowEventSupport.removeMessageFlowListener(listener);
	}

	/**
	 * Concurrency control
	 *
	 * @param lead        int
	 * @param flowContext FlowContext
	 */
	private void concurrentControl(int lead, FlowContext flowContext) {
		// Reads the field once, so enter and leave act on the same handler even if setSynchronous
		// replaces or clears it during the call.
		IntrovertNonDelegationHandler sync = syncHandler;
		if (sync == null) {
			return;
		}

		try {
			sync.enter();
			// Checked again here because the status can change between the check in introvert and
			// this point.
			if (admittable()) {
				messageFlowEventSupport.fireMessageFlowEvent(new MessageFlowEvent(this, flowContext));
				doIntrovert(lead, flowContext);
			}
		} catch (ConcurrentException ignore) {
		} catch (FlowException e) {
			// Records this control and its "connection" property on the exception before logging,
			// so the flow's handler sees where it failed.
			e.setIssuer(this);
			e.setErrorConnection(getConnectionPropertyValue());
			error(e.getCode(), e);
			handlingException(flowContext, e);
		} catch (Exception e) {
			error("ABFC101E", e);
			handlingException(flowContext, e);
		} finally {
			// leave runs in the finally block, on every path including when enter threw.
			sync.leave();
		}
	}

	/**
	 * Getting variable
	 *
	 * @param name String
	 * @return Object
	 */
	public Object getVariable(String name) {
		return _variables.get(name);
	}

	/**
	 * Setting variable
	 *
	 * @param name  String
	 * @param value Object
	 */
	public void setVariable(String name, Object value) {
		_variables.put(name, value);
	}

	/**
	 * Deleting variables
	 *
	 * @param keys   Object[]
	 * @param values Object[]
	 */
	public void deleteVariables(Object[] keys, Object[] values) {
		// Removes each key present in the map; keys that are missing are skipped.
		for (int i = 0; keys.length > i; i++) {
			if (_variables.containsKey(keys[i])) {
				_variables.remove(keys[i]);
			}
		}
	}

	/**
	 * Getting variables
	 *
	 * @return Object[][]
	 */
	public Object[][] getVariables() {
		// An empty map gives null, not an empty array, so callers must check for null.
		if (_variables.size() == 0) return (Object[][]) null;
		Object[][] data = new Object[_variables.size()][2];

		Iterator<Map.Entry<Object, Object>> iterator = _variables.entrySet().iterator();
		int i = 0;
		while (iterator.hasNext()) {
			Map.Entry<Object, Object> entry = iterator.next();
			// Each row is a key/value pair in the HashMap's iteration order, which is not
			// guaranteed.
			data[i][0] = entry.getKey();
			data[i][1] = entry.getValue();
			i++;
		}

		return data;
	}

	/**
	 * Setting Variables
	 *
	 * @param keys   Object[]
	 * @param values Object[]
	 */
	public void setVariables(Object[] keys, Object[] values) {
		// values must be at least as long as keys; entries pair up by index and overwrite existing
		// keys.
		for (int i = 0; keys.length > i; i++) {
			_variables.put(keys[i], values[i]);
		}
	}

	/**
	 * getConnectionPropertyValue
	 * @return String
	 */
	private String getConnectionPropertyValue() {
		try {
			Object value = getPropertyValue("connection");
			// Gives null when the property value is null and "" when the lookup fails, for example
			// when no "connection" read method is registered.
			return value == null ? null : value.toString();
		} catch (Exception ignore) {
			return "";
		}
	}

	/**
	 * getAttributes
	 * @return Map
	 */
	protected Map<String, Object> getAttributes() {
		// With flow properties off, a new empty map is returned, so callers always get a mutable
		// map here.
		if (!getFlowProperties()) {
			return new HashMap<>();
		}

		try {
			Map<String, Object> attributes = getProperties();
			// Variables are written under the control id plus ".v.", for example id "ctl" with
			// variable "x" gives key "ctl.v.x"; a variable whose key matches a property key
			// overwrites that property.
			String keyPrefix = getId() + ".v.";
			Set<Map.Entry<Object, Object>> entrySet = _variables.entrySet();
			for (Map.Entry<Object, Object> entry : entrySet) {
				String key = keyPrefix + entry.getKey().toString();
				Object value = entry.getValue();
				attributes.put(key, value);
			}
			return attributes;
		} catch (Exception e) {
			logger.error("ABFC101E:" + getClass().getName() + "getAttributes", e);
			// Unlike the disabled case above, a failure returns null.
			return null;
		}
	}

	/**
	 * setAttributes
	 * @param attributes Map
	 */
	public void setAttributes(Map attributes) {
		// When flow properties are off, nothing is copied back from the attributes.
		if (!getFlowProperties()) {
			return;
		}

		try {
			// Properties are applied first through setProperties, which reads keys of the form id
			// + ".p." + property name.
			setProperties(attributes);

			String keyPrefix = getId() + ".v.";
			// Only variables already in the map are updated; an attribute such as "ctl.v.new" for
			// an unknown name is ignored.
			Set<Object> keySet = _variables.keySet();
			for (Object name : keySet) {
				String key = keyPrefix + name.toString();
				if (attributes.containsKey(key)) {
					_variables.put(name, attributes.get(key));
				}
			}
		} catch (Exception ex) {
			logger.error("ABFC112E:" + getClass().getName() + "setAttributes", ex);
		}
	}

	/**
	 * setAttributes
	 *
	 * @param fc FlowContext
	 */
	public void setAttributes(FlowContext fc) {
		setAttributes(fc.getProperties());
	}

	/**
	 * inner class - InboundSchemaTableResourceSupport
	 */
	class InboundSchemaTableResourceSupport extends ResourceInfotable {
		public String getPrompt() {
			return "Inbound schema table";
		}

		public String getValue() {
			return "";
		}

		public ResourceRecord get(int row) {
			// The model is fetched again on every call, so the table always reflects the holder's
			// current inbound schema.
			SchemaTableModel model = ((SchemaTableHolder) AbstractFlowControl.this).getInboundTable();
			if (model == null) {
				return null;
			}

			// A row outside 0..rowCount-1 or a null model gives null rather than throwing.
			if (model.getRowCount() > row && 0 <= row) return new RecordSupport(row);
			return null;
		}

		public int size() {
			SchemaTableModel model = ((SchemaTableHolder) AbstractFlowControl.this).getInboundTable();
			if (model == null) {
				return 0;
			}
			return model.getRowCount();
		}

		public ResourceHeader getHeader() {
			return new HeaderSupport();
		}

		/**
		 * [내부객체] 단일레코드 구현
		 */
		class RecordSupport extends ResourceRecord {
			/**
			 * The row index is fixed when the record is made; each get reads the current model at
			 * that row.
			 */
			int recordsupportrow = 0;

			public RecordSupport(int row) {
				recordsupportrow = row;
			}

			public String get(int idx) {
				SchemaTableModel model = ((SchemaTableHolder) AbstractFlowControl.this).getInboundTable();
				if (model == null) {
					return "";
				}

				Object o = model.getValueAt(recordsupportrow, idx);
				// A null cell is shown as an empty string.
				if (o == null) return "";
				return o.toString();
			}

			public int size() {
				SchemaTableModel model = ((SchemaTableHolder) AbstractFlowControl.this).getInboundTable();
				if (model == null) {
					return 0;
				}

				return model.getColumnCount();
			}
		}

		/**
		 * [내부객체] 헤더 구현
		 */
		class HeaderSupport extends ResourceHeader {
			public String get(int idx) {
				SchemaTableModel model = ((SchemaTableHolder) AbstractFlowControl.this).getInboundTable();
				if (model == null) {
					return "";
				}

				// A null column name is shown as an empty string; with no model the header is
				// empty and has size 0.
				String o = model.getColumnName(idx);
				if (o == null) {
					return "";
				}
				return o;
			}

			public int size() {
				SchemaTableModel model = ((SchemaTableHolder) AbstractFlowControl.this).getInboundTable();
				if (model == null) {
					return 0;
				}
				return model.getColumnCount();
			}
		}
	}

	/**
	 * [내부객체] OutboundSchemaTableResourceSupport
	 */
	class OutboundSchemaTableResourceSupport extends ResourceInfotable {
		public String getPrompt() {
			return "Outbound schema table";
		}

		public String getValue() {
			return "";
		}

		public ResourceRecord get(int row) {
			// Mirrors the inbound table but reads getOutboundTable, and shares its null and range
			// handling.
			SchemaTableModel model = ((SchemaTableHolder) AbstractFlowControl.this).getOutboundTable();
			if (model == null) {
				return null;
			}

			if (model.getRowCount() > row && 0 <= row) return new RecordSupport(row);
			return null;
		}

		public int size() {
			SchemaTableModel model = ((SchemaTableHolder) AbstractFlowControl.this).getOutboundTable();
			if (model == null) {
				return 0;
			}

			return model.getRowCount();
		}

		public ResourceHeader getHeader() {
			return new HeaderSupport();
		}

		/**
		 * [내부객체] 단일레코드 구현
		 */
		class RecordSupport extends ResourceRecord {
			int recordsupportrow = 0;

			public RecordSupport(int row) {
				recordsupportrow = row;
			}

			public String get(int idx) {
				SchemaTableModel model = ((SchemaTableHolder) AbstractFlowControl.this).getOutboundTable();
				if (model == null) {
					return "";
				}

				// A null cell is shown as an empty string.
				Object o = model.getValueAt(recordsupportrow, idx);
				if (o == null) {
					return "";
				}
				return o.toString();
			}

			public int size() {
				SchemaTableModel model = ((SchemaTableHolder) AbstractFlowControl.this).getOutboundTable();
				if (model == null) {
					return 0;
				}

				return model.getColumnCount();
			}
		}

		/**
		 * [내부객체] 헤더 구현
		 */
		class HeaderSupport extends ResourceHeader {
			public String get(int idx) {
				SchemaTableModel model = ((SchemaTableHolder) AbstractFlowControl.this).getOutboundTable();
				if (model == null) {
					return "";
				}

				String o = model.getColumnName(idx);
				if (o == null) {
					return "";
				}

				return o;
			}

			public int size() {
				SchemaTableModel model = ((SchemaTableHolder) AbstractFlowControl.this).getOutboundTable();
				if (model == null) {
					return 0;
				}

				return model.getColumnCount();
			}
		}
	}

	/**
	 * Lead information
	 */
	class LeadInformation extends ResourceInfotable {

		public String getPrompt() {
			return "Lead Information";
		}

		public String getValue() {
			return "";
		}

		public ResourceRecord get(int row) {
			// Rows list inbound leads first, then outbound, for example with 2 inbound and 3
			// outbound, row 3 becomes index 1 and returns outbounds[1].
			int idx = row;
			Lead[] inbounds = getInboundLeads();
			if (inbounds != null) {
				if (idx < inbounds.length) {
					return inbounds[idx];
				}
				idx -= inbounds.length;
			}

			Lead[] outbounds = getOutboundLeads();
			if (outbounds != null && idx < outbounds.length) {
				return outbounds[idx];
			}
			return null;
		}

		public int size() {
			Lead[] inbounds = getInboundLeads();
			Lead[] outbounds = getOutboundLeads();

			// The size is the sum of both arrays, with a null array counted as 0.
			int sz = 0;
			if (inbounds != null) {
				sz += inbounds.length;
			}
			if (outbounds != null) {
				sz += outbounds.length;
			}

			return sz;
		}

		public ResourceHeader getHeader() {
			return Lead.header;
		}
	}

	/**
	 * error
	 *
	 * @param code String
	 * @param msg  String
	 * @param o Object[]
	 */
	protected void error(String code, String msg, Object[] o) {
		// Each reporting method writes to log4j and the Tracker, and also to the design panel log
		// when a GUI is available.
		logger.error(code + ": " + getId() + " - " + msg);
		Tracker.error(code, getId(), null, msg, o);

		if (Beans.isGuiAvailable()) {
			DesignPanel.getDesignPanel().logIssued(new LogEvent(this, 0, msg, System.currentTimeMillis()));
		}
	}

	/**
	 * error
	 *
	 * @param code String
	 * @param msg  String
	 */
	protected void error(String code, String msg) {
		logger.error(code + ": " + getId() + " - " + msg);
		Tracker.error(code, getId(), null, msg);
		if (Beans.isGuiAvailable()) {
			DesignPanel.getDesignPanel().logIssued(new LogEvent(this, 0, msg, System.currentTimeMillis()));
		}
	}

	/**
	 * error
	 *
	 * @param code String
	 * @param e    Exception
	 */
	protected void error(String code, Exception e) {
		logger.error(code + ": " + getId(), e);
		// This variant also prints the stack trace to standard error and passes the exception
		// itself to the Tracker and the LogEvent.
		e.printStackTrace();

		Tracker.error(code, getId(), null, e);

		if (Beans.isGuiAvailable()) {
			DesignPanel.getDesignPanel().logIssued(new LogEvent(this, e, System.currentTimeMillis()));
		}
	}

	/**
	 * warning
	 *
	 * @param code String
	 * @param msg  String
	 * @param o    Object[]
	 */
	protected void warning(String code, String msg, Object[] o) {
		logger.warn(code + ": " + getId() + " - " + msg);
		Tracker.warning(code, getId(), null, msg, o);

		if (Beans.isGuiAvailable()) {
			DesignPanel.getDesignPanel().logIssued(new LogEvent(this, 0, msg, System.currentTimeMillis()));
		}
	}

	/**
	 * warning
	 *
	 * @param code String
	 * @param msg  String
	 */
	protected void warning(String code, String msg) {
		logger.warn(code + ": " + getId() + " - " + msg);
		Tracker.warning(code, getId(), null, msg);

		if (Beans.isGuiAvailable()) {
			DesignPanel.getDesignPanel().logIssued(new LogEvent(this, 0, msg, System.currentTimeMillis()));
		}
	}

	/**
	 * trace
	 *
	 * @param code String
	 * @param msg  String
	 * @param o    Object[]
	 */
	protected void trace(String code, String msg, Object[] o) {
		logger.debug(code + ": " + getId() + " - " + msg);
		Tracker.trace(code, getId(), null, msg, o);

		if (Beans.isGuiAvailable()) {
			DesignPanel.getDesignPanel().logIssued(new LogEvent(this, 0, msg, System.currentTimeMillis()));
		}
	}

	/**
	 * trace
	 *
	 * @param code String
	 * @param msg  String
	 */
	protected void trace(String code, String msg) {
		logger.debug(code + ": " + getId() + " - " + msg);
		Tracker.trace(code, getId(), null, msg);

		if (Beans.isGuiAvailable()) {
			DesignPanel.getDesignPanel().logIssued(new LogEvent(this, 0, msg, System.currentTimeMillis()));
		}
	}

	/**
	 * inner class - IntrovertDelegationJob
	 */
	class IntrovertDelegationJob extends Job {
		protected FlowContext context = null;
		protected int lead = -1;

		protected IntrovertDelegationJob(int lead, FlowContext context) {
			// The job is built with a null argument to Job; the lead and context it needs are kept
			// in its own fields.
			super(null);
			this.lead = lead;
			this.context = context;
		}
	}

	/**
	 * inner class - IntrovertDelegationJobHandler
	 */
	class IntrovertDelegationJobHandler extends ConcurrentSupport {
		/**
		 * Both limits are read from the control each time, so changes to concurrent or buffer take
		 * effect at once.
		 */
		public int concurrent() {
			return AbstractFlowControl.this.getConcurrent();
		}

		public int bufferlimit() {
			return AbstractFlowControl.this.getBufferLimit();
		}

		public boolean admittable() {
			return AbstractFlowControl.this.admittable();
		}

		public void serve(Job job) {
			// Not compatible
			if (!(job instanceof IntrovertDelegationJob)) {
				// Jobs of any other type are ignored.
				return;
			}

			IntrovertDelegationJob idjob = (IntrovertDelegationJob) job;
			try {
				// A job queued before a stop or suspend is dropped here when it is served.
				if (!admittable()) return;
				messageFlowEventSupport.fireMessageFlowEvent(new MessageFlowEvent(AbstractFlowControl.this, idjob.context));
				doIntrovert(idjob.lead, idjob.context);
			} catch (FlowException e) {
				e.setIssuer(AbstractFlowControl.this);
				e.setErrorConnection(getConnectionPropertyValue());
				error(e.getCode(), e);
				handlingException(idjob.context, e);
			} catch (Exception e) {
				// Uses code ABFC201E, unlike ABFC101E on the synchronous path, so logs show which
				// mode failed.
				error("ABFC201E", e);
				handlingException(idjob.context, e);
			}
		}
	}

	/**
	 * inner class - IntrovertNonDelegationHandler
	 */
	class IntrovertNonDelegationHandler extends SyncConcurrentSupport {
		/**
		 * Only the concurrency limit is supplied; the buffer limit applies only to the
		 * asynchronous handler.
		 */
		public int concurrent() {
			return AbstractFlowControl.this.getConcurrent();
		}
	}

	/**
	 * Inbound lead retrieval
	 *
	 * @return Lead[]
	 */
	public Lead[] getInboundLeads() {
		// Returns null by default; every caller in this class treats null as no leads.
		return null;
	}

	/**
	 * Outgoing lead retrieval
	 *
	 * @return Lead[]
	 */
	public Lead[] getOutboundLeads() {
		return null;
	}

	/**
	 * Retrieval of the corresponding lead through the lead index
	 *
	 * @param lead int
	 * @return Lead
	 */
	public Lead getLead(int lead) {
		// Returns null by default, which makes extravert throw ABFC102E for any lead.
		return null;
	}

	/**
	 * inner class - PropertyInfo
	 */
	class PropertyInfo {
		/**
		 * Either method may be null; getProperties skips a null read method and setProperties
		 * skips a null write method.
		 */
		Method readMethod;
		Method writeMethod;
		String name;

		/**
		 * constructor - PropertyInfo
		 * @param readMethod Method
		 * @param writeMethod Method
		 * @param name String
		 */
		public PropertyInfo(Method readMethod, Method writeMethod, String name) {
			this.readMethod = readMethod;
			this.writeMethod = writeMethod;
			this.name = name;
		}
	}

	/**
	 * Getting the property method
	 *
	 * @param index int
	 * @return Method
	 */
	public Method getPropertyMethod(int index) {
		// An index at or beyond the list size gives null.
		if (propertyInfoList.size() <= index) return null;
		PropertyInfo pInfo = propertyInfoList.get(index);
		if (pInfo == null) return null;
		return pInfo.readMethod;
	}

	/**
	 * Getting property set method
	 *
	 * @param index int
	 * @return Method
	 */
	public Method getWritePropertyMethod(int index) {
		if (propertyInfoList.size() <= index) return null;
		PropertyInfo pInfo = propertyInfoList.get(index);
		if (pInfo == null) return null;
		return pInfo.writeMethod;
	}

	/**
	 * Getting the property name
	 *
	 * @param index int
	 * @return String
	 */
	public String getPropertyName(int index) {
		// An index at or beyond the count gives "", while a null entry gives null.
		if (index >= propertyCnt()) return "";
		PropertyInfo pInfo = propertyInfoList.get(index);
		if (pInfo == null) return null;
		return pInfo.name;
	}

	/**
	 * Setting the property methods
	 *
	 * @param readMethod Method
	 * @param writeMethod Method
	 * @param name String
	 */
	public void setPropertyMethod(Method readMethod, Method writeMethod, String name) {
		// Appends without checking names, so a name registered twice is found by the name lookups
		// at its first position only.
		propertyInfoList.add(new PropertyInfo(readMethod, writeMethod, name));
	}

	/**
	 * Number of properties
	 *
	 * @return int
	 */
	public int propertyCnt() {
		return propertyInfoList.size();
	}

	/**
	 * handlingException
	 *
	 * @param fc FlowContext
	 * @param e  Exception
	 */
	public void handlingException(FlowContext fc, Exception e) {
		// With no exception handler on the context, the error is only logged by the caller.
		if (fc.getExceptionHandler() == null) {
			return;
		}

		Object obj = fc.getExceptionHandler();
		if (obj != null && obj instanceof HandlingException) {
			HandlingException he = (HandlingException) obj;
			he.doException(fc, e);
		} else {
			// A handler that is not a HandlingException is cleared instead of called.
			fc.setExceptionHandler(null); // 다음 엘리멘트를 위해 null
		}
	}

	/**
	 * direction
	 */
	protected int inboundLeadDirection = -1;

	/**
	 * direction
	 */
	public void setInboundLeadDirection(int newDir) {
		Lead[] leads = getInboundLeads();
		if (leads == null) leads = new Lead[0];

		for (int i = 0; i < leads.length; i++) {
			// If any inbound lead already has a path, the method returns without changing anything
			// or firing an event.
			Path[] paths = leads[i].getPaths();

			if (paths.length != 0) {
				return;
			}
		}

		// The stored value is updated and listeners are notified even when the array is empty, so
		// the direction is remembered for leads created later.
		int oldValue = inboundLeadDirection;
		inboundLeadDirection = newDir;

		for (int i = 0; i < leads.length; i++) {
			leads[i].setDirection(newDir);
		}

		change.firePropertyChange("LeadDirectionChanged", oldValue, newDir);
	}

	/**
	 * direction
	 */
	public int getInboundLeadDirection() {
		Lead[] leads = getInboundLeads();
		if (leads == null) leads = new Lead[0];
		int direction;

		// The first lead's direction wins and is cached in the field; with no leads the last
		// cached or set value is returned, initially -1.
		if (leads.length > 0) {
			direction = leads[0].getLeadDirection();
			inboundLeadDirection = direction;
			return direction;
		}

		return inboundLeadDirection;
	}

	/**
	 * direction
	 */
	public int getInboundLeadDirection(int inLeadIndex) {
		Lead[] leads = getInboundLeads();
		if (leads == null) leads = new Lead[0];

		// With no leads or an index at or beyond the count, 3 is returned.
		if (leads.length > 0 && inLeadIndex < leads.length) {
			int direction = leads[inLeadIndex].getLeadDirection();
			return direction;
		} else {
			return 3;
		}
	}

	/**
	 * direction
	 */
	protected int outboundLeadDirection = -1;

	public void setOutboundLeadDirection(int newDir) {
		Lead[] leads = getOutboundLeads();
		if (leads == null) leads = new Lead[0];

		for (int i = 0; i < leads.length; i++) {
			Path[] paths = leads[i].getPaths();

			// Same rule as inbound: leads that already have paths keep their direction.
			if (paths.length != 0) {
				return;
			}
		}

		int oldValue = outboundLeadDirection;
		outboundLeadDirection = newDir;

		for (int i = 0; i < leads.length; i++) {
			leads[i].setDirection(newDir);
		}

		change.firePropertyChange("LeadDirectionChanged", oldValue, newDir);
	}

	public int getOutboundLeadDirection() {
		Lead[] leads = getOutboundLeads();
		if (leads == null) leads = new Lead[0];
		int direction;

		if (leads.length > 0) {
			direction = leads[0].getLeadDirection();
			outboundLeadDirection = direction;
			return direction;
		}

		// Returns the cached value, initially -1, when there are no outbound leads.
		return outboundLeadDirection;
	}

	public int getOutboundLeadDirection(int outLeadIndex) {
		Lead[] leads = getOutboundLeads();
		if (leads == null) leads = new Lead[0];

		if (leads.length > 0 && outLeadIndex < leads.length) {
			int direction = leads[outLeadIndex].getLeadDirection();
			return direction;
		} else {
			// The default here is 2, not the 3 used for inbound leads.
			return 2;
		}
	}

	/**
	 * Listeners are registered only for "LeadDirectionChanged", the one event both direction
	 * setters fire.
	 */
	protected PropertyChangeSupport change = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Listeners registered here get only "LeadDirectionChanged" events, not other property
		// changes.
		change.addPropertyChangeListener("LeadDirectionChanged", listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		change.removePropertyChangeListener("LeadDirectionChanged", listener);
	}

	/**
	 * readyScript
	 */
	protected void readyScript() throws ServiceException {
		if (this instanceof UseScript) {
			// Clearing first means an empty script leaves _fn null, so runScript then returns null
			// without entering Rhino.
			_scope = null;
			_fn = null;

			String script = getScript();
			if (script != null && script.length() > 0) {
				Context cx = Context.enter();
				cx.setOptimizationLevel(getScriptOptLevel());
				cx.setCompileFunctionsWithDynamicScope(true);
				// A new standard scope is built at each ready, so a recompiled script never sees
				// globals from an earlier run.
				_scope = cx.initStandardObjects(null);

				try {
					// Define global methods
					ScriptableObject.defineClass(_scope, FunctionTopLevel.class);

					// Wraps the script body in a function, so a return statement in the script
					// supplies the result. The source name is the control id and line numbering
					// starts at 0. The closing brace goes on its own line, so a final line comment
					// cannot hide it.
					_fn = cx.compileFunction(_scope, "function fn() {" + script + "\n}", getId(), 0, null);
				} catch (Exception e) {
					// Only the message is kept in the ServiceException; the cause and its stack
					// trace are not passed on.
					throw new ServiceException(e.getMessage());
				} finally {
					// Context.exit runs in finally so the thread's Rhino context is released even
					// if compilation fails.
					Context.exit();
				}
			}
		}
	}

	/**
	 * runScript
	 *
	 * @param fc FlowContext
	 * @return Object
	 */
	protected Object runScript(FlowContext fc) throws Exception {
		if (_fn == null) {
			return null;
		}

		Context cx = Context.enter();
		try {
			// The flow context becomes the constructor argument of the FunctionTopLevel object
			// that serves as the script's scope and 'this'.
			Object[] arg = new Object[] {fc};
			Object o;

			// Calls on one control are serialized, so only one flow at a time runs its script
			// through the shared scope.
			synchronized (this) {
				Scriptable local = cx.newObject(_scope, "FunctionTopLevel", arg);
				o = _fn.call(cx, local, local, new Object[] {});
			}

			// A script that returns nothing yields Undefined, which is mapped to null.
			if (!(o instanceof Undefined)) {
				return o;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			Context.exit();
		}

		return null;
	}

	/**
	 * RuntimeScript instance
	 */
	RuntimeScript runtimeScript = null;

	/**
	 * doRuntimeScript
	 * @param context FlowContext
	 * @param className String
	 * @return Object
	 */
	public Object doRuntimeScript(FlowContext context, String className) {
		// No class name given
		if (className == null || className.length() == 0) {
			return null;
		}

		try {
			// The class is loaded and instantiated only on the first call; later calls reuse that
			// instance even if a different className is passed.
			if (runtimeScript == null) {
				Class<?> is = Class.forName(className);
				runtimeScript = (RuntimeScript) is.newInstance();
			}

			Object o;
			// Setting the context and running the script happen under one lock, so a concurrent
			// flow cannot swap the context between the two calls.
			synchronized (runtimeScript) { // Serialize
				runtimeScript.setFlowContext(context, getId());
				o = runtimeScript.doRuntimeScript();
			}
			return o;
		} catch (Exception e) {
			// Any failure, including a bad class name or a failed cast, is printed and gives null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Time object
	 */
	private Object time = new Object();

	/**
	 * Sleep
	 *
	 * @param time long
	 * @return boolean
	 */
	public boolean sleep(long time) {
		// A non-positive time returns true at once without checking the status; otherwise a
		// control that is not STARTED returns false at once.
		if (time <= 0) {
			return true;
		}
		if (_status != Service.STATUS_STARTED) {
			return false;
		}

		synchronized (this.time) {
			try {
				// The wait ends early when stop() calls notifyAll, and the result then shows that
				// status, for example false after a stop.
				this.time.wait(time);
			} catch (InterruptedException e) {
				return _status == Service.STATUS_STARTED;
			}
		}
		return _status == Service.STATUS_STARTED;
	}

	/**
	 * runScriptAndSetAttributes
	 *
	 * @param fc FlowContext
	 */
	public void runScriptAndSetAttributes(FlowContext fc) throws Exception{
		// The script's return value is discarded; it runs first so that properties it sets on the
		// context are then applied to this control by setAttributes.
		runScript(fc);
		setAttributes(fc);
	}

	/**
	 * getProperties
	 *
	 * @return FlowControlProperties
	 */
	public FlowControlProperties getProperties() {
		FlowControlProperties properties = new FlowControlProperties(getId());
		Iterator<PropertyInfo> iterator = propertyInfoList.iterator();
		while (iterator.hasNext()) {
			PropertyInfo propertyInfo = iterator.next();
			// Entries without a read method are skipped, and a read that throws is logged while
			// the remaining properties are still collected.
			if (propertyInfo.readMethod != null) {
				try {
					Object value = propertyInfo.readMethod.invoke(this);
					properties.setValue(propertyInfo.name, value);
				} catch (Exception ignore) {
					logger.error("ABFC101E:" + getClass().getName() + "getProperties", ignore);
				} // end try
			}
		}
		return properties;
	}

	/**
	 * setProperties
	 *
	 * @param properties Map
	 */
	public void setProperties(Map properties) {
		String id = getId();
		// Keys are matched as id + ".p." + name, for example "ctl.p.concurrent" for a property
		// named concurrent.
		id = id + ".p.";
		Iterator<PropertyInfo> iterator = propertyInfoList.iterator();
		while (iterator.hasNext()) {
			PropertyInfo propertyInfo = iterator.next();
			String key = id + propertyInfo.name;
			Method writeMethod = propertyInfo.writeMethod;
			if (properties.containsKey(key) && writeMethod != null) {
				Class<?>[] parameterTypes = writeMethod.getParameterTypes();
				Object value = properties.get(key);
				try {
					// ConvertUtils converts the value to the setter's first parameter type, for
					// example the string "5" to an int for setConcurrent.
					propertyInfo.writeMethod.invoke(this, ConvertUtils.convert(value, parameterTypes[0]));
				} catch (Exception ignore) {
					logger.error("ABFC112E:" + getClass().getName() + "setProperties", ignore);
				} // end try
			}
		}
	}

	/**
	 * [ResourceImpl] getPropertyReadMethod
	 *
	 * @param name String
	 * @return Method
	 */
	public Method getPropertyReadMethod(String name) {
		Iterator<PropertyInfo> i = propertyInfoList.iterator();
		while (i.hasNext()) {
			PropertyInfo item = i.next();
			// The first registered entry with a matching name wins; a null name is not checked
			// for.
			if (item.name.equals(name)) return item.readMethod;
		}
		return null;
	}

	/**
	 * [ResourceImpl] getPropertyWriteMethod
	 *
	 * @param name String
	 * @return Method
	 */
	public Method getPropertyWriteMethod(String name) {
		Iterator<PropertyInfo> i = propertyInfoList.iterator();
		while (i.hasNext()) {
			PropertyInfo item = i.next();
			if (item.name.equals(name)) return item.writeMethod;
		}
		return null;
	}

	/**
	 * getPropertyValue
	 *
	 * @param name String
	 * @return Object
	 */
	public Object getPropertyValue(String name) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
		Method readMethod = getPropertyReadMethod(name);
		// Unlike the index-based getters, a missing read method throws instead of returning null.
		if (readMethod == null) throw new NoSuchMethodException(name);
		return readMethod.invoke(this);
	}

	/**
	 * setPropertyValue
	 * @param name String
	 * @param value Object
	 */
	public void setPropertyValue(String name, Object value)
			throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
		Method writeMethod = getPropertyWriteMethod(name);
		if (writeMethod == null) throw new NoSuchMethodException(name);
		Class<?>[] parameterTypes = writeMethod.getParameterTypes();
		// The value is converted to the setter's parameter type first, as in setProperties, but
		// failures are thrown to the caller instead of logged.
		writeMethod.invoke(this, ConvertUtils.convert(value, parameterTypes[0]));
	}
}
