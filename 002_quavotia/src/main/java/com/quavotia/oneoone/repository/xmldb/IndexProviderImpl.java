/*
 * Creates Index instances and prepares the repository they will open. Defaults for the database
 * URI and base come from a resource bundle read once in a static initializer. setupRepository
 * resolves each connection setting from the given map, then from a system property, then from a
 * default. It then connects to the root collection and creates the base child collection if it is
 * missing, closing both collections afterwards. The no-argument createIndex returns an IndexImpl
 * with no roots open, which callers then fill through IndexImpl.open.
 */
package com.quavotia.oneoone.repository.xmldb;

import com.quavotia.oneoone.IOIException;
import com.quavotia.oneoone.repository.Index;
import com.quavotia.oneoone.repository.IndexProvider;

import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;

public class IndexProviderImpl implements IndexProvider {
    /**
     * Stays null when the bundle cannot be found, because the static block swallows
     * MissingResourceException.
     */
    static ResourceBundle _rcbundle = null;
    static{
        try{
            _rcbundle = ResourceBundle.getBundle("resources.oneoone.framework");
        }catch(MissingResourceException mre){}
    }
    
    /**
     * Any failure, including a missing key or a null bundle, yields an empty value instead of an
     * exception, so the class still loads without the bundle.
     */
    public static String getString(String key){
        try{
            return _rcbundle.getString(key);
        }
        catch(Exception e){
            return "";
        }
    }
    
    /**
     * Default URI.
     */
    public static final String DEFAULT_URI = getString("repository.url");
    /**
     * Default Base.
     */
    public static final String DEFAULT_BASE = getString("repository.base");
    
    /**
     * Default Repository User.
     */
    public static final String DEFAULT_USER = "admin";
    /**
     * Default Repository Password.
     */
    public static final String DEFAULT_PASSWORD = "";
    /* (non-Javadoc)
     * @see com.quavotia.oneoone.repository.IndexProvider#createIndex(java.util.Map)
     */
    public Index createIndex(Map env) throws IOIException {
        if (env != null) {
            String uri = null;
            String base = null;
            String user = null;
            String password = null;

            if (env != null) {
                uri = (String)env.get("com.quavotia.oneoone.repository.IndexFactory.URI");
                base = (String)env.get("com.quavotia.oneoone.repository.IndexFactory.Base");
                user = (String)env.get("com.quavotia.oneoone.repository.IndexFactory.User");
                password = (String)env.get("com.quavotia.oneoone.repository.IndexFactory.Password");
            }

            if (uri == null)
                uri = System.getProperty("com.quavotia.oneoone.repository.IndexFactory.URI", DEFAULT_URI);
            if (base == null)
                base = System.getProperty("com.quavotia.oneoone.repository.IndexFactory.Base", DEFAULT_BASE);
            if (user == null)
                user = System.getProperty("com.quavotia.oneoone.repository.IndexFactory.User", DEFAULT_USER);
            if (password == null)
                password = System.getProperty("com.quavotia.oneoone.repository.IndexFactory.Password",
                  DEFAULT_PASSWORD);
        }
        return new IndexImpl();
    }

    /* (non-Javadoc)
     * @see com.quavotia.oneoone.repository.IndexProvider#setupRepository(java.util.Map)
     */
    public void setupRepository(Map env) throws IOIException {
        String uri = null;
        String base = null;
        String user = null;
        String password = null;
        
        // A null map is allowed; every setting then comes from system properties or defaults.
        if (env != null) {
            uri = (String)env.get("com.quavotia.oneoone.repository.IndexFactory.URI");
            base = (String)env.get("com.quavotia.oneoone.repository.IndexFactory.Base");
            user = (String)env.get("com.quavotia.oneoone.repository.IndexFactory.User");
            password = (String)env.get("com.quavotia.oneoone.repository.IndexFactory.Password");
        }
        
        // Precedence per setting is map entry, then system property, then default; e.g. with no
        // user in the map and no user property, user becomes "admin".
        if (uri == null)
            uri = System.getProperty("com.quavotia.oneoone.repository.IndexFactory.URI", DEFAULT_URI);
        if (base == null)
            base = System.getProperty("com.quavotia.oneoone.repository.IndexFactory.Base", DEFAULT_BASE);
        if (user == null)
            user = System.getProperty("com.quavotia.oneoone.repository.IndexFactory.User", DEFAULT_USER);
        if (password == null)
            password = System.getProperty("com.quavotia.oneoone.repository.IndexFactory.Password", DEFAULT_PASSWORD);
        
        Collection rootCollection = null;
        Collection baseCollection = null;
        try {
            rootCollection = DatabaseManager.getCollection(uri, user, password);
            
            // Looks for the base as a direct child of the root collection and creates it through
            // the collection management service when absent.
            baseCollection = rootCollection.getChildCollection(base);
            if (baseCollection == null) {
                baseCollection = XMLDBDelegate.createCollection(rootCollection, base);
            }
        } catch (XMLDBException xe) {
            // Failures are reported with the XML:DB error name and keep the original as the cause.
            throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(xe.errorCode), xe);
        } finally {
            // Both collections are closed on success and on failure, base before root.
            closeCollection(baseCollection);
            closeCollection(rootCollection);
        }
        
    }

    /**
     * Tolerates null and swallows close errors, so cleanup in a finally block does not replace the
     * exception already being thrown.
     */
    private static void closeCollection(Collection collection) {
        if (collection != null) {
            try {
                collection.close();
            } catch (XMLDBException xe) {
            }
        }
    }


    /**
     * Returns a new index with no roots open.
     */
    public Index createIndex() throws IOIException {
        return  new IndexImpl();
    }

}
