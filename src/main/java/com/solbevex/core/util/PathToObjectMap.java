/*
 * Maps slash-separated paths to objects and finds the object mapped to a path or to its nearest
 * mapped ancestor. setObject turns backslashes into '/' and adds a leading '/', while getObject
 * uses the path as given and strips one segment at a time through getMoveUpPath until a key
 * matches. Mapping "/" also sets the base object. main maps sample paths and prints each lookup
 * beside its expected result.
 */
package com.solbevex.core.util;

import java.util.HashMap;

public class PathToObjectMap
{

  public static final String PATH_SEPERATOR = "/";

  protected HashMap          objectMap      = new HashMap();

  protected Object           baseObject     = null;

  public PathToObjectMap() {}

  /**
   * Cuts the path at its last '/': "/a/b" gives "/a", "/a/" gives "/a" (only the trailing slash
   * goes), "/a" gives "/", "a" gives "", and "/" stays "/".
   */
  public static final String getMoveUpPath( String messageCategoryPath ){
    int lastIndex = messageCategoryPath.lastIndexOf( PathToObjectMap.PATH_SEPERATOR );

    if ( lastIndex == -1 )
    {
      messageCategoryPath = "";
    }
    else
      if ( lastIndex == 0 )
      {
        messageCategoryPath = PathToObjectMap.PATH_SEPERATOR;
      }
      else
      {
        messageCategoryPath = messageCategoryPath.substring( 0, lastIndex );
      }

    return messageCategoryPath;
  }

  /**
   * Return the closest object to that mapped with @param path. This method starts at the end of the path and moves up until a key(path) value matches.
   * If no matches are found, null is returned.
   **/
  public Object getObject( String path ){
    Object result = objectMap.get( path );

    // Match only partially from the end of the path
    while ( result == null && !"".equals( path ) && !PathToObjectMap.PATH_SEPERATOR.equals( path ) )
    {
      path = getMoveUpPath( path );

      result = objectMap.get( path );

    }

    return result;
  }

  /**
   * Backslashes are converted only here, not in getObject, so a lookup that uses backslashes finds
   * nothing. A repeated path replaces the earlier object.
   */
  public void setObject( String path, Object obj ){
    if ( path.indexOf( "\\" ) != -1 )
    {
      path = path.replace( '\\', '/' );
    }

    if ( !path.startsWith( PathToObjectMap.PATH_SEPERATOR ) )
    {
      path = PathToObjectMap.PATH_SEPERATOR + path;
    }

    objectMap.put( path, obj );

    // Because of the normalizing above, setObject("", x) and setObject("\\", x) also become "/"
    // and set baseObject.
    if ( PathToObjectMap.PATH_SEPERATOR.equals( path ) )
    {
      baseObject = obj;
    }

  }

  public Object getBaseObject(){
    return baseObject;
  }

  public static void main( String agrs[] ){
    PathToObjectMap map = new PathToObjectMap();

    System.out.println( "mapping [/] to [base]" );
    map.setObject( PATH_SEPERATOR, "base" );

    System.out.println( "mapping [/com] to [com]" );
    map.setObject( PATH_SEPERATOR + "com", "com" );

    System.out.println( "mapping [\\com\\solbevex] to [com.solbevex]" );
    map.setObject( "\\com\\kintana", "com.solbevex" );

    System.out.println( "mapping [/solbevex/server] to [solbevex.server]" );
    map.setObject( PATH_SEPERATOR + "solbevex" + PATH_SEPERATOR + "server", "solbevex.server" );

    System.out.println( map.getObject( PATH_SEPERATOR ) + "\t\t expected: base" + "\t\t\t for " + PATH_SEPERATOR );
    System.out.println( map.getObject( PATH_SEPERATOR + "com" ) + "\t\t expected: com" + "\t\t\t for " + PATH_SEPERATOR + "com" );
    System.out.println( map.getObject( PATH_SEPERATOR + "com" + PATH_SEPERATOR ) + "\t\t expected: com" + "\t\t\t for " + PATH_SEPERATOR + "com"
        + PATH_SEPERATOR );
    System.out.println( map.getObject( PATH_SEPERATOR + "com" + PATH_SEPERATOR + "solbevex" ) + "\t expected: com.solbevex" + "\t\t for "
        + PATH_SEPERATOR + "com" + PATH_SEPERATOR + "solbevex" );
    System.out.println( map.getObject( "\\com\\kintana" ) + "\t\t expected: null" + "\t\t\t for " + "\\com\\kintana" );
    System.out.println( map.getObject( "\\com\\kintana\\" ) + "\t\t expected: null" + "\t\t\t for " + "\\com\\kintana\\" );
    System.out.println( map.getObject( "\\com\\kintana".replace( '\\', '/' ) ) + "\t expected: com.solbevex" + "\t\t for "
        + "\\com\\solbevex replaced" );
    System.out.println( map.getObject( "\\com\\kintana\\".replace( '\\', '/' ) ) + "\t expected: com.solbevex" + "\t\t for " + "\\com\\solbevex\\ replaced" );

    System.out.println( map.getObject( PATH_SEPERATOR + "solbevex" + PATH_SEPERATOR + "server" ) + "\t expected: solbevex.server" + "\t for "
        + PATH_SEPERATOR + "solbevex" + PATH_SEPERATOR + "server" );
    System.out.println( map.getObject( PATH_SEPERATOR + "solbevex" ) + "\t\t expected: base" + "\t\t\t for " + PATH_SEPERATOR + "solbevex" );
    System.out.println( map.getObject( PATH_SEPERATOR + "solbevex" + PATH_SEPERATOR ) + "\t\t expected: base" + "\t\t\t for " + PATH_SEPERATOR + "solbevex"
        + PATH_SEPERATOR );
    System.out.println( map.getObject( PATH_SEPERATOR + "solbevex" + PATH_SEPERATOR + "server" + PATH_SEPERATOR + "servlet" )
        + "\t expected: solbevex.server" + "\t for " + PATH_SEPERATOR + "solbevex" + PATH_SEPERATOR + "server" + PATH_SEPERATOR + "servlet" );
    System.out.println( map.getObject( PATH_SEPERATOR + "solbevex" + PATH_SEPERATOR + "server" + PATH_SEPERATOR + "servlet" + PATH_SEPERATOR )
        + "\t expected: solbevex.server" + "\t for " + PATH_SEPERATOR + "solbevex" + PATH_SEPERATOR + "server" + PATH_SEPERATOR + "servlet"
        + PATH_SEPERATOR );
  }

}
