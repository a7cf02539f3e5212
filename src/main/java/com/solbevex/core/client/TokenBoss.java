/*
 * Keeps one shared token-builder instance that serves many screens, with per-screen state (panel,
 * entity group, plugin, whether the frame was open, where it was, which provider's entities it
 * shows) stored in a table keyed by panel class. Entity context trees are fetched from the plugin
 * once per group and cached, and token tables are cached per entity ID. Callers must run setup,
 * then initTokenBuilder from each screen, then setupTokenFrameForScreen to make a screen current,
 * before opening the frame or adding custom entities. Custom entities are registered per provider
 * with negative IDs, and populateComponents grafts the current provider's entities into the cached
 * tree under nodes that carry their parent ID; cleanup drops every cache and reference.
 */
package com.solbevex.core.client;

import com.solbevex.core.capsule.EntityCapsule;
import com.solbevex.core.capsule.TokenCapsule;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.TokenFrame;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.SimpleEntityNode;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CustomEntityProvider;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * All caches and per-screen state are static, so one set of trees and token tables is shared by
 * every screen; only the panel, plugin, group and frame belong to the instance.
 */
public class TokenBoss extends BaseBoss {
    /**
     * The single shared instance; null until the first initTokenBuilder call, and reset to null by
     * setup and cleanup.
     */
    public static TokenBoss tokenBoss = null;
    /**
     * Empty table model handed out by getTokensForGroup; the same object is returned on every
     * call.
     */
    private static CLTableModel nullTable = new CLTableModel();
    public static int MAX_NUM_ENTITY_LEVELS = 5;
    
    /**
     * ScreenInfo entries keyed by the panel's Class, so two panels of one class share an entry and
     * a later initTokenBuilder replaces the earlier one.
     */
    private static Hashtable hashForScreens;
    /**
     * Key of the screen now in use; only setupTokenFrameForScreen sets it, so until then every
     * lookup in hashForScreens misses and most static entry points show an error or do nothing.
     */
    private static Class currentScreenClass;
    /**
     * Token tables keyed by entity ID, filled lazily by EntityNode.getTokens and replaced by
     * refreshDBData.
     */
    private static Hashtable hashForTokens;
    /**
     * Context trees keyed by Integer group ID, filled by getContextTreeForGroup.
     */
    private static Hashtable hashForContextTree;
    /**
     * Counter for custom entity IDs; getUniqueEntityID decrements it before returning, so from -2
     * the IDs handed out are -3, -4, and so on.
     */
    private static int uniqueEntityID;
    /**
     * Provider whose custom entities should be grafted into the tree; setupTokenFrameForScreen
     * clears it on each screen change.
     */
    private static CustomEntityProvider currentProvider;
    /**
     * Maps each provider to its list of CustomEntity objects; lists are made on demand by
     * getCustomEntitiesForProvider.
     */
    private static Hashtable hashForCustomEntities;
    
    /**
     * Set when server data is refreshed or a custom entity is added, forcing populateComponents to
     * rebuild the custom nodes even when the provider has not changed.
     */
    private static boolean tokenBuilderDisplayOutdated;
    
    
    /**
     * Resets the ID counter and the instance and makes fresh caches; currentScreenClass and
     * currentProvider are left as they were.
     */
    public static void setup() {
        uniqueEntityID = -2;
        tokenBoss = null;
        refreshDBData();
        
        hashForScreens = new Hashtable(20);
        hashForCustomEntities = new Hashtable();
    }
    
    /**
     * Records a screen's panel, group and plugin. The first call creates the instance with no
     * frame; later calls point the same instance at the new screen's values. A new ScreenInfo is
     * built every time, so any saved open flag or location for this panel class is replaced.
     */
    public static void initTokenBuilder( CLPanel panel, int entityGroupID, RemoteBasePlugin plugin) {
        ScreenInfo si = new ScreenInfo( panel, entityGroupID, plugin);
        if ( tokenBoss == null) {
            tokenBoss = new TokenBoss( panel, entityGroupID, plugin);
            tokenBoss.tokenFrame = null;
        } else {
            tokenBoss.reinit( panel, entityGroupID, plugin);
            if ( tokenBoss.tokenFrame != null) {
                // Once a frame exists, the new screen's saved location starts at the shared
                // default recorded when the frame was first shown.
                si.frameLocation = ScreenInfo.defaultFrameLocation;
            }
        }
        hashForScreens.put( panel.getClass(), si);
    }
    
