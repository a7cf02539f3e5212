package com.solbevex.dms.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.RemoteFileRecipient;
import com.solbevex.dms.AbstractDMSDocument;
import com.solbevex.dms.AbstractDMSDocumentVersion;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSDocumentVersion;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.rmi.RemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

/**
 * Subclass of {@link AbstractDMSDocument} that performs document lifecycle operations remotely.
 * 
 */
public class DMSRemoteDocument extends AbstractDMSDocument
{
    /**
     * Size in bytes of each chunk read from the content stream and sent to the server during
     * check-in.
     */
    private static final int BUFFER_SIZE = 256000;

    /**
     * Every document starts with an empty tip version whose parent is this document.
     */
    private DMSRemoteDocument( )
    {
        super( );

        tipVersion = this.createDocumentVersion( );
    }

    private DMSRemoteDocument( String id )
    {
        this( );
        this.setDocumentId( id );
    }

    /**
     * Package-private factory that builds an empty document carrying only the given id.
     */
    static DMSRemoteDocument emptyDocument( String id )
    {
        return new DMSRemoteDocument( id );
    }

    public static DMSRemoteDocument emptyDocument( )
    {
        return new DMSRemoteDocument( );
    }

    /**
     * Saves document meta data remotely.
     * 
     * @param txn the current active transaction
     * @exception DMSConnectionException thrown if a network or server outage occurs
     * @exception DMSDocumentException thrown if a document exception generated on the server
     * @see DMSDocument#saveMetaData(DMSTransaction)
     */
    public void saveMetaData( DMSTransaction txn ) throws DMSConnectionException, DMSDocumentException
    {
        try
        {
            // The server returns a new copy of the document; it is merged back so this object
            // reflects the saved state.
            DMSRemoteDocument newDoc = DMSClientManager.getInstance( ).getAgent( ).saveMetaData( this, txn );
            mergeRemoteDocument( newDoc );
        }
        catch (RemoteException e)
        {
            throw new DMSDocumentException( e );
        }
    }

    /**
     * Checks in a document remotely by copying its contents to the server and executing a server-side checkin.
     * 
     * @param txn the current active transaction
     * @param versionComment the version comment to enter with this iteration of the document
     * @param content the remote document's content
     * @param filename the filename of the new document contents
     * @exception DMSConnectionException thrown if a network or server outage occurs
     * @exception DMSDocumentException thrown if a document exception generated on the server
     * @see DMSDocument#checkIn(DMSTransaction, String, InputStream, String)
     */
    public void checkIn( DMSTransaction txn, String versionComment, InputStream content, String filename )
            throws DMSDocumentException, DMSConnectionException
    {
        try
        {
            // The content is first uploaded to a server temp file, and the checkin call then
            // refers to that temp name rather than sending the bytes itself.
            String tempFile = DMSClientManager.getInstance( ).getAgent( ).getTempFileName( SessionManager.serverCon, filename );
            RemoteFileRecipient f = DMSClientManager.getInstance( ).getAgent( ).getRemoteFileRecipient( SessionManager.serverCon );
            // The upload must finish before checkIn is called, because the server-side checkin
            // reads the temp file.
            saveAttachment( f, tempFile, content );

            DMSRemoteDocument newDoc = DMSClientManager.getInstance( ).getAgent( ).checkIn( this, txn, versionComment, tempFile, filename );
            mergeRemoteDocument( newDoc );
        }
        catch (RemoteException e)
        {
            throw new DMSDocumentException( e );
        }
    }

