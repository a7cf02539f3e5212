/*
 * Turns the SAX callbacks of one parse into a SolbevexObject graph, which
 * SolbevexObjectXmlFileReader fetches through getSolbevexObject once parsing ends. startElement
 * dispatches on the element name to one start method per element kind. Each start method either
 * creates a new object or attaches data to whatever an earlier start call left in the
 * current-state fields. Only CHILD_SOLBEVEX_OBJECT_LIST has end handling, and it switches off the
 * flag that decides whether a SOLBEVEX_OBJECT is the top object or a child.
 */
package com.solbevex.mig.xml;

import com.solbevex.mig.capsule.ChildRowSet;
import com.solbevex.mig.capsule.ColumnDefinition;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowDefinition;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.capsule.TopRowSet;

import java.util.Date;

import org.xml.sax.SAXException;

/**
 * Builds a SolbevexObject from SAX events by tracking the current object, row set, row definition
 * and row, so elements must arrive in document order.
 */
public class SolbevexObjectXmlParseHandler extends SolbevexHandlerBase implements SolbevexObjectDtdConstant {
	/**
	 * Top object of the document; it stays null until the first SOLBEVEX_OBJECT read outside a
	 * child list, and every row set is attached to it.
	 */
	SolbevexObject solbevexObject;
	/**
	 * True between the start and end tags of CHILD_SOLBEVEX_OBJECT_LIST; it is a single flag
	 * rather than a depth count, so the first end tag of that list clears it.
	 */
	boolean readingChildren = false;
	/**
	 * Most recent child object; it is only used to add the child to the top object, and row sets
	 * are never attached to it.
	 */
	SolbevexObject currentChild;
	/**
	 * Each of these holds the latest ROW_SET, ROW_DEF or ROW and is replaced by the next one of
	 * its kind, so ROW_DEF needs an earlier ROW_SET, COL_DEF an earlier ROW_DEF and COL an earlier
	 * ROW.
	 */
	RowSet currentRowSet;
	RowDefinition currentRowDefinition;
	Row currentRow;

	public SolbevexObjectXmlParseHandler() {
		super();
	}

	public SolbevexObject getSolbevexObject() {
		return solbevexObject;
	}

	/**
	 * Element names are compared case-sensitively, and any name other than the seven handled here
	 * raises SAXException, which ends the parse.
	 */
	public void startElement(String name, AttributeListWrapper attributes) throws SAXException {
		if (name.equals("SOLBEVEX_OBJECT")) {
			// A SOLBEVEX_OBJECT inside CHILD_SOLBEVEX_OBJECT_LIST becomes a child of the top object;
			// any other one replaces the top object.
			if (readingChildren) {
				startChildSolbevexObject(attributes);
			} else {
				startTopSolbevexObject(attributes);
			}
		} else if (name.equals("CHILD_SOLBEVEX_OBJECT_LIST")) {
			readingChildren = true;
		} else if (name.equals("ROW_SET")) {
			startRowSet(attributes);
		} else if (name.equals("ROW_DEF")) {
			startRowDefinition(attributes);
		} else if (name.equals("COL_DEF")) {
			startColumnDefinition(attributes);
		} else if (name.equals("ROW")) {
			startRow(attributes);
		} else if (name.equals("COL")) {
			startColumn(attributes);
		} else {
			throw new SAXException("Received unexpected element: " + name);
		}
	}

	/**
	 * End tags of all other elements are ignored, because the current-state fields are only
	 * replaced by the next start tag of the same kind.
	 */
	public void endElement(String name) throws SAXException {
		if (name.equals("CHILD_SOLBEVEX_OBJECT_LIST")) {
			readingChildren = false;
		}
	}

	public void startTopSolbevexObject(AttributeListWrapper attributes) throws SAXException {
		solbevexObject = startSolbevexObject(attributes);
	}

	public void startChildSolbevexObject(AttributeListWrapper attributes) throws SAXException {
		currentChild = startSolbevexObject(attributes);
		// Needs the top object already set, so the top SOLBEVEX_OBJECT must precede the child list.
		solbevexObject.addChildSolbevexObject(currentChild);
	}