    public static void openTokenBuilder() {
        // Three cases follow: no frame yet (build it, place it near the panel, and save that spot
        // as the shared default), frame hidden (reshow at this screen's saved location), and frame
        // visible (hide, refresh, show again).
        ScreenInfo si = ( ScreenInfo) hashForScreens.get( currentScreenClass);
        if ( si != null) {
            if ( tokenBoss.tokenFrame == null) {
                tokenBoss.createFrame();
                // putTokenInTopLevel reaches getFrame().getDialogFrame(), so it has to follow
                // createFrame.
                tokenBoss.putTokenInTopLevel();
                tokenBoss.populateComponents();
                // getLocationOnScreen on an AWT component throws if the panel is not showing, so
                // the screen's panel must be on screen when the frame is first opened.
                tokenBoss.getFrame().setDefaultLocation( tokenBoss.getCLPanel().getLocationOnScreen());
                tokenBoss.getFrame().setVisible( true);
                ScreenInfo.defaultFrameLocation = tokenBoss.getFrame().getPreviousLocation();
                si.frameLocation = ScreenInfo.defaultFrameLocation;
            } else {
                if ( !tokenBoss.getFrame().isVisible()) {
                    tokenBoss.putTokenInTopLevel();
                    tokenBoss.getFrame().setDefaultLocation( si.frameLocation);
                    tokenBoss.populateComponents();
                    tokenBoss.getFrame().setVisible( true);
                } else {
                    tokenBoss.getFrame().setVisible( false);
                    tokenBoss.populateComponents();
                    tokenBoss.getFrame().setVisible( true);
                }
            }
            // This flag lets setupTokenFrameForScreen reopen the frame when the user comes back to
            // this screen.
            si.isTokenFrameOpenForScreen = true;
        } else {
            CLOptionPane.showMessageDialog( new CLLabel(),
                    new AppException( "KNTA_Messages", "INTERNAL_ERROR",
                    "The token frame must be initialized by the screen before it can be opened: call method: "
                    + "void initTokenBuilder( CLScreen screen, int entityGroupID, RemoteBasePlugin plugin)"));
        }
        // Runs on both branches, so the session flag reads open even when the error dialog was
        // shown.
        SessionManager.setIsTokenBuilderOpen(true);
    }
    
    /**
     * Only hides the frame; the screen's open flag is saved by setupTokenFrameForScreen, not here.
     */
    private static void closeTokenBuilder() {
        if ( tokenBoss != null && tokenBoss.tokenFrame != null) {
            tokenBoss.getFrame().setVisible( false);
            ScreenInfo si = ( ScreenInfo) hashForScreens.get( currentScreenClass);
            
			SessionManager.setIsTokenBuilderOpen(false);
        }
    }
    
    /**
     * Moves the frame into a new dialog, only when the frame and its dialog frame both exist.
     */
    public static void initTokenBuilderForDialog() {
        if ( tokenBoss != null && tokenBoss.tokenFrame != null &&
                tokenBoss.getFrame().getDialogFrame() != null) {
            tokenBoss.putTokenInTopLevel();
        }
    }
    
    
    public static void purgeCustomEntitiesForProvider( CustomEntityProvider provider) {
        // When the tree on show was last populated for this provider, its custom nodes are
        // detached before the provider's list is dropped.
        ScreenInfo si = ( ScreenInfo) hashForScreens.get( currentScreenClass);
        
        if ( si != null && tokenBoss.tokenFrame != null && si.populatedForFrame == provider) {
            _removeCustomEntitiesFromTree( si);
        }
        hashForCustomEntities.remove( provider);
    }

    /**************************************************************/
    /*************** PUBLIC static custom entity interface *********/
    /**************************************************************/
    public static CustomEntity addCustomEntity( CustomEntityProvider provider, String entityName, String tokenPrefix, String entityTokenList[]) {
        // Each overload funnels into the seven-argument form: a missing parent becomes null (the
        // entity then goes at the root), a missing validation becomes NULL_VALIDATION_ID and
        // missing descriptions become null.
        return addCustomEntity( provider, null, entityName, tokenPrefix, EntityCapsule.NULL_VALIDATION_ID, entityTokenList);
    }
    
    public static CustomEntity addCustomEntity( CustomEntityProvider provider, String entityName, String tokenPrefix, String entityTokenList[], String entityTokenDescription[]) {
        return addCustomEntity( provider, null, entityName, tokenPrefix, EntityCapsule.NULL_VALIDATION_ID, entityTokenList, entityTokenDescription);
    }
    
    public static CustomEntity addCustomEntity( CustomEntityProvider provider, Integer parentEntityID, String entityName, String tokenPrefix, String entityTokenList[]) {
        return addCustomEntity( provider, parentEntityID, entityName, tokenPrefix, EntityCapsule.NULL_VALIDATION_ID, entityTokenList);
    }
    
    public static CustomEntity addCustomEntity( CustomEntityProvider provider, Integer parentEntityID, String entityName, String tokenPrefix, String entityTokenList[], String entityTokenDescription[]) {
        return addCustomEntity( provider, parentEntityID, entityName, tokenPrefix, EntityCapsule.NULL_VALIDATION_ID, entityTokenList, entityTokenDescription);
    }
    