    /**
     * Checks out a document remotely by executing a server-side checkout.
     * 
     * @param txn the current active transaction
     * @exception DMSDocumentException thrown if a document exception generated on the server
     * @see DMSDocument#checkOut(DMSTransaction)
     */
    public void checkOut( DMSTransaction txn ) throws DMSDocumentException
    {
        try
        {
            // Connection failures are wrapped in DMSDocumentException here, unlike saveMetaData
            // and checkIn, which let DMSConnectionException propagate.
            DMSRemoteDocument newDoc = DMSClientManager.getInstance( ).getAgent( ).checkOut( this, txn );
            mergeRemoteDocument( newDoc );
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
     * Cancels a document checkout remotely by executing a server-side cancel checkout.
     * 
     * @param txn the current active transaction
     * @exception DMSDocumentException thrown if a document exception generated on the server
     * @see DMSDocument#cancelCheckOut(DMSTransaction)
     */
    public void cancelCheckOut( DMSTransaction txn ) throws DMSDocumentException
    {
        try
        {
            DMSRemoteDocument newDoc = DMSClientManager.getInstance( ).getAgent( ).cancelCheckOut( this, txn );
            mergeRemoteDocument( newDoc );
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
     * Returns a collection of all of this document's versions. Each of the specialized DMSRemoteDocumentVersions may be
     * interrogated for information concerning that version.
     * 
     * @param txn the current active transaction
     * @return a collection of all versions for this document
     * @exception DMSDocumentException thrown if a document exception generated on the server
     * @see DMSDocument#getAllVersions(DMSTransaction)
     */
    public Collection getAllVersions( DMSTransaction txn ) throws DMSDocumentException
    {
        try
        {
            Collection c = DMSClientManager.getInstance( ).getAgent( ).getAllVersions( this, txn );
            // Versions arriving from the server have no parent link, so each is pointed back at
            // this document; getContent needs it to find the document id.
            for (Iterator i = c.iterator( ); i.hasNext( );)
            {
                DMSRemoteDocumentVersion ver = (DMSRemoteDocumentVersion) i.next( );
                // Every element must be a DMSRemoteDocumentVersion, or this cast throws
                // ClassCastException.
                ver.setParent( this );
            }
            return c;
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
     * Returns a specific document version identified by its version number. The returned DMSRemoteDocumentVersion may be
     * interrogated for more information concerning that version.
     * 
     * @param txn the current active transaction
     * @param versionNumber the Integer id of the version to retrieve
     * @return document version information
     * @exception DMSDocumentException thrown if a document exception generated on the server
     * @see DMSDocument#getVersion(DMSTransaction, Integer)
     */
    public DMSDocumentVersion getVersion( DMSTransaction txn, Integer versionNumber ) throws DMSDocumentException
    {
        try
        {
            DMSRemoteDocumentVersion ver = DMSClientManager.getInstance( ).getAgent( ).getVersion( this, txn, versionNumber );
            // Links the version to this document so later content requests can resolve the
            // document id.
            ver.setParent( this );
            return ver;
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
     * Factory hook that makes versions of this document remote-capable.
     */
    protected AbstractDMSDocumentVersion createDocumentVersion( )
    {
        return new DMSRemoteDocumentVersion( this );
    }

    public void setTipVersion( DMSRemoteDocumentVersion ver )
    {
        this.tipVersion = ver;
    }

    public boolean isNew( )
    {
        return super.isNew( );
    }

    /**
     * Streams the input to the remote file in chunks of up to BUFFER_SIZE bytes. On any failure
     * the remote file is closed as failed and the error is rethrown. The input stream is always
     * closed, even on success.
     */
    private void saveAttachment( RemoteFileRecipient agent, String remoteFile, InputStream in ) throws DMSDocumentException
    {
        int bytesRead = 0;
        int totalBytesRead = 0;

        try
        {
            agent.openFile( remoteFile );

            byte[] buffer = new byte[BUFFER_SIZE];
            do
            {
                // read may return fewer bytes than requested; only the bytesRead bytes are
                // written. A return of -1 marks end of stream.
                bytesRead = in.read( buffer, 0, BUFFER_SIZE );
                if (bytesRead != -1)
                {
                    // The running total is kept but not used by this method.
                    totalBytesRead += bytesRead;
                    agent.writeData( buffer, 0, bytesRead );
                }
            }
            while (bytesRead != -1);

            // Runs only after the whole stream is written; a zero-length stream still opens and
            // closes the file successfully.
            agent.closeSuccess( );
        }
        catch (Exception e)
        {
            try
            {
                // A failure while closing is ignored so the original exception is the one
                // rethrown.
                agent.closeFail( );
            }
            catch (RemoteException re)
            {
            }
            throw new DMSDocumentException( e );
        }
        finally
        {
            try
            {
                in.close( );
            }
            catch (IOException e)
            {
            }
        }
    }

}
