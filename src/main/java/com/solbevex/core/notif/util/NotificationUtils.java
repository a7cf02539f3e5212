package com.solbevex.core.notif.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.notif.bean.NotifTxnDetail;
import com.solbevex.core.notif.bean.NotifTxnParent;
import com.solbevex.core.notif.server.NotifTxnParentDBAdapter;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.NotificationAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utilities for notification servers
 */
public class NotificationUtils {
  
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.notifications");

    /**
     * Queue a notification to a list of recipients.
     * This will use the system defaulted recipient type codes "To" for each of the recipients.
     * 
     * @param notificationID  the id of the notification to send
     * @param parentID  all parameterized token values will be retrieved from this parent record
     * @param recipients  a list of recipients to send notification.  
     * @param serverCon the Server Connection Object
     * @return  A DataPacket containing the results of the notification queue attempt
     * @throws AppException if there is any failures
     */
  public static DataPacket sendNotification(Integer notificationID, Integer parentID, List recipients, ServerConnectionImpl serverCon) throws AppException
  {
    return sendNotification(notificationID, parentID, recipients, (HashMap) null, serverCon);
  }
  
    /**
     * Queue a notification to a list of recipients. 
     * This will use the system defaulted recipient type codes "To" for each of the recipients.
     * 
     * @param notificationID  the id of the notification to send
     * @param parentID  all parameterized token values will be retrieved from this parent record.  If null, the parent id is taken from the notification capsule
     * @param recipients    a list of recipients to send notification.  
     * @param tokenAndValues a hashmap where the key is the token, and the value is the String for the key to be replaced with.
     *                        e.g.  {<token>=><PAYMENT_VALUE>, <token1>=><PAYMENT_VALUE1>}
     * @param serverCon the Server Connection Object
     * @return  A DataPacket containing the results of the notification queue attempt
     * @throws AppException if there is any failures
     */
  public static DataPacket sendNotification(Integer notificationID, Integer parentID, List recipients, HashMap tokenAndValues, ServerConnectionImpl serverCon) throws AppException
  {
    return sendNotification(notificationID, parentID, recipients, tokenAndValues, serverCon, "TO");
  }
    /**
     * Queue a notification to a list of recipients.
     * 
     * @param notificationID  the id of the notification to send
     * @param parentID  all parameterized token values will be retrieved from this parent record.  If null, the parent id is taken from the notification capsule
     * @param recipients    a list of recipients to send notification.  
     * @param tokenAndValues a hashmap where the key is the token, and the value is the String for the key to be replaced with.
     *                        e.g.  {<token>=><PAYMENT_VALUE>, <token1>=><PAYMENT_VALUE1>}
     * @param serverCon the Server Connection Object
     * @param recipientTypeCode the recipient type code to use for all the recipients
     * @return  A DataPacket containing the results of the notification queue attempt
     * @throws AppException if there is any failures
     */
  public static DataPacket sendNotification(Integer notificationID, Integer parentID, List recipients, HashMap tokenAndValues, ServerConnectionImpl serverCon, String recipientTypeCode) throws AppException
  {
    // All parent fields, the one detail and its recipients are built in memory first and written
    // together by the single save and commit at the end, so a thrown exception leaves nothing in
    // the database.
    NotifTxnParent ntp = new NotifTxnParent(serverCon);
    
    ConnectionHolder c = new ConnectionHolder();
    c.setup(serverCon);
    DBSession dbs = c.dbs;
    Connection conn = dbs.getConnection();
    
    DataPacket rv = new DataPacket();
    logger.log(LogLevel.DEBUG, ">>>>ENTRY....");
      try   {
         // get the notification based on the id.
         NotificationCapsule notifCapsule = NotificationAgent.getNotificationCapsuleForID(serverCon, notificationID);
         
         // if parent id is null, then take the parent id from the notification capsule
         if (parentID == null)   {
          // The capsule field is cast to String before conversion, so a non-numeric value throws
          // NumberFormatException, which is neither caught nor wrapped by the handlers below.
          parentID = new Integer((String)notifCapsule.getFieldAt(NotificationCapsule.CONDITION_VALUE));
           
         }   // end if parentID is null
         
         // create the first notification from the capsule
         ntp.setParentKeyId(parentID);
         ntp.setNotificationId(notificationID);
         ntp.setIntervalId(((CodeString)notifCapsule.getFieldAt(NotificationCapsule.INTERVAL_ID)).getCodeAsInteger());
         ntp.setNotificationSentFlag("N");
         ntp.setReminderFlag((String) notifCapsule.getFieldAt(NotificationCapsule.REMINDER_FLAG));
         ntp.setNotificationFormatCode((String)notifCapsule.getFieldAt(NotificationCapsule.NOTIFICATION_FORMAT_CODE));
         
         // determine the sender
         String fromRecipientTypeCode = (String)notifCapsule.getFieldAt(NotificationCapsule.FROM_RECIPIENT_TYPE_CODE);
         
       // A null or empty sender code falls back to the server property EMAIL_NOTIFICATION_SENDER;
       // any code other than e-mail or user aborts the whole send.
       if (fromRecipientTypeCode != null && !"".equals(fromRecipientTypeCode))
       {       
         // if it a recipient type of e-mail, then set immediately
         if (fromRecipientTypeCode.equals(DBConstants.RECIPIENT_TYPE_EMAIL.getCodeAsString()))
         {
           ntp.setFromEmailAddress((String) notifCapsule.getFieldAt(NotificationCapsule.FROM_ADDRESS));
         }
         else if (fromRecipientTypeCode.equals(DBConstants.RECIPIENT_TYPE_USER.getCodeAsString()))
         {
           // it is a USER type, set the email address
           String username = (String) notifCapsule.getFieldAt(NotificationCapsule.FROM_ADDRESS);
           
           // get the email for the user
           String emailAddress = getEmailForUser(username, conn);
           ntp.setFromEmailAddress(emailAddress); 
         }
         else
         {
           logger.log(LogLevel.DEBUG, "SENDER_CODE:"+fromRecipientTypeCode);
           throw new AppException("KNTA_Messages", "UNSUPPORTED_SENDER_CODE");
         }
       }
       else
       {
          String defaultSenderEmailAddress = Server.getStringServerProperty("EMAIL_NOTIFICATION_SENDER");
          ntp.setFromEmailAddress(defaultSenderEmailAddress);
       }
         /**
          * REPLY-TO
          */
       // determine the reply-to
         String replyToRecipientCode = (String)notifCapsule.getFieldAt(NotificationCapsule.REPLY_TO_RECIPIENT_TYPE_CODE);
       // Reply-to follows the same rules as the sender, using fields 25 and 24, and defaults to
       // the same server property.
       if (replyToRecipientCode != null && !"".equals(replyToRecipientCode))
       {
         // if it a reply-to type of e-mail, then set immediately
         if (replyToRecipientCode.equals(DBConstants.RECIPIENT_TYPE_EMAIL.getCodeAsString()))
         {
           ntp.setReplyToEmailAddress((String) notifCapsule.getFieldAt(NotificationCapsule.REPLY_TO_ADDRESS));
         }
         else if (replyToRecipientCode.equals(DBConstants.RECIPIENT_TYPE_USER.getCodeAsString()))
         {
           // it is a USER type, set the email address
           String username = (String) notifCapsule.getFieldAt(NotificationCapsule.REPLY_TO_ADDRESS);
           
           // get the email for the user
           String emailAddress = getEmailForUser(username, conn);
           ntp.setReplyToEmailAddress(emailAddress);
         }
         else
         {
           logger.log(LogLevel.DEBUG, "REPLY_TO_CODE:"+replyToRecipientCode);
           throw new AppException("KNTA_Messages", "UNSUPPORTED_REPLY_TO_CODE");
         }
       }
       else
       {
         // if the reply to wasn't defined, then use the default notification sender.
          String defaultSenderEmailAddress = Server.getStringServerProperty("EMAIL_NOTIFICATION_SENDER");
          ntp.setReplyToEmailAddress(defaultSenderEmailAddress);
       }
      
       /**
        * SUBJECT / BODY
        */
       String subject = (String) notifCapsule.getFieldAt(NotificationCapsule.SUBJECT);
       
       // Subject and body get the same token substitution; a null or empty map leaves the text as
       // it is.
       subject = parseText(subject, tokenAndValues);
       ntp.setSubject(subject);
       
       String messageText = (String)notifCapsule.getFieldAt(NotificationCapsule.PARENT_TEXT);
       messageText = parseText(messageText, tokenAndValues);
       ntp.setParentText(messageText);
       // Exactly one detail is added here, and the recipients below are attached to it, which is
       // why index 0 is read back.
       ntp.addNotifTxnDetail(ntp.getNotifTxnParentId(), -1,serverCon);  
       
       NotifTxnDetail notifTxnDetail = (NotifTxnDetail)ntp.getDetails().get(0);  
       /**
        * RECIPIENTS
        */
       for (int i=0; i<recipients.size(); i++){
           String emailAddress = (String)recipients.get(i);
           
           // make sure to only create EMAIL Addresses that are not null
           if ((emailAddress != null) && (!"".equals(emailAddress))){
            // All recipients share the one recipient type code passed in, which is "TO" through
            // the shorter overloads.
            notifTxnDetail.addNotifTxnRecipient(notifTxnDetail.getNotifTxnDetailId(),emailAddress, recipientTypeCode,serverCon);
            }
       }   // end for recipients
       
       BizBeanCollection notifTxnParents = new BizBeanCollection();
       notifTxnParents.add(ntp);
       
       NotifTxnParentDBAdapter.ME.save(notifTxnParents, rv, c);
       c.commit();
       logger.log(LogLevel.DEBUG, ">>>>DONE....");
      }catch (AppException ae) {
    throw ae;
    }catch (SQLException se) {
    throw new AppException(se);
    }
    finally {
    // Cleanup runs on every path; on failure there is no explicit rollback before it.
    c.cleanup();
    }
    return rv; 
  }
    
