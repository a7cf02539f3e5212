package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.BaseOpenIntCapsule;
import com.solbevex.core.db.ColumnInfo;

import java.io.Serializable;
import java.sql.Types;
import java.util.Properties;

/**
 * Three-column view of KCRT_REQUESTS_INT, holding the request id, status name and creator
 * username. The index constants below are positions in COL_INFO and in capsuleFields.
 */
public class RequestOpenIntReturnCapsule extends BaseOpenIntCapsule implements Serializable {

    /**
     * REQUEST_ID, STATUS_NAME and CREATED_USERNAME have different values here than in
     * RequestOpenIntCapsule (0, 1, 2 against 4, 20, 7). Use the constants of the class you are
     * indexing.
     */
    public static final int REQUEST_ID = 0;
    public static final int STATUS_NAME = 1;
    public static final int CREATED_USERNAME = 2;

    private static String tableName = "KCRT_REQUESTS_INT";
    //table field info used for DB transfer
    static ColumnInfo [] COL_INFO = {
        new ColumnInfo("REQUEST_ID", Types.INTEGER),
        new ColumnInfo("STATUS_NAME", Types.VARCHAR),
        new ColumnInfo("CREATED_USERNAME", Types.VARCHAR)
    };

    /**
     * This simple constructor will create an instance of this capsule with all of its fields at
     * their defaults (null). This constructor should be used in case you wish to
     * subsequently populate the fields yourself
     */
    public RequestOpenIntReturnCapsule() {
       // Gives a three-slot array, all null.
       capsuleFields = new Object[COL_INFO.length];
    }

    /**
     * This full constructor will create an instance of this capsule and initialize its fields to
     * the values passed in.
     */
    public RequestOpenIntReturnCapsule(
    		Object[] data) {
    	// Stores the caller's array as it is. Its length is not checked against COL_INFO, and any
    	// later change the caller makes to the array shows up in this capsule.
    	capsuleFields = data;
    }
    /**
     * Constructor to create a RequestOpenIntReturnCapsule by calling the super
     * class that takes a properties object.
     */
    public RequestOpenIntReturnCapsule(Properties prop) {
        super(prop);
    }

    /**
     * Returns the shared static array, not a copy. Because COL_INFO is package-private, other
     * classes in this package can also replace its elements.
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /* (non-Javadoc)
	 * @see com.solbevex.core.capsule.BaseOpenIntCapsule#getTableName()
	 */
	public String getTableName() {
		return tableName;
	}
}
