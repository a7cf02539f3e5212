/*
 * Cart service item business object that wraps an ITGCartServiceItemDataBean and owns a collection
 * of ITGCartBundledItem children. A new item gets an id from BizBean.newId, and its cart, service
 * item and quantity are set after that. Bundled items are added by service item id, and an id is
 * skipped when a child with that serviceItemId is already present. Save results go through
 * applyReturnPacket to the wrapped bean first and then to the bundled-item collection.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ITGCartServiceItem extends BaseITGCartServiceItemBizBean {

    protected BizBeanCollection bundledItems = new BizBeanCollection();
    /**
     * Data-bean class passed to BizBean.newId; it stays null until the first new item is built and
     * is reused after that.
     */
    static Class itemDataBeanClass;
    
    protected ITGCartServiceItem(RemoteServerConnection rsc,
                                 Integer cartId,
                                 String serviceItemId) throws AppException {
        // Quantity defaults to 1 when the caller gives none.
        this(rsc, cartId, serviceItemId, new Integer(1));  
    }

    protected ITGCartServiceItem(RemoteServerConnection rsc,
                                 Integer cartId,
                                 String serviceItemId,
                                 Integer quantity) throws AppException {
        this(new ITGCartServiceItemDataBean());
        // The class is resolved by name only on first use and then cached in the static field.
        this.setId(BizBean.newId(itemDataBeanClass != null ? itemDataBeanClass : (itemDataBeanClass = loadClass("com.solbevex.src.bean.ITGCartServiceItemDataBean")), rsc));
        this.setCartId(cartId);
        this.setServiceItemId(serviceItemId);
        this.setQuantity(quantity);
    }

    
    public ITGCartServiceItem(ITGCartServiceItemDataBean bean)  {
        super(bean);
    }

    private ITGCartServiceItem(ITGCartServiceItem c) {
        // Clones both the data bean and the bundled-item collection with deepClone instead of
        // sharing the references.
        this.bean = (ITGCartServiceItemDataBean)c.bean.deepClone();
        this.bundledItems = (BizBeanCollection)c.bundledItems.deepClone();
    }
    
    public Object deepClone() {
        return new ITGCartServiceItem(this);
    }            

    public void applyReturnPacket(DataPacket v) throws AppException {
      // This bean's own entry is applied only when the packet has one, but the bundled-item
      // collection always gets the whole packet.
      DataBeanReturnPacket dp = v.getDataBeanPacket(this);
      if (dp != null)
         bean.applyReturnPacket(dp);
      bundledItems.applyReturnPacket(v);
    }
    
    public ITGCartBundledItem getBundledItemById(Integer cartBundledItemId) {
        
        return (ITGCartBundledItem)bundledItems.find(cartBundledItemId);
    }
    
    public BizBeanCollection getBundledItems() {
        
        return bundledItems;
    }
    
    public void setBundledItems(BizBeanCollection aList) {
        
        if (aList == null) aList = new BizBeanCollection();
        bundledItems = aList;
    }
    
    /**
     * Each list element must be a String service item id, or the cast throws ClassCastException; a
     * null list adds nothing.
     */
    public void addBundledItems(RemoteServerConnection rsc, List aList) throws AppException {
        
        if (aList == null) return;
        for (Iterator itr=aList.iterator(); itr.hasNext();) {
            String bundledItemId = (String)itr.next();
            List exisitingIdenticalItems = bundledItems.findBeansWithProperty("serviceItemId", bundledItemId);
            // Skips an id when findBeansWithProperty returns a non-empty list of children that
            // have that serviceItemId.
            if (exisitingIdenticalItems != null && !exisitingIdenticalItems.isEmpty()) continue;
            // The new child takes this item's id as its parent id, so the id must already be set.
            ITGCartBundledItem bundledItem = new ITGCartBundledItem(rsc, this.getId(), bundledItemId);
            bundledItems.add(bundledItem);
        }
    }

    public void addBundledItem(RemoteServerConnection rsc, String bundledItemId) throws AppException {
        
        // Wraps the single id in a one-element list so that the duplicate check in addBundledItems
        // applies here too; this local list shadows the field.
        List bundledItems = new ArrayList(1);
        bundledItems.add(bundledItemId);
        this.addBundledItems(rsc, bundledItems);
    }
        
    public boolean removeBundledItem(Integer cartBundledItemId) {
        
        return bundledItems.removeByKey(cartBundledItemId);
    }

    
     public boolean removeAllBundledItems() {
       // Returns false only when the collection is null; otherwise the result comes from
       // BizBeanCollection.removeAll.
       if(bundledItems == null)
       {
        return false;
       }
       else
       {
       return bundledItems.removeAll();
       }      
     }
     
    
    /**
     * Returns false and changes nothing when no bundled item has the given cart bundled item id.
     */
    public boolean setOrderBundledItemId(Integer cartBundledItemId, Integer orderBundledItemId) {
        
        boolean success = false;
        ITGCartBundledItem bundledItem = getBundledItemById(cartBundledItemId);
        if (bundledItem != null) {
            bundledItem.setOrderBundledItemId(orderBundledItemId);
            success = true;
        }
        return success;
    }   

    /**
     * The string starts with a space and leaves out orderServiceItemId and the dates; id 5, cart
     * 2, service item X and quantity 1 give " id=5 cartId=2 serviceItemId=X quantity=1".
     */
    public String toString() {
        String str = " id="+this.getId()+
                     " cartId="+this.getCartId()+
                     " serviceItemId="+this.getServiceItemId()+
                     " quantity="+this.getQuantity()
                     ;
        return str;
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
            // Turns the checked ClassNotFoundException into an Error so the constructors need not
            // declare it, and keeps the exception's message.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
