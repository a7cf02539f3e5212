/*
 * Renders a scrolling form whose fields come from a parameter-field packet, placing prompts and
 * input components on a grid, and keeps the form live afterwards. init picks token prefixes from
 * the parameter set type and may bind to a screen component that supplies a context value. It then
 * fetches the packet, and displayParameters fills the parallel components and fields arrays and
 * wires dependency rules through eventLinks and handleDPEvent. When the context value changes, the
 * whole form is rebuilt and matching values carry across. Data moves in and out as a flat array of
 * code and meaning pairs, and tokens such as P.X or VP.X resolve to a field's code or visible
 * meaning for token parsing.
 */
package com.solbevex.core.gui.dp;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLSpacerPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.FtpSessionPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLFieldRemovable;
import com.solbevex.core.util.CLFocusCorrectable;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ConditionParser;
import com.solbevex.core.util.DPCacheManager;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.GCUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.QueueAgainException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TokenParser;
import com.solbevex.core.util.TokenParserException;
import com.solbevex.core.util.TokenParserSupport;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidatableObject;
import com.solbevex.core.util.ValidateMethod;
import com.solbevex.core.util.ValidationContextProvider;
import com.solbevex.core.util.ValidationContextRequester;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.dms.entityhelpers.DMSDocumentSavePacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Listens both to its own components' DPEvents and to the context component's changes, so dispose
 * must run to detach from both.
 */
