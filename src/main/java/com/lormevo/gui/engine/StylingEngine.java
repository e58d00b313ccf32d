package com.lormevo.gui.engine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lormevo.gui.statics.Statics;

/** Make views look beautiful. */
public class StylingEngine
{


  Context   context;
  Resources resources;

  private float screenHeightDiv100;
  private int screenHeight;
  private int layoutHeight;
  
  /** The height of the reference design screen that text sizes are scaled against. */
  private static final int DESIGN_HEIGHT = 1280;

  /**
   * The bounds are percentages of the screen, from 0 to 100. Only bottom affects the result. For
   * example, a 1920 px screen with bottom 50 gives layoutHeight 960.
   */
  public StylingEngine(Context context, float left, float top, float right,
      float bottom)
  {
    this.context = context;
    resources = context.getResources();
    screenHeight = context.getResources().getDisplayMetrics()
        .heightPixels;
    screenHeightDiv100 = screenHeight / 100.0f;
    boolean wholeScreen = false;
    // Only the exact values 0, 0, 100, 100 take the whole-screen branch. Any other bounds are
    // scaled by bottom.
    if (left == 0 && top == 0 && right == 100.0f
        && bottom == 100.0f)
      wholeScreen = true;
    if (wholeScreen)
      layoutHeight = screenHeight;
    else
      layoutHeight = Math.round(bottom * screenHeightDiv100);
  }

  /**
   * Set the background, text size and color of a button.
   * @param button The button to style
   * @param backgroundRes Resource of background image (use separate images for
   *          standard and pressed states)
   * @param textSizeCode A text size from the Statics.StyleTextSize enum
   * @param textColorResource Text color
   */
  public void styleButton(Button button, int backgroundRes,
      Statics.StyleTextSize textSizeCode, int textColorResource)
  {
    styleButton(button, backgroundRes, textSizeCode, textColorResource,
        Gravity.CENTER);
  }

  /**
   * Set the background, text size, color and gravity of a button.
   * @param button The button to style
   * @param backgroundRes Resource of background image (use separate images for
   *          standard and pressed states)
   * @param textSizeCode A text size from the Statics.StyleTextSize enum
   * @param textColorResource Text color
   * @param gravity Gravity of text in the button.
   */
  public void styleButton(Button button, int backgroundRes,
      Statics.StyleTextSize textSizeCode, int textColorResource, int gravity)
  {
    button.setBackgroundResource(backgroundRes);
    button.setTextSize(getTextSizeForStyleEnum(textSizeCode));
    // setTextColor takes a color value, not a resource ID. Pass a value resolved with
    // getResourceColor.
    button.setTextColor(textColorResource);
    button.setGravity(gravity);
  }

  /**
   * Set a gradient background, text size and color of a button.
   * @param button The button to style
   * @param colorsFrom Colors of the gradient
   * @param colorPositions Relative positions of the gradient colors
   * @param orientation Direction of the gradient
   * @param textSizeCode A text size from the Statics.StyleTextSize enum
   * @param textColorResource Text color
   */
  public void styleButton(Button button, final int[] colorsFrom,
      final float[] colorPositions, final GradientDrawable.Orientation orientation,
      Statics.StyleTextSize textSizeCode, int textColorResource)
  {

    // Android calls resize whenever the drawable's size changes, so the gradient always spans the
    // button's current width and height.
    ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory()
    {
      @Override
      public Shader resize(int width, int height)
      {
        Statics.Rectangle gradientRect = calculateGradientFromOrientation(orientation,
            width, height);
        // colorPositions must be null or the same length as colorsFrom; otherwise LinearGradient
        // throws IllegalArgumentException.
        LinearGradient linearGradient = new LinearGradient(gradientRect.left,
            gradientRect.top, gradientRect.right, gradientRect.bottom,
            colorsFrom, colorPositions, Shader.TileMode.REPEAT);
        return linearGradient;
      }
    };

    PaintDrawable p = new PaintDrawable();
    p.setShape(new RectShape());
    p.setShaderFactory(sf);
    button.setBackgroundDrawable(p);

    button.setTextSize(getTextSizeForStyleEnum(textSizeCode));
    button.setTextColor(textColorResource);
  }

