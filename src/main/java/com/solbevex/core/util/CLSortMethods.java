package com.solbevex.core.util;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 *  The CLSortMethods class sorts arrays and Lists in place with a quick sort.  Without a Comparator, items are
 * compared with toString().compareTo(), except that arrays and Lists whose first item is a String are compared
 * with a locale dependent Collator.  int[] and Integer[] are sorted by numeric value.
 *
 * Arrays or Lists that are <code>null</code> or hold fewer than two items are left untouched.
 */

public class CLSortMethods {

    /**
     * Ascending sort.
     *
     * @param    aObj        Object[] to be sorted.
     */
    public static void sort(Object[] aObj) throws NullPointerException {
        sort(aObj, true);
    }

    /**
     * Ascending sort of an int[] by numeric value.
     *
     * @param    aObj        int[] to be sorted.
     */
    public static void sortInt(int[] aObj) throws NullPointerException {
    	sortInt(aObj, true);	
    }
    
    /**
     * Ascending sort of an Integer[] by numeric value.
     *
     * @param    aObj        Integer[] to be sorted.
     */
    public static void sortInteger(Integer[] aObj) throws NullPointerException {
    	sortInteger(aObj, true);	
    }

	
	/**
	 * Ascending sort.  Strings are compared with the Collator of the connection's locale.
	 *
	 * @param    aConnect    ServerConnectionImpl used to look up the locale.
	 * @param    aObj        Object[] to be sorted.
	 */
	public static void sort(ServerConnectionImpl aConnect, Object[] aObj) throws NullPointerException {
	    sort(aConnect, aObj, true);
	}
	
	
	/**
	 * Ascending sort.
	 *
	 * @param    aCntxt      PageContext of the request.
	 * @param    aObj        Object[] to be sorted.
	 */
	public static void sort(PageContext aCntxt, Object[] aObj) throws NullPointerException {
	    sort(aCntxt, aObj, true);
	}

	
	/**
	 * Ascending sort.
	 *
	 * @param    aSession    HttpSession of the user.
	 * @param    aObj        Object[] to be sorted.
	 */
	public static void sort(HttpSession aSession, Object[] aObj) throws NullPointerException {
	    sort(aSession, aObj, true);
	}

    /**
     * Sorts the specified Object array.  A String[] is compared with the Collator of the default locale, any other
     * array with toString().compareTo().
     *
     * @param    aObj        Object[] to be sorted.
     * @param    aIsAscending                boolean direction of sort.
     */
    public static void sort(Object[] aObj, boolean aIsAscending) throws NullPointerException {
        // With fewer than two items there is nothing to order, so null, empty and single-item
        // arrays return unchanged.
        if (aObj != null && aObj.length >= 2) {
            // Only the first item is checked. The array is sorted through a List view backed by it,
            // so an Object[] that holds Strings is sorted as well as a String[].
            if (aObj[0] instanceof String) {
                List lObj = Arrays.asList(aObj);
                Locale userLocale = LocaleUtil.getLocale();
                // A Collator orders by the locale's rules rather than by UTF-16 code units, so
                // accented and mixed-case words sort as users expect.
                Collator collator = Collator.getInstance(userLocale);
                stringQuickSort(collator, lObj, aIsAscending);
            }
            else
                // this is an Object[] containing anything
                quickSort(aObj, aIsAscending);
        }
        else {
            // there is no need to sort
        }
    }

    /**
     * Sorts the specified int array by numeric value.
     *
     * @param    aObj        int[] to be sorted.
     * @param    aIsAscending                boolean direction of sort.
     */
    public static void sortInt(int[] aObj, boolean aIsAscending) throws NullPointerException {
        // int values are compared with < and >, so 9 sorts before 10, unlike the toString() path.
        if (aObj != null && aObj.length >= 2) {
        	intQuickSort(aObj, aIsAscending);
        }
        else {
            // there is no need to sort
        }
    }
    
    /**
     * Sorts the specified Integer array by numeric value.
     *
     * @param    aObj        Integer[] to be sorted.
     * @param    aIsAscending                boolean direction of sort.
     */
    public static void sortInteger(Integer[] aObj, boolean aIsAscending) throws NullPointerException {
        if (aObj != null && aObj.length >= 2) {
        	integerQuickSort(aObj, aIsAscending);
        }
        else {
            // there is no need to sort
        }
    }
    

