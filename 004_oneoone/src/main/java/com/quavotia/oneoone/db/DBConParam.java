/*
 * Holds the settings for one database connection (driver, URL, instance, owner, user name,
 * password) plus a numeric id for the kind of database, and converts between product display names
 * and those ids. The static table dbList is filled once when the class loads and turns a name into
 * an id through getDBID(String). getDBName(int) goes the other way through a switch, and dbNames
 * lists the same names in ascending id order. Instances are mutable holders, and setDBConParam
 * copies another holder's values into this one. The instance getDBID() needs setDBID or
 * setDBConParam to run first, because dbid starts as null.
 */
package com.quavotia.oneoone.db;

import java.io.Serializable;
import java.util.Hashtable;

public class DBConParam implements Serializable {

    /**
     * OTHERS is what getDBID(String) returns for a name not in dbList. getDBName has no case for
     * 0, so it maps to "Not Supported DBMS". The other ids are grouped by vendor in tens, for
     * example Oracle 10 to 13 and MS SQL Server 20 to 22.
     */
    public static final int OTHERS = 0;
    public static final int ORACLE7 = 10;
    public static final int ORACLE80 = 11;
    public static final int ORACLE81 = 12;
    public static final int ORACLE9 = 13;
    public static final int MSSQL65 = 20;
    public static final int MSSQL70 = 21;
    public static final int MSSQL2000 = 22;
    public static final int DB2UDB5 = 30;
    public static final int DB2UDB7 = 31;
    public static final int DB2AS400V4 = 32;
    public static final int DB2AS400V5 = 33;
    public static final int DB2OS390V6 = 34;
    public static final int INFORMIX9 = 40;
    public static final int INFORMIX2000 = 41;
    public static final int SYBASE_SQL_ENT = 50;
    public static final int SYBASE_SQL_ANY = 51;
    public static final int PROGRESS = 60;
    public static final int MYSQL = 70;
    public static final int UNISQL = 80;

    /**
     * These strings are the keys of dbList and the values returned by getDBName. Hashtable lookup
     * uses equals, so a caller's name must match exactly, including case and spacing.
     */
    public static final String ORACLE7_NAME = new String("Oracle 7.x");
    public static final String ORACLE80_NAME = new String("Oracle 8.0.x");
    public static final String ORACLE81_NAME = new String("Oracle 8.1.x");
    public static final String ORACLE9_NAME = new String("Oracle 9.x");
    public static final String MSSQL65_NAME = new String("MS SQL Server 6.5");
    public static final String MSSQL70_NAME = new String("MS SQL Server 7.0");
    public static final String MSSQL2000_NAME = new String("MS SQL Server 2000");
    public static final String DB2UDB5_NAME = new String("DB2 UDB 5.x");
    public static final String DB2UDB7_NAME = new String("DB2 UDB 7.x");
    public static final String DB2AS400V4_NAME = new String("DB2 for AS400 V4");
    public static final String DB2AS400V5_NAME = new String("DB2 for AS400 V5");
    public static final String DB2OS390V6_NAME = new String("DB2 UDB 6.x for OS390");
    public static final String INFORMIX9_NAME = new String("Informix Dynamic Server 9.x");
    public static final String INFORMIX2000_NAME = new String("Informix Dynamic Server 2000");
    public static final String SYBASE_SQL_ENT_NAME = new String("Sybase SQL Enterprise Server 11.x");
    public static final String SYBASE_SQL_ANY_NAME = new String("Sybase SQL Anywhere");
    public static final String PROGRESS_NAME = new String("Progress 9.x");
    public static final String MYSQL_NAME = new String("MySQL 3.x");
    public static final String UNISQL_NAME = new String("UniSQL 6.x");

    /**
     * The array is ordered by ascending id, but an index is not an id: index 0 is "Oracle 7.x",
     * whose id is 10.
     */
    public static final String[] dbNames = {ORACLE7_NAME, ORACLE80_NAME, ORACLE81_NAME,
                                            ORACLE9_NAME, MSSQL65_NAME, MSSQL70_NAME,
                                            MSSQL2000_NAME, DB2UDB5_NAME, DB2UDB7_NAME,
                                            DB2AS400V4_NAME, DB2AS400V5_NAME,
                                            DB2OS390V6_NAME, INFORMIX9_NAME,
                                            INFORMIX2000_NAME, SYBASE_SQL_ENT_NAME,
                                            SYBASE_SQL_ANY_NAME, PROGRESS_NAME,
                                            MYSQL_NAME, UNISQL_NAME};
    /**
     * Maps each display name to its id as an Integer. It is static and shared by all instances,
     * and it is filled in the static block below.
     */
    public static Hashtable dbList = null;

