/*
 * Handles the level above the detail adapter: parent beans are loaded and saved as a collection
 * keyed by the parent_key_id column. loadChildren fills each parent's details through
 * NotifTxnDetailDBAdapter using the parent's id, and saveChildren passes the detail list down the
 * same way with the caller's DataPacket and ConnectionHolder. Because the detail adapter has its
 * own loadChildren and saveChildren for recipients, parents, details and recipients form a
 * three-level chain.
 */
package com.solbevex.core.notif.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.notif.bean.NotifTxnParent;
import com.solbevex.core.notif.bean.NotifTxnParentBizBeanDescriptor;
import com.solbevex.core.server.AppException;

public class NotifTxnParentDBAdapter extends BizBeanCollectionDBAdapter {

  public static final NotifTxnParentDBAdapter ME = new NotifTxnParentDBAdapter();

  public NotifTxnParentDBAdapter() {
    super(NotifTxnParentBizBeanDescriptor.ME,"parent_key_id");
  } // end constructor

  protected boolean checkForLoad(Integer[] foreignKeys) {
    return (foreignKeys[0] != null );
  }

  protected void loadChildren(BizBean bean, ConnectionHolder c) throws AppException
  {
    NotifTxnParent ntp = (NotifTxnParent) bean;
    ntp.setDetails(NotifTxnDetailDBAdapter.ME.load(ntp.getNotifTxnParentId(),c));
  } // end method

  protected void saveChildren(BizBean bean, DataPacket rv, ConnectionHolder c) throws AppException
  {
    NotifTxnParent ntp = (NotifTxnParent) bean;
    NotifTxnDetailDBAdapter.ME.save(ntp.getDetails(),rv, c);
  } // end method


} // end class
