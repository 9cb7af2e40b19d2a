/*
 * Exposes the logging options as one persistent resource whose named properties read and change
 * shared logging state, and rebuilds the log4j configuration whenever a setting that feeds it
 * changes. The constructor stores the process name, resets the static paths and retention
 * defaults, runs one log4j rebuild and then registers every property object. Each property's
 * doChangeProperty validates its input and writes a field, which is mostly static and so shared by
 * all instances. Properties that feed the log4j configuration then call rebuildLogProperties,
 * which refills one static Properties set, applies it through PropertyConfigurator and, in async
 * mode, moves the file appenders behind AsyncAppenders. The filter, alert and mail properties
 * instead change the Tracker's filters or mailer, and a weak registry of LogHandler objects lets
 * verboseLogWrite call handleWrite on every registered handler.
 */
package com.quavotia.oneoone.framework.trace;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringProperty;
import com.quavotia.oneoone.framework.service.mail.MailService;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

import org.apache.log4j.Appender;
import org.apache.log4j.AsyncAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Manage logging options.
 */
public class LogManager extends AbstractPersistentResource {

	/**
	 * Of these three alert constants only ALERT_NONE is used here, as the starting value of alert,
	 * which indexes alerts as 0.
	 */
	static final int ALERT_NONE = 0;
	static final int ALERT_ON_ERROR = 1;
	static final int ALERT_ON_WARNING = 2;
	/**
	 * These values match positions in alerts: 0 picks "Localhost" and 1 picks "*".
	 */
	static final int TARGET_ALERT_LOCALHOST = 0;
	static final int TARGET_ALERT_ALL = 1;
	/**
	 * The two retention defaults are pushed into the shared TrackerPolicy by every constructor
	 * call, so creating an instance resets both retentions to 10.
	 */
	static final int DEFAULT_DATA_RETENTION = 10;
	static final int DEFAULT_LOG_RETENTION = 10;
	static final int DEFAULT_LIMIT_OF_TRACE_DATA_SIZE = 100;
	/**
	 * Choices offered by PropertyAlert, and the alert field holds the index of the chosen entry.
	 */
	static String[] alerts = { "Localhost", "*" };
	/**
	 * Starts at the temp path and is replaced by the logs path in the constructor; it is not part
	 * of the log4j configuration and is only reported through getLogPath.
	 */
	private static String logPath = IOIEnvironment
			.getSystemPath(IOIEnvironment.PATH_TEMP);
	/**
	 * The mail settings are kept even while no MailService exists, so a service created later by
	 * PropertyMailOnAlert starts with the latest values.
	 */
	private String smtpHost = "";
	private String mailFrom = "";
	private String mailTo = "";
	private boolean mailOnAlert = false;
	private int alert = ALERT_NONE;
	private XmlTracker tracker;
	/**
	 * Non-null only after mail-on-alert has been switched on and until it is switched off again.
	 */
	private MailService mailService;
	private static String tracePath = IOIEnvironment
			.getSystemPath(IOIEnvironment.PATH_TRACES);
	/**
	 * Log4j appender class names, parallel to rollingAppenders: the display name found at index i
	 * selects the class at the same index, so "DailyRollingFileAppender" at index 1 selects the
	 * second class name.
	 */
	private static final String[] h101RollingAppenders = { 
			"org.apache.log4j.RollingFileAppender",
			"com.quavotia.util.log4j.H101DailyRollingFileAppender",
			"com.quavotia.util.log4j.H101TimeRollingFileAppender" 
		};
	private static final String[] rollingAppenders = { 
			"RollingFileAppender",
			"DailyRollingFileAppender", 
			"TimeRollingFileAppender" 
		};
	/**
	 * traceAppender and traceLevel are indexes into the arrays above, and traceMaxSize is in
	 * megabytes; all start at 0 until a property sets them.
	 */
	private static int traceAppender;
	private static int traceMaxSize;
	private static int traceMaxIndex;
	private static int traceLevel;
	/**
	 * Only stored and reported here; unlike the other trace settings it is not written into the
	 * log4j properties.
	 */
	public static int traceDataSizeLimit = DEFAULT_LIMIT_OF_TRACE_DATA_SIZE;
	/**
	 * Ordered from least to most output, so index 0 ("OFF") is the default for both the trace
	 * level and the verbose level.
	 */
	private static final String[] verboseLogLevels = { "OFF", "FATAL", "ERROR", "WARN", "INFO",
			"DEBUG" };
	private static int verboseLogAppender;
	private static String verboseLogPath = IOIEnvironment
			.getSystemPath(IOIEnvironment.PATH_TEMP);
	private static int verboseLogMaxSize;
	private static int verboseLogMaxIndex;
	private static int verboseLogLevel;
	private static boolean detailOnMessage = false;
	private static boolean asyncLogging = false;
	/**
	 * In seconds; once PropertyVerboseLogInterval has changed it, it is either 0 or at least 60.
	 */
	protected static long verboseLogInterval;
	/**
	 * Static, so the last constructed instance decides the name used for both log files.
	 */
	protected static String processName;

	/**
	 * Shared by all instances; rebuildLogProperties is static synchronized so two rebuilds cannot
	 * fill and apply it at the same time.
	 */
	private static Properties properties = new Properties();

