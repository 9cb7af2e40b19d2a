/*
 * Keeps the named directories that FileServiceHandler serves files from, stored as RegisteredPath
 * elements of this resource. The constructor stores each new instance in a static field, and the
 * static getPathList and addPath act on that instance, so one must be constructed before they are
 * called. Paths arrive from a persisted element through load, or from the Add path and Remove path
 * commands.
 */
package com.quavotia.oneoone.framework.service.file;

import com.quavotia.oneoone.framework.Static;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.SelectStringParam;
import com.quavotia.oneoone.framework.resource.SelectStringParamSupport;
import com.quavotia.oneoone.framework.service.AbstractSimpleService;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Enumeration;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FileTransferService  extends AbstractSimpleService {

	/**
	 * Set by the constructor; the most recently built service is the one that the static methods
	 * use.
	 */
	static FileTransferService		unique = null;
	protected Logger logger = LogManager.getLogger(FileTransferService.class);


	public FileTransferService(){
		unique = this;
		this.addElement(new AddPath());
		this.addElement(new RemovePath());
	}
	public String getProvider(){ return Static.PROVIDER_NAME; }
	public String getVersion(){ return Static.VERSION; }

	public String getResourceName() {  return "File Service"; }
	public String getResourceType() {  return "fileservice"; }
	public String getResourceId() {  return "fileservice"; }


	public void load(Element e) throws PersistenceException {
		try{
			super.load(e);

			// Each "path" child becomes a RegisteredPath. A name that is already registered only
			// logs a warning, and the path is still added. A path that fails to load is logged and
			// skipped while the rest go on. Any other exception ends loading as a
			// PersistenceException.
			NodeList pathlist = XPathAPI.selectNodeList(e, "path");
			for(int i=0;i<pathlist.getLength();i++){
				try{
					RegisteredPath path = new RegisteredPath();
					path.load((Element)pathlist.item(i));
					// check the duplicate
					RegisteredPath reg_path;
					Enumeration enumeration = FileTransferService.getPathList();
					if( null != enumeration ) {
						while( enumeration.hasMoreElements() ) {
							reg_path = (RegisteredPath)enumeration.nextElement();
							if( path.name.equals(reg_path.name) )
								logger.warn("Duplicate log path");
						}
					}
					this.addElement(path);
				}catch(PersistenceException pe){
					logger.error("load()",pe);
				}
			}
		} catch (Exception e2){
			throw new PersistenceException(e2);
		}
	}

	/**
	 * Returns the resource elements of the shared instance; FileServiceHandler walks this list to
	 * map a path name to its directory.
	 */
	public static Enumeration getPathList(){ return unique.getElements(ResourceElement.ELEMENT_RESOURCE); }
	public static void addPath(RegisteredPath path){ unique.addElement(path); }



	class AddPath extends ResourceCommand
	{
		CommandParam name	= new CommandParamSupport("name",0);
		CommandParam path	= new CommandParamSupport("path",0);
		/**
		 * The allowed values for the sort option come from RegisteredPath.sortOptions.
		 */
		CommandParam sortOption	= new SelectStringParamSupport("sort option", RegisteredPath.sortOptions);
		CommandParam filterOption = new CommandParamSupport("filter option",0);

		public AddPath()
		{
			this.addParameter(name);
			this.addParameter(path);
			this.addParameter(sortOption);
			this.addParameter(filterOption);

		}
		public void doCommand()
		{
			// The name must not be empty and must not equal the name of any registered path. An
			// empty filter option becomes "*". The path and sort option are passed to
			// RegisteredPath as given.
			String arg_name = name.getValue();
			String arg_path = path.getValue();
			String arg_sortOption = sortOption.getValue();
			String arg_filterOption = filterOption.getValue();
			// check
			if( arg_name == null || arg_name.equals("") )
				throw new ResourceException("Invalid argument","Name argument is required");
			if( arg_filterOption == null || arg_filterOption.equals(""))
				arg_filterOption = "*";
			
			RegisteredPath reg_path;
			Enumeration enumeration = FileTransferService.getPathList();
			if( null != enumeration ) {
				
				while( enumeration.hasMoreElements() ) {
					reg_path = (RegisteredPath)enumeration.nextElement();
					if( arg_name.equals(reg_path.name))
						throw new ResourceException("Duplicated path name","Path name " + arg_name + " is already exist");
				}
			}
			FileTransferService.this.addElement(new RegisteredPath(arg_name,arg_path,arg_sortOption,arg_filterOption));
				
		}
		public String getName(){ return "Add path"; }
		public String getPath(){ return "addpath"; }
		public String getDescription(){ return "Add path"; }
	}

	class RemovePath extends ResourceCommand
	{
		CommandParam name;

		public RemovePath()
		{
			// A select parameter whose choices are the resource names of the service's children,
			// built when getStringArray is called, so the list reflects earlier adds and removals.
			name = new SelectStringParam() {
				public String getPrompt() { return "Path"; }
				protected int getOptionsSize() { return FileTransferService.this.getHowManyChildren(); }
				protected String[] getStringArray() {
					String[] ret = new String[getOptionsSize()];
					Enumeration enumeration = FileTransferService.this.getChildren();
					if( enumeration == null ) return null;
					for( int i = 0; enumeration.hasMoreElements(); i++)
						ret[i] = ((Resource)enumeration.nextElement()).getResourceName();
					return ret;
				}
			};
			this.addParameter(name);

		}
		public void doCommand()
		{
			// Removes only the first resource element whose name equals the chosen one and then
			// returns; if none matches, a "Not found path" exception is thrown.
			String arg_name = name.getValue();
			// check
			if( arg_name == null || arg_name.equals("") )
				throw new ResourceException("Invalid argument","Path name argument is required");
			
			Resource rc;
			Enumeration enumeration = FileTransferService.this.getElements(ResourceElement.ELEMENT_RESOURCE);
			if( null != enumeration ) {
				
				while( enumeration.hasMoreElements() ) {
					rc = (Resource)enumeration.nextElement();
					if( arg_name.equals(rc.getResourceName())){
						FileTransferService.this.removeElement(rc);
						return;
					}
				}
			}
			throw new ResourceException("Not found path","Path " + arg_name + " does not exist");
		}
		public String getName(){ return "Remove path"; }
		public String getPath(){ return "removepath"; }
		public String getDescription(){ return "Remove path"; }
	}
}
