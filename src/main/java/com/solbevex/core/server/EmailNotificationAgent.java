/*
 * Periodically reads due email notifications from the knta_notif_txn tables, renders each as plain
 * text or HTML, sends it over SMTP and sets notification_sent_flag to 'Y' on the parents it
 * handled. runService makes two passes over shared instance state: IMMEDIATE parents (interval 3),
 * one message per recipient group, then the other due parents, merged per address, sender and
 * reply-to. NotificationParent holds a parent's text, column layout and addressees,
 * NotificationRow holds one formatted detail row, and NotificationRecipient assembles the final
 * body. Parents that meet a server-down reply go to unsentParentIds and are left unflagged for a
 * later run.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.net.SMTPClient;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.URLHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/** A background task that sends outgoing notification emails
    when their scheduled time comes.  */
public class EmailNotificationAgent extends PluggableDBDependentService {
    /**
     * Static so that the static processReply can log too; the same logger name is used to look up
     * the database log level passed to the stored procedures.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.notifications");
    
    // email + sender + reply-to --> NotificationRecipient object for text format emails
    private Hashtable recipHashESR_TEXT = null;

    // email + sender + reply-to --> NotificationRecipient object for html format emails
    private Hashtable recipHashESR_HTML = null;
    
    // list of recipients --> NotificationRecipient object
    // (used for IMMEDIATE notification type)
    private Hashtable recipHashE = null;
    
    // list of Strings holding the notif_txn_parent_id column of
    // the knta_notif_txn_parents table
    private List parentIds = null;

    
    /**
     * String ids of parents whose message met a server-down reply (code 999). updateSentStatus
     * leaves these at 'N' so a later run reads them again. They are stored in the same String form
     * as parentIds so that List.remove matches them by equals.
     */
    private List unsentParentIds = null;
    
    /**
     * Set of recipient groups for the IMMEDIATE pass, with each list mapped to itself.
     * RecipientProperties does not override equals or hashCode, so two groups with the same
     * addresses are still separate keys. The same list object is also the key into recipHashE.
     */
    private Hashtable recipientsGrouped = null;

    
    /**
     * Upper bound on columns per parent: defineColumn ignores any column past it, and the header
     * query uses it as the default width when a column has no default_column_size.
     */
    public static final int MAX_COLS = 10;
    /**
     * Blank characters placed between adjacent text columns by defineColumn and fillColumns.
     */
    public static final int NUM_SEPARATOR_SPACES = 2;
    /**
     * Only the initial capacity of the line buffers; lines are not cut at this length.
     */
    public static final int MAX_LINE_LENGTH = 132;
    /**
     * Width of the '=' trailer line that spanColumns draws when a parent has no columns.
     */
    public static final int DEFAULT_SEPARATOR_LENGTH = 76;
    
    /**
     * Placeholders in a parent's body text. NotificationParent.toString replaces the first two
     * with the TO and CC address lists, and NotificationRecipient.toString replaces the details
     * token with the HTML detail table.
     */
    public static final String TO_USERS_TOKEN = "[NOTIF.TO_USERS]";
    public static final String CC_USERS_TOKEN = "[NOTIF.CC_USERS]";
    public static final String NOTIF_DETAILS_TOKEN = "[NOTIF.NOTIFICATION_DETAILS]";
    
    // default subject line if none is provided
    public static final String DEFAULT_SUBJECT =
        ResourceUtil.getMessage("KNTA_Messages", "NOTIF_IS_ALERT").getMessage();
    // default subject line if one recipient gets notifications with different subjects
    public static final String DEFAULT_MULT_SUBJECT =
        ResourceUtil.getMessage("KNTA_Messages", "NOTIF_IS_ALERT_MULTIPLE").getMessage();
    
    // CSS classes for html format email notifications  
    public static final String NOTIF_COL_HEADER_CLASS = "notificationbold";
    /**
     * Cell class for ordinary detail values; title cells get notificationbold instead, as chosen
     * in insertHTMLValue.
     */
    public static final String NOTIF_CELL_CLASS = "notificationtext";
    /**
     * Used for the summary rows that NotificationRecipient.setSubject builds when one message
     * carries parents with different subjects.
     */
    public static final String NOTIF_SUMMARY_CLASS = "notificationsummary";
    /**
     * Class of the subject banner that NotificationParent.toString puts above each parent in HTML.
     */
    public static final String NOTIF_SUBJECT_CLASS = "notificationsubject";
    /**
     * Divider and spacer classes for the two full-width rows that insertHTMLValue adds after the
     * last cell of each data row.
     */
    public static final String NOTIF_DIVIDER = "notificationdivider";
    public static final String NOTIF_VERT_SPACE = "notificationverticalspace";
    
    
    /** The SQL command to read the unsent Notification Parents that are due. */
    private final static String PARENT_QUERY =
        "select p.notif_txn_parent_id,\n" +
        "       p.notification_id,\n" +
        "       p.subject,\n" +
        "       p.parent_text,\n" +
        "       p.reminder_flag,\n" +
        "       p.from_email_address,\n" +
        "       p.reply_to_email_address,\n" +
        "       p.notification_format_code\n" +
        "  from knta_notification_intervals i,\n" +
        "       knta_notif_txn_parents p\n" +
        " where p.notification_sent_flag = 'N'\n" +
        "   and p.interval_id = i.interval_id\n" +
        "   and p.interval_id != 3\n" +
        "   and (i.next_send_time < CURRENT_DATE or i.time_interval = 0)\n" +
        "   and rownum <= 100\n" +
        " order by p.notif_txn_parent_id asc\n";

    /** The SQL command to read the unsent Notification Parents for the IMMEDIATE notifications. */
    private final static String PARENT_QUERY_IMMEDIATE_ONLY =
        "select p.notif_txn_parent_id,\n" +
        "       p.notification_id,\n" +
        "       p.subject,\n" +
        "       p.parent_text,\n" +
        "       p.reminder_flag,\n" +
        "       p.from_email_address,\n" +
        "       p.reply_to_email_address,\n" +
        "       p.notification_format_code\n" +
        "  from knta_notif_txn_parents p\n" +
        " where p.notification_sent_flag = 'N'\n" +
        "   and p.interval_id = 3\n" +
        " order by p.notif_txn_parent_id asc\n";

    /** The SQL command to read the maximum width of the columns in a Notification Parent. */
    private final static String COLUMN_HEADER_QUERY =
        "select c.column_sequence,\n" +
        "       greatest(nvl(length(c.column_text), 0),\n" +
        "                least(nvl(c.default_column_size, " + MAX_COLS + "), l.column_length))\n" +
        "  from (select c.column_sequence,\n" +
        "               max(nvl(length(column_text), 0)) column_length\n" +
        "          from knta_notif_txn_columns c,\n" +
        "               knta_notif_txn_details d\n" +
        "         where d.notif_txn_parent_id = ? \n" +
        "           and d.notif_txn_detail_id = c.notif_txn_detail_id\n" +
        "         group by c.column_sequence) l,\n" +
        "       knta_notif_txn_columns c,\n" +
        "       knta_notif_txn_details d\n" +
        " where d.notif_txn_parent_id = ? \n" +
        "   and d.notif_txn_detail_id = c.notif_txn_detail_id\n" +
        "   and d.notif_txn_detail_id < 0\n" +
        "   and c.column_sequence = l.column_sequence\n" +
        " order by c.column_sequence\n";
        
    /** The SQL command to read the details of a Notification Parent. */
    private final static String DETAIL_QUERY =
        "select d.notif_txn_detail_id\n" +
        "  from knta_notif_txn_details d\n" +
        " where d.notif_txn_parent_id = ? \n" +
        " order by d.notif_txn_detail_id\n";

    /** The SQL command to read the columns related to a Notification Detail. */
    private final static String COLUMN_QUERY =
        "select c.notif_txn_column_id,\n" +
        "       c.column_sequence,\n" +
        "       c.column_text\n" +
        "  from knta_notif_txn_columns c,\n" +
        "       knta_notif_txn_details d\n" +
        " where d.notif_txn_detail_id = ? \n" +
        "   and d.notif_txn_detail_id = c.notif_txn_detail_id\n" +
        " order by d.notif_txn_detail_id, c.column_sequence";

    /** The SQL command to read the recipients of a Notification Detail. */
    private final static String RECIP_QUERY =
        "select distinct email_address,\n" +
        "       distribution_type_code\n" +
        "  from knta_notif_txn_recipients\n" +
        " where notif_txn_detail_id = ? \n";

