/*
 * Signature pad screen. initScreen lays out the Cancel bar, a framed drawing area backed by the
 * inner SignatureView, and Clear and Confirm buttons, with Confirm disabled. The button listeners
 * are attached only after setDelegate's delayed callback. The first time a stroke ends,
 * SignatureView calls updateConfirmButton, which enables Confirm and turns it green. On Confirm,
 * the data is stored before the delegate is told.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;
import com.lormevo.pebble.api.controller.SignatureController;

import java.io.ByteArrayOutputStream;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

/**
 * The cardholder signs with a finger. Confirm keeps the drawing in AppData (bmpSignature and
 * signature, a PNG) and moves on to the confirmation screen, which submits it to the controller.
 */
public class LayoutSignature extends LayoutParent {

    public LayoutSignatureDelegate delegate;

    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;
    SignatureController controller;
    SignatureView signatureView;
    Button btnCancel, btnClear, btnConfirm;

    public LayoutSignature(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutSignature(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutSignature(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    @Override
    protected void initScreen() {
        super.initScreen();
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        // The white color resource matches the white the pad is filled with.
        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        btnCancel = preStyledComponentEngine.createBannerButton("Cancel", AppStatics.TOP, AppStatics.ButtonColor.RED);

        TextView tvTitle = componentEngine.createTextView("Please sign below", new Statics.Rectangle(5, 11, 95, 18));
        stylingEngine.styleTextView(tvTitle, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        // The frame spans 3 to 97 across and 19 to 83 down, one unit wider on each side than the
        // drawing view at 4 to 96 and 20 to 82, so the frame's border shows around the pad.
        stylingEngine.styleFrame(componentEngine.createRoundedFrame(new Statics.Rectangle(3, 19, 97, 83)),
                Color.WHITE, stylingEngine.getResourceColor(R.color.gray_38), 0, 2);
        signatureView = new SignatureView(context);
        // SignatureView is built here rather than by componentEngine, so it needs layout params
        // from buildLayout and an explicit addView.
        signatureView.setLayoutParams(componentEngine.buildLayout(new Statics.Rectangle(4, 20, 96, 82)));
        layout.addView(signatureView);

        btnClear = preStyledComponentEngine.createBannerButton("Clear", AppStatics.BOTTOM_LEFT, AppStatics.ButtonColor.DARK_GRAY);
        btnConfirm = preStyledComponentEngine.createBannerButton("Confirm", AppStatics.BOTTOM_RIGHT, AppStatics.ButtonColor.LIGHT_GRAY);
        // Starts disabled; only updateConfirmButton enables it, once a stroke has been finished.
        btnConfirm.setEnabled(false);
    }

    public void setController(SignatureController controller) {
        this.controller = controller;
    }

    public void setDelegate(LayoutSignatureDelegate delegate) {
        this.delegate = delegate;
        // The delegate is set at once, but the listeners wait for the callback, so taps before it
        // fires do nothing.
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });
    }

    private void setOnClickListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.cancelTransaction();
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitens the bitmap and resets the flag, then updateConfirmButton disables
                // Confirm and restores the gray background.
                signatureView.clear();
                updateConfirmButton();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = signatureView.getBitmap();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                // The bitmap, for display on the next screen, and the bytes, for submission, both
                // go into the shared AppData singleton and overwrite any earlier signature.
                appData.bmpSignature = bitmap;
                appData.signature = png.toByteArray();
                delegate.confirmSignature();
            }
        });
    }

    /**
     * Swaps the background resource between the green and gray button drawables to match the
     * enabled state, replacing the drawable set at creation.
     */
    private void updateConfirmButton() {
        boolean signed = signatureView.hasSignature();
        btnConfirm.setEnabled(signed);
        btnConfirm.setBackgroundResource(signed ? R.drawable.button_green : R.drawable.button_light_gray);
    }

    public interface LayoutSignatureDelegate {
        void cancelTransaction();

        /**
         * Returns whether the confirmation screen was shown.
         */
        boolean confirmSignature();
    }

    /**
     * Draws the finger strokes in black on a white bitmap the size of the view.
     */
    private class SignatureView extends View {
        /**
         * paint draws the strokes, path holds the stroke still under the finger, and bitmap keeps
         * finished strokes, with canvas drawing into it.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private Bitmap bitmap;
        private Canvas canvas;
        private boolean signed;

        SignatureView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Stroke width scales with the layout, using the value xPercentToPixels(1) returns.
            paint.setStrokeWidth(componentEngine.xPercentToPixels(1));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new blank white bitmap is made whenever the size changes to a non-zero one, so
            // earlier strokes are lost and signed starts false again.
            if (w > 0 && h > 0) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                signed = false;
            }
        }

        @Override
        protected void onDraw(Canvas viewCanvas) {
            // Finished strokes come from the bitmap; the stroke in progress is drawn over them
            // straight from path.
            if (bitmap != null) {
                viewCanvas.drawBitmap(bitmap, 0, 0, null);
            }
            viewCanvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                // Returning true for ACTION_DOWN is what makes the view receive the following MOVE
                // and UP events.
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;
                // On lift the stroke is drawn into the bitmap and path is cleared, so each stroke
                // is kept once and onDraw does not draw it again.
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    if (canvas != null) {
                        canvas.drawPath(path, paint);
                    }
                    path.reset();
                    // Only the first finished stroke calls updateConfirmButton; later strokes
                    // leave the button as it is.
                    if (!signed) {
                        signed = true;
                        updateConfirmButton();
                    }
                    break;
                default:
                    // Other actions, such as ACTION_CANCEL, are not handled and leave the current
                    // path in place without a redraw.
                    return false;
            }
            invalidate();
            return true;
        }

        void clear() {
            path.reset();
            signed = false;
            if (canvas != null) {
                canvas.drawColor(Color.WHITE);
            }
            invalidate();
        }

        boolean hasSignature() {
            return signed;
        }

        /**
         * A copy, so a later Clear does not change what was handed on.
         */
        Bitmap getBitmap() {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }
}
