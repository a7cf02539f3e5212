/*
 * Runs dashboard portlets whose display helper, data loader and query builder classes are named in
 * portlet init parameters, and renders their view, edit and help modes by including JSPs. Before a
 * render or an action, ensureSessionSetup logs the remote user on once per portlet session and
 * stores the connection and user data in that session. Data comes from loadDataSet. It runs either
 * ahead of time in a PrefetchThread, which prefetch stores as a request attribute keyed by the
 * response namespace, or synchronously in doView when no prefetched set is available. Each load is
 * cached under that namespace. Static helpers rebuild a portlet's data for Excel export from
 * request parameters and build per-row drill-down URLs from a loaded data set.
 */
package com.solbevex.dsh.portlet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.util.PrevNextIDCache;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.dsh.portlet.handler.EditPortletActionHandler;
import com.solbevex.dsh.portlet.handler.PortletActionHandler;
import com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.helper.PortletDisplayHelper;
import com.solbevex.dsh.portlet.loader.DataSourcePortletDataLoader;
import com.solbevex.dsh.portlet.loader.PortletDataLoader;
import com.solbevex.dsh.portlet.loader.PortletQueryBuilder;
import com.solbevex.dsh.portlet.loader.PortletQueryDataLoader;
import com.solbevex.dsh.util.PortletUtils;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.security.auth.SingleSignOn;
import com.solbevex.sc.security.auth.Subject;
import com.melsaro.dashboard.arch.host.DrillDownUtils;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletResponse;
import javax.portlet.PortletSession;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.WindowStateException;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Per-request objects (display helper, data loader, prefetch thread) are created anew on each call
 * instead of being kept in instance fields.
 */
public class Portlet extends GenericPortlet {

	/**
	 * Starts loading this portlet's data set ahead of rendering, so that doView can pick it up
	 * from the request attribute named namespace + "_prefetch". No thread is created when the
	 * helper reports that the portlet still needs editing. CacheException and PortletException are
	 * only logged; doView then finds no data set and loads one itself.
	 */
	public void prefetch(RenderRequest request, RenderResponse response) {
		ensureSessionSetup(request, response);
		try {
			PortletDisplayHelper helper = getHelper(request, response);
			if (helper.portletRequiresEdit())
				return;
			// This connection was stored in the portlet session by ensureSessionSetup, which runs
			// first.
			ServerConnectionImpl serverCon = SessionData
					.getServerConnection(request.getPortletSession());
			PortletDataLoader dataLoader = getDataLoader();
			if (dataLoader != null)
				pLogger.log(LogLevel.DEBUG, (new StringBuffer())
						.append("User ").append(request.getRemoteUser())
						.append(" loading ")
						.append(getPortletTitle(request)).append(" : ")
						.append(response.createRenderURL()).append(" with [")
						.append(dataLoader.toString()).append("]").toString());
			// The thread gets every load input now, as plain values. The response namespace
			// doubles as the cache key, which is what loadDataSetFromCache later reads.
			PrefetchThread thread = new PrefetchThread(this, serverCon, request
					.getRemoteUser(), helper.getPreferenceValues(), helper
					.getNeededDataSourceColumns(), helper
					.getRequestedStartingRow(), helper.getRequestedEndingRow(),
					helper.getSortColumn(), helper.getSortOrder(), dataLoader,
					response.getNamespace(), getPrevNextIdColumnName(),
					getTimeout(), getLimitResults());
			
			// The attribute is stored before the thread starts. doView looks up exactly this name,
			// so changing one side needs the same change on the other.
			request.setAttribute((new StringBuffer()).append(
					response.getNamespace()).append("_prefetch").toString(),
					thread);
			// When sortPortlet names a different namespace, the request sorts another portlet, so
			// this portlet reuses the data set cached at its last load and only starts the thread
			// on a cache miss. Example: with sortPortlet "p2_" and this namespace "p1_" the cache
			// is tried first; with no sortPortlet, or with "p1_", the thread always reloads.
			String sortPortlet = request.getParameter("sortPortlet");
			if (sortPortlet != null && !response.getNamespace().equals(sortPortlet)) {
				if (!thread.loadDataSetFromCache(request, response))
					thread.start();
			} else {
				thread.start();
			}
		} catch (CacheException ce) {
			logger.log(LogLevel.ERROR, ce);
		} catch (PortletException pe) {
			logger.log(LogLevel.ERROR, pe);
		}
	}

	/**
	 * Session setup must come before GenericPortlet dispatches to doView, doEdit or doHelp,
	 * because those read the server connection and URL builder that it installs.
	 */
	public void render(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
		ensureSessionSetup(request, response);
		super.render(request, response);
	}

	/**
	 * Includes PortletHelp.jsp, passing the chosen help page as a URL-encoded helpURL query
	 * parameter, with the display helper available as a request attribute.
	 */
	protected void doHelp(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
		response.setContentType((new StringBuffer()).append("text/html; charset=").append(ServerConfigAgent.getCharSetEncoding()).toString());
		String helpURL = getPortletConfig().getInitParameter("helpURL");
		// Prefers a locale-specific copy of the helpURL init parameter, but only if that file
		// exists on disk under the portlet context's real path.
		String l10nHelpURL = LocaleUtil.addLocaleToPath(helpURL);
		String realHelpPath = getPortletContext().getRealPath(l10nHelpURL);
		if ((new File(realHelpPath)).exists())
			helpURL = l10nHelpURL;
		else {
			// Fallback inserts an "en" directory before the file name. Example: "/help/list.html"
			// gives filePos 6, so the result is "/help/" + "en/" + "list.html" =
			// "/help/en/list.html".
			int filePos = helpURL.lastIndexOf('/') + 1;
			helpURL = (new StringBuffer()).append(helpURL.substring(0, filePos))
					.append("en").append("/").append(
							helpURL.substring(filePos)).toString();
		}
		
		PortletDisplayHelper helper = getHelper(request, response);
		request.setAttribute("portletDisplayHelper", helper);
		String dispatchURL = (new StringBuffer())
				.append(
						(new StringBuffer())
								.append("/web/knta/dsh/portlet/PortletHelp.jsp")
								.append("?").append("helpURL").append("=")
								.toString()).append(
						com.solbevex.core.util.URLEncoder.encode(helpURL))
				.toString();
		PortletRequestDispatcher dispatcher = getPortletContext()
				.getRequestDispatcher(dispatchURL);
		dispatcher.include(request, response);
	}

