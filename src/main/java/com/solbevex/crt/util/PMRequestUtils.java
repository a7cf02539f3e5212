/*
 * Builds new requests (blank, or copied from an existing request), saves, updates and deletes them
 * together with their linked budget, benefit and staffing-profile entities, and writes project
 * data into the PFM project columns. The create variants fill a RequestWrapper's fields and then
 * call save. save runs the request and its changed PFM entities through one BatchTransaction. When
 * release is set, save then starts the workflow, and if that fails it deletes the request it just
 * committed. State shared across calls is limited to static lookup tables filled once at class
 * load and Class references that loadClass caches lazily on first use.
 */
package com.solbevex.crt.util;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.FieldGroupAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.core.soap.stubs.dm.TableField;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestHeaderDetail;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestSecurityFlags;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;
import com.solbevex.crt.openapi.RequestFieldSetWrapper;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.crt.openapi.webservices2.RequestWebServiceAPI;
import com.solbevex.crt.server.CRTXRequestAgent;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.bean.Budget;
import com.solbevex.pfm.server.PFMEntityAgent;
import com.solbevex.pm.PMProjectUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.server.WorkflowEngineAgent;
import com.melsaro.itg.util.integration.IntegrationUtils;
import com.melsaro.itg.util.integration.ProjectDetailsInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The class contains utility methods to deal with issues and tasks
 *
 */

public class PMRequestUtils {

	/**
	 * Shared by every method: debug level traces copied values and swallowed cleanup failures,
	 * error level records exceptions before they are wrapped in AppException.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.request");

	/**
	 * Tokens that the copy loop in create never copies from the existing request; only presence (a
	 * non-null get) is tested, so the Boolean value itself carries nothing.
	 */
	private static final Map EXCLUSION_TOKEN_MAP = new HashMap();
	/**
	 * Tokens whose values are not copied by reference: the copy loop duplicates the budget,
	 * benefit or staffing profile they point to and sets the new request to the duplicate.
	 */
	private static final List FM_TOKEN_LIST;
	/**
	 * Keyed by table name; each value maps a token suffix to a column name.
	 * getFieldsToBlankOutDuringCopy returns this same instance, so a change made through either
	 * access is seen by every caller.
	 */
	public static final Map FIELDS_TO_BLANK_OUT;

	/**
	 * Touches both dates on every request whose KCRT_FG_PFM_PROJECT row carries the project id
	 * bound to the one parameter; updatePFMReqProject uses the affected row count to decide
	 * whether to go on.
	 */
	private static final String UPDATE_REQ_ENTITY_LAST_UPDATE_DATE = "update KCRT_REQUESTS\n"
			+ "   set entity_last_update_date = CURRENT_DATE,   \tlast_update_date = CURRENT_DATE\n"
			+ " where request_id in (\n" + "       select request_id from KCRT_FG_PFM_PROJECT where prj_project_id=?)";

	/**
	 * Seven parameters in order: health code, health meaning, start period id and name, finish
	 * period id and name, then the project id that selects the rows.
	 */
	private static final String UPDATE_PFM_REQ_PROJECT = "update KCRT_FG_PFM_PROJECT\n"
			+ " set   project_health_code = ?,\n" + "       project_health_meaning = ?, \n"
			+ "       PRJ_PLAN_START_PERIOD_ID = ?,\n" + "       PRJ_PLAN_START_PERIOD_NAME = ?,\n"
			+ "       PRJ_PLAN_FINISH_PERIOD_ID  = ?,\n" + "       PRJ_PLAN_FINISH_PERIOD_NAME = ?\n"
			+ " where prj_project_id = ?\n";
	/**
	 * Four parameters: the project name is bound twice, to project_name and prj_project_name, and
	 * the request id selects the row.
	 */
	private static final String UPDATE_PFM_REQ_PROJECT_LINK = "update KCRT_FG_PFM_PROJECT set prj_project_id = ?, project_name = ?, prj_project_name = ? where request_id = ?";

	static {
		// Filled once during class initialisation, before any static method can run.
		EXCLUSION_TOKEN_MAP.put("REQ.CREATED_BY", Boolean.TRUE);
		EXCLUSION_TOKEN_MAP.put("REQ.CREATION_DATE", Boolean.TRUE);
		EXCLUSION_TOKEN_MAP.put("REQ.PERCENT_COMPLETE", Boolean.TRUE);
		EXCLUSION_TOKEN_MAP.put("REQ.REQUEST_ID", Boolean.TRUE);
		EXCLUSION_TOKEN_MAP.put("REQ.REQUEST_TYPE_NAME", Boolean.TRUE);
		EXCLUSION_TOKEN_MAP.put("REQ.STATUS_NAME", Boolean.TRUE);
		EXCLUSION_TOKEN_MAP.put("REQ.WORKFLOW_NAME", Boolean.TRUE);

		FM_TOKEN_LIST = new ArrayList(3);
		FM_TOKEN_LIST.add("REQ.KNTA_STAFFING_PROFILE");
		FM_TOKEN_LIST.add("REQ.KNTA_BUDGET");
		FM_TOKEN_LIST.add("REQ.KNTA_FINANCIAL_BENEFIT");

		// Two entries, one per PFM table, each holding a three-entry column map.
		FIELDS_TO_BLANK_OUT = new HashMap(1);
		// PFM Proposal
		Map pfmProposalFields = new HashMap(3);
		pfmProposalFields.put("KNTA_BUDGET", "PROP_BUDGET_ID");
		pfmProposalFields.put("KNTA_FINANCIAL_BENEFIT", "PROP_BENEFIT_ID");
		pfmProposalFields.put("KNTA_STAFFING_PROFILE", "PROP_STAFF_PROF_ID");
		FIELDS_TO_BLANK_OUT.put("KCRT_FG_PFM_PROPOSAL", pfmProposalFields);
		// PFM Asset
		Map pfmAssetFields = new HashMap(3);
		pfmAssetFields.put("KNTA_BUDGET", "ASSET_BUDGET_ID");
		pfmAssetFields.put("KNTA_FINANCIAL_BENEFIT", "ASSET_BENEFIT_ID");
		pfmAssetFields.put("KNTA_STAFFING_PROFILE", "ASSET_STAFF_PROF_ID");
		FIELDS_TO_BLANK_OUT.put("KCRT_FG_PFM_ASSET", pfmAssetFields);
	}

	/**
	 * Passes checkRequiredField as true and no web-service fields, so this form returns null
	 * without saving when a required token is absent from tokenValueMap.
	 */
	public static Integer create(ServerConnectionImpl serverCon, Integer requestTypeId, Map tokenValueMap,
			boolean release) throws AppException, LockException, OpenAPIException, RemoteException {
		return create(serverCon, requestTypeId, tokenValueMap, true, release, null, null);
	}

