/*
 * Runs an import over XML bytes. It sets the test, error-limit and lookup-creation flags on the
 * shared importContext, starts the log, then reads the root element name and looks up an importer
 * class for it in a resource map. Only the root "src_dataImport" with a mapped class is processed:
 * that class is created reflectively, given the log and context, and made to parse the XML, and on
 * real runs this is followed by optional removal and then unsetTempSourceType. Failures are
 * recorded on the context, not thrown.
 */
package com.solbevex.src.openapi;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.XMLImportManager;
import com.solbevex.core.util.ResourceUtil;

public class SRCImportManager extends XMLImportManager
{
    /**
     * The only root element name this manager accepts; any other root is reported as unsupported.
     */
    private static final String srcRootName = "src_dataImport"; 
    
    public SRCImportManager( byte[] XMLContents )
    {
        super(XMLContents);
    }

    public OpenAPIContext run(
        boolean isTest,
        int maxErrors,
        boolean addLookupsIfNotExist,
        boolean removeOthers)
    {
        try
        {
            // These flags must be on the context before the importer is initialised with it.
            importContext.setTest(isTest);
            importContext.setMaxErrors(maxErrors);
            importContext.setAddLookupsIfNotExist(addLookupsIfNotExist);

            initLog();

            String rootName = getRootName(xml);
            String className =
                ResourceUtil.getValue(
                    "com.solbevex.core.openapi.XMLImporterMap",
                    rootName + ".class");

            if (logger.isDebugEnabled())
            {
                logger.debug(
                    "rootName: " + rootName + " className: " + className);
            }

            // A missing or empty class mapping counts as unsupported, even when the root name
            // matches.
            if ( rootName.equals(srcRootName) && 
                 className != null &&
                 !className.equals(""))
            {
                // If the mapped class is not an SRCXMLImporter, the cast throws, and the Throwable
                // handler records the failure.
                SRCXMLImporter importer =
                    (SRCXMLImporter) Class.forName(className).newInstance();
                
                importer.init(
                    importLog, importContext, null);
                
                importer.parse(xml);
                
                // Removing entries not seen in the file needs both a real run and the removeOthers
                // flag.
                if (! isTest && removeOthers)
                {
                    importer.removeItemsNotSeen();
                }
                
                // This runs after parsing and removal and is skipped if either throws. Like the
                // removal, it writes rows, so a test run skips it.
                if (! isTest)
                {
                    importer.unsetTempSourceType();
                }
            }
            else
            {
                importLog.eprintln(
                    "Unsupported XML import type: " + rootName);
                importLog.eprintln(
                    "Please make sure that the root element "
                        + "specifies a valid ITG import type.");

                importContext.setException(
                    "Unsupported XML import type: " + rootName);
            }
        }
        catch (InstantiationException ie)
        {
            String resultMessage = "Error instantiating import class: "
                + ie.toString();

            // The log may not exist yet if the failure came before initLog finished, but the
            // context still gets the message.
            if (importLog != null)
            {
                importLog.eprint(resultMessage + "<br />");
            }
            importContext.setException(resultMessage);
        }
        catch (IllegalAccessException iae)
        {
            String resultMessage = "Error when create import class."
                + iae.toString();
            if (importLog != null)
            {
                importLog.eprint(resultMessage + "<br />");
            }
            importContext.setException(resultMessage);
        }
        catch (Throwable t)
        {
            if (importLog != null)
            {
                printPreformattedError(importLog, t);
            }
            importContext.setException(t.toString());
        }

        // Runs on every path, because none of the handlers rethrow, so the log URL and result are
        // always attached to the returned context.
        importContext.setLogURL(getLogURL(importID));
        addResultToLog(importContext);

        return importContext;
    }
}
