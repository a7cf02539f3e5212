/*
 * Collects the options that control how a Gantt chart is drawn: on/off flags, three selectable
 * text fields (left, right, tooltip), legend item groups, and the regional settings and time zone.
 * Each constructor other than the no-argument one first runs the no-argument constructor and then
 * fills values from one of three sources: capsules read by column index, beans read by property
 * name, or a portlet preference map. All three sources match entries against the name constants
 * and route them through the public setters. Entries that name nothing known leave the defaults in
 * place, and setResourceDefaults can later overwrite a fixed set of them.
 */
package com.solbevex.drv.gantt.packet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

import ilog.views.gantt.property.IlvStringProperty;

import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * A bean class for containing gantt display options such as indicate exceptions, progress, and various
 * displayed text's.
 * 
 */
public class GanttDisplayOptionsPacket extends BasePacket {
    // property name constants
    public static final String GANTT_DISPLAY_INDICATE_PROGRESS = "GANTT_FILTER_DISP_INDICATE_PROGRESS";
    public static final String GANTT_DISPLAY_INDICATE_EXCEPTIONS = "GANTT_FILTER_DISP_INDICATE_EXCEPTIONS";
    public static final String GANTT_DISPLAY_SHOW_PRED_ARROWS = "GANTT_FILTER_DISP_SHOW_PRED_ARROWS";
    public static final String GANTT_DISPLAY_SHOW_LEGEND = "GANTT_FILTER_DISP_SHOW_LEGEND";
    public static final String GANTT_DISPLAY_HIGHLT_CRITICAL_PATH = "GANTT_FILTER_DISP_HIGHLT_CRITICAL_PATH";
    public static final String GANTT_DISPLAY_INDICATE_SUMM_COND = "GANTT_FILTER_DISP_INDICATE_SUMM_COND";
    public static final String GANTT_DISPLAY_INDICATE_CURRENT_DAY = "GANTT_FILTER_DISP_INDICATE_CURRENT_DAY";
    public static final String GANTT_DISPLAY_SHOW_EXT_PRED_ARROWS = "GANTT_FILTER_DISP_SHOW_EXT_PRED_ARROWS";
    public static final String GANTT_DISPLAY_SHOW_NAME_COLUMN = "GANTT_FILTER_DISP_SHOW_NAME_COLUMN";
    /**
     * These three keys carry a full CodeString, so both its visible and hidden parts are kept;
     * every other key is a flag that the list-based populate methods read only from the hidden
     * part.
     */
    public static final String GANTT_DISPLAY_LEFT_TEXT = "GANTT_FILTER_DISP_DISPLAY_LEFT";
    public static final String GANTT_DISPLAY_RIGHT_TEXT = "GANTT_FILTER_DISP_DISPLAY_RIGHT";
    public static final String GANTT_DISPLAY_TOOLTIP = "GANTT_FILTER_DISP_TOOLTIP";

    /**
     * Every flag starts false, apart from the cancelled/bypassed legend label. No populate method
     * resets a flag whose name is absent from its source, so an absent entry leaves the flag at
     * its current value.
     */
    protected boolean indicateProgress = false;
    protected boolean indicateExceptions = false;
    protected boolean showPredecessorArrows = false;
    protected boolean showLegend = false;
    protected boolean showNameColumn = false;
    protected boolean showExtPredArrows = false;
    protected boolean indicateCurrentDay = false;
    protected boolean indicateSummaryCond = false;
    protected boolean highlightCriticalPath = false;
    /**
     * This is the only flag in this group that defaults to true; setResourceDefaults switches it
     * off.
     */
    protected boolean showCancelledByPassedLabelInLegend = true;

    /**
     * These null initialisers are replaced by empty CodeStrings in the no-argument constructor,
     * which every other constructor calls first.
     */
    protected CodeString displayLeft = null;
    protected CodeString displayRight = null;
    protected CodeString displayTooltip = null;

