/*
 * Checks two secondary screens. The widget how-to screen picks its images by locale, and its back
 * button finishes it. The comic screen, opened from the main screen, loads its page in a WebView
 * with JavaScript on and the package name appended to the user agent, then shows a wait toast
 * after one second.
 */
package org.garvivo.android.pesoclock2;

import static org.garvivo.android.pesoclock2.TestSupport.backgroundOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public final TestSupport.RestoreLocaleAndZone restore = new TestSupport.RestoreLocaleAndZone();

    @Test
    public void howToAddTheWidgetShowsTheLocalesImagesAndGoesBack() {
        HowtoWidgetActivity english = Robolectric.buildActivity(HowtoWidgetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HowtoWidgetActivity.class)).setup().get();
        // Under the default test locale the English images are used; after switching to Japanese,
        // a new activity picks the Japanese info image.
        assertEquals(R.drawable.img_widget_info_en, backgroundOf(english.findViewById(R.id.ImageHowtoWgt)));
        assertEquals(R.drawable.btn_back_selector_en, backgroundOf(english.findViewById(R.id.ButtonBack)));

        Locale.setDefault(Locale.JAPAN);
        HowtoWidgetActivity japanese = Robolectric.buildActivity(HowtoWidgetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HowtoWidgetActivity.class)).setup().get();
        assertEquals(R.drawable.img_widget_info, backgroundOf(japanese.findViewById(R.id.ImageHowtoWgt)));
        japanese.findViewById(R.id.ButtonBack).performClick();
        assertTrue(japanese.isFinishing());
    }

    @Test
    public void comicLoadsThePageWithThePackageInTheUserAgentAndAWaitToast() {
        Locale.setDefault(Locale.JAPAN);
        MainActivity main = MainActivityTest.launch().get();
        main.findViewById(R.id.ButtonComic).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ComicActivity comic = Robolectric.buildActivity(ComicActivity.class, intent).setup().get();
        WebView web = comic.findViewById(R.id.WebComic);
        assertEquals("http://comics.example/lite/comic/comic.php", shadowOf(web).getLastLoadedUrl());
        // The user agent must end with the package name in square brackets after a space.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" [org.garvivo.android.pesoclock2]"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // No toast is shown at setup; it appears only once the main looper has run for one second.
        assertEquals(0, ShadowToast.shownToastCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("しばらくお待ちください", ShadowToast.getTextOfLatestToast());
    }
}
