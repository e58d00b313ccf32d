/*
 * Drives a card prompt from the payment terminal, either by a manual submission or by an auto mode
 * that polls the terminal until the card prompt changes. updatePayloadValues turns each
 * GetPromptCommand payload into a message text and an interface bit flag. getMessage and
 * isInterfaceActive read these, and they are also pushed to an optional AutoMessageListener. A
 * submitAuto call records the wanted PromptAction in autoPrompt under the shared lock, and process
 * then waits and runs processAuto when an action was recorded, or the superclass flow otherwise.
 * processAuto polls until the prompt differs, the command is rejected or a timeout passes, then
 * submits an empty value, hands the last command back to the processor and clears the state
 * manager's current controller.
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

import java.util.concurrent.atomic.AtomicReference;

/**
 * <p>The default implementation of the {@link CardController}</p>: submits card inserted,
 * removed and auto accepted by the payment terminal
 *
 */
@Deprecated
public class DefaultCardController extends CommandController implements CardController, Controller {
    private final Logger log = LogFactory.getLogger(getClass());
    /**
     * Message text from the most recent payload parsed by updatePayloadValues, returned by
     * getMessage.
     */
    private String autoMessage;
    /**
     * Last text passed to notifyMessage, kept so the listener only hears a message when its text
     * changes.
     */
    private String notifiedMessage;
    private AutoMessageListener autoMessageListener;
    /**
     * Null until a submitAuto call; its value chooses between processAuto and the superclass
     * process, and decides which prompt processAuto waits on.
     */
    private final AtomicReference<PromptAction> autoPrompt = new AtomicReference<PromptAction>(null);
    /**
     * Bit flag read by isInterfaceActive; -1 means no flag came from the payload, and since -1 has
     * every bit set it reports all interfaces active until the text-based guess replaces it.
     */
    private int activeInterfaceFlag = -1;
    /**
     * @param command the get prompt command for the InsertCard / SwipeCard prompt action that
     * set the controller action off
     * @param stateManager the state manager
     * @param commandProcessor the command processor
     */
    public DefaultCardController(final StateManager stateManager,
                                 final CommandProcessor commandProcessor,
                                 final GetPromptCommand command) {
        super(stateManager, commandProcessor, command);
        // This runs after the field initialisers, so log is ready. No listener is attached yet, so
        // nothing is notified, but autoMessage is still stored.
        this.updatePayloadValues(command);
    }
    