    /** The SQL command to read the recipients of a Notification Parent for the IMMEDIATE notifications. */
    private final static String RECIP_QUERY_IMMEDIATE_ONLY =
        "select distinct email_address,\n" +
        "       distribution_type_code\n" +
        "  from knta_notif_txn_recipients\n" +
        " where notif_txn_detail_id in\n" +
        "           (select notif_txn_detail_id\n" +
        "            from   knta_notif_txn_details\n" +
        "            where  notif_txn_parent_id = ?)\n";

    
    /** Creates the EmailNotificationAgent.
        Uses SERVER.EMAIL_NOTIFICATION_CHECK_INTERVAL parameter
        to schedule the running of the service. */
    public EmailNotificationAgent() {
        // Reads the check interval once, in seconds, from the server property.
        setIntervalInSeconds(Server.getIntServerProperty("EMAIL_NOTIFICATION_CHECK_INTERVAL"));
    }

    
    /**
     * Empties every collection shared between passes. runService calls it after each commit so
     * that the scheduled pass starts with empty parentIds and unsentParentIds and does not flag
     * the immediate parents a second time; the query methods replace the recipient tables with new
     * ones anyway.
     */
    private void cleanUp() {
        if (recipHashESR_TEXT != null)
            recipHashESR_TEXT.clear();
        if (recipHashESR_HTML != null)
            recipHashESR_HTML.clear();        
        if (recipHashE != null)
            recipHashE.clear();        
        if (parentIds != null)
            parentIds.clear();
        if (unsentParentIds != null)
            unsentParentIds.clear();
        if (recipientsGrouped != null)
            recipientsGrouped.clear();        
    }
    
    
    /**
     * Reads up to 100 due non-IMMEDIATE parents and builds per-recipient messages in
     * recipHashESR_TEXT and recipHashESR_HTML. For each parent it defines the column layout, then
     * reads each detail row, that row's columns and its recipients, and attaches both the parent
     * and the row to every recipient of that row. parentIds must already be a list, as runService
     * makes it; every parent read is added to it whether or not any recipient is found.
     */
    private void queryNotifications(Connection conn) throws AppException {
        recipHashESR_TEXT = new Hashtable();
        recipHashESR_HTML = new Hashtable();
        
        // used to query the parent-child hierarchy
        Statement stmt = null;
        PreparedStatement detailPS = null;
        PreparedStatement headerPS = null;
        PreparedStatement columnPS = null;
        PreparedStatement recipPS = null;

        try {
            // PARENT_QUERY selects unsent parents outside interval 3 whose interval's
            // next_send_time has passed or whose time_interval is 0, at most 100 rows, so a large
            // backlog is worked off over several runs.
            stmt = conn.createStatement();
            headerPS = conn.prepareStatement(COLUMN_HEADER_QUERY);
            detailPS = conn.prepareStatement(DETAIL_QUERY);
            columnPS = conn.prepareStatement(COLUMN_QUERY);
            // The four prepared statements are reused for every parent and detail; only their bind
            // values change inside the loops.
            recipPS = conn.prepareStatement(RECIP_QUERY);

            // get all active notification parents
            ResultSet parentRS = stmt.executeQuery(PARENT_QUERY);
            
            // while there are more parents
            while (parentRS.next()) {
                int parentId = parentRS.getInt(1);
                Integer parentInt = new Integer (parentId);
                // Stored as a String so that it matches the form in which replyHandler adds ids to
                // unsentParentIds.
                parentIds.add(parentInt.toString());
                
                // Column 4 is a CLOB body read through DBUtils.retrieveClobData. The reminder flag
                // in column 5 must be non-null, because the constructor calls equals on it.
                NotificationParent np = new NotificationParent(
                                                               parentId,
                                                               parentRS.getInt(2),       // notification ID
                                                               parentRS.getString(3),  // subject
                                                               DBUtils.retrieveClobData(parentRS, 4),
                                                               parentRS.getString(5),  // reminder flag
                                                               parentRS.getString(6),  // sender email
                                                               parentRS.getString(7),  // replyto email
                                                               parentRS.getString(8)    // notification content type
                                                               );

                // get column headers for this notification detail.
                headerPS.setInt(1, parentId);
                // COLUMN_HEADER_QUERY binds the parent id twice: once in the inline view that
                // measures the longest text per column, and once in the outer query over the title
                // row.
                headerPS.setInt(2, parentId);
                ResultSet headerRS = headerPS.executeQuery();
                while (headerRS.next()) {
                    // The width of each column is greatest(title length, least(default_column_size
                    // or MAX_COLS, longest text)). For example, title 'Status' (6), no default
                    // size (10) and a longest text of 25 give least(10, 25) = 10, then greatest(6,
                    // 10) = 10. Rows arrive ordered by column_sequence, which defineColumn
                    // requires.
                    np.defineColumn(headerRS.getInt(1), headerRS.getInt(2));
                }
                
                // get the details of this parent record
                detailPS.setInt(1, parentId);
                ResultSet detailRS = detailPS.executeQuery();
                
                // while there are more details for this parent record
                while(detailRS.next()) {
                    // Negative detail ids are the column title rows. The header query reads only
                    // the columns of those rows, and the flag passed to insertValue marks their
                    // cells as titles.
                    int detailId = detailRS.getInt(1);
                    
                    // get columns for this notification detail
                    columnPS.setInt(1, detailId);
                    ResultSet columnRS = columnPS.executeQuery();

                    // set up a row to add to the email notification
                    NotificationRow nr = new NotificationRow(np);
                    
                    // The row reads its column layout from np, so defineColumn must have run for
                    // this parent before any insertValue.
                    while (columnRS.next()) {                     
                        nr.insertValue(columnRS.getInt(2), // column position
                                       columnRS.getString(3), // column text
                                       (detailId < 0));     // true if column title
                    }

                    // A title row becomes the parent's column header. In HTML it is kept apart for
                    // the details table. In text it is appended to the body followed by a dashed
                    // underline per column, and the parent's trailer becomes an '=' line across
                    // all columns.
                    if (detailId < 0) {
                        if ("text/html".equals(np.getContentType()))
                            np.addColHeaders(nr.toString());                   
                        else {
                            np.addColHeaders(new StringBuffer().append(nr.toString()).append(np.fillColumns('-')).append("\n").toString());
                            np.setTrailer(np.spanColumns('='));
                        }
                    }
                    
                    // read the notification recipients
                    recipPS.setInt(1, detailId);
                    // Recipients are read per detail row, so one parent can reach different
                    // addresses on different rows, and each address receives only the rows it is
                    // listed on.
                    ResultSet recipRS = recipPS.executeQuery();
                    
                    while (recipRS.next()) {
                        
                        // get properties of recipient
                        String email = recipRS.getString(1);
                        String dstrType = recipRS.getString(2);
                        NotificationRecipient recip = null;
                        // The lookup key concatenates email, sender and reply-to. A null sender or
                        // reply-to appends the text 'null', so nulls still give a stable key:
                        // address E with sender S and no reply-to gives E + S + "null".
                        if ("text/html".equals(np.getContentType()))
                            recip = (NotificationRecipient) recipHashESR_HTML.get(new StringBuffer().append(email).append(np.getSender()).append(np.getReplyTo()).toString());
                        else
                            recip = (NotificationRecipient) recipHashESR_TEXT.get(new StringBuffer().append(email).append(np.getSender()).append(np.getReplyTo()).toString());
                       
                        // If no existing record for the recipient exists, create one now.
                        if (recip == null) {
                            recip = new NotificationRecipient();
                        }
                        
                        // Get the parents of this recipient and get the parent ID
                        // corresponding to this recipient.
                        
                        Hashtable parentHash = recip.getParents();
                        // np2 is non-null when this recipient already holds this parent, which
                        // happens when an earlier detail row of the same parent listed the same
                        // key.
                        NotificationParent np2 = (NotificationParent) parentHash.get(parentInt);
                        
                        if (np2 == null) {
                            
                            // make sure recipient has same sender / replyto
                            if ( ((np.getSender() != null && np.getSender().equals(recip.getSender())) ||
                                  (np.getSender() == null && recip.getSender() == null)) &&
                                 ((np.getReplyTo() != null && np.getReplyTo().equals(recip.getReplyTo())) || 
                                  (np.getReplyTo() == null && recip.getReplyTo() == null))) {
                            }
                            else {
                                // A record found by the key already carries the same sender and
                                // reply-to, so it passes the check above. A newly created one has
                                // both null, so it passes only when the parent's are null too;
                                // otherwise it is replaced here by a record carrying the parent's
                                // sender and reply-to, with its own parent table.
                                recip = new NotificationRecipient();
                                recip.setReplyTo(np.getReplyTo());
                                recip.setSender(np.getSender());
                                // create a new hashtable for the parents
                                parentHash = new Hashtable();
                            }
                            
                            // user has not been notified about this parent
                            if (dstrType.equals("TO"))
                                np.addUser(email);
                            if (dstrType.equals("CC"))
                                np.addCcUser(email);

                            // Keep a reference to this parent in the
                            // NotificationRecipient object so its content
                            // can be reached when the message is built.
                            parentHash.put(parentInt, np);
                            // The content type must be set before setSubject, because setSubject
                            // picks HTML or text summary markup from it. The counter read right
                            // after setSubject is the anchor number of this parent's summary link,
                            // so the parent's banner anchor matches that link.
                            recip.setContentType(np.getContentType());
                            recip.setParents(parentHash);
                            recip.setSubject(np.getSubject());
                            np.setSubjectCounter(recip.getCurrentSubjectCounter());
                            recip.setEmail(email);
                        }
                        else {                            
                            // the recipient has already been notified about this alert
                            if (dstrType.equals("TO"))
                                np2.addUser(email);
                            if (dstrType.equals("CC"))
                                np2.addCcUser(email);
                        }

                        // Get the details hashtable for the recipient and
                        // the list of details for this parent.
                        Hashtable detailHash = recip.getDetails();
                        // Rows are kept per parent id, and the same NotificationRow object can sit
                        // in the lists of many recipients.
                        List list = (List) detailHash.get(parentInt);

                        // If there are no details for this parent, create a
                        // new list to contain the details.
                        if (list == null) {                            
                            list = new ArrayList();
                        }
                        
                        // Add the row to the list of details for this parent.
                        list.add(nr);
                        
                        // Save the details list in the hashtable for the
                        // current parent, even if a previous reference exists,
                        // and update the recipient object.
                        detailHash.put(parentInt, list);
                        recip.setDetails(detailHash);
                        
                        // The record is stored under a key built from its own sender and reply-to,
                        // which by now equal the parent's, so the next row for the same address
                        // finds it again.
                        if ("text/html".equals(recip.getContentType()))
                            recipHashESR_HTML.put(new StringBuffer().append(email).append(recip.getSender()).append(recip.getReplyTo()).toString(), recip);
                        else
                            recipHashESR_TEXT.put(new StringBuffer().append(email).append(recip.getSender()).append(recip.getReplyTo()).toString(), recip);
                        
                    } // while there are more recipients
                } // while there are more details
            } // while there are more parents
            
            // close the statements
            headerPS.close();
            // Each statement is set to null after a normal close, so the hardClose calls in the
            // finally block act only on statements that an exception left open.
            headerPS = null;
            detailPS.close();
            detailPS = null;
            columnPS.close();
            columnPS = null;
            recipPS.close();
            recipPS = null;
            stmt.close();
            stmt = null;
            
        } catch (SQLException ex) {
            // Any SQL failure is rethrown as AppException; runService's outer catch logs it, and
            // the commit for the pass is not reached.
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(detailPS);
            DBUtils.hardClose(headerPS);
            DBUtils.hardClose(columnPS);
            DBUtils.hardClose(recipPS);
        }  
    }


