/*
 * Maps numeric entity IDs to migration helpers: getAgent returns one shared EntityAgent per ID,
 * built on first request and kept in a static table, and getSourceTypeCode returns the matching
 * source type code string, so both switches must list the same IDs. The remaining static helpers
 * do three jobs. They read the destination primary or user key from the first top-level row of a
 * SolbevexObject. They convert between text in the yyyy-MM-dd HH:mm:ss pattern and Date or
 * Timestamp values. They escape and unescape primary key names, where encodePrimaryKeyName and
 * decodePrimaryKeyName stay inverses only while their replacement steps mirror each other.
 */
package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.StringUtils;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.server.agent.DataSourceAgent;
import com.solbevex.mig.server.agent.EntityAgent;
import com.solbevex.mig.server.agent.EnvironmentAgent;
import com.solbevex.mig.server.agent.EnvironmentGroupAgent;
import com.solbevex.mig.server.agent.ModuleAgent;
import com.solbevex.mig.server.agent.NotificationIntervalAgent;
import com.solbevex.mig.server.agent.ObjectTypeAgent;
import com.solbevex.mig.server.agent.PortletDefinitionAgent;
import com.solbevex.mig.server.agent.PortletTypeAgent;
import com.solbevex.mig.server.agent.ReportTypeAgent;
import com.solbevex.mig.server.agent.RequestHeaderTypeAgent;
import com.solbevex.mig.server.agent.RequestStatusAgent;
import com.solbevex.mig.server.agent.RequestTypeAgent;
import com.solbevex.mig.server.agent.SecurityGroupAgent;
import com.solbevex.mig.server.agent.SpecialCommandAgent;
import com.solbevex.mig.server.agent.UserDataContextAgent;
import com.solbevex.mig.server.agent.ValidationAgent;
import com.solbevex.mig.server.agent.WorkflowAgent;
import com.solbevex.mig.server.agent.WorkflowApprovalAgent;
import com.solbevex.mig.server.agent.WorkflowExecutionAgent;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class MigratorUtils 
{
    /**
     * Static cache from Integer entity ID to EntityAgent, shared by every caller in the JVM and
     * never cleared; only cacheEntityAgent adds to it, and Hashtable's synchronized methods keep
     * single get and put calls from different threads from corrupting it.
     */
    private static final Hashtable sharedAgents = new Hashtable();

    private static final boolean DEBUG = false;

    /**
     * Returns a single (shared) instance of the agent for the given entity
     */
    public static EntityAgent getAgent(int entityId) throws AppException
    {
        try
        {
            // Once an agent is stored under this ID, it is returned at once and no new agent is
            // built.
            EntityAgent sharedAgent = (EntityAgent) sharedAgents.get(new Integer(entityId));
            if (sharedAgent != null)
                return sharedAgent;

            // NOTE: since this method lazy-creates the agent, each case
            // directly calls cacheEntityAgent instead of relying on the bottom
            // of this method to do it.
            EntityAgent agent;
            // Each case builds its agent and stores it through cacheEntityAgent before returning;
            // an ID with no case falls to default and throws, so a new entity type needs a case
            // here and a matching case in getSourceTypeCode.
            switch (entityId)
            {
                case 17:
                {
                    return cacheEntityAgent(new ReportTypeAgent());
                }
                case 19:
                {
                    return cacheEntityAgent(new RequestTypeAgent());
                }
                case 23:
                {
                    return cacheEntityAgent(new RequestStatusAgent());
                }
                case 35:
                {
                    return cacheEntityAgent(new NotificationIntervalAgent());
                }
                case 15:
                {
                    return cacheEntityAgent(new SecurityGroupAgent());
                }
                case 26:
                {
                    return cacheEntityAgent(new ObjectTypeAgent());
                }
                case 4:
                {
                    return cacheEntityAgent(new EnvironmentAgent());
                }
                case 9:
                {
                    return cacheEntityAgent(new WorkflowAgent());
                }
                case 29:
                {
                    return cacheEntityAgent(new WorkflowApprovalAgent());
                }
                case 13:
                {
                    return cacheEntityAgent(new ValidationAgent());
                }
                case 28:
                {
                    return cacheEntityAgent(new WorkflowExecutionAgent());
                }
                case 11:
                {
                    return cacheEntityAgent(new SpecialCommandAgent());
                }
                case 58:
                {
                    return cacheEntityAgent(new EnvironmentGroupAgent());
                }
                case 37:
                {
                    return cacheEntityAgent(new UserDataContextAgent());
                }
                case 39:
                {
                    return cacheEntityAgent(new RequestHeaderTypeAgent());
                }
                case 470:
                {
                    return cacheEntityAgent(new ModuleAgent());
                }
                case 505:
                {
                    return cacheEntityAgent(new DataSourceAgent());
                }                
                case 61:
                {
                    return cacheEntityAgent(new PortletTypeAgent());
                }
                case 509:
                {
                    return cacheEntityAgent(new PortletDefinitionAgent());
                }

                case 521:
                {
                	// This agent and the next are loaded by class name through reflection, so the
                	// class is resolved only at run time; if it is absent or can't be instantiated
                	// through an accessible no-argument constructor, the catch blocks below turn
                	// the failure into an AppException.
                	agent = (EntityAgent)Class.forName("com.melsaro.itg.mig.server.agent.ProjectTypeAgent").newInstance();
                	return cacheEntityAgent(agent);
                }
                case 522:
                {
                    agent = (EntityAgent)Class.forName("com.melsaro.itg.mig.server.agent.WorkPlanTemplateAgent").newInstance();
                    return cacheEntityAgent(agent);
                }                	

                default:
                    // An unknown ID is reported with the ID in the message, wrapped in
                    // AppException, the method's declared checked exception.
                    throw new AppException(new RuntimeException("Unknown entity ID: "
                            + entityId));
            }
        }
        catch (InstantiationException r)
        {
            // All three reflective failures end in an AppException with the same fixed message;
            // the caught exception is not passed on, so details such as the class name do not
            // reach the caller.
            throw new AppException(new RuntimeException("class loader not found"));
        }
        catch (IllegalAccessException r)
        {
            throw new AppException(new RuntimeException("class loader not found"));
        }
        catch (ClassNotFoundException r)
        {
            throw new AppException(new RuntimeException("class loader not found"));
        }
        }

    /**
     * Stores the agent under the ID it reports through getEntityId, not under the ID the caller
     * asked for, and replaces any earlier entry with that key; it returns the same agent so each
     * case can finish in one expression.
     */
    private static EntityAgent cacheEntityAgent(EntityAgent sharedAgent)
    {
        sharedAgents.put(new Integer(sharedAgent.getEntityId()), sharedAgent);
        return sharedAgent;
    }



    /**
     * Uses the same set of IDs as getAgent; an ID that has a case there but not here would get an
     * agent but make this method throw AppException.
     */
    public static String getSourceTypeCode(int entityId) throws AppException
    {
        switch (entityId)
        {
            case 17:
            {
                return "MIG_REPORT_TYPE";
            }
            case 19:
            {
                return "MIG_REQUEST_TYPE";
            }
            case 23:
            {
                return "MIG_REQUEST_STATUS";
            }
            case 35:
            {
                return "MIG_NOTIFICATION_INTERVAL";
            }
            case 4:
            {
                return "MIG_ENVIRONMENT";
            }
            case 9:
            {
                return "MIG_WORKFLOW";
            }
            case 29:
            {
                return "MIG_APPROVAL";
            }
            case 28:
            {
                return "MIG_EXECUTION";
            }
            case 13:
            {
                return "MIG_VALIDATION";
            }
            case 15:
            {
                return "MIG_SECURITY_GROUP";
            }
            case 26:
            {
                return "MIG_OBJECT_TYPE";
            }
            case 11:
            {
                return "MIG_SPECIAL_COMMAND";
            }
            case 58:
            {
                return "MIG_ENV_GROUP";
            }
            case 37:
            {
                return "MIG_USER_DATA_CONTEXT";
            }
            case 39:
            {
                return "MIG_REQUEST_HEADER_TYPE";
            }
            case 470:
            {
                return "MIG_MODULE";
            }
            case 505:
            {
                return "MIG_DATA_SOURCE";
            }
            case 61:
            {
                return "MIG_PORTLET_TYPE";
            }
            case 509:
            {
                return "MIG_PORTLET_DEFINITION";
            }
            case 521:
            {
            	return "MIG_PROJECT_TYPE";
            }
            case 522:
            {
            	return "MIG_WORKPLAN_TEMPLATE";
            }            
            
            default:
                throw new AppException(new RuntimeException("Unknown entity ID: "
                        + entityId));
        }
    }

     //--- RowDataModel Utilities
    public static Object getDestinationPrimaryKey(SolbevexObject solbevexObject,
            RowDataModel rowDataModel)
    {
        // Only the first row of the object's top level is read, and its destination value for the
        // model's primary key column is returned; any further top-level rows are ignored.
        Row firstRow = solbevexObject.getTopFirstRow();

        return firstRow.getDestinationColumnValue(rowDataModel.getPrimaryKeyColumnName());
    }
    public static Object getDestinationUserKey(SolbevexObject solbevexObject,
            RowDataModel rowDataModel)
    {
        // Same path as getDestinationPrimaryKey, but reads the model's user key column.
        Row firstRow = solbevexObject.getTopFirstRow();

        return firstRow.getDestinationColumnValue(rowDataModel.getUserKeyColumnName());
    }

    //--- Timestamp utilities

    public static java.sql.Timestamp getTimestampFromString(String dateString)
    {
        try
        {
            // A new SimpleDateFormat is built on each call, so no formatter state is shared
            // between threads; it parses in the JVM's default time zone and, being lenient by
            // default, rolls out-of-range fields over instead of rejecting them.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date date = sdf.parse(dateString);
            // The Timestamp is built from the parsed millisecond value, and the pattern reads no
            // fraction of a second, so the result always holds whole seconds.
            java.sql.Timestamp newDate = new java.sql.Timestamp(date.getTime());
            return newDate;

        } catch (ParseException pe)
        {
            // Unparseable text comes out as an unchecked IllegalArgumentException that carries the
            // input, so callers need not declare ParseException.
            throw new IllegalArgumentException(" NULL date ! " + dateString);
        }
    }

    public static java.util.Date getDateFromString(String dateString)
    {
        try
        {
            // Parses the same way as getTimestampFromString but returns the Date itself; both
            // methods share one pattern with getStringFromDate, so its output parses back here.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date date = sdf.parse(dateString);
            return date;

        } catch (ParseException pe)
        {
            throw new IllegalArgumentException(" NULL date ! " + dateString);
        }
    }

    public static String getStringFromDate(java.util.Date date)
    {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // format appends into the fresh buffer; the FieldPosition only receives the bounds of
            // one field and does not change the text produced.
            StringBuffer formattedDate = sdf.format(date,new StringBuffer(),new FieldPosition(0));
            return formattedDate.toString();
    }

    //--- utilities for encoding and decoding primary keys as Strings

    /** Escapes backslashes, single quotes, spaces and hyphens in a primary key name.
     */

    public static String encodePrimaryKeyName (String rawName)
    {
        String encodedName;
        // must first replace "\", since that's the escape character for tokens we're going to replace later

        encodedName = StringUtils.replaceString(rawName, "\\", "\\\\");
        // A single quote becomes the four characters quote, backslash, quote, quote, so it's
        // becomes it'\''s.
        encodedName = StringUtils.replaceString(encodedName, "'", "'\\''");
        // Spaces and hyphens get a backslash in front; traced example: a-b c becomes a\-b\ c.
        encodedName = StringUtils.replaceString(encodedName, " ", "\\ ");
        encodedName = StringUtils.replaceString(encodedName, "-", "\\-");

        return encodedName;

    }

    /** Decodes Strings which represent primary keys encoded by encodePrimaryKeyName,
     * hence both methods must be kept synchronized.
     */

    public static String decodePrimaryKeyName (String encodedName)
    {
        String decodedName;
        // Decoding runs the encoding steps in reverse order, restoring hyphens, spaces and quotes
        // first and collapsing doubled backslashes last, since encoding doubled them first; for
        // example, a\-b\ c returns to a-b c.
        decodedName = StringUtils.replaceString(encodedName, "\\-", "-");
        decodedName = StringUtils.replaceString(decodedName, "\\ ", " ");
        decodedName = StringUtils.replaceString(decodedName, "'\\''", "'");
        decodedName = StringUtils.replaceString(decodedName, "\\\\", "\\");

        return decodedName;

    }

}
