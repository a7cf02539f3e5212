/*
 * Entity component for a financial benefit, reporting type 18. It has no value cache manager and a
 * fixed information descriptor. It finds a benefit's current name by loading the Benefit bean by
 * id over the given server connection.
 */
package com.solbevex.core.component;

import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseCacheManager;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.cst.bean.Benefit;

/**
 * Component representing a Financial Benefit
 */
public class FinancialBenefitComponent extends BaseEntityComponent {

    public FinancialBenefitComponent() {
        super();
    }

    public FinancialBenefitComponent(String name) {
        super(name);
    }

    public int getType() {
        return 18;
    }

    /**
     * Null: this component has no value cache.
     */
    public BaseCacheManager getValueCacheManager() {
        return null;
    }

    public String getInformationDescriptor() {
        return "BENEFIT_NAME";
    }

    /**
     * The Benefit class is loaded by name once and kept here for Home.load.
     */
    static Class benefitClass;

    /**
     * Loads the bean on every call, with no caching of the name; an AppException from Home.load
     * reaches the caller unchanged.
     */
    public String getCurrentNameValue(ServerConnectionImpl serverCon, Integer id) throws AppException {
        Benefit benefit = (Benefit) Home.load((benefitClass == null ? (benefitClass = classForName("com.solbevex.cst.bean.Benefit"))
                : benefitClass), id, serverCon);
        return benefit.getBenefitName();
    }

    static Class financialBenefitCompJSPRendererClass;

    /**
     * The first call loads the renderer class and later calls reuse it; a missing class throws
     * NoClassDefFoundError.
     */
    public String getJSPRendererName() {
        return (financialBenefitCompJSPRendererClass == null ? (financialBenefitCompJSPRendererClass = classForName("com.solbevex.core.component.renderer.FinancialBenefitCompJSPRenderer"))
                : financialBenefitCompJSPRendererClass).getName();
    }
    
    // Loads a class by name, rethrowing a missing class as NoClassDefFoundError
    static Class classForName(String className) {
        try
        {
            return Class.forName(className); 
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
