/*
 * Builds, once, the budget biz bean description on top of BudgetDataBeanDescriptor.ME. It
 * registers six children, each with a name, a declared type, the budgetId property it is keyed on
 * and the class name of the adapter that loads it.
 */
package com.solbevex.cst.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * Describes the budget biz bean and its children, each loaded by budgetId
 * through its DB adapter.
 */
public class BudgetBizBeanDescriptor extends BizBeanDescriptor {

	public static final BudgetBizBeanDescriptor ME =
		new BudgetBizBeanDescriptor();

	private BudgetBizBeanDescriptor() {
		super(BudgetDataBeanDescriptor.ME);
		setIsBizObject(true);

		// The type and adapter names are plain strings, so the compiler does not check them. The
		// child names must match the constants in BaseBudgetBizBean that isChildLoaded accepts.
		addChild(
			"budgetLinkedEntity",
			"com.solbevex.cst.capsule.BudgetLinkedEntityCapsule",
			new String[] { "budgetId" },
			"com.solbevex.cst.server.BudgetLinkedEntityDBAdapter");
		addChild(
			"accessCapsules",
			"java.util.Collection",
			new String[] { "budgetId" },
			"com.solbevex.cst.server.BudgetAccessDBAdapter");
		addChild(
			"periodCapsules",
			"java.util.List",
			new String[] { "budgetId" },
			"com.solbevex.cst.server.BudgetPeriodDBAdapter");
		// The dependency registered next names periodCapsules, so renaming that child means
		// updating the dependency too.
		addChild(
			"lineCapsules",
			"java.util.List",
			new String[] { "budgetId" },
			"com.solbevex.cst.server.BudgetLineDBAdapter");
		// lines are loaded after the periods
		addLoadOrderDependency("lineCapsules", new String[]{ "periodCapsules" });
		addChild(
			"sumCapsules",
			"java.util.List",
			new String[] { "budgetId" },
			"com.solbevex.cst.server.BudgetPeriodSumDBAdapter");
		addChild(
			"noteCollection",
			"com.solbevex.core.note.bean.NoteCollection",
			new String[] { "budgetId" },
			"com.solbevex.cst.server.BudgetNotesDBAdapter");

	}

}
