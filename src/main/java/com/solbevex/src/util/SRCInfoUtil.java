package com.solbevex.src.util;

import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.src.cadm.SRCItem;
import com.solbevex.src.cadm.ServiceCatalog;
import com.solbevex.src.cadm.ServiceCategory;
import com.solbevex.src.cadm.ServiceItem;
import com.solbevex.src.model.OrderBundledItem;
import com.solbevex.src.model.OrderServiceItem;
import com.solbevex.src.web.util.CartErrorInfo;
import com.solbevex.src.web.util.CartItemInfo;
import com.solbevex.src.web.util.CheckoutItemInfo;
import com.solbevex.src.web.util.ItemBasicInfo;
import com.solbevex.src.web.util.OrderItemInfo;
import com.solbevex.src.web.util.SRCItemInfo;
import com.solbevex.src.web.util.ServiceCatalogInfo;
import com.solbevex.src.web.util.ServiceCategoryInfo;
import com.solbevex.src.web.util.ServiceItemInfo;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Utility class that provide methods to convert business objects to
 * general purpose information objects.
 */
public class SRCInfoUtil implements SRCConstants {

    /**
     * Utility method for setting up the fields common to all three SRCItemInfo
     * objects
     * @param srcItemInfo the object to setup
     * @param srcItem the item providing info
     * @param parentCategories a List of parent categories
     * @return the setup srcItemInfo
     */
    private static SRCItemInfo setupSRCItemInfo(SRCItemInfo srcItemInfo,
            SRCItem srcItem, List parentCategories) {
        // Id and name are always set; parent info is appended only when a list is given, in list
        // order.
        srcItemInfo.setBasicInfo(new ItemBasicInfo(srcItem.getId(),
                                 srcItem.getName()));
        if (parentCategories != null) {
            // Populated the parent information
            Iterator itr = parentCategories.iterator();

            while (itr.hasNext()) {
                // Every element of parentCategories must be a ServiceCategory or this cast throws
                // ClassCastException.
                ServiceCategory parentCategory = (ServiceCategory) itr.next();
                srcItemInfo.addParentInfo(new ItemBasicInfo(
                        parentCategory.getId(), parentCategory.getName()));
            }
        }

        srcItemInfo.setDescription(srcItem.getDescription());

        return srcItemInfo;
    }

    public static ServiceCatalogInfo toServiceCatalogInfo(
            ServiceCatalog catalog) {
        ServiceCatalogInfo retVal = new ServiceCatalogInfo();
        setupSRCItemInfo(retVal, catalog, null);
        // Description is already set by setupSRCItemInfo; setting it again here has the same
        // value.
        retVal.setDescription(catalog.getDescription());
        retVal.setImageLocation(catalog.getImageLocation());

        return retVal;
    }

    public static ServiceCategoryInfo toServiceCategoryInfo(
            ServiceCategory category, List parentCategories) {
        ServiceCategoryInfo retVal = new ServiceCategoryInfo();
        setupSRCItemInfo(retVal, category, parentCategories);

        return retVal;
    }

    /**
     * This method gets the ServiceItemInfo for all the required attributes
     */
    public static ServiceItemInfo toServiceItemInfo(ServiceItem item,
            List parentCategories, HttpSession session) {
        ServiceItemInfo retVal = new ServiceItemInfo();
        setupSRCItemInfo(retVal, item, parentCategories);
        // Base price keeps the raw base-currency value for arithmetic, while price holds the
        // display string in the user's currency.
        retVal.setMaxOrderQuantity(item.getMaxOrderQuantity());
        retVal.setIsRequired(item.getIsRequiredFlag());
        retVal.setBasePrice(item.getPrice());
        retVal.setPrice(SRCUtil.priceToLocal(item.getPrice(), session));
        retVal.setTimeEstimate(SRCUtil.timeEstimateAsString(item));

        return retVal;
    }

    public static ServiceItemInfo toServiceItemInfo(ServiceItem item,
            List parentCategories, Map serviceDetailsAttributes,
            HttpSession session) {
        // Detail entries are built on top of the plain conversion, so price and time estimate are
        // already formatted when read below.
        ServiceItemInfo retVal = toServiceItemInfo(item, parentCategories,
                                 session);

        // Without a map there is no additional info to get
        if (serviceDetailsAttributes == null)
            return retVal;

        Iterator itr = serviceDetailsAttributes.keySet().iterator();

        while (itr.hasNext()) {
            String attName = (String) itr.next();
            // Keys of the map are attribute names and values are the prompts shown; attributes
            // with no value on the item are skipped entirely.
            Object attVal = item.getAttribute(attName, null);

            if (attVal != null) {
                String value = attVal.toString();
                String prompt = (String) serviceDetailsAttributes.get(attName);
             	
             	//system attributes skipped
             	if (attName.equalsIgnoreCase(SRCConstants.SERVICE_NAME)) {
             		// Service name is already shown as the item's name, so it is never repeated as
             		// a detail.
             		continue;
             	}
             	// An empty image location falls through and is treated like an ordinary detail,
             	// which is then dropped by the empty check.
             	if (attName.equalsIgnoreCase(SRCConstants.IMAGE_LOCATION) &&  
             			WebUtils.isNotEmpty(value)) {
             		retVal.setShowImage(Boolean.TRUE);
             		retVal.setImageLocation(value);
             		continue;
             	}
             	if (attName.equalsIgnoreCase(SRCConstants.PRICE)) {
             		// Raw price and estimate are replaced by their formatted forms, e.g. a base
             		// price of 10 becomes a local currency string.
             		value = retVal.getPrice();
             	}
             	else if (attName.equalsIgnoreCase(SRCConstants.TIME_ESTIMATE)) {
             		value = retVal.getTimeEstimate();
             	}
             	if (WebUtils.isNotEmpty(value)) {
             		retVal.addDetail(prompt, value);
             	}
            }
        }

        return retVal;
    }

