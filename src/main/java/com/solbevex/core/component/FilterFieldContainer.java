/*
 * Picks the CSS class names for a field panel in a filter container from the component's grid
 * width, the column count, whether it has an icon and whether it is a numeric text field.
 */
package com.solbevex.core.component;

/**
 * Field container
 */
public class FilterFieldContainer extends DefaultContainer {

    public String getDynamicPanelWidthStyle(BaseComponent comp, int columns) {
        int type = comp.getType();
        boolean hasIcon = comp.hasIcon();
        String cssStyle = "";
        int gridWidth = comp.getGridWidth();

        // A grid width of 1 or a single column gives one third; otherwise two thirds. For example,
        // gridWidth 2 in 3 columns with an icon gives "dpFieldWidthTwoThirdWithIcon".
        if (gridWidth == 1 || columns == 1) {
            if (hasIcon) {
                cssStyle = "dpFieldWidthOneThirdWithIcon";
            } else {
                cssStyle = "dpFieldWidthOneThird";
            }
        } else {
            if (hasIcon) {
                cssStyle = "dpFieldWidthTwoThirdWithIcon";
            } else {
                cssStyle = "dpFieldWidthTwoThird";
            }
        }
        // numeric text fields get one more class for custom alignment

        if (type == 1 && comp instanceof TextFieldComponent) {

            // The class is appended after a space, e.g. "dpFieldWidthOneThird dpNumberFieldAlign".
            if (((TextFieldComponent) comp).getNumericFlag()) {
                cssStyle += " dpNumberFieldAlign";
            }
        }

        return cssStyle;
    }
}