	/**
	 * Create a new issue from an existing issue
	 * 
	 * @param serverCon
	 * @param existingReqID
	 * @param newReqTypeId
	 * @param tokenValueMap
	 * @param isLoadFromStaffingProfile
	 *            : for the staffing profile.
	 * @param release
	 * @return
	 * @throws AppException
	 * @throws LockException
	 * @throws OpenAPIException
	 * @throws RemoteException
	 */
	public static Integer create(ServerConnectionImpl serverCon, Integer existingReqID, Integer newReqTypeId,
			Map tokenValueMap, Boolean isLoadFromStaffingProfile, boolean release) throws AppException, LockException,
			OpenAPIException, RemoteException {
		// The new request is built from newReqTypeId; a value is copied from the existing request
		// only for tokens both types share, and getFieldValue adds further checks. After copying,
		// tokenValueMap values are applied on top and the request is saved. The cache of its
		// benefit is then flushed, and finally the project is written back onto the existing
		// request.
		RequestWrapper reqWrapper = new RequestWrapper(new OpenAPIContext(serverCon));
		reqWrapper.initNew(newReqTypeId);
		Request request = reqWrapper.getRequest();
		RequestType reqType = reqWrapper.getRequestType();

		// Every copied or caller-supplied value goes into the new request through this field-set
		// wrapper.
		RequestFieldSetWrapper reqFieldWrapper = (RequestFieldSetWrapper) reqWrapper.getFieldsWrapper();

		// load the existing request
		RequestWrapper existingReqWrapper = new RequestWrapper(new OpenAPIContext(serverCon));
		// Second wrapper over the source request; its bean supplies the copied values and the
		// PROP_PROJECT_TYPE_ID read in the budget branch.
		existingReqWrapper.initExisting(existingReqID);
		Request existingRequest = existingReqWrapper.getRequest();
		List existingTokens = existingReqWrapper.getTokens();
		List newTokens = reqWrapper.getTokens();

		// Hold source and copy of the budget and staffing profile so syncStaffingAndBudget can
		// relink them after the loop; each stays null when its token is absent or has no code,
		// which makes the sync do nothing.
		Budget oldBudget = null;
		Budget newBudget = null;
		Integer oldStaffingId = null;
		Integer newStaffingId = null;

		// Taken from the caller's map, not from the existing request: its meaning names the copied
		// entities, the staffing-profile copy uses its code, and it is written back to the
		// existing request at the end.
		CodeString project = (CodeString) tokenValueMap.get("REQ.KNTA_PROJECT_PLAN"); // used
		// for
		// the
		// budget
		// and
		// benefit
		// name

		Iterator it = newTokens.iterator();
		// Iterates the new type's tokens, so tokens only the old type has are ignored.
		while (it.hasNext()) {
			String token = (String) it.next();
			if (existingTokens.contains(token)) {
				CodeString value = getFieldValue(token, reqWrapper, existingReqWrapper);
				// A value with a display text but a null code is skipped, as is a null or empty
				// one.
				if (value != null && !"".equals(value.toString()) && value.getCode() != null) {
					if (FM_TOKEN_LIST.contains(token)) {
						CodeString fmCS = null;
						if ("REQ.KNTA_BUDGET".equals(token)) {
							// resetAsNewCopy stamps the current user and time on the loaded source
							// budget, which is then renamed, rekeyed and saved as the copy.
							Budget budget = (Budget) Home.load(
									budgetClass == null ? (budgetClass = loadClass("com.solbevex.cst.bean.Budget"))
											: budgetClass, value.getCodeAsInteger(), serverCon);
							budget.resetAsNewCopy(new CodeString(serverCon.getUsername(), serverCon.getUserID()),
									new Timestamp((new Date()).getTime()));
							// Suffix is a space followed by the localized budget label from the
							// KPFM_Resources bundle.
							String projBdgtNameSuffix = (new StringBuffer())
									.append(" ")
									.append(ResourceUtil.getValue("KPFM_Resources", "PFM_PROJECT_BUDGET_LABEL.TXT"))
									.toString();
							// Without a project in tokenValueMap, the copy is named after the
							// source budget.
							String baseBdgtName = project != null ? project.getMeaning() : budget.getBudgetName();
							String desiredName = (new StringBuffer()).append(baseBdgtName)
									.append(projBdgtNameSuffix).toString();
							// Trims the base name, never the suffix, to keep the name within 80
							// characters: a 75-character base plus a 10-character suffix gives 85,
							// so 5 characters come off the base, leaving 70 plus 10.
							if (desiredName.length() > 80) {
								int numTobeTruncated = desiredName.length() - 80;
								desiredName = (new StringBuffer())
										.append(
												baseBdgtName.substring(0,
														baseBdgtName.length() - numTobeTruncated))
										.append(projBdgtNameSuffix).toString();
							}
							// The name returned here, not desiredName, is the one the copy
							// receives.
							String availableName = Budget.getNextAvailableName(desiredName, serverCon);
							budget.setBudgetName(availableName);

							// A fresh id from the data bean class becomes the key, so the save
							// below writes under a key distinct from the source budget's.
							Integer newBudgetId = BizBean.newId(
									budgetDataBeanClass == null ? (budgetDataBeanClass = loadClass("com.solbevex.cst.bean.BudgetDataBean"))
											: budgetDataBeanClass, serverCon);
							budget.setKey(newBudgetId);

							// Project type is read from the source request's field group details,
							// since the new request's fields are still being filled.
							Object projectTypeId = existingRequest
									.getFieldGroupDetails().getFieldByColumnName("PROP_PROJECT_TYPE_ID");
							
							//Read the Roll Up Code setting and set it on the Budget
							if (projectTypeId != null) {
								// A null setting becomes MANUAL; with no project type at all, the
								// roll-up code keeps whatever the copy carried.
								String budgetRollupCode = IntegrationUtils.getBudgetRollupProjectSetting(serverCon,
										projectTypeId, true);
								if (null == budgetRollupCode) {
									budgetRollupCode = "MANUAL";
								}
								budget.setActualsRolledUpCode(budgetRollupCode);
							}

							// Saved at once with its own call, before the new request exists.
							Home.save(budget, serverCon);
							fmCS = new CodeString(budget.getBudgetName(), budget.getBudgetId());

							// Both budgets are reloaded by id, the copy and the source, so
							// syncStaffingAndBudget works on their stored state.
							newBudget = (Budget) Home.load(budgetClass == null ? (budgetClass = loadClass("com.solbevex.cst.bean.Budget"))
	  								: budgetClass, newBudgetId, serverCon);
							// Reloaded by the source id taken from the copied token value, not
							// from the bean that was just reset and saved.
							oldBudget = (Budget) Home.load(budgetClass == null ? (budgetClass = loadClass("com.solbevex.cst.bean.Budget"))
	  								: budgetClass, value.getCodeAsInteger(), serverCon);
						} else if ("REQ.KNTA_FINANCIAL_BENEFIT".equals(token)) {
							// Follows the budget path, with the same 80-character cap, but sets no
							// roll-up code and keeps no reference, so benefits take no part in
							// syncStaffingAndBudget.
							Benefit benefit = (Benefit) Home.load(
									benefitClass == null ? (benefitClass = loadClass("com.solbevex.cst.bean.Benefit"))
											: benefitClass, value.getCodeAsInteger(), serverCon);
							benefit.resetAsNewCopy(new CodeString(serverCon.getUsername(), serverCon.getUserID()),
									new Timestamp((new Date()).getTime()));
							String projBftNameSuffix = (new StringBuffer())
									.append(" ")
									.append(
											ResourceUtil.getValue("KPFM_Resources",
													"PFM_PROJECT_FINANCIAL_BENEFIT_LABEL.TXT")).toString();
							String baseBftName = project != null ? project.getMeaning() : benefit.getBenefitName();
							String desiredName = (new StringBuffer()).append(baseBftName)
									.append(projBftNameSuffix).toString();
							if (desiredName.length() > 80) {
								int numTobeTruncated = desiredName.length() - 80;
								desiredName = (new StringBuffer())
										.append(
												baseBftName.substring(0,
														baseBftName.length() - numTobeTruncated))
										.append(projBftNameSuffix).toString();
							}
							String availableName = Benefit.getNextAvailableName(desiredName, serverCon);
							benefit.setBenefitName(availableName);

							// New key before saving, as for the budget copy.
							benefit.setKey(BizBean.newId(
									benefitDataBeanClass == null ? (benefitDataBeanClass = loadClass("com.solbevex.cst.bean.BenefitDataBean"))
											: benefitDataBeanClass, serverCon));
							Home.save(benefit, serverCon);
							fmCS = new CodeString(benefit.getBenefitName(), benefit.getBenefitId());
						} else {
							// load staff profile
							Integer oldStaffProfileID = value.getCodeAsInteger();
							// add the staff profile
							fmCS = PMProjectUtils.copyStaffingProfile(oldStaffProfileID, (Long) project.getCode(),
									new StringBuffer().append(project.getMeaning()).append(" ").append(
									ResourceUtil.getValue("KPFM_Resources", "PFM_PROJECT_STAFFING_PROFILE_LABEL.TXT"))
									.toString(), isLoadFromStaffingProfile);
							// The staffing branch above calls copyStaffingProfile with the project
							// code cast to Long, a name built as project meaning plus label, and
							// isLoadFromStaffingProfile unchanged; the old and new ids are kept
							// for the sync.
							oldStaffingId = oldStaffProfileID;
							newStaffingId = fmCS.getCodeAsInteger();
						}
						// fmCS carries the copy's name as meaning and its id as code; it replaces
						// the source reference on the new request.
						if (fmCS != null) {
							reqFieldWrapper.setFieldValue(reqWrapper.getField(token), token, fmCS, false);
							fmCS = null;
						}
					} else {
						// set value for reducedToken
						if (EXCLUSION_TOKEN_MAP.get(token) == null) {
							// Reached only for tokens outside both FM_TOKEN_LIST and
							// EXCLUSION_TOKEN_MAP.
							logger.log(LogLevel.DEBUG, new StringBuffer().append("Set ").append(value)
									.append(" for token ").append(token).toString());
							// table fields
							Field f = reqWrapper.getField(token);
							// Table branch: column tokens and row data come from the source
							// wrapper and are pivoted into one list per column before applyField.
							if (f.getComponentType().getCodeAsInteger().intValue() == 13) {
								// load the info of the table fields.
								String[] cols = existingReqWrapper.getTableReducedTokens(token, existingReqWrapper
										.getTableFields(token));
								// load the values for the table rows
								List vals = existingReqWrapper.getTableFieldData(token);
								// Example: columns [A, B] with rows [[1, x], [2, y]] give A to [1,
								// 2] and B to [x, y]; each row must list its cells in column order
								// and hold at least as many cells as there are columns.
								HashMap tvMap = new HashMap();
								for (int i = 0; i < cols.length; i++) {
									Iterator iter = vals.iterator();
									while (iter.hasNext()) {
										List l = (List) iter.next();
										List t = (List) tvMap.get(cols[i]);
										if (t == null) {
											t = new ArrayList();
										}
										t.add(l.get(i));
										tvMap.put(cols[i], t);
									}
								}
								reqFieldWrapper.applyField(token, tvMap, false, true);
							} else {
								// Non-table fields take the CodeString returned by getFieldValue
								// as is.
								reqFieldWrapper.setFieldValue(reqWrapper.getField(token), token, value, false);
							}
						}
					}
				}
			}
		}

		// synchronize the budget
		syncStaffingAndBudget(serverCon, oldBudget, newBudget, oldStaffingId, newStaffingId);

		// set the fields from the parameters.
		if (!tokenValueMap.isEmpty()) {
			// Applied after the copy loop and the sync, so a caller's value overwrites a copied
			// one for the same token, using the reduced token form.
			Iterator keys = tokenValueMap.keySet().iterator();
			while (keys.hasNext()) {
				String token = (String) keys.next();
				CodeString value = (CodeString) tokenValueMap.get(token);
				// set value
				reqFieldWrapper.setFieldValue(reqWrapper.getField(token), reqFieldWrapper.getReducedToken(token),
						value, true);
			}
		}

		// save the request
		save(serverCon, reqWrapper, release);

		// for flushing the cache for the benefit if the request and benefit is
		// different.
		Object fgValueForBenefitId = reqWrapper.getRequest().getFieldGroupDetails().getFieldByColumnName(
				"PRJ_BENEFIT_ID");
		// Read after save; an empty string counts as no benefit, otherwise the value must be an
		// Integer id whose cached Benefit is dropped.
		if (fgValueForBenefitId != null && !fgValueForBenefitId.equals("")) {
			Integer benefitId = (Integer) fgValueForBenefitId;
			// flush cache
			Home.flushCache(benefitClass == null ? (benefitClass = loadClass("com.solbevex.cst.bean.Benefit"))
					: benefitClass, benefitId);
		}
		// copy the project
		if (project != null) {
			// Only when the source request is not itself a PFM project: its project-plan value and
			// display columns are set from project and the source is saved; with no such field,
			// nothing is saved.
			if (!existingReqWrapper.getRequest().isPFMProject(existingReqWrapper.getRemoteServerConnection())) {
				FieldGroupDetailsPacket fieldGroupFields = existingRequest.getFieldGroupDetails();

				Field field = existingReqWrapper.getField("REQ.KNTA_PROJECT_PLAN");
				if (field != null) {
					fieldGroupFields
							.setFieldByColumnName(field.getParameterVisValueColName(), project.getMeaning());
					fieldGroupFields.setFieldByColumnName(field.getParameterValueColName(), project.getCode());
					
					// save
					existingReqWrapper.save(true);
				}
			}
		}
		// Id that save assigned.
		return reqWrapper.getRequest().getRequestId();
	}

