/*
 * Resolves dynamic panel layouts from the parameter set tables and packages them as
 * DPParamFieldsPacket objects. load builds a context query from the static fragments below, and
 * StringUtils.fillParams fills their quoted '?' placeholders in order. load then reads the global
 * and specific context IDs and the column count, loads the ParameterSetContext beans through
 * Home.load, merges their fields, groups them into columns and records the parameter numbers of
 * the visible fields in sorted order. loadCRTRequiredFieldsForStatus instead picks request type
 * fields by lists of IDs and lays them out in one column. The remaining methods preload the
 * critical contexts and look up table-to-component and table-to-context-column mappings, and each
 * method that opens its own DBSession releases it in a finally block.
 */
package com.solbevex.core.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.PreloadedDPPacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.StringUtils;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Agent responsible for running queries to load field definitions for dynamic panels.
 *
 */
public class DynamicPanelAgent extends BaseAgent {

    /**
     * Shared by all calls; load uses it to log each built context query at DEBUG level under the
     * connection's username.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

    /**
     * Query for the attribute map: context value, parameter token and zero-based parameter
     * column number of the fields of parameter set 610.
     */
    protected static final String GET_ATTRIBUTE_MAP_INFO
            =
            "SELECT   context_value, parameter_token, parameter_column_number-1 \n"
            +    "    FROM knta_parameter_set_contexts sc, knta_parameter_set_fields sf \n"
            +    "   WHERE parameter_set_id = 610 \n"
            +    "     AND sc.parameter_set_context_id = sf.parameter_set_context_id \n"
            +    "ORDER BY context_value, parameter_column_number";

