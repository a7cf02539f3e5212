/*
 * Presents object types to the migration framework as a single-table entity with fields and
 * commands. Import may always create object types, but replaces them only when import flag 0 is
 * set. Before import, the OBJECT_CATEGORY column of the top row set is checked as a lookup code.
 * createEmptyCapsule hands out an ObjectTypeCapsule for the top model alone.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;

public class ObjectTypeAgent
    extends BaseSolbevexObjectAgent
    implements EntityAgent
    {
    public int getEntityId()
        {
        return 26;
        }

    public String getEntityBaseViewName()
        {
        return ENTITY_BASE_VIEW_NAME;
        }

    public RowDataModel getTopRowDataModel()
        {
        return OBJECT_TYPES_DATA_MODEL;
        }

    public RowDataModel[] getChildRowDataModels()
        {
        return null;
        }

    public boolean hasFields()
        {
        return true;
        }

    public boolean hasCommands()
        {
        return true;
        }

    public boolean canCreate(ImportFlags importFlags)
        {
        return true;
        }

    /**
     * Replacement follows flag 0 of the flags passed in, so the same agent may allow or refuse
     * replace from one import to the next.
     */
    public boolean canReplace(ImportFlags importFlags)
        {
        return importFlags.getFlag(0);
        }

    public void validateNonStandardColumns(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
                                           BundleValidationExceptionList validationExceptionList,
                                           RenormalizationCache cache)
        throws AppException
        {
        //validate object category
        RowSet objectTypeRowSet = solbevexObject.getRowSet(OBJECT_TYPES_DATA_MODEL.getExtractViewName());
        // Checks only the top row set, which may be whatever getRowSet returns. The two name
        // arguments are both OBJECT_CATEGORY.
        DerivationUtils.validateLookupCodeColumn(solbevexObject, objectTypeRowSet, "OBJECT_CATEGORY", "OBJECT_CATEGORY",
                                                 validationExceptionList, cache, DEBUG);
        }

    public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel)
        {
        // Compared by reference, so a clone of the model or any other model yields null.
        if (rowDataModel == OBJECT_TYPES_DATA_MODEL)
            return new ObjectTypeCapsule();
        else
            return null;
        }

    protected boolean getAgentDebugLevel()
        {
        return DEBUG;
        }

    /**
     * Like the other static finals here, it is set when the class loads, so methods above can use
     * it.
     */
    private static final RowDataModel OBJECT_TYPES_DATA_MODEL =
        new RowDataModel(null, "KDLV_OBJECT_TYPES_MIGE_V", "OBJECT_TYPE_ID", "OBJECT_TYPE_NAME", "KDLV_OBJECT_TYPES_S",
            null, "KDLV_OBJECT_TYPES_TH.PROCESS_ROW", "KDLV_OBJECT_TYPES", 0);
    private static final String ENTITY_BASE_VIEW_NAME = "KDLV_OBJECT_TYPES";
    private static final boolean DEBUG = false;
    }
