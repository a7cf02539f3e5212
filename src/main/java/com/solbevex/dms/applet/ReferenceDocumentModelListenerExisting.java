package com.solbevex.dms.applet;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.gui.CommonReferencesPanel;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.server.AppException;
import com.solbevex.dms.DMSDocument;

import java.util.Collections;

import javax.swing.SwingUtilities;

/**
 * Follows the document of an existing attachment reference opened from a references table: a
 * changed document (new version, edited details) updates the reference's file name and
 * description; a deleted document removes the reference (from the references panel around the
 * table when there is one, otherwise the reference is marked deleted).
 */
public class ReferenceDocumentModelListenerExisting extends ReferenceDocumentModelListener
{
    private final CLReferenceCapsule reference;

    /** The references table the reference was opened from; may be null. */
    private final CLTable table;

    public ReferenceDocumentModelListenerExisting( DocumentModel model, CLReferenceCapsule reference, CLTable table )
    {
        super( model );
        this.reference = reference;
        this.table = table;
    }

    public void documentModelChanged( ) throws AppException
    {
        // A null document is treated as a deleted document.
        DMSDocument document = model.getDocument( );
        // The panel is looked up on every change and is null when there is no table or the table
        // is not inside a references panel.
        CommonReferencesPanel panel = table == null ? null
            : (CommonReferencesPanel) SwingUtilities.getAncestorOfClass( CommonReferencesPanel.class, table );
        if ( document == null )
        {
            if ( panel != null )
                panel.removeCapsules( Collections.singletonList( reference ) );
            else
                reference.setDeleted( true );
        }
        else
        {
            copyDocument( document, reference );
            // The reference is marked changed after every copy, even when the copied values are
            // the same.
            reference.setDirty( true );
            if ( panel != null )
                panel.updateTableModel( );
        }
        // The table is repainted in both cases, whether or not a references panel was found.
        if ( table != null )
            table.repaint( );
    }
}
