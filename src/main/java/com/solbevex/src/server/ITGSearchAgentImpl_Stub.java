/*
 * Client-side proxy for the search agent that forwards searchServiceItems through invoke under a
 * text signature and unwraps the boolean reply.
 */
package com.solbevex.src.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;
import com.solbevex.src.security.UserCredentials;

import java.util.List;

public class ITGSearchAgentImpl_Stub extends RemoteStub
    implements RemoteITGSearchAgent
{
	private static final long serialVersionUID = 1L;

	/**
	 * Sends the five arguments in parameter order.
	 */
	public boolean searchServiceItems(RemoteServerConnection connection, UserCredentials credentials, Integer integer, String searchString, List list)
		throws AppException,
            RemoteException
    {
        try
        {
            Object objectArray[] = {
                connection, credentials, integer, searchString, list
            };
            // The Z in the signature marks a boolean result, which arrives boxed as a Boolean and
            // is unboxed here.
            return ((Boolean)invoke("searchServiceItems(Lcom.solbevex.core.server.RemoteServerConnection;Lcom.solbevex.src.security.UserCredentials;Ljava.lang.Integer;Ljava.lang.String;Ljava.util.List;)Z", objectArray)).booleanValue();
        }
        catch(AppException ex)
        {
            throw ex;
        }
        catch(RemoteException ex1)
        {
            throw ex1;
        }
        catch(Throwable ex2)
        {
            if(ex2 instanceof RuntimeException)
                throw (RuntimeException)ex2;
            else
                throw new UnexpectedException(ex2.getMessage(), ex2);
        }
    }

    public ITGSearchAgentImpl_Stub()
    {
    }
}