    public static CustomEntity addCustomEntity( CustomEntityProvider provider, String entityName, String tokenPrefix, Integer validation, String entityTokenList[]) {
        return addCustomEntity( provider, null, entityName, tokenPrefix, validation, entityTokenList);
    }
    
    public static CustomEntity addCustomEntity( CustomEntityProvider provider, Integer parentEntityID, String entityName, String tokenPrefix, Integer validation, String entityTokenList[]) {
        return addCustomEntity( provider, parentEntityID, entityName, tokenPrefix, validation, entityTokenList, null);
    }
    
    public static CustomEntity addCustomEntity( CustomEntityProvider provider, String entityName, String tokenPrefix, Integer validation, String entityTokenList[], String entityTokenDescription[]) {
        return addCustomEntity( provider, null, entityName, tokenPrefix, validation, entityTokenList, entityTokenDescription);
    }
    
    public static CustomEntity addCustomEntity( CustomEntityProvider provider, Integer parentEntityID, String entityName, String tokenPrefix, Integer validation, String entityTokenList[], String entityTokenDescription[]) {
        // Builds a custom node with a fresh negative ID from the strings, then registers it;
        // without an instance an error is shown and null is returned.
        EntityNode node = null;
        if ( tokenBoss != null) {
            node = tokenBoss.initCustomEntityNode( entityName, tokenPrefix, validation, entityTokenList, entityTokenDescription);
            return addCustomEntity( provider, parentEntityID, node);
        } else {
            CLOptionPane.showMessageDialog( new CLLabel(),
                    new AppException( "KNTA_Messages", "INTERNAL_ERROR",
                    "The Token Builder must be initialized by the screen "
                    + "before a custom entity can be added to the Builder: call method: "
                    + "void initTokenBuilder( CLScreen screen, int entityGroupID, RemoteBasePlugin plugin)"));
        }
        return null;
    }
    
    protected static CustomEntity addCustomEntity( CustomEntityProvider provider, Integer parentEntityID, EntityNode node) {
        // Registers the entity under its provider but does not touch the tree; grafting is left to
        // populateComponents, which runs at once only when the frame is showing for the current
        // screen and otherwise at the next populate. Returns null when there is no current screen.
        ScreenInfo si = ( ScreenInfo) hashForScreens.get( currentScreenClass);
        CustomEntity newCustom = null;
        
        if ( si != null) {
            tokenBuilderDisplayOutdated = true;
            newCustom = new CustomEntity( parentEntityID, node);
            // The provider must be non-null here, because the lookup returns null for a null
            // provider.
            tokenBoss.getCustomEntitiesForProvider( provider, true).add( newCustom);
            if ( si.isTokenFrameOpenForScreen && tokenBoss.getFrame().isShowing()) {
                tokenBoss.populateComponents();
            }
        } else {
            CLOptionPane.showMessageDialog(new CLLabel(),
                    new AppException( "KNTA_Messages", "INTERNAL_ERROR", 
                    "The Token Builder must be initialized by the screen "
                    + "before a custom entity can be added to the Builder: call method: "
                    + "void initTokenBuilder( CLScreen screen, int entityGroupID, RemoteBasePlugin plugin)"));
        }
        return newCustom;
    }
    
    public static void removeCustomEntity( CustomEntityProvider provider, CustomEntity node) {
        // Detaches every tree copy of the entity from the current group's tree, then drops it from
        // the provider's list; nothing happens when the provider has no list.
        ScreenInfo si = ( ScreenInfo) hashForScreens.get( currentScreenClass);
        
        if ( si != null) {
            List ce = tokenBoss.getCustomEntitiesForProvider( provider, false);
            if ( ce != null) {
                DefaultTreeModel tree = tokenBoss.getContextTreeForGroup(si.entityGroupID);
                // each pass drops the node at index j from the list, so j stays put
                for ( int j = 0; node.getEntityNodesInTree() != null && j < node.getEntityNodesInTree().size(); ) {
                    EntityNode treenode = ( EntityNode) node.getEntityNodesInTree().get( j);
                    // removeNodeFromParent on the model also fires the tree-change event for
                    // listeners.
                    tree.removeNodeFromParent( treenode);
                    node.removeEntityNodeInTree( treenode);
                }
                ce.remove( node);
            }
        } else {
            CLOptionPane.showMessageDialog(new CLLabel(),
                    new AppException( "KNTA_Messages", "INTERNAL_ERROR", 
                    "The Token Builder must be initialized by the screen "
                    + "before a custom entity can be removed from the Builder: call method: "
                    + "void initTokenBuilder( CLScreen screen, int entityGroupID, RemoteBasePlugin plugin)"));
        }
    }
    
