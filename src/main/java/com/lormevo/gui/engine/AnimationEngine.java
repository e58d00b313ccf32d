/*
 * Builds property animations for a set of views and plays them all at once. addComponent wraps
 * each view in a ComponentAnimation. That wrapper records which of four effects (opacity, scale,
 * translation, rotation) are switched on, with their start and end values, delays, durations and
 * repeat flags. startAnimation turns every enabled effect into an ObjectAnimator and plays them
 * together in one shared AnimatorSet, with hardware layers on the animated views. When the set
 * ends, it restarts if doRepeat was called; otherwise it removes the layers and runs the callback.
 * Components must be added and configured before startAnimation is called.
 */
package com.lormevo.gui.engine;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics.Position;

import java.util.ArrayList;

public class AnimationEngine {

    /**
     * Used in milliseconds as the starting duration of all four effects of every component, until
     * one of the duration setters changes it.
     */
    private final int defaultAnimationDuration = 300;

    /**
     * Read in the set's end listener to decide between restarting and finishing. doRepeat sets it
     * and stopAnimation clears it.
     */
    Boolean repeatAnimation = false;

    ArrayList<ComponentAnimation> componentAnimation = new ArrayList<ComponentAnimation>();
    /**
     * startAnimation appends the animators it builds here and hands the whole list to
     * animatorSet.playTogether.
     */
    ArrayList<Animator> animatorItems = new ArrayList<Animator>();

    /**
     * A single set is shared by startAnimation, the end listener (which restarts it on repeat) and
     * stopAnimation (which cancels it).
     */
    AnimatorSet animatorSet = new AnimatorSet();
    
    /**
     * A container for a component to be animated
     * i.e. an object.
     * 
     *
     */
    public class ComponentAnimation {
        
        View view;

        /**
         * Half the width and height from the layout params, using integer halving: a 200 by 81
         * view gives (100, 40). Negative size constants such as MATCH_PARENT (-1) shift to -1
         * rather than to a size.
         */
        Position middle;

        /**
         * Both translation points hold the view's centre, not its corner. With leftMargin 50 and
         * width 200, x is 50 + 100 = 150. Both points default to the current centre, so setting
         * only one of them animates from or to where the view sits now.
         */
        Position translationFrom;
        Position translationTo;
        float alphaFrom;
        float alphaTo;
        float scaleFromX;
        float scaleFromY;
        float scaleToX;
        float scaleToY;
        float rotationFrom;
        float rotationTo;

        /**
         * Set only through doTransitionFrom/To and doRotation. startAnimation builds those
         * animators only after one of these calls has turned the matching flag on.
         */
        TimeInterpolator transitionInterpolator;
        TimeInterpolator rotationInterpolator;
        
        /**
         * All four flags start false, and each do* method turns one on. startAnimation builds an
         * animator only for flags that are true.
         */
        Boolean alphaEnabled;
        Boolean scaleEnabled;
        Boolean transitionEnabled;
        Boolean rotationEnabled;

        int alphaAnimationPreDelay;
        int alphaAnimationDuration;
        int scaleAnimationPreDelay;
        int scaleAnimationDuration;
        int translationAnimationPreDelay;
        int translationAnimationDuration;
        int rotationAnimationPreDelay;
        int rotationAnimationDuration;

        /**
         * A true flag sets that effect's repeat count to ValueAnimator.INFINITE; false plays it
         * once.
         */
        boolean alphaRepeat;
        boolean scaleRepeat;
        boolean rotationRepeat;
        boolean translationRepeat;

        /**
         * Expects the view to already carry RelativeLayout.LayoutParams; any other params type
         * makes the cast throw ClassCastException.
         */
        public ComponentAnimation(View view) {

            this.view = view;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            
            middle = new Position( params.width >> 1, params.height >> 1);
            translationFrom = new Position( params.leftMargin + middle.x, params.topMargin + middle.y);
            translationTo = new Position( params.leftMargin + middle.x, params.topMargin + middle.y);
            alphaEnabled = false;
            scaleEnabled = false;
            transitionEnabled = false;
            rotationEnabled = false;

            alphaAnimationPreDelay = 0;
            alphaAnimationDuration = defaultAnimationDuration;
            scaleAnimationPreDelay = 0;
            scaleAnimationDuration = defaultAnimationDuration;
            translationAnimationPreDelay = 0;
            translationAnimationDuration = defaultAnimationDuration;
            rotationAnimationPreDelay = 0;
            rotationAnimationDuration = defaultAnimationDuration;

            alphaRepeat = false;
            scaleRepeat = false;
            rotationRepeat = false;
            translationRepeat = false;

        }

