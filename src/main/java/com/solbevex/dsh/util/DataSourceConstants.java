/*
 * Builds, once and on demand, the static metadata that ties data source beans to their screens:
 * property and layout maps for the workbench query panel, the data source detail form and the
 * column definition dialog, plus search parameters, fetch columns and table column maps. Every
 * public getter first calls build(), which runs all five private builders while detailDMap is
 * still null, so callers may use the getters in any order and afterwards receive the same shared
 * objects. Bean and panel classes are resolved by name through classForName and cached in
 * package-level Class fields, each filled on first use.
 */
package com.solbevex.dsh.util;

import com.solbevex.core.arch.FetchProfile;
import com.solbevex.core.arch.oji.BizBeanLayoutInfo;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.DropDownPropertyValidation;
import com.solbevex.core.arch.oji.ListeningTextPropertyValidation;
import com.solbevex.core.arch.oji.QueryPropertyValidation;
import com.solbevex.core.arch.oji.TextPropertyValidation;
import com.solbevex.core.arch.oji.YesNoPropertyValidation;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is where all the mapping information is placed that defines the
 * relationship between BizObjects and their GUI counterparts.
 */

public final class DataSourceConstants {

    /**
     * Twelve cached results, all null until build() runs; detailDMap also serves as the flag that
     * tells build() whether the builders have already run.
     */
    private static BizBeanPropertyMap detailDMap = null;
    private static BizBeanLayoutMap detailLMap = null;
    private static BizBeanPropertyMap queryDMap = null;
    private static BizBeanLayoutMap queryLMap = null;
    private static FetchProfile queryCols = null;
    private static Map queryParams = null;
    private static TableModelColumnMap wbTableMap = null;
    private static TableModelColumnMap dcTableMap = null;
    private static BizBeanPropertyMap columnDMap = null;
    private static BizBeanLayoutMap columnLMap = null;
    private static BizBeanLayoutMap columnLHyperlinkMap = null;
    private static BizBeanLayoutMap columnLCurrencyMap = null;

    /**
     * Shared combo box entry pairing the localized label from NONE_COMBOBOX_ITEM.TXT with the code
     * "0"; it is resolved when the class is initialized, independently of build().
     */
    public static final CodeString NONE = new CodeString(ResourceUtil.getValue("KNTA_Resources",
        "NONE_COMBOBOX_ITEM.TXT"), "0");

    /**
     * Like every getter below, calls build() before reading its field, so the first call to any of
     * them fills all twelve fields at once.
     */
    public static BizBeanLayoutMap getDetailLayoutMap() {
        build();
        return detailLMap;
    }

    public static BizBeanPropertyMap getDetailDataMap() {
        build();
        return detailDMap;
    }

    public static BizBeanPropertyMap getQueryDataMap() {
        build();
        return queryDMap;
    }

    public static BizBeanLayoutMap getQueryLayoutMap() {
        build();
        return queryLMap;
    }

    public static BizBeanLayoutMap getColumnLayoutMap() {
        build();
        return columnLMap;
    }

    public static BizBeanLayoutMap getColumnHyperlinkLayoutMap() {
        build();
        return columnLHyperlinkMap;
    }

    public static BizBeanLayoutMap getColumnCurrencyLayoutMap() {
        build();
        return columnLCurrencyMap;
    }

    public static BizBeanPropertyMap getColumnDataMap() {
        build();
        return columnDMap;
    }

    /**
     * The FetchProfile holds four properties: dataSourceId followed by the three properties behind
     * the visible result columns.
     */
    public static FetchProfile getSearchColumns() {
        build();
        return queryCols;
    }

    /**
     * Raw Map from property name to an SQL condition fragment; each value begins with " AND " and
     * carries one "?" bind placeholder, for example dataSourceName maps to " AND DATA_SOURCE_NAME
     * like ?".
     */
    public static Map getSearchParameters() {
        build();
        return queryParams;
    }

    /**
     * Columns in this map are keyed by upper-case database column names, unlike getColumnsMap,
     * whose columns are keyed by bean property names.
     */
    public static TableModelColumnMap getWorkbenchSearchResultMap() {
        build();
        return wbTableMap;
    }

