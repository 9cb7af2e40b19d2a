/*
 * Runs an embedded Jetty server that serves each .war file found under the home path's
 * webcontainer/webapp directory, guarding the webapps with users loaded from a properties file
 * holding AES-encrypted passwords. The constructor registers the listen-port property and
 * publishes the object through the static instance field. launch then collects the war paths,
 * builds the user realm, sets the home system property, checks the port and starts Jetty, in that
 * order, because the server build reads the collected paths and the port. Exceptions from these
 * steps are logged, not rethrown. contexts() exposes the context names registered while the server
 * is built.
 */
package com.quavotia.oneoone.webcontainer;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.util.codec.CryptException;
import com.quavotia.util.codec.CryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.DefaultHandler;
import org.mortbay.jetty.handler.HandlerCollection;
import org.mortbay.jetty.security.HTAccessHandler;
import org.mortbay.jetty.security.HashUserRealm;
import org.mortbay.jetty.security.UserRealm;
import org.mortbay.jetty.webapp.WebAppContext;

public class WebContainer extends Framework {
	private static Logger logger = LogManager.getLogger(WebContainer.class);
	/**
	 * Set by the constructor, so it refers to the most recently constructed container.
	 */
	public static WebContainer instance;

	private int port = 8080;
	private Server jettyServer;
	private List<String> webappPaths = new Vector<String>();
	private String contextPath = "/";
	private UserRealm[] userRealms;
	private HandlerCollection handlers = new HandlerCollection();
	/**
	 * Holds the context names of the non-index webapps; createJettyServer fills it, so it is empty
	 * until launch succeeds.
	 */
	private List<String> list = new Vector<String>();
	
	private static final String WEB_CONTAINER_DIR="webcontainer";
	
	public WebContainer(String config) {
		super(config);
		logger.info("starting server");
		addResources();
		instance = this;
	}

	@Override
	public void launch() {
		super.launch();
		try {
			buildWebappPath();
			buildUserRealm();
			initializeProperties();
			// The port check runs before createJettyServer, so an occupied port ends the process
			// before Jetty tries to bind it.
			validatePort();
			createJettyServer();
		} catch (Exception e) {
			logger.error("WebContainer start failed", e);
			e.printStackTrace();
		}
	}

	private void addResources() {
		addElement(new ListenPortProperty());
	}

	private synchronized void createJettyServer() throws Exception {
		HashMap<String, String> hmap = new HashMap<String,String>();
		// Turns off directory listings in the default servlet of every webapp context.
		hmap.put("org.mortbay.jetty.servlet.Default.dirAllowed", "false");
		HTAccessHandler handler = new HTAccessHandler();
		
		// The null check means later calls do not build or start a second server.
		if (jettyServer == null) {
			jettyServer = new Server(port);

			// Each war except web-index is mounted at a context taken from its file name.
			// web-index wars are added afterwards at contextPath "/", and DefaultHandler is added
			// last.
			for (String app : webappPaths) {
				if(app.contains("web-index")) {
					continue;
				}
				String context = makeContextPath(app);
				WebAppContext webapp = new WebAppContext(app, "/" + context);
				webapp.setInitParams(hmap);
				handlers.addHandler(webapp);
				list.add(context);
			}
			for (String app : webappPaths) {
				if(app.contains("web-index")) {					
					WebAppContext webapp = new WebAppContext(app, contextPath);
					webapp.setInitParams(hmap);
					handlers.addHandler(webapp);
				}
			}
			handlers.addHandler(new DefaultHandler());
			jettyServer.setHandler(handlers);
			// Reloads user.properties, replacing the realm built in launch, just before the realm
			// is attached to the server.
			buildUserRealm();
			jettyServer.setUserRealms(userRealms);
			jettyServer.start();
		}
	}

