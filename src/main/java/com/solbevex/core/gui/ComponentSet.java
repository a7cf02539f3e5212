package com.solbevex.core.gui;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.entity.CapsuleProvider;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.ColumnMapManager;
import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.DataValidatable;
import com.solbevex.core.entity.DropDownValidation;
import com.solbevex.core.entity.ExtraDataProcessor;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.entity.NewEntityListener;
import com.solbevex.core.entity.ParentEntitySpecifier;
import com.solbevex.core.entity.ParentEntityUser;
import com.solbevex.core.entity.QueryValidation;
import com.solbevex.core.entity.ReturnDataListener;
import com.solbevex.core.entity.ValidatingParent;
import com.solbevex.core.entity.Validation;
import com.solbevex.core.entity.ValidationException;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.server.AppException;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This class wraps up most of the common actions that have to be done for a set
 * of components. For example, filling out the CapsuleForm with the components.
 */
public class ComponentSet implements StateListener, ParentEntitySpecifier, TokenValueProvider {

    /**
     * Create a ComponentSet based on a DataMap.
     */
    public ComponentSet(CLAutoLockingListener listener, CLUnlockingListener unlistener, DataMap dataMap) {
        this.map = dataMap;
        this.lockingListener = listener;
        this.unlockingListener = unlistener;
        this.screenComponents = new CLCommonGuiMethods[this.map.getNumColumns()];
        this.componentDataInfo = new DataInfo[this.map.getNumColumns()];
        this.componentLayoutInfo = new LayoutInfo[this.map.getNumColumns()];
        this.componentLabel = new CLLabel[this.map.getNumColumns()];
        this.structure = new Vector();
        this.structureLayout = new Vector();
        this.childManagers = new Vector();
        this.returnDataListeners = new Vector();
        this.extraDataProcessors = new Vector();
        this.tokenProviders = new Vector();
        this.tokenParsers = new Vector();
        this.isValidatingDisabledFields = true;
        this.isUsingFieldFilters = false;
    }

    /**
     * Use these columns only.
     *
     * @param fields an array with as many elements as there are fields in this
     * ComponentSet's DataMap. If an element is true, the field it represents is
     * filtered out and will not be used. If it is false, it will be used.
     */
    public void setFieldFilters(boolean[] fields) {
        // Filters only take effect for steps that run after this call, such as setup() or
        // validate(); autolocking that was already set up is not undone.
        this.isUsingFieldFilters = true;
        this.filteredFields = fields;
    }

    /**
     * Checks whether a field is filtered out. Users of ComponentSet should use
     * this method when dealing with multi component carrying objects (e.g.
     * getting focus, autoLocking)
     */
    public boolean isFieldFiltered(int fieldIndex) {
        // filteredFields must hold at least as many entries as the DataMap has columns once
        // filters are on; a shorter array throws here.
        return this.isUsingFieldFilters && this.filteredFields[fieldIndex];
    }

    /**
     * Get an array of all of the components to get at their data and such.
     */
    public CLCommonGuiMethods[] getScreenComponents() {
        return (this.screenComponents);
    }

    /**
     * Get the component at a particular field.
     */
    public CLCommonGuiMethods getComponent(int column) {
        return screenComponents[column];
    }

    /**
     * Get a component based on its label.
     */
    public CLCommonGuiMethods getComponent(String name) {
        // Fields are searched before structural components, and the first label match wins, so a
        // duplicate name resolves to the lowest column.
        for (int i = 0; i < componentDataInfo.length; ++i)
            if (componentDataInfo[i] != null && componentDataInfo[i].getLabel().equals(name))
                return (screenComponents[i]);

        for (int i = 0; i < structure.size(); ++i) {
            LayoutInfo info = (LayoutInfo) structureLayout.get(i);
            if (info.getName().equals(name))
                return ((CLCommonGuiMethods) structure.get(i));
        }

        return (null);
    }

    /**
     * Get the label for the componet in a particlar field.
     */
    public CLCommonGuiMethods getComponentLabel(int column) {
        return componentLabel[column];
    }

    /**
     * Set the defaults for all components in this set.
     */
    public void setDefaults() {
        prevalidate();
    }

    /**
     * Set the CapsuleProvider for this component set.
     */
    public void setCapsuleProvider(CapsuleProvider capProvider) {
        this.capsuleProvider = capProvider;
    }

