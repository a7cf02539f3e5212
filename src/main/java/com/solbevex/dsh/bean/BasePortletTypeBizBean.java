/*
 * Wraps one PortletTypeDataBean as a business object: every property getter and setter below
 * forwards straight to that bean, so this object holds no property values of its own. The string
 * constants name those properties. The static getter and setter maps and the static descriptor are
 * handed to the BizObject base through the abstract-method implementations, and each is shared by
 * every instance. Key, user key and bean state are also read from and written to the wrapped bean,
 * so two wrappers around one bean see the same values. The two hook methods do nothing here and
 * are left for subclasses to override.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract, so only a subclass can be instantiated; that subclass inherits the bean
 * delegation and may override the hooks and isChildLoaded.
 */
public abstract class BasePortletTypeBizBean extends BizObject {

	
	/**
	 * Property-name keys: each value is the camel-case name of a getter and setter pair below, so
	 * a lookup by property name and a call to the accessor refer to the same field.
	 */
	public static final String BASE_FROM_CLAUSE = "baseFromClause";
	public static final String BASE_GROUP_BY_CLAUSE = "baseGroupByClause";
	public static final String BASE_HAVING_CLAUSE = "baseHavingClause";
	public static final String BASE_ORDER_BY_CLAUSE = "baseOrderByClause";
	public static final String BASE_SELECT_CLAUSE = "baseSelectClause";
	public static final String BASE_WHERE_CLAUSE = "baseWhereClause";
	public static final String CLASS_OF_DATA_CAPSULE = "classOfDataCapsule";
	public static final String CONTROLLER_CLASS = "controllerClass";
	public static final String CREATED_BY = "createdBy";
	public static final String CREATION_DATE = "creationDate";
	/**
	 * Unlike the other keys, this value starts with an upper-case letter, so any lookup by this
	 * name has to match that exact case.
	 */
	public static final String DATA_SOURCE_TYPE_CODE = "DataSourceTypeCode";
	public static final String DEFAULT_LAYOUT_SET_ID = "defaultLayoutSetId";
	public static final String DEFAULT_MAX_PAGE_MAX_ROWS = "defaultMaxPageMaxRows";
	public static final String DEFAULT_MAX_ROWS = "defaultMaxRows";
	public static final String DEFAULT_PERSON_VALUE_SET_ID = "defaultPersonValueSetId";
	public static final String DEFAULT_TITLE = "defaultTitle";
	public static final String DEFAULT_WIDTH = "defaultWidth";
	public static final String DESCRIPTION = "description";
	public static final String DISPLAY_CONFIGURABLE_FLAG = "displayConfigurableFlag";
	public static final String DRILL_DOWN_SELECT_CLAUSE = "drillDownSelectClause";
	public static final String EDITABLE_FLAG = "editableFlag";
	public static final String ENABLED_FLAG = "enabledFlag";
	public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
	public static final String FILTERABLE_FLAG = "filterableFlag";
	public static final String FILTER_CONFIGURABLE_FLAG = "filterConfigurableFlag";
	public static final String LAST_UPDATE_DATE = "lastUpdateDate";
	public static final String LAST_UPDATED_BY = "lastUpdatedBy";
	public static final String LAYOUT_TYPE_CODE = "layoutTypeCode";
	public static final String LIMIT_RESULTS_FLAG = "limitResultsFlag";
	public static final String MAXIMIZABLE_FLAG = "maximizableFlag";
	public static final String PAGEABLE_FLAG = "pageableFlag";
	public static final String PARAMETER_SET_CONTEXT_ID = "parameterSetContextId";
	public static final String PARAM_JSP_URL = "paramJspUrl";
	public static final String PORTLET_ARRANGE_DATA_URL = "portletArrangeDataUrl";
	public static final String PORTLET_CATEGORY = "portletCategory";
	public static final String PORTLET_FILTER_URL = "portletFilterUrl";
	public static final String PORTLET_MAX_URL = "portletMaxUrl";
	public static final String PORTLET_TYPE_ID = "portletTypeId";
	public static final String PORTLET_TYPE_NAME = "portletTypeName";
	public static final String PORTLET_URL = "portletUrl";
	/**
	 * Names the only property in the interface-property group further down; its value is read from
	 * and written to the bean like the others.
	 */
	public static final String PRODUCT_SCOPE_MEANING = "productScopeMeaning";
	public static final String PRODUCT_SCOPE_TYPE = "productScopeType";
	public static final String REQUIRE_PERSONALIZATION_FLAG = "requirePersonalizationFlag";
	public static final String RESTRICT_ACCESS_FLAG = "restrictAccessFlag";
	public static final String SINGLE_INSTANCE_FLAG = "singleInstanceFlag";
	public static final String SOURCE = "source";
	public static final String SOURCE_TYPE_CODE = "sourceTypeCode";
	public static final String TIMEOUT = "timeout";
	public static final String USE_BIND_VARIABLES_FLAG = "useBindVariablesFlag";
	public static final String VALID_FROM_DATE = "validFromDate";
	/**
	 * Static, so one map serves every instance and every subclass; this class never adds entries,
	 * so both maps start empty and stay that way unless other code fills them.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();
	/**
	 * Resolved once when the class loads and returned unchanged by getDescriptor for every
	 * instance.
	 */
	protected static PortletTypeBizBeanDescriptor theDescriptor = PortletTypeBizBeanDescriptor.ME;
	/**
	 * Backing store for every property, the key, the user key and the bean state; neither
	 * constructor leaves it null.
	 */
	protected PortletTypeDataBean bean;