  /**
   * Set the background, text size and color of a toggle button.
   * @param toggleButton The togglebutton to style
   * @param backgroundRes Resource of background image (use separate images for
   *          standard and pressed states)
   * @param textSizeCode A text size from the Statics.StyleTextSize enum
   * @param textColorResource Text color
   */
  public void styleToggleButton(ToggleButton toggleButton, int backgroundRes,
      Statics.StyleTextSize textSizeCode, int textColorResource)
  {
    styleButton(toggleButton, backgroundRes, textSizeCode, textColorResource,
        Gravity.CENTER);
  }

  /**
   * Set the background, text size, color and gravity of a toggle button.
   * @param toggleButton The togglebutton to style
   * @param backgroundRes Resource of background image (use separate images for
   *          standard and pressed states)
   * @param textSizeCode A text size from the Statics.StyleTextSize enum
   * @param textColorResource Text color
   * @param gravity Gravity of text in the button.
   */
  public void styleToggleButton(ToggleButton toggleButton, int backgroundRes,
      Statics.StyleTextSize textSizeCode, int textColorResource, int gravity)
  {
    toggleButton.setBackgroundResource(backgroundRes);
    toggleButton.setTextSize(getTextSizeForStyleEnum(textSizeCode));
    toggleButton.setTextColor(textColorResource);
    toggleButton.setGravity(gravity);
  }


  /**
   * Set the fill color, stroke color, corner radius and stroke width of a
   * GradientDrawable.
   * @param roundRect The GradientDrawable to style.
   * @param fillColor Color to fill the rectangle
   * @param strokeColor Color of the inner stroke
   * @param cornerRadius Rounded corner radius
   * @param strokeWidth Width of the inner stroke
   */
  public void styleFrame(GradientDrawable roundRect, int fillColor,
      int strokeColor, int cornerRadius, int strokeWidth)
  {
    roundRect.setColor(fillColor);
    roundRect.setCornerRadius(cornerRadius);
    roundRect.setStroke(strokeWidth, strokeColor);
  }
  
  /**
   * style a line. Implemented as a GradientDrawable, this takes a GradientDrawable and sets the fillColor of the
   * gradient drawable
   * @param lineRect The GradientDrawable to style
   * @param fillColor Color of the line
   */
  public void styleLine(GradientDrawable lineRect, int fillColor) {
    lineRect.setCornerRadius(0); // no corners
    lineRect.setStroke(0, Color.TRANSPARENT); // transparent border
    lineRect.setColor(fillColor); // solid color
  }

  /**
   * Set a TextView's text size, color and gravity with a transparent background.
   * @param textView The TextView to style
   * @param textSizeCode A text size from the Statics.StyleTextSize enum
   * @param textColorResource Text color
   * @param gravity Gravity of the text
   */
  public void styleTextView(TextView textView,
      Statics.StyleTextSize textSizeCode, int textColorResource,
      int gravity)
  {
    styleTextView(textView, textSizeCode, textColorResource, Color.TRANSPARENT,
        gravity);
  }

  /**
   * Set a TextView's text size, color, background color and gravity.
   * @param textView The TextView to style
   * @param textSizeCode A text size from the Statics.StyleTextSize enum
   * @param textColorResource Text color
   * @param backgroundColor Color of the background
   * @param gravity Gravity of the text
   */
  public void styleTextView(TextView textView,
      Statics.StyleTextSize textSizeCode, int textColorResource, int backgroundColor,
      int gravity)
  {
    textView.setTextSize(getTextSizeForStyleEnum(textSizeCode));
    textView.setTextColor(textColorResource);
    textView.setBackgroundColor(backgroundColor);
    textView.setGravity(gravity);
  }

