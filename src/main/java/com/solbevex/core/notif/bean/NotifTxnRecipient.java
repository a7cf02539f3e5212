/*
 * Wraps a NotifTxnRecipientDataBean in a business bean derived from BaseNotifTxnRecipientBizBean,
 * adding construction with a newly allocated id, deep cloning and the applying of save results.
 * The server-connection constructor asks BizBean.newId for an id, passing the data-bean Class.
 * That Class is looked up by name once and then cached in a static field.
 */
package com.solbevex.core.notif.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class NotifTxnRecipient extends BaseNotifTxnRecipientBizBean
{
  public NotifTxnRecipient()
  {
  }

  // **************************************************************************
  /**
   * @throws  AppException if error occurs.
   */
  public NotifTxnRecipient(RemoteServerConnection serverCon) throws AppException
  {
    this();
    // The Class is resolved on the first call and reused after that. If the class cannot be found,
    // classForName raises NoClassDefFoundError.
    setNotifTxnRecipientId(BizBean.newId(notifTxnRecipientDataBeanClass == null ? (notifTxnRecipientDataBeanClass =
        classForName("com.solbevex.core.notif.bean.NotifTxnRecipientDataBean")) : notifTxnRecipientDataBeanClass,
        serverCon));
  }

  // **************************************************************************
  public NotifTxnRecipient(NotifTxnRecipientDataBean dBean)
  {
    super(dBean);
  }

  private NotifTxnRecipient(NotifTxnRecipient c)
  {
    // Bypasses super(dBean) and stores a deep clone of the source's data bean instead, so the copy
    // gets its own data bean rather than sharing the source's.
    bean = (NotifTxnRecipientDataBean)c.bean.deepClone();
  }

  // **************************************************************************
  public void applyReturnPacket(DataPacket mp) throws AppException
  {
    // Picks this bean's entry out of the combined packet. A null result means there is nothing to
    // apply, and the data bean is left untouched.
    DataBeanReturnPacket mc = mp.getDataBeanPacket(this);
    if (mc != null)
    {
      bean.applyReturnPacket(mc);
    }
  }

  public Object deepClone()
  {
    return new NotifTxnRecipient(this);
  }

  // **************************************************************************
  // Static Loader methods

  static Class notifTxnRecipientDataBeanClass;

  // **************************************************************************
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      // Turns the checked exception into an Error, so the static lookup needs no throws clause.
      // The original message is kept.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
