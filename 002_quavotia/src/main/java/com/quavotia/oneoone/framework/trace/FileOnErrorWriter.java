package com.quavotia.oneoone.framework.trace;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 에러가 발생한 상황을 독립적인 파일로 저장하기 위한 Class
 * <p>
 * <blockquote>
 * 
 * <p>
 * <b>설정방법 :</b>
 * 
 * <blockquote>
 * <p>
 * 1. logging.prefix - default prefix of filename<br>
 * (System에 대한 SPACE 이름 + 작성자 등)
 * </p>
 * <p>
 * 2. logging.path - default path of file
 * </p>
 * <p>
 * exe) d:/logs/
 * </p>
 * 
 * </blockquote>
 * 
 * </blockquote>
 */
public class FileOnErrorWriter
{

	/**
	 * All state is static, so each new instance overwrites prefix and path for the whole class.
	 */
	private static String prefix;
	private static String path;
	/**
	 * Writing stays off until setFileOnError(true) is called; the constructor does not enable it.
	 */
	private static boolean fileOnError;

	private static SimpleDateFormat format =
			new SimpleDateFormat("[yyyy'-'MM'-'dd HH:mm:ss]");

	private static Logger logger = org.apache.log4j.LogManager.getLogger(FileOnErrorWriter.class);

	public FileOnErrorWriter(String prefix, String path)
	{
		FileOnErrorWriter.prefix = prefix;
		FileOnErrorWriter.path = path;

		initialize();
	}

	/**
	 * Check the folder existing and initialize.
	 * 
	 */
	private void initialize()
	{
		File f = null;

		try
		{
			// mkdir creates only the last directory, so the parent of path must already exist.
			f = new File(path);
			if (!f.exists())
			{
				f.mkdir();
			}

		}
		catch (Exception e)
		{
			logger.error("", e);
		}
		finally
		{
			f = null;
		}

	}

	public static void warning(String code, String msg)
	{
		warning(code, msg, null, null);
	}

	/**
	 * e.getMessage() may be null, and is then written as the text "null".
	 */
	public static void warning(String code, Exception e)
	{
		warning(code, e.getMessage(), null, null);
	}

	public static void warning(String code, Exception e, String sourceClass, String sourceMethod)
	{
		warning(code, e.getMessage(), sourceClass, sourceMethod);
	}

	public static void warning(String code, String msg, String sourceClass, String sourceMethod)
	{
		write("WARNI", code, msg, sourceClass, sourceMethod);
	}

	public static void error(String code, String msg)
	{
		error(code, msg, null, null);
	}

	public static void error(String code, Exception e)
	{
		error(code, e.getMessage(), null, null);
	}

	public static void error(String code, Exception e, String sourceClass, String sourceMethod)
	{
		error(code, e.getMessage(), sourceClass, sourceMethod);
	}

	public static void error(String code, String msg, String sourceClass, String sourceMethod)
	{
		write("ERROR", code, msg, sourceClass, sourceMethod);
	}

	/**
	 * 에러 발생한 상황을 독립적인 파일로 저장한다.
	 * <p>
	 * <blockquote>
	 * <p>
	 * file name은 필드의 {@link #prefix}에 따라 결정된다.
	 * </p>
	 * </blockquote>
	 * </p>
	 * 
	 * @param level
	 * @param code
	 * @param msg
	 * @see {@link #prefix}
	 * @see {@link #path}
	 */
	public static void write(String level,
			String code, String msg,
			String sourceClass, String sourceMethod)
	{

		// Both checks make write a silent no-op: when writing is disabled, or when prefix or path
		// is unset.
		if (fileOnError == false)
			return;

		File f = null;
		FileWriter fw = null;

		if (prefix == null || path == null)
			return;

		try
		{
			// createTempFile makes a new uniquely named file on each call, so every message gets
			// its own file. prefix must have at least three characters, or createTempFile throws
			// IllegalArgumentException, which is not caught here.
			f = File.createTempFile(prefix, ".log", new File(path));
			fw = new FileWriter(f);

			StringBuffer strbuf = new StringBuffer();

			strbuf.append(level);
			strbuf.append(" ");
			synchronized (format)
			{
				strbuf.append(format.format(new Date()));
			}
			strbuf.append(" ");
			strbuf.append(code);
			strbuf.append(" ");
			strbuf.append(msg);
			strbuf.append(" - ");
			// Without a source class the line ends with " - ", and sourceMethod is ignored.
			if (sourceClass != null && !sourceClass.equals(""))
			{
				strbuf.append(sourceClass);
				strbuf.append(".");
				strbuf.append(sourceMethod);
			}

			// The text is written without a trailing line separator.
			fw.write(strbuf.toString());
			strbuf = null;

		}
		catch (IOException e)
		{
			logger.error("", e);
		}
		finally
		{
			// The writer is closed even when writing failed; an error on close is only logged.
			try
			{
				if (fw != null)
					fw.close();
			}
			catch (IOException e1)
			{
				logger.error("", e1);
			}
			fw = null;
			f = null;
		}

	}

	/**
	 * test driver
	 * <p>
	 * 
	 * <p><b>실행 옵션 :</b>
	 * <blockquote>
	 * Pre-condition Method
	 * <pre>
	 * {@link #initialize}
	 * </pre>
	 * Output path
	 *  <pre>
	 *  {@link #path}
	 *  </pre>
	 *  Filename 
	 *  <pre>
	 *  {@link #prefix}
	 *  </pre>
	 * </blockquote>
	 * </p>
	 */
	public static void main(String[] args)
	{

		new FileOnErrorWriter("tester", "D:/temp/file_on_error");

		FileOnErrorWriter.setFileOnError(true);
		FileOnErrorWriter.error(
				"IOIS201E",
				"License file not found in liense directory.");

		FileOnErrorWriter.error(
				"IOIS201E",
				"License file not found in liense directory.",
				"AAAAAACLASS",
				"BBBBBMethod");
	}

	/**
	 * Returns <tt>true</tt> : 에러 발생한 상황을 독립적인 파일로 저장하기 위해 목적으로 지정 (default -
	 * <code>false</code>)
	 */
	public static boolean isFileOnError()
	{
		return fileOnError;
	}

	/**
	 * Modify <b><tt>fileOnError</tt></b> value.
	 * 
	 * @param b
	 */
	public static void setFileOnError(boolean b)
	{
		fileOnError = b;
	}

	/**
	 * Returns <b>path of file</b>
	 */
	public static String getPath()
	{
		return path;
	}

	/**
	 * Returns <b>prefix of file</b>
	 */
	public static String getPrefix()
	{
		return prefix;
	}

	/**
	 * Modify <b><tt>path</tt></b> value.
	 * 
	 * @param string
	 */
	public static void setPath(String string)
	{
		path = string;
	}

	/**
	 * Modify <b><tt>prefix</tt></b> value.
	 * 
	 * @param string
	 */
	public static void setPrefix(String string)
	{
		prefix = string;
	}

}
