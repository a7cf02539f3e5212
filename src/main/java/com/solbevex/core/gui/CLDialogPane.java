package com.solbevex.core.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.CLBusyable;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLFocusCorrectable;
import com.solbevex.core.util.FocusCorrectionObject;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidatableContainerSupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;

/**
 * The CLDialogPane is a class that a developer can "extend" to create a simple dialog
 * pane which is shown in its own CLDialog.<BR>
 * <BR>
 * To show one of these dialogs, developers are expected to call code like: <code>
 *    		dialog = new MyDialogPane();
 *    		dialog.setup(parameters and stuff);
 *    		dialog.showDialogPane();
 *    </code>
 */
public class CLDialogPane extends CLCommonPanel implements KeyListener, CLBusyable, CLFocusCorrectable {
    /**
     * Hook for global initialization of dialog panes. Does nothing by default.
     * 
     * @param theparent
     *            the Component that is the parent of the dialogs
     */
    public static void init(Component theparent) {
    }
    /**
     * Panel currently placed in the centre; setPluginPanel swaps it.
     */
    protected CLPanel pluginCLPanel;
    protected CLCommonPanel altPanel;
    protected CLButton altCancelButton;
    /**
     * Created anew on each show and set to null on hide, so any method here that reads it without
     * a check needs the pane to be showing.
     */
    private CLDialog dialog = null;
    protected String currentTitle = "";
    protected CLButton defaultButton;
    protected Component componentToFocus;
    private WindowListener windowListener;
    /**
     * When false, hiding the pane also disposes it, so it cannot be shown again.
     */
    protected boolean reusable = true;
    protected boolean modal = true;

    public void setUsagePrimaryDialog(boolean v) {
    } // DO Nothing.

    public CLDialogPane() {
        this(true);
    }

    /**
     * Without the common panel the built-in OK, Cancel and Save buttons and the status panel are
     * hidden, leaving the subclass to supply its own. With it, OK is the default button, so Enter
     * presses OK.
     */
    public CLDialogPane(boolean hasCommonPanel) {
        this.setLayout(new BorderLayout(0, 0));
        if (hasCommonPanel == false) {
            // we intend to make the developer put the ok and cancel
            // buttons on the bottom of the "screen" but not hide them.
            getOkButton().setVisible(false);
            getCancelButton().setVisible(false);
            getSaveButton().setVisible(false);
            getStatusPanel().setVisible(false);
            disableScroll();
        } else {
            setBevelStyle(3);
            getOkButton().setDefaultCapable(true);
            getCancelButton().setDefaultCapable(false);
            getSaveButton().setDefaultCapable(false);
            // default to ok button.
            setDefaultButton(getOkButton());
        }
    }

    /**
     * Remembered so the key listener can be attached to a dialog created later and removed when
     * the dialog is disposed.
     */
    boolean addSelfKeyListener = false;

    public void addSelfAsKeyListener() {
        addSelfKeyListener = true;
        if (dialog != null) {
            dialog.addKeyListener(this);
        }
    }

    public void keyTyped(KeyEvent evt) {
    }

