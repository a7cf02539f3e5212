/*
 * Builds and caches, in static fields, the property, layout, fetch-profile and table-column maps
 * behind the portlet type screens. These cover a search panel with its result table, a detail form
 * with a tabbed pane, an ownership/security table, and an editor for one display column with its
 * summary table. Every public getter calls build(). On the first call, build() runs six builder
 * methods in a fixed order; later calls return the same cached objects. Within each screen,
 * property info and layout info are registered under shared keys. The column editor also has
 * layout-only cells keyed by the String constants below. Bean and panel classes are resolved once
 * through classForName and kept in the package-private Class fields.
 */
package com.solbevex.dsh.util;

import com.solbevex.core.arch.FetchProfile;
import com.solbevex.core.arch.oji.BizBeanLayoutInfo;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.DropDownPropertyValidation;
import com.solbevex.core.arch.oji.ListeningTextPropertyValidation;
import com.solbevex.core.arch.oji.NoopPropertyValidation;
import com.solbevex.core.arch.oji.QueryPropertyValidation;
import com.solbevex.core.arch.oji.TextPropertyValidation;
import com.solbevex.core.arch.oji.YesNoPropertyValidation;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

public final class PortletTypeConstants {

	/**
	 * Detail form pair, filled together in buildWBDetailMappings. detailDMap is also the null
	 * check that build() uses to decide whether anything has been built yet.
	 */
	private static BizBeanPropertyMap detailDMap = null;
	private static BizBeanLayoutMap detailLMap = null;

	/**
	 * Search panel pair, filled in buildWBParameterMappings. Both are created with the same first
	 * argument, 293, which ties the property map to its layout map.
	 */
	private static BizBeanPropertyMap queryDMap = null;
	private static BizBeanLayoutMap queryLMap = null;

	/**
	 * Built in lockstep with wbTableMap: each result column added to the table also adds the bean
	 * property it is fetched from.
	 */
	private static FetchProfile queryCols = null;
	private static TableModelColumnMap wbTableMap = null;

	/**
	 * dcTableMap summarises display columns by the same property keys as columnDMap; ptSecurityMap
	 * backs the security table.
	 */
	private static TableModelColumnMap dcTableMap = null;
	private static TableModelColumnMap ptSecurityMap = null;

	/**
	 * Editor for one display column. Unlike the other maps, its layout holds many cells with no
	 * matching property info.
	 */
	private static BizBeanPropertyMap columnDMap = null;
	private static BizBeanLayoutMap  columnLMap = null;
	
	/**
	 * Layout-only keys in the column editor. Each names a cell whose component class is given
	 * explicitly, not a bean property.
	 */
	public static final String	ALIAS_LABEL	    = "Alias Label";
	public static final String	ALIAS_FIELD	    = "Alias Field";

	public static final String	COLUMN_DISPLAY_PROMPT 	= "Column Display Prompt";
	public static final String	COLUMN_DISPLAYABLE	    = "Column Displayable";
	public static final String	COLUMN_REQUIRED_DISPLAY	= "Column Required Display";
	public static final String	COLUMN_DEFAULT_DISPLAY	= "Column Default Display";
	
	/**
	 * Key of a placeholder label. It is used twice, at rows 10 and 11, so the entry under it is
	 * added twice.
	 */
	public static final String EMPTY	            = "EMPTY";
	public static final String	TOOL_TIPS	        = "Tooltips";
	
	public static final String	AVAIL_WIDTH_LABEL	= "Available Width Label";
	public static final String	AVAIL_WIDTH_VALUE	= "Available Width Value";

	public static final String DEFAULT_ORDER_BY_LABEL	= "Default Order By Label";
	public static final String DEFAULT_ORDER_BY	= "Default Order By Flag";

	public static final String	HYPERLINK	= "Hyperlink";
	
