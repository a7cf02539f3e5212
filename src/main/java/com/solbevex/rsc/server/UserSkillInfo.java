/*
 * Mutable holder for one skill of one user, keeping the skill and proficiency names beside their
 * ids. It is filled either by the six-argument constructor or through the setters.
 */
package com.solbevex.rsc.server;

public class UserSkillInfo {

	protected int userId;
	protected int primarySkillId;
	protected int skillId;
	protected int proficiency;
	protected String name;
	protected String proficiencyName;

	public UserSkillInfo() {
	}

	public UserSkillInfo( int userid,
						  int primaryskillid,
						  int skillid,
						  int proficiency,
						  String name,
						  String proficiency_name ) {
		this.userId = userid;
		this.primarySkillId = primaryskillid;
		this.skillId = skillid;
		this.proficiency = proficiency;
		this.name = name;
		this.proficiencyName = proficiency_name;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId( int id ) {
		userId = id;
	}

	public int getPrimarySkillId() {
		return primarySkillId;
	}

	public void setPrimarySkillId( int id ) {
		primarySkillId = id;
	}

	public int getSkillId() {
		return skillId;
	}

	public void setSkillId( int id ) {
		skillId = id;
	}

	public int getProficiency() {
		return proficiency;
	}

	public void setProficiency( int num ) {
		proficiency = num;
	}

	/**
	 * A skill counts as primary when its id equals the primary skill id. After the no-argument
	 * constructor both ids are 0, so this returns true until one of them is set.
	 */
	public boolean isPrimarySkill() {
		return primarySkillId == skillId;
	}

	public String getName() {
		return name;
	}

	public void setName( String nm ) {
		name = nm;
	}

	public String getProficiencyName() {
		return proficiencyName;
	}

	public void setProficiencyName( String nm ) {
		proficiencyName = nm;
	}
}
