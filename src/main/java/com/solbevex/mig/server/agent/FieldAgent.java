/*
 * Migrates the field configuration attached to a migrated entity: its parameter set contexts, the
 * fields in those contexts, rules with their dependencies and results, field security entries and
 * sections. Seven row data models form parent chains rooted at the contexts model, while sections
 * stand alone. CHILD_ROW_DATA_MODELS fixes the order in which extract, deriveKeyValues and the
 * ImportUtils bulk operations walk those models. The static methods are called in stages: extract
 * and loadChildren read the source instance; deriveKeyValues, deriveNonStandardKeyValues and
 * validate turn source keys into destination values on each Row; saveToDB writes the rows, and
 * handleCacheInvalidation flushes caches for the saved context. Entity 37 is treated as its own
 * context and is addressed by context ID, while other entities are mapped to parameter set IDs and
 * addressed by context value.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.capsule.RuleResultsCapsule;
import com.solbevex.core.field.bean.FieldDataBean;
import com.solbevex.core.field.bean.SectionDataBean;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RulesCacheManager;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ExtractionUtils;
import com.solbevex.mig.server.ForeignKeyAccessor;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;
import com.solbevex.mig.server.ImportTransactionImpl;
import com.solbevex.mig.server.ImportUtils;
import com.solbevex.mig.server.SolbevexObjectQRC;
import com.solbevex.mig.server.MigratorUtils;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.SeedDataSequenceCache;
import com.solbevex.sc.capsule.UserDataCapsule;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Fields
 */
public class FieldAgent {

    /***************************************************************************
     * The name of the column on the request type's top row used to cache the user data context field row set.
     */
    protected static final String RULES_USER_DATA_CONTEXT = "RULES_USER_#$%@_DATA_CONTEXT";

    /***************************************************************************
     * The ID / PK of the global request user data context.
     */
    protected static final int REQUEST_USER_DATA_GLOBAL_CONTEXT_ID = 1208;

    /**
     * Dependency views read by loadChildren. The SECURITY2 view serves entity 37 and the plain
     * security view serves every other entity, while the two context views are both queried for
     * each parameter set of a non-37 entity.
     */
    protected static final String FIELDS_DEP_VIEW_NAME = "KNTA_PARAM_SET_CONTEXTS_MIGD_V",
            FIELDS_DEP_VIEW_NAME2 = "KNTA_PARAM_SET_CONTEXT2_MIGD_V", RULES_DEP_VIEW_NAME = "KNTA_PARAM_RULES_MIGD_V",
            FIELDS_FOR_USER_DATA_DEP_VIEW_NAME = "KNTA_USER_DATA_DEP_MIGD_V",
            FIELD_SECURITY_DEP_VIEW_NAME = "KNTA_FIELD_SECURITY_MIGD_V",
            FIELD_SECURITY_DEP_VIEW_NAME_USER_DATA = "KNTA_FIELD_SECURITY2_MIGD_V";

    /**
     * Parameterised dependency queries run through AgentUtils.runPSQuery. The first placeholder
     * takes the parent's primary key, compared as text via TO_CHAR. The second takes a parameter
     * set ID or the parent's entity ID. The user data variant takes only a parameter set context
     * ID.
     */
    protected static final String LOAD_FIELDS_DEP_QUERY = "SELECT * FROM "
            + FIELDS_DEP_VIEW_NAME + " WHERE parent_id = TO_CHAR(?)"
            + " AND parent_parameter_set_id = ?", LOAD_FIELDS_DEP_QUERY2 = "SELECT * FROM "
            + FIELDS_DEP_VIEW_NAME2 + " WHERE parent_id = TO_CHAR(?)"
            + " AND parent_parameter_set_id = ?", LOAD_RULES_DEP_QUERY = "SELECT * FROM "
            + RULES_DEP_VIEW_NAME + " WHERE parent_id = TO_CHAR(?)"
            + " AND parent_parameter_set_id = ?",
            LOAD_FIELDS_FOR_USER_DATA_DEP_QUERY = "SELECT * FROM "
                    + FIELDS_FOR_USER_DATA_DEP_VIEW_NAME + " WHERE parameter_set_context_id = ?",
            LOAD_FIELD_SEC_DEP_QUERY = "SELECT * FROM " + FIELD_SECURITY_DEP_VIEW_NAME
                    + " WHERE parent_id = TO_CHAR(?) " + "AND parent_entity_id = ? ",
            LOAD_FIELD_SEC_DEP_QUERY_USER_DATA = "SELECT * FROM " + FIELD_SECURITY_DEP_VIEW_NAME_USER_DATA
                    + " WHERE parent_id = TO_CHAR(?) " + "AND parent_entity_id = ? ";

    /**
     * Selects the sections used by fields in contexts that match a context value and a parameter
     * set ID, bound in that order. buildExtractionQuery builds the same nested select inline for
     * SECTIONS_DATA_MODEL.
     */
    protected static final String SECTION_EXTRACT_QUERY = " select section_id from knta_parameter_set_fields where parameter_set_context_id in "
            + "(select parameter_set_context_id from knta_parameter_set_contexts where context_value = ? and parameter_set_id = ? ) ";


    /**
     * Returns the parameter set IDs for the given entity ID.
     */
    public static int[] getParameterSetIds(int parentEntityID) {
        // Maps a migrated entity ID to the parameter sets whose contexts hold its fields. Entity
        // 13 yields two sets, so extract and loadChildren run their queries once per set for it.
        // Any entity not listed, including 37, throws a RuntimeException; extract and loadChildren
        // never call this for 37.
        switch (parentEntityID) {

            case 13:
                return new int[]{401, 240};

            case 17:
                return new int[]{101};

            case 19:
                return new int[]{213};

            case 26:
                return new int[]{1};

            case 39:
                return new int[]{217};
            case 51:
                return new int[]{901};
            case 61:
                return new int[]{2};
            case 505:
                return new int[]{954};
            default:
                throw new RuntimeException(
                        "Unable to determine parameter set ID for entity ID " + parentEntityID);
        }
    }

    /**
     * Root of the context chain. Its null parent makes buildExtractionQuery filter contexts
     * directly, either by parameter set and context value or by context ID. extract (for entities
     * other than 37) and deriveKeyValues work on parented clones, not on this shared instance.
     */
    private static final RowDataModel CONTEXTS_DATA_MODEL = new RowDataModel(null,
            "KNTA_PARAM_SET_CONTEXTS_MIGE_V", "PARAMETER_SET_CONTEXT_ID", "CONTEXT_VALUE",
            "KNTA_PARAMETER_SET_CONTEXTS_S", "CONTEXT_VALUE", "KNTA_PARAMETER_SET_CONTEXTS_TH.PROCESS_ROW",
            "KNTA_PARAMETER_SET_CONTEXTS", 0);

    /**
     * Fields are children of contexts, so field queries select by context keys nested inside the
     * context query. Its extract view name also keys the field row sets that relinkToFields,
     * getField and the user data cache search.
     */
    public static final RowDataModel FIELDS_DATA_MODEL = new RowDataModel(CONTEXTS_DATA_MODEL,
            "KNTA_PARAM_SET_FIELDS_MIGE_V", "PARAMETER_SET_FIELD_ID", "PARAMETER_TOKEN",
            "KNTA_PARAMETER_SET_FIELDS_S", "PARAMETER_SET_CONTEXT_ID",
            "KNTA_PARAMETER_SET_FIELDS_TH.PROCESS_ROW", "KNTA_PARAMETER_SET_FIELDS",
            0);

    /**
     * Rules are children of contexts alongside fields. Their dependency and result rows point at
     * fields through PARAMETER_SET_FIELD_ID, which relinkToFields rewrites.
     */
    private static final RowDataModel RULES_DATA_MODEL = new RowDataModel(CONTEXTS_DATA_MODEL,
            "KNTA_PARAM_RULES_MIGE_V", "PARAM_RULE_ID", "PARAM_RULE_NAME", "KNTA_PARAM_RULES_S",
            "PARAMETER_SET_CONTEXT_ID", "KNTA_PARAM_RULES_TH.PROCESS_ROW",
            "KNTA_PARAM_RULES", 0);