	/**
	 * Reads every attribute of a SOLBEVEX_OBJECT element into a new object without attaching it
	 * anywhere, so the caller decides whether it becomes the top object or a child; FULL_DOCUMENT
	 * sets whether the object counts as complete.
	 */
	public SolbevexObject startSolbevexObject(AttributeListWrapper attributes) throws SAXException {
		int entityId = attributes.getIntegerAttribute("ENTITY_ID");
		String entityName = attributes.getStringAttribute("ENTITY_NAME");
		int primaryKey = attributes.getIntegerAttribute("PRIMARY_KEY");
		String name = attributes.getStringAttribute("NAME");
		String description = attributes.getStringAttribute("DESCRIPTION");
		Date lastUpdateDate = attributes.getDateAttribute("LAST_UPDATE_DATE");
		boolean enabled = attributes.getBooleanAttribute("ENABLED");
		boolean reference = attributes.getBooleanAttribute("REFERENCE");
		boolean fullDocument = attributes.getBooleanAttribute("FULL_DOCUMENT");

		SolbevexObject newKO = new SolbevexObject(entityId, entityName, primaryKey, name, description, lastUpdateDate,
				enabled, reference);
		newKO.setComplete(fullDocument);
		return newKO;
	}

	/**
	 * TOP_ROW_SET picks the kind: true sets the top row set of the top object, while false adds a
	 * child row set that names its parent through PARENT_ROW_SET_NAME, an attribute read only in
	 * that case. Either way the new set becomes currentRowSet for the ROW_DEF and ROW elements
	 * that follow.
	 */
	public void startRowSet(AttributeListWrapper attributes) throws SAXException {
		boolean topRowSet = attributes.getBooleanAttribute("TOP_ROW_SET");
		String name = attributes.getStringAttribute("NAME");

		if (topRowSet) {
			TopRowSet top = new TopRowSet(name);
			solbevexObject.setTopRowSet(top);
			currentRowSet = top;
		} else {
			String parentRowSetName = attributes.getStringAttribute("PARENT_ROW_SET_NAME");
			ChildRowSet child = new ChildRowSet(name, parentRowSetName);
			solbevexObject.addChildRowSet(child);
			currentRowSet = child;
		}
	}

	/**
	 * The attributes are ignored; the definition starts empty and is filled by the COL_DEF
	 * elements that follow.
	 */
	public void startRowDefinition(AttributeListWrapper attributes) {
		currentRowDefinition = new RowDefinition();
		currentRowSet.setRowDefinition(currentRowDefinition);
	}

	/**
	 * SIZE becomes the display size, and the constructor takes nullable before the size, which is
	 * the reverse of the order in which the attributes are read.
	 */
	public void startColumnDefinition(AttributeListWrapper attributes) throws SAXException {
		String name = attributes.getStringAttribute("NAME");
		String type = attributes.getStringAttribute("TYPE");
		int displaySize = attributes.getIntegerAttribute("SIZE");
		boolean nullable = attributes.getBooleanAttribute("NULL");

		ColumnDefinition columnDef = new ColumnDefinition(name, type, nullable, displaySize);
		currentRowDefinition.addColumnDef(columnDef);
	}

	/**
	 * The class of currentRowSet decides how the row is made: rows of a TopRowSet carry only
	 * MIG_KEY, while any other set is cast to ChildRowSet and also takes PARENT_KEY to link the
	 * row to a parent row.
	 */
	public void startRow(AttributeListWrapper attributes) throws SAXException {
		String key = attributes.getStringAttribute("MIG_KEY");

		if (currentRowSet instanceof TopRowSet) {
			currentRow = ((TopRowSet) currentRowSet).createRow(key);
		} else {
			String parentKey = attributes.getStringAttribute("PARENT_KEY");
			currentRow = ((ChildRowSet) currentRowSet).createRow(key, parentKey);
		}
	}

	/**
	 * Each COL adds one NAME and VAL pair to the most recent ROW.
	 */
	public void startColumn(AttributeListWrapper attributes) throws SAXException {
		String name = attributes.getStringAttribute("NAME");
		String value = attributes.getStringAttribute("VAL");

		currentRow.addColumn(name, value);
	}

}
