/*
 * Builds client GUI components from entity metadata and lays them out in a container. construct
 * walks the LayoutInfo entries of a LayoutMap in order. A column that has DataInfo gets a standard
 * field chosen by its Validation type (createComponent) plus a label (createLabel). A column
 * without DataInfo gets a class built by reflection (createDynamicComponent), and any LayoutInfo
 * children become tabs through createChildren. All components go into one ComponentSet, which the
 * recursive child calls share, and addToLayout places them on a CLLayout grid only when no
 * CustomLayoutHandler is passed.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.entity.AutoCompValidation;
import com.solbevex.core.entity.CapsuleProvider;
import com.solbevex.core.entity.CheckBoxValidation;
import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.DateValidation;
import com.solbevex.core.entity.DropDownValidation;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.entity.ListeningTextValidation;
import com.solbevex.core.entity.TextValidation;
import com.solbevex.core.entity.Validation;
import com.solbevex.core.entity.YesNoValidation;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.CustomEntityProvider;
import com.solbevex.core.util.CustomEntityProviderUser;
import com.solbevex.core.util.CustomLayoutHandler;
import com.solbevex.core.util.HideablePanel;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Constructor;

import javax.swing.event.ChangeListener;

/**
 * This class constructs Client/Server components and lays them
 * out in a container. This class makes heavy use of the entity package
 * to define the type of fields and labels in the gui.
 */


public class ComponentConstructor
{


