/*
 * Asks for the name of a new lookup type in a one-field dialog and accepts it only when it is
 * non-blank and the server does not report the name as existing. showDialog shows the pane,
 * actionPerformed routes the OK and Cancel buttons, and OK closes the pane only after
 * validateLookupType accepts. returnValue tells the caller which button closed it, and
 * getTypeTextField gives access to the entered text.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LookupNewTypeDialog extends CLDialogPane implements ActionListener {
    CLCommonPanel  lookupNewTypeCommonPanel;
    CLLabel        typeLabel;
    CLTextField    typeTextField;

    /**
     * Set only by the OK and Cancel handlers; showDialog does not reset it between showings.
     */
    public int     returnValue = CANCEL;
    public static final int OK         = 1;
    public static final int CANCEL     = 2;

    /**
     * The label and the field share one GridBag row. The field ends the row, and its weightx of 20
     * against the label's 1 gives it about twenty parts in twenty-one of any extra width.
     */
    public LookupNewTypeDialog() {
        super();
        lookupNewTypeCommonPanel = this;
        lookupNewTypeCommonPanel.setBevelStyle(3);
        GridBagLayout gridBagLayout = new GridBagLayout();
        lookupNewTypeCommonPanel.setLayout(gridBagLayout);
        lookupNewTypeCommonPanel.setBounds(0, 0, 200, 200);
        typeLabel = new CLLabel();
        typeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "LOOKUP_TYPE_PROMPT.TXT"));
        typeLabel.setComponentID("VaNdTypelabel");
        typeLabel.setBounds(4, 4, 100, 30);
        GridBagConstraints gbc = new 
            GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = gbc.WEST;
        gbc.fill = gbc.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 0);
        ((GridBagLayout)lookupNewTypeCommonPanel.getLayout()).setConstraints(typeLabel, gbc);
        lookupNewTypeCommonPanel.add(typeLabel);
        typeTextField = new CLTextField(20);
        typeTextField.setCLFont(0);
        typeTextField.setBounds(4, 4, 300, 30);
        typeTextField.setComponentID("VaNdTypetext");
        gbc = new GridBagConstraints();
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 20.0;
        gbc.weighty = 1;
        gbc.anchor = gbc.EAST;
        gbc.fill = gbc.HORIZONTAL;
        gbc.insets = new Insets(5, 0, 0, 5);
        ((GridBagLayout)lookupNewTypeCommonPanel.getLayout()).setConstraints(typeTextField, gbc);
        lookupNewTypeCommonPanel.add(typeTextField);
        // The Save button is hidden, leaving OK and Cancel as the only buttons this dialog listens
        // to.
        lookupNewTypeCommonPanel.getStandardButton("Save").setVisible(false);
        typeLabel.setRequired(true);
        setComponentToFocus(typeTextField);
    }
 
    /**
     * Listeners are attached on show and detached on hide, so each showing registers them once.
     */
    protected void addActionListeners(boolean add) {
        if (add) {
            lookupNewTypeCommonPanel.getOkButton().addActionListener(this);
            lookupNewTypeCommonPanel.getCancelButton().addActionListener(this);
        } else {
            lookupNewTypeCommonPanel.getOkButton().removeActionListener(this);
            lookupNewTypeCommonPanel.getCancelButton().removeActionListener(this);
        }
    }

    public int      showDialog() {
        setVisible(true);
        return returnValue;
    }

    public void setVisible(boolean flag) {
        addActionListeners( flag);
        if (flag) {
            showDialogPane(ResourceUtil.getValue("KSNC_Resources", "NEW_LOOKUP_TYPE_TITLE.TXT"), 0, 0);
        }  else {
            hideDialogPane();
        }
    }

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals("OK")) {
            okButton_actionPerformed();
        } else if (command.equals("Cancel")) {
            cancelButton_actionPerformed();
        }
    }

    /**
     * A failed check leaves the dialog open and returnValue unchanged.
     */
    void okButton_actionPerformed() {
        if (validateLookupType()) {
            returnValue = OK;
            setVisible(false);
        }
    }

    void cancelButton_actionPerformed() {
        returnValue = CANCEL;
        setVisible(false);
    }

    /**
     * The text is trimmed first, so "  " counts as empty: focus returns to the field, the
     * required-field message appears, and the method returns false. A name the server already
     * knows gets the non-unique message and also returns false.
     */
    private boolean validateLookupType() {
        String type = typeTextField.getText().trim();
        if (type.equals("")) {
            typeTextField.requestFocus();
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[] {typeLabel.getText()}));
            return false;
        }  else {
            try {
                if (!Validation.lookupNameExists(SessionManager.serverCon,type)) {
                    return true;
                }  else {
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "NON_UNIQUE_LOOKUP_TYPE").getMessage());
                    return false;
                }
            }  catch (AppException e) {
                CLOptionPane.showMessageDialog(this, e);
                return true;
            }  catch (RemoteException r) {
                CLOptionPane.showMessageDialog(this, r);
                return true;
            }
        }
    }

    public CLTextField getTypeTextField() {
        return typeTextField;
    }
}
