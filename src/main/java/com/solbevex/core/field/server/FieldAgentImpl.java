/*
 * Runs field queries on the server through the singleton ME. The two load methods wrap
 * FieldDBAdapter calls in a ConnectionHolder built from the caller's connection and release it in
 * finally. searchForFieldCopy appends filters from the search parameters to a base select that is
 * prepared when the class loads. propagateLayoutsToRequestTypes applies new and deleted section
 * layouts to each request-type group, then saves every loaded layout in a single call.
 */
package com.solbevex.core.field.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.FetchProfile;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldDataBeanDescriptor;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.SqlUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FieldAgentImpl
  implements RemoteFieldAgent
{
  protected static Logger logger = LogManager.getLogger("com.solbevex.sc");
  public static final FieldAgentImpl ME = new FieldAgentImpl();

  private static final String SELECT_RT_LAYOUTS = "select *  FROM knta_section_layouts_v sl WHERE sl.entity_id = 19 AND sl.entity_primary_key in  ( select request_type_id from kcrt_request_types where  request_header_type_id = ?)  ORDER BY ENTITY_PRIMARY_KEY, SEQ ";
  /**
   * Field initializers and static blocks run in text order, so this null is replaced by the static
   * block before any method can run.
   */
  private static String SELECT_FIELD_FOR_COPY = null;

  private FieldAgentImpl()
  {
  }

  /**
   * The cast throws ClassCastException for any other connection class. setup sits inside try, so
   * cleanup runs whether setup or the load throws.
   */
  public Field loadSimpleField(RemoteServerConnection rsc, Integer parameterSetFieldId)
    throws AppException
  {
    ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
    ConnectionHolder c = new ConnectionHolder();
    try
    {
      c.setup(serverCon);
      return FieldDBAdapter.ME.loadSimpleField(parameterSetFieldId, c);
    }
    finally
    {
      c.cleanup();
    }
  }

  public Field loadSimpleFieldWithSecurity(RemoteServerConnection rsc, Integer parameterSetFieldId)
    throws AppException
  {
    ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
    ConnectionHolder c = new ConnectionHolder();
    try
    {
      c.setup(serverCon);
      return FieldDBAdapter.ME.loadSimpleFieldWithSecurity(parameterSetFieldId, c);
    }
    finally
    {
      c.cleanup();
    }
  }

  /**
   * The always-true "1=1" condition comes first, so each later filter can be appended after it.
   */
  public QueryResult searchForFieldCopy(RemoteServerConnection rsc, SearchPacket packet)
    throws AppException
  {
    ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
    QueryRequest req = new QueryRequest();
    req.setMaxRows(packet.getMaxRows());
    Map params = packet.getParameters();
    StringBuffer sb = new StringBuffer(512);
    sb.append(SELECT_FIELD_FOR_COPY);
    sb.append("where 1=1 ");
    SqlUtils.createIndexedLikeFilter(sb, params.get("prompt"), "PROMPT");
    // Numeric values are checked, and quoted ones escaped, before the helpers put them into the
    // SQL text.
    SqlUtils.executeQueryHelper(sb, numericLiteral(params.get("entity")), "ENTITY_ID = ", " ");
    SqlUtils.executeQueryHelper(sb, quotedLiteral(params.get("productScope")), "PRODUCT_SCOPE_CODE = '", "' ");
    SqlUtils.createIndexedLikeFilter(sb, params.get("parameterToken"), "PARAMETER_TOKEN");
    SqlUtils.executeQueryHelper(sb, quotedLiteral(params.get("componentType")), "COMPONENT_TYPE_CODE = '", "' ");
    SqlUtils.executeQueryHelper(sb, numericLiteral(params.get("validation")), "VALIDATION_ID = ", " ");
    req.setPrimaryKeyColumn("PARAMETER_SET_FIELD_ID");
    req.addSQL(sb.toString());
    return QueryAgent.executeQuery(serverCon, req);
  }

  private static Object quotedLiteral(Object value)
  {
    if (value == null)
      return null;
    // Doubling single quotes keeps a value inside its SQL literal; for example, O'Brien becomes
    // O''Brien.
    return value.toString().replace("'", "''");
  }

  private static Object numericLiteral(Object value)
  {
    if (value == null)
      return null;
    String s = value.toString().trim();
    // Accepts an optional minus sign followed by digits. A blank string passes, and the untrimmed
    // value is returned, so " 42 " is accepted but "4x" throws.
    if (s.length() > 0 && !s.matches("-?\\d+"))
      throw new IllegalArgumentException("Not a number: " + s);
    return value;
  }

  public void propagateLayoutsToRequestTypes(ConnectionHolder c, boolean isLocked, BizBeanCollection sectionLayouts, Integer requestHeaderTypeID)
    throws AppException
  {
    SectionLayoutDBAdapter layoutDBAdapter = new SectionLayoutDBAdapter("select *  FROM knta_section_layouts_v sl WHERE sl.entity_id = 19 AND sl.entity_primary_key in  ( select request_type_id from kcrt_request_types where  request_header_type_id = ?)  ORDER BY ENTITY_PRIMARY_KEY, SEQ ");
    BizBeanCollection allRtLayouts = layoutDBAdapter.load(requestHeaderTypeID, c);
    Map groups = allRtLayouts.groupBeans("entityPrimaryKey");
    List newSectionLayouts = new ArrayList();
    Set removedSections = new HashSet();
    List dirtySectionLayouts = sectionLayouts.getDirtyBizBeans();
    for (Iterator dirtyIter = dirtySectionLayouts.iterator(); dirtyIter.hasNext(); )
    {
      SectionLayout bean = (SectionLayout)dirtyIter.next();
      if (bean.isNew())
      {
        newSectionLayouts.add(bean);
      }
      else
      {
        // Dirty beans that are neither new nor deleted are skipped. A bean that is both new and
        // deleted counts as new, because isNew is checked first.
        if (!bean.isDeleted())
          continue;
        removedSections.add(bean.getSectionId());
      }
    }

    Iterator iter = groups.keySet().iterator();
    while (iter.hasNext())
    {
      Integer rtId = (Integer)iter.next();
      List currRtLayouts = (List)groups.get(rtId);
      // The full collection goes into every call, and that same collection is what gets saved
      // afterwards.
      SectionLayout.propagateSectionChanges(newSectionLayouts, removedSections, allRtLayouts, currRtLayouts, rtId, c.srv);
    }
    SectionLayoutDBAdapter.ME.save(allRtLayouts, new DataPacket(), c);
  }

  static
  {
    FetchProfile fp = new FetchProfile();
    fp.addProperty("parameterSetFieldId");
    fp.addProperty("prompt");
    fp.addProperty("parameterToken");
    fp.addProperty("productScope");
    fp.addProperty("validationName");
    fp.addProperty("entity");
    fp.addProperty("context");
    fp.addProperty("componentType");
    SELECT_FIELD_FOR_COPY = SqlUtils.expandColumns("select * from knta_parameter_set_fields_v\n", FieldDataBeanDescriptor.ME, fp);
  }
}