    public void setup(boolean newEntity) {
        // Order matters: token wiring reads structure, dependencies must be set before combo boxes
        // load, and prevalidate runs after the combos have their defaults.
        setupTokenProvider();
        setupAutoLocking();
        setupDependencies();
        setupComboBoxes(false);
        prevalidate();
        // setNewEntity is only pushed when true; a false value is never sent to the components
        // here.
        if (newEntity)
            setNewEntity(newEntity);
    }

    public void setup() {
        setup(false);
    }

    public void setNewEntity(boolean newEntity) {
        for (int i = 0; i < structure.size(); i++) {
            Object comp = structure.get(i);
            if (comp instanceof NewEntityListener)
                ((NewEntityListener) comp).setNewEntity(newEntity);
        }
    }

    protected void setupTokenProvider() {
        // With an empty token prefix tokenSupport stays null, and getTokenValue,
        // getPromptForToken, addTokenSource and getTokenValuePairs would then fail.
        if (this.map.getTokenPrefix().equals(""))
            return;
        this.tokenSupport = new TokenValueProviderSupport(this.screenComponents.length);
        // This set registers as a provider first, so any parser added by the loop below is wired
        // to it as well.
        addTokenProvider(this);
        // for all the components, check to see if they are token parsers or
        // token providers and add them to this by default, the users can add
        // the child componentsets too manually.
        for (int i = 0; i < this.structure.size(); ++i) {
            // A component that is both a parser and a provider gets itself as a provider through
            // addTokenParser, because it is already in tokenProviders.
            if (this.structure.get(i) instanceof TokenParser)
                addTokenParser((TokenParser) this.structure.get(i));
            if (this.structure.get(i) instanceof TokenValueProvider)
                addTokenProvider((TokenValueProvider) this.structure.get(i));
        }

        try {
            this.colInfo = getNewCapsule().getColumnInfo();
        } catch (Exception ignore) {
            // without a capsule, colInfo stays null and only explicit tokens are used
        }

        for (int i = 0; i < this.componentDataInfo.length; ++i) {
            if (this.componentDataInfo[i] == null)
                continue;
            String token = this.componentDataInfo[i].getToken();
            // An explicit token in DataInfo wins; the column name is only the fallback, and when
            // colInfo is null such a field gets no token at all.
            if (token.equals("") && this.colInfo != null)
                token = this.colInfo[i].getColumnName();
            if (!token.equals("")) {
                // Tokens are namespaced by the map's prefix, so with prefix "REQ" and column
                // "STATUS" the token becomes "REQ.STATUS".
                token = this.map.getTokenPrefix() + "." + token;
                addTokenSource(token, new MeaningFetcher(this.screenComponents[i]), this.componentDataInfo[i].getLabel());
            }
        }
    }

    public void reset() {
        setupComboBoxes(true);
    }

    public void prevalidate() {
        for (int i = 0; i < screenComponents.length; i++) {
            CLCommonGuiMethods comp = screenComponents[i];
            // This requires componentDataInfo to be set wherever screenComponents is set. Filtered
            // fields are not skipped here.
            if (comp != null && comp instanceof DataValidatable)
                componentDataInfo[i].getValidation().prevalidate((DataValidatable) comp);
        }
    }

    public void setupDependencies() {
        for (int i = 0; i < this.structure.size(); ++i) {
            // Each PartneredComponentUser receives the most recent PartneredComponent seen before
            // it in structure, so the partner must be added ahead of its users. A user that comes
            // first gets null, or an earlier partner.
            Object comp = this.structure.get(i);
            if (comp instanceof PartneredComponent)
                this.partner = (PartneredComponent) comp;
            if (comp instanceof PartneredComponentUser)
                ((PartneredComponentUser) comp).setPartnerComponent(this.partner);
        }
    }

    public void setupComboBoxes(boolean reload) {
        for (int i = 0; i < this.componentDataInfo.length; ++i) {
            if (this.componentDataInfo[i] == null
                    || ( (this.isUsingFieldFilters && this.filteredFields[i])))
                continue;
            Validation val = this.componentDataInfo[i].getValidation();
            // QueryValidation is excluded even though it is a DropDownValidation, so query-driven
            // lists are never loaded or refreshed from here.
            if (val instanceof DropDownValidation && !(val instanceof QueryValidation)) {
                DropDownValidation ddval = (DropDownValidation) val;
                // reload=true refreshes a combo that is already loaded; false does the first load.
                // Both use the validation's default value.
                if (reload)
                    ValidationManager.refresh((CLComboBox) this.screenComponents[i], ddval.getDefaultValue());
                else
                    ValidationManager.load((CLComboBox) this.screenComponents[i], ddval.getDefaultValue());
            }
        }
    }