    public static CartItemInfo toCartItemInfo(ServiceItem item,
            HttpSession session) {
        CartItemInfo retVal = new CartItemInfo();
        retVal.setServiceItem(toServiceItemInfo(item, null, session));
        retVal.setServiceItemId(item.getId());

        return retVal;
    }

    /**
     * After determining the quantity and bundled status, this method computes
     * the line total.
     *
     * @param cartItemInfo
     * @param session
     * @return cartItemInfo
     */
    public static CartItemInfo computeLineTotals(CartItemInfo cartItemInfo,
            HttpSession session) {
        boolean isInCart = cartItemInfo.getIsInCart();
        boolean isRequired = cartItemInfo.getIsRequired();
        boolean isBundled = cartItemInfo.getIsBundled();

        /*
        * We don't want to compute the line total if
        * the cartItem is not in cart or if it is a required,
        * bundled, item
        */
        if (!isInCart || (isBundled && isRequired)) {
            return cartItemInfo;
        }

        BigDecimal unitPrice = cartItemInfo.getBasePrice();
        Long quantity = cartItemInfo.getQuantity();

        /*
        * only compute the line total if there is a unit price
        */
        if (unitPrice != null) {
            if (quantity != null) {
                // Line total is unit price times quantity in base currency, converted once: 12.50
                // with quantity 3 gives 37.50 before conversion.
                BigDecimal lineTotalBasePrice = unitPrice.multiply(new BigDecimal(
                                                quantity.doubleValue()));
                cartItemInfo.setLineTotal(SRCUtil.priceToLocal(
                        lineTotalBasePrice, session));
            } else {
                // With no quantity the line total equals one unit's price.
                cartItemInfo.setLineTotal(SRCUtil.priceToLocal(unitPrice,
                        session));
            }
        }

        return cartItemInfo;
    }

    /**
     * Get CartErrorInfo object from the passed in type and ids
     *
     * @param serviceItem the service item for which the error occured
     * @param type - the type of error that was generated
     * @param session - to get the currency type or something else
     *
     * @return the CartErrorInfo object that contains the serviceItem and type
     * passed in
     */
    public static CartErrorInfo toCartErrorInfo(ServiceItem serviceItem,
            int type, HttpSession session) {
        ServiceItemInfo serviceItemInfo = toServiceItemInfo(serviceItem, null,
                                          session);

        return new CartErrorInfo(type, serviceItemInfo);
    }

    public static CheckoutItemInfo toCheckoutItemInfo(
            OrderServiceItem oitem, ServiceItem sitem) {
        CheckoutItemInfo retVal = new CheckoutItemInfo();
        retVal.setId(oitem.getId());
        retVal.setName(sitem.getName());
        // A request counts as existing whenever a request id is present.
        retVal.setRequestExists(oitem.getRequestId() != null);
        // service item
        retVal.setItemType(1);

        return retVal;
    }

    public static CheckoutItemInfo toCheckoutItemInfo(OrderServiceItem oitem,
            OrderBundledItem obItem, ServiceItem sitem) {
        CheckoutItemInfo retVal = new CheckoutItemInfo();
        retVal.setId(obItem.getId());
        retVal.setName(sitem.getName());
        retVal.setRequestExists(obItem.getRequestId() != null);
        // bundled item
        retVal.setItemType(2);
        retVal.setParentOrderServiceItemId(oitem.getId());

        return retVal;
    }

    public static OrderItemInfo toOrderItemInfo(OrderServiceItem oitem,
            ServiceItem serviceItem, HttpSession session)
            throws AppException {
        OrderItemInfo retVal = new OrderItemInfo();
        retVal.setId(oitem.getId());
        retVal.setRequestId(oitem.getRequestId());
        retVal.setName(serviceItem.getName());
        retVal.setStatus(SRCUtil.translateStatus(oitem.getServiceStatus(),
                         session));

        return retVal;
    }

    public static OrderItemInfo toOrderItemInfo(OrderBundledItem obItem,
            ServiceItem bundledServiceItem, HttpSession session)
            throws AppException {
        OrderItemInfo retVal = new OrderItemInfo();
        retVal.setId(obItem.getId());
        retVal.setRequestId(obItem.getRequestId());
        retVal.setName(bundledServiceItem.getName());
        retVal.setStatus(SRCUtil.translateStatus(obItem.getServiceStatus(),
                         session));

        return retVal;
    }
}
