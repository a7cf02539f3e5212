/*
 * Points the cart for the catalogId parameter back at the logged-in user. An empty catalog id is
 * rejected with NO_CATALOG_ID; otherwise changeUser is called with the session user's id.
 */
package com.solbevex.src.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ResetUserController extends SRCBaseController
{
    public void doExecute(HttpServletRequest request) throws AppException
    {
        String catalogId = request.getParameter("catalogId");

        if (WebUtils.isEmpty(catalogId))
            throw new AppException("SRC_Messages", "NO_CATALOG_ID");

        HttpSession session = request.getSession(false);
        SRCService service = SRCServiceFactory.getInstance(session);

        // Reset the cart's "requested for" user to the present user
        String requestedById = SessionData.getUserID(session).toString();
        // The session user's id is passed twice, in both user positions.
        service.changeUser(catalogId, requestedById, requestedById);
    }
}
