/*
 * Holds the shared strings and sizes of the document UI: controller action codes, query parameter
 * keys, JSP page names, element tag prefixes and form field widths. DMSInterfaceUtil builds its
 * URLs from them: getController joins STATIC_JSP_CONTROLLER with the COMPONENT_NAME, ACTION,
 * IS_REFERENCE, ID and REFERENCE_ID parameters, and the servlet HREFs use ID, VIEW and
 * VERSION_NUMBER. DocumentPendingState is a small set of shared instances that equals matches
 * either by identity or by display text.
 */
package com.solbevex.dms.ui;

public class DMSWebConstants
{

    /**
     * getOpenWindoidHTML passes these two values as the second and third arguments of the
     * javascript openWindoid call.
     */
    public static final int WINDOID_WIDTH = 870;
    public static final int WINDOID_HEIGHT = 520;

    public static final String ACTION_ADD = "ADD";
    public static final String ACTION_ADD_REFERENCE = "ADDREFERENCE";
    public static final String ACTION_REPLACE = "REPLACE";
    public static final String ACTION_SAVE_ADD = "SAVEADD";
    public static final String ACTION_SAVE_REFERENCE = "SAVEREFERENCE";
    public static final String ACTION_SAVE_EDIT = "SAVEEDIT";
    public static final String ACTION_OPEN_WINDOW = "OPENWINDOW";
    public static final String ACTION_OPEN_REFERENCE = "OPENREFERENCE";
    public static final String ACTION_VIEW_WINDOW = "VIEWWINDOW";
    public static final String ACTION_REMOVE = "REMOVE";
    public static final String ACTION_DELETE = "DELETE";
    public static final String ACTION_EDIT_DETAILS = "EDIT";
    public static final String ACTION_OVERRIDE_CHECK_OUT = "OVERRIDE";
    public static final String ACTION_CHECK_OUT = "CHECKOUT";
    public static final String ACTION_CHECK_IN = "CHECKIN";
    public static final String ACTION_UNDO_CHECK_OUT = "UNDO";
    /**
     * getVersionHistoryHREF sends this as the ACTION value, with an empty component name and
     * isReference false.
     */
    public static final String ACTION_VERSION_HISTORY = "VERSIONHISTORY";
    public static final String ACTION_DOWNLOAD = "DOWNLOAD";
    public static final String ACTION_VIEW_REDIRECT = "VIEWREDIRECT";
    public static final String ACTION_DOWNLOAD_REDIRECT = "DOWNLOADREDIRECT";
    public static final String ACTION_VERSION_HISTORY_REDIRECT = "VERSIONHISTORYREDIRECT";
    
    public static final int TEXT_AREA_COLS = 65;
    public static final int TEXT_AREA_ROWS = 3; 
     
    public static final int FILE_INPUT_SIZE = 49;
    public static final int INPUT_FILE_NAME_SIZE = 53;
    public static final int INPUT_AUTHOR_SIZE = 53;
    
    /**
     * Query parameter keys; their values are appended without URL encoding, so each key must stay
     * URL-safe.
     */
    public static final String  ACTION = "ACTION";
    public static final String  ID = "ID";
    public static final String  VERSION_NUMBER = "versionNumber";
    public static final String  IS_REFERENCE = "isReference";
    public static final String  REFERENCE_ID = "referenceId";
    /**
     * The view HREFs send TRUE for this key and getDownloadHREF sends FALSE, so the document
     * servlet can tell viewing apart from downloading.
     */
    public static final String  VIEW = "viewOnly";
    public static final String  TRUE = "TRUE";
    public static final String  FALSE = "FALSE"; 
     
