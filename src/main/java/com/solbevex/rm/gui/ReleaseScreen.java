/*
 * Builds the release screen and registers everything it needs. init first registers the column,
 * data and layout maps for entity 38 and query entity 210, then those of
 * DistributionInternalFrame, then builds the "new" and "open" file menu entries, a distribution
 * menu with disabled cancel and submit items, and a DefaultWorkbench added as an internal frame.
 * The map lookup at the top of init depends on setupMaps having already filled the static
 * managers. setCurrentFrame swaps the distribution menu's items to match the current frame.
 * openEntityByID either raises a release frame that is already open or asks the workbench to open
 * one.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.entity.AutoCompValidation;
import com.solbevex.core.entity.ColumnMap;
import com.solbevex.core.entity.ColumnMapManager;
import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.DataMapManager;
import com.solbevex.core.entity.DropDownValidation;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.entity.LayoutMapManager;
import com.solbevex.core.entity.QueryValidation;
import com.solbevex.core.entity.TextValidation;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.DefaultWorkbench;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SmartURLSupporter;
import com.solbevex.core.util.TextConstants;
import com.solbevex.rm.capsule.ReleaseCapsule;
import com.solbevex.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Meets SmartURLSupporter through openEntityByID, which does the work, and openEntityByName, which
 * has an empty body; canOpenEntityByName returns false.
 */
public class ReleaseScreen extends CLScreen implements SmartURLSupporter 
{
	/**
	 * Holds the whole "new" CLMenu rather than a single item, which the JMenuItem type allows
	 * because init assigns newMenu here.
	 */
	private JMenuItem fileNewMI;

	private JMenuItem fileOpenMI;

	/**
	 * Created in init; openEntityByID checks it for null, so a call made before init opens
	 * nothing.
	 */
	private DefaultWorkbench workbench;

	/**
	 * the screen's "distribution" menu
	 */
	private CLMenu customMenu;

	/**
	 * The screen's own cancel and submit items; setCurrentFrame puts them back into the
	 * distribution menu whenever the current frame is not a DistributionInternalFrame.
	 */
	private CLMenuItem cancelMi;

	private CLMenuItem submitMi;

