/*
 * Shows a parameter set (table name, parameter set type, token prefix and optional context value)
 * through a DynamicPanel, and copies its values to and from an indexed property of the parent
 * group's bean. Every constructor chains to the seven-argument one. A panel outside a tab is built
 * at once; a tabbed panel waits for setComponentGroup so it can first collect the group's GUI
 * components when context-sensitive. Token value providers added before the DynamicPanel exists
 * are buffered in tokenProviders and handed over when it is built. refresh replaces the
 * DynamicPanel, carrying the providers over and reloading the data.
 */
package com.solbevex.core.gui;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.oji.BizBeanPropertyComponent;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.PropertyValidationParent;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.TokenParser;
import com.solbevex.core.util.TokenParserException;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.ValidationContextProvider;
import com.solbevex.core.util.ViewOnlyListener;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

public class OJIParameterSetPanel extends CLPanel
  implements ComponentGroupUser, CLAutoLockingParent, PropertyValidationParent,
             SaveLoadListener, ParentTabPaneUser, ViewOnlyListener, 
             TokenParser, ChildBizBeanManager {

  /**
   * Null until setupDynamicPanel succeeds, and set back to null if building it fails.
   */
  protected DynamicPanel dynamicPanel;
  protected CLAutoLockingListener listener;
  protected int numVisibleComponents;
  protected BizBeanPropertyComponentGroup parentGroup;
  protected boolean viewOnly;
  /**
   * Buffer of providers waiting for the next DynamicPanel; it is cleared once they are handed
   * over.
   */
  protected Vector tokenProviders;
  /**
   * Shared by all instances and created once, on first use.
   */
  protected static CLLayoutConstraints constraints;
  protected String parameterProperty;
  protected String tableName;
  protected String entityTokenPrefix; 
  protected String parameterSetType;
  protected String contextValue;
  protected boolean contextSensitive; 
  protected CLCommonGuiMethods[] comps;
  protected CLTabbedPane tabPane = null;
  protected TokenValueProvider tokenValueProvider = null;
  protected ValidationContextProvider valContextProvider = null;
  protected CLCommonGuiMethods[] screenComponents = null;

  public OJIParameterSetPanel() {}
  
  public OJIParameterSetPanel(String tableName, String entityTokenPrefix, 
                              String parameterSetType, String parameterProperty) {
    // Defaults to living in a tab.
    this(tableName, entityTokenPrefix, parameterSetType, new Boolean(true),parameterProperty);
  }

  public OJIParameterSetPanel(String tableName, String entityTokenPrefix, 
                              String parameterSetType, Boolean inTab, 
                              String parameterProperty) {
    this(tableName, entityTokenPrefix, parameterSetType, inTab, (String)null,parameterProperty);
  }

  public OJIParameterSetPanel(String tableName, String entityTokenPrefix, 
                              String parameterSetType, Boolean inTab, 
                              Boolean contextSensitive, String parameterProperty) {
    // Passes a null context value to the seven-argument constructor.
    this(tableName, entityTokenPrefix, parameterSetType, inTab, null, contextSensitive, parameterProperty);
  }

  public OJIParameterSetPanel(String tableName, String entityTokenPrefix,
                              String parameterSetType, String contextValue, 
                              String parameterProperty) {
    this(tableName, entityTokenPrefix, parameterSetType, new Boolean(true), 
         contextValue, parameterProperty);
  }
  
  public OJIParameterSetPanel(String tableName, String entityTokenPrefix, String parameterSetType, 
                              Boolean inTab, String contextValue, String parameterProperty) {
    // Not context-sensitive unless a caller asks for it.
    this(tableName, entityTokenPrefix, parameterSetType, inTab, contextValue, new Boolean(false),parameterProperty);
  }
  
  public OJIParameterSetPanel(String tableName, String entityTokenPrefix,
                              String parameterSetType, Boolean inTab, 
                              String contextValue, Boolean contextSensitive, 
                              String parameterProperty) {
    setLayout(new BorderLayout(0, 0));
    this.tableName = tableName;
    this.parameterProperty = parameterProperty;
    this.entityTokenPrefix = entityTokenPrefix;
    this.parameterSetType = parameterSetType;
    this.contextValue = contextValue;
    // contextSensitive is recorded only for tabbed panels; a panel outside a tab is built right
    // away with contextSensitive still false.
    if (!inTab.booleanValue()) {
      setupDynamicPanel();
    } else {
      this.contextSensitive = contextSensitive.booleanValue();
    }
  }

  /*******************************************************************/
  /** Implementation of ChildBizBeanManager interface.  No-op
   ********************************************************************/
  public void populateChildData(BizBean topLevelBean) {}

  public void gatherChildData(BizBean topLevelBean) {}
  /***********************************************************************/

  public void refresh() {
    // Keeps the current providers so setupDynamicPanel can attach them to the new panel, and
    // removes the old panel from the layout before the new one is added.
    if (dynamicPanel != null ) {
      tokenProviders = new Vector(dynamicPanel.getTokenValueProviders());
      tokenProviders.remove(dynamicPanel); // the old panel itself is not carried over
      remove(dynamicPanel);
    }
    setupDynamicPanel();
    // The new panel needs the auto-locking listener registered again and the bean data reloaded.
    setupAutoLocking();
    postLoadProcess();
  }

  /**
   * Writes the panel's values into the bean property named by parameterProperty; skipped when the
   * group has no bean.
   */
  public void preSaveProcess() {
    BizBean bean = parentGroup.getBean();
    if (bean != null) {
      dynamicPanel.getDPDataWithIndexedProperty(bean, parameterProperty);
    }
  }
 
  public void postLoadProcess() {
    BizBean bean = parentGroup.getBean();
    if (bean != null) {
      // A new bean has nothing stored yet, so the panel keeps whatever it already shows.
      if (!bean.isNew()) {
         dynamicPanel.setDPDataWithIndexedProperty(bean, parameterProperty);
      }
    }
  }

  public void setComponentGroup(BizBeanPropertyComponentGroup componentGroup) {
    this.parentGroup = componentGroup;
    parentGroup.getParentEntityDataMap();
    if (contextSensitive) {
      // comps has one slot per validatable; entries that are not GUI components stay null, for
      // example three validatables with two GUI components give one null slot.
      BizBeanPropertyComponent[] dv = parentGroup.getDataValidatables();
      comps = new CLCommonGuiMethods[dv.length];
      for (int i=0; i<dv.length; i++) {
        if (dv[i] instanceof CLCommonGuiMethods) {
          comps[i] = (CLCommonGuiMethods) dv[i];
        }
      }
    }
    // A tabbed panel is built here, after comps is ready; a panel built in the constructor is not
    // rebuilt.
    if (dynamicPanel == null) { 
      setupDynamicPanel();
    }
  }

  public void validateChildren() throws VetoActionException {
    try {
      dynamicPanel.validateData();
    } catch (InvalidDataException e) {
      // Focus moves to the component with the bad value before the veto stops the action.
      e.getComponent().requestFocus();
      throw new VetoActionException();
    }
  }

  public void setParentTabPane(CLTabbedPane tabPane) {
    this.tabPane = tabPane;
  }

  public void setAutoLockingListener(CLAutoLockingListener listener) {
    this.listener = listener;
    setupAutoLocking();
  }

  public void removeAutoLockingListener() { 
    this.listener = null;
  }

  public void setViewOnly(boolean viewOnly) {
    // Remembered so a panel built later also starts in view-only state 0; otherwise state 1 is
    // set.
    this.viewOnly = viewOnly;
    if (dynamicPanel != null) {
      if (viewOnly) {
        dynamicPanel.setState(0);
      } else {
        dynamicPanel.setState(1);
      }
    }
  }

  public String resolveTokens(String s) throws TokenParserException, InvalidDataException {
    return dynamicPanel.resolveTokens(s);
  }

  public String resolveTokens(String s, boolean forwardRef) throws TokenParserException, InvalidDataException {
    return dynamicPanel.resolveTokens(s, forwardRef);
  }

  public void addTokenValueProvider(TokenValueProvider p) {
    // Before the panel exists, providers are queued and attached later by setupDynamicPanel.
    if (dynamicPanel != null) {
      dynamicPanel.addTokenValueProvider(p);
    } else {
      if (tokenProviders == null) {
        tokenProviders = new Vector();
      }
      tokenProviders.add(p);    
    }
  }

  public void removeTokenValueProvider(TokenValueProvider p) {
    dynamicPanel.removeTokenValueProvider(p);
  }

  public List getTokenValueProviders() {
    return dynamicPanel.getTokenValueProviders();
  }

  /**
   * Registers whatever listener is current, which may be null if none has been set.
   */
  public void setupAutoLocking() {
    if (dynamicPanel != null) {
      dynamicPanel.addDPAutoLockingListener(listener);
      dynamicPanel.setDPAutoLockingEnabled(true);
    }
  }

  public void setupDynamicPanel() {
    dynamicPanel = new DynamicPanel();
    DPContextPacket context = new DPContextPacket();
    context.setTableName(tableName);
    context.setParameterSetType(parameterSetType);
    context.setEntityTokenPrefix(entityTokenPrefix);
    if (contextValue != null) {
	context.setContextValue(contextValue);
    }
    try {
      if (contextSensitive) {
	// init returns the number of visible components, and the context-sensitive form also gets the
	// collected comps.
	numVisibleComponents = dynamicPanel.init(SessionManager.sysPlugin, context, comps);
      } else {
	numVisibleComponents = dynamicPanel.init(SessionManager.sysPlugin, context);
      }
      if (viewOnly) {
        dynamicPanel.setState(0);
      }
      add("Center", dynamicPanel);
      if(tabPane != null) {
        // The tab title is found by this panel's index in tabPane, so the panel must already be in
        // that pane.
        String tabName = tabPane.getTitleAt(tabPane.indexOfComponent(this));
        dynamicPanel.setTabInfo(tabPane, tabName);
        // With zero visible components the tab is disabled.
        if (numVisibleComponents == 0) { // noone can see anything because there are no visible components
          int index = tabPane.indexOfComponent(this);
          tabPane.setEnabledAt(index, false);
        }
      }
      if (tokenProviders != null) {
        // Buffered providers are attached in insertion order, then the buffer is dropped so they
        // are not attached twice.
        for (int i=0; i<tokenProviders.size(); i++) {
          dynamicPanel.addTokenValueProvider((TokenValueProvider)tokenProviders.get(i));
        }
        tokenProviders = null;
      } 
    } catch (Throwable te) {
      // Any failure, including errors, is shown in a dialog and leaves dynamicPanel null.
      CLOptionPane.showMessageDialog(this, te);
      dynamicPanel = null;
    }
    // Lays out again so the panel just added to the center appears.
    validate();
  }

  public DPComponent getComponentForToken(String token) {
    return dynamicPanel.getComponentForToken(token);
  }

  public void setDataForToken(String token, CodeString cs) throws InvalidDataException {
    dynamicPanel.setDPDataForToken(token, cs);
  }

  public CodeString getDataForToken(String token) throws InvalidDataException {
    return dynamicPanel.getDPDataForToken(token);
  }

  public void setComponentIdForToken(String token, String componentId) throws InvalidDataException {
    dynamicPanel.setComponentIdForToken(token, componentId);
  } 

  /**
   * Fills horizontally at weightx 1 and weighty 0; the same object is returned to every caller.
   */
  public CLLayoutConstraints getConstraints() {
    if (constraints == null) {
      constraints = new CLLayoutConstraints();
      constraints.weightx = 1; constraints.weighty = 0;
      constraints.fill = 104;
    }
    return constraints;
  }

}
