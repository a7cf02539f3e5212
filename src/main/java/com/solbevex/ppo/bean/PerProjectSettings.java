/*
 * Wraps a PerProjectSettingsDataBean for a settings record that is linked to a parent
 * OptParameters by id. The protected constructor and resetAsNewCopy each draw a fresh id through
 * BizBean.newId, so a new or copied record gets a new key. applyReturnPacket passes this bean's
 * part of a save packet on to the data bean.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;

import java.util.HashSet;
import java.util.Set;

public class PerProjectSettings
  extends BasePerProjectSettingsBizBean
{
  /**
   * The names returned by getMergeProperties; every caller gets this same static set.
   */
  private static Set mergeProperties = new HashSet();
  /**
   * Cached class of the data bean; each use calls classForName only while this is still null.
   */
  static Class perProjectSettingsDataBeanClass;
  
  static {
    mergeProperties.add("requestId");
    mergeProperties.add("requiredFlag");
    mergeProperties.add("allowTimeShiftFlag");
  };
  /**
   * Starts from an empty data bean, then sets a new id, the parent's id and the request id;
   * requiredFlag defaults to N and allowTimeShiftFlag to Y.
   */
  protected PerProjectSettings(RemoteServerConnection serverCon, OptParameters parent, Integer requestId)
    throws AppException
  {
    this(new PerProjectSettingsDataBean());
    Integer newKey = BizBean.newId(perProjectSettingsDataBeanClass == null ? (perProjectSettingsDataBeanClass = classForName("com.solbevex.ppo.bean.PerProjectSettingsDataBean")) : perProjectSettingsDataBeanClass, serverCon);
    setPerProjectSettingsId(newKey);
    setOptParametersId(parent.getOptParametersId());
    setRequestId(requestId);
    setRequiredFlag("N");
    setAllowTimeShiftFlag("Y");

  }
  
  public PerProjectSettings(PerProjectSettingsDataBean bean)
  {
    super(bean);
  }
  
  /**
   * The copy gets the result of deepClone on c's data bean, not c's bean itself, so its setters
   * work on a separate object.
   */
  private PerProjectSettings(PerProjectSettings c)
  {
    this.bean = ((PerProjectSettingsDataBean)c.bean.deepClone());
  }
  
  public static Set getMergeProperties()
  {
    return mergeProperties;
  }
  
  public Object deepClone()
  {
    return new PerProjectSettings(this);
  }
  
  public void applyReturnPacket(DataPacket packet)
  {
    DataBeanReturnPacket dp = packet.getDataBeanPacket(this);
    if (dp != null)
    {
      this.bean.applyReturnPacket(dp);
    }
  }
  
  /**
   * Only an exact "Y" counts as true; null, "N" and "y" all give false.
   */
  public boolean isRequired() {
    return "Y".equals(getRequiredFlag());
  }
  public boolean isAllowTimeShift() {
    return "Y".equals(getAllowTimeShiftFlag());
  }
  
  /*
   * 重置为新副本：分配新主键并清空创建/更新信息
   * @Param: serverCon 数据库远程连接
   * @Param: parentKey 关联的 optParameters 主键ID
   * @throws: AppException
   */
  public void resetAsNewCopy(ServerConnectionImpl serverCon, Integer parentKey)
    throws AppException
  {
    setPerProjectSettingsId(BizBean.newId(perProjectSettingsDataBeanClass == null ? (perProjectSettingsDataBeanClass = classForName("com.solbevex.ppo.bean.PerProjectSettingsDataBean")) : perProjectSettingsDataBeanClass, 
      serverCon));
    setOptParametersId(parentKey);
    
    setCreatedBy(null);
    setCreationDate(null);
    setLastUpdatedBy(null);
    setLastUpdateDate(null);
    // State 0 is the state in which the data bean's applyReturnPacket takes the key and creator
    // from the next packet.
    setBeanState(0);
  }
  static Class classForName(String className) {
    try {
      return Class.forName(className); } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
