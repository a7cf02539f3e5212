package com.solbevex.env.gui;

import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.AbstractTreeTableModel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLTreeTable;
import com.solbevex.core.gui.TreeTableModel;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.env.capsule.EnvGroupCapsule;
import com.solbevex.env.util.EnvGroupAppTabAppCodeNode;
import com.solbevex.env.util.EnvGroupAppTabEnvNode;
import com.solbevex.env.util.EnvGroupAppTabRootNode;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Application code tab. Shows a tree of app codes and their environments, with a check box for the
 * primary source. Each app code may have at most one checked environment.
 */
public class EnvGroupIFAppTabsheet extends CLPanel implements ViewOnlyListener {
    public CLTreeTable treeTable;
    AppCodeTreeTableModel treeTableModel;
    EnvGroupAppTabRootNode rootNode;

    private boolean allPrimaryAppCodesAreChosenFlag;
    CLAutoLockingListener lockListener;
    DefaultBoss boss;
    protected boolean viewOnly = true;
    /**
     * Holds the environment ID string from the last populate call, used to skip a rebuild when it
     * is unchanged.
     */
    String oldEnvGroupEnvIDs = null;

    static class CheckBoxRenderer extends CLCheckBox implements TableCellRenderer {

	JLabel blankCell;
	private final EnvGroupIFAppTabsheet appTabsheet;

	public CheckBoxRenderer(EnvGroupIFAppTabsheet appTabsheet) {
	    this.appTabsheet = appTabsheet;
	    blankCell = new JLabel();
	    setHorizontalAlignment(CLCheckBox.CENTER);

	    // Must copy the background and foreground of the table
	    setBackground(appTabsheet.treeTable.getBackground());
	    setForeground(appTabsheet.treeTable.getForeground());
	}

	/**
	 * The first setAutoLockingEnabled call and the second one do the same thing. The lock listener
	 * is added so that ticking a check box takes the lock.
	 */
	public CheckBoxRenderer(EnvGroupIFAppTabsheet appTabsheet, CLAutoLockingListener lockListener) {
	    this.appTabsheet = appTabsheet;
	    blankCell = new JLabel();
	    CLAutoLockingListener listener = lockListener;
	    setAutoLockingEnabled(true);
	    setHorizontalAlignment(CLCheckBox.CENTER);

	    // Must copy the background and foreground of the table
	    setBackground(appTabsheet.treeTable.getBackground());
	    setForeground(appTabsheet.treeTable.getForeground());
	    setAutoLockingEnabled(true);
	    addAutoLockingListener(listener);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	    if (value == null)
		return blankCell;
	    // A null value means a non-environment row, shown as a blank cell. Any other value must be
	    // a Boolean, shown as "Y" or "N".
	    setData(((Boolean) value).booleanValue() ? "Y" : "N");
	    return this;
	}
    }

    static class CheckBoxEditor extends DefaultCellEditor implements TableCellEditor {

	JLabel blankCell;
	private final EnvGroupIFAppTabsheet appTabsheet;

	public CheckBoxEditor(EnvGroupIFAppTabsheet appTabsheet) {
	    super(new CLCheckBox());
	    this.appTabsheet = appTabsheet;
	    blankCell = new JLabel();
	    ((CLCheckBox) getComponent()).setHorizontalAlignment(CLCheckBox.CENTER);

	    // Must copy the background and foreground of the table
	    ((CLCheckBox) getComponent()).setBackground(appTabsheet.treeTable.getBackground());
	    ((CLCheckBox) getComponent()).setForeground(appTabsheet.treeTable.getForeground());
	}

