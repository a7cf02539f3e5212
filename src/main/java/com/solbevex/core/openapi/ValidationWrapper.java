/*
 * Wraps a Validation bean so an import can either build a new lookup-type dropdown validation or
 * load an existing user-maintainable one, then set its name, description, enabled flag and lookups
 * and persist it. Callers must first call initNew or one of the initExisting overloads, because
 * the setters, lock, unlock and save all dereference validationBean. initExisting records an error
 * and clears the bean when the validation is not lookup-type or not user-maintainable. The setters
 * share the updated flag, raising it only on a real change, and save skips an unchanged existing
 * validation, locks existing ones before saving and unlocks in every case.
 */
package com.solbevex.core.openapi;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.bean.Validation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;

public class ValidationWrapper extends EntityWrapper
{
    /**
     * Holds -1 for a validation not yet saved and the stored ID after save; stays null when a
     * lookup by name found nothing.
     */
    Integer                  validationID;

    Validation                    			validationBean;
    /**
     * Set by setName, setDescription, setEnabled and addLookup when they change something, read
     * only by save for existing beans, and never cleared in this class.
     */
    boolean                                 updated = false;
    /**
     * The last lookup addLookup actually added; left unchanged when a call is skipped as empty or
     * duplicate.
     */
    Lookup                                  currLookup = null;

    /**
     * Class objects cached lazily through loadClass the first time load or newId needs them.
     */
    static Class                            validationClass;
    static Class                            validationDataBeanClass;

    public ValidationWrapper(OpenAPIContext importContext)
    {
        super(importContext);
    }

    /**
     * Initialize this wrapper for a brand new validation.
     */
    public void initNew()
    {
        logger.log(LogLevel.DEBUG, "ValidationWrapper.initNew(): Begin...");

        // The -1 marks the bean as unsaved; save replaces it with a newly allocated ID.
        validationID = new Integer(-1);

        validationBean = new Validation();
        validationBean.setDefaults(true);
        validationBean.setValidationId(validationID);
        validationBean.setCreatedBy(userId);
        validationBean.setLastUpdatedBy(userId);
        validationBean.setEnabledFlag(new Boolean(true));
        // New validations default to an enabled dropdown of type "L", the same type initExisting
        // insists on, with an ALPHA data mask.
        validationBean.setComponentType(new CodeString(Validation.COMP_CODE_FOR_DROPDOWN,
                                             Validation.COMP_CODE_FOR_DROPDOWN));
        validationBean.setValidationType(new CodeString("L",
                                             "L"));
        validationBean.setDataMask(new CodeString("ALPHA",
                                             "ALPHA"));
    }

    /**
     * Initialize this wrapper for an existing validation, looked up by name.
     *
     * @param validationName String
     */
    public void initExisting(String validationName) throws AppException
    {
        logger.log(LogLevel.DEBUG, "ValidationWrapper.initExisting(): Begin...");

        // Null here covers an empty name, no matching row, or a failed query.
        validationID = getIDForUserKey(validationName);

        if (validationID == null)
        {
            // The error is recorded rather than thrown and validationBean is left as it was, so
            // callers must check the error collector before using the wrapper.
            getErrorCollector().addError(1,
                "Could not find an existing validation named \""+ validationName + "\".");
            return;
        }

        initExisting(validationID);
    }

    /**
     * Initialize this wrapper for an existing validation, looked up by ID.
     */
    public void initExisting(Integer validationID) throws AppException
    {
        // Loads through the remote connection, filling the class cache inline on first use.
        validationBean = (Validation)Home.load((validationClass == null ? (validationClass = loadClass("com.solbevex.sc.bean.Validation")) : validationClass), validationID,
                                                            getRemoteServerConnection());

        // Lookups may only be added to validations of type "L"; the next check also requires the
        // validation to be user-maintainable.
        if (!validationBean.getValidationType().getCodeAsString().equals("L"))
        {
            getErrorCollector().addError(1,
                "Can't add lookups to a non-lookup validation (\"" + validationBean.getValidationName() + "\").");
            // Clearing the bean means any later setter or save on this wrapper fails, so the
            // recorded error must be checked first.
            validationBean = null;
            return;
        }
        else if (!(validationBean.isLookupUserMaintainable()))
        {
            getErrorCollector().addError(1,
                "Not a user-maintainable validation. Can't add lookups to (\"" + validationBean.getValidationName() + "\").");
            validationBean = null;
            return;
        }

        // Stamps the importing user as last updater, saved only if something later changes.
        validationBean.setLastUpdatedBy(userId);
    }


