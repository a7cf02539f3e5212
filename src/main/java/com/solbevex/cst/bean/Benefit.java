/*
 * Keeps a benefit's header data together with its line, period, access, sum and note capsules, and
 * carries that state between client and server. Static helpers decide whether the connected user
 * may view or manage a benefit. They do this by checking global rights, then the benefit's own
 * access list, then the entity it is linked to. calculateTotal rebuilds the per-period and overall
 * sum capsules from the line cells, and shiftBenefitLinePeriods realigns the cells to the current
 * period list before recomputing them. Remote operations all go through one agent found by the
 * cached Benefit class, and each RemoteException is rethrown as an AppException.
 */
package com.solbevex.cst.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.breakdown.bean.PeriodicBreakdown;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownAccessCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.Request;
import com.solbevex.cst.capsule.BenefitAccessCapsule;
import com.solbevex.cst.capsule.BenefitLineCapsule;
import com.solbevex.cst.capsule.BenefitLineCellCapsule;
import com.solbevex.cst.capsule.BenefitLinkedEntityCapsule;
import com.solbevex.cst.capsule.BenefitSumCapsule;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.server.RemoteBenefitAgent;
import com.solbevex.cst.util.BenefitUtils;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.rmi.RemoteException;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Benefit extends BaseBenefitBizBean implements PeriodicBreakdown{
	public static final String BENEFIT_NAME = "BENEFIT_NAME";
	public static final String BENEFIT_USER_ACCESS = "BENEFIT_USER_ACCESS";
	
	/**
	 * One BenefitLineCapsule per benefit line. Each line holds a cell list that
	 * shiftBenefitLinePeriods aligns index by index with periodCapsules.
	 */
	protected List lineCapsules;
	/**
	 * PeriodCapsule entries, including disabled ones. Disabled periods get a null cell in each
	 * line and no zero sum capsule.
	 */
	protected List periodCapsules;
	// separate the sumcapsules according to the period
	private List sumCapsules;
	
	/// Holds a copy of the access
	/// capsules for this benefit.  This collection should always contain the most
	/// current access info for this benefit, whether in database or not.
	protected Collection accessCapsules;
	/**
	 * getOriginalAccessCapsules falls back to accessCapsules while this is null.
	 */
	protected Collection originalAccessCapsules;		// To find deleted one when save
	protected String newNotes = "";
	protected String notesHistory = "";
	protected NoteCollection noteCollection;
    protected BenefitLinkedEntityCapsule bleCap;    // To hold linked entity information (record ID for DB)
    protected Timestamp entityLastUpdateDate;		// Time stamp for detect user related change 
    protected Timestamp accessLastUpdateDate ;
    protected int originalStartPeriod;
    protected int originalEndPeriod;
    /**
     * False after setBriefAccessCapsules and true after setFullAccessCapsules. It tells whether
     * accessCapsules holds the complete access data.
     */
    protected boolean isAccessFullyLoaded = false;
    /**
     * Starts true and is changed only through setUpdatePFMInfoFlag. deepClone does not copy it, so
     * a clone starts at true.
     */
    private boolean updatePFMInfoFlag = true;
    
	public Benefit() {
		// The data bean holds the header fields that the inherited getters and setters read.
		bean = new BenefitDataBean();
	}

	/**
	 * Creates a benefit with a fresh id that BizBean.newId assigns for the data bean class over
	 * the given connection.
	 */
	public Benefit(RemoteServerConnection rsc) throws AppException {
		this();
        // The BenefitDataBean class is looked up once and cached in the static field. Later calls
        // reuse it.
        setBenefitId(BizBean.newId((benefitDataBeanClass 
				 == null) ? (benefitDataBeanClass = classForName("com.solbevex.cst.bean.BenefitDataBean"))
														: benefitDataBeanClass, rsc));
	}

	public Benefit(BenefitDataBean bean) {
		super(bean);
	}
    
    /**
     * The capsule collections, note collection and linked-entity capsule are deep cloned. Strings
     * and Timestamps are shared by reference. docSaveGroup and updatePFMInfoFlag are not copied,
     * so the clone starts with null and true.
     */
    public Object deepClone() {
		Benefit newBenefit = new Benefit((BenefitDataBean)bean.deepClone());
        newBenefit.lineCapsules = CloneUtils.deepClone(lineCapsules);
        newBenefit.periodCapsules = CloneUtils.deepClone(periodCapsules);
        newBenefit.accessCapsules = CloneUtils.deepClone(accessCapsules);
        newBenefit.originalAccessCapsules = CloneUtils.deepClone(originalAccessCapsules);
        newBenefit.setSumCapsules(CloneUtils.deepClone(sumCapsules));        
        newBenefit.newNotes = newNotes;
        newBenefit.notesHistory = notesHistory;
        newBenefit.noteCollection = noteCollection == null ? null : (NoteCollection)noteCollection.deepClone();
        newBenefit.bleCap = bleCap == null ? null : (BenefitLinkedEntityCapsule)bleCap.deepClone();
        newBenefit.entityLastUpdateDate = entityLastUpdateDate;
        newBenefit.accessLastUpdateDate = accessLastUpdateDate;
        newBenefit.originalStartPeriod = originalStartPeriod;
        newBenefit.originalEndPeriod = originalEndPeriod;
        newBenefit.isAccessFullyLoaded = isAccessFullyLoaded;
        // Lets the base class copy whatever child state it keeps onto the new benefit.
        deepCloneChildren(newBenefit);
        return newBenefit;
    }

	public static Benefit getBenefitByName(RemoteServerConnection serverCon, String benefitName)
		throws RemoteException, AppException
	{
		return getAgent().getBenefitByName(serverCon, benefitName);
	}

	public static BizObject unpack(BizObject obj)
	{
		return obj;
	}
    
    /**
     * Applies the server's returned data bean packet and note collection. newNotes is then
     * emptied, because notes entered before the save now appear in the returned collection.
     */
    public void applyReturnPacket(DataPacket packet) {
    	bean.applyReturnPacket(packet.getDataBeanPacket(this));
    	setNoteCollection((NoteCollection) packet.getObject("notes"));
		setNewNotes("");
    }
    
   /**
	 * Binds this object to a database key.
	 */
	public void setKey(Integer id) {
		setBenefitId(id);
	}
	
	/**
	 *  Gets the benefitLinkedEntity attribute of the Benefit object
	 *
	 * @return    The benefitLinkedEntity value
	 */
	public BenefitLinkedEntityCapsule getBenefitLinkedEntity() {
		return bleCap;
	}

	/**
	 *  Sets the benefitLinkedEntity attribute of the Benefit object
	 *
	 * @param  cap  The new benefitLinkedEntity value
	 */
	public void setBenefitLinkedEntity(BenefitLinkedEntityCapsule cap) {
		bleCap = cap;
	}
	
	public int getTotalNumUsers() {
		// Counts access capsules, so each capsule counts as one user. No capsules loaded gives 0.
		return (accessCapsules == null) ? 0 : accessCapsules.size();
	}
	
	public Collection getAccessCapsules() {
		return accessCapsules;
	}
	
	public void setAccessCapsules(Collection c) {
		accessCapsules = c;
	}
	
	public Collection getOriginalAccessCapsules() {
		// Until an original set is stored, the current access capsules serve as the baseline.
		return (originalAccessCapsules == null) ? accessCapsules : originalAccessCapsules;
	}
	
	public void setOriginalAccessCapsules(Collection c) {
		originalAccessCapsules = c;
	}
	
	/**
	 * Use this for the partial access list that comes with a normal load. It marks the access data
	 * as not fully loaded.
	 */
	public void setBriefAccessCapsules(Collection caps) {
		accessCapsules = caps;
		isAccessFullyLoaded = false;
	}

	/**
	 * Use this after loadFullAccess. It marks the access data as complete.
	 */
	public void setFullAccessCapsules(Collection caps) {
		accessCapsules = caps;
		isAccessFullyLoaded = true;
	}

	public void setIsAccessFullyLoaded(boolean b) {
		isAccessFullyLoaded = b;
	}

	public boolean isAccessFullyLoaded() {
		return isAccessFullyLoaded;
	}
	/**
	 * Sets the activeFlag attribute of the Benefit object from a "Y"/"N" flag
	 *
	 * @param  flag  The new activeFlag value
	 */
	public void setActiveFlag(String flag) {
		// Only the exact string "Y" sets the flag to true. Any other value, such as "y" or "N",
		// sets it to false.
		if (flag.equals("Y")) {
			setActiveFlag(Boolean.TRUE);
		}
		else {
			setActiveFlag(Boolean.FALSE);
		}
	}
	
	/**
	 * Getter for lineCapsules
	 *
	 * @return the line capsules
	 */
	public List getLineCapsules() {
		return lineCapsules;
	}

	/**
	 * Setter for lineCapsules
	 *
	 * @param lineCapsules
	 */
	public void setLineCapsules(List lineCapsules) {
		this.lineCapsules = lineCapsules;
	}

	/**
	 * Getter for periodCapsules
	 *
	 * @return the period capsules
	 */
	public List getPeriodCapsules() {
		return periodCapsules;
	}

	/**
	 * Setter for periodCapsules
	 *
	 * @param periodCapsules
	 */
	public void setPeriodCapsules(List periodCapsules) {
		this.periodCapsules = periodCapsules;
	}
	
	/**
	 * Builds the map from the sumCapsules field. It is recomputed on each call, so it reflects the
	 * latest calculateTotal.
	 */
	public Map getPeriodSumMap() {
		return getPeriodSumMap(sumCapsules);
	}
	
	/**
	 * The result is a new map keyed by period id, with the overall total under
	 * OVERALL_SUM_PERIOD_ID. If two capsules share a period id, the later one in the list wins. A
	 * null list gives an empty map.
	 */
	private Map getPeriodSumMap(List sumCaps) {
		BenefitSumCapsule cap;
		Map totalMap = new HashMap(59);
		
		if(sumCaps != null) {
			for (int i = 0; i < sumCaps.size(); i++) {
			    cap = (BenefitSumCapsule)sumCaps.get(i);
				// field 6 holds the period ID
				totalMap.put(cap.getFieldAt(BenefitSumCapsule.PERIOD_ID), cap);
			}
		}
		return totalMap;
	}

	/**
	 * Getter for newNotes
	 *
	 * @return the new notes
	 */
	public String getNewNotes() {
		return newNotes;
	}

	/**
	 * Setter for newNotes
	 *
	 * @param newNotes
	 */
	public void setNewNotes(String newNotes) {
		this.newNotes = newNotes;
	}

	/**
	 * Getter for notesHistory
	 *
	 * @return the notes history
	 */
	public String getNotesHistory() {
		return notesHistory;
	}

	/**
	 * Setter for notesHistory
	 *
	 * @param notesHistory
	 */
	public void setNotesHistory(String notesHistory) {
		this.notesHistory = notesHistory;
	}
	
	public void setName(String name) {
		setBenefitName(name);
	}	
	
	public String getName() {
		return getBenefitName();
	}
	
	public void setAccessLastUpdateDate(Timestamp timestamp){
		accessLastUpdateDate = timestamp;
	}
	
	public Timestamp getAccessLastUpdateDate(){
		return accessLastUpdateDate;
	}
    
    /**
     * Returns the linked entity type code as an Integer. It returns null when there is no
     * linked-entity capsule or its type code is null or empty.
     */
    public Integer getLinkedEntityId() {
	    BenefitLinkedEntityCapsule c = getBenefitLinkedEntity();
	    if (c == null || c.getLinkedEntityTypeCS() == null || c.getLinkedEntityTypeCS().isEmpty()) {
	        return null;
	    } else {
		    return c.getLinkedEntityTypeCS().getCodeAsInteger();
	    }
    }
    
    /**
     * Same rule as getLinkedEntityId, applied to the linked entity's key code.
     */
    public Integer getLinkedEntityPrimaryKey() {
	    BenefitLinkedEntityCapsule c = getBenefitLinkedEntity();
	    if (c == null || c.getLinkedEntityKey() == null || c.getLinkedEntityKey().isEmpty()) {
	        return null;
	    } else {
		    return c.getLinkedEntityKey().getCodeAsInteger();
	    }
    }

    /**
     * Checks are made in order of cost. Global view/edit-all rights return true without loading
     * anything. Users with neither global nor own-benefit rights get false without a load. Only
     * the remaining users cause the benefit to be loaded.
     */
    public static boolean canUserView(Integer benefitId, ServerConnectionImpl serverCon)
            throws AppException
    {
    	AccessKey accessKey = serverCon.getUserKey();

    	if (canUserViewEditAll(accessKey)) {
            return true;
        }
    	if (canUserViewEdit(accessKey)) {
			Benefit benefit = (Benefit) Home.load(
					benefitClass == null ? benefitClass = classForName("com.solbevex.cst.bean.Benefit") : benefitClass,
					benefitId, serverCon);
			// A user listed in the benefit's access capsules may view it, matched by user id.
			Collection accessCapsules = benefit.getAccessCapsules();
			Integer userId = serverCon.getUserID();
			Iterator it = accessCapsules.iterator();
			PeriodicBreakdownAccessCapsule cap = null;
			while (it.hasNext()) {
				cap = (PeriodicBreakdownAccessCapsule) it.next();
				if (userId.equals(cap.getUserId())) {
					return true;
				}
			}

            // check access through the linked project (type 6) or request (type 20)
            BenefitLinkedEntityCapsule c = benefit.getBenefitLinkedEntity();
            // Linked type 6 defers to the project check in IntegrationUtils, and type 20 to
            // request participation. Any other linked type, or no link at all, gives false.
            if (c != null && c.getLinkedEntityTypeCS() != null && c.getLinkedEntityTypeCS().isEmpty() == false) {
                int entityTypeId = c.getLinkedEntityTypeCS().getCodeAsInteger();
                if (entityTypeId == 6) {
                    return IntegrationUtils.canViewProjectBenefit(c.getLinkedEntityKey().getCodeAsInteger());
                } else if (entityTypeId == 20) {
                    return Request.isUserParticipant(serverCon, c.getLinkedEntityKey().getCodeAsInteger());
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }    
    
    /**
     * Determine user can edit project management items
     * @param benefitId The benefit ID
     * @param serverCon The server connection
     * @return true if user can edit the manager area; false otherwise
     * @throws AppException
     */
    public static boolean isUserManager(Integer benefitId, ServerConnectionImpl serverCon)
            throws AppException {
        Benefit benefit = (Benefit) Home.load(
                (benefitClass == null) ? (benefitClass = classForName("com.solbevex.cst.bean.Benefit")) : benefitClass,
                benefitId, serverCon);
        BenefitLinkedEntityCapsule c = benefit.getBenefitLinkedEntity();
        if (c == null || c.getLinkedEntityTypeCS() == null || c.getLinkedEntityTypeCS().isEmpty()) {
            return false;
        }

        Integer requestId = null; 
        int entityTypeId = c.getLinkedEntityTypeCS().getCodeAsInteger();
        // For type 6, the linked key is passed to IntegrationUtils.getPFMRequestID to find the
        // request. For type 20, the linked key already is the request id.
        if (entityTypeId == 6) {
            requestId = IntegrationUtils.getPFMRequestID(c.getLinkedEntityKey().getCodeAsInteger());
        } else if (entityTypeId == 20) {
            requestId = c.getLinkedEntityKey().getCodeAsInteger();
        } else {
            return false;
        }
        Request request = (Request)Home.load(
                (requestClass == null) ? (requestClass = classForName("com.solbevex.crt.bean.Request")) : requestClass,
                requestId, serverCon);
        // Manager ids come back as strings. Each is turned into an Integer and compared with the
        // connected user's id.
        String managers[] = getProjectManagers(request);
        for (int i = 0; i < managers.length; i++) {
            if (Integer.valueOf(managers[i]).equals(serverCon.getUserID())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Get array of manager user IDs
     * @return array of manager user IDs
     */
    protected static String[] getProjectManagers(Request request) {
        FieldGroupDetailsPacket fieldGroups = request.getFieldGroupDetails();
        String projectManagers;
         
        if (fieldGroups.getIndexByColumnName("PRJ_PROJECT_MANAGER_USER_ID") != null){
            projectManagers = (String)fieldGroups.getFieldByColumnName("PRJ_PROJECT_MANAGER_USER_ID");
        }else if (fieldGroups.getIndexByColumnName("PROP_PROJECT_MANAGER_USER_ID") != null){
            projectManagers = (String)fieldGroups.getFieldByColumnName("PROP_PROJECT_MANAGER_USER_ID");
        }else if (fieldGroups.getIndexByColumnName("ASSET_PROJECT_MANAGER_USER_ID") != null){
            projectManagers = (String)fieldGroups.getFieldByColumnName("ASSET_PROJECT_MANAGER_USER_ID");
        }else{
            return new String[0];
        }
        return MultiUtils.parse(projectManagers);
    }

    /**
     * Can the specified user see all benefits
     * @param accessKey current user
     * @return true if user can see/edit all benefits; false otherwise
     */
    protected static boolean canUserViewEditAll(AccessKey accessKey) {
        // True when the key has either the view-all or the edit-all benefit right. Edit rights
        // also grant viewing here.
        return (BenefitUtils.canViewAllBenefits(accessKey) 
                || BenefitUtils.canEditAllBenefits(accessKey));    	
    }
    
    /**
     * Can user see/edit benefits they own or linked to
     * @param accessKey current user
     * @return true if user can see/edit their benefits; false otherwise
     */
    protected static boolean canUserViewEdit(AccessKey accessKey) {
        // True when the key has either of the narrower view or edit rights. The caller must still
        // prove access through the access list or the linked entity.
        return (BenefitUtils.canViewBenefits(accessKey) 
        || BenefitUtils.canEditBenefits(accessKey));
    }
	
	public NoteCollection getNoteCollection() {
		return noteCollection;
	}
	
	public void setNoteCollection(NoteCollection noteCollection) {
		this.noteCollection = noteCollection;
	}	

    /**
     * Turns a loaded benefit into an unsaved copy. The id becomes INVALID_PRIMARY_ID, the creator
     * and updater become createdByUser, and both dates become the given timestamp. The status
     * becomes NEW with its label read from KNTA_Resources.
     */
    public void resetAsNewCopy(CodeString createdByUser, Timestamp timestamp)  {
        setBenefitId(INVALID_PRIMARY_ID);
        setCreatedBy(createdByUser);
        setCreationDate(timestamp);
        // The last-updated-by field takes the raw code of the creator's CodeString, cast to
        // Integer, so that raw code must be an Integer.
        setLastUpdatedBy((Integer)createdByUser.getRawCode());
        setLastUpdateDate(timestamp);
        setInitiationRequest(null);
        setStatus(new CodeString(ResourceUtil.getValue("KNTA_Resources", "NEW.TXT"), "NEW"));
        // Child capsules are reset too: the link, every line, every access entry and every sum
        // capsule. Period capsules and the note collection are left as they are.
        if (bleCap != null) {
            bleCap.resetAsNewCopy(createdByUser, timestamp);
        }
        if (lineCapsules != null) {
            Iterator lIter = lineCapsules.iterator();
            while (lIter.hasNext()) {
                ((PeriodicBreakdownLineCapsule)lIter.next()).resetAsNewCopy(createdByUser, timestamp);
            }
        }
        if (accessCapsules != null) {
            Iterator aIter = accessCapsules.iterator();
            while (aIter.hasNext()) {
                ((PeriodicBreakdownAccessCapsule)aIter.next()).resetAsNewCopy(createdByUser, timestamp);
            }
        }
        if (sumCapsules != null) {
            Iterator aIter = sumCapsules.iterator();
            while (aIter.hasNext()) {
                ((BenefitSumCapsule)aIter.next()).resetAsNewCopy(createdByUser, timestamp);
            }
        }
        newNotes = "";
        notesHistory = "";
        entityLastUpdateDate = timestamp;
        // State 0 is set last, after every field and child has been reset.
        setBeanState(0);
    }
    
    protected static RemoteBenefitAgent getAgent() throws AppException {
        // Resolves the remote agent registered for the Benefit class. Every static and instance
        // remote call below goes through it.
        return (RemoteBenefitAgent) getAgent(
                benefitClass == null ? benefitClass = classForName("com.solbevex.cst.bean.Benefit") : benefitClass);
    }

    /**
     * This and the following wrappers forward to the agent and rethrow any RemoteException as an
     * AppException, so callers handle only AppException.
     */
    public static boolean canEditBenefitLink(Integer benefitId, RemoteServerConnection rsc) throws AppException {
        try {
            return getAgent().canEditBenefitLink(benefitId, rsc);
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

    public static BenefitLinkedEntityCapsule getBenefitLinkInfo(int benefitId, RemoteServerConnection rsc) throws AppException {
        try {
            return getAgent().getBenefitLinkInfo(benefitId, rsc);
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }
    
    public static String getNextAvailableName(String desiredName, RemoteServerConnection rsc) throws AppException {
        try {
            return getAgent().getNextAvailableName(desiredName, rsc);
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }
        
    /**
     * Returns the agent's full access list for this benefit's key. It does not store the list.
     * Pass it to setFullAccessCapsules to keep it.
     */
    public ArrayList loadFullAccess(RemoteServerConnection rsc) throws AppException {
        try {
            return getAgent().loadFullAccess(getKey(), rsc);
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }

    /**
     * Sends the current access capsules, the benefit key, the last known access timestamp and the
     * name to the agent. It may throw LockException.
     */
    public void saveBenefitAccess(RemoteServerConnection rsc) throws AppException, LockException {
        try {
            getAgent().saveBenefitAccess(getAccessCapsules(), getKey(), getAccessLastUpdateDate(), getBenefitName(), rsc);
			// Setting Last Update Date at Client side
			if (getAccessCapsules().size() > 0) {
				Iterator it = getAccessCapsules().iterator();
				Timestamp timestamp = (Timestamp)((BenefitAccessCapsule) it.next()).getFieldAt(BenefitAccessCapsule.LAST_UPDATE_DATE);
				setAccessLastUpdateDate(timestamp);
			} else {
				setAccessLastUpdateDate(new Timestamp(System.currentTimeMillis()));
			}
        } catch (RemoteException ex) {
            throw new AppException(ex);
        }
    }
	
	/**
	 * Set the period summary capsules
	 *
	 * @param list  period summary capsules
	 */
	public void setSumCapsules(List list) {
		sumCapsules = list;
	}

	/**
	 * Retrieve a list of period summary capsules.
	 *
	 * @return List of summary capsules that correspond to the periods
	 */
	public List getSumCapsules() {
		return sumCapsules;
	}
	
	/**
	 * Calculate the total value in each period column and the whole benefit.
	 * 
	 * @param rsc
	 *                   server connection
	 */
	public void calculateTotal(RemoteServerConnection rsc) throws AppException {
		HashMap totalMap = new HashMap(59);
		BenefitLineCapsule lineCap;
		BenefitSumCapsule sumCap;
		BenefitLineCellCapsule cap;
		
		// Initialize an overall-sum capsule and put in the hashmap.
		BenefitSumCapsule sumAllCap = new BenefitSumCapsule(OVERALL_SUM_PERIOD_ID, null, null, Currency
				.getCurrencyByRegionId(rsc, getRegion().getCodeAsInteger()).getCurrencyId());

		totalMap.put(OVERALL_SUM_PERIOD_ID, sumAllCap);
		// With no lines, each enabled period still gets an empty sum capsule, with its start date,
		// the region currency's rate on that date, and the currency id. Disabled periods get none.
		if (lineCapsules == null || lineCapsules.size() == 0) {
			// For loop period summary capsules, put the zero total capsules
			// in the HashMap.
			for (int i = 0; i < getPeriodCapsules().size(); i++) {
				PeriodCapsule period = (PeriodCapsule) getPeriodCapsules().get(i);
				if (!period.isDisabled()) {
					Integer periodID = period.getPeriodId();
					sumCap = null;
					Timestamp periodStartDate = (Timestamp)PeriodAgent.getPeriodStart(rsc, periodID);
					
					sumCap = new BenefitSumCapsule(periodID, periodStartDate, 
							Currency.getExchangeRateByDate(Currency.getCurrencyByRegionId(rsc, 
							getRegion().getCodeAsInteger()), periodStartDate),// periodCash Rate
							Currency.getCurrencyByRegionId(rsc, getRegion().getCodeAsInteger()).getCurrencyId());

					totalMap.put(periodID, sumCap);
				}
			}
	
			setSumCapsules(new ArrayList(totalMap.values()));
			return;
		}
		
		// With lines, a sum capsule is created only for periods that have at least one non-null
		// cell. Null cells, such as those for disabled periods, are skipped.
		for (int l = 0; l < lineCapsules.size(); l++) {
			lineCap = (BenefitLineCapsule)lineCapsules.get(l);
			List cellList = lineCap.getLineCellCapsules();
			for (int i = 0; i < cellList.size(); i++) {
				cap = (BenefitLineCellCapsule)cellList.get(i);
				if (cap != null) {
					Integer periodID = cap.getPeriodId();
					sumCap = (BenefitSumCapsule)totalMap.get(periodID);
					// A period's sum capsule is built the first time a cell for that period is
					// seen. It uses the rate of the region currency on the period's start date.
					if (sumCap == null) {
						Timestamp periodStartDate = (Timestamp)PeriodAgent.getPeriodStart(rsc, periodID);
						
						sumCap = new BenefitSumCapsule(periodID, 
								periodStartDate, 
								Currency.getExchangeRateByDate(Currency.getCurrencyByRegionId(rsc, getRegion().getCodeAsInteger()), periodStartDate),   // cash Rate
								Currency.getCurrencyByRegionId(rsc, getRegion().getCodeAsInteger()).getCurrencyId());  //currency
					}
					BigDecimal projected_total;
					
					BigDecimal planned_lcl = cap.getCurrencyCell().getPlanValueLocal();
					BigDecimal actual_lcl = cap.getCurrencyCell().getActualValueLocal();
					BigDecimal planned_bse = cap.getCurrencyCell().getPlanValueBase();
					BigDecimal actual_bse = cap.getCurrencyCell().getActualValueBase();

					// The projected total is the base actual value once a local actual exists, and
					// otherwise the base plan value. For example, cell A has no local actual and a
					// base plan of 100, so it adds 100. Cell B has a local actual with a base
					// actual of 8, so it adds 8. Together they project 108.
					if (actual_lcl == null) {
						projected_total = planned_bse;
					} else {
						projected_total = actual_bse;
					}
					// Missing amounts count as zero, so BigDecimal.add never sees a null and an
					// empty cell changes no total.
					if (planned_lcl == null) {
						planned_lcl = DBConstants.BIG_DECIMAL_ZERO;
					}					
					if (actual_lcl == null) {
						actual_lcl = DBConstants.BIG_DECIMAL_ZERO;
					}
					if (planned_bse == null) {
						planned_bse = DBConstants.BIG_DECIMAL_ZERO;
					}
					if (actual_bse == null) {
						actual_bse = DBConstants.BIG_DECIMAL_ZERO;
					}												
					if (projected_total == null) {
						projected_total = DBConstants.BIG_DECIMAL_ZERO;
					}
					
					// add the value to the corresponding period total capsule (field 7 is the projected total)
					sumCap.addToField(7, projected_total);
			
					// Each sum keeps running local and base totals for plan and actual. The
					// boolean passed to getPlanValue and getActualValue selects the base amount
					// (true) or the local amount (false), matching the setter on the same line.
					sumCap.getCurrencyCell().setPlanValueLocal((sumCap.getPlanValue(false)).add(planned_lcl));
					sumCap.getCurrencyCell().setPlanValueBase((sumCap.getPlanValue(true)).add(planned_bse));
					sumCap.getCurrencyCell().setActualValueBase((sumCap.getActualValue(true)).add(actual_bse));
					sumCap.getCurrencyCell().setActualValueLocal((sumCap.getActualValue(false)).add(actual_lcl));
					
					
					// add the value to the total capsule of all periods
					sumAllCap.addToField(7, projected_total);
					
					sumAllCap.getCurrencyCell().setPlanValueLocal((sumAllCap.getPlanValue(false)).add(planned_lcl));
					sumAllCap.getCurrencyCell().setPlanValueBase((sumAllCap.getPlanValue(true)).add(planned_bse));
					sumAllCap.getCurrencyCell().setActualValueBase((sumAllCap.getActualValue(true)).add(actual_bse));
					sumAllCap.getCurrencyCell().setActualValueLocal((sumAllCap.getActualValue(false)).add(actual_lcl));
					// Storing the capsule again is harmless for a period already in the map. It is
					// needed only the first time, to keep a newly built capsule.
					totalMap.put(periodID, sumCap);
				}
			}
		}
		setSumCapsules(new ArrayList(totalMap.values()));		
	}
	
    public void setUpdatePFMInfoFlag(boolean flag){
        updatePFMInfoFlag = flag;
    }
    
    public boolean getUpdatePFMInfoFlag(){
        return updatePFMInfoFlag;
    }
    
    /**  
     * Creates a new cell list for each line by walking the list of periods,
     * then sets the new cell list on the original line capsule.
     */
    
    public void shiftBenefitLinePeriods(RemoteServerConnection rsc) throws AppException
    {
		if (lineCapsules != null) {
			BenefitLineCapsule lineCap;
			for (int i = 0; i < lineCapsules.size(); i++) {
				lineCap = (BenefitLineCapsule)lineCapsules.get(i);
				List oldCellList = lineCap.getLineCellCapsules();
				// The new list always has exactly one entry per period capsule. Old cells left
				// over after the last enabled period are dropped.
				List newCellList = new ArrayList(periodCapsules.size());
				
				int cellCount = 0;
				for (int j = 0; j < periodCapsules.size(); j++) {
					PeriodCapsule pCap = (PeriodCapsule)periodCapsules.get(j);
					if(!pCap.isDisabled()){
						BenefitLineCellCapsule cellCap = null;
						// cellCount carries on across periods, so an old cell is never used twice.
						// Null old cells are skipped, not kept in place. Once the old cells run
						// out, enabled periods get null.
						while(cellCap == null && cellCount < oldCellList.size()){
							cellCap = (BenefitLineCellCapsule)oldCellList.get(cellCount++);
							if(cellCap != null){
								cellCap.setPeriodIdForShift(pCap.getPeriodId());
								break;
							}
						}
						newCellList.add(cellCap);
					}else{
						newCellList.add(null);
					}
				}
				lineCap.setLineCellCapsules(newCellList);
			}
		} 
		// Totals depend on each cell's period id, so they are recomputed after the shift.
		calculateTotal(rsc);
	}
    
    /**
	 * Retrieve the overall total capsule of the benefit.
	 * 
	 * @return
	 *             the overall total capsule or null if there is none
	 */
	public BenefitSumCapsule getBenefitOverallTotalCapsule() {
		// Scans the sum capsules for the one whose period id equals OVERALL_SUM_PERIOD_ID. It
		// returns null when sumCapsules is null, or when no matching capsule exists, such as
		// before calculateTotal has run.
		BenefitSumCapsule cap = null;
		
		if (sumCapsules != null) {
			for (int i = 0; i < sumCapsules.size(); i++) {
				cap = (BenefitSumCapsule)sumCapsules.get(i);
				if (cap.getFieldAt(BenefitSumCapsule.PERIOD_ID).equals(OVERALL_SUM_PERIOD_ID))
					return cap;
			}
		}
		return null;
	}	

    
	
    /**
     * The given benefit, not this one, is what is sent to the agent.
     */
    public List getUpdatedPFMEntities(RemoteServerConnection rsc, Benefit benefit) throws AppException {
        try {
            return getAgent().getUpdatedPFMEntities(benefit, rsc);
        } catch (RemoteException ex){
            throw new AppException(ex);
        }
    }
    
    /**
     * Remove PFM Field Group link
     * @throws AppException
     */
    public static List removePFMFieldGroupLink(RemoteServerConnection rsc, List budgetIdList) throws AppException {
        try {
            return getAgent().removePFMFieldGroupLink(rsc, budgetIdList);
        } catch (RemoteException ex){
            throw new AppException(ex);
        }
    }
    
	/**
	 * Marked transient, so it is left out when the benefit is serialized.
	 */
	private transient DMSDocumentSaveGroup docSaveGroup;
	
	public void setDocumentSaveGroup(DMSDocumentSaveGroup dsg) {
		docSaveGroup = dsg;
	}
	
	public DMSDocumentSaveGroup getDocumentSaveGroup() {
		// When none is set, a new empty group is returned and not stored. Each call then gets a
		// different instance, and changes to it are kept only after passing it to
		// setDocumentSaveGroup.
		if (docSaveGroup == null) {
			return new DMSDocumentSaveGroup();
		} else {
			return docSaveGroup;
		}
	}
    
	/**
	 * These Class fields are filled lazily on first use by the methods that need them, then
	 * reused.
	 */
	static Class benefitDataBeanClass;
	static Class benefitClass;
	static Class requestClass;

	// Loads a class by name, turning a missing class into NoClassDefFoundError
	static Class classForName(String className) {
		try {
			// Turning the checked ClassNotFoundException into NoClassDefFoundError lets the lazy
			// lookups run inside expressions and constructors without try blocks.
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
