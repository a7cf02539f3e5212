/*
 * Shared keys, name prefixes, sizes, limits and index positions for request batch update, all held
 * as static final members of one class. The String members are keys, values or prefixes that other
 * code joins with a suffix. The int members fix pixel widths, text lengths, the batch and
 * thread-pool limits, and slot positions inside per-field records. The error-report keys follow
 * the same three groups that RequestBatchUpdateErrorCollector keeps: field update errors, workflow
 * action errors and warnings.
 */
package com.solbevex.crt.util;

/**
 * This Class holds all the constants that are required to do a batch update of Requests
 */
public class RequestBatchUpdateConstants {

	/**
	 * Column names a batch update must leave alone: the created-by and last-updated-by audit
	 * columns, the request's own id, its type, workflow and status names and ids, the contact
	 * phone and email, the entity update date and the active workflow step. A name counts as
	 * non-editable if it appears anywhere in the array.
	 */
	public final static String[] nonEditableFields = {"CREATED_BY_NAME",
                                        "CREATED_BY_USERNAME",
                                        "CREATED_BY_EMAIL",
                                        "CREATION_DATE",
                                        "CREATED_BY",
                                        "LAST_UPDATED_BY_USERNAME",
                                        "LAST_UPDATED_BY_EMAIL",
                                        "LAST_UPDATE_DATE",
                                        "LAST_UPDATED_BY",
                                        "REQUEST_TYPE_NAME",
                                        "REQUEST_TYPE_ID",
                                        "REQUEST_ID",
                                        "WORKFLOW_NAME",
                                        "WORKFLOW_ID",
                                        "STATUS_NAME",
                                        "STATUS_ID",
                                        "CONTACT_PHONE_NUMBER",
                                        "CONTACT_EMAIL",
                                        "CREATION_DATE",
                                        "LAST_UPDATE_DATE",
                                        "WORKFLOW_ID",
                                        "CREATED_BY",
                                        "REQUEST_ID",
                                        "LAST_UPDATED_BY",
																				"ENTITY_LAST_UPDATE_DATE",
																				"WORKFLOW_ACTIVE_STEP"};	
		/**
		 * Key whose text equals its own constant name, a pattern that many of the String keys
		 * below follow.
		 */
		public final static String HAS_PFM_PROJECT_FG 		=    "HAS_PFM_PROJECT_FG";                                        
	/////////////////////////////////////////////////
	//VARIOUS PREFIXES USED FOR ACTION COMPONENTS, AND OTHER COMPONENTS
	/////////////////////////////////////////////////																				
		public final static String REQUEST_BATCH_UPDATE_FORM 	= 	"RequestBatchUpdateForm";
		/**
		 * Each of these prefixes ends in an underscore, so an appended suffix stays apart from the
		 * prefix text: APPLY_BLANK_ joined with X gives APPLY_BLANK_X.
		 */
		public final static String APPLY_BLANK_PREFIX 				= 	"APPLY_BLANK_";	
		public final static String BATCH_UPDATE_FIELD_PREFIX 	= 	"BATCH_UPDATE_";
    public final static String LOOK_AHEAD_FIELD_PREFIX 		= 	"LOOK_AHEAD_FIELD_";
    /**
     * ACTION_SELECTED and ACTION are keys, while SAVE, DONE and CANCEL are action values rather
     * than keys.
     */
    public final static String ACTION_SELECTED 						= 	"ACTION_SELECTED";
    public final static String ACTION 										= 	"ACTION";
    public final static String ACTION_SAVE 								= 	"SAVE";
		public final static String ACTION_DONE 								= 	"DONE";
		public final static String ACTION_CANCEL 							= 	"CANCEL";

