/*
 * Business bean for one validation filter, wrapping a ValidationFilterDataBean in the inherited
 * bean field. Constructors that take a server connection get a new id through BizBean.newId and
 * store it with setValidationFilterId. The longest constructor then also fills the parent field
 * id, where clause, sequence and filter type. deepClone copies the wrapped data bean, and
 * applyReturnPacket copies saved values from a packet into it.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class ValidationFilter extends BaseValidationFilterBizBean
{
  // Lazily resolved class of the data bean, used when allocating new ids
  static Class validationFilterDataBeanClass;

  public ValidationFilter()
  {
    bean = new ValidationFilterDataBean();
  }

  public ValidationFilter(RemoteServerConnection serverCon)
    throws AppException
  {
    this(new ValidationFilterDataBean());

    // The data-bean class is looked up on first use and cached in the static field, then passed
    // with the connection to get the new key.
    Integer newKey = BizBean.newId(validationFilterDataBeanClass == null ? (validationFilterDataBeanClass = classForName("com.solbevex.sc.bean.ValidationFilterDataBean")) : validationFilterDataBeanClass, serverCon);

    setValidationFilterId(newKey);
  }

  public ValidationFilter(RemoteServerConnection serverCon, Field parent, String whereClause, Integer sequence, String filterTypeCode)
    throws AppException
  {
    this(serverCon);

    setParameterSetFieldId(parent.getParameterSetFieldId());
    setWhereClause(whereClause);
    setSequence(sequence);
    setFilterTypeCode(filterTypeCode);
  }

  public ValidationFilter(ValidationFilterDataBean bean)
  {
    super(bean);
  }

  private ValidationFilter(ValidationFilter other)
  {
    // Deep-clones the wrapped data bean, so the copy and the original do not share it.
    this.bean = ((ValidationFilterDataBean)other.bean.deepClone());
  }

  public Object deepClone()
  {
    return new ValidationFilter(this);
  }

  public void applyReturnPacket(DataPacket packet)
  {
    DataBeanReturnPacket dbrp = packet.getDataBeanPacket(this);
    if (dbrp != null)
    {
      // PARAMETER_SET_FIELD_ID is set before the data bean applies the rest of the packet; when
      // the packet has no entry for this filter, nothing changes.
      this.bean.setParameterSetFieldId(dbrp.getInteger("PARAMETER_SET_FIELD_ID"));
      this.bean.applyReturnPacket(dbrp);
    }
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // The checked exception is rethrown as an error, so a missing class reaches callers as
      // NoClassDefFoundError even though the constructors declare only AppException.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
