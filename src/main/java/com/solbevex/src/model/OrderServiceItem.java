/*
 * Read-only view of one order line, with its quantity, status, completion timestamp, request id
 * and list of bundled children.
 */
package com.solbevex.src.model;

import java.util.List;

public interface OrderServiceItem
{
    public String getId();

    public String getOrderId();

    public String getServiceItemId();

    public Long getQuantity();

    public String getServiceStatus();

    public java.sql.Timestamp getCompetionDate();

    public Integer getRequestId();

    public List getBundledItems();
}
