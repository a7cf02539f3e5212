/*
 * Loads, saves, copies and deletes time sheet policies in the database, together with their charge
 * codes and notifications. Each write path opens a ConnectionHolder, does its work through
 * justSave, and commits before cleanup; saveNoCommit is the exception and leaves commit and
 * cleanup to the caller's transaction. A save writes the policy row first, then the charge code
 * collection, then the notifications, because the notifications use the policy id as their
 * condition value. Deletes refuse global or in-use policies, strip charge codes and notifications
 * key by key, and then remove all the policy rows in one batch. Bean classes are looked up by name
 * once and kept in static fields.
 */
package com.solbevex.tmg.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDeleter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.NotificationSavePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.NotificationAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.tmg.bean.TimeSheetPolicy;
import com.solbevex.tmg.bean.TimeSheetPolicyChargeCode;
import com.solbevex.tmg.bean.TimeSheetPolicyDataBean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Implementation of TimeSheetPolicy DB Adapter.</p>
 */
public class TimeSheetPolicyDBAdapterImpl extends DBAdapter implements RemoteDBAdapter {
	protected static Logger logger = LogManager.getLogger("com.solbevex.tmg");

	public static final TimeSheetPolicyDBAdapterImpl ME = new TimeSheetPolicyDBAdapterImpl();

  /**
   * The query stops at one row (rownum = 1), because a single resource that references the policy
   * is enough to mark it in use.
   */
  public static final String SELECT_TIME_SHEET_POLICY_IN_USE = 
    "SELECT time_sheet_policy_id " + 
    "  FROM rsc_resources " + 
    " WHERE time_sheet_policy_id = ? " + 
    "   AND rownum = 1";

    /**
     * Looks for another policy with the same name; excluding the policy's own id lets a policy be
     * saved again under its unchanged name.
     */
    public static final String SELECT_TIME_SHEET_POLICY_DUPLICATE = 
    "SELECT policy_id " + 
    "  FROM ktmg_policies " + 
    " WHERE policy_name = ? " + 
    "   AND policy_id != ? ";

	/**
	 * Returns the policy with its charge code collection attached. Both are read through the same
	 * connection holder, which is cleaned up on every exit.
	 */
	protected BizObject load(Integer key, ServerConnectionImpl serverCon) throws AppException
	{
		ConnectionHolder c = new ConnectionHolder();

		try
		{
			c.setup(serverCon);

			TimeSheetPolicy tsp = loadTimeSheetPolicy(key, c);
			if(tsp == null)
				return null;
			// Charge codes are loaded with the same key as the policy, because the collection
			// adapter is bound to POLICY_ID.
			tsp.setChargeCodes(TimeSheetPolicyChargeCodeDBAdapter.ME.load(key, c));
			return tsp;
		}
		finally
		{
			c.cleanup();
		}
	}

