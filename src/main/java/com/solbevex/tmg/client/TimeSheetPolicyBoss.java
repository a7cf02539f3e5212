/*
 * Controller for time sheet policies: it creates new policy beans on the server connection and
 * gathers the notifications linked to a policy.
 */
package com.solbevex.tmg.client;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.client.OJIBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;
import com.solbevex.tmg.bean.TimeSheetPolicy;

import java.util.List;

public class TimeSheetPolicyBoss extends OJIBoss {

    
    public BizObject getNewBean () throws AppException {
        return new TimeSheetPolicy (SessionManager.serverCon);
    }
    public List loadNotifications(Integer policyID)
    throws RemoteException, AppException {

        List notifications =
            SessionManager.sysPlugin.getNotificationsForConditionValue(
                policyID.toString(),
                DBConstants.TIME_SHEET_NOTIFICATION_ON_DATE);
        // The policy ID, as a string, is the condition value for both queries; the on-date
        // notifications come first and the on-rejection ones are appended to that same returned
        // list.
        notifications.addAll(
            SessionManager.sysPlugin.getNotificationsForConditionValue(
                policyID.toString(),
                DBConstants.TIME_SHEET_NOTIFICATION_ON_REJECTION));
        return notifications;
    }
    
}
