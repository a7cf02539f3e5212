/*
 * Backs the request type help page. loadRequestHelp reads the request type, section and field IDs
 * from the request and loads the request type, and the getters then read section names, field
 * prompts and help text from it. buildRequestTypeTree turns the sorted sections into a tree of
 * root, request type, section and field nodes, adding a field node only for fields that have help,
 * in prompt order. While building, it records the folder names of the selected section and field,
 * and getOnLoadJSFunction uses them to open those folders. So loadRequestHelp must run first, and
 * the tree must be built before the onload function is asked for.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.help.bean.Help;
import com.solbevex.core.packet.TreeNodePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.RequestTypeTreeNodeBizBean;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class RequestHelpController
{
    public static final String CTRL_CLASS = "REQUEST_HELP_CONTROLLER";
    public static final String FORM_NAME = "rthlp";
    /**
     * Ends at the parameter name; buildRequestTypeTree appends "=" and the request type ID, and
     * each node then adds its own SECTION_ID and FIELD_ID parameters.
     */
    public static final String IFRAME_URL = "../crt/RequestTypeHelpContents.jsp?REQUEST_TYPE_ID";

    /**
     * Prefix of the client-side folder names: "folder1" is the request type node, and sections
     * with field nodes take folder2, folder3 and so on in tree order.
     */
    protected static final String FOLDER = "folder";


    RequestType requestType;
    TreeNodePacket rootNode;
    protected Integer sectionID = null;
    protected Integer fieldID = null;
    /**
     * Set only by buildRequestTypeTree when it reaches the selected section, and read by
     * getOnLoadJSFunction.
     */
    protected String sectionFolderName = null;
    protected String fieldFolderName = null;

    /**
     * Constructor
     * @param request
     */
    public RequestHelpController(HttpServletRequest request)
    {
        // The fields are filled later by loadRequestHelp, not from the request given here.
        super();
    }

    /**
     * Loads the request type and the selected section and field from the request parameters.
     */
    public void loadRequestHelp(PageContext pageContext) throws AppException
    {
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        HttpSession session = request.getSession(false);

        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        try{
            // A missing parameter gives null, while a non-numeric value throws
            // NumberFormatException, which the catch below turns into an AppException.
            Integer requestTypeID = (request.getParameter("REQUEST_TYPE_ID")==null?null:new Integer(request.getParameter("REQUEST_TYPE_ID")));
            // The literal text "null" is treated the same as an absent parameter and leaves
            // sectionID null.
            if(request.getParameter("SECTION_ID")!=null && !request.getParameter("SECTION_ID").toString().equals("null"))
                sectionID = new Integer(request.getParameter("SECTION_ID"));
            else
                sectionID = null;

            if(request.getParameter("FIELD_ID")!=null && !request.getParameter("FIELD_ID").toString().equals("null"))
                fieldID = new Integer(request.getParameter("FIELD_ID"));
            else
                fieldID = null;

            // Without a REQUEST_TYPE_ID the previously loaded request type is kept; on a fresh
            // controller it is null, so the next line fails and the catch reports that as an
            // AppException.
            if (requestTypeID != null)
                requestType = (RequestType)Home.load((requestTypeClass == null ? (requestTypeClass = loadClass("com.solbevex.crt.bean.RequestType")) : requestTypeClass),
                        requestTypeID, plugin.getServerConnection());
            
            // Sections are organized only when no sorted list exists yet, so buildRequestTypeTree
            // has a list to iterate.
            if (requestType.getSortedSections()==null)
            {
                requestType.organizeSections();
            }
        }catch(Exception e){
            throw new AppException(e);
        }
    }

    public String getRequestTypeName(){
        return requestType.getEntityName();
    }

    public String getSectionName(Integer sectionID){

        // Header sections are searched before detail sections; an ID found in neither leaves
        // sectionData null, and the next call throws NullPointerException.
        RequestType.SectionData sectionData = (RequestType.SectionData) requestType.getHeaderSectionMap().get(sectionID);
        if(sectionData==null)
            sectionData = (RequestType.SectionData) requestType.getDetailSectionMap().get(sectionID);
        SectionLayout section = sectionData.getSection();

        return section.getSectionName();

    }

    /**
     * Scans the fields of the given section in list order and returns the prompt of the first
     * field whose parameter set field ID equals fieldID. It returns null when the section or the
     * field is not found, so a field that lives in another section is not matched.
     */
    public String getFieldName(Integer fieldID, Integer sectionID){
        List fields = getFieldsList(sectionID);
        if(fields==null)
            return null;

        ListIterator i = fields.listIterator();
        while (i.hasNext()) {
            SectionField field = (SectionField) i.next();
            if(field.getParameterSetFieldId().equals(fieldID)){
                return field.getPrompt().toString();
            }
        }
        return null;
    }

    public List getFieldsList(Integer sectionID){
        // A header section with a null field list falls through to the detail map, so the detail
        // map is tried whenever the header lookup yields nothing.
        if(sectionID!=null)
        {
            List fields = null;
            RequestType.SectionData sectionData = (RequestType.SectionData) requestType.getHeaderSectionMap().get(sectionID);
            if(sectionData!=null){
                fields = sectionData.getFields();
                if(fields!=null)
                    return fields;
            }

            sectionData = (RequestType.SectionData) requestType.getDetailSectionMap().get(sectionID);
            if(sectionData!=null){
                fields = sectionData.getFields();
                if(fields!=null)
                return fields;
            }
        }
        return null;
    }

    public String getSectionHelpContent(Integer sectionID){
        Help h = (Help) requestType.getSectionIdToHelpHash().get(sectionID);
        // Returns an empty string when the section has no help, unlike getFieldHelpContent, which
        // returns null for a field without help.
        if (h == null)
            return "";
        else
            return h.getHelpContents();
    }

    public String getFieldHelpContent(Integer fieldID){
        Help h = (Help) requestType.getFieldIdToHelpHash().get(fieldID);
        if (h == null)
            return null;
        else
            return h.getHelpContents();
    }

    public String getRequestTypeHelpContent(){
        Help h = requestType.getRequestTypeHelp();
        if (h == null)
            return "";
        else
            return h.getHelpContents();
    }
    
    public TreeNodePacket buildRequestTypeTree(){
        TreeMap fieldPromptIdToHelpBean = null;
        Help help = null;
        // Left without the closing "')" so each node can append its own parameters first; for
        // request type 7 it reads
        // javascript:refreshIframe('../crt/RequestTypeHelpContents.jsp?REQUEST_TYPE_ID=7.
        String nodeUrl = "javascript:refreshIframe('"+IFRAME_URL+"="+requestType.getRequestTypeId()+"";
        // sectionIndex numbers folders from 1, the request type node, and fieldIndex holds the
        // position of the selected field once that field is seen. mainChildIndex counts every
        // section from 0.
        int sectionIndex = 1;
        int fieldIndex = -1;
        int mainChildIndex = 0;

        // create root node of the tree
        rootNode = new TreeNodePacket();   // Root node instance
        rootNode.setIsRoot(true);
        rootNode.setIsOpen(true);
        
        TreeNodePacket requestTypeNode = new TreeNodePacket();   // RequestType node
        RequestTypeTreeNodeBizBean rtBean = new RequestTypeTreeNodeBizBean();
        rtBean.setEntityID(new Integer(19));
        rtBean.setEntityName("REQUEST_TYPE");
        rtBean.setEntityPrimaryKey(requestType.getRequestTypeId());
        rtBean.setEntityUserPrimaryKey(requestType.getRequestTypeName());
        requestTypeNode.setData(rtBean);
        requestTypeNode.setIsOpen(true);
        requestTypeNode.setURL(nodeUrl+"')");
        rootNode.addChild(requestTypeNode);
        requestTypeNode.setParent(rootNode);
        List sortedSections = requestType.getSortedSections();
        sortedSections = requestType.getSortedSections();

        ListIterator iterator = sortedSections.listIterator();
        RequestType.SectionData sectionData = null;
        SectionLayout sectionLayout = null;
        // build tree with braches of sections
        while (iterator.hasNext()) {

            sectionData = (RequestType.SectionData) iterator.next();
            sectionLayout = sectionData.getSection();

            TreeNodePacket sectionNode = new TreeNodePacket();   // Section node
            RequestTypeTreeNodeBizBean sBean = new RequestTypeTreeNodeBizBean();
            sBean.setEntityID(new Integer(90));
            sBean.setEntityName("SECTION");
            sBean.setEntityPrimaryKey(sectionLayout.getSectionId());
            sBean.setEntityUserPrimaryKey(sectionLayout.getSectionName());
            sectionNode.setData(sBean);
            requestTypeNode.addChild(sectionNode);
            sectionNode.setParent(requestTypeNode);

            // sort fields
            List fields = sectionData.getFields();
            boolean hasFieldUrl=false;
            // index restarts for each section, so it is the zero-based position of a field node
            // within its section's prompt order.
            int index = -1;
            if(fields!=null && fields.size()>0){
                // Only fields with help come back, keyed by prompt, so this loop yields field
                // nodes in prompt order.
                fieldPromptIdToHelpBean = sortFieldsWithHelp(fields);

                // get Help beans out of the TreeMap that holds prompts as keys
                for (Iterator helpIterator = fieldPromptIdToHelpBean.values().iterator(); helpIterator.hasNext();) {
                    index++;
                    hasFieldUrl=true;
                    help = (Help) helpIterator.next();

                    TreeNodePacket fieldNode = new TreeNodePacket();   // Field node
                    RequestTypeTreeNodeBizBean fBean = new RequestTypeTreeNodeBizBean();
                    fBean.setEntityID(new Integer(25));
                    fBean.setEntityName("PARAMETER_SET_FIELD");
                    fBean.setEntityPrimaryKey(help.getEntity().getCodeAsInteger());
                    fBean.setEntityUserPrimaryKey(help.getEntity().getMeaning());
                    fieldNode.setData(fBean);
                    sectionNode.addChild(fieldNode);
                    fieldNode.setParent(sectionNode);
                    // The URL carries the section and field IDs plus an anchor on the field ID;
                    // for section 4 and field 12 it ends &SECTION_ID=4&FIELD_ID=12#12').
                    fieldNode.setURL(nodeUrl + "&"+"SECTION_ID"+"=" + sectionLayout.getSectionId() + "&"+"FIELD_ID"+"=" + help.getEntity().getCodeAsInteger()+"#" + help.getEntity().getCodeAsInteger() + "')");

                    if(fieldID!=null && fieldID.equals(help.getEntity().getCodeAsInteger()))
                        fieldIndex = index;

                }
            }
            // A section gets a link when it has field nodes or its own help, but only sections
            // with field nodes advance sectionIndex, so folder numbers count those sections alone.
            if(hasFieldUrl||(requestType.getSectionIdToHelpHash().get(sectionLayout.getSectionId()) != null)){
                sectionNode.setURL(nodeUrl + "&"+"SECTION_ID"+"=" + sectionLayout.getSectionId() + "')");
                if(hasFieldUrl)
                    sectionIndex++;
            }

            // The increment above has already run by this point, so the first section with field
            // nodes is folder2, and a selected field at position 0 in it gives folder20L. A
            // selected section without field nodes is named as a leaf under folder1 by its
            // position among all sections, so the third section gives folder12L.
            if(sectionID!=null && sectionID.equals(sectionLayout.getSectionId())){
                sectionFolderName = FOLDER+String.valueOf(sectionIndex);
                if(fieldIndex>=0){
                    fieldFolderName = sectionFolderName+String.valueOf(fieldIndex) +"L";
                }else if(!hasFieldUrl){
                    sectionFolderName = FOLDER+"1"+String.valueOf(mainChildIndex) +"L";
                }
            }
            mainChildIndex++;
        }
        return rootNode;
    }

    public String getOnLoadJSFunction(){
        // by default open the request type folder
        String function= "processFolderClick('"+FOLDER+"1', "+requestType.getRequestTypeId()+", false, false, true);";
        // When the selected section's folder was found, its click replaces the default, and expand
        // is true only when a field folder is also known. The field's click is then appended, e.g.
        // processFolderClick('folder2', 4, true, false, true); processFolderClick('folder20L', 12,
        // true, true, true);
        if(sectionID!=null && sectionFolderName!=null){
            String expand = "false";
            if(fieldID!=null && fieldFolderName!=null)
                expand = "true";
            function = " processFolderClick('"+sectionFolderName+"', "+sectionID+", "+expand+", false, true);";
        }
        if(fieldID!=null && fieldFolderName!=null)
            function +=" processFolderClick('"+fieldFolderName+"', "+fieldID+", true, true, true);";

        return function;
    }

    public TreeMap sortFieldsWithHelp(List fields)
    {
        // TreeMap is sorted by prompt
        TreeMap fieldPromptIdToHelpBean = new TreeMap();
        SectionField field = null;
        Help help = null;

        for (ListIterator fieldsIterator = fields.listIterator(); fieldsIterator.hasNext();)
        {
            field = (SectionField) fieldsIterator.next();
            help = (Help) requestType.getFieldIdToHelpHash().get(field.getParameterSetFieldId());
            if (help != null)
            {
              // Fields whose help has the same prompt share one key, so the later help replaces
              // the earlier one and only one node is built for that prompt.
              String prompt = help.getEntity().getMeaning();  // prompt displayed will be the key prompt in the treemap
              fieldPromptIdToHelpBean.put(prompt, help);
            }
        }
        return fieldPromptIdToHelpBean;
    }

    /**
     * Cached by loadRequestHelp on first use, so the class lookup runs only while the cache is
     * empty.
     */
    static Class requestTypeClass;

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Rethrown as NoClassDefFoundError, an Error, so it passes through the catch of
            // Exception in loadRequestHelp.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
