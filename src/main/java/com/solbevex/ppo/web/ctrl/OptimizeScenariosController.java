/*
 * Backs the optimization setup pages of a scenario comparison by turning numbered form fields into
 * OptParameters objects and saving them. The form fields use the pattern "OP" + seq + field name,
 * and each OptParameters carries mix entries and per-project settings. When parameters are saved,
 * the form object is merged into the stored record and then saved, or it is locked and deleted
 * when its optimized flag is off. Other methods read stored parameters and results, and work out
 * ranges, ordered request lists and budget totals from a ScenarioContentPacket. One method flags
 * requests whose budget, benefit or staffing plans reach outside the comparison's period span.
 * Request-based methods take their server connection or plugin from the existing HTTP session.
 */
package com.solbevex.ppo.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AutoCompAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.Request;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.bean.Budget;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.pfm.capsule.ScenarioContentCapsule;
import com.solbevex.pfm.capsule.ScenarioContentPFMEntityCapsule;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.pfm.server.ScenarioComparisonAgent;
import com.solbevex.ppo.bean.OptMixEntry;
import com.solbevex.ppo.bean.OptMixEntryDataBean;
import com.solbevex.ppo.bean.OptParameters;
import com.solbevex.ppo.bean.OptParametersDataBean;
import com.solbevex.ppo.bean.OptResults;
import com.solbevex.ppo.bean.PerProjectSettings;
import com.solbevex.ppo.bean.PerProjectSettingsDataBean;
import com.solbevex.ppo.server.OptParametersDBAdapterImpl;
import com.solbevex.ppo.server.OptResultsDBAdapterImpl;
import com.solbevex.ppo.server.OptimizerCompatibilityAgent;
import com.solbevex.rmi.RemoteException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Has no instance fields, so the instance methods getOptParameters, getCopySettingsList,
 * getMixChoiceList and getAllMixChoices work only from their arguments and the session.
 */
public class OptimizeScenariosController
{

    /**
     * Shared by every method here; most of its messages are debug lines that name the form field
     * found missing and the sequence number, so a form mismatch can be traced from the log.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.ppo");
    // action event values
    public static final String ACTION_EVENT = "action";
    public static final String ACTION_OPTIMIZE = "optimize";
    /**
     * Also used as the text of the debug messages written by getNewOptimization and
     * getNewOptimizationFromCopy.
     */
    public static final String ACTION_NEW_OPTIMIZATION = "newOptimization";
    /**
     * Also written into the closing debug message of getNewOptimizationFromCopy, followed by the
     * source OptParameters id.
     */
    public static final String ACTION_NEW_OPTIMIZATION_FROM_COPY = "optimizeWithCopy";
    public static final String ACTION_CANCEL = "cancel";
    public static final String ACTION_STEP1 = "step1";
    public static final String ACTION_STEP2 = "step2";
    public static final String ACTION_ADD_MIX = "addMix";
    public static final String ACTION_CHANGE_MIX = "changeMix";
    public static final String ACTION_DELETE_MIX = "deleteMix";
    public static final String ACTION_DONE = "done";
    public static final String ACTION_SAVE = "save";
    public static final String ACTION_SAVE_AND_RUN = "saveAndRun";
    public static final String ACTION_MANUAL = "setToManual";
    public static final String ACTION_SAVE_AND_RUN_EFFICIENT_FRONTIER = "saveAndRunEffFrontier";
    public static final String ACTION_EFFICIENT_FRONTIER = "efficientFrontier";
    // session/request values
    public static final String CHANGED_OPT_PARAMS = "CHANGED_OPT_PARAMS";
    public static final String OPT_PARAMETERS = "OPT_PARAMETERS";
    public static final String INCLUDE_WIZ1 = "INCLUDE_WIZ1";
    public static final String INCLUDE_WIZ2 = "INCLUDE_WIZ2";
    public static final String ACTIVE_OPS = "ACTIVE_OPS";
    public static final String WIZARD_STATE = "WIZARD_STATE";


    /**
     * Determines whether the OptParamaters are current or not. Not current means the OptParameters are not current in comparison to the
     * most recent update made to the scenario.
     * @param serverCon
     * @param op
     * @return
     * @throws AppException 
     */
    public static boolean isCurrent(ServerConnectionImpl serverCon, OptParameters op) throws AppException
    {
        // Asks ScenarioComparisonAgent for the latest update that makes optimizations stale for
        // this op's comparison, then lets the op compare that against its own state; op must carry
        // a scenario comparison id.
        return op.isCurrent(ScenarioComparisonAgent.getLastUpdateMakingOptimizationsStale(serverCon,
            op.getScenarioComparisonId()));
    }


    /**
     * Returns an array of OptParameters. A null OptParameter indicates that there
     * is no data in DB and some work needs to be done in order to create the required data structure.
     * @param scenarioComparisonId
     * @param serverCon
     * @return
     * @throws AppException
     */
    public static OptParameters[] loadOptParametersByScenarioComparisonId(Integer scenarioComparisonId,
            ServerConnectionImpl serverCon) throws AppException
    {
        // Callers here index the result by scenario row: getNewOptimizationFromCopy reads
        // ops[selectedScenario] directly, and the loops skip null slots before touching an
        // element.
        return OptParameters.loadByScenarioComparison(scenarioComparisonId, serverCon);
    }


    /**
     * Overload that only resolves the server connection from the session and then delegates to the
     * connection-based loader.
     */
    public static OptParameters[] loadOptParametersByScenarioComparisonId(Integer scenarioComparisonId,
            HttpServletRequest req) throws AppException
    {
        // getSession(false) never creates a session, so this path needs a session that an earlier
        // request already opened.
        HttpSession session = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);

