/*
 * Extends the TableColumn stub to gather string and date cell values one by one, with dates given
 * as text and converted as they arrive. done() copies each buffer that was started into the stub's
 * matching array.
 */
package com.solbevex.core.openapi.xml;

import com.solbevex.core.soap.stubs.dm.TableColumn;
import com.solbevex.crt.openapi.StringToCalendarConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExTableColumn extends TableColumn {
	public void setLocalStringValue(String value) {
		if (stringValueList == null) {
			stringValueList = new ArrayList(5);
		}

		stringValueList.add(value);
	}

	public void setLocalDateValue(String value) {

		if (dateValueList == null) {
			dateValueList = new ArrayList(5);
		}

		Calendar cal = StringToCalendarConverter.makeValue(value);

		dateValueList.add(cal);

	}

	/**
	 * Must run after the last value is added; ExTableField.addColumn calls it. A buffer that was
	 * never started leaves the stub's array as it was.
	 */
	public void done() {
		if (stringValueList != null) {
			super.setStringValue((String[]) stringValueList.toArray(new String[stringValueList.size()]));
		}
		if (dateValueList != null) {
			super.setDateValue((Calendar[]) dateValueList.toArray(new Calendar[dateValueList.size()]));
		}
	}

	public List getDateValueList() {
		return dateValueList;
	}

	/**
	 * Replacing a list here changes what done() copies.
	 */
	public void setDateValueList(List dateValueList) {
		this.dateValueList = dateValueList;
	}

	public List getStringValueList() {
		return stringValueList;
	}

	public void setStringValueList(List stringValueList) {
		this.stringValueList = stringValueList;
	}

	private List stringValueList;
	private List dateValueList;
	
}