    /**
     * Add a component to this set.
     *
     * @param column Which column of the MainData to associate it with. Pass -1
     *               for a component without a column. Components that structure
     *               other components as a whole go through
     *               setComponent(CLCommonGuiMethods, LayoutInfo) instead, with a
     *               LayoutInfo object so that they can be laid out properly.
     * @param info   The DataInfo object for the component.
     * @param label  The label if this component has one, null if it doesn't.
     */
    public void setComponent(
            int column,
            CLCommonGuiMethods comp,
            DataInfo info,
            LayoutInfo layInfo,
            CLLabel label) {
        // A column of -1 is silently dropped; such components must be added through
        // setComponent(CLCommonGuiMethods, LayoutInfo).
        if (column != -1) {
            this.screenComponents[column] = comp;
            this.componentDataInfo[column] = info;
            this.componentLayoutInfo[column] = layInfo;
            this.componentLabel[column] = label;
        }
    }

    public void setComponent(CLCommonGuiMethods comp, LayoutInfo info) {
        // structure and structureLayout are appended together, so index i in one always matches
        // index i in the other; getComponent(String) relies on this.
        this.structure.add(comp);
        this.structureLayout.add(info);

        if (comp instanceof ChildEntityManager)
            this.childManagers.add(comp);

        if (comp instanceof ExtraDataProcessor)
            this.extraDataProcessors.add(comp);

        if (comp instanceof ReturnDataListener)
            this.returnDataListeners.add(comp);

        if (comp instanceof ParentEntityUser)
            ((ParentEntityUser) comp).setParentEntitySpecifier(this);
        // only an owner-type security panel guards the whole set
        if (comp instanceof EntitySecurityPanel
                && ((EntitySecurityPanel) comp).getType() == 0)
            this.securityPanel = (EntitySecurityPanel) comp;
    }

    public void setupAutoLocking() {
        for (int i = 0; i < screenComponents.length; ++i) {
            if (this.screenComponents[i] != null
                    && !( (this.isUsingFieldFilters && this.filteredFields[i])))
                setupLockingForComp(screenComponents[i]);
        }
        // Structural components are never checked against the field filters.
        for (int i = 0; i < this.structure.size(); ++i)
            setupLockingForComp((CLCommonGuiMethods) this.structure.get(i));
    }

    public void removeAutoLocking() {
        for (int i = 0; i < screenComponents.length; ++i) {
            if (this.screenComponents[i] != null
                    && !( (this.isUsingFieldFilters && this.filteredFields[i])))
                removeLockingForComp(screenComponents[i]);
        }
        for (int i = 0; i < this.structure.size(); ++i)
            removeLockingForComp((CLCommonGuiMethods) this.structure.get(i));
    }

    /**
     * All setup for a component's locking. This is for components individually,
     * and not for MainData as a whole. This is done by default, but could be
     * skipped while setting up a component so that it gains no locking
     * capabilities through those listeners.
     */
    protected void setupLockingForComp(CLCommonGuiMethods comp) {
        if (comp instanceof CLAutoLocking) {
            ( (CLAutoLocking) comp).setAutoLockingEnabled(true);
            ( (CLAutoLocking) comp).addAutoLockingListener(this.lockingListener);
        }
        if (comp instanceof CLAutoLockingParent)
            ( (CLAutoLockingParent) comp).setAutoLockingListener(this.lockingListener);
        if (comp instanceof CLUnlocking)
            ( (CLUnlocking) comp).setUnlockingListener(this.unlockingListener);
        if (comp instanceof CLUnlockingParent)
            ( (CLUnlockingParent) comp).setUnlockingListener(this.unlockingListener);
    }

    protected void removeLockingForComp(CLCommonGuiMethods comp) {
        if (comp instanceof CLAutoLocking)
            ( (CLAutoLocking) comp).removeAutoLockingListener(this.lockingListener);
        if (comp instanceof CLAutoLockingParent)
            ( (CLAutoLockingParent) comp).removeAutoLockingListener();
        if (comp instanceof CLUnlocking)
            ( (CLUnlocking) comp).removeUnlockingListener();
        if (comp instanceof CLUnlockingParent)
            ( (CLUnlockingParent) comp).removeUnlockingListener();
    }

