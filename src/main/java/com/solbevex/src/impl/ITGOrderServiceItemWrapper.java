/*
 * Wraps an ITGOrderServiceItem as an OrderServiceItem, turning ids into strings and converting
 * quantity between Integer and Long with TypeConversionUtil. Bundled items are returned as
 * ITGOrderBundledItemWrapper objects, while status, completion date and request id pass through
 * unchanged.
 */
package com.solbevex.src.impl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.src.bean.ITGOrderBundledItem;
import com.solbevex.src.bean.ITGOrderServiceItem;
import com.solbevex.src.model.OrderServiceItem;
import com.solbevex.src.util.TypeConversionUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ITGOrderServiceItemWrapper implements OrderServiceItem {

    protected ITGOrderServiceItem item;

    public ITGOrderServiceItemWrapper(ITGOrderServiceItem item) {
        this.item = item;
    }

    public String getId() {
        return this.item.getId().toString();
    }

    public String getServiceItemId() {
        return this.item.getServiceItemId().toString();
    }

    public Long getQuantity() {
        return TypeConversionUtil.integerToLong(this.item.getQuantity());
    }

    /**
     * A null collection yields an empty list. Each call builds a new list of new wrappers, so
     * adding to or removing from the result leaves the bean's collection unchanged.
     */
    public List getBundledItems() {
        BizBeanCollection bundledItems = this.item.getBundledItems();
        if (bundledItems == null)
            return new ArrayList(0);
        List retVal = new ArrayList(bundledItems.size());
        Iterator itr = bundledItems.iterator();
        while (itr.hasNext()) {
            ITGOrderBundledItem bundledItem = (ITGOrderBundledItem) itr.next();
            retVal.add(new ITGOrderBundledItemWrapper(bundledItem));
        }
        return retVal;
    }

    /**
     * The Long is narrowed through TypeConversionUtil.longToInteger before it is stored on the
     * bean.
     */
    public void setQuantity(Long quantity) {
        this.item.setQuantity(TypeConversionUtil.longToInteger(quantity));
    }

    public String getServiceStatus() {
        return this.item.getServiceStatus();
    }

    public Timestamp getCompetionDate() {
        return this.item.getCompletionDate();
    }

    public Integer getRequestId() {
        return this.item.getRequestId();
    }

    /**
     * The order id is turned into a string with toString, so it must be non-null.
     */
    public String getOrderId() {
        return this.item.getOrderId().toString();
    }

}