    /**
     * Replaces every key of the map with its value in the text, in the map's iteration order, so a
     * value that contains another key may or may not be replaced, depending on that order.
     */
    private static String parseText(String text, HashMap tokenAndValues)
    {
      String parsedText = text;
      // before sending, replace all tokens in the bodyText
      
       if (tokenAndValues != null && tokenAndValues.size()>0){
            Iterator iter = tokenAndValues.entrySet().iterator();
        
            while (iter.hasNext()){
                Map.Entry e = (Map.Entry)iter.next();
                String token = (String)e.getKey();
                String value = (String)e.getValue();
                parsedText = StringUtils.replaceString(parsedText,token,value);
                parsedText = StringUtils.replaceString(parsedText,token,value);
            }
       }
       
       return parsedText;
    }
    
    private static String GET_USER_EMAIL_SQL = "\nSELECT email_address FROM knta_users WHERE username = :usr";
    /**
     * Returns the email of the last matching row, or null when no user has this username.
     */
    private static String getEmailForUser(String username, Connection conn) throws SQLException
    {
       ParameterizedStatement ps = null;
       ResultSet rs = null;
       String email = null;
       
       logger.log(LogLevel.DEBUG, "--------------------------------------------"); 
       logger.log(LogLevel.DEBUG, GET_USER_EMAIL_SQL);
       ps = new ParameterizedStatement(conn, GET_USER_EMAIL_SQL);
       try {
       logger.log(LogLevel.DEBUG, "username:"+username);  
      
       ps.setString("usr", username);
       
       // execute the query
       rs = ps.executeQuery();
       
       while (rs.next()) {
        email = rs.getString("EMAIL_ADDRESS");
      }
       
       } finally {
       // The result set and the statement are closed on every path.
       try {
         if (rs != null) {
           rs.close();
         }
       } finally {
         ps.close();
       }
       ps = null;
       }
       return email;
  }
}