	/**
	 * Includes exactly one JSP: the drill-down wrapper, the requires-edit page, the configured
	 * viewURL, or the no-results page. Any Throwable, including failures inside the included JSP,
	 * is logged and shown through DashboardError.jsp, with the exception put in the standard JSP
	 * exception attribute.
	 */
	protected void doView(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
		try {
			response.setContentType("text/html");
			// Passed on to list helpers below; this method never sets it to false.
			boolean isAllowExcelExport = true;
			// PortletDrilldownDispatch.jsp is included first so that it can store the dashboard
			// servlet context, request and response as request attributes. The wrapper URL is then
			// included through that servlet context with those objects, not through the portlet
			// dispatcher.
			if (DrillDownUtils.isDrillDownRequest(request)) {
				PortletRequestDispatcher dispatchHackForContext = getPortletContext()
						.getRequestDispatcher(
								"/web/knta/dsh/portlet/PortletDrilldownDispatch.jsp");
				dispatchHackForContext.include(request, response);
				ServletContext dashboardContext = (ServletContext) request
						.getAttribute("DASHBOARD_CONTEXT");
				ServletRequest dashboardRequest = (ServletRequest) request
						.getAttribute("DASHBOARD_REQUEST");
				ServletResponse dashboardResponse = (ServletResponse) request
						.getAttribute("DASHBOARD_RESPONSE");
				String drillDownWrapperURL = DrillDownUtils.getDrillDownWrapperURL(request, serverEncoding);
				// The wrapper URL always carries wsrpDrilldownMarkLink=true, the same marker that
				// createPortletDrillDownURL adds to generated drill-down links.
				drillDownWrapperURL = DrillDownUtils.addParameterToWsrpURL(drillDownWrapperURL, "wsrpDrilldownMarkLink", "true");
				RequestDispatcher dispatcher = dashboardContext.getRequestDispatcher(drillDownWrapperURL);
				dispatcher.include(dashboardRequest, dashboardResponse);
			} else {
				PortletDisplayHelper helper = getHelper(request, response);
				request.setAttribute("portletDisplayHelper", helper);
				String viewURL = null;
				if (helper.portletRequiresEdit())
					viewURL = "/web/knta/dsh/portlet/PortletRequiresEdit.jsp";
				else {
					int timeout = getTimeout();
					boolean limitResults = getLimitResults();
					PortletDataSet dataSet = null;
					// A prefetched set is used when present. getDataSet waits while a started
					// worker is still inside run. It returns null when prefetch was skipped,
					// failed, or the worker has not yet entered run, and in those cases the data
					// is loaded below on the request thread.
					PrefetchThread prefetch = (PrefetchThread) request
							.getAttribute((new StringBuffer()).append(
									response.getNamespace()).append("_prefetch")
									.toString());
					if (prefetch != null)
						dataSet = prefetch.getDataSet();
					if (dataSet == null) {
						ServerConnectionImpl serverCon = SessionData
								.getServerConnection(request.getPortletSession());
						PortletDataLoader dataLoader = getDataLoader();
						if (dataLoader != null)
							pLogger.log(LogLevel.DEBUG, (new StringBuffer())
									.append("User ").append(
											request.getRemoteUser()).append(
											" loading ").append(
											getPortletTitle(request)).append(" : ")
									.append(response.createRenderURL()).append(
											" with [").append(dataLoader)
									.append("]").toString());
						// Start time is taken only for the elapsed milliseconds in the debug log
						// line below.
						long startTime = System.currentTimeMillis();
						dataSet = loadDataSet(serverCon, request
								.getRemoteUser(), helper.getPreferenceValues(),
								helper.getNeededDataSourceColumns(), helper
										.getRequestedStartingRow(), helper
										.getRequestedEndingRow(), helper
										.getSortColumn(), helper.getSortOrder(),
								dataLoader, response.getNamespace(),
								getPrevNextIdColumnName(), timeout,
								limitResults);
						if (dataSet != null)
							pLogger
									.log(
											LogLevel.DEBUG,
											(new StringBuffer())
													.append("User ")
													.append(
															request
																	.getRemoteUser())
													.append(" loaded [").append(
															dataLoader).append(
															"]").append(" with ")
													.append(
															dataSet
																	.getTotalRows())
													.append(" rows")
													.append(" and ")
													.append(
															dataSet
																	.getColumnNames() != null ? Integer
																	.toString(dataSet
																			.getColumnNames().length)
																	: "UNKNOWN")
													.append(" columns")
													.append(" in ")
													.append(
															System
																	.currentTimeMillis()
																	- startTime)
													.append("ms").toString());
					}
					// The helper receives the data set even when it is null; hasResultsToDisplay
					// then decides between the configured view and the no-results page.
					helper.setPortletDataSet(dataSet);
					if (helper.hasResultsToDisplay()) {
						viewURL = getPortletConfig().getInitParameter(
								"viewURL");
						// Only list helpers get the Excel export flag and the parameter map that
						// getHelperForExcelExport later reads back to rebuild this portlet's data.
						if (helper instanceof ListPortletDisplayHelper) {
							((ListPortletDisplayHelper) helper)
									.setAllowExcelExport(isAllowExcelExport);
							((ListPortletDisplayHelper) helper)
									.setExportToExcelParameters(buildExportToExcelParameters(
											request, response));
						}
					} else {
						viewURL = "/web/knta/dsh/portlet/PortletNoResults.jsp";
					}
				}
				PortletRequestDispatcher dispatcher = getPortletContext()
						.getRequestDispatcher(viewURL);
				dispatcher.include(request, response);
			}
		} catch (Throwable t) {
			request.setAttribute("javax.servlet.jsp.jspException", t);
			logger.error(t);
			PortletRequestDispatcher dispatcher = getPortletContext()
					.getRequestDispatcher("/web/knta/dsh/DashboardError.jsp");
			dispatcher.include(request, response);
		}
	}