    /**
     * Dependencies are grandchildren of contexts through rules, so their extraction query nests
     * two levels of IN selects.
     */
    private static final RowDataModel RULE_DEPENDENCIES_DATA_MODEL = new RowDataModel(RULES_DATA_MODEL,
            "KNTA_PARAM_RULE_DEPEND_MIGE_V", "PARAM_RULE_DEPENDENCY_ID",
            null, "KNTA_PARAM_RULE_DEPENDENCIES_S", "PARAM_RULE_ID",
            "KNTA_PARAM_RULE_DPNDNCIES_TH.PROCESS_ROW", "KNTA_PARAM_RULE_DEPENDENCIES",
            0);

    /**
     * Results sit under rules just as dependencies do, and the same relinkToFields pass maps them
     * to fields.
     */
    private static final RowDataModel RULE_RESULTS_DATA_MODEL = new RowDataModel(RULES_DATA_MODEL,
            "KNTA_PARAM_RULE_RESULTS_MIGE_V", "PARAM_RULE_RESULT_ID",
            null, "KNTA_PARAM_RULE_RESULTS_S", "PARAM_RULE_ID",
            "KNTA_PARAM_RULE_RESULTS_TH.PROCESS_ROW", "KNTA_PARAM_RULE_RESULTS",
            0);

    /**
     * Field security rows are children of fields, not of contexts. Their security group and user
     * references are mapped by deriveNonStandardKeyValues, not by the generic derivation.
     */
    private static final RowDataModel FIELD_SECURITY_DATA_MODEL = new RowDataModel(FIELDS_DATA_MODEL,
            "KNTA_FIELD_SECURITY_MIGE_V", "FIELD_SECURITY_ID", null,
            "KNTA_FIELD_SECURITY_S", "PARAMETER_SET_FIELD_ID", "KNTA_FIELD_SECURITY_TH.PROCESS_ROW",
            "KNTA_FIELD_SECURITY", 0);

    /**
     * Sections have no static parent. buildExtractionQuery recognises this exact instance and
     * selects sections by the section IDs used in matching fields. cloneSectionRowDataModel gives
     * extraction and derivation a parented copy.
     */
    public static final RowDataModel SECTIONS_DATA_MODEL = new RowDataModel(null,
            "KNTA_SECTIONS_MIGE_V", "SECTION_ID", "SECTION_NAME",
            "KNTA_SECTIONS_S", "SECTION_ID", "KNTA_SECTIONS_TH.PROCESS_ROW",
            "KNTA_SECTIONS", 0);

    /**
     * Passed as the debug argument to loadRequestTypeRuleResultUserDataContext.
     */
    private static final boolean DEBUG = false;

    /**
     * Each model comes after its parent: contexts before fields and rules, rules before
     * dependencies and results, and fields before field security, with sections last. extract,
     * deriveKeyValues and the ImportUtils delegates all walk this array in this order.
     */
    private static final RowDataModel[] CHILD_ROW_DATA_MODELS =
            {CONTEXTS_DATA_MODEL, FIELDS_DATA_MODEL, RULES_DATA_MODEL, RULE_DEPENDENCIES_DATA_MODEL,
                    RULE_RESULTS_DATA_MODEL, FIELD_SECURITY_DATA_MODEL, SECTIONS_DATA_MODEL};

    /**
     * Copies the shared contexts model and re-parents the copy under the calling agent's top
     * model. The static instance keeps its null parent, so buildExtractionQuery still treats it as
     * the root.
     */
    private static RowDataModel cloneContextsRowDataModel(BaseSolbevexObjectAgent agent) {
        RowDataModel rowDataModel = (RowDataModel) CONTEXTS_DATA_MODEL.clone();
        rowDataModel.setParentRowDataModel(agent.getTopRowDataModel());
        return rowDataModel;
    }

    /**
     * Copies the shared sections model and gives the copy a parent. The static instance stays
     * parentless, so the identity check in buildExtractionQuery still matches it.
     */
    private static RowDataModel cloneSectionRowDataModel(BaseSolbevexObjectAgent agent) {
        RowDataModel rowDataModel = (RowDataModel) SECTIONS_DATA_MODEL.clone();
        if (agent.getTopRowDataModel() != null) {
            rowDataModel.setParentRowDataModel(agent.getTopRowDataModel());
        } else {
            // Without a top row data model, sections hang off the contexts.
            rowDataModel.setParentRowDataModel(CONTEXTS_DATA_MODEL);
        }
        return rowDataModel;
    }


    /**
     * Extracts every child row set by pairing each model in CHILD_ROW_DATA_MODELS with each
     * parameter set ID, so an entity with two sets runs every query twice. For entity 37 the
     * object itself is the context: parameterSetIds stays {-1}, so each model is queried once, and
     * queries filter on the object's primary key as the context ID.
     */
    public static void extract(BaseSolbevexObjectAgent agent, SolbevexObject solbevexObject,
                               ServerConnectionImpl serverCon) throws AppException {
        int parameterSetContextId = -1;
        int[] parameterSetIds = {-1};

        // The -1 values mark the selector that is not used. buildExtractionQuery checks
        // parameterSetContextId == -1 to choose filtering by parameter set and context value.
        int contextValue = -1;

        if (solbevexObject.getEntityId() == 37) {
            parameterSetContextId = solbevexObject.getPrimaryKey();
        } else {
            parameterSetIds = getParameterSetIds(solbevexObject.getEntityId());
            contextValue = solbevexObject.getPrimaryKey();
        }

        for (int i = 0; i < CHILD_ROW_DATA_MODELS.length; i++) {

            for (int j = 0; j < parameterSetIds.length; j++) {
                // The query is built from the uncloned static model, so contexts and sections
                // always reach the parentless branches of buildExtractionQuery. The clones chosen
                // below affect only how ExtractionUtils stores the rows.
                String[] extractionQuery =
                        buildExtractionQuery(CHILD_ROW_DATA_MODELS[i], parameterSetIds[j], contextValue, parameterSetContextId);

                RowDataModel extractionRDM = CHILD_ROW_DATA_MODELS[i];

                // For entities other than 37, contexts are children of the agent's top row, so a
                // re-parented clone is used. For entity 37 the static model is kept and its rows
                // become the top row set.
                if (extractionRDM == CONTEXTS_DATA_MODEL
                        && solbevexObject.getEntityId() != 37) {
                    extractionRDM = cloneContextsRowDataModel(agent);
                } else if (extractionRDM == SECTIONS_DATA_MODEL) {
                    extractionRDM = cloneSectionRowDataModel(agent);
                }

                // This identity test is true only when the static contexts model was kept, which
                // happens only for entity 37.
                if (extractionRDM == CONTEXTS_DATA_MODEL
                        && solbevexObject.getEntityId() == 37) {
                    ExtractionUtils.extractTopRowSet(solbevexObject, extractionRDM, serverCon, extractionQuery, false);
                } else {
                    ExtractionUtils.extractChildRowSet(solbevexObject, extractionRDM, serverCon, extractionQuery, false);
                }
            }
        }
    }

    /**
     * Builds a select of all columns; see the five-argument form.
     */
    public static String[] buildExtractionQuery(RowDataModel rowDataModel, int parameterSetId,
                                                int contextValue, int parameterSetContextId) {
        return buildExtractionQuery(rowDataModel, parameterSetId, contextValue, parameterSetContextId, false);
    }