    public static TableModelColumnMap getColumnsMap() {
        build();
        return dcTableMap;
    }

    /**
     * Runs the builders only while detailDMap is null. Because detailDMap is assigned inside the
     * third builder, an exception thrown before that assignment leaves it null, and the next
     * getter call runs every builder again from the start, replacing any maps already made.
     */
    private static void build() {
        if ( detailDMap == null ) {
            // The five builders write disjoint fields, and none reads a map that another one
            // builds.
            buildWBParameterMappings();
            buildWBResultMappings();
            buildWBDetailMappings();
            buildColumnMappings();
            buildColumnDefinitionMappings();
        }
    }

    /**
     * Builds the search side of the workbench: queryDMap holds a property name, an identifier
     * string, a localized prompt and a validation object per field, queryLMap places the same
     * property names, and queryParams holds SQL conditions for the two data source filters;
     * savedQueryId gets no entry in queryParams.
     */
    private static void buildWBParameterMappings() {
        // Passed to both queryDMap and queryLMap, so the property and layout maps of this panel
        // share one prefix.
        int wbfpPrefix = 294;

        // map of field names to field prompts in the where clause
        queryParams = new HashMap( 6 );

        // where clause entity of the workbench, all Where Clause and Data
        // Columns go into this table
        queryDMap = new BizBeanPropertyMap( wbfpPrefix, ResourceUtil.getValue( "KNTA_Resources",
            "DATA_SOURCE_QUERY_ENTITY_NAME.TXT" ), "DsWb" );

        //
        // Queries
        //

        // the saved query id
        queryDMap.addInfo( new BizBeanPropertyInfo( "savedQueryId", "PlWbQpQuerycombo", ResourceUtil.getValue(
            "KNTA_Resources", "QUERY_PROMPT.TXT" ), new QueryPropertyValidation() ) );
        // Each layout entry repeats the property name of a queryDMap entry; savedQueryId alone
        // gets a fourth argument, 4.
        queryLMap = new BizBeanLayoutMap( wbfpPrefix );
        queryLMap.addInfo( new BizBeanLayoutInfo( "savedQueryId", 1, 1, 4 ) );

        //
        // Data sources
        //

        queryParams.put( "dataSourceName", " AND DATA_SOURCE_NAME like ?" );
        // The same limit of 80 is given to dataSourceName in the detail form's
        // ListeningTextPropertyValidation.
        queryDMap.addInfo( new BizBeanPropertyInfo( "dataSourceName", "PlWbQpNametext", ResourceUtil.getValue(
            "KSNC_Resources", "DATA_SOURCE_NAME_PROMPT.TXT" ), new TextPropertyValidation( 80 ) ) );
        queryLMap.addInfo( new BizBeanLayoutInfo( "dataSourceName", 1, 2 ) );

        // The enabled filter is an equality test, whereas the name filter uses like.
        queryParams.put( "enabledFlag", " AND ENABLED_FLAG = ?" );
        queryDMap.addInfo( new BizBeanPropertyInfo( "enabledFlag", "PlWbQpEnabled", ResourceUtil.getValue(
            "KNTA_Resources", "ENABLED_PROMPT.TXT" ), new DropDownPropertyValidation( TextConstants.ALL_CODESTRING, 1 ) ) );
        queryLMap.addInfo( new BizBeanLayoutInfo( "enabledFlag", 3, 2 ) );

    }

