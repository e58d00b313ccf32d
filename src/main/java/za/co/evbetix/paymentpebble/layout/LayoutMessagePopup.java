/*
 * Builds a popup with an optional icon, a message and one or two banner buttons, and reports
 * button taps to a delegate. initScreen creates a default message view. setPurposeAndMessage then
 * picks the buttons and icon for the given purpose, fills in the text and wires the click
 * listeners, so it must run before any button can be tapped. A message of the form "heading|body"
 * is split at its first '|', and the heading is shown in bold or in a separate larger view. Both
 * buttons are disabled after the first tap, so the delegate gets at most one callback per popup.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutMessagePopup extends LayoutParent {

    /**
     * The left callback fires for the single button of a normal message and for the dark gray
     * button of a confirmation; the right callback fires only for the green right-hand
     * confirmation button.
     */
    public interface LayoutMessagePopupDelegate{
        void leftButtonCallback();
        void rightButtonCallback();
    }

    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;
    /**
     * Must be set before the user taps a button, because both click listeners call it directly.
     */
    public LayoutMessagePopupDelegate delegate;
    TextView tvLogo, tvErrorMessage;
    String title, message;
    /**
     * Both are null until setPurposeAndMessage runs one of the prepare methods; setOnClickListener
     * needs both to exist.
     */
    Button btnLeft, btnRight;

    @Override
    protected void initScreen() {
        super.initScreen();

        appData = AppData.getInstance();
        // Built from the parent's componentEngine and stylingEngine, so it has to come after
        // super.initScreen().
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        title = "";
        message = "";

        //Error Message
        tvErrorMessage = componentEngine.createTextView("", new Statics.Rectangle(7, 30, 93, 85));
        // Default message view used by setMessage; the heading variants replace the field with a
        // new, smaller view and leave this one with its empty text.
        stylingEngine.styleTextView(tvErrorMessage, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public LayoutMessagePopup(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutMessagePopup(Context context, int firstAnimationDelay, int animationInDuration) {
        super(context, R.layout.layout_generic, firstAnimationDelay, animationInDuration);
    }

    public LayoutMessagePopup(Context context, int firstAnimationDelay, int animationInDuration, int animationOutDelay, int animationOutDuration) {
        super(context, R.layout.layout_generic, firstAnimationDelay, animationInDuration, animationOutDelay, animationOutDuration);
    }

    public void setDelegate(LayoutMessagePopupDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Each listener calls the delegate first and then disables both buttons, so a second tap on
     * either button no longer reaches the delegate.
     */
    public void setOnClickListener() {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.leftButtonCallback();
                btnLeft.setEnabled(false);
                btnRight.setEnabled(false);
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.rightButtonCallback();
                btnLeft.setEnabled(false);
                btnRight.setEnabled(false);
            }
        });
    }

    /**
     * An empty message becomes the localized unknown-error text. Otherwise "Failed|Card declined"
     * becomes "<b>Failed</b><br><br>Card declined". Only the first '|' splits the text, and any
     * later ones stay in the body. The result is always parsed as HTML.
     */
    private void setMessage(String messageSet) {
        if (messageSet.isEmpty()){
            messageSet = languageEngine.getText(R.string.unknown_error);
        }else if (messageSet.contains("|")){
            messageSet = "<b>" + messageSet.substring(0, messageSet.indexOf("|")) + "</b><br><br>" + messageSet.substring(messageSet.indexOf("|") + 1, messageSet.length());
        }
        // The \r\n alternative is tried before \n, so a Windows line ending turns into one break,
        // not two.
        messageSet = messageSet.replaceAll("(\r\n|\n)", "<br />");
        tvErrorMessage.setText(Html.fromHtml(messageSet));
    }

    /**
     * With a '|', the heading goes into its own XX_LARGE view and the body goes into a new MEDIUM
     * view assigned to tvErrorMessage. Without one, the text goes into the large default view from
     * initScreen.
     */
    private void setMessageWithBigHeading(String messageSet) {
        if (messageSet.isEmpty()) {
            messageSet = languageEngine.getText(R.string.unknown_error);
        } else if (messageSet.contains("|")) {
            String heading = messageSet.substring(0, messageSet.indexOf("|"));

            TextView tvHeader = componentEngine.createTextView(heading, new Statics.Rectangle(5.0f, 10.0f, 95.0f, 18.0f));
            stylingEngine.styleTextView(tvHeader, Statics.StyleTextSize.XX_LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            messageSet = messageSet.substring(messageSet.indexOf("|") + 1, messageSet.length());
            tvErrorMessage = componentEngine.createTextView("", new Statics.Rectangle(7.0f, 35.0f, 93.0f, 54.0f));
            stylingEngine.styleTextView(tvErrorMessage, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }

        messageSet = messageSet.replaceAll("(\r\n|\n)", "<br />");

        // Any line break was just turned into "<br />", so multi-line text always takes the HTML
        // path; text with no tags is set as is, so characters such as '&' appear literally.
        if (containsHTML(messageSet)) {
            tvErrorMessage.setText(Html.fromHtml(messageSet));
        } else {
            tvErrorMessage.setText(messageSet);
        }
    }

    /**
     * Same split as setMessageWithBigHeading, but with a smaller X_LARGE heading placed lower and
     * no newline conversion.
     */
    private void setMessageWithoutLogo(String messageSet) {
        if (messageSet.isEmpty()){
            messageSet = languageEngine.getText(R.string.unknown_error);
        }
        else if (messageSet.contains("|")) {
            String heading = messageSet.substring(0, messageSet.indexOf("|"));

            TextView tvHeader = componentEngine.createTextView(heading, new Statics.Rectangle(5.0f, 15.0f, 95.0f, 23.0f));
            stylingEngine.styleTextView(tvHeader, Statics.StyleTextSize.X_LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            messageSet = messageSet.substring(messageSet.indexOf("|") + 1, messageSet.length());
            tvErrorMessage = componentEngine.createTextView("", new Statics.Rectangle(7.0f, 30.0f, 93.0f, 54.0f));
            stylingEngine.styleTextView(tvErrorMessage, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }

            if (containsHTML(messageSet)) {
                tvErrorMessage.setText(Html.fromHtml(messageSet));
            } else {
                tvErrorMessage.setText(messageSet);
            }
    }

    /**
     * For every purpose, the buttons are created first, then the optional icon, then the message,
     * and finally setOnClickListener attaches to whichever buttons were just created.
     */
    public void setPurposeAndMessage(AppStatics.MessagePopupPurpose purpose, String leftLabel, String rightLabel, String messageSet) {

        switch (purpose) {
            case MESSAGE_SUCCESS:
                prepareNormalMessage(leftLabel);
                // The icon band (12 to 27) sits just above the default message area, which starts
                // at 30.
                componentEngine.createImage(new Statics.Rectangle(50, 12, Statics.proportional, 27), R.drawable.icon_success);
                setMessage(messageSet);
                break;
            case MESSAGE_INFO:
                prepareNormalMessage(leftLabel);
                componentEngine.createImage(new Statics.Rectangle(50, 12, Statics.proportional, 27), R.drawable.icon_info);
                setMessage(messageSet);
                break;
            case MESSAGE_ERROR:
                prepareNormalMessage(leftLabel);
                componentEngine.createImage(new Statics.Rectangle(50, 12, Statics.proportional, 27), R.drawable.icon_warning);
                setMessage(messageSet);
                break;
            case MESSAGE_CONFIRM_NO_LOGO:
                prepareConfirmationMessage(leftLabel, rightLabel);
                setMessageWithoutLogo(messageSet);
                break;

            case MESSAGE_INFO_CONFIRM:
                prepareConfirmationMessage(leftLabel, rightLabel);
                componentEngine.createImage(new Statics.Rectangle(50, 12, Statics.proportional, 27), R.drawable.icon_info);
                setMessage(messageSet);
                break;
            case MESSAGE_ACCOUNT_LOCKED:
                prepareConfirmationMessage(leftLabel, rightLabel);
                // The lock image sits lower (19 to 30), between the big heading (10 to 18) and the
                // body view that starts at 35.
                componentEngine.createImage(new Statics.Rectangle(50, 19, Statics.proportional, 30), R.drawable.image_lock_icon);
                setMessageWithBigHeading(messageSet);
                break;

            case MESSAGE_QUESTION_CONFIRM:
                prepareConfirmationMessage(leftLabel, rightLabel);
                componentEngine.createImage(new Statics.Rectangle(50, 12, Statics.proportional, 27), R.drawable.icon_confirm);
                setMessage(messageSet);
                break;

            case MESSAGE_ERROR_CONFIRM:
                prepareConfirmationMessage(leftLabel, rightLabel);
                componentEngine.createImage(new Statics.Rectangle(50, 12, Statics.proportional, 27), R.drawable.icon_confirm);
                setMessage(messageSet);
                break;

            case MESSAGE_NO_LOGO:
                prepareNormalMessage(leftLabel);
                setMessageWithoutLogo(messageSet);
                break;
        }

        setOnClickListener();
    }

    /**
     * Two buttons, left dark gray and right green, each with its own label.
     */
    private void prepareConfirmationMessage(String leftLabel, String rightLabel) {
        btnLeft = preStyledComponentEngine.createBannerButton(leftLabel, AppStatics.BOTTOM_LEFT, AppStatics.ButtonColor.DARK_GRAY);
        btnRight = preStyledComponentEngine.createBannerButton(rightLabel, AppStatics.BOTTOM_RIGHT, AppStatics.ButtonColor.GREEN);
    }

    /**
     * btnRight is still created, with the same label, and then hidden with GONE, so
     * setOnClickListener can attach to it without a null button.
     */
    private void prepareNormalMessage(String leftLabel) {
        btnLeft = preStyledComponentEngine.createBannerButton(leftLabel, AppStatics.BOTTOM, AppStatics.ButtonColor.GREEN);
        btnRight = preStyledComponentEngine.createBannerButton(leftLabel, AppStatics.BOTTOM_RIGHT, AppStatics.ButtonColor.GREEN);
        btnRight.setVisibility(View.GONE);
    }

    /**
     * The pattern must match the whole string: a '<', one or more non-'>' characters, then '>'.
     * "<b>x" matches, while "a < b" and "a<>b" do not. Because '.' does not match line
     * terminators, text that still holds a raw newline never matches.
     */
    private boolean containsHTML(String string)
    {
        String pattern = ".*\\<[^>]+>.*";
        return string.matches(pattern);
    }
}
