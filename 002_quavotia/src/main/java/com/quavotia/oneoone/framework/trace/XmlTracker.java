/*
 * Buffers trace records through the job queue and writes them as XML Log elements to one file per
 * day. infox and logx stamp each record with the current time and put a LogJob; serve, which the
 * no-argument constructor registers under "/Log", adds the record to info_list or log_list. The
 * first record added to an empty list also puts a delayed PendingLogJob, and the inner handler
 * registered under "/PendingLog" flushes that list when it arrives; a list that grows large enough
 * is flushed inline instead. A flush opens the file for the first record's day, appends every
 * buffered record, clears the list and closes the writer. Host name, process name, tracker name
 * and XML header are static, so every instance shares them.
 */
package com.quavotia.oneoone.framework.trace;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.framework.threadpool.JobException;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.util.XMLEncoder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

public class XmlTracker extends Tracker implements JobHost {

	private static String tracker_name = "Tracker";
	/**
	 * Written at the start of each new file; setXMLEncoding rebuilds it, and only files opened
	 * afterwards get the new header.
	 */
	private static String xml_header = "<?xml version=\"1.0\" ?>\n<Tracker>\n";

	private static String xml_encoding = null;
    /**
     * Resolved once in the constructor and falls back to "Unknown" when the local host name cannot
     * be found.
     */
    private static String tracker_host = new String("Unknown");
	private static String process_name = new String("Unknown");
	
	/**
	 * Every file that open creates is passed to this policy's appendLogFile.
	 */
	private final TrackerPolicy policy = TrackerPolicy.getTrackerPolicy();
	
	private PendingLogJobHandler pendingLogJobHandler = null;

	/**
	 * Vector locks single calls only, so the size check, add, iteration and clear all also run
	 * inside synchronized(log_list).
	 */
	private List<LogRecord> log_list = new Vector<LogRecord>();
	private List<LogRecord> info_list = new Vector<LogRecord>();
	private File log_file = null;
	private File info_file = null;
	/**
	 * open builds a new log_file only when the computed path differs from the stored name;
	 * log_file starts null.
	 */
	private String log_filename = new String("tracker.log");
	private String info_filename = new String("tracker.log");
	private boolean brun = true;

	/**
	 * Creates a new instance of XmlTracker
	 */
	public XmlTracker() {
			setTracker(this);
		
		pendingLogJobHandler = new PendingLogJobHandler(); 
		try {
			// A failed registration is only printed, and construction still goes on to resolve the
			// host and create the directories.
			JobEnvironment.register("/Log", this);
			JobEnvironment.register("/PendingLog", pendingLogJobHandler);
		
		} catch (JobException jex) {
			jex.printStackTrace();
		}

        try {
            tracker_host = InetAddress.getLocalHost().getHostName();
        }
        catch(UnknownHostException uhe) {
            tracker_host = "Unknown";
        }
        initialize();
	}

	/**
	 * Overwrites the static tracker_name for all instances; this constructor registers no job
	 * subjects and leaves pendingLogJobHandler null.
	 */
	public XmlTracker(String name) {
		super();
		tracker_name = name;
		setTracker(this);

		try {
			tracker_host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException uhe) {
			tracker_host = "Unknown";
		}

		initialize();
	}

	
	/**
	 * mkdir creates only the last path element, and any failure is ignored, so later opens can
	 * fail if the parent directories are absent.
	 */
	protected void initialize() {
		try {
			File f = new File(LogManager.getLogPath());
			if (!f.exists()) f.mkdir();
			f = new File(LogManager.getTracePath());
			if (!f.exists()) f.mkdir();
		} catch (Exception ex) {
		}
	}

	protected void setProcessName(String name) {
		process_name = name;
	}

	protected static String getProcessName() {
		return process_name;
	}

	/**
	 * Called from XMLEnvironment.setEncoding. A null or empty encoding gives a header without the
	 * encoding attribute; "UTF-8" gives <?xml version="1.0" encoding="UTF-8" ?> followed by the
	 * opening Tracker tag.
	 */
	public static void setXMLEncoding(String encoding) {
		xml_encoding = encoding;

		if (xml_encoding == null ||
				xml_encoding.length() == 0) {
			xml_header = "<?xml version=\"1.0\" ?>\n<Tracker>\n";
		} else {
			xml_header = "<?xml version=\"1.0\" encoding=" +
					"\"" + xml_encoding + "\" ?>\n<Tracker>\n";		
		}
	}

	public static String getXMLEncoding() {
		return xml_encoding;
	}

	protected static String getHostName() {
		return tracker_host;
	}

