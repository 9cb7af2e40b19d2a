package com.quavotia.oneoone.framework.trace;

import com.quavotia.oneoone.framework.service.mail.Mail;
import com.quavotia.oneoone.framework.service.mail.MailServiceException;
import com.quavotia.oneoone.framework.service.mail.Mailer;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
* The Tracker type is the static entry point for tracing.
* Records that pass the filter are handed to the installed tracker implementation;
* records that pass the alert filter are also sent to the alerter and the mailer, if set.
*/

public abstract class Tracker {
	
	static {
		// Static initializers run in source order, so levels are initialized here before the
		// filters below are built from Level.OFF and Level.ALERT.
		Level.initialize();
	}

	/**
	 * The one shared implementation that writes records. It is null until a subclass is
	 * constructed or set. While it is null, log() writes nothing but still checks alerts and calls
	 * FileOnErrorWriter.
	 */
	private static Tracker implement_Tracker	= null;
	/**
	 * Threshold for handing records to the implementation; setFilter replaces it as a whole.
	 */
	private static Filter tracker_filter		= new Filter(Level.OFF);
	/**
	 * Threshold for alerts and mail, checked independently of tracker_filter.
	 */
	private static Filter tracker_alert_filter	= new Filter(Level.ALERT);
	private static Alerter alerter				= null;
	private static Mailer mailer				= null;
	
	/**
	 * Only stored and returned within this class.
	 */
	private static boolean stackTraceOnException = false;

	protected Tracker()
	{
		// Every constructed subclass replaces the static implementation, so the last one
		// constructed serves all callers.
		implement_Tracker = this;
	}
	
	/**
 	 * Tracks the specified tracker to this tracker.
 	 * @param tracker The tracker to tracks.
 	 */
	protected Tracker(Tracker tracker) {
		// instanceof is false for null, so a null argument leaves the current implementation in
		// place; this constructor does not install the new object itself.
		if (tracker instanceof Tracker)
			implement_Tracker = tracker;
	}

	/**
 	 * Sets a tracker to tracks the specified tracker.
 	 * @param tracker The tracker to tracks.
 	 */
 	protected void setTracker(Tracker tracker)
	{
		// Although this is an instance method, it replaces the implementation for every caller.
		if (tracker instanceof Tracker)
			implement_Tracker = tracker;
	}
 	
 	/**
 	 * Sets the alerter.
 	 * @param alerter The alerter which is notified of alert-level records.
 	 */
	public static void setAlerter(Alerter alerter)	{ Tracker.alerter = alerter; }
	
	/**
 	 * Gets the alerter.
 	 */
	public static Alerter getAlerter()	{ return alerter; }

	public static Mailer getMailer( )
	{
		return mailer;
	}	

	/**
	 * Read on every alert-level record; null turns mail off.
	 */
	public static void setMailer( Mailer mailer )
	{
		Tracker.mailer = mailer;
	}
	
	public static void setStackTraceOnException(boolean enabled)
	{
		stackTraceOnException = enabled;
	}

	public static boolean getStackTraceOnException()
	{
		return stackTraceOnException;
	}


	/**
 	 * Logs a debug message with an exception.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param e A exception which is instance of java.lang.Exception 
 	 */
 	public static void debug(String code, Exception e){
 		// The exception's message becomes the record message and may be null. A null exception
 		// throws NullPointerException here, as in every Exception overload below.
 		log(code, Level.DEBUG, e.getMessage(), e);
	}

 	/**
 	 * Logs a debug message with description.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 */
 	public static void debug(String code, String msg){
		log(code, Level.DEBUG, msg);
	}

 	/**
 	 * Logs a debug message and inserting parameter.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param param1 A object including a type what a caller let it know.
 	 */
 	public static void debug(String code, String msg, Object param1){
		log(code, Level.DEBUG, msg, param1);
	}

 	/**
 	 * Logs a debug message and inserting parameters.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param params A objects including type that a caller let it know.
 	 */
 	public static void debug(String code, String msg, Object[] params){
		log(code, Level.DEBUG, msg, params);
	}

 	/**
 	 * Logs a debug message with an exception thrown.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param thrown A exception thrown to identify.
 	 */
 	public static void debug(String code, String msg, Throwable thrown){
		log(code, Level.DEBUG, msg, thrown);
	}

