/*
 * Exposes an ITGServiceCatalog bean through the ServiceCatalog interface and builds the attribute
 * maps that describe the catalog and its service details. setupAttributes gathers fixed catalog
 * fields plus user-data values. parseAttributes turns a comma-separated token list into
 * token-to-prompt pairs. Both find field definitions by loading a ParameterSetContext for a global
 * user-data context id. Static helpers parse string catalog ids, then load or list catalogs and
 * check access; the top-level category list is fetched once and cached per wrapper.
 */
package com.solbevex.src.impl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.src.bean.ITGServiceCatalog;
import com.solbevex.src.cadm.ServiceCatalog;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.util.SRCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ITGServiceCatalogWrapper extends SRCEntity
	implements ServiceCatalog, SRCConstants {

	private ITGServiceCatalog serviceCatalog;
	private RemoteServerConnection serverCon;
	private BizBeanCollection udFields = null;
	/**
	 * Stays null until the first getTopLevelCategories call fills it.
	 */
	private List topLevelCategories = null;
	/**
	 * The thirteen built-in detail tokens. parseAttributes takes their prompts from the resource
	 * bundle rather than from user-data field definitions.
	 */
	private static List defaultFieldTokens = new ArrayList(13);
	
	static {
		defaultFieldTokens.add("SERVICE_ID");
		defaultFieldTokens.add("SERVICE_NAME");
		defaultFieldTokens.add("DESCRIPTION");
		defaultFieldTokens.add("SHORT_DESCRIPTION");
		defaultFieldTokens.add("IMAGE_LOCATION");
		defaultFieldTokens.add("RELATED_INFO_LINK");
		defaultFieldTokens.add("SERVICE_PROVIDER");
		defaultFieldTokens.add("SERVICE_REQUEST_TYPE_ID");
        defaultFieldTokens.add("SHOW_ADDITIONAL_DETAILS");
        defaultFieldTokens.add("BUNDLED_SERVICES");
        defaultFieldTokens.add("PRICE");
		defaultFieldTokens.add("TIME_ESTIMATE");
		defaultFieldTokens.add("MAX_ORDER_QUANTITY");
	}	
	
	public ITGServiceCatalogWrapper(ITGServiceCatalog serviceCatalog, 
									RemoteServerConnection rsc) {
		super();
		this.serviceCatalog = serviceCatalog;
		this.serverCon = rsc;
	}

	public String getVendor() {
		return serviceCatalog.getVendor();
	}

	public String getImageLocation() {
		return serviceCatalog.getImageLocation();
	}

	public String getName() {
		return serviceCatalog.getServiceCatalogName();
	}

	public String getId() {
		// External catalogs are identified by their external id and all others by the internal
		// catalog id; getCatalogId returns this same value.
		return serviceCatalog.getExternalFlag()?
					serviceCatalog.getExternalCatalogId().toString():
						serviceCatalog.getServiceCatalogId().toString();
	}

	public String getDescription() {
		return serviceCatalog.getDescription();
	}

	public Integer getDefaultRequestTypeId() {
		return serviceCatalog.getDefaultServiceReqTypeId();
	}

	public LinkedHashMap getServiceDetailsAttributes() {
		return parseAttributes(serviceCatalog.getServiceDetailsAttributes());
	}

	/**
	 * Keys are attribute tokens. The fixed entries go in first, so a user-data field whose token
	 * matches one of them replaces that value.
	 */
	protected Map setupAttributes(UserCredentials uc) {
		Map allAttributes = new HashMap();
		
		allAttributes.put("CATALOG_NAME", getName());
		allAttributes.put("DESCRIPTION", getDescription());
		allAttributes.put("VENDOR", getVendor());
		allAttributes.put("IMAGE_LOCATION", getImageLocation());
		allAttributes.put("SERVICE_REQUEST_TYPE_ID", getDefaultRequestTypeId());
		allAttributes.put("CART_NAME", serviceCatalog.getCartName());
		allAttributes.put("ORDER_NAME", serviceCatalog.getOrderName());		
		allAttributes.put("ADAPTER_CLASS", serviceCatalog.getAdapterClass());
		allAttributes.put("EXTERNAL_FLAG", serviceCatalog.getExternalFlag());
		allAttributes.put("SERVICE_DETAILS_ATTRIBUTES", serviceCatalog.getServiceDetailsAttributes());
		try {
			// Loads the catalog-level user-data field definitions; the class is resolved once and
			// cached.
			ParameterSetContext sc = (ParameterSetContext)Home.load(parameterSetContextClass == null? (parameterSetContextClass = loadClass("com.solbevex.core.field.bean.ParameterSetContext")) : parameterSetContextClass,
																	DBConstants.CATALOG_GLOBAL_USER_DATA_CONTEXT_ID, 
																	serverCon);
			BizBeanCollection fields = sc != null ? sc.getFields() : null;
			Integer parameterColumn;
			String token;
			Field field;
			
			if (fields != null) {
				for (Iterator it = fields.iterator(); it.hasNext();) {
					field = (Field)it.next();
					parameterColumn = field.getParameterColumnNumber().getCodeAsInteger();
					token = field.getParameterToken();
					// Parameter columns are numbered from 1 while getUserData is indexed from 0,
					// so column 3 reads getUserData(2).
					allAttributes.put(token, serviceCatalog.getUserData(parameterColumn.intValue()-1));
				}
			}
		} catch (AppException ae) {}
		return allAttributes;
	}
	
	/**
	 * For "PRICE, COLOR" this yields PRICE mapped to the SRC_Resources value for PRICE_PROMPT.TXT.
	 * COLOR is mapped to the prompt of the service-item user-data field whose token is COLOR, or
	 * to null if no field has it. The LinkedHashMap keeps the tokens in input order.
	 */
	protected LinkedHashMap parseAttributes(String serviceDetailsAttributes) {
		LinkedHashMap serviceDetails = new LinkedHashMap();
		
		try {
			// Uses the service-item user-data context, not the catalog context that
			// setupAttributes reads.
			ParameterSetContext sc = (ParameterSetContext)Home.load(parameterSetContextClass == null ? (parameterSetContextClass = loadClass("com.solbevex.core.field.bean.ParameterSetContext")) : parameterSetContextClass,
																	DBConstants.SERVICE_ITEM_GLOBAL_USER_DATA_CONTEXT_ID, 
																	serverCon);
			BizBeanCollection fields = sc != null ? sc.getFields() : null;
			StringTokenizer st = new StringTokenizer(serviceDetailsAttributes,",",false);
			String prompt;
			String token;
			Field field;
			String att;
			Map udTokenMap = new HashMap();
			
			if (fields != null)
			for (Iterator it = fields.iterator(); it.hasNext();) {
				field = (Field)it.next();
				prompt = field.getPrompt();
				token = field.getParameterToken();
				udTokenMap.put(token, prompt);
			}
			
			while(st.hasMoreTokens()) {
				att = st.nextToken();
				if (att == null)
				  continue;
				// Surrounding spaces are trimmed so that a token after ", " still matches.
				att = att.trim();
				if (defaultFieldTokens.contains(att))
					serviceDetails.put(att, ResourceUtil.getValue("SRC_Resources", att+"_PROMPT.TXT"));
				else
					serviceDetails.put(att, udTokenMap.get(att));
			}
		} catch (AppException ae) {}
		return serviceDetails;
	}

	public List getTopLevelCategories(UserCredentials uc) 
		throws AppException {
		// Later calls return the cached list, whatever credentials they pass.
		if (topLevelCategories != null)
			return topLevelCategories;
		topLevelCategories = serviceCatalog.getTopLevelCategories(serverCon, uc); 
		return topLevelCategories;
	}

	public static ITGServiceCatalogWrapper getCatalogById(RemoteServerConnection serverCon, UserCredentials uc, String catalogId) throws AppException {
		Integer key = null;
		try {
		    // A non-numeric id becomes an AppException with the INVALID_CATALOG_ID message key.
		    key = Integer.valueOf(catalogId);
		} catch (NumberFormatException e) {
		    throw new AppException("SRC_Messages", "INVALID_CATALOG_ID");
		}
		// Loads the catalog by its internal key and wraps it with the same connection.
		return new ITGServiceCatalogWrapper(
			(ITGServiceCatalog)Home.load(itgServiceCatalogClass == null ? (itgServiceCatalogClass = loadClass("com.solbevex.src.bean.ITGServiceCatalog")) : itgServiceCatalogClass, key, serverCon), serverCon);
	}

	public static List getAllCatalogs(RemoteServerConnection serverCon,
		UserCredentials uc) throws AppException 
	{
		List catalogs = ITGServiceCatalog.getAllCatalogs(serverCon, uc);
		return catalogs;
	}


	public int getType() {
		// 0 marks a catalog; checkAccess passes the same code, and categories use 1.
		return 0;
	}

	public String getCatalogId() {
		return getId();
	}

	public String getCartName() {
		return serviceCatalog.getCartName();
	}

	public String getOrderName() {
		return serviceCatalog.getOrderName();
	}
	
	
	public static boolean checkAccess(RemoteServerConnection rsc, String catalogId, UserCredentials uc) throws AppException {
		Integer key = null;
		try {
		    key = Integer.valueOf(catalogId);
		} catch (NumberFormatException e) {
		    throw new AppException("SRC_Messages", "INVALID_CATALOG_ID");
		}
		// Type code 0 asks for catalog-level access, matching getType.
		return ITGServiceCatalog.checkAccess(rsc, key, 0, uc);
	}
	
    //loads a class by name, turning a missing class into a NoClassDefFoundError
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}    	
    }
	
    /**
     * Classes for Home.load, resolved on first use and shared by all instances.
     */
    static Class itgServiceCatalogClass;
    static Class parameterSetContextClass;
}
