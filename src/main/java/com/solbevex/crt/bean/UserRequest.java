package com.solbevex.crt.bean;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.CacheFilter;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ReferenceAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.crt.packet.SecuredRequestFieldsPacket;
import com.solbevex.crt.server.CRTXRequestAgent;
import com.solbevex.crt.server.TableEntryAgent;
import com.solbevex.crt.server.UserRequestCacheGroupFilter;
import com.solbevex.crt.server.UserRequestCacheUserFilter;
import com.solbevex.crt.server.UserRequestCacheWorkflowFilter;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.bean.Budget;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * User-specific overlay for the beans.Request bizBean.
 *
 */
public class UserRequest implements Serializable {
    protected Request request;
    protected Integer userId;
    protected WFStatusPanelQueryPacket wfStatus;
    protected SecuredRequestFieldsPacket securedFields;
    protected List references;
    protected Boolean isUserAllowedToEdit;

    protected static Cache cache;

    /**
     * Creates a user-specific representation of the specified "raw" request bean.
     *
     */
    public UserRequest(Integer userId, Request request) {
        this.userId = userId;
        this.request = request;

        // bean state 0: new bean
        if (request.getBeanState() == 0) {
            // Creating references arraylist prevents request.getReferences(rsc)
            //  from being called from within the getReferences() method below.
            //  I.e., it optimizes the creation of a new UserRequest.
            //  Unfortunately, this prevents us from using this class in cases
            //  where we don't know if the request is new or not.
            this.references = new ArrayList(1);
            isUserAllowedToEdit = Boolean.TRUE;
        }
    }

    public Request getRequest() {
        return request;
    }

    // Cached data (references, wf status, secured fields, edit permission) is not
    //  reset here and may no longer correspond to the new request.
    public void setRequest(Request request) {
        this.request = request;
    }

    public Integer getUserId() {
        return userId;
    }

    public UserRequest makeClone() {
        // The request bean and the reference capsules are cloned, but wfStatus and securedFields
        // are shared with the original.
        UserRequest ureq = new UserRequest(userId, (Request) request.deepClone());
        if (references != null) {
            ArrayList newReferences = new ArrayList(references.size());

            for (int i = 0; i < references.size(); i++) {
                newReferences.add(((CLReferenceCapsule) references.get(i)).clone());
            }

            ureq.references = newReferences;
        }

        ureq.isUserAllowedToEdit = isUserAllowedToEdit;
        ureq.wfStatus = wfStatus;
        ureq.securedFields = securedFields;

        return ureq;
    }

    /**
     * Reloads the request and drops any cached data that depends on what changed. Throws
     * ENTITY_NOT_FOUND if the request has been deleted.
     */
    protected void ensureFreshness(RemoteServerConnection rsc) throws AppException {
        Request req = (Request) Home.load(Request.class, request.getRequestId(), rsc);

        if (req == null) {
            // The request no longer exists.
            throw new AppException("KCRT_Messages", "ENTITY_NOT_FOUND", new String[]{request.getRequestId().toString()});
        }

        // The comparison uses the old bean's last-update packet against the freshly loaded one, so
        // it has to run before request is replaced below.
        boolean entityChanged = request.getRequestLastUpdatePacket().isEntityChanged(req.getRequestLastUpdatePacket());

        // Always switch to the newly-loaded entity, since
        //  in the worst case, something that didn't change
        //  will get transient fields (ones set during Home.load())
        //  on if from the newly-loaded version, which shouldn't harm anything.
        request = req;

        // A changed request invalidates every derived value; each getter reloads its field lazily
        // on the next call because null means "not loaded yet".
        if (entityChanged) {
            wfStatus = null;
            securedFields = null;
            references = null;
            isUserAllowedToEdit = null;
        } else {
            //    We should run the following checks only if the entire object has not changed/deleted.

            // references (target class 20: request)
            if (references != null && ReferenceAgent.hasTargetsBeenUpdated((ServerConnectionImpl) rsc, 20, request.getRequestId(), references)) {

                references = null;
            }

            // security (make sure all underlying and directly controlling seeded information is up-to-date)
            if (securedFields != null && !isSecurityCurrent(rsc)) {
                securedFields = null;
            }
        }
    }

