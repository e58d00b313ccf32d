/*
 * Wraps the layout library's ComponentEngine and StylingEngine so screens get buttons, text fields
 * and lists already styled. Every button factory creates the view through componentEngine and then
 * goes through styleButton. styleButton picks a fixed drawable for GREEN and LIGHT_GRAY; for any
 * other color it builds a GradientDrawable filled from buttonColorValue, with the text color from
 * fontColorValue. When the caller gives no FontColor, defaultFontColor picks one that contrasts
 * with the button color.
 */
package za.co.evbetix.paymentpebble.engine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lormevo.gui.engine.ComponentEngine;
import com.lormevo.gui.engine.StylingEngine;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.statics.AppStatics;

/**
 * Builds the app's buttons, input fields and lists through the layout's ComponentEngine and
 * styles them with its StylingEngine, so every screen looks the same.
 */
public class PreStyledComponentEngine {

    private final ComponentEngine componentEngine;
    private final StylingEngine stylingEngine;

    public PreStyledComponentEngine(Context context, ComponentEngine componentEngine, StylingEngine stylingEngine) {
        this.componentEngine = componentEngine;
        this.stylingEngine = stylingEngine;
    }

    /**
     * Full-width bar button with square corners; the text color follows the button color.
     */
    public Button createBannerButton(String text, Statics.Rectangle position, AppStatics.ButtonColor buttonColor) {
        // Example: RED falls to the default branch of defaultFontColor, so the text is white;
        // YELLOW gives black.
        return createBannerButton(text, position, buttonColor, defaultFontColor(buttonColor));
    }

    public Button createBannerButton(String text, Statics.Rectangle position, AppStatics.ButtonColor buttonColor, AppStatics.FontColor fontColor) {
        Button button = componentEngine.createButton(text, position);
        // Radius 0 and no frame give the square, borderless bar; both only matter for colors drawn
        // with a GradientDrawable.
        styleButton(button, buttonColor, fontColor, Statics.StyleTextSize.LARGE, 0, false);
        return button;
    }

    /**
     * Borderless button for dialogs.
     */
    public Button createFlatButton(String text, Statics.Rectangle position, AppStatics.ButtonColor buttonColor) {
        Button button = componentEngine.createButton(text, position);
        // Same styling as createBannerButton with its default font color: square corners, no
        // frame, LARGE text.
        styleButton(button, buttonColor, defaultFontColor(buttonColor), Statics.StyleTextSize.LARGE, 0, false);
        return button;
    }

    /**
     * Rounded key with the large keypad digits.
     */
    public Button createNumericKeypadButton(String text, Statics.Rectangle position, AppStatics.ButtonColor buttonColor) {
        Button button = componentEngine.createButton(text, position);
        // KEYPAD text size, a corner radius of the pixel value xPercentToPixels(2) gives, and a
        // gray frame; GREEN and LIGHT_GRAY use fixed drawables, so they get neither the radius nor
        // the frame.
        styleButton(button, buttonColor, defaultFontColor(buttonColor), Statics.StyleTextSize.KEYPAD,
                componentEngine.xPercentToPixels(2), true);
        return button;
    }

    /**
     * Rounded key of the scrambled PIN keypad. Most keys carry no text; the digits are on the Pebble.
     */
    public Button createPINKeypadButton(String text, Statics.Rectangle position, AppStatics.ButtonColor buttonColor) {
        Button button = componentEngine.createButton(text, position);
        // Same rounded, framed key as the numeric keypad, but with LARGE text.
        styleButton(button, buttonColor, defaultFontColor(buttonColor), Statics.StyleTextSize.LARGE,
                componentEngine.xPercentToPixels(2), true);
        return button;
    }

    /**
     * Single-line field in black text. maxLength of 0 or less means no limit.
     */
    public EditText createEditText(int maxLength, String hint, Statics.Rectangle position, int gravity,
                                   AppStatics.EditTextType editTextType, AppStatics.EditTextInputType inputType) {
        EditText editText = componentEngine.createEditText(hint, position);
        // The hint color is set gray after styling, so the hint reads lighter than the black
        // entered text.
        stylingEngine.styleEditText(editText, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), gravity);
        editText.setHintTextColor(stylingEngine.getResourceColor(R.color.gray_38));
        // Example: maxLength 4 installs LengthFilter(4), which replaces any filters already on the
        // field; 0 or a negative value leaves the field's filters as they are.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        // Sets the keyboard class; SUPERVISOR_PIN adds the number-password variation, so digits
        // are masked, and any type not listed falls back to plain text.
        switch (inputType) {
            case NUMBER:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case EMAIL:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case PHONE_NUMBER:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case SUPERVISOR_PIN:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }

