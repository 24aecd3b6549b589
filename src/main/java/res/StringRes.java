package res;

/**
 * Texts of the code-built bank payment screens (input, confirm, result, saved accounts) and of
 * the secure keypad. These screens use no layout or string resources, so their texts live here.
 * The two length caps sit here too because the confirm page reads them beside its texts.
 */
public final class StringRes {

    private StringRes() {
    }

    // Titles
    public static final String titleText = "Account payment";
    public static final String historyTitleText = "Saved accounts";
    public static final String resultTitleText = "Payment result";

    // Input page
    public static final String accountHint = "Card or account number";
    public static final String accountInputLabel = "Account: ";
    public static final String codeLabel = "Password";
    public static final String codeHint = "Account password";
    public static final String verifyCodeLabel = "Check code";
    public static final String verifyCodeHint = "Characters in the picture";
    public static final String refreshText = "Another picture";
    public static final String rememberAccountText = "Remember this account";
    public static final String historyButtonText = "Saved accounts";
    public static final String nextText = "Next";
    public static final String closeText = "Close";
    public static final String requiredFieldsEmpty = "Please fill in every field.";
    public static final String codeTooShort = "The check code has at least 4 characters.";

    // Confirm page
    public static final String alertTitle = "Notice";
    public static final String positiveButtonText = "Back";
    public static final String negativeButtonText = "Close";
    public static final String noticeTitle = "Credit card";
    public static final String accountTypeDescription = "Account payment is not open for this account yet. Open it by filling in:";
    public static final String accountLabel_p = "Account";
    public static final String smsCodeLabel = "Payment code";
    public static final String cardPasswordLabel = "Card password (3 digits)";
    public static final String phoneLabel_p = "Phone (last 4 digits)";
    public static final String inputHint = "Required";
    public static final String linkText_p = "Account payment service agreement";
    public static final String agreeText = "I have read and accept the agreement";
    public static final String hintText = "Please check the order:";
    public static final String merchantLabel = "Merchant: ";
    public static final String orderIdLabel = "Order number: ";
    public static final String amountLabel = "Amount: ";
    public static final String amountSuffix = " yuan";
    public static final String smsHintPrefix = "SMS code no. ";
    public static final String smsHintShortPrefix = "SMS code no. 0";
    public static final String smsHintSuffix = "";
    public static final String countdownPrefix = "Resend (";
    public static final String countdownSuffix = "s)";
    public static final String resendText = "Resend";
    public static final String instructionText_p = "Enter the SMS code the bank sent to your mobile phone, then confirm.";
    public static final String confirmText = "Confirm";
    public static final String cancelText = "Cancel";
    public static final String smsCodeEmpty = "Please enter the SMS code.";
    public static final String agreementUnchecked = "Please accept the service agreement first.";
    public static final String cardPasswordEmpty = "Please enter the card password.";
    public static final String phoneEmpty = "Please enter the last 4 digits of the phone.";
    public static final String cardInfoLengthInvalid = "The card password has 3 digits and the phone part 4.";
    public static final String resendLimitReached = "No more SMS codes can be sent for this payment.";
    public static final int cardPasswordMaxLength = 3;
    public static final int numericMaxLength = 6;

    // Result page
    public static final String resultSuccess = "Payment succeeded";
    public static final String resultFail = "Payment not made";
    public static final String resultUnknown = "Payment result not known yet";
    public static final String journalLabel = "Bank journal: ";
    public static final String accDateLabel = "Accounting date: ";

    // Saved accounts page
    public static final String backText = "Back";
    public static final String menuText = "Delete";
    public static final String firstTabText = "Choose account";
    public static final String secondTabText = "Manage accounts";
    public static final String selectAllText = "Select all";
    public static final String noAccountText = "No saved account";
    public static final String emptyText = "Saved accounts could not be read on this phone and were removed.";
    public static final String deleteDialogTitle = "Delete";
    public static final String deleteDialogMessage = "Delete the selected accounts?";

    // Secure keypad
    public static final String clearButtonText = "Clear";
    public static final String cancelButtonText = "Done";
}
