/*
 * Supplies the numeric routines that the generated XSLT calls through the $extensionMath instance,
 * taking and returning values as strings. maximum, minimum, average, deviation and sigma read the
 * values collected by earlier addParameters calls. Each returns "0" when nothing was collected and
 * clears the collection once it finishes. increase keeps per-name counters in recMap across calls
 * on the same instance.
 */
package com.quavotia.oneoone.mapperx.function.math;

import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ExtensionMath {
	private Logger logger = LogManager.getLogger(ExtensionMath.class);

	/**
	 * Values appended by addParameters in call order. The vector is created lazily and emptied by
	 * each aggregate method that completes.
	 */
	private Vector paramContainer;
	/**
	 * Maps a parent name to its current count as a string. It is null until increase first stores
	 * a count, and it is reset to null once its last entry is removed.
	 */
	private HashMap recMap = null;

	public void addParameters(String param) {
		if (paramContainer == null) {
			paramContainer = new Vector();
		}
		paramContainer.add(paramContainer.size(), param);
	}

	public String modulo(String f_value, String s_value) throws Exception {
		double first = 0;
		double second = 0;
		first = new Double(f_value.trim()).doubleValue();
		second = new Double(s_value.trim()).doubleValue();
		// A zero divisor gives "NaN". Otherwise "7"
		// and "3" give "1.0".
		if (second != 0) {
			double result = first % second;
			return "" + result;
		} else {
			logger.warn("Can't Calculate Modulo!");
			return "NaN";
		}

	}

	public String squareRoot(String num) throws Exception {
		double d_num = 0;
		d_num = new Double(num.trim()).doubleValue();
		// A negative input yields "NaN" from Math.sqrt rather than an exception.
		return "" + Math.sqrt(d_num);
	}

	public String maximum() throws Exception {
		if ((paramContainer == null) || (paramContainer.size() == 0)) {
			return "0";
		}
		// The maximum is seeded with the first value rather than 0, so all-negative inputs work. A
		// value that fails to parse throws before clear is reached, leaving the collected values
		// in place.
		double max = 0;
		max = new Double(paramContainer.get(0).toString().trim()).doubleValue();

		for (int i = 1; i < paramContainer.size(); i++) {
			double arg = 0;
			arg = new Double(paramContainer.get(i).toString().trim()).doubleValue();

			max = Math.max(max, arg);
		}

		paramContainer.clear();
		return "" + max;

	}

	public String minimum() throws Exception {
		if ((paramContainer == null) || (paramContainer.size() == 0)) {
			return "0";
		}
		double min = 0;
		min = new Double(paramContainer.get(0).toString().trim()).doubleValue();

		for (int i = 1; i < paramContainer.size(); i++) {
			double arg = 0;
			arg = new Double(paramContainer.get(i).toString().trim()).doubleValue();

			min = Math.min(min, arg);
		}

		paramContainer.clear();
		return "" + min;

	}

	public String absoluteValue(String num) throws Exception {
		double doubleValue = 0;
		doubleValue = new Double(num).doubleValue();
		return "" + Math.abs(doubleValue);
	}

	public String average() throws Exception {
		if ((paramContainer == null) || (paramContainer.size() == 0)) {
			return "0";
		}
		double avg = 0;
		double arg = 0;

		for (int i = 0; i < paramContainer.size(); i++) {
			arg = Double.parseDouble(paramContainer.get(i).toString());

			avg += arg;
		}

		// Divides by the number of collected values: "1" and "2" give 3 / 2 = "1.5".
		avg /= paramContainer.size();

		paramContainer.clear();
		return "" + avg;
	}

	public String power(String below, String jisu) throws Exception {
		double d_below = 0;
		d_below = new Double(below).doubleValue();
		double d_jisu = 0;
		d_jisu = new Double(jisu).doubleValue();
		return "" + Math.pow(d_below, d_jisu);
	}

	/**
	 * Counts calls per parentName up to recCount, then starts over. With recCount "3", successive
	 * calls return "1", "2" and "3"; the third call removes the entry, and a fourth returns "1"
	 * again. With recCount "1" nothing is stored, and every call returns "1".
	 */
	public String increase(String parentName, String recCount) throws Exception {
		int recordCount = new Integer(recCount).intValue();

		if (recMap == null) {
			recMap = new HashMap();
		}

		if (!recMap.containsKey(parentName)) {
			if (recordCount > 1) {
				recMap.put(parentName, "1");
			}
			return "1";
		}

		String retValue = recMap.get(parentName).toString();
		int currentCnt = new Integer(retValue).intValue();

		currentCnt++;
		if (recordCount > currentCnt) {
			recMap.put(parentName, (currentCnt) + "");
		} else if (recordCount == currentCnt) {
			recMap.remove(parentName);
			if (recMap.size() == 0) {
				recMap = null;
			}
		}
		return currentCnt + "";

	}

	public String deviation() throws Exception {
		if ((paramContainer == null) || (paramContainer.size() == 0)) {
			return "0";
		}
		double std, arg = 0;

		std = 0;

		for (int i = 0; i < paramContainer.size(); i++) {
			arg = Double.parseDouble(paramContainer.get(i).toString());

			std += arg;
		}
		// average
		std /= paramContainer.size();

		double total = 0;
		for (int i = 0; i < paramContainer.size(); i++) {
			arg = Double.parseDouble(paramContainer.get(i).toString());
			double temp = (arg - std) * (arg - std);
			total += temp;
		}
		// Divides by n rather than n - 1: "1" and "3" have a mean of 2, squared differences of 1 +
		// 1 = 2, and give sqrt(2 / 2) = "1.0".
		std = total / (paramContainer.size());
		std = Math.sqrt(std);

		paramContainer.clear();
		return "" + std;
	}

	public String sigma() throws Exception {
		if ((paramContainer == null) || (paramContainer.size() == 0)) {
			return "0";
		}
		double sum = 0;
		double arg = 0;

		for (int i = 0; i < paramContainer.size(); i++) {
			arg = Double.parseDouble(paramContainer.get(i).toString());

			sum += arg;
		}

		paramContainer.clear();
		return "" + sum;

	}

}
