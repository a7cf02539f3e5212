/*
 * Replaces the choice of an existing package with the creation of a new package, and references
 * that package once it is saved. OK takes a lock, validates the inputs, hides the dialog,
 * registers a PackageSpawnInitiator with the parent CommonReferencesPanel, and asks
 * CLReferencesUtils to switch to package creation. When the new package is saved, runOnSave reads
 * the package number from the package frame's header, writes it into the hidden parameter-1 field,
 * runs the superclass OK path, and then tells the parent to reset its new-target dialog.
 */
package com.solbevex.core.gui;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.dp.DPAutoCompTextField;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SpawnInitiator;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.gui.PKGDetailInternalFrame;

import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * This class is created for performing the functionality to reference
 * a new package.
 */
public class CLReferenceNewPackageDialog extends CLReferencesDialog implements ActionListener {

    protected PackageSpawnInitiator  packageSpawner         = null;

    // to be set to true if the parent is closed.
    protected boolean       isParentWindowClosed = false;

    public CLReferenceNewPackageDialog() {
        super();
    }

    public void setupGui() {
        super.setupGui();
        // The search button, the parameter-1 field and its label are hidden because runOnSave
        // fills in the package number.
        searchButton.setVisible(false);
        getOkButton().setText(ResourceUtil.getValue("KNTA_Resources", "CREATE_ACTION_LABEL.TXT"));
        ((DPAutoCompTextField)dynamicComponents.getComponentForParamColumnNumber(1)).setVisible(false);
        ((DPAutoCompTextField)dynamicComponents.getComponentForParamColumnNumber(1)).getLabel().setVisible(false);
    }

    public void okButtonActionPerformed() {
        try {
            // The lock is requested before validation. A LockException skips the rest and leaves
            // the dialog open; an InvalidDataException moves focus to the component that
            // relComponents names.
            lockingSupport.fireLockRequest(this);
            relComponents.validateData();
            hideDialogPane();
            packageSpawner = new PackageSpawnInitiator(); 
            ((CommonReferencesPanel) referenceParent).setReferenceSpawnInitiator(packageSpawner);
            CLReferencesUtils.switchScreenAndCreateNewPackage(packageSpawner);

        } catch (InvalidDataException e) {
            FocusUtils.requestFocus(relComponents.getComponentToFocus());
        } catch (LockException le) {
        }
    }

    public void referenceTargetPackageNo(String pkgNo) {
        ((DPAutoCompTextField)dynamicComponents.getComponentForParamColumnNumber(1)).setText(pkgNo);
        // This calls the superclass OK handler directly. Calling this class's override would start
        // another package creation instead of adding the reference.
        super.okButtonActionPerformed();
    }

    private void resetTargetRefSpawner(){
        ((CommonReferencesPanel) referenceParent).resetNewTargetReferenceDialog();
    }

    private Hashtable getParentTokenValueHash(){
        // Delegates to the parent panel, which must be a CommonReferencesPanel, as the casts
        // throughout assume.
        Hashtable result = ((CommonReferencesPanel) referenceParent).getTokenValueHash();
        return result;
    }

    public class PackageSpawnInitiator extends SpawnInitiator{

        public void clearSpawnInitiatorFromParent(){
           resetTargetRefSpawner();
        }

        public Hashtable getTokenValueHash(){
            Hashtable result = getParentTokenValueHash();
            return result;
        }

        public void runOnSave(){
            // When the source frame has been closed, nothing is referenced and the parent is not
            // reset.
            if (isRefSourceFrameClosed){
                return;
            }
            // Read the new package number directly from the package frame's header.
            PKGDetailInternalFrame packageFrame = (PKGDetailInternalFrame) getRefTargetFrame();
            String pkgNo = packageFrame.getPKGBoss().getHeaderCapsule().getFieldAt(PKGHCapsule.PACKAGE_NUMBER).toString();
            referenceTargetPackageNo(pkgNo);
            // Runs only after the reference has been added, and clears this spawner from the
            // parent panel.
            clearSpawnInitiatorFromParent();
        }

    }
}
