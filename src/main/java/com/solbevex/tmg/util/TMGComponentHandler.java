package com.solbevex.tmg.util;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.BaseContainer;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.util.RequestComponentHandler;
import com.solbevex.ex.util.ExpressUtils;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds the configurable filter fields of the time management pages from the detail fields of
 * the filter request type (see FilterDetailController): the fields come out as search fields,
 * refilled with the values the page last posted, and processComponents writes the JavaScript
 * function clearFilterFields() that empties them again.
 */
public class TMGComponentHandler extends RequestComponentHandler {

    /**
     * The prefixes passed to the superclass for header and detail field tokens.
     */
    protected static final String REQUEST_HEADER_TOKEN = "REQUEST_HEADER";
    protected static final String REQUEST_DETAILS_TOKEN = "REQUEST_DETAILS";

    /** Name of the JavaScript function that getJsStringBuf defines. */
    public static final String CLEAR_FUNCTION_NAME = "clearFilterFields";

    private StringBuffer jsStringBuf = new StringBuffer();

    public TMGComponentHandler(CodeString requestTypeNameIdCS, RequestType requestType,
            RequestHeaderType requestHeaderType, String formName, HttpServletRequest req,
            ServerConnectionImpl serverCon) throws AppException, Exception {
        // Secured fields for this request type are fetched once here and handed to the superclass
        // together with the token prefixes.
        super(requestTypeNameIdCS, requestType, requestHeaderType, formName, REQUEST_HEADER_TOKEN,
                REQUEST_DETAILS_TOKEN, req, serverCon,
                Request.getSecuredFields(serverCon, null, requestType.getRequestTypeId()));
    }

    /**
     * The detail sections as search fields, each holding the value of its parameter in req when
     * the page posted one.
     */
    public PanelContainer generateDetailContainer(HttpServletRequest req) throws AppException {
        PanelContainer container = generateDetailContainer(true);
        // Must run after generation, because it fills only the components that the container
        // already holds.
        ExpressUtils.repopulateComponents(container, req);
        return container;
    }

    /**
     * Writes the JavaScript function clearFilterFields(), which resets every field of the
     * container, into the buffer getJsStringBuf returns (replacing what an earlier call wrote).
     */
    public void processComponents(BaseContainer container) {
        // Without this reset, a second call would append a second clearFilterFields definition to
        // the buffer.
        jsStringBuf = new StringBuffer();
        jsStringBuf.append("function ").append(CLEAR_FUNCTION_NAME).append("() {\n");
        appendClearJs(container);
        jsStringBuf.append("}\n");
    }

    /**
     * Depth first: nested containers are walked, so fields in sub-panels are cleared too. Null
     * children are skipped.
     */
    private void appendClearJs(BaseContainer container) {
        for (Iterator iter = container.getChildrenIterator(); iter.hasNext();) {
            BaseComponent component = (BaseComponent) iter.next();
            if (component == null) {
                continue;
            }
            if (component.isContainer()) {
                appendClearJs((BaseContainer) component);
            } else {
                // Each statement addresses its field through formName, so the function works only
                // in the form of that name.
                jsStringBuf.append(ExpressUtils.getClearJsForComponent(component, formName, ""));
            }
        }
    }

    /**
     * Empty until processComponents runs. Later calls do not alter a buffer returned earlier,
     * since each call makes a new one.
     */
    public StringBuffer getJsStringBuf() {
        return jsStringBuf;
    }
}