    /**
     * Pre-decrement gives a fresh ID each call: with the counter at -2 the call returns -3 and
     * leaves -3 behind, so the next call returns -4.
     */
    public static Integer getUniqueEntityID() {
        return new Integer( --uniqueEntityID);
    }
    
    public static List getEntityNodesThroughFilter( Filter filter) {
        // Searches the current screen's group tree; returns null when there is no instance or no
        // current screen, otherwise a list that may be empty. The root itself is never tested.
        ScreenInfo si = ( ScreenInfo) hashForScreens.get( currentScreenClass);
        List result = null;
        
        if ( tokenBoss != null && si != null) {
            DefaultTreeModel tree = tokenBoss.getContextTreeForGroup(si.entityGroupID);
            result = tokenBoss.getEntityNodesThroughFilter( tree, filter);
        }
        return result;
    }

    public static void setupTokenFrameForScreen( Class screenClass) {
        ScreenInfo si;

        // The outgoing screen's frame state is saved first, while currentScreenClass still names
        // it; moving this below the reassignment would store the state under the incoming screen.
        if ( tokenBoss != null && tokenBoss.tokenFrame != null && 
                ( si = ( ScreenInfo) hashForScreens.get( currentScreenClass)) != null) {
            si.isTokenFrameOpenForScreen = tokenBoss.getFrame().isShowing();
            if ( si.isTokenFrameOpenForScreen) {
                si.frameLocation = tokenBoss.getFrame().getLocationOnScreen();
            }
        }
        currentScreenClass = screenClass;
        // Clearing the provider makes the next populate see a change: if the tree was populated
        // for provider P, P's nodes are removed and none are added until a provider is set again.
        currentProvider = null;
        si = ( ScreenInfo) hashForScreens.get( screenClass);
        if ( si != null) {
            // An entry exists only after initTokenBuilder, which also creates the instance, so
            // tokenBoss is non-null here.
            tokenBoss.reinit( si.panel, si.entityGroupID, si.plugin);
            if ( si.isTokenFrameOpenForScreen) {
                openTokenBuilder();
            } else {
                closeTokenBuilder();
            }
        } else {
            closeTokenBuilder();
        }

    }
    /**
     * Sets the provider for the current screen and refreshes at once only when the frame is
     * showing; otherwise the change takes effect at the next populateComponents.
     */
    public static void setupTokenFrameForProvider( CustomEntityProvider provider) {
        ScreenInfo si;

        currentProvider = provider;
        if ( tokenBoss != null && tokenBoss.tokenFrame != null &&
                ( si = ( ScreenInfo) hashForScreens.get( currentScreenClass)) != null &&
                si.isTokenFrameOpenForScreen && tokenBoss.getFrame().isShowing()) {
            tokenBoss.populateComponents();
        }
    }
    
    private static void _addCustomEntitiesToTree( ScreenInfo si) {
        // For each of the current provider's entities, a clone goes under every tree node whose ID
        // equals the entity's parent ID; when none match, including a null parent, the template
        // node itself is inserted first under the root. Nothing is added to a tree whose root has
        // no children, such as the empty fallback tree.
        List ce = tokenBoss.getCustomEntitiesForProvider( TokenBoss.currentProvider, false);
        int i, j;
        
        if ( ce != null) {
            DefaultTreeModel tree = tokenBoss.getContextTreeForGroup( si.entityGroupID);
            if ( !( ( TreeNode) tree.getRoot()).isLeaf()) {
                List parentNodes;
                for ( i = 0; i < ce.size(); i++) {
                    CustomEntity custom = ( CustomEntity) ce.get( i);
                    parentNodes = tokenBoss.getEntityNodesWithID( tree, custom.getParentEntityID());
                    if ( parentNodes.size() > 0) {
                        for ( j = 0; j < parentNodes.size(); j++) {
                            // The clone shares the capsule and token table but has no parent or
                            // children, so one entity can sit under several parents at once.
                            EntityNode newNodeInTree = ( EntityNode) custom.getEntityNode().clone();
                            custom.addNewEntityNodeInTree( newNodeInTree);
                            ( ( EntityNode) parentNodes.get( j)).add( newNodeInTree);
                        }
                    } else {
                        custom.addNewEntityNodeInTree( custom.getEntityNode());
                        tree.insertNodeInto( custom.getEntityNode(), ( MutableTreeNode) tree.getRoot(), 0);
                    }
                } // for ( int i = 0...
            } // if ( !tree.getRoot().isLeaf())
        } // if ( ce != null)
    }
    
