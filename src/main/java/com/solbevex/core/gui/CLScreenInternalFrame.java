package com.solbevex.core.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.gui.beans.CLToggleButton;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLFieldRemovable;
import com.solbevex.core.util.CLFocusCorrectable;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CustomEntityProvider;
import com.solbevex.core.util.FocusCorrectionObject;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.GCUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidatableContainerSupport;
import com.solbevex.rmi.RemoteException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.lang.reflect.Field;
import java.text.Collator;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.plaf.InternalFrameUI;

/**
 * A CLScreenInternalFrame is a subclass of JInternalFrame that adds certain functionality to it, like being able to
 * provide a subtitle which is seen on the TabBar, and a title that is seen as the title of the window.
 */
public class CLScreenInternalFrame extends JInternalFrame implements ActionListener, CLFocusCorrectable, CLDisposable,
        CLFieldRemovable, CustomEntityProvider
{
    /**
     * owning screen
     */
    protected CLScreen screen = null;

    /**
     * including subtitle to put on the TabBar
     */
    protected String shortTitle = null;

    /**
     * including subtitle to put on the menu file item
     */
    protected String fileTitle = null;

    /* Object to correct focus problems in this InternalFrame */
    protected FocusCorrectionObject focusCorrectionObject;

    /* Use this component if we want a certain component to be in focus */
    protected Component componentToFocus;

    /* true to track this on the Tab Bar of the desktop, false to not do so */
    protected boolean reusable = true;

    /* number of file menu items we support */
    protected static final int NUM_FILE_MENU = 6;

    /* file menu items */
    protected CLMenuItem[] fileMenuItems = new CLMenuItem[NUM_FILE_MENU];

    /**
     * Vetoable change listener for this screen.
     */
    protected VetoableChangeListener vetoableChangeListener;

    // default title on file menu items
    static final CLMenuItem defFileMenuItems[] = {
            createDefMenuItem(ResourceUtil.getValue("KNTA_Resources", "OPEN_PLAIN_MENU_ITEM.TXT")),
            createDefMenuItem(ResourceUtil.getValue("KNTA_Resources", "COPY_MENU_ITEM.TXT")),
            createDefMenuItem(ResourceUtil.getValue("KNTA_Resources", "DELETE_MENU_ITEM.TXT")),
            createDefMenuItem(ResourceUtil.getValue("KNTA_Resources", "CLOSE_MENU_ITEM.TXT")),
            createDefMenuItem(ResourceUtil.getValue("KNTA_Resources", "REVERT_MENU_ITEM.TXT")),
            createDefMenuItem(ResourceUtil.getValue("KNTA_Resources", "SAVE_MENU_ITEM.TXT")) };

    // reference constants used to get at items
    public final static int FILE_OPEN = 0;
    /**
     * Indices FILE_OPEN through FILE_SAVE address fileMenuItems and every parallel array
     * (fileMenuItemCmd, fileMenuItemPrefix, fileMenuItemPlain, fileMenuItemMnemonic,
     * defFileMenuItems), so their order must match and each must stay below NUM_FILE_MENU.
     */
    public final static int FILE_COPY = 1;
    public final static int FILE_DELETE = 2;
    public final static int FILE_CLOSE = 3;
    public final static int FILE_REVERT = 4;
    public final static int FILE_SAVE = 5;

    /**
     * Action commands for menu items.
     */
    public final static String[] fileMenuItemCmd = { "fileOpen", "fileCopy", "fileDelete", "fileClose", "fileRevert",
            "fileSave" };

    /* menu item text prefix when there is a title */
    public final static String[] fileMenuItemPrefix = {
            ResourceUtil.getValue("KNTA_Resources", "OPEN_MENU_ITEM.TXT"), // $NON-NLS-1$,
            ResourceUtil.getValue("KNTA_Resources", "COPY_PLAIN_MENU_ITEM.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "DELETE_PLAIN_MENU_ITEM.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "CLOSE_PLAIN_MENU_ITEM.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "REVERT_PLAIN_MENU_ITEM.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "SAVE_PLAIN_MENU_ITEM.TXT") };

    /* menu item text for operations without a title */
    public final static String[] fileMenuItemPlain = {
            ResourceUtil.getValue("KNTA_Resources", "OPEN_PLAIN_MENU_ITEM.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "COPY_MENU_ITEM.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "DELETE_MENU_ITEM.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "CLOSE_MENU_ITEM.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "REVERT_MENU_ITEM.TXT"),
            ResourceUtil.getValue("KNTA_Resources", "SAVE_MENU_ITEM.TXT") };

    /* mnemonic letters for menu items */
    public final static char[] fileMenuItemMnemonic = {
            ResourceUtil.getValueAsChar("KNTA_Resources", "FILE_OPEN_MENU_SHORTCUT.TXT"),
            ResourceUtil.getValueAsChar("KNTA_Resources", "FILE_COPY_MENU_SHORTCUT.TXT"),
            ResourceUtil.getValueAsChar("KNTA_Resources", "FILE_DELETE_MENU_SHORTCUT.TXT"),
            ResourceUtil.getValueAsChar("KNTA_Resources", "FILE_CLOSE_MENU_SHORTCUT.TXT"),
            ResourceUtil.getValueAsChar("KNTA_Resources", "FILE_REVERT_MENU_SHORTCUT.TXT"),
            ResourceUtil.getValueAsChar("KNTA_Resources", "FILE_SAVE_MENU_SHORTCUT.TXT") };

    /**
     * When true, closing the internal frame first asks the user whether to save pending changes.
     * closeWindow() clears it temporarily to close without asking.
     */
    protected boolean checkBeforeClose = true;

    /**
     * This constructor creates an InternalFrame with untitled window title.
     */
    public CLScreenInternalFrame()
    {
        // Every constructor must end by running init(), because the veto listener, the file menu
        // items and the focus correction object are all created there and later methods index
        // fileMenuItems without checking it.
        super();
        init();
    }

    /**
     * This constructor creates an InternalFrame with the given title.
     * @param inTitle      The title for this internal frame.
     */
    public CLScreenInternalFrame(String inTitle)
    {
        // Delegates to the no-argument constructor so init() runs before setTitle, which relies on
        // fileMenuItems already holding items when it calls updateFileMenus.
        this();
        setTitle(inTitle);
    }

    /**
     * This constructor creates an InternalFrame with a given title and resizability.
     * @param inTitle           The title for the internal frame.
     * @param inWantsToBeSized  If true, then the internal frame can be resized.
     */
    public CLScreenInternalFrame(String inTitle, boolean inWantsToBeSized)
    {
        super(inTitle, inWantsToBeSized);
        init();
    }

    /**
     * This constructor creates an InternalFrame with a given title, resizability, and whether or not it can be closed.
     * @param inTitle           The title for the internal frame.
     * @param inWantsToBeSized  If true, then the internal frame can be resized.
     * @param inWantsToClose    If true, then the internal frame can be closed.
     */
    public CLScreenInternalFrame(String inTitle, boolean inWantsToBeSized, boolean inWantsToClose)
    {
        super(inTitle, inWantsToBeSized, inWantsToClose);
        init();
    }

    /**
     * This constructor creates an InternalFrame with a given title, resizability, whether or not it can be closed, and
     * whether or not it can be maximized.
     * @param inTitle           The title for the internal frame.
     * @param inWantsToBeSized  If true, then the internal frame can be resized.
     * @param inWantsToClose    If true, then the internal frame can be closed.
     * @param inWantsToMaximize If true, then the internal frame can be maximized.
     */
    public CLScreenInternalFrame(String inTitle, boolean inWantsToBeSized, boolean inWantsToClose,
            boolean inWantsToMaximize)
    {
        super(inTitle, inWantsToBeSized, inWantsToClose, inWantsToMaximize);
        init();
    }

    /**
     * This constructor creates an InternalFrame with a given title, resizability, whether or not it can be closed,
     * whether or not it can be maximized, and whether or not it can be minimized to an Icon.
     * @param inTitle           The title for the internal frame.
     * @param inWantsToBeSized  If true, then the internal frame can be resized.
     * @param inWantsToClose    If true, then the internal frame can be closed.
     * @param inWantsToMaximize If true, then the internal frame can be maximized.
     * @param inWantsToIconify  If true, then the internal frame can be iconified.
     */
    public CLScreenInternalFrame(String inTitle, boolean inWantsToBeSized, boolean inWantsToClose,
            boolean inWantsToMaximize, boolean inWantsToIconify)
    {
        super(inTitle, inWantsToBeSized, inWantsToClose, inWantsToMaximize, inWantsToIconify);
        init();
    }

    /**
     * Initialize the CLScreenInternalFrame.
     */
    protected void init()
    {
        // ensure user is prompted to save a dirty lockable capsule
        // when the internal frame is closed
        vetoableChangeListener = new VetoableChangeListener()
        {
            // Runs before the closed property changes, so throwing PropertyVetoException here
            // keeps the frame open.
            public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException
            {
                // Acts only on a real transition from open to closed while checkBeforeClose is
                // set; closeWindow() clears that flag so its own setClosed(true) passes without a
                // prompt.
                if (IS_CLOSED_PROPERTY.equals(e.getPropertyName()) && !isClosed()
                    && (e.getNewValue().equals(Boolean.TRUE)) && checkBeforeClose)
                {
                    // The Cancel button is hidden and the screen is not switched to, so the user
                    // can only answer save or discard; closing the dialog still vetoes. The lock
                    // is released only after the user has answered.
                    try
                    {
                        // verify save
                        saveInternalFrame(getVerifySaveMessage(), false);
                        cleanup();
                    } catch (VetoCloseException ignore)
                    {
                        // user canceled save, veto close attempt
                        throw new PropertyVetoException("", e);
                    }
                }
            }
        };
        // The listener is kept in a field so doCleanup() can remove the same instance later.
        addVetoableChangeListener(vetoableChangeListener);

        // name the file menu items
        buildFileMenuItems();

        // Build default Focus Correction Object
        focusCorrectionObject = new FocusCorrectionObject(this);
    }

    /**
     * Create the file menu items based off of the title, and give them mnemonics.
     */
    protected void buildFileMenuItems()
    {
        // Each item shows the prefix formatted with the file title when the title is non-empty,
        // otherwise the plain text; every item starts disabled except Close, which follows
        // isClosable().
        for (int i = 0; i < fileMenuItems.length; ++i)
        {
            if ((getFileTitle() != null) && (!getFileTitle().equals("")))
                fileMenuItems[i] = createMenuItem(MessageFormatter.formatMessage(fileMenuItemPrefix[i],
                        getFileTitle()), fileMenuItemMnemonic[i], fileMenuItemCmd[i]);
            else
                fileMenuItems[i] = createMenuItem(fileMenuItemPlain[i], fileMenuItemMnemonic[i], fileMenuItemCmd[i]);
        }
        // Close reflects the closable flag passed to the constructor; the remaining items stay
        // disabled until a subclass enables them.
        fileMenuItems[FILE_CLOSE].setEnabled(isClosable());
    }

    /**
     * createDefMenuItem Create a default menu item
     */

    protected static CLMenuItem createDefMenuItem(String text)
    {
        // Template items have no action command or listener and are disabled, so selecting one
        // does nothing.
        CLMenuItem mi = new CLMenuItem(text);
        mi.setEnabled(false);
        return mi;
    }

    /**
     * createMenuItem Create a specific menu item
     */

    protected CLMenuItem createMenuItem(String text, char mnemonic, String cmd)
    {
        // The action command comes from fileMenuItemCmd, and actionPerformed of this frame
        // receives the event; subclasses tell the items apart by that command string.
        CLMenuItem mi = new CLMenuItem(text, mnemonic);
        mi.setEnabled(false);
        mi.setActionCommand(cmd);
        mi.addActionListener(this);
        return mi;
    }

    /**
     * getFileMenuItems returns an array of the MenuItems on the file menu.
     */
    public CLMenuItem[] getFileMenuItems()
    {
        // Returns the live array, so changes made by callers affect this frame's menu.
        return fileMenuItems;
    }

    public int getNumFileMenuItems()
    {
        return NUM_FILE_MENU;
    }

    /**
     * update all of the file menus, operating on a title
     */
    protected void updateFileMenus(String title)
    {
        // Only changes item text; enabled state and listeners stay as they were.
        for (int i = 0; i < fileMenuItems.length; ++i)
        {
            if ((title != null) && (!title.equals("")))
                fileMenuItems[i].setText(MessageFormatter.formatMessage(fileMenuItemPrefix[i], title));
            else
                fileMenuItems[i].setText(fileMenuItemPlain[i]);
        }
    }

    public CLMenuItem getFileMenuItem(int id)
    {
        // id must be one of the FILE_ constants; any value outside 0 to NUM_FILE_MENU - 1 throws
        // ArrayIndexOutOfBoundsException.
        return fileMenuItems[id];
    } // getFileMenuItem

    /**
     * Gets the owning screen for the window.
     */
    public CLScreen getScreen()
    {
        return screen;
    }

    /**
     * Sets the owning screen for the window.
     * @param screen      Screen to set as owner.
     */
    public void setScreen(CLScreen screen)
    {
        this.screen = screen;
    }

    /**
     * Redraws the contents of the frame. Must be overridden by subclasses.
     */
    public void refresh()
    {
        // The base version shows an internal error instead of throwing, so a subclass that forgets
        // to override only produces a dialog.
        CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "INTERNAL_ERROR",
                "refresh() must be overridden in the CLScreenInternalFrame subclass"));
    }

    /**
     * Gets the primary key value of this Screen, or null if the screen is not based on a primary key.
     */
    public String getPrimaryKeyValue()
    {
        CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "INTERNAL_ERROR",
                "getPrimaryKeyValue() must be overridden in the CLScreenInternalFrame subclass"));
        // Returns an empty string after the error dialog, never null.
        return "";
    }

    /**
     * Gets the id of this entity.
     */
    public int getEntityID()
    {
        CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "INTERNAL_ERROR",
                "getEntityID() must be overridden in the CLScreenInternalFrame subclass"));
        // Returns -1 after the error dialog.
        return -1;
    }

    /**
     * Gets the boss which handles the server end of things.
     */
    public BaseBoss getBoss()
    {
        CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "INTERNAL_ERROR",
                "getBoss() must be overridden in the CLScreenInternalFrame subclass"));
        // Returns null after the error dialog; callers dereference the boss at their own risk.
        return null;
    }

    /**
     * Gets the LockableCapsule associated with this window. If this window has no associated capsule, return null.
     */
    public LockableCapsule getLockableCapsule()
    {
        // Unless overridden, every call shows an error dialog and returns null, so even isNew,
        // isLocked and hasPendingSaves, which call this method, pop up the dialog.
        CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "INTERNAL_ERROR",
                "getLockableCapsule() must be overridden in the CLScreenInternalFrame subclass"));
        return null;
    }

    /**
     * Gets true if this is a new Entity (ie. has not been persisted yet). If there is no lockable capsule,
     * then false will be returned.
     */
    public boolean isNew()
    {
        LockableCapsule cap = getLockableCapsule();
        // A frame with no capsule counts as not new.
        return (cap != null) && (cap.isNew());
    }

    /**
     * doPendingSaves should save all of the information on the internal frame. If the user cancels the save or it is
     * unsuccessful, then throw a VetoCloseException.
     */
    public void doPendingSaves() throws VetoCloseException
    {
        // A subclass must throw VetoCloseException when the save is canceled or fails; a normal
        // return lets the close go ahead.
        CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "INTERNAL_ERROR",
                "doPendingSaves() must be overridden in the CLScreenInternalFrame subclass"));
    }

    /**
     * Gets true if this object (usually from getLockableCapsule().isLocked()) is locked locally for editing.
     */
    public boolean isLocked()
    {
        // Calls getLockableCapsule() twice, so an override should return the same object on every
        // call.
        if (getLockableCapsule() != null)
        {
            return getLockableCapsule().isLocked();
        } else
        {
            return false;
        }
    }

    /**
     * actionPerformed Handle action events for the menu selections.
     */
    public void actionPerformed(ActionEvent e)
    {}

    /**
     * setFrameReusable set this windows dispositon on the TabBar to be reusable (true) or not (false)
     */
    public void setFrameReusable(boolean b)
    {
        reusable = b;
    }

    /**
     * getFrameReusable return the boolean for this frame to go on the TabBar or not
     */
    public boolean getFrameReusable()
    {
        return reusable;
    }

    /**
     * setFrameIcon Set the icon for the whole frame
     */
    public void setFrameIcon(Icon icon)
    {
        super.setFrameIcon(icon);
        // The "button" client property holds this frame's tab-bar toggle button, if one exists;
        // its icon is kept in step with the frame icon.
        CLToggleButton b = (CLToggleButton) getClientProperty("button");
        if (b != null)
        {
            b.setIcon(icon);
            if (screen != null)
            {
                screen.buttonPanel.doLayout();
                screen.buttonPanel.repaint();
            }
        }
    }

    /**
     * doCleanup removes the vetoable change listener and dispatches a synthetic mouse-exited event to this frame.
     */
    public void doCleanup()
    {
        // Null check lets doCleanup run more than once without error.
        if (vetoableChangeListener != null)
        {
            removeVetoableChangeListener(vetoableChangeListener);
            vetoableChangeListener = null;
        }

        long now = System.currentTimeMillis();

        // A synthetic MOUSE_EXITED at (0,0), with no modifiers and a click count of 0, is sent to
        // this frame so that listeners which handle mouse exit receive that event.
        MouseEvent event = new MouseEvent(this, MouseEvent.MOUSE_EXITED, now,
                0, // no modifiers
                0, 0, // point
                0, false);

        dispatchEvent(event);
    }

    /**
     * This is called when the window is being disposed of. This needs to dispose of its components.
     */
    public void dispose()
    {
        // Keep the screen reference across the field cleanup below.
        CLScreen saveScreen = screen;

        // The screen reference is saved before teardown because removeFieldsThroughSuperclasses
        // below may clear it; it is restored at the end so code running after dispose can still
        // reach the owning screen.
        super.dispose();

        // Clean event listeners registered to the component and listeners registered
        // to the listeners.
        GCUtils.cleanListeners(this);
        // Listener cleanup happens after super.dispose(), which itself fires internal frame
        // events, so those listeners still get the events.
        GCUtils.removeListeners(listenerList);

        // Dispose of all of the components (mandatory for CLComponents and tabbedpane)

        Component[] comp = getContentPane().getComponents();
        // Only the direct children of the content pane that implement CLDisposable are disposed
        // here; deeper components are left to those children.
        for (int i = 0; i < comp.length; i++)
        {
            if (comp[i] instanceof CLDisposable)
                ((CLDisposable) comp[i]).dispose();
        }

        // Remove all of the components in the content pane
        getContentPane().removeAll();

        // And remove the InternalFrame from its parent
        if (getParent() != null)
            getParent().remove(this);

        // Clean self recursively (includes all interfaces)
        GCUtils.removeFieldsThroughSuperclasses(this, null);

        // Re-assign the screen reference
        screen = saveScreen;
    }

    /**
     * Removes a specific type of field.
     * @param f      Field like that to be cleared out.
     * @param t      Type to clear out.
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public void removeFieldByClass(Field f, Class t) throws IllegalArgumentException, IllegalAccessException
    {
        // Clears the field only when its current value is an instance of t; a null value is never
        // an instance, so it is left as it is.
        if (t.isInstance(f.get(this)))
        {
            f.set(this, null);
        }
    }

    /*
     * removeField - remove a specific type of field
     */
    public void removeField(Field f) throws IllegalArgumentException, IllegalAccessException
    {
        // Clears the field whatever its type; a final or primitive field makes Field.set throw.
        f.set(this, null);
    }

    /**
     * setTitle(boolean b) If b == true, then set the title to be an untitled window, otherwise it is not for a new one. In
     * either case, make sure the title is reasonable for a frame, and also set the short title for the tab pane to the
     * next untitled name, or the user primary key value. Subclasses should call this method for new windows
     */
    public void setTitle(boolean isNew)
    {
        // change our frame titles
        if (isNew)
        {
            // A new entity takes the next untitled name from the screen manager, and both the
            // frame title and the tab text use it, for example "<entity name> : <untitled name>".
            String shortTitle = SessionManager.getScreenManager().getNextUntitled();
            setTitle(EntityInfo.getEntityName(getEntityID()) + " : " + shortTitle); // $NON-NLS-1$
            setShortTitle(shortTitle);
        } else
        {
            // Requires a non-null lockable capsule; with none this throws NullPointerException,
            // which is why setTitle() picks the new branch in that case.
            setTitle(EntityInfo.getEntityName(getEntityID()) + " : "
                    + getLockableCapsule().getUserPrimaryKeyValue()); // $NON-NLS-1$
            setShortTitle(getLockableCapsule().getUserPrimaryKeyValue());
        }
    }

    /**
     * setTitle() Creates new title based on whether the internal frame has a lockable capsule associated with it. If it
     * does not have a lockable capsule, it is considered new. If the LockableCapsule exists, then it is computed by its
     * user primary key value.
     */
    public void setTitle()
    {
        // A frame with no capsule is titled as a new, untitled entity.
        if (getLockableCapsule() == null)
            setTitle(true);
        else
            setTitle(false);
    }

    /**
     * setTitle Overridden to allow after-the-fact changes to the title display.
     */
    public void setTitle(String title)
    {
        super.setTitle(title);
        InternalFrameUI frameUI = getUI();
        // The cast goes through Object so the instanceof test compiles even though InternalFrameUI
        // and CLInternalFrameUI are not known to be related.
        if ((Object) frameUI instanceof CLInternalFrameUI)
        {
            CLInternalFrameUI clFrameUI = (CLInternalFrameUI) (Object) frameUI;
            clFrameUI.repaintTitleBar();
        }
        // getFileTitle() falls back to the title just set when no file title exists, so the menu
        // text changes along with the title.
        updateFileMenus(getFileTitle());

        // need to make sure that the window menu shows the new title
        if (screen != null && screen.screenGroup != null && screen.screenGroup.screenManager != null)
            screen.screenGroup.screenManager.updateWindowMenu();

        // update the tab bar button
        CLToggleButton b = (CLToggleButton) getClientProperty("button");
        if (b != null)
        {
            // The tab shows getShortTitle(), which is the full title when no short title has been
            // set.
            b.setText(getShortTitle());
            if (screen != null)
            {
                screen.buttonPanel.doLayout();
                screen.buttonPanel.repaint();
            }
        }

    } // setTitle

    /**
     * setShortTitle Set the short subtitle for this windows tab bar button
     */
    public void setShortTitle(String title)
    {
        // Passing null makes getShortTitle() fall back to the window title, but the menus and tab
        // button take the null as given.
        shortTitle = title;
        updateFileMenus(title);
        // update the tab bar button
        CLToggleButton b = (CLToggleButton) getClientProperty("button");
        if (b != null)
        {
            b.setText(title);
            if (screen != null)
            {
                screen.buttonPanel.doLayout();
                screen.buttonPanel.repaint();
            }
        }
    } // setShortTitle

    /**
     * setFileTitle Set the sub-title for this windows' file menu
     */
    public void setFileTitle(String title)
    {
        // Setting null makes the file menus follow the window title again.
        fileTitle = title;
        // file menu tracks the file title
        updateFileMenus(getFileTitle());
    } // setFileTitle

    /**
     * Get the short title for this windows
     */
    public String getShortTitle()
    {
        // Returns the full window title until setShortTitle() is called with a non-null value.
        return (shortTitle == null) ? getTitle() : shortTitle;
    }

    /**
     * Get the file menu title for this window
     */
    public String getFileTitle()
    {
        return (fileTitle != null) ? fileTitle : getTitle();
    }

    /**
     * _toFront
     */
    void _toFront()
    {
        // This bypasses toFront() so that the tab button is not clicked again; clicking it may
        // itself end up here.
        super.toFront();
        try
        {
            // A veto of the selection is ignored, and the frame stays in front without being
            // selected.
            setSelected(true);
        } catch (PropertyVetoException e)
        {}
    }

    /**
     * toFront
     */
    public void toFront()
    {
        // When there is a tab button, activation goes through doClick so that the tab bar and the
        // frame stay in step.
        CLToggleButton b = (CLToggleButton) getClientProperty("button");
        if (b != null)
        {
            b.doClick();
        } else
        {
            _toFront();
        }
    }

    /**
     * Set the Component that will be given focus when this Form is made visible.
     * void setComponentToFocus(Component f)
     */
    public void setComponentToFocus(Component f)
    {
        componentToFocus = f;
    }

    /**
     * Overload taking an Object; the argument must be a Component.
     */
    public void setComponentToFocus(Object f)
    {
        // Throws ClassCastException if f is not a Component.
        componentToFocus = (Component) f;
    }

    /**
     * getComponentToFocus
     */
    public Component getComponentToFocus()
    {
        return componentToFocus;
    }

    /**
     * requestFocus - ensures the correct component in the frame is focused
     */
    public static void requestFocus(final CLScreenInternalFrame f)
    {
        // A null frame is ignored.
        if (f == null)
            return;

        try
        {
            // Picks the first focusable text area, and if there is none the first focusable
            // object, then keeps that choice for later calls.
            if (f.getComponentToFocus() == null)
            {
                f.setComponentToFocus(FocusUtils.findFirstFocusableTextArea(f));
                if (f.getComponentToFocus() == null)
                {
                    f.setComponentToFocus(FocusUtils.findFirstFocusableObject(f));
                }
            }
            // Any failure, including a NullPointerException when nothing focusable exists, is
            // silently swallowed.
            f.getComponentToFocus().requestFocus();
        } catch (Throwable t)
        {}

    }

    /**
     * getDesktopPane
     */
    public JDesktopPane getDesktopPane()
    {
        // A frame that has not been added to a desktop, or that was iconified away from it, falls
        // back to the owning screen's desktop pane.
        JDesktopPane pane = super.getDesktopPane();
        if (pane == null)
        {
            if (screen != null)
            {
                pane = screen.getScreenDesktopPane();
            }
        }
        return pane;
    }

    /**
     * Set the open file operation enabled or disabled
     */
    public void setOpenable(boolean f)
    {
        // Only the menu item holds this flag; isOpenable reads it back.
        fileMenuItems[FILE_OPEN].setEnabled(f);
    }

    /**
     * Set the close file operation enabled or disabled
     */
    public void setClosable(boolean f)
    {
        // Keeps the frame's closable property and the Close menu item in step.
        super.setClosable(f);
        fileMenuItems[FILE_CLOSE].setEnabled(f);
    }

    /**
     * Set the copy operation enabled or disabled
     */
    public void setCopyable(boolean f)
    {
        fileMenuItems[FILE_COPY].setEnabled(f);
    }

    /**
     * Set the delete operation enabled or disabled
     */
    public void setDeletable(boolean f)
    {
        fileMenuItems[FILE_DELETE].setEnabled(f);
    }

    /**
     * Set the save operation enabled or disabled
     */
    public void setSavable(boolean f)
    {
        fileMenuItems[FILE_SAVE].setEnabled(f);
    }

    /**
     * Set the revert operation enabled or disabled
     */
    public void setRevertable(boolean f)
    {
        fileMenuItems[FILE_REVERT].setEnabled(f);
    }

    /**
     * Return true if the operation is enabled, else false.
     */
    public boolean isOpenable()
    {
        return fileMenuItems[FILE_OPEN].isEnabled();
    }

    /**
     * Return true if the operation is enabled, else false.
     */
    public boolean isCopyable()
    {
        return fileMenuItems[FILE_COPY].isEnabled();
    }

    /**
     * Return true if the operation is enabled, else false.
     */
    public boolean isDeletable()
    {
        return fileMenuItems[FILE_DELETE].isEnabled();
    }

    /**
     * Return true if the operation is enabled, else false.
     */
    public boolean isSavable()
    {
        return fileMenuItems[FILE_SAVE].isEnabled();
    }

    /**
     * Return true if the operation is enabled, else false.
     */
    public boolean isRevertable()
    {
        return fileMenuItems[FILE_REVERT].isEnabled();
    }

    /**
     * Compares frames by title using the collation rules of the application locale; a new Collator
     * is created on every call, and a null title or a non-JInternalFrame argument throws.
     */
    public static class FrameComparable implements Comparator
    {
        /**
         * compare
         * @param frame1 first frame to compare
         * @param frame2 second frame to compare
         * @return locale-aware comparison of the two frame titles
         */
        public int compare(Object frame1, Object frame2)
        {
            // A Collator compares case and accents as that locale orders them, so the order can
            // differ from String.compareTo.
            Collator collator = Collator.getInstance(LocaleUtil.getLocale());
            String si = ((JInternalFrame) frame1).getTitle();
            String sj = ((JInternalFrame) frame2).getTitle();
            return collator.compare(si, sj);
        }
    }

    /**
     * sort an array of frames by title
     */
    public final static void sortFramesByTitle(final JInternalFrame[] array)
    {
        // Sorts the given array in place.
        CLSortMethods.sort(array, new FrameComparable());
    }

    /**
     * cleanup is called when a window is supposed to be actually closed. Releases the lock on the capsule, if held.
     */
    protected void cleanup()
    {
        // Releases the server lock only when the capsule is held locked; an unlock failure is
        // shown to the user, not thrown.
        if (getLockableCapsule() != null && getLockableCapsule().isLocked())
        {
            try
            {
                SessionManager.unlock(getLockableCapsule());
            } catch (RemoteException e)
            {
                CLOptionPane.showMessageDialog(this, e);
            }

        }
    }

    /**
     * closeWindow allows external objects to close this window. The lock is released via cleanup and the frame is
     * closed without asking the user to save.
     */
    public final void closeWindow()
    {
        // The lock is released before closing; a veto from another listener is swallowed and the
        // frame stays open without its lock.
        cleanup();
        try
        {
            // Suppresses the save prompt only for this one setClosed call. If setClosed throws,
            // the flag stays false, so later closes skip the prompt.
            checkBeforeClose = false;
            setClosed(true);
            checkBeforeClose = true;
        } catch (PropertyVetoException ignor)
        {}
    }

    /**
     * Gets true if this object has pending saves that the user wants to persist.
     */
    public boolean hasPendingSaves()
    {
        // A locked capsule or one that is not an update (not yet persisted) counts as pending; a
        // frame with no capsule never has pending saves.
        if (getLockableCapsule() != null
                && (getLockableCapsule().isLocked() || (!getLockableCapsule().isUpdate())))
            return true;
        else
            return false;
    }

    /**
     * @return String the message to display when verifying whether to save or not
     */
    public String getVerifySaveMessage()
    {
        // An update names the entity and its key; a new entity only has its entity name; with no
        // capsule the title and an empty string fill the two arguments.
        if (getLockableCapsule() != null)
        {
            if (getLockableCapsule().isUpdate())
                return ResourceUtil.getMessage("KNTA_Messages", "VERIFY_SAVE").getMessage( // $NON-NLS-1$
                        new String[] { EntityInfo.getEntityName(getEntityID()),
                                getLockableCapsule().getUserPrimaryKeyValue() });
            else
                return ResourceUtil.getMessage("KNTA_Messages", "VERIFY_NEW_SAVE").getMessage( // $NON-NLS-1$
                        new String[] { EntityInfo.getEntityName(getEntityID()) });
        } else
        {
            // A frame with no capsule never reaches the save prompt, because hasPendingSaves is
            // false for it.
            return ResourceUtil.getMessage("KNTA_Messages", "VERIFY_SAVE").getMessage(new String[] { getTitle(), "" }); // $NON-NLS-1$
        }
    }

    /**
     * @return String the message to display when verifying whether to save on switching screens
     */
    public String getVerifySaveOnSwitchMessage()
    {
        // Same argument rules as getVerifySaveMessage, using the switch-screens message keys.
        if (getLockableCapsule() != null)
        {
            if (getLockableCapsule().isUpdate())
                return ResourceUtil.getMessage("KNTA_Messages", "VERIFY_SAVE_ON_SWITCH_SCREENS").getMessage( // $NON-NLS-1$
                        new String[] { EntityInfo.getEntityName(getEntityID()),
                                getLockableCapsule().getUserPrimaryKeyValue() });
            else
                return ResourceUtil.getMessage("KNTA_Messages", "VERIFY_NEW_SAVE_ON_SWITCH_SCREENS").getMessage( // $NON-NLS-1$
                        new String[] { EntityInfo.getEntityName(getEntityID()) });
        } else
        {
            return ResourceUtil.getMessage("KNTA_Messages", "VERIFY_SAVE_ON_SWITCH_SCREENS").getMessage( // $NON-NLS-1$
                    new String[] { getTitle(), "" });
        }
    }

    public void closeInternalFrame()
    {
        // Closes without asking the user to save.
        closeWindow();
    }

    /**
     * Saves and closes a window
     * @exception VetoCloseException      User cancels or the save fails.
     */
    public void saveAndClose() throws VetoCloseException
    {
        // The close itself is left to the caller; this method only saves and throws if the user
        // cancels.
        saveInternalFrame();
    }

    /**
     * Saves the internal frame; if there is nothing to save, or if the user didn't want to save, the frame is still valid
     * upon completion.
     * @exception VetoCloseException      User cancels or the save fails.
     */
    public void saveInternalFrame() throws VetoCloseException
    {
        saveInternalFrame(true);
    }

    /**
     * With showCancelButton false, only Yes and No are offered.
     */
    public void saveInternalFrame(boolean showCancelButton) throws VetoCloseException
    {
        saveInternalFrame(getVerifySaveMessage(), true, showCancelButton);
    }

    /**
     * Saves the internal frame; if there is nothing to save, or if the user didn't want to save, the frame is still valid
     * upon completion.
     * @param verificationMessage      Message to display when verifying with the user.
     * @param switchToScreen      If true, then the screen will switch. In the case that dialogs will occurr after this
     * method is called, this will be false.
     * @exception VetoCloseException      User cancels or the save fails.
     */
    public void saveInternalFrame(String verificationMessage, boolean switchToScreen) throws VetoCloseException
    {
        // Shows the Cancel button.
        saveInternalFrame(verificationMessage, switchToScreen, true);
    }

    /**
     * Returns at once when nothing is pending. Yes runs doPendingSaves, which may throw; No
     * returns normally; Cancel, a closed dialog or any other answer throws VetoCloseException.
     */
    public void saveInternalFrame(String verificationMessage, boolean switchToScreen, boolean showCancelButton)
            throws VetoCloseException
    {
        // nothing to save
        if (!hasPendingSaves())
            return;

        // switch to this internal frame in case the user wants to save
        if (switchToScreen)
            screen.switchTo();
        // When switching, screen must not be null.
        toFront();

        // This starting value is always replaced by the dialog answer.
        int answer = JOptionPane.YES_OPTION;
        if (showCancelButton)
            answer = CLOptionPane.showConfirmDialog(this, verificationMessage);
        else
            answer = CLOptionPane.showConfirmDialog(this, verificationMessage,
                    CLOptionPane.defaultConfirmTitle, JOptionPane.YES_NO_OPTION);
        // Showing the confirm dialog without a Cancel button still leaves the window close, so
        // CLOSED_OPTION is possible in both modes.
        switch (answer)
        {
            case JOptionPane.YES_OPTION:
                // save everything on this form
                doPendingSaves();
                break;

            case JOptionPane.NO_OPTION:
                // go ahead and allow close
                break;

            case JOptionPane.CANCEL_OPTION:
            case JOptionPane.CLOSED_OPTION:
            default:
                // user canceled dialog, veto close attempt
                throw new VetoCloseException();
        }
    }

    /**
     * Holds the validation state; the methods below only forward to it.
     */
    protected ValidatableContainerSupport vcSupport = new ValidatableContainerSupport();

    /**
     * This is a "shortcut" to the object in field vcSupport. We will be forwarding the calls to vcSupport.
     */
    public ValidatableContainerSupport getVCSupport()
    {
        return vcSupport;
    }

    /**
     * Set a fixed (ie. non-changing) array of validatable objects.
     * @param validatableObjectArray Validatable array that doesn't change.
     */
    protected void setValidatableObjectArray(Validatable[] validatableObjectArray)
    {
        vcSupport.setValidatableObjectArray(validatableObjectArray);
    }

    /**
     * Add Validatable objects not found in the components vector or fixed array.
     * @param additionalObjects Additional Validatables to add.
     */
    protected void addValidatableObjects(Validatable[] additionalObjects)
    {
        vcSupport.addValidatableObjects(additionalObjects);
    }

    /**
     * Set the array of screen components for the form Each component corresponds to an associated column, and these are
     * used to index into other structures (bo, bl, ...)
     * @param screenComponents      The array of CLCommonGuiMethods, one for each column
     */
    protected void setValidatableObjects(CLCommonGuiMethods[] screenComponents)
    {
        vcSupport.setValidatableObjects(screenComponents);
    }

    /**
     * Add a list of validatable objects to the form. Objects are added if they are not already in the list.
     * @param screenComponents      Components to add to the validatable list.
     */
    protected void addValidatableObjects(CLCommonGuiMethods[] screenComponents)
    {
        vcSupport.addValidatableObjects(screenComponents);
    }

    /**
     * Handle an InvalidDataException thrown by checkValidatableObjects.
     * @param e The exception to handle
     */
    protected void handleInvalidDataException(InvalidDataException e)
    {
        vcSupport.handleInvalidDataException(e);
    }

    /**
     * Check the validatable objects on the form
     */
    protected void checkValidatableObjects() throws InvalidDataException
    {
        vcSupport.checkValidatableObjects();
    }
} // class CLScreenInternalFrame
