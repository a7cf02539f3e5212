package com.solbevex.core.component.validator;

import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.PercentageFormatter;
import com.solbevex.core.util.Validatable;

import javax.swing.text.Document;

/**
 * Client-side validator for data mask 7; reuses numeric parsing and range checks.
 */
public class PercentageJavaValidator extends NumericJavaValidator {
	
	protected PercentageJavaValidator() {
	}
	
	public boolean isSupportedDataMask(int dataMask) {
		return dataMask == 7;
	}

	protected boolean checkValidation(Validatable comp) {
		
		// superclass has the first entry over checking any valid ranges common to all datamasks
		if (!super.checkValidation(comp)) {
			return false;
		}
		// no checks specific to percentages
		return true;
	}

	public String checkInputFormat(Validatable comp) {

		// One percent symbol is removed from the field before numeric parsing; a second one is an
		// error. This writes back to the field even if later checks fail.
		String percentSymbol = PercentageFormatter.getPercentageSymbol();

		CLTextField textField = getTextField(comp);

		String text = textField.getText();

		int index = text.indexOf(percentSymbol);

		if (index != -1) {
			// The removal assumes a one-character symbol; a longer symbol would leave trailing
			// characters behind.
			String str = text.substring(0, index) + text.substring(index + 1);

			if (str.indexOf(percentSymbol) != -1) {

				displayErrorMessage(textField, "KNTA_Messages", "VALIDATION_MISPLACE_PERCENTAGE",
						new String[] {comp.getLabelText()}, null);

				return null;

			} else {
				// the text no longer contains percentage symbol so lets
				// copy that back to the text
				textField.setText(str);
			}
		}

		text = super.checkInputFormat(comp);

		if (text == null) {
			return null;
		} else {

			return text;
		}
	}

	protected boolean validateAndFormatInput(Validatable comp, final String rawData) {

		CLTextField textField = getTextField(comp);
		final String formattedData = format(rawData, textField);
		textField.setText(formattedData);

		return true;
	}

	public String format(final String rawData, CLTextField textField) {

		return PercentageFormatter.format(rawData, // data
				textField.getDisplayZero(), // show zero
				textField.getUseGrpSeparator(), // useGrpSep
				textField.getNegPrefix(), // negPrefix
				textField.getNegSuffix(), // negSuffix
				textField.getDecimalPlaces()); // decimalPlaces
	}

	public Document createCustomDocument(CLTextField comp) {
		// Passes this validator so the shared document calls the percentage version of
		// getValidInput.
		return new NumericJavaValidator.NumericCustomDocument(this, comp);
	}
	
	/**
	 * Overridden here to accept the percentage symbol as well
	 * 
	 */
	public String getValidInput(CLTextField textField, String tfText, String strToInsert, int offset, String acceptedChars) {
		
		// The percent symbol is passed as an extra accepted character; any acceptedChars from the
		// caller are replaced.
		return super.getValidInput(textField, tfText, strToInsert, offset, PercentageFormatter.getPercentageSymbol());
		
	}
	

}
