/*
 * Moves program business objectives between the database and a BizBeanCollection. load fetches the
 * data beans whose PROGRAM_ID matches, wraps each one in a ProgramBusinessObjective and adds it to
 * the caller's collection. save persists only the beans the collection reports as dirty, and
 * stores the persister's result in the DataPacket. The data bean Class is resolved lazily the
 * first time load runs and is cached in a static field.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.pmo.bean.ProgramBusinessObjective;
import com.solbevex.pmo.bean.ProgramBusinessObjectiveDataBean;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgramBusinessObjectiveDBAdapter
{

    /**
     * Cached Class of the data bean, filled on the first call to load and reused afterwards.
     */
    static Class programBusinessObjectiveDataBeanClass;

    public ProgramBusinessObjectiveDBAdapter()
    {
    }

    public static void load(ConnectionHolder conholder, BizBeanCollection collection, Integer programID)
        throws AppException
    {
        // The conditional resolves the class only while the cache is null and stores it in the
        // same expression; rows are filtered on PROGRAM_ID equal to programID, and the loader also
        // receives the column BUSINESS_OBJECTIVE_NAME.
        DataBeanLoader loader = new DataBeanLoader(conholder.con, programBusinessObjectiveDataBeanClass != null ? programBusinessObjectiveDataBeanClass : (programBusinessObjectiveDataBeanClass = classForName("com.solbevex.pmo.bean.ProgramBusinessObjectiveDataBean")), "PROGRAM_ID", programID, new String[] {
            "BUSINESS_OBJECTIVE_NAME"
        });
        Iterator iterator = loader.fetch().iterator();
        while (iterator.hasNext()) 
        {
            // Each fetched row is wrapped in a biz bean before it joins the collection, so callers
            // work with ProgramBusinessObjective objects, not raw data beans.
            ProgramBusinessObjective programbusinessobjective = new ProgramBusinessObjective((ProgramBusinessObjectiveDataBean)iterator.next());
            collection.add(programbusinessobjective);
        }
    }

    public static void save(Connection connection, ServerConnectionImpl serverConnection, Integer programID, DataPacket dataPacket, BizBeanCollection collection)
        throws AppException
    {
        DataBeanPersister persister = new DataBeanPersister();
        persister.setConnection(connection);
        persister.setUserID(serverConnection.getUserID());
        List dirtyBeans = collection.getDirtyBizBeans();
        // When nothing is dirty, no save runs and the data packet is left untouched.
        if (dirtyBeans.size() > 0)
        {
            List dataBeans = new ArrayList(dirtyBeans.size());
            // The loop does its work in the update clause: each dirty biz bean is cast to
            // ProgramBusinessObjective and its data bean is collected, so any other type in the
            // collection causes ClassCastException.
            for (Iterator iterator = dirtyBeans.iterator(); iterator.hasNext(); dataBeans.add(((ProgramBusinessObjective)iterator.next()).getDataBean()));
            // The persister's save result is stored under the key "program projects" for the
            // caller to read from the packet.
            dataPacket.setObject("program projects", persister.save(dataBeans));
        }
    }

    static Class classForName(String className)
    {
        try
        {
            // A missing class becomes NoClassDefFoundError, an Error, so the lazy lookup in load
            // can stay a plain expression without a checked exception.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
