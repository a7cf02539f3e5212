package com.solbevex.core.server;

import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.bean.FileDirectoryListBean;

/**
 * This class has the ability to encapsulate static methods to access the cache which contains the lists of file
 * directories which will appear in the file chooser page.
 */
public class FileDirectoryListCacheManager {
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.fields.fileChooser");

  public String getName() {
    return "filedirchooser";
  }

  /**
   * Throws AppException if the "filedirchooser" cache region is not configured.
   */
  public static FileDirectoryListBean getFileDirChooser(String key) throws CacheException, AppException {
    return (FileDirectoryListBean) FileDirectoryListCacheManager.getFileDirChooserCache().get(key);
  }

  public static void putFileDirChooser(String key, FileDirectoryListBean fileDirList) throws AppException {
    try {
      FileDirectoryListCacheManager.getFileDirChooserCache().put(key, fileDirList);
    }
    catch (CacheException e) {
      // Cache errors on put are wrapped so callers only handle AppException.
      throw new AppException(e);
    }
  }

  public static void flushFileDirChooser(String key) throws AppException {
    FileDirectoryListCacheManager.getFileDirChooserCache().remove(key);
  }

  public static void flushFileDirChooser() throws AppException {
    FileDirectoryListCacheManager.getFileDirChooserCache().removeAll();
  }

  /**
   * The region is looked up on every call rather than held, so each access reflects the current
   * CacheManager state.
   */
  private static Cache getFileDirChooserCache() throws AppException {
    Cache cache = CacheManager.getDefault().getCache("filedirchooser");
    if (cache == null) {
      /*
       * throw AppException if the cache region cannot be found; no default cache region to be used as backup
       */
      throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "MISSING_CACHE_REGION"), new String[]{"filedirchooser"});
    }
    return cache;
  }
}