	/**
	 * Built when the class is first loaded, so this resource lookup runs before any map is built.
	 * Its code "0" marks the none option in the column type drop-down.
	 */
	public static final CodeString NONE 		= new CodeString(ResourceUtil.getValue("KNTA_Resources", "NONE_COMBOBOX_ITEM.TXT"), "0");

	/**
	 * Like every getter here, calls build() first, so callers never see the null placeholder.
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

	public static BizBeanLayoutMap getDisplayColumnLayoutMap() {
		build();
		return columnLMap;
	}

	public static BizBeanPropertyMap getDisplayColumnDataMap() {
		build();
		return columnDMap;
	}
	
	public static FetchProfile getSearchColumns() { 
		build();
		return queryCols;
	}
	
	public static TableModelColumnMap getWorkbenchSearchResultMap() {
		build();
		return wbTableMap;
	}

	public static TableModelColumnMap getDisplayColumnsMap() {
		build();
		return dcTableMap;
	}

	public static TableModelColumnMap getPortletTypeSecurityTableMap() {
		build();
		return ptSecurityMap;
	}

	/**
	 * Cache for classes loaded by name. Each use follows the pattern "field == null ? (field =
	 * classForName(...)) : field", so a class is looked up on first use and the stored Class is
	 * reused after that. clLabelClass, for example, is reused by six layout cells in
	 * buildColumnDefinitionMappings.
	 */
	static Class portletTypeClass           = null;
    static Class clTabbedPaneClass          = null;
    static Class dataSourcePanelClass       = null;
	static Class displayColumnPanelClass    = null;
	static Class filterFieldPanelClass      = null;
	static Class filterLayoutPanelClass     = null;
	static Class customizeFiltersPanelClass = null;
	static Class userAccessPanelClass       = null;
	static Class portletUrlPanelClass       = null;
	static Class entitySecurityPanelClass   = null;
	static Class stringClass                = null;
	static Class integerClass               = null;
	static Class helpPanelClass             = null;
	static Class portletTypeColumnClass     = null;
	static Class clLabelClass               = null;
	static Class clComboBoxClass            = null;
    static Class clYesNoBgClass             = null;
	static Class clPanelClass               = null;
	static Class clRadioButtonClass         = null;
	
	// builds all maps lazily on first access
	private static void build() {

		// Only detailDMap is tested, and it is assigned by the third builder. The builders run in
		// this order and all six run together, so a non-null detailDMap means the first pass has
		// run.
		if (detailDMap == null) {
			buildWBParameterMappings();
			buildWBResultMappings();
			buildWBDetailMappings();
			buildPTSecurityMappings();
			buildColumnDefinitionMappings();
			buildColumnDisplayMappings();

		}
	}

