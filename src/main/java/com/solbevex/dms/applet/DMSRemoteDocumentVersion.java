/*
 * Lets a version object of a remote document fetch its content from the server through the client
 * agent. Versions built without a parent must be given one with setParent before getContent is
 * called, since the parent's document id names what is fetched.
 */
package com.solbevex.dms.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.dms.AbstractDMSDocumentVersion;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.rmi.RemoteException;

import java.io.InputStream;

public class DMSRemoteDocumentVersion extends AbstractDMSDocumentVersion
{
    protected DMSRemoteDocumentVersion( )
    {
        super( );
    }

    protected DMSRemoteDocumentVersion( DMSRemoteDocument parent )
    {
        super( parent );
    }

    public static DMSRemoteDocumentVersion emptyVersion( )
    {
        return new DMSRemoteDocumentVersion( );
    }

    public InputStream getContent( DMSTransaction dmsTrans ) throws DMSDocumentException
    {
        try
        {
            // Sends the server connection, the parent's document id, this version's number and the
            // caller's transaction. Both remote and connection failures reach the caller as
            // DMSDocumentException.
            return DMSClientManager.getInstance( ).getAgent( ).getContent( SessionManager.serverCon, parentDocument.getDocumentId( ), this.getVersionNumber( ), dmsTrans );
        }
        catch (RemoteException e)
        {
            throw new DMSDocumentException( e );
        }
        catch (DMSConnectionException e)
        {
            throw new DMSDocumentException( e );
        }
    }

    /**
     * DMSRemoteDocument calls this on each version that comes back from the server, linking it to
     * the document that asked for it.
     */
    public void setParent( DMSRemoteDocument doc )
    {
        parentDocument = doc;
    }
}
