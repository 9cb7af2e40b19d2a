/*
 * Holds the state a flow carries from control to control: a DOM document and its schema, a
 * free-form property map, a data object, request, reply, manual-confirm and exception flags, an
 * exception handler and a link to a parent context. Database connections are looked up by JNDI
 * name through a fixed initial context factory and cached in this context, so repeated calls with
 * one name return the same Connection. Asking for a connection without auto-commit also creates a
 * transaction the first time one is needed. getSeedContext walks parent links up to the root
 * context.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.framework.txn.H101Transaction;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class DefaultFlowContext implements FlowContext {
	private Logger logger = LogManager.getLogger(DefaultFlowContext.class);
	private H101Transaction txn;
	/**
	 * Connections already opened, keyed by JNDI name; nothing in this class removes entries, so
	 * each name is opened at most once per context.
	 */
	private Hashtable connections = new Hashtable();
	private Document document;
	private IOISchema schema;
	private Map<Object,Object> properties = new HashMap<Object,Object>();
	private Object data;
	private HandlingException handler;
	
	private boolean request = false;
	private boolean reply = false;
	private boolean _manualConfirm = false;
	private boolean _exception = false;
	private FlowContext parent;
	/**
	 * Wall-clock milliseconds taken when the context is built.
	 */
	private long creationTime;
	private Object hint;
	
	/**
	 * A table of documents separate from the single document field; setDocuments replaces the
	 * whole table rather than merging.
	 */
	private Hashtable documents = new Hashtable();
	
	private Connection con4Script;
	public DefaultFlowContext(FlowContext parent, Object hint) {
		this.creationTime = System.currentTimeMillis();
		this.parent = parent;
		this.hint = hint;
	}
	public DefaultFlowContext(IOISchema schema, Document document, FlowContext parent, Object hint) {
		this.creationTime = System.currentTimeMillis();
		this.parent = parent;
		this.document = document;
		this.schema = schema;
		this.hint = hint;
	}
	public Map<Object,Object> getProperties() {
		return properties;
	}
	public FlowContext getParent() {
		return parent;
	}
	public void setParent(FlowContext parent) {
		this.parent = parent;
	}
	public Document getDocument() {
		return document;
	}
	public void setDocument(Document doc) {
		this.document = doc;
	}
	public IOISchema getSchema() {
		return schema;
	}
	public void setSchema(IOISchema schema) {
		this.schema = schema;
	}
	public long getCreationTime() {
		return creationTime;
	}
	public Object getHint() {
		return hint;
	}
	/**
	 * Follows getParent until it returns null, so a context without a parent is its own seed;
	 * parent links must end in a null parent for this loop to stop.
	 */
	public FlowContext getSeedContext() {
		FlowContext seed = this;
		while(seed.getParent()!=null) {
			seed = seed.getParent();
		}
		return seed;
	}
	public Object getDataObject() {
		return data;
	}
	public void setDataObject(Object data) {
		this.data = data;
	}
	public HandlingException getExceptionHandler() {
		return handler;
	}
	public void setExceptionHandler(HandlingException h) {
		this.handler = h;
	}
	/**
	 * On a cache miss it builds an InitialContext with the fixed factory, casts the looked-up
	 * object to DataSource and caches its connection. Any failure is logged and null is returned
	 * with the cache unchanged, so a later call tries again.
	 */
	public Connection getConnection(String jndiName,boolean autoCommit) {
		Connection rtn = (Connection)connections.get(jndiName);
		if (rtn==null){
			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY,
					"com.quavotia.oneoone.framework.naming.DefaultInitialContextFactory");
			try {
				Context context = new InitialContext(env);
				DataSource ds = (DataSource) context.lookup(jndiName);
				rtn = ds.getConnection();
				connections.put(jndiName,rtn);
			}
			catch(Exception e) {
				logger.error(e);
			}
		}
		// A transaction is created only when a connection was obtained, autoCommit is false and no
		// transaction exists yet. The connection's own auto-commit setting is not changed here.
		if(rtn!=null&&!autoCommit&&txn==null) txn = new H101Transaction();
		return rtn;
	}
	public H101Transaction getTransaction() {
		return this.txn;
	}
	public void setTransaction(H101Transaction transaction) {
		this.txn = transaction;
	}
	public boolean isRequest() {
		return request;
	}
	public boolean isReply() {
		return reply;
	}
	public boolean isManualConfirm() {
		return this._manualConfirm;
	}
	public boolean isException() {
		return _exception;
	}
	public void setRequest(boolean val) {
		this.request=val;
	}
	public void setReply(boolean val) {
		this.reply=val;
	}
	public void setManualConfirm(boolean val) {
		this._manualConfirm = val;
	}
	public void setException(boolean val) {
		this._exception=val;
	}
	public void setConnection4Script(Connection con){
		con4Script = con;
	}
	public Connection getConnection4Script (){
		return con4Script;
	}
	public Hashtable getDocuments() {
		return documents;
	}
	public void setDocuments(Hashtable documents) {
		this.documents = documents;
	}
}
