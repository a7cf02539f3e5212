package com.solbevex.dms;

public class DMSConstants
{
	// Configuration file constants
	/**
	 * The property name for the driver class that implements the DMS integration.
	 */
	public static final String DRIVER_NAME_PROP = "dms.driverName";
	/**
	 * Name of the configuration file that holds DRIVER_NAME_PROP.
	 */
	public static final String DMS_CONF_FILENAME = "dms.conf";

    /**
     * Name of the database sequence used for document ids.
     */
    public static final String DOCUMENT_SEQ = "KNTA_DOCUMENTS_S";
	// Attachment types
	public static final String ATTACHMENT_TYPE_FIELD = "FIELD";
	/**
	 * The values above are stored codes; changing them breaks existing rows.
	 */
	public static final String ATTACHMENT_TYPE_REFERENCE = "REF";

	// Field lengths
    public static final int FIELD_LENGTH_FILENAME = 200;
    /**
     * Maximum lengths for the stored columns; longer input has to be cut or rejected before
     * saving.
     */
    public static final int FIELD_LENGTH_KEY_WORDS = 1800;
    public static final int FIELD_LENGTH_DESCRIPTION = 1800;
    public static final int FIELD_LENGTH_VERSION_COMMENT = 200;
    public static final int FIELD_LENGTH_AUTHOR = 200;
    /**
     * Number of characters of a filename shown in the display, not a storage limit.
     */
    public static final int FILENAME_DISPLAY_LENGTH = 15;
}
