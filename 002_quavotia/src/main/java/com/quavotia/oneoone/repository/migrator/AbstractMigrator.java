/*
 * Chooses a migrator subclass from a registry file's name and gives subclasses a dotted collection
 * path built from a slash-separated one. getInstance is the entry point; callers then use
 * setCollectionPath and migrate on the returned object. getCount returns zero for subclasses that
 * do not override it.
 */
package com.quavotia.oneoone.repository.migrator;

import java.io.File;

public abstract class AbstractMigrator
{
    public static final String PROJECTS = "Projects.xml";

    public static final String SCHEMAS = "Modules.xml";

    public static final String GROUP = "Groups.xml";

    public static final String PROJECT_INFO = "ProjectInfo.xml";

    public static final String GROUP_INFO = "GroupInfo.xml";

    public static final String DOT = ".";

    protected String sCollectionPath;

    protected File sFile;

    protected File sInfoFile;

    /**
     * Names match case-insensitively. When the given file is an info file the two arguments are
     * swapped, so the project and group migrators always receive the registry file first. Unknown
     * names, and any exception from a constructor, yield null.
     */
    public static AbstractMigrator getInstance(File regFile,
            File infoFile)
    {
        AbstractMigrator resMgr = null;
        try
        {
            if (regFile.getName().equalsIgnoreCase(AbstractMigrator.PROJECTS))
            {
                resMgr = new ProjectsMigrator(regFile, infoFile);
                return resMgr;
            }
            else if (regFile.getName().equalsIgnoreCase(AbstractMigrator.SCHEMAS))
            {
                resMgr = new SchemasMigrator(regFile);
                return resMgr;
            }
            else if (regFile.getName().equalsIgnoreCase(AbstractMigrator.GROUP))
            {
                resMgr = new GroupsMigrator(regFile, infoFile);
                return resMgr;
            }
            else if(regFile.getName().equalsIgnoreCase(AbstractMigrator.PROJECT_INFO))
            {
                resMgr = new ProjectsMigrator(infoFile, regFile);
                return resMgr;
            }
            else if(regFile.getName().equalsIgnoreCase(AbstractMigrator.GROUP_INFO))
            {
                resMgr = new GroupsMigrator(infoFile, regFile);
                return resMgr;
            }
            else
            {
                return null;
            }
        }
        catch(Exception e)
        {
            resMgr = null;
            return resMgr;
        }
    }

    public void setCollectionPath(String path)
    {
        // Slashes become dots and a type segment with a trailing dot is added; e.g. repo/data for
        // a projects migrator gives repo.data.projects.
        path = path.replace('/', '.');
        if (this instanceof ProjectsMigrator)
        {
            sCollectionPath = path + DOT + "projects" + DOT;
        }
        else if (this instanceof GroupsMigrator)
        {
            sCollectionPath = path + DOT + "groups" + DOT;
        }
        else if (this instanceof SchemasMigrator)
        {
            sCollectionPath = path + DOT + "modules" + DOT;
        }
        else if (this instanceof DBDataSourceMigrator)
        {
            sCollectionPath = path + DOT + "dbconnections" + DOT;
            // Also published to a static field, so the path from the most recent datasource
            // migrator is the one other code sees.
            SchemaValueMatcher.DATA_SOURCE_PATH = sCollectionPath;
        }
        else if (this instanceof XgenMigrator)
        {
            sCollectionPath = path + DOT;
        }
        else
        {
            sCollectionPath = path;
        }
    }

    public abstract void migrate() throws Exception;
    
    public int getCount()
    {
        return 0;
    }
}
