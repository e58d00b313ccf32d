/*
 * Creates Android widgets, places them on a RelativeLayout, and converts rectangles given as
 * percentages into pixel LayoutParams. The constructor fixes a layout sub-area of the screen in
 * pixels, and every percentage afterwards is measured against that sub-area's width or height, not
 * the whole screen. Each create method builds a view, gets its LayoutParams from
 * calculateRelativeLayout, optionally applies padding, and adds the view to the shared layout.
 * Before converting, calculateRelativeLayout resolves the Statics.square marker through
 * calculateSquarePosition. Image and progress-bar creators first resolve the Statics.proportional
 * marker through calculateProportionalPosition. calculateRelativePadding turns one padding value
 * into a four-sided padding that is square in pixels.
 */
package com.lormevo.gui.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AnalogClock;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.lormevo.gui.R;
import com.lormevo.gui.statics.Statics;
import com.lormevo.gui.statics.Statics.Position;
import com.lormevo.gui.statics.Statics.Rectangle;

import java.util.concurrent.atomic.AtomicInteger;

public class ComponentEngine {
	/**
	 * Container that every create method adds its view to, except createRadioButton (which adds to
	 * a RadioGroup) and initExistingListView (which adds nothing).
	 */
	RelativeLayout layout;
	Context context;

	private int screenWidth;
	private int screenHeight;
	/**
	 * Pixels per screen percent; used only by the constructor to size the layout area.
	 */
	private float screenWidthDiv100;
	private float screenHeightDiv100;
	/**
	 * Pixel bounds of the layout area. Every percent/pixel conversion divides or multiplies by
	 * layoutWidth or layoutHeight, and calculateRelativeLayout adds layoutLeft and layoutTop to
	 * the margins.
	 */
	private int layoutLeft;
	private int layoutTop;
	private int layoutWidth;
	private int layoutHeight;

	/**
	 * left, top, width and height are percentages of the screen. Example: on a 1080x1920 screen,
	 * left 10 and width 50 give screenWidthDiv100 = 10.8, layoutLeft = round(108) = 108 and
	 * layoutWidth = round(540) = 540.
	 */
	public ComponentEngine(Context context, RelativeLayout layout,
			float left, float top, float width, float height) {
		this.context = context;
		this.layout = layout;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		screenWidthDiv100 = screenWidth / 100f;
		screenHeightDiv100 = screenHeight / 100f;
		// The exact full-screen case copies the metrics directly. Any other combination has each
		// bound rounded separately.
		if (left == 0 && top == 0 && width == 100 && height == 100) {
			/*
			 * Full screen
			 */
			layoutLeft = 0;
			layoutTop = 0;
			layoutWidth = screenWidth;
			layoutHeight = screenHeight;
		} else {
			/*
			 * Layout on specific sub area of the screen
			 */
			layoutLeft = Math.round(left * screenWidthDiv100);
			layoutTop = Math.round(top * screenHeightDiv100);
			layoutWidth = Math.round(width * screenWidthDiv100);
			layoutHeight = Math.round(height * screenHeightDiv100);
		}
	}

	/**
	 * Converts a position with no padding. The margins include the layout area's offset, so they
	 * are measured from the screen-aligned origin of the parent.
	 */
	public RelativeLayout.LayoutParams buildLayout(Rectangle position) {
		return calculateRelativeLayout(position, new Rectangle(0, 0, 0, 0));
	}

	/**
	 * Same as buildLayout, but the layout area's offset is removed afterwards. The margins then
	 * start at the layout area's own top-left corner, which suits views placed inside a container
	 * that already sits at that corner.
	 */
	public RelativeLayout.LayoutParams buildZeroBasedLayout(Rectangle position) {
		RelativeLayout.LayoutParams params = calculateRelativeLayout(position,
				new Rectangle(0, 0, 0, 0));
		// Undoes the layoutLeft and layoutTop that calculateRelativeLayout added. Example:
		// layoutLeft 108 and a computed leftMargin of 162 give 54.
		params.leftMargin -= layoutLeft;
		params.topMargin -= layoutTop;
		return params;
	}

	public RelativeLayout.LayoutParams getLayoutParams(Rectangle position,
			Rectangle relativePadding) {
		return calculateRelativeLayout(position, relativePadding);
	}

	/**
	 * The float padding is made square in pixels by calculateRelativePadding before the bounds are
	 * shrunk.
	 */
	public RelativeLayout.LayoutParams getLayoutParams(Rectangle position,
			float padding) {
		return calculateRelativeLayout(position,
				calculateRelativePadding(padding));
	}

	/**
	 * Create a Button
	 */
	public Button createButton(String s, Rectangle position) {
		// Zero padding on all sides. The float overload makes the padding square first. Both
		// delegate to the Rectangle overload.
		return createButton(s, position, new Rectangle(0, 0, 0, 0));
	}

	public Button createButton(String s, Rectangle position, float padding) {
		return createButton(s, position, calculateRelativePadding(padding));
	}

