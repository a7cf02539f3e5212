/*
 * Static helpers that break references held by Swing screens so discarded objects can be
 * collected: detaching child components, clearing validation hooks, disposing CLDisposable
 * children, removing fields reflectively through the object's own remove method, and removing
 * listeners. The recursive helpers walk the component tree depth first, and cleanListeners pairs
 * findActionListeners with removal from buttons and file menu items.
 */
package com.solbevex.core.util;

import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLMenuItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Static class used primarily to help find, remove, and clean objects that get
 * stuck in memory.
 */
public class GCUtils
{
  /**
   * Works on a snapshot array of the children, so removing each one does not disturb the loop;
   * each removed child that is a container is then emptied recursively.
   */
  public static void removeComponents( Container cont )
  {
    Component[] components = cont.getComponents();
    for( int i = 0 ; i < components.length ; i++ )
    {
      Component comp = components[ i ];
  
      if( comp != null )
      {
        cont.remove( comp );
        if( comp instanceof Container )
          removeComponents( (Container)comp );
      }
    }
  }

  /**
   * Turns off validation on every Validatable in the tree, also clearing its validate method.
   */
  public static void removeValidations( Component comp )
  {
    if( comp instanceof Validatable )
    {
      ( (Validatable)comp ).setValidateMethod( null );
      ( (Validatable)comp ).setValidatable( false );
    }
  
    if( comp instanceof Container )
    {
      for( int i = 0 ; i < ( (Container)comp ).getComponentCount() ; i++ )
      {
        removeValidations( ( (Container)comp ).getComponent( i ) );
      }
    }
  }

  /**
   * Disposes only direct children; nested components are not visited and nothing is removed.
   */
  public static void disposeComponents( Container cont )
  {
    Component[] components = cont.getComponents();
    for( int i = 0 ; i < components.length ; i++ )
    {
      if( components[ i ] instanceof CLDisposable )
        ( (CLDisposable)components[ i ] ).dispose();
    }
  }

  /**
   * Disposes children before removeAll detaches them, then unhooks the container from its parent
   * and drops its layout manager.
   */
  public static void disposeHelper( Container cont )
  {
    GCUtils.disposeComponents( cont );
  
    cont.removeAll();
    if( cont.getParent() != null )
      cont.getParent().remove( cont );
    cont.setLayout( null );
  }

  /**
   * Passes every non-static, non-primitive field declared by objClass to the
   * removeField (or removeFieldByClass, when t is given) method of obj.
   * 
   * @param objClass
   *              The class whose declared fields are removed.
   * @param obj
   *              The empty shell for the object being discarded.
   * @param t
   *              Optional class passed on to removeFieldByClass.
   */
  public static void removeFieldsByClass( Class objClass, CLFieldRemovable obj, Class t )
  {
    if( objClass == null )
      return;
    try
    {
      Field[] fields = objClass.getDeclaredFields();
      if( fields.length == 0 )
        return;
      Method removeMethod;
      // fields[0].getClass() is Field.class and its getClass() is Class.class, so the lookup is
      // for a public removeField(Field) or removeFieldByClass(Field, Class), found on objClass but
      // invoked on obj. Reflection failures are swallowed, per field or for the whole class.
      if( t == null )
        removeMethod = objClass.getMethod( "removeField", new Class[]
        { fields[ 0 ].getClass() } );
      else
        removeMethod = objClass.getMethod( "removeFieldByClass", new Class[]
        { fields[ 0 ].getClass(), fields[ 0 ].getClass().getClass() } );
      for( int i = 0 ; i < fields.length ; i++ )
      {
        int modifiers = fields[ i ].getModifiers();
        // Static fields and fields of primitive type are skipped, leaving only object references.
        if( !Modifier.isStatic( modifiers ) && !fields[ i ].getType().isPrimitive() )
        {
          try
          {
            if( t == null )
              removeMethod.invoke( obj, new Object[]
              { fields[ i ] } );
            else
              removeMethod.invoke( obj, new Object[]
              { fields[ i ], t } );
          }
          catch( IllegalArgumentException e )
          {
          }
          catch( IllegalAccessException e )
          {
          }
          catch( InvocationTargetException e )
          {
          }
        }
      }
    }
    catch( SecurityException e )
    {
    }
    catch( IllegalArgumentException e )
    {
    }
    catch( NoSuchMethodException e )
    {
    }
  }
  
