/*
 * Holds shared constants for the request pages: page names, form and button field names, length
 * and count limits, workflow column names and the layout of a workflow step. As interface members,
 * every field is implicitly public, static and final. The literal ones are compile-time constants
 * copied into the classes that use them, so those classes must be recompiled after a change.
 * Implementing this interface also brings in everything from ExpressConstants.
 */
package com.solbevex.crt.util;

import com.solbevex.ex.util.ExpressConstants;

public interface CRTXConstants extends ExpressConstants {

    String LOGON_HTML_FILE = "createExpress.html";
    String REQUEST_PREVIEW = "/crt/RequestPreviewJS.jsp";
    int REQUEST_REFERENCE_DESC_MAX_LENGTH = 240;
    int REQUEST_REFERENCE_MAX_LENGTH = 1800;

    final int nMAX_NUM_REQUEST_REFS_URLS = 4;
    final int nMAX_NUM_REQUEST_REFS_ATTACHMENTS = 4;

    final int EDIT_NOTES_ROW_SIZE = 6;
    final int EDIT_NOTES_COL_SIZE_INIT = 75;
    final int EDIT_NOTES_COL_SIZE_UPDATE = 100;

    final String REQUEST_NOTES_NAME = "NEW_NOTE";


    final int REQUEST_HEADER_DESCRIPTION_MAXLENGTH = 400;


    final String RE_ATTACHMENT_DOWNLOAD_ALIAS = "/servlet/CRTXAttachmentDownload";


    final String REQ_TIMESTAMP = "REQ_TIMESTAMP";
    /**
     * Its value matches the "ENTITY_LAST_UPDATE_DATE" column listed in the column and meaning
     * tables of CRTUtils.
     */
    final String ENITY_LAST_UPDATE_DATE = "ENTITY_LAST_UPDATE_DATE";
    final String REQ_NEW_NOTE = "REQ_NEW_NOTE";


    final String WF_ACTION_BUTTON_NAME = "wf_action";
    final String WF_CANCEL_BUTTON_NAME = "wf_cancel";
    final String WF_REOPEN_BUTTON_NAME = "wf_reopen";
    final String WF_CREATE_BUTTON_NAME = "wf_create";
    final String WF_EVENT = "WF_EVENT";
    final String WF_OVERRIDE_REFERENCE = "wf_override_ref";
    final String RESULT_VALUE = "RESULT_VALUE";
    final String RAND_TOKEN = "RAND";


    /**
     * This value comes from a method call when the interface is initialized, so it is not a
     * compile-time constant. Users read it at run time and pick up changes to CRTXRequestUtils
     * without being recompiled.
     */
    final String REQUEST_DETAIL_URL = CRTXRequestUtils.createRequestDetailHREF("{0}", "{1}");
    /**
     * It uses the same builder with the placeholders shifted to "{1}" and "{2}", so index 0 is not
     * used in this pattern.
     */
    final String ANOTHER_REQUEST_DETAIL_URL = CRTXRequestUtils.createRequestDetailHREF("{1}", "{2}");


    final String REQ_DETAIL_PG = "RequestDetail.jsp";
    final String REQ_LOOKAHEAD_PG = "RequestLookahead.jsp";
    final String REQ_WORKFLOW_PG = "RequestWorkflow.jsp";
    final String REQ_UPDATE_PG = "RequestUpdate.jsp";
    final String REQ_CREATE_PG = "RequestCreate.jsp";
    final String FROM_PG = "FROM_PG";
    final String REQ_DESTINATION_PAGE = "DESTINATION_PAGE";


    /*
    *Names for actionButtons-corresponding to the columns of WF validations/transitions
    */
    final String REQ_WORKFLOW_COMMAND_ID = "WORKFLOW_COMMAND_ID";
    final String REQ_WORKFLOW_STEP_ID = "WORKFLOW_STEP_ID";
    final String REQ_STEP_TRANSACTION_ID = "STEP_TRANSACTION_ID";
    final String REQ_STEP_TYPE_CODE = "STEP_TYPE_CODE";
    final String REQ_APPROVALS_REQUIRED_CODE = "APPROVALS_REQUIRED_CODE";
    final String REQ_STATUS = "STATUS";
    final String REQ_STEP_NAME = "STEP_NAME";
    final String REQ_ACTION_BUTTON_LABEL = "ACTION_BUTTON_LABEL";
    final String REQ_VALIDATION_ID = "VALIDATION_ID";
    final String REQ_VALIDATION_TYPE_CODE = "VALIDATION_TYPE_CODE";
    final String REQ_REQUEST_TYPE_ID = "REQUEST_TYPE_ID";
    final String REQ_VISIBLE_USER_STATUS_VALUE = "VISIBLE_USER_STATUS_VALUE";
    final String H_REQUEST_TYPE = "H_REQUEST_TYPE";
    final String H_REQUEST_DESC = "H_REQUEST_DESC";
    final String H_REQUEST_STATUS = "H_REQUEST_STATUS";
    final String H_REQUEST_CREATED_BY = "H_REQUEST_CREATED_BY";
    final String REQ_REQUEST_IDHV = "REQUEST_IDHV";


    /**
     * Workflow step size and the indexes within a step
     */
    final int ACTN_STEP_SIZE = 4;
    /**
     * The four indexes 0 to 3 fill one step of ACTN_STEP_SIZE. With steps laid out back to back,
     * field i of step k sits at k * 4 + i, so the type code of step 2 is at 2 * 4 + 3 = 11.
     */
    final int ACTN_STEP_INDEX_STATUS_NAME = 0;
    final int ACTN_STEP_INDEX_STATUS_ACTION = 1;
    final int ACTN_STEP_INDEX_TRANSACTION_STEP_ID = 2;
    final int ACTN_STEP_INDEX_STEP_TYPE_CODE = 3;


    final String REQ_CTRL = "REQ_CTRL";
    final String REQUEST_TYPE_PREVIEW_PACKET = "REQUEST_TYPE_PREVIEW_PACKET";
    final String REQUEST_DIFF_BUILDER = "REQUEST_DIFF_BUILDER";


}