 	/**
 	 * Logs a debug message including source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 */
 	public static void debug(String code, String sourceClass, String sourceMethod, String msg){
		logp(code, Level.DEBUG, sourceClass, sourceMethod, msg);
	}

 	/**
 	 * Logs a debug message including a parameter, source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param param1 A object including a type that a caller let it know.
 	 */
 	public static void debug(String code, String sourceClass, String sourceMethod, String msg, Object param1){
		logp(code, Level.DEBUG, sourceClass, sourceMethod, msg, param1);
	}

 	/**
 	 * Logs a debug message including parameters, source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param params A objects including type that a caller let it know.
 	 */
 	public static void debug(String code, String sourceClass, String sourceMethod, String msg, Object[] params){
		logp(code, Level.DEBUG, sourceClass, sourceMethod, msg, params);
	}

 	/**
 	 * Logs a debug message including source class, method and an exception thrown.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param thrown A exception thrown to identify.
 	 */
 	public static void debug(String code, String sourceClass, String sourceMethod, String msg, Throwable thrown){
		logp(code, Level.DEBUG, sourceClass, sourceMethod, msg, thrown);
	}



	/**
 	 * Logs a log message with an exception.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param e A exception which is instance of java.lang.Exception 
 	 */

 	public static void log(String code, Exception e){
 		log(code, Level.LOG, e.getMessage(), e);
	}



 	/**
 	 * Logs a log message with description.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 */
 	public static void log(String code, String msg){
		log(code, Level.LOG, msg);
	}

 	/**
 	 * Logs a log message and inserting parameter.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param param1 A object including a type what a caller let it know.
 	 */
 	public static void log(String code, String msg, Object param1){
		log(code, Level.LOG, msg, param1);
	}

 	/** 
 	 * Logs a log message and inserting parameters.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param params A objects including type that a caller let it know.
 	 */
 	public static void log(String code, String msg, Object[] params){
		log(code, Level.LOG, msg, params);
	}

 	/**
 	 * Logs a log message with an exception thrown.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param thrown A exception thrown to identify.
 	 */
 	public static void log(String code, String msg, Throwable thrown){
		log(code, Level.LOG, msg, thrown);
	}

 	/**
 	 * Logs a log message including source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 */
 	public static void log(String code, String sourceClass, String sourceMethod, String msg){
		logp(code, Level.LOG, sourceClass, sourceMethod, msg);
	}

 	/**
 	 * Logs a log message including a parameter, source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param param1 A object including a type that a caller let it know.
 	 */
 	public static void log(String code, String sourceClass, String sourceMethod, String msg, Object param1){
		logp(code, Level.LOG, sourceClass, sourceMethod, msg, param1);
	}

 	/**
 	 * Logs a log message including parameters, source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param params A objects including type that a caller let it know.
 	 */
 	public static void log(String code, String sourceClass, String sourceMethod, String msg, Object[] params){
		logp(code, Level.LOG, sourceClass, sourceMethod, msg, params);
	}

 	/**
 	 * Logs a log message including source class, method and an exception thrown.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param thrown A exception thrown to identify.
 	 */
 	public static void log(String code, String sourceClass, String sourceMethod, String msg, Throwable thrown){
		logp(code, Level.LOG, sourceClass, sourceMethod, msg, thrown);
	}
 
	/**
 	 * Logs an error message with an exception.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param e A exception which is instance of java.lang.Exception 
 	 */
 	public static void error(String code, Exception e){
 		log(code, Level.ERROR, e.getMessage(), e);
	}

 	/**
 	 * Logs a error message with description.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 */
 	public static void error(String code, String msg){
		log(code, Level.ERROR, msg);
	}

 	/**
 	 * Logs a error message and inserting parameter.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param param1 A object including a type what a caller let it know.
 	 */
 	public static void error(String code, String msg, Object param1){
		log(code, Level.ERROR, msg, param1);
	}

 	/** 
 	 * Logs a error message and inserting parameters.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param params There are parameter objects which define type.
 	 */
 	public static void error(String code, String msg, Object[] params){
		log(code, Level.ERROR, msg, params);
	}