    /**
     * Clears each of the listed entities' records of their tree copies, then walks the whole tree
     * removing every node with a custom ID, whatever provider it came from.
     */
    private static void _removeCustomEntitiesFromTree( ScreenInfo si) {
        List ce;
            
        ce = tokenBoss.getCustomEntitiesForProvider( si.populatedForFrame, false);
        if ( ce != null) {
            DefaultTreeModel tree = tokenBoss.getContextTreeForGroup( si.entityGroupID);
            if ( !( ( TreeNode) tree.getRoot()).isLeaf()) {    
                for ( int i = 0; i < ce.size(); i++) {
                    CustomEntity custom = ( CustomEntity) ce.get(i);
                    custom.removeEntityNodesInTree();
                }
                
                // The root's children are walked from the last index down because the recursive
                // call removes a top-level child that is custom, and that would shift later
                // children down one slot.
                for ( int i = ( ( TreeNode) tree.getRoot()).getChildCount() - 1; i >= 0; i--) {
                    EntityNode child = ( EntityNode) ( ( TreeNode) tree.getRoot()).getChildAt( i);
                    _removeCustomEntitiesFromTree( tree, child);
                }
            }
        }
    }
    
    /**
     * Post-order walk: children are handled last index first, then the node itself is removed if
     * custom, which also takes its remaining subtree with it.
     */
    private static void _removeCustomEntitiesFromTree( DefaultTreeModel tree, EntityNode startAtNode) {
        
        for ( int i = startAtNode.getChildCount() - 1; i >= 0; i--) {
            EntityNode child = ( EntityNode) startAtNode.getChildAt( i);
            _removeCustomEntitiesFromTree( tree, child);
        }
        
        if ( startAtNode.isCustomEntity()) {
            tree.removeNodeFromParent( startAtNode);
        }
    }
    
    
    /**
     * A null id matches nothing, which is why entities without a parent end up at the root.
     */
    private List getEntityNodesWithID( TreeModel tree, final Integer id) {
        return getEntityNodesThroughFilter( tree, new Filter() {
            public boolean filter( Object obj) {
                return id != null && id.equals( ( ( EntityNode) obj).getEntityID());
            }
        });
    }
    
    /**
     * Pre-order depth-first search over the root's descendants; the root is skipped because it is
     * a plain DefaultMutableTreeNode, not an EntityNode.
     */
    private List getEntityNodesThroughFilter( TreeModel tree, Filter filter) {
        List nodes = new ArrayList();
        int i;
        
        for ( i = 0; i < ( ( TreeNode) tree.getRoot()).getChildCount(); i++) {
            EntityNode child = ( EntityNode) ( ( TreeNode) tree.getRoot()).getChildAt( i);
            if ( filter.filter( child)) {
                nodes.add( child);
            }
            if ( !child.isLeaf()) {
                addEntityNodesThroughFilter( nodes, child, filter);
            }
        }
        
        return nodes;
    }
    
    /**
     * Recursive helper that appends matches in the same pre-order as the caller.
     */
    private void addEntityNodesThroughFilter( List matchedNodes, EntityNode startAt, Filter filter) {
        EntityNode child;
        int i;
        
        for ( i = 0; i < startAt.getChildCount(); i++) {
            child = ( EntityNode) startAt.getChildAt( i);
            if ( filter.filter( child)) {
                matchedNodes.add( child);
            }
            if ( !child.isLeaf()) {
                addEntityNodesThroughFilter( matchedNodes, child, filter);
            }
        }
    }
    
    /**
     * Rebuilds the frame in a new dialog; when the old dialog was showing, it is hidden, its
     * screen position kept and the new one shown at that spot. The frame and its dialog frame must
     * already exist.
     */
    private void putTokenInTopLevel() {
        Point loc = null;
        boolean vis = getFrame().getDialogFrame().isShowing();
        if ( vis) {
            loc = getFrame().getDialogFrame().getLocationOnScreen();
            getFrame().setVisible( false);
        }
        getFrame().putInNewDialog();
        if ( vis) {
            getFrame().getDialogFrame().setDefaultLocation( loc);
            getFrame().setVisible( true);
        }
    }
    
    /**************************************************************/
    /*********************** public Inner Classes *****************/
    /**************************************************************/
    
    public static class EntityNode extends DefaultMutableTreeNode {
        /**
         * Entity data; clones share this same capsule object.
         */
        private EntityCapsule theEntity;
        /**
         * Token table supplied for custom entities by initCustomEntityNode; null for nodes built
         * from server data, which makes getTokens use the cache or the plugin.
         */
        private CLTableModel customTokens;
        
        public EntityNode( EntityCapsule c) {
            this( c, null);
        }
        
        protected EntityNode( EntityCapsule c, CLTableModel tokens) {
            theEntity = c;
            customTokens = tokens;
        }
        
