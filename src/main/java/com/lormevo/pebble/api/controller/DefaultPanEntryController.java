/*
 * Collects the card-number digits a device prompt asks for and sends them back as one four-byte
 * reply. Byte 0 of the prompt payload gives the number length, and bytes 1 to 4 give the four
 * requested positions. Digits arrive either one at a time through submitDigit, which buffers them
 * in a map, or all together through submitDigits. In both paths the reply lists the digits in the
 * order of the requested positions and goes out through the inherited submitValue. An invalid
 * answer alerts the current process's listener before the base handling runs.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.commands.GetPromptCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultPanEntryController extends CommandController implements PanEntryController, Controller {

	/**
	 * Created on the first single-digit submission. It is keyed by position, so submitting the
	 * same position again replaces its digit and does not add an entry.
	 */
	private Map<Integer, Integer> singleSubmitResponseMap;
	private final List<Integer> panPositionsRequried = new ArrayList<>();

	public DefaultPanEntryController(StateManager stateManager,
	    CommandProcessor commandProcessor, GetPromptCommand promptCommand) {
		super(stateManager, commandProcessor, promptCommand);

		// Needs at least five payload bytes; a shorter payload throws
		// ArrayIndexOutOfBoundsException here.
		byte[] payload = promptCommand.getPayload();
		for (int pos = 1; pos <= 4; pos++)
			panPositionsRequried.add(Integer.valueOf(payload[pos]));
	}

	@Override
	public int getPanLength() {
		return promptCommand.getPayload()[0];
	}

	@Override
	public List<Integer> getRequiredPositions() {
		return panPositionsRequried;
	}

	@Override
	public void submitDigit(int position, int digit) throws PebbleApiException {
		if (singleSubmitResponseMap == null)
			singleSubmitResponseMap = new HashMap<Integer, Integer>();

		// Any position counts toward the size check below, including one that was not requested,
		// so submitDigits may then throw for a requested position that is still empty.
		singleSubmitResponseMap.put(Integer.valueOf(position),
		    Integer.valueOf(digit));

		// Submit if all required positions are populated
		if (singleSubmitResponseMap.size() == panPositionsRequried.size())
			submitDigits(singleSubmitResponseMap);
	}

	@Override
	public void submitDigits(Map<Integer, Integer> responseMap)
	    throws PebbleApiException {
		// Four bytes, matching the four positions read in the constructor. For example, positions
		// [1, 5, 9, 13] with the map {1:4, 5:2, 9:7, 13:0} give the bytes 4, 2, 7, 0.
		byte[] value = new byte[4];
		int pos = 0;
		for (Integer req : panPositionsRequried) {
			Integer r = responseMap.get(req);
			if (r == null)
				throw new PebbleApiException("PAN number at position " + req
				    + " missing.");
			// byteValue keeps only the low eight bits of the submitted digit.
			value[pos++] = r.byteValue();
		}
		submitValue(value);
	}

	@Override
	protected void invalidAnswer() {
		// Throws NullPointerException if there is no current process.
		stateManager.getCurrentProcess().getProcessListener()
		    .alertPanEntryInvalid();
		super.invalidAnswer();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PanEntryController").append("[");
		sb.append("panPositionsRequried=").append(panPositionsRequried).append(";");
		sb.append("singleSubmitResponseMap=").append(singleSubmitResponseMap)
		    .append(";");
		sb.append(super.toString()).append("]");
		return sb.toString();
	}
}
