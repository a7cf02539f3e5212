/*
 * Writes one SOLBEVEX_OBJECT element for a SolbevexObject into a shared XmlFileWriter, which the
 * caller owns and which is already inside an open document. A brief document writes only the
 * object's attributes. A full document also writes a child list, with each child written brief,
 * followed by one ROW_SET per row set. Each ROW_SET holds a ROW_DEF with its COL_DEF entries and
 * ROW elements with their COL entries. The object must be set before a generate call, and one
 * instance can be reused by resetting it, as GlobalListXmlFileGenerator does in its loop.
 */
package com.solbevex.mig.xml;

import com.solbevex.core.server.AppException;
import com.solbevex.mig.capsule.ChildRowSet;
import com.solbevex.mig.capsule.ColumnDefinition;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowDefinition;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.capsule.TopRowSet;

import java.util.Enumeration;

import org.xml.sax.SAXException;

/**
 * The SolbevexObjectXmlContentGenerator class writes the XML content of an
 * in-memory solbevex SolbevexObject instance to an XmlFileWriter.
 */
public class SolbevexObjectXmlContentGenerator implements SolbevexObjectDtdConstant
{
  /**
   * May be null after construction; the generate methods dereference it, so setSolbevexObject must
   * run first.
   */
  protected SolbevexObject solbevexObject;
  protected XmlFileWriter xmlWriter;
  private final static boolean DEBUG = false;

  /**
   * SolbevexObjectXmlContentGenerator constructor.
   * @param _xmlWriter the writer receiving the generated XML content
   * @param _solbevexObject the object to generate the content for
   */
  public SolbevexObjectXmlContentGenerator(XmlFileWriter _xmlWriter, SolbevexObject _solbevexObject)
  {
    xmlWriter = _xmlWriter;
    solbevexObject = _solbevexObject;
  }

  /**
   * Lets one generator, and so one shared writer, serve many objects in turn without building a
   * new generator for each.
   */
  public void setSolbevexObject(SolbevexObject _solbevexObject)
  {
    solbevexObject = _solbevexObject;
  }


  public void generateFullDocument() throws AppException
  {
    generate(true);
  }

  public void generateBriefDocument() throws AppException
  {
    generate(false);
  }


  private void generate(boolean fullDocument) throws AppException
  {
    try
    {
      AttributeListWrapper solbevexObjectAttribs = new AttributeListWrapper();
      solbevexObjectAttribs.addAttribute(ATTR_ENTITY_ID, solbevexObject.getEntityId());
      solbevexObjectAttribs.addAttribute(ATTR_ENTITY_NAME, solbevexObject.getEntityName());
      solbevexObjectAttribs.addAttribute(ATTR_PRIMARY_KEY, solbevexObject.getPrimaryKey());
      solbevexObjectAttribs.addAttribute(ATTR_NAME, solbevexObject.getName());
      solbevexObjectAttribs.addAttribute(ATTR_DESCRIPTION, solbevexObject.getDescription());
      solbevexObjectAttribs.addAttribute(ATTR_LAST_UPDATE_DATE, solbevexObject.getLastUpdateDate());
      solbevexObjectAttribs.addAttribute(ATTR_ENABLED, solbevexObject.isEnabled());
      solbevexObjectAttribs.addAttribute(ATTR_REFERENCE, solbevexObject.isReference());
      // FULL_DOCUMENT is written as "Y" or "N" so a reader can tell whether child and row-set
      // content follows.
      solbevexObjectAttribs.addAttribute(ATTR_FULL_DOCUMENT, fullDocument);
      xmlWriter.startElement(ELEM_SOLBEVEX_OBJECT, solbevexObjectAttribs);
      if (fullDocument)
      {
        // The child list is written before the row sets. Because children are written brief, the
        // recursion goes only one level deep.
        generateChildList();
        Enumeration rowSets = solbevexObject.rowSets();
        while (rowSets.hasMoreElements())
        {
          generate((RowSet) rowSets.nextElement());
        }
      }
      xmlWriter.endElement(ELEM_SOLBEVEX_OBJECT);
    }
    catch(SAXException sax)
    {
      // SAXExceptions from the private row-set writers propagate up to here and leave as
      // AppException.
      throw new AppException(sax);
    }
  }


