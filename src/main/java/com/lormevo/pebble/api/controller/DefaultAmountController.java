/*
 * Answers AMOUNT prompts by keeping the submitted Amount and passing its BCD bytes on as the
 * command answer.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.commands.GetPromptCommand;

/**
 * Default AmountController implementation
 * 
 * <table border="1">
 * <tr><td valign="top">PromptAction<td valign="top">{@link com.lormevo.pebble.PromptAction#SIMPLE SIMPLE}</td></tr>
 * <tr><td valign="top">PromptType<td valign="top">{@link com.lormevo.pebble.PromptType#AMOUNT AMOUNT}</td></tr>
 * </table>
 */
public class DefaultAmountController extends CommandController implements AmountController, Controller {
    private Amount amount;

    public DefaultAmountController(StateManager stateManager, CommandProcessor commandProcessor, GetPromptCommand promptCommand) {
        super(stateManager, commandProcessor, promptCommand);
    }

    @Override
    public void submit(Amount amount) {
        // Stored before submitValue so getAmount can return it once the wait ends; a null amount
        // throws NullPointerException on the next line.
        this.amount = amount;
        // Amount builds these bytes from its cents zero-padded to 12 digits, e.g. 1234 cents from
        // 000000001234.
        submitValue(amount.getAmountBytes());
    }

    @Override
    public Amount getAmount() throws CancellationException {
        waitForSubmission();
        return amount;
    }

    @Override
    public String toString() {
        return "AmountController[amount=" + amount + ";" + super.toString() + "]";
    }
}
