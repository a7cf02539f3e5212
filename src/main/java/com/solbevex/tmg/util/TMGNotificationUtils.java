package com.solbevex.tmg.util;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.notif.util.NotificationUtils;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds time sheet policies whose on-date notification is due today and emails each matching
 * resource a link to their time sheet for that period.
 */
public class TMGNotificationUtils {

    /**
     * Shared static logger for all notification code in this class.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.services.tmgNotifications");

    // Only fetch those policies which satisfy following conditions...
    // 1) Has an enabled notification defined on it.
    //    This is determined by policy_id = condition_value in knta_notifications
    // 2) The notification is of TIME_SHEET_NOTIFICATION_ON_DATE type ONLY...
    //    This is determined by making sure that the notification_type_id == TIME_SHEET_NOTIFICATION_ON_DATE
    // 3) The current date, shifted back by the notification's minute offset, is the end date
    //    of a period of the policy's period type and falls within that period.
    private static String POLICIES_DUE_FOR_NOTIFICATION_SQL = new StringBuffer()

            .append("\nSELECT policy_id, policy_name, kpt.period_type_name, \n       kprd.period_id period_id, \n       kprd.period_name period_name, \n       kn.notification_id notification_id \nFROM ktmg_policies kp, \n     ktmg_period_types kpt, \n     ktmg_periods kprd, \n     knta_notifications kn \nWHERE kpt.period_type_id = kp.period_type_id \nAND   kprd.period_type_id = kp.period_type_id \nAND   kn.condition_value = kp.policy_id \nAND   kn.notification_type_id = ")
            .append(DBConstants.TIME_SHEET_NOTIFICATION_ON_DATE).append("  \n").append("AND   kn.enabled_flag = 'Y' \n").append("AND   (TRUNC(CURRENT_DATE) - kn.minute_offset/(24*60)) =  TRUNC(kprd.end_date) \n")
            .append("AND   (CURRENT_DATE - kn.minute_offset/(24*60)) BETWEEN kprd.start_date AND kprd.end_date \n").toString();

    /**
     * Following SQL is used to find the most recent unsubmitted time sheet for a user for a given period....
     */
    private static String FIND_UNSUBMITTED_TIME_SHEETS_SQL = "SELECT time_sheet_id \nFROM tm_time_sheets \nWHERE resource_id IN (SELECT rsc.resource_id FROM rsc_resources rsc WHERE rsc.user_id = :user_id) \nAND  period_id = :period_id \nAND status_code = 1 \nORDER BY seq DESC";

    // Tokens used in the notification definition
    private static String TIME_PERIOD = "[TMG.TIME_PERIOD]";

    /**
     * Token replaced by a link that opens the latest unsubmitted time sheet or creates a new one.
     */
    private static String CREATE_TIME_SHEET_URL = "[TMG.CREATE_TIME_SHEET_URL]";

    // recipients fetched by the last getRecipientsEmailAddresses call
    private static List emailAddresses = null;

    /**
     * Set together with emailAddresses by getRecipientsEmailAddresses; index i in both lists
     * refers to the same recipient. Being static, these are shared by concurrent callers.
     */
    private static List userIds = null;

