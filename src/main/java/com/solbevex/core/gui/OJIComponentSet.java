/*
 * Binds one bean's properties to screen components and moves values both ways between them.
 * Property-keyed components live in three parallel maps, and ordered structure components live in
 * two parallel lists. populate writes bean values into components (Boolean becomes "Y"/"N"), then
 * child managers, then post-load hooks; gather runs pre-save hooks, reads components back into the
 * bean, then child managers. setup wires token providers, autolocking, partners and combo boxes
 * over whatever was registered through addComponent and addStructureComponent, so registration
 * must come first. dispose nulls the collections, so the set cannot be used afterwards.
 */
package com.solbevex.core.gui;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.oji.BizBeanLayoutInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyComponent;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.BizBeanProvider;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.DropDownPropertyValidation;
import com.solbevex.core.arch.oji.NewBizBeanListener;
import com.solbevex.core.arch.oji.PostSaveListener;
import com.solbevex.core.arch.oji.PropertyValidation;
import com.solbevex.core.arch.oji.PropertyValidationException;
import com.solbevex.core.arch.oji.PropertyValidationParent;
import com.solbevex.core.arch.oji.QueryPropertyValidation;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingParent;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MeaningFetcher;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenHandler;
import com.solbevex.core.util.TokenParser;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.util.ValueFetcher;
import com.solbevex.core.util.ViewOnlyListener;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The OJIComponentSet holds the GUI components which display the
 * properties of a bean, and moves data between the bean and those
 * components.  This includes adding/removing logic from the parent.
 *
 */
