/*
 * Client-side business object for one request: it wraps the header data bean and holds detail and
 * header-detail collections, plus optional field-group, note, last-update and table-entry data. It
 * forwards server work to the RemoteRequestAgent registered for Request.class, and every remote
 * call turns a RemoteException into an AppException. applyReturnPacket spreads one server return
 * packet over the header bean and both collections. Both applyReturnPacket and prepareForCache
 * clear the link to the containing UserRequest. The PFM and PMO checks load the RequestType
 * through Home again on every call.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.crt.diff.RequestDiffBuilder;
import com.solbevex.crt.packet.RequestLastUpdatePacket;
import com.solbevex.crt.packet.SecuredRequestFieldsPacket;
import com.solbevex.crt.server.RemoteRequestAgent;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.packet.WFStatusPanelQueryPacket;

import java.util.ArrayList;
import java.util.List;

public class Request extends BaseRequestBizBean {
	/**
	 * Starts as an empty collection rather than null, because applyReturnPacket calls it without a
	 * null check.
	 */
	protected BizBeanCollection details = new BizBeanCollection();

	protected BizBeanCollection headerDetails = new BizBeanCollection();

	protected FieldGroupDetailsPacket fieldGroupDetails;

	protected NoteCollection noteCollection;

	protected RequestLastUpdatePacket requestLastUpdatePacket;

	/**
	 * Not copied by the copy constructor, so a deepClone starts with null table entries.
	 */
	protected ArrayList tableEntries;

	protected String[] childEntityIntiatedByThisReq;

	protected boolean isRequestTypeChanged;

	/**
	 * Defaults to true and is only read and written through its getter and setter.
	 */
	private boolean updatePFMInfoFlag = true;
  
  /** Does this request updates project layer. The default is true. */
  protected boolean updateProject = true;

	/**
	 * DMS document save group held by this request.
	 */
	protected transient DMSDocumentSaveGroup docSaveGroup;

	/**
	 * Back-reference to the containing UserRequest. It is set only through setContainingParent and
	 * nulled by applyReturnPacket and prepareForCache.
	 */
	protected UserRequest userRequest;

	/**
	 * A new request gets a fresh data bean and starts with request id -1.
	 */
	public Request() {
		bean = new RequestDataBean();
		setRequestId(new Integer(-1));
	}

	public Request(RequestDataBean bean) {
		super(bean);
	}

	/**
	 * Deep-clones the header bean, details, header details and notes; fieldGroupDetails uses
	 * clone() instead. The last-update packet is shared by reference. Table entries, the
	 * child-entity array, the flags, the document save group and the parent link are not copied,
	 * so the copy keeps the field defaults (both update flags true, parent null). A null
	 * collection on the source leaves the copy with a new empty collection.
	 */
	protected Request(Request req) {
		bean = (RequestDataBean) req.getDataBean().deepClone();
		if (req.details != null) {
			details = (BizBeanCollection) req.details.deepClone();
		}
		if (req.headerDetails != null) {
			headerDetails = (BizBeanCollection) req.headerDetails.deepClone();
		}
		if (req.fieldGroupDetails != null) {
			fieldGroupDetails = (FieldGroupDetailsPacket) req.fieldGroupDetails.clone();
		}
		if (req.noteCollection != null) {
			noteCollection = (NoteCollection) req.noteCollection.deepClone();
		}
		requestLastUpdatePacket = req.requestLastUpdatePacket;
	}

	/**
	 * Drops the parent link first. The header bean takes the packet's "header" entry, cast to
	 * DataBeanReturnPacket. Each of the two collections is then handed the whole packet.
	 */
	public void applyReturnPacket(DataPacket packet) throws AppException {
		userRequest = null;
		bean.applyReturnPacket((DataBeanReturnPacket) packet.getObject("header"));
		details.applyReturnPacket(packet);
		headerDetails.applyReturnPacket(packet);
	}

	public Object deepClone() {
		return new Request(this);
	}

	/**
	 * Returns this same instance, with only the parent link removed, so the cached object carries
	 * no UserRequest.
	 */
	protected BizBean prepareForCache(RemoteServerConnection serverCon) throws AppException {
		// drop the containing parent before caching
		userRequest = null;
		return this;
	}

	/**
	 * Does not restore the parent link; it stays null until setContainingParent is called again.
	 */
	protected BizBean restoreFromCache(RemoteServerConnection rsc) throws AppException {
		return this;
	}

	public BizBeanCollection getDetails() {
		return details;
	}

	public void setDetails(BizBeanCollection det) {
		details = det;
	}

	public BizBeanCollection getHeaderDetails() {
		return headerDetails;
	}

	public void setHeaderDetails(BizBeanCollection det) {
		headerDetails = det;
	}

	public ArrayList getTableEntries() {
		return tableEntries;
	}

	public void setTableEntries(ArrayList list) {
		tableEntries = list;
	}

	public FieldGroupDetailsPacket getFieldGroupDetails() {
		return fieldGroupDetails;
	}

	public void setFieldGroupDetails(FieldGroupDetailsPacket fieldGroupDetails) {
		this.fieldGroupDetails = fieldGroupDetails;
	}

	public NoteCollection getNoteCollection() {
		return noteCollection;
	}

	public void setNoteCollection(NoteCollection n) {
		noteCollection = n;
	}

	/**
	 * A request counts as submitted exactly when its released flag is set.
	 */
	public boolean isSubmitted() {
		return getReleasedFlag();
	}

	/**
	 * A null status code counts as not closed; otherwise the static substring test below decides.
	 */
	public boolean isClosed() {
		return (getStatusCode() != null) && isClosed(getStatusCode());
	}

	/**
	 * Reopening is possible only when a workflow reopen step id is present.
	 */
	public boolean canWorkflowBeReopened() {
		return getWorkflowReopenStepId() != null;
	}

	/**
	 * A null blocked flag is treated as false.
	 */
	public boolean isBlockedByReference() {
		return (getBlockedFlag() != null) && getBlockedFlag().equals(Boolean.TRUE);
	}

	public void setRequestLastUpdatePacket(RequestLastUpdatePacket requestLastUpdatePacket) {
		this.requestLastUpdatePacket = requestLastUpdatePacket;
	}

	public RequestLastUpdatePacket getRequestLastUpdatePacket() {
		return requestLastUpdatePacket;
	}

	public void setChildEntityIntiatedByThisReq(String[] entities) {
		childEntityIntiatedByThisReq = entities;
	}

	public String[] getChildEntityIntiatedByThisReq() {
		return childEntityIntiatedByThisReq;
	}

	public boolean isRequestTypeChanged() {
		return isRequestTypeChanged;
	}

	public void setRequestTypeChanged(boolean isRequestTypeChanged) {
		this.isRequestTypeChanged = isRequestTypeChanged;
	}

	public void setContainingParent(UserRequest userRequest) {
		this.userRequest = userRequest;
	}

	public UserRequest getContainingParent() {
		return userRequest;
	}
  
  /**
   * Does this request updates project layer.
   * @return boolean
   */
  public boolean updateProject()
  {
    return updateProject;
  }
  
  /**
   * Sets if this object is updating project layer or not.
   * @param updateProject
   */
  public void setUpdateProject(boolean updateProject)
  {
    this.updateProject = updateProject;
  }

	/**
	 * Routes one token/value pair to the matching typed setter and returns true, or returns false
	 * for an unknown token. For the subtype, assigned user, assigned group, contact, contact phone
	 * and company tokens, an empty code becomes null, which clears the property. Department,
	 * priority, application and project take the value unchanged, and DESCRIPTION uses only the
	 * meaning. Every recognised branch except department, priority, application and project
	 * dereferences data, so those need a non-null value. The USER_DATA prefix test runs only after
	 * all the exact matches.
	 */
	public boolean setDataByToken(String token, CodeString data) {
		if (token.equals("REQUEST_SUB_TYPE_ID")) {
			if (data.getCode().equals("")) {
				data = null;
			}
			setRequestSubtype(data);
		}
		else if (token.equals("DESCRIPTION")) {
			setDescription(data.getMeaning());
		}
		else if (token.equals("DEPARTMENT_CODE")) {
			setDepartment(data);
		}
		else if (token.equals("PRIORITY_CODE")) {
			setPriority(data);
		}
		else if (token.equals("APPLICATION_CODE")) {
			setApplication(data);
		}
		else if (token.equals("ASSIGNED_TO_USER_ID")) {
			if (data.getCode().equals("")) {
				data = null;
			}
			setAssignedTo(data);
		}
		else if (token.equals("ASSIGNED_TO_GROUP_ID")) {
			if (data.getCode().equals("")) {
				data = null;
			}
			setAssignedToGroup(data);
		}
		else if (token.equals("REQUEST_GROUP_CODE")) {
			setProject(data);
		}
		else if (token.equals("CONTACT_NAME") || token.equals("CONTACT_NAME_ID")) {
			if (data.getCode().equals("")) {
				data = null;
			}
			setContact(data);
		}
		else if (token.equals("CONTACT_PHONE_NUMBER")) {
			if (data.getCode().equals("")) {
				data = null;
			}
			setContactPhoneNumber(data);
		}
		else if (token.equals("COMPANY")) {
			if (data.getCode().equals("")) {
				data = null;
			}
			setCompany(data);
		}
		else if (token.startsWith("USER_DATA")) {
			// The suffix after USER_DATA is parsed as a 1-based slot number, so "USER_DATA7"
			// writes index 6. A bare "USER_DATA" or a non-numeric suffix makes parseInt throw
			// NumberFormatException.
			int offset = Integer.parseInt(token.substring("USER_DATA".length(), token.length()));
			setUserData(offset - 1, data);
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * Looks up the agent registered for Request.class and narrows it to RemoteRequestAgent for all
	 * the remote calls below.
	 */
	protected static RemoteRequestAgent getAgent() throws AppException {
		return (RemoteRequestAgent) getAgent(Request.class);
	}

	protected List getReferences(RemoteServerConnection rsc) throws AppException {
		try {
			return getAgent().getReferences(rsc, getRequestId());
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	public Boolean isUserAllowedToEdit(RemoteServerConnection rsc) throws AppException {
		try {
			return getAgent().isUserAllowedToEdit(rsc, getRequestId());
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	/**
	 * Loads the workflow status for this request id and its workflow code. It then stamps the
	 * packet with the locally computed closed and blocked-by-reference state before returning it.
	 */
	protected WFStatusPanelQueryPacket getWfStatus(RemoteServerConnection rsc) throws AppException {
		try {
			Integer wfId = getWorkflow().getCodeAsInteger();
			WFStatusPanelQueryPacket wfStatusPacket = getAgent().loadWFStatus(rsc, getRequestId(), wfId);
			wfStatusPacket.setParentClosed(isClosed());
			wfStatusPacket.setParentBlockByReference(isBlockedByReference());
			return wfStatusPacket;
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	/**
	 * Replaces only the header bean with the server copy; details, header details, notes and other
	 * fields stay as they were.
	 */
	public void reloadHeader(RemoteServerConnection rsc) throws AppException {
		try {
			bean = getAgent().reloadHeader(rsc, getRequestId());
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	/**
	 * Uses this request's current id and request type code.
	 */
	public SecuredRequestFieldsPacket getSecuredFields(RemoteServerConnection rsc) throws AppException {
		return getSecuredFields(rsc, getRequestId(), getRequestType().getCodeAsInteger());
	}

	/**
	 * Pure substring test, so any code containing "CLOSED_" or "CANCELLED" anywhere counts as
	 * closed, e.g. "CLOSED_X" does. A null argument throws, which is why the instance method
	 * checks for null first.
	 */
	public static boolean isClosed(String statusCode) {
		return (statusCode.indexOf("CLOSED_") != -1) || (statusCode.indexOf("CANCELLED") != -1);
	}

	public static SecuredRequestFieldsPacket getSecuredFields(RemoteServerConnection rsc, Integer requestId,
			Integer requestTypeId) throws AppException {
		try {
			return getAgent().getSecuredFields(rsc, requestId, requestTypeId);
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	/**
	 * Check if the user can override the participant list in a request.
	 * 
	 * @param rsc
	 *            <code>RemoteServerConnection</code> to send around across
	 *            calls.
	 * @return <code>true</code> if allowed <code>false</code> otherwise
	 * @throws AppException
	 *             thrown if the method fails to acquire results
	 */
	public static boolean canUserOverrideParticipant(RemoteServerConnection rsc) throws AppException {
		try {
			return getAgent().canUserOverrideParticipant(rsc);
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	/**
	 * Check if the user is a participant in a given request.
	 * 
	 * @param rsc
	 *            <code>RemoteServerConnection</code> to send around across
	 *            calls.
	 * @param requestId
	 *            Request id
	 * @return <code>true</code> if user is a participant <code>false</code>
	 *         otherwise
	 * @throws AppException
	 *             thrown if the method fails to acquire results
	 */
	public static boolean isUserParticipant(RemoteServerConnection rsc, int requestId) throws AppException {
		try {
			return getAgent().isUserParticipant(rsc, requestId);
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	public static boolean[] getRequestUserAccess(RemoteServerConnection rsc, Integer userId, Integer requestId)
			throws AppException {
		try {
			return getAgent().getRequestUserAccess(rsc, userId, requestId);
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	public static Integer[] getWorkflowIdFromRequestId(RemoteServerConnection rsc, Integer requestId)
			throws AppException {
		try {
			return getAgent().getWorkflowIdFromRequestId(rsc, requestId);
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	public void setDocumentSaveGroup(DMSDocumentSaveGroup docSaveGroup) {
		this.docSaveGroup = docSaveGroup;
	}

	public DMSDocumentSaveGroup getDocumentSaveGroup() {
		return docSaveGroup;
	}

	public void setUpdatePFMInfoFlag(boolean flag) {
		updatePFMInfoFlag = flag;
	}

	public boolean getUpdatePFMInfoFlag() {
		return updatePFMInfoFlag;
	}

	/**
	 * Sends the request argument, not necessarily this instance, to the agent.
	 */
	public List getUpdatedPFMEntities(RemoteServerConnection rsc, Request request) throws AppException {
		try {
			return getAgent().getUpdatedPFMEntities(rsc, request);
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	public List getUpdatedPFMEntities(RemoteServerConnection rsc, Request request, boolean byPassSecurityCheck)
			throws AppException {
		try {
			return getAgent().getUpdatedPFMEntities(rsc, request, byPassSecurityCheck);
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	public static void deleteRequestLogs(RemoteServerConnection rsc, List keys) throws AppException {
		try {
			getAgent().deleteRequestLogs(rsc, keys);
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	public static List removeBudgetAndBenefitLinks(RemoteServerConnection rsc, Integer requestId,
			boolean byPassSecurityCheck) throws AppException {
		try {
			return getAgent().removeBudgetAndBenefitLinks(rsc, requestId, byPassSecurityCheck);
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	public static List removeBudgetAndBenefitLinks(RemoteServerConnection rsc, Integer requestId) throws AppException {
		try {
			return getAgent().removeBudgetAndBenefitLinks(rsc, requestId);
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	/**
	 * Loads the request type on every call and returns true only when its PFM entity type is 12.
	 */
	public boolean isPFMProject(RemoteServerConnection rsc) throws AppException {
		RequestType rt = (RequestType) Home.load(RequestType.class, getRequestType().getCodeAsInteger(), rsc);
		if (rt.getPFMEntityType() == 12)
			return true;
		return false;
	}

	/**
	 * Same lookup as isPFMProject; true only for PFM entity type 11.
	 */
	public boolean isPFMProposal(RemoteServerConnection rsc) throws AppException {
		RequestType rt = (RequestType) Home.load(RequestType.class, getRequestType().getCodeAsInteger(), rsc);
		if (rt.getPFMEntityType() == 11)
			return true;
		return false;
	}

	/**
	 * Same lookup; true only for PFM entity type 13.
	 */
	public boolean isPFMAsset(RemoteServerConnection rsc) throws AppException {
		RequestType rt = (RequestType) Home.load(RequestType.class, getRequestType().getCodeAsInteger(), rsc);
		if (rt.getPFMEntityType() == 13)
			return true;
		return false;
	}

	/**
	 * The method check whether the entity is an PMO Entity
	 * 
	 * @throws AppException
	 */
	public boolean isPMORequest(RemoteServerConnection rsc) throws AppException {
		RequestType rt = (RequestType) Home.load(RequestType.class, getRequestType().getCodeAsInteger(), rsc);
		if (getPMOEntityType(rsc) != -1)
			return true;
		return false;
	}

	/**
	 * The method returns the entity type
	 * 
	 * @throws AppException
	 */
	public int getPMOEntityType(RemoteServerConnection rsc) throws AppException {
		// Returns the PMO entity type of the loaded request type unchanged, including -1, which
		// isPMORequest reads as "not PMO".
		RequestType rt = (RequestType) Home.load(RequestType.class, getRequestType().getCodeAsInteger(), rsc);
		return rt.getPMOEntityType();
	}

	/**
	 * The method checks whether the workflow step can be executed for the
	 * given request.
	 * 
	 * @throws AppException
	 */
	public static String checkWorkflowStepEligibility(Integer requestID, Integer workflowStepID,
			Integer stepTransactionID, RequestDiffBuilder requestDiffBuilder, RemoteServerConnection rsc)
			throws AppException {

		try {
			return getAgent().checkWorkflowStepEligibility(requestID, workflowStepID, stepTransactionID,
					requestDiffBuilder, rsc);
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}

	public static Integer getProjectIdFromPFMRequestId(RemoteServerConnection rsc, Integer PFMRequestId)
			throws AppException {

		try {
			return getAgent().getProjectIdFromPFMRequestId(rsc, PFMRequestId);
		}
		catch (RemoteException ex) {
			throw new AppException(ex);
		}
	}
}