		/**
		 * Keys for the row count, the column count and the list of display tokens in the form
		 * grid.
		 */
		public final static String TOTAL_ROWS	 							= 	"TOTAL_ROWS";
		public final static String TOTAL_COLS	 							= 	"TOTAL_COLS";
		public final static String DISPLAY_TOKENS							=		"DISPLAY_TOKENS";
		/**
		 * Further per-field prefixes: a suffix added to COMPONENT_TYPE_, TOKEN_, PROMPT_ or
		 * ORIGINAL_VALUE_ names that field's component type, token, prompt or original value.
		 */
		public final static String COMPONENT_TYPE_PREFIX 			= 	"COMPONENT_TYPE_";
		public final static String LOOK_AHEAD_COMP_TYPE_PREFIX=		"LOOK_AHEAD_COMP_TYPE_";
		public final static String LOOK_AHEAD_FIELD_ID_PREFIX	=		"LOOK_AHEAD_FIELD_ID_PREFIX";
		public final static String TOKEN_PREFIX 							= 	"TOKEN_";
		public final static String PROMPT_PREFIX 							= 	"PROMPT_";
		public final static String ORIGINAL_VALUE_PREFIX 			= 	"ORIGINAL_VALUE_";
		/**
		 * Widths are in pixels. The two length limits are character counts: drop-down option text
		 * is capped at 30 and text-area display at 27.
		 */
		public final static int WIDTH_IN_PIXELS 							=    200;
		public final static int DROP_DOWN_WIDTH_IN_PIXELS 		=    150;
		public final static int DROP_DOWN_OPTION_MAX_LENGTH 	=			30;
		public final static int TEXTAREA_MAX_DISPLAY_LENGTH 	= 	  27;
		
		/**
		 * MODE takes MODE_DISPLAY or MODE_EXECUTE. USER_ACTION takes one of three values that
		 * separate a save only, a workflow action and a look-ahead-only pass.
		 */
		public final static String MODE									= 	"MODE";
		public final static String MODE_DISPLAY					= 	"DISPLAY";
		public final static String MODE_EXECUTE					= 	"EXECUTE";
		public final static String USER_ACTION					=   "USER_ACTION";
		public final static String USER_ACTION_SAVE_ONLY =	"SAVE_ONLY";
		public final static String USER_ACTION_WORKFLOW	=		"WORKFLOW_ACTION";
		public final static String USER_ACTION_LOOKAHEAD_ONLY	=	"LOOKAHEAD_ONLY";
	////////////////////////////////////
	//JSP TEMPORARY FILES PREFIXES
	/////////////////////////////////
		public final static String REQUEST_BATCH_UPDATE_PREFIX	=																			"REQUEST_BATCH_UPDATE_";
		/**
		 * The long and short prefixes begin generated names. The temp table constant is a complete
		 * table name, not a prefix.
		 */
		public final static String REQUEST_BATCH_UPDATE_SHORT_PREFIX		=									"RBU_";
		public final static String REQUEST_BATCH_UPDATE_TEMP_TABLE			=									"KCRT_TEMP_BATCH_UPDATE";
		
																					
		/**
		 * Keys for the look-ahead token list and for the flag telling whether look-ahead fields
		 * exist.
		 */
		public final static String LOOK_AHEAD_TOKEN_LIST								=	"LOOK_AHEAD_TOKEN_LIST";												
		public final static String LOOK_AHEAD_FIELDS_EXIST						= "LOOK_AHEAD_FIELDS_EXIST";
		public final static String EDIT_FLS_RESULT_COLUMN_PREFIX				= "EDIT_FLS_COL";
		public final static String REQ_STATUS_CODE 									= "REQ_STATUS_CODE";
		public final static int YES_NO_DROPDOWN_SHORT_MEANING_VAL_ID 	=	3076;
		/**
		 * Upper bound on the number of requests in one batch.
		 */
		public final static int MAXIMUM_BATCH_SIZE										= 1000;
		/**
		 * The thread-pool size is kept between 1 and 4 inclusive. The timeout is stated here
		 * without a unit.
		 */
		public final static int THREAD_POOL_UPPER_LIMIT								=   4;
		public final static int THREAD_POOL_LOWER_LIMIT								= 	1;
		public final static int THREAD_POOL_TIMEOUT										=	120000;	
	/////////////////////////////////////////////////
	//INDEXES USED
	/////////////////////////////////////////////////
		public final static int REQUIRED_LOOKAHEAD_LIST_SEQ			= 0;
		public final static int RECONFIRM_LOOKAHEAD_LIST_SEQ		= 1;
		/**
		 * Slots 0 to 4 of one per-field record: parameter-set field id, token prefix, token,
		 * required flag and reconfirm flag, so such a record needs at least five entries.
		 */
		public final static int PARAMETER_SET_FIELD_ID_INDEX		=	0;
		public final static int TOKEN_PREFIX_INDEX							= 1;
		public final static int TOKEN_INDEX											=	2;
		public final static int REQUIRED_FLAG_INDEX							= 3;
		public final static int RECONFIRM_FLAG_INDEX						= 4;
																							
