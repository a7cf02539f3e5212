/*
 * Builds and runs the main client window: a menu bar, a shortcut bar with one toggle button and
 * icon panel per screen group, and a card area that holds each group's screens. Groups are
 * registered through addScreenToScreenGroup, and clicking a group's button swaps its icon panel
 * into the shortcut bar. The File, Window and custom menus are rebuilt from currentScreen, which
 * other classes in this package set. Server events for messages, timeouts, web session closing,
 * bring-to-front and smart URLs arrive through two nested listeners and become dialogs, a
 * shutdown, or screen and entity navigation. Exiting first saves every group's screens, then
 * closes them, stores the window bounds and logs off, and stops if any save is vetoed.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.ServerEventListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.UserPasswordManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.gui.beans.CLFrame;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuBar;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLToggleButton;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.MessagePacket;
import com.solbevex.core.packet.SmartURLPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.core.util.CLBusyable;
import com.solbevex.core.util.DPCacheManager;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ReferenceSmartURLSupporter;
import com.solbevex.core.util.ResourceFinderSmartURLSupporter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SmartURLSupporter;
import com.solbevex.core.util.SmartURLUtils;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

/**
 *		This frame manages all the groups you have added to it, ultimately holding
 * 		all the screens and presenting the toolbar(s) to the user
 * <p>
 */
public final class CLScreenManagerFrame extends CLFrame implements ActionListener, CLBusyable, ComponentListener {

	/**
	 * Shared logger for this package; the smart URL handler and openEntities use it to record
	 * handled errors at debug level.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.gui");

	/**
	 * Applet from the logon session, set in the constructor; setApplet replaces it.
	 */
	private JApplet theApplet;
	/**
	 * Maps group name to CLScreenGroup. addScreenToScreenGroup fills it the first time it sees a
	 * group name.
	 */
	private Hashtable screenGroups;
	/**
	 * Maps group name to that group's icon panel. _switchToScreenGroup reads it to choose which
	 * panel the shortcut bar shows.
	 */
	private Hashtable iconPanelHash;
	CLPanel toolbar;
	/**
	 * Holds one toggle button per screen group in a single column. Each button carries its group
	 * in the "screenGroup" client property, and switchToScreen, switchToScreenGroup and
	 * saveAllAndExit reach the groups by walking these buttons.
	 */
	CLPanel buttonPanel;
	/**
	 * Holds one card per screen group, keyed by group name and driven by screenCardLayout.
	 */
	CLPanel screenCardPanel;
	/**
	 * Shows the selected group's icon panel at the top with filler below it. It sits inside
	 * outerIconScrollPane, whose vertical scroll bar componentResized turns on and off.
	 */
	CLPanel outerIconPanel;
	CLPanel filler;
	CLPanel iconCardLogoPanel;
	CLScrollPane outerIconScrollPane;
	CardLayout screenCardLayout;

	/**
	 * Keeps at most one group button selected at a time.
	 */
	private ButtonGroup buttonGroup;
	private static final Insets BUTTON_INSETS = new Insets(1, 1, 1, 1);

	/**
	 * This one listener is registered for messenger, timeout, web session closing and
	 * bring-to-front events. dispose unregisters it and clears its back-reference.
	 */
	private MessageListener messageListener;
	private Map mapSURLSuppNameToObject; // Map of SmartURLSupporter names (String) to objects (SmartURLSupporter)
	/**
	 * Registered for smart URL events only and exposed through getSmartURLListener.
	 */
	private SmartURLListener smartURLListener;
	/**
	 * Package-visible, so other classes in this package can set it. Many menu, title and refresh
	 * methods read it, and several of them need it to be non-null.
	 */
	CLScreen currentScreen;
	// Menus
	private CLMenuBar menuBar;
	private CLMenu fileMenu;
	private CLMenu editMenu;
	private CLMenu toolsMenu;
	private CLMenu navigateMenu;
	private CLMenu windowMenu;
	private CLMenu helpMenu;
	private CLMenu toolBarMenu;
	private CLMenu customScreenMenu;

	private int iconPanelWidth;
	
	/**
	 * These items are wired to DefaultEditorKit actions, which work on whichever text component
	 * has focus. They are exposed through getters so other code can reuse them.
	 */
	private CLMenuItem cutMI, copyMI, pasteMI;
	private Action cutAction, copyAction, pasteAction;
	
	public CLScreen getCurrentScreen() {
		return currentScreen;
	}
	