	/**
	 * The padding is used twice. calculateRelativeLayout shrinks the button's bounds by it, and
	 * setPadding also insets the content by the same amounts in pixels.
	 */
	public Button createButton(String s, Rectangle position,
			Rectangle relativePadding) {
		Button button = new Button(context);
		button.setText(s);
		button.setLayoutParams(calculateRelativeLayout(position,
				relativePadding));
		// Converts horizontal sides with the layout width and vertical sides with the layout
		// height, so a given percent maps to different pixel counts on each axis.
		button.setPadding(xPercentToPixels(relativePadding.left),
				yPercentToPixels(relativePadding.top),
				xPercentToPixels(relativePadding.right),
				yPercentToPixels(relativePadding.bottom));
		layout.addView(button);
		return button;
	}

	/**
	 * Create a ToggleButton
	 */
	public ToggleButton createToggleButton(String textOn, String textOff,
			Rectangle position) {
		return createToggleButton(textOn, textOff, position, new Rectangle(0, 0, 0, 0));
	}

	public ToggleButton createToggleButton(String textOn, String textOff,
			Rectangle position, float padding) {
		return createToggleButton(textOn, textOff, position,
				calculateRelativePadding(padding));
	}

	/**
	 * Follows the same pattern as createButton: bounds shrink by the padding and the same padding
	 * is set inside the view. setTextOn and setTextOff set the captions shown in each checked
	 * state.
	 */
	public ToggleButton createToggleButton(String textOn, String textOff,
			Rectangle position, Rectangle relativePadding) {
		ToggleButton button = new ToggleButton(context);
		button.setTextOn(textOn);
		button.setTextOff(textOff);
		button.setLayoutParams(calculateRelativeLayout(position,
				relativePadding));
		button.setPadding(xPercentToPixels(relativePadding.left),
				yPercentToPixels(relativePadding.top),
				xPercentToPixels(relativePadding.right),
				yPercentToPixels(relativePadding.bottom));
		layout.addView(button);
		return button;
	}

	/**
	 * Create a ListView
	 */
	public ListView createListView(Rectangle position) {
		return createListView(position, new Rectangle(0, 0, 0, 0));
	}

	public ListView createListView(Rectangle position, float padding) {
		return createListView(position, calculateRelativePadding(padding));
	}

	/**
	 * Here the padding only shrinks the list's bounds; no inner padding is set.
	 */
	public ListView createListView(Rectangle position,
			Rectangle relativePadding) {
		ListView list = new ListView(context);
		list.setLayoutParams(calculateRelativeLayout(position, relativePadding));
		layout.addView(list);
		return list;
	}

	/**
	 * Initialize an existing ListView
	 */
	public ListView initExistingListView(Rectangle position, ListView list) {
		return initExistingListView(position, new Rectangle(0, 0, 0, 0), list);
	}

	public ListView initExistingListView(Rectangle position, float padding,
			ListView list) {
		return initExistingListView(position,
				calculateRelativePadding(padding), list);
	}

	/**
	 * Only replaces the layout params of a list the caller already owns. The list is not added to
	 * the layout, so the caller must attach it.
	 */
	public ListView initExistingListView(Rectangle position,
			Rectangle relativePadding, ListView list) {
		list.setLayoutParams(calculateRelativeLayout(position, relativePadding));
		return list;
	}

	/**
	 * Create an EditText input field
	 */
	public EditText createEditText(String hint, Rectangle position) {
		return createEditText(hint, position, new Rectangle(0, 0, 0, 0));
	}

	public EditText createEditText(String hint, Rectangle position, float padding) {
		return createEditText(hint, position, calculateRelativePadding(padding));
	}

	/**
	 * Unlike createButton, the bounds are computed with zero padding, so the field fills the whole
	 * position. relativePadding is applied only as inner padding.
	 */
	public EditText createEditText(String hint, Rectangle position,
			Rectangle relativePadding) {
		EditText editText = new EditText(context);
		editText.setLayoutParams(calculateRelativeLayout(position,
				new Rectangle(0, 0, 0, 0)));
		editText.setPadding(xPercentToPixels(relativePadding.left),
				yPercentToPixels(relativePadding.top),
				xPercentToPixels(relativePadding.right),
				yPercentToPixels(relativePadding.bottom));
		editText.setHint(hint);
		// Restricts input to a single line.
		editText.setSingleLine();
		layout.addView(editText);
		return editText;
	}

	/**
	 * Create a WebView
	 */
	public WebView createWebView(Rectangle position) {
		return createWebView(position, new Rectangle(0, 0, 0, 0));
	}

	public WebView createWebView(Rectangle position, float padding) {
		return createWebView(position, calculateRelativePadding(padding));
	}

