/*
 * Scheduled service that turns FX rate change requests into per-entity update rows and then
 * applies them. runService builds a ConnectionHolder and calls updateEntities. That method reads
 * the FX_RATE request rows and expands each, through BenefitFXEntityUpdater and
 * BudgetFXEntityUpdater, into one FXUpdate per distinct parent entity; it saves those and deletes
 * the requests in one batch. Next it loads every non-FX_RATE row and groups the rows by parent
 * entity. For each group it locks the entity, applies the entries and deletes the rows it applied.
 * The connectionHolder field is set up and cleaned up several times per run; rsc is fetched once
 * and then reused; the static isRunning and nextServiceTime expose run state to callers.
 */
package com.solbevex.cst.mcs.server;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PluggableDBDependentService;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.cst.mcs.bean.FXUpdate;
import com.solbevex.cst.mcs.util.MCSUtils;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FXRateUpdateService extends PluggableDBDependentService
{
    /**
     * Server property names looked up by name; both are public, static and mutable.
     */
    public static String SERVICE_ENABLED_PROPERTY = "ENABLE_FX_RATE_UPDATE_SERVICE";
    public static String SERVICE_INTERVAL_PROPERTY = "FX_RATE_UPDATE_SERVICE_INTERVAL_MINUTES";

    /**
     * Static, so one flag is shared by every instance; true only while runService's try block is
     * running.
     */
    protected static boolean isRunning = false;
    protected static Date nextServiceTime = null;

    private static final String GET_UPDATE_REQUEST_IDS = "SELECT fx_update_service_id FROM kcst_fx_update_service WHERE parent_entity_type = 'FX_RATE'";
    /**
     * The ordering is what fetchEntityUpdates relies on: rows for the same parent are adjacent,
     * and within a parent they run from oldest to newest creation_date.
     */
    private static final String GET_ENTITY_UPDATES = "SELECT fx_update_service_id FROM kcst_fx_update_service WHERE NOT parent_entity_type = 'FX_RATE' ORDER BY parent_entity_type, parent_entity_id, creation_date ";
    public static final String COUNT_FX_UPDATE_REQUESTS = "SELECT count(*) FROM kcst_fx_update_service WHERE parent_entity_type = 'FX_RATE'";

    protected static Logger logger = LogManager.getLogger("com.solbevex.services");

    /**
     * GregorianCalendar months start at 0, so month 1 makes this 1 February of the year 5000.
     */
    private static final Timestamp INFINITE_FUTURE_DATE = new Timestamp(new GregorianCalendar(5000, 1, 1).getTimeInMillis());

    /**
     * List of lists: each inner list holds the FXUpdate rows of one parent entity. It is rebuilt
     * by every call to fetchEntityUpdates.
     */
    private List pendingEntityUpdates = null;

    private RemoteServerConnection rsc = null;
    /**
     * Replaced at the start of each runService call, then set up and cleaned up repeatedly inside
     * updateEntities.
     */
    private ConnectionHolder connectionHolder = null;
   
    public FXRateUpdateService()
	{
        super();

        setIntervalInSeconds();
        
        computeNextRunTime();
        // nextServiceTime is static, so building another instance overwrites the value seen by all
        // callers.
        nextServiceTime = new Date(getNextRunTime());
    }

    public void setIntervalInSeconds()
	{
        // The property is in minutes and is converted to seconds below, e.g. 15 becomes 900.
        long interval = Server.getIntServerProperty(SERVICE_INTERVAL_PROPERTY);

        super.setIntervalInSeconds( interval * 60 );
        
        if (logger.isInfoEnabled())
            logger.info(new StringBuffer()
                .append("FXRateUpdateService interval is ")
                .append(interval)
                .append(" minutes").toString());
    }

    public static boolean isRunning()
	{
        return isRunning;
    }
    
    public static Date getNextServiceTime()
	{
        return nextServiceTime;
    }
    

    private Integer[] getUpdateRequestIds() throws AppException
	{
        QueryResult res = MCSUtils.executeQuery(connectionHolder.con, GET_UPDATE_REQUEST_IDS, new Object[] {});
        // The array is sized to the row count; zero rows give an empty array, which still passes
        // through decodeUpdateRequests without effect.
        Integer[] requestIds = new Integer[res.getRowCount()];

        for (int i = 0 ; i < requestIds.length ; i++)
			requestIds[i] = res.getInteger(0,i);

        return requestIds;
    }

    private void decodeUpdateRequests(Integer[] updateRequestIds) throws AppException
	{
        HashMap entities = null;
        Object[] benefitParentEntities = null;
        Object[] budgetParentEntities = null;
        List entityNameList = null;
        List entityIdList = null;
        String entityName = null;
        Integer entityId = null;
        List idList = null;
        FXUpdate newFXUpdate = null;
        List newFXUpdatesToSave = new ArrayList();

        logger.log( LogLevel.DEBUG, "FX Rate Update Service: Fetching update requests...");
        
        List updateRequests = Arrays.asList(Home.load(FXUpdate.class, updateRequestIds, rsc));
        
        for (int i = 0; i < updateRequests.size(); i++)
		{
            entities = new HashMap();
            entityNameList = new ArrayList();
            entityIdList = new ArrayList();
            
            logger.log( LogLevel.DEBUG, "FX Rate Update Service: Fetching parent entities for given update request...");
            
            // Each findParentEntities result is read as a two-element array: element 0 is a list
            // of entity type names and element 1 is the matching list of ids.
            benefitParentEntities = BenefitFXEntityUpdater.findParentEntities(connectionHolder, 
                ((FXUpdate)updateRequests.get(i)).getLocalCurrencyId(),
                ((FXUpdate)updateRequests.get(i)).getExchangeDate(),
                ((FXUpdate)updateRequests.get(i)).getNextExchangeDate());
            budgetParentEntities = BudgetFXEntityUpdater.findParentEntities(connectionHolder, 
                ((FXUpdate)updateRequests.get(i)).getLocalCurrencyId(),
                ((FXUpdate)updateRequests.get(i)).getExchangeDate(),
                ((FXUpdate)updateRequests.get(i)).getNextExchangeDate());

            entityNameList.addAll((List)benefitParentEntities[0]);
            entityIdList.addAll((List)benefitParentEntities[1]);
            entityNameList.addAll((List)budgetParentEntities[0]);
            entityIdList.addAll((List)budgetParentEntities[1]);
            
            logger.log( LogLevel.DEBUG, "FX Rate Update Service: Deleting duplicate parent entities...");
            
            // Pairs with a null or empty name or a null id are skipped, and an id repeated under
            // the same name is kept once. For example, (BENEFIT,7), (BUDGET,7), (BUDGET,7) give
            // {BENEFIT:[7], BUDGET:[7]}.
            for (int j = 0; j < entityNameList.size(); j++)
			{
                entityName = (String)entityNameList.get(j);
                // Assumes the id list is at least as long as the name list, since both lists are
                // read with the same index j.
                entityId = (Integer)entityIdList.get(j);
                
                if (entityName != null && entityName.length() > 0 && entityId != null)
				{
	                idList = (List)entities.get(entityName);
                    
	                if (idList == null) idList = new ArrayList();
                    
	                if (!idList.contains(entityId)) idList.add(entityId);
	                entities.put(entityName, idList);
                }
            }
            
            logger.log( LogLevel.DEBUG, "FX Rate Update Service: Adding entity updates...");
            
            // HashMap iteration order is unspecified, so the new rows are created in no fixed
            // order.
            Iterator currentEntity = entities.keySet().iterator();
            while (currentEntity.hasNext())
			{
                entityName = (String)currentEntity.next();
                idList = (List)entities.get(entityName);

                for (int j = 0; j < idList.size(); j++)
				{
                    // Each new row copies the request's dates, currency, rate and update type, and
                    // adds one parent entity type and id.
                    newFXUpdate = new FXUpdate(rsc,
                        ((FXUpdate)updateRequests.get(i)).getExchangeDate(),
                        ((FXUpdate)updateRequests.get(i)).getNextExchangeDate(),
                        ((FXUpdate)updateRequests.get(i)).getLocalCurrencyId(),
                        ((FXUpdate)updateRequests.get(i)).getNewExchangeRate(),
                        entityName,
                        (Integer)idList.get(j),
                        ((FXUpdate)updateRequests.get(i)).getUpdateType());
                    
                    newFXUpdatesToSave.add(newFXUpdate);
                }
            }
        }

        logger.log( LogLevel.DEBUG, "FX Rate Update Service: Saving entity decode...");
        
        // New rows and original requests are all registered with the batch before setup.
        BatchTransaction batchTransaction = new BatchTransaction();
        for (int i = 0; i < newFXUpdatesToSave.size(); i++)
	  		batchTransaction.add((FXUpdate)newFXUpdatesToSave.get(i));

        for (int i = 0; i < updateRequests.size(); i++)
	  		batchTransaction.add((FXUpdate)updateRequests.get(i));

        try
		{
          	batchTransaction.setup(rsc);
          
	      	for (int i = 0; i < newFXUpdatesToSave.size(); i++)
	  			Home.save((BizObject)newFXUpdatesToSave.get(i), batchTransaction);

            // The original requests are deleted in the same batch transaction that saves their
            // expansions.
            Home.delete(FXUpdate.class, updateRequestIds, batchTransaction);
            
            batchTransaction.commit();
        }
  		catch ( LockException le )
  		{
  			throw new AppException( le );
  		}
        catch (AppException ae)
  		{
  			System.out.println(ae);
  			ae.printStackTrace();
  			return;
        }
        finally
		{
            // Runs on every path, including the early return above.
            batchTransaction.cleanup();
        }
    }
    
    private void fetchEntityUpdates() throws AppException
	{
        // Reset on every call, so groups from an earlier run are never applied again.
        pendingEntityUpdates = new ArrayList();

        QueryResult res = MCSUtils.executeQuery(connectionHolder.con, GET_ENTITY_UPDATES, new Object[] {});
        Integer[] ids = new Integer[res.getRowCount()];
        
        for (int i = 0 ; i < ids.length ; i++)
            ids[i] = res.getInteger(0,i);
        
        List entireList = Arrays.asList(Home.load(FXUpdate.class, ids, rsc));
        
        // With no rows, pendingEntityUpdates stays an empty list rather than null.
        if (entireList.size() <= 0)
            return;

        List subList = new ArrayList();
        String parentEntity = ((FXUpdate)entireList.get(0)).getParentEntityType();
        Integer parentId = ((FXUpdate)entireList.get(0)).getParentEntityId();
        
        FXUpdate updateEntry;
        for ( int i = 0; i < entireList.size(); i++)
        {
            updateEntry = (FXUpdate)entireList.get( i );
            
            // A change in either parent type or parent id closes the current group. For example,
            // rows (BUDGET,3), (BUDGET,3), (BENEFIT,5) give [[r1,r2],[r3]].
            if (!(parentEntity.equals(updateEntry.getParentEntityType()) && parentId.equals(updateEntry.getParentEntityId())))
            {
                pendingEntityUpdates.add(subList);
                
                subList = new ArrayList();
                subList.add(updateEntry);
                
                parentEntity = updateEntry.getParentEntityType();
                parentId = updateEntry.getParentEntityId();
            }
            else
            {
                subList.add(updateEntry);
            }
        }
        
        // Adds the last group, which the loop never closes itself.
        if (subList.size() > 0)
            pendingEntityUpdates.add(subList);
    }
    
    /**
     * Keeps one entry per exchange date, the one latest in the list, which is the newest by
     * creation_date. It walks backwards so removals do not shift the indexes still to be visited.
     * Dates [D1, D2, D1] keep index 2 and index 1, and delete index 0. The list must be mutable,
     * which the ArrayLists built in fetchEntityUpdates are.
     */
    private List reduceCalculations(List inList) throws AppException
    {
        Set idSet = new HashSet();
        FXUpdate entry = null;
        
        if (inList.size() <= 0)
            return inList;
            
        
        for (int i = inList.size()-1; i >= 0; i--)
        {
            entry = (FXUpdate)inList.get(i);
            
            
            if (!idSet.add( entry.getExchangeDate() ))
            {
                inList.remove(i);
                // Duplicates are deleted at once through connectionHolder.srv, outside the batch
                // transaction used later, so they are gone even if the group later fails.
                Home.delete(entry, connectionHolder.srv );
            }
        }
        
        return inList;
    }
    
    /**
     * Any other parent type yields null; the caller then skips the group and its rows stay in the
     * table.
     */
    private FXEntityUpdater getFXEntityUpdater(FXUpdate entry)
    {
        if ("BUDGET".equals(entry.getParentEntityType()))
            return new BudgetFXEntityUpdater();
        else if ("BENEFIT".equals(entry.getParentEntityType()))
            return new BenefitFXEntityUpdater();
        else
            return null;
    }

    public void runService()
	{
	    // With no connection the run is skipped but still rescheduled.
	    if (!isConnected)
		{
            logger.log( LogLevel.DEBUG, "FX Rate Update Service: no connection -- aborting" );
            computeNextRunTime();
            return;
        }
        
	    try
		{
            isRunning = true;

            connectionHolder = new ConnectionHolder();
            connectionHolder.setup(getServerConn());
            
            updateEntities();
        }
        catch(Throwable t)
        {
            // Any failure is logged and kept here; the finally block below still clears isRunning
            // and schedules the next run.
            logger.error("Encountered a problem in FX Rate Update Service ", t);

        }
        finally
        {
            isRunning = false;
            // The next run is computed whether or not this run succeeded.
            computeNextRunTime();
            nextServiceTime = new Date(getNextRunTime());
        }

    }
    	
	public void updateEntities()
	{
        Integer[] updateRequestIds = null;
		BatchTransaction bt = null;

        try
		{
            try
            {
            updateRequestIds = getUpdateRequestIds();

            logger.log( LogLevel.DEBUG, "FX Rate Update Service: About to decoding Update Requests." );
            decodeUpdateRequests(updateRequestIds);
            
            logger.log( LogLevel.DEBUG, "FX Rate Update Service: About to fetch entities to update." );
            fetchEntityUpdates();
            
            }
            finally
            {
            // The holder is released after decoding and fetching even if they throw; each group
            // below sets it up again.
            connectionHolder.cleanup();
            }

            // The resync runs only when this run found at least one FX_RATE request.
            if ( updateRequestIds.length > 0 ) {
                try {
			        IntegrationUtils.resynchAllStaffingProfiles((ServerConnectionImpl)getServerConn());
			        IntegrationUtils.insertPendingProjects(null,null,null);
                } catch (Exception e) {
						logger.error( "Problem with project or staffing profile-budget synch updates", e);
                }
            }
			
            List subList;
            FXEntityUpdater updater;
            
            logger.log( LogLevel.DEBUG, "FX Rate Update Service: About to perform individual entity updates." );
            for (int i = 0; i < pendingEntityUpdates.size(); i++)
            {
                subList = (List)pendingEntityUpdates.get( i );
                
                if (subList.size() <= 0)
                    continue;
                    
    			// The first entry picks the updater; grouping ensures every entry in the group
    			// shares its parent type and id.
    			updater = getFXEntityUpdater((FXUpdate)subList.get( 0 ));
    			
    			if (updater == null)
                    continue;
                
                // The updater gets the group's first entry before locking, and then gets each
                // entry in turn inside the loop below.
                updater.setup((FXUpdate)subList.get( 0 ));
                
                try
                {
                	connectionHolder.setup(getServerConn());
                	connectionHolder.dbs.setLockPoint();

                	// If the lock is not acquired the group is skipped and its rows remain for a
                	// later run.
                	if ( updater.acquireEntityLock( connectionHolder ) )
                	{
                      bt = new BatchTransaction();
                      List deletedIds = new ArrayList();
                        
                		// May shrink the group and delete the dropped rows at once (see
                		// reduceCalculations).
                		subList = reduceCalculations(subList);

                		for (int j = 0; j < subList.size(); j++)
                		{
                			updater.setup((FXUpdate)subList.get( j ));
                			updater.runUpdate(connectionHolder);
                			// Only the ids of entries passed to runUpdate are collected for
                			// deletion.
                			deletedIds.add(((FXUpdate)subList.get( j )).getFxUpdateServiceId());
                			bt.add ( (FXUpdate)subList.get( j ) );
                		}

                		// Post-update runs once per group after all entries, then the entity is
                		// saved and unlocked.
                		updater.runPostUpdate(connectionHolder);
                		updater.saveAndUnlockEntity(connectionHolder);

                    // Applied rows are deleted only after saveAndUnlockEntity returns; if saving
                    // throws, control jumps to the catch and the rows stay.
                    bt.setup( rsc );
                    Home.delete(FXUpdate.class, (Integer[])deletedIds.toArray( new Integer[deletedIds.size()] ), bt);
                    bt.commit();
                    
                	}
                }
                catch (AppException ae)
                {
                	// An AppException in one group is logged and the loop moves to the next group.
                	// Any other Throwable leaves the loop and reaches the outer catch, so the
                	// remaining groups are skipped.
                	logger.log( LogLevel.ERROR, ae );
                } finally {
                	// Per-group cleanup runs whether the group succeeded, failed or was not
                	// locked.
                	if ( bt != null ) bt.cleanup();
                	updater.cleanUp( connectionHolder );
                	connectionHolder.cleanup();
            }

            }
    	} catch(AppException e)
		{
    			logger.log( LogLevel.ERROR, e );
    		} catch(Throwable t)
		{
    			logger.log( LogLevel.ERROR, t );
    		}
	}

    /**
     * Fetched once on first use and then reused for every later call and run of this instance.
     */
    private RemoteServerConnection getServerConn()
    {
        if (this.rsc != null) return this.rsc;

        this.rsc = super.serverImpl.getITGServiceServerCon();

        return rsc;
    }
    
}
