/*
 * Enum-like phase constants. Each instance is numbered from a shared static counter in creation
 * order, and both equality and ordering use only that number, never the name.
 */
package com.solbevex.crt.event;

/**
 * This class mimics an enum.
 *
 */
public class PhaseId implements java.lang.Comparable {

	public static final PhaseId POST_WORKFLOW_STEP_PHASE = new PhaseId(
			"POST_WORKFLOW_STEP");

	public static final PhaseId SAVE_PHASE = new PhaseId("SAVE");

	public static final PhaseId DELETE_PHASE = new PhaseId("DELETE");

	private String name;

	private int id;

	private static int currentPhaseId;

	public PhaseId(String name) {
		// Any further PhaseId built anywhere takes the next number, so it never equals one of the
		// three constants, even with the same name.
		this.id = ++currentPhaseId;
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public String toString() {
		return "<phase><id>: " + id + "</id><name>" + this.name
				+ "</name></phase>\n";
	}

	public int compareTo(Object o) {
		return this.id - ((PhaseId) o).id;
	}

	public boolean equals(Object o) {
		if ((o == null) || (!(o instanceof PhaseId))) {
			return false;
		} else {
			PhaseId nve = (PhaseId) o;
			if (this.id != nve.id) {
				return false;
			}

			return true;
		}
	}

}
