/*
 * Declares a cart tied to one catalog, one requesting user and one requested-for user. It holds
 * CartServiceItem entries, and each can carry CartBundledItem children that are found by the
 * parent item id plus the bundled id. Items change through the add, remove and quantity methods,
 * and save and delete may throw AppException. Three setters link the cart, its items and its
 * bundled items to order ids.
 */
package com.solbevex.src.model;

import java.util.List;

public interface Cart
{
    public String getId();

    public String getCatalogId();

    public String getRequestedForId();

    public String getRequestedById();

    public String getOrderId();

    public List getItems();

    public int size();

    public int totalCount();

    public boolean isEmpty();

    public CartServiceItem getItemById(String id);

    public CartBundledItem getBundledItemById(String serviceItemId, String bundledId);

    /**
     * Takes the list of bundled service item ids with the parent, so an item and its bundled
     * children can be added in one call.
     */
    public void addItem(String serviceItemId, List bundledItemIds)
            throws com.solbevex.core.server.AppException;

    public void addBundledItem(String parentCartItemId,
                               String bundledChildServiceItemId)
            throws com.solbevex.core.server.AppException;

    public void setRequestedForId(String requestedForId);

    public void setItemQuantity(String cartServiceItemId, Long quantity);

    public void removeItem(String cartServiceItemId);

    public void removeBundledItem(String parentCartServiceItemId,
                                  String bundledItemId);

    public void removeAllItems();

    public void save() throws com.solbevex.core.server.AppException;

    public void delete() throws com.solbevex.core.server.AppException;

    public void setOrderId(String orderId);

    public void setOrderServiceItemId(String cartItemId,
                                      String orderItemId);

    public void setOrderBundledItemId(String cartItemId,
                                      String bundleItemId,
                                      String orderBundleItemId);
}
