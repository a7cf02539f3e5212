/*
 * Decides whether the session's user may fetch a report output addressed by a path containing
 * "/rep_" followed by a numeric ID, and throws URLSecurityException to refuse. verifySecurity
 * parses the ID, loads the ReportSubmission, lets ReportUtils.checkSecurity test the report type
 * against the access key, then applies the creator-only view rule. Every exception from loading or
 * checking is wrapped in URLSecurityException, so callers handle one failure type.
 */
package com.solbevex.core.web.servlet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rpt.bean.ReportSubmission;
import com.solbevex.rpt.util.ReportUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportAccessURLSecurity implements URLSecurity
{
    public void verifySecurity(HttpServletRequest req)
        throws URLSecurityException
    {
        HttpSession session = req.getSession();
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        String pathInfo = req.getPathInfo();
        String beginStr = "/rep_";
        int beginIndex = pathInfo.indexOf(beginStr);
        if(beginIndex == -1)
        {
            throw new URLSecurityException("No Access");
        }
        int endIndex = beginIndex + beginStr.length();
        boolean endOfId = false;
        // Counts the digits right after "/rep_": for "/out/rep_123.html" the scan stops at '.' and
        // reportId becomes "123".
        for(int i = endIndex; i < pathInfo.length() && endOfId == false; i++)
        {
            if(pathInfo.charAt(i) <= '9' && pathInfo.charAt(i) >= '0')
            {
                endIndex++;
            } else
            {
                endOfId = true;
            }
        }

        // A "/rep_" with no digit after it yields no ID and is refused.
        if(endIndex == beginIndex + beginStr.length())
        {
            throw new URLSecurityException("No Access");
        }
        String reportId = pathInfo.substring(beginIndex + beginStr.length(), endIndex);
        try
        {
            // The Class object is resolved on first use and cached in reportSubmissionClass. A
            // digit run beyond int range, such as "9999999999", makes new Integer throw
            // NumberFormatException, which the last catch turns into a refusal.
            ReportSubmission rs = (ReportSubmission)Home.load(reportSubmissionClass == null ? (reportSubmissionClass = classForName("com.solbevex.rpt.bean.ReportSubmission")) : reportSubmissionClass, new Integer(reportId), (ServerConnectionImpl)plugin.getServerConnection());
            ReportUtils.checkSecurity(rs.getReportType().getCodeAsInteger().toString(), accessKey, 1, (ServerConnectionImpl)plugin.getServerConnection());
            // A CREATOR_ONLY report is refused to everyone but its creator, unless the access key
            // can unlock 1012.
            if(!accessKey.canUnlock(1012) && rs.getReportViewAccessCode().equals("CREATOR_ONLY") && !rs.getCreatedBy().equals(SessionData.getUserInfoPacket(session).getUserID()))
            {
                throw new AppException("KEXP_Messages", "REPORT_NO_ACCESS");
            }
        }
        catch(RemoteException re)
        {
            throw new URLSecurityException(re.toString());
        }
        catch(AppException ae)
        {
            throw new URLSecurityException(ae.getMessageWithDetails());
        }
        catch(Exception e)
        {
            throw new URLSecurityException(e.toString());
        }
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError, an Error, so the catch blocks in
     * verifySecurity do not wrap it.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Null until verifySecurity first needs it, then holds the loaded ReportSubmission class.
     */
    static Class reportSubmissionClass = null;

}
