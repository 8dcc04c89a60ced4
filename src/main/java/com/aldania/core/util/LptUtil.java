/*
 * Gathers static helpers used across the app; besides cachedValue and the device id kept in
 * preferences, it holds no state of its own. Text, money and date helpers mostly turn null or
 * empty input into an empty string, zero or null instead of throwing, and format dates with
 * Locale.US so output does not follow the device language. Validators pair with formatters for
 * phone, SSN, ZIP, state, PIN and password, and the phone and SSN ones strip formatting before
 * checking. Listener factories, dialog styling and navigation helpers wrap Android intents,
 * catching ActivityNotFoundException where a target app may be missing. Several methods read
 * LooptApplication.instance, so they need the application object to exist.
 */
package com.aldania.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aldania.core.LooptApplication;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.MerchantCategoryTypeEnum;
import com.aldania.core.data.gdc.enums.PaymentFrequency;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptErrorEditText;
import com.google.android.gms.maps.model.LatLng;
import com.iovation.mobile.android.FraudForceManager;
import com.solretix.greendot.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import logging.AppLogger;

/**
 * Static helpers shared by the screens, managers and packets: empty checks, money, date and phone
 * formatting, input validation, dialog listeners, images, web pages and device identity.
 */
public final class LptUtil {

    /** Read by a few callers into locals they never use. */
    public static Long cachedValue = null;

    /** Host of the web pages (FAQ, legal) that the app opens by path. */
    public static final String WEB_BASE_URL = "https://www.bank.example/";

    /**
     * Local part of letters, digits and ._%+'-, an @, a domain of letters, digits, dots and
     * hyphens, then a dot and a final part of two or more letters; text with no dot after the @
     * fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * ASCII letters only, so an accented letter fails; the first character must be a letter, later
     * ones may also be a space, dot, apostrophe or hyphen.
     */
    private static final Pattern NAME = Pattern.compile("^[A-Za-z][A-Za-z .'-]*$");
    /**
     * Matches one character outside letters, digits, space and . , # ' / & ( ) -;
     * containsInvalidCharacters uses find, so a single such character anywhere is enough.
     */
    private static final Pattern INVALID_CHARS = Pattern.compile("[^A-Za-z0-9 .,#'/&()-]");
    /**
     * Two-letter postal codes of the states, DC, the territories and the armed-forces codes, all
     * upper case, since isValidState upper-cases its input before comparing.
     */
    private static final String[] STATES = {"AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA", "HI", "ID",
            "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV", "NH", "NJ",
            "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT", "VT", "VA", "WA", "WV",
            "WI", "WY", "PR", "GU", "VI", "AS", "MP", "AA", "AE", "AP"};

    /** Digest of a signing certificate; only md5 is compared by the caller. */
    public static final class JunkInfo {
        /**
         * Plain holder filled by getCertificateInfo; all fields are final, so nothing changes
         * after construction.
         */
        public final String subject;
        public final String issuer;
        public final String serial;
        public final String sha1;
        public final String md5;

        public JunkInfo(String subject, String issuer, String serial, String sha1, String md5) {
            this.subject = subject;
            this.issuer = issuer;
            this.serial = serial;
            this.sha1 = sha1;
            this.md5 = md5;
        }
    }

    private LptUtil() {
    }

    // ------------------------------------------------------------------ null and empty checks

    public static boolean isNullOrEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isNullOrBlank(CharSequence s) {
        // trim drops every character up to U+0020, so tabs and newlines alone also count as blank.
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * Returns the value so the check can sit inside an assignment; the message becomes the
     * NullPointerException's message.
     */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /** A response succeeded when it arrived and carries no errors. */
    public static boolean isSuccess(Object response) {
        // A GdcResponse carrying a Response with a nonzero Code fails here, before its Errors are
        // looked at; a Code of 0 falls through to the error checks below.
        if (response instanceof GdcResponse && ((GdcResponse) response).Response != null && ((GdcResponse) response).Response.Code != 0) {
            return false;
        }
        // Gateway replies keep their errors in a lowercase errors list; this branch comes before
        // the GdcResponse one, so an object that is both is judged by the list alone.
        if (response instanceof GdcGatewayResponse) {
            GdcGatewayResponse r = (GdcGatewayResponse) response;
            return r.errors == null || r.errors.isEmpty();
        }
        if (response instanceof GdcResponse) {
            GdcResponse r = (GdcResponse) response;
            return r.Errors == null || r.Errors.length == 0;
        }
        // Any other non-null object counts as success; null fails.
        return response != null;
    }

    public static String safeText(String s) {
        return s == null ? "" : s;
    }

    // ------------------------------------------------------------------ money

    /** The amount with grouping and two decimals and no currency sign, e.g. 1,234.50: callers add the "$". */
    public static String formatMoney(BigDecimal amount) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        // Null prints as 0.00; the US number format rounds to two decimals with its default
        // HALF_EVEN mode, so 2.345 gives 2.34 and 2.355 gives 2.36.
        return format.format(amount == null ? BigDecimal.ZERO : amount);
    }

