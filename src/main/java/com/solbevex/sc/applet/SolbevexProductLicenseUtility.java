package com.solbevex.sc.applet;

import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.ITGProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and constants; the private constructor keeps it from being
 * instantiated.
 */
public class SolbevexProductLicenseUtility
{
    public static final String BASE_LICENSE_CODE                    = "STANDARD";
    public static final String NO_ACCESS_STR                        = ResourceUtil.getValue("KSNC_Resources",
                                                                                            "NO_ACCESS_DROP_DOWN_ITEM.TXT");
    public static final String STANDARD_LICENSE_STR                 = ResourceUtil.getValue("KSNC_Resources",
                                                                                            "STANDARD_LICENSE_DROP_DOWN_ITEM.TXT");
    public static final String POWER_LICENSE_STR                    = ResourceUtil.getValue("KSNC_Resources",
                                                                                            "POWER_LICENSE_DROP_DOWN_ITEM.TXT");
    public static final String STANDARD_LICENSE_DB_STRING           = "STANDARD";
    public static final String POWER_LICENSE_DB_STRING              = "POWER";
    /**
     * Product ID of the administrator product, compared by value through intValue() where IDs are
     * matched.
     */
    public static final Integer ADMINISTRATOR_PRODUCT_ID            = new Integer(7);

    private SolbevexProductLicenseUtility()
    {}

    /**
     * Returns the product in the given list having a name matching the given
     * name (case-insensitive), or null if none. The list must not contain nulls.
     * 
     * @param name    A product name in the usual sense (not its product code)
     */
    public static ITGProduct getProductByProductName (List list, String name)
    {
        // Linear scan that returns the first match, so with duplicate names the earliest entry
        // wins. A null name throws here.
        for (int i = 0; i < list.size (); i++)
        {
            ITGProduct product = (ITGProduct) list.get (i);

            if (name.equalsIgnoreCase (product.getProductName ()))
            {
                return product;
            }
        }
        return null;
    }

    public static ITGProduct getProductByProductID (List list, Integer productID)
    {
        // A null ID matches nothing rather than throwing when it is unboxed.
        if (productID == null) return null;
        return getProductByProductID (list, productID.intValue ());
    }

    public static ITGProduct getProductByProductID (List list, int productID)
    {
        for (int i = 0; i < list.size (); i++)
        {
            ITGProduct product = (ITGProduct) list.get (i);

            // Every product in the list must have a non-null ID, or unboxing it throws.
            if (productID == product.getProductID ().intValue ()) return product;
        }
        return null;
    }

    /**
     * Returns a string that is a concatenation of the toString() of each object
     * in the given list, each followed by a newline.
     */
    public static String getStringFromList (List list)
    {
        StringBuffer buffer = new StringBuffer ();

        for (int i = 0; i < list.size (); i++)
        {
            // A null element throws here, so the list must be pruned first if it may hold nulls.
            buffer.append (list.get (i).toString () + "\n");
        }
        return buffer.toString ();
    }

    /**
     * Returns a List that contains all the same elements but without any nulls.
     */
    public static List getNullPrunedList (List list)
    {
        List resultList = new ArrayList ();

        // Each element is cast to ITGProduct, so a list holding any other type throws
        // ClassCastException.
        for (int i = 0; i < list.size (); i++)
        {
            ITGProduct product = (ITGProduct) list.get (i);
            if (product != null) resultList.add (product);
        }
        return resultList;
    }

    /**
     * @param str    The string of interest
     * @return        True IFF the given string is empty or is null, or is the string "null"
     */
    private static boolean isStringNull (String str)
    {
        if (str == null) return true;

        // The comparison against "null" ignores case, so "NULL" also counts as null.
        if ((str.equals ("")) || (str.equalsIgnoreCase ("null"))) { return true; }
        return false;
    }
}