    /**
     * No populate method fills these chart text properties; they stay null until a setter supplies
     * them, and getDisplayText reads them by index.
     */
    protected IlvStringProperty leftText = null;
    protected IlvStringProperty rightText = null;
    protected IlvStringProperty tooltipText = null;

    // Item groups shown in the Gantt legend
    protected boolean showRequestItemsInLegend = false;
    /**
     * By default only project items appear in the legend; setResourceDefaults reverses the project
     * and request settings.
     */
    protected boolean showProjectItemsInLegend = true;
    protected boolean showStaffingProfsItemsInLegend = false;

    /**
     * Population never touches the regional settings or the time zone, so both stay null until set
     * explicitly.
     */
    protected UserRegionalSettingsCapsule userRegionalSettings = null;

    protected TimeZone timeZone = null;

    protected boolean useWebFonts = false;

    /**
     * Seeds the three text fields with empty CodeStrings, so their getters return non-null values
     * unless a source entry or a caller passes null.
     */
    public GanttDisplayOptionsPacket() {
        super();
        this.displayLeft = new CodeString();
        this.displayRight = new CodeString();
        this.displayTooltip = new CodeString();
    }

    /**
     * Constructor for populating bean properties from a list of capsules containing name/value pairs.
     * 
     * @param displayOptionCapsules
     * @param nameColumn
     *            The column to get property names from.
     * @param visibleValueColumn
     *            The column to get the Visible part of the CodeString property value from.
     * @param hiddenValueColumn
     *            The column to get the Hidden part of the CodeString property value from.
     */
    public GanttDisplayOptionsPacket(List displayOptionCapsules, int nameColumn, int visibleValueColumn, int hiddenValueColumn) {
        // this() must run first so that population overwrites the empty text defaults, not the
        // other way round.
        this();
        populateFromCapsules(displayOptionCapsules, nameColumn, visibleValueColumn, hiddenValueColumn);
    }

    /**
     * Same flow as the capsule constructor, but it reads values from beans by property name
     * instead of by column index.
     */
    public GanttDisplayOptionsPacket(List displayOptions, String nameProperty, String visibleValueProperty, String hiddenValueProperty) {
        this();
        populateFromBeans(displayOptions, nameProperty, visibleValueProperty, hiddenValueProperty);

    }

    /**
     * Only keys present in the map change a value; every other option keeps its constructor
     * default.
     */
    public GanttDisplayOptionsPacket(PortletPreferenceMap displayOptions) {
        this();
        populateFromPreferences(displayOptions);
    }

