/*
 * Read-only view of one cart line: its cart, its service item, its quantity, its order link and
 * its bundled children.
 */
package com.solbevex.src.model;

import java.util.List;

public interface CartServiceItem
{
    public String getId();

    public String getCartId();

    public String getServiceItemId();

    public Long getQuantity();

    public String getOrderServiceItemId();

    public CartBundledItem getBundledItemById(String itemId);

    public List getBundledItems();
}