	private CLMenu createMenu(String text, char mnemonic) {
		CLMenu m = new CLMenu(text);
		m.setMnemonic(mnemonic);
		return m;
	}
	/**
	 * The action command defaults to the display text, and actionPerformed dispatches on the
	 * command. An item built with this overload therefore reaches a branch only when its localized
	 * text equals one of the command strings. The four-argument overload sets the command
	 * explicitly instead.
	 */
	private CLMenuItem createMenuItem(String text, char mnemonic, boolean enabled) {
		CLMenuItem mi = new CLMenuItem(text);
		mi.setMnemonic(mnemonic);
		mi.setEnabled(enabled);
		mi.addActionListener(this);
		mi.setActionCommand(text);
		return mi;
	}
	private CLMenuItem createMenuItem(String text, char mnemonic, boolean enabled, String cmd) {
		CLMenuItem mi = createMenuItem(text, mnemonic, enabled);
		mi.setActionCommand(cmd);
		return mi;
	}
	/**
	 * Menu order is File, Edit, Tools, Navigate, Window, Help. The File menu layout is relied on
	 * later: index 0 is New, index 1 a separator, then the frame items, a separator and Exit.
	 * Navigate starts with only the dashboard item, and addScreenToScreenGroup counts on that.
	 */
	private void createMenus() {
		// Menu bar
		menuBar = new CLMenuBar();
		setJMenuBar(menuBar);

		menuBar.add(
			fileMenu =
				createMenu(
					ResourceUtil.getValue("KNTA_Resources", "FILE_MENU.TXT"),
					ResourceUtil.getValueAsChar("KNTA_Resources", "FILE_MENU_SHORTCUT.TXT")));

		menuBar.add(
			editMenu =
				createMenu(
					ResourceUtil.getValue("KNTA_Resources", "EDIT_MENU.TXT"),
					ResourceUtil.getValueAsChar("KNTA_Resources", "EDIT_MENU_SHORTCUT.TXT")));

		menuBar.add(
			toolsMenu =
				createMenu(
					ResourceUtil.getValue("KNTA_Resources", "TOOLS_MENU.TXT"),
					ResourceUtil.getValueAsChar("KNTA_Resources", "TOOLS_MENU_SHORTCUT.TXT")));

		menuBar.add(
			navigateMenu =
				createMenu(
					ResourceUtil.getValue("KNTA_Resources", "NAVIGATE_MENU.TXT"),
					ResourceUtil.getValueAsChar("KNTA_Resources", "NAVIGATE_MENU_SHORTCUT.TXT")));

		menuBar.add(
			windowMenu =
				createMenu(
					ResourceUtil.getValue("KNTA_Resources", "WINDOW_MENU.TXT"),
					ResourceUtil.getValueAsChar("KNTA_Resources", "WINDOW_MENU_SHORTCUT.TXT")));

		menuBar.add(
			helpMenu =
				createMenu(
					ResourceUtil.getValue("KNTA_Resources", "PRODUCT_INFORMATION_MENU.TXT"),
					ResourceUtil.getValueAsChar("KNTA_Resources", "HELP_MENU_SHORTCUT.TXT")));

		// File menu
		fileMenu.add(
			createMenuItem(
				ResourceUtil.getValue("KNTA_Resources", "NEW_MENU_ITEM.TXT"),
				ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"),
				false,
				"new file"));
		fileMenu.insertSeparator(fileMenu.getItemCount());//1
		// The six default frame items fill indices 2 to 7, the same slots updateFileMenuForFrame
		// later clears and refills.
		fileMenu.add(CLScreenInternalFrame.defFileMenuItems[0]);
		fileMenu.add(CLScreenInternalFrame.defFileMenuItems[1]);
		fileMenu.add(CLScreenInternalFrame.defFileMenuItems[2]);
		fileMenu.add(CLScreenInternalFrame.defFileMenuItems[3]);
		fileMenu.add(CLScreenInternalFrame.defFileMenuItems[4]);
		fileMenu.add(CLScreenInternalFrame.defFileMenuItems[5]);
		fileMenu.insertSeparator(fileMenu.getItemCount());//8
		fileMenu.add(
			createMenuItem(
				ResourceUtil.getValue("KNTA_Resources", "EXIT_MENU_ITEM.TXT"),
				ResourceUtil.getValueAsChar("KNTA_Resources", "EXIT_MENU_ITEM_SHORTCUT.TXT"),
				true,
				"Exit"));

		// Edit menu
		cutMI = new CLMenuItem(
				  	ResourceUtil.getValue("KNTA_Resources" , "CUT_MENU_ITEM.TXT"),
				  	ResourceUtil.getValueAsChar("KNTA_Resources", "CUT_MENU_ITEM_SHORTCUT.TXT"));
		// A single action instance serves every text field, because DefaultEditorKit actions
		// target the focused text component rather than a fixed one.
		cutAction = new DefaultEditorKit.CutAction();
		cutMI.addActionListener(cutAction);
		editMenu.add(cutMI);
		  
		copyMI = new CLMenuItem(
				  	ResourceUtil.getValue("KNTA_Resources" , "COPY_MENU_ITEM.TXT"),
				  	ResourceUtil.getValueAsChar("KNTA_Resources", "COPY_MENU_ITEM_SHORTCUT.TXT"));
		copyAction = new DefaultEditorKit.CopyAction();
		copyMI.addActionListener(copyAction);
		editMenu.add(copyMI);

		pasteMI = new CLMenuItem(
				  	ResourceUtil.getValue("KNTA_Resources" , "PASTE_MENU_ITEM.TXT"),
				  	ResourceUtil.getValueAsChar("KNTA_Resources", "PASTE_MENU_ITEM_SHORTCUT.TXT"));
		pasteAction = new DefaultEditorKit.PasteAction();
		pasteMI.addActionListener(pasteAction);
		editMenu.add(pasteMI);
		
		editMenu.insertSeparator(editMenu.getItemCount());
		editMenu.add(
			createMenuItem(
				ResourceUtil.getValue("KNTA_Resources", "USER_PROFILES_MENU_ITEM.TXT"),
				ResourceUtil.getValueAsChar("KNTA_Resources", "USER_PROFILES_MENU_ITEM_SHORTCUT.TXT"),
				true,
				"User Profiles"));
				
		editMenu.add(
			createMenuItem(
				ResourceUtil.getValue("KNTA_Resources", "REGIONAL_SETTINGS.TXT"),
				ResourceUtil.getValueAsChar("KNTA_Resources", "REGIONAL_SETTINGS_MENU_SHORTCUT.TXT"),
				true,
				"Regional Settings"));
				
		editMenu.add(
			createMenuItem(
				ResourceUtil.getValue("KNTA_Resources", "SERVER_SETTINGS_MENU_ITEM.TXT"),
				ResourceUtil.getValueAsChar("KNTA_Resources", "SERVER_SETTINGS_MENU_ITEM_SHORTCUT.TXT"),
				true,
				"Server Settings"));

				
		// The shared look menu from CLApplet goes last in the Edit menu.
		editMenu.add(CLApplet.lookMenu());


		// Tools menu
		toolsMenu.insertSeparator(toolsMenu.getItemCount());
		toolsMenu.add(
			createMenuItem(
				ResourceUtil.getValue("KNTA_Resources", "CHANGE_PASSWORD_MENU_ITEM.TXT"),
				ResourceUtil.getValueAsChar("KNTA_Resources", "CHANGE_PASSWORD_MENU_ITEM_SHORTCUT.TXT"),
				true,
				"Change Password"));

		// Navigate menu
		
		navigateMenu.add(
			createMenuItem(
				ResourceUtil.getValue("KNTA_Resources", "OPEN_SOLBEVEX_DASHBOARD_MENU_ITEM.TXT"),
				ResourceUtil.getValueAsChar("KNTA_Resources", "OPEN_SOLBEVEX_DASHBOARD_MENU_ITEM_SHORTCUT.TXT"),
				true,
				"Open Dashboard"));
		
		// Window menu
		updateWindowMenu();

		// Help menu
		helpMenu.add(
			createMenuItem(
				ResourceUtil.getValue("KNTA_Resources", "LIBRARY_MENU_TEXT.TXT"),
				ResourceUtil.getValueAsChar("KNTA_Resources", "SOLBEVEX_LIBRARY_MENU_ITEM_SHORTCUT.TXT"),
				true,
				"SolbevexLibrary"));
		// Help is added last here, and updateCustomScreenMenu re-adds it so it stays the rightmost
		// menu.
		helpMenu.add(
			createMenuItem(
				ResourceUtil.getValue("KNTA_Resources", "ABOUT_MENU_ITEM.TXT"),
				ResourceUtil.getValueAsChar("KNTA_Resources", "ABOUT_MENU_ITEM_SHORTCUT.TXT"),
				true,
				"About"));

	}

	public CLMenuItem getCutMI() {
		return cutMI;
	}

	public CLMenuItem getCopyMI() {
		return copyMI;
	}

	public CLMenuItem getPasteMI() {
		return pasteMI;
	}
	
	public Action getCutAction() {
		return cutAction;
	}
	
	public Action getCopyAction() {
		return copyAction;
	}
	
	public Action getPasteAction() {
		return pasteAction;
	}

