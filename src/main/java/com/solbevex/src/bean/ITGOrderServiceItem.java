/*
 * Models one service line of an order as a business bean that wraps an ITGOrderServiceItemDataBean
 * and owns a collection of ITGOrderBundledItem children. The protected constructor gets a new id
 * through BizBean.newId, then sets the order, service item, quantity and a STATUS_NA status.
 * Bundled items are created with this item's current id, so that id should be set before children
 * are added. The remove, find and set helpers address children by each child's own id and report
 * false when none matches. applyReturnPacket updates this bean's data first and then hands the
 * same packet to the bundled collection.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

public class ITGOrderServiceItem extends BaseITGOrderServiceItemBizBean {
	
	/**
	 * Starts empty, and setBundledItems replaces a null argument with a fresh empty collection
	 * rather than storing null.
	 */
	protected BizBeanCollection bundledItems = new BizBeanCollection();
	
	/**
	 * Copy constructor behind deepClone: it takes deepClone results of the data bean and of the
	 * bundled collection instead of sharing the source's references.
	 */
	private ITGOrderServiceItem (ITGOrderServiceItem serviceItem){
		bean  = (ITGOrderServiceItemDataBean)serviceItem.bean.deepClone();
		bundledItems = (BizBeanCollection) serviceItem.bundledItems.deepClone();
	}
	
	protected ITGOrderServiceItem(RemoteServerConnection rsc, Integer orderId, String serviceItemId, Integer quantity ) throws AppException {
		this(new ITGOrderServiceItemDataBean());
		// The data bean Class is resolved once and cached in the static field, then passed with
		// the connection to BizBean.newId to obtain this item's id.
		this.setId(BizBean.newId(itgOrderServiceItemDataBeanClass != null ? itgOrderServiceItemDataBeanClass : (itgOrderServiceItemDataBeanClass = classForName("com.solbevex.src.bean.ITGOrderServiceItemDataBean")), rsc));
		this.setOrderId(orderId);
		this.setServiceItemId(serviceItemId);
		this.setQuantity(quantity);
		// New items start in STATUS_NA until a status is set later.
		this.setServiceStatus("STATUS_NA");
	}

	public ITGOrderServiceItem(ITGOrderServiceItemDataBean bean) {
		super(bean);		
	}
	
	/**
	 * A null list is ignored. Each element is cast to String, so a non-String element throws
	 * ClassCastException. Every child is built with this item's current id, so a two-element list
	 * on item 7 adds two children, both built with 7.
	 */
	public void addBundledItems(RemoteServerConnection rsc, List aList) throws AppException {
		if (aList == null) return;
		Iterator itr = aList.iterator();
		while (itr.hasNext()) {
			String bundledItemId = (String) itr.next();
			ITGOrderBundledItem bundledItem = new ITGOrderBundledItem(rsc, getId(), bundledItemId);
			bundledItems.add(bundledItem);
		}
	}
	
	/**
	 * Does one step of addBundledItems but returns the new child's id, which is the key that the
	 * remove, find and set methods below expect.
	 */
	public Integer addBundledItem(RemoteServerConnection rsc, String bundledItemId) throws AppException {
		ITGOrderBundledItem bundledItem = new ITGOrderBundledItem(rsc, getId(), bundledItemId);
		bundledItems.add(bundledItem);
		return bundledItem.getId();
	}

	public Object deepClone() {
		return new ITGOrderServiceItem(this);
	}
	
	/**
	 * The data bean is only updated when the packet holds an entry for this bean, but the bundled
	 * collection always receives the whole packet.
	 */
	public void applyReturnPacket(DataPacket v) throws AppException {
		DataBeanReturnPacket dp = v.getDataBeanPacket(this);
		if (dp != null) {
			bean.applyReturnPacket (dp);
		}
		bundledItems.applyReturnPacket (v);
	}
	
	public void setBundledItems(BizBeanCollection aList) {
		if (aList == null)
			aList = new BizBeanCollection();	
		bundledItems = aList;
	}
	
	/**
	 * Keyed by the child's own id as returned by addBundledItem, not by the bundled item id string
	 * passed in when it was added.
	 */
	public boolean removeBundledItem(Integer orderBundledItemId) {
		return bundledItems.removeByKey(orderBundledItemId);
	}
	
	/**
	 * Returns false when there is no collection; otherwise returns whatever the collection's
	 * removeAll reports.
	 */
	public boolean removeAllBundledItems() {
		if (bundledItems == null)
			return false;
		//Remove all the bundled items
		return bundledItems.removeAll();
	}
	
	public BizBeanCollection getBundledItems() {
		return bundledItems;
	}
	
	/**
	 * Returns true only when a child with that id exists and its status was set; an unknown id
	 * changes nothing and returns false.
	 */
	public boolean setBundledItemStatus(Integer orderBundledItemId, String status) {
		boolean success = false;
		ITGOrderBundledItem bundledItem = (ITGOrderBundledItem)bundledItems.find(orderBundledItemId);
		if (bundledItem != null) {
			bundledItem.setServiceStatus(status);
			success = true;	
		}
		return success;
	}

	/**
	 * Same lookup and result rule as setBundledItemStatus, applied to the child's completion date.
	 */
	public boolean setBundledItemCompletionDate(Integer orderBundledItemId, Timestamp completionDate) {
		boolean success = false;
		ITGOrderBundledItem bundledItem = (ITGOrderBundledItem)bundledItems.find(orderBundledItemId);
		if (bundledItem != null) {
			bundledItem.setCompletionDate(completionDate);
			success = true;	
		}
		return success;
	}
	
	/**
	 * Same lookup and result rule as setBundledItemStatus, applied to the child's request id.
	 */
	public boolean setBundledItemRequestId(Integer orderBundledItemId, Integer requestId) {
		boolean success = false;
		ITGOrderBundledItem bundledItem = (ITGOrderBundledItem)bundledItems.find(orderBundledItemId);
		if (bundledItem != null) {
			bundledItem.setRequestId(requestId);
			success = true;	
		}
		return success;
	}

	public ITGOrderBundledItem getBundledItemById(Integer orderBundledItemId) {
		return (ITGOrderBundledItem)bundledItems.find(orderBundledItemId);
	}
	
	/**
	 * Filled on first use by the creating constructor and reused after that.
	 */
	static Class itgOrderServiceItemDataBeanClass;	
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that carries
	 * the same message.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName (className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
}