    /**
     * This method scans all the policies that are due and sends notifications
     */
    public static void checkAndSendNotification(ServerConnectionImpl serverCon) throws AppException {
        logger.log(LogLevel.DEBUG, "Check And SendNotification......................");
        Statement stmt = null;
        ResultSet rs = null;
        DBSession dbs = null;

        // Read only; nothing ever calls put on these caches, so the recipient query runs again for
        // every policy row.
        HashMap recipientEmailCache = new HashMap(25); // <Policy_Id, emailAddresses>
        HashMap recipientUserIdCache = new HashMap(25); // <Policy_Id, userIds>
        // Reused for every recipient; both keys are overwritten before each send, so no value
        // carries over from the previous user.
        HashMap tokenAndValues = new HashMap(2);

        try {
            dbs = serverCon.getNewDBSession();
            Connection conn = dbs.getConnection();
            stmt = conn.createStatement();
            // Prefix for every generated link; if the property is unset the link starts with
            // "null".
            String baseURL = Server.getStringServerProperty("BASE_URL");

            logger.log(LogLevel.DEBUG, "--------------------------------------------");
            logger.log(LogLevel.DEBUG, POLICIES_DUE_FOR_NOTIFICATION_SQL);
            rs = stmt.executeQuery(POLICIES_DUE_FOR_NOTIFICATION_SQL);

            int recCount = 0;
            while (rs.next()) {
                recCount++;

                Integer policyID = new Integer(rs.getInt("POLICY_ID"));
                Integer notificationID = new Integer(rs.getInt("NOTIFICATION_ID"));
                Integer periodID = new Integer(rs.getInt("PERIOD_ID"));
                String periodName = rs.getString("PERIOD_NAME");

                // look up the cache if we have already fetched recipient details for this policy.
                List recipientEmails = (List) recipientEmailCache.get(policyID);
                List recipientuserIds = (List) recipientUserIdCache.get(policyID);
                // When either cached list is missing, both are refilled so the two lists stay
                // aligned by index.
                if (recipientEmails == null || recipientuserIds == null) {
                    getRecipientsEmailAddresses(conn, policyID, periodID);
                    recipientEmails = emailAddresses;
                    recipientuserIds = userIds;
                }

                logger.log(LogLevel.DEBUG, "Finally Sending Notifications............");
                // Relies on the user id list and the email list having the same length and order.
                for (int i = 0; i < recipientuserIds.size(); i++) {

                    Integer userId = (Integer) recipientuserIds.get(i);
                    String emailAddress = (String) recipientEmails.get(i);
                    // Each recipient gets a separate message so the link can be personal to that
                    // user.
                    List emailAddressList = new ArrayList(1);
                    emailAddressList.add(emailAddress);

                    // If the user already has a unsubmitted time sheet in the current period,
                    // we can direct the user their LATEST unsubmitted time sheet else, provide a link to create time sheet for the user....
                    Integer timeSheetId = getTimeSheetId(conn, userId, periodID);
                    StringBuffer openTimeSheetsFullURL = new StringBuffer(80);
                    openTimeSheetsFullURL.append(baseURL);
                    if (timeSheetId != null) {
                        // Link to an existing unsubmitted time sheet, chosen by the highest seq
                        // value.
                        openTimeSheetsFullURL.append(new StringBuffer().append("/tm/OpenTimeSheet.do?timesheetId=").append(timeSheetId).toString());
                    } else {
                        // No unsubmitted time sheet exists, so the link opens the create page for
                        // this resource and period.
                        openTimeSheetsFullURL.append(new StringBuffer().append("/tm/ShowCreateTimeSheet.do?resourceHV=").append(userId).append("&periodId=").append(periodID)
                                .append("&changeDescription=Y").toString());
                    }

                    // construct the notification parameters...
                    tokenAndValues.put(CREATE_TIME_SHEET_URL, openTimeSheetsFullURL.toString());
                    tokenAndValues.put(TIME_PERIOD, periodName);

                    // Send the final notification.
                    NotificationUtils.sendNotification(notificationID, null, emailAddressList, tokenAndValues, serverCon, "BCC");

                }// End for loop on each user for a given policy 
            } // End while loop on each policy
            // A count of zero means no policy was due today.
            logger.log(LogLevel.DEBUG, new StringBuffer().append("No of Policy Rows Fetched:").append(recCount).toString());
            logger.log(LogLevel.DEBUG, "--------------------------------------------");
        } catch (Exception e) {
            // Every failure, including SQL errors, is rethrown as AppException.
            throw new AppException(e);
        } finally {
            // Runs on both success and failure, so the statement, result set and session are
            // always released.
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(rs);
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Finds recipients email addresses...
     * <br>
     * The following conditions need to be satisfied so as to pick the end users
     * <br>
     * 1) The resource's time sheet policy is the policy for which the notification is defined
     *    (kp.policy_id = rsc.time_sheet_policy_id), or the resource has no time sheet policy
     *    and the policy is a global policy.
     * 2) The user has an email address and the tm_notifs_enabled_flag flag is set to Y for that resource.
     * 3) The user is active during the period and has product 8 or 5.
     * 4) The resource has no time sheet in the period whose status is other than 3, 1 or 5.
     */
    private static String RECIPIENTS_EMAIL_ADDRESS_SQL = "\nSELECT ku.user_id USER_ID, ku.username USER_NAME, ku.email_address EMAIL_ADDRESS \nFROM knta_users ku,\n     rsc_resources rsc, \n     ktmg_policies kp \nWHERE kp.policy_id = :policy_id \nAND (rsc.time_sheet_policy_id = kp.policy_id or (rsc.time_sheet_policy_id is null and kp.global_policy_flag='Y'))\nAND ku.email_address IS NOT NULL \nAND rsc.tm_notifs_enabled_flag = 'Y' \nAND rsc.user_id = ku.user_id and (ku.end_date is null or ku.end_date >= (select start_date from ktmg_periods where period_id = :period_id)) \nand (ku.start_date is null or ku.start_date <= (select end_date from ktmg_periods where period_id = :period_id)) \n AND EXISTS (SELECT 1 \n\t      FROM KNTA_USER_PRODUCTS kup \n\t\t      WHERE kup.user_id = ku.user_id    \n\t\t      AND   kup.product_id in (8,5) ) \nAND NOT EXISTS \n ( SELECT 1 \n   FROM tm_time_sheets ts \n   WHERE ts.resource_id = rsc.resource_id \n   AND   ts.period_id = :period_id \n   AND   ts.status_code NOT IN (3, 1, 5) \n   )";

    /**
     * Fetches the most recent unsubmitted time sheet for the given user and for a given period...
     */
    private static Integer getTimeSheetId(Connection conn, Integer userId, Integer periodID) throws AppException {
        // Stays null when the user has no time sheet with status 1 in the period.
        Integer timeSheet = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        try {
            logger.log(LogLevel.DEBUG, "--------------------------------------------");
            logger.log(LogLevel.DEBUG, FIND_UNSUBMITTED_TIME_SHEETS_SQL);
            ps = new ParameterizedStatement(conn, FIND_UNSUBMITTED_TIME_SHEETS_SQL);

            logger.log(LogLevel.DEBUG, new StringBuffer().append("user_id:").append(userId).toString());
            logger.log(LogLevel.DEBUG, new StringBuffer().append("period_id:").append(periodID).toString());
            ps.setInt("user_id", userId.intValue());
            ps.setInt("period_id", periodID.intValue());
            // Binding the same name again replaces the value with an identical one.
            ps.setInt("period_id", periodID.intValue());
            rs = ps.executeQuery();

            // Only the first row is read; with ORDER BY seq DESC this is the newest matching time
            // sheet.
            if (rs.next()) {
                timeSheet = new Integer(rs.getInt("TIME_SHEET_ID"));
            }
            logger.log(LogLevel.DEBUG, "--------------------------------------------");
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }
        return timeSheet;
    }

    /**
     * Fills the static emailAddresses and userIds lists instead of returning a value; callers must
     * read them right away, before the next call replaces them.
     */
    private static void getRecipientsEmailAddresses(Connection conn, Integer policyID, Integer periodID) throws AppException {
        // New lists are created on every call, so lists already handed out by an earlier call are
        // never changed.
        emailAddresses = new ArrayList(100);
        userIds = new ArrayList(100);
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        int recCount = 0;
        try {
            logger.log(LogLevel.DEBUG, "--------------------------------------------");
            logger.log(LogLevel.DEBUG, RECIPIENTS_EMAIL_ADDRESS_SQL);
            ps = new ParameterizedStatement(conn, RECIPIENTS_EMAIL_ADDRESS_SQL);

            logger.log(LogLevel.DEBUG, new StringBuffer().append("policy_id:").append(policyID).toString());
            logger.log(LogLevel.DEBUG, new StringBuffer().append("period_id:").append(periodID).toString());
            ps.setInt("policy_id", policyID.intValue());
            ps.setInt("period_id", periodID.intValue());
            // The query uses :period_id several times, so one binding covers every use.
            rs = ps.executeQuery();

            // Rows with a null email never get here because the query excludes them; appending
            // both values together keeps the two lists matched.
            while (rs.next()) {
                recCount++;
                Integer userId = new Integer(rs.getInt("USER_ID"));
                String email = rs.getString("EMAIL_ADDRESS");

                // add to the recipient lists...
                userIds.add(userId);
                emailAddresses.add(email);
            }
            logger.log(LogLevel.DEBUG, new StringBuffer().append("No of Recipient Rows Fetched:").append(recCount).toString());
            logger.log(LogLevel.DEBUG, "--------------------------------------------");
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
        }

    }
}