    /**
     * Computed once and then cached; cleared by ensureFreshness only when the request itself
     * changed.
     */
    public boolean isUserAllowedToEdit(RemoteServerConnection rsc) throws AppException {
        if (isUserAllowedToEdit == null) {
            isUserAllowedToEdit = request.isUserAllowedToEdit(rsc);
        }

        return isUserAllowedToEdit.booleanValue();
    }

    public WFStatusPanelQueryPacket getWfStatus(RemoteServerConnection rsc) throws AppException {
        if (wfStatus == null) {
            wfStatus = request.getWfStatus(rsc);
        }

        return wfStatus;
    }

    /**
     * Returns whatever is cached, possibly null, without loading from the server.
     */
    public WFStatusPanelQueryPacket getWfStatusRawData(){
    	return wfStatus;
    }

    public SecuredRequestFieldsPacket getSecuredFields(RemoteServerConnection rsc) throws AppException {
        if (securedFields == null) {
            securedFields = request.getSecuredFields(rsc);
        }
        return securedFields;
    }

    public void setReferences(List references) {
        this.references = references;
    }

    public List getReferences(RemoteServerConnection rsc) throws AppException {
        if (references == null) {
            references = request.getReferences(rsc);
        }

        return references;
    }

    // Returns true iff the cached secured field information is still current.
    protected boolean isSecurityCurrent(RemoteServerConnection rsc) throws AppException {
        //    Make sure all underlying and directly controlling seeded information is up-to-date

        //        Have the seeded things related to the secured fields changed?
        // TODO 1: this could be cached somehow
        RequestType rt = (RequestType) Home.load(RequestType.class, request.getRequestType().getCodeAsInteger(), rsc);
        Timestamp currentRtDate = rt.getEntityLastUpdateDate();
        // The cached secured fields are stale if the request type was updated after they were
        // computed; any of the three date mismatches returns false.
        if (!securedFields.getReqTypeLastUpdateDate().equals(currentRtDate)) {
            return false;
        }

        // TODO 2: this could be cached somehow
        RequestHeaderType rht = (RequestHeaderType) Home.load(RequestHeaderType.class, rt.getRequestHeaderType().getCodeAsInteger(), rsc);
        Timestamp currentRhtDate = rht.getEntityLastUpdateDate();
        if (!securedFields.getReqHeaderTypeLastUpdateDate().equals(currentRhtDate)) {
            return false;
        }

        // TODO 3: this could be cached somehow
        BizBeanCollection userDataFields = CRTXRequestAgent.getRequestUserDataFields((ServerConnectionImpl) rsc);
        Timestamp currentUserDataLastUpdateDate = userDataFields.getMostRecentUpdatedDate();

        // The secured fields always carry a user data date, so a missing date is replaced by the
        // epoch (new Timestamp(0)) instead of comparing against null.
        if (currentUserDataLastUpdateDate == null) {
            // The securedFields data should always contain a user data date.
            //  Since there are no user data fields, set $currentUserDataLastUpdateDate to the earliest possible time.
            currentUserDataLastUpdateDate = new Timestamp(0);
        }
        if (!securedFields.getUserDataLastUpdateDate().equals(currentUserDataLastUpdateDate)) {
            return false;
        }

        return true;
    }

    public static UserRequest load(Integer requestId, RemoteServerConnection rsc, boolean doStaleCheck) throws AppException {
        Integer userId = ((ServerConnectionImpl) rsc).getUserID();

        String key = new StringBuffer().append(userId).append("-").append(requestId).toString();

        try {
            // The cache handle is fetched lazily and shared statically; the same null check
            // appears in every static entry point that touches it.
            if (cache == null) {
                cache = CacheManager.getDefault().getCache("userrequest");
            }

            UserRequest ureq = (UserRequest) cache.get(key);

            // A miss loads the request from Home and caches a fresh overlay; only hits undergo the
            // stale check, since a just-loaded bean is already current.
            if (ureq == null) {
                Request req = (Request) Home.load(Request.class, requestId, rsc);

                if (req == null) {
                    // The request no longer exists.
                    throw new AppException("KCRT_Messages", "ENTITY_NOT_FOUND", new String[]{requestId.toString()});
                }

                ureq = new UserRequest(userId, req);
                cache.put(key, ureq);

            } else if (doStaleCheck) {
                ureq.ensureFreshness(rsc);
            }

            return ureq;

        } catch (CacheException ex) {
            // CacheException wraps the real failure; an AppException detail is rethrown as is so
            // callers see the original message.
            Throwable t = ex.getDetail();
            if (t == null) {
                throw new AppException(ex);
            } else if (t instanceof AppException) {
                throw (AppException) t;
            } else {
                throw new AppException(t);
            }
        }
    }

