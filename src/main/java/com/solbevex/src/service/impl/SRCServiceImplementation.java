package com.solbevex.src.service.impl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.sc.bean.User;
import com.solbevex.src.bean.ITGServiceCatalog;
import com.solbevex.src.cadm.SRCItem;
import com.solbevex.src.cadm.ServiceCatalog;
import com.solbevex.src.cadm.ServiceCategory;
import com.solbevex.src.cadm.ServiceItem;
import com.solbevex.src.cadm.ServiceRequestCatalogAdapter;
import com.solbevex.src.impl.CartManagerFactory;
import com.solbevex.src.impl.DMIntegrationManagerFactory;
import com.solbevex.src.impl.OrderManagerFactory;
import com.solbevex.src.impl.SRCAdapterFactory;
import com.solbevex.src.model.Cart;
import com.solbevex.src.model.CartBundledItem;
import com.solbevex.src.model.CartManager;
import com.solbevex.src.model.CartServiceItem;
import com.solbevex.src.model.DMIntegrationManager;
import com.solbevex.src.model.Order;
import com.solbevex.src.model.OrderBundledItem;
import com.solbevex.src.model.OrderManager;
import com.solbevex.src.model.OrderServiceItem;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.service.model.SRCService;
import com.solbevex.src.util.SRCInfoUtil;
import com.solbevex.src.util.SRCUtil;
import com.solbevex.src.util.TypeConversionUtil;
import com.solbevex.src.web.util.CartItemInfo;
import com.solbevex.src.web.util.CheckoutItemInfo;
import com.solbevex.src.web.util.OrderItemInfo;
import com.solbevex.src.web.util.ServiceCatalogInfo;
import com.solbevex.src.web.util.ServiceCategoryInfo;
import com.solbevex.src.web.util.ServiceItemInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Serves catalog browsing, cart, order and request operations for one HTTP session. Failures reach
 * callers as AppException.
 */
public class SRCServiceImplementation implements SRCService {
    
    protected static Logger logger =
        LogManager.getLogger("com.solbevex.src");

    /**
     * The HttpSession to be used by this object.
     */
    private HttpSession session;

    
    /**
     * The session is kept for the object's life and is passed to every factory call.
     */
    public SRCServiceImplementation(HttpSession session) {
        this.session = session;
    }

