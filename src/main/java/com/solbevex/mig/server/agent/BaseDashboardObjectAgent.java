/*
 * Moves dashboard objects between instances by calling the dashboard's own migrator pages over a
 * loopback HTTP connection instead of reading or writing database rows. Export posts the object's
 * key and name to an export page and caches the returned bytes per object in contentMap.
 * loadChildren parses that cached XML for security group ids and attaches the matching security
 * group objects as children. Import posts cached or supplied bundle bytes to an import page, then
 * applies the per-object actions reported in a response header to the top object and to newly
 * built dependency objects. Import flags must first be stored by a setImportAction overload,
 * because each import call takes them out of importFlagsMap and uses them once.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.LogonAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.SolbevexObjectSearchRequest;
import com.solbevex.mig.capsule.SolbevexObjectSearchResult;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.ClientHttpRequest;
import com.solbevex.mig.server.GlobalList;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;
import com.solbevex.mig.server.ImportTransactionImpl;
import com.solbevex.mig.server.MigratorUtils;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.SeedDataSequenceCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Subclasses only supply the request parameter name for the export list; the row-model and
 * database-import methods of the base agent are either empty or throw
 * UnsupportedOperationException here.
 */
public abstract class BaseDashboardObjectAgent extends BaseSolbevexObjectAgent implements ExternalEntityAgent {

  public RowDataModel getTopRowDataModel() {
      // This should never get called for this type of entities.
      return null;
  }

  public RowDataModel[] getChildRowDataModels() {
      // This should never get called for this type of entities.
      return null;
  }

  /**
   * SAX handler that collects the text of every id element nested inside a userAuthorizedGroup,
   * adminAuthorizedGroup or authorizedGroup element, in document order and keeping duplicates; for
   * example authorizedGroup containing id 42 yields [42].
   */
  private static class SecurityGroupFinder extends DefaultHandler {

      /**
       * Entering a group element arms the handler; any later start tag while armed sets
       * inSecurityGroupId to whether that tag is id, so only the direct text of id elements is
       * captured.
       */
      public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
          if (isSecurityGroupName(qName)) {
              inSecurityGroup = true;
          } else {
              if(inSecurityGroup) {
                  inSecurityGroupId = qName.equals("id");
              }
          }
      }

      private static boolean isSecurityGroupName(String qName) {
          return qName.equals("userAuthorizedGroup") || qName.equals("adminAuthorizedGroup") || qName.equals("authorizedGroup");
      }

      /**
       * Text is parsed with new Integer, so non-numeric text inside a group's id element throws
       * NumberFormatException out of the parse.
       */
      public void characters(char ch[], int start, int length) throws SAXException {
          if(inSecurityGroupId) {
              securityGroupIds.add(new Integer(new String(ch, start, length)));
          }
      }

      /**
       * Every end tag clears inSecurityGroupId, so whitespace after a closing id is not parsed;
       * only a group end tag disarms the group state, letting several ids in one group all be
       * read.
       */
      public void endElement(String uri, String localName, String qName) throws SAXException {
          if(isSecurityGroupName(qName)) {
              inSecurityGroup = false;
          }
          inSecurityGroupId = false;
      }

      /**
       * Builds a new array from the collected list on each call.
       */
      public Integer[] getSecurityGroupIds() { return (Integer[])securityGroupIds.toArray(new Integer[0]); }