	public static Integer create(ServerConnectionImpl serverCon, Integer existingReqID, Integer newReqTypeId,
			Map tokenValueMap, boolean release) throws AppException, LockException, OpenAPIException, RemoteException {
		// Passes null for isLoadFromStaffingProfile, which the staffing-profile copy receives
		// unchanged.
		return create(serverCon, existingReqID, newReqTypeId, tokenValueMap, null, release);
	}

	private static void syncStaffingAndBudget(ServerConnectionImpl serverCon, Budget oldBudget, Budget newBudget,
			Integer oldStaffingId, Integer newStaffingId) throws AppException {
		// Acts only when all four values exist and the source budget was synced with the source
		// staffing profile; the copy then points at the copied profile, takes over the sync flag,
		// and is saved.
		if (oldBudget != null && oldStaffingId != null && newBudget != null && newStaffingId != null) {
			if (oldStaffingId.equals(oldBudget.getSynchStaffProfId())) {
				newBudget.setSynchStaffProfId(newStaffingId);
				IntegrationUtils.setSyncWithBudget(newStaffingId, newBudget.getBudgetId(), oldBudget
								.getSynchStaffProfFlag());
				newBudget.setSynchStaffProfFlag(oldBudget.getSynchStaffProfFlag());
				Home.save(newBudget, serverCon);
			}
		}
	}

