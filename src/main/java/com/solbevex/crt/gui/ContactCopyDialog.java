/*
 * Shows a small dialog for copying a contact, prefilled with the source's first name, last name
 * and email address. The constructor resolves the column indexes and field metadata for those
 * three fields, builds the form from them, and keeps the source capsule. When the copy is
 * confirmed, validateComponents checks the three fields against their data-map rules. copy() then
 * builds a new capsule from the edited text and the source's primary key and sends it to the
 * server. Any failure shows an error message and vetoes the action.
 */
package com.solbevex.crt.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.entity.ColumnMapManager;
import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.ValidationException;
import com.solbevex.core.gui.BaseCopyDialog;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.ComponentSet;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.rmi.RemoteException;

/**
 * Copy Dialogue for Contact Entity
 * It should provide first_name, last_name and email_address
 */
public class ContactCopyDialog extends BaseCopyDialog {
    /**
     * Source capsule for the copy; copy() reads its primary key column, so it must be set before
     * the dialog can copy.
     */
    protected LockableCapsule copyFrom;
    protected DataMap map;
    protected DataInfo firstNameDataInfo;
    protected DataInfo lastNameDataInfo;
    protected DataInfo emailAddressDataInfo;

    protected CLLabel firstNameLabel;
    protected CLLabel lastNameLabel;
    protected CLLabel emailAddressLabel;
    protected CLTextField firstNameTextField;
    protected CLTextField lastNameTextField;
    protected CLTextField emailAddressTextField;
    /**
     * Column indexes are resolved once in the constructor from the entity ID through
     * ColumnMapManager, and copy() reuses them to read and write capsule fields.
     */
    protected int primaryKeyColumn;
    protected int firstNameColumn;
    protected int lastNameColumn;
    protected int emailAddressColumn;
    protected int entityID;

    public ContactCopyDialog(DataMap dataMap,
                             LockableCapsule sourceCap) throws AppException {
        // The title is the first and last name joined by one space, so first name "X" and last
        // name "Y" give "X Y".
        super(dataMap.getEntityName(), (String) sourceCap.getFieldAt(ColumnMapManager
                .getColumnNumber(dataMap.getEntityID(),
                        "FIRST_NAME"))
                + " "
                + (String) sourceCap.getFieldAt(ColumnMapManager.getColumnNumber(dataMap
                .getEntityID(), "LAST_NAME")));

        this.entityID = dataMap.getEntityID();
        this.firstNameColumn = ColumnMapManager.getColumnNumber(entityID,
                "FIRST_NAME");
        // These DataInfo lookups must run before customPanel, which reads their labels when it
        // builds the form.
        this.firstNameDataInfo = dataMap.getDataInfo(firstNameColumn);


        this.lastNameColumn = ColumnMapManager.getColumnNumber(entityID,
                "LAST_NAME");
        this.lastNameDataInfo = dataMap.getDataInfo(lastNameColumn);


        this.emailAddressColumn = ColumnMapManager.getColumnNumber(entityID,
                "EMAIL_ADDRESS");
        this.emailAddressDataInfo = dataMap.getDataInfo(emailAddressColumn);


        this.primaryKeyColumn = ColumnMapManager.getColumnNumber(entityID, dataMap
                .getPrimaryKeyColumnName());

        // customPanel assigns contentPanel itself and also returns it; addContentPanel must follow
        // so the finished panel is attached.
        contentPanel = customPanel(dataMap, sourceCap);
        addContentPanel();

        // map and copyFrom are stored only after the panel is built; copy() needs both.
        this.map = dataMap;
        setSource(sourceCap);
        copyFrom = sourceCap;

    }


