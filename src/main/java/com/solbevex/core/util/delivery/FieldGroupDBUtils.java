package com.solbevex.core.util.delivery;

import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.OptimisticLockingException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldDataBean;
import com.solbevex.core.field.bean.FieldSetup;
import com.solbevex.core.field.bean.FieldSetupDataBean;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.FieldGroupAgent;
import com.solbevex.core.server.FieldSecurityAgent;
import com.solbevex.core.server.tools.ToolUtils;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldGroupUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import oracle.jdbc.OracleDriver;

/**
 * Worker methods for the full database solution for field groups.
 *
 */
public class FieldGroupDBUtils {

    private static final int SECTION_ID = 0;
    private static final int CONTEXT_ID = 1;
    private static final int MAX_ROW_NUMBER = 2;
    private static final int NUM_COLS_IN_ROW = 3;
    private static String SELECT_FIELD_BY_CONTEXT_ID =
            "SELECT parameter_set_field_id " +
            "  FROM knta_parameter_set_fields " +
            " WHERE parameter_set_context_id = ? AND ";
    private static String SELECT_NEW_FIELD_DATA =
            "SELECT section_id, parameter_set_context_id, max(row_number) " +
            "  FROM knta_parameter_set_fields " +
            " WHERE section_id IN " +
                   "  (SELECT section_id " +
                      "  FROM knta_parameter_set_fields " +
                     " WHERE source_parameter_set_field_id = ?) " +
             " GROUP BY section_id, parameter_set_context_id";
    public static String SELECT_FIELDS =
        "SELECT * " +
        " FROM knta_parameter_set_fields_v " +
        " WHERE ";
    private static CallableStatementInfo FIELD_SECURITY_CSI;
    static {
        CallableStatementInfo csi = new CallableStatementInfo(
                "KNTA_FIELD_SECURITY_TH.PROCESS_ROW");
        // Parameter types use java.sql.Types values: 12 is VARCHAR, 4 is INTEGER and 93 is
        // TIMESTAMP. The order of the add calls must match the procedure's parameter list.
        csi.add(1, "P_EVENT", 12);
        csi.add(3, "P_FIELD_SECURITY_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_PARAMETER_SET_FIELD_ID", 4);
        csi.add(1, "P_SECURITY_TYPE_CODE", 12);
        csi.add(1, "P_SECURITY_GROUP_ID", 4);
        csi.add(1, "P_USER_ID", 4);
        csi.add(1, "P_TOKEN_TYPE_CODE", 12);
        csi.add(1, "P_TOKEN", 12);
        csi.add(1, "EDITABLE_FLAG", 12);
        csi.add(1, "ENABLED_FLAG", 12);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        FIELD_SECURITY_CSI = csi;
    }

    protected static final QueryResultConstructor sectionMaxRowQRC = new QueryResultConstructor()  {
        public Object create(ResultSet resultset)
          throws SQLException, AppException {
            // Each row becomes a three-entry list read by the SECTION_ID, CONTEXT_ID and
            // MAX_ROW_NUMBER indexes. The add calls must keep that order.
            List fieldInfo = new ArrayList(NUM_COLS_IN_ROW);
            fieldInfo.add(SECTION_ID, new Integer(resultset.getInt(1)));
            fieldInfo.add(CONTEXT_ID, new Integer(resultset.getInt(2)));
            fieldInfo.add(MAX_ROW_NUMBER, new Integer(resultset.getInt(3)));

            return fieldInfo;
        }
    };
 
    public static void generateView(Connection dbConn)
        throws SQLException {

        PreparedStatement ps = dbConn.prepareStatement(generateViewSQL(dbConn));
        ps.executeUpdate();
        ps.close();
        // The view DDL is followed by a commit on the same connection, so it also commits any
        // earlier work on that connection.
        dbConn.commit();
    }

