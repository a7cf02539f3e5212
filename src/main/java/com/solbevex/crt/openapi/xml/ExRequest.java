/*
 * Builds a request record from an XML import file and pushes it through the web-service create
 * operation. addRules registers Digester rules so that each itg_dataImport/request element becomes
 * one of these objects. Its simpleField and tableField children are created, filled and attached
 * through addSimpleField and addTableField, and the finished request is handed to the next object
 * down the Digester stack through addNewEntity. addNewEntity copies the collected fields into the
 * inherited stub arrays, obtains the API, validates, commits outside test runs and updates the
 * import context's skipped, succeeded or failed counts.
 */
package com.solbevex.crt.openapi.xml;

import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.openapi.xml.ExImportable;
import com.solbevex.core.openapi.xml.ExSimpleField;
import com.solbevex.core.openapi.xml.ExTableField;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.core.soap.stubs.dm.Request;
import com.solbevex.core.soap.stubs.dm.TableField;
import com.solbevex.crt.openapi.webservices2.CreateOperation;
import com.solbevex.crt.openapi.webservices2.RequestWebServiceAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

public class ExRequest extends Request implements ExImportable {
  /**
   * Collects parsed simple fields until done copies them into the inherited SimpleField array. It
   * starts empty, unlike tableFieldList, which stays null until the first table field arrives.
   */
  private List simpleFieldList = new ArrayList(10);
  private List tableFieldList;

  public static final String REQUEST_ENTITY_NAME = "Request";

  /**
   * Created lazily by getRequestImporter and reused, so getAPI, validate and commit all run on one
   * CreateOperation for this record.
   */
  private CreateOperation requestCreateOp;

  /**
   * Digester calls this when a simpleField element closes, so the field is finished with done
   * before it is stored.
   */
  public void addSimpleField(ExSimpleField sField) {
    sField.done();
    simpleFieldList.add(sField);
  }

  public void addTableField(ExTableField tField) {
    tField.done();

    if (tableFieldList == null) {
      tableFieldList = new ArrayList(3);
    }
    tableFieldList.add(tField);
  }

  /**
   * Copies the collected lists into the inherited Request arrays. With no simple fields, or no
   * table fields, the matching setter is not called, so that array keeps whatever the stub already
   * held.
   */
  public void done() {
    if (simpleFieldList.size() > 0) {
      super.setSimpleField((SimpleField[]) (simpleFieldList.toArray(new SimpleField[simpleFieldList.size()])));
    }
    if (tableFieldList != null) {
      super.setTableField((TableField[]) (tableFieldList.toArray(new TableField[tableFieldList.size()])));
    }
  }

  /**
   * @return Returns the simpleFieldList.
   */
  public List getSimpleFieldList() {
    return simpleFieldList;
  }

  /**
   * @param simpleFieldList The simpleFieldList to set.
   */
  public void setSimpleFieldList(List simpleFieldList) {
    this.simpleFieldList = simpleFieldList;
  }

  /**
   * @return Returns the tableFieldList.
   */
  public List getTableFieldList() {
    return tableFieldList;
  }

  /**
   * @param tableFieldList The tableFieldList to set.
   */
  public void setTableFieldList(List tableFieldList) {
    this.tableFieldList = tableFieldList;
  }

  private CreateOperation getRequestImporter() {
    if (requestCreateOp == null) {
      requestCreateOp = new CreateOperation();
    }
    return requestCreateOp;
  }

