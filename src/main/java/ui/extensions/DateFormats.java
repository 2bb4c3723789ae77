/*
 * Date format factories and a date picker. The picker writes dates in the input format, and
 * convertDate rewrites such text in another format, such as the API's year-first one. Each getter
 * returns a new SimpleDateFormat, so callers never share a mutable formatter.
 */
package ui.extensions;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateFormats {
    private DateFormats() {
    }

    /** Format the date picker writes into fields. */
    public static SimpleDateFormat getInputDateFormat() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    }

    /** Format the API expects. */
    public static SimpleDateFormat getOutputDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public static SimpleDateFormat getShowingDateFormat() {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US);
    }

    /** Unparsable text is returned unchanged. */
    public static String convertDate(SimpleDateFormat input, SimpleDateFormat output, String date) {
        try {
            return output.format(input.parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public static void showDatePicker(Context context, EditText field) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // DatePickerDialog reports zero-based months, as Calendar uses, so month passes
            // through unchanged. The time of day stays the current time.
            picked.set(year, month, day);
            field.setText(getInputDateFormat().format(picked.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
