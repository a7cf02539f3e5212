/*
 * Merges a from-side and a to-side ordered task list, both read from request attributes, into one
 * ordered array of quoted uid strings. The array and its length are stored back on the request
 * under ORDERED_ARRAY and ARRAY_SIZE. From-side tasks keep their order, and to-side tasks missing
 * from the from side are slotted in after their nearest earlier to-side task by SEQUENCE_NUMBER.
 * Keys are the uid wrapped in single quotes, so uid 42 becomes '42'; toMap must be keyed in that
 * same form for matching to work.
 */
package com.solbevex.rpt.web.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import javax.servlet.http.HttpServletRequest;

public class BaseLineComparisonUtil {

	public static final String ORDERED_ARRAY = "ORDERED_ARRAY";
	public static final String ARRAY_SIZE = "ARRAY_SIZE";

	public void getOrderedList(HttpServletRequest reqeust) {

		ArrayList orderedList = new ArrayList();
		String[] orderedIdArray = null;
		SortedMap[] fromResult = (SortedMap[]) reqeust.getAttribute("fromSortedMapArray");
		SortedMap[] toResult = (SortedMap[]) reqeust.getAttribute("toSortedMapArray");
		Map toMap = (Map) reqeust.getAttribute("toMap");
		String toUID = (String) reqeust.getAttribute("toUid");
		String fromUID = (String) reqeust.getAttribute("fromUid");
		String toMapKey = "";
		String mapKey = "";
		
		//construct a map, which maps the sequence number to the uid
		Map ToSideSeqToUidMap = new HashMap();

		if (toResult != null)
		{
			for (int l = 0; l < toResult.length; l++) 
			{			
				// Sequence numbers arrive as BigDecimal and are keyed as Long, because the lookups
				// below also use Long.
				ToSideSeqToUidMap.put(new Long(((BigDecimal)toResult[l].get("SEQUENCE_NUMBER")).longValue()), "\'" + toResult[l].get(toUID) + "\'");
			}
		}

		// With neither side present the method returns without setting either attribute; with one
		// side missing, the other side is copied in its own order.
		if (fromResult == null && toResult == null) 
		{
			return;
		} 
		else if (fromResult == null) 
		{
			//copy the entire toside array
			orderedIdArray = new String[toResult.length];
			for (int m = 0; m < toResult.length; m++) {				
				orderedIdArray[m] = "\'" + toResult[m].get(toUID) + "\'";				
			}
			reqeust.setAttribute(BaseLineComparisonUtil.ORDERED_ARRAY,orderedIdArray);
			reqeust.setAttribute(BaseLineComparisonUtil.ARRAY_SIZE,new Integer(orderedIdArray.length));
			return;
		} 
		else if (toResult == null) 
		{
			//copy the entire fromside array
			orderedIdArray = new String[fromResult.length];
			for (int m = 0; m < fromResult.length; m++) {				
				orderedIdArray[m] = "\'" + fromResult[m].get(fromUID) + "\'";				
			}
			reqeust.setAttribute("ORDERED_ARRAY",orderedIdArray);
			reqeust.setAttribute("ARRAY_SIZE",new Integer(orderedIdArray.length));
			return;
		} 
		else 
		{
			// Starts as every to-side key and ends up holding only those that the from side did
			// not also contain.
			ArrayList leftOverToTasks = new ArrayList();
			
			//copy all the tasks on the toSide
			for (int k = 0; k < toResult.length; k++) {
				toMapKey = "\'" + toResult[k].get(toUID) + "\'";
				leftOverToTasks.add(toMapKey);
			}
			for (int j = 0; j < fromResult.length; j++) {
				//put all the fromTasks in to the orderedList,
				//which will be added to the array in the loop ahead
                mapKey = ("\'" + fromResult[j].get(fromUID) + "\'");
                orderedList.add(mapKey);
                // A from-side key counts as shared only if toMap contains it; only then does it
                // drop out of the leftovers.
                if( toMap.containsKey(mapKey) )
                {
                    leftOverToTasks.remove(mapKey);
                }
            }

			// Leftovers are handled in to-side order, so an inserted leftover can anchor the next
			// one. Example: from side 'A','B' and to side 'A' seq 0, 'C' seq 1, 'B' seq 2 leave
			// 'C'; its predecessor 'A' is at index 0, giving 'A','C','B'.
			for (int i = 0; i < leftOverToTasks.size(); i++) {
				//find where to fit the left over tasks

				mapKey = (String) leftOverToTasks.get(i);
				
                BigDecimal seq = (BigDecimal) ((Map) toMap.get(mapKey)).get("SEQUENCE_NUMBER");
                if (seq.intValue() == 0) {
                    //this is the very first task, 
                    //place it at the front of the array
                    orderedList.add(0, mapKey);
                } else {

                    long prevTaskSeq = seq.longValue() - 1;
                    String prevTaskKey = (String) ToSideSeqToUidMap.get(new Long(
                            prevTaskSeq));
                    int prevTaskIndx = -1;

                    if (prevTaskKey != null) {
                        prevTaskIndx = orderedList.indexOf(prevTaskKey);
                    }
                    // If the predecessor is not in the merged list, earlier sequence numbers are
                    // tried one by one down to 0.
                    while (prevTaskIndx == -1) {
                        if (prevTaskSeq > 0) {
                            prevTaskSeq -= 1;
                            
                            prevTaskKey = (String) ToSideSeqToUidMap.get(new Long(
                                    prevTaskSeq));
                            prevTaskIndx = orderedList.indexOf(prevTaskKey);
                        } 
                        else {
                            break;
                        }
                    }					
                    if (prevTaskIndx != -1) {
						
                        orderedList.add(prevTaskIndx + 1, mapKey);						
                    } 
                    else
                    {
                        // When no earlier to-side task was found all the way down to sequence 0,
                        // the task goes to the front.
                        if (prevTaskSeq == 0) {

                            orderedList.add(0, mapKey);
                        }
                    }
                }
            }
		}
		
		// An empty merged list leaves the array null, which is reported as size 0.
		if(orderedList.size()> 0 )
		{
			orderedIdArray = (String[])orderedList.toArray(new String[orderedList.size()]);
		}
		
		reqeust.setAttribute("ORDERED_ARRAY",orderedIdArray);
		reqeust.setAttribute("ARRAY_SIZE",new Integer(orderedIdArray == null ? 0 : orderedIdArray.length));

		return;
			
	}
}
