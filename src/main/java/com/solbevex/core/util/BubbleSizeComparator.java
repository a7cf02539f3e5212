package com.solbevex.core.util;

import java.util.Comparator;

/** Compares two GraphPoints by the size of their Z values */
public class BubbleSizeComparator implements Comparator {
	/**
	 * Compare method to support sorting of bubbles by size
	 * @param o1 Object a GraphPoint
	 * @param o2 Object a GraphPoint
	 * @return int negative if o1 is the larger bubble, so larger bubbles sort first;
	 *         points without a size sort last
	 */
	public int compare(Object o1, Object o2) {
		Number rowAValue = (Number) ((GraphPoint) o1).getAxisValue(2);
		Number rowBValue = (Number) ((GraphPoint) o2).getAxisValue(2);
		
		// This is reference equality, so it catches two nulls or the same object, not equal values
		// held in different Number objects.
		if (rowAValue == rowBValue)
			return 0;
		
		if (rowAValue == null)
			return 1;
		
		if (rowBValue == null)
			return -1;
		
		// want to sort descending
		return (int)(rowBValue.longValue() - rowAValue.longValue());
	}
} // End class BubbleSizeComparator