    /**
     * Protected variables for state.
     */
    protected boolean disposing = false;

    public static final int VIEW_ONLY = 0;

    public static final int EDIT_NEW = 1;

    public static final int EDIT_DIRTY = 2;

    public static final int EDIT_CLEAN = 3;

    public static final int SEEDED_DATA = 4;

    /**
     * Free up all memory associated with this ComponentSet for GC.
     */
    public void dispose() {
        // A dispose() reached again while teardown is in progress, for example from a disposable
        // child that calls back into this set, returns at once instead of recursing.
        if (this.disposing)
            return;
        this.disposing = true;
        // Listeners are detached while screenComponents and structure are still populated; once
        // they are nulled below, removeAutoLocking() could no longer reach the components.
        removeAutoLocking();
        for (int i = 0; i < this.structure.size(); ++i) {
            Object obj = this.structure.get(i);
            if (obj instanceof CLDisposable)
                ((CLDisposable) obj).dispose();
        }
        for (int i = 0; i < this.screenComponents.length; ++i) {
            if (this.screenComponents[i] instanceof CLDisposable)
                ((CLDisposable) this.screenComponents[i]).dispose();
            this.screenComponents[i] = null;
        }
        this.screenComponents = null;
        this.structure.removeAllElements();
        // Clearing the vectors before nulling them empties the lists for any other holder of the
        // same Vector objects, not only this set's reference to them.
        this.structure = null;
        this.structureLayout.removeAllElements();
        this.structureLayout = null;
        this.childManagers.removeAllElements();
        this.childManagers = null;
        this.returnDataListeners.removeAllElements();
        this.returnDataListeners = null;
        this.extraDataProcessors.removeAllElements();
        this.extraDataProcessors = null;
        this.tokenParsers.removeAllElements();
        this.tokenParsers = null;
        this.tokenProviders.removeAllElements();
        this.tokenProviders = null;
        this.tokenSupport = null;
        this.partner = null;
        this.capsuleProvider = null;
        this.lockingListener = null;
        this.unlockingListener = null;
        this.securityPanel = null;
        // The flag is cleared again at the end, so a later dispose() runs the full teardown a
        // second time; screenComponents is null by then.
        this.disposing = false;
    }

    /**
     * This will purge all of the token strings from all of the fields.
     */
    public void purgeTokens() {
        for (int i = 0; i < this.structure.size(); ++i) {
            Object comp = this.structure.get(i);
            if (comp instanceof TokenHandler)
                ( (TokenHandler) comp).purgeTokens();
        }
    }

    /**
     * Add a TokenValueProvider.
     */
    public void addTokenProvider(TokenValueProvider tvp) {
        // Providers and parsers are cross-wired in both directions, so registration order does not
        // matter: whichever side is added later is connected to everything on the other side.
        this.tokenProviders.add(tvp);
        for (int i = 0; i < this.tokenParsers.size(); ++i) {
            TokenParser tp = (TokenParser) this.tokenParsers.get(i);
            tp.addTokenValueProvider(tvp);
        }
    }

    /**
     * Remove a TokenValueProvider.
     */
    public void removeTokenProvider(TokenValueProvider tvp) {
        this.tokenProviders.removeElement(tvp);
        for (int i = 0; i < this.tokenParsers.size(); ++i) {
            TokenParser tp = (TokenParser) this.tokenParsers.get(i);
            tp.removeTokenValueProvider(tvp);
        }
    }

    /**
     * Add an object that parses tokens.
     */
    public void addTokenParser(TokenParser tp) {
        this.tokenParsers.add(tp);
        for (int i = 0; i < this.tokenProviders.size(); ++i) {
            TokenValueProvider tvp = (TokenValueProvider) this.tokenProviders.get(i);
            tp.addTokenValueProvider(tvp);
        }
    }

    /**
     * Remove an object that parses tokens.
     */
    public void removeTokenParser(TokenParser tp) {
        // The parser is unhooked from every current provider, not only from this set.
        this.tokenParsers.removeElement(tp);
        for (int i = 0; i < this.tokenProviders.size(); ++i) {
            TokenValueProvider tvp = (TokenValueProvider) this.tokenProviders.get(i);
            tp.removeTokenValueProvider(tvp);
        }
    }

