/*
 * Lays out a paged wizard by animating registered views between layouts stored for each page. Each
 * Component keeps one position, scale, visibility flag and text for every page. createComponent
 * fills these with defaults, and the caller then overrides entries for individual pages. gotoPage
 * compares the current page's entries with the target's, builds only the moves, fades and scales
 * that differ, and plays them together. A hardware layer is enabled on the animated views until
 * the set ends. startWizard lays out the first page instantly, after which the navigation methods
 * step or jump between pages.
 */
package com.lormevo.gui.engine;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevo.gui.statics.Statics;

import java.util.ArrayList;

public class WizardEngine {
	
	//Animation speed
	private final int animationSpeed = 600;

	//Pages
	private int NUM_PAGES = 0;
	private int FIRST_PAGE = 0;
	private int LAST_PAGE = 0;
	/**
	 * Index of the page last laid out; it changes only when a gotoPage call is accepted.
	 */
	private int currentPage;
	
	//Components
	ArrayList<Component> components = new ArrayList<Component>();
	
	/**
	 * Per-view state whose lists are indexed by page number and sized NUM_PAGES at creation; a
	 * page argument outside that range makes ArrayList throw IndexOutOfBoundsException.
	 */
	public class Component{
		
		View view;
		/**
		 * Half the view's layout width and height, subtracted from stored positions so that a
		 * position names the view's centre rather than its top-left corner.
		 */
		Statics.Position shapeCenter;
		
		ArrayList<Statics.Position> positionOnPage;
		ArrayList<Statics.Scale> scaleOnPage;
		ArrayList<Boolean> isVisibleOnPage;
		ArrayList<String> text;
		
		/**
		 * Only when this is true does gotoPage copy the page's text into the view; otherwise
		 * stored text is never shown.
		 */
		boolean isMultiText = false;
		/**
		 * Alpha that a fade-in ends at and a fade-out starts from.
		 */
		float maxOpacity = 1;
		/**
		 * Start delay in milliseconds for every translation and for non-instant fades and scales.
		 */
		int preAnimationDelay;
		
		public void setVisibility(int page, boolean visible){
			isVisibleOnPage.set(page, visible);
		}
		
		public void makeVisibleAt1x1Scale(int page){
			setVisibility(page, true);
			setScale(page, new Statics.Scale(1f,1f));
		}
		
		public void setPosition(int page, Statics.Position position){
			positionOnPage.set(page, position);
		}
		
		public void setScale(int page, Statics.Scale scale){
			scaleOnPage.set(page, scale);
		}
		
		/**
		 * Setting text also marks the component visible on that page.
		 */
		public void setText(int page, String text){
			setVisibility(page, true);
			this.text.set(page, text);
		}
		
		public void setMultiTextMode(boolean isMultiText){
			this.isMultiText = isMultiText;
		}
		
		public void setMaxOpacity(float maxOpacity){
			this.maxOpacity = maxOpacity;
		}
		
		public View getView(){
			return view;
		}

		public void setPositionAndText(int page, Statics.Position position, String text) {
			setPosition(page, position);
			setText(page, text);
		}

		public void setPreAnimationDelay(int preAnimationDelay) {
			this.preAnimationDelay = preAnimationDelay;
		}
		
	}
	
	///////////////////////////////
	//Component checker functions//
	///////////////////////////////
	
	private boolean positionsAreTheSame(Statics.Position p1, Statics.Position p2){
		
		boolean the_same = false;
		
		// Float.compare is exact, so 0.0f and -0.0f count as different, while two NaN values count
		// as equal.
		if (Float.compare(p1.x, p2.x) == 0 && Float.compare(p1.y, p2.y) == 0) 
			the_same = true;
		
		return the_same;
	}
	
	private boolean scalesAreTheSame(Statics.Scale p1, Statics.Scale p2){
		
		boolean the_same = false;
		
		if (Float.compare(p1.x, p2.x) == 0 && Float.compare(p1.y, p2.y) == 0) 
			the_same = true;
		
		return the_same;
	}
	
	////////////////////////////////
	//Component position functions//
	////////////////////////////////
	
