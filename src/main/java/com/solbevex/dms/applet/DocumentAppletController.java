/*
 * Drives the applet's document screens on top of the shared DocumentController steps, keeping the
 * current document in a DocumentModel. Each action runs the inherited step first, then reloads the
 * document by id into the model, and for checkout and cancel also notifies the model's listeners.
 * openDocument chooses between add, replace, check-in, checked-out-by-another and check-out panels
 * from the model's new flag and the document's checkout state.
 */
package com.solbevex.dms.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.ui.DMSInterfaceUtil;
import com.solbevex.dms.ui.DMSManagerI;
import com.solbevex.dms.ui.DocumentController;
import com.solbevex.rmi.RemoteException;

import java.awt.Component;
import java.io.InputStream;

public class DocumentAppletController extends DocumentController
{

    /**
     * The model is shared with the panels built below, which receive the same instance.
     */
    private DocumentModel documentModel;

    public DocumentAppletController( DocumentModel documentModel )
    {
        this.documentModel = documentModel;
    }

    public String getResourceValue( String filename, String key )
    {
        return ResourceUtil.getValue( filename, key );
    }

    public Message getResourceMessage( String filename, String key )
    {
        return ResourceUtil.getMessage( filename, key );
    }

    public DMSDocument getDocument( )
    {
        return documentModel.getDocument( );
    }

    /**
     * DMSClientManager.getInstance can throw RemoteException; it is wrapped so callers deal only
     * with AppException.
     */
    public DMSManagerI getDMSManagerI( ) throws AppException
    {
        try
        {
            return DMSClientManager.getInstance( );
        }
        catch (RemoteException e)
        {
            throw new AppException( e );
        }
    }

    /**
     * Does nothing when no document is loaded; otherwise fetches a fresh copy by the same id and
     * puts it in the model.
     */
    public void refreshDocument( ) throws AppException
    {
        if (getDocument( ) == null)
            return;

        loadDocument( getDocument( ).getDocumentId( ) );
    }

    public void loadDocument( String id ) throws AppException
    {
        DMSDocument document = this.getDMSDocument( id );
        documentModel.setDocument( document );
    }

    public void openDocument( Component component ) throws AppException
    {
        // A new document or no document leads to add or replace; only an existing, stored document
        // goes on to the checkout checks.
        if (documentModel.isNew( ) || getDocument( ) == null)
        {
            // No document gives the add panel, while a document flagged new in the model gives the
            // replace panel.
            if (getDocument( ) == null)
            {
                super.addDocument( );
                AddDocumentPanel checkInPanel = new AddDocumentPanel( windowTitle, documentModel, component );
            }
            else
            {
                super.replace( );
                ReplaceDocumentPanel checkInPanel = new ReplaceDocumentPanel( windowTitle, documentModel, component );

            }
        }
        else
        {
            // The session user's id is passed in and also used below to tell a checkout by this
            // user from one by another user.
            Integer userId = SessionManager.getUserID( );
            super.openDocument( userId );

            // Order matters: the check for this user's checkout comes before the general
            // isCheckedOut check, so the user's own checkout gets the check-in panel rather than
            // the checked-out-by-another panel.
            if (DMSInterfaceUtil.hasDocumentCheckedOut( getDocument( ), userId ))
            {
                CheckInPanel checkInPanel = new CheckInPanel( windowTitle, documentModel, component );
            }
            else if (getDocument( ).isCheckedOut( ))
            {
                CheckedOutByXPanel checkedOutPanel = new CheckedOutByXPanel( windowTitle, documentModel, component );
            }
            else
            {
                CheckOutPanel checkOutPanel = new CheckOutPanel( windowTitle, documentModel, component );
            }
        }
    }

    public void viewDocument( Component component ) throws AppException
    {
        super.viewDocument( );

        ViewDocumentPanel viewPanel = new ViewDocumentPanel( windowTitle, documentModel, component );
    }

    public void checkIn( InputStream stream, String fileName, String versionComment ) throws AppException
    {
        super.checkIn( stream, fileName, versionComment );
        refreshDocument( );
    }

    public void checkOut( ) throws AppException
    {
        super.checkOut( );
        // The file is downloaded right after the server-side checkout, before the model is
        // reloaded.
        URLViewer.downloadDocument( documentModel );
        refreshDocument( );
        // Listeners are notified only after the reload, so they read the checked-out state.
        documentModel.fireModelChanged( );
    }

    public void cancelCheckOut( ) throws AppException
    {
        super.cancelCheckOut( );
        refreshDocument( );
        documentModel.fireModelChanged( );

    }

    public void editDetails( Component component ) throws AppException
    {
        super.editDetails( );

        EditDetailsPanel editPane = new EditDetailsPanel( windowTitle, documentModel, component );
    }

}