	/**
	 * Shared by doView, PrefetchThread and the Excel export. Returns null when dataLoader is null.
	 * Otherwise it asks the loader for the rows, stores the result in the "portletdataset" cache
	 * under cacheKey when a key is given, and records the row IDs for prev/next navigation in the
	 * web session when that is possible. CacheException and DashboardDataProviderException are
	 * rethrown as PortletException.
	 */
	protected static PortletDataSet loadDataSet(ServerConnectionImpl serverCon,
			String userId, PortletPreferenceMap preferenceValues,
			String neededColumnNames[], int startingRow, int endingRow,
			String sortColumn, String sortOrder, PortletDataLoader dataLoader,
			String cacheKey, String prevNextIdColumnName, int timeout,
			boolean limitResults) throws PortletException {
		try {
			PortletDataSet dataSet = null;
			if (dataLoader != null) {
				// Prev/next IDs are gathered only when the ID column name and the cache key are
				// both non-blank and a web session exists. The Excel export passes null for both,
				// so it never gathers them.
				boolean needPrevNextIds = prevNextIdColumnName != null
						&& prevNextIdColumnName.trim().length() > 0
						&& cacheKey != null && cacheKey.trim().length() > 0
						&& serverCon.getWebSession() != null;
				// Arrays.asList is fixed-size, so the names are copied into an ArrayList before
				// the ID column can be appended.
				List neededColumnNamesList = new ArrayList(Arrays
						.asList(neededColumnNames));
				// Adds the ID column only when it is missing. toArray is given an array one slot
				// too short, so it returns a new, larger array and the caller's array is not
				// written. Example: [NAME, STATUS] with ID column REQ_ID becomes [NAME, STATUS,
				// REQ_ID].
				if (needPrevNextIds
						&& !neededColumnNamesList
								.contains(prevNextIdColumnName)) {
					neededColumnNamesList.add(prevNextIdColumnName);
					neededColumnNames = (String[]) neededColumnNamesList
							.toArray(neededColumnNames);
				}
				dataSet = dataLoader.getPortletDataSet(serverCon, userId,
						preferenceValues, neededColumnNames, startingRow,
						endingRow, sortColumn, sortOrder, timeout, limitResults);
				// Portlet callers pass their response namespace here, which is the key that
				// PrefetchThread.loadDataSetFromCache reads back on a later request.
				if (cacheKey != null) {
					Cache cache = CacheManager.getDefault().getCache(
							"portletdataset");
					cache.put(cacheKey, dataSet);
				}
				if (needPrevNextIds) {
					// The ID column's values, the total row count and the set's starting row are
					// stored in the web session under cacheKey. If the data set returns no values
					// for that column (null), nothing is stored.
					String[] idColumnData = dataSet
							.getStringDataSetColumn(prevNextIdColumnName);
					if (idColumnData != null) {
						ArrayList idColumnList = new ArrayList(
								idColumnData.length);
						for (int i = 0; i < idColumnData.length; i++)
							idColumnList.add(idColumnData[i]);

						PrevNextIDCache idCache = new PrevNextIDCache();
						idCache.setEntityIDList(idColumnList);
						idCache.setTotalResult(dataSet.getTotalRows());
						idCache.setStartIndex(dataSet.getStartingRow());
						SessionData.setReqIDCache(serverCon.getWebSession(),
								cacheKey, idCache);
					}
				}
			}
			return dataSet;
		} catch (CacheException ce) {
			throw new PortletException(ce);
		} catch (DashboardDataProviderException ddpe) {
			throw new PortletException(ddpe);
		}
	}

	/**
	 * Includes PortletEdit.jsp and passes the editURL init parameter as an attribute of the
	 * underlying servlet request. This relies on the portlet request being an
	 * HttpServletRequestWrapper; any other request type makes the cast throw ClassCastException.
	 */
	protected void doEdit(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
		response.setContentType("text/html");
		PortletDisplayHelper helper = getHelper(request, response);
		request.setAttribute("portletDisplayHelper", helper);
		String editURL = getPortletConfig().getInitParameter("editURL");
		ServletRequest servletRequest = ((HttpServletRequestWrapper) request)
				.getRequest();
		servletRequest.setAttribute("editURL", editURL);
		String dispatchURL = "/web/knta/dsh/portlet/PortletEdit.jsp";
		PortletRequestDispatcher dispatcher = getPortletContext()
				.getRequestDispatcher(dispatchURL);
		dispatcher.include(request, response);
	}

	/**
	 * Looks up the handler named by the "action" request parameter and runs it with a fresh
	 * display helper, after making sure the session is logged on.
	 */
	public void processAction(ActionRequest request, ActionResponse response)
			throws PortletException, IOException {
		PortletActionHandler actionHandler = null;
		try {
			ensureSessionSetup(request, response);
			actionHandler = getActionHandler(request.getParameter("action"));
			actionHandler.doAction(request, response, getHelper(request,
					response));
		} catch (PortletException pe) {
			// A PortletException for which PortletUtils.getExceptionMsg finds no message goes on
			// to the container unchanged. One with a message is HTML-escaped, then URL-encoded,
			// and shown by redirecting to PortletActionError.jsp.
			String exceptionMsg = PortletUtils.getExceptionMsg(pe);
			if (exceptionMsg == null)
				throw pe;
			StringBuffer sb = new StringBuffer();
			StringUtils.escapeForHTML(exceptionMsg, sb);
			// Errors from the edit handler are shown without the page header and footer; every
			// other handler's errors keep them.
			String showHeaderAndFooter = "Y";
			if (actionHandler instanceof EditPortletActionHandler)
				showHeaderAndFooter = "N";
			// UNIQUE_ID takes the current time, so each redirect URL is distinct. IS_WINDOID is
			// copied from the request; if that parameter is absent, the text null is appended.
			response.sendRedirect((new StringBuffer())
					.append(
							"/web/knta/dsh/portlet/PortletActionError.jsp?ERROR_MSG=")
					.append(URLEncoder.encode(sb.toString())).append(
							"&UNIQUE_ID=").append(System.currentTimeMillis())
					.append("&").append("IS_WINDOID").append("=").append(
							request.getParameter("IS_WINDOID"))
					.append("&showHeader=").append(showHeaderAndFooter).append(
							"&showFooter=").append(showHeaderAndFooter)
					.toString());
		}
	}

	
	/**
	 * Parses the actionHandlers init parameter, a space-separated list of action=className pairs,
	 * and instantiates the class of the first pair whose action matches exactly. Example:
	 * "edit=a.EditH save=a.SaveH" with action "save" creates a new a.SaveH. Returns null when no
	 * pair matches. Class loading and instantiation failures become PortletException.
	 */
	protected PortletActionHandler getActionHandler(String action)
			throws PortletException {
		try {
			String handlers = getPortletConfig().getInitParameter(
					"actionHandlers");
			StringTokenizer handlerTokenizer = new StringTokenizer(handlers, " ");
			do {
				if (!handlerTokenizer.hasMoreTokens()){
					return null;
				}
				
				String handler = handlerTokenizer.nextToken();
				// Text before the first '=' is the action name and the rest is the class name. A
				// token without '=' makes substring throw StringIndexOutOfBoundsException.
				if (handler.substring(0, handler.indexOf("=")).equals(action)) {
					Class actionHandlerClass = Class.forName(handler.substring(
							handler.indexOf("=") + 1, handler.length()));
					
					PortletActionHandler actionHandler = (PortletActionHandler) actionHandlerClass.newInstance();
					return actionHandler;
				}
			} while (true);
		} catch (ClassNotFoundException cnfe) {
			throw new PortletException(cnfe);
		} catch (InstantiationException ie) {
			throw new PortletException(ie);
		} catch (IllegalAccessException iae) {
			throw new PortletException(iae);
		}
	}

	/**
	 * Creates a new helper from the helperClass init parameter on every call and binds it to this
	 * request and response. It also sets the configured timeout, the portlet definition name, and
	 * the title, which falls back to that name.
	 */
	protected PortletDisplayHelper getHelper(PortletRequest request,
			PortletResponse response) throws PortletException {
		try {
			Class helperClass = Class.forName(getPortletConfig()
					.getInitParameter("helperClass"));
			PortletDisplayHelper helper = (PortletDisplayHelper) helperClass.newInstance();
			helper.setPortletRequest(request);
			helper.setPortletResponse(response);
			helper.setTimeout(getTimeout());
			helper.setPortletDefinitionName(getPortletConfig().getPortletName());
			helper.setPortletTitle(getPortletTitle(request));
			return helper;
		} catch (ClassNotFoundException cnfe) {
			throw new PortletException(cnfe);
		} catch (InstantiationException ie) {
			throw new PortletException(ie);
		} catch (IllegalAccessException iae) {
			throw new PortletException(iae);
		}
	}

