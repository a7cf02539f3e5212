/*
 * Turns the first change event that brings a document into a new reference capsule added to the
 * panel. Later events copy the document into that same capsule. The reference field is the only
 * state. It is null until a document appears and set once the capsule is added. It is cleared
 * again when the document goes away, so a document that appears later gets a fresh capsule.
 */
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
    /**
     * Written as the capsule's target type code in string form, and used to decode the target
     * entity name.
     */
    private static final int DOCUMENT_ENTITY_ID = 55;

    private final CommonReferencesPanel panel;

    private final RelationshipComponents relationship;

    /**
     * Null before the first document arrives and again after it is removed.
     */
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
            // A removal before any capsule was created has nothing to take out.
            if ( reference != null )
            {
                panel.removeCapsules( Collections.singletonList( reference ) );
                reference = null;
            }
            return;
        }
        if ( reference == null )
        {
            // The first document builds the capsule, fills it and adds it to the panel. The other
            // branch copies into the existing capsule and marks it dirty.
            reference = newReference( );
            copyDocument( document, reference );
            panel.addCapsule( reference );
        }
        else
        {
            copyDocument( document, reference );
            reference.setDirty( true );
        }
        // Runs after both the add and the update, so the table shows the current name and
        // description.
        panel.updateTableModel( );
    }

    private CLReferenceCapsule newReference( )
    {
        CLReferenceCapsule cap = new CLReferenceCapsule( );
        CodeString selected = relationship.getSelectedRelationship( );
        // The panel supplies a temporary id as the reference id. The session user is recorded as
        // both creator and last updater.
        cap.setFieldAt( CLReferenceCapsule.REFERENCE_ID, new Integer( panel.getTempID( ) ) );
        cap.setFieldAt( CLReferenceCapsule.CREATED_BY, SessionManager.getUserID( ) );
        cap.setFieldAt( CLReferenceCapsule.LAST_UPDATED_BY, SessionManager.getUserID( ) );
        cap.setFieldAt( CLReferenceCapsule.SOURCE_ENTITY_ID, new Integer( relationship.getSourceEntityId( ) ) );
        cap.setFieldAt( CLReferenceCapsule.TARGET_TYPE_CODE, Integer.toString( DOCUMENT_ENTITY_ID ) );
        cap.setFieldAt( CLReferenceCapsule.REF_RELATIONSHIP_ID, selected );
        // The relationship name is the meaning of the selected code string, or null when no
        // relationship is selected.
        cap.setFieldAt( CLReferenceCapsule.RELATIONSHIP_NAME, selected == null ? null : selected.getMeaning( ) );
        cap.setFieldAt( CLReferenceCapsule.REL_BEHAVIOR_CODE, relationship.getSelectedBehaviorCode( ) );
        cap.setFieldAt( CLReferenceCapsule.ENABLED_FLAG, "Y" );
        cap.setFieldAt( CLReferenceCapsule.TARGET_ENTITY_NAME, CLReferencesUtils.decodeReferencedEntityName( DOCUMENT_ENTITY_ID ) );
        cap.setFieldAt( CLReferenceCapsule.PARAMETER_SET_CONTEXT_ID, ExpressConstants.ATTACH_REFERENCE_SET_CONTEXT_ID );
        return cap;
    }
}
