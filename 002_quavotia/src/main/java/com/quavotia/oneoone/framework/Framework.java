/*
 * Builds the root resource of a process and keeps it as the static unique instance. The
 * constructor captures the console streams, prepares the UUID generator and adds information
 * entries, editable properties and commands as child elements. It then makes itself the
 * ResourceManager root and registers for exit jobs. launch() must follow construction: it loads
 * properties/<config>.xml into the tree and sets initialized, which lets setIndexChanged send
 * heartbeats. save() writes the tree back to that same file through unique. Most state is static,
 * so a second instance replaces the first one's name, type, config and stream paths.
 */
package com.quavotia.oneoone.framework;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.adapter.IAdapterManager;
import com.quavotia.oneoone.framework.adapter.impl.AdapterManager;
import com.quavotia.oneoone.framework.auth.AuthService;
import com.quavotia.oneoone.framework.buildinfo.ProductInfoResource;
import com.quavotia.oneoone.framework.management.MemoryInfoSupport;
import com.quavotia.oneoone.framework.management.SystemPropertySupport;
import com.quavotia.oneoone.framework.process.ProcessExitJob;
import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceInfoSupport;
import com.quavotia.oneoone.framework.resource.ResourceManager;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.security.CertificateManager;
import com.quavotia.oneoone.framework.service.ServiceManager;
import com.quavotia.oneoone.framework.service.discovery.SPDPService;
import com.quavotia.oneoone.framework.threadpool.DefaultJobAgent;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.framework.threadpool.JobQueue;
import com.quavotia.oneoone.framework.trace.LogHandler;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.framework.xml.XMLEnvironment;
import com.quavotia.util.TimeSupport;
import com.quavotia.util.uuid.UUIDException;
import com.quavotia.util.uuid.UUIDGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Framework extends AbstractPersistentResource implements JobHost, LogHandler {
	protected static Logger					logger			= LogManager.getLogger(Framework.class);
	/**
	 * Set at the start of each constructor; save() writes through it, so a Framework must be
	 * constructed before saving.
	 */
	protected static Framework				unique			= null;
	/**
	 * Configuration name that picks the properties file, the temp stream file names and the exit
	 * job path.
	 */
	protected static String					config			= null;
	protected static String					name			= "Framework";
	protected static String					type			= "framework";
	/**
	 * The original console streams, kept so that turning redirection off can restore them.
	 */
	protected static PrintStream			err				= null;
	protected static PrintStream			out				= null;
	/**
	 * Becomes true only after launch has loaded the configuration, and gates heartbeats in
	 * setIndexChanged.
	 */
	protected static boolean				initialized		= false;
	/**
	 * Current redirection state, read and changed only by the "Stream redirection" property.
	 */
	protected static boolean				redirect		= false;
	protected static JobQueue				queue			= null;
	protected static String					logPath			= IOIEnvironment.getSystemPath(IOIEnvironment.PATH_LOGS);
	protected static String					tracePath		= IOIEnvironment.getSystemPath(IOIEnvironment.PATH_TRACES);

	public static String getLogPath() {
		return logPath;
	}
	
	public static String getTracePath() {
		return tracePath;
	}

	protected static String					stdout			= null;
	protected static String					stderr			= null;

	protected static IAdapterManager adapterManager = null;
	/**
	 * Built on the first call and reused by later calls.
	 */
	public static IAdapterManager getAdapterManager()  {
		if ( adapterManager == null )
			adapterManager = new AdapterManager(); 
		return adapterManager; 
	}
	
	private MemoryInfoSupport	memoryInfoSupport	= new MemoryInfoSupport();
	/**
	 * Taken when the instance is created; the "Start time" and "Time passed" entries both read it.
	 */
	private long				startTime			= System.currentTimeMillis();
	/**
	 * True while this instance is registered as a log handler through the "Resource history"
	 * property.
	 */
	protected boolean			resourceHistory		= false;

	public Framework(String config) {
		unique = this;
		Framework.config = config;
		err = System.err;
		out = System.out;
		Date now = new Date();
		// The suffix is an underscore, an 8-digit date, another underscore and a 6-digit time, so
		// config "test" gives names such as test_<date>_<time>.out; both paths use the same now,
		// so the .out and .err files of one start share a suffix.
		SimpleDateFormat format = new SimpleDateFormat("_yyyyMMdd_HHmmss");
		stdout = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_TEMP)
				+ File.separator + config + format.format(now) + ".out";
		stderr = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_TEMP)
				+ File.separator + config + format.format(now) + ".err";
		try {
			// The generator's state file sits in the temp directory and is named after the
			// concrete class, so a subclass gets its own file.
			UUIDGenerator
					.initialize(IOIEnvironment
							.getSystemPath(IOIEnvironment.PATH_TEMP)
							+ File.separator
							+ this.getClass().getName()
							+ ".uuid");
		} catch (UUIDException e) {
			e.printStackTrace();
			// On failure the constructor stops here, after unique and config are set but before
			// any element is added or the root is registered.
			return;
		}

		// add system information resource
		addElement(new ResourceInfoSupport("Start time", TimeSupport.toString(startTime)));
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Time passed";
			}

			public String getValue() {
				// Computed on every read, so the value grows while the process runs.
				return TimeSupport.timePassed(startTime, System.currentTimeMillis());
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Update time";
			}

			public String getValue() {
				return new Date(System.currentTimeMillis()).toString();
			}
		});

		addElement(memoryInfoSupport);

		addElement(new com.quavotia.oneoone.framework.resource.ResourceProperty() {
			public java.lang.String getKey() {
				return "Name";
			}

			public java.lang.String getValue() {
				// Renaming changes the static name, which getResourceName also reports.
				return name == null ? "" : name;
			}

			public java.lang.String getPath() {
				return "name";
			}

			public void doChangeProperty(String newValue) {
				name = newValue;
			}

		});

		addElement(new com.quavotia.oneoone.framework.resource.ResourceProperty() {
			public java.lang.String getKey() {
				return "Type";
			}

			public java.lang.String getValue() {
				return type == null ? "" : type;
			}

			public java.lang.String getPath() {
				return "type";
			}

			public void doChangeProperty(String newValue) {
				type = newValue;
			}

		});

		addElement(new com.quavotia.oneoone.framework.resource.ResourceProperty() {
			public String getPath() {
				return "encoding";
			}

			public String getValue() {
				return XMLEnvironment.getEncoding();
			}

			public String getKey() {
				return "XML encoding";
			}

			public void doChangeProperty(String encoding) {
				XMLEnvironment.setEncoding(encoding);
			}
		});

		addElement(new ResourceProperty() {
			public String getKey() {
				return "Stream redirection";
			}

			public String getPath() {
				return "redirect";
			}

			public String getValue() {
				return String.valueOf(redirect);
			}

			public int getType() {
				return ResourceProperty.TYPE_BOOLEAN;
			}

			public void doChangeProperty(String newVal) {
				// Case-sensitive prefix test: "true" and "trueX" enable redirection, while "True"
				// or any other value means off.
				boolean newset = newVal.startsWith("true");
				// Leaving an unchanged setting alone avoids reopening the files or closing the
				// console streams.
				if (newset == redirect)
					return;
				try {
					if (newset) {
						// The file paths were fixed in the constructor, so redirecting again after
						// turning it off truncates and reuses the same two files.
						System.setOut(new PrintStream(new FileOutputStream(stdout)));
						System.setErr(new PrintStream(new FileOutputStream(stderr)));
					} else {
						// The file streams are kept before the console streams are restored, so
						// they are closed only after nothing writes to them.
						PrintStream fileOut = System.out;
						PrintStream fileErr = System.err;
						System.setOut(out);
						System.setErr(err);
						fileOut.close();
						fileErr.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
					// When opening a file fails, redirect keeps its old value.
					return;
				}

				redirect = newset;
			}
		});

		addElement(new ResourceProperty() {
			public String getKey() {
				return "Resource history";
			}

			public String getValue() {
				return resourceHistory ? "true" : "false";
			}

			public String getPath() {
				return "resource-history";
			}

			public int getType() {
				return ResourceProperty.TYPE_BOOLEAN;
			}

			public void doChangeProperty(String newValue) {
				// A blank value is ignored instead of being read as false.
				if (newValue.trim().equals(""))
					return;
				// Compares with the current "true"/"false" text ignoring case, so "TRUE" while
				// already on does nothing.
				if (newValue.equalsIgnoreCase(getValue()))
					return;
				try {
					// Any value other than "true" (ignoring case) switches history off.
					resourceHistory = newValue.equalsIgnoreCase("true");
					if (resourceHistory) {
						// Registers this instance with the trace LogManager as a LogHandler.
						com.quavotia.oneoone.framework.trace.LogManager.registerHandler(Framework.this);
					} else {
						com.quavotia.oneoone.framework.trace.LogManager.unregisterHandler(Framework.this);
					}
					logger.info("Change property " + getPath() + " \'" + newValue + "\'.");
				} catch (Exception e) {
					// Any failure while registering or unregistering reaches the caller as a
					// ResourceException.
					throw new ResourceException(e);
				}
			}
		});

		addElement(new CommandStop());
		addElement(new CommandSave());
		addElement(new SystemPropertySupport());
		addElement(new ProductInfoResource());

		ResourceManager.setRoot(this);
		addElement(JobEnvironment.getResourceSupport());
		addElement(new com.quavotia.oneoone.framework.trace.LogManager(config));
		addElement(new AuthService());
		addElement(new CertificateManager());
		try {
			// Exit jobs for this process are routed by this path, for example "/test/exit" for
			// config "test"; a failed registration is only logged as a warning.
			JobEnvironment.register("/" + config + "/exit", this);
		} catch (Exception e) {
			Tracker.warning("FRWK101E", e);
		}
	}

	/**
	 * For process management. Exits the process on a ProcessExitJob 
	 */
	public void serve(Job job) {
		// Only exit jobs are acted on; any other job is ignored.
		if (job instanceof ProcessExitJob) {
			logger.info(new StringBuffer("Stopped '").append(config).append("'! By process management supporter.").toString());
			System.exit(1);
		}
	}

	public void launch() {
		// The ServiceManager is added before the configuration is read, so it is already in the
		// tree that the load fills.
		addElement(new ServiceManager());
		String configpath = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PROPERTIES)
				+ File.separator + config + ".xml";
		try {
			FileInputStream in = new FileInputStream(configpath); 
			ResourceManager.load(in, this);
			in.close();
			// Set only after a successful load, so no heartbeat is sent while loading and the
			// setIndexChanged call that follows sends the first one.
			initialized = true;
			setIndexChanged();
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			// Any failure to open or load the configuration ends the process with status 1.
			System.exit(1);
		}
	}

	public static void save() throws IOException {
		String configpath = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PROPERTIES)
				+ File.separator + config + ".xml";
		FileOutputStream target = new FileOutputStream(new File(configpath));
		try {
			// An empty encoding gives a declaration without an encoding attribute; otherwise, for
			// example, encoding="UTF-8" is written. Either header is converted with the platform's
			// default charset.
			if (XMLEnvironment.getEncoding().equals(""))
				target.write("<?xml version=\"1.0\"?>\n\n".getBytes());
			else
				target.write(
						new StringBuilder().append("<?xml version=\"1.0\" encoding=\"").append(XMLEnvironment.getEncoding())
								.append("\"?>\n\n").toString().getBytes());
			// The tree is written from the root instance after the header, so save fails if no
			// instance exists.
			unique.save(target, 0);
		} finally {
			// The file is closed even when writing the tree throws.
			target.close();
		}
	}

	public String getResourceId() {
		return "resource";
	}

	public String getResourceName() {
		// Falls back to the defaults when the name or type property has been set to null.
		return name == null ? "Framework" : name;
	}

	public String getPersistentTag() {
		return "resource";
	}

	public String getResourceType() {
		return type == null ? "framework" : type;
	}

	/**
	 * Heartbeats go out only after launch; before that, index changes only reach the parent class.
	 */
	public void setIndexChanged() {
		if (initialized) {
			SPDPService.sendHeartBeat(3000);
		}
		super.setIndexChanged();
	}

	/**
	 * Command that ends the process with status 1, the same status used for exit jobs.
	 */
	class CommandStop extends ResourceCommand {
		public void doCommand() {
			logger.info("Stopped '" + config + "' process");
			System.exit(1);
		}

		public String getName() {
			return "Stop process";
		}

		public String getPath() {
			return "stopprocess";
		}

		public String getDescription() {
			return "Terminate this process intentionally";
		}
	}

	/**
	 * Command that runs save(); an IOException reaches the command's caller as a
	 * ResourceException.
	 */
	class CommandSave extends ResourceCommand {
		public void doCommand() {
			try {
				Framework.save();
				logger.info("Saved '" + config + "' configurations");
			} catch (IOException e) {
				throw new ResourceException(e);
			}
		}

		public String getName() {
			return "Save configurations";
		}

		public String getPath() {
			return "save";
		}

		public String getDescription() {
			return "Save all configurations";
		}
	}

	/**
	 * LogHandler interface member function
	 */
	public void handleWrite() {
		// Any failure, including a default agent of another class, is logged and not passed on to
		// the caller.
		try {
			// log thread pool info.
			DefaultJobAgent agent = (DefaultJobAgent) JobEnvironment.getDefaultAgent();
			StringBuffer strbuf = new StringBuffer();
			strbuf.append("<resource name=\"" + getResourceName() + "\">");
			// Produces, for example, <resource name="Framework"><threadpool_info init="2" max="10"
			// worker="3" idle="1" pendingJob="0"/>, with memory_info byte counts from Runtime
			// after it.
			strbuf.append("<threadpool_info " + "init=\"" + agent.getInitWorkers() + "\" " + "max=\""
					+ agent.getMaxLimitWorkers() + "\" " + "worker=\"" + agent.getTotalWorkers() + "\" "
					+ "idle=\"" + agent.getIdleWorkers() + "\" " + "pendingJob=\""
					+ JobEnvironment.getDefaultQueue().getPendigJobCount() + "\"/>");
			strbuf.append("<memory_info free=\"" + Runtime.getRuntime().freeMemory() + "\" "
					+ "total=\"" + Runtime.getRuntime().totalMemory() + "\" " + "max=\""
					+ Runtime.getRuntime().maxMemory() + "\"/>");
			strbuf.append("</resource>");
			logger.info(strbuf.toString());
		} catch (Exception e) {
			logger.error(getResourceName() + " resource history", e);
		}
	}
}