    /** The amount with its dollar sign, e.g. $1,234.50, for a view with no sign of its own beside it. */
    public static String formatCurrency(BigDecimal amount) {
        return "$" + formatMoney(amount);
    }

    public static String formatMoney(long pennies) {
        return formatMoney(Money.fromPennies(pennies));
    }

    /**
     * The amount with the dollar sign of the context's resources. Negative amounts get a leading
     * minus; with showPlus, positive ones get a plus. Style 2 shows the amount without any plus or minus.
     */
    public static String formatMoney(Context context, Money amount, int style, boolean showPlus) {
        // Null counts as zero; the sign comes from the value and the digits from its absolute
        // value, so -12.5 in style 0 gives a minus, the sign resource and 12.50, while style 2
        // drops the minus.
        Money value = amount == null ? Money.Zero : amount;
        String text = context.getString(R.string.label_dollar_sign) + formatMoney(value.abs());
        if (style == 2) {
            return text;
        }
        if (value.signum() < 0) {
            return "-" + text;
        }
        // A plus needs both showPlus and a value above zero; zero never gets a sign.
        return showPlus && value.signum() > 0 ? "+" + text : text;
    }

    /** The amount with two decimals and no currency sign, e.g. 12.50. */
    public static String formatPlainAmount(Money amount) {
        // Rounds half up, unlike formatMoney's number format: 12.345 gives 12.35; toPlainString
        // avoids exponent notation.
        return (amount == null ? BigDecimal.ZERO : amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Parses a typed amount such as "$1,234.5" into pennies; unparsable text gives 0. */
    public static long toPennies(String amount) {
        if (isNullOrBlank(amount)) {
            return 0L;
        }
        // Keeps only digits, dots and minus signs, so "$1,234.5" becomes "1234.5"; a lone dot or
        // minus left over is treated as empty.
        String clean = amount.replaceAll("[^0-9.\\-]", "");
        if (clean.isEmpty() || clean.equals(".") || clean.equals("-")) {
            return 0L;
        }
        try {
            // Rounds to cents half up, then shifts two places: 1234.5 becomes 1234.50 and then
            // 123450. Text such as 1.2.3 or 5-3 is not a valid BigDecimal and gives 0.
            return new BigDecimal(clean).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Reads the digits of a typed amount as pennies, as a cash register does: "0.654" gives 654, "" gives 0. */
    public static long parsePennies(String amount) {
        String digits = amount == null ? "" : amount.replaceAll("[^0-9]", "");
        // Both the decimal point and any minus sign are dropped, so "-5.00" gives 500; a digit run
        // too large for a long makes parseLong throw NumberFormatException.
        return digits.isEmpty() ? 0L : Long.parseLong(digits);
    }

    /**
     * Same as parsePennies: the digits are read as pennies, not as a decimal amount the way
     * toPennies reads them.
     */
    public static long parseAmountInPennies(String amount) {
        return parsePennies(amount);
    }

    // ------------------------------------------------------------------ dates

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat per call avoids sharing one, as that class is not thread-safe;
        // Locale.US keeps month and day names in English.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatDate(Calendar calendar, String pattern) {
        if (calendar == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Formats in the calendar's own zone; without this the device's default zone could shift
        // the hours and even the day.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /** Parses value with inPattern and formats it with outPattern; unparsable text is returned as is. */
    public static String formatDate(String value, String outPattern, String inPattern) {
        if (isNullOrEmpty(value)) {
            return "";
        }
        try {
            // Parsing and formatting both use the device's default zone, so the clock time carries
            // over unchanged.
            Date date = new SimpleDateFormat(inPattern, Locale.US).parse(value);
            return formatDate(date, outPattern);
        } catch (ParseException e) {
            return value;
        }
    }

    /** A server date "yyyy-MM-dd'T'HH:mm:ss" (optionally with fraction or zone) in the given pattern. */
    public static String formatDate(String value, String outPattern) {
        if (isNullOrEmpty(value)) {
            return "";
        }
        // Tried from the longest form down: DateFormat.parse(String) accepts a match of just the
        // start of the text, so a shorter pattern placed first would also accept a full timestamp
        // and silently drop its time, fraction or zone.
        String[] inPatterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String in : inPatterns) {
            try {
                return formatDate(new SimpleDateFormat(in, Locale.US).parse(value), outPattern);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        // No pattern matched: the raw server text is shown rather than nothing.
        return value;
    }

    /** Server dates go out as yyyy-MM-dd. */
    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    /** Every caller handles an unparseable value itself, so the ParseException is passed on. */
    public static Date parseDate(String value, String pattern, String timeZoneId) throws ParseException {
        if (isNullOrEmpty(value)) {
            // Null or empty gives null rather than throwing, so callers must check for null as
            // well as catch ParseException.
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (timeZoneId != null) {
            // Without a zone id the device's default zone is used.
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return format.parse(value);
    }

    /** end minus start in the given unit (truncated). */
    public static long getTimeDifference(Date start, Date end, TimeUnit unit) {
        // Negative when end is before start; convert truncates toward zero, so 119,000 ms in
        // MINUTES gives 1 and -119,000 gives -1.
        return unit.convert(end.getTime() - start.getTime(), TimeUnit.MILLISECONDS);
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        // Both fields are read in each calendar's own zone, so calendars for the same instant in
        // different zones can disagree; null gives false.
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Whole years from start to end, e.g. an age. */
    public static int yearsBetween(Calendar start, Calendar end) {
        // Starts from the difference in years and takes one off when end's month and day fall
        // before start's, so a birthday not yet reached this year is not counted.
        int years = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        if (end.get(Calendar.MONTH) < start.get(Calendar.MONTH)
                || (end.get(Calendar.MONTH) == start.get(Calendar.MONTH)
                && end.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Month 1..12 as its full name. */
    public static String getMonthName(int month) {
        // month - 1 turns 1..12 into the array index; a Calendar.MONTH value (0..11) needs one
        // added first, unlike formatMonth below.
        return new DateFormatSymbols(Locale.US).getMonths()[month - 1];
    }

    /** Calendar month (0..11) as its short name, e.g. Jan. */
    public static String formatMonth(int month) {
        // Takes a Calendar.MONTH value directly, 0 for January.
        return new DateFormatSymbols(Locale.US).getShortMonths()[month];
    }

    /** How a repeating payment recurs, counted from its next date. */
    public static String getRepeatFrequencyText(Object frequency, Date nextDate) {
        // The repeat choices of a payment (R.array.payment_frequency), in the order of its frequencies.
        int index = Arrays.asList(PaymentFrequency.OneTime, PaymentFrequency.Weekly, PaymentFrequency.BiWeekly, PaymentFrequency.Monthly).indexOf(frequency);
        // Needs LooptApplication.instance to be set. indexOf compares with equals, so a frequency
        // outside the four listed, or null, gives -1 and only the formatted date is returned.
        Context context = LooptApplication.instance;
        // The label is taken from R.array.payment_frequency at the same index, so that array's
        // entries must stay in the order of the list above.
        return index < 0 ? formatDate(nextDate, "MMM dd, yyyy") : context.getString(R.string.payment_repeat_frequency,
                context.getResources().getStringArray(R.array.payment_frequency)[index], formatDate(nextDate, "MMM dd, yyyy"));
    }

    /**
     * Seconds this device's clock is ahead of the server's, from the response's Date header, kept
     * on the parsed reply; without the response, the one kept on the reply. Null when there is none.
     */
    public static Long getServerTimeDelta(okhttp3.Response response, GdcResponse gdcResponse) {
        // okhttp parses the HTTP Date header; a missing or malformed header gives null.
        Date serverDate = response == null ? null : response.headers().getDate("Date");
        if (serverDate == null) {
            // Without a usable header, the delta saved earlier on the parsed reply is returned, or
            // null if there is no reply.
            return gdcResponse == null ? null : gdcResponse.serverTimeDelta;
        }
        // Device minus server, as GdcPacket subtracts it from the clock and InvalidTimeDialog reads it.
        Long delta = (System.currentTimeMillis() - serverDate.getTime()) / 1000L;
        // Integer division drops the milliseconds, so a device 1,999 ms ahead gives 1; saving the
        // value on the reply lets a later call without the HTTP response read it back.
        if (gdcResponse != null) {
            gdcResponse.serverTimeDelta = delta;
        }
        return delta;
    }

    // ------------------------------------------------------------------ text and numbers

    public static String byteToHex(byte b) {
        // Masking with 0xFF turns the signed byte into 0..255, so -1 prints as FF; each byte
        // yields exactly two upper-case hex digits.
        return String.format(Locale.US, "%02X", b & 0xFF);
    }

    /** Keeps only the digits, e.g. (555) 123-4567 gives 5551234567. */
    public static String stripFormatting(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** Trimmed text; null gives an empty string. */
    public static String sanitize(String s) {
        return s == null ? "" : s.trim();
    }

    /** Lower-case, trimmed reference id; null when there is none. */
    public static String normalizeId(String id) {
        if (isNullOrBlank(id)) {
            // Blank ids become null, not an empty string.
            return null;
        }
        return id.trim().toLowerCase(Locale.US);
    }

    public static String formatEmail(String email) {
        // Trims and lower-cases the whole address, local part and domain alike; null gives an
        // empty string.
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    /** Ten digits as (555) 123-4567; other lengths are returned unchanged. */
    public static String formatPhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        // Keeps digits plus X, x and *, so a masked number such as (***) ***-1234 still has ten
        // characters and is reformatted.
        String digits = phone.replaceAll("[^0-9Xx*]", "");
        // An eleven-digit number with a leading 1 loses that 1: 1 555 123 4567 becomes (555)
        // 123-4567.
        if (digits.length() == 11 && digits.startsWith("1")) {
            digits = digits.substring(1);
        }
        if (digits.length() != 10) {
            // Returns the caller's original text, not the stripped characters.
            return phone;
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    /** Digits in groups of four, e.g. 1234 5678 9012. */
    public static String formatNumber(String number) {
        if (number == null) {
            return "";
        }
        // Only whitespace is removed; any other character, such as a dash, stays and counts toward
        // the groups of four. 1234567890123 gives 1234 5678 9012 3.
        String digits = number.replaceAll("\\s", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    public static String lastFourDigits(String number) {
        if (number == null) {
            return "";
        }
        // Counts characters, not digits: the last four of 12-3456 are 3456; four characters or
        // fewer are returned whole.
        return number.length() <= 4 ? number : number.substring(number.length() - 4);
    }

    /** 123456789 as 123-45-6789. */
    public static String formatSsn(String ssn) {
        String digits = stripFormatting(ssn);
        // Anything other than nine digits is returned unchanged, formatting included.
        if (digits.length() != 9) {
            return ssn;
        }
        return digits.substring(0, 3) + "-" + digits.substring(3, 5) + "-" + digits.substring(5);
    }

    public static String capitalizeWords(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        boolean start = true;
        // Lower-cases everything, then upper-cases the first character and each one after
        // whitespace or a hyphen: NEW york-CITY gives New York-City; an apostrophe does not start
        // a new word.
        for (char c : s.toLowerCase(Locale.US).toCharArray()) {
            sb.append(start ? Character.toUpperCase(c) : c);
            start = Character.isWhitespace(c) || c == '-';
        }
        return sb.toString();
    }

    /** Address lines joined as "line1, line2, City, ST 12345". */
    public static String formatAddress(String line1, String line2, String city, String state, String zip) {
        StringBuilder sb = new StringBuilder(safeText(line1));
        // A blank second line is left out entirely, but a null city, state or zip becomes empty
        // text and its separator still appears.
        if (!isNullOrBlank(line2)) {
            sb.append(", ").append(line2);
        }
        sb.append(", ").append(safeText(city)).append(", ").append(safeText(state)).append(' ').append(safeText(zip));
        return sb.toString();
    }

    public static void appendQueryParam(StringBuilder url, String name, String value) {
        // The first parameter gets ? and later ones &, depending on whether the builder already
        // contains a ?; only the value is URI-encoded, with null sent as empty, and the name is
        // appended as given.
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(Uri.encode(safeText(value)));
    }

    /** The URL without its query and fragment, for comparing against exit URLs. */
    public static String reduceUrl(String url) {
        if (url == null) {
            return "";
        }
        int cut = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            cut = q;
        }
        // Cuts at whichever of ? and # comes first, so a # before the ? also removes the query.
        if (h >= 0 && h < cut) {
            cut = h;
        }
        String reduced = url.substring(0, cut);
        // Drops one trailing slash, so path/done/?x=1 and path/done compare equal once both are
        // reduced.
        return reduced.endsWith("/") ? reduced.substring(0, reduced.length() - 1) : reduced;
    }

    /** An https URL for a bare host or path. */
    public static String normalizeUrl(String url) {
        if (isNullOrBlank(url)) {
            return "";
        }
        String u = url.trim();
        return u.startsWith("http://") || u.startsWith("https://") ? u : "https://" + u;
    }

    public static String buildLegalUrl(String path) {
        // Legal and FAQ pages share buildWebUrl, so both accept either a full URL or a path on
        // WEB_BASE_URL.
        return buildWebUrl(path);
    }

    public static String buildFaqUrl(String topic) {
        return buildWebUrl(topic);
    }

    private static String buildWebUrl(String path) {
        if (path == null) {
            // Null opens the site root.
            return WEB_BASE_URL;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // WEB_BASE_URL ends with a slash, so one leading slash is dropped: /faq and faq both give
        // the base followed by faq.
        return WEB_BASE_URL + (path.startsWith("/") ? path.substring(1) : path);
    }

    // ------------------------------------------------------------------ validation

    public static boolean isValidEmail(String email) {
        // Trims before matching, so an address with surrounding spaces passes while the untrimmed
        // value still holds them.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isValidPhoneNumber(String phone) {
        String digits = stripFormatting(phone);
        // Exactly ten digits after stripping, with an area code not starting with 0 or 1; a number
        // that keeps a leading country code 1 has eleven digits and fails here, although
        // formatPhoneNumber accepts it.
        return digits.length() == 10 && digits.charAt(0) != '0' && digits.charAt(0) != '1';
    }

    public static boolean isValidZip(String zip) {
        // Five digits, optionally followed by four more with or without a hyphen: 12345,
        // 12345-6789 and 123456789 pass; the value is not trimmed.
        return zip != null && zip.matches("\\d{5}(-?\\d{4})?");
    }

    public static boolean isValidState(String state) {
        if (state == null) {
            return false;
        }
        // Trimmed and upper-cased first, so " ca " passes; the loop is a linear scan of STATES.
        String s = state.trim().toUpperCase(Locale.US);
        for (String each : STATES) {
            if (each.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidSsn(String ssn) {
        String digits = stripFormatting(ssn);
        // After stripping formatting, rejects area numbers 000, 666 and 900 to 999, group 00 and
        // serial 0000: 123-45-6789 passes, 123-00-6789 fails.
        return digits.length() == 9 && !digits.startsWith("000") && !digits.startsWith("666")
                && digits.charAt(0) != '9' && !digits.substring(3, 5).equals("00") && !digits.substring(5).equals("0000");
    }

    public static boolean isValidFirstName(String name) {
        return name != null && NAME.matcher(name.trim()).matches();
    }

    public static boolean isValidLastName(String name) {
        // Last names follow exactly the first-name rule.
        return isValidFirstName(name);
    }

    public static boolean isValidNicknameChar(char c) {
        // Character.isLetterOrDigit accepts any Unicode letter or digit, unlike the ASCII-only
        // name pattern.
        return Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_' || c == '\'';
    }

    public static boolean containsInvalidCharacters(String s) {
        return s != null && INVALID_CHARS.matcher(s).find();
    }

    /** Four digits, not all the same and not a straight run up or down (1234, 4321). */
    public static boolean isValidAtmPin(String pin) {
        if (pin == null || !pin.matches("\\d{4}")) {
            return false;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < 4; i++) {
            // d is the step between neighbouring digits: all zero means a repeat (1111), all +1 a
            // run up (1234), all -1 a run down (4321). There is no wrap-around, so 9012 passes,
            // while 0123 fails as a run up.
            int d = pin.charAt(i) - pin.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return !(same || up || down);
    }

    /**
     * 1 strong, 2 good, 3 fair (letters, digits and length 8 to 16; strong has both cases and a
     * symbol-free length of 12 or more), 4 empty, 5 too short, 6 letters only, 7 digits only,
     * 8 too long.
     */
    public static int getPasswordStrength(String password) {
        if (isNullOrEmpty(password)) {
            return 4;
        }
        // Length is judged before content, so a 20-character password with every kind of character
        // still gives 8.
        if (password.length() < 8) {
            return 5;
        }
        if (password.length() > 16) {
            return 8;
        }
        boolean letter = false;
        boolean digit = false;
        boolean upper = false;
        boolean lower = false;
        for (char c : password.toCharArray()) {
            letter |= Character.isLetter(c);
            digit |= Character.isDigit(c);
            upper |= Character.isUpperCase(c);
            lower |= Character.isLowerCase(c);
        }
        // A missing digit is checked before a missing letter, so !!!!!!!! with neither gives 6.
        // Symbols are never required or counted: abcdefgh1 gives 3, Abcdefgh1 gives 2 and the
        // twelve characters Abcdefghij1! give 1.
        if (!digit) {
            return 6;
        }
        if (!letter) {
            return 7;
        }
        if (upper && lower) {
            return password.length() >= 12 ? 1 : 2;
        }
        return 3;
    }

    /** 1 weak, 2 medium, 3 strong. */
    public static int getPasswordStrengthDrawable(int level) {
        // Levels other than 2 and 3, including 1 and anything out of range, get the error icon.
        switch (level) {
            case 3:
                return R.drawable.ic_check_green;
            case 2:
                return R.drawable.ic_warning;
            default:
                return R.drawable.ic_error_field;
        }
    }

    public static void setPasswordStrengthIndicator(LptErrorEditText editText, int level) {
        editText.setErrorDrawable(getPasswordStrengthDrawable(level));
    }

    // ------------------------------------------------------------------ device and security

    /**
     * A stable id for this install: the platform's Android id, or a random id kept in the app's
     * preferences when the platform gives none.
     */
    public static String getDeviceId(Context context) {
        // Settings.Secure.getString returns null when the setting is absent, which the empty check
        // below also covers.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!isNullOrEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        // Generated once and saved with apply(), which writes in the background; later calls read
        // it back, so the id changes only if the app's preferences are cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** The fraud-prevention blackbox for this device. */
    public static String getDeviceFingerprint(Context context) {
        return FraudForceManager.getInstance().getBlackbox(context);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // Leaves out the manufacturer when the model already starts with it, ignoring case: maker
        // vendor with model Vendor Phone gives Vendor Phone, with model P1 it gives Vendor P1. An
        // empty manufacturer matches every model. Only the model-only form goes through
        // capitalizeWords.
        return model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))
                ? capitalizeWords(model) : capitalizeWords(manufacturer) + " " + model;
    }

    public static String getDeviceType() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }

    public static String getFdicBankName() {
        return LooptApplication.instance.getString(R.string.gobank_name);
    }

    /** AES/CBC/PKCS5 encryption or decryption (mode is a Cipher mode). */
    public static byte[] crypt(byte[] data, byte[] key, byte[] iv, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES takes a 16-, 24- or 32-byte key and CBC a 16-byte IV; mode is
            // Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE.
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Every failure, such as a wrong key length or bad padding when decrypting with the
            // wrong key, is logged and becomes null, so callers must check for null.
            AppLogger.logError("crypt failed: " + e.getMessage());
            return null;
        }
    }

    /** Subject, issuer, serial and the SHA-1 and MD5 digests (hex) of an X.509 certificate. */
    public static JunkInfo getCertificateInfo(byte[] certificate) throws Exception {
        // The bytes must hold one DER- or PEM-encoded X.509 certificate; a parse failure
        // propagates as an exception.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate));
        // Both digests cover the whole encoded input and come out as upper-case hex, while the
        // serial is lower-case hex from BigInteger.toString(16), so a comparison against either
        // must match its case.
        return new JunkInfo(cert.getSubjectDN().getName(), cert.getIssuerDN().getName(),
                cert.getSerialNumber().toString(16), digest("SHA-1", certificate), digest("MD5", certificate));
    }

    private static String digest(String algorithm, byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two hex digits, so MD5 gives 32 characters and SHA-1 gives 40.
        for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }

    public static boolean hasPermissions(String[] permissions) {
        // Checked against the application context; every permission must be granted, and an empty
        // array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(LooptApplication.instance, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Storage needs no permission from Android 10 on. */
    public static boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /** Metres between two points. */
    public static double distanceBetween(LatLng a, LatLng b) {
        float[] result = new float[1];
        // Location.distanceBetween writes the distance in metres into result[0]; the float is
        // widened to double.
        android.location.Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }

    // ------------------------------------------------------------------ views and dialogs

    public static int dpToPx(Context context, int dp) {
        // Rounds the float result to the nearest pixel: 3 dp at density 1.5 is 4.5 and becomes 5.
        return Math.round(dpToPx(context, (float) dp));
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void setViewBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void focusAndShowKeyboard(EditText editText) {
        // Focus comes first so the input method attaches to this field when asked to show;
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The photo of the payee's device contact (payeeId), else the placeholder. */
    public static void setContactIcon(ImageView icon, long payeeId, int placeholder) {
        // The placeholder is set before the lookup, so it stays whenever no photo is found or
        // reading fails; payeeId serves as a device contact row id and is also set as the content
        // description.
        icon.setImageResource(placeholder);
        icon.setContentDescription(String.valueOf(payeeId));
        // try-with-resources closes the photo stream; the call returns null when the contact has
        // no photo.
        try (InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(icon.getContext().getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, payeeId))) {
            if (photo != null) {
                icon.setImageBitmap(BitmapFactory.decodeStream(photo));
            }
        } catch (IOException | RuntimeException e) {
            // No readable contact (or no permission to read it): the placeholder stays.
        }
    }

    public static int getCategoryIcon(MerchantCategoryTypeEnum type) {
        if (type == null) {
            // No category falls back to the miscellaneous icon, as does any type without its own
            // case below.
            return R.drawable.ic_filter_miscellaneous;
        }
        switch (type) {
            case Airlines:
                return R.drawable.a_filter_airlines;
            case AutomobilesVehicles:
                return R.drawable.a_filter_auto;
            case AutomobileRentals:
                return R.drawable.a_filter_autorent;
            case AmusementEntertainment:
                return R.drawable.a_filter_entertainment;
            case FastFood:
                return R.drawable.a_filter_fastfood;
            case GasFuel:
            // Both gas categories share one icon.
            case PayAtThePumpGasFuel:
                return R.drawable.a_filter_gas;
            case GroceryStores:
                return R.drawable.a_filter_grocery;
            case HotelsMotels:
                return R.drawable.a_filter_hotel;
            case PharmaciesDrugStores:
                return R.drawable.a_filter_pharmacy;
            case RetailStores:
                return R.drawable.a_filter_store;
            case ServiceProviders:
                return R.drawable.a_filter_service;
            case Utilities:
                return R.drawable.a_filter_utility;
            default:
                return R.drawable.ic_filter_miscellaneous;
        }
    }

    public static View.OnClickListener createDismissListener(final HoloDialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
    }

    /** Dismisses the dialog and closes the screen behind it. */
    public static View.OnClickListener dialogButtonListener(final Activity activity, final HoloDialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before finishing, so the dialog closes while its activity is still
                // alive.
                dialog.dismiss();
                activity.finish();
            }
        };
    }

    /** Opens the dialer with the customer-care number. */
    public static View.OnClickListener makeCustomerCareCallListener(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The support number comes from a string resource and is reduced to digits for the
                // tel: URI; ACTION_DIAL only opens the dialer with the number filled in and places
                // no call.
                Intent dial = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + stripFormatting(activity.getString(R.string.dialog_call_support))));
                startActivitySafely(dial, activity, R.string.generic_error_msg);
            }
        };
    }

    public static View.OnClickListener createLinkClickListener(final Activity activity, final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages opened from these listeners are marked as needing a session.
                openUrl(activity, url, true);
            }
        };
    }

    /** Full-width dialog window without the default frame. */
    public static void onDialogStart(android.app.Dialog dialog, Context context) {
        Window window = dialog.getWindow();
        if (window != null) {
            // The window fills the width and keeps its content height, and the transparent
            // background removes the default frame behind the layout.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(
                    ContextCompat.getColor(context, android.R.color.transparent)));
        }
    }

    public static void styleDialog(android.app.Dialog dialog, Context context) {
        // Applies exactly the styling of onDialogStart.
        onDialogStart(dialog, context);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    // ------------------------------------------------------------------ images

    /** Decodes a file so that it has at most maxPixels pixels. */
    public static Bitmap decodeScaledBitmap(Context context, String path, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight; for a file that cannot
        // be decoded these are -1, so the loop ends at once and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the power-of-two sample until the sampled size fits, and the long cast keeps the
        // product from overflowing int. For 4000x3000 with maxPixels 1000000: 12000000, then
        // 3000000, then 1000x750 = 750000, so sample is 4.
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes a file scaled down to at least width x height. */
    public static Bitmap decodeScaledBitmap(Context context, String path, int width, int height) {
        return loadScaledBitmap(context, path, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap loadScaledBitmap(Context context, String path, int maxPixels) {
        return decodeScaledBitmap(context, path, maxPixels);
    }

    public static Bitmap loadScaledBitmap(Context context, String path, int width, int height) {
        return decodeScaledBitmap(context, path, width, height);
    }

    public static Bitmap loadScaledBitmap(Context context, String path, int width, int height, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample only while the halved image would still cover both target sides, so
        // the decode is never smaller than width x height. For 4000x3000 and 800x600, 2000x1500
        // and 1000x750 both cover it but 500x375 would not, so sample is 4.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
                && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A zero or negative target skips sampling and returns the bitmap at full size; a failed
        // decode returns null.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Stretches to exactly width x height and ignores the aspect ratio: 1000x750 becomes
        // 800x600, but a 4:3 image asked for 600x600 is squeezed.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Shows an image file, decoded to at most maxPixels pixels. */
    public static void loadImage(Context context, ImageView view, String path, int maxPixels) {
        // An empty path leaves the view untouched; a file that fails to decode sets a null bitmap,
        // which clears the view.
        if (isNullOrEmpty(path)) {
            return;
        }
        view.setImageBitmap(decodeScaledBitmap(context, path, maxPixels));
    }

    /** Frees the bitmap an image view shows. */
    public static void recycleImageView(View view) {
        if (!(view instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) view;
        Drawable drawable = imageView.getDrawable();
        // The view drops the drawable before the bitmap is recycled, so it never draws a recycled
        // bitmap; the caller must own that bitmap, since any other view still showing it would
        // then draw a recycled one.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    // ------------------------------------------------------------------ navigation

    /** Starts the intent, or shows errorMessage when no app can handle it. */
    public static boolean startActivitySafely(Intent intent, Context context, int errorMessage) {
        // Only ActivityNotFoundException is caught; the return value tells whether the intent was
        // started.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /** Opens a web page (a full URL or a path on the web host) in the in-app web view. */
    public static void openUrl(Activity activity, String url, boolean sessionRequired) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // Passed through buildWebUrl, so a bare path gets the web host and a full URL goes as
        // given.
        intent.putExtra("webview_url", buildWebUrl(url));
        intent.putExtra("intent_extra_is_session_required", sessionRequired);
        activity.startActivity(intent);
    }

    public static void openWebView(Activity activity, String url, String title, boolean handleNatively) {
        if (handleNatively) {
            // Handled natively, the URL goes as given to whatever app takes ACTION_VIEW, with a
            // browser-needed message if none does; otherwise the in-app view gets it with its
            // title and no session requirement. Unlike openUrl, the URL is not passed through
            // buildWebUrl here.
            startActivitySafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), activity,
                    R.string.generic_error_user_need_browser);
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", title);
        intent.putExtra("intent_extra_is_session_required", false);
        activity.startActivity(intent);
    }

    /** After a request token arrives: opens the page with the token appended. */
    public static void proceedAfterToken(BaseActivity activity, String url, String title, boolean handleNatively) {
        // Passes its arguments straight to openWebView, so the URL is opened exactly as given.
        openWebView(activity, url, title, handleNatively);
    }

    /** The store page of the given package, in the store app or else in the browser. */
    public static void openAppStore(Activity activity, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            // The market: scheme is tried first; with no app for it, the same page opens on the
            // web through startActivitySafely, which shows a message if no browser exists either.
            activity.startActivity(market);
        } catch (ActivityNotFoundException e) {
            startActivitySafely(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), activity,
                    R.string.generic_error_user_need_browser);
        }
    }

    /** Ends the session and returns to the start, which shows the pre-login screens. */
    public static void goToLogin(Activity activity) {
        // Session data is cleared before the activity stack is unrolled.
        com.aldania.core.service.CoreServices.clearSessionAndData();
        RootActivity.unrollActivityStack(activity, null);
    }

    public static void returnToLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginUserActivity.class);
        // With CLEAR_TOP, a login screen already in the task has the activities above it finished
        // and is brought forward; otherwise a new one starts. Unlike goToLogin, no session data is
        // cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The account could not be loaded: back to the start. */
    public static void onAccountUnavailable(Activity activity) {
        // A null activity is ignored.
        if (activity != null) {
            RootActivity.unrollActivityStack(activity, null);
        }
    }

    public static void closeAfterBlockingIssue(Activity activity) {
        // Finishes this activity and every activity below it in the task that shares its affinity.
        activity.finishAffinity();
    }
}