	/**
	 * Returns null when dataLoaderClass is not configured; loadDataSet then yields no data.
	 * Query-based loaders also get a new builder from queryBuilderClass, and data-source loaders
	 * get the dataSourceId init parameter. Any other loader is returned as created.
	 */
	protected PortletDataLoader getDataLoader() throws PortletException {
		try {
			String className = getPortletConfig().getInitParameter(
					"dataLoaderClass");
			if (className == null)
				return null;
			Class dataLoaderClass = Class.forName(className);
			PortletDataLoader dataLoader = (PortletDataLoader) dataLoaderClass.newInstance();
			// The PortletQueryDataLoader Class object is resolved once and kept in a static field.
			// isAssignableFrom also accepts its subclasses.
			if ((portletQueryDataLoaderClass == null ? (portletQueryDataLoaderClass = loadClass("com.solbevex.dsh.portlet.loader.PortletQueryDataLoader"))
					: portletQueryDataLoaderClass).isAssignableFrom(dataLoaderClass)) {
				Class queryBuilderClass = Class.forName(getPortletConfig()
						.getInitParameter("queryBuilderClass"));
				PortletQueryBuilder queryBuilder = (PortletQueryBuilder) queryBuilderClass
						.newInstance();
				((PortletQueryDataLoader) dataLoader)
						.setQueryBuilder(queryBuilder);
			} else if (dataLoader instanceof DataSourcePortletDataLoader) {
				String dataSourceId = getPortletConfig().getInitParameter(
						"dataSourceId");
				((DataSourcePortletDataLoader) dataLoader)
						.setDataSourceId(dataSourceId);
			}
			return dataLoader;
		} catch (ClassNotFoundException cnfe) {
			throw new PortletException(cnfe);
		} catch (InstantiationException ie) {
			throw new PortletException(ie);
		} catch (IllegalAccessException iae) {
			throw new PortletException(iae);
		}
	}

	/**
	 * Uses the timeout init parameter as an int when present; non-numeric text throws
	 * NumberFormatException. Otherwise it uses the server-wide portlet execution timeout.
	 */
	protected int getTimeout() throws PortletException {
		String timeoutString = getPortletConfig().getInitParameter("timeout");
		if (timeoutString != null)
			return Integer.parseInt(timeoutString);
		else
			return ServerConfigAgent.getPortletExecTimeout();
	}

	/**
	 * Absent means true. When present, only the exact text "true" enables limiting, so "TRUE" or
	 * "yes" disable it.
	 */
	protected boolean getLimitResults() throws PortletException {
		String limitResultsString = getPortletConfig().getInitParameter(
				"limitResults");
		if (limitResultsString != null)
			return "true".equals(limitResultsString);
		else
			return true;
	}

	/**
	 * A null or blank value turns off prev/next ID collection in loadDataSet.
	 */
	protected String getPrevNextIdColumnName() {
		return getPortletConfig().getInitParameter("prevNextIdColumnName");
	}

	/**
	 * The title comes from the portletTitle preference, falling back to the portlet definition
	 * name when that preference is unset.
	 */
	private String getPortletTitle(PortletRequest portletRequest) {
		return portletRequest.getPreferences().getValue(
				"com.melsaro.dashboard.app.portal.portletTitle",
				getPortletConfig().getPortletName());
	}

	/**
	 * Collects what the Excel export request needs to rebuild this portlet's data: fixed flags,
	 * the class and data-source init parameters, current request parameters, sort settings and
	 * prefixed preferences. Later puts overwrite earlier ones, so a request parameter whose name,
	 * once the namespace is stripped, equals a fixed key replaces that entry.
	 */
	private Map buildExportToExcelParameters(PortletRequest portletRequest,
			RenderResponse response) {
		HashMap parameterMap = new HashMap(50);
		parameterMap.put("isExcelExport", "true");
		parameterMap.put("portletName", getPortletTitle(portletRequest));
		parameterMap.put("windowState", portletRequest.getWindowState()
				.toString());
		// If the drill-down window state is rejected, drillDownRenderURL is simply left out of the
		// map.
		try {
			PortletURL url = response.createRenderURL();
			url.setWindowState(DrillDownUtils.DRILL_DOWN_WINDOW_STATE);
			parameterMap.put("drillDownRenderURL", url.toString());
		} catch (WindowStateException wse) {
		}
		// These names are the same ones getHelperForExcelExport reads back as request parameters.
		// Unset init parameters are skipped.
		for (int i = 0; i < exportToExcelInitParameterNames.length; i++)
			if (getPortletConfig().getInitParameter(
					exportToExcelInitParameterNames[i]) != null)
				parameterMap.put(exportToExcelInitParameterNames[i],
						getPortletConfig().getInitParameter(
								exportToExcelInitParameterNames[i]));

		// The portlet namespace prefix is stripped, and only the first value of each parameter is
		// kept. Example: with namespace "ns1_", "ns1_sortBy=NAME" becomes sortBy=NAME; parameters
		// without the prefix keep their names.
		String namespace = response.getNamespace();
		Enumeration parameterNames = portletRequest.getParameterNames();
		do {
			if (!parameterNames.hasMoreElements())
				break;
			String parameterName = parameterNames.nextElement().toString();
			String parameterValue = portletRequest
					.getParameter(parameterName);
			if (parameterValue != null) {
				if (parameterName.startsWith(namespace))
					parameterName = parameterName.substring(namespace.length());
				parameterMap.put(parameterName, parameterValue);
			}
		} while (true);

		// startingRow is dropped, so the export request carries no starting row taken from the
		// page being viewed.
		parameterMap.remove("startingRow");
		// When this request has no namespaced sortBy, the sort column and order last kept in the
		// portlet session are used, each only if set.
		if (portletRequest.getParameter((new StringBuffer()).append(namespace)
				.append("sortBy").toString()) == null) {
			String sortBy = (String) portletRequest.getPortletSession()
					.getAttribute("sortBy");
			String sortOrder = (String) portletRequest.getPortletSession()
					.getAttribute("sortOrder");
			if (sortBy != null)
				parameterMap.put("sortBy", sortBy);
			if (sortOrder != null)
				parameterMap.put("sortOrder", sortOrder);
		}
		
		// Each preference's first non-null value is added under "EXPORT_PREF_" + name, so
		// preferences cannot collide with request parameters.
		Enumeration preferenceNames = portletRequest
				.getPreferences().getNames();
		do {
			if (!preferenceNames.hasMoreElements())
				break;
			String preferenceName = preferenceNames.nextElement().toString();
			String preferenceValue = portletRequest.getPreferences()
					.getValue(preferenceName, null);
			if (preferenceValue != null)
				parameterMap.put((new StringBuffer()).append(
						"EXPORT_PREF_").append(preferenceName).toString(),
						preferenceValue);
		} while (true);
		return parameterMap;
	}

	
	/**
	 * Rebuilds a helper and data loader from a plain servlet request carrying the parameters
	 * written by buildExportToExcelParameters, then loads the data for export. Each class name
	 * must be a subtype of its expected base type. The load passes -1 as ending row, no cache key
	 * and no ID column, so nothing is cached or stored for prev/next; the timeout is 0 and
	 * limitResults is false.
	 */
	public static PortletDisplayHelper getHelperForExcelExport(
			HttpServletRequest request) throws PortletException {
		try {
			Class helperClass = loadSubclass(request
					.getParameter("helperClass"), PortletDisplayHelper.class);
			PortletDisplayHelper helper = (PortletDisplayHelper) helperClass.newInstance();
			String portletTitle = request.getParameter("portletName");
			// A missing portletName becomes an empty title rather than null.
			helper.setPortletTitle(portletTitle == null ? "" : portletTitle);
			// Only helpers derived from BasePortletDisplayHelper receive the servlet request;
			// other helper types get no request at all.
			if (helper instanceof BasePortletDisplayHelper)
				((BasePortletDisplayHelper) helper).setServletRequest(request);
			Class dataLoaderClass = loadSubclass(request
					.getParameter("dataLoaderClass"), PortletDataLoader.class);
			PortletDataLoader dataLoader = (PortletDataLoader) dataLoaderClass.newInstance();
			if (dataLoader instanceof PortletQueryDataLoader) {
				Class queryBuilderClass = loadSubclass(request.getParameter("queryBuilderClass"),
						PortletQueryBuilder.class);
				PortletQueryBuilder queryBuilder = (PortletQueryBuilder) queryBuilderClass.newInstance();
				((PortletQueryDataLoader) dataLoader).setQueryBuilder(queryBuilder);
			} else if (dataLoader instanceof DataSourcePortletDataLoader) {
				String dataSourceId = request.getParameter("dataSourceId");
				((DataSourcePortletDataLoader) dataLoader).setDataSourceId(dataSourceId);
			}
			// The connection and user ID come from the HTTP session, which must already have been
			// set up by an earlier login.
			ServerConnectionImpl serverCon = SessionData.getServerConnection(request.getSession());
			PortletDataSet dataSet = loadDataSet(serverCon, SessionData
					.getUserID(request.getSession()).toString(),
					helper.getPreferenceValues(), helper
							.getNeededDataSourceColumns(), helper
							.getRequestedStartingRow(), -1,
					helper.getSortColumn(), helper.getSortOrder(), dataLoader,
					null, null, 0, false);
			helper.setPortletDataSet(dataSet);
			return helper;
	    } catch (ClassNotFoundException cnfe) {
	        throw new PortletException(cnfe);
		} catch (InstantiationException ie) {
			throw new PortletException(ie);
		} catch (IllegalAccessException iae) {
			throw new PortletException(iae);
		}
	}

