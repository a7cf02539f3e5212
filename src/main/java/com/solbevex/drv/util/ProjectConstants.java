/*
 * Gathers the project-plan constants in one interface. Labels, dialog sizes and column widths are
 * read once through ResourceUtil from the KDRV_Resources and KNTA_Resources bundles; fixed codes
 * and strings cover column positions, states, query tokens, Gantt options and field names. Every
 * field is implicitly public, static and final. Literal int and String values are compile-time
 * constants that Java copies into each class that reads them, so changing one means recompiling
 * those classes; ResourceUtil-backed and new Integer fields are set when the interface is first
 * initialized. Some groups must change together: the column positions 0 to 64,
 * MAX_VISIBLE_PROJECT_PLAN_COLUMNS and TEMPLATE_FIELDS, and the bracketed SQL tokens with their
 * PRJ and PRJF prefixes.
 */
package com.solbevex.drv.util;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

/**
 * Classes use these values by qualified name or by implementing the interface, which brings every
 * name into scope. Reading any field that is not a compile-time constant, such as a ResourceUtil
 * value, triggers initialization, and every lookup then runs in declaration order. If one of those
 * calls throws, initialization fails with ExceptionInInitializerError, and later reads of any such
 * field fail with NoClassDefFoundError.
 */
public interface ProjectConstants {

