/*
 * Builds the diagram node for one workflow step from a GVWorkflowStepCapsule. Its label is made
 * from the sort order, the step name and an optional status, and its colours come from the active
 * and visited flags. When IconFactory already has the step's icon cached, that icon is used at
 * once. Otherwise a default icon chosen by step type is shown and an IconLoader thread loads the
 * real one and passes it to setIcon. getDefaultIcon maps the step type code and a few capsule
 * fields to image keys in the "KWFL_Resources" bundle. The node's centre comes from the capsule's
 * DRAW_CENTER_POS string, with a fallback based on sort order.
 */
package com.solbevex.wf.draw.figures;

import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.capsule.GVWorkflowStepCapsule;
import com.solbevex.wf.draw.IconFactory;
import com.solbevex.wf.draw.Point2D;

import java.awt.Color;
import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.Icon;

public class GVWorkflowStepFigure extends BasicWorkflowStepFigure
{
   /**
    * This capsule is the source of all data, and the IconLoader thread also reads it.
    */
   protected GVWorkflowStepCapsule cap;

   public GVWorkflowStepFigure(GVWorkflowStepCapsule cap)
   {
      super();
      this.cap = cap;
      // Sort order 3 and name "Review" give "3. Review"; a null sort order is appended as the text
      // "null".
      label = new StringBuffer().append("").append((Integer) cap.getFieldAt(GVWorkflowStepCapsule.SORT_ORDER)).append(". ").append((String) cap.getFieldAt(GVWorkflowStepCapsule.STEP_NAME)).toString();

      String status = (String) cap.getFieldAt(GVWorkflowStepCapsule.VISIBLE_USER_STATUS_VALUE);
      if (status != null && status.length() > 0)
      {
         // A status of "Approved" turns the label into two lines: "3. Review" and "[Approved]".
         label = new StringBuffer().append(label).append("\n[").append(status).append("]").toString();
      }

      String iconName = (String) cap.getFieldAt(GVWorkflowStepCapsule.ICON_NAME);

      IconFactory f = IconFactory.getDefaultIconFactory();
      // A cached icon is loaded directly, so no background thread is needed.
      if (f.isCached(iconName))
      {
         icon = f.loadIcon(iconName, true);
      } else
      {
         // show the default icon until the real one is loaded in the background
         icon = IconFactory.getDefaultIconFactory().loadInternalIcon(getDefaultIcon());
         IconLoader loader = new IconLoader(this);
         // The loader calls setIcon from its own thread, not the thread running this constructor.
         loader.start();
      }

      boolean visited = "Y".equals(cap.getFieldAt(GVWorkflowStepCapsule.VISITED));
      boolean active = "Y".equals(cap.getFieldAt(GVWorkflowStepCapsule.ACTIVE_FLAG));

      // Active takes precedence over visited: active steps are yellow on blue text, visited steps
      // green, and all others use the deselected colour with black text.
      if (active)
      {
         setBackground(Color.yellow);
         setForeground(Color.blue);
      } else if (visited)
      {
         setBackground(Color.green);
         setForeground(Color.blue);
      } else
      {
         setBackground(getDeselectedColor());
         setForeground(Color.black);
      }

      // The centre must be set before resetBoundsCache recomputes the bounds around it.
      drawCenterPos = getDrawCenterPos();

      resetBoundsCache();
   }

   public GVWorkflowStepCapsule getCapsule()
   {
      return cap;
   }

   public Color getDeselectedColor()
   {
      return Color.white;
   }

   public Color getSelectedColor()
   {
      return Color.yellow;
   }

   public Font getDefaultFont()
   {
      return new Font("Dialog", Font.PLAIN, 10);
   }

