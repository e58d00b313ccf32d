package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.engine.AnimationEngine;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;
import com.lormevo.pebble.api.controller.Amount;
import com.lormevo.pebble.api.controller.AmountController;

import java.util.ArrayList;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.Utility.CurrencyUtil;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Amount 키패드 화면 UI
 */
public class LayoutEnterAmount extends LayoutParent {

    /**
     * Callbacks to this delegate
     */
    public interface LayoutEnterAmountDelegate {
        /***
         * Cancel transaction
         */
        void cancelTransaction();

        /**
         * User pressed enter, indicating that they are done entering the amount
         *
         * @param amount Amount entered
         */
        void enterAmount(Amount amount);

        /**
         * @param callback Callback to call once the popup click is handled
         */
        boolean showInvalidAmountPopup(Generic.CallbackWithResult callback);
    }

    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;

    Button btnCancel, btnCorrection, btnEnter;
    /**
     * Filled by makeAllKeypadButtons in the order 1, 4, 7, <, 2, 5, 8, 0, 3, 6, 9, 00. setState
     * walks this list, so it must be built before any button handler runs.
     */
    ArrayList<Button> keypadButtons;
    TextView tvAmount;
    TextView tvTitle;

    /**
     * Delegate for this layout
     */
    public LayoutEnterAmountDelegate delegate;

    /**
     * Animation Engine used to animate the components
     */
    AnimationEngine animationEngine;

    /***
     * Amount entered
     */
    String amount;

    /***
     * Amount controller
     */
    AmountController controller;

    /**
     * Number of digits allowed in the amount
     */
    short maxAmountLength = 9;

    /**
     * Returns delegate for this layout
     *
     * @return Delegate for this layout
     */
    public LayoutEnterAmountDelegate getDelegate() {
        return delegate;
    }

    /**
     * Constructor for use in a dynamic code environment. Once initialized with the required parameters, the view has to be added to some parent.
     *
     * @param context Context to load controls on.
     */
    public LayoutEnterAmount(Context context) {
        // call constructor of superclass
        super(context, R.layout.layout_generic);
    }

    /**
     * Constructor that allows the layout to be placed on a specific part of the screen.
     *
     * @param context Context to load controls on.
     * @param xStart  Start of the layout in horizontal direction
     * @param yStart  Start of the layout in vertical direction
     */
    public LayoutEnterAmount(Context context, int xStart, int yStart) {
        // call constructor of superclass
        super(context, R.layout.layout_generic, xStart, yStart);
    }

    /**
     * Constructor that allows the layout to be placed on a specific part of the screen.
     *
     * @param context Context to load controls on.
     * @param xStart  Start of the layout in horizontal direction
     * @param yStart  Start of the layout in vertical direction
     * @param xEnd    End of the layout in horizontal direction
     * @param yEnd    End of the layout in vertical direction
     */
    public LayoutEnterAmount(Context context, int xStart, int yStart, int xEnd, int yEnd) {
        // call constructor of superclass
        super(context, R.layout.layout_generic, xStart, yStart, xEnd, yEnd);
    }

    /**
     * Builds the screen. The order matters: tvTitle must exist before setTitle, tvAmount and
     * btnEnter before updateAmount, and tvAmount before makeAllKeypadButtons adds it to the
     * animation, which has to happen before startAnimation.
     */
    @Override
    protected void initScreen() {
        // call superclass method
        super.initScreen((long) 1100);

        appData = AppData.getInstance();

        // Initialize variables
        animationEngine = new AnimationEngine();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        /***
         * 스팟 표시 영역
         */
        // Header bar
        Statics.Rectangle headingRectangle = AppStatics.HEADING_BAR_ONE;
        stylingEngine.styleFrame(componentEngine.createRoundedFrame(headingRectangle),
                stylingEngine.getResourceColor(R.color.transparrent), stylingEngine.getResourceColor(R.color.gray_38),
                20, 2);

        /***
         * 지출 금액 타이틀 표시
         */
        tvTitle = componentEngine.createTextView("", new Statics.Rectangle(5, 9, 95, 15));
        stylingEngine.styleTextView(tvTitle, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), 17);

        // 타이틀 동적 변경
        setTitle();

