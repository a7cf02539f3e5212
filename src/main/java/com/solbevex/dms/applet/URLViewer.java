package com.solbevex.dms.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.ui.DMSInterfaceUtil;
import com.solbevex.dms.ui.DMSWebConstants;

/**
 * Opens a workbench document in the browser through the server's document pages: the document
 * servlet shows it (viewDocument) or sends it as a download (downloadDocument, after a check
 * out), and the document controller page lists its versions (versionHistory). Each page opens in
 * a new window of the browser the workbench uses (SessionManager.showURL).
 */
public class URLViewer
{
    /**
     * Browser target name that opens each page in a new window.
     */
    private static final String WINDOW = "_blank";

    private URLViewer()
    {
    }

    /**
     * The servlet's view flag is TRUE here, so the browser shows the document.
     */
    public static void viewDocument( DocumentModel model ) throws AppException
    {
        show( documentServletURL( documentId( model ), DMSWebConstants.TRUE ) );
    }

    /**
     * The same servlet URL with the view flag FALSE, which sends the document as a download.
     */
    public static void downloadDocument( DocumentModel model ) throws AppException
    {
        show( documentServletURL( documentId( model ), DMSWebConstants.FALSE ) );
    }

    public static void versionHistory( DocumentModel model ) throws AppException
    {
        show( DMSInterfaceUtil.getController( "", DMSWebConstants.ACTION_VERSION_HISTORY, model.isReference( ),
                                              documentId( model ), SessionManager.getURLHelper( ) ) );
    }

    /**
     * The id of the model's document; a model without a document has nothing to show.
     */
    static String documentId( DocumentModel model ) throws AppException
    {
        // A null model is treated like a model without a document. Every entry point then fails
        // the same way, with DMS_NO_FILE_SELECTED.
        DMSDocument document = model == null ? null : model.getDocument( );
        if ( document == null || document.getDocumentId( ) == null )
            throw new AppException( "KDMS_Messages", "DMS_NO_FILE_SELECTED" );
        return document.getDocumentId( );
    }

    static String documentServletURL( String id, String view )
    {
        // The path is relative to the server. The URL helper turns it into an absolute URL the
        // browser can open.
        return SessionManager.getURLHelper( ).getAbsoluteURL( "/servlet/Document"
                + "?" + DMSWebConstants.ID + "=" + id
                + "&" + DMSWebConstants.VIEW + "=" + view );
    }

    private static void show( String url ) throws AppException
    {
        SessionManager.showURL( url, WINDOW );
    }
}
