package com.solbevex.dms.ui;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.Request;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.applet.DMSClientManager;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Static helpers for the DMS web UI: document access checks, check-out state, user name lookup,
 * version control detection and the HREF, link and controller URL builders used by the pages.
 */
public class DMSInterfaceUtil
{
    private static final String ILLEGAL_FILENAME_CHARACTERS = "/\\:*?\"<>|";
    /**
     * Resolved once at class load; returned for a null user id by getUserName and getFullUserName.
     */
    private static final String UNKNOWN = ResourceUtil.getValue("KDMS_Resources", "DMS_UNKNOWN.TXT");
    public static final int DEFAULT_HOVER_X_OFFSET = 25;
    public static final int DEFAULT_HOVER_Y_OFFSET = 15;
    /**
     * Filled lazily on first use by getUserName or getFullUserName and reused afterwards; not
     * synchronized, so two threads may both resolve the class, which yields the same Class object.
     */
    static Class userClass;
    
    
    /**
     * Checks access of document.
     * If the document is supposed to have field level security, the it also ensures that the 
     * user has access to the document for field.
     * 
     * @param document
     * @param logonPacket
     * @param serverConnection
     * @return  true if user has access; false otherwise.
     * @throws AppException
     */
    public static boolean hasDocumentAccess(DMSDocument document, LogonPacket logonPacket
                                            , ServerConnectionImpl serverConnection)
    throws AppException
    {
        Integer entityId = document.getParentEntityId();
        Integer primaryKey = document.getParentPrimaryKey();
        
        // A document with no parent entity or no parent key has nothing to be checked against, so
        // access is granted.
        if (entityId == null || primaryKey == null)
        {
            return true;
        }
        int   licenseCheckEntityID   = entityId.intValue();
        Integer licenseCheckPrimaryKey = primaryKey;
        
        // Requests that belong to a project are checked against the project
        if (licenseCheckEntityID == 20)
        {
            // If the request has no project, the check stays on entity 20 and the request's own
            // key.
            Integer projectID = Request.getProjectIdFromPFMRequestId(serverConnection, primaryKey);
            if (projectID != null) 
            {
                // From here on the entity id and key are the project's, so both the link
                // permission and the restriction test below use the project.
                licenseCheckEntityID = 6;
                licenseCheckPrimaryKey = projectID;
            }
        }
        
        // The link permission is checked before the per-record restriction; either one failing
        // denies access.
        if (!CLReferencesUtils.canUserLinkRefTo(logonPacket, licenseCheckEntityID))
            return false;
        if (CLReferencesUtils.isEntityRestricted(licenseCheckEntityID, licenseCheckPrimaryKey, logonPacket, serverConnection))
        {
            return false;
        }
        
        // Only FIELD attachments get field-level security; every other attachment type that passed
        // the entity checks is granted. A null attachment type would throw here.
        if (document.getAttachmentType().equals("FIELD"))
        {
            Integer userId = logonPacket.getUser().getUserId();
        
            //Get field for the document
            Field field = Field.loadSimpleFieldWithSecurity(document.getAttachmentHolderId(), serverConnection);
            // A field visible to all grants access without reading its security entries.
            if (field.isVisibleToAll())
            {
                return true;
            }
            
            List securities = field.getFieldSecurityCapsules();
            // A null security list falls through to the final return true, the same as an empty
            // list.
            if (securities != null)
            {
                if (securities.size() == 0)
                {
                    // No security entries: user has access
                    return true;
                }
                // At this point at least one entry exists, so access depends on a matching USER or
                // SECURITY_GROUP entry.
                return hasFieldLevelAccess(userId, securities, serverConnection);
            }
        }
        return true;    
    }


