/*
 * Handles one step of the additional-details part of checkout. After the access check it saves the
 * submitted request form through RequestUpdateController, stores the session's order tokens
 * against REQUEST_ID, and marks the current checkout item as traversed. It then searches the
 * session's checkout list for the next or previous item that needs additional information and
 * gives the view the new and old indexes. The save comes first, so a stale-data failure stops the
 * step before the tokens are written or the item is marked.
 */
package com.solbevex.src.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.crt.web.ctrl.RequestUpdateController;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;
import com.solbevex.src.web.util.CheckoutItemInfo;
import com.solbevex.src.web.util.SRCSessionData;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ProcessShowAdditionalDetailsController extends SRCBaseController
{
    public void doExecute(HttpServletRequest request) throws AppException
    {
        if (!hasServiceRequestorAccess(request))
            throw new AppException("SRC_Messages", "NO_SERVICE_REQUESTOR_ACCESS_GRANT");

        HttpSession session = request.getSession(false);
        RequestUpdateController requestCtrl = new RequestUpdateController();

        try
        {
            // The call's result is not read; only a thrown exception changes the flow.
            requestCtrl.update(request, new String[1], "SAVE", true);
        }
        catch (AppException e)
        {
            // A stale-data failure is re-raised under the SRC_Messages key; other AppExceptions
            // pass through unchanged and any other exception is wrapped.
            if (e.getMessageName().equals("REQUEST_DATA_STALE"))
                throw new AppException("SRC_Messages", "REQUEST_DATA_STALE");
            else
                throw e;
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }

        String catalogId = request.getParameter("catalogId");
        request.setAttribute("CATALOG_ID", catalogId);

        // Insert the additional tokens into the database
        SRCService service = SRCServiceFactory.getInstance(session);
        HashMap orderTokens = SRCSessionData.getOrderTokens(session);

        // REQUEST_ID is parsed as an integer, so a missing or non-numeric value throws
        // NumberFormatException, which is not wrapped here.
        service.updateOrderTokens(new Integer(request.getParameter("REQUEST_ID")), orderTokens);

        // Check which button has been pushed - Back or Next.
        int oldIndex = new Integer(request.getParameter("checkoutIndex")).intValue();
        List itemInfoList = SRCSessionData.getCheckoutItems(session);
        // checkoutIndex indexes the session list directly, and the item is marked traversed before
        // the direction is checked, even when the method then throws.
        CheckoutItemInfo oldItemInfo = (CheckoutItemInfo) itemInfoList.get(oldIndex);
        oldItemInfo.setItemTraversed(true);

        String direction = request.getParameter("direction");
        Integer checkoutIndex = null;

        // Example: with items 0 to 3 where only 1 and 3 need details, next from 1 skips 2 and
        // picks 3; if no later item needs details, checkoutIndex stays null and CHECKOUT_INDEX is
        // set to null without an error.
        if (direction.equals("next")) 
        {
            // Go to the next item
            for (int i = oldIndex + 1; i < itemInfoList.size(); i++) 
            {
                CheckoutItemInfo itemInfo = (CheckoutItemInfo) itemInfoList.get(i);

                // The next item that needs additional information becomes 
                // the new checkout item displayed on the "Show Additional
                // Details" page.
                if (itemInfo.getNeedsAdditionalInfo()) 
                {
                    checkoutIndex = new Integer(i);
                    break;
                }
            }
        }
        else if (direction.equals("previous")) 
        {
            // Go to the previous item
            for (int i = oldIndex - 1; i >= 0; i--) 
            {
                CheckoutItemInfo itemInfo = (CheckoutItemInfo) itemInfoList.get(i);

                // The previous item that needs additional information becomes 
                // the new checkout item displayed on the "Show Additional
                // Details" page.
                if (itemInfo.getNeedsAdditionalInfo()) 
                {
                    checkoutIndex = new Integer(i);
                    break;
                }
            }

            // Moving back past the first item that needs details has no target and ends in a bare
            // AppException.
            if (checkoutIndex == null)
                throw new AppException(new Exception());
        }
        else 
        {
            // Any direction other than next or previous is rejected the same way.
            throw new AppException(new Exception());
        }

        // Update the request attributes
        request.setAttribute("CHECKOUT_INDEX", checkoutIndex);
        request.setAttribute("PREV_CHECKOUT_INDEX", new Integer(oldIndex));
    }
}