	/**
	 * builds the maps, the menus and the workbench
	 *
	 * @param name
	 * @param icon
	 * @param group
	 */
	public void init(String name, Icon icon, CLScreenGroup group) {
		super.init(name, icon, group);

		// These ids are the same keys used in setupColumnMaps, setupDataMaps and setupLayoutMaps,
		// and they are passed to the workbench below.
		int queryEntityID = 210;
		int entityID = 38;

		// set up the various pieces
		setupMaps();
		// Runs DistributionInternalFrame's static map setup as well, because this screen's menu
		// hosts that frame's items in setCurrentFrame.
		DistributionInternalFrame.setupMaps();

		// Relies on setupDataMaps having registered data map 38 just above; its entity name labels
		// the new item and is formatted into the open item and the workbench title.
		DataMap map = DataMapManager.getDataMap(entityID);
		CLMenu newMenu = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
		newMenu.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));

		CLMenuItem mi = new CLMenuItem(map.getEntityName());
		newMenu.add(mi);
		mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
		// The query entry is added disabled and gets no listener here.
		mi.setEnabled(false);
		newMenu.add(mi);

		// The submenu itself, not one of its items, becomes the file-new entry returned by
		// getFileNewMenuItem.
		this.fileNewMI = newMenu;

		// OPEN_MENU_ITEM.TXT serves as the pattern, and the entity name is its only argument.
		mi = new CLMenuItem(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "OPEN_MENU_ITEM.TXT"),
				 new String[]{"" + map.getEntityName() }));

		mi.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "OPEN_MENU_ITEM_SHORTCUT.TXT"));

		this.fileOpenMI = mi;

		// create the "distribution" menu
		customMenu = new CLMenu(ResourceUtil.getValue("KREL_Resources", "DISTRIBUTION_MENU.TXT"));
		customMenu.setMnemonic(ResourceUtil.getValueAsChar("KREL_Resources", "DISTRIBUTION_MENU_SHORTCUT.TXT"));
		customMenu.setComponentID("RmDiCustomMenu");

		// the entries on the screen's menu bar
		cancelMi = new CLMenuItem(ResourceUtil.getValue("KREL_Resources", "CANCEL_DISTRIBUTION_MENU_ITEM.TXT"));
		cancelMi.setMnemonic(ResourceUtil.getValueAsChar("KREL_Resources", "CANCEL_DISTRIBUTION_MENU_ITEM_SHORTCUT.TXT"));
		// Both items start disabled and stay that way in this class; setCurrentFrame only swaps
		// which items the menu shows.
		cancelMi.setEnabled(false);
		customMenu.add(cancelMi);

		submitMi = new CLMenuItem(ResourceUtil.getValue("KREL_Resources", "SUBMIT_DISTRIBUTION_MENU_ITEM.TXT"));
		submitMi.setMnemonic(ResourceUtil.getValueAsChar("KREL_Resources", "SUBMIT_DISTRIBUTION_MENU_ITEM_SHORTCUT.TXT"));
		submitMi.setEnabled(false);
		customMenu.add(submitMi);

		// The workbench gets both the query entity and the record entity, so it uses data and
		// layout maps 210 and 38 that were registered above.
		workbench = new DefaultWorkbench(queryEntityID, entityID);
		workbench.setTitle(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_TITLE.TXT"),
				 new String[]{"" + map.getEntityName() }));

		workbench.setFileTitle("");
		workbench.setSavable(true);
		// The workbench can be saved, maximized, iconified and resized, but the user cannot close
		// it.
		workbench.setClosable(false);
		workbench.setMaximizable(true);
		workbench.setIconifiable(true);
		workbench.setResizable(true);
		workbench.setVisible(true);
		// The starting size is 645 by 240 at the screen origin.
		workbench.setBounds(0, 0, 645, 240);
		// The internal frame and boss classes are given as fully qualified names, so they must
		// match real class names exactly.
		workbench.setInternalFrameClassName("com.solbevex.rm.gui.ReleaseInternalFrame");
		workbench.setBossClassName("com.solbevex.rm.client.ReleaseBoss");
		addInternalFrame(workbench);
	}

	/**
	 * setup maps
	 */
	protected void setupMaps() {
		// Column maps go first, then data maps, then layout maps; the data map for 38 is sized
		// from ReleaseCapsule.COL_INFO.length.
		setupColumnMaps();
		setupDataMaps();
		setupLayoutMaps();
	}

	/**
	 * Sets up all the column maps
	 */
	protected void setupColumnMaps() {

		// Maps the column names of entity 38 to field indexes, for example RELEASE_ID to 0 and
		// PARAMETER5 to 16.
		ColumnMap map = new ColumnMap(38);
		map.addMapping("RELEASE_ID", 0);
		map.addMapping("CREATED_BY", 1);
		map.addMapping("CREATION_DATE", 2);
		map.addMapping("LAST_UPDATED_BY", 3);
		map.addMapping("LAST_UPDATE_DATE", 4);
		map.addMapping("ENTITY_LAST_UPDATE_DATE", 5);
		map.addMapping("RELEASE_NAME", 8);
		map.addMapping("RELEASE_STATUS", 11);
		map.addMapping("RELEASE_TYPE_ID", 6);
		map.addMapping("PARAMETER_SET_CONTEXT_ID", 7);
		map.addMapping("PARAMETER1", 8);
		map.addMapping("VISIBLE_PARAMETER1", 9);
		map.addMapping("PARAMETER2", 10);
		map.addMapping("VISIBLE_PARAMETER2", 11);
		map.addMapping("PARAMETER3", 12);
		map.addMapping("VISIBLE_PARAMETER3", 13);
		map.addMapping("PARAMETER4", 14);
		map.addMapping("VISIBLE_PARAMETER4", 15);
		map.addMapping("PARAMETER5", 16);
		map.addMapping("VISIBLE_PARAMETER5", 17);
		// Registers the map in the static ColumnMapManager, where other code can look it up by
		// entity id.
		ColumnMapManager.addColumnMap(map);
	}

	/**
	 * sets up all the data maps
	 */
	protected void setupDataMaps() {
		// there is one input for the release detail form
		DataInfo[] dataInfo = {
			new DataInfo(8, "RmIfHdName", ResourceUtil.getValue("KREL_Resources", "RELEASE_NAME_PROMPT.TXT"), new TextValidation(80, true))
		};

		// The release data map has the prefix "RmIf", one input field at index 8 limited to 80
		// characters, a field count taken from ReleaseCapsule, RELEASE_ID and PARAMETER1 as named
		// columns, and the capsule class name as a string.
		DataMap dataMap = new DataMap(38, ResourceUtil.getValue("KNTA_Resources", "RELEASE_ENTITY_NAME.TXT"), "RmIf", dataInfo, ReleaseCapsule.COL_INFO.length
				, new int[]{1016, 1108}
				, "RELEASE_ID", "PARAMETER1", "com.solbevex.rm.capsule.ReleaseCapsule");

		DataMapManager.addDataMap(dataMap);

		// that's the entity's datapanel used in the capsule.  The query has its own
		// fields

		dataInfo = new DataInfo[] {
			 new DataInfo(0, "RmWbQpQuerycombo", ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"), new QueryValidation())
			, new DataInfo(9, "RmWbQpNametext", ResourceUtil.getValue("KREL_Resources", "RELEASE_NAME_PROMPT.TXT"), new TextValidation(80))
			, new DataInfo(10, "RmWbQpStatustext", ResourceUtil.getValue("KREL_Resources", "RELEASE_STATUS_PROMPT.TXT"), new DropDownValidation(TextConstants.ALL_CODESTRING, 1))
			, new DataInfo(11, "RmWbQpDistWF", ResourceUtil.getValue("KREL_Resources", "DISTRIBUTION_WORKFLOW_PROMPT.TXT"), new AutoCompValidation())
			, new DataInfo(12, "RmWbQpDescription",  ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextValidation(240))
		};
		// The query data map 210 uses the prefix "RmWb", has five fields at indexes 0, 9, 10, 11
		// and 12, and takes its field count from QueryCapsule.
		dataMap = new DataMap(210, ResourceUtil.getValue("KREL_Resources", "RELEASE_QUERY_ENTITY_NAME.TXT"), "RmWb", dataInfo, QueryCapsule.COL_INFO.length);
		DataMapManager.addDataMap(dataMap);
	}

	/**
	 * sets up the layout maps
	 */
	protected void setupLayoutMaps() {

		// The release layout is a parameter set panel header above a tabbed pane of five tabs,
		// each tab naming its panel class as a string.
		LayoutInfo[] layoutInfo = {
			// parameter set panel
			new LayoutInfo("Header", "com.solbevex.core.gui.ParameterSetPanel",
					null
					, new Object[] { "KREL_RELEASES", "RM", "PARAMETER", new Boolean(false), "1"}
					, 1, 2, 5)

			// tabbed pane
			, new LayoutInfo("Tab Pane", "com.solbevex.core.gui.beans.CLTabbedPane"
				, 1, 3, 5
				, new LayoutInfo[] {
					new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "PACKAGES.TXT"), "com.solbevex.rm.gui.ReleasePKGPanel")
					, new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "REQUESTS.TXT"), "com.solbevex.rm.gui.ReleaseRequestPanel")
					, new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "RPT_DISTRIBUTIONS.TXT"), "com.solbevex.rm.gui.ReleaseDistPanel")
					, new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "NOTES_TAB_LABEL.TXT"), "com.solbevex.core.note.applet.NotesPanel")
					, new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "REFERENCES_TAB_LABEL.TXT"), "com.solbevex.rm.gui.ReleaseReferencesPanel")
				})
		};

		// The layout map for entity 38 is 650 by 404.
		LayoutMap layoutMap = new LayoutMap(38, layoutInfo, 650, 404, false);
		LayoutMapManager.addLayoutMap(layoutMap);

		// Query Layout
		layoutInfo = new LayoutInfo[] {
			 new LayoutInfo(9, 1, 1)
			, new LayoutInfo(0, 3, 1)
			, new LayoutInfo("", "com.solbevex.core.gui.beans.CLSpacerPanel", 1, 2, 0)
			, new LayoutInfo(10, 1, 3)
			, new LayoutInfo(11, 3, 3)
			, new LayoutInfo("", "com.solbevex.core.gui.beans.CLSpacerPanel", 1, 4, 0)
			, new LayoutInfo(12, 1, 5, 4)
		};

		// In the query layout, the integer LayoutInfo entries use the same indexes as the query
		// data map (9, 0, 10, 11, 12), with two spacer panels between them.
		layoutMap = new LayoutMap(210, layoutInfo);
		LayoutMapManager.addLayoutMap(layoutMap);
	}

	/**
	 * returns the file menu's "new" item
	 */
	public JMenuItem getFileNewMenuItem() {
		return fileNewMI;
	}

	/**
	 * returns the file menu's "open" item
	 */
	public JMenuItem getFileOpenMenuItem() {
		return fileOpenMI;
	}

	/**
	 * returns the screen's "distribution" menu
	 */
	public CLMenu getCustomScreenMenu() {
		return customMenu;
	}

	/**
	 * when a distribution frame is on top, the menu shows that frame's items;
	 * otherwise it shows the screen's own items
	 *
	 * @param f
	 */
	public void setCurrentFrame(CLScreenInternalFrame f) {
		// A null frame fails instanceof and takes the else branch, so the screen's own items are
		// shown.
		if (f instanceof DistributionInternalFrame) {
			// Both branches clear the menu first, so it never holds both pairs of items at once.
			getCustomScreenMenu().removeAll();
			CLMenuItem mi = ((DistributionInternalFrame) f).getCancelMi();
			getCustomScreenMenu().add(mi);
			mi = ((DistributionInternalFrame) f).getSubmitMi();
			getCustomScreenMenu().add(mi);
		} else {
			getCustomScreenMenu().removeAll();
			getCustomScreenMenu().add(cancelMi);
			getCustomScreenMenu().add(submitMi);
		}

		// The menu is swapped before the superclass records the new current frame.
		super.setCurrentFrame(f);
	}

	/**
	 * brings the release's frame to the front, or opens it through the workbench
	 *
	 * @param id
	 * @throws AppException
	 * @throws RemoteException
	 */
	public void openEntityByID(int id) throws AppException, RemoteException {
		// the id packed away in a capsule
		Integer theID = new Integer(id);
		ReleaseCapsule capsule = new ReleaseCapsule();
		// Wrapping the id in a capsule makes getPrimaryKeyValue give the key getFrameById uses;
		// for id 42, RELEASE_ID becomes 42 and that frame is searched for.
		capsule.setFieldAt(ReleaseCapsule.RELEASE_ID, theID);

		// See if the frame exists. bring it to the top
		CLScreenInternalFrame frame = getFrameById(capsule.getPrimaryKeyValue());

		// An open frame is brought to the front. Otherwise the workbench opens the capsule. With
		// neither, nothing happens.
		if (frame != null) {
			frame.toFront();
		} else if (workbench != null) {

			// open it up
			workbench.openEntityByID(capsule);
		}
	}

	/**
	 * parm: Release name
	 *
	 * @param name
	 * @throws AppException
	 * @throws RemoteException
	 */
	public void openEntityByName(String name) throws AppException, RemoteException {
	}

	/**
	 * Always false, matching the empty openEntityByName.
	 */
	public boolean canOpenEntityByName() {
		return false;
	}


}
