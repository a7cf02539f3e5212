/*
 * Defines a fixed set of DMS form components, each pairing a component class with default text,
 * and builds new instances of them on request. Every constant is created during class
 * initialization. It loads its class by name through classForName, caches the Class in a shared
 * static field so later constants reuse it, and reads its text from resource bundles at that
 * moment. Each constant takes the next number from idSequence, and equals and hashCode rely only
 * on that number, so constants work as map keys. getInstance makes a fresh component with no text,
 * so callers such as ComponentMap apply the default text themselves.
 */
package com.solbevex.dms.applet;

import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.ui.DMSFormatter;

import java.awt.Component;

/**
 * Identifies the AWT components used by the DMS applet, together with their
 * component class and default text, and creates instances of them.
 */

public class ComponentIndex
{

    private static final String EMPTY = "";

    // Cached component classes, resolved lazily by the constants below
    static Class classCLButton;
    /**
     * These class fields have no initializers, so they are still null when the constants below
     * run; the first constant of each kind loads the class and stores it, and the rest reuse the
     * cached value.
     */
    static Class classCLLabel;
    static Class classCLTextField;
    static Class classCLTextArea;

    //
    //	Internal defined components
    //
    public static final ComponentIndex CANCEL_BUTTON
        = new ComponentIndex(classCLButton == null ? (classCLButton = classForName("com.solbevex.core.gui.beans.CLButton")) : classCLButton, ResourceUtil.getValue("KDMS_Resources", "DMS_CANCEL.TXT"));
    /**
     * Text is looked up once, when the class initializes, so later changes to the bundle are not
     * seen by any constant; this button reads KNTA_Resources while most others read
     * KDMS_Resources.
     */
    public static final ComponentIndex SAVE_BUTTON
        = new ComponentIndex(classCLButton == null ? (classCLButton = classForName("com.solbevex.core.gui.beans.CLButton")) : classCLButton, ResourceUtil.getValue("KNTA_Resources", "SAVE_BUTTON_CAPTION.TXT"));
    public static final ComponentIndex DELETE_BUTTON
        = new ComponentIndex(classCLButton == null ? (classCLButton = classForName("com.solbevex.core.gui.beans.CLButton")) : classCLButton, ResourceUtil.getValue("KDMS_Resources", "DMS_DELETE.TXT"));
    public static final ComponentIndex VERSION_BUTTON
        = new ComponentIndex(classCLButton == null ? (classCLButton = classForName("com.solbevex.core.gui.beans.CLButton")) : classCLButton, ResourceUtil.getValue("KDMS_Resources", "DMS_VERSION_HISTORY.TXT"));
    /**
     * This button's default text is empty, so ComponentMap.get gives it a blank caption until text
     * is set on it.
     */
    public static final ComponentIndex CANCEL_CHECK_OUT_BUTTON
        = new ComponentIndex(classCLButton == null ? (classCLButton = classForName("com.solbevex.core.gui.beans.CLButton")) : classCLButton, EMPTY);
    public static final ComponentIndex EDIT_DETAILS_BUTTON
        = new ComponentIndex(classCLButton == null ? (classCLButton = classForName("com.solbevex.core.gui.beans.CLButton")) : classCLButton, ResourceUtil.getValue("KDMS_Resources", "DMS_EDIT_DETAILS.TXT"));
    public static final ComponentIndex REMOVE_BUTTON
        = new ComponentIndex(classCLButton == null ? (classCLButton = classForName("com.solbevex.core.gui.beans.CLButton")) : classCLButton, ResourceUtil.getValue("KDMS_Resources", "DMS_REMOVE_DOCUMENT.TXT"));

