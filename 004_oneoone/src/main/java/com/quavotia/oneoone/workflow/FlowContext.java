/*
 * Contract for the state passed along a flow: a document and schema, free-form properties, a data
 * object, a parent link with lookup of the root context, an exception handler, connections by JNDI
 * name with an optional transaction, request, reply, manual-confirm and exception flags, a
 * connection for scripts and a table of documents. DefaultFlowContext implements it by caching
 * connections per name and creating a transaction when a non-auto-commit connection is requested.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.framework.txn.H101Transaction;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.dom.Document;

public interface FlowContext {
	public Map<Object,Object> getProperties();
	public Document getDocument();
	public void setDocument(Document doc);
	public IOISchema getSchema();
	public void setSchema(IOISchema schema);
	public FlowContext getSeedContext();
	public long getCreationTime();
	public Object getHint();
	public FlowContext getParent();
	public void setParent(FlowContext p);
	public Object getDataObject();
	public void setDataObject(Object data);
	public HandlingException getExceptionHandler();
	public void setExceptionHandler(HandlingException h);
	/**
	 * Passing false for autoCommit tells the implementation that the caller needs a transaction
	 * with this connection.
	 */
	public Connection getConnection(String jndiName,boolean autoCommit);
	public H101Transaction getTransaction();
	public void setTransaction(H101Transaction transaction);
	public boolean isRequest();
	public boolean isReply();
	public boolean isManualConfirm();
	public boolean isException();
	public void setRequest(boolean val);
	public void setReply(boolean val);
	public void setManualConfirm(boolean val);
	public void setException(boolean val);
	
	public void setConnection4Script(Connection con);
	public Connection getConnection4Script ();
	public Hashtable getDocuments();
	public void setDocuments(Hashtable documents);
}