	/**
	 * Rebuilds the Window menu from scratch. Index 0 is Refresh Screen and index 1 is Cascade,
	 * both disabled at first. With no current screen it stops there. Otherwise a separator goes at
	 * index 2, followed by one item per open frame, sorted by title.
	 */
	void updateWindowMenu() {
		if(windowMenu.getItemCount() > 0)
			windowMenu.removeAll();
	
		windowMenu.add(
			createMenuItem(
				ResourceUtil.getValue("KNTA_Resources", "REFRESH_SCREEN_MENU_ITEM.TXT"),
				ResourceUtil.getValueAsChar("KNTA_Resources", "REFRESH_SCREEN_MENU_ITEM_SHORTCUT.TXT"),
				false,
				"Refresh Screen"));
		windowMenu.add(
				createMenuItem(
					ResourceUtil.getValue("KNTA_Resources", "CASCADE_MENU_ITEM.TXT"),
					ResourceUtil.getValueAsChar("KNTA_Resources", "CASCADE_MENU_ITEM_SHORTCUT.TXT"),
					false,
					"Cascade"));
		if (currentScreen == null)
			return;
		windowMenu.insertSeparator(windowMenu.getItemCount());
		// Refresh is enabled only when the current screen reports itself refreshable.
		if (getCurrentScreen()!= null && getCurrentScreen().isRefreshable())
			windowMenu.getItem(0).setEnabled(true);
		else
		{
			windowMenu.getItem(0).setEnabled(false);
		}
		JInternalFrame[] frames = currentScreen.getAllFrames();
		// Cascade stays disabled while only one frame is open.
		if(frames.length > 1)
			windowMenu.getItem(1).setEnabled(true);
		//Sort the frames so that they're displayed in the menu by title.
		CLScreenInternalFrame.sortFramesByTitle(frames);
		// Mnemonics run '1' to '9' for the first nine frames, then letters. For example, i = 9
		// gives 'A' and i = 10 increments the previous value to 'B'. When the mnemonic is '\0',
		// the bare title is used with no prefix.
		char mnemonic='\0';
		for (int i = 0; i < frames.length; i++) {
			CLMenuItem mi = new CLMenuItem();
			//If there are more than 9 frames, then we'll start using alphabet
			//characters.  We'll go up to the letter Z.
			if (i<9)
				mnemonic = (Integer.toString(i+1)).charAt(0);
			else if (i==9)
				mnemonic = 'A';
			else //i > 9
				if(mnemonic != 'Z')
				{
		   			mnemonic++;						
				}
				else //we've ran out of alphabetical characters
				{
					mnemonic ='\0';
				}
				if(mnemonic!='\0')
				{
					mi.setText("" + mnemonic + ": " + frames[i].getTitle());
					mi.setMnemonic(mnemonic);
				}
				else
				{
					mi.setText(frames[i].getTitle());
				}
			
			// Each item carries its frame in the "frame" client property, which the "Window"
			// branch of actionPerformed reads back.
			mi.setActionCommand("Window");
			mi.addActionListener(this);
	
			mi.putClientProperty("frame", frames[i]);
			windowMenu.add(mi);
		}
	
	}

	/**
	 * Slot 0 always holds the New item. It is swapped for the current screen's own item, or for a
	 * disabled placeholder when there is no screen.
	 */
	void updateFileMenuForScreen() {
		fileMenu.remove(0); // remove the new menu item
		if (currentScreen == null) {
			// Insert a disabled new menu item
			fileMenu.insert(
				createMenuItem(
					ResourceUtil.getValue("KNTA_Resources", "NEW_MENU_ITEM.TXT"),
					ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"),
					false,
					"New"),
				0);
		} else {
			fileMenu.insert(currentScreen.getFileNewMenuItem(), 0); // Insert the new menu item
		}
	}

	/**
	 * Needs a current screen. Both titles come from the same template: the first uses the user's
	 * full name, login, server and screen name; the second uses a blank full name and the literal
	 * "User". Both go to CLFrame's two-argument setTitle.
	 */
	void updateTitleBarName() {
		this.setTitle(
			MessageFormatter.formatMessage(
				ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_TITLE_BAR_STRING.TXT"),
				new String[] {
					SessionManager.getUserFullName() + "",
					SessionManager.getUserName() + "",
					SessionManager.getServerInfo() + "",
					currentScreen.getScreenName() + "" }),

			MessageFormatter.formatMessage(
				ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_TITLE_BAR_STRING.TXT"),
				new String[] {
					"",
					"User",
					SessionManager.getServerInfo() + "",
					currentScreen.getScreenName() + "" }));
	}

	/**
	 * Needs a current screen. Any previous custom menu is removed first. Help is removed and
	 * re-added after the new custom menu so that Help stays last. The bar is then revalidated to
	 * show the change.
	 */
	public void updateCustomScreenMenu() {
		if (customScreenMenu != null) {
			menuBar.remove(customScreenMenu);
		}
		customScreenMenu = currentScreen.getCustomScreenMenu();
		if (customScreenMenu != null) {
			menuBar.remove(helpMenu);
			menuBar.add(customScreenMenu);
			menuBar.add(helpMenu);
		}
		menuBar.invalidate();
		menuBar.validate();
		menuBar.repaint();
	}

	/**
	 * Keeps the first two entries (New and its separator) and removes everything after them. It
	 * then inserts the current frame's items, or the defaults, from index 2, and re-adds the
	 * separator and Exit.
	 */
	void updateFileMenuForFrame() {
		while (fileMenu.getItemCount() > 2) { // remove all the middle part till the end
			fileMenu.remove(2);
		}
		CLMenuItem[] items;
		if (currentScreen == null
			|| currentScreen.getCurrentFrame() == null)
			items = CLScreenInternalFrame.defFileMenuItems;
		else
			items = currentScreen.getCurrentFrame().getFileMenuItems();
		for (int i = 0; i < items.length; i++)
			fileMenu.insert(items[i], 2 + i);
		fileMenu.insertSeparator(fileMenu.getItemCount());
		fileMenu.add(
			createMenuItem(
				ResourceUtil.getValue("KNTA_Resources", "EXIT_MENU_ITEM.TXT"),
				ResourceUtil.getValueAsChar("KNTA_Resources", "EXIT_MENU_ITEM_SHORTCUT.TXT"),
				true,
				"Exit"));
		// The screen adjusts the menu last, so its changes are not overwritten by the rebuild
		// above.
		if (currentScreen != null) {
		 	currentScreen.updateFileMenu(fileMenu);
		 }
	
	}

	/**
	 * Clamps the saved bounds onto the screen. For example, on a 1024-pixel-wide screen, x = 900
	 * with width 400 becomes x = 624. A width of 1200 pushes x to -176, and the second check then
	 * resets x to 0 and width to 1024.
	 */
	protected void setDesiredSize() {
		Rectangle bounds = SessionManager.getScreenManagerBounds();
		// make sure it fits on the screen
		Dimension screenSize = this.getToolkit().getScreenSize();
		if (bounds.x < 0)
			bounds.x = 0;
		if (bounds.y < 0)
			bounds.y = 0;
		if (bounds.x + bounds.width > screenSize.width)
			bounds.x = screenSize.width - bounds.width;
		if (bounds.y + bounds.height > screenSize.height)
			bounds.y = screenSize.height - bounds.height;
		// then check a second time
		if (bounds.y < 0) {
			// This is reached only when the window is taller than the screen. It is pinned to the
			// top and shrunk to the screen height.
			bounds.y = 0;
			bounds.height = screenSize.height;
		}
		if (bounds.x < 0) {
			bounds.x = 0;
			bounds.width = screenSize.width;
		}
	
		this.setBounds(bounds);
	}
	
	/**
	 * Builds the window in order: title and size, glass pane, menus, group tables, shortcut bar
	 * and card panel, then server listeners and smart URL supporters. createMenus calls
	 * updateWindowMenu while currentScreen is still null, so the Window menu starts with only its
	 * two disabled items.
	 */
	public CLScreenManagerFrame() {
		super();
		ImageIcon ico = (ImageIcon) IconCreator.createIcon(this, "favicon-whiteonred.gif");
		this.setIconImage(ico.getImage());
	
		// Closing the window does nothing by itself. ScreenManagerListener routes the close to
		// saveAllAndExit, where a vetoed save keeps the window open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setTitle(
			MessageFormatter.formatMessage(
				ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_ON_SERVER_TITLE.TXT"),
				new String[] {
					SessionManager.getServerInfo() + ""}));
	
		setDesiredSize();
	
		//get the content pane so that we can use it
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
	
		//add a glasspane on top of everything
		this.setGlassPane(new CLGlassPane(this.getContentPane()));
	
		// Place menu on screen
		createMenus();
	