    /** Read those notifications that are scheduled for immediate sending and transform them 
        into a list of email messages. */
    private void queryNotificationsImmediateOnly(Connection conn) throws AppException {
        
        NotificationRecipient recip = null;
        Hashtable detailHash = new Hashtable();
        String email = null;
        List recipGroup = null; 
        // recipHashE maps each recipient group list to the one NotificationRecipient built for its
        // parent. Both it and recipientsGrouped are replaced on every call.
        recipHashE = new Hashtable();
        Statement stmt = null;
        recipientsGrouped = new Hashtable();
        PreparedStatement detailPS = null;
        PreparedStatement columnPS = null;
        PreparedStatement recipPS = null;
        PreparedStatement headerPS = null;

        
        try {
            stmt = conn.createStatement();
            headerPS = conn.prepareStatement(COLUMN_HEADER_QUERY);
            detailPS = conn.prepareStatement(DETAIL_QUERY);
            columnPS = conn.prepareStatement(COLUMN_QUERY);
            // Unlike the scheduled pass, recipients are read once for the whole parent, across all
            // its detail rows, so every address in the group gets the same message with every row.
            recipPS = conn.prepareStatement(RECIP_QUERY_IMMEDIATE_ONLY);

            // get all active notification parents
            ResultSet parentRS = stmt.executeQuery(PARENT_QUERY_IMMEDIATE_ONLY);
            
            // while there are more parents
            while (parentRS.next()) {
                int parentId = parentRS.getInt(1);
                Integer parentInt = new Integer (parentId);
                parentIds.add(parentInt.toString());
                
                NotificationParent np = new NotificationParent(
                                                               parentId,
                                                               parentRS.getInt(2),       // notification ID
                                                               parentRS.getString(3),  // subject
                                                               DBUtils.retrieveClobData(parentRS, 4),
                                                               parentRS.getString(5),  // reminder flag
                                                               parentRS.getString(6),  // sender email
                                                               parentRS.getString(7),  // replyto email
                                                               parentRS.getString(8)    // notification content type
                                                               );

                // get recipients for this notification.
                recipGroup = buildRecipGroup(parentId,np,recipPS);
                // A parent whose detail rows have no recipients is logged and skipped. Its id is
                // already in parentIds, so updateSentStatus still flags it as sent.
                if (recipGroup.size() > 0) {
                    // The list is both key and value. sendEmailImmediateOnly walks these keys and
                    // uses each list to look up the message in recipHashE.
                    recipientsGrouped.put(recipGroup, recipGroup);
                    
                    // get column headers for this notification detail.
                    buildHeadersInfo(parentId,np,headerPS);
                    
                    // One NotificationRecipient is created per parent, on its first detail row, so
                    // each IMMEDIATE message holds exactly one parent. DETAIL_QUERY orders by id,
                    // so negative title rows come first and have already set the column header and
                    // trailer.
                    boolean firstTimeFlag = true;
                    
                    // get the details of this parent record
                    detailPS.setInt(1, parentId);                
                    ResultSet detailRS = detailPS.executeQuery();
                    
                    // while there are more details for this parent record
                    while(detailRS.next()) {
                        int detailId = detailRS.getInt(1);
                        
                        // get columns for this notification detail
                        columnPS.setInt(1, detailId);
                        ResultSet columnRS = columnPS.executeQuery();

                        // set up a row to add to the email notification
                        NotificationRow nr = new NotificationRow(np);

                        while (columnRS.next()) {                     
                            nr.insertValue(columnRS.getInt(2), // column position
                                           columnRS.getString(3), // column text
                                           (detailId < 0));     // true if column title
                        }
                        
                        if (detailId < 0) {
                            if ("text/html".equals(np.getContentType()))
                                np.addColHeaders(nr.toString());                   
                            else {
                                np.addColHeaders(new StringBuffer().append(nr.toString()).append(np.fillColumns('-')).append("\n").toString());
                                np.setTrailer(np.spanColumns('='));
                            }
                        }
                        
                        if (firstTimeFlag) {
                            firstTimeFlag = false;
                            // The group's first address is kept only for the non-null check below.
                            email = ((RecipientProperties)recipGroup.get(0)).getEmail();
                            recip = new NotificationRecipient();
                            // Get the parents of this recipient and get the parent ID
                            // corresponding to this recipient.
                            Hashtable parentHash = recip.getParents();
                            
                            // Keep a reference to this parent in the
                            // NotificationRecipient object so its content
                            // can be reached when the message is built.
                            parentHash.put(parentInt, np);
                            recip.setContentType(np.getContentType());
                            recip.setParents(parentHash);
                            recip.setSubject(np.getSubject());
                            np.setSubjectCounter(recip.getCurrentSubjectCounter());
                            recip.setSender(np.getSender());
                            recip.setReplyTo(np.getReplyTo());
                        }
                            
                        // Title rows are not added to the detail list; they reach the message
                        // through the column header and the body instead.
                        if (detailId >= 0) {
                            detailHash = recip.getDetails();
                            List list = (List)detailHash.get(parentInt);
                                
                            if (list == null) {                            
                                list = new ArrayList();
                            }
                            list.add(nr);
                            detailHash.put(parentInt, list);
                            // updating the recipient object.
                            recip.setDetails(detailHash);
                        }
                    } // end while more details in this parent record
                    
                    // Only parents that got a recipient record are entered into recipHashE.
                    if (email != null && recip != null) {
                        recipHashE.put(recipGroup, recip);
                    } 
                } else {
                    logger.log(LogLevel.ERROR, "EmailNotificationAgent: querynotificationImmediateOnly: ERROR: parent without recipients");
                    logger.log(LogLevel.ERROR, new StringBuffer().append("EmailNotificationAgent: querynotificationImmediateOnly: ERROR: parent ID = ").append(parentId).toString());
                }
            } // end while more parents
                        
            // close the statements
            headerPS.close();
            headerPS = null;
            detailPS.close();
            detailPS = null;
            columnPS.close();
            columnPS = null;
            recipPS.close();
            recipPS = null;
            stmt.close();
            stmt = null;
            
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(detailPS);
            DBUtils.hardClose(headerPS);
            DBUtils.hardClose(columnPS);
            DBUtils.hardClose(recipPS);
        }  
        
    }

    /**
     * Fills the parent's TO and CC sets and returns every distinct (address, type) pair of the
     * parent in query order. The same address can appear twice when it is both TO and CC. Types
     * other than TO and CC stay in the group but are added to neither set.
     */
    private List buildRecipGroup(int parentId, NotificationParent np, 
                                 PreparedStatement recipPS) throws SQLException {
    List recipGroup = new ArrayList();
    recipPS.setInt(1, parentId);
    ResultSet recipRS = recipPS.executeQuery();        
    while (recipRS.next()) {                    
            // build the recipient group.
            recipGroup.add(new RecipientProperties(recipRS.getString(1),
                                                   recipRS.getString(2)));                    
            // The distribution type must be non-null here, since equals is called on it.
            if (recipRS.getString(2).equals("CC")) {
                np.addCcUser(recipRS.getString(1));
            }
            if (recipRS.getString(2).equals("TO")) {
                np.addUser(recipRS.getString(1));
            }
    } // end while more recipients for more details
    return recipGroup;
    }

    /**
     * The same two-bind header lookup as in queryNotifications, used for the IMMEDIATE pass; rows
     * come ordered by column_sequence as defineColumn requires.
     */
    private void buildHeadersInfo(int parentId, NotificationParent np,
                                 PreparedStatement headerPS) throws SQLException {
        
        // get column headers for this notification detail.
        
        headerPS.setInt(1, parentId);
        headerPS.setInt(2, parentId);
        
        ResultSet headerRS = headerPS.executeQuery();
        
        while (headerRS.next()) {
            np.defineColumn(headerRS.getInt(1), headerRS.getInt(2));
        }
    }
    