  /**
   * Set an EditText's text size and color.
   * @param editText The EditText to style
   * @param textSizeCode A text size from the Statics.StyleTextSize enum
   * @param textColorResource Text color
   * @param gravity Gravity.TOP, etc
   */
  public void styleEditText(EditText editText,
      Statics.StyleTextSize textSizeCode, int textColorResource, int gravity)
  {
    // -1 tells the overload below to keep the current background.
    styleEditText(editText, textSizeCode, textColorResource,
        -1, gravity);
  }

  /**
   * Set an EditText's text size and color.
   * @param editText The EditText to style
   * @param textSizeCode A text size from the Statics.StyleTextSize enum
   * @param textColorResource Text color
   * @param backgroundRes Resource of background image, or -1 to keep the current one
   * @param gravity Gravity.TOP, etc
   */
  public void styleEditText(EditText editText,
      Statics.StyleTextSize textSizeCode, int textColorResource,
      int backgroundRes, int gravity)
  {
    if (backgroundRes != -1)
      editText.setBackgroundResource(backgroundRes);

    editText.setTextSize(getTextSizeForStyleEnum(textSizeCode));
    editText.setTextColor(textColorResource);
    editText.setGravity(gravity);
  }

  /**
   * Set a RadioButton's text size and color.
   * @param radioButton The RadioButton to style.
   * @param textSizeCode A text size from the Statics.StyleTextSize enum
   * @param textColorResource Text color
   */
  public void styleRadioButton(RadioButton radioButton,
      Statics.StyleTextSize textSizeCode, int textColorResource)
  {
    radioButton.setTextSize(getTextSizeForStyleEnum(textSizeCode));
    radioButton.setTextColor(textColorResource);
    
  }
  
  /**
   * Set a RadioButton's text size, color and button drawable.
   * @param radioButton The RadioButton to style.
   * @param textSizeCode A text size from the Statics.StyleTextSize enum
   * @param textColorResource Text color
   * @param buttonDrawableRes Resource of the button drawable
   */
  public void styleRadioButton(RadioButton radioButton,
      Statics.StyleTextSize textSizeCode, int textColorResource, int buttonDrawableRes)
  {
    radioButton.setTextSize(getTextSizeForStyleEnum(textSizeCode));
    radioButton.setTextColor(textColorResource);
    radioButton.setButtonDrawable(buttonDrawableRes);
    
  }

  /**
   * Set a textSwitcher's text size and color.
   * @param textSwitcher The TextSwitcher to style
   * @param textSizeCode A text size from the Statics.StyleTextSize enum
   * @param textColorResource Text color
   * @param gravity Gravity.TOP, etc
   */
  public void styleTextSwitcher(TextSwitcher textSwitcher,
      Statics.StyleTextSize textSizeCode, int textColorResource, int gravity)
  {
    // Every child must be a TextView, or the cast throws ClassCastException.
    for (int i = 0; i < textSwitcher.getChildCount(); i++)
    {
      TextView textView = (TextView) textSwitcher.getChildAt(i);
      textView.setTextSize(getTextSizeForStyleEnum(textSizeCode));
      textView.setTextColor(textColorResource);
      textView.setGravity(gravity);
    }
  }

  /**
   * Set the background color of a RelativeLayout.
   * @param layout The layout to color
   * @param backgroundColor Color of the background
   */
  public void setBackgroundColor(RelativeLayout layout, int backgroundColor)
  {
    layout.setBackgroundColor(backgroundColor);
  }