        /**
         * Returns a new node sharing the capsule and token table, with no parent and no children.
         */
        public Object clone() {
            return new EntityNode( theEntity, customTokens);
        }
        
        public boolean isCustomEntity() {
            // Custom IDs come from getUniqueEntityID and start at -3, so any ID below -1 marks a
            // custom node: -3 gives true, -1 gives false.
            return getEntityID().intValue() < -1;
        }
        
        public EntityCapsule getEntityCapsule() {
            return theEntity;
        }
        
        public Integer getEntityID() {
            return theEntity.getEntityID();
        }
        
        public String getTokenPrefix() {
            return ( String) theEntity.getFieldAt( EntityCapsule.TOKEN_PREFIX);
        }
        
        public static boolean isNullTokenPrefix( String tp) {
            // The argument must be non-null, since equals is called on it.
            return tp.equals( EntityCapsule.NULL_TOKEN_PREFIX);
        }
        
        public boolean hasValidation() {
            // False when the validation field is missing or holds NULL_VALIDATION_ID.
            return theEntity.getFieldAt( EntityCapsule.VALIDATION_ID) != null &&
                    !( ( Integer) theEntity.getFieldAt( EntityCapsule.VALIDATION_ID)).equals( EntityCapsule.NULL_VALIDATION_ID);
        }
        
        public Integer getValidation() {
            return ( Integer) theEntity.getFieldAt( EntityCapsule.VALIDATION_ID);
        }
        
        public String toString() {
            // JTree renders nodes by toString, so the short name is the label shown in the tree.
            return ( String) theEntity.getFieldAt( EntityCapsule.ENTITY_SHORT_NAME);
        }
        
        public void setCustomTokens( CLTableModel tokens) {
            customTokens = tokens;
        }
        
        public CLTableModel getCustomTokens() {
            return customTokens;
        }
        
        public CLTableModel getTokens( TokenBoss tokenBoss) {
            // Looks up tokens in order: the node's own table, then the shared cache by entity ID,
            // then the plugin, whose result is cached. On a failed fetch an error dialog is shown,
            // null is returned and nothing is cached, so the next call tries again.
            CLTableModel tokens = customTokens;
            TablePacket tp = new TablePacket();
            
            if ( tokens == null) {
                tokens = ( CLTableModel) hashForTokens.get( getEntityID());
            }
            
            if ( tokens == null) {
                try {
                    List v = tokenBoss.getPlugin().getTokensFromEntityID( getEntityID());
                    tokens = new CLTableModel();
                    
                    tp.setResultVector( v);
                    tokens.setTablePacket( tp);
                    
                    hashForTokens.put( getEntityID(), tokens);
                } catch ( AppException e) {
                    CLOptionPane.showMessageDialog(tokenBoss.getFrame(), e);
                } catch ( RemoteException e) {
                    CLOptionPane.showMessageDialog(tokenBoss.getFrame(), e);
                }
            }
            return tokens;
        }
    }
    
    public static class CustomEntity {
        /**
         * ID of the tree nodes under which copies are placed; null places the entity directly
         * under the root.
         */
        private Integer parentEntityID;
        /**
         * Template node; copies under matching parents are clones of it, while at the root this
         * node itself is inserted.
         */
        private EntityNode customNode;
        /**
         * Nodes of this entity now in the tree; null until the first is added and again after
         * removeEntityNodesInTree.
         */
        private List entityNodesInTree;
        
        public CustomEntity( Integer parentEntityID, EntityNode customNode) {
            this.parentEntityID = parentEntityID;
            this.customNode = customNode;
        }
        
        public Integer getParentEntityID() {
            return parentEntityID;
        }
        public EntityNode getEntityNode() {
            return customNode;
        }
        public List getEntityNodesInTree() {
            return entityNodesInTree;
        }
        public void removeEntityNodesInTree() {
            // Forgets the list only; detaching the nodes from the tree is left to the caller.
            entityNodesInTree = null;
        }
        public void removeEntityNodeInTree( EntityNode en) {
            if ( entityNodesInTree != null) {
                entityNodesInTree.remove( en);
            }
        }
        public void addNewEntityNodeInTree( EntityNode en) {
            if ( entityNodesInTree == null) {
                entityNodesInTree = new ArrayList( 2);
            }
            entityNodesInTree.add( en);
        }
    }
    
    public static interface Filter {
        /**
         * Returns true to include the node; in the tree searches here obj is always an EntityNode.
         */
        boolean filter( Object obj);
    }
    