	private static void buildWBParameterMappings() {

		// Unlike the detail and column maps, this property map gets no bean class or second
		// numeric argument.
		queryDMap = new BizBeanPropertyMap(293, ResourceUtil.getValue("KNTA_Resources", "PORTLET_TYPE_QUERY_ENTITY_NAME.TXT"),
				"PtWb");

		// first row of panel
		queryDMap.addInfo(
				new BizBeanPropertyInfo("savedQueryId", "PlWbQpQuerycombo", ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"),
						new QueryPropertyValidation()));
		// The integer pairs in BizBeanLayoutInfo place a cell by column, then row. Per the row
		// comments, savedQueryId sits at column 1 of row 1 with a trailing 4 for its width. Later
		// rows put one field at column 1 and one at column 3.
		queryLMap = new BizBeanLayoutMap(293);
		queryLMap.addInfo(new BizBeanLayoutInfo("savedQueryId", 1, 1, 4));


		// second row for panel - Portlet Type Name
		queryDMap.addInfo(
				new BizBeanPropertyInfo("portletTypeName", "PlWbQpNametext", ResourceUtil
						.getValue("KSNC_Resources", "PORTLET_NAME_PROMPT.TXT"), new TextPropertyValidation(80)));
		queryLMap.addInfo(new BizBeanLayoutInfo("portletTypeName", 1, 2));

		// Product Scope 
		queryDMap.addInfo(
				new BizBeanPropertyInfo("productScope", "PlWbQpProductcombo", ResourceUtil.getValue(
						"KNTA_Resources", "PRODUCT_SCOPE_PROMPT.TXT"), new DropDownPropertyValidation(TextConstants.ALL_CODESTRING, 0)));
		// Shares row 2 with portletTypeName: portletTypeName at column 1, productScope at column
		// 3.
		queryLMap.addInfo(new BizBeanLayoutInfo("productScope", 3, 2));

		// third row for panel - Default Title and Portlet Width
		queryDMap.addInfo(
				new BizBeanPropertyInfo("defaultTitle", "PlWbQpDefaulttitletext", ResourceUtil.getValue(
						"KNTA_Resources", "PORTLET_TYPE_DEFAULT_TITLE_PROMPT.TXT"), new TextPropertyValidation(80)));
		queryLMap.addInfo(new BizBeanLayoutInfo("defaultTitle", 1, 3));

		queryDMap.addInfo(
				new BizBeanPropertyInfo("portletWidth", "PlWbQpWidthcombo", ResourceUtil.getValue(
						"KNTA_Resources", "PORTLET_WIDTH_PROMPT.TXT"), new DropDownPropertyValidation(TextConstants.ALL_CODESTRING, 0)));
		queryLMap.addInfo(new BizBeanLayoutInfo("portletWidth", 3, 3));

		// fourth row for panel -Portlet Type Category and Enabled Flag
		queryDMap.addInfo(new BizBeanPropertyInfo("portletCategory", "PlWbQpPortletcategorycombo", ResourceUtil.getValue(
				"KNTA_Resources", "PORTLET_CATEGORY_PROMPT.TXT"), new DropDownPropertyValidation(TextConstants.ALL_CODESTRING, 0)));
		queryLMap.addInfo(new BizBeanLayoutInfo("portletCategory", 1, 4));

		// Uses the same ALL_CODESTRING first item as the other search drop-downs. Its second
		// argument is 1 where the others pass 0.
		queryDMap.addInfo(
				new BizBeanPropertyInfo("enabledFlag", "PlWbQpEnabled", ResourceUtil.getValue("KNTA_Resources",
						"ENABLED_PROMPT.TXT"), new DropDownPropertyValidation(TextConstants.ALL_CODESTRING, 1)));
		queryLMap.addInfo(new BizBeanLayoutInfo("enabledFlag", 3, 4));

	}

