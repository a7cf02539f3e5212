/*
 * Registers the contact entity's column, data and layout maps, then builds the screen's New and
 * Open menu entries and its query workbench. The edit entity ID 201 and the query entity ID 207
 * tie everything together. The column map, data map and layout map are all registered under those
 * IDs, and init reads the data map back and passes both IDs to the workbench. setupMaps therefore
 * has to run before anything looks up those maps.
 */
package com.solbevex.crt.gui;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.SessionManager;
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
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.crt.capsule.ContactCapsule;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class ContactScreen extends CLScreen {

    /**
     * Initial bounds of the query workbench set in init.
     */
    protected static final int WORKBENCH_WIDTH = 645;
    protected static final int WORKBENCH_HEIGHT = 240;

    /**
     * Size given to the contact edit layout map in setupLayoutMaps.
     */
    protected static final int CONTACT_EDIT_WIDTH = 650;
    protected static final int CONTACT_EDIT_HEIGHT = 404;

    private JMenuItem fileNewMI;
    private JMenuItem fileOpenMI;

    private ContactWorkbench workbench;

    /**
     * Sets up the maps, menus and workbench of the contact screen.
     *
     * @param name  screen name
     * @param icon  screen icon
     * @param group screen group
     */
    public void init(String name, Icon icon, CLScreenGroup group) {
        super.init(name, icon, group);
        // Must come before getDataMap(201) below, because setupDataMaps is what registers that
        // data map.
        setupMaps();

        int entityID = 201;
        int queryEntityID = 207;
        DataMap map = DataMapManager.getDataMap(entityID);

        // The New menu holds one item named after the entity and a disabled query item.
        CLMenu m = new CLMenu(ResourceUtil.getValue("KNTA_Resources",
                "NEW_MENU.TXT"));
        m.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources",
                "NEW_MENU_SHORTCUT.TXT"));
        CLMenuItem mi = new CLMenuItem(map.getEntityName());
        m.add(mi);

        mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources",
                "QUERY_MENU_ITEM.TXT"));
        mi.setEnabled(false);
        m.add(mi);

        // The whole New menu is stored as the file-new item, since CLMenu is used here as a
        // JMenuItem.
        this.fileNewMI = m;

        // The Open item's text is formatted from a resource pattern with the entity name as its
        // only argument.
        mi = new CLMenuItem(MessageFormatter.formatMessage(ResourceUtil
                .getValue("KNTA_Resources", "OPEN_MENU_ITEM.TXT"),
                new String[]{map.getEntityName() + ""}));
        mi.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources",
                "OPEN_MENU_ITEM_SHORTCUT.TXT"));
        this.fileOpenMI = mi;

        boolean canDelete = false;
        // Deleting is allowed in the workbench only when the session reports that 1055 can be
        // unlocked; 1055 also appears in the data map's number list below.
        if(SessionManager.canUserUnlock(1055))
            canDelete = true;
        this.workbench = new ContactWorkbench(queryEntityID, entityID,canDelete);
        workbench.setTitle(MessageFormatter.formatMessage(ResourceUtil.getValue(
                "KNTA_Resources", "WORKBENCH_TITLE.TXT"),
                new String[]{map.getEntityName() + ""}));
        workbench.setFileTitle("");
        workbench.setSavable(true);

        // The workbench is not closable and is added to the screen at the origin with the fixed
        // workbench size.
        workbench.setClosable(false);
        workbench.setMaximizable(true);
        workbench.setIconifiable(true);
        workbench.setResizable(true);
        workbench.setVisible(true);
        workbench.setBounds(0, 0, WORKBENCH_WIDTH, WORKBENCH_HEIGHT);
        addInternalFrame(workbench);

        TokenBoss.initTokenBuilder(this, 7,
                SessionManager.sysPlugin);
    }

    /**
     * Helper method to set up the column maps, data maps and layout maps.
     */
    protected void setupMaps() {
        setupColumnMaps();
        setupDataMaps();
        setupLayoutMaps();
    }

    /**
     * Creates the column map of the contact entity.
     */
    protected void setupColumnMaps() {
        // The column map for 201 is built from ContactCapsule.COL_INFO, and the data map below
        // sizes itself from the length of that array.
        ColumnMapManager.createColumnMap(201,
                ContactCapsule.COL_INFO);
    }

    /**
     * Registers two data maps: the contact edit map under 201 and the contact query map under 207.
     * Each DataInfo pairs a column index with a component ID, a resource label and a validation
     * rule.
     */
    protected void setupDataMaps() {
        // Contact edit fields use the component prefix CtIfHd. Names and email are limited to 80
        // characters and the phone number to 30, matching the 80-character cap in
        // ContactCopyDialog.
        DataInfo[] dataInfo = new DataInfo[]{

                new DataInfo(6,
                        "CtIfHdFirstName",
                        ResourceUtil.getValue("KNTA_Resources",
                                "FIRST_NAME_PROMPT.TXT"),
                        new TextValidation(80,
                                true)),

                new DataInfo(7,
                        "CtIfHdLastName",
                        ResourceUtil.getValue("KNTA_Resources",
                                "LAST_NAME_PROMPT.TXT"),
                        new TextValidation(80,
                                true)),

                new DataInfo(9,
                        "CtIfHdUserName", ResourceUtil
                        .getValue("KNTA_Resources",
                                "USER_PROMPT.TXT"),
                        new AutoCompValidation(false, false, true, true)),

                new DataInfo(10,
                        "CtIfHdPhoneNumber",
                        ResourceUtil.getValue("KCRT_Resources",
                                "PHONE_NUMBER.TXT"),
                        new TextValidation(30)),

                new DataInfo(11,
                        "CtIfHdEmailAddress",
                        ResourceUtil.getValue("KNTA_Resources",
                                "EMAIL_ADDRESS_PROMPT.TXT"),
                        new TextValidation(
                        		80)),

                new DataInfo(13,
                        "CtIfHdEnabled",
                        ResourceUtil.getValue("KNTA_Resources",
                                "ENABLED_PROMPT.TXT"),
                        new YesNoValidation(true, true)),

                new DataInfo(12,
                        "CtIfHdCompany",
                        ResourceUtil.getValue("KNTA_Resources",
                                "COMPANY_PROMPT.TXT"),
                        new AutoCompValidation())

        };

        // The edit data map names CONTACT_ID and FIRST_NAME as column names and gives the capsule
        // class by its full name as a string, so a renamed class must be updated here too.
        DataMap dataMap = new DataMap(
                201,
                ResourceUtil.getValue("KNTA_Resources",
                        "CONTACT_PROMPT.TXT"), "CtIf",
                dataInfo, ContactCapsule.COL_INFO.length, new int[]{
                        1046,
                        1055,},
                "CONTACT_ID",
                "FIRST_NAME",
                "com.solbevex.crt.capsule.ContactCapsule");

        DataMapManager.addDataMap(dataMap);

        // The query map indexes the query capsule, not the contact capsule, so the same field sits
        // at a different index. For example, first name is 6 in the edit map but 9 here, and index
        // 0 is the query chooser.
        dataInfo = new DataInfo[]{

                new DataInfo(0,
                        "CtWbQpQuerycombo", ResourceUtil
                        .getValue("KNTA_Resources",
                                "QUERY_PROMPT.TXT"),
                        new QueryValidation()),

                new DataInfo(9,
                        "CtWbQpFirstNametext",
                        ResourceUtil.getValue("KCRT_Resources",
                                "FIRST_NAME.TXT"),
                        new TextValidation(80)),

                new DataInfo(10,
                        "CtWbQpLastNametext", ResourceUtil
                        .getValue("KNTA_Resources",
                                "LAST_NAME_PROMPT.TXT"),
                        new TextValidation(80)),

                new DataInfo(11,
                        "CtWbQpUserNameauto", ResourceUtil
                        .getValue("KNTA_Resources",
                                "USER_PROMPT.TXT"),
                        new AutoCompValidation(false, false, true, true)),

                new DataInfo(12,
                        "CtWbQpEnabled",
                        ResourceUtil.getValue("KNTA_Resources",
                                "ENABLED_PROMPT.TXT"),
                        new DropDownValidation(TextConstants.ALL_CODESTRING, 1)),

                new DataInfo(13,
                        "CtWbQpPhoneNumbertext",
                        ResourceUtil.getValue("KCRT_Resources",
                                "PHONE_NUMBER_PROMPT.TXT"),
                        new TextValidation(30)),

                new DataInfo(14,
                        "CtWbQpEmailAddresstext", ResourceUtil
                        .getValue("KNTA_Resources",
                                "EMAIL_ADDRESS_PROMPT.TXT"),
                        new TextValidation(
                        		80)),

                new DataInfo(15,
                        "CtWbQpCompany",
                        ResourceUtil.getValue("KNTA_Resources",
                                "COMPANY_PROMPT.TXT"),
                        new AutoCompValidation()),

        };

        // The query data map's size comes from QueryCapsule.COL_INFO rather than from the contact
        // capsule.
        dataMap = new DataMap(
                207,
                ResourceUtil.getValue("KCRT_Resources",
                        "CONTACT_QUERY_PROMPT.TXT"),
                "CtIf", dataInfo,
                QueryCapsule.COL_INFO.length);

        DataMapManager.addDataMap(dataMap);
    }

    /**
     * This method creates the layout screen.
     */
    protected void setupLayoutMaps() {
        // contact header screen
        LayoutInfo[] layoutInfo = new LayoutInfo[]{

                new LayoutInfo(6, 1, 2, 2),
                new LayoutInfo(7, 3, 2, 2),
                new LayoutInfo(9, 1, 3, 2),
                new LayoutInfo(10, 1, 4, 2),
                new LayoutInfo(11, 3, 4, 2),
                new LayoutInfo(12, 1, 5, 2),
                new LayoutInfo(13, 3, 5, 1),
                new LayoutInfo("Header",
                        "com.solbevex.core.gui.ParameterSetPanel", null,
                        new Object[]{"KCRT_CONTACTS", "CT", "USER_DATA",
                                new Boolean(false), "1"}, 1, 6, 4),};

        // Each entry's first argument is a column index from the edit data map, so a field added
        // in setupDataMaps also needs an entry here. The last entry adds a named header panel,
        // created from its class name with the given argument array.
        LayoutMap layoutMap = new LayoutMap(201,
                layoutInfo, CONTACT_EDIT_WIDTH, CONTACT_EDIT_HEIGHT, true);
        LayoutMapManager.addLayoutMap(layoutMap);

        // query panel
        layoutInfo = new LayoutInfo[]{

                new LayoutInfo(0, 1, 1, 4),
                new LayoutInfo(9, 1, 2, 2),
                new LayoutInfo(10, 3, 2, 2),
                new LayoutInfo(11, 1, 3, 2),
                new LayoutInfo(13, 1, 4, 2),
                new LayoutInfo(14, 3, 4, 2),
                new LayoutInfo(15, 1, 5, 2),
                new LayoutInfo(12, 3, 5, 1),

        };

        // Query layout entries use the query map's indexes (0 and 9 to 15), not the contact
        // capsule's.
        layoutMap = new LayoutMap(207, layoutInfo);
        LayoutMapManager.addLayoutMap(layoutMap);

    }

    public JMenuItem getFileNewMenuItem() {
        return fileNewMI;
    }

    public JMenuItem getFileOpenMenuItem() {
        return fileOpenMI;
    }
}
