package com.solbevex.crt.util;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.melsaro.td.btointeg.configutils.datamodel.CKeyMap;
import com.melsaro.td.btointeg.configutils.datamodel.CMapperDomain;
import com.melsaro.td.btointeg.configutils.datamodel.CMapperProject;
import com.melsaro.td.btointeg.configutils.datamodel.CQCKey;
import com.melsaro.td.btointeg.configutils.impl.CIntegrationConfig;
import com.melsaro.td.btointeg.configutils.impl.CXmlUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ITGBTOMapperHelper {
	protected static Logger logger = LogManager.getLogger("com.solbevex.crt");

	public final static String REQUIREMENT_CREATION_MSG = "REQUIREMENT_SUCCESSFUL_MESSAGE";

    public final static String REQUIREMENT_NUMBER_TOKEN = "REQ.KNTA_QC_REQUIREMENT_NO";

    public final static String REQUIREMENT_STATUS_TOKEN = "REQ.KNTA_QC_REQUIREMENT_STATUS";

    public final static String REQUIREMENT_INT_MSG_TOKEN = "REQ.KNTA_QC_REQUIREMENT_INT_MSG";

    public final static String REQUIREMENT_ID_FIELD_KEY = "RQ_REQ_ID";

    public final static String REQUIREMENT_STATUS_FIELD_KEY = "REQ_ITG_STATUS";

    public final static String REQUIREMENT_STATUS_KEY = "REQ_QC_STATUS";

    public final static String REQUIREMENT_INSTANCE_TOKEN = "REQ.KNTA_QC_INSTANCE";

    public final static String REQUIREMENT_DOMAIN_TOKEN = "REQ.KNTA_QC_DOMAIN";

    public final static String REQUIREMENT_PROJECT_TOKEN = "REQ.KNTA_QC_PROJECT";

    public final static String REQUIREMENT_ASSIGN_TO_TOKEN = "REQUIREMENT_ASSIGN_TO_TOKEN";

    public final static String REQUIREMENT_ATTACHMENT_TOKEN = "REQ.KNTA_QC_REQUIREMENT_ATT_URL";
    
	public final static String RQUIREMENT_DASHBOARD_SUBJECT_TOKEN  ="REQ.KNTA_QC_DASHBOARD_SUBJECT";

	private final static String REQUIREMENT_FIELD_GROUP_TABLE_NAME = "KCRT_FG_QC_INFO";

    public final static String DEFECT_INSTANCE_TOKEN = "REQ.KNTA_QC_DEFECT_INSTANCE";

    public final static String DEFECT_DOMAIN_TOKEN = "REQ.KNTA_QC_DEFECT_DOMAIN";

    public final static String DEFECT_PROJECT_TOKEN = "REQ.KNTA_QC_DEFECT_PROJECT";

    public final static String DEFECT_ATTACHMENT_TOKEN = "REQ.KNTA_QC_DEFECT_ATT_URL";

    public final static String DEFECT_NUMBER_TOKEN = "REQ.KNTA_QC_DEFECT_NO";

    public final static String DEFECT_INT_MSG_TOKEN = "REQ.KNTA_QC_DEFECT_INT_MSG";

    public final static String DEFECT_STATUS_TOKEN = "REQ.KNTA_QC_DEFECT_STATUS";

    public final static String DEFECT_ID_FIELD_KEY = "BG_BUG_ID";

    public final static String DEFECT_STATUS_KEY = "BUG_QC_STATUS";

    private final static String DEFECT_FIELD_GROUP_TABLE_NAME = "KCRT_FG_QC_DEFECT_INFO";

    public final static String QC_REQUIREMENT_REQUEST_TYPE_FIELD_PARAM = "REQ_ITG_REQUEST_TYPE";

    public final static String QC_DEFECT_REQUEST_TYPE_FIELD_PARAM = "BUG_ITG_REQUEST_TYPE";

    public final static String ITG_URL = "ITG_URL";

    public final static String TIME_OUT = "TIME_OUT";

    public final static String AUTHENTICATION = "AUTHENTICATION";

    public final static String ATTACHMENT_KEY = "ATTACHMENT";

    /**
     * Requirement hierarchy params.
      */
     public final static String PARENTS_KEY = "PARENTS";

     public final static String CHILDREN_KEY = "CHILDREN";

     public final static String REMOTE_USER_NAME = "REMOTE_USER_NAME";

    public final static String DEFECT_ENTITY_NAME = "defect";

    public final static String REQUIREMENT_ENTITY_NAME = "requirement";

    private final static String QC_SYNC_SERVICE_PARAM = "QC_SYNC_SERVICE_PARAM";

    private final static String QC_SYNC_SERVICE_INTERVAL_PARAM = "QC_SYNC_SERVICE_INTERVAL_PARAM";

    public final static String XML_CONFIG_FILE_NAME = "ITGQCIntegration.xml";

    /**
     * Path to ITG web services for interacting with QC.
     * It is appended to QC URL.
     */
    private final static String QC_WEB_SERVICE_PATH="QC_WEB_SERVICE_PATH";

    /**
     * List of token vales for fields to be blanked out for copy.
     * The values in Map should match fields in the field group table.
     * NOTE: these fields should be in the field group table for that object.
     */
    private static final Map FIELDS_TO_BLANK_OUT = new HashMap(2);
    static {

        /**
         * Prepare a list of fields that would have mapping associated with them,
         * but should not be copied from source entity.
         */
        Map requirementFields = new HashMap(5);
        // substring(4) strips the four-character "REQ." prefix, so "REQ.KNTA_QC_REQUIREMENT_NO" is
        // keyed as "KNTA_QC_REQUIREMENT_NO". Every token added here must keep that prefix, or its
        // key will be cut wrongly.
        requirementFields.put(REQUIREMENT_NUMBER_TOKEN.substring(4), REQUIREMENT_NUMBER_TOKEN);
        requirementFields.put(REQUIREMENT_INT_MSG_TOKEN.substring(4), REQUIREMENT_INT_MSG_TOKEN);
        requirementFields.put(REQUIREMENT_ATTACHMENT_TOKEN.substring(4), REQUIREMENT_ATTACHMENT_TOKEN);
        requirementFields.put(REQUIREMENT_STATUS_TOKEN.substring(4), REQUIREMENT_STATUS_TOKEN);

        FIELDS_TO_BLANK_OUT.put(REQUIREMENT_FIELD_GROUP_TABLE_NAME, requirementFields);

        Map defectFields = new HashMap(5);
        // Same prefix stripping for defect tokens. Unlike requirements, the defect status token is
        // not blanked out on copy.
        defectFields.put(DEFECT_NUMBER_TOKEN.substring(4), DEFECT_NUMBER_TOKEN);
        defectFields.put(DEFECT_INT_MSG_TOKEN.substring(4), DEFECT_INT_MSG_TOKEN);
        defectFields.put(DEFECT_ATTACHMENT_TOKEN.substring(4), DEFECT_ATTACHMENT_TOKEN);

        FIELDS_TO_BLANK_OUT.put(DEFECT_FIELD_GROUP_TABLE_NAME, defectFields);
    }

    private volatile Map requestNameMap;

    /**
     * Eagerly created when the class loads. If integration is disabled at that moment, the
     * instance keeps a null configurator and isProperlyInitialized stays false, so every
     * config-backed call throws IllegalStateException until reInitialize runs with integration
     * enabled.
     */
    private static ITGBTOMapperHelper mInstance = new ITGBTOMapperHelper();

    private CIntegrationConfig configurator;

    private boolean isProperlyInitialized = false;

    private ITGBTOMapperHelper() {
    	 // With integration disabled the configuration file is never read. The instance still
    	 // exists, so getInstance can only reject it through its own enabled check.
    	 if(!isQCIntegrationEnabled()){
    		 return;
    	 }    	
    	try {

    		// Throwable is caught below so that a bad or missing configuration file cannot fail
    		// class loading. The failure is only logged and isProperlyInitialized stays false.
    		CXmlUtils xmlUtils = new CXmlUtils(XML_CONFIG_FILE_NAME);

    		configurator = CIntegrationConfig.getInstance(xmlUtils);
    		isProperlyInitialized = true;
    	}
    	catch (Throwable t) {
    		Message errorMsg =
    			ResourceUtil.getMessage(
    				"KCRT_Messages",
    				"QC_INTEGRATION_CONFIG_FILE_LOAD_ERROR");
    		logger.error(errorMsg.toString(), t);
    	}
    }

    /**
     * Replaces the shared instance. The field is not volatile and the assignment is not
     * synchronized, so other threads are not guaranteed to see the new instance at once. If
     * integration is disabled, the old instance is kept unchanged.
     */
    public static void reInitialize(){
    	logger.debug("Reloading ITG configuration file");
    	   if(!isQCIntegrationEnabled()){
  			 return;
  		 } 

    	   try{
    		   // The constructor already loads the file when integration is enabled. The following
    		   // lines then load it a second time and overwrite the configurator.
    		   mInstance = new ITGBTOMapperHelper();

    		   CXmlUtils xmlUtils = new CXmlUtils(XML_CONFIG_FILE_NAME);

    		   // If this second load throws, mInstance already points to the new instance, and its
    		   // constructor may already have set a configurator and the initialized flag.
    		   mInstance.configurator = CIntegrationConfig.getInstance(xmlUtils);
    		   mInstance.isProperlyInitialized = true;
    	   }
    	   catch (Throwable t) {
	      		Message errorMsg =
	      			ResourceUtil.getMessage(
	      				"KCRT_Messages",
	      				"QC_INTEGRATION_CONFIG_FILE_LOAD_ERROR");
	      		logger.error(errorMsg.toString(), t);
      		}
    }

    /**
     * Reports only whether the current instance loaded its configuration. It does not check the
     * server's enabled switch.
     */
    public static boolean isQCIntegrationPropertyInit() {

        return mInstance.isProperlyInitialized;

    }

    /**
     * To get the instance of the helper class.
     *
     * @return ITGBTOMapperHelper
     */
    public static ITGBTOMapperHelper getInstance() {

    	// Checked on every call, so turning the server property off makes this throw even if a
    	// configured instance exists.
    	if (! isQCIntegrationEnabled()) {
    		throw new IllegalStateException("ITG-QC integration is not enabled.");
    	}

        return mInstance;
    }

    /**
     * Checks if Integration with QC is enabled
     * @return boolean
     */
    public static boolean isQCIntegrationEnabled()
    {
        return Server.getBooleanServerProperty("ENABLE_QUALITY_CENTER_INTEGRATION");
    }

    /**
     * Get a list of token names to be blanked out at object copy.
     * These tokens should be exist in the mapping file.
     * 
     * @return list of tokens to be blanked out at copy.
     */
    public static Map getFieldsToBlankOutDuringCopy() {

        // Returns the live static map, keyed by field group table name, each mapping to a map from
        // unprefixed token to full token. Callers can mutate it for the whole server.
        return FIELDS_TO_BLANK_OUT;
    }

    /**
     * Creates a mapping configurator and if the configuration file is not
     * correctly formatted throws an error with a message.
     *
     * @param   configFileName  Path to a file as String.
     *
     * @exception   RuntimeException if reading of file fails.
     */
    public static void testConfigFileFormat(String configFileName) {

        // Only validates the named file. The result is discarded and the shared instance is left
        // untouched.
        try {
            CXmlUtils xmlUtils = new CXmlUtils(configFileName);

            CIntegrationConfig.getInstance(xmlUtils);
        }
        catch (Throwable t) {
        	Message msg =
            		ResourceUtil.getMessage(
       					"KCRT_Messages",
    					"QC_INTEGRATION_CONFIG_FILE_LOAD_ERROR");

            String message = null;

            // Falls back to a built-in text when the resource bundle has no message. The
            // RuntimeException carries only the text, not the original cause.
            if (msg != null) {
            	message = msg.getMessage();
            }
            else {
         	   message =
         		   new StringBuffer()
         		   	.append("The content of " + XML_CONFIG_FILE_NAME + " file is invalid. ")
         			.append(t.getMessage()).toString();
            }

          	logger.error(msg != null ? msg.toString() : message, t);

            throw new RuntimeException(message);
        }
    }

    /**
     * Get a parameter value from XML configuration file.
     *
     * @param   key Parameter name as String
     *
     * @return  parameter valuse as String
     *
     * @exception   NullPointerException if no value is found for the specified key.
     */
    public String getParamValue(String key) {

        // ITG-section values take precedence over the System section. Only the first element of a
        // multi-valued entry is returned.
        Collection c = getQCIntegrationConfig().getGeneralConfig().getITGValue(key);

        if (c != null) {

            return (String) c.iterator().next();

        } else {

            /**
             * Check to see if the same key exist in System section.
             */
            c = getQCIntegrationConfig().getGeneralConfig().getValue(key);

            if (c != null) {

                return (String) c.iterator().next();

            }
        }

        // A missing key is reported as NullPointerException, not by returning null. Callers such
        // as isQCSyncServiceEnabled rely on catching it.
        throw new NullPointerException(new StringBuffer().append("Unable to find parameter value for specified key: ").append(key).toString());
    }

	public Collection getParamValues(String key) {
		Collection c = getQCIntegrationConfig().getGeneralConfig().getITGValue(key);
		if (c != null) {
			return c;
		} else {
//			 Check to see if the same key exist in other sections.
			c = getQCIntegrationConfig().getGeneralConfig().getValue(key);
			if (c != null) {
				return c;

			}
		}
		// Unlike getParamValue, a missing key gives an empty immutable list instead of an
		// exception.
		return Collections.EMPTY_LIST;
	}
    
    /**
     * Get mapped field value. In case there is no mapping, it is assume
     * to have same value field name in both applications (QC, ITG).
     *
     * @param   fieldName Field name in ITG.
     * @param   srcValue Unmapped value.
     *
     * @return  Mapped (QC)
     */
    public String getMappedFieldValue(CKeyMap context, String fieldName, String srcValue) {

        String mappedValue = getQCIntegrationConfig().getMapper().getMappedFieldValue(context, fieldName, srcValue,"qc");

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer()
                .append("fieldName: ")
                .append(fieldName)
                .append(" srcValue: ")
                .append(srcValue)
                .append(" mappedValue: ")
                .append(mappedValue)
                .toString());
        }

        // An empty mapped value is treated the same as no mapping, so the source value passes
        // through unchanged.
        if (mappedValue == null || mappedValue.length() == 0) {

            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer()
                    .append("Unable to find mapped value for field: ")
                    .append(fieldName)
                    .append(" srcValue: ")
                    .append(srcValue)
                    .toString());
            }

            mappedValue = srcValue;

        }

        return mappedValue;
    }

    public Set getDefectITGTokens(DefectMappingContext defectContext) {

        Set fieldSet = getQCIntegrationConfig().getMapper().getFieldList(defectContext.mInternalContext, "itg");

        // A null field list means no mapping exists for this request type, instance, domain and
        // project. It is raised as a configuration error rather than returned as an empty set.
        if (fieldSet == null) {
            throw new IntegrationConfigurationError(new StringBuffer()
                .append("Unable to find field mapping for context ")
                .append(defectContext)
                .append(" and with application: ")
                .append("itg")
                .toString());
        }

        return  fieldSet;
    }

    public Set getRequirementITGTokens(RequirementMappingContext requirementContext) {

        Set tokenSet = getQCIntegrationConfig().getMapper().getFieldList(requirementContext.mInternalContext, "itg");

        if (tokenSet == null) {
            throw new IntegrationConfigurationError(new StringBuffer()
                .append("Unable to find field mapping for context ")
                .append(requirementContext)
                .append(" and with application: ")
                .append("itg")
                .toString());
        }

        return tokenSet;
    }

    /**
     * This method is used when one is only interested in getting value for QC Entity
     * params (Instance, Domain, Project), otherwise use respective defect or
     * requirement context objects.
     *
     * @param   qcContext
     * @param   key Parameter name as string.
     *
     * @return  Parameter value as string.
     *
     * @exception IntegrationConfigurationError in case of mapping problems.
     */
    public String getQCParamValue(QCContext qcContext, String key) {

        Collection s = getQCIntegrationConfig().getGeneralConfig().getQCValue(qcContext.mQCContext, key);
        if (s != null) {

            // Returns only the first value when the QC section holds several.
            return (String) s.iterator().next();

        }

        throw new IntegrationConfigurationError(new StringBuffer()
            .append("Unable to find parameter value for specified key: ")
            .append(key)
            .append(" with context: ")
            .append(qcContext)
            .toString());
    }

    /**
     * Get a map of QC field token (BTO) and mapped (QC) field names.
     * NOTE: this call will NOT throw exception if the mapped field name is not found.
     *
     * @param   context
     * @param   itgTokenSet Non-null set of tokens is expected.
     *
     * @return  non-null Map with Values and Keys being the field names
     */
    public Map getQCRequirementMappingFields(RequirementMappingContext context, Set itgTokenSet) {

        return getQCIntegrationConfig().getMapper().getMappedList(context.mInternalContext, itgTokenSet, "qc");
    }

    /**
     * Get a map of itg token  and mapped itg field names.
     * NOTE: this call will NOT throw exception if the mapped field name is not found.
     *
     * @param   context
     * @param   QCFieldSet Non-null set of qc tokens is expected.
     *
     * @return  non-null Map with Values and Keys being the field names
     */
    public Map getITGRequirementMappingFields(RequirementMappingContext context, Set QCFieldSet) {

        return getQCIntegrationConfig().getMapper().getMappedList(context.mInternalContext, QCFieldSet, "itg");
    }

    /**
     * @param   context
     * @param   itgToken Non-null ITG BTO field token.
     *
     * @return  non-null mapped field name.
     *
     * @exception   NullPointerException if the mapped field name is not found.
     */
    public String getQCRequirementMappingField(RequirementMappingContext context, String itgToken) {

        String value = getQCIntegrationConfig().getMapper().getMappedField(context.mInternalContext, itgToken, "qc");

        if (value == null) {
            throw new NullPointerException(new StringBuffer()
                .append("Unable to find value for token: ")
                .append(itgToken)
                .append(" context: ")
                .append(context.toString())
                .toString());
        }

        return value;
    }

    /**
     * Get a map of QC field token (BTO) and mapped (QC) field names.
     * NOTE: this call will NOT throw exception if the mapped field name is not found.
     *
     * @param   context
     * @param   itgTokenSet Non-null set of tokens is expected.
     *
     * @return  non-null Map with Values and Keys being the field names
     */
    public Map getQCDefectMappingFields(DefectMappingContext context, Set itgTokenSet) {

        return getQCIntegrationConfig().getMapper().getMappedList(context.mInternalContext, itgTokenSet, "qc");
    }

    /**
     * Get a map of itg token and mapped itg field names.
     * NOTE: this call will NOT throw exception if the mapped field name is not found.
     *
     * @param   context
     * @param   QCFieldSet Non-null set of QC tokens is expected.
     *
     * @return  non-null Map with Values and Keys being the field names
     */
    public Map getITGDefectMappingFields(DefectMappingContext context, Set QCFieldSet) {

        return getQCIntegrationConfig().getMapper().getMappedList(context.mInternalContext, QCFieldSet, "itg");
    }

    /**
     * @param   context
     * @param   itgToken Non-null ITG BTO field token.
     *
     * @return  non-null mapped field name.
     *
     * @exception   NullPointerException if the mapped field name is not found.
     */
    public String getQCDefectMappingField(DefectMappingContext context, String itgToken) {

        String value = getQCIntegrationConfig().getMapper().getMappedField(context.mInternalContext, itgToken, "qc");

        if (value == null) {
            throw new NullPointerException(new StringBuffer()
                .append("Unable to find value for token: ")
                .append(itgToken)
                .append(" context: ")
                .append(context.toString())
                .toString());
        }

        return value;
    }

    /**
     * Context class used for getting Defect related mapping for
     * QC request type configured in BTO configuration file.
     */
    public static class DefectMappingContext {

        /**
         * Package-private, unlike RequirementMappingContext's private final field. The getters of
         * this outer class read it directly, so it is visible to the whole package.
         */
        CKeyMap mInternalContext;

        public DefectMappingContext(String btoRequestType, String qcUrl, String qcDomain, String qcProject) {

            mInternalContext = new CKeyMap(btoRequestType, qcUrl, qcDomain, qcProject, DEFECT_ENTITY_NAME);
        }

        public CKeyMap getMappingContext() {

            return mInternalContext;
        }

        public String toString() {

            return mInternalContext.toString();
        }
    }

    /**
     * Context class used for getting Requirement related mapping for
     * QC request type configured in BTO configuration file.
     */
    public static class RequirementMappingContext {

        private final CKeyMap mInternalContext;

        public RequirementMappingContext(String btoRequestType, String qcUrl, String qcDomain, String qcProject) {

            mInternalContext = new CKeyMap(btoRequestType, qcUrl, qcDomain, qcProject, REQUIREMENT_ENTITY_NAME);
        }

        public CKeyMap getMappingContext() {

            return mInternalContext;
        }

        public String toString() {

            return mInternalContext.toString();
        }
    }

    /**
     * Creates a CKeyMap object. If problem occurs when creating it, then throw a runtime error. 
     *
     * @param   reqType
     * @param   instance
     * @param   domain
     * @param   project
     *
     * @return
     *
     * @exception   IllegalArgumentException one of (reqType, domain or project) is empty
     */
    public DefectMappingContext createDefectContext(String reqType, String instance, String domain, String project) {

        // instance may be null and is then resolved from the request type. The other three
        // arguments are required.
        if (reqType == null || domain == null || project == null) {
            throw new IllegalArgumentException("Either domain or project is null");
        }

        // getQCURLFromReqType throws NullPointerException when the request type has no configured
        // QC URL.
        String qc_url = (instance != null) ? instance : getInstance().getQCURLFromReqType(reqType);

        return new DefectMappingContext(reqType, qc_url, domain, project);
    }

    /**
     * Creates a CKeyMap object. If problem occurs when creating it, then throw a runtime error.
     *
     * @param   reqType
     * @param   instance
     * @param   domain
     * @param   project
     *
     * @return
     *
     * @exception   IllegalArgumentException one of (reqType, domain or project) is empty
     */
    public RequirementMappingContext createRequirementContext(String reqType,String instance,String domain,String project) {

        if (reqType == null || domain == null || project == null) {
            throw new IllegalArgumentException("Either domain or project is null");
        }

        String qc_url = (instance != null) ? instance : getInstance().getQCURLFromReqType(reqType);

        return new RequirementMappingContext(reqType, qc_url, domain, project);
    }

    /**
     *
     * @param reqType
     * @param instance
     * @param domain
     * @param project
     * @return
     */
    public QCContext createQCContext(String reqType, String instance, String domain, String project){
        // reqType is not checked here. With a null instance and a null reqType,
        // getQCURLFromReqType throws IllegalArgumentException.
        if (domain == null || project == null) {
            throw new IllegalArgumentException("Either domain or project is null");
        }

        String qc_url = (instance != null) ? instance : getInstance().getQCURLFromReqType(reqType);

        return new QCContext(qc_url, domain, project);
    }

    /**
     * Context for generic QC APIs.
     */
    public static class QCContext {

        CQCKey mQCContext;

        public QCContext(String qcUrl, String qcDomain, String qcProject) {

            mQCContext = new CQCKey(qcUrl, qcDomain, qcProject);
        }

        public String toString() {

            return new StringBuffer()
                .append("domain: ")
                .append(mQCContext.getDomain())
                .append(" project: ")
                .append(mQCContext.getProject())
                .append(" url: ")
                .append(mQCContext.getUrl())
                .toString();
        }
    }

    public boolean isQCSyncServiceEnabled() {

        /**
         * Honor global switch.
         */
        if (!isQCIntegrationEnabled()) {
            return false;
        }

        try {
            // A missing parameter shows up as a NullPointerException from getParamValue and counts
            // as disabled. Any value other than exactly "true", including "TRUE", also counts as
            // disabled.
            String value = getInstance().getParamValue(QC_SYNC_SERVICE_PARAM);

            if (value != null && value.equals("true")) {
                return true;
            }
        } catch (NullPointerException ex) {
            return false;
        }

        return false;
    }

    public int getQCSyncServiceInterval() {

        // A missing parameter throws NullPointerException. A non-numeric value throws
        // NumberFormatException. Both are rethrown unchanged to the caller.
        String value = getInstance().getParamValue(QC_SYNC_SERVICE_INTERVAL_PARAM);

        try {
            return Integer.parseInt(value);
        } catch(NumberFormatException nfe) {
            throw nfe;
        } catch (NullPointerException ne) {
            throw ne;
        }
    }

    public String getITGURL() {

        return Server.getStringServerProperty("BASE_URL");

    }

    public String getAuthentication() {

        return getParamValue(AUTHENTICATION);
    }

    public String getTimeOut() {

        return getParamValue(TIME_OUT);
    }

    /**
     *
     * @param reqType
     * @return
     */
    public String getQCURLFromReqType(String reqType) {

        if (reqType == null) {
            throw new IllegalArgumentException("Request type can't be empty");
        }

        String value = getQCIntegrationConfig().getMapperConfig().getQCUrl(reqType);

        if (value == null) {
            throw new NullPointerException(new StringBuffer()
                .append("Unable to find QC URL for request type: ")
                .append(reqType)
                .toString());
        }

        return value;
    }

    /**
    * @param reqType
    * @return
    */
   public URL getCompleteQCURLFromReqType(String reqType) throws MalformedURLException {

       if (reqType == null) {
           throw new IllegalArgumentException("Request type can't be empty");
       }

       String value = getQCIntegrationConfig().getMapperConfig().getQCUrl(reqType);

       if (value == null) {
           throw new NullPointerException(new StringBuffer()
               .append("Unable to find QC URL for request type: ")
               .append(reqType)
               .toString());
       }

       //.add URL path like /build/qcbin

       Set s = getQCIntegrationConfig().getGeneralConfig().getValue(QC_WEB_SERVICE_PATH);

       if (s == null || s.size() == 0) {
           throw new NullPointerException("Unable to find value of " + QC_WEB_SERVICE_PATH);
       }

       String servicePart = (String)s.iterator().next();

       if (value.lastIndexOf('/') == -1) {
           value = value + "/";
       }
       URL url = new URL(value + servicePart);

       return url;
   }

   /**
    * Given a base QC URL get the complete QC web service URL.
    * 
    * @param qcUrl
    * @return
    * @throws MalformedURLException
    */
   public URL getCompleteQCURLFromBase(String qcUrl) throws MalformedURLException {

       if (qcUrl == null) {
           throw new NullPointerException("Got NULL base QC URL");
       }

       Set s = getQCIntegrationConfig().getGeneralConfig().getValue(QC_WEB_SERVICE_PATH);

       if (s == null || s.size() == 0) {
           throw new NullPointerException("Unable to find value of " + QC_WEB_SERVICE_PATH);
       }

       String servicePart = (String)s.iterator().next();

       // Same joining rule as for the request type URL. Any '/' already present, including the
       // scheme's "//", suppresses the added separator.
       if (qcUrl.lastIndexOf('/') == -1) {
           qcUrl = qcUrl + "/";
       }
       URL url = new URL(qcUrl + servicePart);

       return url;
   }

    /**
     * Get a list of QC instances associated with a request type.
     *
     * @param requestType One of BTO request type from the integration config file.
     *
     * @return  Non-null set of QC instance URLs.
     */
    public Set getQCInstances(String requestType) {

        if (isQCIntegrationEnabled() == false) {
            throw new IllegalStateException("ITG-QC integration is not enabled");
        }

        if (requestType == null) {
            throw new IllegalArgumentException("Request type can't be empty");
        }

        return getQCIntegrationConfig().getMapperConfig().getQCUrls(requestType);
    }

    /**
     * Get a list of QC domains associated with an existing instance.
     *
     * @param reqType One of the BTO request types from the integration config file.
     * @param inc Reference to existing instance.
     *
     * @return Non-null set of QC domains.
     */
    public Set getQCInstanceDomains(String reqType, String inc) {

        if (!isQCIntegrationEnabled()) {
            throw new IllegalStateException("ITG-QC integration is not enabled");
        }

        if (reqType == null) {
            throw new IllegalArgumentException("Request type can't be empty");
        }

        if (inc == null) {
            throw new IllegalArgumentException("QC Instance type can't be empty");
        }

        return getQCIntegrationConfig().getMapperConfig().getQCDomains(inc, reqType);
    }

    /**
     * Get a list of QC project for a QC instance and for a specific
     * instance domain.
     *
     * @param requestType One of BTO request type from the integration config file.
     * @param inc String referring to an existing QC instance.
     * @param domain QC domain.
     *
     * @return Non-null set of QC project names.
     */
    public Set getQCInstanceProjects(String requestType, String inc, String domain) {

        if (!isQCIntegrationEnabled()) {
            throw new IllegalStateException("ITG-QC integration is not enabled");
        }

        if (requestType == null) {
            throw new IllegalArgumentException("Request type can't be empty");
        }

        if (domain == null) {
            throw new IllegalArgumentException("Domain type can't be empty");
        }

        if (inc == null) {
            throw new IllegalArgumentException("QC Instance can't be empty");
        }

        return getQCIntegrationConfig().getMapperConfig().getQCProjects(inc, domain, requestType);
    }

    /**
     * Get a list of QC domains based on a request type.
     *
     * @param requestType One of BTO configured request name.
     *
     * @return A list of String Domain names.
     */
    public List getDomainList(String requestType) {

        if (!isQCIntegrationEnabled()) {
            throw new IllegalStateException("ITG-QC integration is not enabled");
        }

        if (requestType == null) {
            throw new IllegalArgumentException("Request type can't be empty");
        }

        CMapperDomain[] domainList = getQCIntegrationConfig().getMapperConfig().getQCProjectDomain(requestType);

        // An unknown request type or an empty domain list gives a new, mutable empty list rather
        // than an exception.
        if (domainList == null || domainList.length == 0) {
            return new ArrayList();
        }

        List returnList = new ArrayList(domainList.length);

        for (int i = 0; i < domainList.length; i++) {
            returnList.add(domainList[i].getName());
        }

        return returnList;
    }

    /**
     *
     * @param requestType
     * @param domain
     * @return
     */
    public List getDomainProjectList(String requestType, String domain) {

        if (!isQCIntegrationEnabled()) {
            throw new IllegalStateException("ITG-QC integration is not enabled");
        }

        if (requestType == null) {
            throw new IllegalArgumentException("Request type can't be empty");
        }

        if (domain == null) {
            throw new IllegalArgumentException("Domain type can't be empty");
        }

        CMapperDomain[] domainList = getQCIntegrationConfig().getMapperConfig().getQCProjectDomain(requestType);

        if (domainList == null || domainList.length == 0) {
            return new ArrayList();
        }

        List returnList = new ArrayList();

        CMapperProject[] projectList = null;

        for (int i = 0; i < domainList.length; i++) {
            // Domain names are compared exactly and case-sensitively. Only the first matching
            // domain is used. An unmatched domain yields an empty list.
            if (domainList[i].getName().equals(domain)) {
                projectList = domainList[i].getProjects();
                break;
            }
        }

        if (projectList != null) {
            for (int i = 0; i < projectList.length; i++) {
                returnList.add(projectList[i].getName());
            }
        }

        return returnList;
    }

    /**
     * Get a list of ITG request type names that are reflections (links)
     * to a QC Requirement or Defect. These request types could be used
     * for creating or updating Requirement or Defects.
     *
     * @return  Non-null map with keys referring to BUG or REQUIREMENT QC entities,
     * and values to a set of ITG request types that integrate with corresponding
     * QC entities.
     */
    public Map getEnabledRequesTypes() {

        Map returnMap = new HashMap();
        CKeyMap[] links = getQCIntegrationConfig().getMapperConfig().getAllEnabledLinks();
        String qcEntity = null;

        if (links != null) {

            for (int i = 0; i < links.length; i++) {

                qcEntity = links[i].getQcEntity();
                // Groups the request types by QC entity. The HashSet drops a request type listed
                // more than once for the same entity. The put is repeated harmlessly for an
                // existing set.
                Collection requestTypeList = (Collection)returnMap.get(qcEntity);
                if (requestTypeList == null) {

                    requestTypeList = new HashSet(5);

                }

                requestTypeList.add(links[i].getItgRequestType());
                returnMap.put(qcEntity, requestTypeList);
            }
        }

        return returnMap;
    }

    /**
     * Check if the given type name exists in the ITG-QC integration configuration.
     *
     * @param   requestTypeName ITG request type name.
     *
     * @return  True if the configuration contains a reference to it, or false otherwise.
     */
    public boolean isRequestInIntegrationList(String requestTypeName) {

        if (requestTypeName == null) {
            return false;
        }

        // Double-checked lazy build of the enabled request type names. The field is volatile so a
        // thread that sees a non-null map also sees its contents. The map is built once per helper
        // instance and never rebuilt, so reInitialize's new instance starts with an empty cache.
        if (requestNameMap == null) {
        	synchronized (this) {
        		if (requestNameMap == null) {

	                Map nameMap = new HashMap(10);
	
	                CKeyMap[] links = getQCIntegrationConfig().getMapperConfig().getAllEnabledLinks();
	
	                if (links != null) {
	
	                    for (int i = 0; i < links.length; i++) {
	
	                        // Key and value are both the request type name, so the map acts as a
	                        // set. The lookup below only tests for a non-null value. Duplicate
	                        // names across links collapse to one entry.
	                        nameMap.put(links[i].getItgRequestType(), links[i].getItgRequestType());
	                    }
	                }

	                // publish only the fully built map to other threads
	                requestNameMap = nameMap;
	            }
        	}
        }

        // A null requestTypeName never gets here, because the method returns false for it above.
        if (requestNameMap.get(requestTypeName) != null) {
            return true;
        }

        return false;
    }

    private CIntegrationConfig getQCIntegrationConfig() {

        // A null configurator means integration was off when this instance was built, or the
        // configuration file failed to load.
        if (configurator == null) {
            throw new IllegalStateException("ITG-QC integration is not enabled or not properly configured.");
        }

        return configurator;
    }
}