	/**
	 * The whole position is the view's bounds; relativePadding becomes inner padding only.
	 */
	public WebView createWebView(Rectangle position, Rectangle relativePadding) {
		WebView webView = new WebView(context);
		webView.setLayoutParams(calculateRelativeLayout(position,
				new Rectangle(0, 0, 0, 0)));
		webView.setPadding(xPercentToPixels(relativePadding.left),
				yPercentToPixels(relativePadding.top),
				xPercentToPixels(relativePadding.right),
				yPercentToPixels(relativePadding.bottom));
		layout.addView(webView);
		return webView;
	}

	/**
	 * Create a TextView
	 */
	public TextView createTextView(String s, Rectangle position) {
		return createTextView(s, position, new Rectangle(0, 0, 0, 0));
	}

	public TextView createTextView(String s, Rectangle position, float padding) {
		return createTextView(s, position, calculateRelativePadding(padding));
	}

	/**
	 * Bounds cover the full position; relativePadding only insets the text inside it.
	 */
	public TextView createTextView(String s, Rectangle position,
			Rectangle relativePadding) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(calculateRelativeLayout(position,
				new Rectangle(0, 0, 0, 0)));
		textView.setPadding(xPercentToPixels(relativePadding.left),
				yPercentToPixels(relativePadding.top),
				xPercentToPixels(relativePadding.right),
				yPercentToPixels(relativePadding.bottom));
		textView.setText(s);
		layout.addView(textView);
		return textView;
	}

	/**
	 * Create a RadioGroup
	 */
	public RadioGroup createRadioGroup(Rectangle position) {
		// Bounds cover the full position with no padding. Buttons are added later through
		// createRadioButton.
		RadioGroup radioGroup = new RadioGroup(context);
		radioGroup.setLayoutParams(calculateRelativeLayout(position,
				new Rectangle(0, 0, 0, 0)));
		layout.addView(radioGroup);
		return radioGroup;
	}

	/**
	 * Create a RadioButton
	 */
	public RadioButton createRadioButton(RadioGroup radioGroup, String s,
			float height) {
		RadioButton radioButton = new RadioButton(context);
		// Each button spans the full layout width and height percent of the layout height. It goes
		// through calculateRelativeLayout, so its margins still include layoutLeft and layoutTop
		// even though it is added to the RadioGroup rather than to the layout.
		radioButton.setLayoutParams(calculateRelativeLayout(new Rectangle(0,
				0, 100, height), new Rectangle(0, 0, 0, 0)));
		// Left inset equal to 2% of the layout width separates the text from the radio mark.
		radioButton.setPadding(xPercentToPixels(2), 0, 0, 0);
		radioButton.setText(s);
		radioGroup.addView(radioButton);
		return radioButton;
	}

	/**
	 * Create a Spinner
	 */
	public Spinner createSpinner(Rectangle position) {
		return createSpinner(position, new Rectangle(0, 0, 0, 0));
	}

	public Spinner createSpinner(Rectangle position, float padding) {
		return createSpinner(position, calculateRelativePadding(padding));
	}

	/**
	 * Built in dropdown mode. Bounds take the full position, and relativePadding is inner padding
	 * only.
	 */
	public Spinner createSpinner(Rectangle position, Rectangle relativePadding) {
		Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
		spinner.setLayoutParams(calculateRelativeLayout(position,
				new Rectangle(0, 0, 0, 0)));
		spinner.setPadding(xPercentToPixels(relativePadding.left),
				yPercentToPixels(relativePadding.top),
				xPercentToPixels(relativePadding.right),
				yPercentToPixels(relativePadding.bottom));
		layout.addView(spinner);
		return spinner;
	}

	/**
	 * Create a TextSwitcher
	 */
	public TextSwitcher createTextSwitcher(String text, Rectangle position) {
		return createTextSwitcher(text, position, new Rectangle(0, 0, 0, 0));
	}

	public TextSwitcher createTextSwitcher(String text, Rectangle position,
			float padding) {
		return createTextSwitcher(text, position,
				calculateRelativePadding(padding));
	}

	/**
	 * Bounds take the full position, and relativePadding is inner padding only. Each text change
	 * animates from one TextView to the next.
	 */
	public TextSwitcher createTextSwitcher(String text, Rectangle position,
			Rectangle relativePadding) {
		TextSwitcher textSwitcher = new TextSwitcher(context);
		// TextSwitcher asks this factory for the TextViews it alternates between. The factory must
		// be set before setText at the end, which needs a view to write to.
		textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				return new TextView(context);
			}
		});

		// The loaded animations are forced to 200 ms, overriding whatever durations the resources
		// declare.
		Animation animationIn = AnimationUtils.loadAnimation(context,
				R.anim.transition_forward_next);
		animationIn.setDuration(200);
		Animation animationOut = AnimationUtils.loadAnimation(context,
				R.anim.transition_fade_out);
		animationOut.setDuration(200);
		textSwitcher.setInAnimation(animationIn);
		textSwitcher.setOutAnimation(animationOut);

		textSwitcher.setLayoutParams(calculateRelativeLayout(position,
				new Rectangle(0, 0, 0, 0)));
		textSwitcher.setPadding(xPercentToPixels(relativePadding.left),
				yPercentToPixels(relativePadding.top),
				xPercentToPixels(relativePadding.right),
				yPercentToPixels(relativePadding.bottom));
		textSwitcher.setText(text);
		layout.addView(textSwitcher);
		return textSwitcher;
	}

	/**
	 * Create a CheckBox
	 */
	public CheckBox createCheckBox(Rectangle position) {
		return createCheckBox(position, new Rectangle(0, 0, 0, 0));
	}

	public CheckBox createCheckBox(Rectangle position, float padding) {
		return createCheckBox(position, calculateRelativePadding(padding));
	}

	/**
	 * Bounds take the full position, and relativePadding is inner padding only.
	 */
	public CheckBox createCheckBox(Rectangle position, Rectangle relativePadding) {
		CheckBox checkBox = new CheckBox(context);
		checkBox.setLayoutParams(calculateRelativeLayout(position,
				new Rectangle(0, 0, 0, 0)));
		checkBox.setPadding(xPercentToPixels(relativePadding.left),
				yPercentToPixels(relativePadding.top),
				xPercentToPixels(relativePadding.right),
				yPercentToPixels(relativePadding.bottom));
		// With the label cleared and gravity set to right and vertically centred, only the box is
		// shown, at the right edge of its bounds.
		checkBox.setText("");
		checkBox.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		layout.addView(checkBox);
		return checkBox;
	}

	/**
	 * Create a rounded frame-like GradientDrawable
	 */
	public GradientDrawable createRoundedFrame(Rectangle position) {
		return createRoundedFrame(position, new Rectangle(0, 0, 0, 0));
	}

	public GradientDrawable createRoundedFrame(Rectangle position, float padding) {
		return createRoundedFrame(position, calculateRelativePadding(padding));
	}

	/**
	 * An empty ImageView carries a new GradientDrawable as its background.
	 */
	public GradientDrawable createRoundedFrame(Rectangle position,
			Rectangle relativePadding) {
		ImageView frame = new ImageView(context);
		frame.setLayoutParams(calculateRelativeLayout(position, relativePadding));
		GradientDrawable gradientDrawable = new GradientDrawable();
		frame.setBackgroundDrawable(gradientDrawable);
		layout.addView(frame);
		// Returns the drawable rather than the view, so the caller sets the colour, stroke or
		// corners on the frame after it is already on screen.
		return gradientDrawable;
	}

	/**
	 * Create a GradientDrawable. Colors should be defined as
	 * follows: public static final int[] colors = { Color.BLUE, Color.RED,
	 * Color.YELLOW, Color.rgb(0x40, 0xFF, 0x00) };
	 */
	public ImageView createGradientRectangle(Rectangle position, int[] colors,
			GradientDrawable.Orientation orientation) {
		return createGradientRectangle(position, new Rectangle(0, 0, 0, 0), colors,
				orientation);
	}

	public ImageView createGradientRectangle(Rectangle position,
			float relativePadding, int[] colors,
			GradientDrawable.Orientation orientation) {
		return createGradientRectangle(position,
				calculateRelativePadding(relativePadding), colors, orientation);
	}

	/**
	 * The colors array and orientation define the gradient at construction. The ImageView is
	 * returned, so further changes to the drawable go through its background.
	 */
	public ImageView createGradientRectangle(Rectangle position,
			Rectangle relativePadding, int[] colors,
			GradientDrawable.Orientation orientation) {
		ImageView rect = new ImageView(context);
		rect.setLayoutParams(calculateRelativeLayout(position, relativePadding));
		GradientDrawable gradientDrawable = new GradientDrawable(orientation,
				colors);
		rect.setBackgroundDrawable(gradientDrawable);
		layout.addView(rect);
		return rect;
	}

	/**
	 * Create a GradientDrawable horizontal line, note: the strict height is
	 * assured by resizing the percentage bottom value
	 * 
	 */
	public GradientDrawable createHorizontalLine(Rectangle position,
			int strictHeight) {
		// Replaces the caller's position.bottom so the height percent matches strictHeight pixels.
		// Example: layoutHeight 960, strictHeight 3, top 20 gives bottom 20.3125, and 0.3125% of
		// 960 rounds back to 3 px. The caller's Rectangle is changed by this call.
		position.bottom = position.top  + (((float) strictHeight/(float) layoutHeight)*100);
		ImageView line = new ImageView(context);
		line.setLayoutParams(calculateRelativeLayout(position, new Rectangle(0, 0, 0, 0)));
		GradientDrawable gradientDrawable = new GradientDrawable();
		line.setBackgroundDrawable(gradientDrawable);
		layout.addView(line);
		return gradientDrawable;
	}
	
	/**
	 * Create a GradientDrawable vertical line, note: the strict width is
	 * assured by resizing the percentage right value
	 * 
	 */
	public GradientDrawable createVerticalLine(Rectangle position,
			int strictWidth) {
		// Mirror of createHorizontalLine on the x axis. It overwrites the caller's position.right
		// so the width is strictWidth pixels; for example, 2 px on a 540 px wide layout adds
		// 0.37037%.
		position.right = position.left + (((float) strictWidth/(float) layoutWidth)*100);
		ImageView line = new ImageView(context);
		line.setLayoutParams(calculateRelativeLayout(position, new Rectangle(0, 0, 0, 0)));
		GradientDrawable gradientDrawable = new GradientDrawable();
		line.setBackgroundDrawable(gradientDrawable);
		layout.addView(line);
		return gradientDrawable;
	}
	
	/**
	 * Create an Image
	 */
	public ImageView createImage(Rectangle position, int pictureId) {
		return createImage(position, new Rectangle(0, 0, 0, 0), pictureId);
	}

	public ImageView createImage(Rectangle position, float relativePadding,
			int pictureId) {
		return createImage(position, calculateRelativePadding(relativePadding),
				pictureId);
	}

	/**
	 * The bitmap resource is decoded first to resolve a single Statics.proportional marker into
	 * bounds that keep its aspect ratio. The resource is then set as the background, which
	 * stretches it to those bounds.
	 */
	public ImageView createImage(Rectangle position, Rectangle relativePadding,
			int pictureId) {
		ImageView image = new ImageView(context);
		// Proportional resolution happens before the square resolution that
		// calculateRelativeLayout performs. A position holding one proportional and one square
		// marker therefore has its square marker resolved against the already-updated bounds.
		image.setLayoutParams(calculateRelativeLayout(
				calculateProportionalPosition(position, pictureId),
				relativePadding));
		image.setBackgroundResource(pictureId);
		layout.addView(image);
		return image;
	}

	/**
	 * Create a gradient Image
	 */
	public ImageView createGradientImage(Rectangle position, int[] colors,
			GradientDrawable.Orientation orientation) {
		return createGradientImage(position, new Rectangle(0, 0, 0, 0), colors,
				orientation, 0);
	}

	public ImageView createGradientImage(Rectangle position,
			float relativePadding, int[] colors,
			GradientDrawable.Orientation orientation) {
		return createGradientImage(position,
				calculateRelativePadding(relativePadding), colors, orientation,
				0);
	}

	/**
	 * round is passed to setCornerRadius, which takes pixels, not percentages. A value of 0, used
	 * by both shorter overloads, leaves square corners.
	 */
	public ImageView createGradientImage(Rectangle position,
			Rectangle relativePadding, int[] colors,
			GradientDrawable.Orientation orientation, float round) {
		ImageView image = new ImageView(context);
		image.setLayoutParams(calculateRelativeLayout(position, relativePadding));
		GradientDrawable gradientDrawable = new GradientDrawable(orientation,
				colors);
		gradientDrawable.setCornerRadius(round);
		image.setBackgroundDrawable(gradientDrawable);
		layout.addView(image);
		return image;
	}

	/**
	 * Create a round edge gradient Image
	 */
	public ImageView createRoundedEdgeGradientImage(Rectangle position,
			int[] colors, GradientDrawable.Orientation orientation, float round) {
		// Same as createGradientImage with no padding. Only the corner radius is supplied by the
		// caller.
		return createGradientImage(position, new Rectangle(0, 0, 0, 0), colors,
				orientation, round);
	}

	/**
	 * Create a circle progress bar
	 */
	public ProgressBar createCircleProgressBar(Rectangle position, int circle,
			Drawable background) {
		return createCircleProgressBar(position, new Rectangle(0, 0, 0, 0), circle,
				background);
	}

	public ProgressBar createCircleProgressBar(Rectangle position,
			float padding, int circle, Drawable background) {
		return createCircleProgressBar(position,
				calculateRelativePadding(padding), circle, background);
	}

	/**
	 * circle is a resource id that is decoded only to measure its aspect ratio for a proportional
	 * position. The spinning image itself comes from background, set as the indeterminate
	 * drawable.
	 */
	public ProgressBar createCircleProgressBar(Rectangle position,
			Rectangle relativePadding, int circle, Drawable background) {
		ProgressBar circleProgress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleLarge);
		// The bounds shrink by the padding, but no inner padding is set on the bar.
		circleProgress.setLayoutParams(calculateRelativeLayout(
				calculateProportionalPosition(position, circle),
				relativePadding));
		circleProgress.setIndeterminateDrawable(background);
		layout.addView(circleProgress);
		return circleProgress;
	}

	/**
	 * Create an analog clock
	 */
	public AnalogClock createAnalogClock(Rectangle position) {
		return createAnalogClock(position, new Rectangle(0, 0, 0, 0));
	}

	/**
	 * Bounds shrink by relativePadding, and the same amounts are set again as inner padding.
	 */
	public AnalogClock createAnalogClock(Rectangle position,
			Rectangle relativePadding) {
		AnalogClock analogClock = new AnalogClock(context);
		analogClock.setLayoutParams(calculateRelativeLayout(position,
				relativePadding));
		analogClock.setPadding(xPercentToPixels(relativePadding.left),
				yPercentToPixels(relativePadding.top),
				xPercentToPixels(relativePadding.right),
				yPercentToPixels(relativePadding.bottom));
		layout.addView(analogClock);
		return analogClock;
	}

	/**
	 * Create a digital clock
	 */
	public DigitalClock createDigitalClock(Rectangle position) {
		return createDigitalClock(position, new Rectangle(0, 0, 0, 0));
	}

	/**
	 * Bounds shrink by relativePadding, and the same amounts are set again as inner padding.
	 */
	public DigitalClock createDigitalClock(Rectangle position,
			Rectangle relativePadding) {
		DigitalClock digitalClock = new DigitalClock(context);
		digitalClock.setLayoutParams(calculateRelativeLayout(position,
				relativePadding));
		digitalClock.setPadding(xPercentToPixels(relativePadding.left),
				yPercentToPixels(relativePadding.top),
				xPercentToPixels(relativePadding.right),
				yPercentToPixels(relativePadding.bottom));
		layout.addView(digitalClock);
		return digitalClock;
	}

	/**
	 * Create a ViewPager plugin for side-scrolling
	 * 
	 */
	public ViewPager createViewPager(Rectangle position,
			PagerAdapter pagerAdapter) {
		return createViewPager(position, new Rectangle(0, 0, 0, 0), pagerAdapter);
	}

	public ViewPager createViewPager(Rectangle position, float padding,
			PagerAdapter pagerAdapter) {
		return createViewPager(position, calculateRelativePadding(padding),
				pagerAdapter);
	}

	/**
	 * The pager gets a generated id before its adapter and params are set. The id comes from
	 * generateViewId, which uses the platform generator or the counter below depending on API
	 * level.
	 */
	public ViewPager createViewPager(Rectangle position,
			Rectangle relativePadding, PagerAdapter pagerAdapter) {
		ViewPager viewPager = new ViewPager(context);
		viewPager.setId(generateViewId());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setLayoutParams(calculateRelativeLayout(position,
				relativePadding));
		layout.addView(viewPager);
		return viewPager;
	}

	/**
	 * Generate a unique view ID
	 */
	// Fallback for View.generateViewId() on API levels below 17
	private static final AtomicInteger atomicInteger = new AtomicInteger(0x000001);

	/**
	 * The loop only repeats on API levels below 17, when compareAndSet loses to another thread
	 * that changed the counter between get and set. Level 17 and above return the platform result
	 * straight away.
	 */
	public int generateViewId() {
		for (;;) {
			final int result;
			// The counter is static, so ids are unique across every engine instance in the
			// process, not per engine.
			if (Build.VERSION.SDK_INT < 17) {
				result = atomicInteger.get();
				/*
				 * Use a 24-bits int.
				 */
				int newValue = result + 1;
				// Ids stay in the range 1 to 0xffffff. After 0xffffff is handed out the next
				// stored value is 1, so 0 is never returned.
				if (newValue > 0xffffff)
					newValue = 1; // Roll over to 1, not 0.
				// Succeeds only if no other thread moved the counter since it was read. On success
				// the value that was read is returned and the incremented value is kept for the
				// next caller.
				if (atomicInteger.compareAndSet(result, newValue)) {
					return result;
				}
			} else {
				return View.generateViewId();
			}
		}
	}

	/**
	 * Calculate relative coordinates of a TextView according to its layout,
	 * padding and text in relative coordinates
	 */
	private Rect getTextBoundsInPixels(TextView textView) {
		// The text must be a String instance, because the cast throws ClassCastException for other
		// CharSequence types.
		String text = (String) textView.getText();
		Rect bounds = new Rect();
		Paint textPaint = textView.getPaint();
		// Paint.getTextBounds measures the tight box around the glyphs relative to the baseline,
		// so bounds.top is usually negative and bounds.left is relative to the text start.
		textPaint.getTextBounds(text, 0, text.length(), bounds);

		/*
		 * Recalculate in new module coordinates
		 */
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView
				.getLayoutParams();
		// leftMargin already contains layoutLeft (added by calculateRelativeLayout), so
		// subtracting it gives x relative to the layout area. The left padding then moves the box
		// to where the text actually starts.
		int left = layoutParams.leftMargin + textView.getPaddingLeft()
				- layoutLeft;
		bounds.left += left;
		bounds.right += left;

		int top = layoutParams.topMargin + textView.getPaddingTop() - layoutTop;
		int textTop = bounds.top;
		// Turns bottom into the glyph height. Example: top -30 and bottom 8 give 38, the shift
		// below doubles it to 76, and the final box spans topMargin+paddingTop-layoutTop to that
		// value plus 76.
		bounds.bottom -= textTop;
		bounds.bottom <<= 1;
		bounds.top = top;
		bounds.bottom += top;

		return bounds;
	}

	/**
	 * Same box as getTextBoundsInPixels, as a Rectangle in layout percentages. Its fields are
	 * left, top, right and bottom edges, not a width or height.
	 */
	public Rectangle getTextBounds(TextView textView) {
		Rect rect = getTextBoundsInPixels(textView);
		return new Rectangle(xPixelsToPercent(rect.left),
				yPixelsToPercent(rect.top), xPixelsToPercent(rect.right),
				yPixelsToPercent(rect.bottom));
	}
	
	
	/**
	 * Calculate percentage relative padding, note: a padding-try-to-be-square
	 * function is applied
	 */
	public Rectangle calculateRelativePadding(float padding) {
		// All four sides start at the raw padding. For zero or negative padding they are returned
		// unchanged.
		Rectangle relativePadding = new Rectangle(0, 0, 0, 0);
		relativePadding.left = padding;
		relativePadding.top = padding;
		relativePadding.right = padding;
		relativePadding.bottom = padding;
		if(padding > 0) {
			
			// The axis with the shorter pixel length keeps the given percent, and the other axis
			// is rescaled to the same pixel count. Example: layout 540x960 with padding 5 gives 27
			// px horizontally, so top and bottom become 27/960 = 2.8125%. A 960x540 layout gives
			// left and right 2.8125%. A square layout takes the first branch.
			if(layoutWidth <= layoutHeight) {
				/*
				 * Portrait orientation, padding must be relative to module
				 * width to keep it square
				 */
				 relativePadding.top = yPixelsToPercent(xPercentToPixels(padding));
				 relativePadding.bottom = relativePadding.top;
				
			} else {
				/*
				 * Landscape orientation, padding must be relative to module
				 * height to keep it square
				 */
				relativePadding.left = xPixelsToPercent(yPercentToPixels(padding));
				relativePadding.right = relativePadding.left;
			}
		}
		return relativePadding;
	}

	/**
	 * Calculate proportional centered position inside a space maintaining the
	 * picture's aspect ratio
	 */
	public Rectangle calculateProportionalPosition(Rectangle position,
			int pictureId) {
		// Reads only from position and writes to newPosition. With zero, two or more markers, the
		// clone is returned without decoding any bitmap.
		Rectangle newPosition = position.clone();
		/*
		 * How many proportional coordinates? we'll resize accordingly
		 */
		short proportionalCoordinates = 0;
		if (position.left == Statics.proportional)
			proportionalCoordinates++;
		if (position.top == Statics.proportional)
			proportionalCoordinates++;
		if (position.right == Statics.proportional)
			proportionalCoordinates++;
		if (position.bottom == Statics.proportional)
			proportionalCoordinates++;

		// A marker on left or right keeps the height and derives the width. A marker on top or
		// bottom keeps the width and derives the height. The non-marker value on the resized axis
		// becomes the centre, not an edge.
		if (proportionalCoordinates == 1) {
			// Decodes the full bitmap on every call only to read its width and height.
			Bitmap pic = BitmapFactory.decodeResource(context.getResources(),
					pictureId);
			float picWidth = pic.getWidth();
			float picHeight = pic.getHeight();
			if (position.left == Statics.proportional
					|| position.right == Statics.proportional) {
				float spaceHeight = yPercentToPixels(position.bottom
						- position.top);
				// Example: a 540x960 layout with top 10 and bottom 30 gives 192 px. A 100x200
				// picture then needs 96 px, which is 17.78% of the width; half of that is 8.89.
				float newWidth = xPixelsToPercent(spaceHeight / picHeight * picWidth)/2;
				// If left is the marker, right holds the centre, otherwise left does. Centre 50
				// with a half-width of 8.89 gives left 41.11 and right 58.89.
				float center = (position.left == Statics.proportional) ? position.right
						: position.left;
				newPosition.left = center - newWidth;
				newPosition.right = center + newWidth;
			}
			if (position.top == Statics.proportional
					|| position.bottom == Statics.proportional) {
				float spaceWidth = xPercentToPixels(position.right
						- position.left);
				// Same scaling on the other axis: pixel width times the picture's height-to-width
				// ratio, converted to percent of layout height and halved around the centre.
				float newHeight = yPixelsToPercent(spaceWidth / picWidth * picHeight)/2;
				float center = (position.top == Statics.proportional) ? position.bottom
						: position.top;
				newPosition.top = center - newHeight;
				newPosition.bottom = center + newHeight;
			}
		}

		return newPosition;
	}

	/**
	 * Calculate square position out of a rectangle
	 */
	public Rectangle calculateSquarePosition(Rectangle position) {
		// Mirrors calculateProportionalPosition with a 1:1 ratio. Exactly one Statics.square
		// marker makes the missing axis as long in pixels as the given one, centred on the other
		// coordinate of that axis.
		Rectangle newPosition = position.clone();
		/*
		 * How many square coordinates? we'll resize accordingly
		 */
		short proportionalCoordinates = 0;
		if (position.left == Statics.square)
			proportionalCoordinates++;
		if (position.top == Statics.square)
			proportionalCoordinates++;
		if (position.right == Statics.square)
			proportionalCoordinates++;
		if (position.bottom == Statics.square)
			proportionalCoordinates++;

		if (proportionalCoordinates == 1) {
			if (position.left == Statics.square
					|| position.right == Statics.square) {
				// Example: a 540x960 layout with top 10 and bottom 30 is 192 px high, which is
				// 35.56% of the width. Half is 17.78, so a centre of 50 gives left 32.22 and right
				// 67.78.
				float spaceHeight = xPixelsToPercent(yPercentToPixels(position.bottom
						- position.top));
				float newWidth = spaceHeight/2;
				// The non-marker coordinate on the resized axis is read as the centre of the
				// square.
				float center = (position.left == Statics.square) ? position.right
						: position.left;
				newPosition.left = center - newWidth;
				newPosition.right = center + newWidth;
			}
			if (position.top == Statics.square
					|| position.bottom == Statics.square) {
				// Converts the given width in pixels to a percent of layout height so the
				// resulting height matches it on screen.
				float spaceWidth = yPixelsToPercent(xPercentToPixels(position.right
						- position.left));
				float newHeight = spaceWidth/2;
				float center = (position.top == Statics.square) ? position.bottom
						: position.top;
				newPosition.top = center - newHeight;
				newPosition.bottom = center + newHeight;
			}
		}

		return newPosition;
	}

	/**
	 * The RelativeLayout.LayoutParams is the entry point object for all
	 * relative-layout actions, including padding and size
	 */
	public RelativeLayout.LayoutParams calculateRelativeLayout(
			Rectangle position, Rectangle relativePadding) {
		/*
		 * 1st: calculate square position
		 */
		Rectangle relativePosition = calculateSquarePosition(position);
		/*
		 * Calculate coordinates with relative padding percentage
		 */
		float percentLeft = relativePosition.left + relativePadding.left;
		float percentTop = relativePosition.top + relativePadding.top;
		// Width and height are measured between the padded edges. Example: left 10 and right 60
		// with 5 padding on each side give a percentLeft of 15 and a percentWidth of 40.
		float percentWidth = relativePosition.right - relativePadding.right
				- percentLeft;
		float percentHeight = relativePosition.bottom - relativePadding.bottom
				- percentTop;
		/*
		 * 2nd: RelativeLayout needs absolute coordinates and size in pixels
		 * even its name indicate such as relative layout
		 */
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		/*
		 * Convert percentages into pixels, margins shifted by the layout offset
		 */
		params.leftMargin = xPercentToPixels(percentLeft) + layoutLeft;
		// Margins are in parent pixels and include the layout area's offset. Example: a layoutLeft
		// of 108, a layoutWidth of 540 and a percentLeft of 10 give a leftMargin of 54 + 108 =
		// 162.
		params.topMargin = yPercentToPixels(percentTop) + layoutTop;
		// Each value is rounded on its own, so leftMargin plus width can differ by one pixel from
		// the rounded right edge.
		params.width = xPercentToPixels(percentWidth);
		params.height = yPercentToPixels(percentHeight);

		return params;
	}

	/**
	 * Get percentage out of pixels coordinates
	 */
	public float xPixelsToPercent(float xPixels) {
		// Percent of the layout area, not of the screen. It uses float division, so a zero
		// layoutWidth gives Infinity or NaN rather than an exception.
		return (xPixels / ((float) layoutWidth)) * 100;
	}

	public float yPixelsToPercent(float yPixels) {
		return (yPixels / ((float) layoutHeight)) * 100;
	}
	
	/**
	 * Get pixels out of percentage coordinates
	 */
	public int xPercentToPixels(float xPercent) {
		// Rounds to the nearest pixel. Example: 5% of 540 is 27, and 10% of 960 is 96.
		return Math.round((xPercent / 100) * layoutWidth);
	}

	public int yPercentToPixels(float yPercent) {
		return Math.round((yPercent / 100) * layoutHeight);
	}
	
	/**
	 * Get the percentage on one axis matching the same pixel length as a
	 * percentage on the other axis
	 */
	public float calculateSquareXforY(float yPercent) {
		// Skips the intermediate rounding that chaining yPercentToPixels would add. Example: on a
		// 540x960 layout, 10% of y is 96 px, which is 17.78% of x.
		return xPixelsToPercent((yPercent / 100) * layoutHeight);
	}

	public float calculateSquareYforX(float xPercent) {
		return yPixelsToPercent((xPercent / 100) * layoutWidth);
	}


	/**
	 * Get layout left in pixels
	 */
	public int getLayoutLeftInPixels() {
		// The pixel offset applied to every margin built by calculateRelativeLayout.
		return layoutLeft;
	}

	/**
	 * Get x y ratio coordinates value in linear pixels
	 */
	public Position xyPercentToPixelPosition(float x, float y) {
		// Converts each axis against its own layout dimension, rounding each coordinate to whole
		// pixels.
		return new Position(xPercentToPixels(x), yPercentToPixels(y));
	}

}
