/*
 * Drives an insert-card prompt from the payment terminal, either through a manual
 * submitCardInserted or through an auto mode that polls the terminal until the card prompt is
 * gone. updatePayloadValues parses each GetPromptCommand into a message and an interface bit flag
 * for getMessage and isInterfaceActive, and pushes them to an optional AutoMessageListener. For
 * any prompt other than card presentation it clears both instead. submitAutoCardInsert sets the
 * auto flag under the shared lock; process then waits and runs processAuto when the flag is set,
 * or the superclass flow otherwise. processAuto re-parses the payload on every poll, exits on a
 * changed prompt, a rejected command or a timeout, and always clears the state manager's current
 * controller.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.Prompt;
import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.command.CommandResult;
import com.lormevo.pebble.command.CommandStatus;
import com.lormevo.pebble.commands.GetPromptCommand;
import com.lormevo.pebble.tcr2.api.CardPresentation;
import com.lormevo.pebble.util.ByteUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>The default implementation of the {@link InsertCardController}</p>: submits card inserted
 * by the payment terminal
 *
 */
public class DefaultInsertCardController extends CommandController implements InsertCardController, Controller {
    private final Logger log = LogFactory.getLogger(getClass());
    private String autoMessage;
    private String notifiedMessage;
    private AutoMessageListener autoMessageListener;
    /**
     * Set by submitAutoCardInsert and never reset here; it routes process to processAuto and makes
     * waitForSubmissionCheck return false.
     */
    private final AtomicBoolean auto = new AtomicBoolean(false);
    /**
     * Bit flag read by isInterfaceActive; at -1 every bit is set, so all interfaces report active.
     */
    private int activeInterfaceFlag = -1;
    
    /**
     * @param command the get prompt command for the InsertCard prompt action that
     * set the controller action off
     * @param stateManager the state manager
     * @param commandProcessor the command processor
     */
    public DefaultInsertCardController(final StateManager stateManager,
                                 final CommandProcessor commandProcessor,
                                 final GetPromptCommand command) {
        super(stateManager, commandProcessor, command);
        this.updatePayloadValues(command);
    }
    
    private void updatePayloadValues(final GetPromptCommand command) {
        // A prompt code of 0 clears the message, the notified text and the flag; with the flag
        // back at -1, isInterfaceActive reports every interface active.
        if (command.getPromptCode() == 0) {
            this.autoMessage = this.notifiedMessage = null;
            this.activeInterfaceFlag = -1;
            return;
        }
        final PromptAction pa = this.stateManager.getCommandFactory().translate(command.getPrompt());
        if (null == pa) {
            this.autoMessage = this.notifiedMessage = null;
            this.activeInterfaceFlag = -1;
            return;
        }
        // Only PRESENT_CARD goes on to parse the payload. REMOVE_CARD notifies the listener and
        // then clears like the other cases; clearing notifiedMessage means the next card message
        // is notified even if its text is unchanged.
        switch(pa) {
        case REMOVE_CARD:
            // Notify of card being removed
            if (null != this.autoMessageListener) this.autoMessageListener.notifyRemoveCard();
            this.autoMessage = this.notifiedMessage = null;
            this.activeInterfaceFlag = -1;
            return;
        case PRESENT_CARD:
            // Notify of card being inserted
            if (null != this.autoMessageListener) this.autoMessageListener.notifyInsertCard();
            break;
        default:
            this.autoMessage = this.notifiedMessage = null;
            this.activeInterfaceFlag = -1;
            return;
        }
        // State may have changed
        final byte[] ba = command.getPayload();
        final String messageText;
        // The first byte of a BINARY payload is the flag and the rest is text; the byte is
        // sign-extended, so 0xFF gives -1 and leads to the text-based guess.
        if (command.getPromptType().equals(PromptType.BINARY)) {
            this.activeInterfaceFlag = ba[0];
            final byte[] ba2 = new byte[ba.length-1];
            System.arraycopy(ba, 1, ba2, 0, ba2.length);
            messageText = ByteUtil.toString(ba2);
        } else {
            this.activeInterfaceFlag = -1;
            messageText = ByteUtil.toString(ba);
        }
        // With no flag from the payload, swipe-style texts give 3, a chip error asking for
        // insertion gives 2, and anything else gives 7.
        if (this.activeInterfaceFlag == -1) {
            switch(CardPresentation.find(messageText)) {
            case SWIPE_CARD:
            case NO_SUPPORTED_APPLICATIONS_SWIPE_CARD:
            case CHIP_ERROR_SWIPE_CARD:
            case INSERT_OR_SWIPE_CARD:
            case TRY_ANOTHER_CARD:
                this.activeInterfaceFlag = 3;
                break;
            case CHIP_ERROR_INSERT_CARD:
                this.activeInterfaceFlag = 2;
                break;
            default:
                this.activeInterfaceFlag = 7;
                break;
            }
        }
        this.autoMessage = messageText;
        if (null != this.autoMessageListener) {
            // Repeated identical text is notified once, but the interface state is pushed on every
            // call.
            if (null == this.notifiedMessage || !this.notifiedMessage.equals(messageText)) {
                this.notifiedMessage = messageText;
                this.autoMessageListener.notifyMessage(this.autoMessage);
            }
            this.autoMessageListener.notifyInterfacesActive(
                    isInterfaceActive(CardInterface.MAG), 
                    isInterfaceActive(CardInterface.CONTACT), 
                    isInterfaceActive(CardInterface.CONTACTLESS)
            );
        }
    }
    private void print(final String str) {
        for (int n=0; n < str.length(); n++) {
            log.log(str.charAt(n) +": "+(int)str.charAt(n));
        }        
    }
    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.controller.InsertCardController#getMessage()
     */
    @Override
    public String getMessage() {
        return this.autoMessage;
    }
    
