/*
 * Loads impacted-user rows linked by module_distribution_id and saves the changed ones in batches
 * of up to MAX_BATCH_SAVE, then saves the children of every bean in the collection.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.dsh.bean.DistributionImpactedUserBizBeanDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DistributionImpactedUserDBAdapter extends BizBeanCollectionDBAdapter
{
    public static final DistributionImpactedUserDBAdapter ME = new DistributionImpactedUserDBAdapter();
    public DistributionImpactedUserDBAdapter()
    {
        super(DistributionImpactedUserBizBeanDescriptor.ME, "module_distribution_id");
    }

    protected boolean checkForLoad(Integer foreignKeyFields[])
    {
        return foreignKeyFields[0] != null;
    }

    /**
     * For example, 250 dirty beans give batches 0–99, 100–199 and 200–249, each with a new saver.
     * Children of every bean are saved, dirty or not, even when checkForSave declines the batch
     * save.
     */
    public void save(BizBeanCollection l, DataPacket rv, ConnectionHolder c)
        throws AppException
    {
                List dirtyBBList = l.getDirtyBizBeans();
		if(dirtyBBList.size()>0 && checkForSave(l, dirtyBBList))
		for(int index=0;index<=dirtyBBList.size()-1;index+=MAX_BATCH_SAVE)
		{
			int max = index + MAX_BATCH_SAVE;
			List dataList = new ArrayList(MAX_BATCH_SAVE);
			for(int i=index;(i < max) && (i < dirtyBBList.size());i++)
			{
				BizBean bb = (BizBean) dirtyBBList.get(i);
				dataList.add(bb.getDataBean());
			}
			DataBeanSaver saver = createSaver(c);

			DataBeanReturnPacket d[] = invokeSaver(saver, dataList);
			for(int i=0;i<d.length;i++){
				// Return packets are matched to beans by offset index + i, which relies on
				// invokeSaver returning them in the order of dataList.
				rv.setDataBeanPacket((BizBean)dirtyBBList.get(index + i), d[i]);
				
			}
		}
		//saveChildren
		for(Iterator it = l.iterator(); it.hasNext();)
		{
			BizBean bb = (BizBean)it.next();
			saveChildren(bb, rv, c);
		}

    }
    /**
     * Upper bound on the data beans passed to one invokeSaver call.
     */
    private int MAX_BATCH_SAVE = 100;
}
