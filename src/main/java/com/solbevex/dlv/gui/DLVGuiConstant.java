/*
 * Action command names for merge, new package group and enlarge, added to the inherited GUI
 * constants.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.gui.beans.CLGuiConstant;

public interface DLVGuiConstant extends CLGuiConstant {
    public static final String ACTION_MERGE = "merge";
    public static final String ACTION_NEW_PACKAGE_GROUP = "new_package_group";
    public static final String ACTION_ENLARGE = "enlarge";
}