    private static class ScreenInfo {
        public CLPanel panel;
        public int entityGroupID;
        public RemoteBasePlugin plugin;
        /**
         * Whether the frame was showing when the user left this screen; read by
         * setupTokenFrameForScreen to reopen or hide it.
         */
        public boolean isTokenFrameOpenForScreen;
        /**
         * Screen position where the frame is reshown for this screen.
         */
        public java.awt.Point frameLocation;
        /**
         * Provider whose custom entities were last grafted into the tree for this screen;
         * populateComponents compares it with currentProvider to decide whether to rebuild.
         */
        public CustomEntityProvider populatedForFrame;
        
        /**
         * Shared default position, recorded when the frame is first created and shown.
         */
        public static java.awt.Point defaultFrameLocation;
        
        ScreenInfo( CLPanel panel, int entityGroupID, RemoteBasePlugin plugin) {
            this.panel = panel;
            this.entityGroupID = entityGroupID;
            this.plugin = plugin;
            
            populatedForFrame = null;
        }
    }
    
    /**************************************************************/
    /*********************** Constructor and Setup ****************/
    /**************************************************************/
    
    public static void cleanup() {
        // The frame is hidden through instanceCleanup before the references go; afterwards every
        // cache is null, so setup must run again before any other call.
        if ( tokenBoss != null) {
            tokenBoss.instanceCleanup();
        }
        
        tokenBoss = null;
        currentScreenClass = null;
        currentProvider = null;
        hashForContextTree = null;
        hashForTokens = null;
        hashForScreens = null;
        hashForCustomEntities = null;
    }
    
    /**************************************************************/
    /************************** Data Population *******************/
    /**************************************************************/
    private CLPanel panel;
    /**
     * Null until openTokenBuilder first calls createFrame.
     */
    private TokenFrame tokenFrame;
    private RemoteBasePlugin plugin;
    private int entityGroupID;
    
    /**
     * Private, so the only instance comes from initTokenBuilder.
     */
    private TokenBoss( CLPanel panel, int entityGroupID, RemoteBasePlugin plugin) {
        this.panel = panel;
        this.plugin = plugin;
        this.entityGroupID = entityGroupID;
        
        tokenFrame = null;
    }
    
    private TokenFrame createFrame() {
        tokenFrame = new TokenFrame( this, false);
        return tokenFrame;
    }
    
    /**
     * Points the instance at another screen; the existing frame is kept.
     */
    private void reinit( CLPanel panel, int entityGroupID, RemoteBasePlugin plugin) {
        this.panel = panel;
        this.plugin = plugin;
        this.entityGroupID = entityGroupID;
    }
    
    public static void refreshDBData() {
        // Drops cached trees and token tables so the next access refetches them, and marks the
        // display outdated so custom entities are grafted onto the new trees.
        hashForContextTree= new Hashtable( 9);
        hashForTokens = new Hashtable( 30);
        tokenBuilderDisplayOutdated = true;
    }
    
    public void populateComponents() {
        // Requires an existing frame. It receives the group tree and the shared empty group table,
        // then custom nodes are rebuilt when the provider changed or the display is outdated.
        // Example: populated for A with currentProvider B removes A's nodes, adds B's and records
        // B.
        tokenFrame.setupContextTree( getContextTreeForGroup( entityGroupID));
        tokenFrame.setupTokenTable( getTokensForGroup());
        tokenFrame.clearTokenTextField();
        
        ScreenInfo si;
        if ( ( si = ( ScreenInfo) hashForScreens.get( currentScreenClass)) != null) {
            if ( currentProvider != si.populatedForFrame || tokenBuilderDisplayOutdated) {
                // Removal comes first so entities already in the tree are not added twice.
                _removeCustomEntitiesFromTree( si);
                _addCustomEntitiesToTree( si);
                si.populatedForFrame = TokenBoss.currentProvider;;
            }
        }
        // Cleared even when there is no current screen, so a later rebuild then depends on a
        // provider change alone.
        tokenBuilderDisplayOutdated = false;
        tokenFrame.updateContextTree();
    }
    
    /**************************************************************/
    /*********************** Data Retrieval ***********************/
    /**************************************************************/
    public CLPanel getCLPanel() {
        return panel;
    }
    
    public RemoteBasePlugin getPlugin() {
        return plugin;
    }
    
    public TokenFrame getFrame() {
        return tokenFrame;
    }
    
    public CLTableModel getTokensForGroup() {
        // Always the same shared empty model.
        return nullTable;
    }
    
    public CLTableModel getTokensForEntityNode( EntityNode node) {
        return node.getTokens( this);
    }
    
    protected void instanceCleanup() {
        // Closes the frame while tokenFrame is still set, then drops the references.
        closeTokenBuilder();
        panel = null;
        tokenFrame = null;
        plugin = null;
    }
    
