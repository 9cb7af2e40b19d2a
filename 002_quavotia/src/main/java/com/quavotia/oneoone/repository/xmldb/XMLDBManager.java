/*
 * Keeps its own table of Database drivers keyed by class name, separate from DatabaseManager's
 * registry. getCollection routes a URI to a driver in that table that accepts it. refresh replaces
 * every driver registered with DatabaseManager by a fresh instance of the same class.
 */
package com.quavotia.oneoone.repository.xmldb;

import java.util.Hashtable;
import java.util.Iterator;

import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;

public class XMLDBManager {
    /**
     * XMLDBUriUtils also uses this prefix when parsing URIs.
     */
    protected static final String URI_PREFIX = "xmldb:";
    
    /**
     * Keyed by driver class name, so only one instance per class is held and a later add replaces
     * the earlier one.
     */
    private static Hashtable databases = new Hashtable();
    
    public static Collection getCollection(String uri, String user,
      String password) throws XMLDBException {
      
        // The search for ':' starts after the prefix length, so a URI needs a second colon, as in
        // "xmldb:vendor:..."; the prefix text itself is not checked here.
        int end = uri.indexOf(":", URI_PREFIX.length());
        if (end == -1) {
            throw new XMLDBException(ErrorCodes.INVALID_URI);
        }
    
        // Hashtable iteration order is not defined, so when several drivers accept a URI, which
        // one answers is not fixed.
        java.util.Collection collection = databases.values();
        Iterator it = collection.iterator();
        for (; it.hasNext();) {
            Database database = (Database)it.next();
            if (database.acceptsURI(uri)) {
                return (database.getCollection(uri, user, password));
            }
        }
        // Reached when no driver in the table accepts the URI.
        throw new XMLDBException(ErrorCodes.NO_SUCH_DATABASE);        
    }

    public static void reset() {
        databases.clear();
    }

    public static void refresh() {
        
        // This local array hides the static map. Every registered driver is deregistered, reset
        // clears the static map, and a new instance of each driver class is registered. Drivers
        // that were added with addDatabase are put back, as the new instance where one exists.
        Database databases[] = DatabaseManager.getDatabases();
        for (int i = 0 ; i < databases.length; i++) {
            try {
                DatabaseManager.deregisterDatabase(databases[i]);
            } catch (XMLDBException e1) {
                e1.printStackTrace();
            }
        }
        // The clone is taken before reset, so drivers added earlier survive the clear; the new
        // instances then replace them by class name.
        Hashtable added = (Hashtable)XMLDBManager.databases.clone();
        reset();
        XMLDBManager.databases.putAll(added);
        if (databases != null) {
            for (int i = 0 ; i < databases.length; i++) {
                try {
                    // Needs a public no-argument constructor; any failure is printed and that
                    // driver is skipped.
                    Database database = (Database)databases[i].getClass().newInstance();
                    DatabaseManager.registerDatabase(database);
                    if (added.containsKey(database.getClass().getName())) {
                        addDatabase(database);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keyed by class name, so adding a second instance of a class replaces the first.
     */
    public static void addDatabase(Database driver) {
        databases.put(driver.getClass().getName(), driver);
    }
}
