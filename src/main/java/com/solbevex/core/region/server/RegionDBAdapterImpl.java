/*
 * Server-side database adapter for regions that deletes a region inside a caller's transaction and
 * rejects copying. The delete path validates the transaction and the id array, then checks the
 * user's delete access on the region entity. It then runs a DataBeanDeleter, built for the region
 * data bean, on a connection joined to that transaction and commits through the holder.
 */
package com.solbevex.core.region.server;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanDeleter;
import com.solbevex.core.arch.ParentDBAdapter;
import com.solbevex.core.arch.RemoteParentDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.ServerConnectionImpl;

public class RegionDBAdapterImpl extends ParentDBAdapter
    implements
        RemoteParentDBAdapter
{
    /**
     * Shared instance used as the adapter.
     */
    public static final RegionDBAdapterImpl ME = new RegionDBAdapterImpl();

    protected BizObject copy(Integer srcObjectId, Object newInfo,
        ServerConnectionImpl serverCon) throws com.solbevex.core.server.AppException
    {
        // Copying regions is not supported; every call fails with an unchecked exception.
        throw new UnsupportedOperationException();
    }


    protected void delete(Integer[] ids, ServerConnectionImpl serverCon,
        TransactionContext tx)
        throws com.solbevex.core.server.AppException
    {
        // client of this method should always be establishing a
        // TransactionContext object, so the caller for this
        // should already be filtered for updates
        // however, we will check to ensure we are following
        // this guideline so as to enforce a clients obeyance
        // to the rule
        if (tx == null || tx.getPoolId() == null)
        {
            throw new AppException("KNTA_Messages",
                "INTERNAL_ERROR_ON_DELETE");
        }

        // A null or empty id array is rejected with the same message as a missing transaction.
        if (ids == null || ids.length == 0)
        {
            throw new AppException("KNTA_Messages",
                "INTERNAL_ERROR_ON_DELETE");
        }

        // 473 is the regions entity
        int userId = serverCon.getUserID().intValue();
        // Access is checked only for ids[0], and only ids[0] is deleted below; any later entries
        // in the array are left untouched.
        if (!EntitySecurityAgent.doesUserHaveAccess(
            serverCon, userId, 473, ids[0]
                .intValue()))
        {
            // add entity name parameter in the message
            throw new AppException("KNTA_Messages",
                "DELETE_ACCESS_DENIED", new String[]
                {
                    EntityInfo
                        .getEntityName(473)
                });
        }

        // establishing a connection
        ConnectionHolder c = new ConnectionHolder();
        try
        {
            c.setup(serverCon, tx);
            DataBeanDeleter deleter = new DataBeanDeleter(
                RegionDBAdapterImpl.regionDataBeanClass == null
                    ? (RegionDBAdapterImpl.regionDataBeanClass = classForName("com.solbevex.core.region.bean.RegionDataBean"))
                    : RegionDBAdapterImpl.regionDataBeanClass);
            deleter.setConnection(c.con);
            deleter.setUserID(c.srv.getUserID());
            deleter.delete(ids[0]);
            // The commit runs only if the delete returns normally. On an exception the commit is
            // skipped and cleanup still runs.
            c.commit();
        }
        finally
        {
            c.cleanup();
        }
    }
    /**
     * Lazily resolved data bean class handed to the deleter; it stays null until a delete first
     * reaches that point.
     */
    static Class regionDataBeanClass;

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
