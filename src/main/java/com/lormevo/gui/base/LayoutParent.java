package com.lormevo.gui.base;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.lormevo.gui.R;
import com.lormevo.gui.engine.ComponentEngine;
import com.lormevo.gui.engine.LanguageEngine;
import com.lormevo.gui.engine.StylingEngine;
import com.lormevo.gui.objects.Generic;

/**
 * Base view that inflates a layout into itself and builds the component, styling and language
 * engines from one percentage geometry. The inflated layout must contain a RelativeLayout with id
 * layout_parent.
 */
public class LayoutParent extends RelativeLayout {

    
    public Context context;
    
    
    public RelativeLayout layout;
    public ComponentEngine componentEngine;
    public StylingEngine stylingEngine;
    public LanguageEngine languageEngine;
    
    // We don't want to be clicked too soon
    private Long startTime;
    /**
     * Default delay before a callback passed to runAfterEnoughTimeHasPassed runs.
     */
    private Long defaultTimeToWaitBeforeActivatingOnClickListenersInMilliSeconds = 475L;
    private Long timeToWaitBeforeActivatingOnClickListenersInMilliSeconds ;

    public LayoutParent(Context context, int layoutResource) {
    	super(context);
    	// Full screen: origin 0,0 with 100% width and 100% height.
    	initLayoutParent( context, layoutResource, 0, 0, 100, 100);
    }
    
    /**
     * The Layout parent should be the point of control for all operations.
     * 
     * X,Y,Width and Height are percentages.
     * 
     * @param context
     * @param layoutResource
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public LayoutParent(Context context, int layoutResource, float x, float y, float width, float height) {
        super(context);
           initLayoutParent( context, layoutResource, x, y, width, height);

    }

	/**
	 * Make the dialog a modal by specifying height and width.
	 * 
	 * @param context
	 * @param layoutResource
	 * @param width
	 * @param height
	 */
	public LayoutParent(Context context, int layoutResource, float width, float height) {
		super(context);
		
		// Clamping to 0 to 100 keeps the centring offsets below between 0 and 50.
		if( width < 0 ) width = 0;
		if( width > 100 ) width = 100;
		if( height < 0 ) height = 0;
		if( height > 100 ) height = 100;
		
		// Centre the layout horizontally and vertically
		float x = ( 100 - width ) / 100 * 50;
		// Example: width 60 gives x = (100 - 60) / 100 * 50 = 20, leaving 20% on each side. The
		// same formula applies to height and y.
		float y = ( 100 - height ) / 100 * 50;
		
		initLayoutParent(context, layoutResource, x, y, width, height);

	}
    
	/**
	 * Do the initialisation 
	 * 
	 * @param context
	 * @param layoutResource
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
    private void initLayoutParent( Context context, int layoutResource, float x, float y, float width, float height){
    	
		// Inflate this layout
        inflate(context, layoutResource, this); 
        
        // Store my reference
        this.context = context;

        // Give me a reference to myself
        layout = (RelativeLayout) findViewById(R.id.layout_parent);

        // Initiate the Component Engine
        componentEngine = new ComponentEngine( context, layout, x, y, width, height );
        
        // Initiate the Styling Engine
        stylingEngine = new StylingEngine( context, x, y, width, height );
        
        // Initiate the Language Engine
        languageEngine = new LanguageEngine( context );
        
        // Runs during construction, so the click-delay timer starts here. A subclass override runs
        // before that subclass's own field initialisers.
        initScreen();
        
        // Hide the keyboard when touching outside a edittext field
        layout.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {

				LayoutParent.this.hideSoftKeyboard();
			}
		});
    }
    
    
    /**
     * Setup the screen with the default wait time before
     * onClick listeners become active.
     *  
     */
    protected void initScreen(){
    	initScreen( defaultTimeToWaitBeforeActivatingOnClickListenersInMilliSeconds );
    }
    
    
    /**
     * Initiate the screen.
     * 
     * @param millisecondsToWaitBeforeActivatingOnClickListeners
     */
    protected void initScreen( Long millisecondsToWaitBeforeActivatingOnClickListeners ){
    	
    	// Save the time
    	this.timeToWaitBeforeActivatingOnClickListenersInMilliSeconds = millisecondsToWaitBeforeActivatingOnClickListeners;

    	// Save out start time
    	startTime = System.nanoTime() / 1000000;
    }
    
    /**
     * Handle a request to destroy this screen.
     */
    public void onDestroy(){
    	hideSoftKeyboard();
    }
    
    
    /**
     * Request close of this screen.
     * 
     * Hides the keyboard and allows the close.
     */
    public boolean requestClose(){
    	hideSoftKeyboard();
    	return true;
    }
    
    
    /**
     * Close the keyboard.
     */
    protected void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try{
        	// Best effort only. Any failure is ignored, for example when the view is not attached
        	// and has no window token.
        	inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);        	
        } catch(Exception e){
        	// Just hiding it
        }
    }
    
    /**
     * Code to run after MINIMUM time had passed
     * 
     * Waits until the configured time since initScreen has passed
     * (checking at most 20 times) before running the callback.
     * 
     * @param callback
     */
    public void runAfterEnoughTimeHasPassed( Generic.Callback callback ){
    	
    	// THREAD_POOL_EXECUTOR lets several waits run in parallel instead of queuing behind other
    	// AsyncTasks on the serial default executor.
    	new WaitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, callback );
    }    

    
    
    /**
     * A generic time task that returns after a certain amount
     * of time has passed.
     *
     */
    private class WaitTask extends AsyncTask<Generic.Callback, Void, Void> {

    	/**
    	 * Kept in a field because onPostExecute receives only the Void result, not the parameters.
    	 */
    	Generic.Callback callback;

        @Override
        protected void onPreExecute() {}

        /*
         * Runs on the worker thread of AsyncTask, so the UI thread is not blocked while waiting.
         */
        @Override
        protected Void doInBackground(Generic.Callback... params) {
        	
        	// Get the callback object passed
        	this.callback = params[0];
        	
        	// Check every 50 ms if enough time has passed
        	short loops = 0;
        	// Stops at the deadline or after 20 sleeps of 50 ms, so the wait is capped near 1000
        	// ms even when a longer delay was set. With the default 475 ms just after initScreen
        	// this takes about 10 loops. If the deadline has already passed, there is no sleep at
        	// all.
        	while( System.nanoTime() / 1000000 <= startTime + timeToWaitBeforeActivatingOnClickListenersInMilliSeconds && loops < 20 ){
        		
        		loops++;
        		
        		// Wait for a bit and then check again
				try {
					// An interrupt only ends this sleep early. The loop keeps checking.
					Thread.sleep( 50 );
				} catch (InterruptedException e) {
					// We can ignore this one...
				}
        	}

            return null;
        }

        /*
         * Runs on the UI thread after doInBackground() finishes.
         */
        @Override
		protected void onPostExecute(Void unused) {
        	
        	// With a null callback the wait still happens but nothing is run.
        	if( callback != null ){
        		
        		callback.callCallback();
        	}
			
		}

    };
    
    
    /**
     * Free up some of these objects
     */
    protected void freeScreen(){
    	
    }
}
