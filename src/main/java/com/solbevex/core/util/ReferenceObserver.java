/*
 * Defines callbacks that a references panel can fire when references are added, removed or
 * updated, when its GUI is set up, and when entity data is populated or gathered. Each add, remove
 * and update event comes in three overloads: one with the panel, one with a list of control
 * components, and one with both. NULL_REF_OBSERVER is a shared instance of the nested do-nothing
 * implementation, for use where an observer is required but no reaction is wanted.
 */
package com.solbevex.core.util;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.gui.CommonReferencesPanel;

import java.util.List;

public interface ReferenceObserver
{
	/**
	 * Interface fields are implicitly public, static and final, so this is a single instance; it
	 * holds no state, so one instance serves every caller.
	 */
	ReferenceObserver NULL_REF_OBSERVER = new NullReferenceObserver();

	void onAddReference(CommonReferencesPanel referencePanel,
			CLReferenceCapsule referenceCapsule);

	void onAddReference(List controlComponents,
			CLReferenceCapsule referenceCapsule);

	void onAddReference(CommonReferencesPanel referencePanel,
			List controlComponents, CLReferenceCapsule referenceCapsule);

	/**
	 * Removal passes a List of capsules, whereas add and update pass one capsule, so several
	 * removed references are reported in one call.
	 */
	void onRemoveReference(CommonReferencesPanel referencePanel,
			List referenceCapsules);

	void onRemoveReference(List controlComponents, List referenceCapsules);

	void onRemoveReference(CommonReferencesPanel referencePanel,
			List controlComponents, List referenceCapsules);

	void onUpdateReference(CommonReferencesPanel referencePanel,
			CLReferenceCapsule referenceCapsule);

	void onUpdateReference(List controlComponents,
			CLReferenceCapsule referenceCapsule);

	void onUpdateReference(CommonReferencesPanel referencePanel,
			List controlComponents, CLReferenceCapsule referenceCapsule);

	void onReferenceSetupGUI(CommonReferencesPanel referencePanel);

	void onPopulateData(CommonReferencesPanel referencePanel,
			List entityCapsules);

	void onGatherData(CommonReferencesPanel referencePanel,
			List entityCapsules);

	/**
	 * Every method body is empty, so this observer ignores all events; as a class nested in an
	 * interface it is implicitly public and static.
	 */
	class NullReferenceObserver implements ReferenceObserver
	{

		public void onAddReference(CommonReferencesPanel referencePanel,
				CLReferenceCapsule referenceCapsule)
		{

		}

		public void onAddReference(List controlComponents,
				CLReferenceCapsule referenceCapsule)
		{

		}

		public void onAddReference(CommonReferencesPanel referencePanel,
				List controlComponents, CLReferenceCapsule referenceCapsule)
		{

		}

		public void onRemoveReference(CommonReferencesPanel referencePanel,
				List referenceCapsules)
		{

		}

		public void onRemoveReference(List controlComponents,
				List referenceCapsules)
		{

		}

		public void onRemoveReference(CommonReferencesPanel referencePanel,
				List controlComponents, List referenceCapsules)
		{

		}

		public void onUpdateReference(CommonReferencesPanel referencePanel,
				CLReferenceCapsule referenceCapsule)
		{

		}

		public void onUpdateReference(List controlComponents,
				CLReferenceCapsule referenceCapsule)
		{

		}

		public void onUpdateReference(CommonReferencesPanel referencePanel,
				List controlComponents, CLReferenceCapsule referenceCapsule)
		{

		}

		public void onReferenceSetupGUI(CommonReferencesPanel referencePanel)
		{

		}

		public void onPopulateData(CommonReferencesPanel referencePanel,
				List entityCapsules)
		{

		}

		public void onGatherData(CommonReferencesPanel referencePanel,
				List entityCapsules)
		{

		}

	}

}
