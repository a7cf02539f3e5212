package com.solbevex.src.util;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.server.LookupDBAdapter;
import com.solbevex.src.cadm.ServiceItem;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
  Miscellaneous utility methods on the SRC module. WARNING.. this class should
  not have any dependencies on any of the other packages, except
  com.solbevex.core packages.
 */
public class SRCUtil {
    public static final String EMPTY_STRING = "";
    public static final String SPACE = " ";
    public static final String UNDERSCORE = "_";
    public static final String PERCENTAGE = "%";

    /*
     * Price is stored in base currency in the DB. This method
     * will convert this global value to local value to be displayed to
     * the user
     * Exception is caught and the base value is returned as a plain string in case of error.
     * *
     * @param price - the value in base currency
     * @param session - HttpSession to be passed in to get db connection
     * @return price in local currency as a string
     */
    public static String priceToLocal(BigDecimal price, HttpSession session) {
        // A null price yields null rather than a formatted zero.
        if (price == null)
            return null;

            String retVal = null;
            try {
                RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
                RemoteServerConnection rsc = (ServerConnectionImpl)plugin.getServerConnection();
                User user = SessionData.getLogonPacket(session).getUser();
                Currency localCurrency = Currency.getCurrencyByRegionId(rsc, user.getRegion()
                                          .getCodeAsInteger());
                BigDecimal exchangeRate =
                    localCurrency.getExchangeRateByDate(new Timestamp((new Date()).getTime()));
                BigDecimal localPrice = Currency.convertToLocalValue(price, exchangeRate);
                retVal = formatAsString(localCurrency.getJavaCurrency(), localPrice);
                // If the conversion didn't work, provide the value in the base currency
                if (retVal == null) {
                    Currency baseCurrency = Currency.getBaseCurrency(rsc);
                    retVal = formatAsString(baseCurrency.getJavaCurrency(), price);
                }
            }
            // Use baseValue as fallback
            catch (Exception e) {
                // Any failure, including a missing session plugin or user region, returns the
                // unformatted base value instead of throwing.
                return price.toString();
            }
            return retVal;
    }

    /**
     * Formats the given BigDecimal value according to the locale
     *
     * @param currency currency to use
     * @param value the value to format
     * @return retVal formatted value as string
     */
    public static String formatAsString(java.util.Currency currency, BigDecimal value) {
        // Converting to double may lose precision for very large or finely scaled values.
        return formatAsString(currency, value.doubleValue());
    }

    public static String formatAsString(java.util.Currency currency, double value) {
        String retVal;
        // Uses the JVM default locale for symbol placement and separators; only the currency comes
        // from the argument.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
        currencyFormat.setCurrency(currency);
        retVal = currencyFormat.format(value);
        return retVal;
    }

    // A static variable to store statusMeanings for re-use
    private static HashMap statusMeanings = null;

    /*
     * The lookup is run on the first invocation only and its meanings are cached.
     * */
    public static String translateStatus(String code, HttpSession session) throws AppException {
        // The cache is static and shared by all sessions; on lookup failure it stays null,
        // so the next call runs the lookup again.
        if (statusMeanings == null) {
            HashMap meanings = new HashMap();
            try {
                RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
                ServerConnectionImpl rsc = (ServerConnectionImpl)plugin.getServerConnection();
                DBSession dbs = rsc.getNewDBSession();
                List lookups = LookupDBAdapter.loadAsList(dbs, "SRC - Order Item Statuses");
                Iterator lookups_i = lookups.iterator();
                while (lookups_i.hasNext()) {
                    Lookup lookup = (Lookup)lookups_i.next();
                    String lookupCode = lookup.getLookupCode();
                    String meaning = lookup.getMeaning();
                    meanings.put(lookupCode, meaning);
                }
                statusMeanings = meanings;
            } catch (Exception e) {
                throw new AppException(e);
            }
        }
        // Unknown codes return null.
        return (String)statusMeanings.get(code);
    }

    public static String timeEstimateAsString(ServiceItem item) {
    	String retVal = null;
           	
    	Long timeEstimate = item.getTimeEstimate();

        if (timeEstimate != null) {
            int typeCode = item.getTimeEstimateTypeCode();
            retVal = timeEstimate.toString();
            String typeCodeKey = null;
            // Type codes 1, 2 and 3 map to days, hours and minutes; any other code leaves just the
            // number, e.g. 5 with code 2 becomes "5" plus the hours label.
            switch (typeCode) {
	            case 1: {
	                typeCodeKey = "DAYS";
	                break;
	            }
	            case 2: {
	                typeCodeKey = "HOURS";
	                break;
	            }
	            case 3: {
	                typeCodeKey = "MINUTES";
	                break;
	            }
            }
	        if (WebUtils.isNotEmpty(typeCodeKey)) {
	            retVal =
	                retVal + SPACE +
	                ResourceUtil.getValue("SRC_Resources", typeCodeKey + "_LABEL.TXT");
	        }
        }
        return retVal;
    }
    
    
    /**
     * Validate that the search string is not empty
     * 
     * @param searchString 
     * 
     */
    public static boolean isValidSearchString(String searchString) {
    	if (searchString == null) return false;
    	// Wildcards and spaces alone do not make a valid search string
    	String tempString = searchString.replaceAll(PERCENTAGE, EMPTY_STRING)
    							   	    .replaceAll(UNDERSCORE, EMPTY_STRING)
		 								.replaceAll(SPACE, EMPTY_STRING);
    	
    	// Inputs such as "%_ %" reduce to empty and are rejected.
    	if (tempString.equals(EMPTY_STRING)) {
            return false;
        }
        
    	return true;
    }
}
