/*
 * Builds lookup maps from a PeriodicBreakdown's line and period capsule lists, so callers can find
 * a line, a cell or an enabled period by id without scanning lists. Each method reads the packet,
 * keeps no state and returns a new HashMap. When two entries share a key, the later one replaces
 * the earlier.
 */
package com.solbevex.core.breakdown.bean;

import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCellCapsule;
import com.solbevex.core.util.CodeString;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//**********************************************************************
/**
 *** This collection of static methods assists in construction and
 *** managing a breakdown.
 **/
//**********************************************************************
public class BreakdownUtil
{

	//******************************************************************
	/**
	 *** Return a map which the key is the lineId and the value is the 
	 *** lineCapsule.
	 **/
	//******************************************************************
    public static Map getLineCapsMap(PeriodicBreakdown packet)
    {  
        // Keys are the lineId objects exactly as returned, not converted to strings as in
        // getCellCapsMap. A null lineId becomes a null key, which HashMap allows. A null line list
        // yields an empty map.
        Map linesMap = new HashMap();
        Object lineCap;
        Object lineId;
   		List lines = packet.getLineCapsules();
   		if (lines != null)
    	{
    		for (int i=0; i< lines.size(); i++)
    		{
    			lineCap = lines.get(i);
				// Every element must be a PeriodicBreakdownLineCapsule; anything else fails the
				// cast with ClassCastException.
				lineId = ((PeriodicBreakdownLineCapsule)lineCap).getLineId();
    			linesMap.put(lineId, lineCap);
    		}
    	}
        return linesMap;

    } // getLineCapsMap

	//******************************************************************
	/**
	 *** Return a map with KEY = encoded lineId and periodId and
	 *** VALUE = lineCellCapsule
	 **/
	//******************************************************************
    public static Map getCellCapsMap(PeriodicBreakdown packet)
    {
   		PeriodicBreakdownLineCapsule lineCap;
   		PeriodicBreakdownLineCellCapsule cellCap;
        Map cellCapsMap = new HashMap();
		Object lineId, periodId;
   		List lines = packet.getLineCapsules();
   		if (lines == null) return cellCapsMap;
   		List cells;
   		
   		for (int i=0; i< lines.size(); i++)
   		{
   			lineCap = (PeriodicBreakdownLineCapsule)lines.get(i);
   			lineId = lineCap.getLineId();
			// The id is turned into its string form so that the (String) cast before encoding
			// holds whatever type getLineId returns.
			lineId = lineId == null ? null :
					 lineId.toString();
			// A null or empty line id aborts the whole call with a RuntimeException, so the caller
			// gets no partially built map.
			if (lineId == null || "".equals(lineId))
				throw new RuntimeException(
						new StringBuffer()
						.append("PeriodicBreakdownPacket: getCellCapsMap: LINE_ID = ")
						.append(lineId).toString());
   			// A line with no cell list counts as having zero cells and adds no entries.
   			cells = (cells=lineCap.getLineCellCapsules()) == null ? 
					 Collections.EMPTY_LIST : cells;
			for (int k=0; k< cells.size(); k++)
			{
				cellCap = (PeriodicBreakdownLineCellCapsule)cells.get(k);
				// Null cells are skipped silently, while a null or empty period id on a real cell
				// throws.
				if (cellCap == null) continue;

				periodId = cellCap.getPeriodId();
				periodId = periodId == null ? null : periodId.toString();

				if (periodId == null || "".equals(periodId))
					throw new RuntimeException(
							new StringBuffer()
							.append("PeriodicBreakdownPacket: getCellCapsMap: PERIOD_ID = ")
							.append(periodId).toString());
				// The key combines line id and period id through CodeString.encode, so a lookup
				// must build its key the same way. A duplicate (line, period) pair overwrites the
				// earlier cell.
				String key = CodeString.encode((String)lineId, (String)periodId);
				cellCapsMap.put(key, cellCap);
			}
   		}
        return cellCapsMap;

    } // getCellCapsMap

	//******************************************************************
	/**
	 *** Returns a map of the enabled periods (FALSE = IS_DISABLED),
	 *** keyed by period id
	 **/
	//******************************************************************
	public static Map getEnabledPeriodIDMap(PeriodicBreakdown packet)
	{
		// Unlike the two methods above, this list is used without a null check, so the packet must
		// supply a non-null period list. Keys are the raw getPeriodId values.
		List periodCapsules = packet.getPeriodCapsules();
		Map periodIDMap = new HashMap(53);
		for (int i=0; i<periodCapsules.size(); i++)
		{
			PeriodCapsule p = (PeriodCapsule)periodCapsules.get(i);
			if (!p.isDisabled())
				periodIDMap.put(p.getPeriodId(), p);
		}
		return periodIDMap;

	} // getEnabledPeriodIDMap

}
