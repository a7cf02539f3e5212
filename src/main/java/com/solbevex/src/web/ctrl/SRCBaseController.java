/*
 * Shared base for these catalog controllers: subclasses implement doExecute and call these helpers
 * to check rights against the session user's access key, build credentials for whoever the request
 * is made for, and fill common request attributes such as the page header and top-level
 * categories. Every helper reads from the existing HTTP session through getSession(false) and the
 * session-data utilities, so a session must already exist. Helpers that can fail wrap unexpected
 * exceptions in AppException, except userIdToFullName, which turns any failure into a null name.
 */
package com.solbevex.src.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.sc.bean.User;
import com.solbevex.src.model.Cart;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;
import com.solbevex.src.web.util.ItemBasicInfo;
import com.solbevex.src.web.util.SRCItemInfo;
import com.solbevex.src.web.util.SRCSessionData;
import com.solbevex.src.web.util.SRCWebConstants;
import com.solbevex.src.web.util.SRCWebUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

abstract public class SRCBaseController extends WebBaseController 
                                        implements SRCWebConstants
{
    abstract public void doExecute(HttpServletRequest request) 
                                   throws AppException;

    protected void setTopLevelCategories(HttpServletRequest request,  
                                         UserCredentials uc, String catalogId) 
                                         throws AppException
    {
        SRCService service = SRCServiceFactory.getInstance(request.getSession(false));
        // Children are fetched with null as the parent argument and the caller's credentials.
        List topLevelCategories = service.getChildServiceCategories(catalogId, null, uc);
        request.setAttribute("TOP_LEVEL_CATEGORIES", topLevelCategories);
    }

    /**
     * Fills the header: catalog name, requested-for full name, cart size and name, and whether the
     * user may act as a proxy; an empty catalogId is rejected before any service call.
     */
    protected void setHeaderAttributes(HttpServletRequest request, 
                                       UserCredentials uc, 
                                       String catalogId) 
                                       throws AppException
    {
        // Ensure that the catalogId is present
        if (WebUtils.isEmpty(catalogId))
            throw new AppException("SRC_Messages", "NO_CATALOG_ID");

        try
        {
            HttpSession session = request.getSession(false);
            SRCService service = SRCServiceFactory.getInstance(session);

            // Set the catalog name
            String catalogName = service.getServiceCatalog(catalogId, uc).getName();
            request.setAttribute("CATALOG_NAME", catalogName);

            String requestedByUserId = SessionData.getUserID(session).toString();
            // The cart is looked up by catalog and the logged-in user, not the requested-for user.
            Cart cart = service.getCart(catalogId, requestedByUserId);
            
            // Set the "requestedFor" info
            String requestedForUserFullName = userIdToFullName(request, cart.getRequestedForId());
            // userIdToFullName returns null on any lookup failure, so an unknown user just leaves
            // REQUESTED_FOR unset.
            if (WebUtils.isNotEmpty(requestedForUserFullName))
                request.setAttribute("REQUESTED_FOR", requestedForUserFullName);

            // Set the cart size
            request.setAttribute("CART_SIZE", new Integer(cart.totalCount()).toString());
            request.setAttribute("CART_NAME", service.getCartName(catalogId));

            // Is the current user allowed to change users through a proxy?
            request.setAttribute("CAN_CHANGE_USER", new Boolean(hasProxyRequestorAccess(request)));
        }
        catch (AppException ae)
        {
            // AppExceptions are rethrown as they are so their message keys reach the caller; only
            // other exceptions are wrapped.
            throw ae;
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    /**
     * Passes when key 10 unlocks and either 1321 or proxy access does. Example: a user unlocking
     * 10 and 1322 but not 1321 passes through the proxy branch, whose own check of 10 is already
     * satisfied.
     */
    protected boolean hasServiceRequestorAccess(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

        // Does this user have access to use SRC at all?
        if (!accessKey.canUnlock(10))
            return false;

        // Does this user have access to the "Service Requestor" 
        // role OR is this user a proxy requestor?
        if (!accessKey.canUnlock(1321) &&
            !hasProxyRequestorAccess(request))
        {
            return false;
        }
        return true;
    }

    /**
     * True only when both 10 and 1322 unlock.
     */
    protected boolean hasProxyRequestorAccess(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

        // Does the user have access to use SRC?
        // Does the user have access to the "Proxy Requestor"
        // role?
        if (!(accessKey.canUnlock(10) &&
              accessKey.canUnlock(1322)))
        {
            return false;
        }
        return true;
    }

    /**
     * Depends on key 1041 alone, without the base check that the two methods above make.
     */
    protected boolean hasEditRequestsAccess(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

        // Does the user have access to edit requests?
        boolean canEdit = accessKey.canUnlock(1041);
        return canEdit;
    }

    protected UserCredentials getUserCredentials(HttpServletRequest request) throws AppException
    {
        HttpSession session = request.getSession(false);
        
        try
        {
            // Any failure, including a missing session user id, is wrapped as an AppException.
            String requestedForId = SRCSessionData.getRequestedForId(session);
            
            // If the "requested for" ID is empty, just use the logged-in
            // user ID
            if (WebUtils.isEmpty(requestedForId))
                requestedForId = SessionData.getUserID(session).toString();
            
            return SRCWebUtil.buildUserCredentials(request, requestedForId);
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    /**
     * Example: an item whose parent list starts with category A yields A's id; with no parent
     * list, or a null first entry, the item's own id is returned.
     */
    protected String extractTopLevelCategoryId(SRCItemInfo item)
    {
        String retVal;
        
        // If the parent information is not null, set the id as the id of the
        // top level category, else set the id as the id of the item

        retVal = item.getId();
        List parentInfoList = item.getParentInfo();
        if (parentInfoList != null)
        {
            ItemBasicInfo parentInfo = (ItemBasicInfo) parentInfoList.get(0);
            if (parentInfo != null)
                retVal = parentInfo.getId();
        }
        return retVal;
    }

    protected String userIdToFullName(HttpServletRequest request, String userId)
    {
        String fullName = null;
        HttpSession session = request.getSession(false);
        
        try 
        {
            RemoteBasePlugin rbp = SessionData.getRemoteBasePlugin(session);
            RemoteServerConnection rsc = (ServerConnectionImpl) rbp.getServerConnection();
            // userId is parsed as an integer, so a null or non-numeric id fails here and, like any
            // other lookup failure, leaves the result null.
            User user = (User) Home.load(User.class, new Integer(userId), rsc);
            
            if (user != null) 
                fullName = user.getFullName();
        }
        catch (Exception e) 
        {
            // do nothing
        }
        
        return fullName;
    }
}