    /**************************************************************/
    /*********************** Private Functions*********************/
    /**************************************************************/
    private DefaultTreeModel getContextTreeForGroup( int groupID) {
        DefaultTreeModel tree = null;
        
        try {
            // Trees are cached per group ID. When a remote call fails, an empty tree is returned
            // and nothing is cached, so the next call tries the fetch again.
            tree = ( DefaultTreeModel) hashForContextTree.get( new Integer( groupID));
            if ( tree == null) {
                // Remote fetch of the group's entity hierarchy; on failure the catch blocks show a
                // dialog and tree stays null.
                SimpleEntityNode[] snodes = plugin.getSimpleEntityNodesFromGroupID( groupID);
                EntityNode[] enodes = convertNodes( snodes);
                
                // Root label comes from the resource bundle; the root is a plain node, and only
                // its descendants are EntityNodes.
                DefaultMutableTreeNode top = new DefaultMutableTreeNode( ResourceUtil.getValue( "KNTA_Resources", "TOKEN_CONTEXT_LABEL.TXT"));
                for ( int i = 0; i < enodes.length; i++) {
                    top.add(enodes[i]);
                }
                tree = new DefaultTreeModel( top);
                hashForContextTree.put( new Integer( groupID), tree);
            }
        } catch ( AppException e) {
            CLOptionPane.showMessageDialog(tokenFrame, e);
        } catch ( RemoteException e) {
            CLOptionPane.showMessageDialog(tokenFrame, e);
        }
        if ( tree == null) {
            // Fallback tree with a childless root, on which _addCustomEntitiesToTree adds nothing.
            tree = new DefaultTreeModel( new DefaultMutableTreeNode( ResourceUtil.getValue( "KNTA_Resources", "TOKEN_CONTEXT_LABEL.TXT")));
        }
        return tree;
    }
    
    private EntityNode[] convertNodes( SimpleEntityNode[] snodes) {
        // Converts the top-level server nodes in order, each with its full subtree.
        int size = snodes.length;
        EntityNode[] enodes = new EntityNode[size];
        for ( int i = 0; i < size; i++) {
            enodes[i] = convertNode( snodes[i]);
        }
        return enodes;
    }
    
    private EntityNode convertNode( SimpleEntityNode snode) {
        // Recursive copy of one server node and its children; the depth follows the server data.
        EntityNode enode = new EntityNode( snode.getEntityCapsule());
        SimpleEntityNode snodes[] = snode.getChildren();
        for ( int i = 0; i < snodes.length; i++) {
            enode.add( convertNode( snodes[i]));
        }
        return enode;
    }
    
    private List getCustomEntitiesForProvider( CustomEntityProvider provider, boolean createifnull) {
        // A null provider has no list; a missing list is created and stored only when createifnull
        // is true.
        if ( provider == null) {
            return null;
        }
        List ce;
        ce = ( List) hashForCustomEntities.get( provider);
        if ( ce == null && createifnull) {
            ce = new ArrayList();
            hashForCustomEntities.put( provider, ce);
        }
        return ce;
    }
    
    private EntityNode initCustomEntityNode( String entityName, String entityPrefix,
            Integer entityValidation, String entityTokenList[]) {
        return initCustomEntityNode( entityName, entityPrefix, entityValidation, entityTokenList, null);
    }
    
    private EntityNode initCustomEntityNode( String entityName, String entityPrefix,
            Integer entityValidation, String entityTokenList[], String entityTokenDescription[]) {
        // Builds a custom node with a fresh negative ID, one TokenCapsule per non-null, non-empty
        // token name, and the description at the same index when a description array is given, so
        // that array must be at least as long as the token list. Example: tokens {"A", "", null,
        // "B"} give two tokens, A and B, with descriptions [0] and [3].
        Integer newID = getUniqueEntityID();
        
        EntityCapsule capsule = new EntityCapsule( newID, entityName, entityPrefix, entityValidation);
        
        List v = new ArrayList( 0);
        TablePacket tp = new TablePacket();
        CLTableModel tokens = new CLTableModel();
        if ( entityTokenList != null) {
            for ( int i = 0; i < entityTokenList.length; i++) {
                if ( entityTokenList[i] != null && !entityTokenList[i].equals( "")) {
                    TokenCapsule tc = new TokenCapsule( entityTokenList[i], newID, ( entityTokenDescription == null) ? null: entityTokenDescription[i]);
                    v.add( tc);
                }
            }
        }
        tp.setResultVector( v);
        tokens.setTablePacket( tp);
        
        EntityNode node = new EntityNode( capsule, tokens);
        return node;
    }
    
    /**************************************************************/
    /************************ Static Functions ********************/
    /**************************************************************/
    public static String getTokenPrefix( int entity) throws AppException, RemoteException {
        // Delegates to the session's sysPlugin and lets its exceptions propagate to the caller,
        // unlike the instance methods, which show dialogs.
        return SessionManager.sysPlugin.getTokenPrefix( entity);
    }
    
    
}
