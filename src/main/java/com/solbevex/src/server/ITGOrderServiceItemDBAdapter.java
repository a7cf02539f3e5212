/*
 * Reads and writes the service-item collection of an order, sitting between the order adapter and
 * the bundled-item adapter. Loading reads the items through the base collection adapter and then
 * fills each item's bundled items by the item's id. Saving pushes bundled-item changes of both
 * removed and remaining items before the base class saves the service items themselves.
 */
package com.solbevex.src.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.src.bean.ITGOrderServiceItem;
import com.solbevex.src.bean.ITGOrderServiceItemBizBeanDescriptor;

import java.util.Iterator;

public class ITGOrderServiceItemDBAdapter extends BizBeanCollectionDBAdapter
{
    public ITGOrderServiceItemDBAdapter()
    {
        // Configures the base adapter with the item descriptor and the two column names it uses.
        super(ITGOrderServiceItemBizBeanDescriptor.ME, "ORDER_ID", "ORDER_SERVICE_ITEM_ID");
    }

    public BizBeanCollection load(Integer parentKey, ConnectionHolder c)
        throws AppException
    {
        // Each loaded item triggers one more bundled-item load on the same holder, so n items mean
        // n further loads.
        BizBeanCollection items = super.load(parentKey, c);
        for(Iterator itr = items.iterator(); itr.hasNext();)
        {
            ITGOrderServiceItem item = (ITGOrderServiceItem)itr.next();
            item.setBundledItems(ITGOrderBundledItemDBAdapter.ME.load(item.getId(), c));
        }

        return items;
    }

    public void save(BizBeanCollection items, DataPacket rv, ConnectionHolder c)
        throws AppException
    {
        Iterator itr;
        // Removed items are walked too, so their bundled items are saved before the base save
        // runs.
        for(itr = items.getRemovedBizBeanIterator(); itr.hasNext();)
        {
            ITGOrderServiceItem item = (ITGOrderServiceItem)itr.next();
            ITGOrderBundledItemDBAdapter.ME.save(item.getBundledItems(), rv, c);
        }

        for(itr = items.iterator(); itr.hasNext();)
        {
            ITGOrderServiceItem item = (ITGOrderServiceItem)itr.next();
            ITGOrderBundledItemDBAdapter.ME.save(item.getBundledItems(), rv, c);
        }

        // Runs last, after every bundled collection has been handled.
        super.save(items, rv, c);
    }

    public static final ITGOrderServiceItemDBAdapter ME = new ITGOrderServiceItemDBAdapter();

}
