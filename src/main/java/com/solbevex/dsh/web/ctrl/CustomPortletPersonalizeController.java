package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.component.util.ComponentHandler;
import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TextConstants;
import com.solbevex.core.util.TokenParser;
import com.solbevex.core.util.TokenParserException;
import com.solbevex.core.util.TokenParserSupport;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletColumn;
import com.solbevex.dsh.bean.PortletColumnSet;
import com.solbevex.dsh.bean.PortletQuery;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeColumn;
import com.solbevex.dsh.bean.PortletTypeFilterField;
import com.solbevex.ex.gui.EXDPConstraints;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.ex.util.ExpressConstants;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * This is the controller class for session based personalization capability
 *
 */
public class CustomPortletPersonalizeController extends PortletPersonalizationController
{
    protected List filterFields;
    protected HashMap filterParameterValues;
    protected List orderByValues;
    protected DefaultContainer container;
    protected PortletType portletType;
    protected TokenParser tokenParser;
    protected List newPersonalizationValues = new Vector(20);

    public static final String SORT_BY = "SOLBEVEX_SORT_BY";
    public static final String SORT_BY_ORDER = "SOLBEVEX_SORT_BY_ORDER";
    public static final String ASCENDING_VALUE = "ASC";
    public static final String DESCENDING_VALUE = "DESC";

    public static final String PARAM_PREFIX = "P.";
    public static final String VISIBLE_PARAM_PREFIX = "VP.";
    public static final String TO_STRING_SUFFIX = ".TO_STRING";
    public static final String UNPARSED_TOKEN_VALUE_SUFFIX = ".UNPARSED";

