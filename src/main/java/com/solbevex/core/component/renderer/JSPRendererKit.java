/*
 * Creates each JSP renderer by class name on first request and keeps it in a static map, so every
 * later request for that name returns the same instance. Lookups go through one shared kit
 * instance, and creation is synchronized.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.util.HashMap;

/**
A singleton class that drives all rendering for JSP components. Renderers are loaded by class name
and cached.
*/
public final class JSPRendererKit {
  protected static Logger logger = LogManager.getLogger(
          "com.solbevex.core.component");
  protected static JSPRendererKit rendererKit = new JSPRendererKit();
  private static HashMap map = new HashMap();
  static Class jspRendererKitClass;

  /**
  Singleton access.
  */
  protected JSPRendererKit() {
  }

  /**
   * On a map hit, the cached instance is returned without loading anything.
   */
  protected synchronized JSPBaseRenderer getRendererSingleton(String classname) {
    JSPBaseRenderer singleton = (JSPBaseRenderer) map.get(classname);
    if(singleton != null) {
      return singleton;
    }
    try {

      // The thread's context class loader is preferred. When it is absent, the loader of this
      // kit's own class is used, and that class is looked up once and kept in a static field.
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      if(classLoader == null) {
        classLoader = ((jspRendererKitClass == null) ?
                (jspRendererKitClass =
                 classForName("com.solbevex.core.component.renderer.JSPRendererKit")) :
                jspRendererKitClass).getClassLoader();
      }

      // The class needs a constructor with no arguments that this package can reach.
      singleton = (JSPBaseRenderer) classLoader.loadClass(classname).newInstance();
      map.put(classname, singleton);

    }
    catch (Exception ex) {
      // A failure is logged only at debug level, and the method returns null. Because nothing is
      // cached on failure, the next call tries again.
      logger.log(LogLevel.DEBUG, ex);
    }
    return singleton;
  }

  public static JSPBaseRenderer getRenderer(String classname) {
    return rendererKit.getRendererSingleton(classname);
  }
  /**
   * A missing class is rethrown as a NoClassDefFoundError.
   */
  static Class classForName(String className){
    try{
      return Class.forName(className);
    }
    catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