		/**
		 * Keys under which a workflow-action error, its message, a failed load of required or
		 * reconfirm fields, or an unsupported field type or workflow action is reported.
		 */
		public final static String ERROR_IN_WORKFLOW_ACTION					=	"ERROR_IN_WORKFLOW_ACTION";
		public final static String ERROR_MESSAGE									=	"ERROR_MESSAGE";
		public final static String ERROR_LOADING_REQUIRED_RECONFIRM_FIELDS	=	"ERROR_LOADING_REQUIRED_RECONFIRM_FIELDS";
		public final static String FIELD_TYPE_NOT_SUPPORTED					= "FIELD_TYPE_NOT_SUPPORTED";
		/**
		 * Holds the text FIELD_PROMPT and is a separate key from PROMPT_PREFIX.
		 */
		public final static String FIELD_TYPE_NOT_SUPPORTED_FIELD_PROMPT	= "FIELD_PROMPT";
		public final static String WORKFLOW_ACTION_NOT_SUPPORTED			= "WORKFLOW_ACTION_NOT_SUPPORTED";
		/////////////////////////////////////////////////
		//Error Reporting (REPORT <-- FIELD ERRORS, WF ERRORS, WARNINGS)
		/////////////////////////////////////////////////
		
		public final static String SUCCESS_COUNT										=	"SUCCESS_COUNT";	
		public final static String REQ_FIELD_ERRORS_SIZE						=	"REQ_FIELD_ERRORS_SIZE";
		public final static String REQ_WF_ERRORS_SIZE							=	"REQ_WF_ERRORS_SIZE";
		public final static String REQ_WARNINGS_SIZE							=	"REQ_WARNINGS_SIZE";
		public final static String ERROR_COLLECTOR									= "ERROR_COLLECTOR";

		
		/**
		 * Each report group has three prefixes, for an entry's request id, code and message. Given
		 * the suffix 0, this group yields FIELD_ERROR_REQUEST_ID_0, FIELD_ERROR_CODE_0 and
		 * FIELD_ERROR_MESSAGE_0.
		 */
		public final static String FIELD_ERROR_REQUEST_ID_PREFIX			= "FIELD_ERROR_REQUEST_ID_";
		public final static String FIELD_ERROR_CODE_PREFIX						=	"FIELD_ERROR_CODE_";
		public final static String FIELD_ERROR_MESSAGE_PREFIX					= "FIELD_ERROR_MESSAGE_";
		
		/**
		 * Same three-part layout for workflow errors.
		 */
		public final static String WF_ERROR_REQUEST_ID_PREFIX					= "WF_ERROR_REQUEST_ID_";
		public final static String WF_ERROR_CODE_PREFIX								=	"WF_ERROR_CODE_";
		public final static String WF_ERROR_MESSAGE_PREFIX						= "WF_ERROR_MESSAGE_";

		/**
		 * Same three-part layout for warnings.
		 */
		public final static String WARNINGS_REQUEST_ID_PREFIX					= "WARNINGS_REQUEST_ID_";
		public final static String WARNINGS_CODE_PREFIX								=	"WARNINGS_CODE_";
		public final static String WARNINGS_MESSAGE_PREFIX						= "WARNINGS_MESSAGE_";
		
		/**
		 * Keys for the total count, the three group names and the look-ahead cancel flag.
		 */
		public final static String TOTAL_COUNT												= "TOTAL_COUNT";
		public final static String FIELD_UPDATE_ERRORS								=	"FIELD_UPDATE_ERRORS";
		public final static String WORKFLOW_ACTION_ERRORS							= "WORKFLOW_ACTION_ERRORS";
		public final static String WARNINGS														=	"WARNINGS";
		public final static String FROM_LOOKAHEAD_CANCEL							=	"FROM_LOOKAHEAD_CANCEL";
		/////////////////////////////////////////////////
		//ERROR CATEGORIES
		/////////////////////////////////////////////////
			public final static String FIELD_UPDATE_ERRORS_SECTION			=	"EC_FIELD_UPDATE_ERRORS";
			public final static String WORKFLOW_ACTION_ERRORS_SECTION	=	"EC_WORKFLOW_ACTION_ERRORS";
			public final static String WARNINGS_SECTION									= "EC_WARNINGS";
}
