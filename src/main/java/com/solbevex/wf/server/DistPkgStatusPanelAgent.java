package com.solbevex.wf.server;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MappedQueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rm.capsule.DistPkgRowCapsule;
import com.solbevex.rm.capsule.PackageCapsule;
import com.solbevex.rm.capsule.PackageLineCapsule;
import com.solbevex.rm.capsule.RunGroupCapsule;
import com.solbevex.rm.packet.DistPkgStatusFilterInfoPacket;
import com.solbevex.rm.packet.DistPkgStatusPanelQueryPacket;
import com.solbevex.rm.packet.DistPkgStatusQueryInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.packet.DistPkgActionPacket;
import com.solbevex.wf.util.DistPkgStatusPanelQueryBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class DistPkgStatusPanelAgent {
    public static final String UPDATE_ENABLE_FLAG_FOR_PACKAGE = "Update kdlv_packages \n"
	    + "  set enabled_flag = ? , last_updated_by  = ? , last_update_date = CURRENT_DATE "
	    + " where package_id = ?\n";
    public static final String UPDATE_ENABLE_FLAG_FOR_PACKAGE_PACKAGE_LINES = "Update kdlv_package_lines\n"
	    + "set enabled_flag = ? , last_updated_by  = ? , last_update_date = CURRENT_DATE "
	    + " where package_id = ?\n";
    public static final String UPDATE_ENABLE_FLAG_FOR_PACKAGE_LINES = "Update kdlv_package_lines\n"
	    + "set enabled_flag = ? , last_updated_by  = ? , last_update_date = CURRENT_DATE "
	    + " where package_line_id = ?\n";

    /**
     * Assigned once by the static block below and never changed after class load.
     */
    public static String RESET_RUN_GROUP_TOTALS = null;

    static {
	StringBuffer sb = new StringBuffer();

	sb.append(" UPDATE krel_DIST_RUN_GROUPS kdrg ");
	sb
		.append(" \tSET last_update_date = CURRENT_DATE, ");
	sb.append(" \t\tlast_updated_by   = ?, ");
	sb
		.append(" \t    number_of_packages = ( SELECT count(*) ");
	sb.append(" \t                           FROM kdlv_packages kp1 ");
	sb
		.append(" \t                           WHERE kp1.distribution_id = kdrg.distribution_id ");
	sb
		.append(" \t                           AND   kp1.run_group = kdrg.run_group ");
	sb.append(" \t                           AND   kp1.dist_workflow_step_id_path IS NULL ");
	sb.append(" \t                           AND   kp1.enabled_flag = 'Y' ");
	sb.append(" \t                         ), ");
	sb
		.append(" \t    number_of_package_lines = ( SELECT count(*) ");
	sb
		.append(" \t                                FROM kdlv_package_lines kpl, ");
	sb.append(" \t                                kdlv_packages kp3 ");
	sb
		.append(" \t                                WHERE kp3.distribution_id = kdrg.distribution_id ");
	sb
		.append(" \t                                AND   kp3.run_group = kdrg.run_group ");
	sb.append(" \t                                AND   kp3.dist_workflow_step_id_path IS NULL ");
	sb.append(" \t                                AND   kp3.enabled_flag = 'Y' ");
	sb.append(" \t                                AND   kpl.package_id = kp3.package_id ");
	sb.append(" \t                                AND   kpl.enabled_flag = 'Y' ");
	sb.append(" \t                               ) ");
	sb.append(" \tWHERE kdrg.dist_run_group_id IN ");
	sb.append(" \t ( ");
	sb.append(" \t  (SELECT dist_run_group_id ");
	sb.append(" \t   FROM  krel_DIST_RUN_GROUPS kdrg2, ");
	sb.append(" \t         kdlv_packages kp2 ");
	// A single '?' inside IN binds exactly one ID, not a list. Callers pass "0" for whichever side
	// does not apply.
	sb.append(" \t   WHERE package_id IN (?) ");
	sb
		.append(" \t   AND kp2.distribution_id = kdrg2.distribution_id ");
	sb.append(" \t   AND kp2.run_group       = kdrg2.run_group ");
	sb.append(" \t   AND kp2.dist_workflow_step_id_path IS NULL ");
	sb.append(" \t   ) ");
	sb.append(" \t   UNION ");
	sb.append(" \t  (SELECT dist_run_group_id ");
	sb.append(" \t   FROM  krel_DIST_RUN_GROUPS kdrg2, ");
	sb.append(" \t         kdlv_packages kp2, ");
	sb.append(" \t         kdlv_package_lines kpl ");
	sb.append(" \t   WHERE kpl.package_line_id IN (?) ");
	sb.append(" \t   AND kp2.package_id = kpl.package_id ");
	sb
		.append(" \t   AND kp2.distribution_id = kdrg2.distribution_id ");
	sb.append(" \t   AND kp2.run_group       = kdrg2.run_group ");
	sb.append(" \t   AND kp2.dist_workflow_step_id_path IS NULL ");
	sb.append(" \t   ) ");
	sb.append(" \t ) ");

	RESET_RUN_GROUP_TOTALS = sb.toString();
    }

    /**
     * Writes the enabled flag of each package or package line in the hash, keyed arbitrarily, and
     * recomputes the affected run group totals in the same transaction.
     */
    public static void saveEnableFlag(ServerConnectionImpl serverCon,
	    Hashtable hash) throws AppException {
	List packageCapsules = new ArrayList();
	List packageLineCapsules = new ArrayList();

	DBSession dbs = null;

	for (Enumeration e = hash.keys(); e.hasMoreElements();) {
	    Object key = e.nextElement();
	    Object value = hash.get(key);

	    // Any value that is not a PackageCapsule is treated as a package line. Both kinds are
	    // later cast to DistPkgRowCapsule, so a value of another type fails with a
	    // ClassCastException.
	    if (value instanceof PackageCapsule) {
		packageCapsules.add(value);
	    } else {
		packageLineCapsules.add(value);
	    }

	}
	PreparedStatement ps = null;

	Integer lastUpdatedBy = serverCon.getUserID();

	try {
	    dbs = serverCon.getNewDBSession();
	    Connection conn = dbs.getConnection();

	    // Lines are written before packages. A package with no children, or one being disabled,
	    // then rewrites all its lines, so that package-level value wins over any per-line entry in
	    // the same request.
	    if (packageLineCapsules.size() > 0) {
		for (int i = 0; i < packageLineCapsules.size(); i++) {
		    DistPkgRowCapsule cap = (DistPkgRowCapsule) packageLineCapsules
			    .get(i);
		    String enabledFlag = (cap.getEnabledFlag()) ? "Y" : "N";
		    DBUtils.hardClose(ps);
		    ps = conn
			    .prepareStatement(UPDATE_ENABLE_FLAG_FOR_PACKAGE_LINES);

		    ps.setString(1, enabledFlag);
		    ps.setString(2, lastUpdatedBy.toString());
		    ps.setString(3, cap.getKey().toString());

		    ps.executeUpdate();

		    // The totals statement takes three values: the user, a package ID and a package line
		    // ID. Line rows pass "0" as the package ID so only the line branch of the UNION can
		    // match.
		    DBUtils.hardClose(ps);
		    ps = conn.prepareStatement(RESET_RUN_GROUP_TOTALS);

		    ps.setString(1, lastUpdatedBy.toString());
		    ps.setString(2, "0");
		    ps.setString(3, cap.getKey().toString());

		    ps.executeUpdate();

		}
	    }

	    if (packageCapsules.size() > 0) {
		for (int i = 0; i < packageCapsules.size(); i++) {
		    DistPkgRowCapsule cap = (DistPkgRowCapsule) packageCapsules
			    .get(i);
		    String enabledFlag = (cap.getEnabledFlag()) ? "Y" : "N";

		    // Lines of a package are rewritten to the package's flag when the package has no real
		    // children or is being disabled. A package being enabled with children keeps each
		    // line's own flag, which comes from its own entry in the hash.
		    if (cap.getRealChildCount() == 0 || !cap.getEnabledFlag())// Update
									      // package
									      // lines
									      // table
		    {
			DBUtils.hardClose(ps);
			ps = conn
				.prepareStatement(UPDATE_ENABLE_FLAG_FOR_PACKAGE_PACKAGE_LINES);

			ps.setString(1, enabledFlag);
			ps.setString(2, lastUpdatedBy.toString());
			ps.setString(3, cap.getKey().toString());

			ps.executeUpdate();

			// Totals are recomputed right after the line update so the line count reflects the new
			// line flags before the package row itself changes. They are recomputed again below
			// once the package flag is written.
			DBUtils.hardClose(ps);
			ps = conn.prepareStatement(RESET_RUN_GROUP_TOTALS);

			ps.setString(1, lastUpdatedBy.toString());
			// Here the order is flipped from the line case: the package ID fills the first IN and
			// "0" fills the line-ID IN, so the package branch of the UNION selects the run group.
			ps.setString(2, cap.getKey().toString());
			ps.setString(3, "0");

			ps.executeUpdate();
		    }

		    DBUtils.hardClose(ps);
		    ps = conn
			    .prepareStatement(UPDATE_ENABLE_FLAG_FOR_PACKAGE);

		    ps.setString(1, enabledFlag);
		    ps.setString(2, lastUpdatedBy.toString());
		    ps.setString(3, cap.getKey().toString());

		    ps.executeUpdate();

		    // recompute the run group totals after updating the
		    // packages table.

		    DBUtils.hardClose(ps);
		    ps = conn.prepareStatement(RESET_RUN_GROUP_TOTALS);

		    ps.setString(1, lastUpdatedBy.toString());
		    ps.setString(2, cap.getKey().toString());
		    ps.setString(3, "0");

		    ps.executeUpdate();

		}
	    }
	    // All updates share one connection and are committed once at the end, so a SQLException
	    // anywhere leaves no partial commit from this call.
	    conn.commit();
	} catch (SQLException sqlEx) {
	    throw new AppException(sqlEx);
	} finally {
	    serverCon.releaseDBSession(dbs);
	    // Only the last prepared statement is closed here, because ps is reassigned on every
	    // update. Statements prepared earlier in the loops are closed before each reassignment.
	    DBUtils.hardClose(ps);
	}
    }

    public static void fireActionEvent(ServerConnectionImpl serverCon,
	    DistPkgActionPacket actionPacket) throws AppException,
	    RemoteException {
	// Without a summary status, the front end's events are fired exactly as given. With one, a
	// single template event is expanded into one event per package whose lines are eligible for
	// the chosen step.
	boolean isSummaryStatusSelected = actionPacket
		.isSummaryStatusSelected();
	List eligibleLineStatuses = null;
	if (!isSummaryStatusSelected) {
	    // just fire the list of Engine Pseudo Capsule
	    fireWorkflowEngineEvent(serverCon, actionPacket.getDistributionID(),
		    actionPacket.getEventCapsules());
	} else {
	    // we have to load the lines that will be eligible by the engine
	    // and clone the EngineEventPseudoCapsules
	    List engineEvents = actionPacket.getEventCapsules();
	    // the only info we expect from the front end here is exactly one
	    // EngineEventPseudoCapsule
	    // that is to be cloned per Package
	    if (engineEvents == null)
		throw new AppException("KNTA_Messages", "ILLEGAL_ARGUMENTS");
	    EngineEventPseudoCapsule engineEvent = null;
	    if (engineEvents != null && engineEvents.size() > 0) {
		engineEvent = (EngineEventPseudoCapsule) engineEvents.get(0);
	    }
	    eligibleLineStatuses = loadStepTransactionIDs(serverCon,
		    engineEvent, actionPacket.getDistributionID(), actionPacket
			    .getUniqueStepID(), actionPacket
			    .getSelectedSummaryStatus());
	    List cloneEvents = createEngineEventPseudoCapsules(engineEvent,
		    actionPacket.getDeselectedSteps(), eligibleLineStatuses);
	    fireWorkflowEngineEvent(serverCon, actionPacket.getDistributionID(),
		    cloneEvents);
	}
    }

    protected static List loadStepTransactionIDs(
	    ServerConnectionImpl serverCon, EngineEventPseudoCapsule engineEvent,
	    Integer distributionID, String uniqueStepIDPath,
	    String selectedSummaryStatus) throws AppException, RemoteException {
	List eligibleLineStatuses = new ArrayList();
	InstanceStepStatusCapsuleConstructor isscc = new InstanceStepStatusCapsuleConstructor(
		true, serverCon);

	String SELECT_ELIGIBLE_PACKAGE_LINE_STATUSES = DistPkgStatusPanelQueryBuilder
		.getSQL_SELECT_STEP_TRANSACTIONS();

	// The user ID is bound three times, at positions 1, 3 and 6, so the argument order must match
	// the placeholders of the built query exactly.
	eligibleLineStatuses = AgentUtils.runPSQuery(serverCon,
		SELECT_ELIGIBLE_PACKAGE_LINE_STATUSES, new String[] {
			serverCon.getUserID().toString(),
			distributionID.toString(), serverCon.getUserID().toString(),
			selectedSummaryStatus, uniqueStepIDPath,
			serverCon.getUserID().toString() }, isscc);

	return eligibleLineStatuses;
    }

    /**
     * Fires the events one at a time in list order. An exception thrown partway stops the rest,
     * and the events already fired stay fired.
     */
    protected static void fireWorkflowEngineEvent(
	    ServerConnectionImpl serverCon, Integer distributionID,
	    List engineEvents) throws AppException, RemoteException {
	for (int i = 0; i < engineEvents.size(); i++) {
	    EngineEventPseudoCapsule event = (EngineEventPseudoCapsule) engineEvents
		    .get(i);
	    DistEngineInterfaceAgent.fireDistWorkflowEngineEvent(serverCon,
		    event, distributionID);
	}
    }

    // this method will get the packageID from the InstanceStepStatusCapsules
    // eligibleLineStatuses and use that to fire events. Need to seperate the
    // packageIDs so that when firing, we can get the list of appropriate
    // step_transactionIDs.
    // Distribution transactionIDs is not used at all to fire the events, just
    // load the step transactionIDs which will then be used to fire the events.
    protected static List createEngineEventPseudoCapsules(
	    EngineEventPseudoCapsule originalEvent, List deselectedSteps,
	    List eligibleLineStatuses) {
	Hashtable packageIDToEventCapMap = new Hashtable(eligibleLineStatuses
		.size());
	List engineEvents = new ArrayList(eligibleLineStatuses.size());
	for (int i = 0; i < eligibleLineStatuses.size(); i++) {
	    Integer stepTransactionID = (Integer) ((InstanceStepStatusCapsule) eligibleLineStatuses
		    .get(i)).getFieldAt(InstanceStepStatusCapsule.STEP_TRANSACTION_ID);
	    // deselectedSteps holds step transaction IDs the user unticked. Any row whose ID is in it
	    // is skipped and never fired.
	    if (!deselectedSteps.contains(stepTransactionID)) {
		Integer packageID = (Integer) ((InstanceStepStatusCapsule) eligibleLineStatuses
			.get(i)).getFieldAt(InstanceStepStatusCapsule.TOP_INSTANCE_SOURCE_SET_ID);
		EngineEventPseudoCapsule ecClone = (EngineEventPseudoCapsule) packageIDToEventCapMap
			.get(packageID);

		// One clone per package: field 4 gets the package ID and field 7 collects that package's
		// step transaction IDs as a comma list. For example, rows (pkg 5, tx 11), (pkg 5, tx 12)
		// and (pkg 6, tx 13) give two events, "11,12" for package 5 and "13" for package 6.
		if (ecClone == null) {
		    ecClone = (EngineEventPseudoCapsule) originalEvent.clone();
		    ecClone.setFieldAt(EngineEventPseudoCapsule.INSTANCE_SOURCE_SET_ID, packageID);
		    ecClone.setFieldAt(EngineEventPseudoCapsule.STEP_TXN_GROUP_IN_LIST, stepTransactionID.toString());
		    packageIDToEventCapMap.put(packageID, ecClone);

		    // engineEvents keeps the first-seen order of packages. The map is only used to find an
		    // existing clone.
		    engineEvents.add(ecClone);
		} else {
		    ecClone.setFieldAt(EngineEventPseudoCapsule.STEP_TXN_GROUP_IN_LIST, ecClone.getFieldAt(EngineEventPseudoCapsule.STEP_TXN_GROUP_IN_LIST) + ","
			    + stepTransactionID.toString());
		}
	    }
	}
	return engineEvents;
    }

    public static void closeDistribution(ServerConnectionImpl serverCon,
	    Integer[] distributionIDs) throws AppException, RemoteException {
	serverCon.getServer().getDistEngineResultListenerMonitor().cleanup(
		serverCon, distributionIDs);
    }

    // Main Method
    public static DistPkgStatusPanelQueryPacket loadData(
	    ServerConnectionImpl serverCon,
	    DistPkgStatusQueryInfoPacket queryInfoPacket)
	    throws AppException, RemoteException {
	DistPkgStatusPanelQueryPacket distStatusPacket = new DistPkgStatusPanelQueryPacket();

	queryInfoPacket.getFilterInfoPacket();
	try {
	    // User events are compared by intValue, so equal codes match even when the Integer objects
	    // differ.
	    if (queryInfoPacket.getUserEvent().intValue() == DistPkgStatusQueryInfoPacket.EVENT_INITIAL_LOAD
		    .intValue()) {
		// get the RunGroups (level1).
		// All RunGroups for a given distributionID.
		initialLoad(serverCon, queryInfoPacket, distStatusPacket);
	    } else if (queryInfoPacket.getUserEvent().intValue() == DistPkgStatusQueryInfoPacket.EVENT_EXPAND_RUN_GROUP
		    .intValue()) {
		// Get the list of open RunGroups passed down by the FrontEnd.
		List runGroupIDs = queryInfoPacket.getFolderInfoPacket()
			.getOpenRunGroups();
		List runGroupCaps = new ArrayList();

		for (int i = 0; i < runGroupIDs.size(); i++) {
		    Integer runGroupID = (Integer) runGroupIDs.get(i);
		    runGroupCaps.add(new RunGroupCapsule(runGroupID));
		}
		distStatusPacket.setRunGroupCapsules(runGroupCaps);
		// Get the List of packages (level2) for a given run group
		// (passed down by the FE)
		loadPackagesForRunGroupCaps(serverCon, queryInfoPacket
			.getDistributionID(), runGroupCaps, queryInfoPacket);
	    } else if (queryInfoPacket.getUserEvent().intValue() == DistPkgStatusQueryInfoPacket.EVENT_EXPAND_PACKAGE
		    .intValue()) {
		// this is when the user is expanding a package.
		// 1. Get the actual package lines.
		// 2. Get the Workflow rows for the package lines
		// 3. Get the Status Rows for the package lines

		List runGroupIDs = queryInfoPacket.getFolderInfoPacket()
			.getOpenRunGroups();
		// only the first open run group is used
		List runGroupCaps = new ArrayList(1);
		// Only the first open run group is used. An empty list throws IndexOutOfBoundsException,
		// which is wrapped in the AppException below.
		Integer runGroupID = (Integer) runGroupIDs.get(0);
		RunGroupCapsule rc = new RunGroupCapsule(runGroupID);
		runGroupCaps.add(rc);

		distStatusPacket.setRunGroupCapsules(runGroupCaps);
		List packageIDs = queryInfoPacket.getFolderInfoPacket()
			.getOpenPackages();
		List packageCaps = new ArrayList();
		for (int i = 0; i < packageIDs.size(); i++) {
		    Integer packageID = (Integer) packageIDs.get(i);
		    packageCaps.add(new PackageCapsule(packageID));
		}
		// add the new created capsules back to the parent capsule.
		rc.setChildren(packageCaps);
		// get the package lines for the packages

		loadPackagesLinesForPackageCaps(serverCon, packageCaps,
			queryInfoPacket);
		// get the first level (Package) Status for the package lines
		loadPackageLinesWorkFlowStatusForPackageCaps(serverCon,
			queryInfoPacket, packageCaps, queryInfoPacket
				.getFolderInfo()
				.getInitialPkgSubWorkflows());
		// sub workflows as pointed to in the Last folder packet.
		// get the nested (sub-level status) for the workflow's
		// (documentation merge status)
		loadPackageLineStatusesForPackageCaps(serverCon, queryInfoPacket,
			packageCaps, queryInfoPacket.getFolderInfoPacket()
				.getPkgSubWorkflows());
	    } else if (queryInfoPacket.getUserEvent().intValue() == DistPkgStatusQueryInfoPacket.EVENT_EXPAND_RUN_GROUP_SUMMARY
		    .intValue()) {
		// this is when the user has expanded a Run group to see the
		// summary status
		List runGroupIDs = queryInfoPacket.getFolderInfo()
			.getRunGroupSummaryDetails();

		List runGroupCaps = new ArrayList(1);
		Integer runGroupID = (Integer) runGroupIDs.get(0);
		RunGroupCapsule rc = new RunGroupCapsule(runGroupID);
		runGroupCaps.add(rc);
		distStatusPacket.setRunGroupCapsules(runGroupCaps);

		loadRunGroupPackageLinesSummaryStatus(
			serverCon,
			queryInfoPacket.getDistributionID(),
			runGroupCaps,
			queryInfoPacket.getFolderInfoPacket()
				.getInitialPkgSubWorkflows(),
			queryInfoPacket);

		// need a separate list of sub workflows to use here.
		// sub workflows as pointed to in the new Last folder packet.
		// here we will go 1 level more to render the summary.

		loadRunGroupSummaryStatusDetailsForRunGroupCaps(serverCon,
			queryInfoPacket, runGroupCaps, queryInfoPacket
				.getFolderInfo().getPkgSubWorkflows());
	    } else if (queryInfoPacket.getUserEvent().intValue() == DistPkgStatusQueryInfoPacket.EVENT_EXPAND_SUB_WORKFLOW
		    .intValue()) {
		List runGroupIDs = queryInfoPacket.getFolderInfoPacket()
			.getOpenRunGroups();
		List runGroupCaps = new ArrayList();

		List expandedRunGroupIDs = queryInfoPacket.getFolderInfo()
			.getRunGroupSummaryDetails();
		List expandedRunGroupCaps = new ArrayList();

		for (int l = 0; l < expandedRunGroupIDs.size(); l++) {
		    Integer expRunGroupID = (Integer) expandedRunGroupIDs
			    .get(l);

		    // Summary-expanded run groups that are not open get their own fresh capsules. Open
		    // ones reuse the capsule built in the next loop, so each ID maps to a single capsule
		    // object.
		    if (!runGroupIDs.contains(expRunGroupID)) {
			RunGroupCapsule rc = new RunGroupCapsule(
				expRunGroupID);
			expandedRunGroupCaps.add(rc);
		    }

		}

		for (int i = 0; i < runGroupIDs.size(); i++) {
		    Integer runGroupID = (Integer) runGroupIDs.get(i);
		    RunGroupCapsule rc = new RunGroupCapsule(runGroupID);
		    runGroupCaps.add(rc);
		    if (expandedRunGroupIDs.contains(runGroupID)) {
			expandedRunGroupCaps.add(rc);
		    }

		    // get the list of open packages for this runGroupID
		    List packageIDs = (List) queryInfoPacket
			    .getFolderInfoPacket()
			    .getOpenRunGroupsOpenPackagesHash().get(runGroupID);
		    List packageCaps = new ArrayList();
		    if (packageIDs != null) {

			for (int j = 0; j < packageIDs.size(); j++) {
			    Integer packageID = (Integer) packageIDs.get(j);
			    PackageCapsule pc = new PackageCapsule(packageID);
			    packageCaps.add(pc);
			}

			// get the nested (sub-level status) for the workflow's
			// (documentation merge status). this is the same as in
			// Expand
			// package.
			loadPackageLineStatusesForPackageCaps(serverCon,
				queryInfoPacket,
				packageCaps,
				queryInfoPacket.getFolderInfoPacket()
					.getPkgSubWorkflows());

			// getting the packages
			rc.setChildren(packageCaps);
		    }
		}
		// get the sub workflows to fill in the summary status
		// row for a run Group
		// the List containing a list of run group capsule to be loaded.

		loadRunGroupSummaryStatusDetailsForRunGroupCaps(serverCon,
			queryInfoPacket, expandedRunGroupCaps, queryInfoPacket
				.getFolderInfo().getPkgSubWorkflows());

		// When no run group is open, the summary-only capsules are returned instead of an empty
		// list.
		if (runGroupIDs == null || runGroupIDs.size() == 0)
		    distStatusPacket.setRunGroupCapsules(expandedRunGroupCaps);
		else
		    distStatusPacket.setRunGroupCapsules(runGroupCaps);
	    } else if ((queryInfoPacket.getUserEvent().intValue() == DistPkgStatusQueryInfoPacket.EVENT_REFRESH
		    .intValue())
		    || (queryInfoPacket.getUserEvent().intValue() == DistPkgStatusQueryInfoPacket.EVENT_FILTER_REFRESH
			    .intValue())) {
		refresh(serverCon, queryInfoPacket, distStatusPacket);
	    }

	    else {
		throw new AppException(ResourceUtil.getMessage("KDLV_Messages",
			"INVALID_USER_EVENT"));
	    }
	    return distStatusPacket;
	}
	catch (Exception e) {
	    e.printStackTrace();
	    throw new AppException(e);
	}
    }

    /**
     * Loads the run groups of a distribution without any filter.
     */
    public static List getRunGroups(ServerConnectionImpl serverCon,
	    Integer distributionID) throws AppException, RemoteException {
	DistPkgStatusFilterInfoPacket dummyFilterInfoPacket = new DistPkgStatusFilterInfoPacket();
	return getRunGroups(serverCon, distributionID, dummyFilterInfoPacket);
    }

    private static List getRunGroups(ServerConnectionImpl serverCon,
	    Integer distributionID,
	    DistPkgStatusFilterInfoPacket filterInfoPacket)
	    throws AppException, RemoteException {
	RunGroupCapsuleConstructor rgcc = new RunGroupCapsuleConstructor(true,
		serverCon);
	String SELECT_RUN_GROUPS = DistPkgStatusPanelQueryBuilder
		.getSQL_SELECT_RUN_GROUPS(filterInfoPacket);
	List runGroupCaps = AgentUtils.runPSQuery(serverCon,
		SELECT_RUN_GROUPS, new String[] { distributionID.toString() },
		rgcc);
	return runGroupCaps;
    }

    // The Front end is expected to tell the Agent which are the sub
    // workflows to load status for to get the summary rows for each run group
    private static void loadRunGroupPackageLinesSummaryStatus(
	    ServerConnectionImpl serverCon, Integer distributionID,
	    List runGroupCaps, List initialPackageLevelSubWorkflowUniqueIDs,
	    DistPkgStatusQueryInfoPacket queryInfoPacket)
	    throws AppException, RemoteException {
	for (int i = 0; i < runGroupCaps.size(); i++) {
	    RunGroupCapsule rc = (RunGroupCapsule) runGroupCaps.get(i);
	    Integer runGroupID = rc.getKey();

	    // setRunGroupSummaryDetails is called once per sub workflow with a hash holding only that
	    // step. The result after the loop therefore depends on how RunGroupCapsule stores the
	    // successive calls.
	    for (int j = 0; j < initialPackageLevelSubWorkflowUniqueIDs.size(); j++) {
		String uniqueWorkflowStepID = (String) initialPackageLevelSubWorkflowUniqueIDs
			.get(j);
		// This Hashtable is keyed by the unique step id with a
		// list of InstanceStepStatusCapsules as value
		Hashtable runGroupSummaryStatuses = getRunGroupPackageLinesSummaryStatus(
			serverCon, distributionID, uniqueWorkflowStepID,
			runGroupID, queryInfoPacket.getFilterInfoPacket());
		rc.setRunGroupSummaryDetails(runGroupSummaryStatuses);
	    }
	}
    }

    // The hashTable returned is keyed by the unique step id with
    // a value that is a list of InstanceStepStatusCapsules
    private static Hashtable getRunGroupPackageLinesSummaryStatus(
	    ServerConnectionImpl serverCon, Integer distributionID,
	    String uniqueWorkflowStepID, Integer runGroup,
	    DistPkgStatusFilterInfoPacket filterInfoPacket)
	    throws AppException, RemoteException {
	Hashtable runGroupSummaryStatusesHash = new Hashtable();
	InstanceStepStatusCapsuleConstructor isscc = new InstanceStepStatusCapsuleConstructor(
		true, serverCon);

	String SELECT_RUN_GROUP_PACKAGE_LINES_SUMMARY_STATUS = DistPkgStatusPanelQueryBuilder
		.getSQL_SELECT_RUN_GROUP_PACKAGE_LINES_SUMMARY_STATUS(filterInfoPacket);
	List runGroupSummaryStatusesVector = AgentUtils.runPSQuery(serverCon,
		SELECT_RUN_GROUP_PACKAGE_LINES_SUMMARY_STATUS, new String[] {
			distributionID.toString(), runGroup.toString(),
			uniqueWorkflowStepID }, isscc);
	// now create the Hashtable and return that with appropriate key
	runGroupSummaryStatusesHash.put(uniqueWorkflowStepID,
		runGroupSummaryStatusesVector);

	return runGroupSummaryStatusesHash;
    }

    // Loads the first level workflow statuses of the package lines of
    // each package.
    // all the methods assume that the capsule passed in is valid for the
    // parameter that needs to be loaded, and nothing is validated for that.
    private static void loadPackageLinesWorkFlowStatusForPackageCaps(
	    ServerConnectionImpl serverCon,
	    DistPkgStatusQueryInfoPacket queryInfoPacket, List packageCaps,
	    List initialPackageLevelSubWorkflowUniqueIDs)
	    throws AppException, RemoteException {
	// A null list of sub workflow IDs loads nothing and leaves the capsules untouched.
	if (initialPackageLevelSubWorkflowUniqueIDs != null) {
	    for (int i = 0; i < packageCaps.size(); i++) {
		PackageCapsule pc = (PackageCapsule) packageCaps.get(i);
		Integer packageID = pc.getKey();
		for (int j = 0; j < initialPackageLevelSubWorkflowUniqueIDs
			.size(); j++) {
		    String uniqueWorkflowStepID = (String) initialPackageLevelSubWorkflowUniqueIDs
			    .get(j);
		    // This Hashtable is keyed by package line sequence number
		    // with a Hashtable of statuses keyed by unique step id
		    Hashtable packageLinesWorkflowStatuses = getPackageLinesWorkflowFStatus(
			    serverCon, uniqueWorkflowStepID, packageID,
			    queryInfoPacket.getFilterInfoPacket());
		    // Called once per step ID, each time with a new hash for that single step.
		    pc.setPkgLinesStatusHash(packageLinesWorkflowStatuses);

		}
	    }
	}
    }

    private static Hashtable getPackageLinesWorkflowFStatus(
	    ServerConnectionImpl serverCon, String uniqueWorkflowStepID,
	    Integer packageID, DistPkgStatusFilterInfoPacket filterInfoPacket)
	    throws AppException, RemoteException {
	List packageLinesWorkflowStatus = new ArrayList();
	InstanceStepStatusCapsuleConstructor isscc = new InstanceStepStatusCapsuleConstructor(
		true, serverCon);

	String SELECT_PACKAGE_LINE_WF_STATUS = DistPkgStatusPanelQueryBuilder
		.getSQL_SELECT_PACKAGE_LINE_WF_STATUS(filterInfoPacket);
	packageLinesWorkflowStatus = AgentUtils.runPSQuery(serverCon,
		SELECT_PACKAGE_LINE_WF_STATUS, new String[] {
			packageID.toString(), uniqueWorkflowStepID }, isscc);
	// now call the helper that converts the same to the Hashtable
	Hashtable packageLinesWorkflowStatusHash = convertInstStepStatusCapsToHashtableWithInHashtable(packageLinesWorkflowStatus);
	return packageLinesWorkflowStatusHash;
    }

    // ---------------------------------------------------------------//
    // method :: loadPackageLineStatusesForPackageCaps
    // Gets the statuses for the package lines
    // (goes only one level lower)
    // ---------------------------------------------------------------//
    private static void loadPackageLineStatusesForPackageCaps(
	    ServerConnectionImpl serverCon,
	    DistPkgStatusQueryInfoPacket queryInfoPacket, List packageCaps,
	    List packageLevelSubWorkflowUniqueIDs) throws AppException,
	    RemoteException {
	if (packageLevelSubWorkflowUniqueIDs != null) {
	    for (int i = 0; i < packageCaps.size(); i++) {
		PackageCapsule pc = (PackageCapsule) packageCaps.get(i);
		Integer packageID = pc.getKey();
		for (int j = 0; j < packageLevelSubWorkflowUniqueIDs.size(); j++) {
		    String uniqueWorkflowStepID = (String) packageLevelSubWorkflowUniqueIDs
			    .get(j);
		    // This Hashtable is keyed by package line sequence number
		    // with a Hashtable of statuses keyed by unique step id
		    Hashtable packageLineStatuses = getPackageLinesStatus(
			    serverCon, queryInfoPacket.getDistributionID(),
			    queryInfoPacket.getDistWorkflowID(),
			    uniqueWorkflowStepID, packageID, queryInfoPacket);
		    pc.setPkgLinesStatusHash(packageLineStatuses);

		}
	    }
	}
    }

    private static Hashtable getPackageLinesStatus(
	    ServerConnectionImpl serverCon, Integer distID,
	    Integer distWorkflowID, String uniqueWorkflowStepID,
	    Integer packageID, DistPkgStatusQueryInfoPacket queryInfoPacket)
	    throws AppException, RemoteException {
	List packageLineStatuses = new ArrayList();
	InstanceStepStatusCapsuleConstructor isscc = new InstanceStepStatusCapsuleConstructor(
		true, serverCon);

	String SELECT_PACKAGE_LINE_STATUSES = DistPkgStatusPanelQueryBuilder
		.getSQL_SELECT_PACKAGE_LINE_STATUSES(queryInfoPacket);
	packageLineStatuses = AgentUtils.runPSQuery(serverCon,
		SELECT_PACKAGE_LINE_STATUSES, new String[] {
			serverCon.getUserID().toString(), packageID.toString(),
			uniqueWorkflowStepID, serverCon.getUserID().toString() },
		isscc);
	// now call the helper that converts the same to the Hashtable
	Hashtable packageLineStatusesHash = convertInstStepStatusCapsToHashtableWithInHashtable(packageLineStatuses);
	return packageLineStatusesHash;
    }

    // ---------------------------------------------------------------//
    // method :: loadPackagesLinesForPackageCaps
    // Get all the lines for a packageID. This forms a tree
    // structure by itself
    // ---------------------------------------------------------------//
    private static void loadPackagesLinesForPackageCaps(
	    ServerConnectionImpl serverCon, List packageCaps,
	    DistPkgStatusQueryInfoPacket queryInfoPacket)
	    throws AppException, RemoteException {
	for (int i = 0; i < packageCaps.size(); i++) {
	    PackageCapsule pc = (PackageCapsule) packageCaps.get(i);
	    Integer packageID = pc.getKey();
	    List packageLineCaps = getPackagesLines(serverCon, packageID,
		    queryInfoPacket.getFilterInfoPacket());
	    pc.setChildren(packageLineCaps);
	}
    }

    /**
     * Returns the package line IDs of the given package.
     */
    public static List getPackageLineIDs(ServerConnectionImpl serverCon,
	    Integer packageID) throws AppException, RemoteException {
	String SELECT_PACKAGE_LINE_IDS = DistPkgStatusPanelQueryBuilder
		.getSQL_SELECT_PACKAGE_LINE_IDS();
	return AgentUtils.runPSQuery(serverCon, SELECT_PACKAGE_LINE_IDS,
		new String[] { packageID.toString() }, AgentUtils
			.getIntegerConstructor());

    }

    private static List getPackagesLines(ServerConnectionImpl serverCon,
	    Integer packageID, DistPkgStatusFilterInfoPacket filterInfoPacket)
	    throws AppException, RemoteException {
	List packageLineCaps = new ArrayList();
	PackageLineCapsuleConstructor plcc = new PackageLineCapsuleConstructor(
		true, serverCon);
	String SELECT_PACKAGE_LINES = DistPkgStatusPanelQueryBuilder
		.getSQL_SELECT_PACKAGE_LINES(filterInfoPacket);
	packageLineCaps = AgentUtils.runPSQuery(serverCon,
		SELECT_PACKAGE_LINES, new String[] { packageID.toString() },
		plcc);
	return packageLineCaps;
    }

    // ---------------------------------------------------------------//
    // METHOD :: loadPackagesForRunGroupCaps
    // Gets the packages. Then runs through the list to get the workflow
    // statuses for the new PackageCapsules just created
    // ---------------------------------------------------------------//
    private static void loadPackagesForRunGroupCaps(
	    ServerConnectionImpl serverCon, Integer distributionID,
	    List runGroupCaps, DistPkgStatusQueryInfoPacket queryInfoPacket)
	    throws AppException, RemoteException {
	for (int i = 0; i < runGroupCaps.size(); i++) {
	    RunGroupCapsule rc = (RunGroupCapsule) runGroupCaps.get(i);
	    Integer runGroupNumber = rc.getKey();

	    // get the list of packages belonging to this run group.
	    List packageCaps = getPackages(serverCon, distributionID,
		    runGroupNumber, queryInfoPacket.getFilterInfoPacket());
	    for (int j = 0; j < packageCaps.size(); j++) {
		PackageCapsule packageCap = (PackageCapsule) packageCaps
			.get(j);
		Integer packageID = packageCap.getKey();
		List initialPackageLevelSubWorkflowIDs = queryInfoPacket
			.getFolderInfoPacket().getInitialPkgSubWorkflows();
		for (int k = 0; k < initialPackageLevelSubWorkflowIDs.size(); k++) {
		    String uniqueWorkflowStepID = (String) initialPackageLevelSubWorkflowIDs
			    .get(k);
		    Hashtable packageWorkflowStatus = getPackageWorkflowStatuses(
			    serverCon, packageID, runGroupNumber,
			    uniqueWorkflowStepID);
		    packageCap.setStatuses(packageWorkflowStatus);
		}// end of for initial package level subworkflowids

	    }
	    rc.setChildren(packageCaps);
	}
    }

    private static List getPackages(ServerConnectionImpl serverCon,
	    Integer distributionID, Integer runGroupNumber,
	    DistPkgStatusFilterInfoPacket filterInfoPacket)
	    throws AppException, RemoteException {

	List packageCaps = new ArrayList();
	PackageCapsuleConstructor pcc = new PackageCapsuleConstructor(true,
		serverCon);

	String SELECT_PACKAGES = DistPkgStatusPanelQueryBuilder
		.getSQL_SELECT_PACKAGES(filterInfoPacket);
	packageCaps = AgentUtils.runPSQuery(serverCon, SELECT_PACKAGES,
		new String[] { distributionID.toString(),
			runGroupNumber.toString() }, pcc);
	return packageCaps;
    }

    private static Hashtable getPackageWorkflowStatuses(
	    ServerConnectionImpl serverCon, Integer packageID,
	    Integer runGroupNumber, String uniqueWorkflowStepID)
	    throws AppException, RemoteException {

	List packageWorkflowStatusCaps = new ArrayList();
	InstanceStepStatusCapsuleConstructor isscc = new InstanceStepStatusCapsuleConstructor(
		true, serverCon);

	String SELECT_PACKAGE_WF_STATUS = DistPkgStatusPanelQueryBuilder
		.getSQL_SELECT_PACKAGE_WF_STATUS();
	packageWorkflowStatusCaps = AgentUtils.runPSQuery(serverCon,
		SELECT_PACKAGE_WF_STATUS, new String[] {
			packageID.toString(), runGroupNumber.toString(),
			uniqueWorkflowStepID }, isscc);

	// Keyed by field 27 of each status capsule. When two rows share a key, the later row replaces
	// the earlier.
	Hashtable packageWorkflowStatusHash = vector2Hashtable(
		packageWorkflowStatusCaps, 27);
	return packageWorkflowStatusHash;

    }

    // helper method to access the real deal of loading the run group summary
    // statuses
    private static void loadRunGroupSummaryStatusesForRunGroupCaps(
	    ServerConnectionImpl serverCon, Integer distributionID,
	    List runGroupCaps) throws AppException, RemoteException {
	for (int i = 0; i < runGroupCaps.size(); i++) {
	    RunGroupCapsule rc = (RunGroupCapsule) runGroupCaps.get(i);
	    Integer runGroupID = rc.getKey();

	    // This Hashtable is keyed by the unique step id with a status
	    // capsule as value
	    Hashtable runGroupSummaryStatuses = getRunGroupSummaryStatuses(
		    serverCon, distributionID, runGroupID);
	    rc.setRunGroupSummaryStatuses(runGroupSummaryStatuses);
	}// FOR LOOP
    }

    // get the run group summary status
    // ---------------------------------------------------------------//
    // Method:: getRunGroupSummaryStatuses
    // Gets the statuses for the summary run group row
    // put them in a hashtable
    // ---------------------------------------------------------------//
    private static Hashtable getRunGroupSummaryStatuses(
	    ServerConnectionImpl serverCon, Integer distributionID,
	    Integer runGroup) throws AppException, RemoteException {
	Hashtable runGroupSummaryStatuses = new Hashtable();
	InstanceStepStatusCapsuleConstructor isscc = new InstanceStepStatusCapsuleConstructor(
		true, serverCon);

	// The query to get the workflow-statuses for Run-Group that returns a
	// Vector of the InstanceStepStatusCapsules
	String SELECT_RUN_GROUP_SUMMARY_STATUSES = DistPkgStatusPanelQueryBuilder
		.getSQL_SELECT_RUN_GROUP_SUMMARY_STATUSES();
	List runGroupVector = AgentUtils.runPSQuery(serverCon,
		SELECT_RUN_GROUP_SUMMARY_STATUSES,
		new String[] { distributionID.toString(), runGroup.toString() },
		isscc);

	runGroupSummaryStatuses = vector2Hashtable(runGroupVector, 27);
	return runGroupSummaryStatuses;
    }

    // helper method to access the real deal of loading the run group summary
    // status details
    private static void loadRunGroupSummaryStatusDetailsForRunGroupCaps(
	    ServerConnectionImpl serverCon,
	    DistPkgStatusQueryInfoPacket queryInfoPacket, List runGroupCaps,
	    List packageLevelSubWorkflowUniqueIDs) throws AppException,
	    RemoteException {
	if (packageLevelSubWorkflowUniqueIDs != null) {
	    for (int i = 0; i < runGroupCaps.size(); i++) {
		RunGroupCapsule rc = (RunGroupCapsule) runGroupCaps.get(i);
		Integer runGroupID = rc.getKey();
		for (int j = 0; j < packageLevelSubWorkflowUniqueIDs.size(); j++) {
		    String uniqueWorkflowStepID = (String) packageLevelSubWorkflowUniqueIDs
			    .get(j);
		    // This Hashtable is keyed by the unique step id
		    // and the value is a list of status capsules.
		    // In this case we will have a collection of the Line
		    // Statuses for a given Summary Status.
		    Hashtable runGroupSummaryDetails = getRunGroupSummaryDetails(
			    serverCon, queryInfoPacket.getDistributionID(),
			    queryInfoPacket.getDistWorkflowID(),
			    uniqueWorkflowStepID, runGroupID,
			    queryInfoPacket.getFilterInfoPacket());
		    rc.setRunGroupSummaryDetails(runGroupSummaryDetails);
		}
	    }
	}
    }

    // ---------------------------------------------------------------//
    // Method :: getRunGroupSummaryDetails
    // The query to get the workflow-statuses for Run-Group that returns
    // a Vector of the InstanceStepStatusCapsules
    // put them in a Hashtable containing the key(unique step id) and value
    // as a collection of all capsules that belong to that step
    // ---------------------------------------------------------------//
    private static Hashtable getRunGroupSummaryDetails(
	    ServerConnectionImpl serverCon, Integer distributionID,
	    Integer distWorflowID, String uniqueWorkflowStepID,
	    Integer runGroup, DistPkgStatusFilterInfoPacket filterInfoPacket)
	    throws AppException, RemoteException {
	Hashtable runGroupSummaryDetailsHash = new Hashtable();
	InstanceStepStatusCapsuleConstructor isscc = new InstanceStepStatusCapsuleConstructor(
		true, serverCon);

	// The query to get the workflow-statuses for dist PKG that returns a
	// Vector of the InstanceStepStatusCapsules
	String SELECT_RUN_GROUP_SUMMARY_DETAILS = DistPkgStatusPanelQueryBuilder
		.getSQL_SELECT_RUN_GROUP_SUMMARY_DETAILS(filterInfoPacket);
	List runGroupSummaryDetailsVector = AgentUtils.runPSQuery(serverCon,
		SELECT_RUN_GROUP_SUMMARY_DETAILS, new String[] {
			serverCon.getUserID().toString(),
			runGroup.toString(), distributionID.toString(),
			uniqueWorkflowStepID, serverCon.getUserID().toString()
		}, isscc);
	for (int i = 0; i < runGroupSummaryDetailsVector.size(); i++) {
	    InstanceStepStatusCapsule ic = (InstanceStepStatusCapsule) runGroupSummaryDetailsVector
		    .get(i);
	    String uniqueWFStepID = (String) ic.getFieldAt(InstanceStepStatusCapsule.UNIQUE_STEP_IDENTIFIER);
	    List instStepCapVector = (List) runGroupSummaryDetailsHash
		    .get(uniqueWFStepID);
	    // Groups the capsules by their field 27 step ID while keeping row order inside each group.
	    // The put in the else branch is redundant because the list is mutated in place.
	    if ((instStepCapVector == null) || (instStepCapVector.size() == 0)) {
		instStepCapVector = new ArrayList(); // need
		// not wory
		// about
		// syching
		instStepCapVector.add(ic);
		runGroupSummaryDetailsHash.put(uniqueWFStepID, instStepCapVector);
	    } else {
		// vector available
		instStepCapVector.add(ic);
		runGroupSummaryDetailsHash.put(uniqueWFStepID, instStepCapVector);
	    }
	}
	return runGroupSummaryDetailsHash;
    }

    // ---------------------------------------------------------------//
    // Method :: getHeader
    // gets the wf step info parent
    // then gets the top level pkg lvl steps (Seq_id and tran_id)
    // passes then in to the status query to get the labels for the
    // cols
    // once you have the wf step info capsules then parse through to
    // to get the ones that needed
    // ---------------------------------------------------------------//
    private static List getHeader(ServerConnectionImpl serverCon,
	    Integer workflowID) throws AppException, RemoteException {
	List pkgLvlSubWFStepIDs = new ArrayList();
	ArrayList securityTokens = new ArrayList();
	List stepInfoResult = WFStatusPanelAgent.getStepInfo(serverCon,
		serverCon.getUserID(), workflowID, true, securityTokens);
	List inVector = new ArrayList();
	List outVector = new ArrayList();
	StepInfoCapsule[] stepInfoCapsArray = (StepInfoCapsule[]) stepInfoResult
		.get(0);

	for (int i = 0; i < stepInfoCapsArray.length; i++) {
	    inVector.add(stepInfoCapsArray[i]);
	}

	pkgLvlSubWFStepIDs = getTopLevelPkgLevelSubWFStepIDs(serverCon,
		workflowID);

	// get rid of sub level steps and store in other vector
	String capWFStepLabel = null;

	// For each top-level step ID, finds its label and moves into outVector that step plus every
	// step whose label starts with "label.". The j-- after remove keeps the next element from
	// being skipped.
	for (int i = 0; i < pkgLvlSubWFStepIDs.size(); i++) {
	    Integer wfStepID = (Integer) pkgLvlSubWFStepIDs.get(i);
	    capWFStepLabel = null;

	    for (int j = 0; j < inVector.size(); j++) {
		Integer capWFStepID = (Integer) ((StepInfoCapsule) inVector
			.get(j)).getFieldAt(StepInfoCapsule.WORKFLOW_STEP_ID);

		// capWFStepLabel is only set once the matching step is reached. Steps earlier in inVector
		// are not moved during this outer pass, even if they are descendants of it.
		if (wfStepID.intValue() == capWFStepID.intValue()) {
		    capWFStepLabel = (String) ((StepInfoCapsule) inVector
			    .get(j)).getFieldAt(StepInfoCapsule.STEP_LABEL);
		}

		if (capWFStepLabel != null) {
		    String capWFStepLabel2 = (String) ((StepInfoCapsule) inVector
			    .get(j)).getFieldAt(StepInfoCapsule.STEP_LABEL);

		    if (capWFStepLabel2.equals(capWFStepLabel)
			    || (capWFStepLabel2.startsWith(capWFStepLabel + "."))) {
			StepInfoCapsule sic = (StepInfoCapsule) inVector
				.get(j);
			outVector.add(inVector.get(j));
			inVector.remove(j);
			j--;
		    }
		}
	    }
	}
	// The moved steps are ordered by their dotted numeric labels, so 1.10 sorts after 1.9.
	CLSortMethods.sort(outVector, new StepInfoComparator());
	return outVector;
    }

    // The query to get the step IDs of the top level package level sub
    // workflow steps
    private static List getTopLevelPkgLevelSubWFStepIDs(
	    ServerConnectionImpl serverCon, Integer workflowID)
	    throws AppException, RemoteException {
	List pkgLvlSubWFStepIDs = new ArrayList();

	String SELECT_TOP_LEVEL_PKG_LEVEL_SUB_WF_STEP_IDS = DistPkgStatusPanelQueryBuilder
		.getSQL_SELECT_TOP_LEVEL_PKG_LEVEL_SUB_WF_STEP_IDS();
	pkgLvlSubWFStepIDs = AgentUtils.runPSQuery(serverCon,
		SELECT_TOP_LEVEL_PKG_LEVEL_SUB_WF_STEP_IDS, new String[] { workflowID
			.toString() },
		AgentUtils.getIntegerConstructor());
	return pkgLvlSubWFStepIDs;
    }

    // ---------------------------------------------------------------//
    // Method :: getdatabaseTime Stamp
    // ---------------------------------------------------------------//
    private static Timestamp getDatabaseTimestamp(
	    ServerConnectionImpl serverCon) throws AppException,
	    RemoteException {
	List timestampVector = new ArrayList();

	String SELECT_DATABASE_TIME_STAMP = DistPkgStatusPanelQueryBuilder
		.getSQL_SELECT_DATABASE_TIME_STAMP();
	timestampVector = AgentUtils.runPSQuery(serverCon,
		SELECT_DATABASE_TIME_STAMP, new String[] {}, AgentUtils
			.getTimestampConstructor());
	// The query is expected to return one row. An empty result throws IndexOutOfBoundsException.
	Timestamp dbTimestamp = (Timestamp) timestampVector.get(0);
	return dbTimestamp;
    }

    // ---------------------------------------------------------------//
    // CONSTRUCTOR :: RunGroupCapsuleConstructor
    // Default constructor for the class. point out what the class
    // imp kind of stuff like the column(colInfo in this case) and
    // such
    // ---------------------------------------------------------------//
    public static class RunGroupCapsuleConstructor implements
	    MappedQueryResultConstructor {
	boolean fullRow;
	ServerConnectionImpl serverCon;

	public boolean getQueryRowType() {
	    return fullRow;
	}

	public ColumnInfo[] getColInfo() {
	    return RunGroupCapsule.COL_INFO;
	}

	// constructor for the class. One parameter fullRow says we need all
	// columns not just the key or id field for RunGroupCapsule
	public RunGroupCapsuleConstructor(boolean fullRow,
		ServerConnectionImpl serverCon) {
	    this.fullRow = fullRow;
	    this.serverCon = serverCon;
	}

	public final BaseCapsule create(ResultSet rs, int[] fieldMap)
		throws SQLException, AppException {
	    RunGroupCapsule rc = new RunGroupCapsule(rs, fullRow, fieldMap);
	    return rc;
	}
    }

    // ---------------------------------------------------------------//
    // InstanceStepStatusCapsuleConstructor Class
    // constructs the instanceStepCaps.
    // ---------------------------------------------------------------//
    public static class InstanceStepStatusCapsuleConstructor implements
	    MappedQueryResultConstructor {
	boolean fullRow;
	ServerConnectionImpl serverCon;

	public boolean getQueryRowType() {
	    return fullRow;
	}

	public ColumnInfo[] getColInfo() {
	    return InstanceStepStatusCapsule.COL_INFO;
	} // fn getColInfo

	public InstanceStepStatusCapsuleConstructor(boolean fullRow,
		ServerConnectionImpl serverCon) {
	    this.fullRow = fullRow;
	    this.serverCon = serverCon;
	}

	public final BaseCapsule create(ResultSet rs, int[] fieldMap)
		throws SQLException, AppException {
	    InstanceStepStatusCapsule ic = new InstanceStepStatusCapsule(rs,
		    fieldMap);
	    return ic;
	}
    }

    // ---------------------------------------------------------------//
    // PackageCapsuleConstructor Class
    // constructor for the Package CApsule
    // ---------------------------------------------------------------//
    public static class PackageCapsuleConstructor implements
	    MappedQueryResultConstructor {
	boolean fullRow;
	ServerConnectionImpl serverCon;

	public boolean getQueryRowType() {
	    return fullRow;
	}

	public ColumnInfo[] getColInfo() {
	    return PackageCapsule.COL_INFO;
	}

	public PackageCapsuleConstructor(boolean fullRow,
		ServerConnectionImpl serverCon) {
	    this.fullRow = fullRow;
	    this.serverCon = serverCon;
	}

	public final BaseCapsule create(ResultSet rs, int[] fieldMap)
		throws SQLException, AppException {
	    PackageCapsule pc = new PackageCapsule(rs, fieldMap);
	    return pc;
	}
    }

    // ---------------------------------------------------------------//
    // PackageLineCapsuleConstructor Class
    // constructor for the PackageLine CApsule
    // ---------------------------------------------------------------//
    public static class PackageLineCapsuleConstructor implements
	    MappedQueryResultConstructor {
	boolean fullRow;
	ServerConnectionImpl serverCon;

	public boolean getQueryRowType() {
	    return fullRow;
	}

	public ColumnInfo[] getColInfo() {
	    return PackageLineCapsule.COL_INFO;
	}

	public PackageLineCapsuleConstructor(boolean fullRow,
		ServerConnectionImpl serverCon) {
	    this.fullRow = fullRow;
	    this.serverCon = serverCon;
	}

	public final BaseCapsule create(ResultSet rs, int[] fieldMap)
		throws SQLException, AppException {
	    PackageLineCapsule plc = new PackageLineCapsule(rs, fieldMap);
	    return plc;
	}
    }

    // ---------------------------------------------------------------//
    // CLASS StepInfoComparator
    // compares the step info rows aqnd tells which is bigger than the other
    // for ordering.
    // ---------------------------------------------------------------//
    public static class StepInfoComparator implements Comparator {

	/**
	 * Compares dotted labels numerically segment by segment, so "2.10" is greater than "2.9". When
	 * one label is a prefix of the other, the longer one is greater: "3.1" is greater than "3". A
	 * non-numeric segment throws NumberFormatException.
	 */
	public int compare(Object obj1, Object obj2) {
	    String label1 = (((StepInfoCapsule) obj1).getStepLabel()).trim();
	    String label2 = (((StepInfoCapsule) obj2).getStepLabel()).trim();
	    // This equality check is what lets the final branch return -1 safely. Without it, two
	    // equal labels would never return 0.
	    if (label1.equals(label2))
		return 0;
	    StringTokenizer st1 = new StringTokenizer(label1, ".");
	    StringTokenizer st2 = new StringTokenizer(label2, ".");
	    while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
		Integer seq1 = Integer.valueOf(st1.nextToken());
		Integer seq2 = Integer.valueOf(st2.nextToken());
		if (seq1.intValue() > seq2.intValue())
		    return 1;
		else if (seq1.intValue() < seq2.intValue())
		    return -1;
	    }
	    if (st1.hasMoreTokens())
		return 1;
	    else
		return -1;
	}
    }

    // helper method to convert a Vector to a Hashtable.
    // converts a list of any InstanceStepStatusCapsuleObjects
    // to a Hashtable with that field named as the key and
    // then sets the value to the capsule
    private static Hashtable vector2Hashtable(List v, int keyFieldLocationID) {
	Hashtable h = new Hashtable();
	for (int i = 0; i < v.size(); i++) {
	    InstanceStepStatusCapsule issc = (InstanceStepStatusCapsule) v
		    .get(i);
	    h.put(issc.getFieldAt(keyFieldLocationID), issc);
	}
	return h;
    }

    // converts a list of InstanceStepStatusCapsule into a Hashtable keyed by
    // package line sequence number; consecutive capsules with the same
    // sequence number are put into one Hashtable keyed by field 27
    private static Hashtable convertInstStepStatusCapsToHashtableWithInHashtable(
	    List packageLineStatuses) {
	Hashtable packageLineStatusesHash = new Hashtable();
	// Empty or null input gives an empty hash, so no first element is read.
	if (packageLineStatuses == null || packageLineStatuses.size() == 0) {
	    return packageLineStatusesHash;
	}
	Integer currentPackageLineSeqNo = (Integer) (((InstanceStepStatusCapsule) packageLineStatuses
		.get(0)).getFieldAt(InstanceStepStatusCapsule.SOURCE_LINE_SEQ));// packageLineSeqNo which is field 4

	List tempVector = new ArrayList();

	for (int i = 0; i < packageLineStatuses.size(); i++) {
	    if (currentPackageLineSeqNo.intValue() == ((Integer) (((InstanceStepStatusCapsule) packageLineStatuses
		    .get(i)).getFieldAt(InstanceStepStatusCapsule.SOURCE_LINE_SEQ))).intValue()) {
		tempVector.add((InstanceStepStatusCapsule) packageLineStatuses
			.get(i));
		continue;
	    } else {

		Hashtable tempHash = vector2Hashtable(tempVector, 27);
		packageLineStatusesHash.put(currentPackageLineSeqNo, tempHash);
		currentPackageLineSeqNo = (Integer) (((InstanceStepStatusCapsule) packageLineStatuses
			.get(i)).getFieldAt(InstanceStepStatusCapsule.SOURCE_LINE_SEQ));
		tempVector = new ArrayList();
		tempVector
			.add((InstanceStepStatusCapsule) packageLineStatuses
				.get(i));
	    }
	}
	// Flushes the last group, which the loop only closes when a new sequence number appears.
	Hashtable tempHash = vector2Hashtable(tempVector, 27);
	packageLineStatusesHash.put(currentPackageLineSeqNo, tempHash);
	return packageLineStatusesHash;

    }

    // This method is used on the Initial Load. We just send down the run group Summary Rows
    // and the corresponding step info capsules. No expansions here
    private static void initialLoad(ServerConnectionImpl serverCon,
	    DistPkgStatusQueryInfoPacket queryInfoPacket,
	    DistPkgStatusPanelQueryPacket distStatusPacket) throws AppException,
	    RemoteException {
	List runGroupCaps = new ArrayList();

	distStatusPacket.setLastRefreshTimestamp(getDatabaseTimestamp(serverCon));

	// if the user event is an initial load or a refresh, get the step info
	// capsules.
	if ((queryInfoPacket.getUserEvent().intValue() == DistPkgStatusQueryInfoPacket.EVENT_INITIAL_LOAD
		.intValue())
		|| (queryInfoPacket.getUserEvent().intValue() == DistPkgStatusQueryInfoPacket.EVENT_REFRESH
			.intValue())) {
	    List workflowStepInfoCaps = getHeader(serverCon, queryInfoPacket
		    .getDistWorkflowID());
	    distStatusPacket.setWorkflowStepInfoCapsules(workflowStepInfoCaps);
	}

	// get the RunGroups (level1).
	// All RunGroups for a given distributionID.
	runGroupCaps = getRunGroups(serverCon, queryInfoPacket
		.getDistributionID(), queryInfoPacket.getFilterInfoPacket());

	// now load with the summary status for each run group - to display
	loadRunGroupSummaryStatusesForRunGroupCaps(serverCon, queryInfoPacket
		.getDistributionID(), runGroupCaps);

	distStatusPacket.setRunGroupCapsules(runGroupCaps);
    }

    // reloads the run groups including all expansions
    // shuld only be called when the user has a run group expanded and select refresh
    private static void refresh(ServerConnectionImpl serverCon,
	    DistPkgStatusQueryInfoPacket queryInfoPacket,
	    DistPkgStatusPanelQueryPacket distStatusPacket) throws AppException,
	    RemoteException {
	List runGroupSummaryDetails = queryInfoPacket.getFolderInfo()
		.getRunGroupSummaryDetails();
	List openRunGroups = queryInfoPacket.getFolderInfo().getOpenRunGroups();
	List openPackages = queryInfoPacket.getFolderInfo().getOpenPackages();

	// load all the run groups.
	initialLoad(serverCon, queryInfoPacket, distStatusPacket);

	List runGroupsCaps = distStatusPacket.getRunGroupCapsules();

	// put all the run group capsules that require summary detail expansion . call this method to
	// load the details in one shot.
	List tempSummaryDetailsRunGroupCaps = new ArrayList();

	// put all the run group caps that needs expansion. call this methos to load the packages for
	// this runGroup
	List tempOpenRunGroupCaps = new ArrayList();

	// put all the package caps that need open . call this method to load the packages lines for
	// this package cap
	List tempOpenPackageCaps = new ArrayList();

	for (int i = 0; i < runGroupsCaps.size(); i++) {
	    RunGroupCapsule rc = (RunGroupCapsule) runGroupsCaps.get(i);
	    if (runGroupSummaryDetails.contains(rc.getKey())) {
		tempSummaryDetailsRunGroupCaps.add(rc);
	    }
	    if (openRunGroups.contains(rc.getKey())) {
		tempOpenRunGroupCaps.add(rc);
	    }
	}

	loadRunGroupPackageLinesSummaryStatus(serverCon, queryInfoPacket
		.getDistributionID(), tempSummaryDetailsRunGroupCaps,
		queryInfoPacket.getFolderInfoPacket()
			.getInitialPkgSubWorkflows(), queryInfoPacket);
	// now get the rows in the run group by getting the sub
	// workflow status if any for the first level.

	loadRunGroupSummaryStatusDetailsForRunGroupCaps(serverCon,
		queryInfoPacket, tempSummaryDetailsRunGroupCaps,
		queryInfoPacket.getFolderInfo().getPkgSubWorkflows());

	// load the packages for this run group.
	loadPackagesForRunGroupCaps(serverCon, queryInfoPacket
		.getDistributionID(), tempOpenRunGroupCaps, queryInfoPacket);

	// Open packages can only be found after loadPackagesForRunGroupCaps has attached the children
	// of the open run groups.
	for (int i = 0; i < runGroupsCaps.size(); i++) {
	    RunGroupCapsule rc = (RunGroupCapsule) runGroupsCaps.get(i);
	    List packageCaps = rc.getChildren();
	    if (packageCaps != null) {
		for (int j = 0; j < packageCaps.size(); j++) {
		    PackageCapsule pc = (PackageCapsule) packageCaps.get(j);
		    // if open package, open the package lines and get the run
		    // group summary details and everything else.
		    if (openPackages.contains(pc.getKey())) {
			tempOpenPackageCaps.add(pc);
		    }
		}
	    }
	}

	loadPackagesLinesForPackageCaps(serverCon, tempOpenPackageCaps,
		queryInfoPacket);

	loadPackageLinesWorkFlowStatusForPackageCaps(serverCon,
		queryInfoPacket, tempOpenPackageCaps, queryInfoPacket
			.getFolderInfo().getInitialPkgSubWorkflows());

	// sub workflows as pointed to in the Last folder packet.
	// get the nested (sub-level status) for the workflow's
	// (documentation merge status)
	loadPackageLineStatusesForPackageCaps(serverCon, queryInfoPacket,
		tempOpenPackageCaps, queryInfoPacket.getFolderInfoPacket()
			.getPkgSubWorkflows());

    }

}