    /**
     * Method to generate the view creation statement to powerjoin on
     * all the current field group tables.<br>
     * <p>
     * This method selects all current field groups from the knta_field_groups
     * table, and builds a view by looking at all the
     * columns in each of the tables that are related to kcrt_requests, and
     * adding the column name to kcrt_field_group_details_v.<p>
     * 
     * REQUEST_ID and REQUEST_TYPE_ID are taken only once, from kcrt_requests.
     * The two PRJ_OVERRIDDEN_HEALTH columns are left out of the view. <br>
     * <p>
     * The SQL for the view creation looks like
     * <pre>
     *  create or replace force view kcrt_field_group_details_v as select r.request_id
     *   , r.request_type_id
     *   , kcrt_pfgcr_entities.LEGAL_ENTITY_ID
     *   , kcrt_pfgcr_entities.LEGAL_ENTITY_NAME
     *   , kcrt_pfgcr_entities.APPLICATION_NAME
     *   , kcrt_pfgcr_entities.CHANGE_URL
     *   , kcrt_akgt_details.FIELD_GROUP_NAME
     *   , kcrt_akgt_details.REQUEST_TYPE_CODE
     *   , ukgt_detail.XKFD_AKGT_DETAILS_DDCFC82D_08BA_PAGE
     *   , ukgt_detail.XKFD_AKGT_DETAILS_97620CF3_B5AA_PAGE
     *   , ...
     * FROM kcrt_requests r
     *  , kcrt_pfgcr_entities
     *  , kcrt_akgt_details
     *  , ukgt_detail
     * WHERE 1=1
     *   AND r.request_id = kcrt_pfgcr_entities.request_id(+) 
     *   AND r.request_id = kcrt_akgt_details.request_id(+)
     *   AND r.request_id = ukgt_detail.request_id(+)
     * </pre>
     */
    public static String generateViewSQL(Connection dbCon) throws SQLException {
        StringBuffer sqlBuffer = new StringBuffer("create or replace force view kcrt_field_group_details_v as ");
        sqlBuffer.append(" select r.request_id" +
                "\n , r.request_type_id\n");
        String qString = " SELECT table_name " +
           " FROM knta_field_groups " +
          " WHERE entity_id = 20";
        PreparedStatement ps = dbCon.prepareStatement(qString);
        ResultSet rs = ps.executeQuery();
        List tableNames = new ArrayList();
        while (rs.next()){
            tableNames.add(rs.getString(1));
        }
        ps.close();
        // the project health columns are kept out of the view
        String colsToAvoid[] = {"PRJ_OVERRIDDEN_HEALTH_CODE", "PRJ_OVERRIDDEN_HEALTH_MEANING"};
        String partialColsToAvoid[] = {"REQUEST_ID",
                "REQUEST_TYPE_ID"};
        // this for loop builds out the select
        for (ListIterator lit = tableNames.listIterator(); lit.hasNext();) {
            String currTable = (String)lit.next();
            // Columns are read in column_id order, so the view lists them in table order.
            qString = new StringBuffer()
            .append(" SELECT column_name FROM user_tab_columns WHERE table_name = '")
            .append(currTable)
            .append("'")
            .append(" ORDER BY column_id")
            .toString();

            ps = dbCon.prepareStatement(qString);
            rs = ps.executeQuery();
            while (rs.next()){
                // if we find a column that's not already getting dealt with by the join,
                // then add it to the select
                String currColName = rs.getString(1);
                // REQUEST_ID and REQUEST_TYPE_ID come once from kcrt_requests, and the two health
                // columns are left out. Every other column is qualified by its table name, so
                // equal names in different tables stay distinct in the select.
                if (!partialColsToAvoid[0].equals(currColName) && 
                        !partialColsToAvoid[1].equals(currColName) && 
                        !colsToAvoid[0].equals(currColName) && 
                        !colsToAvoid[1].equals(currColName) ) {
                    sqlBuffer.append(new StringBuffer()
                    .append(" , ")
                    .append(currTable)
                    .append(".")
                    .append(currColName)
                    .append("\n").toString()
                    );
                }
            }
            ps.close();
        }     

        sqlBuffer.append(" FROM kcrt_requests r" + "\n");
        // this for loop builds out the from
        for (ListIterator lit = tableNames.listIterator(); lit.hasNext();) {
            String currTable = (String)lit.next();
            sqlBuffer.append(new StringBuffer().append(" , ").append(currTable).append("\n").toString());
        }
        // this for loop builds out the where
        sqlBuffer.append(" WHERE 1=1" + "\n");
        // Each field group table is outer-joined on request_id, so requests with no row in a table
        // still appear in the view with null columns.
        for (ListIterator lit = tableNames.listIterator(); lit.hasNext();) {
            String currTable = (String)lit.next();
            sqlBuffer.append(new StringBuffer()
            .append(" AND r.request_id = ")
            .append(currTable)
            .append(".request_id(+)" + "\n")
            .toString());
        }
        return sqlBuffer.toString();
    }

