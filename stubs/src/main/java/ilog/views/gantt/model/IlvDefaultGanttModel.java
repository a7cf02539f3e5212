/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a Gantt model kept in memory: the activity tree in insertion order and the constraints. Iterators work on copies, so the model may change while one is walked. Written from its callers.
 */
package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IlvDefaultGanttModel implements IlvGanttModel {
    protected IlvActivity root;
    protected final Map children = new HashMap();
    protected final Map parents = new HashMap();
    protected final List constraints = new ArrayList();

    public IlvActivity getRootActivity() {
        return root;
    }

    public void setRootActivity(IlvActivity root) {
        this.root = root;
        children.clear();
        parents.clear();
        constraints.clear();
    }

    protected List childList(IlvActivity activity) {
        List l = (List) children.get(activity);
        if (l == null) {
            l = new ArrayList();
            children.put(activity, l);
        }
        return l;
    }

    /** Adds the activity under parent; it must be in the model. */
    public void addActivity(IlvActivity activity, IlvActivity parent) {
        if (parent != root && !parents.containsKey(parent))
            throw new IllegalArgumentException("The parent activity is not in the model");
        // This stub tells no listener of the insertion, unlike the JViews default model, which
        // fires a model event when an activity is added.
        childList(parent).add(activity);
        parents.put(activity, parent);
    }

    public void removeActivity(IlvActivity activity) {
        IlvActivity parent = (IlvActivity) parents.remove(activity);
        if (parent != null)
            childList(parent).remove(activity);
        for (Iterator it = new ArrayList(childList(activity)).iterator(); it.hasNext();)
            removeActivity((IlvActivity) it.next());
        children.remove(activity);
        for (Iterator it = new ArrayList(constraints).iterator(); it.hasNext();) {
            IlvConstraint c = (IlvConstraint) it.next();
            if (c.getFromActivity() == activity || c.getToActivity() == activity)
                constraints.remove(c);
        }
    }

    /** The parent of the activity; the root has none. */
    public IlvActivity getParentActivity(IlvActivity activity) {
        if (activity == root)
            return null;
        if (!parents.containsKey(activity))
            throw new IllegalArgumentException("The activity is not in the model");
        return (IlvActivity) parents.get(activity);
    }

    public int getChildCount(IlvActivity activity) {
        List l = (List) children.get(activity);
        return l == null ? 0 : l.size();
    }

    public Iterator childActivityIterator(IlvActivity activity) {
        List l = (List) children.get(activity);
        return l == null ? new ArrayList().iterator() : new ArrayList(l).iterator();
    }

    public Iterator activityPreorderIterator(IlvActivity activity) {
        List all = new ArrayList();
        preorder(activity, all);
        return all.iterator();
    }

    private void preorder(IlvActivity activity, List all) {
        if (activity == null)
            return;
        all.add(activity);
        List l = (List) children.get(activity);
        if (l != null)
            for (int i = 0; i < l.size(); i++)
                preorder((IlvActivity) l.get(i), all);
    }

    public void addConstraint(IlvConstraint constraint) {
        constraints.add(constraint);
    }

    public void removeConstraint(IlvConstraint constraint) {
        constraints.remove(constraint);
    }

    public Iterator constraintIterator() {
        return new ArrayList(constraints).iterator();
    }

    public Iterator constraintIteratorFromActivity(IlvActivity activity) {
        List l = new ArrayList();
        for (int i = 0; i < constraints.size(); i++)
            if (((IlvConstraint) constraints.get(i)).getFromActivity() == activity)
                l.add(constraints.get(i));
        return l.iterator();
    }

    public Iterator constraintIteratorToActivity(IlvActivity activity) {
        List l = new ArrayList();
        for (int i = 0; i < constraints.size(); i++)
            if (((IlvConstraint) constraints.get(i)).getToActivity() == activity)
                l.add(constraints.get(i));
        return l.iterator();
    }
}
