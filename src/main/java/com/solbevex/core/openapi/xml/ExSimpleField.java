/*
 * Extends the SimpleField stub so string values can be gathered one at a time and a date can be
 * given as text. The buffered strings reach the stub only when done() copies them into an array.
 */
package com.solbevex.core.openapi.xml;

import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.crt.openapi.StringToCalendarConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExSimpleField extends SimpleField {

	public void setlocalStringValue(String value) {
		if (stringValueList == null) {
			stringValueList = new ArrayList(1);

		}
		stringValueList.add(value);
	}

	/**
	 * The text is converted at once and replaces any earlier date; dates are not collected.
	 */
	public void setLocalDateValue(String value) {
		Calendar cal = StringToCalendarConverter.makeValue(value);

		super.setDateValue(cal);
	}

	/**
	 * Must run after the last string is added; with no strings added, the stub's string value is
	 * left untouched.
	 */
	public void done() {

		if (stringValueList != null) {
			super.setStringValue((String[]) stringValueList.toArray(new String[stringValueList.size()]));

		}
	}

	private List stringValueList;
}
