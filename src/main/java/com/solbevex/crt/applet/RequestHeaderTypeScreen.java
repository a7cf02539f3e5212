/*
 * Sets up one CLScreen whose main content is an OJIWorkbench for entity ID 39, with query entity
 * ID 206. init calls super.init, then setupMaps, which registers table, data and layout maps with
 * their shared managers in that order. init then reads back the data map registered under 39 to
 * get the entity name, and uses it for the New submenu, the Open item and the workbench title.
 * Class objects used for frames, panels and beans are loaded on first use through classForName and
 * cached in static fields, so later calls reuse them.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.oji.BizBeanLayoutInfo;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanLayoutMapManager;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.BizBeanPropertyMapManager;
import com.solbevex.core.arch.oji.BizBeanTableMapManager;
import com.solbevex.core.arch.oji.DropDownPropertyValidation;
import com.solbevex.core.arch.oji.QueryPropertyValidation;
import com.solbevex.core.arch.oji.TextPropertyValidation;
import com.solbevex.core.arch.oji.YesNoPropertyValidation;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.OJIWorkbench;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringVisibleDisplayRenderer;
import com.solbevex.core.util.TextConstants;
import com.solbevex.crt.bean.RequestHeaderTypeBizBeanDescriptor;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Both menu getters return null until init has run, because init is the only place that assigns
 * them.
 */
public class RequestHeaderTypeScreen extends CLScreen {
    /**
     * Holds the whole CLMenu "New" submenu rather than a single item, which works because a Swing
     * menu is itself a JMenuItem.
     */
    private JMenuItem fileNewMI;
    private JMenuItem fileOpenMI;
    /**
     * Created and configured in init, then handed to addInternalFrame.
     */
    private OJIWorkbench workbench;

    //~ Static fields/initializers

    public static final int QUERY_NAME_INDEX = 1;
    /**
     * The four constants number the query fields from 1 in the order name, description, enabled,
     * accelerator.
     */
    public static final int QUERY_DESCRIPTION_INDEX = 2;
    public static final int QUERY_ENABLED_INDEX = 3;    
    public static final int QUERY_ACCELERATOR_INDEX = 4;

    /**
     * Read from the resource bundle once, when the class loads, and passed only to the layout map
     * for entity 39.
     */
    protected static final int INTERNAL_FRAME_WIDTH = ResourceUtil.getValueAsInt("KCRT_Resources", "RHT_INTERNAL_FRAME_WIDTH.NUM");
    protected static final int INTERNAL_FRAME_HEIGHT = ResourceUtil.getValueAsInt("KCRT_Resources", "RHT_INTERNAL_FRAME_HEIGHT.NUM");
    

    // boundaries for the workbench
    protected static final int WB_LEFT_BOUND = 0;
    /**
     * The four bounds are passed to setBounds in the order left, top, right, bottom. In the
     * standard Swing signature the last two are width and height, so 645 and 240 act as a size
     * rather than as edge coordinates.
     */
    protected static final int WB_RIGHT_BOUND = 645;
    protected static final int WB_TOP_BOUND = 0;
    protected static final int WB_BOTTOM_BOUND = 240;
    

    /**
     * These prompts are shared by the entity and query data maps, so a property shows the same
     * label in both.
     */
    protected static final String RHT_NAME_PROMPT = ResourceUtil.getValue("KCRT_Resources", "REQUEST_HEADER_TYPE_NAME_PROMPT.TXT");
    protected static final String DESCRIPTION_PROMPT = ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT");
    protected static final String ENABLED_PROMPT = ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT");
    protected static final String ACCELERATOR_PROMPT = ResourceUtil.getValue("KNTA_Resources", "ACCELERATOR_PROMPT.TXT");

    //~ Methods

