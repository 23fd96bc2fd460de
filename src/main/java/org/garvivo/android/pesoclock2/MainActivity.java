/*
 * Runs the main screen: a digit-image clock, an animated character face, a background chosen once
 * per day and shaded by time of day, food items and mini-games that unlock again after a
 * cool-down, and a per-widget settings panel. onCreate builds the views and two handlers. Each
 * onResume reads the widget id from the intent and calls refreshUi, which reads both preference
 * stores, sets the images and the ready flags. It then starts updateClock and animateFrame, each
 * of which posts its own next run. onPause cancels both loops, and onDestroy drops the handlers.
 * onClick routes every registered tap by view id, reading the ready flags and frameDelay that
 * refreshUi and the speed radios set.
 */
package org.garvivo.android.pesoclock2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.metaps.Exchanger;

import java.util.Calendar;
import java.util.Date;

import jp.basicinc.gamefeat.android.sdk.net.DorveTorSdk;
import jp.co.dorlero.android.appextradesdk.jar.AppExTradeSDK;

/**
 * Serves as the click listener for almost every control on the screen; only the main face image
 * gets its own MainButtonClickListener.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView pesoMainImage = null;
    /**
     * Ready flags are cached by refreshUi from the stored last-use times, and onClick only reads
     * them, so they stay as computed at the last resume until refreshUi runs again.
     */
    private boolean milkReady = true;
    private boolean juiceReady = true;
    private boolean dangoReady = true;
    private boolean onigiriReady = true;
    private boolean ochaReady = true;
    private boolean jyankenReady = true;
    private boolean bigSmallReady = true;
    private boolean tenSecondsReady = true;
    private ImageView hourTensImage = null;
    private ImageView hourOnesImage = null;
    private ImageView minuteTensImage = null;
    private ImageView minuteOnesImage = null;
    private ImageView ampmImage = null;
    /**
     * Package access lets other classes in the package reach this view; the back key and a tap on
     * it both hide it.
     */
    ImageView gachaMissImage = null;
    /**
     * dataStore holds settings keyed by widgetId (clock style, time signal, speed), while
     * scoreStore holds app-wide values such as points, last-use times, combos and this screen's
     * own clock style.
     */
    private AppPrefs dataStore;
    private AppPreferences scoreStore;
    /**
     * 0 means no widget id came with the intent, which hides the widget settings panel and is also
     * the key used for the speed setting.
     */
    private int widgetId = 0;
    /**
     * Set by onNewIntent and cleared by onPause, so onResume knows whether widgetId has just been
     * read from a new intent.
     */
    private boolean newIntentReceived = false;

    AppExTradeSDK appExTradeSdk = null;

    private Handler clockHandler = null;
    /**
     * 0 draws a 12-hour clock with an AM/PM image; any other value draws 24-hour. Tapping the
     * clock flips it between 0 and 1.
     */
    private int clockMode = 0;
    private Handler animHandler = null;
    /**
     * Time of the previous isDoubleTap call in epoch milliseconds; 0 makes the first call count as
     * a single tap.
     */
    private long lastTapTime = 0;
    /**
     * Row of PesoClockResources.facePairs whose two frames animateFrame alternates.
     */
    private int pesoIndex = 0;
    /**
     * Chooses which of the two frames is drawn next; animateFrame flips it after every frame.
     */
    private boolean frameToggle = false;
    /**
     * No method here sets animating to true; package access lets other classes in the package
     * start a burst by setting it along with remainingSteps.
     */
    boolean animating = false;
    int remainingSteps = 0;
    /**
     * Milliseconds between burst frames: 200, 150 or 100 for speed settings 0, 1 and 2. Idle
     * frames always use 1000 ms instead.
     */
    private long frameDelay = 200;

    // Maps the hour of day to the background slot: 5-15 -> 0, 16-18 -> 1, otherwise 2
    public static int getDayPeriod(int hour) {
        // Each check only needs an upper bound because earlier returns remove lower hours. For
        // example, hour 17 fails the first two checks and returns 1, and hour 3 returns 2, the
        // same slot as the evening.
        if (hour < 5) return 2;
        if (hour <= 15) return 0;
        if (hour <= 18) return 1;
        return 2;
    }

    private static int getGachaButtonBackground(boolean japanese) {
        return japanese ? R.drawable.btn_game_gacha_selector : R.drawable.btn_game_gacha_en_selector;
    }

    /**
     * Shows a collection icon as earned or locked by comparing points with its threshold.
     */
    private void updatePesoIcon(int currentPoint, int targetPoint, int viewId, int unlockedDrawableId) {
        ImageView imageView = (ImageView) findViewById(viewId);
        // The threshold is inclusive: exactly 1000 points unlocks the first icon.
        if (currentPoint >= targetPoint) {
            imageView.setImageResource(unlockedDrawableId);
            // A disabled view no longer fires its click listener, so the missing-point dialog in
            // onClick only comes from icons still showing the locked image. The locked branch
            // leaves the enabled state unchanged.
            imageView.setEnabled(false);
            return;
        }
        imageView.setImageResource(R.drawable.hatena);
    }

    /**
     * Does nothing once onDestroy has nulled the handler, so a late clock update cannot post
     * another tick.
     */
    private void scheduleClockTick(long delayMillis) {
        if (clockHandler != null) {
            clockHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * Derives widgetId from the data URI; a null intent or an intent without data gives 0.
     */
    private void readWidgetId(Intent intent) {
        if (intent == null) {
            widgetId = 0;
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            // ContentUris.parseId reads the last path segment of the URI as a number. The long is
            // narrowed to int for use as a store key.
            widgetId = (int) ContentUris.parseId(uri);
            return;
        }
        widgetId = 0;
    }

    private void initViews() {
        // Window features must be requested before setContentView adds content, otherwise the
        // framework throws, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting);
        this.pesoMainImage = (ImageView) findViewById(R.id.ImagePesoMain);
        // The main face has its own listener class rather than this activity's onClick.
        this.pesoMainImage.setOnClickListener(new MainButtonClickListener(this));
        boolean isJapaneseLocale = AppUtils.isJapaneseLocale();
        ImageButton setWidgetButton = (ImageButton) findViewById(R.id.ButtonSetWidget);
        ImageButton reviewButton = (ImageButton) findViewById(R.id.ButtonReview);
        ImageButton moreAppsButton = (ImageButton) findViewById(R.id.ButtonMoreApp);
        ImageButton comicButton = (ImageButton) findViewById(R.id.ButtonComic);
        ImageButton decomeButton = (ImageButton) findViewById(R.id.ButtonDecome);
        ImageButton gameButton = (ImageButton) findViewById(R.id.ButtonGame);
        ImageButton gachaButton = (ImageButton) findViewById(R.id.ButtonGameGacha);
        // Japanese locale shows the Japanese button images plus the comic and decome buttons.
        // Other locales get the English images and hide those two buttons with GONE, so they take
        // no space.
        if (isJapaneseLocale) {
            setWidgetButton.setImageResource(R.drawable.btn_set_widget);
            reviewButton.setImageResource(R.drawable.btn_review);
            moreAppsButton.setImageResource(R.drawable.btn_more_apps);
            comicButton.setVisibility(View.VISIBLE);
            decomeButton.setVisibility(View.VISIBLE);
            gameButton.setImageResource(R.drawable.btn_recommended_games);
            gachaButton.setBackgroundResource(getGachaButtonBackground(true));
        } else {
            setWidgetButton.setImageResource(R.drawable.btn_set_widget_en);
            reviewButton.setImageResource(R.drawable.btn_review_en);
            moreAppsButton.setImageResource(R.drawable.btn_more_apps_en);
            comicButton.setVisibility(View.GONE);
            decomeButton.setVisibility(View.GONE);
            gameButton.setImageResource(R.drawable.btn_recommended_games_en);
            gachaButton.setBackgroundResource(getGachaButtonBackground(false));
        }
        setWidgetButton.setOnClickListener(this);
        reviewButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        comicButton.setOnClickListener(this);
        decomeButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);
        gachaButton.setOnClickListener(this);
        findViewById(R.id.ImagePeso).setOnClickListener(this);
        findViewById(R.id.ImageUrumaDelvi).setOnClickListener(this);
        findViewById(R.id.ImageOrepan).setOnClickListener(this);
        ImageButton talkButton = (ImageButton) findViewById(R.id.ButtonTalk);
        if (isJapaneseLocale) {
            talkButton.setImageResource(R.drawable.pesotohanasu);
        } else {
            talkButton.setImageResource(R.drawable.pesotohanasu_en);
        }
        talkButton.setOnClickListener(this);
        findViewById(R.id.ImageMilk).setOnClickListener(this);
        findViewById(R.id.ImageJuice).setOnClickListener(this);
        findViewById(R.id.ImageDango).setOnClickListener(this);
        findViewById(R.id.ImageOnigiri).setOnClickListener(this);
        findViewById(R.id.ImageOcha).setOnClickListener(this);
        findViewById(R.id.ImagePeso01).setOnClickListener(this);
        findViewById(R.id.ImagePeso02).setOnClickListener(this);
        findViewById(R.id.ImagePeso03).setOnClickListener(this);
        findViewById(R.id.ImagePeso04).setOnClickListener(this);
        findViewById(R.id.ImagePeso05).setOnClickListener(this);
        findViewById(R.id.ImagePeso06).setOnClickListener(this);
        findViewById(R.id.ImagePeso07).setOnClickListener(this);
        findViewById(R.id.ImagePeso08).setOnClickListener(this);
        findViewById(R.id.ImagePeso09).setOnClickListener(this);
        findViewById(R.id.ImagePeso10).setOnClickListener(this);
        findViewById(R.id.Radio12).setOnClickListener(this);
        findViewById(R.id.Radio24).setOnClickListener(this);
        findViewById(R.id.RadioDate).setOnClickListener(this);
        findViewById(R.id.RadioMikan).setOnClickListener(this);
        findViewById(R.id.RadioDog).setOnClickListener(this);
        findViewById(R.id.RadioTanbarin).setOnClickListener(this);
        findViewById(R.id.RadioTora).setOnClickListener(this);
        findViewById(R.id.RadioSpeedSlow).setOnClickListener(this);
        findViewById(R.id.RadioSpeedNormal).setOnClickListener(this);
        findViewById(R.id.RadioSpeedFast).setOnClickListener(this);
        findViewById(R.id.ButtonJyanken).setOnClickListener(this);
        findViewById(R.id.ButtonBigSmall).setOnClickListener(this);
        findViewById(R.id.ButtonTenSeconds).setOnClickListener(this);
        findViewById(R.id.TextTweetScore).setOnClickListener(this);
        findViewById(R.id.TextTenScore).setOnClickListener(this);
        findViewById(R.id.ButtonAlarm).setOnClickListener(this);
        findViewById(R.id.ButtonFacebook).setOnClickListener(this);
        findViewById(R.id.LayoutClock).setOnClickListener(this);
        this.hourTensImage = (ImageView) findViewById(R.id.h10);
        this.hourOnesImage = (ImageView) findViewById(R.id.h1);
        this.minuteTensImage = (ImageView) findViewById(R.id.m10);
        this.minuteOnesImage = (ImageView) findViewById(R.id.m1);
        this.ampmImage = (ImageView) findViewById(R.id.ampm);
        // Reads scoreStore, so onCreate must assign the stores before calling initViews, or this
        // line would dereference null.
        this.clockMode = this.scoreStore.getClockStyle();
        this.gachaMissImage = (ImageView) findViewById(R.id.ImageGachaMiss);
        this.gachaMissImage.setOnClickListener(this);
    }

    /**
     * The action extra tells PresentActivity which item was given: 0 milk, 1 juice, 2 dango, 3
     * onigiri, 4 ocha, as passed from onClick.
     */
    private void openPresent(int presentAction) {
        Intent presentIntent = new Intent(this, PresentActivity.class);
        presentIntent.putExtra("action", presentAction);
        startActivity(presentIntent);
    }

    /**
     * As with the clock, this is a no-op after onDestroy has nulled the handler.
     */
    private void scheduleAnimation(long delayMillis) {
        if (animHandler != null) {
            animHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * Reads both stores and the current time to redraw everything that depends on them. It
     * recomputes every ready flag that onClick later checks, and sets frameDelay from the stored
     * speed. It runs on every resume, so it reflects changes made by activities opened from this
     * screen.
     */
    private void refreshUi() {
        boolean isJapaneseLocale = AppUtils.isJapaneseLocale();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        TextView dateText = (TextView) findViewById(R.id.TextDate);
        dateText.setText(AppUtils.getDateString(isJapaneseLocale));

        TextView dayText = (TextView) findViewById(R.id.TextDay);
        dayText.setText(AppUtils.getWeekdayLabel(isJapaneseLocale));
        // Other days keep whatever colour the view already has.
        if (dayOfWeek == Calendar.SATURDAY) {
            dayText.setTextColor(Color.BLUE);
        } else if (dayOfWeek == Calendar.SUNDAY) {
            dayText.setTextColor(Color.RED);
        }

        int friendlyPoint = this.scoreStore.getFriendlyPoint();
        String friendlyText = getString(R.string.friendly);
        TextView friendlyTextView = (TextView) findViewById(R.id.TextFriendlyPoint);
        friendlyTextView.setText(friendlyText + " " + friendlyPoint);
        friendlyTextView.setOnClickListener(this);

        // Year, month (1-based) and day are joined as digits with no separators or padding. The
        // result is only compared with the stored key to detect a new day.
        String todayKey = "" + year + month + day;
        String savedDate = this.scoreStore.getBackDate();
        int backIndex = this.scoreStore.getBackIndex();
        // A new random background is chosen and saved only when no key is stored or the day has
        // changed, so the background stays the same for the rest of the day.
        if ("".equals(savedDate) || !todayKey.equals(savedDate)) {
            backIndex = AppUtils.pickRandomIndex(PesoClockResources.backgroundImages.length, -1);
            this.scoreStore.setBackDate(todayKey);
            this.scoreStore.setBackIndex(backIndex);
        }

        int dayPeriod = getDayPeriod(hour);
        ImageView backImage = (ImageView) findViewById(R.id.ImageBack);
        // Rows of backgroundImages are backgrounds and columns are day periods, so the same
        // background changes shade through the day.
        backImage.setImageResource(PesoClockResources.backgroundImages[backIndex][dayPeriod]);

        long nowMillis = new Date().getTime();
        long milkTime = this.scoreStore.getMilkTime();
        // One hour is 3,600,000 ms. Math.abs means a stored time in the future is also judged by
        // its distance from now. Each item below follows the same pattern with its own window.
        if (Math.abs(nowMillis - milkTime) > 1000 * 60 * 60) {
            this.milkReady = true;
            ((ImageView) findViewById(R.id.ImageMilk)).setImageResource(R.drawable.milk);
        } else {
            this.milkReady = false;
            ((ImageView) findViewById(R.id.ImageMilk)).setImageResource(R.drawable.milk_disable);
        }

        long juiceTime = this.scoreStore.getJuiceTime();
        // The juice window is 90 minutes, 5,400,000 ms.
        if (Math.abs(nowMillis - juiceTime) > 1000 * 60 * 90) {
            this.juiceReady = true;
            ((ImageView) findViewById(R.id.ImageJuice)).setImageResource(R.drawable.juice);
        } else {
            this.juiceReady = false;
            ((ImageView) findViewById(R.id.ImageJuice)).setImageResource(R.drawable.juice_disable);
        }

        long dangoTime = this.scoreStore.getDangoTime();
        // The dango window is two hours, 7,200,000 ms, which still fits in an int.
        if (Math.abs(nowMillis - dangoTime) > 1000 * 60 * 60 * 2) {
            this.dangoReady = true;
            ((ImageView) findViewById(R.id.ImageDango)).setImageResource(R.drawable.dango);
        } else {
            this.dangoReady = false;
            ((ImageView) findViewById(R.id.ImageDango)).setImageResource(R.drawable.dango_disable);
        }

        long onigiriTime = this.scoreStore.getOnifiriTime();
        // The onigiri window is one hour, the same as milk.
        if (Math.abs(nowMillis - onigiriTime) > 1000 * 60 * 60) {
            this.onigiriReady = true;
            ((ImageView) findViewById(R.id.ImageOnigiri)).setImageResource(R.drawable.onigiri);
        } else {
            this.onigiriReady = false;
            ((ImageView) findViewById(R.id.ImageOnigiri)).setImageResource(R.drawable.onigiri_disable);
        }

        long ochaTime = this.scoreStore.getOchaTime();
        // The ocha window is 30 minutes, 1,800,000 ms.
        if (Math.abs(nowMillis - ochaTime) > 1000 * 60 * 30) {
            this.ochaReady = true;
            ((ImageView) findViewById(R.id.ImageOcha)).setImageResource(R.drawable.ocha);
        } else {
            this.ochaReady = false;
            ((ImageView) findViewById(R.id.ImageOcha)).setImageResource(R.drawable.ocha_disable);
        }

        // Thresholds rise from 1000 to 90000, so with 20000 points icons 1 to 5 show unlocked and
        // 6 to 10 show the question-mark image.
        updatePesoIcon(friendlyPoint, 1000, R.id.ImagePeso01, R.drawable.sirome_sita);
        updatePesoIcon(friendlyPoint, 2500, R.id.ImagePeso02, R.drawable.niyaniya_sitasita);
        updatePesoIcon(friendlyPoint, 5000, R.id.ImagePeso03, R.drawable.naname_akubi_ue);
        updatePesoIcon(friendlyPoint, 9000, R.id.ImagePeso04, R.drawable.naname_hatena_ue);
        updatePesoIcon(friendlyPoint, 15000, R.id.ImagePeso05, R.drawable.naname_ibari_ue);
        updatePesoIcon(friendlyPoint, 30000, R.id.ImagePeso06, R.drawable.naname_usiro_ue);
        updatePesoIcon(friendlyPoint, 45000, R.id.ImagePeso07, R.drawable.naname_tekuchimoto_shouwarai_sita);
        updatePesoIcon(friendlyPoint, 60000, R.id.ImagePeso08, R.drawable.naname_teage_naki_sita);
        updatePesoIcon(friendlyPoint, 75000, R.id.ImagePeso09, R.drawable.megane_egao2_ue);
        updatePesoIcon(friendlyPoint, 90000, R.id.ImagePeso10, R.drawable.muf_egao2_sita);

        // The combo text uses the combo string resource as a format pattern with the stored count
        // as its argument.
        int jyankenCombo = this.scoreStore.getJyankenCombo();
        ((TextView) findViewById(R.id.TextCombo)).setText(String.format(getString(R.string.combo), jyankenCombo));
        long jyankenTime = this.scoreStore.getJyankenTime();
        // All three mini-games share a five-minute window, 300,000 ms. When a game is not ready,
        // its button switches to a separate set of images, the ones whose names end in w.
        if (Math.abs(nowMillis - jyankenTime) > 1000 * 60 * 5) {
            this.jyankenReady = true;
            if (isJapaneseLocale) {
                ((ImageButton) findViewById(R.id.ButtonJyanken)).setImageResource(R.drawable.jyanken_btn);
            } else {
                ((ImageButton) findViewById(R.id.ButtonJyanken)).setImageResource(R.drawable.jyanken_btn_en);
            }
        } else {
            this.jyankenReady = false;
            if (isJapaneseLocale) {
                ((ImageButton) findViewById(R.id.ButtonJyanken)).setImageResource(R.drawable.jyanken_btn_w);
            } else {
                ((ImageButton) findViewById(R.id.ButtonJyanken)).setImageResource(R.drawable.jyanken_btn_w_en);
            }
        }

        int bigSmallCombo = this.scoreStore.getBigsmallCombo();
        ((TextView) findViewById(R.id.TextBigSmallCombo)).setText(String.format(getString(R.string.combo), bigSmallCombo));
        long bigSmallTime = this.scoreStore.getBigsmallTime();
        if (Math.abs(nowMillis - bigSmallTime) > 1000 * 60 * 5) {
            this.bigSmallReady = true;
            ((ImageButton) findViewById(R.id.ButtonBigSmall)).setImageResource(R.drawable.bigorsmall_btn);
        } else {
            this.bigSmallReady = false;
            ((ImageButton) findViewById(R.id.ButtonBigSmall)).setImageResource(R.drawable.bigorsmall_btn_w);
        }

        float tenBest = this.scoreStore.getTenBest();
        ((TextView) findViewById(R.id.TextTenSeconds)).setText(String.format(getString(R.string.ten_seconds_best), tenBest));
        long tenTime = this.scoreStore.getTenTime();
        if (Math.abs(nowMillis - tenTime) > 1000 * 60 * 5) {
            this.tenSecondsReady = true;
            if (isJapaneseLocale) {
                ((ImageButton) findViewById(R.id.ButtonTenSeconds)).setImageResource(R.drawable.jyubyou_btn);
            } else {
                ((ImageButton) findViewById(R.id.ButtonTenSeconds)).setImageResource(R.drawable.jyubyou_btn_en);
            }
        } else {
            this.tenSecondsReady = false;
            if (isJapaneseLocale) {
                ((ImageButton) findViewById(R.id.ButtonTenSeconds)).setImageResource(R.drawable.jyubyou_btn_w);
            } else {
                ((ImageButton) findViewById(R.id.ButtonTenSeconds)).setImageResource(R.drawable.jyubyou_btn_en_w);
            }
        }

        // Speed 0 maps to 200 ms, 1 to 150 ms, and any other value to 100 ms, matching the delays
        // set by the speed radio clicks.
        int frameSpeed = this.dataStore.getSpeed(this.widgetId);
        RadioGroup speedRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup3);
        if (frameSpeed == 0) {
            speedRadioGroup.check(R.id.RadioSpeedSlow);
            this.frameDelay = 200L;
        } else if (frameSpeed == 1) {
            speedRadioGroup.check(R.id.RadioSpeedNormal);
            this.frameDelay = 150L;
        } else {
            speedRadioGroup.check(R.id.RadioSpeedFast);
            this.frameDelay = 100L;
        }

        // The clock style and time signal radios are only shown when the screen was opened for a
        // specific widget. Their checked state is loaded from that widget's stored values.
        if (this.widgetId == 0) {
            findViewById(R.id.LayoutWidgetSettings).setVisibility(View.GONE);
        } else {
            findViewById(R.id.LayoutWidgetSettings).setVisibility(View.VISIBLE);

            int widgetClockStyle = this.dataStore.getClockStyle(this.widgetId);
            RadioGroup clockStyleRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
            // Style 0 checks 12-hour, 1 checks 24-hour, and any other value checks the date
            // option.
            if (widgetClockStyle == 0) {
                clockStyleRadioGroup.check(R.id.Radio12);
            } else if (widgetClockStyle == 1) {
                clockStyleRadioGroup.check(R.id.Radio24);
            } else {
                clockStyleRadioGroup.check(R.id.RadioDate);
            }

            int timeSignal = this.dataStore.getTimesignal(this.widgetId);
            RadioGroup timeSignalRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup2);
            // Time signal values 0 to 2 check their own radio, and any other value checks the last
            // one.
            if (timeSignal == 0) {
                timeSignalRadioGroup.check(R.id.RadioMikan);
            } else if (timeSignal == 1) {
                timeSignalRadioGroup.check(R.id.RadioDog);
            } else if (timeSignal == 2) {
                timeSignalRadioGroup.check(R.id.RadioTanbarin);
            } else {
                timeSignalRadioGroup.check(R.id.RadioTora);
            }
        }
    }

    /**
     * Converts friendly points to a level and passes it as the first argument of pickRandomIndex,
     * so the face row chosen depends on the points earned.
     */
    private void loadPesoIndex(int friendlyPoint) {
        int level = PesoClockResources.getLevelForPoints(getApplicationContext(), friendlyPoint);
        this.pesoIndex = AppUtils.pickRandomIndex(level, -1);
    }

    /**
     * Shown whenever an item or game is tapped while it is still inside its cool-down.
     */
    private void showLimitedDialog() {
        AlertDialog.Builder limitedDialogBuilder = new AlertDialog.Builder(this);
        limitedDialogBuilder.setTitle(R.string.app_name);
        limitedDialogBuilder.setIcon(R.drawable.icon);
        limitedDialogBuilder.setMessage(R.string.limited_item);
        limitedDialogBuilder.setPositiveButton("OK", null);
        limitedDialogBuilder.show();
    }

    @SuppressLint("HandlerLeak")
    private void createClockHandler() {
        clockHandler = new MainUpdateHandler(this);
    }

    /**
     * Removes pending ticks and nulls the handler, which turns later scheduleClockTick calls into
     * no-ops.
     */
    private void stopClockHandler() {
        if (clockHandler != null) {
            clockHandler.removeMessages(0);
            clockHandler = null;
        }
    }

    /**
     * Draws the four digit images and the AM/PM image for the current time, then schedules the
     * next tick for the start of the next minute. second is 0 to 59, so the delay is 1 to 60
     * seconds: at second 45 it is (60 - 45) * 1000 = 15,000 ms.
     */
    final void updateClock() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int ampm = calendar.get(Calendar.AM_PM);

        int hourTens;
        int hourOnes;
        int minuteTens;
        int minuteOnes;

        if (clockMode == 0) {
            // Example: 13:05 gives hour12 = 1, hourTens = 0 and hourOnes = 1. The minutes give
            // tens 0 and ones 5, and the ampm field is PM.
            int hour12 = hour % 12;
            hourTens = hour12 / 10;
            // A zero tens-of-hour is replaced by index 10 of digitImages, so a 12-hour time never
            // draws the 0 digit image in that place.
            if (hourTens == 0) {
                hourTens = 10;
            }
            hourOnes = hour12 % 10;
            minuteTens = minute / 10;
            minuteOnes = minute % 10;
            ampmImage.setVisibility(View.VISIBLE);
            if (ampm == Calendar.AM) {
                ampmImage.setImageResource(R.drawable.am);
            } else {
                ampmImage.setImageResource(R.drawable.pm);
            }
            hourTensImage.setImageResource(PesoClockResources.digitImages[hourTens]);
            hourOnesImage.setImageResource(PesoClockResources.digitImages[hourOnes]);
            minuteTensImage.setImageResource(PesoClockResources.digitImages[minuteTens]);
            minuteOnesImage.setImageResource(PesoClockResources.digitImages[minuteOnes]);
        } else {
            // In 24-hour mode the hour is split directly: 9:07 gives 0, 9, 0 and 7, and 21:30
            // gives 2, 1, 3 and 0. The AM/PM image is hidden but keeps its space.
            hourTens = hour / 10;
            hourOnes = hour % 10;
            minuteTens = minute / 10;
            minuteOnes = minute % 10;
            ampmImage.setVisibility(View.INVISIBLE);
            hourTensImage.setImageResource(PesoClockResources.digitImages[hourTens]);
            hourOnesImage.setImageResource(PesoClockResources.digitImages[hourOnes]);
            minuteTensImage.setImageResource(PesoClockResources.digitImages[minuteTens]);
            minuteOnesImage.setImageResource(PesoClockResources.digitImages[minuteOnes]);
        }

        // next update at the start of the following minute
        scheduleClockTick(Math.abs(60 - second) * 1000);
    }

    /**
     * Removes a pending tick but keeps the handler, so the loop can be started again with
     * updateClock.
     */
    private void cancelClockTick() {
        if (clockHandler != null) {
            clockHandler.removeMessages(0);
        }
    }

    @SuppressLint("HandlerLeak")
    private void createAnimationHandler() {
        // MainRefreshHandler receives the what-0 messages that animateFrame posts for itself.
        animHandler = new MainRefreshHandler(this);
    }

    private void stopAnimationHandler() {
        if (animHandler != null) {
            animHandler.removeMessages(0);
            animHandler = null;
        }
    }

    /**
     * Draws one frame of the current face pair and posts the next call. During a burst it uses
     * frameDelay; otherwise the face idles at one frame per second.
     */
    final void animateFrame() {
        if (this.frameToggle) {
            this.pesoMainImage.setImageResource(PesoClockResources.facePairs[this.pesoIndex][0]);
        } else {
            this.pesoMainImage.setImageResource(PesoClockResources.facePairs[this.pesoIndex][1]);
        }
        this.frameToggle = !this.frameToggle;
        // remainingSteps counts frames including this one. Entering with 4 draws this frame and
        // posts three more at frameDelay; at 0 the burst ends and the idle pace resumes.
        if (this.animating) {
            this.remainingSteps--;
            if (this.remainingSteps > 0) {
                scheduleAnimation(this.frameDelay);
            } else {
                this.animating = false;
                scheduleAnimation(1000L);
            }
        } else {
            scheduleAnimation(1000L);
        }
    }

    /**
     * Removes a pending frame but keeps the handler, so onResume can restart the loop with
     * animateFrame.
     */
    final void cancelAnimation() {
        if (this.animHandler != null) {
            this.animHandler.removeMessages(0);
        }
    }

    /**
     * Picks a new face row from the points currently stored, so a face unlocked since the last
     * pick can appear.
     */
    final void refreshPesoIndex() {
        int friendlyPoint = this.scoreStore.getFriendlyPoint();
        loadPesoIndex(friendlyPoint);
    }

    /**
     * True when this call comes less than 200 ms after the previous one. lastTapTime is updated on
     * every call, so three taps 150 ms apart return false, true, true.
     */
    final boolean isDoubleTap() {
        long nowMillis = new Date().getTime();
        long elapsed = nowMillis - this.lastTapTime;
        boolean doubleTap;
        if (elapsed < 200L) {
            doubleTap = true;
        } else {
            doubleTap = false;
        }
        this.lastTapTime = nowMillis;
        return doubleTap;
    }

    /**
     * Intercepts only the back key-down. While the gacha miss image is visible, back hides that
     * image and consumes the event instead of leaving the screen. Every other event goes to the
     * default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keycode = event.getKeyCode();
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                switch (keycode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (gachaMissImage.getVisibility() == View.VISIBLE) {
                            gachaMissImage.setVisibility(View.GONE);
                            return true;
                        }
                        break;
                }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Routes each tap by view id. Items and games are gated by the ready flags from refreshUi,
     * radios write per-widget settings, and the rest open dialogs, activities or web pages.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Runs before the id checks, so every tap handled here gets the same click feedback,
        // including taps on locked icons and disabled-looking items.
        playClickFeedback();
        if (id == R.id.TextFriendlyPoint) {
            AlertDialog.Builder friendlyDialogBuilder = new AlertDialog.Builder(this);
            friendlyDialogBuilder.setTitle(R.string.app_name);
            friendlyDialogBuilder.setIcon(R.drawable.icon);
            friendlyDialogBuilder.setMessage(R.string.friendly_desc);
            friendlyDialogBuilder.setPositiveButton("OK", null);
            friendlyDialogBuilder.show();
        } else if (id == R.id.ButtonTalk) {
            startActivity(new Intent(this, TalkActivity.class));
        } else if (id == R.id.ImageMilk) {
            // When ready, the use time is saved before PresentActivity opens. The next refreshUi,
            // on return, then sees the item inside its window and shows the disabled image.
            if (this.milkReady) {
                this.scoreStore.setMilkTime(new Date().getTime());
                openPresent(0);
            } else {
                showLimitedDialog();
            }
        } else if (id == R.id.ImageJuice) {
            if (this.juiceReady) {
                this.scoreStore.setJuiceTime(new Date().getTime());
                openPresent(1);
            } else {
                showLimitedDialog();
            }
        } else if (id == R.id.ImageDango) {
            if (this.dangoReady) {
                this.scoreStore.setDangoTime(new Date().getTime());
                openPresent(2);
            } else {
                showLimitedDialog();
            }
        } else if (id == R.id.ImageOnigiri) {
            if (this.onigiriReady) {
                this.scoreStore.setOnifiriTime(new Date().getTime());
                openPresent(3);
            } else {
                showLimitedDialog();
            }
        } else if (id == R.id.ImageOcha) {
            if (this.ochaReady) {
                this.scoreStore.setOchaTime(new Date().getTime());
                openPresent(4);
            } else {
                showLimitedDialog();
            }
        } else if (id == R.id.ButtonJyanken) {
            // Games are only gated here. This method does not store their last-play time; it only
            // reads the flag refreshUi computed from the stored time.
            if (this.jyankenReady) {
                startActivity(new Intent(this, JyankenActivity.class));
            } else {
                showLimitedDialog();
            }
        } else if (id == R.id.ButtonBigSmall) {
            if (this.bigSmallReady) {
                startActivity(new Intent(this, BigSmallActivity.class));
            } else {
                showLimitedDialog();
            }
        } else if (id == R.id.ButtonTenSeconds) {
            if (this.tenSecondsReady) {
                startActivity(new Intent(this, TenSecondsActivity.class));
            } else {
                showLimitedDialog();
            }
        } else if (id == R.id.TextTweetScore) {
            // Builds a post from the best ten-seconds time and the points
            // TenSecondsActivity.pointsForTime gives for it, using format strings for float and
            // int arguments.
            float bestScore = this.scoreStore.getTenBest();
            int points = TenSecondsActivity.pointsForTime(bestScore);
            StringBuilder scoreMessage = new StringBuilder()
                    .append(getString(R.string.stop_in_ten_seconds))
                    .append("\n\n")
                    .append(String.format(getString(R.string.stop_in_ten_seconds_result), bestScore, points))
                    .append("\n\n")
                    .append("https://play.google.com/store/apps/details?id=com.example.clocklite")
                    .append("\n\n")
                    .append("#peso_10seconds #penguin #ぺんぎん");
            // setPackage limits the send intent to one app. If that app is not installed,
            // startActivity throws, and the catch shows a yes/no dialog whose yes button goes to
            // TwitterErrorListener.
            try {
                Intent twitterIntent = new Intent(Intent.ACTION_SEND);
                twitterIntent.setPackage("com.twitter.android");
                twitterIntent.setType("text/plain");
                twitterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                twitterIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                twitterIntent.putExtra(Intent.EXTRA_TEXT, scoreMessage.toString());
                startActivity(twitterIntent);
            } catch (Exception e) {
                AlertDialog.Builder twitterErrorDialogBuilder = new AlertDialog.Builder(this);
                twitterErrorDialogBuilder.setTitle(R.string.error_title);
                twitterErrorDialogBuilder.setIcon(R.drawable.icon);
                twitterErrorDialogBuilder.setMessage(R.string.error_desc);
                twitterErrorDialogBuilder.setPositiveButton(R.string.yes, new TwitterErrorListener(this));
                twitterErrorDialogBuilder.setNegativeButton(R.string.no, null);
                twitterErrorDialogBuilder.show();
            }
        } else if (id == R.id.TextTenScore) {
            // Opens a web search for the score hashtag in whatever app handles the view intent.
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
            twitterIntent.setData(Uri.parse("http://twitter.com/#!/search/%23peso_10seconds"));
            startActivity(twitterIntent);
        } else if (id == R.id.ButtonGame) {
            DorveTorSdk.startDorveTorActivity(this);
        } else if (id == R.id.ButtonGameGacha) {
            // Opens the full-screen exchanger view with an ExchangerAdListener bound to this
            // activity.
            Exchanger.showFullScreen(this, new ExchangerAdListener(this), true);
        } else if (id == R.id.ImageGachaMiss) {
            // Tapping the gacha miss image hides it, the same as the back key does in
            // dispatchKeyEvent.
            this.gachaMissImage.setVisibility(View.GONE);
        } else if (id == R.id.ImagePeso01 || id == R.id.ImagePeso02 || id == R.id.ImagePeso03 ||
                id == R.id.ImagePeso04 || id == R.id.ImagePeso05 || id == R.id.ImagePeso06 ||
                id == R.id.ImagePeso07 || id == R.id.ImagePeso08 || id == R.id.ImagePeso09 ||
                id == R.id.ImagePeso10) {
            // Only locked collection icons reach this branch, because updatePesoIcon disables
            // unlocked ones.
            AlertDialog.Builder missingPointDialogBuilder = new AlertDialog.Builder(this);
            missingPointDialogBuilder.setTitle(R.string.app_name);
            missingPointDialogBuilder.setIcon(R.drawable.icon);
            missingPointDialogBuilder.setMessage(R.string.missing_point);
            missingPointDialogBuilder.setPositiveButton("OK", null);
            missingPointDialogBuilder.show();
        } else if (id == R.id.Radio12) {
            // Each widget radio writes its value under the current widgetId straight away; there
            // is no separate save step.
            this.dataStore.setClockStyle(this.widgetId, 0);
        } else if (id == R.id.Radio24) {
            this.dataStore.setClockStyle(this.widgetId, 1);
        } else if (id == R.id.RadioDate) {
            this.dataStore.setClockStyle(this.widgetId, 2);
        } else if (id == R.id.RadioMikan) {
            this.dataStore.setTimesignal(this.widgetId, 0);
        } else if (id == R.id.RadioDog) {
            this.dataStore.setTimesignal(this.widgetId, 1);
        } else if (id == R.id.RadioTanbarin) {
            this.dataStore.setTimesignal(this.widgetId, 2);
        } else if (id == R.id.RadioTora) {
            this.dataStore.setTimesignal(this.widgetId, 3);
        } else if (id == R.id.RadioSpeedSlow) {
            // The new delay takes effect at the next burst frame, and the stored speed is reloaded
            // by refreshUi on later resumes.
            this.frameDelay = 200L;
            this.dataStore.setSpeed(this.widgetId, 0);
        } else if (id == R.id.RadioSpeedNormal) {
            this.frameDelay = 150L;
            this.dataStore.setSpeed(this.widgetId, 1);
        } else if (id == R.id.RadioSpeedFast) {
            this.frameDelay = 100L;
            this.dataStore.setSpeed(this.widgetId, 2);
        } else if (id == R.id.ImagePeso) {
            AppUtils.openUrlWithClassName(this, "http://apps.example/lite/market.php?from=clock&type=pub&val=publisher.one");
        } else if (id == R.id.ImageUrumaDelvi) {
            AppUtils.openUrlWithClassName(this, "http://apps.example/lite/market.php?from=clock&type=pub&val=publisher.two");
        } else if (id == R.id.ImageOrepan) {
            AppUtils.openUrlWithClassName(this, "http://apps.example/lite/market.php?from=clock&type=detail&val=com.example.memo");
        } else if (id == R.id.LayoutClock) {
            // Flips only this screen's clock between 12-hour (0) and 24-hour (1) and saves it to
            // scoreStore. The per-widget clock style in dataStore is separate.
            if (this.clockMode == 0) {
                this.clockMode = 1;
                this.scoreStore.setClockStyle(this.clockMode);
            } else {
                this.clockMode = 0;
                this.scoreStore.setClockStyle(this.clockMode);
            }
            // Removing the pending tick first keeps a single tick queued, since updateClock always
            // posts a new one after redrawing.
            cancelClockTick();
            updateClock();
        } else if (id == R.id.ButtonAlarm) {
            try {
                // The alarm intent carries no extras, so the device's alarm app opens to set one.
                // If nothing handles it, startActivity throws and the dialog explains instead.
                Intent alarmIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
                startActivity(alarmIntent);
            } catch (Exception e) {
                AlertDialog.Builder alarmErrorDialogBuilder = new AlertDialog.Builder(this);
                alarmErrorDialogBuilder.setTitle(R.string.app_name);
                alarmErrorDialogBuilder.setIcon(R.drawable.icon);
                alarmErrorDialogBuilder.setMessage(R.string.alarm_limited_msg);
                alarmErrorDialogBuilder.setPositiveButton("OK", new MainDialogListener(this));
                alarmErrorDialogBuilder.show();
            }
        } else if (id == R.id.ButtonFacebook) {
            AppUtils.openUrl(getApplicationContext(), "http://social.example/pages/clock-page/100000000000000");
        } else if (id == R.id.ButtonSetWidget) {
            startActivity(new Intent(getApplicationContext(), HowtoWidgetActivity.class));
        } else if (id == R.id.ButtonReview) {
            AppUtils.openUrlWithClassName(this, "http://apps.example/lite/market.php?from=clock&type=detail&val=com.example.clock");
        } else if (id == R.id.ButtonMoreApp) {
            AppUtils.openUrlWithClassName(this, "http://apps.example/lite/market.php?from=clock&type=pub&val=publisher.one");
        } else if (id == R.id.ButtonComic) {
            startActivity(new Intent(getApplicationContext(), ComicActivity.class));
        } else if (id == R.id.ButtonDecome) {
            AppUtils.openUrl(this, "http://decome.example/item01.html?ct=c");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both stores must exist before initViews, which reads the clock style from scoreStore.
        // The handlers are created after the views, so their first messages find the images
        // already assigned.
        this.dataStore = AppPrefs.getInstance();
        this.scoreStore = AppPreferences.getInstance();
        initViews();
        createClockHandler();
        createAnimationHandler();
        Exchanger.start(this, "YOUR_EXCHANGER_APP_ID", false);
        // The null check keeps one AppExTradeSDK per activity instance, with callbacks going to an
        // AppExTradeAdListener for this activity.
        if (this.appExTradeSdk == null) {
            this.appExTradeSdk = new AppExTradeSDK(getApplicationContext());
            this.appExTradeSdk.setAppExTradeCallback(new AppExTradeAdListener(this));
        }
    }

    /**
     * Stopping nulls both handlers, so scheduleClockTick and scheduleAnimation become no-ops and
     * neither loop can post after destruction.
     */
    @Override
    protected void onDestroy() {
        stopClockHandler();
        stopAnimationHandler();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent from now on. readWidgetId then picks up
        // its widget id before the onResume that follows.
        setIntent(intent);
        readWidgetId(intent);
        this.newIntentReceived = true;
    }

    /**
     * Cancels both loops so nothing redraws while the screen is hidden; onResume restarts them
     * with one fresh message each.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelClockTick();
        cancelAnimation();
        // Clearing the flag makes the next resume that has no new intent read the widget id again
        // from getIntent().
        this.newIntentReceived = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onNewIntent has just read the widget id of the intent it set; later resumes read it
        // again from getIntent().
        if (!this.newIntentReceived) {
            readWidgetId(getIntent());
        }
        // refreshUi runs first because it sets frameDelay, which animateFrame uses. updateClock
        // and animateFrame each draw right away and then post their own next call.
        refreshUi();
        updateClock();
        animateFrame();
    }
}
