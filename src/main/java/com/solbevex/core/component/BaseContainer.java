package com.solbevex.core.component;

import com.solbevex.ex.gui.EXDPConstraints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This field represents a container.
 */
public abstract class BaseContainer extends BaseComponent {
	public static final String DP_CONTAINER = "DP_CONTAINER"; 
	
	/**
	 * Visible children only, in insertion order until getSortedChildren sorts this list in place.
	 */
	protected List children = new ArrayList();
	/**
	 * Hidden children are kept apart and never affect columns, lastVisibleRow or the visibility
	 * arrays.
	 */
	protected List hiddenFields = new ArrayList();
	/**
	 * Rows and columns are 1-based, so -1 means no visible child has been added yet.
	 */
	protected int columns=-1;
	protected int lastVisibleRow=-1;
	protected boolean createDates = false;
	protected String dpName=null;
	protected boolean isRowVisible[] = null; // is the specified row a visible row
	protected boolean isColVisible[] = null; // is the specified column a visible col
	protected int numDisplayedColumns =0; 
	protected String helpURL = null; // Help link for the fields inside the container
	

	/** Return the field type -- but actually, we don't know what this will return yet */
	public int getType() {
		return -1;
	}

	/** Add a new child to this panel */
	public void addChild(BaseComponent comp) {
		if (comp == null) return;
		comp.setParent(this);
		// A hidden flag wins over the type check, so a hidden component is always kept, even one
		// with a negative type.
		if (comp.getHiddenFlag() ) {
			// add the hidden comp to a separate list, cause hidden fields
			// get dumped at the end, and we don't care what row/column they're
			// in.
			addHiddenComponent(comp);
		} else if (comp.getType()>=0 || comp.isContainer()) {				
			int row = comp.getRow();
			int col = comp.getColumn();
			// A child at column 2 with grid width 2 covers columns 2 and 3, so lastCol is 3.
			int lastCol = col + comp.getGridWidth()-1;
			int lastRow = row + comp.getGridHeight()-1;
			// columns and lastVisibleRow only grow here, so the grid keeps its largest extent even
			// if setColumns later lowers it.
			if (lastCol > columns) 
				columns = lastCol;
			if (lastRow > lastVisibleRow) 
				lastVisibleRow = lastRow;
			children.add(comp);
		}
	}

	/** Add a child and apply constraints */
	public void addChild(BaseComponent comp, EXDPConstraints cons) {
		// With null constraints the component keeps the row, column and width it already has.
		if (cons != null) {
			comp.setRow(cons.getRow());
			comp.setColumn(cons.getCol());
			comp.setGridWidth(cons.getWidth());
		}
		addChild(comp);
	}

	/** stores the hidden components in a seperate list **/
	protected void addHiddenComponent(BaseComponent comp) {
		hiddenFields.add(comp);
	}

	/** Get the child component list */
	public List getChildren() {
		return children;
	}
	
	/** Return the list of children, sorted in their natural order */ 
	public List getSortedChildren() {
		// Sorts the live list in place, so later getChildren and iterator calls see this order
		// too.
		Collections.sort(children);
		return children;
	}

	public List getHiddenFields() {
		return hiddenFields;
	}

	/** Return all non-container components of this container.
	 *  If child is a container, its components will be added to the list instead of the 
	 *  child itself. */
	public List getAllComponents() { 
   	List componentList = new LinkedList();
   	addComponentToListHelper(children, componentList);
   	return componentList;
	}
	
	/**
	 * Recurses only into the visible children of nested containers; their hidden fields are not
	 * collected here.
	 */
	private void addComponentToListHelper(List children, List componentList) {
		Iterator iter = children.iterator();
		BaseComponent comp = null;
		while (iter.hasNext()) {
			comp = (BaseComponent)iter.next();
			if (comp.isContainer()) addComponentToListHelper(((BaseContainer)comp).getChildren(), componentList);
			else componentList.add(comp);
		}
	}
	
	/** Returns all hidden components of this container. */
	public List getAllHiddenComponents() {
		List componentList = new LinkedList();
		addHiddenComponentToListHelper(hiddenFields, componentList);
		return componentList;	
	}

	private void addHiddenComponentToListHelper(List children, List componentList) {
		Iterator iter = children.iterator();
		BaseComponent comp = null;
		while (iter.hasNext()) {
			comp = (BaseComponent)iter.next();
			// A hidden nested container contributes its own hidden fields, but any deeper
			// containers are then walked through their visible children.
			if (comp.isContainer())
				addComponentToListHelper(((BaseContainer)comp).getHiddenFields(), componentList);
			else componentList.add(comp);
		}
	}

	/** Return child component list iterator. */ 
	public Iterator getChildrenIterator() { return children.iterator(); }

