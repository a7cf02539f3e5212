/*
 * Coordinates loading and saving of the children and named actions of a Biz Bean, guided by its
 * BizBeanDescriptor. saveIterator and loadIterator build an ordered list of names once through
 * actionList, which sorts the dependencies topologically, and cache it. saveChildren and
 * loadChildren walk that list. A name that matches a child descriptor is handed to the child's
 * ManagedChild handler, and any other name is called reflectively as a method taking (BizObject,
 * ConnectionHolder). The descriptor, the bean constructor and both lists are cached per instance
 * and never rebuilt, so one adapter instance must serve a single descriptor.
 */
package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.StringUtils;
import com.solbevex.drv.util.CycleException;
import com.solbevex.drv.util.DirectedGraph;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for a home class for a Biz Bean managing another Biz Bean or list of Biz Beans. The primary role of the
 * DBAdapter is to coordinate the loading of children and to cascade the save operations.
 */
public abstract class ManagedDBAdapter {
    protected BizBeanDescriptor        cachedBbDesc      = null;
    protected Class                    cachedBbClass;
    protected Constructor              cachedBbConstructor;
    protected List                     cachedSaveList;
    protected List                     cachedLoadList;

    public Iterator saveIterator(BizBeanDescriptor bbDesc) {
        try {
            // Double-checked locking builds the list once per instance. Any bbDesc passed on a
            // later call is ignored and the cached list is returned.
            if (cachedSaveList == null) {
                synchronized (this) {
                    if (cachedSaveList == null) {
                        cachedSaveList = actionList(bbDesc,
                                                    bbDesc.getPreSaveActions(),
                                                    bbDesc.getSaveActions(),
                                                    bbDesc.getSaveOrderDependencies(),
                                                    bbDesc.getPostSaveActions()
                                                    );
                    }
                }
            }

            return cachedSaveList.iterator();
        }
        catch (CycleException ce) {
            // A dependency cycle cannot be ordered, so it is reported as an unchecked error that
            // names the bean class.
            throw new IllegalArgumentException("Cycle detected in save dependencies for " +
                                               bbDesc.getBeanClassName());
        }
    }

    public Iterator loadIterator(BizBeanDescriptor bbDesc) {
        try {
            // Uses the same once-per-instance caching as saveIterator, but with the descriptor's
            // load actions and load dependencies.
            if (cachedLoadList == null) {
                synchronized (this) {
                    if (cachedLoadList == null) {
                        cachedLoadList = actionList(bbDesc,
                                                    bbDesc.getPreLoadActions(),
                                                    bbDesc.getLoadActions(),
                                                    bbDesc.getLoadOrderDependencies(),
                                                    bbDesc.getPostLoadActions()
                                                   );
                    }
                }
            }

            return cachedLoadList.iterator();
        }
        catch (CycleException ce) {
            throw new IllegalArgumentException("Cycle detected in load dependencies for " +
                                               bbDesc.getBeanClassName());
        }
    }

    /**
     * Builds the ordered list of actions: pre actions, the children and dependent actions in topological order,
     * then post actions. Each action found in the actions map is followed by its mapped entry.
     */
    public List actionList(BizBeanDescriptor bbDesc,
                           List preActions,
                           Map actionsMap,
                           Map dependenciesMap,
                           List postActions
                          ) throws CycleException {
        // The capacity is sized for the child nodes, the action entries, and two endpoints per
        // dependency entry.
        DirectedGraph dependencyGraph = new DirectedGraph(bbDesc.getNumChildDescriptors() +
                                                          actionsMap.size() +
                                                          (dependenciesMap.size() * 2)
                                                         );

        //make sure that all the children are included in the graph
        Iterator cIter = bbDesc.childDescriptorIterator();

        while (cIter.hasNext()) {
            ManagedChildDescriptor cDesc = (ManagedChildDescriptor) cIter.next();
            // Every child hangs off the placeholder root "-dummy". Without this, a child with no
            // dependencies would never enter the graph and would be left out of the ordered list.
            dependencyGraph.addEdge("-dummy",
                                    cDesc.getName());
        }

        Iterator actionsIter = dependenciesMap.keySet().iterator();

        while (actionsIter.hasNext()) {
            String name = (String) actionsIter.next();
            String[] predecessors = (String[]) dependenciesMap.get(name);

            // Each edge runs from predecessor to dependent, so the topological order puts every
            // predecessor before the action that names it.
            for (int index = 0; index < predecessors.length; index++) {
                dependencyGraph.addEdge(predecessors[index], name);
            }
        }

        List actionList = new ArrayList();
        actionList.addAll(preActions);
        actionList.addAll(dependencyGraph.getTopologicallyOrderedList());
        actionList.addAll(postActions);
        // List.remove(Object) drops the first "-dummy" entry, which is the placeholder root added
        // above.
        actionList.remove("-dummy");

        // The loop walks backwards so that inserting at i + 1 never shifts an index it has not
        // visited yet. For example, with pre [p], children c1 and c2, dependencies {c2: [c1]},
        // actions {c1: m} and post [q], one result is [p, c1, m, c2, q].
        for (int i = actionList.size() - 1; i >= 0; i--) {
            String action = (String) actionList.get(i);

            if (actionsMap.containsKey(action)) {
                // The inserted value is later cast to String by saveChildren and loadChildren, so
                // the values in actionsMap must be Strings.
                actionList.add(i + 1, actionsMap.get(action));
            }
        }

        return actionList;
    }