    // (resource) javadoc inherited
    public String getTokenValue(String token) throws InvalidDataException {
        return this.tokenSupport.getTokenValue(token);
    }

    // (resource) javadoc inherited
    public String getPromptForToken(String token) {
        return this.tokenSupport.getPromptForToken(token);
    }

    // (resource) javadoc inherited
    public void addTokenSource(String token, ValueFetcher fetcher, String prompt) {
        this.tokenSupport.addTokenSource(token, fetcher, prompt);
    }

    public Hashtable getTokenValuePairs() {
        return this.tokenSupport.getTokenValuePairs();
    }

    /**
     * Set the state of the components in this set. This allows you to more
     * efficiently pass state signals amoungest components. You won't have to
     * get the state change directly to components. (e.g. something changes the
     * state of the set as a whole, so you don\'t have to understand each
     * component)
     */
    public void setState(int state) {
        this.state = state;

        for (int i = 0; i < this.screenComponents.length; ++i) {
            // A field takes part only if its LayoutInfo has isAutoEnable() set. That requires
            // componentLayoutInfo to be non-null wherever a StateListener component is set.
            if (this.screenComponents[i] != null
                    && this.screenComponents[i] instanceof StateListener
                    && this.componentLayoutInfo[i].isAutoEnable()) {
                // Components only ever see EDIT_NEW or VIEW_ONLY. EDIT_DIRTY and EDIT_CLEAN both
                // map to EDIT_NEW for enabled fields, while VIEW_ONLY, SEEDED_DATA or a disabled
                // layout all map to VIEW_ONLY.
                if (this.componentLayoutInfo[i].isEnabled()
                        && state != VIEW_ONLY
                        && state != SEEDED_DATA)
                    ( (StateListener) this.screenComponents[i]).setState(EDIT_NEW);
                else
                    ( (StateListener) this.screenComponents[i]).setState(VIEW_ONLY);
            }
        }
    }

    /**
     * Get the state for this component set.
     */
    public int getState() {
        return (this.state);
    }

    protected int state = VIEW_ONLY;

    /**
     * Set this guy to be viewable only, or not.
     */
    public void setViewOnly(boolean viewOnly) {
        for (int i = 0; i < this.structure.size(); ++i) {
            CLCommonGuiMethods comp = (CLCommonGuiMethods) this.structure.get(i);
            if (comp instanceof ViewOnlyListener)
                ( (ViewOnlyListener) comp).setViewOnly(viewOnly);
        }
    }

    /**
     * Set the security panel for this entity.
     */
    public void setSecurityPanel(EntitySecurityPanel panel) {
        this.securityPanel = panel;
    }

    /**
     * Is the currently logged in user able to edit this component set?
     */
    public boolean canUserEdit() {
        if (this.securityPanel != null)
            return (this.securityPanel.doesUserHaveAccess());
        return (true);
    }

    /**
     * True if there is an entity owner security componenent provided.
     */
    public boolean hasOwnershipSecurity() {
        return (this.securityPanel != null);
    }

    public static void validateComponent(
            Validation val,
            DataValidatable data,
            String prompt) throws ValidationException {
        try {
            // When the validation is not validatable, the prompt is not set either.
            if (val.isValidatable()) {
                data.setPrompt(prompt);
                val.validate(data);
            }
        } catch (ValidationException e) {
            // The user sees the error or confirmation here, and it is still rethrown so that the
            // caller stops.
            handleValidationException(e);
            throw (e);
        }
    }

    protected static void handleValidationException(ValidationException e) throws ValidationException {
        // A date-field error carrying the ENTER_VALID_DATE_TIME message is shown in the field
        // itself instead of in a dialog.
        if ((e.getValidatable() instanceof CLDateTextField)
                && ResourceUtil.getMessage("KNTA_Messages", "ENTER_VALID_DATE_TIME").getMessageName()
                .equals(e.getMessageName())) {
            ( (CLDateTextField) e.getValidatable()).displayErrorBySetting();
        } else if (e.getValidation() == null) {
            // A null validation means there is nothing to confirm, so only a message is shown.
            CLOptionPane.showMessageDialog( (Component) e.getValidatable(), e);
        } else {
            int ret = CLOptionPane.showConfirmDialog((Component) e.getValidatable(), e.getConfirmMessage());
            switch (ret) {
                case JOptionPane.YES_OPTION:
                    e.getValidation().confirmCallback(true, e.getValidatable());
                    break;
                case JOptionPane.NO_OPTION:
                case JOptionPane.CANCEL_OPTION:
                // Any answer other than YES, including closing the dialog, is passed to the
                // validation as a refusal.
                default:
                    e.getValidation().confirmCallback(false, e.getValidatable());
                    break;
            }
        }
        // This runs for all three branches, putting focus back on the offending field.
        if (e.getValidatable() != null) {
            FocusUtils.requestFocus((Component) e.getValidatable());
        }
    }

