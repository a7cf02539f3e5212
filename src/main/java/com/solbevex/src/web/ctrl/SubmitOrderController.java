/*
 * Submits the cart named by the cartId parameter as an order, or, when that cart no longer maps to
 * a catalog, treats it as already submitted and only rebuilds the confirmation attributes from the
 * order id kept in the session. On a fresh submit the order id is stored in the session first and
 * the session's checkout tokens are required.
 */
package com.solbevex.src.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.src.model.Order;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;
import com.solbevex.src.web.util.SRCSessionData;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SubmitOrderController extends SRCBaseController
{
    public void doExecute(HttpServletRequest request) throws AppException
    {
        if (!hasServiceRequestorAccess(request))
            throw new AppException("SRC_Messages", "NO_SERVICE_REQUESTOR_ACCESS_GRANT");

        HttpSession session = request.getSession(false);  
        String cartId = request.getParameter("cartId");
        String orderId = SRCSessionData.getOrderId(session);
        SRCService service = SRCServiceFactory.getInstance(session);
        String catalogId = service.getCatalogIdFromCart(cartId);  // If null, already submitted
        
        if (catalogId == null) 
        {
            // In this branch nothing is submitted; the catalog comes from the order id already
            // held in the session.
            catalogId = service.getCatalogIdFromOrder(orderId);
        }
        else 
        {
            // Save the order id in the session.  This will be used for order
            // confirmation
            Order order = service.getOrder(cartId, false);
            orderId = order.getId();
            // The id is stored before the tokens are checked, so it stays in the session even if
            // NO_CHECKOUT_VARS follows.
            SRCSessionData.setOrderId(session, orderId);

            // Actually submit the order
            Map orderTokens = SRCSessionData.getOrderTokens(session);
            
            // Without tokens the order is not submitted.
            if (orderTokens == null)
                throw new AppException("SRC_Messages", "NO_CHECKOUT_VARS");

            UserCredentials uc = getUserCredentials(request);
            service.submitOrder(cartId, orderTokens, uc);
        }
        
        request.setAttribute("CATALOG_ID", catalogId);
        request.setAttribute("ORDER_NAME", service.getOrderName(catalogId));
        // In both branches ORDER_ID matches the order id held in the session.
        request.setAttribute("ORDER_ID", orderId);
    }
}