	/**
	 * Adds portletEdited=Y to the given map, changing it in place. It then builds the URL from the
	 * live request and response when both are non-null, otherwise from the drillDownRenderURL
	 * string. The result always carries wsrpDrilldownMarkLink=true.
	 */
	private static String createPortletDrillDownURL(
			RenderRequest request, RenderResponse response,
			String drillDownRenderURL, String portletDefinitionName,
			Map preferences, String drillFromTitle) throws WindowStateException {
		preferences.put("portletEdited", "Y");
		String result;
		if (request != null && response != null)
			result = DrillDownUtils.createPortletDrillDownURL(request,
					response, portletDefinitionName, preferences,
					drillFromTitle, serverEncoding);
		else
			result = DrillDownUtils.createPortletDrillDownURL(
					drillDownRenderURL, portletDefinitionName, preferences,
					drillFromTitle, serverEncoding);
		result = DrillDownUtils.addParameterToWsrpURL(result, "wsrpDrilldownMarkLink", "true");
		return result;
	}

	/**
	 * Variant for callers that have a live render request and response; the URLs are built from
	 * those.
	 */
	public static String[] createPortletDrillDownLinks(RenderRequest request,
			RenderResponse response, String targetPortletName,
			String sourcePortletName, Map preferenceMappings, Map constantMappings,
			Map columnMappings, PortletPreferenceMap preferences,
			PortletDataSet portletDataSet) {
			return createPortletDrillDownLinks(request, response, null,
				targetPortletName, sourcePortletName, preferenceMappings,
				constantMappings, columnMappings, preferences, portletDataSet);
	}

	/**
	 * Variant for callers holding only a render URL string; no request or response is used.
	 */
	public static String[] createPortletDrillDownLinks(
			String drillDownRenderURL, String targetPortletName,
			String sourcePortletName, Map preferenceMappings, Map constantMappings,
			Map columnMappings, PortletPreferenceMap preferences,
			PortletDataSet portletDataSet) {
		return createPortletDrillDownLinks(null, null, drillDownRenderURL,
				targetPortletName, sourcePortletName, preferenceMappings,
				constantMappings, columnMappings, preferences, portletDataSet);
	}