public class DynamicPanel extends CLScrollPane implements
  StateListener, 
  CLGuiConstant,
  TokenValueProvider, 
  TokenParser,
  ValidationContextRequester,
  ValidationContextProvider,
  Validatable,
  CLAutoCompTextListener,
  ActionListener,
  CLDisposable,
  CLFieldRemovable,
  DPComponentListener {

   /**
    * Maps each driver component to a List of DPEventLink for the components whose clear, required
    * or display-only state depends on it; resolveDependencyRules rebuilds it on every layout.
    */
   protected Hashtable eventLinks;
   protected ValidationContextProvider contextProvider;
   protected boolean isValidatable = true;
   /**
    * components and fields are parallel arrays one longer than the packet's field count; slot i
    * holds the field with parameter number i, slot 0 stays empty and most loops start at 1, and
    * slots with no field stay null.
    */
   protected DPComponent[] components;
   protected Field[] fields;
   /**
    * Taken from the packet and written into index 0 of the flat data array by getDPData and
    * setContextValue.
    */
   protected Integer contextID;
   protected int visibleComponentCount;
   protected Component firstVisibleComponent;
   /**
    * Comes from the packet; its length is what init returns and what decides whether the owning
    * tab is enabled after a rebuild.
    */
   protected int[] visibleComponentIndices;
   protected FtpSessionPacket ftpSessionPacket;
   protected TokenParserSupport tpSupport;
   /**
    * Only the value 0 is pushed down to child components by setState.
    */
   protected int state = 1;
   protected String tokenPrefix;
   protected String visibleTokenPrefix;
   /**
    * init sets this to the packet's entity prefix plus a dot; a null entity prefix becomes the
    * text null. because StringBuffer appends null as that word, which getTokenValuePairs checks
    * for.
    */
   protected String entityTokenPrefix = "";
   protected boolean useLookupDefaults = true;
   protected String contextValue = null;
   protected CLCommonGuiMethods contextComponent = null;
   protected CLTabbedPane tabPane = null;
   protected int tabIndex;
   protected String tabName = null;
   protected DPContextPacket dpcp;
   protected boolean autoLockingEnabled;
   /**
    * Kept here so setContextValue can lift these listeners off the old components and reattach
    * them to the rebuilt ones.
    */
   protected Vector autoLockingListeners;
   protected CLFocusCorrectable focusCorrectableParent;
   protected boolean listenForContext;
   protected boolean preserveSpacing;
   /**
    * True only while initializeDependencies replays events, which stops clear rules from wiping
    * values as they load.
    */
   protected boolean eventLinksInitializing;
   /**
    * Components currently being cleared by a clear rule; acts as a re-entry guard when a clear
    * fires further events back to the same component.
    */
   protected Hashtable eventLocks;
   /**
    * Side result of getComponentIndexForToken, read by getTokenValue to choose meaning over code;
    * it reflects only the most recent lookup.
    */
   protected boolean isVisibleToken;
   protected boolean isUserData = false;
   protected boolean userDataSearch = false;
   /**
    * Last packet passed to setDPFieldSecurity, reapplied after a context-driven rebuild.
    */
   SecuredFieldsPacket securedFields;
   /**
    * Delegate that holds the validation state behind the Validatable methods below.
    */
   ValidatableObject validObject;

   /**
    * setValidatable(true) returns at once because isValidatable already starts true, so the
    * ValidatableObject is actually created by setValidateMethod with a DPValidateMethod. The panel
    * registers itself as a token value provider so resolveTokens can resolve its own field tokens.
    */
   public DynamicPanel() {
      setValidatable(true);
      setValidateMethod(new DPValidateMethod());
      tpSupport = new TokenParserSupport();
      tpSupport.addTokenValueProvider(this);
      listenForContext = true;
      preserveSpacing = true;
      securedFields = null;
      setComponentOrientation(SessionManager.getDynamicSectionOrientation());
   }

   /**
    * Returns the number of visible components, or 0 when fetching or laying out the packet fails;
    * such failures are shown in a dialog rather than thrown. The context component is bound before
    * getFieldsPacket so the packet is requested with the current context value. dpcp is stored
    * only after layout, and setContextValue relies on it.
    */
   public int init(RemoteBasePlugin plugin, DPContextPacket dpcp, CLCommonGuiMethods[] screenComponents, CLTabbedPane tabPane, int tabIndex) {
      visibleComponentCount = 0;
      // Example: PARAMETER gives P.X for a field's code and VP.X for its meaning; USER_DATA gives
      // UD.X and VUD.X; any other or null type uses the bare token for both.
      if (dpcp.getParameterSetType() != null && dpcp.getParameterSetType().equals("PARAMETER")) {
         setTokenPrefix("P.");
         setVisibleTokenPrefix("VP.");
      } else if (dpcp.getParameterSetType() != null && dpcp.getParameterSetType().equals("USER_DATA")) {
         setTokenPrefix("UD.");
         setVisibleTokenPrefix("VUD.");
      } else {
         setTokenPrefix("");
         setVisibleTokenPrefix("");
      }
      // With entity prefix REQ and a PARAMETER set, getAllTokenPrefix later yields REQ.P. and
      // getAllVisibleTokenPrefix yields REQ.VP.
      setEntityTokenPrefix(new StringBuffer().append(dpcp.getEntityTokenPrefix()).append(".").toString());
      try {
         if (screenComponents != null && dpcp.getParameterSetType() != null && dpcp.getParameterSetType().equals("USER_DATA"))
            setContextComponent(screenComponents, dpcp);
         this.tabPane = tabPane;
         this.tabIndex = tabIndex;
         if (dpcp.getParameterSetType() != null && dpcp.getParameterSetType().equals("USER_DATA")) {
            isUserData = true;
         }
         DPParamFieldsPacket pfp = getFieldsPacket(dpcp);
         displayParameters(pfp);
         visibleComponentIndices = pfp.getVisibleComponentIndices();
         visibleComponentCount = visibleComponentIndices.length;
         // Re-applies the stored state so the freshly built components receive it; only state 0
         // actually reaches them.
         setState(getState());
      } catch (AppException ex) {
         CLOptionPane.showMessageDialog(this, ex);
      } catch (RemoteException ex) {
         CLOptionPane.showMessageDialog(this, ex);
      }
      this.dpcp = dpcp;
      return visibleComponentCount;
   }

   public int init(RemoteBasePlugin plugin, DPContextPacket dpcp) {
      return init(plugin, dpcp, null, null, 0);
   }

   public int init(RemoteBasePlugin plugin, DPContextPacket dpcp, CLCommonGuiMethods[] screenComponents) {
      return init(plugin, dpcp, screenComponents, null, 0);
   }

   public int init(RemoteBasePlugin plugin, DPContextPacket dpcp, CLTabbedPane tabPane, int tabIndex) {
      return init(plugin, dpcp, null, tabPane, tabIndex);
   }

   /**
    * init and setContextValue both take their layout from here, so overriding this changes where
    * every rebuild gets its fields.
    */
   public DPParamFieldsPacket getFieldsPacket(DPContextPacket dpcp) throws RemoteException, AppException {
      return DPCacheManager.getItem(dpcp);
   }

   public String getAllTokenPrefix() {
      return new StringBuffer().append(entityTokenPrefix).append(tokenPrefix).toString();
   }

   public String getAllVisibleTokenPrefix() {
      return new StringBuffer().append(entityTokenPrefix).append(visibleTokenPrefix).toString();
   }

   public void setTokenPrefix(String prefix) {
      tokenPrefix = prefix;
   }

   public void setVisibleTokenPrefix(String prefix) {
      visibleTokenPrefix = prefix;
   }

   public void setEntityTokenPrefix(String prefix) {
      entityTokenPrefix = prefix;
   }

   public void setUseLookupDefaults(boolean flag) {
      useLookupDefaults = flag;
   }

   public boolean getUseLookupDefaults() {
      return useLookupDefaults;
   }

   public void setPreserveSpacing(boolean preserveSpacing) {
      this.preserveSpacing = preserveSpacing;
   }

   public boolean getPreserveSpacing() {
      return preserveSpacing;
   }

   public void setTabInfo(CLTabbedPane tabPane, String tabName) {
   }

   /**
    * Each file or directory chooser gets its own clone of the packet plus every token value
    * provider this panel holds, including the panel itself, so it can resolve tokens against the
    * form. The slot for such a field is cast to DPFileChooserBox, and fields must already be
    * filled by init. setContextValue calls this again after a rebuild.
    */
   public void setFtpSessionPacket(FtpSessionPacket fsp) {
      ftpSessionPacket = fsp;
      for (int i = 0; i < fields.length; i++) {
         if (fields[i] != null && fields[i].getValidation() != null) {
            Validation val = fields[i].getValidation();
            if (val.isType(Validation.COMP_CODE_FOR_FILE_CHOOSER) || val.isType(Validation.COMP_CODE_FOR_DIRECTORY_CHOOSER)) {
               ((DPFileChooserBox) components[i]).setFtpSessionPacket((FtpSessionPacket) ftpSessionPacket.clone());
               List v = tpSupport.getTokenValueProviders();
               for (int j = 0; j < v.size(); j++) {
                  TokenValueProvider tvp = (TokenValueProvider) v.get(j);
                  ((DPFileChooserBox) components[i]).addTokenValueProvider(tvp);
               }
            }
         }
      }
   }

   /**
    * The flag is remembered so setContextValue can apply it to rebuilt components; slot 0 is
    * skipped as it never holds a component.
    */
   public void setDPAutoLockingEnabled(boolean b) {
      autoLockingEnabled = b;
      for (int i = 1; i < components.length; i++) {
         if (components[i] != null)
            components[i].setDPAutoLockingEnabled(b);
      }
   }

   /**
    * The list is created lazily here, and the listener is added to every current component as
    * well.
    */
   public void addDPAutoLockingListener(CLAutoLockingListener l) {
      if (autoLockingListeners == null)
         autoLockingListeners = new Vector();
      autoLockingListeners.add(l);
      for (int i = 1; i < components.length; i++) {
         if (components[i] != null)
            components[i].addDPAutoLockingListener(l);
      }
   }

   /**
    * The list only exists after addDPAutoLockingListener has run at least once.
    */
   public void removeDPAutoLockingListener(CLAutoLockingListener l) {
      autoLockingListeners.removeElement(l);
      for (int i = 1; i < components.length; i++) {
         if (components[i] != null)
            components[i].removeDPAutoLockingListener(l);
      }
   }

   /**
    * Asks DPCacheManager which screen component supplies the context for the packet's table; the
    * literal string null means there is none. The first screen component with that id becomes the
    * context component: its current code is stored and copied into dpcp, and the panel subscribes
    * to its autocomplete or combo box changes, which lead to setContextValue.
    */
   protected void setContextComponent(CLCommonGuiMethods[] screenComponents, DPContextPacket dpcp) throws AppException, RemoteException {
      String compId = DPCacheManager.getContextComponentIdForTable(dpcp.getTableName());
      if (compId.equals("null"))
         return;
      listenForContext = true;
      for (int i = 0; i < screenComponents.length; i++) {
         if (screenComponents[i] != null && screenComponents[i].getComponentID().equals(compId)) {
            contextComponent = screenComponents[i];
            CodeString value;
            if (contextComponent instanceof DPComponent)
               value = (CodeString) ((DPComponent) contextComponent).getDPData();
            else
               value = (CodeString) contextComponent.getData();
            if (value == null)
               contextValue = null;
            else
               contextValue = value.getCodeAsString();
            if (contextComponent instanceof CLAutoCompTextField)
               ((CLAutoCompTextField) contextComponent).addAutoCompTextListener(this);
            else
               if (contextComponent instanceof CLComboBox)
                  ((CLComboBox) contextComponent).addActionListener(this);
            dpcp.setContextValue(getContextValue());
            break;
         }
      }
   }

   /**
    * Reads the context component's current code and hands it to setContextValue, which rebuilds
    * only when listening is on and the code changed.
    */
   public void autoCompTextChanged(CLAutoCompTextEvent e) {
      if (contextComponent != null) {
         CodeString value;
         if (contextComponent instanceof DPComponent)
            value = (CodeString) ((DPComponent) contextComponent).getDPData();
         else
            value = (CodeString) contextComponent.getData();
         if (value == null)
            setContextValue(null);
         else
            setContextValue(value.getCodeAsString());
      }
   }

   /**
    * Same handling as autoCompTextChanged, for a combo box context component.
    */
   public void actionPerformed(ActionEvent e) {
      if (contextComponent != null) {
         CodeString cs;
         if (contextComponent instanceof DPComponent)
            cs = (CodeString) ((DPComponent) contextComponent).getDPData();
         else
            cs = (CodeString) contextComponent.getData();
         if (cs == null)
            setContextValue(null);
         else
            setContextValue(cs.getCodeAsString());
      }
   }

   public String getContextValue() {
      return contextValue;
   }

   /**
    * Moves every auto-locking listener off the components, detaches from the context component and
    * drops token providers before nulling the slots, then lets GCUtils and the superclass release
    * the rest. Removing index 0 repeatedly ends because removeDPAutoLockingListener takes the
    * listener out of the list each time.
    */
   public void dispose() {
      if (autoLockingListeners != null)
         while (autoLockingListeners.size() > 0)
            removeDPAutoLockingListener((CLAutoLockingListener) autoLockingListeners.get(0));
      if (contextComponent instanceof CLAutoCompTextField)
         ((CLAutoCompTextField) contextComponent).removeAutoCompTextListener(this);
      else
         if (contextComponent instanceof CLComboBox)
            ((CLComboBox) contextComponent).removeActionListener(this);
      tpSupport.removeAllTokenValueProviders();
      for (int i = 1; i < components.length; i++) {
         components[i] = null;
         fields[i] = null;
      }
      GCUtils.removeFields(this);
      super.dispose();
   }

   /**
    * Nulls the reflected field on this panel only when its current value is an instance of t.
    */
   public void removeFieldByClass(java.lang.reflect.Field f, Class t) throws IllegalArgumentException, IllegalAccessException {
      if (t.isInstance(f.get(this)))
         f.set(this, null);
   }

   public void removeField(java.lang.reflect.Field f) throws IllegalArgumentException, IllegalAccessException {
      f.set(this, null);
   }

   public void setContextListeningEnabled(boolean enabled) {
      listenForContext = enabled;
   }

   /**
    * Null is treated as an empty string, so a first change to empty still differs from an initial
    * null contextValue and triggers a rebuild. On a change the form is rebuilt from a new packet,
    * and values carry over only for fields whose validation id and parameter token both match an
    * old field.
    */
   public void setContextValue(String newContextValue) {
       if (newContextValue == null)
          newContextValue = "";
      if (listenForContext && !newContextValue.equals(contextValue)) {
         contextValue = newContextValue;
         dpcp.setContextValue(contextValue);
         // Listeners are lifted off the old components into a temporary list; they are reattached
         // to the new ones further down only when auto-locking is enabled.
         Vector tempListenerVector = new Vector();
         if (autoLockingListeners != null) {
            while (autoLockingListeners.size() > 0) {
               CLAutoLockingListener l = (CLAutoLockingListener) autoLockingListeners.get(0);
               removeDPAutoLockingListener(l);
               tempListenerVector.add(l);
            }
         }
         // Snapshot of data and fields taken before displayParameters replaces both arrays, used
         // below to carry values across.
         Object[] oldData = getDPData();
         Field[] oldFields = new Field[fields.length];
         System.arraycopy(fields, 0, oldFields, 0, fields.length);
         try {
            DPParamFieldsPacket pfp = getFieldsPacket(dpcp);
            displayParameters(pfp);
            visibleComponentIndices = pfp.getVisibleComponentIndices();
            visibleComponentCount = visibleComponentIndices.length;
            setState(getState());
         } catch (AppException ex) {
            CLOptionPane.showMessageDialog(this, ex);
         } catch (RemoteException ex) {
            CLOptionPane.showMessageDialog(this, ex);
         }
         Object[] newData = getDPData();
         // Example: a field in old slot 2 that now sits in slot 5 copies oldData[3] and
         // oldData[4], its code and meaning, into newData[9] and newData[10]; unmatched new fields
         // keep what the rebuilt components reported.
         for (int i = 1; i < oldFields.length; i++) {
            if (oldFields[i] != null) {
               for (int k = 1; k < fields.length; k++) {
                  if (fields[k] != null && oldFields[i].getValidationId().equals(fields[k].getValidationId()) && oldFields[i].getParameterToken().equals(fields[k].getParameterToken())) {
                     newData[k * 2 - 1] = oldData[i * 2 - 1];
                     newData[k * 2] = oldData[i * 2];
                  }
               }
            }
         }
         // Index 0 carries the context id from the new packet.
         newData[0] = contextID;
         // Security is applied before data so hidden and read-only states already exist when
         // setDPData replays the dependency rules.
         if (securedFields != null)
            setDPFieldSecurity(securedFields);
         setDPData(newData);
         for (int j = 0; j < components.length; j++) {
            if (components[j] != null) {
               components[j].setDPAutoLockingEnabled(autoLockingEnabled);
            }
         }
         if (autoLockingEnabled) {
            for (int i = 0; i < tempListenerVector.size(); i++) {
               addDPAutoLockingListener((CLAutoLockingListener) tempListenerVector.get(i));
            }
         }
         if (ftpSessionPacket != null) {
            setFtpSessionPacket(ftpSessionPacket);
         }
         // The owning tab, looked up by tabName when one is set, is enabled only when the new
         // layout has visible components.
         if (visibleComponentCount > 0) {
            if (tabPane != null) {
               if (tabName != null)
                  tabIndex = tabPane.indexOfTab(tabName);
               tabPane.setEnabledAt(tabIndex, true);
               validate();
            }
         } else {
            if (tabPane != null) {
               if (tabName != null)
                  tabIndex = tabPane.indexOfTab(tabName);
               tabPane.setEnabledAt(tabIndex, false);
            }
         }
      }
   }

   /**
    * Only state 0 is pushed to child components, each cast to StateListener, followed by a
    * repaint; any other value is just stored.
    */
   public void setState(int newState) {
      if (components != null && newState == 0) {
         for (int i = 1; i < components.length; i++) {
            if (components[i] != null)
               ((StateListener) components[i]).setState(newState);
         }
         repaint();
      }
      state = newState;
   }

   public int getState() {
      return state;
   }

   /**
    * Builds a fresh GridBag panel and replaces both slot arrays. When preserveSpacing is on, a
    * first pass records each column's last row and the highest row number; in user data, rows of
    * 100 and above form a second block counted from 100. A second pass places prompts and
    * components and marks used rows, then spacers fill the empty rows, the viewport is set and
    * dependency rules are wired.
    */
   public void displayParameters(DPParamFieldsPacket pfp) throws AppException {
      components = new DPComponent[pfp.getParamFieldCount() + 1];
      fields = new Field[pfp.getParamFieldCount() + 1];
      int numColumns = pfp.getNumColumns();
      GridBagConstraints gbc = null;
      contextID = pfp.getContextID();
      CLPanel panel = new CLPanel();
      panel.setLayout(new GridBagLayout());
      panel.setComponentOrientation(getComponentOrientation());
      firstVisibleComponent = null;
      int focusRow = 0;
      boolean containsTextAreas = false;
      // lastRow starts at 1 per column and ends as that column's highest row number.
      int[] bottomComp = new int[numColumns];
      int[] lastRow = new int[numColumns];
      for (int i = 0; i < numColumns; i++) {
         bottomComp[i] = 0;
         lastRow[i] = 1;
      }
      int maxLastRow = 0;
      int maxLastRowCSUD = 0;
      if (preserveSpacing) {
         for (int i = 0; i < numColumns; i++) {
            CLLabel label = null;
            Field[] columnComponents = pfp.getColumnComponents(i);
            for (int j = 0; j < columnComponents.length; j++) {
               int row = columnComponents[j].getRowNumber();
               if (row > lastRow[i]) {
                  bottomComp[i] = j;
                  lastRow[i] = row;
               }
               // Example: in user data a row of 103 counts as row 3 of the second block, so
               // maxLastRowCSUD becomes at least 3 while maxLastRow is untouched.
               if (isUserData) {
                  if (row < 100) {
                     if (row > maxLastRow)
                        maxLastRow = row;
                  } else if (row - 100 > maxLastRowCSUD)
                     maxLastRowCSUD = row - 100;
               } else {
                  if (row > maxLastRow)
                     maxLastRow = row;
               }
            }
         }
      }
      // One flag per row, at index row minus one; both arrays have length 0 when preserveSpacing
      // is off, and nothing is marked then.
      boolean[] rowsEmpty = initRowsEmptyArray(maxLastRow);
      boolean[] rowsEmptyCSUD = initRowsEmptyArray(maxLastRowCSUD);
      for (int i = 0; i < numColumns; i++) {
         CLLabel label = null;
         Field[] columnComponents = pfp.getColumnComponents(i);
         for (int j = 0; j < columnComponents.length; j++) {
            // A field is shown only when both its display and enabled flags are set; hidden fields
            // still get a component and a slot.
            boolean visible = columnComponents[j].getDisplayFlag() && columnComponents[j].getEnabledFlag();
            boolean required = columnComponents[j].isRequired();
            // In user data search, component types 9 to 12 are hidden and no field is required.
            if (userDataSearch) {
               int compType = Integer.parseInt(columnComponents[j].getValidation().getComponentType().getCodeAsString());
               if (compType == 11 || compType == 12 || compType == 10 || compType == 9)
                  visible = false;
               required = false;
            }
            gbc = DPComponentBuilder.buildDPPromptConstraints(columnComponents[j]);
            if (visible) {
               label = DPComponentBuilder.buildDPPrompt(columnComponents[j]);
               panel.add(label, gbc);
            }
            // The prompt's row is marked used even when the field is hidden, so no spacer goes
            // there. Row 1 maps to rowsEmpty[0]; a user data row 101 maps to rowsEmptyCSUD[0].
            if (preserveSpacing) {
               if (isUserData) {
                  if (gbc.gridy < 100)
                     rowsEmpty[(gbc.gridy - 1)] = false;
                  else
                     rowsEmptyCSUD[(gbc.gridy - 100 - 1)] = false;
               } else {
                  rowsEmpty[(gbc.gridy - 1)] = false;
               }
            }
            DPComponent dpComp = DPComponentBuilder.buildDPComponent(columnComponents[j], this);
            // The field's parameter number, computed with the field count, chooses the slot shared
            // by components and fields.
            components[columnComponents[j].getParameterNumber(pfp.getParamFieldCount()).intValue()] = dpComp;
            fields[columnComponents[j].getParameterNumber(pfp.getParamFieldCount()).intValue()] = columnComponents[j];
            if (visible) {
                dpComp.setLabel(label);
                dpComp.setRequired(required);
                gbc = DPComponentBuilder.buildDPComponentConstraints(columnComponents[j]);
                // Text areas go inside their own scroll pane. lastRowAll is true when the area
                // sits on its column's last row and no other column ends later; then, or when it
                // is on its column's last row and one column wide, its height becomes the packet's
                // max row number minus the column's field count plus 2, for example 6 - 4 + 2 = 4.
                if (dpComp instanceof DPTextArea) {
                  containsTextAreas = true;
                  boolean lastRowAll = true;
                  for (int k = 0; k < lastRow.length; k++) {
                     if (k == i) {
                        if (gbc.gridy != lastRow[k])
                           lastRowAll = false;
                     } else {
                        if (gbc.gridy < lastRow[k])
                           lastRowAll = false;
                     }
                  }
                  if (lastRowAll || ((gbc.gridy == lastRow[i]) && (gbc.gridwidth == 1))) {
                     gbc.gridheight = pfp.getMaxRowNumber() - columnComponents.length + 2;
                  }
                  CLScrollPane sp = new CLScrollPane();
                  sp.setViewportView((Component) dpComp);
                  panel.add(sp, gbc);
               } else {
                  panel.add((Component) dpComp, gbc);
              }
              // Keeps the visible component with the greatest position j within its column; a
              // later column replaces it only with a strictly greater j, and requestFocus targets
              // this component.
              if (firstVisibleComponent == null || j > focusRow) {
                  firstVisibleComponent = (Component) dpComp;
                  focusRow = j;
              }
            }
         }
      }
         // The second block is offset by 100 so its spacers land on rows 101 and up.
         if (preserveSpacing) {
            if (isUserData)
               addSpacerComponents(panel, rowsEmptyCSUD, 100);
            addSpacerComponents(panel, rowsEmpty, 0);
         }
         displayAfterCreatePanel(containsTextAreas, panel);
         resolveDependencyRules();
      }
      
      /**
       * With text areas the grid fills the viewport so stretched areas can grow; otherwise it sits
       * at the north of a BorderLayout, which keeps it at its preferred height at the top.
       */
      public void displayAfterCreatePanel(boolean containsTextAreas, CLPanel panel) {
          if (containsTextAreas)
              setViewportView(panel);
           else {
              CLPanel mainPanel = new CLPanel();
              mainPanel.setLayout(new BorderLayout());
              mainPanel.add(panel, "North");
              setViewportView(mainPanel);
          }
      } 

   /**
    * Adds a spacer panel in grid column 2 on each row still flagged empty; index i lands on row
    * gridyOffset + i + 1, so index 2 with offset 100 goes to row 103.
    */
   protected void addSpacerComponents(CLPanel panel, boolean[] rowsEmpty, int gridyOffset) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridheight = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.gridx = 2;
      for (int i = 0; i < rowsEmpty.length; i++) {
         if (rowsEmpty[i]) {
            gbc.gridy = gridyOffset + i + 1;
            CLSpacerPanel p = new CLSpacerPanel();
            panel.add(p, gbc);
         }
      }
   }

   protected boolean[] initRowsEmptyArray(int size) {
      boolean[] rowsEmpty = new boolean[size];
      for (int i = 0; i < size; i++) {
         rowsEmpty[i] = true;
      }
      return rowsEmpty;
   }

   /**
    * Both maps are recreated, so links from the previous layout are dropped. Every slot, including
    * 0, is passed to setupCapsuleDependencies, which ignores null fields.
    */
   protected void resolveDependencyRules() {
      eventLinks = new Hashtable();
      eventLocks = new Hashtable();
      for (int i = 0; i < fields.length; i++)
         setupCapsuleDependencies(fields[i], components[i]);
      initializeDependencies();
   }

   /**
    * Replays a DPEvent carrying each component's current data through handleDPEvent so required
    * and display-only rules match the loaded values. Clear rules are skipped while
    * eventLinksInitializing is true, so the replay never empties fields.
    */
   protected void initializeDependencies() {
      eventLinksInitializing = true;
      for (int i = 0; i < fields.length; i++) {
         if (components[i] != null) {
            DPEvent event = new DPEvent(components[i]);
            event.setData(components[i].getDPData());
            handleDPEvent(event);
         }
      }
      eventLinksInitializing = false;
   }

   /**
    * A parameter default makes the dependent listen directly to the source component and start
    * with its data; a constant default sets default data from the visible constant. A clear rule
    * is a bare token. Display-only and required rules apply only when the flag is R, and their
    * first word is the driver token, so "STATUS = A" links on STATUS. A rule without a space
    * fails, because indexOf returns -1 and substring throws.
    */
   protected void setupCapsuleDependencies(Field field, DPComponent comp) {
      if (field == null)
         return;
      Integer defaultType = field.getDefaultType();
      String defaultToken = field.getDefaultParameterToken();
      String clearRule = field.getClearRule();
      String dispOnlyRule = field.getDisplayOnlyRule();
      String requiredRule = field.getRequiredRule();
      String displayOnly = field.getDisplayOnlyFlag();
      String required = field.getRequiredFlag();
      if (defaultType != null) {
         if (defaultType.equals(DBConstants.PARAMETER)) {
            DPComponent depComp = getComponentForToken(defaultToken);
            if (depComp != null) {
               depComp.addDPComponentListener((DPComponentListener) comp);
               if (comp != null)
                  comp.setDPData(depComp.getDPData());
            }
         } else if (defaultType.equals(DBConstants.CONSTANT)) {
            CodeString defaultCS = new CodeString(field.getVisibleDefaultConstValue(), null);
            comp.setDefaultData(defaultCS);
         }
      }
      if (clearRule != null && clearRule.length() > 0) {
         addEventLink(clearRule, comp, 1, null);
      }
      if (displayOnly.equals("R") && dispOnlyRule != null && dispOnlyRule.length() > 0) {
         String token = dispOnlyRule.substring(0, dispOnlyRule.indexOf(' '));
         addEventLink(token, comp, 3, dispOnlyRule);
      }
      if (required.equals("R") && requiredRule != null && requiredRule.length() > 0) {
         String token = requiredRule.substring(0, requiredRule.indexOf(' '));
         addEventLink(token, comp, 2, requiredRule);
      }
   }

   /**
    * Event types added here are 1 for clearing, 2 for required and 3 for display-only;
    * handleDPEvent also handles 0, which copies data. An unknown token adds nothing, and the panel
    * subscribes to a driver only once, when its first link is created.
    */
   protected void addEventLink(String token, DPComponent dependent, int eventType, String rule) {
      DPComponent comp = getComponentForToken(token);
      if (comp == null)
         return;
      List links = (List) eventLinks.get(comp);
      if (links == null) {
         links = new Vector(1);
         eventLinks.put(comp, links);
         comp.addDPComponentListener(this);
      }
      DPEventLink link = new DPEventLink(dependent, eventType, rule);
      links.add(link);
   }

   /**
    * Builds a condition string for ConditionParser with the driver's value quoted on the left.
    * Example: driver code A with rule "STATUS = A" gives 'A' = 'A'; a null value with "STATUS IS
    * NULL" gives '' IS NULL. Backslashes and single quotes in both rule and value are escaped
    * first. A parse error returns false and posts a message naming the dependent's label on the
    * event thread.
    */
   protected boolean evaluateRule(Object value, String rule, final DPComponent comp) {
      String escapedString = StringUtils.escapeChars(rule, "\\'", '\\');
      String[] pieces = parseRule(escapedString);
      StringBuffer parsedRule = new StringBuffer();
      parsedRule.append("'");
      if (value != null) {
         String codeValue;
         if (value instanceof CodeString)
            codeValue = ((CodeString) value).getCodeAsString();
         else
            codeValue = value.toString();
         String escapedValue = StringUtils.escapeChars(codeValue, "\\'", '\\');
         parsedRule.append(escapedValue);
      }
      parsedRule.append("' ");
      parsedRule.append(pieces[1]);
      if (pieces[2] != null) {
         parsedRule.append(" '");
         parsedRule.append(pieces[2]);
         parsedRule.append("'");
      }
      boolean result = false;
      try {
         result = ConditionParser.parseCondition(parsedRule.toString());
      } catch (AppException ex) {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               CLOptionPane.showMessageDialog(DynamicPanel.this, ResourceUtil.getMessage("KNTA_Messages", "BAD_DEPENDENCY_RULE"), new String[] { comp.getLabel().getText() });
            }
         });
      }
      return result;
   }

   /*
    * Takes a rule string and breaks it down into field token, operator and value. For example, given "x = y", this method
    * will return the array {"x", "=", "y"}; for "x IS NOT NULL" the value is null.
    */
   public static String[] parseRule(String rule) {
      // The operator is searched from the field token's length onward, and the value starts one
      // character after the operator. For "x = y", = is found at 2 and the value starts at 4,
      // giving y; for "x IS NOT NULL" the start is 14, past the end, so the value stays null,
      // while "x =" gives an empty value. A one-word rule throws NoSuchElementException from
      // nextToken.
      StringTokenizer stoker = new StringTokenizer(rule);
      boolean twoOperands = true;
      if (!stoker.hasMoreTokens()) {
         return new String[] { null, null, null };
      }
      String fieldToken = stoker.nextToken();
      String operator = stoker.nextToken();
      // NOT joins the following word, as in NOT LIKE; IS joins NULL or NOT NULL and marks the rule
      // as having no right operand.
      if (operator.equals("NOT")) {
         operator = new StringBuffer().append(operator).append(" ").append(stoker.nextToken()).toString();
      } else if (operator.equals("IS")) {
         twoOperands = false;
         String next = stoker.nextToken();
         operator = new StringBuffer().append(operator).append(" ").append(next).toString();
         if (next.equals("NOT"))
            operator = new StringBuffer().append(operator).append(" ").append(stoker.nextToken()).toString();
      }
      int startPos = rule.indexOf(operator, fieldToken.length()) + operator.length() + 1;
      String value = null;
      if (startPos < rule.length())
         value = rule.substring(startPos);
      if (value == null && twoOperands)
         value = "";
      return new String[] { fieldToken, operator, value };
   }

   /**
    * For password boxes the event data is swapped for its decrypted form so rules compare plain
    * text, and the original is put back before returning. The private key is fetched from the Base
    * plugin only when PasswordManager has none. Drivers without links return right after that
    * step.
    */
   public void handleDPEvent(DPEvent event) {
      DPComponent driver = (DPComponent) event.getSource();
      Object originalData = null;
      if (driver instanceof DPPasswordBox) {
         originalData = event.getData();
         try {
            if (PasswordManager.getPrivateKey() == null) {
               if (SessionManager.serverCon == null)
                  throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "NO_SERVER_AVAILABLE"));
               RemoteBasePlugin plugin = (RemoteBasePlugin) SessionManager.serverCon.getServerPlugin("Base");
               PasswordManager.setPrivateKey(plugin.getPrivateKey());
            }
            if (originalData != null)
               event.setData(PasswordManager.decrypt(originalData.toString()));
         } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
         } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
         }
      }
      List links = (List) eventLinks.get(driver);
      if (links == null)
         return;
      for (int i = 0; i < links.size(); i++) {
         DPEventLink link = (DPEventLink) links.get(i);
         DPComponent comp = link.getComponent();
         switch (link.getEventType()) {
            // Type 0 copies the driver's data unless the dependent is display-only.
            case 0: if (!comp.isDisplayOnly()) { Object data = event.getData(); comp.setDPData(data); } break;
            case 1:
               // Clear links run only outside initialization, never on a DPYesNoBG, and not while
               // that component is already being cleared; an IllegalStateException from the clear
               // is ignored and the lock is then released.
               if (!eventLinksInitializing && !(comp instanceof DPYesNoBG) && !eventLocks.containsKey(comp)) {
                  eventLocks.put(comp, comp);
                  try {
                     comp.setDPData(new CodeString("", ""));
                  } catch (IllegalStateException ex) {
                  }
                  eventLocks.remove(comp);
               }
               break;
            // The computed result drives both the label's required marker, when there is a label,
            // and the component itself.
            case 2:
               boolean result = evaluateRule(event.getData(), link.getRule(), comp);
               if (comp.getLabel() != null)
                  comp.getLabel().setRequired(result);
               comp.setRequired(result);
               break;
            case 3:
               result = evaluateRule(event.getData(), link.getRule(), comp);
               comp.setDisplayOnly(result);
         }
      }
      if (driver instanceof DPPasswordBox) {
         event.setData(originalData);
      }
   }

   public void requestFocus() {
      if (firstVisibleComponent != null)
         firstVisibleComponent.requestFocus();
   }

   /**
    * Every component is cleared before any updateDependants call, so dependants refresh against a
    * fully cleared form.
    */
   public void clear() {
      for (int i = 1; i < components.length; i++) {
         if (components[i] != null)
            components[i].clear();
      }
      for (int i = 1; i < components.length; i++) {
         if (components[i] != null)
            components[i].updateDependants();
      }
   }

   /**
    * Index 0 holds contextID; slot i puts its code at 2i-1 and its meaning at 2i. Example: three
    * fields give components length 4 and an array of 7: contextID, code1, meaning1, code2,
    * meaning2, code3, meaning3. Empty slots and null data leave both entries null.
    */
   public Object[] getDPData() {
      CodeString[] data = new CodeString[components.length];
      for (int i = 1; i < components.length; i++) {
         if (components[i] != null)
            data[i] = (CodeString) components[i].getDPData();
      }
      Object[] stringData = new Object[components.length * 2 - 1];
      int colIndex = 1;
      stringData[0] = contextID;
      for (int i = 1; i < components.length; i++) {
         if (data[i] != null) {
            stringData[colIndex] = data[i].getCodeAsString();
            stringData[colIndex + 1] = data[i].getMeaning();
         }
         colIndex += 2;
      }
      return stringData;
   }

   /**
    * Gathers the document save packets of every attachment field that has data, tagging each
    * document with attachment type FIELD and the field's parameter set field id as holder.
    */
   public DMSDocumentSaveGroup getDocumentSaveGroup() {
      DMSDocumentSaveGroup saveGroup = new DMSDocumentSaveGroup();
      for (int i = 1; i < components.length; i++) {
         if (components[i] != null && components[i].getDPData() != null) {
            if (fields[i].getValidation().isType(Validation.COMP_CODE_FOR_ATTACHMENT)) {
               DPAttachmentBox comp = (DPAttachmentBox) components[i];
               Integer fieldId = fields[i].getParameterSetFieldId();
               DMSDocumentSaveGroup compSaveGroup = comp.getDocumentSaveGroup();
               Iterator iter = compSaveGroup.iterator();
               while (iter.hasNext()) {
                  DMSDocumentSavePacket savePacket = (DMSDocumentSavePacket) iter.next();
                  savePacket.getDocument().setAttachmentType("FIELD");
                  savePacket.getDocument().setAttachmentHolderId(fieldId);
               }
               saveGroup.addAll(compSaveGroup);
            }
         }
      }
      return saveGroup;
   }

   /**
    * Returns bare parameter tokens in slot order, without any prefix; empty slots are skipped and
    * before init the result is empty.
    */
   public String[] getDPTokens() {
      Vector tokenV = new Vector();
      if (fields == null) {
         String[] tokens = new String[0];
         return tokens;
      }
      for (int i = 0; i < fields.length; i++) {
         if (fields[i] != null) {
            String compToken = fields[i].getParameterToken();
            tokenV.add(compToken);
         }
      }
      String[] tokens = new String[tokenV.size()];
      tokenV.copyInto(tokens);
      return tokens;
   }

   /**
    * Column numbers as strings, in the same order as getDPTokens.
    */
   public String[] getOrigParamColumnNumbers() {
      if (fields == null) {
         String[] columnNumbers = new String[0];
         return columnNumbers;
      }
      Vector colV = new Vector();
      for (int i = 0; i < fields.length; i++) {
         if (fields[i] != null) {
            String col = fields[i].getParameterColumnNumber().getCodeAsString();
            colV.add(col);
         }
      }
      String[] columns = new String[colV.size()];
      colV.copyInto(columns);
      return columns;
   }

   /**
    * Bare, prefix plus bare, and entity plus prefix plus bare forms resolve to the code; visible
    * prefix forms resolve to the meaning. Example for USER_DATA with entity REQ.: UD.X and
    * REQ.UD.X give the code, VUD.X and REQ.VUD.X the meaning. With empty prefixes the code forms
    * are tested first, so bare X is a code lookup. The first matching slot wins.
    */
   protected int getComponentIndexForToken(String token) {
      if (fields == null)
         return -1;
      for (int i = 0; i < fields.length; i++) {
         if (fields[i] != null) {
            String compToken = fields[i].getParameterToken();
            if (token.equals(compToken) || token.equals(new StringBuffer().append(tokenPrefix).append(compToken).toString()) || token.equals(new StringBuffer().append(entityTokenPrefix).append(tokenPrefix).append(compToken).toString())) {
               isVisibleToken = false;
               return i;
            } else if (token.equals(new StringBuffer().append(visibleTokenPrefix).append(compToken).toString()) || token.equals(new StringBuffer().append(entityTokenPrefix).append(visibleTokenPrefix).append(compToken).toString())) {
               isVisibleToken = true;
               return i;
            }
         }
      }
      return -1;
   }

   public DPComponent getComponentForToken(String token) {
      int i = getComponentIndexForToken(token);
      if (i >= 0)
         return components[i];
      return null;
   }

   /**
    * The field's column number is parsed as an int, so a non-numeric value throws
    * NumberFormatException.
    */
   public DPComponent getComponentForParamColumnNumber(int columnNumber) {
      if (fields == null)
         return null;
      for (int i = 0; i < fields.length; i++) {
         if (fields[i] != null) {
            String componentColumnNumber = fields[i].getParameterColumnNumber().getCodeAsString();
            if (columnNumber == Integer.parseInt(componentColumnNumber))
               return components[i];
         }
      }
      return null;
   }

   /**
    * Sets the id on the component and on its label when there is one; unknown tokens are ignored.
    */
   public void setComponentIdForToken(String token, String compId) {
      DPComponent comp = getComponentForToken(token);
      if (comp != null) {
         ((CLCommonGuiMethods) comp).setComponentID(compId);
         CLLabel label = comp.getLabel();
         if (label != null)
            label.setComponentID(compId);
      }
   }

   /**
    * A Validatable component is validated first, so an invalid value throws InvalidDataException
    * rather than being returned; unknown tokens give null.
    */
   public CodeString getDPDataForToken(String token) throws InvalidDataException {
      DPComponent comp = getComponentForToken(token);
      if (comp != null) {
         if (comp instanceof Validatable)
            ((Validatable) comp).validateData();
         return (CodeString) comp.getDPData();
      }
      return null;
   }

   public void setDPDataForToken(String token, CodeString data) throws InvalidDataException {
      DPComponent comp = getComponentForToken(token);
      if (comp != null)
         comp.setDPData(data);
   }

   public String getPromptForToken(String token) {
      int i = getComponentIndexForToken(token);
      if (i >= 0)
         return fields[i].getPrompt();
      return null;
   }

   /**
    * Matches only the bare token, not prefixed forms; the first match is changed and true
    * returned.
    */
   public boolean setParameterRequired(String token, boolean required) {
      for (int i = 0; i < fields.length; i++) {
         if (fields[i] != null && fields[i].getParameterToken().equals(token)) {
            components[i].setRequired(required);
            return true;
         }
      }
      return false;
   }

   /**
    * Works like setParameterRequired; editable false makes the component display-only.
    */
   public boolean setParameterEditable(String token, boolean editable) {
      for (int i = 0; i < fields.length; i++) {
         if (fields[i] != null && fields[i].getParameterToken().equals(token)) {
            components[i].setDisplayOnly(!editable);
            return true;
         }
      }
      return false;
   }

   /**
    * Shifted by one so result index 0 is slot 1; empty slots give null here and the text NULL in
    * getDBComponentTypes.
    */
   public String[] getDPPrompts() {
      String[] prompts = new String[fields.length - 1];
      for (int i = 0; i < fields.length - 1; i++) {
         if (fields[i + 1] != null)
            prompts[i] = fields[i + 1].getPrompt();
      }
      return prompts;
   }

   public String[] getDBComponentTypes() {
      String[] types = new String[fields.length - 1];
      for (int i = 0; i < fields.length - 1; i++)
         types[i] = fields[i + 1] != null ? fields[i + 1].getValidation().getComponentType().getCodeAsString() : "NULL";
      return types;
   }

   /**
    * Expects the getDPData layout: slot i reads its code from data[2i-1] and its meaning from
    * data[2i], both cast to String, and passes the meaning entry as the first CodeString argument.
    * Index 0 is not read, and dependency rules are replayed afterwards.
    */
   public void setDPData(Object[] data) {
      int colIndex = 1;
      for (int i = 1; i < components.length; i++) {
         if (components[i] != null) {
            components[i].setDPData(new CodeString( (String) data[colIndex + 1], (String) data[colIndex]), false);
         }
         colIndex += 2;
      }
      initializeDependencies();
   }

   /**
    * A secured field is either hidden, together with a text area's enclosing scroll pane two
    * parents up, or made read-only; both lose required. Returns true when at least one component
    * stays shown, counting unsecured and read-only ones. The packet is kept for reuse after a
    * context rebuild, and rules are replayed at the end.
    */
   public boolean setDPFieldSecurity(SecuredFieldsPacket securedFields) {
      this.securedFields = securedFields;
      boolean hasVisibleComponent = false;
      for (int i = 1; i < components.length; i++) {
         if (components[i] != null) {
            Integer fieldID = fields[i].getParameterSetFieldId();
            Integer fieldSecurityInfo = this.securedFields.getFieldSecurity(fieldID);
            if (!SecuredFieldsPacket.FIELD_NOT_SECURED.equals(fieldSecurityInfo)) {
               if (SecuredFieldsPacket.FIELD_NOT_VISIBLE.equals(fieldSecurityInfo)) {
                  components[i].setVisible(false);
                  if (components[i] instanceof DPTextArea)
                    ((DPTextArea)components[i]).getParent().getParent().setVisible(false);
                  components[i].setRequired(false);
               } else {
                  components[i].setDisplayOnly(true);
                  components[i].setRequired(false);
                  hasVisibleComponent = true;
               }
            } else
               hasVisibleComponent = true;
         }
      }
      initializeDependencies();
      return hasVisibleComponent;
   }

   /**
    * Restores each component's required, display-only and visible state from its field definition
    * before applying the new packet, so a field secured earlier but not now becomes usable again.
    */
   public boolean resetDPFieldSecurity(SecuredFieldsPacket securedFields) {
      for (int i = 1; i < components.length; i++) {
         if (components[i] != null) {
            boolean isRequired = fields[i].isRequired();
            boolean isDisplayOnly = fields[i].isDisplayOnly();
            components[i].setRequired(isRequired);
            components[i].setDisplayOnly(isDisplayOnly);
            components[i].setVisible(true);
         }
      }
      return setDPFieldSecurity(securedFields);
   }

   /**
    * Only attachment boxes are refreshed after a save; other components are left as they are.
    */
   public void refreshPostSave() throws AppException {
      for (int i = 1; i < components.length; i++) {
         if (components[i] != null) {
            if (components[i] instanceof DPAttachmentBox) {
               ((DPAttachmentBox) components[i]).refreshDocumentState();
            }
         }
      }
   }

   /**
    * When update is false, fields not flagged updateable become read-only; when true, fields not
    * defined display-only become editable. Rules are replayed again because setDPData replayed
    * them before these display-only changes.
    */
   public void setDPData(Object[] data, boolean update) {
      setDPData(data);
      for (int i = 1; i < components.length; i++) {
         if (components[i] != null) {
            if (!update && !fields[i].getUpdateableFlag()) {
               components[i].setDisplayOnly(true);
            } else if (update && !fields[i].isDisplayOnly()) {
                  components[i].setDisplayOnly(false);
            }
         }
      }
      initializeDependencies();
   }
   public Field[] getFields() {
      return fields;
   }

   public DPComponent[] getDPComponents() {
      return components;
   }

   public int getVisibleComponentCount() {
      return visibleComponentCount;
   }

   public int[] getVisibleComponentIndices() {
      return visibleComponentIndices;
   }


   /**
    * Validates components in slot order and stops at the first failure: selects its tab, focuses
    * it directly or, inside a focus-correctable parent, records it there and requests focus later
    * on the event thread, then rethrows the exception.
    */
   public class DPValidateMethod implements ValidateMethod {

      public void validate(Validatable v) throws InvalidDataException {
         for (int i = 1; i < components.length; i++) {
            if (components[i] != null && components[i] instanceof Validatable) {
               try {
                  ((Validatable) components[i]).validateData();
               } catch (InvalidDataException ie) {
                  FocusUtils.setSelectedTab((Component) components[i]);
                  focusCorrectableParent = FocusUtils.findFocusCorrectableParent((JComponent) components[i]);
                  if (focusCorrectableParent == null) {
                     ((JComponent) components[i]).requestFocus();
                  } else {
                     focusCorrectableParent.setComponentToFocus((JComponent) components[i]);
                     SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                           focusCorrectableParent.getComponentToFocus().requestFocus();
                        }
                     });
                  }
                  throw ie;
               }
            }
         }
      }

   }
   public Component getComponent() {
      return this;
   }

   public void setComponent(Component component) {
   // read-only
   }

   public boolean isValidatable() {
      return isValidatable;
   }

   /**
    * Turning validation off detaches the delegate from this panel; turning it on reattaches it, or
    * creates one without a validate method when none exists.
    */
   public void setValidatable(boolean flag) {
      if (isValidatable == flag)
         return;
      isValidatable = flag;
      if (flag) {
         if (validObject == null)
            validObject = new ValidatableObject(this, null, false, false);
         else
            validObject.setComponent(this);
      } else if (validObject != null)
         validObject.setComponent(null);
   }

   public void setValidateMethod(ValidateMethod meth) {
      if (validObject == null)
         validObject = new ValidatableObject(this, meth, meth != null, false);
      else
         validObject.setValidateMethod(meth);
   }

   /**
    * Delegates to validObject, which the constructor gave a DPValidateMethod as its validate
    * method.
    */
   public void validateData() throws InvalidDataException {
      validObject.validateData();
   }

   public void setDataValidated(boolean flag) {
      validObject.setDataValidated(flag);
   }

   public boolean isDataValidated() {
      return validObject.isDataValidated();
   }

   public void setValidateOnTab(boolean flag) {
      validObject.setValidateOnTab(flag);
   }

   public boolean isValidatedOnTab() {
      return validObject.isValidatedOnTab();
   }

   public void setValidateOnFocusLost(boolean flag) {
      validObject.setValidateOnFocusLost(flag);
   }

   public boolean isValidatedOnFocusLost() {
      return validObject.isValidatedOnFocusLost();
   }

   public void setRequired(boolean flag) {
   // unsupported
   }

   public void setRequired(boolean flag, String label) {
   // unsupported
   }

   /**
    * Always reports required; the setRequired methods above do nothing.
    */
   public boolean isRequired() {
      return true;
   }

   /**
    * Only displayParameters reads this flag, so it must be set before init to affect layout.
    */
   public void setUserDataSearch(boolean b) {
      userDataSearch = b;
   }

   public void getControl(AWTEvent event, Component ab) throws QueueAgainException {
      validObject.getControl(event, ab);
   }

   public void releaseControl() {
      validObject.releaseControl();
   }

   public void setLabelText(String label) {
      validObject.setLabelText(label);
   }

   public String getLabelText() {
      String label = validObject.getLabelText();
      if (label == null) {
         return "";
      } else {
         return label;
      }
   }

   /**
    * Visible-prefix tokens return the meaning, other forms the code as text, and null when no
    * field matches; this relies on isVisibleToken being set by the lookup inside
    * getDPDataForToken.
    */
   public String getTokenValue(String token) throws InvalidDataException {
      String tokenValue = null;
      CodeString cs = getDPDataForToken(token);
      if (cs != null) {
         if (isVisibleToken) {
            tokenValue = cs.getMeaning();
         } else {
            tokenValue = cs.getCode().toString();
         }
      }
      return tokenValue;
   }

   /**
    * Maps every field with a non-empty code under two keys, the token with prefix and with visible
    * prefix, each preceded by the entity prefix unless it is empty or null.. Example: entity REQ.,
    * prefix P., token X with code 7 and meaning Seven gives REQ.P.X to 7 and REQ.VP.X to Seven.
    * Password values are wrapped in #!# markers on both sides. Returns null when there are no
    * tokens.
    */
   public Hashtable getTokenValuePairs() {
      String[] tokens = getDPTokens();
      if (tokens.length > 0) {
          Hashtable tokenValuePairs = new Hashtable(tokens.length);
          String value = "";
          String visibleValue = "";
          CodeString cs;
          for (int i = 0; i < tokens.length; i++) {
              for (int j=0; j<fields.length; j++) {
                  if (fields[j] != null) {
                      String compToken = fields[j].getParameterToken();
                      if (tokens[i].equals(compToken)) {
                          cs = (CodeString)components[j].getDPData();
                          if (cs != null) {
                              value = cs.getCode().toString();                              
                              visibleValue =cs.getMeaning();
                              if (components[j] instanceof DPPasswordBox) {
                                  if ((value != null) && (!"".equals(value))) {
                                      value = "#!#" + value + "#!#";
                                  }
                                  if((visibleValue != null) && (!"".equals(visibleValue))) {
                                      visibleValue = "#!#" + visibleValue + "#!#";
                                  }
                              }
                          }
                      }
                  }
              }

              if (value != null && !value.equals("") ) {
                  if (tokenPrefix != null) {
                      if (entityTokenPrefix != null && !entityTokenPrefix.equals("") && !entityTokenPrefix.equals("null.")) {
                          tokenValuePairs.put(entityTokenPrefix+tokenPrefix+tokens[i], value);
                          tokenValuePairs.put(entityTokenPrefix+visibleTokenPrefix+tokens[i], visibleValue);
                      } else {
                          tokenValuePairs.put(tokenPrefix+tokens[i], value);
                          tokenValuePairs.put(visibleTokenPrefix+tokens[i], visibleValue);
                      }
                  } else
                      tokenValuePairs.put(tokens[i], value);
              }
              // Reset so a following token without matching data is skipped by the empty-value
              // check.
              value = "";
          }
          return tokenValuePairs;
          }
          return null;
    }

   /**
    * tpSupport holds this panel plus any providers added, so tokens from all of them resolve here.
    */
   public String resolveTokens(String sql) throws TokenParserException, InvalidDataException {
      return tpSupport.resolveTokens(sql);
   }

   public String resolveTokens(String sql, boolean quiet) throws TokenParserException, InvalidDataException {
      return tpSupport.resolveTokens(sql, quiet);
   }

   public void addTokenValueProvider(TokenValueProvider p) {
      tpSupport.addTokenValueProvider(p);
   }

   public void removeTokenValueProvider(TokenValueProvider p) {
      tpSupport.removeTokenValueProvider(p);
   }

   public void removeAllTokenValueProviders() {
      tpSupport.removeAllTokenValueProviders();
   }

   public List getTokenValueProviders() {
      return tpSupport.getTokenValueProviders();
   }

   /**
    * Null when no provider has been set.
    */
   public ValidationContextPacket getValidationContextPacket() {
      return contextProvider == null ? null : contextProvider.getValidationContextPacket();
   }

   public ValidationContextProvider getValidationContextProvider() {
      return contextProvider;
   }

   public void setValidationContextProvider(ValidationContextProvider vcp) {
      contextProvider = vcp;
   }

   /**
    * Property index i fills slot i+1 and index 0 stays null; the property size must cover every
    * populated slot, since setDPData reads by slot position.
    */
   public void setDPDataWithIndexedProperty(BizBean bean, String propertyName) {
      int size = bean.getIndexedPropertySize(propertyName);
      Object[] dpdata = new Object[size * 2 + 1];
      for (int i = 0; i < size; i++) {
         CodeString prop = bean.getIndexedProperty(propertyName, i);
         if (prop != null) {
         dpdata[i * 2 + 1] = prop.getCodeAsString();
         dpdata[i * 2 + 2] = prop.getMeaning();
         }
      }
      setDPData(dpdata);
   }

   /**
    * Reverse of setDPDataWithIndexedProperty: property index i takes slot i+1, with the meaning
    * entry passed first and the code second, and the size must not exceed the number of slots.
    */
   public void getDPDataWithIndexedProperty(BizBean bean, String propertyName) {
      int size = bean.getIndexedPropertySize(propertyName);
      Object[] dpdata = getDPData();
      for (int i = 0; i < size; i++) {
         bean.setIndexedProperty(propertyName, i, new CodeString( (String) dpdata[i * 2 + 2], dpdata[i * 2 + 1]));
      }
   }
}
