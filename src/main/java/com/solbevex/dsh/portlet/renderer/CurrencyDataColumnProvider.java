/*
 * Builds a display column of currency amounts from a portlet data set, using either a base-value
 * column or a local-value column paired with a per-row currency id column. isUsingLocal picks the
 * source for both the displayed data and the sort column. getDataColumn reads the chosen columns
 * once, replaces restricted markers with localized text, formats the other values with their
 * currency when formatting is on, and caches the array. setPortletDataSet must be called before
 * the first getDataColumn, and it does not reset the cache.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

public class CurrencyDataColumnProvider implements PortletDataColumnProvider {

    protected String baseValueColumnName = null;
    protected String localValueColumnName = null;
    protected String localCurrencyIdColumnName = null;
    protected UserProfilesCapsule userProfile = null;
    protected UserRegionalSettingsCapsule userRegionalSettings = null;
    protected RemoteServerConnection serverConnection = null;
    protected boolean isFormatting = true;
    
    protected PortletDataSet portletDataSet = null;
    /**
     * Filled on the first getDataColumn call and returned unchanged after that, whatever page
     * context later calls pass.
     */
    protected String[] cachedData = null;

    /**
     * Base-only form: the local column names are null, so isUsingLocal returns false without
     * reading the user profile, which is null here.
     */
    public CurrencyDataColumnProvider( String baseValueColumnName, UserRegionalSettingsCapsule userRegionalSettings, RemoteServerConnection serverConnection ) {
        this( baseValueColumnName, null, null, null, userRegionalSettings, serverConnection, true );
    }

    /**
     * Local-only form: the base name is null, so isUsingLocal returns true without reading the
     * null user profile.
     */
    public CurrencyDataColumnProvider( String localValueColumnName, String localCurrencyIdColumnName, UserRegionalSettingsCapsule userRegionalSettings, RemoteServerConnection serverConnection ) {
        this( null, localValueColumnName, localCurrencyIdColumnName, null, userRegionalSettings, serverConnection, true );
    }
    
    /**
     * When all three column names are given, userProfile must be non-null, because isUsingLocal
     * then reads its currency display code.
     */
    public CurrencyDataColumnProvider( String baseValueColumnName, String localValueColumnName, String localCurrencyIdColumnName, UserProfilesCapsule userProfile, UserRegionalSettingsCapsule userRegionalSettings, RemoteServerConnection serverConnection ) {
	    this( baseValueColumnName, localValueColumnName, localCurrencyIdColumnName, userProfile, userRegionalSettings, serverConnection, true );
    }

    /**
     * With isFormatting false, values pass through as read, except that restricted markers are
     * still replaced.
     */
    public CurrencyDataColumnProvider( String baseValueColumnName, String localValueColumnName, String localCurrencyIdColumnName, UserProfilesCapsule userProfile, UserRegionalSettingsCapsule userRegionalSettings, RemoteServerConnection serverConnection, boolean isFormatting ) {
        this.baseValueColumnName = baseValueColumnName;
        this.localValueColumnName = localValueColumnName;
        this.localCurrencyIdColumnName = localCurrencyIdColumnName;
        this.userProfile = userProfile;
        this.userRegionalSettings = userRegionalSettings;
        this.serverConnection = serverConnection;
        this.isFormatting = isFormatting;
    }

    public void setPortletDataSet( PortletDataSet portletDataSet ) {
        this.portletDataSet = portletDataSet;
    }
    
    public String[] getDataColumn(PageContext pageContext) {

        if(cachedData==null) {
        	String[] values = null;
        	String[] currencyIds = null;
        	Currency currency = null;
        	
        	// Computed once so that reading the columns and formatting each row follow the same
        	// mode.
        	boolean usingLocal = isUsingLocal();
            if ( usingLocal ) {
            	values = portletDataSet.getStringDataSetColumn(localValueColumnName);
            	currencyIds = portletDataSet.getStringDataSetColumn(localCurrencyIdColumnName);
            } else {
            	values = portletDataSet.getStringDataSetColumn(baseValueColumnName);
            	
            	// the column is stored in base and we are not displaying in local, display in base
            	currency = Currency.getBaseCurrency(serverConnection); 
            }
                        
	        // Rows follow the length of the value column, so in local mode the currency id column
	        // must have at least as many entries.
	        cachedData = new String[values.length];
	        for(int i=0;i<values.length;i++) {
	            cachedData[i] = values[i];
	            // The restricted marker is replaced whether or not formatting is on, and the row
	            // is never passed to the currency formatter.
	            if ( "<RESTRICTED>".equals( values[i] ) ) {
	                cachedData[i] = LocaleController.getValue( pageContext, "RESTRICTED.TXT", "KEXP_Resources" );
	            } else if (isFormatting) {
		            if ( usingLocal ) {
		                // Reset for each row so that a row without a usable currency id stays
		                // unformatted rather than reusing the previous row's currency.
		                currency = null;
		            }
		            // the column is stored in local and we are displaying in local, display in local using that local currency
		            if ( usingLocal && currencyIds[i] != null && currencyIds[i].length() > 0 ) {
		                try {
		                    // new Integer throws NumberFormatException for a non-numeric id, and
		                    // nothing here catches it; an AppException from the lookup only leaves
		                    // this row unformatted.
		                    currency = Currency.getCurrencyById( serverConnection, new Integer( currencyIds[i] ) );
		                } catch ( AppException ae ) {
		                    currency = null;
		                }
		            }
		
		            // Example: in local mode, a row with an empty currency id keeps currency null,
		            // so its raw value is shown.
		            if (currency != null) {
		                cachedData[i]=formatCurrencyForDisplay(pageContext, values[i], currency);
		            }
	            }
	        }
        }
        return cachedData;
    }
    
    /**
     * Every configured column is listed, so when all three names are set the data source loads
     * both the base and the local columns, whichever one isUsingLocal later picks.
     */
    public Set getRequiredDataSourceColumns() {
        HashSet requiredColumns = new HashSet(1);
        if ( baseValueColumnName != null ) {
            requiredColumns.add( baseValueColumnName );
        }
        if ( localValueColumnName != null ) {
            requiredColumns.add(localValueColumnName);
        }
        if ( localCurrencyIdColumnName != null ) {
            requiredColumns.add(localCurrencyIdColumnName);
        }
        return requiredColumns;
    }

    public String getSortDataColumn() {
    	// Sorts on the same value column that getDataColumn displays.
    	if ( isUsingLocal() ) {
    		return localValueColumnName;
    	} else {
    		return baseValueColumnName;
    	}
    }
    
	/**
	 * True only when both local columns are configured and either no base column exists or the
	 * profile's currency display code is "LOCAL"; with all three set and any other code, the base
	 * column is used.
	 */
	public boolean isUsingLocal() {
		if ( localValueColumnName != null && localCurrencyIdColumnName != null && 
		        ( baseValueColumnName == null || "LOCAL".equals( userProfile.getCurrencyDisplayCode() ) ) ) {
			return true;                    
		}
		return false;
	}

    /**
     * pageContext is not used here, and subclasses can override this method to change how values
     * are formatted.
     */
    protected String formatCurrencyForDisplay(PageContext pageContext, String value, Currency currency) {
        // Formats with the user's regional settings, passing the fixed arguments true, true and
        // the bracket strings "(" and ")".
        return CurrencyFormatter.format(userRegionalSettings, value, true, true, "(", ")", currency);
    }
}