		// Place screen buttons and icons on screen
		screenGroups = new Hashtable(6);
		iconPanelHash = new Hashtable(6);
		buttonGroup = new ButtonGroup();
		screenCardLayout = new CardLayout();
	
		// Create basic empty enclosing panels 
		this.toolbar = new CLPanel();
		this.toolbar.setLayout(new BorderLayout());
		buttonPanel = new CLPanel();
		// Zero rows and one column: any number of group buttons stack vertically.
		buttonPanel.setLayout(new GridLayout(0, 1));
		screenCardPanel = new CLPanel();
		screenCardPanel.setLayout(screenCardLayout);
	
		// Arrange toolbar
		this.toolbar.add(buttonPanel, BorderLayout.NORTH);
		
		CLPanel toolbar2 = this.toolbar;
// Every panel in the shortcut bar uses colour code 17. The logo panel in setSolbevexIcon uses 18.
this.toolbar.setCLBackground(17);
		toolbar2 = this.toolbar;
		toolbar2.setCLForeground(17);
		
		this.outerIconPanel = new CLPanel();
		this.outerIconPanel.setLayout(new BorderLayout());
		// Both scroll bars start as NEVER; componentResized switches the vertical bar on when the
		// icons no longer fit.
		this.outerIconScrollPane =	new CLScrollPane(this.outerIconPanel,
								javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
								javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		CLScrollPane scrollPane2 = this.outerIconScrollPane;
this.outerIconScrollPane.setCLBackground(17);
		scrollPane2 = this.outerIconScrollPane;
		scrollPane2.setCLForeground(17);
		
		this.outerIconScrollPane.setViewportBorder(CLGuiConstant.EMPTY_BORDER);
		this.outerIconScrollPane.setBorder(CLGuiConstant.EMPTY_BORDER);
		this.filler = new CLPanel(); // Filler is used to fill up the empty space for alignment
		CLPanel filler2 = this.filler;
		filler2.setCLBackground(17);
		this.outerIconPanel.add(this.filler, BorderLayout.CENTER);
		filler2 = this.outerIconPanel;
		filler2.setCLBackground(17);
		
		this.iconCardLogoPanel = new CLPanel();
		this.iconCardLogoPanel.setLayout(new BorderLayout());
		this.iconCardLogoPanel.setCLBackground(17);
		this.iconCardLogoPanel.setCLForeground(17);
		this.iconCardLogoPanel.setBorder(CLGuiConstant.BEVEL_BORDER_R);
		this.iconCardLogoPanel.add(this.outerIconScrollPane, BorderLayout.CENTER);
		// The shortcut bar ends up as group buttons on top and the icon scroll pane in the centre.
		// setSolbevexIcon can later add a logo below the icons.
		this.toolbar.add(this.iconCardLogoPanel, BorderLayout.CENTER);
	
	
		// Add elements to screen
		if (SessionManager.isShortcutBarVisible())
			cp.add(this.toolbar, SessionManager.getShortcutBarPosition());
		cp.add(new CLScrollPane().getViewport().add(this.screenCardPanel), BorderLayout.CENTER);
		
		// Window closing is sent to saveAllAndExit through this listener.
		addWindowListener(new ScreenManagerListener(this));
	
		CLDialogPane.init(this);
	
		// List caches left over from any earlier use are cleared when the frame is built.
		ListManager.clearAllCache();
	
		theApplet = SessionManager.getLogonApplet();
	
		messageListener = new MessageListener(this);
		// One listener handles four event IDs, and its serverNotify tells them apart by ID.
		SessionManager.addServerEventListener("MESSENGER_MESSAGE", messageListener);	
		SessionManager.addServerEventListener("TIMEOUT_MESSAGE", messageListener);
	   
		smartURLListener = new SmartURLListener(this);   
		SessionManager.addServerEventListener("SMART_URL_MESSAGE", smartURLListener);

		SessionManager.addServerEventListener("WEB_SESSION_CLOSING_MESSAGE", messageListener);
		SessionManager.addServerEventListener("WORKBENCH_TO_FRONT", messageListener);
	
		// Supporters are stored under the same strings that smart URL packets use as their screen
		// reference, so handleSmartURLEvent can look them up directly.
		mapSURLSuppNameToObject = new HashMap();
		mapSURLSuppNameToObject.put("REF_OP", new ReferenceSmartURLSupporter());
		mapSURLSuppNameToObject.put("SCREEN_RESOURCE_FINDER", new ResourceFinderSmartURLSupporter());
	
		// The frame listens to its own resize and show events to keep the icon bar's scroll bar in
		// step.
		addComponentListener(this);
	}

	
	/**
	 *	This class listens to Messenger-based messages that are sent from
	 * 	the server to the client.  The messages include timeout messages and
	 * 	informational messages.
	 */
	public static class MessageListener implements ServerEventListener {

		private CLScreenManagerFrame screenManagerFrame;

		public MessageListener(CLScreenManagerFrame f) {
			screenManagerFrame = f;
		}
	
		/**
		 * Events with a null ID are ignored. Messenger and timeout events carry a MessagePacket as
		 * their argument.
		 */
		public void serverNotify(ServerEvent e) {
			final String eID = e.getID();
			if (eID == null)
				return;
	
			if (eID.equals("MESSENGER_MESSAGE")) {
				final MessagePacket packet = (MessagePacket) e.getArg();
				// The message is not shown directly; it goes through the queue, which maximized
				// can drain later.
				screenManagerFrame.queueMessage(packet, screenManagerFrame);
			} else if (eID.equals("TIMEOUT_MESSAGE")) {
				final MessagePacket packet = (MessagePacket) e.getArg();
				// Can't just queue this up since we'll be dying shortly
				screenManagerFrame.showTimeoutMessage(packet, screenManagerFrame);
				
			} else if (eID.equals("WEB_SESSION_CLOSING_MESSAGE")) {
				// Passing false hides the cancel button in save prompts, because the web session
				// is closing regardless.
				screenManagerFrame.saveAllAndExit(false);
			} else if (eID.equals("WORKBENCH_TO_FRONT")) {
				// Needs a current screen with a current frame. That frame is raised and focused
				// first, then the whole window.
				CLScreenInternalFrame currentFrame = screenManagerFrame.getCurrentScreen().getCurrentFrame();
				currentFrame.toFront();
	
				Component comp = currentFrame.getComponentToFocus();
				if (comp != null)
					comp.requestFocus();
	
				// Bring the whole frame to the front as well
				screenManagerFrame.toFront();
			}
	
		}

		//This is used to make sure there are no references to the ScreenManagerFrame
		//floating around, preventing its garbage collection.
		public void clearReferences() {
			screenManagerFrame = null;
		}
	}