	/**
	 * Fills the fetch profile and the result table side by side. portletTypeId is added first with
	 * no table column, so it is fetched but never shown. After it, each addColumn is followed by
	 * the bean property it reads. The table gets seven columns; the profile gets eight properties.
	 */
	private static void buildWBResultMappings() {

		queryCols = new FetchProfile();
		queryCols.addProperty("portletTypeId");
		wbTableMap = new TableModelColumnMap();
		
		// Table columns are keyed by upper-case names while the fetch profile uses bean property
		// names. The pairs are matched by the order of these calls.
		wbTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "PORTLET_NAME_COL_PROMPT.TXT"), "PORTLET_TYPE_NAME");
		queryCols.addProperty("portletTypeName");

		wbTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DEFAULT_TITLE_COL_LABEL.TXT"), "DEFAULT_TITLE");
		queryCols.addProperty("defaultTitle");

		wbTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "PRODUCT_SCOPE_COLUMN_LABEL.TXT"), "PRODUCT_SCOPE_MEANING");
		queryCols.addProperty("productScopeMeaning");

		wbTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), "DESCRIPTION");
		queryCols.addProperty("description");

		// The column key here is DEFAULT_WIDTH_MEANING, but the property fetched is defaultWidth,
		// not a Meaning property. Product scope, by contrast, fetches productScopeMeaning.
		wbTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "PORTLET_WIDTH_COL_LABEL.TXT"), "DEFAULT_WIDTH_MEANING");
		queryCols.addProperty("defaultWidth");

		wbTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "PORTLET_CATEGORY_COL_LABEL.TXT"), "PORTLET_CATEGORY_MEANING");
		queryCols.addProperty("portletCategory");

		wbTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_HEADER.TXT"), "ENABLED_FLAG");
		queryCols.addProperty("enabledFlag");
	}

	/**
	 * Registers the header fields of the detail form, then one full-width tabbed pane at column 1,
	 * row 7, width 4. The pane holds nine tab panels, each given by a resource label and a class
	 * loaded by name. The ownership tab also passes an array of Class objects (String, Integer)
	 * and an array of values in matching order: the access-grant text and 1086. The value 1086 is
	 * the same one passed to detailDMap's constructor.
	 */
	private static void buildWBDetailMappings() {
		// The bean class is resolved through the cached portletTypeClass field. If the class is
		// missing, classForName throws NoClassDefFoundError and the map is never assigned.
		detailDMap = new BizBeanPropertyMap(61, ResourceUtil.getValue("KNTA_Resources", "PORTLET_ENTITY_NAME.TXT"), "PtIf",
				1086, portletTypeClass == null ? (portletTypeClass = classForName("com.solbevex.dsh.bean.PortletType")) : portletTypeClass);
		// Shares its first argument, 61, with detailDMap, pairing the two maps.
		detailLMap = new BizBeanLayoutMap(61, 650, 520, false);

		detailLMap.addInfo(new BizBeanLayoutInfo("portletTypeName", 1, 1));
		detailDMap.addInfo(new BizBeanPropertyInfo("portletTypeName", "PlIfHdNametf", ResourceUtil.getValue("KNTA_Resources",
				"PORTLET_NAME_PROMPT.TXT"), new ListeningTextPropertyValidation(80, true)));

		detailLMap.addInfo(new BizBeanLayoutInfo("defaultTitle", 1, 2));
		detailDMap.addInfo(new BizBeanPropertyInfo("defaultTitle", "PlIfHdDefaulttitletf", ResourceUtil.getValue("KNTA_Resources",
				"PORTLET_TYPE_DEFAULT_TITLE_PROMPT.TXT"), new TextPropertyValidation(80, true)));

		// Header grid: name and title fill column 1 of rows 1 and 2; product scope, category and
		// width sit at column 3 of rows 1 to 3.
		detailLMap.addInfo(new BizBeanLayoutInfo("productScopeType", 3, 1));
		detailDMap.addInfo(new BizBeanPropertyInfo("productScopeType", "PlIfHdProductcombo", ResourceUtil.getValue("KNTA_Resources",
				"PRODUCT_SCOPE_PROMPT.TXT"), new DropDownPropertyValidation()));

		// The description takes all of row 4 with width 4. Max rows sits at column 1 of row 3, so
		// rows 1 to 5 are used before the tab pane at row 7.
		detailLMap.addInfo(new BizBeanLayoutInfo("description", 1, 4, 4));
		detailDMap.addInfo(new BizBeanPropertyInfo("description", "PlIfHdDescriptiontf", ResourceUtil.getValue("KNTA_Resources",
				"DESCRIPTION_PROMPT.TXT"), new TextPropertyValidation(400)));

		// Portlet Category combo
		detailLMap.addInfo(new BizBeanLayoutInfo("portletCategory", 3, 2));
		detailDMap.addInfo(new BizBeanPropertyInfo("portletCategory", "PlIfHdPortletcategorycombo", ResourceUtil.getValue("KNTA_Resources",
				"PORTLET_CATEGORY_PROMPT.TXT"), new DropDownPropertyValidation(DropDownPropertyValidation.BLANK, true)));

		detailLMap.addInfo(new BizBeanLayoutInfo("defaultWidth", 3, 3));
		detailDMap.addInfo(new BizBeanPropertyInfo("defaultWidth", "PlIfHdWidthcombo", ResourceUtil.getValue("KNTA_Resources",
				"PORTLET_WIDTH_PROMPT.TXT"), new DropDownPropertyValidation()));

		detailLMap.addInfo(new BizBeanLayoutInfo("defaultMaxRows", 1, 3));
		detailDMap.addInfo(new BizBeanPropertyInfo("defaultMaxRows", "PlIfHdMaxrowstf", ResourceUtil.getValue("KNTA_Resources",
				"DEFAULT_MAX_ROWS_PROMPT.TXT"), new TextPropertyValidation(80, 2, true)));

		// The enabled flag is alone on row 5. Its YesNo validation gets false, while the column
		// editor's sortable flag gets true.
		detailLMap.addInfo(new BizBeanLayoutInfo("enabledFlag", 1, 5));
		detailDMap.addInfo(new BizBeanPropertyInfo("enabledFlag", "PlIfHdEnabled", ResourceUtil.getValue("KNTA_Resources",
				"ENABLED_PROMPT.TXT"), new YesNoPropertyValidation(false)));


	    // tabbed pane spanning the full width, one tab per panel

		detailLMap.addInfo(new BizBeanLayoutInfo("TAB_PANE", clTabbedPaneClass == null ? clTabbedPaneClass = classForName("com.solbevex.core.gui.beans.CLTabbedPane") : clTabbedPaneClass,  
				1, 7, 4, new BizBeanLayoutInfo[] 
				  {
                	new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_TAB_LABEL.TXT"), dataSourcePanelClass == null ? (dataSourcePanelClass = classForName("com.solbevex.dsh.applet.PortletTypeDataSourcePanel")) : dataSourcePanelClass),
                    new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "DISPLAYED_COLUMNS_TAB_LABEL.TXT"), displayColumnPanelClass == null ? (displayColumnPanelClass = classForName("com.solbevex.dsh.applet.PortletTypeDisplayColumnPanel")) : displayColumnPanelClass),
                    new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "FILTER_FIELDS_TAB_LABEL.TXT"),    filterFieldPanelClass == null ? (filterFieldPanelClass = classForName("com.solbevex.dsh.applet.PortletTypeFilterFieldPanel")) : filterFieldPanelClass),
                    new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "FILTER_LAYOUT_TAB_LABEL.TXT"),    filterLayoutPanelClass == null ? (filterLayoutPanelClass = classForName("com.solbevex.dsh.applet.PortletTypeFilterLayoutPanel")) : filterLayoutPanelClass),
                    new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "CUSTOMIZE_FILTERS_TAB_LABEL.TXT"), customizeFiltersPanelClass == null ? (customizeFiltersPanelClass = classForName("com.solbevex.dsh.applet.PortletTypeCustomizeFiltersPanel")) : customizeFiltersPanelClass),
                	new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "USER_ACCESS_TAB_LABEL.TXT"),       userAccessPanelClass == null ? (userAccessPanelClass = classForName("com.solbevex.dsh.applet.PortletTypeUserAccessPanel")) : userAccessPanelClass),                
	                new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "PORTLET_URL_TAB_LABEL.TXT"),      portletUrlPanelClass == null ? (portletUrlPanelClass = classForName("com.solbevex.dsh.applet.PortletTypePortletURLPanel")) : portletUrlPanelClass),
	                new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"),        entitySecurityPanelClass == null ? (entitySecurityPanelClass = classForName("com.solbevex.core.gui.EntitySecurityPanel")) : entitySecurityPanelClass, 
   			    			new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass},
	                		new Object[] { ResourceUtil.getValue("KSNC_Resources", "EDIT_PORTLETS_ACCESS_GRANT.TXT"), new Integer(1086) }),
	             	new BizBeanLayoutInfo(ResourceUtil.getValue("KNTA_Resources", "HELP_CONTENT_TAB_LABEL.TXT"),      helpPanelClass == null ? (helpPanelClass = classForName("com.solbevex.dsh.applet.PortletTypeHelpPanel")) : helpPanelClass)
					})); 

	}

	/**
	 * Two columns, labelled from the KWFL_Resources bundle instead of KNTA_Resources. They read
	 * securityTypeName and securityName from each row.
	 */
	private static void buildPTSecurityMappings() {

		ptSecurityMap = new TableModelColumnMap();
		ptSecurityMap.addColumn(ResourceUtil.getValue("KWFL_Resources", "SECURITY_TYPE_COLUMN_LABEL.TXT"), "securityTypeName");
		ptSecurityMap.addColumn(ResourceUtil.getValue("KWFL_Resources", "SECURITY_COLUMN_LABEL.TXT"), "securityName");
	}

	/**
	 * The -1 and the title string "Display Column Field" are passed as literals, not looked up in
	 * a resource bundle like the other titles. Both maps share the first argument 400. Each layout
	 * cell passes column, row, width, height and two trailing doubles. Cells are not added in row
	 * order: truncateLength at row 7 is registered before characterWidth at row 5.
	 */
	private static void buildColumnDefinitionMappings() {

		columnDMap = new BizBeanPropertyMap(400, "Display Column Field", "ClDf", -1, 
				portletTypeColumnClass == null ? (portletTypeColumnClass = classForName("com.solbevex.dsh.bean.PortletTypeColumn")) : portletTypeColumnClass);
		columnLMap = new BizBeanLayoutMap(400, "Display Column Field", 650, 600, false);

		// column title
		columnLMap.addInfo(new BizBeanLayoutInfo("prompt", 1, 1, 4, 1, 1.0, 0.0));
		columnDMap.addInfo(new BizBeanPropertyInfo("prompt", "ClDfDg", ResourceUtil.getValue("KNTA_Resources",
				"COLUMN_TITLE_PROMPT.TXT"), new ListeningTextPropertyValidation(100, true)));

		columnLMap.addInfo(new BizBeanLayoutInfo("maximizedPrompt", 1, 2, 4, 1, 1.0, 0.0));
		columnDMap.addInfo(new BizBeanPropertyInfo("maximizedPrompt", "ClDfDgMaxTitle", ResourceUtil.getValue("KNTA_Resources",
				"COLUMN_TITLE_MAX_PROMPT.TXT"), new TextPropertyValidation(200, true)));

		// The alias prompt is a separate label cell at column 1 of row 3, with a combo box at
		// column 2 spanning 3. The columnAlias property info has a no-op validation and no layout
		// entry under its own name.
		columnLMap.addInfo(new BizBeanLayoutInfo(ALIAS_LABEL, clLabelClass == null ? clLabelClass = classForName("com.solbevex.core.gui.beans.CLLabel") : clLabelClass, 1, 3, 1, 1, 1.0, 0.0));        
		columnLMap.addInfo(new BizBeanLayoutInfo(ALIAS_FIELD, clComboBoxClass == null ? clComboBoxClass = classForName("com.solbevex.core.gui.beans.CLComboBox") : clComboBoxClass, 2, 3, 3, 1, 1.0, 0.0));        
		columnDMap.addInfo(new BizBeanPropertyInfo("columnAlias", "ClDfDgAlias", ResourceUtil.getValue("KNTA_Resources",
				"COLUMN_ALIAS_PROMPT.TXT"), new NoopPropertyValidation()));
  
		// property: dbColumn
		columnLMap.addInfo(new BizBeanLayoutInfo("dbColumn", 1, 4, 4, 1, 1.0, 0.0));
		// Must follow the addInfo above, since getPropertyInfo looks up the entry registered under
		// "dbColumn". The same order is kept for columnType.
		columnLMap.getPropertyInfo("dbColumn").setEnabled(false);
		columnDMap.addInfo(new BizBeanPropertyInfo("dbColumn", "ClDfDgColumn", ResourceUtil.getValue("KNTA_Resources",
				"COLUMN_PROMPT.TXT"), new TextPropertyValidation(1000)));

        // column type / width
		columnLMap.addInfo(new BizBeanLayoutInfo("columnType", 3, 5, 2, 1, 1.0, 0.0));
		columnLMap.getPropertyInfo("columnType").setEnabled(false);
		// NONE is the first drop-down item here, where the search panel uses ALL_CODESTRING.
		columnDMap.addInfo(new BizBeanPropertyInfo("columnType", "PtSelFrmPnlColumnType", ResourceUtil.getValue("KNTA_Resources",
				"COLUMN_TYPE_PROMPT.TXT"), new DropDownPropertyValidation(NONE, 0)));

		columnLMap.addInfo(new BizBeanLayoutInfo("truncateLength", 1, 7, 2, 1, 1.0, 0.0));
		columnDMap.addInfo(new BizBeanPropertyInfo("truncateLength", "ClDfDgMaxChars", ResourceUtil.getValue("KNTA_Resources",
				"MAX_CHARS_DISPLAYED_PROMPT.TXT"), new TextPropertyValidation(200, 2)));

		// Row 5 holds characterWidth at columns 1 to 2 and columnType at columns 3 to 4. Row 7
		// holds truncateLength at columns 1 to 2, then the order-by label and flag at columns 3
		// and 4.
		columnLMap.addInfo(new BizBeanLayoutInfo("characterWidth", 1, 5, 2, 1, 1.0, 0.0));
		columnDMap.addInfo(new BizBeanPropertyInfo("characterWidth", "ClDfDgColumnWidth", ResourceUtil.getValue("KSNC_Resources",
		"COLUMN_WIDTH_PROMPT.TXT"), new ListeningTextPropertyValidation(200, 2, true)));

		columnLMap.addInfo(new BizBeanLayoutInfo("allowUserSortByFlag", 3, 6, 2, 1, 1.0, 0.0));
		columnDMap.addInfo(new BizBeanPropertyInfo("allowUserSortByFlag", "ClDfDgUserSortable", ResourceUtil.getValue(
				"KNTA_Resources", "USER_SORTABLE_PROMPT.TXT"), new YesNoPropertyValidation(true)));

		// Label and yes/no button group are separate layout-only cells. The property
		// defaultOrderByFlag below has a no-op validation. These label cells and the
		// available-width label use 0.0 for the first double, where the other cells use 1.0.
		columnLMap.addInfo(new BizBeanLayoutInfo(DEFAULT_ORDER_BY_LABEL, clLabelClass == null ? clLabelClass = classForName("com.solbevex.core.gui.beans.CLLabel") : clLabelClass, 3, 7, 1, 1, 0.0, 0.0));
		columnLMap.addInfo(new BizBeanLayoutInfo(DEFAULT_ORDER_BY, clYesNoBgClass == null ? clYesNoBgClass = classForName("com.solbevex.core.gui.beans.CLYesNoBG") : clYesNoBgClass, 4, 7, 1, 1, 1.0, 0.0));
		columnDMap.addInfo(new BizBeanPropertyInfo("defaultOrderByFlag", "ClDfDgDefaultSortBy", ResourceUtil.getValue("KNTA_Resources",
				"DEFAULT_SORT_BY_PROMPT.TXT"), new NoopPropertyValidation()));

		columnLMap.addInfo(new BizBeanLayoutInfo("description", 1, 8, 4, 1, 1.0, 0.0));
		columnDMap.addInfo(new BizBeanPropertyInfo("description", "ClDfDgDefaultDescription", ResourceUtil
				.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextPropertyValidation(200)));

        // available width label and value
		columnLMap.addInfo(new BizBeanLayoutInfo(AVAIL_WIDTH_LABEL, clLabelClass == null ? clLabelClass = classForName("com.solbevex.core.gui.beans.CLLabel") : clLabelClass, 1, 6, 1, 1, 0.0, 0.0));
		columnLMap.addInfo(new BizBeanLayoutInfo(AVAIL_WIDTH_VALUE, clPanelClass == null ? clPanelClass = classForName("com.solbevex.core.gui.beans.CLPanel") : clPanelClass, 2, 6, 1, 1, 1.0, 0.0));

		// display options: prompt label and radio buttons
		columnLMap.addInfo(new BizBeanLayoutInfo(COLUMN_DISPLAY_PROMPT, clLabelClass == null ? clLabelClass = classForName("com.solbevex.core.gui.beans.CLLabel") : clLabelClass, 1, 9, 1, 1, 1.0, 0.0));        
		columnLMap.addInfo(new BizBeanLayoutInfo(COLUMN_DISPLAYABLE, clRadioButtonClass == null ? clRadioButtonClass = classForName("com.solbevex.core.gui.beans.CLRadioButton") : clRadioButtonClass, 2, 9, 3, 1, 1.0, 0.0));        
		columnLMap.addInfo(new BizBeanLayoutInfo(EMPTY, clLabelClass == null ? clLabelClass = classForName("com.solbevex.core.gui.beans.CLLabel") : clLabelClass, 1, 10, 1, 1, 1.0, 0.0));        
		columnLMap.addInfo(new BizBeanLayoutInfo(COLUMN_DEFAULT_DISPLAY, clRadioButtonClass == null ? clRadioButtonClass = classForName("com.solbevex.core.gui.beans.CLRadioButton") : clRadioButtonClass, 2, 10, 3, 1, 1.0, 0.0));        
		columnLMap.addInfo(new BizBeanLayoutInfo(EMPTY, clLabelClass == null ? clLabelClass = classForName("com.solbevex.core.gui.beans.CLLabel") : clLabelClass, 1, 11, 1, 1, 1.0, 0.0));        
		columnLMap.addInfo(new BizBeanLayoutInfo(COLUMN_REQUIRED_DISPLAY, clRadioButtonClass == null ? clRadioButtonClass = classForName("com.solbevex.core.gui.beans.CLRadioButton") : clRadioButtonClass, 2, 11, 3, 1, 1.0, 0.0));        

		// Row 12 is left empty. The tooltip panel starts at row 13 with height 2, and the
		// hyperlink panel starts at row 15 with height 4.
		columnLMap.addInfo(new BizBeanLayoutInfo(TOOL_TIPS, clPanelClass == null ? clPanelClass = classForName("com.solbevex.core.gui.beans.CLPanel") : clPanelClass, 1, 13, 4, 2, 1.0, 0.0));
	
		columnLMap.addInfo(new BizBeanLayoutInfo(HYPERLINK, clPanelClass == null ? clPanelClass = classForName("com.solbevex.core.gui.beans.CLPanel") : clPanelClass, 1, 15, 4, 4, 1.0, 0.0));        
	}
	
	private static void buildColumnDisplayMappings() {
		
		// Six summary columns. The first four read the same properties the editor edits.
		// toolTipFlag and hyperlinkFlag have no property info in columnDMap.
		dcTableMap = new TableModelColumnMap();
		dcTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "COLUMN_TITLE_ROW_LABEL.TXT"), "prompt");
		dcTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "COLUMN_ALIAS_ROW_LABEL.TXT"), "columnAlias");
		dcTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "COLUMN_TYPE_ROW_LABEL.TXT"), "columnType");
		dcTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "COLUMN_WIDTH_ROW_LABEL.TXT"), "characterWidth");	
		dcTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "TOOL_TIP_ROW_LABEL.TXT"), "toolTipFlag");  		
		dcTableMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "HYPERLINK_ROW_LABEL.TXT"), "hyperlinkFlag");		

	}

	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError so it can be called inside
	 * field initialisers and conditional expressions. The error carries only the message, not the
	 * original exception as its cause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