 	/**
 	 * Logs a error message with an exception thrown.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param thrown A exception thrown to identify.
 	 */
 	public static void error(String code, String msg, Throwable thrown){
		log(code, Level.ERROR, msg, thrown);
	}

 	/**
 	 * Logs a error including source class, method and an exception thrown.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param thrown A exception thrown to identify.
 	 */
 	public static void error(String code, String sourceClass, String sourceMethod, Throwable thrown){
		logp(code, Level.ERROR, sourceClass, sourceMethod, thrown);
	}

 	/**
 	 * Logs a error message including source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 */
 	public static void error(String code, String sourceClass, String sourceMethod, String msg){
		logp(code, Level.ERROR, sourceClass, sourceMethod, msg);
	}

 	/** 
 	 * Logs a error message including source class, method and parameter.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param param1 A object including a type that a caller let it know.
 	 */
 	public static void error(String code, String sourceClass, String sourceMethod, String msg, Object param1){
		logp(code, Level.ERROR, sourceClass, sourceMethod, msg, param1);
	}

 	/**
 	 * Logs a error message including source class, method and parameters.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param params There are parameter objects which define type.
 	 */
 	public static void error(String code, String sourceClass, String sourceMethod, String msg, Object[] params){
		logp(code, Level.ERROR, sourceClass, sourceMethod, msg, params);
	}

 	/**
 	 * Logs a error message including source class, method and an exception thrown.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param thrown A exception thrown to identify.
 	 */
 	public static void error(String code, String sourceClass, String sourceMethod, String msg, Throwable thrown){
		logp(code, Level.ERROR, sourceClass, sourceMethod, msg, thrown);
	}
 
	/**
 	 * Logs a warning message with an exception.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param e A exception which is instance of java.lang.Exception 
 	 */
 	public static void warning(String code, Exception e){
 		log(code, Level.WARNING, e.getMessage(), e);
	}

 	/**
 	 * Logs a warning message with description.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 */
 	public static void warning(String code, String msg){
		log(code, Level.WARNING, msg);
	}

 	/**
 	 * Logs a warning message and inserting parameter.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param param1 A object including a type what a caller let it know.
 	 */
 	public static void warning(String code, String msg, Object param1){
		log(code, Level.WARNING, msg, param1);
	}

 	/**
 	 * Logs a warning message and inserting parameters.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param params There are parameter objects which define type.
 	 */
 	public static void warning(String code, String msg, Object[] params){
		log(code, Level.WARNING, msg, params);
	}

 	/**
 	 * Logs a warning message with an exception thrown.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param thrown A exception thrown to identify.
 	 */
 	public static void warning(String code, String msg, Throwable thrown){
		log(code, Level.WARNING, msg, thrown);
	}

 	/**
 	 * Logs a warning message including source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 */
 	public static void warning(String code, String sourceClass, String sourceMethod, String msg){
		logp(code, Level.WARNING, sourceClass, sourceMethod, msg);
	}

 	/**
 	 * Logs a warning message including a parameter, source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param param1 A object including a type that a caller let it know.
 	 */
 	public static void warning(String code, String sourceClass, String sourceMethod, String msg, Object param1){
		logp(code, Level.WARNING, sourceClass, sourceMethod, msg, param1);
	}

 	/**
 	 * Logs a warning message including parameters, source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param params There are parameter objects which define type.
 	 */
 	public static void warning(String code, String sourceClass, String sourceMethod, String msg, Object[] params){
		logp(code, Level.WARNING, sourceClass, sourceMethod, msg, params);
	}

 	/**
 	 * Logs a warning message including source class, method and an exception thrown.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param thrown A exception thrown to identify.
 	 */
 	public static void warning(String code, String sourceClass, String sourceMethod, String msg, Throwable thrown){
		logp(code, Level.WARNING, sourceClass, sourceMethod, msg, thrown);
	}



	/**
 	 * Logs a trace message with an exception.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param e A exception which is instance of java.lang.Exception 
 	 */
 	public static void trace(String code, Exception e){
 		log(code, Level.TRACE, e.getMessage(), e);
	}