        public void setAlphaAnimationPreDelay(int alphaAnimationPreDelay) {
            this.alphaAnimationPreDelay = alphaAnimationPreDelay;
        }

        public void setAlphaAnimationDuration(int alphaAnimationDuration) {
            this.alphaAnimationDuration = alphaAnimationDuration;
        }

        public void setAlphaAnimationRepeat(boolean alphaRepeat) {
            this.alphaRepeat = alphaRepeat;
        }

        public void setScaleAnimationPreDelay(int scaleAnimationPreDelay) {
            this.scaleAnimationPreDelay = scaleAnimationPreDelay;
        }

        public void setScaleAnimationDuration(int scaleAnimationDuration) {
            this.scaleAnimationDuration = scaleAnimationDuration;
        }

        public void setScaleAnimationRepeat(boolean scaleRepeat) {
            this.scaleRepeat = scaleRepeat;
        }

        public void setTranslationAnimationPreDelay(int translationAnimationPreDelay) {
            this.translationAnimationPreDelay = translationAnimationPreDelay;
        }

        public void setTranslationAnimationDuration(int translationAnimationDuration) {
            this.translationAnimationDuration = translationAnimationDuration;
        }

        public void setTranslationAnimationRepeat(boolean translationRepeat) {
            this.translationRepeat = translationRepeat;
        }

        public void setRotationAnimationPreDelay(int rotationAnimationPreDelay) {
            this.rotationAnimationPreDelay = rotationAnimationPreDelay;
        }

        public void setRotationAnimationDuration(int rotationAnimationDuration) {
            this.rotationAnimationDuration = rotationAnimationDuration;
        }

        public void setRotationAnimationRepeat(boolean rotationRepeat) {
            this.rotationRepeat = rotationRepeat;
        }

        /**
         * Gives all four effects the same duration, overwriting any per-effect value set earlier.
         * setAnimationPreDelay does the same for start delays.
         */
        public void setAnimationDuration(int duration) {
            setTranslationAnimationDuration(duration);
            setAlphaAnimationDuration(duration);
            setScaleAnimationDuration(duration);
            setRotationAnimationDuration(duration);
        }

        public void setAnimationPreDelay(int preDelay) {
            setTranslationAnimationPreDelay(preDelay);
            setAlphaAnimationPreDelay(preDelay);
            setScaleAnimationPreDelay(preDelay);
            setRotationAnimationPreDelay(preDelay);
        }

        
        /**
         * Uses DecelerateInterpolator by default. The From and To variants write the same
         * transitionInterpolator field, so whichever is called last decides the easing.
         */
        public void doTransitionFrom( Position translationFrom){
            doTransitionFrom(translationFrom, new DecelerateInterpolator());
        }
        public void doTransitionFrom( Position translationFrom, TimeInterpolator transitionInterpolator ){
            transitionEnabled = true;
            this.translationFrom = translationFrom;
            this.transitionInterpolator = transitionInterpolator;
        }
        
        
        public void doTransitionTo( Position translationTo ){
            doTransitionTo(translationTo, new DecelerateInterpolator());
        }
        public void doTransitionTo( Position translationTo, TimeInterpolator transitionInterpolator ){
            transitionEnabled = true;
            this.translationTo = translationTo;
            this.transitionInterpolator = transitionInterpolator;
        }
        