  public static void removeFields( Class objClass, CLFieldRemovable obj )
  {
    GCUtils.removeFieldsByClass( objClass, obj, null );
  }
  
  public static void removeFields( CLFieldRemovable obj )
  {
    GCUtils.removeFieldsByClass( obj.getClass(), obj, null );
  }
  
  /**
   * Helper method for the class hierarchy.
   */
  public static void removeFieldsThroughSuperclasses( CLFieldRemovable obj )
  {
    removeFieldsThroughSuperclasses( obj, null );
  }
  
  /**
   * Handles the most derived class first, then each superclass in turn, each pass removing only
   * that class's declared fields.
   */
  public static void removeFieldsThroughSuperclasses( CLFieldRemovable obj, Class t )
  {
    Class clazz = obj.getClass();
    // Stops at the first superclass outside the com.solbevex. package, so platform classes are
    // never touched.
    while( clazz.getName().startsWith( "com.solbevex." ) )
    {
      Class temp = clazz.getSuperclass();
      GCUtils.removeFieldsByClass( clazz, obj, t );
      clazz = temp;
    }
  }
  
  /**
   * Removes all listeners from the specified EventListenerList.
   * 
   * @param l
   *              The list to clear.
   */
  public static void removeListeners( EventListenerList l )
  {
    Object[] listeners = l.getListenerList();
    // getListenerList returns alternating listener class and listener instance, so entries are
    // taken in pairs.
    for( int i = 0 ; i < listeners.length ; i += 2 )
    {
      l.remove( (Class)listeners[ i ], (EventListener)listeners[ i + 1 ] );
    }
  }

  /**
   * Gathers every component in the frame that is itself an ActionListener, removes those from
   * every CLButton in the frame and from each file menu item, then empties each menu item. A null
   * menu array is skipped.
   */
  public static void cleanListeners( CLScreenInternalFrame frame )
  {
    List listeners = new ArrayList();
    findActionListeners( listeners, frame );
    removeActionListenersFromButtons( frame, listeners );
    CLMenuItem[] mi = frame.getFileMenuItems();
    for( int j = 0 ; mi != null && j < mi.length ; j++ )
    {
      removeActionListenersFromMenuItem( mi[ j ], listeners );
      mi[ j ].removeAll();
    }
  }
  
  /**
   * Depth first; the component itself is added before its children.
   */
  public static void findActionListeners( List v, Component c )
  {
    if( c instanceof ActionListener )
    {
      v.add( c );
    }
  
    if( c instanceof Container )
    {
      for( int i = 0 ; i < ( (Container)c ).getComponentCount() ; i++ )
      {
        findActionListeners( v, ( (Container)c ).getComponent( i ) );
      }
    }
  }
  
  public static void removeActionListenersFromMenuItem( CLMenuItem mi, List v )
  {
    for( int i = 0 ; i < v.size() ; i++ )
    {
      mi.removeActionListener( (ActionListener)v.get( i ) );
    }
  }
  
  public static void removeActionListenersFromButtons( Component b, List v )
  {
    if( b instanceof CLButton )
    {
      for( int i = 0 ; i < v.size() ; i++ )
      {
        ( (CLButton)b ).removeActionListener( (ActionListener)v.get( i ) );
      }
    }
  
    if( b instanceof Container )
    {
      for( int i = 0 ; i < ( (Container)b ).getComponentCount() ; i++ )
      {
        removeActionListenersFromButtons( ( (Container)b ).getComponent( i ), v );
      }
    }
  }
  
}
