/*
 * Collects a scenario comparison's budget and resource capacity capsules, joining each set into
 * one CodeString and pooling all capsules into a single list. Each setter builds the joined
 * CodeString, copies it into the matching old field, and appends its list to capacityInfo.
 * Building also records every capsule's capacity ID in oldPrimaryKeyList, which
 * addDeleteCapacityInfo extends with more keys. updateScenCompID later stamps a comparison ID onto
 * every pooled capsule.
 */
package com.solbevex.pfm.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.pfm.capsule.ScenCompCapacityCapsule;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents Scenario Comparison Resource and Budget levels.
 */
public class ScenCompCapacityPacket extends BasePacket
{
	// ----- *** Fields *** ------
	protected List capacityInfo;
	protected CodeString scenCompBudgetCS;
	protected CodeString oldScenCompBudgetCS;
	protected CodeString scenCompResourceCS;
	protected CodeString oldScenCompResourceCS;

	/**
	 * Filled by buildMultiCodeString with the capacity ID of every capsule it joins, and by
	 * addDeleteCapacityInfo; getDeleteCapacityInfo hands out this live list.
	 */
	protected ArrayList oldPrimaryKeyList = new ArrayList();

	protected boolean isDirty;

	public ScenCompCapacityPacket() {
	}

	public void setScenCompBudgetCapacity( List scenCompCapacityList ) {
		scenCompBudgetCS = buildMultiCodeString(scenCompCapacityList);
		oldScenCompBudgetCS = scenCompBudgetCS;
		addScenCompCapacityInfo(scenCompCapacityList);
	}

	public void setScenCompResourceCapacity( List scenCompCapacityList ) {
		scenCompResourceCS = buildMultiCodeString(scenCompCapacityList);
		oldScenCompResourceCS = scenCompResourceCS;
		addScenCompCapacityInfo(scenCompCapacityList);
	}

	public void addScenCompCapacityInfo( List capacityList ) {
		if( capacityInfo == null ) {
			// The first list is stored itself rather than copied, so later calls append into the
			// caller's original list object.
			capacityInfo = capacityList;
		}
		else {
			capacityInfo.addAll(capacityList);
		}
	}

	public void addDeleteCapacityInfo( String[] data ) {
		for( int i = 0; i < data.length; i++ ) {
			// Blank entries are dropped; for example {"3", "", "7"} adds only "3" and "7".
			if( !"".equals(data[i])) {
				oldPrimaryKeyList.add(data[i]);
			}
		}
	}

	public CodeString getScenCompBudgetCapacity() {
		return scenCompBudgetCS;
	}

	public CodeString getScenCompResourceCapacity() {
		return scenCompResourceCS;
	}

	public List getCapacityInfo() {
		return capacityInfo;
	}

	public List getDeleteCapacityInfo() {
		return oldPrimaryKeyList;
	}

	public CodeString getOldScenCompBudgetCS() {
		return oldScenCompBudgetCS;
	}

	public CodeString getOldScenCompResourceCS() {
		return oldScenCompResourceCS;
	}

	public void setDirty( boolean b ) {
		isDirty = b;
	}

	public boolean isDirty() {
		return isDirty;
	}
	
	/*
	 * helper method to convert list into a single codestring
	 * only works for codestrings which have an id + name
	 */
	private CodeString buildMultiCodeString( List scenCompCapacityList ) {
		StringBuffer meaning = null;
		StringBuffer code = null;
		for( int i = 0; i < scenCompCapacityList.size(); i++ ) {
			ScenCompCapacityCapsule scenCap = (ScenCompCapacityCapsule)scenCompCapacityList.get(i);
			CodeString entityPrimaryCS = (CodeString)scenCap.getFieldAt(ScenCompCapacityCapsule.ENTITY_PRIMARY_KEY);
			// Puts #@# between items in both buffers, so two capsules with keys 5 and 9 give the
			// code "5#@#9". An empty list leaves code null, and the method returns null.
			if(code == null) {
				code = new StringBuffer(50);
				meaning = new StringBuffer(70);
			}
			else {
				code.append("#@#");
				meaning.append("#@#");
			}
			code.append(entityPrimaryCS.getCodeAsString());
			meaning.append(entityPrimaryCS.getMeaning());
			oldPrimaryKeyList.add(scenCap.getFieldAt(ScenCompCapacityCapsule.SCEN_COMP_CAPACITY_ID));
		}
		return code != null ? new CodeString(meaning.toString(),code.toString()) : null;
	}
	
	/**
	 * update scen comp id for "new" Scenario Comparisons
	 * @param scenComparisonID the new scenario comparison id
	 */
   public void updateScenCompID(Integer scenComparisonID) {
	   if (capacityInfo != null) {
		   for(int i = 0; i < capacityInfo.size(); i++) {
			   ScenCompCapacityCapsule cap = (ScenCompCapacityCapsule)capacityInfo.get(i);
			   cap.setFieldAt(ScenCompCapacityCapsule.SCEN_COMPARISON_ID, scenComparisonID);
		   }
	   }		  
   }
}