        public void doAlpha(float alphaFrom, float alphaTo) {
            alphaEnabled = true;
            this.alphaFrom = alphaFrom;
            this.alphaTo = alphaTo;
        }
        
        
        /**
         * Uses one factor for both axes, so doScale(0.5f, 1f) grows the view from half size to
         * full size evenly.
         */
        public void doScale( float scaleFrom, float scaleTo ){
        	doScale( scaleFrom, scaleFrom, scaleTo, scaleTo );
        }
        public void doScale(float scaleFromX, float scaleFromY, float scaleToX, float scaleToY ) {
            scaleEnabled = true;
            this.scaleFromX = scaleFromX;
            this.scaleFromY = scaleFromY;
            this.scaleToX = scaleToX;
            this.scaleToY = scaleToY;
        }

        /**
         * Values are in degrees, since they drive the view's rotation property. The default easing
         * speeds up and then slows down.
         */
        public void doRotation(float rotationFrom, float rotationTo) {
        	doRotation(rotationFrom, rotationTo, new AccelerateDecelerateInterpolator());
        }
        public void doRotation(float rotationFrom, float rotationTo, TimeInterpolator rotationInterpolator) {
            rotationEnabled = true;
            this.rotationFrom = rotationFrom;
            this.rotationTo = rotationTo;
            this.rotationInterpolator = rotationInterpolator;
        }
    }

    
    public AnimationEngine() {
    	
    }

    /**
     * Returns the new wrapper so the caller can configure its effects before startAnimation.
     */
    public ComponentAnimation addComponent(View view) {
        if (this.componentAnimation == null)
            return null;
        ComponentAnimation componentAnimation = new ComponentAnimation(view);
        this.componentAnimation.add(componentAnimation);
        return componentAnimation;
    }

	/**
	 * Keeps the view rendered in a GPU layer while its properties animate. The end listener
	 * switches it back off.
	 */
	private void enableHardwareLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

	private void disableHardwareLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * Chooses the easing by direction. With from < to (for example 0 to 1) it accelerates; when
     * from >= to, including equal values, it decelerates.
     */
    private Animator animateOpacity(ComponentAnimation componentAnimation) {
        int animation = 0;
        if (componentAnimation.alphaFrom < componentAnimation.alphaTo)
            animation = 1;

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(componentAnimation.view, "alpha", componentAnimation.alphaFrom, componentAnimation.alphaTo);
        // Fading in accelerates, fading out decelerates
        TimeInterpolator timeInterpolator = new DecelerateInterpolator();
        if (animation != 0)
            timeInterpolator = new AccelerateInterpolator();
        alphaAnimation.setInterpolator(timeInterpolator);
        alphaAnimation.setStartDelay(componentAnimation.alphaAnimationPreDelay);
        alphaAnimation.setDuration(componentAnimation.alphaAnimationDuration);
        // With INFINITE, this animator never ends on its own, so the set does not end either until
        // stopAnimation cancels it.
        alphaAnimation.setRepeatCount(componentAnimation.alphaRepeat == true ? ValueAnimator.INFINITE : 0);
        return alphaAnimation;
    }

    /**
     * The view's x and y properties place its top-left corner, so the stored centre points are
     * shifted back by middle and rounded. A centre of (150, 100) with middle (100, 40) animates x
     * to 50 and y to 60.
     */
    private Animator animateTranslation(ComponentAnimation componentAnimation) {
        int i;

        i = Math.round(componentAnimation.translationFrom.x - componentAnimation.middle.x);
        PropertyValuesHolder x_from = PropertyValuesHolder.ofFloat("x", i, Math.round(componentAnimation.translationTo.x - componentAnimation.middle.x));
        i = Math.round(componentAnimation.translationFrom.y - componentAnimation.middle.y);
        PropertyValuesHolder y_from = PropertyValuesHolder.ofFloat("y", i, Math.round(componentAnimation.translationTo.y - componentAnimation.middle.y));
        ObjectAnimator translationAnimation = ObjectAnimator.ofPropertyValuesHolder(componentAnimation.view,
                new PropertyValuesHolder[] { x_from, y_from });
        translationAnimation.setInterpolator(componentAnimation.transitionInterpolator);
        translationAnimation.setStartDelay(componentAnimation.translationAnimationPreDelay);
        translationAnimation.setDuration(componentAnimation.translationAnimationDuration);
        translationAnimation.setRepeatCount(componentAnimation.translationRepeat == true ? ValueAnimator.INFINITE : 0);
        return translationAnimation;
    }

