/*
 * Builds the cart page. After the access check it flags whether the user may check out, loads the
 * user's cart for the catalog and its item list, and notes when that list is shorter than the
 * cart's total count. setAttribs then scans the items once. From that scan it chooses which
 * optional table columns to show, counts the variable and editable columns, and sums a cart total,
 * and it publishes all of these as request attributes.
 */
package com.solbevex.src.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.src.model.Cart;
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

public class CartViewController extends SRCBaseController {

    public CartViewController() {}

    public void doExecute(HttpServletRequest request) throws AppException {

        if (!hasServiceRequestorAccess(request)) {
            throw new AppException("SRC_Messages", "NO_SERVICE_REQUESTOR_ACCESS_GRANT");
        }

        // Checkout permission comes from a separate edit-access check, so a user can view the cart
        // without being allowed to check out.
        request.setAttribute("CAN_USER_CHECKOUT", hasEditRequestsAccess(request) ? Boolean.TRUE
                : Boolean.FALSE);

        String catalogId = request.getParameter("catalogId");
        UserCredentials uc = getUserCredentials(request);

        setHeaderAttributes(request, uc, catalogId);

        HttpSession session = request.getSession(false);
        SRCService service = SRCServiceFactory.getInstance(session);
        Integer userId = SessionData.getUserID(session);
        Cart cart = service.getCart(catalogId, userId.toString());
        List cartItems = service.getCartItems(cart.getId(), uc);
        // If totalCount is 5 but 3 items come back, INVALID_ITEMS_REMOVED is set and CART_SIZE
        // becomes the string "3".
        if (cartItems.size() < cart.totalCount()) {
            request.setAttribute("INVALID_ITEMS_REMOVED", Boolean.TRUE);
            request.setAttribute("CART_SIZE", (new Integer(cartItems.size())).toString());
        }

        request.setAttribute("CART_ID", cart.getId());
        request.setAttribute("CART_ITEMS", cartItems);
        request.setAttribute("IS_CART_VIEW_PAGE", Boolean.TRUE);
        setAttribs(request, cartItems);
    }

    /**
     * A null list returns early, so the page gets none of the column or total attributes.
     */
    protected void setAttribs(HttpServletRequest request, List cartItems) throws AppException {
        if (cartItems == null) {
            return;
        }

        // The remove column is always shown, so both column counts start at 1 to account for it.
        boolean showAddCol = false;
        boolean showRemCol = true;
        boolean showQuanCol = false;
        boolean showTimeCol = false;
        boolean showPriceCol = false;
        int noOfVariableCols = 1;
        int noOfEditableCols = 1;
        BigDecimal totalPrice = new BigDecimal(BigInteger.ZERO);

        CartItemInfo cartItem;
        for (Iterator itr = cartItems.iterator(); itr.hasNext(); /* Nothing */) {
            cartItem = (CartItemInfo) itr.next();
            boolean isBundled = cartItem.getIsBundled();
            boolean isRequired = cartItem.getIsRequired();
            boolean isInCart = cartItem.getIsInCart();
            Long maxOrderQuan = cartItem.getServiceItem().getMaxOrderQuantity();
            String timeEstimate = cartItem.getServiceItem().getTimeEstimate();
            String price = cartItem.getServiceItem().getPrice();

            // Each flag turns on at most once; the !show guard keeps later matching items from
            // raising the counts again. A bundled item not yet in the cart adds the add column to
            // both counts.
            if (!showAddCol && isBundled && !isInCart) {
                showAddCol = true;
                noOfVariableCols++;
                noOfEditableCols++;
            }
            // The quantity column is needed only for a non-bundled item whose maximum order
            // quantity is above 1.
            if (!showQuanCol && !isBundled && maxOrderQuan != null && maxOrderQuan.intValue() > 1) {
                showQuanCol = true;
                noOfVariableCols++;
                noOfEditableCols++;
            }
            // Time and price columns raise only the variable count, because they are not editable.
            // One bundled item not in the cart plus one priced item in the cart gives 3 variable
            // and 2 editable columns.
            if (!showTimeCol && isInCart && timeEstimate != null) {
                showTimeCol = true;
                noOfVariableCols++;
            }
            if (!showPriceCol && isInCart && price != null) {
                showPriceCol = true;
                noOfVariableCols++;
            }
            BigDecimal basePrice = cartItem.getBasePrice();
            // Only items in the cart that are not required and have a base price count toward the
            // total. A base price of 10.50 with quantity 2 adds 21.00.
            if (basePrice != null && !isRequired && isInCart) {
                totalPrice = totalPrice.add(basePrice.multiply(new BigDecimal(cartItem.getQuantity().doubleValue())));
            }
        }

        request.setAttribute("SHOW_ADD_COL", new Boolean(showAddCol));
        request.setAttribute("SHOW_REMOVE_COL", new Boolean(showRemCol));
        request.setAttribute("SHOW_QUANTITY_COL", new Boolean(showQuanCol));
        request.setAttribute("SHOW_ESTIMATED_TIME_COL", new Boolean(showTimeCol));
        request.setAttribute("SHOW_ESTIMATED_PRICE_COL", new Boolean(showPriceCol));
        request.setAttribute("EDITABLE_COLUMNS_COUNT", new Integer(noOfEditableCols));
        request.setAttribute("VARIABLE_COLUMNS_COUNT", new Integer(noOfVariableCols));
        // The summed BigDecimal is formatted through SRCUtil.priceToLocal using the current
        // session.
        String cartTotal = SRCUtil.priceToLocal(totalPrice, request.getSession(false));
        request.setAttribute("CART_TOTAL", cartTotal);
    }

}
