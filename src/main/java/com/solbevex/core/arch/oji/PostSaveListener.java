package com.solbevex.core.arch.oji;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataPacket;

/**
 * This interface is used to notify listeners after a BizBean has been saved.
 */
public interface PostSaveListener {
    /**
     * Method to be implemented by listeners.
     */
    public void handlePostSave(BizBean bean, DataPacket dp);
}
