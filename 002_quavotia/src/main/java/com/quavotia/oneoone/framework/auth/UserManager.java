/*
 * Keeps registered users as child resources, loads them from XML, and checks user names and
 * passwords. Each SimpleUser holds its name, stored password and level, exposed through properties
 * and a change-password command. AddUser stores the password through CryptUtil.hashWithMD5, and
 * isValidUser compares against the stored value with CryptUtil.matchHashWithMD5. While
 * getHowManyChildren reports zero or fewer, a built-in administrator account is accepted by
 * isValidUser and returned by getUser. The inner classes reach the enclosing manager's list
 * through getUserList.
 */
package com.quavotia.oneoone.framework.auth;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringParam;
import com.quavotia.oneoone.framework.resource.SelectStringParamSupport;
import com.quavotia.oneoone.framework.resource.SelectStringProperty;
import com.quavotia.util.codec.CryptException;
import com.quavotia.util.codec.CryptUtil;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UserManager extends AbstractPersistentResource {

	public static final String USER_LEVEL_ADMINISTRATOR = "Administrator";
	public static final String USER_LEVEL_MONITOR = "Monitor";
	/**
	 * Fixed order of the allowed levels: AddUser offers them as select options, and UserLevel both
	 * lists them and checks changes against them.
	 */
	protected static final String[] USER_LEVELS = {
         USER_LEVEL_ADMINISTRATOR, USER_LEVEL_MONITOR
    };
	
	public UserManager() {
		super();
		addElement(new AddUser());
		addElement(new RemoveUser());
	}
	
	/**
	 * Selects the child elements named user under source and loads each into a new SimpleUser
	 * through the load it inherits, since SimpleUser defines none. A PersistenceException passes
	 * through; other failures are wrapped.
	 */
	public void load(Element source) throws PersistenceException {
		NodeList userlist;
		try {
			userlist = XPathAPI.selectNodeList(source, "user");
			for (int i = 0; i < userlist.getLength(); i++) {
				SimpleUser tmp = new SimpleUser();
				tmp.load((Element) userlist.item(i));
				addElement(tmp);
			}
		} catch (PersistenceException pe) {
			throw pe;
		} catch (Exception e) {
			throw new PersistenceException(e);
         }
	}
	
	public String getResourceId() {
		return "users";
	}
	
	public String getResourceName() {
		return "Users";
	}
	
	public String getResourceType() {
		return "users";
	}
	
	public Enumeration getUserList() {
		return getElements(ResourceElement.ELEMENT_RESOURCE);
	}	
	
	/**
	 * The first user whose name equals u decides the result. With no stored password, only a null
	 * p matches; otherwise p is checked against the stored value by matchHashWithMD5, whose
	 * CryptException becomes a ResourceException. For example, a stored null with p = null gives
	 * true, and with p = x gives false.
	 */
	public boolean isValidUser(String u, String p) {
		String user = u;
		String password = p;
		Enumeration e = getUserList();
		if(null != e) {
			while(e.hasMoreElements()) {
				SimpleUser s = (SimpleUser)e.nextElement();
				if(s.user.equals(user)) {
					String pass = s.password;
					if(null == pass) {
						if(null == password) {
							return true;
						} else {
							return false;
						}
					}
					
					try {
						if (!CryptUtil.matchHashWithMD5(password, pass))
							return false;
						else
							return true;
					} catch (CryptException c) {
						throw new ResourceException(c);
					}
				}
			}
		}
		// built-in account, accepted only while no users are registered
		if(0 >= getHowManyChildren()) {
			// Reached only when no user entry had the name u; an existing entry with that name
			// returns earlier, even on a wrong password.
			if(user.equals("paranoid") && password.equals("survive")) return true;
		}
		return false;
	}
	
	/**
	 * Returns the first user whose name equals u. The built-in fallback builds a new administrator
	 * SimpleUser on each call without adding it to the list, so it never appears in getUserList.
	 */
	public User getUser(String u) {
		String user = u;
		Enumeration e = getUserList();
		if(null != e) {
			while(e.hasMoreElements()) {
				SimpleUser s = (SimpleUser)e.nextElement();
				if(s.user.equals(user)) return s;
			}
		}
		if(0 >= getHowManyChildren()) {
			if(user.equals("paranoid")) 
				return new SimpleUser("paranoid", "survive", USER_LEVEL_ADMINISTRATOR);
		}
		return null;
	}
	
	/**
	 * Inner class, so its properties and commands read and write these fields directly, and its
	 * rename check reaches the manager's user list.
	 */
	class SimpleUser extends AbstractPersistentResource implements User {

		protected String user = null;
		protected String password = null;
		protected String level = USER_LEVEL_ADMINISTRATOR;
		
		/**
		 * Passes null for all three, so the administrator default from the field initializer is
		 * replaced by null until something sets the level.
		 */
		public SimpleUser() {
			this(null, null, null);
		}

		/**
		 * Users built with two arguments get the Monitor level.
		 */
		public SimpleUser(String u, String p) {
			this(u, p, USER_LEVEL_MONITOR);
		}
		
		public SimpleUser(String u, String p, String level) {
			super();
			this.user = u;
			this.password = p;
			this.level = level;
			// The order of these calls sets the order of the info element, the three properties
			// and the change-password command; the info element reads user each time it is asked.
			addElement(new ResourceInfo() {
				public String getPrompt() {
					return "User Id.";
				}
				public String getValue() {
					return user;
				}
			});
			addElement(new UserName());
			addElement(new UserPassword());
			addElement(new ChangePassword());
			addElement(new UserLevel());
		}
		
		public String toString() {
			return user;
		}
		
		public String getResourceName() {
			return user;
		}

		public String getResourceType() {
			return "user";
		}
		
		class ChangePassword extends ResourceCommand {
			
			CommandParam old = new CommandParamSupport("Old password", 
			3);
			CommandParam newpass = new CommandParamSupport("New password", 
			3);
			CommandParam confirm = new CommandParamSupport("Confirm password", 
			3);
			
			public ChangePassword() {
				super();
				addParameter(old);
				addParameter(newpass);
				addParameter(confirm);
			}
			
			/**
			 * Checks run in order: a stored password must exist, the old password must match it
			 * through matchHashWithMD5, and the new and confirm values must be equal. Only then is
			 * the new password hashed and stored, so a failed check leaves the password unchanged.
			 */
			public void doCommand() {
				String oldpasswd = old.getValue();
				String newpasswd = newpass.getValue();
				String confirmpasswd = confirm.getValue();
				String current = password;
				String username = user;
				
				if(null == current)  {
					throw new ResourceException("Password Mismatch", 
					"Old Password is null !");
				}
				boolean match = false;
				try {
					match = CryptUtil.matchHashWithMD5(oldpasswd, current);
				} catch (CryptException c) {
					throw new ResourceException("Invalid password", c);
				}
				if (!match) {
					throw new ResourceException("Password Mismatch", 
					"Old Password not correct !");
				}
				if(!newpasswd.equals(confirmpasswd)) {
					throw new ResourceException("Password Mismatch", 
					"New Password not equals to Confirm Password !");
				}
				try {
					password = CryptUtil.hashWithMD5(newpasswd);
				} catch (CryptException c) {
					throw new ResourceException(c);
				}
			}
			
			public String getName() {
				return "Change password";
			}
			
			public String getPath() {
				return "changepw";
			}
			
			public String getDescription() {
				return "Change user's password";
			}
		}

		class UserName extends ResourceProperty { 
			
			public String getPath() { 
				return "user-name"; 
		 	} 
		
			public String getValue() { 
				return user; 
		 	} 
		
			public String getKey() { 
				return "User name"; 
		 	} 
			
			protected boolean isHidden() { 
				return true;
		  	} 
			
			/**
			 * Rejects a name held by any user in the manager, including this one, so setting the
			 * current name again throws USMN101E. The new name is assigned only after the whole
			 * list has been checked.
			 */
			public void doChangeProperty(String newName) {
				Enumeration e = getUserList();
				if(null != e) {
					while(e.hasMoreElements()) {
						SimpleUser l = (SimpleUser)e.nextElement();
						if(newName.equals(l.user)) {
							throw new ResourceException("USMN101E", "Duplicated user");
						}
					}
				}
				user = newName;
			} 
		}
	
			
		class UserPassword extends ResourceProperty { 
		
			public String getPath() { 
			  return "user-password"; 
		  } 
		
		  public String getValue() { 
			  return password; 
		  } 
		
		  public String getKey() { 
			  return "User password"; 
		  } 
		
		  public int getType() { 
			  return ResourceProperty.TYPE_PASSWORD; 
		  } 
		  
		  protected boolean isHidden() { 
			  return true;
		  } 
		
		  /**
		   * Stores the value as given; AddUser and ChangePassword store the output of hashWithMD5,
		   * and isValidUser compares against whatever is stored here through matchHashWithMD5.
		   */
		  public void doChangeProperty(String newValue) {
			  password = newValue;
		  } 
	 } 
		
		class UserLevel extends SelectStringProperty {
			
			protected  String[] getStringArray() {
		  		return USER_LEVELS;
		  	}

		  	public String getPath() {
		  		return "user-level";
		  	}
		  
		  	public String getValue() {
		  		return level;
		  	}
		  
		  	public String getKey() {
		  		return "User level";
		  	}
		  
		  	public int getType() {
		  		return ResourceProperty.TYPE_SELECT;
		  	}

		  	/**
		  	 * A null level throws; a value equal to one of USER_LEVELS is kept; any other value,
		  	 * such as Guest, sets Administrator. The local level shadows the field, hence the
		  	 * qualified this on assignment.
		  	 */
		  	public void doChangeProperty(String l) {
				String level = l;
				if(null == level) { 
					throw new ResourceException(
					"Invalid argument", "User level argument is required");
				}
				for(int i=0; i<USER_LEVELS.length; i++) {
					if(USER_LEVELS[i].equals(level)) {
						UserManager.SimpleUser.this.level = level;
						return;
					}
				}
				UserManager.SimpleUser.this.level = USER_LEVEL_ADMINISTRATOR;
		  	}
	 
	 }
		
		public boolean authorized(String l) {
			return false;
		}

		public String getLevel() {
			return level;
		}

		public String getPassword() {
			return password;
		}

		public String getUserName() {
			return user;
		}
	}
	
	class AddUser extends ResourceCommand {
	
		CommandParam user = new CommandParamSupport("user", 0);
		CommandParam password = new CommandParamSupport("password", 3);
		CommandParam level = new SelectStringParamSupport("level", USER_LEVELS);
		
		public AddUser() {
			super();
			addParameter(user);
			addParameter(password);
			addParameter(level);
		}

		/**
		 * Checks the user name (non-empty, no space, not already present by exact match), then
		 * hashes the password and adds the user. The level comes from the select parameter as
		 * given and is not checked against USER_LEVELS here.
		 */
		public void doCommand() {
			String arg_user = user.getValue();
			String arg_password = password.getValue();
			String arg_level = level.getValue();
			if(null == arg_user || arg_user.equals("")) {
				throw new ResourceException("Invalid argument", "User argument is required");
			}
			if(-1 != arg_user.indexOf(" ")) {
				throw new ResourceException("Invalid argument", "User argument should not contain white space character : " + arg_user);
			}
			Enumeration e = getUserList();
			if(null != e) {
				while(e.hasMoreElements()) {
					SimpleUser username = (SimpleUser)e.nextElement();
					if(arg_user.equals(username.user)) {
						throw new ResourceException("Duplicated user", "User " + arg_user + " is already exist");
					}
				}
			}
			try {
				arg_password = CryptUtil.hashWithMD5(arg_password);
			} catch (CryptException c) {
				throw new ResourceException(c);
			}
			addElement(new SimpleUser(arg_user, arg_password, arg_level));
		}
		
		public String getName() {
			return "Add user";
		}
	
		public String getPath() {
			return "adduser";
		}
		
		public String getDescription() {
			return "Create new user to access this host";
		}
	}
		
	class RemoveUser extends ResourceCommand {
			
		CommandParam user ;
			
		public RemoveUser() {
			super();
			// Options are the children's resource names in enumeration order, in an array sized by
			// getHowManyChildren; a null enumeration gives null.
			user = new SelectStringParam() {
				public String getPrompt() { 
					return "User"; 
				}
				protected int getOptionsSize() {
					return getHowManyChildren();
				}
				protected String[] getStringArray() {
					String[] ret = new String[getOptionsSize()];
					int i =0;
					Enumeration e = getChildren();
					if (e == null) 
						return null;
					while (e.hasMoreElements()) {
						ret[i++] = ((Resource)e.nextElement()).getResourceName();
					}
					return ret;
				} 
			 
		};
		addParameter(user);
		}
	
		
		/**
		 * Removes the first resource element whose name equals the argument exactly, then returns;
		 * if none matches, Not found user is thrown.
		 */
		public void doCommand() {
			String arg_user = user.getValue();
			if(null == arg_user || arg_user.equals("")) {
				throw new ResourceException("Invalid argument", "User argument is required");
			}
			if(-1 != arg_user.indexOf(" ")) {
				throw new ResourceException("Invalid argument", "User argument should not contain white space character : " + arg_user);
			}
			Enumeration e = getElements(ResourceElement.ELEMENT_RESOURCE);
			if(null != e) {
				while(e.hasMoreElements()) {
					Resource rc = (Resource)e.nextElement();
					if(arg_user.equals(rc.getResourceName())) {
						removeElement(rc);
						return;
					}
				}
			}
			throw new ResourceException("Not found user", "User " + arg_user + " does not exist");
		}
		
		public String getName() {
			return "Remove user";
		}
		
		public String getPath() {
			return "removeuser";
		}
		
		public String getDescription() {
			return "Remove this user from the list";
		}
	}
}
