/*
 * Tracks one logical database transaction that spans several data sources and is carried through a
 * workflow in the FlowContext properties under a fixed key (putIn, get, remove). getDBConnect
 * hands out a new, unregistered connection for each auto-commit request, but keeps one shared
 * non-auto-commit DBConnect per data source name, held in both a list and a name table. commit and
 * rollback first run each connection's check query, then act on the listed connections in creation
 * order. begin moves the state to BEGIN; end, stop and both error methods move it to END, STOP or
 * ERROR, and isBroken treats any state but BEGIN as broken.
 */
package com.quavotia.oneoone.db;

import com.quavotia.oneoone.workflow.FlowContext;
import com.quavotia.oneoone.workflow.FlowControl;
import com.quavotia.oneoone.workflow.HandlingException;

import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class DBTransaction {

    /**
     * Property key under which putIn stores this object and get and remove look it up.
     */
    public static final String FC_DB_TRANSACTION = "DBTransaction.f.DBTransaction";

    /**
     * READY is the initial state, so a transaction stored in a context before begin() is already
     * reported as broken by isBroken.
     */
    public static final int STATE_READY = 0;

    public static final int STATE_BEGIN = 1;

    public static final int STATE_END = 2;

    public static final int STATE_STOP = 3;

    public static final int STATE_ERROR = 4;

    private int state = STATE_READY;

    /**
     * Recorded only by error(Exception, FlowContext); the handler field is only read and written
     * through its accessors.
     */
    private Exception exception = null;

    private FlowContext exceptionContext = null;

    private HandlingException exceptionHandler = null;

    /**
     * Set only through setParent; nothing in this class reads it.
     */
    private DBTransaction parent = null;

    /**
     * List and table hold the same non-auto-commit DBConnects; the list keeps creation order for
     * commit, rollback and close, and the table gives lookup by data source name.
     */
    private Vector dbConList = null;

    private Hashtable dbConTable = null;

    public DBTransaction() {
        dbConList = new Vector();
        dbConTable = new Hashtable();
    }

    /**
     * Returns null when no transaction has been stored in the context.
     */
    public static DBTransaction get(FlowContext fc) {
        return (DBTransaction) fc.getProperties().get(FC_DB_TRANSACTION);
    }

    public static void remove(FlowContext fc) {
        fc.getProperties().remove(FC_DB_TRANSACTION);
    }

    /**
     * A null transaction counts as not broken; for example a transaction in state END (2) gives
     * true, and one in BEGIN (1) gives false.
     */
    public static boolean isBroken(DBTransaction dbTxn) {
        if ((dbTxn != null) && (dbTxn.getState() != DBTransaction.STATE_BEGIN)) {
            return true;
        }
        return false;
    }

    public static boolean isBroken(FlowContext fc) {
        DBTransaction dbTxn = DBTransaction.get(fc);
        return isBroken(dbTxn);
    }

    /**
     * Overwrites any transaction already stored in the same context.
     */
    public void putIn(FlowContext fc) {
        fc.getProperties().put(FC_DB_TRANSACTION, this);
    }

    /**
     * Auto-commit connections are built fresh on every call and never added to the list or table,
     * so commit, rollback and close of this transaction do not reach them.
     */
    public DBConnect getDBConnect(FlowControl control, String dataSourceName,
            boolean autoCommit) throws Exception {
        DBConnect dbCon = null;

        if (autoCommit) {
            dbCon = new DBConnect(control);
            dbCon.setDataSourceName(dataSourceName);
            dbCon.setAutoCommit(true);
            dbCon.setErrorTime();
            return dbCon;
        }

        // A repeat request for the same name returns the already registered connection, so two
        // calls for "A" share one DBConnect and its work commits or rolls back together.
        dbCon = (DBConnect) dbConTable.get(dataSourceName);
        if (dbCon != null) {
            return dbCon;
        }

        dbCon = new DBConnect(control);
        dbCon.setDataSourceName(dataSourceName);
        dbCon.setAutoCommit(false);
        dbCon.setErrorTime();
        // Back-link lets the connection reach the transaction that owns it.
        dbCon.setDBTransaction(this);

        dbConList.add(dbCon);
        dbConTable.put(dataSourceName, dbCon);

        return dbCon;
    }

    public void begin() {
        state = STATE_BEGIN;
    }

    /**
     * Only closes connections; no commit or rollback call is issued here, so commit() has to run
     * first for the work to be committed.
     */
    public void end() throws Exception {
        close();
        state = STATE_END;
    }

    public void stop() {
        rollbackIgnoreException();
        close();
        state = STATE_STOP;
    }

    /**
     * Skips null entries and entries whose conn field is null.
     */
    public void close() {
        DBConnect dbCon = null;
        for (int i = 0; i < dbConList.size(); i++) {
            dbCon = (DBConnect) dbConList.get(i);
            if ((dbCon == null) || (dbCon.conn == null)) {
                continue;
            }
            dbCon.close();
        }
    }

    /**
     * Unlike error(Exception, FlowContext), this variant rolls back and closes the connections
     * before marking the state.
     */
    public void error() {
        rollbackIgnoreException();
        close();
        state = STATE_ERROR;
    }

    /**
     * Only records the failure and its context and sets ERROR; connections stay open.
     */
    public void error(Exception e, FlowContext context) {
        this.exception = e;
        this.exceptionContext = context;
        this.state = STATE_ERROR;
    }

    /**
     * Connections are committed one at a time, so if the second of two fails, the first has
     * already committed.
     */
    public void commit() throws Exception {
        validateConnection();

        DBConnect dbCon = null;
        try {
            for (int i = 0; i < dbConList.size(); i++) {
                dbCon = (DBConnect) dbConList.get(i);
                if (dbCon.conn == null) {
                    continue;
                }
                dbCon.conn.commit();
            }
        } catch (Exception e) {
            // Only the connection that failed is marked and closed; the others stay open.
            if (dbCon != null) {
                dbCon.setErrorTime();
                dbCon.close();
            }
            throw new Exception("Transaction is broken. ["
                    + dbCon.getDataSourceName() + "] Commit aborted.", e);
        }
    }

    /**
     * Creates and closes a statement on every open connection even when the check query is null or
     * blank, and executes the query only when it has text.
     */
    private void validateConnection() throws Exception {
        DBConnect dbCon = null;
        Statement stmt = null;
        try {
            for (int i = 0; i < dbConList.size(); i++) {
                dbCon = (DBConnect) dbConList.get(i);
                if (dbCon.conn == null) {
                    continue;
                }

                stmt = dbCon.conn.createStatement();
                String query = dbCon.getDataSource().getConnectionCheckQuery();
                if ((query != null) && (query.trim().length() > 0)) {
                    stmt.executeQuery(query);
                }
                stmt.close();
            }
        } catch (Exception e) {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignore) {
                }
            }
            if (dbCon != null) {
                dbCon.setErrorTime();
                dbCon.close();
            }
            throw new Exception("Connection is broken. ["
                    + dbCon.getDataSourceName() + "] Transaction aborted.", e);
        }
    }

    /**
     * Continues past a failed rollback, marking and closing only that connection, so every
     * remaining connection still gets a rollback attempt.
     */
    public void rollbackIgnoreException() {
        DBConnect dbCon = null;
        for (int i = 0; i < dbConList.size(); i++) {
            dbCon = (DBConnect) dbConList.get(i);
            if (dbCon.conn == null) {
                continue;
            }
            try {
                dbCon.conn.rollback();
            } catch (Exception ignore) {
                dbCon.setErrorTime();
                dbCon.close();
            }
        }
    }

    /**
     * Unlike rollbackIgnoreException, this stops at the first connection whose rollback fails and
     * throws, leaving later connections without a rollback.
     */
    public void rollback() throws Exception {
        validateConnection();

        DBConnect dbCon = null;
        for (int i = 0; i < dbConList.size(); i++) {
            dbCon = (DBConnect) dbConList.get(i);
            if (dbCon.conn == null) {
                continue;
            }
            try {
                dbCon.conn.rollback();
            } catch (Exception e) {
                dbCon.setErrorTime();
                dbCon.close();
                throw new Exception("Rollback error. ["
                        + dbCon.getDataSourceName() + "]", e);
            }
        }
    }

    public HandlingException getExceptionHandler() {
        return exceptionHandler;
    }

    public void setExceptionHandler(HandlingException exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public int getState() {
        return state;
    }

    public Exception getException() {
        return exception;
    }

    public FlowContext getExceptionContext() {
        return exceptionContext;
    }

    public DBTransaction getParent() {
        return parent;
    }

    public void setParent(DBTransaction parent) {
        this.parent = parent;
    }

}