	private void setPosition(Component c, Statics.Position p){
		
		// Example: a 40x20 view has shapeCenter (20,10), so a position of (100,50) gives left and
		// top margins of 80 and 40.
		int xpos = Math.round(p.x - c.shapeCenter.x);
		int ypos = Math.round(p.y - c.shapeCenter.y);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) c.view.getLayoutParams();
		params.setMargins(xpos, ypos, 9999, 9999);
		c.view.setLayoutParams(params);
	}
	
	/////////////////////
	//Animation methods//
	/////////////////////
	
	/** Enables the hardware layer */
	private void enableHardwareLayer(View v){
		v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}
	
	/** Disables the hardware layer */
	private void disableHardwareLayer(View v){
		v.setLayerType(View.LAYER_TYPE_NONE, null);
	}

	/** Method to animate opacity of passed Component pc; show = true -> show and so forth;
	 * instant = true -> animation duration == 0 */
	private Animator animateOpacity(Component pc, boolean show, boolean instant){
		
		// A view being hidden is disabled at once, before its fade has run.
		pc.view.setEnabled(show);
		ObjectAnimator alphaAnim;
		// A fade always starts from 0 or maxOpacity, not from the view's current alpha.
		if(show)
			alphaAnim = ObjectAnimator.ofFloat(pc.view, "alpha", 0, pc.maxOpacity);
		else
			alphaAnim = ObjectAnimator.ofFloat(pc.view, "alpha", pc.maxOpacity, 0);
        
		if(!instant){
			// Fade-ins accelerate and fade-outs decelerate; an instant fade skips the start delay,
			// so it applies immediately.
			alphaAnim.setInterpolator((show ? new AccelerateInterpolator() : new DecelerateInterpolator()));
			alphaAnim.setStartDelay(pc.preAnimationDelay);
		}
        alphaAnim.setDuration(instant ? 0 : animationSpeed);
        
        return alphaAnim;
        
	}
	
	//Animate a component from its position on sPage to its position on ePage
	private Animator animateTranslation(Component pc, int sPage, int ePage){
		
		Statics.Position sFrame = pc.positionOnPage.get(sPage);
		Statics.Position eFrame = pc.positionOnPage.get(ePage);
		
		// Uses the same centre offset as setPosition, rounded to whole pixels.
		int sx = Math.round(sFrame.x - pc.shapeCenter.x);
		int sy = Math.round(sFrame.y - pc.shapeCenter.y);
		
		int ex = Math.round(eFrame.x - pc.shapeCenter.x);
		int ey = Math.round(eFrame.y - pc.shapeCenter.y);
	    
		// Animates the view's x and y properties rather than its margins.
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", sx, ex);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", sy, ey);
		
		ObjectAnimator translateAnim = ObjectAnimator.ofPropertyValuesHolder(pc.view, pvhX, pvhY);
		translateAnim.setInterpolator(new DecelerateInterpolator());
		// There is no instant form, because gotoPage only builds a translation for animated moves.
		translateAnim.setStartDelay(pc.preAnimationDelay);
		translateAnim.setDuration(animationSpeed);
		return translateAnim;
		
	}
	
	//Animate a component's scale from its scale on sPage to its scale on ePage
	private Animator animateScale(Component pc, int sPage, int ePage, boolean instant){
		
		Statics.Scale sScale = pc.scaleOnPage.get(sPage);
		Statics.Scale eScale = pc.scaleOnPage.get(ePage);
        
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", sScale.x, eScale.x);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", sScale.y, eScale.y);
		
		ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(pc.view, pvhX,pvhY);
		if(!instant){
			scaleAnim.setInterpolator(new DecelerateInterpolator());
			scaleAnim.setStartDelay(pc.preAnimationDelay);
		}
		scaleAnim.setDuration(instant ? 0 : animationSpeed);
		
		return scaleAnim;
		
	}
	
	/////////////////////
	//Pager manipulation
	/////////////////////
	
	/** Checks if a specified page exists */
	private boolean pageExists(int number){
		boolean exists = false;
		// Valid pages run from 0 to NUM_PAGES - 1.
		if(number >= 0 && number < NUM_PAGES)
			exists = true;
		return exists;
	}
	
	private void setComponentText(Component c, int page){
		// Views that are neither a Button nor a TextView receive no text.
		if(c.view instanceof Button)
			((Button)c.view).setText(c.text.get(page));
		else if(c.view instanceof TextView)
			((TextView)c.view).setText(c.text.get(page));
	}
	
	/** Goes to specified page; and animates into place appropriately */
	private boolean gotoPage(final int page, boolean instantMove){
		
		final ArrayList<Animator> animations = new ArrayList<Animator>();
        
		// Returns false without changes when the target is the current page or out of range.
		if(currentPage == page) return false;
		if(!pageExists(page)) return false;
		
		for(int i = 0; i < components.size(); i++){
			
			boolean hwMode = false;
			Component comp = components.get(i);
			
			//Only set the page text if in multitext mode
			if(comp.isMultiText) setComponentText(comp,page);
			
			//Animation
			if(instantMove){
				// An instant move jumps by resetting the margins, without any translation
				// animator.
				setPosition(comp, comp.positionOnPage.get(page));
				comp.setVisibility(page, comp.isVisibleOnPage.get(page).booleanValue());
			}else{
			    if(!positionsAreTheSame(comp.positionOnPage.get(currentPage), comp.positionOnPage.get(page))){
			        animations.add(animateTranslation(comp, currentPage, page));
			        hwMode = true;
			    }
			}
			
			// An instant move always adds zero-length fade and scale animators, so every view is
			// forced to the target page's alpha and scale. Otherwise a fade is added only when
			// visibility differs: for example, a view visible on page 1 and hidden on page 2 fades
			// out over 600 ms.
			if(instantMove || (comp.isVisibleOnPage.get(currentPage) != comp.isVisibleOnPage.get(page))){
				animations.add(animateOpacity(comp, comp.isVisibleOnPage.get(page),instantMove));
				hwMode = true;
			}
			
			if(instantMove || (!scalesAreTheSame(comp.scaleOnPage.get(currentPage), comp.scaleOnPage.get(page)))){
				animations.add(animateScale(comp, currentPage, page,instantMove));
				hwMode = true;
			}
			
			//Check whether hardware layer support should be used
			if(hwMode) enableHardwareLayer(comp.view);
			
		}
		
		//Animate all together
	    final AnimatorSet animSet = new AnimatorSet();
	    animSet.playTogether(animations);
	    animSet.addListener(new Animator.AnimatorListener() {
	    	@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				//When animation is finished disable the hardware layer of each component
				for(int i = 0; i < components.size(); i++){
					// Turns the layer off for every component, including those that never had it
					// enabled.
					disableHardwareLayer(components.get(i).view);
	    		}
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
	    
	    animSet.start();
		
		// currentPage is updated as soon as the set starts, not when it ends, so a call made
		// during the animation measures from the new page.
		currentPage = page;
		
		return true;
		
	}
	
	
	/////////////////
	//Create methods
	/////////////////
	
	/** Register a component and store in array [Default position and visibility on pages] **/
	public Component createComponent(View view){
		// The defaults are: visible, at the view's current layout position, with a scale of 1x1.
		return createComponent(view, true);
	}
	public Component createComponent(View view, boolean visible){
		return createComponent(view, null, visible);
	}
	public Component createComponent(View view, Statics.Position position, boolean visible){
		return createComponent(view, position, visible, new Statics.Scale(1f,1f));
	}
	public Component createComponent(View view, Statics.Position position, boolean visible, Statics.Scale scale){
		
		Component newComp = new Component();
		newComp.view = view;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newComp.view.getLayoutParams();
		// Integer division, so a width of 41 gives a centre x of 20.
		newComp.shapeCenter = new Statics.Position(params.width / 2, params.height / 2);

		//If no position is specified, use current position
		if(position==null) 
			position = new Statics.Position(params.leftMargin + newComp.shapeCenter.x, params.topMargin + newComp.shapeCenter.y);
		
		newComp.positionOnPage = new ArrayList<Statics.Position>();
		newComp.isVisibleOnPage = new ArrayList<Boolean>();
		newComp.scaleOnPage = new ArrayList<Statics.Scale>();
		newComp.text = new ArrayList<String>();
		// Every page entry refers to the same Position and Scale objects. The setters replace
		// entries rather than change those objects, so updating one page leaves the others alone.
		for(int i = 0; i < NUM_PAGES; i++){
			newComp.positionOnPage.add(position);
			newComp.isVisibleOnPage.add(visible);
			newComp.scaleOnPage.add(scale);
			newComp.text.add("");
		}

		components.add(newComp);
		return newComp;
	}

	//////////////
	//Navigation//
	//////////////
	
	/** Goto previous page */
	public void gotoPreviousPage(){
		// Never steps below FIRST_PAGE.
		if(currentPage > FIRST_PAGE) gotoPage(currentPage - 1, false);
	}
	
	/** Goto next page */
	public void gotoNextPage(){
		// Never steps beyond LAST_PAGE.
		if(currentPage < LAST_PAGE) gotoPage(currentPage + 1, false);
	}
	
	/** Goto a page */
	public void gotoPage(int page){
		this.gotoPage(page, false);
	}
	
	/** Returns the current page */
	public int getCurrentPage(){
		return currentPage;
	}
	
	public void startWizard(){
		// Setting currentPage to LAST_PAGE makes the jump to FIRST_PAGE count as a move, so the
		// instant path places every component and forces its alpha and scale.
		currentPage = LAST_PAGE;
		gotoPage(FIRST_PAGE, true);
	}
	
	
	//////////////////////
	//Constructor and init
	//////////////////////
	
	/** Setup Wizard engine **/
	public WizardEngine(Context context, int firstPageNum, int lastPageNum){
		
		NUM_PAGES = lastPageNum + 1;
		
		FIRST_PAGE = firstPageNum;
		LAST_PAGE = lastPageNum;
		
	}
}
