/*
 * Declares the single callback through which a portlet action is processed, given the request, the
 * response and a display helper.
 */
package com.solbevex.dsh.portlet.handler;

import com.solbevex.dsh.portlet.helper.PortletDisplayHelper;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;

/**
 * An interface through which the portlets actions are handled.
 */
public interface PortletActionHandler {
    /**
     * EditPortletActionHandler implements this by storing preferences and setting the view mode.
     */
    public void doAction(ActionRequest request, ActionResponse response, PortletDisplayHelper displayHelper)
            throws PortletException, IOException;
}
