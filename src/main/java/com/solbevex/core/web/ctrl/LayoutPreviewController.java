/*
 * Builds a preview panel of dynamic fields and stores it on the request under DP_CONTAINER. If
 * LAYOUT_PREVIEW_PACKET_NAME is present, the fields are a collection stored in the session under
 * that name. Otherwise they come from a ParameterSetContext loaded by PARAMETER_SET_CONTEXT_ID
 * through the session's server connection. DefaultComponentHandler builds the panel, and its
 * auto-complete components are then switched to basic mode.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.component.AutoCompComponent;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LayoutPreviewController {

    public void generateLayoutPreview(HttpServletRequest req) throws Exception {
        String layoutPreviewPacketName = req.getParameter("LAYOUT_PREVIEW_PACKET_NAME");

        BizBeanCollection fields = null;

        // A session must already exist, because none is created here.
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

        // When the packet name is absent, PARAMETER_SET_CONTEXT_ID must be an integer string;
        // otherwise Integer.valueOf throws NumberFormatException.
        if (layoutPreviewPacketName == null) {
            //Load the ParameterSetContext by its id and take its fields
            Integer contextId = Integer.valueOf(req.getParameter("PARAMETER_SET_CONTEXT_ID"));
            ParameterSetContext ctx = (ParameterSetContext) Home.load(ParameterSetContext.class, contextId, serverCon);
            fields = ctx.getFields();
        } else {
            fields = (BizBeanCollection) session.getAttribute(layoutPreviewPacketName);
        }
        // ENTITY_ID and FIELD_TYPE must parse as integers, or parseInt throws.
        DefaultComponentHandler compHandler = new DefaultComponentHandler(serverCon,
                Integer.parseInt(req.getParameter("ENTITY_ID")), null);
        DefaultContainer preview = compHandler.generateDynamicPanel(Integer.parseInt(req.getParameter("FIELD_TYPE")),
                fields, null, null, "", true, Integer.parseInt(req.getParameter("ENTITY_ID")), null, true, null, false);
     
        //Change the type of AutoCompComponent to Basic Auto Complete
        Iterator iter = preview.getSortedChildren().iterator();
        // Each AutoCompComponent in the sorted children leaves resource-finder mode; other
        // components stay as they are.
        while(iter.hasNext()){
        	BaseComponent curComp = (BaseComponent) iter.next();
        	if(curComp instanceof AutoCompComponent){
        		((AutoCompComponent)curComp).setIsResourceFinderAutoComplete(false);
        	}
        }
        
        // The container goes to the caller through this request attribute, so it lasts only for
        // this request.
        req.setAttribute("DP_CONTAINER", preview);
    }

}