    /**
     * This indicates if the component is validated when disabled
     */
    protected boolean isValidatingDisabledFields;

    /**
     * Indicate that we should not validate disabled fields.
     */
    public void setIsValidatingDisabledFields(boolean validate) {
        this.isValidatingDisabledFields = validate;
    }

    /**
     * Validate all of the main components. It does not validate child
     * managers(but launches their validation processes).
     */
    public void validate() throws ValidationException {
        for (int i = 0; i < screenComponents.length; ++i) {
            if ((screenComponents[i] == null)
                    || ( (this.isUsingFieldFilters && this.filteredFields[i])))
                continue;
            // Every unfiltered field component must be DataValidatable; otherwise the whole
            // validation aborts with a runtime error instead of a ValidationException.
            if (!(screenComponents[i] instanceof DataValidatable))
                throw new IllegalArgumentException(
                        MessageFormatter.formatMessage(
                                ResourceUtil.getValue("KNTA_Resources",
                                        "NOT_DATA_VALIDATABLE_ERROR.TXT"),
                                new String[] {""
                                        + screenComponents[i].getClass()}));
            // With isValidatingDisabledFields false (it defaults to true), disabled fields are
            // skipped.
            if (this.isValidatingDisabledFields || this.componentLayoutInfo[i].isEnabled()) {
                // The layout's field label takes priority over the DataInfo label as the prompt.
                if (this.componentLayoutInfo[i].getFieldlabel() != null)
                    validateComponent(this.componentDataInfo[i].getValidation(),
                            (DataValidatable) this.screenComponents[i],
                            this.componentLayoutInfo[i].getFieldlabel());
                else
                    validateComponent(this.componentDataInfo[i].getValidation(),
                            (DataValidatable) this.screenComponents[i],
                            this.componentDataInfo[i].getLabel());
            }
        }

        for (int i = 0; i < this.structure.size(); ++i) {
            // have structurally parented components validate anything
            // additional
            Object struct = structure.get(i);
            // Fields are validated before children, and the first failure in either loop stops the
            // loop.
            if (struct instanceof ValidatingParent) {
                try {
                    ((ValidatingParent) struct).validateChildren();
                } catch (VetoActionException ex) {
                    // A veto from a child is turned into a generic required-field error with a
                    // null validatable, so handleValidationException is not applied to it here.
                    throw new ValidationException(null,
                            ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR"),
                            (String[])null);
                } catch (ValidationException ex) {
                    // show the error or confirmation
                    handleValidationException(ex);
                    // then rethrow to break from validation loop
                    throw ex;
                }
            }
        }
    }

    public BaseCapsule getNewCapsule() throws AppException {
        return this.map.getNewCapsule();
    }

    /**
     * Gather the data from the main capsule and return it in a BaseCapsule.
     * This cannot return a capsule because it is hard or impossible to get the
     * type and supporting structure information from the DataMap. So this goes
     * into a new, fresh capsule based on the information in the DataMap.
     */
    public void gatherMainComponents(BaseCapsule cap) {
        for (int i = 0; i < this.componentDataInfo.length; ++i) {
            if ((this.componentDataInfo[i] == null)
                    || ( (this.isUsingFieldFilters && this.filteredFields[i])))
                continue;
            // The capsule slot is DataInfo.getColumn(), not the array index, so the two can
            // differ.
            cap.setFieldAt(this.componentDataInfo[i].getColumn(), this.screenComponents[i].getData());
        }
    }

    public Object getEntityData(int entityID) {
        // The component inits must register a new capsule for the main entity
        // before the getData is called.
        if (entityID == this.map.getEntityID())
            throw new IllegalArgumentException("Use gatherMainComponents to gather the main components.");
        else {
            for (int i = 0; i < this.childManagers.size(); ++i) {
                ChildEntityManager cem = (ChildEntityManager) this.childManagers.get(i);
                if (entityID == cem.getEntityID())
                    return (cem.getChildData());
            }
        }

        return (null);
    }

