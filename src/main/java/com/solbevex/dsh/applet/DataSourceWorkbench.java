package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.OJIWorkbench;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.bean.DataSourceBizBeanDescriptor;
import com.solbevex.rmi.RemoteException;

/**
* WorkBench for data sources
*/
public class DataSourceWorkbench extends OJIWorkbench {
    
    /**
    * Constructor
    */
    public DataSourceWorkbench(int queryEntityID,  int entityID){
        super( queryEntityID,  entityID);
        setDescriptor(DataSourceBizBeanDescriptor.ME);
        enableMaxRows();
    }
    
    /**
     * Entity Copy method. Used to make a copy of the selected entity
     * and display the details of the copied entity in Edit view.
     *
     * @param entityId the ID of the entity to copy
     * @param entityName the entity's name
     * @throws RemoteException
     * @throws AppException
     * @throws VetoActionException
     */
    protected BizBean copyEntity(Integer entityId, String entityName) throws RemoteException, AppException, VetoActionException {
        // system data source 24 cannot be copied
        int dsId = entityId.intValue();
        if(dsId  ==  24){
            CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KNTA_Messages","NON_COPIABLE_SYSTEM_DATA_SOURCES"));
            throw new VetoActionException();
        }
        return super.copyEntity(entityId, entityName);
    }
    
    
    /*
    * Validates selected entities can be deleted
    * @param ids the entity IDs to be deleted
    * @return boolean
    */
    protected boolean canDelete(Integer ids[] ) {
        boolean okToDelete = true;
        try{
            for(int i = 0 ; i < ids.length ; i++){
                DataSource pt = (DataSource) Home.load(dataSourceClass == null ? (dataSourceClass = classForName("com.solbevex.dsh.bean.DataSource")) : dataSourceClass, ids[i],SessionManager.serverCon);
                int ptId = pt.getDataSourceId().intValue();
                if(ptId < 10000){
                    // cannot delete pre-defined/system data sources
                    okToDelete = false;
                    CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KNTA_Messages","NON_DELETABLE_SYSTEM_DATA_SOURCES"));
                    break;
                }
                int count = pt.getInUseCount(SessionManager.serverCon);
                if(count != 0){
                    // the data source is in use
                    okToDelete = false;
                    CLOptionPane.showMessageDialog(this,ResourceUtil.getMessage("KNTA_Messages","DATA_SOURCE_IN_USE"));
                    break;
                }
            }
        }catch(AppException e){
            okToDelete = false;
            CLOptionPane.showMessageDialog(this,e);
        }
        return okToDelete;
    }
    
    
    //cached class of the data source bean
    static Class dataSourceClass;
    
    /*
     * Replacement for ".class" construct.
     */
    static Class classForName (String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