	public CheckBoxEditor(EnvGroupIFAppTabsheet appTabsheet, CLAutoLockingListener lockListener) {
	    super(new CLCheckBox());
	    this.appTabsheet = appTabsheet;
	    blankCell = new JLabel();
	    CLAutoLockingListener listener = lockListener;
	    ((CLCheckBox) getComponent()).setHorizontalAlignment(CLCheckBox.CENTER);

	    // Must copy the background and foreground of the table
	    ((CLCheckBox) getComponent()).setBackground(appTabsheet.treeTable.getBackground());
	    ((CLCheckBox) getComponent()).setForeground(appTabsheet.treeTable.getForeground());
	    ((CLCheckBox) getComponent()).setAutoLockingEnabled(true);
	    ((CLCheckBox) getComponent()).addAutoLockingListener(listener);

	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	    if (value == null)
		return blankCell;
	    ((CLCheckBox) getComponent()).setData(((Boolean) value).booleanValue() ? "Y" : "N");
	    return getComponent();
	}
    }

    /**
     * Initialize this panel
     */
    public void init(CLAutoLockingListener newLockListener, DefaultBoss newBoss) {

	lockListener = newLockListener;
	boss = newBoss;

    }

    /**
     * Called whenever the Application Code panel is displayed or redisplayed. Triggers a load of info from the server when the set of environments has
     * changed.
     * 
     * @param envGroupID
     *            the id which identifies the env group record
     * @param newEnvGroupEnvIDs
     *            string representation of the environment id's belonging to the group env, which are set on the environment tabsheet
     */
    public void populate(Integer envGroupID, String newEnvGroupEnvIDs) throws RemoteException, AppException {
	// A null ID string rebuilds only if the previous value was non-null. If it was already null,
	// the existing tree is kept, unless no tree has been built yet.
	if (newEnvGroupEnvIDs == null) {
	    // In the case of a new record, we always presume that a new load of the environments has occurred,
	    // if the oldEnvGroupEnvIDs is something other than null
	    if (oldEnvGroupEnvIDs != null || rootNode == null) {
		// Reached with a null ID string, so populateWrapper builds an empty root node without
		// calling the server.
		populateWrapper(envGroupID, newEnvGroupEnvIDs);
	    }

	} else {
	    // In all other cases, we only want to populate the tree table if the set of environments has changed
	    if (!newEnvGroupEnvIDs.equals(oldEnvGroupEnvIDs)) {
		populateWrapper(envGroupID, newEnvGroupEnvIDs);
	    }
	}

	// Store old value to be used later
	oldEnvGroupEnvIDs = newEnvGroupEnvIDs;
    }

    /**
     * Rebuilds the whole tree and table from scratch. Primary source choices are captured first
     * and restored afterwards, so choices that still apply survive a change to the environment
     * set.
     */
    private void populateWrapper(Integer envGroupID, String newEnvGroupEnvIDs) throws RemoteException, AppException {
	// Get the old primary source info in memory
	Hashtable oldPrimSrcInfo = gatherPrimSrcInfoInHashtable();

	// Get rid of references to any data
	rootNode = null;
	treeTableModel = null;
	// Nulling treeTable here means setViewOnly skips the table if the rebuild fails partway.
	treeTable = null;

	// Destroy the old display
	removeAll();

	// Load data from the server
	if (newEnvGroupEnvIDs != null && !newEnvGroupEnvIDs.equals(""))
	    rootNode = SessionManager.aiPlugin.loadEnvGroupAppCodeInfo(envGroupID, newEnvGroupEnvIDs);
	else
	    rootNode = new EnvGroupAppTabRootNode();

	// Setup the tree table model
	treeTableModel = new AppCodeTreeTableModel(rootNode);

	// Create the TreeTable
	treeTable = new CLTreeTable(treeTableModel);
	treeTable.getTableHeader().setReorderingAllowed(false);

	// Create a renderer for the primary source column
	TableColumn primarySourceCol = treeTable.getColumnModel().getColumn(1);
	// Column 1 is the primary source column, as fixed by AppCodeTreeTableModel.
	primarySourceCol.setCellRenderer(new CheckBoxRenderer(this, lockListener));
	primarySourceCol.setCellEditor(new CheckBoxEditor(this, lockListener));

	// ...expand all Application Codes
	for (int i = 0; i < treeTable.getTree().getRowCount(); i++)
	    treeTable.getTree().expandRow(i);

	// Configure the layout
	ListSelectionModel rowSM = treeTable.getSelectionModel();
	rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	setLayout(new BorderLayout(0, 0));
	add("Center", new JScrollPane(treeTable));

	// Load the old primary source data
	populatePrimSrcInfo(oldPrimSrcInfo);

	// Add listeners
	if (lockListener != null)
	    treeTable.removeAutoLockingListener(lockListener);

	treeTable.setAutoLockingEnabled(true);
	treeTable.addAutoLockingListener(lockListener);
	// The new table has to receive the view-only state again, because setViewOnly only affected
	// the old table.
	if (viewOnly)
	    treeTable.setState(0);
    }