	/**
	 * Starts with a new, empty data bean, so every property reads back whatever defaults
	 * PortletTypeDataBean gives until a setter is called.
	 */
	public BasePortletTypeBizBean() {
		super();
		
		bean = new PortletTypeDataBean();
		
	}
	
	/**
	 * Stores the caller's bean by reference without copying it, so changes made through this
	 * object are seen by anyone else holding that bean, and the other way round.
	 */
	public BasePortletTypeBizBean(PortletTypeDataBean bean) {
		super();
		
		// Rejects null at construction so the failure appears here, not later as a
		// NullPointerException inside the first getter or setter that touches the bean.
		if (bean == null) {
			throw new NullPointerException("Cannot use a null data bean.");
		}
		
		this.bean = bean;
	}
		
    
    //
    // BizObject Abstract Method Implementations
    //

	public BizBeanDescriptor getDescriptor() {
		// Returns the static descriptor, so all instances report the same descriptor object.
		return theDescriptor;
	}
	
	protected Map getGetterMethods() {
		// Hands out the shared static map itself, so an entry a caller adds is seen by every
		// instance.
		return getterMethods;
	}
	
	protected Map getSetterMethods() {
		// Same sharing rule as the getter map: one static map for all instances.
		return setterMethods;
	}
	
	public DataBean getDataBean() {
		// Returns the live wrapped bean, not a copy; writes through it bypass this object's
		// setters but show up in its getters.
		return bean;
	}
	
	
    //
    // BizObject Overridden Method Implementations
    //
	public Integer getKey() {
		// Identity lives in the bean: two wrappers over the same bean return the same key.
		return bean.getKey();
	}
	
	public Object getUserKey() {
		// The user key is also read from the bean, so it follows the same sharing rule as getKey.
		return bean.getUserKey();
	}
	
	public void setBeanState(int state) {
		// State is kept on the bean, not on this object, so setting it here changes the state
		// every other wrapper of the same bean reports.
		bean.setBeanState(state);
	}
	
	public int getBeanState() {
		// Reads the state straight back from the bean, so it reflects a setBeanState made through
		// any wrapper of that bean.
		return bean.getBeanState();
	}
	
    //
    // Overridable Method Implementations
    //

	/**
	 * Hook for subclasses to perform additional operations on a DataPacket.
	 * 
	 * The default implementation does nothing.
	 */
	public void applyReturnPacketHook(DataPacket dataPacket) throws AppException {
		// do nothing
	}

	/**
	 * Hook for subclasses to set relationships between cloned objects.
	 * 
	 * The default implementation does nothing.
	 */
	public void deepCloneChildren(BasePortletTypeBizBean clone) {
		// do nothing
	}
    
	//
	// Property Getters and Setters
	//
	
		public Integer getPortletTypeId() {
			// Each getter returns the bean's current value directly, so a null stored in the bean
			// comes back as null.
			return bean.getPortletTypeId();
		}
		public void setPortletTypeId(Integer portletTypeId) {
			// Setters do no validation and no null check: the argument is passed to the bean as it
			// is, and any rules are left to the bean or its caller.
			bean.setPortletTypeId(portletTypeId);
		}
		