    /**
     * populates the display option properties with values taken from a list of BaseCapsule.
     * 
     * @param displayOptionCapsules
     * @param nameColumn
     *            The column containing the name of the property as used in getFieldAt().
     * @param visibleValueColumn
     *            Used to satisfy getFieldAt() and get the visible value of the CodeString.
     * @param hiddenValueColumn
     *            Used to satisfy getFieldAt() and get the hidden value of the CodeString.
     */
    public void populateFromCapsules(List displayOptionCapsules, int nameColumn, int visibleValueColumn, int hiddenValueColumn) {
        // A null list leaves every option at its current value; an empty list does the same.
        if (displayOptionCapsules == null) {
            return;
        } else {
            Iterator displayOptions = displayOptionCapsules.iterator();
            while (displayOptions.hasNext()) {
                // Each element must be a BaseCapsule, otherwise the cast throws ClassCastException
                // partway through, leaving earlier entries applied.
                BaseCapsule capsule = (BaseCapsule) displayOptions.next();
                // A null name throws NullPointerException at the first equals call. A null hidden
                // value throws the same way, but only for flag entries.
                String name = (String) capsule.getFieldAt(nameColumn);
                String hiddenValue = (String) capsule.getFieldAt(hiddenValueColumn);
                // A CodeString is built for every entry, even though only the three text entries
                // use it.
                CodeString codestring = new CodeString((String) capsule.getFieldAt(visibleValueColumn), hiddenValue);

                // String matching is exact and case-sensitive. For example, a row named
                // GANTT_FILTER_DISP_INDICATE_PROGRESS with hidden value "Y" sets the flag true,
                // while "y" or "N" sets it false. When a name appears twice, the later row wins,
                // and unknown names are skipped.
                if (name.equals(GANTT_DISPLAY_LEFT_TEXT)) {
                    setDisplayLeft(codestring);
                } else if (name.equals(GANTT_DISPLAY_RIGHT_TEXT)) {
                    setDisplayRight(codestring);
                } else if (name.equals(GANTT_DISPLAY_TOOLTIP)) {
                    setDisplayTooltip(codestring);
                } else if (name.equals(GANTT_DISPLAY_INDICATE_PROGRESS)) {
                    setIndicateProgress(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_INDICATE_EXCEPTIONS)) {
                    setIndicateExceptions(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_SHOW_PRED_ARROWS)) {
                    setShowPredecessorArrows(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_SHOW_LEGEND)) {
                    setShowLegend(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_HIGHLT_CRITICAL_PATH)) {
                    setHighlightCriticalPath(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_INDICATE_SUMM_COND)) {
                    setIndicateSummaryCond(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_INDICATE_CURRENT_DAY)) {
                    setIndicateCurrentDay(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_SHOW_EXT_PRED_ARROWS)) {
                    setShowExtPredArrows(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_SHOW_NAME_COLUMN)) {
                    setShowNameColumn(hiddenValue.equals("Y"));
                }
            }
        }
    }

    /**
     * Sets properties of this packet to values of the given BizBeans
     * 
     * @param displayOptionList - list of beans to get values from
     * @param nameProperty - the property name in the beans which corresponds to the property name of this packet
     * @param visibleValueProperty - the bean property name used to get the display value of the property
     * @param hiddenValueProperty - the bean property name used to get the logical value of the property
     */
    public void populateFromBeans(List displayOptionList, String nameProperty, String visibleValueProperty, String hiddenValueProperty) {
        // A null list returns at once, leaving every option unchanged.
        if (displayOptionList == null) {
            return;
        } else {
            Iterator displayOptions = displayOptionList.iterator();
            while (displayOptions.hasNext()) {
                // Each element must be a BizBean; the property values fetched from it are cast to
                // String, so a non-String value throws ClassCastException.
                BizBean bean = (BizBean) displayOptions.next();
                String name = (String) bean.getProperty(nameProperty);
                String hiddenValue = (String) bean.getProperty(hiddenValueProperty);
                String visibleValue = (String) bean.getProperty(visibleValueProperty);
                CodeString codestring = new CodeString(visibleValue, hiddenValue);

                // Matching and flag rules are the same as in populateFromCapsules: exact names,
                // hidden value "Y" means true, the last duplicate wins, and unknown names are
                // ignored. A null name or a null hidden flag value throws NullPointerException.
                if (name.equals(GANTT_DISPLAY_LEFT_TEXT)) {
                    setDisplayLeft(codestring);
                } else if (name.equals(GANTT_DISPLAY_RIGHT_TEXT)) {
                    setDisplayRight(codestring);
                } else if (name.equals(GANTT_DISPLAY_TOOLTIP)) {
                    setDisplayTooltip(codestring);
                } else if (name.equals(GANTT_DISPLAY_INDICATE_PROGRESS)) {
                    setIndicateProgress(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_INDICATE_EXCEPTIONS)) {
                    setIndicateExceptions(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_SHOW_PRED_ARROWS)) {
                    setShowPredecessorArrows(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_SHOW_LEGEND)) {
                    setShowLegend(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_HIGHLT_CRITICAL_PATH)) {
                    setHighlightCriticalPath(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_INDICATE_SUMM_COND)) {
                    setIndicateSummaryCond(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_INDICATE_CURRENT_DAY)) {
                    setIndicateCurrentDay(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_SHOW_EXT_PRED_ARROWS)) {
                    setShowExtPredArrows(hiddenValue.equals("Y"));
                } else if (name.equals(GANTT_DISPLAY_SHOW_NAME_COLUMN)) {
                    setShowNameColumn(hiddenValue.equals("Y"));
                }
            }
        }
    }

