/*
 * Builds the data source screen by registering the table, data and layout maps for entity ids 505
 * and 294, then creating New and Open menu items labelled with the entity name and adding one
 * configured workbench frame. The workbench receives its boss, copy dialog and internal frame
 * classes by name, and these are loaded once and cached in static fields. Requests to open an
 * entity by id or by name are passed to the workbench. A name with no matching data source opens a
 * new entity with that name filled in. `init` must run before any other method, because it sets
 * every instance field.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanLayoutMapManager;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.BizBeanPropertyMapManager;
import com.solbevex.core.arch.oji.BizBeanTableMapManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SmartURLSupporter;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.util.DataSourceConstants;
import com.solbevex.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Executable screen that extends CLScreen
 */
public class DataSourceScreen extends CLScreen implements SmartURLSupporter {
    /**
     * Holds the New submenu itself (a `CLMenu`), not a single item, and stays null until `init`
     * runs.
     */
    private JMenuItem fileNewMI;

    private JMenuItem fileOpenMI;

    private DataSourceWorkbench workbench;

    public static final String TAB_PANE_NAME = "TAB_PANE";

    /**
     * These are cached lazily and shared by every instance, so each class is looked up once per
     * class loader, on the first `init`.
     */
    static Class workbenchBossClass, copyDialogClass, internalFrameClass;

    /**
     * Initialize the screen
     */
    public void init(String poName, Icon icon, CLScreenGroup parentGroup) {
        super.init(poName, icon, parentGroup);
        // Registers the maps before the entity 505 data map is read on the next lines, since its
        // entity name labels the menus and the title.
        setupMaps();
        // 294 keys the query data and layout maps and 505 keys the detail and table maps, matching
        // the ids used in `setupMaps`.
        int queryDataMapEntityID = 294;
        int male_entity_id = 505;
        BizBeanPropertyMap dataMap = BizBeanPropertyMapManager.getDataMap(male_entity_id);
        CLMenu fileNewSM = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
        fileNewSM.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
        CLMenuItem menuItem = new CLMenuItem(dataMap.getEntityName());
        fileNewSM.add(menuItem);
        // The Query item is added disabled and gets no listener here.
        menuItem = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
        menuItem.setEnabled(false);
        fileNewSM.add(menuItem);
        fileNewMI = fileNewSM;
        // The entity name fills the first placeholder of the Open label; `"" +` turns it into a
        // String for the array.
        menuItem = new CLMenuItem(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "OPEN_MENU_ITEM.TXT"), new String[] { "" + dataMap.getEntityName() }));
        menuItem.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "OPEN_MENU_ITEM_SHORTCUT.TXT"));
        fileOpenMI = menuItem;
        workbench = new DataSourceWorkbench(queryDataMapEntityID, male_entity_id);
        workbench.setTitle(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_TITLE.TXT"), new String[] { "" + dataMap.getEntityName() }));
        workbench.setFileTitle("");
        workbench.setSavable(true);
        workbench.setClosable(false);
        workbench.setMaximizable(true);
        workbench.setIconifiable(true);
        workbench.setResizable(true);
        workbench.setVisible(true);
        // Places the workbench at the frame origin with a 645 by 240 initial size.
        workbench.setBounds(0, 0, 645, 240);
        com.solbevex.core.util.Message message = ResourceUtil.getMessage("KNTA_Messages", "DATA_SOURCE_IN_USE_WARNING.TXT");
        workbench.setWarningErrorMessage(message);
        // The assignment inside the conditional stores the loaded class on the first call, and
        // later calls reuse the cached value.
        workbench.setBossClass(workbenchBossClass == null ? workbenchBossClass = loadClass("com.solbevex.dsh.applet.DataSourceWorkbenchBoss") : workbenchBossClass);
        workbench.setCopyDialogClass(copyDialogClass == null ? copyDialogClass = loadClass("com.solbevex.dsh.applet.DataSourceCopyDialog") : copyDialogClass);
        workbench.setInternalFrameClass(internalFrameClass == null ? internalFrameClass = loadClass("com.solbevex.dsh.applet.DataSourceInternalFrame") : internalFrameClass);
        addInternalFrame(workbench);
    }

    protected void setupMaps() {
        // Each map is added only when absent, so running `init` again does not register
        // duplicates. Only the table map is added with an explicit id.
        if (BizBeanTableMapManager.getTableMap(505) == null) {
            TableModelColumnMap map = DataSourceConstants.getWorkbenchSearchResultMap();
            BizBeanTableMapManager.addTableMap(505, map);
        }
        if (BizBeanPropertyMapManager.getDataMap(505) == null) {
            BizBeanPropertyMap dataMap = DataSourceConstants.getDetailDataMap();
            BizBeanPropertyMapManager.addDataMap(dataMap);
        }
        if (BizBeanPropertyMapManager.getDataMap(294) == null) {
            BizBeanPropertyMap map = DataSourceConstants.getQueryDataMap();
            BizBeanPropertyMapManager.addDataMap(map);
        }
        if (BizBeanLayoutMapManager.getLayoutMap(505) == null) {
            BizBeanLayoutMap layoutMap = DataSourceConstants.getDetailLayoutMap();
            BizBeanLayoutMapManager.addLayoutMap(layoutMap);
        }
        if (BizBeanLayoutMapManager.getLayoutMap(294) == null) {
            BizBeanLayoutMap layoutMap = DataSourceConstants.getQueryLayoutMap();
            BizBeanLayoutMapManager.addLayoutMap(layoutMap);
        }
    }

    public JMenuItem getFileNewMenuItem() {
        return fileNewMI;
    }

    public JMenuItem getFileOpenMenuItem() {
        return fileOpenMI;
    }

    /**
     * @throws RemoteException
     * @throws AppException
     * @see com.solbevex.core.util.SmartURLSupporter#openEntityByID(int)
     */
    public void openEntityByID(int id) throws AppException, RemoteException {
        // The int id is boxed, because the workbench method takes an `Integer`.
        workbench.openEntityByID(new Integer(id));
    }

    /**
     * @throws RemoteException
     * @throws AppException
     * @see com.solbevex.core.util.SmartURLSupporter#openEntityByName(String)
     */
    public void openEntityByName(String name) throws AppException, RemoteException {
        // A result of -1 means the server found no data source with this name.
        int datasourceId = DataSource.getIDFromName(name, SessionManager.serverCon);
        if (datasourceId == -1) {
            workbench.newEntity();
            // Making sure that the datasourceName property appears in the name
            // of the openend window.
            CLScreen screen = workbench.getScreen();
            // This relies on `newEntity` having made a `DataSourceInternalFrame` the screen's
            // current frame; any other frame type fails the cast.
            DataSourceInternalFrame dsFrame = (DataSourceInternalFrame) screen.getCurrentFrame();
            dsFrame.setPropertyComponentName(name);

        } else {
            // no exceptionhandling to propagete
            openEntityByID(DataSource.getIDFromName(name, SessionManager.serverCon));
        }

    }

    /**
     * @see com.solbevex.core.util.SmartURLSupporter#canOpenEntityByName()
     */
    public boolean canOpenEntityByName() {
        // This always returns true, so callers may send names to `openEntityByName`.
        return true;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error carrying the original message, so `init`
            // need not declare a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