    /**
     * Returns an array: element 0 is the SQL and the later elements are bind values, as strings,
     * in placeholder order. Only the innermost level adds placeholders; each outer level wraps the
     * inner select in an IN clause, reuses the inner array and overwrites element 0. Example for
     * field security with parameterSetId 101, contextValue 5 and no context ID: the contexts level
     * gives a WHERE parameter_set_id = ? AND context_value = TO_CHAR(?) select with binds
     * "101","5". The fields level wraps it in an IN clause, and field security wraps that again,
     * still binding 101 then 5.
     */
    public static String[] buildExtractionQuery(RowDataModel rowDataModel, int parameterSetId,
                                                int contextValue, int parameterSetContextId, boolean primaryKeyOnly) {
        // Sized for the parameter-set form. The context-ID form replaces it with two elements, and
        // the nested and section branches discard it.
        String[] returnValue = new String[3]; // maximum size needed

        StringBuffer query = new StringBuffer("SELECT ");

        // Nested levels select only the primary key, so their result can feed the caller's IN
        // clause.
        if (primaryKeyOnly) {
            query.append(rowDataModel.getPrimaryKeyColumnName());
        } else {
            query.append("*");
        }

        query.append(" FROM ");
        query.append(rowDataModel.getExtractViewName());
        query.append(" WHERE ");

        RowDataModel parentRowDataModel = rowDataModel.getParentRowDataModel();

        // Reached by the static sections and contexts models and at the bottom of every recursion.
        // Only this branch creates placeholders and bind values.
        if (parentRowDataModel == null) {
            // either:
            // 1. sections OR
            // 2. context directly
            if (rowDataModel == SECTIONS_DATA_MODEL) {
                query.append(rowDataModel.getParentForeignKeyColumnName());
                query.append(" IN (");
                String[] nestedSelect = null;
                // The context value binds before the parameter set ID, the reverse of the contexts
                // branch. For example, contextValue 5 and parameterSetId 101 give {sql, "5",
                // "101"}.
                nestedSelect =
                        new String[]{" select section_id from knta_parameter_set_fields where parameter_set_context_id in "
                                + "(select parameter_set_context_id from knta_parameter_set_contexts where context_value = ? and parameter_set_id = ? ) ",
                                Integer.toString(contextValue), Integer.toString(parameterSetId)};

                query.append(nestedSelect[0]);
                query.append(")");
                returnValue = nestedSelect;
            } else if (parameterSetContextId == -1) {
                query.append("parameter_set_id = ? ");
                returnValue[1] = Integer.toString(parameterSetId);
                query.append(" AND context_value = TO_CHAR(?) ");
                returnValue[2] = Integer.toString(contextValue);
            } else {
                // Entity 37 case: there is only one bind value, the context ID, so the array holds
                // exactly the SQL and that value.
                returnValue = new String[2];
                query.append("parameter_set_context_id = ? ");
                returnValue[1] = Integer.toString(parameterSetContextId);
            }
        } else {
            // Child model: matches its foreign key column against the parent's primary keys by
            // recursing with primaryKeyOnly true. The recursion ends at a parentless root.
            query.append(rowDataModel.getParentForeignKeyColumnName());
            query.append(" IN (");
            String[] nestedSelect = null;
            nestedSelect = buildExtractionQuery(parentRowDataModel, parameterSetId,
                    contextValue, parameterSetContextId, true);
            query.append(nestedSelect[0]);
            query.append(")");
            returnValue = nestedSelect;
        }

        // Set last, so that in the nested branches the wrapping query replaces the inner SQL in
        // the shared array while the inner bind values stay.
        returnValue[0] = query.toString();

        return returnValue;
    }

    /**
     * Adds the objects this one depends on as child objects, read from the dependency views.
     * Entity 37 runs one query on its context ID. Other entities run three queries for each
     * parameter set ID, binding their primary key and the set ID. Field security dependencies are
     * then loaded once, binding primary key and entity ID, from the user data view for entity 37
     * or the general view otherwise.
     */
    public static void loadChildren(SolbevexObject ko, ServerConnectionImpl serverCon)
            throws AppException {
        // Used only by the entity 37 query; the other queries convert the primary key again
        // inline.
        String parameterSetContextId = Integer.toString(ko.getPrimaryKey());
        List result;

        if (ko.getEntityId() == 37) {
            result = AgentUtils.runPSQuery(serverCon,
                    LOAD_FIELDS_FOR_USER_DATA_DEP_QUERY, new String[]{parameterSetContextId},
                    new SolbevexObjectQRC());
            ko.addChildSolbevexObjects(result);
        } else {
            int[] parameterSetIds = getParameterSetIds(ko.getEntityId());

            for (int i = 0; i < parameterSetIds.length; i++) {
                String parameterSetId = Integer.toString(parameterSetIds[i]);

                result = AgentUtils.runPSQuery(serverCon,
                        LOAD_FIELDS_DEP_QUERY, new String[]{Integer.toString(ko.getPrimaryKey()),
                                parameterSetId}, new SolbevexObjectQRC());
                ko.addChildSolbevexObjects(result);


                result = AgentUtils.runPSQuery(serverCon,
                        LOAD_FIELDS_DEP_QUERY2, new String[]{Integer.toString(ko.getPrimaryKey()),
                                parameterSetId}, new SolbevexObjectQRC());
                ko.addChildSolbevexObjects(result);

                result = AgentUtils.runPSQuery(serverCon,
                        LOAD_RULES_DEP_QUERY, new String[]{Integer.toString(ko.getPrimaryKey()),
                                parameterSetId}, new SolbevexObjectQRC());
                ko.addChildSolbevexObjects(result);
            }

        }

        if (ko.getEntityId() == 37) {
            result =
                    AgentUtils.runPSQuery(serverCon, LOAD_FIELD_SEC_DEP_QUERY_USER_DATA,
                            new String[]{Integer.toString(ko.getPrimaryKey()),
                                    Integer.toString(ko.getEntityId())}, new SolbevexObjectQRC());
        } else {
            result = AgentUtils.runPSQuery(serverCon, LOAD_FIELD_SEC_DEP_QUERY,
                    new String[]{Integer.toString(ko.getPrimaryKey()),
                            Integer.toString(ko.getEntityId())}, new SolbevexObjectQRC());
        }

        ko.addChildSolbevexObjects(result);
    }


    /**
     * Context rows are stored under the contexts model's extract view name, so this finds the rows
     * that extract stored.
     */
    public static RowSet getContextRowSet(SolbevexObject solbevexObject) {
        return solbevexObject.getRowSet(CONTEXTS_DATA_MODEL.getExtractViewName());
    }

    /**
     * Returns the shared static instance, not a clone, so any change made through it affects every
     * use in this class.
     */
    public static RowDataModel getContextRowDataModel() {
        return CONTEXTS_DATA_MODEL;
    }