    /**
     * Builds a three-row form with a label and a text field for first name, last name and email,
     * each filled from the source capsule's current value.
     */
    protected CLPanel customPanel(DataMap dataMap,
                                  LockableCapsule sourceCap) {
        contentPanel = new CLPanel();
        contentPanel.setComponentID(getComponentID());

        CLLayout clLayout = new CLLayout(contentPanel);

        firstNameTextField = new CLTextField(1);
        firstNameTextField.setComponentID("CtCpDgFirstNameTextField");
        firstNameLabel = new CLLabel(firstNameDataInfo.getLabel());
        firstNameLabel.setComponentID(firstNameTextField.getComponentID());
        firstNameLabel.setRequired(true);
        // The label text is passed to the required check so that a missing value is reported under
        // the field's visible name.
        firstNameTextField.setRequired(true, firstNameLabel.getText());
        // Each field caps input at 80 characters, as the entity's data map allows for names and
        // email.
        firstNameTextField.setLengthConstraint(80);
        firstNameTextField.setLengthConstraintEnabled(true);
        firstNameTextField.setText((String) sourceCap.getFieldAt(firstNameColumn));
        // Focus starts on the first-name field when the dialog opens.
        setFirstFocusComponent(firstNameTextField);

        lastNameTextField = new CLTextField(1);
        lastNameTextField.setComponentID("CtCpDgLastNameTextField");
        lastNameLabel = new CLLabel(lastNameDataInfo.getLabel());
        lastNameLabel.setComponentID(lastNameTextField.getComponentID());
        lastNameLabel.setRequired(true);
        lastNameTextField.setRequired(true, lastNameLabel.getText());
        lastNameTextField.setLengthConstraint(80);
        lastNameTextField.setLengthConstraintEnabled(true);
        lastNameTextField.setText((String) sourceCap.getFieldAt(lastNameColumn));

        emailAddressTextField = new CLTextField(1);
        emailAddressTextField.setComponentID("CtCpDgEmailAddressTextField");
        emailAddressLabel = new CLLabel(emailAddressDataInfo.getLabel());
        emailAddressLabel.setComponentID(emailAddressTextField.getComponentID());
        // Email is the only optional field; first and last name are both marked required.
        emailAddressLabel.setRequired(false);
        emailAddressTextField.setRequired(false, emailAddressLabel.getText());
        emailAddressTextField.setLengthConstraint(80);
        emailAddressTextField.setLengthConstraintEnabled(true);
        emailAddressTextField.setText((String) sourceCap
                .getFieldAt(emailAddressColumn));


        // Labels go in grid column 1 and fields in column 2, one pair per row from 1 to 3, in the
        // same order that validateComponents checks them.
        clLayout.add(firstNameLabel, 1, 1, 1, 1);
        clLayout.add(firstNameTextField, 2, 1, 1, 1);

        clLayout.add(lastNameLabel, 1, 2, 1, 1);
        clLayout.add(lastNameTextField, 2, 2, 1, 1);

        clLayout.add(emailAddressLabel, 1, 3, 1, 1);
        clLayout.add(emailAddressTextField, 2, 3, 1, 1);

        return contentPanel;
    }

    /**
     * @see com.solbevex.core.gui.BaseCopyDialog#validateComponents()
     */
    protected void validateComponents() throws VetoActionException {
        // The fields are validated in order first name, last name, email, and the first failure
        // stops the checks.
        try {
            ComponentSet.validateComponent(firstNameDataInfo.getValidation(),
                    firstNameTextField, firstNameDataInfo.getLabel());
            ComponentSet.validateComponent(lastNameDataInfo.getValidation(),
                    lastNameTextField, lastNameDataInfo.getLabel());
            ComponentSet.validateComponent(emailAddressDataInfo.getValidation(),
                    emailAddressTextField, emailAddressDataInfo.getLabel());
        } catch (ValidationException ex) {
            // The ValidationException detail is dropped here; the caller only sees a veto.
            throw new VetoActionException();
        }
    }

    /**
     * Left empty because copy() reads the text fields directly.
     */
    protected void gather() {
    }

    /**
     * @see com.solbevex.core.gui.BaseCopyDialog#copy()
     */
    protected Object copy() throws VetoActionException {
        try {
            // Only the primary key and the three edited columns are set below; every other column
            // keeps whatever getNewCapsule put there.
            LockableCapsule copyCap = (LockableCapsule) map.getNewCapsule();

            copyCap.setFieldAt(primaryKeyColumn, copyFrom
                    .getFieldAt(primaryKeyColumn));
            copyCap.setFieldAt(firstNameColumn, firstNameTextField.getText());
            copyCap.setFieldAt(lastNameColumn, lastNameTextField.getText());
            copyCap.setFieldAt(emailAddressColumn, emailAddressTextField.getText());


            // The entity ID is boxed as an Integer for copyEntity, and the server's result is
            // returned as the copy.
            return SessionManager.sysPlugin.copyEntity(new Integer(entityID),
                    copyCap);
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);// copy error message
            throw new VetoActionException();
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);// copy error message
            throw new VetoActionException();
        } catch (Exception e) {
            // Exceptions that are neither AppException nor RemoteException are wrapped in an
            // AppException so that the same message dialog can display them.
            CLOptionPane.showMessageDialog(this, new AppException(e));// copy error message
            throw new VetoActionException();
        }

    }

}
