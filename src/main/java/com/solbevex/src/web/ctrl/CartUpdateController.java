package com.solbevex.src.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;
import com.solbevex.src.web.util.CartErrorInfo;
import com.solbevex.src.web.util.CartItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Processes the form fields of a cart update request.
 * <p>
 * The possible requests are:
 * <ol>
 * <li>Adding new items into cart</li>
 * <li>Removing services from the list of services in cart</li>
 * <li>Removing bundled items from the selected bundled service</li>
 * <li>Adding bundled items to the selected bundled service</li>
 * <li>Updating the quantities of the services in the cart</li>
 * </ol>
 * <p>
 * If a quantity has to be modified for a service item, this is detected with
 * parameter <code>updateQuantity</code> which has values separated by
 * character "_" (delimiter): the cart service item id, the old quantity and
 * the new quantity. A new quantity of zero removes the item.
 * <p>
 * If bundled items are to be added, this is detected with parameter
 * <code>addBundledItem</code> which has values separated by character "_"
 * (delimiter). The ordering of the values:
 * <ul>
 * <li>id of the cart service item to which the bundled item belongs</li>
 * <li>id of the serviceItem which is a bundled service item</li>
 * </ul>
 * e.g. cartdtdepItemsId_serviceItemId
 * <p>
 * If bundled items are to be removed, this is detected with parameter
 * <code>remBundledItem</code> which has values separated by character "_"
 * (delimiter).
 * The ordering of the values:
 * <ul>
 * <li>id of the cart service item to which the bundled item belongs</li>
 * <li>id of the <b>detailedItem</b> which is a bundled service item to be
 * removed</li>
 * </ul>
 * e.g. cartdtdepItemsId_cartdtId
 * <p>
 * If new services have to be added to cart, this is detected by parameter
 * <code>addServiceItem</code> which has values denoted by the service item
 * Id.
 * <p>
 * If services are to be removed, this is detected with parameter
 * <code>remServiceItem</code>. The values in this parameter denote
 * <code>cartdtId</code>.
 */

public class CartUpdateController extends SRCBaseController {
    /**
     * Splits the compound parameter values. An id that itself contains "_" yields an extra token,
     * and its row is then left unfilled.
     */
    public static String DELIMITER = "_";

    /**
     * Turns the request parameters into CartItemInfo operations and applies them all in one
     * updateCart call. The operation codes are 2 add service item, 3 add bundled item, 5 remove
     * bundled item, 4 remove service item and 1 set quantity.
     */
    public void doExecute(HttpServletRequest request) throws AppException {
        if (isViewRequest(request)) {
            // No cart update requested. No action required
            return;
        }
        
        String catalogId = request.getParameter("catalogId");
        if (WebUtils.isEmpty(catalogId)) {
            throw new AppException("SRC_Messages", "NO_CATALOG_ID");
        }

        UserCredentials uc = getUserCredentials(request);

        // updateCart receives the operations in this list's order. Quantity removals and decreases
        // are inserted at the front, so they run before additions.
        List cartItems = new ArrayList();

        String[] addSIValues = request.getParameterValues("addServiceItem");
        for (int i = 0; addSIValues != null && i < addSIValues.length; i++) {
            CartItemInfo cartItem = new CartItemInfo();
            cartItem.setOperation(2);
            cartItem.setServiceItemId(addSIValues[i]);
            cartItems.add(cartItem);
        }

        // Null when the parameter is absent or all its values are empty. A malformed row holds
        // nulls instead of ids.
        String addBIValues[][] = tokenizeValues(request.getParameterValues("addBundledItem"));
        for (int i = 0; addBIValues != null && i < addBIValues.length; i++) {
            CartItemInfo cartItem = new CartItemInfo();
            cartItem.setOperation(3);
            cartItem.setCartServiceItemId(addBIValues[i][0]);
            cartItem.setServiceItemId(addBIValues[i][1]);
            cartItems.add(cartItem);
        }

        String remBIValues[][] = tokenizeValues(request.getParameterValues("remBundledItem"));
        for (int i = 0; remBIValues != null && i < remBIValues.length; i++) {
            CartItemInfo cartItem = new CartItemInfo();
            cartItem.setOperation(5);
            cartItem.setCartServiceItemId(remBIValues[i][0]);
            cartItem.setCartBundledItemId(remBIValues[i][1]);
            cartItems.add(cartItem);
        }

        String[] remSIValues = request.getParameterValues("remServiceItem");
        for (int i = 0; remSIValues != null && i < remSIValues.length; i++) {
            CartItemInfo cartItem = new CartItemInfo();
            cartItem.setOperation(4);
            cartItem.setCartServiceItemId(remSIValues[i]);
            cartItems.add(cartItem);
        }
        
        String updateQuanValues[][] = tokenizeValues(request.getParameterValues("updateQuantity"));
        for (int i = 0; updateQuanValues != null && i < updateQuanValues.length; i++) {
            CartItemInfo cartItem = new CartItemInfo();
            cartItem.setCartServiceItemId(updateQuanValues[i][0]);
            // Any parse failure leaves newQuantity at -1, so the entry is dropped. This includes a
            // null or missing token.
            long oldQuantity = -1;
            long newQuantity = -1;
            try {
                oldQuantity = new Long(updateQuanValues[i][1]).longValue();
                newQuantity = new Long(updateQuanValues[i][2]).longValue();
            }
            catch (Exception ex) {}
            // check if removing item
            if (newQuantity == 0) {
                cartItem.setOperation(4);
                cartItems.add(0, cartItem);
            }
            // check if we are really updating the quantity
            else if (newQuantity > 0 && newQuantity != oldQuantity) {
                cartItem.setOperation(1);
                cartItem.setQuantity(new Long(newQuantity));
                // if we are decreasing quantity, process it before
                // the other operations
                if (newQuantity < oldQuantity) {
                    cartItems.add(0, cartItem);
                }
                else {
                    cartItems.add(cartItem);
                }
            }
        }

        // When nothing is queued, the cart is never looked up or updated.
        if (cartItems.isEmpty()) {
            // nothing to do;
            return;
        }

        HttpSession session = request.getSession(false);
        SRCService service = SRCServiceFactory.getInstance(session);
        Integer userId = SessionData.getUserID(session);
        String cartId = service.getCart(catalogId, userId.toString()).getId();
        List errors = service.updateCart(cartId, cartItems, uc);
        Map errorMap = toErrorMap(errors);
        if (errorMap != null) {
            // Errors are grouped by type: 1 feeds the add error and 2 feeds the quantity error. A
            // type with no errors sets a null attribute.
            request.setAttribute("ERROR_ADD_ITEM", errorMap.get(new Integer(1)));
            request.setAttribute("ERROR_UPDATE_QUANTITY", errorMap.get(new Integer(2)));
        }
    }