    /**
     * Picks the file for the record's day and returns an open writer: a new file is created,
     * passed to the policy and starts with the header; an existing one is opened in append mode.
     * Returns null if any IO step throws.
     */
    private FileWriter open(long millis, boolean blog) {
		String file_name = null;
		file_name = getPathName(millis, blog);
		try {
        	if (blog) {
				if (log_filename.compareTo(file_name) != 0) {
        	    	log_filename = file_name;
					log_file = new File(log_filename);
				}
			} else {
				if (info_filename.compareTo(file_name) != 0) {
					info_filename = file_name;
					info_file = new File(info_filename);
				}
			}
			FileWriter fw = null;
			if (blog && !log_file.exists()) {
				log_file.createNewFile();
				policy.appendLogFile(log_file);
				fw = new FileWriter(log_file);
            	fw.write(xml_header);
			} else if (!blog && !info_file.exists()) {
				info_file.createNewFile();
				policy.appendLogFile(info_file);
				fw = new FileWriter(info_file);
            	fw.write(xml_header);
			} else if (blog && log_file.exists()) {
				// An existing file shorter than 15 bytes gets the header written again before the
				// records are appended.
				if (log_file.length() < 15) {
   	         		fw = new FileWriter(log_filename, true);
            		fw.write(xml_header);
				} else {
   	         		fw = new FileWriter(log_filename, true);
				}
			} else if (info_file.exists()) {
				if (info_file.length() < 15) {
   	         		fw = new FileWriter(info_filename, true);
            		fw.write(xml_header);
				} else {
   	         		fw = new FileWriter(info_filename, true);
				}
			}
        	return fw;
		} catch (IOException iex) {
		}
		return null;
	}

	/**************************************************************************
	 * Implementation of JobHost:serve()
	 */
	@Override
	public void serve(Job job) {
    	// Jobs of any other type are ignored; the info flag set by infox or logx picks the list.
    	if (!(job instanceof LogJob))
			return;
		LogJob logjob = (LogJob)job;
    	if (logjob.isInfoLog())
			addToInfoList(logjob.getLogRecord());
		else
			addToList(logjob.getLogRecord());
	}

	/**************************************************************************
	 * Implementation of Tracker:xxx()
	 */
	@Override
	protected synchronized void infox(LogRecord rec) {
		// The time is taken when the record is submitted, not when it is written, so both the
		// file's day and the time attribute reflect submission.
		rec.setMillis(System.currentTimeMillis());
		LogJob logjob = new LogJob(rec, true);
        logjob.put();
	}

	@Override
	protected synchronized void logx(LogRecord rec) {
		rec.setMillis(System.currentTimeMillis());
		LogJob logjob = new LogJob(rec, false);
		logjob.put();
	}

