package com.solbevex.core.util;

public class MetalayerConstants {
//  ********************************************
//  These constants are used when extending the metalayer
//  ****************************************************
//  Length is the maximum length of the text data columns that are created as part of the extend metalayer
//  process.


    public final static int MAX_MDL_VIEW_VAR_TEXT_NAME_LENGTH = 20; /* The maximum length that the text column variable name can be */
    /**
     * Applies to prefixes such as the MREQ_ values below, all well under 10 chars.
     */
    public final static int MAX_MDL_VIEW_CONST_PREFIX_LENGTH = 10; /* The maximum length of the prefix for the metadata view name */

//  Makes up the prefix given to the hybrid metadata view created for the request type. This value is prefixed to the request type code
//  to create the metadata view name.
    public final static String REQUEST_TYPE_MDL_VIEW_NAME_PREFIX = new String("MREQ_");

//  Makes up the prefix given to the user data extension view created for the request type. This value is prefixed to the request type code
//  to create the metadata view name. NOTE that the '_' is added at the end of this variable.
    public final static String REQUEST_USER_DATA_MDL_VIEW_NAME_PREFIX = new String("MREQ_UD_");

//  Makes up the prefix given to the user data extension view created for the package type. This value is prefixed to the package type code
//  to create the metadata view name. NOTE that the '_' is added at the end of this variable.
    public final static String PACKAGE_USER_DATA_MDL_VIEW_NAME_PREFIX = new String("MPKG_UD_");

//  Makes up the prefix given to the package line user data extension view. NOTE that the '_' is added at the end of this variable.
    public final static String PACKAGE_LINE_MDL_VIEW_NAME_PREFIX = new String("MPKGL_");

//  Flag used to determine which report type is being run
    public final static String METALAYER_REPORT_TYPE_FLAG = new String("########################################SynchronizeMetaLayer########################################");

    /**
     * An instance field, so a MetalayerConstants object is needed to read it, and its entries can
     * be changed.
     */
    public String[] MetalayerPrefixes = {REQUEST_TYPE_MDL_VIEW_NAME_PREFIX,REQUEST_USER_DATA_MDL_VIEW_NAME_PREFIX,
            PACKAGE_USER_DATA_MDL_VIEW_NAME_PREFIX,PACKAGE_LINE_MDL_VIEW_NAME_PREFIX};


}
