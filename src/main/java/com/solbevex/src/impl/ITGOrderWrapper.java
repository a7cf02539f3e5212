/*
 * Adapts a stored ITGOrder bean to the Order interface. It turns the interface's string ids into
 * the Integer keys the bean uses, and wraps the bean's service and bundled items in their own
 * wrapper types. Getters and item setters act only on the bean in memory. Changes reach storage
 * through save(), which, like delete(), locks the bean on the kept connection, calls Home and
 * unlocks in a finally block. The connection given to the constructor is also used when adding
 * items.
 */
package com.solbevex.src.impl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.src.bean.ITGOrder;
import com.solbevex.src.bean.ITGOrderBundledItem;
import com.solbevex.src.bean.ITGOrderServiceItem;
import com.solbevex.src.model.Order;
import com.solbevex.src.model.OrderBundledItem;
import com.solbevex.src.model.OrderServiceItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ITGOrderWrapper implements Order {

    /**
     * The wrapped bean, to which every getter and setter delegates.
     */
    protected ITGOrder order;
    protected RemoteServerConnection rsc;

    public ITGOrderWrapper(RemoteServerConnection rsc, String catalogId, String requestedForId) throws AppException {
        this.rsc = rsc;
        // Creates a new, unsaved order. requestedForId must be a decimal integer string, or new
        // Integer throws NumberFormatException.
        order = new ITGOrder(rsc, catalogId, new Integer(requestedForId));
    }

    public ITGOrderWrapper(RemoteServerConnection rsc, String orderId) throws AppException {
        this.rsc = rsc;
        // Loads an existing order by its numeric id. The ITGOrder class is resolved by name on
        // first use and then cached in the static field.
        order = (ITGOrder) Home.load(itgOrderClass == null ? (itgOrderClass = loadClass("com.solbevex.src.bean.ITGOrder")) : itgOrderClass, new Integer(orderId), rsc);
    }
    
    public ITGOrderWrapper(RemoteServerConnection rsc, ITGOrder order) throws AppException {
        this.rsc = rsc;
        this.order = order;
    }
    
    public String getId() {
        return order.getId().toString();
    }    

    public String getCatalogId() {
        return order.getCatalogId().toString();
    }        
    
    public String getRequestedForId() {
        return order.getRequestedForId().toString();
    }
    
    public String getRequestedById() {
        // The requester is read from the bean's creator field, not a separate requested-by field.
        return order.getCreatedBy().toString();
    }

    public String getOrderStatus() {
        return order.getOrderStatus();
    }

    public Timestamp getCreationDate() {
        return order.getCreationDate();
    }

    public Timestamp getCompletionDate() {
        return order.getCompletionDate();
    }

    /**
     * Builds a new list on each call, so callers that change it do not change the order.
     */
    public List getItems() {
        BizBeanCollection items = order.getItems();
        // A missing item collection is reported as an empty list rather than null.
        if (items == null)
            return new ArrayList(0);
        List retVal = new ArrayList(items.size());
        Iterator itr = items.iterator();
        while (itr.hasNext()) {
            ITGOrderServiceItem item = (ITGOrderServiceItem) itr.next();
            retVal.add(new ITGOrderServiceItemWrapper(item));
        }
            
        return retVal;
    }

    public void setRequestedForId(String userId) {
        order.setRequestedForId(new Integer(userId));
    }
    
    public void setOrderStatus(String status) {
        order.setOrderStatus(status);
    }

    /**
     * Item ids arrive as strings and are parsed to Integer here, so a non-numeric id throws
     * NumberFormatException before the bean is touched.
     */
    public void setItemStatus(String orderServiceItemId, String status) {
        order.setItemStatus(new Integer(orderServiceItemId), status);
    }
    
    public void setItemQuantity(String orderServiceItemId, Integer quantity) {
        order.setItemQuantity(new Integer(orderServiceItemId), quantity);
    }

    public void setItemCompletionDate(String orderServiceItemId, Timestamp completionDate) {
        order.setItemCompletionDate(new Integer(orderServiceItemId), completionDate);
    }

    public void setItemRequestId(String orderServiceItemId, Integer requestId) {
        order.setItemRequestId(new Integer(orderServiceItemId), requestId);    
    }

    public void removeItem(String orderServiceItemId) {
        // A null id makes removal a no-op instead of a parse failure.
        if (orderServiceItemId != null)
            order.removeItem(new Integer(orderServiceItemId));
    }

    public void removeBundledItem(String orderServiceItemId, String orderBundledItemId) {
        if (orderServiceItemId != null && orderBundledItemId != null) {
            order.removeBundledItem(new Integer(orderServiceItemId), new Integer(orderBundledItemId));            
        }
    }
        
    public void save() throws AppException {
        //try to lock it and throw an exception on failure
        try {
            // The lock must be held before saving; a LockException is rethrown wrapped in an
            // AppException.
            order.lock(rsc);
            Home.save(order, rsc);
    	} catch (LockException le) {
    		throw new AppException(le);
    	} finally {
    		// Being in finally, the unlock runs after both success and failure of the lock or
    		// save.
    		order.unlock();
    	}
    }
    
    public void delete() throws AppException {
        //try to lock it and throw an exception on failure
        try {
            order.lock(rsc);
            Home.delete(order, rsc);
    	} catch (LockException le) {
    		throw new AppException(le);
    	} finally {
    		order.unlock();
    	}
    }

    public String addItem(String serviceItemId, Integer quantity)   throws AppException {
        // Returns the new order item's id as a string, for use with the item setters and
        // getItemById.
        return order.addItem(rsc, serviceItemId, quantity).toString();
    }

    public String addBundledItem(String orderServiceItemId, String bundledItemId) throws AppException{
        return order.addBundledItem(rsc, (new Integer(orderServiceItemId)), bundledItemId).toString();
    }

    public void setBundledItemStatus(String orderServiceItemId, String orderBundledItemId, String status) {
        order.setBundledItemStatus(new Integer(orderServiceItemId), new Integer(orderBundledItemId), status);
    }

    public void setBundledItemCompletionDate(String orderServiceItemId, String orderBundledItemId, Timestamp completionDate) {
        order.setBundledItemCompletionDate(new Integer(orderServiceItemId), new Integer(orderBundledItemId), completionDate);
    }

    public void setBundledItemRequestId(String orderServiceItemId, String orderBundledItemId, Integer requestId) {
        order.setBundledItemRequestId(new Integer(orderServiceItemId), new Integer(orderBundledItemId), requestId);
    }

    public OrderServiceItem getItemById(String orderServiceItemId) {
        // A null id, or an id with no matching item, yields null.
        if (orderServiceItemId == null)
            return null;
        ITGOrderServiceItem item = order.getItemById(new Integer(orderServiceItemId));        
        if (item != null) {
            return new ITGOrderServiceItemWrapper(item);
        }
        else
            return null;
    }

    public OrderBundledItem getBundledItemById(String orderServiceItemId, String orderBundledItemId) {
        // Null is returned if either id is null, if the service item is absent, or if it holds no
        // bundled item with that id.
        if (orderServiceItemId == null || orderBundledItemId == null)
            return null;
        ITGOrderServiceItem item = order.getItemById(new Integer(orderServiceItemId));
        if (item != null) {
            ITGOrderBundledItem bundledItem = item.getBundledItemById(new Integer(orderBundledItemId));        
            if (bundledItem != null) {
                return new ITGOrderBundledItemWrapper(bundledItem);
            }
        }
        return null;
    }

    //loads a class by name, turning a missing class into a NoClassDefFoundError
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	}catch (ClassNotFoundException e){
    		throw new NoClassDefFoundError(e.getMessage());
    	}    	
    }
    
    /**
     * Cached ITGOrder class, filled on first use by the constructor that loads an order by id.
     */
    static Class itgOrderClass;
}
