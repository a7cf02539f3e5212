/*
 * Declares a screen type that adds nothing to CLScreen.
 */
package com.solbevex.core.gui;

public class FieldValidationScreen extends com.solbevex.core.gui.CLScreen {




}
