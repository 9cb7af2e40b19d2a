package com.quavotia.oneoone.repository.migrator;

import java.io.PrintStream;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * SAX error handler of the migrators: warnings are printed and parsing goes on; errors and fatal
 * errors are printed and stop the migration with the parse exception.
 */
public class MigratorErrorHandler implements ErrorHandler {
	private PrintStream out;

	public MigratorErrorHandler(PrintStream out) {
		this.out = out;
	}

	private String getParseExceptionInfo(SAXParseException spe) {
		String systemId = spe.getSystemId();
		if (systemId == null) {
			systemId = "null";
		}
		return "URI=" + systemId + " Line=" + spe.getLineNumber() + ": " + spe.getMessage();
	}

	public void warning(SAXParseException spe) throws SAXException {
		out.println("Warning: " + getParseExceptionInfo(spe));
	}

	public void error(SAXParseException spe) throws SAXException {
		String message = "Error: " + getParseExceptionInfo(spe);
		out.println(message);
		throw new SAXException(message, spe);
	}

	public void fatalError(SAXParseException spe) throws SAXException {
		String message = "Fatal Error: " + getParseExceptionInfo(spe);
		out.println(message);
		throw new SAXException(message, spe);
	}
}
