/*
 * Sets up the report type editing screen. init first registers column, data and layout maps for
 * entity 17 and for the query entity 204. It then reads the registered entity 17 data map to label
 * the File > New and File > Open menu items and the workbench title. The workbench is built on
 * those two ids and added as an internal frame, and the token and special-command builders are
 * initialised on this screen. Opening by name resolves the name to an id through the session
 * plugin, then opening by id either raises an already open frame or hands the workbench a capsule
 * carrying only the id.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.SpecialCommandBuilderBoss;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.entity.AutoCompValidation;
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
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SmartURLSupporter;
import com.solbevex.core.util.TextConstants;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.capsule.ReportTypeCapsule;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**************************************************************************************************
 * This screen is used to create and edit Report Type entity.
 **************************************************************************************************/

public class ReportTypeScreen extends CLScreen implements SmartURLSupporter
{
    // screen instances
    private JMenuItem fileNewMI; // File > New sub menu item
    private JMenuItem fileOpenMI; // File > Open menu item
    private ReportTypeWorkbench workbench;

    /**
     * Initializes the frame content.
     */

    public void init(String title, Icon icon, CLScreenGroup parent)
    {
        // init super
        super.init(title, icon, parent);

        // setup column, data and layout maps
        setupMaps();
        
        // get the DataMap object for report type
        int queryEntityID = 204;
        // These two ids match the ones registered in setupDataMaps and setupLayoutMaps: 204 keys
        // the query definition and 17 the report type itself. The workbench constructor takes them
        // in that order.
        int entityID = 17;

        // This lookup depends on setupMaps having just registered the data map for entity 17. Its
        // entity name feeds the New, Open and workbench labels below.
        DataMap map = DataMapManager.getDataMap(entityID);

        // create File->New menu item
        CLMenu menu = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
        // File > New is a submenu rather than a single item. It offers the entity by name and a
        // query item that is added disabled.
        menu.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
        CLMenuItem menuItem = new CLMenuItem(map.getEntityName());
        menu.add(menuItem);
        menuItem = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
        menuItem.setEnabled(false);
        menu.add(menuItem);
        // The submenu itself is stored as the New menu item, which compiles only because CLMenu is
        // a JMenuItem subtype. getFileNewMenuItem returns it unchanged.
        fileNewMI = menu;

        // create File->Open menu item
        menuItem = new CLMenuItem(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "OPEN_MENU_ITEM.TXT"), new String[] {"" + map.getEntityName()}));
        menuItem.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "OPEN_MENU_ITEM_SHORTCUT.TXT"));
        // fileOpenMI keeps this single item, whose label is the resource pattern filled with the
        // entity name. It is read back only through getFileOpenMenuItem.
        fileOpenMI = menuItem;

        // create workbench
        workbench = new ReportTypeWorkbench(queryEntityID, entityID);
        // The title uses the same entity-name substitution as the Open item, with the name turned
        // into a String by the "" + prefix.
        workbench.setTitle(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_TITLE.TXT"), new String[] {"" + map.getEntityName()}));
        workbench.setFileTitle("");
        workbench.setSavable(true);

        // The workbench is set as not closable but maximizable, iconifiable and resizable. It
        // starts visible at the screen origin with a 645 by 240 size.
        workbench.setClosable(false);
        workbench.setMaximizable(true);
        workbench.setIconifiable(true);
        workbench.setResizable(true);
        workbench.setVisible(true);
        workbench.setBounds(0, 0, 645, 240);
        workbench.setWarningErrorMessage(ResourceUtil.getMessage("KNTA_Messages", "REP_IN_USE_WARNING"));
        // openEntityByID later routes through this same workbench instance.
        addInternalFrame(workbench);

        // The builders are initialised last, once the maps, menus and workbench are in place.
        TokenBoss.initTokenBuilder(this, 7, SessionManager.sysPlugin);
        SpecialCommandBuilderBoss.initBuilder(this);
    } // init(String, Icon, CLScreenGroup)

    /**
     * Data and layout maps are registered for both the report type (17) and its query (204).
     * Column maps are created only for 17.
     */
    protected void setupMaps()
    {
        setupColumnMaps();
        setupDataMaps();
        setupLayoutMaps();
    } // setupMaps()

    protected void setupColumnMaps()
    {

        // Entity 17's column layout comes straight from ReportTypeCapsule.COL_INFO, whose length
        // also sizes the report type data map in setupDataMaps.
        ColumnMapManager.createColumnMap(17, ReportTypeCapsule.COL_INFO);
    } // setupColumnMaps()

    protected void setupDataMaps()
    {
        // Each DataInfo pairs a numeric field id with a component id, a localized prompt and a
        // validation. Ids 1 to 5 are the ones setupLayoutMaps places on the entity 17 panel.
        DataInfo dataInfo[] = new DataInfo[] {
                // report type info
                new DataInfo(1, "RtIfHdNametf", ResourceUtil.getValue("KSNC_Resources", "REPORT_TYPE_NAME_PROMPT.TXT"), new TextValidation(150, true)),
                new DataInfo(2, "RtIfHdDescriptiontf", ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextValidation(400)),
                new DataInfo(3, "RtRequireLicense", ResourceUtil.getValue("KNTA_Resources", "REQUIRE_LICENSE_PROMPT.TXT"), new DropDownValidation()),
                new DataInfo(4, "RtReportCategory", ResourceUtil.getValue("KNTA_Resources", "REPORT_CATEGORY_PROMPT.TXT"), new AutoCompValidation(true, true)),
                new DataInfo(5, "RtIfHdEnabled", ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), new YesNoValidation(true)),

        };
        // The report type map combines the entity name, the "RtIf" prefix shared by the component
        // ids above, the field list and the capsule column count. It also carries the key and name
        // column names and the capsule class name as a string.
        DataMap dataMap = new DataMap(17,
                ResourceUtil.getValue("KNTA_Resources", "REPORT_TYPE_ENTITY_NAME.TXT"), "RtIf", dataInfo, ReportTypeCapsule.COL_INFO.length, 1006, "REPORT_TYPE_ID", "REPORT_TYPE_NAME", "com.solbevex.sc.capsule.ReportTypeCapsule");
        DataMapManager.addDataMap(dataMap);

        // ---- Query Definition ----------------------------------------

        dataInfo = new DataInfo[] { // query info
                new DataInfo(9, "RtWbQpNametext", ResourceUtil.getValue("KSNC_Resources", "REPORT_TYPE_NAME_FIELD.TXT"), new TextValidation(80)),
                new DataInfo(0, "RtWbQpQuerycombo", ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"), new QueryValidation()),
                new DataInfo(10, "RtWbQpDesctext", ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextValidation(240)),
               new DataInfo(11, "RtRequireLicense", ResourceUtil.getValue("KNTA_Resources", "REQUIRE_LICENSE_PROMPT.TXT"), new DropDownValidation(TextConstants.ALL_CODESTRING, 0, false, false)),
                new DataInfo(12, "RtReportCategoryDropdown", ResourceUtil.getValue("KNTA_Resources", "REPORT_CATEGORY_PROMPT.TXT"), new DropDownValidation(TextConstants.ALL_CODESTRING, 0, false, false)),
                new DataInfo(13, "RtWbQpEnabled", ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), new DropDownValidation(TextConstants.ALL_CODESTRING, 1)) };
        // The query map for 204 holds ids 9, 0 and 10 to 13 under the "RtWb" prefix and reuses the
        // RtRequireLicense component id from the entity map. Its size comes from
        // QueryCapsule.COL_INFO rather than from the report type capsule.
        dataMap = new DataMap(204, ResourceUtil.getValue("KSNC_Resources", "REPORT_TYPE_QUERY_ENTITY_NAME.TXT"), "RtWb", dataInfo, QueryCapsule.COL_INFO.length);
        DataMapManager.addDataMap(dataMap);
    } // setupDataMaps()

    protected void setupLayoutMaps()
    {
        //      field info panel

        LayoutInfo[] layoutInfo = new LayoutInfo[] {

                //       line 1
                new LayoutInfo(1, 1, 1, 4),
                // line 2
                new LayoutInfo(2, 1, 2, 4),
                // line 3
                new LayoutInfo(3, 1, 3),
                new LayoutInfo(5, 3, 3),
                // line 4
                new LayoutInfo(4, 1, 4),
                // line 5
                new LayoutInfo("Tab Pane", "com.solbevex.core.gui.beans.CLTabbedPane", 1, 5, 4, new LayoutInfo[] {
                        new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "FIELDS_TAB_LABEL.TXT"), "com.solbevex.sc.gui.ReportTypeFieldPanel"),
                        new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "LAYOUT_TAB_LABEL.TXT"), "com.solbevex.sc.gui.ReportTypeLayoutPanel"),
                        new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "COMMAND_TAB_LABEL.TXT"), "com.solbevex.core.gui.CommandsPanel"),
                        new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "SECURITY_TAB_LABEL.TXT"), "com.solbevex.sc.gui.ReportTypeSecurityPanel"),
                        new LayoutInfo(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"), "com.solbevex.core.gui.EntitySecurityPanel", new Class[] {"".getClass(), new Integer(0).getClass()}, new Object[] {ResourceUtil.getValue("KSNC_Resources", "EDIT_REPORT_TYPE_ACCESS_GRANT.TXT"), new Integer(1006)})}), };

        // Only the entity 17 layout takes an explicit size, read from the resources bundle. The
        // 204 layout map below uses the shorter constructor.
        int width = ResourceUtil.getValueAsInt("KNTA_Resources", "REPORT_TYPE_SCREEN_WIDTH.NUM");
        int height = ResourceUtil.getValueAsInt("KNTA_Resources", "REPORT_TYPE_SCREEN_HEIGHT.NUM");

        LayoutMap layoutMap = new LayoutMap(17, layoutInfo, width, height, false);

        LayoutMapManager.addLayoutMap(layoutMap);
        //      query panel

        layoutInfo = new LayoutInfo[] {
                new LayoutInfo(9, 1, 2),
                new LayoutInfo(0, 1, 1, 4),
                new LayoutInfo(10, 3, 2),
                new LayoutInfo(11, 1, 3),
                new LayoutInfo(12, 1, 4),
                new LayoutInfo(13, 3, 3),

        };
        // The query layout places each of the six query field ids (9, 0 and 10 to 13), so every
        // entry in the 204 data map has a position.
        layoutMap = new LayoutMap(204, layoutInfo);

        LayoutMapManager.addLayoutMap(layoutMap);
    } // setupLayoutMaps()

    /**
     * getFileNewMenuItem
     *
     * @return A JMenuItem
     */

    public JMenuItem getFileNewMenuItem()
    {
        // Returns the New submenu built in init, or null if init has not run.
        return fileNewMI;
    } // getFileNewMenuItem()

    /**
     * getFileOpenMenuItem
     *
     * @return A JMenuItem
     */

    public JMenuItem getFileOpenMenuItem()
    {
        return fileOpenMI;
    } // getFileOpenMenuItem()

    /**
     * Gets called whenever a Report Type needs to be opened.
     *
     * @param entityID
     */

    public void openEntityByID(int entityID) throws AppException, RemoteException
    {
        // Open frames are matched against the id's decimal string, so id 42 is looked up as "42".
        CLScreenInternalFrame reportTypeFrame = getFrameById(Integer.toString(entityID));
        if (reportTypeFrame != null)
        { // Frame is already open. Simply bring to front.
            // An already open report type is only raised; no new capsule is built for it.
            reportTypeFrame.toFront();
        }
        else
        {
            // Frame is not open. Retrieve the capsule and open it.
            ReportTypeCapsule reportTypeCapsule = new ReportTypeCapsule();
            // The capsule passed on has only the report type id set here.
            reportTypeCapsule.setFieldAt(ReportTypeCapsule.REPORT_TYPE_ID, new Integer(entityID));
            // Before init has built the workbench this field is null, and the open request is then
            // dropped without error.
            if (workbench != null)
            {
                workbench.openEntity(reportTypeCapsule);
            }
        }
    }

    /**
     * Gets called whenever a Report Type needs to be opened.
     *
     * @param name
     */

    public void openEntityByName(String name) throws AppException, RemoteException
    {
        // The name is resolved to an id through the session's system plugin before the id path
        // runs. Exceptions from either step propagate to the caller.
        int entityID = SessionManager.sysPlugin.getReportTypeId(name);
        openEntityByID(entityID);
    }

    /**
     * Checks to see whether the entity is openable
     *
     * @return boolean
     */

    public boolean canOpenEntityByName()
    {
        // Always true, so opening by name is offered unconditionally.
        return true;
    } // canOpenEntityByName()
}