    /**
     * Pairs each visible result column with the bean property fetched for it. dataSourceId is
     * added to queryCols first but has no column in wbTableMap, so it is fetched without being
     * shown.
     */
    private static void buildWBResultMappings() {
        // which columns are needed to populate results
        queryCols = new FetchProfile();
        queryCols.addProperty( "dataSourceId" );

        // displayed columns in the workbench result table
        wbTableMap = new TableModelColumnMap();
        // Keep each addColumn next to its addProperty: the three display columns correspond, in
        // the same order, to the three properties added after dataSourceId.
        wbTableMap.addColumn( ResourceUtil.getValue( "KNTA_Resources", "DATA_SOURCE_COL_PROMPT.TXT" ), "DATA_SOURCE_NAME" );
        queryCols.addProperty( "dataSourceName" );
        wbTableMap.addColumn( ResourceUtil.getValue( "KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT" ), "DESCRIPTION" );
        queryCols.addProperty( "description" );
        wbTableMap.addColumn( ResourceUtil.getValue( "KNTA_Resources", "ENABLED_COLUMN_HEADER.TXT" ), "ENABLED_FLAG" );
        queryCols.addProperty( "enabledFlag" );
    }

    /**
     * Cache for classes resolved by name; each stays null until the first ternary that needs it
     * calls classForName, and that ternary's later evaluations reuse the stored value.
     */
    static Class dataSourceClass;
    static Class clTabbedPaneClass;
    static Class dataSourceDataSourcePanelClass;
    static Class dataSourceFilterFieldPanelClass;
    static Class dataSourceCustomizeFiltersPanelClass;
    static Class dataSourcePortletDefinitionsPanelClass;
    static Class entitySecurityPanelClass;
    static Class stringClass;
    static Class integerClass;
    static Class dataSourceColumnClass;
    static Class clPanelClass;