	/**
	 * Builds one drill-down URL per data set row from three mapping kinds: source preference to
	 * target names, constant to value, and column to target names. Returns null when
	 * columnMappings is null, even if the other mappings were given. WindowStateException is
	 * rethrown unchecked.
	 */
	private static String[] createPortletDrillDownLinks(
			RenderRequest request, RenderResponse response,
			String drillDownRenderURL, String targetPortletName,
			String sourcePortletName, Map preferenceMappings, Map constantMappings,
			Map columnMappings, PortletPreferenceMap preferences,
			PortletDataSet portletDataSet) {
		// One map is reused for every row. Preference and constant entries are shared by all rows,
		// and column entries are overwritten row by row before each URL is built.
		HashMap drillDownPreferences = new HashMap();
		String urls[] = null;
		if (preferenceMappings != null) {
			Iterator preferenceMapKeys = preferenceMappings.keySet().iterator();
			do {
				if (!preferenceMapKeys.hasNext())
					break;
				String sourcePreference = preferenceMapKeys.next().toString();
				String destPreferences[] = null;
				// A mapping value is either a single target name (String) or several (String[]);
				// any other type throws ClassCastException.
				if (preferenceMappings.get(sourcePreference) instanceof String)
					destPreferences = (new String[] { (String) preferenceMappings
							.get(sourcePreference) });
				else
					destPreferences = (String[]) preferenceMappings
							.get(sourcePreference);
				CodeString preferenceValue = preferences
						.getCodeString(sourcePreference);
				// Source preferences that are unset or have a blank code add nothing to the
				// drill-down.
				if (preferenceValue == null
						|| preferenceValue.getCode() == null
						|| preferenceValue.getCode().toString().trim().length() <= 0)
					continue;
				for (int i = 0; i < destPreferences.length; i++)
					drillDownPreferences.put(destPreferences[i],
							BasePortletDisplayHelper.createBraceString(preferenceValue));

			} while (true);
		}
		if (constantMappings != null) {
			Iterator constantMapKeys = constantMappings.keySet().iterator();
			do {
				if (!constantMapKeys.hasNext())
					break;
				String preferenceName = constantMapKeys.next().toString();
				// A constant is stored with its string form as both code and meaning. Example:
				// STATUS -> "OPEN" stores the brace string of ["OPEN", "OPEN"].
				String preferenceValue = constantMappings.get(preferenceName)
						.toString();
				drillDownPreferences.put(preferenceName, BasePortletDisplayHelper.createBraceString(
						new String[] { preferenceValue, preferenceValue }));
			} while (true);
		}
		if (columnMappings != null) {
			// The row count is the length of the data set's data array; each row gets one URL at
			// the same index.
			urls = new String[portletDataSet.getData().length];
			try {
				for (int i = 0; i < urls.length; i++) {
					Iterator columnMapKeys = columnMappings.keySet().iterator();
					do {
						if (!columnMapKeys.hasNext())
							break;
						Object key = columnMapKeys.next();
						String codeValues[] = null, meaningValues[] = null;
						// A CodeString key names the code column by its code and the meaning
						// column by its meaning. Any other key names one column that is used for
						// both.
						if (key instanceof CodeString) {
							codeValues = portletDataSet
	.getStringDataSetColumn(((CodeString) key)
									.getCodeAsString());
							meaningValues = portletDataSet
									.getStringDataSetColumn(((CodeString) key)
											.getMeaning());
						} else {
							codeValues = portletDataSet
									.getStringDataSetColumn(key.toString());
							meaningValues = portletDataSet
									.getStringDataSetColumn(key.toString());
						}
						String destPreferences[] = null;
						if (columnMappings.get(key) instanceof String)
							destPreferences = (new String[] { (String) columnMappings
									.get(key) });
						else
							destPreferences = (String[]) columnMappings
									.get(key);
						// Each target name gets this row's code and meaning. Example: key STATUS
						// mapped to "filterStatus" with row value "OPEN" stores filterStatus ->
						// brace string of ["OPEN", "OPEN"].
						for (int j = 0; j < destPreferences.length; j++)
							drillDownPreferences.put(destPreferences[j],
									BasePortletDisplayHelper.createBraceString(new String[] { codeValues[i],
											meaningValues[i] }));

					} while (true);
					// The URL is built only after all column entries for row i are in the map.
					urls[i] = createPortletDrillDownURL(request, response,
							drillDownRenderURL, targetPortletName,
							drillDownPreferences, sourcePortletName);
				}

			} catch (WindowStateException wse) {
				throw new RuntimeException(wse);
			}
		}
		return urls;
	}

	/**
	 * Works like createPortletDrillDownLinks, with three differences. URLs are always built from
	 * the live request and response. Constant values are stored as given rather than as brace
	 * strings. Each row's URL can also get a group-by column filter. Returns null when
	 * columnMappings is null.
	 */
	public static String[] createPortletDrillDownLinksWithGroupBy(
			RenderRequest request, RenderResponse response,
			String targetPortletName, String sourcePortletName,
			Map preferenceMappings, Map constantMappings, Map columnMappings,
			PortletPreferenceMap preferences, PortletDataSet portletDataSet,
			String groupByColumnHavingName, String groupByColumnHavingValue, Map drillDownMappings) {
		HashMap drillDownPreferences = new HashMap();
		String urls[] = null;
		if (preferenceMappings != null) {
			Iterator preferenceMapKeys = preferenceMappings.keySet().iterator();
			do {
				if (!preferenceMapKeys.hasNext())
					break;
				String sourcePreference = preferenceMapKeys.next().toString();
				String destPreferences[] = null;
				if (preferenceMappings.get(sourcePreference) instanceof String)
					destPreferences = (new String[] { (String) preferenceMappings
							.get(sourcePreference) });
				else
					destPreferences = (String[]) preferenceMappings
							.get(sourcePreference);
				CodeString preferenceValue = preferences
						.getCodeString(sourcePreference);
				if (preferenceValue == null
						|| preferenceValue.getCode() == null
						|| preferenceValue.getCode().toString().trim().length() <= 0)
					continue;
				for (int i = 0; i < destPreferences.length; i++)
					drillDownPreferences.put(destPreferences[i],
							BasePortletDisplayHelper.createBraceString(preferenceValue));

			} while (true);
		}
		if (constantMappings != null) {
			Iterator constantMapKeys = constantMappings.keySet().iterator();
			do {
				if (!constantMapKeys.hasNext())
					break;
				String preferenceName = constantMapKeys.next().toString();
				drillDownPreferences.put(preferenceName, constantMappings
						.get(preferenceName));
			} while (true);
		}
		String groupByColStringValue = null;
		if (columnMappings != null) {
			urls = new String[portletDataSet.getData().length];
			try {
				for (int i = 0; i < urls.length; i++) {
					Iterator columnMapKeys = columnMappings.keySet().iterator();
					do {
						if (!columnMapKeys.hasNext())
							break;
						Object key = columnMapKeys.next();
						String codeValues[] = null, meaningValues[] = null;
						if (key instanceof CodeString) {
							codeValues = portletDataSet
	.getStringDataSetColumn(((CodeString) key)
									.getCodeAsString());
							meaningValues = portletDataSet
									.getStringDataSetColumn(((CodeString) key)
											.getMeaning());
						} else {
							codeValues = portletDataSet
									.getStringDataSetColumn(key.toString());
							meaningValues = portletDataSet
									.getStringDataSetColumn(key.toString());
						}
						String destPreferences[] = null;
						if (columnMappings.get(key) instanceof String)
							destPreferences = (new String[] { (String) columnMappings
									.get(key) });
						else
							destPreferences = (String[]) columnMappings
									.get(key);
						for (int j = 0; j < destPreferences.length; j++)
						{
							// Holds this row's code for the current column, with null turned into
							// "0". It is reassigned for each key that has targets, so the last
							// such key in iteration order wins. It is declared outside the row
							// loop, so it keeps its value between rows.
							groupByColStringValue = 
                                (codeValues[i] == null) ?
                                    "0" : codeValues[i];
                                     drillDownPreferences.put(destPreferences[j],
                                     	BasePortletDisplayHelper.createBraceString(new String[] { codeValues[i],
                                        meaningValues[i] }));
                        }
					} while (true);
					// When both group-by names are given and a row value was seen, the preference
					// named by groupByColumnHavingName supplies the filter column. That column is
					// the preference's code, replaced by the drillDownMappings entry when one
					// exists. Example: code DEPT mapped to DEPT_ID and row value 7 add DEPT_ID ->
					// brace string of [7, 7].
					if(((groupByColumnHavingName != null) && (groupByColumnHavingValue != null)) && (groupByColStringValue != null)) {
						Object groupByCol = preferences.get(groupByColumnHavingName);
						preferences.get(groupByColumnHavingValue);
						String groupByColName = null;
						if (groupByCol instanceof CodeString) {
							groupByColName = ((CodeString)groupByCol).getCodeAsString();
							// Use the configured drill-down column name when one is mapped
							if (drillDownMappings.containsKey(groupByColName))
								groupByColName = drillDownMappings.get(groupByColName).toString();
						}			
						drillDownPreferences.put(groupByColName, BasePortletDisplayHelper.createBraceString(
								new String[] { groupByColStringValue, groupByColStringValue }));
						
					}						
					urls[i] = createPortletDrillDownURL(request, response, null,
							targetPortletName, drillDownPreferences,
							sourcePortletName);
				}

			} catch (WindowStateException wse) {
				throw new RuntimeException(wse);
			}
		}
		return urls;
	}

