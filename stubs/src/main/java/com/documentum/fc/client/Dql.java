/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see Docbase) with only the members the com.solbevex.dms documentum
 * driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The DQL statements the driver sends, and no others:
 * <ul>
 * <li>select dos_extension, name from dm_format;</li>
 * <li>update "dmr_content" OBJECTS set "index_set_times"[0] = DATE(NOW) WHERE ANY "parent_id" = 'ID'
 * (a reindex mark: the search here reads the content itself, so only the count is given);</li>
 * <li>select doc."object_name" from "TYPE" doc, "dm_cabinet" cab where doc."object_name"='N' and
 * cab."object_name"='C' and doc."i_cabinet_id"=cab."r_object_id";</li>
 * <li>SELECT cols FROM "TYPE" [SEARCH DOCUMENT CONTAINS 'w' [AND|OR [NOT] 'w']...]
 * [WHERE|AND "attr" =|!= value [AND ...]] [AND UPPER("attr") like 'pattern' ...]: the current
 * versions of the type; the search looks for the words (case blind) in the content and the
 * attributes and scores 100 times the share of the wanted words found (r_full_score);</li>
 * <li>SELECT "name" FROM "dm_type" WHERE "name" = 'T', CREATE TYPE "T"(attr TYPE, ...) WITH
 * SUPERTYPE "dm_document" [PUBLISH], DROP TYPE "T".</li>
 * </ul>
 */
final class Dql {
    private static final int F = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    private static final String STR = "'((?:[^']|'')*)'";
    private static final Pattern FORMATS = Pattern.compile("select\\s+dos_extension\\s*,\\s*name\\s+from\\s+dm_format", F);
    private static final Pattern UPDATE_CONTENT = Pattern.compile(
            "update\\s+\"?dmr_content\"?\\s+objects\\s+set\\s+\"?index_set_times\"?\\[0\\]\\s*=\\s*date\\(now\\)"
            + "\\s+where\\s+any\\s+\"?parent_id\"?\\s*=\\s*'(\\w+)'", F);
    private static final Pattern ID_TAKEN = Pattern.compile(
            "select\\s+doc\\.\"object_name\"\\s+from\\s+\"(\\w+)\"\\s+doc\\s*,\\s*\"dm_cabinet\"\\s+cab\\s+where\\s+doc\\.\"object_name\"\\s*=\\s*"
            + STR + "\\s+and\\s+cab\\.\"object_name\"\\s*=\\s*" + STR
            + "\\s+and\\s+doc\\.\"i_cabinet_id\"\\s*=\\s*cab\\.\"r_object_id\"", F);
    private static final Pattern CREATE_TYPE = Pattern.compile(
            "create\\s+type\\s+\"(\\w+)\"\\s*\\((.*)\\)\\s*with\\s+supertype\\s+\"(\\w+)\"(\\s+publish)?", F);
    private static final Pattern DROP_TYPE = Pattern.compile("drop\\s+type\\s+\"(\\w+)\"", F);
    private static final Pattern ATTR_DEF = Pattern.compile("\\s*\"(\\w+)\"\\s+(INT|INTEGER|CHAR\\(\\d+\\)|STRING\\(\\d+\\)|DATE|TIME|BOOLEAN|DOUBLE|ID)\\s*", F);
    /** '...' literals, "..." names, words, numbers and operators. */
    private static final Pattern TOKEN = Pattern.compile("\\s*(" + STR + "|\"(\\w+)\"|[A-Za-z_][\\w.]*|-?\\d+(?:\\.\\d+)?|!=|<>|[=,()])");

    private Dql() {
    }