		public Timestamp getCreationDate() {
			return bean.getCreationDate();
		}
		public void setCreationDate(Timestamp creationDate) {
			// The audit fields (creation and update dates and users) are not filled in here; a
			// caller that wants them set has to call these setters itself.
			bean.setCreationDate(creationDate);
		}
		
		public Integer getCreatedBy() {
			return bean.getCreatedBy();
		}
		public void setCreatedBy(Integer createdBy) {
			bean.setCreatedBy(createdBy);
		}
		
		public Timestamp getLastUpdateDate() {
			return bean.getLastUpdateDate();
		}
		public void setLastUpdateDate(Timestamp lastUpdateDate) {
			bean.setLastUpdateDate(lastUpdateDate);
		}
		
		public Integer getLastUpdatedBy() {
			return bean.getLastUpdatedBy();
		}
		public void setLastUpdatedBy(Integer lastUpdatedBy) {
			bean.setLastUpdatedBy(lastUpdatedBy);
		}
		
		public Timestamp getValidFromDate() {
			return bean.getValidFromDate();
		}
		public void setValidFromDate(Timestamp validFromDate) {
			bean.setValidFromDate(validFromDate);
		}
		
		public String getPortletTypeName() {
			return bean.getPortletTypeName();
		}
		public void setPortletTypeName(String portletTypeName) {
			bean.setPortletTypeName(portletTypeName);
		}
		
		public String getDescription() {
			return bean.getDescription();
		}
		public void setDescription(String description) {
			bean.setDescription(description);
		}
		
		public String getPortletUrl() {
			return bean.getPortletUrl();
		}
		public void setPortletUrl(String portletUrl) {
			bean.setPortletUrl(portletUrl);
		}
		
		public String getPortletMaxUrl() {
			return bean.getPortletMaxUrl();
		}
		public void setPortletMaxUrl(String portletMaxUrl) {
			bean.setPortletMaxUrl(portletMaxUrl);
		}
		
		public String getPortletFilterUrl() {
			return bean.getPortletFilterUrl();
		}
		public void setPortletFilterUrl(String portletFilterUrl) {
			// The URL properties are plain strings passed through unchanged; this class does not
			// resolve or check them.
			bean.setPortletFilterUrl(portletFilterUrl);
		}
		
		public String getPortletArrangeDataUrl() {
			return bean.getPortletArrangeDataUrl();
		}
		public void setPortletArrangeDataUrl(String portletArrangeDataUrl) {
			bean.setPortletArrangeDataUrl(portletArrangeDataUrl);
		}
		
		public Boolean getEditableFlag() {
			return bean.getEditableFlag();
		}
		public void setEditableFlag(Boolean editableFlag) {
			// Flags are Boolean objects, not primitives, so a flag can be null as well as true or
			// false, and a caller unboxing it must handle null.
			bean.setEditableFlag(editableFlag);
		}
		
		public Boolean getMaximizableFlag() {
			return bean.getMaximizableFlag();
		}
		public void setMaximizableFlag(Boolean maximizableFlag) {
			bean.setMaximizableFlag(maximizableFlag);
		}
		
		public Boolean getSingleInstanceFlag() {
			return bean.getSingleInstanceFlag();
		}
		public void setSingleInstanceFlag(Boolean singleInstanceFlag) {
			bean.setSingleInstanceFlag(singleInstanceFlag);
		}
		
		public Boolean getEnabledFlag() {
			return bean.getEnabledFlag();
		}
		public void setEnabledFlag(Boolean enabledFlag) {
			bean.setEnabledFlag(enabledFlag);
		}
		
		public Boolean getDisplayConfigurableFlag() {
			return bean.getDisplayConfigurableFlag();
		}
		public void setDisplayConfigurableFlag(Boolean displayConfigurableFlag) {
			bean.setDisplayConfigurableFlag(displayConfigurableFlag);
		}
		
		public Boolean getFilterConfigurableFlag() {
			return bean.getFilterConfigurableFlag();
		}
		public void setFilterConfigurableFlag(Boolean filterConfigurableFlag) {
			bean.setFilterConfigurableFlag(filterConfigurableFlag);
		}
		
		public Boolean getRestrictAccessFlag() {
			return bean.getRestrictAccessFlag();
		}
		public void setRestrictAccessFlag(Boolean restrictAccessFlag) {
			bean.setRestrictAccessFlag(restrictAccessFlag);
		}
		
