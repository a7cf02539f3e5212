/*
 * Builds a skill comparison table with one section of rows per user and one row per skill, each
 * scored against a desired proficiency level. fillData walks the query result and scores each row
 * with calculateSkillScore. When the user name changes, it pads the finished section with rows for
 * desired skills the user had no result for. It then writes the user's name, id and mean score
 * onto the section's first row, tags the first and last rows, and inserts an empty separator row.
 * Users in the skill map but absent from the result are appended afterward with one row per
 * desired skill.
 */
package com.solbevex.core.web.table.model;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.util.CodeString;
import com.solbevex.rsc.server.UserSkillInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkillCompareTableDataModel extends TableDataModel {

  /**
   * Column keys; the same strings name the columns in setColumns and the cells added to each row.
   */
  public static String SKC_NAME = "RESOURCE_NAME_LABEL.TXT";
  public static String SKC_OVERALL_SCORE = "SKILL_OVERALL_SCORE.TXT";
  public static String SKC_SKILL_SCORE = "SKILL_SCORE_HEADER.TXT";
  public static String SKC_DESIRED_SKILL = "SKILL_HEADER_DESIRED_SKILL.TXT";
  public static String SKC_LEVEL = "PROFICIENCY_LEVEL_COLUMN_LABEL.TXT";
  public static String SKC_LAST_USED = "SKILL_HEADER_LAST_USED.TXT";
  public static String SKC_WORK_ITEM = "SKILL_HEADER_FOR_WORK_ITEM.TXT";
  public static String SKC_USER_ID = "SKILL_HEADER_USER_ID.TXT";

  /**
   * Maps a user name to that user's Map of Integer skill id to UserSkillInfo; the lookups below
   * treat a user with no entry as having no skills.
   */
  protected Map userToSkillMap;
  /**
   * These fields are copies of the fillData arguments, kept so addMissingSkillsToUser can score
   * padding rows; they are unset until fillData runs.
   */
  protected Map mSkillIdToIndex;
  protected List mSkillsCS;
  protected int mNumLevels;
  protected List mSkillLevels;
  protected Map mSkillProfIdToName;
  // rows in the current user's section; also counted by addMissingSkillsToUser
  protected int nLinesInSection = 0;

  public SkillCompareTableDataModel(Map userToSkillMap) {
    setColumns();
    this.userToSkillMap = userToSkillMap;
  }

  /**
   * Returns the name mapped to the code, or the code itself when the map has none.
   */
  protected String getProfName(String proficiency_code, Map skillProfIdToName) {
    String profName = (String) skillProfIdToName.get(proficiency_code);
    if (profName == null) {
      return proficiency_code;
    }
    return profName;
  }

  /**
   * Expects the queryResult columns in the fixed order read below, with each user's rows
   * consecutive. A section closes whenever the name differs case-insensitively from the previous
   * row, so a user split across the result would get two sections.
   */
  public void fillData(QueryResult queryResult,
                       Map skillIdToIndex,
                       List skillsCS,
                       int numLevels,
                       List skillLevels,
                       Map skillProfIdToName) {
    mSkillIdToIndex = skillIdToIndex;
    mSkillsCS = skillsCS;
    mNumLevels = numLevels;
    mSkillLevels = skillLevels;
    mSkillProfIdToName = skillProfIdToName;
    Row firstUserLine = null;
    // Sentinel values standing for no previous user yet.
    String prevUser = "";
    Integer prevUserId = new Integer(-1);
    int totalSkillScore = 0;
    // userSkills holds the skill ids seen in the current section; usersSet holds every user name
    // seen, compared exactly, to find users the result left out.
    Set userSkills = new HashSet();
    Set usersSet = new HashSet();

    Row row = null;

    for (int i = 0; i < queryResult.getRowCount(); i++) {
      row = createRow();

      Integer skillId = queryResult.getInteger(0, i);
      String userName =   queryResult.getString(1, i);
      Integer work_itemID =  queryResult.getInteger(2, i); 
      // Dashes in the date text are shown as slashes.
      String plan_start_date = queryResult.getString(3, i).replace('-','/');
      String item_name = queryResult.getString(4, i);
      String skill_name = queryResult.getString(5, i);
      Integer proficiency_code = Integer.valueOf(queryResult.getString(6, i));
      Integer work_item_entity_id = queryResult.getInteger(7, i);
      String proficiencyName = queryResult.getString(8, i);
      Integer userId = queryResult.getInteger(9, i);

      // The score is both shown in this row and added to the section total.
      int skLivel = calculateSkillScore(skillIdToIndex, skillId, skillLevels, proficiency_code, numLevels);
      row.addCell(SKC_NAME, "");
      row.addCell(SKC_OVERALL_SCORE, "");
      row.addCell(SKC_SKILL_SCORE, new Integer(skLivel));
      row.addCell(SKC_DESIRED_SKILL, getSkillName(skill_name, userName, skillId));
      row.addCell(SKC_LEVEL, proficiencyName);
      row.addCell(SKC_LAST_USED, plan_start_date);
      // Packs entity id, item name and work item id with the same text as VALUE_DELIMITER; for
      // example, 12, Design and 7 give 12@####@Design@####@7.
      row.addCell(SKC_WORK_ITEM, new StringBuffer().append(work_item_entity_id).append("@####@").append(item_name).append("@####@").append(work_itemID).toString());
      // Only a section's first row gets the real user id; the other rows keep -1.
      row.addCell(SKC_USER_ID, new Integer(-1));
      row.addType(TableDataModel.REGULAR_ROW);
      try {
        // A null userName throws here, and the catch drops the row without adding it or changing
        // the previous user.
        if (!userName.equalsIgnoreCase(prevUser)) {
          if (firstUserLine != null) {
            // add missed skills
            totalSkillScore += addMissingSkillsToUser(userSkills, skillsCS, prevUser);

            firstUserLine.getCellByName(SKC_NAME).setValue(prevUser);
            // Integer mean over all rows of the section, padding included; for scores 100, 50 and
            // a padded 0, 150 / 3 gives 50. nLinesInSection is at least 1 here because each opened
            // section counted its first row.
            firstUserLine.getCellByName(SKC_OVERALL_SCORE).setValue(new Integer(totalSkillScore / nLinesInSection));
            firstUserLine.getCellByName(SKC_USER_ID).setValue(prevUserId);
            firstUserLine.addType(TableDataModel.FIRST_SECTION_ROW);
            // The last row added, either a padding row or the user's last result row, becomes the
            // section end; a single-row section has one row that is both first and last.
            getRow(getRowsSize() - 1).removeType(TableDataModel.REGULAR_ROW);
            getRow(getRowsSize() - 1).addType(TableDataModel.LAST_SECTION_ROW);
            totalSkillScore = 0;
            userSkills.clear();
            nLinesInSection = 0;

            // The separator goes in before the new user's first row, which is added only further
            // below.
            addEmptyRow();
          }
          // The current row is held before it is added so that its name, score and id can be
          // filled when the section closes.
          firstUserLine = row;
        }
        totalSkillScore += skLivel;
        nLinesInSection++;
      }
      catch (Exception e) {
        // skip the row if we can't get the user name
        continue;
      }
      addRow(row);

      prevUser = userName;
      prevUserId = userId;
      userSkills.add(skillId);
      usersSet.add(userName);
    }
    // Closes the last section the same way but without a trailing separator; an empty result skips
    // this.
    if (firstUserLine != null) {
      totalSkillScore += addMissingSkillsToUser(userSkills, skillsCS, prevUser);

      firstUserLine.getCellByName(SKC_NAME).setValue(prevUser);
      firstUserLine.getCellByName(SKC_OVERALL_SCORE).setValue(new Integer(totalSkillScore / nLinesInSection));
      firstUserLine.getCellByName(SKC_USER_ID).setValue(prevUserId);
      firstUserLine.addType(TableDataModel.FIRST_SECTION_ROW);
      getRow(getRowsSize() - 1).removeType(TableDataModel.REGULAR_ROW);
      getRow(getRowsSize() - 1).addType(TableDataModel.LAST_SECTION_ROW);
      nLinesInSection = 0;
      totalSkillScore = 0;
    }
    // Users that produced no result rows come after all result sections.
    addMissingUsersWithSkills(usersSet, skillsCS, skillIdToIndex, skillLevels, numLevels);
  }

  /**
   * Separator between sections, with a blank cell for each of the eight columns and only the
   * EMPTY_ROW type.
   */
  protected void addEmptyRow() {
    Row row = createRow();
    row.addCell(SKC_NAME, "");
    row.addCell(SKC_OVERALL_SCORE, "");
    row.addCell(SKC_SKILL_SCORE, "");
    row.addCell(SKC_DESIRED_SKILL, "");
    row.addCell(SKC_LEVEL, "");
    row.addCell(SKC_LAST_USED, "");
    row.addCell(SKC_WORK_ITEM, "");
    row.addCell(SKC_USER_ID, "");
    row.addType(TableDataModel.EMPTY_ROW);
    addRow(row);
  }

  /**
   * Wraps the name in bold HTML tags when the user's entry for the skill marks it as primary. A
   * user missing from the map makes the lookup throw, and the catch returns the plain name.
   */
  protected String getSkillName(String skillName, String userName, Integer skillId) {

    try {
      Map userSkillsInfo = (Map) userToSkillMap.get(userName);
      UserSkillInfo userSkillInfo = (UserSkillInfo) userSkillsInfo.get(skillId);
      if (userSkillInfo != null && userSkillInfo.isPrimarySkill()) {
        return new StringBuffer().append("<b>").append(skillName).append("</b>").toString();
      }
      return skillName;
    }
    catch (Exception e) {
      //users without skills
      return skillName;
    }
  }

  /**
   * Goes over the user map in its own iteration order, giving each user not in usersSet a
   * separator row followed by a full section.
   */
  private void addMissingUsersWithSkills(Set usersSet,
                                         List skillsCS,
                                         Map skillIdToIndex,
                                         List skillLevels,
                                         int numLevels) {
    Iterator iterator = userToSkillMap.keySet().iterator();
    while (iterator.hasNext()) {
      String userName = (String) iterator.next();
      if (!usersSet.contains(userName)) {
        // +1 user
        Map userSkillsInfo = (Map) userToSkillMap.get(userName);
        addEmptyRow();
        addMissingUser(userSkillsInfo, skillsCS, skillIdToIndex, skillLevels, numLevels);
      }
    }
  }

  /**
   * Builds one row per desired skill in skillsCS order; a skill the user lacks scores 0 and shows
   * "-" as its level.
   */
  private void addMissingUser(Map userSkillsInfo,
                              List skillsCS,
                              Map skillIdToIndex,
                              List skillLevels,
                              int numLevels) {
    int totalSkillLevel = 0;
    String userName = "";
    Row firstUserLine = null;
    Row row = null;
    int nUserID = -1;

    for (int i = 0; i < skillsCS.size(); i++) {
    
      CodeString skillCS = (CodeString) skillsCS.get(i);
      // A null map for the user makes every skill count as missing.
      UserSkillInfo userSkillInfo = userSkillsInfo == null ? null : (UserSkillInfo) userSkillsInfo.get(skillCS.getCodeAsInteger());
      int skScore = 0;
      String profficiency_code = "-";
      if (userSkillInfo != null) {
        skScore = calculateSkillScore(skillIdToIndex, new Integer(userSkillInfo.getSkillId()), skillLevels, new Integer(userSkillInfo.getProficiency()), numLevels);
        profficiency_code = userSkillInfo.getProficiencyName();
      }
      // The row is added before its cells are filled; the model keeps the same Row object, so the
      // later cells still show.
      row = addRow();
      if (i == 0) {
        firstUserLine = row;
        // If the user lacks the first desired skill, any entry of theirs supplies the name and id
        // used for the lookups and labels.
        if (userSkillInfo == null) {
          userSkillInfo = getFirstSkillEntry(userSkillsInfo);
        }
      }
      if (userSkillInfo != null) {
        // With no entries at all, the name stays empty and the id stays -1.
        userName = userSkillInfo.getName();
        nUserID = userSkillInfo.getUserId();
      }
      row.addCell(SKC_NAME, "");
      row.addCell(SKC_OVERALL_SCORE, "");
      row.addCell(SKC_SKILL_SCORE, new Integer(skScore));
      row.addCell(SKC_DESIRED_SKILL, getSkillName(skillCS.getMeaning(), userName, skillCS.getCodeAsInteger()));
      row.addCell(SKC_LEVEL, getSkillLevelDescription(userToSkillMap, userName, skillCS.getCodeAsInteger()));
      row.addCell(SKC_LAST_USED, "");
      row.addCell(SKC_WORK_ITEM, "");
      row.addCell(SKC_USER_ID, new Integer(-1));

      row.addType(TableDataModel.REGULAR_ROW);
        totalSkillLevel += skScore;
      }
    // Both rows exist only when skillsCS is non-empty, which also keeps the divisor below above
    // zero.
    if (firstUserLine != null && row != null) {
      firstUserLine.getCellByName(SKC_NAME).setValue(userName);
      // Mean over all desired skills; for example, scores 100, 80 and 0 across three skills give
      // 180 / 3 = 60.
      firstUserLine.getCellByName(SKC_OVERALL_SCORE).setValue(new Integer(totalSkillLevel / skillsCS.size()));
      firstUserLine.getCellByName(SKC_USER_ID).setValue(new Integer(nUserID));
    
      firstUserLine.addType(TableDataModel.FIRST_SECTION_ROW);
      getRow(getRowsSize() - 1).removeType(TableDataModel.REGULAR_ROW);
      getRow(getRowsSize() - 1).addType(TableDataModel.LAST_SECTION_ROW);
    }
  }

  /**
   * Returns the first value in the map's iteration order, or null for a null or empty map.
   */
  private UserSkillInfo getFirstSkillEntry(Map userSkillsInfo) {
    if (userSkillsInfo == null) {
      return null;
    }
    Iterator iterator = userSkillsInfo.values().iterator();
    UserSkillInfo userSkillInfo;
    if (iterator.hasNext()) {
      userSkillInfo = (UserSkillInfo) iterator.next();
      return userSkillInfo;
    }
    return null;
  }

  /**
   * Appends a padding row for each desired skill not in userSkills, scored from the user's stored
   * proficiency, which is 0 when none exists and then scores 0. It increments nLinesInSection per
   * row and returns the sum of the added scores. It relies on the level fields set at the start of
   * fillData.
   */
  private int addMissingSkillsToUser(Set userSkills, List skillsCS, String userName) {
    int totalMissingSkillScore = 0;
    Row row = null;
    for (int i = 0; i < skillsCS.size(); i++) {
      CodeString skill = (CodeString) skillsCS.get(i);
      // add a row for each desired skill the user has no result row for
      if (!userSkills.contains(skill.getCodeAsInteger())) {
        row = addRow();

        row.addCell(SKC_NAME, "");
        row.addCell(SKC_OVERALL_SCORE, "");
        int proficiency_code = getUserSkillProficiency(userToSkillMap, userName, skill.getCodeAsInteger());
        int skLivel = calculateSkillScore(mSkillIdToIndex, skill.getCodeAsInteger(), mSkillLevels, new Integer(proficiency_code), mNumLevels);

        totalMissingSkillScore = totalMissingSkillScore + skLivel;
        row.addCell(SKC_SKILL_SCORE, new Integer(skLivel));
        row.addCell(SKC_DESIRED_SKILL, getSkillName(skill.getMeaning(), userName, skill.getCodeAsInteger()));
        row.addCell(SKC_LEVEL, getSkillLevelDescription(userToSkillMap, userName, skill.getCodeAsInteger()));
        row.addCell(SKC_LAST_USED, "");
        row.addCell(SKC_WORK_ITEM, "");
        row.addCell(SKC_USER_ID, new Integer(-1));

        row.addType(TableDataModel.REGULAR_ROW);
        nLinesInSection++;
      }
    }
    return totalMissingSkillScore;
  }

  /**
   * "-" stands for no recorded level.
   */
  private String getSkillLevelDescription(Map userToSkillMap, String userName, Integer skillId) {
    UserSkillInfo skillInfo = getSkillLevel(userToSkillMap, userName, skillId);
    if (skillInfo == null) {
      return "-";
    }
    return skillInfo.getProficiencyName();
  }

  /**
   * Returns null when the user has no map, where the lookup throws and is caught, or when the map
   * has no entry for the skill.
   */
  private UserSkillInfo getSkillLevel(Map userToSkillMap, String userName, Integer skillId) {
    try {
      Map userSkillsInfo = (Map) userToSkillMap.get(userName);
      UserSkillInfo userSkillInfo = (UserSkillInfo) userSkillsInfo.get(skillId);
      return userSkillInfo;
    }
    catch (Exception e) {
      // no user skills available
      return null;
    }
  }

  /**
   * Returns 0 for an unknown user or skill, which calculateSkillScore turns into a score of 0.
   */
  private int getUserSkillProficiency(Map userToSkillMap, String userName, Integer skillId) {
    UserSkillInfo skillInfo = getSkillLevel(userToSkillMap, userName, skillId);
    if (skillInfo == null) {
      return 0;
    }
    return skillInfo.getProficiency();
  }

  public static final int DEFAULT_SKILL_LEVEL = 3;

  /**
   * Scores closeness as 100 minus the level gap times a step of 100 / (multiplier * numLevels),
   * using integer division. Being at or above the desired level doubles the multiplier and so
   * halves the step. With numLevels 5 and desired 3, actual 1 gives 100 - 2 * 20 = 60, actual 5
   * gives 100 - 2 * 10 = 80, and actual 3 gives 100. numLevels must be positive.
   */
  protected int calculateSkillScore(Map skillIdToIndex, Integer skillId, List skillLevel, Integer proficiency_code, int numLevels) {
    int desiredLevel =DEFAULT_SKILL_LEVEL;
    // With an empty index map every skill uses DEFAULT_SKILL_LEVEL; otherwise the skill's index
    // picks its desired level from skillLevel, so each scored skill id must be in the map.
    if (skillIdToIndex.size() > 0) {
      int skillIndex = ((Integer) skillIdToIndex.get(skillId)).intValue();
      desiredLevel = ((Integer) skillLevel.get(skillIndex)).intValue();
    }
    int actualLevel = proficiency_code.intValue();
    // Proficiency 0 scores 0 whatever the desired level.
    if (actualLevel == 0) {
      return 0;
    }
    int multiplayer = 1;
    if (actualLevel >= desiredLevel) {
      multiplayer = 2;
    }
    int skLivel = 100 - (Math.abs(actualLevel - desiredLevel) * (100 / (multiplayer * numLevels)));
    return skLivel;
  }

  /**
   * The order here is the column order; rows add their cells under the same keys.
   */
  public void setColumns() {
    mColumnNames.add(new BaseCell(SKC_NAME));
    mColumnNames.add(new BaseCell(SKC_OVERALL_SCORE));
    mColumnNames.add(new BaseCell(SKC_SKILL_SCORE));
    mColumnNames.add(new BaseCell(SKC_DESIRED_SKILL));
    mColumnNames.add(new BaseCell(SKC_LEVEL));
    mColumnNames.add(new BaseCell(SKC_LAST_USED));
    mColumnNames.add(new BaseCell(SKC_WORK_ITEM));
    mColumnNames.add(new BaseCell(SKC_USER_ID));
  }

}
