/*
 * Loads and saves notification transaction detail beans as a collection keyed by the
 * notif_txn_parent_id column, and carries each detail's recipients with it. loadChildren fetches a
 * detail's recipients through NotifTxnRecipientDBAdapter by that detail's id and sets them on the
 * bean. saveChildren hands the recipient list to the same adapter, passing the caller's DataPacket
 * and ConnectionHolder through.
 */
package com.solbevex.core.notif.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.notif.bean.NotifTxnDetail;
import com.solbevex.core.notif.bean.NotifTxnDetailBizBeanDescriptor;
import com.solbevex.core.server.AppException;

public class NotifTxnDetailDBAdapter extends BizBeanCollectionDBAdapter  {

    public static final NotifTxnDetailDBAdapter ME = new NotifTxnDetailDBAdapter();

    public NotifTxnDetailDBAdapter() {
        super(NotifTxnDetailBizBeanDescriptor.ME,"notif_txn_parent_id");
    } // end constructor
    
    protected boolean checkForLoad(Integer[] foreignKeys) {
        return (foreignKeys[0] != null );
    }
    
    protected void loadChildren(BizBean bean, ConnectionHolder c) throws AppException
    {
      NotifTxnDetail ntd = (NotifTxnDetail) bean;
      ntd.setRecipients(NotifTxnRecipientDBAdapter.ME.load(ntd.getNotifTxnDetailId(),c));
    } // end method
    
    protected void saveChildren(BizBean bean, DataPacket rv, ConnectionHolder c) throws AppException 
    {
      NotifTxnDetail ntd = (NotifTxnDetail) bean;
      NotifTxnRecipientDBAdapter.ME.save(ntd.getRecipients(),rv, c);
    } // end method
    
    
} // end class