	/** Iterate through the sub-fields and append the prefix to the component element names (like attributes_) */
	public void appendPrefixToElements(String prefix) {
		String elementName = null;
		BaseComponent edc = null;
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			edc = (BaseComponent)iter.next();
			if (edc != null) {
				if (edc.isContainer()) { 
					((BaseContainer)edc).appendPrefixToElements(prefix);
				} else {
					edc.setName(prefix+ edc.getName());
				}
			}
		}
		// Hidden fields are renamed as well, so the prefixed names stay consistent across visible
		// and hidden components.
		if (hiddenFields != null) { 
			iter = hiddenFields.iterator();
			while (iter.hasNext()) {
				edc = (BaseComponent)iter.next();
				if (edc != null) {
					if (edc.isContainer()) { 
						((BaseContainer)edc).appendPrefixToElements(prefix);
					} else {
						edc.setName(prefix+ edc.getName());
					}
				}
			}
		}
	}

	/** Does this container contain any fields which are visible.  */
	public boolean hasVisibleComponents() {
		Iterator iter = getChildrenIterator();
		BaseComponent comp = null;
		while (iter.hasNext()) {
			comp = (BaseComponent)iter.next();
			// Only leaves count, so a container holding nothing but empty containers reports
			// false.
			if (comp.isContainer())  { 
				if (((BaseContainer)comp).hasVisibleComponents()) return true;
			} else if (comp.getHiddenFlag() == false) {
				return true;
			}
		}
		return false;
	}

	/** Is there any required components in this container ? */
	public boolean hasRequiredComponents() {
		Iterator children = getChildrenIterator();
		BaseComponent comp = null;
		while (children.hasNext()) {
			comp = (BaseComponent)children.next();
			if (comp.isContainer())  { 
				if (((BaseContainer)comp).hasRequiredComponents()) return true;
			} else if (comp.getRequiredFlag() == true) {
				return true;
			}
		}
		return false;
	}
   
	/** Does this container have any required components that are empty? */
	public boolean hasEmptyRequiredComponents() {
		Iterator children = getChildrenIterator();
		BaseComponent comp = null;
		while (children.hasNext()) {
			comp = (BaseComponent)children.next();
			if (comp.isContainer())  { 
				if (((BaseContainer)comp).hasEmptyRequiredComponents()) return true;
			} else if (comp.isEmptyAndRequired()) {
				return true;
			}
		}
		return false;
	}
  
	/** Return True -- we know it for sure! */ 
	public boolean isContainer() { return true; }

	/** Set the create start/end date flag */
	public void setCreateDates(boolean crtDate) {
		createDates = crtDate;
	}

	public boolean getCreateDates() { 
		return createDates ;
	}

	/** Set the number of columns for this container */
	public void setColumns(int col) { columns = col; }

	/** Return the maximum number of columns of this container. This is not necesearily displayed columns.
	for displayed column use getNumDisplayedColumns */
	public int getColumns() { return columns; }

	/** Return the last visible row of this container. This is not necesearily the last displayed row. */
	public int getLastVisibleRow() { return lastVisibleRow; }

	/** Dump the container components */
	public String toString() {
		Iterator iter = children.iterator();
		StringBuffer buf = new StringBuffer(children.size()*100);
		buf.append("{");
		while (iter.hasNext()) {
			buf.append(((BaseComponent)iter.next()).toString());
			buf.append("; ");
		}
		buf.append("}");
		return buf.toString();
	}
	
	/** Is the row visible? This method, checks every children of this container and sets a boolean */
	public boolean isRowVisible(int row) { 
		checkVisibility(false);
		// Rows are 1-based; a row of 0 or below throws ArrayIndexOutOfBoundsException instead of
		// returning false.
		if (row <= lastVisibleRow) { return isRowVisible[row-1];}
		return false;
	}
	
	/** Is the column visible? */
	public boolean isColumnVisible(int col) {
		checkVisibility(false);

		// Columns are 1-based, and col 0 or below throws just as rows do.
		if (col <= columns) {return isColVisible[col-1];}
		return false;	
	}
	
		
	/** Returns the number of displayed columns for this container */
	public int getNumDisplayedColumns(){
		checkVisibility(false);
		return numDisplayedColumns;
	}
	
	/**
	*  This checks the current status of the container and decides which row and column is visible for this container.
	*/
	public void checkVisibility(boolean forceCheck) {
		// The arrays are rebuilt only when their lengths no longer match the grid size; forceCheck
		// is not consulted, and adding a child within the existing extent keeps the old flags.
		if (isRowVisible == null || isColVisible == null || (isRowVisible.length != lastVisibleRow) || (isColVisible.length != columns)) {
			// With no visible rows or columns the arrays stay unallocated, so the count loop below
			// runs zero times while columns is 0 or less.
			if (lastVisibleRow > 0 && columns > 0 ) {
				isRowVisible = new boolean[lastVisibleRow];
				isColVisible = new boolean[columns];
				Iterator iter = children.iterator();
				BaseComponent comp;	
				while (iter.hasNext()) {
					comp = (BaseComponent)iter.next();	
					for (int i=0; i<comp.getGridHeight(); i++) {
						// lastVisibleRow covers the bottom row of each child, so every
						// row the child spans is in range.
						isRowVisible[comp.getRow()+i-1]=true;
					}	
					for (int i=0; i<comp.getGridWidth(); i++) {
						isColVisible[comp.getColumn()+i-1]=true;
					}				 	
				}
			}
			// Counts only the columns that some child covers; with 3 columns and children only in
			// columns 1 and 3 the count is 2.
			numDisplayedColumns=0;
			for (int i=0; isColVisible != null && i<columns; i++) {
				if (isColVisible[i]) { numDisplayedColumns++;}
			}
		}
	}

	public String getJSPRendererName() 
	{
		return null;
	}
	
	public void setHelpURL(String url) {
		this.helpURL = url; 
	}

	public String getHelpURL() {
		return this.helpURL; 
	}
}
