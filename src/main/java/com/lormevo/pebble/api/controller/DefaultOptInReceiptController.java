package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;
import com.lormevo.pebble.api.process.CancellationException;

/**
 * <p>The default implementation of the {@link OptInReceiptController}</p>: reads
 * a cardholder's receipt preferences for a payment, and sends it to the API
 * for delivery to platform
 *
 */
public class DefaultOptInReceiptController extends DefaultReceiptController implements OptInReceiptController,Controller {

  private final boolean isCardholderOptIn;
  private boolean newCardholderOptIn;
  
  /**
   * @param stateManager the state manager
   * @param serverComms the server comms instance to use to send receipt details
   * @param isCardholderOptIn was the cardholder opted in when the transaction was done
   */
  public DefaultOptInReceiptController(final StateManager stateManager,
                                       final ServerComms serverComms,
                                       final String transactionUuid,
                                       final boolean isCardholderOptIn) {
    super(stateManager, serverComms, transactionUuid, true);
    this.isCardholderOptIn = isCardholderOptIn;
    // The new choice starts equal to the choice made at transaction time and is changed only
    // through setCardholderOptIn.
    this.newCardholderOptIn = isCardholderOptIn;
  }
  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.OptInReceiptController#isCardholderOptIn()
   */
  @Override
  public boolean isCardholderOptIn() {
    // Returns the current choice, which starts as the choice made at transaction time and follows
    // setCardholderOptIn.
    return this.newCardholderOptIn;
  }

  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.OptInReceiptController#setCardholderOptIn(boolean)
   */
  @Override
  public void setCardholderOptIn(boolean optIn) {
    this.newCardholderOptIn = optIn;
  }

  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.OptInReceiptController#isDetailsValid()
   */
  @Override
  public boolean isDetailsValid() {
    // Valid when the cardholder opted in at transaction time and still does, or when at least one
    // email or mobile number is given.
    return (this.isCardholderOptIn && this.newCardholderOptIn)
           || (
               (this.emails != null && !this.emails.isEmpty())
                  ||
               (this.mobileNumbers != null && !this.mobileNumbers.isEmpty())
               );
  }

  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.OptInReceiptController#process(com.lormevo.pebble.api.comms.bean.EncryptedPebbleData)
   */
  @Override
  public void process(final EncryptedPebbleData encryptedPebbleData) throws CancellationException, PebbleApiException {
    this.waitForSubmission();
    // Only the new choice is checked here. With it false and no contacts, nothing is sent, even if
    // the cardholder opted in at transaction time.
    if (!this.newCardholderOptIn && (this.emails == null || this.emails.isEmpty()) && (this.mobileNumbers == null || this.mobileNumbers.isEmpty())) {
      // Did not wish to opt-in to send receipt again and cardholder didn't opt-in at tx time
      return;
    }
    this.serverComms.sendTxReceipt(encryptedPebbleData, this.transactionUuid);
  }


  
  @Override
  public String getSubmitValueAsString() {
    // Gives, for example, "isCardholderOptIn=true;newCardholderOptIn=false;Mobile:[]" when there
    // are no emails. Mobile numbers are appended after emails only when there are some.
    if (this.isCancelled()) return "Cancelled";
    final StringBuilder sb = new StringBuilder();
    sb.append("isCardholderOptIn=").append(this.isCardholderOptIn)
      .append(";").append("newCardholderOptIn=").append(this.newCardholderOptIn)
      .append(";");
    if (this.emails.isEmpty()) {
      sb.append("Mobile:").append(this.mobileNumbers.toString());
    } else {
      sb.append("Emails:").append(this.emails.toString()).append(this.mobileNumbers.isEmpty() ? "" : " Mobile:"+this.mobileNumbers.toString());
    }
    return sb.toString();
  }

  @Override
  public String toString() {
    return "OptInReceiptController[isCardholderOptIn=" + this.isCardholderOptIn + ";newCardholderOptIn=" + this.newCardholderOptIn + ";" + super.toString() + "]";
  }

}
