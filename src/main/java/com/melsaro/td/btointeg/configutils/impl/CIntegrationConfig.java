package com.melsaro.td.btointeg.configutils.impl;

import com.melsaro.td.btointeg.configutils.datamodel.CKeyMap;
import com.melsaro.td.btointeg.configutils.datamodel.CMapperDomain;
import com.melsaro.td.btointeg.configutils.datamodel.CMapperProject;
import com.melsaro.td.btointeg.configutils.datamodel.CQCKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The configuration of the integration of ITG request types with QC, read from its XML file:
 * <pre>
 * &lt;qc-integration&gt;
 *   &lt;general&gt;
 *     &lt;system&gt;&lt;param name="QC_WEB_SERVICE_PATH"&gt;qcbin/services&lt;/param&gt;&lt;/system&gt;
 *     &lt;itg&gt;&lt;param name="TIME_OUT"&gt;60&lt;/param&gt;&lt;/itg&gt;
 *     &lt;qc url="..." domain="..." project="..."&gt;&lt;param name="..."&gt;...&lt;/param&gt;&lt;/qc&gt;
 *   &lt;/general&gt;
 *   &lt;links&gt;
 *     &lt;link request-type="QC Requirement" entity="requirement" enabled="true"&gt;
 *       &lt;instance url="http://qc/qcbin"&gt;&lt;domain name="D"&gt;&lt;project name="P"/&gt;&lt;/domain&gt;&lt;/instance&gt;
 *     &lt;/link&gt;
 *   &lt;/links&gt;
 *   &lt;mappings&gt;
 *     &lt;mapping request-type="..." entity="..." url="..." domain="..." project="..."&gt;
 *       &lt;field itg="REQ.DESCRIPTION" qc="RQ_REQ_COMMENT"&gt;&lt;value itg="HIGH" qc="1-High"/&gt;&lt;/field&gt;
 *     &lt;/mapping&gt;
 *   &lt;/mappings&gt;
 * &lt;/qc-integration&gt;
 * </pre>
 * A parameter may be given more than once for several values. A mapping applies to every context
 * that matches the attributes it gives (one it leaves out matches all); the mappings that apply are
 * taken in file order, a later field mapping replacing an earlier one of the same field.
 */
public class CIntegrationConfig {

    private final GeneralConfig generalConfig;

    private final FieldMapper mapper;

    private final MapperConfig mapperConfig;

    /**
     * Only the first <general>, <links> and <mappings> element is read. A missing one gives a null
     * element, which the helpers below turn into an empty section rather than a failure.
     */
    private CIntegrationConfig(Element root) {
        Element general = first(root, "general");
        generalConfig = new GeneralConfig(general);
        mapperConfig = new MapperConfig(first(root, "links"));
        mapper = new FieldMapper(first(root, "mappings"));
    }

