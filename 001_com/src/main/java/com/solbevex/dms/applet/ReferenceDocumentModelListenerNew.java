package com.solbevex.dms.applet;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CommonReferencesPanel;
import com.solbevex.core.gui.RelationshipComponents;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.dms.DMSDocument;
import com.solbevex.ex.util.ExpressConstants;

import java.util.Collections;

/**
 * Adds the attachment reference of a document added from an entity's references panel: once the
 * new document is checked in, a reference to it (target entity 55, the relationship chosen in
 * the panel) goes into the panel as a new, unsaved reference. Later changes of the document
 * update that reference; removing the document takes it out again.
 */
public class ReferenceDocumentModelListenerNew extends ReferenceDocumentModelListener
{
    private static final int DOCUMENT_ENTITY_ID = 55;

    private final CommonReferencesPanel panel;

    private final RelationshipComponents relationship;

    private CLReferenceCapsule reference;

    public ReferenceDocumentModelListenerNew( DocumentModel model, CommonReferencesPanel panel, RelationshipComponents relationship )
    {
        super( model );
        this.panel = panel;
        this.relationship = relationship;
    }

    public void documentModelChanged( ) throws AppException
    {
        DMSDocument document = model.getDocument( );
        if ( document == null )
        {
            if ( reference != null )
            {
                panel.removeCapsules( Collections.singletonList( reference ) );
                reference = null;
            }
            return;
        }
        if ( reference == null )
        {
            reference = newReference( );
            copyDocument( document, reference );
            panel.addCapsule( reference );
        }
        else
        {
            copyDocument( document, reference );
            reference.setDirty( true );
        }
        panel.updateTableModel( );
    }

    private CLReferenceCapsule newReference( )
    {
        CLReferenceCapsule cap = new CLReferenceCapsule( );
        CodeString selected = relationship.getSelectedRelationship( );
        cap.setFieldAt( 0, new Integer( panel.getTempID( ) ) );
        cap.setFieldAt( 1, SessionManager.getUserID( ) );
        cap.setFieldAt( 3, SessionManager.getUserID( ) );
        cap.setFieldAt( 5, new Integer( relationship.getSourceEntityId( ) ) );
        cap.setFieldAt( CLReferenceCapsule.TARGET_TYPE_CODE, Integer.toString( DOCUMENT_ENTITY_ID ) );
        cap.setFieldAt( 11, selected );
        cap.setFieldAt( 12, selected == null ? null : selected.getMeaning( ) );
        cap.setFieldAt( 15, relationship.getSelectedBehaviorCode( ) );
        cap.setFieldAt( 17, "Y" );
        cap.setFieldAt( CLReferenceCapsule.TARGET_ENTITY_NAME, CLReferencesUtils.decodeReferencedEntityName( DOCUMENT_ENTITY_ID ) );
        cap.setFieldAt( CLReferenceCapsule.PARAMETER_SET_CONTEXT_ID, ExpressConstants.ATTACH_REFERENCE_SET_CONTEXT_ID );
        return cap;
    }
}
