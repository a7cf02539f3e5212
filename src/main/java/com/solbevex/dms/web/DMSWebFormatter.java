/*
 * Formatting helpers for JSP pages, bound to one PageContext. Dates are formatted through
 * DateFormatter using the page context with two style arguments, and null dates become "".
 * getValueWithDetails loads a document by id through the session's connection and joins its tip
 * filename, updated date and short status into one line.
 */
package com.solbevex.dms.web;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.ui.DMSFormatter;
import com.solbevex.rmi.RemoteException;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * <pre>
 * 
 *  Talks directly with the JSP page to return values
 * 
 * </pre>
 */
public class DMSWebFormatter extends DMSFormatter
{
    private PageContext pageContext;

    public DMSWebFormatter(PageContext pageContext)
    {
        this.pageContext = pageContext;
    }

    /**
     * This differs from formatDateTime only in the last style argument passed to DateFormatter.
     */
    public String formatDate(Date date)
    {
        if (date == null)
            return "";
        return DateFormatter.formatDateTime(pageContext, date, 3, 4);
    }

    public String formatDateTime(Date date)
    {
        if (date == null)
            return "";
        return DateFormatter.formatDateTime(pageContext, date, 3, 3);
    }

    public String getValueWithDetails(String documentId) throws AppException
    {
        // A null or whitespace-only id returns "" before any session or driver access.
        if (documentId == null || "".equals(documentId.trim()))
            return "";
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        RemoteServerConnection serverCon = null;

        try
        {
            // getSession(false) does not create a session, so a request with no session passes
            // null to SessionData.
            serverCon = SessionData.getRemoteBasePlugin(request.getSession(false)).getServerConnection();
        }
        catch (RemoteException e)
        {
            throw new AppException(e);
        }
        DMSDocument document = null;
        try
        {
            document = DMSManager.getDriver().getDMSDocument((ServerConnectionImpl) serverCon, documentId);
        }
        catch (DMSConnectionException e)
        {
            throw new AppException(e);
        }

        // The pieces are joined with ", " in a fixed order: filename, updated date, then short
        // status.
        StringBuffer sb = new StringBuffer();
        sb.append(getTipFilename(document));
        sb.append(", ");
        sb.append(getUpdatedDateString(document));
        sb.append(", ");
        sb.append(DMSFormatter.getStatusStringShort(document, serverCon));
        return sb.toString();
    }

}