    /**
     * Considers this request a view request if it comes from the
     * navigation bar link or if no add or update request parameters
     * are present.
     */
    private boolean isViewRequest(HttpServletRequest request) {
        // A navigation-bar click ("Y") is always a view, even if add or update parameters are
        // present.
        String navLink = request.getParameter("NAV_PATH_LINK");
        // isAddRequest runs first and sets IS_ADD_REQUEST as a side effect. When the link is "Y",
        // it is never called.
        if (!"Y".equals(navLink)
              && (isAddRequest(request) || isUpdateRequest(request))) {
            return false;
        }
        return true;
    }

    private boolean isAddRequest(HttpServletRequest request) {
        if (request.getParameterValues("addServiceItem") != null) {
            request.setAttribute("IS_ADD_REQUEST", Boolean.TRUE);
            return true;
        }
        return false;
    }

    /**
     * Presence alone counts, even if every value is empty. doExecute then queues nothing and
     * returns.
     */
    private boolean isUpdateRequest(HttpServletRequest request) {
        if (request.getParameterValues("updateQuantity") != null) {
            return true;
        }
        if (request.getParameterValues("addBundledItem") != null) {
            return true;
        }
        if (request.getParameterValues("remBundledItem") != null) {
            return true;
        }
        if (request.getParameterValues("remServiceItem") != null) {
            return true;
        }
        return false;
    }

    /**
     * Splits each non-empty value on DELIMITER into one row. The row width comes from the first
     * value, and a row with a different token count stays all null. For example, {"7_42", "9"}
     * gives {{"7","42"},{null,null}}. StringTokenizer skips empty tokens, so "7__42" still gives
     * two. Returns null for null or all-empty input.
     */
    private static String[][] tokenizeValues(String[] vals) {
        String[] values = filterEmptyValues(vals);
        if (values != null && values.length > 0) {
            // find number of tokens
            StringTokenizer st = new StringTokenizer(values[0], DELIMITER);
            int tokenCount = st.countTokens();
            // tokenize each value in values
            String[][] retVal = new String[values.length][tokenCount];
            for (int i = 0; i < values.length; i++) {
                st = new StringTokenizer(values[i], DELIMITER);
                if (st.countTokens() == tokenCount) {
                    int j = 0;
                    while (st.hasMoreTokens()) {
                        retVal[i][j++] = st.nextToken();
                    }
                }
            }
            return retVal;
        }
        return null;
    }

    /**
     * Null input returns null. Otherwise empty values are dropped, the order is kept, and the
     * result may be an empty array.
     */
    private static String[] filterEmptyValues(String[] vals) {
        if (vals == null) {
            return null;
        }
        List nonEmptyValues = new ArrayList(vals.length);
        for (int i = 0; i < vals.length; i++) {
            if (WebUtils.isNotEmpty(vals[i])) {
                nonEmptyValues.add(vals[i]);
            }
        }
        String[] retVal = new String[nonEmptyValues.size()];
        for (int i = 0; i < nonEmptyValues.size(); i++) {
            retVal[i] = (String) nonEmptyValues.get(i);
        }
        return retVal;
    }

    /**
     * Groups errors by their Integer type, keeping list order within each type. Always returns a
     * map, which is empty when errors is null.
     */
    private Map toErrorMap(List errors) {
        Map errorMap = new HashMap();
        if (errors != null) {
            Iterator itr = errors.iterator();
            while (itr.hasNext()) {
                CartErrorInfo errorInfo = (CartErrorInfo) itr.next();
                List errorList = (List) errorMap.get(errorInfo.getTypeAsInteger());
                if (errorList == null) {
                    errorList = new ArrayList(1);
                }
                errorList.add(errorInfo);
                errorMap.put(errorInfo.getTypeAsInteger(), errorList);
            }
        }

        return errorMap;
    }

}
