/*
 * Defines the screen used to manage environment groups. init first registers the column, data and
 * layout maps for data entity 58 and query entity 244 with the global managers. It then reads back
 * the entity name to label a New menu, an Open item and a DefaultWorkbench whose detail frame
 * class is EnvGroupDetailInternalFrame. The field indexes in each DataInfo reappear in the
 * LayoutInfo entries, which is how every validated field is given a position on screen. The data
 * layout ends in a tab pane whose six tabs are named by class-name strings, including the host
 * tabsheet and two EntitySecurityPanel tabs.
 */
package com.solbevex.env.gui;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.db.DBConstants;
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
import com.solbevex.core.entity.YesNoValidation;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.DefaultWorkbench;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.env.capsule.EnvGroupCapsule;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * This screen allows the user to define environment groups.
 */
public class EnvGroupScreen extends CLScreen {
    /**
     * Holds the New menu built in init, not a single item; it contains the entity-named item
     * followed by a disabled query item.
     */
    private javax.swing.JMenuItem    fileNewMI;
    private javax.swing.JMenuItem    fileOpenMI;
    private DefaultWorkbench         workbench;

    public EnvGroupScreen() {
        super();
    }

    public void init(String sName, Icon icon, CLScreenGroup screenGroup) {
        super.init(sName, icon, screenGroup);
        // These two IDs must match the 58 and 244 hard-coded in setupColumnMaps, setupDataMaps and
        // setupLayoutMaps. setupMaps has to run before DataMapManager.getDataMap reads entity 58
        // back, or dm would not be the map registered here.
        int iQueryEntityID = 244;
        int iDataEntityID = 58;
        // Set up the maps.
        this.setupMaps();
        // Get the entity.
        DataMap dm = DataMapManager.getDataMap(iDataEntityID);
        // Set up the menu item.
        CLMenuItem mi;
        CLMenu menu;
        // New menu item.
        mi = new CLMenuItem(dm.getEntityName());
        // The menu label and mnemonic both come from resource keys. The menu, not the entity item
        // inside it, becomes fileNewMI.
        menu = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
        menu.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
        menu.add(mi);
        mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
        mi.setEnabled(false);
        menu.add(mi);
        // Because the whole menu is stored, getFileNewMenuItem returns a submenu holding both
        // items.
        this.fileNewMI = menu;
        // The entity name is passed as the only argument to the resource message pattern. The "" +
        // step makes it a String for the String array.
        mi = new CLMenuItem(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "OPEN_MENU_ITEM.TXT"),
                new String[] {"" + dm.getEntityName()}));
        mi.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "OPEN_MENU_ITEM_SHORTCUT.TXT"));
        this.fileOpenMI = mi;
        // Setup the workbench.
        this.workbench = new DefaultWorkbench(iQueryEntityID, iDataEntityID);
        // Set title.
        this.workbench.setTitle(MessageFormatter.formatMessage(
                                                               ResourceUtil.getValue("KNTA_Resources",
                                                                                     "WORKBENCH_TITLE.TXT"),
                                                               new String[] {"" + dm.getEntityName()}));
        // Set file title.
        this.workbench.setFileTitle("");
        // Set behaviors.
        this.workbench.setSavable(true);
        // The workbench cannot be closed, but it can be maximized, iconified, resized and saved,
        // and it is made visible before being added to the screen.
        this.workbench.setClosable(false);
        this.workbench.setMaximizable(true);
        this.workbench.setIconifiable(true);
        this.workbench.setResizable(true);
        this.workbench.setVisible(true);
        // Set up bounds.
        this.workbench.setBounds(0, 0, 645, 240);
        // The detail frame class is given as a string, so renaming or moving
        // EnvGroupDetailInternalFrame will not fail to compile and must be updated here by hand.
        this.workbench.setInternalFrameClassName("com.solbevex.env.gui.EnvGroupDetailInternalFrame");
        // Add frame.
        this.addInternalFrame(this.workbench);
        // Initialize token generation.
        TokenBoss.initTokenBuilder(this, 3, SessionManager.sysPlugin);
    }

    /**
     * Called by init to setup the column maps, the data maps, and the layout maps.
     */
    protected void setupMaps() {
        // The maps are registered in the order column, data, layout. All three are keyed by the
        // same entity numbers.
        this.setupColumnMaps();
        this.setupDataMaps();
        this.setupLayoutMaps();
    }

    /**
     * Called by setupMaps(...) to establish an valid column maps.
     */
    protected void setupColumnMaps() {
        // Set up the column map for the entity.
        ColumnMapManager.createColumnMap(58, EnvGroupCapsule.COL_INFO);
    }

    /**
     * This method sets up the data maps. By default this method is called by init().
     */
    protected void setupDataMaps() {
        // Set up.
        DataInfo[] di;
        // The data fields are listed as 6, 7, 9, 10, 8; their array order here does not set screen
        // position. The layout map, keyed by the same indexes, places enabled flag 8 on row 1
        // beside name 6. The "EgIfHd" component IDs share the "EgIf" prefix given to the data map
        // below.
        DataMap dm;
        // Set up of entity info.
        di = new DataInfo[] {
                // Env Group Name
                new DataInfo(6, "EgIfHdNameText",
                             ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_GROUP_NAME_PROMPT.TXT"),
                             new TextValidation(80, true)),
                new DataInfo(7, "EgIfHdDescriptionText",
                             ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_LABEL.TXT"), new TextValidation(
                                                                                                                  240)),
                new DataInfo(9, "EgIfHdExecOrderDropDown",
                             ResourceUtil.getValue("KENV_Resources", "EXECUTION_ORDER_LABEL.TXT"),
                             new DropDownValidation(0, true)),
                new DataInfo(10, "EgIfHdSourceEnvAutoComp",
                             ResourceUtil.getValue("KENV_Resources", "SOURCE_ENV_NO_APP_CODE_LABEL.TXT"),
                             new DropDownValidation(DBConstants.BLANK_CS, 0, true, true)),
                new DataInfo(8, "EgIfHdEnabledFlag",
                             ResourceUtil.getValue("KNTA_Resources", "ENABLED_QUESTION_LABEL.TXT"),
                             new YesNoValidation()),
        };
        // Registers entity 58 under the "EgIf" prefix. 1022 is the same number given to both
        // security tabs in setupLayoutMaps. ENV_GROUP_ID and ENV_GROUP_NAME are passed here as the
        // ID and name columns.
        dm = new DataMap(58,
                         ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENT_GROUP_ENTITY_NAME.TXT"),
                         "EgIf", di, EnvGroupCapsule.COL_INFO.length,
                         1022, "ENV_GROUP_ID",
                         "ENV_GROUP_NAME", 
                         EnvGroupCapsule.class.getName());
        // Registers the data map globally; init reads it back through getDataMap(58) to obtain the
        // entity name.
        DataMapManager.addDataMap(dm);
        // Setup of query info.
        di = new DataInfo[] {
                // Query
                new DataInfo(0, "EgWbQpQuerycombo",
                             ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"), new QueryValidation()),
                // Env Group Name
                new DataInfo(9, "EgWbQpEnvGroupNameText",
                             ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_GROUP_NAME_PROMPT.TXT"),
                             new TextValidation(80)),
                // Env Name
                new DataInfo(10, "EgWbQpEnvNameText",
                             ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_PROMPT.TXT"), new TextValidation(
                                                                                                                   80)),
                // App Code
                new DataInfo(11, "EgWbQpAppCodeText",
                             ResourceUtil.getValue("KENV_Resources", "APPLICATION_CODE_LABEL.TXT"),
                             new TextValidation(80)),
                // Enabled
                new DataInfo(12, "EgWbQpEnabled",
                             ResourceUtil.getValue("KNTA_Resources", "ENABLED_LABEL.TXT"), new DropDownValidation(
                                                                                                                  TextConstants.ALL_CODESTRING, 1)) };
        // The query map uses its own "EgWb" prefix and sizes itself from QueryCapsule's column
        // count. Index 0 is the saved-query combo and indexes 9 to 12 are the filter fields.
        dm = new DataMap(244,
                         ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_GROUP_QUERY_ENTITY_NAME.TXT"),
                         "EgWb", di, QueryCapsule.COL_INFO.length);
        // Registering entity 244 here is what lets the workbench built with iQueryEntityID find
        // its query fields.
        DataMapManager.addDataMap(dm);
    }

    /**
     * This method sets up the layout maps. By default this method is called by init().
     */
    protected void setupLayoutMaps() {
        // Set up.
        LayoutInfo[] li;
        // The data layout gives row 1 to field 6 at column 1 with 4 and field 8 at column 5 with
        // 2, so the row reaches column 6. That matches the 6 given to description field 7 on row
        // 2, the 3 + 3 split between fields 9 and 10 on row 3, and the tab pane on row 4.
        LayoutMap lm;
        // Setup of layout info for data entity.
        li = new LayoutInfo[] {
                // Setup data fields.
                new LayoutInfo(6, 1, 1,
                               4),
                new LayoutInfo(8, 5, 1,
                               2),
                new LayoutInfo(7, 1, 2,
                               6),
                new LayoutInfo(9, 1, 3,
                               3),
                new LayoutInfo(10, 4, 3,
                               3),
                // Define the tab panel.
                new LayoutInfo(
                               "Tab Pane",
                               "com.solbevex.core.gui.beans.CLTabbedPane",
                               1,
                               4,
                               6,
                               new LayoutInfo[] {
                                       new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "ENVIRONMENTS.TXT"),
                                                      "com.solbevex.env.gui.EnvGroupIFEnvTabsheet"),
                                       new LayoutInfo(ResourceUtil.getValue("KENV_Resources", "HOSTS_TAB_LABEL.TXT"),
                                                      "com.solbevex.env.gui.EnvGroupIFHostTabsheet"),
                                       new LayoutInfo(ResourceUtil.getValue("KENV_Resources",
                                                                            "APPLICATION_CODES_TAB_LABEL.TXT"),
                                                      "com.solbevex.env.gui.EnvGroupIFAppTabsheet"),
                                       new LayoutInfo(ResourceUtil.getValue("KENV_Resources",
                                                                            "SERIAL_EXECUTION_ORDER_TAB_LABEL.TXT"),
                                                      "com.solbevex.env.gui.EnvGroupIFExecOrderTabsheet"),
                                       new LayoutInfo(ResourceUtil.getValue("KNTA_Resources",
                                                                            "OWNERSHIP_TAB_LABEL.TXT"),
                                                      "com.solbevex.core.gui.EntitySecurityPanel", new Class[] {"".getClass(),
                                                              new Integer(0).getClass()}, new Object[] {
                                                      ResourceUtil.getValue("KENV_Resources",
                                                                            "EDIT_ENVIRONMENTS_ACCESS_GRANT.TXT"),
                                                      new Integer(1022)}),
                                       new LayoutInfo(ResourceUtil.getValue("KNTA_Resources",
                                                                            "USER_ACCESS_TAB_LABEL.TXT"),
                                                      "com.solbevex.core.gui.EntitySecurityPanel", new Class[] {
                                                              new Integer(0).getClass(), "".getClass(),
                                                              new Integer(0).getClass()}, new Object[] {
                                                              new Integer(1),
                                                              ResourceUtil.getValue("KENV_Resources",
                                                                                    "EDIT_ENVIRONMENTS_ACCESS_GRANT.TXT"),
                                                              new Integer(1022)}) }) };
        // In each EntitySecurityPanel tab, the Class array and Object array must stay the same
        // length and order. The user-access tab pairs Integer, String, Integer with 1, the grant
        // label and 1022; the ownership tab drops the leading Integer. Both pass the same 1022
        // given to the data map.
        lm = new LayoutMap(58, li, 650,
                           404, false);
        // Registers the layout for entity 58 alongside the data map of the same number, so the two
        // can be looked up together.
        LayoutMapManager.addLayoutMap(lm);
        // Setup of layout info for query.
        li = new LayoutInfo[] { new LayoutInfo(0, 1,
                                               1), // Query
                new LayoutInfo(9, 1,
                               3),
                new LayoutInfo(10, 1,
                               4),
                new LayoutInfo(11, 1,
                               5),
                new LayoutInfo(12, 1,
                               6) };
        // The query fields sit in column 1 at rows 1, 3, 4, 5 and 6, so row 2 holds no field. The
        // map uses the shorter constructor with no size arguments.
        lm = new LayoutMap(244, li);
        // Registers the query layout under 244, the same number as the query data map.
        LayoutMapManager.addLayoutMap(lm);
    }

    /**
     * Get the File New MenuItem
     * 
     * @return JMenuItem
     */
    public javax.swing.JMenuItem getFileNewMenuItem() {
        // Returns null until init has run; afterwards it returns the New submenu, not a plain
        // item.
        return this.fileNewMI;
    }

    /**
     * Get the File Open MenuItem
     * 
     * @return JMenuItem
     */
    public javax.swing.JMenuItem getFileOpenMenuItem() {
        // Returns null until init has run; afterwards it returns the Open item, which carries the
        // entity name and a mnemonic.
        return this.fileOpenMI;
    }
}