    // Removes the user's cached entry and flushes the cached request bean
    public static void flush(Integer userId, Integer requestId) throws AppException {
        if (cache == null) {
            cache = CacheManager.getDefault().getCache("userrequest");
        }

        String key = new StringBuffer().append(userId).append("-").append(requestId).toString();
        cache.remove(key);

        // Flushing the user entry alone would let the next load rebuild from the shared cached
        // Request bean, so that bean is flushed too.
        Home.flushCache(Request.class, requestId);
    }

    public static UserRequest load(Integer requestId, RemoteServerConnection rsc) throws AppException {
        return load(requestId, rsc, true);
    }

    public static UserRequest loadNoStaleCheck(Integer requestId, RemoteServerConnection rsc) throws AppException {
        return load(requestId, rsc, false);
    }

    /* Update initiation_request when creating children of a Request. */
    public static void save(UserRequest req,List pfmUpdateList,BatchTransaction bt) throws AppException{
        save(req,pfmUpdateList,null,bt);
    }
    public static void save(UserRequest req, List pfmUpdateList, List paramColsToClear, BatchTransaction bt) throws AppException {
        boolean isNew = req.getRequest().isNew();

        List updateInitReqList = new ArrayList();

        if (pfmUpdateList != null && pfmUpdateList.size() != 0) {
            updateInitReqList = pfmUpdateList;
        }

        // Set the containing parent for the duration of the save
        req.getRequest().setContainingParent(req);

        Home.save(req.getRequest(), bt);

        String[] childIdStrs = req.getRequest().getChildEntityIntiatedByThisReq();

        String[][] childEntityIds = null;
        // If this request has new children, it has not updated initiation_request
        // so we set initiationFlag for resolving this WRONG logic after save
        boolean setInitiationFlag = isNew &&  (childIdStrs!=null && childIdStrs.length>0);
        if (setInitiationFlag) {
            // Each slot holds a comma-separated id list parsed into an array; blank or null slots
            // stay null. Slot 0 holds budget ids and slot 3 benefit ids.
            childEntityIds = new String[childIdStrs.length][];
            for (int i=0;i<childIdStrs.length;i++) {
                childEntityIds[i] = null;
                if (childIdStrs[i]!=null && childIdStrs[i].trim().length() > 0) childEntityIds[i] = MultiUtils.parse(childIdStrs[i], ",");
            }

            // When no pfm objects were supplied, the budget and benefit children are loaded by id
            // so their initiation request can be set. This adds to the local list, which is a new
            // ArrayList whenever pfmUpdateList was null or empty.
            if (updateInitReqList == null || updateInitReqList.size() ==0) {
                if (childEntityIds[0] != null) {
                    for (int i=0;i<childEntityIds[0].length;i++) {
                        updateInitReqList.add(Home.load(Budget.class, new Integer(childEntityIds[0][i]), bt.getRSC()));
                    }
                }
                if (childEntityIds[3] != null) {
                    for (int i=0;i<childEntityIds[3].length;i++) {
                        updateInitReqList.add(Home.load(Benefit.class, new Integer(childEntityIds[3][i]), bt.getRSC()));
                    }
                }
            }

            for (int i = 0; i < updateInitReqList.size(); i++) {
                BizObject obj = (BizObject) updateInitReqList.get(i);
                // An object gets the initiation request only if its primary key appears in the id
                // list for its entity type; every object in the list is saved either way.
                if (setInitiationFlag) {
                    // The CodeString uses the request id both as its code and its display value,
                    // e.g. "1234" with 1234.
                    CodeString initiationCS = new CodeString(req.getRequest().getRequestId().toString(), req.getRequest().getRequestId());
                    switch (obj.getBeanEntityId()) {
                        case 312: // budget
                        {
                            if (childEntityIds[0] != null) {
                                for (int j=0;j<childEntityIds[0].length;j++) {
                                    if (childEntityIds[0][j].equals(obj.getPrimaryKey().toString()))
                                        ((Budget) obj).setInitiationRequest(initiationCS);
                                }
                            }
                        }
                        break;
                        case 319: // benefit
                        {
                            if (childEntityIds[3] != null) {
                                for (int j=0;j<childEntityIds[3].length;j++) {
                                    if (childEntityIds[3][j].equals(obj.getPrimaryKey().toString()))
                                        ((Benefit) obj).setInitiationRequest(initiationCS);
                                }
                            }
                        }
                        break;
                    }
                }
                Home.save(obj, bt);
            }
        } else if (pfmUpdateList != null && pfmUpdateList.size() > 0) {
            for (int i = 0; i < pfmUpdateList.size(); i++) {
                BizObject obj = (BizObject) pfmUpdateList.get(i);
                Home.save(obj, bt);
            }
        }

        // process the cleared parameters after save
        if (paramColsToClear != null && paramColsToClear.size() > 0) {
            Integer poolId = bt.getBatchTransactionPoolId();
            DBSession dbSession = ((ServerConnectionImpl) bt.getRSC()).getDBSession(poolId);
            Connection dbCon = dbSession.getConnection();
            TableEntryAgent.clearTableEntriesForRequest(dbCon, paramColsToClear, req.getRequest().getPrimaryKey());
        }

        // Reset even when the request was saved, so the bean does not keep a reference to this
        // overlay in the cache.
        req.getRequest().setContainingParent(null);
    }

