/*
 * Ties a notification capsule to a date code, a date value and a minute offset. The values are set
 * in the constructor and can be read or replaced through getters and setters, and
 * getNotificationID reads the id straight out of the capsule.
 */
package com.solbevex.core.packet;

import com.solbevex.core.capsule.NotificationCapsule;

import java.util.Date;

public class DateNotificationPacket {

    private NotificationCapsule notificationCapsule;
    private String dateCode;
    private Date dateValue;
    private int minuteOffset;


    public DateNotificationPacket(NotificationCapsule nCap, String dateCode, Date date, int minOffset) {
        notificationCapsule = nCap;
        this.dateCode = dateCode;
        this.dateValue = date;
        this.minuteOffset = minOffset;
    }

    public void setNotificationCapsule(NotificationCapsule nCap) {
        notificationCapsule = nCap;
    }

    public NotificationCapsule getNotificationCapsule() {
        return notificationCapsule;
    }

    /**
     * The capsule must be set, and its NOTIFICATION_ID field must hold an Integer, because the
     * value is cast and then unboxed.
     */
    public int getNotificationID() {
        return ((Integer) notificationCapsule.getFieldAt(NotificationCapsule.NOTIFICATION_ID)).intValue();
    }

    public void setDateCode(String code) {
        dateCode = code;
    }

    public String getDateCode() {
        return dateCode;
    }


    public void setDate(Date d) {
        dateValue = d;
    }

    public Date getDate() {
        return dateValue;
    }

    public void setMinuteOffset(int minOffset) {
        minuteOffset = minOffset;
    }

    public int getMinuteOffset() {
        return minuteOffset;
    }

}
