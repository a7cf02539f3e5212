package com.solbevex.crt.server;

import com.solbevex.core.server.AppException;

/**
 * Plugin interface implemented for user customizable logic on
 * request save/delete operations.  Users implement this interface if they need custom
 * processing on request events.
 *
 */
public interface RequestEventListener
{

    /**
     * Called by the RequestEventNotifier, prior to database save operation, 
     * when the request is going to be created or updated.
     * The request details can be obtained from supplied <code>RequestEventContext</code>.
     * 
     * @param reqEventContext <code>RequestEventContext</code> object that contains
     * the details of the request.
     * @throws <code>AppException</code>
     */
    
    public void onPreSave(RequestEventContext reqEventContext) throws AppException;
    
    /**
     * Called by the RequestEventNotifier, after the request is saved.
     * The request details can be obtained from the supplied <code>RequestEventContext</code>.
     * 
     * @param reqEventContext <code>RequestEventContext</code> object that contains
     * the details of the request.
     * @throws <code>AppException</code>
     */
    public void onPostSave(RequestEventContext reqEventContext) throws AppException;
    
    /**
     * Called by the RequestEventNotifier on the deletion of a request.
     * The details of the request can be obtained from the given <code>RequestEventContext</code>.
     * 
     * @param reqEventContext <code>RequestEventContext</code> object that contains
     * the id of the request being deleted.
     * @throws <code>AppException</code>
     */
    public void onDelete(RequestEventContext reqEventContext) throws AppException;
}
