/*
 * Holds the document an applet screen shows, with flags for new, removed and reference state, and
 * turns its fields into display strings keyed by DocumentModelIndex. Callers put a document in
 * with setDocument, read and edit fields through getValue and setValue, and call fireModelChanged
 * to notify registered listeners. A document without a parent entity id is flagged new and given
 * -1 as its parent, which refreshState later uses to decide whether to reload it from the server.
 */
package com.solbevex.dms.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentVersion;
import com.solbevex.dms.ui.DMSFormatter;
import com.solbevex.dms.ui.DMSInterfaceUtil;

import java.util.ArrayList;
import java.util.List;

public class DocumentModel
{
    private static final String EMPTY = "";

    /**
     * Read from the KNTA_Resources bundle once, when the class loads; shown for status and file
     * name when no document is set.
     */
    public static final String NO_ATTACHMENT = ResourceUtil.getValue( "KNTA_Resources", "NO_DOCUMENT_ATTACHED.TXT" );

    /**
     * Placeholder parent id written into documents that had none; refreshState compares against it
     * with equals.
     */
    private static final Integer BASE_PARENT_ENTITY_ID = new Integer( -1 );

    private DMSDocument document;

    private DMSDocumentVersion tipVersion;

    private boolean isNew = false;

    private DMSDocument deletedDocument = null;

    private boolean isReference = false;

    private List listeners = new ArrayList( );

    public boolean isDocumentSet( )
    {
        return document != null;
    }

    public void removeDocument( )
    {
        // The removed document stays reachable through getDeletedDocument until refreshState
        // clears it.
        deletedDocument = document;
        document = null;
    }

    public DMSDocument getDocument( )
    {
        return document;
    }

    /**
     * The document must not be null, because its parent entity id is read at once. A null parent
     * id sets isNew and replaces the id with -1; isNew is never cleared here, so setting a stored
     * document afterwards leaves the flag as it was until refreshState.
     */
    public void setDocument( DMSDocument document )
    {
        this.document = document;

        if (this.document.getParentEntityId( ) == null)
        {
            isNew = true;
            this.document.setParentEntityId( BASE_PARENT_ENTITY_ID );
        }

    }

    /**
     * Clears the removed document and the new flag, then reloads from the server any document
     * whose parent id is null or -1. The reload passes through setDocument, so isNew becomes true
     * again only if the server copy still has no parent id; any failure there, including a null
     * result, comes back as AppException.
     */
    public void refreshState( ) throws AppException
    {
        deletedDocument = null;
        isNew = false;

        if (document != null)
        {
            Integer parentEntityId = document.getParentEntityId( );
            if (parentEntityId == null || BASE_PARENT_ENTITY_ID.equals( parentEntityId ))
            {
                try
                {
                    setDocument( DMSClientManager.getInstance( ).getDMSDocument( document.getDocumentId( ) ) );
                }
                catch (Exception e)
                {
                    throw new AppException( e );
                }
            }
        }

    }

    public void addDocumentModelListener( DocumentModelListener listener )
    {
        // There is no duplicate check, so a listener added twice is notified twice.
        listeners.add( listener );
    }

    public void fireModelChanged( ) throws AppException
    {
        // Listeners run in the order they were added; an AppException from one ends the loop and
        // skips the rest.
        for (int i = 0; i < listeners.size( ); i++)
        {
            DocumentModelListener listener = (DocumentModelListener) listeners.get( i );
            listener.documentModelChanged( );
        }
    }