    /**
     * @see com.solbevex.src.service.model.SRCService#getAllServiceCatalogs(UserCredentials)
     */
    public List getAllServiceCatalogs(UserCredentials uc) throws AppException {
        try {
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            RemoteServerConnection rsc =
                (ServerConnectionImpl) plugin.getServerConnection();
            List catalogs = ITGServiceCatalog.getAllCatalogs(rsc, uc);
    
            // Without credentials no entitlement filter applies, and the full list is returned as
            // fetched.
            if (uc == null) {
                return catalogs;
            }
            
            Iterator iter = catalogs.iterator();
            ArrayList finalCatalogList = new ArrayList(catalogs.size());
            
            while (iter.hasNext()) {
                Object o = iter.next();
                ServiceCatalog sc = (ServiceCatalog) o;
                String catalogId = sc.getId();
                try {
                ServiceRequestCatalogAdapter adapter =  SRCAdapterFactory.getInstance(catalogId, session);
                    // A catalog whose adapter or entitlement check fails is dropped silently
                    // rather than failing the whole list. The code passes 0 as the entity type
                    // with catalog ids.
                    if(adapter.isUserEntitledTo(catalogId, 0, uc)) {
                        finalCatalogList.add(sc);
                    }
                } catch (Exception ex) {
                    // Do nothing. Not adding the catalog going to the next one
                }
            }
            
            return finalCatalogList;
        }catch(AppException ae) {
            // An AppException passes through unchanged, so its message key and arguments reach the
            // caller. Anything else is wrapped.
            throw ae;
        }catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getChildServiceCategories(String, String, UserCredentials)
     */
    public List getChildServiceCategories(String catalogId, String parentCategoryId, UserCredentials uc) throws AppException {
        
        List categories = null; 
        
        try {
            ServiceRequestCatalogAdapter adapter =  SRCAdapterFactory.getInstance(catalogId, session);

            // A null or empty parent id selects the catalog's top-level categories.
            if (parentCategoryId != null && !"".equals(parentCategoryId)) {
                ServiceCategory parentCategory = getCategoryById(adapter, parentCategoryId, uc); 
                if (parentCategory != null) {
                    categories = parentCategory.getChildCategories(uc);
                }
            } else {
                ServiceCatalog catalog = adapter.getCatalogById(catalogId, uc);
                if (catalog != null) {
                    categories = catalog.getTopLevelCategories(uc); 
                }
            }
            
            // A missing parent or catalog gives an empty list, never null.
            if (categories == null) {
                return new ArrayList(0);
            }
                        
            List retVal = new ArrayList(categories.size());
            Iterator itr = categories.iterator();

            while (itr.hasNext()) {
                ServiceCategory category = (ServiceCategory) itr.next();
                // Each entry carries its ancestor chain, root first, without the category itself.
                List parentCategories = getParentCategories(adapter, category, uc);
                retVal.add(SRCInfoUtil.toServiceCategoryInfo(category, parentCategories));
            }
            
            return retVal;

        } catch (Exception e) {
            // Every failure here, including access denied from getCategoryById, comes back as a
            // new AppException wrapping the original.
            throw new AppException(e);
        }
        
    }
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getChildServiceItems(String, String, UserCredentials)
     */
    public List getChildServiceItems(String catalogId, String parentCategoryId, UserCredentials uc) throws AppException {
        
        try {
            ServiceRequestCatalogAdapter adapter =  SRCAdapterFactory.getInstance(catalogId, session);

            // A null or empty parent id makes getCategoryById return null, so the result is an
            // empty list.
            ServiceCategory parentCategory = getCategoryById(adapter, parentCategoryId, uc);
            if (parentCategory == null) {
                return new ArrayList(0);
            }
            
            List items = parentCategory.getServiceItems(uc);

            List retVal = new ArrayList(items.size());
            Iterator itr = items.iterator();

            while (itr.hasNext()) {
                ServiceItem item = (ServiceItem) itr.next();
                List parentCategories = getParentCategories(adapter, item, uc);
                retVal.add(SRCInfoUtil.toServiceItemInfo(item, parentCategories, session));
            }
            
            return retVal;

        } catch (Exception e) {
            throw new AppException(e);
        }
            
    }
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getServiceCatalog(String, UserCredentials)
     */
    public ServiceCatalogInfo getServiceCatalog(String catalogId, UserCredentials uc) throws AppException {
        
        try {
            
              ServiceCatalog catalog = null;
              ServiceRequestCatalogAdapter adapter = SRCAdapterFactory.getInstance(catalogId, session);
              // Entitlement is checked before the lookup. A denied user gets the access error even
              // for an unknown id.
              if(!adapter.isUserEntitledTo(catalogId, 0, uc)) {
                  throw new AppException("SRC_Messages",
                                         "ENTITY_ACCESS_DENIED", new String[] {"catalog", catalogId});
              }
              catalog = adapter.getCatalogById(catalogId, uc);
                            
              // Stays null when the catalog id finds nothing.
              ServiceCatalogInfo retVal = null;
                
              if (catalog != null) {
                retVal = SRCInfoUtil.toServiceCatalogInfo(catalog);
              }
              
              return retVal;
              
        }catch(AppException ae) {
            throw ae;
        }catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getServiceCategory(String, String, UserCredentials)
     */
    public ServiceCategoryInfo getServiceCategory(String catalogId, String categoryId, UserCredentials uc) throws AppException {
        
        try {
            ServiceRequestCatalogAdapter  adapter = SRCAdapterFactory.getInstance(catalogId, session);

            ServiceCategory category = getCategoryById(adapter, categoryId, uc);           
            // Rejects a category reached through a catalog it does not belong to. The error is the
            // not-found message rather than access denied.
            if (!catalogId.equals(category.getCatalogId())) {
                throw new AppException("SRC_Messages",
                        "CATEGORY_NOT_FOUND", new String[] {categoryId});
            }

            List parentCategories = getParentCategories(adapter, category, uc);

            ServiceCategoryInfo retVal = SRCInfoUtil.toServiceCategoryInfo(category, parentCategories);
            
            return retVal;
            
        }catch(AppException ae) {
            throw ae;
        }catch (Exception e) {
            throw new AppException(e);
        }            
    }

    /**
     * @see com.solbevex.src.service.model.SRCService#getServiceItem(String, String, UserCredentials)
     */
    public ServiceItemInfo getServiceItem(String catalogId, String serviceItemId, UserCredentials uc) throws AppException {
        
        try {
            ServiceRequestCatalogAdapter  adapter = SRCAdapterFactory.getInstance(catalogId, session);
            ServiceItem serviceItem = getServiceItemById(adapter, serviceItemId, uc);
            // Rejects an item reached through a catalog it does not belong to. The error is the
            // not-found message.
            if (!catalogId.equals(serviceItem.getCatalogId())) {
                throw new AppException("SRC_Messages",
                      "SERVICE_ITEM_NOT_FOUND", new String[] {serviceItemId});
            }
            List parentCategories = getParentCategories(adapter, serviceItem, uc);
            
            ServiceCatalog catalog = adapter.getCatalogById(catalogId, uc);
            
            // The detail view shows the attributes this catalog configures for service details.
            Map attributesToDisplay = catalog.getServiceDetailsAttributes();
            
            ServiceItemInfo retVal = SRCInfoUtil.toServiceItemInfo(serviceItem, parentCategories, attributesToDisplay, session);
            
            return retVal;
            
        }catch(AppException ae) {
            throw ae;
        }catch (Exception e) {
            throw new AppException(e);
        }
    } 
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getBundledItems(String, String, UserCredentials)
     */
    public List getBundledItems(String catalogId, String serviceItemId, UserCredentials uc) throws AppException {
        
        try {
            ServiceRequestCatalogAdapter  adapter = SRCAdapterFactory.getInstance(catalogId, session);
            ServiceItem serviceItem = getServiceItemById(adapter, serviceItemId, uc);
    
            List bundledItems = serviceItem.getBundledItems(uc);
            // Stays null, not empty, when the item has no bundled list.
            List retVal = null; 
            
            if (bundledItems != null) {
                retVal = new ArrayList(bundledItems.size());
                Iterator itr = bundledItems.iterator();
                
                while (itr.hasNext()) {
                    ServiceItem bundledItem = (ServiceItem) itr.next();
                    // Bundled entries are built without a parent category chain.
                    ServiceItemInfo bundledItemInfo = SRCInfoUtil.toServiceItemInfo(bundledItem, null, session);
                    retVal.add(bundledItemInfo);
                }
            }
            
            return retVal;
            
        } catch (Exception e) {
            throw new AppException(e);
        }
        
    } 
    
    
    //////////////////////////////////////////////////////
    //
    //    Helper methods
    //
    //////////////////////////////////////////////////////
    
    /**
     * Returns the <code>ServiceCategory</code> having the given id in the given catalog. 
     * @param adapter the catalog adapter.
     * @param categoryId the category id of the <code>ServiceCategory</code> to fetch.
     * @return the <code>ServiceCategory</code> having the given id in the given catalog.
     * @throws Exception
     */
    private ServiceCategory getCategoryById(ServiceRequestCatalogAdapter adapter, String categoryId, UserCredentials uc)  throws Exception {
        ServiceCategory retVal = null;
        // A null or empty id returns null without any entitlement check. The code passes 1 as the
        // entity type with category ids.
        if ((adapter != null) && (categoryId != null) && !"".equals(categoryId)) {
           List categoryIds = new ArrayList(1);
           categoryIds.add(categoryId);
           List categories = null;
           if(!adapter.isUserEntitledTo(categoryId, 1, uc)) {
               throw new AppException("SRC_Messages",
                                      "ENTITY_ACCESS_DENIED", new String[] {"category", categoryId});
           }
           // Denied access throws an AppException. Null is returned only for a missing id or a
           // null result.
           categories = adapter.getCategoriesById(categoryIds, uc);
           if (categories != null) {
               retVal = (ServiceCategory) categories.get(0);
           }
        }
        return retVal;
    }
    
    /**
     * Returns the <code>ServiceItem</code> having the given id in the given catalog. 
     * @param adapter the catalog adapter.
     * @param serviceItemId the id of the <code>ServiceItem</code> to fetch.
     * @return the <code>ServiceItem</code> having the given id in the given catalog.
     * @throws Exception
     */
    private ServiceItem getServiceItemById(ServiceRequestCatalogAdapter adapter, String serviceItemId, UserCredentials uc)  throws Exception {
        ServiceItem retVal = null;
        if ((adapter != null) && (serviceItemId != null) && !"".equals(serviceItemId)) {
           List serviceItemIds = new ArrayList(1);
           serviceItemIds.add(serviceItemId);
           List serviceItems = null;
           // The code passes 2 as the entity type with service item ids.
           if(!adapter.isUserEntitledTo(serviceItemId, 2, uc)) {
               throw new AppException("SRC_Messages",
                                      "ENTITY_ACCESS_DENIED", new String[] {"service", serviceItemId});
           }
           serviceItems = adapter.getServiceItemsById(serviceItemIds, uc);
           // An empty or null result gives null, as does a null or empty id.
           if (serviceItems != null && serviceItems.size() > 0) {
               retVal = (ServiceItem) serviceItems.get(0);
           }
        }
        return retVal;
    }

    
    /**
     * Returns a list of categories <code>ServiceCategory</code> such that the first
     * category returned will be a top-level category, with subsequent entries 
     * representing children of the first item, and all children leading up to the 
     * parent of given  <code>ServiceItem</code>, not including the parent category
     * which is instead included as the last item in the list. 
     * @param adapter the catalog adapter.
     * @param item the <code>ServiceItem</code> whose parent categories are required.
     * @return a list of categories.
     * @throws Exception
     */
    private List getParentCategories(ServiceRequestCatalogAdapter adapter, ServiceItem item, UserCredentials uc) throws Exception {
        List retVal = new ArrayList();
        // Root first, with the immediate parent last. For an item in C, where C is under B and B
        // is under A, the result is [A, B, C]. An item with no parent id yields an empty list.
        ServiceCategory parentCategory = getCategoryById(adapter, item.getParentId(), uc);
        retVal.addAll(getParentCategories(adapter, parentCategory, uc));
        if (parentCategory != null) {
           retVal.add(parentCategory); 
        }
        return retVal;
    }
    
    /**
     * Returns a list of categories <code>ServiceCategory</code> such that the first
     * category returned will be a top-level category, with subsequent entries 
     * representing children of the first item, and all children leading up to the 
     * given category.
     *  
     * @param adapter the catalog adapter.
     * @param category the <code>ServiceCategory</code> whose parent categories are required.
     * @return a list of categories.
     * @throws Exception
     */
    private List getParentCategories(
            ServiceRequestCatalogAdapter adapter, ServiceCategory category, UserCredentials uc)
            throws Exception {
        List retVal = new ArrayList();
        ServiceCategory currCategory = category;
        // Walks up until a parent lookup returns null, which happens at a category whose parent id
        // is null or empty. For C under B under A it collects [B, A], and the reverse below makes
        // it [A, B]. The starting category is never included.
        while (currCategory != null) {
            ServiceCategory parentCategory = getCategoryById(adapter, currCategory.getParentId(), uc);
            if (parentCategory != null) {
                retVal.add(parentCategory);
            }
            currCategory = parentCategory;
        }
        Collections.reverse(retVal);
        return retVal; 
    }
    
    /**
     * Returns a Map of bundled items in the given <code>ServiceItem</code>,
     * with the item id as the key and the bundled <code>ServiceItem</code>
     * as the, well, value.
     * @param serviceItem the service item.
     * @return a Map of bundled items in the given <code>ServiceItem</code>.
     * @throws Exception
     */
    private Map getBundledItemsAsMap(ServiceItem serviceItem, UserCredentials uc) throws Exception {
        
        List bundledItems = serviceItem.getBundledItems(uc);
        Map bundledItemsMap = new HashMap();
        
        if (bundledItems != null) {
            Iterator itr = bundledItems.iterator();
            while (itr.hasNext()) {
                ServiceItem bundledItem = (ServiceItem) itr.next();
                // Keyed by service item id; if an id appears twice, the later item wins. A null
                // bundled list gives an empty map.
                bundledItemsMap.put(bundledItem.getId(), bundledItem);
            }
        }
        
        return bundledItemsMap;
    }
    
    
    //////////////////////////////////////////////////////
    //
    //   Cart and Order methods
    //
    //////////////////////////////////////////////////////
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getCart(String, String)
     */
    public Cart getCart(String catalogId, String requestedById) throws AppException {
        try {
            CartManager manager = CartManagerFactory.getInstance(session);
            return manager.getCart(catalogId, requestedById, requestedById);
        }catch(AppException ae) {
            throw ae;
        }catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getCartName(String)
     */
    public String getCartName(String catalogId) throws AppException {
        try {
            ServiceRequestCatalogAdapter adapter = SRCAdapterFactory.getInstance(catalogId, session);
            ServiceCatalog catalog = adapter.getCatalogById(catalogId, null);
            String retVal = catalog.getCartName();
            if (retVal == null || "".equals(retVal)) {
                // Falls back to this label when the catalog has no cart name set. The catalog is
                // read without credentials.
                return "Cart";
            } else {
                return retVal;
            }
        }catch(AppException ae) {
            throw ae;
        }catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getOrderName(String)
     */
    public String getOrderName(String catalogId) throws AppException {
        try {
            ServiceRequestCatalogAdapter adapter = SRCAdapterFactory.getInstance(catalogId, session);
            ServiceCatalog catalog = adapter.getCatalogById(catalogId, null);
            String retVal = catalog.getOrderName();
            if (retVal == null || "".equals(retVal)) {
                // Falls back to this label when the catalog has no order name set. The catalog is
                // read without credentials.
                return "Order";
            } else {
                return retVal;
            }
        }catch(AppException ae) {
            throw ae;
        }catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * Returns the value of given Catalog attribute. Returns an empty string
     * if the value evaluates to null. 
     * @param catalogId the id of the catalog.
     * @param att the attribute code.
     * @return the value of the attribute.
     * @throws AppException
     */
    private String getCatalogAttribute(String catalogId, String att) throws AppException {
        try {
            String retVal = "";
            ServiceRequestCatalogAdapter adapter = SRCAdapterFactory.getInstance(catalogId, session);
            ServiceCatalog catalog = adapter.getCatalogById(catalogId, null);
            Object obj = catalog.getAttribute(att, null);
            if (obj != null) {
                retVal = obj.toString();
            }
            return retVal;
        }catch(AppException ae) {
            throw ae;
        }catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getCartItems(String, UserCredentials)
     */
    public List getCartItems(String cartId, UserCredentials uc) throws AppException {

        // Returns a flat list with three kinds of entries for each cart line: the line itself,
        // then its selected bundled items, then the bundled items it could take but has not. A
        // line whose service item cannot be loaded is dropped from the cart, and the cart is saved
        // at once.
        List retVal = new ArrayList();
        CartItemInfo cartItemInfo = null;

        try {
            CartManager manager = CartManagerFactory.getInstance(session);
            Cart cart = manager.getCart(cartId);
            ServiceRequestCatalogAdapter  adapter = SRCAdapterFactory.getInstance(cart.getCatalogId(), session);
            Iterator itr = cart.getItems().iterator();
            
            while (itr.hasNext()) {
                CartServiceItem cartServiceItem = (CartServiceItem) itr.next();
                ServiceItem serviceItem = null;
                try {
                    // Denied access is handled the same way as a missing item. Items the user may
                    // no longer see are therefore removed from the cart.
                    serviceItem = getServiceItemById(adapter, cartServiceItem.getServiceItemId(), uc);
                } catch (Exception e) {
                    // The given service item could not be accessed.
                    // Let the code continue ahead and remove the item from the cart.
                    serviceItem = null;
                }
                if (serviceItem == null) {
                    // The given service item could not be accessed. Remove from the cart.
                    removeCartItem(cart, cartServiceItem.getId());
                    cart.save();
                } else {
                    cartItemInfo = SRCInfoUtil.toCartItemInfo(serviceItem, session);
                    cartItemInfo.setIsInCart(Boolean.TRUE);
                    cartItemInfo.setIsBundled(Boolean.FALSE);
                    cartItemInfo.setQuantity(cartServiceItem.getQuantity());
                    cartItemInfo.setCartServiceItemId(cartServiceItem.getId());
                    SRCInfoUtil.computeLineTotals(cartItemInfo, session);
                    retVal.add(cartItemInfo);
    
                    // Bundled items
                    Map bundledItemsMap = getBundledItemsAsMap(serviceItem, uc);
                    
                    // Look up the cart to see if it contains the bundled items
                    List cartBundledItems = cartServiceItem.getBundledItems();
                    
                    Iterator it2 = cartBundledItems.iterator();
                    while (it2.hasNext()) {
                        
                        CartBundledItem cartBundledItem = (CartBundledItem) it2.next();
                        // Uses remove rather than get, so whatever stays in the map afterwards is
                        // the set of unselected bundled items listed by the loop further down.
                        ServiceItem bundledItem = (ServiceItem) bundledItemsMap.remove(cartBundledItem.getServiceItemId());

                        if (bundledItem == null) {
                            // The given bundled item is no longer part of the
                            // service item. Remove from the cart.
                            removeCartBundledItem(cart, cartServiceItem.getId(), cartBundledItem.getId());
                        } else {
                            cartItemInfo = SRCInfoUtil.toCartItemInfo(bundledItem, session);
                            cartItemInfo.setIsInCart(Boolean.TRUE);
                            cartItemInfo.setIsBundled(Boolean.TRUE);
                            // A bundled entry carries its parent line's quantity.
                            cartItemInfo.setQuantity(cartServiceItem.getQuantity());
                            cartItemInfo.setCartServiceItemId(cartServiceItem.getId());
                            cartItemInfo.setCartBundledItemId(cartBundledItem.getId());
                            SRCInfoUtil.computeLineTotals(cartItemInfo, session);
                            retVal.add(cartItemInfo);
                        }
                    }
                    
                    // Items remaining in the bundle items map are those that were not 
                    // in the cart earlier.
                    
                    Collection remainingBundledItems = bundledItemsMap.values();
                    Iterator it3 = remainingBundledItems.iterator();
                    while (it3.hasNext()) {
                        ServiceItem bundledItem = (ServiceItem) it3.next();
                        // Unselected items get no quantity, no cart bundled item id and no line
                        // totals. They come in the map's iteration order, which a HashMap does not
                        // fix.
                        cartItemInfo = SRCInfoUtil.toCartItemInfo(bundledItem, session);
                        cartItemInfo.setIsInCart(Boolean.FALSE);
                        cartItemInfo.setIsBundled(Boolean.TRUE);
                        cartItemInfo.setCartServiceItemId(cartServiceItem.getId());
                        retVal.add(cartItemInfo);
                    }
                }
            } // while (itr.hasNext())
        } catch (Exception e) {
            throw new AppException(e);
        } 
        
        return retVal;
        
    }
    
    
    /**
     * @see com.solbevex.src.service.model.SRCService#updateCart(String, List, UserCredentials)
     */
    public List updateCart(String cartId, List cartItems, UserCredentials uc) throws AppException {
        
        // A null list returns no errors without loading the cart.
        if (cartItems == null) {
            // Nothing to do.
            return new ArrayList(0);
        }

        Map cartItemsMap = new HashMap();
        
        Iterator itr = cartItems.iterator();
        
        // Categorize the list of given cart items based on operation code.
        while (itr.hasNext()) {
            
            CartItemInfo cartItem = (CartItemInfo) itr.next();
            
            // Groups by operation code, keeping the caller's order within each group. Integer keys
            // compare by value, so the fresh boxes used in the lookups below find these entries. A
            // code outside 1 to 5 is grouped but never processed.
            Integer key = new Integer(cartItem.getOperation());
            List items = (List) cartItemsMap.get(key);
            
            if (items == null) {
                items = new ArrayList();
                cartItemsMap.put(key, items);
            }
            
            items.add(cartItem);
        }
        
        // The errors which will be returned by various update
        // methods for cart items.
        List errors = new ArrayList(0);
        
        try {
        
            CartManager cartManager = CartManagerFactory.getInstance(session);
            Cart cart = cartManager.getCart(cartId);
            ServiceRequestCatalogAdapter  adapter = SRCAdapterFactory.getInstance(cart.getCatalogId(), session);

            // Delete the service items

            List items = (List) cartItemsMap.get(new Integer(4));
            // The operations run in a fixed order, whatever order the list gave: removals (4, 5),
            // then quantity changes (1), then adds (2, 3). Removals come first so the max-order
            // checks that follow see the reduced totals. Later steps also skip lines removed
            // earlier in the same call.
            errors.addAll(removeServiceItems(cart, items));

            // Delete the bundled items
            
            items = (List) cartItemsMap.get(new Integer(5));
            errors.addAll(removeBundledItems(cart, items));
            
            // Change quantities. 
            
            items = (List) cartItemsMap.get(new Integer(1));
            errors.addAll(updateQuantity(cart, items, adapter, uc));

            // Add new service items
            
            items = (List) cartItemsMap.get(new Integer(2));
            errors.addAll(addServiceItems(cart, items, adapter, uc));
            
            
            // Add new bundled items
            
            items = (List) cartItemsMap.get(new Integer(3));
            // Bundled adds run after service-item adds, so their quantity checks count the items
            // just added. The cart is saved once, after this step. An exception in any step skips
            // that save.
            errors.addAll(addBundledItems(cart, items, adapter, uc));

            // Save the cart
            
            cartManager.saveCart(cart);

        }catch(AppException ae) {
            throw ae;
        }catch (Exception e) {
            throw new AppException(e);
        }

        // Only refused quantity checks produce entries; the removal steps always return an empty
        // list.
        return errors;
        
    }
    
    
    /**
     * Attempts to add the given list of bundled items to the given cart. 
     * @param cart the <code>Cart</code>.
     * @param cartItems the list of cart items which are bundled items. Only elements
     * having the add-bundled-item operation code (3) will be processed.
     * @param adapter the catalog adapter.
     * @return the list of errors encountered. Each item in the list is of type <code>CartErrorInfo</code>.
     * @throws Exception 
     */
    private List addBundledItems(Cart cart, List cartItems, ServiceRequestCatalogAdapter adapter, UserCredentials uc) throws Exception {
        List retVal = new ArrayList(0);
        
        if (cartItems == null) {
            return retVal;
        }
        
        Iterator itr = cartItems.iterator();
        while (itr.hasNext()) {

            CartItemInfo cartItem = (CartItemInfo) itr.next();

            // The code is tested again here, so this method also works on a mixed list and ignores
            // entries meant for other steps.
            if (cartItem.getOperation() != 3) {
                continue;
            }
            
            // The parent service item
            String cartServiceItemId = cartItem.getCartServiceItemId();
            CartServiceItem cartServiceItem = cart.getItemById(cartServiceItemId);
            
            // The cart item might long be gone if the user removed it
            // during the same update.
            if (cartServiceItem == null) {
                continue;
            }

            // The bundled item
            String bundledItemId = cartItem.getServiceItemId();
            ServiceItem bundledItem = getServiceItemById(adapter, bundledItemId, uc);

            // Check quantity
            
            int itemNewQuantity = cartServiceItem.getQuantity().intValue(); // same as that of parent
            
            // A bundled item follows its parent line's quantity, so it is checked as going from 0
            // to that quantity.
            if (canChangeQuantity(cart, bundledItem, 0, itemNewQuantity, adapter, uc)) {
                cart.addBundledItem(cartServiceItemId, bundledItemId);
            } else {
                // Error code 1 is the one used when an add is refused. Quantity changes use 2.
                retVal.add(SRCInfoUtil.toCartErrorInfo(bundledItem, 1, session));
            }
        }
       
        return retVal;
    }
    

    /**
     * Attempts to remove the given list of service items from the given cart. 
     * @param cart the <code>Cart</code>.
     * @param cartItems the list of cart items which are service items. Only elements
     * having the remove-service-item operation code (4) will be processed.
     * @return the list of errors encountered. Each item in the list is of type <code>CartErrorInfo</code>.
     * @throws Exception 
     */
    private List removeServiceItems(Cart cart, List cartItems) throws Exception {
        List retVal = new ArrayList(0);
        
        if (cartItems == null) {
            return retVal;
        }
        
        Iterator itr = cartItems.iterator();
        while (itr.hasNext()) {

            CartItemInfo cartItem = (CartItemInfo) itr.next();

            if (cartItem.getOperation() != 4) {
                continue;
            }
            
            String cartServiceItemId = cartItem.getCartServiceItemId();
            removeCartItem(cart, cartServiceItemId);
        }
       
        return retVal;
    }
    
    /**
     * Attempts to remove the given list of bundled items from the given cart. 
     * @param cart the <code>Cart</code>.
     * @param cartItems the list of cart items which are bundled items. Only elements
     * having the remove-bundled-item operation code (5) will be processed.
     * @return the list of errors encountered. Each item in the list is of type <code>CartErrorInfo</code>.
     * @throws Exception 
     */
    private List removeBundledItems(Cart cart, List cartItems) throws Exception {
        List retVal = new ArrayList(0);
        
        if (cartItems == null) {
            return retVal;
        }
        
        Iterator itr = cartItems.iterator();
        while (itr.hasNext()) {

            CartItemInfo cartItem = (CartItemInfo) itr.next();

            if (cartItem.getOperation() != 5) {
                continue;
            }
            
            String cartServiceItemId = cartItem.getCartServiceItemId();
            String cartBundledItemId = cartItem.getCartBundledItemId();
            removeCartBundledItem(cart, cartServiceItemId, cartBundledItemId);
        }
       
        return retVal;
    }
    
    
    /**
     * Attempts to change the quantities for the given list of service items in the given cart. 
     * @param cart the <code>Cart</code>.
     * @param cartItems the list of cart items. Only elements having the update-quantity
     * operation code (1) will be processed.
     * @param adapter the catalog adapter.
     * @return the list of errors encountered. Each item in the list is of type <code>CartErrorInfo</code>.
     * @throws Exception 
     */
    private List updateQuantity(Cart cart, List cartItems, ServiceRequestCatalogAdapter adapter, UserCredentials uc) throws Exception {
        
        List retVal = new ArrayList(0);
        
        if (cartItems == null) {
            return retVal;
        }
        
        Iterator it1 = cartItems.iterator();
        while (it1.hasNext()) {

            CartItemInfo cartItem = (CartItemInfo) it1.next();

            if (cartItem.getOperation() != 1) {
                continue;
            }
            
            String serviceItemId = cartItem.getServiceItemId();
            String cartServiceItemId = cartItem.getCartServiceItemId();
            CartServiceItem cartServiceItem = cart.getItemById(cartServiceItemId);
            
            // The cart item might long be gone if the user removed it
            // during the same update.
            if (cartServiceItem == null) {
                continue;
            }
            
            // An entry without a service item id falls back to the one stored on the cart line.
            if (serviceItemId == null) {
                serviceItemId = cartServiceItem.getServiceItemId();
            }
            
            ServiceItem serviceItem = getServiceItemById(adapter, serviceItemId, uc);
            
            // Check quantity
            
            int itemExistingQuantity = cartServiceItem.getQuantity().intValue();
            int itemNewQuantity = cartItem.getQuantity().intValue();
            
            // A refused change is reported with error code 2 and leaves the line untouched.
            if (!canChangeQuantity(cart, serviceItem, itemExistingQuantity, itemNewQuantity, adapter, uc)) {
                retVal.add(SRCInfoUtil.toCartErrorInfo(serviceItem, 2, session));
                continue;
            }

            // Now, since the parent service item is going to be
            // set to the new quantity, we need to examine the optional
            // bundled items to verify that the new quantity does NOT
            // violate their "max order quantity".
            
            boolean canChangeBundledItemQuantity = true;
            
            // Each optional bundled item on this line is checked as if it moved from the parent's
            // old quantity to the new one. Every failing item is reported, not only the first. Any
            // failure keeps the parent at its old quantity.
            Map bundledItemsMap = getBundledItemsAsMap(serviceItem, uc);
            List bundledCartItems = cartServiceItem.getBundledItems();

            Iterator it2 = bundledCartItems.iterator();
            while (it2.hasNext()) {
                CartBundledItem bundledCartItem = (CartBundledItem) it2.next();
                ServiceItem bundledItem = (ServiceItem) bundledItemsMap.get(bundledCartItem.getServiceItemId());
                
                // Only optional bundled items are checked against the new quantity.
                
                if (bundledItem != null && !(bundledItem.getIsRequiredFlag()) 
                        && !canChangeQuantity(cart, bundledItem, itemExistingQuantity, itemNewQuantity, adapter, uc)) {
                    retVal.add(SRCInfoUtil.toCartErrorInfo(bundledItem, 2, session));
                    canChangeBundledItemQuantity = false;
                }
            }
            
            if (canChangeBundledItemQuantity) {
                cart.setItemQuantity(cartServiceItemId, cartItem.getQuantity());
            }
        }
       
        return retVal;
        
    }
    
    
    /**
     * Attempts to add the given list of service items to the given cart. 
     * @param cart the <code>Cart</code>.
     * @param cartItems the list of cart items. Only elements having the add-service-item
     * operation code (2) will be processed.
     * @param adapter the catalog adapter.
     * @return the list of errors encountered. Each item in the list is of type <code>CartErrorInfo</code>.
     * @throws Exception 
     */
    private List addServiceItems(Cart cart, List cartItems, ServiceRequestCatalogAdapter adapter, UserCredentials uc) throws Exception {
        List retVal = new ArrayList(0);
        
        if (cartItems == null) {
            return retVal;
        }
        
        Iterator itr = cartItems.iterator();
        while (itr.hasNext()) {

            CartItemInfo cartItem = (CartItemInfo) itr.next();

            if (cartItem.getOperation() != 2) {
                continue;
            }
            
            String serviceItemId = cartItem.getServiceItemId();
            ServiceItem serviceItem = getServiceItemById(adapter, serviceItemId, uc);
            
            // Check quantity
            if (canChangeQuantity(cart, serviceItem, 0, 1, adapter, uc)) {
                
                // Find the required bundled items from the given service item
                List bundledItems = serviceItem.getBundledItems(uc);
                // Required bundled items go into the cart together with the new line, which starts
                // at quantity 1 (checked as 0 to 1). Optional ones are left for a later add with
                // code 3.
                List requiredBundledItemIds = new ArrayList();

                if (bundledItems != null) {
                    Iterator it = bundledItems.iterator();
                    while (it.hasNext()) {
                        ServiceItem bundledItem = (ServiceItem) it.next();
                        if (bundledItem.getIsRequiredFlag()) {
                            // This is a required item
                            requiredBundledItemIds.add(bundledItem.getId());
                        }
                    }
                }
                cart.addItem(serviceItemId, requiredBundledItemIds);
            } else {
                // A refused add is reported with error code 1.
                retVal.add(SRCInfoUtil.toCartErrorInfo(serviceItem, 1, session));
            }
        }

        return retVal;
        
    }
    
    /**
     * Remove the service item with the given id from the cart.
     * If the the given cart has been checked out already, remove from
     * the order as well.
     * @param cart the cart.
     * @param cartServiceItemId the id of the item to remove.
     * @throws Exception
     */
    private void removeCartItem(
            Cart cart, String cartServiceItemId)
            throws Exception {
        
        if (cart == null) {
            return;
        }

        // In case the cart has been checked out,
        // delete the request and remove 
        // the item from the order before 
        // deleting it from the cart.
        OrderManager orderManager = OrderManagerFactory.getInstance(session);
        Order order = orderManager.getOrder(cart.getOrderId());

        if (order != null) {
            
            // The cart line is read here for its order line id. That is why this runs before
            // cart.removeItem below; the link is gone once the cart line is removed.
            CartServiceItem cartServiceItem = cart.getItemById(cartServiceItemId);
            if (cartServiceItem != null) {
                String orderServiceItemId = cartServiceItem.getOrderServiceItemId();
                OrderServiceItem orderServiceItem = order.getItemById(orderServiceItemId); 

                if (orderServiceItem != null) {
                    // Delete the request
                    Integer requestId = orderServiceItem.getRequestId();
                    DMIntegrationManager dmManager = DMIntegrationManagerFactory.getInstance(session);
                    dmManager.deleteRequest(requestId);
                }

                order.removeItem(orderServiceItemId);
            }
        }
        
        orderManager.saveOrder(order);
        
        // The removal is not saved here. Each caller in this class saves the cart afterward.
        cart.removeItem(cartServiceItemId);

    }
    
    
    /**
     * Remove the bundled item with the given id from the cart.
     * If the the given cart has been checked out already, remove from
     * the order as well.
     * @param cart the cart.
     * @param cartServiceItemId the id of the serivce item from which to remove.
     * @param cartBundledItemId the id of the bundled item to remove.
     * @throws Exception
     */
    private void removeCartBundledItem(
            Cart cart, String cartServiceItemId, String cartBundledItemId)
            throws Exception {
        
        if (cart == null) {
            return;
        }
        
        // In case the cart has been checked out,
        // remove the item from the order before 
        // deleting it from the cart.
        OrderManager orderManager = OrderManagerFactory.getInstance(session);
        Order order = orderManager.getOrder(cart.getOrderId());
        if (order != null) {
            // The order ids are read from the cart lines before they are removed below. Unlike
            // removeCartItem, no request is deleted for a bundled item.
            CartServiceItem cartServiceItem = cart.getItemById(cartServiceItemId);
            if (cartServiceItem != null) {
                CartBundledItem cartBundledItem = cartServiceItem.getBundledItemById(cartBundledItemId);
                if (cartBundledItem != null) {
                    String orderServiceItemId = cartServiceItem.getOrderServiceItemId();
                    String orderBundledItemId = cartBundledItem.getOrderBundledItemId();
                    order.removeBundledItem(orderServiceItemId, orderBundledItemId);
                }
            }
        }
        
        orderManager.saveOrder(order);

        cart.removeBundledItem(cartServiceItemId, cartBundledItemId);

    }
    
    /**
     * Returns true if the quantity of the given <code>ServiceItem</code>
     * can change from <code>itemExistingQuantity</code> to <code>itemNewQuantity</code>
     * without exceeding its max order quantity.
     * @param cart the <code>Cart</code>.
     * @param serviceItem the <code>ServiceItem</code>.
     * @param itemExistingQuantity the current quantity of the service item in the cart.
     * @param itemNewQuantity the new quantity of the service item in the cart.
     * @param adapter the catalog adapter.
     * @return true if the quantity can be changed, false otherwise.
     * @throws Exception
     */
    private boolean canChangeQuantity(Cart cart, ServiceItem serviceItem, int itemExistingQuantity, int itemNewQuantity, ServiceRequestCatalogAdapter adapter, UserCredentials uc) throws Exception {

        int itemMaxOrderQuantity = serviceItem.getMaxOrderQuantity().intValue();
        int itemTotalQuantityInCart = getTotalQuantity(cart, serviceItem, adapter, uc);
        
        // Allowed when the cart total after the change stays within the max: the total in the
        // cart, minus this line's current quantity, plus its new one. With a max of 5 and 4
        // already in the cart, moving a line from 2 to 3 gives 4 - 2 + 3 = 5 and passes. Moving it
        // to 4 gives 6 and fails. Adds pass 0 as the existing quantity.
        if ((itemMaxOrderQuantity >= (itemTotalQuantityInCart - itemExistingQuantity + itemNewQuantity))) {
            return true;
        }

        return false;
    }
    
    /**
     * Returns the total quantity of a service item in the cart. The total
     * is the sum of the quantities of that item as a top-level cart item,
     * plus one for each cart item which has chosen it as an optional
     * bundled item.
     * 
     * @param cart the <code>Cart</code>.
     * @param serviceItem the <code>ServiceItem</code> for which 
     * total quantity is desired.
     * @param adapter the catalog adapter.
     * @return the total quantity of a service item in the cart. 
     * @throws Exception
     */
    private int getTotalQuantity(Cart cart, ServiceItem serviceItem, ServiceRequestCatalogAdapter adapter, UserCredentials uc) throws Exception {
        
        if (cart == null || serviceItem == null) {
            return 0;
        }
        
        // Each top-level line of this item counts by its quantity. Each line that picked it as an
        // optional bundled item adds one, whatever that line's quantity. Required bundled items
        // add nothing. Two lines of this item with quantities 2 and 1, plus one other line that
        // chose it as an optional extra, give 2 + 1 + 1 = 4.
        int existingCount = 0;

        Iterator it1 = cart.getItems().iterator();
        while (it1.hasNext()) {
            
            CartServiceItem exisitingCartItem = (CartServiceItem) it1.next();
            String exisitingServiceItemId = exisitingCartItem.getServiceItemId();
            if (exisitingServiceItemId.equals(serviceItem.getId())) {
                existingCount += exisitingCartItem.getQuantity().intValue();
            }
            
            // Every cart line's catalog item is fetched, matching or not, because any line may
            // carry this item as an optional bundle. The entitlement check in getServiceItemById
            // applies to each of them.
            ServiceItem existingServiceItem = getServiceItemById(adapter, exisitingServiceItemId, uc);
            Map bundledItemsMap = getBundledItemsAsMap(existingServiceItem, uc);
            
            Iterator it2 = exisitingCartItem.getBundledItems().iterator();
            while (it2.hasNext()) {
                
                CartBundledItem bundledCartItem = (CartBundledItem) it2.next();
                String bundledServiceItemId = bundledCartItem.getServiceItemId();
                // Only bundled selections the catalog still lists for the parent item are counted.
                // A selection missing from the map is skipped.
                ServiceItem bundledItem = (ServiceItem) bundledItemsMap.get(bundledServiceItemId);

                // If the bundled item is NOT required, then it must be an optional item
                // Add up the service item quantity if the optional item happens to be same
                // as the given service item, that is, the one for which total quantity is desired.
                
                if (bundledItem != null && !bundledItem.getIsRequiredFlag() && bundledServiceItemId.equals(serviceItem.getId())) {
                    existingCount++;
                }
            }
        }
        
        return existingCount;
    }

    
    //////////////////////////////////////////////////////
    //
    //   Search methods
    //
    //////////////////////////////////////////////////////
    
    /**
     * @see com.solbevex.src.service.model.SRCService#search(String, String, UserCredentials, List)
     */
    public boolean search(String catalogId, String searchString, UserCredentials uc, List searchResults) throws AppException {
        
        boolean moreResults = false;
        
        // With no list to fill, the adapter is not called and false is returned.
        if (searchResults == null) {
            // Nothing to do if the results will not be returned
            return moreResults;
        }
        
        try {
            
            ServiceRequestCatalogAdapter adapter = SRCAdapterFactory.getInstance(catalogId, session);
            List srcItems = new ArrayList();
            
            // The adapter fills srcItems; its return value is passed through as the more-results
            // flag.
            moreResults = adapter.search(catalogId, searchString, uc, srcItems);
            
            Iterator itr = srcItems.iterator();
            
            while (itr.hasNext()) {
                
                SRCItem srcItem = (SRCItem) itr.next();
                
                // Only service items are returned
                if (srcItem.getType() == 2) {
                    ServiceItem item = (ServiceItem) srcItem;
                    List parentCategories = getParentCategories(adapter, item, uc);
                    // Results are appended to the caller's list, which is not cleared first.
                    searchResults.add(SRCInfoUtil.toServiceItemInfo(item, parentCategories, session));
                }
            }

        }catch(AppException ae) {
            throw ae;
        }catch (Exception e) {
            throw new AppException(e);
        }
        
        return moreResults;
    }
    
    
    //////////////////////////////////////////////////////
    //
    //    Catalog-specific methods
    //
    //////////////////////////////////////////////////////

    /**
     * @see com.solbevex.src.service.model.SRCService#changeUser(String, String, String)
     */
    public void changeUser(String catalogId, String requestedById, String requestedForId) throws AppException {

        Cart cart = getCart(catalogId, requestedById);

        // Only a change of requested-for user empties the cart; the same user leaves it alone.
        // Removing through removeCartItem also takes each line out of the order and deletes its
        // request before the new user is stored.
        if (!requestedForId.equals(cart.getRequestedForId())) {
            // Remove all the items from the cart, including
            // the ones that may have been already 
            // checked out.
            try {
                cart.getItems();
                Iterator it = cart.getItems().iterator();
                while (it.hasNext()) {
                    CartServiceItem cartItem = (CartServiceItem) it.next(); 
                    removeCartItem(cart, cartItem.getId());
                }
            }catch (Exception e) {
                throw new AppException(e);
            }
            cart.setRequestedForId(requestedForId);
            cart.save();
        }
    }

    /**
     * @see com.solbevex.src.service.model.SRCService#getServiceRequest(String, String, Map, Integer, UserCredentials)
     */
    public Integer getServiceRequest(String orderId, String orderServiceItemId, Map orderTokens, Integer seq, UserCredentials uc) throws AppException {

        try {
long startTime = System.currentTimeMillis();
            OrderManager omgr = OrderManagerFactory.getInstance(session);
            Order order = omgr.getOrder(orderId);
            OrderServiceItem item = order.getItemById(orderServiceItemId);
            Integer requestId = item.getRequestId();
            String serviceItemId = item.getServiceItemId();
            String catalogId = order.getCatalogId();
            ServiceRequestCatalogAdapter adapter =  SRCAdapterFactory.getInstance(catalogId, session);
            ServiceItem srcItem = getServiceItemById(adapter, serviceItemId, uc);
            ServiceCatalog catalog = adapter.getCatalogById(catalogId, uc);
            
            // Field group tokens are rebuilt on every call, so updating an existing request also
            // refreshes them.
            HashMap fgTokens = new HashMap();
            prepareFgTokens(fgTokens, order, item, catalog, srcItem, seq);
            
            // Look for the request by the id in the order
            // If no matching request exists, then create a new one.
            DMIntegrationManager dmManager = DMIntegrationManagerFactory.getInstance(session);
            // A recorded id whose request no longer exists is treated like no id. A new request is
            // created and the order line is pointed at it.
            if (requestId != null && dmManager.getRequestIfExists(requestId) != null) {
                updateRequestFields(requestId, catalog, srcItem, orderTokens, fgTokens, uc);
            }
            else {
                Integer reqType = lookupRequestTypeId(adapter, srcItem, catalog, uc);
                requestId = createNewRequest(reqType, catalog, srcItem, orderTokens, fgTokens, uc);
        
                // Tie up the requestId with the order item, set the status
                // of that item to new and then
                // flush the state of the order.
                
                order.setItemRequestId(orderServiceItemId, requestId);
                // Status and save happen only when a request is created. An update leaves the
                // order untouched.
                order.setItemStatus(orderServiceItemId, "STATUS_NEW");
                omgr.saveOrder(order);
            }
logger.log(LogLevel.DEBUG, "getServiceRequest took "+((System.currentTimeMillis() - startTime)/1000.0)+" seconds");


            return requestId;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getBundledRequest(String, String, String, Map, Integer, UserCredentials)
     */
    public Integer getBundledRequest(
            String orderId, String orderServiceItemId, String orderBundledItemId, 
            Map orderTokens, Integer seq, UserCredentials uc) throws AppException {
        
        try {
long startTime = System.currentTimeMillis();
            OrderManager omgr = OrderManagerFactory.getInstance(session);
            Order order = omgr.getOrder(orderId);

            // The parent service item
            OrderServiceItem oitem = order.getItemById(orderServiceItemId);
            Integer parentRequestId = oitem.getRequestId();

            // The bundled item
            OrderBundledItem item = order.getBundledItemById(orderServiceItemId, orderBundledItemId);
            Integer requestId = item.getRequestId();
            String serviceItemId = item.getServiceItemId();
            String catalogId = order.getCatalogId();
            ServiceRequestCatalogAdapter adapter =  SRCAdapterFactory.getInstance(catalogId, session);
            ServiceItem srcItem = getServiceItemById(adapter, serviceItemId, uc);
            ServiceCatalog catalog = adapter.getCatalogById(catalogId, uc);
            
            HashMap fgTokens = new HashMap();
            // Tokens are built from the parent order line, so the quantity token carries the
            // parent's quantity.
            prepareFgTokens(fgTokens, order, oitem, catalog, srcItem, seq);
            
            // Look for the request by the id in the order
            // If no matching request exists, then create a new one.
            DMIntegrationManager dmManager = DMIntegrationManagerFactory.getInstance(session);
            if (requestId != null && dmManager.getRequestIfExists(requestId) != null) {
                updateRequestFields(requestId, catalog, srcItem, orderTokens, fgTokens, uc);
            } else {
                Integer reqType = lookupRequestTypeId(adapter, srcItem, catalog, uc);
                // The new request is created as a child of the parent line's request id.
                requestId = createNewBundledRequest(reqType, parentRequestId, catalog, srcItem, orderTokens, fgTokens, uc);
        
                // Tie up the requestId with the order item, set the status
                // of that item to new and then
                // flush the state of the order.

                order.setBundledItemRequestId(orderServiceItemId, orderBundledItemId, requestId);
                order.setBundledItemStatus(orderServiceItemId, orderBundledItemId, "STATUS_NEW");
                omgr.saveOrder(order);
            }
logger.log(LogLevel.DEBUG, "getBundledRequest took "+((System.currentTimeMillis() - startTime)/1000.0)+" seconds");

            return requestId;

        } catch (Exception e) {
            throw new AppException(e);
        }
        
    }
    
    /**
     * Creates a new top-level (parent) request.
     * @param reqType id of the request type.
     * @param catalog <code>ServiceCatalog</code>.
     * @param srcItem <code>ServiceItem</code>.
     * @param orderTokens field values.
     * @param fgTokens map of field group tokens.
     * @param uc credentials for the current user.
     * @return id of the new request.
     * @throws Exception
     */
    private Integer createNewRequest(Integer reqType, ServiceCatalog catalog, ServiceItem srcItem, Map orderTokens, Map fgTokens, UserCredentials uc) throws Exception {
        
        DMIntegrationManager dmManager = DMIntegrationManagerFactory.getInstance(session);
        return dmManager.createNewRequest(reqType, catalog, srcItem, orderTokens, fgTokens, uc);

    }
    
    /**
     * Creates a new second-level request which is a child of the given parent.
     * @param reqType id of the request type.
     * @param parentRequestId id of the parent request.
     * @param catalog <code>ServiceCatalog</code>.
     * @param srcItem <code>ServiceItem</code>.
     * @param orderTokens field values.
     * @param fgTokens map of field group tokens.
     * @param uc credentials for the current user.
     * @return id of the new request.
     * @throws Exception
     */
    private Integer createNewBundledRequest(Integer reqType, Integer parentRequestId, ServiceCatalog catalog, ServiceItem srcItem, Map orderTokens, Map fgTokens, UserCredentials uc) throws Exception {
        
        DMIntegrationManager dmManager = DMIntegrationManagerFactory.getInstance(session);
        return dmManager.createNewChildRequest(reqType, parentRequestId, catalog, srcItem, orderTokens, fgTokens, uc);

    }
    
    /**
     * Creates and submits a request in one step for an order line that has none, then records its
     * id and saves the order. Unlike getServiceRequest, it sets no item status.
     */
    private void submitNewRequest(String orderId, String orderServiceItemId, Map orderTokens, Integer seq, UserCredentials uc) throws Exception {
        
        try {

long startTime = System.currentTimeMillis();
            OrderManager omgr = OrderManagerFactory.getInstance(session);
            Order order = omgr.getOrder(orderId);
            OrderServiceItem item = order.getItemById(orderServiceItemId);

            Integer requestId;

            String serviceItemId = item.getServiceItemId();
            String catalogId = order.getCatalogId();
            ServiceRequestCatalogAdapter adapter =  SRCAdapterFactory.getInstance(catalogId, session);
            ServiceItem srcItem = getServiceItemById(adapter, serviceItemId, uc);
            ServiceCatalog catalog = adapter.getCatalogById(catalogId, uc);

            HashMap fgTokens = new HashMap();
            prepareFgTokens(fgTokens, order, item, catalog, srcItem, seq);
            
            DMIntegrationManager dmManager = DMIntegrationManagerFactory.getInstance(session);
            Integer reqType = lookupRequestTypeId(adapter, srcItem, catalog, uc);
            requestId = dmManager.submitNewRequest(reqType, catalog, srcItem, orderTokens, fgTokens, uc);
    
            order.setItemRequestId(orderServiceItemId, requestId);
            omgr.saveOrder(order);

logger.log(LogLevel.DEBUG, "submitNewRequest took "+((System.currentTimeMillis() - startTime)/1000.0)+" seconds");

            return;

        } catch (Exception e) {
            throw new AppException(e);
        }
        
    }
    
    /**
     * Same as submitNewRequest for a bundled line. The request is a child of the parent line's
     * request, and the tokens come from the parent line.
     */
    private void submitNewBundledRequest(String orderId, String orderServiceItemId, String orderBundledItemId, Map orderTokens, Integer seq, UserCredentials uc) throws Exception {
        
        try {
long startTime = System.currentTimeMillis();
            OrderManager omgr = OrderManagerFactory.getInstance(session);
            Order order = omgr.getOrder(orderId);

            // The parent service item
            OrderServiceItem oitem = order.getItemById(orderServiceItemId);
            Integer parentRequestId = oitem.getRequestId();

            Integer requestId;

            // The bundled item
            OrderBundledItem item = order.getBundledItemById(orderServiceItemId, orderBundledItemId);
            String serviceItemId = item.getServiceItemId();
            String catalogId = order.getCatalogId();
            ServiceRequestCatalogAdapter adapter =  SRCAdapterFactory.getInstance(catalogId, session);
            ServiceItem srcItem = getServiceItemById(adapter, serviceItemId, uc);
            ServiceCatalog catalog = adapter.getCatalogById(catalogId, uc);
            
            HashMap fgTokens = new HashMap();
            prepareFgTokens(fgTokens, order, oitem, catalog, srcItem, seq);
            
            DMIntegrationManager dmManager = DMIntegrationManagerFactory.getInstance(session);
            Integer reqType = lookupRequestTypeId(adapter, srcItem, catalog, uc);
            requestId = dmManager.submitNewChildRequest(reqType, parentRequestId, catalog, srcItem, orderTokens, fgTokens, uc);
    
            order.setBundledItemRequestId(orderServiceItemId, orderBundledItemId, requestId);
            omgr.saveOrder(order);
logger.log(LogLevel.DEBUG, "submitNewBundledRequest took "+((System.currentTimeMillis() - startTime)/1000.0)+" seconds");

            return;

        } catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * Update tokens on an existing request.
     * @param requestId id of the request to update.
     * @param catalog the <code>ServiceCatalog</code>.
     * @param srcItem the <code>ServiceItem</code> to be requested.
     * @param orderTokens the values of user interface fields.
     * @param fgTokens the values of system-generated tokens.
     * @param uc <code>UserCredentials</code> of the current user. 
     * @throws Exception
     */
    private void updateRequestFields(Integer requestId, ServiceCatalog catalog, ServiceItem srcItem, Map orderTokens, Map fgTokens, UserCredentials uc) throws Exception {
        DMIntegrationManager dmManager = DMIntegrationManagerFactory.getInstance(session);
        dmManager.updateRequestFields(requestId, catalog, srcItem, orderTokens, fgTokens, uc);
    }
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getOrderById(String)
     */
    public Order getOrderById(String orderId) throws AppException {
        try {
            OrderManager omgr = OrderManagerFactory.getInstance(session);
            return omgr.getOrder(orderId);
        }catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getOrder(String, boolean)
     */
    public Order getOrder(String cartId, boolean sync) throws AppException {
        try {
            CartManager cmgr = CartManagerFactory.getInstance(session);
            Cart cart = cmgr.getCart(cartId);
            String orderId = cart.getOrderId();
            OrderManager omgr = OrderManagerFactory.getInstance(session);
            Order order;
            // Without sync this never creates an order: a cart that has none yields null.
            if (!sync) {
                if (orderId == null)
                    return null;
                else
                    return omgr.getOrder(orderId);
            } else {
                if (orderId == null) {
                    // The first synced call creates the order for the cart's catalog and
                    // requested-for user and links it to the cart.
                    order = omgr.createOrder(cart.getCatalogId(), cart.getRequestedForId());
                    cart.setOrderId(order.getId());
                } else {
                    order = omgr.getOrder(orderId);
                }
                // Both are saved because the sync writes order ids back into the cart.
                syncOrder(order, cart);
                order.save();
                cart.save();
                return order;
            }
        }catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * Brings the order in line with the cart. Cart lines are matched to order lines by the order
     * service item id stored on the cart line. A matched line takes the cart quantity and gains
     * any new bundled items. An unmatched one is added with all its bundled items, and the new
     * order ids are written back to the cart. Order lines without a cart line are left as they
     * are.
     */
    private void syncOrder(Order order, Cart cart) throws Exception {
        
        List orderServiceItems = order.getItems();
        List cartServiceItems = cart.getItems();
        
        Iterator cartServiceItemIterator = cartServiceItems.iterator();
        while (cartServiceItemIterator.hasNext()) {
            CartServiceItem citem = (CartServiceItem) cartServiceItemIterator.next();
            boolean found = false;
            OrderServiceItem match = null;
            Iterator orderServiceItemIterator = orderServiceItems.iterator();
            while (orderServiceItemIterator.hasNext()) {
                OrderServiceItem oitem = (OrderServiceItem) orderServiceItemIterator.next();
                if (oitem.getId().equals(citem.getOrderServiceItemId())) {
                    match = oitem;
                    found = true;
                    break;
                }
            }
            if (found) {
                // Cart quantities are converted to Integer for the order.
                order.setItemQuantity(match.getId(), TypeConversionUtil.longToInteger(citem.getQuantity()));
                syncBundledItems(citem, match, order, cart);
            } else {
                String orderServiceItemId = 
                    order.addItem(citem.getServiceItemId(), TypeConversionUtil.longToInteger(citem.getQuantity()));
                cart.setOrderServiceItemId(citem.getId(), orderServiceItemId);
                List cartBundledItems = citem.getBundledItems();
                Iterator cartBundledItemIterator = cartBundledItems.iterator();
                while (cartBundledItemIterator.hasNext()) {
                    CartBundledItem cbItem = (CartBundledItem) cartBundledItemIterator.next();
                    String orderBundledItemId = order.addBundledItem(orderServiceItemId, cbItem.getServiceItemId());
                    cart.setOrderBundledItemId(citem.getId(), cbItem.getId(), orderBundledItemId);
                }
            }
        }

        if (!cart.getRequestedForId().equals(order.getRequestedForId()))
            order.setRequestedForId(cart.getRequestedForId()); 

    }
    
    /**
     * Adds the bundled items the order line lacks, matched by the order bundled item id on each
     * cart bundled item. It never removes or changes existing ones.
     */
    private void syncBundledItems(CartServiceItem citem, OrderServiceItem oitem, Order order, Cart cart) throws AppException {
        
        List cartBundledItems = citem.getBundledItems();
        List orderBundledItems = oitem.getBundledItems();
        
        Iterator cartBundledItemIterator = cartBundledItems.iterator();
        while (cartBundledItemIterator.hasNext()) {
            CartBundledItem cbItem = (CartBundledItem) cartBundledItemIterator.next();
            boolean found = false;
            Iterator orderBundledItemIterator = orderBundledItems.iterator();
            while (orderBundledItemIterator.hasNext()) {
                OrderBundledItem obItem = (OrderBundledItem) orderBundledItemIterator.next();
                if (obItem.getId().equals(cbItem.getOrderBundledItemId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                String orderBundledItemId = order.addBundledItem(oitem.getId(), cbItem.getServiceItemId());
                cart.setOrderBundledItemId(citem.getId(), cbItem.getId(), orderBundledItemId);
            }
        }
    }
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getCheckoutItemsList(String, UserCredentials)
     */
    public List getCheckoutItemsList(String orderId, UserCredentials uc) throws AppException {
        try {
            OrderManager omgr = OrderManagerFactory.getInstance(session);
            DMIntegrationManager dmManager = DMIntegrationManagerFactory.getInstance(session);
            Order order = omgr.getOrder(orderId);

            String catalogId = order.getCatalogId();
            ServiceRequestCatalogAdapter adapter =  SRCAdapterFactory.getInstance(catalogId, session);
            ServiceCatalog catalog = adapter.getCatalogById(catalogId, uc);
            
            if (catalog == null) {
                throw new AppException(new Throwable());
            }

            // Flat list: each order line followed by its bundled items, each flagged against its
            // own request.
            List orderServiceItems = order.getItems();
            ArrayList itemsList = new ArrayList();
            Iterator orderServiceItemIterator = orderServiceItems.iterator();
            while (orderServiceItemIterator.hasNext()) {
                OrderServiceItem oitem = (OrderServiceItem) orderServiceItemIterator.next();
                
                ServiceItem serviceItem = getServiceItemById(adapter, oitem.getServiceItemId(), uc);
                
                CheckoutItemInfo itemInfo = SRCInfoUtil.toCheckoutItemInfo(oitem, serviceItem);
                itemInfo.setNeedsAdditionalInfo(needsAdditionalInfo(serviceItem, dmManager, catalog, oitem.getRequestId(), uc));
                itemsList.add(itemInfo);
                List orderBundledItems = oitem.getBundledItems();
                Iterator orderBundledItemIterator = orderBundledItems.iterator();
                while (orderBundledItemIterator.hasNext()) {
                    OrderBundledItem obItem = (OrderBundledItem) orderBundledItemIterator.next();
                    ServiceItem bundledServiceItem = getServiceItemById(adapter, obItem.getServiceItemId(), uc);
                    CheckoutItemInfo bundledItemInfo = SRCInfoUtil.toCheckoutItemInfo(oitem, obItem, bundledServiceItem);
                    bundledItemInfo.setNeedsAdditionalInfo(needsAdditionalInfo(bundledServiceItem, dmManager, catalog, obItem.getRequestId(), uc));
                    itemsList.add(bundledItemInfo);
                }
            }

            return itemsList;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * Tests whether the given <code>ServiceItem</code> needs
     * additional information on the checkout page.
     * @param serviceItem the <code>ServiceItem</code>.
     * @param dmManager the <code>DMIntegrationManager</code> to use for looking up
     * properties of the various fields in the service item. 
     * @param catalog the <code>ServiceCatalog</code>. 
     * @param requestId id of the associated request.
     * @param uc <code>UserCredentials</code> of the current user.
     * @return true if the given service item needs attention on the checkout page,
     * false otherwise.
     * @throws AppException
     */
    private boolean needsAdditionalInfo(ServiceItem serviceItem, DMIntegrationManager dmManager, ServiceCatalog catalog, Integer requestId, UserCredentials uc) throws AppException {
        
        // If the item is tagged for checkout diplay, return true straightaway.
        if (serviceItem.getShowOnCheckoutFlag()) {
            return true;
        }
        
        // The two lists get different prefixes for the final check: an entry of the first becomes
        // REQ.<token>, an entry of the second REQD.<token>.
        List[] requiredFields = dmManager.getRequestRequiredFields(requestId, serviceItem.getDefaultRequestTypeId());
        List dmRequiredFields = new ArrayList();
        String tokenPrefix = "REQ.";
        
        // Process the list of fields required for a request
        // Service item attributes and catalog attributes are processed here. 
        // However, request fields are part of the list and will be
        // tested in a single call later. 
        
        Iterator requiredFieldIterator = requiredFields[0].iterator();
        while (requiredFieldIterator.hasNext()) {
            String token = (String) requiredFieldIterator.next();
            Object value;
            // SERVICE_ and CATALOG_ tokens are answered locally from the attribute named after the
            // prefix; SERVICE_X, for example, reads the item attribute X. A null or empty value
            // ends the check with true.
            if (token.startsWith("SERVICE_")) {
                value = serviceItem.getAttribute(token.substring("SERVICE_".length()), uc);
                if (value == null || value.toString().equals("")) {
                    return true;
                }
            } else if (token.startsWith("CATALOG_")) {
                value = catalog.getAttribute(token.substring("CATALOG_".length()), uc);
                if (value == null || value.toString().equals("")) {
                    return true;
                }
            } else {
                dmRequiredFields.add(tokenPrefix + token);
            }
        }
        
        // Repeat the above for the second list of required fields.
        tokenPrefix = "REQD.";
        
        Iterator requiredFieldIterator2 = requiredFields[1].iterator();
        while (requiredFieldIterator2.hasNext()) {
            String token = (String) requiredFieldIterator2.next();
            Object value;
            if (token.startsWith("SERVICE_")) {
                value = serviceItem.getAttribute(token.substring("SERVICE_".length()), uc);
                if (value == null || value.toString().equals("")) {
                    return true;
                }
            } else if (token.startsWith("CATALOG_")) {
                value = catalog.getAttribute(token.substring("CATALOG_".length()), uc);
                if (value == null || value.toString().equals("")) {
                    return true;
                }
            } else {
                dmRequiredFields.add(tokenPrefix + token);
            }
        }
        
        // Test if any of the remaining fields are still unresolved
        // in the request, using the given <code>DMIntegrationManager</code>.
        if (dmManager.hasUnresolvedField(requestId, dmRequiredFields)) {
            return true;
        }

        // We've come to this point, which means that that
        // the service item needs NO additional attention
        // in the checkout page.
        return false;
    }
    
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getCatalogIdFromCart(String)
     */
    public String getCatalogIdFromCart(String cartId) throws AppException {
        try {
            CartManager cmgr = CartManagerFactory.getInstance(session);
            Cart cart = cmgr.getCart(cartId);
            if (cart == null) {
                return null;
            }
            return cart.getCatalogId();
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * @see com.solbevex.src.service.model.SRCService#getCatalogIdFromOrder(String)
     */
    public String getCatalogIdFromOrder(String orderId) throws AppException {
        try {
            OrderManager omgr = OrderManagerFactory.getInstance(session);
            Order order = omgr.getOrder(orderId);
            if (order == null) {
                return null;
            }
            return order.getCatalogId();
        } catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * @see com.solbevex.src.service.model.SRCService#updateOrderTokens(Integer, Map)
     */
    public void updateOrderTokens(Integer requestId, Map orderTokens) throws AppException {
        
        try {
            DMIntegrationManager dmManager = DMIntegrationManagerFactory.getInstance(session);
            dmManager.updateOrderTokens(requestId, orderTokens);
        }catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * @see com.solbevex.src.service.model.SRCService#submitOrder(String, Map, UserCredentials)
     */
    public void submitOrder(String cartId, Map orderTokens, UserCredentials uc) throws AppException {
        
        try {
long startTime = System.currentTimeMillis();
            CartManager cmgr = CartManagerFactory.getInstance(session);
            Cart cart = cmgr.getCart(cartId);
            // With no cart, nothing is submitted and no error is raised.
            if (cart == null) {
                return;
            }
            OrderManager omgr = OrderManagerFactory.getInstance(session);
            DMIntegrationManager dmManager = DMIntegrationManagerFactory.getInstance(session);
            String orderId = cart.getOrderId();
            Order order = omgr.getOrder(orderId);
            
ArrayList requestIds = new ArrayList();

            List orderServiceItems = order.getItems();
            boolean refreshOrder = false;
            // seq numbers every line in order, bundled items included. A first line with two
            // bundled items takes 1, 2 and 3, and the next line takes 4.
            int seq = 1;
            Iterator orderServiceItemIterator = orderServiceItems.iterator();
            while (orderServiceItemIterator.hasNext()) {
                OrderServiceItem oitem = (OrderServiceItem) orderServiceItemIterator.next();

                Integer requestId = oitem.getRequestId();
                if (requestId == null) {
                    // A line without a request is created and submitted here on its own. Lines
                    // that already have one are collected and submitted together below.
                    submitNewRequest(orderId, oitem.getId(), orderTokens, new Integer(seq), uc);
                    refreshOrder = true;
                } else {
                    requestIds.add(requestId);
                }
                seq++;

                List orderBundledItems = oitem.getBundledItems();
                Iterator orderBundledItemIterator = orderBundledItems.iterator();
                while (orderBundledItemIterator.hasNext()) {
                    OrderBundledItem obItem = (OrderBundledItem) orderBundledItemIterator.next();
                    
                    Integer bundledRequestId = obItem.getRequestId();
                    if (bundledRequestId == null) {
                        submitNewBundledRequest(orderId, oitem.getId(), obItem.getId(), orderTokens, new Integer(seq), uc);
                        refreshOrder = true;
                    } else {
                        requestIds.add(bundledRequestId);
                    }
                    seq++;
                }
            }
            
			// Only requests that existed before this call are in this list. The ones created above
			// were submitted as they were made.
			dmManager.submitAll(requestIds);
logger.log(LogLevel.DEBUG, "all requests submitted at t="+((System.currentTimeMillis() - startTime)/1000.0)+" seconds");
            
            // The cart is deleted once every request is submitted, before the order statuses are
            // set.
            cart.delete();
            // Reloads so the order includes the request ids just saved by the submit helpers
            // before it is saved again.
            if (refreshOrder)
                order = omgr.getOrder(orderId);
            order.setOrderStatus("STATUS_IN_PROGRESS");
            // Ids come from the list read before submission; the statuses are set on the order
            // object now held.
            Iterator orderServiceItemIteratorAgain = orderServiceItems.iterator();
            while (orderServiceItemIteratorAgain.hasNext()) {
                OrderServiceItem oitem = (OrderServiceItem) orderServiceItemIteratorAgain.next();
                
                order.setItemStatus(oitem.getId(), "STATUS_IN_PROGRESS");
                List orderBundledItems = oitem.getBundledItems();
                Iterator orderBundledItemIterator = orderBundledItems.iterator();
                while (orderBundledItemIterator.hasNext()) {
                    OrderBundledItem obItem = (OrderBundledItem) orderBundledItemIterator.next();
                    order.setBundledItemStatus(oitem.getId(), obItem.getId(), "STATUS_IN_PROGRESS");
                }
            }
            order.save();

logger.log(LogLevel.DEBUG, "submitOrder took "+((System.currentTimeMillis() - startTime)/1000.0)+" seconds");
            
        }catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * @see com.solbevex.src.service.model.SRCService#getOrderItemsList(String, UserCredentials)
     */
    public List getOrderItemsList(String orderId, UserCredentials uc) throws AppException {
        try {
            OrderManager omgr = OrderManagerFactory.getInstance(session);
            Order order = omgr.getOrder(orderId);

            List orderServiceItems = order.getItems();

            ServiceRequestCatalogAdapter  adapter = SRCAdapterFactory.getInstance(order.getCatalogId(), session);
            
            ArrayList itemsList = new ArrayList();
            // Flat list: each order line followed by its bundled items.
            Iterator orderServiceItemIterator = orderServiceItems.iterator();
            while (orderServiceItemIterator.hasNext()) {
                OrderServiceItem oitem = (OrderServiceItem) orderServiceItemIterator.next();
                ServiceItem serviceItem = getServiceItemById(adapter, oitem.getServiceItemId(), uc);
                OrderItemInfo itemInfo = SRCInfoUtil.toOrderItemInfo(oitem, serviceItem, session);
                itemsList.add(itemInfo);
                List orderBundledItems = oitem.getBundledItems();
                Iterator orderBundledItemIterator = orderBundledItems.iterator();
                while (orderBundledItemIterator.hasNext()) {
                    OrderBundledItem obItem = (OrderBundledItem) orderBundledItemIterator.next();
                    ServiceItem bundledServiceItem = getServiceItemById(adapter, obItem.getServiceItemId(), uc);
                    OrderItemInfo bundledItemInfo = SRCInfoUtil.toOrderItemInfo(obItem, bundledServiceItem, session);
                    itemsList.add(bundledItemInfo);
                }
            }

            return itemsList;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Looks up a suitable request type for the given <code>ServiceItem</code> as follows.
     * <ul>
     *   <li>If the request type id is non-null in the service item, return it straightaway
     *   <li>If the request type is null, then checks the category which is immediate parent
     *       to the given service item. If the default request type id is non-null in the category,
     *       it returns the request type id from the category.
     *   <li>Up the hierarchy in the same manner: returns the default request type id of the
     *       nearest ancestor category which has a non-null one.
     *   <li>If there is no such category, returns the request type id from the catalog.
     *   <li>Retuns null if even the catalog has no request type id. 
     * </ul>
     * @param adapter adapter for the catalog to which the service item belongs. 
     * @param serviceItem the given <code>ServiceItem</code>
     * @param catalog the <code>ServiceCatalog</code>.
     * @return id of a suitable request type for the given <code>ServiceItem</code>
     * @throws Exception
     */
    private Integer lookupRequestTypeId(ServiceRequestCatalogAdapter adapter, ServiceItem serviceItem, ServiceCatalog catalog, UserCredentials uc) throws Exception {
        Integer reqType = serviceItem.getDefaultRequestTypeId();
        if (reqType == null) {
            ServiceCategory category = getCategoryById(adapter, serviceItem.getParentId(), uc);
            if (category.getDefaultRequestTypeId() != null) {
                return category.getDefaultRequestTypeId();
            }
            while (category.getParentId() != null) {
                category = getCategoryById(adapter, category.getParentId(), uc);
                if (category.getDefaultRequestTypeId() != null) {
                    return category.getDefaultRequestTypeId();
                }
            }
            return catalog.getDefaultRequestTypeId();
        } else {
            return reqType;
        }
    }
    
    /**
     * Prepares system-generated (field group) tokens required to create a new request.
     * @param fgTokens the Map of field group tokens.
     * @param order the <code>Order</code> which is being submitted.
     * @param item the <code>OrderServiceItem</code>.
     * @param catalog the <code>ServiceCatalog</code>.
     * @param serviceItem the service item.
     * @param seq a running sequence number to be used for the next request in the order.
     * @throws Exception
     */
    private void prepareFgTokens(Map fgTokens, Order order, OrderServiceItem item, ServiceCatalog catalog, ServiceItem serviceItem, Integer seq) throws Exception {
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        RemoteServerConnection rsc =
            (ServerConnectionImpl) plugin.getServerConnection();
        
        fgTokens.put("KNTA_SRC_QUANTITY", item.getQuantity());

        // Requestor and requested-for tokens are set only when the user loads. Otherwise those
        // keys are absent from the map.
        User requestedByUser = (User) Home.load(User.class, new Integer(order.getRequestedById()), rsc);
        if (requestedByUser != null) {
            fgTokens.put("KNTA_SRC_REQUESTOR", new CodeString(requestedByUser.getFullName(), requestedByUser.getUserId()));
        }
        
        User requestedForUser = (User) Home.load(User.class, new Integer(order.getRequestedForId()), rsc);
        if (requestedForUser != null) {
            fgTokens.put("KNTA_SRC_REQUESTED_FOR", new CodeString(requestedForUser.getFullName(), requestedForUser.getUserId()));
        }
        
        fgTokens.put("KNTA_SRC_CATALOG_NAME", catalog.getName());
        fgTokens.put("KNTA_SRC_SERVICE_ID", serviceItem.getId());
        fgTokens.put("KNTA_SRC_SERVICE_NAME", serviceItem.getName());
        fgTokens.put("KNTA_SRC_PRICE", serviceItem.getPrice());
        fgTokens.put("KNTA_SRC_ORDER_ID", order.getId());
        
        String timeEst = SRCUtil.timeEstimateAsString(serviceItem);
        fgTokens.put("KNTA_SRC_TIME_ESTIMATE", timeEst);
        // seq comes from the caller: submitOrder passes its running count, and the other callers
        // pass on the value they were given.
        fgTokens.put("KNTA_SRC_SEQ", seq);

    }
    
}
