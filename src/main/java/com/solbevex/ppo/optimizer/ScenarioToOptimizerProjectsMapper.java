/*
 * Builds one OptimizerProject per request id in a scenario content packet, filling it from the
 * request's field-group details and from loaded budget, benefit and staffing records.
 * createProjects drives the flow: it classifies each request as proposal, project or asset by
 * which name column is present, then reads fields through the static per-type column maps. It lays
 * budget, benefit and staffing over the comparison periods, extended backwards for time shifts,
 * then sets start/end periods, dependencies and name. Once every request is mapped,
 * filterProjectsOutsideSC drops or trims non-required projects against the comparison range. The
 * Class objects used for loading are cached in static fields on first use.
 */
package com.solbevex.ppo.optimizer;

import com.solbevex.core.arch.Home;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.crt.bean.Request;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BenefitSumCapsule;
import com.solbevex.cst.capsule.BudgetSumCapsule;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.ppo.bean.OptParameters;
import com.solbevex.ppo.bean.PerProjectSettings;
import com.solbevex.ppo.server.OptimizerCompatibilityAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScenarioToOptimizerProjectsMapper {
	protected static Logger logger = LogManager.getLogger("com.solbevex.ppo");

	/**
	 * Type keys used both as keys of pfmTypes and as the values calculatePFMType returns;
	 * setStartEndPeriods compares a type against ASSET by identity, which matches because
	 * calculatePFMType returns these same constant instances.
	 */
	private final static String PROPOSAL = "PROPOSAL";
	private final static String PROJECT = "PROJECT";
	private final static String ASSET = "ASSET";
	
	/**
	 * Logical field keys; each per-type map below translates a key into the column name read from
	 * the field-group details.
	 */
	private final static String DISCOUNT_RATE = "DISCOUNT_RATE";
	private final static String RISK_RATING = "RISK_RATING";
	private final static String VALUE_RATING = "VALUE_RATING";
	private final static String TOTAL_SCORE = "TOTAL_SCORE";
	private final static String NPV = "NPV";
	private final static String ROI = "ROI";
	private final static String CUSTOM_FIELD = "CUSTOM_FIELD";
	private final static String PROJECT_CLASS = "PROJECT_CLASS";
	private final static String ASSET_CLASS = "ASSET_CLASS";
	private final static String BUDGET = "BUDGET";
	private final static String BENEFIT = "BENEFIT";
	private final static String STAFFING_PROFILE = "STAFFING_PROFILE";
	private final static String BUSINESS_OBJECTIVE = "BUSINESS_OBJECTIVE";
	private final static String DEPENDENCY_CODE = "DEPENDENCY_CODE";
	private final static String DEPENDENCY_MEANING = "DEPENDENCY_MEANING";
	private final static String START_PERIOD = "START_PERIOD";
	private final static String FINISH_PERIOD = "FINISH_PERIOD";

	/**
	 * Maps a type key to its column map; all maps are filled once in the static block and only
	 * read afterwards.
	 */
	private static HashMap pfmTypes = new HashMap();
	private static HashMap proposal = new HashMap();
	private static HashMap project = new HashMap();
	private static HashMap asset = new HashMap();
	static {
		proposal.put(DISCOUNT_RATE, "PROP_DISCOUNT_RATE");
		proposal.put(RISK_RATING, "PROP_RISK_RATING");
		proposal.put(VALUE_RATING, "PROP_VALUE_RATING");
		proposal.put(TOTAL_SCORE, "PROP_TOTAL_SCORE");
		proposal.put(NPV, "PROP_NET_PRESENT_VALUE");
		proposal.put(ROI, "PROP_RETURN_ON_INVESTMENT");
		proposal.put(CUSTOM_FIELD, "PROP_CUSTOM_FIELD_VALUE");
		proposal.put(PROJECT_CLASS, "PROP_PROJECT_CLASS_CODE");
		proposal.put(ASSET_CLASS, "PROP_ASSET_CLASS_CODE");
		proposal.put(BUDGET, "PROP_BUDGET_ID");
		proposal.put(BENEFIT, "PROP_BENEFIT_ID");
		proposal.put(STAFFING_PROFILE, "PROP_STAFF_PROF_ID");
		proposal.put(BUSINESS_OBJECTIVE, "PROP_BUSINESS_OBJECTIVE_ID");
		proposal.put(DEPENDENCY_CODE, "PROP_DEPENDENCIES_CODE");
		proposal.put(DEPENDENCY_MEANING, "PROP_DEPENDENCIES_MEANING");
		proposal.put(START_PERIOD, "PROP_PLAN_START_PERIOD_ID");
		proposal.put(FINISH_PERIOD, "PROP_PLAN_FINISH_PERIOD_ID");
		project.put(DISCOUNT_RATE, "PRJ_DISCOUNT_RATE");
		project.put(RISK_RATING, "PRJ_RISK_RATING");
		project.put(VALUE_RATING, "PRJ_VALUE_RATING");
		project.put(TOTAL_SCORE, "PRJ_TOTAL_SCORE");
		project.put(NPV, "PRJ_NET_PRESENT_VALUE");
		project.put(ROI, "PRJ_RETURN_ON_INVESTMENT");
		project.put(CUSTOM_FIELD, "PRJ_CUSTOM_FIELD_VALUE");
		project.put(PROJECT_CLASS, "PRJ_PROJECT_CLASS_CODE");
		project.put(ASSET_CLASS, "PRJ_ASSET_CLASS_CODE");
		project.put(BUDGET, "PRJ_BUDGET_ID");
		project.put(BENEFIT, "PRJ_BENEFIT_ID");
		project.put(STAFFING_PROFILE, "PRJ_STAFF_PROF_ID");
		project.put(BUSINESS_OBJECTIVE, "PRJ_BUSINESS_OBJECTIVE_ID");
		project.put(DEPENDENCY_CODE, "PRJ_DEPENDENCIES_CODE");
		project.put(DEPENDENCY_MEANING, "PRJ_DEPENDENCIES_MEANING");
		project.put(START_PERIOD, "PRJ_PLAN_START_PERIOD_ID");
		project.put(FINISH_PERIOD, "PRJ_PLAN_FINISH_PERIOD_ID");
		// The asset map has no START_PERIOD or FINISH_PERIOD entries, matching setStartEndPeriods,
		// which takes asset periods from the staffing profile or budget instead.
		asset.put(DISCOUNT_RATE, "ASSET_DISCOUNT_RATE");
		asset.put(RISK_RATING, "ASSET_RISK_RATING");
		asset.put(VALUE_RATING, "ASSET_VALUE_RATING");
		asset.put(TOTAL_SCORE, "ASSET_TOTAL_SCORE");
		asset.put(NPV, "ASSET_NET_PRESENT_VALUE");
		asset.put(ROI, "ASSET_RETURN_ON_INVESTMENT");
		asset.put(CUSTOM_FIELD, "ASSET_CUSTOM_FIELD_VALUE");
		asset.put(PROJECT_CLASS, "ASSET_PROJECT_CLASS_CODE");
		asset.put(ASSET_CLASS, "ASSET_ASSET_CLASS_CODE");
		asset.put(BUDGET, "ASSET_BUDGET_ID");
		asset.put(BENEFIT, "ASSET_BENEFIT_ID");
		asset.put(STAFFING_PROFILE, "ASSET_STAFF_PROF_ID");
		asset.put(BUSINESS_OBJECTIVE, "ASSET_BUSINESS_OBJECTIVE_ID");
		asset.put(DEPENDENCY_CODE, "ASSET_DEPENDENCIES_CODE");
		asset.put(DEPENDENCY_MEANING, "ASSET_DEPENDENCIES_MEANING");
		// A type not registered here, such as the empty string calculatePFMType returns when no
		// name column is found, has no map, so getPFMField returns null for every field of that
		// request.
		pfmTypes.put(PROPOSAL,proposal);
		pfmTypes.put(PROJECT,project);
		pfmTypes.put(ASSET,asset);
	}
	
	/**
	 * Yields at most one project per request id, in request-list order. A NumberFormatException
	 * while mapping one request drops only that request and the loop goes on; an AppException from
	 * loading ends the whole call.
	 */
	public static OptimizerProject[] createProjects(
		ScenarioContentPacket scp,
		OptParameters op,
		ServerConnectionImpl serverCon) throws AppException {
		List requests = scp.getRequestList();
		ArrayList projects = new ArrayList();

		try {
			for (int i = 0; i < requests.size(); i++) {

				// The request list is expected to hold Integer ids; the id is used as project
				// number, entity id and the key for loading.
				Integer requestID = (Integer) requests.get(i);
				OptimizerProject project = new OptimizerProject();
				// Per-project settings are matched by requestId; with no match the project keeps
				// its default time-shift and required flags.
				PerProjectSettings pps =
					(PerProjectSettings) op.getPerProjectSettings().findBeanWithProperty(
						"requestId",
						requestID);
				if (pps != null) {
					project.setAllowTimeShift(pps.isAllowTimeShift());
					project.setRequired(pps.isRequired());
				}

				// Variable names encode the request's position i and the variable index j, e.g.
				// the third request's second variable is "P2_1"; i is the list index, not the
				// request id.
				for (int j = 0; j < project.getProjectVariablesLength(); j++) {
					project.getProjectVariable(j).SetName(
						new StringBuffer().append("P").append(i).append("_").append(j).toString());
				}

				project.setNumberOfPeriods(op.getNumPeriods());
				project.setProjectNumber(requestID);
				project.setPFMEntityId(requestID);
				Request currentRequest = loadRequest(serverCon, requestID); 
				FieldGroupDetailsPacket fgp = currentRequest.getFieldGroupDetails();

				// The type is worked out once and reused for every field lookup below.
				String type = calculatePFMType(fgp);

				try {
					// A missing discount rate is recorded as -1 rather than 0.
					BigDecimal discountRate = (BigDecimal) getPFMField(fgp, type, DISCOUNT_RATE);
					if (discountRate != null) {
						project.setDiscountRate(discountRate.doubleValue());
					} else {
						project.setDiscountRate(-1);
					}

				// The budget and staffing ids read here are passed on to setStartEndPeriods, which
				// needs them to find asset periods.
				BigDecimal budgetId = (BigDecimal) getPFMField(fgp, type, BUDGET);
				setBudget(op, serverCon, project, budgetId);

				BigDecimal benefitId = (BigDecimal) getPFMField(fgp, type, BENEFIT);
				setBenefit(op, serverCon, project, benefitId);

				BigDecimal staffingProfileId = (BigDecimal) getPFMField(fgp, type, STAFFING_PROFILE);
				setStaffing(op, serverCon, project, staffingProfileId);

					// The helpers turn a missing numeric field into 0 and a missing class code
					// into an empty string.
					project.setRiskRating(getRiskRating(fgp, type));
					project.setValueRating(getValueRating(fgp, type));
					project.setTotalScore(getTotalScore(fgp, type));
					project.setNPV(getNPV(fgp, type));
					project.setROI(getROI(fgp, type));
					project.setCustomFieldValue(getCustomFieldValue(fgp, type));
					project.setProjectClassCode(getProjectClassCode(fgp, type));
					project.setAssetClassCode(getAssetClassCode(fgp, type));

				setStartEndPeriods(
					project,
					fgp,
					type,
					serverCon,
					staffingProfileId,
					budgetId);
					
				BigDecimal businessObjectiveId
					= (BigDecimal) 
					getPFMField(fgp, type, BUSINESS_OBJECTIVE);
				// With no business objective the project keeps whatever default it already has.
				if (businessObjectiveId != null) {
					project.setBusinessObjectiveId(
						businessObjectiveId.intValue());
				}
				
				String dependencyCode 
					= (String) getPFMField(fgp, type, DEPENDENCY_CODE);
				String dependencyMeaning 
					= (String) getPFMField(fgp, type, DEPENDENCY_MEANING);

				// Dependencies are parsed only when both the code and the meaning strings are
				// non-null and non-empty; CodeString pairs them and its integer codes become the
				// project's dependency ids.
				if (dependencyCode != null
					&& !"".equals(dependencyCode)
					&& dependencyMeaning != null
					&& !"".equals(dependencyMeaning)) {

					CodeString dependencyCS
						= new CodeString(dependencyMeaning, dependencyCode);

					Integer[] dependencyIds 
						= dependencyCS.getCodesAsIntegers();

					project.setProjectDependencies(dependencyIds);
				}

				// The request description becomes the project name only when it is non-null.
				String name = currentRequest.getDescription();

				if (name != null) {
					project.setName(name);
				}

				// Reached only when every step above finished without a NumberFormatException, so
				// partly mapped projects are never added.
				projects.add(project);
				} catch (NumberFormatException nfe) {
					// The failing request is skipped after printing the trace; the loop moves on
					// to the next request.
					nfe.printStackTrace();
				}
							}

			// Filtering runs only after every request is mapped; an AppException stops the loop
			// and goes to the caller.
			filterProjectsOutsideSC(
				projects,
				op.getStartPeriod(),
				op.getEndPeriod());

		} catch (AppException ae) {
			// Printed and rethrown so the caller still sees the failure and no partial array is
			// returned.
			ae.printStackTrace();
			throw ae;
		}
		// The zero-length array only fixes the element type of the returned array.
		return (OptimizerProject[]) projects.toArray(new OptimizerProject[0]);
	}

/**	
* Removes non-required projects that have no start or end period,
* for example an asset with neither staffing profile nor budget.
* Also removes non-required projects that share no period with the
* scenario comparison, and trims the project variables of time-shifted
* projects that fall outside the comparison periods.
*/	
	private static void filterProjectsOutsideSC(
		List projects,
		Integer startPeriod,
		Integer endPeriod) {

		// The comparison bounds are inclusive period ids.
		int scStart = startPeriod.intValue();
		int scEnd = endPeriod.intValue();

		for (int i = 0; i < projects.size(); i++) {
			OptimizerProject p = (OptimizerProject) projects.get(i);

			// Required projects are never removed or trimmed, whatever their periods.
			if (!p.isRequired()) {

				if (p.getStartPeriod() == null || p.getEndPeriod() == null) {
					logger.log(
						LogLevel.DEBUG,
						new StringBuffer().append("excluding project ").append(
							p.getPFMEntityId()).append(
							" because has no start or end date.").toString());
					// Removing shifts the next element into index i, so i is stepped back to avoid
					// skipping it.
					projects.remove(p);
					i--;

				} else {

					// The latest start reachable by shifting is start + NUMBER_OF_TIMESHIFTS - 1;
					// if that constant were 3, a start of 10 could move up to 12. Without time
					// shift it is the start itself.
					int projMaxShiftStartPeriod =
						p.isAllowTimeShift()
							? p.getStartPeriod().intValue()
								+ OptimizerProject.NUMBER_OF_TIMESHIFTS
								- 1
							: p.getStartPeriod().intValue();

					int projMaxShiftEndPeriod =
						p.isAllowTimeShift()
							? p.getEndPeriod().intValue()
								+ OptimizerProject.NUMBER_OF_TIMESHIFTS
								- 1
							: p.getEndPeriod().intValue();

					// Excluded when even the latest shifted end lies before the comparison start,
					// or the unshifted start lies after its end; e.g. comparison 20..30 and end 15
					// shifting to at most 17 gives exclusion.
					if (projMaxShiftEndPeriod < scStart
						|| p.getStartPeriod().intValue() > scEnd) {

						logger.log(
							LogLevel.DEBUG,
							new StringBuffer().append("excluding project ").append(
								p.getPFMEntityId()).append(
								" because its dates are outside scenario comparison.").toString());
						projects.remove(p);
						i--;

					} else {
						// trim timeshifts that fall outside the comparison periods
						if (projMaxShiftEndPeriod >= scStart
							&& p.getEndPeriod().intValue() < scStart) {
							int numPeriodsToExclude =
								scStart - p.getEndPeriod().intValue();
							logger.log(
								LogLevel.DEBUG,
								new StringBuffer().append("removing the first ").append(
									numPeriodsToExclude).append(
									" project variables of ").append(
									p.getPFMEntityId()).toString());
							p.removeEarliestProjectVariables(numPeriodsToExclude);
						}
						// The unshifted start is inside the comparison but later shifts start past
						// its end; e.g. scEnd 30, start 29, latest start 31 drops the last 1
						// variable.
						if (p.getStartPeriod().intValue() <= scEnd
							&& projMaxShiftStartPeriod > scEnd) {
							int numPeriodsToExclude =
								projMaxShiftStartPeriod - scEnd;
							logger.log(
								LogLevel.DEBUG,
								new StringBuffer().append("removing the last ").append(
									numPeriodsToExclude).append(
									" project variables of ").append(
									p.getPFMEntityId()).toString());
							p.removeLatestProjectVariables(numPeriodsToExclude);
						}
					}
				}
			}

		}

	}

	/**
	 * Fills one budget value per extended period, lead time-shift periods first, from each
	 * period's PROJECTED_TOTAL; a period without a sum, a budget that fails to load, or a null id
	 * gives zeros.
	 */
	private static void setBudget(
		OptParameters op,
		ServerConnectionImpl serverCon,
		OptimizerProject project,
		BigDecimal budgetId)
		throws AppException {
		List compPeriods =
			getExtendedPeriods(op, project.getProjectVariablesLength());
		double[] budgetArray = new double[compPeriods.size()];
		double totalBudget = 0;

		if (budgetId != null) {
			Budget bdgt =
				loadBudget(
					serverCon,
					new Integer(budgetId.intValue()));

			if (bdgt != null) {
				Map bdgtSums = bdgt.getPeriodSumMap();

				for (int j = 0; j < compPeriods.size(); j++) {
					// The sum map is keyed by Integer period id, matching the entries of the
					// extended period list.
					BudgetSumCapsule bsc =
						(BudgetSumCapsule) bdgtSums.get(
							(Integer) compPeriods.get(j));
					if (bsc != null) {
						budgetArray[j] =
							((BigDecimal) bsc
								.getFieldAt(BudgetSumCapsule.PROJECTED_TOTAL)).doubleValue();
					} else {
						budgetArray[j] = 0;
					}
				}
			} else {
				for (int j = 0; j < compPeriods.size(); j++) {
					budgetArray[j] = 0;
				}
			}
		} else {
			for (int j = 0; j < compPeriods.size(); j++) {
				budgetArray[j] = 0;
			}
		}

		project.setBudget(budgetArray);
	}

	/**
	 * Adds up FTE per skill per extended period from the staffing profile rows and sets the skill
	 * map and total; with a null id or no rows neither is set and the project keeps its defaults.
	 */
	private static void setStaffing(
		OptParameters op,
		ServerConnectionImpl serverCon,
		OptimizerProject project,
		BigDecimal staffingProfileId)
		throws AppException {

		if (staffingProfileId != null) {
			double totalResource = 0;
			List roleData =
				OptimizerCompatibilityAgent.loadStaffingProfileInfo(
					staffingProfileId.intValue());

			if (roleData != null) { 
				Map skillToResourceMap = new HashMap();
				List periodList =
					getExtendedPeriods(op, project.getProjectVariablesLength());

				for (int i = 0; i < roleData.size(); i++) {
					// Each row is read as a list: an Object[] whose first element is the period
					// id, then the role name, then the FTE.
					List roleEntry = (List) roleData.get(i);
					logger.log(
						LogLevel.DEBUG,
						new StringBuffer().append("Period: ").append(
							((Object[]) roleEntry.get(0))[0]).append(
							" Role: ").append(
							roleEntry.get(1)).append(
							" FTE: ").append(
							roleEntry.get(2)).toString());

					String skillName = roleEntry.get(1).toString();
					double[] resourceNeeded =
						(double[]) skillToResourceMap.get(skillName);

					// One array per skill, created on the skill's first row, with the same length
					// and order as periodList.
					if (resourceNeeded == null) {
						resourceNeeded = new double[periodList.size()];
						for (int j = 0; j < resourceNeeded.length; j++)
							resourceNeeded[j] = 0;
						skillToResourceMap.put(skillName, resourceNeeded);
					}

					for (int j = 0; j < periodList.size(); j++) {
						Integer periodId = (Integer) periodList.get(j);
						// Compared through intValue because the row's period id arrives as a Long
						// and the list holds Integers.
						if (((Long) ((Object[]) roleEntry.get(0))[0])
							.intValue() == periodId.intValue()) {
							double fte = ((Double) roleEntry.get(2)).doubleValue();
							resourceNeeded[j] += fte;
							// The total counts only FTE that lands in an extended period; rows for
							// other periods add nothing anywhere.
							totalResource += fte;
						}
					}
				}
				project.setSkillToResourceMap(skillToResourceMap);
				project.setTotalResource(totalResource);
			}
		}
	}

	/**
	 * Same scheme as setBudget, using the benefit's PROJECTED_TOTAL per extended period and zeros
	 * when there is no data.
	 */
	private static void setBenefit(
		OptParameters op,
		ServerConnectionImpl serverCon,
		OptimizerProject project,
		BigDecimal benefitId)
		throws AppException {
		List compPeriods =
			getExtendedPeriods(op, project.getProjectVariablesLength());
		double[] benefitArray = new double[compPeriods.size()];

		if (benefitId != null) {
			Benefit bnft =
				loadBenefit(
					serverCon,
					new Integer(benefitId.intValue()));

			if (bnft != null) {
				Map bnftSums = bnft.getPeriodSumMap();

				for (int j = 0; j < compPeriods.size(); j++) {
					BenefitSumCapsule bsc =
						(BenefitSumCapsule) bnftSums.get(
							(Integer) compPeriods.get(j));
					if (bsc != null) {
						benefitArray[j] =
							((BigDecimal) bsc
								.getFieldAt(BenefitSumCapsule.PROJECTED_TOTAL)).doubleValue();
					} else {
						benefitArray[j] = 0;
					}
				}
			} else {
				for (int j = 0; j < compPeriods.size(); j++) {
					benefitArray[j] = 0;	
				}
			}
		} else {
			for (int j = 0; j < compPeriods.size(); j++) {
				benefitArray[j] = 0;
			}
		}

		project.setBenefit(benefitArray);
	}

	/**
	 * Returns a new list with timeshifts - 1 earlier ids in front of the comparison periods, each
	 * one less than the current first; e.g. periods [5,6,7] with 3 variables give [3,4,5,6,7]. An
	 * empty period list with more than one variable fails on get(0).
	 */
	private static List getExtendedPeriods(OptParameters op, int timeshifts) {
		List compPeriods = op.getPeriods();

		ArrayList expandedPeriods = new ArrayList(compPeriods);
		Collections.copy(compPeriods, expandedPeriods);

		// Each pass inserts at the front, so the new first id drives the next one down by one.
		for (int i = 0; i < timeshifts-1; i++)
			expandedPeriods.add(
				0,
				new Integer(((Integer) expandedPeriods.get(0)).intValue() - 1));

		return expandedPeriods;
	}

	/**
	 * Translates a logical field into the type's column name and reads that column from the
	 * details.
	 */
	private static Object getPFMField(
		FieldGroupDetailsPacket fgp,
		String type,
		String field) {
		HashMap columns = (HashMap) pfmTypes.get(type);
		if (columns == null) {
			return null;
		}
		return fgp.getFieldByColumnName((String) columns.get(field));
	}

	/**
	 * Checks the proposal, project and asset name columns in that order; the first non-null one
	 * wins, and none gives an empty string.
	 */
	private static String calculatePFMType(FieldGroupDetailsPacket fgp) {
		String type = "";

		if (fgp.getFieldByColumnName("PROPOSAL_NAME") != null) {
			type = PROPOSAL;
		} else if (fgp.getFieldByColumnName("PROJECT_NAME") != null) {
			type = PROJECT;
		} else if (fgp.getFieldByColumnName("ASSET_NAME") != null) {
			type = ASSET;
		}
		return type;
	}

	/**
	 * This and the numeric getters below return 0 when the field is absent, so the optimizer
	 * cannot tell a missing value from a real zero.
	 */
	private static double getRiskRating(
		FieldGroupDetailsPacket fgp,
		String type) {
		BigDecimal riskBD = null;
		riskBD = (BigDecimal) getPFMField(fgp, type, RISK_RATING);
		if (riskBD != null)
			return riskBD.doubleValue();
		else
			return 0;
	}

	private static double getValueRating(
		FieldGroupDetailsPacket fgp,
		String type) {
		BigDecimal valueBD = null;
		valueBD = (BigDecimal) getPFMField(fgp, type, VALUE_RATING);
		if (valueBD != null)
			return valueBD.doubleValue();
		else
			return 0;
	}

	private static double getTotalScore(
		FieldGroupDetailsPacket fgp,
		String type) {
		BigDecimal valueBD = null;
		valueBD = (BigDecimal) getPFMField(fgp, type, TOTAL_SCORE);
		if (valueBD != null)
			return valueBD.doubleValue();
		else
			return 0;
	}

	private static double getNPV(FieldGroupDetailsPacket fgp, String type) {
		BigDecimal valueBD = null;
		valueBD = (BigDecimal) getPFMField(fgp, type, NPV);
		if (valueBD != null)
			return valueBD.doubleValue();
		else
			return 0;
	}

	private static double getROI(FieldGroupDetailsPacket fgp, String type) {
		BigDecimal valueBD = null;
		valueBD = (BigDecimal) getPFMField(fgp, type, ROI);
		if (valueBD != null)
			return valueBD.doubleValue();
		else
			return 0;
	}

	private static double getCustomFieldValue(
		FieldGroupDetailsPacket fgp,
		String type) {
		BigDecimal valueBD = null;
		valueBD = (BigDecimal) getPFMField(fgp, type, CUSTOM_FIELD);
		if (valueBD != null)
			return valueBD.doubleValue();
		else
			return 0;
	}

	/**
	 * Both class-code getters return an empty string instead of null when the field is absent.
	 */
	private static String getProjectClassCode(
		FieldGroupDetailsPacket fgp,
		String type) {
		String valueBD = null;
		valueBD = (String) getPFMField(fgp, type, PROJECT_CLASS);
		if (valueBD != null)
			return valueBD;
		else
			return "";
	}

	private static String getAssetClassCode(
		FieldGroupDetailsPacket fgp,
		String type) {
		String valueBD = null;
		valueBD = (String) getPFMField(fgp, type, ASSET_CLASS);
		if (valueBD != null)
			return valueBD;
		else
			return "";
	}

	/**
	 * Proposals and projects take start and finish from their own columns, each set independently.
	 * Assets use the staffing profile's start and end when both exist, otherwise the budget's
	 * periods; with neither, the periods stay unset and a non-required project is later dropped.
	 */
	private static void setStartEndPeriods(
		OptimizerProject p,
		FieldGroupDetailsPacket fgp,
		String type,
		ServerConnectionImpl serverCon,
		BigDecimal staffingProfileId,
		BigDecimal budgetId)
		throws AppException {

		BigDecimal period = null;

		if (type != ASSET) {
			period = (BigDecimal) getPFMField(fgp, type, START_PERIOD);
			if (period != null) 
				p.setStartPeriod(new Integer(period.intValue()));	
			
			period = (BigDecimal) getPFMField(fgp, type, FINISH_PERIOD);
			if (period != null) 
				p.setEndPeriod(new Integer(period.intValue()));	

		} else {

			if (staffingProfileId != null) {

				Integer[] startEnd =
					OptimizerCompatibilityAgent.loadStaffingProfileStartEndPeriod(
						staffingProfileId.intValue());

				if (startEnd != null
					&& startEnd[0] != null
					&& startEnd[1] != null) {

					p.setStartPeriod(startEnd[0]);
					p.setEndPeriod(startEnd[1]);
					// Returning here keeps the budget from overriding periods already taken from
					// the staffing profile.
					return;

				}
			}

			if (budgetId != null) {	
			Budget bdgt = loadBudget(serverCon, new Integer(budgetId.intValue()));
				if(bdgt != null){  
					try {
					// Budget period codes are cast straight to Integer; a NumberFormatException
					// here leaves whatever periods were already set.
					p.setStartPeriod((Integer) bdgt.getStartPeriod().getCode());
					p.setEndPeriod((Integer) bdgt.getEndPeriod().getCode());
					} catch (NumberFormatException nfe) {/*ignore*/}
				}

			}
		}
	}
			
 	/**
 	 * Each loader resolves its bean Class on first use, caches it in a static field, then loads
 	 * the bean by id through the connection.
 	 */
 	private static Benefit loadBenefit(
			ServerConnectionImpl serverCon,
			Integer benefitId)
			throws AppException {
				Benefit bnft = (Benefit)com.solbevex.core.arch.Home.load(benefitClass != null ? benefitClass : (benefitClass = classForName("com.solbevex.cst.bean.Benefit")), benefitId, serverCon);
				return bnft;
	 }
 	private static Budget loadBudget(
			ServerConnectionImpl serverCon,
			Integer budgetId)
			throws AppException {
				Budget bdgt = (Budget)com.solbevex.core.arch.Home.load(budgetClass != null ? budgetClass : (budgetClass = classForName("com.solbevex.cst.bean.Budget")), budgetId, serverCon);
				return bdgt; 
	 }

 	private static Request loadRequest(
			ServerConnectionImpl serverCon,
			Integer requestID)
			throws AppException {				
				Request currentRequest = (Request)com.solbevex.core.arch.Home.load(requestClass != null ? requestClass : (requestClass = classForName("com.solbevex.crt.bean.Request")), requestID, serverCon);
				return currentRequest;
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the loaders need not
	 * declare it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}


/**
 * Cached bean classes, null until the matching loader first runs.
 */
static Class benefitClass;		
static Class budgetClass;
static Class requestClass;


}
