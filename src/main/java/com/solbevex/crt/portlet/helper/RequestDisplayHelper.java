/*
 * Declares what a request display helper must provide. This covers reading preference values as
 * CodeStrings, as hidden or visible strings, or as a yes check. It also covers holding the header
 * and details panel containers, building portlet render and search-mode URLs, and loading the
 * request-type display from a servlet request.
 */
package com.solbevex.crt.portlet.helper;

import com.solbevex.core.component.BaseContainer;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;

import java.util.HashMap;
import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletURL;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;
import javax.servlet.http.HttpServletRequest;

public interface RequestDisplayHelper {

    /**
     * Shared key names for group-by settings. None of the methods below takes them as an argument;
     * they are string keys for callers and implementers.
     */
    public static final String GROUP_BY_COLUMNS = "GROUP_BY_COLUMNS";
    public static final String GROUP_BY_FIELDTYPE = "GROUP_BY_FIELDTYPE";
    public static final String GROUP_BY_PARAMETERCOLUMNNUMBER = "GROUP_BY_PARAMETERCOLUMNNUMBER";
    public static final String GROUP_BY_IS_VISIBLE_TO_ALL = "GROUP_BY_IS_VISIBLE_TO_ALL";
    public static final String GROUP_BY_TOKEN = "GROUP_BY_TOKEN";
    public static final String GROUP_BY_PARAMETERTABLENAME = "GROUP_BY_PARAMETERTABLENAME";
    public static final String GROUP_BY_PARAMETERVALUECOLNAME = "GROUP_BY_PARAMETERVALUECOLNAME";
    public static final String GROUP_BY_BATCHNUMBER = "GROUP_BY_BATCHNUMBER";
    public static final String GROUP_BY_SOURCE_PARAMETER_SET_ID = "GROUP_BY_SOURCE_PARAMETER_SET_ID";

    public CodeString getPreferenceValue(String preferenceName);

    public String getPreferenceHiddenValue(String preferenceName);

    public boolean isPreferenceCodeYes(String preferenceName);

    public String getPreferenceVisibleValue(String preferenceName);

    public PanelContainer getHeaderContainer();

    public void repopulateComponents(BaseContainer pContainer);

    public PanelContainer getDetailsContainer();

    /**
     * Throws the Portlet API's checked exceptions when the requested window state or portlet mode
     * is not allowed.
     */
    public PortletURL getRenderURL(WindowState windowState, PortletMode portletMode)
            throws WindowStateException, PortletModeException;

    /**
     * RemoteException here is the platform's com.solbevex.rmi class, not java.rmi.RemoteException.
     */
    public boolean verifyRequestTypes(HttpServletRequest request) throws AppException, RemoteException;

    public CodeString getApplicationPreferenceValue(String preferenceName);

    public void setPreferencesFromRequest();

    public void loadRequestTypeDisplay(HttpServletRequest request) throws Exception;

    public void setHeaderContainer(PanelContainer headerContainer);

    public void setDetailsContainer(PanelContainer detailsContainer);

    public PortletURL getSearchModeChangeURL() throws WindowStateException, PortletModeException;

    public String getDateFieldRangePreferenceValue(String daysUpToNowPreferenceName);

    /**
     * The mapping and source values use raw HashMap and List types, so their element types are set
     * only by implementers. A failure to resolve is reported as PortletException.
     */
    public CodeString getResolvedPreferenceValue(String preferenceName, HashMap preferenceMapping, List sourceValues)
            throws PortletException;


}