	protected void showTimeoutMessage(final MessagePacket packet, final CLScreenManagerFrame smf) {
		// Any pending queued messages are dropped. The timeout dialog is shown on the event
		// thread, and shutDown runs after that dialog call returns.
		queuedMessages = null;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Toolkit.getDefaultToolkit().beep();
				CLOptionPane.showMessageDialog(
					smf,
					packet.getMessage(),
					MessageFormatter.formatMessage(
						ResourceUtil.getValue("KNTA_Resources", "MESSAGE_FROM_STRING.TXT"),
						new String[] { packet.getSender() + "" }),
					2,
					true);
				smf.shutDown();
			}
		});
	}

	// Shut down the frame and log off
	public void shutDown() {
		// Unlike saveAllAndExit, this saves no pending changes. Open dialogs are closed first, and
		// the bounds are stored before the frame is disposed.
		CLDialog.closeAllDialogs();
		saveFrameBounds();
		this.setVisible(false);
		this.dispose();
		SessionManager.logoff();
	}
	
	/**
	 * Entries alternate: a packet, then the component to show it against. showNextMessage always
	 * removes them as a pair.
	 */
	private Vector queuedMessages;

	/**
	 * The pair is appended and showNextMessage is called at once.
	 */
	protected void queueMessage(final MessagePacket packet, final CLScreenManagerFrame screenManagerFrame) {
		if (queuedMessages == null)
			queuedMessages = new Vector();
		
		queuedMessages.add(packet);
		queuedMessages.add(screenManagerFrame);

		showNextMessage();
	}
	
	/**
	 * Drains the queue, scheduling one dialog per pair until showNextMessage returns false.
	 */
	public void maximized() {
		while (showNextMessage());
	}
	
	/**
	 * Returns false only when the queue is empty or null. For example, with [p1, f, p2, f], two
	 * calls return true and the third returns false. The dialog is shown later on the event
	 * thread.
	 */
	protected boolean showNextMessage() {
		if (queuedMessages == null || queuedMessages.size() == 0)
			return false;
		
		final MessagePacket packet = (MessagePacket)queuedMessages.get(0);
		queuedMessages.remove(0);

		final Component comp = (Component)queuedMessages.get(0);
		queuedMessages.remove(0);
		
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					Toolkit.getDefaultToolkit().beep();
					CLOptionPane.showMessageDialog(
						comp,
						packet.getMessage(),
						MessageFormatter.formatMessage(
							ResourceUtil.getValue("KNTA_Resources", "MESSAGE_FROM_STRING.TXT"),
								new String[] { packet.getSender() + "" }),
						1,
						false);
				}
			}
		);		

		return true;
	}		

	public ReferenceSmartURLSupporter getReferenceSmartURLSupporter() {
		// The constructor stores a ReferenceSmartURLSupporter under "REF_OP", which is what makes
		// this cast hold.
		return (ReferenceSmartURLSupporter) getURLSupporterByName("REF_OP");
	}

	/**
	 * Returns null for a name that has no registered supporter.
	 */
	public SmartURLSupporter getURLSupporterByName(String name) {
		SmartURLSupporter result = (SmartURLSupporter) mapSURLSuppNameToObject.get(name);
		return result;
	}


	/** 
	 *	This class listens for external requests to access
	 * 	a specific active window.
	 */
	public static class SmartURLListener implements ServerEventListener {

		private CLScreenManagerFrame screenManagerFrame;
	
		public SmartURLListener(CLScreenManagerFrame f) {
			screenManagerFrame = f;
		}
		
		/**
		 * Handling is deferred to the Swing event thread, because it switches screens and opens
		 * dialogs.
		 */
		public void serverNotify(ServerEvent e) {
			if (e.getID().equals("SMART_URL_MESSAGE")) {
				final SmartURLPacket sup = (SmartURLPacket) e.getArg();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						handleSmartURLEvent(sup);
					}
				});
			}
		}
		
		/**
		 * Validates the screen reference, refuses screen-based URLs while a modal dialog is up,
		 * then picks a supporter and opens the entity by id or by name. The busy state brackets
		 * all the work.
		 */
		public void handleSmartURLEvent(SmartURLPacket sup) {
		
			if (!SmartURLUtils.isValidScreenReference(sup.getScreen())) {
				logger.log(LogLevel.DEBUG, "Error: unsupported Smart URL screen=" + sup.getScreen());
				return;
			}

			String screenName = SmartURLUtils.getScreenNameFromReference(sup.getScreen());
	
			//a modal dialog blocks the smart URL
			if (CLDialog.modalDialogCount > 0 && !"".equals(screenName)) {
				// Only requests that name a screen are blocked here; REF_OP and resource finder
				// requests continue. Requests from the applet fail with a log line only, and no
				// dialog is shown.
				logger.log(LogLevel.DEBUG, "Error: modal dialog up while trying to execute a smartURL--fromApplet=" + sup.isFromApplet());
				if (!sup.isFromApplet())
					CLOptionPane.showMessageDialog(screenManagerFrame, new AppException("KNTA_Messages", "SMART_URL_WITH_DIALOG_UP"));
				return;
			}		
			
			// set busy
			SessionManager.setBusy(true);		
		
			// The busy flag is cleared in finally, whatever the outcome.
			try {
				// get a name and id to search for
				String name = sup.getNames() != null && sup.getNames().length > 0 ?	sup.getNames()[0] : null;
				// Only the first name and the first id are used. Each is null when its array is
				// missing or empty.
				String id = sup.getIDs() != null && sup.getIDs().length > 0 ? sup.getIDs()[0] : null;
				
				//this entityName will be set below to the short alias of the entity and used later in the error message
				//if we receive an error back from the server
				String entityName = EntityInfo.getEntityName(SmartURLUtils.getEntityIDFromReference(sup.getScreen()));
				
				// detailedMessage is set just before each lookup, so the not-found error names the
				// key that was actually tried.
				String detailedMessage = "";

				logger.log(LogLevel.DEBUG, "Handling Smart URL,screen=" + sup.getScreen()+",name="+name+",id="+id);
		
				SmartURLSupporter supporter = null;
				CLScreen supporterScreen = null;
		
				if (!"".equals(screenName)) {
					// Switching may prompt to save the current screen and can throw
					// VetoActionException. The current screen is used as the supporter only if it
					// is the requested one, so a failed switch yields no supporter.
					screenManagerFrame.switchToScreenCheckPendingSaves(screenName);
					supporterScreen = screenManagerFrame.getCurrentScreen();
					supporter =
						supporterScreen instanceof SmartURLSupporter
							&& screenName.equals(supporterScreen.getScreenName())
								? (SmartURLSupporter) supporterScreen
								: null;
		
				} else if ("REF_OP".equals(sup.getScreen())) {
					supporter = screenManagerFrame.getReferenceSmartURLSupporter();
					entityName = ResourceUtil.getValue("KNTA_Resources", "REFERENCE_PANEL_ENTITY_NAME.TXT");
				} else if ("SCREEN_RESOURCE_FINDER".equals(sup.getScreen())) {
					ResourceFinderSmartURLSupporter rfSupporter =(ResourceFinderSmartURLSupporter) screenManagerFrame.getURLSupporterByName("SCREEN_RESOURCE_FINDER");
					if (rfSupporter != null) {
						// The resource finder supporter receives the whole packet before opening,
						// since it needs more than the id or name.
						rfSupporter.setSmartURLPacket(sup);
						supporter = rfSupporter;
						entityName = ResourceUtil.getValue("KNTA_Resources", "REFERENCE_PANEL_ENTITY_NAME.TXT");
					}
				}
							
				if (supporter != null) {
					try {
		
						// An id takes precedence over a name. A name is used only when the
						// supporter accepts names. With neither, a named screen brings its
						// workbench frame to the front.
						if (id != null) {
							detailedMessage = entityName + " (id = " + id + ") does not exist.";
							supporter.openEntityByID(Integer.parseInt(id));
						} else if (name != null && supporter.canOpenEntityByName()){
							detailedMessage = entityName + " (\'" + name + "\') does not exist.";
							supporter.openEntityByName(name);
						} else if (supporterScreen != null) {
							//This means that the user did not specify a name or an id.
							CLScreenInternalFrame frame = supporterScreen.getFrameById(CLWorkbench.WORKBENCH_PRIMARY_KEY_VALUE);
							if(frame!=null){
								frame.toFront();
							}
						}
						
					} catch(AppException ae){
						// ENTITY_NOT_FOUND is rewrapped with the entity name and the detailed
						// message. Other application errors propagate unchanged.
						if("ENTITY_NOT_FOUND".equals(ae.getMessageName())){
							throw new AppException("KNTA_Messages", "SMART_URL_ENTITY_NOT_FOUND", new String[] {entityName}, detailedMessage);
						} else{
							//If this was an unexpected exception, re-throw it.
							throw ae;
						}
					}
				}
		
		
			} catch (VetoActionException e) {
				// no-op
		
			} catch (AppException e) {
				// Application and remote errors are shown to the user and logged. A
				// VetoActionException means the user cancelled a save prompt and is ignored
				// silently.
				CLOptionPane.showMessageDialog(screenManagerFrame, e);
				logger.log(LogLevel.DEBUG, "Error while handling smart URL", e);
			} catch (RemoteException e) {
				CLOptionPane.showMessageDialog(screenManagerFrame, e);
				logger.log(LogLevel.DEBUG, "Error while handling smart URL", e);
			} finally {
				SessionManager.setBusy(false);
			}
		
			// The window is raised after success, errors or a veto, but not after the two early
			// returns above.
			screenManagerFrame.toFront();
		}	
