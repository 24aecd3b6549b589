package res;

/**
 * Sizes of the code-built bank payment screens and of the secure keypad: text sizes in sp (as
 * TextView.setTextSize takes them), paddings, margins and heights in pixels.
 */
public final class DimenRes {

    private DimenRes() {
    }

    // Title bar
    public static final int titleBarHeight = 88;
    public static final int titleTextSize = 20;
    public static final int titlePaddingLeft = 12;
    public static final int titlePaddingTop = 0;
    public static final int titlePaddingRight = 12;
    public static final int titlePaddingBottom = 0;
    public static final int backButtonHeight = 60;
    public static final int backTextSize = 15;
    public static final int backPaddingLeft = 20;
    public static final int backPaddingTop = 0;
    public static final int backPaddingRight = 14;
    public static final int backPaddingBottom = 0;
    public static final int menuPaddingLeft = 14;
    public static final int menuPaddingTop = 0;
    public static final int menuPaddingRight = 14;
    public static final int menuPaddingBottom = 0;

    // Page content
    public static final int bodyTextSize = 16;
    public static final int contentPaddingLeft = 20;
    public static final int contentPaddingTop = 20;
    public static final int contentPaddingRight = 20;
    public static final int contentPaddingBottom = 20;
    public static final int rowPaddingTop = 12;
    public static final int rowPaddingBottom = 12;
    public static final int buttonHeight = 84;
    public static final int captchaWidth = 180;
    public static final int captchaHeight = 72;
    public static final int toggleWidth = 96;
    public static final int toggleHeight = 48;

    // Confirm page
    public static final int accountRowIndent = 8;
    public static final int smsCodeRowIndent = 8;
    public static final int cardPasswordRowIndent = 8;
    public static final int phoneRowIndent = 8;
    public static final int linkPaddingLeft = 8;
    public static final int linkPaddingTop = 12;
    public static final int agreeRowPaddingTop = 8;
    public static final int hintPaddingTop = 16;
    public static final int hintPaddingBottom = 8;
    public static final int msgPaddingTop = 16;
    public static final int msgPaddingBottom = 8;
    public static final int smsInputTextSize = 16;
    public static final int countdownTextSize = 14;
    public static final int countdownWidth = 220;
    public static final int countdownHeight = 72;
    public static final int countdownMarginLeft = 12;
    public static final int countdownMarginTop = 0;
    public static final int countdownMarginRight = 0;
    public static final int countdownMarginBottom = 0;
    public static final int noticePaddingTop = 12;
    public static final int noticePaddingBottom = 12;
    public static final int buttonRowPaddingLeft = 0;
    public static final int buttonRowPaddingTop = 16;
    public static final int buttonRowPaddingRight = 0;

    // Saved accounts page
    public static final int tabBarHeight = 80;
    public static final int tabTextSize = 16;
    public static final int firstTabPaddingLeft = 60;
    public static final int secondTabPaddingRight = 60;
    public static final int accountListPaddingLeft = 8;
    public static final int accountListPaddingTop = 8;
    public static final int accountListPaddingRight = 8;
    public static final int accountListPaddingBottom = 8;
    public static final int recordListPaddingLeft = 8;
    public static final int recordListPaddingTop = 8;
    public static final int recordListPaddingRight = 8;
    public static final int recordListPaddingBottom = 8;
    public static final int placeholderPaddingLeft = 8;
    public static final int placeholderPaddingTop = 8;
    public static final int placeholderPaddingRight = 8;
    public static final int placeholderPaddingBottom = 8;

    // List rows (saved accounts, keypad map lists)
    public static final int itemTextSize = 16;
    public static final int itemPaddingLeft = 12;
    public static final int itemPaddingTop = 18;
    public static final int itemPaddingRight = 12;
    public static final int itemPaddingBottom = 18;

    // Secure keypad
    public static final int keyTextSize = 22;
    public static final int barButtonTextSize = 16;
    public static final int barHeight = 72;
}