   /**
    * The first letter of STEP_TYPE_CODE selects the branch: A, C, E or W. Any other code keeps
    * DEFAULT_ICON.IMG. The value returned is whatever the resource bundle maps the chosen key to.
    */
   protected String getDefaultIcon()
   {
      String stepTypeCode  = (String)cap.getFieldAt( GVWorkflowStepCapsule.STEP_TYPE_CODE);
      String iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_ICON.IMG");
      if ( stepTypeCode.startsWith( "A"))
      {
        iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_DECISION.IMG");
      }
      else
      if ( stepTypeCode.startsWith( "C"))
      {
        int stepConditionID  = ((Integer)cap.getFieldAt( GVWorkflowStepCapsule.STEP_SOURCE_ID)).intValue();
        // Source ids 3, 4, 20000, 20001 and 20002 select their own image keys; any other id gets
        // the generic condition image.
        switch ( stepConditionID)
        {
          case 3:
            iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_FIRST_LINE.IMG");
            break;
          case 4:
            iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_LAST_LINE.IMG");
            break;
          case 20000:
            iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_AND.IMG");
            break;
          case 20001:
            iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_OR.IMG");
            break;
          case 20002:
            iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_SYNC.IMG");
            break;
          default:
            iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_CONDITION.IMG");
            break;            
        }
      }
      else
      if ( stepTypeCode.startsWith( "E"))
      {
        // the workflow command id chooses the icon
        Integer temp = (Integer)cap.getFieldAt( GVWorkflowStepCapsule.WORKFLOW_COMMAND_ID);
        // The command id is compared as text against "1" to "10"; for example, 8 gives
        // DEFAULT_JUMP.IMG. Ids 2 and 7 both give DEFAULT_CREATE_PACKAGE.IMG, and a null or
        // unlisted id gives the generic execution image.
        String  workflowCommandId = (temp == null ? null : temp.toString());
        if ( workflowCommandId == null)
        {
          iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_EXECUTION.IMG");
        }
        else
        if ( workflowCommandId.equals( "1"))
        {
          iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_EXECUTE_OBJECT_COMMANDS.IMG");
        }
        else
        if ( workflowCommandId.equals( "2"))
        {
          iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_CREATE_PACKAGE.IMG");
        }
        else
        if ( workflowCommandId.equals( "3"))
        {
          iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_EXECUTE_REQUEST_COMMANDS.IMG");
        }
        else
        if ( workflowCommandId.equals( "4"))
        {
          iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_CLOSE_SUCCESS.IMG");
        }
        else
        if ( workflowCommandId.equals( "5"))
        {
          iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_CLOSE_FAILURE.IMG");
        }
        else
        if ( workflowCommandId.equals( "6"))
        {
          iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_READY_FOR_RELEASE.IMG");
        }
        else
        if ( workflowCommandId.equals( "7"))
        {
          iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_CREATE_PACKAGE.IMG");
        }
        else
        if ( workflowCommandId.equals( "8"))
        {
          iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_JUMP.IMG");
        }
        else
        if ( workflowCommandId.equals( "9"))
        {
          iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_RECEIVE.IMG");
        } 
        else
        if ( workflowCommandId.equals( "10"))
        {
          iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_RETURN.IMG");
        } 
        else
        {
          iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_EXECUTION.IMG");
        }
      }
      else
      if ( stepTypeCode.startsWith( "W"))
      {
          String parentProductScopeCode = (String)cap.getFieldAt(GVWorkflowStepCapsule.PARENT_PRODUCT_SCOPE_CODE);
          String childProductScopeCode = (String)cap.getFieldAt(GVWorkflowStepCapsule.CHILD_PRODUCT_SCOPE_CODE);
          // The package sub-workflow image is used only when the parent scope is "RD" and the
          // child scope is "AI". Calling equals on the literal tolerates null scope fields.
          if( "RD".equals(parentProductScopeCode) &&
              "AI".equals(childProductScopeCode))
              iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_PKG_SUBWORKFLOW.IMG");
          else
      	      iconName = ResourceUtil.getValue( "KWFL_Resources", "DEFAULT_SUBWORKFLOW.IMG");
      }
      return iconName;
   }
   
   protected Icon loadIcon( boolean useCache)
   {
      return loadIcon((String)cap.getFieldAt(GVWorkflowStepCapsule.ICON_NAME),useCache);
   }

   /**
    * Unlike the constructor, this rebuilds the label without the status line.
    */
   private void updateLabel()
   {
      String label = new StringBuffer().append("").append((Integer) cap.getFieldAt(GVWorkflowStepCapsule.SORT_ORDER)).append(". ").append((String) cap.getFieldAt(GVWorkflowStepCapsule.STEP_NAME)).toString();
      setLabel(label);
   }

   private void updateIcon()
   {
      setIcon(loadIcon(true));
   }

   /**
    * "250,80" gives (250,80), and any tokens after the second are ignored. A null string, a
    * missing token or a non-number falls back to x = 100 times the sort order and y = 100. For
    * example, sort order 4 gives (400,100), and a null sort order gives (100,100).
    */
   public Point2D getDrawCenterPos()
   {
      String drawCenterPos = (String) cap.getFieldAt(GVWorkflowStepCapsule.DRAW_CENTER_POS);
      try
      {
         StringTokenizer tokens = new StringTokenizer(drawCenterPos, ",", false);
         int centerX = Integer.parseInt(tokens.nextToken());
         int centerY = Integer.parseInt(tokens.nextToken());
         return new Point2D(centerX, centerY);
      } catch (Exception ex)
      {
         int x = 100;
         if (cap.getFieldAt(GVWorkflowStepCapsule.SORT_ORDER) != null)
         {
            x *= ((Integer) cap.getFieldAt(GVWorkflowStepCapsule.SORT_ORDER)).intValue();
         }
         return new Point2D(x, 100);
      }
   }

   public Integer getWorkflowStepID()
   {
      return (Integer) cap.getFieldAt(GVWorkflowStepCapsule.WORKFLOW_STEP_ID);
   }

   /**
    * This counter numbers the loader threads IconLoader-1, IconLoader-2 and so on; each new loader
    * increments it.
    */
   static int iconLoaderCounter = 1;

   public static class IconLoader extends Thread
   {
      private final GVWorkflowStepFigure figure;

      public IconLoader(GVWorkflowStepFigure figure)
      {
         super(new StringBuffer().append("IconLoader-").append(iconLoaderCounter++).toString());
         this.figure = figure;
      }

      public void run()
      {
         try
         {
            // Yielding first lets other threads run before the icon load starts.
            yield();
            // The step's default icon name is passed along with ICON_NAME.
            Icon icon = IconFactory.getDefaultIconFactory().loadIcon((String) figure.cap.getFieldAt(GVWorkflowStepCapsule.ICON_NAME), figure.getDefaultIcon(), true);
            figure.setIcon(icon);
         } finally
         {
            // Runs whether or not loading throws, so the logger's per-thread state is cleaned up.
            Logger.cleanupForThread();
         }
      }
   }
}
