/*
 * Renders one document reference cell for a JSP page, building on JSPCellRenderer, which holds the
 * document, its tip version, formatter, connection and version-control flag. Each getter returns
 * display text. An absent document or tip version yields "", and a blank author or a document
 * nobody has checked out yields "-". The editable flag and the reference id, set after
 * construction, decide which window the action button opens and how it is labelled.
 */
package com.solbevex.dms.web;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.ui.DMSFormatter;
import com.solbevex.dms.ui.DMSInterfaceUtil;
import com.solbevex.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class DMSReferenceRenderer extends JSPCellRenderer
{
    /**
     * Defaults to editable; setEditable(false) switches the button to the view window and the
     * details label.
     */
    private boolean isEditable = true;

    /**
     * Stays null until setReferenceId is called; it is passed unchanged into the button link.
     */
    private Integer referencesId = null;

    public DMSReferenceRenderer(DMSDocument document, HttpServletRequest req, PageContext pageContext)
            throws AppException
    {
        super(document, req, pageContext);
    }

    public static DMSReferenceRenderer getInstance(HttpServletRequest req, String id, PageContext pageContext)
            throws AppException
    {
        // The session plugin's connection is used to load the document by id through the driver.
        // Remote and connection failures are both wrapped in AppException before the renderer is
        // built.
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(req.getSession());
        ServerConnectionImpl serverConnection;
        try
        {
            serverConnection = (ServerConnectionImpl) plugin.getServerConnection();
        }
        catch (RemoteException e)
        {
            throw new AppException(e);
        }
        DMSDocument document;
        try
        {
            document = DMSManager.getDriver().getDMSDocument(serverConnection, id);
        }
        catch (DMSConnectionException e)
        {
            throw new AppException(e);
        }

        return new DMSReferenceRenderer(document, req, pageContext);
    }

    public String getAuthor()
    {
        String author = super.getAuthor();
        // A blank author is shown as "-" so the cell is not left empty; the same holds for the
        // unescaped variant below.
        if (DMSInterfaceUtil.isEmpty(author))
            return "-";

        return author;
    }

    public String getAuthorNotEscaped()
    {
        String author = super.getAuthorNotEscaped();
        if (DMSInterfaceUtil.isEmpty(author))
            return "-";

        return author;
    }

    public String getButton()
    {
        // Without a document there is no id to link to, so no button is rendered.
        if (document == null)
            return "";
        String buttonLink = "";
        if (isEditable)
        {
            buttonLink = DMSInterfaceUtil.getOpenWindoidHTML("refTag" + document.getDocumentId(), "OPENREFERENCE",
                    true, document.getDocumentId(), referencesId, pageContext.getSession());
        }
        else
        {
            buttonLink = DMSInterfaceUtil.getOpenWindoidHTML("refTag" + document.getDocumentId(), "VIEWWINDOW", true,
                    document.getDocumentId(), referencesId, pageContext.getSession());
        }
        String buttonString = "";
        // The "actions" label needs both version control and edit rights. Example: editable with
        // version control off gives an OPENREFERENCE link labelled with the details text.
        if (useVersionControl && isEditable)
        {
            buttonString = ResourceUtil.getValue("KDMS_Resources", "DMS_ACTIONS.TXT");

        }
        else
        {
            buttonString = ResourceUtil.getValue("KDMS_Resources", "DMS_DETAILS.TXT");
        }
        return "<span class='secBtn'><a href=\"" + buttonLink + "\" " + ">" + buttonString + "</a></span>";
    }

    public String getVersion()
    {
        if (tipVersion == null)
            return "";
        return String.valueOf(tipVersion.getVersionNumber());
    }

    public String getSize()
    {
        if (tipVersion == null)
            return "";
        return DMSFormatter.formatFileSize(tipVersion.getFileSize());
    }

    public String getCheckedOutBy() throws AppException
    {
        if (document == null)
            return "";
        // There are three outcomes: "-" when nobody holds the document, the holder's full name
        // when it resolves, and "" when it does not.
        if (document.isCheckedOut())
        {
            String userName = DMSInterfaceUtil.getFullUserName(document.getCheckedOutBy(), serverConnection);
            if (userName != null)
                return userName;
            else
                return "";
        }
        else
        {
            return "-";
        }
    }

    public String getLastCheckedInBy() throws AppException
    {
        if (tipVersion == null)
            return "";
        // The name shown is whoever checked in the tip version, not whoever holds the document
        // now.
        String userName = DMSInterfaceUtil.getFullUserName(tipVersion.getCheckedInBy(), serverConnection);
        if (userName != null)
            return userName;
        else
            return "";
    }

    public String getCheckInDate()
    {
        if (tipVersion == null)
            return "";
        return formatter.formatDate(tipVersion.getCheckedInDate());
    }

    public boolean isEditable()
    {
        return isEditable;
    }

    public void setEditable(boolean editable)
    {
        isEditable = editable;
    }

    public String getFilenameTruncated()
    {
        // The raw filename is truncated first and escaped afterwards, so the cut never falls
        // inside an escape sequence.
        return DMSFormatter.nbspEscapeHTML(DMSFormatter.truncateFilename(getFilenameNotEscaped()));
    }

    public void setReferenceId(Integer refId)
    {
        this.referencesId = refId;
    }

}
