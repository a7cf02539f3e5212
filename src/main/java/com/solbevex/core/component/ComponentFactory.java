/*
 * Turns a numeric field type into a new, empty component object. Types 7 and 17 both give a date
 * field. A type with no case, such as 6 or 16, leaves the result null, so callers must check it.
 */
package com.solbevex.core.component;

/**
 *
 * Factory to convert a field type to a field component object.
 */
public class ComponentFactory {

	public static BaseComponent createComponent(int fldType) {
		BaseComponent comp = null;
		switch (fldType) {
			case 1:
				comp = new TextFieldComponent();
				break;
			case 5:
				comp = new TextAreaComponent();
				break;
			case 4:
				comp = new AutoCompComponent();
				break;
			case 3:
				comp = new YesNoRadioButtonComponent();
				break;
			case 2:
				comp = new DropDownComponent();
				break;
			case 7:
			case 17:
				comp = new DateFieldComponent();
				break;
			case 8:
				comp = new URLComponent();
				break;
			case 9:
				comp = new FileChooserComponent();
				break;
			case 10:
				comp = new DirectoryChooserComponent();
				break;
			case 11:
				comp = new AttachmentComponent();
				break;
			case 12:
				comp = new PasswordComponent();
				break;
			case 13:
				comp = new TableComponent();
				break;
			// Type 14 matches BudgetComponent.getType, so the new component reports the type it
			// was made from.
			case 14:
				comp = new BudgetComponent();
				break;
			case 15:
				comp = new StaffingProfileComponent();
				break;
			case 18:
				comp = new FinancialBenefitComponent();
				break;
			case 19:
				comp = new LinkComponent();
				break;
		}

		return comp;
	}

}