    /**
     * Sets properties of this packet to values of the given Portlet Preference Map
     * 
     * @param prefsMap
     */
    public void populateFromPreferences(PortletPreferenceMap prefsMap) {
        // A null map leaves every option at its current value.
        if (prefsMap == null) {
            return;
        } else {

            // Each key is checked with hasCodeString before it is read, so missing keys leave the
            // current value in place. Calling this after another populate method therefore layers
            // preferences on top of the earlier values.
            if (prefsMap.hasCodeString(GANTT_DISPLAY_LEFT_TEXT)) {
                setDisplayLeft(prefsMap.getCodeString(GANTT_DISPLAY_LEFT_TEXT));
            }
            if (prefsMap.hasCodeString(GANTT_DISPLAY_RIGHT_TEXT)) {
                setDisplayRight(prefsMap.getCodeString(GANTT_DISPLAY_RIGHT_TEXT));
            }
            if (prefsMap.hasCodeString(GANTT_DISPLAY_TOOLTIP)) {
                setDisplayTooltip(prefsMap.getCodeString(GANTT_DISPLAY_TOOLTIP));
            }
            // Flags are also guarded by hasCodeString, and their boolean comes from the map's
            // isCodeYes rather than from comparing a hidden value here.
            if (prefsMap.hasCodeString(GANTT_DISPLAY_INDICATE_PROGRESS)) {
                setIndicateProgress(prefsMap.isCodeYes(GANTT_DISPLAY_INDICATE_PROGRESS));
            }
            if (prefsMap.hasCodeString(GANTT_DISPLAY_INDICATE_EXCEPTIONS)) {
                setIndicateExceptions(prefsMap.isCodeYes(GANTT_DISPLAY_INDICATE_EXCEPTIONS));
            }
            if (prefsMap.hasCodeString(GANTT_DISPLAY_SHOW_PRED_ARROWS)) {
                setShowPredecessorArrows(prefsMap.isCodeYes(GANTT_DISPLAY_SHOW_PRED_ARROWS));
            }
            if (prefsMap.hasCodeString(GANTT_DISPLAY_SHOW_LEGEND)) {
                setShowLegend(prefsMap.isCodeYes(GANTT_DISPLAY_SHOW_LEGEND));
            }
            if (prefsMap.hasCodeString(GANTT_DISPLAY_HIGHLT_CRITICAL_PATH)) {
                setHighlightCriticalPath(prefsMap.isCodeYes(GANTT_DISPLAY_HIGHLT_CRITICAL_PATH));
            }
            if (prefsMap.hasCodeString(GANTT_DISPLAY_INDICATE_SUMM_COND)) {
                setIndicateSummaryCond(prefsMap.isCodeYes(GANTT_DISPLAY_INDICATE_SUMM_COND));
            }
            if (prefsMap.hasCodeString(GANTT_DISPLAY_INDICATE_CURRENT_DAY)) {
                setIndicateCurrentDay(prefsMap.isCodeYes(GANTT_DISPLAY_INDICATE_CURRENT_DAY));
            }
            if (prefsMap.hasCodeString(GANTT_DISPLAY_SHOW_EXT_PRED_ARROWS)) {
                setShowExtPredArrows(prefsMap.isCodeYes(GANTT_DISPLAY_SHOW_EXT_PRED_ARROWS));
            }
            if (prefsMap.hasCodeString(GANTT_DISPLAY_SHOW_NAME_COLUMN)) {
                setShowNameColumn(prefsMap.isCodeYes(GANTT_DISPLAY_SHOW_NAME_COLUMN));
            }

        }

    }

