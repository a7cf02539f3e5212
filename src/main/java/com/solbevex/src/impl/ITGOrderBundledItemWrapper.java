/*
 * Wraps an ITGOrderBundledItem as an OrderBundledItem, turning its ids into strings and passing
 * the request id, status and completion date through unchanged.
 */
package com.solbevex.src.impl;

import com.solbevex.src.bean.ITGOrderBundledItem;
import com.solbevex.src.model.OrderBundledItem;

import java.sql.Timestamp;

public class ITGOrderBundledItemWrapper implements OrderBundledItem {

    protected ITGOrderBundledItem bundledItem;

    public ITGOrderBundledItemWrapper(ITGOrderBundledItem bundledItem) {
        this.bundledItem = bundledItem;
    }

    /**
     * Ids are turned into strings with toString, so the bean's ids must be non-null.
     */
    public String getId() {
        return this.bundledItem.getId().toString();
    }

    public String getServiceItemId() {
        return this.bundledItem.getServiceItemId().toString();
    }

    public String getParentOrderServiceItemId() {
        return this.bundledItem.getParentOrderServiceItemId().toString();
    }

    public Integer getRequestId() {
        return this.bundledItem.getRequestId();
    }

    public String getServiceStatus() {
        return this.bundledItem.getServiceStatus();
    }

    public Timestamp getCompetionDate() {
        return this.bundledItem.getCompletionDate();
    }

}
