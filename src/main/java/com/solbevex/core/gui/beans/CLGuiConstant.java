/*
 * Gathers shared GUI constants: integer selectors for fonts, colors, bevel styles and states,
 * ready-made Font, Color and Border objects, and action command strings. Interface fields are
 * implicitly public, static and final, so the Font objects and USER_DATA_TAB_LABEL are built once,
 * when the interface is first initialized, from ResourceUtil lookups; the resource bundle must be
 * readable at that point. CLFrame uses these selectors, and USE_DEFAULT means the stored choice is
 * not applied.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.CLBevelBorder;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * Application GUI constants.
 */
public interface CLGuiConstant {

    // used for debugging purposes.
    boolean debug = false;
    /**
     * Zero is kept for USE_DEFAULT, which is why both the font selectors and the color selectors
     * start at 1.
     */
    int USE_DEFAULT       = 0;
    // Meta constants for fonts and colors
    int DIALOG_12_NORM    = 1;
    int DIALOG_12_BOLD    = 2;
    int DIALOG_12_ITALIC  = 3;

    int MONO_12_NORM      = 4;
    int MONO_12_BOLD      = 5;
    int MONO_12_ITALIC    = 6;

    /** Default font at normal weight.  The font face is read from the resource
        ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT")
     */
    Font F_DIALOG_12_NORM   = new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12);
    /**
     * The three dialog fonts repeat the same resource lookup and differ only in style; all are 12
     * points.
     */
    Font F_DIALOG_12_BOLD   = new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.BOLD, 12);
    Font F_DIALOG_12_ITALIC = new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.ITALIC, 12);
    /**
     * The monospaced fonts read their face from a separate resource key.
     */
    Font F_MONO_12_NORM     = new Font(ResourceUtil.getValue("KNTA_Resources", "MONOSPACED_FONT.TXT"), Font.PLAIN, 12);
    Font F_MONO_12_BOLD     = new Font(ResourceUtil.getValue("KNTA_Resources", "MONOSPACED_FONT.TXT"), Font.BOLD, 12);
    Font F_MONO_12_ITALIC   = new Font(ResourceUtil.getValue("KNTA_Resources", "MONOSPACED_FONT.TXT"), Font.ITALIC, 12);

    // Common colors
    Color COLOR_BLUE = new Color(0,0,128);

    /**
     * A single int argument is read as 0xRRGGBB, so this color is red, green and blue 204 each.
     */
    Color COLOR_LIGHTGRAY = new Color(0xCCCCCC);

    Color COLOR_BROWN = new Color(0x800040);

    Color COLOR_APPLET_GRAY = new Color(0xEEEEEE);
    /**
     * 238 is 0xEE, so this equals COLOR_APPLET_GRAY, written as separate components.
     */
    Color COLOR_SIDEBAR_GRAY = new Color(238, 238, 238);

    Color COLOR_LIGHTER_GRAY = new Color(245, 245, 245);

    Color COLOR_LOGO_BACKGROUND = new Color(183, 191, 206);

    // Borders
    Border EMPTY_BORDER             = BorderFactory.createEmptyBorder();
    /**
     * Each field holds one Border object, which every component using it shares.
     */
    Border LINE_BORDER              = BorderFactory.createLineBorder(Color.black);
    Border LIGHTER_GRAY_LINE_BORDER    = BorderFactory.createLineBorder(COLOR_LIGHTER_GRAY, 2);
    Border GRAY_LINE_BORDER         = BorderFactory.createLineBorder(Color.lightGray, 2);
    Border DOUBLE_BEVEL_BORDER_R    = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    Border DOUBLE_BEVEL_BORDER_L    = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    Border ETCHED_BORDER_R          = new EtchedBorder(EtchedBorder.RAISED );
    Border ETCHED_BORDER_L          = new EtchedBorder(EtchedBorder.LOWERED);
    Border SOFTBEVEL_BORDER_R       = new SoftBevelBorder(BevelBorder.RAISED);
    Border SOFTBEVEL_BORDER_L       = new SoftBevelBorder(BevelBorder.LOWERED);
	/**
	 * These two use CLBevelBorder rather than the Swing bevel borders above.
	 */
	Border BEVEL_BORDER_R         = new CLBevelBorder(BevelBorder.RAISED);
    Border BEVEL_BORDER_L         = new CLBevelBorder(BevelBorder.LOWERED);


    /**
     * Bevel style selectors run from 0 to 9 with no gaps, and CLBEVEL_NONE shares 0 with
     * USE_DEFAULT.
     */
    int CLBEVEL_NONE              = 0;
    int CLBEVEL_LINE              = 1;
    int CLBEVEL_RAISED            = 2;
    int CLBEVEL_LOWERED           = 3;
    int CLBEVEL_ETCHED_R          = 4;
    int CLBEVEL_ETCHED_L          = 5;
    int CLBEVEL_SOFTBEVEL_R       = 6;
    int CLBEVEL_SOFTBEVEL_L       = 7;
    int CLDOUBLE_BEVEL_RAISED     = 8;
    int CLDOUBLE_BEVEL_LOWERED    = 9;

    // Color selection constants
    int WHITE                     = 1;
    /**
     * Color selectors run from 1 to 18; CLFrame starts with LIGHTGRAY (2) as background and BLACK
     * (5) as foreground.
     */
    int LIGHTGRAY                 = 2;
    int GRAY                      = 3;
    int DARKGRAY                  = 4;
    int BLACK                     = 5;
    int RED                       = 6;
    int PINK                      = 7;
    int ORANGE                    = 8;
    int YELLOW                    = 9;
    int GREEN                     = 10;
    int MAGENTA                   = 11;
    int CYAN                      = 12;
    int BLUE                      = 13;
    int LIGHTBLUE                 = 14;
	int BROWN                     = 15;
    int APPLET_GRAY               = 16;
    int SIDEBAR_GRAY              = 17;
    int LOGO_BACKGROUND              = 18;

    /**
     * These table colors are plain Color objects with no matching integer selector.
     */
    Color COLOR_TABLE_BROWN = new Color(0xCCCC99);
    Color COLOR_TABLE_YELLOW = new Color(0xFFFFCC);// Light Yellow


    // Default font variable.
    String SAN_SERIF = "SanSerif";

    // Common Widget Component State Change Support (nls_Constants support)
    int DISABLED                  = 0;
    /**
     * LAST_COMMON_STATE is defined as ENABLED rather than a literal, so it stays equal to the
     * highest common state, 1.
     */
    int ENABLED                   = 1;
    // Short hand for those components that have common states as well as sub panel states.
    int LAST_COMMON_STATE         = ENABLED;

    // button action strings
    String ACTION_OK            = "OK";
    /**
     * Action strings are literal values, not resource lookups, so code that compares action
     * commands must match them exactly, including case.
     */
    String ACTION_SAVE          = "Save";
    String ACTION_CANCEL        = "Cancel";
    String ACTION_CLOSE         = "Close";
    String ACTION_ADD           = "Add";
    String ACTION_APPLY         = "Apply";
    String ACTION_NEW           = "New";
    String ACTION_COPY          = "Copy";
    String ACTION_DELETE        = "Delete";
    String ACTION_REVERT        = "Revert";
    String ACTION_REFRESH       = "Refresh";
    String ACTION_EDIT          = "Edit";
    String ACTION_VIEW          = "View";
    String ACTION_SETTINGS      = "Settings";
    String ACTION_SUBMIT        = "Submit";
    String ACTION_VIEW_ORG_UNIT = "ViewOrgUnit";
    String ACTION_BY_SPECIFIED_DIRECTLY      = "SpecifiedDirecly";
    String ACTION_BY_ORG_UNIT_ASSOC = "OrgUnitAssoc";
    String ACTION_ORG_UNIT_VALIDATED = "OrgUnitValidated";

    // Action constants for CLCascadeBoxList
    String ACTION_CASCADE_MEMBERS = "CascadeMembers";
    String ACTION_NON_CASCADE_MEMBERS = "NonCascadeMembers";

    // Feature Browser {integrate}
    String ACTION_REOPEN = "Reopen";
    String ACTION_COPYEXURL = "CopyExUrl";
    String ACTION_COPYSMARTURL = "CopySmartUrl";

    // Query GUI Actions
    String ACTION_LOAD_QUERY = "loadQuery";
    String ACTION_DELETE_QUERY = "deleteQuery";
    String ACTION_LIST_QUERY = "listQuery";
    String ACTION_SAVE_QUERY = "saveQuery";
    String ACTION_CLEAR_QUERY = "clearQuery";
    String ACTION_REVERT_QUERY = "revertQuery";

    // Feature cabinet actions
    String ACTION_OPEN_ENTITY   = "openEntity";
    String ACTION_NEW_ENTITY    = "newEntity";
    String ACTION_COPY_ENTITY   = "copyEntity";
    String ACTION_DELETE_ENTITY = "deleteEntity";

    // CLScrollpane stuff;
    int MAX_HORIZONTAL_SCROLL     = 50;
    int MAX_VERTICAL_SCROLL       = 50;


    int MAX_PROMPT_LENGTH         = 30;
    int MAX_TOKEN_LENGTH          = 30;
    /**
     * Because of Java escapes, \" is one double-quote character and \\ is one backslash in the
     * runtime string.
     */
    String TOKEN_FIELD_EXCLUSIVE_STRING  = "[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-";

    /**
     * The label is resolved once, when the interface is initialized, so later changes to the
     * resource do not show through this field.
     */
    String USER_DATA_TAB_LABEL = ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT");
}
