package com.melsaro.dashboard.arch.provider;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Properties;

/**
 * What the dashboard host asks of the application that gives it data: the portlet data sources,
 * their columns, preferences and data, the value lists and auto-completes of the preferences, and
 * the users with their credentials and names. The user locales are the host's list of the user's
 * preferred locales, first the most preferred.
 */
public interface DashboardDataProvider {

    /**
     * The format of a date value in a data set: the host reads the date columns with it. It may be
     * used from several threads at once.
     */
    Format DATE_FORMAT = new Format() {
        // SimpleDateFormat keeps working state in the instance and is not thread safe. Each thread
        // therefore gets its own instance, created on that thread's first use.
        private final ThreadLocal format = new ThreadLocal() {
            protected Object initialValue() {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
        };

        // A value that is neither a Date nor a Number makes SimpleDateFormat throw
        // IllegalArgumentException.
        public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
            return ((SimpleDateFormat) format.get()).format(obj, toAppendTo, pos);
        }

        // On a parse failure this returns null and sets the error index of pos instead of
        // throwing.
        public Object parseObject(String source, ParsePosition pos) {
            return ((SimpleDateFormat) format.get()).parseObject(source, pos);
        }
    };

    /**
     * May be null; the empty provider answers null for every list.
     */
    AutoCompleteConfiguration getAutoCompleteConfiguration(String valueListName, List userLocales);

    /**
     * The rows startingRow to endingRow (0-based, inclusive) of the values of a list whose labels
     * match filterValue.
     */
    AutoCompleteValueList getAutoCompleteValueList(String valueListName, String filterValue, FieldValueMap extraFilterValues,
        FieldValueMap contextFieldValues, int startingRow, int endingRow, UserAuthentication userAuthentication, List userLocales)
        throws DashboardDataProviderException;

    /**
     * The whole list as id and label pairs; the empty provider answers an empty array, not null.
     */
    FieldValue[] getValueList(String valueListName, UserAuthentication userAuthentication, List userLocales);

    PortletDataSourceColumn[] getPortletDataSourceColumns(String portletDataSourceId, PortletType portletType, List userLocales);

    PortletDataSourcePreference[] getPortletDataSourcePreferences(String portletDataSourceId, PortletType portletType, List userLocales);

    /**
     * The rows startingRow to endingRow (0-based, inclusive) of the data of a portlet data source
     * for the user and the portlet's preference values, sorted on sortColumn ("ASC" or "DESC"),
     * with the needed columns only.
     */
    PortletDataSet getPortletDataSet(String portletDataSourceId, PortletType portletType, UserAuthentication userAuthentication,
        FieldValueMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow, String sortColumn, String sortOrder,
        List userLocales) throws DashboardDataProviderException;

    /**
     * The host's settings that the application holds, for the given version of the host.
     */
    Properties getDashboardConfiguration(int dashboardVersion);

    /**
     * One entry per id, at the same index; the empty provider leaves every entry null.
     */
    UserInfo[] getUserInfo(String[] userIds);

    UserCredentials getUserCredentials(String userId, UserAuthentication userAuthentication);

    /**
     * One entry per id, in the order of userIds.
     */
    UserCredentials[] getUsersCredentials(String[] userIds, UserAuthentication userAuthentication);

    /**
     * The ids of the users numUsers from startingUser (0-based) of the members of the groups and
     * org units.
     */
    String[] resolveUsers(String[] groupIds, String[] orgUnits, int startingUser, int numUsers);

    /**
     * This and the name lookups below give one name per id at the same index; the empty provider
     * answers null for each.
     */
    String[] getGroupNames(String[] groupIds, List userLocales);

    String[] getLicenseNames(String[] licenseIds, List userLocales);

    String[] getPrivilegeNames(String[] privilegeIds, List userLocales);

    String[] getDataSourceNames(String[] dataSourceIds, List userLocales);

    String[] getOrgUnitNames(String[] orgUnitsIds, List userLocales);
}