        /***
         * 지출 금액 표시
         */
        tvAmount = componentEngine.createTextView(appData.merchantInfo.getCurrencyFormat().getSymbol() + "0.00", new Statics.Rectangle(5, 12, 95, 24));
        stylingEngine.styleTextView(tvAmount, Statics.StyleTextSize.KEYPAD, stylingEngine.getResourceColor(R.color.black), 21);

        /***
         * 하단 [Cancel], [Correction], [Enter] 버튼
         */
        btnCancel = preStyledComponentEngine.createBannerButton("Cancel", AppStatics.TOP, AppStatics.ButtonColor.RED);
        btnCorrection = preStyledComponentEngine.createBannerButton("Correction", AppStatics.BOTTOM_LEFT, AppStatics.ButtonColor.YELLOW);
        btnEnter = preStyledComponentEngine.createBannerButton("Enter", AppStatics.BOTTOM_RIGHT, AppStatics.ButtonColor.GREEN);

        /***
         * 키패드 버튼 생성
         */
        amount = "0";

        // Replaces the placeholder text with the formatted "0" amount and disables Enter, since
        // the amount is not above zero.
        updateAmount();

        // Keypad touch listeners are attached here, so digits can be typed before setDelegate
        // wires up the banner buttons.
        makeAllKeypadButtons();

