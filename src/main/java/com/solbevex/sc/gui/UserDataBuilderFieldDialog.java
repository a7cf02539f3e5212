/*
 * Field definition dialog whose layout ends in a tabbed pane with attributes and default tabs,
 * plus dependencies and security tabs chosen by the bShowDependenciesTab and showSecurity flags.
 * buildLayoutMap stores each layout it builds in fieldLayoutMaps, under a key made of the class
 * name, an expand marker and the two flags. Later dialogs with the same settings therefore share
 * one BizBeanLayoutMap. For parameter sets 250 and 255 the attributes tab is told to expand its
 * column field. Panel classes are loaded by name on first use and kept in static fields shared by
 * all instances.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.arch.oji.BizBeanLayoutInfo;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.field.applet.FieldDefinitionDialog;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.field.bean.Field;

import java.util.List;

public class UserDataBuilderFieldDialog extends FieldDefinitionDialog {

    /**
     * Each of these is filled by classForName the first time buildLayoutMap needs that class, then
     * reused by every dialog.
     */
    static Class clAutoCompletePanelClass;
    static Class clTabbedPaneClass;
    static Class userDataBuilderFieldAttributesPanelClass;
    static Class fieldDefaultPanelClass;
    static Class fieldDependenciesPanelClass;
    static Class fieldSecurityPanelClass;

    /**
     * Delegates with bShowDependenciesTab set to true.
     */
    public UserDataBuilderFieldDialog(FieldPanel fieldPanel, Field field, boolean bShowSecurity, int dialogType, String entityName, int parameterSetId) {
        this(fieldPanel, field, bShowSecurity, dialogType, entityName, parameterSetId, true);
    }

    public UserDataBuilderFieldDialog(FieldPanel fieldPanel, Field field, boolean bShowSecurity, int dialogType, String entityName, int parameterSetId, boolean bShowDependenciesTab) {
        super(fieldPanel, field, bShowSecurity, dialogType, entityName, parameterSetId, bShowDependenciesTab);
    }

    /**
     * Variant for a list of fields; it also defaults bShowDependenciesTab to true.
     */
    public UserDataBuilderFieldDialog(FieldPanel fieldPanel, List fieldList, boolean bShowSecurity, int dialogType, String entityName, boolean isMultiEdit, int parameterSetId) {
        this(fieldPanel, fieldList, bShowSecurity, dialogType, entityName, isMultiEdit, parameterSetId, true);
    }

    public UserDataBuilderFieldDialog(FieldPanel fieldPanel, List fieldList, boolean bShowSecurity, int dialogType, String entityName, boolean isMultiEdit, int parameterSetId, boolean bShowDependenciesTab) {
        super(fieldPanel, fieldList, bShowSecurity, dialogType, entityName, isMultiEdit, parameterSetId, bShowDependenciesTab);
    }

    protected BizBeanLayoutMap buildLayoutMap(String parmType) {
        // The two flags become Y/N letters in the key, so each combination gets its own stored
        // layout.
        String securityKey = this.showSecurity ? "Y" : "N";
        String dependencyKey = this.bShowDependenciesTab ? "Y" : "N";
        String expandPanelLoaded = "";
        Boolean bExpandNumColumns = Boolean.FALSE;
        // Only parameter sets 250 and 255 add "50" to the key and pass TRUE to the attributes
        // panel, which then swaps its column component id and reloads its validation.
        if (this.parameterSetID == 250 || this.parameterSetID == 255) {
            expandPanelLoaded = "50";
            bExpandNumColumns = Boolean.TRUE;
        }
        // Example: parameter set 250 with dependencies shown and security hidden gives key
        // "com.solbevex.sc.gui.UserDataBuilderFieldDialog50YN". getClass() gives a subclass's own
        // name, so subclasses get separate entries. The put below rebuilds this key, and the two
        // expressions must stay identical.
        BizBeanLayoutMap reuse = (BizBeanLayoutMap) fieldLayoutMaps.get(new StringBuffer().append(getClass().getName()).append(expandPanelLoaded).append(dependencyKey).append(securityKey).toString());
        // A stored layout is returned unchanged and already has componentType and multiFlag
        // disabled.
        if (reuse != null) {
            return reuse;
        }
        // Used only in the branch where neither optional tab is shown.
        BizBeanLayoutInfo[] basicTabInfos;
        BizBeanLayoutMap layout = new BizBeanLayoutMap(25, 650, 300, false);
        layout.addInfo(new BizBeanLayoutInfo("prompt", 1, 1));
        layout.addInfo(new BizBeanLayoutInfo("parameterToken", 3, 1));
        layout.addInfo(new BizBeanLayoutInfo("description", 1, 2, 4, 1));
        layout.addInfo(new BizBeanLayoutInfo("enabledFlag", 1, 3));
        layout.addInfo(new BizBeanLayoutInfo("Validation", clAutoCompletePanelClass == null ? (clAutoCompletePanelClass = classForName("com.solbevex.core.gui.beans.CLAutoCompletePanel")) : clAutoCompletePanelClass, 1, 4, 2, 2));
        layout.addInfo(new BizBeanLayoutInfo("componentType", 3, 4));
        layout.addInfo(new BizBeanLayoutInfo("multiFlag", 3, 5));
        BizBeanLayoutInfo[] tabInfos;
        // One branch per flag combination. Attributes and default come first in every branch, then
        // dependencies if bShowDependenciesTab is set, then security if showSecurity is set.
        if (this.showSecurity) {
            if (this.bShowDependenciesTab) {
                // This argument array matches the (String, Boolean, Boolean) constructor of
                // UserDataBuilderFieldAttributesPanel. All four branches repeat it, so a change to
                // that constructor must be made in each.
                tabInfos = new BizBeanLayoutInfo[]{new BizBeanLayoutInfo(TAB_ATTRIBUTES, userDataBuilderFieldAttributesPanelClass == null ? (userDataBuilderFieldAttributesPanelClass = classForName("com.solbevex.sc.gui.UserDataBuilderFieldAttributesPanel")) : userDataBuilderFieldAttributesPanelClass, null, new Object[]{parmType, new Boolean(this.bShowDependenciesTab), bExpandNumColumns}), new BizBeanLayoutInfo(TAB_DEFAULT, fieldDefaultPanelClass == null ? (fieldDefaultPanelClass = classForName("com.solbevex.core.field.applet.FieldDefaultPanel")) : fieldDefaultPanelClass, null, new Object[]{parmType, new Boolean(this.bShowDependenciesTab)}), new BizBeanLayoutInfo(TAB_DEPENDENCIES, fieldDependenciesPanelClass == null ? (fieldDependenciesPanelClass = classForName("com.solbevex.core.field.applet.FieldDependenciesPanel")) : fieldDependenciesPanelClass, null, new Object[]{parmType}), new BizBeanLayoutInfo(TAB_SECURITY, fieldSecurityPanelClass == null ? (fieldSecurityPanelClass = classForName("com.solbevex.core.field.applet.FieldSecurityPanel")) : fieldSecurityPanelClass, null, new Object[0])};
                layout.addInfo(new BizBeanLayoutInfo("TAB_PANE", clTabbedPaneClass == null ? (clTabbedPaneClass = classForName("com.solbevex.core.gui.beans.CLTabbedPane")) : clTabbedPaneClass, 1, 6, 4, tabInfos));
            } else {
                tabInfos = new BizBeanLayoutInfo[]{new BizBeanLayoutInfo(TAB_ATTRIBUTES, userDataBuilderFieldAttributesPanelClass == null ? (userDataBuilderFieldAttributesPanelClass = classForName("com.solbevex.sc.gui.UserDataBuilderFieldAttributesPanel")) : userDataBuilderFieldAttributesPanelClass, null, new Object[]{parmType, new Boolean(this.bShowDependenciesTab), bExpandNumColumns}), new BizBeanLayoutInfo(TAB_DEFAULT, fieldDefaultPanelClass == null ? (fieldDefaultPanelClass = classForName("com.solbevex.core.field.applet.FieldDefaultPanel")) : fieldDefaultPanelClass, null, new Object[]{parmType, new Boolean(this.bShowDependenciesTab)}), new BizBeanLayoutInfo(TAB_SECURITY, fieldSecurityPanelClass == null ? (fieldSecurityPanelClass = classForName("com.solbevex.core.field.applet.FieldSecurityPanel")) : fieldSecurityPanelClass, null, new Object[0])};
                layout.addInfo(new BizBeanLayoutInfo("TAB_PANE", clTabbedPaneClass == null ? (clTabbedPaneClass = classForName("com.solbevex.core.gui.beans.CLTabbedPane")) : clTabbedPaneClass, 1, 6, 4, tabInfos));
            }
        } else if (this.bShowDependenciesTab) {
            tabInfos = new BizBeanLayoutInfo[]{new BizBeanLayoutInfo(TAB_ATTRIBUTES, userDataBuilderFieldAttributesPanelClass == null ? (userDataBuilderFieldAttributesPanelClass = classForName("com.solbevex.sc.gui.UserDataBuilderFieldAttributesPanel")) : userDataBuilderFieldAttributesPanelClass, null, new Object[]{parmType, new Boolean(this.bShowDependenciesTab), bExpandNumColumns}), new BizBeanLayoutInfo(TAB_DEFAULT, fieldDefaultPanelClass == null ? (fieldDefaultPanelClass = classForName("com.solbevex.core.field.applet.FieldDefaultPanel")) : fieldDefaultPanelClass, null, new Object[]{parmType, new Boolean(this.bShowDependenciesTab)}), new BizBeanLayoutInfo(TAB_DEPENDENCIES, fieldDependenciesPanelClass == null ? (fieldDependenciesPanelClass = classForName("com.solbevex.core.field.applet.FieldDependenciesPanel")) : fieldDependenciesPanelClass, null, new Object[]{parmType})};
            layout.addInfo(new BizBeanLayoutInfo("TAB_PANE", clTabbedPaneClass == null ? (clTabbedPaneClass = classForName("com.solbevex.core.gui.beans.CLTabbedPane")) : clTabbedPaneClass, 1, 6, 4, tabInfos));
        } else {
            basicTabInfos = new BizBeanLayoutInfo[]{new BizBeanLayoutInfo(TAB_ATTRIBUTES, userDataBuilderFieldAttributesPanelClass == null ? (userDataBuilderFieldAttributesPanelClass = classForName("com.solbevex.sc.gui.UserDataBuilderFieldAttributesPanel")) : userDataBuilderFieldAttributesPanelClass, null, new Object[]{parmType, new Boolean(this.bShowDependenciesTab), bExpandNumColumns}), new BizBeanLayoutInfo(TAB_DEFAULT, fieldDefaultPanelClass == null ? (fieldDefaultPanelClass = classForName("com.solbevex.core.field.applet.FieldDefaultPanel")) : fieldDefaultPanelClass, null, new Object[]{parmType, new Boolean(this.bShowDependenciesTab)})};
            layout.addInfo(new BizBeanLayoutInfo("TAB_PANE", clTabbedPaneClass == null ? (clTabbedPaneClass = classForName("com.solbevex.core.gui.beans.CLTabbedPane")) : clTabbedPaneClass, 1, 6, 4, basicTabInfos));
        }
        // Runs after the tab pane is added and before the layout is stored, so every later reuse
        // sees these two fields disabled.
        layout.getPropertyInfo("componentType").setEnabled(false);
        layout.getPropertyInfo("multiFlag").setEnabled(false);
        // Stores under the same key that was looked up above.
        fieldLayoutMaps.put(new StringBuffer().append(getClass().getName()).append(expandPanelLoaded).append(dependencyKey).append(securityKey).toString(), layout);
        return layout;
    }

    /**
     * Resolves a class by name and rethrows a missing class as NoClassDefFoundError, so callers
     * see a linkage error rather than a checked exception. Results are cached in the static Class
     * fields above, so each name is looked up once per loader.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