public class OJIComponentSet
        implements StateListener, BizBeanPropertyComponentGroup, TokenValueProvider {
    /**
     * State codes passed to setState; only VIEW_ONLY and SEEDED_DATA make auto-enabled components
     * read-only, and every other code is forwarded to them as EDIT_NEW.
     */
    public final static int VIEW_ONLY = 0;
    public final static int EDIT_NEW = 1;
    public final static int EDIT_DIRTY = 2;
    public final static int EDIT_CLEAN = 3;
    public final static int SEEDED_DATA = 4;

    /**
     * Supplies each property's label, token and validation, and its iteration order drives gather,
     * populate, setupComboBoxes and getComponentByLabel.
     */
    protected BizBeanPropertyMap map;
    /**
     * Keyed by property name; addComponent stores whatever component it is given, so values may be
     * null, which is why the loops below test for null.
     */
    protected Map screenComponents = new HashMap(16);
    /**
     * Keyed by the same property names as screenComponents and filled in the same addComponent
     * call.
     */
    protected Map componentLabels = new HashMap(16);
    protected Map componentLayoutInfo = new HashMap(16);

    /**
     * structure and structureLayout are parallel: element i of one belongs to element i of the
     * other, kept in step only by addStructureComponent.
     */
    protected List structure = new ArrayList();
    protected List structureLayout = new ArrayList();

    /**
     * Set once in the constructor and attached to components in setupAutoLocking, then detached in
     * removeAutoLocking.
     */
    protected CLAutoLockingListener lockingListener;
    protected CLUnlockingListener unlockingListener;
    protected BizBeanProvider beanProvider;
    /**
     * Created only by setupTokenProvider when the map has a non-empty token prefix; the token
     * methods below delegate to it, so they need that setup first.
     */
    protected TokenValueProviderSupport tokenSupport;
    /**
     * Providers and parsers are cross-wired: every parser is given every provider, whichever of
     * the two is added first.
     */
    protected List tokenProviders = new ArrayList();
    protected List tokenParsers = new ArrayList();

    /**
     * True by default, so validate checks fields even when their layout is disabled.
     */
    protected boolean isValidatingDisabledFields;
    /**
     * Switched on by the first setFieldFilter call and never switched off, even if filteredFields
     * later becomes empty.
     */
    protected boolean isUsingFieldFilters;
    protected Set filteredFields = new HashSet();

    protected EntitySecurityPanel securityPanel;

    protected int state;

    protected List childManagers = new ArrayList();
    protected List postSaveListeners = new ArrayList();
    protected List extraDataProcessors = new ArrayList();

    /**
     * Holds the last PartneredComponent met while walking structure in setupDependencies.
     */
    protected PartneredComponent partner;

    /**
     * Guards against dispose being re-entered while it is still running; it is cleared again at
     * the end.
     */
    protected boolean disposing = false;

    /**
     * Constructs the OJIComponentSet with the given lockingListener
     * to capture any autolocking events which will be created by
     * this component set.
     *
     * @param listener The autolocking listener to handle any events
     *                 in the component set.
     */
    public OJIComponentSet(CLAutoLockingListener listener,
                           CLUnlockingListener unlistener,
                           BizBeanPropertyMap dataMap) {
        // A new set starts read-only, validates disabled fields and filters nothing.
        this.state = OJIComponentSet.VIEW_ONLY;

        map = dataMap;
        lockingListener = listener;
        unlockingListener = unlistener;
        isValidatingDisabledFields = true;
        isUsingFieldFilters = false;
    }

    /**
     * Instructs this component set to keep the specified field
     * out of operations.
     *
     * @param property the property of the bean to filter out
     * @param on true to tell the the component set to remove
     * the specified property from the component set to ignore,
     * false to add the property to the set of those which need
     * to be processed
     */

    public void setFieldFilter(String property, boolean on) {
        // Filtering is enabled even when a property is being removed from the filter.
        isUsingFieldFilters = true;

        if (on)
            filteredFields.add(property);
        else
            filteredFields.remove(property);
    }

    /**
     * Checks whether a certain field is marked as removed from
     * operations
     */
    public boolean isFieldFiltered(String property) {
        // A property counts as filtered only after setFieldFilter has been called at least once
        // and the property is still in the set.
        return (isUsingFieldFilters && filteredFields.contains(property));
    }


    /**
     * Returns an iterator of the screenComponents list
     */
    public Iterator getScreenComponents() {
        // Order follows the HashMap, so it is unspecified but stable while the map is unchanged.
        return screenComponents.values().iterator();
    }

    /**
     * An array of all the screen components which are in
     * this set
     */
    public CLCommonGuiMethods[] getScreenComponentsArray() {
        // Sized to the map and filled in iteration order; null entries are copied as null.
        CLCommonGuiMethods[] rv = new CLCommonGuiMethods[screenComponents.size()];
        int pos = 0;

        Iterator it = getScreenComponents();
        while (it.hasNext()) {
            rv[pos++] = (CLCommonGuiMethods) it.next();
        }

        return rv;
    }

    /**
     * @return the screen component which displays the given
     * property of the Entity
     */
    public CLCommonGuiMethods getComponentByProperty(String property) {
        return (CLCommonGuiMethods) screenComponents.get(property);
    }

    /**
     * @param label The label of the field in question
     * @return the component associated with the particular label,
     * or null if there is none
     */
    public CLCommonGuiMethods getComponentByLabel(String label) {
        // Property labels are checked first, then structure names, and the first match wins; a
        // matching property with no registered component yields null.
        Iterator it = map.getDataInfo();
        while (it.hasNext()) {
            BizBeanPropertyInfo info = (BizBeanPropertyInfo) it.next();
            if (info.getLabel().equals(label)) {
                return (CLCommonGuiMethods) screenComponents.get(info.getProperty());
            }
        }

        for (int i = 0; i < structure.size(); i++) {
            // The layout at index i names the structure component at the same index.
            BizBeanLayoutInfo info = (BizBeanLayoutInfo) structureLayout.get(i);
            if (info.getStructureName().equals(label)) {
                return (CLCommonGuiMethods) structure.get(i);
            }
        }

        return null;
    }

    /**
     * @return the component which displays the label of the given
     * property of the Entity
     */
    public CLCommonGuiMethods getComponentLabel(String property) {
        // The stored label is cast to CLLabel, the type addComponent accepts.
        return (CLLabel) componentLabels.get(property);
    }

    /*************************************************************
     *                setup and teardown functions               *
     *************************************************************/

    public void setDefaults() {
        // Only reruns prevalidation over the current components.
        prevalidate();
    }

    public void setBeanProvider(BizBeanProvider beanProvider) {
        this.beanProvider = beanProvider;
    }

    /**
     * Sets up the OJIComponentSet by preparing any combo boxes and
     * anything else that may require it.
     */
    public void setup(boolean newEntity) {
        // Combo boxes are loaded before prevalidate, which runs last over every property
        // component.
        setupTokenProvider();
        setupAutoLocking();
        setupDependencies();
        setupComboBoxes(false);
        prevalidate();

        // Only true is propagated; setup(false) leaves the structure components' new-entity flag
        // untouched.
        if (newEntity) {
            setNewEntity(newEntity);
        }
    }

    public void setup() {
        setup(false);
    }

    public void setNewEntity(boolean isNewEntity) {
        // Only structure components implementing NewBizBeanListener are told.
        for (int i = 0; i < structure.size(); i++) {
            Object comp = structure.get(i);
            if (comp instanceof NewBizBeanListener) {
                ((NewBizBeanListener) comp).setNewEntity(isNewEntity);
            }
        }
    }


    protected void setupTokenProvider() {
        // An empty prefix turns token support off entirely and tokenSupport stays null.
        if (map.getTokenPrefix().equals("")) return;
        tokenSupport = new TokenValueProviderSupport(screenComponents.size());

        // The set registers itself before the loop, so every structure parser added below also
        // receives this set as a provider.
        addTokenProvider(this);

        // A structure component that is both a parser and a provider is wired both ways.
        for (int i = 0; i < structure.size(); i++) {
            if (structure.get(i) instanceof TokenParser) {
                addTokenParser((TokenParser) structure.get(i));
            }
            if (structure.get(i) instanceof TokenValueProvider) {
                addTokenProvider((TokenValueProvider) structure.get(i));
            }
        }

        BizBeanDescriptor bbDesc = null;
        // A failed descriptor lookup is ignored, and the loop below then uses only tokens declared
        // in the property info.
        try {
            bbDesc = map.getBeanDescriptor();
        } catch (Exception ignore) {
        }

        Iterator it = map.getDataInfo();
        while (it.hasNext()) {
            BizBeanPropertyInfo info = (BizBeanPropertyInfo) it.next();
            String token = info.getToken();

            // A token declared in the property info wins; the descriptor only fills blank ones.
            if (token.equals("") && bbDesc != null) {
                token = bbDesc.getTokenForProperty(info.getProperty());
            }

            // A prefix "REQ" with token "STATUS" registers "REQ.STATUS", and the property's label
            // becomes the prompt.
            if (!token.equals("")) {
                token = map.getTokenPrefix() + "." + token;
                CLCommonGuiMethods comp =
                        (CLCommonGuiMethods) screenComponents.get(info.getProperty());
                addTokenSource(token, new MeaningFetcher(comp), info.getLabel());
            }
        }
    }

    /**
     * Re-look up all comboboxes and set the components with the new
     * information.
     */
    public void reset() {
        // Reloads existing combo boxes rather than loading them for the first time.
        setupComboBoxes(true);
    }

    public void prevalidate() {
        Iterator it = screenComponents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            CLCommonGuiMethods comp = (CLCommonGuiMethods) e.getValue();
            if (comp != null && comp instanceof BizBeanPropertyComponent) {
                // Expects the map to hold info for every property component that was registered.
                BizBeanPropertyInfo info = map.getDataInfo((String) e.getKey());
                info.getValidation().prevalidate(
                        (BizBeanPropertyComponent) comp);
            }
        }
    }

    public void setupDependencies() {
        // One pass in list order: a PartneredComponentUser gets the partner only if one appears at
        // or before its own position. For [user, partner] on the first setup, the user gets null.
        for (int i = 0; i < structure.size(); i++) {
            Object comp = structure.get(i);
            if (comp instanceof PartneredComponent)
                partner = (PartneredComponent) comp;

            if (comp instanceof PartneredComponentUser) {
                ((PartneredComponentUser) comp).setPartnerComponent(partner);
            }
        }
    }

    public void setupComboBoxes(boolean reload) {
        Iterator it = map.getDataInfo();
        while (it.hasNext()) {
            BizBeanPropertyInfo info = (BizBeanPropertyInfo) it.next();
            // Null infos and filtered properties are skipped.
            if (info != null && !isFieldFiltered(info.getProperty())) {
                PropertyValidation val = info.getValidation();

                // Only plain drop-down validations are loaded here; query-based ones are left out.
                if (val instanceof DropDownPropertyValidation &&
                        !(val instanceof QueryPropertyValidation)) {
                    // The registered component is cast to CLComboBox; properties with no component
                    // are skipped.
                    Object comp = screenComponents.get(info.getProperty());
                    DropDownPropertyValidation ddval = (DropDownPropertyValidation) val;
                    if (comp == null)
                        continue;

                    // A reload refreshes the box, while first setup loads it; both pass the
                    // validation's default value.
                    if (reload)
                        ValidationManager.refresh((CLComboBox) comp,
                                ddval.getDefaultValue());
                    else
                        ValidationManager.load((CLComboBox) comp,
                                ddval.getDefaultValue());
                }
            }
        }
    }

    public void addComponent(String property, CLCommonGuiMethods comp,
                             BizBeanLayoutInfo info, CLLabel label) {
        // A null property registers nothing; a repeated property overwrites its earlier component,
        // label and layout in all three maps.
        if (property != null) {
            screenComponents.put(property, comp);
            componentLabels.put(property, label);
            componentLayoutInfo.put(property, info);
        }
    }

    public void addStructureComponent(CLCommonGuiMethods comp,
                                      BizBeanLayoutInfo info) {
        // The component and its layout are appended together so the two lists keep matching
        // indexes.
        structure.add(comp);
        structureLayout.add(info);

        // One component may land in several of these lists, depending on the interfaces it
        // implements.
        if (comp instanceof ChildBizBeanManager) {
            childManagers.add(comp);
        }
        if (comp instanceof SaveLoadListener) {
            extraDataProcessors.add(comp);
        }
        if (comp instanceof PostSaveListener) {
            postSaveListeners.add(comp);
        }
        if (comp instanceof ComponentGroupUser)
            ((ComponentGroupUser) comp).setComponentGroup(this);

        // Only a security panel of type 0 becomes the set's panel; a later one replaces an earlier
        // one.
        if (comp instanceof EntitySecurityPanel &&
                ((EntitySecurityPanel) comp).getType() == 0) {
            securityPanel = (EntitySecurityPanel) comp;
        }
    }

    protected void setupAutoLocking() {
        Iterator it = screenComponents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            CLCommonGuiMethods comp = (CLCommonGuiMethods) e.getValue();
            // Components of filtered properties are not wired for locking.
            if (comp != null &&
                    !isFieldFiltered((String) e.getKey())) {
                setupLockingForComp(comp);
            }
        }
        // Structure components are always wired, with no filter test.
        for (int i = 0; i < structure.size(); i++) {
            setupLockingForComp((CLCommonGuiMethods) structure.get(i));
        }
    }

    public void removeAutoLocking() {
        Iterator it = screenComponents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            CLCommonGuiMethods comp = (CLCommonGuiMethods) e.getValue();
            // Uses the same filter test as setupAutoLocking, so it detaches exactly the wired
            // components only while the filter set is unchanged.
            if (comp != null &&
                    !isFieldFiltered((String) e.getKey())) {
                removeLockingForComp(comp);
            }
        }
        for (int i = 0; i < structure.size(); i++) {
            removeLockingForComp((CLCommonGuiMethods) structure.get(i));
        }
    }


    protected void setupLockingForComp(CLCommonGuiMethods comp) {
        // Each interface the component implements is handled separately, so one component can
        // receive several listeners.
        if (comp instanceof CLAutoLocking) {
            ((CLAutoLocking) comp).setAutoLockingEnabled(true);
            ((CLAutoLocking) comp).addAutoLockingListener(lockingListener);
        }

        if (comp instanceof CLAutoLockingParent) {
            ((CLAutoLockingParent) comp).setAutoLockingListener(lockingListener);
        }

        if (comp instanceof CLUnlocking) {
            ((CLUnlocking) comp).setUnlockingListener(unlockingListener);
        }

        if (comp instanceof CLUnlockingParent)
            ((CLUnlockingParent) comp).setUnlockingListener(unlockingListener);
    }

    protected void removeLockingForComp(CLCommonGuiMethods comp) {
        // Mirrors setupLockingForComp: each interface is detached on its own.
        if (comp instanceof CLAutoLocking)
            ((CLAutoLocking) comp).removeAutoLockingListener(lockingListener);

        if (comp instanceof CLAutoLockingParent)
            ((CLAutoLockingParent) comp).removeAutoLockingListener();

        if (comp instanceof CLUnlocking)
            ((CLUnlocking) comp).removeUnlockingListener();

        if (comp instanceof CLUnlockingParent)
            ((CLUnlockingParent) comp).removeUnlockingListener();
    }

    /**
     * Removes all the components in this set from the specified
     * parent
     */
    public void removeAll(Container parent) {
        // Labels are removed without a type test; structure and screen components only when they
        // are AWT Components.
        Iterator it = componentLabels.values().iterator();
        while (it.hasNext()) {
            CLLabel label = (CLLabel) it.next();
            parent.remove(label);
        }

        it = structure.iterator();
        while (it.hasNext()) {
            Object comp = it.next();

            if (comp instanceof Component)
                parent.remove((Component) comp);
        }

        it = getScreenComponents();

        while (it.hasNext()) {
            Object comp = it.next();
            if (comp instanceof Component)
                parent.remove((Component) comp);
        }
    }

    public void dispose() {
        // A call made while disposal is already running returns at once.
        if (disposing) return;

        disposing = true;
        // Listeners are detached before the children are disposed.
        removeAutoLocking();

        // Structure components are disposed before the property components.
        for (int i = 0; i < structure.size(); i++) {
            Object obj = structure.get(i);

            if (obj instanceof CLDisposable) {
                ((CLDisposable) obj).dispose();
            }
        }

        Iterator it = getScreenComponents();

        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof CLDisposable)
                ((CLDisposable) o).dispose();
        }

        // From here on the maps and lists are null, so any later call that touches them fails; the
        // set is finished.
        screenComponents = null;
        structure.clear();
        structure = null;
        structureLayout.clear();
        structureLayout = null;
        childManagers.clear();
        childManagers = null;
        postSaveListeners.clear();
        postSaveListeners = null;
        extraDataProcessors.clear();
        extraDataProcessors = null;
        tokenParsers.clear();
        tokenParsers = null;
        tokenProviders.clear();
        tokenProviders = null;
        tokenSupport = null;
        partner = null;
        beanProvider = null;
        lockingListener = null;
        unlockingListener = null;
        securityPanel = null;
        // Cleared so the flag only covers re-entry during this one call.
        disposing = false;
    }

    public void purgeTokens() {
        // Only structure components that implement TokenHandler are purged.
        for (int i = 0; i < structure.size(); i++) {
            Object comp = structure.get(i);
            if (comp instanceof TokenHandler) {
                ((TokenHandler) comp).purgeTokens();
            }
        }
    }

    public void addTokenProvider(TokenValueProvider tvp) {
        // The new provider is pushed into every parser already known. With parsers [P, Q], adding
        // provider A gives both P and Q the provider A.
        tokenProviders.add(tvp);
        for (int i = 0; i < tokenParsers.size(); i++) {
            TokenParser tp = (TokenParser) tokenParsers.get(i);
            tp.addTokenValueProvider(tvp);
        }
    }

    public void removeTokenProvider(TokenValueProvider tvp) {
        // The provider is withdrawn from every known parser as well as from the list.
        tokenProviders.remove(tvp);
        for (int i = 0; i < tokenParsers.size(); i++) {
            TokenParser tp = (TokenParser) tokenParsers.get(i);
            tp.removeTokenValueProvider(tvp);
        }
    }

    public void addTokenParser(TokenParser tp) {
        // The new parser receives every provider already known. With providers [A, B], adding
        // parser P gives P both A and B.
        tokenParsers.add(tp);
        for (int i = 0; i < tokenProviders.size(); i++) {
            TokenValueProvider tvp = (TokenValueProvider) tokenProviders.get(i);
            tp.addTokenValueProvider(tvp);
        }
    }

    public void removeTokenParser(TokenParser tp) {
        // Every known provider is taken back out of the removed parser.
        tokenParsers.remove(tp);
        for (int i = 0; i < tokenProviders.size(); i++) {
            TokenValueProvider tvp = (TokenValueProvider) tokenProviders.get(i);
            tp.removeTokenValueProvider(tvp);
        }
    }


    /************************************************************
     *                 TokenValueProvider implementation        *
     ************************************************************/
    public String getTokenValue(String token) throws InvalidDataException {
        // Needs setupTokenProvider to have run with a non-empty prefix, since tokenSupport is null
        // otherwise.
        return tokenSupport.getTokenValue(token);
    }

    public String getPromptForToken(String token) {
        return tokenSupport.getPromptForToken(token);
    }

    public void addTokenSource(String token, ValueFetcher fetcher, String prompt) {
        // Registered by setupTokenProvider for each property that has a token, using the property
        // label as the prompt.
        tokenSupport.addTokenSource(token, fetcher, prompt);
    }

    public Hashtable getTokenValuePairs() {
        return tokenSupport.getTokenValuePairs();
    }

    /********************************************************************
     * StateListener interface methods impl                             *
     ********************************************************************/

    /**
     * Tells the OJIComponentSet what state it is in to allow
     * disabled buttons and such what to do.
     */

    public void setState(int state) {
        // The raw state is stored as given, but components only ever receive EDIT_NEW or
        // VIEW_ONLY; structure components are not told at all.
        this.state = state;

        Iterator it = screenComponents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();

            CLCommonGuiMethods comp = (CLCommonGuiMethods) e.getValue();
            // Only property components that implement StateListener are updated.
            if (comp == null ||
                    !(comp instanceof StateListener))
                continue;

            // Layout info must exist for each such property. With state EDIT_DIRTY and an enabled
            // layout the component gets EDIT_NEW; with SEEDED_DATA, or with a disabled layout, it
            // gets VIEW_ONLY. Components without auto-enable are left alone.
            BizBeanLayoutInfo info = (BizBeanLayoutInfo) componentLayoutInfo.get(e.getKey());
            if (info.isAutoEnable()) {
                if (info.isEnabled() && (state != VIEW_ONLY && state != SEEDED_DATA))
                    ((StateListener) comp).setState(EDIT_NEW);
                else
                    ((StateListener) comp).setState(VIEW_ONLY);
            }
        }
    }

    public int getState() {
        return state;
    }

    public void setViewOnly(boolean viewOnly) {
        // Only structure components implementing ViewOnlyListener are told; property components
        // are not.
        for (int i = 0; i < structure.size(); i++) {
            CLCommonGuiMethods comp = (CLCommonGuiMethods) structure.get(i);
            if (comp instanceof ViewOnlyListener) {
                ((ViewOnlyListener) comp).setViewOnly(viewOnly);
            }
        }


    }


    public void setSecurityPanel(EntitySecurityPanel panel) {
        securityPanel = panel;
    }

    public boolean canUserEdit() {
        // With no security panel, every user may edit.
        if (securityPanel != null)
            return securityPanel.doesUserHaveAccess();
        else
            return true;
    }

    public boolean hasOwnershipSecurity() {
        return securityPanel != null;
    }


    /**************************************************************
     *             Property validation                            *
     **************************************************************/


    public static void validateComponent(PropertyValidation val,
                                         BizBeanPropertyComponent data,
                                         String prompt)
            throws PropertyValidationException {

        // Validations that are not validatable are skipped. The prompt is set before validate so
        // it is in place when validate runs, and a failure is shown to the user and then rethrown
        // so the caller stops.
        try {
            if (val.isValidatable()) {
                data.setPrompt(prompt);
                val.validate(data);
            }
        } catch (PropertyValidationException e) {
            handleValidationException(e);
            throw e;
        }
    }

    protected static void handleValidationException(PropertyValidationException e)
            throws PropertyValidationException {

        //
        // Invoke the property validation's confirmCallback.
        //
        if ((e.getValidatable() instanceof CLDateTextField) &&
                ResourceUtil.getMessage("KNTA_Messages", "ENTER_VALID_DATE_TIME").getMessageName().equals(e.getMessageName())) {
            ((CLDateTextField) e.getValidatable()).displayErrorBySetting();
        } else {
            // Without a validation there is nothing to confirm, so only the message is shown.
            if (e.getValidation() == null) {
                CLOptionPane.showMessageDialog( (Component) e.getValidatable(), e );

            } else {
                int ret = CLOptionPane.showConfirmDialog( (Component) e.getValidatable(),  // parent
                                                 e.getConfirmMessage());

                // A dialog return of 0 passes true to the validation's callback, and any other
                // value passes false.
                switch (ret) {
                    case 0:
                        e.getValidation().confirmCallback(true, e.getValidatable());
                        break;
                    default:
                        e.getValidation().confirmCallback(false, e.getValidatable());
                        break;
                }
            }
        }

        // Focus moves to the failing component whenever the exception names one.
        if (e.getValidatable() != null) {
            FocusUtils.requestFocus( (Component) e.getValidatable());
        }
    }

    public void setIsValidatingDisabledFields(boolean validate) {
        isValidatingDisabledFields = validate;
    }

    public void validate() throws PropertyValidationException {
        // Fields are checked in map order and the first failure ends the whole call.
        Iterator it = screenComponents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();

            CLCommonGuiMethods comp = (CLCommonGuiMethods) e.getValue();
            // Null components and filtered properties are skipped.
            if (comp == null || isFieldFiltered((String) e.getKey()))
                continue;

            if (comp instanceof BizBeanPropertyComponent) {
                BizBeanLayoutInfo lay = (BizBeanLayoutInfo) componentLayoutInfo.get(e.getKey());
                BizBeanPropertyInfo dat = map.getDataInfo((String) e.getKey());
                // Disabled fields are checked only while isValidatingDisabledFields is true.
                if (isValidatingDisabledFields || lay.isEnabled()) {
                    // The layout's field label, when set, is used as the prompt in place of the
                    // property label.
                    if (lay.getFieldlabel() != null)
                        validateComponent(dat.getValidation(),
                                (BizBeanPropertyComponent) comp,
                                lay.getFieldlabel());
                    else
                        validateComponent(dat.getValidation(),
                                (BizBeanPropertyComponent) comp,
                                dat.getLabel());
                }
            } else {
                // A registered component that cannot be validated as a property stops validation
                // with an IllegalArgumentException naming its class.
                throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "NOT_DATA_VALIDATABLE_ERROR.TXT"), new String[]{"" + comp.getClass()}));
            }
        }

        // for parents of validatables...
        for (int i = 0; i < structure.size(); i++) {
            // Structure parents are validated only after every field has passed.
            Object struct = structure.get(i);
            if (struct instanceof PropertyValidationParent) {
                try {
                    ((PropertyValidationParent) struct).validateChildren();
                } catch (VetoActionException ex) {
                    // A veto becomes a required-field error with no validatable and is thrown
                    // without going through handleValidationException.
                    throw new PropertyValidationException(null, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR"), (String[])null);
                }
                catch (PropertyValidationException ex) {
                    // The failure is shown to the user first and then passed on.
                    handleValidationException(ex);
                    throw ex;
                }
            }
        }
    }

    /************************************************************
     *                   data functions                         *
     ************************************************************/

    /**
     * Collects data from this panel and injects it into the bean.
     * This routine will take the MAP from the entity that holds
     * the components and then get the values out of those components
     * and place them into the bean.  It will do the same for any
     * child packets
     */

    public void gather(BizBean bean) {
        // A null bean is rejected before any pre-save hook runs.
        if (bean == null)
            throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources", "CALLED_GETDATAPACKET_WITH_NULL_CAPSULE_ERROR.TXT"));

        // Pre-save hooks run before any component value is read.
        for (int i = 0; i < extraDataProcessors.size(); i++) {
            SaveLoadListener edProc = (SaveLoadListener) extraDataProcessors.get(i);
            edProc.preSaveProcess();
        }

        gatherMainComponents(bean);
        gatherChildComponents(bean);
    }

    protected void gatherMainComponents(BizBean topLevelBean) {
        // Null infos, filtered properties and properties with no component are skipped; a null
        // component value is still written to the bean as null.
        Iterator it = map.getDataInfo();
        while (it.hasNext()) {
            BizBeanPropertyInfo info = (BizBeanPropertyInfo) it.next();
            if (info == null)
                continue;
            String property = info.getProperty();
            if (isFieldFiltered(property))
                continue;
            CLCommonGuiMethods comp = getComponentByProperty(property);
            if (comp != null) {
                Object val = comp.getData();
                if (val != null) {
                    // Convert Y/N -> Boolean.
                    if (Boolean.class.equals(topLevelBean.getPropertyClass(property))) {
                        val = "Y".equalsIgnoreCase((String) val) ? Boolean.TRUE : Boolean.FALSE;
                    }
                }
                topLevelBean.setProperty(property, val);
            }
        }
    }

    public void gatherChildComponents(BizBean topLevelBean) {
        // The null check lets this be reached after dispose without failing.
        if (childManagers != null) {
            for (int i = 0; i < childManagers.size(); i++) {
                ChildBizBeanManager cem = (ChildBizBeanManager) childManagers.get(i);
                cem.gatherChildData(topLevelBean);
            }
        }
    }

    /**
     * Fills the components on the screen with the data associated with
     * the entity that this panel is responsible for.
     */
    public void populate(BizBean bean) {
        // Runs in the reverse order of gather: main fields, then children, then post-load hooks.
        populateMainComponents(bean);
        populateChildComponents(bean);
        for (int i = 0; i < extraDataProcessors.size(); i++) {
            SaveLoadListener edProc = (SaveLoadListener) extraDataProcessors.get(i);
            edProc.postLoadProcess();
        }
    }

    public void populateMainComponents(BizBean topLevelBean) {
        // A null bean skips only the main fields; populateChildComponents is still called with
        // null.
        if (topLevelBean == null)
            return;

        Iterator it = map.getDataInfo();
        while (it.hasNext()) {
            BizBeanPropertyInfo info = (BizBeanPropertyInfo) it.next();
            if (info == null)
                continue;
            String property = info.getProperty();
            if (isFieldFiltered(property))
                continue;
            Object value = topLevelBean.getProperty(property);
            CLCommonGuiMethods comp = getComponentByProperty(property);
            if (comp != null) {
                // Booleans become "Y" or "N", the reverse of gather; null values reach setData
                // unchanged.
                if (value instanceof Boolean) {
                    value = ((Boolean) value).booleanValue() ? "Y" : "N";
                }
                comp.setData(value);
            }
        }
    }

    public void populateChildComponents(BizBean topLevelBean) {
        // The null check lets this be reached after dispose without failing.
        if (childManagers != null) {
            for (int i = 0; i < childManagers.size(); i++) {
                ChildBizBeanManager cem = (ChildBizBeanManager) childManagers.get(i);
                cem.populateChildData(topLevelBean);
            }
        }
    }

    public void refresh() {
        // Child managers refresh first, then every plain drop-down is reloaded.
        for (int i = 0; i < childManagers.size(); i++) {
            ChildBizBeanManager cem = (ChildBizBeanManager) childManagers.get(i);
            cem.refresh();
        }

        setupComboBoxes(true);
    }

    public void postSaveProcess(BizBean bean, DataPacket packet) {
        // Listeners are called in the order their components were added to structure.
        for (int i = 0; i < postSaveListeners.size(); i++) {
            PostSaveListener psl = (PostSaveListener) postSaveListeners.get(i);

            psl.handlePostSave(bean, packet);
        }
    }

    /**
     * Methods which exist to allow child components access to
     * updating information on their parent and to allow the
     * parent to notify the child of changes in it.
     */
    public BizBeanPropertyMap getParentEntityDataMap() {
        return map;
    }

    public Object getParentEntityField(String property) {
        // The property must be registered, since the component is used without a null test, unlike
        // setParentEntityField.
        return ((CLCommonGuiMethods) screenComponents.get(property)).getData();
    }

    public void setParentEntityField(String property, Object data) {
        CLCommonGuiMethods comp = (CLCommonGuiMethods) screenComponents.get(property);

        // Properties with no registered component are ignored.
        if (comp != null)
            comp.setData(data);
    }

    public BizBean getBean() {
        // Needs setBeanProvider to have been called first.
        return beanProvider.getBean();
    }

    public BizBeanProvider getBeanProvider() {
        return beanProvider;
    }

    public BizBeanPropertyComponent[] getDataValidatables() {
        // The array has one slot per map entry; components that cannot be validated leave null, so
        // positions line up with getScreenComponentsArray while the map is unchanged.
        BizBeanPropertyComponent[] dv = new BizBeanPropertyComponent[screenComponents.size()];

        int pos = 0;
        Iterator it = getScreenComponents();
        while (it.hasNext()) {
            CLCommonGuiMethods comp = (CLCommonGuiMethods) it.next();
            if (comp instanceof BizBeanPropertyComponent) {
                dv[pos++] = (BizBeanPropertyComponent) comp;
            } else
                dv[pos++] = null;
        }

        return dv;
    }

    public String toString() {
        // Lists property keys in map order, then structure components in list order, one per line.
        StringBuffer sb = new StringBuffer(200);

        sb.append("\nScreenComponent Properties:\n");
        Iterator it = screenComponents.keySet().iterator();
        while (it.hasNext()) {
            sb.append("\t");
            sb.append(it.next());
            sb.append("\n");
        }

        sb.append("\nStructure:\n");
        it = structure.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            sb.append("\n");
        }

        return sb.toString();
    }

}
