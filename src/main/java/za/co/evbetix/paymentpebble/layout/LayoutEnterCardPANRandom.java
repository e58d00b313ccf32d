/*
 * Collects a handful of chosen card-number digits on a touch keypad and hands them to a delegate.
 * setDigits records how many digits the card has and which four 1-based positions are asked for.
 * setDelegate then waits for runAfterEnoughTimeHasPassed before wiring the banner buttons and
 * calling initMask, which draws one box per card digit and keeps a text view and a frame for each
 * requested position. Keypad touches append to or trim cardNumber, while addDigit and removeDigit
 * move a green cursor box through those lists by digitPosition. Enter passes cardNumber on once it
 * holds NUMBER_LENGTH digits, and Correction empties it and the boxes.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.engine.AnimationEngine;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import java.util.ArrayList;
import java.util.List;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class LayoutEnterCardPANRandom extends LayoutParent {

    public LayoutEnterCardPANRandomDelegate getDelegate() {

        return delegate;
    }

    /**
     * Callbacks fired from the banner buttons: enterPAN with the typed digits,
     * cardNumberIsNotValid when Enter is pressed with fewer than NUMBER_LENGTH digits, and cancel
     * from the Cancel button.
     */
    public interface LayoutEnterCardPANRandomDelegate {
        public void enterPAN(String digits);
        public void cardNumberIsNotValid();
        public void cancel();

    }

    public LayoutEnterCardPANRandomDelegate delegate;

    /**
     * Number of digits the user must type; it bounds cardNumber and the cursor moves in addDigit
     * and removeDigit, and matches the four slots of digitPositions that setDigits fills.
     */
    public static final int NUMBER_LENGTH = 4;
    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;
    AnimationEngine animationEngine;
    Button btnCancel, btnCorrection, btnEnter;

    /**
     * Filled by makeAllKeypadButtons; setState walks it to enable or disable every key at once.
     */
    ArrayList<Button> keypadButtons;
    /**
     * Parallel to gdArrayDigits: index k holds the text view and frame of the k-th requested
     * position in ascending card order, so digitPosition selects both.
     */
    private ArrayList<TextView> tvArrayDigits;
    private ArrayList<GradientDrawable> gdArrayDigits;
    /**
     * Index of the box that takes the next digit, drawn green; touchKeypad and the Correction
     * button keep it equal to cardNumber.length().
     */
    private int digitPosition;
    /**
     * 0-based card positions of the requested digits, written by setDigits; initMask compares each
     * box index against them.
     */
    int[] digitPositions = {0,0,0,0};
    /**
     * Total boxes drawn by initMask; while it is 0 no boxes are drawn, gdArrayDigits stays empty
     * and touchKeypad accepts no digits.
     */
    int numDigits = 0;

    public LayoutEnterCardPANRandom(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutEnterCardPANRandom(Context context, int x, int y) {
        super(context, R.layout.layout_generic, x, y);
    }

    public LayoutEnterCardPANRandom(Context context, int x, int y, int w, int h) {
        super(context, R.layout.layout_generic, x, y, w, h);
    }

    @Override
    protected void initScreen() {
        super.initScreen(Long.valueOf(1100L));

        appData = AppData.getInstance();

        animationEngine = new AnimationEngine();

        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        // Heading Bar
        stylingEngine.styleFrame(componentEngine.createRoundedFrame(AppStatics.HEADING_BAR_ONE), stylingEngine.getResourceColor(R.color.transparrent), stylingEngine.getResourceColor(R.color.gray_38), 20, 2);
        TextView tvTitle = componentEngine.createTextView("", AppStatics.HEADING_BAR_ONE);
        tvTitle.setText(Html.fromHtml("Enter card digits"));
        stylingEngine.styleTextView(tvTitle, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        //banner buttons
        btnCancel = preStyledComponentEngine.createBannerButton("Cancel", AppStatics.TOP, AppStatics.ButtonColor.RED);
        btnCorrection = preStyledComponentEngine.createBannerButton("Correction", AppStatics.BOTTOM_LEFT, AppStatics.ButtonColor.YELLOW);
        btnEnter = preStyledComponentEngine.createBannerButton("Enter", AppStatics.BOTTOM_RIGHT, AppStatics.ButtonColor.GREEN);

        makeAllKeypadButtons();

        // Left empty here; initMask fills them once setDigits has supplied the positions.
        tvArrayDigits = new ArrayList<TextView>();
        gdArrayDigits = new ArrayList<GradientDrawable>();

        animationEngine.startAnimation();
    }

    public boolean requestClose() {
        super.requestClose();
        return true;
    }

    /**
     * Tags each key with its number so touchKeypad can switch on it: 1-9 are digits, 10 is
     * backspace labelled "<" and 11 enters 0. 12 gets the "00" label, but the num <= 11 check
     * means no key is created for it.
     */
    private void makeKeypadButton(float x, float y, int num, OnTouchListener listener) {

        String num_label = "" + num;
        if (num == 10)
            num_label = "<";
        else if (num == 11)
            num_label = "0";
        else if (num == 12)
            num_label = "00";

        if (num <= 11) {
            // The key spans 31 units across and 13 down from x and y, e.g. x = 50 gives 34 to 65
            // horizontally.
            Statics.Rectangle rect = new Statics.Rectangle(x-16f, y, x+15f, y+13f);

            Button key = preStyledComponentEngine.createNumericKeypadButton(num_label, rect, AppStatics.ButtonColor.DARK_GRAY);
            key.setTag(num);
            key.setOnTouchListener(listener);

            keypadButtons.add(key);
        }
    }

    private void makeAllKeypadButtons() {

        animationEngine.addComponent(btnCorrection)
                .doAlpha(1f, 1f);

        // One shared listener routes every key to touchKeypad, which reads the key's tag.
        OnTouchListener listener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return touchKeypad(view, event);
            }
        };

        keypadButtons = new ArrayList<Button>();

        // Column kx and row ky give num = kx+1+ky*3, so the bottom row (ky = 3) yields 10, 11 and
        // 12. Columns centre at x = 18, 50, 82 and rows start at y = 26.5, 42, 57.5, 73.
        for (int kx = 0; kx < 3; ++kx) {
            for (int ky = 0; ky < 4; ++ky) {
                float x = 18 + (kx * 32);
                float y = 26.5f + ky * 15.5f;
                makeKeypadButton(x, y, kx+1 + (ky*3), listener);
            }
        }
    }

    private boolean touchKeypad(View v, MotionEvent event) {

        // Only ACTION_DOWN acts, so one press enters one digit even though move and up events also
        // reach this listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // vibrate a litte
            appData.workflowActivity.vibratePhone();

            int num = (int)(v.getTag());

            // get value
            Debug.logDebug("JOHNDOE", "TAG of the selected button is: " + num);
            switch(num) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    // The second bound stops entry past the number of frames initMask created, so
                    // before initMask runs (empty list) no digit is accepted.
                    if(cardNumber.length() < NUMBER_LENGTH && cardNumber.length() < gdArrayDigits.size())
                    {
                        String digitNum = String.valueOf(num);
                        cardNumber = cardNumber + digitNum;
                        addDigit(digitNum);
                    }
                    break;
                case 10: // Backspace Button
                    // Trims the string and moves the cursor back only when something is there, so
                    // removeDigit is not reached with digitPosition 0.
                    if(cardNumber.length() > 0)
                    {
                        cardNumber = cardNumber.substring(0, cardNumber.length() - 1);
                        removeDigit();
                    }
                    break;
                case 11:
                    if(cardNumber.length() < NUMBER_LENGTH && cardNumber.length() < gdArrayDigits.size())
                    {
                        String digitNum = String.valueOf(0);
                        cardNumber = cardNumber + digitNum;
                        addDigit(digitNum);
                    }
                    break;
            }
        }

        Debug.logDebug("LayoutEnterCardPANRandom", "Current Card Number is: " + cardNumber);

        // Returning false leaves the event unconsumed, so the button's own touch handling, such as
        // its pressed state, still runs.
        return false;
    }

    /**
     * Digits typed so far, never more than NUMBER_LENGTH; read by the Enter handler and
     * setEnterButtonStatus.
     */
    public String     cardNumber = "";

    /**
     * The click handlers and initMask are deferred through runAfterEnoughTimeHasPassed, so
     * setDigits must already have run when that callback fires; until then the banner buttons have
     * no click handlers.
     */
    public void setDelegate(LayoutEnterCardPANRandomDelegate delegate) {
        this.delegate = delegate;

        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                LayoutEnterCardPANRandom.this.setOnClickListener();
                LayoutEnterCardPANRandom.this.initMask();
            }
        });
    }

    /**
     * Enables or disables all banner buttons and keys together; Cancel uses it to block further
     * taps while the delegate handles cancellation.
     */
    private void setState(boolean state) {
        btnCancel.setEnabled(state);
        btnCorrection.setEnabled(state);
        btnEnter.setEnabled(state);
        for(int i = 0; i < keypadButtons.size(); i++)
            keypadButtons.get(i).setEnabled(state);
    }

    public void setOnClickListener() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(false);
                appData.workflowActivity.vibratePhone();
                delegate.cancel();
            }
        });

        btnCorrection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties cardNumber (which also disables Enter), then steps the cursor back to
                // the first box, blanking each filled one.
                resetInput();
                clearDigits();
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than NUMBER_LENGTH digits reports invalid input instead of calling
                // enterPAN.
                if(cardNumber.length() < NUMBER_LENGTH) {
                    delegate.cardNumberIsNotValid();
                } else {
                    byte[] cardNum = new byte[NUMBER_LENGTH];
                    for(int i = 0; i < NUMBER_LENGTH; i++)
                        cardNum[i] = Byte.parseByte(cardNumber.substring(i, i+1));
                    delegate.enterPAN(cardNumber);
                }
            }
        });
    }

    /**
     * digits must hold at least four entries; they are read as 1-based card positions and stored
     * 0-based, e.g. [1, 6, 12, 16] becomes [0, 5, 11, 15]. digitCount sets how many boxes initMask
     * draws.
     */
    public void setDigits(int digitCount, List<Integer> digits) {
        this.numDigits = digitCount;
        digitPositions[0] = digits.get(0)-1;
        digitPositions[1] = digits.get(1)-1;
        digitPositions[2] = digits.get(2)-1;
        digitPositions[3] = digits.get(3)-1;

        Debug.log("LayoutEnterCardPANRandom", "Total digits Required: " + this.numDigits + " - Digit numbers: " + digitPositions[0] + " : " + digitPositions[1] + " : " + digitPositions[2] + " : " + digitPositions[3]);
    }
    /**
     * Draws numDigits boxes left to right in groups of NUMBER_LENGTH. Boxes whose index is in
     * digitPositions are drawn larger, get a text view and join gdArrayDigits, and the first of
     * them starts green as the cursor; all others are small black-filled placeholders.
     */
    public void initMask() {

        digitPosition = 0;

        float totalWidth = 97;
        // Takes 3 units of width away for each gap between groups of four; for numDigits = 16 the
        // loop runs at i = 0, 4, 8, leaving totalWidth at 88.
        for(int i = 0; i < (numDigits-NUMBER_LENGTH); i+=NUMBER_LENGTH)
            totalWidth -= 3;
        // Width per box after a 3-unit margin on each side, e.g. (88 - 6) / 16 = 5.125 for 16
        // digits.
        float spacing = (totalWidth-3-3)/numDigits;
        float startX = 4.5f;
        boolean first = true;
        for(int i = 0; i < numDigits; i++) {

            // startX grows by spacing on each pass, floor(i/4)*3 adds the group gap, and the last
            // term shifts the boxes of a group by +1.2, +0.4, -0.4, -1.2 toward its centre. For 16
            // digits, i = 0 gives x0 = 5.7 and i = 4 gives 25 + 3 + 1.2 = 29.2, and each box is
            // 5.125 - 1.6 = 3.525 wide.
            float x0 = (startX + (float)Math.floor((float)i/NUMBER_LENGTH)*3) + (1.2f-(i%NUMBER_LENGTH)*0.8f);
            float y0 = 16.5f;
            float x1 = x0+(spacing-1.6f);
            float y1 = y0+2;

            boolean bIsDigitNeeded = false;
            // Checks all four requested positions; a position outside 0..numDigits-1 never
            // matches, so it gets no box in gdArrayDigits.
            for(int j = 0; j < digitPositions.length; j++)
                if(i == digitPositions[j]) {
                    bIsDigitNeeded = true;
                    break;
                }

            GradientDrawable gd;
            int bgColor = Color.BLACK;
            if(bIsDigitNeeded) {
                // A requested box extends 0.8 past the placeholder on each side and 1.5 above and
                // below; the text view shares that rectangle so the typed digit sits centred in
                // its frame.
                TextView frameLight = componentEngine.createTextView("", new Statics.Rectangle(0, 0, 0, 0));
                RelativeLayout.LayoutParams rlpLight = createLayoutParams(
                        (x0-0.8f),
                        y0-1.5f,
                        x1+0.8f,
                        y1+1.5f);
                frameLight.setLayoutParams(rlpLight);
                stylingEngine.styleTextView(frameLight, Statics.StyleTextSize.MEDIUM, Color.BLACK, Gravity.CENTER);
                tvArrayDigits.add(frameLight);

                bgColor = Color.TRANSPARENT;
                gd = createRoundedFrame(
                        (x0 - 0.8f),
                        y0 - 1.5f,
                        x1 + 0.8f,
                        y1 + 1.5f);
                gdArrayDigits.add(gd);
                if(first) {
                    bgColor = Color.GREEN;
                    first = false;
                }
            } else {
                gd = createRoundedFrame(x0, y0, x1, y1);
            }
            // Every box is styled once here; later colour changes go through the drawables kept in
            // gdArrayDigits.
            styleFrame(gd, bgColor, Color.BLACK, 10, 1);
            startX += spacing;
        }
    }
    public void styleTextView(TextView textView) {

        textView.setTextSize(stylingEngine.getTextSizeForStyleEnum(Statics.StyleTextSize.MEDIUM));
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
    }

    public void styleFrame(GradientDrawable frame, int backgroundColor, int outlineColor, int cornerRadius, int outlineWeight) {
        frame.setCornerRadius(cornerRadius);
        frame.setStroke(outlineWeight, outlineColor);
        frame.setColor(backgroundColor);
    }

    /**
     * Turns a rectangle in the componentEngine's x/y percent units into pixel margins and size;
     * the explicit width and height replace the MATCH_PARENT values given to the constructor.
     */
    private RelativeLayout.LayoutParams createLayoutParams(float x0, float y0, float x1, float y1) {

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        rlp.leftMargin = componentEngine.xPercentToPixels(x0);
        rlp.topMargin = componentEngine.yPercentToPixels(y0);
        rlp.width = componentEngine.xPercentToPixels(x1-x0);
        rlp.height = componentEngine.yPercentToPixels(y1-y0);

        return rlp;
    }

    /**
     * Each frame is a new ImageView added to this layout with a GradientDrawable background;
     * returning the drawable lets later styleFrame calls recolour the box in place.
     */
    private GradientDrawable createRoundedFrame(float x0, float y0, float x1, float y1) {

        ImageView iv = new ImageView(AppData.getInstance().workflowActivity.getApplicationContext());
        RelativeLayout.LayoutParams rlp = createLayoutParams(x0, y0, x1, y1);
        iv.setLayoutParams(rlp);

        GradientDrawable drawable = new GradientDrawable();
        iv.setBackgroundDrawable(drawable);

        addView(iv);

        return drawable;
    }

    /**
     * Writes the digit into the cursor box, clears its green fill and turns the next box green.
     * After the last digit digitPosition reaches NUMBER_LENGTH and no box stays highlighted.
     */
    private void addDigit(String note) {
        styleFrame(gdArrayDigits.get(digitPosition), Color.TRANSPARENT, Color.BLACK, 10, 1);
        tvArrayDigits.get(digitPosition).setText(note);

        digitPosition++;
        if(digitPosition < NUMBER_LENGTH)
            styleFrame(gdArrayDigits.get(digitPosition), Color.GREEN, Color.BLACK, 10, 1);

        forcingRefreshOnGradiantDrawable();

        setEnterButtonStatus();
    }

    /**
     * Needs digitPosition > 0. When all NUMBER_LENGTH boxes are full there is no green box to
     * clear, hence the check; the cursor then steps back, its digit is erased and that box turns
     * green.
     */
    private void removeDigit() {
        if(digitPosition < NUMBER_LENGTH)
            styleFrame(gdArrayDigits.get(digitPosition), Color.TRANSPARENT, Color.BLACK, 10, 1);
        digitPosition--;
        tvArrayDigits.get(digitPosition).setText("");
        styleFrame(gdArrayDigits.get(digitPosition), Color.GREEN, Color.BLACK, 10, 1);

        forcingRefreshOnGradiantDrawable();

        setEnterButtonStatus();
    }

    /**
     * Repeats removeDigit until the cursor is on the first box; it leaves cardNumber alone, which
     * the Correction button empties first through resetInput.
     */
    private void clearDigits() {
        while(digitPosition > 0)
            removeDigit();
    }

    /**
     * Invalidating every frame makes the recoloured drawables redraw.
     */
    private void forcingRefreshOnGradiantDrawable() {
        for(int i = 0; i < gdArrayDigits.size(); i++)
            gdArrayDigits.get(i).invalidateSelf();
    }

    /**
     * Enter is usable only once all NUMBER_LENGTH digits are in.
     */
    private void setEnterButtonStatus() {
        if(cardNumber.length() >= NUMBER_LENGTH)
            btnEnter.setEnabled(true);
        else btnEnter.setEnabled(false);
    }

    /**
     * Only empties the string and updates Enter; the boxes and digitPosition are left as they are,
     * so the Correction button follows it with clearDigits.
     */
    public void resetInput() {
        cardNumber = "";
        setEnterButtonStatus();
    }
}
