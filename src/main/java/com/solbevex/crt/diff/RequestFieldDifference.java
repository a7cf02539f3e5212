/*
 * Holds one value that differs between a submitted and a stored request, either a plain field or a
 * single table cell, and turns it into HTML-escaped display text. Instances sort by display
 * prompt, which for table cells adds column and row labels after the field prompt.
 */
package com.solbevex.crt.diff;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebUtils;

public class RequestFieldDifference implements Comparable {
	String fieldPrompt;
	CodeString intendedValue;
	CodeString currentValue;
	boolean isCurrentValueHidden;
	boolean isTableValue;
	String tableColumnPrompt;
	Integer seq;
	/**
	 * Plain field form: with no column prompt and row 0, the display prompt is just the field
	 * prompt.
	 */
	public RequestFieldDifference(String _fieldPrompt, CodeString _intendedValue, CodeString _currentValue,
								  boolean _isCurrentValueHidden) {
		fieldPrompt = _fieldPrompt;
		intendedValue = _intendedValue;
		currentValue = _currentValue;
		isCurrentValueHidden = _isCurrentValueHidden;
		isTableValue = false;
		tableColumnPrompt = "";
		seq = new Integer(0);
	}
	/**
	 * Table cell form: the column prompt and row number are added to the display prompt.
	 */
	public RequestFieldDifference(String _fieldPrompt, CodeString _intendedValue, CodeString _currentValue,
								  boolean _isCurrentValueHidden, String _tableColumnPrompt, Integer _seq) {
		fieldPrompt = _fieldPrompt;
		intendedValue = _intendedValue;
		currentValue = _currentValue;
		isCurrentValueHidden = _isCurrentValueHidden;
		isTableValue = true;
		tableColumnPrompt = _tableColumnPrompt;
		seq = _seq;
	}
	public String getFieldPrompt() {
		return fieldPrompt;
	}
	public CodeString getIntendedValue() {
		return intendedValue;
	}
	public CodeString getCurrentValue() {
		return currentValue;
	}
	/**
	 * Compares the escaped display prompts as strings, so cells of one table group by column
	 * prompt and then by row text, where row 10 sorts before row 2. Any other type gets
	 * IllegalArgumentException.
	 */
	public int compareTo(Object otherObj) {
		if (!(otherObj instanceof RequestFieldDifference)) {
			throw new IllegalArgumentException("RequestFieldDifference must be compared to another instance of the same class.");
		}
		String otherFieldPrompt = ((RequestFieldDifference)otherObj).getDisplayPrompt();
		return getDisplayPrompt().compareTo(otherFieldPrompt);
	}
	/**
	 * For example, field Tasks, column Owner, row 3 gives Tasks, the column label, Owner, a comma,
	 * the row label and 3, joined by spaces, before escaping.
	 */
	public String getDisplayPrompt() {
		StringBuffer outputString = new StringBuffer(getFieldPrompt());
		if (isTableValue) {
			outputString.append(" ");
            outputString.append(ResourceUtil.getValue("KNTA_Resources","COLUMN_PROMPT.TXT"));
			outputString.append(" ");
			outputString.append(tableColumnPrompt);
			outputString.append(", ");
            outputString.append(ResourceUtil.getValue("KNTA_Resources","ROW_PROMPT.TXT"));
			outputString.append(" ");
			outputString.append(seq);
		}
		return WebUtils.escapeAndFormatForHTML(outputString.toString());
	}

	/**
	 * A null value, or one that is empty after comma-space formatting and escaping, shows the
	 * BLANK resource text.
	 */
	public String getDisplayIntendedValue() {
		if (getIntendedValue() == null) {
			return ResourceUtil.getValue("KNTA_Resources","BLANK.TXT");
		}
		String displayValue = MultiUtils.parseToCommaSpaceSep(getIntendedValue().getMeaning());
		displayValue = WebUtils.escapeAndFormatForHTML(displayValue);
		if (displayValue == null || "".equals(displayValue)) {
			displayValue = ResourceUtil.getValue("KNTA_Resources","BLANK.TXT");
        }
		return displayValue;
	}
	/**
	 * Same rules as getDisplayIntendedValue, applied to the stored value.
	 */
	public String getDisplayCurrentValue() {
		if (getCurrentValue() == null) {
			return ResourceUtil.getValue("KNTA_Resources","BLANK.TXT");
		}
		String displayValue = MultiUtils.parseToCommaSpaceSep(getCurrentValue().getMeaning());
		displayValue = WebUtils.escapeAndFormatForHTML(displayValue);
		if (displayValue == null || "".equals(displayValue)) {
			displayValue = ResourceUtil.getValue("KNTA_Resources","BLANK.TXT");
		}
		return displayValue;
	}
	public boolean isCurrentValueHidden() {
		return isCurrentValueHidden;
	}
}
