package com.solbevex.src.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;
import com.solbevex.src.util.SRCUtil;
import com.solbevex.src.web.util.CartItemInfo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Builds the cart summary: the cart items, which optional columns to show, how many of them there
 * are, and the cart total.
 */
public class OrderSummaryController extends SRCBaseController
{
    public void doExecute(HttpServletRequest request) throws AppException
    {
        if (!hasServiceRequestorAccess(request))
            throw new AppException("SRC_Messages", "NO_SERVICE_REQUESTOR_ACCESS_GRANT");

        String catalogId = request.getParameter("catalogId");

        // If the previous page was the "Checkout" page, checkoutIndex
        // parameter may have sent. That should be attempted back to the
        // "Checkout" page.

        String prevCheckoutIndex = request.getParameter("prevIndex");
        
        // The checkout index is passed on only when present, so the page can go back to that
        // checkout step.
        if (prevCheckoutIndex != null)
            request.setAttribute("PREV_CHECKOUT_INDEX", prevCheckoutIndex);
        
        UserCredentials uc = getUserCredentials(request);
        HttpSession session = request.getSession(false);
        SRCService service = SRCServiceFactory.getInstance(session);

        // Get the cart and the cart items for this user and catalog
        Integer userId = SessionData.getUserID(session);
        // The cart is keyed by catalog and the logged-in user's id, not by the "requested for"
        // user used in uc.
        String cartId = service.getCart(catalogId, userId.toString()).getId();
        List cartItems = service.getCartItems(cartId, uc);
        String orderName = service.getOrderName(catalogId);
        
        // Set the request attributes
        request.setAttribute("CATALOG_ID", catalogId);
        request.setAttribute("CART_ID", cartId);
        request.setAttribute("CART_ITEMS", cartItems);
        request.setAttribute("ORDER_NAME", orderName);

        // Starts at zero, so an empty cart, or one whose items are all required or not in the
        // cart, totals zero.
        BigDecimal totalPrice = new BigDecimal(BigInteger.ZERO);
        boolean showQuanCol = false;
        boolean showTimeCol = false;
        boolean showPriceCol = false;
        // Counts the optional columns turned on, from 0 to 3, for VARIABLE_COLUMNS_COUNT.
        int noOfVariableCols = 0;

        Iterator itr = cartItems.iterator();
        while (itr.hasNext()) 
        {
            CartItemInfo cartItem = (CartItemInfo) itr.next();

            boolean isBundled = cartItem.getIsBundled();
            boolean isInCart = cartItem.getIsInCart();
            boolean isRequired = cartItem.getIsRequired();
            Long maxOrderQuan = cartItem.getServiceItem().getMaxOrderQuantity();
            String timeEstimate = cartItem.getServiceItem().getTimeEstimate();
            String price = cartItem.getServiceItem().getPrice();

            // Show the quantity column only if a non-bundled cart item has a
            // maximum order quantity greater than 1 (e.g. > 1 Computers)
            if (!showQuanCol && !isBundled && maxOrderQuan != null && maxOrderQuan.intValue() > 1)
            {
                // Each flag is set at most once, so each column adds at most 1 to the count
                // however many items qualify.
                showQuanCol = true;
                noOfVariableCols++;
            }

            // Show the time estimate column only if the cart item is in the
            // cart and has an estimate to show
            if (!showTimeCol && isInCart && timeEstimate != null)
            {
                showTimeCol = true;
                noOfVariableCols++;
            }

            // Show the price column only if the cart item is in the cart and
            // has a price to show
            if (!showPriceCol && isInCart && price != null)
            {
                showPriceCol = true;
                noOfVariableCols++;
            }
           
            // Get the base price. If non-null and the item is in the cart and 
            // is not required, add the price to the cart total 
            BigDecimal basePrice = cartItem.getBasePrice();          
            // Required items and items not in the cart are left out of the total. For example, a
            // base price of 25.00 with quantity 3 adds 75.00.
            if (basePrice != null && !isRequired && isInCart)
            {
                            // The quantity goes through doubleValue(), and BigDecimal(double)
                            // keeps that double's exact value, so whole quantities stay exact.
                            totalPrice = totalPrice.add
                            (basePrice.multiply(new BigDecimal(cartItem.getQuantity().doubleValue())));
            }
        }
        
        request.setAttribute("SHOW_QUANTITY_COL", new Boolean(showQuanCol));
        request.setAttribute("SHOW_ESTIMATED_TIME_COL", new Boolean(showTimeCol));
        request.setAttribute("SHOW_ESTIMATED_PRICE_COL", new Boolean(showPriceCol));
        request.setAttribute("VARIABLE_COLUMNS_COUNT", new Integer(noOfVariableCols));
        
        String cartTotal = SRCUtil.priceToLocal(totalPrice, request.getSession(false));
        request.setAttribute("CART_TOTAL", cartTotal);
    }
}
