package com.solbevex.src.portlet.helper;

/**
 * 
 * Helper class to help in logic used in rendering the order header of an order in MyOrders JSP
 */

public class MyOrdersHelper
{
    private int[] orderIDs = null;

    public MyOrdersHelper(int[] orderIDs)
    {
        this.orderIDs = orderIDs;
    }

    /**
     * Checks whether the row needs an order header
     * @param rowNo - rowNo to be checked
     * @return - boolean indicating whether this row needs an order header or not
     */
    public boolean needsOrderHeader(int rowNo)
    {
        // The first row always starts a new order, even when orderIDs is null or empty.
        if (rowNo == 0)
            return true;
        // A header goes in only where the ID differs from the previous row, so rows of one order
        // must be adjacent. A null array or a row past the end gives false.
        if ((orderIDs != null) && (orderIDs.length > rowNo) &&  orderIDs[rowNo] != orderIDs[rowNo-1]){
            return true;
        }
        return false;
    }
    
}
