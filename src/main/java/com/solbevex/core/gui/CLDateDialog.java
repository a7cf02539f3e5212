/*
 * Presents a dialog for choosing a date, a time of day, or both, built from a CalendarDatePanel
 * for the day and a time-only CLDateTextField for the clock time. The constructor's mode decides
 * which panels are shown, and sets the dialog's size and title. OK calls setTimeFieldDate to merge
 * the chosen day into the time field, and hides the dialog only when the merged value is valid.
 * Cancel, or closing the window, sets a flag that makes getTimeStamp return null. The time field
 * holds the result, so callers read getTimeStamp once the dialog is hidden.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;

public class CLDateDialog extends CLDialog implements java.awt.event.WindowListener, ActionListener {
    /**
     * Mode values for the constructor's dateTime argument. The constructor only compares against
     * DATE_ONLY and TIME_ONLY, so any other value, DATE_TIME included, shows both the calendar and
     * the time field.
     */
    public static final int DATE_ONLY = 1;
    public static final int TIME_ONLY = 2;
    public static final int DATE_TIME = 3;

    /**
     * Named values for the displayErrors and forceTime arguments of setTimeFieldDate.
     */
    public static final boolean SHOW_ERRORS = true;
    public static final boolean NO_ERRORS = false;
    public static final boolean FORCE_TIME = true;
    public static final boolean NO_FORCE = false;

    protected CalendarDatePanel datePanel = null;
    protected CLPanel buttonPanel;
    protected CLPanel timePanel;
    protected CLPanel dateTimePanel;
    protected CLButton cancelButton;
    protected CLButton okButton;
    protected CLButton nowButton;
    protected CLDateTextField timeCheck;
    protected CLLabel timeLabel;
    /**
     * Set to true only by Cancel and by windowClosing, and never set back to false, so after
     * either one getTimeStamp keeps returning null.
     */
    private boolean cancelled = false;
    private java.util.Date timeVal;

    // Labels to identify action listeners
    protected static final String ACTION_NOW = "Now";
    protected static final String ACTION_OK = "OK";
    protected static final String ACTION_CANCEL = "Cancel";

    /**
     * The date may be null: the calendar panel receives it as given, and in modes that show the
     * time field a null date seeds that field with the current time instead of the date's instant.
     */
    public CLDateDialog(Date date, int dateTime) {
        super(null);
        final int TIME_FIELD_WIDTH = 11;
        timePanel = new CLPanel();
        timeLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "TIME_PROMPT.TXT"));
        timeCheck = new CLDateTextField(false);
        datePanel = new CalendarDatePanel(date, this);
        dateTimePanel = new CLPanel(new java.awt.FlowLayout());

        timeCheck.setShowDate(false);
        timeCheck.setShowTime(true);
        timeCheck.setColumns(TIME_FIELD_WIDTH);
        timeCheck.setTimeFormat(2);

        // In DATE_ONLY mode the time field is given no data here, because it is not shown.
        if (dateTime != DATE_ONLY) {
            if (date == null) {
                setTimeToNow();
            } else {
                timeCheck.setData(new java.sql.Timestamp(date.getTime()));
            }
        }

        CLLayout layout = new CLLayout(timePanel);
        layout.add(timeLabel, 1, 1);
        layout.add(timeCheck, 2, 1);

        // Replaces the FlowLayout passed to the panel's constructor, so that the "Center" and
        // "South" constraints below take effect.
        dateTimePanel.setLayout(new BorderLayout());

        if (dateTime != TIME_ONLY) {
            dateTimePanel.add("Center", datePanel);
        }
        if (dateTime != DATE_ONLY) {
            dateTimePanel.add("South", timePanel);
        }

        if (dateTime == TIME_ONLY) {
            setSize(250, 100);
            setTitle(ResourceUtil.getValue("KNTA_Resources", "TIME_DIALOG_TITLE.TXT"));
        } else {
            setSize(250, 240);
            setTitle(ResourceUtil.getValue("KNTA_Resources", "DATE_DIALOG_TITLE.TXT"));
        }

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add("Center", dateTimePanel);

        buttonPanel = new CLPanel(new FlowLayout());
        nowButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "NOW_BUTTON_CAPTION.TXT"));
        nowButton.setActionCommand(ACTION_NOW);
        nowButton.addActionListener(this);
        buttonPanel.add(nowButton);
        okButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "OK_BUTTON_CAPTION.TXT"));
        okButton.setActionCommand(ACTION_OK);
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        cancelButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "CANCEL_BUTTON_CAPTION.TXT"));
        cancelButton.setActionCommand(ACTION_CANCEL);
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        getContentPane().add("South", buttonPanel);
        // Listening to its own window lets windowClosing record the close as a cancel.
        addWindowListener(this);
    }

    public void hideDateDialog() {
        this.setVisible(false);
    }

    public void showDateDialog() {
        this.setVisible(true);
    }

    /**
     * Returns null after a cancel; otherwise it wraps the time field's Date in a new Timestamp.
     * The field must hold a value, since a null from getData makes d.getTime() throw a
     * NullPointerException.
     */
    public Timestamp getTimeStamp() {
        if (cancelled) {
            return null;
        }
        Date d = (Date) timeCheck.getData();
        return new Timestamp(d.getTime());
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals(ACTION_OK)) {
            setTimeFieldDate(SHOW_ERRORS, NO_FORCE);
            // If the merged time is invalid, the dialog stays open so the user can correct the
            // field; with SHOW_ERRORS the parse step has already reported the problem.
            if (timeCheck.isValidDate()) {
                hideDateDialog();
            }
        } else if (command.equals(ACTION_CANCEL)) {
            cancelled = true;
            hideDateDialog();
        } else if (command.equals(ACTION_NOW)) {
            // Now moves the calendar to today and the time field to the current time, and leaves
            // the dialog open.
            datePanel.nowActionPerformed();
            setTimeToNow();
        }
    }

    /**
     * Only records the cancel; it does not hide the dialog itself.
     */
    public void windowClosing(java.awt.event.WindowEvent e) {
        this.cancelled = true;
    }

    /**
     * Combines the date chosen in the calendar with the time in the time field.
     *
     * @param displayErrors whether parse errors of the time field are shown
     * @param forceTime whether midnight is used when the time field is invalid
     */
    public void setTimeFieldDate(boolean displayErrors, boolean forceTime) {
        // Both calendars use the session time zone, so the day fields read from cDate and written
        // into cTime refer to the same zone.
        GregorianCalendar cTime = new GregorianCalendar(SessionManager.tz, SessionManager.getUserLocale());
        GregorianCalendar cDate = new GregorianCalendar(SessionManager.tz, SessionManager.getUserLocale());
        java.util.Date timeVal;
        java.util.Date dateVal;
        boolean setHour = false;

        dateVal = (java.util.Date) datePanel.getData();
        cDate.setTime(dateVal);

        // Parsing must run before isValidDate, so the check reflects the text the user typed
        // rather than older data.
        timeCheck.parseData(displayErrors);
        boolean validTime = timeCheck.isValidDate();

        // With an invalid time and forceTime false, nothing is written, so the field stays invalid
        // and the OK handler keeps the dialog open.
        if (forceTime || validTime) {
            if (validTime && !timeCheck.isNull()) {
                timeVal = (java.util.Date) timeCheck.getData();
            } else {
                // The epoch instant stands in for a missing or invalid time, and only its hour is
                // forced to 0 below. Minutes and seconds keep the epoch's values in the session
                // zone, which are zero for whole-hour offsets but 30 minutes for a +5:30 zone.
                timeVal = new java.util.Date(0);
                setHour = true;
            }
            cTime.setTime(timeVal);
            // Copies year, month and day from the calendar onto the time. For example, calendar
            // day D and time 14:30:15 give D at 14:30:15.
            cTime.set(GregorianCalendar.YEAR, cDate.get(GregorianCalendar.YEAR));
            cTime.set(GregorianCalendar.MONTH, cDate.get(GregorianCalendar.MONTH));
            cTime.set(GregorianCalendar.DAY_OF_MONTH, cDate.get(GregorianCalendar.DAY_OF_MONTH));
            if (setHour)
                cTime.set(GregorianCalendar.HOUR_OF_DAY, 0);
            // Clears milliseconds, so the stored value is a whole second.
            cTime.set(GregorianCalendar.MILLISECOND, 0);
            timeCheck.setData(new Timestamp(cTime.getTime().getTime()));
        }
    }

    /**
     * A new GregorianCalendar starts at the current instant in the session zone. The locale only
     * affects week rules, not the instant, and the milliseconds are zeroed to match
     * setTimeFieldDate.
     */
    public void setTimeToNow() {
        GregorianCalendar c = new GregorianCalendar(SessionManager.tz, SessionManager.installationLocale);
        c.set(GregorianCalendar.MILLISECOND, 0);
        timeCheck.setData(new Timestamp(c.getTime().getTime()));
    }

    // Unsupported Window Listener Methods
    public void windowOpened(java.awt.event.WindowEvent e) {
    }

    public void windowClosed(java.awt.event.WindowEvent e) {
    }

    public void windowDeiconified(java.awt.event.WindowEvent e) {
    }

    public void windowActivated(java.awt.event.WindowEvent e) {
    }

    public void windowIconified(java.awt.event.WindowEvent e) {
    }

    public void windowDeactivated(java.awt.event.WindowEvent e) {
    }
}
