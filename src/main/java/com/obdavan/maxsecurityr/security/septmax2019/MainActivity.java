/*
 * Drives the app's main screen. On creation it restores three data files if any is missing, binds
 * the views, draws the scan status stored in AppPrefs, wires the buttons to listener classes,
 * sends a screen view to Google Analytics, loads an interstitial ad and registers a daily
 * repeating broadcast alarm. The status strings "STATUS_OK", "STATUS_WARNING" and "STATUS_ERROR"
 * are shared with the preference store: applyStatusStyle draws the stored value during onCreate,
 * and refreshStatus redraws on each resume only when that value differs from lastStatus.
 * statusStore must be assigned before bindViews runs, since bindViews reads and writes it.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavan.maxsecurityr.security.septmax2019.av.receivers.UpdateNotificationReceiver;
import com.obdavan.maxsecurityr.security.septmax2019.blacklist.BlacklistStorage;
import com.obdavan.maxsecurityr.security.septmax2019.blacklist.DatabaseUpdater;
import com.obdavan.maxsecurityr.security.septmax2019.metrics.AnalyticsTracker;
import com.obdavan.maxsecurityr.security.septmax2019.prefs.AppPrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {

    /**
     * Wall-clock milliseconds of the latest user interaction, set in onUserInteraction. It stays 0
     * until the user touches the screen or a key, and that value is what onPause hands to
     * AnalyticsTracker.
     */
    long lastInteractionTime = 0;
    /**
     * Basic layout elements
     */
    private LinearLayout mainLayout;
    private ImageView statusIcon;
    private TextView statusTitle;
    private TextView statusDesc;
    private ImageView checkButtonImage;
    private TextView lastScanText;
    TextView virusDbText;
    private Animation pulseAnimation;
    private ImageView checkImage;
    private ImageView menuButton;
    /**
     * Status string most recently drawn. onCreate seeds it with "STATUS_OK" before bindViews, and
     * applyStatusStyle overwrites it, so refreshStatus can skip redrawing when the stored status
     * has not changed.
     */
    private String lastStatus;
    /**
     * Preference-backed holder of the scan status, the first-run flag and the last scan time. It
     * is assigned in onCreate before any method that reads it.
     */
    private AppPrefs statusStore;
    static int splashDelay = 5000;
    DatabaseUpdater updateHelper;
    boolean isResumed;
    /**
     * Interstitial ad itself
     */
    InterstitialAd interstitialAd;
    /**
     * 0 shows the regular database update icon, anything else the "not updated" one
     */
    int dbUpdateState = 0;
    Boolean firstLaunch = false;

    /**
     * Initializes interstitial ad
     */
    private void setupInterstitialAd (){
        //Ad instance
        interstitialAd = new InterstitialAd(this);
        //Set ad unit ID
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        //Create ad request
        AdRequest.Builder builder = new AdRequest.Builder();
        // Ad requests coming from the emulator and from the listed device are marked as test
        // requests.
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        builder.addTestDevice("BF1AAC523B45F7616AE099865B369F85");
        AdRequest adRequest = builder.build();
        // The analytics event is recorded before loadAd is called, so each call to this method
        // counts one request.
        AnalyticsTracker.onAdRequest(this);
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new InterstitialAdListener(this));
    }

    /**
     * Create overflow menu & set listeners
     */
    private void setupOverflowMenu (){
        //Create button for menu
        ImageView actionButtonIcon = new ImageView(this);
        actionButtonIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_moreoverflow_normal_holo_dark));
        //Actual button
        com.b.a.a.a_2 actionButton = new com.b.a.a.b(this)
                .b(2)
                .a(actionButtonIcon)
                .a();
        // The same builder object is reused for all four sub buttons, each built from its own
        // icon.
        com.b.a.a.n subActionButtonBuilder = new com.b.a.a.n(this);

        //Sub buttons
        ImageView scanFilesIcon = new ImageView(this);
        scanFilesIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_search48));
        com.b.a.a.m scanFilesButton = subActionButtonBuilder.a(scanFilesIcon).a();
        scanFilesButton.setLayoutParams(new com.b.a.a.c(100, 100));


        ImageView vulnerabilitiesIcon = new ImageView(this);
        vulnerabilitiesIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_vulne48));
        com.b.a.a.m vulnerabilitiesButton = subActionButtonBuilder.a(vulnerabilitiesIcon).a();
        vulnerabilitiesButton.setLayoutParams(new com.b.a.a.c(100, 100));

        ImageView rateIcon = new ImageView(this);
        rateIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_star48));
        com.b.a.a.m rateButton = subActionButtonBuilder.a(rateIcon).a();
        rateButton.setLayoutParams(new com.b.a.a.c(100, 100));

        ImageView settingsIcon = new ImageView(this);
        settingsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_settings48));
        com.b.a.a.m settingsButton = subActionButtonBuilder.a(settingsIcon).a();
        settingsButton.setLayoutParams(new com.b.a.a.c(100, 100));

        //Construct menu
        com.b.a.a.d actionMenu = new com.b.a.a.f(this)
                .a(scanFilesButton)
                .a(vulnerabilitiesButton)
                .a(rateButton)
                .a(settingsButton)
                .a(-180)
                .b(-270)
                .c(getResources().getDimensionPixelSize(R.dimen.radius_medium))
                .b(actionButton)
                .a();

        //Set up all listeners
        scanFilesButton.setOnClickListener( new MainScanFilesClickListener(this));

        vulnerabilitiesButton.setOnClickListener( new MainVulnerabilitiesClickListener(this));

        // Unlike the other three listeners, the rate button's listener also receives actionMenu.
        rateButton.setOnClickListener( new MainEmailClickListener(this, actionMenu));

        settingsButton.setOnClickListener( new MainSettingsClickListener(this));
    }

    /**
     * Assign visual elements of UI to variables and pull data from preferences
     * to set up initial look of the app
     */
    private void bindViews (){
        //Bind variables to view elements
        mainLayout = findViewById(R.id.main_layout);
        statusIcon = findViewById(R.id.iv_status);
        statusTitle = findViewById(R.id.tv_status_title);
        statusDesc = findViewById(R.id.tv_status_desc);
        checkButtonImage = findViewById(R.id.img_check);
        lastScanText = findViewById(R.id.tv_lastscan);
        virusDbText = findViewById(R.id.tv_virusdb);

        // The last-scan line starts empty, and refreshStatus fills it on resume once a scan time
        // is stored.
        lastScanText.setText("");

        // Shows the virus_database label, a space and the value of AppPrefs.getVersion.
        virusDbText.setText(getResources().getString(R.string.virus_database)+" "+AppPrefs.getVersion(this));

        Button virusUpdateButton = findViewById(R.id.iv_db_update);
        // dbUpdateState picks the button background: 0 gives db_update and any other value gives
        // db_not_updated.
        if(dbUpdateState==0){
            virusUpdateButton.setBackgroundResource(R.drawable.db_update);
        }
        else {
            virusUpdateButton.setBackgroundResource(R.drawable.db_not_updated);
        }

        virusUpdateButton.setOnClickListener(new MainDbUpdateClickListener(this));


        setupOverflowMenu();

        // The first-run flag is cleared after the status is drawn, so the warning status is forced
        // only once over the app's lifetime.
        if(statusStore.isFirstRun()){
            //Show warning that he didn't scan yet
            statusStore.setStatus("STATUS_WARNING");
        }
        // An overdue scan lowers the stored status to warning unless it is "STATUS_ERROR", so a
        // found threat keeps showing as a threat. For example, OK plus overdue becomes WARNING,
        // while ERROR plus overdue stays ERROR.
        if(statusStore.isScanOverdue()&&!"STATUS_ERROR".equals(statusStore.getStatus())){
            statusStore.setStatus("STATUS_WARNING");
        }
        // Must run before the flag is cleared on the next line, because the warning branch checks
        // isFirstRun to pick the never-scanned text.
        applyStatusStyle();
        statusStore.setFirstRun(false);
    }

    /**
     * Opens the three files in order. The first missing file throws FileNotFoundException, which
     * skips the remaining checks, and copyAssets is then called once. The files are only opened
     * and closed, not read, so a file that exists counts as present whatever it contains.
     */
    private void checkDataFiles (){
        /**
         * Check if we have data files on disk. If not, restore them
         */
        try {
            FileInputStream fis = openFileInput("blacklist_apps.xml");
            fis.close();
            fis = openFileInput("blacklist_files.xml");
            fis.close();
            fis = openFileInput("vulnerabilities.xml");
            fis.close();
        }
        catch (FileNotFoundException e){
            e.printStackTrace();
            Log.d("tag", "File not found");
            BlacklistStorage.copyAssets(this);
        }
        catch (IOException e){
            // Any other I/O error, such as a failed close, is only printed, and no copy is made.
            e.printStackTrace();
        }
    }

    /*
        Redraw screen according to status in SP
     */
    private void applyStatusStyle () {
        String status = statusStore.getStatus();

        mainLayout.setBackgroundColor(Color.TRANSPARENT);

        Resources res = getResources();

        // Anything other than OK or WARNING, including "STATUS_ERROR" or an unrecognised string,
        // falls to the threat branch, which sets lastStatus to "STATUS_ERROR".
        if(status.equals("STATUS_OK")){
            mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_normal));
            statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_ok));
            checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector));

            statusTitle.setText(res.getString(R.string.status_ok));
            statusDesc.setText(res.getString(R.string.no_threats_found));

            lastStatus = "STATUS_OK";
        }
        else if(status.equals("STATUS_WARNING")){
            mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_warning));
            statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_warning));
            checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_warning));

            statusTitle.setText(res.getString(R.string.status_warning));
            // If it is neither the first run nor overdue, statusDesc keeps whatever text it
            // already had.
            if(statusStore.isFirstRun()){
                statusDesc.setText(res.getString(R.string.never_scanned));
            }else if(statusStore.isScanOverdue()){
                statusDesc.setText(res.getString(R.string.long_time_since_last_scan));
            }

            lastStatus = "STATUS_WARNING";
        }
        else {
            mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_error));
            statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_threat));
            checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_error));

            statusTitle.setText(res.getString(R.string.status_threat));
            statusDesc.setText(res.getString(R.string.status_threats_found));

            lastStatus = "STATUS_ERROR";
        }
    }

    /**
     * Refreshes text displayed on the main screen according to the present preference status
     */
    private void refreshStatus (){

        // A stored time of 0 means no scan has been recorded, so the last-scan line keeps its
        // current text.
        if(statusStore.getLastScanTime()!=0){
            Resources res = getResources();
            // Formats the stored milliseconds in the default time zone as a two-digit day,
            // two-digit month and four-digit year, joined by hyphens.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date date = new Date(statusStore.getLastScanTime());

            lastScanText.setText(res.getString(R.string.last_scanned_on)+" "+sdf.format(date));
        }
        virusDbText.setText(getResources().getString(R.string.virus_database)+" "+AppPrefs.getVersion(this));
        String status = statusStore.getStatus();
        // The screen is redrawn only when the stored status differs from lastStatus, the one drawn
        // last. The last-scan and virus database lines above are refreshed every time.
        if(!lastStatus.equals(status)){
            // Unlike applyStatusStyle, this stores the raw string from preferences, so a value
            // outside the three known ones is kept as is, while the threat styling below is
            // applied.
            lastStatus = status;
            mainLayout.setBackgroundColor(Color.TRANSPARENT);

            Resources res = getResources();

            if(status.equals("STATUS_OK")){
                mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_normal));
                statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_ok));
                checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector));

                statusTitle.setText(res.getString(R.string.status_ok));
                statusDesc.setText(res.getString(R.string.no_threats_found));
            }
            else if(status.equals("STATUS_WARNING")){
                mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_warning));
                statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_warning));
                checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_warning));

                statusTitle.setText(res.getString(R.string.status_warning));
                if(statusStore.isFirstRun()){
                    statusDesc.setText(res.getString(R.string.never_scanned));
                }else if(statusStore.isScanOverdue()){
                    statusDesc.setText(res.getString(R.string.long_time_since_last_scan));
                }
            }
            else {
                mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_error));
                statusIcon.setImageDrawable(res.getDrawable(R.drawable.ic_status_threat));
                checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_error));

                statusTitle.setText(res.getString(R.string.status_threat));
                statusDesc.setText(res.getString(R.string.status_threats_found));
            }
        }
    }

    /**
     * Set up the main check button, the menu button and start pulse animation
     */
    private void setupMainButtons(){
        LinearLayout checkButton = findViewById(R.id.btn_check_device);
        checkButton.setOnClickListener( new MainScanClickListener(this));

        // This is the same view id bound to checkButtonImage in bindViews, so the pulse plays on
        // the icon whose drawable the status methods swap.
        checkImage = findViewById(R.id.img_check);
        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_up_down);
        checkImage.startAnimation(pulseAnimation);

        menuButton = findViewById(R.id.iv_menu);
        menuButton.setOnClickListener( new MainMenuClickListener(this));
    }

    /**
     * Builds a new tracker on each call. The screen name depends on whether AppPrefs reports a
     * first visit for the key "MainActivity", the class's simple name.
     */
    private void trackScreenView (){
        AppPrefs prefInstance = AppPrefs.getInstance(this);
        Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(getResources().getString(R.string.analytics_tracking_id));

        if(prefInstance.isFirstVisit(MainActivity.class.getSimpleName())){
            tracker.setScreenName("First Time Main screen");

        }
        else {
            tracker.setScreenName("Main screen");
        }
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    private void scheduleUpdateAlarm (){
        Intent intent = new Intent(this, UpdateNotificationReceiver.class);
        // With request code 0 and flags 0, repeated calls match the same PendingIntent, so
        // AlarmManager replaces the earlier alarm instead of adding another.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // RTC alarms do not wake the device. The first delivery is due right away, then about once
        // a day at inexact times.
        am.setInexactRepeating(AlarmManager.RTC,System.currentTimeMillis(),AlarmManager.INTERVAL_DAY,pending);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new com.a.a_2(this,getResources().getString(R.string.email)).a(true).b(4).a(3);
        AnalyticsTracker.onActivityCreate(this);
        // The layout must be set before bindViews and setupMainButtons, because their findViewById
        // calls need it.
        setContentView(R.layout.activity_main);

        statusStore = AppPrefs.getInstance(this);
        lastStatus = "STATUS_OK";
        isResumed=false;
        // Missing data files are restored first, before any view setup or ad loading.
        checkDataFiles();
        bindViews();
        setupMainButtons();
        trackScreenView();
        setupInterstitialAd();
        scheduleUpdateAlarm();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = false;
        // The scan, vulnerabilities and settings items each log onNavigate(true, this) before
        // starting their activity. Ids not listed here fall through to the superclass.
        switch (item.getItemId()){
            case R.id.menu_scansdcard:
                AnalyticsTracker.onNavigate(true,this);
                startActivity(new Intent(this,ScanFilesActivity.class));
                handled = true;
                break;
            case R.id.menu_checkvulnerabilities:
                AnalyticsTracker.onNavigate(true,this);
                startActivity(new Intent(this, VulnerabilitiesActivity.class));
                handled = true;
                break;
            case R.id.menu_rateus:
                new com.a.a_2(this,getResources().getString(R.string.email)).a(true).b(4).a(0);
                // The app is marked as rated as soon as this item is chosen, whatever the user
                // then does.
                AppPrefs.setRated(this,true);
                handled = true;
                break;
            case R.id.menu_settings:
                AnalyticsTracker.onNavigate(true,this);
                startActivity(new Intent(this, SettingsActivity.class));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onPause (){
        super.onPause();
        // Passes the last interaction time, which is still 0 if the user never interacted since
        // creation.
        AnalyticsTracker.onActivityPause(this,lastInteractionTime);
    }

    @Override
    public void onResume(){
        super.onResume();
        isResumed=false;
        AnalyticsTracker.onActivityResume(this);
        // Also runs right after onCreate. For a stored OK, warning or error status, lastStatus
        // already matches what applyStatusStyle drew, so only the last-scan and database lines
        // change.
        refreshStatus();
    }

    @Override
    public void onUserInteraction(){
        // The timestamp is taken before the superclass call, on every touch, key or trackball
        // event the activity receives.
        lastInteractionTime = System.currentTimeMillis();
        super.onUserInteraction();
    }
}
