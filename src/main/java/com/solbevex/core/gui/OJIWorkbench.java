package com.solbevex.core.gui;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.arch.oji.BizBeanLayoutMapManager;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.BizBeanPropertyMapManager;
import com.solbevex.core.arch.oji.BizBeanTableMapManager;
import com.solbevex.core.client.OJIBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.WorkbenchBoss;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.Dimension;
import java.lang.reflect.Constructor;

/**
 *  This class is the default workbench for the OJI workbench.  It is created
 *  based on the entityID of the entity to manipulate.
 */
public class OJIWorkbench extends Workbench
{

    protected OJIQueryPanel queryPanel;
    protected WorkbenchBoss wbBoss;

    protected Class bossClass = OJIBoss.class;
    protected Class internalFrameClass = OJIInternalFrame.class;
    protected Class copyDialogClass = OJICopyDialog.class;
    protected Message warningErrorMessage = null;

    /**
     * Constructor for the OJIWorkbench object
     *
     * @param queryEntityID Entity ID of the query panel's data map
     * @param entityID Entity ID of the entity to manipulate
     */
    public OJIWorkbench( int queryEntityID, int entityID )
    {
        this( queryEntityID, entityID, true );
    }

    /**
     * Constructor for the OJIWorkbench object
     *
     * @param queryEntityID Entity ID of the query panel's data map
     * @param entityID Entity ID of the entity to manipulate
     * @param canDelete Whether entities may be deleted
     */
    public OJIWorkbench( int queryEntityID, int entityID, boolean canDelete )
    {
        super( queryEntityID, entityID, canDelete );
        BizBeanPropertyMap queryDataMap = BizBeanPropertyMapManager.getDataMap( queryEntityID );
        if ( queryDataMap == null )
        {
            // A queryEntityID with no data map stops construction before any panel is built.
            throw new IllegalArgumentException( MessageFormatter.formatMessage( ResourceUtil.getValue( "KNTA_Resources", "FAILED_TO_FIND_QUERY_DATAMAP_ERROR.TXT" ), new String[]
                    {"" + queryEntityID} ) );
        }
        // The component ID comes from the query data map, not from the entity's own map.
        setComponentID( queryDataMap.getBaseComponentID() );
        queryPanel = createQueryPanel( queryDataMap, queryEntityID );
        wbBoss = new WorkbenchBoss();
        // The query combo box is looked up by its localized label, so the label text from the
        // resource file must match what the component set registered.
        setUpWorkbench( queryPanel.getScreenComponents(), (CLComboBox) queryPanel.getComponentSet().getComponentByLabel( ResourceUtil.getValue( "KNTA_Resources", "QUERY_PROMPT.TXT" ) ), wbBoss, queryPanel );
    }

    /**
     * Gets the bossClass attribute of the OJIWorkbench object
     *
     * @return The bossClass value
     */
    public Class getBossClass()
    {
        return bossClass;
    }

    /**
     * Sets the bossClass attribute of the OJIWorkbench object
     *
     * @param newClass The new bossClass value
     */
    public void setBossClass( Class newClass )
    {
        bossClass = newClass;
    }

    /**
     * Sets the warningErrorMessage attribute of the OJIWorkbench object
     *
     * @param msg The new warningErrorMessage value
     */
    public void setWarningErrorMessage( Message msg )
    {
        warningErrorMessage = msg;
    }

    /**
     * Sets the internalFrameClass attribute of the OJIWorkbench object
     *
     * @param newClass The new internalFrameClass value
     */
    public void setInternalFrameClass( Class newClass )
    {
        internalFrameClass = newClass;
    }

    /**
     * Sets the copyDialogClass attribute of the OJIWorkbench object
     *
     * @param newClass The new copyDialogClass value
     */
    public void setCopyDialogClass( Class newClass )
    {
        copyDialogClass = newClass;
    }

    /**
     * Gets the columnMap attribute of the OJIWorkbench object
     *
     * @return The columnMap value
     */
    protected TableModelColumnMap getColumnMap()
    {
        return BizBeanTableMapManager.getTableMap( entityID );
    }

    /**
     * Gets the entityID attribute of the OJIWorkbench object
     *
     * @return The entityID value
     */
    public int getEntityID()
    {
        return entityID;
    }

    /**
     * Gets the screenAccessLock attribute of the OJIWorkbench object
     *
     * @return The screenAccessLock value
     */
    public int[] getScreenAccessLock()
    {
        // Each call reads the lock list fresh from the entity's data map.
        return BizBeanPropertyMapManager.getDataMap( entityID ).getAccessLocks();
    }

    /**
     * Opens a detail frame for a new entity.
     */
    public void newEntity()
        throws AppException
    {
        OJIBoss boss = createBoss();
        boss.setWorkbench( this );
        // The boss is given the workbench before init, so init runs with the workbench already
        // set.
        boss.init( BizBeanPropertyMapManager.getDataMap( entityID ), BizBeanLayoutMapManager.getLayoutMap( entityID ), internalFrameClass );
        OJIInternalFrame detail = boss.getInternalFrame();
        detail.setWarningErrorMessage( warningErrorMessage );
        getScreen().addInternalFrame( detail );
        // Enforces a minimum detail frame size of 448 by 376 while keeping any larger minimum the
        // frame already reports. A frame reporting a minimum of 300 by 500 ends up at 448 by 500.
        int height = Math.max( detail.getMinimumSize().height, 376 );
        int width = Math.max( detail.getMinimumSize().width, 448 );
        detail.setMinimumSize( new Dimension( width, height ) );
        detail.toFront();
    }