    /**
     * Builds the data source detail form. The second layout argument runs 1, 2 and 3 for name,
     * description and enabled flag, and 4 for the tab pane that holds the remaining panels.
     */
    private static void buildWBDetailMappings() {
        int ifPrefix = 505;

        // Assigning detailDMap here is what makes later build() calls skip all builders. The value
        // 1086 passed here is also given to the ownership tab below.
        detailDMap = new BizBeanPropertyMap( ifPrefix, ResourceUtil.getValue( "KNTA_Resources", "DATA_SOURCE_ENTITY_NAME.TXT" ), "DsIf",
            1086, dataSourceClass == null ? ( dataSourceClass = classForName( "com.solbevex.dsh.bean.DataSource" ) ) : dataSourceClass );
        detailLMap = new BizBeanLayoutMap( ifPrefix, 750, 520, false );

        // Name
        detailLMap.addInfo( new BizBeanLayoutInfo( "dataSourceName", 1, 1, 1, 1 ) );
        detailDMap.addInfo( new BizBeanPropertyInfo( "dataSourceName", "PlIfHdNametf", ResourceUtil.getValue(
            "KNTA_Resources", "DATA_SOURCE_NAME_PROMPT.TXT" ), new ListeningTextPropertyValidation( 80, true ) ) );

        // description
        detailLMap.addInfo( new BizBeanLayoutInfo( "description", 1, 2, 4, 1 ) );
        detailDMap.addInfo( new BizBeanPropertyInfo( "description", "PlIfHdDescriptiontf", ResourceUtil.getValue(
            "KNTA_Resources", "DESCRIPTION_PROMPT.TXT" ), new TextPropertyValidation( 400 ) ) );

        // enabled
        detailLMap.addInfo( new BizBeanLayoutInfo( "enabledFlag", 1, 3, 1, 1 ) );
        // enabledFlag uses a YesNoPropertyValidation here, but a DropDownPropertyValidation in the
        // query panel, where TextConstants.ALL_CODESTRING and 1 are passed.
        detailDMap.addInfo( new BizBeanPropertyInfo( "enabledFlag", "PlIfHdEnabled", ResourceUtil.getValue(
            "KNTA_Resources", "ENABLED_PROMPT.TXT" ), new YesNoPropertyValidation( false ) ) );

        // Nested layout: one TAB_PANE entry with class CLTabbedPane holds an array of five child
        // entries, each a localized tab label with a panel class, in tab order. Only the ownership
        // entry adds a parameter type array and an argument array; these must match in length and
        // order, {String, Integer} against {the access grant text, Integer 1086}.
        detailLMap.addInfo(new BizBeanLayoutInfo("TAB_PANE", clTabbedPaneClass == null ? (clTabbedPaneClass = classForName("com.solbevex.core.gui.beans.CLTabbedPane")) : clTabbedPaneClass, 1, 4, 4, new BizBeanLayoutInfo[] {
                new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_TAB_LABEL.TXT"), dataSourceDataSourcePanelClass == null ? (dataSourceDataSourcePanelClass = classForName("com.solbevex.dsh.applet.DataSourceDataSourcePanel")) : dataSourceDataSourcePanelClass),
                new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "FILTER_FIELDS_TAB_LABEL.TXT"), dataSourceFilterFieldPanelClass == null ? (dataSourceFilterFieldPanelClass = classForName("com.solbevex.dsh.applet.DataSourceFilterFieldPanel")) : dataSourceFilterFieldPanelClass),
                new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "CUSTOMIZE_FILTERS_TAB_LABEL.TXT"), dataSourceCustomizeFiltersPanelClass == null ? (dataSourceCustomizeFiltersPanelClass = classForName("com.solbevex.dsh.applet.DataSourceCustomizeFiltersPanel")) : dataSourceCustomizeFiltersPanelClass) ,
                new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "PORTLET_DEFINITIONS_TAB_LABEL.TXT"), dataSourcePortletDefinitionsPanelClass == null ? (dataSourcePortletDefinitionsPanelClass = classForName("com.solbevex.dsh.applet.DataSourcePortletDefinitionsPanel")) : dataSourcePortletDefinitionsPanelClass),
                new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"), entitySecurityPanelClass == null ? (entitySecurityPanelClass = classForName("com.solbevex.core.gui.EntitySecurityPanel")) : entitySecurityPanelClass, new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass }, new Object[] { ResourceUtil.getValue("KSNC_Resources", "EDIT_PORTLETS_ACCESS_GRANT.TXT"), new Integer(1086) }) }));
        

    }

    /**
     * Builds one property map, columnDMap, for every field of the column definition dialog and
     * three layout maps that draw on it: basic, hyperlink and currency. All three layouts repeat
     * the same name, type, description and spacer entries at positions 1 to 4, then each adds its
     * own fields from 10: dbColumn for basic, hyperlink type, entity column and text for
     * hyperlink, and base, id and local columns for currency.
     */
    private static void buildColumnDefinitionMappings() {
        int clPrefix = 508;

        // map of field names for column definitions detail view
        columnDMap = new BizBeanPropertyMap( clPrefix, "Data Source Column Field", "ClDf", -1,
            dataSourceColumnClass == null ? ( dataSourceColumnClass = classForName( "com.solbevex.dsh.bean.DataSourceColumn" ) ) : dataSourceColumnClass );

        // Basic view of a column definition and other views for specific
        // column types
        columnLMap = new BizBeanLayoutMap( clPrefix, "Data Source Column Field", 650, 250, false );
        // Titles here are literal English strings rather than resource lookups, and all three maps
        // take the same 650, 250 and false.
        columnLHyperlinkMap = new BizBeanLayoutMap( clPrefix, "Data Source Column Field: Hyperlink", 650, 250, false );
        columnLCurrencyMap = new BizBeanLayoutMap( clPrefix, "Data Source Column Field: Currency", 650, 250, false );

        // Name
        columnLMap.addInfo( new BizBeanLayoutInfo( "name", 1, 1, 3, 1, 1.0, 0.0 ) );
        columnLHyperlinkMap.addInfo( new BizBeanLayoutInfo( "name", 1, 1, 3, 1, 1.0, 0.0 ) );
        columnLCurrencyMap.addInfo( new BizBeanLayoutInfo( "name", 1, 1, 3, 1, 1.0, 0.0 ) );
        // Mapped once though all three layouts place it. The true second argument also appears on
        // the dbColumn, hyperlink entity column, hyperlink text and currency base validations,
        // while currency id and local pass false.
        columnDMap.addInfo( new BizBeanPropertyInfo( "name", "ClDfDgName", ResourceUtil.getValue( "KNTA_Resources",
            "COLUMN_NAME_PROMPT.TXT" ), new TextPropertyValidation( 200, true ) ) );

        // Type
        columnLMap.addInfo( new BizBeanLayoutInfo( "columnTypeCodeString", 1, 2, 2, 1, 1.0, 0.0 ) );
        columnLHyperlinkMap.addInfo( new BizBeanLayoutInfo( "columnTypeCodeString", 1, 2, 2, 1, 1.0, 0.0 ) );
        columnLCurrencyMap.addInfo( new BizBeanLayoutInfo( "columnTypeCodeString", 1, 2, 2, 1, 1.0, 0.0 ) );
        // columnTypeCodeString and hyperlinkTypeCodeString both use
        // DropDownPropertyValidation(null, 0, true), whereas the query panel passes a CodeString
        // and 1.
        columnDMap.addInfo( new BizBeanPropertyInfo( "columnTypeCodeString", "DsSelFrmPnlColumnType", ResourceUtil.getValue(
            "KNTA_Resources", "COLUMN_TYPE_PROMPT.TXT" ), new DropDownPropertyValidation( null, 0, true )

        ) );

        // Description
        columnLMap.addInfo( new BizBeanLayoutInfo( "description", 1, 3, 4, 1, 1.0, 0.0 ) );
        columnLHyperlinkMap.addInfo( new BizBeanLayoutInfo( "description", 1, 3, 4, 1, 1.0, 0.0 ) );
        columnLCurrencyMap.addInfo( new BizBeanLayoutInfo( "description", 1, 3, 4, 1, 1.0, 0.0 ) );
        columnDMap.addInfo( new BizBeanPropertyInfo( "description", "ClDfDgDefaultDescription", ResourceUtil.getValue(
            "KNTA_Resources", "DESCRIPTION_PROMPT.TXT" ), new TextPropertyValidation( 200 ) ) );

        // spacer
        columnLMap.addInfo( new BizBeanLayoutInfo( "SPACER", 
            clPanelClass == null ? (clPanelClass = classForName("com.solbevex.core.gui.beans.CLPanel")) : clPanelClass, 1, 4, 4, 1, 1.0, 0.0 ) );
        
        // Each spacer repeats the cached-class ternary; only the first one, for columnLMap, can
        // call classForName, and the later ones reuse clPanelClass.
        columnLHyperlinkMap.addInfo( new BizBeanLayoutInfo("SPACER",
         clPanelClass == null ? (clPanelClass = classForName("com.solbevex.core.gui.beans.CLPanel")) : clPanelClass, 1, 4, 4, 1, 1.0, 0.0 ) );
        
        columnLCurrencyMap.addInfo( new BizBeanLayoutInfo("SPACER",
         clPanelClass == null ? (clPanelClass = classForName("com.solbevex.core.gui.beans.CLPanel")) : clPanelClass, 1, 4, 4, 1, 1.0, 0.0 ) );
        
        // Database Column
        columnLMap.addInfo( new BizBeanLayoutInfo( "dbColumn", 1, 10, 4, 1, 1.0, 0.0 ) );
        // dbColumn is placed only in columnLMap, at position 10; the hyperlink and currency
        // layouts use position 10 for their own first fields.
        columnDMap.addInfo( new BizBeanPropertyInfo( "dbColumn", "ClDfDgColumn", ResourceUtil.getValue( "KNTA_Resources",
            "COLUMN_PROMPT.TXT" ), new TextPropertyValidation( 1000, true ) ) );

        // Hyperlink Type
        columnLHyperlinkMap.addInfo( new BizBeanLayoutInfo( "hyperlinkTypeCodeString", 1, 10, 2, 1, 1.0, 0.0 ) );
        columnDMap.addInfo( new BizBeanPropertyInfo( "hyperlinkTypeCodeString", "ClDfDgHyperlinkType", ResourceUtil
            .getValue( "KNTA_Resources", "HYPERLINK_TYPE_PROMPT.TXT" ), new DropDownPropertyValidation( null, 0, true )

        ) );

        // Entity ID Database Column
        columnLHyperlinkMap.addInfo( new BizBeanLayoutInfo( "hyperlinkEntityDbColumn", 1, 11, 4, 1, 1.0, 0.0 ) );
        columnDMap.addInfo( new BizBeanPropertyInfo( "hyperlinkEntityDbColumn", "ClDfDgHyperlinkColumn", ResourceUtil
            .getValue( "KNTA_Resources", "ENTITY_ID_COLUMN_PROMPT.TXT" ), new TextPropertyValidation( 1000, true ) ) );

        // Hyperlink text
        columnLHyperlinkMap.addInfo( new BizBeanLayoutInfo( "hyperlinkText", 1, 12, 4, 1, 1.0, 0.0 ) );
        columnDMap.addInfo( new BizBeanPropertyInfo( "hyperlinkText", "ClDfDgHyperlinkText", ResourceUtil.getValue(
            "KNTA_Resources", "HYPERLINK_PROMPT.TXT" ), new TextPropertyValidation( 1000, true ) ) );

        // Currency Base Database Column
        columnLCurrencyMap.addInfo( new BizBeanLayoutInfo( "currencyBaseDbColumn", 1, 10, 4, 1, 1.0, 0.0 ) );
        columnDMap.addInfo( new BizBeanPropertyInfo( "currencyBaseDbColumn", "ClDfDgCurrencyBaseColumn", ResourceUtil
            .getValue( "KNTA_Resources", "DATA_SOURCE_CURRENCY_BASE_VALUE_PROMPT.TXT" ), new TextPropertyValidation( 1000, true ) ) );

        // Currency ID Database Column
        columnLCurrencyMap.addInfo( new BizBeanLayoutInfo( "currencyIdDbColumn", 1, 11, 4, 1, 1.0, 0.0 ) );
        columnDMap.addInfo( new BizBeanPropertyInfo( "currencyIdDbColumn", "ClDfDgCurrencyIdColumn", ResourceUtil
            .getValue( "KNTA_Resources", "DATA_SOURCE_CURRENCY_ID_PROMPT.TXT" ), new TextPropertyValidation( 1000, false ) ) );

        // Currency Local Database Column
        columnLCurrencyMap.addInfo( new BizBeanLayoutInfo( "currencyLocalDbColumn", 1, 12, 4, 1, 1.0, 0.0 ) );
        columnDMap.addInfo( new BizBeanPropertyInfo( "currencyLocalDbColumn", "ClDfDgCurrencyLocalColumn", ResourceUtil
            .getValue( "KNTA_Resources", "DATA_SOURCE_CURRENCY_LOCAL_VALUE_PROMPT.TXT" ), new TextPropertyValidation( 1000, false ) ) );
}

    /**
     * Lists the columns of the column table: each addColumn takes a localized label, a bean
     * property name and a number, 15, 15, -1 and 60 in turn. columnSqlWithoutAliases is shown here
     * but has no entry in columnDMap.
     */
    private static void buildColumnMappings() {

        // define which columns to display in the columns workbench
        dcTableMap = new TableModelColumnMap();
        dcTableMap.addColumn( ResourceUtil.getValue( "KNTA_Resources", "COLUMN_NAME_ROW_LABEL.TXT" ), "name", 15 );
        dcTableMap.addColumn( ResourceUtil.getValue( "KNTA_Resources", "COLUMN_TYPE_ROW_LABEL.TXT" ), "columnTypeCodeString", 15 );
        dcTableMap.addColumn( ResourceUtil.getValue( "KNTA_Resources", "COLUMN_DESCRIPTION_ROW_LABEL.TXT" ), "description",
            -1 );

        // Column SQL goes last
        dcTableMap.addColumn( ResourceUtil.getValue( "KNTA_Resources", "COLUMN_SQL_ROW_LABEL.TXT" ), "columnSqlWithoutAliases",
            60 );
    }
    /**
     * Loads the class through Class.forName, which also initializes it, and turns a
     * ClassNotFoundException into a NoClassDefFoundError with the same message, so the static
     * builders need no checked exception handling; the error propagates out of build() and the
     * getter that called it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
