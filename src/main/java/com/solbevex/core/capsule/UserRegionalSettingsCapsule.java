/*
 * Holds one row of a user's regional settings in an array of values indexed by the int constants:
 * date, time and number formats, their symbols, and language and region codes. COL_INFO gives each
 * slot its column name and type. Values come from a ResultSet or from setDefaults.
 * validateRegionalSettingsCapsule can overwrite them from locale defaults, and
 * fillInRegionalSettingsCapsule can fill gaps. setCallableStatement binds the save event, the key,
 * the updater, the user and every settings field by position, and after the save
 * applyReturnPacketLockHook copies the returned dates and, on insert, the new key back into the
 * row. Three layout direction strings live outside the row and start as ltr.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Locale;

/**
 * Cloneable is served by the clone override, which builds a fresh instance instead of calling
 * Object.clone.
 */
public class UserRegionalSettingsCapsule extends LockableCapsule implements Cloneable {

	private static final String USER_REGIONAL_SETTINGS_TABLE = "KNTA_USER_REGIONAL_SETTINGS";
	private static final String PRIMARY_KEY = "USER_REGIONAL_SETTINGS_ID";

	/**
	 * Each constant is a slot in capsuleFields and must equal the position of the matching
	 * ColumnInfo in COL_INFO, because getColumnNameAt looks names up by this same index; for
	 * example REGION_CODE, 23, is the last COL_INFO entry.
	 */
	public static final int USER_REGIONAL_SETTINGS_ID = 0;
	public static final int CREATION_DATE = 1;
	public static final int CREATED_BY = 2;
	public static final int LAST_UPDATE_DATE = 3;
	public static final int LAST_UPDATED_BY = 4;
	public static final int ENTITY_LAST_UPDATE_DATE = 5;
	public static final int USER_ID = 6;
	public static final int DEFAULT_SETTING_FLAG = 7;
	public static final int SHORT_DATE_FORMAT_CODE = 8;
	public static final int MEDIUM_DATE_FORMAT_CODE = 9;
	public static final int LONG_DATE_FORMAT_CODE = 10;
	public static final int DATE_SEPARATOR_CODE = 11;
	public static final int HOUR_STYLE_FORMAT_CODE = 12;
	public static final int AM_SYMBOL = 13;
	public static final int PM_SYMBOL = 14;
	public static final int TIME_SEPARATOR = 15;
	public static final int DECIMAL_SYMBOL = 16;
	public static final int NUM_DIGITS_IN_GROUP = 17;
	public static final int DIGIT_GROUP_SYMBOL = 18;
	public static final int PERCENTAGE_SYMBOL = 19;
	public static final int LANGUAGE_FORMAT_CODE = 20;
	public static final int REGION_FORMAT_CODE = 21;
	public static final int LANGUAGE_CODE = 22;
	public static final int REGION_CODE = 23;

