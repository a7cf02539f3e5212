package com.solbevex.crt.web.tag;

import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.tag.DropDownListTag;
import com.solbevex.crt.packet.RequestTypesInfoPacket;
import com.solbevex.crt.util.RequestTypeInfo;
import com.solbevex.crt.web.ctrl.RequestTypeListController;
import com.solbevex.ex.util.EXOptionInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * DropDownListTag extension to display "recently created" and "all valid" request types.
 * 
 * This control is automatically configured to display a list of valid request types. It also
 * contains (if there are any) a list of request types for which the current user has recently
 * created a new request.
 */

public class RequestTypeListForCreationTag extends DropDownListTag {
    LocaleController localeCtrl = null;

    public static final String CONTROLLER_NAME = "createCtrl";
    public static final String KEXP = "KEXP_Resources";
    public static final int MAX_SIZE = 5;
    public static final String FIELDVALUECLASS = "";

    /**
     * The name of the default value.
     */
    protected String defaultRequestType;

    /**
     * The RequestTypesInfoPacket that is used to extract the request types and "most recently
     * created" request types. If no such value is defined, this property is initialized in the
     * method {@link #buildComponent(JspWriter)}.
     */
    protected RequestTypesInfoPacket rtPacket = null;

    /**
     * @see com.solbevex.core.web.tag.BaseTag#buildComponent(javax.servlet.jsp.JspWriter)
     * @throws IOException
     */
    public void buildComponent(JspWriter out) throws IOException {
        // An empty class string is passed so the rendered list carries no field-value CSS class.
        setCssClass(FIELDVALUECLASS);
        setOrderCaseInsensitive(true);
        setRequiredFlag(true);
        setPrompt(LocaleController.getValue(pageContext,
                "REQUEST_TYPE.TXT",
                "KCRX_Resources"));

        // Initialize the request type packet if needed.
        if (rtPacket == null) {
            try {
                // Any failure here is swallowed, leaving rtPacket null; the next line then throws
                // a NullPointerException, so a lookup failure surfaces only as that.
                rtPacket = RequestTypeListController.getCategorizedRequestTypes((HttpServletRequest) pageContext.getRequest());
            } catch (Exception e) { // ignored
            }
        }

        List recentRT = rtPacket.getMostRecentRequestTypes();
        List allRT = rtPacket.getAllRequestTypes();

        // The total number of items in the list below - takes into account the label entries
        // (as computed below).
        List options = new Vector(recentRT.size() + allRT.size() + 3);
        StringBuffer buf = null;
        // The other values for the list will only be populated if there are any values returned.
        if (recentRT.size() > 0) {
            buf = new StringBuffer(30);
            buf.append("-- ");
            buf.append(LocaleController.getValue(pageContext,
                    "MOST_RECENTLY_CREATED.TXT",
                    "KCRX_Resources"));
            buf.append(" --");
            // Header rows use an empty id, so choosing one submits no request type; with the
            // required flag set this should fail the required check.
            options.add(new EXOptionInfo("", buf.toString(), false));

            for (int i = 0; i < recentRT.size(); i++) {
                RequestTypeInfo reqType = (RequestTypeInfo) recentRT.get(i);
                String id = reqType.requestTypeId.toString();
                String name = reqType.requestTypeName;
                options.add(new EXOptionInfo(id, name, false));
            }

            /* In this case, also add an "ALL" label */
            options.add(new EXOptionInfo("", "", false));
            buf = new StringBuffer(15);
            buf.append("-- ");
            buf.append(ResourceUtil.getValue("KNTA_Resources", "ALL_LOWER_LABEL.TXT"));
            buf.append(" --");
            options.add(new EXOptionInfo("", buf.toString(), false));
        }
        // In this list, the selected entry is always the defaultRequestType value - if such a value
        // is defined.
        for (int i = 0; i < allRT.size(); i++) {
            RequestTypeInfo reqType = (RequestTypeInfo) allRT.get(i);
            String id = reqType.requestTypeId.toString();
            String name = reqType.requestTypeName;
            // The default is matched by display name, not id, so every entry with the same name as
            // defaultRequestType is marked selected; a null default marks none.
            boolean isDefault = name.equals(defaultRequestType);
            options.add(new EXOptionInfo(id, name, isDefault));
        }
        // The list must be set before the parent renders, as super.buildComponent draws from it.
        setListValues(options);

        // Now render the component
        super.buildComponent(out);
    }

    /** Sets the RequestTypesInfoPacket used to build this control. */

    public void setRequestTypesInfoPacket(RequestTypesInfoPacket pack) {
        this.rtPacket = pack;
    }

    /** Returns the RequestTypesInfoPacket used to build this control. */

    public RequestTypesInfoPacket getRequestTypesInfoPacket() {
        return this.rtPacket;
    }

    /** Sets the name of the request type selected by default in this control. */

    public void setDefaultRequestType(String request) {
        this.defaultRequestType = request;
    }

    /** Returns the default value for this 'single-value' request type list. */

    public String getDefaultRequestType() {
        return this.defaultRequestType;
    }

}
