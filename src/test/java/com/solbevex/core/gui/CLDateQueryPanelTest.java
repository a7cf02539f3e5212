/*
 * Each test builds a CLDateQueryPanel under the regional settings installed before it, passes
 * setData a flag built by CLDateQueryFlagHelper, and then reads back the flag, the selected query
 * type and which date fields are editable. The settings and the look and feel are global, so the
 * after method resets both for any tests that run later.
 */
package com.solbevex.core.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import javax.swing.UIManager;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.util.CLDateQueryFlagHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The date choice of the query screens, with the regional settings that the logon gives the
 * session: a stored flag brings back the query type and the date choice it was saved with, and
 * the fields follow the choice.
 */
public class CLDateQueryPanelTest {

    /**
     * SessionManager and UIManager hold static state shared by the whole test run, so this class
     * clears the settings and restores the cross-platform look to keep its setup out of other
     * tests.
     */
    @After
    public void plainLook() throws Exception {
        SessionManager.setUserRegionalSettings(null);
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }

    @Before
    public void loggedOnSettings() throws Exception {
        GuiTestSupport.assumeResourceBundles();
        // the date fields take their look from the application's own look and feel
        UIManager.setLookAndFeel(new ISLookAndFeel());
        // The capsule gets its defaults and is validated against the US locale before it is stored
        // in SessionManager, so every panel built in these tests sees the same settings.
        UserRegionalSettingsCapsule ursc = new UserRegionalSettingsCapsule();
        ursc.setDefaults(new Integer(1), new Integer(1));
        ursc.validateRegionalSettingsCapsule(Locale.US, Locale.US);
        SessionManager.setUserRegionalSettings(ursc);
    }

    @Test
    public void aStoredFlagComesBackAsItWasSaved() {
        CLDateQueryPanel panel = new CLDateQueryPanel();
        // For this mix of the four booleans with the modified-date type, the panel makes the
        // previous-count field editable and the on-or-from field read-only, and getData rebuilds
        // exactly the same int.
        int withinLast = CLDateQueryFlagHelper.getQueryDateFlag(true, false, false, true,
            CLDateQueryPanel.QUERY_MODIFIED_DATE_RADIO_BUTTON);
        panel.setData(new Integer(withinLast));
        assertEquals(new Integer(withinLast), panel.getData());
        assertEquals(CLDateQueryPanel.QUERY_MODIFIED_DATE_RADIO_BUTTON, panel.getQueryTypeSelectionIndex());
        assertTrue(panel.getPreviousDateNoTextField().isEditable());
        assertFalse(panel.getOnOrFromDateTextField().isEditable());

        // A second setData on the same panel must also turn off the field the first flag enabled:
        // the to-date field becomes editable and the previous-count field no longer is.
        int period = CLDateQueryFlagHelper.getQueryDateFlag(true, false, true, false,
            CLDateQueryPanel.QUERY_CREATED_DATE_RADIO_BUTTON);
        panel.setData(new Integer(period));
        assertEquals(new Integer(period), panel.getData());
        assertTrue(panel.getToDateTextField().isEditable());
        assertFalse(panel.getPreviousDateNoTextField().isEditable());
    }

    @Test
    public void aFlagWithoutAQueryTypeTurnsTheDateChoiceOff() {
        CLDateQueryPanel panel = new CLDateQueryPanel();
        // The four-argument getQueryDateFlag carries no query type, so the panel reports
        // UNDEFINED_QUERY_DATE_TYPE and leaves both date fields read-only.
        panel.setData(new Integer(CLDateQueryFlagHelper.getQueryDateFlag(false, true, false, false)));
        assertEquals(CLDateQueryPanel.UNDEFINED_QUERY_DATE_TYPE, panel.getQueryTypeSelectionIndex());
        assertFalse(panel.getOnOrFromDateTextField().isEditable());
        assertFalse(panel.getPreviousDateNoTextField().isEditable());
    }
}