    public void setViewOnly(boolean viewOnly) {
	this.viewOnly = viewOnly;
	if (viewOnly && treeTable != null)
	    treeTable.setState(0);

    }

    /**
     * Used to apply changes to the capsule. We store the primary source data inside the capsule, as it is set inside the tree table model.
     * 
     * @throws RemoteException
     * @throws AppException
     */
    public void apply(Integer envGroupID, String newEnvGroupEnvIDs) throws RemoteException, AppException, VetoActionException {
	// Get old values into memory
	Hashtable oldPrimSrcInfo = gatherPrimSrcInfoInHashtable();

	// Rebuild the tree table if the set of environments has changed
	populate(envGroupID, newEnvGroupEnvIDs);

	// Load the old values into the new tree table
	populatePrimSrcInfo(oldPrimSrcInfo);

	// This call shows an error dialog for the first app code with no primary source, and it sets
	// the flag read below.
	String primSrcInfoInString = gatherPrimSrcInfoInString();

	// Set in the capsule. If we did not have a primary source for EACH
	// AppCode, we veto the action
	if (getAllPrimaryAppCodesAreChosenFlag())
	    ((EnvGroupCapsule) boss.getCapsule()).setAppCodePrimSrcInfo(primSrcInfoInString);
	else
	    throw new VetoActionException();
    }

    private void setAllPrimaryAppCodesAreChosenFlag(boolean flag) {
	allPrimaryAppCodesAreChosenFlag = flag;
    }

    public boolean getAllPrimaryAppCodesAreChosenFlag() {
	return allPrimaryAppCodesAreChosenFlag;
    }