  /**
   * Returns a size in sp for setTextSize. Layouts up to 1280 px scale the base size down, and
   * taller layouts use fixed sizes. For example, with layoutHeight 640 the multiplier is 0.5, so
   * LARGE gives 19 + round(-2.8) = 16.
   */
  public float getTextSizeForStyleEnum(Statics.StyleTextSize styleTextSize)
  {
    float rawSize = 50;
    if (layoutHeight <= DESIGN_HEIGHT) {
       double multiplier = layoutHeight / (double) DESIGN_HEIGHT;
       switch (styleTextSize)
       {
         // Any enum value not listed here gets 50. A null argument throws NullPointerException at
         // the switch.
         default:
           rawSize = 50;
           break;
         case MEDIUM:
           rawSize = 16 + Math.round(multiplier*5 - 5);
           break;
         case XX_LARGE:
           rawSize = 30 + Math.round(multiplier*8.5 - 8.5);
           break;
         case X_LARGE:
           rawSize = 24 + Math.round(multiplier*7 - 7);
           break;
         case LARGE:
           rawSize = 19 + Math.round(multiplier*5.6f - 5.6f);
           break;
         case MEDIUM_LARGE:
           rawSize = 17.5f + Math.round(multiplier*5.3f - 5.3f);
           break;
         case SMALL:
           rawSize = 12 + Math.round(multiplier*4 - 4);
           break;
         case KEYPAD:
           rawSize = 48 + Math.round(multiplier*14 - 14);
           break;
         case CURRENCY_LARGE:
           rawSize = 35 + Math.round(multiplier*10 - 10);
           break;
         case VERY_SMALL:
           rawSize = 8 + Math.round(multiplier*2 - 2);
           break;
         case GIANT:
           rawSize = 64 + Math.round(multiplier*19 - 19);
           break;
      }
    } else if (layoutHeight > DESIGN_HEIGHT) {
      switch (styleTextSize)
      {
        default:
          rawSize = 50;
          break;
        case MEDIUM:
          rawSize = 15;
          break;
        case XX_LARGE:
          rawSize = 30;
          break;
        case X_LARGE:
          rawSize = 24;
          break;
        case LARGE:
          rawSize = 19;
          break;
        case MEDIUM_LARGE:
          rawSize = 17f;
          break;
        case SMALL:
          rawSize = 12;
          break;
        case KEYPAD:
          rawSize = 48;
          break;
        case CURRENCY_LARGE:
          rawSize = 35;
          break;
        case VERY_SMALL:
          rawSize = 8;
          break;
        case GIANT:
          rawSize = 64;
          break;
      }
    }
     // Cancels the user's font scale. With fontScale 1.3, a size of 19 becomes about 14.6 sp,
     // which renders at the unscaled 19.
     return rawSize / resources.getConfiguration().fontScale;
  }

  public int getResourceColor(int colorResource)
  {
    // Returns the resolved color value expected by the textColorResource parameters.
    return resources.getColor(colorResource);
  }
  

  
  /**
   * Only TOP_BOTTOM and LEFT_RIGHT change the rectangle. TOP_BOTTOM gives the vertical line (0,0)
   * to (0,height). LEFT_RIGHT gives the horizontal line (0,0) to (width,0). Every other
   * orientation keeps the full diagonal from (0,0) to (width,height).
   */
  private Statics.Rectangle calculateGradientFromOrientation(GradientDrawable.Orientation orientation,
      int width, int height)
  {

    Statics.Rectangle gradientRect = new Statics.Rectangle(0, 0, width, height);

    switch (orientation)
    {
      case TOP_BOTTOM:
        gradientRect.right = 0;
        break;
      case TR_BL:
        break;
      case RIGHT_LEFT:
        break;
      case BR_TL:
        break;
      case BOTTOM_TOP:
        break;
      case BL_TR:
        break;
      case LEFT_RIGHT:
        gradientRect.bottom = 0;
        break;
      case TL_BR:
        break;
      default:
        break;

    }

    return gradientRect;
  }
  
  public int darkerVersionOf(int color) {
    int a = (color >> 24) & 0xff;
    int r = (color >> 16) & 0xff;
    int g = (color >> 8) & 0xff;
    int b = (color >> 0) & 0xff;
    final int DIFFERENCE = 24;
    if (r > 0) r -= Math.round((r/255f) * DIFFERENCE);
    if (g > 0) g -= Math.round((g/255f) * DIFFERENCE);
    if (b > 0) b -= Math.round((b/255f) * DIFFERENCE);
    r = Math.max(0, r - DIFFERENCE);
    g = Math.max(0, g - 2*DIFFERENCE/3);
    b = Math.max(0, b - 1*DIFFERENCE/3);
    return Color.argb(a, r, g, b);
  }
}