	/**
	 * <p>Loads a single Time Sheet Policy without its collections.</p>
	 */
	private TimeSheetPolicy loadTimeSheetPolicy(Integer key, ConnectionHolder c)
		throws AppException
	{
		// The bean class is resolved on first use and cached in a static field, and later calls
		// reuse it.
		DataBeanLoader loader = new DataBeanLoader(c.con, timeSheetPolicyDataBeanClass == null ? (timeSheetPolicyDataBeanClass = loadClass("com.solbevex.tmg.bean.TimeSheetPolicyDataBean")) : timeSheetPolicyDataBeanClass, key);
		TimeSheetPolicyDataBean bean = (TimeSheetPolicyDataBean) loader.fetchOne();
		// A missing row is reported as a deleted entity, with the localized policy entity name as
		// the message argument, instead of being returned as null.
		if(bean == null)
		{
			throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "ENTITY_HAS_BEEN_DELETED"),
				new String[] { ResourceUtil.getValue("KTMG_Resources", "TIME_SHEET_POLICY_ENTITY_NAME.TXT") });
		}
		return new TimeSheetPolicy(bean);
	}

	/**
	 * Commits only when justSave returns normally; if it throws, the commit is skipped, and
	 * cleanup still runs.
	 */
	protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon) throws AppException
	{
		ConnectionHolder c = new ConnectionHolder();
		try
		{
			c.setup(serverCon, obj);
			DataPacket rv = justSave(obj, c);
			c.commit();
			return rv;
		}
		finally
		{
			c.cleanup();
		}
	}

	/**
	 * Runs in the caller's transaction context with no commit or cleanup here, so the caller owns
	 * both.
	 */
	protected DataPacket saveNoCommit(BizObject obj, TransactionContext txn, ServerConnectionImpl serverCon) throws AppException
	{
		ConnectionHolder c = new ConnectionHolder();

		c.setup(serverCon, txn);
		return justSave(obj, c);
	}

	/**
	 * <p>Does the actual save action but does not do commits, rollback and connection
	 * maintenance.  This is called by both save and saveNoCommit.</p>
	 */
	private DataPacket justSave(BizObject obj, ConnectionHolder c) throws AppException
	{
		TimeSheetPolicy tsp = (TimeSheetPolicy) obj;
		DataPacket rv = new DataPacket();
		// The policy row is saved first, so a new policy has its id before the charge codes and
		// notifications that depend on it are written.
		saveTimeSheetPolicy(tsp, rv, c);
		TimeSheetPolicyChargeCodeDBAdapter.ME.save(tsp.getChargeCodes(), rv, c);
		saveNotifications(tsp, rv, c);
		return rv;
	}

	/**
	 * <p>Saves the TimeSheetPolicy bean to the database.  This method assumes usage
	 * of DataBeans rather than Table Handlers.</p>
	 * 
	 */
	private void saveTimeSheetPolicy(TimeSheetPolicy tsp, DataPacket rv, ConnectionHolder c)
		throws AppException
	{
		DataBean bean = tsp.getDataBean();

		// When the bean has no pending change, all database work is skipped, including the
		// duplicate-name check.
		if(bean.requiresSaving())
		{
			// The name check is skipped for a policy marked deleted, so it can be removed even if
			// its name clashes with another policy.
			if(!tsp.isDeleted() && hasDuplicateTimeSheetPolicy(c, tsp))
				throw new AppException(ResourceUtil.getMessage("KTMG_Messages", "DUPLICATE_TIME_SHEET_POLICY_NAME"));

			DataBeanPersister saver = new DataBeanPersister();
			saver.setConnection(c.con);
			saver.setUserID(c.srv.getUserID()); 
			// The persister's return packet is stored against the policy in rv, so the caller gets
			// it back in the DataPacket.
			DataBeanReturnPacket returnPacket = saver.save(bean);

			rv.setDataBeanPacket(tsp, returnPacket);
		}
	}

	/**
	 * This method does the actual work of letting the NotificationAgent saving
	 * the notifications that needs to be saved.  It is important that this method
	 * is called after the Time Sheet Policy is saved.  This is so that if a new
	 * notification is being inserted, we have a valid primary key for the condition
	 * value.
	 */
	private void saveNotifications(TimeSheetPolicy tsp, DataPacket rv, ConnectionHolder c) throws AppException
	{
    // A null table means there is nothing to save; only the table's values, the save packets, are
    // used, and its keys are ignored.
    Hashtable notificationsToSave = tsp.getNotificationDataToSave();
        
    if (notificationsToSave != null) 
    {
      ArrayList notificationSavePackets = new ArrayList(notificationsToSave.size());
            
      Enumeration e = notificationsToSave.elements();
      while (e.hasMoreElements()) 
      {
        NotificationSavePacket nsp = (NotificationSavePacket) e.nextElement();
        notificationSavePackets.add(nsp);
      }
            
      // All packets are handed to the agent in a single call, keyed by the policy id as a string.
      NotificationAgent.saveNotificationsForConditionValue(c.srv, c.dbs, 
        tsp.getPolicyId().toString(), notificationSavePackets);
    }
	}

	/**
	 * Copies a policy under a new name. newInfo must be the new name as a String, and both it and
	 * key must be non-null, or an internal error is raised. The copy starts from the loaded
	 * original, gets fresh charge code entries with the same codes and percents, and is forced to
	 * be non-global. It is saved together with copies of the original's notifications under a
	 * single commit. The result is then reloaded from the database by its new id.
	 */
	public BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon)
		throws AppException
	{
		String newNamePolicyName = (String) newInfo;
		TimeSheetPolicy newTimeSheetPolicy;

		if(newNamePolicyName != null && key != null)
		{
			TimeSheetPolicy oldTimeSheetPolicy = (TimeSheetPolicy) Home.load(timeSheetPolicyClass == null ? (timeSheetPolicyClass = loadClass("com.solbevex.tmg.bean.TimeSheetPolicy")) : timeSheetPolicyClass, key, serverCon);
			if(oldTimeSheetPolicy == null)
				throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty time sheet policy.");
			newTimeSheetPolicy = new TimeSheetPolicy(serverCon, oldTimeSheetPolicy);
			BizBeanCollection chargeCodes = oldTimeSheetPolicy.getChargeCodes();
			for(Iterator iter = chargeCodes.iterator(); iter.hasNext();)
			{
				TimeSheetPolicyChargeCode cc = (TimeSheetPolicyChargeCode) iter.next();
				// Each inherited entry is removed by the old entry's key and added again through
				// addChargeCode, so the copy does not carry the source entries' keys.
				newTimeSheetPolicy.getChargeCodes().removeFromCollection(cc.getPrimaryKey());
				newTimeSheetPolicy.addChargeCode(cc.getChargeCodeId(), cc.getChargePercent(), serverCon);
			}

			newTimeSheetPolicy.setPolicyName(newNamePolicyName);
			// A copy is never global, even when the source is.
			newTimeSheetPolicy.setGlobalPolicyFlag("N");

			ConnectionHolder c = new ConnectionHolder();
			try
			{
				c.setup(serverCon, newTimeSheetPolicy);
				// Saving first gives the new policy its id, which copyNotifications needs as the
				// condition value of the copied notifications.
				justSave(newTimeSheetPolicy, c);
				copyNotifications(oldTimeSheetPolicy, newTimeSheetPolicy, c);
				c.commit();
			}
			finally
			{
				c.cleanup();
			}
			// Reloaded through Home, so the caller gets the stored state instead of the in-memory
			// copy.
			return Home.load(timeSheetPolicyClass == null ? (timeSheetPolicyClass = loadClass("com.solbevex.tmg.bean.TimeSheetPolicy")) : timeSheetPolicyClass, newTimeSheetPolicy.getPolicyId(), serverCon);
		}
		throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty time sheet policy.");
	}

	/**
	 * <p>Copies all the notifications from source bizobject to the destination
	 * </p>
	 */
	private void copyNotifications(TimeSheetPolicy tspSource, TimeSheetPolicy tspDest, ConnectionHolder c) throws AppException
	{
		List notifications;
		String conditionValue = tspSource.getPolicyId().toString();

		// call notification agent to get notifications for the Policy ID
		notifications = NotificationAgent.getNotificationsForConditionValue(c.srv, conditionValue, DBConstants.TIME_SHEET_NOTIFICATION_ON_DATE);
		// Date notifications and rejection notifications are merged into one list by extending the
		// first list the agent returned.
		notifications.addAll(NotificationAgent.getNotificationsForConditionValue(c.srv, conditionValue, DBConstants.TIME_SHEET_NOTIFICATION_ON_REJECTION));

		// get the ids and clear stuff and setup as a new notifications
    int size = notifications.size();
    // A source with no notifications leaves nothing to copy, so the agent save call is not made.
    if (size == 0) return;

    List savePackets = new ArrayList(size);

    Iterator iter = notifications.iterator();
		while(iter.hasNext())
		{
      NotificationCapsule notifCap = (NotificationCapsule) iter.next();
			// Each entry is read again by its id to get the full capsule before it is turned into
			// a new record.
			notifCap = NotificationAgent.getNotificationCapsuleForID(c.srv, notifCap.getID());
			// Clearing the id and marking the capsule dirty but not an update keeps it from being
			// treated as the source notification.
			notifCap.setID(null);
			notifCap.setDirty(true);
			notifCap.setUpdate(false);
			// field 8: condition value, fields 1 and 3: inserting / changing user
			notifCap.setFieldAt(NotificationCapsule.CONDITION_VALUE, tspDest.getPolicyId());
			notifCap.setFieldAt(NotificationCapsule.CREATED_BY, c.srv.getUserID());
			notifCap.setFieldAt(NotificationCapsule.LAST_UPDATED_BY, c.srv.getUserID());

      NotificationSavePacket nsp = new NotificationSavePacket(notifCap, 
        new ArrayList(0), new ArrayList(0));

      savePackets.add(nsp);
		}

    NotificationAgent.saveNotificationsForConditionValue(c.srv, c.dbs, 
      tspDest.getPolicyId().toString(), savePackets);
	}

	/**
	 * <p>Deletes the bizobjects specified.  If the time sheet policy is in use
	 * during the delete, it will return an error.
	 */
	public void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn)
		throws AppException
	{
		ConnectionHolder c = new ConnectionHolder();
		// Collects the keys that passed the checks; the policy rows are deleted together only
		// after every key has passed.
		List list = new ArrayList(keys.length);
		TimeSheetPolicy tsp;
		DataBeanDeleter deleter;
		
		try
		{
			c.setup(serverCon, txn);

			for (int i=0; i<keys.length; i++)
			{
				// each delete is individually checked to ensure it is valid
				tsp = (TimeSheetPolicy) load(keys[i], serverCon);

				// The first key that fails a check throws before the commit is reached. This
				// happens even if charge codes and notifications of earlier keys were already
				// processed on this connection.
				if ("Y".equals(tsp.getGlobalPolicyFlag()))
				{
					throw new AppException("KTMG_Messages", "CANNOT_DELETE_GLOBAL_TIME_SHEET_POLICY");
				}
				
				// A policy is in use when at least one resource row still references its id.
				if (isPolicyInUse(c, tsp))
				{
					throw new AppException("KTMG_Messages", "TIME_SHEET_POLICY_IN_USE", new String[] {tsp.getPolicyName()});
				}
				
				list.add(keys[i]);
				
				// remove the charge codes of this Time Sheet Policy
				tsp.getChargeCodes().removeAll();
                // Saving after removeAll writes the emptied charge code collection, so the child
                // rows are removed before the policy row.
                justSave(tsp, c);
                
				
				// delete notifications for this Time Sheet Policy
				deleteNotifications(tsp, c);
			}       					 
			// All collected keys go to one batch delete after the loop; an empty keys array gives
			// an empty list here.
			deleter = new DataBeanDeleter(timeSheetPolicyDataBeanClass == null ? (timeSheetPolicyDataBeanClass = loadClass("com.solbevex.tmg.bean.TimeSheetPolicyDataBean")) : timeSheetPolicyDataBeanClass);
			deleter.setConnection(c.con);
			deleter.setUserID(c.srv.getUserID()); 
			deleter.delete(list);
			c.commit();
		}
		finally
		{
			c.cleanup();
		}
	}

	/**
	 * <p>Deletes all the notifications associated with the specified Time Sheet Policy.
	 * 
	 * @param tsp				The Time Sheet Policy being deleted.
	 * @param c					The Connection holder
	 * @exception AppException	If a database error occurs.
	 */
	private void deleteNotifications(TimeSheetPolicy tsp, ConnectionHolder c) throws AppException
	{
		List notifications;
		String conditionValue = tsp.getPolicyId().toString();

		// call notification agent to get notifications for the Policy ID
		notifications = NotificationAgent.getNotificationsForConditionValue(c.srv, conditionValue, DBConstants.TIME_SHEET_NOTIFICATION_ON_DATE);
		// Both notification kinds tied to the policy are gathered, so one delete call removes them
		// together.
		notifications.addAll(NotificationAgent.getNotificationsForConditionValue(c.srv, conditionValue, DBConstants.TIME_SHEET_NOTIFICATION_ON_REJECTION));

		// call the delete method to delete the notifications
    NotificationAgent.deleteNotificationsForConditionValue(c.srv, c.dbs, conditionValue, notifications);
	}

	/**
	 * Returns true when the in-use query yields a row; an SQLException is wrapped in an
	 * AppException.
	 */
	public boolean isPolicyInUse(ConnectionHolder c, TimeSheetPolicy tsp) throws AppException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
		  ps = c.con.prepareStatement(SELECT_TIME_SHEET_POLICY_IN_USE);      
		  ps.setInt(1, tsp.getPolicyId().intValue());
		  rs = ps.executeQuery();
		  if (rs.next())
            return true;
          return false;
		}
        catch(SQLException se)
        {
          throw new AppException(se);
        }
		finally
		{
		  DBUtils.hardClose(rs);
		}
	}
	
	/**
	 * Returns true when a different policy id already has this exact name; getPolicyId must be
	 * non-null, because intValue is called on it.
	 */
	public boolean hasDuplicateTimeSheetPolicy(ConnectionHolder c, TimeSheetPolicy tsp) throws AppException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
		  ps = c.con.prepareStatement(SELECT_TIME_SHEET_POLICY_DUPLICATE);      
		  ps.setString(1, tsp.getPolicyName());
		  ps.setInt(2, tsp.getPolicyId().intValue());
		  rs = ps.executeQuery();
		  if (rs.next())
            return true;
          return false;
		}
        catch(SQLException se)
        {
          throw new AppException(se);
        }
		finally
		{
		  DBUtils.hardClose(rs);
		}
	}

	/**
	 * Filled lazily by the conditional expressions at each use site; filling one twice just
	 * resolves the same class again.
	 */
	static Class timeSheetPolicyDataBeanClass;
	static Class timeSheetPolicyClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
	 * checked-exception handling.
	 */
	static Class loadClass(String className)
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