 	/**
 	 * Logs a trace message with description.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 */
 	public static void trace(String code, String msg){
		log(code, Level.TRACE, msg);
	}

 	/**
 	 * Logs a trace message and inserting parameter.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param param1 A object including a type what a caller let it know.
 	 */
 	public static void trace(String code, String msg, Object param1){
		log(code, Level.TRACE, msg, param1);
	}

 	/**
 	 * Logs a trace message and inserting parameters.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param params There are parameter objects which define type.
 	 */
 	public static void trace(String code, String msg, Object[] params){
		log(code, Level.TRACE, msg, params);
	}

 	/**
 	 * Logs a trace message with an exception thrown.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param thrown A exception thrown to identify.
 	 */
 	public static void trace(String code, String msg, Throwable thrown){
		log(code, Level.TRACE, msg, thrown);
	}

 	/**
 	 * Logs a trace message including source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 */
 	public static void trace(String code, String sourceClass, String sourceMethod, String msg){
		logp(code, Level.TRACE, sourceClass, sourceMethod, msg);
	}

 	/**
 	 * Logs a trace message including a parameter, source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param param1 A object including a type that a caller let it know.
 	 */
 	public static void trace(String code, String sourceClass, String sourceMethod, String msg, Object param1){
		logp(code, Level.TRACE, sourceClass, sourceMethod, msg, param1);
	}

 	/**
 	 * Logs a trace message including parameters, source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param params There are parameter objects which define type.
 	 */
 	public static void trace(String code, String sourceClass, String sourceMethod, String msg, Object[] params){
		logp(code, Level.TRACE, sourceClass, sourceMethod, msg, params);
	}

 	/**
 	 * Logs a trace message including source class, method and an exception thrown.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param thrown A exception thrown to identify.
 	 */
 	public static void trace(String code, String sourceClass, String sourceMethod, String msg, Throwable thrown){
		logp(code, Level.TRACE, sourceClass, sourceMethod, msg, thrown);
	}


	/**
 	 * Logs a info message with an exception.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param e A exception which is instance of java.lang.Exception 
 	 */
 	public static void info(String code, Exception e){
 		log(code, Level.INFO, e.getMessage(), e);
	}




 	/**
 	 * Logs a info message with description.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 */
 	public static void info(String code, String msg){
		log(code, Level.INFO, msg);
	}

 	/** 
 	 * Logs a info message and inserting parameter.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param param1 A object including a type what a caller let it know.
 	 */
 	public static void info(String code, String msg, Object param1){
		log(code, Level.INFO, msg, param1);
	}

 	/** 
 	 * Logs a info message and inserting parameters.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param params A objects including type that a caller let it know.
 	 */
 	public static void info(String code, String msg, Object[] params){
		log(code, Level.INFO, msg, params);
	}

 	/** 
 	 * Logs a info message with named parameters.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param param_names The names of the parameters.
 	 * @param param_values The values of the parameters.
 	 */
 	public static void info(String code, String msg, Object[] param_names, Object[] param_values){
		// Names and values go to the record as two parallel arrays; only the info overloads offer
		// this form.
		log(code, Level.INFO, msg, param_names, param_values);
	}


 	/** 
 	 * Logs a info message with an exception thrown.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param msg A message inluding action or state.
 	 * @param thrown A exception thrown to identify.
 	 */
 	public static void info(String code, String msg, Throwable thrown){
		log(code, Level.INFO, msg, thrown);
	}

 	/** 
 	 * Logs a info message including source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 */
 	public static void info(String code, String sourceClass, String sourceMethod, String msg){
		logp(code, Level.INFO, sourceClass, sourceMethod, msg);
	}

 	/** 
 	 * Logs a info message including a parameter, source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param param1 A object including a type that a caller let it know.
 	 */
 	public static void info(String code, String sourceClass, String sourceMethod, String msg, Object param1){
		logp(code, Level.INFO, sourceClass, sourceMethod, msg, param1);
	}

 	/**
 	 * Logs a info message including parameters, source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param params A objects including type that a caller let it know.
 	 */
 	public static void info(String code, String sourceClass, String sourceMethod, String msg, Object[] params){
		logp(code, Level.INFO, sourceClass, sourceMethod, msg, params);
	}

