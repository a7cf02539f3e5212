package com.solbevex.sc.util;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.WorkbenchBoss;
import com.solbevex.core.packet.ServerSettingsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.bean.Validation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * Helpers of the security and validation workbenches.
 */
public class SCUtils {

    /** Entity code of users in the workbench searches. */
    static final int USER_ENTITY = 8;

    /** Entity code of security groups in the workbench searches. */
    static final int SECURITY_GROUP_ENTITY = 15;

    /**
     * Copies the data of a validation's dynamic panel into the validation's parameters. The data
     * is laid out as [context id, code1, meaning1, code2, meaning2, ...]; the n-th code/meaning
     * pair becomes parameter n-1, and a pair without code clears its parameter.
     */
    public static void setDataToValidation(Validation validation, Object[] data) {
        // Example: a length of 5 gives 2 pairs, (1,2) and (3,4). With a length of 6 the last
        // element is ignored. An empty array gives (0-1)/2 = 0, so nothing is set.
        int count = (data.length - 1) / 2;
        // Pairs beyond the validation's parameter count are ignored.
        for (int i = 0; i < count && i < validation.getParameterSize(); i++) {
            Object code = data[2 * i + 1];
            Object meaning = data[2 * i + 2];
            // When the meaning is missing, the code text is shown as the meaning.
            validation.setParameter(i, (code == null) ? null
                    : new CodeString(code.toString(), meaning == null ? code.toString() : meaning.toString()));
        }
    }

    /**
     * Whether the rows selected in a workbench's results touch the service provider security group
     * while the current user, who can edit users and groups, is outside it: for security groups
     * (entity 15) a selected row is that group, for users (entity 8) a selected user belongs to
     * it. Without a service provider group nothing is restricted.
     */
    public static boolean restrictServiceProviderAccess(JTable resultTable, WorkbenchBoss boss, int entity) {
        ServerSettingsPacket settings = SessionManager.getExistingServerSettings();
        if (!settings.isServiceProviderSecGroupDefined() || !SessionManager.canUserUnlock(1102)
                || SessionManager.isUserInServiceProviderGroup())
            return false;

        // Compared with equals, so a group key matches only if it is an Integer of the same value.
        Integer spGroupID = settings.getServiceProviderSecGroupID();
        QueryResult results = boss.getSearchResult();
        int[] rows = resultTable.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            // The selected row indexes are used directly as indexes into the search result.
            Object key = results.getPrimaryKey(rows[i]);
            if (entity == SECURITY_GROUP_ENTITY) {
                if (spGroupID.equals(key))
                    return true;
            } else if (entity == USER_ENTITY) {
                // A one-group list, rebuilt for each selected user.
                List groups = new ArrayList();
                groups.add(spGroupID);
                try {
                    // The primary key of a user result row must be an Integer, or the cast fails.
                    if (User.isUserInSecurityGroup(SessionManager.serverCon, (Integer) key, groups))
                        return true;
                } catch (AppException ex) {
                    // when membership cannot be checked, the change is not offered
                    return true;
                }
            }
        }
        // Entities other than users and security groups are never restricted.
        return false;
    }
}
