/*
 * Forms the leaf of the chain: recipient beans are loaded and saved as a collection keyed by
 * notif_txn_detail_id, with no loadChildren or saveChildren overrides. checkForLoad allows a load
 * only when the first foreign key is non-null.
 */
package com.solbevex.core.notif.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.notif.bean.NotifTxnRecipientBizBeanDescriptor;

public class NotifTxnRecipientDBAdapter extends BizBeanCollectionDBAdapter  {

    public static final NotifTxnRecipientDBAdapter ME = new NotifTxnRecipientDBAdapter();

    public NotifTxnRecipientDBAdapter() {
        super(NotifTxnRecipientBizBeanDescriptor.ME,"notif_txn_detail_id");
    } // end constructor
    
    protected boolean checkForLoad(Integer[] foreignKeys) {
        return (foreignKeys[0] != null );
    }
    
    
} // end class
