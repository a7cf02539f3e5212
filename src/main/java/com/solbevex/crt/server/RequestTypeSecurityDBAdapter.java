/*
 * Reads and writes request type security rows as RequestTypeSecurity business beans. loadDefaults
 * fetches the rows whose security id is negative, and load fetches the rows of one request type.
 * Both wrap each fetched data bean in a business bean and release their database session in a
 * finally block. save persists only the dirty beans, moving non-deleted ones onto the given
 * request type id, and returns a packet keyed by security id. The data bean class is resolved by
 * name on first use and kept in a static field that both loaders share.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.crt.bean.RequestTypeSecurity;
import com.solbevex.crt.bean.RequestTypeSecurityDataBean;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestTypeSecurityDBAdapter
{

    public RequestTypeSecurityDBAdapter()
    {
    }

    public static List loadDefaults(ServerConnectionImpl serverCon)
        throws AppException
    {
        if(requestTypeSecurityDefaults != null)
            return requestTypeSecurityDefaults;
        List list = new ArrayList();
        DBSession ses = null;
        try
        {
            ses = serverCon.getNewDBSession();
            Connection con = ses.getConnection();
            // Default rows are told apart by a negative security id. The descending order returns
            // -1 first, then -2, and so on.
            String sql = "select * from kcrt_request_type_security_v where request_type_security_id < 0 order by request_type_security_id desc";
            // The data bean class is looked up once and stored in the shared static field, so
            // later calls from either loader reuse it.
            DataBeanLoader loader = new DataBeanLoader(con, requestTypeSecurityDataBeanClass != null ? requestTypeSecurityDataBeanClass : (requestTypeSecurityDataBeanClass = loadClass("com.solbevex.crt.bean.RequestTypeSecurityDataBean")), sql);
            List beans = loader.fetch();
            BizBean b;
            // The for update clause adds each bean after the body has wrapped it, so the list
            // keeps the fetch order.
            for(Iterator i = beans.iterator(); i.hasNext(); list.add(b))
            {
                b = new RequestTypeSecurity((RequestTypeSecurityDataBean)i.next());
            }

            return list;
        }
        catch(Exception e)
        {
            // Any failure, including SQL and cast errors, reaches the caller as an AppException.
            // The finally block still releases the session.
            throw new AppException(e);
        }
        finally
        {
            serverCon.releaseDBSession(ses);
        }
    }

    public static BizBeanCollection load(ServerConnectionImpl serverCon, Integer requestTypeId)
        throws AppException
    {
        BizBeanCollection col = new BizBeanCollection();
        DBSession ses = null;
        try
        {
            ses = serverCon.getNewDBSession();
            Connection con = ses.getConnection();
            // The loader gets a column and value pair to match, REQUEST_TYPE_ID with the given id,
            // and a third list naming REQUEST_TYPE_SECURITY_ID.
            DataBeanLoader loader = new DataBeanLoader(con, requestTypeSecurityDataBeanClass != null ? requestTypeSecurityDataBeanClass : (requestTypeSecurityDataBeanClass = loadClass("com.solbevex.crt.bean.RequestTypeSecurityDataBean")), new String[] {
                "REQUEST_TYPE_ID"
            }, new Object[] {
                requestTypeId
            }, new String[] {
                "REQUEST_TYPE_SECURITY_ID"
            });
            List beans = loader.fetch();
            BizBean b;
            for(Iterator i = beans.iterator(); i.hasNext(); col.add(b))
            {
                b = new RequestTypeSecurity((RequestTypeSecurityDataBean)i.next());
            }

            return col;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AppException(e);
        }
        finally
        {
            serverCon.releaseDBSession(ses);
        }
    }

    public static DataPacket save(DataBeanPersister persister, BizBeanCollection bizBeans, Integer requestTypeId)
        throws AppException
    {
        List dirtyBizBeans = bizBeans.getDirtyBizBeans();
        // Returns null when nothing is dirty, so callers must handle a null packet as well as an
        // empty one.
        if(dirtyBizBeans.size() <= 0)
            return null;
        DataPacket returnPacket = new DataPacket();
        // The capacity is sized from the whole collection, but only dirty beans are added.
        List dirtyDataBeans = new ArrayList(bizBeans.size());
        RequestTypeSecurity rts;
        for(Iterator i = dirtyBizBeans.iterator(); i.hasNext(); dirtyDataBeans.add(rts.getDataBean()))
        {
            rts = (RequestTypeSecurity)i.next();
            // Deleted beans keep their old request type id. Any other bean is re-pointed, so a
            // bean on request type 5 saved under id 12 is stored with 12.
            if(!rts.isDeleted() && !rts.getRequestTypeId().equals(requestTypeId))
                rts.setRequestTypeId(requestTypeId);
        }

        // The returned array is read by the same index as dirtyBizBeans, because the data beans
        // were added in that order.
        DataBeanReturnPacket ret[] = persister.save(dirtyDataBeans);
        for(int index = 0; index < ret.length; index++)
        {
            // Each return packet is stamped with the request type id, so the caller sees which
            // request type the saved row belongs to.
            ret[index].setObject("REQUEST_TYPE_ID", requestTypeId);
            returnPacket.setObject(((RequestTypeSecurity)dirtyBizBeans.get(index)).getRequestTypeSecurityId().toString(), ret[index]);
        }

        return returnPacket;
    }

    protected static Logger logger;
    private static List requestTypeSecurityDefaults = null;
    static Class requestTypeSecurityDataBeanClass;

    static 
    {
        logger = LogManager.getLogger("com.solbevex.sc");
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can sit
     * inside an expression without a try block.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
