package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

import java.sql.Timestamp;
import java.util.Iterator;

/**
 *
 * Class definition for BizBean: ITG Order
 *
 */

public class ITGOrder extends BaseITGOrderBizBean {

   /**
    * List of service and/or product items in an order.
    * These are ITGOrderServiceItem instances.
    *
    */

    protected BizBeanCollection items = new BizBeanCollection();
    static Class orderDataBeanClass;
    
    public ITGOrder(RemoteServerConnection rsc,
                    String catalogId,
                    Integer requestedForId) throws AppException {
        this(new ITGOrderDataBean());
        // Gets the order id from the server first, so that items added later can take getId() as
        // their parent key. New orders always start in STATUS_NEW.
        this.setId(BizBean.newId(orderDataBeanClass != null ? orderDataBeanClass : (orderDataBeanClass = loadClass("com.solbevex.src.bean.ITGOrderDataBean")), rsc));
        this.setCatalogId(catalogId);
        this.setRequestedForId(requestedForId);
        this.setOrderStatus("STATUS_NEW");
    }

    public ITGOrder(ITGOrderDataBean bean) {
        super(bean);
    }
    
    /**
     * Deep copy of the header and all of its items, so a clone can be edited without changing the
     * original.
     */
    private ITGOrder(ITGOrder o) {
        this.bean = (ITGOrderDataBean)o.bean.deepClone();
        this.items = (BizBeanCollection)o.items.deepClone();
    }
    
    public Object deepClone() {
        return new ITGOrder(this);
    }            

    /**
     * Updates the header only if the packet holds an entry for it, but always passes the packet
     * down to the items.
     */
    public void applyReturnPacket(DataPacket v) throws AppException {
      DataBeanReturnPacket dp = v.getDataBeanPacket(this);
      if (dp != null)
         bean.applyReturnPacket(dp);
      items.applyReturnPacket(v);
    }

   /**
    * Get a BizBeanCollection of ITGOrderServiceItem beans. 
    */
    public BizBeanCollection getItems() {
        return items;
    }
    /**
     * Set the BizBeanCollection of ITGOrderServiceItem beans.
     */
    public void setItems(BizBeanCollection aList) {
        if (aList == null) aList = new BizBeanCollection();
        items = aList;
    }
    
   /**
    * Change the quantity for a given order item.
    */
    public boolean setItemQuantity(Integer orderServiceItemId, Integer quantity) {
        boolean success = false;
        ITGOrderServiceItem item = (ITGOrderServiceItem)items.find(orderServiceItemId);
        if (item != null) {
            item.setQuantity(quantity);
            success = true;
        }
        return success;
    }
    /**
     * Remove all items in an order.
    */ 
    public boolean removeAllItems() {
       if(items == null)
       {
        return false;
       }
       else
       {
           for(Iterator itr = items.iterator();itr.hasNext();) {
               ITGOrderServiceItem item = (ITGOrderServiceItem) itr.next();
               item.removeAllBundledItems();
           }
           return items.removeAll();
       }      
     }
     
    
   /**
    * Set the status for given order item.
    */
    public boolean setItemStatus(Integer orderServiceItemId, String status) {
        boolean success = false;
        ITGOrderServiceItem item = (ITGOrderServiceItem)items.find(orderServiceItemId);
        if (item != null) {
            item.setServiceStatus(status);
            success = true;
        }
        return success;
    }
    
   /**
    * Set completion date for given order item.
    */  
    public boolean setItemCompletionDate(Integer orderServiceItemId, Timestamp completionDate) {
        boolean success = false;
        ITGOrderServiceItem item = (ITGOrderServiceItem)items.find(orderServiceItemId);
        if (item != null) {
            item.setCompletionDate(completionDate);
            success = true;
        }
        return success;
    }
    
   /**
    * Set request id for given order item.
    */      
    public boolean setItemRequestId(Integer orderServiceItemId, Integer requestId) {
        boolean success = false;
        ITGOrderServiceItem item = (ITGOrderServiceItem)items.find(orderServiceItemId);
        if (item != null) {
            item.setRequestId(requestId);
            success = true;
        }
        return success;
    }
    
   /**
    * Remove given order item.
    */
    public boolean removeItem(Integer orderServiceItemId) {
        ITGOrderServiceItem item = (ITGOrderServiceItem)items.find(orderServiceItemId);
        if (item != null)
        {
            item.removeAllBundledItems();
        }
        return items.removeByKey(orderServiceItemId);
    }
    
   /**
    * Remove given bundled item from order.
    */
    public boolean removeBundledItem(Integer orderServiceItemId, Integer orderBundledItemId) {
        boolean success = false;
        ITGOrderServiceItem item = (ITGOrderServiceItem)items.find(orderServiceItemId);
        if (item != null) {
            success = item.removeBundledItem(orderBundledItemId);
        }
        return success;
    }
    
   /**
    * Add an order item to order.
    * @param rsc RemoteServerConnection
    * @param serviceItemId Id for the service item being added.
    * @param quantity Quantity of order item.
    * @return the Integer orderServiceItemId of the newly created order service item.
    */
    public Integer addItem(RemoteServerConnection rsc, String serviceItemId, Integer quantity) throws AppException {
        ITGOrderServiceItem oitem = new ITGOrderServiceItem(rsc, this.getId(), serviceItemId, quantity);
        items.add(oitem);
        return oitem.getId();
    }
    
   /**
    * Add a bundled item to a given order item.
    * @return the Integer orderBundledItemId of the newly created order bundled item.
    */
    public Integer addBundledItem(RemoteServerConnection rsc,
                                  Integer orderServiceItemId,
                                  String bundledItemId) throws AppException {
        // Returns null when there is no item with that id.
        ITGOrderServiceItem oitem = (ITGOrderServiceItem)items.find(orderServiceItemId);
        if(oitem != null) {
           return oitem.addBundledItem(rsc, bundledItemId);
        }
        return null;
    }
    
   /**
    * Set the status of a given bundled item.
    */ 
    public boolean setBundledItemStatus(Integer orderServiceItemId,
                                        Integer orderBundledItemId,
                                        String status) {
        boolean success = false;
        ITGOrderServiceItem item = (ITGOrderServiceItem)items.find(orderServiceItemId);
        if (item != null) {
            item.setBundledItemStatus(orderBundledItemId, status);
            success = true;
        }
        return success;
    }
    
   /**
    * Set the completion date of a bundled item.
    */ 
    public boolean  setBundledItemCompletionDate(Integer orderServiceItemId, 
                                                 Integer orderBundledItemId, 
                                                 Timestamp completionDate) {
        boolean success = false;
        ITGOrderServiceItem item = (ITGOrderServiceItem)items.find(orderServiceItemId);
        if (item != null) {
            item.setBundledItemCompletionDate(orderBundledItemId, completionDate);
            success = true;
        }
        return success;
    }   
    
   /**
    * Set the request id of a given bundled item.
    */     
    public boolean  setBundledItemRequestId(Integer orderServiceItemId, 
                                            Integer orderBundledItemId, 
                                            Integer requestId) {
        boolean success = false;
        ITGOrderServiceItem item = (ITGOrderServiceItem)items.find(orderServiceItemId);
        if (item != null) {
            item.setBundledItemRequestId(orderBundledItemId, requestId);
            success = true;
        }
        return success;
    }       
 
   /**
    * Get the order item associated with this order by order item id.
    */ 
    public ITGOrderServiceItem getItemById(Integer orderServiceItemId) {
       return (ITGOrderServiceItem)items.find(orderServiceItemId);
    }
    
    /**
     *
     * Helper method to load classes by name.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