    public void keyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            doEscapeKeyPressed();
        }
    }

    public void keyReleased(KeyEvent evt) {
    }

    protected void doEscapeKeyPressed() {
    } // do nothing by default.

    /**
     * Width and height of 0 make the dialog pack to its preferred size.
     */
    public void showDialogPane() {
        showDialogPane(this.currentTitle, 0, 0);
    }

    public void showDialogPane(int width, int height) {
        showDialogPane(this.currentTitle, width, height);
    }

    public void setDefaultButton(CLButton button) {
        defaultButton = button;
        if (dialog != null) {
            dialog.getRootPane().setDefaultButton(button);
        }
    }

    public CLButton getDefaultButton() {
        if (defaultButton != null) {
            return defaultButton;
        } else {
            return this.getOkButton();
        }
    }

    /**
     * Focus moves right away only if the dialog is already showing; otherwise the component gets
     * focus when the window is next activated.
     */
    public void setComponentToFocus(Component comp) {
        componentToFocus = comp;
        if (this.dialog != null && this.dialog.isVisible()) {
            if (comp != null) {
                comp.requestFocus();
            }
        }
    }

    public Component getComponentToFocus() {
        return this.componentToFocus;
    }

    public void setReusable(boolean canReuse) {
        reusable = canReuse;
    }

    public void showDialogPane(String dzialtitle, int width, int height) {
        showDialogPane(dzialtitle, width, height, null);
    }

    /**
     * correctDialogSize runs after the size is set and before the dialog becomes visible, so
     * overrides see the final layout but nothing has been shown yet.
     */
    public void showDialogPane(String dzialtitle, int width, int height, Point defaultLocation) {
        setupDialogPane(dzialtitle, width, height);
        if (defaultLocation != null) {
            dialog.setDefaultLocation(defaultLocation);
        }
        correctDialogSize();
        dialog.setVisible(true);
    }

    /**
     * Can be overridden by dialogs that need to correct their size before being shown.
     */
    protected void correctDialogSize() {
    }

    /**
     * Creates the dialog for this pane. Packs it unless both width and height are positive.
     */
    private void setupDialogPane(String dzialtitle, int width, int height) {
        // A new dialog is built on every show; a pane that is reusable is re-hosted in a new
        // window each time.
        this.dialog = new CLDialog(SessionManager.getScreenManager(), this.modal);
        this.dialog.setTitle(dzialtitle);
        this.dialog.setContentPane(this);
        // Set up the correction aspect of this dialog pane.
        new FocusCorrectionObject(this, this.dialog);
        if (this.addSelfKeyListener) {
            addSelfAsKeyListener();
        }
        // The glass pane is set busy but stays hidden until setBusyAndBlock makes it visible to
        // block input.
        CLGlassPane gp = new CLGlassPane(dialog);
        gp.setBusy(true);
        this.dialog.setGlassPane(gp);
        // if no component is set to be focused, find the first
        // JComponent that is focusable
        if (componentToFocus == null) {
            // Text areas are chosen before any other focusable component, so a text entry gets the
            // first focus.
            componentToFocus = (JComponent) FocusUtils.findFirstFocusableTextArea(this);
            if (componentToFocus == null) {
                componentToFocus = (JComponent) FocusUtils.findFirstFocusableObject(this);
            }
        }
        windowListener = new WindowAdapter() {

            public void windowActivated(WindowEvent e) {
                if (SessionManager.isTokenBuilderOpen() == true) {
                    try {
                        // Short pause while the token builder is open, to let focus settle before
                        // it is requested here.
                        Thread.sleep(100);
                    } catch (InterruptedException ignore) {
                    }
                }
                if (componentToFocus != null) {
                    componentToFocus.requestFocus();
                }
                CLDialogPane.this.dialogMadeVisible();
            }

            // The window close box is sent through the same Cancel button as the user would click,
            // so the subclass's cancel handling always runs; DO_NOTHING_ON_CLOSE below stops the
            // window from closing on its own.
            public void windowClosing(WindowEvent e) {
                callCancel();
            }
        };
        dialog.addWindowListener(windowListener);
        dialog.setDefaultCloseOperation(CLDialog.DO_NOTHING_ON_CLOSE);
        if (defaultButton != null) {
            this.dialog.getRootPane().setDefaultButton(defaultButton);
        } else {
            this.dialog.getRootPane().setDefaultButton(this.getOkButton());
        }
        // A fixed size needs both sides positive. Otherwise the dialog is packed and a positive
        // width acts as a minimum, for example width 400 with height 0 packs and then widens to
        // 400 if narrower.
        if ((width > 0) && (height > 0)) {
            dialog.setSize(width, height);
        } else {
            dialog.pack();
            if (dialog.getWidth() < width) {
                dialog.setSize(width, dialog.getHeight());
            }
        }
    }

    public void setAlternatePanel(CLCommonPanel altPanel) {
        this.altPanel = altPanel;
    }

    public void setAlternateCancelButton(CLButton button) {
        this.altCancelButton = button;
    }

    public CLButton getAlternateCancelButton() {
        return this.altCancelButton;
    }

    /**
     * Cancel is routed to the alternate cancel button first, then the alternate panel's cancel,
     * then this pane's own.
     */
    public void callCancel() {
        if (this.altCancelButton != null) {
            this.altCancelButton.doClick();
        } else if (this.altPanel != null) {
            this.altPanel.getCancelButton().doClick();
        } else {
            getCancelButton().doClick();
        }
    }

    /**
     * Releases the glass pane and listeners, then drops the dialog and the alternate cancel
     * targets, so the next show starts without them.
     */
    public void hideDialogPane() {
        if (dialog != null) {
            if (dialog.getGlassPane() instanceof CLDisposable) {
                ((CLDisposable) dialog.getGlassPane()).dispose();
            }
            if (windowListener != null) {
                dialog.removeWindowListener(windowListener);
                windowListener = null;
            }
            dialog.setVisible(false);
            dialog.dispose();
            if (addSelfKeyListener) {
                dialog.removeKeyListener(this);
            }
            dialog = null;
            altPanel = null;
            altCancelButton = null;
        }
        if (!reusable) {
            doDispose();
        }
    }

    /**
     * After this the pane is not reusable and lets go of its focus target, default button and
     * plugin panel.
     */
    public void doDispose() {
        reusable = false;
        setComponentToFocus(null);
        this.setDefaultButton(null);
        pluginCLPanel = null;
        dispose();
    }

    /**
     * Sets the passed in panel as the "primary" panel for this dialog pane.
     */
    public void addPluginPanel(CLPanel thePlugin) {
        setPluginPanel(thePlugin);
    }

    /**
     * Replaces the current plugin panel as the "primary" panel for this dialog pane with the passed
     * in panel.
     */
    public void setPluginPanel(CLPanel thePlugin) {
        // Removes the previous plugin first so only one panel sits in the centre.
        if (pluginCLPanel != null) {
            remove(pluginCLPanel);
        }
        add("Center", thePlugin);
        pluginCLPanel = thePlugin;
    }

    /**
     * Gets the plugin panel for this dialog pane.
     */
    public CLPanel getPluginPanel() {
        return pluginCLPanel;
    }

    /**
     * Returns the popup CLDialog for this dialog pane<BR>
     */
    public CLDialog getCLDialog() {
        return dialog;
    }

    public void setDialogTitle(String title) {
        currentTitle = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    /**
     * Needs a shown dialog; the dialog is null before the first show and after hide.
     */
    public void setDialogSize(int width, int height) {
        dialog.invalidate();
        dialog.setSize(width, height);
        dialog.validate();
    }

    public Dimension getDialogSize() {
        return dialog.getSize();
    }

    public CLDialog getDialog() {
        return dialog;
    }

    public Point getDialogLocation() {
        return dialog.getLocation();
    }

    /**
     * Shows or hides the glass pane to block input, as well as switching the wait cursor.
     */
    public void setBusyAndBlock(boolean beBusy) {
        if (dialog != null) {
            dialog.getGlassPane().setVisible(beBusy);
        }
        setBusy(beBusy);
    }

    protected void dialogMadeVisible() {
    }

    public void setBusy(boolean beBusy) {
        if (dialog != null) {
            if (beBusy) {
                dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            } else {
                dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    public void toFront() {
        if (dialog != null) {
            dialog.toFront();
        }
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public boolean getModal() {
        return modal;
    }

    protected ValidatableContainerSupport vcSupport = new ValidatableContainerSupport();

    public ValidatableContainerSupport getVCSupport() {
        return vcSupport;
    }

    /***********************************************************************************************
     * This method sets the Validatable objects to be validated when this panel is validated.
     * 
     * @param validatableObjectArray
     *            the list of Validatable objects to be checked on this panel's
     *            {@link #checkValidatableObjects()} method.
     **********************************************************************************************/
    protected void setValidatableObjectArray(Validatable[] validatableObjectArray) {
        vcSupport.setValidatableObjectArray(validatableObjectArray);
    }

    protected void addValidatableObjects(Validatable[] additionalObjects) {
        vcSupport.addValidatableObjects(additionalObjects);
    }

    /***********************************************************************************************
     * This method sets the objects to be validated when this panel is validated.
     * 
     * @param screenComponents
     *            the components to be checked on this panel's
     *            {@link #checkValidatableObjects()} method.
     **********************************************************************************************/
    protected void setValidatableObjects(CLCommonGuiMethods[] screenComponents) {
        vcSupport.setValidatableObjects(screenComponents);
    }

    /***********************************************************************************************
     * This method adds the given array of objects to the validatable objects list.
     * 
     * @param screenComponents
     *            the components to add to the list.
     **********************************************************************************************/
    protected void addValidatableObjects(CLCommonGuiMethods[] screenComponents) {
        vcSupport.addValidatableObjects(screenComponents);
    }

    protected void handleInvalidDataException(InvalidDataException e) {
        vcSupport.handleInvalidDataException(e);
    }

    /***********************************************************************************************
     * This method checks all the objects that have been passed into this panel as
     * "validatableObjects".
     * 
     * @throws InvalidDataException
     *             if the data is invalid.
     **********************************************************************************************/
    public void checkValidatableObjects() throws InvalidDataException {
        vcSupport.checkValidatableObjects();
    }
}