	/**
	 * Makes sure the portlet session holds a logged-on server connection and creates the URL
	 * builder for this request. A session that already has a connection only gets a builder, WSRP
	 * or plain depending on the marker attribute. Otherwise the remote user, which must be a
	 * numeric user ID, is loaded through an internal admin connection and logged on, and the logon
	 * results are stored in the session.
	 */
	private void ensureSessionSetup(PortletRequest request,
			PortletResponse response) {
		PortletSession session = request.getPortletSession();
		ServerConnectionImpl existingServerCon = SessionData
				.getServerConnection(session);
		if (existingServerCon != null) {
			if ("WSRPPortlet".equals(session
					.getAttribute("com.solbevex.core.web.util.URLBuilder.builderForRequest")))
				new WSRPPortletURLBuilder(request, response);
			else
				new PortletURLBuilder(request, response);
			return;
		}
		// A session being set up always gets the WSRP builder, and the marker makes later requests
		// in that session choose it too.
		new WSRPPortletURLBuilder(request, response);
		session.setAttribute("com.solbevex.core.web.util.URLBuilder.builderForRequest", "WSRPPortlet");
		String userIdString = request.getRemoteUser();
		// The remote user is required; without one, setup fails with a NullPointerException.
		if (userIdString == null)
			throw new NullPointerException("Cannot handle NULL user");
		ServerConnectionImpl adminServerCon = null;
		try {
			// The local host's address is used as the client IP for both the admin connection and
			// the user's logon.
			String clientIP = InetAddress.getLocalHost().getHostAddress();
			adminServerCon = new ServerConnectionImpl(Server.getServerImpl(),
					"admin", clientIP);
			// The admin connection, given user ID 1, only loads the User bean. new Integer throws
			// NumberFormatException when the remote user is not numeric, and a missing user raises
			// INVALID_USER.
			adminServerCon.setUserID(new Integer(1));
			User user = (User) Home
					.load(
							userClass == null ? (userClass = loadClass("com.solbevex.sc.bean.User"))
									: userClass, new Integer(userIdString),
							adminServerCon);
			if (user == null)
				throw new AppException(ResourceUtil.getMessage("KNTA_Messages",
						"INVALID_USER"), new String[] { userIdString });
			LogonPacket logonPacket = null;
			SingleSignOn singleSignOn = ServerConfigAgent.getSingleSignOn();
			// With single sign-on, signedOn fills userSSOInfo. A null subject is only logged, and
			// logon still goes ahead by logon ID with the stored user name and password plus that
			// info.
			if (singleSignOn != null) {
				Hashtable userSSOInfo = new Hashtable();
				Subject subject = singleSignOn.signedOn(request, userSSOInfo);
				if (subject == null)
					pLogger
							.error("User authentication through single sign on for remote portlet failed.");
				logonPacket = Server.getServerImpl().webLogonByLogonId(
						user.getUserName(), user.getPassword(), null, null,
						clientIP, userSSOInfo);
			} else {
				logonPacket = Server.getServerImpl().webLogon(
						user.getUserName(), user.getPassword(), null, null,
						clientIP);
			}
			ServerConnectionImpl serverCon = (ServerConnectionImpl) logonPacket
					.getServerConnection();
			// An existing URLHelper in the session is kept; one is created only when absent.
			if (SessionData.getURLHelper(session) == null)
				SessionData.setURLHelper(session, new URLHelper());
			// The Base plugin's own server connection receives the logon's user key.
			RemoteBasePlugin plugin = (RemoteBasePlugin) logonPacket
					.getPluginByName("Base");
			((ServerConnectionImpl) plugin.getServerConnection())
					.setUserKey(logonPacket.getUserKey());
			DateFormatter.setDatePatterns(logonPacket.getDatePatterns());
			// The regional settings are checked with the installation locale as both arguments,
			// before they are stored in the session and on the logon connection.
			logonPacket.getUserRegionalSettingsCapsule()
					.validateRegionalSettingsCapsule(
							logonPacket.getInstallationLocale(),
							logonPacket.getInstallationLocale());
			SessionData.setUserRegionalSettingsCapsule(session, logonPacket
					.getUserRegionalSettingsCapsule());
			SessionData.setUserInfoPacket(session, getUserInfoPacket(user
					.getUserName(), logonPacket.getUserKey(), logonPacket
					.getUser()));
			logonPacket.getServerConnection()
					.setUserRegionalSettingsCapsule(
							SessionData.getUserRegionalSettingsCapsule(session));
			SessionData.setAccessKey(session, logonPacket.getUserKey());
			SessionData.setRemoteBasePlugin(session, plugin);
			SessionData.setLogonPacket(session, logonPacket);
			// The server connection is what the check at the top looks for, and it is written
			// after the other session entries. A session where an earlier step threw therefore
			// goes through full setup again on its next request.
			SessionData.setServerConnection(session, serverCon);
			SessionData
					.setServerConnectionCleanupListener(session, serverCon);
			return;
		} catch (AuthenticationException ae) {
			logger.log(LogLevel.ERROR, ae);
			throw new RuntimeException(ae.getMessage());
		} catch (AppException ae) {
			logger.log(LogLevel.ERROR, ae);
			throw new RuntimeException(ae.getMessage());
		} catch (IOException ioe) {
			logger.log(LogLevel.ERROR, ioe);
			throw new RuntimeException(ioe.getMessage());
		}
	  }
	private UserInfoPacket getUserInfoPacket(String username,
			AccessKey userKey, User user) {
		CodeString userCompanyCS = user.getCompany();
		UserInfoPacket userInfo = new UserInfoPacket(user.getFullName(),
				username, user.getUserId(), "127.0.0.1", userKey,
				userCompanyCS.getMeaning().toString(), userCompanyCS
						.getCodeAsString());
		String first = user.getFirstName();
		String last = user.getLastName();
		StringBuffer fullName = new StringBuffer();
		if (first != null) {
			fullName.append(first);
			fullName.append(" ");
		}
		if (last != null)
			fullName.append(last);
		userInfo.setParameter("FULLNAME", fullName.toString());
		String authMode = user.getAuthenticationMode();
		userInfo.setAuthenticationMode(authMode);
		return userInfo;
	}

