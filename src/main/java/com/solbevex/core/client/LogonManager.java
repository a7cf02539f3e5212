/*
 * Logs a client on through SessionManager and then builds the main screen-manager frame holding
 * only the screens the user's permission checks allow. Both logon methods initialise
 * SessionManager, reset the dialog count and report the outcome to a LogonResultsListener, and
 * workbenchLogon also returns its message. On an expired password, logon shows a change-password
 * dialog and makes a second logon call with the new password. buildScreenManager asks
 * SessionManager for permissions, server settings and the start-up screen id. It adds each
 * permitted screen through addScreen and records each screen's name and id in two parallel lists,
 * which it uses to pick the first screen to show.
 */
package com.solbevex.core.client;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.CLApplet;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLPasswordDialog;
import com.solbevex.core.gui.CLScreenManagerFrame;
import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PasswordExpiredException;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class LogonManager {

    /**
     * Receives logon outcomes: a result message on success, or any Throwable raised while logging
     * on.
     */
    public static interface LogonResultsListener {

        public void handleLogonResult(String returnMessage);

        public void handleLogonException(Throwable t);
    }

    /**
     * Same as the full logon, with no one-time key and rmiCheckServerTrusted false.
     */
    public static void logon(LogonResultsListener lrl, CLApplet a, String url, String username, String password) {
        logon(lrl, a, url, username, password, null, false);
    }

    /**
     * Any Exception from initialising, logging on or the listener itself is replaced by the
     * localized not-connected message. If handleLogonResult throws, the listener is called again
     * with that message. Throwables that are not Exceptions are not caught here.
     */
    public static String workbenchLogon(LogonResultsListener lrl, CLApplet a, String rmiURL, String oneTimeKey, boolean rmiCheckServerTrusted) {
        String returnMessage = null;
        try {
            SessionManager.init(a, rmiURL, oneTimeKey);
            CLDialog.resetDialogCount();
            returnMessage = SessionManager.workbenchLogon(rmiURL, oneTimeKey, rmiCheckServerTrusted);
            lrl.handleLogonResult(returnMessage);

            return returnMessage;
        } catch (Exception e) {
            returnMessage = ResourceUtil.getMessage("KNTA_Messages", "WORKBENCH_NOT_CONNECTED").getMessage();
            e.printStackTrace();
            lrl.handleLogonResult(returnMessage);

            return returnMessage;
        }
    }

    /**
     * Every Throwable is printed and passed to handleLogonException. If handleLogonResult itself
     * throws, the listener therefore gets both callbacks.
     */
    public static void logon(LogonResultsListener lrl, CLApplet a, String url, String username, String password, String oneTimeKey,
            boolean rmiCheckServerTrusted) {

        try {

            String returnMessage = null;

            SessionManager.init(a, url, username, password, oneTimeKey);
            CLDialog.resetDialogCount();

            // Only PasswordExpiredException is handled here; any other failure goes to the outer
            // catch.
            try {

                returnMessage = SessionManager.logon(rmiCheckServerTrusted);
                lrl.handleLogonResult(returnMessage);

            } catch (PasswordExpiredException pee) {

                // first, make sure we have an application frame to attach the dialog to
                CLDialogPane.init(a);
                CLPasswordDialog pd = new CLPasswordDialog(a, false, false, "NONE");

                // Fills in the password just used for this logon as the current password.
                pd.setCurrentPassword(password);
                pd.setAllowBlankPassword(false);
                // A cancelled dialog becomes an AppException, which the outer catch passes to
                // handleLogonException.
                int returnVal = pd.showDialog();

                // 1 means the dialog was confirmed
                if (returnVal != 1)
                    throw new AppException("KNTA_Messages", "USER_PASSWORD_EXPIRED_CANCELLED");

                // The dialog's password is run through PasswordManager.encrypt with "ElGamal"
                // before logonChangePassword receives it.
                String encryptedPassword = PasswordManager.encrypt(pd.getEncryptedPassword(), "ElGamal");
                returnMessage = SessionManager.logonChangePassword(encryptedPassword);
                lrl.handleLogonResult(returnMessage);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            lrl.handleLogonException(t);
        }

    }

    /**
     * Wraps any Throwable in an AppException, including an AppException thrown inside. A
     * non-Exception Throwable becomes an INTERNAL_ERROR message carrying its message and stack
     * trace text.
     */
    public static CLScreenManagerFrame buildScreenManager() throws AppException {

        try {
            CLScreenManagerFrame frame = new CLScreenManagerFrame();

            CLDialog.resetDialogCount();

            // The two lists run in parallel: index i of the names matches index i of the ids.
            // Every added screen must append to both, in the same order, or the start-up lookup
            // switches to the wrong name.
            List addedScreenNames = new ArrayList(20);
            List addedScreenID = new ArrayList(20);
            boolean isValidStartUpScreen = false;

            // Each block first requires checks 1298 plus both the site and user checks for 8.
            // Inside it, a screen is added when any one of its listed user checks passes. Screens
            // are added in code order.
            if (SessionManager.canUserUnlock(1298) && SessionManager.canSiteUnlock(8)
                    && SessionManager.canUserUnlock(8)) {

                // contacts
                if (SessionManager.canUserUnlock(1051) ||
                    SessionManager.canUserUnlock(1046)||
                    SessionManager.canUserUnlock(1055)) {
                    addScreen(frame, LogonManagerConstants.CRT_CONTACTS, true);
                    addedScreenNames.add(LogonManagerConstants.CRT_CONTACTS[1]);
                    addedScreenID.add(DBConstants.CREATE_CONTACTS_SCREEN_ID);
                }

                if (SessionManager.canUserUnlock(1050) ||
                    SessionManager.canUserUnlock(1042)){
                    addScreen(frame, LogonManagerConstants.CRT_REQUEST_TYPE, true);
                    addedScreenNames.add(LogonManagerConstants.CRT_REQUEST_TYPE[1]);
                    addedScreenID.add(DBConstants.CREATE_REQUEST_TYPES_SCREEN_ID);
                }

                if (SessionManager.canUserUnlock(1053) ||
                    SessionManager.canUserUnlock(1052))  {
                    addScreen(frame, LogonManagerConstants.CRT_REQUEST_HEADER_TYPES, true);
                    addedScreenNames.add(LogonManagerConstants.CRT_REQUEST_HEADER_TYPES[1]);
                    addedScreenID.add(DBConstants.CREATE_REQUEST_HEADER_TYPES_SCREEN_ID);
                }
            }

            // When the check for 8 fails but both checks for 1 pass, only the packages and
            // releases screens can be added. The environment-refresh and object-type screens
            // appear only under the first branch.
            if (SessionManager.canUserUnlock(1298) && SessionManager.canSiteUnlock(8)
                    && SessionManager.canUserUnlock(8)) {

                // deployment packages
                if (SessionManager.canUserUnlock(1027) ||
                    SessionManager.canUserUnlock(1021) ||
                    SessionManager.canUserUnlock(1025)) {
                    addScreen(frame, LogonManagerConstants.DLV_PKG, true);
                    addedScreenNames.add(LogonManagerConstants.DLV_PKG[1]);
                    addedScreenID.add(DBConstants.DELIVER_PACKAGES_SCREEN_ID);
                }

                if (SessionManager.canUserUnlock(1083)
                        || SessionManager.canUserUnlock(1016)
                        || SessionManager.canUserUnlock(1108)) {
                    addScreen(frame, LogonManagerConstants.RM_RELEASES, true);
                    addedScreenNames.add(LogonManagerConstants.RM_RELEASES[1]);
                    addedScreenID.add(DBConstants.DELIVER_RELEASES_SCREEN_ID);
                }

                if (SessionManager.canUserUnlock(1080)
                        || SessionManager.canUserUnlock(1013)) {
                    addScreen(frame, LogonManagerConstants.EI_ER, true);
                    addedScreenNames.add(LogonManagerConstants.EI_ER[1]);
                    addedScreenID.add(DBConstants.DELIVER_ENVIRONMENT_REFRESH_SCREEN_ID);
                }
                // deployment object types
                if (SessionManager.canUserUnlock(1031) ||
                    SessionManager.canUserUnlock(1023)) {

                    addScreen(frame, LogonManagerConstants.DLV_OBJECT, true);
                    addedScreenNames.add(LogonManagerConstants.DLV_OBJECT[1]);
                    addedScreenID.add(DBConstants.DELIVER_OBJECT_TYPES_SCREEN_ID);
                }

            } else if (SessionManager.canUserUnlock(1298) && SessionManager.canSiteUnlock(1)
                    && SessionManager.canUserUnlock(1)) {

                // deployment packages
                if (SessionManager.canUserUnlock(1027) ||
                    SessionManager.canUserUnlock(1021) ||
                    SessionManager.canUserUnlock(1025)) {
                    addScreen(frame, LogonManagerConstants.DLV_PKG, true);
                    addedScreenNames.add(LogonManagerConstants.DLV_PKG[1]);
                    addedScreenID.add(DBConstants.DELIVER_PACKAGES_SCREEN_ID);
                }

                if (SessionManager.canUserUnlock(1083)
                        || SessionManager.canUserUnlock(1016)
                        || SessionManager.canUserUnlock(1108)) {
                    addScreen(frame, LogonManagerConstants.RM_RELEASES, true);
                    addedScreenNames.add(LogonManagerConstants.RM_RELEASES[1]);
                    addedScreenID.add(DBConstants.DELIVER_RELEASES_SCREEN_ID);
                }
            }

            // Uses the same condition as the two blocks above, so when it holds, all three blocks
            // run one after another.
            if (SessionManager.canUserUnlock(1298)
                     && SessionManager.canSiteUnlock(8)
                     && SessionManager.canUserUnlock(8)) {

                                 // resource settings

                                 if ((SessionManager.canUserUnlock(1262)
                                 || SessionManager.canUserUnlock(1263)
                                 )){
                                        addScreen(frame, LogonManagerConstants.TMG_RESOURCE_SETTINGS, true);
                                        addedScreenNames.add(LogonManagerConstants.TMG_RESOURCE_SETTINGS[1]);
                                        addedScreenID.add(DBConstants.RESOURCE_SCREEN_ID);
                                 }

                                 //override rules

                                 if ((SessionManager.canUserUnlock(1264)
                                 || SessionManager.canUserUnlock(1265)
                                 )){

                                        addScreen(frame, LogonManagerConstants.TMG_OVERRIDE_RULES, true);
                                        addedScreenNames.add(LogonManagerConstants.TMG_OVERRIDE_RULES[1]);
                                        addedScreenID.add(DBConstants.OVERRIDE_RULES_SCREEN_ID);
                                 }

                                 // charge codes

                                 if ((SessionManager.canUserUnlock(1268)
                                 || SessionManager.canUserUnlock(1269)
                                 )){

                                        addScreen(frame, LogonManagerConstants.TMG_CHARGE_CODES, true);
                                        addedScreenNames.add(LogonManagerConstants.TMG_CHARGE_CODES[1]);
                                        addedScreenID.add(DBConstants.CHARGE_CODE_SCREEN_ID);
                                 }

                                 //dash board data sources
                                 if ((SessionManager.canUserUnlock(1086)
                                 || SessionManager.canUserUnlock(1087)
                                 )) {
                                        addScreen(frame, LogonManagerConstants.DSH_DS, true);
                                        addedScreenNames.add(LogonManagerConstants.DSH_DS[1]);
                                        addedScreenID.add(DBConstants.DASHBOARD_DATA_SOURCE_SCREEN_ID);
                                        // The portlet-type screen also needs the server setting,
                                        // and it can only appear together with the data-source
                                        // screen.
                                        if (SessionManager.getServerSettings().isEnableOverviewPageBuilder()) {
                                        addScreen(frame, LogonManagerConstants.DSH_PT, true);
                                        addedScreenNames.add(LogonManagerConstants.DSH_PT[1]);
                                        addedScreenID.add(DBConstants.DASHBOARD_PORTLET_TYPE_SCREEN_ID);
                                        }
                                 }

                                 // environments
                                 if ((SessionManager.canUserUnlock(1028) ||
                                 SessionManager.canUserUnlock(1022))) {
                                        // Environments and environment groups test the same two
                                        // codes, so either both screens are added or neither is.
                                        addScreen(frame, LogonManagerConstants.EI_ENV, true);
                                        addedScreenNames.add(LogonManagerConstants.EI_ENV[1]);
                                        addedScreenID.add(DBConstants.ENVIRONMENTS_ENVIRONMENTS_SCREEN_ID);
                                 }
                                 // env groups
                                 if ((SessionManager.canUserUnlock(1028) ||
                                 SessionManager.canUserUnlock(1022))) {
                                         addScreen(frame, LogonManagerConstants.EI_ENV_GROUP, true);
                                       addedScreenNames.add(LogonManagerConstants.EI_ENV_GROUP[1]);
                                       addedScreenID.add(DBConstants.ENVIRONMENTS_ENVIRONMENT_GROUPS_SCREEN_ID);
                                 }

                                 // workflows
                                 if ((SessionManager.canUserUnlock(1077) ||
                                 SessionManager.canUserUnlock(1008))) {
                                        addScreen(frame, LogonManagerConstants.COM_WF_BUILD, true);
                                        addedScreenNames.add(LogonManagerConstants.COM_WF_BUILD[1]);
                                        addedScreenID.add(DBConstants.CONFIGURATION_WORKFLOWS_SCREEN_ID);
                                 }
                                 // validations
                                 if ((SessionManager.canUserUnlock(1073) ||
                                 SessionManager.canUserUnlock(1004) ||
                                 SessionManager.canUserUnlock(1003))) {
                                        addScreen(frame, LogonManagerConstants.COM_VALIDATION, true);
                                        addedScreenNames.add(LogonManagerConstants.COM_VALIDATION[1]);
                                        addedScreenID.add(DBConstants.CONFIGURATION_VALIDATIONS_SCREEN_ID);
                                 }
                                 //user data

                                 if ((SessionManager.canUserUnlock(1076) ||
                                 SessionManager.canUserUnlock(1007))) {
                                         addScreen(frame, LogonManagerConstants.COM_UD_BUILD, true);
                                        addedScreenNames.add(LogonManagerConstants.COM_UD_BUILD[1]);
                                        addedScreenID.add(DBConstants.CONFIGURATION_USER_DATA_SCREEN_ID);
                                 }

                                 //special commands

                                 if ((SessionManager.canUserUnlock(1081) ||
                                 SessionManager.canUserUnlock(1014))) {
                                        addScreen(frame, LogonManagerConstants.COM_SPEC_CMD, true);
                                        addedScreenNames.add(LogonManagerConstants.COM_SPEC_CMD[1]);
                                        addedScreenID.add(DBConstants.CONFIGURATION_SPECIAL_COMMANDS_SCREEN_ID);

                                 }
                                 // notification management

                                 if ((SessionManager.canUserUnlock(1082) ||
                                 SessionManager.canUserUnlock(1015))) {
                                        addScreen(frame, LogonManagerConstants.COM_NOT_TEMPL, true);
                                        addedScreenNames.add(LogonManagerConstants.COM_NOT_TEMPL[1]);
                                        addedScreenID.add(DBConstants.CONFIGURATION_NOTIFICATION_TEMPLATES_SCREEN_ID);
                                 }
                                 // report types

                                 if ((SessionManager.canUserUnlock(1075) ||
                                 SessionManager.canUserUnlock(1006))) {
                                         addScreen(frame, LogonManagerConstants.COM_REP_BUILD, true);
                                        addedScreenNames.add(LogonManagerConstants.COM_REP_BUILD[1]);
                                        addedScreenID.add(DBConstants.CONFIGURATION_REPORT_TYPES_SCREEN_ID);
                                 }
                            }
            //Admin Start
            if (SessionManager.canUserUnlock(1298)
                     && SessionManager.canSiteUnlock(7)
                     && SessionManager.canUserUnlock(7)) {

                // users & privileges
                if ((SessionManager.canUserUnlock(1071) ||
            	            SessionManager.canUserUnlock(1001))) {
            	                // This administration block is gated on checks 1298 plus both the
            	                // site and user checks for 7, instead of 8.
            	                addScreen(frame, LogonManagerConstants.SYS_USER, true);
            	               addedScreenNames.add(LogonManagerConstants.SYS_USER[1]);
            	               addedScreenID.add(DBConstants.SYS_ADMIN_USERS_PRIVILEGES_SCREEN_ID);
                            }
                //license

                if (SessionManager.canUserUnlock(7)
                && SessionManager.canUserUnlock(1001)) {
                    // Unlike the other screens, the license screen needs two checks together.
                    // Since 7 already passed the block gate, 1001 decides it.
                    addScreen(frame, LogonManagerConstants.SYS_LC, true);
                    addedScreenNames.add(LogonManagerConstants.SYS_LC[1]);
                    addedScreenID.add(DBConstants.SYS_ADMIN_LICENSE_SCREEN_ID);
                }

                //security groups
                if ((SessionManager.canUserUnlock(1072) ||
                SessionManager.canUserUnlock(1002))) {
                    addScreen(frame, LogonManagerConstants.SYS_SG, true);
                    addedScreenNames.add(LogonManagerConstants.SYS_SG[1]);
                    addedScreenID.add(DBConstants.SYS_ADMIN_SECURITY_GROUPS_SCREEN_ID);
                }
                //server tools
                if (SessionManager.canUserUnlock(1011) ||
                    SessionManager.canUserUnlock(1079)) {
                    addScreen(frame, LogonManagerConstants.SYS_ST, true);
                    addedScreenNames.add(LogonManagerConstants.SYS_ST[1]);
                    addedScreenID.add(DBConstants.SYS_ADMIN_SERVER_TOOLS_SCREEN_ID);
                }

            }
            //Admin End

            String[][] customToolbarContents = null;
            // The custom toolbar skips the site check. Its screens are not recorded in the
            // parallel lists, so they can never be the start-up screen and do not count when
            // deciding whether the user can reach any screen.
            if ( SessionManager.canUserUnlock(1298) && SessionManager.canUserUnlock( 8 )) {

                // A null result means there are no custom entries. Each row follows the same
                // five-slot layout that addScreen reads.
                customToolbarContents = SessionManager.getCustomToolbarContents();
                if ( customToolbarContents != null )
                {
                    addScreens(frame, customToolbarContents, true );
                }
            }

            // switch to the start up screen
            int startUpScreenIndex = 0;
            // The first matching id wins. For example, with ids [A, B, C] and start-up id B, index
            // 1 is chosen and the name at index 1 is shown.
            for (int i = 0; i < addedScreenID.size(); i++) {
                if (((Integer) addedScreenID.get(i)).intValue() == SessionManager.getStartUpScreenID()) {
                    isValidStartUpScreen = true;
                    // the same index applies to addedScreenID and addedScreenNames
                    startUpScreenIndex = i;
                    break;
                }
            }
            if (isValidStartUpScreen)
                frame.switchToScreen((String) addedScreenNames.get(startUpScreenIndex));
            else {
                // With no matching start-up id, the first screen added is shown. With none added,
                // no switch happens.
                if (addedScreenNames.size() > 0)
                    frame.switchToScreen((String) addedScreenNames.get(0));
            }

            // show the frame
            frame.setVisible(true);

            // A valid start-up screen means at least one screen was added, so in effect this tests
            // for no screens at all. The message appears after the frame is visible, and the empty
            // frame is still returned.
            if (!isValidStartUpScreen && addedScreenNames.size() <= 0) {
                CLOptionPane.showMessageDialog(frame, ResourceUtil.getValue("KNTA_Resources", "USER_HAS_NOT_ACCESS_TO_ANY_SCREENS_ERROR.TXT"));
            }

            return frame;

        } catch (Throwable t) {
            if (t instanceof Exception)
                throw new AppException((Exception) t);
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", t.getMessage() + "\n" + StringUtils.getStackTrace(t));
        }
    }

    /**
     * Slot 1 is the name that switchToScreen later receives. Slots 2 and 3 are resource names for
     * the two icons, and slots 0 and 4 go straight to addScreenToScreenGroup. An array shorter
     * than five entries throws ArrayIndexOutOfBoundsException.
     */
    public static void addScreen(CLScreenManagerFrame frame, String[] screenDef, boolean addToDefaultToolbar) {

        Icon icon = IconCreator.createIcon(frame, screenDef[2]);
        Icon depIcon = IconCreator.createIcon(frame, screenDef[3]);
        frame.addScreenToScreenGroup(screenDef[0], screenDef[1], icon, depIcon, screenDef[4], addToDefaultToolbar);

    }

    /**
     * Does the same work as addScreen for each row, in order. An empty array adds nothing.
     */
    public static void addScreens(CLScreenManagerFrame frame, String[][] screenDefs, boolean addToDefaultToolbar) {

        for (int i = 0; i < screenDefs.length; i++) {
            Icon icon = IconCreator.createIcon(frame, screenDefs[i][2]);
            Icon depIcon = IconCreator.createIcon(frame, screenDefs[i][3]);
            frame.addScreenToScreenGroup(screenDefs[i][0], screenDefs[i][1], icon, depIcon, screenDefs[i][4], addToDefaultToolbar);
        }

    }

}