    //// Filter Flushing Methods
    //// Add new methods here when you need to process/delete users/requests because
    ////  of events other than their loading.  These methods should go through and
    ////  apply the appropriate filter for the flushing you're doing.

    protected static void flushByFilter(CacheFilter filter) {
        if (cache == null) {
            cache = CacheManager.getDefault().getCache("userrequest");
        }

        // Each filter decides which entries to process or remove; entries for other users and
        // requests are left in place.
        cache.processByFilter(filter);
    }

    // Flush all entries matching the userIds contained in the provided list
    public static void flushByUserList(List users) {
        flushByFilter(new UserRequestCacheUserFilter(users));
    }

    // Flush all entries having the user belong to the specified security group
    public static void flushBySecurityGroup(ServerConnectionImpl serverCon, Integer securityGroupId) {
        flushByFilter(new UserRequestCacheGroupFilter(serverCon, securityGroupId));
    }

    // Flush all entries matching the specified workflowId
    public static void flushByWorkflow(Integer workflowId) {
        flushByFilter(new UserRequestCacheWorkflowFilter(workflowId));
    }

    // This method removes an individual entry from the cache if it is there
    public static void flushUserRequest(Integer requestId, RemoteServerConnection rsc) {
        Integer userId = ((ServerConnectionImpl) rsc).getUserID();

        String key = new StringBuffer().append(userId).append("-").append(requestId).toString();

        if (cache == null) {
            cache = CacheManager.getDefault().getCache("userrequest");
        }

        cache.remove(key);
    }


    /**
     * Returns null when there are no references or when they are not loaded yet, and a possibly
     * empty list otherwise.
     */
    public List getNewlyAddedAndDeletedReferences() {
        List newReferences = null;

        if (references != null && references.size() >= 1) {
            newReferences = new ArrayList(5);

            for (int i = 0; i < references.size(); i++) {
                CLReferenceCapsule rc = (CLReferenceCapsule) references.get(i);

                if (rc.isNew() || rc.isDeleted()) {
                    newReferences.add(rc);
                }
            }

            return newReferences;
        }

        return null;
    }
}
