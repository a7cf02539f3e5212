package com.solbevex.core.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLToggleButton;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.SwingConstants;

/**
 * The month calendar of the date dialog: the month and year with buttons to the previous and
 * next month, the weekday names, and one button per day. The data of the panel is the chosen
 * day; a double click on a day accepts it (the dialog's OK).
 */
public class CalendarDatePanel extends CLPanel implements ActionListener {

    protected static final String ACTION_PREVIOUS_MONTH = "previousMonth";
    protected static final String ACTION_NEXT_MONTH = "nextMonth";

    /** The chosen day (its time of day is kept from the date given). */
    protected GregorianCalendar selected;
    /** The month shown (day of month 1). */
    protected GregorianCalendar shownMonth;
    protected CLDateDialog dialog;

    protected CLLabel monthLabel;
    protected CLPanel dayPanel;
    /**
     * 42 cells are six weeks of seven days. A 31-day month whose 1st falls in the last column
     * needs 6 + 31 = 37 cells, which is more than five rows.
     */
    protected CLToggleButton[] dayButtons = new CLToggleButton[42];
    protected ButtonGroup dayGroup = new ButtonGroup();

    /**
     * @param date the day chosen at first, or null for today
     * @param dialog the dialog whose OK a double click presses (may be null)
     */
    public CalendarDatePanel(Date date, CLDateDialog dialog) {
        super(new BorderLayout(2, 2));
        this.dialog = dialog;
        selected = new GregorianCalendar(timeZone(), locale());
        if (date != null) {
            selected.setTime(date);
        }
        // A separate clone, so paging through months never moves the chosen day.
        shownMonth = (GregorianCalendar)selected.clone();
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);

        CLPanel header = new CLPanel(new BorderLayout());
        CLButton previous = new CLButton("<");
        previous.setActionCommand(ACTION_PREVIOUS_MONTH);
        previous.addActionListener(this);
        CLButton next = new CLButton(">");
        next.setActionCommand(ACTION_NEXT_MONTH);
        next.addActionListener(this);
        monthLabel = new CLLabel("", SwingConstants.CENTER);
        header.add(previous, BorderLayout.WEST);
        header.add(monthLabel, BorderLayout.CENTER);
        header.add(next, BorderLayout.EAST);
        add(header, BorderLayout.NORTH);

        // One row of weekday names followed by six rows of day buttons.
        dayPanel = new CLPanel(new GridLayout(7, 7));
        String[] weekdays = new DateFormatSymbols(locale()).getShortWeekdays();
        int first = shownMonth.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // Weekday numbers run 1 to 7, and this rotates them to start at the first day of the
            // week. With Monday (2) first, i = 0 gives 2 and i = 6 gives ((1 + 6) % 7) + 1 = 1,
            // Sunday. Index 0 of the names array is unused.
            int day = ((first - 1 + i) % 7) + 1;
            dayPanel.add(new CLLabel(weekdays[day], SwingConstants.CENTER));
        }
        MouseAdapter doubleClick = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The first click of the pair has already chosen the day through the button's
                // action, so OK accepts the clicked day.
                if (e.getClickCount() == 2 && CalendarDatePanel.this.dialog != null) {
                    CalendarDatePanel.this.dialog.actionPerformed(
                        new ActionEvent(CalendarDatePanel.this, ActionEvent.ACTION_PERFORMED, CLDateDialog.ACTION_OK));
                }
            }
        };
        for (int i = 0; i < dayButtons.length; i++) {
            CLToggleButton b = new CLToggleButton();
            b.setMargin(new Insets(0, 0, 0, 0));
            b.addActionListener(this);
            b.addMouseListener(doubleClick);
            dayGroup.add(b);
            dayButtons[i] = b;
            dayPanel.add(b);
        }
        add(dayPanel, BorderLayout.CENTER);
        showMonth();
    }

    /**
     * Falls back to the machine's zone while the session has none.
     */
    private static TimeZone timeZone() {
        return SessionManager.tz != null ? SessionManager.tz : TimeZone.getDefault();
    }

    private static Locale locale() {
        try {
            return SessionManager.getUserLocale();
        } catch (RuntimeException e) {
            // no user settings yet (before logon)
            return Locale.getDefault();
        }
    }

    /** Lays the days of the shown month out under their weekdays and marks the chosen one. */
    protected void showMonth() {
        SimpleDateFormat f = new SimpleDateFormat("MMMM yyyy", locale());
        f.setTimeZone(timeZone());
        monthLabel.setText(f.format(shownMonth.getTime()));
        // Blank cells before day 1. If Monday is the first weekday and the 1st is a Sunday, (1 - 2
        // + 7) % 7 = 6. The + 7 keeps the result from going negative.
        int offset = (shownMonth.get(Calendar.DAY_OF_WEEK) - shownMonth.getFirstDayOfWeek() + 7) % 7;
        int days = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean sameMonth = selected.get(Calendar.YEAR) == shownMonth.get(Calendar.YEAR)
            && selected.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH);
        // A button in a ButtonGroup cannot be turned off by setSelected(false), so the previous
        // month's mark is cleared here.
        dayGroup.clearSelection();
        for (int i = 0; i < dayButtons.length; i++) {
            // Cells before the 1st and after the last day give numbers outside 1..days and are
            // hidden.
            int day = i - offset + 1;
            CLToggleButton b = dayButtons[i];
            if (day >= 1 && day <= days) {
                b.setText(Integer.toString(day));
                b.setActionCommand(Integer.toString(day));
                b.setVisible(true);
                // The chosen day is marked only when it lies in the shown month. Otherwise no
                // button is selected.
                b.setSelected(sameMonth && selected.get(Calendar.DAY_OF_MONTH) == day);
            } else {
                b.setText("");
                b.setActionCommand("");
                b.setVisible(false);
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (ACTION_PREVIOUS_MONTH.equals(cmd)) {
            // shownMonth always stays on day 1, so adding a month never clamps or rolls a day
            // over.
            shownMonth.add(Calendar.MONTH, -1);
            showMonth();
        } else if (ACTION_NEXT_MONTH.equals(cmd)) {
            shownMonth.add(Calendar.MONTH, 1);
            showMonth();
        } else if (cmd != null && cmd.length() > 0) {
            // A day button's action command is its day number. Hidden buttons carry no command and
            // are skipped.
            selectDay(Integer.parseInt(cmd));
        }
    }

    /** Chooses the day of the shown month. */
    public void selectDay(int dayOfMonth) {
        // Calendar fields are recomputed only on the next get, so the three sets resolve together
        // and pass through no clamped date in between.
        selected.set(Calendar.YEAR, shownMonth.get(Calendar.YEAR));
        selected.set(Calendar.MONTH, shownMonth.get(Calendar.MONTH));
        selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        showMonth();
    }

    /** Chooses today and shows its month. */
    public void nowActionPerformed() {
        setData(new Date());
    }

    /** @return the chosen day */
    public Object getData() {
        // The time of day is kept from the date given or from today.
        return selected.getTime();
    }

    /** Chooses the day of the date and shows its month. */
    public void setData(Object o) {
        // Anything that is not a Date, null included, is ignored and leaves the panel as it is.
        if (o instanceof Date) {
            selected.setTime((Date)o);
            shownMonth = (GregorianCalendar)selected.clone();
            shownMonth.set(Calendar.DAY_OF_MONTH, 1);
            showMonth();
        }
    }
}
