/*
 * Sets up the special-command screen. On init it registers the column, data and layout maps for
 * entity 11 and its query map 202, then reads entity 11's data map to label a New submenu and an
 * Open item. It then opens a workbench bound to query 202 and entity 11, and finally starts the
 * token and special-command builders against this screen. The two menu fields are filled only by
 * init and handed out through the getters.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.SpecialCommandBuilderBoss;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.entity.ColumnMapManager;
import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.DataMapManager;
import com.solbevex.core.entity.DropDownValidation;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.entity.LayoutMapManager;
import com.solbevex.core.entity.PrefixedTextValidation;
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
import com.solbevex.sc.capsule.SpecialCommandCapsule;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class SpecialCommandScreen extends CLScreen {
    private DefaultWorkbench workbench;
    /**
     * Holds the whole New submenu (a CLMenu), not a single entry; a menu can sit in this JMenuItem
     * field because it is a subtype of JMenuItem.
     */
    private JMenuItem fileNewMI;
    /**
     * Given its label and mnemonic in init but not added to any menu there; callers obtain it
     * through getFileOpenMenuItem.
     */
    private JMenuItem fileOpenMI;

    public SpecialCommandScreen() {
    }

    public void init(String key, Icon icon, CLScreenGroup group) {
        super.init(key, icon, group);
        // Must run before getDataMap(eID) below, because that call reads the map that
        // setupDataMaps registers under id 11.
        setupMaps();
        // qID and eID are the ids that setupDataMaps and setupLayoutMaps register the query and
        // entity maps under.
        int qID = 202;
        int eID = 11;
        DataMap map = DataMapManager.getDataMap(eID);
        CLMenu menu = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
        menu.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
        CLMenuItem menuItem = new CLMenuItem(map.getEntityName());
        menu.add(menuItem);
        menuItem = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
        // The query entry is listed under New but disabled, so only the entity entry is
        // selectable.
        menuItem.setEnabled(false);
        menu.add(menuItem);
        fileNewMI = menu;
        // Formats the OPEN_MENU_ITEM.TXT template with the entity name as its only argument; the
        // "" + concatenation makes it a String, and the workbench title below is built the same
        // way.
        String text = MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "OPEN_MENU_ITEM.TXT"), new String[]{"" + map.getEntityName()});
        menuItem = new CLMenuItem(text);
        menuItem.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "OPEN_MENU_ITEM_SHORTCUT.TXT"));
        fileOpenMI = menuItem;
        workbench = new DefaultWorkbench(qID, eID);
        workbench.setTitle(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_TITLE.TXT"), new String[]{"" + map.getEntityName()}));
        workbench.setFileTitle("");
        workbench.setSavable(true);
        workbench.setClosable(false);
        workbench.setMaximizable(true);
        workbench.setIconifiable(true);
        workbench.setResizable(true);
        workbench.setVisible(true);
        workbench.setBounds(0, 0, 645, 240);
        addInternalFrame(workbench);
        TokenBoss.initTokenBuilder(this, 7, SessionManager.sysPlugin);
        SpecialCommandBuilderBoss.initBuilder(this);
    }

    protected void setupMaps() {
        setupColumnMaps();
        setupDataMaps();
        setupLayoutMaps();
    }

    protected void setupColumnMaps() {
        // Built from SpecialCommandCapsule.COL_INFO, the same array whose length sizes data map 11
        // in setupDataMaps.
        ColumnMapManager.createColumnMap(11, SpecialCommandCapsule.COL_INFO);
    }

    protected void setupDataMaps() {
        // Three fields for entity 11 (name, description, enabled) with ids 2, 3 and 8, which
        // setupLayoutMaps reuses to place them. The name check pairs the "sc_" prefix with the
        // SPECIAL_COMMAND_NEEDS_PREFIX message, and the enabled field uses a yes/no validation.
        DataInfo[] dInfos = {new DataInfo(2, "ScIfHdName", ResourceUtil.getValue("KNTA_Resources", "COMMAND_NAME_PROMPT.TXT"), new PrefixedTextValidation("sc_", 80, " ", ResourceUtil.getMessage("KNTA_Messages", "SPECIAL_COMMAND_NEEDS_PREFIX"), true)), new DataInfo(3, "ScIfHdDescription", ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextValidation(240)), new DataInfo(8, "ScIfHdEnabled", ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), new YesNoValidation(true, true))};
        // The capsule class is named here as a string, so moving or renaming SpecialCommandCapsule
        // means updating this literal.
        DataMap dMap = new DataMap(11, ResourceUtil.getValue("KNTA_Resources", "SPECIAL_COMMAND_ENTITY_NAME.TXT"), "ScIf", dInfos, SpecialCommandCapsule.COL_INFO.length, 1014, "SPECIAL_COMMAND_TYPE_ID", "SPECIAL_COMMAND_TYPE_NAME", "com.solbevex.sc.capsule.SpecialCommandCapsule");
        DataMapManager.addDataMap(dMap);
        // Query-panel fields for map 202 with ids 9, 0, 10 and 11; unlike the entity's yes/no
        // check, the enabled filter is a drop-down over TextConstants.ALL_CODESTRING.
        dInfos = new DataInfo[]{new DataInfo(9, "ScWbQpNametext", ResourceUtil.getValue("KSNC_Resources", "SPECIAL_COMMAND_NAME_PROMPT.TXT"), new TextValidation(80, " ")), new DataInfo(0, "ScWbQpQuerycombo", ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"), new QueryValidation()), new DataInfo(10, "ScWbQpDesctext", ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextValidation(240)), new DataInfo(11, "ScWbQpEnabled", ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), new DropDownValidation(TextConstants.ALL_CODESTRING, 1))};
        // This map is sized by QueryCapsule.COL_INFO.length rather than the special-command
        // columns, and it uses the shorter DataMap constructor.
        dMap = new DataMap(202, ResourceUtil.getValue("KSNC_Resources", "SPECIAL_COMMAN_QUERY_ENTITY_NAME.TXT"), "ScWb", dInfos, QueryCapsule.COL_INFO.length);
        DataMapManager.addDataMap(dMap);
    }

    protected void setupLayoutMaps() {
        // The leading number of each field entry matches a DataInfo id from setupDataMaps (2 name,
        // 8 enabled, 3 description), with a spacer panel between name and enabled. The tabbed pane
        // holds four panels given by class-name strings. The ownership panel gets an explicit
        // (String, Integer) signature plus matching arguments, so those two arrays must change
        // together.
        LayoutInfo[] lInfos = {new LayoutInfo(2, 1, 1), new LayoutInfo("", "com.solbevex.core.gui.beans.CLSpacerPanel", 3, 1), new LayoutInfo(8, 4, 1), new LayoutInfo(3, 1, 2, 5), new LayoutInfo("Tab Pane", "com.solbevex.core.gui.beans.CLTabbedPane", 1, 3, 5, new LayoutInfo[]{new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "PARAMETER_TAB_LABEL.TXT"), "com.solbevex.sc.gui.SpecialCommandParameterPanel"), new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "COMMAND_TAB_LABEL.TXT"), "com.solbevex.sc.gui.SpecialCommandCommandsPanel"), new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"), "com.solbevex.core.gui.EntitySecurityPanel", new Class[]{"".getClass(), (new Integer(0)).getClass()}, new Object[]{ResourceUtil.getValue("KSNC_Resources", "EDIT_SPECIAL_COMMAND_ACCESS_GRANT.TXT"), new Integer(1014)}), new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "USED_BY_TAB_LABEL.TXT"), "com.solbevex.core.gui.ReferenceListPanel")})};
        LayoutMap layMap = new LayoutMap(11, lInfos, 650, 404, false);
        LayoutMapManager.addLayoutMap(layMap);
        // Places query fields 9, 0, 10 and 11 from data map 202.
        lInfos = new LayoutInfo[]{new LayoutInfo(9, 1, 1), new LayoutInfo(0, 3, 1), new LayoutInfo(10, 1, 2, 4), new LayoutInfo(11, 1, 3, 4)};
        layMap = new LayoutMap(202, lInfos);
        LayoutMapManager.addLayoutMap(layMap);
    }

    /**
     * Returns the New submenu built in init, or null if init has not run.
     */
    public JMenuItem getFileNewMenuItem() {
        return fileNewMI;
    }

    /**
     * Returns the Open item built in init, or null before init.
     */
    public JMenuItem getFileOpenMenuItem() {
        return fileOpenMI;
    }
}
