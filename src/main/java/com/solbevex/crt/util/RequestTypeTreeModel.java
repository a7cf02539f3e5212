/*
 * Builds and edits the tree shown in the request type editor. Its root stands for the request
 * type, each root child is a section, and each section's children are field nodes kept sorted by
 * name. buildTree reads the fields and section layouts from the parent frame's field tab, groups
 * fields by section sequence, orders the sections by sequence and attaches help text from the
 * request type. Later edits find sections by their index under the root, so callers must keep
 * those indices matching the frame's section order. Listeners are ignored, so no edit raises a
 * tree model event.
 */
package com.solbevex.crt.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.field.applet.FieldLayoutData;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.help.bean.Help;
import com.solbevex.crt.applet.RequestTypeInternalFrame;
import com.solbevex.crt.bean.RequestType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class RequestTypeTreeModel implements TreeModel {

	protected JTree tree;
	protected CLPanel panel;
	protected RequestTypeInternalFrame parentFrame;
	/**
	 * This node is the only entry point into the tree, and each buildTree call replaces it.
	 */
	protected RequestTypeTreeNode root;

	public RequestTypeTreeModel() {
	}

	public RequestTypeTreeModel(CLPanel panel, RequestTypeInternalFrame frame,
			RequestType rt, JTree tree) {

		this.tree = tree;
		this.panel = panel;
		this.parentFrame = frame;
		// The fields are assigned first because buildTree reads parentFrame.
		this.buildTree(rt);
	}

	public void buildTree(RequestType rt) {

		Integer reqTypeID = null;
		// An unsaved type with no primary key gets id -1. Otherwise the key must parse as an
		// integer, or Integer.valueOf throws NumberFormatException.
		if (parentFrame.getPrimaryKeyValue() == null
				|| parentFrame.getPrimaryKeyValue().equals("")) {
			reqTypeID = new Integer(-1);
		} else {
			reqTypeID = Integer.valueOf(parentFrame.getPrimaryKeyValue());
		}

		root = new RequestTypeTreeNode(reqTypeID, parentFrame
				.getUserPrimaryKeyValue(), 19);

		if (rt != null && rt.getRequestTypeHelp() != null) {
			root.setHelpContent(rt.getRequestTypeHelp().getHelpContents());
		}

		BizBeanCollection fields = parentFrame.getFieldTab().getFields();
		Map sectionMap = new HashMap();
		BizBeanCollection origSections = parentFrame.getFieldTab()
				.getOriginalSectionLayouts();

		Map fieldsMap = new HashMap();
		Iterator fi = fields.iterator();
		while (fi.hasNext()) {
			SectionField field = (SectionField) fi.next();

			field.getSectionLayout();

			// The first field seen for a sequence also records that section's layout.
			List childFields = (List) fieldsMap.get(field.getSectionSeq());
			if (childFields == null) {
				childFields = new ArrayList();
				childFields.add(field);
				fieldsMap.put(field.getSectionSeq(), childFields);
				sectionMap.put(field.getSectionSeq(), field.getSectionLayout());
			} else {
				childFields.add(field);
			}
		}

		// Original layouts override layouts taken from fields with the same sequence, and they add
		// sections that have no fields.
		if (origSections != null && !origSections.isEmpty()) {
			Iterator si = origSections.iterator();
			while (si.hasNext()) {
				SectionLayout sl = (SectionLayout) si.next();

				sectionMap.put(sl.getSeq(), sl);
			}
		}

		BizBeanCollection sectionLayouts = new BizBeanCollection();
		// Sections are fetched by sequence from 1 up to the number of distinct sequences.
		// Sequences must therefore start at 1 with no gaps for every section to be found.
		for (int i = 1; i <= sectionMap.size(); i++) {
			sectionLayouts.add((SectionLayout) sectionMap.get(new Integer(i)));
		}

		if (sectionLayouts != null && sectionLayouts.size() > 0) {
			// sectionIndex matches the section node's position under the root, and
			// addFieldToSection relies on that.
			int sectionIndex = 0;
			Iterator si = sectionLayouts.iterator();
			while (si.hasNext()) {
				SectionLayout l = (SectionLayout) si.next();

				RequestTypeTreeNode sectionNode = new RequestTypeTreeNode(l
						.getSectionId(), l.getSectionName(),
						90);

				sectionNode
						.setInheritedFromHeaderFlag(l
								.getInheritedFromHeaderFlag());

				if (rt != null && rt.getSectionIdToHelpHash() != null) {
					Help h = (Help) rt.getSectionIdToHelpHash().get(
							l.getSectionId());
					if (h != null) {
						sectionNode.setHelpContent(h.getHelpContents());
					}
				}

				root.addChild(sectionNode);

				// The fields were grouped by sequence, so they are looked up by l.getSeq() rather
				// than by section id.
				List sectionFields = (List) fieldsMap.get(l.getSeq());
				if (sectionFields != null) {
					for (int k = 0; k < sectionFields.size(); k++) {
						SectionField field = (SectionField) sectionFields
								.get(k);

						RequestTypeTreeNode fieldNode = new RequestTypeTreeNode(
								field.getParameterSetFieldId(), field
										.getPrompt(),
								25);

						if (rt != null && rt.getFieldIdToHelpHash() != null) {
							Help h = (Help) rt.getFieldIdToHelpHash().get(
									field.getParameterSetFieldId());
							if (h != null) {
								fieldNode.setHelpContent(h.getHelpContents());
							}
						}

						// Each field is inserted in sorted position rather than in the order it
						// was read.
						addFieldToSection(fieldNode, sectionIndex);
					}
				}

				sectionIndex++;
			}
		}
	}

	public Object getRoot() {
		return this.root;
	}

	/**
	 * Registrations are discarded, so a JTree using this model is never notified of changes.
	 */
	public void addTreeModelListener(TreeModelListener l) {
		// listeners are not supported
	}

	public void removeTreeModelListener(TreeModelListener l) {
		// listeners are not supported
	}

	// The caller supplies the index at which the section belongs.
	public void addSection(SectionLayout sl, int index) {
		RequestTypeTreeNode node = new RequestTypeTreeNode(sl.getSectionId(),
				sl.getSectionName(), 90);
		node.setInheritedFromHeaderFlag(sl.getInheritedFromHeaderFlag());
		// addChildAt appends when index is at or past the current section count.
		root.addChildAt(node, index);
	}

	public void removeSection(int index) {
		root.removeChildAt(index);
	}

	public void removeHeaderSections() {
		// The loop runs backwards so that removing a node shifts only indices that have already
		// been checked.
		for (int i = root.getChildCount() - 1; i >= 0; i--) {
			RequestTypeTreeNode node = root.getChildAt(i);
			if (node.getInheritedFromHeaderFlag()) {
				// then need to remove this node from the tree!
				root.removeChildAt(i);
			}
		}
	}

	public void moveSectionUp(int index) {
		// moveChildUp does nothing at index 0.
		root.moveChildUp(index);
	}

	public void moveSectionDown(int index) {
		root.moveChildDown(index);
	}

	public void renameSection(String name, int index) {
		root.renameChild(name, index);
	}

	public void moveFields(List fields, int currSectionIndex,
			int destSectionIndex) {

		RequestTypeTreeNode currSection = root.getChildAt(currSectionIndex);
		root.getChildAt(destSectionIndex);

		Iterator li = fields.iterator();
		while (li.hasNext()) {
			FieldLayoutData fld = (FieldLayoutData) li.next();
			SectionField f = (SectionField) fld.getField();

			RequestTypeTreeNode removedField = null;
			// Nodes are matched by parameter set field id, and only the first match is taken out.
			for (int i = 0; i < currSection.getChildCount(); i++) {
				RequestTypeTreeNode child = currSection.getChildAt(i);
				if (child.getID().equals(f.getParameterSetFieldId())) {
					// this is the one!
					removedField = currSection.removeChildAt(i);
					break;
				}
			}
			// The removed node is reinserted in sorted position in the destination section.
			addFieldToSection(removedField, destSectionIndex);
		}
	}

	// Field nodes are kept in alphabetical order of their names.

	public void addFieldToSection(SectionField sf, int sectionIndex) {
		RequestTypeTreeNode fieldNode = new RequestTypeTreeNode(sf
				.getParameterSetFieldId(), sf.getPrompt(),
				25);

		addFieldToSection(fieldNode, sectionIndex);

	}

	/**
	 * The node is inserted before the first child whose name compares greater, or appended
	 * otherwise. With children "Cost" and "Owner", the name "Date" goes to index 1. compareTo is
	 * case-sensitive, so names starting with capitals sort before lowercase ones.
	 */
	public void addFieldToSection(RequestTypeTreeNode fieldNode,
			int sectionIndex) {

		RequestTypeTreeNode sectionNode = root.getChildAt(sectionIndex);

		int num = sectionNode.getChildCount();
		if (num != 0) {
			// compare to alpha!
			for (int i = 0; i < num; i++) {

				RequestTypeTreeNode chainNode = sectionNode.getChildAt(i);
				String currChildName = chainNode.getName();

				if (currChildName.compareTo(fieldNode.getName()) > 0) {
					// time to insert alphabetically...
					sectionNode.addChildAt(fieldNode, i);
					break;
				}
			}

			// An unchanged count means no larger name was found, so the node belongs at the end.
			if (sectionNode.getChildCount() == num) {
				// then we haven't added the node yet
				sectionNode.addChild(fieldNode);
			}
		} else {
			sectionNode.addChild(fieldNode);
		}
	}

	public void addFieldsToSection(List fields, int index) {
		Iterator i = fields.iterator();
		while (i.hasNext()) {
			SectionField f = (SectionField) i.next();
			addFieldToSection(f, index);
		}
	}

	/**
	 * Returns the removed node, or null when no child of the section has the field's id.
	 */
	public RequestTypeTreeNode removeFieldFromSection(SectionField sf,
			int sectionIndex) {
		RequestTypeTreeNode sectionNode = root.getChildAt(sectionIndex);
		for (int i = 0; i < sectionNode.getChildCount(); i++) {
			RequestTypeTreeNode child = sectionNode.getChildAt(i);
			if (child.getID().equals(sf.getParameterSetFieldId())) {
				// this is the one!
				return sectionNode.removeChildAt(i);
			}
		}

		return null;
	}

	public void renameField(SectionField sf, int sectionIndex) {
		RequestTypeTreeNode sectionNode = root.getChildAt(sectionIndex);
		for (int i = 0; i < sectionNode.getChildCount(); i++) {
			RequestTypeTreeNode child = sectionNode.getChildAt(i);
			if (child.getID().equals(sf.getParameterSetFieldId())) {
				// this is the one!
				sectionNode.renameChild(sf.getPrompt(), i);
				break;
			}
		}
	}

	public void renameRoot(String name) {
		root.setName(name);
	}

	/**
	 * Sections are compared by id alone.
	 */
	public boolean doesSectionExist(Integer sectionID) {
		int num = this.root.getChildCount();
		for (int i = 0; i < num; i++) {
			RequestTypeTreeNode sectionNode = root.getChildAt(i);
			if (sectionNode.getID().equals(sectionID)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Every section is searched, so a field is found wherever it currently sits.
	 */
	public boolean doesFieldExist(Integer fieldID) {
		int numS = this.root.getChildCount();
		for (int i = 0; i < numS; i++) {
			RequestTypeTreeNode sectionNode = root.getChildAt(i);
			int numF = sectionNode.getChildCount();
			for (int j = 0; j < numF; j++) {
				RequestTypeTreeNode fieldNode = sectionNode.getChildAt(j);
				if (fieldNode.getID().equals(fieldID)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Edits made in the tree itself are ignored.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		// not supported
	}

	public Object getChild(Object parent, int index) {
		return ((RequestTypeTreeNode) parent).getChildAt(index);
	}

	public int getChildCount(Object parent) {
		return ((RequestTypeTreeNode) parent).getChildCount();
	}

	public boolean isLeaf(Object node) {
		return ((RequestTypeTreeNode) node).isLeaf();
	}

	public int getIndexOfChild(Object parent, Object child) {
		// Children are located by id, not by object identity.
		return ((RequestTypeTreeNode) parent)
				.getIndexOfChild((RequestTypeTreeNode) child);
	}
}