    /**
     * Adds the new fields, identifed by parameterSetFieldIDs, into all of
     * the sections of the field group. The fields are placed after the
     * last field of each section.
     *
     * @param parameterSetFieldIDs the fields to add
     */
    public static void addNewFields(Connection dbCon,
                                    Integer fieldGroupID,
                                    List parameterSetFieldIDs)
          throws SQLException, AppException {

        if (parameterSetFieldIDs == null || parameterSetFieldIDs.size() == 0) {
            return;
        }
        // need to rename all the corresponding custom fields for this FG.
        renameCustomFieldsForFG(dbCon, fieldGroupID, parameterSetFieldIDs);

        Integer fgGroupDataPSID = 
            FieldGroupAgent.getFieldGroupContextID(dbCon, fieldGroupID);
        // first, get one of the fields
        String selectFieldSQL = SELECT_FIELD_BY_CONTEXT_ID;
        // The size check always passes after the early return above. The extra clause picks any
        // one field of the group's context that is not among the new ones, and its sections are
        // the targets.
        if (parameterSetFieldIDs.size() > 0) {
            selectFieldSQL = selectFieldSQL +
                DBUtils.createExcludeClause("PARAMETER_SET_FIELD_ID",
                                            parameterSetFieldIDs);
            selectFieldSQL = selectFieldSQL +
                " AND ROWNUM = 1";
        }
        // This anchor field decides which sections receive the new fields. SELECT_NEW_FIELD_DATA
        // returns one row per section and context that holds a copy of it.
        Integer fieldID = (Integer)AgentUtils.runSingularPSQuery(
                dbCon, selectFieldSQL, fgGroupDataPSID,
                AgentUtils.getIntegerConstructor());
        // now for each section for that field, get the max row number
        // and put the field in at the end

        List fieldData = AgentUtils.runPSQuery(
                dbCon, SELECT_NEW_FIELD_DATA,
                new String[] {fieldID.toString()}, sectionMaxRowQRC);
        // now get the fields in question
        String sql = SELECT_FIELDS +
            DBUtils.createInClause("PARAMETER_SET_FIELD_ID",
                                    parameterSetFieldIDs);
        List newFields = loadSimpleFields(sql, dbCon);
        prepareFieldsForSaving(dbCon, newFields, fgGroupDataPSID);

        // now build the fields for each section and collect them for saving.
        // lastField is a kludge, as code throughout this won't really work from an empty section
        List capsToSave = new ArrayList(fieldData.size() * newFields.size());
        boolean fieldExists = false;
        for (ListIterator li = fieldData.listIterator(); li.hasNext();) {
            List fieldInfo = (List)li.next();
            // now get a list of the fields in a section
            sql = SELECT_FIELDS +
                " parameter_set_context_id = "+fieldInfo.get(CONTEXT_ID) +
                " ORDER BY ROW_NUMBER, COLUMN_NUMBER";
            List sectionFields = loadSimpleFields(sql, dbCon);
            // The last field of the section, by row then column order, is the anchor every new
            // field is placed after, and its section, context id and context are copied onto each
            // clone.
            Field lastField = (Field)sectionFields.get(sectionFields.size() - 1);
            Field currField = lastField;
            for (ListIterator lj = newFields.listIterator(); lj.hasNext();) {
                Field fCap = (Field)lj.next();
                String parameterToken = fCap.getParameterToken();

                // First we check if the field to be added already exists
                // in the section
                fieldExists = false;
                // The loop compares parameter tokens rather than ids, because the clones get new
                // ids when saved. A field whose token is already in the section is skipped, which
                // makes a repeated call add nothing twice.
                for (int i = 0; i < sectionFields.size(); ++i)
                {
                    Field f = (Field)sectionFields.get(i);
                    if (f.getParameterToken().equals(parameterToken))
                    {
                        fieldExists = true;
                    }
                }
                // If the field exists we will skip it
                if (!fieldExists)
                {
                    // The field is deep-cloned for each section, so the same new field can be
                    // saved once per section without the copies sharing state.
                    Field nextField = (Field)fCap.deepClone();
                    nextField.setSectionId(lastField.getSectionId());
                    nextField.setParameterSetContextId(
                        lastField.getParameterSetContextId());
                    nextField.setContext((CodeString)lastField.getContext().clone());
                    // currField moves forward after each placement, so a second new field is
                    // placed relative to the first new one rather than the original last field.
                    // This keeps the new fields in order without overlapping.
                    placeNextField(currField, nextField);
                    currField = nextField;
                    // now save currField -- didn't make sense to do this in the place method.
                    capsToSave.add(currField);
                }
          }
        }
        //now save the fields
        List returnPackets = saveFields(dbCon, capsToSave);
        // now set up the list of the new parameter set field ids
        List newParameterSetFieldIDs = new ArrayList(returnPackets.size());
        for (int i = 0; i < returnPackets.size(); i++) {
            newParameterSetFieldIDs.add(
                ((DataBeanReturnPacket)returnPackets.get(i)).getPrimaryKey());
        }
        // add status dependencies -- for any field that is added to a request
        // header type, we add status dependencies on all status fields for
        // that request type

        addStatusDependencies(dbCon, capsToSave, newParameterSetFieldIDs);
        // update the view, kcrt_field_group_details_v

        generateView(dbCon);
    }
    /**
     * This method renames all the custom fields with the same label
     * as the newly installed ones by appending the obsolete suffix
     * to their prompt.
     */
    private static void renameCustomFieldsForFG(Connection dbCon,
            Integer fieldGroupID,
            List parameterSetFieldIDs) throws SQLException, AppException{
        Integer fgGroupDataPSID = 
            FieldGroupAgent.getFieldGroupContextID(dbCon, fieldGroupID);
        // now get the fields in question
        String sql = SELECT_FIELDS +
            DBUtils.createInClause("PARAMETER_SET_FIELD_ID",
                                    parameterSetFieldIDs);
        List newFields = loadSimpleFields(sql, dbCon);
        List prompts = new ArrayList(newFields.size());
        for (int i = 0; i < newFields.size();++i) {
            Field field = (Field)newFields.get(i);
            prompts.add( field.getPrompt());
        }
        // get one of the other fields of the field group
        String selectFieldSQL = SELECT_FIELD_BY_CONTEXT_ID;
        if (parameterSetFieldIDs.size() > 0) {
            selectFieldSQL = selectFieldSQL +
                    DBUtils.createExcludeClause("PARAMETER_SET_FIELD_ID",
                            parameterSetFieldIDs);
            selectFieldSQL = selectFieldSQL +
            " AND ROWNUM = 1";
        }
        Integer fieldID = (Integer)AgentUtils.runSingularPSQuery(
                dbCon, selectFieldSQL, fgGroupDataPSID,
                AgentUtils.getIntegerConstructor());
        // now find the sections that hold that field

        List fieldData = AgentUtils.runPSQuery(
                dbCon, SELECT_NEW_FIELD_DATA,
                new String[] {fieldID.toString()}, sectionMaxRowQRC);
        
        List contextIds = new ArrayList(fieldData.size());
        for (int i = 0; i < fieldData.size(); i++) {
            // Index 1 is CONTEXT_ID in the list built by sectionMaxRowQRC.
            Integer fieldContextID =
                (Integer) ((List) fieldData.get(i)).get(1);
            contextIds.add(fieldContextID);
        }
        
        if (contextIds.size() > 0 && prompts.size() > 0) {
            sql = SELECT_FIELDS +
                DBUtils.createInClauseForString("PROMPT",
                                prompts) + " AND " +
                DBUtils.createInClause("PARAMETER_SET_CONTEXT_ID",
                            contextIds)+
                " AND PARAMETER_TOKEN NOT LIKE 'KNTA%'";
          List renameFields = loadSimpleFields(sql, dbCon);
          for (ListIterator li = renameFields.listIterator(); li.hasNext();) {
              Field f = (Field)li.next();
              f.setPrompt(f.getPrompt() + " " + 
                      ResourceUtil.getValue("KNTA_Resources","OBSOLETE_CUSTOM_FIELD_SUFFIX.TXT"));
              // Bean state 2 is set so that saveFields writes the changed prompt back.
              f.setBeanState(2);
          }
          saveFields(dbCon, renameFields);
        dbCon.commit();
      }
    }

