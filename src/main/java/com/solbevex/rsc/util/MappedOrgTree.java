package com.solbevex.rsc.util;

import com.solbevex.core.util.CodeString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A mapped org unit tree.
 *   entityMap - a HashMap of entity IDs.  Each entity ID (Integer) maps
 *               to a HashMap of entity specific information (entity ID to OrgUnitNode)
 *
 *   Each org tree entity has a HashMap that parallels the tree structure, so a node
 *   can be looked up by its ID without walking the tree.  The tree itself can be
 *   traversed from the root node.
 *
 *                ROOT NODE
 *                   |
 *         ---------------------
 *         |                   |
 *    CHILD NODE 1          CHILD NODE 2
 *         |
 *  GRANDCHILD NODE 1
 */
public class MappedOrgTree {

    HashMap entityMap;
    OrgUnitNode treeRoot;

    public MappedOrgTree(){
        entityMap = new HashMap();
        for (int i = 0; i < OrgUnitNode.SUPPORTED_ENTITIES.length; i++) {
            entityMap.put(new Integer(OrgUnitNode.SUPPORTED_ENTITIES[i]), new HashMap());
        }
        treeRoot = null;

    }

    /**
     * Links nodes already held in the entity maps; entityHash must hold a map under 313 keyed by
     * org unit id, and every id in orgUnitIdList must be in it, or the lookup gives null and the
     * parent id call throws.
     */
    public MappedOrgTree(HashMap entityHash, OrgUnitNode rootNode, List orgUnitIdList) {
        entityMap = entityHash;
        treeRoot = rootNode;
        OrgUnitNode parentNode = null;
        OrgUnitNode childNode = null;
        HashMap orgHash = (HashMap)entityHash.get(new Integer(313));
        Integer orgUnitId = null;
        Integer parentId = null;
        //build tree
        for (Iterator iterator = orgUnitIdList.listIterator(); iterator.hasNext(); ) {
	  orgUnitId = (Integer) iterator.next();

	  // get child node from HashMap of orgUnits
	  childNode = (OrgUnitNode) orgHash.get(orgUnitId);

	  // set up a parent pointer
	  parentId = childNode.getOrgUnitParentId();
	  // Children of the root are linked directly, so the root need not be in the id list or the
	  // map.
	  if (parentId.intValue() == rootNode.getOrgUnitId().intValue()) { //special case for root


	    rootNode.addChild(childNode);
	    childNode.setParent(rootNode);

	  } //if
	  else {

	    // get parent node from HashMap of orgUnits
	    parentNode = (OrgUnitNode) orgHash.get(parentId);
	    // A node whose parent is absent from the map is left unlinked and unreachable from the
	    // root, though it can still be found by id.
	    if (parentNode != null) {
	      // add child to parent node
	      parentNode.addChild(childNode);
	      childNode.setParent(parentNode);
	    } //if
	  } //else
        } //for
    }


    /**
     * Determine if an entity appears in the given tree (presumably the ORG UNIT TREE)
     * Returns the OrgUnitNode if existing and null if not.
     * @param ID      the ID of the entity to look up
     * @param entity  the entity
     */
    public OrgUnitNode treeContainsEntity(Integer ID, int entity) {
	  HashMap temp = (HashMap) entityMap.get(new Integer(entity)); //look up
	  // An entity without a map gives null, as if the id were absent.
	  if (temp == null) {
	      return null;
	  }
  	  OrgUnitNode retObj = (OrgUnitNode)temp.get(ID);
	  return retObj;
    }

    private static void dump(HashMap h) {
        Set s = h.keySet();
        Iterator it = s.iterator();
        while (it.hasNext()) {
            Integer i = (Integer) it.next();
            System.out.println(i);
        }
    }

    public List findEntityRelationship(List IDs, int entity) {
        List children = new ArrayList();
        for (int i = 0; i < IDs.size(); i++) {

            //Check if the entity is part of the tree.

            OrgUnitNode currentNode =  treeContainsEntity((Integer) IDs.get(i), entity);
            // Every id must be found in the tree for this entity; an unknown id gives a null node
            // and throws.
            CodeString originalCS = currentNode.getEntityCS(entity);
            // Walks up the ancestors; an id is returned when any ancestor, not only the direct
            // parent, is also in IDs. For IDs 5 and 9 with 9 above 5, only 5's code string is
            // returned.
            while (currentNode.getParent() != null) {
                Integer ID = currentNode.getParent().getEntityId(entity);
                if(IDs.contains(ID)){
                    children.add(originalCS);
                    break;
                }
                currentNode = currentNode.getParent();
            }


        }
        return children;

    }

    public HashMap getEntityMapping(){
        return entityMap;
    }

    public void setEntityMapping(HashMap mapping){
      entityMap = mapping;
    }

    /**
     * This is the ID of the root node of the tree.
     */
    public Integer getOrgTreeId() {
      // Throws if no root has been set, as after flush.
      return treeRoot.getOrgUnitId();
    }

    public OrgUnitNode getTreeRoot() {
      return this.treeRoot;
    }

    public void setTreeRoot(OrgUnitNode tree) {
        this.treeRoot = tree;
    }


    /**
     * gives number of org units in orgtree
     */
    public int size(){
      // Counts only nodes held under entity 313; nodes linked into the tree but not in that map
      // are not counted.
      HashMap m = (HashMap) entityMap.get(new Integer(313));
      return m.size();
    }

    /**
     * Flush tree, makes it ready to be populated
     */
    public void flush(){
        //clear all HashMaps
        for (int i = 0; i < OrgUnitNode.SUPPORTED_ENTITIES.length; i++) {
          // Assumes a map exists for every supported entity; a mapping set through
          // setEntityMapping without one throws here.
          HashMap m = (HashMap) entityMap.get(new Integer(OrgUnitNode.SUPPORTED_ENTITIES[i]));
          m.clear();
        } //clear all HashMaps
        treeRoot = null;

    } //flush


}