	/**
	 * Per-instance handle to the periodic write job, kept so a new interval can cancel the old job
	 * before starting another.
	 */
	private VerboseLogWriteJob verboseLogWriteJob = null;

	/**
	 * Fully qualified because this class shadows log4j's LogManager; the logger receives the
	 * change messages the properties write.
	 */
	private Logger logger = org.apache.log4j.LogManager.getLogger(LogManager.class);

	/**
	 * Only the keys matter and every value is null; weak keys let a handler drop out once nothing
	 * else holds it, even without unregisterHandler.
	 */
	private static Map registry = Collections.synchronizedMap(new WeakHashMap(4096));

	/**
	 * A handler already present is left as it is, so registering twice still leaves a single
	 * entry.
	 */
	public static void registerHandler(LogHandler handler){
		if(registry.containsKey(handler)){
			return;
		}
		registry.put(handler, null);
	}
	public static void unregisterHandler(LogHandler handler){
		registry.remove(handler);
	}
	public static boolean containsHandler(LogHandler handler){
		return registry.containsKey(handler);
	}

	/**
	 * Takes an array snapshot of the keys first, so handlers may register or unregister during the
	 * loop without disturbing the iteration. A key that is not a LogHandler is reported with code
	 * EFE302E and skipped instead of being cast.
	 */
	public static void verboseLogWrite() {
		Object[] handlers = registry.keySet().toArray();
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i] instanceof LogHandler) {
				((LogHandler) handlers[i]).handleWrite();
			} else {
				Tracker.error("EFE302E", "Not LogHandler : "
						+ handlers[i].getClass().getName());
			}
		}
	}

	private static String fileOnErrorPath = IOIEnvironment
			.getSystemPath(IOIEnvironment.PATH_ERRORS);
	/**
	 * Static flag for the file-on-error option; the writer it controls lives in fileOnErrorWriter.
	 */
	private static boolean fileOnError = false;

	/**
	 * The same TrackerPolicy returned by TrackerPolicy.getTrackerPolicy, so retention changes made
	 * here reach everything that reads that policy.
	 */
	private final TrackerPolicy policy;

	/**
	 * processName must be set before rebuildLogProperties, because both log file names are built
	 * from it. The constructor also overwrites the static paths, discarding any earlier path
	 * change made through another instance.
	 */
	public LogManager(String name) {
		super();
		policy = TrackerPolicy.getTrackerPolicy();
		processName = name;
		this.tracker = new XmlTracker();
		this.tracker.setProcessName(name);

		logPath = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_LOGS);
		tracePath = IOIEnvironment.getSystemPath(IOIEnvironment.PATH_TRACES);
		
		policy.setLogRetention(DEFAULT_LOG_RETENTION);
		policy.setDataRetention(DEFAULT_DATA_RETENTION);

		// This runs before any property is registered, so it uses whatever the static fields hold
		// now. In a fresh JVM both levels are index 0, which gives "OFF, R" and "OFF,
		// com.quavotia.trace", and both sizes become "0MB".
		rebuildLogProperties();
	
		
		// Each property is an inner class, so it reads and writes this instance's fields as well
		// as the shared statics.
		addElement(new PropertyLogPath());
		addElement(new PropertyStackTrace());

		addElement(new PropertyLogOnError());
		addElement(new PropertyLogOnWarning());
		addElement(new PropertyLogOnData());
		addElement(new PropertyLogOnAlert());

		addElement(new PropertyAlertOnError());
		addElement(new PropertyAlertOnWarning());

		addElement(new PropertyMailSmtpHost());
		addElement(new PropertyMailFrom());
		addElement(new PropertyMailTo());
		addElement(new PropertyMailOnAlert());

		addElement(new PropertyLogRetention());
		addElement(new PropertyDataRetention());

		addElement(new PropertyAlert());

		addElement(new PropertyAsyncLogging());

		addElement(new PropertyTracePath());
		addElement(new PropertyTraceAppender());
		addElement(new PropertyTraceMaxSize());
		addElement(new PropertyTraceIndex());
		addElement(new PropertyTraceLevel());
		addElement(new PropertyTraceDataSizeLimit());
		
		addElement(new PropertyVerboseLogPath());
		addElement(new PropertyVerboseLogAppender());
		addElement(new PropertyVerboseLogMaxSize());
		addElement(new PropertyVerboseLogIndex());
		addElement(new PropertyVerboseLogLevel());
		addElement(new PropertyVerboseLogPattern());
		addElement(new PropertyVerboseLogInterval());
		
		addElement(new PropertyFileOnErrorPath());
		addElement(new PropertyFileOnError());

	}

	/**
	 * Rebuilds the whole log4j configuration from the current fields and applies it. For example,
	 * with verbose level index 4, appender index 0, path /tmp, process name srv, size 5 and index
	 * 3, the package loggers get "INFO, R", R becomes org.apache.log4j.RollingFileAppender writing
	 * /tmp/srv.log with MaxFileSize "5MB" and MaxBackupIndex "3". The trace logger gets its own
	 * appender, also named com.quavotia.trace, built the same way from the trace fields.
	 */
	private static synchronized void rebuildLogProperties() {

		// Cleared first so the set holds exactly the keys written in this pass.
		properties.clear();
		
		String conversionPattern;
		// The detailed pattern appends the caller's class, method, file and line to each message,
		// and both appenders use whichever pattern is chosen here.
		if (detailOnMessage) {
			conversionPattern = "%5p [%d] %m - %C.%M(%F:%L)%n";
		} else {
			conversionPattern = "%5p [%d] %m%n";
		}

		// These names are only used by the async wrapping after configure; the logger properties
		// always name R and com.quavotia.trace.
		String appendV = "R";
		String appendT = "com.quavotia.trace";
		if (asyncLogging) {
			appendV = "Async";
			appendT = "AsyncTrace";
		}
		// Both package loggers share the verbose level and appender. With async logging wrapAsync
		// then puts R behind one AsyncAppender named Async, as the configurator cannot.
		properties.setProperty("log4j.logger.com.quavotia.oneoone",
				verboseLogLevels[verboseLogLevel] + ", R");
		properties
				.setProperty("log4j.logger.kr.quavotia",
				verboseLogLevels[verboseLogLevel] + ", R");

		properties.setProperty("log4j.appender.Async",
				"org.apache.log4j.AsyncAppender");
		properties.setProperty("log4j.appender.Async.appenders", "R");
		
		properties.setProperty("log4j.appender.R",
				h101RollingAppenders[verboseLogAppender]);
		properties.setProperty("log4j.appender.R.File", verboseLogPath
				+ File.separator + processName + ".log");
		properties.setProperty("log4j.appender.R.MaxFileSize",
				verboseLogMaxSize + "MB");
		properties.setProperty("log4j.appender.R.MaxBackupIndex",
				verboseLogMaxIndex + "");
		properties.setProperty("log4j.appender.R.layout",
				"org.apache.log4j.PatternLayout");
		properties.setProperty("log4j.appender.R.layout.ConversionPattern",
				conversionPattern);
		
		properties.setProperty("log4j.logger.com.quavotia.trace", verboseLogLevels[traceLevel] + ", com.quavotia.trace");
		properties.setProperty("log4j.appender.com.quavotia.trace", h101RollingAppenders[traceAppender]);
		// The trace file has the same file name as the verbose log, so only tracePath and
		// verboseLogPath keep the two apart.
		properties.setProperty("log4j.appender.com.quavotia.trace.File", tracePath + File.separator
						+ processName + ".log");
		properties.setProperty("log4j.appender.com.quavotia.trace.MaxFileSize", traceMaxSize + "MB");
		properties.setProperty("log4j.appender.com.quavotia.trace.MaxBackupIndex", traceMaxIndex + "");
		properties.setProperty("log4j.appender.com.quavotia.trace.layout",
				"org.apache.log4j.PatternLayout");
		properties.setProperty(
				"log4j.appender.com.quavotia.trace.layout.ConversionPattern",
				conversionPattern);
		
		properties.setProperty("log4j.appender.AsyncTrace",
		"org.apache.log4j.AsyncAppender");
		properties.setProperty("log4j.appender.AsyncTrace.appenders", "com.quavotia.trace");

		// Applies the properties to log4j first; the async wrapping has to follow, because it
		// moves appenders that configure has just attached.
		PropertyConfigurator.configure(properties);
		if (asyncLogging) {
			wrapAsync(appendV, "R", new String[] { "com.quavotia.oneoone", "kr.quavotia" });
			wrapAsync(appendT, "com.quavotia.trace", new String[] { "com.quavotia.trace" });
		}
	}

	/**
	 * Creates one AsyncAppender per call and, for each named logger, moves the appender called
	 * targetName from the logger into it and then attaches the AsyncAppender. If a logger lacks
	 * that appender, the AsyncAppender is still attached but forwards nothing from that logger.
	 */
	private static void wrapAsync(String asyncName, String targetName, String[] loggerNames) {
		AsyncAppender async = new AsyncAppender();
		async.setName(asyncName);
		for (int i = 0; i < loggerNames.length; i++) {
			Logger target = Logger.getLogger(loggerNames[i]);
			Appender appender = target.getAppender(targetName);
			if (appender != null) {
				async.addAppender(appender);
				target.removeAppender(appender);
			}
			target.addAppender(async);
		}
	}

	/**
	 * The id and the type are the same string, "logoption".
	 */
	public String getResourceId() {
		return "logoption";
	}

	public String getResourceName() {
		return "Logging options";
	}

	public String getResourceType() {
		return "logoption";
	}

	public static String getLogPath() {
		return logPath;
	}

	public static String getTracePath() {
		return tracePath;
	}
	

	public boolean indexible() {
		return false;
	}

	/**
	 * Only validates and stores the path; no log4j rebuild follows, so the change reaches callers
	 * of getLogPath and nothing else here.
	 */
	class PropertyLogPath extends ResourceProperty {

		public String getPath() {
			return "log-path";
		}

		public String getValue() {
			return logPath;
		}

		public String getKey() {
			return "Log path";
		}

		public void doChangeProperty(String newPath) {
			try {
				// A null, blank or unchanged value is ignored; the equality check compares the
				// untrimmed input.
				if (null == newPath || newPath.trim().equals("")
						|| newPath.equals(logPath)) {
					return;
				}
				File dir = new File(newPath);
				if (!dir.isDirectory()) {
					throw new ResourceException("Not a directory", newPath
							+ " is not a " + getKey());
				}
				logPath = newPath;
			} catch (Exception ne) {
				// The "Not a directory" ResourceException thrown above is also caught here and
				// wrapped in another ResourceException.
				throw new ResourceException(ne);
			}
		}
	}

	class PropertyStackTrace extends ResourceProperty {

		public String getPath() {
			return "stacktrace";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}

		public String getValue() {
			return Tracker.getStackTraceOnException() ? "true" : "false";
		}

		public String getKey() {
			return "Print stack trace on exception";
		}

		public void doChangeProperty(String newVal) {
			// Any value other than "true", ignoring case, turns stack traces off.
			if (newVal.equalsIgnoreCase("true")) {
				Tracker.setStackTraceOnException(true);
			} else {
				Tracker.setStackTraceOnException(false);
			}
		}
	}

	/**
	 * Toggles ERROR in the Tracker's main filter. Enabling builds a new Filter from the current
	 * filter's text plus the level name, while disabling switches the level off on the existing
	 * filter and sets it back.
	 */
	class PropertyLogOnError extends ResourceProperty {

		public String getKey() {
			return "Log on error";
		}

		public String getValue() {
			return Tracker.getFilter().isLoggable(Level.ERROR) ? "true"
					: "false";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}

		public String getPath() {
			return "logonerror";
		}

		public void doChangeProperty(String newValue) {
			// endsWith is used, so any value ending in "true" enables the level and anything else
			// disables it.
			boolean logOnError = newValue.endsWith("true");
			if (logOnError) {
				Tracker.setFilter(new Filter(Tracker.getFilter().toString()
						+ " " + Level.ERROR.toString()));
			} else {
				Filter filter = Tracker.getFilter();
				filter.offFilter(Level.ERROR);
				Tracker.setFilter(filter);
			}
		}
	}

	/**
	 * Same scheme as PropertyLogOnError, applied to Level.WARNING.
	 */
	class PropertyLogOnWarning extends ResourceProperty {

		public String getKey() {
			return "Log on warning";
		}

		public String getValue() {
			return Tracker.getFilter().isLoggable(Level.WARNING) ? "true"
					: "false";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}

		public String getPath() {
			return "logonwarning";
		}

		public void doChangeProperty(String newValue) {
			boolean logOnWarning = newValue.endsWith("true");
			if (logOnWarning) {
				Tracker.setFilter(new Filter(Tracker.getFilter().toString()
						+ " " + Level.WARNING.toString()));
			} else {
				Filter filter = Tracker.getFilter();
				filter.offFilter(Level.WARNING);
				Tracker.setFilter(filter);
			}
		}
	}

	/**
	 * Same scheme, applied to Level.INFO in the main filter.
	 */
	class PropertyLogOnData extends ResourceProperty {

		public String getKey() {
			return "Log on data";
		}

		public String getValue() {
			return Tracker.getFilter().isLoggable(Level.INFO) ? "true"
					: "false";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}

		public String getPath() {
			return "logondata";
		}

		public void doChangeProperty(String newValue) {
			boolean logOnData = newValue.endsWith("true");
			if (logOnData) {
				Tracker.setFilter(new Filter(Tracker.getFilter().toString()
						+ " " + Level.INFO.toString()));
			} else {
				Filter filter = Tracker.getFilter();
				filter.offFilter(Level.INFO);
				Tracker.setFilter(filter);
			}
		}
	}

	/**
	 * Same scheme, applied to Level.ALERT in the main filter.
	 */
	class PropertyLogOnAlert extends ResourceProperty {

		public String getKey() {
			return "Log on alert";
		}

		public String getValue() {
			return Tracker.getFilter().isLoggable(Level.ALERT) ? "true" : "false";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}

		public String getPath() {
			return "logonalert";
		}

		public void doChangeProperty(String newValue) {
			boolean logOnAlert = newValue.endsWith("true");
			if (logOnAlert) {
				Tracker.setFilter(new Filter(Tracker.getFilter().toString()
						+ " " + Level.ALERT.toString()));
			} else {
				Filter filter = Tracker.getFilter();
				filter.offFilter(Level.ALERT);
				Tracker.setFilter(filter);
			}
		}
	}


	/**
	 * Works like the log-on properties but on the Tracker's alert filter, here for Level.ERROR.
	 */
	class PropertyAlertOnError extends ResourceProperty {

		public String getKey() {
			return "Alert on error";
		}

		public String getValue() {
			return Tracker.getAlertFilter().isLoggable(Level.ERROR) ? "true"
					: "false";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}

		public String getPath() {
			return "alertonerror";
		}

		public void doChangeProperty(String newValue) {
			boolean alertOnError = newValue.endsWith("true");
			if (alertOnError) {
				Tracker.setAlertFilter(new Filter(
						Tracker.getAlertFilter().toString() + " "
								+ Level.ERROR.toString()));
			} else {
				Filter filter = Tracker.getAlertFilter();
				filter.offFilter(Level.ERROR);
				Tracker.setAlertFilter(filter);
			}
		}
	}

	/**
	 * Alert-filter counterpart for Level.WARNING.
	 */
	class PropertyAlertOnWarning extends ResourceProperty {

		public String getKey() {
			return "Alert on warning";
		}

		public String getValue() {
			return Tracker.getAlertFilter().isLoggable(Level.WARNING) ? "true"
					: "false";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}

		public String getPath() {
			return "alertonwarning";
		}

		public void doChangeProperty(String newValue) {
			boolean alertOnWarning = newValue.endsWith("true");
			if (alertOnWarning) {
				Tracker.setAlertFilter(new Filter(
						Tracker.getAlertFilter().toString() + " "
								+ Level.WARNING.toString()));
			} else {
				Filter filter = Tracker.getAlertFilter();
				filter.offFilter(Level.WARNING);
				Tracker.setAlertFilter(filter);
			}
		}
	}

	/**
	 * The host is stored and, while a MailService is live, pushed into it at once; otherwise it is
	 * used when the service is created.
	 */
	class PropertyMailSmtpHost extends ResourceProperty {

		public String getKey() {
			return "SMTP host";
		}

		public String getValue() {
			return smtpHost;
		}

		public int getType() {
			return ResourceProperty.TYPE_TEXT;
		}

		public String getPath() {
			return "SMTPHost";
		}

		public void doChangeProperty(String newValue) {
			smtpHost = newValue;
			if (null != mailService) {
				mailService.setSmtpHost(smtpHost);
			}
		}
	}

	/**
	 * Stored, and applied to a live MailService immediately.
	 */
	class PropertyMailFrom extends ResourceProperty {

		public String getKey() {
			return "Mail from";
		}

		public String getValue() {
			return mailFrom;
		}

		public int getType() {
			return ResourceProperty.TYPE_TEXT;
		}

		public String getPath() {
			return "mailfrom";
		}

		public void doChangeProperty(String newValue) {
			mailFrom = newValue;
			if (null != mailService) {
				mailService.setSenderMailAddress(mailFrom);
			}
		}
	}

	/**
	 * Stored, and applied to a live MailService immediately.
	 */
	class PropertyMailTo extends ResourceProperty {

		public String getKey() {
			return "Mail to";
		}

		public String getValue() {
			return mailTo;
		}

		public int getType() {
			return ResourceProperty.TYPE_TEXT;
		}

		public String getPath() {
			return "mailto";
		}

		public void doChangeProperty(String newValue) {
			mailTo = newValue;
			if (null != mailService) {
				mailService.setReceiverMailAddress(mailTo);
			}
		}
	}

	class PropertyMailOnAlert extends ResourceProperty {

		public String getKey() {
			return "Mail on alert";
		}

		public String getValue() {
			return mailOnAlert ? "true" : "false";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}

		public String getPath() {
			return "mailonalert";
		}

		/**
		 * The early returns need exact "true" or "false", while the new state uses endsWith, so
		 * "True" is not an early return and turns mail off. Switching on keeps an existing service
		 * or builds one from the current host and addresses and hands it to Tracker; switching off
		 * drops the service and clears Tracker's mailer.
		 */
		public void doChangeProperty(String newValue) {

			if (newValue.equals("true") && mailOnAlert == true) {
				return;
			} else if (newValue.equals("false") && mailOnAlert == false) {
				return;
			}

			mailOnAlert = newValue.endsWith("true");
			if (mailOnAlert) {
				if (null == mailService) {
					mailService = new MailService(smtpHost, mailFrom, mailTo);
					Tracker.setMailer(mailService);
				}
			} else {
				mailService = null;
				Tracker.setMailer(null);
			}
		}
	}

	class PropertyLogRetention extends ResourceProperty {

		public String getKey() {
			return "Log retention (days)";
		}

		public String getValue() {
			return "" + policy.getLogRetention();
		}

		public int getType() {
			return ResourceProperty.TYPE_TEXT;
		}

		public String getPath() {
			return "logretention";
		}

		/**
		 * The value is parsed as an int with no range check; text that is not a number becomes a
		 * ResourceException that names the value.
		 */
		public void doChangeProperty(String newValue) {
			try {
				policy.setLogRetention(
						new Integer(newValue).intValue());
			} catch (NumberFormatException ne) {
				throw new ResourceException("Unexpected", newValue
						+ " is unexpected value for " + getKey());
			}
		}
	}

	class PropertyDataRetention extends ResourceProperty {

		public String getKey() {
			return "Data retention (days)";
		}

		public String getValue() {
			return "" + policy.getDataRetention();
		}

		public int getType() {
			return ResourceProperty.TYPE_TEXT;
		}

		public String getPath() {
			return "dataretention";
		}

		/**
		 * Same parsing and error handling as the log retention, applied to the policy's data
		 * retention.
		 */
		public void doChangeProperty(String newValue) {
			try {
				policy.setDataRetention(
						new Integer(newValue).intValue());
			} catch (NumberFormatException ne) {
				throw new ResourceException("Unexpected", newValue
						+ " is unexpected value for " + getKey());
			}
		}
	}

	class PropertyAlert extends SelectStringProperty {

		protected String[] getStringArray() {
			return alerts;
		}

		public String getKey() {
			return "Alert notice to";
		}

		public String getValue() {
			return alerts[alert];
		}

		public int getType() {
			return ResourceProperty.TYPE_SELECT;
		}

		public String getPath() {
			return "targetalert";
		}

		/**
		 * The match is exact and case-sensitive; for example "*" sets alert to 1, and an unknown
		 * value throws without changing alert.
		 */
		public void doChangeProperty(String newValue) {
			for (int i = 0; i < alerts.length; i++) {
				if (alerts[i].equals(newValue)) {
					alert = i;
					return;
				}
			}
			throw new ResourceException("Unexpected", newValue
					+ " is unexpected value for " + getKey());
		}
	}

	class PropertyTraceAppender extends SelectStringProperty {

		protected String[] getStringArray() {
			return rollingAppenders;
		}

		public String getKey() {
			return "Trace appender";
		}

		public String getValue() {
			return rollingAppenders[traceAppender];
		}

		public String getPath() {
			return "trace-appender";
		}

		public int getType() {
			return ResourceProperty.TYPE_SELECT;
		}

		/**
		 * The display name is matched to its index, and that index picks the class name in the
		 * rebuild. Choosing the current appender returns before any rebuild, and an unknown name
		 * throws.
		 */
		public void doChangeProperty(String newValue) {
			for (int i = 0; i < rollingAppenders.length; i++) {
				if (newValue.equals(rollingAppenders[i])) {
					if (i == traceAppender)
						return;
					traceAppender = i;
					rebuildLogProperties();
					logger.info("Change property trace appender is "
							+ newValue);
					return;
				}
			}
			throw new ResourceException("Unexpected", newValue
					+ " is unexpected value for " + getKey());
		}
	}
	
	class PropertyTracePath extends ResourceProperty {

		public String getPath() {
			return "trace-path";
		}

		public String getValue() {
			return tracePath;
		}

		public String getKey() {
			return "Trace path";
		}

		/**
		 * The blank and equality checks trim the input, but the untrimmed value is what gets
		 * stored. A null value is not checked here.
		 */
		public void doChangeProperty(String newPath) {
			if (newPath.trim().equals("")
					|| newPath.trim().equals(tracePath)) {
				return;
			}

			File dir = new File(newPath);
			if (!dir.isDirectory()) {
				throw new ResourceException("Not a directory", newPath + " is not a "
						+ getKey());
			}
			// The new directory takes effect only through the rebuild on the next line.
			tracePath = newPath;
			rebuildLogProperties();
			logger.info("Change property verbose log path is " + tracePath);
		}
	}
	
	class PropertyTraceMaxSize extends ResourceProperty {

		public String getKey() {
			return "Trace max size (Megabytes)";
		}

		public String getValue() {
			return "" + traceMaxSize;
		}

		public int getType() {
			return ResourceProperty.TYPE_TEXT;
		}

		public String getPath() {
			return "trace-maxsize";
		}

		/**
		 * Integer.parseInt errors are not caught here, so non-numeric input escapes as a
		 * NumberFormatException rather than a ResourceException. A value of 5 becomes "5MB" in the
		 * rebuilt configuration.
		 */
		public void doChangeProperty(String newValue) {
			if (newValue.trim().equals("")) {
				return;
			}
			if (Integer.parseInt(newValue) == traceMaxSize) {
				return;
			}
			traceMaxSize = Integer.parseInt(newValue);
			rebuildLogProperties();
			logger.info("Change property trace max size is " + newValue);
		}
	}
	
	class PropertyTraceIndex extends ResourceProperty {

		public String getKey() {
			return "Trace max index";
		}

		public String getValue() {
			return "" + traceMaxIndex;
		}

		public int getType() {
			return ResourceProperty.TYPE_TEXT;
		}

		public String getPath() {
			return "trace-maxindex";
		}

		/**
		 * Same flow as the size: blank or unchanged values return, otherwise the backup count is
		 * stored and the configuration rebuilt.
		 */
		public void doChangeProperty(String newValue) {
			if (newValue.trim().equals("")) {
				return;
			}
			if (Integer.parseInt(newValue) == traceMaxIndex) {
				return;
			}
			traceMaxIndex = Integer.parseInt(newValue);
			rebuildLogProperties();
			logger.info("Change property trace max index is "
					+ newValue);
		}
	}
	
	class PropertyTraceLevel extends SelectStringProperty {

		protected String[] getStringArray() {
			return verboseLogLevels;
		}

		public String getKey() {
			return "Trace level";
		}

		public String getValue() {
			return verboseLogLevels[traceLevel];
		}

		public String getPath() {
			return "trace-level";
		}

		public int getType() {
			return ResourceProperty.TYPE_SELECT;
		}

		/**
		 * For example "DEBUG" is index 5 and makes the trace logger "DEBUG, com.quavotia.trace";
		 * an unchanged level skips the rebuild.
		 */
		public void doChangeProperty(String newValue) {
			for (int i = 0; i < verboseLogLevels.length; i++) {
				if (newValue.equals(verboseLogLevels[i])) {
					if (i == traceLevel)
						return;
					traceLevel = i;
					rebuildLogProperties();
					logger.info("Change property trace level is "
							+ newValue);
					return;
				}
			}
			throw new ResourceException("Unexpected", newValue
					+ " is unexpected value for " + getKey());
		}
	}
	
	class PropertyTraceDataSizeLimit extends ResourceProperty {

		public String getKey() {
			return "Limit of trace data size";
		}

		public String getValue() {
			return "" + traceDataSizeLimit;
		}

		public int getType() {
			return ResourceProperty.TYPE_TEXT;
		}

		public String getPath() {
			return "trace-data-size-limit";
		}

		/**
		 * There is no rebuild here, since this limit does not appear in the log4j properties;
		 * other code reads the public static field directly.
		 */
		public void doChangeProperty(String newValue) {
			if (newValue.trim().equals("")) {
				return;
			}
			if (Integer.parseInt(newValue) == traceDataSizeLimit) {
				return;
			}
			traceDataSizeLimit = Integer.parseInt(newValue);
			logger.info("Change property trace max index is "
					+ newValue);
		}
	}
	
	class PropertyVerboseLogAppender extends SelectStringProperty {

		protected String[] getStringArray() {
			return rollingAppenders;
		}

		public String getKey() {
			return "Verbose log appender";
		}

		public String getValue() {
			return rollingAppenders[verboseLogAppender];
		}

		public String getPath() {
			return "verbose-log-appender";
		}

		public int getType() {
			return ResourceProperty.TYPE_SELECT;
		}

		/**
		 * Same lookup as the trace appender, but it drives appender R used by both package
		 * loggers.
		 */
		public void doChangeProperty(String newValue) {
			for (int i = 0; i < rollingAppenders.length; i++) {
				if (newValue.equals(rollingAppenders[i])) {
					if (i == verboseLogAppender)
						return;
					verboseLogAppender = i;
					rebuildLogProperties();
					logger.info("Change property verbose log appender is "
							+ newValue);
					return;
				}
			}
			throw new ResourceException("Unexpected", newValue
					+ " is unexpected value for " + getKey());
		}
	}
	
	class PropertyVerboseLogPath extends ResourceProperty {

		public String getPath() {
			return "verbose-log-path";
		}

		public String getValue() {
			return verboseLogPath;
		}

		public String getKey() {
			return "Verbose log path";
		}

		/**
		 * Null, blank or unchanged paths are ignored; the directory must exist before it is stored
		 * and the configuration rebuilt.
		 */
		public void doChangeProperty(String newPath) {
			if (null == newPath || newPath.trim().equals("")
					|| newPath.equals(verboseLogPath)) {
				return;
			}

			File dir = new File(newPath);
			if (!dir.isDirectory()) {
				throw new ResourceException("Not a directory", newPath + " is not a "
						+ getKey());
			}
			verboseLogPath = newPath;
			rebuildLogProperties();
			logger.info("Change property verbose log path is " + verboseLogPath);
			
		}
	}
	
	class PropertyVerboseLogMaxSize extends ResourceProperty {

		public String getKey() {
			return "Verbose log max size (Megabytes)";
		}

		public String getValue() {
			return "" + verboseLogMaxSize;
		}

		public int getType() {
			return ResourceProperty.TYPE_TEXT;
		}

		public String getPath() {
			return "verboselogmaxsize";
		}

		/**
		 * Parsed in megabytes with NumberFormatException left uncaught; an unchanged value skips
		 * the rebuild.
		 */
		public void doChangeProperty(String newValue) {
			if (newValue.trim().equals("")) {
				return;
			}
			if (Integer.parseInt(newValue) == verboseLogMaxSize) {
				return;
			}
			
			verboseLogMaxSize = Integer.parseInt(newValue);
			rebuildLogProperties();
			logger.info("Change property verbose log max size is " + newValue);
		}
	}
	
	class PropertyVerboseLogIndex extends ResourceProperty {

		public String getKey() {
			return "Verbose log max index";
		}

		public String getValue() {
			return "" + verboseLogMaxIndex;
		}

		public int getType() {
			return ResourceProperty.TYPE_TEXT;
		}

		public String getPath() {
			return "verboselogmaxindex";
		}

		/**
		 * Sets R's MaxBackupIndex, and an unchanged value skips the rebuild.
		 */
		public void doChangeProperty(String newValue) {
			if (newValue.trim().equals("")) {
				return;
			}
			if (Integer.parseInt(newValue) == verboseLogMaxIndex) {
				return;
			}
			verboseLogMaxIndex = Integer.parseInt(newValue);
			rebuildLogProperties();
			logger.info("Change property verbose log max index is " + newValue);
		}
	}
	
	class PropertyVerboseLogLevel extends SelectStringProperty {

		protected String[] getStringArray() {
			return verboseLogLevels;
		}

		public String getKey() {
			return "Verbose log level";
		}

		public String getValue() {
			return verboseLogLevels[verboseLogLevel];
		}

		public String getPath() {
			return "verboseloglevel";
		}

		public int getType() {
			return ResourceProperty.TYPE_SELECT;
		}

		/**
		 * One level drives both package loggers, so for example "WARN" (index 3) yields "WARN, R"
		 * for each.
		 */
		public void doChangeProperty(String newValue) {
			for (int i = 0; i < verboseLogLevels.length; i++) {
				if (newValue.equals(verboseLogLevels[i])) {
					if (i == verboseLogLevel)
						return;
					verboseLogLevel = i;
					rebuildLogProperties();
					logger.info("Change property verbose log level is "
							+ newValue);
					return;
				}
			}
			throw new ResourceException("Unexpected", newValue
					+ " is unexpected value for " + getKey());
		}
	}
	
	class PropertyVerboseLogPattern extends ResourceProperty {

		public String getKey() {
			return "Verbose log pattern on detail";
		}

		public String getValue() {
			return detailOnMessage ? "true" : "false";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}

		public String getPath() {
			return "verboselogpatternondetail";
		}

		/**
		 * The early returns need exact "true" or "false", while the stored flag uses endsWith. A
		 * change switches the pattern for both appenders through the rebuild.
		 */
		public void doChangeProperty(String newValue) {

			if (newValue.equals("true") && detailOnMessage == true) {
				return;
			} else if (newValue.equals("false") && detailOnMessage == false) {
				return;
			}

			detailOnMessage = newValue.endsWith("true");
			rebuildLogProperties();
			logger.info("Change property verbose log pattern is "
					+ detailOnMessage);
		}
	}
	
	class PropertyAsyncLogging extends ResourceProperty {

		public String getKey() {
			return "Async logging";
		}

		public String getValue() {
			return asyncLogging ? "true" : "false";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}

		public String getPath() {
			return "async-logging";
		}

		/**
		 * Same matching rules as the pattern flag; the rebuild then either wraps the appenders in
		 * AsyncAppenders or leaves them attached directly.
		 */
		public void doChangeProperty(String newValue) {

			if (newValue.equals("true") && asyncLogging == true) {
				return;
			} else if (newValue.equals("false") && asyncLogging == false) {
				return;
			}

			asyncLogging = newValue.endsWith("true");
			rebuildLogProperties();
			logger.info("Change property async logging is " + asyncLogging);
		}
	}
	
	class PropertyVerboseLogInterval extends ResourceProperty {

		public String getKey() {
			return "Verbose log interval (Sec)";
		}

		public String getValue() {
			return ""+verboseLogInterval;
		}

		public int getType() {
			return ResourceProperty.TYPE_TEXT;
		}

		public String getPath() {
			return "verboseloginterval";
		}

		/**
		 * The old job is always cancelled before a new interval is applied, so this instance runs
		 * at most one job. For example, 120 stores 120 and starts a job, while 30 stores 0 and
		 * starts none; a later 30 does not equal the stored 0, so it passes the check again with
		 * the same result.
		 */
		public void doChangeProperty(String newValue) {

			if(newValue.trim().equals("")){
				return;
			}
			long newLogInterval = Long.parseLong(newValue);
			if(newLogInterval==verboseLogInterval){
				return;
			}

			if(null!=verboseLogWriteJob){
				verboseLogWriteJob.cancel();
				verboseLogWriteJob=null;
			}
			// intervals under 60 seconds disable the periodic write job
			if(60<=newLogInterval){
				verboseLogInterval = newLogInterval;
				verboseLogWriteJob = new VerboseLogWriteJob(new VerboseLogWriteJobHost());
				verboseLogWriteJob.put();
			}else{
				verboseLogInterval = 0;
			}

			logger.info("Change property verbose log max interval is " + newValue);

		}
	}
	
	class PropertyFileOnErrorPath extends ResourceProperty {

		public String getPath() {
			return "file-on-error-path";
		}

		public String getValue() {
			return fileOnErrorPath;
		}

		public String getKey() {
			return "File on error path";
		}

		/**
		 * Only the path is stored; it is read when PropertyFileOnError next builds a writer.
		 */
		public void doChangeProperty(String newPath) {
			if (null==newPath || newPath.trim().equals("")
					|| newPath.equals(fileOnErrorPath)) {
				return;
			}

			File dir = new File(newPath);
			if (!dir.isDirectory()) {
				throw new ResourceException("Not a directory", newPath + " is not a "
						+ getKey());
			}
			fileOnErrorPath = newPath;
			logger.info("Change property file on error path is " + fileOnErrorPath);
		}
	}
	
	/**
	 * Set while file-on-error is enabled through this instance, and null otherwise.
	 */
	private FileOnErrorWriter fileOnErrorWriter = null;
	
	class PropertyFileOnError extends ResourceProperty {

		public String getKey() {
			return "File on error";
		}

		public String getValue() {
			return fileOnError ? "true" : "false";
		}

		public int getType() {
			return ResourceProperty.TYPE_BOOLEAN;
		}

		public String getPath() {
			return "fileonerror";
		}

		/**
		 * Here only an exact "true" enables the option. The writer and the static flag are set
		 * only when no writer exists yet, and are cleared only if this instance holds one.
		 */
		public void doChangeProperty(String newValue) {
			
			fileOnError = newValue.equals("true");
			if(fileOnError){
				if(fileOnErrorWriter==null){
					fileOnErrorWriter = new FileOnErrorWriter(processName,fileOnErrorPath);
					FileOnErrorWriter.setFileOnError(true);
				}
			}else{
				if(fileOnErrorWriter!=null){
					FileOnErrorWriter.setFileOnError(false);
					fileOnErrorWriter = null;
				}
			}
			logger.info("Change property file on error is " + newValue);
		}
	}

}
