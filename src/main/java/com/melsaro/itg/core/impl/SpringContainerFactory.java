package com.melsaro.itg.core.impl;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Holds the process's Spring container and hands out its beans by name. The container reads the
 * bean definitions named by the system property com.melsaro.itg.core.SPRING_CONFIG (a
 * comma-separated list of Spring resource locations), by default every itg-context.xml on the
 * class path; it is made on first use.
 */
public final class SpringContainerFactory {

    public static final String CONFIG_PROPERTY = "com.melsaro.itg.core.SPRING_CONFIG";

    public static final String DEFAULT_CONFIG = "classpath*:itg-context.xml";

    /**
     * Guarded by the class lock of getContainer. It is made once and never replaced.
     */
    private static ApplicationContext container;

    private SpringContainerFactory() {
    }

    public static synchronized ApplicationContext getContainer() {
        if (container == null) {
            // The property is read only at first use. Setting it later has no effect.
            String config = System.getProperty(CONFIG_PROPERTY, DEFAULT_CONFIG);
            // Whitespace around commas is dropped. For example, "a.xml , b.xml" gives two
            // locations.
            container = new ClassPathXmlApplicationContext(config.split("\\s*,\\s*"));
        }
        return container;
    }

    /**
     * Returns the bean of the container with that name.
     *
     * @throws org.springframework.beans.BeansException if there is none or it cannot be made
     */
    public static Object getBean(String name) {
        return getContainer().getBean(name);
    }
}