    public void setEntityData(int entityID, Object data) {
        // The component inits must register a new capsule for the main entity
        // before the setData is called.
        if (entityID == this.map.getEntityID()) {
            // Null main data leaves the current field values untouched rather than clearing them.
            if (data == null)
                return;
            for (int i = 0; i < this.componentDataInfo.length; ++i) {
                if ((this.componentDataInfo[i] == null)
                        || ( (this.isUsingFieldFilters && this.filteredFields[i])))
                    continue;
                // data must be a BaseCapsule for the main entity.
                Object value = ( (BaseCapsule) data).getFieldAt(this.componentDataInfo[i].getColumn());
                this.screenComponents[i].setData(value);
            }
        } else {
            // childManagers is only null after dispose(). Otherwise this branch always returns,
            // even when no manager matched, so the error below is reached only after disposal.
            if (this.childManagers != null) {
                for (int i = 0; i < this.childManagers.size(); ++i) {
                    ChildEntityManager cem = (ChildEntityManager) this.childManagers.get(i);
                    // Every manager with a matching ID receives the data, not just the first one.
                    if (entityID == cem.getEntityID()) {
                        cem.setChildData(data);
                    }
                }
                return;
            }
            // entity 52 needs no manager and is ignored
            if (entityID != 52) {
                throw new IllegalArgumentException(
                        MessageFormatter.formatMessage(
                                ResourceUtil.getValue("KNTA_Resources",
                                        "NO_MANAGER_FOUND_FOR_ENTITY_ERROR.TXT"),
                                new String[] {"" + entityID}));
            }
        }
    }

    public DynamicPacket getDataPacket(BaseCapsule cap) {
        if (cap == null)
            throw new IllegalArgumentException(
                    ResourceUtil.getValue("KNTA_Resources",
                            "CALLED_GETDATAPACKET_WITH_NULL_CAPSULE_ERROR.TXT"));
        Hashtable hash = new Hashtable();

        // Process the extra data.
        for (int i = 0; i < this.extraDataProcessors.size(); ++i) {
            ExtraDataProcessor edProc = (ExtraDataProcessor) this.extraDataProcessors.get(i);
            // Extra-data processors run before the fields are gathered, so any values they put
            // into components are included in the capsule.
            edProc.preSaveProcess();
        }

        // Process it for this componentset.
        gatherMainComponents(cap);

        hash.put(new Integer(this.map.getEntityID()), cap);

        for (int i = 0; i < this.childManagers.size(); ++i) {
            ChildEntityManager cem = (ChildEntityManager) this.childManagers.get(i);
            // A manager with entity ID -1 contributes nothing, and null child data is left out of
            // the packet.
            if (cem.getEntityID() != -1) {
                Object data = cem.getChildData();
                if (data != null)
                    hash.put(new Integer(cem.getEntityID()), data);
            }
        }

        return (new DynamicPacket(hash));
    }

    public void setDataPacket(DynamicPacket dp) {
        Object mainObj = dp.getObject(new Integer(this.map.getEntityID()));
        // The main entity is applied first so that child managers see parent fields that are
        // already filled in; it is then skipped in the loop.
        setEntityData(this.map.getEntityID(), mainObj);

        Enumeration e = dp.getEntityIDs();
        while (e.hasMoreElements()) {
            Integer entityID = (Integer) e.nextElement();
            if (entityID.intValue() != this.map.getEntityID())
                setEntityData(entityID, dp.getObject(entityID));
        }

        // Process the extra data.
        for (int i = 0; i < this.extraDataProcessors.size(); ++i) {
            ExtraDataProcessor edProc = (ExtraDataProcessor) this.extraDataProcessors.get(i);
            // Post-load processing runs only after the main entity and every child have been
            // loaded.
            edProc.postLoadProcess();
        }
    }

    /**
     * Refresh the child components.
     */
    public void refresh() {
        for (int i = 0; i < this.childManagers.size(); ++i) {
            ChildEntityManager cem = (ChildEntityManager) this.childManagers.get(i);
            cem.refresh();
        }

        setupComboBoxes(true);
    }

    /**
     * Apply data from a return packet.
     */
    public void applyReturnPacket(DynamicPacket dp) {
        Enumeration e = dp.getEntityIDs();
        while (e.hasMoreElements()) {
            Integer entityID = (Integer) e.nextElement();
            applyReturnData(entityID, dp.getObject(entityID));
        }
    }