 	/**
 	 * Logs a info message including named parameters, source class and method.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param param_names The names of the parameters.
 	 * @param param_values The values of the parameters.
 	 */
 	public static void info(String code, String sourceClass, String sourceMethod, String msg, Object[] param_names, Object[] param_values){
		logp(code, Level.INFO, sourceClass, sourceMethod, msg, param_names, param_values);
	}


 	/** 
 	 * Logs a info message including source class, method and an exception thrown.
 	 * @param code The code is primary key which is report level or occurring case to trace.
 	 * @param sourceClass A source which is occurring a report by class.
 	 * @param sourceMethod A source which is occurring a report by method.
 	 * @param msg A message inluding action or state.
 	 * @param thrown A exception thrown to identify.
 	 */
 	public static void info(String code, String sourceClass, String sourceMethod, String msg, Throwable thrown){
		logp(code, Level.INFO, sourceClass, sourceMethod, msg, thrown);
	}

	/**
	 * Base answer; implementations may override it.
	 */
	public boolean isRun() { return false; }
	
 	// overridden by tracker implementations to write records
 	protected void logx(LogRecord record){}
 	
 	/**
 	 * Receives only records whose level equals INFO; all other levels go to logx.
 	 */
 	protected void infox(LogRecord record){}

	/**
	 * Logs a message.
	 * @param record A LogRecord object to be logged to tracker.
	*/
	public static void log(LogRecord record){
		// A null record throws here. Writing needs both a passing filter and a non-null
		// implementation; the alert and error-file steps below depend on neither.
		if(tracker_filter.isLoggable(record.getLevel())
			&& implement_Tracker instanceof Tracker) {
			// This is an equality test, not a threshold: only exactly INFO is routed to infox.
			if(record.getLevel().equals(Level.INFO))
			{
				implement_Tracker.infox(record);				
			}
			else
			{	
				implement_Tracker.logx(record);				
			}
		}
		
		// Alerts use their own filter, so a record can raise an alert without being written, and
		// the reverse.
		if (tracker_alert_filter.isLoggable(record.getLevel())) {
			// Time of day comes from the record's millis in the default time zone.
			Calendar now = Calendar.getInstance();
			now.setTime(new Date(record.getMillis()));

			StringBuffer buf = new StringBuffer(64);

			// The "00" pattern pads to two digits, so 9:05:07 becomes "09:05:07".
			DecimalFormat format = new DecimalFormat("00");
			buf.append( format.format(now.get(Calendar.HOUR_OF_DAY))).append(":");
			buf.append( format.format(now.get(Calendar.MINUTE))).append(":");
			buf.append( format.format(now.get(Calendar.SECOND)));			

			// Alerter and mailer are each optional and independent; either, both or neither may
			// run for one record.
			if (Tracker.getAlerter() != null)
			{
				Alert aAlert = new AlertSupport(XmlTracker.getHostName(), XmlTracker.getProcessName(),
						record.getLevel().toString(), record.getCode(), record.getMessage(), buf.toString());
				Tracker.getAlerter().fireAlert(aAlert);
			}
		
			if (Tracker.getMailer() != null)
			{
				try
				{				
					Mail mail = new Mail();
					mail.setSmtpHost( Tracker.getMailer().getSmtpHost() );
					// The sender address serves as both the sender name and the sender address.
					mail.setSender( Tracker.getMailer().getSenderMailAddress() );
					mail.setSenderMailAddress( Tracker.getMailer().getSenderMailAddress() );
					mail.setReceiverMailAddress( Tracker.getMailer().getReceiverMailAddress() );
					// The record code alone is the subject; the content repeats every alert field
					// on one line.
					mail.setSubject( record.getCode() );
					mail.setContent("Host=" +XmlTracker.getHostName() 
						+ " Process=" +XmlTracker.getProcessName() 
						+ " Level=" +record.getLevel().toString() 
						+ " Code=" +record.getCode()
						+ " Message=" +record.getMessage()
						+ " Time=" +buf.toString() );

					// Only MailServiceException is caught; any other exception from the mailer
					// reaches the caller of log.
					Tracker.getMailer().fireMail( mail );
				}
				catch (MailServiceException mse)
				{
					mse.printStackTrace();
				}
				
			}
			
		} //if

		// Runs for every record at every level, whatever the filters say. Any exception is printed
		// and swallowed, so this step never fails the caller.
		try {

			FileOnErrorWriter.error(record.getCode(), 
					record.getMessage(), 
					record.getSourceClassName(), 
					record.getSourceMethodName());
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * Gets a requested Tracker.
	 * @param name A name of the requested Tracker 
	 */
 	public static Tracker getTracker(String name)
	{ return implement_Tracker; }

	/**
	 * Gets a anonymous tracker.
	 */
 	public static Tracker getAnonymousTracker() { return implement_Tracker; }

	/**
	 * Sets the tracker's filter to a specified filter.
	 * @param newFilter A filter to be set to this tracker.
	 */
	public static void setFilter(Filter newFilter) throws SecurityException
	{ tracker_filter = newFilter; }

	/**
	 * Must not be null: log() consults it for every record.
	 */
	public static void setAlertFilter(Filter newFilter) throws SecurityException
	{
		tracker_alert_filter = newFilter;
	}

	public static Filter getAlertFilter()
	{
		return tracker_alert_filter;
	}

	/**
	 * Sets the tracker's log level to a specified level.
	 * @param newLevel A log level to be set to this tracker.
	 */
	public void setLevel(Level newLevel) throws SecurityException {}

	/**
	 * Gets the tracker's log level.
	 */
	public Level getLevel() { return Level.ALL; }

 	/**
	 * Gets a tracker's filter
	 */
 	public static Filter getFilter()
	{	
		return tracker_filter;
	}
	
	/**
	 * Checks if this tracker will record a message at the given level. 
	 */
	public boolean isLoggable(Level level) { return tracker_filter.isLoggable(level); }

	/**
	 * Checks if this tracker will alert a message at the given level. 
	 */
	public boolean isAlert(Level level)	{ return tracker_alert_filter.isLoggable(level); }

	// high level...
	/**
	 * Generates a log record according to the specified arguments.
	 */
	public static void log(String code, Level level, String msg) {
		// Unlike the other builders, this one sets no thread ID or millis, so the alert time is
		// whatever LogRecord holds by default.
		LogRecord rec = new LogRecord(code, level, msg);
		log (rec);
	}

	/**
	 * Generates a log record according to the specified arguments.
	 */	 
	public static void	log(String code, Level level, String msg, Object param1) {
		// A single parameter, even null, becomes a one-element array, never a null array.
		Object[] params = new Object[1];
		params[0] = param1;

		log (code, level, msg, params);
	}

	/**
	 * Generates a log record according to the specified arguments.
	 */	 
	public static void	log(String code, Level level, String msg, Object[] params) {
		LogRecord rec = new LogRecord(code, level, msg);
		rec.setParameters(params);
		// The thread ID recorded is the thread's name.
		Thread th = Thread.currentThread();
		rec.setThreadID(th.getName());
		rec.setMillis (System.currentTimeMillis());
		log (rec);
	}

	/**
	 * Generates a log record according to the specified arguments.
	 */
	public static void	log(String code, Level level, String msg, Object[] param_names, Object[] param_values) {
		LogRecord rec = new LogRecord(code, level, msg);
		rec.setParameters (param_names, param_values);
		Thread th = Thread.currentThread();
		rec.setThreadID(th.getName());
		rec.setMillis (System.currentTimeMillis());
		log (rec);
	}

	/**
	 * Generates a log record accrding to the specified arguments.
	 */
	public static void	log(String code, Level level, String msg, Throwable thrown) {	
		// The throwable is attached without parameters; the message is not taken from it.
		LogRecord rec = new LogRecord(code, level, msg);
		Thread th = Thread.currentThread();
		rec.setThreadID(th.getName());
		rec.setMillis (System.currentTimeMillis());
		rec.setThrown (thrown);
		log (rec);
	}

	// high level with LogRecord's logp() method...

	/**
	 * Logs with the specified source class name and method name.	 	 
	 * @param code A code to be used for identifying an action 
	 */	 
	public static void logp(String code, Level level, String sourceClass, String sourceMethod, String msg) {
		LogRecord rec = new LogRecord(code, level, msg);
		rec.setSourceClassName (sourceClass);
		rec.setSourceMethodName (sourceMethod);
		Thread th = Thread.currentThread();
		rec.setThreadID(th.getName());
		rec.setMillis (System.currentTimeMillis());
		log(rec);
	}

	/**
	 * Logs with the specified source class name, method name and a parameter.
	 */	 
	public static void	logp(String code, Level level, String sourceClass, String sourceMethod, String msg, Object param1) {
		Object[] params = new Object[1];
		params[0] = param1;

		logp (code, level, sourceClass, sourceMethod, msg, params);
	}

	/**
	 * Logs with the specified source class name, method name and parameters.
	 * @param params An object to be used for identifying a taken action
	 */
	public static void	logp(String code, Level level, String sourceClass, String sourceMethod, String msg, Object[] params) {
		LogRecord rec = new LogRecord(code, level, msg);
		rec.setSourceClassName (sourceClass);
		rec.setSourceMethodName (sourceMethod);
		rec.setParameters(params);
		Thread th = Thread.currentThread();
		rec.setThreadID(th.getName());
		rec.setMillis (System.currentTimeMillis());
		log (rec);
	}

	/**
	 * Logs with the specified source class name, method name and parameters.	 
	 */
	public static void	logp(String code, Level level, String sourceClass, String sourceMethod, String msg, Object[] param_names, Object[] param_values) {
		LogRecord rec = new LogRecord(code, level, msg);
		rec.setSourceClassName (sourceClass);
		rec.setSourceMethodName (sourceMethod);		
		rec.setParameters (param_names, param_values);
		Thread th = Thread.currentThread();
		rec.setThreadID(th.getName());
		rec.setMillis (System.currentTimeMillis());
		log (rec);
	}

	/**
	 * Logs with the specified source class name, method name and a thrown object.
	 */
	public static void	logp(String code, Level level, String sourceClass, String sourceMethod, Throwable thrown) {
		// No message is set; the throwable alone describes the record.
		LogRecord rec = new LogRecord(code, level, /* msg=*/null);
		rec.setSourceClassName (sourceClass);
		rec.setSourceMethodName (sourceMethod);
		rec.setThrown (thrown);
		Thread th = Thread.currentThread();
		rec.setThreadID(th.getName());
		rec.setMillis (System.currentTimeMillis());
		log (rec);
	}

	// convenience API...
	public static void entering(String code, String sourceClass, String sourceMethod) { 
		// Entry and exit traces use the fixed messages "enter" and "exit" at TRACE level.
		logp(code, Level.TRACE, sourceClass, sourceMethod, "enter"); 
	}

	public static void entering(String code, String sourceClass, String sourceMethod, Object param1) {
		logp(code, Level.TRACE, sourceClass, sourceMethod, "enter", param1); 
	}
	
	public static void entering(String code, String sourceClass, String sourceMethod, Object[] params) { 
		logp(code, Level.TRACE, sourceClass, sourceMethod, "enter", params); 
	}

	public static void exiting(String code, String sourceClass, String sourceMethod) { 
		logp(code, Level.TRACE, sourceClass, sourceMethod, "exit"); 
	}

	public static void exiting(String code, String sourceClass, String sourceMethod, Object result) { 
		logp(code, Level.TRACE, sourceClass, sourceMethod, "exit", result); 
	}

	public static void throwing(String code, String sourceClass, String sourceMethod, Throwable thrown) {
		// The throwable's message becomes the record message, so a null throwable throws
		// NullPointerException.
		logp (code, Level.TRACE, sourceClass, sourceMethod, thrown.getMessage(), thrown);
	}

// convenience API...
	public static void severe(String code, String msg) {
		// These levels offer only a plain code-and-message form.
		log (code, Level.SEVERE, msg);
	}

	public static void config(String code, String msg) {
		log (code, Level.CONFIG, msg);
	}

	public static void fine(String code, String msg) {
		log (code, Level.FINE, msg);
	}

	public static void finer(String code, String msg) {
		log (code, Level.FINER, msg);
	}

	public static void finest(String code, String msg) {
		log (code, Level.FINEST, msg);
	}


}
