/*
 * Answers each DashboardDataProvider call with nothing, so a subclass overrides only what it
 * supplies. Lists, columns, preferences and resolved users come back zero-length. Name and
 * user-info lookups return an array as long as the ids given, filled with nulls, so a null ids
 * array makes them throw NullPointerException.
 */
package com.melsaro.dashboard.arch.provider;

import java.util.List;
import java.util.Properties;

/**
 * A provider that has nothing: no data sources, value lists or users. An application's provider
 * extends it and answers what it has; what it leaves is answered as empty (an empty list, an empty
 * page of data, no configuration, and an unknown name as null).
 */
public class EmptyDashboardDataProvider implements DashboardDataProvider {

    /**
     * Returns null rather than an empty configuration, whatever the list name.
     */
    public AutoCompleteConfiguration getAutoCompleteConfiguration(String valueListName, List userLocales) {
        return null;
    }

    public AutoCompleteValueList getAutoCompleteValueList(String valueListName, String filterValue, FieldValueMap extraFilterValues,
        FieldValueMap contextFieldValues, int startingRow, int endingRow, UserAuthentication userAuthentication, List userLocales)
        throws DashboardDataProviderException {
        // The page echoes the requested startingRow with no rows and a total of 0. For example, a
        // request for rows 20 to 39 gets startingRow 20, no data and totalRows 0.
        return new AutoCompleteValueList(new String[0][], startingRow, 0);
    }

    public FieldValue[] getValueList(String valueListName, UserAuthentication userAuthentication, List userLocales) {
        return new FieldValue[0];
    }

    public PortletDataSourceColumn[] getPortletDataSourceColumns(String portletDataSourceId, PortletType portletType, List userLocales) {
        return new PortletDataSourceColumn[0];
    }

    public PortletDataSourcePreference[] getPortletDataSourcePreferences(String portletDataSourceId, PortletType portletType,
        List userLocales) {
        return new PortletDataSourcePreference[0];
    }

    public PortletDataSet getPortletDataSet(String portletDataSourceId, PortletType portletType, UserAuthentication userAuthentication,
        FieldValueMap preferenceValues, String[] neededColumnNames, int startingRow, int endingRow, String sortColumn, String sortOrder,
        List userLocales) throws DashboardDataProviderException {
        // Echoes the requested column names (an empty array for null) with no rows, the requested
        // startingRow and a total of 0; the other PortletDataSet arguments are left null or false.
        return new PortletDataSet(neededColumnNames == null ? new String[0] : neededColumnNames, new String[0][], startingRow, 0, null,
            false, null);
    }

    public Properties getDashboardConfiguration(int dashboardVersion) {
        // A new empty Properties on each call, so a caller that adds to it changes no shared
        // state.
        return new Properties();
    }

    public UserInfo[] getUserInfo(String[] userIds) {
        // One slot per id, all null: three ids give an array of three nulls.
        return new UserInfo[userIds.length];
    }

    public UserCredentials getUserCredentials(String userId, UserAuthentication userAuthentication) {
        // Four empty arrays rather than null, for every user id.
        return new UserCredentials(new String[0], new String[0], new String[0], new String[0]);
    }

    public UserCredentials[] getUsersCredentials(String[] userIds, UserAuthentication userAuthentication) {
        UserCredentials[] credentials = new UserCredentials[userIds.length];
        for (int i = 0; i < userIds.length; i++) {
            // Goes through getUserCredentials, so a subclass that overrides only the single-user
            // method also changes this batch answer, one entry per id in the same order.
            credentials[i] = getUserCredentials(userIds[i], userAuthentication);
        }
        return credentials;
    }

    public String[] resolveUsers(String[] groupIds, String[] orgUnits, int startingUser, int numUsers) {
        // No members for any groups or org units, whatever page is asked for.
        return new String[0];
    }

    public String[] getGroupNames(String[] groupIds, List userLocales) {
        // Unknown names are null, one per id, in the order of the ids.
        return new String[groupIds.length];
    }

    public String[] getLicenseNames(String[] licenseIds, List userLocales) {
        return new String[licenseIds.length];
    }

    public String[] getPrivilegeNames(String[] privilegeIds, List userLocales) {
        return new String[privilegeIds.length];
    }

    public String[] getDataSourceNames(String[] dataSourceIds, List userLocales) {
        return new String[dataSourceIds.length];
    }

    public String[] getOrgUnitNames(String[] orgUnitsIds, List userLocales) {
        // Like the other name lookups, n org unit ids give n nulls.
        return new String[orgUnitsIds.length];
    }
}
