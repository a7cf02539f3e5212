/*
 * Adds client-side state to the wrapped submission that the data descriptor does not persist: a
 * scheduled task capsule, an output file extension, a separate simple email notification packet,
 * and a map of other notification packets keyed by notification id. setNotificationPackets splits
 * the simple notification out of an incoming map using simpleNotificationId.
 * setupSimpleNotification creates or updates that packet and reconciles its recipients against a
 * list of user ids. getNotificationsToSave gathers the map's packets for persisting. Server work
 * goes through the RemoteReportSubmissionAgent returned by getAgent, with RemoteException rethrown
 * as AppException. computeNextTime steps the scheduled task's time forward by the recurrence
 * fields.
 */
package com.solbevex.rpt.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.capsule.NotificationMessageCapsule;
import com.solbevex.core.capsule.NotificationRecipientCapsule;
import com.solbevex.core.capsule.NotificationTypeCapsule;
import com.solbevex.core.capsule.ScheduledTaskCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.NotificationSavePacket;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rpt.server.RemoteReportSubmissionAgent;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ReportSubmission extends BaseReportSubmissionBizBean {

    /**
     * Used whenever setFileExtension receives null or an empty string.
     */
    private static final String DEFAULT_FILE_EXTENSION = ".html";

    protected ScheduledTaskCapsule scheduledTaskCapsule;
    protected String fileExtension = DEFAULT_FILE_EXTENSION;
    /**
     * Stays null until setNotificationPackets finds it in a map, setupSimpleNotification creates
     * it, or setSimpleNotificationPacket sets it.
     */
    protected NotificationSavePacket simpleNotification = null;
    /**
     * Keys are notification ids, as deepClone rebuilds them from each packet's notification.
     */
    protected Map notificationPackets = new HashMap();

    public ReportSubmission() {
        this(new ReportSubmissionDataBean());
    }

    public ReportSubmission(ReportSubmissionDataBean rsDB) {
        super(rsDB);
    }

    /**
     * Asks BizBean.newId for a fresh id for the data bean class, which is resolved once and cached
     * in reportSubmissionDataBeanClass.
     */
    public ReportSubmission(RemoteServerConnection rsc) throws AppException {
        this();
        setReportSubmissionId(BizBean.newId(reportSubmissionDataBeanClass == null ? (reportSubmissionDataBeanClass = classForName("com.solbevex.rpt.bean.ReportSubmissionDataBean")) : reportSubmissionDataBeanClass,
                rsc));
    }

    /**
     * scheduledTaskCapsule must be set before cloning, because it is cloned without a null check;
     * the simple notification is cloned only when present.
     */
    public Object deepClone() {
        ReportSubmission clone = new ReportSubmission((ReportSubmissionDataBean) bean.deepClone());
        clone.fileExtension = this.fileExtension;
        clone.notificationPackets = new HashMap();
        for (Iterator n = notificationPackets.values().iterator(); n.hasNext();) {
            NotificationSavePacket orig = (NotificationSavePacket) n.next();
            // Null map values are dropped, so the clone's map holds only real packets.
            if (orig != null) {
                NotificationSavePacket clonePacket = (NotificationSavePacket) orig.clone();
                // The clone's key comes from the cloned packet's own notification id rather than
                // the original map key.
                Integer cloneNotifID = clonePacket.getNotification().getID();
                clone.notificationPackets.put(cloneNotifID, clonePacket);
            }
        }

        clone.scheduledTaskCapsule = (ScheduledTaskCapsule) scheduledTaskCapsule.clone();
        if (simpleNotification != null) {
            NotificationSavePacket cloneSimpleNotif = (NotificationSavePacket) simpleNotification.clone();
            clone.simpleNotification = cloneSimpleNotif;
        }
        return clone;
    }

    /**
     * Clears the deleted and update flags on the simple notification and each of its recipients,
     * then stores the list back; does nothing when there is no simple notification.
     */
    public void resetSimpleNotificationSaveEvent() {
        if (simpleNotification != null) {
            NotificationCapsule simpleNotifCap = simpleNotification.getNotification();
            simpleNotifCap.setDeleted(false);
            simpleNotifCap.setUpdate(false);
            List recipientCaps = simpleNotification.getRecipients();
            for (int i = 0; i < recipientCaps.size(); i++) {
                NotificationRecipientCapsule recipientCap = (NotificationRecipientCapsule) recipientCaps.get(i);
                recipientCap.setDeleted(false);
                recipientCap.setUpdate(false);
            }

            simpleNotification.setRecipients(recipientCaps);
        }
    }

    public void setScheduledTaskCapsule(ScheduledTaskCapsule schedTaskCap) {
        scheduledTaskCapsule = schedTaskCap;
    }

    public ScheduledTaskCapsule getScheduledTaskCapsule() {
        return scheduledTaskCapsule;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * For example, null or "" gives ".html", while "pdf" is stored exactly as given with no dot
     * added.
     */
    public void setFileExtension(String extension) {
        if (extension != null && !extension.equals(""))
            fileExtension = extension;
        else
            fileExtension = ".html";
    }

    public void setNotificationPackets(Map notifs) {
        // When the id is set and the map holds it, the packet is moved out of the caller's map
        // into simpleNotification. The map itself is then kept by reference, not copied.
        if (getSimpleNotificationId() != null && notifs.get(getSimpleNotificationId()) != null) {
            simpleNotification = (NotificationSavePacket) notifs.get(getSimpleNotificationId());
            notifs.remove(getSimpleNotificationId());
        }
        notificationPackets = notifs;
    }

    public Map getNotificationPackets() {
        return notificationPackets;
    }

    /**
     * When deleting, every packet is flagged for delete and returned; otherwise only dirty packets
     * are returned. The simple notification is never part of this list.
     */
    public List getNotificationsToSave(boolean isDeleting) {
        List notifs = new ArrayList();
        if (notificationPackets != null) {
            for (Iterator n = notificationPackets.values().iterator(); n.hasNext();) {
                NotificationSavePacket sp = (NotificationSavePacket) n.next();
                if (isDeleting) {
                    sp.setDelete(true);
                    notifs.add(sp);
                } else if (sp.isDirty())
                    notifs.add(sp);
            }

        }
        return notifs;
    }

    /**
     * sendEmailFlag must be non-null. When it is true, the packet is created if missing, then
     * enabled and given a recipient list that matches emailUsers. When it is false, an existing
     * packet is only disabled.
     */
    public void setupSimpleNotification(Boolean sendEmailFlag, CodeString emailUsers, Integer creator, RemoteServerConnection serverCon) throws AppException {
        try {
            if (sendEmailFlag.booleanValue()) {
                if (!hasSimpleNotification()) {
                    simpleNotification = new NotificationSavePacket();
                    // The type packet supplies the type id and the default message's id, format,
                    // subject and header copied into the new notification.
                    NotificationTypePacket notifType = getAgent().getSimpleNotificationTypePacket(serverCon);
                    simpleNotification.setDirty(true);
                    NotificationCapsule nCap = new NotificationCapsule(DBConstants.NOTIFICATION_ON_REPORT_SUBMISSIONS, new Integer(5), false);
                    nCap.setFieldAt(NotificationCapsule.NOTIFICATION_TYPE_ID, notifType.getTypeCapsule().getFieldAt(NotificationTypeCapsule.NOTIFICATION_TYPE_ID));
                    nCap.setFieldAt(NotificationCapsule.NOTIF_TYPE_MESSAGE_ID, notifType.getDefaultMessage().getFieldAt(NotificationMessageCapsule.NOTIF_TYPE_MESSAGE_ID));
                    nCap.setFieldAt(NotificationCapsule.NOTIFICATION_FORMAT_CODE, notifType.getDefaultMessage().getNotificationFormatCode());
                    nCap.setFieldAt(NotificationCapsule.SUBJECT, notifType.getDefaultMessage().getMessageSubject());
                    nCap.setFieldAt(NotificationCapsule.PARENT_TEXT, notifType.getDefaultMessage().getMessageHeader());
                    nCap.setFieldAt(NotificationCapsule.CREATED_BY, creator);
                    nCap.setFieldAt(NotificationCapsule.LAST_UPDATED_BY, creator);
                    nCap.setFieldAt(NotificationCapsule.REMINDER_FLAG, "N");
                    nCap.setFieldAt(NotificationCapsule.ENABLED_FLAG, "Y");
                    nCap.setFieldAt(NotificationCapsule.HAS_PENDING_NOTIFICATIONS, "N");
                    nCap.setFieldAt(NotificationCapsule.SEND_ON_SUBMIT_FLAG, "N");
                    nCap.setFieldAt(NotificationCapsule.DELETE_FLAG, "N");
                    nCap.setFieldAt(NotificationCapsule.INTERVAL_ID, new CodeString("Immediate", new Integer(3)));
                    nCap.setFieldAt(NotificationCapsule.EVENT_VALUE, "CLOSED_SUCCESS");
                    simpleNotification.setNotification(nCap);
                }
                // Re-enabling on every call turns a notification disabled by an earlier false call
                // back on.
                simpleNotification.getNotification().setFieldAt(NotificationCapsule.ENABLED_FLAG, "Y");
                Integer emailUserIds[] = emailUsers.getCodesAsIntegers();
                List recipients = simpleNotification.getRecipients();
                // getRecipients may return null, in which case the reconciliation starts from an
                // empty list.
                recipients = recipients != null ? recipients : new ArrayList();
                // A set collapses duplicate user ids and lets each matched id be crossed off.
                Set users = new HashSet(Arrays.asList(emailUserIds));
                // For example, existing recipients 10 and 11 with requested 11 and 12: 10 is
                // marked deleted but kept in the list, 11 is crossed off, and only 12 is left to
                // add below.
                for (int r = 0; r < recipients.size(); r++) {
                    NotificationRecipientCapsule nrc = (NotificationRecipientCapsule) recipients.get(r);
                    Integer ruid = (Integer)nrc.getFieldAt(NotificationRecipientCapsule.USER_ID);
                    if (!users.contains(ruid))
                        nrc.setDeleted(true);
                    users.remove(ruid);
                }

                // Adds one new TO/USER recipient for each id still in the set.
                Iterator u = users.iterator();
                do {
                    if (!u.hasNext())
                        break;
                    NotificationRecipientCapsule nrc = new NotificationRecipientCapsule(false);
                    nrc.setFieldAt(NotificationRecipientCapsule.CREATED_BY, creator);
                    nrc.setFieldAt(NotificationRecipientCapsule.LAST_UPDATED_BY, creator);
                    nrc.setFieldAt(NotificationRecipientCapsule.DISTRIBUTION_TYPE_CODE, "TO");
                    nrc.setFieldAt(NotificationRecipientCapsule.RECIPIENT_TYPE_CODE, "USER");
                    nrc.setFieldAt(NotificationRecipientCapsule.USER_ID, u.next());
                    recipients.add(nrc);
                } while (true);
                simpleNotification.setRecipients(recipients);
            } else if (hasSimpleNotification())
                simpleNotification.getNotification().setFieldAt(NotificationCapsule.ENABLED_FLAG, "N");
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    public NotificationSavePacket getSimpleNotificationPacket() {
        return simpleNotification;
    }

    public void setSimpleNotificationPacket(NotificationSavePacket notif) {
        simpleNotification = notif;
    }

    private boolean hasSimpleNotification() {
        return simpleNotification != null;
    }

    public boolean isSimpleNotifEnabled() {
        // True only when a packet exists and its enabled flag is exactly "Y".
        return hasSimpleNotification() && "Y".equals(getSimpleNotificationPacket().getNotification().getFieldAt(NotificationCapsule.ENABLED_FLAG));
    }

    /**
     * Reads USER_ID from every recipient in the list, including any that setupSimpleNotification
     * has only marked deleted; returns an empty list when disabled.
     */
    public List getSimpleNotifEmailToUserIds() {
        List userIds = new ArrayList();
        if (isSimpleNotifEnabled()) {
            List recipients = getSimpleNotificationPacket().getRecipients();
            for (Iterator r = recipients.iterator(); r.hasNext();) {
                NotificationRecipientCapsule nrc = (NotificationRecipientCapsule) r.next();
                userIds.add(nrc.getFieldAt(NotificationRecipientCapsule.USER_ID));
            }

        }
        return userIds;
    }

    /**
     * A submission without a scheduled time counts as immediate.
     */
    public boolean isImmediateReport() {
        return getScheduledTime() == null;
    }

    /**
     * The agent is looked up by this class, which is resolved once and cached in
     * reportSubmissionClass.
     */
    public static RemoteReportSubmissionAgent getAgent() throws AppException {
        return (RemoteReportSubmissionAgent) getAgent(reportSubmissionClass == null ? (reportSubmissionClass = classForName("com.solbevex.rpt.bean.ReportSubmission")) : reportSubmissionClass);
    }

    public void runReport(RemoteServerConnection serverCon) throws AppException {
        try {
            getAgent().runReport(serverCon, getReportSubmissionId(), getEntityLastUpdateDate());
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Returns null when repeatFrequency is null or the result passes repeatUntilDate. An
     * unrecognised pattern code returns the scheduled time unchanged. recurrencePattern and
     * scheduledTaskCapsule must be non-null.
     */
    public Timestamp computeNextTime() throws AppException {
        CodeString cs = getRecurrencePattern();
        String recurrencePatternCode = (String) cs.getCode();
        Integer intr = getRepeatFrequency();
        if (intr == null)
            return null;
        int repeatFrequency = intr.intValue();
        Timestamp nextTime = (Timestamp) scheduledTaskCapsule.getFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME);
        // The calendar uses the server's TIME_ZONE property, so day and month steps follow that
        // zone's calendar.
        TimeZone tz = TimeZone.getTimeZone(Server.getStringServerProperty("TIME_ZONE"));
        if (tz == null)
            tz = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(nextTime);
        recurrencePatternCode = recurrencePatternCode.toUpperCase().trim();
        // Calendar fields: 12 minute, 10 hour, 5 day of month, 7 day of week, 3 week of year, 2 month
        if (recurrencePatternCode.equals("MINUTES"))
            cal.add(Calendar.MINUTE, repeatFrequency);
        else if (recurrencePatternCode.equals("HOURS"))
            cal.add(Calendar.HOUR, repeatFrequency);
        else if (recurrencePatternCode.equals("DAYS"))
            cal.add(Calendar.DAY_OF_MONTH, repeatFrequency);
        else if (recurrencePatternCode.equals("WEEKDAYS"))
            for (int i = 0; i < repeatFrequency; i++) {
                // Each step advances one day. Landing on Saturday (7) skips to Monday and Sunday
                // (1) to Monday, so Friday 09:00 with frequency 1 gives Monday 09:00.
                cal.add(Calendar.DAY_OF_MONTH, 1);
                int dow = cal.get(Calendar.DAY_OF_WEEK);
                if (dow == 7)
                    cal.add(Calendar.DAY_OF_MONTH, 2);
                else if (dow == 1)
                    cal.add(Calendar.DAY_OF_MONTH, 1);
            }

        else if (recurrencePatternCode.equals("WEEKS"))
            cal.add(Calendar.WEEK_OF_YEAR, repeatFrequency);
        else if (recurrencePatternCode.equals("MONTHS"))
            cal.add(Calendar.MONTH, repeatFrequency);
        nextTime = new Timestamp(cal.getTime().getTime());
        Timestamp repUnt = getRepeatUntilDate();
        // A time equal to repeatUntilDate is still returned; only one strictly after it ends the
        // series.
        if (repUnt != null && nextTime.after(repUnt))
            nextTime = null;
        return nextTime;
    }

    public DPParamFieldsPacket getDPFPacket(RemoteServerConnection serverCon) throws AppException, RemoteException {
        // The report type's integer code is sent to the agent as a decimal string.
        return getAgent().getDPFPacket(serverCon, getReportType().getCodeAsInteger().toString());
    }

    public boolean canAccessReportBySG(RemoteServerConnection serverCon, int userID) throws AppException, RemoteException {
        return getAgent().canAccessReportBySG(serverCon, getReportType().getCodeAsInteger(), userID);
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError so
     * callers need no try block.
     */
    static Class classForName(String className) {
        Class theClass;
        try {
            theClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return theClass;
    }

    /**
     * Filled on first use by the constructor and getAgent, then reused.
     */
    static Class reportSubmissionDataBeanClass;
    static Class reportSubmissionClass;
}