    @Override
    public boolean isInterfaceActive(final CardInterface cardInterface) {
        // Each case tests one bit of the flag against that interface's mask; any other interface
        // value answers true.
        boolean ret = false;
        switch(cardInterface) {
        case MAG:
            ret = (CardPresentation.INTERFACE_MAG == (this.activeInterfaceFlag & CardPresentation.INTERFACE_MAG));
            break;
        case CONTACT:
            ret = (CardPresentation.INTERFACE_CONTACT == (this.activeInterfaceFlag & CardPresentation.INTERFACE_CONTACT));
            break;
        case CONTACTLESS:
            ret = (CardPresentation.INTERFACE_CONTACTLESS == (this.activeInterfaceFlag & CardPresentation.INTERFACE_CONTACTLESS));
            break;
        default:
            ret = true;
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.controller.InsertCardController#submitCardInserted()
     */
    @Override
    public void submitCardInserted() {
        // Turns fast response off, as the auto path does, before submitting an empty value.
        setFastResponseTime(false);
        submitValue((byte [])null);
    }
    
    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.controller.InsertCardController#submitAutoCardInsert()
     */
    @Override
    public void submitAutoCardInsert() {
        setFastResponseTime(false);
        this.setAuto();
    }
    
    @Override
    public void submitAutoCardInsert(final AutoMessageListener messageListener) {
        this.autoMessageListener = messageListener;
        this.submitAutoCardInsert();
    }
    
    private void setAuto() {
        // Validate the state on the submitting caller's thread
        this.checkState();
        // checkState runs on the caller's thread outside the lock; notifyAll must be called while
        // holding the monitor.
        synchronized(this.lock) {
            log.log("Controller actioned for auto insert");
            this.auto.set(true);
            this.lock.notifyAll();
        }        
    }

    /**
     * Checks if the controller should wait for submission before processing
     * (true by default). Can be used by subclasses to stop the controller
     * reading any additional input from the payment terminal
     * @return false if controller should not wait at all
     */    
    @Override
    protected boolean waitForSubmissionCheck() {
        // Returns false as soon as auto is set, whatever the superclass decides.
        return super.waitForSubmissionCheck() && !this.auto.get();
    }
    
    @Override
    public void process() throws CancellationException {
        this.waitForSubmission();
        // Checked after the wait, so an auto request made during the wait routes to processAuto.
        if (this.auto.get()) processAuto();
        else super.process();
    }
    
    private void processAuto() {
        try {
            // Deadline of now plus CardController.Timeout, defaulting to 600000 ms, ten minutes.
            final long timeout = System.currentTimeMillis() + this.stateManager.getConfiguration().getLongProperty("CardController.Timeout", 10*60*1000L);
            final Prompt prompt = this.stateManager.getCommandFactory().translate(PromptAction.PRESENT_CARD);
            while (true) {
                if (this.isCancelled()) {
                    log.log("Controller cancelled while waiting for auto insert");
                    throw new CancellationException();
                }
                final GetPromptCommand command = this.commandProcessor.getCommandFactory().createGetPromptCommand(false);
                boolean cont = true;
                // Only a pending prompt other than the PRESENT_CARD prompt, or an INVALID_COMMAND
                // result, stops the polling.
                if (this.commandProcessor.execute(command, true) && CommandStatus.PENDING_PROMPT.is(command.getStatus())) {
                    if (!prompt.equals(command.getPrompt())) {
                        // AutoInsert or Remove Event
                        cont = false;
                    }
                } else {
                    if (CommandResult.INVALID_COMMAND == command.getResult()) {
                        cont = false;
                    }
                }
                if (cont) {
                    if (this.isCancelled()) {
                        log.log("Controller cancelled while waiting for auto insert");
                        throw new CancellationException();
                    }
                    // Every poll that keeps the loop going is parsed, including a failed poll; a
                    // command that is not a card presentation resets the message and flag.
                    this.updatePayloadValues(command);
                    try {
                        Thread.sleep(500);
                    } catch(final InterruptedException ie) {
                        // Does nothing
                    }
                    if (System.currentTimeMillis() < timeout) continue;
                }
                if (this.isCancelled()) {
                    log.log("Controller cancelled while waiting for auto insert");
                    throw new CancellationException();
                }
                // The final command is parsed once more, so a changed prompt resets the message
                // and flag, or sends notifyRemoveCard for a removal prompt, before
                // notifyCardInserted.
                this.updatePayloadValues(command);
                // notifyCardInserted is skipped when the last command's status is TIMEOUT.
                if (null != this.autoMessageListener 
                        && !CommandStatus.TIMEOUT.is(command.getStatus())) {
                    // Notify of card being inserted
                    this.autoMessageListener.notifyCardInserted();
                }
                this.submitValue((byte [])null);
                // Hands the last polled command to the command processor after submitting the
                // empty value.
                this.commandProcessor.process(command);
                break;
            }
        } finally {
            // Runs on every exit, including cancellation, so the current controller is always
            // cleared.
            this.stateManager.notifyCurrentController(null);
        }
    }
    
    @Override
    public String toString() {
      return "InsertCardController["+super.toString()+"]";
    }

}
