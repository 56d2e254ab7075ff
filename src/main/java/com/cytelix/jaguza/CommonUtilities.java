/*
 * Stateless static helpers. Each server-time formatter goes through parseServerDate, which tries
 * its patterns in order, and returns the raw input when no pattern fits. countDownStart2 keeps its
 * only state in the TextView's tag, so a view runs at most one countdown at a time. The permission
 * checks start an asynchronous request whose answer comes back to the calling activity under codes
 * 124 or 125. Clearing data and adding favourites delegate the storage to Preferences and
 * UserPreferences.
 */
package com.cytelix.jaguza;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.classes.MarketPostClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.snackbar.Snackbar;

import org.joda.time.DateTime;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: HTML text, dates, numbers, dialogs, intents and favourites.
 * Date helpers return their input unchanged when it cannot be parsed.
 */
public class CommonUtilities {

    /**
     * Request codes handed to requestPermissions; the activity's permission callback gets them
     * back and can tell a read request (124) from a write request (125).
     */
    private static final int STORAGE_READ_REQUEST = 124;
    private static final int STORAGE_WRITE_REQUEST = 125;

    /**
     * Server times come as "yyyy-MM-dd HH:mm:ss"; shorter forms are accepted too.
     */
    private static final String[] SERVER_DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-M-d"};

    /**
     * Tries each pattern in array order and returns the first that parses: "2024-03-05 14:07:30"
     * fits the first pattern, "2024-03-05 14:07" fails it and fits the second, and "2024-03-05"
     * reaches the third.
     */
    private static Date parseServerDate(String value) {
        if (value == null) return null;
        for (String pattern : SERVER_DATE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                // Strict parsing makes an out-of-range field such as month 13 reject the pattern
                // instead of rolling over into the next year.
                format.setLenient(false);
                return format.parse(value.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        // Reached on null input or when every pattern fails; each public formatter then shows its
        // input as it came.
        return null;
    }

    public static Spanned formatHtmlText(String text) {
        // Null becomes empty text, so callers always get a Spanned back.
        if (text == null) text = "";
        // From API 24 fromHtml takes a mode flag; the legacy mode keeps the rendering of the
        // one-argument call used on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }

    public static String html2text(String html) {
        // Trimming drops surrounding whitespace, such as line breaks that block tags leave at the
        // ends.
        return formatHtmlText(html).toString().trim();
    }

    public static Drawable resolveDrawableAlias(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * A drawable id by name, or ic_empty when there is none.
     */
    public static int getImageResId(String imageName, Context context) {
        // getIdentifier gives 0 when this package has no drawable of that name.
        int resId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        return resId == 0 ? R.drawable.ic_empty : resId;
    }

    /**
     * Picker text "y-M-d" (unpadded) to "yyyy-MM-dd", e.g. "2024-3-5" gives "2024-03-05".
     */
    public static String formartSelectedDate(String date) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.US);
            // Strict parsing: "2024-2-30" fails and the text comes back unchanged; null input
            // throws inside the try and is returned as null.
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(in.parse(date.trim()));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * The expected birth date, "yyyy-MM-dd", the given number of days after the start date.
     */
    public static String calculateBirthDate(Context context, String startDate, int days) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(startDate.trim()));
            // Adding to DAY_OF_MONTH carries into the month and year: "2024-2-15" plus 30 days
            // passes the leap day and gives "2024-03-16".
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
        } catch (Exception e) {
            // An unparsable or null start date gives an empty string rather than the input.
            return "";
        }
    }

    /**
     * A server time as a span from now, e.g. "5 minutes ago".
     */
    public static String formatTimeVal(Context context, String time) {
        Date date = parseServerDate(time);
        if (date == null) return time;
        // Minute resolution means spans under a minute are not shown in seconds; times still ahead
        // read as "in N minutes".
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * A server date as e.g. "05 Mar 2024".
     */
    public static String formatTimeValDt(Context context, String time) {
        Date date = parseServerDate(time);
        if (date == null) return time;
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
    }

    /**
     * e.g. "05 Mar 2024, 02:07 PM".
     */
    public static String formatDateTimeToUserReadableFormat(String time) {
        Date date = parseServerDate(time);
        if (date == null) return time;
        // hh is the 12-hour clock and aa the AM/PM marker: "2024-03-05 14:07:30" gives "05 Mar
        // 2024, 02:07 PM".
        return new SimpleDateFormat("dd MMM yyyy, hh:mm aa", Locale.getDefault()).format(date);
    }

    public static String formatDateTimeToUserReadableFormatDate(String time) {
        // formatTimeValDt never reads its context, so null is accepted here.
        return formatTimeValDt(null, time);
    }

    /**
     * The time of day for today's messages, "Yesterday" for yesterday's, else the date.
     */
    public static String formatChatsDate(DateTime today, String time) {
        Date date = parseServerDate(time);
        if (date == null) return time;
        DateTime when = new DateTime(date);
        // Compares calendar days, not 24-hour spans: with today 2024-03-05, "2024-03-05 09:15:00"
        // gives "09:15 AM", "2024-03-04 23:50:00" gives "Yesterday" and "2024-03-01 10:00:00"
        // gives "01 Mar 2024".
        if (when.toLocalDate().equals(today.toLocalDate())) {
            return new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(date);
        } else if (when.toLocalDate().equals(today.minusDays(1).toLocalDate())) {
            return "Yesterday";
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
    }

    /**
     * Shows the time left until the given date in the text view, ticking every second; "Due" once
     * it has passed. A later call on the same view replaces the earlier countdown.
     */
    public static void countDownStart2(Context context, String endDate, final TextView textView) {
        // The tag holds the running ticker; removing its pending post stops an earlier countdown
        // so two cannot write to the view. The view's tag must not be used for anything else.
        if (textView.getTag() instanceof Runnable) {
            textView.removeCallbacks((Runnable) textView.getTag());
        }
        final Date end = parseServerDate(endDate);
        if (end == null) {
            // No new ticker is started; the earlier one was already removed above.
            textView.setText(endDate);
            return;
        }
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                long left = end.getTime() - System.currentTimeMillis();
                if (left <= 0) {
                    textView.setText("Due");
                    return;
                }
                long seconds = left / 1000;
                // Example: 90,061,000 ms left is 90,061 seconds, which is 1 day, 3,661 seconds
                // remaining gives 1 hr, 90,061 % 3600 = 61 gives 1 min, and 61 % 60 gives 1 sec:
                // "1 days 1 hrs 1 mins 1 secs left".
                textView.setText(seconds / 86400 + " days " + (seconds % 86400) / 3600 + " hrs "
                        + (seconds % 3600) / 60 + " mins " + seconds % 60 + " secs left");
                // Reposts itself every second; the "Due" branch does not repost, which ends the
                // countdown.
                textView.postDelayed(this, 1000);
            }
        };
        // Stored before the first tick so a later call can find and remove this runnable.
        textView.setTag(tick);
        tick.run();
    }

