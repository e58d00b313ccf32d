/*
 * Shows the details of one transaction as stacked text rows on a white screen, with Back, Resend
 * receipt and View on map banner buttons, and passes user actions to a delegate. initScreen builds
 * and styles the empty views. setDelegate then fills them from a transaction parked in the shared
 * AppData, or setDetailsObject fills them later, and click handlers are attached once the base
 * class's delay callback fires. setDetailsObject stores the transaction in a field that the
 * handlers read, so it must run before Resend receipt or View on map is tapped. The map button
 * starts disabled and is enabled only for a transaction with a nonzero coordinate.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;
import com.lormevo.pebble.api.bean.TransactionHistory;

import java.text.SimpleDateFormat;
import java.util.Map;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.Utility.CurrencyUtil;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * The deprecation warnings come from Resources.getColor(int), which is used for the background
 * colour below.
 */
@SuppressWarnings("deprecation")
public class LayoutTransactionDetailsAC extends LayoutParent {

    /**
     * Set by setDetailsObject and read by the Resend receipt and View on map handlers; it stays
     * null until then.
     */
    private TransactionHistory transactionDetail = null;
    AppData appData;

    TextView tvDate , tvTransactionType , tvTransactionOutcome , tvCreditor , tvAccountNo , tvRSAID , tvInstallmentAmount ,
            tvMaxAmount , tvMAC , tvContractNo , tvLocation;
    Button btnViewOnMap , btnResendReceipt , btnBack;

    PreStyledComponentEngine preStyledComponentEngine;
    /**
     * Callbacks through which this screen hands navigation and receipt actions to its owner; the
     * click handlers call viewOnMap, resendReceipt and goBack, but nothing here calls refund.
     */
    public interface LayoutTransactionDetailsACDelegate{
        void viewOnMap();
        void refund(TransactionHistory transactionDetails);
        void resendReceipt(TransactionHistory transactionDetails);
        void goBack();
    }

    public LayoutTransactionDetailsACDelegate getDelegate() {return delegate;}

    /**
     * Assigned by setDelegate; every click handler dereferences it, so it must be non-null before
     * any button is tapped.
     */
    public LayoutTransactionDetailsACDelegate delegate;