    /**
     * Maps source keys to destination values for every child row set, then resolves field
     * references. Each model is derived through DerivationUtils in CHILD_ROW_DATA_MODELS order.
     * Field rows then get destination VALIDATION_ID, SEARCH_VALIDATION_ID and SECTION_ID, and rule
     * dependencies and results are relinked to fields. For entity 37, a query against the existing
     * contexts may add a conflict exception.
     */
    public static void deriveKeyValues(BaseSolbevexObjectAgent agent, SolbevexObject solbevexObject,
                                       ServerConnectionImpl serverCon,
                                       BundleValidationExceptionList validationExceptionList,
                                       SeedDataSequenceCache seedDataSequenceCache, ImportFlags importFlags)
            throws AppException {

        for (int i = 0; i < CHILD_ROW_DATA_MODELS.length; i++) {
            RowDataModel currentRowDataModel = CHILD_ROW_DATA_MODELS[i];

            boolean isContext = false;
            // Contexts are always cloned here, including for entity 37, unlike in extract.
            if (currentRowDataModel == CONTEXTS_DATA_MODEL) {
                currentRowDataModel = cloneContextsRowDataModel(agent);
                isContext = true;
            }

            // Only a null user key is replaced, so an existing value, even an empty one, is kept.
            // The existing destination object, when there is one, is patched the same way.
            if (isContext
                    && solbevexObject.getEntityId() == 37) {
                // add default values for user data context
                String userKeyColumn = CONTEXTS_DATA_MODEL.getUserKeyColumnName();

                if (solbevexObject.getTopFirstRow().getColumnValue(userKeyColumn) == null) {
                    solbevexObject.getTopFirstRow().addColumn(userKeyColumn, "");
                }

                if (solbevexObject.existsInDestinationInstance()) {
                    SolbevexObject destObject = solbevexObject.getExistingDestinationObject();
                    if (destObject.getTopFirstRow().getColumnValue(userKeyColumn) == null) {
                        destObject.getTopFirstRow().addColumn(userKeyColumn, "");
                    }
                }

            }

            if (currentRowDataModel == SECTIONS_DATA_MODEL) {
                currentRowDataModel = cloneSectionRowDataModel(agent);
            }

            // Runs after the clone swaps, so contexts and sections are derived with their parented
            // copies.
            DerivationUtils.deriveKeyValues(
                    solbevexObject, serverCon, validationExceptionList, currentRowDataModel, importFlags.getReferenceDataMode(),
                    seedDataSequenceCache, false);

            // Runs only after the contexts have been derived. It then sets the source context
            // row's destination primary key to the ID of the matching destination context.
            if (isContext) {
                setExistingPSCId(solbevexObject, importFlags);
            }
        }

        // Field references are resolved only after every model has been derived, because the
        // sections' destination SECTION_ID values are read below.
        RowSet fieldRowSet = solbevexObject.getRowSet(FIELDS_DATA_MODEL.getExtractViewName());
        if (fieldRowSet != null && fieldRowSet.getRowCount() > 0) {
            Enumeration fields = fieldRowSet.rows();

            while (fields.hasMoreElements()) {
                Row field = (Row) fields.nextElement();

                // VALIDATION_ID always receives whatever accessor the lookup among bundled entity
                // 13 objects returns. checkDeletedFields later skips fields whose accessor holds
                // no object.
                ForeignKeyAccessor validationFKA =
                        DerivationUtils.findChildSolbevexObject(
                                solbevexObject, 13,
                                field.getColumnValue("VALIDATION_ID"), false);

                field.addDestinationColumn("VALIDATION_ID", validationFKA);

                // Derive the SEARCH_VALIDATION_ID.
                Object searchValidationID = field.getColumnValue("SEARCH_VALIDATION_ID");
                // Unlike VALIDATION_ID, this optional column is mapped only when non-empty, so
                // blank source values are left as they are.
                if (searchValidationID != null && !"".equals(searchValidationID.toString())) {
                    ForeignKeyAccessor searchValidationFKA =
                            DerivationUtils.findChildSolbevexObject(
                                    solbevexObject, 13,
                                    field.getColumnValue("SEARCH_VALIDATION_ID"), false);
                    field.addDestinationColumn("SEARCH_VALIDATION_ID", searchValidationFKA);
                }

                RowSet rs = solbevexObject.getRowSet(SECTIONS_DATA_MODEL.getExtractViewName());
                Row r = null;
                // Stays "0" when the field has no SECTION_ID, the sections row set is absent, or
                // the section row lacks a destination ID. Example: a field with SECTION_ID 42,
                // whose section row 42 was derived to destination 7, gets "7"; with no row 42 it
                // gets "0".
                String sectionID = "0";

                if (rs != null && field.getColumnValue("SECTION_ID") != null) {
                    r = rs.getRow(field.getColumnValue("SECTION_ID").toString());
                    if (r != null && r.getDestinationColumnValue("SECTION_ID") != null) {
                        sectionID = r.getDestinationColumnValue("SECTION_ID").toString();
                    }
                }
                field.addDestinationColumn("SECTION_ID", sectionID);

            }
        }

        // Must follow the field derivation, because the accessors created here point at field
        // rows. The server connection is passed so that entity 19 can fall back to the user data
        // context fields.
        relinkToFields(solbevexObject, RULE_DEPENDENCIES_DATA_MODEL, serverCon);
        relinkToFields(solbevexObject, RULE_RESULTS_DATA_MODEL, serverCon);

        // Entity 37 only: checks whether any of this context's parameter column numbers are
        // already used by fields of the other kind of context in the same parameter set.
        if (solbevexObject.getEntityId() == 37
                && fieldRowSet != null && fieldRowSet.getRowCount() > 0) {
            StringBuffer parameterColumnNumbers = new StringBuffer();
            Enumeration fields = fieldRowSet.rows();

            while (fields.hasMoreElements()) {
                Row field = (Row) fields.nextElement();

                if (parameterColumnNumbers.length() > 0) {
                    parameterColumnNumbers.append(",");
                }

                // toSqlNumber turns each value into digits or NULL; for example, columns 3 and 5
                // give "3,5". A NULL inside an SQL IN list matches no row.
                parameterColumnNumbers.append(toSqlNumber(field.getColumnValue("PARAMETER_COLUMN_NUMBER")));
            }

            // Expects the context row set to exist and to hold at least one row.
            Row contextRow =
                    solbevexObject.getRowSet(CONTEXTS_DATA_MODEL.getExtractViewName())
                            .getFirstRow();

            Object parameterSetId = contextRow.getColumnValue("PARAMETER_SET_ID");
            Object contextValue = contextRow.getColumnValue("CONTEXT_VALUE");

            StringBuffer query = new StringBuffer();

            query.append("SELECT COUNT(*) ");
            query.append("FROM KNTA_PARAMETER_SET_FIELDS PSF,");
            query.append("KNTA_PARAMETER_SET_CONTEXTS PSC ");
            query.append("WHERE PSC.parameter_set_id = ");
            query.append(toSqlNumber(parameterSetId));
            // DECODE maps a null context value to 'GLOBAL' and any other value to 'CONTEXT'. A
            // context with a value is compared against 'GLOBAL' rows and a blank one against
            // 'CONTEXT' rows, so each kind is checked against the other.
            query.append(" AND DECODE(PSC.context_value,NULL,'GLOBAL','CONTEXT') = '");

            if (contextValue != null && !contextValue.toString().equals("")) {
                query.append("GLOBAL");
            } else {
                query.append("CONTEXT");
            }

            query.append("' AND PSF.parameter_set_context_id = PSC.parameter_set_context_id ");
            query.append(" AND PSF.parameter_column_number IN (");
            query.append(parameterColumnNumbers.toString());
            query.append(")");

            // The count comes back as an Integer built by AgentUtils.getIntegerConstructor. Any
            // positive count is a conflict.
            Integer result = (Integer) AgentUtils.runSingularPSQuery(serverCon, query.toString(),
                    AgentUtils.getIntegerConstructor());

            if (result.intValue() > 0) {
                AppException ae = new AppException("KNTA_Messages",
                        "MIG_USER_DATA_CONTEXT_FIELD_CONFLICT",
                        new String[]{solbevexObject.getName()});
                // Reported with level 3; no row is marked to skip.
                BundleValidationException bve = new BundleValidationException(
                        3, ae, solbevexObject);

                validationExceptionList.add(bve);
            }
        }
    }

    /**
     * Normalises a numeric value before it is spliced into SQL text. Whitespace is trimmed, and
     * Long.parseLong rejects anything that is not an integer with a NumberFormatException. As a
     * result only an optional minus sign with digits, or the word NULL, reaches the query.
     * Example: " 07 " becomes "7".
     */
    private static String toSqlNumber(Object value) {
        if (value == null) {
            return "NULL";
        }
        return Long.toString(Long.parseLong(value.toString().trim()));
    }