    /**
     * The configuration of the file that xmlUtils read; a file that is not a QC integration
     * configuration is refused.
     */
    public static CIntegrationConfig getInstance(CXmlUtils xmlUtils) {
        Element root = xmlUtils.getDocument().getDocumentElement();
        // The tag name must be exactly qc-integration, case included. A prefixed name such as
        // x:qc-integration is refused too.
        if (!"qc-integration".equals(root.getTagName())) {
            throw new IllegalArgumentException("Not a QC integration configuration: <" + root.getTagName() + ">");
        }
        return new CIntegrationConfig(root);
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public FieldMapper getMapper() {
        return mapper;
    }

    public MapperConfig getMapperConfig() {
        return mapperConfig;
    }

    /**
     * Null when parent is null or has no such child, so a missing section passes null down instead
     * of throwing.
     */
    private static Element first(Element parent, String name) {
        List l = parent == null ? new ArrayList() : CXmlUtils.children(parent, name);
        return l.isEmpty() ? null : (Element) l.get(0);
    }

    private static List children(Element parent, String name) {
        // An empty list for a null parent, since CXmlUtils.children needs a non-null parent.
        return parent == null ? new ArrayList() : CXmlUtils.children(parent, name);
    }

    private static boolean matches(String configured, String value) {
        // A null configured value matches anything, null included. A configured one matches only
        // an equal, non-null value.
        return configured == null || configured.equals(value);
    }

    /**
     * The parameters of the system, of ITG and of each QC project.
     */
    public static class GeneralConfig {
        private final Map system;
        private final Map itg;
        private final List qc = new ArrayList();

        GeneralConfig(Element general) {
            // Each <qc> section is stored as a pair of its key and its parameters, in file order,
            // which getQCValue depends on.
            system = params(first(general, "system"));
            itg = params(first(general, "itg"));
            for (Iterator it = children(general, "qc").iterator(); it.hasNext();) {
                Element e = (Element) it.next();
                qc.add(new Object[] {new CQCKey(CXmlUtils.attribute(e, "url"), CXmlUtils.attribute(e, "domain"),
                    CXmlUtils.attribute(e, "project")), params(e)});
            }
        }

        /**
         * Values of one name keep first-seen order and are trimmed before duplicates drop out: "a"
         * and " a " given for X yield {X=[a]}. A null section gives an empty map.
         */
        private static Map params(Element section) {
            Map m = new HashMap();
            for (Iterator it = children(section, "param").iterator(); it.hasNext();) {
                Element p = (Element) it.next();
                Set values = (Set) m.get(p.getAttribute("name"));
                if (values == null) {
                    values = new LinkedHashSet();
                    m.put(p.getAttribute("name"), values);
                }
                values.add(p.getTextContent().trim());
            }
            return m;
        }

        /** The system values of the key, null when it has none. */
        public Set getValue(String key) {
            // The stored set itself is returned, so a caller that changes it changes the
            // configuration.
            return (Set) system.get(key);
        }

        /** The ITG values of the key, null when it has none. */
        public Set getITGValue(String key) {
            return (Set) itg.get(key);
        }

        /**
         * The values of the key for the QC project: of the first &lt;qc&gt; section that matches it
         * and has the key, null when none has.
         */
        public Set getQCValue(CQCKey key, String name) {
            // A matching section without the key does not stop the search; the first one that has
            // it wins. A section without url, domain and project placed early therefore shadows
            // every later, more specific one.
            for (Iterator it = qc.iterator(); it.hasNext();) {
                Object[] section = (Object[]) it.next();
                CQCKey k = (CQCKey) section[0];
                if (matches(k.getUrl(), key.getUrl()) && matches(k.getDomain(), key.getDomain())
                    && matches(k.getProject(), key.getProject())) {
                    Set values = (Set) ((Map) section[1]).get(name);
                    if (values != null) {
                        return values;
                    }
                }
            }
            return null;
        }
    }

    /**
     * The ITG request types linked to QC entities, with the QC instances, domains and projects
     * each may use.
     */
    public static class MapperConfig {
        private final List links = new ArrayList();

        /**
         * Disabled links are kept too; only getAllEnabledLinks looks at the enabled attribute.
         */
        MapperConfig(Element linksElement) {
            for (Iterator it = children(linksElement, "link").iterator(); it.hasNext();) {
                links.add(it.next());
            }
        }

        /**
         * Exact, case-sensitive match on request-type; requestType must not be null.
         */
        private List linksOf(String requestType) {
            List l = new ArrayList();
            for (Iterator it = links.iterator(); it.hasNext();) {
                Element link = (Element) it.next();
                if (requestType.equals(link.getAttribute("request-type"))) {
                    l.add(link);
                }
            }
            return l;
        }

        /**
         * Instances come in link order, then file order. A null url takes every instance;
         * otherwise the url must match exactly.
         */
        private List instances(String requestType, String url) {
            List l = new ArrayList();
            for (Iterator it = linksOf(requestType).iterator(); it.hasNext();) {
                for (Iterator i = children((Element) it.next(), "instance").iterator(); i.hasNext();) {
                    Element inc = (Element) i.next();
                    if (url == null || url.equals(inc.getAttribute("url"))) {
                        l.add(inc);
                    }
                }
            }
            return l;
        }

        /** The first QC instance URL of the request type, null when it has none. */
        public String getQCUrl(String requestType) {
            List l = instances(requestType, null);
            return l.isEmpty() ? null : ((Element) l.get(0)).getAttribute("url");
        }

        public Set getQCUrls(String requestType) {
            Set s = new LinkedHashSet();
            for (Iterator it = instances(requestType, null).iterator(); it.hasNext();) {
                s.add(((Element) it.next()).getAttribute("url"));
            }
            return s;
        }

        /**
         * Duplicates across links and instances collapse. An unknown request type or url gives an
         * empty set, not null.
         */
        public Set getQCDomains(String url, String requestType) {
            Set s = new LinkedHashSet();
            for (Iterator it = instances(requestType, url).iterator(); it.hasNext();) {
                for (Iterator d = children((Element) it.next(), "domain").iterator(); d.hasNext();) {
                    s.add(((Element) d.next()).getAttribute("name"));
                }
            }
            return s;
        }

        /**
         * domain must not be null. Projects of every same-named domain of the matching instances
         * are merged.
         */
        public Set getQCProjects(String url, String domain, String requestType) {
            Set s = new LinkedHashSet();
            for (Iterator it = instances(requestType, url).iterator(); it.hasNext();) {
                for (Iterator d = children((Element) it.next(), "domain").iterator(); d.hasNext();) {
                    Element dom = (Element) d.next();
                    if (domain.equals(dom.getAttribute("name"))) {
                        for (Iterator p = children(dom, "project").iterator(); p.hasNext();) {
                            s.add(((Element) p.next()).getAttribute("name"));
                        }
                    }
                }
            }
            return s;
        }

        /** The domains, with their projects, of the request type's instances; null when it has none. */
        public CMapperDomain[] getQCProjectDomain(String requestType) {
            // Domains of one name merge across instances and links, since the url is not part of
            // the key. D with P1,P2 under one instance and D with P2,P3 under another give one D
            // with P1,P2,P3.
            Map domains = new LinkedHashMap();
            for (Iterator it = instances(requestType, null).iterator(); it.hasNext();) {
                for (Iterator d = children((Element) it.next(), "domain").iterator(); d.hasNext();) {
                    Element dom = (Element) d.next();
                    Set projects = (Set) domains.get(dom.getAttribute("name"));
                    if (projects == null) {
                        projects = new LinkedHashSet();
                        domains.put(dom.getAttribute("name"), projects);
                    }
                    for (Iterator p = children(dom, "project").iterator(); p.hasNext();) {
                        projects.add(((Element) p.next()).getAttribute("name"));
                    }
                }
            }
            if (domains.isEmpty()) {
                return null;
            }
            CMapperDomain[] result = new CMapperDomain[domains.size()];
            int i = 0;
            for (Iterator it = domains.entrySet().iterator(); it.hasNext(); i++) {
                Map.Entry e = (Map.Entry) it.next();
                Set names = (Set) e.getValue();
                CMapperProject[] projects = new CMapperProject[names.size()];
                int j = 0;
                for (Iterator n = names.iterator(); n.hasNext(); j++) {
                    projects[j] = new CMapperProject((String) n.next());
                }
                result[i] = new CMapperDomain((String) e.getKey(), projects);
            }
            return result;
        }

        /** Every enabled link as a context of its request type and entity. */
        public CKeyMap[] getAllEnabledLinks() {
            List l = new ArrayList();
            for (Iterator it = links.iterator(); it.hasNext();) {
                Element link = (Element) it.next();
                // A link counts as enabled unless enabled is "false" in any case; an absent
                // attribute enables it.
                if (!"false".equalsIgnoreCase(link.getAttribute("enabled"))) {
                    // Url, domain and project are left null, so only mappings that leave those
                    // attributes out apply to these contexts.
                    l.add(new CKeyMap(link.getAttribute("request-type"), null, null, null, link.getAttribute("entity")));
                }
            }
            return (CKeyMap[]) l.toArray(new CKeyMap[l.size()]);
        }
    }

    /**
     * The field and value mappings between ITG tokens ("itg") and QC fields ("qc").
     */
    public static class FieldMapper {
        private final List mappings = new ArrayList();

        FieldMapper(Element mappingsElement) {
            for (Iterator it = children(mappingsElement, "mapping").iterator(); it.hasNext();) {
                mappings.add(it.next());
            }
        }

        private boolean applies(Element mapping, CKeyMap ctx) {
            // Every attribute the mapping gives must equal the context's value exactly; an absent
            // or empty one matches any value.
            return matches(CXmlUtils.attribute(mapping, "request-type"), ctx.getItgRequestType())
                && matches(CXmlUtils.attribute(mapping, "entity"), ctx.getQcEntity())
                && matches(CXmlUtils.attribute(mapping, "url"), ctx.getQcUrl())
                && matches(CXmlUtils.attribute(mapping, "domain"), ctx.getQcDomain())
                && matches(CXmlUtils.attribute(mapping, "project"), ctx.getQcProject());
        }

        /** The field mappings of the context by the field name of the application, null when none applies. */
        private Map fields(CKeyMap ctx, String app) {
            Map fields = null;
            for (Iterator it = mappings.iterator(); it.hasNext();) {
                Element mapping = (Element) it.next();
                if (applies(mapping, ctx)) {
                    // Created at the first applying mapping. An applying mapping with no <field>
                    // therefore gives an empty map, while no applying mapping gives null.
                    if (fields == null) {
                        fields = new LinkedHashMap();
                    }
                    for (Iterator f = children(mapping, "field").iterator(); f.hasNext();) {
                        Element field = (Element) f.next();
                        // A later field of the same name replaces the element but keeps the key's
                        // first position. Fields A,B followed by B',C give A,B',C.
                        fields.put(field.getAttribute(app), field);
                    }
                }
            }
            return fields;
        }

        private static String other(String app) {
            // Any app other than exactly "qc", "QC" included, counts as the ITG side and gets
            // "qc".
            return "qc".equals(app) ? "itg" : "qc";
        }

        /** The fields of the application that the context maps, null when no mapping applies to it. */
        public Set getFieldList(CKeyMap ctx, String app) {
            Map fields = fields(ctx, app);
            return fields == null ? null : new LinkedHashSet(fields.keySet());
        }

        /** The field of toApp that a field of the other application maps to, null when it has none. */
        public String getMappedField(CKeyMap ctx, String field, String toApp) {
            // The field is looked up by its name in the application opposite toApp.
            Map fields = fields(ctx, other(toApp));
            Element e = fields == null ? null : (Element) fields.get(field);
            return e == null ? null : e.getAttribute(toApp);
        }

        /** The fields of toApp that the given fields of the other application map to, by the given field. */
        public Map getMappedList(CKeyMap ctx, Set fieldNames, String toApp) {
            // Fields with no mapping are left out rather than mapped to null. Each field rescans
            // every mapping.
            Map result = new LinkedHashMap();
            for (Iterator it = fieldNames.iterator(); it.hasNext();) {
                String field = (String) it.next();
                String mapped = getMappedField(ctx, field, toApp);
                if (mapped != null) {
                    result.put(field, mapped);
                }
            }
            return result;
        }

        /** The value of toApp that a value of a field of the other application maps to, null when it has none. */
        public String getMappedFieldValue(CKeyMap ctx, String field, String value, String toApp) {
            Map fields = fields(ctx, other(toApp));
            Element e = fields == null ? null : (Element) fields.get(field);
            if (e == null) {
                return null;
            }
            // The first <value> whose source attribute equals value exactly wins; a null value
            // matches none.
            for (Iterator it = children(e, "value").iterator(); it.hasNext();) {
                Element v = (Element) it.next();
                if (v.getAttribute(other(toApp)).equals(value)) {
                    return v.getAttribute(toApp);
                }
            }
            return null;
        }
    }
}
