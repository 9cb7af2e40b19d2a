/*
 * Provides the string-in, string-out arithmetic that generated stylesheets call through java:
 * extensions. Each method parses its text as BigDecimal and formats the result with a pattern that
 * allows up to 32 fractional digits and drops trailing zeros.
 */
package com.quavotia.oneoone.mapperx.function.number;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ExtensionNumber {
	private Logger logger = LogManager.getLogger(ExtensionNumber.class);

	public String toNumber(String value) {
		if (value == null)
			return null;
		value = value.trim();
		if (value.length() == 0)
			return "";

		// Commas are stripped as grouping marks before parsing, so " 1,234.50 " is trimmed, parsed
		// to 1234.50 and formatted as "1234.5". Text that is not a number makes BigDecimal throw
		// NumberFormatException.
		BigDecimal bd = new BigDecimal(value.replaceAll(",", ""));
		DecimalFormat df = new DecimalFormat("#.################################");
		return df.format(bd);
	}

	public String multiply(String n1, String n2) {
		BigDecimal bd1 = new BigDecimal(n1);
		BigDecimal bd2 = new BigDecimal(n2);
		BigDecimal bd3 = bd1.multiply(bd2);
		DecimalFormat df = new DecimalFormat("#.################################");
		return df.format(bd3);
	}

	public String divide(String n1, String n2) {
		BigDecimal bd1 = new BigDecimal(n1);
		BigDecimal bd2 = new BigDecimal(n2);
		// Scale 32 with HALF_UP bounds the quotient, so 1/3 does not throw over its endless
		// expansion. A zero divisor still throws ArithmeticException.
		BigDecimal bd3 = bd1.divide(bd2, 32, BigDecimal.ROUND_HALF_UP);
		DecimalFormat df = new DecimalFormat("#.################################");
		return df.format(bd3);
	}

	public String add(String n1, String n2) {
		BigDecimal bd1 = new BigDecimal(n1);
		BigDecimal bd2 = new BigDecimal(n2);
		BigDecimal bd3 = bd1.add(bd2);
		DecimalFormat df = new DecimalFormat("#.################################");
		return df.format(bd3);
	}

	public String subtract(String n1, String n2) {
		BigDecimal bd1 = new BigDecimal(n1);
		BigDecimal bd2 = new BigDecimal(n2);
		BigDecimal bd3 = bd1.subtract(bd2);
		DecimalFormat df = new DecimalFormat("#.################################");
		return df.format(bd3);
	}
}