    /**
     * Returns a query result constructor that will create lists with attribute map information.
     *
     * @return A query result constructor that will create lists with attribute map information in the following manner:
     *<PRE>
     *[0] : <String>  [Context Value]
     *[1] : <String>  [Parameter Token]
     *[2] : <Integer> [Zero-based Parameter Column Number]
     *</PRE>
     */
    public static QueryResultConstructor getAttrMapConstructor() {
        // The anonymous class is built inside a try that hands any Throwable to rethrow, which
        // propagates it as it is instead of wrapping it.
        try {
            return new QueryResultConstructor() {
                public Object create(ResultSet rs) throws SQLException, AppException {
                    // Each row becomes a fresh three-element list whose positions match the
                    // javadoc above. The third query column is already reduced by one in SQL, so a
                    // stored column number of 1 arrives here as 0.
                    List list = new ArrayList(3);

                    list.add(rs.getString(1));
                    list.add(rs.getString(2));
                    list.add(new Integer(rs.getInt(3)));

                    return list;
                }
            };
        }
        catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Runs GET_ATTRIBUTE_MAP_INFO with no bind values on a connection the caller supplies, and
     * returns one three-element list per row, ordered by context value and then column number. No
     * session is obtained or released here.
     */
    public static List initAttributeMap(Connection con)
            throws AppException
    {
        List cols = AgentUtils.runPSQuery(con, GET_ATTRIBUTE_MAP_INFO, (String[])null, getAttrMapConstructor());

        return cols;
    }


    /**
     * Orders fields by column number, then by row number.
     */
    private static Comparator FIELD_COMPARATOR = new Comparator()
    {
        public int compare(Object o1, Object o2) {
            Field f1 = (Field)o1;
            Field f2 = (Field)o2;

            int c1 = f1.getColumnNumber();
            int c2 = f2.getColumnNumber();
            int r1 = f1.getRowNumber();
            int r2 = f2.getRowNumber();

            // Column numbers decide first and row numbers only break ties, so a field at column 1
            // row 5 sorts before one at column 2 row 1. Plain subtraction gives the right sign as
            // long as the difference fits in an int.
            if ( c1 != c2) return c1-c2;
            if ( r1 != r2) return r1-r2;
            return 0;
        }
    };


    /**
     * Orders section fields by section sequence, then by position within the section.
     */
    private static Comparator CRTX_LOOKAHEAD_FIELD_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            SectionField f1 = (SectionField)o1;
            SectionField f2 = (SectionField)o2;

            int sec1 = f1.getSectionSeq();
            int sec2 = f2.getSectionSeq();

            // Row and column collapse into one position with three slots per row, which keeps the
            // same order as the sequence expression in the SQL subqueries. Row 2 column 1 gives 7
            // and row 1 column 3 gives 6, so the latter comes first. Section sequence is compared
            // before this position.
            int seq1 = f1.getRowNumber().intValue()*3 + f1.getColumnNumber().intValue();
            int seq2 = f2.getRowNumber().intValue()*3 + f2.getColumnNumber().intValue();

            if ( sec1 != sec2) return sec1-sec2;
            if ( seq1 != seq2) return seq1-seq2;
            return 0;
        }
    };


    /**
     * Contexts loaded by preloadCriticalDPComponents.
     */
    public static DPContextPacket[] criticalContexts;

    static {
        // Two fixed USER_DATA contexts, one on KCRT_REQUESTS and one on KDLV_PACKAGES;
        // preloadCriticalDPComponents passes each one to load in this array order.
        criticalContexts = new DPContextPacket[2];
        criticalContexts[0] = new DPContextPacket("KCRT_REQUESTS", "USER_DATA", null, null, new Integer(0), "REQ");
        criticalContexts[1] = new DPContextPacket("KDLV_PACKAGES", "USER_DATA", null, null, new Integer(0), "PKG");
        }

    /**
     * load joins the CONTEXT_QUERY fragments as start, then an optional context column filter,
     * then end. Each '?' sits inside single quotes, so the values are escaped with escapeLiteral
     * and spliced into the text rather than bound as JDBC parameters.
     */
    public static final String CONTEXT_QUERY_START_UD;
    public static final String CONTEXT_QUERY_START_PARAM;
    public static final String CONTEXT_QUERY_END_UD;
    public static final String CONTEXT_QUERY_END_PARAM;
    public static final String CONTEXT_QUERY_END_PARAM_REQ_DETAIL;
    public static final String USER_DATA_FIELD_VIEW  = "knta_user_data_fields_v";
    public static final String PARAM_FIELD_VIEW      = "knta_parameter_set_fields";
    public static final String FIELDS_SUBQUERY_1;
    public static final String FIELDS_SUBQUERY_2;
    public static final String FIELDS_SUBQUERY_3;
    public static final String FIELDS_SUBQUERY_4;
    public static final String FIELDS_QUERY_UNION;
    public static final String CONTEXT_COMPONENT_ID_QUERY;
    public static final String CONTEXT_COLUMN_QUERY;
    public static final String NUMBER_OF_PARAMETER_FIELDS;

    static {
        // Kept as text because the subqueries splice it straight into SQL as the width of one
        // batch of parameter columns.
        NUMBER_OF_PARAMETER_FIELDS = Integer.toString(50);

        StringBuffer sb = new StringBuffer();
        // User data form: column 1 is the specific context ID from psc1, column 2 the global
        // context ID from psc2, and column 3 the set's column count. Its two placeholders take the
        // parameter set type and then the table name.
        sb.append("select psc1.parameter_set_context_id, psc2.parameter_set_context_id, ");
        sb.append("       ps.num_columns ");
        sb.append("from   knta_parameter_sets ps, ");
        sb.append("       knta_parameter_set_contexts psc2, ");
        sb.append("       knta_parameter_set_contexts psc1 ");
        sb.append("where  ps.parameter_set_type = '?' ");
        sb.append("  and  ps.enabled_flag = 'Y' ");
        sb.append("  and  ps.table_name = '?' ");
        CONTEXT_QUERY_START_UD = sb.toString();

        // Parameter set form: column 1 is the constant 0, so load treats the matched psc1 context
        // as the global one, and psc1.entity_id is added as a fourth column. It has the same two
        // placeholders as the user data form.
        sb = new StringBuffer();
        // entity id used, for parameter sets.
        sb.append("select 0, psc1.parameter_set_context_id, ps.num_columns, psc1.entity_id ");
        sb.append("from   knta_parameter_sets ps, ");
        sb.append("       knta_parameter_set_contexts psc1 ");
        sb.append("where  ps.parameter_set_type = '?' ");
        sb.append("  and  ps.enabled_flag = 'Y' ");
        sb.append("  and  ps.table_name = '?' ");
        CONTEXT_QUERY_START_PARAM = sb.toString();

        // psc2 must be the set's context whose context value is null, while psc1 is outer-joined
        // with the (+) syntax. A missing specific context therefore still yields a row with a null
        // psc1 ID, which getInt reads as 0. Its one placeholder is the context value.
        sb = new StringBuffer();
        sb.append("  and  psc2.context_value is null ");
        sb.append("  and  psc2.parameter_set_id = ps.parameter_set_id ");
        sb.append("  and  psc1.context_value (+) = '?' ");
        sb.append("  and  psc1.parameter_set_id (+) = ps.parameter_set_id "); // TODO_ANSI: join with outer join syntax
        CONTEXT_QUERY_END_UD = sb.toString();

        sb = new StringBuffer();
        // Unlike the user data end clause this join is inner. No row comes back unless an enabled
        // context with exactly this value exists, and load then throws INVALID_CONTEXT_ID.
        sb.append("  and  psc1.enabled_flag = 'Y' ");
        sb.append("  and  psc1.context_value = '?' ");
        sb.append("  and  psc1.parameter_set_id = ps.parameter_set_id ");
        CONTEXT_QUERY_END_PARAM = sb.toString();

        // The literal comparison holds only when the filled table name is KCRT_REQUEST_DETAILS,
        // which is why load fills the table name a second time. The two placeholders here are that
        // table name and then the context value.
        sb = new StringBuffer();
        sb.append("  and  psc1.enabled_flag = 'Y' ");
        sb.append("  and  'KCRT_REQUEST_DETAILS' = '?' ");
        sb.append("  and  psc1.context_value = '?' ");
        sb.append("  and  psc1.parameter_set_id = ps.parameter_set_id ");
        // The context value must name an existing request type. The request types are read in a
        // subquery, since the FROM list built by CONTEXT_QUERY_START_PARAM has no alias rt.
        sb.append("  and  exists (select 1 from kcrt_request_types rt where rt.request_type_id  = psc1.context_value) ");
        CONTEXT_QUERY_END_PARAM_REQ_DETAIL = sb.toString();



        // QUERY (UNION BETWEEN USER_DATA AND PARAMETER SETS)
        sb = new StringBuffer();
        // Outer column list that reads from a subquery. The names match the aliases the four
        // FIELDS_SUBQUERY strings give, and the fragment ends with from, so a source must be
        // appended before it can run.
        sb.append("select prompt, ");
        sb.append("   parameter_token, ");
        sb.append("   entity_token_prefix,");
        sb.append("   sequence, ");
        sb.append("   parameter_column_number, ");
        // Every row is placed in column 1, with the field's sequence as its row, which gives a
        // single-column layout in sequence order.
        sb.append("   1 column_number, ");
        sb.append("   sequence row_number, ");
        sb.append("   grid_height, ");
        sb.append("   grid_width, ");
        sb.append("   component_lines, ");
        sb.append("   validation_id, ");
        // INSTR returns 0 when validation_sql has no '['. The SQL is therefore kept only when it
        // contains a '[' and is NULL otherwise.
        sb.append("   DECODE(INSTR(validation_sql,'['),0,NULL,validation_sql), ");
        sb.append("   validation_type_code, ");
        sb.append("   lookup_type, ");
        sb.append("   component_type_code, ");
        sb.append("       base_file_name_flag, ");
        sb.append("   max_length, ");
        sb.append("   decimal_places, ");
        sb.append("   data_mask_code, ");
        sb.append("   date_format, ");
        sb.append("   time_format, ");
        sb.append("   'Y', ");    // enabled
        sb.append("   'N', ");    // system.
        sb.append("   'Y', ");    // user_data.
        sb.append("   required_flag, ");
        sb.append("       multi_flag, ");
        sb.append("   workbench_only_flag, ");
        sb.append("   clear_rule,");
        sb.append("   display_only_rule,");
        sb.append("   required_rule,");
        // A default type of 2 passes through, and every other value, NULL included, becomes 0.
        sb.append("   DECODE(default_type,2,2,0), ");
        sb.append("   NULL, ");
        sb.append("   visible_default_const_value, ");
        sb.append("   header_field_flag, ");
        sb.append("   section_id, ");
        sb.append("   parameter_set_field_id, ");
        sb.append("   source_parameter_set_id, ");
        sb.append("   parameter_value_col_name, ");
        sb.append("   parameter_vis_value_col_name ");
        sb.append("from  ");
        FIELDS_QUERY_UNION = sb.toString();

        // SUBQUERY FOR REQUIRED HEADER FIELDS
        sb = new StringBuffer();
        // Required header fields: entity prefix REQ, grid width forced to 1, and both the required
        // and header flags set to Y. The four subqueries differ only in prefix, grid width source,
        // required_flag and header_field_flag, and each one ends at its FROM list.
        sb.append("select psf.prompt, ");
        sb.append("   psf.parameter_token, ");
        sb.append("   'REQ' entity_token_prefix, ");
        // Each batch moves the parameter column range on by 50. Batch 2 column 7 gives (2-1)*50+7
        // = 57, and a null batch counts as batch 1, so column 7 stays 7.
        sb.append("   ((nvl(psf.batch_number,1)-1)*"+NUMBER_OF_PARAMETER_FIELDS+") + psf.parameter_column_number parameter_column_number, ");
        // Three slots per row: row 2 column 1 gives 1+3*1 = 4, the same order
        // CRTX_LOOKAHEAD_FIELD_COMPARATOR produces.
        sb.append("   (psf.column_number + (3 * (psf.row_number - 1))) sequence, ");
        sb.append("   psf.grid_height, ");
        sb.append("   1 grid_width, ");
        sb.append("   psf.component_lines, ");
        sb.append("   psf.validation_id, ");
        sb.append("   val.validation_sql, ");
        sb.append("   val.validation_type_code, ");
        sb.append("   val.lookup_type, ");
        sb.append("   val.component_type_code, ");
        sb.append("       val.base_file_name_flag, ");
        sb.append("   val.max_length, ");
        sb.append("   val.decimal_places, ");
        sb.append("   val.data_mask_code, ");
        sb.append("   val.date_format, ");
        sb.append("   val.time_format, ");
        sb.append("   psf.clear_rule,");
        sb.append("   psf.display_only_rule,");
        sb.append("   psf.required_rule,");
        sb.append("   psf.default_type, ");
        sb.append("   'Y' required_flag, ");
        sb.append("       multi_flag, ");
        sb.append("   psf.workbench_only_flag, ");
        sb.append("   psf.visible_default_const_value, ");
        sb.append("   'Y' header_field_flag, ");
        sb.append("   psf.section_id, ");
        sb.append("   psf.parameter_set_field_id, ");
        sb.append("   psf.source_parameter_set_id, ");
        sb.append("   psf.parameter_value_col_name, ");
        sb.append("   psf.parameter_vis_value_col_name ");
        sb.append("from   knta_validations val, ");
        sb.append("       knta_parameter_set_fields psf ");
        FIELDS_SUBQUERY_1 = sb.toString();

        // SUBQUERY FOR REQUIRED DETAIL FIELDS
        sb = new StringBuffer();
        // Required detail fields: prefix REQD, the field's own grid width, required flag Y and
        // header flag N.
        sb.append("select psf.prompt, ");
        sb.append("   psf.parameter_token, ");
        sb.append("   'REQD' entity_token_prefix, ");
        sb.append("   ((nvl(psf.batch_number,1)-1)*"+NUMBER_OF_PARAMETER_FIELDS+") + psf.parameter_column_number parameter_column_number, ");
        sb.append("   (psf.column_number + (3 * (psf.row_number - 1))) sequence, ");
        sb.append("   psf.grid_height, ");
        sb.append("   psf.grid_width, ");
        sb.append("   psf.component_lines, ");
        sb.append("   psf.validation_id, ");
        sb.append("   val.validation_sql, ");
        sb.append("   val.validation_type_code, ");
        sb.append("   val.lookup_type, ");
        sb.append("   val.component_type_code, ");
        sb.append("       val.base_file_name_flag, ");
        sb.append("   val.max_length, ");
        sb.append("   val.decimal_places, ");
        sb.append("   val.data_mask_code, ");
        sb.append("   val.date_format, ");
        sb.append("   val.time_format, ");
        sb.append("   psf.clear_rule,");
        sb.append("   psf.display_only_rule,");
        sb.append("   psf.required_rule,");
        sb.append("   psf.default_type, ");
        sb.append("   'Y' required_flag, ");
        sb.append("       multi_flag, ");
        sb.append("   psf.workbench_only_flag, ");
        sb.append("   psf.visible_default_const_value, ");
        sb.append("   'N' header_field_flag, ");
        sb.append("   psf.section_id, ");
        sb.append("   psf.parameter_set_field_id, ");
        sb.append("   psf.source_parameter_set_id, ");
        sb.append("   psf.parameter_value_col_name, ");
        sb.append("   psf.parameter_vis_value_col_name ");
        sb.append("from   knta_validations val, ");
        sb.append("       knta_parameter_set_fields psf ");
        FIELDS_SUBQUERY_2 = sb.toString();

        // SUBQUERY FOR NON-REQUIRED HEADER FIELDS
        sb = new StringBuffer();
        // Non-required header fields: prefix REQ, grid width 1, required flag N and header flag Y.
        sb.append("select psf.prompt, ");
        sb.append("   psf.parameter_token, ");
        sb.append("   'REQ' entity_token_prefix, ");
        sb.append("   ((nvl(psf.batch_number,1)-1)*"+NUMBER_OF_PARAMETER_FIELDS+") + psf.parameter_column_number parameter_column_number, ");
        sb.append("   (psf.column_number + (3 * (psf.row_number - 1))) sequence, ");
        sb.append("   psf.grid_height, ");
        sb.append("   1 grid_width, ");
        sb.append("   psf.component_lines, ");
        sb.append("   psf.validation_id, ");
        sb.append("   val.validation_sql, ");
        sb.append("   val.validation_type_code, ");
        sb.append("   val.lookup_type, ");
        sb.append("   val.component_type_code, ");
        sb.append("       val.base_file_name_flag, ");
        sb.append("   val.max_length, ");
        sb.append("   val.decimal_places, ");
        sb.append("   val.data_mask_code, ");
        sb.append("   val.date_format, ");
        sb.append("   val.time_format, ");
        sb.append("   psf.clear_rule,");
        sb.append("   psf.display_only_rule,");
        sb.append("   psf.required_rule,");
        sb.append("   psf.default_type, ");
        sb.append("   'N' required_flag, ");
        sb.append("       multi_flag, ");
        sb.append("   psf.workbench_only_flag, ");
        sb.append("   psf.visible_default_const_value, ");
        sb.append("   'Y' header_field_flag ,");
        sb.append("   psf.section_id, ");
        sb.append("   psf.parameter_set_field_id, ");
        sb.append("   psf.source_parameter_set_id, ");
        sb.append("   psf.parameter_value_col_name, ");
        sb.append("   psf.parameter_vis_value_col_name ");
        sb.append("from   knta_validations val, ");
        sb.append("       knta_parameter_set_fields psf ");
        FIELDS_SUBQUERY_3 = sb.toString();

        // SUBQUERY FOR NON-REQUIRED DETAIL FIELDS
        sb = new StringBuffer();
        // Non-required detail fields: prefix REQD, the field's own grid width, and both the
        // required and header flags set to N.
        sb.append("select psf.prompt, ");
        sb.append("   psf.parameter_token, ");
        sb.append("   'REQD' entity_token_prefix, ");
        sb.append("   ((nvl(psf.batch_number,1)-1)*"+NUMBER_OF_PARAMETER_FIELDS+") + psf.parameter_column_number parameter_column_number, ");
        sb.append("   (psf.column_number + (3 * (psf.row_number - 1))) sequence, ");
        sb.append("   psf.grid_height, ");
        sb.append("   psf.grid_width, ");
        sb.append("   psf.component_lines, ");
        sb.append("   psf.validation_id, ");
        sb.append("   val.validation_sql, ");
        sb.append("   val.validation_type_code, ");
        sb.append("   val.lookup_type, ");
        sb.append("   val.component_type_code, ");
        sb.append("       val.base_file_name_flag, ");
        sb.append("   val.max_length, ");
        sb.append("   val.decimal_places, ");
        sb.append("   val.data_mask_code, ");
        sb.append("   val.date_format, ");
        sb.append("   val.time_format, ");
        sb.append("   psf.clear_rule,");
        sb.append("   psf.display_only_rule,");
        sb.append("   psf.required_rule,");
        sb.append("   psf.default_type, ");
        sb.append("   'N' required_flag, ");
        sb.append("       multi_flag, ");
        sb.append("   psf.workbench_only_flag, ");
        sb.append("   psf.visible_default_const_value, ");
        sb.append("   'N' header_field_flag, ");
        sb.append("   psf.section_id, ");
        sb.append("   psf.parameter_set_field_id, ");
        sb.append("   psf.source_parameter_set_id, ");
        sb.append("   psf.parameter_value_col_name, ");
        sb.append("   psf.parameter_vis_value_col_name ");
        sb.append("from   knta_validations val, ");
        sb.append("       knta_parameter_set_fields psf ");
        FIELDS_SUBQUERY_4 = sb.toString();

        // QUERY TO RETREIVE ALL THE PANEL PROFILES THAT EXISTS (enabled and context enabled)
        sb = new StringBuffer();
        // Pairs each enabled, context-enabled validation profile with the enabled USER_DATA
        // parameter set whose table and context column it names. Column 1 is that table name and
        // column 2 the profile's component name.
        sb.append("select table_name, vp.component_name ");
        sb.append("from  knta_validation_profiles vp, ");
        sb.append("      knta_parameter_sets ps ");
        sb.append("where vp.enabled_flag = 'Y' ");
        sb.append("  and vp.context_enabled_flag = 'Y' ");
        sb.append("  and vp.component_column_name = ps.context_column ");
        sb.append("  and vp.component_table_name = ps.table_name ");
        sb.append("  and ps.enabled_flag = 'Y' ");
        sb.append("  and ps.parameter_set_type = 'USER_DATA' ");
        CONTEXT_COMPONENT_ID_QUERY = sb.toString();

        // QUERY TO RETREIVE THE CONTEXT COLUMN BASED ON THE TABLE NAME
        sb = new StringBuffer();
        // Selects the context column of the enabled USER_DATA parameter sets; the lookups below
        // append a bound table name filter.
        sb.append("select context_column ");
        sb.append("from  knta_parameter_sets ps ");
        sb.append("where ps.enabled_flag = 'Y' ");
        sb.append("  and ps.parameter_set_type = 'USER_DATA' ");
        CONTEXT_COLUMN_QUERY = sb.toString();
    }


    /**
     * Cached class references.
     */
    static Class parameterSetContextClass;
    /**
     * Each of these is resolved through classForName on first use and then stored, so later
     * Home.load calls reuse the same Class object.
     */
    static Class requestClass;
    static Class requestTypeClass;


    /**
     * Load dynamic panel field information from database.
     *
     * @param serverCon     Server side connection.
     * @param context       Panel context information whose settings control how the panel will be loaded.
     * @return Parameter set fields packet.
     */
    public static DPParamFieldsPacket load(ServerConnectionImpl serverCon, DPContextPacket context) throws AppException {

        // Declared outside the try so the finally block can close and release whatever was created
        // before a failure part way through.
        Statement stmt = null;
        DBSession dbs = null;
        String username = serverCon.getUsername();

        try {
            // Any parameter set type other than USER_DATA takes the parameter set branches, which
            // read the entity ID and use no outer join.
            boolean isUserData = context.getParameterSetType().equals("USER_DATA");

            int globalContextId = 0;
            int specificContextId = 0;
            int numColumns = 0;

            DPParamFieldsPacket pfp = new DPParamFieldsPacket();
            Integer entityID = new Integer(0);

            dbs = serverCon.getNewDBSession();
            Connection conn = dbs.getConnection();
            // A plain Statement is enough because the context query is a finished string with its
            // values already spliced in.
            stmt = conn.createStatement();

            //get the context id for this context
            StringBuffer sb = new StringBuffer();

            if (isUserData) {
                sb.append(CONTEXT_QUERY_START_UD);
            } else {
                sb.append(CONTEXT_QUERY_START_PARAM);
            }

            // The context column filter is spliced in with its quotes doubled and contains no '?',
            // so it does not shift the placeholder order.
            if (context.getContextColumn() != null) {
                sb.append(" and   ps.context_column = '"+context.getContextColumn().replace("'", "''")+"'");
            }

            // The end clause comes after the optional filter because both append further AND
            // conditions to the same WHERE clause.
            if (isUserData) {
                sb.append(CONTEXT_QUERY_END_UD);
            }
            else {
            	// KCRT_REQUEST_DETAILS contexts need their own end clause.
            	if (context.getTableName().equals("KCRT_REQUEST_DETAILS"))
                    sb.append(CONTEXT_QUERY_END_PARAM_REQ_DETAIL);
                else
                	sb.append(CONTEXT_QUERY_END_PARAM);
            }

            String contextQuery = sb.toString();
            // The placeholders are filled in order: parameter set type, then table name, then
            // context value. For KCRT_REQUEST_DETAILS parameter sets the table name is filled in
            // a second time, for the guard placed before the context value.
            boolean isReqDetail = !isUserData && context.getTableName().equals("KCRT_REQUEST_DETAILS");
            contextQuery = StringUtils.fillParams(contextQuery, isReqDetail
                                       ? new String[] {
                                         escapeLiteral(context.getParameterSetType()),
                                         escapeLiteral(context.getTableName()),
                                         escapeLiteral(context.getTableName()),
                                         escapeLiteral(context.getContextValue())}
                                       : new String[] {
                                         escapeLiteral(context.getParameterSetType()),
                                         escapeLiteral(context.getTableName()),
                                         escapeLiteral(context.getContextValue())});


            logger.log(LogLevel.DEBUG, contextQuery, username);
            // rs is not closed separately; closing stmt also closes its ResultSet under JDBC.
            ResultSet rs = stmt.executeQuery(contextQuery);

            // Only the first row is read, and any further matches are ignored.
            if (rs.next()) {
                // For user data, column 1 is the outer-joined specific context and may read 0. For
                // parameter sets it is always 0, and column 2 holds the matched context.
                specificContextId = rs.getInt(1);
                globalContextId = rs.getInt(2);
                numColumns = rs.getInt(3);
                if (!isUserData) {
                    entityID = new Integer(rs.getInt(4));
                }
            } else {
                // No row means nothing matched the given type, table, context column and context
                // value. The message names each part of the lookup, and the exception also carries
                // the query text.
                throw new AppException
                        (new Message("INVALID_CONTEXT_ID",
                                20,
                                "Unable to obtain context ID for " + context.getParameterSetType() +
                                " type in table " + context.getTableName() + "." +
                                context.getContextColumn() + " with context " +
                                context.getContextValue() + "."), contextQuery);
            }

            // A user data panel with global context 10 and specific context 42 reports 42, and
            // with no specific context it reports 10. Parameter set panels always report the
            // matched context, because their specific ID is 0.
            if (specificContextId != 0) {
                pfp.setContextID(new Integer(specificContextId));
            } else {
                // Set the context ID to whatever we are querying on if none is explicitly
                // configured.
                pfp.setContextID(new Integer(globalContextId));
            }

            // num_columns from the parameter set becomes the parameter field count that is later
            // passed to getParameterNumber.
            pfp.setParamFieldCount(numColumns);

            // See whether all of the sections or a single section needs to be loaded from this
            // context.  If this is a multi-sectional context, the users intended section needs to
            // be loaded - otherwise, all of the Fields in that context are needed.
            boolean isMultiSection = !isUserData
                                     && (entityID.intValue() == 19
                                         || entityID.intValue() == 39
                                         || entityID.intValue() == 51);
            boolean loadAllSections = true;
            // Only parameter set contexts whose entity ID is 19, 39 or 51 can be narrowed to one
            // section, and only when the requested section is not QUERY_ALL_TABS. Every other
            // context keeps all of its fields.
            if (isMultiSection && !context.getSectionId().equals(DPContextPacket.QUERY_ALL_TABS)) {
                loadAllSections = false;
            }

            List allFields = new ArrayList(50);
            // The global context's fields come first. A disabled context is still loaded but adds
            // nothing.
            ParameterSetContext ctx
                   = (ParameterSetContext)Home.load((parameterSetContextClass == null ? (parameterSetContextClass = classForName("com.solbevex.core.field.bean.ParameterSetContext")) : parameterSetContextClass), new Integer(globalContextId), serverCon);
            if (ctx.getEnabledFlag()) {
                allFields.addAll(ctx.getFields().toList());
            }
            // The specific context is loaded only when it exists and differs from the global one.
            // Its fields are then never added twice, and they follow the global ones.
            if (specificContextId != 0 && specificContextId != globalContextId) {
                ctx = (ParameterSetContext)Home.load((parameterSetContextClass == null ? (parameterSetContextClass = classForName("com.solbevex.core.field.bean.ParameterSetContext")) : parameterSetContextClass), new Integer(specificContextId), serverCon);
                if (ctx.getEnabledFlag()) {
                    allFields.addAll(ctx.getFields().toList());
                }
            }

            // columns collects one list per column, and rows is the list being filled for the
            // current column.
            List columns = new ArrayList();
            List rows = new ArrayList();
            List visibleFields = new ArrayList();
            int maxRowNumber = 0;
            // Starting at 1 lets fields in column 1 fill the first list without opening a new one.
            int currentColumn = 1;
            // Organize the fields into columns and rows.

            for (Iterator i=allFields.iterator(); i.hasNext(); ) {
                Field field = (Field)i.next();
                // Disabled fields are skipped before the section check, so they count toward
                // neither maxRowNumber nor any column.
                if (!field.getEnabledFlag())
                    continue;
                // Include the field if it is one of the top level Fields or there is a section on
                // the field that matches
                if (loadAllSections || field.getSectionId() == null || field.getSectionId().equals(context.getSectionId())) {
                    // A field reaches this point when all sections load, when it has no section,
                    // or when its section equals the requested one. Hidden fields still take a
                    // place in the grid but are left out of the visible index list.
                    if (field.getDisplayFlag())
                        visibleFields.add(field);
                    // maxRowNumber is the largest row number among the kept fields, not the length
                    // of any one column list.
                    int row = field.getRowNumber();
                    if (row > maxRowNumber)
                        maxRowNumber = row;

                    int col = field.getColumnNumber();
                    // A new column list starts only when the column number rises above the highest
                    // seen so far, so grouping follows encounter order. Columns 1,1,2,2 give two
                    // lists of two, and columns 1 then 3 also give two lists. A field whose column
                    // is lower than the current one joins the current list.
                    if (col > currentColumn) {
                        currentColumn = col;
                        columns.add(rows);
                        rows = new ArrayList();
                    }
                    rows.add(field);
                }
            }
            // Finish the last column.
            if (rows.size() > 0)
                columns.add(rows);

            // Copy the results into a 2 dimensional array of Fields.
            Field[][] data = new Field[columns.size()][];
            // Each inner list becomes one array of the jagged result, so data[j] holds the j-th
            // column's fields in encounter order, and column arrays can differ in length.
            for (int j = 0; j < columns.size(); j++) {
                rows = (List)columns.get(j);
                Field[] oneRow = new Field[rows.size()];
                oneRow = (Field[])rows.toArray(oneRow);
                data[j] = oneRow;
            }

            // Sort the visible fields by column, then row, and collect their parameter numbers.
            Collections.sort(visibleFields, FIELD_COMPARATOR);
            // Sorting comes first, so index k holds the parameter number of the k-th visible field
            // in column-then-row order. Each number comes from getParameterNumber with the
            // parameter field count.
            int[] visCompIndices = new int[visibleFields.size()];
            int idx = 0;
            for (Iterator i=visibleFields.iterator(); i.hasNext(); ) {
                Field field = (Field)i.next();
                visCompIndices[idx++] = field.getParameterNumber(pfp.getParamFieldCount());
            }

            // The section ID is copied from the requested context even when every section was
            // loaded.
            pfp.setComponents(data);
            pfp.setMaxRowNumber(maxRowNumber);
            pfp.setNumColumns(columns.size());
            pfp.setVisibleComponentIndices(visCompIndices);
            pfp.setSectionId(context.getSectionId());

            // Closing here and clearing the reference means the finally block's hardClose gets
            // null on the normal path, and gets the open statement only after a failure.
            stmt.close();
            stmt = null;
            return pfp;
        }
        catch (SQLException e) {
            // SQL failures are wrapped in AppException, while AppExceptions thrown above, such as
            // the missing context, pass through unchanged. The finally block releases the session
            // in both cases.
            throw new AppException(e);
        }
        finally {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
    }


    /**
     * Builds a single-column packet of the request fields that need a lookahead for a status.
     *
     * @param serverCon
     * @param requestID         ID of the request to be looked ahead upon.
     * @param reqResult         Integer indicating which required field sets to process:
     *                            1:  Header fields.
     *                            2:  Detail fields.
     *                            3:  Both header and detail fields.
     * @param reqHeaderIDs      List of required header field IDs.
     * @param reqDetailIDs      List of required detail field IDs.
     * @param recResult         Integer indicating which reconfirm field sets to process, with the same values
     *                          as reqResult.
     * @param recHeaderIDs      List of reconfirm header field IDs.
     * @param recDetailIDs      List of reconfirm detail field IDs.
     * @return Parameter set fields packet with the needed fields.
     * @throws AppException
     */
    public static DPParamFieldsPacket loadCRTRequiredFieldsForStatus(ServerConnectionImpl serverCon,
                                              Integer requestID,
                                              int reqResult,
                                              String reqHeaderIDs,
                                              String reqDetailIDs,
                                              int recResult,
                                              String recHeaderIDs,
                                              String recDetailIDs
                                             ) throws AppException {

        // A LinkedList is enough because the list is only appended to, sorted and iterated.
        List neededFields = new LinkedList();

        DPParamFieldsPacket pfp = new DPParamFieldsPacket();

        // The request is loaded only to find its type, whose code then selects the RequestType
        // bean.
        Request req = (Request)Home.load((requestClass == null ? (requestClass = classForName("com.solbevex.crt.bean.Request")) : requestClass), requestID, serverCon);
        RequestType reqType = (RequestType)Home.load((requestTypeClass == null ? (requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")) : requestTypeClass), req.getRequestType().getCodeAsInteger(), serverCon);

        // Both the header and the detail ID lists are matched against this one collection.
        BizBeanCollection fields = reqType.getRequestTypeAndRequestHeaderTypeFields();

        // Header IDs are processed when either indicator is 1 or 3, and detail IDs when either is
        // 2 or 3. For example, reqResult 1 with recResult 2 runs both calls, and each call takes
        // its required and reconfirm strings together.
        if (reqResult == 1 || reqResult == 3 || recResult == 1 || recResult == 3)
            processRequestFieldSet(reqHeaderIDs, recHeaderIDs, fields, neededFields);

        if (reqResult == 2 || reqResult == 3 || recResult == 2 || recResult == 3)
            processRequestFieldSet(reqDetailIDs, recDetailIDs, fields, neededFields);

        // Sorting by section sequence and then position happens before renumbering, so the fields
        // appear in their section order.
        Collections.sort(neededFields, CRTX_LOOKAHEAD_FIELD_COMPARATOR);

        Field[][] data = new Field[1][];
        Field[] row = new Field[neededFields.size()];
        int idx = 0;
        // Each field is moved to column 1 and given rows 1, 2, 3 in sorted order, so the packet is
        // one column whose row count equals the field count.
        for (Iterator i=neededFields.iterator(); i.hasNext(); ) {
            Field f = (Field)i.next();
            f.setColumnNumber(new Integer(1));
            f.setRowNumber(new Integer(idx + 1));
            row[idx++] = f;
        }
        data[0] = row;

        // The packet gets context ID -1 rather than an ID read from the context tables, and no
        // visible component indices are set.
        pfp.setContextID(new Integer(-1));
        pfp.setComponents(data);
        pfp.setMaxRowNumber(neededFields.size());
        // The parameter field count is the number of fields plus 25. With no fields, the row array
        // is empty, maxRowNumber is 0 and the count is 25.
        pfp.setParamFieldCount(neededFields.size()+25);
        pfp.setNumColumns(1);

        return pfp;
    }

    /**
     * Adds to neededFields a prepared field for each entry of the collection whose parameter set
     * field ID is in either ID string. Throws AppException if any listed ID matches no field.
     */
    private static void processRequestFieldSet(String requiredFields,
                                               String reconfirmFields,
                                               BizBeanCollection fields,
                                               List neededFields) throws AppException {

       // "( -9898)" means an empty list. Any other value loses its first eight characters and its
       // last one, leaving the comma-separated IDs, so it must be at least nine characters long or
       // substring throws StringIndexOutOfBoundsException.
       if (requiredFields.equals("( -9898)"))
           requiredFields = "";
       else
           requiredFields = requiredFields.substring(8, requiredFields.length()-1);

       if (reconfirmFields.equals("( -9898)"))
            reconfirmFields = "";
        else
            reconfirmFields = reconfirmFields.substring(8, reconfirmFields.length()-1);

       // Empty tokens are skipped below. Every other token goes through new Integer, which throws
       // NumberFormatException for anything that is not a plain decimal integer, surrounding
       // spaces included.
       String[] requiredIDArray = MultiUtils.parse(requiredFields, ",");
       String[] reconfirmIDArray = MultiUtils.parse(reconfirmFields, ",");

       // The sets drop duplicate IDs, and Integer equality lets them match getParameterSetFieldId
       // by value.
       Set requiredSet = new HashSet();
       Set reconfirmSet = new HashSet();

       for (int i = 0; i < requiredIDArray.length; i++) {
           if (!"".equals(requiredIDArray[i]))
               requiredSet.add(new Integer(requiredIDArray[i]));
       }

       for (int i = 0; i < reconfirmIDArray.length; i++) {
           if (!"".equals(reconfirmIDArray[i]))
               reconfirmSet.add(new Integer(reconfirmIDArray[i]));
       }

       // A matched ID is removed from its set, so a later field with the same ID is not added
       // again. The removal also lets the emptiness check below detect IDs that found no field.
       for (Iterator i=fields.iterator(); i.hasNext(); ) {
           Field field = (Field)i.next();
           Integer fieldId = field.getParameterSetFieldId();

           if (requiredSet.contains(fieldId)) {
               Field preparedField = prepareRequestLookaheadField(field);
               // Only required fields have their required flag set to Y; reconfirm fields keep the
               // flag they had.
               preparedField.setRequiredFlag("Y");
               neededFields.add(preparedField);
               requiredSet.remove(fieldId);
           } else if (reconfirmSet.contains(fieldId)) {
               Field preparedField = prepareRequestLookaheadField(field);
               neededFields.add(preparedField);
               reconfirmSet.remove(fieldId);
           }
       }

       // There should be no fields left in either of the sets
       if (requiredSet.isEmpty() && reconfirmSet.isEmpty())
           return;
       else
           throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Not all lookahead Fields can be loaded");

    }

    /**
     * Doubles each single quote so the value cannot end the quoted '?' it fills. null passes
     * through unchanged to fillParams.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The display, display-only and updateable flags are set on the result of shallowCopy, and
     * that result is what goes into the packet, so every lookahead field is shown and editable.
     */
    private static Field prepareRequestLookaheadField(Field field) {
        Field newField = field.shallowCopy();
        newField.setDisplayFlag(Boolean.TRUE);
        newField.setDisplayOnlyFlag("N");
        newField.setUpdateableFlag(Boolean.TRUE);
        return newField;
    }


    /**
     * Loads the fields of each of the critical contexts.
     *
     * @param serverCon Server connection implementation.
     * @return List of PreloadedDPPacket objects.
     * @throws AppException
     */
    public static List preloadCriticalDPComponents(ServerConnectionImpl serverCon) throws AppException {
        // Loads each critical context with load in array order and pairs it with its packet. A
        // failure in any load propagates, and then no list is returned.
        List returnData = new java.util.ArrayList();
        for (int i = 0; i < criticalContexts.length; i++) {
        	PreloadedDPPacket pdp = new PreloadedDPPacket(criticalContexts[i], load(serverCon, criticalContexts[i]));

        	returnData.add(pdp);
        }
        return returnData;
    }


    /**
     * Returns a Hashtable from table name to component name over all rows of
     * CONTEXT_COMPONENT_ID_QUERY. A later row with the same table name replaces an earlier one,
     * and a null column value makes put throw NullPointerException, because Hashtable rejects null
     * keys and values.
     */
    public static Hashtable preloadContextComponentIds(ServerConnectionImpl serverCon) throws AppException {
        Statement stmt = null;
        Hashtable cache = null;
        DBSession dbs = null;

        try {
            dbs = serverCon.getNewDBSession();
            Connection conn = dbs.getConnection();
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(CONTEXT_COMPONENT_ID_QUERY);
            cache = new Hashtable();
            while (rs.next()) {
                cache.put(rs.getString(1), rs.getString(2));
            }
            stmt.close();
            stmt = null;
        }
        catch (SQLException e) {
            throw new AppException(e);
        }
        finally {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
        // With no rows the result is an empty Hashtable, not null, because cache is assigned
        // before the loop and any failure throws instead of returning.
        return cache;
    }


    /**
     * Runs the component ID query narrowed by a bound table name and returns the component name
     * from the first row, or null when no row matches.
     */
    public static String loadContextComponentId(ServerConnectionImpl serverCon, String tableName) throws AppException {
        PreparedStatement stmt = null;
        String compId = null;
        DBSession dbs = null;

        try {
            dbs = serverCon.getNewDBSession();
            Connection conn = dbs.getConnection();
            StringBuffer sb = new StringBuffer();
            sb.append(CONTEXT_COMPONENT_ID_QUERY);
            // The table name is bound as a JDBC parameter rather than spliced into the text, so it
            // needs no quote escaping.
            sb.append("  and ps.table_name = ? ");
            stmt = conn.prepareStatement(sb.toString());
            stmt.setString(1, tableName);
            ResultSet rs = stmt.executeQuery();
            if (!rs.next()) {
                compId = null;
            } else {
                compId = new String(rs.getString(2));
            }
            stmt.close();
            stmt = null;
        }
        catch (SQLException e) {
            throw new AppException(e);
        }
        finally {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }
        return compId;
    }


    /**
     * Returns the context column of the first enabled USER_DATA parameter set for the table, or
     * null when there is none or its context column is null.
     */
    public static String loadContextColumn(ServerConnectionImpl serverCon, String tableName) throws AppException {

        PreparedStatement stmt = null;
        String column = null;
        DBSession dbs = null;

        try {
            dbs = serverCon.getNewDBSession();

            Connection conn = dbs.getConnection();

            StringBuffer sb = new StringBuffer();
            sb.append(CONTEXT_COLUMN_QUERY);
            sb.append("  and ps.table_name = ? ");
            stmt = conn.prepareStatement(sb.toString());
            stmt.setString(1, tableName);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                column = rs.getString(1);

                // The null check guards new String, which throws NullPointerException for a null
                // argument.
                if (column != null) {
                    column = new String(column);
                }
            }

            stmt.close();
            stmt = null;
        }
        catch (SQLException e) {
            throw new AppException(e);
        }
        finally {
            DBUtils.hardClose(stmt);
            serverCon.releaseDBSession(dbs);
        }

        return column;
    }


      /**
       * Turns a missing class into NoClassDefFoundError, an Error, so the lazy class lookups above
       * need no checked exception handling.
       */
      static Class classForName(String className) {
        try {
          return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      }

      /**
       * The cast to T is unchecked and removed by erasure, so any Throwable, checked or not, is
       * thrown as it is. The RuntimeException return type only lets callers write throw
       * rethrow(ex), and the method never returns normally.
       */
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
}
