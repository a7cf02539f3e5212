/*
 * Combines a NotifTxnParentDataBean, held in the inherited bean field, with a collection of
 * NotifTxnDetail children. Save results come back through applyReturnPacket, which updates the
 * parent's own bean and then hands the same packet to the children. deepClone copies both levels.
 */
package com.solbevex.core.notif.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class NotifTxnParent extends BaseNotifTxnParentBizBean
{

    private BizBeanCollection details = new BizBeanCollection();
    /**
     * Filled on first use by the server-connection constructor and reused after that.
     */
    static Class notifTxnParentDataBeanClass;

    public NotifTxnParent()
    {
    }

    public NotifTxnParent(RemoteServerConnection serverCon)
        throws AppException
    {
        this();
        // Asks BizBean.newId for a new id for the data bean class, loading that class by name the
        // first time.
        setNotifTxnParentId(BizBean.newId(notifTxnParentDataBeanClass != null ? notifTxnParentDataBeanClass : (notifTxnParentDataBeanClass = loadClass("com.solbevex.core.notif.bean.NotifTxnParentDataBean")), serverCon));
    }

    public NotifTxnParent(NotifTxnParentDataBean bean)
    {
        super(bean);
    }

    private NotifTxnParent(NotifTxnParent c, boolean alsoChildren)
    {
        // The parent data bean is always deep-cloned; the children are deep-cloned only when
        // alsoChildren is true, otherwise the copy starts with an empty collection.
        bean = (NotifTxnParentDataBean)c.bean.deepClone();
        if(alsoChildren)
            setDetails((BizBeanCollection)c.details.deepClone());
        else
            setDetails(new BizBeanCollection());
    }

    public void applyReturnPacket(DataPacket p)
        throws AppException
    {
        // The packet may carry no entry for this bean, in which case only the children are
        // updated.
        DataBeanReturnPacket mp = p.getDataBeanPacket(this);
        if(mp != null)
            bean.applyReturnPacket(mp);
        details.applyReturnPacket(p);
    }

    public Object deepClone()
    {
        return new NotifTxnParent(this, true);
    }

    public BizBeanCollection getDetails()
    {
        return details;
    }

    public void setDetails(BizBeanCollection detailList)
    {
        // A null argument becomes an empty collection, so getDetails never returns null.
        if(detailList == null)
            detailList = new BizBeanCollection();
        details = detailList;
    }

    public void addNotifTxnDetail(Integer notifTxnParentId, int sourceKeyId, RemoteServerConnection serverCon)
        throws AppException
    {
        // The child gets a detail key of -1 and created-by and updated-by values of 1. It is only
        // added to details; nothing here saves it.
        NotifTxnDetail ntd = new NotifTxnDetail(serverCon);
        ntd.setNotifTxnParentId(notifTxnParentId);
        ntd.setDetailKeyId(new Integer(-1));
        ntd.setSourceKeyId(new Integer(sourceKeyId));
        ntd.setCreatedBy(new Integer(1));
        ntd.setLastUpdatedBy(new Integer(1));
        details.add(ntd);
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // Turns the checked ClassNotFoundException into an Error, so callers need not declare
            // it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
