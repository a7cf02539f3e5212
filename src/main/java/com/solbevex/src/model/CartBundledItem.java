/*
 * Read-only view of one bundled child inside a cart item.
 */
package com.solbevex.src.model;

public interface CartBundledItem
{
    public String getId();

    public String getServiceItemId();

    public String getParentCartServiceItemId();

    public String getOrderBundledItemId();
}