    /**
     * All three populate methods go through these public setters, so a subclass that overrides a
     * setter changes the result for every source.
     */
    public void setIndicateProgress(boolean state) {
        this.indicateProgress = state;
    }

    public boolean getIndicateProgress() {
        return this.indicateProgress;
    }

    public void setIndicateExceptions(boolean state) {
        this.indicateExceptions = state;
    }

    public boolean getIndicateExceptions() {
        return this.indicateExceptions;

    }

    public void setShowPredecessorArrows(boolean state) {
        this.showPredecessorArrows = state;
    }

    public boolean getShowPredecessorArrows() {
        return this.showPredecessorArrows;
    }

    public void setShowLegend(boolean state) {
        this.showLegend = state;
    }

    public boolean getShowLegend() {
        return this.showLegend;
    }

    public void setShowNameColumn(boolean state) {
        this.showNameColumn = state;
    }

    public boolean getShowNameColumn() {
        return this.showNameColumn;
    }

    public void setShowExtPredArrows(boolean state) {
        this.showExtPredArrows = state;
    }

    public boolean getShowExtPredArrows() {
        return this.showExtPredArrows;
    }

    public void setIndicateCurrentDay(boolean state) {
        this.indicateCurrentDay = state;
    }

    public boolean getIndicateCurrentDay() {
        return this.indicateCurrentDay;
    }

    public void setIndicateSummaryCond(boolean state) {
        this.indicateSummaryCond = state;
    }

    public boolean getIndicateSummaryCond() {
        return this.indicateSummaryCond;
    }

    public void setHighlightCriticalPath(boolean state) {
        this.highlightCriticalPath = state;
    }

    public boolean getHighlightCriticalPath() {
        return this.highlightCriticalPath;
    }

    /**
     * Stores the given reference as is, including null.
     */
    public void setDisplayLeft(CodeString displayLeft) {
        this.displayLeft = displayLeft;
    }

    /**
     * The String overload parses its argument with CodeString.decode, so text and CodeString
     * callers end up with the same field type.
     */
    public void setDisplayLeft(String displayLeft) {
        this.displayLeft = CodeString.decode(displayLeft);
    }

    public CodeString getDisplayLeft() {
        return this.displayLeft;
    }

    public void setDisplayRight(CodeString displayRight) {
        this.displayRight = displayRight;
    }

    public void setDisplayRight(String displayRight) {
        this.displayRight = CodeString.decode(displayRight);
    }

    public CodeString getDisplayRight() {
        return this.displayRight;
    }

    public void setDisplayTooltip(CodeString displayTooltip) {
        this.displayTooltip = displayTooltip;
    }

    public void setDisplayTooltip(String displayTooltip) {
        this.displayTooltip = CodeString.decode(displayTooltip);
    }

    public CodeString getDisplayTooltip() {
        return this.displayTooltip;
    }

    public IlvStringProperty getLeftText() {
        return this.leftText;
    }

    public void setLeftText(IlvStringProperty leftText) {
        this.leftText = leftText;
    }

    public IlvStringProperty getRightText() {
        return this.rightText;
    }

    public void setRightText(IlvStringProperty rightText) {
        this.rightText = rightText;
    }

    public IlvStringProperty getTooltipText() {
        return this.tooltipText;
    }

    // 0 = left text, 1 = right text, 2 = tooltip text
    public IlvStringProperty getDisplayText(int displayTextType) {
        // Maps an index to a text property: 0 returns leftText, 1 returns rightText, 2 returns
        // tooltipText. Any other index, such as 3 or -1, returns null, as does an index whose
        // property was never set.
        switch (displayTextType) {
            case 0:
                return getLeftText();
            case 1:
                return getRightText();
            case 2:
                return getTooltipText();
            default:
                return null;
        }
    }

