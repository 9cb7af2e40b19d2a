package com.quavotia.oneoone.taskman.pm;

import java.net.Socket;
import java.util.Hashtable;

/**
 * The PMProcess Interface.
 *
 */
public interface PMProcess {
	
	public final static String strStatus[] = {"Running","Stopped","Not found","Unknown"};
	
	public final static int STATUS_RUNNING = 0;
	public final static int STATUS_STOPPED = 1;
	public final static int STATUS_NOTFOUND = 2;
	public final static int STATUS_UNKNOWN = 3;
	
	/**
	 * Return the process name.
	 */
	public String getName();

	/**
	 * Set the process name.
	 */
	public void setName(String name);

	/**
	 * Return the process path.
	 */
	public String getPath();
	
	/**
	 * Set the process path.
	 */
	public void setPath(String path);

	/**
	 * Return the process argument.
	 */
	public String getArgument();
	
	/**
	 * Set the process argument.
	 */
	public void setArgument(String argument);

	/**
	 * Return the option of the process.
	 */
	public String getOption();
	
	/**
	 * Set the option of the process.
	 */
	public void setOption(String option);
	
	/**
	 * Return the description of the process.
	 */
	public String getDescription();
	
	/**
	 * Set the description of the process.
	 */
	public void setDescription(String description);
	
	public int getStatus();
	public void setStatus(int status);
	public Socket getSocket();
	public void setSocket(Socket socket);
	public Hashtable getInformation();
	public void setInformation(Hashtable information);
	
	/**
	 * Return the start time of the process. 
	 */
	public long getStartTime();
	
	/**
	 * Set the start time of the process.
	 */
	public void setStartTime(long starttime);
	
	/**
	 * Return the id of the process.
	 */
	public String getId();
	
	/**
	 * Return the parent manager of the process.
	 */
	public PMManager getParent();

}