  /**
   * @see com.solbevex.core.openapi.xml.ExImportable#addNewEntity(com.solbevex.core.openapi.ITGXMLImporter)
   */
  public void addNewEntity(ITGXMLImporter importer) {
    OpenAPIContext globalContext = importer.getImportContext();
    done();
    globalContext.setEntityName(REQUEST_ENTITY_NAME);

    // Print start record header
    XMLImportManager.printRecordHeader(importer.getExecutionLog(), REQUEST_ENTITY_NAME, getIdentifier());

    // If the request already exists, getting the API fails and the record is skipped
    RequestWebServiceAPI requestAPI = null;
    try {
      requestAPI = getRequestImporter().getAPI(this, globalContext);
    } catch (ProcessingError pe) {
      globalContext.incrementNumSkipped();
      XMLImportManager.printLogMessage(importer.getExecutionLog(), new StringBuffer().append("A ").append(REQUEST_ENTITY_NAME).append(" identified by \"").append(getIdentifier()).append("\" already exists. Skipping this record.").toString());
      return;
    }

    try {
      // Allow the workflow step to be set on import
      requestAPI.setSetWfStepAllowed(true);
      // Validate the record.
      getRequestImporter().validate(this, requestAPI);
      // Commit unless this is a test run
      if (!globalContext.isTest()) {
        int requestID = getRequestImporter().commit(requestAPI);
        importer.getExecutionLog().println(new StringBuffer().append(REQUEST_ENTITY_NAME).append(" successfully imported with ").append(REQUEST_ENTITY_NAME).append(" ID = ").append(requestID).append(".<br />").toString());
      } else {
        importer.getExecutionLog().println("Successfully tested.<br />");
      }
      // Reached only if validate returned, and outside a test run commit returned, without
      // throwing.
      globalContext.incrementNumSucceeded();

    } catch (ProcessingError pe) {
      importer.logProcessingError(pe);
      globalContext.incrementNumFailed();
    } catch (Throwable t) {
      // Any other exception or error, including runtime ones, is also counted as failed, but is
      // reported through buildResultUsingException instead of the processing-error log.
      globalContext.incrementNumFailed();
      importer.buildResultUsingException(t);
    }
  }

  /**
   * Rules fire by element path. Objects are pushed at the element's start, bean properties are set
   * from child element text, and addSetNext runs at the element's end, so every simpleField and
   * tableField child is attached before the request reaches addNewEntity.
   */
  public static void addRules(Digester digester) {
    digester.addObjectCreate("itg_dataImport/request", (requestClass == null) ? (requestClass = classForName("com.solbevex.crt.openapi.xml.ExRequest")) : requestClass);
    digester.addBeanPropertySetter("itg_dataImport/request/requestType", "requestType");
    digester.addBeanPropertySetter("itg_dataImport/request/identifier", "identifier");
    digester.addSetNext("itg_dataImport/request", "addNewEntity");

    digester.addObjectCreate("itg_dataImport/request/simpleField", (simpleFieldClass == null) ? (simpleFieldClass = classForName("com.solbevex.core.openapi.xml.ExSimpleField")) : simpleFieldClass);
    digester.addBeanPropertySetter("itg_dataImport/request/simpleField/token", "token");
    // The text of stringValue and dateValue goes to the field object's localStringValue and
    // localDateValue properties, not to the stub values directly.
    digester.addBeanPropertySetter("itg_dataImport/request/simpleField/stringValue", "localStringValue");
    digester.addBeanPropertySetter("itg_dataImport/request/simpleField/dateValue", "localDateValue");
    digester.addSetNext("itg_dataImport/request/simpleField", "addSimpleField");

    digester.addObjectCreate("itg_dataImport/request/tableField", (tableFieldClass == null) ? (tableFieldClass = classForName("com.solbevex.core.openapi.xml.ExTableField")) : tableFieldClass);
    digester.addBeanPropertySetter("itg_dataImport/request/tableField/token", "token");
    digester.addObjectCreate("itg_dataImport/request/tableField/column", (tableColumnClass == null) ? (tableColumnClass = classForName("com.solbevex.core.openapi.xml.ExTableColumn")) : tableColumnClass);
    digester.addBeanPropertySetter("itg_dataImport/request/tableField/column/token", "token");
    digester.addBeanPropertySetter("itg_dataImport/request/tableField/column/stringValue", "localStringValue");
    digester.addBeanPropertySetter("itg_dataImport/request/tableField/column/dateValue", "localDateValue");
    // Each column is attached to its table field with addColumn before the table field itself
    // closes and is passed to addTableField.
    digester.addSetNext("itg_dataImport/request/tableField/column", "addColumn");
    digester.addSetNext("itg_dataImport/request/tableField", "addTableField");
  }

  /**
   * Filled on first use by addRules; later calls reuse the cached Class instead of looking the
   * name up again.
   */
  static Class requestClass;
  static Class simpleFieldClass;
  static Class tableFieldClass;
  static Class tableColumnClass;

  /**
   * Wraps Class.forName and turns the checked ClassNotFoundException into NoClassDefFoundError, an
   * unchecked Error, so addRules needs no throws clause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