    private ManagedChild getManagedChild(ManagedChildDescriptor child)
                                  throws AppException {
        ManagedChild managedChild = null;
        // A descriptor with a handler class uses that class's static ME instance. Without one, the
        // Home adapter of the child's Biz Bean class must itself be a ManagedChild.
        Class        managedChildClass = child.getManagedChildClass();

        if(managedChildClass == null) {
            Class bizBeanClass = child.getBizBeanClass();
            managedChild = (ManagedChild) Home.getAdapter(bizBeanClass);
        } else {
            try {
                managedChild = (ManagedChild) managedChildClass.getDeclaredField("ME").get(null);
			} catch (Exception ex) {
				// Any failure reading the static ME field, including a missing field or a failed
				// cast, is wrapped with the full stack trace as text.
				throw new IllegalArgumentException("While accessing class: [" + managedChildClass.getName() + "] " + StringUtils.getStackTrace(ex));
			}
        }
        return managedChild;
    }

    private Object[] getForeignKeyValues(BizBean bizBean,
                                         ManagedChildDescriptor childDescriptor) {
        // Reads the parent's own property for each name, in the descriptor's order. For example,
        // ["id"] becomes [bizBean.getProperty("id")], and those values are passed on to the child
        // handler as its foreign-key values.
        String[] pkProperties = childDescriptor.getPrimaryKeyProperties();

        Object[] fkValues = new Object[pkProperties.length];

        for (int i = 0; i < fkValues.length; i++) {
            fkValues[i] = bizBean.getProperty(pkProperties[i]);
        }

        return fkValues;
    }

    //null means there is no need for predecessor
    private boolean isPredecessorSatisfied(String actionName, Map actionsMap,
                                           ChildLoadProfile profile) {
        // The map value stored under the action name is treated as the one thing that must appear
        // in the profile before the action may run.
        String predecessor = (String) actionsMap.get(actionName);

        if (predecessor != null) {
            return profile.contains(predecessor);
        } else {
            return true;
        }
    }
    
    //null means there is no need for predecessor
    private boolean isPredecessorLoaded(String actionName, Map actionsMap, BizBean obj) {
        // Works like isPredecessorSatisfied, but asks whether the bean has already loaded the
        // predecessor child rather than whether the profile asks for it.
        String predecessor = (String) actionsMap.get(actionName);

        if (predecessor != null) {
            return obj.isChildLoaded(predecessor);
        } else {
            return true;
        }
    }

    private void runLoadActionMethod(ConnectionHolder c, String methodName, BizBean bizBean, BizBeanDescriptor desc) {
        try {
            Object  dbAdapter = null;
            Method method = null;
            // With no action adapter class, the method is looked up on the runtime class of the
            // bean's Home adapter. Otherwise it is looked up on the static ME instance of the
            // action adapter class.
            Class dbAdapterClass = desc.getActionAdapterClass();

			if (dbAdapterClass == null) {
				dbAdapter = Home.getAdapter(desc.getBeanClass());
				// getDeclaredMethod finds only methods declared directly on that class, with
				// exactly the parameter types (BizObject, ConnectionHolder).
				method = dbAdapter.getClass().getDeclaredMethod(methodName,
						new Class[] { BizObject.class, ConnectionHolder.class });
			} else {
				dbAdapter = dbAdapterClass.getDeclaredField("ME").get(null);
				method = dbAdapterClass.getDeclaredMethod(methodName,
						new Class[] { BizObject.class, ConnectionHolder.class });
			}

			method.invoke(dbAdapter, new Object[] { bizBean, c });
		} catch (InvocationTargetException e) {
			// An exception thrown inside the action is unwrapped, so the message carries its
			// cause's stack trace rather than the reflection wrapper's.
			throw new IllegalArgumentException(
					"While accessing method: [" + methodName + "], InvocationTargetException is caught in ManagedDBAdapter.runLoadActionMethod.\n"
                    		+ "Here is the cause: " + StringUtils.getStackTrace(e.getCause()));
		} catch (Exception ex) {
			throw new IllegalArgumentException("While accessing method: [" + methodName + "] " + StringUtils.getStackTrace(ex));
		}
    }

