/*
 * Computes a sum, minimum, maximum, average or population standard deviation over a Vector of
 * numbers. calculate chooses the operation by a case-insensitive name and returns 0 for any other
 * name.
 */
package com.quavotia.oneoone.workflow.script;

import java.util.Vector;

public class MathUtils {

	public static double calculate(String math, Vector args) {
		if (math.equalsIgnoreCase("sum")) {
			return sum(args);
		} else if (math.equalsIgnoreCase("min")) {
			return min(args);
		} else if (math.equalsIgnoreCase("max")) {
			return max(args);
		} else if (math.equalsIgnoreCase("average")) {
			return average(args);
		} else if (math.equalsIgnoreCase("deviation")) {
			return deviation(args);
		}
		return 0;
	}
	
	/**
	 * Each entry is cast to Double, so entries must be Doubles. An empty vector gives 0.
	 */
	public static double sum(Vector args) {
		double result = 0.0;
		for (int i = 0 ; i < args.size(); i ++) {
			result += ((Double)args.get(i)).doubleValue();
		}
		return result;
	}
	
	/**
	 * An empty vector divides 0.0 by 0 and returns NaN.
	 */
	public static double average(Vector args) {
		double result = 0.0;
		int size = args.size();
		for (int i = 0 ; i < size; i ++) {
			result +=  ((Double)args.get(i)).doubleValue();
		}
		return result / size;
	}
	
	/**
	 * The first entry seeds the result, so all-negative lists work. An empty vector returns 0.0.
	 */
	public static double min(Vector args) {
		double result = 0.0;
		for (int i = 0 ; i < args.size(); i ++) {
			if (i == 0 ) {
				result =  ((Double)args.get(i)).doubleValue();
			} else {
				result = Math.min(result, ((Double)args.get(i)).doubleValue());
			}
		}
		return result;
	}
	
	/**
	 * Seeded the same way as min, so an empty vector returns 0.0.
	 */
	public static double max(Vector args) {
		double result = 0.0;
		for (int i = 0 ; i < args.size(); i ++) {
			if (i == 0 ) {
				result =  ((Double)args.get(i)).doubleValue();
			} else {
				result = Math.max(result, ((Double)args.get(i)).doubleValue());
			}
		}
		return result;
	}
	
	/**
	 * Divides by n, not n-1: for 2,4,4,4,5,5,7,9 the mean is 5, the squared deviations sum to 32,
	 * 32/8 is 4, and the result is 2. It empties args before returning, so the caller's queued
	 * numbers are gone afterwards.
	 */
	public static double deviation(Vector args) {
		if(args == null ) return 0;
		int argSize = args.size();
		if(argSize == 0 ) return 0;
		double std = 0;
		double arg = 0;
		
		for(int i=0;i<argSize; i++){
			arg = Double.parseDouble(args.get(i).toString());			
			std +=  arg;
		}
		std = std/argSize;
		double total = 0,temp = 0;
		for(int i=0;i<argSize; i++){
			arg = Double.parseDouble(args.get(i).toString());
			temp = (arg - std) * (arg-std) ;
			total +=  temp;
		}
		std = total/argSize;
		std = Math.sqrt(std);
		args.clear();
		return  std;
	}
}
