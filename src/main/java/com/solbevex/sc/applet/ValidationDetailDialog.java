/*
 * Hosts a ValidationDetailPanel inside a dialog pane. The panel's anonymous subclass sends save to
 * doPendingSaves, closes by hiding this dialog, and records "OK" or "Cancel" in result before the
 * base button handling runs. getResult resets result, shows the dialog and returns what the
 * buttons recorded. The boss supplies the validation that decides whether the title shows an
 * untitled label or the saved name.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.VetoCloseException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

/**
 * This class manages the Dialog used to create and initialize a
 * ValidationDetailPanel Component.
 */
public class ValidationDetailDialog extends CLDialogPane {
    protected ValidationBoss boss;
    protected ValidationDetailPanel validationPanel;
    protected String result;

    public ValidationDetailDialog(ValidationBoss boss) {
        super(false);
        setCLFont(1);

        this.boss = boss;
        setLayout(new BorderLayout());
        // The overrides tie the panel's save, close and button actions to this dialog instead of
        // an internal frame.
        validationPanel = new ValidationDetailPanel(boss) {

            protected void save() throws VetoCloseException {
                doPendingSaves();
            }

            protected void closeInternalFrame() {
                closeWindow();
            }

            protected void closeWindow() {
                ValidationDetailDialog.this.setVisible(false);
            }

            protected void okButton_actionPerformed(ActionEvent ev) {
                ValidationDetailDialog.this.result = "OK";
                super.okButton_actionPerformed(ev);
            }

            protected void cancelButton_actionPerformed(ActionEvent ev) {
                ValidationDetailDialog.this.result = "Cancel";
                super.cancelButton_actionPerformed(ev);
            }
        };
        add(BorderLayout.CENTER, validationPanel);
        setAlternatePanel(validationPanel);
    }

    /**
     * Resets result to "Cancel" before showing, so only the OK handler can turn it into "OK".
     */
    public String getResult() {
        result = "Cancel";
        setVisible(true);
        return result;
    }

    /**
     * Showing sizes the dialog from the panel's frame size and titles it by whether the validation
     * is new. Hiding calls hideDialogPane.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            showDialogPane(buildTitle(boss.getValidation().isNew()), validationPanel.getFrameSize().width, validationPanel
                    .getFrameSize().height);
        } else {
            hideDialogPane();
        }
    }

    public ValidationDetailPanel getValidationDetail() {
        return validationPanel;
    }

    /**
     * Entity id used when looking up the entity name for the title.
     */
    public int getEntityID() {
        return 13;
    }

    /**
     * A new validation gets the next untitled label from the screen manager; an existing one shows
     * its validation name after the entity name.
     */
    public String buildTitle(boolean isNew) {
        if (isNew) {
            return EntityInfo.getEntityName(getEntityID()) + " : "
                    + SessionManager.getScreenManager().getNextUntitled();
        } else {
            return EntityInfo.getEntityName(getEntityID()) + " : "
                    + boss.getValidation().getValidationName();

        }
    }
}