    private void runSaveActionMethod(ConnectionHolder c, String methodName, BizBean bizBean, BizBeanDescriptor desc) {
        try {
            Object  dbAdapter = null;
            Method method = null;

            // Resolves the target the same way as runLoadActionMethod. Only the error text
            // differs.
            Class dbAdapterClass = desc.getActionAdapterClass();

			if (dbAdapterClass == null) {
				dbAdapter = Home.getAdapter(desc.getBeanClass());
				method = dbAdapter.getClass().getDeclaredMethod(methodName,
						new Class[] { BizObject.class, ConnectionHolder.class });
			} else {
				dbAdapter = dbAdapterClass.getDeclaredField("ME").get(null);
				method = dbAdapterClass.getDeclaredMethod(methodName,
						new Class[] { BizObject.class, ConnectionHolder.class });
			}

			method.invoke(dbAdapter, new Object[] { bizBean, c });
		} catch (InvocationTargetException e) {
			throw new IllegalArgumentException(
					"While accessing method: [" + methodName + "], InvocationTargetException is caught in ManagedDBAdapter.runSaveActionMethod.\n"
                    		+ "Here is the cause: " + StringUtils.getStackTrace(e.getCause()));
		} catch (Exception ex) {
			throw new IllegalArgumentException("While accessing method: [" + methodName + "] " + StringUtils.getStackTrace(ex));
		}
    }

    protected void saveChildren(ConnectionHolder c, BizBean obj, BizBeanDescriptor desc, DataPacket packet)
                         throws AppException {
        // Names come in dependency order, so a child or action is saved only after everything it
        // depends on has been saved.
        for (Iterator i = saveIterator(desc); i.hasNext(); ) {
            String saveAction = (String) i.next();
            ManagedChildDescriptor cDesc = desc.getChildDescriptor(saveAction);
            
            if (cDesc != null) {
            	String childName = saveAction;
                // Children that were never loaded are skipped, so their stored state is left
                // untouched.
                if (obj.isChildLoaded(childName)) {
                    Object childObj = obj.getProperty(childName);
                    getManagedChild(cDesc).saveChild(c, obj, childObj, packet);
                }
            } else {
            	// An action runs only when the child it is keyed to in the save actions is loaded,
            	// or when it has no such entry.
            	if(isPredecessorLoaded(saveAction, desc.getSaveActions(), obj)) {
                	String methodName = saveAction;
                	runSaveActionMethod(c, methodName, obj, desc);
            	}
            }
        }
    }

    /**
     * Browses the load order dependencies and determines if there are any children to load or actions to run.
     */
    protected boolean needsToLoadChildren(ChildLoadProfile profile, BizBean bizBean, BizBeanDescriptor desc) {
        boolean hasChildrenToLoad = false;
        boolean hasActionToRun = false;
        
        for (Iterator i = loadIterator(desc); i.hasNext(); ) {
            String loadAction = (String) i.next();
            
            // Only names the profile asks for are considered.
            if(profile.contains(loadAction)) {
            	if(desc.getChildDescriptor(loadAction) != null) {	            	
	                hasChildrenToLoad = hasChildrenToLoad || !bizBean.isChildLoaded(loadAction);
	            } else
	            	hasActionToRun = true;
            }
        }
        // Actions alone force a load only when the profile is not load-all. For example, if the
        // profile holds an already loaded child "items" and an action "calc" and isLoadAll is
        // true, the result is false.
        return hasChildrenToLoad || (!profile.isLoadAll() && hasActionToRun);
    }