//This is to clear the reference to this object so that it does not prevent ScreenManagerFrame's
//garbage collection.
		public void clearReferences() {
			screenManagerFrame = null;
		}
	}

	public SmartURLListener getSmartURLListener() {
		return smartURLListener;
	}

	public CLScreenManagerFrame(JApplet applet) {
		this();
		// Runs the full default construction, then replaces the applet taken from the session.
		setApplet(applet);
	}

	public void setApplet(JApplet applet) {
		theApplet = applet;
	}

	public CLScreenGroup getScreenGroup(String groupName) {
		// Returns null for an unknown group name.
		return (CLScreenGroup) screenGroups.get(groupName);
	}


	/**
	 * Builds a separate logo panel with its own colour code and places it below the icon scroll
	 * pane.
	 */
	public void setSolbevexIcon(Icon icon) {
		CLLabel l = new CLLabel(icon);
		CLPanel logoPanel = new CLPanel();
		logoPanel.setLayout(new BorderLayout());
		logoPanel.setCLBackground(18);
		logoPanel.setCLForeground(18);
		logoPanel.setBorder(CLGuiConstant.EMPTY_BORDER);
		logoPanel.add(l, BorderLayout.WEST);
		this.iconCardLogoPanel.add(logoPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * On the first use of a group name, this creates the group, its icon panel, its card, a toggle
	 * button and a Navigate submenu. Later calls only add the screen to the existing group.
	 */
	public void addScreenToScreenGroup(String groupName, String screenName, Icon icon, Icon depIcon, String className, boolean enabled) {
		CLScreenGroup group = (CLScreenGroup) screenGroups.get(groupName);
		if (group == null) {
			group = new CLScreenGroup(this, groupName);
			screenGroups.put(groupName, group);
			iconPanelHash.put(groupName, group.getIconPanel());
			screenCardPanel.add(group.getScreenCardPanel(), groupName);
	
			CLToggleButton button = new CLToggleButton(groupName);
			button.setRequestFocusEnabled(false);
			button.setMargin(BUTTON_INSETS);
			button.putClientProperty("screenGroup", group);
			buttonGroup.add(button);
			buttonPanel.add(button);
			
			// enabled affects only the group's button and menu, and only when the group is first
			// created.
			if (!enabled)
				button.setEnabled(false);
	
			// The handler finds the group through the button's client property and switches the
			// shortcut bar to that group's icons.
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					CLToggleButton b = (CLToggleButton) ev.getSource();
					CLScreenGroup g = (CLScreenGroup) b.getClientProperty("screenGroup");
					CLScreenManagerFrame.this._switchToScreenGroup(g.getScreenGroupName());
				}
			});
			CLMenu m = createMenu(groupName, ' ');
			m.putClientProperty("screenGroup", group);
			
			// For example, Navigate starts with only the dashboard item, so the first group gives
			// [G1, separator, dashboard] and the second is inserted at 3 - 2 = 1, giving [G1, G2,
			// separator, dashboard]. Groups stay in the order they were added.
			int navMenuCount = navigateMenu.getItemCount();
			if (navMenuCount < 1)
				// Add it at the top if there are no navigation items yet
				navigateMenu.add(m);
			else if (navMenuCount == 1) {
				// If there are only 1, insert the separator;
				navigateMenu.insertSeparator(0);
				navigateMenu.insert(m, 0);
			} else {
				navigateMenu.insert(m, navMenuCount - 2);
			}
			
			if (!enabled)
				m.setEnabled(false);
	
		}
		group.addScreen(screenName, icon, depIcon, className);
	}
	
	public void addScreenToScreenGroup(String groupName, String screenName, Icon icon, Icon depIcon, String className) {
		addScreenToScreenGroup(groupName, screenName, icon, depIcon, className, true);
	}

	/**
	 * The icon panel goes in NORTH so the icons keep their preferred height, and the filler takes
	 * the space left over. componentResized then rechecks whether the new panel needs the scroll
	 * bar.
	 */
	private void _switchToScreenGroup(String groupName) {
		CLPanel newIconPanel = (CLPanel) iconPanelHash.get(groupName);
		outerIconPanel.removeAll();
		outerIconPanel.add(newIconPanel, BorderLayout.NORTH);
		outerIconPanel.add(filler, BorderLayout.CENTER);
		outerIconPanel.revalidate();
		outerIconScrollPane.revalidate();
		newIconPanel.repaint();
		componentResized(null);
	}

	public void switchToScreenGroup(String groupName) {
		for (int i = buttonPanel.getComponentCount() - 1; i >= 0; i--) {
			CLToggleButton b = (CLToggleButton) buttonPanel.getComponent(i);
			if ((b.getText()).equals(groupName)) {
				// doClick updates the ButtonGroup selection and fires the listener, just as a user
				// click would. No button matching the name means nothing happens.
				b.doClick();
				return;
			}
		}
	}

	/**
	 * Buttons are searched from last to first, so if two groups hold the same screen name, the
	 * later-added group wins. If no group holds the screen, an access error dialog is shown.
	 */
	public void switchToScreen(String screenName) {
		for (int i = buttonPanel.getComponentCount() - 1; i >= 0; i--) {
			CLToggleButton b = (CLToggleButton) buttonPanel.getComponent(i);
			CLScreenGroup group = (CLScreenGroup) b.getClientProperty("screenGroup");
			if (group.screenExist(screenName)) {
				group.switchToScreen(screenName);
				return;
			}
		}
		CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "USER_CANNOT_ACCESS_SCREEN", new String[] {screenName}));
	}

	public void switchToScreenFrame(CLScreenInternalFrame screenFrame) {
		if (screenFrame == null)
			return;
			
		// Switches to the frame's screen first, then raises the frame. A null frame is ignored.
		switchToScreen(screenFrame.getScreen().getScreenName());
		screenFrame.toFront();
	}
	
	//Asks the user if they want to save if anything has changed.  Throws
	//VetoActionException if saving was cancelled
	public void switchToScreenCheckPendingSaves(String screenName) throws VetoActionException {
		CLScreen s = getCurrentScreen();
		// A save prompt appears only when leaving a different screen. Staying on the same screen,
		// or having no screen, skips it.
		if (s != null && !s.getScreenName().equals(screenName)) {
			try {
				s.saveAllCLInternalFrames();
			} catch(VetoCloseException e) {
				throw new VetoActionException();
			}
		}
		switchToScreen(screenName);
	}
	
	// opens many entities on the workbench
	public void openEntities(String[] pkids, Class capsuleClass, int capsuleIndexPK) {
		// Needs a current screen holding a workbench frame. Every id that is not already open is
		// opened through this one workbench.
		CLWorkbench wb = (CLWorkbench)getCurrentScreen().getFrameById(CLWorkbench.WORKBENCH_PRIMARY_KEY_VALUE);
	
		for (int i = 0; i < pkids.length; i++) {
			CLScreenInternalFrame f = getCurrentScreen().getFrameById(pkids[i]);
			if (f != null) {
				f.toFront();
			} else {
				try {
					// The capsule class is created by reflection, so it needs an accessible
					// no-argument constructor. A failure for one id is logged, and shown for
					// application and remote errors, and the loop continues with the next id.
					LockableCapsule c = (LockableCapsule) capsuleClass.newInstance();
					c.setFieldAt(capsuleIndexPK, new Integer(pkids[i]));
	
					wb.openEntity(c);
				} catch (InstantiationException e) {
					logger.log(LogLevel.DEBUG, "Error while handling smart URL", e);
				} catch (IllegalAccessException e) {
					logger.log(LogLevel.DEBUG, "Error while handling smart URL", e);
				} catch (AppException e) {
					CLOptionPane.showMessageDialog(this, e);
					logger.log(LogLevel.DEBUG, "Error while handling smart URL", e);
				} catch (RemoteException e) {
					CLOptionPane.showMessageDialog(this, e);
					logger.log(LogLevel.DEBUG, "Error while handling smart URL", e);
				}
			}
		}
	}

	public void setToolbarVisible(boolean visible) {
		Container cp = getContentPane();
	
		// The toolbar is shown only when the caller asks for it and the session setting allows it;
		// otherwise it is removed.
		if (! visible || ! SessionManager.isShortcutBarVisible())
			cp.remove(toolbar);
		else
			cp.add(toolbar, SessionManager.getShortcutBarPosition());
	
		validate();
	}

	public void setToolbarPosition(String position) {
		// Moving the toolbar is ignored when the shortcut bar is turned off in the session.
		if (SessionManager.isShortcutBarVisible()) {
			Container cp = getContentPane();
			cp.remove(toolbar);
			cp.add(toolbar, position);
	
			validate();
		}
	}

	public boolean isWindowReusable() {
		return SessionManager.isInnerWindowsReusable();
	}

	/**
	 * Returns the group submenu whose text matches. Items that are not CLMenu instances are
	 * skipped through the caught ClassCastException. Returns null when no submenu matches.
	 */
	public CLMenu getNavigateMenuItem(String screenGroupName) {
		for (int i = 0; i < navigateMenu.getItemCount(); i++) {
			try {
				CLMenu m = (CLMenu) navigateMenu.getItem(i);
				if (!screenGroupName.equals(m.getText()))
					continue;
				return m;
			} catch (ClassCastException ex) {
			}
		}
		return null;
	}

	public CLMenu getFileMenu() {
		return fileMenu;
	}

	public CLMenu getNavigateMenu() {
		return navigateMenu;
	}

	public CLMenu getWindowMenu() {
	return windowMenu;
	}

	public CLMenu getHelpMenu() {
		return helpMenu;
	}

	private int untitledValue = 0;
	/**
	 * Synchronized so that concurrent callers each get a distinct number. The first call returns
	 * the UNTITLED text followed by "1".
	 */
	public synchronized String getNextUntitled() {
		untitledValue++;
		return ResourceUtil.getMessage("KNTA_Messages", "UNTITLED").getMessage() + Integer.toString(untitledValue);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("Exit")) {
			saveAllAndExit();
		
		} else if (cmd.equals("Window")) {
			// The item's "frame" client property, set in updateWindowMenu, names the frame to
			// show. The frame is de-iconified and selected.
			JComponent c = (JComponent) e.getSource();
			CLInternalFrame frame = (CLInternalFrame) c.getClientProperty("frame");
			frame.toFront();
			// A vetoed property change leaves the frame as it was.
			try {
				frame.setIcon(false);
				frame.setSelected(true);
			} catch (PropertyVetoException ex) {
			}
		} else if (cmd.equals("SolbevexLibrary")) {
			try {
				SessionManager.showURL(SessionManager.getAbsoluteURLForPage("../../pdf/dochome.htm"), "this shouldn't matter");
			
			} catch (Exception a) {
				CLOptionPane.showMessageDialog(this, a);
			}
		} else if (cmd.equals("About")) {
			try {
				SessionManager.showURL(SessionManager.getAbsoluteURLForPage("/global/AboutMercuryITG.jsp?IS_WINDOID=Y"), "this shouldn't matter");
			} catch (Exception a) {
				CLOptionPane.showMessageDialog(this, a);		
			}
		} else if (cmd.equals("User Profiles")) {
			UserProfilesDialog profileDialog = new UserProfilesDialog(this);
			profileDialog.setVisible(true);
		} else if (cmd.equals("Regional Settings")) {
			UserRegionalSettingsDialog regionalSettingDialog = new UserRegionalSettingsDialog(this);
			regionalSettingDialog.setVisible(true);
		} else if (cmd.equals("Change Password")) {
			UserPasswordManager.changeUserPassword(this);
		} else if (cmd.equals("Open Dashboard")) {
			try {
				String dashboardURL = SessionManager.getURLHelper().getAbsoluteURL("/dashboard/app/portal/PageView.jsp?IS_WINDOID=N");
				SessionManager.showURL(dashboardURL, "DASHBOARD", false);
			
			} catch (Exception a) {
				CLOptionPane.showMessageDialog(this, a);
			}
		} else if (cmd.equals("Server Settings")) {
			ServerSettingsDialog serverSettingsDialog = new ServerSettingsDialog(this);
			serverSettingsDialog.setVisible(true);
		} else if (cmd.equals("Refresh Screen")) {
			refreshFrames();
		} else if (cmd.equals("Cascade")) {
			currentScreen.cascadeFrames();
		}
	}

	// refresh active internal frame
	public void refreshActiveFrame() {
		// Refreshes only frames whose capsule is absent or already saved. If there are pending
		// saves, the user must confirm first. Caches are cleared just before the frame refreshes.
		CLScreenInternalFrame internalFrame = currentScreen.getCurrentFrame();
		if (internalFrame != null) {
			if ((internalFrame.getLockableCapsule() != null && !internalFrame.getLockableCapsule().isNew()) || internalFrame.getLockableCapsule() == null) {
				if (internalFrame.hasPendingSaves()) {
					int answer = CLOptionPane.showConfirmDialog(internalFrame,
									ResourceUtil.getMessage("KNTA_Messages","CONFIRM_REFRESH").getMessage(),
									ResourceUtil.getValue("KNTA_Resources","CONFIRM_REFRESH_DIALOG_TITLE.TXT"),
									0);
								// An answer of 0 continues to the refresh; any other answer
								// returns without refreshing.
								switch (answer) {
									case 0:
										break;
						
									default:
										return;
								}
					
				}
				clearAllCaches();
				internalFrame.refresh();
			}
		}
	}
	
	private void refreshFrames() {
		// Refreshes every frame of the current screen, and needs a current screen.
		currentScreen.refreshAll();
	}

	/**
	 * Clears the list, validation-name, validation-id and DP caches together.
	 */
	public void clearAllCaches() {
		ListManager.clearAllCache();
		ValidationManager.clearValidationNameCache();
		ValidationManager.clearValidationIDCache();
		DPCacheManager.clearCache();
	}

	static class ScreenManagerListener extends WindowAdapter {

		private final CLScreenManagerFrame screenManagerFrame;
	
		ScreenManagerListener(CLScreenManagerFrame screenManagerFrame) {
			this.screenManagerFrame = screenManagerFrame;
		}
	
		/**
		 * Closing the window prompts for saves with a cancel button, through saveAllAndExit().
		 */
		public void windowClosing(WindowEvent e) {
			screenManagerFrame.saveAllAndExit();
		}
	
		public void windowClosed(WindowEvent e) {
			// no op
		}
	}

	public void saveAllAndExit() {
		saveAllAndExit(true);
	}

	/**
	 * Works in two passes so that a veto during saving leaves every screen open. Only after all
	 * groups have saved are the frames closed, the bounds stored, the frame disposed and the user
	 * logged off.
	 */
	public void saveAllAndExit(boolean showCancelButton) {
		try {
			// get the screen groups and save the screens by order
			// then close all the screens by order 
	
			for (int i = buttonPanel.getComponentCount() - 1; i >= 0; i--) {
				// Any group's VetoCloseException jumps to the catch before any frame is closed, so
				// the window stays up.
				CLToggleButton b = (CLToggleButton) buttonPanel.getComponent(i);
				CLScreenGroup group = (CLScreenGroup) b.getClientProperty("screenGroup");
				group.saveScreens(showCancelButton);	 
			}
		
			for (int i = buttonPanel.getComponentCount() - 1; i >= 0; i--) {
				CLToggleButton b = (CLToggleButton) buttonPanel.getComponent(i);
				CLScreenGroup group = (CLScreenGroup) b.getClientProperty("screenGroup");
				
				// currentScreen is cleared before its group closes its frames.
				if (currentScreen != null && group.screenExist(currentScreen.getScreenName())) {
					currentScreen = null;
				}
	
				group.closeInternalFrames(); 
			}
		
			saveFrameBounds();
			this.setVisible(false);
			this.dispose();
			SessionManager.logoff();
		} catch (VetoCloseException e) {
			//no op
		}
	}

	public void dispose() {
		// Drops the message listener's back-reference to this frame so the frame can be garbage
		// collected.
		try {
			if(messageListener != null){
				SessionManager.removeServerEventListener(messageListener);
				
				//Drop the listener's reference so this frame can be garbage collected.
				messageListener.clearReferences();
				messageListener = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void saveFrameBounds() {
		try {
			// Bounds are stored only when save-on-exit is enabled. Application errors are shown;
			// lock and remote errors are ignored.
			if (SessionManager.isSaveOnExit())
				SessionManager.setScreenManagerBounds(getBounds());
		} catch (AppException a) {
			CLOptionPane.showMessageDialog(this, a);
		} catch (LockException ignore) {
		} catch (RemoteException ignore) {
		}
	}

	public CLScreenInternalFrame getCurrentInternalFrame() {
		// Returns null when there is no current screen.
		if (currentScreen == null)
			return null;
	
		return currentScreen.getCurrentFrame();
	}
	public static Component getDeepestComponentAt(Component parent, int x, int y) {
		Component comp = getDeepestComponentAt(parent, x, y, null);
		return comp;
	}

	public Rectangle getScreenCardBounds() {
		return screenCardPanel.getBounds();
	}
	
	private static String getComponentName(Component c) {
		// Class name, plus the component name for Swing components.
		if (c instanceof JComponent)
			return c.getClass().getName() + " " + ((JComponent) c).getName();
		else
			return c.getClass().getName();
	}

	private static boolean isGlassPane(Component c) {
		// True only for the component installed as its JRootPane's glass pane.
		Component parent = c.getParent();
		return (parent instanceof JRootPane) && (((JRootPane) parent).getGlassPane() == c);
	}

	/**
	 * Returns null if the point is outside parent, and otherwise the first visible child hit,
	 * searched recursively, or parent itself when no child is hit. Coordinates are moved into each
	 * child's space; for example, a child at (10, 20) receives the point (15, 25) as (5, 5). Glass
	 * panes and invisible children are skipped. prefix is only passed down with two more spaces
	 * each level.
	 */
	public static Component getDeepestComponentAt(Component parent, int x, int y, String prefix) {
		if (!parent.contains(x, y))
			return null;
	
		else if (parent instanceof Container) {
			Component components[] = ((Container) parent).getComponents();
			for (int i = 0; i < components.length; i++) {
				Component comp = components[i];
				if (comp != null && comp.isVisible() && !isGlassPane(comp)) {
					Point loc = comp.getLocation();
					if (comp instanceof Container) {
						String newPrefix = prefix == null ? null : prefix + "  ";
						comp = getDeepestComponentAt(comp, x - loc.x, y - loc.y, newPrefix);
					} else {
						comp = comp.getComponentAt(x - loc.x, y - loc.y);
					}
	
					if (comp != null && comp.isVisible())
						return comp;
				}
			}
		}
	
		return parent;
	}

	public void setBusyAndBlock(boolean busy) {
		((CLGlassPane) getGlassPane()).setBusy(busy);
		((CLGlassPane) getGlassPane()).setVisible(busy);
	}

	/**
	 * Changes only the cursor; input is not blocked.
	 */
	public void setBusy(boolean busy) {
		if (busy)
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		else
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void setComponentToFocus(Component c) {
		// Needs a current screen with a current frame.
		getCurrentInternalFrame().setComponentToFocus(c);
	}

	public Component getComponentToFocus() {
		return getCurrentInternalFrame().getComponentToFocus();
	}

	/**
	 * Runs only while the shortcut bar is visible. The scroll bar changes only when its state must
	 * flip, with a 4-pixel margin. For example, with a pane 300 pixels high, a panel of 297
	 * exceeds 296 and the bar is shown; a panel of 296 fits and the bar is hidden.
	 */
	public void componentResized(ComponentEvent e) {
		if (!SessionManager.isShortcutBarVisible())
			return;
	
		int outerIconPanelHeight = outerIconPanel.getPreferredSize().height;
		int outerIconScrollPaneHeight = outerIconScrollPane.getHeight();
		boolean shown = outerIconScrollPane.getVerticalScrollBar().isVisible();
	
		if (outerIconPanelHeight > outerIconScrollPaneHeight - 4 && !shown) {
			//Make the vertical scrollbar visible
			outerIconScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			outerIconScrollPane.getVerticalScrollBar().setVisible(true);
			revalidateOuterIconScrollPane();
		} else if (outerIconPanelHeight <= outerIconScrollPaneHeight - 4 && shown) {
			//Hide the vertical scrollbar
			outerIconScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			outerIconScrollPane.getVerticalScrollBar().setVisible(false);
			revalidateOuterIconScrollPane();
		}
	}

	protected void revalidateOuterIconScrollPane() {
		// Invalidates the toolbar and then validates the whole frame, so the scroll pane's new bar
		// policy takes effect.
		toolbar.invalidate();
		validate();
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
		// Rechecks the scroll bar once the frame first appears, because sizes before that are not
		// final.
		componentResized(null);
	}
}
