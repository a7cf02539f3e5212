/*
 * Opens a catalog for the session user and can switch the cart to a requested-for user. It
 * requires access and a catalog id. A requestedForHV value is applied only when proxy access is
 * granted; otherwise it raises an error. It then stores the cart's requested-for id in the
 * session. If loading the catalog fails and that id differs from the requester, the failure
 * becomes a message with a reset link.
 */
package com.solbevex.src.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebURLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.src.model.Cart;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;
import com.solbevex.src.web.util.SRCSessionData;
import com.solbevex.src.web.util.ServiceCatalogInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CatalogViewController extends SRCBaseController {

    public CatalogViewController() {}

    public void doExecute(HttpServletRequest request) throws AppException {

        if (!hasServiceRequestorAccess(request)) {
            throw new AppException("SRC_Messages", "NO_SERVICE_REQUESTOR_ACCESS_GRANT");
        }

        String catalogId = request.getParameter("catalogId");
        if (WebUtils.isEmpty(catalogId)) {
            throw new AppException("SRC_Messages", "NO_CATALOG_ID");
        }

        HttpSession session = request.getSession(false);
        SRCService service = SRCServiceFactory.getInstance(session);
        String requestedById = SessionData.getUserID(session).toString();
        String requestedForHV = request.getParameter("requestedForHV");
        if (WebUtils.isNotEmpty(requestedForHV)) {
            if (hasProxyRequestorAccess(request)) {
                String requestedForId = CodeString.decode(requestedForHV).getCodeAsString();
                // The user change is made before the cart is read, so the requested-for id below
                // already reflects it.
                service.changeUser(catalogId, requestedById, requestedForId);
            } else {
                throw new AppException("SRC_Messages", "NO_PROXY_REQUESTOR_ACCESS_GRANT");
            }
        }

        // The cart is looked up by the requester's id; the requested-for id stored in the session
        // comes from this cart.
        Cart cart = service.getCart(catalogId, requestedById);
        String requestedForId = cart.getRequestedForId();
        SRCSessionData.setRequestedForId(session, requestedForId);

        UserCredentials uc = getUserCredentials(request);
        ServiceCatalogInfo catalog;
        try {
            catalog = service.getServiceCatalog(catalogId, uc);
            request.setAttribute("CATALOG", catalog);
        }
        catch (AppException ex) {
            // the requested-for user has no access to this catalog
            if (!requestedById.trim().equalsIgnoreCase(requestedForId.trim())) {
                // Reached only when the ids differ after trimming and ignoring case. For the same
                // user the exception is dropped and the page continues without a CATALOG
                // attribute.
                String cartName = service.getCartName(catalogId);
                String userFullName = userIdToFullName(request, requestedForId);
                String link = new StringBuffer().append("<A href=\"").append(
                        WebURLHelper.getForcedUserResetRelativeURL(userFullName, catalogId)).append("\">").toString();
                // The message arguments are, in order: the name, the opening link tag, the closing
                // tag, the name again, the cart name, and the name a third time.
                String args[] = { userFullName, link, "</A>", userFullName, cartName, userFullName };
                Message msg = ResourceUtil.getMessage("SRC_Messages", "REQUESTED_FOR_ACCESS_DENIED", session);
                throw new AppException(msg, args);
            }
        }

        // These run only after the catalog step has succeeded or its error was dropped.
        setHeaderAttributes(request, uc, catalogId);

        setTopLevelCategories(request, uc, catalogId);

    }

}