    public static final String JSP_CONTROLLER = "../dms/DocumentWindow.jsp";
    /**
     * This path starts with a slash, and getController drops a trailing slash from the base URL
     * before appending it, so a base ending in /itg/ yields /itg/web/knta/dms/DocumentWindow.jsp
     * with a single slash between the parts.
     */
    public static final String STATIC_JSP_CONTROLLER = "/web/knta/dms/DocumentWindow.jsp";
    public static final String JSP_ADD  = "AddDocument.jsp";
    public static final String JSP_REDIRECT  = "Redirect.jsp";
    public static final String JSP_NO_EDITS = "DocumentNoEdits.jsp";
    public static final String JSP_EDIT_DETAILS = "EditDetails.jsp";
    public static final String JSP_CHECK_IN = "CheckIn.jsp";    
    public static final String JSP_VERSION_HISTORY = "VersionHistory.jsp"; 
    public static final String JSP_CLOSE = "Close.jsp";
    public static final String JSP_PASS_BACK_AND_CLOSE = "PassBackAndClose.jsp";
    public static final String JSP_PASS_BACK_ADD_REFERENCE = "PassBackAddReference.jsp";
    public static final String JSP_PASS_BACK_REFERENCE = "PassBackReference.jsp";
    public static final String JSP_PASS_BACK_COMPONENT = "PassBackComponent.jsp";
    public static final String JSP_DELETE_REFERENCE = "DeleteReference.jsp";
    public static final String JSP_DOWNLOAD = "Download.jsp";
    
    /**
     * getParams sets this key to an empty string, and getController writes whatever component name
     * it is given, empty or not.
     */
    public  static final String COMPONENT_NAME = "componentName";
    public static final String LINK = "link";
    public static final String STATUS = "text";
    
    public static final String BUTTON = "button";
    public static final String UPDATED = "updated";
    public static final String DOC_SUFFIX = "_DOC";         
    public static final String NEW_DOCUMENT_ID = "NEW_DOC";
    public static final String DELETED_DOCUMENT_ID = "DEL_DOC";
    public static final String FIELD_ID = "FIELD_DOC";
    public static final String HOVER = "hover_DOC";
    
    public static final String LABEL_TABLE = "LABELTABLE_DOC";
    
    public static final String DOCUMENT_LINK_NAME = "documentLink"; 

    //Tags
    public static final String TAG_FILE = "file";
    public static final String TAG_AUTHOR = "author";
    public static final String TAG_DESCRIPTION = "description";
    public static final String TAG_REFERENCE_BUTTON_CELL  = "refButtCell";
    public static final String TAG_REFERENCE_BUTTON_CELL_BELOW  = "refButtCellBelow";
    public static final String TAG_VERSION_COMMENT  = "versionComment";
    public static final String TAG_KEY_WORDS = "keyWords";
    public static final String TAG_FILE_NAME = "fileName";
    /**
     * getReferenceViewDocumentLink builds the anchor name and id as this prefix, the document id
     * and LINK, so id 42 gives refTag42link; the same string is passed to showHoverText.
     */
    public static final String TAG_REFERENCE = "refTag";
    public static final String TAG_VERSION = "version";
    public static final String TAG_SIZE = "size";
    public static final String TAG_CHECKED_OUT_BY = "cob";
    public static final String TAG_LAST_CHECKED_IN_BY = "lcib";
    public static final String TAG_CHECK_IN_DATE = "cid";
    
    
    public static final String HV = "HV";
    public static final String UPLOAD_FILES = "UPLOAD_FILES";

    
    /**
     * Represents pending state of document.
     *
     */
    public static class DocumentPendingState
    {
        
        /**
         * Display text; toString returns it and equals compares String arguments against it.
         */
        private String name;
        
        /**
         * Private, so only code inside this class can create states; the three static fields below
         * are the only instances it makes.
         */
        private DocumentPendingState(String name)
        {
            this.name = name;
        }
        
        public String toString()
        {
            return this.name;
        }
        
        /**
         * Another state matches only when it is the very same instance; a String matches when it
         * equals the display text, so Add.equals("add") is true while Add.equals("Add") is false.
         */
        public boolean equals(Object object)
        {
            if (object instanceof DocumentPendingState)
            {
                return (this == object);
            }
            else if (object instanceof String)
            {
                return (this.toString().equals((String)object));
            }
            return false;
        }
         
        /**
         * Callers compare a state against one of these shared instances, or against its display
         * text such as "delete".
         */
        public static DocumentPendingState NoAction = new DocumentPendingState("no action");
        public static DocumentPendingState Delete = new DocumentPendingState("delete");
        public static DocumentPendingState Add = new DocumentPendingState("add");
    }

}
