/*
 * Builds the detail panel of a filter form from the fields of a request type whose name is
 * configured, and writes that panel's script into the JSP. The static initializer takes the name
 * from server property TMG_CONFIGURABLE_FILTERS or, if that is empty, from the KTMG_Resources
 * bundle. getContainer looks the type id up once, caches it in a static field shared by all
 * instances, and loads the RequestType and RequestHeaderType beans. TMGComponentHandler then
 * generates and processes the container. getSectionNames reads the container kept by getContainer,
 * so it returns an empty set until getContainer has run on that instance.
 */
package com.solbevex.tmg.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.UserSectionStateController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.tmg.util.TMGComponentHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

public class FilterDetailController {

    private static String TMGConfigurableFilters = null;

    static {
        TMGConfigurableFilters = Server.getStringServerProperty("TMG_CONFIGURABLE_FILTERS");
        if (TMGConfigurableFilters == null || "".equals(TMGConfigurableFilters)) {
            TMGConfigurableFilters = ResourceUtil.getValue("KTMG_Resources",
                    "TMG_CONFIGURABLE_FILTERS.TXT");
        }
    }

    private static String requestNameString = "";

    /**
     * Both sides are upper-cased, so the configured name matches regardless of case.
     */
    private static final String SELECT_REQUEST_TYPE_ID =
            " SELECT Request_type_id " + " FROM KCRT_REQUEST_TYPES_V "
                    + " WHERE upper(request_type_name) = upper (:request_type_name)";

    /**
     * Shared by every instance; it stays null and the query runs again on later calls for as long
     * as no row matches.
     */
    private static Integer requestTypeID = null;

    /**
     * Set by getContainer and read by getSectionNames on the same instance.
     */
    PanelContainer details = null;

    public PanelContainer getContainer(HttpServletRequest req, HttpServletResponse res,
            JspWriter out, String formName) throws AppException {
        try {
            Integer reqTypeID = null;
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(req.getSession(false));
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            ParameterizedStatement ps = null;
            ResultSet rs = null;
            if (requestTypeID == null) {
                DBSession dbSession = null;
                try {
                    dbSession = serverCon.getNewDBSession();
                    Connection conn = dbSession.getConnection();
                    ps = new ParameterizedStatement(conn, SELECT_REQUEST_TYPE_ID);
                    ps.setString("request_type_name", TMGConfigurableFilters);
                    rs = ps.executeQuery();
                    if (rs.next()) {
                        requestTypeID = new Integer(rs.getInt(1));
                    }
                } finally {
                    // Runs even when the query throws: the DB session is released, then the result
                    // set and statement are closed.
                    serverCon.releaseDBSession(dbSession);
                    DBUtils.hardClose(rs);
                    DBUtils.hardClose(ps);
                }
            }

            // The bean class is resolved on the first call and kept in a static field for later
            // ones.
            RequestType reqType = (RequestType) Home.load(requestTypeClass == null
                    ? (requestTypeClass =
                            loadClass("com.solbevex.crt.bean.RequestType"))
                    : requestTypeClass, requestTypeID, serverCon);

            requestNameString = reqType.getRequestTypeName();

            // The header type to load is identified by the request type's header type code.
            Integer RHTypeID = reqType.getRequestHeaderType().getCodeAsInteger();
            RequestHeaderType reqHType = (RequestHeaderType) Home.load(
                    requestHeaderTypeClass == null
                            ? (requestHeaderTypeClass = loadClass(
                                    "com.solbevex.crt.bean.RequestHeaderType"))
                            : requestHeaderTypeClass,
                    RHTypeID, serverCon);

            TMGComponentHandler reComp = new TMGComponentHandler(
                    new CodeString(requestNameString, reqTypeID), reqType, reqHType, formName, req,
                    serverCon);
            details = reComp.generateDetailContainer(req);
            reComp.processComponents(details);
            // The generated script is printed at the point in the page where this method is
            // called, before the container is returned to the JSP.
            out.println(reComp.getJsStringBuf());
            return details;
        } catch (AppException e) {
            throw e;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }


    public Integer getRequestTypeID() {
        return requestTypeID;
    }

    /**
     * Returns the section names of the detail container built by getContainer.
     */
    public Set getSectionNames() {
        // Example: a container with three children yields the EC_REQUEST_DETAILS section names for
        // indices 1, 2 and 3.
        Set sectionNames = new HashSet(10);

        if (details != null) {
            for (int i = 0; i < details.getChildren().size(); i++) {
                sectionNames.add(
                        UserSectionStateController.getSectionName("EC_REQUEST_DETAILS", i + 1));
            }
        }
        return sectionNames;
    }// getSectionNames

    // the bean classes are looked up lazily, on first use
    static Class requestTypeClass;
    static Class requestHeaderTypeClass;

    /**
     * A missing class becomes NoClassDefFoundError, an Error, which the Exception handlers in
     * getContainer do not catch or wrap.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e2) {
            throw new NoClassDefFoundError(e2.getMessage());
        }
    }

}// class FilterDetailController
