package com.lormevo.gui.engine;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.lormevo.gui.R;

/** Layout engine that handles animations when switching layouts. */
public class LayoutEngine implements Animation.AnimationListener
{
  public enum AnimationType
  {

    /**
     * Forward transition
     */
    FORWARD,
    /**
     * Backward transition
     */
    BACKWARD,
    /**
     * Cross fade transition
     */
    CROSSFADE,
    /**
     * Instant transition
     */
    INSTANT,
    /**
     * Show semi-transparent overlay on top of current layout with new layout on
     * top of overlay
     */
    SHOW_POPUP,
    /**
     * Show the view behind current view
     */
    HIDE_POPUP

  }

  /**
   * When this is 1, layoutOne is current and layoutTwo is next; when it is 2, the roles swap.
   * finishLayoutChange flips it after each transition.
   */
  private short                     layoutIndex;
  private RelativeLayout            layoutContainer;
  private RelativeLayout            layoutOne;
  private RelativeLayout            layoutTwo;
  /**
   * Each animated transition ends with two onAnimationEnd calls, one per animation. The first call
   * only sets this flag, and the second finishes the change.
   */
  private boolean                   isLastAnimation;

  /**
   * Set by showPopup for one transition, then turned into currentlyShowingPopup when that
   * transition finishes.
   */
  private boolean                   showAsPopup;
  private boolean                   currentlyShowingPopup;
  private boolean                   animationInProgress;

  private Animation                 anim_forward_current;
  private Animation                 anim_forward_next;
  private Animation                 anim_backward_current;
  private Animation                 anim_backward_next;
  private Animation                 anim_half_fade_out;
  private Animation                 anim_button_bar_show_popup;
  private Animation                 anim_fade_out;
  private Animation                 anim_fade_in;
  private Animation                 anim_half_fade_in;
  private Animation                 anim_button_bar_hide_popup;
  private Animation                 anim_do_nothing;

  private Context                   context;

