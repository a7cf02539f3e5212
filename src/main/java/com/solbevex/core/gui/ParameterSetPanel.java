/*
 * Shows the user data or parameter set fields of a parent entity's capsule in a DynamicPanel and
 * copies values between that panel and the capsule. setupDynamicPanel builds the panel, either
 * straight from the constructor when the panel is not in a tab or once setParentEntitySpecifier
 * supplies the parent, because a context-sensitive panel needs the parent's components.
 * postLoadProcess moves capsule values into the panel and preSaveProcess moves them back, picking
 * the capsule accessors by parameterSetType. Token value providers added before the panel exists
 * are buffered in tokenProviders and handed to the new panel. refresh rebuilds the panel while
 * keeping its providers, listener and view-only state.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.DataValidatable;
import com.solbevex.core.entity.ExtraDataProcessor;
import com.solbevex.core.entity.ParentEntitySpecifier;
import com.solbevex.core.entity.ParentEntityUser;
import com.solbevex.core.entity.ValidatingParent;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ParameterSetImplementer;
import com.solbevex.core.util.TokenParser;
import com.solbevex.core.util.TokenParserException;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.UserDataImplementer;
import com.solbevex.core.util.ValidationContextProvider;
import com.solbevex.core.util.ViewOnlyListener;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

/**
 *
 * This is a dynamic panel version of ParameterSetPanel. It holds a DynamicPanel
 * for either user data (USER_DATA) or parameter set (PARAMETER) fields of the
 * parent entity's capsule.
 *
 */