    /**
     * Maps field security rows, whose references to security groups and users are not ordinary
     * foreign keys. A security group ID takes precedence over a username. The group is looked up
     * by ID and name in the destination, then among the bundle's entity 15 objects if flag 10 is
     * set. A user is mapped by name through the renormalization cache. An unresolved reference
     * marks the row to skip and records a dropped reference; rows with neither value are left
     * alone.
     */
    public static void deriveNonStandardKeyValues(SolbevexObject solbevexObject,
                                                  ServerConnectionImpl serverCon,
                                                  BundleValidationExceptionList validationExceptionList,
                                                  SeedDataSequenceCache seedDataSequenceCache, RenormalizationCache renormalizationCache, ImportFlags importFlags)
            throws AppException {
        // Expects the field security row set to be present on the object.
        RowSet fieldSecRowSet = solbevexObject.getRowSet(FIELD_SECURITY_DATA_MODEL.getExtractViewName());
        Enumeration fieldSecRows = fieldSecRowSet.rows();
        SolbevexObject sg;
        ForeignKeyAccessor fieldSecFKA = null;
        Row row = null;
        String userFKColName = "USER_ID";
        String sgName = null;
        Object sgId = null;
        Object userName = null;
        Integer destUserId = null;

        while (fieldSecRows.hasMoreElements()) {
            row = (Row) fieldSecRows.nextElement();
            sgId = row.getColumnValue("SECURITY_GROUP_ID");
            sgName = (String) row.getColumnValue("SECURITY_GROUP_NAME");
            userName = row.getColumnValue("USERNAME");

            // The ID is cast to String for parseInt, so the row set is expected to hold security
            // group IDs as strings.
            if (sgId != null && !"".equals(sgId)) {
                sg = ExtractionUtils.checkForExistence(serverCon, Integer.parseInt((String) sgId), sgName, 15, validationExceptionList, false);

                // The group already exists in the destination, so its primary key is stored
                // directly as an Integer.
                if (sg != null && sg.existsInDestinationInstance()) {
                    row.addDestinationColumn("SECURITY_GROUP_ID", new Integer(sg.getExistingDestinationObject().getPrimaryKey()));
                } else if (importFlags.getFlag(10)) {

                    // Without a destination match, a group shipped in the same bundle is
                    // referenced through an accessor instead.
                    fieldSecFKA = DerivationUtils.findChildSolbevexObject(solbevexObject, 15, sgId, false);
                    if (fieldSecFKA != null && fieldSecFKA.getSolbevexObject() != null) {
                        row.addDestinationColumn("SECURITY_GROUP_ID", fieldSecFKA);
                    } else {
                        row.setShouldSkip(true);
                        DerivationUtils.addDroppedReferenceException(
                                validationExceptionList,
                                ResourceUtil.getValue("KNTA_Resources",
                                        "SECURITY_GROUP_ENTITY_NAME.TXT"), sgId.toString(), solbevexObject, fieldSecRowSet, row, "SECURITY_GROUP_ID");
                    }
                } else {
                    row.setShouldSkip(true);
                    DerivationUtils.addDroppedReferenceException(
                            validationExceptionList,
                            ResourceUtil.getValue("KNTA_Resources",
                                    "SECURITY_GROUP_ENTITY_NAME.TXT"), sgId.toString(), solbevexObject, fieldSecRowSet, row, "SECURITY_GROUP_ID");
                }
            } else if (userName != null && !"".equals(userName)) {

                // A null result from the cache means there is no destination user, which drops the
                // row.
                destUserId = renormalizationCache.getUserId(userName.toString());

                if (destUserId == null) {
                    row.setShouldSkip(true);
                    DerivationUtils.addDroppedReferenceException(
                            validationExceptionList,
                            ResourceUtil.getValue("KNTA_Resources",
                                    "USER_ENTITY_NAME.TXT"), userName.toString(), solbevexObject, fieldSecRowSet, row, userFKColName);
                } else {
                    row.addDestinationColumn(userFKColName, destUserId);
                }
            }
        }
    }


    /**
     * Sets the destination primary key column to the id of the destination context if it exists.
     */

    private static void setExistingPSCId(SolbevexObject solbevexObject, ImportFlags flags) {
        // Applies only when the destination object exists, both sides agree on being reference
        // data, and the reference data mode is not 1. Only the first source context row is paired
        // with the first destination row, and its destination primary key becomes the destination
        // context's ID. If either row set is empty, nothing changes.
        if (solbevexObject.existsInDestinationInstance()
                && solbevexObject.isReference() == solbevexObject.getExistingDestinationObject().isReference()
                && flags.getReferenceDataMode() != 1) {
            SolbevexObject destKO = solbevexObject.getExistingDestinationObject();
            RowSet destPSCSet = destKO.getRowSet(CONTEXTS_DATA_MODEL.getExtractViewName());
            RowSet sourcePSCSet = solbevexObject.getRowSet(CONTEXTS_DATA_MODEL.getExtractViewName());
            Enumeration destPSC = destPSCSet.rows();
            Enumeration sourcePSC = sourcePSCSet.rows();
            Row destRow = null;
            Row sourceRow = null;

            if (destPSC.hasMoreElements()) {
                destRow = (Row) destPSC.nextElement();
                if (sourcePSC.hasMoreElements()) {
                    sourceRow = (Row) sourcePSC.nextElement();
                    sourceRow.addDestinationColumn(CONTEXTS_DATA_MODEL.getPrimaryKeyColumnName(),
                            destRow.getColumnValue(CONTEXTS_DATA_MODEL.getPrimaryKeyColumnName()));
                }
            }
        }
    }


    /**
     * Relinks without a server connection; see the three-argument form.
     */
    private static void relinkToFields(SolbevexObject solbevexObject, RowDataModel rowDataModel)
            throws AppException {
        relinkToFields(solbevexObject, rowDataModel, null);
    }

    /**
     * Rewrites PARAMETER_SET_FIELD_ID on each rule dependency or result row so that it points at
     * the migrated field. A row matches a field by source field ID, then by its PARAMETER_TOKEN.
     * The search covers this object's fields and, for entity 19, the fields of its entity 39
     * object, and entity 19 then also tries the global user data context fields. With no match the
     * value becomes 0; otherwise it becomes an accessor on the field row's primary key.
     */
    private static void relinkToFields(SolbevexObject solbevexObject, RowDataModel rowDataModel, ServerConnectionImpl serverCon)
            throws AppException {

        RowSet rowSet = solbevexObject.getRowSet(rowDataModel.getExtractViewName());

        if (rowSet != null && rowSet.getRowCount() > 0) {
            RowSet fieldRowSet =
                    solbevexObject.getRowSet(FIELDS_DATA_MODEL.getExtractViewName());

            // Loaded once, before the loop; it is null unless the object is entity 19.
            RowSet secondaryFieldRowSet = getSecondaryFieldRowSet(solbevexObject);

            Enumeration rows = rowSet.rows();

            while (rows.hasMoreElements()) {

                Row row = (Row) rows.nextElement();

                // Each row is expected to carry a non-null PARAMETER_SET_FIELD_ID.
                String fieldKeyValue =
                        row.getColumnValue("PARAMETER_SET_FIELD_ID").toString();

                Row fieldRow = attemptToMatchToField(row, fieldKeyValue, fieldRowSet, secondaryFieldRowSet);

                if (fieldRow == null && solbevexObject.getEntityId() == 19) {
                    // Rules may use User Data fields; look for a match there
                    RowSet fieldRowSetUserData = loadRequestTypeRuleResultUserDataContext(solbevexObject, serverCon, DEBUG);

                    // The secondary set is searched again; only the primary set is swapped for the
                    // cached user data fields.
                    fieldRow = attemptToMatchToField(row, fieldKeyValue, fieldRowSetUserData, secondaryFieldRowSet);
                }


                // if there is still no match then just zero it out.
                if (fieldRow == null) {
                    // Zero is stored as a plain Integer, not as an accessor.
                    row.addDestinationColumn("PARAMETER_SET_FIELD_ID", Integer.valueOf(0));
                } else {
                    ForeignKeyAccessor fka = new ForeignKeyAccessor(fieldRow,
                            FIELDS_DATA_MODEL.getPrimaryKeyColumnName());

                    row.addDestinationColumn("PARAMETER_SET_FIELD_ID", fka);
                }
            }
        }
    }

    /**
     * Matches by primary key first, then by parameter token.
     */
    protected static Row attemptToMatchToField(Row row, String fieldKeyValue, RowSet fieldRowSet, RowSet secondaryFieldRowSet) {
        // Returns null when neither the key nor the token matches. The row's PARAMETER_TOKEN is
        // tried only when present, and an empty token yields null through getFieldRowByToken.
        Row fieldRow = null;

        fieldRow = getFieldRow(fieldRowSet, secondaryFieldRowSet, fieldKeyValue);

        if (fieldRow == null) {
            Object value = row.getColumnValue("PARAMETER_TOKEN");
            if (value != null) {
                fieldKeyValue = value.toString();
                fieldRow = getFieldRowByToken(fieldRowSet, secondaryFieldRowSet, fieldKeyValue);
            }
        }
        return fieldRow;
    }

