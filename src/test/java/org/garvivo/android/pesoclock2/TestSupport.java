package org.garvivo.android.pesoclock2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.rules.ExternalResource;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Reads what the app shows, and sets the local clock through the default time zone. */
final class TestSupport {
    /**
     * Static helpers only, so the class is never instantiated.
     */
    private TestSupport() {
    }

    /** Puts back the default locale and time zone that a test changed. */
    static final class RestoreLocaleAndZone extends ExternalResource {
        /**
         * Captured when the rule is created. JUnit creates a new test instance for each test, so
         * this runs before each test.
         */
        private final Locale locale = Locale.getDefault();
        private final TimeZone zone = TimeZone.getDefault();

        @Override
        protected void after() {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Returns the resource id the drawable was created from. The view must be an ImageView.
     */
    static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static String textOf(View view) {
        return ((TextView) view).getText().toString();
    }

    static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog reads as null, the same as no dialog at all.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    static void clickDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
    }

    /**
     * Makes the local clock read hour:minute by choosing the default time zone's offset from UTC,
     * waiting first when the current minute is about to end.
     */
    static void setLocalTime(int hour, int minute) throws InterruptedException {
        long now = System.currentTimeMillis();
        // From second 50 onward, waits until 200 ms past the next minute, so the minute cannot
        // roll over before the code under test reads the clock.
        if (now / 1000 % 60 >= 50) {
            Thread.sleep(60_000 - now % 60_000 + 200);
            now = System.currentTimeMillis();
        }
        // Minutes since midnight UTC, from 0 to 1439.
        int utc = (int) (now / 60_000 % 1440);
        int offset = hour * 60 + minute - utc;
        // The offset is kept in -719..840, which is UTC-11:59 to UTC+14:00. For example, 7:30
        // wanted at 23:00 UTC gives 450 - 1380 = -930, and adding 1440 gives 510, so GMT+08:30.
        if (offset <= -720) {
            offset += 1440;
        } else if (offset > 840) {
            offset -= 1440;
        }
        int abs = Math.abs(offset);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", abs / 60, abs % 60)));
    }

    /**
     * The device's network as a phone reports it: a connected network with its type's name, which
     * Robolectric's stand-in network leaves out.
     */
    static void useWifi(Context context) {
        useNetwork(context, ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    static void useNetwork(Context context, int type, String typeName) {
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection because newInstance takes no parameter for it.
        ReflectionHelpers.setField(network, "mTypeName", typeName);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }
}
