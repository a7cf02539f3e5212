/*
 * Wraps a workflow step data bean together with its security entries, its segregation-of-duty
 * entries and its notifications. The four overridden setters notify registered
 * WorkflowStepListeners, but only when the value actually changes. applyReturnPacket passes one
 * DataPacket through the bean, both security collections and the notification tables, and updates
 * them in that order. The copy constructor takes a new id from the server, splits the source's
 * security entries by type code and clones its notifications. Notifications are cloned from the
 * source's pending save packets first, then from query packets loaded from the server for the
 * saved ones.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.capsule.NotificationCapsule;
import com.solbevex.core.capsule.NotificationColumnCapsule;
import com.solbevex.core.capsule.NotificationRecipientCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.NotificationQueryPacket;
import com.solbevex.core.packet.NotificationReturnPacket;
import com.solbevex.core.packet.NotificationSavePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SafeIterator;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.draw.Point2D;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class WorkflowStep extends BaseWorkflowStepBizBean 
{
	/**
	 * Created on the first addStepListener and set back to null when the last listener is removed;
	 * each fire method returns early while it is null, and the private clone constructor leaves it
	 * null on the copy.
	 */
	private transient Set stepListeners = null;
	private BizBeanCollection security = new BizBeanCollection();
	/**
	 * Holds the security entries whose type code is SECURITY_TYPE_SOURCE_STEP; the copy
	 * constructor sorts entries into this collection or into security by that code.
	 */
	private BizBeanCollection SODSteps = new BizBeanCollection();
	private List notifications;
	/**
	 * Pending notification saves, keyed by notification ID with NotificationSavePacket values;
	 * null until set or built by copyNotifications.
	 */
	private Hashtable  notificationsToSave;
	/**
	 * Query packets keyed by notification ID, filled only by copyNotifications; this stays null on
	 * a step built by the first two constructors, which is why getNotificationPacketForID checks
	 * for null.
	 */
	private Hashtable  notificationPackets;
	
  /**
   * Cached by the first constructor call that needs it and passed to BizBean.newId.
   */
  static Class workflowStepDataBeanClass;

	public WorkflowStep(WorkflowStepDataBean bean)
  {
    this.bean = bean;
  }

  protected WorkflowStep(RemoteServerConnection serverCon, Workflow parent) throws AppException
  {
    // Takes a fresh key from the server, so a connection is needed before any field is set.
    Integer key = BizBean.newId(workflowStepDataBeanClass == null ? workflowStepDataBeanClass = classForName("com.solbevex.wf.bean.WorkflowStepDataBean") : workflowStepDataBeanClass, serverCon);
    bean.setWorkflowStepId(key);
    bean.setWorkflowId(parent.getWorkflowId());
    bean.setParentAssignedToUser(new CodeString("", null));
    bean.setParentAssignedToGroup(new CodeString("", null));
    bean.setParentStatus(new CodeString("", null));
    bean.setSourceEnvironment(new CodeString("", null));
    bean.setDestEnvironment(new CodeString("", null));
    bean.setOmArchiveFlag(Boolean.FALSE);
    bean.setActionButtonLabel("");
    bean.setDescription("");
    // Places the new step after the parent's existing steps; with 3 steps it gets 4. This calls
    // the data bean's setter, so no sort-order event fires.
    bean.setSortOrder(new Integer(parent.getSteps().size() + 1));
    bean.setEnabledFlag(Boolean.TRUE);
    bean.setReleaseIsRequiredFlag(Boolean.FALSE);
    bean.setUseSourceTimeoutFlag(Boolean.TRUE);
    bean.setUserDataSetContextId(DBConstants.WF_WORKFLOW_STEP_UD);
  }

	protected WorkflowStep(RemoteServerConnection serverCon, Workflow parent, WorkflowStep copyMe) throws AppException
	{
    bean = (WorkflowStepDataBean) copyMe.bean.deepClone();
    // Resets the clone's bean state to 0, so the copy does not inherit the source's state.
    bean.setBeanState(0);

    Integer key = BizBean.newId(workflowStepDataBeanClass == null ? workflowStepDataBeanClass = classForName("com.solbevex.wf.bean.WorkflowStepDataBean") : workflowStepDataBeanClass, serverCon);
    // Replaces the copied key, so the copy does not share the source's id.
    bean.setWorkflowStepId(key);

    Iterator it = copyMe.security.iterator();
    while (it.hasNext())
    {

      WorkflowStepSecurity sec = (WorkflowStepSecurity) it.next();
      String securityTypeCode = sec.getSecurityTypeCode();

      // Source-step entries go to SODSteps and every other type goes to security; each entry is
      // rebuilt against this step.
      if(!DBConstants.SECURITY_TYPE_SOURCE_STEP.getCodeAsString().equals(securityTypeCode))
      {
      	security.add(new WorkflowStepSecurity(sec, this, serverCon));
    	}
    	else
    	{
    		SODSteps.add(new WorkflowStepSecurity(sec, this, serverCon));
    	}
    }

    // Runs after the new key is set, so the notifications can be copied for the new step.
    copyNotifications(serverCon, copyMe);
	}

	/**
	 * Used by deepClone. The bean, both collections and the notification list are deep-cloned, but
	 * the save and query tables start empty, so pending notification saves are not carried over.
	 */
	private WorkflowStep(WorkflowStep c)
	{
		bean = (WorkflowStepDataBean) c.bean.deepClone();
		security = (BizBeanCollection) c.security.deepClone();
		SODSteps = (BizBeanCollection) c.SODSteps.deepClone();
		notifications = CloneUtils.deepClone(c.notifications);
		notificationsToSave = new Hashtable();
		notificationPackets = new Hashtable();
	}

	public Object deepClone()
  {
    return new WorkflowStep(this);
  }
	
  public void applyReturnPacket(DataPacket v) throws AppException
  {
    // When the packet holds no entry for this bean, the bean is left as it is, but the collections
    // and notifications are still updated.
    DataBeanReturnPacket mp = v.getDataBeanPacket(this);
    if (mp != null) bean.applyReturnPacket(mp);
    security.applyReturnPacket(v);
    SODSteps.applyReturnPacket(v);
    notificationsApplyReturnPacket(v);
  }

  //
  // wrappers
  //

  /** Get the code id for the step source; null if none */
	public Integer getStepSourceId()
	{
		// Each of these wrappers returns null when the CodeString itself is null, and otherwise
		// returns its code as an Integer or a String.
		CodeString cs = getStepSource();
		return cs == null ? null : cs.getCodeAsInteger();
	}

	public Integer getParentAssignedToUserId()
	{
		CodeString cs = getParentAssignedToUser();
		return cs == null ? null : cs.getCodeAsInteger();
	}

	public Integer getParentAssignedToGroupId()
	{
		CodeString cs = getParentAssignedToGroup();
		return cs == null ? null : cs.getCodeAsInteger();
	}

	public String parentStatusCode()
	{
		CodeString cs = getParentStatus();
		return cs == null ? null : cs.getCodeAsString();
	}

	public Integer getSourceEnvironmentId()
	{
		CodeString cs = getSourceEnvironment();
		return cs == null ? null : cs.getCodeAsInteger();
	}

  public Integer getSourceEnvGroupId()
  {
    CodeString cs = getSourceEnvGroup();
    return cs == null ? null : cs.getCodeAsInteger();
  }

  public Integer getDestEnvironmentId()
	{
		CodeString cs = getDestEnvironment();
		return cs == null ? null : cs.getCodeAsInteger();
	}

  public Integer getDestEnvGroupId()
  {
    CodeString cs = getDestEnvGroup();
    return cs == null ? null : cs.getCodeAsInteger();
  }

	public String getParentRequestTypeList()
	{
		CodeString cs = getRequestType();
		return cs == null ? null : cs.getCodeAsString();
	}

  public String getAllowedChildPkgWfList()
  {
    CodeString cs = getAllowedChildPkgWf();
    return cs == null ? null : cs.getCodeAsString();
  }

  public Integer getDefaultChildPkgWfId()
  {
    CodeString cs = getDefaultChildPkgWf();
    return cs == null ? null : cs.getCodeAsInteger();
  }

  public Integer getDefaultChildReqRtId()
  {
    CodeString cs = getDefaultChildReqRt();
    return cs == null ? null : cs.getCodeAsInteger();
  }
  
  /**  Get the code id of reference relationship; null if none  */
  public Integer getRefRelationshipId()
  {
    CodeString cs = getRefRelationship();
    return cs == null ? null : cs.getCodeAsInteger();
  }

  /**
   * If the step's enabledFlag change, we fire the corresponding event
   * 
   * 
   */
  public void setEnabledFlag(Boolean val)
  {
    Boolean cv = getEnabledFlag();
    // A change means null to non-null, or a non-null value that is not equal to the new one;
    // setting the same value, or null over null, fires no event.
    if ((cv == null && val != null) || (cv != null && !cv.equals(val))) {
      super.setEnabledFlag(val);
      fireStepEnabled();
    }
  }

  /**
   * If the step's name changes, we fire the corresponding event
   * 
   * 
   */
  public void setStepName(String val)
  {
    String cv = getStepName();
    if ((cv == null && val != null) || (cv != null && !cv.equals(val))) {
      super.setStepName(val);
      fireStepNameChange();
    }
  }

  /**
   * If the step's sort order changes, we fire the corresponding event
   * 
   * 
   */
  public void setSortOrder(Integer val)
  {
    Integer cv = getSortOrder();
    if ((cv == null && val != null) || (cv != null && !cv.equals(val))) {
      super.setSortOrder(val);
      fireStepSortOrderChange();
    }
  }

  /**
   * If the step's icon changes, we fire the corresponding event
   * 
   * 
   */
  public void setIconName(String val)
  {
    String cv = getIconName();
    if ((cv == null && val != null) || (cv != null && !cv.equals(val))) {
      super.setIconName(val);
      fireStepIconChange();
    }
  }

  /**
   * Sets the Security Setting for this step.
   * 
   * 
   */
	public void setSecurity(BizBeanCollection securityList)
	{
		// A null argument is stored as an empty collection, so getSecurity does not return null
		// after this call.
		if (securityList == null)
			securityList = new BizBeanCollection();
		this.security = securityList;
	}

  /**
   * Sets the Segregation of Duty requirement for this step.
   * 
   */
	public void setSODSteps(BizBeanCollection stepList)
	{
		// A null argument becomes an empty collection here as well.
		if (stepList == null)
			stepList = new BizBeanCollection();
		this.SODSteps = stepList;
	}

  /**
   * Returns the Security Setting for this step.
   * 
   */	
	public BizBeanCollection getSecurity()
	{
		return security;
	}

  /**
   * Returns Segregation of Duty requirement for this step.
   * 
   */
	public BizBeanCollection getSODSteps()
	{
		return SODSteps;
	}

	public BizBeanCollection getAllSecurity()
	{
    // Builds a new collection with the regular entries first and then the SOD entries; adding to
    // or removing from it leaves both fields unchanged.
    BizBeanCollection allSecurity = new BizBeanCollection();
    allSecurity.addAll(security);
    allSecurity.addAll(SODSteps);

		return allSecurity;
	}

  /**
   * Returns true if this is an Execution Step
   * 
   * 
   */
	public boolean isExecution()
	{
		// The step kind comes only from the first character of the step type code.
		return getStepTypeCode().startsWith("E");
	}

  /**
   * Returns true if this is an Approval Step
   * 
   * 
   */
	public boolean isApproval()
	{
		return getStepTypeCode().startsWith("A");
	}

  /**
   * Returns true if this is a Condition Step
   * 
   * 
   */
	public boolean isCondition()
	{
		return getStepTypeCode().startsWith("C");
	}

  /**
   * Returns true if this is a Sub-Workflow Step
   * 
   * 
   */
	public boolean isSubWorkflow()
	{
		return getStepTypeCode().startsWith("W");
	}

	public void addStepListener(WorkflowStepListener l)
	{
		if (stepListeners == null)
			stepListeners = new HashSet();
		stepListeners.add(l);
	}

	public void removeStepListener(WorkflowStepListener l)
	{
		if (stepListeners == null)
			return;
		stepListeners.remove(l);
		// Dropping the empty set lets the fire methods take their early-return path.
		if (stepListeners.size() == 0)
		{
			stepListeners = null;
		}
	}

	private void fireStepEnabled()
	{
		if (stepListeners == null)
			return;

		boolean enabled = getEnabledFlag().booleanValue();

		Iterator it = new SafeIterator(stepListeners);
		while (it.hasNext())
		{
			WorkflowStepListener l = (WorkflowStepListener) it.next();
			l.handleStepEnabled(this, enabled);
		}
	}

	private void fireStepNameChange()
	{
		if (stepListeners == null)
			return;

		String newname = getStepName();

		Iterator it = new SafeIterator(stepListeners);
		while (it.hasNext())
		{
			WorkflowStepListener l = (WorkflowStepListener) it.next();
			l.handleStepNameChange(this, newname);
		}
	}

	private void fireStepIconChange()
	{
		if (stepListeners == null)
			return;

		String newicon = getIconName();

		Iterator it = new SafeIterator(stepListeners);
		while (it.hasNext())
		{
			WorkflowStepListener l = (WorkflowStepListener) it.next();
			l.handleStepIconChange(this, newicon);
		}
	}

	private void fireStepSortOrderChange()
	{
		if (stepListeners == null)
			return;

		Integer newSort = getSortOrder();

		Iterator it = new SafeIterator(stepListeners);
		while (it.hasNext())
		{
			WorkflowStepListener l = (WorkflowStepListener) it.next();
			l.handleStepSortOrderChange(this, newSort);
		}
	}

	public String toString()
	{
		return getStepName();
	}

  public Point2D getDrawCenterPos2D()
  {
    String drawCenterPos = getDrawCenterPos();
    // Expects "x,y"; for example "250,80" gives (250, 80).
    StringTokenizer	tokens = drawCenterPos == null ? null : new StringTokenizer(drawCenterPos, ",", false);
    
    try 
    {
      int centerX = Integer.parseInt(tokens.nextToken());    		
      int centerY = Integer.parseInt(tokens.nextToken());
      
      return new Point2D(centerX, centerY);              
    } 
    catch (Exception ex)
    {          
      // Reached on a null string, a missing token or a non-numeric token. The fallback spreads
      // steps by sort order: with order 3 the result is (300, 100), and with no order it is (100,
      // 100).
      int x = 100;

      if (getSortOrder() != null)
        x *= getSortOrder().intValue();
        
      return new Point2D(x, 100);       
    }
  }

  public void setDrawCenterPos2D(Point2D p)
  {
    // Stored in the same "x,y" form that getDrawCenterPos2D parses.
    setDrawCenterPos("" + p.getX() + "," + p.getY());
  }

  public NotificationQueryPacket getNotificationPacketForID(Integer id)
  {
    return (notificationPackets == null ? null : (NotificationQueryPacket)notificationPackets.get(id));
  }

  public void setNotifications(List notifs)
  {
    if (notifs == null)
      notifs = new ArrayList(4);
    notifications = notifs;    
  }

  public void addNotification(NotificationCapsule cap)
  {
    if (notifications == null)
      notifications = new ArrayList(4);
    notifications.add(cap);
  }

  public List getNotifications()
  {
    return notifications;
  }

  public void setNotificationsToSave(Hashtable notifs)
  {
    notificationsToSave = notifs;    
  }

  public Hashtable getNotificationsToSave()
  {
    return notificationsToSave; 
  }
  
  // uses to go though all notifications and find out the dirty ones
  public List getNotificationsToSaveAsVector()
  {
    // Returns a new Vector that holds only the dirty save packets, or an empty one when there is
    // no save table.
    if (notificationsToSave != null) {
      Enumeration elements = notificationsToSave.elements();
      List notifs = new Vector();
      while(elements.hasMoreElements()) {
        NotificationSavePacket sp = (NotificationSavePacket)elements.nextElement();
        if (sp.isDirty()) {
          notifs.add(sp);
        }
      }
      return notifs;
    } else {
      return new Vector();
    }
  }

  private void notificationsApplyReturnPacket(DataPacket v)
  {
    // Reads the return packets for this step's notifications, stored under this bean's key plus
    // "-notifications".
    List nrps = (List)v.getObject(DataPacket.makeKey(this) + "-notifications");

    // remove invalid notifications
    notifications = CapsuleUtils.getValidCapsules(notifications);
    
    if (notifications == null) {
      notifications = new ArrayList();
    }
    
    // With no pending saves there is nothing to match, and the return list is never read.
    if (notificationsToSave == null) {
      return;
    }

    for (int i=0; i < notifications.size(); i++) {
      NotificationCapsule nc = (NotificationCapsule)notifications.get(i);
      
      // Swaps each listed capsule for the version held by its pending save packet with the same
      // ID.
      NotificationSavePacket np = (NotificationSavePacket)(notificationsToSave.get(nc.getID()));
      if (np != null) {
        notifications.set(i, np.getNotification());
      }
    }
   
    // Matching removes each claimed packet from this copy, so a save packet is matched at most
    // once and notificationsToSave keeps every entry.
    Hashtable availableNotifications = (Hashtable) notificationsToSave.clone();
    
    // for newly added Notifications, handled by getting and setting the 
    // return packet to the matching ones (refer to method 
    // getNextMatchingNotificationSavePacket for the definition of matching)
    for (int i=0; i<nrps.size(); i++) {
      // Return packets are paired with save packets only by recipient count. Given return packets
      // with 2 and 0 recipients and save packets A with 2 and B with 0, the first takes A and the
      // second takes B. When several save packets share a count, Hashtable enumeration order
      // decides which one is used.
      NotificationReturnPacket notifRP = (NotificationReturnPacket) nrps.get(i);
      
      if (notifRP != null) {
        NotificationSavePacket notifSP = 
          getNextMatchingNotificationSavePacket(notifRP.getRecipientPackets().length,
                                                availableNotifications);
        
        if (notifSP != null) {
          notifSP.applyReturnPacket(notifRP);        
        }        
      }
    }

    // The table is rebuilt under each notification's current ID, which applying the return packet
    // may have changed, and deleted packets are left out.
    Hashtable newKeys = new Hashtable();
    Enumeration e = notificationsToSave.elements();
    
    while(e.hasMoreElements()) {
      NotificationSavePacket np = (NotificationSavePacket)e.nextElement();

      // a deleted notification leaves only its packet behind; drop it here
      if (np.isDelete()) {
        notificationsToSave.remove(np.getNotification().getID());
      } else {
        newKeys.put(np.getNotification().getID(), np);        
      }
    }

    setNotificationsToSave(newKeys);
  }

  // return the next matching NotificationSavePacket from a hashtable of 
  // hashed savePackets and remove it from that hashtable.
  // A NotificationSavePacket is considered matching if it has
  // the given number of recipients to save.
  private NotificationSavePacket getNextMatchingNotificationSavePacket(int numRecipients,
                                                                       Hashtable availableNotifications)
  {
    NotificationSavePacket notifSP = null;
    
    if (availableNotifications == null) {
      return null;
    }
    
    Enumeration e = availableNotifications.elements();    
    while (e.hasMoreElements()) {
      notifSP = (NotificationSavePacket)e.nextElement();

      // A packet with no recipients-to-save list never matches.
      if (notifSP.getRecipientsToSave() != null &&
          notifSP.getRecipientsToSave().size() == numRecipients) {
        availableNotifications.remove(notifSP.getNotification().getID());
        return notifSP;
      }
    }    
    return null;
  }

  public Integer getNotificationType() throws AppException
  {
    return WorkflowStep.getNotificationType(this);
  }

  public static Integer getNotificationType(WorkflowStep step) throws AppException
  {
    // Maps the product scope code to a notification type. Only "AI", "RI" and "RD" are known; any
    // other code, null included, ends in the AppException below, with the code in its message.
    String product = step.getProductScopeCode();

    if ("AI".equals(product)) {
      return DBConstants.DLV_NOTIFICATION_ON_STEP_TXN_STATUS;
    } else if ("RI".equals(product)) {
      return DBConstants.CRT_NOTIFICATION_ON_STEP_TXN_STATUS;
    } else if ("RD".equals(product)) {
      return DBConstants.RD_NOTIFICATION_ON_STEP_TXN_STATUS;
    }

    throw new AppException("KNTA_Messages", "INTERNAL_ERROR", 
      MessageFormatter.formatMessage(ResourceUtil.getValue("KWFL_Resources", 
          "NO_KNOWN_NOTIFICATION_TYPE_FOR_THE_PRODUCT_SCOPE_ERROR.TXT"), new String[] {product + "" }));
  }

  private void copyNotifications(RemoteServerConnection serverCon, WorkflowStep src) throws AppException
  {
    // Replaces any earlier notification state with empty collections before copying.
    notifications = new Vector();
    notificationPackets = new Hashtable();
    notificationsToSave = new Hashtable();
    
    NotificationCapsule notif;
    // Records the source IDs copied from pending packets, so the second pass does not copy them
    // again.
    Set checkedNotifications = new HashSet();
    
    // copy not yet save notification first
    if (src.getNotificationsToSave() != null) {
      Enumeration e = src.getNotificationsToSave().elements();
      while (e.hasMoreElements()) {
        NotificationSavePacket notifSavePacket = (NotificationSavePacket)e.nextElement();
        
        notif = notifSavePacket.getNotification();
        if (!notif.isDeleted()) {
          NotificationCapsule notifCloned = (NotificationCapsule)notif.newClone();
          // Clears the NOTIFICATION_COLUMN_ID field on the clone, so it does not carry the
          // source's value.
          notifCloned.setFieldAt(NotificationCapsule.NOTIFICATION_COLUMN_ID, null);

          // The recipient clones are given the cloned notification's ID.
          List recipientsCloned = copyNRecipients(notifSavePacket.getRecipients(), notifCloned);
          List detailsCloned = copyNColumns(notifSavePacket.getDetails());

          // Each clone is registered under its ID in the query table, the list and the save table,
          // so the next save writes it.
          notificationPackets.put(notifCloned.getID(), new NotificationQueryPacket(notifCloned, recipientsCloned));
          notifications.add(notifCloned);
          notificationsToSave.put(notifCloned.getID(), new NotificationSavePacket(notifCloned, recipientsCloned, detailsCloned));

          checkedNotifications.add(notif.getID());
        }
      }
    }

    // copy saved notifications not already copied above
    for (int i=0; src.notifications != null && i<src.notifications.size(); i++) {
      notif = (NotificationCapsule)src.notifications.get(i);

      // skip dirty, deleted and already copied notifications
      if (!notif.isDirty() && !notif.isDeleted() && 
          !checkedNotifications.contains(notif.getID())) {
        NotificationQueryPacket notifQueryPacket = src.getNotificationQueryPacket(serverCon, notif);

        // A notification whose query packet comes back null is not copied.
        if (notifQueryPacket != null) {
          NotificationCapsule notifCloned = (NotificationCapsule)notifQueryPacket.getNotification().newClone();          
          notifCloned.setFieldAt(NotificationCapsule.NOTIFICATION_COLUMN_ID, null);

          List recipientsCloned = copyNRecipients(notifQueryPacket.getRecipients(), notifCloned);
          List detailsCloned = copyNColumns(notifQueryPacket.getMessageDetails());

          notificationPackets.put(notifCloned.getID(), new NotificationQueryPacket(notifCloned, recipientsCloned));          
          notifications.add(notifCloned);            
          notificationsToSave.put(notifCloned.getID(), new NotificationSavePacket(notifCloned, recipientsCloned, detailsCloned));
        }
      }
    }
  }

  // returns a List of cloned NotificationRecipientCapsule pointing to the new notification
  private static List copyNRecipients(List recipients, NotificationCapsule newNotif)
  {
    // A null list gives an empty list, so the save and query packets always get a list.
    if (recipients == null) {
      return new Vector(0);
    }
    
    List rv = new Vector(recipients.size());
    
    for (int i=0; i<recipients.size(); i++) {
      NotificationRecipientCapsule nrCap = (NotificationRecipientCapsule)recipients.get(i);
      NotificationRecipientCapsule newCap = (NotificationRecipientCapsule)nrCap.newClone();
      // Each clone is pointed at the new notification instead of the source one.
      newCap.setFieldAt(NotificationRecipientCapsule.NOTIFICATION_ID, newNotif.getID());
      
      rv.add(newCap);
    }
    
    return rv;    
  }

  // returns a List of cloned NotificationColumnCapsule
  private static List copyNColumns(List columns)
  {
    if (columns == null) {
      return new Vector(0);
    }
    
    List rv = new Vector(columns.size());
    
    for (int i=0; i<columns.size(); i++) {
      // Column capsules are cloned as they are, because they carry no notification reference to
      // change.
      rv.add(((NotificationColumnCapsule)columns.get(i)).newClone());
    }
    
    return rv;
  }

  private NotificationQueryPacket getNotificationQueryPacket(RemoteServerConnection serverCon, NotificationCapsule notif) throws AppException
  {
    try {
      // A RemoteException from the agent is wrapped in an AppException, so callers deal with one
      // exception type.
      return Workflow.getAgent().loadNotificationQueryPacket(serverCon, notif.getNotificationTypeID(), notif.getID());
    } catch (RemoteException re) {
      throw new AppException(re);
    }
  }

  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // The checked exception becomes an unchecked error, so the lazy lookups in the constructors
      // need no try block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