    /**
     * Null or empty tokens match nothing, so field rows with an empty PARAMETER_TOKEN are never
     * chosen this way. The primary set is searched first, so a token present in both sets resolves
     * to the primary row.
     */
    protected static Row getFieldRowByToken(RowSet fieldRowSet, RowSet secondaryFieldRowSet, String fieldToken) {

        Row returnRow = null;

        if (fieldToken == null || fieldToken.equals("")) {
            return returnRow;
        }
        returnRow = matchFieldByAnyColumn(fieldRowSet, fieldToken, "PARAMETER_TOKEN");

        if (returnRow == null && secondaryFieldRowSet != null) {
            returnRow = matchFieldByAnyColumn(secondaryFieldRowSet, fieldToken, "PARAMETER_TOKEN");
        }

        return returnRow;
    }

    /**
     * Linear scan that returns the first row whose column equals the key. The comparison uses
     * equals, so a value stored as a type other than String never matches the string key. Every
     * row is expected to carry a non-null value in that column.
     */
    protected static Row matchFieldByAnyColumn(RowSet fieldRowSet, String fieldKey, String columnValue) {
        Row returnRow = null;

        Enumeration fieldRows = fieldRowSet.rows();
        while (fieldRows.hasMoreElements()) {
            Row curRow = (Row) fieldRows.nextElement();

            if (curRow.getColumnValue(columnValue).equals(fieldKey)) {
                returnRow = curRow;
                break;
            }
        }

        return returnRow;
    }

    /**
     * Looks up a field by primary key only; see the three-argument form.
     */
    public static ForeignKeyAccessor getField(SolbevexObject solbevexObject, Integer fieldPrimaryKeyValue)
            throws AppException {
        return getField(solbevexObject, fieldPrimaryKeyValue, null);
    }

    /**
     * Resolves a field ID to an accessor in the same way relinkToFields does, but without the user
     * data fallback. It tries the primary key in this object's fields and the secondary fields,
     * then basisRow's PARAMETER_TOKEN. No match gives ForeignKeyAccessor(0).
     */
    public static ForeignKeyAccessor getField(SolbevexObject solbevexObject, Integer fieldPrimaryKeyValue, Row basisRow)
            throws AppException {

        RowSet fieldRowSet =
                solbevexObject.getRowSet(FIELDS_DATA_MODEL.getExtractViewName());

        RowSet secondaryFieldRowSet = getSecondaryFieldRowSet(solbevexObject);

        Row fieldRow = getFieldRow(fieldRowSet, secondaryFieldRowSet, fieldPrimaryKeyValue.toString());

        if (fieldRow == null && basisRow != null) {
            // Try again by token.
            Object value = basisRow.getColumnValue("PARAMETER_TOKEN");
            if (value != null) {
                String fieldKeyValue = value.toString();

                fieldRow = getFieldRowByToken(fieldRowSet, secondaryFieldRowSet, fieldKeyValue);
            }
        }

        if (fieldRow == null) {
            return new ForeignKeyAccessor(0);
        } else {
            return new ForeignKeyAccessor(fieldRow, FIELDS_DATA_MODEL.getPrimaryKeyColumnName());
        }
    }

    /**
     * Loads the global user data context fields once and caches them on the request type.
     */
    protected static RowSet loadRequestTypeRuleResultUserDataContext(SolbevexObject solbevexObject,
                                                                     ServerConnectionImpl serverCon, boolean debug) throws AppException {
        // The cache is a column on the request type's top row, so each request type object loads
        // the fields at most once, unless a load yields null, in which case the next call loads
        // again. The global context is built as an entity 37 object with the fixed ID and checked
        // through the entity 37 agent. It is replaced by its existing destination object, which is
        // then extracted, so the fields returned are that object's.
        RowSet rowSet = getRequestTypeRuleResultUserDataRowSet(solbevexObject);

        if (rowSet == null) {
            SolbevexObject userDataContext = new SolbevexObject(37, null, REQUEST_USER_DATA_GLOBAL_CONTEXT_ID, "", null, null, true, true);

            UserDataContextAgent udcAgent = (UserDataContextAgent) MigratorUtils.getAgent(37);

            ExtractionUtils.checkForExistence(udcAgent, userDataContext, serverCon, true, false);

            userDataContext = userDataContext.getExistingDestinationObject();

            ExtractionUtils.extract(udcAgent, userDataContext, serverCon);

            rowSet = userDataContext.getRowSet(FIELDS_DATA_MODEL.getExtractViewName());

            putRequestTypeRuleResultUserDataRowSet(solbevexObject, rowSet);
        }

        return rowSet;
    }

    /**
     * Stores the row set object itself as the column value, so later reads return this same
     * instance.
     */
    protected static void putRequestTypeRuleResultUserDataRowSet(SolbevexObject requestType, RowSet ruleRowSet) {
        Row currentRequestTypeRow = requestType.getTopFirstRow();

        currentRequestTypeRow.addColumn(RULES_USER_DATA_CONTEXT, ruleRowSet);
    }

    protected static RowSet getRequestTypeRuleResultUserDataRowSet(SolbevexObject requestType) {
        Row currentRequestTypeRow = requestType.getTopFirstRow();

        // Null until putRequestTypeRuleResultUserDataRowSet has run for this request type.
        RowSet rowSet = (RowSet) currentRequestTypeRow.getColumnValue(RULES_USER_DATA_CONTEXT);

        return rowSet;
    }

    /**
     * Entity 19 only: returns the fields of the bundled entity 39 object referenced by the top
     * row's REQUEST_HEADER_TYPE_ID, and that object must be found. Other entities get null, so
     * their lookups use only their own fields.
     */
    private static RowSet getSecondaryFieldRowSet(SolbevexObject solbevexObject) throws AppException {
        RowSet secondaryFieldRowSet = null;

        if (solbevexObject.getEntityId() == 19) {
            Row currentRequestTypeRow = solbevexObject.getTopFirstRow();

            ForeignKeyAccessor rhtForeignKeyAccessor = DerivationUtils.findChildSolbevexObject(solbevexObject, 39, currentRequestTypeRow.getColumnValue("REQUEST_HEADER_TYPE_ID"), false);

            secondaryFieldRowSet = rhtForeignKeyAccessor.getSolbevexObject().getRowSet(FIELDS_DATA_MODEL.getExtractViewName());
        }
        return secondaryFieldRowSet;
    }

    /**
     * Looks up by primary key with RowSet.getRow, primary set first. The primary set must not be
     * null.
     */
    private static Row getFieldRow(RowSet fieldRowSet, RowSet secondaryFieldRowSet, String fieldPrimaryKeyValue) {
        Row fieldRow = fieldRowSet.getRow(fieldPrimaryKeyValue.toString());

        if (fieldRow == null && secondaryFieldRowSet != null) {
            fieldRow = secondaryFieldRowSet.getRow(fieldPrimaryKeyValue.toString());
        }

        return fieldRow;
    }

    /**
     * Validates fields and rules after key derivation. Lookup codes are checked first. Then each
     * rule's workflow, assigned group and assigned user are mapped, which may mark rules to skip.
     * sequenceRules runs last, so rules skipped in the earlier steps are left out of the new
     * numbering.
     */
    public static void validate(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
                                BundleValidationExceptionList validationExceptionList,
                                RenormalizationCache cache, ImportFlags importFlags)
            throws AppException {

        RowSet rowSet;
        rowSet = solbevexObject.getRowSet(FIELDS_DATA_MODEL.getExtractViewName());

        // Field columns are checked against their lookup types; the later rules check names its
        // lookup type in words.
        DerivationUtils.validateLookupCodeColumn(solbevexObject, rowSet,
                "DEFAULT_TYPE", "DEFAULT_TYPE", validationExceptionList, cache, false);

        DerivationUtils.validateLookupCodeColumn(solbevexObject, rowSet,
                "PRODUCT_SCOPE_CODE", "PRODUCT_SCOPE_TYPE", validationExceptionList, cache, false);

        rowSet = solbevexObject.getRowSet(RULES_DATA_MODEL.getExtractViewName());

        DerivationUtils.validateLookupCodeColumn(solbevexObject, rowSet,
                "RULE_TYPE_CODE", "Rule Types - System", validationExceptionList, cache, false);

        deriveWorkflow(rowSet, solbevexObject, serverCon, validationExceptionList);
        deriveSecurityGroup(rowSet, solbevexObject, validationExceptionList);
        deriveUsername(rowSet, solbevexObject, validationExceptionList, cache);

        // Relies on the VALIDATION_ID accessors set by deriveKeyValues.
        checkDeletedFields(solbevexObject, validationExceptionList);
        // Relies on the field accessors set by relinkToFields and on the fields' VALIDATION_ID
        // accessors.
        validateRuleDependencies(solbevexObject, validationExceptionList);
        sequenceRules(rowSet);

    }