	/**
	 * Create a new issue of the given request type
	 * 
	 * @param serverCon
	 * @param requestTypeId
	 * @param tokenValueMap
	 * @param checkRequiredField
	 * @param release
	 * @param simpleFields
	 * @param tableFields
	 * @return the new request id, or null if a required field is missing
	 * @throws AppException
	 * @throws LockException
	 * @throws RemoteException
	 */
	public static Integer create(ServerConnectionImpl serverCon, Integer requestTypeId, Map tokenValueMap,
			boolean checkRequiredField, boolean release, SimpleField[] simpleFields, TableField[] tableFields)
			throws AppException, LockException, RemoteException {
		serverCon.getUsername();
		// Blank request of requestTypeId: optional required check, then tokenValueMap, then
		// web-service fields, then save; returns null when a required token is missing and throws
		// when a web-service field fails.
		RequestWrapper reqWrapper = new RequestWrapper(new OpenAPIContext(serverCon));
		reqWrapper.initNew(requestTypeId);
		reqWrapper.getRequest();
		RequestType reqType = reqWrapper.getRequestType();

		RequestFieldSetWrapper reqFieldWrapper = (RequestFieldSetWrapper) reqWrapper.getFieldsWrapper();

		// check required fields.
		if (checkRequiredField) {
			// Returns before any value is set or anything saved; callers must treat null as a
			// missing required field.
			if (isRequiredFieldMissing(tokenValueMap, simpleFields, reqType, serverCon)) {
				return null;
			}
		}

		Iterator keys = tokenValueMap.keySet().iterator();
		while (keys.hasNext()) {
			String token = (String) keys.next();
			// Creation date and creator go to wrapper setters rather than to fields; the creation
			// date's code must be a Date or the cast fails.
			if (token.equals("REQ.CREATION_DATE")) {
				reqWrapper.setCreationDate((Date) ((CodeString) tokenValueMap.get(token)).getCode());
			} else if (token.equals("REQ.CREATED_BY")) {
				reqWrapper.setCreatedBy((CodeString) tokenValueMap.get(token));
			} else {
				CodeString value = (CodeString) tokenValueMap.get(token);
				// set value
				reqFieldWrapper.setFieldValue(reqWrapper.getField(token), reqFieldWrapper.getReducedToken(token),
						value, true);
			}
		}

		// apply the web service fields
		RequestWebServiceAPI ws = new RequestWebServiceAPI(reqWrapper.getImportContext(), reqWrapper);
		// Web-service fields are applied after tokenValueMap, so they win for a shared token;
		// their errors are collected rather than thrown.
		ws.updateRequestFields(simpleFields, tableFields, false);
		StringBuffer errMsg = new StringBuffer();
		// All collected messages are joined, each on a new line, into a single AppException
		// detail, and the request is not saved.
		if (ws.getErrorCollector().getErrors().size() > 0) {
			List errors = ws.getErrorCollector().getErrors();
			for (int i = 0; i < errors.size(); i++) {
				OpenAPIException error = (OpenAPIException) errors.get(i);
				errMsg.append('\n');
				errMsg.append(error.getMessage());
			}
			throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR"), errMsg.toString());
		}

		// save the request
		save(serverCon, reqWrapper, release);
		// Runs after save has committed and assigned the request id.
		reqWrapper.overwriteCreationInfo();
		return reqWrapper.getRequest().getRequestId();
	}

	public static void createRequest(ServerConnectionImpl serverCon, RequestWrapper reqWrapper, Integer requestTypeId,
			Map tokenValueMap, boolean checkRequiredField) throws AppException, LockException, RemoteException {

		// Works on the caller's wrapper and never saves; when a required token is missing it
		// returns without applying any value.
		Request request = reqWrapper.getRequest();
		RequestType reqType = reqWrapper.getRequestType();

		RequestFieldSetWrapper reqFieldWrapper = (RequestFieldSetWrapper) reqWrapper.getFieldsWrapper();

		// check required fields.
		if (checkRequiredField) {
			if (isRequiredFieldMissing(tokenValueMap, null, reqType, serverCon)) {
				return;
			}
		}

		updateRequest(reqWrapper, tokenValueMap);
	}