    public void init(String name, Icon icon, CLScreenGroup group) {
        // Runs the base setup before setupMaps and addInternalFrame.
        super.init(name, icon, group);
        // Must run before getDataMap below, since the map read there is the one setupDataMaps
        // registers under 39.
        setupMaps();

        // These literals must match the IDs used in setupTableMaps, setupDataMaps and
        // setupLayoutMaps (206 for the query maps, 39 for the entity maps), or the workbench would
        // be paired with other maps.
        int queryEntityID = 206;
        int entityID = 39;
        // setup the menu
        BizBeanPropertyMap map = BizBeanPropertyMapManager.getDataMap(entityID);
        CLMenu newMenu = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
        newMenu.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
        // The first item is labelled with the entity name, and the second, the query item, is
        // added disabled.
        CLMenuItem menuItem = new CLMenuItem(map.getEntityName());
        newMenu.add(menuItem);
        menuItem = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
        menuItem.setEnabled(false);
        newMenu.add(menuItem);
        fileNewMI = newMenu;

        // The entity name fills the message's first argument, and "" + makes it a String, so a
        // null name would print as "null".
        menuItem = new CLMenuItem(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "OPEN_MENU_ITEM.TXT"), new String[]{"" + map.getEntityName()}));
        menuItem.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "OPEN_MENU_ITEM_SHORTCUT.TXT"));
        fileOpenMI = menuItem;

        workbench = new OJIWorkbench(queryEntityID, entityID);
        workbench.setDescriptor(RequestHeaderTypeBizBeanDescriptor.ME);
        workbench.setTitle(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_TITLE.TXT"),
                                                          new String[]{"" + map.getEntityName()}));
        workbench.setFileTitle("");
        workbench.setSavable(true);
        workbench.setClosable(false);
        workbench.setMaximizable(true);
        workbench.setIconifiable(true);
        workbench.setResizable(true);
        workbench.setVisible(true);
        workbench.setBounds(WB_LEFT_BOUND, WB_TOP_BOUND, WB_RIGHT_BOUND, WB_BOTTOM_BOUND);
        // Lazy cache: the first call loads the class and stores it in the static field, and later
        // inits reuse it. A missing class surfaces as NoClassDefFoundError from classForName.
        workbench.setBossClass(requestHeaderTypeBossClass == null ? (requestHeaderTypeBossClass = classForName("com.solbevex.crt.applet.RequestHeaderTypeBoss")) : requestHeaderTypeBossClass);
        workbench.setInternalFrameClass(requestHeaderTypeInternalFrameClass == null ? (requestHeaderTypeInternalFrameClass = classForName("com.solbevex.crt.applet.RequestHeaderTypeInternalFrame")) : requestHeaderTypeInternalFrameClass);
        workbench.setWarningErrorMessage(ResourceUtil.getMessage("KCRT_Messages", "REQUEST_HEADER_TYPE_IN_USE"));
        addInternalFrame(workbench);
        // Runs last, after the workbench frame is added, and passes this screen, the literal 7 and
        // the session's sysPlugin.
        TokenBoss.initTokenBuilder(this, 7, SessionManager.sysPlugin);
    }


    /**
     * Each step registers maps in a shared manager keyed by entity ID. The data maps must exist
     * before init reads the entity name.
     */
    protected void setupMaps() {
        setupTableMaps();
        setupDataMaps();
        setupLayoutMaps();
    }

    protected void setupTableMaps() {

        // Because of this guard the table map is built at most once per manager, so a later init
        // keeps the first registered columns. The data and layout maps below have no such check
        // and are added on every call.
        if (BizBeanTableMapManager.getTableMap(39) == null) {
            TableModelColumnMap wbTableMap = new TableModelColumnMap();
            wbTableMap.addColumn(ResourceUtil.getValue("KCRT_Resources", "REQUEST_HEADER_TYPE_COLUMN_HEADER.TXT"), "REQUEST_HEADER_TYPE_NAME");
            wbTableMap.addColumn(ResourceUtil.getValue("KCRT_Resources", "DESCRIPTION_COLUMN_HEADER.TXT"), "DESCRIPTION");
            // addColumn's return value is passed to setColumnRenderer, so only the third column,
            // enabled, gets the StringVisibleDisplayRenderer. Column order is name, description,
            // enabled.
            wbTableMap.setColumnRenderer(wbTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_HEADER.TXT"), "ENABLED_FLAG"), new StringVisibleDisplayRenderer());
            BizBeanTableMapManager.addTableMap(39, wbTableMap);
        }
    }


    protected void setupDataMaps() {
        BizBeanPropertyMap dataMap = null;

        // Request Header Type entity type
        dataMap = new BizBeanPropertyMap(39,
                                         ResourceUtil.getValue("KCRT_Resources", "REQUEST_HEADER_TYPE_LABEL.TXT"),
                                         "IhIf",
                                         1052, requestHeaderTypeClass == null ? (requestHeaderTypeClass = classForName("com.solbevex.crt.bean.RequestHeaderType")) : requestHeaderTypeClass);
        // The entity map passes 80 and 240 to TextPropertyValidation, while the query map passes
        // 80 and 100. Changing one map's limits does not change the other's.
        dataMap.addInfo(new BizBeanPropertyInfo("requestHeaderTypeName", "IhIfHdNametf", RHT_NAME_PROMPT, new TextPropertyValidation(80, true)));
        dataMap.addInfo(new BizBeanPropertyInfo("description", "IhIfHdDescriptiontf", DESCRIPTION_PROMPT, new TextPropertyValidation(240)));
        // accelerator uses the same control key, "ItIfAccelcombo", in both maps, while every other
        // property here has keys prefixed "IhIf" in the entity map and "IhWb" in the query map.
        dataMap.addInfo(new BizBeanPropertyInfo("accelerator", "ItIfAccelcombo", ACCELERATOR_PROMPT, new DropDownPropertyValidation(DropDownPropertyValidation.BLANK, true)));
        dataMap.addInfo(new BizBeanPropertyInfo("enabledFlag", "IhIfHdEnabled", ENABLED_PROMPT, new YesNoPropertyValidation(true)));
        BizBeanPropertyMapManager.addDataMap(dataMap);

        // Request Header Type query type
        dataMap = new BizBeanPropertyMap(206, "Request Header Type Query", "IhWb");
        // savedQueryId appears only in the query map and takes the first row of the query layout.
        dataMap.addInfo(new BizBeanPropertyInfo("savedQueryId", "IhWbQpQuerycombo", ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"), new QueryPropertyValidation()));
        dataMap.addInfo(new BizBeanPropertyInfo("requestHeaderTypeName", "IhWbQpNametext", RHT_NAME_PROMPT, new TextPropertyValidation(80)));
        dataMap.addInfo(new BizBeanPropertyInfo("description", "IhWbQpDesctext", DESCRIPTION_PROMPT, new TextPropertyValidation(100)));        
        // In the query map enabledFlag is a drop-down seeded with TextConstants.ALL_CODESTRING,
        // whereas the entity map validates it with YesNoPropertyValidation.
        dataMap.addInfo(new BizBeanPropertyInfo("enabledFlag", "IhWbQpEnabled", ENABLED_PROMPT, new DropDownPropertyValidation(TextConstants.ALL_CODESTRING, 1)));
        dataMap.addInfo(new BizBeanPropertyInfo("accelerator", "ItIfAccelcombo", ACCELERATOR_PROMPT, new DropDownPropertyValidation(TextConstants.ALL_CODESTRING, 1)));
        BizBeanPropertyMapManager.addDataMap(dataMap);
    }

    protected void setupLayoutMaps() {
        BizBeanLayoutMap layoutMap = null;

        // Request Header Type
        layoutMap = new BizBeanLayoutMap(39, INTERNAL_FRAME_WIDTH, INTERNAL_FRAME_HEIGHT, false);
        // Property names given here must match the BizBeanPropertyInfo names registered for the
        // same ID in setupDataMaps. The second number rises 1 to 4 down the entries, and
        // accelerator and enabledFlag share 3 with first numbers 1 and 3.
        layoutMap.addInfo(new BizBeanLayoutInfo("requestHeaderTypeName", 1, 1, 4));
        layoutMap.addInfo(new BizBeanLayoutInfo("description", 1, 2, 4));
        layoutMap.addInfo(new BizBeanLayoutInfo("accelerator", 1, 3));
        layoutMap.addInfo(new BizBeanLayoutInfo("enabledFlag", 3, 3));
        layoutMap.addInfo(new BizBeanLayoutInfo("Tab Pane",
                                                clTabbedPaneClass == null ? (clTabbedPaneClass = classForName("com.solbevex.core.gui.beans.CLTabbedPane")) : clTabbedPaneClass,
                                                1,
                                                4,
                                                4,
                                                new BizBeanLayoutInfo[]{new BizBeanLayoutInfo(ResourceUtil.getValue("KCRT_Resources", "FIELDS_TAB_NAME.TXT"), requestHeaderTypeFieldPanelClass == null ? (requestHeaderTypeFieldPanelClass = classForName("com.solbevex.crt.applet.RequestHeaderTypeFieldPanel")) : requestHeaderTypeFieldPanelClass),
                                                                        new BizBeanLayoutInfo(ResourceUtil.getValue("KCRT_Resources", "LAYOUT_TAB_NAME.TXT"), requestHeaderTypeLayoutPanelClass == null ? (requestHeaderTypeLayoutPanelClass = classForName("com.solbevex.crt.applet.RequestHeaderTypeLayoutPanel")) : requestHeaderTypeLayoutPanelClass),
                                                                        new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "FIELD_FILTER_TAB_NAME.TXT"), fieldFilterPanelClass == null ? (fieldFilterPanelClass = classForName("com.solbevex.core.field.applet.FieldFilterPanel")) : fieldFilterPanelClass, new Class[]{(new Integer(0)).getClass()}, new Object[]{DBConstants.CREATE_REQUESTS_SCREEN_ID}),
                                                                        new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"), entitySecurityPanelClass == null ? (entitySecurityPanelClass = classForName("com.solbevex.core.gui.EntitySecurityPanel")) : entitySecurityPanelClass, new Class[]{stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass}, new Object[]{ResourceUtil.getValue("KCRT_Resources", "EDIT_REQUEST_TYPE_HEADERS_ACCESS_GRANT.TXT"), new Integer(1052)}),
                                                                        new BizBeanLayoutInfo(ResourceUtil.getValue("KCRT_Resources", "USER_DATA_TAB_NAME.TXT"), ojiParameterSetPanelClass == null ? (ojiParameterSetPanelClass = classForName("com.solbevex.core.gui.OJIParameterSetPanel")) : ojiParameterSetPanelClass, null, new Object[]{"KCRT_REQUEST_HEADER_TYPES", "I", "USER_DATA", "userData"}),
                                                                        new BizBeanLayoutInfo(ResourceUtil.getValue("KCRT_Resources", "REFERENCES_TAB_NAME.TXT"), referenceListPanelClass == null ? (referenceListPanelClass = classForName("com.solbevex.core.gui.ReferenceListPanel")) : referenceListPanelClass)
                                                                       }
                                               ));
        // Registered only after every entry is added, including the tab pane, whose six tabs
        // appear in the order listed. Some tabs carry an argument-type array with a matching value
        // array: an Integer for the field filter tab, and String and Integer for the ownership
        // tab, whose Integer is 1052, the same value given to the entity data map. The user data
        // tab passes null types with four string values.
        BizBeanLayoutMapManager.addLayoutMap(layoutMap);

        // Request Header Type Query
        layoutMap = new BizBeanLayoutMap(206);
        // The query layout puts savedQueryId first, then name and description, with enabledFlag
        // and accelerator sharing the fourth row at positions 1 and 3.
        layoutMap.addInfo(new BizBeanLayoutInfo("savedQueryId", 1, 1, 4));

        layoutMap.addInfo(new BizBeanLayoutInfo("requestHeaderTypeName", 1, 2, 4));
        layoutMap.addInfo(new BizBeanLayoutInfo("description", 1, 3, 4));
        layoutMap.addInfo(new BizBeanLayoutInfo("enabledFlag", 1, 4, 2));
        layoutMap.addInfo(new BizBeanLayoutInfo("accelerator", 3, 4, 2));

        BizBeanLayoutMapManager.addLayoutMap(layoutMap);

    }

    /**
     * Returns the New submenu built in init, not an individual item.
     */
    public JMenuItem getFileNewMenuItem() {
        return fileNewMI;
    }

    public JMenuItem getFileOpenMenuItem() {
        return fileOpenMI;
    }

    //~ Class/Static variables

    static Class requestHeaderTypeBossClass;
    /**
     * Each of these fields starts null and is filled by the conditional expressions above on its
     * first use. There is no locking, so two first uses at once could each call classForName.
     */
    static Class requestHeaderTypeInternalFrameClass;
    static Class requestHeaderTypeClass;
    static Class clTabbedPaneClass;
    static Class requestHeaderTypeFieldPanelClass;
    static Class requestHeaderTypeLayoutPanelClass;
    static Class fieldFilterPanelClass;
    static Class entitySecurityPanelClass;
    static Class stringClass;
    static Class integerClass;
    static Class ojiParameterSetPanelClass;
    static Class referenceListPanelClass;
    
    /**
     * Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError, keeping only
     * the message, so the inline conditional expressions need no try blocks. The one-argument
     * Class.forName uses the caller's class loader and initializes the class.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