  /**
   * Create a layout engine with a given context.
   * @param fragmentLayoutContainer The container that holds the layouts
   */
  public LayoutEngine(Context context, RelativeLayout fragmentLayoutContainer)
  {
    this.context = context;
    layoutContainer = fragmentLayoutContainer;
    layoutIndex = 1;
    showAsPopup = false;
    currentlyShowingPopup = false;
    animationInProgress = false;

    initAnimations();

    // Computes the keypad height and visible height, but stores neither.
    layoutContainer.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

          @Override
          public void onGlobalLayout()
          {
            Rect r = new Rect();
            layoutContainer.getWindowVisibleDisplayFrame(r);
            int screenHeight = layoutContainer.getRootView()
                .getHeight();

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            int keypadHeight = screenHeight - r.bottom;
            int visibleScreen = r.bottom - r.top;
          }
        });
  }

  /**
   * Add a layout to back of layout stack.
   * @param nextLayout The next layout
   */
  public void addNextLayout(RelativeLayout nextLayout)
  {
    // Fills the slot that is not current, which is the one layoutNext returns.
    if (layoutIndex != 1)
    {
      layoutOne = nextLayout;
    }
    else
    {
      layoutTwo = nextLayout;
    }

  }

  /**
   * Remove the view behind a popup if a popup is present
   */
  public void removeViewBehindPopup()
  {
    if (currentlyShowingPopup)
    {
      // After a popup is shown the index has flipped, so layoutNext is the layout still attached
      // underneath the popup.
      layoutContainer.removeView(layoutNext());
      currentlyShowingPopup = false;
    }
  }

  /**
   * Perform transition between two layouts.
   * @param transitionCode Animation transition code
   */
  public void performTransition(AnimationType transitionCode)
  {
    animationInProgress = true;
    // While a popup is shown, the layout behind it is still in the container, so it must not be
    // added again.
    if (!currentlyShowingPopup)
    {
      layoutContainer.addView(layoutNext());
    }
    // Reset so that the first onAnimationEnd of this transition only arms the finish.
    isLastAnimation = false;
    switch (transitionCode)
    {
      case FORWARD:
        goForward();
        break;
      case BACKWARD:
        goBackward();
        break;
      case CROSSFADE:
        crossFade();
        break;
      case INSTANT:
        // No animation runs, so the flag is set first and the single finishLayoutChange call
        // completes at once.
        isLastAnimation = true;
        finishLayoutChange();
        break;
      case HIDE_POPUP:
        hidePopup();
        break;
      case SHOW_POPUP:
        showPopup();
        break;
      default:
        break;
    }
  }

  /**
   * Get the next RelativeLayout that the app will transition to.
   */
  public RelativeLayout layoutNext()
  {
    if (layoutIndex != 1)
    {
      return layoutOne;
    }
    else
    {
      return layoutTwo;
    }
  }

  /**
   * Check if an animation is still in progress.
   */
  public boolean animationInProgress()
  {
    return animationInProgress;
  }

  /**
   * Check if a popup is currently being shown.
   */
  public boolean isCurrentlyShowingPopup()
  {
    return currentlyShowingPopup;
  }

  /**
   * Load all animation XMLs and set listeners.
   */
  private void initAnimations()
  {
    anim_forward_current = AnimationUtils.loadAnimation(context,
        R.anim.transition_forward_current);
    anim_forward_next = AnimationUtils.loadAnimation(context,
        R.anim.transition_forward_next);
    anim_backward_current = AnimationUtils.loadAnimation(context,
        R.anim.transition_backward_current);
    anim_backward_next = AnimationUtils.loadAnimation(context,
        R.anim.transition_backward_next);
    anim_fade_in = AnimationUtils.loadAnimation(context,
        R.anim.transition_fade_in);
    anim_fade_out = AnimationUtils.loadAnimation(context,
        R.anim.transition_fade_out);
    anim_half_fade_out = AnimationUtils.loadAnimation(context,
        R.anim.transition_half_fade_out);
    anim_button_bar_show_popup = AnimationUtils.loadAnimation(context,
        R.anim.transition_show_popup);
    anim_half_fade_in = AnimationUtils.loadAnimation(context,
        R.anim.transition_half_fade_in);
    anim_button_bar_hide_popup = AnimationUtils.loadAnimation(context,
        R.anim.transition_hide_popup);
    anim_do_nothing = AnimationUtils.loadAnimation(context,
        R.anim.transition_do_nothing);

    anim_forward_current.setAnimationListener(this);
    anim_forward_next.setAnimationListener(this);
    anim_backward_current.setAnimationListener(this);
    anim_backward_next.setAnimationListener(this);
    anim_fade_in.setAnimationListener(this);
    anim_fade_out.setAnimationListener(this);
    anim_half_fade_in.setAnimationListener(this);
    anim_half_fade_out.setAnimationListener(this);
    anim_button_bar_show_popup.setAnimationListener(this);
    anim_button_bar_hide_popup.setAnimationListener(this);
    anim_do_nothing.setAnimationListener(this);
  }

  /**
   * Get the current layout.
   */
  public RelativeLayout layoutCurrent()
  {
    if (layoutIndex == 1)
    {
      return layoutOne;
    }
    else
    {
      return layoutTwo;
    }
  }

  /** Initialize a transition animation with a given exit and entry animation. */
  private void initTransition(Animation currentAnim, Animation nextAnim)
  {
    // The set only starts both animations together. Each view holds its own animation through
    // setAnimation.
    AnimationSet s = new AnimationSet(false); // false means don't share
                                              // interpolators
    layoutCurrent().setLayerType(View.LAYER_TYPE_HARDWARE, null);
    layoutNext().setLayerType(View.LAYER_TYPE_HARDWARE, null);
    layoutCurrent().clearAnimation();
    layoutNext().clearAnimation();
    layoutCurrent().setAnimation(currentAnim);
    layoutNext().setAnimation(nextAnim);
    s.addAnimation(currentAnim);
    s.addAnimation(nextAnim);
    s.startNow();
  }

  /** Perform a forward transition. */
  private void goForward()
  {
    initTransition(anim_forward_current, anim_forward_next);
  }
  
  /** Perform a backward transition. */
  private void goBackward()
  {
    initTransition(anim_backward_current, anim_backward_next);
  }

  /** Perform a cross-fade transition. */
  private void crossFade()
  {
    initTransition(anim_fade_out, anim_fade_in);
  }

  /** Show the next layout as a popup over the current one. */
  private void showPopup()
  {
    showAsPopup = true;
    initTransition(anim_do_nothing, anim_fade_in);
  }

  /** Hide a popup. */
  private void hidePopup()
  {
    initTransition(anim_fade_out, anim_do_nothing);
  }

  /** Finalize the layout change. */
  private void finishLayoutChange()
  {
    // The first call of a pair only falls through to set the flag below.
    if (isLastAnimation)
    {
      animationInProgress = false;
      if (showAsPopup)
      {
        showAsPopup = false;
        currentlyShowingPopup = true;
      }
      else
      {
        currentlyShowingPopup = false;
        // Runs before the index flips, so layoutCurrent is still the outgoing layout.
        layoutContainer.removeView(layoutCurrent());
      }
      // The same object in both slots keeps the index unchanged.
      if (layoutOne != null && layoutTwo != null && layoutOne.equals(layoutTwo))
      {
        // layoutIndex alternates between layoutOne and layoutTwo, but if these
        // two layouts are the same, no need to alternate since they should be
        // the same layout.
      }
      else
      {
        layoutIndex = (short) ((layoutIndex == 1) ? 2 : 1);
      }
    }
    isLastAnimation = true;
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    // Runs for each of the two animations, so the layer reset happens twice per transition.
    layoutCurrent().setLayerType(View.LAYER_TYPE_NONE, null);
    layoutNext().setLayerType(View.LAYER_TYPE_NONE, null);
    finishLayoutChange();

  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }
}