    /** Sends alert reminders.
        Calls KNTA_NOTIFICATION.SEND_REMINDERS. */
    private void sendReminders(ISIntegrityServerImpl serverImpl, Connection conn)
        throws AppException {

        CallableStatement cs = null;
        CallableStatementInfo csi = null;

        try {
            // set up the call to KNTA_NOTIFICATION.SEND_REMINDERS
            csi = serverImpl.getCallableStatementInfo("KNTA_NOTIFICATION.SEND_REMINDERS");
            // The call text and parameter layout come from the server's CallableStatementInfo for
            // the named procedure, and out parameters are registered before execute.
            cs = conn.prepareCall(csi.call);
            csi.registerOutParameters(cs);

            // set input values
            csi.setInt(cs, 1, 0);
            // Parameter 1 is passed as 0, and parameter 2 carries the database log level mapped
            // from this logger's current setting.
            csi.setInt(cs, 2, LogManager.getCurrentLoggingLevel(null, getClass(), "com.solbevex.core.notifications").getDBLogLevel());
                       
            // execute the statement.
            cs.execute();
            
            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            // check that there weren't any errors returned
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                // A non-zero O_MESSAGE_TYPE is an error reported by the procedure. The results are
                // wrapped in the AppException, and because this is the first step of runService,
                // the whole run stops before any query.
                throw new AppException(csr);
            }

            // close the statement
            cs.close();
            cs = null;
            
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(cs);
        }
    }
    
    
    /** Reschedule Alerts that come at regular intervals.
        This function calls KNTA_NOTIFICATION.RESCHEDULE_INTERVALS. */
    private void rescheduleIntervals(ISIntegrityServerImpl serverImpl, Connection conn)
        throws AppException {
        
        CallableStatement cs = null;
        CallableStatementInfo csi = null;
        
        try {
            // set up the call to KNTA_NOTIFICATION.RESCHEDULE_INTERVALS
            csi = serverImpl.getCallableStatementInfo("KNTA_NOTIFICATION.RESCHEDULE_INTERVALS");
            // prepareCall has its own try block so that a failure there throws before any
            // statement exists to close.
            cs = conn.prepareCall(csi.call);
        } catch (SQLException ex) {
            throw new AppException(ex);
        }

        try {
            // register the output parameters
            csi.registerOutParameters(cs);
            
            // set input values
            csi.setNull(cs, 1); // interval ID = null
            // Parameter 1 is bound to SQL NULL through csi.setNull, and then 0 and the database
            // log level follow, as in sendReminders.
            csi.setInt(cs, 2, 0);
            csi.setInt(cs, 3,  LogManager.getCurrentLoggingLevel(null, getClass(), "com.solbevex.core.notifications").getDBLogLevel());
                       
            // execute the statement.
            cs.execute();
            
            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            // check that there weren't any errors returned
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                throw new AppException(csr);
            }
            
            // close the statement
            cs.close();
            cs = null;
            
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(cs);
        }
        
    }
    
    
    /** Sends the queued text and html NotificationRecipient objects
        through the SMTP server. */
    private void sendEmail() {
        // Text recipients are sent before HTML ones. Each call keeps its own server-down state, so
        // the HTML set tries the server again even after the text set found it down.
        sendNotifications(recipHashESR_TEXT); 
        sendNotifications(recipHashESR_HTML);
    }


    /**
     * Sets the sender, recipients, subject, reply-to, content type and
     * message of the given SMTP client.
     **/
    public static void prepareToSend(SMTPClient smtp, List toUsers, String sender, String subject, String replyTo, String contentType, String content) {
        
        // Public and static, so the settings depend only on the arguments and server properties. A
        // null sender falls back to EMAIL_NOTIFICATION_SENDER.
        if (sender == null) {
            smtp.setSender(Server.getStringServerProperty("EMAIL_NOTIFICATION_SENDER"));
        } else {
            smtp.setSender(sender);
        }
        
        Iterator it = toUsers.iterator();
        // Each address is passed to setRecipient and also added as a To address; no CC addresses
        // are set here.
        while (it.hasNext()) {
            String email = (String)it.next();
            smtp.setRecipient(email);
            smtp.addTo(email);
        }   
        
        smtp.setSubject(subject);
        smtp.setReplyTo(replyTo);
        
        // Only HTML gets a charset parameter from I18N_ENCODING; other types are passed as given.
        // For example, with the encoding UTF-8 the value becomes text/html; charset="UTF-8".
        if ("text/html".equals(contentType)) {
            smtp.setContentType(new StringBuffer().append(contentType).append("; charset=\"").append(Server.getStringServerProperty("I18N_ENCODING")).append("\"").toString());            
        }  else {
            smtp.setContentType(contentType);    
        }
                
        // Non-HTML bodies are prefixed with the absolute HTML directory URL, the logon file name
        // and three newlines, unless SHOW_BASE_URL_ON_NOTIFICATIONS is exactly 'false'. The
        // property must have a value, since equals is called on it.
        if (!"text/html".equals(contentType) && !Server.getStringServerProperty("SHOW_BASE_URL_ON_NOTIFICATIONS").equals("false")) {
            smtp.setMessage(new StringBuffer().append(new URLHelper().getHTMLDirAbsoluteURL()).append(Server.getStringServerProperty("SOLBEVEX_LOGON_FILENAME")).append("\n\n\n").append(content).toString());
        } else {
            smtp.setMessage(content);
        }
    }
    

    /** Sends email notifications for a given mail message repository */
    private void sendNotifications(Hashtable recipHash) {
        // Sends one message per recipient record, to that record's single address, in Hashtable
        // key order, which is unspecified. A null table sends nothing.
        boolean serverDown = false;
        if (recipHash == null) return;
        SMTPClient smtp = null;

        Enumeration e1 = recipHash.keys();

        while (e1.hasMoreElements()) {
            String key = (String)e1.nextElement();
            NotificationRecipient nr = (NotificationRecipient) recipHash.get(key);
     
            // A new client per recipient, so settings and reply state from one message do not
            // carry into the next.
            smtp = new SMTPClient(Server.getStringServerProperty("SMTP_SERVER"));            
            
            int replyCode = 0;
            
            // Check if the SMTP server on the last iteration went down.
            // If so, then don't try to deliver another mail message on
            // the main queue, because it'll definitely fail.
            
            if (!serverDown) {

                List toUsers = new ArrayList();
                toUsers.add(nr.getEmail());
                
                prepareToSend(smtp, toUsers, nr.getSender(),  nr.getSubject(), nr.getReplyTo(), nr.getContentType(), nr.toString());
                
                replyCode = smtp.sendMessage();
            }
            else{
                // Once a send has returned 999, no later record in this table is attempted. Each
                // is given code 999, so replyHandler records all its parents as unsent.
                replyCode = 999;
            }           
            
            // replyHandler both records unsent parents and handles bounces; its result carries the
            // server-down state into the next iteration.
            serverDown = replyHandler(replyCode, smtp, nr.getEmail(), nr);                        
        } // end while there are more recipients
    }


    /**
     * Sends one message per recipient group, to all its TO and CC addresses at once.
     * recipientsGrouped must have been built by queryNotificationsImmediateOnly, because the null
     * check covers only recipHashE.
     */
    private void sendEmailImmediateOnly() {
        
        boolean serverDown = false;
        String email = null;
        List recipGroup = null;
        NotificationRecipient nr = null;
        SMTPClient smtp = null;

        if (recipHashE == null) return;
        
        Enumeration e1 = recipientsGrouped.keys();
        
        while (e1.hasMoreElements()) {
            // A fresh client per group. Every address is passed to setRecipient and then filed as
            // To or Cc by its distribution type.
            smtp = new SMTPClient(Server.getStringServerProperty("SMTP_SERVER"));
            
            recipGroup = (List)recipientsGrouped.get(e1.nextElement());
            
            // Keys are read from the same table, so get maps each key back to its own list.
            if (recipGroup == null) {
                logger.log(LogLevel.ERROR, "EmailNotificationAgent: sendEmailImmediateOnly: ERROR: ResultSet did not contain key");
                continue;
            }
            for(int i = 0; i < recipGroup.size(); i++) {
                String em = ((RecipientProperties)recipGroup.get(i)).getEmail();
                String dstrType = ((RecipientProperties)recipGroup.get(i)).getDistributionType();
                smtp.setRecipient(em);
                if (dstrType.equals("TO")) {
                    smtp.addTo(em);
                } else if (dstrType.equals("CC")) {
                    smtp.addCc(em);
                }
            }
            
            // used for logging errors
            email = ((RecipientProperties)recipGroup.get(0)).getEmail();
            // The lookup uses the same list object that queryNotificationsImmediateOnly used as
            // the key.
            nr = (NotificationRecipient) recipHashE.get(recipGroup);

            int replyCode = 0;
            
            // Check if the SMTP server on the last iteration went down.
            // If so, then don't try to deliver another mail message on
            // the main queue, because it'll definitely fail.
            
            if (!serverDown) {
                // a NotificationRecipient object has all the needed properties
                if (nr.getSender() == null)
                    smtp.setSender(Server.getStringServerProperty("EMAIL_NOTIFICATION_SENDER"));
                else
                    smtp.setSender(nr.getSender());
                smtp.setReplyTo(nr.getReplyTo());
                smtp.setSubject(nr.getSubject());
                // Unlike prepareToSend, this appends the charset parameter for every content type,
                // plain text included.
                smtp.setContentType(new StringBuffer().append(nr.getContentType()).append("; charset=\"").append(Server.getStringServerProperty("I18N_ENCODING")).append("\"").toString());

                if (!"text/html".equals(nr.getContentType()) && !Server.getStringServerProperty("SHOW_BASE_URL_ON_NOTIFICATIONS").equals("false")) {
                    smtp.setMessage(new StringBuffer().append(new URLHelper().getHTMLDirAbsoluteURL()).append(Server.getStringServerProperty("SOLBEVEX_LOGON_FILENAME")).append("\n\n\n").append(nr.toString()).toString());
                } else {
                    smtp.setMessage(nr.toString());
                }
                
                replyCode = smtp.sendMessage();
            }
            else {
                replyCode = 999;
            }
            
            try {
                // Wrapped so that a failure while handling one reply is logged and the next group
                // is still sent. serverDown then keeps its earlier value, because the assignment
                // is skipped.
                serverDown = replyHandler(replyCode, smtp, email, nr);                        
            } catch (Throwable t) {
                logger.log(LogLevel.ERROR, t);
            }
        } // end while there are more recipient groups
    }
    
    
    /** Handle server responses in a uniform manner.
        Returns true if the reply code 999 reports the server as down. */
    public static boolean processReply(int replyCode, SMTPClient smtp, List toUsers) {
        
        boolean serverDown = false;
        
        // Joins the addresses with ', ' for the bounce text; two addresses A and B give 'A, B'.
        StringBuffer emailBuf = new StringBuffer();
        Iterator it = toUsers.iterator();
        while (it.hasNext()) {
            String toUser = (String)it.next();
            if (emailBuf.length() > 0) {
                emailBuf.append(", ");
            }
            emailBuf.append(toUser);
        }
        
        String email = emailBuf.toString();
        
        switch(replyCode) {
        case 2:
            // report the addresses the server rejected back to the sender
            List invalidEmails = smtp.getInvalidEmails();
            
            // Code 2 with a non-empty invalid-address list sends a copy back to
            // EMAIL_NOTIFICATION_SENDER naming the rejected addresses. With no invalid addresses,
            // nothing more happens.
            if (invalidEmails.size() > 0) {
                StringBuffer emailList = new StringBuffer();
                int i = 0;
                // Appends all but the last address with ', ' and the last one without. For
                // example, ['a', 'b', 'c'] gives 'a, ', then 'b, ', then 'c', which is 'a, b, c'.
                // The list is non-empty here, so get(i) after the loop is valid.
                for (i=0; i < invalidEmails.size() -1;i++) {
                    emailList.append((String)invalidEmails.get(i));
                    emailList.append(", ");
                }
                
                emailList.append((String)invalidEmails.get(i));
                
                logger.log(LogLevel.DEBUG,
                           new StringBuffer().append("unable to send notification to ")
                           .append(emailList.toString()).toString());
                
                smtp.setSender(Server.getStringServerProperty("EMAIL_NOTIFICATION_SENDER"));
                smtp.setSubject(ResourceUtil.getMessage("KNTA_Messages", "NOTIF_RETURNED_MAIL").getMessage());
                
                // The same client is reused for the bounce: its recipients are cleared and
                // replaced by the notification sender, and the original body stays in place.
                smtp.clearRecipients();
                                
                smtp.setRecipient(Server.getStringServerProperty("EMAIL_NOTIFICATION_SENDER"));
                
                // Each prepend goes in front of the current text, so the notice added second ends
                // up first: the notice, a blank line, the dashed line, then the original message.
                smtp.prependMessage("------------------------------------------>\n");
                smtp.prependMessage(new StringBuffer()
                                    .append(MessageFormatter.formatMessage(
                                                                           ResourceUtil.getMessage("KNTA_Messages", 
                                                                                                   "NOTIF_UNABLE_TO_SEND_TO")
                                                                           .getMessage(),
                                                                           emailList.toString()))
                                    .append("\n\n").toString());
                
                smtp.sendMessage();
            }
            break;
                    
        // Codes 4 and 5 bounce the message for every address in toUsers, again to
        // EMAIL_NOTIFICATION_SENDER, without consulting the invalid-address list.
        case 4:
        case 5:            
            logger.log(LogLevel.DEBUG,
                       new StringBuffer().append("unable to send notification to ")
                       .append(email).toString());
            
            smtp.setSender(Server.getStringServerProperty("EMAIL_NOTIFICATION_SENDER"));
            smtp.setSubject(ResourceUtil.getMessage("KNTA_Messages", "NOTIF_RETURNED_MAIL").getMessage());
                                   
            smtp.clearRecipients();            
            smtp.setRecipient(Server.getStringServerProperty("EMAIL_NOTIFICATION_SENDER"));
            
            smtp.prependMessage("------------------------------------------>\n");
            smtp.prependMessage(new StringBuffer()
                                .append(MessageFormatter.formatMessage(
                                                                       ResourceUtil.getMessage("KNTA_Messages", 
                                                                                               "NOTIF_UNABLE_TO_SEND_TO")
                                                                       .getMessage(),
                                                                       email))
                                .append("\n\n").toString());
            
            smtp.sendMessage();
            break;
                        
        case 999:
            logger.log(LogLevel.INFO, 
                       new StringBuffer().append("******* IO_ERROR: replyHandler() - unable to send notifications -- server ")
                       .append(Server.getStringServerProperty("SMTP_SERVER")).append(" is DOWN").toString());
            // Only this case returns true; 0, 2, 4, 5 and any other code return false.
            serverDown = true;
            break;            
        default:
            break;
        }
      
        return serverDown;
    }


    /**
     * Turns a send result into bookkeeping. On 999, each parent held by the record is added to
     * unsentParentIds once; processReply then handles the bounce for the single address given. In
     * the IMMEDIATE pass that address is the group's first, so a bounce for codes 4 or 5 names
     * only that address.
     */
    private boolean replyHandler(int replyCode, SMTPClient smtp, String email, NotificationRecipient nr) {
        
        boolean serverDown = false;

        switch(replyCode) {
        // Server down: keep track of the parents that were NOT sent
        // so their status is not updated.

        case 999:
            Enumeration e2 = nr.getParents().keys();
            
            while (e2.hasMoreElements()) {
                // The parent table's keys are Integer ids, and toString gives the same form that
                // is stored in parentIds.
                String parentId = e2.nextElement().toString();
                if (!unsentParentIds.contains(parentId))
                    unsentParentIds.add(parentId);
            }
            break;                
            
        default:
            ; // don't need to do anything
        }
        
        
        List toUsers = new ArrayList();
        toUsers.add(email);

        serverDown = processReply(replyCode,smtp,toUsers);        
        return serverDown;
    }



    

    /**
     * Removes each unsent id from sent by equals and returns the same list, so parentIds itself
     * changes. For example, sent ["1", "2", "3"] with unsent ["2"] leaves ["1", "3"].
     */
    private static List removeUnsentFromSent(List sent, List unsent) {
        for (int i=0;i < unsent.size(); i++) {
            sent.remove(unsent.get(i));
        }
        return sent;
    }


    
    /**
     * Flags every parent read in this pass, except the unsent ones, with UPDATE statements whose
     * IN clause holds up to 250 ids each. Each batch runs in its own Statement. Nothing is
     * committed here; runService's commit makes the updates durable.
     */
    private void updateSentStatus(Connection conn) throws SQLException {

        Statement stmt = null;

        logger.log(LogLevel.DEBUG, new StringBuffer()
                   .append("about to update status for ")
                   .append(parentIds.size())
                   .append(" notifications").toString());

        logger.log(LogLevel.DEBUG, new StringBuffer()
                   .append("will not update status for ")
                   .append(unsentParentIds.size())
                   .append(" notifications").toString());
        
        List tmpParentIds = removeUnsentFromSent(parentIds, unsentParentIds);
        
        // update in batches of at most 250 ids per IN clause
        int size = tmpParentIds.size();
        int lower = 0;
        // lower and upper are inclusive list indices. With 600 ids the batches are 0..249,
        // 250..499 and 500..599; after the last one, 600 > 600 is false and the loop stops. With
        // 250 ids there is one batch, and with none no update runs.
        int upper = Math.min(size, 250) - 1;
        boolean cont = size > 0;
        
        while (cont) {
            try {
                String update = new StringBuffer()
                    .append("update knta_notif_txn_parents")
                    .append("\n")
                    .append("set notification_sent_flag = 'Y',")
                    .append("\n")
                    .append("    last_update_date = CURRENT_DATE,")
                    .append("\n")
                    .append("    last_updated_by = 0")
                    .append("\n")
                    .append(" where ")
                    .append(DBUtils.createInClause("notif_txn_parent_id", 
                                                   tmpParentIds, lower, upper))
                    .toString();
                stmt = conn.createStatement();
                stmt.executeUpdate(update);
                stmt.close();
                stmt = null;
            } finally {
                if (stmt != null) {
                    DBUtils.hardClose(stmt);
                }
            }
            cont = size > upper + 1;
            lower = upper + 1;
            upper = Math.min(size, upper + 250) - 1;
        }
        

    }
    

    /** Sends all outstanding notifications. */
    public void runService() {
        // Runs one cycle in a fixed order: reminders, the IMMEDIATE pass with its own commit, then
        // the scheduled pass, interval rescheduling and a second commit. Committing between the
        // passes keeps the immediate flags even if the scheduled pass fails later.
        DBSession dbSession = null;
        try {
            // Without a connection the run is skipped, but the next run time is still computed.
            if (!isConnected) {
                logger.log(LogLevel.DEBUG, "Email Notification Agent: no connection -- skipping");
                computeNextRunTime();
				return;
            }
            
            dbSession = serverImpl.getNewDBSession();            
            Connection conn = dbSession.getConnection();
            
            // Both query methods add to these lists, so the lists are created before either one
            // runs.
            parentIds = new ArrayList(20);
            unsentParentIds = new ArrayList(20);
            
            sendReminders(serverImpl, conn);
            
            queryNotificationsImmediateOnly(conn);
            
            // send the immediate notifications
            try {
                // Send errors are logged and swallowed so that updateSentStatus still runs;
                // parents not recorded as unsent are then flagged 'Y'.
                sendEmailImmediateOnly();
            } catch (Throwable t) {
                logger.log(LogLevel.ERROR, t);
            }
            
            // set the sent flag
            updateSentStatus(conn);
            
            conn.commit();
            
            cleanUp();
            
            queryNotifications(conn);
            
            // send the scheduled notifications
            try {
                sendEmail();
            } catch (Throwable t) {
                logger.log(LogLevel.ERROR, t);
            }
            
            // set the sent flag
            updateSentStatus(conn);
            
            // Rescheduling runs after the scheduled sends and the flag update, in the same
            // transaction, so both are committed together.
            rescheduleIntervals(serverImpl, conn);
            
            conn.commit();
           
            cleanUp();                       
           
        } catch (Throwable ex) {
            // Errors are logged only while connected, and the pass in progress is not committed.
            // The finally block computes the next run and releases the session in every case.
            if (isConnected)
                logger.log(LogLevel.ERROR, ex);
        } finally {
            try {
                computeNextRunTime();
                serverImpl.releaseDBSession(dbSession);
            } catch (AppException ex) {
                logger.log(LogLevel.ERROR, ex);
            }
        }
    }


    /** Stores the information of a Notification Parent:
        - the name of the subject
        - the text of the parent (the part that proceeds
        the detail rows in a notification row)
        - the TO and CC users it is addressed to

        Note that the information of who is to be notified by
        this parent is kept in the NotificationRecipient object.      
    */
    class NotificationParent {
        /**
         * id is the notif_txn_parent_id that keys this parent in the recipient tables.
         */
        private int id;
        private int notifId;
        private String subject = "";
        private String body = "";
        /**
         * trailer is an '=' rule set only for text parents that have a title row. columnHeader
         * holds the HTML title row and stays empty for text, where titles go into body instead.
         */
        private String trailer = "";
        private String columnHeader = "";
        /**
         * Used as sets: each address is stored as both key and value, so repeated addresses are
         * dropped.
         */
        private Hashtable notifiedUsers;
        private Hashtable notifiedCcUsers;  // used to track who has been CC'ed
        private String sender = null;  // the sender of this particular notification
        private String replyTo = null;  // the reply-to address of this particular notification
        private String contentType;   // the content type of this notification, e.g. text/html or text/plain
        /**
         * Anchor number matching this parent's entry in the recipient's summary; the query methods
         * write it right after setSubject.
         */
        private int subjectCounter = 0;

        /**
         * colStart and colEnd hold the inclusive character positions of each text column; only the
         * first numCols entries are used.
         */
        int[] colStart = new int[MAX_COLS];
        int[] colEnd = new int[MAX_COLS];
        int numCols = 0;
		
        /** Creates a Notification Parent for the given id and
            parent text. */
        NotificationParent(int id_, int notifId_, String subject_,
                           String body_, String reminderFlag_, String sender_, 
                           String replyTo_, String contentType_) {
            this.id = id_;
            this.notifId = notifId_;

            // append a string in front of the subject if it is a reminder
            if (reminderFlag_.equals("Y")) {
                // The localized reminder prefix goes directly in front of the subject; the flag
                // must not be null.
                this.subject = new StringBuffer()
                    .append(ResourceUtil.getMessage("KNTA_Messages", 
                                                    "NOTIF_REMINDER").getMessage())
                    .append(subject_).toString();
            }
            else {
                this.subject = subject_;
            }
                        
            this.body = body_;
            this.notifiedUsers = new Hashtable();
            this.notifiedCcUsers = new Hashtable();
            this.sender = sender_;
            this.replyTo = replyTo_;
            this.contentType = contentType_;
        }

		void setSubjectCounter(int counter) {
			subjectCounter = counter;
		}
        /** Called for each column of a detail row.  The column numbers
            must be attempted in ascending order or else this will
            fail. */
        void defineColumn(int colNum, int colWidth) {
            // Accepts only the next column in sequence, up to MAX_COLS. Anything else is logged
            // and ignored, and because numCols then stops growing, every later column is rejected
            // too. Each column starts two spaces after the previous one ends: widths 10 and 6 give
            // column 1 at 0..9 and column 2 at 12..17.
            if (colNum == numCols + 1 &&
                numCols != MAX_COLS) {
                if (colNum == 1) {
                    colStart[numCols] = 0;
                    colEnd[numCols] = colWidth - 1;
                }
                else {
                    colStart[numCols] = colEnd[numCols - 1] + 1 + NUM_SEPARATOR_SPACES;
                    colEnd[numCols] = colStart[numCols] + colWidth - 1;
                }
                numCols++;
            }
            else {
                logger.log(LogLevel.ERROR, new StringBuffer().append("defineColumn error: ").append(colNum).append(" ").append(numCols).toString());
            }
        }
		
		/** Prints a string of the given character filling all the columns. */
		String fillColumns(char fillChar) {
            // Builds one run of the fill character per column, with NUM_SEPARATOR_SPACES blanks
            // between runs and no trailing newline. With columns 0..9 and 12..17 and '-', the
            // result is ten dashes, two spaces and six dashes, 18 characters in all.
            StringBuffer padChar = new StringBuffer(MAX_LINE_LENGTH);         
            
			for (int i=0; i<numCols; i++) {
				// pad the head row with the correct length for this column
				for (int j=colStart[i]; j<=colEnd[i]; j++)
                    padChar.append(fillChar);
				
				// pad between columns
				if (i < numCols - 1) {
					for (int k=0; k < NUM_SEPARATOR_SPACES; k++)
                        padChar.append(" ");
                }					
			}
			
			return padChar.toString();
		}
		
		/** Prints a string of the given character filling all the columns
			and all of the spacing in between columns. */		
		String spanColumns(char fillChar) {
            StringBuffer padChar = new StringBuffer(MAX_LINE_LENGTH);
			
            // With columns, the line runs from the first column's start to the last column's end,
            // separators included, so 0..17 gives 18 characters. With no columns it is
            // DEFAULT_SEPARATOR_LENGTH (76) characters. A newline is always appended.
            if (numCols > 0){
				// pad the spaces between the columns of the first
				// row of details with the given character.
				for (int j=colStart[0]; j<=colEnd[numCols - 1]; j++)			
                    padChar.append(fillChar);
            }
			else {
				for (int j = 0; j < DEFAULT_SEPARATOR_LENGTH; j++)
                    padChar.append(fillChar);
			}
			
            return new StringBuffer().append(padChar.toString()).append("\n").toString();
		}
        
		void addUser(String newUser) {
			// An address already in the set is left as it is.
			String curUser = (String)notifiedUsers.get(newUser);
			
            if (curUser == null) {
                notifiedUsers.put(newUser, newUser);
            }
		}        
        void addCcUser(String newUser) {
			String curUser = (String)notifiedCcUsers.get(newUser);
			
            if (curUser == null) {
                notifiedCcUsers.put(newUser, newUser);
            }
		}
        
        /**
         * A new Integer equal to the keys of the parent and detail tables, so lookups by equals
         * succeed.
         */
        Integer getParentInt() {
            return new Integer(id);
        }
		
		void addColHeaders(String hdrs) {
            // HTML keeps only the latest title row as columnHeader. Text appends each title block
            // to the body after two newlines, so it prints right after the parent text.
            if ("text/html".equals(contentType)) {
                columnHeader = hdrs;
            }
            else {
                this.body = new StringBuffer()
                    .append(this.body)
                    .append("\n\n")
                    .append(hdrs)
                    .toString();
            }
		}
		
        String getColumnHeader() {
            return columnHeader;
        }


        /** just the subject line*/
        String getSubject() {
            return subject;            
        }
        
        
        String getTrailer() {
            return trailer;
        }
        
        void setTrailer(String trailer_) {
            this.trailer = trailer_;
        }
        
        public void setReplyTo(String s) { replyTo = s; }
        public String getReplyTo() { return replyTo; }
        public void setSender(String s) { sender = s; }
        public String getSender() { return sender; }
        public void setContentType(String type) { contentType = type; }
        public String getContentType() { return contentType; }
        
		
		    /**
		     * Renders the parent's heading part: the body with the user tokens filled in,
		     * optionally preceded by the subject. The replaced text is stored back into body, so
		     * the address lists are fixed at the first call and later calls find no tokens. The TO
		     * list gets an extra newline; the CC list does not.
		     */
		    public String toString(boolean printSubject) {
			    // Replace the user list tokens with their values.
			    
			    body = StringUtils.replaceString(body, TO_USERS_TOKEN,
				    new StringBuffer().append(getUserList(notifiedUsers.keys())).append("\n")
				          .toString());
			    
			    body = StringUtils.replaceString(body, CC_USERS_TOKEN,
					                                getUserList(notifiedCcUsers.keys()));
			    
          // subject line goes before the body
			    if (printSubject && subject != null && !subject.equals("")) {
			        // In HTML the subject is a separate banner document whose anchor is 'subject'
			        // plus subjectCounter, the target of the summary links. In text it is one line
			        // followed by the body. When printSubject is false or the subject is empty,
			        // only the body is returned.
			        if ("text/html".equals(contentType)) {
			            StringBuffer subBuffer = new StringBuffer(300);
			            subBuffer.append("<html>\n");
			            subBuffer.append("<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\n");
			            subBuffer.append("<table width=\"100%\" border=\"0\" bordercolor=\"red\" cellspacing=\"0\" cellpadding=\"0\" leftmargin=\"0\" topmargin=\"0\" marginheight=\"0\" marginwidth=\"0\">\n");
			            subBuffer.append("<tr>\n");
			            subBuffer.append("<td height=\"20\" class=\"");
			            subBuffer.append(NOTIF_SUBJECT_CLASS);
			            subBuffer.append("\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\n");				      
			            subBuffer.append("<td width=\"10%\" class=\"");
			            subBuffer.append(NOTIF_SUBJECT_CLASS);
			            subBuffer.append("\" nowrap><a name=\"subject");
			            subBuffer.append(subjectCounter);
			            subBuffer.append("\">");
				          subBuffer.append(subject); 
				          subBuffer.append("</a></td>\n");
			            subBuffer.append("<td width=\"90%\" class=\"");
			            subBuffer.append(NOTIF_SUBJECT_CLASS);
			            subBuffer.append("\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\n");
			            subBuffer.append("</tr>\n</table>\n</body>\n</html>\n\n");				    
			            return new StringBuffer().append(subBuffer.toString()).append(body).toString();
				    }
				    return new StringBuffer().append(subject).append("\n").append(body).toString();			    
			    } else {
				    return body;
				}
		    }

        /** Returns the comma delineated list of users to notify. */
        public String getUserList(Enumeration users) {
            // Joins the addresses with ', ' in Hashtable enumeration order, which is unspecified.
            // In HTML each address becomes a mailto link that shows the address.
            StringBuffer userList = new StringBuffer(MAX_LINE_LENGTH);            
            while (users.hasMoreElements()) {
                if (userList.length() > 0) userList.append(", ");
                String userEmail = (String)users.nextElement();
                        if ("text/html".equals(contentType)) {
                            userList.append(new StringBuffer().append("<a href=\"mailto:").append(userEmail).append("\">").append(userEmail).append("</a>").toString());
                        }
                        else {
                            userList.append(userEmail);
                        }
                    }
                    return userList.toString();
                }
            }

    /** Stores one row of an email message.
        Formats the text per the column format requested.
        HTML is formatted with tables.
        Plain text has columns represented in blocks like this:
        xxx   xxxx    xx         - Column titles
        xx    xxxxx   xxxxxx
        xxxxx xxxx    xxx
    */    
    class NotificationRow {
        /**
         * numLines counts the lines in use. Text rows store one StringBuffer per physical line,
         * and HTML rows store one String per cell call. toString only calls toString() on each
         * entry, so both kinds work.
         */
        private int numLines = 0;
        private List lines = null;
        private StringBuffer oneLine = null;
        private NotificationParent np = null;
        
        NotificationRow(NotificationParent np) {
            this.np = np;
            lines = new ArrayList(MAX_COLS);
        }
        
        
        /**
         * Values for columns beyond numCols are dropped. Content types other than text/html and
         * text/plain add nothing, so such a row prints as empty. A null value becomes a
         * non-breaking space in HTML and an empty string in text.
         */
        void insertValue(int colNum, String value, boolean isHeader) {
            if (colNum > np.numCols) {
                return;
            }
            
            if ("text/html".equals(np.getContentType())) {                
                if (value == null)
                    value = "&nbsp;";
                insertHTMLValue(colNum, value, isHeader);
            } else {
                if ("text/plain".equals(np.getContentType())) {
                    if (value == null)
                        value = "";
                    insertTextValue(colNum, value);
                }
            }
        }
        
        void insertHTMLValue(int colNum, String value,
                boolean isHeader) {
            // Each call adds one entry holding the value cell plus an empty spacer cell, so a row
            // has two cells per column. Column 1 opens the tr, and the last column closes it and
            // adds full-width rows: a rule for titles, or a divider row and a spacing row for
            // data. Title spacer cells are 10 wide, except 400 for the last column.
            String style = "class=\"";
            if (isHeader)
                style = new StringBuffer().append(style).append(NOTIF_COL_HEADER_CLASS).append("\"").toString();
                
                    else
                        style = new StringBuffer().append(style).append(NOTIF_CELL_CLASS).append("\"").toString();

                    oneLine = new StringBuffer("");
                    if (colNum == 1)
                        oneLine.append("<tr>\n"); 
                    oneLine.append("<td valign=top "); 
                    oneLine.append(style);
                    oneLine.append(" nowrap>"); 
                    oneLine.append(value);
                    oneLine.append("</td>\n"); 
                    oneLine.append("<td");                      
                    if (isHeader) {                          
                        if (colNum == np.numCols)
                            oneLine.append(" width=\"400\""); 
                        else
                            oneLine.append(" width=\"10\"");
                    }
                    oneLine.append("></td>");                      
                    if (colNum == np.numCols) {                         
                        oneLine.append("\n</tr>");                         
                        oneLine.append("\n<tr>"); 
                        oneLine.append("\n<td colspan=\"");
                        // colspan is numCols * 2 because every column has a value cell and a
                        // spacer cell; with 3 columns it is 6.
                        oneLine.append(np.numCols *  2);
                        if (isHeader) {                              
                            oneLine.append("\"><hr size=\"2\" noshade></td>\n</tr>"); 
                        } else {                              
                            oneLine.append("\" class=\"");
                            oneLine.append(NOTIF_DIVIDER);
                            oneLine.append("\">&nbsp;</td>\n</tr>"); 
                            oneLine.append("\n<tr>\n<td colspan=\"");
                            oneLine.append(np.numCols * 2);
                            oneLine.append("\" class=\"");
                            oneLine.append(NOTIF_VERT_SPACE);
                            oneLine.append("\"></td>\n</tr>");
                        }                         
                    }   
 
                    lines.add(oneLine.toString());
                    numLines = lines.size();
                }                

        
        void insertTextValue(int colNum, String value) {

            // A value longer than its column wraps over several physical lines. For example, width
            // 10 and 25 characters give ceil(2.5) = 3 lines holding characters 0..9, 10..19 and
            // 20..24. An empty value yields 0 lines and adds nothing.
            int width = np.colEnd[colNum-1] - np.colStart[colNum-1] + 1;

            int numLines_ = (int)Math.ceil((double)value.length()/width);
                        
            for (int i=0; i < numLines_; i++) {
                
                if (i < numLines) {
                    // Lines made by earlier columns are extended in place, and lines this column
                    // adds start empty. Either way the line is padded with spaces up to this
                    // column's start; a line that already reaches that position gets no padding.
                    oneLine = (StringBuffer) lines.get(i);
                }
                else {
                    oneLine = new StringBuffer(MAX_LINE_LENGTH);
                    lines.add(oneLine);
                }

                for (int j=oneLine.length(); j < np.colStart[colNum-1]; j++)
                    oneLine.append(' ');
                
                if (i+1 == numLines_) {
                    // The last chunk takes the rest of the value; only it may be shorter than
                    // width.
                    oneLine.append(value.substring(i*width));
                }
                else {
                    oneLine.append(value.substring(i*width, (i+1)*width));
                }

                // overlay elements
                lines.set(i,oneLine);
            }
            // numLines keeps the highest line count of any column so far, so one wrapped column
            // makes the whole row taller.
            if (numLines_ > numLines)
                numLines = numLines_;
        }
        
        /**
         * Joins the lines in use, each followed by a newline; a row with no lines gives an empty
         * string.
         */
        public String toString() {
            String result = "";
            for (int i=0;i<numLines;i++) {
                if (i == 0)
                    result = new StringBuffer().append(lines.get(i).toString()).append("\n").toString();
                else
                    result = new StringBuffer().append(result).append(lines.get(i).toString()).append("\n").toString();
            }
            return result;
        }
    }

    
    /**
     * One outgoing message: the parents it covers, keyed by parent id, and their detail rows under
     * the same ids, plus address, sender, reply-to and format. In the scheduled pass one record
     * gathers every parent and row for an address with the same sender and reply-to; in the
     * IMMEDIATE pass it holds a single parent.
     */
    class NotificationRecipient {
        private Hashtable parents;
        private Hashtable details;
        private String subject = "";
        /**
         * Accumulates a summary entry for every subject added; it is printed only when the
         * subjects differ.
         */
        private String allSubjects = null;
        private String replyTo = null;
        private String sender = null;
        private String email = null;
        /**
         * Defaults to HTML until setContentType is called; both query methods set it before
         * calling setSubject.
         */
        private String contentType = "text/html";
        private int subjectCounter = 0;
        
        NotificationRecipient() {
            parents = new Hashtable();
            details = new Hashtable();
        }
        
        
        /**
         * Returns the parents related to the notification
         * @return Hashtable
         */
        Hashtable getParents() {
            return parents;
        }
        /**
         * Sets the list of parent to notify when sending a notification
         * @param p
         */
        void setParents(Hashtable p) {
            parents = p;
        }
        
        /**
         * Returns the detail rows of each parent
         * @return Hashtable
         */
        Hashtable getDetails() {
            return details;
        }
        /**
         * Sets the detail rows of each parent
         * @param d
         */
        void setDetails(Hashtable d) {
            details = d;
        }


        int getCurrentSubjectCounter() { return subjectCounter; }
        /**
         * For a mixed subject, the number of parents is inserted into DEFAULT_MULT_SUBJECT; three
         * parents insert '3'.
         */
        String getSubject() {
            if (subject.equals(DEFAULT_MULT_SUBJECT))
                return MessageFormatter.formatMessage(DEFAULT_MULT_SUBJECT, String.valueOf(parents.size()));
            return subject;
        }
        
        void setSubject(String subject_) {
            // A null or empty subject becomes DEFAULT_SUBJECT. The first subject is kept, and a
            // later, different one switches the subject to DEFAULT_MULT_SUBJECT.
            if (subject_ == null || subject_.equals(""))
                subject_ = DEFAULT_SUBJECT;
            
            if (subject.equals("")) {
                subject = subject_;
            }
            else if (!subject.equals(subject_)) {
                // two notifications with different subjects
                subject = DEFAULT_MULT_SUBJECT;
            }
            
            StringBuffer subBuffer = new StringBuffer(300);
            // The counter is increased before the link is built, so the first subject links to
            // #subject1. Callers read the counter afterwards to number the matching parent anchor.
            subjectCounter++;
            
            // The first call starts the summary. HTML writes the heading and the first link in one
            // row and returns. Text writes the heading line and falls through to append the
            // subject below it; with subjects A then B, the heading line is followed by '      A'
            // and '      B' on their own lines.
            if (allSubjects == null) {
                if ("text/html".equals(contentType)) {
                    subBuffer.append("<tr>\n");
                    subBuffer.append("<td class=\"");
                    subBuffer.append(NOTIF_SUMMARY_CLASS);
                    subBuffer.append("\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\n");			
                    subBuffer.append("<td width=\"10%\" class=\"");
                    subBuffer.append(NOTIF_SUMMARY_CLASS); 
                    subBuffer.append("\">"); 
                    subBuffer.append(ResourceUtil.getMessage("KNTA_Messages", "NOTIF_SUMMARY").getMessage());
                    subBuffer.append("</td>\n");
                    subBuffer.append("<td width=\"3%\" class=\"");
                    subBuffer.append(NOTIF_SUMMARY_CLASS);
                    subBuffer.append("\">&nbsp;&nbsp;&nbsp;</td>\n");
                    subBuffer.append("<td width=\"20%\" class=\"");
                    subBuffer.append(NOTIF_SUMMARY_CLASS);
                    subBuffer.append("\" nowrap>");
                    subBuffer.append("<a href=\"#subject");
                    subBuffer.append(subjectCounter);
                    subBuffer.append("\">");
				          subBuffer.append(subject_); 
				          subBuffer.append("</a></td>\n");
				        subBuffer.append("<td width=\"67%\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\n");
				        subBuffer.append("</tr>\n");
                    allSubjects = subBuffer.toString();
                    return;
                }
			          allSubjects = new StringBuffer().append("    ").append(ResourceUtil.getMessage("KNTA_Messages", "NOTIF_SUMMARY").getMessage()).append("\n").toString();                   
            } 
			    
			    // Later HTML entries are rows that put the link in the fourth cell, under the
			    // first link.
			    if ("text/html".equals(contentType)) {
                subBuffer.append("<tr>\n");
                subBuffer.append("<td colspan=\"3\" class=\"");
                subBuffer.append(NOTIF_SUMMARY_CLASS);
                subBuffer.append("\">&nbsp;</td>\n");
                subBuffer.append("<td class=\"");
                subBuffer.append(NOTIF_SUMMARY_CLASS);
                subBuffer.append("\" nowrap><a href=\"#subject");
                subBuffer.append(subjectCounter);
                subBuffer.append("\">");
				        subBuffer.append(subject_);
				        subBuffer.append("</a></td>\n");
                subBuffer.append("<td class=\"");
                subBuffer.append(NOTIF_SUMMARY_CLASS);
                subBuffer.append("\"></td>\n");
                allSubjects = new StringBuffer().append(allSubjects).append(subBuffer.toString()).toString();
            } else {
			          allSubjects = new StringBuffer().append(allSubjects).append("      ").append(subject_).append("\n").toString();
            }    
        }
        
        
        public void setEmail(String s) { email = s; }
        public String getEmail() { return email; }
        
        public void setReplyTo(String s) { replyTo = s; }
        public String getReplyTo() { return replyTo; }
        
        public void setSender(String s) { sender = s; }
        public String getSender() { return sender; }
        
        public void setContentType(String type) { contentType = type; }
        public String getContentType() { return contentType; }
        
        
        /**
         * Builds the full body. With mixed subjects it starts with the summary, as its own HTML
         * document or as the text list, prints each parent's subject, and adds the first parent's
         * trailer once before that parent. Each parent then contributes its heading text and rows:
         * in HTML the rows go into a table with the column header, which replaces the details
         * token; in text they are appended with the trailer. Parent order follows Hashtable
         * enumeration and is unspecified.
         */
        public String toString() {
            try {
                String result = "";
                boolean printSummary = false;
                boolean printSubject = false;
                if (subject != null && subject.equals(DEFAULT_MULT_SUBJECT)) {
                    if ("text/html".equals(contentType)) {
                        result = new StringBuffer().append(result).append("<html>\n").append("<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\n").append("<TABLE width=\"100%\" border=\"0\" bordercolor=\"red\" cellspacing=\"0\" cellpadding=\"0\" leftmargin=\"0\" topmargin=\"0\" marginheight=\"0\" marginwidth=\"0\">\n").append(allSubjects).append("<tr>\n").append("<td colspan=\"5\" height=\"15\" class=\"").append(NOTIF_SUMMARY_CLASS).append("\"></td>").append("</tr>\n").append("</table>\n</body>\n</html>\n\n").toString(); 
                    } else {
                        result = new StringBuffer().append(result).append(allSubjects).append("\n").toString(); 
                    }
                    printSummary = true;
                    printSubject = true;
                }
                Enumeration e = parents.elements();
                while(e.hasMoreElements()) {
                    String notifDetails = "";
                    
                    NotificationParent np = (NotificationParent)e.nextElement();

                    if (printSummary) {
                        result = new StringBuffer().append(result).append(np.getTrailer()).toString();
                        printSummary = false;
                    }
                    
                    result = new StringBuffer().append(result).append(np.toString(printSubject)).toString();
                    
                    // A parent with no detail list, for example one with only header rows,
                    // is rendered with no detail rows.
                    List detailList = (List)details.get(np.getParentInt());
                    Iterator e2 = (detailList == null ? new ArrayList() : detailList).iterator();
                    while(e2.hasNext()) {
                        NotificationRow nr = (NotificationRow)e2.next();
                            notifDetails = new StringBuffer().append(notifDetails).append(nr.toString()).toString(); 
                    }
                    if ("text/html".equals(contentType)) {
                        if ( ((np.getColumnHeader() != null) && !np.getColumnHeader().equals("")) ) {
                            notifDetails = new StringBuffer().append("<table width=\"85%\" border=\"0\" cellspacing=\"0\" cellpadding=\"1\">\n").append(np.getColumnHeader()).append(notifDetails).append("</table>\n").toString(); 
                            // replaceString runs over the whole result so far, so the table fills
                            // the details token in this parent's body. An HTML parent without a
                            // column header gets no detail table.
                            result = StringUtils.replaceString(result, NOTIF_DETAILS_TOKEN, notifDetails);
                        }
                    } else {
                        result = new StringBuffer().append(result).append(notifDetails).append(np.getTrailer()).toString();
                    }
                }
                return result;
            } catch (NullPointerException e) {
                // a missing detail list or null value while building the message
                logger.log(LogLevel.ERROR, "EmailNotificationAgent: NotificationRecipient: toString: NullPointerException occured", e);
                
                // The error is logged and null is returned in place of a body.
                return null;
            }
        }
    }

    
    /**
     * Holds one address and its TO or CC type as read by buildRecipGroup; sendEmailImmediateOnly
     * reads the type to choose between addTo and addCc.
     */
    class RecipientProperties {
        private String email;
        private String distributionType;
        
        public RecipientProperties() {
            email = null;
            distributionType = null;
        }

        public RecipientProperties(String email, String dstrType) {
            this.email = email;
            distributionType = dstrType;
        }

        public String getEmail() { return email; }
        public String getDistributionType() { return distributionType; }
        public void setEmail(String email) { this.email = email; }
        public void setDistributionType(String dstrType) { distributionType = dstrType; }
    }
    
}
