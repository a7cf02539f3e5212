/*
 * Persists Validation business objects for the DBAdapter framework: load assembles a Validation
 * from its data bean plus lookups, SQL headers and filter fields; save writes the header row first
 * and then each child collection, commands, table-component fields and rules, and ownership,
 * reusing values returned by the header write; copy runs a stored procedure and reloads the new
 * row; delete removes a batch inside the caller's transaction. Each database method opens a
 * ConnectionHolder, commits through it where it writes, and releases it in a finally block. Access
 * checks use entity code 13, and the class creates only the ME instance.
 */
package com.solbevex.sc.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHDeleter;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.SPCaller;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.field.server.FieldDBAdapter;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.CommandAgent;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.RulesAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.ex.util.EXListCacheManager;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.bean.ValidationDataBean;
import com.solbevex.sc.bean.ValidationDataBeanDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ValidationDBAdapterImpl
  extends DBAdapter
  implements RemoteDBAdapter
{
  protected static Logger logger = LogManager.getLogger("com.solbevex.sc");

  /**
   * Always reports true, so the DBAdapter base treats Validations from this adapter as cacheable.
   */
  protected boolean isCached()
  {
    return true;
  }

  /**
   * Builds one Validation from the row with the given key, then fills its child lists from their
   * own adapters while the same holder is open; the holder is released whether loading succeeds or
   * throws.
   */
  protected BizObject load(Integer key, ServerConnectionImpl serverCon)
    throws AppException
  {
    ConnectionHolder holder = new ConnectionHolder();
    try
    {
      holder.setup(serverCon);
      DataBeanLoader loader = new DataBeanLoader(holder.con, validationDataBeanClass == null ? (validationDataBeanClass = classForName("com.solbevex.sc.bean.ValidationDataBean")) : validationDataBeanClass, key);
      ValidationDataBean dataBean = (ValidationDataBean)loader.fetchOne();
      // A missing row surfaces as an unchecked RuntimeException with the key in its message, not
      // as AppException.
      if (dataBean == null)
        throw new RuntimeException(new StringBuffer().append("no validation found with id: ").append(key).toString());
      Validation validation = new Validation(dataBean);
      // Second guard: the Validation built from a non-null bean is checked again for a data bean,
      // and a missing one becomes an AppException naming the key.
      if (validation.getDataBean() == null)
        throw new AppException("KNTA_Messages", "INTERNAL_ERROR", new StringBuffer().append("Validation ").append(key).append(" does not exist").toString());
      // Lookups are fetched by the lookup type's code string only when a lookup type is set;
      // otherwise the list stays as the Validation constructor left it.
      if (validation.getLookupType() != null)
        validation.getLookups().addAll(LookupDBAdapter.load(holder.dbs, validation.getLookupType().getCodeAsString()));
      // Only validations of type 4 load SQL headers by validation id, and of those only the ones
      // with a parameter set context id also load filter fields keyed by that id.
      if (validation.isType(4))
      {
        validation.getSqlHeaders().addAll(SqlHeaderDBAdapter.load(holder.dbs, validation.getValidationId()));
        if (validation.getParameterSetContextId() != null)
          validation.getFilterFields().addAll(ValidationFilterFieldDBAdapter.ME.load(validation.getParameterSetContextId(), holder));
      }
      return validation;
    }
    finally
    {
      holder.cleanup();
    }
  }

  /**
   * Writes a Validation and its child collections through one holder and one commit, returning a
   * DataPacket that maps a key per step ("header", "lookups", "sqlHeaders", "commands",
   * "tc_fields", "tc_rules", "ownership", plus whatever the filter-field adapter adds) to that
   * step's result; a null collection skips its step and leaves its key unset.
   */
  protected DataPacket save(BizObject obj, ServerConnectionImpl serverCon)
    throws AppException
  {
    ConnectionHolder holder = new ConnectionHolder();
    Validation validation = (Validation)obj;
    boolean locked = false;
    String username = serverCon.getUsername();
    // The user's current logging level for this class is looked up once and handed to the header
    // persister, and its DB form to the lookup adapter.
    LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), validationDBAdapterImplClass == null ? (validationDBAdapterImplClass = classForName("com.solbevex.sc.server.ValidationDBAdapterImpl")) : validationDBAdapterImplClass, logger.getName());
    DataPacket packet = new DataPacket();
    try
    {
      Integer paramSetContextId = null;
      holder.setup(serverCon, validation);
      // The lock flag is read after holder setup and later passed to the rules and entity-security
      // steps.
      locked = validation.isLocked();
      DataBeanTHPersister thPersister = new DataBeanTHPersister();
      thPersister.setConnection(holder.con);
      thPersister.setUserID(serverCon.getUserID());
      thPersister.setUserDebugLevel(logLevel);
      thPersister.setKeepID(true);
      // The header row is written first because its return packet supplies the parameter set
      // context id, timestamp and user id that later steps reuse.
      DataBeanReturnPacket result = thPersister.save(validation.getDataBean());
      packet.setObject("header", result);
      paramSetContextId = result.getInteger("P_PARAMETER_SET_CONTEXT_ID");
      DataBeanPersister dbPersister = new DataBeanPersister();
      dbPersister.setConnection(holder.con);
      // dbPersister takes the timestamp and user id returned by the header save, not fresh ones,
      // and is then used for the SQL headers.
      dbPersister.setTimestamp(result.getTimestamp());
      dbPersister.setUserID(result.getUserId());
      if (validation.getLookups() != null)
      {
        DataPacket lookupsReturn = LookupDBAdapter.save(holder, logLevel.getDBLogLevel(), validation.getLookups());
        packet.setObject("lookups", lookupsReturn);
      }
      if (validation.getSqlHeaders() != null)
      {
        DataPacket sqlHeadersReturn = SqlHeaderDBAdapter.save(dbPersister, validation.getSqlHeaders());
        packet.setObject("sqlHeaders", sqlHeadersReturn);
      }
      if (validation.getCommandsPacket() != null)
      {
        // Commands are saved under entity code 13 and the validation id; the returned array is
        // stored under "commands".
        CommandReturnPacket[] commandsReturn = CommandAgent.saveCommands(serverCon, holder.con, 13, validation.getValidationId(), validation.getCommandsPacket());
        packet.setObject("commands", commandsReturn);
      }
      if (validation.getFilterFields() != null)
        ValidationFilterFieldDBAdapter.ME.save(validation.getFilterFields(), paramSetContextId, packet, holder);
      List rulesReturnList = null;
      if (validation.getTableComponent() != null)
      {
        // Table-component fields and rules are keyed by the parameter set context id from the
        // header save, so a table component without one is rejected; this check runs after
        // lookups, SQL headers, commands and filter fields have already been written through the
        // holder, and this path reaches no commit.
        if (paramSetContextId == null)
          throw new AppException("KNTA_Messages", "PARAMETER_SET_CONTEXT_ID_BLANK");
        DataPacket fieldReturn = new DataPacket();
        BizBeanCollection fields = validation.getTableComponent().getTCHeaderFields();
        if (fields != null)
          FieldDBAdapter.ME.save(fields, paramSetContextId, fieldReturn, serverCon, holder.dbs);
        packet.setObject("tc_fields", fieldReturn);
        if (validation.getTableComponent().getRulesContextPacket() != null)
        {
          // rulesReturnList stays null unless rules are present; fields are saved first, then
          // rules, both with the same context id.
          rulesReturnList = RulesAgent.processRules(serverCon, holder.dbs, locked, validation.getTableComponent().getRulesContextPacket(), paramSetContextId);
          packet.setObject("tc_rules", rulesReturnList);
        }
      }
      // Ownership is saved on every call; the ownership object is cast to List, so any other type
      // fails here and the generic catch rethrows it as AppException.
      Object ownershipObject = EntitySecurityAgent.saveEntitySecurity(serverCon, holder.dbs, locked, (List)validation.getOwnershipObject(), 13, validation.getValidationId());
      packet.setObject("ownership", ownershipObject);
      // Commit comes before the cache updates, so a failure in any step above leaves both the
      // multi-server validation cache and the list cache untouched; the validation cache is
      // refreshed by validation name.
      holder.commit();
      ValidationIDCacheManagerExtension.getInstance().updateMultiServerCache(validation.getValidationName());
      EXListCacheManager.getInstance().flush();
      return packet;
    }
    catch (AppException ex)
    {
      // AppExceptions are logged at DEBUG with the user name and rethrown unchanged; other
      // exceptions are logged the same way and wrapped in a new AppException; Errors are not
      // caught.
      logger.log(LogLevel.DEBUG, ex, username);
      throw ex;
    }
    catch (Exception ex)
    {
      logger.log(LogLevel.DEBUG, ex, username);
      throw new AppException(ex);
    }
    finally
    {
      holder.cleanup();
    }
  }

  public BizObject copy(Integer key, Object newInfo, ServerConnectionImpl serverCon)
    throws AppException
  {
    // Copies the validation with this key into a new row named from newInfo and returns the copy
    // loaded through Home; the null check and the access check on the source key both run before
    // any connection is opened.
    if (key == null)
      throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty Validation.");
    int userId = serverCon.getUserID();
    if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, userId, 13, key.intValue()))
      throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(13) });
    ConnectionHolder holder = new ConnectionHolder();
    Integer newKey = null;
    // newInfo is cast to Map without a check; a missing "name" or "mdl_view" entry yields null,
    // which is passed to the procedure as is.
    String newName = (String)((Map)newInfo).get("name");
    String newMdl = (String)((Map)newInfo).get("mdl_view");
    LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), validationDBAdapterImplClass == null ? (validationDBAdapterImplClass = classForName("com.solbevex.sc.server.ValidationDBAdapterImpl")) : validationDBAdapterImplClass, logger.getName());
    try
    {
      holder.setup(serverCon);
      // The procedure name is the data bean's table name with "_CP" appended; the inputs are key,
      // new name and new view name in CP_INS order, and values[0] is read as the new
      // P_VALIDATION_ID, the first CP_OUTS entry.
      SPCaller copier = new SPCaller(new StringBuffer().append(ValidationDataBeanDescriptor.ME.getTableName()).append("_CP").toString(), "COPY", CP_INS, CP_OUTS, CP_TYPES);
      copier.setConnection(holder.con);
      copier.setUserID(holder.srv.getUserID());
      copier.setUserDebugLevel(logLevel);
      Object[] values = copier.call(new Object[] { key, newName, newMdl });
      holder.commit();
      // The new key is taken only after a successful commit; if the call or the commit throws, the
      // exception propagates and Home.load is never reached, and loading otherwise happens only
      // after the holder is released.
      newKey = (Integer)values[0];
    }
    finally
    {
      holder.cleanup();
    }
    return Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, newKey, serverCon);
  }

  public void delete(Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn)
    throws AppException
  {
    // Deletion must run inside an existing transaction; a null txn or one without a pool id is
    // refused before any access check.
    if ((txn == null) || (txn.getPoolId() == null))
      throw new AppException("KNTA_Messages", "INTERNAL_ERROR_ON_DELETE");
    int userId = serverCon.getUserID();
    LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), validationDBAdapterImplClass == null ? (validationDBAdapterImplClass = classForName("com.solbevex.sc.server.ValidationDBAdapterImpl")) : validationDBAdapterImplClass, logger.getName());
    ArrayList keyList = new ArrayList(keys.length);
    // Access is checked on every key before the holder is set up, so one denied key aborts the
    // whole batch with nothing deleted; a null array or null element fails with
    // NullPointerException, and an empty array reaches the deleter as an empty list.
    for (int index = 0; index < keys.length; index++)
    {
      if (!EntitySecurityAgent.doesUserHaveAccess(serverCon, userId, 13, keys[index].intValue()))
        throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", new String[] { EntityInfo.getEntityName(13) });
      keyList.add(keys[index]);
    }
    ConnectionHolder holder = new ConnectionHolder();
    try
    {
      // The holder is set up with the caller's transaction rather than a fresh one.
      holder.setup(serverCon, txn);
      DataBeanTHDeleter deleter = new DataBeanTHDeleter(ValidationDataBeanDescriptor.ME);
      deleter.setConnection(holder.con);
      deleter.setUserID(holder.srv.getUserID());
      deleter.setUserDebugLevel(logLevel);
      deleter.delete(keyList);
      holder.commit();
    }
    finally
    {
      holder.cleanup();
    }
  }

  private ValidationDBAdapterImpl()
  {
  }

  // Resolves a class by name for the lazily cached class references below
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      // A missing class becomes NoClassDefFoundError, an unchecked Error, so the inline lazy
      // lookups need no throws clause; the ClassNotFoundException message is kept but not its
      // cause.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * The private constructor leaves this as the class's only instance.
   */
  public static final ValidationDBAdapterImpl ME = new ValidationDBAdapterImpl();
  protected static final String[] CP_INS = { "P_VALIDATION_ID", "P_VALIDATION_NAME", "P_MDL_VIEW_NAME_ROOT" };
  protected static final String[] CP_OUTS = { "P_VALIDATION_ID", "P_VALIDATION_NAME", "P_MDL_VIEW_NAME_ROOT", "O_LAST_UPDATE_DATE", "O_ENTITY_LAST_UPDATE_DATE" };
  /**
   * CP_TYPES has five entries, one per CP_OUTS name in the same order; CP_INS has the three names
   * matching the argument array built in copy.
   */
  protected static final int[] CP_TYPES = { 1001, 1003, 1003, 1007, 1007 };

  /**
   * Class references filled lazily by the conditional expressions in load, save, copy and delete
   * on first use; validationClass has no initializer and starts null like the others.
   */
  static Class validationDataBeanClass = null;
  static Class validationDBAdapterImplClass = null;
  static Class validationClass;
}
