package com.solbevex.core.client;

import com.solbevex.core.capsule.CommandCapsule;
import com.solbevex.core.capsule.CommandStepCapsule;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CapsuleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * CommandsBoss
 * 
 *
 */
public class CommandsBoss {
	private static int tempCmdID = -1;

	/**
	 * Method getNextTempCmdID
	 * 
	 * @return int
	 */
	public static synchronized int getNextTempCmdID() {
		// Temporary IDs are negative and unique in this JVM; the first one is -2 and each call
		// goes one lower.
		tempCmdID--;
		return tempCmdID;
	}

	/**
	 * Method copyCommand
	 * 
	 * @param origCmd
	 *            CommandCapsule
	 * 
	 * @return CommandCapsule
	 */
	public static CommandCapsule copyCommand(CommandCapsule origCmd) {
		CommandCapsule newCmd = origCmd.copy();
		newCmd.setUpdate(false);
		newCmd.setDirty(true);
		newCmd.setDeleted(false);

		// field 0 holds the command id
		newCmd.setFieldAt(CommandCapsule.COMMAND_ID, new Integer(
				getNextTempCmdID()));

		List steps = origCmd.getSubPacket().getResultVector();
		
                List newSteps = new ArrayList();
                // Step IDs start at -1 inside each copied command, so they are unique only within
                // that command.
                int tempStepID = -1;
		
		// Only the capsules counted as valid are copied, taken from the front of the list.
		for (int i = 0; i < CapsuleUtils.getNumberOfValidCapsules(steps); i++) {
			CommandStepCapsule newStep = ((CommandStepCapsule) steps
					.get(i)).copy();
			newStep.setUpdate(false);
			newStep.setDirty(true);
			newStep.setDeleted(false);
                        // field 0 holds the step id
                        newStep.setFieldAt(CommandStepCapsule.COMMAND_STEP_ID, new Integer(tempStepID--));
			
			newSteps.add(newStep);
		}
		
		newCmd.setSubPacket(new TablePacket(newSteps));
		
		return newCmd;
	}

	/**
	 * Method getNewPacket
	 * 
	 * @param cc
	 *            CommandCapsule
	 * 
	 * @return TablePacket
	 */
	public static TablePacket getNewPacket(CommandCapsule cc) {
		// The caller's capsule is changed in place: action field 5 is set to 1 before it is
		// wrapped.
		List v = new ArrayList(1);

		// field 5 holds the action
		cc.setFieldAt(CommandCapsule.COMMAND_SEQ, new Integer(1));
		v.add(cc);

		return new TablePacket(v);
	}

	/**
	 * Method getCommandsToSave
	 * 
	 * @param tp
	 *            TablePacket
	 * 
	 * @return TablePacket
	 */
	public static TablePacket getCommandsToSave(TablePacket tp) {
		List cmds = tp.getResultVector();
		List cmdsToSave = new ArrayList();
		List stepsToSave = new ArrayList();

		for (int i = 0; i < cmds.size(); i++) {
			CommandCapsule cmdCapsule = (CommandCapsule) cmds.get(i);
			List steps = cmdCapsule.getSubPacket().getResultVector();
			// The list is reset for each command so each one carries only its own steps that need
			// saving.
			stepsToSave = new ArrayList();

			for (int j = 0; j < steps.size(); j++) {
				CommandStepCapsule stepCapsule = (CommandStepCapsule) steps
						.get(j);

				if (stepCapsule.needsSave()) {
					// field 1 of a step holds the last modifier
					stepCapsule.setFieldAt(CommandStepCapsule.LAST_UPDATED_BY,
							SessionManager.getUserID());
					stepsToSave.add(stepCapsule);
				}
			}

			// A clean command is still sent when some of its steps changed; the copy carries only
			// the changed steps, so unchanged steps are never resent.
			if (cmdCapsule.isDirty() || (stepsToSave.size() > 0)) {
				CommandCapsule newCmdCapsule = cmdCapsule
						.copy();

				// field 3 of a command holds the last modifier
				newCmdCapsule.setFieldAt(CommandCapsule.LAST_UPDATED_BY,
						SessionManager.getUserID());
				newCmdCapsule.setSubPacket(new TablePacket(stepsToSave));
				cmdsToSave.add(newCmdCapsule);
			}
		}

		TablePacket newTP = new TablePacket(cmdsToSave);

		return newTP;
	}

	/**
	 * Method applyReturnPacket applies each return packet to the command
	 * with the matching old primary key, using applyReturnPacketHook.
	 * 
	 * @param returnPacket
	 *            CommandReturnPacket[]
	 * @param commands
	 *            List
	 * 
	 * @return TablePacket
	 */
	public static TablePacket applyReturnPacket(
			CommandReturnPacket[] returnPacket, List commands) {
		if (returnPacket == null) {
			return null;
		}

		// Deleted capsules are removed from the caller's list, which is changed in place, before
		// matching.
		CapsuleUtils.removeDeletedCapsules(commands);

		for (int i = 0; i < returnPacket.length; i++) {
			if (returnPacket[i] == null) {
				continue;
			}

			int oldPrimKey = returnPacket[i].getOldPrimaryKeyValue();

			for (int j = 0; j < commands.size(); j++) {
				CommandCapsule aCmd = (CommandCapsule) commands.get(j);
				// Every primary key must parse as an int, or NumberFormatException stops the loop
				// partway.
				int primKey = Integer.parseInt(aCmd.getPrimaryKeyValue());

				if (primKey != oldPrimKey) {
					continue;
				}

				aCmd.applyReturnPacketHook(returnPacket[i]);
				// Setting j past the end stops the search, so only the first command with that old
				// key is updated.
				j = commands.size(); // we found the command - skip out of
										// looking for it any more...
			}
		}

		return new TablePacket(commands);
	}

	/**
	 * Method cmdsToStdOut
	 * 
	 * @param tp
	 *            TablePacket
	 */
	public static void cmdsToStdOut(TablePacket tp) {
		List cmds = tp.getResultVector();

		for (int i = 0; i < cmds.size(); i++) {
			CommandCapsule cc = (CommandCapsule) cmds.get(i);
			cc.printout();

			List steps = cc.getSubPacket().getResultVector();
			System.out.println("\n==== Steps ====");
			System.out.println("     # Steps: " + steps.size());

			for (int j = 0; j < steps.size(); j++) {
				CommandStepCapsule csc = (CommandStepCapsule) steps.get(j);
				csc.printout();
			}
		}
	}
}
