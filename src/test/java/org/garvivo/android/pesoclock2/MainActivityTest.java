package org.garvivo.android.pesoclock2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherOpensMainScreenWithDateAndPoints() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TextView date = activity.findViewById(R.id.TextDate);
        assertEquals(AppUtils.getDateString(false), date.getText().toString());
        TextView points = activity.findViewById(R.id.TextFriendlyPoint);
        assertTrue(points.getText().toString().endsWith(" 0"));
    }
}