	/**
	 * The columns that carry a MeaningInfo are exactly the slots that setCallableStatement casts
	 * to CodeString and sends only the code of, while NUM_DIGITS_IN_GROUP and the four language
	 * and region columns hold a plain Integer or String.
	 */
	public static ColumnInfo[] COL_INFO = {
			new ColumnInfo(PRIMARY_KEY, Types.INTEGER), 
			new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
			new ColumnInfo("CREATED_BY", Types.INTEGER), 
			new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
			new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER), 
			new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP),
			new ColumnInfo("USER_ID", Types.INTEGER), 
			new ColumnInfo("DEFAULT_SETTING_FLAG", Types.VARCHAR),
			new ColumnInfo("SHORT_DATE_FORMAT_CODE", Types.VARCHAR, 
					new MeaningInfo("SHORT_DATE_FORMAT_CODE")),
			new ColumnInfo("MEDIUM_DATE_FORMAT_CODE", Types.VARCHAR, 
					new MeaningInfo("MEDIUM_DATE_FORMAT_CODE")),
			new ColumnInfo("LONG_DATE_FORMAT_CODE", Types.VARCHAR, 
					new MeaningInfo("LONG_DATE_FORMAT_CODE")),
			new ColumnInfo("DATE_SEPARATOR_CODE", Types.VARCHAR, 
					new MeaningInfo("DATE_SEPARATOR_CODE")),
			new ColumnInfo("HOUR_STYLE_FORMAT_CODE", Types.VARCHAR, 
					new MeaningInfo("HOUR_STYLE_FORMAT_CODE")),
			new ColumnInfo("AM_SYMBOL", Types.VARCHAR, 
					new MeaningInfo("AM_SYMBOL")),
			new ColumnInfo("PM_SYMBOL", Types.VARCHAR, 
					new MeaningInfo("PM_SYMBOL")),
			new ColumnInfo("TIME_SEPARATOR", Types.VARCHAR, 
					new MeaningInfo("TIME_SEPARATOR")),
			new ColumnInfo("DECIMAL_SYMBOL", Types.VARCHAR, 
					new MeaningInfo("DECIMAL_SYMBOL")),
			new ColumnInfo("NUM_DIGITS_IN_GROUP", Types.INTEGER),
			new ColumnInfo("DIGIT_GROUP_SYMBOL", Types.VARCHAR, 
					new MeaningInfo("DIGIT_GROUP_SYMBOL")),
			new ColumnInfo("PERCENTAGE_SYMBOL", Types.VARCHAR, 
					new MeaningInfo("PERCENTAGE_SYMBOL")),
			new ColumnInfo("LANGUAGE_FORMAT_CODE", Types.VARCHAR), 
			new ColumnInfo("REGION_FORMAT_CODE", Types.VARCHAR), 
			new ColumnInfo("LANGUAGE_CODE", Types.VARCHAR),
			new ColumnInfo("REGION_CODE", Types.VARCHAR)
											};

	/**
	 * Shared by all instances and used only by logSettings, which writes at DEBUG level.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.internationalization");

	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	public String getColumnNameAt(int index) {
		return COL_INFO[index].getColumnName();
	}

	public String getMeaningColumnNameAt(int index) {
		return COL_INFO[index].getMeaningColumnName();
	}

	public Timestamp getLastUpdateDate() {
		return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
	}

	public int getLastUpdatedBy() {
		// Unboxes the stored Integer, so a row with no LAST_UPDATED_BY value throws
		// NullPointerException here.
		return (Integer) capsuleFields[LAST_UPDATED_BY];
	}

	public String getPrimaryKeyValue() {
		// Calls toString on the key directly, so USER_REGIONAL_SETTINGS_ID must be set; for a new
		// row that happens in applyReturnPacketLockHook after an insert.
		return ((Integer) getFieldAt(USER_REGIONAL_SETTINGS_ID)).toString();
	}

	public String getUserPrimaryKeyValue() {
		return this.getPrimaryKeyValue();
	}

	public Timestamp getEntityLastUpdateDate() {
		return (Timestamp) getFieldAt(ENTITY_LAST_UPDATE_DATE);
	}

	public int getEntityID() {
		return 63;
	}

	/**
     * Sets the Last Update Date.
     * @param lastUpdateDate The lastUpdateDate to set
     */
    public void setLastUpdateDate(String lastUpdateDate) {
        // Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
        // throws IllegalArgumentException for any other text.
        setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(lastUpdateDate));
    }

	public UserRegionalSettingsCapsule() {
	}

	public UserRegionalSettingsCapsule(ResultSet rs) throws SQLException {
		// Set before setFields so the flag is already in effect while the row is read.
		setStoreNullCodeStrings(true);
		setFields(rs, COL_INFO, true);
	}

	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
		// Populate the parameters of the callable statement
		csi.setString(cs, 1, this.getSaveEvent());
		// Positions 1 to 22 must match the order of the placeholders in the statement's call;
		// position 1 carries INSERT, UPDATE or DELETE from getSaveEvent and position 22 carries
		// userDebug.
		csi.setInt(cs, 2, (Integer) capsuleFields[USER_REGIONAL_SETTINGS_ID]);
		csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
		csi.setInt(cs, 4, (Integer) capsuleFields[USER_ID]);
		csi.setString(cs, 5, (String) capsuleFields[DEFAULT_SETTING_FLAG]);
		// Every CodeString slot must be non-null here, since getCode is called on it; setDefaults
		// puts a CodeString in each such slot, so a row built with it gets past this point.
		csi.setString(cs, 6, (String) ((CodeString) capsuleFields[SHORT_DATE_FORMAT_CODE]).getCode());
		csi.setString(cs, 7, (String) ((CodeString) capsuleFields[MEDIUM_DATE_FORMAT_CODE]).getCode());
		csi.setString(cs, 8, (String) ((CodeString) capsuleFields[LONG_DATE_FORMAT_CODE]).getCode());
		csi.setString(cs, 9, (String) ((CodeString) capsuleFields[DATE_SEPARATOR_CODE]).getCode());
		csi.setString(cs, 10, (String) ((CodeString) capsuleFields[HOUR_STYLE_FORMAT_CODE]).getCode());
		csi.setString(cs, 11, (String) ((CodeString) capsuleFields[AM_SYMBOL]).getCode());
		csi.setString(cs, 12, (String) ((CodeString) capsuleFields[PM_SYMBOL]).getCode());
		csi.setString(cs, 13, (String) ((CodeString) capsuleFields[TIME_SEPARATOR]).getCode());
		csi.setString(cs, 14, (String) ((CodeString) capsuleFields[DECIMAL_SYMBOL]).getCode());
		csi.setInt(cs, 15, (Integer) capsuleFields[NUM_DIGITS_IN_GROUP]);
		csi.setString(cs, 16, (String) ((CodeString) capsuleFields[DIGIT_GROUP_SYMBOL]).getCode());
		csi.setString(cs, 17, (String) ((CodeString) capsuleFields[PERCENTAGE_SYMBOL]).getCode());
		csi.setString(cs, 18, (String) capsuleFields[LANGUAGE_FORMAT_CODE]);
		csi.setString(cs, 19, (String) capsuleFields[REGION_FORMAT_CODE]);
		csi.setString(cs, 20, (String) capsuleFields[LANGUAGE_CODE]);
		csi.setString(cs, 21, (String) capsuleFields[REGION_CODE]);
		csi.setInt(cs, 22, userDebug);
	}

	public boolean isDefaultFlagSet() {
		// Compares without regard to case, so Y or y counts as set and anything else, N included,
		// does not; a null flag throws NullPointerException from toString.
		return getFieldAt(DEFAULT_SETTING_FLAG).toString().equalsIgnoreCase("Y");
	}

	public String getFieldNameAt(int col) {
		return (this.getColumnNameAt(col));
	}

	protected void applyReturnPacketLockHook(ReturnPacket rp) {
		EntityReturnPacket erp;
		try {
			// A packet that is not an EntityReturnPacket becomes an IllegalArgumentException
			// carrying the localized internal-error text plus the method name.
			erp = (EntityReturnPacket) rp;
		} catch (ClassCastException ex) {
			throw (new IllegalArgumentException(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR").getMessage()
					+ " UserRegionalSettingsCapsule.applyReturnPacket received invalid EntityReturnPacket"));

		}

		// Both dates are copied before the event is checked, so they are already updated even when
		// an unknown event then throws.
		setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
		setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());

		String event = erp.getEvent();
		// Only INSERT also writes back the new key and sets the creation date to the same
		// last-update time; UPDATE changes nothing more, and any other event string raises
		// IllegalArgumentException.
		if (event.equals(EVENT_INSERT)) {
			setFieldAt(USER_REGIONAL_SETTINGS_ID, erp.getPrimaryKeyAsInteger());
			setFieldAt(CREATION_DATE, erp.getLastUpdateDate());

		} else if (!event.equals(EVENT_UPDATE)) {

			throw (new IllegalArgumentException(ResourceUtil.getMessage("KNTA_Messages", "INTERNAL_ERROR").getMessage()
					+ " UserRegionSettingsCapsule.applyReturnPacket received invalid event " + erp.getEvent()));
		}

	}

	public Object clone() {
		// Creates a new instance with the no-argument constructor and leaves copying of state to
		// the parent's cloneHelper.
		UserRegionalSettingsCapsule clone_ = new UserRegionalSettingsCapsule();
		super.cloneHelper(clone_);
		return clone_;
	}

	public static final String EVENT_INSERT = "INSERT";
	public static final String EVENT_UPDATE = "UPDATE";
	 
	/**
	 * update is tested before deleted, so a capsule with both flags set saves as UPDATE; with
	 * neither flag set the event is INSERT.
	 */
	public String getSaveEvent() {
		if (update)
			return UserRegionalSettingsCapsule.EVENT_UPDATE;
		if (deleted)
			return "DELETE";
		return UserRegionalSettingsCapsule.EVENT_INSERT;
	}

	/**
	 * Marks the row as the default setting with flag Y and gives every CodeString slot a new empty
	 * CodeString, which lets setCallableStatement call getCode on each. NUM_DIGITS_IN_GROUP and
	 * the language and region columns are left untouched.
	 */
	public void setDefaults(Integer createdBy, Integer newUserID) {
		setFieldAt(LAST_UPDATED_BY, createdBy);
		setFieldAt(USER_ID, newUserID);
		setFieldAt(DEFAULT_SETTING_FLAG, "Y");
		setFieldAt(SHORT_DATE_FORMAT_CODE, new CodeString());
		setFieldAt(MEDIUM_DATE_FORMAT_CODE, new CodeString());
		setFieldAt(LONG_DATE_FORMAT_CODE, new CodeString());
		setFieldAt(DATE_SEPARATOR_CODE, new CodeString());
		setFieldAt(HOUR_STYLE_FORMAT_CODE, new CodeString());
		setFieldAt(AM_SYMBOL, new CodeString());
		setFieldAt(PM_SYMBOL, new CodeString());
		setFieldAt(TIME_SEPARATOR, new CodeString());
		setFieldAt(DECIMAL_SYMBOL, new CodeString());
		setFieldAt(DIGIT_GROUP_SYMBOL, new CodeString());
		setFieldAt(PERCENTAGE_SYMBOL, new CodeString());
		
	}
	
	/**
	 * Does the same as the two-argument form and also sets LANGUAGE_CODE and REGION_CODE from the
	 * installation locale. A null locale leaves both unset, and fillInRegionalSettingsCapsule can
	 * fill them later from its own installation locale.
	 */
	public void setDefaults(Locale installationLocale, Integer createdBy, Integer newUserID) {
		setFieldAt(LAST_UPDATED_BY, createdBy);
		setFieldAt(USER_ID, newUserID);
		setFieldAt(DEFAULT_SETTING_FLAG, "Y");
		setFieldAt(SHORT_DATE_FORMAT_CODE, new CodeString());
		setFieldAt(MEDIUM_DATE_FORMAT_CODE, new CodeString());
		setFieldAt(LONG_DATE_FORMAT_CODE, new CodeString());
		setFieldAt(DATE_SEPARATOR_CODE, new CodeString());
		setFieldAt(HOUR_STYLE_FORMAT_CODE, new CodeString());
		setFieldAt(AM_SYMBOL, new CodeString());
		setFieldAt(PM_SYMBOL, new CodeString());
		setFieldAt(TIME_SEPARATOR, new CodeString());
		setFieldAt(DECIMAL_SYMBOL, new CodeString());
		setFieldAt(DIGIT_GROUP_SYMBOL, new CodeString());
		setFieldAt(PERCENTAGE_SYMBOL, new CodeString());
		if(installationLocale != null) {
			setFieldAt(LANGUAGE_CODE, installationLocale.getLanguage());
			setFieldAt(REGION_CODE, installationLocale.getCountry());
		}
	}

	/**
	 * When the default flag is Y, every settings field is recomputed from the locales and stored
	 * values are discarded; otherwise nothing changes. Both locales must be non-null on that path,
	 * since getLanguage and getCountry are called on each.
	 */
	public void validateRegionalSettingsCapsule(Locale loc, Locale installationLocale) {
		if (isDefaultFlagSet()) {
			// The three date patterns consult both locales, while the separators, hour style and
			// AM/PM symbols use loc alone.
			setFieldAt(SHORT_DATE_FORMAT_CODE, DateFormatter.getDefaultShortDateFormat(loc, installationLocale));
			setFieldAt(MEDIUM_DATE_FORMAT_CODE, DateFormatter.getDefaultMediumDateFormat(loc, installationLocale));
			setFieldAt(LONG_DATE_FORMAT_CODE, DateFormatter.getDefaultLongDateFormat(loc, installationLocale));
			
			setFieldAt(DATE_SEPARATOR_CODE, DateFormatter.getDefaultDateSeparator(loc));
			setFieldAt(HOUR_STYLE_FORMAT_CODE, DateFormatter.getDefaultTimeFormat(loc));
			setFieldAt(AM_SYMBOL, DateFormatter.getDefaultAmSymbol(loc));
			setFieldAt(PM_SYMBOL, DateFormatter.getDefaultPmSymbol(loc));
			setFieldAt(TIME_SEPARATOR, DateFormatter.getDefaultTimeSeparator(loc));
			
			// Code and display text are the same string; for example, a decimal symbol of ','
			// yields CodeString(",", ","). The symbol is looked up twice, once for each argument.
			setFieldAt(DECIMAL_SYMBOL, new CodeString(String.valueOf(NumberFormatter.getDecimalSymbol(loc, installationLocale)), String.valueOf(NumberFormatter.getDecimalSymbol(loc, installationLocale))));
			setFieldAt(NUM_DIGITS_IN_GROUP, new Integer(NumberFormatter.getDigitsInGroup(loc, installationLocale)));
			setFieldAt(DIGIT_GROUP_SYMBOL, new CodeString(String.valueOf(NumberFormatter.getDigitGroupSeparator(loc, installationLocale)), String.valueOf(NumberFormatter.getDigitGroupSeparator(loc, installationLocale))));
			setFieldAt(PERCENTAGE_SYMBOL, new CodeString(String.valueOf(NumberFormatter.getPercentSymbol(loc, installationLocale)), String.valueOf(NumberFormatter.getPercentSymbol(loc, installationLocale))));
			
			// The format codes follow loc, while LANGUAGE_CODE and REGION_CODE follow
			// installationLocale; for example, loc fr_CA with installation en_US stores fr, CA, en
			// and US.
			setFieldAt(LANGUAGE_FORMAT_CODE, loc.getLanguage());
			setFieldAt(REGION_FORMAT_CODE, loc.getCountry());
			
			setFieldAt(LANGUAGE_CODE, installationLocale.getLanguage());
			setFieldAt(REGION_CODE, installationLocale.getCountry());
		}
	}

	/**
	 * Unlike validateRegionalSettingsCapsule, this ignores the default flag and only fills gaps: a
	 * slot keeps any stored value and takes the locale default only when it counts as missing.
	 */
	public void fillInRegionalSettingsCapsule(Locale loc, Locale installationLocale) {
		// Date and time slots count as missing only when null, so an empty CodeString placed by
		// setDefaults is kept as it is.
		if (getFieldAt(SHORT_DATE_FORMAT_CODE) == null)
			setFieldAt(SHORT_DATE_FORMAT_CODE, DateFormatter.getDefaultShortDateFormat(loc, installationLocale));
		if (getFieldAt(MEDIUM_DATE_FORMAT_CODE) == null)
			setFieldAt(MEDIUM_DATE_FORMAT_CODE, DateFormatter.getDefaultMediumDateFormat(loc, installationLocale));
		if (getFieldAt(LONG_DATE_FORMAT_CODE) == null)
			setFieldAt(LONG_DATE_FORMAT_CODE, DateFormatter.getDefaultLongDateFormat(loc, installationLocale));
		
		if (getFieldAt(DATE_SEPARATOR_CODE) == null)
			setFieldAt(DATE_SEPARATOR_CODE, DateFormatter.getDefaultDateSeparator(loc));
		if (getFieldAt(HOUR_STYLE_FORMAT_CODE) == null)
			setFieldAt(HOUR_STYLE_FORMAT_CODE, DateFormatter.getDefaultTimeFormat(loc));
		if (getFieldAt(AM_SYMBOL) == null)
			setFieldAt(AM_SYMBOL, DateFormatter.getDefaultAmSymbol(loc));
		if (getFieldAt(PM_SYMBOL) == null)
			setFieldAt(PM_SYMBOL, DateFormatter.getDefaultPmSymbol(loc));
		if (getFieldAt(TIME_SEPARATOR) == null)
			setFieldAt(TIME_SEPARATOR, DateFormatter.getDefaultTimeSeparator(loc));
		
		// The three number symbols also count as missing when their code is the empty string. A
		// non-null slot must hold a CodeString, or the cast throws ClassCastException.
		Object obj = getFieldAt(DECIMAL_SYMBOL);
		if(obj == null || ((CodeString) obj).getCode().equals(""))
			setFieldAt(DECIMAL_SYMBOL, new CodeString(String.valueOf(NumberFormatter.getDecimalSymbol(loc, installationLocale)), String.valueOf(NumberFormatter.getDecimalSymbol(loc, installationLocale))));
		
		if(getFieldAt(NUM_DIGITS_IN_GROUP)==null)
			setFieldAt(NUM_DIGITS_IN_GROUP, new Integer(NumberFormatter.getDigitsInGroup(loc, installationLocale)));
		obj = getFieldAt(DIGIT_GROUP_SYMBOL);
		if(obj == null || ((CodeString) obj).getCode().equals(""))
			setFieldAt(DIGIT_GROUP_SYMBOL, new CodeString(String.valueOf(NumberFormatter.getDigitGroupSeparator(loc, installationLocale)), String.valueOf(NumberFormatter.getDigitGroupSeparator(loc, installationLocale))));
		obj = getFieldAt(PERCENTAGE_SYMBOL);
		if(obj == null || ((CodeString) obj).getCode().equals(""))
			setFieldAt(PERCENTAGE_SYMBOL, new CodeString(String.valueOf(NumberFormatter.getPercentSymbol(loc, installationLocale)), String.valueOf(NumberFormatter.getPercentSymbol(loc, installationLocale))));
		
		if(getFieldAt(LANGUAGE_FORMAT_CODE)==null)
			setFieldAt(LANGUAGE_FORMAT_CODE, loc.getLanguage());
		if(getFieldAt(REGION_FORMAT_CODE)==null)
			setFieldAt(REGION_FORMAT_CODE, loc.getCountry());
		// getLanguage and getCountry are called on installationLocale only when these slots are
		// null, so they need it non-null only in that case.
		if(getFieldAt(LANGUAGE_CODE)==null)
			setFieldAt(LANGUAGE_CODE, installationLocale.getLanguage());
		if(getFieldAt(REGION_CODE)==null)
			setFieldAt(REGION_CODE, installationLocale.getCountry());
	}
	
	public void logSettings(String title) {
		
		logger.log(LogLevel.DEBUG, title);
		
		// Each value is joined into the message by string concatenation, so a null slot prints as
		// null.
		logger.log(LogLevel.DEBUG, "SHORT_DATE_FORMAT_CODE=" + getFieldAt(SHORT_DATE_FORMAT_CODE));
		logger.log(LogLevel.DEBUG, "MEDIUM_DATE_FORMAT_CODE=" + getFieldAt(MEDIUM_DATE_FORMAT_CODE));
		logger.log(LogLevel.DEBUG, "LONG_DATE_FORMAT_CODE=" + getFieldAt(LONG_DATE_FORMAT_CODE));
		logger.log(LogLevel.DEBUG, "DATE_SEPARATOR_CODE=" + getFieldAt(DATE_SEPARATOR_CODE));
		logger.log(LogLevel.DEBUG, "HOUR_STYLE_FORMAT_CODE=" + getFieldAt(HOUR_STYLE_FORMAT_CODE));
		logger.log(LogLevel.DEBUG, "AM_SYMBOL=" + getFieldAt(AM_SYMBOL));
		logger.log(LogLevel.DEBUG, "PM_SYMBOL=" + getFieldAt(PM_SYMBOL));
		logger.log(LogLevel.DEBUG, "TIME_SEPARATOR=" + getFieldAt(TIME_SEPARATOR));
		logger.log(LogLevel.DEBUG, "DECIMAL_SYMBOL=" + getFieldAt(DECIMAL_SYMBOL));
		logger.log(LogLevel.DEBUG, "NUM_DIGITS_IN_GROUP=" + getFieldAt(NUM_DIGITS_IN_GROUP));
		logger.log(LogLevel.DEBUG, "DIGIT_GROUP_SYMBOL=" + getFieldAt(DIGIT_GROUP_SYMBOL));
		logger.log(LogLevel.DEBUG, "PERCENTAGE_SYMBOL=" + getFieldAt(PERCENTAGE_SYMBOL));

		logger.log(LogLevel.DEBUG, "LANGUAGE_FORMAT_CODE=" + getFieldAt(LANGUAGE_FORMAT_CODE));
		logger.log(LogLevel.DEBUG, "REGION_FORMAT_CODE=" + getFieldAt(REGION_FORMAT_CODE));
		logger.log(LogLevel.DEBUG, "LANGUAGE_CODE=" + getFieldAt(LANGUAGE_CODE));
		logger.log(LogLevel.DEBUG, "REGION_CODE=" + getFieldAt(REGION_CODE));
	}
    /** Direction ltr: left-to-right, rtl:right-to-left*/
    private String layoutDirection = "ltr";
    /**
     * Like layoutDirection, this starts as ltr and changes only through its setter.
     */
    private String caretDirection = "ltr";
    private String sectionDirection = "ltr";
    
    /**
     * set the direction of a layout; a null direction is ignored.
     *   default direction is ltr.
     * @param direction
     */
    public void setLayoutDirection(String direction){
        // Returning early keeps the previous value, so the getter never returns null; any non-null
        // string is stored as given, without checking for ltr or rtl.
        if(direction == null)
            return;
        this.layoutDirection = direction;
    }
    public String getLayoutDirection(){
        return layoutDirection;
    }
    /** Direction of the caret. */
    public void setCaretDirection(String direction){
        if(direction == null)
            return;
        this.caretDirection = direction;
    }
    public String getCaretDirection(){
        return caretDirection;
    }
    /** Direction of sections. */
    public void setSectionDirection(String direction){
        if(direction == null)
            return;
        this.sectionDirection = direction;
    }
    public String getSectionDirection(){
        return this.sectionDirection;
    }
}
