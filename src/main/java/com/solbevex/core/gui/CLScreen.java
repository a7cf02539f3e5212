/*
 * Hosts internal frames on a desktop pane, with a taskbar of toggle buttons along the bottom edge.
 * addInternalFrame places each frame at a staggered position, or at an old frame's bounds when the
 * screen manager allows window reuse. It registers this screen as the frame's internal-frame and
 * component listener and links frame and button through the "button" and "frame" client
 * properties. Activation events reach setCurrentFrame, which moves the button selection and the
 * focus; close events reach removeInternalFrame, which undoes those links. init must run first,
 * since it creates the desktop pane, button panel and button group that the other methods use.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLToggleButton;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DesktopManager;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class CLScreen extends CLPanel implements InternalFrameListener,
        ComponentListener {

    /**
     * Static, so each call to init replaces the one item shared by all screens; it is always
     * created disabled.
     */
    static public JMenuItem defaultFileNewMenuItem;

    JDesktopPane desktopPane;
    CLPanel buttonPanel;
    ButtonGroup buttonGroup;

    String screenName = null;
    Icon   screenIcon = null;

    CLScreenGroup screenGroup = null;

    /**
     * Position for the next frame added; addInternalFrame advances both coordinates by 20 up to a
     * limit, then resets them to 0.
     */
    int lastXPosition = 0;
    int lastYPosition = 0;

    public boolean isRefreshable() {
        return true;
    }

    public String getScreenName() {
        return screenName;
    }

    public Icon getScreenIcon() {
        return screenIcon;
    }

    public CLScreenGroup getScreenGroup() {
        return screenGroup;
    }

    /**
     * Relies on init having installed a CLWindowsDesktopManager; with any other desktop manager
     * this cast throws.
     */
    public CLScreenInternalFrame getCurrentFrame() {
        return (CLScreenInternalFrame) ((CLWindowsDesktopManager) desktopPane
                .getDesktopManager()).getCurrentFrame();
    }

    /**
     * Deselects the previous frame's button, then selects the new one. A null frame falls back to
     * the frame whose primary key equals the workbench key; if no such frame exists, no button
     * ends up selected.
     */
    public void setCurrentFrame(CLScreenInternalFrame f) {
        TokenBoss.setupTokenFrameForProvider(f);
        CLScreenInternalFrame old_f = getCurrentFrame();
        if (old_f != null) {
            CLToggleButton b = (CLToggleButton) old_f
                    .getClientProperty("button");
            if (null != b) {
                b.setSelected(false);
            }
        }
        if (f == null) {
            f = getFrameById(CLWorkbench.WORKBENCH_PRIMARY_KEY_VALUE);
        } else {
            requestComponentForFrame(f);
        }
        if (f != null) {
            CLToggleButton b = (CLToggleButton) f.getClientProperty("button");
            b.setSelected(true);
        }
    }

    /**
     * Caches the focus target on the frame: the first focusable text area, or else the first
     * focusable object. Any throwable is swallowed, including the one raised when neither is
     * found, and focus is then left where it was.
     */
    public void requestComponentForFrame(CLScreenInternalFrame f) {
        try {
            if (f.getComponentToFocus() == null) {
                f.setComponentToFocus(FocusUtils.findFirstFocusableTextArea(f));
                if (f.getComponentToFocus() == null) {
                    f.setComponentToFocus(FocusUtils
                            .findFirstFocusableObject(f));
                }
            }
            f.getComponentToFocus().requestFocus();
        } catch (Throwable t) {
            // do nothing
        }
    }

    public DesktopManager getDesktopManager() {
        return desktopPane.getDesktopManager();
    }

    public JDesktopPane getScreenDesktopPane() {
        return desktopPane;
    }

    /**
     * Delegates by name, so the group must know this screen under screenName.
     */
    public void switchTo() {
        screenGroup.switchToScreen(this.screenName);
    }

    public void init(String name, Icon icon, CLScreenGroup group) {

        screenName = name;
        screenIcon = icon;
        screenGroup = group;

        // Rebuilt on every init, so the last screen initialised owns the shared menu item.
        defaultFileNewMenuItem = new CLMenuItem(ResourceUtil.getValue(
                "KNTA_Resources", "NEW_MENU.TXT"), KeyEvent.VK_N);
        defaultFileNewMenuItem.setEnabled(false);

        desktopPane = new JDesktopPane();
        desktopPane.setDesktopManager(new CLWindowsDesktopManager());

        buttonPanel = new CLPanel();
        buttonPanel.setBevelStyle(3);
        buttonPanel.setLayout(new TaskbarLayout(5, 0));
        buttonGroup = new ButtonGroup();

        // create the new Layout Manager
        this.setLayout(new BorderLayout(2, 2));

        // populate with components MDI and ICN group panel
        this.add(desktopPane, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);

    }

    /**
     * Walks frames from last to first, offsetting each by 20 on both axes. Traced: offsets go 0,
     * 20, …, 200, 220, and once 220 is used the next frame starts again at 0, giving a cycle of 12
     * positions.
     */
    public void cascadeFrames() {
        int x, y;
        x = y = 0;
        CLScreenInternalFrame[] frames = getAllCLInternalFrames();
        for (int i = frames.length - 1; i >= 0; i--) {
            frames[i].setLocation(x, y);
            if (x <= 200 && y <= 200) {
                x += 20;
                y += 20;
            } else {
                x = y = 0;
            }
        }
    }

    public JMenuItem getFileNewMenuItem() {
        return defaultFileNewMenuItem;
    }

    public CLMenu getCustomScreenMenu() {
        return null;
    }

    public void updateFileMenu(CLMenu fileMenu) {
    // do nothing
    }

    /**
     * Taskbar button with a fixed height of 25 and 4-pixel side insets. One Insets object is
     * shared by every button.
     */
    private static class ToggleButton extends CLToggleButton {

        private static Insets insets = new Insets(0, 4, 0, 4);
        private ActionListener  buttonListener;

        public ToggleButton(String title, Icon icon) {

            setText(title);
            setIcon(icon);

        }

        public Dimension getPreferredSize() {

            Dimension d = super.getPreferredSize();
            d.height = 25;
            return d;
        }

        public Insets getInsets() {
            return insets;
        }

        /**
         * The listener reads the frame from the "frame" client property at click time. It
         * deiconifies an iconified frame and otherwise brings the frame to the front; a veto is
         * ignored.
         */
        public void setActionListener() {
            buttonListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    JComponent c = (JComponent) e.getSource();
                    CLScreenInternalFrame cf = (CLScreenInternalFrame) c
                            .getClientProperty("frame");
                    try {
                        if (cf.isIcon()) {
                            cf.setIcon(false);
                        } else {
                            cf._toFront();
                        }
                    } catch (PropertyVetoException p) {
                        // do nothing
                    }
                }
            };
            addActionListener(buttonListener);
        }

        /**
         * Clearing the field makes a repeated call harmless.
         */
        public void unsetActionListener() {
            if (buttonListener != null) {
                removeActionListener(buttonListener);
                buttonListener = null;
            }
        }
    }

    /**
     * Searches from last to first and returns the first frame whose title equals the name, or null
     * if none does.
     */
    public CLScreenInternalFrame getInternalWindowByTitle(String name) {
        CLScreenInternalFrame[] frames = getAllCLInternalFrames();
        for (int i = frames.length - 1; i >= 0; i--) {
            if (frames[i].getTitle().equals(name))
                return frames[i];
        }
        return null;
    }

    /**
     * Titles come out in reverse of the desktop pane's frame order.
     */
    public String[] getInternalWindowNames() {
        Vector<String> v = new Vector<String>(5);
        CLScreenInternalFrame[] frames = getAllCLInternalFrames();
        for (int i = frames.length - 1; i >= 0; i--) {
            v.add(frames[i].getTitle());
        }
        String[] array = new String[v.size()];
        v.copyInto(array);
        return array;
    }

    public void addInternalFrame(CLScreenInternalFrame f) {
        f.setVisible(true);
        f.setLocation(lastXPosition, lastYPosition);

        // Reuse path: the new frame takes the old frame's bounds instead of the staggered
        // location, and the stagger counters are not advanced.
        if (screenGroup.getScreenManager().isWindowReusable()
                && getFirstFrame(f.getEntityID()) != null) {
            CLScreenInternalFrame oldFrame = getFirstFrame(f.getEntityID());
            f.setBounds(oldFrame.getBounds());
            // If the old frame vetoes closing, the new frame is never added to the desktop, even
            // though it was already made visible.
            try {
                // dispose of frame
                oldFrame.saveAndClose();
                removeInternalFrame(oldFrame);
            } catch (VetoCloseException e) {
                // couldn't close the old window - quit
                return;
            }
        } else if (lastXPosition <= 80 && lastYPosition <= 80) {
            lastXPosition += 20;
            lastYPosition += 20;
        } else {
            lastXPosition = lastYPosition = 0;
        }

        desktopPane.add(f);
        // These registrations route close, activation, hide and show events back to this screen.
        f.addInternalFrameListener(this);
        f.addComponentListener(this);

        f.setScreen(this);

        requestComponentForFrame(f);

        // Frame and button reference each other through client properties; removeToggleButton and
        // the component events depend on "button" being set here.
        CLToggleButton b = new ToggleButton(f.getShortTitle(), f
                .getFrameIcon());
        b.setHorizontalAlignment(SwingConstants.LEFT);
        buttonGroup.add(b);
        b.putClientProperty("frame", f);
        ((ToggleButton) b).setActionListener();
        f.putClientProperty("button", b);
        buttonPanel.add(b);

        try {
            // Selection can be vetoed; in that case the frame stays unselected and the direct
            // activation below is skipped.
            f.setSelected(true);
            ((CLWindowsDesktopManager) desktopPane.getDesktopManager())
                    .activateFrame(f);
        } catch (PropertyVetoException e) {
            // do nothing
        }

        revalidate();

        if (f.isSelected()) {
            // Runs the activation handling directly so the current frame and the file menu follow
            // the newly added frame.
            this.internalFrameActivated(f);
        }

        // make sure our window menu is updated:
        screenGroup.screenManager.updateWindowMenu();
    }

    public void removeInternalFrame(CLScreenInternalFrame f) {
        // The button is removed first, while the frame's "button" property is still set.
        this.removeToggleButton(f);

        desktopPane.remove(f);
        desktopPane.repaint();

        f.removeInternalFrameListener(this);
        f.removeComponentListener(this);

        revalidate();

        // make sure our window menu is updated:
        screenGroup.screenManager.updateWindowMenu();
    }

    /**
     * Expects the "button" property set by addInternalFrame. It clears both client properties so
     * frame and button no longer reference each other.
     */
    public void removeToggleButton(CLScreenInternalFrame f) {
        CLToggleButton b = (CLToggleButton) f.getClientProperty("button");
        b.setVisible(false);
        b.revalidate();
        ((ToggleButton) b).unsetActionListener();
        b.putClientProperty("frame", null);
        buttonPanel.remove(b);
        buttonGroup.remove(b);
        f.putClientProperty("button", null);
        b = null;
    }

    /**
     * Every frame on the desktop pane must be a CLScreenInternalFrame; otherwise System.arraycopy
     * throws ArrayStoreException.
     */
    public JInternalFrame[] getAllFrames() {
        JInternalFrame[] frames = desktopPane.getAllFrames();
        CLScreenInternalFrame clframes[] = new CLScreenInternalFrame[frames.length];
        System.arraycopy(frames, 0, clframes, 0, frames.length);
        return clframes;
    }

    public CLScreenInternalFrame[] getAllCLInternalFrames() {
        JInternalFrame[] frames = desktopPane.getAllFrames();
        CLScreenInternalFrame clframes[] = new CLScreenInternalFrame[frames.length];
        System.arraycopy(frames, 0, clframes, 0, frames.length);
        return clframes;
    }

    /**
     * Saves frames from last to first. A VetoCloseException from any frame stops the loop, leaving
     * frames at lower indexes unsaved, and propagates to the caller.
     */
    public void saveAllCLInternalFrames() throws VetoCloseException {
        JInternalFrame[] frames = desktopPane.getAllFrames();
        for (int k = frames.length - 1; k >= 0; k--) {
            CLScreenInternalFrame clframe = (CLScreenInternalFrame) frames[k];
            clframe.saveInternalFrame(clframe.getVerifySaveOnSwitchMessage(),
                    false);
        }
    }

    /**
     * New frames are skipped for refresh, but their pending saves still count. Example: one
     * unsaved new frame with pending saves plus one clean saved frame still triggers the
     * confirmation, and only the saved frame is refreshed.
     */
    public void refreshAll() {

        boolean hasPendingChanges = false;
        CLScreenInternalFrame[] internalFrames = getAllCLInternalFrames();
        Vector<CLScreenInternalFrame> framesToRefresh = new Vector<CLScreenInternalFrame>();
        for (int i = 0; i < internalFrames.length; i++) {
            // New windows that haven't been saved yet don't need to be
            // refreshed.
            if (!internalFrames[i].isNew()) {
                framesToRefresh.add(internalFrames[i]);
            }
            if (internalFrames[i].hasPendingSaves()) {
                hasPendingChanges = true;
            }
        }

        // Check to see if we need to confirm.
        if (framesToRefresh.size() > 0 && hasPendingChanges) {
            // The user may lose changes here.

            // Prompt the user with a message
            // asking whether this is ok.
            int answer = CLOptionPane.showConfirmDialog(this, ResourceUtil
                    .getMessage("KNTA_Messages", "CONFIRM_REFRESH_SCREEN")
                    .getMessage(), ResourceUtil.getValue("KNTA_Resources",
                    "CONFIRM_REFRESH_SCREEN_DIALOG_TITLE.TXT"),
                    0);

            // Branch depending on the user's answer.
            switch (answer) {
                // Only answer 0 continues; any other value returns before caches are cleared or
                // any frame is refreshed.
                case 0:
                    break;
                default:
                    return;
            }
        }

        // Caches are cleared before the frames refresh, so the refreshed frames read fresh data.
        screenGroup.getScreenManager().clearAllCaches();
        for (int i = 0; i < framesToRefresh.size(); i++) {
            framesToRefresh.get(i).refresh();
        }

    }

    /**
     * Frames with a null key are skipped, so a null pkValue never matches. The search runs from
     * last to first.
     */
    public CLScreenInternalFrame getFrameById(String pkValue) {
        CLScreenInternalFrame[] frames = getAllCLInternalFrames();
        for (int i = frames.length - 1; i >= 0; i--) {
            String primaryKeyValue = frames[i].getPrimaryKeyValue();
            if (primaryKeyValue != null) {
                if (primaryKeyValue.equals(pkValue)) {
                    return frames[i];
                }
            }
        }
        return null;
    }

    /**
     * Unlike the other lookups, this one searches from first to last and considers only frames
     * marked reusable.
     */
    public CLScreenInternalFrame getFirstFrame(int entityId) {
        CLScreenInternalFrame[] frames = getAllCLInternalFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].getFrameReusable()
                    && frames[i].getEntityID() == entityId) {
                return frames[i];
            }
        }
        return null;
    }

    // InternalFrameActivated() methods will call this function so
    // child screens can override it
    public void internalFrameActivated(CLScreenInternalFrame f) {
        setCurrentFrame(f);
        screenGroup.screenManager.updateFileMenuForFrame();
    }

    /**
     * Event adapter; the event source must be a CLScreenInternalFrame.
     */
    public void internalFrameActivated(InternalFrameEvent e) {
        internalFrameActivated((CLScreenInternalFrame) e.getSource());
    }

    /**
     * The frame leaves the desktop and the taskbar before its own cleanup runs.
     */
    public void internalFrameClosed(InternalFrameEvent e) {
        CLScreenInternalFrame f = (CLScreenInternalFrame) e.getSource();
        removeInternalFrame(f);
        f.doCleanup();
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }

    /**
     * A restored frame is brought to the front.
     */
    public void internalFrameDeiconified(InternalFrameEvent e) {
        ((CLScreenInternalFrame) e.getSource())._toFront();
    }

    public void internalFrameClosing(InternalFrameEvent e) {
    }

    public void internalFrameIconified(InternalFrameEvent e) {

    }

    public void internalFrameOpened(InternalFrameEvent e) {

    }

    /**
     * Keeps the taskbar button's visibility in step with its frame.
     */
    public void componentHidden(ComponentEvent e) {
        CLScreenInternalFrame f = (CLScreenInternalFrame) e.getSource();
        CLToggleButton b = (CLToggleButton) f.getClientProperty("button");
        b.setVisible(false);
        b.revalidate();
    }

    public void componentShown(ComponentEvent e) {
        CLScreenInternalFrame f = (CLScreenInternalFrame) e.getSource();
        CLToggleButton b = (CLToggleButton) f.getClientProperty("button");
        b.setVisible(true);
        b.revalidate();
    }

    public void componentResized(ComponentEvent e) {
    // do nothing
    }

    public void componentMoved(ComponentEvent e) {
    // do nothing
    }

}