    /**
     * Create a component from a DataInfo object
     */
    public static CLCommonGuiMethods createComponent(DataInfo p_info) {

        // The concrete Validation subtype decides the widget; a Validation matching none of the
        // branches reaches the final else and is rejected.
        Validation val = p_info.getValidation();

        CLCommonGuiMethods comp = null;
        // Most widgets come from the session's ComponentFactory; the yes/no group, the check box
        // and the listening text field are created directly with new.
        ComponentFactory fact = SessionManager.getComponentFactory();

        if (val instanceof TextValidation) {
            // ListeningTextValidation is tested inside the TextValidation branch because it is the
            // more specific type; both text fields then get the same constraints from
            // setTextValidation.
            if (val instanceof ListeningTextValidation) {
                CLListeningTextField tf = new CLListeningTextField();
                comp = setTextValidation((TextValidation) val, tf);
            }
            else {
                CLTextField tf = fact.getTextField();
                comp = setTextValidation((TextValidation) val, tf);
            }
        }
        else if (val instanceof DropDownValidation) {
            // The combo box takes its return type and its blank-when-required allowance from the
            // DropDownValidation.
            comp = fact.getComboBox();
            ((CLComboBox) comp).setReturnType(((DropDownValidation) val).getReturnType());
            ((CLComboBox) comp).setBlankAllowedWhenRequired(((DropDownValidation) val).isAllowBlank());
        }
        else if (val instanceof AutoCompValidation) {
            // The user variant or the general auto-complete field is chosen by the validation;
            // either one then gets its multi-selection flag, component ID, the session plugin and
            // a label built by createLabel, which is therefore required-marked the same way as the
            // form label.
            if (((AutoCompValidation) val).isUserAutoComplete())
                comp = fact.getUserAutoCompTextField();
            else
                comp = fact.getAutoCompTextField();
            ((CLAutoCompTextField) comp).setMulti(((AutoCompValidation) val).isMulti());
            ((CLAutoCompTextField) comp).setCompName(p_info.getComponentID());
            ((CLAutoCompTextField) comp).setPlugin(SessionManager.sysPlugin);
            ((CLAutoCompTextField) comp).setLabelName(createLabel(p_info));
        }
        else if (val instanceof DateValidation) {
            comp = fact.getDateTextField();
        }
        else if (val instanceof YesNoValidation) {
            comp = new CLYesNoBG();
        }
        else if (val instanceof CheckBoxValidation) {
            comp = new CLCheckBox();
        }
        else {
            // Any other Validation subtype fails here with a localized message that names its
            // class, so a new validation type needs its own branch above.
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources",
                                                                                                   "CANNOT_INSTANTIATE_ERROR.TXT"),
                                                                              new String[] { "" + val.getClass().toString() }));
        }

        // The component ID is set after the branch, so every widget type gets it the same way.
        comp.setComponentID(p_info.getComponentID());

        // The cast relies on the chosen widget implementing Validatable; non-validatable
        // validations skip it and leave the widget's own defaults.
        if (val.isValidatable()) {
            Validatable vcomp = (Validatable) comp;
            vcomp.setValidatable(true);
            vcomp.setValidateOnTab(val.isValidateOnTab());
        }

        ((Component) comp).setName(p_info.getLabel());
        // The Swing component name is the DataInfo label, even when construct later overrides the
        // visible label text.
        return comp;
    }



    /**
     * Copies the text constraints onto the given field and returns that same instance, so
     * createComponent can use it as the component.
     */
    private static CLCommonGuiMethods setTextValidation(TextValidation p_textval, CLTextField p_tf) {

        // A length of 0 or less leaves the length constraint off; a length of 40, for example,
        // enables it with a limit of 40.
        if (p_textval.getLength() > 0) {
            p_tf.setLengthConstraintEnabled(true);
            p_tf.setLengthConstraint(p_textval.getLength());
        }

        if (p_textval.getExclusiveString() != null) {
            p_tf.setExclusiveString(p_textval.getExclusiveString());
        }

        // Maps the numeric mask to a named mask code. Masks 2, 3 and 4 also copy the numeric
        // formatting (decimals, range, zero display, grouping and negative styling), mask 3
        // additionally takes a currency, 5 and 6 set only the code, and any other value, 0
        // included, sets no mask.
        switch (p_textval.getDataMask()) {
            case 1:
                p_tf.setDataMaskCode("ALPHA_UPPER");
                break;
            case 2:
                p_tf.setDataMaskCode("NUMERIC");
                p_tf.setDecimalPlaces(p_textval.getDecimalPlaces());
                p_tf.setMinValue(p_textval.getMinValue());
                p_tf.setMaxValue(p_textval.getMaxValue());
                p_tf.setDisplayZero(p_textval.isDisplayZero());
                p_tf.setUseGrpSeparator(p_textval.isUseGrpSeparator());
                p_tf.setNegativePrefix(p_textval.getNegativePrefix());
                p_tf.setNegativeSuffix(p_textval.getNegativeSuffix());
                p_tf.setNegativeColorCode(p_textval.getNegativeColorCode());
                break;
            case 3:
                p_tf.setDataMaskCode("CURRENCY");
                p_tf.setDecimalPlaces(p_textval.getDecimalPlaces());
                p_tf.setMinValue(p_textval.getMinValue());
                p_tf.setMaxValue(p_textval.getMaxValue());
                p_tf.setDisplayZero(p_textval.isDisplayZero());
                p_tf.setUseGrpSeparator(p_textval.isUseGrpSeparator());
                p_tf.setNegativePrefix(p_textval.getNegativePrefix());
                p_tf.setNegativeSuffix(p_textval.getNegativeSuffix());
                p_tf.setNegativeColorCode(p_textval.getNegativeColorCode());
                // The currency is set only when one is given, so a null leaves the field's own
                // currency in place.
                if (p_textval.getCurrency() != null) {
                    p_tf.setCurrency(p_textval.getCurrency());
                }
                break;

            case 4:
                p_tf.setDataMaskCode("PERCENTAGE");
                p_tf.setDecimalPlaces(p_textval.getDecimalPlaces());
                p_tf.setMinValue(p_textval.getMinValue());
                p_tf.setMaxValue(p_textval.getMaxValue());
                p_tf.setDisplayZero(p_textval.isDisplayZero());
                p_tf.setUseGrpSeparator(p_textval.isUseGrpSeparator());
                p_tf.setNegativePrefix(p_textval.getNegativePrefix());
                p_tf.setNegativeSuffix(p_textval.getNegativeSuffix());
                p_tf.setNegativeColorCode(p_textval.getNegativeColorCode());
                break;
            case 5:
                p_tf.setDataMaskCode("TELEPHONE");
                break;
            case 6:
                p_tf.setDataMaskCode("CUSTOM");
                break;
            default:
                break;
        }

        return p_tf;
    }



    /**
     * Create a label from a DataInfo object
     */
    public static CLLabel createLabel(DataInfo p_info) {
        // The label text matches the component's name, and the required flag is only ever switched
        // on here, never off.
        CLLabel label = SessionManager.getComponentFactory().getLabel();
        label.setText(p_info.getLabel());
        label.setComponentID(p_info.getComponentID());
        if (p_info.getValidation().isRequired()) {
            label.setRequired(true);
        }
        return label;
    }



    /**
     * Create a dynamic component by reflection from the class name and
     * constructor parameters of a LayoutInfo object
     */

    public static CLCommonGuiMethods createDynamicComponent(LayoutInfo p_layout) {

        // With no params the no-argument constructor is used; otherwise the parameter types come
        // from the LayoutInfo or, when it gives none, from the params themselves.
        Class clazz = null;
        CLCommonGuiMethods comp = null;
        Class[] classes = p_layout.getClasses();
        Object[] params = p_layout.getParams();

        try {
            clazz = Class.forName(p_layout.getClassname());

            if (params == null) {
                comp = (CLCommonGuiMethods) clazz.newInstance();
            }
            else {
                if (classes == null && params != null) {
                    // Types inferred from the runtime classes must match the constructor exactly
                    // under getConstructor; an Integer argument, for example, will not find a
                    // constructor declared with int or Number.
                    classes = new Class[params.length];
                    for (int i = 0; i < params.length; i++) {
                        if (params[i] == null) {
                            // A null argument has no class to infer from, so it is rejected; the
                            // catch below replaces this message with the could-not-load one.
                            throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources",
                                                                                     "PARAMETER_LIST_CONTAINED_A_NULL_VALUE_ERROR.TXT"));
                        }
                        else {
                            classes[i] = params[i].getClass();
                        }
                    }
                }
                Constructor cons = clazz.getConstructor(classes);
                comp = (CLCommonGuiMethods) cons.newInstance(params);
            }
        }
        catch (Exception e) {
            // Any failure (a missing class, no matching constructor, a throwing constructor, or a
            // result that is not a CLCommonGuiMethods) is printed and rethrown as an
            // IllegalArgumentException that names the class.
            e.printStackTrace();
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources",
                                                                                                   "COULD_NOT_LOAD_CLASS_ERROR.TXT"),
                                                                              new String[] { p_layout.getClassname() + "" }));
        }

        ((Component) comp).setName(p_layout.getName());
        // The component's name comes from the LayoutInfo, which createChildren also uses as the
        // tab title.
        return comp;
    }



    /**
     * Create the children of a tabbed pane as tabs
     */

    public static void createChildren(LayoutInfo[] p_children,
                                      ComponentSet p_set,
                                      CLCommonGuiMethods p_comp,
                                      CustomEntityProvider p_ceProvider) {

        // Only a CLTabbedPane can take children; any other parent type gets an exception naming
        // its class.
        if (p_comp instanceof CLTabbedPane) {

            CLTabbedPane pane = (CLTabbedPane) p_comp;
            String[] names = new String[p_children.length];

            for (int i = 0; i < p_children.length; i++) {
                // Children are built depth first: a child's own children become its tabs before
                // the child itself is added to this pane.
                CLCommonGuiMethods childComp = ComponentConstructor.createDynamicComponent(p_children[i]);
                if (p_children[i].getChildren() != null) {
                    ComponentConstructor.createChildren(p_children[i].getChildren(), p_set, childComp, p_ceProvider);
                }
                // A HideablePanel whose hidePanel() returns true gets no tab, enabled state,
                // change listener or parent pane, but it is still registered in the set and still
                // receives the entity provider.
                if (!(childComp instanceof HideablePanel) || !((HideablePanel) childComp).hidePanel()) {
                    pane.addTab(p_children[i].getName(), (Component) childComp);
                    ((Component) childComp).setEnabled(p_children[i].isEnabled());
                    // A child that is a ChangeListener is told about tab switches on its parent
                    // pane.
                    if (childComp instanceof ChangeListener) {
                        pane.addChangeListener((ChangeListener) childComp);
                    }
                    if (childComp instanceof ParentTabPaneUser) {
                        ((ParentTabPaneUser) childComp).setParentTabPane(pane);
                    }
                }
                // Registration happens whether or not the child is visible, so the set holds every
                // child component.
                p_set.setComponent(childComp, p_children[i]);
                if (childComp instanceof CustomEntityProviderUser) {
                    ((CustomEntityProviderUser) childComp).setCustomEntityProvider(p_ceProvider);
                }
            }
        }
        else {
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources",
                                                                                                   "UNSUPPORTED_CHILD_STRUCTURE_ERROR.TXT"),
                                                                              new String[] { p_comp.getClass().toString() + "" }));
        }
    }



    /**
     * Common method for adding a component to a CLLayout.
     */

    protected static void addToLayout(CLLayout p_layout, CLLabel p_label, CLCommonGuiMethods p_comp, LayoutInfo p_info) {
        // A label takes the cell at x, and the component moves one column right with one less
        // width. For example, x=0 and width 3 put the label at (0,y) and the component at (1,y)
        // with width 2; a width of -2 is passed on unchanged.
        Component c = (Component) p_comp;
        int gridx = p_info.getX();
        int gridwidth = p_info.getWidth();

        if (p_label != null) {
            p_layout.add(p_label, gridx, p_info.getY());
            gridx++;
            if (gridwidth != -2)
                gridwidth--;
        }

        // A weight of positive infinity picks a shorter add overload that leaves that weight out.
        // With both weights infinite and height -2, only the position is passed, plus the width
        // unless it is -2.
        if (p_info.getWeighty() == Double.POSITIVE_INFINITY) {
            if (p_info.getWeightx() == Double.POSITIVE_INFINITY) {
                if (p_info.getHeight() == -2) {
                    if (gridwidth == -2)
                        p_layout.add(c, gridx, p_info.getY());
                    else
                        p_layout.add(c, gridx, p_info.getY(), gridwidth);
                }
                else {
                    p_layout.add(c, gridx, p_info.getY(), gridwidth, p_info.getHeight());
                }
            }
            else {
                // Only weighty is infinite here, so the call includes weightx but omits weighty.
                p_layout.add(c, gridx, p_info.getY(), gridwidth, p_info.getHeight(), p_info.getWeightx());
            }
        }
        else {
            // With a finite weighty the full overload is used, and an infinite weightx is sent as
            // 0.0.
            p_layout.add(c, gridx, p_info.getY(), gridwidth, p_info.getHeight(),
                         (p_info.getWeightx() == Double.POSITIVE_INFINITY) ? 0.0 : p_info.getWeightx(), p_info.getWeighty());
        }
    }



    /**
     * Constructs standard components for each field. It looks in the layout map to determine
     * which column gets altered by this code.
     */
    public static ComponentSet construct(DataMap p_dataMap,
                                         LayoutMap p_layoutMap,
                                         CLAutoLockingListener p_lockingListener,
                                         CLUnlockingListener p_unlockingListener,
                                         Container p_container,
                                         CustomEntityProvider p_ceProvider,
                                         CapsuleProvider p_capProvider,
                                         CustomLayoutHandler p_layoutHandler) {

        // One set collects every component for this form and carries the listeners and data map;
        // the capsule provider may be null when an overload omits it.
        ComponentSet set = new ComponentSet(p_lockingListener, p_unlockingListener, p_dataMap);
        set.setCapsuleProvider(p_capProvider);
        CLLayout layout = null;
        // With a handler, no CLLayout is made and addToLayout is never called, so components are
        // only registered in the set; this method neither places them nor calls the handler.
        if (p_layoutHandler == null) {
            layout = new CLLayout(p_container);
        }

        for (int i = 0; i < p_layoutMap.getLayoutInfo().length; i++) {

            LayoutInfo layInfo = p_layoutMap.getLayoutInfo()[i];
            // The layout's column selects the DataInfo; a null result sends this entry down the
            // dynamic-component path.
            DataInfo dataInfo = p_dataMap.getDataInfo(layInfo.getColumn());

            CLCommonGuiMethods comp = null;
            CLLabel label = null;

            // overRide the default -- if there is no DataInfo available a
            // dynamic component will be created. It must be associated with the layout
            // code column.

            if (dataInfo != null) {
                comp = ComponentConstructor.createComponent(dataInfo);
                label = ComponentConstructor.createLabel(dataInfo);
                // A field label from the layout replaces only the visible label text.
                if (layInfo.getFieldlabel() != null) {
                    label.setText(layInfo.getFieldlabel());
                }
                // Standard components are registered under their DataInfo column together with
                // their layout and label.
                set.setComponent(dataInfo.getColumn(), comp, dataInfo, layInfo, label);
            }
            else {
                // create a dynamic component
                comp = ComponentConstructor.createDynamicComponent(layInfo);
                set.setComponent(comp, layInfo);
                if (layInfo.getChildren() != null) {
                    ComponentConstructor.createChildren(layInfo.getChildren(), set, comp, p_ceProvider);
                }
            }
            // Dynamic components have a null label here, so addToLayout puts them at x without
            // shifting.
            if (p_layoutHandler == null) {
                addToLayout(layout, label, comp, layInfo);
            }
        }
        return set;
    }


    public static ComponentSet construct(DataMap p_dataMap, LayoutMap p_layoutMap, CLAutoLockingListener p_lockingListener, CLUnlockingListener p_unlockingListener,
                    Container p_container, CustomEntityProvider p_ceProvider, CapsuleProvider p_capProvider) {
        // Passes null for the layout handler, so components are placed on the container.
        return construct(p_dataMap, p_layoutMap, p_lockingListener, p_unlockingListener, p_container, p_ceProvider, p_capProvider, null);
    }

    public static ComponentSet construct(DataMap p_dataMap, LayoutMap p_layoutMap, CLAutoLockingListener p_lockingListener, CLUnlockingListener p_unlockingListener, Container p_container,
                    CapsuleProvider p_capProvider) {
        // Omits the entity provider and the layout handler.
        return construct(p_dataMap, p_layoutMap, p_lockingListener, p_unlockingListener, p_container, null, p_capProvider, null);
    }

    public static ComponentSet construct(DataMap p_dataMap, LayoutMap p_layoutMap, CLAutoLockingListener p_lockingListener, CLUnlockingListener p_unlockingListener, Container p_container, CapsuleProvider p_capProvider,
                    CustomLayoutHandler p_layoutHandler) {
        // Keeps the handler, so no CLLayout is built and nothing is added to the container.
        return construct(p_dataMap, p_layoutMap, p_lockingListener, p_unlockingListener, p_container, null, p_capProvider, p_layoutHandler);
    }


    public static ComponentSet construct(DataMap p_dataMap, LayoutMap p_layoutMap, CLAutoLockingListener p_lockingListener, CLUnlockingListener p_unlockingListener, Container p_container) {
        // Passes null for the entity provider, capsule provider and handler.
        return construct(p_dataMap, p_layoutMap, p_lockingListener, p_unlockingListener, p_container, null, null, null);
    }

    public static ComponentSet construct(DataMap p_dataMap, LayoutMap p_layoutMap, CLAutoLockingListener p_lockingListener, CLUnlockingListener p_unlockingListener, Container p_container, CustomLayoutHandler p_layoutHandler) {
        // Keeps only the handler of the optional arguments.
        return construct(p_dataMap, p_layoutMap, p_lockingListener, p_unlockingListener, p_container, null, null, p_layoutHandler);
    }

}
