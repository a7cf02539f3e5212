/*
 * Declares the catalog browsing, cart, checkout and order operations of the SRC module, and
 * SRCServiceFactory returns an SRCServiceImplementation built from the caller's HttpSession for
 * it. Catalog, category and item lookups take UserCredentials and return raw Lists or info objects
 * from the web util package. Cart and order calls are keyed by string ids. Every method may throw
 * AppException.
 */
package com.solbevex.src.service.model;

import com.solbevex.core.server.AppException;
import com.solbevex.src.model.Cart;
import com.solbevex.src.model.Order;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.web.util.ServiceCatalogInfo;
import com.solbevex.src.web.util.ServiceCategoryInfo;
import com.solbevex.src.web.util.ServiceItemInfo;

import java.util.List;
import java.util.Map;

public interface SRCService {

	public List getAllServiceCatalogs(UserCredentials userCredentials) throws AppException;
	
	/**
	 * Both child lookups need the catalog id as well as the parent id, so a parent id alone is not
	 * enough to list children.
	 */
	public List getChildServiceCategories(String catalogId, final String parentId,
			UserCredentials userCredentials) throws AppException;
	
	public List getChildServiceItems(String catalogId, final String parentId, UserCredentials userCredentials)
	throws AppException;
	
	public ServiceCatalogInfo getServiceCatalog(String catalogId, UserCredentials userCredentials)
	throws AppException;
	
	public ServiceCategoryInfo getServiceCategory(String categoryId, String catalogId,
			UserCredentials userCredentials) throws AppException;
	
	public ServiceItemInfo getServiceItem(String catalogId, String serviceId, UserCredentials userCredentials)
	throws AppException;
	
	public List getBundledItems(String catalogId, String serviceId, UserCredentials userCredentials)
	throws AppException;
	
	/**
	 * A cart is found by user name and catalog id together, while getCartName below needs only the
	 * user name.
	 */
	public Cart getCart(String userName, String catalogId) throws AppException;
	
	public String getCartName(String userName) throws 
	AppException;
	
	public String getOrderName(String orderId) throws 
	AppException;
	
	public List getCartItems(String cartId, UserCredentials userCredentials) throws AppException;
	
	public List updateCart(String cartId, List cartAdds, UserCredentials userCredentials) throws AppException;
	
	/**
	 * Takes a caller-supplied results List as an argument in addition to returning a boolean, so
	 * the List is not the return value.
	 */
	public boolean search(String criteria, String query, UserCredentials userCredentials, List results) throws AppException;

	public void changeUser(String cartId, java.lang.String oldUserId, java.lang.String newUserId) throws AppException;
	
	public String getCatalogIdFromCart(String cartId) throws AppException;
	
	public String getCatalogIdFromOrder(String orderId) throws AppException;
	
	/**
	 * serviceReq is passed in and an Integer comes back; the bundled variant below also needs a
	 * service id and an order id.
	 */
	public Integer getServiceRequest(String cartId, String catalogId, Map requestAttMap, Integer serviceReq, UserCredentials userCredentials)
	throws AppException;
	
	public Integer getBundledRequest(String cartId, String serviceId, String orderId,
			Map requestAttMap, Integer serviceReq, UserCredentials userCredentials) throws AppException;
	
	public Order getOrder(String cartId, boolean loadOrderItems) throws AppException;
	
	public Order getOrderById(String orderId) throws AppException;
	
	public List getCheckoutItemsList(String cartId, UserCredentials userCredentials) throws AppException;
	
	/**
	 * Takes the order id as an Integer, unlike getOrderById and getCatalogIdFromOrder, which take
	 * it as a String, so callers must convert between the two forms.
	 */
	public void updateOrderTokens(Integer orderId, Map tokens) throws AppException;
	
	public void submitOrder(String cartId, Map orderAttMap, UserCredentials userCredentials) throws AppException;
	
	public List getOrderItemsList(String cartId, UserCredentials userCredentials) throws AppException;


}
