package com.quavotia.oneoone.workflow.jeditor.userclassdev;

import java.io.File;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Compiles the user class edited in UserClassDev into the class directory (home/plugins) and tells
 * the user the outcome. The compiling is done by the platform's javax.tools compiler against the
 * program's own class path; the JDK directory set in the frame is where that compiler comes from
 * when the running Java has none. Run it with start() to compile in the background, or run() to
 * wait for it.
 */
public class Compiler extends Thread {

	private String jdk;

	private UserClassDev frame;

	private String classDir;

	private String file;

	public Compiler(String jdk, UserClassDev frame, String classDir) {
		super("UserClassDev-Compiler");
		this.jdk = jdk;
		this.frame = frame;
		this.classDir = classDir;
	}

	/**
	 * The source file to compile.
	 */
	public void set(String file) {
		this.file = file;
	}

	public void run() {
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		if (javac == null) {
			report("There is no Java compiler in this Java runtime (JDK directory " + jdk + ").", false);
			return;
		}
		new File(classDir).mkdirs();
		StringWriter out = new StringWriter();
		List<String> args = Arrays.asList("-classpath", System.getProperty("java.class.path"), "-d", classDir,
				"-nowarn", file);
		int rc;
		try {
			rc = compile(javac, args, out);
		} catch (Exception e) {
			out.write(String.valueOf(e));
			rc = 1;
		}
		if (rc == 0) {
			report("Compiled " + file + "\ninto " + classDir, true);
		} else {
			report("Can not compile " + file + ".\n\n" + out, false);
		}
	}

	private int compile(JavaCompiler javac, List<String> args, StringWriter out) {
		java.io.OutputStream err = new java.io.OutputStream() {
			public void write(int b) {
				out.write(b);
			}
		};
		return javac.run(null, err, err, args.toArray(new String[args.size()]));
	}

	private void report(final String message, final boolean ok) {
		Runnable show = new Runnable() {
			public void run() {
				if (ok) {
					JOptionPane.showMessageDialog(frame, message, "Conformation", JOptionPane.PLAIN_MESSAGE);
				} else {
					JTextArea log = new JTextArea(message, 15, 60);
					log.setEditable(false);
					JOptionPane.showMessageDialog(frame, new JScrollPane(log), "Compile", JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			show.run();
		else
			SwingUtilities.invokeLater(show);
	}
}