	// Takes the leading alphabetic name of the file after the last path separator as the context
	private String makeContextPath(String path){
		// Example: for ".../webapp/admin-console2.war", group 1 takes everything up to the last
		// separator and group 2 takes "admin-console", so the context becomes "/admin-console".
		String regex = "(.*[/\\\\])([a-zA-Z-]+[a-zA-Z]+).*";
		Pattern p = Pattern.compile(regex);
		Matcher match = p.matcher(path);
		match.find();
		return match.group(2);
	}
	
	private synchronized void destroyJettyServer() {
		if (jettyServer != null) {
			try {
				jettyServer.stop();
			} catch (Exception e) {
				logger.error("Web Container stop error", e);
			}
		}
	}

	private void buildWebappPath() {
		String basePath = getHomePath()+File.separator+WEB_CONTAINER_DIR+File.separator+"webapp";
		
		File baseDirectory = new File(basePath);
		// list() returns null when the directory is absent, so the loop throws and launch logs the
		// failure.
		for(String fileName : baseDirectory.list()) {
			if(fileName.endsWith(".war")) {
				webappPaths.add(basePath + File.separator + fileName);
			}
		}
		logger.info("web application path: " + webappPaths);
	}

	private void buildUserRealm() throws IOException{
		String realmPath = getHomePath()+File.separator+WEB_CONTAINER_DIR+File.separator+"properties"+File.separator+"user.properties";
		HashUserRealm r = new HashUserRealm("EM");
		@SuppressWarnings("resource")
		Properties prop = new Properties();
		
		FileInputStream in = new FileInputStream(realmPath);
		try {
			prop.load(in);
		} finally {
			in.close();
		}
		
		// Each entry maps a user name to "encryptedPassword,role1,role2...". For "u=X,admin",
		// userInfo becomes ["u", X, "admin"], and X is then replaced by its AES decryption.
		String [] temp = prop.stringPropertyNames().toArray(new String[prop.size()]);
		
		for(int i=0; i<temp.length; i++){
			String [] split = prop.getProperty(temp[i]).split(",");
			
			String [] userInfo = new String[split.length+1];
			userInfo[0]= temp[i];
			for(int j=0; j<split.length; j++){
				userInfo[j+1]= split[j];
			}
			try {
				userInfo[1]= CryptUtil.decryptWithAES(userInfo[1]);
			} catch (CryptException c) {
				// One undecryptable password aborts the whole realm build.
				throw new ResourceException(c);
			}
			r.put(userInfo[0], userInfo[1]);
			// A value with no comma yields only a name and a password, so that user gets no roles.
			for(int k=2; k<userInfo.length; k++){
				r.addUserToRole(userInfo[0], userInfo[k]);
			}
		}
		userRealms = new UserRealm[1];
		userRealms[0] = r;
	}

	
	private String getHomePath() {
		String systemPath = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_HOME);
		return systemPath;
	}

	private void initializeProperties() {
		String home = getHomePath()+File.separator+WEB_CONTAINER_DIR;
		System.setProperty("h101.webcontainer.home", home);
	}
	
	private void validatePort() {
		try{
			// Binding a socket and closing it at once tests whether the port is free; if binding
			// fails, the JVM exits with status 1.
			ServerSocket socket = new ServerSocket(port);
			socket.close();
		}catch (Exception e){
			System.err.println("Port is not available");
			System.exit(1);
		}
	}
	
	public List<String> contexts(){
		return list;
	}
	
	
	class ListenPortProperty extends ResourceProperty {

		@Override
		public String getKey() {
			return "Listen Port:";
		}

		@Override
		public String getValue() {
			return Integer.toString(port);
		}
		
		public void doChangeProperty(String newValue){
			
			try {
				// Non-numeric input is ignored and the previous port is kept; a change only takes
				// effect if it happens before createJettyServer runs.
				port = Integer.parseInt(newValue);
			} catch (Exception e) {
				
			}
		}

		public String getPath() {
			return "port";
		}
	}


}
