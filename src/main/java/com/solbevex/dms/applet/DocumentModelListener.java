/*
 * Callback that DocumentModel.fireModelChanged invokes on each registered listener.
 */
package com.solbevex.dms.applet;

import com.solbevex.core.server.AppException;

public interface DocumentModelListener
{
    void documentModelChanged( ) throws AppException;

}