    static IDfCollection run(DfSession s, String dql) throws DfException {
        String q = dql.trim();
        Docbase db = s.db;
        Matcher m;
        List rows = new ArrayList();
        // The formats come from the fixed Docbase.FORMATS name pairs rather than from dm_format
        // objects as on a server, so formats added to a repository never appear in this stub.
        if (FORMATS.matcher(q).matches()) {
            for (int i = 0; i < Docbase.FORMATS.length; i += 2) {
                rows.add(row(new String[] {"dos_extension", Docbase.FORMATS[i], "name", Docbase.FORMATS[i + 1]}));
            }
        } else if ((m = UPDATE_CONTENT.matcher(q)).matches()) {
            // Nothing is written here: objects_updated is only 1 or 0 depending on whether the id
            // is found, whereas a server UPDATE sets index_set_times on every matching dmr_content
            // object and counts those objects.
            rows.add(row(new String[] {"objects_updated", db.find(m.group(1), s) == null ? "0" : "1"}));
        } else if ((m = ID_TAKEN.matcher(q)).matches()) {
            String name = unquote(m.group(2));
            String cabinet = unquote(m.group(3));
            for (Iterator it = current(s, m.group(1)).iterator(); it.hasNext();) {
                DfObject o = (DfObject) it.next();
                String path = db.folderPath(o.dir).substring(1);
                String cab = path.indexOf('/') < 0 ? path : path.substring(0, path.indexOf('/'));
                if (name.equals(o.get("object_name")) && cabinet.equals(cab)) {
                    rows.add(row(new String[] {"object_name", name}));
                }
            }
        } else if ((m = CREATE_TYPE.matcher(q)).matches()) {
            List attrs = new ArrayList();
            String[] defs = m.group(2).split(",(?![^(]*\\))");
            for (int i = 0; i < defs.length; i++) {
                Matcher d = ATTR_DEF.matcher(defs[i]);
                if (!d.matches()) {
                    throw new DfException("DM_QUERY_E_SYNTAX", "Bad attribute definition: " + defs[i]);
                }
                attrs.add(d.group(1));
            }
            // Only the attribute names reach the docbase. ATTR_DEF checks the datatypes and
            // lengths but then drops them, and PUBLISH (group 4) has no effect, unlike the server,
            // which creates typed attributes.
            db.createType(m.group(1), attrs, m.group(3));
            // In this stub new_object_ID carries the type name, not the object id of a new dm_type
            // object as the server returns.
            rows.add(row(new String[] {"new_object_ID", m.group(1)}));
        } else if ((m = DROP_TYPE.matcher(q)).matches()) {
            db.dropType(m.group(1), s);
            rows.add(row(new String[] {"result", "1"}));
        } else {
            rows = select(s, q);
        }
        return new DfCollection(rows);
    }

    private static String unquote(String literal) {
        return literal.replace("''", "'");
    }

