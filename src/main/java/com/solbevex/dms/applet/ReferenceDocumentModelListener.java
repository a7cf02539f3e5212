package com.solbevex.dms.applet;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.dms.DMSDocument;

/**
 * Keeps an attachment reference in step with the document model it was opened with: when the
 * model's document changes (added, checked in, details edited, removed), the subclass updates or
 * drops its reference.
 */
public abstract class ReferenceDocumentModelListener implements DocumentModelListener
{
    /**
     * This is the model the listener was created with, and it is never replaced.
     */
    protected final DocumentModel model;

    protected ReferenceDocumentModelListener( DocumentModel model )
    {
        this.model = model;
    }

    /**
     * Writes the document's id, file name and description into the reference: the attached
     * document id (parameter 2) with the file name as its visible value and as the reference
     * name, and the description in the reference's description fields.
     */
    protected static void copyDocument( DMSDocument document, CLReferenceCapsule reference )
    {
        String fileName = document.getFullFileName( );
        String description = document.getDescription( );
        // Only these six fields are written. Callers decide whether to mark the reference dirty.
        reference.setAttachedDocumentId( document.getDocumentId( ) );
        reference.setFieldAt( CLReferenceCapsule.VISIBLE_PARAMETER2, fileName );
        reference.setFieldAt( CLReferenceCapsule.REFERENCE_NAME, fileName );
        reference.setFieldAt( CLReferenceCapsule.REFERENCE_DESCRIPTION, description );
        reference.setFieldAt( CLReferenceCapsule.PARAMETER10, description );
        reference.setFieldAt( CLReferenceCapsule.VISIBLE_PARAMETER10, description );
    }
}