    /**
     * Checks whether any enabled, non-deleted security entry grants the user access,
     * either directly or through a security group.
     * @param userId
     * @param securities
     * @param serverConnection
     * @return  true if the user has access; false otherwise or if securities is null.
     */
    public static boolean hasFieldLevelAccess(Integer userId, List securities, ServerConnectionImpl serverConnection)
    throws AppException
    {
        // Returns false for a null or empty list, so the caller must treat "no entries" as open
        // access itself.
        if (securities != null)
        {
            
            Iterator iterator = securities.iterator();
            while (iterator.hasNext())
            {
                FieldSecurityCapsule securityCap = (FieldSecurityCapsule) iterator.next();
                
                //Ignore the ones marked for deletion or not enabled
                if(securityCap.isDeleted() || "N".equals(securityCap.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG))) 
                    continue;
                
                // Column 6 is the entry type; a null type throws NullPointerException on the
                // comparison below.
                String securityType = (String)securityCap.getFieldAt(FieldSecurityCapsule.SECURITY_TYPE_CODE);
    
                // Column 8 is the granted user id; userId must not be null or intValue() throws.
                if (securityType.equals("USER"))
                {
                    Integer capUserId = (Integer) securityCap.getFieldAt(FieldSecurityCapsule.USER_ID);
                    if (capUserId != null)
                    {
                        //see if user matches
                        if (userId.intValue() == capUserId.intValue())
                        {
                            return true;
                        }
                    }
                }
                else if (securityType.equals("SECURITY_GROUP"))
                {
                    // Column 14 is the group name; blank or null names are skipped rather than
                    // matched.
                    String securityGroupName = (String) securityCap.getFieldAt(FieldSecurityCapsule.SECURITY_GROUP_NAME);
                    if (securityGroupName != null && securityGroupName.length() > 0)
                    {
                        // The group check takes a list, so a one-element list is built per entry;
                        // each entry can cost a server call.
                        ArrayList list = new ArrayList();
                        list.add(securityGroupName);
                        if (User.isUserInSecurityGroup(serverConnection, userId, list))
                        {
                            return true;
                        }
                    }
                }
                
            } // end while
        } // end if
        // Any type other than USER or SECURITY_GROUP never grants access.
        return false;
    }
    
    // =====================[ Misc ]===========================================

    /*******************************************************************
     * Checks for illegal filename characters within filename.
     * The illegal characters are:
     * / \ : * ? " < > |
     * 
     * @param filename          The filename to check.
     * @return boolean          Returns true if any illegal filename 
     *                          characters are found.
     **********************************************************************/
    public static boolean containsIllegalFilenameCharacters(String filename)
    {
        // Returns on the first forbidden character found; a null filename throws
        // NullPointerException.
        for (int i=0; i<ILLEGAL_FILENAME_CHARACTERS.length(); i++)
        {
            if (filename.indexOf(ILLEGAL_FILENAME_CHARACTERS.charAt(i)) != -1)
            {
                return true;
            }
        }
        return false;
    }
    
    /*****************************************************************************************************
     * Checks if document is checked out by the user 
     * 
     * @param document              The DMSDocument to check
     * @param userId                the userID.  It is assumed this is the logon user.
     * @return                      true if document is checked out by the logon user; false otherwise.
     ******************************************************************************************************/
    public static boolean hasDocumentCheckedOut(DMSDocument document, Integer userId)
    {
        if (!document.isCheckedOut())
        {
            return false;
        }
        if (userId == null)
        {
            return false;
        }
        // The check-out flag is tested first, so a stale checked-out-by value on a document that
        // is not checked out is ignored.
        return userId.equals(document.getCheckedOutBy());
    }
    
            
    /****************************************************************************************
     * Check if the user has the privilege to override another's check out.
     * The privilege is defined as priv 1313.
     * 
     * @param logonPacket       The logon packet
     * @return                  true if the user has the privilege; false otherwise
     ****************************************************************************************/
    public static boolean canOverrideCheckOut(LogonPacket logonPacket)
    {
        AccessKey userKey = logonPacket.getUserKey();
        // Privilege 1313 lets the user override another user's check-out.
        if (userKey.canUnlock(1313))
            return true;
        return false;
    }
   
    /**********************************************************************
     * Check if a string contains a value.
     * 
     * @param string        The string to be inspected;  may be null.
     * @return              true if string is null or blank; 
     *                      false otherwise.
     **********************************************************************/
    public static boolean isEmpty(String string)
    {
        if (string == null)
        {
            return true;
        }
        // Whitespace-only strings count as empty, so "  " is treated like null.
        if (string.trim().equals(""))
        {
            return true;
        }
        return false;
    }
    
    /*********************************************************************
     * Get the user name value for the given userId.
     *
     * @param userId                    The user id.
     * @param serverConnection          The serverConnection
     * @return                          The user name.
     *********************************************************************/
    public static String getUserName(Integer userId, RemoteServerConnection serverConnection) 
    throws AppException
    {
        if (userId == null)
        {
            return UNKNOWN;
        }

        // load the user
        User user = (User) Home.load((userClass == null ? (userClass = classForName("com.solbevex.sc.bean.User")) : userClass), userId, serverConnection);
        return user.getUserName();
    }
    
    /*********************************************************************
     * Get the full user name value for the given userId.
     *
     * @param userId                    The user id.
     * @param serverConnection          The serverConnection
     * @return                          The full user name.
     *********************************************************************/
    public static String getFullUserName(Integer userId, RemoteServerConnection serverConnection)
    throws AppException
    {
        if (userId == null)
        {
            return UNKNOWN;
        }

        // load the user
        User user = (User) Home.load((userClass == null ? (userClass = classForName("com.solbevex.sc.bean.User")) : userClass), userId, serverConnection);
        return user.getFullName();
    }
    
    /**
     * Reports whether the DMS supports version control: uses the open DMSManager driver if
     * initialized, otherwise the client manager. All DMS and remote failures are wrapped in
     * AppException.
     */
    public static boolean useVersionControl()
    throws AppException
    {
        try
        {
            // If the connection has been opened, use it; otherwise ask the client manager.
            if (!DMSManager.isInitialized())
            {
                return useVersionControl(DMSClientManager.getInstance());
            }
            
            return DMSManager.getDriver().hasVersionControl();
        }
        catch (DMSConnectionException e)
        {
            throw new AppException(e);
        }
        catch(RemoteException e)
        {
            throw new AppException(e);
        }
        catch(DMSDocumentException e)
        {
            throw new AppException(e);
        }        
    }
    
    /**********************************************************************
     * Determine if the DMS driver supports version history.
     * 
     * @return                          true if the DMS supports version history;
     *                                  false otherwise.
     * @throws AppException             If a problem occurs during the operation.
     **********************************************************************/
    public static boolean useVersionControl(DMSManagerI dmsManager)
    throws AppException
    {
        try
        {
            // A null manager is turned into DMSConnectionException so callers see the same
            // AppException as for a failed connection.
            if (dmsManager == null)
                throw new DMSConnectionException("DMSManager is null");
            return dmsManager.hasVersionControl();
        }
        catch (DMSConnectionException e)
        {
            throw new AppException(e);
        }
        catch(RemoteException e)
        {
            throw new AppException(e);
        }
    }

    
    
    // =====================[ Document HREF ]===========================================
    
    public static String getVersionHistoryHREF(String id, HttpSession session)
    {
        return getController("",DMSWebConstants.ACTION_VERSION_HISTORY, 
                              false, id, SessionData.getURLHelper(session));    
    }
    
    /**
     * Absolute view URL built by URLHelper from the servlet path; the id is appended without URL
     * encoding.
     */
    public static String getViewDocumentAbsoluteHREF(String id)
    {
        return (new URLHelper()).getAbsoluteURL("/servlet/Document"
                                                + "?" + DMSWebConstants.ID + "=" + id
                                                + "&" + DMSWebConstants.VIEW + "=" + DMSWebConstants.TRUE);
    }
    
    public static String getViewDocumentHREF(String id)
    {
        // Relative to the server root with a fixed /itg context; the id is not URL encoded.
        return "/itg/servlet/Document"
                          + "?" + DMSWebConstants.ID + "=" + id
                          + "&" + DMSWebConstants.VIEW + "=" + DMSWebConstants.TRUE;
    }

    /**********************************************************************
     * Builds the HREF that downloads the document instead of viewing it
     * in the browser (viewOnly set to DMSWebConstants.FALSE).
     * 
     * @param id                    The document id.
     * @return                      The download HREF string.
     **********************************************************************/
    public static String getDownloadHREF(String id)
    {
        return "/itg/servlet/Document"
                          + "?" + DMSWebConstants.ID + "=" + id
                          + "&" + DMSWebConstants.VIEW + "=" + DMSWebConstants.FALSE;
    }
    
    public static String getViewDocumentHREF(String filename, String id)
    {
        // The filename is appended raw; use getViewDocumentLink when the name can hold &, spaces
        // or quotes.
        return getViewDocumentHREF(id) + "&uFileName=" + filename;
    }
    
    public static String getViewDocumentHREF(String id, Integer versionNumber)
    {
        return "/itg/servlet/Document"
                          + "?" + DMSWebConstants.ID + "=" + id
                          + "&" + DMSWebConstants.VERSION_NUMBER + "=" + versionNumber
                          + "&" + DMSWebConstants.VIEW + "=" + DMSWebConstants.TRUE;
    }
    public static String getViewDocumentLink(String filename, String id)
    {
        // The filename is URL-encoded for the query, then the whole href and the visible name are
        // HTML-escaped because both go into markup; the single-quoted href attribute relies on
        // escaping ' as &#39;.
        String href = getViewDocumentHREF(id) + "&uFileName=" + encodeURLParameter(filename);
        return "<a href='" + escapeHTML(href) + "' target='_blank'>" + escapeHTML(filename) + "</a>"; 
    }

    private static String encodeURLParameter(String value)
    {
        if (value == null)
        {
            return "";
        }
        try
        {
            // UTF-8 is always supported by the JVM, so the catch only converts the checked
            // exception.
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Escapes the five characters that matter in HTML text and in quoted attributes; null gives an
     * empty string.
     */
    private static String escapeHTML(String value)
    {
        if (value == null)
        {
            return "";
        }
        StringBuffer out = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&':  out.append("&amp;");  break;
                case '<':  out.append("&lt;");   break;
                case '>':  out.append("&gt;");   break;
                case '"':  out.append("&quot;"); break;
                case '\'': out.append("&#39;");  break;
                default:   out.append(c);
            }
        }
        return out.toString();
    }

    public static String getReferenceViewDocumentLink(String fullFileNameNotEscaped, String id)
    {
        return getReferenceViewDocumentLink(fullFileNameNotEscaped, id, true);
    }
    
    public static String getReferenceViewDocumentLink(String fullFileNameNotEscaped, String id, boolean targetNewWindow)
    {
        StringBuffer temp = new StringBuffer();
        String linkName = DMSWebConstants.TAG_REFERENCE + id + DMSWebConstants.LINK;

        // The href and name are inserted unescaped; id must not contain quotes or markup.
        temp.append("<a href=\"" + getViewDocumentHREF(id) + "\" ");
        if(targetNewWindow)
            temp.append("target=\"_blank\" ");
        temp.append("name=\""+ linkName + "\" ");
        temp.append("id=\"" + linkName + "\" ");
        // The hover text is escaped for a single-quoted JavaScript string inside a double-quoted
        // attribute; the offsets place the hover 25 px right and 15 px below the pointer.
        temp.append("OnMouseOver=\"showHoverText('" 
                    + WebUtils.escapeForHover(fullFileNameNotEscaped, false) 
                    + "', "
                    + DMSInterfaceUtil.DEFAULT_HOVER_X_OFFSET 
                    + ", " 
                    + DMSInterfaceUtil.DEFAULT_HOVER_Y_OFFSET 
                    + ", '" 
                    + linkName 
                    +"');"
                    + "return true;\" ");
        temp.append("OnMouseOut=\"hideHoverText();\"");
        temp.append(">"); 
        // The visible name is truncated first and then escaped with non-breaking spaces, so
        // escaping never cuts an entity in half.
        temp.append(DMSFormatter.nbspEscapeHTML(DMSFormatter.truncateFilename(fullFileNameNotEscaped)));
        temp.append("</a>");
        return temp.toString();
    }

    
    
    // =====================[ Document Controllers ]===========================================
    
    public static String getController(String action, boolean isReference, URLHelper urlHelper)
    {
        // Uses an empty component name and no document id.
        return getController("",action, isReference, null, urlHelper);
    }
    
    public static String getOpenWindoidHTML(String componentName, String action, boolean isReference, String docId, Integer refId, HttpSession session)
    {
        // The controller URL goes inside a single-quoted JavaScript string, so its parts must not
        // contain a single quote; the windoid opens at 870 by 520.
        return "javascript:openWindoid('"
          +    getController(componentName,action, isReference, docId, refId, SessionData.getURLHelper(session))
          + "'," + DMSWebConstants.WINDOID_WIDTH + "," + DMSWebConstants.WINDOID_HEIGHT + ")";
    } 
    
    public static String getOpenWindoidHTML(String componentName, String action, boolean isReference, String docId, HttpSession session)
    {
        return getOpenWindoidHTML(componentName,action, isReference, docId, null, session);
    } 
    
    public static String getOpenWindoidHTML(String componentName, String action, boolean isReference, HttpSession session)
    {
        return getOpenWindoidHTML(componentName,action, isReference, null, session);
    } 

    public static String getController(String componentName, String action, boolean isReference, String docId, Integer refId, URLHelper urlHelper)
    {
        StringBuffer buffer = new StringBuffer();
        // Component name, action and ids are appended without URL encoding.
        buffer.append(DMSWebConstants.STATIC_JSP_CONTROLLER + "?" + DMSWebConstants.COMPONENT_NAME + "=" + componentName + "&" + DMSWebConstants.ACTION + "=" + action);
        buffer.append("&" + DMSWebConstants.IS_REFERENCE + "=" + DMSFormatter.getBooleanString(isReference));
        // Blank document ids are left out, as isEmpty treats whitespace as empty.
        if(!isEmpty(docId))
        {
            buffer.append("&" + DMSWebConstants.ID + "=" + docId);
        }
        if(refId != null)
        {
            buffer.append("&" + DMSWebConstants.REFERENCE_ID + "=" + refId);
        }
        
        String baseURL = urlHelper.getBaseURL();
        
        if (baseURL.endsWith("/"))
        {
            baseURL = baseURL.substring(0, baseURL.length()-1);
        }
        
        return baseURL + buffer.toString();
    }
    
    public static String getController(String componentName, String action, boolean isReference, String docId, URLHelper urlHelper)
    {
        return getController(componentName, action, isReference, docId, null, urlHelper);
    }
    

    /**
     * Same parameters as getController with no ids, as a map for callers that post rather than
     * build a URL.
     */
    public static Map getParams(String action, boolean isReference)
    {
        HashMap params = new HashMap();
        params.put(DMSWebConstants.COMPONENT_NAME, "");
        params.put(DMSWebConstants.ACTION,action);
        params.put(DMSWebConstants.IS_REFERENCE, DMSFormatter.getBooleanString(isReference));
        return params;
    }
    // --------------------------------------------------------------------
    //  classForName
    // --------------------------------------------------------------------
    static Class classForName(String name) {
        try {
            // A missing class becomes NoClassDefFoundError, an unchecked error, so callers need
            // not catch ClassNotFoundException.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
