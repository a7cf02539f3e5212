package com.solbevex.core.gui;

import com.solbevex.core.arch.oji.AutoCompPropertyValidation;
import com.solbevex.core.arch.oji.BizBeanLayoutInfo;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.BizBeanProvider;
import com.solbevex.core.arch.oji.CheckBoxPropertyValidation;
import com.solbevex.core.arch.oji.DatePropertyValidation;
import com.solbevex.core.arch.oji.DropDownPropertyValidation;
import com.solbevex.core.arch.oji.ListeningTextPropertyValidation;
import com.solbevex.core.arch.oji.PropertyValidation;
import com.solbevex.core.arch.oji.TextPropertyValidation;
import com.solbevex.core.arch.oji.YesNoPropertyValidation;
import com.solbevex.core.client.SessionManager;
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
import java.util.Iterator;

import javax.swing.event.ChangeListener;

public class OJIComponentConstructor {
    public OJIComponentConstructor() {
    }

    /**
     * Factory method to create a component from a BizBeanPropertyInfo.  The component to create is
     * determined from the info.getValidation() result.
     *
     * @param info The info of the component to construct.
     */
    public static CLCommonGuiMethods createComponent(BizBeanPropertyInfo info) {
        // The validation type picks the widget, and the branch order matters.
        // ListeningTextPropertyValidation is tested inside the TextPropertyValidation branch, so
        // it must stay nested there or it would get a plain text field.
        PropertyValidation val = info.getValidation();
        CLCommonGuiMethods comp = null;
        // Text, combo and date fields come from the session's factory. The listening text field,
        // yes/no group and check box are built directly.
        ComponentFactory fact = SessionManager.getComponentFactory();

        if (val instanceof TextPropertyValidation) {
            if (val instanceof ListeningTextPropertyValidation) {
                CLListeningTextField tf = new CLListeningTextField();
                comp = setTextValidation((TextPropertyValidation) val, tf);
            } else {
                CLTextField tf = fact.getTextField();
                comp = setTextValidation((TextPropertyValidation) val, tf);
            }
        } else if (val instanceof DropDownPropertyValidation) {
            comp = fact.getComboBox();
            ((CLComboBox) comp).setReturnType(
                    ((DropDownPropertyValidation) val).getReturnType());
            ((CLComboBox) comp).setBlankAllowedWhenRequired(
                    ((DropDownPropertyValidation) val).isAllowBlank());
        } else if (val instanceof AutoCompPropertyValidation) {
        	AutoCompPropertyValidation autoVal =(AutoCompPropertyValidation)val;
			// The auto-complete validation builds its own component, which is then cast to
			// CLAutoCompTextField. The label set on it is a separate CLLabel, built from the same
			// info.
			comp=autoVal.createComponent(info);
			  ((CLAutoCompTextField)comp).setMulti((((AutoCompPropertyValidation)val).isMulti()));
			  ((CLAutoCompTextField)comp).setCompName(info.getComponentID());
			  ((CLAutoCompTextField)comp).setPlugin(SessionManager.sysPlugin);
			  ((CLAutoCompTextField)comp).setLabelName(OJIComponentConstructor.createLabel(info));
           
	    } else if (val instanceof DatePropertyValidation) {
            comp = fact.getDateTextField();
        } else if (val instanceof YesNoPropertyValidation) {
            comp = new CLYesNoBG();
        } else if (val instanceof CheckBoxPropertyValidation) {
            comp = new CLCheckBox();
        } else {
            // An unrecognised validation type ends construction here, so comp is always non-null
            // below.
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue(
                "KNTA_Resources", "CANNOT_INSTANTIATE_ERROR.TXT"),
                        new String[] {
                "" + val.getClass().toString()
            }));
        }

        // This runs for every component type, after the branch-specific setup.
        comp.setComponentID(info.getComponentID());
        
        if (val.isValidatable()) {
            // When the validation is marked validatable, every widget type built above must
            // implement Validatable, or this cast throws ClassCastException.
            Validatable vcomp = (Validatable) comp;
            vcomp.setValidatable(true);
            vcomp.setValidateOnTab(val.isValidateOnTab());
        }
         ((Component)comp).setName(info.getLabel());
        return comp;
    }

    /**
     * Copies the text validation's constraints onto the field and returns the same field, typed as
     * CLCommonGuiMethods.
     */
    private static CLCommonGuiMethods setTextValidation(
        TextPropertyValidation texval, CLTextField tf) {
        // A length of zero or below leaves the field without a length constraint.
        if (texval.getLength() > 0) {
            tf.setLengthConstraintEnabled(true);
            tf.setLengthConstraint(texval.getLength());
        }

        // A null exclusive string leaves the field's own setting untouched.
        if (texval.getExclusiveString() != null) {
            tf.setExclusiveString(texval.getExclusiveString());
        }

        // Data mask codes 1 to 6 map to named masks. Any other value, including 0, sets no mask.
        switch (texval.getDataMask()) {
        case 1:
            tf.setDataMaskCode("ALPHA_UPPER");
            break;

        case 3:
            tf.setDataMaskCode("CURRENCY");
            break;

        case 6:
            tf.setDataMaskCode("CUSTOM");
            break;

        case 2:
            tf.setDataMaskCode("NUMERIC");
            // Decimal places are applied only for the numeric mask.
            tf.setDecimalPlaces(texval.getDecimalPlaces());
            break;

        case 4:
            tf.setDataMaskCode("PERCENTAGE");
            break;

        case 5:
            tf.setDataMaskCode("TELEPHONE");
            break;
        }

     
        return tf;
    }

    /**
     * Creates a CLLabel using properties of the passed in BizBeanPropertyInfo.
     */
    public static CLLabel createLabel(BizBeanPropertyInfo info) {
        CLLabel label = SessionManager.getComponentFactory().getLabel();
        label.setText(info.getLabel());
        label.setComponentID(info.getComponentID());

        if (info.getValidation().isRequired()) {
            label.setRequired(true);
        }

        return label;
    }

    /**
     * Creates a component from a BizBeanLayoutInfo.  If construction params are provided by the information
     * in the info object, it will construct the instance with those parameters.  Otherwise, it will not pass
     * any arguments to the construction.
     *
     * @param info The layout info that defines what component to create and how to create it.
     */
    public static CLCommonGuiMethods createDynamicComponent(
        BizBeanLayoutInfo info) {
        // Builds the structure class reflectively. With no params the no-argument constructor is
        // used; otherwise a constructor matching the parameter types is looked up.
        Class clazz = null;
        CLCommonGuiMethods comp = null;
        Class[] classes = info.getClasses();
        Object[] params = info.getParams();

        try {
            clazz = info.getStructureClass();

            if (params == null) {
                comp = (CLCommonGuiMethods) clazz.newInstance();
            } else {
                if ((classes == null) && (params != null)) {
                    // When no types are given, they are taken from each param's runtime class.
                    // getConstructor then needs an exact match: an Integer param will not find a
                    // constructor declared with int or Object.
                    classes = new Class[params.length];

                    for (int i = 0; i < params.length; i++) {
                        // A null param has no class to infer a type from, so it is rejected.
                        // Because this throw is inside the try, it surfaces as the
                        // could-not-load-class error.
                        if (params[i] == null) {
                            throw new IllegalArgumentException(ResourceUtil.getValue(
                                  "KNTA_Resources", "PARAMETER_LIST_CONTAINED_A_NULL_VALUE_ERROR.TXT"));
                        }

                        classes[i] = params[i].getClass();
                    }
                }

                Constructor cons = clazz.getConstructor(classes);
                comp = (CLCommonGuiMethods) cons.newInstance(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue(
                "KNTA_Resources", "COULD_NOT_LOAD_CLASS_ERROR.TXT"),
                        new String[] {
                "" + info.getStructureClass()
            }));
        }

        ((Component) comp).setName(info.getStructureName());

        return comp;
    }

    /**
     * Constructs the children.  At this time, only CLTabbedPanes are supported for parent containers.
     * Under these, the children are added as tabs to the tab pane.
     *
     * @param children      The children to construct.
     * @param set           The OJIComponentSet instance to add the constructed component to.
     * @param comp          The parent component that the children will be added to.
     */
    public static void createChildren(BizBeanLayoutInfo[] children,
        OJIComponentSet set, CLCommonGuiMethods comp,
        CustomEntityProvider ceProvider) {
        // Only tabbed panes can hold children. A child that has children of its own must itself be
        // a CLTabbedPane, or the recursive call throws.
        if (comp instanceof CLTabbedPane) {
            CLTabbedPane pane = (CLTabbedPane) comp;

            String[] names = new String[children.length];

            for (int i = 0; i < children.length; i++) {
                CLCommonGuiMethods childComp = createDynamicComponent(children[i]);

                // A child's own children are built before the child is added as a tab.
                if (children[i].getChildren() != null) {
                    createChildren(children[i].getChildren(), set,
                        childComp, ceProvider);
                }

                // A HideablePanel reporting hidePanel() is not added as a tab and gets no change
                // or parent wiring. It is still registered in the set and still receives the
                // entity provider.
                if (!(childComp instanceof HideablePanel) ||
                        !((HideablePanel) childComp).hidePanel()) {
                    pane.addTab(children[i].getStructureName(),
                        (Component) childComp);
                    ((Component) childComp).setEnabled(children[i].isEnabled());
                    
                    // Tab children that listen for changes are told when the selected tab changes.
                    if(childComp instanceof ChangeListener ) {
                    		pane.addChangeListener(((ChangeListener)childComp));
                    } 
                    if(childComp instanceof ParentTabPaneUser) {
                    		((ParentTabPaneUser)childComp).setParentTabPane(pane);
                    }
                }

                set.addStructureComponent(childComp, children[i]);

                if (childComp instanceof CustomEntityProviderUser) {
                    ((CustomEntityProviderUser) childComp).setCustomEntityProvider(ceProvider);
                }
            }
        } else {
            throw new IllegalArgumentException(MessageFormatter.formatMessage(ResourceUtil.getValue(
                "KNTA_Resources", "UNSUPPORTED_CHILD_STRUCTURE_ERROR.TXT"),
                        new String[] {
                comp.getClass().getName()
            }));
        }
    }
    
    /**
     * Adds the created components to the layout, using the BizBeanLayoutInfo to
     * set the layout up correctly.  A width or height of -2 means no explicit value.
     */
    protected static void addToLayout(CLLayout layout, CLLabel label,
        CLCommonGuiMethods comp, BizBeanLayoutInfo info) {
        Component c = (Component) comp;

        // A label takes the first grid cell, shifting the component one column right and narrowing
        // it by one. For example, x=2 and width=3 puts the label at 2 and the component at 3 with
        // width 2. A width of -2 is left as is.
        int gridx = info.getX();
        int gridwidth = info.getWidth();

        if (label != null) {
            layout.add(label, gridx, info.getY());
            gridx++;
            if (gridwidth != -2) {
                gridwidth--;
            }
        }

        // Positive infinity marks an unset weight. The add overload is chosen by how many trailing
        // values are set: height and width may be omitted only when both weights are unset.
        if (info.getWeighty() == Double.POSITIVE_INFINITY) {
            if (info.getWeightx() == Double.POSITIVE_INFINITY) {
                if (info.getHeight() == -2) {
                    if (gridwidth == -2) {
                        layout.add(c, gridx, info.getY());
                    } else {
                        layout.add(c, gridx, info.getY(), gridwidth);
                    }
                } else {
                    layout.add(c, gridx, info.getY(), gridwidth,
                        info.getHeight());
                }
            } else {
                layout.add(c, gridx, info.getY(), gridwidth, info.getHeight(),
                    info.getWeightx());
            }
        } else {
            layout.add(c, gridx, info.getY(), gridwidth, info.getHeight(),
                (info.getWeightx() == Double.POSITIVE_INFINITY) ? 0.0 : info.getWeightx(),
                info.getWeighty());
        }
    }

    /**
     * Constructs the OJIComponentSet that contains the components created.  If a component has child data
     * structures, the components will be constructed at that point.
     *
     * @param dataMap         The data map that describes the data that populates the components.
     * @param layoutMap       The layout map that describes the components and organization.
     * @param ceProvider      CustomEntityProvider passed to child components that use one.
     * @param beanProvider    BizBeanProvider set on the created component set.
     * @param lockingListener CLAutoLockingListener for the component set.
     * @param container       The container in which the created components will be added to.
     */
    public static OJIComponentSet construct(BizBeanPropertyMap dataMap,
        BizBeanLayoutMap layoutMap, CLAutoLockingListener lockingListener,
        CLUnlockingListener unlockingListener, Container container,
        CustomEntityProvider ceProvider, BizBeanProvider beanProvider) {
        return construct(dataMap, layoutMap, lockingListener, unlockingListener,
            container, ceProvider, beanProvider, null);
    }

    /**
     * Constructs the OJIComponentSet that contains the components created.  If a component has child data
     * structures, the components will be constructed at that point.  A custom layout handler can be used,
     * or if set to null, a default layout handler of CLlayout using the passed in container will be used.
     *
     * @param dataMap         The data map that describes the data that populates the components.
     * @param layoutMap       The layout map that describes the components and organization.
     * @param layoutHandler   If not null, the components are not added to the container by this method.
     * @param ceProvider      CustomEntityProvider passed to child components that use one.
     * @param beanProvider    BizBeanProvider set on the created component set.
     * @param lockingListener CLAutoLockingListener for the component set.
     * @param container       The container in which the created components will be added to.
     */
    public static OJIComponentSet construct(BizBeanPropertyMap dataMap,
        BizBeanLayoutMap layoutMap, CLAutoLockingListener lockingListener,
        CLUnlockingListener unlockingListener, Container container,
        CustomEntityProvider ceProvider, BizBeanProvider beanProvider,
        CustomLayoutHandler layoutHandler) {
        // The set receives both listeners and the data map. The bean provider may be null.
        OJIComponentSet set = new OJIComponentSet(lockingListener,
                unlockingListener, dataMap);
        set.setBeanProvider(beanProvider);

        CLLayout layout = null;

        // With a custom layout handler, no CLLayout is created and nothing is added to the
        // container here, so layout stays null on that path.
        if (layoutHandler == null) {
            layout = new CLLayout(container);
        }

        Iterator propertyIt = layoutMap.getPropertyLayoutInfos();

        while (propertyIt.hasNext()) {
            BizBeanLayoutInfo layInfo = (BizBeanLayoutInfo) propertyIt.next();
            // Every property named in the layout map must have data info in the data map. A
            // missing entry fails when the component is created.
            BizBeanPropertyInfo dataInfo = dataMap.getDataInfo(layInfo.getProperty());
            CLCommonGuiMethods comp = createComponent(dataInfo);
            CLLabel label = createLabel(dataInfo);

            // A layout field label replaces the label text but keeps the required flag set from
            // the data info.
            if (layInfo.getFieldlabel() != null) {
                label.setText(layInfo.getFieldlabel());
            }

            set.addComponent(dataInfo.getProperty(), comp, layInfo, label);

            if (layoutHandler == null) {
                addToLayout(layout, label, comp, layInfo);
            }
        }

        // Structure components are built after all property components and are laid out without a
        // label.
        Iterator structureIt = layoutMap.getStructureLayoutInfos();

        while (structureIt.hasNext()) {
            BizBeanLayoutInfo layInfo = (BizBeanLayoutInfo) structureIt.next();

            CLCommonGuiMethods comp = createDynamicComponent(layInfo);
            set.addStructureComponent(comp, layInfo);

            if (layInfo.getChildren() != null) {
                createChildren(layInfo.getChildren(), set, comp,
                    ceProvider);
            }

            if (layoutHandler == null) {
                addToLayout(layout, null, comp, layInfo);
            }
        }

        return set;
    }

    public static OJIComponentSet construct(BizBeanPropertyMap dataMap,
        BizBeanLayoutMap layoutMap, CLAutoLockingListener lockingListener,
        CLUnlockingListener unlockingListener, Container container,
        BizBeanProvider beanProvider) {
        return construct(dataMap, layoutMap, lockingListener, unlockingListener,
            container, null, beanProvider, null);
    }

    public static OJIComponentSet construct(BizBeanPropertyMap dataMap,
        BizBeanLayoutMap layoutMap, CLAutoLockingListener lockingListener,
        CLUnlockingListener unlockingListener, Container container,
        BizBeanProvider beanProvider, CustomLayoutHandler layoutHandler) {
        return construct(dataMap, layoutMap, lockingListener, unlockingListener,
            container, null, beanProvider, layoutHandler);
    }

    public static OJIComponentSet construct(BizBeanPropertyMap dataMap,
        BizBeanLayoutMap layoutMap, CLAutoLockingListener lockingListener,
        CLUnlockingListener unlockingListener, Container container) {
        return construct(dataMap, layoutMap, lockingListener, unlockingListener,
            container, null, null, null);
    }

    public static OJIComponentSet construct(BizBeanPropertyMap dataMap,
        BizBeanLayoutMap layoutMap, CLAutoLockingListener lockingListener,
        CLUnlockingListener unlockingListener, Container container,
        CustomLayoutHandler layoutHandler) {
        return construct(dataMap, layoutMap, lockingListener, unlockingListener,
            container, null, null, layoutHandler);
    }
}
