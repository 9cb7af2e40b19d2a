/*
 * Runs the station process: main picks a configuration name, registers a shutdown hook, launches
 * the framework, starts a resource collector and then parks the main thread forever. The
 * constructor loads the product license and stops the process if that fails. It then exposes the
 * license and a switchable "res advertisement" property as framework elements. handleWrite builds
 * an XML snapshot of thread pool, memory and messaging service state. It logs that snapshot when
 * resource history is on and publishes it to the message broker when advertisement is on; the
 * broker is the same one the collector uses.
 */
package com.quavotia.oneoone.stationx;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.threadpool.DefaultJobAgent;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.license.LicenseProperty;
import com.quavotia.oneoone.license.LicensePropertyLoader;
import com.quavotia.oneoone.license.misc.LicenseResource;
import com.quavotia.oneoone.stationx.management.Collector;
import com.quavotia.util.ByteArray;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class StationX extends Framework {
	private static final String LICENSE_FILE_NAME = "stationx.lic";
	
	private static final String LICENSE_PRODUCT_TITLE = "stationx";

	protected LicenseProperty license = null;
	private int stationAddress       = -1;
	private boolean resAdvertisement = false;

	private DefaultJobAgent agent = null;
	
	/**
	 * Cached hex form of the local host address, filled lazily by getStationId.
	 */
	private static String stationId = null;
	
	/**
	 * If the host lookup fails, stationId stays null, null is returned, and the lookup is tried
	 * again on the next call.
	 */
	public static String getStationId() {
		if (stationId == null) {
			try {
				stationId = ByteArray.toHexaString(InetAddress.getLocalHost().getAddress());
			} catch (UnknownHostException e) {
				System.out.println("getStationId() : " + e.getMessage());
			}
		}
		return stationId;
	}


	static ResourceBundle gResources = null;

	static {
		try {
			gResources = ResourceBundle.getBundle("resources.oneoone.stationx.stationx");
		} catch (MissingResourceException mre) {
			System.err.println(
					"Cannot find resource property file for resources.oneoone.stationx.stationx");
			System.exit(1);
		}
	}

	/**
	 * Returns null instead of throwing when the key is absent, so callers must handle null.
	 */
	public static String getResourceString(String key) {
		String value = null;
		try {
			value = gResources.getString(key);
		} catch (MissingResourceException mre) {
			value = null;
		}
		return value;
	}

	public static void main(String[] args) {
		String config = "stationx";
		// Set before the framework is created, so sockets opened later use IPv4.
		System.setProperty("java.net.preferIPv4Stack" , "true");

		for (int i=0; i<args.length;i++) {
			// The last argument that starts with neither "-" nor "/" wins; for example {"-v",
			// "east", "west"} gives config "west".
			if (!args[i].startsWith("-") && !args[i].startsWith("/")) {
				config = args[i];
			}
		}

		//launch framework
		Framework frx = new StationX(config);

		Thread hook = new Thread(new Runnable() {
				public void run() {
					StationX.shutdownHook();
				}
			});
		// Registered before launch, so cleanup logging also runs if launch or the license check
		// calls System.exit.
		Runtime.getRuntime().addShutdownHook(hook);

		frx.launch();

		//Start resource collector.
		Collector collector = new Collector(IOIMessagingService.MESSAGE_BROKER);
		collector.start();

		//Waits forever; the process ends through System.exit.
		while (true) {
			try {
				synchronized (frx) {
					frx.wait();
				}
			} catch (Exception ignore) {}
		}
	}

	public StationX(String config) {
		super(config);

		try {
			String licensePath = IOIEnvironment.getSystemPath(8)
			                  + File.separator + LICENSE_FILE_NAME;
			// Any load failure prints the trace, shows a dialog and calls shutdown, which exits
			// with status 1.
			license = LicensePropertyLoader.load(new File(licensePath), LICENSE_PRODUCT_TITLE, "6");
		} catch (Exception e) {
			e.printStackTrace();

			System.out.println("License file not found in licenses directory. ("+LICENSE_FILE_NAME+")");

			JOptionPane.showMessageDialog(null, "License file '" + LICENSE_FILE_NAME + "' error", "Confirm", JOptionPane.PLAIN_MESSAGE);
			shutdown();
		}

		addElement(new LicenseResource(license));

		addElement(new ResourceProperty() {
				public String getKey() { return "Res advertisement"; }
				public String getValue() { return (resAdvertisement) ? "true" : "false"; }
				public String getPath() { return "res-advertisement"; }
				public int getType() { return 1; }
				public void doChangeProperty(String newValue) {
					// Blank input and a value equal to the current one (ignoring case) are
					// ignored. Any other value sets the flag true only for "true"; for example,
					// "yes" sets it false.
					if (newValue.trim().equals("") || newValue.equalsIgnoreCase(this.getValue()))
						return;

					try {
						resAdvertisement = newValue.equalsIgnoreCase("true");
					} catch (Exception e) {
						throw new ResourceException(e);
					}
				}
			});

		System.out.println("StationX configured by " + config + " started.");
	}

	/**
	 * Writes the resource status as XML to the history log and, if enabled, advertises it.
	 */
	public void handleWrite() {
		try {
			// The default agent is looked up on the first write and reused after that.
			if(null == agent)
				agent = (DefaultJobAgent) JobEnvironment.getDefaultAgent();
			StringBuffer strbuf = new StringBuffer();

			strbuf.append("<resource name=\"" + getResourceName() + "\">");

			strbuf.append("<threadpool_info"
					+ " init=\"" + agent.getInitWorkers() + "\""
					+ " max=\"" + agent.getMaxLimitWorkers() + "\""
					+ " worker=\"" + agent.getTotalWorkers() + "\""
					+ " idle=\"" + agent.getIdleWorkers() + "\""
					+ " pendingJob=\"" + JobEnvironment.getDefaultQueue().getPendigJobCount() + "\""
					+ "/>");
			strbuf.append("<memory_info"
					+ " free=\"" +  Runtime.getRuntime().freeMemory() + "\""
					+ " total=\"" + Runtime.getRuntime().totalMemory() + "\""
					+ " max=\"" + Runtime.getRuntime().maxMemory() + "\""
					+ "/>");

			//service information
			Enumeration services = getChild("services").getChildren();

			if( null != services ) {
				while (services.hasMoreElements()) {
					Resource res = (Resource)services.nextElement();
					if (res instanceof IOIMessagingService)
						strbuf.append(((IOIMessagingService)res).getResourceInfo());
				}
			}

			strbuf.append("</resource>");

			if (resourceHistory)
				logger.info(strbuf);

			// Advertisement errors are logged separately, so the history log still gets the
			// snapshot.
			if (resAdvertisement) {
				try {
					IOIMessagingService.MESSAGE_BROKER.putAdvertisement(strbuf.toString());
				} catch (Exception e) {
					logger.error(getResourceName() + " resource advertisement", e);
				}
			}
		} catch (Exception e) {
			logger.error(getResourceName() + " resource history", e);
		}
	}

	/**
	 * Exit status is 1 regardless of cause, and the hook registered in main still runs.
	 */
	public static void shutdown() { System.exit(1); }

	public static void shutdownHook() {
		logger.info("Shutdown: Running cleanup.");
	}
}
