/*
 * Holds shared CodeString values, each built from a text read by ResourceUtil.getValue from the
 * KNTA_Resources bundle and a fixed literal code. They are grouped into job statuses, recipient
 * and security types, environment refresh statuses and release statuses, plus a few plain String
 * texts. Every field is implicitly public static final, so all the bundle lookups run once, when
 * the interface is first initialized, and keep whatever text came back then. Texts and codes do
 * not line up one to one: the same resource key can stand beside different codes in different
 * groups.
 */
package com.solbevex.core.util;

public interface TextConstants
{
	/**
	 * Unlike the status entries, the code here is the single character "%" rather than a word.
	 */
	public static final CodeString ALL_CODESTRING =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "ALL_COMBOBOX_ITEM.TXT"), "%");//"All"

	public static final CodeString EMPTY_CODESTRING = new CodeString("", "");

    /**
     * As a constant String literal, a reference to this field does not initialize the interface,
     * so it never triggers the bundle lookups; its text is the same in every locale.
     */
    public static final String ELIGIBLE_STATUS_MEANING = "Eligible";

	public static final CodeString STATUS_SCHEDULED_CODE_STRING =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "SCHEDULED_LABEL.TXT"), "SCHEDULED");

    public static final CodeString STATUS_NEW_CODE_STRING =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "NEW.TXT"), "NEW");

    /**
     * Text and code differ in this group: the running label goes with code IN_PROGRESS, and below,
     * completed and failed go with CLOSED_SUCCESS and CLOSED_FAILURE.
     */
    public static final CodeString STATUS_RUNNING_CODE_STRING =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "RUNNING_LABEL.TXT"), "IN_PROGRESS");

    public static final CodeString STATUS_CANCELLED_CODE_STRING =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "CANCELLED_CB_ITEM.TXT"), "CANCELLED");

    public static final CodeString STATUS_COMPLETED_CODE_STRING =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "COMPLETED_CB_ITEM.TXT"), "CLOSED_SUCCESS");

    public static final CodeString STATUS_FAILED_CODE_STRING =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "FAILED_CB_ITEM.TXT"), "CLOSED_FAILURE");

    public static final CodeString STATUS_MIXED_CODE_STRING =
          new CodeString(ResourceUtil.getValue("KNTA_Resources","CLOSED_MIXED_LABEL.TXT"), "CLOSED_MIXED");//"Closed (mixed)"

	/**
	 * The recipient, notification recipient and security type groups reuse the same resource keys
	 * and codes, for example USERNAME.TXT with USER, yet each field is its own CodeString
	 * instance.
	 */
	public static final CodeString RECIPIENT_TYPE_USER =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "USERNAME.TXT"), "USER");

    public static final CodeString RECIPIENT_TYPE_SECURITY_GROUP =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_NAME_PROMPT.TXT"), "SECURITY_GROUP");

    public static final CodeString RECIPIENT_TYPE_EMAIL =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "EMAIL_ADDRESS_COLUMN_LABEL.TXT"), "EMAIL_ADDRESS");

    public static final CodeString RECIPIENT_TYPE_USER_ID =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "USER_ID_LABEL.TXT"), "USER_ID");

    public static final CodeString RECIPIENT_TYPE_SECURITY_GROUP_ID =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "SEC_GROUP_ID_LABEL.TXT"), "SECURITY_GROUP_ID");

	public static final CodeString NOTIF_RECIPIENT_TYPE_SECURITY_GROUP =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_NAME_PROMPT.TXT"), "SECURITY_GROUP");

    public static final CodeString NOTIF_RECIPIENT_TYPE_USER =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "USERNAME.TXT"), "USER");

    public static final CodeString NOTIF_RECIPIENT_TYPE_EMAIL_ADDRESS =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "EMAIL_ADDRESS_COLUMN_LABEL.TXT"), "EMAIL_ADDRESS");

    /**
     * The two token entries exist only in the notification group; their codes STANDARD and
     * USER_DEFINED appear nowhere else here.
     */
    public static final CodeString NOTIF_RECIPIENT_TYPE_STANDARD_TOKEN =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "STANDARD_TOKEN_LABEL.TXT"), "STANDARD");

	public static final CodeString NOTIF_RECIPIENT_TYPE_USER_DEFINED_TOKEN =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "USER_DEFINED_TOKEN_LABEL.TXT"), "USER_DEFINED");

	public static final CodeString SECURITY_TYPE_USER =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "USERNAME.TXT"), "USER");

    public static final CodeString SECURITY_TYPE_SECURITY_GROUP =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_NAME_PROMPT.TXT"), "SECURITY_GROUP");

    public static final CodeString SECURITY_TYPE_USER_ID =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "USER_ID_LABEL.TXT"), "USER_ID");

    public static final CodeString SECURITY_TYPE_SECURITY_GROUP_ID =
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "SEC_GROUP_ID_LABEL.TXT"), "SECURITY_GROUP_ID");

    /**
     * Only the security type group has a source workflow step entry, with code
     * SOURCE_WORKFLOW_STEP_ID.
     */
    public static final CodeString SECURITY_TYPE_SOURCE_STEP =
        new CodeString(ResourceUtil.getValue("KNTA_Resources","SOURCE_WF_STEP_ID.TXT"),"SOURCE_WORKFLOW_STEP_ID");

    //ENV REFRESH & ENV LN CODESTRINGS

    public static final CodeString ENV_REFRESH_STATUS_NEW_CS=
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "NEW.TXT"), "NEW");
    public static final CodeString ENV_REFRESH_STATUS_OPEN_CS=
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "OPEN_LABEL.TXT"), "OPEN");
    /**
     * Shares the COMPLETED_CB_ITEM.TXT key with STATUS_COMPLETED_CODE_STRING but carries code
     * COMPLETED instead of CLOSED_SUCCESS, so the two groups give different codes for the same
     * text.
     */
    public static final CodeString ENV_REFRESH_STATUS_COMPLETED_CS=
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "COMPLETED_CB_ITEM.TXT"), "COMPLETED");
    /**
     * This code contains spaces, unlike the other environment refresh status codes.
     */
    public static final CodeString ENV_REFRESH_STATUS_COMPLETED_WITH_ERRORS_CS=
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "COMPLETED_W_ERRORS_STATUS.TXT"), "COMPLETED WITH ERRORS");
    public static final CodeString ENV_REFRESH_STATUS_CANCELED_CS=
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "CANCELLED_CB_ITEM.TXT"), "CANCELED"); //Cancelled with 2 Ls
    public static final CodeString ENV_REFRESH_STATUS_CLOSED_CS=
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "CLOSED_CB_ITEM.TXT"), "CLOSED");

    /**
     * Line status values are kept apart from the refresh status group; COMPLETED appears in both
     * with the same key and code.
     */
    public static final CodeString ENV_REFRESH_LN_STATUS_PENDING_CS=
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "PENDING_CB_ITEM.TXT"), "PENDING");
    public static final CodeString ENV_REFRESH_LN_STATUS_COMPLETED_CS=
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "COMPLETED_CB_ITEM.TXT"), "COMPLETED");
    public static final CodeString ENV_REFRESH_LN_STATUS_ERROR_CS=
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "ERROR_STATUS.TXT"), "ERROR");
    public static final CodeString ENV_REFRESH_LN_STATUS_EXCLUDE_CS=
        new CodeString(ResourceUtil.getValue("KNTA_Resources", "EXCLUDE_STATUS_LABEL.TXT"), "EXCLUDE");

    // Release Addition
    public static final CodeString RELEASE_STATUS_OPEN = new CodeString(ResourceUtil.getValue("KNTA_Resources", "OPEN_LABEL.TXT"), "Open");
    /**
     * Release codes are mixed case, some with spaces such as Code Freeze, while the environment
     * refresh group uses OPEN and CLOSED with the same resource keys.
     */
    public static final CodeString RELEASE_STATUS_CODE_FREEZE = new CodeString(ResourceUtil.getValue("KNTA_Resources", "CODE_FREEZE_STATUS.TXT"), "Code Freeze");
    public static final CodeString RELEASE_STATUS_CLOSED = new CodeString(ResourceUtil.getValue("KNTA_Resources", "CLOSED_CB_ITEM.TXT"), "Closed");
    /**
     * Upper-case code RELEASE_CLOSED, distinct from the Closed code of RELEASE_STATUS_CLOSED.
     */
    public static final CodeString R4R_STATUS_RELEASE_CLOSED = new CodeString(ResourceUtil.getValue("KNTA_Resources", "RELEASE_CLOSED_STATUS.TXT"), "RELEASE_CLOSED");

    /**
     * These are plain Strings holding only the looked-up text; no code travels with them.
     */
    public static final String CRT_STATUS_CLOSED = ResourceUtil.getValue("KNTA_Resources", "CLOSED_CB_ITEM.TXT");
    public static final String CRT_STATUS_CANCELLED = ResourceUtil.getValue("KNTA_Resources", "CANCELLED_CB_ITEM.TXT");
    public static final String CRT_STATUS_COMPLETE = ResourceUtil.getValue("KNTA_Resources", "COMPLETE_CB_ITEM.TXT");

    public static final String REF_STR_CONTAINED_IN_TASK=ResourceUtil.getValue("KNTA_Resources","CONTAINED_IN_TASK_REF.TXT");
    public static final String REF_STR_CONTAINED_IN_PROJECT=ResourceUtil.getValue("KNTA_Resources","CONTAINED_IN_PROJECT_REF.TXT");

}
