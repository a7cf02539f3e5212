package com.solbevex.core.component.validator;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.Validatable;

import java.math.BigDecimal;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Validator for numeric text fields: checks the min/max range, parentheses
 * and minus placement, and filters the characters typed into the field.
 */

public class NumericJavaValidator extends TextFieldJavaValidator {

	/**
	 * Client-side validator for data mask 3; shared character and range rules used by the
	 * percentage subclass too.
	 */
	public static final char MINUS_CHAR = '-';
	
	//Protected so callers can't instantiate it directly
	protected NumericJavaValidator() {
	}

	
	public boolean isSupportedDataMask(int dataMask) {
		return dataMask == 3;
	}

	/**
	 * Checks certain preconditions to ensure that the validator can be used
	 * 
	 * @return true if valid, otherwise false (and an error message will be
	 *                 shown)
	 */
	protected boolean checkValidation(Validatable comp) {

		// Rejects a configuration where min exceeds max, or where displayZero is set but zero lies
		// outside the range.
		CLTextField textField = getTextField(comp);

		// Some checking on the minValue and maxValue
		if (textField.getMinValue() != null && textField.getMaxValue() != null) {

			if (textField.getMinValue().doubleValue() > textField.getMaxValue().doubleValue()) {
				displayErrorMessage(textField, "KNTA_Messages", "VALIDATION_CONFIG_MIN_MAX_ERROR", new String[] {
						NumberFormatter.formatNumber(textField.getMinValue().doubleValue()), NumberFormatter.formatNumber(textField.getMaxValue().doubleValue())}, comp
						.getLabelText());

				return false;
			}
		}

		// Check minValue and maxValue are consistent with displayZero
		if (textField.getDisplayZero() && ((textField.getMinValue() != null && textField.getMinValue().doubleValue() > 0) || (textField.getMaxValue() != null && textField.getMaxValue()
				.doubleValue() < 0))) {
			// This message formats the min value, or the max value when no min is set.
			Double conflictValue = textField.getMinValue() != null ? textField.getMinValue() : textField.getMaxValue();
			displayErrorMessage(textField, "KNTA_Messages", "DISPLAY_ZERO_MIN_VALUE_CONFLICT", new String[] {NumberFormatter.formatNumber(conflictValue.doubleValue())}, comp
					.getLabelText());
			return false;

		}

		// everything is good

		return true;

	}


	/**
	 * Check the input, and convert the data to proper format
	 * 
	 * @return the raw value without any format.
	 */
	public String checkInputFormat(Validatable comp) {
		CLTextField textField = getTextField(comp);
		// Empty input becomes "" unless displayZero is set, in which case it is treated as "0" and
		// range-checked.
		final String rawData = super.checkInputFormat(comp);

		String data = rawData;

		if (data == null || data.trim().equals("")) {
			if (!textField.getDisplayZero()) {
				return "";
			} else {
				data = "0";
			}
		}

		boolean isNegative = false;

		// Parenthesised input means negative: "(12.5)" becomes "-12.5". A lone opening or closing
		// parenthesis is rejected.
		if (data.startsWith("(")) {
			data = data.substring(1, data.length());

			if (!data.endsWith(")")) {
				displayErrorMessage(textField, "KNTA_Messages", "VALIDATION_PARENTHESIS_NOT_MATCH", new String[] {comp.getLabelText()}, null);
				return null;
			} else {
				data = data.substring(0, data.length() - 1);
				isNegative = true;
			}

		} else if (data.endsWith(")")) {
			displayErrorMessage(textField, "KNTA_Messages", "VALIDATION_PARENTHESIS_NOT_MATCH", new String[] {comp.getLabelText()}, null);
			return null;
		}

		// A minus is allowed only at index 0; "(-5)" passes this check and becomes "--5", which
		// parse then has to handle.
		int index = data.indexOf("-");
		if (index != -1) {

			if (index != 0) {

				// once there is a minus sign in the text, that should only in first position
				displayErrorMessage(textField, "KNTA_Messages", "VALIDATION_MISPLACE_MINUS", new String[] {comp.getLabelText()}, null);
				return null;

			}

		}

		if (isNegative) {
			data = MINUS_CHAR + data;
		}

		try {
			String validItem = parse(data);

			// BigDecimal throws NumberFormatException on text it cannot read; that is reported by
			// the second catch.
			BigDecimal num = new BigDecimal(validItem);
			Double value = null;

			if (num == null) {
				return validItem;
			}

			// Check the data should be within the range of the min max value
			if ((value = textField.getMinValue()) != null) {
				if (value.doubleValue() > num.doubleValue()) {
					displayErrorMessage(textField, "KNTA_Messages", "MIN_VALUE_BOUND_EXCEED", new String[] {NumberFormatter.formatNumber(value.doubleValue()), comp.getLabelText()}, null);
					return null;
				}

			}
			if ((value = textField.getMaxValue()) != null) {
				if (value.doubleValue() < num.doubleValue()) {
					displayErrorMessage(textField, "KNTA_Messages", "MAX_VALUE_BOUND_EXCEED", new String[] {NumberFormatter.formatNumber(value.doubleValue()), comp.getLabelText()}, null);
					return null;
				}

			}

			return validItem;
		} catch (ParseException e) {
			displayErrorMessage(textField, "KNTA_Messages", "UNABLE_PARSE_INPUT_NUM", null, e.getLocalizedMessage());
			return null;

		} catch (NumberFormatException nfe) {
			displayErrorMessage(textField, "KNTA_Messages", "ERROR_NUMBER_FORMAT", null, nfe.getLocalizedMessage());
			return null;
		}

	}

	
	protected boolean validateAndFormatInput(Validatable comp, String rawData) {
		CLTextField textField = getTextField(comp);
		// Always succeeds; the text is replaced with the formatted form of the raw value.
		final String formattedNumber = format(rawData, textField);
		textField.setText(formattedNumber);

		return true;
	}

