/*
 * Declares an order for one catalog, with requester and requested-for ids, an order status, and
 * creation and completion timestamps. Its OrderServiceItem lines can carry OrderBundledItem
 * children. Status, completion date and request id are set per item by item id. For bundled
 * children they are set by parent item id plus item id. save and delete may throw AppException.
 */
package com.solbevex.src.model;

import java.util.List;

public interface Order
{
    public String getId();

    public String getCatalogId();

    public String getRequestedForId();

    public String getRequestedById();

    public String getOrderStatus();

    public java.sql.Timestamp getCreationDate();

    public java.sql.Timestamp getCompletionDate();

    public OrderServiceItem getItemById(String serviceItemId);

    public OrderBundledItem getBundledItemById(String serviceItemId, String bundledId);

    /**
     * Unlike Cart.addItem, this takes an Integer quantity and returns a String, and bundled items
     * are added one at a time through addBundledItem.
     */
    public String addItem(String svcItemId, Integer qty)
            throws com.solbevex.core.server.AppException;

    public String addBundledItem(String parentServiceItemId,
                                 String bundledItemId)
            throws com.solbevex.core.server.AppException;

    public List getItems();

    public void setRequestedForId(String requestedForId);

    public void setOrderStatus(String newStatus);

    public void setItemStatus(String itemId, String newStatus);

    /**
     * The quantity is set as an Integer here, but OrderServiceItem.getQuantity returns a Long.
     */
    public void setItemQuantity(String itemId, Integer newQuantity);

    public void setItemCompletionDate(String itemId,
                                      java.sql.Timestamp completionDate);

    public void setItemRequestId(String itemId, Integer requestId);

    public void setBundledItemStatus(String parentItemId,
                                     String itemId, String newStatus);

    public void setBundledItemCompletionDate(String parentItemId,
                                             String itemId,
                                             java.sql.Timestamp completionDate);

    public void setBundledItemRequestId(String parentItemId,
                                        String itemId,
                                        Integer requestId);

    public void removeItem(String itemId);

    public void removeBundledItem(String parentItemId, String itemId);

    public void save() throws com.solbevex.core.server.AppException;

    public void delete() throws com.solbevex.core.server.AppException;
}