        // Chooses the keyboard's action key: NEXT and PREVIOUS move focus between fields, DONE
        // closes the keyboard, and any other type shows no action.
        switch (editTextType) {
            case NEXT:
                editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case PREVIOUS:
                editText.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
                break;
            case DONE:
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
            default:
                editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
        }
        return editText;
    }

    /**
     * List with the given row selector and a transparent cache color, so rows stay readable while
     * scrolling over the white screen.
     */
    public ListView createListView(int selectorResource, Statics.Rectangle position) {
        ListView listView = componentEngine.createListView(position);
        // The selector is a drawable resource id used as the background of pressed and selected
        // rows.
        listView.setSelector(selectorResource);
        listView.setCacheColorHint(Color.TRANSPARENT);
        return listView;
    }

    /**
     * GREEN and LIGHT_GRAY go through StylingEngine with a fixed drawable, so cornerRadius and
     * framed are ignored for them; every other color gets a new GradientDrawable. Both branches
     * apply the text size and color.
     */
    private void styleButton(Button button, AppStatics.ButtonColor buttonColor, AppStatics.FontColor fontColor,
                             Statics.StyleTextSize textSize, int cornerRadius, boolean framed) {
        int textColor = fontColorValue(fontColor);
        if (buttonColor == AppStatics.ButtonColor.GREEN) {
            stylingEngine.styleButton(button, R.drawable.button_green, textSize, textColor);
        } else if (buttonColor == AppStatics.ButtonColor.LIGHT_GRAY) {
            stylingEngine.styleButton(button, R.drawable.button_light_gray, textSize, textColor);
        } else {
            GradientDrawable background = new GradientDrawable();
            background.setColor(buttonColorValue(buttonColor));
            background.setCornerRadius(cornerRadius);
            if (framed) {
                // The frame is a 2-pixel gray stroke around the shape.
                background.setStroke(2, stylingEngine.getResourceColor(R.color.gray_38));
            }
            button.setBackgroundDrawable(background);
            button.setTextSize(stylingEngine.getTextSizeForStyleEnum(textSize));
            button.setTextColor(textColor);
        }
        // Runs for every button, so labels keep the case they were given instead of the theme's
        // all-caps.
        button.setAllCaps(false);
    }

    /**
     * Light backgrounds get black text, WHITE_FLAT gets blue, and every other color, such as
     * GREEN, RED, BLUE or DARK_GRAY, gets white.
     */
    private AppStatics.FontColor defaultFontColor(AppStatics.ButtonColor buttonColor) {
        switch (buttonColor) {
            case WHITE:
            case SILVER:
            case YELLOW:
            case TRANSPARENT:
            case KEYPAD:
                return AppStatics.FontColor.BLACK;
            case WHITE_FLAT:
                return AppStatics.FontColor.BLUE;
            default:
                return AppStatics.FontColor.WHITE;
        }
    }

    /**
     * BLUE uses the same RGB triple as the BLUE button fill; BLACK and WHITE come from the app's
     * color resources, and any other FontColor is white.
     */
    private int fontColorValue(AppStatics.FontColor fontColor) {
        switch (fontColor) {
            case BLACK:
                return stylingEngine.getResourceColor(R.color.black);
            case BLUE:
                return Color.rgb(0, 102, 204);
            default:
                return stylingEngine.getResourceColor(R.color.white);
        }
    }

    /**
     * Only styleButton's GradientDrawable branch calls this, so GREEN and LIGHT_GRAY never reach
     * it. WHITE and WHITE_FLAT both fall to the default and give white. TRANSPARENT lets the
     * screen behind show through.
     */
    private int buttonColorValue(AppStatics.ButtonColor buttonColor) {
        switch (buttonColor) {
            case BLUE:
                return Color.rgb(0, 102, 204);
            case DARK_GRAY:
                return Color.rgb(80, 80, 80);
            case RED:
                return Color.rgb(190, 30, 45);
            case SILVER:
                return Color.rgb(200, 200, 200);
            case YELLOW:
                return Color.rgb(250, 190, 0);
            case KEYPAD:
                return Color.rgb(235, 235, 235);
            case TRANSPARENT:
                return Color.TRANSPARENT;
            default:
                return Color.WHITE;
        }
    }
}
