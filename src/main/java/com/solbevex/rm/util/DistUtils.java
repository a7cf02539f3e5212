/*
 * Static helpers for distributions: one closes a set of distributions through the session's system
 * plugin, and one trims a summary status for display.
 */
package com.solbevex.rm.util;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

public class DistUtils
{
    public static void closeDistribution(Integer[] distributionIDs) throws AppException, RemoteException
    {
        SessionManager.sysPlugin.closeDistribution(distributionIDs);
    }


    /**
     * Returns the summary status without any trailing parenthesized part.
     */
    public static String getVisibleSummaryStatus(String summaryStatus)
    {
        // summaryStatus must be non-null. For example, " Failed (2 errors)" gives "Failed".
        int endPos;
        if ((endPos = summaryStatus.indexOf("(")) != -1)
        {
            return summaryStatus.substring(0, endPos).trim();
        }
        return summaryStatus.trim();

    }
}
