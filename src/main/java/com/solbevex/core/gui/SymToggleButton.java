/*
 * Makes a toggle button save its screen group's current internal frames before each toggle, and
 * cancels the toggle when the save is vetoed. The custom model overrides setPressed so the save
 * runs on release, before the selection flips and before any action event is sent.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLToggleButton;

import java.awt.event.ActionEvent;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

/**
 * <p>Toggle button that can save the current screen's internal frames before
 * it toggles; the toggle is cancelled if the save is vetoed.</p>
 */
public class SymToggleButton extends CLToggleButton {
    protected boolean autoSaveEnabled = false;
    private CLScreenGroup sgroup;

    public SymToggleButton(CLScreenGroup group) {
        super();
        // The constructor turns autosave on, although the field on its own defaults to false.
        this.autoSaveEnabled = true;
        sgroup = group;
    }

    public boolean isAutoSaveEnabled() {
        return autoSaveEnabled;
    }

    public void setAutoSaveEnabled(boolean b) {
        autoSaveEnabled = b;
    }

    public void setModel(ButtonModel newModel) {
        // The model argument is ignored: this button always gets a SymTBModel bound to itself,
        // including when the superclass constructor installs its default model.
        super.setModel(new SymTBModel(this,this));
    }

    static class SymTBModel extends JToggleButton.ToggleButtonModel {
        protected SymToggleButton toggleButton;
        private final SymToggleButton owner;

        public SymTBModel(SymToggleButton owner, SymToggleButton button) {
            this.owner=owner;
            toggleButton = button;
        }

        public void setPressed(boolean b) {
          // Repeated calls with the same pressed state, and presses on a disabled button, change
          // nothing.
          if ((isPressed() == b) || !isEnabled())
            return;

          boolean cancelAction=false;

          // Only a release while armed counts as a click. The save runs first, so a
          // VetoCloseException skips the selection flip that follows it.
          if (!b && isArmed()) {
            try {
                if (toggleButton.isAutoSaveEnabled()) {
                    owner.sgroup._saveCurrentScreenInternalFrames();
                }
                setSelected( !isSelected() );
            }
            catch (VetoCloseException vc) {
                cancelAction=true;
            }
          }

          // The pressed bit is updated even after a veto, so the button is not left pressed.
          if (b)
            stateMask |= PRESSED;
          else
            stateMask &= ~PRESSED;

          fireStateChanged();

          // The action event is suppressed when the save was vetoed, so listeners see no click.
          if (!isPressed() && isArmed() && !cancelAction) {
            fireActionPerformed(new ActionEvent(
                            this,
                            ActionEvent.ACTION_PERFORMED,
                            getActionCommand()));
          }
        }
    }
}
