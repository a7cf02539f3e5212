/*
 * Read-only view of a bundled child of an order line, with its own status, completion timestamp
 * and request id.
 */
package com.solbevex.src.model;

public interface OrderBundledItem
{
    public String getId();

    public String getServiceItemId();

    public String getParentOrderServiceItemId();

    public String getServiceStatus();

    public java.sql.Timestamp getCompetionDate();

    public Integer getRequestId();
}