    private void updatePayloadValues(final GetPromptCommand command) {
        // State may have changed
        final byte[] ba = command.getPayload();
        log.warn("XXX: "+(int)command.getPrompt().getCode()+"-"+command.getPromptType());
        final String messageText;
        // For BINARY prompts the first payload byte is the interface flag and the rest is text;
        // the byte is sign-extended, so 0xFF becomes -1 and falls through to the text-based guess
        // below.
        if (command.getPromptType().equals(PromptType.BINARY)) {
            this.activeInterfaceFlag = ba[0];
            final byte[] ba2 = new byte[ba.length-1];
            System.arraycopy(ba, 1, ba2, 0, ba2.length);
            messageText = ByteUtil.toString(ba2);
        } else {
            this.activeInterfaceFlag = -1;
            messageText = ByteUtil.toString(ba);
        }
        log.warn("XXX: "+activeInterfaceFlag+"-"+messageText);
        // Check we are actually auto inserting/removing a card
        final PromptAction pa = this.stateManager.getCommandFactory().translate(command.getPrompt());
        if (PromptAction.REMOVE_CARD == pa) {
            // Notify of card being removed
            if (null != this.autoMessageListener) this.autoMessageListener.notifyRemoveCard();
        } else if (PromptAction.PRESENT_CARD == pa) {
            if (null != this.autoMessageListener) this.autoMessageListener.notifyInsertCard();
            // The flag is guessed from the displayed text only when the payload gave none:
            // swipe-style messages give 3, a chip error asking for insertion gives 2, and any
            // other text gives 7.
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
        }
        this.autoMessage = messageText;
        if (null != this.autoMessageListener) {
            // A message is notified only when it differs from the last notified one, so polls
            // showing "A", "A", "B" call notifyMessage twice, while notifyInterfacesActive is
            // called on every pass.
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
     * @see com.lormevo.pebble.api.controller.CardController#getMessage()
     */
    @Override
    public String getMessage() {
        return this.autoMessage;
    }
    
    @Override
    public boolean isInterfaceActive(final CardInterface cardInterface) {
        // Each case masks the flag with that interface's bit and tests whether the bit is set;
        // with the flag at -1, x & -1 equals x, so all three report true. The default case answers
        // true for any other interface value.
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
     * @see com.lormevo.pebble.api.controller.CardController#submitCardInserted()
     */
    @Override
    public void submitCardInserted() {
        // Fast response is turned off before the empty value is submitted, as in both auto paths;
        // submitCardRemoved leaves that setting alone.
        setFastResponseTime(false);
        submitValue((byte [])null);
    }
    
    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.controller.CardController#submitCardRemoved()
     */
    @Override
    public void submitCardRemoved() {
        submitValue((byte [])null);
    }
    
    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.controller.CardController#submitAutoCardInserted()
     */
    @Override
    public void submitAutoCardInserted() {
        setFastResponseTime(false);
        this.setAutoPrompt(PromptAction.PRESENT_CARD);
    }
    
    @Override
    public void submitAutoCardInserted(final AutoMessageListener messageListener) {
        this.autoMessageListener = messageListener;
        submitAutoCardInserted();
    }
    
    private void setAutoPrompt(final PromptAction promptAction) {
        // Validate the state on the submitting caller's thread
        this.checkState();
        synchronized(this.lock) {
            log.log("Controller actioned for auto "+promptAction);
            this.autoPrompt.set(promptAction);
            this.lock.notifyAll();
        }        
    }

    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.controller.CardController#submitAutoCardRemoved()
     */
    @Override
    public void submitAutoCardRemoved() {
        setFastResponseTime(false);
        this.setAutoPrompt(PromptAction.REMOVE_CARD);
    }

    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.controller.CardController#submitAutoCardRemoved(com.lormevo.pebble.api.controller.AutoMessageListener)
     */
    @Override
    public void submitAutoCardRemoved(final AutoMessageListener messageListener) {
        this.autoMessageListener = messageListener;
        this.submitAutoCardRemoved();
    }
    
    /**
     * Checks if the controller should wait for submission before processing
     * (true by default). Can be used by subclasses to stop the controller
     * reading any additional input from the payment terminal
     * @return false if controller should not wait at all
     */    
    @Override
    protected boolean waitForSubmissionCheck() {
        // Once an auto action is recorded this returns false regardless of the superclass, so a
        // submitAuto call counts as a reason to stop waiting.
        return super.waitForSubmissionCheck() && this.autoPrompt.get() == null;
    }
    
    @Override
    public void process() throws CancellationException {
        this.waitForSubmission();
        // Read after the wait: a recorded auto action routes to processAuto, otherwise the
        // superclass handles the submitted value.
        final PromptAction pa = this.autoPrompt.get();
        if (null != pa) processAuto(pa);
        else super.process();
    }
    
    private void processAuto(final PromptAction promptAction) {
        try {
            // The deadline is now plus the CardController.Timeout property, which defaults to
            // 10*60*1000 = 600000 ms, ten minutes.
            final long timeout = System.currentTimeMillis() + this.stateManager.getConfiguration().getLongProperty("CardController.Timeout", 10*60*1000L);
            // The action is translated into the terminal prompt expected while waiting; any other
            // pending prompt ends the wait.
            final Prompt prompt = this.stateManager.getCommandFactory().translate(promptAction);
            while (true) {
                log.warn("XXX A");
                if (this.isCancelled()) {
                    log.log("Controller cancelled while waiting for auto " + prompt);
                    throw new CancellationException();
                }
                final GetPromptCommand command = this.commandProcessor.getCommandFactory().createGetPromptCommand(false);
                log.warn("XXX B");
                boolean cont = true;
                // The prompt is compared only when execute succeeds and the status is
                // PENDING_PROMPT; while it still matches, the payload is re-parsed so that message
                // and flag follow the terminal display.
                if (this.commandProcessor.execute(command, true) && CommandStatus.PENDING_PROMPT.is(command.getStatus())) {
                    log.warn("XXX C");
                    if (!prompt.equals(command.getPrompt())) {
                        log.warn("XXX D");
                        // AutoInsert or Remove Event
                        cont = false;
                    } else {
                        this.updatePayloadValues(command);
                    }
                } else {
                    // A failed or non-pending poll keeps the loop going unless the terminal
                    // rejected the command as INVALID_COMMAND.
                    if (CommandResult.INVALID_COMMAND == command.getResult()) {
                        log.warn("XXX E");
                        cont = false;
                    }
                }
                if (cont) {
                    log.warn("XXX F: "+command);
                    if (this.isCancelled()) {
                        log.log("Controller cancelled while waiting for auto " + prompt);
                        throw new CancellationException();
                    }
                    // Polls every 500 ms; an interrupt only cuts the sleep short, and cancellation
                    // is caught by isCancelled on the next pass.
                    try {
                        Thread.sleep(500);
                    } catch(final InterruptedException ie) {
                        // Does nothing
                    }
                    // Past the deadline the loop falls through and finishes as if the prompt had
                    // changed, using the last polled command.
                    if (System.currentTimeMillis() < timeout) continue;
                }
                if (this.isCancelled()) {
                    log.log("Controller cancelled while waiting for auto " + prompt);
                    throw new CancellationException();
                }
                // The card removed or inserted event is skipped when the last command's status is
                // TIMEOUT.
                if (null != this.autoMessageListener 
                        && !CommandStatus.TIMEOUT.is(command.getStatus())) {
                    // Notify of card being removed or inserted
                    if (PromptAction.REMOVE_CARD == promptAction) this.autoMessageListener.notifyCardRemoved();
                    else if (PromptAction.PRESENT_CARD == promptAction) this.autoMessageListener.notifyCardInserted();
                }
                // An empty value is submitted, and then the last polled command is handed to the
                // command processor, before the loop ends.
                this.submitValue((byte [])null);
                this.commandProcessor.process(command);
                break;
            }
        } finally {
            // Runs on every exit, including a CancellationException, so the state manager's
            // current controller is always cleared.
            this.stateManager.notifyCurrentController(null);
        }
    }
    
    @Override
    public String toString() {
      return "CardController["+super.toString()+"]";
    }

}
