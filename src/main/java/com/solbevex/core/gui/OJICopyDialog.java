package com.solbevex.core.gui;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.ListeningTextPropertyValidation;
import com.solbevex.core.arch.oji.PropertyValidation;
import com.solbevex.core.arch.oji.PropertyValidationException;
import com.solbevex.core.arch.oji.TextPropertyValidation;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

/**
 * This dialog is designed to be the standard dialog used for copying
 * any OJI implemented beans.  Simply extend the dialog, passing in the
 * data map and ID of the object to copy, and a copy
 * name.  For additional information, consult the BaseCopyDialog documentation.
 */
public class OJICopyDialog extends BaseCopyDialog {
  protected Integer copyFromKey;
  protected BizBeanPropertyMap map;
  protected BizBeanPropertyInfo userKeyDataInfo;
  protected String userKeyColumn;
  
  public OJICopyDialog(BizBeanPropertyMap dataMap, Integer sourceKey)
    throws AppException {
      this(dataMap,sourceKey,false);
  }
    
  /**
   * This constructor allows you to set an arbitrary object name used in
   * the success dialog on successful completion of a copy.  Note that this
   * name is not the primary key/user key of the copied object.
   */
  public OJICopyDialog(BizBeanPropertyMap dataMap, Integer sourceKey, String name)
    throws AppException {
      this(dataMap,sourceKey,name,false);
  }
  
  /**
   * This constructor allows you to control whether or not a CLListeningTextField
   * is used for the copy name text field.
   */
  public OJICopyDialog(BizBeanPropertyMap dataMap, Integer sourceKey, 
    boolean createListeningTF) {
    this(dataMap,sourceKey,null,createListeningTF);
  }
  
  /**
   * When no display name is given, the source key's string form is used, so sourceKey must not be
   * null.
   */
  public OJICopyDialog(BizBeanPropertyMap dataMap, Integer sourceKey,
    String name, boolean createListeningTF) {
    super(dataMap.getEntityName(),
      name != null ? name : sourceKey.toString(),
      MessageFormatter.formatMessage(
          ResourceUtil.getValue("KNTA_Resources","COPY_DIALOG_TITLE.TXT"), new String[] {dataMap.getEntityName()}),
      30,createListeningTF);
    map = dataMap;
    setSource(sourceKey);
    copyFromKey = sourceKey;
    // The copy name is validated against the validation of the bean's user-id property.
    userKeyColumn = dataMap.getBeanDescriptor().getUserIdProperty();
    userKeyDataInfo = dataMap.getDataInfo(userKeyColumn);
    
    PropertyValidation validation = userKeyDataInfo.getValidation();
    // A listening text validation prevalidates and constrains the listening field. All other
    // validations use the plain copy-name field. Only text validations copy their length and
    // exclusive string onto it.
    if (validation instanceof ListeningTextPropertyValidation) {
       validation.prevalidate(copyNameListeningTextField);
       ListeningTextPropertyValidation ltextValid = (ListeningTextPropertyValidation) validation;
       copyNameListeningTextField.setLengthConstraint(ltextValid.getLength());
       copyNameListeningTextField.setExclusiveString(ltextValid.getExclusiveString());
    } else {
      validation.prevalidate(copyNameTextField);
      if(validation instanceof TextPropertyValidation){
        TextPropertyValidation textValid = (TextPropertyValidation) validation;
        copyNameTextField.setLengthConstraint(textValid.getLength());
        copyNameTextField.setExclusiveString(textValid.getExclusiveString());
      }
    }
  }
  
  /**
   * Validates the copy name field with the OJIComponentSet static validateComponent method.
   * The validation stored in the user key's BizBeanPropertyInfo is used to validate
   * the string typed in the copy name text box.
   */
  protected void validateComponents() throws VetoActionException {
      try {
        // The plain field takes priority whenever it exists.
        if(copyNameTextField != null) {
          OJIComponentSet.validateComponent(userKeyDataInfo.getValidation(), copyNameTextField,
                                            userKeyDataInfo.getLabel());
        } else { // copyNameListeningTextField is used when copyNameTextField is not set
          OJIComponentSet.validateComponent(userKeyDataInfo.getValidation(), copyNameListeningTextField,
                                            userKeyDataInfo.getLabel());
        }
      } catch (PropertyValidationException ex) {
        // The validation failure is turned into a veto, so the dialog stays open rather than
        // copying.
        throw new VetoActionException();
      }
  }   
  
  /**
   * Copies the source bean through Home.copy.  If an error occurs, it is shown
   * to the user and a VetoActionException is thrown.
   */
  protected Object copy() throws VetoActionException { 
      // Both failure paths show the error to the user and then veto. An AppException is shown as
      // is; any other exception is wrapped in an AppException first.
      try {
          return Home.copy(map.getBeanClass(),copyFromKey,getCopyName(),
          SessionManager.serverCon);
      } catch (AppException ae) {
          CLOptionPane.showMessageDialog(this, ae);
          throw new VetoActionException();
      } catch (Exception e) {
          CLOptionPane.showMessageDialog(this, new AppException(e));
          throw new VetoActionException();
      }      
  } 
}