    /**
     * Thousands separators: "1500000" gives "1,500,000".
     */
    public static String formatNumber(String number) {
        try {
            // The pattern groups by thousands and keeps at most two decimals: "1234.567" gives
            // "1,234.57". Text that is not a number comes back unchanged.
            return new DecimalFormat("#,###.##").format(Double.parseDouble(number.trim()));
        } catch (Exception e) {
            return number;
        }
    }

    public static String removeCommas(String number) {
        // Undoes formatNumber's grouping so the text can be parsed again: "1,500,000" gives
        // "1500000".
        return number.replace(",", "");
    }

    public static String addJaguzaFooter(String text) {
        return text + "\n\nShared from the Jaguza app.";
    }

    public static void makePhoneCall(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call,
        // so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // The flag lets a context that is not an Activity start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void watchYoutubeVideo(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void goToPlayStore(Context context) {
        String appPackageName = context.getPackageName();
        try {
            // Tries the store app's market: scheme first; the catch falls back to the store's web
            // page when no app handles that scheme.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * {versionName, versionCode}.
     */
    public static String[] getVersionInfo(Context context) {
        String versionName = "";
        long versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            // getLongVersionCode exists from API 28; older devices read the int versionCode field.
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the package lookup fails the result is {"", "0"}.
        return new String[]{versionName, String.valueOf(versionCode)};
    }

    /**
     * Asks the user to turn location on, offering the location settings.
     */
    public static void displayPromptForEnablingGPS(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getResources().getString(R.string.enable_GPS))
                .setPositiveButton(activity.getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.action_cancel), null)
                .show();
    }

    /**
     * True when granted; otherwise asks for it and returns false.
     */
    public static boolean checkPermissionStorageRead(Activity activity) {
        return checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, STORAGE_READ_REQUEST);
    }

    public static boolean checkPermissionStorageWrite(Activity activity) {
        return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_WRITE_REQUEST);
    }

    /**
     * On refusal this returns false straight away; the user's answer arrives later in the
     * activity's permission callback with the given request code, so the caller has to retry its
     * work there.
     */
    private static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // A fresh view stands in when nothing has focus, so the token call below is never made on
        // null.
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * textColor and backgroundColor are colour resource ids, resolved here through ContextCompat,
     * not colour values.
     */
    public static void toastWithSnackBar(Context context, CoordinatorLayout layout, String message, int textColor, int backgroundColor) {
        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        snackbar.setTextColor(ContextCompat.getColor(context, textColor));
        snackbar.show();
    }

    /**
     * Draws a view that is not on screen, e.g. a map marker layout.
     */
    public static Bitmap loadBitmapFromView(View view) {
        // UNSPECIFIED on both axes lets the view take whatever size it asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A view must be laid out before it can draw.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // createBitmap rejects a zero width or height, so an empty view still gets a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getMeasuredWidth(), 1), Math.max(view.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Clears the stored user data and the cache; true when done.
     */
    public static boolean clearSaveAppData(Context context) {
        Preferences.getInstance(context).clearUserData();
        new UserPreferences(context).logoutUser();
        deleteRecursive(context.getCacheDir());
        // Returns true whatever the file deletions did.
        return true;
    }

    private static void deleteRecursive(File file) {
        // listFiles gives null for a plain file or on an I/O error, which ends the recursion
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
                // A child is deleted only after its own contents, since a non-empty directory
                // cannot be deleted; the cache directory passed in stays.
                child.delete();
            }
        }
    }

    public static boolean addToFavorites(Context context, SliderClass item) {
        try {
            Preferences.getInstance(context).addFavortite(item);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean addToFavoritesMartket(Context context, MarketPostClass item) {
        try {
            Preferences.getInstance(context).addFavortiteMarket(item);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