	 /**
	  * Sorts the specified Object array.  A String[] is compared with the Collator of the connection's locale,
	  * any other array with toString().compareTo().
	  *     
	  * @param    aConnect    ServerConnectionImpl used to look up the locale.
	  * @param    aObj        Object[] to be sorted.
	  * @param    aIsAscending                boolean direction of sort.
	  */
	 public static void sort(ServerConnectionImpl aConnect, Object[] aObj, boolean aIsAscending) {
		// Same choice as the default-locale version, but the Collator follows the locale looked up
		// for this connection.
		if (aObj != null && aObj.length >= 2) {
			if (aObj[0] instanceof String) {
				List lObj = Arrays.asList(aObj);
				Collator collator = Collator.getInstance(LocaleUtil.getLocale(aConnect));
				stringQuickSort(collator, lObj, aIsAscending);
			}
			else
				// this is an Object[] containing anything
				quickSort(aObj, aIsAscending);
		}
		else {
			// there is no need to sort
		}       
	 }
	
	
	 /**
	  * Sorts the specified Object array with toString().compareTo().
	  *     
	  * @param    aCntxt      PageContext of the request.
	  * @param    aObj        Object[] to be sorted.
	  * @param    aIsAscending                boolean direction of sort.
	  */
	 public static void sort(PageContext aCntxt, Object[] aObj, boolean aIsAscending) {
		 if (aObj != null && aObj.length >= 2) {
			if (aObj != null && aObj.length >= 2) {
					quickSort(aObj, aIsAscending);
			}
			else {
				String[] lObj = (String[]) aObj;
				UserRegionalSettingsCapsule ursc =
						 SessionData.getUserRegionalSettingsCapsule(aCntxt.getSession());
				 Collator collator = Collator.getInstance(new Locale((String) ursc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String) ursc.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE)));
				 stringQuickSort(collator, lObj, aIsAscending);
			}
		}
		else {
			// there is no need to sort
		}
	 }
	
	
	 /**
	  * Sorts the specified Object array with toString().compareTo().
	  *     
	  * @param    aSession    HttpSession of the user.
	  * @param    aObj        Object[] to be sorted.
	  * @param    aIsAscending                boolean direction of sort.
	  */
	 public static void sort(HttpSession aSession, Object[] aObj, boolean aIsAscending) {
		 if (aObj != null && aObj.length >= 2) {
			 if (aObj != null && aObj.length >= 2) {
			 		quickSort(aObj, aIsAscending);
			 }
			 else {
				 String[] lObj = (String[]) aObj;             
				 UserRegionalSettingsCapsule ursc =
						 SessionData.getUserRegionalSettingsCapsule( aSession );
				 
				 Collator collator = Collator.getInstance(new Locale((String) ursc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String) ursc.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE)));
				 stringQuickSort(collator, lObj, aIsAscending);
			 }
		 }
		 else {
		 // there is no need to sort
		 }
	 }
	

    /**
     * Sorts the specified Object array into ascending order using the specified Comparator.
     *
     * @param    aObj           Object[] to be sorted.
     * @param    aComp          Comparator defining the ordering.
     */
    public static void sort(Object[] aObj, Comparator aComp) {
        sort(aObj, aComp, true);
    }


    /**
     * Sorts the specified Object array using the specified Comparator.  Nothing is done when the array or the
     * Comparator is <code>null</code>.
     *
     * @param    aObj           Object[] to be sorted.
     * @param    aComp          Comparator tells how to compare Objects in array.
     * @param    aIsAscending   boolean direction of sort.
     */
    public static void sort(Object[] aObj, Comparator aComp, boolean aIsAscending) {
        // A null Comparator is treated as "do nothing" rather than an error; a single item needs
        // no work.
        if (aObj == null || aComp == null || aObj.length <= 1) return;

        // sort the array
        quickSort(aObj, 0, aObj.length - 1, aComp, aIsAscending);
    }

    /**
     * Sorts the List into ascending order.
     *
     * @param   aLst    List to sort
     */
    public static void sort(List aLst) {
        sort(aLst, true);
    }


	/**
	 * Sorts the List into ascending order.  Strings are compared with the Collator of the connection's locale.
	 *     
	 * @param   aConnect    ServerConnectionImpl used to look up the locale.
	 * @param   aLst    List to sort
	 */
	public static void sort(ServerConnectionImpl aConnect, List aLst) {
		sort(aConnect, aLst, true);
	}
	

	/**
	 * Sorts the List into ascending order.  Strings are compared with the Collator of the user's regional settings.
	 *     
	 * @param   aCntxt  PageContext of the request.
	 * @param   aLst    List to sort
	 */
	public static void sort(PageContext aCntxt, List aLst) {
		sort(aCntxt, aLst, true);
	}

	
	/**
	 * Sorts the List into ascending order.  Strings are compared with the Collator of the user's regional settings.
	 *     
	 * @param   aSession    HttpSession of the user.
	 * @param   aLst    List to sort
	 */
	public static void sort(HttpSession aSession, List aLst) {
		sort(aSession, aLst, true);
	}
    
    /**
     * Sorts the List.  A List starting with a String is compared with the Collator of the default locale, any other
     * List with toString().compareTo().
     *
     * @param   aLst             List to sort
     * @param   aIsAscending     boolean direction of sort.
     */
    public static void sort(List aLst, boolean aIsAscending) {
        // Only the first item decides between Collator and toString(). A List starting with a
        // String is cast item by item, so any non-String later in it throws ClassCastException.
        if (aLst != null && aLst.size() >= 2 ) {
            if (aLst.get(0) instanceof String) {
                // sort a List of Strings
                Locale userLocale = LocaleUtil.getLocale();
                Collator collator = Collator.getInstance(userLocale);
                stringQuickSort(collator, aLst, aIsAscending);
            }
            else
                // this is a List containing anything
                quickSort(aLst, aIsAscending);
        }
    }

	/**
	 * Sorts the List.  A List starting with a String is compared with the Collator of the connection's locale,
	 * any other List with toString().compareTo().
	 *     
	 * @param   aConnect         ServerConnectionImpl used to look up the locale.
	 * @param   aLst             List to sort
	 * @param   aIsAscending     boolean direction of sort.
	 */
	public static void sort(ServerConnectionImpl aConnect, List aLst, boolean aIsAscending) {
		if (aLst != null && aLst.size() >= 2 ) {
			if (aLst.get(0) instanceof String) {
				// sort a List of Strings
				Collator collator = Collator.getInstance(LocaleUtil.getLocale(aConnect));
				stringQuickSort(collator, aLst, aIsAscending);
			}
			else
				// this is a List containing anything
				quickSort(aLst, aIsAscending);
		}
	}
	
	
	/**
	 * Sorts the List.  A List starting with a String is compared with the Collator of the user's regional settings,
	 * any other List with toString().compareTo().
	 *     
	 * @param   aCntxt           PageContext of the request.
	 * @param   aLst             List to sort
	 * @param   aIsAscending     boolean direction of sort.
	 */
	public static void sort(PageContext aCntxt, List aLst, boolean aIsAscending) {
		if (aLst != null && aLst.size() >= 2 ) {
			if (aLst.get(0) instanceof String) {
				// sort a List of Strings
				UserRegionalSettingsCapsule ursc =
						 SessionData.getUserRegionalSettingsCapsule( aCntxt.getSession() );
				// The Locale is built from the language and country held in two fields of the
				// user's regional settings capsule.
				Collator collator = Collator.getInstance(new Locale((String) ursc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String) ursc.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE)));
				stringQuickSort(collator, aLst, aIsAscending);
			}
			else
				// this is a List containing anything
				quickSort(aLst, aIsAscending);
		}
	}

	
	/**
	 * Sorts the List.  A List starting with a String is compared with the Collator of the user's regional settings,
	 * any other List with toString().compareTo().
	 *     
	 * @param   aSession         HttpSession of the user.
	 * @param   aLst             List to sort
	 * @param   aIsAscending     boolean direction of sort.
	 */
	public static void sort(HttpSession aSession, List aLst, boolean aIsAscending) {
		if (aLst != null && aLst.size() >= 2 ) {
			if (aLst.get(0) instanceof String) {
				// sort a List of Strings
				UserRegionalSettingsCapsule ursc =
						 SessionData.getUserRegionalSettingsCapsule( aSession );
				Collator collator = Collator.getInstance(new Locale((String) ursc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), (String) ursc.getFieldAt(UserRegionalSettingsCapsule.REGION_CODE)));
				stringQuickSort(collator, aLst, aIsAscending);
			}
			else
				// this is a List containing anything
				quickSort(aLst, aIsAscending);
		}
	}


    /**
     * Sorts the List into ascending order using the specified Comparator.
     *
     * @param   aLst             List to sort
     * @param   aComp            Comparator tells how to compare Objects in the List.
     */
    public static void sort(List aLst, Comparator aComp) {
        sort(aLst, aComp, true);
    }


    /**
     * Sorts the List using the specified Comparator.  Nothing is done when the List or the Comparator is
     * <code>null</code>.
     *
     * @param   aLst             List to sort
     * @param   aComp            Comparator tells how to compare Objects in the List.
     * @param   aIsAscending     boolean direction of sort.
     */
    public static void sort(List aLst, Comparator aComp, boolean aIsAscending) {
        // Nothing is done for a null List, a null Comparator, or fewer than two items.
        if (aLst == null || aComp == null || aLst.size() < 2 ) return;
        quickSort(aLst, aComp, aIsAscending);
    }


    /***************************************************************************************************/
    // utility methods

    /**
     * Sort the Object[] by toString().compareTo().
     *
     * @param    aObj    Object[] to sort
     * @param    aIsAscending     boolean direction of sort.
     */
    public static void quickSort(Object[] aObj, boolean aIsAscending) {
        // Converts the whole array to the inclusive index range 0..length-1 used by the recursive
        // form.
        if (aObj != null && aObj.length > 1) quickSort(aObj, 0, aObj.length - 1, aIsAscending);
    }
    

 	/**
 	* int array sorting by numeric value.
 	* @param    aObj    int[] to sort
 	* @param    aIsAscending     boolean direction of sort.
 	*/
 	public static void intQuickSort(int[] aObj, boolean aIsAscending) {
	 	if (aObj != null && aObj.length > 1) intQuickSort(aObj, 0, aObj.length - 1, aIsAscending);
 	}
 	
 	/**
  	* Integer array sorting by numeric value.
  	* @param    aObj    Integer[] to sort
  	* @param    aIsAscending     boolean direction of sort.
  	*/
  	public static void integerQuickSort(Integer[] aObj, boolean aIsAscending) {
 	 	if (aObj != null && aObj.length > 1) integerQuickSort(aObj, 0, aObj.length - 1, aIsAscending);
  	}
  	
    /**
     * Sort the Object[] using the specified Comparator.
     *
     * @param    aObj    Object[] to be sorted.
     * @param    aComp    Comparator tells how to compare Objects in array.
     * @param    aIsAscending     boolean direction of sort.
     */
    public static void quickSort(Object[] aObj, Comparator aComp, boolean aIsAscending) {
        // Guards here match sort(Object[], Comparator, boolean), so the recursive form never sees
        // a null Comparator or a range shorter than two.
        if (aObj != null && aComp != null && aObj.length > 1)
            quickSort(aObj, 0, aObj.length - 1, aComp, aIsAscending);
    }

    /**
     * Protected recursive quick sort of the range aLeft..aRight of the specified Object array, comparing items
     * with toString().compareTo().
     *
     * @param    aObj    Object[] to be sorted
     * @param    aLeft   int first index of the range.
     * @param    aRight  int last index of the range.
     * @param    aIsAscending     boolean direction of sort.
     */
    protected static void quickSort(Object[] aObj, int aLeft, int aRight, boolean aIsAscending)
            throws ArrayIndexOutOfBoundsException, NullPointerException
    {
        // oLeft and oRight move inward during partitioning, while aLeft and aRight keep the range
        // bounds for the final pivot swap and the recursion.
        int oLeft = aLeft;
        int oRight = aRight;
        // An empty or one-item range is already sorted; this ends the recursion.
        if (oLeft >= oRight) return;

        // only two entries: swap them if out of order
        if (oRight - oLeft == 1) {
            // A two-item range needs at most one swap, which saves a partition pass. Descending
            // flips the test, so equal items are never swapped.
            if  ( (aIsAscending && aObj[oLeft].toString().compareTo(aObj[oRight].toString()) > 0) ||
                 (! aIsAscending && aObj[oLeft].toString().compareTo(aObj[oRight].toString()) < 0)
            ) {
                Object temp = aObj[oLeft];
                aObj[oLeft] = aObj[oRight];
                aObj[oRight] = temp;
            }
            return;
        }

        // Choose middle entry to be pivot
        Object pivot = aObj[(oLeft + oRight) / 2];
        // The middle pivot is parked at the right end. For a range 0..4 the pivot index is (0+4)/2
        // = 2, and items 2 and 4 change places.
        aObj[(oLeft + oRight) / 2] = aObj[oRight];
        aObj[oRight] = pivot;
        // The pivot's string is computed once, so the inner loops call toString() only on the item
        // being scanned.
        String pivotString = pivot.toString();

        // main sort loop
        while (oLeft < oRight) {
            // Ascending keeps items <= pivot on the left. Descending reverses both tests, so items
            // >= pivot stay on the left. Equal items may end up on either side.
            if (aIsAscending) {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aObj[oLeft].toString().compareTo(pivotString) <= 0 && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aObj[oRight].toString().compareTo(pivotString) >= 0 && oLeft < oRight) oRight--;
            }
            else {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aObj[oLeft].toString().compareTo(pivotString) >= 0 && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aObj[oRight].toString().compareTo(pivotString) <= 0 && oLeft < oRight) oRight--;
            }

            // exchange the two entries
            if (oLeft < oRight) {
                // Both scans stopped on items on the wrong side, so swapping them puts each into
                // its own partition.
                Object temp = aObj[oLeft];
                aObj[oLeft] = aObj[oRight];
                aObj[oRight] = temp;
            }
        }    // end main sort loop


        // exchange pivot and last entry
        aObj[aRight] = aObj[oRight];
        // When the loop ends, oLeft == oRight; that slot becomes the pivot's final place, and its
        // old content moves to the end of the range.
        aObj[oRight] = pivot;

        // Items of the left partition equal to the pivot are gathered next to it and left out of
        // the left call, as they are already in place.
        int oEqual = oLeft;
        for (int i = oLeft - 1; i >= aLeft; i--) {
            if (aObj[i].toString().compareTo(pivotString) == 0) {
                oEqual--;
                Object temp = aObj[i];
                aObj[i] = aObj[oEqual];
                aObj[oEqual] = temp;
            }
        }

        // sort left and right partition
        quickSort(aObj, aLeft, oEqual - 1, aIsAscending);
        // The pivot at oRight is in its final position, so both recursive calls leave it out. Each
        // level shrinks the range by at least one.
        quickSort(aObj, oRight + 1, aRight, aIsAscending);
    }
   
    /**
     * Protected recursive quick sort of the range aLeft..aRight of the specified int array by numeric value.
     *
     * @param    aObj    int[] to be sorted
     * @param    aLeft   int first index of the range.
     * @param    aRight  int last index of the range.
     * @param    aIsAscending     boolean direction of sort.
     */
    protected static void intQuickSort(int[] aObj, int aLeft, int aRight, boolean aIsAscending)
        throws ArrayIndexOutOfBoundsException, NullPointerException
    {
        int oLeft = aLeft;
        int oRight = aRight;
        if (oLeft >= oRight) return;

        // only two entries: swap them if out of order
        if (oRight - oLeft == 1) {
            // Plain int comparison, so boxing and toString() are not involved.
            if  ( (aIsAscending && aObj[oLeft] > aObj[oRight]) ||
                 (! aIsAscending && aObj[oLeft] < aObj[oRight])
            ) {
                int temp = aObj[oLeft];
                aObj[oLeft] = aObj[oRight];
                aObj[oRight] = temp;
            }
            return;
        }

        // Choose middle entry to be pivot
        int pivot = aObj[(oLeft + oRight) / 2];
        aObj[(oLeft + oRight) / 2] = aObj[oRight];
        aObj[oRight] = pivot;

        // main sort loop
        while (oLeft < oRight) {
            if (aIsAscending) {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aObj[oLeft] <= pivot && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aObj[oRight] >= pivot && oLeft < oRight) oRight--;
            }
            else {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aObj[oLeft] >= pivot && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aObj[oRight] <= pivot && oLeft < oRight) oRight--;
            }

            // exchange the two entries
            if (oLeft < oRight) {
                int temp = aObj[oLeft];
                aObj[oLeft] = aObj[oRight];
                aObj[oRight] = temp;
            }
        }    // end main sort loop


        // exchange pivot and last entry
        aObj[aRight] = aObj[oRight];
        aObj[oRight] = pivot;

        // Items equal to the pivot are gathered next to it and left out of the left call.
        int oEqual = oLeft;
        for (int i = oLeft - 1; i >= aLeft; i--) {
            if (aObj[i] == pivot) {
                oEqual--;
                int temp = aObj[i];
                aObj[i] = aObj[oEqual];
                aObj[oEqual] = temp;
            }
        }
        // sort left and right partition
        intQuickSort(aObj, aLeft, oEqual - 1, aIsAscending);
        intQuickSort(aObj, oRight + 1, aRight, aIsAscending);
    }
    
    
     /**
      * Protected recursive quick sort of the range aLeft..aRight of the specified Integer array by numeric value.
      *
      * @param    aObj    Integer[] to be sorted
      * @param    aLeft   int first index of the range.
      * @param    aRight  int last index of the range.
      * @param    aIsAscending     boolean direction of sort.
      */
     protected static void integerQuickSort(Integer[] aObj, int aLeft, int aRight, boolean aIsAscending)
         throws ArrayIndexOutOfBoundsException, NullPointerException{
     
         int oLeft = aLeft;
         int oRight = aRight;
         if (oLeft >= oRight) return;
     
         // only two entries: swap them if out of order
         if (oRight - oLeft == 1) {
             // intValue() throws NullPointerException for a null element; items are compared
             // numerically, not as text.
             if  ( (aIsAscending && aObj[oLeft].intValue() > aObj[oRight].intValue()) ||
                  (! aIsAscending && aObj[oLeft].intValue() < aObj[oRight].intValue())
             ) {
                 Integer temp = aObj[oLeft];
                 aObj[oLeft] = aObj[oRight];
                 aObj[oRight] = temp;
             }
             return;
         }
     
         // Choose middle entry to be pivot
         Integer pivot = aObj[(oLeft + oRight) / 2];
         aObj[(oLeft + oRight) / 2] = aObj[oRight];
         aObj[oRight] = pivot;
         // The unboxed pivot is cached so the inner loops compare primitives only.
         int pivotint = pivot.intValue();
     
         // main sort loop
         while (oLeft < oRight) {
             if (aIsAscending) {
                 // move from the left to the right, looking for the first one that
                 // belongs to the right
                 while (aObj[oLeft].intValue() <= pivotint && oLeft < oRight) oLeft++;
     
                 // move from the right to left looking for last one that isn't to the left
                 while (aObj[oRight].intValue() >= pivotint && oLeft < oRight) oRight--;
             }
             else {
                 // move from the left to the right, looking for the first one that
                 // belongs to the right
                 while (aObj[oLeft].intValue() >= pivotint && oLeft < oRight) oLeft++;
     
                 // move from the right to left looking for last one that isn't to the left
                 while (aObj[oRight].intValue() <= pivotint && oLeft < oRight) oRight--;
             }
     
             // exchange the two entries
             if (oLeft < oRight) {
                 Integer temp = aObj[oLeft];
                 aObj[oLeft] = aObj[oRight];
                 aObj[oRight] = temp;
             }
         }    // end main sort loop
     
     
         // exchange pivot and last entry
         aObj[aRight] = aObj[oRight];
         aObj[oRight] = pivot;
     
         // Items equal to the pivot are gathered next to it and left out of the left call.
         int oEqual = oLeft;
         for (int i = oLeft - 1; i >= aLeft; i--) {
             if (aObj[i].intValue() == pivotint) {
                 oEqual--;
                 Integer temp = aObj[i];
                 aObj[i] = aObj[oEqual];
                 aObj[oEqual] = temp;
             }
         }
         // sort left and right partition
         integerQuickSort(aObj, aLeft, oEqual - 1, aIsAscending);
         integerQuickSort(aObj, oRight + 1, aRight, aIsAscending);
     } 
    

    /**
     * Protected recursive quick sort of the range aLeft..aRight of the specified Object array into order defined
     * by the specified Comparator.
     *
     * @param    aObj        Object[] to be sorted
     * @param    aLeft       int first index of the range.
     * @param    aRight      int last index of the range.
     * @param    aComp       Comparator tells how objects in array are compared, and sorted.
     * @param    aIsAscending boolean direction of sort.
     */
    protected static void quickSort(Object[] aObj, int aLeft, int aRight, Comparator aComp, boolean aIsAscending)
            throws ArrayIndexOutOfBoundsException, NullPointerException
    {
        int oLeft = aLeft;
        int oRight = aRight;
        if (oLeft >= oRight) return;

        // only two entries: swap them if out of order
        if (oRight - oLeft == 1) {
            // The Comparator's sign is used as-is for ascending and negated by the branch for
            // descending, so no reversed Comparator is needed.
            if  ( (aIsAscending && aComp.compare(aObj[oLeft], aObj[oRight]) > 0) ||
                 (! aIsAscending && aComp.compare(aObj[oLeft], aObj[oRight]) < 0)
            )
            {
                Object temp = aObj[oLeft];
                aObj[oLeft] = aObj[oRight];
                aObj[oRight] = temp;
            }
            return;
        }

        // Choose middle entry to be pivot
        Object pivot = aObj[(oLeft + oRight) / 2];
        aObj[(oLeft + oRight) / 2] = aObj[oRight];
        aObj[oRight] = pivot;

        // main sort loop
        while (oLeft < oRight) {
            if (aIsAscending) {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aComp.compare(aObj[oLeft], pivot) <= 0 && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aComp.compare(aObj[oRight], pivot) >= 0 && oLeft < oRight) oRight--;
            }
            else {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aComp.compare(aObj[oLeft], pivot) >= 0 && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aComp.compare(aObj[oRight], pivot) <= 0 && oLeft < oRight) oRight--;
            }

            // exchange the two entries
            if (oLeft < oRight) {
                Object temp = aObj[oLeft];
                aObj[oLeft] = aObj[oRight];
                aObj[oRight] = temp;
            }
        }    // end main sort loop


        // exchange pivot and last entry
        aObj[aRight] = aObj[oRight];
        aObj[oRight] = pivot;

        // Items equal to the pivot are gathered next to it and left out of the left call.
        int oEqual = oLeft;
        for (int i = oLeft - 1; i >= aLeft; i--) {
            if (aComp.compare(aObj[i], pivot) == 0) {
                oEqual--;
                Object temp = aObj[i];
                aObj[i] = aObj[oEqual];
                aObj[oEqual] = temp;
            }
        }
        // sort left and right partition
        quickSort(aObj, aLeft, oEqual - 1, aComp, aIsAscending);
        quickSort(aObj, oRight + 1, aRight, aComp, aIsAscending);
    }


    /**
     * Sort the List by toString().compareTo().
     *
     * @param    aLst        List to sort
     * @param    aIsAscending                boolean direction of sort.
     */
    public static void quickSort(List aLst, boolean aIsAscending) {
        if (aLst != null && aLst.size() > 1) {
          // Same scheme as the array version, but through get/set. On a List without fast index
          // access, such as LinkedList, every access walks the list.
          quickSort(aLst, 0, aLst.size() - 1, aIsAscending);
        }
    }


    /**
     * Sort the List using the specified Comparator.  A List starting with a BaseCapsule is sorted only up to the
     * number of valid capsules it holds.
     *
     * @param    aLst        List to sort
     * @param    aComp       Comparator tells how objects in the List are compared, and sorted.
     * @param    aIsAscending                boolean direction of sort.
     */
    public static void quickSort(List aLst, Comparator aComp, boolean aIsAscending) {
        if (aLst != null && aComp != null && aLst.size() > 1) {
     	  	// For a List starting with a BaseCapsule, only the first getNumberOfValidCapsules
     	  	// items are sorted, and later entries keep their positions. A count of 0 or 1 gives a
     	  	// range that returns at once.
     	  	if((aLst.get(0) instanceof BaseCapsule))
     	  		quickSort(aLst, 0, CapsuleUtils.getNumberOfValidCapsules(aLst) -1, aComp, aIsAscending);
     	  	else	
          		quickSort(aLst, 0, aLst.size() - 1, aComp, aIsAscending);
        }
    }

    /**
     * Protected recursive quick sort of the range aLeft..aRight of the specified List, comparing items with
     * toString().compareTo().
     *
     * @param    aLst        List to be sorted
     * @param    aLeft       int first index of the range.
     * @param    aRight      int last index of the range.
     * @param    aIsAscending                boolean direction of sort.
     */
    protected static void quickSort(List aLst, int aLeft, int aRight, boolean aIsAscending)
            throws ArrayIndexOutOfBoundsException, NullPointerException
    {
        int oLeft = aLeft;
        int oRight = aRight;
        if (oLeft >= oRight) return;

        // only two entries: swap them if out of order
        if (oRight - oLeft == 1) {
            if  ( (aIsAscending && aLst.get(oLeft).toString().compareTo(aLst.get(oRight).toString()) > 0) ||
                 (! aIsAscending && aLst.get(oLeft).toString().compareTo(aLst.get(oRight).toString()) < 0)
            ) {
                // Swapping through set() requires a List that supports set(); an unmodifiable List
                // throws UnsupportedOperationException.
                Object temp = aLst.get(oLeft);
                aLst.set(oLeft, aLst.get(oRight));
                aLst.set(oRight, temp);
            }
            return;
        }

        // Choose middle entry to be pivot
        Object pivot = aLst.get((oLeft + oRight) / 2);
        // Pivot moved to the right end of the range, as in the array version.
        aLst.set((oLeft + oRight) / 2, aLst.get(oRight));
        aLst.set(oRight, pivot);
        String pivotString = pivot.toString();

        // main sort loop
        while (oLeft < oRight) {
            if (aIsAscending) {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aLst.get(oLeft).toString().compareTo(pivotString) <= 0 && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aLst.get(oRight).toString().compareTo(pivotString) >= 0 && oLeft < oRight) oRight--;
            }
            else {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aLst.get(oLeft).toString().compareTo(pivotString) >= 0 && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aLst.get(oRight).toString().compareTo(pivotString) <= 0 && oLeft < oRight) oRight--;
            }

            // exchange the two entries
            if (oLeft < oRight) {
                Object temp = aLst.get(oLeft);
                aLst.set(oLeft, aLst.get(oRight));
                aLst.set(oRight, temp);
            }
        }    // end main sort loop


        // exchange pivot and last entry
        aLst.set(aRight, aLst.get(oRight));
        aLst.set(oRight, pivot);

        // Items equal to the pivot are gathered next to it and left out of the left call.
        int oEqual = oLeft;
        for (int i = oLeft - 1; i >= aLeft; i--) {
            if (aLst.get(i).toString().compareTo(pivotString) == 0) {
                oEqual--;
                Object temp = aLst.get(i);
                aLst.set(i, aLst.get(oEqual));
                aLst.set(oEqual, temp);
            }
        }
        // sort left and right partition
        quickSort(aLst, aLeft, oEqual - 1, aIsAscending);
        quickSort(aLst, oRight + 1, aRight, aIsAscending);
    }


    /**
     * Protected recursive quick sort of the range aLeft..aRight of the specified List into order defined by the
     * specified Comparator.
     *
     * @param    aLst        List to be sorted
     * @param    aLeft       int first index of the range.
     * @param    aRight      int last index of the range.
     * @param    aComp      Comparator tells how objects in the List are compared, and sorted.
     * @param    aIsAscending                boolean direction of sort.
     */
    protected static void quickSort(List aLst, int aLeft, int aRight, Comparator aComp, boolean aIsAscending)
            throws ArrayIndexOutOfBoundsException, NullPointerException
    {
        int oLeft = aLeft;
        int oRight = aRight;
        if (oLeft >= oRight) return;

        // only two entries: swap them if out of order
        if (oRight - oLeft == 1) {
            // A two-item range is handled with one Comparator call per direction test and at most
            // one swap.
            if  ( (aIsAscending && aComp.compare(aLst.get(oLeft), aLst.get(oRight)) > 0) ||
                (! aIsAscending && aComp.compare(aLst.get(oLeft), aLst.get(oRight)) < 0)
            ) {
                Object temp = aLst.get(oLeft);
                aLst.set(oLeft, aLst.get(oRight));
                aLst.set(oRight, temp);
            }
            return;
        }

        // Choose middle entry to be pivot
        Object pivot = aLst.get((oLeft + oRight) / 2);
        aLst.set((oLeft + oRight) / 2, aLst.get(oRight));
        aLst.set(oRight, pivot);

        // main sort loop
        while (oLeft < oRight) {
            if (aIsAscending) {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aComp.compare(aLst.get(oLeft), pivot) <= 0 && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aComp.compare(aLst.get(oRight), pivot) >= 0 && oLeft < oRight) oRight--;
            }
            else {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aComp.compare(aLst.get(oLeft), pivot) >= 0 && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aComp.compare(aLst.get(oRight), pivot) <= 0 && oLeft < oRight) oRight--;
            }

            /* exchange the two entries */
            if (oLeft < oRight) {
                Object temp = aLst.get(oLeft);
                aLst.set(oLeft, aLst.get(oRight));
                aLst.set(oRight, temp);
            }
        }    // end main sort loop


        // exchange pivot and last entry
        aLst.set(aRight, aLst.get(oRight));
        aLst.set(oRight, pivot);

        // Items equal to the pivot are gathered next to it and left out of the left call.
        int oEqual = oLeft;
        for (int i = oLeft - 1; i >= aLeft; i--) {
            if (aComp.compare(aLst.get(i), pivot) == 0) {
                oEqual--;
                Object temp = aLst.get(i);
                aLst.set(i, aLst.get(oEqual));
                aLst.set(oEqual, temp);
            }
        }
        // sort left and right partition
        quickSort(aLst, aLeft, oEqual - 1, aComp, aIsAscending);
        quickSort(aLst, oRight + 1, aRight, aComp, aIsAscending);
    }


   /**
    * String array sorting with a Collator.
    * @param    aCollator   Collator the collator rules used to string compare.
    * @param    aObj        String[] to sort
    * @param    aIsAscending                boolean direction of sort.
    */
   public static void stringQuickSort(Collator aCollator, String[] aObj, boolean aIsAscending) {
       // The Collator must not be null once two or more items are present; it is used on every
       // comparison.
       if (aObj != null && aObj.length > 1) stringQuickSort(aCollator, aObj, 0, aObj.length - 1, aIsAscending);
   }


    /**
     * String List sorting with a Collator.
     *
     * @param   aCollator        Collator the collator rules used to string compare.
     * @param   aLst             List of Strings to sort
     * @param   aIsAscending     boolean direction of sort.
     */
    public static void stringQuickSort(Collator aCollator, List aLst, boolean aIsAscending) {
        if (aLst != null && aLst.size() > 1) {
          stringQuickSort(aCollator, aLst, 0, aLst.size() - 1, aIsAscending);
        }
    }


    /**
     * Protected recursive quick sort of the range aLeft..aRight of the specified String array, comparing with the
     * Collator.
     *
     * @param    aCollator   Collator the collator rules to string compare with.
     * @param    aObj    String[] to be sorted
     * @param    aLeft   int first index of the range.
     * @param    aRight  int last index of the range.
     * @param    aIsAscending     boolean direction of sort.
     */
    protected static void stringQuickSort(Collator aCollator, String[] aObj, int aLeft, int aRight, boolean aIsAscending)
            throws ArrayIndexOutOfBoundsException
    {
        int oLeft = aLeft;
        int oRight = aRight;
        if (oLeft >= oRight) return;

        // only two entries: swap them if out of order
        if (oRight - oLeft == 1) {
            // A null String passed to Collator.compare throws NullPointerException.
            if  ( (aIsAscending && aCollator.compare(aObj[oLeft], aObj[oRight]) > 0 ) ||
                 (! aIsAscending && aCollator.compare(aObj[oLeft], aObj[oRight]) < 0)
            ) {
                String temp = aObj[oLeft];
                aObj[oLeft] = aObj[oRight];
                aObj[oRight] = temp;
            }
            return;
        }

        // Choose middle entry to be pivot
        String pivot = aObj[(oLeft + oRight) / 2];
        // Middle pivot moved to the right end; the scans below compare against this String
        // reference.
        aObj[(oLeft + oRight) / 2] = aObj[oRight];
        aObj[oRight] = pivot;

        // main sort loop
        while (oLeft < oRight) {
            if (aIsAscending) {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aCollator.compare(aObj[oLeft], pivot) <= 0 && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aCollator.compare(aObj[oRight], pivot) >= 0 && oLeft < oRight) oRight--;
            }
            else {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aCollator.compare(aObj[oLeft], pivot) >= 0 && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aCollator.compare(aObj[oRight], pivot) <= 0 && oLeft < oRight) oRight--;
            }

            // exchange the two entries
            if (oLeft < oRight) {
                String temp = aObj[oLeft];
                aObj[oLeft] = aObj[oRight];
                aObj[oRight] = temp;
            }
        }    // end main sort loop


        // exchange pivot and last entry
        aObj[aRight] = aObj[oRight];
        aObj[oRight] = pivot;

        // Items equal to the pivot are gathered next to it and left out of the left call.
        int oEqual = oLeft;
        for (int i = oLeft - 1; i >= aLeft; i--) {
            if (aCollator.compare(aObj[i], pivot) == 0) {
                oEqual--;
                String temp = aObj[i];
                aObj[i] = aObj[oEqual];
                aObj[oEqual] = temp;
            }
        }
        // sort left and right partition
        stringQuickSort(aCollator, aObj, aLeft, oEqual - 1, aIsAscending);
        stringQuickSort(aCollator, aObj, oRight + 1, aRight, aIsAscending);
    }


    /**
     * Protected recursive quick sort of the range aLeft..aRight of the specified List of Strings, comparing with
     * the Collator.
     *
     * @param    aCollator   Collator the collator rules to string compare with.
     * @param    aLst        List to be sorted
     * @param    aLeft       int first index of the range.
     * @param    aRight      int last index of the range.
     * @param    aIsAscending     boolean direction of sort.
     */
    protected static void stringQuickSort(Collator aCollator, List aLst, int aLeft, int aRight, boolean aIsAscending)
            throws ArrayIndexOutOfBoundsException
    {
        int oLeft = aLeft;
        int oRight = aRight;
        if (oLeft >= oRight) return;

        // only two entries: swap them if out of order
        if (oRight - oLeft == 1) {
            // Items are cast to String, so a List holding any non-String throws ClassCastException
            // here.
            if  ( (aIsAscending && aCollator.compare((String) aLst.get(oLeft), (String) aLst.get(oRight)) > 0) ||
                 (! aIsAscending && aCollator.compare((String) aLst.get(oLeft), (String) aLst.get(oRight)) < 0)
            ) {
                String temp = (String) aLst.get(oLeft);
                aLst.set(oLeft, aLst.get(oRight));
                aLst.set(oRight, temp);
            }
            return;
        }

        // Choose middle entry to be pivot
        String pivot = (String) aLst.get((oLeft + oRight) / 2);
        aLst.set((oLeft + oRight) / 2, aLst.get(oRight));
        aLst.set(oRight, pivot);

        // main sort loop
        while (oLeft < oRight) {
            if (aIsAscending) {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aCollator.compare((String) aLst.get(oLeft), pivot) <= 0 && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aCollator.compare((String) aLst.get(oRight), pivot) >= 0 && oLeft < oRight) oRight--;
            }
            else {
                // move from the left to the right, looking for the first one that
                // belongs to the right
                while (aCollator.compare((String) aLst.get(oLeft), pivot) >= 0 && oLeft < oRight) oLeft++;

                // move from the right to left looking for last one that isn't to the left
                while (aCollator.compare((String) aLst.get(oRight), pivot) <= 0 && oLeft < oRight) oRight--;
            }

            // exchange the two entries
            if (oLeft < oRight) {
                String temp = (String) aLst.get(oLeft);
                aLst.set(oLeft, aLst.get(oRight));
                aLst.set(oRight, temp);
            }
        }    // end main sort loop


        // exchange pivot and last entry
        aLst.set(aRight, aLst.get(oRight));
        aLst.set(oRight, pivot);

        // Items equal to the pivot are gathered next to it and left out of the left call.
        int oEqual = oLeft;
        for (int i = oLeft - 1; i >= aLeft; i--) {
            if (aCollator.compare((String) aLst.get(i), pivot) == 0) {
                oEqual--;
                Object temp = aLst.get(i);
                aLst.set(i, aLst.get(oEqual));
                aLst.set(oEqual, temp);
            }
        }
        // sort left and right partition
        stringQuickSort(aCollator, aLst, aLeft, oEqual - 1, aIsAscending);
        stringQuickSort(aCollator, aLst, oRight + 1, aRight, aIsAscending);
    }
}
