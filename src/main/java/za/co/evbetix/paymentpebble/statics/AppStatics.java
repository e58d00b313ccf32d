package za.co.evbetix.paymentpebble.statics;

import com.lormevo.gui.statics.Statics;

/**
 * Shared screen rectangles and enums used across layouts and presenters.
 */
public class AppStatics {

	public static final int scrollClipPaddingPercent = 3; // 3% padding
	
	public static Statics.Rectangle HEADING_BAR_ONE = new Statics.Rectangle(1.0f, 10f, 99.0f, 23.0f);
	public static Statics.Rectangle HEADING_BAR_TWO = new Statics.Rectangle(0.0f, 0.0f, 100.0f, 10.0f);
	public static Statics.Rectangle HEADING_BAR_THREE = new Statics.Rectangle(0.0f, 42.0f, 100.0f, 52.0f);
	
	/**
	 * Its vertical span, 11.6 to 21.6, sits inside HEADING_BAR_ONE's 10 to 23, leaving 1.6 above
	 * and 1.4 below.
	 */
	public static Statics.Rectangle HEADING_BAR_LOGO = new Statics.Rectangle(50.0f, 11.6f, Statics.proportional, 21.6f);
	
	public static Statics.Rectangle TOP = new Statics.Rectangle (0f, 0f, 100f, 9f);
	
	/**
	 * The bottom bands stack without overlap: 65–75, 76–85, then 86–95 in the second and fourth
	 * values. BOTTOM_LEFT and BOTTOM_RIGHT split the 86–95 band at 50.
	 */
	public static Statics.Rectangle BOTTOM_TWO_UP = new Statics.Rectangle(0f, 65f, 100f, 75f);
	public static Statics.Rectangle BOTTOM_ONE_UP = new Statics.Rectangle(0f, 76f, 100f, 85f);
	public static Statics.Rectangle BOTTOM = new Statics.Rectangle(0f, 86f, 100f, 95f);
	public static Statics.Rectangle BOTTOM_LEFT = new Statics.Rectangle(0f, 86f, 50f, 95f);
	public static Statics.Rectangle BOTTOM_RIGHT = new Statics.Rectangle(50f, 86f, 100f, 95f);
	
	public static Short APP_PEBBLE_MUTEX = 0x0000;
	
	public enum SelectedTransactionType {
		TRANSACTION_TYPE_GOODS_SERVICES,
		TRANSACTION_TYPE_CASHBACK,
		TRANSACTION_TYPE_CASH,
		TRANSACTION_TYPE_REFUND,
		TRANSACTION_TYPE_AUTHENTICATED_COLLECTIONS
	}
	
	public enum MessagePopupPurpose {
		MESSAGE_NO_LOGO,
		MESSAGE_INFO,
		MESSAGE_ERROR,
		MESSAGE_ACCOUNT_LOCKED,
		MESSAGE_SUCCESS,
		MESSAGE_CONFIRM_NO_LOGO,
		MESSAGE_QUESTION_CONFIRM, 
		MESSAGE_INFO_CONFIRM,
		MESSAGE_ERROR_CONFIRM
		
	}
	
	public enum DialogPurpose {
		BOTTOM, //Gives ok and cancel buttons
		LEFT_RIGHT //Gives left and right navigation buttons
	}
	
	public enum PopupTypes {
        INFO,
        CONFIRM,
    	SUCCESS,
        FAILED,
        WARNING
	}
	
	//Same as Keyboard.keyboardType
	public enum EditTextInputType {
		NUMBER,
		TEXT,
		EMAIL,
		PHONE_NUMBER,
		SUPERVISOR_PIN
	}
	
	public enum EditTextType {
		NONE,
		NEXT, //Next button
		PREVIOUS, //Previous button
		DONE //Done button
	}
	
	public enum FontColor {
		BLACK,
		WHITE,
		BLUE
	}
	
	public enum ButtonColor {
		BLUE,
		DARK_GRAY,
		GREEN,
		LIGHT_GRAY,
		RED,
		SILVER,
		TRANSPARENT,
		WHITE,
		YELLOW,
		KEYPAD,
		WHITE_FLAT
	}
	
	/**
	 * MainPresenter.gotoPreviousLayout handles only ENTER_AMOUNT, PEBBLE_PROMPT_LIST and
	 * TRANSACTION_DETAILS. A new layout that needs back handling also needs a case there.
	 */
	public static enum Layout {
		ACTUAL_START_LAYOUT,
		START, //Jar has been tapped - show connecting screen
		INSERT_PEBBLE, //Prompt user to insert pebble
		PEBBLE_AUTHORIZE_EULA,
		PEBBLE_AUTHORIZE_LINK,
		PEBBLE_AUTHORIZE_MERCHANT_ID,
		PEBBLE_AUTHORIZE_MERCHANT_OTP,
		PEBBLE_AUTHORIZE_CREATE_SUPERVISOR,
		PEBBLE_AUTHORIZE_SELECT_SUPERVISOR, //does the same thing as SELECT_SUPERVISOR, just kept it here for separation of the authorization work flow. 
		PLEASE_WAIT,
		START_TRANSACTION,
		START_TRANSACTION_HOME,
		START_CARD_TRANSACTION, //highlight start transaction 
		START_AC_TRANSACTION, //highlight start authenticated collections  
		ENTER_AMOUNT, //Amount is initially 0 and user enters value
		INSERT_CARD, //Prompt user to insert card
		REMOVE_CARD, //prompt user to remove card
		PEBBLE_PROMPT_LIST, 
		RECEIPT_DATA,
		TRANSACTION_HISTORY,
		TRANSACTION_DETAILS,
		ABOUT,
		AUDIO_OPTIMIZATION,
		CARD_PIN_KEYPAD,
		TRANSACTION_OUTCOME,
		MESSAGE_BOX, //for transaction cancel
		CONFIRMATION_BOX,
		CONFIRM_TOTAL_AMOUNT, //Only LRD
		SELECT_SUPERVISOR,
		ENTER_SUPERVISOR_PIN,
		TRANSACTION_SEARCH,
		TRANSACTION_SEARCH_EMAIL,
		TRANSACTION_SEARCH_CARD,
		TRANSACTION_SEARCH_HISTORY,
		SETTINGS,
		TRANSACTION_LOCATION,
		TRANSACTION_REFERENCE,
		SIGNATURE,
		SIGNATURE_CONFIRMATION,
		ENTER_CARD_PAN,
		ENTER_CARD_PAN_RANDOM,
	
		LIST_OF_SERVER_MESSAGES,
		SERVER_MESSAGE_DETAILS,
		
		CONFIRM_AC_DETAILS, //Confirm Details of AC or Mandate
		TRANSACTION_HISTORY_AC, //Transaction History of AC or Mandate
		TRANSACTION_DETAILS_AC, //Details of completed AC or Mandate transaction
		CREATE_MANDATE, //AC reference and mandate
		CONFIRM_MANDATE, //AC reference and mandate
		SEARCH_MANDATE, //Search for a mandate (similar to transaction search card)
		CONFIRM_SEARCHED_MANDATE,

		FIRMWARE_UPDATE,
		FIRMWARE_REQUIRED_REBOOT,
		
	}
	
	
}
