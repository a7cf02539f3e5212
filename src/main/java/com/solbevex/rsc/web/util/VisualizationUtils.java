package com.solbevex.rsc.web.util;

public class VisualizationUtils {
	
	/**
	 * Returned for null or empty input so that output always has a decimal point.
	 */
	protected static final String ZERO_STRING = "0.0";
	
	/** Turn an object into a number */
	public static double getDouble(Object numObject) {
		// Null and the empty string count as 0; any other non-numeric text makes parseDouble throw
		// NumberFormatException.
		if (numObject==null || "".equals(numObject)) {
			return 0;
		}
		if (numObject instanceof Integer) {
			return ((Integer)numObject).intValue();
		} else if (numObject instanceof Double){
			return ((Double)numObject).doubleValue();
		} else {
			return Double.parseDouble(numObject.toString());
		}
	}
	
	
	/** Reformat strings that can contain doubles or integers as rounded doubles */
	public static String getRoundedDoubleString(Object numObject) {
		if (numObject instanceof Integer) {
			// Integers skip rounding and just gain ".0", e.g. 7 becomes "7.0".
			return "" + ((Integer)numObject).intValue() + ".0";
		}
		else if (numObject==null || "".equals(numObject)) {
			return ZERO_STRING;
		}

		// Anything not Integer, null or empty must be a String here, otherwise the cast throws
		// ClassCastException.
		double num = Double.parseDouble((String)numObject);
		
		return getRoundedDoubleString(num);
	}
	
	public static String getRoundedDoubleString(double num) {
		return new Double(getRoundedDouble(num)).toString();
	}


	public static double getRoundedDouble(double num) {
		// Casting truncates toward zero, so the remainder below keeps the sign of num.
		int numInt = (int)num;
		// decide how to round the double:
		// the ceil / floor test holds only for values in (-1, 0]
		if (Math.ceil(num)==Math.floor(-num)) {
			// round to 1 decimal place

			// now get the first decimal place
			numInt = (int)(num*10);
			double numDec = num*10 - numInt;
			if (numDec >= .5) { 
				numInt++;
			}
			// and shift back the decimal place again.
			num = (double)numInt/10;
		} else {
			// round to 2 decimal places

			// now get the second decimal place -- shift two spaces left.
			numInt = (int)(num*100);
			double numDec = num*100 - numInt;
			// an absolute remainder of at least .5 rounds away from zero
			if (Math.abs(numDec) >= .5) {
				if (num<0) {
					numInt--;
				}
				else {
					numInt++;
				}
			}
			// and shift back the decimal place again.
			num = (double)numInt/100;
		}
		return num;
	}
	
}