    private static Map row(String[] pairs) {
        Map row = Docbase.row();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], new ArrayList(Arrays.asList(new String[] {pairs[i + 1]})));
        }
        return row;
    }

    /** The current versions of the documents of a type. */
    private static List current(DfSession s, String type) throws DfException {
        if (!"dm_document".equals(type) && !s.db.hasType(type)) {
            throw new DfException("DM_QUERY_E_TYPE_NOT_FOUND", "Type " + type + " does not exist");
        }
        List result = new ArrayList();
        for (Iterator it = s.db.allDocuments(s).iterator(); it.hasNext();) {
            DfObject o = (DfObject) it.next();
            if (o.isCurrent() && (type.equals("dm_document") || type.equals(o.get("r_object_type")))) {
                result.add(o);
            }
        }
        return result;
    }

    // ---- SELECT

    private static List tokens(String q) throws DfException {
        List tokens = new ArrayList();
        Matcher m = TOKEN.matcher(q);
        int pos = 0;
        while (pos < q.length()) {
            if (!m.find(pos) || m.start() != pos) {
                if (q.substring(pos).trim().length() == 0) {
                    break;
                }
                throw new DfException("DM_QUERY_E_SYNTAX", "Cannot read the query at: " + q.substring(pos));
            }
            tokens.add(m.group(1));
            pos = m.end();
        }
        return tokens;
    }

    private static String name(String token) {
        return token.startsWith("\"") ? token.substring(1, token.length() - 1) : token;
    }

    private static boolean isLiteral(String token) {
        return token.startsWith("'");
    }

    private static String literal(String token) {
        return isLiteral(token) ? unquote(token.substring(1, token.length() - 1)) : token;
    }

    private static DfException syntax(String what) {
        return new DfException("DM_QUERY_E_SYNTAX", "Syntax error in DQL: " + what);
    }

    private static List select(DfSession s, String q) throws DfException {
        List t = tokens(q);
        int i = 0;
        if (t.isEmpty() || !"select".equalsIgnoreCase((String) t.get(i++))) {
            throw syntax(q);
        }
        List columns = new ArrayList();
        while (i < t.size() && !"from".equalsIgnoreCase((String) t.get(i))) {
            String c = (String) t.get(i++);
            if (!c.equals(",")) {
                columns.add(name(c));
            }
        }
        if (i + 1 >= t.size()) {
            throw syntax(q);
        }
        String type = name((String) t.get(i + 1));
        i += 2;

        List search = null;
        if (i + 2 < t.size() && "search".equalsIgnoreCase((String) t.get(i))) {
            if (!"document".equalsIgnoreCase((String) t.get(i + 1)) || !"contains".equalsIgnoreCase((String) t.get(i + 2))) {
                throw syntax("only SEARCH DOCUMENT CONTAINS is supported");
            }
            i += 3;
            search = new ArrayList();
            while (i < t.size()) {
                String tok = (String) t.get(i);
                String nextTok = i + 1 < t.size() ? (String) t.get(i + 1) : "";
                boolean op = tok.equalsIgnoreCase("and") || tok.equalsIgnoreCase("or");
                if (isLiteral(tok) || tok.equalsIgnoreCase("not")
                        || (op && (isLiteral(nextTok) || nextTok.equalsIgnoreCase("not")))) {
                    search.add(tok);
                    i++;
                } else {
                    break;
                }
            }
            if (search.isEmpty()) {
                throw syntax("empty search");
            }
        }

        List conditions = new ArrayList();
        if (i < t.size()) {
            String w = (String) t.get(i++);
            if (!w.equalsIgnoreCase("where") && !w.equalsIgnoreCase("and")) {
                throw syntax("unexpected " + w);
            }
            while (true) {
                if (i < t.size() && "upper".equalsIgnoreCase((String) t.get(i))) {
                    if (i + 5 >= t.size() || !"(".equals(t.get(i + 1)) || !")".equals(t.get(i + 3))
                            || !"like".equalsIgnoreCase((String) t.get(i + 4)) || !isLiteral((String) t.get(i + 5))) {
                        throw syntax("bad UPPER(...) like");
                    }
                    conditions.add(new String[] {name((String) t.get(i + 2)), "like", literal((String) t.get(i + 5))});
                    i += 6;
                } else if (i + 2 < t.size()) {
                    String op = (String) t.get(i + 1);
                    if (!op.equals("=") && !op.equals("!=") && !op.equals("<>")) {
                        throw syntax("unsupported operator " + op);
                    }
                    String v = (String) t.get(i + 2);
                    conditions.add(new String[] {name((String) t.get(i)), op.equals("=") ? "=" : "!=",
                        literal(v), isLiteral(v) ? "s" : "n"});
                    i += 3;
                } else {
                    throw syntax("incomplete condition");
                }
                if (i >= t.size()) {
                    break;
                }
                if (!"and".equalsIgnoreCase((String) t.get(i++))) {
                    // Conditions can be joined only by AND, and the only operators are =, != and
                    // <>. OR, parentheses and other comparisons are rejected here, although server
                    // DQL accepts them.
                    throw syntax("only AND joins conditions");
                }
            }
        }

        List rows = new ArrayList();
        if ("dm_type".equals(type)) {
            for (Iterator it = s.db.typeNames().iterator(); it.hasNext();) {
                DfTypedObject o = new DfTypedObject();
                o.put("name", (String) it.next());
                if (matches(o, conditions)) {
                    // For dm_type only the name column comes back, whatever columns were selected,
                    // unlike the server, which returns the selected attributes.
                    rows.add(row(new String[] {"name", o.get("name")}));
                }
            }
            return rows;
        }
        for (Iterator it = current(s, type).iterator(); it.hasNext();) {
            DfObject o = (DfObject) it.next();
            if (!matches(o, conditions)) {
                continue;
            }
            double score = 0;
            if (search != null) {
                // The search is a case-blind substring test over the attribute text and over the
                // content read as ISO-8859-1, not the server's full-text index. A word therefore
                // also matches inside longer words, and r_full_score is only the share of wanted
                // words found.
                score = score(o, search);
                if (score < 0) {
                    continue;
                }
            }
            Map row = Docbase.row();
            for (Iterator c = columns.iterator(); c.hasNext();) {
                String col = (String) c.next();
                if (col.equalsIgnoreCase("score")) {
                    continue;
                }
                row.put(col, new ArrayList(o.values(col)));
            }
            if (search != null) {
                row.put("r_full_score", new ArrayList(Arrays.asList(new String[] {Double.toString(score)})));
            }
            rows.add(row);
        }
        return rows;
    }

    private static boolean matches(DfTypedObject o, List conditions) throws DfException {
        for (Iterator it = conditions.iterator(); it.hasNext();) {
            String[] c = (String[]) it.next();
            String value = o.first(c[0]);
            boolean ok;
            if (c[1].equals("like")) {
                ok = value.toUpperCase().matches(likeToRegex(c[2]));
            } else if (c[3].equals("n")) {
                double v = value.length() == 0 ? 0 : Double.parseDouble(value);
                ok = v == Double.parseDouble(c[2]);
                ok = c[1].equals("=") ? ok : !ok;
            } else {
                ok = value.equals(c[2]);
                ok = c[1].equals("=") ? ok : !ok;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static String likeToRegex(String like) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < like.length(); i++) {
            char ch = like.charAt(i);
            if (ch == '%') {
                sb.append(".*");
            } else if (ch == '_') {
                sb.append('.');
            } else {
                sb.append(Pattern.quote(String.valueOf(ch)));
            }
        }
        return "(?s)" + sb;
    }

    /**
     * -1 when the document does not answer the search; else 100 times the share of the wanted
     * words found. AND binds before OR; NOT negates the word after it.
     */
    private static double score(DfObject o, List search) throws DfException {
        StringBuffer text = new StringBuffer();
        for (Iterator it = o.attrs.values().iterator(); it.hasNext();) {
            text.append(' ').append(((List) it.next()).toString());
        }
        try {
            text.append(' ').append(new String(Docbase.readAll(o.dirContent()), StandardCharsets.ISO_8859_1));
        } catch (DfException e) {
            // a version without content is searched by its attributes
        }
        String hay = text.toString().toLowerCase();
        boolean result = false;
        boolean group = true;
        boolean negate = false;
        int wanted = 0;
        int found = 0;
        for (Iterator it = search.iterator(); it.hasNext();) {
            String tok = (String) it.next();
            if (tok.equalsIgnoreCase("or")) {
                result |= group;
                group = true;
            } else if (tok.equalsIgnoreCase("and")) {
                continue;
            } else if (tok.equalsIgnoreCase("not")) {
                negate = true;
            } else {
                String word = literal(tok);
                if (word.startsWith("\"")) {
                    word = word.substring(1, word.endsWith("\"") && word.length() > 1 ? word.length() - 1 : word.length());
                }
                boolean has = hay.indexOf(word.toLowerCase()) >= 0;
                if (!negate) {
                    wanted++;
                    found += has ? 1 : 0;
                }
                group &= negate ? !has : has;
                negate = false;
            }
        }
        result |= group;
        if (!result) {
            return -1;
        }
        return wanted == 0 ? 100 : Math.round(100.0 * found / wanted);
    }
}