    private static void prepareFieldsForSaving(
        Connection dbCon,
        List newFields,
        Integer fgGroupDataPSID) throws AppException {
        // Retrieve the security information and add it to the fields
        HashMap securityMap =
            FieldSecurityAgent.loadFieldSecurity(dbCon, fgGroupDataPSID);
        addSecurityToFields(newFields, securityMap);
        // set the parameter set field id very important to unset the parameter set field
        // id before we save
        ListIterator li = newFields.listIterator();
        while (li.hasNext()) {
            Field f = (Field)li.next();
            // override the source parameter set field and the source parameter set id
            f.setSourceParameterSetFieldId(f.getParameterSetFieldId());
            f.setSourceParameterSetId(new Integer(907));
            f.setParameterSetFieldId(null);
            f.setBeanState(0);
            List securityCaps = f.getFieldSecurityCapsules();
            if (securityCaps != null) {
                ListIterator lj = securityCaps.listIterator();
                while (lj.hasNext()) {
                    FieldSecurityCapsule secCap = (FieldSecurityCapsule)lj.next();
                    // Each security capsule is marked as not an update but dirty, so the stored
                    // procedure treats it as a new row for the new field.
                    secCap.setUpdate(false);
                    secCap.setDirty(true);
                }
            }
            // now the field setup
            FieldSetup setup = f.getFieldSetup();
            if (setup != null) {
                setup.setBeanState(0);
            }
        }
    }