        return loadOptParametersByScenarioComparisonId(scenarioComparisonId, serverCon);
    }


    /**
     * Returns a scenario name paired with a scenario id for each stored slot that exists and is
     * flagged optimized, keeping the loaded order; with none, it returns an empty array, not null.
     */
    public static CodeString[] getScenariosToOptimize(Integer scenarioComparisonId, ServerConnectionImpl serverCon)
            throws AppException
    {
        List scenarios = new ArrayList();
        // load their id's from optParameters table
        OptParameters[] ops = loadOptParametersByScenarioComparisonId(scenarioComparisonId, serverCon);
        for (int i = 0; i < ops.length; i++)
        {
            // Null slots mean no stored row for that scenario, so they are skipped along with
            // slots whose optimized flag is off.
            if (ops[i] != null && ops[i].isOptimized())
            {
                // get the ScenarioName
                scenarios.add(new CodeString(ops[i].getScenarioName(), ops[i].getScenarioId()));
            }
        }
        // toArray with a zero-length typed array makes the result a CodeString[] that the cast
        // accepts; a plain toArray() would yield Object[] and fail the cast.
        return (CodeString[]) scenarios.toArray(new CodeString[0]);
    }


    public static OptParameters getOptParametersByScenarioId(Integer scenarioId, ServerConnectionImpl serverCon)
            throws AppException
    {
        // Can return null when the scenario has no stored parameters; getNewOptimization and
        // getSelectedOptParameters pass that null on or replace it.
        return (OptParameters) OptParametersDBAdapterImpl.ME.loadByScenarioId(scenarioId, serverCon);
    }


    /**
     * Both bounds start at 0, so the returned range always includes 0. For example, risks 3 and 7
     * give {0, 7}, risks -2 and 5 give {-2, 5}, and an empty request list gives {0, 0}.
     */
    public static int[] getRiskRange(ScenarioContentPacket scp)
    {
        int maxRisk = 0;
        int minRisk = 0;
        List requestList = scp.getRequestList();
        Iterator iter = requestList.iterator();
        while (iter.hasNext())
        {
            Integer requestId = (Integer) iter.next();
            ScenarioContentPFMEntityCapsule pfmEntityCapsule = scp.getPFMEntityCapsule(requestId);
            // The RISK field must hold an Integer or null. Null risks are skipped, so they neither
            // widen nor narrow the range.
            Integer risk = (Integer) pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.RISK);
            if (risk != null)
            {
                int riskInt = risk.intValue();
                if (riskInt < minRisk)
                    minRisk = riskInt;
                if (riskInt > maxRisk)
                    maxRisk = riskInt;
            }
        }
        // The result is ordered as {min, max}.
        return new int[]
        {minRisk, maxRisk};
    }


    /**
     * Works the same way as getRiskRange but on the VALUE field. Values 4 and 12 give {0, 12}.
     */
    public static int[] getValueRange(ScenarioContentPacket scp)
    {
        // Starting both bounds at 0 means a list of only positive values still reports a minimum
        // of 0.
        int maxValue = 0;
        int minValue = 0;
        List requestList = scp.getRequestList();
        Iterator iter = requestList.iterator();
        while (iter.hasNext())
        {
            Integer requestId = (Integer) iter.next();
            ScenarioContentPFMEntityCapsule pfmEntityCapsule = scp.getPFMEntityCapsule(requestId);
            Integer value = (Integer) pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.VALUE);
            if (value != null)
            {
                int valueInt = value.intValue();
                if (valueInt < minValue)
                    minValue = valueInt;
                if (valueInt > maxValue)
                    maxValue = valueInt;
            }
        }
        return new int[]
        {minValue, maxValue};
    }


    /**
     * Same scan as the risk and value ranges, but over the custom field value, which is a
     * BigDecimal and is widened to long bounds.
     */
    public static long[] getCustomFieldRange(ScenarioContentPacket scp)
    {
        long maxCustomField = 0;
        long minCustomField = 0;
        List requestList = scp.getRequestList();
        Iterator iter = requestList.iterator();
        while (iter.hasNext())
        {
            Integer requestId = (Integer) iter.next();
            ScenarioContentPFMEntityCapsule pfmEntityCapsule = scp.getPFMEntityCapsule(requestId);
            BigDecimal customField = (BigDecimal) pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.CFV);
            if (customField != null)
            {
                // longValue drops any fraction, so 2.9 counts as 2 and -2.9 counts as -2 before
                // the comparison.
                long customFieldInt = customField.longValue();
                if (customFieldInt < minCustomField)
                    minCustomField = customFieldInt;
                if (customFieldInt > maxCustomField)
                    maxCustomField = customFieldInt;
            }
        }
        return new long[]
        {minCustomField, maxCustomField};
    }


    /**
     * Returns the request ids that op's scenario includes, ordered for the op's objective. The
     * three MAX objectives come out in the reverse of the sorted order, MIN_RISK comes out in
     * sorted order, and any other code leaves the packet's order as it is.
     */
    public static Integer[] getScenarioContents(ScenarioContentPacket scp, OptParameters op)
    {
        ArrayList returnList = new ArrayList();
        ArrayList pfmCapList = new ArrayList();

        List requestList = scp.getRequestList();
        Iterator iter = requestList.iterator();
        // The op's sequence picks which scenario column of the packet decides inclusion, so the
        // same packet gives different lists for different ops.
        int seq = op.getSeq().intValue();
        ScenarioContentCapsule scc;
        while (iter.hasNext())
        {
            Integer requestId = (Integer) iter.next();
            // getScenarioContent must return a capsule for every request and sequence pair here,
            // since isIncluded is called on it without a null check.
            scc = scp.getScenarioContent(requestId, seq);
            // Only included requests are collected, so the list can be shorter than the packet's
            // request list, or empty.
            if (scc.isIncluded())
            {
                ScenarioContentPFMEntityCapsule pfmEntityCapsule = scp.getPFMEntityCapsule(requestId);
                pfmCapList.add(pfmEntityCapsule);
            }
        }
        // now sort the list based on the objective to be optimized
        // If its MAX_NPV -> use Index 8 - NPV
        // If its MAX_RISK_ADJ_VALUE -> use Index 10 - RISK_ADJ_VALUE
        // if its MAX_VALUE -> use Index 13 - VALUE
        // if its MIN_RISK -> use Index 12 - RISK..
        String objective = op.getObjectiveCode();
        // The four checks are independent, but each tests a different literal, so at most one sort
        // runs. The second argument differs between NPV (3) and the others (4) as written.
        if ("MAX_NPV".equals(objective))
        {
            CapsuleUtils.sortCapsulesByField(pfmCapList, 8, 3);
        }
        if ("MAX_RISK_ADJ_VALUE".equals(objective))
        {
            CapsuleUtils.sortCapsulesByField(pfmCapList, 10, 4);
        }
        if ("MAX_VALUE".equals(objective))
        {
            CapsuleUtils.sortCapsulesByField(pfmCapList, 13, 4);
        }
        if ("MIN_RISK".equals(objective))
        {
            CapsuleUtils.sortCapsulesByField(pfmCapList, 12, 4);
        }

        // For a sorted list [A, B, C], MAX_VALUE yields [C, B, A] while MIN_RISK yields [A, B, C],
        // because only the MAX objectives are read from the last element back.
        if ("MAX_NPV".equals(objective) || "MAX_RISK_ADJ_VALUE".equals(objective)
            || "MAX_VALUE".equals(objective))
        {
            // Walks from size-1 down to 0; an empty list skips the loop and yields an empty array.
            for (int i = pfmCapList.size() - 1; i >= 0; i--)
            {
                ScenarioContentPFMEntityCapsule pfmEntityCapsule = (ScenarioContentPFMEntityCapsule) pfmCapList.get(i);
                returnList.add(pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.REQUEST_ID));
            }
        }
        else
        {
            // Reached for MIN_RISK and for unrecognised or null objective codes; the null case
            // works because each comparison calls equals on the literal.
            for (int i = 0; i < pfmCapList.size(); i++)
            {
                ScenarioContentPFMEntityCapsule pfmEntityCapsule = (ScenarioContentPFMEntityCapsule) pfmCapList.get(i);
                returnList.add(pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.REQUEST_ID));
            }
        }
        return (Integer[]) returnList.toArray(new Integer[0]);
    }


    /**
     * This method loads the opt parameters of the scenario selected in the request
     * @param req
     * @return
     * @throws RemoteException
     */

    public static OptParameters getSelectedOptParameters(HttpServletRequest req) throws AppException, RemoteException
    {
        // Needs an existing session; the connection is used only when a scenario id is found.
        HttpSession session = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);

        // -1 stays when "selectedScenario" is absent or empty, so the lookup below reads the
        // parameter "SID-1".
        int selectedScenario = -1;

        // A non-numeric "selectedScenario" makes Integer.parseInt throw NumberFormatException out
        // of this method.
        if (req.getParameter("selectedScenario") != null && !"".equals(req.getParameter("selectedScenario")))
        {
            selectedScenario = Integer.parseInt(req.getParameter("selectedScenario"));
        }

        // determine the scenario of the selected row
        String param = req.getParameter("SID" + selectedScenario);

        // Returns null when the row has no scenario id. When a scenario id is found, the result is
        // whatever the stored lookup returns, which can also be null.
        if (param != null && !"".equals(param))
        {
            Integer scenarioId = new Integer(param);
            OptParameters selectedOp = getOptParametersByScenarioId(scenarioId, serverCon);
            return selectedOp;
        }
        return null;
    }


    public static OptParameters getEfficientFrontier(HttpServletRequest req) throws AppException
    {
        // The comparison id comes from the request parameter "SCEN_COMPARISON_ID", and
        // EfficientFrontierController does the rest of the lookup with the same request.
        Integer scenCompId = WebBaseController.getIntegerParameter(req, "SCEN_COMPARISON_ID");

        return EfficientFrontierController.getOptParameters(scenCompId, req);
    }


    /**
     * Instance form of loadOptParametersByScenarioComparisonId; same array layout, including null
     * slots.
     */
    public OptParameters[] getOptParameters(Integer scenarioComparisonId, HttpServletRequest req) throws AppException
    {
        HttpSession session = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);

        return OptParameters.loadByScenarioComparison(scenarioComparisonId, serverCon);
    }


    // the list of acceptable values for the Copy Settings From column
    public List getCopySettingsList(OptParameters[] ops)
    {
        // Each option pairs the scenario name with the OptParameters id, not the scenario id.
        // getNewOptimizationFromCopy decodes that code and matches it against getOptParametersId.
        List values = new ArrayList();

        for (int i = 0; i < ops.length; i++)
        {
            // Only optimized, existing parameter sets are offered as copy sources, so scenarios
            // without settings do not appear.
            if (ops[i] != null && ops[i].isOptimized())
            {
                // only ops that were optimized
                values.add(new EXOptionInfo(new CodeString(ops[i].getScenarioName(), ops[i].getOptParametersId()), false));
            }
        }
        return values;
    }


    // returns the list of mixes (namely biz objectives, asset class or project class) that have not been
    // selected by the user when he is creating a new entry
    public List getMixChoiceList(HttpServletRequest req, String mixType, OptParameters op) throws AppException
    {
        // Session-based overload; it only resolves the connection and delegates.
        HttpSession session = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
        return getMixChoiceList(serverCon, mixType, op);
    }


    /**
     * Returns the choices of mixType that op has no mix entry for. For example, choices with codes
     * 10, 20 and 30 and one entry with code 20 give options for 10 and 30.
     */
    public List getMixChoiceList(ServerConnectionImpl serverCon, String mixType, OptParameters op) throws AppException
    {
        // Unknown mix types yield null here, which becomes an empty list just below.
        CodeString[] codestrings = getAllMixChoices(serverCon, mixType);
        List values = new ArrayList();
        if (codestrings == null)
        {
            return values;
        }
        for (int i = 0; i < codestrings.length; i++)
        {
            // op.getMixEntries is called again for each choice; a null or empty result leaves
            // found false, so every choice is offered.
            OptMixEntry[] mixEntries = op.getMixEntries(mixType);
            boolean found = false;
            if (mixEntries != null && mixEntries.length >= 1)
            {
                for (int j = 0; j < mixEntries.length; j++)
                {
                    Object code = mixEntries[j].getMixCode();
                    if (code != null)
                    {
                        String stringcode = code.toString();
                        // Codes are compared as strings, so an entry code stored as the Integer 20
                        // still matches a choice whose code string is "20".
                        if (stringcode.equals(codestrings[i].getCodeAsString()))
                        {
                            found = true;
                        }
                    }
                }
            }
            if (!found)
            {
                // we could not find this codestring in our list of entries
                // so add it to our return list
                values.add(new EXOptionInfo(codestrings[i], false));
            }
        }
        return values;
    }


    /**
     * Session-based overload that delegates to the connection-based lookup.
     */
    public CodeString[] getAllMixChoices(HttpServletRequest req, String mixType) throws AppException
    {
        HttpSession session = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
        return getAllMixChoices(serverCon, mixType);
    }


    /**
     * Maps each of the three known mix types to a fixed validation id and loads that validation
     * list; the mapping must stay in step with the mix type codes used in retrieveOptParameters
     * and the budget methods.
     */
    public CodeString[] getAllMixChoices(ServerConnectionImpl serverCon, String mixType) throws AppException
    {
        // Comparing with the literal first lets a null mixType fall through to the null return
        // instead of throwing.
        if ("BUSINESS_OBJECTIVE".equals(mixType))
        {
            return AutoCompAgent.loadValidationFromValID(serverCon, new Integer(2856), null);
        }
        else if ("PROJECT_CLASS".equals(mixType))
        {
            return AutoCompAgent.loadValidationFromValID(serverCon, new Integer(2398), null);
        }
        else if ("ASSET_CLASS".equals(mixType))
        {
            return AutoCompAgent.loadValidationFromValID(serverCon, new Integer(2399), null);
        }
        // Any other mix type, including null, gives null, which getMixChoiceList turns into an
        // empty list.
        return null;
    }


    /**
     * Works out what to save from the form's list by checking it against the stored rows, then
     * saves or deletes each remaining entry. The list is changed in place: entries can be swapped
     * for reconciled stored objects or removed. A null list does nothing.
     */
    public static void saveOptimizationParameters(HttpServletRequest req, boolean efficientFrontier, List optParameters)
            throws AppException, RemoteException
    {

        if (optParameters == null)
        {
            return;
        }
        HttpSession session = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
        Integer scenCompId = WebBaseController.getIntegerParameter(req, "SCEN_COMPARISON_ID");

        // Both branches fill savedOps; in efficient-frontier mode it holds a single slot, which
        // may be null when nothing is stored yet.
        OptParameters[] savedOps = null;

        if (efficientFrontier)
        {
            // we are synching Efficient Frontier..
            // so load up the OP for Eff Frontier
            savedOps = new OptParameters[1];
            savedOps[0] = OptParametersDBAdapterImpl.ME.loadEfficientFrontier(scenCompId, serverCon);
        }
        else
        {
            // Otherwise all stored parameter sets of the comparison are matched against the form
            // entries.
            savedOps = OptParameters.loadByScenarioComparison(scenCompId, serverCon);
        }

        // first we find any records in session (optparameters) that were NOT optimized, but were on the database
        // Then we need to mark those very records for deletion..
        for (int i = 0; i < optParameters.size(); i++)
        {
            // Each form entry's getOptParametersId must be non-null, since intValue is called on
            // it in the match below.
            OptParameters changedOp = (OptParameters) optParameters.get(i);
            int foundMatch = -1;

            // The loop keeps the last stored slot whose id matches, and null slots are skipped.
            for (int j = 0; j < savedOps.length; j++)
            {
                if (savedOps[j] != null
                        && savedOps[j].getOptParametersId().intValue() == changedOp.getOptParametersId().intValue())
                    foundMatch = j;
            }
            // Four cases follow. Stored and optimized: the entry is reconciled. Stored and not
            // optimized: it is kept, so the second loop deletes it. Not stored and optimized: it
            // is kept as new. Not stored and not optimized: it is dropped.
            if (foundMatch > -1)
            {
                if (changedOp.isOptimized())
                {
                    // The list slot now holds the stored object carrying the form's values, so the
                    // save below updates the existing row and its children.
                    optParameters.set(i, reconcileOps(savedOps[foundMatch], changedOp));
                }
            }
            else if (!changedOp.isOptimized())
            {
                // if it isn't ALREADY on the DB
                // then we don't need to add it to the list of changes to save.
                optParameters.remove(i);
                // Steps back after the removal so the element that shifted into slot i is not
                // skipped. For example, removing index 1 of [A, B, C] moves C to index 1, which is
                // checked next.
                i--;
            }
        }

        // Runs only after reconciliation is done, so every entry here is either ready to save or
        // marked for deletion.
        for (int i = 0; i < optParameters.size(); i++)
        {
            OptParameters op = (OptParameters) optParameters.get(i);
            // The optimized flag decides between save and delete. Deletion needs a lock first.
            if (op.isOptimized())
            {
                op.setRunDate(null); // we want this to be null so we can allow a re-run of data..
                                     // the user should be warned that this will invalidate any previous results
                logger.log(LogLevel.DEBUG, i + ": Saving: " + op.toString());
                Home.save(op, serverCon);
            }
            else
            {
                try
                {
                    logger.log(LogLevel.DEBUG, i + ": Deleting: " + op.toString());
                    // The lock is taken on the form-side object right before delete; if locking
                    // fails, nothing is deleted.
                    op.lock(serverCon);
                    Home.delete(op, serverCon);
                }
                catch (LockException le)
                {
                    // LockException is wrapped so callers only deal with AppException and
                    // RemoteException.
                    throw new AppException(le);
                }
                // TODO: should we delete results for OP as well?
                // or do we just delete the OP, and the results will be tagged as "not-current"
                // it would make sense i believe to delete the results, since generally, a user won't be doing this action
                // once results are running..
                // but we do do something wrong, if the op CAN be backed out of, we shouldn't delete results..

            }
        }
    }


    /**
     * Single-object form of the save: it reconciles changedOp with its stored row when one exists
     * and saves it, or locks and deletes it when not optimized. A null changedOp does nothing.
     */
    public static void saveOptimizationParameters(HttpServletRequest req, boolean efficientFrontier,
            OptParameters changedOp) throws AppException, RemoteException
    {
        // Returns before touching the session, so a null op needs no session.
        if (changedOp == null)
        {
            return;
        }

        HttpSession session = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
        Integer scenCompId = WebBaseController.getIntegerParameter(req, "SCEN_COMPARISON_ID");

        OptParameters savedOp = null;

        // In efficient-frontier mode the stored row is found by comparison id; otherwise by
        // changedOp's scenario id, which must be set.
        if (efficientFrontier)
        {
            savedOp = OptParametersDBAdapterImpl.ME.loadEfficientFrontier(scenCompId, serverCon);
        }
        else
        {
            // May yield null for a scenario that was never saved, in which case the form object is
            // saved as it is.
            savedOp = (OptParameters) OptParametersDBAdapterImpl.ME.loadByScenarioId(changedOp.getScenarioId(), serverCon);
        }

        // Deletion acts on the form object itself, so it must carry the id of the row to delete.
        if (changedOp.isOptimized())
        {
            // Reconciling replaces changedOp with the stored instance, so the save below writes
            // through the loaded object.
            if (savedOp != null)
            {
                changedOp = reconcileOps(savedOp, changedOp);
            }
            changedOp.setRunDate(null); // we want this to be null so we can allow a re-run of data..
            // the user should be warned that this will invalidate any previous results
            logger.log(LogLevel.DEBUG, "Saving: " + changedOp.toString());
            Home.save(changedOp, serverCon);
        }
        else
        {
            try
            {
                logger.log(LogLevel.DEBUG, "Deleting: " + changedOp.toString());
                // Same lock-then-delete order as the list overload, with LockException wrapped the
                // same way.
                changedOp.lock(serverCon);
                Home.delete(changedOp, serverCon);
            }
            catch (LockException le)
            {
                throw new AppException(le);
            }
        }
    }


    /**
     * This method saves an updated opt parameters data bean to the database.
     * @param req
     * @throws AppException
     * @throws RemoteException
     */

    public static void saveOptimizationParameters(HttpServletRequest req, boolean efficientFrontier) throws AppException,
            RemoteException
    {
        // retrieveOptParameters returns one OptParameters, so overload resolution picks the
        // single-object save, not the List form. The form's active set is always read at sequence
        // 3.
        saveOptimizationParameters(req, efficientFrontier, retrieveOptParameters(req, 3));
    }


    /**
     * Makes dest carry source's settings: data-bean merge properties, mix entries and per-project
     * settings. dest's own ids are kept, and the child records are rebuilt on dest.
     */
    private static void mergeOps(OptParameters dest, OptParameters source, ServerConnectionImpl serverCon)
            throws AppException
    {
        // Only the properties listed by OptParameters.getMergeProperties are copied, so ids and
        // audit fields outside that list stay as dest had them.
        dest.getDataBean().mergeWithPartial(source.getDataBean(), OptParameters.getMergeProperties());

        // remove any existing mix entries
        dest.getMixEntries().removeAll();
        // create new mix entries copied from the source optimization
        Iterator iter = source.getMixEntries().iterator();
        // Each source entry gets a fresh entry created by dest.addMix, so the copies belong to
        // dest rather than sharing source's beans.
        while (iter.hasNext())
        {
            // removeAll ran first; without it, old entries would remain next to the copied ones.
            OptMixEntry destOme = dest.addMix(serverCon);
            OptMixEntry sourceOme = (OptMixEntry) iter.next();
            destOme.getDataBean().mergeWithPartial(sourceOme.getDataBean(), OptMixEntry.getMergeProperties());
        }

        // remove any existing Settings
        dest.getPerProjectSettings().removeAll();
        // create new settings copied from the source optimization
        iter = source.getPerProjectSettings().iterator();
        // Per-project settings are recreated the same way, keyed by the source setting's request
        // id.
        while (iter.hasNext())
        {
            PerProjectSettings sourcePps = (PerProjectSettings) iter.next();
            // addPerProjectSetting ties the new setting to the same request, and its data bean
            // then takes the merge properties from the source.
            PerProjectSettings destPps = dest.addPerProjectSetting(sourcePps.getRequestId(), serverCon);
            destPps.getDataBean().mergeWithPartial(sourcePps.getDataBean(), PerProjectSettings.getMergeProperties());
        }
    }


    // this method does the work of reconciling between the saved optParameters (and related data)
    // and the data coming from the form. It does not assume a single unit of work/web interaction
    private static OptParameters reconcileOps(OptParameters saved, OptParameters fromForm)
    {
//     we need to save and reconcile any changes in entries
// this means we need to find entries that have been removed
// entries that have been changes
// and do any of them exist in the saved??
        saved.getDataBean().mergeWithPartial(fromForm.getDataBean(), OptParameters.getMergeProperties());
        // reconcile the mixes and the per project settings
        saved.setMixEntries(reconcileMixEntries(saved.getMixEntries(), fromForm.getMixEntries()));
        // Both reconcile helpers remove matched beans from fromForm's collections, so fromForm's
        // children are altered by this call and should not be reused.
        saved.setPerProjectSettings(reconcilePerProjectSettings(saved.getPerProjectSettings(), fromForm.getPerProjectSettings()));

        // Returns the stored instance, not fromForm, so the caller saves through the object that
        // was loaded from the database.
        return saved;
    }


    /**
     * Merges form mix entries into the stored ones by id. For example, stored {1, 2} with form {2,
     * new} keeps 2 with the form's values, drops 1, and adds the new entry. Both input collections
     * are changed.
     */
    private static BizBeanCollection reconcileMixEntries(BizBeanCollection saved, BizBeanCollection current)
    {
        // A new collection is returned, and the caller installs it with setMixEntries.
        BizBeanCollection reconciled = new BizBeanCollection();
        BizBeanCollection removed = new BizBeanCollection();
        // Removals are collected first and applied after the loop, so saved is not changed while
        // its iterator is running.
        Iterator iter = saved.iterator();
        while (iter.hasNext())
        {
            OptMixEntry ome = (OptMixEntry) iter.next();
            // see if this is found in the current bizbean collection
            OptMixEntry match = (OptMixEntry) current.find(ome.getOptMixEntryId());
            // The lookup is by OptMixEntry id, so form entries without an id never match a stored
            // one.
            if (match != null)
            {
                ome.getDataBean().mergeWithPartial(match.getDataBean(), OptMixEntry.getMergeProperties());
                // Removing the match from current leaves only unmatched form entries for the
                // getNewBizBeans call below.
                current.remove(match);
            }
            else
            {
                // A stored entry missing from the form is treated as deleted by the user.
                removed.add(ome);
            }
        }
        // Runs after iteration ends, so removing from saved here cannot disturb the loop above.
        for (int i = 0; i < removed.size(); i++)
        {
            OptMixEntry ome = (OptMixEntry) removed.get(i);
            saved.remove(ome);
        }
        // combine the two collections into one data store
        reconciled.addAll(saved);
        // Only what getNewBizBeans returns from the leftovers is added; any other leftover form
        // entry is left out.
        reconciled.addAll(current.getNewBizBeans());
        return reconciled;
    }


    /**
     * Same reconcile as the mix entries but keyed by per-project settings id, and it removes
     * stored settings through the iterator instead of collecting them first. Stored {5, 6} with
     * form {6, new} gives {6 merged, new}.
     */
    private static BizBeanCollection reconcilePerProjectSettings(BizBeanCollection saved, BizBeanCollection current)
    {
        BizBeanCollection reconciled = new BizBeanCollection();
        // Both collections are changed: saved loses unmatched settings and current loses matched
        // ones.
        Iterator iter = saved.iterator();
        while (iter.hasNext())
        {
            PerProjectSettings pps = (PerProjectSettings) iter.next();
            // A form setting without a settings id cannot match, so it can only enter the result
            // through getNewBizBeans.
            PerProjectSettings match = (PerProjectSettings) current.find(pps.getPerProjectSettingsId());
            if (match != null)
            {
                pps.getDataBean().mergeWithPartial(match.getDataBean(), PerProjectSettings.getMergeProperties());
                current.remove(match);
            }
            else
            {
                // iter.remove is the removal that keeps the iterator valid while saved is being
                // walked.
                iter.remove(); // remove it from our list!
            }
        }
        // combine the two collections into one data store
        reconciled.addAll(saved);
        reconciled.addAll(current.getNewBizBeans());
        return reconciled;
    }


    /**
     * This method creates the opt parameters data bean based on the request
     * @param req
     * @return
     * @throws RemoteException
     */
    public static OptParameters retrieveOptParameters(HttpServletRequest req, int seq) throws AppException, RemoteException
    {
        // retrieve the data model from the request
        OptParametersDataBean bean = new OptParametersDataBean();
        // seq builds every field name read below. With seq 3, for example, the id comes from
        // "OP3_OP_ID" and the objective from "OP3_OBJECTIVE_CODE".
        bean.setSeq(new Integer(seq));
        // Absent or empty fields leave the bean property unset and only write a debug line; the
        // flag fields below are the exception and fall back to "N".
        String param = req.getParameter("OP" + seq + "_OP_ID");
        if (param != null && !"".equals(param))
        {
            Integer optParametersId = new Integer(param);
            bean.setOptParametersId(optParametersId);
        }
        else
        {
            logger.log(LogLevel.DEBUG, "No OP_ID for " + seq);
        }

        // "SNAME<seq>" sets the name first; a non-empty "OP<seq>_SCENARIO_NAME" read later
        // overwrites it.
        param = req.getParameter("SNAME" + seq);
        if (param != null && !"".equals(param))
        {
            bean.setScenarioName(param);
        }

        // "true" (any case) sets bean state 0 and any other non-empty text sets 2, following
        // Boolean.valueOf.
        param = req.getParameter("OP" + seq + "_IS_NEW");
        if (param != null && !"".equals(param))
        {
            Boolean isNew = Boolean.valueOf(param);
            if ( isNew.booleanValue())
            {
                bean.setBeanState(0);
            }
            else
            {
                bean.setBeanState(2);
            }
        }
        else
        {
            logger.log(LogLevel.DEBUG, "No NEW state for " + seq);
        }

        // TODO: do I need to load these... SHOULD I load these. assuming I WILL
        param = req.getParameter("OP" + seq + "_CREATION_DATE");
        if (param != null && !"".equals(param))
        {
            // Timestamp.valueOf needs the JDBC form yyyy-mm-dd hh:mm:ss[.fffffffff] and throws
            // IllegalArgumentException otherwise, which leaves this method uncaught.
            Timestamp creationDate = Timestamp.valueOf(param);
            bean.setCreationDate(creationDate);
        }
        else
        {
            logger.log(LogLevel.DEBUG, "No CREATION_DATE for " + seq);
        }

        param = req.getParameter("OP" + seq + "_CREATED_BY");
        if (param != null && !"".equals(param))
        {
            // new Integer throws NumberFormatException for non-numeric text; only the threshold
            // fields below catch it.
            Integer createdBy = new Integer(param);
            bean.setCreatedBy(createdBy);
        }
        else
        {
            logger.log(LogLevel.DEBUG, "No CREATED_BY for " + seq);
        }

        param = req.getParameter("OP" + seq + "_LAST_UPDATE_DATE");
        if (param != null && !"".equals(param))
        {
            Timestamp lastUpdateDate = Timestamp.valueOf(param);
            bean.setLastUpdateDate(lastUpdateDate);
        }
        else
        {
            logger.log(LogLevel.DEBUG, "No LAST_UPDATE_DATE for " + seq);
        }

        param = req.getParameter("OP" + seq + "_LAST_UPDATED_BY");
        if (param != null && !"".equals(param))
        {
            Integer lastUpdatedBy = new Integer(param);
            bean.setLastUpdatedBy(lastUpdatedBy);
        }
        else
        {
            logger.log(LogLevel.DEBUG, "No LAST_UPDATED_BY for " + seq);
        }

        param = req.getParameter("OP" + seq + "_ENTITY_LAST_UPDATE_DATE");
        if (param != null && !"".equals(param))
        {
            Timestamp entityLastUpdateDate = Timestamp.valueOf(param);
            bean.setEntityLastUpdateDate(entityLastUpdateDate);
        }
        else
        {
            logger.log(LogLevel.DEBUG, "No ENTITY_LAST_UPDATE_DATE for " + seq);
        }

        param = req.getParameter("OP" + seq + "_SCENARIO_ID");
        // The literal text "null" is treated as absent, just as a missing or empty value is.
        if (param != null && !"".equals(param) && !"null".equals(param))
        {
            Integer scenarioId = new Integer(param);
            bean.setScenarioId(scenarioId);
        }
        else
        {
            logger.log(LogLevel.DEBUG, "No SCENARIO_ID for " + seq);
        }

        // Runs after "SNAME<seq>", so this field wins when both are present.
        param = req.getParameter("OP" + seq + "_SCENARIO_NAME");
        if (param != null && !"".equals(param))
        {
            bean.setScenarioName(param);
        }
        else
        {
            logger.log(LogLevel.DEBUG, "No SCENARIO_NAME for " + seq);
        }

        param = req.getParameter("OP" + seq + "_SCEN_COMP_ID");
        if (param != null && !"".equals(param))
        {
            Integer scenarioComparisonId = new Integer(param);
            bean.setScenarioComparisonId(scenarioComparisonId);
        }
        else
        {
            logger.log(LogLevel.DEBUG, "No SCEN_COMP_ID for " + seq);
        }

        String objectiveCode = req.getParameter("OP" + seq + "_OBJECTIVE_CODE");
        if (objectiveCode != null && !"".equals(objectiveCode))
        {
            bean.setObjectiveCode(objectiveCode);
        }
        else
        {
            logger.log(LogLevel.DEBUG, "No OBJECTIVE_CODE for " + seq);
        }

        // When the field is missing, the flag falls back to "N", which makes
        // saveOptimizationParameters delete the set rather than save it.
        String optimizedFlag = req.getParameter("OP" + seq + "_OPTIMIZED_FLAG");
        if (optimizedFlag != null && !"".equals(optimizedFlag))
        {
            bean.setOptimizedFlag(optimizedFlag);
        }
        else
        {
            // a flag is a NOT NULL column.. so we need to default this..
            bean.setOptimizedFlag("N");
            logger.log(LogLevel.DEBUG, "No OPTIMIZED_FLAG for " + seq);
        }

        // Both branches call the same setter, so a missing field passes its null or empty value
        // straight to the bean.
        String efficientFrontierFlag = req.getParameter("OP" + seq + "_EFFICIENT_FRONTIER_FLAG");
        if (efficientFrontierFlag != null && !"".equals(efficientFrontierFlag))
        {
            bean.setEfficientFrontierFlag(efficientFrontierFlag);
        }
        else
        {
            bean.setEfficientFrontierFlag(efficientFrontierFlag);
            logger.log(LogLevel.DEBUG, "No EFFICIENT_FRONTIER_FLAG for " + seq);
        }

        String useBudgetFlag = req.getParameter("OP" + seq + "_USE_BUDGET_FLAG");
        if (useBudgetFlag != null && !"".equals(useBudgetFlag))
        {
            bean.setUseBudgetFlag(useBudgetFlag);
        }
        else
        {
            // a flag is a NOT NULL column.. so we need to default this..
            bean.setUseBudgetFlag("N");
            logger.log(LogLevel.DEBUG, "No USE_BUDGET_FLAG for " + seq);
        }

        String useResourcePoolFlag = req.getParameter("OP" + seq + "_USE_RESOURCE_POOL_FLAG");
        if (useResourcePoolFlag != null && !"".equals(useResourcePoolFlag))
        {
            bean.setUseResourcePoolFlag(useResourcePoolFlag);
        }
        else
        {
            // a flag is a NOT NULL column.. so we need to default this..
            bean.setUseResourcePoolFlag("N");
            logger.log(LogLevel.DEBUG, "No USE_RESOURCE_FLAG for " + seq);
        }

        String enableRiskThresholdFlag = req.getParameter("OP" + seq + "_ENABLE_RISK_THRESH_FLAG");
        param = req.getParameter("OP" + seq + "_RISK_THRESHOLD");
        // The enable flag is stored only when both it and the threshold are present and the
        // threshold parses. For example, flag "Y" with threshold "x" gives "N" with no threshold,
        // and a missing threshold also gives "N".
        if (enableRiskThresholdFlag != null && !"".equals(enableRiskThresholdFlag) && param != null && !"".equals(param))
        {
            try
            {
                // The threshold is set before the flag, so if parsing fails neither gets set from
                // the form.
                Integer riskThreshold = new Integer(param);
                bean.setRiskThreshold(riskThreshold);
                bean.setEnableRiskThresholdFlag(enableRiskThresholdFlag);
            }
            catch (NumberFormatException nfe)
            {
                logger.log(LogLevel.DEBUG, "Number format problem in RISK_THRESHOLD for " + seq);
                // Turning the flag off keeps an unparsable threshold from being treated as active.
                bean.setEnableRiskThresholdFlag("N");
            }
        }
        else
        {
            bean.setEnableRiskThresholdFlag("N");
            logger.log(LogLevel.DEBUG, "No RISK_THRESHOLD for " + seq);
        }

        String enableValueThresholdFlag = req.getParameter("OP" + seq + "_ENABLE_VALUE_THRESH_FLAG");
        param = req.getParameter("OP" + seq + "_VALUE_THRESHOLD");
        if (enableValueThresholdFlag != null && !"".equals(enableValueThresholdFlag) && param != null && !"".equals(param))
        {
            try
            {
                Integer valueThreshold = new Integer(param);
                bean.setValueThreshold(valueThreshold);
                bean.setEnableValueThresholdFlag(enableValueThresholdFlag);
            }
            catch (NumberFormatException nfe)
            {
                logger.log(LogLevel.DEBUG, "Number format problem in VALUE_THRESHOLD for " + seq);
                bean.setEnableValueThresholdFlag("N");
            }
        }
        else
        {
            bean.setEnableValueThresholdFlag("N");
            logger.log(LogLevel.DEBUG, "No VALUE_THRESH for " + seq);
        }

        // Unlike risk and value, the custom enable flag is stored without checking that a
        // threshold value exists; the block below may switch it back to "N".
        String enableCustomThresholdFlag = req.getParameter("OP" + seq + "_ENABLE_CUSTOM_THRESH_FLAG");
        if (enableCustomThresholdFlag != null && !"".equals(enableCustomThresholdFlag))
        {
            bean.setEnableCustomThresholdFlag(enableCustomThresholdFlag);
        }
        else
        {
            bean.setEnableCustomThresholdFlag("N");
            logger.log(LogLevel.DEBUG, "No CUSTOM_THRESH for " + seq);
        }

        // The custom threshold is read only when a type is given. Type and value are stored
        // together, and only if the value parses.
        String customThresholdType = req.getParameter("OP" + seq + "_CUSTOM_THRESHOLD_TYPE");
        if (customThresholdType != null && !"".equals(customThresholdType))
        {
            // When this field is absent, new Integer(null) throws NumberFormatException, so a type
            // without a value also ends in the catch.
            String customThresholdString = req.getParameter("OP" + seq + "_CUSTOM_THRESHOLD");
            try
            {
                // The value is set before the type, so a parse failure stores neither from this
                // field pair.
                Integer customThreshold = new Integer(customThresholdString);
                bean.setCustomThreshold(customThreshold);
                bean.setCustomThresholdTypeCode(customThresholdType);
            }
            catch (NumberFormatException nfe)
            {
                logger.log(LogLevel.DEBUG, "Number format problem in CUSTOM_THRESHOLD for " + seq);
                // A bad or missing custom value turns the custom flag off, even if the form sent
                // it as on.
                bean.setEnableCustomThresholdFlag("N");
            }
        }

        // Each mix type's entries are read whether or not its enable flag is on, so disabled mixes
        // still keep their rows.
        String enableBizObjectiveMixFlag = req.getParameter("OP" + seq + "_ENABLE_BIZ_OBJ_MIX_FLAG");
        if (enableBizObjectiveMixFlag != null && !"".equals(enableBizObjectiveMixFlag))
        {
            bean.setEnableBizObjectiveMixFlag(enableBizObjectiveMixFlag);
        }
        else
        {
            // a flag is a NOT NULL column.. so we need to default this..
            bean.setEnableBizObjectiveMixFlag("N");
            logger.log(LogLevel.DEBUG, "No ENABLE_BIZ_OBJ_MIX_FLAG for " + seq);
        }
        BizBeanCollection bizObj = null;
        // retrieveMix returns an empty collection rather than null when the form has no rows, so
        // the null checks below are only a guard.
        bizObj = retrieveMix(req, seq, "BUSINESS_OBJECTIVE");

        String enableProjectClassMixFlag = req.getParameter("OP" + seq + "_ENABLE_PROJ_CLASS_MIX_FLAG");
        if (enableProjectClassMixFlag != null && !"".equals(enableProjectClassMixFlag))
        {
            bean.setEnableProjectClassMixFlag(enableProjectClassMixFlag);
        }
        else
        {
            // a flag is a NOT NULL column.. so we need to default this..
            bean.setEnableProjectClassMixFlag("N");
            logger.log(LogLevel.DEBUG, "No ENABLE_PROJ_CLASS_MIX_FLAG for " + seq);
        }

        BizBeanCollection projClass = null;
        projClass = retrieveMix(req, seq, "PROJECT_CLASS");

        String enableAssetClassMixFlag = req.getParameter("OP" + seq + "_ENABLE_ASSET_CLASS_MIX_FLAG");
        if (enableAssetClassMixFlag != null && !"".equals(enableAssetClassMixFlag))
        {
            bean.setEnableAssetClassMixFlag(enableAssetClassMixFlag);
        }
        else
        {
            // a flag is a NOT NULL column.. so we need to default this..
            bean.setEnableAssetClassMixFlag("N");
            logger.log(LogLevel.DEBUG, "No ENABLE_ASSET_CLASS_MIX_FLAG for " + seq);
        }

        BizBeanCollection assetClass = null;
        assetClass = retrieveMix(req, seq, "ASSET_CLASS");

        // Entries are combined in a fixed order: business objective, then project class, then
        // asset class.
        BizBeanCollection mixes = new BizBeanCollection();
        if (bizObj != null)
            mixes.addAll(bizObj);
        if (projClass != null)
            mixes.addAll(projClass);
        if (assetClass != null)
            mixes.addAll(assetClass);

        // Needs OP<seq>_SCEN_COMP_ID in the form, since that id selects the scenario content whose
        // request list drives the settings loop.
        BizBeanCollection perProjectSettings = retrievePerProjectSettings(req, seq, bean.getScenarioComparisonId());

        // The bean carries the state and ids read above, and the child collections are attached
        // afterwards, with no database access.
        OptParameters op = new OptParameters(bean);
        op.setMixEntries(mixes);
        op.setPerProjectSettings(perProjectSettings);

        return op;
    }


    /**
     * Reads one mix type's rows for sequence seq. Row i uses fields named
     * "OP<seq>_<mixType>_<FIELD>_<i>", for example "OP3_ASSET_CLASS_PERCENT_0".
     */
    private static BizBeanCollection retrieveMix(HttpServletRequest req, int seq, String mixType)
    {
        // go through the req, looking for mix entries of that type
        // build a mix data bean, and add to a collection of them
        BizBeanCollection/* <OptMixEntry> */ mixEntries = new BizBeanCollection();
        // TODO: refactor how we determine if we have more entries. highly inefficient and risky
        for (int i = 0; req.getParameter("OP" + seq + "_" + mixType + "_OP_ID_" + i) != null; i++)
        {
            // A new bean per row; its state and ids come only from the form, so the reconcile step
            // decides what is new.
            OptMixEntryDataBean bean = new OptMixEntryDataBean();
            bean.setMixTypeCode(mixType);
            // The loop runs while "OP<seq>_<mixType>_OP_ID_<i>" exists, so rows must be numbered
            // from 0 without gaps. If rows 0 and 2 exist but 1 does not, only row 0 is read.
            String param = req.getParameter("OP" + seq + "_" + mixType + "_ENTRY_ID_" + i);
            if (param != null && !"".equals(param))
            {
                Integer optMixEntryId = new Integer(param);
                bean.setOptMixEntryId(optMixEntryId);
            }
            else
            {
                logger.log(LogLevel.DEBUG, "Missing mix entry id for " + mixType + " " + i);
            }

            // The field comes once per entry, in entry order; a single value stands for every entry.
            String[] isNewParams = req.getParameterValues("OP" + seq + "_" + mixType + "_IS_NEW");
            // Uses the i-th value when there is one and falls back to the first. For example,
            // three rows with a single "true" value all get state 0.
            param = isNewParams == null ? null : isNewParams[i < isNewParams.length ? i : 0];
            if (param != null && !"".equals(param))
            {
                Boolean isNew = Boolean.valueOf(param);
                if ( isNew.booleanValue())
                {
                    bean.setBeanState(0);
                }
                else
                {
                    bean.setBeanState(2);
                }
            }
            else
            {
                logger.log(LogLevel.DEBUG, "No NEW state for " + mixType + seq);
            }

            // This re-reads the field the loop condition tested. It is non-null, but it can be
            // empty, in which case the id stays unset.
            param = req.getParameter("OP" + seq + "_" + mixType + "_OP_ID_" + i);
            if (param != null && !"".equals(param))
            {
                Integer optParametersId = new Integer(param);
                bean.setOptParametersId(optParametersId);
            }
            else
            {
                logger.log(LogLevel.DEBUG, "Missing mix opt param id for " + mixType + " " + i);
            }
            String mixCodestring = req.getParameter("OP" + seq + "_" + mixType + "_CODESTRING_" + i);

            // An encoded code string, when present, takes priority over the separate code and
            // meaning fields below.
            if (mixCodestring != null && !"".equals(mixCodestring))
            {
                // The decoded code and meaning are stored as strings, which is what
                // getMixChoiceList and the budget methods compare against.
                CodeString cs = CodeString.decode(mixCodestring);
                bean.setMixCode(cs.getCode().toString());
                bean.setMixMeaning(cs.getMeaning().toString());
            }
            else
            {
                // hidden, and readonly fields..
                String mixCode = req.getParameter("OP" + seq + "_" + mixType + "_CODE_" + i);
                if (mixCode != null && !"".equals(mixCode))
                {
                    bean.setMixCode(mixCode);
                }
                String mixMeaning = req.getParameter("OP" + seq + "_" + mixType + "_MEANING_" + i);
                if (mixMeaning != null && !"".equals(mixMeaning))
                {
                    bean.setMixMeaning(mixMeaning);
                }
            }

            // The percent is parsed first. Non-numeric text gives a null threshold; a missing,
            // empty or "null" value falls through to the hidden "HV" field.
            param = req.getParameter("OP" + seq + "_" + mixType + "_PERCENT_" + i);
            if (param != null && !"".equals(param) && !"null".equals(param))
            {
                try
                {
                    Integer mixThreshold = new Integer(param);
                    bean.setMixThreshold(mixThreshold);
                }
                catch (NumberFormatException e)
                {
                    // A bad percent becomes null instead of failing the whole form.
                    bean.setMixThreshold(null);
                }
            }
            else
            {
                // The fallback field holds an encoded code string whose meaning part is the
                // percent, and it is used only when that meaning is non-empty.
                param = req.getParameter("OP" + seq + "_" + mixType + "_PERCENT_" + i + "HV");
                if (param != null && !"".equals(param) && CodeString.isValidEncodedString(param)
                        && !"".equals(CodeString.getMeaning(param)))
                {
                    // This parse has no catch, so a non-numeric meaning propagates
                    // NumberFormatException to the caller.
                    Integer mixThreshold = new Integer(CodeString.getMeaning(param));
                    bean.setMixThreshold(mixThreshold);
                }
                else
                {
                    logger.log(LogLevel.DEBUG, "Missing mix threshold for " + mixType + " " + i + " setting to null");
                    bean.setMixThreshold(null);
                }
            }
            // Each row becomes an OptMixEntry in row order, so the result follows the form's
            // numbering.
            OptMixEntry mixEntry = new OptMixEntry(bean);
            mixEntries.add(mixEntry);
        }
        return mixEntries;
    }


    /**
     * Builds the per-project settings for sequence seq. The request list of the comparison's
     * scenario content drives the loop, not the form, so form rows for requests outside that list
     * are ignored.
     */
    private static BizBeanCollection retrievePerProjectSettings(HttpServletRequest req,
            int seq, Integer scenarioComparisonId) throws AppException, RemoteException
    {
        HttpSession session = req.getSession(false);
        // The remote plugin, not the server connection, supplies the scenario content here.
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        // Each call fetches the scenario content for the comparison again.
        ScenarioContentPacket scenContentPacket = plugin.getScenarioContent(scenarioComparisonId);

        List requestList = scenContentPacket.getRequestList();

        // A null request list is treated as empty, which yields no settings.
        int numRequests = 0;
        if (requestList != null)
            numRequests = requestList.size();

        Integer requestID = null;

        BizBeanCollection /* <PerProjectSettings> */ settings = new BizBeanCollection();

        // Field names are keyed by request id, not row index. For request 1042, for example, the
        // marker field is "OP3_REQUEST_ID_1042".
        for (int i = 0; i < numRequests; i++)
        {
            requestID = (Integer) requestList.get(i);
            // A request gets a setting only if the form echoes its id in this field; an empty
            // value also skips it.
            String reqIdString = req.getParameter("OP" + seq + "_REQUEST_ID_" + requestID);

            // only create data for the request IDs that we found in the request table
            // that came from the form..
            if (reqIdString != null && !"".equals(reqIdString))
            {
                PerProjectSettingsDataBean bean = new PerProjectSettingsDataBean();

                // The request id comes from the form field's value, which the later read of the
                // same field sets again.
                bean.setRequestId(new Integer(reqIdString));

                String param = req.getParameter("OP" + seq + "_SETTINGS_ID_" + requestID);
                if (param != null && !"".equals(param))
                {
                    bean.setPerProjectSettingsId(new Integer(param));
                }

                param = req.getParameter("OP" + seq + "_IS_NEW_" + requestID);
                if (param != null && !"".equals(param))
                {
                    Boolean isNew = Boolean.valueOf(param);
                    if ( isNew.booleanValue())
                    {
                        bean.setBeanState(0);
                    }
                    else
                    {
                        bean.setBeanState(2);
                    }
                }
                else
                {
                    logger.log(LogLevel.DEBUG, "No NEW state for " + seq + requestID);
                }

                param = req.getParameter("OP" + seq + "_OPT_PARAMETERS_ID_" + requestID);
                if (param != null && !"".equals(param))
                {
                    bean.setOptParametersId(new Integer(param));
                }

                param = req.getParameter("OP" + seq + "_REQUEST_ID_" + requestID);
                if (param != null && !"".equals(param))
                {
                    bean.setRequestId(new Integer(param));
                }

                // Both flags default to "N" when the form leaves them out, as an unchecked
                // checkbox would.
                param = req.getParameter("OP" + seq + "_IS_REQUIRED_" + requestID);
                if (param != null && !"".equals(param))
                {
                    bean.setRequiredFlag(param);
                }
                else
                {
                    bean.setRequiredFlag("N");
                }

                // The "ALLOW_NEW_START" field feeds the time-shift flag.
                param = req.getParameter("OP" + seq + "_ALLOW_NEW_START_" + requestID);
                if (param != null && !"".equals(param))
                {
                    bean.setAllowTimeShiftFlag(param);
                }
                else
                {
                    bean.setAllowTimeShiftFlag("N");
                }

                // Settings are added in the order of the packet's request list.
                PerProjectSettings p = new PerProjectSettings(bean);
                settings.add(p);
            }
        }
        return settings;

    }


    /**
     * Prepares an OptParameters to start optimizing. With a selected row it reuses that scenario's
     * stored record if one exists, keeping its ids; otherwise it starts a new one. The result is
     * not saved here.
     */
    public static OptParameters getNewOptimization(HttpServletRequest req) throws AppException
    {
        HttpSession session = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);

        logger.log(LogLevel.DEBUG, ACTION_NEW_OPTIMIZATION);
        // Defaults to 0 but is only used when a row is selected; without "selectedScenario" the
        // method switches to efficient-frontier mode.
        int selectedScenario = 0;
        boolean efficientFrontier = false;

        // A non-numeric value makes parseInt throw NumberFormatException.
        if (req.getParameter("selectedScenario") != null && !"".equals(req.getParameter("selectedScenario")))
        {
            selectedScenario = Integer.parseInt(req.getParameter("selectedScenario"));
        }
        else
        {
            // i guess we are optimizing according to efficient frontier
            logger.log(LogLevel.DEBUG, ACTION_NEW_OPTIMIZATION + ": efficient frontier");
            // In efficient-frontier mode no scenario id is read, so a new OptParameters is created
            // further down.
            efficientFrontier = true;
        }

        // "SCEN_COMPARISON_ID" is required; if it is missing, new Integer(null) throws
        // NumberFormatException.
        Integer scenCompId = new Integer(req.getParameter("SCEN_COMPARISON_ID"));
        String efficientFrontierFlag = (efficientFrontier ? "Y" : "N");
        Integer scenarioId = null;
        String scenarioName = null;
        if (!efficientFrontier)
        {
            // "SID<row>" must be numeric, and "SNAME<row>" may be absent, which leaves the name
            // null.
            scenarioId = new Integer(req.getParameter("SID" + selectedScenario));
            scenarioName = req.getParameter("SNAME" + selectedScenario);
        }
        // Sequence 3 is the one retrieveOptParameters and removeMix read back from the form.
        Integer seq = new Integer(3);
        OptParameters op = null;
        // A stored record is looked for only when a scenario is known.
        if (scenarioId != null)
        {
            op = getOptParametersByScenarioId(scenarioId, serverCon);
        }
        // No stored record, or efficient-frontier mode, yields a fresh object built on the
        // connection.
        if (op == null)
        {
            op = new OptParameters(serverCon);
        }
        // These setters overwrite whatever the loaded record had, so reopening a stored set also
        // turns its optimized flag back to "Y".
        op.setScenarioComparisonId(scenCompId);
        op.setScenarioId(scenarioId);
        op.setScenarioName(scenarioName);
        op.setSeq(seq);
        op.setOptimizedFlag("Y");
        op.setEfficientFrontierFlag(efficientFrontierFlag);
        return op;
    }


    /**
     * Prepares the row's OptParameters with settings copied from another stored set chosen in
     * "copySettingsFrom<row>". It returns null when no row is selected, and nothing is saved here.
     */
    public static OptParameters getNewOptimizationFromCopy(HttpServletRequest req) throws AppException
    {
        HttpSession session = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);

        logger.log(LogLevel.DEBUG, ACTION_NEW_OPTIMIZATION);
        int selectedScenario = 0;

        // With no selected row there is no target to copy into, so the method returns before any
        // parsing.
        if (req.getParameter("selectedScenario") != null && !"".equals(req.getParameter("selectedScenario")))
        {
            selectedScenario = Integer.parseInt(req.getParameter("selectedScenario"));
        }
        else
        {
            logger.log(LogLevel.DEBUG, ACTION_NEW_OPTIMIZATION + " called with no selected Scenario!");
            // Callers must handle this null.
            return null;
        }

        // determine the scenario of the selected row
        Integer scenCompId = new Integer(req.getParameter("SCEN_COMPARISON_ID"));
        // Same required fields as getNewOptimization: a numeric comparison id and "SID<row>"; the
        // name may be null.
        Integer scenarioId = new Integer(req.getParameter("SID" + selectedScenario));
        String scenarioName = req.getParameter("SNAME" + selectedScenario);

        // if we are copying from someone else, then we need to jump through some hoops...

        // load the currently active optParameters for the selectedScenario...
        // if it exists (e.g. it was optimized, then we want to merge Mixes, and Threshold information
        // but NOT changing ID's for anything.
        // otherwise, we want to fully reset that data (e.g. blow away its ID's, and create new oulds
        // if necessary, and then copy over the opt params

        // load all optParams for my scen Comparison..
        OptParameters[] ops = OptParameters.loadByScenarioComparison(scenCompId, serverCon);
        // One copy-source field per row, so each scenario row can choose its own source.
        String selectString = "copySettingsFrom" + selectedScenario;

        String copyFromScenId = req.getParameter(selectString);

        // The field holds an encoded code string from getCopySettingsList; its code part is a
        // source OptParameters id. A missing field or non-numeric code throws here.
        int copyFromScen = Integer.parseInt(CodeString.decode(copyFromScenId).getCode().toString());
        int index = -1;
        // Finds the slot whose OptParameters id matches the chosen source and keeps the last
        // match; -1 means no stored set has that id.
        for (int i = 0; i < ops.length; i++)
        {
            if (ops[i] != null && ops[i].getOptParametersId().intValue() == copyFromScen)
            {
                index = i;
            }
        }

        OptParameters copiedOps = null;
        // selectedScenario must be a valid index into ops, which is read here as laid out by
        // scenario row.
        if (ops[selectedScenario] != null)
        {
            // then we have an op we need to merge with..
            copiedOps = ops[selectedScenario];
            // index will be -1 only if you selected NOT to copy from someone
            // so we don't copy over with anything..
            if (index > -1)
                mergeOps(copiedOps, ops[index], serverCon);
        }
        else
        {
            // no op, so we don't have anything to merge with..
            // simply copy over the op we want to be using
            if (index > -1)
            {
                // Deep-cloning keeps the source set unchanged, and resetAsNewCopy below then
                // prepares the clone to be saved as a new record.
                copiedOps = (OptParameters) ops[index].deepClone();
            }
            else
            {
                // index will be -1 only if you selected NOT to copy from someone
                // so we don't copy over with anything..
                copiedOps = new OptParameters(serverCon);
            }
            // Both branches that had no stored record reset here, so copies never carry another
            // set's identity into the save.
            copiedOps.resetAsNewCopy(serverCon);
        }

        // The target row's comparison, scenario, sequence 3 and optimized flag overwrite anything
        // copied from the source.
        copiedOps.setScenarioComparisonId(scenCompId);
        copiedOps.setScenarioId(scenarioId);
        copiedOps.setScenarioName(scenarioName);
        copiedOps.setSeq(new Integer(3));
        copiedOps.setOptimizedFlag("Y");

        logger.log(LogLevel.DEBUG, ACTION_NEW_OPTIMIZATION_FROM_COPY + " from " + copyFromScen);

        return copiedOps;
    }


    /**
     * Same as retrieveOptParameters at sequence 3; the result is built from the form only and is
     * not reconciled or saved.
     */
    public static OptParameters getActiveOptParameters(HttpServletRequest req) throws AppException, RemoteException
    {
        return retrieveOptParameters(req, 3);
    }


    /**
     * Adds a blank mix entry to op in memory, typed by "EDITED_MIX_TYPE". Its code, meaning and
     * threshold stay unset until the form is posted again.
     */
    public static void addMix(OptParameters op, HttpServletRequest req) throws AppException
    {
        HttpSession session = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);

        // A missing "EDITED_MIX_TYPE" gives the entry a null type, so retrieveMix will not read it
        // back under any of the three types.
        String mixType = req.getParameter("EDITED_MIX_TYPE");
        // op.addMix needs the server connection, which is why the session is read here.
        OptMixEntry ome = op.addMix(serverCon);
        ome.setMixTypeCode(mixType);
        logger.log(LogLevel.DEBUG, "Added mix: " + ome);
    }


    /**
     * Removes from op the mix entry whose id the form shows at row "DELETE_ID" of type
     * "EDITED_MIX_TYPE". The change is in memory only until a later save.
     */
    public static void removeMix(OptParameters op, HttpServletRequest req) throws AppException
    {
        HttpSession session = req.getSession(false);
        SessionData.getServerConnection(session);

        String mixType = req.getParameter("EDITED_MIX_TYPE");
        String mixSeq = req.getParameter("DELETE_ID");

        // For DELETE_ID 1 and type ASSET_CLASS, for example, the id is read from
        // "OP3_ASSET_CLASS_ENTRY_ID_1". A new row without an id throws NumberFormatException.
        Integer mixId = new Integer(req.getParameter("OP" + 3 + "_" + mixType + "_ENTRY_ID_" + mixSeq));

        // Removal is by entry id, so a stored entry is dropped here and the later reconcile treats
        // it as deleted.
        op.removeMix(mixId);
        logger.log(LogLevel.DEBUG, "Removed mix id: " + mixId);
    }


    /**
     * Returns one NPV per request, in the order of requestList, over the comparison's start and
     * end periods. Each request is shifted by the plan period offset its scenario content has at
     * sequence.
     */
    public static BigDecimal[] getScenarioNPVs(HttpServletRequest req, ScenarioComparisonCapsule scmp,
            ScenarioContentPacket scp, int sequence, Integer[] requestList) throws RemoteException, AppException
    {
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        // Both period codes must be present on the comparison capsule; they are converted once and
        // reused for every request.
        Integer startPeriodId = scmp.getStartPeriod().getCodeAsInteger();
        Integer endPeriodId = scmp.getEndPeriod().getCodeAsInteger();

        BigDecimal[] npvs = new BigDecimal[requestList.length];
        for (int i = 0; i < npvs.length; i++)
        {
            // Each request in requestList needs scenario content for this sequence; the offset may
            // be null and is passed on as it is.
            Integer timeshift = scp.getScenarioContent(requestList[i], sequence).getPlanPeriodOffset();
            npvs[i] = plugin.getScenarioNPVForRequest(requestList[i], startPeriodId, endPeriodId, timeshift);
        }
        return npvs;
    }


    /**
     * Marks each request true when its budget, benefit or staffing plan starts before the
     * comparison's start period or ends after its end period. Period ids are compared as plain
     * integers.
     */
    public static boolean[] hasOutsideCosts(HttpServletRequest req, ScenarioComparisonCapsule scmp,
            ScenarioContentPacket scp, int sequence, Integer[] requestList) throws AppException
    {
        // With a comparison from period 10 to 20, for example, a budget from 8 to 18 is flagged
        // because 10 > 8, and a benefit from 12 to 22 is flagged because 20 < 22.
        int startPeriodId = scmp.getStartPeriod().getCodeAsInteger().intValue();
        int endPeriodId = scmp.getEndPeriod().getCodeAsInteger().intValue();

        // if any of the budget, staffing, or benefit plans start before or end after the
        // scenario comparison period then there's a potential for outside costs to be incurred

        HttpSession session = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);

        boolean[] costsArray = new boolean[requestList.length];
        for (int i = 0; i < costsArray.length; i++)
        {
            costsArray[i] = false;

            // TODO:
            // we should be loading a packet for the request
            // and then we get the appropriate FieldDetails information
            // so we know what PFM Entity Column prefix we use, so that we can hook up to the budget/benefit/stafprof id
            Integer requestId = requestList[i];

            // Failure to load the request itself is not caught and ends the whole call, unlike the
            // plan loads below.
            Request request = (Request) Home.load(Request.class, requestId, serverCon);

            // The prefix is chosen by which name column the request's field group has, checked in
            // the order proposal, project, asset. It selects the columns for the plan ids.
            String prefix = "";
            // The field group details of the loaded request supply both the type check and the
            // plan ids.
            FieldGroupDetailsPacket fgp = request.getFieldGroupDetails();
            if (fgp.getFieldByColumnName("PROPOSAL_NAME") != null)
            {
                prefix = "PROP";
            }
            else if (fgp.getFieldByColumnName("PROJECT_NAME") != null)
            {
                prefix = "PRJ";
            }
            else if (fgp.getFieldByColumnName("ASSET_NAME") != null)
            {
                prefix = "ASSET";
            }
            else
            {
                // A request of none of the three kinds stays false and is skipped.
                logger.log(LogLevel.ERROR, "request#" + requestId + " has no PFM Entity name");
                costsArray[i] = false;
                continue;
            }

            // Each plan id is read as a BigDecimal from "<prefix>_BUDGET_ID",
            // "<prefix>_BENEFIT_ID" and "<prefix>_STAFF_PROF_ID". A null id means that plan is not
            // considered.
            BigDecimal budgetId = (BigDecimal) fgp.getFieldByColumnName(prefix + "_BUDGET_ID");
            BigDecimal benefitId = (BigDecimal) fgp.getFieldByColumnName(prefix + "_BENEFIT_ID");
            BigDecimal staffingProfileId = (BigDecimal) fgp.getFieldByColumnName(prefix + "_STAFF_PROF_ID");

            Integer budgetStart = null;
            Integer benefitStart = null;
            Integer staffingStart = null;
            Integer budgetEnd = null;
            Integer benefitEnd = null;
            Integer staffingEnd = null;

            // Each plan is loaded in its own try, so one failed load is logged and leaves only
            // that plan's bounds null.
            try
            {
                if (budgetId != null)
                {
                    Budget b = (Budget) Home.load(Budget.class, new Integer(budgetId.intValue()), serverCon);
                    budgetStart = b.getStartPeriod().getCodeAsInteger();
                    budgetEnd = b.getEndPeriod().getCodeAsInteger();
                }
            }
            catch (com.solbevex.core.server.AppException e)
            {
                logger.log(LogLevel.ERROR, "error loading budget: " + e.getMessage());
            }

            try
            {
                if (benefitId != null)
                {
                    Benefit b = (Benefit) Home.load(Benefit.class, new Integer(benefitId.intValue()), serverCon);
                    benefitStart = b.getStartPeriod().getCodeAsInteger();
                    benefitEnd = b.getEndPeriod().getCodeAsInteger();
                }
            }
            catch (com.solbevex.core.server.AppException e)
            {
                logger.log(LogLevel.ERROR, "error loading benefit: " + e.getMessage());
            }

            try
            {
                if (staffingProfileId != null)
                {
                    // Staffing bounds are taken only when both start and end come back non-null;
                    // otherwise staffing is ignored for this request.
                    Integer[] staffingStartEnd = OptimizerCompatibilityAgent.loadStaffingProfileStartEndPeriod(staffingProfileId
                        .intValue());
                    if (staffingStartEnd != null && staffingStartEnd[0] != null && staffingStartEnd[1] != null)
                    {
                        staffingStart = staffingStartEnd[0];
                        staffingEnd = staffingStartEnd[1];
                    }

                }
            }
            catch (com.solbevex.core.server.AppException e)
            {
                logger.log(LogLevel.ERROR, "error loading staffing profile: " + e.getMessage());
            }

            // Any one plan starting earlier than the comparison is enough; null bounds are
            // skipped.
            if ( (budgetStart != null && startPeriodId > budgetStart.intValue())
                    || (benefitStart != null && startPeriodId > benefitStart.intValue())
                    || (staffingStart != null && startPeriodId > staffingStart.intValue()))
            {
                costsArray[i] = true;
            }

            // The end check is separate and can only set the flag to true, never clear the result
            // of the start check.
            if ( (budgetEnd != null && endPeriodId < budgetEnd.intValue())
                    || (benefitEnd != null && endPeriodId < benefitEnd.intValue())
                    || (staffingEnd != null && endPeriodId < staffingEnd.intValue()))
            {
                costsArray[i] = true;
            }

        }
        return costsArray;
    }


    /**
     * Finds all the projects which would currently be optimized, and sums their budget which gets returned as a
     * total budget request for this scenario
     * @param scp
     * @param op
     * @return
     */
    public static double getTotalBudget(ScenarioContentPacket scp, OptParameters op)
    {
        // Only included requests count, and the ordering from getScenarioContents does not change
        // the sum.
        Integer[] requestList = getScenarioContents(scp, op);
        // now compute the budget requested for that list of projects..
        double totalBudget = 0.0;
        for (int i = 0; i < requestList.length; i++)
        {
            Integer requestID = requestList[i];
            ScenarioContentPFMEntityCapsule pfmEntityCapsule = scp.getPFMEntityCapsule(requestID);
            // Every included request needs a TOTAL_COST BigDecimal here. Each is converted to
            // double and added, so the total is a double sum, not an exact decimal one.
            totalBudget += ((BigDecimal) pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.TOTAL_COST)).doubleValue();
        }
        return totalBudget;
    }


    /**
     * Returns an array of doubles, strictly in the order of the OptMixEntries.
     * @param scp
     * @param op
     * @return
     */
    public static double[] getBudgetForBizObjMix(ScenarioContentPacket scp, OptParameters op)
    {
        // Each entry's budget sums the TOTAL_COST of included requests whose business objective
        // id, as text, equals the entry's code. Requests with code 7 costing 100 and 50 give 150
        // for an entry coded "7".
        Integer[] requestList = getScenarioContents(scp, op);
        // The result has one slot per business-objective entry, in the same order; a request
        // matching no entry adds to no slot.
        OptMixEntry[] bizObjs = op.getMixEntries("BUSINESS_OBJECTIVE");
        double[] bizObjBudgets = new double[bizObjs.length];
        for (int i = 0; i < bizObjs.length; i++)
        {
            OptMixEntry ome = bizObjs[i];
            for (int j = 0; j < requestList.length; j++)
            {
                Integer requestID = requestList[j];
                ScenarioContentPFMEntityCapsule pfmEntityCapsule = scp.getPFMEntityCapsule(requestID);

                // The business objective id is compared through toString, so a numeric id still
                // matches a string code.
                if (pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.BUSINESS_OBJECTIVE_ID) != null && pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.BUSINESS_OBJECTIVE_ID).toString().equals(ome.getMixCode()))
                {
                    bizObjBudgets[i] += ((BigDecimal) pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.TOTAL_COST)).doubleValue();
                }
            }
        }
        return bizObjBudgets;
    }


    /**
     * Returns an array of doubles, strictly in the order of the OptMixEntries.
     * @param scp
     * @param op
     * @return
     */
    public static double[] getBudgetForProjectClassMix(ScenarioContentPacket scp, OptParameters op)
    {
        // Same sum as the business-objective version but over PROJECT_CLASS entries.
        Integer[] requestList = getScenarioContents(scp, op);
        OptMixEntry[] bizObjs = op.getMixEntries("PROJECT_CLASS");
        double[] bizObjBudgets = new double[bizObjs.length];
        for (int i = 0; i < bizObjs.length; i++)
        {
            OptMixEntry ome = bizObjs[i];
            for (int j = 0; j < requestList.length; j++)
            {
                Integer requestID = requestList[j];
                ScenarioContentPFMEntityCapsule pfmEntityCapsule = scp.getPFMEntityCapsule(requestID);

                // Here the raw field value is compared with equals, without toString, so it must
                // equal the entry's code object itself, for example the same String.
                if (pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.PROJECT_CLASS_CODE) != null && pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.PROJECT_CLASS_CODE).equals(ome.getMixCode()))
                {
                    bizObjBudgets[i] += ((BigDecimal) pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.TOTAL_COST)).doubleValue();
                }
            }
        }
        return bizObjBudgets;
    }


    /**
     * Returns an array of doubles, strictly in the order of the OptMixEntries.
     * @param scp
     * @param op
     * @return
     */
    public static double[] getBudgetForAssetClassMix(ScenarioContentPacket scp, OptParameters op)
    {
        // Same sum over ASSET_CLASS entries. Two included requests of class "A" costing 30 and 20
        // give 50 for the "A" entry.
        Integer[] requestList = getScenarioContents(scp, op);
        OptMixEntry[] bizObjs = op.getMixEntries("ASSET_CLASS");
        double[] bizObjBudgets = new double[bizObjs.length];
        for (int i = 0; i < bizObjs.length; i++)
        {
            OptMixEntry ome = bizObjs[i];
            for (int j = 0; j < requestList.length; j++)
            {
                Integer requestID = requestList[j];
                ScenarioContentPFMEntityCapsule pfmEntityCapsule = scp.getPFMEntityCapsule(requestID);

                // As with project class, the raw field is compared with equals to the mix code,
                // with no string conversion.
                if (pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.ASSET_CLASS_CODE) != null && pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.ASSET_CLASS_CODE).equals(ome.getMixCode()))
                {
                    bizObjBudgets[i] += ((BigDecimal) pfmEntityCapsule.getFieldAt(ScenarioContentPFMEntityCapsule.TOTAL_COST)).doubleValue();
                }
            }
        }
        return bizObjBudgets;
    }


    /**
     * Gets the currently available optimization results for this Scenario...
     * @param scenarioId
     * @param req
     * @return
     * @throws AppException 
     */
    public static OptResults[] getOptResultsForScenario(Integer scenarioId, HttpServletRequest req) throws AppException
    {
        // Session-based overload that resolves the connection and delegates.
        HttpSession session = req.getSession(false);
        ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
        return getOptResultsForScenario(scenarioId, serverCon);

    }


    /**
     * Loads the result ids stored for the scenario, then loads those objects in one call and casts
     * each to OptResults.
     */
    public static OptResults[] getOptResultsForScenario(Integer scenarioId, ServerConnectionImpl serverCon) throws AppException
    {
        // The ids come from the results adapter; their order sets the order of the returned array.
        Integer[] resultsIds = OptResultsDBAdapterImpl.ME.getOptResultsIdsForScenario(scenarioId, serverCon);
        // load as BizObjects, then cast each one
        BizObject[] resultBizObjs = Home.load(OptResults.class, resultsIds, serverCon);
        OptResults[] results = new OptResults[resultBizObjs.length];
        for (int i = 0; i < resultBizObjs.length; i++)
        {
            results[i] = (OptResults) resultBizObjs[i];
        }
        return results;

    }
}