public class ParameterSetPanel extends CLPanel implements ChildEntityManager, ParentEntityUser, CLAutoLockingParent, ValidatingParent, ExtraDataProcessor,
        ParentTabPaneUser, ViewOnlyListener, TokenParser
{
    // i&d constants
    private final static int VIEW_ONLY = 0;
    /**
     * Codes passed to dynamicPanel.setState; in this class setViewOnly sends only VIEW_ONLY or
     * EDIT_NEW.
     */
    private final static int EDIT_NEW = 1;
    private final static int EDIT_DIRTY = 2;
    private final static int EDIT_CLEAN = 3;
    private final static int SEEDED_DATA = 4;

    // system
    protected DynamicPanel dynamicPanel;
    protected CLAutoLockingListener listener;
    protected int numVisibleComponents;
    protected ParentEntitySpecifier parentEntitySpecifier;
    protected boolean viewOnly;
    /**
     * Holds providers while no dynamic panel exists; setupDynamicPanel drains it into the new
     * panel and sets it back to null.
     */
    protected Vector tokenProviders;
    /**
     * Static, so once getConstraints creates it, a single constraints object is shared by every
     * instance.
     */
    protected static CLLayoutConstraints constraints;

    // context
    protected String tableName;
    protected String entityTokenPrefix;
    protected String parameterSetType;
    protected String contextValue;
    protected boolean contextSensitive;

    /**
     * Parent components handed to DynamicPanel.init when contextSensitive is set; filled by
     * setParentEntitySpecifier.
     */
    protected CLCommonGuiMethods[] comps;

    // tab
    protected CLTabbedPane tabPane = null;

    // scripts
    protected TokenValueProvider tokenValueProvider = null;
    protected ValidationContextProvider valContextProvider = null;
    protected CLCommonGuiMethods[] screenComponents = null;

    public ParameterSetPanel()
    {
    }

    public ParameterSetPanel(String tableName, String entityTokenPrefix, String parameterSetType)
    {
        // Defaults along this constructor chain: inTab true, contextValue null, contextSensitive
        // false.
        this(tableName, entityTokenPrefix, parameterSetType, new Boolean(true));
    }

    public ParameterSetPanel(String tableName, String entityTokenPrefix, String parameterSetType, Boolean inTab)
    {
        this(tableName, entityTokenPrefix, parameterSetType, inTab, (String) null);
    }

    public ParameterSetPanel(String tableName, String entityTokenPrefix, String parameterSetType, Boolean inTab,
                             Boolean contextSensitive)
    {
        this(tableName, entityTokenPrefix, parameterSetType, inTab, null, contextSensitive);
    }

    public ParameterSetPanel(String tableName, String entityTokenPrefix, String parameterSetType,
                             String contextValue)
    {
        this(tableName, entityTokenPrefix, parameterSetType, new Boolean(true), contextValue);
    }

    public ParameterSetPanel(String tableName, String entityTokenPrefix, String parameterSetType, Boolean inTab, String contextValue)
    {
        this(tableName, entityTokenPrefix, parameterSetType, inTab, contextValue, new Boolean(false));
    }

    public ParameterSetPanel(String tableName, String entityTokenPrefix, String parameterSetType, Boolean inTab, 
                                String contextValue, Boolean contextSensitive)
    {
        // contextSensitive is stored only for tabbed panels; a panel outside a tab is built right
        // here, before any parent is known, so it always uses the init without parent components.
        setLayout(new BorderLayout(0, 0));

        // save off properties
        this.tableName = tableName;
        this.entityTokenPrefix = entityTokenPrefix;
        this.parameterSetType = parameterSetType;
        this.contextValue = contextValue;

        // if not a tab, dynamic panel is created immediately (otherwise after setParentEntitySpecifier)
        if(!inTab.booleanValue())
            setupDynamicPanel();
            else
                this.contextSensitive = contextSensitive.booleanValue();
    }

    // IMPLEMENT ChildEntityManager

    public int getEntityID()
    {
        // Returns -1 for every instance; no entity ID is kept in this class.
        return -1;
    }
    
    /**
     * Required definition for ChildEntityManager; no actions taken here.
     **/
    public void setChildData(Object obj)
    {
    }

    /**
     * Required definition for ChildEntityManager; always returns null.
     */
    public Object getChildData()
    {
        return null;
    }

    public void refresh()
    {
        if(dynamicPanel != null)
        {
            // The old panel's providers are copied so the rebuilt panel receives them through the
            // tokenProviders buffer.
            tokenProviders = new Vector(dynamicPanel.getTokenValueProviders());
            tokenProviders.remove(dynamicPanel); // the old panel itself is not carried over
            remove(dynamicPanel);
        }

        // postLoadProcess below reads parentEntitySpecifier, so refresh needs the parent to have
        // been set first.
        setupDynamicPanel();
        setupAutoLocking();

        // capsule -> panel
        postLoadProcess();

        // The new panel starts in its own default state, so a stored view-only flag has to be
        // applied again.
        if(viewOnly)
            setViewOnly(true);
    }

    // IMPLEMENT ExtraDataProcessor

    public void preSaveProcess()
    {
        // If parameterSetType is neither value, or the capsule lacks the matching interface,
        // nothing is written back.
        BaseCapsule cap = parentEntitySpecifier.getCapsule();
        if(parameterSetType.equals("USER_DATA") && cap instanceof UserDataImplementer)
            com.solbevex.core.util.CapsuleUtils.setUserDataFields((UserDataImplementer) cap, dynamicPanel.getDPData());
        else if(parameterSetType.equals("PARAMETER") && cap instanceof ParameterSetImplementer)
            com.solbevex.core.util.CapsuleUtils.setParameterFields((ParameterSetImplementer) cap, dynamicPanel.getDPData());
    }

    public void postLoadProcess()
    {
        // capsule -> panel
        BaseCapsule cap = parentEntitySpecifier.getCapsule();
        if(parameterSetType.equals("USER_DATA") && cap instanceof UserDataImplementer)
        {
            // User data is loaded only for a capsule that is not new, whereas parameter fields
            // below are loaded whether or not the capsule is new.
            if(!cap.isNew())
                this.dynamicPanel.setDPData(com.solbevex.core.util.CapsuleUtils.getUserDataFields((UserDataImplementer) cap));
        }
        else if(parameterSetType.equals("PARAMETER") && cap instanceof ParameterSetImplementer)
            this.dynamicPanel.setDPData(com.solbevex.core.util.CapsuleUtils.getParameterFields((ParameterSetImplementer) cap));
    }

    // IMPLEMENT ParentEntityUser

    public void setParentEntitySpecifier(ParentEntitySpecifier pes)
    {
        parentEntitySpecifier = pes;
        // Data Map
        parentEntitySpecifier.getParentEntityDataMap();
        // comps array
        if(contextSensitive) 
        {
            // comps has one slot per validatable; entries that are not GUI components stay null,
            // so positions stay aligned with dv.
            DataValidatable[] dv = parentEntitySpecifier.getDataValidatables();     
            comps = new CLCommonGuiMethods[dv.length];    
            for(int i = 0; i<dv.length; i++) 
            {
                if(dv[i] instanceof CLCommonGuiMethods) 
                {
                    comps[i] = (CLCommonGuiMethods)dv[i];
                }
            }   
        }   
        // create the dynamic panel if the constructor did not
        if(dynamicPanel == null)
            setupDynamicPanel();
    }

    // IMPLEMENT ValidatingParent

    public void validateChildren() throws VetoActionException
    {
        try
        {
            // On invalid data the offending component gets focus and the failure is reported to
            // the caller as a VetoActionException.
            dynamicPanel.validateData();
        }
        catch(InvalidDataException e)
        {
            e.getComponent().requestFocus();
            throw new VetoActionException();
        }
    }

    // IMPLEMENT ParentTabPaneUser

    public void setParentTabPane(CLTabbedPane parentTabPane)
    {
        tabPane = parentTabPane;
    }

    // IMPLEMENT CLAutoLockingParent

    public void setAutoLockingListener(CLAutoLockingListener l)
    {
        listener = l;
        // If the dynamic panel is not built yet, the listener is only stored; refresh applies it
        // after rebuilding.
        setupAutoLocking();
    }

    public void removeAutoLockingListener()
    {
        listener = null;
    }

    // IMPLEMENT ViewOnlyListener

    public void setViewOnly(boolean viewOnly)
    {
        this.viewOnly = viewOnly;
        // With no panel yet only the flag is kept, and refresh applies it again; clearing
        // view-only sends EDIT_NEW.
        if(dynamicPanel != null)
            if(viewOnly)
                dynamicPanel.setState(VIEW_ONLY);
            else
                dynamicPanel.setState(EDIT_NEW);
    }

    // IMPLEMENT TokenParser

    public String resolveTokens(String sql) throws TokenParserException, InvalidDataException
    {
        // The token methods here delegate directly and need an existing dynamicPanel, unlike
        // addTokenValueProvider.
        return dynamicPanel.resolveTokens(sql);
    }

    public String resolveTokens(String sql, boolean quiet) throws TokenParserException, InvalidDataException
    {
        return dynamicPanel.resolveTokens(sql, quiet);
    }

    public void addTokenValueProvider(com.solbevex.core.util.TokenValueProvider p)
    {
        // Before the panel exists, providers are queued in tokenProviders; setupDynamicPanel adds
        // them in insertion order.
        if(dynamicPanel != null)
            dynamicPanel.addTokenValueProvider(p);
        else
        {
            if(tokenProviders == null)
                tokenProviders = new Vector();
            tokenProviders.add(p);
        }

    }

    public void removeTokenValueProvider(com.solbevex.core.util.TokenValueProvider p)
    {
        dynamicPanel.removeTokenValueProvider(p);
    }

    public List getTokenValueProviders()
    {
        return dynamicPanel.getTokenValueProviders();
    }

    /*
    	Set up auto locking - needs to occur as a separate step
    	since ParameterSetPanel lives in a tab
    */
    public void setupAutoLocking()
    {
        if(dynamicPanel != null)
        {
            // listener is still null here if setAutoLockingListener has not been called.
            dynamicPanel.addDPAutoLockingListener(listener);
            dynamicPanel.setDPAutoLockingEnabled(true);
        }
    }

    /*
    	Set up the dynamic panel - needs to occur as a separate step
    	since ParameterSetPanel lives in a tab
    */
    public void setupDynamicPanel()
    {
        dynamicPanel = new DynamicPanel();
        DPContextPacket context = new DPContextPacket();
        context.setTableName(tableName);
        context.setParameterSetType(parameterSetType);
        context.setEntityTokenPrefix(entityTokenPrefix);
        if(contextValue != null)
            context.setContextValue(contextValue);
        try
        {
            // A context-sensitive panel receives comps from setParentEntitySpecifier; init returns
            // the count of visible components, used below to disable an empty tab.
            if(contextSensitive)            
                    numVisibleComponents = dynamicPanel.init(SessionManager.sysPlugin, context, comps);
                else
                    numVisibleComponents = dynamicPanel.init(SessionManager.sysPlugin, context);                        
            add("Center", dynamicPanel);

            if(tabPane != null)
            {
                // The tab title and index are looked up from this panel's position in tabPane, so
                // the panel must already be a tab there.
                String tabName = tabPane.getTitleAt(tabPane.indexOfComponent(this));
                dynamicPanel.setTabInfo(tabPane, tabName);

                // if no entries, disable the tab
                if(numVisibleComponents == 0)
                {
                    int index = tabPane.indexOfComponent(this);
                    tabPane.setEnabledAt(index, false);
                }
            }

            // Buffered providers are added only after init succeeds, and the buffer is cleared
            // here, so if init throws they stay queued for the next build.
            if(tokenProviders != null)
            {
                for(int i = 0; i < tokenProviders.size(); i++)
                    dynamicPanel.addTokenValueProvider((com.solbevex.core.util.TokenValueProvider) tokenProviders.get(i));

                tokenProviders = null;
            }
        }
        catch(Throwable te)
        {
            // Any failure, errors included, is shown to the user and leaves dynamicPanel null, so
            // the methods that check for null treat the panel as absent.
            CLOptionPane.showMessageDialog(this, te);
            dynamicPanel = null;
        }
        // Lays out this container again after the child change.
        validate();
    }

    /*
    	Method pass throughs         	   
    */

    public DPComponent getComponentForToken(String token)
    {
        return dynamicPanel.getComponentForToken(token);
    }

    public void setDataForToken(String token, CodeString data) throws InvalidDataException
    {
        dynamicPanel.setDPDataForToken(token, data);
    }

    public CodeString getDataForToken(String token) throws InvalidDataException
    {
        return dynamicPanel.getDPDataForToken(token);
    }

    public void setComponentIdForToken(String token, String compId) throws InvalidDataException
    {
        dynamicPanel.setComponentIdForToken(token, compId);
    }


    public CLLayoutConstraints getConstraints()
    {
        // Created on the first call; every instance returns this same object, so a change to it
        // affects all panels.
        if(constraints == null)
        {
            constraints = new CLLayoutConstraints();
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            constraints.fill = 104;
        }
        return constraints;
    }
}