    /**
     * Method to add status dependencies to the request header types, necessary
     * if we add fields to an existing request header type.
     */
    private static void addStatusDependencies (Connection dbCon,
                                        List capsToSave,
                                        List parameterSetFieldIDs) throws SQLException, AppException {
        // collect a unique list of capsule request header types
        Map requestHeaderTypeIDs = new HashMap(capsToSave.size());
        for (int i = 0; i < capsToSave.size(); i++) {
            Integer requestHeaderTypeID =
                ((Field)capsToSave.get(i)).getContext().getCodeAsInteger();
            if (requestHeaderTypeIDs.get(requestHeaderTypeID) == null) {
                requestHeaderTypeIDs.put(requestHeaderTypeID,
                    requestHeaderTypeID);
            }
        }
        // now for each unique type create the necessary dependencies

        List sdCaps = new ArrayList();
        for (Iterator li = requestHeaderTypeIDs.values().iterator(); li.hasNext();) {
            Integer headerTypeId = (Integer)li.next();
            sdCaps.addAll(FieldGroupUtils.createStatusDependencies (
                                    dbCon,
                                    parameterSetFieldIDs,
                                    headerTypeId.intValue(),
                                    new Integer(20),
                                    true));
        }

        BatchUpdate batch =
                new BatchUpdate(RequestTypeStatusDependenceCapsule.COL_INFO,
                                "KCRT_FIELD_DEPENDENCIES",
                                "KCRT_FIELD_DEPENDENCIES_S",
                                0,
                                RequestTypeStatusDependenceCapsule.getIgnoreColumns(),
                                null);
        for (int i = 0; i < sdCaps.size(); ++i) {
            // Null dependency capsules are skipped before batching.
            if (sdCaps.get(i) != null) {
                batch.addBatch(dbCon,
                           (RequestTypeStatusDependenceCapsule)sdCaps.get(i));
            }
        }
        try {
            batch.saveBatch(dbCon, true);
            dbCon.commit();
        } catch (OptimisticLockingException ole) {
            throw new AppException(ole);
        }
    }

    /**
     * Disables this set of fields, specified by the parameterSetFieldIDs
     * parameter. It does not remove them.
     */

    public static void disableFields (Connection dbCon,
                                    Integer fieldGroupID,
                                    List parameterSetFieldIDs)
          throws SQLException, AppException {

        // disable this list of parameter set field ids
        String sql = SELECT_FIELDS +
            DBUtils.createInClause("SOURCE_PARAMETER_SET_FIELD_ID",
                            parameterSetFieldIDs);
        // Matching is on the source field id, so this disables the copies made from the given
        // fields in every section, not the originals.
        List fieldsToDisable = loadSimpleFields(sql, dbCon);
        ListIterator li = fieldsToDisable.listIterator();
        while (li.hasNext()) {
            Field f = (Field)li.next();
            f.setEnabledFlag(Boolean.FALSE);
        }
        saveFields(dbCon, fieldsToDisable);
        dbCon.commit();
    }

