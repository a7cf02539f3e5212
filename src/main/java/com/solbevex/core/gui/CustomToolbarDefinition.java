package com.solbevex.core.gui;

/**
 * Implementations supply the buttons for the custom part of a toolbar.
 */
public interface CustomToolbarDefinition
{

    /*
     * returns an array of buttons to go in the custom part
     * of the toolbar - follow this example:
     *
     * def = new String[][] {
     *  {"APPLY_TOOL_BUTTON", ResourceUtil.getValue(FIContext.LCP,"APPLY_TOOL_BUTTON")},
     *  {"RESET_TOOL_BUTTON", ResourceUtil.getValue(FIContext.LCP,"RESET_TOOL_BUTTON")},
     *  {"CLOSE_TOOL_BUTTON", ResourceUtil.getValue(FIContext.LCP,"CLOSE_TOOL_BUTTON")}
     * };
     *
     * the first element represents the button's action command and the second
     * the name as defined in the current Language Context.
     */
    public String[][] getCustomToolbarContents();
}
