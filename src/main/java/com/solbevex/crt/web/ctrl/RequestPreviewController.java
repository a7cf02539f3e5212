/*
 * Builds the header and detail panel containers that preview a request of one request type.
 * setRequestPreview takes the request type from the session when HAS_WEB_SESSION is Y, or else
 * loads it by the REQUEST_TYPE_ID parameter. It then loads the request type's header type and
 * hands both to a RequestComponentHandler, which generates the two containers. The getters only
 * return what setRequestPreview stored, so it must run first; before that they return null or an
 * empty name.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.util.RequestComponentHandler;

import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <class>RequestPreviewController</class> builds the header and detail containers
 * used to preview a request of a given request type.
 */

public class RequestPreviewController
{

    //HTTP PARAMETER NAME
    public final static String REQUEST_TYPE_ID = "REQUEST_TYPE_ID";


    /**
     * Tokens and form name passed to RequestComponentHandler when it builds the header and detail
     * containers.
     */
    protected static final String REQUEST_HEADER_TOKEN = "REQUEST_HEADER";
    protected static final String REQUEST_DETAILS_TOKEN = "REQUEST_DETAILS";

    protected static final String REQUEST_PREVIEW_FORM_NAME = "DUMMY";

    String requestNameString = "";
    PanelContainer headerContainer = null;
    PanelContainer detailsContainer = null;
    private Integer requestTypeId = null;


    /**
     * Loads the request type and generates the preview containers.
     *
     */
    public void setRequestPreview(HttpServletRequest req) throws Exception {

        HttpSession session = req.getSession(false);

        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = ( ServerConnectionImpl ) plugin.getServerConnection();

        CodeString requestTypeCS = null;
        String prefix = null;
        RequestType currentRequestType = null;
        /* We may be getting the request type passed in from the request type detail screen,
         * in which case the parameter will not be passed with the url, it will be in the session.
         */

        //If this is being passed in directly from request type detail JSP, then the attribute
        //HAS_WEB_SESSION should be set.
        String hasWebSession = req.getParameter( "HAS_WEB_SESSION" );
        // In this branch the request type comes from the session attribute and nothing is loaded;
        // if the attribute is missing, an AppException is thrown.
        if ( "Y".equals( hasWebSession ) )
        {
            currentRequestType =  ( RequestType ) session.getAttribute( "REQUEST_TYPE_PREVIEW_PACKET" );  //Attribute specifically left for this component
            if ( currentRequestType == null )
            {
                throw new AppException( "KCRT_Messages", "NO_CRTE_REQUEST_TYPE_PACKET" );
            }
            // Taken from the packet so that getRequestTypeID matches the previewed type.
            requestTypeId = currentRequestType.getRequestTypeId();

        }
        else
        {
            // A missing or non-numeric REQUEST_TYPE_ID throws NumberFormatException from
            // getRequestTypeId, and it propagates unchanged because this method declares
            // Exception.
            requestTypeId = getRequestTypeId(req);
            currentRequestType = (RequestType) Home.load((requestTypeClass == null ? (requestTypeClass = loadClass("com.solbevex.crt.bean.RequestType")) : requestTypeClass),
                                                           requestTypeId, serverCon);
            if(currentRequestType == null){
                throw new AppException("KCRT_Messages","INVALID_CRTE_REQUEST_TYPE");
            }
        }
        //requestType
        requestNameString = currentRequestType.getRequestTypeName();
        // Pairs the display name with the ID as text, so name "Bug" and ID 7 give a CodeString of
        // "Bug" and "7".
        requestTypeCS = new CodeString(requestNameString, requestTypeId.toString());
        //requestHeaderType
        Integer nRequestHeaderTypeID = currentRequestType.getRequestHeaderType().getCodeAsInteger();
        com.solbevex.crt.bean.RequestHeaderType dpRequestHeaderType = null;


        // In both branches the header type is loaded by the code stored on the request type,
        // through the server connection of the session's plugin.
        dpRequestHeaderType = (com.solbevex.crt.bean.RequestHeaderType) Home.load((requestHeaderTypeClass == null ? (requestHeaderTypeClass = loadClass("com.solbevex.crt.bean.RequestHeaderType")) : requestHeaderTypeClass),
                                                            nRequestHeaderTypeID, serverCon);

        RequestComponentHandler reComp = null;
        List securedFieldIDs = new LinkedList();
        SecuredFieldsPacket securedFields = new SecuredFieldsPacket();


        // The list is attached to the request before the handler is built and stays empty in this
        // method, as does the SecuredFieldsPacket passed to the handler.
        req.setAttribute("FLS_NOTEDITABLE_FIELDS", securedFieldIDs);

        reComp = new RequestComponentHandler(requestTypeCS,
                                              currentRequestType,
                                              dpRequestHeaderType,
                                              REQUEST_PREVIEW_FORM_NAME,
                                              REQUEST_HEADER_TOKEN,
                                              REQUEST_DETAILS_TOKEN,
                                              req, serverCon, securedFields);
        // The header is generated before the detail; both results are kept for getHeaderContainer
        // and getDetailsContainer.
        headerContainer = reComp.generateHeaderContainer();
        detailsContainer = reComp.generateDetailContainer();
    }




    public Integer getRequestTypeId(HttpServletRequest req) {
        return new Integer(req.getParameter(REQUEST_TYPE_ID));
    }

    public PanelContainer getHeaderContainer()
    {
        return headerContainer;
    }


    public PanelContainer getDetailsContainer()
    {
        return detailsContainer;
    }

    public String getRequestType()
    {
        return requestNameString;
    }

    public Integer getRequestTypeID()
    {
        return requestTypeId;
    }

    /**
     * Class objects cached by setRequestPreview on first use; loadClass turns a missing class into
     * NoClassDefFoundError.
     */
    static Class requestTypeClass;

    static Class requestHeaderTypeClass;

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