    public static List saveFields(Connection dbCon, List fields) throws AppException {
        List results = new ArrayList(fields.size());

        DataBeanTHPersister thPersister = new DataBeanTHPersister();
        DataBeanPersister    setupPersister = new DataBeanPersister();
        thPersister.setConnection(dbCon);
        thPersister.setUserID(new Integer(1));
        thPersister.setUserDebugLevel(LogLevel.DEBUG);
        // setKeepID(false) lets the persister produce new keys instead of keeping the ids on the
        // beans.
        thPersister.setKeepID(false);
        setupPersister.setConnection(dbCon);
        setupPersister.setUserID( new Integer(1));
        // call the database.
        Field field;

        for (Iterator i = fields.iterator(); i.hasNext();) {
            field = (Field)i.next();

            // Fields that do not need saving add no packet, so the result list can be shorter than
            // the input and is matched to saved fields only.
            if (field.requiresSaving()) {
                boolean isDelete = field.isDeleted();
                DataBeanReturnPacket dbrp = thPersister.save(field.getDataBean());
                results.add(dbrp);
                // now save the field setup
                if (!isDelete) {
                    FieldSetup setup = field.getFieldSetup();
                    if (setup != null && setup.requiresSaving()) {
                        // The setup and security rows need the key the field insert just produced,
                        // so they are saved only after the field and only when the field was not
                        // deleted.
                        setup.setParameterSetFieldId(dbrp.getPrimaryKey());
                        setupPersister.save(setup.getDataBean());
                    }
                    // now save the field security
                    List securityCaps = field.getFieldSecurityCapsules();
                    if (securityCaps != null && securityCaps.size() > 0) {
                        for (int j = 0; j < securityCaps.size(); j++) {
                            FieldSecurityCapsule fsCap = (FieldSecurityCapsule)securityCaps.get(j);
                            // Column 5 of the security capsule receives the new field's primary
                            // key before the procedure runs.
                            fsCap.setFieldAt(FieldSecurityCapsule.PARAMETER_SET_FIELD_ID,
                                             dbrp.getPrimaryKey());
                            runFieldSecurityCS(dbCon, fsCap);
                        }
                    }
                }
            }
        }
        return results;
    }

    public static void addSecurityToFields(List fields, Map securityMap) {
        Field f;
        for (int i=0; i < fields.size(); i++) {
            f = (Field)fields.get(i);
            Integer psfID = f.getParameterSetFieldId();
            // Fields with no entry in the map keep the security capsules they already have.
            ArrayList securities = (ArrayList)securityMap.get(psfID);
            if (securities != null) {
              f.setFieldSecurityCapsules(securities);
            }
        }
    }

    private static void placeNextField(Field alreadyPlacedField, Field nextField) {

        // Null grid width, grid height, row and column are treated as 1, so a field with no layout
        // data counts as a one-by-one cell at row 1, column 1.
        int fieldWidth = alreadyPlacedField.getGridWidth() == null ?
        1 : alreadyPlacedField.getGridWidth().intValue();
        int fieldHeight = alreadyPlacedField.getGridHeight() == null ?
        1 : alreadyPlacedField.getGridHeight().intValue();
        int currRow = alreadyPlacedField.getRowNumber() == null ?
        1 : alreadyPlacedField.getRowNumber().intValue();
        int currCol = alreadyPlacedField.getColumnNumber() == null ?
        1 : alreadyPlacedField.getColumnNumber().intValue();
        int nextWidth = nextField.getGridWidth() == null ?
        1 : nextField.getGridWidth().intValue();

        // now set the row num and col num

        if (currCol - 1 + fieldWidth + nextWidth > 3) {
            // if more than 3 columns, try to put in the very next row.
            nextField.setRowNumber(new Integer(currRow + fieldHeight));
            nextField.setColumnNumber(new Integer(1));

        } else {
            nextField.setRowNumber(new Integer(currRow));
            nextField.setColumnNumber(new Integer(currCol + fieldWidth));
        }
    }

