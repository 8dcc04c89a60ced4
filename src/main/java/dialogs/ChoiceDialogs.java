package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.EditText;

import com.aldania.core.activity.utils.SelectionDialogActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Small helpers shared by screens: dp to pixel conversion, account number display, and the
 * option picker (SelectionDialogActivity) whose choice comes back to the caller's
 * onActivityResult under request code 1 as "utils_dialog_selected_option".
 */
public final class ChoiceDialogs {

    /** Request code under which the picked option returns. */
    public static final int CHOICE_REQUEST_CODE = 1;

    private ChoiceDialogs() {
    }

    /** Pixels for a length in dp, truncated; e.g. 12 dp at density 2.625 gives 31. */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The account number with all but its last four characters hidden, e.g. "*****6789". */
    public static String formatAccountNumber(String accountNumber) {
        if (accountNumber == null) {
            return "";
        }
        int visible = Math.min(4, accountNumber.length());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < accountNumber.length() - visible; i++) {
            builder.append('*');
        }
        return builder.append(accountNumber.substring(accountNumber.length() - visible)).toString();
    }

    /** The last four characters of the account number behind four stars, e.g. "****6789". */
    public static String maskAccountNumber(String accountNumber) {
        if (accountNumber == null) {
            return "";
        }
        return "****" + accountNumber.substring(Math.max(0, accountNumber.length() - 4));
    }

    /**
     * Opens the option picker with the given labels and icons. The date field and date belong to
     * the schedule the option is picked for; the list offered is the same either way.
     */
    public static void showChoiceDialog(Activity activity, String[] options, Integer[] icons,
                                        EditText dateField, Calendar date) {
        Intent intent = new Intent(activity, SelectionDialogActivity.class);
        intent.putStringArrayListExtra("utils_dialog_options", new ArrayList<>(Arrays.asList(options)));
        if (icons != null) {
            intent.putIntegerArrayListExtra("utils_dialog_option_icons", new ArrayList<>(Arrays.asList(icons)));
        }
        activity.startActivityForResult(intent, CHOICE_REQUEST_CODE);
    }
}
