/*
 * Holds one module distribution record together with nine child collections (pages, portlets,
 * users, org units, security groups, published module users, errors, notification parents and
 * impacted users), all kept alongside the wrapped data bean. New records get a server-issued id
 * and starting values, and a copy constructor can clone either the record alone or the record with
 * every child. Server round trips come back through applyReturnPacket, which updates the bean and
 * then each collection. Reads of impacted users, impacted-user counts and the owning module go
 * through a remote agent or Home, with failures reported as AppException.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.notif.bean.NotifTxnParent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.dsh.server.RemoteModuleDistributionAgent;
import com.solbevex.sc.bean.User;

public class ModuleDistribution extends BaseModuleDistributionBizBean {

	/**
	 * Every collection starts empty, and each setter turns null into a new empty collection, so
	 * the getters never return null.
	 */
	private BizBeanCollection distPages = new BizBeanCollection();
	private BizBeanCollection distPortlets = new BizBeanCollection();
	private BizBeanCollection distUsers = new BizBeanCollection();
	private BizBeanCollection distOrgUnits = new BizBeanCollection();
	private BizBeanCollection distSecurityGrps = new BizBeanCollection();
	private BizBeanCollection publishedModuleUsers = new BizBeanCollection();
	private BizBeanCollection distErrors = new BizBeanCollection();
	private BizBeanCollection notifTxnParents = new BizBeanCollection();
    private BizBeanCollection distImpactedUsers = new BizBeanCollection();

	public ModuleDistribution() {
	}

	public ModuleDistribution(RemoteServerConnection serverCon) throws AppException {
		this();
		// The Class is looked up once and cached in the static field, then passed with serverCon
		// to obtain a new id before the starting status, progress and flags are set.
		setModuleDistributionId(BizBean.newId(moduleDistributionDataBeanClass == null ? (moduleDistributionDataBeanClass = classForName("com.solbevex.dsh.bean.ModuleDistributionDataBean")) : moduleDistributionDataBeanClass, serverCon));
		setStatusCode("NEW");
		setPercentComplete(new Integer(0));
		setNotifyUsersFlag("N");
		setNotifyToAsBCCFlag("Y");
		setRemoveAllPubUsersFlag("N");
	}

	public ModuleDistribution(RemoteServerConnection serverCon, ModuleDistribution copyMe) throws AppException {
		// Deep-clones only the bean, so the notify and remove flags carry over from copyMe while
		// every child collection starts empty.
		this(copyMe, false);
		// The cloned bean still holds copyMe's id, so a fresh one replaces it; status and progress
		// are reset just as in a new record.
		setModuleDistributionId(BizBean.newId(moduleDistributionDataBeanClass == null ? (moduleDistributionDataBeanClass = classForName("com.solbevex.dsh.bean.ModuleDistributionDataBean")) : moduleDistributionDataBeanClass, serverCon));
		setPercentComplete(new Integer(0));
		setStatusCode("NEW");
		// The clone also copied copyMe's bean state, so it is set back to 0 here.
		bean.setBeanState(0);
	}

	public ModuleDistribution(ModuleDistributionDataBean bean) {
		super(bean);
	}

	/**
	 * Used by deepClone (alsoChildren true) and by the copying constructor (false); in both cases
	 * the bean is deep-cloned rather than shared, so changes to the copy do not reach c.
	 */
	private ModuleDistribution(ModuleDistribution c, boolean alsoChildren) {
		bean = (ModuleDistributionDataBean)c.bean.deepClone();
		if(alsoChildren) {
			setDistPages((BizBeanCollection)c.distPages.deepClone());
			setDistPortlets((BizBeanCollection)c.distPortlets.deepClone());
			setDistUsers((BizBeanCollection)c.distUsers.deepClone());
			setDistOrgUnits((BizBeanCollection)c.distOrgUnits.deepClone());
			setDistSecurityGroups((BizBeanCollection)c.distSecurityGrps.deepClone());
			setDistErrors((BizBeanCollection)c.distErrors.deepClone());
			setPublishedModuleUsers((BizBeanCollection)c.publishedModuleUsers.deepClone());
			setNotifTxnParents((BizBeanCollection)c.notifTxnParents.deepClone());
            setDistributionImpactedUsers((BizBeanCollection)c.distImpactedUsers.deepClone());
		} else {
			setDistPages(new BizBeanCollection());
			setDistPortlets(new BizBeanCollection());
			setDistUsers(new BizBeanCollection());
			setDistOrgUnits(new BizBeanCollection());
			setDistSecurityGroups(new BizBeanCollection());
			setDistErrors(new BizBeanCollection());
			setPublishedModuleUsers(new BizBeanCollection());
			setNotifTxnParents(new BizBeanCollection());
            setDistributionImpactedUsers(new BizBeanCollection());
		}
	}

	/**
	 * Apply the data packet returned from the server. This method will call the
	 * applyReturnPacket method on itself as well as all child objects.
	 */
	public void applyReturnPacket(DataPacket packet) throws AppException {
		// The lookup is keyed on this object; when the packet holds nothing for it, dp is null and
		// the bean is left as it is, yet every child collection is still given the packet.
		DataBeanReturnPacket dp = packet.getDataBeanPacket(this);
		if (dp != null) {
			bean.applyReturnPacket(dp);
		}
		distPages.applyReturnPacket(packet);
		distPortlets.applyReturnPacket(packet);
		distUsers.applyReturnPacket(packet);
		distOrgUnits.applyReturnPacket(packet);
		distSecurityGrps.applyReturnPacket(packet);
		publishedModuleUsers.applyReturnPacket(packet);
		distErrors.applyReturnPacket(packet);
		notifTxnParents.applyReturnPacket(packet);
        distImpactedUsers.applyReturnPacket(packet);
	}
	
	/**
	 * Deep clone an instance of myself. This method will deep clone all
	 * children objects.
	 */
	public Object deepClone() {
		return new ModuleDistribution(this, true);
	}

	public void setDistPages(BizBeanCollection distPageList) {
		if (distPageList == null) {
			distPageList = new BizBeanCollection();
		}
		distPages = distPageList;
	}

	public BizBeanCollection getDistPages() {
		return distPages;
	}

	/**
	 * The child gets its own id from serverCon, while moduleDistId comes from the caller and is
	 * not read from this record, so the caller must pass this distribution's id. Nothing checks
	 * for a page that is already in the list.
	 */
	public void addDistPage(Integer moduleDistId, Integer pageId, String pageName, RemoteServerConnection serverCon)
		throws AppException {
		DistributionPage dp = new DistributionPage(serverCon);
		dp.setModuleDistributionId(moduleDistId);
		dp.setUserPageTabId(pageId);
		dp.setTabName(pageName);
		distPages.add(dp);
	}

	public void setDistPortlets(BizBeanCollection distPortletList) {
		if (distPortletList == null) {
			distPortletList = new BizBeanCollection();
		}
		distPortlets = distPortletList;
	}

	public BizBeanCollection getDistPortlets() {
		return distPortlets;
	}

	public void addDistPortlet(
		Integer moduleDistId,
		Integer portletId,
		String title,
		String firstPageFlag,
		String newPageName,
		RemoteServerConnection serverCon)
		throws AppException {
		// Same pattern as addDistPage: a new child with a fresh id, filled from the arguments and
		// appended with no duplicate check.
		DistributionPortlet dp = new DistributionPortlet(serverCon);
		dp.setModuleDistributionId(moduleDistId);
		dp.setPortletId(portletId);
		dp.setTitle(title);
		dp.setFrontPageFlag(firstPageFlag);
		dp.setNewPageName(newPageName);
		distPortlets.add(dp);
	}

	public void setDistUsers(BizBeanCollection distUserList) {
		if (distUserList == null) {
			distUserList = new BizBeanCollection();
		}
		distUsers = distUserList;
	}

	public BizBeanCollection getDistUsers() {
		return distUsers;
	}

	public void addDistUser(Integer moduleDistId, Integer userId, String username, RemoteServerConnection serverCon)
		throws AppException {
		DistributionUser du = new DistributionUser(serverCon);
		du.setModuleDistributionId(moduleDistId);
		du.setUserId(userId);
		du.setUsername(username);
		distUsers.add(du);
	}

	public void setDistOrgUnits(BizBeanCollection distOrgUnitList) {
		if (distOrgUnitList == null) {
			distOrgUnitList = new BizBeanCollection();
		}
		distOrgUnits = distOrgUnitList;
	}

	public BizBeanCollection getDistOrgUnits() {
		return distOrgUnits;
	}

	public void addDistOrgUnit(Integer moduleDistId, Integer orgUnitID, String orgUnitName, RemoteServerConnection serverCon)
		throws AppException {
		DistributionOrgUnit dou = new DistributionOrgUnit(serverCon);
		dou.setModuleDistributionId(moduleDistId);
		dou.setOrgUnitId(orgUnitID);
		dou.setOrgUnitName(orgUnitName);
		distOrgUnits.add(dou);
	}

	public void setDistSecurityGroups(BizBeanCollection distSecurityGrpList) {
		if (distSecurityGrpList == null) {
			distSecurityGrpList = new BizBeanCollection();
		}
		distSecurityGrps = distSecurityGrpList;
	}

	public BizBeanCollection getDistSecurityGroups() {
		return distSecurityGrps;
	}

	public void addDistSecurityGrp(Integer moduleDistId, Integer securityGrpID, String secGroupName, RemoteServerConnection serverCon)
		throws AppException {
		DistributionSecurityGrp dsg = new DistributionSecurityGrp(serverCon);
		dsg.setModuleDistributionId(moduleDistId);
		dsg.setSecurityGroupId(securityGrpID);
		dsg.setSecurityGroupName(secGroupName);
		distSecurityGrps.add(dsg);
	}
	/**
	 * Unlike the other child lists, distErrors has a setter and getter but no add method here.
	 */
	public void setPublishedModuleUsers(BizBeanCollection pubModUserList) {
		if (pubModUserList == null) {
			pubModUserList = new BizBeanCollection();
		}
		publishedModuleUsers = pubModUserList;
	}

	public BizBeanCollection getPublishedModuleUsers() {
		return publishedModuleUsers;
	}

	public void addPublishedModuleUser(Integer moduleDistId, Integer moduleID, String moduleName, RemoteServerConnection serverCon)
		throws AppException {
		PublishedModuleUser pmu = new PublishedModuleUser(serverCon);
		pmu.setModuleDistributionId(moduleDistId);
		pmu.setModuleId(moduleID);
		pmu.setModuleName(moduleName);
		publishedModuleUsers.add(pmu);
	}
	
	public void setDistErrors(BizBeanCollection distErrorList) {
		if (distErrorList == null) {
			distErrorList = new BizBeanCollection();
		}
		distErrors = distErrorList;
	}

	public BizBeanCollection getDistErrors() {
		return distErrors;
	}
	
	public void setNotifTxnParents(BizBeanCollection notifTxnParentList) {
		if (notifTxnParentList == null) {
			notifTxnParentList = new BizBeanCollection();
		}
		notifTxnParents = notifTxnParentList;
	}

	public BizBeanCollection getNotifTxnParents() {
		return notifTxnParents;
	}	
	
	/**
	 * Builds a notification parent keyed on moduleDistId with fixed notification, interval,
	 * sent-flag, reminder and HTML-format values, then fills in whatever optional details were
	 * supplied.
	 */
	public void addNotifTxnParent(Integer moduleDistId, User fromUser, User replyToUser, String subject, String message, RemoteServerConnection serverCon)
		throws AppException {
		NotifTxnParent ntp = new NotifTxnParent(serverCon);
		ntp.setParentKeyId(moduleDistId);
		ntp.setNotificationId(new Integer(134));
		ntp.setIntervalId(new Integer(3));
		ntp.setNotificationSentFlag("Y");
		ntp.setReminderFlag("N");
		ntp.setNotificationFormatCode("text/html");
		
		// A null fromUser or replyToUser leaves both the address and the user id of that side
		// unset.
		if (fromUser != null) {
			ntp.setFromEmailAddress(fromUser.getEmailAddress());
			ntp.setFromUserId(fromUser.getUserId());
		}
		if (replyToUser != null) {
			ntp.setReplyToEmailAddress(replyToUser.getEmailAddress());
			ntp.setReplyToUserId(replyToUser.getUserId());
		}
			
		// An empty or null subject or message is skipped, so the NotifTxnParent keeps whatever
		// default it was created with.
		if (subject != null && !"".equals(subject))	{
			ntp.setSubject(subject);
		}
		if (message != null && !"".equals(message))	{
			ntp.setParentText(message);
		}
		
		notifTxnParents.add(ntp);
	}
	
    
    /**
     * Set the distributionImpactedUsers collection
     * 
     * @param distImpactedUsersList
     */
    public void setDistributionImpactedUsers(BizBeanCollection distImpactedUsersList)
    {
        if (distImpactedUsersList == null) {
            distImpactedUsersList = new BizBeanCollection();
        }
        distImpactedUsers = distImpactedUsersList;
    }


    /**
     * Get the distributionImpactedUsers collection
     */
    public BizBeanCollection getDistributionImpactedUsers()
    {
        return distImpactedUsers;
    }


    
    /**
     * Load from the server the users impacted by this distribution.
     * 
     * @return list of users impacted by this publishing request
     */
    public BizBeanCollection getDistributionImpactedUsers(RemoteServerConnection serverCon) throws AppException {
        // Asks the agent by this record's id and returns its result without reading or changing
        // the local distImpactedUsers collection.
        try {
            return getAgent().loadDistributionImpactedUsers(serverCon, getModuleDistributionId());
        }
        catch(AppException ae) {
            // AppException is rethrown as it is, so only other exceptions are wrapped, and none is
            // wrapped twice.
            throw ae;
        }
        catch(Exception e) {
            throw new AppException(e);
        }
    }

	
    /**
     * Add an impacted user to this distribution.
     * 
     * @throws AppException
     */
    public void addDistributionImpactedUser(Integer moduleDistId, String firstName, String lastName, String username, 
                                            String emailAddress, String phoneNumber, Integer userID, RemoteServerConnection serverCon)
        throws AppException {

        // Like the other add methods, the new child gets its own id and takes moduleDistId from
        // the caller, and no check is made for a user already listed.
        DistributionImpactedUser diu = new DistributionImpactedUser(serverCon);
        diu.setModuleDistributionId(moduleDistId);
        diu.setUserId(userID);
        diu.setUsername(username);
        diu.setFirstName(firstName);
        diu.setLastName(lastName);
        diu.setEmailAddress(emailAddress);
        diu.setPhoneNumber(phoneNumber);
        distImpactedUsers.add(diu);
    }

    
    public Module loadModule(RemoteServerConnection serverCon) throws AppException {
        try {
            // Loads by this record's module id. Unlike the agent calls, any exception here,
            // AppException included, is wrapped in a new AppException.
            return (Module)Home.load(moduleClass == null ? (moduleClass = classForName("com.solbevex.dsh.bean.Module")) : moduleClass, getModuleId(), serverCon);
        } catch (Exception re) {
            throw new AppException(re);
        }
    }
    
    /**
     * Static, so it needs no instance; both ids and the sort arguments go to the agent unchanged.
     */
    public static QueryResult getImpactedUsers(RemoteServerConnection serverCon, Integer moduleDistID, Integer moduleID, String sortBy, String sortOrder) throws AppException {
        try {
            return getAgent().getImpactedUsers(serverCon, moduleDistID, moduleID, sortBy, sortOrder);
        }
        catch(AppException ae) {
            throw ae;
        }
        catch(Exception e) {
            throw new AppException(e);
        }
    }

    public static Integer getImpactedUserCount(RemoteServerConnection serverCon, Integer moduleDistID, Integer moduleID) throws AppException{
        try {
            return getAgent().getImpactedUserCount(serverCon, moduleDistID, moduleID);
        }
        catch(AppException ae) {
            throw ae;
        }
        catch(Exception e) {
            throw new AppException(e);
        }
    }
    
    static RemoteModuleDistributionAgent getAgent() throws AppException {
        // The agent is found by this class's Class, which is resolved once and cached in
        // moduleDistributionClass.
        return (RemoteModuleDistributionAgent)BizBean.getAgent(moduleDistributionClass == null ? (moduleDistributionClass = classForName("com.solbevex.dsh.bean.ModuleDistribution")) : moduleDistributionClass);
    }
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an unchecked Error, so callers need no
			// catch; a wrong class name fails at first use.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * These caches start null and are filled on first use by the lookups above.
	 */
	static Class moduleDistributionDataBeanClass;
	static Class moduleClass;
    static Class moduleDistributionClass;

}
