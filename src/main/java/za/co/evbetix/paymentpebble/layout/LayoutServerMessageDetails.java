/*
 * Shows one information message, picked by index from AppData.listOfInformationMessages, in a
 * WebView. A wait image and a "Please wait" label stay on screen until the page finishes loading.
 * initScreen builds the views and attaches the button handlers at once. setObject then has to be
 * called to choose the message and load it, either as a URL or as inline HTML. Back calls
 * delegate.back, and "Do not show again" passes the message's uuid to dontShowMessageAgain.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;
import com.lormevo.pebble.api.bean.InformationMessage;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutServerMessageDetails extends LayoutParent {

    public LayoutServerMessageDetails(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutServerMessageDetails(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutServerMessageDetails(Context context, int x, int y, int width, int height) {
        super(context, R.layout.layout_generic, x, y, width, height);
    }

    // VARIABLES ////////////////////
    // Objects
    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;
    /**
     * Stays null until setObject receives an index of zero or more; the "Do not show again"
     * handler checks this.
     */
    InformationMessage message;

    // GUI Components
    Button btnBack, btnShowMessageAgain;

    private TextView lblMessage;
    private ImageView imgPleaseWait;
    private WebView webPageView;

    // Interface
    public interface LayoutServerMessageDetailsDelegate {
        public void back();

        public void dontShowMessageAgain(String uuid);
    }

    public LayoutServerMessageDetailsDelegate delegate;

    // METHODS //////////////////////
    // Init this layout
    protected void initScreen() {
        super.initScreen();

        // Initialize Objects
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        // Background  
        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        // GUI Components

        imgPleaseWait = componentEngine.createImage(new Statics.Rectangle(50, 22, Statics.proportional, 38), R.drawable.icon_wait1);
        lblMessage = componentEngine.createTextView("Please wait", new Statics.Rectangle(5, 45, 95, 85));
        stylingEngine.styleTextView(lblMessage, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        btnBack = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.back), AppStatics.TOP, AppStatics.ButtonColor.DARK_GRAY);
        btnShowMessageAgain = preStyledComponentEngine.createBannerButton("Do not show again", AppStatics.BOTTOM, AppStatics.ButtonColor.DARK_GRAY);

        webPageView = componentEngine.createWebView(new Statics.Rectangle(2, 10, 98, 80));
        // Hidden at first; the WebViewClient set in setObject makes it visible after loading,
        // taking the place of the placeholders.
        webPageView.setVisibility(View.GONE);
        // Attached here at once, not in setDelegate, and the handlers read delegate only when
        // tapped, so setDelegate has to run before the user presses a banner.
        setOnClickListener();
    }

    /**
     * With index zero or more, the message and its text come from the shared list. With a negative
     * index, fixed fallback text is shown and message is left unset.
     */
    public void setObject(int index) {
        String messageText;
        if (index >= 0) {
            message = appData.listOfInformationMessages.get(index);
            messageText = message.getMessageText();
        } else
            messageText = "Message content not available";

        // The client is set before loading so that onPageFinished runs for this load and swaps the
        // placeholders for the page.
        webPageView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                imgPleaseWait.setVisibility(View.GONE);
                lblMessage.setVisibility(View.GONE);
                webPageView.setVisibility(View.VISIBLE);
            }
        });

        // Text that starts with an http or https scheme is loaded as a web address; any other text
        // is rendered as HTML markup.
        if (isHTMLLink(messageText))
            webPageView.loadUrl(messageText);
        else
            webPageView.loadDataWithBaseURL(null, messageText, "text/html", "utf-8", null);

    }

    private boolean isHTMLLink(String message) {
        if(message.length() > 7 && message.substring(0, 7).contains("http://"))
            return true;
        if(message.length() > 8 && message.substring(0, 8).contains("https://"))
            return true;
        return false;
    }

    // ------------------------------------------------------
    // Set Event Listeners on Components
    // ------------------------------------------------------
    public void setDelegate(LayoutServerMessageDetailsDelegate delegate) {
        // The handlers from initScreen read this field when tapped, so storing it is enough for
        // them to reach the new delegate.
        this.delegate = delegate;

        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            public void callCallback() {
            }
        });
    }

    private void setOnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.back();
            }
        });

        btnShowMessageAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No message is set when the details were opened without a valid index
                if (message != null)
                    delegate.dontShowMessageAgain(message.getUuid());
            }
        });
    }

}
