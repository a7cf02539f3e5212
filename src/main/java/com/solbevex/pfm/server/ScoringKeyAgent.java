/*
 * Loads, saves and applies scoring keys, where each score domain holds weighted criteria tied to
 * validations, and each criterion holds score selections. Whole domains are read through
 * ScoringKeyCacheManager. loadScoreDomain, loadScoreCriteria and loadScoreSelections fill one
 * domain on a single connection. loadScoringKeys checks the cached criteria against the enabled
 * criterion validations and deletes criteria whose validation is gone. saveScoringKeys writes
 * domains, then criteria, then selections in one commit before refreshing caches, and
 * updateScoringKeyInfo recomputes value, risk and total scores for requests of the PFM field-group
 * request types.
 */
package com.solbevex.pfm.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.OptimisticLockingException;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.ex.util.EXListCacheManager;
import com.solbevex.pfm.capsule.ScoreCriterionCapsule;
import com.solbevex.pfm.capsule.ScoreDomainCapsule;
import com.solbevex.pfm.capsule.ScoreSelectionCapsule;
import com.solbevex.pfm.capsule.UpdateScoringKeyCapsule;
import com.solbevex.pfm.packet.ScoreCriterionPacket;
import com.solbevex.pfm.packet.ScoreDomainPacket;
import com.solbevex.pfm.packet.ScoringKeyPacket;
import com.solbevex.pfm.util.PFMConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScoringKeyAgent extends BaseAgent
{

    /**
     * Only domain IDs are read here; loadScoringKeys fetches each full domain through the cache,
     * so this name ordering decides the order of domains in the returned packet.
     */
    private static final String SELECT_SCORE_DOMAINS = "SELECT score_domain_id" + "\n"
            + "FROM kpfm_score_domains" + "\n" + "ORDER BY score_domain_name";

    /**
     * Single-row lookup used by loadScoreDomain; the column list is built from
     * ScoreDomainCapsule.COL_INFO so it matches what the capsule's ResultSet constructor reads.
     */
    private static final String SELECT_SCORE_DOMAIN = DBUtils.buildSelect(ScoreDomainCapsule.COL_INFO, true) + "\n"
            + "FROM kpfm_score_domains" + "\n" + "WHERE score_domain_id = ?";

    /**
     * Returns the ID and display name of every enabled validation eligible to be a criterion:
     * those whose names equal the listed i18n resource values, plus any named with the 'PFM Score
     * -' prefix. The SUBSTR keeps the text after the first " - ", so "PFM Score - Fit" yields
     * "Fit".
     */
    private static final String SELECT_CRITERION_VALIDATIONS = "SELECT validation_id," + "\n"
            + "SUBSTR(validation_name, instr(validation_name, ' - ') + 3) score_criterion_name" + "\n"
            + "FROM knta_validations" + "\n"
            + "WHERE (validation_name in (select value from knta_i18n_resources where key in ('VLDN_NAME_ORGANIZATION_RISK.TXT', 'VLDN_NAME_TECHNICAL_RISK.TXT', 'VLDN_NAME_ARCHITECTURE_RISK.TXT', 'VLDN_NAME_DEFINITION_RISK.TXT', "
            + "'VLDN_NAME_INFRASTRUCTURE_RISK.TXT', 'VLDN_NAME_INTERNAL_RATE_RETURN.TXT', 'VLDN_NAME_STRATEGIC_MATCH.TXT', 'VLDN_NAME_COMPETITIVE_ADVANTAGE.TXT', 'VLDN_NAME_COMPETITIVE_RESPONSE.TXT', 'VLDN_NAME_PRODUCTIVITY.TXT')) "
            + "        or validation_name like 'PFM Score -%')" + "\n" + "AND enabled_flag = 'Y'";

    /**
     * Joins criteria to their validations, so a criterion whose validation is disabled is left out
     * of a loaded domain; names are derived as in SELECT_CRITERION_VALIDATIONS, and rows come
     * heaviest weight first, then by name.
     */
    private static final String SELECT_SCORE_CRITERIA = "SELECT c.score_criterion_id," + "\n"
            + "   SUBSTR(validation_name, instr(validation_name, ' - ') + 3) score_criterion_name," + "\n"
            + "     c.creation_date," + "\n" + "     c.created_by," + "\n" + "     c.last_update_date,"
            + "\n" + "     c.last_updated_by," + "\n" + "     c.score_domain_id," + "\n"
            + "     c.validation_id," + "\n" + "     c.score_criterion_weight" + "\n"
            + "FROM kpfm_score_criteria c," + "\n" + "     knta_validations v" + "\n"
            + "WHERE score_domain_id = ?" + "\n" + "AND c.validation_id = v.validation_id" + "\n"
            + "AND v.enabled_flag = 'Y'" + "\n"
            + "ORDER BY c.score_criterion_weight desc, score_criterion_name";

    /**
     * Selections of one criterion, ordered by value and then name; the column list comes from
     * ScoreSelectionCapsule.COL_INFO.
     */
    private static final String SELECT_SCORE_SELECTIONS = DBUtils.buildSelect(ScoreSelectionCapsule.COL_INFO, true)
            + "\n" + "FROM kpfm_score_selections" + "\n" + "WHERE score_criterion_id = ?" + "\n"
            + "ORDER BY score_selection_value, score_selection_name";

    /**
     * UNION merges the three field-group tables and drops duplicates, so a request type used by
     * several of them is processed only once by updateScoringKeyInfo.
     */
    private static final String SELECT_PFM_REQUEST_TYPE_ID = "SELECT DISTINCT request_type_id\n"
            + "  FROM kcrt_fg_pfm_asset\n" + " union\n" + "SELECT DISTINCT request_type_id\n"
            + "  FROM kcrt_fg_pfm_proposal\n" + " union \n" + "SELECT DISTINCT request_type_id\n"
            + "  FROM kcrt_fg_pfm_project\n";

    /**
     * A column number is appended to this at run time, so column 5 gives PARAMETER5.
     */
    private static final String PARAMETER_PREFIX = "PARAMETER";

    /**
     * Alias of kcrt_req_header_details in the header score query.
     */
    private static final String HDT_PREFIX = "rhd.";

    /**
     * Alias of kcrt_request_details in the detail score query.
     */
    private static final String RDT_PREFIX = "rd.";

    /**
     * Selection ID in the scoring-keys view, compared against the parameter columns that store a
     * request's chosen selection.
     */
    private static final String SCORE_SELECTION_ID = "skv.SCORE_SELECTION_ID";

    /**
     * First half of the header score query, which sums weighted domain scores per request and
     * domain; the OR-joined conditions built in updateScoringKeyInfo go between PART1 and PART2.
     */
    private static final String SELECT_PFM_HD_REQUEST_PART1 = "select sum(skv.domain_weighted_score) domain_score, rhd.request_id, skv.score_domain_name\n"
            + "  from kpfm_scoring_keys_v skv, \n" + "  kcrt_req_header_details rhd\n" + " where ( \n";

    /**
     * Closes the OR group opened in PART1 and binds the request type ID as the query's only
     * parameter.
     */
    private static final String SELECT_PFM_HD_REQUEST_PART2 = " )\n" + " and rhd.request_type_id =?\n"
            + " group by rhd.request_id, skv.score_domain_name\n";

    /**
     * Yields "skv.SCORE_SELECTION_ID=rhd.PARAMETER"; appending the field's column number completes
     * one condition.
     */
    private static final String SCORE_SELECTION_HD_WHERE_CLAUSE = SCORE_SELECTION_ID + "=" + HDT_PREFIX
            + PARAMETER_PREFIX;

    /**
     * Same shape as the header query, but over request details.
     */
    private static final String SELECT_PFM_RD_REQUEST_PART1 = "select sum(skv.domain_weighted_score) domain_score, rd.request_id, skv.score_domain_name\n"
            + "  from kpfm_scoring_keys_v skv, \n" + "  kcrt_request_details rd\n" + " where (\n";

    private static final String SELECT_PFM_RD_REQUEST_PART2 = " )\n" + " and rd.request_type_id =?\n"
            + " group by rd.request_id, skv.score_domain_name\n";

    /**
     * Detail counterpart of the header condition, ending in "rd.PARAMETER" before the column
     * number is appended.
     */
    private static final String SCORE_SELECTION_RD_WHERE_CLAUSE = SCORE_SELECTION_ID + "=" + RDT_PREFIX
            + PARAMETER_PREFIX;

    /**
     * All three field-group updates take value rating, risk rating, total score and request ID in
     * that order, which is how updateFieldGroup binds them.
     */
    private static final String UPDATE_PROPOSAL = "update kcrt_fg_pfm_proposal \n"
            + "   set prop_value_rating=?, prop_risk_rating=?, prop_total_score=?\n" + " where request_id = ?\n";

    private static final String UPDATE_PROJECT = "update kcrt_fg_pfm_project \n"
            + "   set prj_value_rating=?, prj_risk_rating=?, prj_total_score=?\n" + " where request_id = ?\n";

    private static final String UPDATE_ASSET = "update kcrt_fg_pfm_asset \n"
            + "   set asset_value_rating=?, asset_risk_rating=?, asset_total_score=?\n" + " where request_id = ?\n";

    /**
     * Run once for each rescored request after its field-group rows are written.
     */
    private static final String UPDATE_ENTITY_LAST_UPDATE = " update kcrt_requests\n"
            + "    set entity_last_update_date = CURRENT_DATE\n" + "  where request_id = ?\n";

    /**
     * First EXISTS branch, which finds enabled criterion validations of the domain;
     * isValidationEnabledFlagChanged may add an exclude clause for the known validation IDs and
     * appends the closing parenthesis.
     */
    private static final String CHECK_ENABLED_VALIDATION = "SELECT 'Y'" + "\n" + "FROM sys.dual" + "\n"
            + "WHERE EXISTS(SELECT 'NewEnabledValidation'" + "\n" + "             FROM   knta_validations v,"
            + "\n" + "                    kpfm_score_criteria c" + "\n"
            + "             WHERE  c.validation_id = v.validation_id" + "\n"
            + "             AND    v.enabled_flag = 'Y'" + "\n"
            + "             AND    c.score_domain_id = :score_domain_id" + "\n";

    /**
     * Column used by both the exclude clause and the IN clause built from the packet's validation
     * IDs.
     */
    private static final String SELECT_VALIDATION = "v.validation_id";

    /**
     * Second EXISTS branch, which finds disabled criterion validations of the domain, narrowed to
     * the known validation IDs when that list is non-empty.
     */
    private static final String CHECK_DISABLED_VALIDATION = "OR EXISTS(SELECT 'disabledValidation'" + "\n"
            + "          FROM   knta_validations v," + "\n"
            + "                 kpfm_score_criteria c" + "\n" + "          WHERE  c.validation_id = v.validation_id"
            + "\n" + "          AND    v.enabled_flag = 'N'" + "\n"
            + "          AND    c.score_domain_id = :score_domain_id" + "\n";

    /**
     * Parameter token of the field that holds a manual adjustment added to a request's total
     * score.
     */
    private static final String SCORE_ADJUSTMENT_TOKEN = "P_SCORE_ADJUSTMENT";

    /**
     * The detail form has two placeholders, request ID and batch number, while the header form
     * below has only request ID; updateScoringKeyInfo binds the batch number only when one was
     * recorded.
     */
    private static final String SCORE_ADJUSTMENT_SELECT_FROM_REQ_DETAILS = "FROM kcrt_request_details" + "\n"
            + "WHERE request_id = ?" + " AND batch_number = ?";

    private static final String SCORE_ADJUSTMENT_SELECT_FROM_REQ_HEADER = "FROM kcrt_req_header_details " + "\n"
            + "WHERE request_id = ?";

    /**
     * Each constructor turns the current result row into one capsule; the AgentUtils query helpers
     * call it once per row to build their result lists.
     */
    private static final QueryResultConstructor scoreDomainQRC = new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException
        {
            return new ScoreDomainCapsule(rs);
        }
    };

    private static final QueryResultConstructor scoreCriterionQRC = new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException
        {
            return new ScoreCriterionCapsule(rs);
        }
    };

    private static final QueryResultConstructor scoreSelectionQRC = new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException
        {
            return new ScoreSelectionCapsule(rs);
        }
    };

    /**
     * Builds a row of the score queries, carrying the domain score, the request ID and the domain
     * name.
     */
    private static final QueryResultConstructor updateScoringKeyQRC = new QueryResultConstructor() {
        public Object create(ResultSet rs) throws SQLException
        {
            return new UpdateScoringKeyCapsule(rs);
        }
    };
    /**
     * @return ScoringKeyPacket
     */
    public static ScoringKeyPacket loadScoringKeys(ServerConnectionImpl serverCon) throws AppException
    {
        // Builds the full key set from cached domains, then checks criteria against the enabled
        // validations. A criterion whose validation is no longer among them is deleted from the
        // database, and each eligible validation no criterion uses is added as a new criterion. An
        // empty packet is returned when the domain query gives null.
        ScoringKeyPacket packet = new ScoringKeyPacket();
        List domainList = AgentUtils.runPSQuery(serverCon, SELECT_SCORE_DOMAINS, AgentUtils.getIntegerConstructor());
        if (domainList != null)
        {
            for (int i = 0; i < domainList.size(); i++)
            {
                Integer scoreDomainID = (Integer) domainList.get(i);
                // Each domain is taken from the cache manager by ID, which loads it on demand,
                // rather than being read here.
                packet.addScoreDomain((ScoreDomainPacket) ScoringKeyCacheManager.getInstance().retrieveData(serverCon,
                        scoreDomainID));
            }

            List validationList = AgentUtils.runPSQuery(serverCon, SELECT_CRITERION_VALIDATIONS,
                    AgentUtils.getIntegerCodeStringConstructor());

            // Keyed by validation ID; entries are removed as criteria claim them, so whatever
            // remains afterwards has no criterion yet.
            HashMap validationCriterionMap = new HashMap(111);

            if (validationList != null)
            {
                for (int i = 0; i < validationList.size(); i++)
                {
                    CodeString valCS = (CodeString) validationList.get(i);
                    validationCriterionMap.put(valCS.getCodeAsInteger(), valCS);
                }
            }

            ScoreDomainPacket domain;
            ScoreCriterionPacket criterionPacket;
            // Reuses domainList to walk the domain packets actually added above.
            domainList = packet.getScoreDomains();
            CodeString criterionCS;
            List obsoleteCriteria = new ArrayList();

            for (int i = 0; i < domainList.size(); i++)
            {
                domain = (ScoreDomainPacket) domainList.get(i);
                for (int j = 0; j < domain.getCriteriaSize(); j++)
                {
                    criterionPacket = domain.getCriterionAt(j);
                    // Because remove is used, each validation is matched at most once across all
                    // domains; a second criterion with the same validation ID gets null and is
                    // queued as obsolete.
                    criterionCS = (CodeString) validationCriterionMap
                            .remove(criterionPacket.getCriterion().getValidationID());

                    if (criterionCS == null)
                    {
                        // obsolete validation id, delete criterion and
                        // selections
                        obsoleteCriteria.add(criterionPacket);
                    }
                }
            }

            // Each leftover validation becomes a new, unsaved criterion on the packet.
            Iterator valKeys = validationCriterionMap.keySet().iterator();
            while (valKeys.hasNext())
            {
                packet.addNewCriterion((CodeString) validationCriterionMap.get(valKeys.next()));
            }

            // Runs after the packet is built, so the queued criteria stay in the returned packet,
            // with their capsules now marked deleted.
            deleteCriterionAndSelections(serverCon, obsoleteCriteria);
        }
        return packet;
    }

    private static void deleteCriterionAndSelections(ServerConnectionImpl serverCon, List obsoleteCriteria)
            throws AppException
    {
        // Null or empty input returns before any session is opened.
        if (obsoleteCriteria == null || obsoleteCriteria.size() == 0)
        {
            return;
        }
        // Uses its own session, committed here, apart from any caller's connection.
        DBSession dbSession = serverCon.getNewDBSession();
        try
        {
            Connection dbCon = dbSession.getConnection();
            ScoreCriterionPacket criterion;
            ScoreCriterionCapsule criterionCap;
            BatchUpdate criterionBatch = ScoreCriterionCapsule.createBatchUpdate();
            BatchUpdate selectionBatch = ScoreSelectionCapsule.createBatchUpdate();
            List selections;
            ScoreSelectionCapsule selection;
            for (int i = 0; i < obsoleteCriteria.size(); i++)
            {
                criterion = (ScoreCriterionPacket) obsoleteCriteria.get(i);
                criterionCap = criterion.getCriterion();
                // Capsules are flagged deleted before they are added, so each batch handles them
                // as removals.
                criterionCap.setDeleted(true);
                criterionBatch.addBatch(dbCon, criterionCap);
                // The cache is notified for each removed criterion by domain and validation ID,
                // before the commit runs.
                ScoringKeyCacheManager.getInstance().updateMultiServerPartialCache(
                        criterionCap.getScoreDomainID(),
                        criterionCap.getValidationID());
                selections = criterion.getScoreSelections();
                if (selections != null)
                {
                    for (int j = 0; j < selections.size(); j++)
                    {
                        selection = (ScoreSelectionCapsule) selections.get(j);
                        selection.setDeleted(true);
                        selectionBatch.addBatch(dbCon, selection);
                    }
                }
            }
            // Selections are saved before the criteria they belong to.
            selectionBatch.saveBatch(dbCon, true);
            criterionBatch.saveBatch(dbCon, true);
            dbCon.commit();

        } catch (Exception e)
        {
            // Any failure surfaces as AppException, and the finally block releases the session
            // either way.
            throw new AppException(e);
        } finally
        {
            serverCon.releaseDBSession(dbSession);
        }

    }

    /**
     * @return ScoreDomainPacket
     */
    public static ScoreDomainPacket loadScoreDomain(ServerConnectionImpl serverCon, Integer scoreDomainID)
            throws AppException
    {
        // One session serves the domain row, its criteria and every criterion's selections;
        // AppException from the helpers is rethrown as is, other exceptions are wrapped.
        DBSession dbSession = serverCon.getNewDBSession();
        try
        {
            Connection dbCon = dbSession.getConnection();
            ScoreDomainCapsule domainCap = (ScoreDomainCapsule) AgentUtils.runSingularPSQuery(dbCon,
                    SELECT_SCORE_DOMAIN, scoreDomainID, scoreDomainQRC);
            ScoreDomainPacket packet = new ScoreDomainPacket(domainCap);
            // When this returns null the domain packet is returned without criteria.
            List criteria = loadScoreCriteria(dbCon, scoreDomainID);
            if (criteria != null)
            {
                for (int i = 0; i < criteria.size(); i++)
                {
                    packet.addCriterion((ScoreCriterionPacket) criteria.get(i));
                }
            }
            return packet;
        } catch (AppException ae)
        {
            throw ae;
        } catch (Exception e)
        {
            throw new AppException(e);
        } finally
        {
            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     * Returns null when the criteria query gives null, otherwise one packet per enabled criterion
     * with its selections attached, issuing one selection query per criterion.
     */
    private static List loadScoreCriteria(Connection dbCon, Integer scoreDomainID) throws AppException
    {
        List criteriaPacketList = null;
        try
        {
            PreparedStatement pstmt = dbCon.prepareStatement(SELECT_SCORE_CRITERIA);
            pstmt.setInt(1, scoreDomainID.intValue());
            List criteria = AgentUtils.runQuery(pstmt, scoreCriterionQRC);

            if (criteria != null)
            {
                criteriaPacketList = new ArrayList();
                ScoreCriterionCapsule cap;
                ScoreCriterionPacket packet;
                List selections;
                for (int i = 0; i < criteria.size(); i++)
                {
                    cap = (ScoreCriterionCapsule) criteria.get(i);
                    packet = new ScoreCriterionPacket(cap);
                    selections = loadScoreSelections(dbCon, cap.getScoreCriterionID());
                    packet.setScoreSelections(selections);
                    criteriaPacketList.add(packet);
                }
            }
            return criteriaPacketList;
        } catch (SQLException se)
        {
            throw new AppException(se);
        }

    }

    /**
     * Returns the query helper's list unchanged for the given criterion; SQL errors are wrapped in
     * AppException.
     */
    private static List loadScoreSelections(Connection dbCon, Integer scoreCriterionID) throws AppException
    {
        List selectionList = null;
        try
        {
            PreparedStatement pstmt = dbCon.prepareStatement(SELECT_SCORE_SELECTIONS);
            pstmt.setInt(1, scoreCriterionID.intValue());

            selectionList = AgentUtils.runQuery(pstmt, scoreSelectionQRC);

            return selectionList;
        } catch (SQLException se)
        {
            throw new AppException(se);
        }
    }

    public static void saveScoringKeys(ServerConnectionImpl serverCon, List criterionList, List affectedDomainList)
            throws AppException
    {
        Connection dbCon = null;
        DBSession dbSession = null;
        PreparedStatement pstmt = null;
        try
        {
            // Returns without touching the database when either list is null or empty, so
            // criterion changes are saved only together with at least one affected domain.
            if (affectedDomainList == null || criterionList == null || affectedDomainList.size() == 0
                    || criterionList.size() == 0)
            {
                return;
            }

            ReturnPacket ret[];
            BatchUpdate domainBatch = ScoreDomainCapsule.createBatchUpdate();
            dbSession = serverCon.getNewDBSession();
            dbCon = dbSession.getConnection();
            for (int i = 0; i < affectedDomainList.size(); i++)
            {
                domainBatch.addBatch(dbCon, (ScoreDomainCapsule) affectedDomainList.get(i));
            }
            // The first domain's new last-update date becomes the timestamp of every criterion and
            // selection row below, so all rows saved together share it; the early return
            // guarantees ret has an element.
            ret = domainBatch.saveBatch(dbCon, true);
            Timestamp lastUpdateDate = ret[0].getLastUpdateDate();

            BatchUpdate criterionUpdateBatch = ScoreCriterionCapsule.createBatchUpdate();

            ScoreCriterionPacket criterionPacket;
            ScoreCriterionCapsule cCap;

            for (int i = 0; i < criterionList.size(); i++)
            {
                criterionPacket = (ScoreCriterionPacket) criterionList.get(i);
                cCap = criterionPacket.getCriterion();
                criterionUpdateBatch.addBatch(dbCon, cCap);
            }

            criterionUpdateBatch.setTimestamp(lastUpdateDate);
            // The results are read by position below, so criterionList entry i must match ret[i].
            ret = criterionUpdateBatch.saveBatch(dbCon, false);

            BatchUpdate selectionBatch = ScoreSelectionCapsule.createBatchUpdate();
            List selectionList = null;
            for (int i = 0; i < criterionList.size(); i++)
            {
                criterionPacket = (ScoreCriterionPacket) criterionList.get(i);

                // Newly inserted criteria take their generated IDs from the save result
                if (criterionPacket.getCriterion().getSaveEvent().equals("INSERT"))
                {
                    // Done before this criterion's selections are batched, so those selections are
                    // added after the inserted criterion has its generated ID.
                    criterionPacket.updateCriterionID(ret[i]);
                }

                selectionList = criterionPacket.getScoreSelections();
                if (selectionList != null)
                {
                    for (int j = 0; j < selectionList.size(); j++)
                    {
                        selectionBatch.addBatch(dbCon, (ScoreSelectionCapsule) selectionList.get(j));
                    }
                }
            }

            // The selection batch is skipped when no criterion carries selections.
            if (selectionBatch.getBatchSize() > 0)
            {
                selectionBatch.setTimestamp(lastUpdateDate);
                selectionBatch.saveBatch(dbCon, false);
            }

            // Caches are refreshed only after a successful commit: first per affected domain, then
            // the validation list cache keyed by each criterion's validation ID as text.
            dbCon.commit();
            ScoreDomainCapsule cap;
            for (int i = 0; i < affectedDomainList.size(); i++)
            {
                cap = (ScoreDomainCapsule) affectedDomainList.get(i);
                ScoringKeyCacheManager.getInstance().updateMultiServerCache(cap.getScoreDomainID());
            }
            
            for (int i = 0; i < criterionList.size(); i++)
            {
                criterionPacket = (ScoreCriterionPacket) criterionList.get(i);
                EXListCacheManager.getInstance().updateMultiServerCache(criterionPacket.getCriterion().getValidationID().toString());
            }
        } catch (OptimisticLockingException ole)
        {
            // An optimistic-lock conflict from any batch is reported as a message-key AppException
            // instead of the raw exception.
            throw new AppException("KPFM_Messages", "SCORING_KEY_CHANGES_NOT_SAVED");
        } catch (AppException ae)
        {
            throw ae;
        } catch (Exception e)
        {
            throw new AppException(e);
        } finally
        {
            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     * Recalculates the value, risk and total scores of all requests whose
     * request types are used by the PFM field groups.
     * 
     * @param serverCon
     * @throws AppException
     */
    public static void updateScoringKeyInfo(ServerConnectionImpl serverCon) throws AppException
    {

        DBSession dbSession = null;
        Connection dbCon = null;
        try
        {
            // Scoring runs on this session; the loadScoringKeys call below may first delete
            // obsolete criteria in a session of its own.
            dbSession = serverCon.getNewDBSession();
            dbCon = dbSession.getConnection();
            List validationIDList = new ArrayList();
            ScoringKeyPacket scoringKeyPacket = ScoringKeyAgent.loadScoringKeys(serverCon);
            List scoreDomain = scoringKeyPacket.getScoreDomains();
            for (int i = 0; i < scoreDomain.size(); i++)
            {
                ScoreDomainPacket sdPacket = (ScoreDomainPacket) scoreDomain.get(i);
                // Validation IDs from every domain; a field using one of them contributes to the
                // score queries.
                validationIDList.addAll(sdPacket.getValidationIDList());
            }
            List requestTypeIDs = AgentUtils.runPSQuery(serverCon, SELECT_PFM_REQUEST_TYPE_ID,
                    AgentUtils.getIntegerConstructor());

            List requestTypeDetails = new ArrayList();
            if (requestTypeIDs != null)
            {
                //The request types are the ones used by the PFM field groups, not looked up directly
               for (int i = 0; i < requestTypeIDs.size(); i++)
                {
                    // The RequestType class is resolved once into requestTypeClass and reused;
                    // each ID is then loaded as a RequestType bean.
                    RequestType reqType = (RequestType) Home.load(
                            requestTypeClass == null
                                    ? requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")
                                    : requestTypeClass, (Integer) requestTypeIDs.get(i), serverCon);

                    requestTypeDetails.add(reqType);
                }
                
            }

            for (int i = 0; i < requestTypeDetails.size(); i++)
            {
                Field field;
                Integer fValID;
                StringBuffer detailSB, headerSB;
                detailSB = new StringBuffer(2000);
                headerSB = new StringBuffer(2000);
                // Stays -1 unless the adjustment field lives in request details, which is the only
                // case that binds a batch number.
                int scoreAdjustmentBatchNumber = -1;
                StringBuffer scoreAdjustmentSB = null;
                boolean hasValidationMatch = false, hasRequestHeaderTypeField = false, hasRequestTypeField = false;
                RequestType reqType = (RequestType) requestTypeDetails.get(i);

                // Request type fields and header type fields are scanned in one pass.
                BizBeanCollection fields = reqType.getRequestTypeAndRequestHeaderTypeFields();

                if (fields != null)
                {
                    for (int j = 0; j < fields.size(); j++)
                    {
                        field = (Field) fields.get(j);
                        fValID = field.getValidationId();
                        if (validationIDList.contains(fValID))
                        {
                            if (field.isRequestHeaderTypeField())
                            {
                                // Only custom header fields add a condition; a non-custom header
                                // field with a scoring validation adds none but still sets
                                // hasValidationMatch.
                                if (field.isRequestHeaderTypeCustomField())
                                {
                                    if (hasRequestHeaderTypeField)
                                    {
                                        // Conditions are OR-joined, so header columns 5 and 7 give
                                        // "skv.SCORE_SELECTION_ID=rhd.PARAMETER5 OR
                                        // skv.SCORE_SELECTION_ID=rhd.PARAMETER7".
                                        headerSB.append(" OR ");
                                    }
                                    headerSB.append(SCORE_SELECTION_HD_WHERE_CLAUSE);
                                    headerSB.append(field.getParameterColumnNumber().getCodeAsString());
                                    hasRequestHeaderTypeField = true;
                                }
                            } else
                            {
                                if (hasRequestTypeField)
                                {
                                    detailSB.append(" OR ");
                                }
                                // Request type fields build the same kind of condition with the rd
                                // alias in detailSB.
                                detailSB.append(SCORE_SELECTION_RD_WHERE_CLAUSE);
                                detailSB.append(field.getParameterColumnNumber().getCodeAsString());
                                hasRequestTypeField = true;
                            }
                            hasValidationMatch = true;
                        } else if (scoreAdjustmentSB == null && field.getParameterToken().equals(SCORE_ADJUSTMENT_TOKEN))
                        {
                            // Only the first field carrying the adjustment token is used, and
                            // never a field that has a scoring validation; a header field on
                            // column 9 gives "SELECT PARAMETER9" from kcrt_req_header_details for
                            // one request ID.
                            scoreAdjustmentSB = new StringBuffer(500);
                            scoreAdjustmentSB.append("SELECT ");
                            scoreAdjustmentSB.append(PARAMETER_PREFIX);
                            scoreAdjustmentSB.append(field.getParameterColumnNumber().getCodeAsString());
                            scoreAdjustmentSB.append("\n");
                            if (field.isRequestHeaderTypeCustomField())
                            {
                                scoreAdjustmentSB.append(SCORE_ADJUSTMENT_SELECT_FROM_REQ_HEADER);
                            } else
                            {
                                scoreAdjustmentSB.append(SCORE_ADJUSTMENT_SELECT_FROM_REQ_DETAILS);
                                // Detail rows also need the field's batch number to pick the right
                                // row.
                                scoreAdjustmentBatchNumber = field.getBatchNumber();
                            }

                        }
                    }
                }
                // Request types with no scoring field are skipped entirely, including their
                // adjustment query.
                if (hasValidationMatch)
                {
                    PreparedStatement pstmt = null;
                    String headerQuery = null;
                    String requestQuery = null;
                    List requestDetailList = null;
                    List headerDetailList = null;
                    if (hasRequestHeaderTypeField)
                    {
                        headerQuery = new StringBuffer().append(SELECT_PFM_HD_REQUEST_PART1).append(
                                headerSB.toString()).append(SELECT_PFM_HD_REQUEST_PART2).toString();

                    }
                    if (hasRequestTypeField)
                    {
                        requestQuery = new StringBuffer().append(SELECT_PFM_RD_REQUEST_PART1).append(
                                detailSB.toString()).append(SELECT_PFM_RD_REQUEST_PART2).toString();
                    }
                    if (headerQuery != null)
                    {
                        pstmt = dbCon.prepareStatement(headerQuery);
                        // The entity ID string is parsed as the request type ID; a non-numeric
                        // value throws and is wrapped as AppException.
                        pstmt.setInt(1, Integer.parseInt(reqType.getEntityId()));
                        headerDetailList = AgentUtils.runQuery(pstmt, updateScoringKeyQRC);
                        DBUtils.hardClose(pstmt);
                    }
                    if (requestQuery != null)
                    {
                        pstmt = dbCon.prepareStatement(requestQuery);
                        pstmt.setInt(1, Integer.parseInt(reqType.getEntityId()));
                        requestDetailList = AgentUtils.runQuery(pstmt, updateScoringKeyQRC);
                        DBUtils.hardClose(pstmt);
                    }

                    // Summed domain scores, keyed by request ID followed by domain name, so
                    // request 1001 in domain "Fit" uses "1001Fit".
                    HashMap valueRiskMap = new HashMap(53);
                    List valueRiskIDList = new ArrayList();
                    UpdateScoringKeyCapsule cap;
                    String domainName;
                    Integer requestID = null;
                    if (headerDetailList != null)
                    {
                        for (int j = 0; j < headerDetailList.size(); j++)
                        {
                            cap = (UpdateScoringKeyCapsule) headerDetailList.get(j);
                            domainName = cap.getDomainName();

                            // Every request ID seen is recorded once, in first-seen order, for the
                            // update loop below.
                            requestID = cap.getRequestID();

                            if (!valueRiskIDList.contains(requestID))
                                valueRiskIDList.add(requestID);

                            String mapKey = new StringBuffer().append(requestID).append(domainName).toString();
                            // Header results go in first; detail results for the same key are
                            // added to them below.
                            valueRiskMap.put(mapKey, cap.getDomainScore());

                        }
                    }

                    if (requestDetailList != null)
                    {
                        for (int j = 0; j < requestDetailList.size(); j++)
                        {
                            cap = (UpdateScoringKeyCapsule) requestDetailList.get(j);
                            domainName = cap.getDomainName();
                            requestID = cap.getRequestID();

                            // format for map key is "requestIDDomainName",
                            // which is unique for a
                            // domain
                            String mapKey = new StringBuffer().append(requestID).append(domainName).toString();
                            // Holds the header score for this request and domain, if the header
                            // query produced one.
                            Integer domainScore = (Integer) valueRiskMap.get(mapKey);

                            // IDList contains all the requestIDs that have PFM
                            // Score Key

                            if (!valueRiskIDList.contains(requestID))
                                valueRiskIDList.add(requestID);

                            // if score map contains no domainID of a
                            // requestID, then put the score directly
                            // into map
                            if (domainScore == null)
                            {
                                valueRiskMap.put(mapKey, cap.getDomainScore());
                            }
                            // if score map contains domainID of a requestID,
                            // then add the two scores together
                            else
                            {
                                // For example, a header score of 12 and a detail score of 8 for
                                // the same key store 20.
                                domainScore = new Integer(domainScore.intValue() + cap.getDomainScore().intValue());
                                valueRiskMap.put(mapKey, domainScore);
                            }
                        }
                    }

                    
                    String valueKey;
                    String riskKey;
                    Integer value, risk, scoreAdjustment;
                    int valueRating, riskRating, totalScore, adjustment, numRowUpdated;
                    if (valueRiskIDList != null)
                    {
                        for (int j = 0; j < valueRiskIDList.size(); j++)
                        {
                            // requestID
                            requestID = (Integer) valueRiskIDList.get(j);
                            
                            // score adjustment from the request, ratings from the map
                            scoreAdjustment = null;
                            // The adjustment is read again for each request, with a fresh
                            // statement each time.
                            if (scoreAdjustmentSB != null)
                            {
                                pstmt = dbCon.prepareStatement(scoreAdjustmentSB.toString());
                                pstmt.setInt(1, requestID.intValue());
                                // The header form has a single placeholder, so a batch number of
                                // -1 is not bound.
                                if (scoreAdjustmentBatchNumber > 0)
                                {
                                    pstmt.setInt(2, scoreAdjustmentBatchNumber);
                                }
                                scoreAdjustment = (Integer) AgentUtils.runSingularQuery(pstmt,
                                        AgentUtils.getIntegerConstructor());
                                DBUtils.hardClose(pstmt);
                            }

                            // Value and risk totals use the same key format as the map; a missing
                            // domain counts as 0 below.
                            valueKey = new StringBuffer().append(requestID).append(PFMConstants.VALUE_DOMAIN).toString();
                            riskKey = new StringBuffer().append(requestID).append(PFMConstants.RISK_DOMAIN).toString();
                            value = (Integer) valueRiskMap.get(valueKey);
                            risk = (Integer) valueRiskMap.get(riskKey);

                            valueRating = (value == null) ? 0 : value.intValue();
                            riskRating = (risk == null) ? 0 : risk.intValue();
                            adjustment = (scoreAdjustment == null) ? 0 : scoreAdjustment.intValue();
                            // For example, value 40, risk 15 and adjustment 5 give a total of 30.
                            totalScore = valueRating - riskRating + adjustment;

                            // numbers update
                            numRowUpdated = 0;
                            // Each request is written to all three field-group tables; only tables
                            // that hold a row for the request ID change, and the row counts are
                            // not checked.
                            numRowUpdated = updateFieldGroup(dbCon, UPDATE_PROPOSAL, valueRating, riskRating,
                                    totalScore, requestID.intValue());

                            numRowUpdated = updateFieldGroup(dbCon, UPDATE_PROJECT, valueRating, riskRating,
                                    totalScore, requestID.intValue());

                            numRowUpdated = updateFieldGroup(dbCon, UPDATE_ASSET, valueRating, riskRating, totalScore,
                                    requestID.intValue());

                            // last update date in kcrt_requests
                            pstmt = dbCon.prepareStatement(UPDATE_ENTITY_LAST_UPDATE);
                            // Marks the request itself as changed, for the request ID just
                            // rescored.
                            pstmt.setInt(1, requestID.intValue());
                            numRowUpdated = pstmt.executeUpdate();
                            // Commits after each request, so a failure partway leaves earlier
                            // requests already rescored.
                            dbCon.commit();
                            DBUtils.hardClose(pstmt);
                        }
                        // Drops cached Request beans for every rescored request of this type; the
                        // Request class is resolved once into requestClass.
                        Home.flushCache(
                                requestClass == null ? requestClass = classForName("com.solbevex.crt.bean.Request")
                                        : requestClass,
                                (Integer[]) valueRiskIDList.toArray(new Integer[valueRiskIDList.size()]));
                    }
                }
            }
        } catch (SQLException sqlEx)
        {
            // SQL and all other exceptions are wrapped in AppException, and the session is
            // released in finally.
            throw new AppException(sqlEx);
        } catch (Exception ex)
        {
            throw new AppException(ex);
        } finally
        {
            serverCon.releaseDBSession(dbSession);
        }
    }

    /**
     * Binds the three ratings and the request ID in the placeholder order shared by
     * UPDATE_PROPOSAL, UPDATE_PROJECT and UPDATE_ASSET, returns the number of rows changed, and
     * closes the statement even when the update throws.
     */
    private static int updateFieldGroup(Connection dbCon, String updateString, int valueRating, int riskRating,
            int totalScore, int requestID) throws SQLException
    {
        PreparedStatement pstmt = null;
        try
        {
            pstmt = dbCon.prepareStatement(updateString);
            pstmt.setInt(1, valueRating);
            pstmt.setInt(2, riskRating);
            pstmt.setInt(3, totalScore);
            pstmt.setInt(4, requestID);
            return pstmt.executeUpdate();
        } finally
        {
            DBUtils.hardClose(pstmt);
        }
    }

    /**
     * Returns true when the domain's criteria disagree with the packet: either an enabled
     * criterion validation outside the packet's list exists, or a listed validation is now
     * disabled.
     */
    public static boolean isValidationEnabledFlagChanged(ServerConnectionImpl serverCon, ScoreDomainPacket domainPacket)
            throws AppException
    {

        List validationList = domainPacket.getValidationIDList();

        StringBuffer query = new StringBuffer(1000);
        query.append(CHECK_ENABLED_VALIDATION);
        // With an empty or null list no exclusion is added, so any enabled criterion validation in
        // the domain makes the first branch true.
        if (validationList != null && validationList.size() > 0)
        {
            query.append("AND ");
            query.append(DBUtils.createExcludeClause(SELECT_VALIDATION, validationList)); // knta_validations.validation_id
        }
        // Closes the first EXISTS before the OR branch is appended.
        query.append(")\n");
        query.append(CHECK_DISABLED_VALIDATION);

        // With an empty or null list the second branch has no IN filter, so any disabled criterion
        // validation in the domain makes it true.
        if (validationList != null && validationList.size() > 0)
        {
            query.append("AND ");
            query.append(DBUtils.createInClause(SELECT_VALIDATION, validationList)); // knta_validations.validation_id
        }
        query.append(")");

        Integer domainID = domainPacket.getScoreDomain().getScoreDomainID();

        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;

        try
        {
            dbSession = serverCon.getNewDBSession();
            Connection conn = dbSession.getConnection();
            ps = new ParameterizedStatement(conn, query.toString());
            // Both EXISTS branches refer to :score_domain_id, which is bound by name here.
            ps.setInt("score_domain_id", domainID.intValue());
            rs = ps.executeQuery();
            String changeFlag = null;

            // sys.dual gives at most one 'Y' row; when neither branch matches no row comes back
            // and the result is false.
            while (rs.next())
            {
                changeFlag = rs.getString(1);
            }

            return ("Y".equals(changeFlag) ? true : false);
        } catch (AppException ae)
        {
            throw ae;
        } catch (Exception e)
        {
            throw new AppException(e);
        } finally
        {
            // Result set, statement and session are all released whether the query succeeded or
            // not.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            serverCon.releaseDBSession(dbSession);
        }
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, which is an Error, so the catch of
     * Exception in updateScoringKeyInfo does not wrap it.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnf)
        {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }
    /**
     * Filled on first use in updateScoringKeyInfo and reused on later calls, as is requestClass
     * below.
     */
    static Class requestTypeClass;
    static Class requestClass;

}