    public String getValue( DocumentModelIndex index ) throws AppException
    {
        // A null index gives an empty string; with no document, status and file name show
        // NO_ATTACHMENT and every other index is empty.
        if (index == null)
            return EMPTY;
        if (document == null)
        {
            if (DocumentModelIndex.STATUS_LONG.equals( index ) || DocumentModelIndex.STATUS_SHORT.equals( index ) || DocumentModelIndex.FILE_NAME.equals( index ))
            {
                return NO_ATTACHMENT;
            }
            else
            {
                return EMPTY;
            }
        }

        // The tip version is read once; the comment, version and size indices return an empty
        // string when it is null.
        DMSDocumentVersion tipVersion = document.getTipDocumentVersion( );

        if (DocumentModelIndex.FILE_NAME.equals( index ))
        {
            return document.getFullFileName( );
        }
        else if (DocumentModelIndex.AUTHOR.equals( index ))
        {
            return document.getAuthor( );
        }
        else if (DocumentModelIndex.DESCRIPTION.equals( index ))
        {
            return document.getDescription( );
        }
        else if (DocumentModelIndex.VERSION_COMMENT.equals( index ))
        {
            if (tipVersion == null)
            {
                return EMPTY;
            }
            return tipVersion.getVersionComment( );
        }
        else if (DocumentModelIndex.KEY_WORDS.equals( index ))
        {
            return DMSFormatter.getStringFromWordList( document.getKeyWords( ) );
        }
        else if (DocumentModelIndex.VERSION.equals( index ))
        {
            if (tipVersion == null)
            {
                return EMPTY;
            }
            return String.valueOf( tipVersion.getVersionNumber( ) );
        }
        else if (DocumentModelIndex.FILE_SIZE.equals( index ))
        {
            if (tipVersion == null)
            {
                return EMPTY;
            }
            return DMSFormatter.formatFileSize( tipVersion.getFileSize( ) );
        }
        else if (DocumentModelIndex.STATUS_LONG.equals( index ))
        {
            return DMSFormatter.getInstance( ).getStatusStringLong( document, SessionManager.serverCon );
        }
        else if (DocumentModelIndex.STATUS_SHORT.equals( index ))
        {
            return DMSFormatter.getStatusStringShort( document, SessionManager.serverCon );
        }
        else if (DocumentModelIndex.VIEW_DOCUMENT_URL.equals( index ))
        {
            // The three URL indices differ only in the redirect action name sent with the document
            // id.
            return DMSInterfaceUtil.getController( EMPTY, "VIEWREDIRECT", false, document.getDocumentId( ), SessionManager.getURLHelper( ) );
        }
        else if (DocumentModelIndex.DOWNLOAD_DOCUMENT_URL.equals( index ))
        {
            return DMSInterfaceUtil.getController( EMPTY, "DOWNLOADREDIRECT", false, document.getDocumentId( ), SessionManager.getURLHelper( ) );
        }
        else if (DocumentModelIndex.VERSION_HISTORY_URL.equals( index ))
        {
            return DMSInterfaceUtil.getController( EMPTY, "VERSIONHISTORYREDIRECT", false, document.getDocumentId( ), SessionManager.getURLHelper( ) );
        }
        else if (DocumentModelIndex.ID.equals( index ))
        {
            return document.getDocumentId( );
        }
        else if (DocumentModelIndex.UPDATED_ON.equals( index ))
        {
            return DMSFormatter.getInstance( ).getUpdatedDateString( document );
        }

        // Reached only when the index matches none of the branches above.
        throw new AppException( new IndexOutOfBoundsException( ) );
    }

    public void setValue( String value, DocumentModelIndex index ) throws AppException
    {
        // Only file name, author, description and key words can be written; a missing document or
        // any other index is ignored without error.
        if (document == null)
        {
            return;
        }
        if (DocumentModelIndex.FILE_NAME.equals( index ))
        {
            document.setFullFileName( value );
        }
        else if (DocumentModelIndex.AUTHOR.equals( index ))
        {
            document.setAuthor( value );

        }
        else if (DocumentModelIndex.DESCRIPTION.equals( index ))
        {
            document.setDescription( value );

        }
        else if (DocumentModelIndex.KEY_WORDS.equals( index ))
        {
            // Key words are parsed from text by DMSFormatter.getWordList, the counterpart of the
            // getStringFromWordList call in getValue.
            document.setKeyWords( DMSFormatter.getWordList( value ) );
        }

    }

    public boolean isNew( )
    {
        return isNew;
    }

    public DMSDocument getDeletedDocument( )
    {
        return deletedDocument;
    }

    public boolean isReference( )
    {
        return isReference;
    }

    /**
     * The reference flag is only stored and returned here.
     */
    public void setReference( boolean b )
    {
        isReference = b;
    }

}