  private void generateChildList() throws AppException, SAXException
  {
    xmlWriter.startElement(ELEM_CHILD_SOLBEVEX_OBJECT_LIST);
    // A separate generator keeps this instance's solbevexObject unchanged while the children are
    // written.
    SolbevexObjectXmlContentGenerator childContentGenerator =
      new SolbevexObjectXmlContentGenerator(xmlWriter, null);
    Enumeration e = solbevexObject.children();
    while(e.hasMoreElements())
    {
      SolbevexObject child = (SolbevexObject)e.nextElement();
      childContentGenerator.setSolbevexObject(child);
      childContentGenerator.generateBriefDocument();
    }
    xmlWriter.endElement(ELEM_CHILD_SOLBEVEX_OBJECT_LIST);
  }




  private void generate(RowSet rowSet) throws SAXException
  {
    AttributeListWrapper rowSetAttribs = new AttributeListWrapper();
    // Only a TopRowSet gets "Y" here, and only a ChildRowSet gets the PARENT_ROW_SET_NAME
    // attribute below.
    rowSetAttribs.addAttribute(ATTR_TOP_ROW_SET, rowSet instanceof TopRowSet);
    rowSetAttribs.addAttribute(ATTR_NAME, rowSet.getName());
    rowSetAttribs.addAttribute(ATTR_TABLE_NAME, rowSet.getTableName());
    if(rowSet instanceof ChildRowSet)
      rowSetAttribs.addAttribute(ATTR_PARENT_ROW_SET_NAME, ((ChildRowSet)rowSet).getParentName());
    rowSetAttribs.addAttribute(ATTR_ROW_COUNT, rowSet.getRowCount());
    xmlWriter.startElement(ELEM_ROW_SET, rowSetAttribs);
    // With a row count of 0, no ROW_DEF is written either, so the ROW_SET element is empty and
    // only ROW_COUNT describes it.
    if (rowSet.getRowCount() > 0)
    {
      generate(rowSet.getRowDefinition());
      Enumeration rows = rowSet.rows();
      while (rows.hasMoreElements())
      {
        generate((Row) rows.nextElement());
      }
    }
    xmlWriter.endElement(ELEM_ROW_SET);
  }

  private void generate(RowDefinition rowDef) throws SAXException
  {
    xmlWriter.startElement(ELEM_ROW_DEFINITION);
    Enumeration columnDefs = rowDef.columnDefs();
    while (columnDefs.hasMoreElements())
    {
      // The enumeration yields column keys, and each key is then looked up for its definition, so
      // COL_DEF order follows the enumeration order.
      String defKey = (String) columnDefs.nextElement();
      generate(rowDef.getColumnDef(defKey));
    }
    xmlWriter.endElement(ELEM_ROW_DEFINITION);
  }

  private void generate(ColumnDefinition columnDef) throws SAXException
  {
    AttributeListWrapper colDefAttribs = new AttributeListWrapper();
    colDefAttribs.addAttribute(ATTR_NAME, columnDef.getName());
    colDefAttribs.addAttribute(ATTR_TYPE, columnDef.getType());
    colDefAttribs.addAttribute(ATTR_DISPLAY_SIZE, columnDef.getDisplaySize());
    colDefAttribs.addAttribute(ATTR_NULLABLE, columnDef.isNullable());
    xmlWriter.startElement(ELEM_COLUMN_DEFINITION, colDefAttribs);
    xmlWriter.endElement(ELEM_COLUMN_DEFINITION);
  }

  private void generate(Row row) throws SAXException
  {
    AttributeListWrapper rowAttribs = new AttributeListWrapper();
    rowAttribs.addAttribute(ATTR_MIGRATOR_PRIMARY_KEY, row.getMigratorKey());
    rowAttribs.addAttribute(ATTR_PARENT_MIGRATOR_PRIMARY_KEY, row.getParentMigratorKey());
    xmlWriter.startElement(ELEM_ROW, rowAttribs);
    Enumeration columns = row.columns();
    while (columns.hasMoreElements())
    {
      String name = (String) columns.nextElement();
      // The cast requires each stored column value to be a String, so that the String addAttribute
      // overload writes it as is.
      String value = (String) row.getColumnValue(name);
      AttributeListWrapper columnAttribs = new AttributeListWrapper();
      columnAttribs.addAttribute(ATTR_NAME, name);
      columnAttribs.addAttribute(ATTR_VALUE, value);
      // Each column becomes an empty COL element carrying NAME and VAL attributes, nested inside
      // its ROW.
      xmlWriter.startElement(ELEM_COLUMN, columnAttribs);
      xmlWriter.endElement(ELEM_COLUMN);
    }
    xmlWriter.endElement(ELEM_ROW);
  }


}
