/*
 * Handles the firmware-update callbacks of the device API. notifyFirmwareDownloaded keeps the
 * downloaded image and starts the update with this object as listener; the API then asks for the
 * bytes through actionFirmwareData, reports block progress, which is forwarded to the activity on
 * the UI thread, may announce a restart, and asks for power removal, which is confirmed at once.
 * On completion the action queue is emptied, a success popup is shown, and screen changes are
 * queued until the user presses Ok, when the queued layout is shown and the firmware flags are
 * reset.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.gui.engine.LayoutEngine;
import com.lormevo.gui.objects.Generic;
import com.lormevo.pebble.api.FirmwareListener;
import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.ByteArrayController;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class ApiFirmwareListener extends ApiCommonListener implements FirmwareListener {

    /**
     * Holds the image between the download notice and the API's data request; it stays null until
     * notifyFirmwareDownloaded runs, and actionFirmwareData submits whatever it holds.
     */
    private byte[] firmwareData = null;

    @Override
    public void notifyFirmwareDownloaded(byte[] firmwareData) {
        Debug.logInfo("ApiFirmwareListener", "notifyFirmwareDownloaded()");
        this.firmwareData = firmwareData;
        // firmwareData must be non-null here because its length is logged.
        Debug.logInfo("ApiFirmwareListener", "notifyFirmwareDownloaded(): "+this.firmwareData.length+" bytes");
        final AppData appData = AppData.getInstance();
        // The image is stored before the update starts, so it is available when the API calls
        // actionFirmwareData on this same instance.
        appData.api.startFirmwareUpdate(this);
        gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT,null,"");
    }

    @Override
    public void actionFirmwareData(ByteArrayController controller) {
        Debug.logInfo("ApiFirmwareListener", "actionFirmwareData()");
        controller.submit(firmwareData);
    }

    @Override
    public void notifyFirmwareBlocks(final int currentBlock, final int totalBlocks) {
        // The block counts are passed to the activity unchanged, for example 3 and 10 for the
        // third of ten blocks.
        Debug.logInfo("ApiFirmwareListener", "notifyFirmwareBlocks()"+currentBlock+" : "+totalBlocks);
        final AppData appData = AppData.getInstance();
        if (appData.workflowActivity != null){
            appData.workflowActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppData appData = AppData.getInstance();
                    if (appData.workflowActivity != null) {
                        appData.workflowActivity.updatePebbleFirmwareUpdateProgress(currentBlock, totalBlocks);
                    } else {
                        Debug.logInfo("ApiFirmwareListener",
                        String.format("trying to update the firmware update progress but workflowActivity is NULL! ui"));
                    }
                }
            });
        }else
        {
            Debug.logInfo("ApiFirmwareListener", String.format("trying to update the firmware update progress but workflowActivity is NULL! ui"));
        }
    }

    @Override
    public void alertFirmwareUpdateRestart() {
        Debug.logInfo("ApiFirmwareListener", "alertFirmwareUpdateRestart()");
        final AppData appData = AppData.getInstance();
        if (appData.workflowActivity != null){
            appData.workflowActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppData appData = AppData.getInstance();
                    if (appData.workflowActivity != null) {
                        // Only the activity's restart notice is triggered; no AppData state
                        // changes here.
                        appData.workflowActivity.restartingPebble();
                    } else {
                        Debug.logInfo("ApiFirmwareListener",
                                String.format("trying to update the firmware update progress but workflowActivity is NULL! ui"));
                    }
                }
            });
        }else
        {
            Debug.logInfo("ApiFirmwareListener", String.format("trying to update the firmware update progress but workflowActivity is NULL! ui"));
        }
    }

    @Override
    public void alertRemovePower(BooleanController controller) {
        Debug.logInfo("ApiFirmwareListener", "alertRemovePower()");
        // The power-removal prompt is answered true automatically, without asking the user.
        controller.submitTrue();
    }

    @Override
    public void alertFirmwareUpdateComplete() {
        Debug.logInfo("ApiFirmwareListener", "alertFirmwareUpdateComplete()");

        AppData appData = AppData.getInstance();

        // Pending actions are dropped so nothing from before the update is resumed afterwards.
        appData.actionQueue.clear();
        Generic.Callback messageCallBack = new Generic.Callback() {
                    @Override
                    public void callCallback() {
                // Runs when Ok is pressed: resets the firmware availability flags and dates, turns
                // queuing off, shows the queued layout, and only then clears the queue. It reads
                // workflowActivity without a null check.
                AppData appData = AppData.getInstance();
                appData.confirmFirmwareUpdate.set(false);
                appData.isNewFirmwareAvailable.set(false);
                appData.isForceFirmwareUpdate.set(false);
                appData.firmwareVersionAvailable = "";
                appData.firmwareUpdateDate = null;
                appData.queueLayouts = false;
                appData.workflowActivity.gotoQueuedLayout();
                appData.workflowActivity.layoutQueue.clear();
            }
        };
        // workflowActivity must be non-null here because the popup text is read from its
        // resources.
        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_SUCCESS,
                AppData.getInstance().workflowActivity.getString(R.string.Firmware_Update_Done),
                "Ok",messageCallBack,"",null);
        // The popup is only posted to the UI thread, so queuing starts right after; from here
        // until Ok, gotoLayout calls are held in the queue and PLEASE_WAIT requests are dropped.
        AppData.getInstance().queueLayouts = true;
    }

    @Override
    public void notifyFirmwareUpdateFailed() {
        // A failed update is only logged; no screen or state changes.
        Debug.logInfo("ApiFirmwareListener", "notifyFirmwareUpdateFailed()");
    }
}