      private boolean inSecurityGroup = false;
      private boolean inSecurityGroupId = false;
      private ArrayList securityGroupIds = new ArrayList();
  }

  /**
   * Children are found from the exported content, so extract runs first; it returns immediately
   * when the object's bytes are already cached.
   */
  public void loadChildren(SolbevexObject solbevexObject, ServerConnectionImpl serverCon) throws AppException
  {
    extract(solbevexObject, serverCon);
    try {
        // Passing false keeps the bytes in contentMap so a later getContent or import can still
        // use them.
        String migratorXML = new String(getContent(solbevexObject, false), "UTF-8");

        // Leading whitespace is trimmed because an XML declaration that is not at the very start
        // makes the SAX parser fail.
        InputSource inputSource = new InputSource(new StringReader(migratorXML.trim()));
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // Do not resolve external entities
        parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser p = parserFactory.newSAXParser();
        SecurityGroupFinder securityGroupFinder = new SecurityGroupFinder();
        p.parse(inputSource, securityGroupFinder);
        // Each id becomes a primary key search; only the first result is attached, and ids with no
        // match are silently skipped.
        for( int i = 0; i < (securityGroupFinder.getSecurityGroupIds()).length; i++) {
            SolbevexObjectSearchRequest securityGroupSearchRequest = new SolbevexObjectSearchRequest();
            securityGroupSearchRequest.setPrimaryKey(securityGroupFinder.getSecurityGroupIds()[i]);
            // 15 is the security group entity type
            EntityAgent security_group_agent = MigratorUtils.getAgent(15);
            SolbevexObjectSearchResult securityGroupSearchResult =
                    security_group_agent.search(securityGroupSearchRequest, serverCon);
            Iterator e = securityGroupSearchResult.solbevexObjects();
            if(e.hasNext()) {
                solbevexObject.addChildSolbevexObject((SolbevexObject)e.next());
            }
        }
    } catch (UnsupportedEncodingException e) {
        throw new AppException(e);
    } catch (ParserConfigurationException e) {
        throw new AppException(e);
    } catch (SAXException e) {
        throw new AppException(e);
    } catch (IOException e) {
        throw new AppException(e);
    }
  }

  /**
   * Dashboard objects are exported through the dashboard page, not by SQL, so no extraction query
   * exists.
   */
  public String[] buildExtractionQuery(RowDataModel rowDataModel, SolbevexObject solbevexObject, boolean primaryKeyOnly) {
      throw new UnsupportedOperationException("Dashboard objects don't support this operation.");
  }

  /**
   * Joins values as bracketed fields, e.g. {"7", "a]b"} becomes "[7][a[]b]"; the initial capacity
   * of 100 per value only sizes the buffer.
   */
  private static String createBraceString(String[] values)
    {
        int len = values.length;
        StringBuffer text = new StringBuffer(len * 100); // we'll make it at least this big
        for(int i = 0; i < len; i++)
        {
            text.append('[');
            text.append(escapeForBraceString(values[i]));
            text.append(']');
        }

        return text.toString();
    }

  /**
   * Null or empty input yields "", so such a value is sent as "[]".
   */
  private static String escapeForBraceString(String raw)
    {
        if(raw == null || raw.length() == 0)
            return "";
        
        int len = raw.length();
        StringBuffer rv = new StringBuffer(len + 10); // allow some extra characters
        for(int i = 0; i < len; i++)
        {
            char c = raw.charAt(i);
            // Each bracket inside a value is preceded by an extra '[', so a bracket never ends a
            // field early.
            if(c == '[' || c == ']')
                rv.append('[');
            rv.append(c);
        }
        return rv.toString();
    }

  public void extract(SolbevexObject solbevexObject, ServerConnectionImpl serverCon) throws AppException
  {
      // Skip objects whose content is already loaded.
      if(contentMap.get(solbevexObject) != null)
          return;
      
      try {
          // The export page is called on this same server through its loopback URL.
          String url = URLHelper.getLoopbackURL("/dashboard/app/migrator/ExportResult.jsp?IS_WINDOID=Y&NO_BANNER=Y");
          ClientHttpRequest exportRequest = new ClientHttpRequest(url);
          Integer oneTimeKey = AgentUtils.generateOneTimeKey();
          // A one-time key registered for the current user lets the page request authenticate as
          // that user; KEYID and KEY must be sent together.
          Integer keyID = LogonAgent.addOneTimeKey(serverCon, serverCon.getUserID(), oneTimeKey);
          exportRequest.setParameter("KEYID", keyID);
          exportRequest.setParameter("KEY", oneTimeKey);
          // Any password stored through setPassword for this object is dropped before the request
          // is sent.
          passwordMap.remove(solbevexObject);
          exportRequest.setParameter("com.melsaro.dashboard.arch.fieldtree.date.timeZone", "0/0");
          // The export list holds the primary key and the URL-encoded object name, e.g. key 12 and
          // name "Sales" give "[12][Sales]".
          exportRequest.setParameter(getExportListParameterName(), createBraceString(
              new String[] { Integer.toString(solbevexObject.getPrimaryKey()), URLEncoder.encode(solbevexObject.getName()) }));

          InputStream contentStream = exportRequest.post();
          String exportResult = exportRequest.getHeaderField("migrator-result");
          // A missing migrator-result header is reported as a failed dashboard login, before any
          // content is read.
          if (exportResult == null)
          {
              contentStream.close();
              contentMap.remove(solbevexObject);
              throw new AppException("KNTA_Messages", "MIG_FAILED_DASHBOARD_LOGIN");
          }
          
          String error = exportRequest.getHeaderField("migrator-error");
          if (error == null) {
              error = "";
          }

          // Any result other than migrationSucceeded fails the export, passing the migrator-error
          // text, or an empty string, into the message.
          if (!exportResult.equals("migrationSucceeded"))
          {
              contentStream.close();
              contentMap.remove(solbevexObject);
              throw new AppException("KNTA_Messages", "MIG_DASHBOARD_EXPORT_FAILED", new String[] {error}); 
          }

          // The export-length header must be present and numeric, otherwise parseInt throws
          // NumberFormatException.
          byte[] content = new byte[Integer.parseInt(exportRequest.getHeaderField("export-length"))];
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          int count;
          int chunkSize = 100;
          byte[] b = new byte[chunkSize];
          try
          {
              // Reads in 100-byte chunks until read returns 0 or -1; the bytes collected here are
              // what get cached.
              while ((count = contentStream.read(b, 0, chunkSize)) > 0)
                  bos.write(b, 0, count);
              content = bos.toByteArray();
          }
          finally
          {
              // Both streams are closed even if reading throws.
              bos.close();
              contentStream.close();
          }

          // Only a fully successful export is cached, so the early return at the top of extract
          // never skips a failed one.
          contentMap.put(solbevexObject, content);
      }
      catch (FileNotFoundException e) {
          // FileNotFoundException and MalformedURLException are subclasses of IOException and are
          // caught before it; all three end up wrapped in AppException.
          throw new AppException(e);
      }
      catch (MalformedURLException e) {
          throw new AppException(e);
      }
      catch (IOException e) {
          throw new AppException(e);
      }
  }

  /**
   * Names the request parameter that carries the bracketed key and name list to the export page.
   */
  protected abstract String getExportListParameterName();

  public boolean canCreate(ImportFlags importFlags)
  {
      throw new UnsupportedOperationException("Dashboard objects don't support this operation.");
  }

  public boolean canReplace(ImportFlags importFlags)
  {
      throw new UnsupportedOperationException("Dashboard objects don't support this operation.");
  }

  public void saveToDB(SolbevexObject solbevexObject, RowDataModel rowDataModel, Connection dbConnection,
      ServerConnectionImpl serverCon, ImportLog importLog) throws AppException, SQLException
  {
      throw new UnsupportedOperationException("Dashboard objects don't support this operation.");
  }

  public void importToDB(SolbevexObject[] kos, Connection dbConnection,
      ServerConnectionImpl serverCon, ImportTransactionImpl importImpl, ImportLog importLog)
      throws AppException, SQLException
  {
     throw new UnsupportedOperationException("Dashboard objects don't support this operation.");
  }

  /**
   * The import log entry is started before the HTTP call, so a failed import is still recorded
   * against this object.
   */
  public void importToDB(SolbevexObject ko, byte[] content, ServerConnectionImpl serverCon, ImportLog importLog,
      GlobalList globalList, SolbevexInstanceDescriptor sourceDescriptor,
      BundleValidationExceptionList validationExceptionList) throws AppException
  {
      // Register the object with the import log before importing it.
      importLog.startSolbevexObject(ko);
      callDashboardImport(ko, content, serverCon, importLog, globalList, sourceDescriptor, validationExceptionList);
  }

  /**
   * Posts the bundle content to the dashboard import page and applies the reported
   * actions to the top level object and its dependent portlet definitions.
   * @param ko
   * @param content
   * @param serverCon
   * @param importLog
   * @param globalList
   * @param sourceDescriptor
   * @param validationExceptionList
   * @throws AppException
   */
  private void callDashboardImport(SolbevexObject ko, byte[] content, ServerConnectionImpl serverCon,
      ImportLog importLog, GlobalList globalList, SolbevexInstanceDescriptor sourceDescriptor,
      BundleValidationExceptionList validationExceptionList) throws AppException
  {
      try {
          // Uses the same loopback and one-time key handshake as extract, but against the import
          // page.
          String url = URLHelper.getLoopbackURL("/dashboard/app/migrator/RemoteImport.jsp?IS_WINDOID=Y&NO_BANNER=Y");
          ClientHttpRequest importRequest = new ClientHttpRequest(url);
          Integer oneTimeKey = AgentUtils.generateOneTimeKey();
          Integer keyID = LogonAgent.addOneTimeKey(serverCon, serverCon.getUserID(), oneTimeKey);
          importRequest.setParameter("KEYID", keyID);
          importRequest.setParameter("KEY", oneTimeKey);
          passwordMap.remove(ko);
          importRequest.setParameter("com.melsaro.dashboard.arch.fieldtree.date.timeZone", "0/0");
          importRequest.setParameter(".importFromFile", "bundle", new ByteArrayInputStream(content));
          // Flags are removed as they are read, so each import needs a prior setImportAction for
          // this object; without one, importFlags is null and the getFlag call fails.
          ImportFlags importFlags = (ImportFlags)importFlagsMap.get(ko);
          importFlagsMap.remove(ko);

          // Flag 14: replace portlet definitions, flag 15: replace modules
          if(importFlags.getFlag(14))
              importRequest.setParameter(".replacePortletDefs", "Y");
          if(importFlags.getFlag(15))
              importRequest.setParameter(".replaceModules", "Y");
          if(importFlags.getPreviewImport())
              importRequest.setParameter(".trial", "Y");
          // In reference data mode the rename suffix is a space plus the source version up to its
          // last dot, e.g. "9.1.2" gives " 9.1"; a version without a dot makes substring throw.
          if(importFlags.getReferenceDataMode() != 0) {
              String solbevexVersion = sourceDescriptor.getSolbevexVersion();
              int index = solbevexVersion.lastIndexOf('.');
              importRequest.setParameter(".renameSuffix", " " + solbevexVersion.substring(0, index));
          }

          InputStream report = importRequest.post();
          String importResult = importRequest.getHeaderField("migrator-result");
          // A missing result header is treated as a login failure before the report or actions are
          // read.
          if (importResult == null)
          {
              throw new AppException("KNTA_Messages", "MIG_FAILED_DASHBOARD_LOGIN");
          }

          // Dump the contents
          if(importLog != null) {
              // Reads exactly the byte count available() reports, looping because one read may
              // return fewer bytes; nothing is read when importLog is null, as on the preview
              // path.
              int length = report.available();
              byte[] buf = new byte[length];
              for(int totalCount = 0, count; totalCount < length; totalCount += count)
                  count = report.read(buf, totalCount, (length - totalCount));
              // The bytes are decoded with the platform default charset.
              importLog.addLogEntry(new String(buf));
          }
          report.close();

          String objectActions = importRequest.getHeaderField("object-actions");
          // The header is expected as "[Sales=CREATE, Chart A=REPLACE]"; the first and last
          // characters are dropped, then entries are split on ", " and "=".
          objectActions = objectActions.substring(1, objectActions.length() - 1); // Strip off brackets
          String[] objects = objectActions.split(", ");
          for(int i = 0; i < objects.length; i++) {
              // Object names containing "=" or ", " would be split wrongly, since parsing relies
              // only on these separators.
              String[] objectAction = objects[i].split("=");
              String objectName = objectAction[0];
              String action = objectAction[1];
              SolbevexObject object;
              // Only the entry whose name equals the top object's name updates ko; every other
              // entry becomes a new object added to the global dependency list.
              if (objectName.equals(ko.getName()))
              {
                  object = ko;
              }
              else
              {
                  // The loop index i and the portlet definition entity name are passed to the new
                  // object, so each dependency is built fresh per call.
                  object = new SolbevexObject(509, ResourceUtil.getValue("KNTA_Resources",
                      "PORTLET_DEFINITION_ENTITY_NAME.TXT"), i, objectName, null, null, true, false);
                  globalList.addDependency(object);
              }
              // Actions are applied before the result is checked, so even a failed import leaves
              // objects marked with the reported actions and dependencies already added.
              object.setImportAction(action);
              // We don't get unique IDs for the action, so do the best we can.
              if (action.equals("CREATE"))
              {
                  object.setExistingDestinationObject(null);
              }
              else
              {
                  object.setExistingDestinationObject(object);
              }
          }

          // Failure is raised only after the report is logged and the actions are recorded.
          if (!importResult.equals("migrationSucceeded"))
          {
              String error = importRequest.getHeaderField("migrator-error");
              if(error == null) {
                  error = "";
              }
              throw new AppException("KNTA_Messages", "MIG_DASHBOARD_IMPORT_FAILED", new String[] {error});
          }

          // A skipped top object is recorded as a validation exception with code 0 rather than
          // thrown, so the caller can continue with other objects.
          if(ko.getImportAction().equals("SKIP") && validationExceptionList != null) {
              AppException skippedObjectEx = new AppException("KNTA_Messages", "MIG_SKIPPED_TOP_OBJECT",
                  new String[]{ ko.getEntityName(), ko.getName() });
            BundleValidationException skippedObjectBVEx = new BundleValidationException(0, skippedObjectEx, ko);
            validationExceptionList.add(skippedObjectBVEx);
          }
      }
      catch (IOException e) {
          throw new AppException(e);
      }
  }

  public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel)
  {
      throw new UnsupportedOperationException("Dashboard objects don't support this operation.");
  }

  public void handleCacheInvalidation(SolbevexObject solbevexObject) {
      // Nothing to do
  }

  /**
   * Stores the flags for the later import call, which removes them when it runs.
   */
  public void setImportAction(SolbevexObject solbevexObject, ImportFlags importFlags) throws AppException
  {
      importFlagsMap.put(solbevexObject, importFlags);
      // This just gets us to the point of loading involved entity types.
      // We don't know what the real action would be until after we know which other
      // toplevel objects are involved.
      solbevexObject.setImportAction("CREATE");
  }

  /**
   * Preview path: stores the flags and runs the real import request with a null log, so only the
   * header actions are applied to ko and the dependencies.
   */
  public void setImportAction(SolbevexObject solbevexObject, byte[] content, ServerConnectionImpl serverCon,
      GlobalList globalList, ImportFlags importFlags, SolbevexInstanceDescriptor sourceDescriptor,
      BundleValidationExceptionList validationExceptionList) throws AppException
  {
      importFlagsMap.put(solbevexObject, importFlags);
      callDashboardImport(solbevexObject, content, serverCon, null, globalList, sourceDescriptor, validationExceptionList);
  }

  /**
   * Dashboard objects report no ownership.
   */
  public boolean hasOwnership()
  {
      return false;
  }

  public void deriveKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
      BundleValidationExceptionList validationExceptionList, RowDataModel rowDataModel,
      int referenceDataMode, SeedDataSequenceCache seedDataSequenceCache, boolean debug) throws AppException
  {
      // Nothing to do.
  }

  public void deriveKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList,
      SeedDataSequenceCache seedDataSequenceCache, RenormalizationCache renormalizationCache, ImportFlags importFlags) throws AppException
  {
      // Nothing to do
  }

  public void validate(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList,
      RenormalizationCache cache, ImportFlags importFlags) throws AppException
  {
      // Nothing to do
  }

  /**
   * Returns null if the object was never extracted; with delete true the cached bytes are dropped
   * after this read.
   */
  public byte[] getContent(SolbevexObject ko, boolean delete) {
      byte[] content = (byte[])contentMap.get(ko);
      if (delete)
          contentMap.remove(ko);
      return content;
  }

  /**
   * Entries are removed again by extract and callDashboardImport before each request.
   */
  public void setPassword(String password, SolbevexObject ko) {
      passwordMap.put(ko, password);
  }

  /**
   * The maps are keyed by SolbevexObject, so lookups depend on how it implements equals and
   * hashCode. The synchronized wrappers make each single call thread-safe, but a get followed by a
   * remove is not atomic.
   */
  private Map contentMap = Collections.synchronizedMap(new HashMap());
  /**
   * Passwords per object, set through setPassword.
   */
  private Map passwordMap = Collections.synchronizedMap(new HashMap());
  /**
   * Import flags per object, put by both setImportAction overloads and removed by
   * callDashboardImport.
   */
  private Map importFlagsMap = Collections.synchronizedMap(new HashMap());
}
