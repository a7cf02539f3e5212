package com.solbevex.core.gui;

import java.util.ResourceBundle;

import org.junit.Assume;

/**
 * The widgets read their texts (and icon names) from the KNTA_Resources and KNTA_Messages
 * bundles as they are built, and ResourceUtil fails when a bundle is missing: the widget tests
 * run only where the bundles are on the classpath, and those that need the arrow icons only
 * where the icons are too.
 */
public final class GuiTestSupport {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private GuiTestSupport() {
    }

    public static void assumeResourceBundles() {
        Assume.assumeTrue("needs the KNTA_Resources and KNTA_Messages bundles",
                          hasBundle("KNTA_Resources") && hasBundle("KNTA_Messages"));
    }

    /** The icon named by the resource key must be in the icons of the beans. */
    public static void assumeIcon(String key) {
        assumeResourceBundles();
        String name = null;
        try {
            // A missing key throws a RuntimeException, which is taken as no icon and skips the
            // test.
            name = ResourceBundle.getBundle("KNTA_Resources").getString(key);
        } catch (RuntimeException e) {
            name = null;
        }
        // Icon files are looked up under images/ beside CLDummyClass, so they must be on the
        // classpath in that package.
        Assume.assumeTrue("needs the icon " + key, name != null && name.length() > 0
            && com.solbevex.core.gui.beans.CLDummyClass.class.getResource("images/" + name) != null);
    }

    private static boolean hasBundle(String name) {
        try {
            ResourceBundle.getBundle(name);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