	public String format(final String rawData, CLTextField textField) {
		return NumberFormatter.format(rawData, // data
				textField.getDisplayZero(), // show zero
				textField.getUseGrpSeparator(), // useGrpSep
				textField.getNegPrefix(), // negPrefix
				textField.getNegSuffix(), // negSuffix
				textField.getDecimalPlaces()); // decimalPlaces
	}

	protected String parse(final String data) throws ParseException {
		try {
			return NumberFormatter.parse(data);
		} catch (ParseException e) {
			throw e;
		}
	}

	
	public Document createCustomDocument(CLTextField comp) {
		return new NumericCustomDocument(this, comp);
	}

	/**
	 * Digits always pass; the group separator only if grouping is on; extra chars via "others". A
	 * null minValue accepts any char, and minus/prefix/suffix chars need minValue < 0.
	 */
	public boolean isAcceptableCharacter(char strToInsert, boolean useGrpSeparator, char digitGroupSeparator, String negPrefix, String negSufix, Double minValue,
			String others) {

		// Minus and negative prefix/suffix characters are accepted only when the minValue is
		// less than zero; with no minValue set every character is accepted.

		return (Character.isDigit(strToInsert) || (useGrpSeparator && strToInsert == digitGroupSeparator) || (null != others && others.indexOf(strToInsert) >= 0) || minValue == null
				|| (minValue.doubleValue() < 0.0) && (strToInsert == MINUS_CHAR || negPrefix.indexOf(strToInsert) >= 0 || negSufix.indexOf(strToInsert) >= 0));
	}