	/**
	 * Save the new issue together with its updated budget, benefit and staffing profile entities, and release it if
	 * requested.
	 * 
	 * @param serverCon
	 * @param reqWrapper
	 * @param release
	 * @throws AppException
	 * @throws LockException
	 */
	public static void save(ServerConnectionImpl serverCon, RequestWrapper reqWrapper, boolean release)
			throws AppException, LockException {

		// Saves a new request: it adds the request and its changed PFM entities to one
		// BatchTransaction and commits them together. It then publishes the new id as a token
		// source and, if release is set, raises the workflow event that starts the request. When
		// that event fails, the committed request is deleted again.
		Request request = reqWrapper.getRequest();
		UserRequest userRequest = reqWrapper.getUserRequest();

		List pfmUpdateList = null;
		boolean hasPFMUpdate = false;
		try {
			// The inner finally runs cleanup whether commit succeeds or not; the outer catch only
			// rewraps.
			BatchTransaction bt = new BatchTransaction();
			try {
			bt.add(request);
			// A negative id switches the bean state before a fresh id is assigned; the id is
			// replaced below in every case.
			if (request.getRequestId().intValue() < 0) {
				request.setBeanState(0);
			}

			// generate the request id for later use
			request.setRequestId(BizBean.newId(
					requestDataBeanClass == null ? (requestDataBeanClass = loadClass("com.solbevex.crt.bean.RequestDataBean"))
							: requestDataBeanClass, serverCon));

			// get the update pfm entities
			pfmUpdateList = request.getUpdatedPFMEntities(serverCon, request, true);
			// Changed PFM entities join the same batch, so they commit or fail together with the
			// request.
			hasPFMUpdate = (pfmUpdateList != null) && (pfmUpdateList.size() > 0);
			if (hasPFMUpdate) {
				for (int i = 0; i < pfmUpdateList.size(); i++) {
					bt.add((BizObject) pfmUpdateList.get(i));
				}
			}
			// Setup follows the last add, so every bean is in the batch when the transaction
			// starts.
			bt.setup(serverCon);

			// save
			request.setContainingParent(userRequest);
			// The UserRequest is the request's parent only for this save and is cleared once the
			// commit succeeds.
			UserRequest.save(userRequest, pfmUpdateList, bt);
			bt.commit();
			request.setContainingParent(null);

			if (reqWrapper != null) {
				// Registers the committed id under both REQ.REQUEST_ID and REQD.REQUEST_ID, so
				// later token resolution on this wrapper returns the new id.
				reqWrapper.getResolvedTokens().addTokenSource("REQ.REQUEST_ID",
						new SimpleFetcher(reqWrapper.getRequestId().toString()), "");
				reqWrapper.getResolvedTokens().addTokenSource("REQD.REQUEST_ID",
						new SimpleFetcher(reqWrapper.getRequestId().toString()), "");

			}
			} finally {
				bt.cleanup();
			}

		} catch (AppException ae) {
			// AppException is rewrapped without logging; any other exception is logged at error
			// level first.
			throw new AppException(ae);
		} catch (Exception e) {
			logger.log(LogLevel.ERROR, e);
			throw new AppException(e);
		}

		// Now release the request if release flag is set;
		if (release) {

			try {
				// Event carries the user, the request id and its last update date; any failure in
				// building or handling it leads to the deletion below and to the failure being
				// rethrown.
				EngineEventPseudoCapsule wfevent = new EngineEventPseudoCapsule(serverCon.getUserID(), "IR", userRequest
						.getRequest().getRequestId(), userRequest.getRequest().getLastUpdateDate());
				wfevent.initInstanceSetCreateEvent(null);
				WorkflowEngineAgent.handleWorkflowEngineEvent(serverCon, wfevent, null, 1);
			} catch (Exception e) {
				// With PFM entities, a fresh batch removes the budget and benefit links, saves
				// those changes, removes the staffing-profile link, deletes the request, commits
				// and writes a delete log; failures during this cleanup are logged at debug and
				// dropped, so the release failure is what propagates.
				if (hasPFMUpdate) {
					BatchTransaction bt = new BatchTransaction();
					try {
						// Begin the Transaction
						bt.add(userRequest.getRequest());
						
						// Perform the Delete PfM operations
						// Removes the budget, benefit and staffing profile
						// links that are associated with the request
						pfmUpdateList = Request.removeBudgetAndBenefitLinks(serverCon, userRequest.getRequest()
								.getRequestId(), true);
						for (int i = 0; i < pfmUpdateList.size(); i++) {
							bt.add((BizObject) pfmUpdateList.get(i));
						}
						// Setup the Transaction
						bt.setup(serverCon);
						// Save the PfM changes
						for (int i = 0; i < pfmUpdateList.size(); i++) {
							Home.save((BizObject) pfmUpdateList.get(i), bt);
						}
						// Remove the staffing profile link
						PFMEntityAgent.removeStaffingProfileLink(serverCon.getDBSession(
								bt.getBatchTransactionPoolId()).getConnection(), userRequest.getRequest()
								.getRequestId());
						// Delete the bean
						Home.delete(userRequest.getRequest(), serverCon);
						bt.commit();
						ArrayList deleteLogList = new ArrayList();
						deleteLogList.add(userRequest.getRequest().getRequestId());
						Request.deleteRequestLogs(serverCon, deleteLogList);
					} catch (Exception ne) {
						logger.log(LogLevel.DEBUG, ne, serverCon.getUsername());
					} finally {
						bt.cleanup();
					}
				} else {
					// Without PFM entities, only the request is deleted.
					Home.delete(userRequest.getRequest(), serverCon);
				}

				logger.log(LogLevel.DEBUG, e, serverCon.getUsername());
				throw new AppException(e);
			}
		}
	}

	/**
	 * Update the issue
	 * 
	 * @param serverCon
	 * @param reqWrapper
	 * @throws AppException
	 */
	public static void saveUpdate(ServerConnectionImpl serverCon, RequestWrapper reqWrapper) throws AppException {
		// Saves changes to an existing request and its changed PFM entities in one batch. The
		// batch reuses the request's transaction pool when it has one. Staffing-profile PFM info
		// is updated in that same pool before commit. The request's cache entry is flushed even
		// when the save fails.
		Request request = reqWrapper.getRequest();
		UserRequest userRequest = reqWrapper.getUserRequest();
		BatchTransaction bt = new BatchTransaction();
		List pfmUpdateList = null;
		boolean hasPFMUpdate = false;
		try {

			request.setContainingParent(userRequest);

			bt.add(request);

			logger.log(LogLevel.DEBUG, "Update existing Request.");
			// Marked as an update here, in contrast to the state set for new requests in save.
			request.setBeanState(2);
			pfmUpdateList = request.getUpdatedPFMEntities(serverCon, request, false);
			hasPFMUpdate = (pfmUpdateList != null) && (pfmUpdateList.size() > 0);
			if (hasPFMUpdate) {
				for (int i = 0; i < pfmUpdateList.size(); i++) {
					bt.add((BizObject) pfmUpdateList.get(i));
				}
			}
			
			if ((request.getTransactionContext() != null)
					&& (request.getTransactionContext().getPoolId() != null)) {
				// Reusing the pool of the request's transaction context puts these writes on that
				// existing pool rather than on a new one.
				bt.setup(serverCon, request.getTransactionContext().getPoolId());
			} else {
				bt.setup(serverCon);
			}
			UserRequest.save(userRequest, pfmUpdateList, bt);
			// Runs inside the batch's pool, so it commits together with the request.
			PFMEntityAgent.updatePFMInfoForStaffingProfile(serverCon, bt.getBatchTransactionPoolId(), request);
			bt.commit();

			request.setContainingParent(null);
		} catch (Exception e) {
			logger.log(LogLevel.ERROR, e);
			throw new AppException(e);
		} finally {
			bt.cleanup();
			// Flush the cache
			if (request.getRequestId() != null) {
				// In finally, so a failed update also drops the cached request.
				Home
						.flushCache(requestClass == null ? (requestClass = loadClass("com.solbevex.crt.bean.Request"))
								: requestClass, request.getRequestId());
			}
		}
	}

	public static void deleteRequest(ServerConnectionImpl serverCon, Integer requestId) throws AppException,
			LockException {
		// The delete project is abstracted as delete request.

		if (requestId == null) {
			// Fails fast with the missing parameter name before any permission or database work.
			throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER",
					new String[] { "REQUEST_ID" });
		}
		// Refuses deletion when the security flags deny it; deletePFMRequest has no such check.
		RequestSecurityFlags requestSecurity = new RequestSecurityFlags(serverCon, null, requestId);
		if (!requestSecurity.canDelete()) {
			throw new AppException("KCRT_Messages", "PERMISSION_DENIED_DELETE_RELEASED_REQUEST");
		}