    /**
     * Always eases with DecelerateInterpolator, unlike translation and rotation, whose
     * interpolators come from the component.
     */
    private Animator animateScale(ComponentAnimation componentAnimation) {

        PropertyValuesHolder scale_x_from = PropertyValuesHolder.ofFloat("scaleX", componentAnimation.scaleFromX, componentAnimation.scaleToX);
        PropertyValuesHolder scale_y_from = PropertyValuesHolder.ofFloat("scaleY", componentAnimation.scaleFromY, componentAnimation.scaleToY);
        ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(componentAnimation.view, new PropertyValuesHolder[] { scale_x_from, scale_y_from });
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setStartDelay(componentAnimation.scaleAnimationPreDelay);
        scaleAnimation.setDuration(componentAnimation.scaleAnimationDuration);
        scaleAnimation.setRepeatCount(componentAnimation.scaleRepeat == true ? ValueAnimator.INFINITE : 0);
        return scaleAnimation;
    }

    private Animator animateRotation(ComponentAnimation componentAnimation) {
        ObjectAnimator rotationAnimation = ObjectAnimator
                .ofFloat(componentAnimation.view, "rotation", componentAnimation.rotationFrom, componentAnimation.rotationTo);
        rotationAnimation.setInterpolator(componentAnimation.rotationInterpolator);
        rotationAnimation.setStartDelay(componentAnimation.rotationAnimationPreDelay);
        rotationAnimation.setDuration(componentAnimation.rotationAnimationDuration);
        rotationAnimation.setRepeatCount(componentAnimation.rotationRepeat == true ? ValueAnimator.INFINITE : 0);
        return rotationAnimation;
    }

    
    /**
     * Makes the whole set start again each time it ends, so the callback is not run and hardware
     * layers stay on until stopAnimation.
     */
    public void doRepeat() {
        repeatAnimation = true;
    }

    
    public void startAnimation(){
    	startAnimation( null );
    }
    public void startAnimation( final Generic.Callback callback) {
        
        // Animate all the defined components
        for (int i = 0; i < componentAnimation.size(); i++) {
            ComponentAnimation thisComp = componentAnimation.get(i);

            // Only views with at least one effect get a hardware layer. The end listener, however,
            // clears the layer on every added view.
            if (thisComp.alphaEnabled || thisComp.scaleEnabled || thisComp.transitionEnabled || thisComp.rotationEnabled) {
                enableHardwareLayer(thisComp.view);
            }

            if (thisComp.alphaEnabled) {
                animatorItems.add(animateOpacity(thisComp));
            }
            if (thisComp.scaleEnabled) {
                animatorItems.add(animateScale(thisComp));
            }
            if (thisComp.transitionEnabled) {
                animatorItems.add(animateTranslation(thisComp));
            }
            if (thisComp.rotationEnabled) {
                animatorItems.add(animateRotation(thisComp));
            }
        }

        // Every animator starts at once; the per-effect pre-delays are what stagger them.
        animatorSet.playTogether(animatorItems);
        // Clears the listener left by any earlier startAnimation call, so exactly one end handler,
        // holding this call's callback, is attached.
        animatorSet.removeAllListeners();
        
        // what to do when the animation finishes
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            	
                // Restarting through start() replays every child animator with the same values;
                // the callback is skipped while repeating.
                if (repeatAnimation) {
                    animatorSet.start();
                } else {
	                // Disable the HW layer for all animation components
	                for (int i = 0; i < componentAnimation.size(); i++) {
	                	disableHardwareLayer(componentAnimation.get(i).view);
	                }
	                
	                if( callback != null ){
	                	callback.callCallback();
	                }
                }
            }

            // When a running set is cancelled, AnimatorSet calls onAnimationCancel and then
            // onAnimationEnd. Cleanup and the callback therefore happen in onAnimationEnd.
            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        
        // start the animation
        animatorSet.start();
    }

    /**
     * The flag is cleared before cancel so that the onAnimationEnd fired by cancelling takes the
     * finishing branch instead of restarting the set.
     */
    public void stopAnimation() {
        repeatAnimation = false;
        animatorSet.cancel();
    }

}
