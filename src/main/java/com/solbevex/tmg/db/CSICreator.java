/*
 * Builds parameter descriptions for a set of named database calls and registers each one with the
 * server. Every block follows the same steps: create a CallableStatementInfo with the qualified
 * call name, add parameters one by one as mode, name and java.sql.Types code, call build(), then
 * pass the object to addCallableStatementInfo under that same name. One local variable is reused
 * for every description, but each block starts with a new object, so nothing carries over between
 * calls. Every description ends with a P_USR_DBG input followed by outputs that include
 * O_MESSAGE_TYPE, O_MESSAGE_NAME and O_MESSAGE.
 */
package com.solbevex.tmg.db;

import java.sql.Types;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementInfoProducer;
import com.solbevex.core.server.ISIntegrityServerImpl;

/**
 * Holds no fields and keeps no state between calls. All its work happens in init, which fills the
 * server it is given with one finished description per call name.
 */
public class CSICreator implements CallableStatementInfoProducer
{
    /**
     * Returns nothing; its only effect is the series of addCallableStatementInfo calls on the
     * given server, each made after that block's build(). If server is null, the first
     * registration throws a NullPointerException, after the first description has already been
     * built.
     */
    public void init(ISIntegrityServerImpl server)
    {
        // Parameter modes passed to add(): 1 = in, 2 = out, 3 = in/out
        CallableStatementInfo csi;

        // COPY descriptions take no P_EVENT, so the in/out row identifier is their first
        // parameter. Because it is in/out, one slot both supplies a value and is read back after
        // the call.
        csi = new CallableStatementInfo("KTMG_ACTIVITIES_CP.COPY");
        csi.add(3, "P_ACTIVITY_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_NAME", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        // In this block and in every other, all inputs, ending with P_USR_DBG, are added before
        // any output. New inputs must go above P_USR_DBG to keep that layout.
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        // Each block calls build() exactly once, after its last add and before the object reaches
        // the server. Any parameter meant for this call has to be added above this line.
        csi.build();
        // The registration key matches the constructor's name character for character, as it does
        // in every block. Editing one string without the other leaves the two names out of step.
        server.addCallableStatementInfo("KTMG_ACTIVITIES_CP.COPY", csi);

        // PROCESS_ROW descriptions start with a VARCHAR P_EVENT input ahead of the in/out row
        // identifier. Only the type of the event is fixed here, not which event strings are
        // accepted.
        csi = new CallableStatementInfo("KTMG_ACTIVITIES_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_ACTIVITY_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_NAME", Types.VARCHAR);
        csi.add(1, "P_DESCRIPTION", Types.VARCHAR);
        csi.add(1, "P_DEFAULT_RATE_UNIT_CODE", Types.VARCHAR);
        // Types.FLOAT lets a fractional default rate be passed, while the identifiers around it
        // are INTEGER.
        csi.add(1, "P_DEFAULT_RATE", Types.FLOAT);
        csi.add(1, "P_ENABLED_FLAG", Types.VARCHAR);
        csi.add(1, "P_CAPEX_OPEX_CODE", Types.VARCHAR);
        csi.add(1, "P_CAPEX_CATEGORY_CODE", Types.VARCHAR);
        // P_USR_DBG is the last input in every block and comes directly before the outputs.
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        // As a TIMESTAMP output, O_LAST_UPDATE_DATE can carry a time of day as well as a date.
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_ACTIVITIES_TH.PROCESS_ROW", csi);

        // A rule row refers to an activity through the plain input P_ACTIVITY_ID. Only the rule's
        // own identifier, P_ACTIVITY_RULE_ID, is in/out.
        csi = new CallableStatementInfo("KTMG_ACTIVITY_RULES_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_ACTIVITY_RULE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID", Types.INTEGER);
        csi.add(1, "P_WORK_ITEM_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_ENABLED_FLAG", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_ACTIVITY_RULES_TH.PROCESS_ROW", csi);

        // Same shape as the activity COPY: in/out identifier, updater, new name, debug input, then
        // the four standard outputs.
        csi = new CallableStatementInfo("KTMG_CHARGE_CODES_CP.COPY");
        csi.add(3, "P_CHARGE_CODE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_CHARGE_CODE_NAME", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_CHARGE_CODES_CP.COPY", csi);

        // Besides its in/out identifier, this description takes a name, a description, three
        // VARCHAR codes and an enabled flag, all as plain inputs.
        csi = new CallableStatementInfo("KTMG_CHARGE_CODES_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_CHARGE_CODE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_CHARGE_CODE_NAME", Types.VARCHAR);
        csi.add(1, "P_DESCRIPTION", Types.VARCHAR);
        csi.add(1, "P_CHARGE_CODE_CATEGORY_CODE", Types.VARCHAR);
        csi.add(1, "P_DEPARTMENT_CODE", Types.VARCHAR);
        csi.add(1, "P_CLIENT_CODE", Types.VARCHAR);
        csi.add(1, "P_ENABLED_FLAG", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_CHARGE_CODES_TH.PROCESS_ROW", csi);

        // Links an override rule to a charge code. Both foreign identifiers are plain inputs; only
        // the link row's own identifier is in/out.
        csi = new CallableStatementInfo("KTMG_ORULE_CHARGE_CODES_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_ORULE_CHARGE_CODE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_OVERRIDE_RULE_ID", Types.INTEGER);
        csi.add(1, "P_CHARGE_CODE_ID", Types.INTEGER);
        // FLOAT, as in the resource, work allocation and time sheet line charge-code descriptions,
        // so a share such as 33.5 reaches the call without being cut to a whole number.
        csi.add(1, "P_CHARGE_PERCENT", Types.FLOAT);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_ORULE_CHARGE_CODES_TH.PROCESS_ROW", csi);

        // Same COPY layout, with P_OVERRIDE_RULE_NAME supplying the name for the copied rule.
        csi = new CallableStatementInfo("KTMG_OVERRIDE_RULES_CP.COPY");
        csi.add(3, "P_OVERRIDE_RULE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_OVERRIDE_RULE_NAME", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_OVERRIDE_RULES_CP.COPY", csi);

        // Takes 23 inputs, counting P_EVENT and P_USR_DBG, ahead of five outputs. Approval and
        // billing each arrive as a type-code and identifier pair, and four VARCHAR flags control
        // charge-code behaviour.
        csi = new CallableStatementInfo("KTMG_OVERRIDE_RULES_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_OVERRIDE_RULE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_OVERRIDE_RULE_NAME", Types.VARCHAR);
        csi.add(1, "P_DESCRIPTION", Types.VARCHAR);
        csi.add(1, "P_WORK_ITEM_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_WORK_ITEM_SET_ID", Types.INTEGER);
        csi.add(1, "P_WORK_ITEM_ID", Types.INTEGER);
        csi.add(1, "P_DEPARTMENT_CODE", Types.VARCHAR);
        csi.add(1, "P_RESOURCE_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_RATE_UNIT_CODE", Types.VARCHAR);
        csi.add(1, "P_RATE", Types.INTEGER);
        csi.add(1, "P_APPROVAL_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_APPROVAL_ID", Types.INTEGER);
        csi.add(1, "P_BILLING_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_BILLING_ID", Types.INTEGER);
        csi.add(1, "P_OVERRIDE_RESOURCE_CC_FLAG", Types.VARCHAR);
        csi.add(1, "P_OVERRIDE_WORK_ALLOC_CC_FLAG", Types.VARCHAR);
        csi.add(1, "P_CHARGE_CODES_UPDATEABLE_FLAG", Types.VARCHAR);
        csi.add(1, "P_CHARGE_CODES_REQUIRED_FLAG", Types.VARCHAR);
        csi.add(1, "P_ENABLED_FLAG", Types.VARCHAR);
        csi.add(1, "P_REGION_ID", Types.INTEGER);
        csi.add(1, "P_USR_DBG", Types.INTEGER);

        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        // This is the only description with a second timestamp output besides O_LAST_UPDATE_DATE.
        // A caller reading outputs for this call has five to collect, not four.
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_OVERRIDE_RULES_TH.PROCESS_ROW", csi);

        // A period row takes its type identifier and a start and end as TIMESTAMP inputs. Any
        // check on the order of the two dates is not made here.
        csi = new CallableStatementInfo("KTMG_PERIODS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_PERIOD_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_PERIOD_NAME", Types.VARCHAR);
        csi.add(1, "P_PERIOD_TYPE_ID", Types.INTEGER);
        // TIMESTAMP rather than DATE, so a time of day can travel with the start; the same applies
        // to P_END_DATE below.
        csi.add(1, "P_START_DATE", Types.TIMESTAMP);
        csi.add(1, "P_END_DATE", Types.TIMESTAMP);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_PERIODS_TH.PROCESS_ROW", csi);

        // P_START_DAY_CODE is a VARCHAR code, not a date, and it sits between the description and
        // the enabled flag.
        csi = new CallableStatementInfo("KTMG_PERIOD_TYPES_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_PERIOD_TYPE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_PERIOD_TYPE_NAME", Types.VARCHAR);
        csi.add(1, "P_DESCRIPTION", Types.VARCHAR);
        csi.add(1, "P_START_DAY_CODE", Types.VARCHAR);
        csi.add(1, "P_ENABLED_FLAG", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_PERIOD_TYPES_TH.PROCESS_ROW", csi);

        // This COPY takes both a numeric P_USER_ID and a P_USERNAME string after the updater,
        // where other COPY descriptions take a single name.
        csi = new CallableStatementInfo("KTMG_RESOURCE_SETTINGS_CP.COPY");
        csi.add(3, "P_RESOURCE_SETTING_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_USER_ID", Types.INTEGER);
        csi.add(1, "P_USERNAME", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_RESOURCE_SETTINGS_CP.COPY", csi);

        // Default approval and billing settings each arrive as a VARCHAR type code followed by an
        // INTEGER identifier, the same pairing used in the override rule and time sheet
        // descriptions.
        csi = new CallableStatementInfo("KTMG_RESOURCE_SETTINGS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_RESOURCE_SETTING_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_USER_ID", Types.INTEGER);
        csi.add(1, "P_USERNAME", Types.VARCHAR);
        csi.add(1, "P_DEFAULT_APPROVAL_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_DEFAULT_APPROVAL_ID", Types.INTEGER);
        csi.add(1, "P_DEFAULT_BILLING_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_DEFAULT_BILLING_ID", Types.INTEGER);
        csi.add(1, "P_POLICY_ID", Types.INTEGER);
        csi.add(1, "P_NEVER_SEND_NOTIF_FLAG", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_RESOURCE_SETTINGS_TH.PROCESS_ROW", csi);

        // Same shape as the override rule charge-code link, with P_RESOURCE_ID as the owning row's
        // identifier.
        csi = new CallableStatementInfo("KTMG_RESOURCE_CHARGE_CODES_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_RESOURCE_CHARGE_CODE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_RESOURCE_ID", Types.INTEGER);
        csi.add(1, "P_CHARGE_CODE_ID", Types.INTEGER);
        csi.add(1, "P_CHARGE_PERCENT", Types.FLOAT);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_RESOURCE_CHARGE_CODES_TH.PROCESS_ROW", csi);

        // Pairs a resource with P_DELEGATED_TO_ID and a TIMESTAMP start and end, the same
        // date-pair shape as the period description.
        csi = new CallableStatementInfo("KTMG_RESOURCE_DELEGATIONS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_RESOURCE_DELEGATION_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_RESOURCE_ID", Types.INTEGER);
        csi.add(1, "P_DELEGATED_TO_ID", Types.INTEGER);
        csi.add(1, "P_START_DATE", Types.TIMESTAMP);
        csi.add(1, "P_END_DATE", Types.TIMESTAMP);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_RESOURCE_DELEGATIONS_TH.PROCESS_ROW", csi);

        // P_RESTRICTION_TYPE and P_VALUE are both VARCHAR, so whatever the restriction type, its
        // value is sent as text.
        csi = new CallableStatementInfo("KTMG_RES_GROUP_CC_RULES_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_RES_GROUP_CC_RULE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_RESOURCE_GROUP_ID", Types.INTEGER);
        csi.add(1, "P_RESTRICTION_TYPE", Types.VARCHAR);
        csi.add(1, "P_VALUE", Types.VARCHAR);
        csi.add(1, "P_ENABLED_FLAG", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_RES_GROUP_CC_RULES_TH.PROCESS_ROW", csi);

        // Records a status change. The source is given as an INTEGER identifier plus a VARCHAR
        // type, and the old and new status codes are both inputs.
        csi = new CallableStatementInfo("KTMG_STATUS_TRANSACTIONS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_STATUS_TRANSACTION_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_SOURCE_ID", Types.INTEGER);
        csi.add(1, "P_SOURCE_TYPE", Types.VARCHAR);
        csi.add(1, "P_OLD_STATUS_CODE", Types.VARCHAR);
        csi.add(1, "P_NEW_STATUS_CODE", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_STATUS_TRANSACTIONS_TH.PROCESS_ROW", csi);

        // Unlike the activity, charge code and override rule COPY descriptions, this one takes no
        // name. It takes a resource, a period and a description, plus
        // P_COPY_CLOSED_WORK_ITEMS_FLAG as a VARCHAR flag.
        csi = new CallableStatementInfo("KTMG_TIME_SHEETS_CP.COPY");
        csi.add(3, "P_TIME_SHEET_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_RESOURCE_ID", Types.INTEGER);
        csi.add(1, "P_PERIOD_ID", Types.INTEGER);
        csi.add(1, "P_DESCRIPTION", Types.VARCHAR);
        csi.add(1, "P_COPY_CLOSED_WORK_ITEMS_FLAG", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_TIME_SHEETS_CP.COPY", csi);

        // Beyond the row fields, this description carries hour and percent limits, a calculation
        // type code, a violation flag and P_EXCEPTION_MESSAGE, all as inputs. That makes 22 inputs
        // before the four outputs.
        csi = new CallableStatementInfo("KTMG_TIME_SHEETS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_TIME_SHEET_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_RESOURCE_ID", Types.INTEGER);
        csi.add(1, "P_SEQ", Types.INTEGER);
        csi.add(1, "P_DESCRIPTION", Types.VARCHAR);
        csi.add(1, "P_PERIOD_ID", Types.INTEGER);
        csi.add(1, "P_APPROVAL_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_APPROVAL_ID", Types.INTEGER);
        csi.add(1, "P_BILLING_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_BILLING_ID", Types.INTEGER);
        csi.add(1, "P_LAST_APPROVED_BY", Types.INTEGER);
        csi.add(1, "P_STATUS_CODE", Types.VARCHAR);
        csi.add(1, "P_MAX_HOURS_PER_DAY", Types.INTEGER);
        csi.add(1, "P_MAX_HOURS_PER_TIMESHEET", Types.INTEGER);
        csi.add(1, "P_MIN_HOURS_PER_TIMESHEET", Types.INTEGER);
        csi.add(1, "P_MAX_PERCENT_PER_TIMESHEET", Types.INTEGER);
        csi.add(1, "P_MIN_PERCENT_PER_TIMESHEET", Types.INTEGER);
        csi.add(1, "P_MIN_MAX_HOURS_CALC_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_PREVENT_VIOLATION_FLAG", Types.VARCHAR);
        csi.add(1, "P_EXCEPTION_MESSAGE", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_TIME_SHEETS_TH.PROCESS_ROW", csi);

        // Five numbered PARAMETERn inputs each pair with a VISIBLE_PARAMETERn input. They are
        // added alternately, from 1 to 5, after the rate fields.
        csi = new CallableStatementInfo("KTMG_TIME_SHEET_LINES_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_TIME_SHEET_LINE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_TIME_SHEET_ID", Types.INTEGER);
        csi.add(1, "P_WORK_ITEM_ID", Types.INTEGER);
        csi.add(1, "P_WORK_ITEM_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_WORK_ITEM_SET_ID", Types.INTEGER);
        csi.add(1, "P_RATE_UNIT_CODE", Types.VARCHAR);
        csi.add(1, "P_RATE", Types.INTEGER);
        csi.add(1, "P_ACTUAL_RATE", Types.INTEGER);
        csi.add(1, "P_PARAMETER1", Types.VARCHAR);
        csi.add(1, "P_VISIBLE_PARAMETER1", Types.VARCHAR);
        csi.add(1, "P_PARAMETER2", Types.VARCHAR);
        csi.add(1, "P_VISIBLE_PARAMETER2", Types.VARCHAR);
        csi.add(1, "P_PARAMETER3", Types.VARCHAR);
        csi.add(1, "P_VISIBLE_PARAMETER3", Types.VARCHAR);
        csi.add(1, "P_PARAMETER4", Types.VARCHAR);
        csi.add(1, "P_VISIBLE_PARAMETER4", Types.VARCHAR);
        csi.add(1, "P_PARAMETER5", Types.VARCHAR);
        csi.add(1, "P_VISIBLE_PARAMETER5", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_TIME_SHEET_LINES_TH.PROCESS_ROW", csi);

        // Handles a line's period total in a single call. There is no P_EVENT and no in/out
        // identifier, only inputs and the four usual outputs; P_TIME_SHEET_LINE_ID names the line.
        csi = new CallableStatementInfo("KTMG_TIME_SHEET_LINE_DETS_TH.PROCESS_ROWS_PERIOD_ENTRY");
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_TIME_SHEET_LINE_ID", Types.INTEGER);
        csi.add(1, "P_ACTUAL_UNIT_CODE", Types.VARCHAR);
        csi.add(1, "P_ACTUAL_PERIOD_TOTAL_TIME", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID", Types.INTEGER);
        csi.add(1, "P_PERIOD_START_DATE", Types.TIMESTAMP);
        csi.add(1, "P_PERIOD_END_DATE", Types.TIMESTAMP);
        csi.add(1, "P_RESOURCE_USER_ID", Types.INTEGER);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_TIME_SHEET_LINE_DETS_TH.PROCESS_ROWS_PERIOD_ENTRY", csi);


        // Batch form with 31 numbered detail slots. Counting the adds: 3 header inputs, then 31
        // slots of 4 inputs each (124), then P_USR_DBG makes 128 inputs; the 4 outputs bring the
        // total to 132.
        csi = new CallableStatementInfo("KTMG_TIME_SHEET_LINE_DETS_TH.PROCESS_ROWS");
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_TIME_SHEET_LINE_ID", Types.INTEGER);
        csi.add(1, "P_ACTUAL_UNIT_CODE", Types.VARCHAR);

        // Each slot n adds its detail identifier, date, time and activity in that order. Slot n's
        // identifier is therefore add number 3 + 4 × (n − 1) + 1: slot 1 is the 4th add, slot 31
        // the 124th. Every slot is input-only, so no detail identifier is read back.
        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_1", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_1", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_1", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_1", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_2", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_2", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_2", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_2", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_3", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_3", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_3", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_3", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_4", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_4", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_4", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_4", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_5", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_5", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_5", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_5", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_6", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_6", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_6", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_6", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_7", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_7", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_7", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_7", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_8", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_8", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_8", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_8", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_9", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_9", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_9", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_9", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_10", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_10", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_10", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_10", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_11", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_11", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_11", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_11", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_12", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_12", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_12", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_12", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_13", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_13", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_13", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_13", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_14", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_14", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_14", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_14", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_15", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_15", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_15", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_15", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_16", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_16", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_16", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_16", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_17", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_17", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_17", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_17", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_18", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_18", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_18", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_18", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_19", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_19", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_19", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_19", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_20", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_20", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_20", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_20", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_21", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_21", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_21", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_21", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_22", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_22", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_22", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_22", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_23", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_23", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_23", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_23", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_24", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_24", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_24", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_24", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_25", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_25", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_25", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_25", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_26", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_26", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_26", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_26", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_27", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_27", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_27", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_27", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_28", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_28", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_28", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_28", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_29", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_29", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_29", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_29", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_30", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_30", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_30", Types.INTEGER);
        csi.add(1, "P_ACTIVITY_ID_30", Types.INTEGER);

        csi.add(1, "P_TIME_SHEET_LINE_DETAIL_ID_31", Types.INTEGER);
        csi.add(1, "P_ACTUAL_DATE_31", Types.TIMESTAMP);
        csi.add(1, "P_ACTUAL_TIME_31", Types.INTEGER);
        // Slot 31 is the last numbered group. P_USR_DBG follows it directly as the 128th add.
        csi.add(1, "P_ACTIVITY_ID_31", Types.INTEGER);

        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();

        // Registered only after all 132 adds and build() have run, under the same name given to
        // the constructor.
        server.addCallableStatementInfo("KTMG_TIME_SHEET_LINE_DETS_TH.PROCESS_ROWS", csi);

        // Budgeted times and discounts are plain inputs, alongside a VARCHAR status code and a
        // VARCHAR restricted-access flag.
        csi = new CallableStatementInfo("KTMG_WORK_ALLOCATIONS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_WORK_ALLOCATION_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_WORK_ITEM_ID", Types.INTEGER);
        csi.add(1, "P_WORK_ITEM_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_WORK_ITEM_SET_ID", Types.VARCHAR);
        csi.add(1, "P_TIME_UNIT_CODE", Types.VARCHAR);
        csi.add(1, "P_ORIGINAL_BUDGETED_TIME", Types.INTEGER);
        csi.add(1, "P_CURRENT_BUDGETED_TIME", Types.INTEGER);
        csi.add(1, "P_STANDARD_DISCOUNT", Types.INTEGER);
        csi.add(1, "P_BILLING_DISCOUNT", Types.INTEGER);
        csi.add(1, "P_RESTRICT_RES_ACCESS_FLAG", Types.VARCHAR);
        csi.add(1, "P_STATUS_CODE", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_WORK_ALLOCATIONS_TH.PROCESS_ROW", csi);

        // Same shape as the other charge-code links; P_WORK_ALLOCATION_ID names the owning
        // allocation.
        csi = new CallableStatementInfo("KTMG_WORK_ALLOC_CHARGE_CDS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_WORK_ALLOC_CHARGE_CODE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_WORK_ALLOCATION_ID", Types.INTEGER);
        csi.add(1, "P_CHARGE_CODE_ID", Types.INTEGER);
        csi.add(1, "P_CHARGE_PERCENT", Types.FLOAT);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_WORK_ALLOC_CHARGE_CDS_TH.PROCESS_ROW", csi);

        // Grants access on a work allocation to a source given as a VARCHAR type code and an
        // INTEGER identifier. Only the access row's identifier is in/out.
        csi = new CallableStatementInfo("KTMG_WORK_ALLOC_RES_ACCESS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_WORK_ALLOC_RES_ACCESS_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_WORK_ALLOCATION_ID", Types.INTEGER);
        csi.add(1, "P_SOURCE_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_SOURCE_ID", Types.INTEGER);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_WORK_ALLOC_RES_ACCESS_TH.PROCESS_ROW", csi);

        // This is the only description with no O_LAST_UPDATE_DATE output. Like the two time sheet
        // line detail calls, it has no in/out parameter; the time sheet identifier and a
        // last-update TIMESTAMP go in.
        csi = new CallableStatementInfo("KTMG_APPROVAL.UPDATE_TIME_SHEET_APPROVERS");
        csi.add(1, "P_TIME_SHEET_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        // Returned as VARCHAR, not as a boolean type, and read alongside the three message
        // outputs.
        csi.add(2, "O_MISSING_APPROVERS_FLAG", Types.VARCHAR);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_APPROVAL.UPDATE_TIME_SHEET_APPROVERS", csi);

        // Same charge-code link shape as above, with P_TIME_SHEET_LINE_ID naming the owning line.
        csi = new CallableStatementInfo("KTMG_TS_LINE_CHARGE_CODES_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_TS_LINE_CHARGE_CODE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_TIME_SHEET_LINE_ID", Types.INTEGER);
        csi.add(1, "P_CHARGE_CODE_ID", Types.INTEGER);
        csi.add(1, "P_CHARGE_PERCENT", Types.FLOAT);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_TS_LINE_CHARGE_CODES_TH.PROCESS_ROW", csi);


        // Shares its package with the row description above but has its own name, so it gets a
        // separate registration. It has no P_EVENT, takes the line and a work item given as an
        // identifier plus VARCHAR type, and returns the charge-code row identifier through the
        // in/out slot.
        csi = new CallableStatementInfo("KTMG_TS_LINE_CHARGE_CODES_TH.GET_TS_LINE_CHARGE_CODE");
        csi.add(3, "P_TS_LINE_CHARGE_CODE_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_TIME_SHEET_LINE_ID", Types.INTEGER);
        csi.add(1, "P_WORK_ITEM_ID", Types.INTEGER);
        csi.add(1, "P_WORK_ITEM_TYPE", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        server.addCallableStatementInfo("KTMG_TS_LINE_CHARGE_CODES_TH.GET_TS_LINE_CHARGE_CODE", csi);

        // P_SEQ is an INTEGER input placed between the page name and the column name, as it is in
        // the time sheet description.
        csi = new CallableStatementInfo("KTMG_PAGE_COLUMNS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_PAGE_COLUMN_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_PAGE_NAME", Types.VARCHAR);
        csi.add(1, "P_SEQ", Types.INTEGER);
        csi.add(1, "P_COLUMN_NAME", Types.VARCHAR);
        csi.add(1, "P_COLUMN_TITLE", Types.VARCHAR);
        csi.add(1, "P_ENABLED_FLAG", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
        csi.add(2, "O_MESSAGE", Types.VARCHAR);
        csi.build();
        // This is the last registration; init does no further work after it.
        server.addCallableStatementInfo("KTMG_PAGE_COLUMNS_TH.PROCESS_ROW", csi);

    }
}