    /**
     * Marks a field to skip when its VALIDATION_ID accessor resolved to no object, and reports it
     * at level 0 with the field's prompt and source validation ID. Destination values that are not
     * accessors are left alone.
     */
    protected static void checkDeletedFields(SolbevexObject solbevexObject, BundleValidationExceptionList validationExceptionList)
            throws AppException {
        RowSet fieldsRowSet = solbevexObject.getRowSet(FIELDS_DATA_MODEL.getExtractViewName());

        Enumeration fields = fieldsRowSet.rows();
        Row field = null;
        Object validationObject = null;
        ForeignKeyAccessor validationFKA = null;

        while (fields.hasMoreElements()) {
            field = (Row) fields.nextElement();

            validationObject = field.getDestinationColumnValue("VALIDATION_ID");

            if (validationObject instanceof ForeignKeyAccessor) {
                validationFKA = (ForeignKeyAccessor) validationObject;

                if (validationObject == null || validationFKA.getSolbevexObject() != null) {
                    continue;
                }

                field.setShouldSkip(true);

                AppException ae = new AppException("KNTA_Messages", "MIG_FIELD_HAS_NO_VALIDATION", new String[]{(String) field.getColumnValue("PROMPT"),
                        (String) field.getColumnValue("VALIDATION_ID")});

                BundleValidationException bve = new BundleValidationException(0, ae, solbevexObject);

                validationExceptionList.add(bve);
            }
        }
    }

    /**
     * make sure that parameters correspond with the visible parameters or that the rule dep does not use a list of
     * values validation.
     */
    protected static void validateRuleDependencies(SolbevexObject solbevexObject,
                                                   BundleValidationExceptionList validationExceptionList)
            throws AppException {

        // A dependency row is accepted when PARAMETER equals VISIBLE_PARAMETER or both are blank.
        // With ALL_VALUES_FLAG set to 'Y', both destination values are blanked. Otherwise the
        // field is followed to its validation object, and validation type code 'L' is accepted.
        // Any other code, or none, adds a level 0 exception naming the rule, prompt and visible
        // parameter, without skipping the row.
        RowSet ruleDependencyRowSet = solbevexObject.getRowSet(RULE_DEPENDENCIES_DATA_MODEL.getExtractViewName());

        Enumeration rows = ruleDependencyRowSet.rows();
        String param = null;
        String visibleParam = null;
        Row row = null;

        while (rows.hasMoreElements()) {
            row = (Row) rows.nextElement();

            param = (String) row.getColumnValue("PARAMETER");
            visibleParam = (String) row.getColumnValue("VISIBLE_PARAMETER");

            // Continue if the param & visParam match,
            // or if they are both empty, since these fields can be left blank
            if ((param != null && visibleParam != null && param.equals(visibleParam))
                    || ((param == null || "".equals(param)) && (visibleParam == null || "".equals(visibleParam)))) {
                continue;
            }

            // ALL_VALUES_FLAG must be non-null here, because equals is called on it.
            if (row.getColumnValue("ALL_VALUES_FLAG").equals("Y")) {
                row.addDestinationColumn("PARAMETER", "");
                row.addDestinationColumn("VISIBLE_PARAMETER", "");
                continue;
            }

            // Follows the dependency's field accessor to the field row and then to that row's
            // VALIDATION_ID accessor. Both must be accessors holding an object for this chain to
            // complete.
            ForeignKeyAccessor fieldFKA = (ForeignKeyAccessor) row.getDestinationColumnValue("PARAMETER_SET_FIELD_ID");

            ForeignKeyAccessor validationFKA = (ForeignKeyAccessor) fieldFKA.getRow().getDestinationColumnValue("VALIDATION_ID");

            SolbevexObject validation = validationFKA.getSolbevexObject();

            Object validationTypeCode = validation.getTopFirstRow().getDestinationColumnValue("VALIDATION_TYPE_CODE");

            if (validationTypeCode != null && validationTypeCode.equals("L")) {
                continue;
            }

            validationExceptionList.add(new BundleValidationException(
                    0,
                    new AppException("KNTA_Messages", "MIG_RULE_DEP_PARAMS_DIFFER",
                            new String[]{(String) row.getColumnValue("PARAM_RULE_NAME"),
                                    (String) row.getColumnValue("PROMPT"), visibleParam,
                                    (String) row.getColumnValue("PARAM_RULE_NAME"),
                                    (String) row.getColumnValue("PROMPT"), visibleParam}),
                    solbevexObject));
        }
    }

    /**
     * Renumbers rules from 1 upward in SEQ_NUMBER order, leaving out rules marked to skip. The
     * first pass sizes the list with one entry per numbered rule, and the second writes each rule
     * into slot seq - 1. Example: rules A, B and C numbered "2", "3" and "1" give [C, A, B]. If A
     * is skipped, C becomes 1 and B becomes 2, and A keeps its old number.
     */
    protected static void sequenceRules(RowSet rowSet) throws AppException {

        Enumeration rows = rowSet.rows();
        List orderedRows = new ArrayList(rowSet.getRowCount());
        Row row = null;
        Object seq = null;

        // Collect the rules whose seq numbers are populated.
        while (rows.hasMoreElements()) {
            row = (Row) rows.nextElement();

            seq = row.getColumnValue("SEQ_NUMBER");

            if (seq == null || "".equals(seq)) {
                continue;
            }

            // Added only to size the list; every slot is overwritten below when the numbers run
            // from 1 to n.
            orderedRows.add(row);
        }

        // Place each of those rules into the slot given by its seq number.
        rows = rowSet.rows();

        while (rows.hasMoreElements()) {
            row = (Row) rows.nextElement();
            seq = row.getColumnValue("SEQ_NUMBER");

            if (seq == null || "".equals(seq)) {
                continue;
            }

            // A number larger than the count of numbered rules throws IndexOutOfBoundsException.
            // With duplicate numbers the later rule takes the slot, while the slot of an unused
            // number keeps its first-pass entry, so one rule can appear twice.
            orderedRows.set(Integer.parseInt((String) seq) - 1, row);
        }

        int orderedRowSize = orderedRows.size();

        int currentSeq = 1;

        for (int i = 0; i < orderedRowSize; i++) {
            row = (Row) orderedRows.get(i);

            if (!row.shouldSkip()) {
                // Written with addColumn as an Integer, replacing the string value read above.
                row.addColumn("SEQ_NUMBER", Integer.valueOf(currentSeq++));
            }
        }
    }