	//Title of constant string of DRVResource
	public static final String PROJECT_DIALOG_TITLE_PREFIX =
		ResourceUtil.getValue("KDRV_Resources", "PROJECT_DIALOG_TITLE_PREFIX.TXT");
	/**
	 * Like the project prefix above, this resource text is read once when the interface
	 * initializes. Because the field is final, a later change to the bundle entry does not reach
	 * it while the interface stays loaded.
	 */
	public static final String TASK_DIALOG_TITLE_PREFIX =
		ResourceUtil.getValue("KDRV_Resources", "TASK_DIALOG_TITLE_PREFIX.TXT");
	/**
	 * The field name and the key differ: it reads SETTINGS_FOR_DIALOG_TITLE_PREFIX.TXT, so
	 * searching the bundle by the field name will not find the entry.
	 */
	public static final String PROJECT_SETTINGS_DIALOG_PREFIX =
		ResourceUtil.getValue("KDRV_Resources", "SETTINGS_FOR_DIALOG_TITLE_PREFIX.TXT");
	/**
	 * Kept as a String even though the key ends in .NUM, so callers must parse it to a number
	 * themselves. The column widths further down use getValueAsInt and arrive as ints instead.
	 */
	public static final String PROJECT_SETTINGS_DIALOG_WIDTH =
		ResourceUtil.getValue("KDRV_Resources", "PROJECT_SETTINGS_DIALOG_WIDTH.NUM");
	/**
	 * Same String form as the width above; both need parsing before they can size a dialog.
	 */
	public static final String PROJECT_SETTINGS_DIALOG_HEIGHT =
		ResourceUtil.getValue("KDRV_Resources", "PROJECT_SETTINGS_DIALOG_HEIGHT.NUM");
	public static final String SETTINGS_TEMPLATE_NAME_DIALOG_TITLE =
		ResourceUtil.getValue("KDRV_Resources", "SETTINGS_FOR_PROJECT_TEMPLATE_NAME_DIALOG_TITLE.TXT");
	public static final String CUSTOM_FIELD_TEMPLATE_NAME_DIALOG_TITLE =
		ResourceUtil.getValue("KDRV_Resources", "CUSTOM_FIELD_FOR_PROJECT_TEMPLATE_NAME_DIALOG_TITLE.TXT");
	/**
	 * Another String read from a .NUM key. For this dialog the height is declared before the
	 * width, the reverse of the project settings pair above.
	 */
	public static final String TEMPLATE_CUSTOM_FIELD_DIALOG_HEIGHT =
		ResourceUtil.getValue("KDRV_Resources", "TEMPLATE_CUSTOM_FIELD_DIALOG_HEIGHT.NUM");
	public static final String TEMPLATE_CUSTOM_FIELD_DIALOG_WIDTH =
		ResourceUtil.getValue("KDRV_Resources", "TEMPLATE_CUSTOM_FIELD_DIALOG_WIDTH.NUM");
	public static final String PROJECT_PATH_PROMPT = ResourceUtil.getValue("KDRV_Resources", "PROJECT_PATH_PROMPT.TXT");
	/**
	 * Read from KNTA_Resources, not KDRV_Resources. Each lookup names its own bundle, so moving a
	 * key to the other bundle also means changing the first argument here.
	 */
	public static final String USED_BY = ResourceUtil.getValue("KNTA_Resources", "USED_BY_BUTTON_CAPTION.TXT");
	public static final String TEMPLATE_NAME_PROMPT = ResourceUtil.getValue("KDRV_Resources", "TEMPLATE_PROMPT.TXT");
	/**
	 * Reads PROJECT_NO_PROMPT.TXT although the field says NUM; the task prompt below follows the
	 * same pattern.
	 */
	public static final String PROJECT_NUM_PROMPT = ResourceUtil.getValue("KDRV_Resources", "PROJECT_NO_PROMPT.TXT");
	/**
	 * TASK_NO_FIELD_TITLE further down reads the same TASK_NO_PROMPT.TXT key, so the two fields
	 * always hold equal text.
	 */
	public static final String TASK_NUM_PROMPT = ResourceUtil.getValue("KDRV_Resources", "TASK_NO_PROMPT.TXT");
	public static final String PROJECT_STATE_PROMPT = ResourceUtil.getValue("KDRV_Resources", "PROJECT_STATE_PROMPT.TXT");
	public static final String TASK_STATE_PROMPT = ResourceUtil.getValue("KDRV_Resources", "TASK_STATE_PROMPT.TXT");
	public static final String CUSTOM_FIELDS_DEFINED_IN_PROMPT =
		ResourceUtil.getValue("KDRV_Resources", "CUSTOM_FIELDS_DEFINED_IN_PROMPT.TXT");
	/**
	 * The predecessor prompts read the shorter keys INCOMPLETE_PROMPT.TXT and COMPLETE_PROMPT.TXT,
	 * which have no PRED in them.
	 */
	public static final String INCOMPLETE_PRED_PROMPT = ResourceUtil.getValue("KDRV_Resources", "INCOMPLETE_PROMPT.TXT");
	public static final String COMPLETE_PRED_PROMPT = ResourceUtil.getValue("KDRV_Resources", "COMPLETE_PROMPT.TXT");
	public static final String PREDECESSORS_PANEL_TITLE =
		ResourceUtil.getValue("KDRV_Resources", "PREDECESSORS_PANEL_TITLE.TXT");
	/**
	 * The date, duration and effort panel titles come from KNTA_Resources, while the predecessor
	 * and scheduling-constraint panel titles come from KDRV_Resources.
	 */
	public static final String START_DATE_PANEL_TITLE = ResourceUtil.getValue("KNTA_Resources", "START_DATE_PANEL_TITLE.TXT");
	public static final String FINISH_DATE_PANEL_TITLE =
		ResourceUtil.getValue("KNTA_Resources", "FINISH_DATE_PANEL_TITLE.TXT");
	public static final String DURATION_PANEL_TITLE = ResourceUtil.getValue("KNTA_Resources", "DURATION_PANEL_TITLE.TXT");
	public static final String EFFORT_PANEL_TITLE = ResourceUtil.getValue("KNTA_Resources", "EFFORT_PANEL_TITLE.TXT");
	public static final String SCHED_CONSTRAINTS_TITLE = ResourceUtil.getValue("KDRV_Resources", "SCHEDULING_CONSTRAINTS_PANEL_TITLE.TXT");
    /**
     * Column header texts start here. Many pair by name with a position constant further down, for
     * example SEQ_COL_TITLE with SEQ_COL_NO 0, but only the names connect them; nothing in this
     * interface ties a title to a position.
     */
    public static final String SEQ_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "SEQ_COLUMN_LABEL.TXT");

    public static final String EXCEPTION_INDICATOR_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "EXCEPTION_INDICATOR_COLUMN_LABEL.TXT");
	public static final String MILESTONE_INDICATOR_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "MILESTONE_INDICATOR_COLUMN_LABEL.TXT");
	public static final String SCHEDULE_INDICATOR_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "SCHEDULE_INDICATOR_COLUMN_LABEL.TXT");
	public static final String CUSTOM_FIELDS_INDICATOR_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "CUSTOM_FIELDS_INDICATOR_COLUMN_LABEL.TXT");
	public static final String NOTIFICATION_INDICATOR_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "NOTIFICATION_INDICATOR_COLUMN_LABEL.TXT");
	/**
	 * The key is spelled SHCEDULING_CONSTRAINT_COLUMN_LABEL.TXT. Lookups match key text exactly,
	 * so the bundle entry has to carry this same spelling.
	 */
	public static final String SCHEDULING_CONSTRAINT_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "SHCEDULING_CONSTRAINT_COLUMN_LABEL.TXT");
	public static final String NAME_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "NAME_COLUMN_LABEL.TXT");
	public static final String STATE_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "STATE_COLUMN_LABEL.TXT");
	public static final String ACTIVITY_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "ACTIVITY.TXT");
	public static final String SCHED_DURATION_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "SCHED_DURATION_COLUMN_LABEL.TXT");
	public static final String SCHED_EFFORT_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "SCHED_EFFORT_COLUMN_LABEL.TXT");
	public static final String SCHED_START_DATE_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "SCHED_START_DATE_COLUMN_LABEL.TXT");
	public static final String SCHED_FINISH_DATE_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "SCHED_FINISH_DATE_COLUMN_LABEL.TXT");
	public static final String PREDECESSOR_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "PREDECESSORS_COLUMN_LABEL.TXT");
	/**
	 * The key contains a slash, RESOURCE/PROJ_MANAGER_COLUMN_LABEL.TXT; it is passed on as one
	 * plain string like every other key.
	 */
	public static final String RESOURCE_PROJECT_MANAGER_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "RESOURCE/PROJ_MANAGER_COLUMN_LABEL.TXT");
	/**
	 * Separate project-manager and resource titles come from KNTA_Resources, next to the combined
	 * KDRV title just above.
	 */
	public static final String PROJECT_MANAGER_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "PROJECT_MANAGER_COLUMN_LABEL.TXT");
	public static final String RESOURCE_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "RESOURCE_COLUMN_LABEL.TXT");
	public static final String RESOURCE_GROUP_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "RESOURCE_GROUP_LABEL.TXT");
	public static final String LAST_UPDATE_DATE_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "LAST_UPDATE_DATE_COLUMN_LABEL.TXT");
	/**
	 * This key begins with a percent sign, %_COMPLETE_COLUMN_LABEL.TXT, and is passed through
	 * unchanged like the others.
	 */
	public static final String PERCENT_COMPLETE_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "%_COMPLETE_COLUMN_LABEL.TXT");
    public static final String CONFIDENCE_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "CONFIDENCE_COLUMN_LABEL.TXT");
	public static final String EST_REMAINING_DURATION_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "EST_REMAINING_DURATION_COLUMN_LABEL.TXT");
	public static final String EST_REMAINING_EFFORT_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "EST_REMAINING_EFFORT_COLUMN_LABEL.TXT");
	public static final String EST_FINISH_DATE_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "EST_FINISH_DATE_COLUMN_LABEL.TXT");
	public static final String ACTUAL_DURATION_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "ACTUAL_DURATION_COLUMN_LABEL.TXT");
	public static final String ACTUAL_EFFORT_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "ACTUAL_EFFORT_COLUMN_LABEL.TXT");
	public static final String ACTUAL_START_DATE_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "ACTUAL_START_COLUMN_LABEL.TXT");
	public static final String ACTUAL_FINISH_DATE_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "ACTUAL_FINISH_DATE_COLUMN_LABEL.TXT");
	public static final String DEPARTMENT_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "DEPARTMENT_COLUMN_LABEL.TXT");
	public static final String PRIORITY_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "PRIORITY_COLUMN_LABEL.TXT");
	public static final String DESCRIPTION_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT");
	public static final String SKILL_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "SKILL.TXT");
	public static final String PROJECT_PATH_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "PROJECT_PATH_COLUMN_LABEL.TXT");
    public static final String PROJECT_TASK_NUMBER_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "PROJECT_TASK_NUMBER_LABEL.TXT");
	/**
	 * In these names L and NL match the LABOR and NONLABOR words in the keys they read.
	 */
	public static final String PLANNED_COST_L_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "PLANNED_COST_LABOR_LABEL.TXT");
	public static final String PLANNED_COST_NL_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "PLANNED_COST_NONLABOR_LABEL.TXT");
	public static final String ACTUAL_COST_L_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "ACTUAL_COST_LABOR_LABEL.TXT");
	public static final String ACTUAL_COST_NL_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "ACTUAL_COST_NONLABOR_LABEL.TXT");
	public static final String PLAN_CAPITAL_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "PLANNED_CAPITAL_LABEL.TXT");
    /**
     * PLAN_OPERATIN is the field name as it stands; it reads PLANNED_OPERATING_LABEL.TXT.
     */
    public static final String PLAN_OPERATIN_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "PLANNED_OPERATING_LABEL.TXT");
    public static final String REQUIRED_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "REQUIRED_COLUMN_LABEL.TXT");
	/**
	 * These project and task number and name titles get fixed widths from literals further down
	 * (PROJECT_NO_COL_WIDTH 105 and the others), not from the resource bundle.
	 */
	public static final String PROJECT_NO_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "PROJECT_NO_COLUMN_LABEL.TXT");
	public static final String PROJECT_NAME_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "PROJECT_NAME_COLUMN_LABEL.TXT");
	public static final String TASK_NO_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "TASK_NO_COLUMN_LABEL.TXT");
	public static final String TASK_NAME_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "TASK_NAME_COLUMN_LABEL.TXT");
	/**
	 * The modifiers are written final static rather than static final. The order makes no
	 * difference, and in an interface both are implied anyway.
	 */
	public final static String ADDED_BY_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "ADDED_BY_COLUMN_LABEL.TXT");
	public final static String STATUS_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "STATUS_COLUMN_LABEL.TXT");

	/**
	 * Same key as TASK_NUM_PROMPT above, so the two always show identical text.
	 */
	public static final String TASK_NO_FIELD_TITLE = ResourceUtil.getValue("KDRV_Resources", "TASK_NO_PROMPT.TXT");
	public static final String TASK_STATUS_FIELD_TITLE = ResourceUtil.getValue("KDRV_Resources", "TASK_STATUS_PROMPT.TXT");

    /**
     * Each baseline column title has its own KDRV key. Field-name strings with matching BASELINE_
     * names appear near the end of the interface.
     */
    public static final String BASELINE_DEPARTMENT_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_DEPARTMENT_TITLE.TXT");
    public static final String BASELINE_DESCRIPTION_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_DESCRIPTION_TITLE.TXT");
    public static final String BASELINE_PLANNED_COST_TOTAL_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_PLANNED_COST_TOTAL_TITLE.TXT");
    public static final String BASELINE_PLANNED_COST_L_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_PLANNED_COST_L_TITLE.TXT");
    public static final String BASELINE_PLANNED_COST_NL_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_PLANNED_COST_NL_TITLE.TXT");
    public static final String BASELINE_PREDECESSOR_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_PREDECESSOR_TITLE.TXT");
    public static final String BASELINE_PRIORITY_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_PRIORITY_TITLE.TXT");
    public static final String BASELINE_RESOURCE_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_RESOURCE_TITLE.TXT");
    public static final String BASELINE_RESOURCE_GROUP_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_RESOURCE_GROUP_TITLE.TXT");
    public static final String BASELINE_SCHEDULED_DURATION_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_SCHEDULED_DURATION_TITLE.TXT");
    public static final String BASELINE_SCHEDULED_EFFORT_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_SCHEDULED_EFFORT_TITLE.TXT");
    public static final String BASELINE_SCHEDULED_FINISH_DATE_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_SCHEDULED_FINISH_DATE_TITLE.TXT");
    public static final String BASELINE_SCHEDULED_START_DATE_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_SCHEDULED_START_DATE_TITLE.TXT");
    public static final String BASELINE_SUMMARY_CONDITION_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_SUMMARY_CONDITION_TITLE.TXT");
    public static final String BASELINE_ACTIVITY_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_ACTIVITY_TITLE.TXT");
    public static final String BASELINE_PLAN_CAPEX_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_PLAN_CAPEX_TITLE.TXT");
    public static final String BASELINE_PLAN_OPEX_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "BASELINE_PLAN_OPEX_TITLE.TXT");

	/**
	 * Equals the number of column positions. The *_COL_NO values run without a gap from SEQ_COL_NO
	 * 0 to BASELINE_PLAN_OPEX_TOTAL_COL_NO 64, and 64 + 1 = 65. TEMPLATE_FIELDS also has 65
	 * entries, so adding a column means raising this count, adding a position and adding an array
	 * entry together.
	 */
	public static final int MAX_VISIBLE_PROJECT_PLAN_COLUMNS = 65;

	//Number of columns
    
    public static final int SEQ_COL_NO = 0;

    /**
     * Positions are dense and unique. No value is derived from another, so inserting a column in
     * the middle means renumbering every later constant by hand. Every later TEMPLATE_FIELDS entry
     * then has to shift by one place as well.
     */
    public static final int EXCEPTION_SUMMARY_CONDITION_COL_NO = 1;
	public static final int SCHEDULE_INDICATOR_COL_NO = 2;
	public static final int CUSTOM_FIELDS_INDICATOR_COL_NO = 3;
	public static final int NOTIFICATION_INDICATOR_COL_NO = 4;
	public static final int SCHEDULING_CONSTRAINT_COL_NO = 5;
	public static final int NAME_COL_NO = 6;
	public static final int STATE_COL_NO = 7;
	public static final int ACTIVITY_COL_NO = 8;
	public static final int SCHED_DURATION_COL_NO = 9;
	public static final int SCHED_EFFORT_COL_NO = 10;
	public static final int SCHED_START_DATE_COL_NO = 11;
	public static final int SCHED_FINISH_DATE_COL_NO = 12;
	public static final int PREDECESSOR_COL_NO = 13;
    /**
     * One position serves the combined resource/project-manager column. The separate
     * RESOURCE_COL_TITLE and PROJECT_MANAGER_COL_TITLE have no position constant of their own in
     * this interface.
     */
    public static final int RESOURCE_PROJ_MANAGER_COL_NO = 14;
	public static final int RESOURCE_GROUP_COL_NO = 15;
	public static final int LAST_UPDATE_DATE_COL_NO = 16;
	public static final int PERCENT_COMPLETE_COL_NO = 17;
	public static final int CONFIDENCE_COL_NO = 18;
	public static final int EST_REMAINING_DURATION_COL_NO = 19;
	public static final int EST_REMAINING_EFFORT_COL_NO = 20;
	public static final int EST_FINISH_DATE_COL_NO = 21;
	public static final int ACTUAL_DURATION_COL_NO = 22;
	public static final int ACTUAL_EFFORT_COL_NO = 23;
	public static final int ACTUAL_START_DATE_COL_NO = 24;
	public static final int ACTUAL_FINISH_DATE_COL_NO = 25;
	public static final int DEPARTMENT_COL_NO = 26;
    public static final int PRIORITY_COL_NO = 27;
	public static final int DESCRIPTION_COL_NO = 28;
    public static final int PROJECT_ID_COL_NO = 29;
    public static final int COST_HEALTH_COL_NO = 30;
    public static final int PLANNED_COST_L_COL_NO = 31;
    public static final int PLANNED_COST_NL_COL_NO = 32;
    public static final int PLANNED_COST_TOTAL_COL_NO = 33;
    public static final int ACTUAL_COST_L_COL_NO = 34;
    public static final int ACTUAL_COST_NL_COL_NO = 35;
    public static final int ACTUAL_COST_TOTAL_COL_NO = 36;
    public static final int PLANNED_VALUE_COL_NO = 37;
    public static final int EARNED_VALUE_COL_NO = 38;
    public static final int COST_VARIANCE_COL_NO = 39;
    public static final int SCHEDULE_VARIANCE_COL_NO = 40;
    public static final int COST_PERF_INDEX_COL_NO = 41;
    public static final int SCHED_PERF_INDEX_COL_NO = 42;
    /**
     * Baseline positions do not form one block. They run 43 to 57, then 59, 63 and 64, with
     * SKILL_ID_COL_NO 58 and the capital/operating positions 60 to 62 in between. A test such as
     * position >= 43 therefore also takes in non-baseline columns. Their order also differs from
     * the titles: start date is 54 and finish date is 55.
     */
    public static final int BASELINE_DEPARTMENT_COL_NO = 43;
    public static final int BASELINE_DESCRIPTION_COL_NO = 44;
    public static final int BASELINE_PLANNED_COST_TOTAL_COL_NO = 45;
    public static final int BASELINE_PLANNED_COST_L_COL_NO = 46;
    public static final int BASELINE_PLANNED_COST_NL_COL_NO = 47;
    public static final int BASELINE_PREDECESSOR_COL_NO = 48;
    public static final int BASELINE_PRIORITY_COL_NO = 49;
    public static final int BASELINE_RESOURCE_PROJ_MANAGER_COL_NO = 50;
    public static final int BASELINE_RESOURCE_GROUP_COL_NO = 51;
    public static final int BASELINE_SCHED_DURATION_COL_NO = 52;
    public static final int BASELINE_SCHED_EFFORT_COL_NO = 53;
    public static final int BASELINE_SCHED_START_DATE_COL_NO = 54;
    public static final int BASELINE_SCHED_FINISH_DATE_COL_NO = 55;
    public static final int BASELINE_EXCEPTION_SUMMARY_CONDITION_COL_NO = 56;
    public static final int BASELINE_ACTIVITY_COL_NO = 57;
    /**
     * SKILL_ID_COL_NO is 58, and entry 58 of TEMPLATE_FIELDS is one of its few true entries;
     * BASELINE_SKILL_ID_COL_NO 59 is false.
     */
    public static final int SKILL_ID_COL_NO = 58;
    public static final int BASELINE_SKILL_ID_COL_NO = 59;
    public static final int PLANNED_CAPITAL_COL_NO = 60;
    public static final int PLANNED_OPERATING_COL_NO = 61;
    public static final int CAP_INDICATOR_COL_NO = 62;
    public static final int BASELINE_PLAN_CAPEX_TOTAL_COL_NO = 63;
    public static final int BASELINE_PLAN_OPEX_TOTAL_COL_NO = 64;

    /**
     * Has 65 entries, the same count as the column positions, written five per row, so entry n
     * sits in row n/5 at place n%5. For example, entry 6 (NAME_COL_NO) is row 1, place 1, and is
     * true; entry 7 (STATE_COL_NO) is false. Read by position, the true entries are 0, 4, 6, 8, 9,
     * 10, 13, 15, 27 and 58. Final fixes only the array reference: every reader shares the same
     * elements, so a write to one is seen by all.
     */
    public static final boolean TEMPLATE_FIELDS[] = {
		true, false, false, false, true,
		false, true, false, true, true,
		true, false, false, true, false,

		true, false, false, false, false,
		false, false, false, false, false,
		false, false, true, false, false,

		false, false, false, false, false,
		false, false, false, false, false,
		false, false, false, false, false,

		false, false, false, false, false,
		false, false, false, false, false,
		false, false, false, true, false,
		false, false, false, false, false};

	//Default column width settings
	public static final int INDIC_COL_PREFFERED_WIDTH =
		ResourceUtil.getValueAsInt("KDRV_Resources", "INDIC_COL_PREFFERED_WIDTH.NUM");
	/**
	 * Baseline indicator columns have their own width key, separate from
	 * INDIC_COL_PREFFERED_WIDTH. Both keys spell PREFFERED as written, and the bundle must match
	 * it exactly.
	 */
	public static final int BASELINE_INDIC_COL_PREFFERED_WIDTH = 
		ResourceUtil.getValueAsInt("KDRV_Resources", "BASELINE_INDIC_COL_PREFFERED_WIDTH.NUM");
	/**
	 * From here on, the widths are ints from getValueAsInt, unlike the String dialog sizes at the
	 * top. They are fixed for as long as the interface stays loaded.
	 */
	public static final int SEQ_COL_PREFERRED_WIDTH =
		ResourceUtil.getValueAsInt("KDRV_Resources", "SEQ_COL_PREFERRED_WIDTH.NUM");
	public static final int DECIMAL_COL_PREFERRED_WIDTH =
		ResourceUtil.getValueAsInt("KDRV_Resources", "DECIMAL_COL_PREFERRED_WIDTH.NUM");
	public static final int NAME_COL_PREFERRED_WIDTH =
		ResourceUtil.getValueAsInt("KDRV_Resources", "NAME_COL_PREFERRED_WIDTH.NUM");
	public static final int STATE_COL_PREFERRED_WIDTH =
		ResourceUtil.getValueAsInt("KDRV_Resources", "STATE_COL_PREFERRED_WIDTH.NUM");
	public static final int ACTIVITY_COL_PREFERRED_WIDTH =
		ResourceUtil.getValueAsInt("KDRV_Resources", "ACTIVITY_COL_PREFERRED_WIDTH.NUM");
	public static final int SCHED_DURATION_COL_PREFERRED_WIDTH =
		ResourceUtil.getValueAsInt("KDRV_Resources", "SCHED_DURATION_COL_PREFERRED_WIDTH.NUM");
	/**
	 * SCHED_EFFORT_COL_PREFERRED_WIDTH.NUM is the key that the four cost-related widths below also
	 * read.
	 */
	public static final int SCHED_EFFORT_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "SCHED_EFFORT_COL_PREFERRED_WIDTH.NUM");
	public static final int SCHED_START_DATE_COL_PREFERRED_WIDTH =
		ResourceUtil.getValueAsInt("KDRV_Resources", "SCHED_START_DATE_COL_PREFERRED_WIDTH.NUM");
	public static final int SCHED_FINISH_DATE_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "SCHED_FINISH_DATE_COL_PREFERRED_WIDTH.NUM");
	public static final int PREDECESSOR_COL_PREFERRED_WIDTH =
		ResourceUtil.getValueAsInt("KDRV_Resources", "PREDECESSOR_COL_PREFERRED_WIDTH.NUM");
	public static final int RESOURCE_COL_PREFERRED_WIDTH =
		ResourceUtil.getValueAsInt("KDRV_Resources", "RESOURCE_COL_PREFERRED_WIDTH.NUM");
	public static final int RESOURCE_GROUP_COL_PREFERRED_WIDTH =
		ResourceUtil.getValueAsInt("KDRV_Resources", "RESOURCE_GROUP_COL_PREFERRED_WIDTH.NUM");
	public static final int LAST_UPDATE_DATE_COL_PREFERRED_WIDTH =
		ResourceUtil.getValueAsInt("KDRV_Resources", "LAST_UPDATE_DATE_COL_PREFERRED_WIDTH.NUM");
	public static final int PERC_COMP_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "PERC_COMP_COL_PREFERRED_WIDTH.NUM");
	public static final int CONFIDENCE_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "CONFIDENCE_COL_PREFERRED_WIDTH.NUM");
	public static final int EST_REMAIN_DURATION_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "EST_REMAIN_DURATION_COL_PREFERRED_WIDTH.NUM");
	public static final int EST_REMAIN_EFFORT_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "EST_REMAIN_EFFORT_COL_PREFERRED_WIDTH.NUM");
	public static final int EST_FINISH_DATE_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "EST_FINISH_DATE_COL_PREFERRED_WIDTH.NUM");
	public static final int ACTUAL_DURATION_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "ACTUAL_DURATION_COL_PREFERRED_WIDTH.NUM");
	public static final int ACTUAL_EFFORT_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "ACTUAL_EFFORT_COL_PREFERRED_WIDTH.NUM");
	public static final int ACTUAL_START_DATE_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "ACTUAL_START_DATE_COL_PREFERRED_WIDTH.NUM");
	public static final int ACTUAL_FINISH_DATE_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "ACTUAL_FINISH_DATE_COL_PREFERRED_WIDTH.NUM");
	public static final int DEPARTMENT_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "DEPARTMENT_COL_PREFERRED_WIDTH.NUM");
	public static final int PRIORITY_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "PRIORITY_COL_PREFERRED_WIDTH.NUM");
	public static final int DESCRIPTION_COL_PREFERRED_WIDTH  =
		ResourceUtil.getValueAsInt("KDRV_Resources", "DESCRIPTION_COL_PREFERRED_WIDTH.NUM");
    /**
     * Ends in _COL_WIDTH rather than _PREFERRED_WIDTH, like the cost widths that follow, and has
     * its own key PROJECT_ID_COL_WIDTH.NUM.
     */
    public static final int PROJECT_ID_COL_WIDTH  =
        ResourceUtil.getValueAsInt("KDRV_Resources", "PROJECT_ID_COL_WIDTH.NUM");

    /**
     * Reads SCHED_EFFORT_COL_PREFERRED_WIDTH.NUM, the same key as the scheduled-effort width
     * above. This width, ACTUAL_COST_COL_WIDTH, PLAN_CAPITAL_COL_WIDTH and
     * PLAN_OPERATING_COL_WIDTH therefore always equal that width, and changing the one bundle
     * value resizes all five.
     */
    public static final int PLANNED_COST_COL_WIDTH =
        ResourceUtil.getValueAsInt("KDRV_Resources", "SCHED_EFFORT_COL_PREFERRED_WIDTH.NUM");

    public static final int ACTUAL_COST_COL_WIDTH =
        ResourceUtil.getValueAsInt("KDRV_Resources", "SCHED_EFFORT_COL_PREFERRED_WIDTH.NUM");

    /**
     * The capital and operating widths use the same shared scheduled-effort key as the two cost
     * widths above.
     */
    public static final int PLAN_CAPITAL_COL_WIDTH =
        ResourceUtil.getValueAsInt("KDRV_Resources", "SCHED_EFFORT_COL_PREFERRED_WIDTH.NUM");
    public static final int PLAN_OPERATING_COL_WIDTH =
        ResourceUtil.getValueAsInt("KDRV_Resources", "SCHED_EFFORT_COL_PREFERRED_WIDTH.NUM");


	/**
	 * EFFORT_COL reads ESTIMATED_EFFORT_COLUMN_LABEL.TXT and WF_STEP_COL reads
	 * WORKFLOW_STEP_COLUMN_LABEL.TXT; neither has a column position here.
	 */
	public static final String EFFORT_COL = ResourceUtil.getValue("KDRV_Resources", "ESTIMATED_EFFORT_COLUMN_LABEL.TXT");
	public static final String WF_STEP_COL = ResourceUtil.getValue("KDRV_Resources", "WORKFLOW_STEP_COLUMN_LABEL.TXT");

	/**
	 * Built with new Integer, so it is a distinct object from ROOT_PARENT_PROJECT_ID and from any
	 * autoboxed -1. Compare it with equals or intValue, because == against another Integer holding
	 * -1 gives false.
	 */
	public static final Integer MASTER_PROJECT_IDENTIFIER = new Integer(-1);
	/**
	 * The plain separator is ';' while PREDECESSOR_DB_SEPARATOR below is '#@#'. Two entries A and
	 * B read A;B in one form and A#@#B in the other.
	 */
	public static final String PREDECESSOR_SEPARATOR = ";";
	public static final String PREDECESSOR_DB_SEPARATOR = "#@#";
	/**
	 * The same "#@#" string as PREDECESSOR_DB_SEPARATOR; equals cannot tell which of the two a
	 * value came from.
	 */
	public static final String RESOURCE_DB_SEPARATOR = "#@#";
	public static final String PROJECT_NAMES_SEPARATOR_FOR_MESSAGE = "\n";
	/**
	 * Path lists use ':', while DRV_PROJECT_PATH_ID_SEPERATOR further down uses ','. The two
	 * separators are not interchangeable.
	 */
	public static final String PATH_LIST_SEPARATOR = ":";
	/**
	 * The separator carries a space on each side, so joining project names A and B gives "A > B".
	 */
	public static final String PATH_NAME_LIST_SEPARATOR = " > ";
	/**
	 * The &#x200F; (right-to-left mark) and &#x200E; (left-to-right mark) entities around &gt; tie
	 * the arrow to the text direction. Without them, mixed-direction project names can make the
	 * path render out of order.
	 */
	public static final String HTML_PATH_NAME_LIST_SEPARATOR_RTL = " &#x200F;&gt;&#x200F; ";
	/**
	 * Left-to-right counterpart of the separator above, built the same way but with the
	 * left-to-right mark around the escaped '>'.
	 */
	public static final String HTML_PATH_NAME_LIST_SEPARATOR_LTR = " &#x200E;&gt;&#x200E; ";    
	/**
	 * The bare '>' without the spaces of PATH_NAME_LIST_SEPARATOR. Cutting "A > B" at this char
	 * leaves "A " and " B", so the parts still need trimming.
	 */
	public static final char PATH_NAME_LIST_SEPARATOR_CHAR = '>';
	public static final String RESOURCE_SEPARATOR = ";";
	/**
	 * A single asterisk. It is the same character as the start of COST_SECURE_MASK "***", so code
	 * that looks for one should not be confused by the other.
	 */
	public static final String EXTERNAL_PREDECESSOR_INDICATOR = "*";    
	/**
	 * Message dialog titles all come from KDRV_Resources and follow the same load-once rule as the
	 * labels above.
	 */
	public static final String WARNING_DIALOG_TITLE = ResourceUtil.getValue("KDRV_Resources", "WARNING_EXCLAMATION_DIALOG_TITLE.TXT");
	public static final String INFORMATION_DIALOG_TITLE = ResourceUtil.getValue("KDRV_Resources", "INFORMATION_EXCLAMATION_DIALOG_TITLE.TXT");
	public static final String INVALID_PREDECESSORS_DIALOG_TITLE = ResourceUtil.getValue("KDRV_Resources", "INVALID_PREDECESSORS_DIALOG_TITLE.TXT");
	public static final String MESSAGE_DIALOG_TITLE = ResourceUtil.getValue("KDRV_Resources", "PROJECT_MESSAGE_DIALOG_TITLE.TXT");
	public static final String DEFAULT_TASK_NAME = ResourceUtil.getValue("KDRV_Resources", "DEFAULT_TASK_NAME.TXT");
	/**
	 * Counts of decimal places. Effort, hours worked, duration and cost keep 2, and percent
	 * complete keeps 0. That fits the int DEFAULT_PERCENT_COMPLETE_VALUE and the 0 to 100 limits
	 * below.
	 */
	public static final int EFFORT_DECIMAL_DIGITS = 2;
	public static final int HOURS_WORKED_DECIMAL_DIGITS = 2;
	public static final int DURATION_DECIMAL_DIGITS = 2;
	public static final int PERCENT_COMPLETE_DECIMAL_DIGITS = 0;
	public static final int COST_DECIMAL_DIGITS = 2;
	/**
	 * A Double made with new Double, so it is a separate object from any other Double 0. Compare
	 * it with equals or doubleValue. Cost fields have their own lower bounds further down,
	 * MIN_ACTUAL_LABOR and MIN_ACTUAL_NON_LABOR.
	 */
	public static final Double MIN_VALUE_FOR_NON_COST_FIELDS = new Double(0);
	/**
	 * The tab labels mix bundles: the status and task tabs come from KDRV_Resources, the rest from
	 * KNTA_Resources.
	 */
	public static final String FIELD_TAB 		= ResourceUtil.getValue("KNTA_Resources", "FIELDS_TAB_LABEL.TXT");
	public static final String LAYOUT_TAB 		= ResourceUtil.getValue("KNTA_Resources", "LAYOUT_TAB_LABEL.TXT");
	public static final String STATUS_TAB 		= ResourceUtil.getValue("KDRV_Resources", "PROJECT_STATUS_TAB_LABEL.TXT");
	public static final String DEFAULT_TAB 		= ResourceUtil.getValue("KNTA_Resources", "DEFAULT_TAB_LABEL.TXT");
	public static final String USER_DATA_TAB 	= ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT");
	/**
	 * KDRV_PROJECTS is the same table that every statement in SQL reads from.
	 */
	public static final String PROJECT_TABLE 	= "KDRV_PROJECTS";
    /**
     * PRJ is the prefix inside tokens such as [PRJ.PROJECT_ID] and [PRJ.PROJECT_URL]; TSK plays
     * the same part in [TSK.TASK_URL].
     */
    public static final String PROJECT_TOKEN 	= "PRJ";
    public static final String TASK_TOKEN 		= "TSK";
	/**
	 * These names are plain English literals, not ResourceUtil lookups, so they stay the same in
	 * every locale.
	 */
	public static final String TAB_PANE = "Tab Pane";
	public static final String STATUS = "Status";
	public static final String NOTES = "Notes";
	public static final String ACTIVITIES = "Activities";
	public static final String REQUESTS = "Requests";
	public static final String PACKAGES = "Packages";
	public static final String REFERENCES = "References";

	public static final String TASK_TAB 		= ResourceUtil.getValue("KDRV_Resources", "TASK_TAB_LABEL.TXT");

	public static final int MAX_TAB_NUMBER       					= 10;
	public static final int MAX_FIELD_PARAMETER_NUMBER				= 100;

	/**
	 * Lowercase action words and their past forms, kept as separate constants so the two never get
	 * mixed up.
	 */
	public static final String COPY = "copy";
	public static final String MOVE = "move";
	public static final String COPIED = "copied";
	public static final String MOVED = "moved";

	/**
	 * 'TASK' and 'PROJECT' are also the literals the statements in SQL compare project_type_code
	 * against.
	 */
	public static final String TASK = "TASK";
    public static final String PROJECT = "PROJECT";

	/**
	 * Codes for the four kinds of predecessor. Each one is paired with a localized label in the
	 * CodeString fields just below.
	 */
	public static final String INTERNAL_PREDECESSOR 			= "INTERNAL_PREDECESSOR";
	public static final String EXTERNAL_TASK_PREDECESSOR 		= "EXTERNAL_TASK_PREDECESSOR";
	public static final String EXTERNAL_PROJECT_PREDECESSOR 	= "EXTERNAL_PROJECT_PREDECESSOR";
	public static final String REQUEST_PREDECESSOR 				= "REQUEST_PREDECESSOR";

    /**
     * Each predecessor CodeString is built from a localized KDRV text and the matching code
     * constant above, so the text can vary by locale while the code does not.
     */
    public static final CodeString INTERNAL_PREDECESSOR_CS =
		new CodeString(ResourceUtil.getValue("KDRV_Resources", "INTERNAL_PREDECESSOR.TXT"), INTERNAL_PREDECESSOR);

    public static final CodeString EXTERNAL_TASK_PREDECESSOR_CS =
		new CodeString(ResourceUtil.getValue("KDRV_Resources", "EXTERNAL_TASK_PREDECESSOR.TXT"), EXTERNAL_TASK_PREDECESSOR);
    
	public static final CodeString EXTERNAL_PROJECT_PREDECESSOR_CS =
		new CodeString(ResourceUtil.getValue("KDRV_Resources", "EXTERNAL_PROJECT_PREDECESSOR.TXT"), EXTERNAL_PROJECT_PREDECESSOR);

	/**
	 * The request predecessor label comes from KNTA_Resources, under the generic key
	 * REQUEST_ENTITY_NAME.TXT.
	 */
	public static final CodeString REQUEST_PREDECESSOR_CS =
		new CodeString(ResourceUtil.getValue("KNTA_Resources", "REQUEST_ENTITY_NAME.TXT"), REQUEST_PREDECESSOR);

    /**
     * Short relationship codes FS and FF, each paired with a localized label in the CodeString
     * below it.
     */
    public static final String FINISH_START = "FS";
    public static final String FINISH_FINISH = "FF";


    public static final CodeString FS_CS = new CodeString(ResourceUtil.getValue("KDRV_Resources", "FINISH_START_RELATIONSHIP.TXT"), FINISH_START);

    public static final CodeString FF_CS = new CodeString(ResourceUtil.getValue("KDRV_Resources", "FINISH_FINISH_RELATIONSHIP.TXT"), FINISH_FINISH);

	/**
	 * KDRV_PROJECTS_V differs from PROJECT_TABLE only by the _V suffix.
	 */
	public final static String TASK_USER_DATA_TABLE  = "KDRV_PROJECTS_V";

	/**
	 * Its token PRJD differs by one letter from FILTER_TOKEN PRJF, so the two are easy to swap by
	 * mistake.
	 */
	public final static String PROJECT_DETAILS_TABLE  = "KDRV_PROJECT_DETAILS";
	public final static String PROJECT_DETAILS_TOKEN  = "PRJD";

	public static final String PROJECT_CLOSED = ResourceUtil.getValue("KDRV_Resources", "PROJECT_CLOSED.TXT");

	/**
	 * The defaults sit inside the limits below. Scheduled effort and duration default to 1, above
	 * the minimum of 0, and the duration default is far under MAX_SCHED_DURATION_VALUE 100000.
	 * Priority defaults to 500, between 0 and 999.
	 */
	public static final float DEFAULT_SCHED_EFFORT_VALUE = 1;
	public static final float DEFAULT_ACTUAL_EFFORT_VALUE = 0;
	public static final float DEFAULT_SCHED_DURATION_VALUE = 1;
	/**
	 * Effort and duration are 0 when their value is null, unlike the scheduled defaults of 1
	 * above.
	 */
	public static final float DEFAULT_EFFORT_NULL_VALUE = 0;
	public static final float DEFAULT_DURATION_NULL_VALUE = 0;
	public static final int DEFAULT_PERCENT_COMPLETE_VALUE = 0;
	/**
	 * The priority default is an int, while its limits are floats. Comparing 500 with 999 promotes
	 * the int to float, which is exact at these sizes.
	 */
	public static final int DEFAULT_PRIORITY_VALUE = 500;

	public static final int MIN_PERCENT_COMPLETE_VALUE = 0;
	public static final int MAX_PERCENT_COMPLETE_VALUE = 100;
	public static final float MIN_PRIORITY_VALUE = 0;
	public static final float MAX_PRIORITY_VALUE = 999;
	public static final float MIN_EFFORT_VALUE = 0;
	public static final float MIN_DURATION_VALUE = 0;
	/**
	 * Only scheduled duration has an upper limit here. Effort and the actual-cost minimums have
	 * lower bounds only.
	 */
	public static final float MAX_SCHED_DURATION_VALUE = 100000;
	public static final float MIN_ACTUAL_LABOR = 0;
	public static final float MIN_ACTUAL_NON_LABOR = 0;

	/**
	 * Four ordered levels from 0 to 3, from not reached with no instance up to complete.
	 */
	public static final int NOT_REACHED_NO_INSTANCE = 0;
	public static final int NOT_REACHED_HAS_INSTANCE = 1;
	public static final int IN_PROGRESS = 2;
	public static final int COMPLETE = 3;

	/**
	 * Four string codes for how resources are counted.
	 */
	public static final String ALL_RESOURCES = "ALL_RESOURCES";
	public static final String AT_LEAST_ONE_RESOURCE = "AT_LEAST_ONE_RESOURCE";
	public static final String HALF_RESOURCES = "HALF_RESOURCES";
	public static final String IGNORE_RESOURCES = "IGNORE_RESOURCES";


    /**
     * Two plain codes, DURATION and DURATION_AND_ACTUALS.
     */
    public static final String DURATION = "DURATION";
    public static final String DURATION_AND_ACTUALS = "DURATION_AND_ACTUALS";
    /**
     * The NO_CONSTRAINTS code is written inline inside the CodeString and has no String constant
     * of its own, unlike UNRESTRICTED below.
     */
    public static final CodeString NO_CONSTRAINTS_CS =
        new CodeString(ResourceUtil.getValue("KDRV_Resources", "NO_CONSTRAINTS.TXT"), "NO_CONSTRAINTS");

	/**
	 * FINISH_NO_LATER_CODE is only a plain string code. UNRESTRICTED and PARTICIPANT below each
	 * also get a localized CodeString.
	 */
	public static final String FINISH_NO_LATER_CODE = "FINISH_NO_LATER";
	public static final String UNRESTRICTED = "UNRESTRICTED";
	public static final CodeString UNRESTRICTED_CS =
		new CodeString(ResourceUtil.getValue("KDRV_Resources", "UNRESTRICTED_CB_ITEM.TXT"), UNRESTRICTED);
	public static final String PARTICIPANT = "PARTICIPANT";
	public static final CodeString PARTICIPANT_CS =
		new CodeString(ResourceUtil.getValue("KDRV_Resources", "PARTICIPANT_CB_ITEM.TXT"), PARTICIPANT);

	/**
	 * The second code adds OF_CHILD to the first. Tests must match the whole string, because the
	 * first code's text does not end the second.
	 */
	public static final String EXTERNAL_PREDECESSOR_RESCHEDULED = "EXTERNAL_PREDECESSOR_RESCHEDULED";
	public static final String EXTERNAL_PREDECESSOR_OF_CHILD_RESCHEDULED = "EXTERNAL_PREDECESSOR_OF_CHILD_RESCHEDULED";


	/* -------------- Preknown SQL statements for project selection filter ---------------------*/
	public static final String[] SQL =
		{
			"select project_id, \n" + "   DECODE(project_path_id_list,NULL,project_name,\n" + "         kdrv_multi.Find_SubProjectNames(project_path_id_list,[PRJ.PROJECT_ID])|| project_name),\n"
				+ "project_id\n" + "from  kdrv_projects\n" + "where   project_type_code = 'PROJECT'\n"
				+ "start with project_id = [PRJ.PROJECT_ID]\n" + "connect by parent_project_id = PRIOR project_id\n" + "order by  2",
			"select DECODE(project_path_id_list,NULL,project_name,\n" + "         kdrv_multi.Find_SubProjectNames(project_path_id_list,[PRJ.PROJECT_ID])|| project_name),\n"
				+ "project_id, \n" + "   DECODE(project_path_id_list,NULL,project_name,\n" + "         kdrv_multi.Find_SubProjectNames(project_path_id_list,[PRJ.PROJECT_ID])|| project_name)\n"
				+ "from  kdrv_projects\n" + "where   project_type_code = 'PROJECT'\n" + "start with project_id = [PRJ.PROJECT_ID]\n"
				+ "connect by parent_project_id = PRIOR project_id\n" + "order by  2",
			"select project_id, \n" + "   DECODE(project_path_id_list,NULL,project_name,\n" + "         kdrv_multi.Find_SubProjectNames(project_path_id_list,[PRJF.PROJECT_NUMBER])|| project_name), project_id\n"
				+ "from  kdrv_projects\n" + "where   project_type_code = 'TASK'\n" + "start with project_id = [PRJF.PROJECT_NUMBER]\n"
				+ "connect by parent_project_id = PRIOR project_id\n" + "order by  2",
			"select DECODE(project_path_id_list,NULL,project_name,\n" + "         kdrv_multi.Find_SubProjectNames(project_path_id_list,[PRJF.PROJECT_NUMBER])|| project_name),\n"
				+ " project_id,\n" + "   DECODE(project_path_id_list,NULL,project_name,\n" + "         kdrv_multi.Find_SubProjectNames(project_path_id_list,[PRJF.PROJECT_NUMBER])|| project_name)\n"
				+ "from  kdrv_projects\n" + "where   project_type_code = 'TASK'\n" + "start with project_id = [PRJF.PROJECT_NUMBER]\n"
				+ "connect by parent_project_id = PRIOR project_id\n" + "order by  2"};
	/**
	 * SQL entries 2 and 3 start their tree at [PRJF.PROJECT_NUMBER] and keep rows whose
	 * project_type_code is 'TASK'. Entries 0 and 1 use [PRJ.PROJECT_ID] and 'PROJECT'. The
	 * bracketed tokens are not valid SQL and must be replaced before a statement runs. Oracle's
	 * START WITH/CONNECT BY walks down through parent_project_id. DECODE shows project_name alone
	 * when project_path_id_list is NULL, and otherwise kdrv_multi.Find_SubProjectNames output
	 * followed by the name. Entries 0 and 2 return id, name, id and, through ORDER BY 2, sort by
	 * name; entries 1 and 3 return name, id, name and sort by id.
	 */
	public static final String FILTER_TOKEN = "PRJF";
	/**
	 * The two event ids share the PI#PROJECTTYPE# prefix and differ only in the final letter, D or
	 * U.
	 */
	public static final String PI_PROJECTTYPE_DELETE_EVENT_ID = "PI#PROJECTTYPE#D";
	public static final String PI_PROJECTTYPE_UPDATE_EVENT_ID = "PI#PROJECTTYPE#U";
	public static final String CLOSED_CANCELLED = ResourceUtil.getValue("KDRV_Resources", "CLOSED_CANCELLED_PROJECT_STRING.TXT");
	/**
	 * PROJECT_ID is the column the SQL statements select and use to link parent and child rows.
	 */
	public static final String PROJECT_PRIMARYKEY = "PROJECT_ID";
	/**
	 * The codes here are Integer objects made with new, so compare them with equals or intValue.
	 * The value 3 matches STATE_PROJECT_NEW below.
	 */
	public static final CodeString PROJECT_STATE_NEW = new CodeString(ResourceUtil.getValue("KDRV_Resources", "NEW_CB_ITEM.TXT"), new Integer(3));
	public static final CodeString STATUS_CLOSED = new CodeString(ResourceUtil.getValue("KNTA_Resources", "CLOSED_CB_ITEM.TXT"), new Integer(2));
	/**
	 * Status codes as strings, separate from the int state numbers below.
	 */
	public static final String DEFAULT_STATUS_CODE = "NEW";
	public static final String ELIGIBLE_STATUS = "ELIGIBLE";
	public static final String PROJECT_IN_PROGRESS = "IN_PROGRESS";
	public static final String CLOSED_SUCCESS = "CLOSED_SUCCESS";
	public static final String CLOSED_FAILURE = "CLOSED_FAILURE";

	/**
	 * Fixed pixel-free literals rather than bundle values, so changing them needs recompiling
	 * every class that reads them.
	 */
	public static final int PROJECT_NO_COL_WIDTH = 105;
	public static final int PROJECT_NAME_COL_WIDTH = 115;
	public static final int TASK_NO_COL_WIDTH = 85;
	public static final int TASK_NAME_COL_WIDTH = 90;

    public static final String USER_DATA_PARAMETER_TYPE = "USER_DATA";

	/**
	 * Project states use 1 to 5. Task states use 6 to 14 and 21, and the external states below use
	 * 15 and 16; STATE_UNDEFINED is -1. No two of these are equal, so one int can be tested
	 * against all of them in a single switch.
	 */
	public static final int STATE_PROJECT_COMPLETED = 1;
	public static final int STATE_PROJECT_CANCELLED = 2;
	public static final int STATE_PROJECT_NEW = 3;
	public static final int STATE_PROJECT_ON_HOLD = 4;
	public static final int STATE_PROJECT_ACTIVE = 5;
	/**
	 * A boxed 5 made with new Integer, for callers that need an object; compare it with equals,
	 * not ==.
	 */
	public static final Integer STATE_PROJECT_ACTIVE_INTEGER = new Integer(STATE_PROJECT_ACTIVE);
	public static final int STATE_TASK_COMPLETED = 6;
	public static final int STATE_TASK_CANCELLED = 7;
	public static final int STATE_TASK_BYPASSED = 8;
	public static final int STATE_TASK_READY = 9;
	public static final int STATE_TASK_IN_PROGRESS = 10;
	public static final int STATE_TASK_PENDING_PREDECESSOR = 11;
	public static final int STATE_TASK_PENDING_REQUEST = 12;
	public static final int STATE_TASK_NEW = 13;
	public static final int STATE_TASK_COMPLETED_PENDING_REQUEST = 14;
	public static final int STATE_TASK_COMPLETED_PENDING_PREDECESSOR = 21;

	public static final int STATE_UNDEFINED = -1;

	/**
	 * These reuse existing state numbers. TASK_COMPLETED equals STATE_TASK_COMPLETED (6),
	 * TASK_ON_HOLD equals STATE_PROJECT_ON_HOLD (4), TASK_IN_PLANNING equals STATE_TASK_NEW (13),
	 * TASK_CANCELLED equals STATE_TASK_CANCELLED (7) and TASK_ACTIVE equals STATE_PROJECT_ACTIVE
	 * (5). A switch cannot list both names of a pair as cases, because equal constants are
	 * duplicate labels.
	 */
	public static final int TASK_COMPLETED = 6;
	public static final int TASK_ON_HOLD = 4;
	public static final int TASK_IN_PLANNING = 13;
	public static final int TASK_CANCELLED = 7;
	public static final int TASK_ACTIVE = 5;

	/**
	 * External project states take 15 and 16, the numbers between task state 14 and 21.
	 */
	public static final int STATE_PROJECT_EXTERNAL = 15;
	public static final int STATE_PROJECT_EXTERNAL_ACTUAL_ALLOWED = 16;

	/**
	 * The singular and plural suffixes come from two keys, UBR_STATE_SUFFIX.TXT and
	 * UBRS_STATE_SUFFIX.TXT.
	 */
	public static final String REQUEST_UPDATE_TASK = ResourceUtil.getValue("KDRV_Resources", "UBR_STATE_SUFFIX.TXT");
	public static final String REQUESTS_UPDATE_TASK = ResourceUtil.getValue("KDRV_Resources", "UBRS_STATE_SUFFIX.TXT");
	public static final String COMPLETED_PENDING_FF_PRED_STATE_PREFIX = ResourceUtil.getValue("KDRV_Resources", "COMPLETED_PENDING_FF_PRED_STATE_PREFIX.TXT");

	/**
	 * Action item statuses are string codes, separate from both the int states and the status
	 * codes above.
	 */
	public static final String STATUS_ACTION_ITEM_OPEN = "OPEN";
	public static final String STATUS_ACTION_ITEM_ON_HOLD = "ON_HOLD";
	public static final String STATUS_ACTION_ITEM_COMPLETE = "COMPLETE";

	/**
	 * Date and user-name headers come from KNTA_Resources, and the resulting and original state
	 * headers come from KDRV_Resources.
	 */
	public static final String DATE_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "DATE_COLUMN_LABEL.TXT");
	public static final String USER_NAME_COL_TITLE = ResourceUtil.getValue("KNTA_Resources", "USER_NAME_COLUMN_HEADER.TXT");
	public static final String RESULTING_STATE_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "RESULTING_STATE_COLUMN_LABEL.TXT");
	public static final String ORIGINAL_STATE_COL_TITLE = ResourceUtil.getValue("KDRV_Resources", "ORIGINAL_STATE_COLUMN_LABEL.TXT");

	public static final String ATTACHMENT_DOWNLOAD_ALIAS = "/servlet/PEAttachmentDownload";

	/**
	 * A fixed English text, not a resource lookup. It ends with a space, so anything appended to
	 * it follows after one space.
	 */
	public static final String PROJECT_TEMPLATE_APPLY_RETURN_PACKET_EXCEPTION = "ProjectTemplateCapsule.applyReturnPacket received invalid event ";
	/**
	 * Also -1 like MASTER_PROJECT_IDENTIFIER, but a separate object from a separate new Integer;
	 * == between the two is false.
	 */
	public static final Integer ROOT_PARENT_PROJECT_ID = new Integer(-1);
	public static final String PROJECT_TEMPLATE_AGENT_COPY_ERROR =
		ResourceUtil.getValue("KDRV_Resources", "PROJECT_TEMPLATE_AGENT_COPY_ERROR.TXT");
	public static final String PROJECT_TEMPLATE_AGENT_DELETE_ERROR =
		ResourceUtil.getValue("KDRV_Resources", "PROJECT_TEMPLATE_AGENT_DELETE_ERROR.TXT");
	public static final String PROJECT_TEMPLATE_DEFAULT_PROJECT_NAME = ResourceUtil.getValue("KNTA_Resources", "NEW_PROJECT_NAME.TXT");
	public static final String PROJECT_TEMPLATE_NAME = ResourceUtil.getValue("KNTA_Resources", "PROJECT_TEMPLATES_ENTITY_NAME.TXT");
	public static final String PROJECT_TEMPLATE_ID = "PROJECT_TEMPLATE_ID";

	public static final long SERVER_TIME_INTERVAL = 60000;

	/**
	 * Project name and description both allow 300, template names 100, baseline names 200 and
	 * baseline descriptions 300.
	 */
	public static final int PROJECT_NAME_MAX_LEN = 300;
	public static final int PROJECT_DESCRIPTION_MAX_LEN = 300;

	public static final int PROJECT_TEMPLATE_NAME_MAX_LEN = 100;
    public static final int BASELINE_NAME_MAX_LENGTH = 200;
    public static final int BASELINE_DESC_MAX_LENGTH = 300;

	/**
	 * DIMENTION is the field name as it stands; X is 400 and Y is 250.
	 */
	public static final int SCROLL_PANE_DIMENTION_X = 400;
	public static final int SCROLL_PANE_DIMENTION_Y = 250;

	/**
	 * Each URL token is a prefix (PRJ or TSK), TOKEN_SEPARATOR '.' and a field name, all in
	 * brackets. That is the same shape as the SQL tokens.
	 */
	public static final String DRV_PROJECT_URL_TOKEN = "[PRJ.PROJECT_URL]";
    public static final String DRV_WORKBENCH_PROJECT_URL_TOKEN = "[PRJ.WORKBENCH_PROJECT_URL]";
	public static final String DRV_TASK_URL_TOKEN = "[TSK.TASK_URL]";
	public static final String DRV_WORKBENCH_TASK_URL_TOKEN = "[TSK.WORKBENCH_TASK_URL]";
    /**
     * The path-id separator is ',', unlike PATH_LIST_SEPARATOR ':'. A list of ids 1, 2 and 3 reads
     * 1,2,3 with this one.
     */
    public static final String DRV_PROJECT_PATH_ID_SEPERATOR = ",";
    public static final String SYNCH_REPORT_WINDOW_NAME = "synch_report";
    public static final String TOKEN_SEPARATOR = ".";

    /**
     * Key names kept as plain upper-case strings. SKILL_ID here is the same text as
     * BASELINE_SKILL_ID further down.
     */
    public static final String MASTER_PROJECT_ID = "MASTER_PROJECT_ID";
    public static final String RESOURCE_GROUP_ID_LIST = "RESOURCE_GROUP_ID_LIST";
    public static final String PROJECT_TYPE_CODE = "PROJECT_TYPE_CODE";
    public static final String MASTER_PROJECT_MANAGER = "MASTER_PROJECT_MANAGER";
    public static final String PROJECT_TEAM_ID_LIST = "PROJECT_TEAM_ID_LIST";
    public static final String INCLUDE_ALL_RESOURCE = "INCLUDE_ALL_RESOURCE";
    public static final String BUDGET_ID = "BUDGET_ID";
    public static final String BUDGET_NAME = "BUDGET_NAME";
    public static final String REGIONAL_CALENDAR = "REGIONAL_CALENDAR";
    public static final String SKILL_ID = "SKILL_ID";


    /**
     * Five capsule slots, matching the indexes PROJECT_TASK_CAPSULE 0 to BASELINE_COST_CAPSULE 4,
     * so an array of this size has exactly one slot per index.
     */
    public static final int MAX_PROJECT_DATA_CAPSULE = 5;

    public static final int PROJECT_TASK_CAPSULE = 0;
    public static final int PROJECT_COST_CAPSULE = 1;
    public static final int PROJECT_EV_CAPSULE = 2;
    public static final int BASELINE_PROJECT_CAPSULE = 3;
    public static final int BASELINE_COST_CAPSULE = 4;
     

    /**
     * There are four tab indexes against five capsules. BASELINE_TAB_INDEX and
     * BASELINE_PROJECT_CAPSULE are both 3, and no tab index equals BASELINE_COST_CAPSULE 4.
     */
    public static final int PLAN_TAB_INDEX = 0;
    public static final int COST_TAB_INDEX = 1;
    public static final int EV_TAB_INDEX = 2;
    public static final int BASELINE_TAB_INDEX = 3;
    
    /**
     * Baseline field names. Some repeat other constants' text: BASELINE_RESOURCE "RESOURCE"
     * matches GANTT_ORDER_BY_RESOURCE and MILESTONE_FILTER_RESOURCE, and BASELINE_SKILL_ID matches
     * SKILL_ID. Equals alone cannot tell which group such a value came from.
     */
    public static final String BASELINE_DEPARTMENT = "DEPARTMENT";
    public static final String BASELINE_DESCRIPTION = "DESCRIPTION";
    /**
     * The cost names here are the _LCL field names, such as PLAN_TOTAL_LCL, unlike PLANNED_COST
     * "PLANNED_COST" further down.
     */
    public static final String BASELINE_PLANNED_COST = "PLAN_TOTAL_LCL";
    public static final String BASELINE_PLANNED_LABOR = "PLAN_LABOR_TOTAL_LCL";
    public static final String BASELINE_PLANNED_NON_LABOR = "PLAN_NONLABOR_TOTAL_LCL";
    public static final String BASELINE_PREDECESSOR_INFO = "PREDECESSOR_INFO";
    public static final String BASELINE_PRIORITY = "PRIORITY";
    public static final String BASELINE_RESOURCE = "RESOURCE";
    public static final String BASELINE_RESOURCE_GROUP = "RESOURCE_GROUP";
    public static final String BASELINE_SCHEDULED_DURATION = "SCHEDULED_DURATION";
    public static final String BASELINE_SCHEDULED_EFFORT = "SCHEDULED_EFFORT";
    public static final String BASELINE_SCHEDULED_FINISH_DATE = "SCHEDULED_FINISH_DATE";
    public static final String BASELINE_SCHEDULED_START_DATE = "SCHEDULED_START_DATE";
    public static final String BASELINE_SUMMARY_CONDITION = "SUMMARY_CONDITION";
    /**
     * BASELINE_ACTIVITY holds ACTIVITY_ID even though its name has no ID in it.
     */
    public static final String BASELINE_ACTIVITY = "ACTIVITY_ID";
    public static final String BASELINE_SKILL_ID = "SKILL_ID";
    public static final String BASELINE_PLAN_CAPEX = "PLAN_CAPEX_TOTAL_LCL";
    public static final String BASELINE_PLAN_OPEX = "PLAN_OPEX_TOTAL_LCL";

    // Project query token constants.
    public static final int QUERY_PROJECT_MANAGER = 1;
    /**
     * Project query tokens run 1 to 21. The task tokens below run 1 to 24, so the numbers overlap;
     * for example, 4 is both QUERY_PROJECT_NAME and QUERY_TASK_NAME. A number only has meaning
     * together with the kind of query it belongs to.
     */
    public static final int QUERY_PROJECT_STATE = 2;
    public static final int QUERY_SUMMARY_CONDITION = 3;
    public static final int QUERY_PROJECT_NAME = 4;
    public static final int QUERY_PROJECT_NO = 5;
    public static final int QUERY_DEPARTMENT = 6;
    public static final int QUERY_TEMPLATE_ID = 7;
    public static final int QUERY_DESCRIPTION = 8;
    public static final int QUERY_MASTER_ONLY = 9;
    public static final int QUERY_SCHED_START_DATE_FROM = 10;
    public static final int QUERY_SCHED_START_DATE_TO = 11;
    public static final int QUERY_SCHED_FINISH_DATE_FROM = 12;
    public static final int QUERY_SCHED_FINISH_DATE_TO = 13;
    public static final int QUERY_ACT_START_DATE_FROM = 14;
    public static final int QUERY_ACT_START_DATE_TO = 15;
    public static final int QUERY_ACT_FINISH_DATE_FROM = 16;
    public static final int QUERY_ACT_FINISH_DATE_TO = 17;    
    public static final int QUERY_INCLUDE_FINISHED = 18;
    public static final int QUERY_PROGRAM_ID = 19;
    public static final int QUERY_PROJECT_SORT_BY = 20;
    public static final int QUERY_PROJECT_SORT_ORDER = 21;

    /**
     * Task query tokens reuse numbers from the project set, as noted above.
     */
    public static final int QUERY_TASK_RESOURCE = 1;
    public static final int QUERY_TASK_RESOURCE_GROUP = 2 ;
    public static final int QUERY_TASK_STATE = 3;
    public static final int QUERY_TASK_NAME = 4;
    public static final int QUERY_TASK_NO = 5;
    public static final int QUERY_TASK_DEPARTMENT = 6;
    public static final int QUERY_TASK_ACTIVITY = 7;
    public static final int QUERY_TASK_DESCRIPTION = 8;
    public static final int QUERY_TASK_EXCEPTION = 9;
    public static final int QUERY_TASK_PROJECT_MANAGER = 10;
    public static final int QUERY_TASK_PROJECT_NAME = 11;
    public static final int QUERY_TASK_SCHED_START_DATE_FROM = 12;
    public static final int QUERY_TASK_SCHED_START_DATE_TO = 13;
    public static final int QUERY_TASK_SCHED_FINISH_DATE_FROM = 14;
    public static final int QUERY_TASK_SCHED_FINISH_DATE_TO = 15;
    public static final int QUERY_TASK_ACT_START_DATE_FROM = 16;
    public static final int QUERY_TASK_ACT_START_DATE_TO = 17;
    public static final int QUERY_TASK_ACT_FINISH_DATE_FROM = 18;
    public static final int QUERY_TASK_ACT_FINISH_DATE_TO = 19;
    public static final int QUERY_TASK_INCLUDE_FINISHED = 20;
    public static final int QUERY_TASK_MILESTONES_ONLY = 21;
    public static final int QUERY_TASK_EXCEPTION_ONLY = 22;
    public static final int QUERY_TASK_SORT_BY = 23;
    public static final int QUERY_TASK_SORT_ORDER = 24;
    
    /**
     * Named for projects but numbered 25, after the task set's 24. No other query token uses 25.
     */
    public static final int QUERY_PROJECT_ID_LIST = 25;

    // Project and task tokens.
    public static final String INCLUDE_FINISHED_TASKS_TOKEN = "TSKWB.INCLUDE_FINISHED_TASKS";
    /**
     * These tokens use the TSKWB and PRJWB prefixes, each followed by '.'.
     */
    public static final String INCLUDE_FINISHED_PROJECTS_TOKEN = "PRJWB.INCLUDE_FINISHED_PROJECTS";

    // Portlet types.
    public static final int PROJECT_GANTT_PORTLET_TYPE = 0;
    public static final int RESOURCE_GANTT_PORTLET_TYPE = 1;
    public static final int OVERVIEW_PROJECT_GANTT_PORTLET_TYPE = 2;
    public static final int OVERVIEW_RESOURCE_GANTT_PORTLET_TYPE = 3;
    public static final int LINKABLE_RESOURCE_GANTT_PAGE = 4;
    public static final int LINKABLE_PROJECT_GANTT_PAGE = 5;
    
    // Portlet type ids.
    public static final int PROJECT_GANTT_PORTLET_TYPE_ID = 123;
    /**
     * Types run 0 to 5 and ids 123 to 128, but in a different order. PROJECT_GANTT goes 0 to 123,
     * RESOURCE_GANTT 1 to 125 and LINKABLE_RESOURCE_GANTT_PAGE 4 to 124. An id therefore cannot be
     * computed as type + 123 and must be matched per type.
     */
    public static final int RESOURCE_GANTT_PORTLET_TYPE_ID = 125;
    public static final int OVERVIEW_PROJECT_GANTT_PORTLET_TYPE_ID = 126;
    public static final int OVERVIEW_RESOURCE_GANTT_PORTLET_TYPE_ID = 127;
    public static final int LINKABLE_RESOURCE_GANTT_PAGE_ID = 124;
    public static final int LINKABLE_PROJECT_GANTT_PAGE_ID = 128;

    // Gantt order by types.
    public static final String GANTT_ORDER_BY_PROJECT_HIERARCHY = "PROJECT_HIERARCHY";
    /**
     * Sort codes; RESOURCE and RESOURCE_GROUP are also used as milestone filter codes below.
     */
    public static final String GANTT_ORDER_BY_START_DATE = "START_DATE";
    public static final String GANTT_ORDER_BY_RESOURCE = "RESOURCE";
    public static final String GANTT_ORDER_BY_RESOURCE_GROUP = "RESOURCE_GROUP";
    public static final String GANTT_ORDER_BY_ACTIVITY_NAME = "ACTIVITY_NAME";

    // Milestone filter types.
    public static final String MILESTONE_FILTER_RESOURCE = "RESOURCE";
    /**
     * Same strings as the Gantt order-by codes RESOURCE and RESOURCE_GROUP, so equals cannot tell
     * the two groups apart.
     */
    public static final String MILESTONE_FILTER_RESOURCE_GROUP = "RESOURCE_GROUP";
    public static final String MILESTONE_FILTER_ACTIVITY = "ACTIVITY";
    public static final String MILESTONE_FILTER_HAS_EXCEPTION = "HAS_EXCEPTION";
    public static final String MILESTONE_FILTER_FINISH_DAYS = "FINISH_DAYS";

    // Gantt Portlet display options constants. 
    public static final String GANTT_PORTLET_TYPE = "GANTT_PORTLET_TYPE";
    /**
     * Option keys all begin with GANTT_. The packet key GANTT_DISPLAY_OPTIONS_PACKET sits among
     * them.
     */
    public static final String GANTT_PROJECT_IDS = "GANTT_PROJECT_IDS";
    public static final String GANTT_PROGRAM_IDS = "GANTT_PROGRAM_IDS";
    public static final String GANTT_RESOURCE_IDS = "GANTT_RESOURCE_IDS";
    public static final String GANTT_RESOURCE_GROUP_IDS = "GANTT_RESOURCE_GROUP_IDS";
    public static final String GANTT_TASK_STATES = "GANTT_TASK_STATES";
    public static final String GANTT_INCLUDES = "GANTT_INCLUDES";   
    public static final String GANTT_PROJECT_DEPTH = "GANTT_PROJECT_DEPTH";   
    public static final String GANTT_START_DATE = "GANTT_START_DATE";
    public static final String GANTT_END_DATE = "GANTT_END_DATE";
    public static final String GANTT_SORT_BY = "GANTT_SORT_BY";   
    public static final String GANTT_NUM_OF_ROWS = "GANTT_NUM_OF_ROWS";
    public static final String GANTT_DISPLAY_OPTIONS_PACKET = "GANTT_DISPLAY_OPTIONS_PACKET";   
    
    // Size of a row in the Gantt table.
    public static final int GANTT_TABLE_HEIGHT = 16;

    // Number of pixels that the table is indented for a single level of indentation.
    public static final int GANTT_TABLE_INDENT_WIDTH_PIXELS = 10;
    
    /**
     * Plan and actual labor codes share the strings AUTO and MANUAL. Actual labor adds AUTO_TM.
     */
    public static final String COST_PLAN_LABOR_AUTO = "AUTO";
    public static final String COST_PLAN_LABOR_MANUAL = "MANUAL";
    public static final String COST_ACTUAL_LABOR_AUTO = "AUTO";
    public static final String COST_ACTUAL_LABOR_AUTO_TM = "AUTO_TM";
    public static final String COST_ACTUAL_LABOR_MANUAL = "MANUAL";
    
    // constants to gather cost security settings.
    public static final int COST_NONE = -1;
    /**
     * Cost visibility levels are 1 to 5, with COST_NONE at -1; no level uses 0.
     */
    public static final int COST_ALL_USERS = 1;
    public static final int COST_MASTER_MANAGER = 2;
    public static final int COST_ALL_MANAGERS = 3;
    public static final int COST_PARTICIPANTS = 4;
    public static final int COST_PROJECT_TEAM = 5;
    /**
     * Three asterisks, which is also the character EXTERNAL_PREDECESSOR_INDICATOR uses once.
     */
    public static final String COST_SECURE_MASK = "***";
    
    // Rule types.
    public static final Integer CPI_RULE_TYPE = new Integer(10);
    /**
     * Rule types 10 to 13 are Integer objects made with new, while RED and
     * YELLOW_EXCEPTION_RULE_TYPE further down are plain ints 6 and 7. Compare the Integers with
     * intValue or equals.
     */
    public static final Integer SPI_RULE_TYPE = new Integer(11);
    public static final Integer BUDGET_RULE_TYPE = new Integer(12);
    public static final Integer COST_HEALTH_RULE_TYPE = new Integer (13);

    // Constants for indicating type of change
    public static final int CHANGE_PROPERTY = 0;
    /**
     * Change kinds run 0 to 13 with no repeats, so one switch can tell them apart.
     */
    public static final int CHANGE_STATE = 1;
    public static final int CHANGE_MOVE_UP = 2;
    public static final int CHANGE_MOVE_DOWN  = 3;
    public static final int CHANGE_INDENT = 4;
    public static final int CHANGE_OUTDENT  = 5;
    public static final int CHANGE_ADD = 6;
    public static final int CHANGE_DELETE  = 7;
    public static final int CHANGE_MASTER = 8;
    public static final int CHANGE_SCHEDULE  = 9;
    public static final int CHANGE_SCHEDULE_WHOLE = 10;
    public static final int CHANGE_EXTERNAL_SYNCH = 11;
    
    /**
     * CHANGE_ALL_COST and CHANGE_INSERT continue the numbering at 12 and 13.
     */
    public static final int CHANGE_ALL_COST = 12;
    public static final int CHANGE_INSERT = 13;
    
    /**
     * A compile-time false. Java lets the compiler drop code inside if (LOCKING_DEBUG), and
     * switching it to true takes effect only in classes that are recompiled.
     */
    public static final boolean LOCKING_DEBUG = false;

    public static final String RESOURCE_TYPE_CODE_USER = "USER";

    /**
     * These names differ from the baseline cost fields, for example PLANNED_COST against
     * BASELINE_PLANNED_COST "PLAN_TOTAL_LCL".
     */
    public static final String PLANNED_COST = "PLANNED_COST";
    public static final String PLANNED_LABOR = "PLANNED_LABOR";
    public static final String PLANNED_NON_LABOR = "PLANNED_NON_LABOR";
    
    // Project token names.
    public static final String PROJECT_TOKEN_PREFIX = "PRJ_";
    /**
     * The prefix is a constant, so each token is itself a compile-time constant.
     * PROJECT_NAME_TOKEN is "PRJ_PROJECT_NAME" and SCHED_START_TOKEN is "PRJ_SCHEDULE_START".
     */
    public static final String PROJECT_NAME_TOKEN           = PROJECT_TOKEN_PREFIX + "PROJECT_NAME";
    public static final String PERCENT_COMPLETE_TOKEN       = PROJECT_TOKEN_PREFIX + "PERCENT_COMPLETE";
    public static final String PROJECT_STATE_TOKEN          = PROJECT_TOKEN_PREFIX + "PROJECT_STATE";
    public static final String SCHED_START_TOKEN            = PROJECT_TOKEN_PREFIX + "SCHEDULE_START";
    public static final String SCHED_FINISH_TOKEN           = PROJECT_TOKEN_PREFIX + "SCHEDULE_FINISH";
    public static final String PROJECT_MANAGER_TOKEN        = PROJECT_TOKEN_PREFIX + "PROJECT_MANAGER";
 
    /**
     * Option codes WIDTH and ORDER.
     */
    public static final String OPTIONS_CODE_WIDTH = "WIDTH";
    public static final String OPTIONS_CODE_ORDER = "ORDER";
    
	/**
	 * Exception rule types 6 and 7 are ints, unlike the Integer rule types 10 to 13 above.
	 */
	public static final int RED_EXCEPTION_RULE_TYPE = 6;
	public static final int YELLOW_EXCEPTION_RULE_TYPE = 7;
    /**
     * Fifty project parameters, separate from MAX_FIELD_PARAMETER_NUMBER 100 above.
     */
    public static final int NUMBER_OF_PROJECT_PARAMETERS = 50;
    
    /**
     * Field-name strings. SCHEDULED_FINISH_DATE and SCHEDULED_START_DATE have the same text as
     * their BASELINE_ counterparts above.
     */
    public static final String DEPARTMENT_NAME = "DEPARTMENT_NAME";
    public static final String PROJECT_NAME = "PROJECT_NAME";
    public static final String RESOURCE_FULL_NAME_LIST = "RESOURCE_FULL_NAME_LIST";
    public static final String SCHEDULED_FINISH_DATE = "SCHEDULED_FINISH_DATE";
    public static final String SCHEDULED_START_DATE = "SCHEDULED_START_DATE";
    public static final String STATE_NAME = "STATE_NAME";
    public static final String ACTIVITY_NAME = "ACTIVITY_NAME";
    
    /**
     * CAPEX and OPEX are short codes, apart from the baseline field names PLAN_CAPEX_TOTAL_LCL and
     * PLAN_OPEX_TOTAL_LCL.
     */
    public static final String CAPEX = "CAPEX";
    public static final String OPEX = "OPEX";
    
    /**
     * Names for the project cost set and the baseline cost set. CAPEX_OPEX_CODE and IS_TASK follow
     * as plain key strings.
     */
    public static final String PROJECT_COST = "PROJECT_COST";
    public static final String BASELINE_COST = "BASELINE_COST";
    public static final String CAPEX_OPEX_CODE = "CAPEX_OPEX_CODE";
    public static final String IS_TASK = "IS_TASK"; 
    
}