    /**
     * Opens a detail frame for the entity with the given primary key.
     *
     * @param primaryKey Primary key of the entity to open
     * @return The opened entity
     */
    protected BizBean openEntity( Integer primaryKey )
        throws AppException, RemoteException
    {
        OJIInternalFrame detail = null;
        OJIBoss boss = null;
        boss = createBoss();
        boss.setWorkbench( this );
        // Same as newEntity but with a primary key, so the boss loads an existing entity. No
        // minimum size is applied here.
        boss.init( BizBeanPropertyMapManager.getDataMap( entityID ), BizBeanLayoutMapManager.getLayoutMap( entityID ), internalFrameClass, primaryKey );
        detail = boss.getInternalFrame();
        detail.setWarningErrorMessage( warningErrorMessage );
        getScreen().addInternalFrame( detail );
        detail.toFront();
        return boss.getBizObject();
    }

    /**
     * Copies the entity with the given primary key through the copy dialog.
     *
     * @param primaryKey Primary key of the entity to copy
     * @param name Name passed to the copy dialog
     * @return The copy
     * @exception VetoActionException If no copy was made
     */
    protected BizBean copyEntity( Integer primaryKey, String name )
        throws RemoteException, AppException, VetoActionException
    {
        OJICopyDialog copyDlg = createCopyDialog( primaryKey, name );
        copyDlg.setPromptEditCopy( false );
        copyDlg.showCopyDialog();
        // A null copy means the dialog closed without copying, so the action is vetoed rather than
        // returning null.
        if ( copyDlg.getCopy() == null )
        {
            throw new VetoActionException();
        }
        return (BizBean) copyDlg.getCopy();
    }

    /**
     * Deletes the entities with the given primary keys.
     *
     * @param primaryKeys Primary keys of the entities to delete
     * @param tx The transaction context
     */
    protected void deleteEntity( Integer[] primaryKeys, TransactionContext tx )
        throws RemoteException, AppException
    {
        Home.delete( BizBeanPropertyMapManager.getDataMap( entityID ).getBeanClass(), primaryKeys, tx, SessionManager.serverCon );
    }

    /**
     * Create a new OJICopyDialog
     *
     * @param primaryKey Primary key of the Copy to be made
     * @param name Name passed to the dialog's constructor
     * @return The dialog
     * @pre This method should be used (instead of newInstance for the copyDialogClass) so
     *      that constructor arguments can be passed in.
     */
    protected OJICopyDialog createCopyDialog( Integer primaryKey, String name )
    {
        try
        {
            Object[] args = new Object[]
            {
                    BizBeanPropertyMapManager.getDataMap( entityID ),
                    primaryKey,
                    name};
            Class[] constructorClasses = new Class[]
            {
                    BizBeanPropertyMap.class,
                    Integer.class,
                    String.class
            };
            Constructor constr = this.copyDialogClass.getConstructor( constructorClasses );
            return (OJICopyDialog) constr.newInstance( args );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            // Any reflection failure, including an exception thrown inside the dialog's
            // constructor, is reported as a class load error naming copyDialogClass.
            throw new IllegalArgumentException( MessageFormatter.formatMessage( ResourceUtil.getValue( "KNTA_Resources", "FAILED_TO_DYNAMICALLY_LOAD_CLASS_ERROR.TXT" ), new String[]
                    {this.copyDialogClass.getName()} ) );
        }
    }

    /**
     * Create a new OJIBoss
     *
     * @return The boss
     */
    protected OJIBoss createBoss()
    {
        try
        {
            // bossClass needs a public no-argument constructor and must be a subclass of OJIBoss.
            return (OJIBoss) this.bossClass.newInstance();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            throw new IllegalArgumentException( MessageFormatter.formatMessage( ResourceUtil.getValue( "KNTA_Resources", "FAILED_TO_DYNAMICALLY_LOAD_CLASS_ERROR.TXT" ), new String[]
                    {this.bossClass.getName()} ) );
        }
    }

    /**
     * Creates the query panel from the query data map and layout map.
     *
     * @param dataMap The query data map
     * @param queryEntityID Entity ID of the query layout map
     * @return The queryPanel value
     */
    protected OJIQueryPanel createQueryPanel( BizBeanPropertyMap dataMap, int queryEntityID )
    {
        return new OJIQueryPanel( dataMap, BizBeanLayoutMapManager.getLayoutMap( queryEntityID ), this );
    }

    /**
     * Refreshes the query panel and the workbench.
     */
    public void refresh()
    {
        // The query panel is refreshed before the base workbench refresh runs.
        queryPanel.refresh();
        super.refresh();
    }

    /**
     * Method used to clear the query panel values.
     */
    protected void clearQuery()
    {
        queryPanel.clearPanel();
    }

    /**
     * Gets the queryPanel attribute of the OJIWorkbench object
     *
     * @return The queryPanel value
     */
    public OJIQueryPanel getQueryPanel()
    {
        return queryPanel;
    }
}