    protected static Connection getDatabaseConnection() {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (Exception ex) {
            System.err.println(ResourceUtil.
                               getMessage("KNTA_Messages",
                                          "ORACLE_DRIVER_REGISTER_FAILED").
                               getMessage(ex.getMessage()));
            System.exit(1);
        }
        Connection con = null;
        String jdbcURL = null;
        String dbUser = null;
        String dbPassword = null;
        try {
            jdbcURL =
                    ToolUtils.getPrimaryServerParameter("JDBC_URL");
            dbUser =
                    ToolUtils.getPrimaryServerParameter("DB_USERNAME");
            dbPassword =
                    ToolUtils.getPrimaryServerParameter("DB_PASSWORD");
            // The password is printed masked and never logged.
            System.out.println(new StringBuffer().append("getting connection, jdbcURL = ").
                               append(jdbcURL).append("; dbUser = ")
                               .append(dbUser).append("; dbPassword = ").append("********").toString());
        } catch (IOException ioe) {
            ioe.printStackTrace();
            System.exit(1);
        }

        try {
            con = DriverManager.getConnection(jdbcURL, dbUser, dbPassword);
            // Autocommit is turned off, so callers of the worker methods control commits through
            // their explicit commit calls.
            con.setAutoCommit(false);
        } catch (Exception ex) {
            System.err.println(ResourceUtil.
                               getMessage("KNTA_Messages",
                                          "ORACLE_CONNECTION_FAILED").getMessage(ex.
                                                                                 getMessage()));
            System.exit(1);
        }
        return con;

    }

    /**
     * This returns the first field the query yields, or null when it yields none.
     */
    public static Field loadSimpleField(String sql, Connection c) throws AppException {
        List results = loadSimpleFields(sql, c);
        if (results != null && results.size() > 0) {
            return (Field)results.get(0);
        }
        return null;
    }

    private static List loadSimpleFields(String sql, Connection c) throws AppException {
        List fields = new ArrayList();
        try {
            // The data bean classes are looked up once by name and cached in static fields. Any
            // load failure is wrapped as AppException.
            DataBeanLoader loader =
                new DataBeanLoader(c, fieldDataBeanClass == null ? (fieldDataBeanClass = classForName("com.solbevex.core.field.bean.FieldDataBean")) : fieldDataBeanClass,
                                          sql);
            List beans = loader.fetch();
            Field field;
            DataBeanLoader setupLoader = null;
            for (Iterator i = beans.iterator(); i.hasNext();) {
                field = new Field((FieldDataBean)i.next());
                // Each field loads its own setup row by primary key, so loading n fields runs n +
                // 1 queries. A field with no setup row keeps a null setup.
                setupLoader =
                        new DataBeanLoader(c, fieldSetupDataBeanClass == null ? (fieldSetupDataBeanClass = classForName("com.solbevex.core.field.bean.FieldSetupDataBean")) : fieldSetupDataBeanClass,
                                           new String[] { "PARAMETER_SET_FIELD_ID" },
                                           new Object[] { field.getPrimaryKey() }, null);
                FieldSetupDataBean fsDB = (FieldSetupDataBean)setupLoader.fetchOne();
                if (fsDB != null) {
                    field.setFieldSetup(new FieldSetup(fsDB));
                }
                fields.add(field);
            }

        } catch (Exception e) {
            throw new AppException(e);
        }
        return fields;
    }

    private static CallableStatementResults runFieldSecurityCS(Connection dbCon,
                                                    BaseCapsule cap) throws AppException {
        CallableStatement cs = null;
        try {
            CallableStatementInfo csi = FIELD_SECURITY_CSI;
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            cap.setCallableStatement(csi, cs,
                                               90);
            cs.execute();
            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            cs.close();
            cs = null;
            // Any message type other than zero from the procedure is turned into an AppException
            // that carries the results. The statement is closed first and cs is nulled, so the
            // finally block does not close it twice.
            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                throw new AppException(csr);
            }
            return csr;
        } catch (java.sql.SQLException se) {
            throw new AppException(se);
        } finally {
            DBUtils.hardClose(cs);
        }
    }


    /**
     * This only opens and closes a connection, which checks the configured server parameters.
     */
    public static void main(String[] args) {
        Connection dbConnection = getDatabaseConnection();
        try {
            if (dbConnection != null) {
                System.out.println("closing connection");
                dbConnection.close();
            } else System.out.println("connection is null");
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            System.exit(1);
        }
    }

    static Class fieldDataBeanClass;
    static Class fieldSetupDataBeanClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
