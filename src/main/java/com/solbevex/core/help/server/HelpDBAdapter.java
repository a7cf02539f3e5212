/*
 * Loads and saves the Help beans that belong to one parent entity. load filters on the two parent
 * key columns, orders rows by entity id and key, and wraps each fetched HelpDataBean in a Help
 * inside a BizBeanCollection. save passes only the dirty Help beans to a DataBeanPersister and
 * records each returned packet against its Help in the caller's DataPacket. The HelpDataBean class
 * is resolved on first load and cached in a static field that later calls reuse.
 */
package com.solbevex.core.help.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.help.bean.Help;
import com.solbevex.core.help.bean.HelpBizBeanDescriptor;
import com.solbevex.core.help.bean.HelpDataBean;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HelpDBAdapter extends BizBeanCollectionDBAdapter{

	public static final HelpDBAdapter ME = new HelpDBAdapter();
	
    /**
	 * Constructor for HelpDBAdapter
	 */
	public HelpDBAdapter() {
		// The foreign-key column names given to the parent match the columns that load filters on.
		super(HelpBizBeanDescriptor.ME, new String[]{"PARENT_ENTITY_ID", "PARENT_ENTITY_PRIMARY_KEY"});
	}

	
	
	/**
     * loads the Help, using the foreign key
     * 
     * @param c ConnectionHolder
     * @param parentEntityID Integer
     * @param parentEntityPrimaryKey Integer
     * @return BizBeanCollection of Help
     * @throws AppException
     */
    public static BizBeanCollection load(ConnectionHolder c,
        Integer parentEntityID, Integer parentEntityPrimaryKey)
        throws AppException {
        BizBeanCollection coll = new BizBeanCollection();

        String[] fKeyColumns = { "PARENT_ENTITY_ID", "PARENT_ENTITY_PRIMARY_KEY" };
        Integer[] fKeyValues = { parentEntityID, parentEntityPrimaryKey };

        String[] orderByColumns = { "ENTITY_ID", "ENTITY_PRIMARY_KEY" };

        // The first call resolves HelpDataBean by name and stores it in helpDataBeanClass inside
        // the ternary, so later calls skip the lookup.
        DataBeanLoader loader = new DataBeanLoader(c.con,
				(helpDataBeanClass == null)?helpDataBeanClass = classForName("com.solbevex.core.help.bean.HelpDataBean"):helpDataBeanClass, fKeyColumns, fKeyValues,
				orderByColumns);

   
        Iterator beans = loader.fetch().iterator();

        while (beans.hasNext()) {
            // The cast assumes the loader returns only HelpDataBean instances, since it was given
            // that class.
            coll.add(new Help((HelpDataBean) beans.next()));
        }

        return coll;
    }

    /**
     * saves the passed in Help
     * 
     * @param conn Connection
     * @param serverCon Server Connection
     * @param rv DataPacket
     * @param helpBeans BizBeanCollection of Help
     * @throws AppException
     */
    public static void save(Connection conn, ServerConnectionImpl serverCon,
        DataPacket rv, BizBeanCollection helpBeans) throws AppException {
        DataBeanPersister pers = new DataBeanPersister();
        pers.setConnection(conn);
        pers.setUserID(serverCon.getUserID());

        List dirtyBeans = helpBeans.getDirtyBizBeans();

        // With no dirty beans, no save happens and rv is left unchanged.
        if (dirtyBeans.size() > 0) {
            List dataList = new ArrayList(dirtyBeans.size());
            ArrayList saveBeans = new ArrayList(dirtyBeans.size());
            Help h;

            for (Iterator it = dirtyBeans.iterator(); it.hasNext();) {
                h = (Help) it.next();
                dataList.add(h);
                saveBeans.add(h.getDataBean());
            }

            if (dataList.size() > 0) {

                DataBeanReturnPacket[] dbrp = pers.save(saveBeans);

                // dataList and saveBeans are filled in the same order, so packet i is matched to
                // Help i by position only.
                for (int i = 0; i < dbrp.length; i++) {
                    Help oldBean = (Help) dataList.get(i);

                    // help for entity 25 also returns its entity object
                    if (oldBean.getEntityId().intValue() == 25) {
                        dbrp[i].setObject("ENTITY", oldBean.getEntity());
                    }

                    rv.setObjectForBizBean(oldBean, dbrp[i]);
                }
            }
        }
    }

	
	
	
	// lazily resolved HelpDataBean class
	static Class helpDataBeanClass;

	/**
	 * Turns the checked ClassNotFoundException into an Error so this can be called inside the
	 * expression in load without a try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as NoClassDefFoundError rather than AppException.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}    
}
