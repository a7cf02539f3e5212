/*
 * Handles a cart's service items by extending the base collection adapter so that each item's
 * bundled items are also loaded and saved, through ITGCartBundledItemDBAdapter. Both load and save
 * pass the caller's ConnectionHolder down, so a cart, its items and their bundled items share one
 * connection.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.src.bean.ITGCartServiceItem;
import com.solbevex.src.bean.ITGCartServiceItemBizBeanDescriptor;

import java.util.Iterator;

public class ITGCartServiceItemDBAdapter extends BizBeanCollectionDBAdapter {

  
  public static final ITGCartServiceItemDBAdapter ME = new ITGCartServiceItemDBAdapter();
  
  public ITGCartServiceItemDBAdapter() {
    super(ITGCartServiceItemBizBeanDescriptor.ME, "CART_ID", 
                           "CART_SERVICE_ITEM_ID");
  }

  public BizBeanCollection load(Integer key, ConnectionHolder c) throws AppException 
  {
    BizBeanCollection items = super.load(key, c);
    
    for (Iterator itr = items.iterator(); itr.hasNext(); ) 
    {
      ITGCartServiceItem item = (ITGCartServiceItem)itr.next();
      // Each item's id keys the load of its bundled items, so a cart with three items makes three
      // bundled-item loads after the item load.
      item.setBundledItems(ITGCartBundledItemDBAdapter.ME.load(item.getId(), c));
    }
    return items;
  }

  public void save(BizBeanCollection items, DataPacket rv, ConnectionHolder c) throws AppException 
  {
    // First save all of the bundled items for removed cart items
    for (Iterator itr = items.getRemovedBizBeanIterator(); itr.hasNext(); ) 
    {
      ITGCartServiceItem item = (ITGCartServiceItem)itr.next();
      
      ITGCartBundledItemDBAdapter.ME.save(item.getBundledItems(), rv, c);      
    }

    // Next save the bundled items of the remaining cart items
    for (Iterator itr = items.iterator(); itr.hasNext(); ) 
    {
      ITGCartServiceItem item = (ITGCartServiceItem)itr.next();
      
      // Every bundled-item save and the final item save write into the same rv on the same holder
      // c.
      ITGCartBundledItemDBAdapter.ME.save(item.getBundledItems(), rv, c);      
    }
    // Finally save the cart items themselves
    super.save(items, rv, c);
  }
}
