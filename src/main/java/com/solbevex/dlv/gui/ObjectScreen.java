package com.solbevex.dlv.gui;

import com.solbevex.core.gui.CLScreen;

/**
 * Screen for an individual object.
 */
public class ObjectScreen extends CLScreen {

}
