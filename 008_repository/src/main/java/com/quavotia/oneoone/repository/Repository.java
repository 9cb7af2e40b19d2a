/*
 * Runs an embedded eXist XML database as a Framework service and exposes status, settings and
 * admin commands as resource elements registered in the constructor. Loading the configuration
 * starts the server. start checks that httpPort is free, sets the eXist system properties and
 * launches eXist in standalone or jetty mode. Each user operation opens an XML:DB collection at
 * the local xmlrpc address, logs in with the admin credentials held by CommonProperties, and then
 * rebuilds usersList. The select parameters of the delete and change-password commands read that
 * list. The connected, httpPort, standalone and usersList fields are shared by the outer class and
 * all inner resources.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringParam;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.license.LicenseProperty;
import com.quavotia.oneoone.license.LicensePropertyLoader;
import com.quavotia.oneoone.license.misc.LicenseResource;
import com.quavotia.oneoone.repository.xmldb.XMLDBManager;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.exist.security.Account;
import org.exist.security.internal.aider.GroupAider;
import org.exist.security.internal.aider.UserAider;
import org.exist.start.Main;
import org.exist.storage.BrokerPool;
import org.exist.xmldb.UserManagementService;
import org.w3c.dom.Element;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;

public class Repository extends Framework
{
	// LICENSE
	private static final String LICENSE_FILE_NAME = "repository.lic";
	private static final String LICENSE_PRODUCT_TITLE = "repository";
	/**
	 * Used for the free-port probe, for the jetty.port system property and for every XML:DB
	 * address; PropertyHttpPort changes it.
	 */
	protected int httpPort = 8081;
	protected LicenseProperty license = null;

	/**
	 * Set only after Main.main returns and cleared by stop; it makes start a no-op and lets
	 * refreshUserList run.
	 */
	protected boolean connected = false;
	protected final String DEFAULT_HOST = "localhost";
	/**
	 * Chooses the launcher argument in getExistStartArgs: true gives "standalone" and false gives
	 * "jetty".
	 */
	protected boolean standalone = true;
	
	static ResourceBundle _rcbundle = null;
	
	static {	
		try {
			// If the bundle is missing, _rcbundle stays null and getResourceString falls back to
			// an empty string.
			_rcbundle = ResourceBundle.getBundle("resources.oneoone.repository.repository");	
		} catch (MissingResourceException mre) {			
		}
	}

	/**
	 * Returns "" for a missing key and also for a missing bundle, because the NullPointerException
	 * from a null _rcbundle is caught as well.
	 */
	public static String getResourceString(String key) {	
		try {
			return _rcbundle.getString(key);
		} catch (Exception e) {
			return "";
		}			
	}

	/**
	 * Names from the last successful refreshUserList, without the admin user; null until then. The
	 * select parameters read it on each call, so a new array shows up without rebuilding them.
	 */
	String[] usersList = null;
	/**
	 * Constructor.
	 */
	public Repository(String config) {
		super(config);
		
		try {
			String licensePath = IOIEnvironment.getSystemPath(8) + File.separator + LICENSE_FILE_NAME;
			// Any failure to load or check the license shows a dialog and ends the JVM, so the
			// elements below are added only with a valid license.
			license =  LicensePropertyLoader.load(new File(licensePath), LICENSE_PRODUCT_TITLE, "6");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("invalid license", e);
			JOptionPane.showMessageDialog(null, "License file 'repository.lic' error","Confirm",JOptionPane.DEFAULT_OPTION);
			System.exit(0);
		}
		
		addElement(new InfoConnection());
		addElement(new ResourceInfo() {
			public String getPrompt() {return"Admin User";}
			public String getValue() {return getAdminUser();}
			});
		addElement(new LicenseResource(license));
		addElement(new PropertyHttpPort());
		addElement(new PropertyStandalone());
		addElement(new CommandStart());
		addElement(new CommandStop());
		addElement(new CommandAddUser());
		addElement(new CommandChangeAdminPassword());
		addElement(new CommandDeleteUser());
		addElement(new CommandRefreshUsers());
		addElement(new CommandChangePass());
	}

	public static void main(String[] args) {

		// The last argument that does not start with "-" or "/" names the config; for example,
		// {"-notray", "myrepo"} gives "myrepo", and no such argument keeps "repository".
		String config = "repository";
		for (int i=0; i < args.length; i ++){
			if (!args[i].startsWith("-") && !args[i].startsWith("/")){
				config = args[i];
			}
		}

		Framework frx = new Repository(config);
		frx.launch();

		// Keeps the main thread alive for good; a notify or an exception just leads back into
		// wait.
		for(;;) {
			try {
				synchronized(frx) {
					frx.wait();
				}

			}
			catch(Exception ignore) {
			}
		}
	}

	/**
	 * Returns false only when "-notray" or "/notray" is given, in any letter case.
	 */
	private static boolean isTray(String[] args) {

		for (int i=0; i < args.length; i ++){
			if (args[i].startsWith("-") || args[i].startsWith("/")){
				if (args[i].equalsIgnoreCase("-notray") || args[i].equalsIgnoreCase("/notray") ){
					return false;
				}
			}
		}
		
		return true;
	}

	public String getProvider() {
		return getResourceString("product.provider"); 
	}
	
	public String getVersion() {
		return getResourceString("product.version"); 
	}
	
	@Override
	public void load(Element element) throws PersistenceException {
		try {
			// super.load runs first so that configured values such as httpPort and standalone are
			// in place when start reads them.
			super.load(element);
			start();
		} catch(Exception e) {
			throw new PersistenceException(e);
		}
	}

	public void start() throws ServiceException {
		// Returns at once if already started, so repeated start commands or reloads do not launch
		// eXist twice.
		if(connected) return; // already connected

		//중복 실행 방지를 위한 Request Port 호출

		try{

			// Binding and closing a socket on httpPort tests that no other server holds the port;
			// if the bind fails, the whole process exits instead of throwing.
			ServerSocket serverSocket = new ServerSocket(httpPort);
			serverSocket.close();
		}
		catch (IOException e) {

			logger.error("Repository Server is already started.");
			System.exit(0);
		}

		// The system properties must be set before Main.main, which starts eXist with them.
		setExistStartProperty();
		String[] args = getExistStartArgs();

		Main.main(args);
		
		connected = true;

		try {
			// A failure while reading the user list is swallowed, so the server still counts as
			// started.
			refreshUserList();
		} catch(Throwable e) {
		}
	}

	public void stop() throws Exception {
		if(connected) {

			// After this, connected is false, so a later start command goes through the port check
			// and launches eXist again.
			BrokerPool.stopAll(false);
			connected = false;
		}
	
	}

	public void addUser(String userName, String pass, String group) throws Exception {
	
		String user = getAdminUser();
		String password = getAdminPassword();
		String driver = "exist.xmldb.DatabaseImpl";
		
		String address = "xmldb:exist://" + DEFAULT_HOST + ":" + httpPort + "/xmlrpc/db";
		Collection current = DatabaseManager.getCollection(address,user,password);
		try {
			UserManagementService service = (UserManagementService)current.getService("UserManagementService","1.4");
			Account newUser = new UserAider(userName, new GroupAider(group));
			newUser.setPassword(pass);
			// The new account belongs to the single group named in the command; the collection is
			// closed in finally even if this call fails.
			service.addAccount(newUser);
		} finally {
			current.close();
		}
		
		refreshUserList();
	}
	
	
	public void deleteUsers(String delUser) throws Exception{
		String user = getAdminUser();
		String password = getAdminPassword();

		String address = "xmldb:exist://" + DEFAULT_HOST + ":" + httpPort + "/xmlrpc/db";
		Collection current = DatabaseManager.getCollection(address,user,password);
		try {
			UserManagementService service = (UserManagementService)current.getService("UserManagementService","1.4");
			// Looks up the account by name and then removes that account object.
			Account tempUser = service.getAccount(delUser);
			service.removeAccount(tempUser);
		} finally {
			current.close();
		}

		refreshUserList();
	

	}

	public void changeUserPass(String userId, String userPass) throws Exception{
		String user = getAdminUser();
		String password = getAdminPassword();

		String address = "xmldb:exist://" + DEFAULT_HOST + ":" + httpPort + "/xmlrpc/db";
		Collection current = DatabaseManager.getCollection(address,user,password);
		try {
			UserManagementService service = (UserManagementService)current.getService("UserManagementService","1.4");
			Account temp = service.getAccount(userId);
			temp.setPassword(userPass);
			service.updateAccount(temp);
		} finally {
			current.close();
		}
		// eXist's driver keeps one client per user and URL with the password it first logged in with
		XMLDBManager.refresh();
	
		// The stored admin password is updated only after the server accepted the change, so later
		// admin logins use the new value.
		if (userId.equals(getAdminUser()))
			setAdminPassword(userPass);
		
	}

	/**
	 * Fetches the account list but keeps nothing; usersList is only rebuilt by refreshUserList.
	 */
	public void getUsers() throws Exception {
		String user = getAdminUser();
		String password = getAdminPassword();

		String address = "xmldb:exist://" + DEFAULT_HOST + ":" + httpPort + "/xmlrpc/db";
		Collection current = DatabaseManager.getCollection(address,user,password);
		UserManagementService service = (UserManagementService)current.getService("UserManagementService","1.4");
		service.getAccounts();
		
	}


	public void refreshUserList() throws Exception{

		// Before start, or after stop, this leaves usersList as it was.
		if (!connected) return;

		String user = getAdminUser();
		String password = getAdminPassword();

		String address = "xmldb:exist://" + DEFAULT_HOST + ":" + httpPort + "/xmlrpc/db";
		Collection current = DatabaseManager.getCollection(address,user,password);
		Account[] users;
		try {
			UserManagementService service = (UserManagementService)current.getService("UserManagementService","1.4");
			// If getAccounts throws, the exception propagates after the collection is closed, and
			// usersList stays unchanged.
			users = service.getAccounts();
		} finally {
			current.close();
		}

		Vector list = new Vector();

		for(int i = 0; i < users.length; i++) {
			// Hides the admin account; for example, accounts admin, guest and alice with admin
			// user "admin" give {"guest", "alice"}.
			if (users[i].getName().equals(getAdminUser())){
				continue;
			}
			list.add(users[i].getName());
		}

		String[] temp = new String[list.size()];

		for(int i = 0; i < temp.length ; i++){

			temp[i] = (String)list.get(i);
		}
		// The whole array is replaced at once, so readers see either the old list or the new one.
		usersList = temp;

	}

	class InfoConnection extends ResourceInfo {
		public String getPrompt() { return "Status";}
		public String getValue() {return connected? "started" : "stopped";}
	}

	class PropertyHttpPort extends ResourceProperty {
		public String getKey() { return "HTTP port";}
		public String getPath() {return "httpport";}
		public String getValue() {return httpPort + "";}
		public void doChangeProperty(String newVal) {
			// Throws NumberFormatException for non-numeric input. XML:DB addresses pick up the new
			// value on their next call, while jetty.port is only set in start.
			httpPort = Integer.parseInt(newVal);
		}

 	}

	class PropertyStandalone extends ResourceProperty {
		public String getKey() { return "Standalone";}
		public String getPath() {return "standalone";}
		public String getValue() {return String.valueOf(standalone);}
		public int getType() {return ResourceProperty.TYPE_BOOLEAN;}

		public void doChangeProperty(String newVal) {
			// Empty input or any text starting with lowercase "true" means true; for example, ""
			// gives true, "false" gives false and "TRUE" gives false, because startsWith is
			// case-sensitive.
			boolean newset = (newVal.equals("") || newVal.startsWith("true"));
			if(newset == standalone) return;
			standalone = newset;
		}
	}

	class CommandStart extends ResourceCommand {
		/**
		 * Wraps the checked ServiceException in a ResourceException for the framework.
		 */
		public void doCommand() {
			try {
				start();
			} catch (ServiceException se) {
				throw new ResourceException(se);
			}
		}
		public String getName() { return "Start service"; }
		public String getPath() { return "startservice";}
		public String getDescription() { return "Start repository service"; }
	}

	class CommandStop extends ResourceCommand {
			public void doCommand() {
				try {
					stop();
				} catch (Exception se) {
					throw new ResourceException(se);
				}
			}
			public String getName() { return "Stop service"; }
			public String getPath() { return "stopservice";}
			public String getDescription() { return "Stop repository service"; }
	}


	class CommandAddUser extends ResourceCommand {
		CommandParam user = new CommandParamSupport("user", CommandParam.TYPE_TEXT);
		CommandParam password = new CommandParamSupport("password", CommandParam.TYPE_PASSWORD);
		CommandParam group = new CommandParamSupport("group", CommandParam.TYPE_TEXT);
		{
			// Parameters are registered in this order: user, password, group.
			addParameter(user);addParameter(password);addParameter(group);
		}
		
		public void doCommand() {
			try {
				String userName = user.getValue();
				String passStr = password.getValue();
				String groupName = group.getValue();
				addUser(userName,passStr,groupName);
			} catch (XMLDBException xe) {
				throw new ResourceException(xe);
			} catch (Exception se) {
				throw new ResourceException(se);
			}
		}
		public String getName() { return "Add user"; }
		public String getPath() { return "adduser";}
		public String getDescription() { return "Add User"; }
	}
	
	class CommandRefreshUsers extends ResourceCommand {
		public void doCommand() {
			try {
			    refreshUserList();
			} catch (Exception se) {
				throw new ResourceException(se);
			}
		}
		public String getName() { return "Refresh userlist"; }
		public String getPath() { return "refreshuserlist";}
		public String getDescription() { return "Refresh UserList"; }
	}
		
	class CommandDeleteUser extends ResourceCommand {
		SelectStringParam param = null;
		
		
		{
			// Runs when the command object is built in the Repository constructor, where connected
			// is still false, so this returns at once; the list is filled by later refreshes.
			try {
			    refreshUserList();
			} catch (Exception e) {}

			param = new SelectStringParam() {
				public String getPrompt() {
					return"delete user";
				}

				protected int getOptionsSize() {
					return usersList == null? 0 : usersList.length;
				}

				// Returns null instead of an empty array while no list has been loaded.
				protected String[] getStringArray() {
					if (usersList == null) return null;
					return usersList;
				}
			};

			addParameter(param);
		}


		public void doCommand() {
			try {
				deleteUsers(param.getValue());
			} catch (Exception se) {
				throw new ResourceException(se);
			}
		}
		public String getName() { return "Delete user"; }
		public String getPath() { return "deleteuser";}
		public String getDescription() { return "Delete User"; }
	}
	
	class CommandChangePass extends ResourceCommand {
		CommandParam password = new CommandParamSupport("password", CommandParam.TYPE_PASSWORD);
		SelectStringParam param = null;
		{
			try {
			    refreshUserList();
			} catch (Exception e) {}
			
			param = new SelectStringParam() {
				
				public String getPrompt() {
					return"user";
				}

				protected int getOptionsSize() {
					return usersList == null? 0 : usersList.length;
				}

				protected String[] getStringArray() {
					if (usersList == null) return null;
					return usersList;
				}
			};
			
			addParameter(param);addParameter(password);
		}
		
		public void doCommand() {
			try {
				String passStr = password.getValue();
				String userName = param.getValue();
				// An empty or missing user choice is rejected before any server call.
				if (userName == null || userName.equals("")){
					throw new ResourceException("REP101E","Empty value not allowed");
				}
				changeUserPass(userName, passStr);
			} catch (Exception se) {
				throw new ResourceException(se);
			}
		}
		
		public String getName() { return "Change user password"; }
		public String getPath() { return "changeuserpassword";}
		public String getDescription() { return "Change User Password"; }
	}
	

	class CommandChangeAdminPassword extends ResourceCommand {
		/**
		 * The three password parameters are registered in this order: old, new, confirm.
		 */
		CommandParam old = new CommandParamSupport("Old password", CommandParam.TYPE_PASSWORD);
		CommandParam newpass = new CommandParamSupport("New password", CommandParam.TYPE_PASSWORD);
		CommandParam confirm = new CommandParamSupport("Confirm password", CommandParam.TYPE_PASSWORD);
		{
			addParameter(old);addParameter(newpass);addParameter(confirm);
		}
		
		public void doCommand() {

			String oldpasswd = this.old.getValue();
			String newpasswd = this.newpass.getValue();
			String confirmpasswd =this.confirm.getValue();

			String current = getAdminPassword();
			String adminuser = getAdminUser();

			// A stored password that cannot be decoded (null) stops the change before any server
			// contact.
			if (current == null) throw new ResourceException("Password Mismatch", "Old Password is null !");

			try {

				String user = getAdminUser();
				// a fresh driver, so that the old password is checked by the server, not a cached login
				XMLDBManager.refresh();
				String address = "xmldb:exist://" + DEFAULT_HOST + ":" + httpPort + "/xmlrpc/db";
				// Opening a collection with the typed old password checks it against the server;
				// any failure there is reported as a wrong old password.
				Collection collection = DatabaseManager.getCollection(address,user,oldpasswd);
				try {
					UserManagementService service = (UserManagementService)collection.getService("UserManagementService","1.4");
				} finally {
					collection.close();
				}
			} catch(Exception e) {
				throw new ResourceException("Password Mismatch", "Old Password not correct !");
			}

			// The new password must match the confirmation exactly, or nothing is changed.
			if (!newpasswd.equals(confirmpasswd))  throw new ResourceException("Password Mismatch", "New Password not equals to Confirm Password !");
			
			try {
				// changeUserPass already stores the new admin password, so the setAdminPassword
				// call after it stores the same value again.
				changeUserPass(getAdminUser(), newpasswd);
				setAdminPassword(newpasswd);
			} catch (Exception e) {
				throw new ResourceException("Change Password Failed.", e);
			}
	
		}
		public String getName() { return "Change Admin Password"; }
		public String getPath() { return "changeadminpass";}
		public String getDescription() { return "Change Repository WebAdmin User Password.(Caution!!! Don't forget to Save Configuration !!!)"; }
	}

	public String getAdminPassword() {
		// Decoded from common.properties; null when the stored text is not valid Base64.
		return CommonProperties.getRepositoryAdminPassword();
	}

		protected void setAdminPassword(String defaultPassword) {
		// Keeps the current admin user name and rewrites common.properties with the newly encoded
		// password.
		CommonProperties.setRepositoryAdminUser(getAdminUser(), defaultPassword); 
	}

	public String getAdminUser() {
		return CommonProperties.getRepositoryAdminUser();
	}

	private void setExistStartProperty() {
		
		String h101Home = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_HOME);
		// eXist's home is the repository/exist folder under the environment's home path.
		String existHome = h101Home + File.separator + "repository" + File.separator + "exist";
		
		System.setProperty("exist.home", existHome);

		// Copies httpPort so that the server listens on the port that start probed.
		System.setProperty("jetty.port", Integer.toString(httpPort));
	}

	private String[] getExistStartArgs() {
		if (standalone == true)
			return new String[]{"standalone"};
		else 
			return new String[]{"jetty"};
	}
}
