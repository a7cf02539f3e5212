package com.solbevex.rsc.util;

import com.solbevex.core.util.CodeString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrgUnitNode {
  /**
   * The entity ids this tree keeps maps for; 313 holds the org unit itself.
   */
  public static final int[] SUPPORTED_ENTITIES = new int[]{313,405};

  //Entity CodeStrings of this node, keyed by entity ID
  private HashMap entityMap;

  //Default values for all OrgUnit constructors
  private Integer orgUnitId;
  private Integer orgUnitParentId;

  //Customized fields in tree structure
  private Integer regionId;
  private Integer resourcePoolId;
  private String primaryFlag;

  private Map orgUnitChildren;

  private OrgUnitNode parentNode;

  public OrgUnitNode(Integer orgUnitId, Integer orgUnitParentId, Integer regionId, String primaryFlag, String orgName) {
    this(orgUnitId, orgUnitParentId, orgName);
    this.regionId = regionId;
    this.primaryFlag = primaryFlag;
  }

  public OrgUnitNode(Integer orgUnitId, Integer orgUnitParentId, String orgName) {
    this.orgUnitId = orgUnitId;
    this.orgUnitParentId = orgUnitParentId;
    orgUnitChildren = new HashMap();
    entityMap = new HashMap();
    // The org unit id lives only in the 313 code string, so getOrgUnitId reads it from there and
    // not from the orgUnitId field.
    setEntityCS(313, new CodeString(orgName, orgUnitId));
  }


  public CodeString getEntityCS(int entity) {
    return (CodeString)entityMap.get(new Integer(entity));
  }

  public Integer getEntityId(int entity) {
    CodeString cs = (CodeString)entityMap.get(new Integer(entity));
    if (cs != null) {
        return cs.getCodeAsInteger();
    }
    return null;
  }

  public Integer getOrgUnitId() {
    return getEntityId(313);
  }

  public void setEntityCS(int entity, CodeString cs) {
    Integer e = new Integer(entity);
    entityMap.remove(e);
    entityMap.put(e, cs);
  }

  public void setEntityCS(int entity, Integer entityId, String meaning) {
    Integer e = new Integer(entity);
    entityMap.remove(e);
    entityMap.put(e, new CodeString(meaning, entityId));
  }

  public void setOrgUnitId(Integer orgUnitId) {
    // Replaces the 313 code string, keeping the org name, and updates the orgUnitId field and
    // the key under which a parent holds this node.
    Integer oldId = getOrgUnitId();
    setEntityCS(313, new CodeString(getEntityCS(313).getMeaning(), orgUnitId));
    this.orgUnitId = orgUnitId;
    if (parentNode != null && parentNode.orgUnitChildren.get(oldId) == this) {
      parentNode.orgUnitChildren.remove(oldId);
      parentNode.orgUnitChildren.put(orgUnitId, this);
    }
  } //setOrgUnitId

  public Integer getOrgUnitParentId() {
    return orgUnitParentId;
  } //getOrgUnitParentId

  public void setOrgUnitParentId(Integer orgUnitParentId) {
    this.orgUnitParentId = orgUnitParentId;
  } //setOrgUnitParentId

  public Integer getRegionId(){
    return regionId;
  }

  public void setRegionId(Integer regionId){
    this.regionId = regionId;
  }

  public String getPrimaryFlag(){
    return primaryFlag;
  }

  public void setPrimaryFlag(String primaryFlag){
    this.primaryFlag = primaryFlag;
  }

  public void addChild(OrgUnitNode node) {
    // Children are keyed by org unit id, so adding a second child with the same id replaces the
    // first.
    orgUnitChildren.put(node.getOrgUnitId(), node);
  } //addChild


  public Map getOrgUnitChildren() {
      return orgUnitChildren;
  } //getOrgUnitChildren

  /**
   * Returns this node's parent
   */
  public OrgUnitNode getParent() {
    return parentNode;
  }

  public void setParent(OrgUnitNode p) {
      parentNode = p;
  }

  /**
   * Print out the tree like below:
   * ID
   *    ID
   *    ID
   *      ID
   *      ID
   *    ID
   *      ID
   *        ID
   */
  public String printTree(int depth) {
    char[] indent = new char[depth];
    Arrays.fill(indent, ' ');
    // Uses the orgUnitId field, which setOrgUnitId keeps current.
    String strCurNode = String.valueOf(indent) + orgUnitId.toString() + " "
                        + orgUnitParentId + " " + regionId + " " + primaryFlag + "\n";
    Collection col = orgUnitChildren.values();
    for (Iterator iterator = col.iterator(); iterator.hasNext(); ) {
      OrgUnitNode node = (OrgUnitNode) iterator.next();
      strCurNode += node.printTree(depth + 1);
    } //loop through organizational unit nodes (of parent node)
    return strCurNode;
  } //printTree

  /**
   * Returns the entire tree, where this node is at the root. This
   * does not return the root itself
   * @return a list of OrgUnitNodes
   */
  public List getSubtree() {
    ArrayList results = new ArrayList();
    this.getSubtreeHelper(results);
    // The helper adds this node last, in post-order, so removing it leaves only descendants,
    // deepest first.
    results.remove(this);
    return results;
  } //getSubtree

  /**
   * @param children a results list with the root at the end of the list
   * this way, the tree starts from the bottom and moves up
   */
  private void getSubtreeHelper(List children) {
    Collection col = orgUnitChildren.values();
    for (Iterator i = col.iterator(); i.hasNext(); ) {
      OrgUnitNode current = (OrgUnitNode) i.next();
      current.getSubtreeHelper(children);
    } //get the children's children
    children.add(this);
  } //getSubtreeHelper

  public void getOrgUnitIdsForCalendarUpdate(Set orgUnitsSet,
                                             boolean isRoot) {

    // A node is taken only when primary; a non-root must also have no region or region 0, while
    // the root's region is ignored. When a node is not taken, its whole subtree is skipped.
    if("Y".equals(getPrimaryFlag()) && ((this.regionId == null) ||
        ((this.regionId != null) && (this.regionId.intValue() == 0)) ||
        isRoot)) {
      /** This Org Unit needs to be added for calendar update */
      orgUnitsSet.add(this.orgUnitId);

      /** Add its children as well */
      Collection col = orgUnitChildren.values();
      for (Iterator iterator = col.iterator(); iterator.hasNext(); ) {
        OrgUnitNode node = (OrgUnitNode) iterator.next();
        node.getOrgUnitIdsForCalendarUpdate(orgUnitsSet, false);
      }
    }
  }
}