    public static final ComponentIndex EXISTING_FILE_LABEL
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, EMPTY);
    public static final ComponentIndex FILE_INPUT_BUTTON
        = new ComponentIndex(classCLButton == null ? (classCLButton = classForName("com.solbevex.core.gui.beans.CLButton")) : classCLButton, ResourceUtil.getValue("KNTA_Resources", "BROWSE.TXT"));
    public static final ComponentIndex FILE_INPUT_PROMPT
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, ResourceUtil.getValue("KDMS_Resources", "DMS_FILE_PROMPT.TXT"));
    public static final ComponentIndex FILE_INPUT_LABEL
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, EMPTY);
    public static final ComponentIndex FILE_INPUT_FIELD
        = new ComponentIndex(classCLTextField == null ? (classCLTextField = classForName("com.solbevex.core.gui.beans.CLTextField")) : classCLTextField, EMPTY);
    public static final ComponentIndex FILE_REPLACE_PROMPT
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, ResourceUtil.getValue("KNTA_Resources", "REPLACE_WITH.TXT"));
    public static final ComponentIndex FILE_PROMPT
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, ResourceUtil.getValue("KDMS_Resources", "DMS_FILE_PROMPT.TXT"));
    public static final ComponentIndex FILE_LABEL
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, EMPTY);
    public static final ComponentIndex VERSION_PROMPT
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, ResourceUtil.getValue("KDMS_Resources", "DMS_VERSION_PROMPT.TXT"));
    public static final ComponentIndex VERSION_LABEL
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, EMPTY);
    /**
     * The caption goes through DMSFormatter.getUnderlinedHTML, so this label's default text is
     * that method's output rather than the plain resource string VERSION_BUTTON uses.
     */
    public static final ComponentIndex VERSION_HISTORY_LABEL
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, DMSFormatter.getUnderlinedHTML(ResourceUtil.getValue("KDMS_Resources", "DMS_VERSION_HISTORY.TXT")));
    public static final ComponentIndex SIZE_PROMPT
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, ResourceUtil.getValue("KDMS_Resources", "DMS_SIZE_PROMPT.TXT"));
    public static final ComponentIndex SIZE_LABEL
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, EMPTY);
    public static final ComponentIndex STATUS_PROMPT
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, ResourceUtil.getValue("KDMS_Resources", "DMS_STATUS_PROMPT.TXT"));
    public static final ComponentIndex STATUS_LABEL
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, EMPTY);
    public static final ComponentIndex AUTHOR_PROMPT
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, ResourceUtil.getValue("KDMS_Resources", "DMS_AUTHOR_PROMPT.TXT"));
    public static final ComponentIndex AUTHOR_LABEL
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, EMPTY);
    public static final ComponentIndex AUTHOR_FIELD
        = new ComponentIndex(classCLTextField == null ? (classCLTextField = classForName("com.solbevex.core.gui.beans.CLTextField")) : classCLTextField, EMPTY);
    public static final ComponentIndex VERSION_COMMENT_PROMPT
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, ResourceUtil.getValue("KDMS_Resources", "DMS_VERSION_COMMENT_PROMPT.TXT"));
    public static final ComponentIndex VERSION_COMMENT_TEXT_AREA
        = new ComponentIndex(classCLTextArea == null ? (classCLTextArea = classForName("com.solbevex.core.gui.beans.CLTextArea")) : classCLTextArea, EMPTY);
    public static final ComponentIndex DESCRIPTION_PROMPT
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, ResourceUtil.getValue("KDMS_Resources", "DMS_DESCRIPTION_PROMPT.TXT"));
    public static final ComponentIndex DESCRIPTION_TEXT_AREA
        = new ComponentIndex(classCLTextArea == null ? (classCLTextArea = classForName("com.solbevex.core.gui.beans.CLTextArea")) : classCLTextArea, EMPTY);
    public static final ComponentIndex KEY_WORDS_PROMPT
        = new ComponentIndex(classCLLabel == null ? (classCLLabel = classForName("com.solbevex.core.gui.beans.CLLabel")) : classCLLabel, ResourceUtil.getValue("KDMS_Resources", "DMS_KEY_WORDS_PROMPT.TXT"));
    public static final ComponentIndex KEY_WORDS_TEXT_AREA
        = new ComponentIndex(classCLTextArea == null ? (classCLTextArea = classForName("com.solbevex.core.gui.beans.CLTextArea")) : classCLTextArea, EMPTY);
    /**
     * The last of the 32 constants, numbered 31 since ids run from 0 in declaration order. Its
     * text comes from a message in KDMS_Messages rather than a plain value, with
     * DMSFormatter.replaceBRWithN applied before it is stored; ComponentMap.get also gives this
     * index its own font.
     */
    public static final ComponentIndex KEY_WORDS_EXPLANATION_AREA
        = new ComponentIndex(classCLTextArea == null ? (classCLTextArea = classForName("com.solbevex.core.gui.beans.CLTextArea")) : classCLTextArea, DMSFormatter.replaceBRWithN(ResourceUtil.getMessage("KDMS_Messages", "DMS_DESCRIPTION_EXPLANATION").getMessage()));

    //
    //	end internal defined components
    //


    private static int idSequence = 0;

    /**
     * Sole basis of equals and hashCode, so two constants are the same map key exactly when their
     * ids match.
     */
    private int id;
    private Class clazz;
    /**
     * Fixed at class initialization from resources, or empty; getInstance never applies it.
     */
    private String defaultText;

    private ComponentIndex(Class clazz, String defaultText)
    {
        // Static initializers run in textual order, so the constants above draw ids 0, 1, 2 and so
        // on while idSequence still holds its default zero, and its = 0 assignment runs only after
        // all of them. A constant declared below idSequence would start again at 0, share an id
        // with CANCEL_BUTTON, and equals would treat the two as one key.
        this.id = idSequence++;
        this.clazz = clazz;
        this.defaultText = defaultText;
    }

    /**
     * Builds a new component by reflection on each call, which needs the class to have an
     * accessible no-argument constructor; failures of that kind surface as a RuntimeException
     * wrapping the cause. The result has no text yet.
     */
    public Component getInstance()
    {
        try
        {
            Component c = (Component) clazz.newInstance();
            // Only buttons get setCLFont(1); labels, text fields and text areas keep the font
            // their constructor gives them.
            if (c instanceof CLButton)
            {
                ((CLButton) c).setCLFont(1);
            }

            return c;
        }
        catch (InstantiationException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    public String getDefaultText()
    {
        return defaultText;
    }

    protected int getId()
    {
        return id;
    }

    public boolean equals(Object o)
    {
        // Also false for null, since instanceof fails on null.
        if (!(o instanceof ComponentIndex))
        {
            return false;
        }
        else
        {
            return this.getId() == ((ComponentIndex) o).getId();
        }
    }

    /**
     * Consistent with equals because both use only id; with ids 0 to 31, every constant hashes to
     * a distinct value.
     */
    public int hashCode()
    {
        return id;
    }

    /**
     * Turns a missing class into NoClassDefFoundError. Because that is an Error, a failure while
     * the constants initialize propagates as it is, not wrapped, and leaves ComponentIndex
     * unusable in that JVM.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
