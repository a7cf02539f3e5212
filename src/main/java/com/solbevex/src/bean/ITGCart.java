/*
 * Models a cart as a cart data bean plus a collection of service items, each holding its own
 * bundled items. Item operations find an item by its cart service item id and delegate to it, and
 * most return whether the item was found. Removing items clears their bundled items first. Carts
 * are loaded through a remote agent. The class objects used for the id and agent lookups are
 * resolved once and cached in static fields.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.src.server.RemoteITGCartAgent;

import java.util.Iterator;
import java.util.List;

public class ITGCart extends BaseITGCartBizBean {
    protected BizBeanCollection items = new BizBeanCollection();

    public ITGCart(RemoteServerConnection rsc, String catalogId, Integer requestedForId) throws AppException {
        this(new ITGCartDataBean());
        // The data-bean class is looked up on first use and kept in cartDataBeanClass;
        // BizBean.newId takes it with the connection to produce the id passed to setId.
        setId(BizBean.newId((cartDataBeanClass == null ? (cartDataBeanClass = classForName("com.solbevex.src.bean.ITGCartDataBean")) : cartDataBeanClass), rsc));
        setCatalogId(catalogId);
        setRequestedForId(requestedForId);
    }

    public ITGCart(ITGCartDataBean aBean) {
        super(aBean);
    }

    /**
     * Used by deepClone; it deep-clones both the data bean and the item collection rather than
     * sharing them.
     */
    private ITGCart(ITGCart anotherBizBean) {
        bean = (ITGCartDataBean) anotherBizBean.bean.deepClone();
        items = (BizBeanCollection) anotherBizBean.items.deepClone();
    }

    public Object deepClone() {
        return new ITGCart(this);
    }

    /**
     * Applies the cart's own return packet only if the packet holds one for this cart, then passes
     * the whole packet on to the items collection.
     */
    public void applyReturnPacket(DataPacket aDataPacket) throws AppException {
        DataBeanReturnPacket dp = aDataPacket.getDataBeanPacket(this);
        if (dp != null)
            bean.applyReturnPacket(dp);

        items.applyReturnPacket(aDataPacket);
    }

    public com.solbevex.src.bean.ITGCartServiceItem getItemById(Integer cartServiceItemId) {
        return (ITGCartServiceItem) items.find(cartServiceItemId);
    }

    public BizBeanCollection getItems() {
        return items;
    }

    /**
     * A null argument is replaced by an empty collection, so this call never stores null.
     */
    public void setItems(BizBeanCollection collection) {
        if (collection == null) collection = new BizBeanCollection();
        items = collection;
    }

    /**
     * Counts top-level items plus each item's bundled items; two items holding three and zero
     * bundled items give 2 + 3 + 0 = 5.
     */
    public int totalCount() {
        int c = getItems().size();
        Iterator itr = getItems().iterator();
        while (itr.hasNext()) {
            ITGCartServiceItem item = (ITGCartServiceItem) itr.next();
            c += item.getBundledItems().size();
        }
        return c;
    }

    /**
     * The new item is created under this cart's id and filled with its bundled items before it
     * joins the collection.
     */
    public void addItem(RemoteServerConnection rsc, String serviceItemId, List bundledItems) throws AppException {
        ITGCartServiceItem item = new ITGCartServiceItem(rsc, getId(), serviceItemId);
        item.addBundledItems(rsc, bundledItems);
        items.add(item);
    }

    /**
     * Does nothing when no item has the given id.
     */
    public void addBundledItem(RemoteServerConnection rsc, Integer cartServiceItemId, String bundledItemId) throws AppException {
        ITGCartServiceItem item = getItemById(cartServiceItemId);
        if (item != null)
            item.addBundledItem(rsc, bundledItemId);
    }

    public boolean setItemQuantity(Integer cartServiceItemId, Integer quantity) {
        boolean success = false;
        ITGCartServiceItem item = getItemById(cartServiceItemId);
        if (item != null) {
            item.setQuantity(quantity);
            success = true;
        }

        return success;
    }

    /**
     * Removes the item's bundled items first. The result is what removeByKey reports, so an
     * unknown id changes nothing and returns that call's answer.
     */
    public boolean removeItem(Integer cartServiceItemId) {
        ITGCartServiceItem item = (ITGCartServiceItem) items.find(cartServiceItemId);
        if (item != null) {
            item.removeAllBundledItems();
        }

        return items.removeByKey(cartServiceItemId);
    }

    public boolean removeBundledItem(Integer cartServiceItemId, Integer cartBundledItemId) {
        boolean success = false;
        ITGCartServiceItem item = (ITGCartServiceItem) items.find(cartServiceItemId);
        if (item != null) 
            success = item.removeBundledItem(cartBundledItemId);

        return success;
    }

    /**
     * Returns false at once when items is null; otherwise each item drops its bundled items before
     * the collection is emptied.
     */
    public boolean removeAllItems() {
        if (items == null) 
            return false;

        Iterator itr = items.iterator();
        ITGCartServiceItem item = null;
        while (itr.hasNext()) {
            item = (ITGCartServiceItem)itr.next();
            item.removeAllBundledItems();
        }
        return items.removeAll();
    }

    public boolean setOrderServiceItemId(Integer cartServiceItemId, Integer orderServiceItemId) {
        boolean success = false;
        ITGCartServiceItem item = (ITGCartServiceItem) items.find(cartServiceItemId);
        if (item != null) {
            item.setOrderServiceItemId(orderServiceItemId);
            success = true;
        }

        return success;
    }

    public boolean setOrderBundledItemId(Integer cartServiceItemId, Integer cartBundledItemId, Integer orderBundledItemId) {
        boolean success = false;
        ITGCartServiceItem item = (ITGCartServiceItem) items.find(cartServiceItemId);
        if (item != null) 
            success = item.setOrderBundledItemId(cartBundledItemId, orderBundledItemId);

        return success;
    }

    /**
     * Asks the remote agent for the cart of the given catalog and requester, and wraps a
     * RemoteException in AppException.
     */
    public static ITGCart load(RemoteServerConnection rsc, String catalogId, Integer requestedById) throws AppException {
        ITGCart cart = null;
        try {
            cart = getAgent().getCart(rsc, catalogId, requestedById);
        } catch (RemoteException re) {
            throw new AppException(re);
        }

        return cart;
    }

    protected static com.solbevex.src.server.RemoteITGCartAgent getAgent() throws AppException {
        return ((RemoteITGCartAgent) getAgent((cartClass == null ? (cartClass = classForName("com.solbevex.src.bean.ITGCart")) : cartClass)));
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, so callers need no
     * checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static caches for the two class lookups, filled on first use and shared by every cart.
     */
    static Class cartDataBeanClass;
    static Class cartClass;
}