    static {
        // There are 19 distinct keys, one for each named id. OTHERS is not a key.
        dbList = new Hashtable();
        dbList.put(ORACLE7_NAME, new Integer(ORACLE7));
        dbList.put(ORACLE80_NAME, new Integer(ORACLE80));
        dbList.put(ORACLE81_NAME, new Integer(ORACLE81));
        dbList.put(ORACLE9_NAME, new Integer(ORACLE9));
        dbList.put(MSSQL65_NAME, new Integer(MSSQL65));
        dbList.put(MSSQL70_NAME, new Integer(MSSQL70));
        dbList.put(MSSQL2000_NAME, new Integer(MSSQL2000));
        dbList.put(DB2UDB5_NAME, new Integer(DB2UDB5));
        dbList.put(DB2UDB7_NAME, new Integer(DB2UDB7));
        dbList.put(DB2AS400V4_NAME, new Integer(DB2AS400V4));
        dbList.put(DB2AS400V5_NAME, new Integer(DB2AS400V5));
        dbList.put(DB2OS390V6_NAME, new Integer(DB2OS390V6));
        dbList.put(INFORMIX9_NAME, new Integer(INFORMIX9));
        dbList.put(INFORMIX2000_NAME, new Integer(INFORMIX2000));
        dbList.put(SYBASE_SQL_ENT_NAME, new Integer(SYBASE_SQL_ENT));
        dbList.put(SYBASE_SQL_ANY_NAME, new Integer(SYBASE_SQL_ANY));
        dbList.put(PROGRESS_NAME, new Integer(PROGRESS));
        dbList.put(MYSQL_NAME, new Integer(MYSQL));
        dbList.put(UNISQL_NAME, new Integer(UNISQL));
    }

    public DBConParam() {
    }

    /**
     * dbInstance and owner are stored upper-cased, so passing null for either throws
     * NullPointerException. dbid is not set here, so getDBID() fails until setDBID is called.
     */
    public DBConParam(String driver,
                      String url,
                      String dbInstance,
                      String owner,
                      String username,
                      String password) {
        this.driver = driver;
        this.url = url;
        this.dbInstance = dbInstance.toUpperCase();
        this.owner = owner.toUpperCase();
        this.username = username;
        this.password = password;
    }

    /**
     * Looks the name up in dbList and unboxes the result. For example, "MySQL 3.x" gives 70, while
     * "mysql 3.x" or "Not Supported DBMS" falls through to OTHERS (0). A null name makes
     * Hashtable.get throw NullPointerException.
     */
    public static int getDBID(String dbName) {
        Object dbid = dbList.get(dbName);
        if(dbid != null) {
            return ((Integer) dbid).intValue();
        }        
        return OTHERS;
    }

    public String getDriver() {
        return this.driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDbInstance() {
        return this.dbInstance;
    }

    /**
     * Unlike the constructor, this setter stores the value without upper-casing it.
     */
    public void setDbInstance(String dbInstance) {
        this.dbInstance = dbInstance;
    }

    public String getOwner() {
        return this.owner;
    }

    /**
     * Stored as given; only the six-argument constructor upper-cases the owner.
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Unboxes dbid, so it throws NullPointerException if dbid was never set.
     */
    public int getDBID() {
        return this.dbid.intValue();
    }

    public void setDBID(int dbid) {
        this.dbid = new Integer(dbid);
    }

    /**
     * Inverse of dbList: for example, 22 gives "MS SQL Server 2000". Any id without a case, such
     * as 0 or 15, gives "Not Supported DBMS". That string is not a key of dbList, so
     * getDBID(String) turns it back into 0.
     */
    public static String getDBName(int dbid) {
        String dbName;
        switch(dbid) {
            case ORACLE7:
                dbName = ORACLE7_NAME;
                break;
            case ORACLE80:
                dbName = ORACLE80_NAME;
                break;
            case ORACLE81:
                dbName = ORACLE81_NAME;
                break;
            case ORACLE9:
                dbName = ORACLE9_NAME;
                break;
            case MSSQL65:
                dbName = MSSQL65_NAME;
                break;
            case MSSQL70:
                dbName = MSSQL70_NAME;
                break;
            case MSSQL2000:
                dbName = MSSQL2000_NAME;
                break;
            case DB2UDB5:
                dbName = DB2UDB5_NAME;
                break;
            case DB2UDB7:
                dbName = DB2UDB7_NAME;
                break;
            case DB2AS400V4:
                dbName = DB2AS400V4_NAME;
                break;
            case DB2AS400V5:
                dbName = DB2AS400V5_NAME;
                break;
            case DB2OS390V6:
                dbName = DB2OS390V6_NAME;
                break;
            case INFORMIX9:
                dbName = INFORMIX9_NAME;
                break;
            case INFORMIX2000:
                dbName = INFORMIX2000_NAME;
                break;
            case SYBASE_SQL_ENT:
                dbName = SYBASE_SQL_ENT_NAME;
                break;
            case SYBASE_SQL_ANY:
                dbName = SYBASE_SQL_ANY_NAME;
                break;
            case PROGRESS:
                dbName = PROGRESS_NAME;
                break;
            case MYSQL:
                dbName = MYSQL_NAME;
                break;
            case UNISQL:
                dbName = UNISQL_NAME;
                break;
            default:
                dbName = "Not Supported DBMS";
        }
        return dbName;
    }

    /**
     * Every field of conParam must be non-null, dbid included, or the String constructor or the
     * unboxing in getDBID() throws NullPointerException. A failure part way leaves the earlier
     * fields already overwritten. dbInstance and owner are copied without changing their case.
     */
    public void setDBConParam(DBConParam conParam) {
        this.driver = new String(conParam.getDriver());
        this.url = new String(conParam.getUrl());
        this.dbInstance = new String(conParam.getDbInstance());
        this.owner = new String(conParam.getOwner());
        this.username = new String(conParam.getUsername());
        this.password = new String(conParam.getPassword());
        this.dbid = new Integer(conParam.getDBID());
    }

    /**
     * These fields are package-private and default to null. dbid is an Integer rather than an int,
     * so that it can stay null until it is set.
     */
    String driver = null;
    String url = null;
    String dbInstance = null;
    String owner = null;
    String username = null;
    String password = null;
    Integer dbid = null;

}