	// Extracts the acceptable part of the text to insert before doing single
	// character validation
	public String getValidInput(CLTextField textField, String tfText, String strToInsert, int offset, String acceptedChars) {

		// in multi edit mode the data maybe "...", which if this statement in the isAcceptableCharacter
		// it will return false, which is wrong. So lets make this look like these charcaters
		// are accepted.
		if (textField.isMultiEditMode() && "...".equals(strToInsert)) {
			return strToInsert;

		}

		// since the text field is an area which displays two parentheses, the adding into the text
		// field should not go beyond the parentheses. Here we guarantee the positions for parens
		int parenIndex = strToInsert.indexOf("(");
		// "(" is allowed only at offset 0 and only if the text has none; ")" only when appended at
		// the end as the last character, and nothing may follow an existing ")".
		if (parenIndex != -1 && (offset != 0 || tfText.startsWith("("))) {
			return "";
		}

		parenIndex = strToInsert.indexOf(")");
		if (parenIndex != -1 && (offset < tfText.length() || parenIndex != strToInsert.length() - 1)) {
			return "";
		}

		parenIndex = tfText.indexOf(")");
		if (parenIndex != -1 && offset > parenIndex) {
			return "";
		}

		int decimalPlaces = textField.getDecimalPlaces();

		boolean useGrpSeparator = textField.getUseGrpSeparator();

		String prefix = textField.getNegPrefix();

		String suffix = textField.getNegSuffix();

		// Separators come from the user's session settings; only their first character is used.
		char decimalSeparator = SessionManager.getDecimalSeparatorFormatForUser().charAt(0);

		char digitGroupSeparator = SessionManager.getDigitGroupSeparatorForUser().charAt(0);

		StringBuffer sb = new StringBuffer(strToInsert.length());

		boolean isDecimalPointAdded = false;
		int numDecimalPlaces = 0;
		int index = tfText.indexOf(decimalSeparator);

		if (index > -1) {
			isDecimalPointAdded = true;

			// The count covers every digit after the separator, including any past a ")" in the
			// text.
			String decimalPart = tfText.substring(index);

			// count only the digits after the decimal separator
			for (int i = 0; i < decimalPart.length(); i++) {
				if (Character.isDigit(decimalPart.charAt(i))) {
					numDecimalPlaces++;

				}

			}

		}

		char currentChar;
		for (int i = 0; i < strToInsert.length(); i++) {
			currentChar = strToInsert.charAt(i);

			// With no decimal places, acceptable chars pass and the decimal separator is dropped
			// unless it is itself acceptable.
			if (decimalPlaces == 0) {
				if (isAcceptableCharacter(currentChar, useGrpSeparator, digitGroupSeparator, prefix, suffix, textField.getMinValue(), acceptedChars)) {
					sb.append(currentChar);
				}

			} else if (isAcceptableCharacter(currentChar, useGrpSeparator, digitGroupSeparator, prefix, suffix, textField.getMinValue(), acceptedChars)) {

				// proper character entered

				if (isDecimalPointAdded) {

					// Typing after the separator stops once decimalPlaces digits exist; e.g. 2
					// places with "1.2" accepts one more digit. Group separators are never allowed
					// there.
					if (offset > index) {

						if ((numDecimalPlaces < decimalPlaces || !Character.isDigit(currentChar)) && currentChar != digitGroupSeparator) {
							sb.append(currentChar);
							numDecimalPlaces++;

						} else {
							continue;

						} // else

					} else {
						// adding to the non-decimal part so allow

						sb.append(currentChar);
					}

				} else {
					sb.append(currentChar);

				} // else

			} else if (currentChar == decimalSeparator && !isDecimalPointAdded &&
					// the decimal point may only go where it leaves at most decimalPlaces digits after it
					offset >= tfText.length() - decimalPlaces) {
				// Only one separator is kept per insert, and it must leave at most decimalPlaces
				// digits after it.
				sb.append(currentChar);
				isDecimalPointAdded = true;

			} // else if

		} // for

		return sb.toString();
	}

	/**
	 * A NumericCustomDocument takes care of numeric text field of data entry handling
	 */

	public static class NumericCustomDocument extends PlainDocument {
		/**
		 * Swing document that filters typing through the validator and takes the field lock before
		 * every change.
		 */
		protected CLTextField textField = null;

		private final NumericJavaValidator validator;

		@Override
		public void remove(int offs, int len) throws BadLocationException {

			try {
				textField.fireLockRequest(textField);
				
				// A multi-value placeholder "..." is removed whole regardless of the requested
				// range.
				if (CodeString.isMultiValueCS(textField.getRawData()) && textField.getText().trim().equals("...")) {

					super.remove(0, "...".length());

				} else {
					super.remove(offs, len);

				}

			} catch (LockException e) {
                // no op
				
			}
		}

		public void insertString(int offs, String strToInsert, AttributeSet a) throws BadLocationException {
			// The ignore flag bypasses filtering, letting formatted text be set programmatically.
			if (textField.getIgnoreCheck()) {
				super.insertString(offs, strToInsert, a);
				return;
			}

			String tfText = textField.getText();
			// Filtering runs against the text before any "..." placeholder is cleared, so offsets
			// refer to that text.
			strToInsert = validator.getValidInput(textField, tfText, strToInsert, offs, "");

			if ("...".equals(tfText)) {
				super.remove(0, "...".length());
				tfText = "";
				offs = 0;

			}

			// the text that can be entered into the text region needs to be evaluated for
			// exclusive strings
			if (!textField.getAllowExclusiveStrings() && textField.doesThisContainExclusiveString(strToInsert))
				return;

			// If the lock is refused, the edit is silently dropped and the text stays unchanged.
			try {
				textField.fireLockRequest(textField);

				// ok so the data was valid, insert it into the text field
				super.insertString(offs, strToInsert, a);

				textField.setCaretPosition(offs + strToInsert.length());
			} catch (LockException e) {
                // do nothing
			}

			return;
		}

		public NumericCustomDocument(NumericJavaValidator validator, CLTextField textField) {
			this.validator = validator;

			this.textField = null;
			this.textField = textField;

		} // NumericCustomDocument

	} // inner class
} // NumericJavaValidator
