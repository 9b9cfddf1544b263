/*
 * Groups static helpers: a toast display that skips repeating a message still on screen, color
 * lookup across API levels, and string-to-number parsing that falls back to zero or false. It also
 * offers a random int between two bounds and null-or-empty string comparison. NSDToast keeps the
 * current toast and its text in shared static fields, so all callers share one toast.
 * dispToastMessage cancels the previous toast before showing a new one, and EndToastMessage also
 * drops the reference.
 */
package jp.co.ralsafen.nsdev.nsdevStdAdLibrary2;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.util.Random;

public class Nsdev_stdCommon {
    /* =============================================================================================
    Toast メッセージ
    ============================================================================================= */
    public static class NSDToast {
        /* Toast表示 */
        static public Toast toast = null;
        /**
         * Text of the last shown toast, compared with each new message to suppress repeats.
         */
        static public String sToast_Disp = "";
        /**
         * True while a wrapped toast view is attached to a window; the wrapper's detach callback
         * clears it.
         */
        static public boolean bToast_Disp = false;
        static public int int_BeforeToastMessageID = 0;

        public static void dispToastMessage(Context context, int resId, int duration) {
           // Resolves the resource string and goes through the String overload, so the same repeat
           // check applies.
           dispToastMessage(context, context.getResources().getString(resId), duration);
        }

        public static void dispToastMessage(Context context, String message, int duration) {
            // Example: calling twice with "Saved" while the first wrapped toast is attached shows
            // it once. isEqual treats null and "" as equal.
            if (!bToast_Disp || !Nsdev_stdCommon.NSDStr.isEqual(message, sToast_Disp)) {
                // Cancels the prior toast first so the new message is not queued behind it.
                CloseToastMessage();

                toast = Toast.makeText(context, message, duration);
                // Text toasts on Android 11 and later have no view, so there is nothing to wrap.
                final View toastView = toast.getView();
                // Wraps the toast view to detect when the toast is no longer shown
                if (toastView != null) new FrameLayout(context) {
                    @Override
                    public void onDetachedFromWindow() {
                        super.onDetachedFromWindow();
                        bToast_Disp = false;
                    }
                    {
                        addView(toastView);
                        // The instance initializer runs during construction, so the toast view is
                        // moved into this frame before show is called.
                        toast.setView(this);

                    }
                };
                // These are recorded before show, so a repeat call with the same text is skipped
                // while a wrapped toast is on screen; without a wrapper nothing would clear the flag.
                sToast_Disp = message;
                bToast_Disp = toastView != null;

                toast.show();
            }
        }

        public static void CloseToastMessage() {
            if (toast != null) {
                // The field is left set, so a later call cancels the same toast again.
                toast.cancel();
            }
        }

        public static void EndToastMessage() {
            if (toast != null) {
                toast.cancel();
                // Clearing the field makes later Close or End calls do nothing.
                toast = null;
            }
        }
    }

    /* =============================================================================================
    Resource
    ============================================================================================= */
    public static class NSDResource {
        public static int getColor(Context con, int int_id) {
            int int_color = 0;
            // From API 23 on, ContextCompat is used; older versions call the Resources method,
            // which takes no theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int_color = ContextCompat.getColor(con, int_id);
            } else {
                int_color = con.getResources().getColor(int_id);
            }
            return int_color;
        }
    }

    /* =============================================================================================
    Numeric
    ============================================================================================= */
    public static class NSDNumeric {
        public static boolean ToBoolean(String s) {
            boolean boo_buff = false;

            try {
                // parseBoolean does not throw; any text other than "true" in any case, including
                // null, gives false.
                boo_buff = Boolean.parseBoolean(s);
            } catch (Exception e) {
            }

            return boo_buff;
        }

        public static int ToInt(String s) {
            int i = 0;

            try {
                // Null, empty, non-numeric or out-of-range text is caught and yields 0, so a
                // stored 0 cannot be told apart from a failed parse.
                i = Integer.parseInt(s);
            } catch (Exception e) {
            }

            return i;
        }
        public static long ToLong(String s) {
            long l = 0;

            try {
                // Same fallback as ToInt: any failure returns 0.
                l = Long.parseLong(s);
            } catch (Exception e) {
            }

            return l;
        }

        public static float ToFloat(String s) {
            float f = 0;

            try {
                // A null argument throws and is caught here, returning 0.
                f = Float.parseFloat(s);
            } catch (Exception e) {
            }

            return f;
        }

        public static double ToDouble(String s) {
            double d = 0;

            try {
                d = Double.parseDouble(s);
            } catch (Exception e) {
            }

            return d;
        }

        public static BigDecimal ToBigDecimal(String s) {
            BigDecimal b = BigDecimal.ZERO;

            try {
                // Null or malformed text returns BigDecimal.ZERO; "1.50" keeps its scale of 2.
                b = new BigDecimal(s);
            } catch (Exception e) {
            }

            return b;
        }

        // 乱数の取得（int型）
        public static int IntRandom(int Min, int Max) {
            Random rnd = new Random();
            // Both bounds are inclusive: Min 1, Max 6 gives nextInt(6) + 1, so 1 to 6. If Max is
            // below Min, the bound is not positive and nextInt throws.
            int listNumber = rnd.nextInt(Max - Min + 1) + Min;

            return listNumber;
        }
    }

    /* =============================================================================================
    String
    ============================================================================================= */
    public static class NSDStr {
        public static boolean isNull(String s) {
            // Null or zero length counts as null; whitespace-only text does not.
            if (s == null || s.length() == 0 || s.isEmpty()) {
                return true;
            } else {
                return false;
            }
        }

        public static boolean isEqual(String s1, String s2) {
            // Two null-or-empty strings count as equal, so null matches "".
            if (isNull(s1)) {
                if (isNull(s2)) {
                    return true;
                } else {
                    return false;
                }
            } else if (isNull(s2)) {
                return false;
            } else {
                // compareTo returns 0 only for identical, case-sensitive content.
                if (s1.compareTo(s2) == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
}