    /**
     * Apply the return data to the return data listener.
     */
    public void applyReturnData(int entityID, Object data) {
        // Return data for the main entity is ignored. For other entities only the first matching
        // listener gets the data, and an unmatched ID other than 52 throws.
        if (entityID != this.map.getEntityID()) {
            for (int i = 0; i < this.returnDataListeners.size(); ++i) {
                ReturnDataListener rdl = (ReturnDataListener) this.returnDataListeners.get(i);
                if (entityID == rdl.getEntityID()) {
                    rdl.applyReturnData(data);
                    return;
                }
            }

            // entity 52 needs no listener and is ignored
            if (entityID != 52) {
                throw new IllegalArgumentException(
                        MessageFormatter.formatMessage(
                                ResourceUtil.getValue("KNTA_Resources",
                                        "NO_MANAGER_FOUND_ERROR.TXT"),
                                new String[] {"" + entityID}));
            }
        }
    }

    public DataMap getParentEntityDataMap() {
        return (this.map);
    }

    public Object getParentEntityField(int column) {
        // This throws NullPointerException for a column without a component, whereas
        // setParentEntityField skips such columns.
        return (this.screenComponents[column].getData());
    }

    public void setParentEntityField(int column, Object data) {
        if (this.screenComponents[column] != null)
            this.screenComponents[column].setData(data);
    }

    public Object getParentEntityField(String column) {
        // The name is resolved through the column map for this set's entity before the lookup by
        // index.
        int columnNumber = ColumnMapManager.getColumnNumber(this.map.getEntityID(), column);
        return getParentEntityField(columnNumber);
    }

    /**
     * Jump over to the CapsuleProvider done on the most general level now. This
     * should only be used if the type of the capsule is not important.
     */
    public BaseCapsule getCapsule() {
        // This throws if no CapsuleProvider has been set.
        return (this.capsuleProvider.getCapsule());
    }

    public CapsuleProvider getCapsuleProvider() {
        return (this.capsuleProvider);
    }

    /**
     * Get an array of all of the DataValidatables. Used for context actions.
     */
    public DataValidatable[] getDataValidatables() {
        // The result has one slot for every column, with null where the component is absent or not
        // DataValidatable.
        DataValidatable[] dv = new DataValidatable[this.screenComponents.length];
        for (int i = 0; i < this.screenComponents.length; ++i)
            if (this.screenComponents[i] instanceof DataValidatable)
                dv[i] = (DataValidatable) this.screenComponents[i];
        return (dv);
    }

    /** Where to put all of the components. */
    protected DataMap map;

    protected CLCommonGuiMethods[] screenComponents;

    protected DataInfo[] componentDataInfo;

    protected LayoutInfo[] componentLayoutInfo;

    protected CLLabel[] componentLabel;

    protected Vector structure;

    protected Vector structureLayout;

    /** Auto lock listener to pass on to those that need it. */
    protected CLAutoLockingListener lockingListener;

    /** Unlocking listener to pass on to those that need it. */
    protected CLUnlockingListener unlockingListener;

    /**
     * The CapsuleProvider. Descendants that care should initialize it. This is
     * required for things like filling out data in the cached version of the
     * capsule.
     */
    protected CapsuleProvider capsuleProvider;

    /** Keeps track of the token sources of this set. */
    protected TokenValueProviderSupport tokenSupport;

    /**
     * A list of objects that provide token values
     */
    protected Vector tokenProviders;

    /**
     * A list of objects to give token values to
     */
    protected Vector tokenParsers;

    /** The ColumnInfo used for building token information. */
    protected ColumnInfo[] colInfo;

    /** All of the managers of child entities. */
    protected Vector childManagers;

    /** All of the ReturnDataListeners. */
    protected Vector returnDataListeners;

    /**
     * This vector has ExtraDataProcessor objects that will do fancy things when
     * it comes to saving or gathering extra data.
     */
    protected Vector extraDataProcessors;

    /** The PartneredComponent for this component set. */
    protected PartneredComponent partner;

    /**
     * This indicates if we are using field filters.
     */
    protected boolean isUsingFieldFilters;

    /**
     * One flag for each field: true means the field's component is filtered
     * out and treated as if it didn't exist in the componentset, false means
     * it is used.
     */
    protected boolean[] filteredFields;

    /**
     * The ownership panel contained in this component set.
     */
    protected EntitySecurityPanel securityPanel;
}