    /**
     * Maps each rule's WORKFLOW_ID to a destination workflow, checked by ID and name as entity 9
     * in the destination. Rows without an ID are left alone. An ID without a name records a
     * dropped reference but does not skip the row. A workflow missing from the destination skips
     * the row.
     */
    protected static void deriveWorkflow(RowSet rowSet, SolbevexObject solbevexObject,
                                         ServerConnectionImpl serverCon,
                                         BundleValidationExceptionList validationExceptionList)
            throws AppException {
        Enumeration rows = rowSet.rows();
        Row row = null;
        Object workflowID = null;
        Object workflowName = null;
        SolbevexObject workflow = null;

        while (rows.hasMoreElements()) {
            row = (Row) rows.nextElement();

            workflowID = row.getColumnValue("WORKFLOW_ID");
            workflowName = row.getColumnValue("WORKFLOW_NAME");

            if (workflowID == null || "".equals(workflowID)) {
            } else if (workflowName == null || "".equals(workflowName)) {
                DerivationUtils.addDroppedReferenceException(
                        validationExceptionList,
                        ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_ENTITY_NAME.TXT"),
                        ResourceUtil.getValue("KNTA_Resources", "MIG_MISSING_NAME.TXT"), solbevexObject, rowSet, row, "WORKFLOW_ID");
            } else {
                workflow = ExtractionUtils
                        .checkForExistence(serverCon,
                                Integer.parseInt(workflowID.toString()), workflowName.toString(), 9, validationExceptionList, false);

                if (workflow != null && workflow.existsInDestinationInstance()) {
                    row.addDestinationColumn("WORKFLOW_ID", new Integer(workflow
                            .getExistingDestinationObject().getPrimaryKey()));
                } else {
                    row.setShouldSkip(true);
                    DerivationUtils
                            .addDroppedReferenceException(
                                    validationExceptionList,
                                    ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_ENTITY_NAME.TXT"), workflowName.toString(), solbevexObject, rowSet, row, "WORKFLOW_ID");
                }
            }
        }

    }

    /**
     * Maps ASSIGNED_TO_GROUP_ID through the bundle's entity 15 objects, not the destination lookup
     * used for field security. A null accessor, or one without a foreign key, skips the row and
     * reports it by group name.
     */
    protected static void deriveSecurityGroup(RowSet rowSet, SolbevexObject solbevexObject,
                                              BundleValidationExceptionList validationExceptionList)
            throws AppException {
        Enumeration rows = rowSet.rows();
        Row row = null;
        Object sgName = null;
        Object sgID = null;

        while (rows.hasMoreElements()) {
            row = (Row) rows.nextElement();
            sgName = row.getColumnValue("ASSIGNED_TO_GROUP_NAME");
            sgID = row.getColumnValue("ASSIGNED_TO_GROUP_ID");

            if (sgID == null || "".equals(sgID)) {
            } else {
                ForeignKeyAccessor sgFKA = DerivationUtils.findChildSolbevexObject(
                        solbevexObject, 15, sgID, false);

                if (sgFKA == null || sgFKA.getForeignKey() == null) {
                    row.setShouldSkip(true);
                    DerivationUtils.addDroppedReferenceException(
                            validationExceptionList,
                            ResourceUtil.getValue("KNTA_Resources",
                                    "SECURITY_GROUP_ENTITY_NAME.TXT"), sgName.toString(), solbevexObject, rowSet, row, "ASSIGNED_TO_GROUP_ID");
                } else {
                    row.addDestinationColumn("ASSIGNED_TO_GROUP_ID", sgFKA);
                }
            }
        }
    }

    /**
     * Maps ASSIGNED_TO_USERNAME to a destination user ID through the renormalization cache. An
     * unknown user skips the rule and records a dropped reference on ASSIGNED_TO_USER_ID.
     */
    protected static void deriveUsername(RowSet rowSet, SolbevexObject solbevexObject,
                                         BundleValidationExceptionList validationExceptionList,
                                         RenormalizationCache cache)
            throws AppException {
        Enumeration rows = rowSet.rows();
        Row row = null;
        Object userName = null;
        Integer destUserId = null;

        while (rows.hasMoreElements()) {
            row = (Row) rows.nextElement();
            userName = row.getColumnValue("ASSIGNED_TO_USERNAME");

            if (userName == null || "".equals(userName)) {
                continue;
            }

            destUserId = cache.getUserId(userName.toString());

            if (destUserId == null) {
                row.setShouldSkip(true);
                DerivationUtils.addDroppedReferenceException(validationExceptionList, ResourceUtil
                        .getValue("KNTA_Resources", "USER_ENTITY_NAME.TXT"), userName.toString(), solbevexObject, rowSet, row, "ASSIGNED_TO_USER_ID");
            } else {
                row.addDestinationColumn("ASSIGNED_TO_USER_ID", destUserId);
            }
        }
    }

    /**
     * Passes all seven child models in CHILD_ROW_DATA_MODELS order; deleteMarked and updateSource
     * pass the same array and flag.
     */
    public static void lockReplaceable(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug)
            throws AppException, SQLException {

        ImportUtils.lockReplaceable(kos, CHILD_ROW_DATA_MODELS, true, dbConnection, serverCon, debug);
    }

    public static void deleteMarked(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug, ImportLog importLog)
            throws AppException, SQLException {

        ImportUtils.deleteMarked(kos, CHILD_ROW_DATA_MODELS, true, dbConnection, serverCon, debug, importLog);
    }

    public static void updateSource(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon, ImportTransactionImpl importImpl, boolean debug)
            throws AppException, SQLException {

        ImportUtils.updateSource(kos, CHILD_ROW_DATA_MODELS, true, dbConnection, serverCon, importImpl, debug);
    }

    /**
     * Saves each row set with its own saver, in parent-to-child order: contexts before fields and
     * rules, rules before their dependencies and results, and fields before field security.
     * Contexts use a UserDataCapsule carrying the migrated entity ID. Fields and sections use bean
     * savers, and rules, dependencies, results and field security use capsules.
     */
    public static void saveToDB(SolbevexObject ko, Connection dbConnection,
                                ServerConnectionImpl serverCon, boolean debug, ImportLog importLog)
            throws AppException, SQLException {
        UserDataCapsule udCap = new UserDataCapsule();
        udCap.setMigratorEntityID(ko.getEntityId());

        ImportUtils.saveToDB(udCap, ko, CONTEXTS_DATA_MODEL, dbConnection, serverCon, debug, importLog);
        ImportUtils.saveToDB(new ImportUtils.BeanRowTHSaver("Field", new FieldDataBean()), ko, FIELDS_DATA_MODEL, dbConnection, serverCon, debug, importLog);

        ImportUtils.saveToDB(new RuleCapsule(), ko, RULES_DATA_MODEL, dbConnection, serverCon, debug, importLog);
        ImportUtils.saveToDB(new RuleDependenciesCapsule(), ko, RULE_DEPENDENCIES_DATA_MODEL, dbConnection, serverCon, debug, importLog);
        ImportUtils.saveToDB(new RuleResultsCapsule(), ko, RULE_RESULTS_DATA_MODEL, dbConnection, serverCon, debug, importLog);

        ImportUtils.saveToDB(new FieldSecurityCapsule(false), ko, FIELD_SECURITY_DATA_MODEL, dbConnection, serverCon, debug, importLog);

        ImportUtils.saveToDB(new ImportUtils.BeanRowSaver("Section", new SectionDataBean()), ko, SECTIONS_DATA_MODEL, dbConnection, serverCon, debug,
                importLog);

        // Resynch request type dependencies after import.
        if (ko.getEntityId() == 39) {
            // Runs only after every row set above has been saved.
            RequestHeaderTypeAgent.synchronizeDestRequestTypeDependencies(ko, dbConnection, serverCon, debug);
        }
    }

    /**
     * Flushes caches for the saved context. Its destination primary key goes to Home.flushCache
     * for the ParameterSetContext class and then to RulesCacheManager. An empty context row set
     * does nothing, and an AppException from the flush is rethrown as a RuntimeException carrying
     * only its message.
     */
    public static void handleCacheInvalidation(SolbevexObject solbevexObject) {
        RowSet contextRowSet = solbevexObject.getRowSet(CONTEXTS_DATA_MODEL.getExtractViewName());

        Row firstRow = contextRowSet.getFirstRow();
        if (firstRow != null) {
            Object contextId = firstRow.getDestinationColumnValue(CONTEXTS_DATA_MODEL.getPrimaryKeyColumnName());

            try {
                // The class is loaded by name on first use and kept in parameterSetContextClass.
                // contextId must be non-null and must parse as an integer.
                Home.flushCache(parameterSetContextClass == null ? (parameterSetContextClass = classForName("com.solbevex.core.field.bean.ParameterSetContext")) : parameterSetContextClass, Integer.valueOf(contextId.toString()));
            } catch (AppException e) {
                throw new RuntimeException(e.getMessage());
            }
            RulesCacheManager.getInstance().updateMultiServerCache(contextId);
        }
    }

    /**
     * Filled lazily by handleCacheInvalidation. It is not synchronized, so concurrent first calls
     * may each load the class.
     */
    static Class parameterSetContextClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, an unchecked error, keeping only
     * the message.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
