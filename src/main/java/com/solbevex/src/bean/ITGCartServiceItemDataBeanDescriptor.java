/*
 * Singleton that describes the cart service item row. It maps each bean property to its column in
 * ITG_CART_SERVICE_ITEMS as a number, string or timestamp, makes id the key, and names the
 * sequence ITG_CART_SERVICE_ITEMS_S.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

/**
 * The DataBeanDescriptor for ITG Cart Service Item
 */
public class ITGCartServiceItemDataBeanDescriptor extends DataBeanDescriptor {
	public static final ITGCartServiceItemDataBeanDescriptor ME = new ITGCartServiceItemDataBeanDescriptor();
	private ITGCartServiceItemDataBeanDescriptor() {


		// Registration order matches the data bean's value-array indexes.
		addNumberProperty("id", "CART_SERVICE_ITEM_ID");
		addNumberProperty("cartId", "CART_ID");
		addStringProperty("serviceItemId", "SERVICE_ITEM_ID");
		addNumberProperty("quantity", "QUANTITY");
		addNumberProperty("orderServiceItemId", "ORDER_SERVICE_ITEM_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
		addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		setIdProperty("id");

		setTableName("ITG_CART_SERVICE_ITEMS");
		setSequenceName("ITG_CART_SERVICE_ITEMS_S");
	}
}