    public LayoutTransactionDetailsAC(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutTransactionDetailsAC(Context context, int x, int y) {
        super(context, R.layout.layout_generic, x, y);
    }

    public LayoutTransactionDetailsAC(Context context, int x, int y,
                                                   int width, int height) {
        super(context, R.layout.layout_generic, x, y, width, height);
    }

    @Override
    protected void initScreen() {
        super.initScreen();

        this.appData = AppData.getInstance();
        this.preStyledComponentEngine = new PreStyledComponentEngine(context,this.componentEngine,this.stylingEngine);

        layout.setBackgroundColor(this.appData.workflowActivity.getResources().getColor(R.color.white));

        this.componentEngine.createImage(AppStatics.HEADING_BAR_TWO,R.drawable.headingbar_grey);

        TextView tvTransactionDetail = this.componentEngine.createTextView("Transaction detail",new Statics.Rectangle(2,0,98,10));
        this.stylingEngine.styleTextView(tvTransactionDetail, Statics.StyleTextSize.XX_LARGE, this.stylingEngine.getResourceColor(R.color.white),Gravity.LEFT);

        this.tvDate = this.componentEngine.createTextView("", new Statics.Rectangle(2,12,50,18));
        this.stylingEngine.styleTextView(this.tvDate, Statics.StyleTextSize.MEDIUM, this.stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        this.tvTransactionType = this.componentEngine.createTextView("", new Statics.Rectangle(55,12,95,17));
        this.stylingEngine.styleTextView(this.tvTransactionType, Statics.StyleTextSize.MEDIUM, this.stylingEngine.getResourceColor(R.color.black), Gravity.RIGHT);

        this.tvTransactionOutcome = this.componentEngine.createTextView("", new Statics.Rectangle(2,17,98,25));
        this.stylingEngine.styleTextView(this.tvTransactionOutcome, Statics.StyleTextSize.MEDIUM, this.stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        this.tvLocation = this.componentEngine.createTextView("", new Statics.Rectangle(2,25,98,30));
        this.stylingEngine.styleTextView(this.tvLocation, Statics.StyleTextSize.MEDIUM, this.stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        this.tvCreditor = this.componentEngine.createTextView("", new Statics.Rectangle(2,30,98,36));
        this.stylingEngine.styleTextView(this.tvCreditor, Statics.StyleTextSize.MEDIUM, this.stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        this.tvContractNo = this.componentEngine.createTextView("", new Statics.Rectangle(2,36,98,42));
        this.stylingEngine.styleTextView(this.tvContractNo, Statics.StyleTextSize.MEDIUM, this.stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        this.tvRSAID = this.componentEngine.createTextView("", new Statics.Rectangle(2,42,98,48));
        this.stylingEngine.styleTextView(this.tvRSAID, Statics.StyleTextSize.MEDIUM, this.stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        this.tvAccountNo = this.componentEngine.createTextView("", new Statics.Rectangle(2,48,98,54));
        this.stylingEngine.styleTextView(this.tvAccountNo, Statics.StyleTextSize.MEDIUM, this.stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        this.tvInstallmentAmount = this.componentEngine.createTextView("", new Statics.Rectangle(2,54,98,60));
        this.stylingEngine.styleTextView(this.tvInstallmentAmount, Statics.StyleTextSize.MEDIUM, this.stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        this.tvMaxAmount = this.componentEngine.createTextView("", new Statics.Rectangle(2,60,98,66));
        this.stylingEngine.styleTextView(this.tvMaxAmount, Statics.StyleTextSize.MEDIUM, this.stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        this.tvMAC = this.componentEngine.createTextView("", new Statics.Rectangle(2,66,98,72));
        this.stylingEngine.styleTextView(this.tvMAC, Statics.StyleTextSize.MEDIUM, this.stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);


        //Button-->
        this.btnBack = this.preStyledComponentEngine.createBannerButton("Back", AppStatics.BOTTOM_LEFT, AppStatics.ButtonColor.DARK_GRAY);
        this.btnResendReceipt = this.preStyledComponentEngine.createBannerButton("Resend receipt", AppStatics.BOTTOM_RIGHT, AppStatics.ButtonColor.DARK_GRAY);
        this.btnViewOnMap = this.preStyledComponentEngine.createBannerButton("View on map", AppStatics.BOTTOM_ONE_UP, AppStatics.ButtonColor.DARK_GRAY);

        // Stays disabled until setDetailsObject finds a location, so a transaction without
        // coordinates cannot open the map.
        this.btnViewOnMap.setEnabled(false);

    }

    /**
     * Stores the delegate. If AppData holds a transaction parked by the View on map handler, it
     * redisplays that transaction and clears the slot, so the transaction is applied only once.
     */
    public void setDelegate(LayoutTransactionDetailsACDelegate delegate) {
        this.delegate = delegate;
        if(this.appData.transactionDetails != null){
            setDetailsObject(this.appData.transactionDetails);
            this.appData.transactionDetails = null;
        }

        // Handlers are attached only when the base class runs this callback; taps before then have
        // no listener and do nothing.
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });
    }

    /**
     * Each handler reads delegate and transactionDetail at tap time rather than when it is
     * attached, so a later setDetailsObject call changes what gets sent.
     */
    private void setOnClickListener() {

        btnBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.goBack();
            }
        });

        this.btnViewOnMap.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the coordinates and the transaction in AppData before handing off, so the
                // map screen can read them and a later setDelegate call can restore this screen's
                // content.
                appData.historicalLatitude = transactionDetail.getLatitude();
                appData.historicalLongitude = transactionDetail.getLongitude();
                appData.transactionDetails = transactionDetail;
                delegate.viewOnMap();
            }
        });

        this.btnResendReceipt.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.resendReceipt(transactionDetail);
            }
        });
    }

        /**
         * Fills every row from one transaction and keeps it for the button handlers; detailFrom
         * and AppData's merchantInfo are dereferenced without checks, so both must be non-null.
         */
        public void setDetailsObject(TransactionHistory detailFrom){
        transactionDetail = detailFrom;
        Debug.log("LayoutTransactionDetails", "Transaction Type: " + detailFrom.getTransactionType());
        Debug.log("LayoutTransactionDetails","Transaction Detail: "+ detailFrom.toString());
        CurrencyUtil.getCurrencyString(this.appData.merchantInfo.getCurrencyFormat(),String.valueOf(detailFrom.getAmount()));
        // "HH" is the 24-hour field, so 14:05 and 02:05 show as
        // different times.
        this.tvDate.setText(new SimpleDateFormat("MMM dd, yyyy HH:mm").format(detailFrom.getDateTime()));
        // The type row is a fixed label, not the transaction type logged above.
        this.tvTransactionType.setText("DebiCheck");
            // The creditor is the current merchant's name from AppData, not a field of the
            // transaction.
            this.tvCreditor.setText("Creditor: "+this.appData.merchantInfo.getMerchantName());

        // Only an exact 0,0 pair counts as missing, so a point at latitude 0 and longitude 18.4 is
        // still treated as available.
        if(detailFrom.getLongitude() == 0 && detailFrom.getLatitude() == 0){
            this.tvLocation.setText("No Location Available");
        }else{
            this.tvLocation.setText("Location Available");
            this.btnViewOnMap.setEnabled(true);
        }

        // A decline shows the response code and description from the receipt tags. With no tag
        // map, both fall back to the "Unknown" texts. A map that lacks a key puts "null" into the
        // text, e.g. "Declined - null : null".
        if(detailFrom.isApproved()){
            tvTransactionOutcome.setText("Approved");
        }else{
            String code , description;
            Map<String, String> tags = detailFrom.getReceiptTags();
            if(tags != null) {
                code = tags.get("ED_AC_RESPONSE_CODE");
                description = tags.get("ED_AC_RESPONSE_DESCRIPTION");
            }else{
                code = "Unknown";
                description = "Unknown Response";
            }
            tvTransactionOutcome.setText("Declined - "+code+" : "+description);
        }

            // A raw Map whose values are cast to String below, so a non-String value under any of
            // those keys throws ClassCastException.
            Map extraData = detailFrom.getExtraData();

            // Null and empty maps are treated alike: every row gets a "Data not available"
            // placeholder.
            if(extraData == null || extraData.isEmpty()){
                this.tvContractNo.setText("Contract No: Data not available");
                this.tvAccountNo.setText("Account No: Data not available");
                this.tvRSAID.setText("RSA ID: Data not available");
                this.tvInstallmentAmount.setText("Installment Amount: Data not available");
                this.tvMaxAmount.setText("Max Amount: Data not available");
                this.tvMAC.setText("MAC: Data not available");
            }else {
                this.tvContractNo.setText("Contract No: "+(String) extraData.get("AC_CONTRACT_NUMBER"));
                this.tvAccountNo.setText("Account No: "+(String) extraData.get("AC_ACCOUNT_NUMBER"));
                // "ID" is tested first, so a type containing both "ID" and "PASSPORT" gets the RSA
                // ID label. String.valueOf turns a missing type into "null", which matches neither
                // test and leaves the row's previous text in place.
                if(String.valueOf(extraData.get("AC_DEBTOR_ID_TYPE")).contains("ID")){
                    this.tvRSAID.setText("RSA ID: "+(String) extraData.get("AC_DEBTOR_ID"));
                }else if(String.valueOf(extraData.get("AC_DEBTOR_ID_TYPE")).contains("PASSPORT")){
                    this.tvRSAID.setText("Temp ID/Passport No: "+(String) extraData.get("AC_DEBTOR_ID"));
                }
                // Both amounts use the merchant's currency format; a missing amount key passes
                // null to the formatter.
                this.tvInstallmentAmount.setText("Installment Amount: "+CurrencyUtil.getCurrencyString(AppData.getInstance().merchantInfo.getCurrencyFormat(),(String) extraData.get("AC_COLLECTION_AMOUNT")));
                this.tvMaxAmount.setText("Max Amount: "+CurrencyUtil.getCurrencyString(AppData.getInstance().merchantInfo.getCurrencyFormat(),(String) extraData.get("AC_MAX_COLLECTION_AMOUNT")));
                this.tvMAC.setText("MAC: "+(String) extraData.get("AC_MAC_DATA"));
            }
    }
}