		BatchTransaction bt = new BatchTransaction();
		try {
			// Perform the Delete PfM operations
			List pfmUpdateList = Request.removeBudgetAndBenefitLinks(serverCon, requestId);
			boolean hasPFMUpdate = ((pfmUpdateList != null) & (pfmUpdateList.size() > 0));
			if (hasPFMUpdate) {
				for (int i = 0; i < pfmUpdateList.size(); i++) {
					bt.add((BizObject) pfmUpdateList.get(i));
				}
			}
			// Setup comes after the PFM beans are added, and their saves are bound to the same
			// batch as the delete.
			bt.setup(serverCon);
			if (hasPFMUpdate) {
				for (int i = 0; i < pfmUpdateList.size(); i++) {
					Home.save((BizObject) pfmUpdateList.get(i), bt);
				}
			}

			// Uses the batch's own connection, so the link removal commits or rolls back with the
			// request delete.
			PFMEntityAgent.removeStaffingProfileLink(serverCon.getDBSession(bt.getBatchTransactionPoolId())
					.getConnection(), requestId);

			Home.delete(requestClass == null ? (requestClass = loadClass("com.solbevex.crt.bean.Request"))
					: requestClass, new Integer[] { requestId }, bt);
			bt.commit();

			// keep a trail of this delete action for this request.
			ArrayList deleteLogList = new ArrayList();
			// Logged only after a successful commit.
			deleteLogList.add(requestId);
			Request.deleteRequestLogs(serverCon, deleteLogList);

		} finally {
			bt.cleanup();
		}
	}

	/**
	 * Deletes a PFM project request: removes budget and benefit links, the staffing-profile link,
	 * references to the project, the project's staffing profile and the request, all on one batch
	 * transaction, then writes a delete log.
	 */
	public static void deletePFMRequest(ServerConnectionImpl serverCon, Integer requestId, Long projectId)
			throws AppException, LockException, SQLException {
		// The delete project is abstracted as delete request.
		if (requestId == null) {
			throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER",
					new String[] { "REQUEST_ID" });
		}

		BatchTransaction bt = new BatchTransaction();
		try {
			// Perform the Delete PfM operations
			List pfmUpdateList = Request.removeBudgetAndBenefitLinks(serverCon, requestId, true);
			boolean hasPFMUpdate = ((pfmUpdateList != null) & (pfmUpdateList.size() > 0));

			if (hasPFMUpdate) {
				for (int i = 0; i < pfmUpdateList.size(); i++) {
					bt.add((BizObject) pfmUpdateList.get(i));
				}
			}
			bt.setup(serverCon);
			if (hasPFMUpdate) {
				for (int i = 0; i < pfmUpdateList.size(); i++) {
					Home.save((BizObject) pfmUpdateList.get(i), bt);
				}
			}

			PFMEntityAgent.removeStaffingProfileLink(serverCon.getDBSession(bt.getBatchTransactionPoolId())
					.getConnection(), requestId);

			// References keyed by the project id are removed on the batch connection and pool.
			CLReferencesUtils.removeReferences(serverCon, serverCon.getDBSession(
					bt.getBatchTransactionPoolId()).getConnection(), new Integer(6), new Integer(projectId
					.intValue()), "", bt.getBatchTransactionPoolId());

			// removing pfm_project.
			ConnectionHolder ch = new ConnectionHolder();
			// The ConnectionHolder is set up on the batch's transaction context, so deleting the
			// staffing profile joins the same commit.
			ch.setup(serverCon, bt.getTransactionContext());
			PMProjectUtils.deleteStaffingProfile(projectId, ch);

			Home.delete(requestClass == null ? (requestClass = loadClass("com.solbevex.crt.bean.Request"))
					: requestClass, new Integer[] { requestId }, bt);

			bt.commit();

			// keep a trail of this delete action for this request.
			ArrayList deleteLogList = new ArrayList();
			deleteLogList.add(requestId);
			// Written after commit, outside the transaction.
			Request.deleteRequestLogs(serverCon, deleteLogList);

		} finally {
			bt.cleanup();
		}
	}


	/**
	 * Update the issue
	 * 
	 * @param reqWrapper
	 * @param tokenValueMap
	 * @throws AppException
	 */
	public static void updateRequest(RequestWrapper reqWrapper, Map tokenValueMap) throws AppException {

		// Applies values without saving: CodeString values go through the field-set wrapper with
		// the reduced token, and any other value, such as a column-to-list table map, goes to
		// applyField.
		RequestFieldSetWrapper reqFieldWrapper = (RequestFieldSetWrapper) reqWrapper.getFieldsWrapper();
		Iterator keys = tokenValueMap.keySet().iterator();
		while (keys.hasNext()) {
			String token = (String) keys.next();
			Object value = tokenValueMap.get(token);
			if (value instanceof CodeString) {
				// set value
				reqFieldWrapper.setFieldValue(reqWrapper.getField(token), reqFieldWrapper.getReducedToken(token),
						(CodeString) value, true);
			} else {
				reqWrapper.applyField(token, value, true);
			}
		}
	}

	/**
	 * Get the required fields between the header type and Request type for the status of Request
	 * 
	 * @param reqType
	 * @param serverCon
	 * @return
	 * @throws AppException
	 */
	public static List getRequiredFields(RequestType reqType, ServerConnectionImpl serverCon) throws AppException {

		// Collects tokens required at the request type's initial status: header fields and detail
		// fields through that status's dependencies, and user-data fields through their own
		// required flag.
		List requiredFieldTokens = new ArrayList();
		// header type
		Hashtable headerDeps = new Hashtable();
		// request type
		Hashtable customDeps = new Hashtable();

		Integer statusId = reqType.getInitStatus().getCodeAsInteger();

		List depVector = reqType.getStatusDependencies(serverCon);
		int size = depVector.size();
		for (int i = 0; i < size; ++i) {
			RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule) depVector.get(i);

			// Only dependencies for the initial status count; Y in the header flag puts them in
			// headerDeps, anything else in customDeps, keyed by parameter set field id, so a
			// repeated id keeps the last one.
			if (cap.getFieldAt(RequestTypeStatusDependenceCapsule.STATUS_ID).equals(statusId)) {
				if ("Y".equals(cap.getFieldAt(RequestTypeStatusDependenceCapsule.HEADER_FIELD_FLAG))) {
					headerDeps.put(cap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID), cap);
				} else {
					customDeps.put(cap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID), cap);
				}
			}
		}

		SecuredFieldsPacket securedFields = Request.getSecuredFields(serverCon, null, reqType.getRequestTypeId());
		BizBeanCollection userDataFields = CRTXRequestAgent.getRequestUserDataFields(serverCon);

		BizBeanCollection detailFields = reqType.getRequestTypeFields();

		RequestHeaderType reqHeaderType = (RequestHeaderType) Home.load(
				requestHeaderTypeClass == null ? (requestHeaderTypeClass = loadClass("com.solbevex.crt.bean.RequestHeaderType"))
						: requestHeaderTypeClass, reqType.getRequestHeaderType().getCodeAsInteger(), serverCon);

		BizBeanCollection headerFields = reqHeaderType.getFields();

		// A header field counts when it is enabled and its dependency says Y for required.
		for (int i = 0; i < headerFields.size(); i++) {
			Field f = (Field) headerFields.get(i);
			if (f.isEnabled()) {
				RequestTypeStatusDependenceCapsule depCap = (RequestTypeStatusDependenceCapsule) headerDeps.get(f
						.getParameterSetFieldId());
				if (depCap != null) {
					if (depCap.getFieldAt(RequestTypeStatusDependenceCapsule.REQUIRED_FIELD_FLAG).equals("Y")) {
						requiredFieldTokens.add((String) depCap.getFieldAt(RequestTypeStatusDependenceCapsule.TOKEN));
					}
				}
			}
		}

		// Detail fields follow the same rule, but any field whose security is not
		// FIELD_NOT_SECURED is skipped when a secured-fields packet exists.
		for (int i = 0; i < detailFields.size(); i++) {

			Field f = (Field) detailFields.get(i);
			if (f.isEnabled()) {
				// checking secured fields.
				if (securedFields != null) {
					Integer fieldID = f.getParameterSetFieldId();
					if (!securedFields.getFieldSecurity(fieldID).equals(SecuredFieldsPacket.FIELD_NOT_SECURED)) {
						continue;
					}
				}
				RequestTypeStatusDependenceCapsule depCap = (RequestTypeStatusDependenceCapsule) customDeps.get(f
						.getParameterSetFieldId());
				if (depCap != null) {
					if (depCap.getFieldAt(RequestTypeStatusDependenceCapsule.REQUIRED_FIELD_FLAG).equals("Y")) {
						requiredFieldTokens.add((String) depCap.getFieldAt(RequestTypeStatusDependenceCapsule.TOKEN));
					}
				}
			}
		}

		// The user data which was not needed when it was created for the web services
		for (int i = 0; i < userDataFields.size(); i++) {
			// User-data fields use their own isRequired flag, limited to context ids up to 10000;
			// status dependencies play no part.
			Field f = (Field) userDataFields.get(i);
			if (f.isEnabled()) {
				Integer paramSetContextID = f.getParameterSetContextId();
				if (paramSetContextID.intValue() <= 10000) {
					if (f.isRequired()) {
						requiredFieldTokens.add(f.getParameterToken());
					}
				}
			}
		}

		// Tokens are returned as stored; isRequiredFieldMissing matches them against suffixes
		// after the last dot of supplied tokens.
		return requiredFieldTokens;
	}

	/**
	 * Check whether the required value is missed The required field token should be prefixed with the components type. e.g: REQD.HEADER
	 * 
	 * @param tokenValueMap
	 * @param simpleFields
	 * @param reqType
	 * @param serverCon
	 * @return
	 * @throws AppException
	 */
	private static boolean isRequiredFieldMissing(Map tokenValueMap, SimpleField[] simpleFields, RequestType reqType,
			ServerConnectionImpl serverCon) throws AppException {

		// Answers true as soon as one required token is not among the supplied ones; only presence
		// counts, not the value.
		List requiredFieldTokens = getRequiredFields(reqType, serverCon);

		Iterator keys = tokenValueMap.keySet().iterator();
		Map paramTokens = new HashMap();

		while (keys.hasNext()) {
			String token = (String) keys.next();
			// Keeps the text after the last dot: REQD.P_1 gives P_1 and REQ.DESCRIPTION gives
			// DESCRIPTION; a token without a dot, or with its only dot first, is kept whole.
			int pos = token.lastIndexOf(".");
			if (pos > 0) {
				paramTokens.put(token.substring(pos + 1), Boolean.TRUE);
			} else {
				paramTokens.put(token, Boolean.TRUE);
			}
		}

		// If there exists custom fields header fields.

		if (simpleFields != null && simpleFields.length > 0) {
			for (int i = 0; i < simpleFields.length; i++) {
				// Web-service simple fields count as supplied by the same suffix rule.
				String token = simpleFields[i].getToken();
				int pos = token.lastIndexOf(".");
				if (pos > 0) {
					paramTokens.put(token.substring(pos + 1), Boolean.TRUE);
				} else {
					paramTokens.put(token, Boolean.TRUE);
				}
			}
		}

		int size = requiredFieldTokens.size();
		for (int i = 0; i < size; ++i) {
			if (paramTokens.get(requiredFieldTokens.get(i)) == null) {
				return true;
			}
		}
		return false;
	}

	private static CodeString getFieldValue(String fieldToken, RequestWrapper newReqWrapper,
			RequestWrapper existingWrapper) {

		// Returns null, meaning do not copy, when either request type lacks the field or the
		// validations differ, including a null validation on the new field.
		Field newField = newReqWrapper.getField(fieldToken);
		Field field = existingWrapper.getField(fieldToken);
		// check the field availability
		if (field == null || newField == null) {
			return null;
		}
		if (newField.getValidationId() == null || !newField.getValidationId().equals(field.getValidationId())) {
			return null;
		}

		Request reqBean = existingWrapper.getRequest();
		// Fixed header tokens map to bean getters; description is wrapped with the same text as
		// both meaning and code.
		if (fieldToken.equals("REQ.APPLICATION_NAME")) {
			return reqBean.getApplication();
		} else if (fieldToken.equals("REQ.ASSIGNED_TO_GROUP_NAME")) {
			return reqBean.getAssignedToGroup();
		} else if (fieldToken.equals("REQ.ASSIGNED_TO_NAME")) {
			return reqBean.getAssignedTo();
		} else if (fieldToken.equals("REQ.COMPANY")) {
			return reqBean.getCompany();
		} else if (fieldToken.equals("REQ.CONTACT_EMAIL")) {
			return reqBean.getContactEmail();
		} else if (fieldToken.equals("REQ.CONTACT_NAME")) {
			return reqBean.getContact();
		} else if (fieldToken.equals("REQ.CONTACT_PHONE_NUMBER")) {
			return reqBean.getContactPhoneNumber();
		} else if (fieldToken.equals("REQ.CREATED_BY")) {
			return reqBean.getCreatedBy();
		} else if (fieldToken.equals("REQ.DEPARTMENT_NAME")) {
			return reqBean.getDepartment();
		} else if (fieldToken.equals("REQ.DESCRIPTION")) {
			return new CodeString(reqBean.getDescription(), reqBean.getDescription());
		} else if (fieldToken.equals("REQ.PRIORITY_NAME")) {
			return reqBean.getPriority();
		} else if (fieldToken.equals("REQ.REQUEST_GROUP_NAME")) {
			return reqBean.getProject();
		} else if (fieldToken.equals("REQ.REQUEST_SUB_TYPE_NAME")) {
			return reqBean.getRequestSubtype();
		} else if (fieldToken.equals("REQ.STATUS_NAME")) {
			return reqBean.getStatus();
		} else if (fieldToken.equals("REQ.WORKFLOW_NAME")) {
			return reqBean.getWorkflow();
		} else if (fieldToken.startsWith("REQD")) {
			// Batch numbers and column numbers start at 1: batch 2, column 5 reads
			// getDetails().get(1).getParameter(4).
			int batch = field.getBatchNumber();
			RequestDetail batchFields = (RequestDetail) reqBean.getDetails().get(batch - 1);
			int paramNum = field.getParameterColumnNumber().getCodeAsInteger().intValue() - 1; // zero
			// based
			// array
			return batchFields.getParameter(paramNum);
		} else if (fieldToken.startsWith("UD")) {
			// User-data columns use the same shift from a 1-based column number to a zero-based
			// index.
			int paramNum = field.getParameterColumnNumber().getCodeAsInteger().intValue() - 1; // zero
			// based
			// array
			return reqBean.getUserData(paramNum);
		} else {
			// No table name means no copy; header-detail fields use batch and column numbers as
			// REQD does.
			if (field.getParameterTableName() == null || "".equals(field.getParameterTableName())) {
				// No table name ...
				return null;
			} else if (field.getParameterTableName().equals("KCRT_REQ_HEADER_DETAILS")) {
				int batch = field.getBatchNumber();
				RequestHeaderDetail batchFields = (RequestHeaderDetail) reqBean.getHeaderDetails().get(batch - 1);
				int paramNum = field.getParameterColumnNumber().getCodeAsInteger().intValue() - 1; // zero
				// based
				// array
				return batchFields.getParameter(paramNum);
			} else {
				// Field-group values are read from the value and display columns, and both must be
				// non-null to form a CodeString.
				FieldGroupDetailsPacket fieldGroupFields = reqBean.getFieldGroupDetails();
				String meaning = fieldGroupFields.getFieldStringValueByColumnName(field.getParameterVisValueColName());
				Object code = fieldGroupFields.getFieldByColumnName(field.getParameterValueColName());
				CodeString fgVal = null;
				if (code != null && meaning != null) {
					fgVal = new CodeString(meaning, code);
				}
				return fgVal;
			}
		}
	}

	/**
	 * This method updates pfm request based on the information from the project.
	 */
	public static void updatePFMReqProject(Connection conn, ProjectDetailsInfo pInfo) throws AppException {
		// Health comparison ignores case; anything other than RED or YELLOW, null included, is
		// stored with meaning Green, while the raw health string is stored as the code.
		String health = pInfo.getOverallHealth();
		String healthMeaning;

		if ("RED".equalsIgnoreCase(health))
			healthMeaning = "Red";
		else if ("YELLOW".equalsIgnoreCase(health))
			healthMeaning = "Yellow";
		else
			healthMeaning = "Green";

		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(UPDATE_REQ_ENTITY_LAST_UPDATE_DATE);
			ps.setInt(1, pInfo.getProjectId().intValue());
			// Zero touched rows means no request is linked to this project, so the second update
			// is skipped; finally still closes the statement.
			int row = ps.executeUpdate();
			// the align requests may not be for pfm these may be other requests connected to project_id.
			if (row == 0)
				return;

			// The first statement is closed before the variable is reused, so finally only has to
			// close the second.
			DBUtils.hardClose(ps);
			ps = conn.prepareStatement(UPDATE_PFM_REQ_PROJECT);
			ps.setString(1, health);
			ps.setString(2, healthMeaning);
			ps.setString(3, pInfo.getProjectStartDatePeriod().getCodeAsString());
			ps.setString(4, pInfo.getProjectStartDatePeriod().getMeaning());
			ps.setString(5, pInfo.getProjectFinishDatePeriod().getCodeAsString());
			ps.setString(6, pInfo.getProjectFinishDatePeriod().getMeaning());
			ps.setInt(7, pInfo.getProjectId().intValue());
			ps.executeUpdate();

		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(ps);
		}

	}

	/**
	 * This method updates the project id, project name column after a link, unlink or creation operation of the project in PAA.
	 * 
	 * @param conn
	 * @param projectId
	 * @param projectName
	 * @param requestId
	 * @throws AppException
	 */
	public static void updatePFMReqProjectLink(Connection conn, Long projectId, String projectName, Integer requestId)
			throws AppException {
		// projectId and requestId must be non-null; the statement runs on the caller's connection,
		// and no commit or close of that connection happens here.
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(UPDATE_PFM_REQ_PROJECT_LINK);
			ps.setInt(1, projectId.intValue());
			ps.setString(2, projectName);
			ps.setString(3, projectName);
			ps.setInt(4, requestId.intValue());
			ps.executeUpdate();

			// flush cache
			Home.flushCache(requestClass == null ? (requestClass = loadClass("com.solbevex.crt.bean.Request"))
					: requestClass, requestId);
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			DBUtils.hardClose(ps);
		}
	}

	public static Map getFieldsToBlankOutDuringCopy() {
		// Returns the static map itself, not a copy.
		return FIELDS_TO_BLANK_OUT;
	}

	/**
	 * The purpose of it to ensure that the Request Type Chosen during PFM is the one installed during the setup of the PFM. This method
	 * checks it out : Return true if this a Project Request Type else returns false. The conditions that have to b met are 1. Request
	 * Type is enabled 2. The Request Type is linked to FG 'Project' which is just installed (comes with PPM with the ID = 12)
	 */
	public static boolean isValidProjectPFMRequestType(LogonPacket lp, Integer requestTypeId) {
		// Every path other than a match ends in false: a null id, a disabled type, a null or
		// non-matching list of field groups, or any exception while loading.
		try {
			if (requestTypeId == null) {
				return false;
			}
			ServerConnectionImpl serverConn = (ServerConnectionImpl) lp.getServerConnection();

			RequestType requestType = (RequestType) Home
					.load(requestTypeClass == null ? (requestTypeClass = loadClass("com.solbevex.crt.bean.RequestType"))
							: requestTypeClass, requestTypeId, serverConn);

			if (!Boolean.TRUE.equals(requestType.getEnabledFlag())) {
				return false;
			}

			Integer reqHeaderTypeID = requestType.getRequestHeaderType().getCodeAsInteger();
			List linkedFieldGroups = FieldGroupAgent.getHeaderTypeFieldGroups(serverConn, reqHeaderTypeID);

			if (linkedFieldGroups != null) {
				for (int i = 0; i < linkedFieldGroups.size(); i++) {
					HeaderTypesFieldGroupCapsule htfg = (HeaderTypesFieldGroupCapsule) linkedFieldGroups.get(i);
					int fgID = ((Integer) htfg.getFieldAt(HeaderTypesFieldGroupCapsule.FIELD_GROUP_ID)).intValue();
					if (fgID == 12)
						return true;
				}
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * Class loading utility method
	 * @param className
	 * the class name
	 * @return
	 * the loaded class
	 */
	static Class loadClass( String className )
	{
		try
		{
			// Uses the class loader of this class; a missing class becomes NoClassDefFoundError,
			// an Error, which catch clauses for Exception in this class do not intercept.
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
	
	/**
	 * The loaded classes
	 */
	static Class budgetClass;
	/**
	 * Each reference is filled on first use by the null-check-then-loadClass pattern; the fields
	 * are not synchronized, so concurrent first calls may each load the class, and both obtain the
	 * same Class.
	 */
	static Class budgetDataBeanClass;
	static Class benefitClass;
	static Class benefitDataBeanClass;
	static Class requestDataBeanClass;
	static Class requestClass;
	static Class requestHeaderTypeClass;
	static Class requestTypeClass;
}