		public Boolean getFilterableFlag() {
			return bean.getFilterableFlag();
		}
		public void setFilterableFlag(Boolean filterableFlag) {
			bean.setFilterableFlag(filterableFlag);
		}
		
		public Boolean getRequirePersonalizationFlag() {
			return bean.getRequirePersonalizationFlag();
		}
		public void setRequirePersonalizationFlag(Boolean requirePersonalizationFlag) {
			bean.setRequirePersonalizationFlag(requirePersonalizationFlag);
		}
		
		public String getBaseSelectClause() {
			return bean.getBaseSelectClause();
		}
		public void setBaseSelectClause(String baseSelectClause) {
			// The base query clauses are stored as separate strings; this class never joins them,
			// so whatever builds the query reads each one through its getter.
			bean.setBaseSelectClause(baseSelectClause);
		}
		
		public String getBaseFromClause() {
			return bean.getBaseFromClause();
		}
		public void setBaseFromClause(String baseFromClause) {
			bean.setBaseFromClause(baseFromClause);
		}
		
		public String getBaseWhereClause() {
			return bean.getBaseWhereClause();
		}
		public void setBaseWhereClause(String baseWhereClause) {
			bean.setBaseWhereClause(baseWhereClause);
		}
		
		public String getBaseOrderByClause() {
			return bean.getBaseOrderByClause();
		}
		public void setBaseOrderByClause(String baseOrderByClause) {
			bean.setBaseOrderByClause(baseOrderByClause);
		}
		
		public String getBaseGroupByClause() {
			return bean.getBaseGroupByClause();
		}
		public void setBaseGroupByClause(String baseGroupByClause) {
			bean.setBaseGroupByClause(baseGroupByClause);
		}
		
		public String getBaseHavingClause() {
			return bean.getBaseHavingClause();
		}
		public void setBaseHavingClause(String baseHavingClause) {
			bean.setBaseHavingClause(baseHavingClause);
		}
		
		public String getDefaultTitle() {
			return bean.getDefaultTitle();
		}
		public void setDefaultTitle(String defaultTitle) {
			bean.setDefaultTitle(defaultTitle);
		}
		
		public Integer getDefaultMaxRows() {
			return bean.getDefaultMaxRows();
		}
		public void setDefaultMaxRows(Integer defaultMaxRows) {
			// Integer rather than int, so an unset row limit can be stored as null instead of
			// being read as zero.
			bean.setDefaultMaxRows(defaultMaxRows);
		}
		
		public String getLayoutTypeCode() {
			return bean.getLayoutTypeCode();
		}
		public void setLayoutTypeCode(String layoutTypeCode) {
			bean.setLayoutTypeCode(layoutTypeCode);
		}
		
		public Integer getDefaultLayoutSetId() {
			return bean.getDefaultLayoutSetId();
		}
		public void setDefaultLayoutSetId(Integer defaultLayoutSetId) {
			bean.setDefaultLayoutSetId(defaultLayoutSetId);
		}
		
		public Integer getDefaultPersonValueSetId() {
			return bean.getDefaultPersonValueSetId();
		}
		public void setDefaultPersonValueSetId(Integer defaultPersonValueSetId) {
			bean.setDefaultPersonValueSetId(defaultPersonValueSetId);
		}
		
		public String getClassOfDataCapsule() {
			return bean.getClassOfDataCapsule();
		}
		public void setClassOfDataCapsule(String classOfDataCapsule) {
			// Stored only as a string name; this class does not load or check the class it names.
			bean.setClassOfDataCapsule(classOfDataCapsule);
		}
		