	/**
	 * Logs the session on if needed, then delegates to a fresh helper built for this request.
	 */
	public Map getPreferenceLabels(RenderRequest request,
			RenderResponse response, PortletPreferences preferences)
			throws PortletException {
		ensureSessionSetup(request, response);
		PortletDisplayHelper helper = getHelper(request, response);
		return helper.getPreferenceLabels(preferences);
	}

	/**
	 * Like getPreferenceLabels: sets up the session, then asks a fresh helper to resolve the
	 * values.
	 */
	public String resolvePreferenceValues(RenderRequest request,
			RenderResponse response, PortletPreferences preferences)
			throws PortletException {
		ensureSessionSetup(request, response);
		PortletDisplayHelper helper = getHelper(request, response);
		return helper.resolvePreferenceValues(preferences);
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so the lazy static
	 * Class lookups need no throws clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Loads without running static initializers and rejects classes that are not subtypes of
	 * baseType. The rejection is thrown as ClassNotFoundException, so getHelperForExcelExport's
	 * existing catch turns it into a PortletException.
	 */
	private static Class loadSubclass(String className, Class baseType)
			throws ClassNotFoundException {
		Class cls = Class.forName(className, false, Portlet.class.getClassLoader());
		if (!baseType.isAssignableFrom(cls))
			throw new ClassNotFoundException(className);
		return cls;
	}

	protected static final String HTML_CONTENT_TYPE = "text/html";

	/**
	 * Read once when the class loads; drill-down URL building and the wrapper URL lookup in doView
	 * use it.
	 */
	protected static final String serverEncoding = ServerConfigAgent
			.getCharSetEncoding();

	public static final String DASHBOARD_CONTEXT = "DASHBOARD_CONTEXT";

	public static final String DASHBOARD_REQUEST = "DASHBOARD_REQUEST";

	public static final String DASHBOARD_RESPONSE = "DASHBOARD_RESPONSE";

	protected static final String EN_LANG_CODE = "en";

	/**
	 * Errors go to the core server logger, and data-load debug lines go to pLogger below.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

	protected static Logger pLogger = LogManager.getLogger("com.solbevex.web.portlets");

	/**
	 * Init parameters copied into the Excel export map, so that the export request can recreate
	 * the same helper, loader, builder and data source.
	 */
	protected String exportToExcelInitParameterNames[] = { "dataLoaderClass", "queryBuilderClass",
			"dataSourceId", "helperClass" };

	/**
	 * Filled on first use by getDataLoader and then reused.
	 */
	static Class portletQueryDataLoaderClass;

	/**
	 * Filled on first use by ensureSessionSetup when loading the User bean.
	 */
	static Class userClass;

	/**
	 * Loads one portlet's data set on its own thread from inputs given at construction. The result
	 * is kept in dataSet, guarded by this thread object's monitor.
	 */
	static class PrefetchThread extends Thread {

		/**
		 * Holds the monitor for the whole load, so getDataSet on the render thread waits until it
		 * ends. A PortletException is only logged and leaves dataSet null; the namespace cache key
		 * means a successful result is also cached.
		 */
		public synchronized void run() {
			try {
				long startTime = System.currentTimeMillis();
				dataSet = loadDataSet(serverCon, userId, preferenceValues,
						neededColumnNames, startingRow, endingRow, sortColumn,
						sortOrder, dataLoader, cacheKey, prevNextIdColumnName,
						timeout, limitResults);
				if (dataSet != null)
					pLogger.log(LogLevel.DEBUG, (new StringBuffer())
							.append("User ").append(userId).append(" loaded [")
							.append(dataLoader).append("]").append(" with ")
							.append(dataSet.getTotalRows()).append(" rows")
							.append(" and ").append(
									dataSet.getColumnNames() != null ? Integer
											.toString(dataSet.getColumnNames().length)
											: "UNKNOWN")
							.append(" columns").append(" in ").append(
									System.currentTimeMillis() - startTime)
							.append("ms").toString());
			} catch (PortletException pe) {
				Portlet.logger.log(LogLevel.ERROR, pe);
			}
		}

		public synchronized PortletDataSet getDataSet() {
			return dataSet;
		}

		/**
		 * Reads the set cached under this response's namespace, the key loadDataSet wrote at an
		 * earlier load. Returns true on a hit. prefetch calls this before start, so nothing waits
		 * on the monitor.
		 */
		public synchronized boolean loadDataSetFromCache(
				RenderRequest request, RenderResponse response)
				throws CacheException {
			Cache cache = CacheManager.getDefault().getCache("portletdataset");
			dataSet = (PortletDataSet) cache.get(response.getNamespace());
			return dataSet != null;
		}

		private ServerConnectionImpl serverCon;

		private String userId;

		private PortletPreferenceMap preferenceValues;

		private String neededColumnNames[];

		private int startingRow;

		private int endingRow;

		private String sortColumn;

		private String sortOrder;

		private PortletDataLoader dataLoader;

		/**
		 * Written by run or loadDataSetFromCache and read by getDataSet; all three synchronize on
		 * this thread object.
		 */
		private PortletDataSet dataSet;

		/**
		 * The response namespace; used both as the "portletdataset" cache key and as the prev/next
		 * ID cache key.
		 */
		private String cacheKey;

		private String prevNextIdColumnName;

		private int timeout;

		private boolean limitResults;

		private final Portlet portlet;

		public PrefetchThread(Portlet portlet, ServerConnectionImpl serverCon, String userId,
				PortletPreferenceMap preferenceValues,
				String neededColumnNames[], int startingRow, int endingRow,
				String sortColumn, String sortOrder,
				PortletDataLoader dataLoader, String cacheKey, String prevNextIdColumnName,
				int timeout, boolean limitResults) {
			this.portlet = portlet;
			this.serverCon = null;
			this.userId = null;
			this.dataLoader = null;
			dataSet = null;
			this.cacheKey = null;
			this.prevNextIdColumnName = null;
			this.timeout = -1;
			this.limitResults = false;
			this.serverCon = serverCon;
			this.userId = userId;
			this.preferenceValues = preferenceValues;
			this.neededColumnNames = neededColumnNames;
			this.startingRow = startingRow;
			this.endingRow = endingRow;
			this.sortColumn = sortColumn;
			this.sortOrder = sortOrder;
			this.dataLoader = dataLoader;
			this.cacheKey = cacheKey;
			this.prevNextIdColumnName = prevNextIdColumnName;
			this.timeout = timeout;
			this.limitResults = limitResults;
		}
	}

}
