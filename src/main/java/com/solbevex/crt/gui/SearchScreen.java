/*
 * Declares a screen type that adds nothing to CLScreen and inherits all its behaviour.
 */
package com.solbevex.crt.gui;

import com.solbevex.core.gui.CLScreen;

public class SearchScreen extends CLScreen {
}
