/*
 * Copies an object type through a dialog. The constructor gives the base copy dialog the source's
 * name, a prompt label, a length of 80 and a view-name prefix, and keeps the source capsule.
 * copy() builds a new capsule from the source ID and the two names the user entered, and passes it
 * to the plugin's copyObjectType call. Any failure is shown to the user and turned into a
 * VetoActionException instead of a result.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.BaseCopyDialog;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.MetalayerConstants;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.rmi.RemoteException;

/**
 * Dialog for copying an object type.
 */
public class ObjectTypeCopyDialog extends BaseCopyDialog {

    private ObjectTypeCapsule copyFrom;

    /**
     * Instantiate the dialog.
     */
    public ObjectTypeCopyDialog(ObjectTypeCapsule sourceCap) {
        // The source capsule's name field must hold a String, or this cast throws
        // ClassCastException.
        super(ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPE_ENTITY_NAME.TXT"), (String) sourceCap.getFieldAt(ObjectTypeCapsule.OBJECT_TYPE_NAME), ResourceUtil.getValue("KDLV_Resources",
        "OBJECT_TYPE_NAME_LABEL.TXT"), 80, MetalayerConstants.PACKAGE_LINE_MDL_VIEW_NAME_PREFIX);
        setSource(sourceCap);
        copyFrom = sourceCap;
    }

    /**
     * Copy the object type.
     * 
     * @throws VetoActionException
     */
    protected Object copy() throws VetoActionException {
        try {
            ObjectTypeCapsule newObjectTypeCapsule = new ObjectTypeCapsule();
            // Only the source ID carries over from the original; the name and view name root come
            // from the dialog's fields.
            newObjectTypeCapsule.setFieldAt(ObjectTypeCapsule.OBJECT_TYPE_ID, copyFrom.getFieldAt(ObjectTypeCapsule.OBJECT_TYPE_ID));
            newObjectTypeCapsule.setFieldAt(ObjectTypeCapsule.OBJECT_TYPE_NAME, getCopyName());
            newObjectTypeCapsule.setFieldAt(ObjectTypeCapsule.MDL_VIEW_NAME_ROOT, getMDLViewCopyName());
            return SessionManager.aiPlugin.copyObjectType(newObjectTypeCapsule);
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
            // Each failure path shows the error first and then throws the veto to the caller
            // instead of returning a copied object.
            throw new VetoActionException();
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
            throw new VetoActionException();
        } catch (Exception e) {
            // Other exceptions are wrapped in an AppException so the same message dialog can
            // display them.
            CLOptionPane.showMessageDialog(this, new AppException(e));
            throw new VetoActionException();
        }
    }

}
