/*
 * Loads one order named by the orderId request parameter and hands it to the view as request
 * attributes: the full name of the user it was requested for, its item list, its id, and the order
 * name derived from its catalog. The service comes from the session-bound factory, and the user
 * lookup goes through the session's server connection. Any exception along the way, checked or
 * not, is rewrapped as an AppException.
 */
package com.solbevex.src.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.sc.bean.User;
import com.solbevex.src.model.Order;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class OrderDetailController extends SRCBaseController
{
    public void doExecute(HttpServletRequest request) throws AppException
    {
        try
        {
            // No session is created here; without one, null is passed to the session lookups
            // below.
            HttpSession session = request.getSession(false);
            String orderId = request.getParameter("orderId");

            // Create the server connection
            RemoteBasePlugin rbp = SessionData.getRemoteBasePlugin(session);
            RemoteServerConnection rsc = (ServerConnectionImpl) rbp.getServerConnection();

            // Create the UserCredentials object for this user
            UserCredentials uc = getUserCredentials(request);

            SRCService service = SRCServiceFactory.getInstance(session);
            // This order supplies both the requested-for user id and the catalog id used further
            // down.
            Order order = service.getOrderById(orderId);

            // Load the "requested for" user
            User requestedForUser = (User) Home.load(User.class, new Integer(order.getRequestedForId()), rsc);
            // A null load result leaves REQUESTED_FOR unset instead of failing the page.
            if (requestedForUser != null)
                request.setAttribute("REQUESTED_FOR", requestedForUser.getFullName());

            // Items are fetched with credentials for the session's requested-for user, or the
            // logged-in user when none is set.
            List orderItems = service.getOrderItemsList(orderId, uc);
            String catalogId = order.getCatalogId();

            request.setAttribute("ORDER_ITEMS", orderItems);
            request.setAttribute("ORDER_ID", orderId);
            request.setAttribute("ORDER_NAME", service.getOrderName(catalogId));
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
    }
}