    public void loadFilterData(PageContext pageContext)
            throws AppException
    {
        try
        {
            HttpServletRequest request = (HttpServletRequest)pageContext.
                                         getRequest();
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            Integer contextID = portlet.getParameterSetContextId();
            // Portlets without a parameter set context have no filter panel and no DP_CONTAINER
            // request attribute.
            if (contextID == null)
            {
                return;
            }
            filterFields = portlet.getPortletType().getEnabledFilters();
            container = new DefaultContainer();
            container.setCreateDates(true);
            generateFilterPanel(
                    (ServerConnectionImpl)plugin.getServerConnection(),
                    filterFields,
                    container);

            // The container is exposed to the JSP under DP_CONTAINER.
            request.setAttribute("DP_CONTAINER", container);
        } catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    public void loadOrderByData(PageContext pageContext)
            throws AppException
    {
        try
        {
            orderByValues = portlet.getPortletType().getOrderByColumns();
        } catch (Exception e)
        {
            throw new AppException(e);
        }

    }

    /**
     * return list that holds all the portlet type columns that can
     * be user sorted
     *
     * @return List of PortletTypeColumns
     */
    public List getOrderByValues()
    {
        return orderByValues;
    }

    /**
     * Return the column alias of the PortletTypeColumn that has been
     * specified as the column for the portlet content to be sorted by default
     *
     * @return String
     */
    public String getDefaultOrderByValue()
    {
        // Returns the empty string when there are no sortable columns or none is flagged as
        // default; the first flagged column wins.
        String defaultValue = "";
        if (hasOrderByValues())
        {
            for (int i = 0; i < orderByValues.size(); i++)
            {
                PortletTypeColumn value = (PortletTypeColumn)orderByValues.
                                          get(i);
                if (value.getDefaultOrderByFlag())
                {
                    defaultValue = value.getColumnAlias();
                    break;
                }
            }
        }
        return defaultValue;
    }

    /**
     * whether user has any search criteria to be presented in the JSP file.
     *
     * @return whether there are filter fields
     */
    public boolean hasFilterFields()
    {
        if ((filterFields != null) && (filterFields.size() > 0))
        {
            return true;
        }
        return false;
    }

    /**
     * whether user has any columns that can be sorted on
     *
     * @return whether there a sortable columns
     */
    public boolean hasOrderByValues()
    {
        if ((orderByValues != null) && (orderByValues.size() > 0))
        {
            return true;
        }
        return false;
    }

    /**
     * for each portlet type filter field, corresponding component will be put in
     * the container
     *
     * @param serverCon
     * @param fields    List of PortletTypeFilterFields
     * @param container
     * @throws AppException
     */
    protected void generateFilterPanel(ServerConnectionImpl serverCon,
                                       List fields,
                                       DefaultContainer container)
            throws AppException
    {
        // One constraints object is reused for every component; setAll overwrites its row, column
        // and width before each addChild.
        EXDPConstraints cons = new EXDPConstraints(1, 1, 1);

        int fieldType = 1;
        String tokenPrefix = "";
        String paramName;
        Field field;
        BaseComponent comp;
        ComponentHandler compHandler = new DefaultComponentHandler(serverCon,
                                                                   60,
                                                                   ExpressConstants.INTEGER_INVALID.toString());
        CodeString value;
        for (int j = 0; j < fields.size(); j++)
        {
            field = (Field)fields.get(j);
            if (field.isEnabled())
            {
                paramName = field.getParameterToken();
                value = (CodeString)pvTable.get(paramName);
                if (value == null)
                {
                    value = TextConstants.EMPTY_CODESTRING;
                }
                // A portlet whose last update date equals its creation date gets components with
                // no initial value; otherwise the value from pvTable is shown, or the empty code
                // string when none is stored.
                if (portlet.getLastUpdateDate().equals(portlet.
                        getCreationDate()))
                {
                    comp = compHandler.generateComponentForJSP(field, fieldType, null, paramName, tokenPrefix,
                                                               paramName,
                                                               false);
                }
                else
                {
                    comp = compHandler.generateComponentForJSP(field, fieldType, value, paramName, tokenPrefix,
                                                               paramName,
                                                               false);
                }

                int row = field.getRowNumber();
                int col = field.getColumnNumber();
                int width = field.getGridWidth();
                cons.setAll(row, col, width);
                // Fields for which no component can be generated are skipped silently.
                if (comp != null)
                {
                    container.addChild(comp, cons);
                }
            }
        }
    }

    /**
     * No PortletQuery is tracked by this controller.
     *
     * @param plugin
     * @param pt
     * @return always null
     * @throws AppException
     */
    protected PortletQuery loadPortletQueryInfo(RemoteBasePlugin plugin,
                                                PortletType pt)
            throws AppException
    {
        // Returning null means the construct methods receive a null portletQuery, which none of
        // them use.
        return null;
    }

    /**
     * <p>This method is to initialize the required data for session based
     * portlet personalization capability: the filter parameter values read from
     * the portlet's parameter packet and the token parser used to substitute them
     * into the query clauses.</p>
     *
     * @throws AppException
     */
    protected void initializePersonalization()
            throws AppException
    {
        //local variable initialization
        Portlet p = super.getPortlet();
        Integer contextID = p.getParameterSetContextId();
        PortletType pt = p.getPortletType();


        // portlet member initialization
        if (contextID != null)
        {
            this.filterFields = pt.getEnabledFilters();
            // Recreated on every initialization, so values from an earlier request do not leak
            // into the where clause.
            this.filterParameterValues = new HashMap(filterFields.size());
        }
        this.portletType = pt;
        this.tokenParser = new TokenParserSupport();
        this.newPersonalizationValues.clear();

        TokenValueProviderSupport provider = null;
        if (filterFields != null)
        {
            provider = new TokenValueProviderSupport(filterFields.size());
        }
        else
        {
            provider = new TokenValueProviderSupport(1);
        }
        String paramName = null;
        int componentType;
        String paramValue = null;
        String visibleParamValue = null;

        PortletTypeFilterField filterField = null;
        // When contextID is null, filterFields keeps whatever it held before and
        // filterParameterValues is not reset, so the loop may run over fields set elsewhere.
        for (int i = 0; (filterFields != null) && (i < filterFields.size()); i++)
        {
            filterField = (PortletTypeFilterField)filterFields.get(i);
            paramName = filterField.getParameterToken();
            componentType = filterField.getComponentType().getCodeAsInteger();
            paramValue = null;
            if ((componentType == 7))
            {
                CodeString v = PortletPersonalizationController.
                               getCSPackageParameter(portletParamPacket,
                                                     paramName,
                                                     "HV");
                if ((v != null) &&
                    (v.getCodeAsString() != null) &&
                    (v.getCodeAsString().trim().length() > 0))
                {
                    Date cDate = Timestamp.valueOf(v.getCodeAsString());
                    paramValue = DateFormatter.getDBTimeFormat(cDate);
                    // For date filters the visible value is the DB-formatted date itself, since no
                    // separate meaning is stored.
                    visibleParamValue = paramValue;
                }
            }
            else if ((componentType != 4) &&
                     (componentType != 2) &&
                     (componentType != 1))
            {
                CodeString v = PortletPersonalizationController.
                               getCSPackageParameter(portletParamPacket,
                                                     paramName,
                                                     "");
                if (v != null)
                {
                    paramValue = v.getCodeAsString();
                    visibleParamValue = v.getMeaning();
                }
            }
            else
            {
                CodeString v = PortletPersonalizationController.
                               getCSPackageParameter(portletParamPacket,
                                                     paramName,
                                                     "HV");
                if (v != null)
                {
                    paramValue = v.getCodeAsString();
                    visibleParamValue = v.getMeaning();
                }
            }
            // Only filters with a non-empty value get token sources, an entry in
            // filterParameterValues and a personalization value; constructWhereClause relies on
            // this to decide which filter where clauses to append.
            if ((paramValue != null) && !"".equals(paramValue))
            {
                // Eight tokens are registered per filter: P. and VP. (code and visible value),
                // each plain or with .TO_STRING, and each of those parsed or with .UNPARSED
                // holding the raw value. The parsed forms go through parseToCommaSep, the
                // .TO_STRING forms through parseToCommaSepSingleQuotes.
                provider.addTokenSource(PARAM_PREFIX + paramName, new SimpleFetcher(MultiUtils.parseToCommaSep(paramValue)),
                                        paramName);
                provider.addTokenSource(PARAM_PREFIX + paramName + UNPARSED_TOKEN_VALUE_SUFFIX,
                                        new SimpleFetcher(paramValue), paramName);
                provider.addTokenSource(VISIBLE_PARAM_PREFIX + paramName,
                                        new SimpleFetcher(MultiUtils.parseToCommaSep(visibleParamValue)), paramName);
                provider.addTokenSource(VISIBLE_PARAM_PREFIX + paramName + UNPARSED_TOKEN_VALUE_SUFFIX,
                                        new SimpleFetcher(visibleParamValue), paramName);
                provider.addTokenSource(PARAM_PREFIX + paramName + TO_STRING_SUFFIX,
                                        new SimpleFetcher(MultiUtils.parseToCommaSepSingleQuotes(
                                                paramValue)), paramName);
                provider.
                        addTokenSource(PARAM_PREFIX + paramName + TO_STRING_SUFFIX + UNPARSED_TOKEN_VALUE_SUFFIX,
                                       new SimpleFetcher(paramValue),
                                       paramName);
                provider.
                        addTokenSource(VISIBLE_PARAM_PREFIX + paramName +
                                       TO_STRING_SUFFIX,
                                       new SimpleFetcher(
                                               MultiUtils.
                                                       parseToCommaSepSingleQuotes(
                                                               visibleParamValue)),
                                       paramName);
                provider.
                        addTokenSource(VISIBLE_PARAM_PREFIX + paramName +
                                       TO_STRING_SUFFIX + UNPARSED_TOKEN_VALUE_SUFFIX,
                                       new SimpleFetcher(visibleParamValue),
                                       paramName);

                // Keyed by the portlet type filter id, not the parameter token, because
                // constructWhereClause looks values up by that id.
                filterParameterValues.put(filterField.getPortletTypeFilter().getPortletTypeFilterId(), paramValue);
                // Each entry is {name, code value, visible value}; updatePersonalizationValues
                // reads them in this order.
                newPersonalizationValues.add(new
                                             String[]{paramName, paramValue, visibleParamValue});
            }
        }
        // SYS.USER_ID is always registered, even when there are no filter fields.
        provider.addTokenSource("SYS.USER_ID", new SimpleFetcher(userID),
                                "User ID");
        /*
         * add values for parameters subsituation
         */
        tokenParser.addTokenValueProvider(provider);
    }

    /**
     * This method is used to construct <code>WHERE</code> clause that is to
     * be used for the query specified by <code>Portlet</code> object and portlet parameters.
     * Note that the whereClause attached to the portlet type does not include the user
     * supplied filter parameter information; this method appends the where clause of every
     * filter field that has a value.
     *
     * @return the prepared <code>WHERE</code> clause
     * @throws AppException
     */
    protected String constructWhereClause()
            throws AppException
    {
        try
        {
            super.getPortlet();
            // With no filter fields only the base where clause is prepared.
            if ((filterFields == null) || (filterFields.size() == 0))
            {
                return literalPreparer.prepareSQL("WHERE",
                                                  portletType.getBaseWhereClause(),
                                                  tokenParser,
                                                  false);
            }

            //check whether user specifies parameters or not
            StringBuffer whereConditions = new StringBuffer(" ");
            PortletTypeFilterField filterField = null;
            String paramValue = null;

            for (int i = 0; i < filterFields.size(); i++)
            {
                filterField = (PortletTypeFilterField)filterFields.get(i);
                paramValue = (String)filterParameterValues.get(filterField.
                        getPortletTypeFilter().getPortletTypeFilterId());
                if ((paramValue != null) && !"".equals(paramValue))
                {
                    // Each filter where clause is placed on its own line after the base clause;
                    // filter clauses are appended as is, so they must carry their own connecting
                    // operator.
                    whereConditions.append(" \n");
                    // parameter customization
                    whereConditions.append(filterField.getWhereClause());
                }
            }

            String baseWhereClause = portletType.getBaseWhereClause();

            // The base where clause is followed by the filter clauses and then passed through the
            // token parser, which substitutes P., VP. and SYS.USER_ID tokens.
            String finalWhereClause = baseWhereClause + " " +
                                      whereConditions.toString();
            return literalPreparer.prepareSQL("WHERE",
                                              finalWhereClause,
                                              tokenParser,
                                              false);
        } catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    /**
     * Construct the <code>SELECT</code> clause of the query. Note that because this
     * capability does not allow user to customize to the columns to be
     * retrieved, this method is fairly straight forward. This method subsistutes
     * runtime parameters (bind values)
     *
     * @param portletQuery
     * @return the final <code>SELECT</code> clause of the portlet's query
     * @throws AppException if the parameter preparation is failed.
     */
    protected String constructSelectClause(PortletQuery portletQuery)
            throws AppException
    {
        try
        {
            return literalPreparer.prepareSQL("SELECT",
                                              portletType.getBaseSelectClause(),
                                              tokenParser,
                                              false);
        } catch (TokenParserException tpe)
        {
            throw new AppException(tpe);
        } catch (InvalidDataException ide)
        {
            throw new AppException(ide);
        }
    }

    /**
     * Construct the <code>FROM</code> clause of the query. Performs the same function as
     * construct<code>SELECT</code>.
     *
     * @param portletQuery
     * @return the prepared <code>FROM</code> clause
     * @throws AppException
     */
    protected String constructFromClause(PortletQuery portletQuery)
            throws AppException
    {
        try
        {
            return literalPreparer.prepareSQL("FROM",
                                              portletType.getBaseFromClause(),
                                              tokenParser,
                                              false);
        } catch (TokenParserException tpe)
        {
            throw new AppException(tpe);
        } catch (InvalidDataException ide)
        {
            throw new AppException(ide);
        }
    }

    /**
     * Construct <code>HAVING</code> clause - does the same thing as constructSelect
     *
     * @param portletQuery
     * @return the prepared <code>HAVING</code> clause
     * @throws AppException
     */
    protected String constructHavingClause(PortletQuery portletQuery)
            throws AppException
    {
        try
        {
            return literalPreparer.prepareSQL("HAVING",
                                              portletType.getBaseHavingClause(),
                                              tokenParser,
                                              false);
        } catch (TokenParserException tpe)
        {
            throw new AppException(tpe);
        } catch (InvalidDataException ide)
        {
            throw new AppException(ide);
        }
    }

    /**
     * Construct <code>GROUP BY</code> clause - does the same thing as constructSelect
     *
     * @param portletQuery
     * @return the prepared <code>GROUP BY</code> clause
     * @throws AppException
     */
    protected String constructGroupByClause(PortletQuery portletQuery)
            throws AppException
    {
        try
        {
            return literalPreparer.prepareSQL("GROUP_BY",
                                              portletType.getBaseGroupByClause(),
                                              tokenParser,
                                              false);
        } catch (TokenParserException tpe)
        {
            throw new AppException(tpe);
        } catch (InvalidDataException ide)
        {
            throw new AppException(ide);
        }
    }

    /**
     * Construct <code>ORDER BY</code> clause of the query.
     * <p/>
     * If the [SOLBEVEX_SORT_BY] parameter has a value, the query is sorted by it (and by the
     * order given in [SOLBEVEX_SORT_BY_ORDER]) and both are recorded as new personalization values.
     * Otherwise the <code>ORDER BY</code> clause of the <code>Portlet</code> object is used if its
     * personalization values were changed, else the base <code>ORDER BY</code> clause of the
     * <code>Portlet Type</code>.
     *
     * @param portletQuery not used in the current implementation
     * @return the prepared <code>ORDER BY</code> clause
     * @throws AppException in case error in the underlying parameter substitution.
     */
    protected String constructOrderByClause(PortletQuery portletQuery)
            throws AppException
    {
        try
        {
            String sortBy = getStringPackageParameter(portletParamPacket,
                                                      SORT_BY);
            // only a sortable column of the portlet type may reach the SQL as sort column
            if ((sortBy != null) && !"".equals(sortBy) &&
                !isOrderByColumnAlias(sortBy))
            {
                sortBy = null;
            }
            String sortByOrder = getStringPackageParameter(portletParamPacket,
                    SORT_BY_ORDER);
            // only ASC or DESC may reach the SQL as sort order
            if ((sortByOrder != null) &&
                !ASCENDING_VALUE.equalsIgnoreCase(sortByOrder.trim()) &&
                !DESCENDING_VALUE.equalsIgnoreCase(sortByOrder.trim()))
            {
                sortByOrder = null;
            }
            String orderBy = "";
            // Without a sort column, the portlet's own order by clause is used only when its
            // person values were changed; otherwise the portlet type's base clause applies.
            if ((sortBy == null) || "".equals(sortBy))
            {
                //first checking the person values
                Portlet p = super.getPortlet();
                if (p.getPersonValueSetChangedFlag())
                {
                    orderBy = p.getOrderByClause();
                }
                else
                {
                    orderBy = p.getPortletType().getBaseOrderByClause();
                }
            }
            else
            {
                // Example: sortBy "NAME" with order "desc" gives "ORDER BY NAME desc"; with no
                // order it gives "ORDER BY NAME " and the default database direction.
                orderBy = "ORDER BY " + sortBy +
                          " " +
                          (sortByOrder == null ? "" : sortByOrder);

                // The sort column is also recorded as a personalization value so the choice
                // persists; the order is recorded only when present.
                newPersonalizationValues.add(new String[]{SORT_BY, sortBy,
                                                          sortBy});
                if (((sortByOrder != null) && !"".equals(sortByOrder)))
                {
                    newPersonalizationValues.add(new String[]{SORT_BY_ORDER,
                                                              sortByOrder,
                                                              sortByOrder});
                }
            }
            return literalPreparer.prepareSQL("ORDER_BY",
                                              orderBy,
                                              tokenParser,
                                              false);
        } catch (TokenParserException tpe)
        {
            throw new AppException(tpe);
        } catch (InvalidDataException ide)
        {
            throw new AppException(ide);
        }

    }

    /**
     * whether the given value is the column alias of one of the sortable
     * columns of the portlet type
     *
     * @param columnAlias the requested sort column
     * @return whether the value names a sortable column
     * @throws AppException
     */
    private boolean isOrderByColumnAlias(String columnAlias)
            throws AppException
    {
        try
        {
            List columns = super.getPortlet().getPortletType().getOrderByColumns();
            // The alias is trimmed before comparing, while the caller keeps the untrimmed value
            // for the SQL.
            String alias = columnAlias.trim();
            for (int i = 0; (columns != null) && (i < columns.size()); i++)
            {
                PortletTypeColumn col = (PortletTypeColumn)columns.get(i);
                if (alias.equals(col.getColumnAlias()))
                {
                    return true;
                }
            }
            return false;
        } catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    /**
     * This method is used update <code>Portlet</code> object's personalization values: the
     * existing values are removed and replaced with the values collected while building the query.
     *
     * @param serverCon the connection to the Solbevex DB
     * @param portlet   the Portlet object for which the personalization values are being updated
     * @throws AppException
     */
    protected void updatePersonalizationValues(RemoteServerConnection serverCon,
                                               Portlet portlet)
            throws AppException
    {
        // All stored person values are removed first, so any value not collected into
        // newPersonalizationValues during this request is lost.
        portlet.getPersonValues().removeAll();
        // adding all the new personalization values
        Iterator it = newPersonalizationValues.iterator();
        while (it.hasNext())
        {
            String[] nv = (String[])it.next();
            String name = nv[0];
            String value = nv[1];
            String vis = nv[2];
            portlet.addPersonValue(serverCon, name, value, vis, userID);
        }
    }

    public List getAllAvailableOptions()
    {
        ArrayList allOptions = new ArrayList();
        // Only displayable columns are offered, identified by the string form of their portlet
        // type column id.
        Iterator iter = portlet.getPortletType().getColumns().iterator();

        while (iter.hasNext())
        {
            PortletTypeColumn ptCol = (PortletTypeColumn)iter.next();
            if (ptCol.getDisplayableFlag())
            {
                allOptions.add(new EXOptionInfo(ptCol.getPortletTypeColumnId().
                        toString(),
                                                StringUtils.
                                                        stripEndPunctuation(ptCol.
                                                                getPrompt()),
                                                false));
            }
        }
        return allOptions;
    }

    public List getUserSelectedOptions()
    {
        ArrayList userSelectedOptions = new ArrayList();
        Iterator iter = null;

        // The portlet's own columns are used only once its column set was personalized; otherwise
        // the type's default layout is shown.
        if (portlet.getPortletColSetChangedFlag())
        {
            iter = portlet.getColumns().iterator();
        }
        else
        {
            iter = portlet.getPortletType().getDefaultLayout().iterator();
        }
        while (iter.hasNext())
        {
            PortletColumn pCol = (PortletColumn)iter.next();
            userSelectedOptions.add(new EXOptionInfo(
                    pCol.getPortletTypeColumnId().toString(),
                    StringUtils.stripEndPunctuation(pCol.getPrompt()),
                    false, pCol.getMandatoryFlag().booleanValue()));
        }
        return userSelectedOptions;
    }

    protected void updatePersonalizedColumns(RemoteServerConnection serverCon,
                                             Portlet portlet)
            throws AppException
    {
        String[] selectedList = null;
        PortletTypeColumn ptCol = null;
        PortletColumn newPC = null;
        PortletColumnSet pcsCollection = null;
        String data = null;
        Integer id = null;

        data = portletParamPacket.getParameter("SelectedColumnsList");

        if (data != null)
        {
            // The selection is replaced as a whole only when it differs in length or order from
            // the current columns; an unchanged list returns early and leaves the cache untouched.
            selectedList = MultiUtils.parse(data);
            pcsCollection = portlet.getColumns();
            // check if the columns been modified.
            if (!isUserSelectedColumnsChanged(selectedList, pcsCollection))
            {
                return;
            }
            pcsCollection.removeAll();
            for (int i = 0; i < selectedList.length; i++)
            {
                // Integer.decode also accepts hex and octal forms such as "0x1A"; an unparsable id
                // throws NumberFormatException here only if isUserSelectedColumnsChanged did not
                // already reject it.
                id = Integer.decode(selectedList[i]);
                ptCol =
                (PortletTypeColumn)portlet.getPortletType().getColumns().findBeanWithProperty("portletTypeColumnId", id);
                // An id that is not a column of the portlet type aborts the update after the
                // existing columns were already removed.
                if (ptCol == null)
                {
                    // invalid portlet column id
                    throw new
                    AppException("KDSH_Messages",
                                 "INVALID_PORTLET_TYPE_COLUMN_ID",
                                 new String[]{selectedList[i]});
                }

                // Columns are numbered from 1 in the order of the submitted list.
                newPC = new PortletColumn(serverCon, new Integer(i + 1), ptCol);
                pcsCollection.add(newPC, serverCon);
            }

            // To re-use the parent class marker about what generate proxy view should do
            portlet.setPortletColSetChangedFlag(Boolean.TRUE);

            // we should drop the portlet from cache as the user has modified the
            // colums and there are changed are ready to get applied.
            Cache cache = CacheManager.getDefault().getCache("portletcontent");
            // The cached content of this portlet is dropped so the new column set is used on the
            // next render.
            cache.remove(this.portlet.getPortletId());
        }
    }

    public boolean isWidePortlet()
    {
        return portlet.isWidePortlet();
    }

    public boolean isGraphicPortlet()
    {
        // Only the layout type code "GRAPH" counts as graphic.
        return ("GRAPH".equals(portlet.getPortletType().getLayoutTypeCode()));
    }

    protected boolean isUserSelectedColumnsChanged(String[] selectedList,
                                                   PortletColumnSet pcsCollection)
            throws AppException
    {
        Integer id = null;
        PortletColumn pCol = null;

        // a different number of columns means the selection has changed
        if (pcsCollection.size() != selectedList.length)
        {
            return true;
        }

        for (int i = 0; i < selectedList.length; i++)
        {
            try
            {
                id = Integer.decode(selectedList[i]);
            } catch (NumberFormatException e)
            {
                throw new AppException("KDSH_Messages",
                                       "INVALID_PORTLET_TYPE_COLUMN_ID",
                                       new String[]{selectedList[i]});
            }
            // Comparison is positional, so a reordering of the same columns counts as a change.
            pCol = (PortletColumn)pcsCollection.get(i);
            if (!(pCol.getPortletTypeColumnId().equals(id)))
            {
                return true;
            }
        }
        return false;
    }
}