        // Start animating the components
        animationEngine.startAnimation();
    }

    /**
     * Always reports the layout as closable, whatever the superclass call returns.
     */
    @Override
    public boolean requestClose() {
        // call superclass method
        super.requestClose();

        return true;
    }

    /**
     * Helper method to make buttons on the keypad
     *
     * @param x              Center of the button on x-axis
     * @param y              Top of the button on y-axis
     * @param val            Numeric representation for buttons
     * @param touchListener  Touch listener for buttons
     */
    private void makeKeypadButton(float x, float y, int val, View.OnTouchListener touchListener) {
        // Tags 1 to 9 show their own digit. Tags 10, 11 and 12 are the erase, zero and double-zero
        // keys.
        String keyValue = val + "";
        if (val == 10) {
            keyValue = "<";
        } else if (val == 11) {
            keyValue = "0";
        } else if (val == 12) {
            keyValue = "00";
        }
        // The button is 31 wide and 13 tall and sits one unit left of centre. For example, x = 50
        // spans 34 to 65.
        Statics.Rectangle keyButtonRect = new Statics.Rectangle(x - 16, y, x + 15, y + 13);
        Button button = preStyledComponentEngine.createNumericKeypadButton(keyValue, keyButtonRect, AppStatics.ButtonColor.DARK_GRAY);
        // touchKeypad uses the tag, not the label, to tell which key was pressed. It is stored
        // boxed and unboxed there.
        button.setTag(val);
        button.setOnTouchListener(touchListener);
        keypadButtons.add(button);
    }

    /**
     * Helper method to animate and make all keypad buttons
     */
    private void makeAllKeypadButtons() {
        // Animate the text view
        animationEngine.addComponent(tvAmount).doAlpha(1f, 1f);

        // Call the touch handle for keypad
        View.OnTouchListener touchHandleKeypad = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pass the touch to the keypad handler
                return touchKeypad(view, motionEvent);
            }
        };

        // Column centres are 18, 50 and 82. Each pass adds one column from top to bottom, with
        // 13-high buttons placed 15.5 apart.
        keypadButtons = new ArrayList<Button>();
        for (int xVar = 0; xVar < 3; xVar++) {
            // 버튼 x 시작 좌표
            float startXForButton = 18 + xVar * 32;

            // 1, 2, 3 버튼
            makeKeypadButton(startXForButton, 26.5f, xVar + 1, touchHandleKeypad);

            // 4, 5, 6 버튼
            makeKeypadButton(startXForButton, 42f, xVar + 4, touchHandleKeypad);

            // 7, 8, 9 버튼
            makeKeypadButton(startXForButton, 57.5f, xVar + 7, touchHandleKeypad);

            // <, 0, 00 버튼
            makeKeypadButton(startXForButton, 73f, xVar + 10, touchHandleKeypad);
        }
    }

    /**
     * Updates the amount on the screen
     */
    private void updateAmount() {
        Debug.log("LayoutEnterAmount -> updateAmount: " + amount);
        tvAmount.setText(CurrencyUtil.getCurrencyString(AppData.getInstance().merchantInfo.getCurrencyFormat(), amount));
        // Enter is enabled only for an amount above zero. amount holds at most nine digits, so
        // parseLong cannot overflow.
        if (Long.parseLong(amount) > 0) {
            btnEnter.setEnabled(true);
        } else {
            btnEnter.setEnabled(false);
        }
    }

    /**
     * Called when a keypad is touched.
     *
     * @param view        Keypad button
     * @param motionEvent Motion Event details
     * @return Tell the keypad that touch is done
     */
    private boolean touchKeypad(View view, MotionEvent motionEvent) {
        // Touch started
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Vibrate the phone to give a positive response
            appData.workflowActivity.vibratePhone();

            // Figure out which button was touched by looking at tags
            int touchedTag = (int) view.getTag();

            // If max amount was not typed yet
            if (amount.length() < maxAmountLength) {
                // A digit is appended only while there are fewer than nine characters. Starting
                // from "0" this gives e.g. "05", which the loop below trims to "5".
                if (touchedTag >= 1 && touchedTag <= 9) {
                    amount = amount + touchedTag;
                }

                // Zero is dropped while the amount is zero, so "0" never becomes "00".
                if (touchedTag == 11) {
                    // '0' key pressed but amount is 0, so do not allow
                    if (Long.valueOf(amount) != 0) {
                        amount = amount + "0";
                    }
                }
            }

            // Double zero needs two free places, so it is allowed only below eight characters.
            // This keeps the amount at nine digits at most, e.g. "1234567" becomes "123456700".
            if (touchedTag == 12) {
                // Check if maximum amount was not typed yet
                if (amount.length() < maxAmountLength - 1) {
                    // Check if nothing was typed yet, which means that there are zero digits in the amount
                    // No need to add any digits
                    if (Long.valueOf(amount) != 0) {
                        amount = amount + "00";
                    }
                }
            }

            // Erase was pressed
            if (touchedTag == 10) {
                // If amount is more than one character, remove the last character
                if (amount.length() > 1) {
                    // Erase drops the last digit. A single digit becomes "0", so amount is never
                    // empty and always parses.
                    amount = amount.substring(0, amount.length() - 1);
                } else {
                    amount = "0";
                }
            }

            // Remove preceding zeroes
            while (amount.length() > 1 && amount.charAt(0) == '0') {
                // Strips leading zeroes but always keeps one character, so "0" stays "0".
                amount = amount.substring(1, amount.length());
            }

            // Only reached on ACTION_DOWN, so each press counts once. It also runs when the length
            // limit made the key a no-op.
            updateAmount();
        }

        // TRUE if you used the motion event, FALSE otherwise. If we set it to TRUE, then no other control can handle this motion event
        return false;
    }

    /**
     * Set the controller for AMount
     *
     * @param controller Controller to set for this amount
     */
    public void setController(AmountController controller) {
        this.controller = controller;
    }

    /**
     * 거래유형에 따른 금액 타이틀 지정
     */
    public void setTitle() {
        // Collections and cash leave the title unchanged. That title is empty when called from
        // initScreen, since tvTitle is created with no text.
        switch (appData.selectedTransactionType) {
            // 구매
            case TRANSACTION_TYPE_GOODS_SERVICES:
                tvTitle.setText(languageEngine.getText(R.string.Enter_Amount_To_Pay));
                break;
            // 환불
            case TRANSACTION_TYPE_REFUND:
                tvTitle.setText(languageEngine.getText(R.string.Enter_Amount_To_Refund));
                break;
            // 캐시백
            case TRANSACTION_TYPE_CASHBACK:
                tvTitle.setText(languageEngine.getText(R.string.Enter_Cashback_Amount));
                break;
            // 입금
            case TRANSACTION_TYPE_AUTHENTICATED_COLLECTIONS:
                break;
            // 캐시서비스
            case TRANSACTION_TYPE_CASH:
                break;
            default:
                tvTitle.setText(languageEngine.getText(R.string.Enter_Amount_To_Pay));
                break;
        }
    }

    /**
     * Sets the delegate to this layout
     *
     * @param delegate Delegate to set
     */
    public void setDelegate(LayoutEnterAmountDelegate delegate) {
        // 이벤트 구현
        this.delegate = delegate;
        // Cancel, Correction and Enter get their listeners only inside this callback, so they do
        // nothing until it has run. The keypad already works from initScreen.
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });
    }

    /**
     * Helper method to enable or disabled the controls
     *
     * @param state State to put the controls in. TRUE means enabled, FALSE means disabled.
     */
    private void setState(boolean state) {
        // Every control, Enter included, gets the same state here. keypadButtons must already be
        // built.
        btnCancel.setEnabled(state);
        btnCorrection.setEnabled(state);
        btnEnter.setEnabled(state);
        for (int keyButtonCount = 0; keyButtonCount < keypadButtons.size(); keyButtonCount++) {
            keypadButtons.get(keyButtonCount).setEnabled(state);
        }
    }

    /**
     * Sets the click listener for the view
     */
    public void setOnClickListener() {

        /***
         * [Cancel] 버튼 클릭 이벤트
         */
        btnCancel.setOnClickListener(new View.OnClickListener() {
            // Controls stay disabled after cancelling; nothing in this class turns them back on.
            @Override
            public void onClick(View v) {
                // Disable all controls
                setState(false);

                // Vibrate the phone to give a positive response
                appData.workflowActivity.vibratePhone();

                // Callback to the delegate
                delegate.cancelTransaction();
            }
        });

        /***
         * [Correction] 버튼 클릭 이벤트
         */
        btnCorrection.setOnClickListener(new View.OnClickListener() {
            // Correction leaves the controls enabled. It clears the amount, and updateAmount then
            // disables Enter again.
            @Override
            public void onClick(View v) {
                // Vibrate the phone to give a positive response
                appData.workflowActivity.vibratePhone();
                // Reset amount to '0'
                amount = "0";
                updateAmount();
            }
        });

        /***
         * [Enter] 버튼 클릭 이벤트
         */
        btnEnter.setOnClickListener(new View.OnClickListener() {
            // Controls are disabled first so a second press cannot submit twice. Every path that
            // does not move on re-enables them.
            @Override
            public void onClick(View v) {
                // Disable all controls
                setState(false);

                // Vibrate the phone to give a positive response
                appData.workflowActivity.vibratePhone();

                // amount holds only digits and at most nine of them, so this parse always
                // succeeds.
                long amountL = Long.parseLong(amount);
                Debug.log("LayoutEnterAmount", "Amount: " + amount);
                // 금액 0보다 큼
                if (amountL > 0) {
                    // 환불 시 Amount Check 로직
                    if (appData.selectedTransactionType == AppStatics.SelectedTransactionType.TRANSACTION_TYPE_REFUND) {
                        Debug.log("LayoutEnterAmount", "RefundAmount: " + appData.refundAmount);
                        // A refundAmount of zero or less skips the limit check. An amount equal to
                        // the limit is accepted.
                        if (appData.refundAmount > 0 && amountL > appData.refundAmount) {
                            // 입력 금액이 환불 가능 금액보다 크면 팝업 호출
                            Generic.CallbackWithResult callback = new Generic.CallbackWithResult() {
                                public void callCallback(boolean result) {
                                    // Enable all controls
                                    setState(true);
                                }
                            };
                            // When showInvalidAmountPopup returns false, the controls are
                            // re-enabled here instead of through the callback.
                            if (!delegate.showInvalidAmountPopup(callback)) {
                                // Enable all controls
                                setState(true);
                            }

                        } else {
                            // 환불 에러 조건에 해당하지 않으면, 금액 입력후 다음 단계
                            appData.transactionAmount = new Amount(amountL);
                            // The amount is stored in appData before the delegate is told, so the
                            // next step can read it from there.
                            delegate.enterAmount(appData.transactionAmount);
                        }
                    } else {
                        // Transaction currently !TRANSACTION_TYPE_REFUND, just enter amount
                        appData.transactionAmount = new Amount(amountL);
                        delegate.enterAmount(appData.transactionAmount);
                    }
                } else {
                    /***
                     * 0원 이하 금액에 대한 처리
                     */
                    Generic.CallbackWithResult callback = new Generic.CallbackWithResult() {
                        @Override
                        public void callCallback(boolean result) {
                            // Enable all controls
                            setState(true);
                        }
                    };

                    // Reached only for a zero amount, because amount never holds a minus sign.
                    // Same re-enable rule as the refund popup.
                    if (!delegate.showInvalidAmountPopup(callback)) {
                        // Enable all controls
                        setState(true);
                    }
                }
            }
        });
    }

}