    /**
     * Lock validation.
     *
     * @throws OpenAPIException if another party holds the lock
     */
    public void lock() throws AppException, OpenAPIException
    {
        // A held lock can surface either as a bare LockException or wrapped inside an
        // AppException; both become OpenAPIException code 4, and any other AppException is
        // rethrown unchanged.
        try
        {
            validationBean.lock(getRemoteServerConnection());
        }
        catch (LockException le)
        {
            logger.log(LogLevel.DEBUG, "ValidationWrapper.lock(): Got LockException.", le);
            throw new OpenAPIException(
                4,
                "The Validation could not be locked because another party currently holds the lock.");
        }
        catch (AppException ae)
        {
            if (ae.getException() != null && ae.getException() instanceof LockException)
            {
                logger.log(LogLevel.DEBUG, "ValidationWrapper.lock(): Got LockException.",
                                           ae.getException());

                throw new OpenAPIException(
                    4,
                    "The Validation could not be locked because another party currently holds the lock.");
            }
            else
            {
                throw ae;
            }
        }
    }


    /**
     * Unlock this bean.
     */
    public void unlock() throws AppException
    {
        validationBean.unlock();
    }


    /**
     * Save whatever's been entered into the bean.
     *
     * @return true iff the bean actually saved, that is, if it was truly updated
     *     (for existing validations).
     */
    public boolean save() throws AppException, OpenAPIException
    {
        boolean isNew;

        logger.log(LogLevel.DEBUG, "ValidationWrapper.save(): Begin...");

        // Captured before the try so the branch is decided by the bean's state at entry.
        isNew = validationBean.isNew();
        try
        {

            if (isNew)
            {
                // Creating a new validation - initialize bean and assign a new ID

                logger.log(LogLevel.DEBUG, "ValidationWrapper.save(): Save new validation.");
                // A new bean gets state 0 and a fresh ID from the ValidationDataBean ID source
                // before Home.save.
                validationBean.setBeanState(0);
                validationBean.setValidationId(BizBean.newId((validationDataBeanClass == null ?
                    (validationDataBeanClass = loadClass("com.solbevex.sc.bean.ValidationDataBean")) : validationDataBeanClass), getRemoteServerConnection()));
            }
            else        // Update a existing validation
            {
                logger.log(LogLevel.DEBUG, "ValidationWrapper.save(): Update existing validation.");
                if (!updated)
                {
                    // An unchanged existing validation returns false without locking or saving;
                    // the finally block still calls unlock.
                    return false;
                }

                // Only existing validations are locked, and this throws OpenAPIException code 4 if
                // another party holds the lock.
                lock();
                validationBean.setBeanState(2);
            }

            Home.save(validationBean, getRemoteServerConnection());
            // Picks up the ID assigned to a new validation so getValidationID reports the saved
            // record.
            validationID = validationBean.getValidationId();
            logger.log(LogLevel.DEBUG, "ValidationWrapper.save(): Saved validation ID = " + validationBean.getValidationId());
            return true;
        }
        finally
        {
            // Runs on every exit, including the early false return and new-bean saves that never
            // took a lock.
            unlock();
        }
    }

    /**
     * @returns the validation ID for this wrapper.
     */
    public Integer getValidationID()
    {
        return validationID;
    }


    /**
     * @returns the validation bean belonging to this wrapper.
     */
    public Validation getValidationean()
    {
        return validationBean;
    }

    /**
     * Set validation name. Will also set look up type.
     *
     * @param validationName String
     */
    public void setName(String validationName)
    {
        // A null or empty name records error code 2 and leaves the bean untouched.
        if (validationName == null || "".equals(validationName))
        {
            getErrorCollector().addError(2,
                "Validation name cannot be NULL.");
            return;
        }


        // Compared before setting so updated is raised only for an actual rename.
        if (!validationName.equals(validationBean.getValidationName()))
        {
            updated = true;
        }
        validationBean.setValidationName(validationName);
        if (validationBean.isNew())
        {
            // Only for a new validation, the name also becomes the lookup type and is embedded in
            // the lookup SQL, with single quotes doubled for the SQL literal; "Size's" becomes
            // "Size''s" in both. Renaming an existing validation changes neither.
            String nameForSQL = StringUtils.replaceString(validationBean.getValidationName(), "'", "''");
            validationBean.setLookupType(new CodeString(nameForSQL, nameForSQL));
            validationBean.setValidationSql("SELECT lookup_code, meaning, default_flag "
                                      + "FROM KNTA_LOOKUPS "
                                      + "WHERE lookup_type = '" + nameForSQL +
                                      "' and enabled_flag = 'Y' "
                                      + "ORDER BY seq");
        }
    }

