/*
 * Shows a full-screen keypad for entering a PIN through a ScrambledKeypadPinEntryController. The
 * keys mostly have no printed digits; each tap sends a grid position to the controller, and this
 * class keeps only a count used for the stars and the Submit rule. initScreen builds the star
 * line, amount, blinking note, Correction button and twelve keys, attaches the listeners and
 * starts the entry animation. keypadLocked starts true and is cleared only in setController. Each
 * digit, correction or submit locks it again, so another tap is accepted only after setController
 * is called once more. Submit, Cancel and the 12-digit limit are reported to the delegate.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.engine.AnimationEngine;
import com.lormevo.gui.statics.Statics;
import com.lormevo.pebble.api.controller.ScrambledKeypadPinEntryController;

import java.util.ArrayList;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutPINKeypad extends LayoutParent {

    /**
     * MAX_PIN_DIGITS also serves as the key count in doKeypadAnimation, which indexes btnKeypad
     * from 0 to 11, so it must stay equal to the twelve keys made in makeAllKeypadButtons.
     */
    private static final int MIN_PIN_DIGITS = 4, MAX_PIN_DIGITS = 12;

    public interface LayoutPINKeypadDelegate {
        public void submitPINCompleted(ScrambledKeypadPinEntryController controller);

        public void maxLimitReached();

        public void cancel(ScrambledKeypadPinEntryController controller);
    }

    AppData appData;
    TextView tvAmount, tvInfoMessage, tvPinStars;
    Button btnCorrection;
    ArrayList<Button> btnKeypad;
    /**
     * Milliseconds derived from System.nanoTime(), recorded by disableScreen and read by
     * enableScreen.
     */
    Long timeKeypadDisabled = 0L;
    AnimationEngine animationEngine;
    AnimationEngine blink;
    PreStyledComponentEngine preStyledComponentEngine;
    public LayoutPINKeypadDelegate delegate;
    private ScrambledKeypadPinEntryController controller;
    /**
     * Number of positions entered so far; it drives the stars and whether Submit is enabled.
     */
    int pinCounter = 0;
    /**
     * Written in both touch and click handlers and in setController.
     */
    volatile boolean keypadLocked;

    public LayoutPINKeypad(Context context) {
        super(context, R.layout.layout_generic);

    }

    public LayoutPINKeypad(Context context, int firstAnimationDelay, int animationInDuration) {
        super(context, R.layout.layout_generic, firstAnimationDelay, animationInDuration);
    }

    public LayoutPINKeypad(Context context, int firstAnimationDelay, int animationInDuration, int animationOutDelay, int animationOutDuration) {
        super(context, R.layout.layout_generic, firstAnimationDelay, animationInDuration, animationOutDelay, animationOutDuration);
    }


    @Override
    protected void initScreen() {
        super.initScreen();

        // Stays locked until setController supplies a controller.
        keypadLocked = true;
        animationEngine = new AnimationEngine();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        appData = AppData.getInstance();
        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));
        layout.bringToFront();

        //Amount Label and pin stars
        tvPinStars = componentEngine.createTextView("", new Statics.Rectangle(10, 2, 90, 8));
        stylingEngine.styleTextView(tvPinStars, Statics.StyleTextSize.XX_LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        stylingEngine.styleFrame(componentEngine.createRoundedFrame(new Statics.Rectangle(2, 76, 97, 96)),
                stylingEngine.getResourceColor(R.color.transparrent), stylingEngine.getResourceColor(R.color.gray_38), 20, 2);
        //Amount in Text
        tvAmount = componentEngine.createTextView("", new Statics.Rectangle(5, 76.5f, 95, 80));
        stylingEngine.styleTextView(tvAmount, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        // The amount is hidden for authenticated collections; otherwise it is shown in bold with
        // an "R" prefix.
        if (appData.selectedTransactionType == AppStatics.SelectedTransactionType.TRANSACTION_TYPE_AUTHENTICATED_COLLECTIONS) {
            tvAmount.setVisibility(View.GONE);
        } else {
            String amount = "<b>Amount: R" + appData.transactionAmount.getAmount() + "</b>";
            tvAmount.setText(Html.fromHtml(amount));
        }

        //Information Text
        tvInfoMessage = componentEngine.createTextView("", new Statics.Rectangle(5, 81, 95, 96));
        String infoMessage = "<b>" + "Note: Numbers rearrange for added security" + "</b><br>" + "Find the position of your PIN on small Pebble screen. Enter your PIN on the keypad as per Pebble screen";
        tvInfoMessage.setText(Html.fromHtml(infoMessage));
        stylingEngine.styleTextView(tvInfoMessage, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);
        //animation :tvinfomessage
        initInformationTextAnimation();

        // Must exist before makeAllKeypadButtons, which adds it to animationEngine, and before
        // setOnClickListener, which attaches its listener.
        btnCorrection = preStyledComponentEngine.createBannerButton("Correction", AppStatics.BOTTOM_TWO_UP, AppStatics.ButtonColor.YELLOW);

        makeAllKeypadButtons();
        setOnClickListener();
        animationEngine.startAnimation();
    }

    /**
     * Two alpha steps on the same view: 0.7 to 1.0 over 500 ms, then 1.0 back to 0.7 after a 500
     * ms delay. With doRepeat this gives a pulse of about one second.
     */
    private void initInformationTextAnimation() {
        blink = new AnimationEngine();
        blink.doRepeat();
        AnimationEngine.ComponentAnimation fadeOut = blink.addComponent(tvInfoMessage);
        fadeOut.doAlpha(0.7f, 1.0f);
        fadeOut.setAlphaAnimationPreDelay(0);
        fadeOut.setAlphaAnimationDuration(500);

        AnimationEngine.ComponentAnimation fadeIn = blink.addComponent(tvInfoMessage);
        fadeIn.doAlpha(1.0f, 0.7f);
        fadeIn.setAlphaAnimationPreDelay(500);
        fadeIn.setAlphaAnimationDuration(500);

        blink.startAnimation();
    }

    /**
     * Always returns false, whatever the parent's requestClose does.
     */
    @Override
    public boolean requestClose() {
        super.requestClose();

        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating blink started in initScreen; blink is null if initScreen never ran.
        if (blink != null) blink.stopAnimation();

    }

    /**
     * This is the only place that unlocks the keypad.
     */
    public void setController(ScrambledKeypadPinEntryController controller) {
        this.controller = controller;
        keypadLocked = false;
    }

    public void setDelegate(LayoutPINKeypadDelegate delegate) {
        this.delegate = delegate;
    }

    private void setVisualState(boolean opaque, boolean withAnimation) {
        if (opaque) {
            enableScreen(withAnimation);
        } else {
            disableScreen();
        }
    }

    /**
     * Each key is a 29 by 11 box centred on (pointX, pointY). Tag 10 is a red Cancel and tag 12 a
     * green Submit; every other key is white with no label.
     */
    private void makeKeypadButton(float pointX, float pointY, int buttonTag) {

        Button btnKey;
        AppStatics.ButtonColor color = AppStatics.ButtonColor.WHITE;
        Statics.Rectangle buttonsize = new Statics.Rectangle(pointX - 14.5f, pointY - 5.5f, pointX + 14.5f, pointY + 5.5f);
        String number = "";

        if (buttonTag == 10) {
            number = "Cancel";
            color = AppStatics.ButtonColor.RED;
        }

        if (buttonTag == 12) {
            number = "Submit";
            color = AppStatics.ButtonColor.GREEN;
        }

        btnKey = preStyledComponentEngine.createPINKeypadButton(number, buttonsize, color);
        btnKey.setTag(buttonTag);
        btnKeypad.add(btnKey);

        //add scale/alpha/transition to the keypad
        AnimationEngine.ComponentAnimation animt = animationEngine.addComponent(btnKey);
        // Entry starts from a point pulled three quarters of the way toward the centre: the key at
        // (19,14) starts from (42.25, 41).
        animt.doTransitionFrom(componentEngine.xyPercentToPixelPosition(50f + (pointX - 50f) * 0.25f, 50f + (pointY - 50f) * 0.25f), new DecelerateInterpolator());
        animt.doAlpha(0.0f, 1.0f);
        animt.doScale(0.1f, 1.0f);
        // Keys appear in tag order: tag 1 starts after 458 ms and tag 12 after 546 ms.
        animt.setAnimationPreDelay(450 + 8 * buttonTag);
        animt.setAnimationDuration(400);
    }

    private void makeAllKeypadButtons() {
        // Alpha 1.0 to 1.0 makes the Correction button part of the entry animation without
        // changing how it looks.
        animationEngine.addComponent(btnCorrection).doAlpha(1.0f, 1.0f);

        btnKeypad = new ArrayList<>();
        // Columns sit at x 19, 50 and 81, and rows at y 14, 29, 44 and 59, with tags 1 to 12
        // running row by row. The loop goes column by column, so btnKeypad holds tags
        // 1,4,7,10,2,5,8,11,3,6,9,12. Index 3 is therefore Cancel and index 11 is Submit.
        for (int i = 0; i < 3; i++) {
            float col = 19 + 31 * i;          //calculate the position of keys
            makeKeypadButton(col, 14, i + 1);
            makeKeypadButton(col, 29, i + 4);   //make the keypad buttons
            makeKeypadButton(col, 44, i + 7);
            makeKeypadButton(col, 59, i + 10);
        }
    }

    /**
     * Only ACTION_DOWN is handled, and other actions return false. When locked, the touch is
     * consumed and ignored. Tags 1 to 9 and 11 are positions, 12 submits and 10 cancels.
     */
    private boolean touchKeypad(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        //Keypad locked
        if (keypadLocked) {
            return true;
        }
        appData.workflowActivity.vibratePhone();

        // The tag was stored as an Integer in makeKeypadButton, so this cast unboxes it.
        int buttonPressed = (int) view.getTag();

        if (buttonPressed >= 1 && buttonPressed <= 9 || buttonPressed == 11) {
            submitPINDigit(buttonPressed);
        }

        //When submit is pressed
        if (buttonPressed == 12) {
            // Android does not pass touches on a disabled view to its OnTouchListener, so Submit
            // cannot fire while validateSubmitButtonAnzPINStars has it disabled for 1 to 3
            // entries.
            if (controller != null) {
                keypadLocked = true;
                delegate.submitPINCompleted(controller);
            }
        }

        //When cancel is pressed
        if (buttonPressed == 10) {
            // Cancel does not lock the keypad and returns false, leaving the touch unconsumed.
            if (controller != null) {
                delegate.cancel(controller);
                return false;
            }
        }

        return true;
    }

    /**
     * Locks the keypad and fades every key and the Correction button to 0.35 alpha at once.
     */
    private void disableScreen() {
        keypadLocked = true;
        timeKeypadDisabled = System.nanoTime() / 1000000L;

        AnimationEngine animation = new AnimationEngine();

        for (int i = 0; i < btnKeypad.size(); i++) {
            AnimationEngine.ComponentAnimation clrAnim = animation.addComponent(btnKeypad.get(i));
            clrAnim.doAlpha(1.0f, 0.35f);                      //Make keypad Faded
            clrAnim.setAlphaAnimationDuration(0);
        }

        AnimationEngine.ComponentAnimation faded = animation.addComponent(btnCorrection);
        faded.doAlpha(1.0f, 0.35f);
        faded.setAlphaAnimationDuration(0);

        animation.startAnimation();
    }

    /**
     * Does not unlock the keypad.
     */
    private void enableScreen(boolean withAnimation) {
        long curTime = System.nanoTime();
        // Keeps the faded state for at least 400 ms. If the keypad was disabled at 1000 ms and
        // this runs at 1150 ms, the fade-in waits 250 ms; after 500 ms the value is negative and
        // becomes 0. Callers run disableScreen just before this, so the delay is usually close to
        // 400 ms.
        Long invokeDelay = 400L - (curTime / 1000000L - timeKeypadDisabled);

        if (invokeDelay.compareTo(0L) < 0) {
            invokeDelay = 0L;
        }
        AnimationEngine animation = new AnimationEngine();

        AnimationEngine.ComponentAnimation solid = animation.addComponent(tvAmount);
        solid.doAlpha(1.0f, 1.0f);
        solid.setAlphaAnimationDuration(0);
        solid.setAlphaAnimationPreDelay(0);

        AnimationEngine.ComponentAnimation lit = animation.addComponent(btnCorrection);
        lit.doAlpha(0.35f, 1.0f);
        lit.setAlphaAnimationDuration(200);
        lit.setAlphaAnimationPreDelay(invokeDelay.intValue());
        for (short i = 0; i < btnKeypad.size(); i++) {
            AnimationEngine.ComponentAnimation animt = animation.addComponent(btnKeypad.get(i));
            animt.doAlpha(0.35f, 1.0f);        //make keypad solidified
            animt.setAlphaAnimationDuration(200);
            animt.setAlphaAnimationPreDelay(invokeDelay.intValue());
        }

        //this step requires to start the animation
        animation.startAnimation();

        if (withAnimation) {
            doKeypadAnimation();        //animate the screen
        }
    }


    public void setOnClickListener() {

        // One shared touch listener serves all twelve keys; Correction uses a click listener
        // instead.
        View.OnTouchListener touchKeypadListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return touchKeypad(view, event);
            }
        };

        for (short i = 0; i < btnKeypad.size(); i++) {
            Button button = btnKeypad.get(i);
            button.setOnTouchListener(touchKeypadListener);
        }

        btnCorrection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keypadLocked) {
                    return;
                }
                // The counter never drops below zero.
                if (pinCounter > 0) {
                    pinCounter--;
                }
                validateSubmitButtonAnzPINStars();
                setVisualState(false, true);
                AppData.getInstance().workflowActivity.vibratePhone();
                // With no controller, the stars still update, but the keypad stays unlocked and
                // nothing is sent.
                if (controller != null) {
                    keypadLocked = true;
                    controller.submitCorrection();
                }
                setVisualState(true, true);

            }
        });
    }

    /**
     * Every key except indices 3 and 11 (Cancel and Submit) moves to a random point and back, 250
     * ms each way, so the keys end where they started. Math.round of a value in [-15,15) gives x
     * between 35 and 65; y falls between 22 and 42.
     */
    private void doKeypadAnimation() {
        AnimationEngine animation = new AnimationEngine();

        AnimationEngine.ComponentAnimation animator = animation.addComponent(btnCorrection);
        animator.doAlpha(1.0f, 1.0f);
        animator.setAlphaAnimationPreDelay(0);
        animator.setAlphaAnimationDuration(0);

        for (short i = 0; i < MAX_PIN_DIGITS; i++) {
            Button btn = btnKeypad.get(i);
            int rx = (int) (50 + Math.round(Math.random() * 30 - 15));
            int ry = (int) (32 + Math.round(Math.random() * 20 - 10));

            Statics.Position rxy = new Statics.Position(componentEngine.xPercentToPixels(rx), componentEngine.yPercentToPixels(ry));
            if (i == 3 || i == 11) {
                // Cancel and Submit keys stay in place
            } else {
                AnimationEngine.ComponentAnimation animt = animation.addComponent(btn);
                animt.doTransitionTo(rxy, new android.view.animation.AccelerateDecelerateInterpolator());
                animt.setTranslationAnimationPreDelay(0);
                animt.setTranslationAnimationDuration(250);

                animt = animation.addComponent(btn);
                animt.doTransitionFrom(rxy, new android.view.animation.AccelerateInterpolator());
                animt.setTranslationAnimationPreDelay(250);
                animt.setTranslationAnimationDuration(250);
            }
        }
        animation.startAnimation();
    }

    private void validateSubmitButtonAnzPINStars(){

        // Submit is disabled for 1 to 3 entries and enabled at 0 or at 4 or more.
        if(pinCounter != 0 && pinCounter < MIN_PIN_DIGITS){
            (btnKeypad.get(11)).setEnabled(false);
        }else{
            (btnKeypad.get(11)).setEnabled(true);
        }

        tvPinStars.setText("");
        // For example, pinCounter 3 gives " *  *  * ".
        for(int i = 1; i <= pinCounter; i++){
            tvPinStars.setText(tvPinStars.getText() + " * ");
        }

    }

    private void submitPINDigit(int val) {
        // Once 12 positions are entered, further digit taps go to maxLimitReached instead of the
        // controller.
        if (pinCounter < MAX_PIN_DIGITS) {
            AppData.getInstance().ignoreNextProcessing = true;
            setVisualState(false, true);

            if (val >= 1 && val <= 9) {
                pinCounter++;
                keypadLocked = true;
                validateSubmitButtonAnzPINStars();
                // Tags 1 to 9 map to positions 0 to 8. Because taps are ignored while locked and
                // only setController unlocks, a controller is present whenever this runs from a
                // tap.
                controller.submitPinPosition(val - 1);

            }
            if (val == 11) {
                pinCounter++;
                validateSubmitButtonAnzPINStars();
                keypadLocked = true;
                // Tag 11 is the middle key of the fourth row, so it is sent as that named position
                // rather than as an index.
                controller.submitPinPosition(ScrambledKeypadPinEntryController.Position.ROW_4_COLUMN_2);
            }
            setVisualState(true, true);

        } else {
            delegate.maxLimitReached();
        }
    }
}