    public void setTooltipText(IlvStringProperty tooltipText) {
        this.tooltipText = tooltipText;
    }

    public boolean getShowRequestItemsInLegend() {
        return this.showRequestItemsInLegend;
    }

    public void setShowRequestItemsInLegend(boolean showRequestItemsInLegend) {
        this.showRequestItemsInLegend = showRequestItemsInLegend;
    }

    public boolean getShowStaffProfsItemsInLegend() {
        return this.showStaffingProfsItemsInLegend;
    }

    /**
     * The getter for this field is named getShowStaffProfsItemsInLegend, so the getter and setter
     * names do not form one matching bean property pair.
     */
    public void setShowStaffingProfsItemsInLegend(boolean showFile) {
        this.showStaffingProfsItemsInLegend = showFile;
    }

    public boolean getShowProjectItemsInLegend() {
        return this.showProjectItemsInLegend;
    }

    public void setShowProjectItemsInLegend(boolean showFile) {
        this.showProjectItemsInLegend = showFile;
    }

    public UserRegionalSettingsCapsule getUserRegionalSettings() {
        return this.userRegionalSettings;
    }

    public void setUserRegionalSettings(UserRegionalSettingsCapsule userRegionalSettings) {
        this.userRegionalSettings = userRegionalSettings;
    }

    public TimeZone getTimeZone() {
        return this.timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public boolean getUseWebFonts() {
        return this.useWebFonts;
    }

    public void setUseWebFonts(boolean tempValue) {
        useWebFonts = tempValue;
    }

    /**
     * setResourceDefaults sets this to false, overriding its true default.
     */
    public void setShowCancelledByPassedLabelInLegend(boolean bool) {
        this.showCancelledByPassedLabelInLegend = bool;
    }

    public boolean getShowCancelledByPassedLabelInLegend() {
        return this.showCancelledByPassedLabelInLegend;
    }

    /**
     * Static helper that reads no packet state. It returns false for null, for a value whose
     * toString is empty, or for one whose toString equals "0.0..", and true otherwise. For
     * example, "0" gives true and "" gives false.
     */
    public static boolean hasValue(Object parameter) {
        if (parameter == null)
            return false;
        if (parameter.toString().length() == 0)
            return false;
        if (parameter.toString().equals("0.0.."))
            return false;
        return true;
    }

    /**
     * Turns on five flags, swaps the legend from project items to request items, hides the
     * cancelled/bypassed label, and replaces the tooltip selection. Flags not named here, such as
     * predecessor arrows and critical path, keep their current values. Calling this after
     * population overwrites the populated values for these options, while a later populate call
     * can override them again.
     */
    public void setResourceDefaults() {
        this.setIndicateProgress(true);
        this.setIndicateExceptions(true);
        this.setShowLegend(true);
        this.setShowNameColumn(true);
        this.setIndicateCurrentDay(true);
        this.setShowRequestItemsInLegend(true);
        this.setShowProjectItemsInLegend(false);
        this.setShowCancelledByPassedLabelInLegend(false);

        // The visible part lists six labels separated by "#@#". The hidden part lists six entries
        // in the same order, each a Y or N followed by "@#@" and a field name, so the lists pair
        // up by position: Name goes with PROJECT_NAME, and Effort goes with EFFORT.
        CodeString tempVal = new CodeString("Name#@#Master Project Name#@#Scheduled Duration#@#Scheduled Finish Date#@#Scheduled Start Date#@#Effort",
                "N@#@PROJECT_NAME#@#N@#@MASTER_PROJECT_NAME#@#N@#@SCHEDULED_DURATION#@#Y@#@SCHEDULED_FINISH_DATE#@#Y@#@SCHEDULED_START_DATE#@#N@#@EFFORT");
        this.setDisplayTooltip(tempVal);

    }
}
