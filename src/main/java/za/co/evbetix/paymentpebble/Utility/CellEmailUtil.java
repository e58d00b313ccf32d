package za.co.evbetix.paymentpebble.Utility;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;

import za.co.evbetix.paymentpebble.base.AppData;

/**
 * Class which exposes utility functions related to mobile number and email address manipulation
 */
public class CellEmailUtil {

    private List<String> zaMobileNumberPrefix;
    private List<String> zaInternationalPrefix;

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }



    /**
     * Constructor which populates the valid local and international mobile number prefixes
     */
    public CellEmailUtil() {
        populatePrefixList();
    }

    /**
     * Method to validate if the email and mobile number provided is correct; both the mobile number
     * and email are persisted within app data.
     *
     * @param emailAddressForReceipt
     * @param mobileNumberForReceipt
     * @return true if both are valid; else false with corresponding error message set
     */
    public boolean isEmailAndCellOK(String emailAddressForReceipt, String mobileNumberForReceipt) {
        // Both arguments must be non-null; an empty string means "not given", and at least one of
        // the two must be given. The message is cleared on every call so an old error does not
        // survive a passing check.
        errorMessage = "";
        //Remove all space if present
        if(!emailAddressForReceipt.isEmpty()) {
            emailAddressForReceipt = emailAddressForReceipt.replace(" ", "");
        }
        if(!mobileNumberForReceipt.isEmpty()) {
            mobileNumberForReceipt = mobileNumberForReceipt.replace(" ", "");
        }

        //Check if they are valid
        if(emailAddressForReceipt.isEmpty() && mobileNumberForReceipt.isEmpty()) {
            errorMessage = "Please enter a valid email address or cell number";
            return false;
        } else if(!emailAddressForReceipt.isEmpty()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailAddressForReceipt).matches()) {
                errorMessage = "Please enter a valid email address";
                return false;
            }
        }

        if(!mobileNumberForReceipt.isEmpty()) {
            // Spaces are already stripped, so the 10 to 15 length bounds count the digits plus any
            // leading '+'. A minimum length of 10 also keeps the substring(0,5) in the prefix
            // checks within the string.
            if((!Patterns.PHONE.matcher(mobileNumberForReceipt).matches()) ||
                    mobileNumberForReceipt.length() < 10 || mobileNumberForReceipt.length() >15) {
                errorMessage = "Please enter a valid cell number";
                return false;
            } else {
                //check prefix of mobile number
                if(checkIfStartsWithZAPrefix(mobileNumberForReceipt)) {
                    //check the length expected for the phone number format
                    if(mobileNumberForReceipt.length() != getZAPhoneNumberLength(mobileNumberForReceipt)) {
                        // A ZA prefix fixes the length: 12 for the '+27' form (e.g. +27821234567)
                        // and 10 for the local form (e.g. 0821234567). Numbers without a ZA prefix
                        // pass on the 10 to 15 range alone.
                        errorMessage = "Please enter a valid cell number";
                        return false;
                    }
                }
            }
        }

        //Store info in app data after they have been validated
        AppData appData = AppData.getInstance();
        // Reached only after both values pass. The one not given is stored as an empty string,
        // overwriting any earlier value.
        appData.emailAddressForReceipt = emailAddressForReceipt;
        appData.mobileNumberForReceipt = mobileNumberForReceipt;
        return true;
    }

    /**
     *
     * To hide the digits of a Mobile Number except the last four digits.
     * For example : ******8030
     * @param mobileNumber
     * @return - String
     */
    public static String maskMobileNumber(String mobileNumber) {
        // The result always starts with six asterisks, however many characters they hide, followed
        // by the last four characters: '0821234567' gives '******4567'.
        if (!mobileNumber.isEmpty()) {
            int mobileNumberLength = mobileNumber.length();
            String half1 = "******";
            String half2 = mobileNumber.substring(mobileNumberLength - 4, mobileNumberLength);

            return half1+half2;
        } else
            return "";
    }

    /**
     *
     * To hide characters before "@" in Email address.
     * For example: *****@abc.com
     * @param emailAddress
     * @return - String
     */
    public static String maskEmailAddress(String emailAddress) {
        // Keeps the '@' and everything after it. The local part is replaced by a fixed five
        // asterisks whatever its length.
        if (!emailAddress.isEmpty()) {
            String half1 = emailAddress.substring(emailAddress.indexOf("@"), emailAddress.length());
            String half2 = "*****";

            return half2+half1;
        } else
            return "";
    }

    /**
     * Method to find if passed no starts with valid prefix defined as per South Africa rules
     * @param mobileNumberForReceipt
     * @return true if valid ZA prefix
     */
    private boolean checkIfStartsWithZAPrefix(String mobileNumberForReceipt) {
        // The first five characters are matched against the '+27xx' list and the first three
        // against the '0xx' list; a match in either list makes the number ZA. The string needs at
        // least 5 characters, which the caller's length check guarantees.
        boolean mobileNumberContainsZAPrefix = false;

        //Check if contains international format
        String substring = mobileNumberForReceipt.substring(0,5);
        for (int i = 0 ; i < zaInternationalPrefix.size(); i++) {
            if (substring.contains(zaInternationalPrefix.get(i))) {
                mobileNumberContainsZAPrefix = true;
                break;
            }
        }


        //Check if contains local format
        substring = mobileNumberForReceipt.substring(0,3);
        for (int i = 0 ; i < zaMobileNumberPrefix.size(); i++) {
            if (substring.contains(zaMobileNumberPrefix.get(i))) {
                mobileNumberContainsZAPrefix = true;
                break;
            }
        }

        return mobileNumberContainsZAPrefix;
    }

    /**
     * Returns 12 only when the first five characters exactly equal an international prefix. Every
     * other number, including local ZA ones, gets 10.
     */
    private int getZAPhoneNumberLength(String mobileNumberForReceipt) {
        //Check if contains international format
        String substring = mobileNumberForReceipt.substring(0,5);
        for (int i = 0 ; i < zaInternationalPrefix.size(); i++) {
            if (substring.equals(zaInternationalPrefix.get(i))) {
                return 12;
            }
        }
        return 10;
    }


    /**
     * Method which will populate the values required for mobile number and email address check
     * within the class
     */
    private void populatePrefixList() {
        // The two lists hold the same network codes, once as '0xx' and once as '+27xx'. A code
        // added to one list must be added to the other, or the two forms will validate
        // differently.
        zaInternationalPrefix = new ArrayList<>();
        zaMobileNumberPrefix = new ArrayList<>();

        //Mobile number without international code
        zaMobileNumberPrefix.add("070");
        zaMobileNumberPrefix.add("071");
        zaMobileNumberPrefix.add("072");
        zaMobileNumberPrefix.add("073");
        zaMobileNumberPrefix.add("074");
        zaMobileNumberPrefix.add("076");
        zaMobileNumberPrefix.add("077");
        zaMobileNumberPrefix.add("078");
        zaMobileNumberPrefix.add("079");
        zaMobileNumberPrefix.add("081");
        zaMobileNumberPrefix.add("082");
        zaMobileNumberPrefix.add("083");
        zaMobileNumberPrefix.add("084");
        zaMobileNumberPrefix.add("087");


        //Mobile number with international code
        zaInternationalPrefix.add("+2770");
        zaInternationalPrefix.add("+2771");
        zaInternationalPrefix.add("+2772");
        zaInternationalPrefix.add("+2773");
        zaInternationalPrefix.add("+2774");
        zaInternationalPrefix.add("+2776");
        zaInternationalPrefix.add("+2777");
        zaInternationalPrefix.add("+2778");
        zaInternationalPrefix.add("+2779");
        zaInternationalPrefix.add("+2781");
        zaInternationalPrefix.add("+2782");
        zaInternationalPrefix.add("+2783");
        zaInternationalPrefix.add("+2784");
        zaInternationalPrefix.add("+2787");



    }
}