	/**
	 * Every record in the batch goes to the file of the first record's day, so a batch that
	 * crosses midnight lands wholly in the earlier day's file. clear runs only after the write, so
	 * if the write throws, the records stay buffered for the next flush.
	 */
	private void writeLogList() {
	        try {
			synchronized (log_list) {
	          		if (log_list.size() > 0) {
                				StringBuilder buffer = new StringBuilder();
								LogRecord firstLog = log_list.get(0);
								FileWriter fw = open(firstLog.getMillis(), true);
								try {
                                for (LogRecord lrec : log_list) {
									buffer.append(writeLog(lrec));
		                     	}

			         		if (buffer.length() > 0)
		    	             		fw.write(buffer.toString());
								log_list.clear();
								} finally {
								if (fw != null) fw.close();
								}
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					} 
	}

	/**
	 * Same flush as writeLogList, for info_list; its file is named by the process name and lives
	 * under the trace path.
	 */
	private void writeDataList() {
                try {
			synchronized (info_list) {
                                if (info_list.size() > 0) {
                                        StringBuilder buffer = new StringBuilder();
										LogRecord firstLog = info_list.get(0);
										FileWriter fw = open(firstLog.getMillis(), false);
										try {
                                        for (LogRecord lrec : info_list) {
                                                buffer.append(writeLog(lrec));
                                        }
                                        if (buffer.length() > 0) fw.write(buffer.toString());
                                                info_list.clear();
										} finally {
                                		if (fw != null) fw.close();
										}
                                 	}
                                
                        }
		}catch (Exception e) {
			e.printStackTrace();
						}
					
	}

	/**
	 * size is read before the add. When the list was empty, a PendingLogJob with delay 3000 is
	 * put, so a lone record is still written later. When 99 records were already held, the 100th
	 * triggers an inline flush; the next record then finds the list empty and schedules a new
	 * PendingLogJob.
	 */
	private void addToList(LogRecord rec) {
        	synchronized(log_list) {
	    		int size = log_list.size();
            	if (size == 0) {
                	PendingLogJob pendingJob = new PendingLogJob(3000, false);
                	pendingJob.put();
            	}
            	log_list.add(rec);
            	if (size >= 99) {
                	writeLogList();
            	}
        	}
	}

	/**
	 * Here the inline flush needs more than 99 records already held, so it runs when the 101st
	 * record is added.
	 */
	private void addToInfoList(LogRecord rec) {
        	synchronized(info_list) {
	    		int size = info_list.size();
		    	if (size == 0) {
                	PendingLogJob pendingJob = new PendingLogJob(3000, true);
	                pendingJob.put();
		        }
			    info_list.add(rec);
	            if (size > 99) {
		            writeDataList();
	          }
        	}
	}

	/**
	 * Builds yyyyMMdd from the record time in the default calendar. Log files go to the log path
	 * as <yyyyMMdd>.log; info files go to the trace path as <process>_<yyyyMMdd>.log, so a process
	 * named svc gets svc_ followed by the date digits.
	 */
	private String getPathName(long millis, boolean blog) {
        GregorianCalendar cd = new GregorianCalendar();

		Date today = new Date(millis);
        cd.setTime(today);

		StringBuffer sb = new StringBuffer();

		int year = cd.get(Calendar.YEAR);
		sb.append(year);
		int month = cd.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so index 2 becomes 3 and is padded to "03".
		month = month+1;
		if (month < 10) sb.append("0");
		sb.append(month);
		int day = cd.get(Calendar.DAY_OF_MONTH);
		if (day < 10) sb.append("0");
		sb.append(day);
		
		if (blog) {
			String date = new String(new StringBuffer(File.separator)
				.append(sb.toString()).toString());
			return new String(LogManager.getLogPath()+date+".log");
		} else {
			String date = new String(new StringBuffer(sb.toString()).toString());	
			return new String(LogManager.getTracePath() + File.separator 
				+ getProcessName() + "_" + date + ".log");
		}
    }

	/**
	 * Renders one Log element: HH:mm:ss from the record's millis, with DecimalFormat "00" padding
	 * 7 to "07", and every attribute and the message passed through XMLEncoder.encodeAttr.
	 */
	private String writeLog(LogRecord rec) {
		Calendar now = Calendar.getInstance();

     	now.setTime(new Date(rec.getMillis()));

    	StringBuffer buf = new StringBuffer(64);
    	DecimalFormat format = new DecimalFormat("00");

  		buf.append(format.format(now.get(Calendar.HOUR_OF_DAY)));
    	buf.append(":");
    	buf.append(format.format(now.get(Calendar.MINUTE)));
    	buf.append(":");
    	buf.append(format.format(now.get(Calendar.SECOND)));
		
		StringBuffer strbuf = new StringBuffer()
			.append("<Log process=\"").append(XMLEncoder.encodeAttr(getProcessName())).append("\"")
			.append(" code=\"").append(XMLEncoder.encodeAttr(rec.getCode())).append("\"")
			.append(" time=\"").append(XMLEncoder.encodeAttr(buf.toString())).append("\"")
			.append(" source=\"").append(XMLEncoder.encodeAttr(rec.getSourceClassName()))
			.append(".").append(XMLEncoder.encodeAttr(rec.getSourceMethodName())).append("\"")
			.append(" severity=\"").append(XMLEncoder.encodeAttr(rec.getLevel().toString())).append("\"")
			.append(" data=\"").append(XMLEncoder.encodeAttr(rec.getObject())).append("\"")
			.append(" thread=\"").append(XMLEncoder.encodeAttr(rec.getThreadID())).append("\"")
			.append(" >").append(XMLEncoder.encodeAttr(rec.getMessage()));

        // In name/value style, nam[i] is paired with val[i] from getParameters2, so val must be at
        // least as long as nam; a null name is written as name="null" with an empty value.
        if (rec.hasParameter() && rec.isInfoNameValueStyle()) {
            Object[] nam = rec.getParameters();
            Object[] val = rec.getParameters2();
            int size = nam.length;
            for (int i=0; i<nam.length; i++) {
                if (nam[i] == null) {
                    strbuf.append("\t<Param name=\"null\"")
                    .append(" value=\"\" />\n");
                }
				else {
                	strbuf.append("\t<Param name=\"").append(XMLEncoder.encodeAttr(nam[i].toString())).append("\"")
                    	   .append(" value=\"").append(XMLEncoder.encodeAttr(String.valueOf(val[i])))
						   .append("\" />\n");
				}
            }
        }
		else if (rec.hasParameter()) {
			// Without name/value style only each value is written, and String.valueOf turns a null
			// parameter into "null".
			Object[] param = rec.getParameters();
			for (int i=0; i<param.length; i++) {
            	strbuf.append("\t<Param")
            	.append(" value=\"").append(XMLEncoder.encodeAttr(String.valueOf(param[i]))).append("\" />\n");
        	}
		}

    	strbuf.append("</Log>").append("\n");

		return strbuf.toString();		
	}

	/**************************************************************************
	 * inner class
	 */
	class PendingLogJob extends Job {
		public boolean info = false;
		/**
		 * info tells the handler which list to flush; the delay is handed to Job together with a
		 * null first argument.
		 */
		public PendingLogJob(long delay, boolean info) {
			super(null, delay);
			this.info = info;
		}
		
		@Override
		public String getJobSubject() {
			return "/PendingLog";
		}
		
		@Override
		public int getJobDeliveryMode() {
			return Job.DELIVERY_POINT_BLANK;
		}
	}
	
	/**
	 * Takes the list's lock and then calls the flush, which locks the same list again; Java
	 * monitors are reentrant, so this does not block.
	 */
	class PendingLogJobHandler implements JobHost {
	    @Override
	    public void serve(Job job) {
			if (!(job instanceof PendingLogJob)) return;
			if (((PendingLogJob)job).info) {
				synchronized(info_list) {
					writeDataList();
				}
			} else {
				synchronized(log_list) {
					writeLogList();
				}
			}
		}
	}
}