    /**
     * Builds "appCode=envID" pairs joined by commas, e.g. "A=3,B=7". The flag ends up true only if
     * there are no app codes or every app code has a checked environment. The loop stops at the
     * first app code that is missing one.
     */
    private String gatherPrimSrcInfoInString() {

	// Go through nodes in model, and add all selected rows, String
	// representation
	StringBuffer appCodePrimSrcInfo = new StringBuffer();
	setAllPrimaryAppCodesAreChosenFlag(false);
	boolean appCodeFound = false;
	int counter = 0;

	EnvGroupAppTabAppCodeNode appCodeNode;
	EnvGroupAppTabEnvNode envNode;
	for (int i = 0; i < rootNode.appCodes.size(); i++) {
	    appCodeFound = false;
	    counter = i;
	    appCodeNode = (EnvGroupAppTabAppCodeNode) rootNode.appCodes.get(i);
	    for (int j = 0; j < appCodeNode.environments.size(); j++) {
		envNode = (EnvGroupAppTabEnvNode) appCodeNode.environments.get(j);
		if (envNode.isPrimarySource.equals(Boolean.TRUE)) {
		    appCodeFound = true;
		    if (appCodePrimSrcInfo.length() != 0) {
			appCodePrimSrcInfo.append(",");
		    }
		    appCodePrimSrcInfo.append(appCodeNode.appCode + "=" + envNode.environmentID);
		    break;
		}
	    }
	    // If an App Code was not found to have a primary source, warn the
	    // user, and break the loop!
	    if (!appCodeFound) {
		CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KENV_Resources", "NEED_PRIMARY_SOURCE_FOR_APP_CODE.TXT") + " "
			+ appCodeNode.appCode.toString(), ResourceUtil.getValue("KENV_Resources", "NEED_PRIMARY_SOURCE_FOR_APP_CODE.TXT"), JOptionPane.ERROR_MESSAGE);
		break;
	    }
	}
	// With zero app codes the loop never runs, so this branch is what lets an empty tree pass.
	if (rootNode.appCodes.size() == 0) {
	    setAllPrimaryAppCodesAreChosenFlag(true);
	} else if ((counter == rootNode.appCodes.size() - 1) && appCodeFound) {
	    setAllPrimaryAppCodesAreChosenFlag(true);
	}
	return appCodePrimSrcInfo.toString();
    }

    /**
     * Returns an empty map when no tree has been built yet, so the first rebuild restores nothing.
     */
    private Hashtable gatherPrimSrcInfoInHashtable() {
	Hashtable appCodePrimSrcInfo = new Hashtable();

	if (rootNode == null)
	    return appCodePrimSrcInfo;

	EnvGroupAppTabAppCodeNode appCodeNode;
	EnvGroupAppTabEnvNode envNode;
	for (int i = 0; i < rootNode.appCodes.size(); i++) {
	    appCodeNode = (EnvGroupAppTabAppCodeNode) rootNode.appCodes.get(i);
	    for (int j = 0; j < appCodeNode.environments.size(); j++) {
		envNode = (EnvGroupAppTabEnvNode) appCodeNode.environments.get(j);
		if (envNode.isPrimarySource.equals(Boolean.TRUE)) {
		    appCodePrimSrcInfo.put(appCodeNode.appCode, envNode.environmentID);
		    break;
		}
	    }

	}

	return appCodePrimSrcInfo;
    }

    private void populatePrimSrcInfo(Hashtable appCodePrimSrcInfo) {
	Enumeration keys = appCodePrimSrcInfo.keys();
	String appCode;
	Integer environmentID;
	while (keys.hasMoreElements()) {
	    appCode = (String) keys.nextElement();
	    environmentID = (Integer) appCodePrimSrcInfo.get(appCode);
	    try {
		// The Null pointer exception will get thrown if the environment previously associated w/ the App Code has been removed
		rootNode.getAppCodeNode(appCode).getEnvNode(environmentID).isPrimarySource = Boolean.TRUE;
	    } catch (NullPointerException e) {
	    }

	}
    }

    public void close() {
    }

    // Cell Models
    class AppCodeTreeTableModel extends AbstractTreeTableModel implements TreeTableModel {
	/**
	 * Constructs a TreeTableModel with a null root node.
	 */
	public AppCodeTreeTableModel() {
	    this(null);
	}

	/**
	 * Constructs a TreeTableModel with the given tree node as the root node.
	 */
	public AppCodeTreeTableModel(Object root) {
	    super(root);
	}

	public int getColumnCount() {
	    // Column 0 holds the tree and column 1 holds the primary source flag. populateWrapper
	    // depends on index 1.
	    return 2;
	}

	public String getColumnName(int column) {
	    switch (column) {
	    case 0:
		return ResourceUtil.getValue("KENV_Resources", "APP_CODE_AND_ENVIRONMENTS_COLUMN_LABEL.TXT");
	    case 1:
		return ResourceUtil.getValue("KENV_Resources", "PRIMARY_SOURCE_COLUMN_LABEL.TXT");
	    default:
		return null;
	    }
	}

	public Class getColumnClass(int column) {
	    switch (column) {
	    case 0:
		return (treeTableModelClass == null) ? (treeTableModelClass = classForName("com.solbevex.core.gui.TreeTableModel")) : treeTableModelClass;
	    case 1:
		return (booleanClass == null) ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass;
	    default:
		return null;
	    }
	}

	public Object getValueAt(Object node, int column) {
	    if (node instanceof EnvGroupAppTabRootNode) {
		EnvGroupAppTabRootNode rootNode = (EnvGroupAppTabRootNode) node;
		switch (column) {
		case 0:
		    return rootNode.toString();
		case 1:
		    // Root and app code rows return null in column 1, and the renderer and editor show a
		    // blank cell for null.
		    return null;
		default:
		    return null;
		}
	    } else if (node instanceof EnvGroupAppTabAppCodeNode) {
		EnvGroupAppTabAppCodeNode appCode = (EnvGroupAppTabAppCodeNode) node;
		switch (column) {
		case 0:
		    return appCode.appCode;
		case 1:
		    return null;
		default:
		    return null;
		}
	    } else if (node instanceof EnvGroupAppTabEnvNode) {
		EnvGroupAppTabEnvNode env = (EnvGroupAppTabEnvNode) node;
		switch (column) {
		case 0:
		    return env.environmentName;
		case 1:
		    return env.isPrimarySource;
		default:
		    return null;
		}
	    } else {
		return null;
	    }
	}

	public void setValueAt(Object aValue, Object node, int column) {
	    if ((node instanceof EnvGroupAppTabEnvNode) && (column == 1)) {
		EnvGroupAppTabEnvNode envNode = (EnvGroupAppTabEnvNode) node;
		// Toggle the primary source flag of the Environment Node
		// Important: If an App Code node has several environments, we
		// must uncheck all the siblings!
		if (envNode.isPrimarySource) {
		    envNode.isPrimarySource = Boolean.FALSE;
		} else {
		    EnvGroupAppTabAppCodeNode parent = envNode.parent;
		    List envNodes = parent.environments;
		    for (int i = 0; i < envNodes.size(); i++) {
			((EnvGroupAppTabEnvNode) envNodes.get(i)).isPrimarySource = Boolean.FALSE;
		    }
		    envNode.isPrimarySource = Boolean.TRUE;
		}
		// Refreshes the entire table because sibling rows may have changed as well.
		treeTable.tableChanged(new TableModelEvent(treeTable.getModel()));
	    }
	}

	public boolean isCellEditable(Object node, int column) {

	    // Column 0 returns true for every row, which keeps the tree column responsive to clicks
	    // for expanding and collapsing.
	    if (column == 0) {
		return true;
	    } else if (node instanceof EnvGroupAppTabEnvNode) {
		return true;
	    } else {
		return false;
	    }
	}

	public Object getChild(Object parent, int index) {
	    if (parent instanceof EnvGroupAppTabRootNode) {
		EnvGroupAppTabRootNode rootNode = (EnvGroupAppTabRootNode) parent;
		return rootNode.appCodes.get(index);
	    } else if (parent instanceof EnvGroupAppTabAppCodeNode) {
		EnvGroupAppTabAppCodeNode appCode = (EnvGroupAppTabAppCodeNode) parent;
		return appCode.environments.get(index);
	    } else {
		// Should not be reached; return something anyway
		return null;
	    }
	}

	public int getChildCount(Object parent) {
	    if (parent instanceof EnvGroupAppTabRootNode) {
		EnvGroupAppTabRootNode rootNode = (EnvGroupAppTabRootNode) parent;
		return rootNode.appCodes.size();
	    } else if (parent instanceof EnvGroupAppTabAppCodeNode) {
		EnvGroupAppTabAppCodeNode appCode = (EnvGroupAppTabAppCodeNode) parent;
		return appCode.environments.size();
	    } else {
		return 0;
	    }
	}

	public boolean isLeaf(Object node) {
	    if (node instanceof EnvGroupAppTabEnvNode) {
		return true;
	    } else {
		return false;
	    }
	}
    }

    private static Class treeTableModelClass;
    private static Class booleanClass;

    /**
     * Wraps the checked exception as an Error so the lazy class lookups in getColumnClass need no
     * throws clause.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