		public Timestamp getEntityLastUpdateDate() {
			return bean.getEntityLastUpdateDate();
		}
		public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
			bean.setEntityLastUpdateDate(entityLastUpdateDate);
		}
		
		public String getSourceTypeCode() {
			return bean.getSourceTypeCode();
		}
		public void setSourceTypeCode(String sourceTypeCode) {
			bean.setSourceTypeCode(sourceTypeCode);
		}
		
		public String getSource() {
			return bean.getSource();
		}
		public void setSource(String source) {
			bean.setSource(source);
		}
		
		public Integer getParameterSetContextId() {
			return bean.getParameterSetContextId();
		}
		public void setParameterSetContextId(Integer parameterSetContextId) {
			bean.setParameterSetContextId(parameterSetContextId);
		}
		
		public Integer getTimeout() {
			return bean.getTimeout();
		}
		public void setTimeout(Integer timeout) {
			// Passed through as an Integer with no range check, so zero, negative and null values
			// all reach the bean unchanged.
			bean.setTimeout(timeout);
		}
		
		public String getParamJspUrl() {
			return bean.getParamJspUrl();
		}
		public void setParamJspUrl(String paramJspUrl) {
			bean.setParamJspUrl(paramJspUrl);
		}
		
		public String getControllerClass() {
			return bean.getControllerClass();
		}
		public void setControllerClass(String controllerClass) {
			bean.setControllerClass(controllerClass);
		}
		
		public String getDrillDownSelectClause() {
			return bean.getDrillDownSelectClause();
		}
		public void setDrillDownSelectClause(String drillDownSelectClause) {
			// Stored apart from the base select clause and passed through unchanged like the other
			// clause strings.
			bean.setDrillDownSelectClause(drillDownSelectClause);
		}
		
		public Boolean getLimitResultsFlag() {
			return bean.getLimitResultsFlag();
		}
		public void setLimitResultsFlag(Boolean limitResultsFlag) {
			bean.setLimitResultsFlag(limitResultsFlag);
		}
		
		public Boolean getPageableFlag() {
			return bean.getPageableFlag();
		}
		public void setPageableFlag(Boolean pageableFlag) {
			bean.setPageableFlag(pageableFlag);
		}
		
		public Integer getDefaultMaxPageMaxRows() {
			return bean.getDefaultMaxPageMaxRows();
		}
		public void setDefaultMaxPageMaxRows(Integer defaultMaxPageMaxRows) {
			// Kept separate from defaultMaxRows; each setter writes only its own field, so
			// changing one leaves the other as it was.
			bean.setDefaultMaxPageMaxRows(defaultMaxPageMaxRows);
		}
		
		public Boolean getUseBindVariablesFlag() {
			return bean.getUseBindVariablesFlag();
		}
		public void setUseBindVariablesFlag(Boolean useBindVariablesFlag) {
			bean.setUseBindVariablesFlag(useBindVariablesFlag);
		}
		
		public String getDataSourceTypeCode() {
			return bean.getDataSourceTypeCode();
		}
		public void setDataSourceTypeCode(String DataSourceTypeCode) {
			// The parameter name starts with an upper-case letter, in line with the
			// DATA_SOURCE_TYPE_CODE key; it is still an ordinary local parameter passed to the
			// bean.
			bean.setDataSourceTypeCode(DataSourceTypeCode);
		}
		
	
	//
	// Interface Property Getters and Setters
	//
	
		public String getProductScopeMeaning() {
			// Read and written through the bean in the same way as the properties above.
			return bean.getProductScopeMeaning();
		}
		public void setProductScopeMeaning(String productScopeMeaning) {
			bean.setProductScopeMeaning(productScopeMeaning);
		}
		
	
	//
	// Code Property Getters and Setters
	//
	
		public CodeString getPortletCategory() {
			// Code properties are CodeString values rather than plain strings, and they are passed
			// to and from the bean without conversion.
			return bean.getPortletCategory();
		}
		public void setPortletCategory(CodeString portletCategory) {
			bean.setPortletCategory(portletCategory);
		}
		
		public CodeString getProductScopeType() {
			return bean.getProductScopeType();
		}
		public void setProductScopeType(CodeString productScopeType) {
			// Replaces the CodeString reference held by the bean with the argument, null included.
			bean.setProductScopeType(productScopeType);
		}
		
		public CodeString getDefaultWidth() {
			return bean.getDefaultWidth();
		}
		public void setDefaultWidth(CodeString defaultWidth) {
			// Same pass-through as the other code properties; no check is made that the value is a
			// known code.
			bean.setDefaultWidth(defaultWidth);
		}
		
	
	//
	// Child Loaded Helper Method
	//

	public boolean isChildLoaded(String childName) {
		// Rejects every childName, null included, with an IllegalArgumentException whose message
		// ends with the given name, for example "Invalid childName: null"; only an overriding
		// subclass can make this return a value.
		throw new IllegalArgumentException("Invalid childName: " + childName);
	}
}