    /**
     * Loads the descendents of the child. The DBAdapter determines which children are set and not loaded. For each of
     * those, the child for the corresponding DBAdapter is asked to load the respective Biz Bean. If a Biz Bean is already
     * set, for a child, then the loading is delegated rather than redone.
     */
    protected void loadChildren(BizBean bizBean, BizBeanDescriptor desc, LoaderContext context, ConnectionHolder c)
                         throws AppException {
        ChildLoadProfile profile = context.getProfile();

        for (Iterator i = loadIterator(desc); i.hasNext();) {
            String loadAction = (String) i.next();

            ManagedChildDescriptor childDescriptor = desc.getChildDescriptor(loadAction);

            if (childDescriptor != null) {
            	String childName = loadAction;
            	
                // A child that is already set is not fetched again. Its handler extends the
                // existing value through loadDescendants, and the result replaces the property.
                if (bizBean.isChildLoaded(childName)) {
                    Object[] fkValues = getForeignKeyValues(bizBean, childDescriptor);
                    // Each child gets its own sub-profile, so deeper levels load only what the
                    // profile names under this child.
                    LoaderContext childContext = new LoaderContext(context.getServerCon(), profile.getChildProfile(childName), childDescriptor);                    
                    Object child = getManagedChild(childDescriptor).loadDescendants(c, childContext, bizBean, fkValues, bizBean.getProperty(childName));
                    bizBean.setProperty(childName, child);
                } else if (profile.contains(childName)) {
                    Object[] fkValues = getForeignKeyValues(bizBean, childDescriptor);
                    LoaderContext childContext = new LoaderContext(context.getServerCon(), profile.getChildProfile(childName), childDescriptor);
                    Object child = getManagedChild(childDescriptor).loadChild(c, childContext, bizBean, fkValues);
                    bizBean.setProperty(childName, child);
                }
            } else {
            	// An action runs only when its predecessor is requested by the profile, or when it
            	// has none, and only when the profile also names the action itself.
            	if(isPredecessorSatisfied(loadAction, desc.getLoadActions(), profile)) {
	            	String methodName = loadAction;
	            	if(profile.contains(methodName)) {
	                	runLoadActionMethod(c, methodName, bizBean, desc);
	            	}
            	}
            }
        }
    }

    protected DataBeanSaver createSaver(ConnectionHolder c) throws AppException {
        // The persister is bound to this call's connection and to the current server user.
        DataBeanPersister saver = new DataBeanPersister();
        saver.setConnection(c.con);
        saver.setUserID(c.srv.getUserID());

        return saver;
    }

    protected DataBeanReturnPacket invokeSaver(DataBeanSaver saver,
                                               DataBean bean)
                                        throws AppException {
        // This is a separate protected step, so a subclass can change how the bean is saved
        // without rebuilding the saver.
        return saver.save(bean);
    }
    
    protected void saveObject(ConnectionHolder c, BizBean obj, BizBeanDescriptor desc, DataPacket packet)
                       throws AppException {
        // Beans that do not need saving produce no save call and no packet entry.
        if (obj.requiresSaving()) {
            DataBeanSaver saver = createSaver(c);
            DataBeanReturnPacket returnPacket = invokeSaver(saver, obj.getDataBean());            
            packet.setDataBeanPacket(obj, returnPacket);
        }
    }

    protected BizBean createBizBean(BizBeanDescriptor desc, DataBean dataBean) throws AppException {
        return createBizBean(desc, null, dataBean);
    }

    protected BizBean createBizBean(BizBeanDescriptor desc, Integer key,
                                    DataBean dataBean) throws AppException {
        try {
            // A null data bean gives a null result and leaves the caches untouched.
            if (dataBean == null) {
                return null;
            }

            if (cachedBbConstructor == null) {
                if (cachedBbClass == null) {
                    cachedBbClass = desc.getBeanClass();
                }

                // getConstructor needs a public constructor whose single parameter type exactly
                // matches the runtime class of the first data bean seen. That constructor is then
                // reused for every later call.
                cachedBbConstructor = cachedBbClass.getConstructor(dataBean.getClass());
            }

            return (BizBean) cachedBbConstructor.newInstance(dataBean);
        } catch (Exception e) {
            // All reflection and constructor failures surface as AppException.
            throw new AppException(e);
        }
    }

    protected BizBeanDescriptor getBizBeanDescriptor(String beanName) throws AppException {
        try {
            if (cachedBbDesc == null) {
                synchronized (this) {
                    if (cachedBbDesc == null) {
                        // The descriptor class name comes from the bean name plus "BizBean". For
                        // example, "Order" is looked up as getDescriptorName("OrderBizBean").
                        String descName = BizBeanDescriptor.getDescriptorName(
                                                  beanName + "BizBean");
                        Class cls = Class.forName(descName);
                        // The descriptor is the static ME instance of that class. It is cached, so
                        // any beanName passed on a later call is ignored.
                        cachedBbDesc = (BizBeanDescriptor) cls.getDeclaredField("ME")
                                                              .get(null);
                    }
                }
            }
        } 
        catch (Exception e) {
            throw new AppException(e);
        }

        return cachedBbDesc;
    }
}
