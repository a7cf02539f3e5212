/*
 * Installs a notification packet whose notification capsule starts with "Y" at field 11, then
 * calls setupSimpleNotification with FALSE and afterwards with TRUE, checking the enabled flag
 * after each call.
 */
package com.solbevex.rpt.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.packet.NotificationSavePacket;
import com.solbevex.core.util.CodeString;

import org.junit.Test;

public class ReportSubmissionTest {

    @Test
    public void emailTurnedOffThenOnAgainEnablesTheNotification() throws Exception {
        ReportSubmission submission = new ReportSubmission();
        NotificationCapsule notification = new NotificationCapsule();
        notification.setFieldAt(11, "Y");
        NotificationSavePacket packet = new NotificationSavePacket();
        packet.setNotification(notification);
        submission.setSimpleNotificationPacket(packet);
        CodeString users = new CodeString("Ann", new Integer(7));

        submission.setupSimpleNotification(Boolean.FALSE, users, new Integer(1), null);
        assertFalse(submission.isSimpleNotifEnabled());

        // Same users and number as before, so only the Boolean differs; turning email back on must
        // enable the notification again.
        submission.setupSimpleNotification(Boolean.TRUE, users, new Integer(1), null);
        assertTrue(submission.isSimpleNotifEnabled());
    }
}
