/*
 * Client-side proxy for the currency-line lookup: it sends rsc, the parent type code and the
 * parent ID in that order under a signature string, and casts the reply to CurrencyLine.
 */
package com.solbevex.cst.mcs.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.cst.mcs.bean.CurrencyLine;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

public class CurrencyLineAgentImpl_Stub extends RemoteStub
    implements RemoteCurrencyLineAgent
{

    public CurrencyLine getCurrencyLine(RemoteServerConnection rsc, String parentTypeCode, Integer parentID)
        throws AppException, RemoteException
    {
        try
        {
            Object objArray[] = {
                rsc, parentTypeCode, parentID
            };
            return (CurrencyLine)invoke("getCurrencyLine(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;Ljava.lang.Integer;)Lcom.solbevex.cst.mcs.bean.CurrencyLine;", objArray);
        }
        catch(AppException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            // Anything other than AppException and RemoteException lands here: unchecked
            // exceptions keep their type, and all others are wrapped in UnexpectedException.
            if(t instanceof RuntimeException)
                throw (RuntimeException)t;
            else
                throw new UnexpectedException(t.getMessage(), t);
        }
    }

    private static final long serialVersionUID = 1L;
}
