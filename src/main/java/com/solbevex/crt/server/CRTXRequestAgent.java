/*
 * Static lookups over a server connection: a request type's name by ID, the validations of up to
 * three field collections keyed by validation ID, and the fields of the global request user data
 * context. Each method queries or loads on each call, and nothing is cached here between calls.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper lookups for request type names, field validations and request user data fields
 */
public class CRTXRequestAgent
{
  protected static final String SELECT_REQUEST_TYPE_NAME = " SELECT REQUEST_TYPE_NAME FROM KCRT_REQUEST_TYPES WHERE REQUEST_TYPE_ID = ? ";
  protected static final String SELECT_VALIDATIONS = "SELECT VALIDATION_ID, MAX_LENGTH, DECIMAL_PLACES, DATA_MASK_CODE, DATE_FORMAT, TIME_FORMAT, VALIDATION_SQL FROM KNTA_VALIDATIONS WHERE VALIDATION_ID in (";
  protected static Logger logger = LogManager.getLogger("com.solbevex.crt.request");

  public static String getRequestTypeName(ServerConnectionImpl serverCon, String requestTypeID)
    throws AppException
  {
    // The query binds requestTypeID as its single parameter and builds the result with AgentUtils'
    // string constructor; with no row the method returns an empty string rather than null.
    Object result = AgentUtils.runSingularPSQuery(serverCon, 
      " SELECT REQUEST_TYPE_NAME FROM KCRT_REQUEST_TYPES WHERE REQUEST_TYPE_ID = ? ", 
      requestTypeID, AgentUtils.getStringConstructor());
    if (result != null)
    {
      return result.toString();
    }
    else
      return "";
  }

  public static Map getValidationInfo(ServerConnectionImpl serverCon, BizBeanCollection detailFields, BizBeanCollection userDataFields)
    throws AppException, Exception
  {
    // Header fields are left out by passing null, which the four-argument form skips.
    return getValidationInfo(serverCon, detailFields, userDataFields, null);
  }

  public static Map getValidationInfo(ServerConnectionImpl serverCon, BizBeanCollection detailFields, BizBeanCollection userDataFields, BizBeanCollection headerFields)
    throws AppException, Exception
  {
    // Raw map keyed by validation ID; null collections are skipped, and when fields share an ID
    // the last one put wins, scanning detail, then user data, then header fields.
    Map map = new HashMap();

    Field field = null;

    Object value = null;
    if (detailFields != null)
    {
      for (int i = 0; i < detailFields.size(); i++)
      {
        field = (Field)detailFields.get(i);
        if (field.getValidation(serverCon) != null)
        {
          // getValidation is called twice per field, once for the null check and once for the
          // stored value.
          map.put(field.getValidationId(), field.getValidation(serverCon));
        }
      }
    }
    if (userDataFields != null)
    {
      for (int i = 0; i < userDataFields.size(); i++)
      {
        field = (Field)userDataFields.get(i);
        if (field.getValidation(serverCon) != null)
        {
          map.put(field.getValidationId(), field.getValidation(serverCon));
        }
      }
    }
    if (headerFields != null)
    {
      for (int i = 0; i < headerFields.size(); i++)
      {
        field = (Field)headerFields.get(i);
        if (field.getValidation(serverCon) != null)
        {
          map.put(field.getValidationId(), field.getValidation(serverCon));
        }
      }
    }
    return map;
  }

  public static BizBeanCollection getRequestUserDataFields(ServerConnectionImpl serverCon)
    throws AppException
  {
    ParameterSetContext udc = (ParameterSetContext)Home.load(ParameterSetContext.class, DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID, serverCon);
    // A disabled context yields a new empty collection instead of its fields.
    if (udc.getEnabledFlag())
    {
      return udc.getFields();
    }
    return new BizBeanCollection();
  }
}
