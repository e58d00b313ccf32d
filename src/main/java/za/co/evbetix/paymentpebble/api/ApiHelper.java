/*
 * Creates, restarts, logs out and shuts down the shared PebbleApi kept in AppData. createAPI
 * reuses the first API reported by the factory unless there is none or it is uninitialised;
 * otherwise it builds a new one with a fresh notification listener and user info chosen by launch
 * type. A reused API has its transport switched to match the selected card reader. Restart, logout
 * and shutdown each run as an AsyncTask on the thread pool: onPreExecute shows a screen,
 * doInBackground makes the blocking API calls, and onPostExecute chooses the next screen. Restart
 * and shutdown set ignoreNextNotReady, while logout clears it.
 */
package za.co.evbetix.paymentpebble.api;

import android.os.AsyncTask;

import com.lormevo.deviceinfo.CardReaderType;
import com.lormevo.gui.engine.LayoutEngine;
import com.lormevo.intent.LaunchType;
import com.lormevo.pebble.DisplayOrientation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.DefaultConfiguration;
import com.lormevo.pebble.api.PebbleApi;
import com.lormevo.pebble.api.PebbleApiFactory;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.controller.Controller;

import java.util.List;

import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class ApiHelper {

    /**
     * The singleton is captured once per helper; the inner tasks use both this field and fresh
     * getInstance calls, which refer to the same object.
     */
    private AppData appData = AppData.getInstance();

    /**
     * The static entry point builds a short-lived helper just to run the restart.
     */
    public static void restartApi() { new ApiHelper().restartAPI(); }

    /**
     * This method starts a UserRelogin async task to restart the API
     */
    private void restartAPI() {

        Debug.logInfo("ApiHelper", "restartAPI -         appData.isPebbleCurrentlyConnected"+appData.isPebbleCurrentlyConnected);

        // The API present at call time is passed as params[0]; it can differ from appData.api when
        // onPostExecute later reads the field.
        new UserRelogin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appData.api);
    }

    /**
     * This method cancels the given controller and restarts the API
     */
    public void cancelControllerAndRestartAPI(Controller apiCurrentController) {

        Debug.logInfo("ApiHelper", "cancelControllerAndRstartAPI - "+appData.currentAction);
        // The given controller is cancelled on the calling thread, and UserRelogin then cancels
        // AppData.apiCurrentController again in the background.
        apiCurrentController.cancel();
        restartAPI();
    }

    /**
     * This method starts a UserLogout async task to log out the User from the API
     */
    public void logoutUserAndShutdownAPI() {
        Debug.logInfo("ApiHelper", "logoutUserAndShutdownAPI");
        new UserLogout().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appData.api);
    }
    public void shutdownAPI() {
        Debug.logInfo("ApiHelper", "shutdownAPI");
        // executeOnExecutor runs ShutdownAPI.onPreExecute on the calling thread before returning,
        // so its screen choice sees the old state. The task keeps a reference to the current API,
        // which is then cleared from AppData below.
        new ShutdownAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appData.api);
        AppData appData = AppData.getInstance();
        // With api and apiNotificationListener cleared, code that checks appData.api (such as
        // gotoAppropriateLayoutDirectly) treats the device as absent.
        appData.ignoreNextNotReady = true;
        appData.api = null;
        appData.apiNotificationListener = null;
    }

    /**
     * This method call creates PebbleApi object based on the launch type
     */
    public static boolean createAPI(AppData appData) {

        Debug.logInfo("ApiHelper", "createAPI");

        Configuration configuration = new DefaultConfiguration();
        // The server address is fixed here rather than taken from appData.
        configuration.setProperty("ServerURL", "https://server.example/api/");

        // The transport is read from the singleton, not the appData argument; reader types other
        // than AUDIO and USB keep the default comms prefix.
        switch (AppData.getInstance().cardReaderType) {
            case AUDIO:
                configuration.setCommsPrefix(PebbleComms.Type.AUDIO.getCommunicationsPrefix());
                Debug.logInfo("ApiHelper", "createAPI() - config - setting AUDIO");
                break;
            case USB:
                configuration.setCommsPrefix(PebbleComms.Type.USB.getCommunicationsPrefix());
                Debug.logInfo("ApiHelper", "createAPI() - config - setting USB");
                break;
            default:
                break;
        }

        Debug.logInfo("ApiHelper", "createAPI getting current apis");

        // When the factory reports any API, the first one replaces appData.api; otherwise
        // appData.api keeps whatever it already held.
        List<PebbleApi> apis = PebbleApiFactory.getCurrentPebbleApis();
        if(apis != null && apis.size() > 0){

            Debug.logInfo("ApiHelper", "createAPI getting current apis - have found this many apis ----> "+apis.size());

            appData.api = apis.get(0);
        }

        boolean mustCreateAPI = false;
        if(appData.api == null){
            Debug.logInfo("ApiHelper", "createAPI() - api is null, must create");
            mustCreateAPI = true;
        } else {


            Debug.logInfo("ApiHelper", "createAPI() - api is not null, status = " + appData.api.getCurrentStatus());
            Debug.logInfo("ApiHelper", "createAPI() - api is not null, getCurrentProcessName = " + appData.api.getCurrentProcessName());
            Debug.logInfo("ApiHelper", "createAPI() - api is not null, isShutdown = " + appData.api.isShutdown());

            // Only UNINITIALISED forces a new API; any other status, including one that reports
            // isShutdown, is reused.
            if (appData.api.getCurrentStatus()==Status.UNINITIALISED) {
                mustCreateAPI = true;
            }
        }


        Debug.logInfo("ApiHelper", "createAPI mustCreateAPI = "+mustCreateAPI);

        if(mustCreateAPI){

            // create a listener object to get notifications from
            ApiNotificationListener apiListener = new ApiNotificationListener();
            // The new listener is also stored in AppData so other code can reach the object
            // receiving API notifications.
            appData.apiNotificationListener = apiListener;

            // set the API

            if(AppData.getInstance().launchType!= LaunchType.NORMAL){

                Debug.logInfo("ApiHelper", "createAPI() - SSO = true - launchType = "+AppData.getInstance().launchType);

                AppData.getInstance().launchType.ordinal();


                appData.api = PebbleApiFactory.create(new ApiApplicationInfo(), new ApiUserInfoIntent(), apiListener, configuration);
            } else {

                Debug.logInfo("ApiHelper", "createAPI() - normal creating - sso = false");

                appData.api = PebbleApiFactory.create(new ApiApplicationInfo(), new ApiUserInfo(), apiListener, configuration);
            }
        } else {

            Debug.logInfo("ApiHelper", "createAPI - API is not null and has already been created....hopefully has correct user info and is not unititalised....!!!!");

            // switch the existing API to the selected card reader transport

            switch (appData.api.getCurrentCommunicationsType()) {
                case AUDIO:
                    if (appData.cardReaderType == CardReaderType.USB) {

                        Debug.logInfo("ApiHelper", "createAPI() - is audio, setting to USB");
                        appData.api.changePebbleCommunication(PebbleComms.Type.USB);
                    }
                    break;
                case USB:
                    if (appData.cardReaderType == CardReaderType.AUDIO) {

                        Debug.logInfo("ApiHelper", "createAPI() - is USB, setting to AUDIO");
                        appData.api.changePebbleCommunication(PebbleComms.Type.AUDIO);
                    }
                    break;
                default:
                    break;
            }
        }

        Debug.logInfo("ApiHelper", "createAPI() - Created");

        // True means a new API was built, false means an existing one was reused.
        return mustCreateAPI;
    }



    /**
     * Restarts the API session: marks the next NOT_READY as ignorable, disconnects in the
     * background, then reconnects if a device is still attached or returns to START.
     */
    private class UserRelogin extends AsyncTask<PebbleApi,Void,Integer>{

        PebbleApi api;

        @Override
        protected void onPreExecute() {
            AppData appData = AppData.getInstance();
            appData.ignoreNextNotReady = true;
            // This runs on the thread that called executeOnExecutor and calls the activity
            // directly, so workflowActivity must be non-null and the caller should be on the UI
            // thread.
            ApiHelper.this.appData.workflowActivity.gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT,null,"");
        }

        /**
         * Method used to cancel the current active controller and notify the API that the pebble is disconnected
         */
        @Override
        protected Integer doInBackground(PebbleApi... params) {
            api = params[0];
            try{
                Debug.logInfo("ApiHelper", "UserRelogin() - cancelling last controller");
                // Any exception, including a null current controller, is logged and swallowed so
                // the flag below is still set and onPostExecute still runs.
                appData.apiCurrentController.cancel();
                api.notifyPebbleDisconnected();
            } catch (Exception ex){
                Debug.logInfo("ApiHelper", "UserRelogin() - "+ex.getMessage());
            }

            AppData.getInstance().ignoreNextNotReady = true;

            Debug.logInfo("ApiHelper", "UserRelogin in do Inbackground() called");
            return 0;
        }

        /**
         * Method used to notify the API that the pebble has been connected
         */
        @Override
        protected void onPostExecute(Integer i) {
            Debug.logInfo("ApiHelper", "UserRelogin - onPostExecute");
            if(AppData.getInstance().isPebbleCurrentlyConnected){
                Debug.log("ApiHelper", "UserRelogin - onPostExecute - calling pebble connected ; "+appData.pebbleScreenOrientation);
                try{
                    Debug.logInfo("ApiHelper", "UserRelogin - onPostExecute...calling notifyPebbleConnected");
                    // Reconnects the API object now in AppData, passing the orientation looked up
                    // from the stored short value; pebbleScreenOrientation must be non-null.
                    appData.api.notifyPebbleConnected(DisplayOrientation.find(appData.pebbleScreenOrientation.shortValue()));
                } catch (Exception ex){
                    Debug.logError("ApiHelper", "crash restarting api", ex);
                    // If reconnecting throws, the API is dropped so the next createAPI builds or
                    // fetches one again, and the START screen is shown.
                    appData.api = null;
                    appData.workflowActivity.gotoLayout(AppStatics.Layout.START, LayoutEngine.AnimationType.INSTANT,null,"");
                }
            }    else {
                Debug.logInfo("ApiHelper", "UserRelogin - onPostExecute - pebble not connected, going home");
                // Without a connected device, the connected flag is kept false and the user goes
                // back to START.
                AppData appData = AppData.getInstance();
                appData.isPebbleCurrentlyConnected = false;
                ApiHelper.this.appData.workflowActivity.gotoLayout(AppStatics.Layout.START, LayoutEngine.AnimationType.INSTANT,null,"");

            }

        }


    }

    /**
     * An async task th perform user  log out.  Is performed as an async in order to invoke on a separate thread
     */
    private class UserLogout extends AsyncTask<PebbleApi,Void,Integer>{

        PebbleApi api;

        @Override
        protected void onPreExecute() {
            AppData appData = AppData.getInstance();
            if (appData.workflowActivity != null){

                appData.workflowActivity.gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT,null,"");
            }
        }

        @Override
        protected Integer doInBackground(PebbleApi... params) {
            api = params[0];
            // Unlike a restart, the flag is cleared before disconnecting.
            appData.ignoreNextNotReady = false;

            api.notifyPebbleDisconnected();

            Debug.logInfo("ApiHelper", "UserLogout - notifyPebbleDisconnected called - should be logout");
            return 0;
        }

        @Override
        protected void onPostExecute(Integer i) {
            // This screen change has no null check, so workflowActivity must still exist when the
            // logout finishes.
            appData.workflowActivity.gotoLayout(AppStatics.Layout.START, LayoutEngine.AnimationType.BACKWARD,null,"");

        }

    }


    /**
     * An async task thst shuts down the an API object
     */
    private class ShutdownAPI extends AsyncTask<PebbleApi,Void,Integer>{

        /**
         * The screen depends on connection and launch type: not connected with an intent launch
         * (neither NORMAL nor UNKNOWN) shows PLEASE_WAIT, not connected otherwise shows
         * INSERT_PEBBLE, and connected shows START.
         */
        @Override
        protected void onPreExecute() {
            Debug.logInfo("ApiHelper", "ShutdownAPI - onPreExecute");

            AppData appData = AppData.getInstance();
            if(!appData.isPebbleCurrentlyConnected){
                if (appData.launchType != LaunchType.NORMAL && appData.launchType!=LaunchType.UNKNOWN){
                    // Both not-connected branches call the activity without a null check, unlike
                    // the connected branch.
                    appData.workflowActivity.gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT,null,"");

                } else {
                    appData.workflowActivity.gotoLayout(AppStatics.Layout.INSERT_PEBBLE, LayoutEngine.AnimationType.INSTANT,null,"");

                }
            } else {
                if (appData.workflowActivity != null){
                    appData.workflowActivity.gotoLayout(AppStatics.Layout.START, LayoutEngine.AnimationType.INSTANT,null,"");
                }


            }


        }

        @Override
        protected Integer doInBackground(PebbleApi... params) {
            Debug.logInfo("ApiHelper", "ShutdownAPI - doInBackground");
            PebbleApi api = params[0];



            // Failures in shutdown are logged and do not stop the task; AppData has already been
            // cleared by shutdownAPI either way.
            try{
                api.shutdown();
            } catch (Exception ex){
                Debug.logError("ApiHelper", "Exception shutting down api - "+ex.getMessage());
            }




            Debug.logInfo("ApiHelper", "ShutdownAPI - doInBackground - all DONE");
            return 0;
        }

        /**
         * No screen change after shutdown; the screen chosen in onPreExecute stays.
         */
        @Override
        protected void onPostExecute(Integer i) {


        }

    }

}
