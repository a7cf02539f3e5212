/*
 * Creates Java renderers by class name for callers. Only renderers that report themselves as
 * singletons are kept in the static map, so any other renderer is a new instance on every request.
 * Creation is synchronized on the one shared kit instance.
 */
package com.solbevex.core.component.renderer;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.util.HashMap;

public class JavaRendererKit{
	protected static Logger logger= LogManager.getLogger("com.solbevex.core.component");
  protected static JavaRendererKit rendererKit = new JavaRendererKit();
  private static HashMap map = new HashMap();
  static Class javaRendererKitClass;

  protected JavaRendererKit(){}

  /**
   * A map hit can only be a singleton renderer, because the map holds nothing else.
   */
  protected synchronized JavaBaseRenderer getRendererHelper(String classname){
    JavaBaseRenderer renderer = (JavaBaseRenderer)map.get(classname);
    if(renderer != null){
      return renderer;
    }else{
      try{
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if(classLoader == null){
          // When the thread has no context class loader, this kit's own class loader is used, and
          // the class is looked up once.
          classLoader = ((javaRendererKitClass==null)?(javaRendererKitClass=classForName("com.solbevex.core.component.renderer.JavaRendererKit")):javaRendererKitClass).getClassLoader();
        }
        renderer = (JavaBaseRenderer)classLoader.loadClass(classname).newInstance();
        // only singleton renderers are cached
        if(renderer.isSingleton()){
          map.put(classname,renderer);
        }
      }catch(Exception ex){
      	// A load failure is logged at debug level, and the method returns null. The next call
      	// retries because nothing was cached.
      	logger.log(LogLevel.DEBUG,ex);
      }
    }
		return renderer;
  }
  public static JavaBaseRenderer getRenderer(String classname){
    return rendererKit.getRendererHelper(classname);
  }
	/**
	 * A ClassNotFoundException becomes a NoClassDefFoundError.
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
