package com.solbevex.src.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;
import com.solbevex.src.web.util.CheckoutItemInfo;
import com.solbevex.src.web.util.SRCSessionData;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Gets the request id for the checkout item at checkoutIndex and sets up the "Show Additional
 * Details" page for it.
 */
public class ShowAdditionalDetailsController extends SRCBaseController
{
    public void doExecute(HttpServletRequest request) throws AppException
    {
        if (!hasServiceRequestorAccess(request))
            throw new AppException("SRC_Messages", "NO_SERVICE_REQUESTOR_ACCESS_GRANT");

        HttpSession session = request.getSession(false);
        UserCredentials uc = getUserCredentials(request);
        SRCService service = SRCServiceFactory.getInstance(request.getSession(false));
        
        String cartId = request.getParameter("cartId");
        request.setAttribute("CART_ID", cartId);

        // checkoutIndex must be an integer string and a valid position in the session's checkout
        // list.
        Integer checkoutIndex = new Integer(request.getParameter("checkoutIndex"));
        request.setAttribute("CHECKOUT_INDEX", checkoutIndex);

        String catalogId = request.getParameter("catalogId");
        request.setAttribute("CATALOG_ID", catalogId);
        
        // Set the catalog name
        String catalogName = service.getServiceCatalog(catalogId, uc).getName();
        request.setAttribute("CATALOG_NAME", catalogName);
        request.setAttribute("CART_NAME", service.getCartName(catalogId));

        // Get the current information about the request in question
        List orderItems = SRCSessionData.getCheckoutItems(session);
        CheckoutItemInfo itemInfo = (CheckoutItemInfo) orderItems.get(checkoutIndex.intValue());
        String orderId = SRCSessionData.getOrderId(session);
        Map orderTokens = SRCSessionData.getOrderTokens(session);
        // The sequence is one-based: checkout index 0 is sequence 1, and index 4 is sequence 5.
        Integer seq = new Integer(checkoutIndex.intValue() + 1);

        // Get the request id for this checkout item
        Integer requestId;

        // A bundled item's request is looked up through its parent order service item id as well
        // as its own id.
        if (itemInfo.isBundledItem()) 
        {
            requestId = service.getBundledRequest(orderId, itemInfo.getParentOrderServiceItemId(),
                                                  itemInfo.getId(), orderTokens, seq, uc);
        }
        else 
        {
            requestId = service.getServiceRequest(orderId, itemInfo.getId(), orderTokens, seq, uc);
        }
        // The flag is set on the entry taken from the session checkout list.
        itemInfo.setRequestExists(true);

        // Get the current checkout item, the request id and the checkout
        // information list to be used for displaying information at the top
        // of the page
        request.setAttribute("CHECKOUT_ITEM", itemInfo);
        request.setAttribute("REQUEST_ID", requestId);

        List checkoutItems = SRCSessionData.getCheckoutItems(session);
        request.setAttribute("CHECKOUT_ITEM_LIST", checkoutItems);
        request.setAttribute("NUM_CHECKOUT_ITEMS", new Integer(checkoutItems.size()));

        // IS_FIRST_ITEM is "Y" only when this item is the first one in the list that needs
        // additional information.
        if (isFirstCheckoutItem(itemInfo, orderItems))
        {
            request.setAttribute("IS_FIRST_ITEM", "Y");
        }
        else
        {
            request.setAttribute("IS_FIRST_ITEM", "N");
        }
    }

    //The order items should be looped through sequentially until the first item that ll be shown on the 
    //Show Additional Details page is found. If this item is the same as the selected item, return true, else
    //return false

    private boolean isFirstCheckoutItem(CheckoutItemInfo itemInfo, List itemInfoList)
    {
        // Only the first entry that needs additional info is compared, and entries that don't need
        // it are skipped. Returns false for an empty list or when no entry needs it.
        for(int i=0; i<itemInfoList.size(); i++)
        {
            CheckoutItemInfo c = (CheckoutItemInfo)itemInfoList.get(i);
            if (c.getNeedsAdditionalInfo())
            {
                if( (itemInfo.getItemType() == c.getItemType()) && (itemInfo.getId() == c.getId()) ) 
                    return true;
                else 
                    return false;
            }
        }
        return false;
    }
}
