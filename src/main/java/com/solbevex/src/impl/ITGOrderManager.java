/*
 * Creates, loads and saves orders over the remote connection and hands callers ITGOrderWrapper
 * objects instead of ITGOrder beans. Order ids come in as strings and are parsed to Integer before
 * loading through Home.
 */
package com.solbevex.src.impl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.src.bean.ITGOrder;
import com.solbevex.src.model.Order;
import com.solbevex.src.model.OrderManager;
import com.solbevex.src.model.OrderServiceItem;

import java.util.Iterator;
import java.util.List;

public class ITGOrderManager implements OrderManager {

    protected RemoteServerConnection rsc;

    public ITGOrderManager(RemoteServerConnection rsc) {
        this.rsc = rsc;
    }

    public Order createOrder(String catalogId, String requestedForId) throws AppException {
        return new ITGOrderWrapper(this.rsc, catalogId, requestedForId);
    }

    /**
     * A null id returns null; a non-numeric id makes the Integer constructor throw
     * NumberFormatException.
     */
    public Order getOrder(String orderId) throws AppException {
        if (orderId != null) {
            ITGOrder order = (ITGOrder) Home.load(ITGOrder.class, new Integer(orderId), this.rsc);
            if (order != null) {
                return new ITGOrderWrapper(this.rsc, order);
            }
        }
        return null;
    }

    /**
     * An order that getOrder cannot return is not saved, because saveOrder(Order) ignores null.
     */
    public void saveOrder(String orderId) throws AppException {
        Order order = getOrder(orderId);
        saveOrder(order);
    }

    public void saveOrder(Order anOrder) throws AppException {
        if (anOrder != null) {
            anOrder.save();
        }

    }

    /**
     * Scans the order's items in turn and returns the first whose string id equals the given one,
     * or null if none matches. orderId must name an existing order, since the result of getOrder
     * is used without a null check.
     */
    public OrderServiceItem getOrderServiceItem(String orderId, String orderServiceItemId) throws AppException {
        Order order = getOrder(orderId);

        List orderServiceItems = order.getItems();
        Iterator orderServices = orderServiceItems.iterator();
        while (orderServices.hasNext()) {
            OrderServiceItem oitem = (OrderServiceItem) orderServices.next();
            if (oitem.getId().equals(orderServiceItemId))
                return oitem;
        }

        return null;
    }
}