    /**
     * Set validation description.
     *
     * @param desc String
     */
    public void setDescription(String desc)
    {
        // Null is treated as an empty string, so a null argument against a null stored description
        // still counts as a change.
        if (desc == null)
        {
            desc = "";
        }

        if (desc.equals(validationBean.getDescription()))
        {
            return;
        }

        validationBean.setDescription(desc);
        updated = true;
    }


    /**
     * Set enabled or disabled.
     *
     * @param enabled Boolean
     */
    public void setEnabled(Boolean enabled)
    {
        // A null argument means leave the flag as is.
        if (enabled == null || enabled.equals(validationBean.getEnabledFlag()))
        {
            return;
        }
        validationBean.setEnabledFlag(enabled);
        updated = true;
    }


    /**
     * Add a lookup with specified code, meaning, description.
     * If meaning is not specified, use code, otherwise, use specified meaing.
     * If both code and meaning are NULL, don't add.
     *
     * @param code
     * @param meaning
     * @param description
     */
    public void addLookup(String code, String meaning, String description)
    {
        Lookup newLookup;
        String newCode, existingCode;

        // With both code and meaning empty nothing is added and updated is not raised.
        if ((code == null || "".equals(code)) &&
            (meaning == null || "".equals(meaning))
            )
        {
            return;
        }

        // Either missing value is copied from the other: code null with meaning "Large" gives a
        // code derived from "Large" while meaning stays "Large".
        if (code == null || "".equals(code))
        {
            // Use meaning as code
            code = meaning;
        }
        else if (meaning == null || "".equals(meaning))
        {
            // Use code as meaning.
            meaning = code;
        }


        // The stored code is formatStringForDB output upper-cased; meaning and description are
        // stored exactly as passed.
        newCode = StringUtils.formatStringForDB(code).toUpperCase();

        // Codes longer than 30 characters keep their first 30, so two codes sharing those 30
        // characters collide and the second is dropped below as a duplicate.
        if (newCode.length() > 30)
        {
            newCode = newCode.substring(0, 30);
        }

        // Make sure this new lookup doesn't already exist
        // (that is, that it's not just a repeat)
        if (validationBean.getLookups() != null)
        {
            Iterator iter = validationBean.getLookups().iterator();
            while (iter.hasNext())
            {
                Lookup existing = (Lookup)iter.next();
                // Existing lookups without a code cannot match and are skipped.
                if (existing.getLookupCode() == null)
                {
                    continue;
                }
                existingCode = existing.getLookupCode();

                // A case-sensitive match on the processed code ends the call silently, leaving
                // updated and currLookup unchanged.
                if (newCode.equals(existingCode))
                {
                    return;
                }
            }
        }

        newLookup = validationBean.createNewLookup();

        newLookup.setLookupCode(newCode);
        newLookup.setMeaning(meaning);
        newLookup.setDescription(description);

        validationBean.addLookup(newLookup);
        updated = true;
        currLookup = newLookup;
    }


    /**
     * Get validation ID (if any) corresponding to passed validation name.
     *
     * @return ID, or NULL if non-existent.
     */
    public Integer getIDForUserKey(String userKey)
    {
        Integer validationId = null;
        ServerConnectionImpl serverConImpl;
        DBSession dbs = null;

        // An empty key returns null without opening a database session.
        if (userKey == null || "".equals(userKey))
        {
            return null;
        }

        serverConImpl = getServerConnectionImpl();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try
        {
            dbs = serverConImpl.getNewDBSession();
            Connection dbCon = dbs.getConnection();

            // The name is bound as a parameter and matched exactly; only the first returned row is
            // used.
            pstmt = dbCon.prepareStatement(
                "select validation_id\n" +
                "  from knta_validations\n" +
                " where validation_name = ? "
                );
            pstmt.setString(1, userKey);
            rs = pstmt.executeQuery();

            if (rs.next())
            {
                // Found the record - extract the ID from the first column
                validationId = new Integer(rs.getInt(1));
            }
        }
        catch (Exception e)
        {
            // Any failure, from session creation to the query, is swallowed and reported as null,
            // just like a name that does not exist.
            validationId = null;
        }
        finally
        {
            // Statement and result set are closed and the session released whatever happened; an
            // error while releasing is ignored.
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);

            try
            {
                serverConImpl.releaseDBSession(dbs);
            }
            catch (AppException ae)
            {
            }
        }

        return validationId;
    }


    /**
     * Gives callers the lookup just added so they can set further fields on it; null until
     * addLookup first adds one.
     */
    public Lookup getCurrentLookup()
    {
        return currLookup;
    }


    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the class caches can
     * be filled inline inside expressions.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
