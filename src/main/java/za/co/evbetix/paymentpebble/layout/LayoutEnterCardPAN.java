package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

/**
 * 카드 정보 입력 화면 UI
 * Last Four 입력
 */
public class LayoutEnterCardPAN extends LayoutParent {

    /**
     * Callbacks to this delegate are called when the action is finished
     */
    public interface LayoutEnterCardPANDelegate {
        /*
         * User decided to cancel the transaction
         */
        void cancel();

        /**
         * Enter the PAN
         *
         * @param pan Last four digits of the PAN to check against
         */
        void enterPAN(String pan);
    }

    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;

    Button btnCancel, btnSearch;
    TextView tvLastFourCardDigitsSearch;
    EditText etLastFourCardDigits;

    /**
     * Exact input length needed before Next is enabled. createEditText below takes a literal 4
     * rather than this value, so both must change together.
     */
    public static int NUMBER_LENGTH = 4;

    /**
     * Delegate for this layout, used to call methods
     */
    public LayoutEnterCardPANDelegate delegate;

    /**
     * Constructor for use in a dynamic code environment. Once initialized with the required parameters, the view has to be added to some parent
     *
     * @param context Context to load controls on
     */
    public LayoutEnterCardPAN(Context context) {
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
    public LayoutEnterCardPAN(Context context, int xStart, int yStart) {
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
    public LayoutEnterCardPAN(Context context, int xStart, int yStart, int xEnd, int yEnd) {
        // call constructor of superclass
        super(context, R.layout.layout_generic, xStart, yStart, xEnd, yEnd);
    }

    @Override
    protected void initScreen() {
        // call superclass method
        super.initScreen();

        appData = AppData.getInstance();

        // Initialize variables
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        // 숫자 입력해주세요.
        tvLastFourCardDigitsSearch = componentEngine.createTextView("Please enter last four digits of the card", new Statics.Rectangle(5, 25, 95, 30));
        stylingEngine.styleTextView(tvLastFourCardDigitsSearch, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), 3);

        // 숫자 입력 id text box
        etLastFourCardDigits = preStyledComponentEngine.createEditText(4, "Last four digits", new Statics.Rectangle(5, 35, 95, 45), 17, AppStatics.EditTextType.DONE, AppStatics.EditTextInputType.NUMBER);

        // [Cancel] BTN
        btnCancel = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.Cancel), AppStatics.TOP, AppStatics.ButtonColor.RED);
        // [Next] BTN
        btnSearch = preStyledComponentEngine.createBannerButton("Next", AppStatics.BOTTOM, AppStatics.ButtonColor.LIGHT_GRAY);
    }


    /**
     * The click listeners and the text watcher are registered only inside this callback. Until it
     * runs, typing does not update Next and the buttons do nothing.
     */
    public void setDelegate(LayoutEnterCardPANDelegate delegate) {
        // set the delegate
        this.delegate = delegate;
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            public void callCallback() {
                setOnClickListener();
                setTextChangeListener();
            }
        });
    }

    private void setOnClickListener() {

        /***
         * [Cancel] BTN 클릭 이벤트
         */
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vibrate the phone to give a positive response
                appData.workflowActivity.vibratePhone();

                // Callback to the delegate
                delegate.cancel();
            }
        });

        /***
         * [Next] BTN 클릭 이벤트
         */
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the text exactly as typed. The length rule is enforced only by updateUI
                // enabling or disabling this button.
                delegate.enterPAN(etLastFourCardDigits.getText().toString());
            }
        });
    }

    /**
     * True only for exactly NUMBER_LENGTH characters; the characters themselves are not checked.
     * For example, three or five characters fail and four pass.
     */
    private boolean validateLastFourDigitsOfCard() {
        String input = etLastFourCardDigits.getText().toString();
        if (input != null && input.length() == NUMBER_LENGTH) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the enabled state and colour in step: green only when Next can be pressed, light gray
     * otherwise.
     */
    private void updateUI() {
        if (validateLastFourDigitsOfCard()) {
            btnSearch.setEnabled(true);
            btnSearch.setBackgroundResource(R.drawable.button_green);
        } else {
            btnSearch.setEnabled(false);
            btnSearch.setBackgroundResource(R.drawable.button_light_gray);
        }
    }

    /***
     * [Next] BTN 상태 출력 담당(Enabled)
     */
    public void setTextChangeListener() {
        // onTextChanged fires on every insert or delete, so Next is rechecked after each
        // keystroke.
        etLastFourCardDigits.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int index, int i1, int i2) {
                updateUI();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int index, int i1, int i2) {
            }
        });
    }

}
