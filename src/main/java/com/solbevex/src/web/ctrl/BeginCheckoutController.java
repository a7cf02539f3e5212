/*
 * Starts checkout for a cart. After the access check it clears earlier checkout data from the
 * session and resolves the catalog and the order for the requested cart. It then stores the order
 * id, the checkout item list and a new empty token map in the session, and finds the first item
 * that needs more input. Only CATALOG_ID and CHECKOUT_INDEX go to the request; later steps read
 * the rest from the session.
 */
package com.solbevex.src.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.src.model.Order;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;
import com.solbevex.src.web.util.CheckoutItemInfo;
import com.solbevex.src.web.util.SRCSessionData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BeginCheckoutController extends SRCBaseController {

    public void doExecute(HttpServletRequest request) throws AppException {

        if (!hasServiceRequestorAccess(request)) {
            throw new AppException("SRC_Messages", "NO_SERVICE_REQUESTOR_ACCESS_GRANT");
        }

        // getSession(false) returns null rather than creating a session, so the session calls
        // below expect one to exist already.
        HttpSession session = request.getSession(false);
        UserCredentials uc = getUserCredentials(request);

        // Clear all SRC session data from previous order processing (if any)
        SRCSessionData.clearSRCSession(session);

        String cartId = request.getParameter("cartId");
        SRCService service = SRCServiceFactory.getInstance(session);
        String catalogId = service.getCatalogIdFromCart(cartId);
        request.setAttribute("CATALOG_ID", catalogId);

        Order order = service.getOrder(cartId, true);

        // Store the orderId in the SRC session data.
        SRCSessionData.setOrderId(session, order.getId());

        // The same list is stored in the session on the next line, so CHECKOUT_INDEX is a position
        // in that stored list.
        List allItems = service.getCheckoutItemsList(order.getId(), uc);
        SRCSessionData.setCheckoutItems(session, allItems);
        SRCSessionData.setOrderTokens(session, new HashMap());

        // That is the index of the first item which needs further info. It is null if such an
        // item doesn't exist.
        Integer index = null;
        // i counts the items passed over. If items 0 and 1 need nothing and item 2 needs more
        // info, the loop breaks with index 2.
        int i = 0;

        Iterator allItemsIterator = allItems.iterator();
        while (allItemsIterator.hasNext()) {
            CheckoutItemInfo itemInfo = (CheckoutItemInfo) allItemsIterator.next();
            if (itemInfo.getNeedsAdditionalInfo()) {
                index = new Integer(i);
                break;
            }
            i++;
        }

        // This stays null when no item needs more info, including when the list is empty.
        request.setAttribute("CHECKOUT_INDEX", index);
    }
}
