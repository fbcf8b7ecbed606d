/*
 * Runs the home screen, which lists the books and opens a book's hadith list when a row is tapped.
 * The list comes from the local database, which is seeded once from a bundled JSON asset on a
 * worker thread. The adapter is then attached on the UI thread. Navigation state goes through the
 * static LastReadState before each screen is opened. Stored preferences drive the last-read
 * button, the remove-ads prompt and the purchase checks in the bottom-sheet menu. A tap may first
 * show an interstitial ad, and the click is completed in onAdClosed.
 */
package com.dranonor.asta.ibne_majah;

import android.annotation.SuppressLint;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.dranonor.asta.ibne_majah.activities.HadithDetailActivity;
import com.dranonor.asta.ibne_majah.activities.HadithListActivity;
import com.dranonor.asta.ibne_majah.adapter.HomeAdapter;
import com.dranonor.asta.ibne_majah.base.BaseActivity;
import com.dranonor.asta.ibne_majah.config.AppConfig.PrefKeys;
import com.dranonor.asta.ibne_majah.database.LocalDatabaseManager;
import com.dranonor.asta.ibne_majah.dialog.RemoveAdsDialog;
import com.dranonor.asta.ibne_majah.entity.HadithObject;
import com.dranonor.asta.ibne_majah.entity.HomeObject;
import com.dranonor.asta.ibne_majah.entity.MainDataResponse;
import com.dranonor.asta.ibne_majah.state.LastReadState;
import com.dranonor.asta.ibne_majah.util.PrefUtils;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements
        RemoveAdsDialog.RemoveAdsListener,
        HomeAdapter.HomeAdapterListener {

    /* Views */
    private LinearLayoutCompat loadingIndicator;
    /**
     * Assigned only in setupAdapter, so it is null until the background load finishes and posts
     * back to the UI thread.
     */
    private RecyclerView recyclerView;
    private HomeAdapter homeAdapter;
    private FloatingActionButton lastReadButton;

    /* Data */
    private List<HomeObject> homeList = new ArrayList<>();

    /**
     * Must run on the UI thread. It hides the spinner and builds the adapter over the current
     * homeList.
     */
    private void setupAdapter() {
        loadingIndicator.setVisibility(View.GONE);
        homeAdapter = new HomeAdapter(homeList, this);
        recyclerView.setAdapter(homeAdapter);
    }

    /**
     * Runs on the worker thread started by refreshHomeData. If the books table is empty, it parses
     * the bundled JSON and inserts each book. Otherwise it reads every book back from the
     * database. If the asset is null or its status is not "true", homeList stays empty, and an
     * empty adapter is still attached.
     */
    private void loadHomeData() {
        LocalDatabaseManager dbManager = AppController.getInstance().getDatabase();
        if (dbManager.isTableEmpty("ibn_majah_main")) {
            String jsonStr = PrefUtils.readAsset(this, "databases/main_data.json");
            if (jsonStr != null) {
                // Parse JSON
                Gson gson = new Gson();
                MainDataResponse mainDataResponse =
                        gson.fromJson(jsonStr, MainDataResponse.class);
                // Case-insensitive, so "TRUE" and "True" are accepted too.
                if (mainDataResponse.getStatus().equalsIgnoreCase("true")) {
                    homeList = mainDataResponse.getData();
                    for (HomeObject bookObject : homeList) {
                        AppController.getInstance().getDatabase()
                                .insertBook(bookObject);
                    }
                }
            }
        } else {
            homeList = dbManager.getAllBooks();
        }

        // Views may only be touched on the UI thread, so attaching the adapter is posted there.
        runOnUiThread(this::setupAdapter);
    }

    private void refreshHomeData() {
        loadingIndicator.setVisibility(View.VISIBLE);
        // The database and asset work is moved off the UI thread; the spinner stays visible until
        // setupAdapter hides it.
        new Thread(this::loadHomeData).start();
    }

    /**
     * The first call shows the dialog unless the purchase flag is set, and clears the first-time
     * flag. Later calls count up to 10, then show the dialog and reset the count. Trace: call 1
     * shows it, calls 2–11 raise the count from 0 to 10, call 12 shows it again. So the dialog
     * appears every eleventh call. A purchase stops the dialog and the counting.
     */
    private void showRemoveAdsIfDue() {
        if (PrefUtils.getBoolean(PrefKeys.removeAdsFirstTime, true)) {
            if (PrefUtils.getBoolean(PrefKeys.skuAds, false)) {
                // Returning here leaves the first-time flag set, so the first-time branch is taken
                // again on the next call.
                return;
            }
            PrefUtils.putBoolean(PrefKeys.removeAdsFirstTime, false);
            new RemoveAdsDialog(this).show(getSupportFragmentManager(),
                    "REMOVE_ADS_DIALOG");
        } else {
            if (PrefUtils.getBoolean(PrefKeys.skuAds, false)) {
                return;
            }
            int count = PrefUtils.getInt(PrefKeys.removeAdsCount, 0);
            if (count == 10) {
                PrefUtils.putInt(PrefKeys.removeAdsCount, 0);
                new RemoveAdsDialog(this).show(getSupportFragmentManager(),
                        "REMOVE_ADS_DIALOG");
            } else {
                PrefUtils.putInt(PrefKeys.removeAdsCount, count + 1);
            }
        }
    }

    private void setupRatingPrompt() {
        RateThisApp.Config config = new RateThisApp.Config();
        config.setMessage(R.string.my_own_message);
        RateThisApp.init(config);
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    /**
     * Stored chapter id 0 means nothing has been read yet, so the button is hidden.
     */
    private void updateLastReadButton() {
        int chapterId = PrefUtils.getInt(PrefKeys.lastReadChapterId, 0);
        if (chapterId == 0) {
            lastReadButton.hide();
        } else {
            lastReadButton.show();
        }
    }

    /**
     * Bottom Sheet Listener
     */
    private final BottomSheetListener bottomSheetListener = new BottomSheetListener() {
        @Override
        public void onSheetDismissed(BottomSheet bottomSheet, Object object, int position) {
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onSheetItemSelected(BottomSheet bottomSheet, MenuItem menuItem, Object object) {
            // Each case handles one entry of the main menu. Ids not listed are ignored.
            switch (menuItem.getItemId()) {
                case R.id.action_share:
                    // The share text ends with the store listing built from this app's package
                    // name.
                    final String shareMessage = "I found this beautiful Islamic Application "
                            + "Sunan Ibne Majah in Arabic & English Translation.\n"
                            + "Download this beautiful Islamic Application for free.\n"
                            + "https://play.google.com/store/apps/details?id=" + getPackageName();
                    PrefUtils.shareApp(shareMessage);
                    break;
                case R.id.action_more_apps:
                    String developerName = "Example+Studio";
                    String developerLink = "https://play.google.com/store/apps/developer?id=";
                    PrefUtils.openUrl(developerLink + developerName);
                    break;
                case R.id.action_rate:
                    PrefUtils.rateApp();
                    break;
                case R.id.action_restore:
                    // The stored purchase flag decides between a toast and restoring purchases.
                    if (PrefUtils.getBoolean(PrefKeys.skuAds, false)) {
                        PrefUtils.showToast(getString(R.string.toast_item_purchased));
                    } else {
                        restorePurchases();
                    }
                    break;
                case R.id.action_report_problem:
                    PrefUtils.sendEmail(getString(R.string.alert_email));
                    break;
                case R.id.action_setting:
                    openActivity(SettingActivity.class);
                    break;
                case R.id.action_donate:
                    // With the purchase already recorded, the offer dialog is not shown again.
                    if (PrefUtils.getBoolean(PrefKeys.skuAds, false)) {
                        PrefUtils.showToast(getString(R.string.toast_item_purchased));
                    } else {
                        new RemoveAdsDialog(HomeActivity.this).show(getSupportFragmentManager(),
                                "REMOVE_ADS_DIALOG");
                    }
                    break;
            }
        }

        @Override
        public void onSheetShown(BottomSheet bottomSheet, Object object) {
        }
    };

    @Override
    protected void showMenu() {
        new BottomSheet.Builder(this)
                .setSheet(R.menu.menu_main)
                .setTitle(R.string.app_name)
                .setListener(bottomSheetListener)
                .show();
    }

    /**
     * LastReadState carries the chosen book to HadithListActivity, so it is set before the
     * activity opens.
     */
    public void openHadithList(int position) {
        LastReadState.setCategory(homeList.get(position));
        openActivity(HadithListActivity.class);
    }

    /**
     * RecyclerView Adapter Listener
     */
    @Override
    public void onItemClick(int position) {
        // If an interstitial is loaded, the position is kept and the ad is shown. onAdClosed then
        // finishes the navigation with clickedPosition.
        if (interstitialAd != null) {
            clickedPosition = position;
            interstitialAd.show(this);
        } else {
            openHadithList(position);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        lastReadButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadingIndicator = findViewById(R.id.avLoadingIndicatorView);
        recyclerView = findViewById(R.id.recyclerView);
        lastReadButton = findViewById(R.id.fabLastRead);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initComponents() {
        // These inherited flags are set before super.initComponents() so that call already sees
        // them.
        isHomeScreen = true;
        loadInterstitialAd = true;
        super.initComponents();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        // The load starts on its own thread, so the rating prompt and the ads prompt below run
        // without waiting for the list.
        refreshHomeData();
        setupRatingPrompt();
        showRemoveAdsIfDue();
        updateLastReadButton();
    }

    @Override
    public void onClick(View v) {
        // Restores the last-read hadith. It looks up the stored chapter's hadiths, the matching
        // book in homeList and the hadith with the stored id. The detail screen opens only if both
        // are found. If the list has not loaded, or either id no longer matches, the tap does
        // nothing.
        if (v == lastReadButton) {
            int chapterId = PrefUtils.getInt(PrefKeys.lastReadChapterId, 0);
            List<HadithObject> hadithList = AppController.getInstance()
                    .getDatabase().getHadithsByCategory(chapterId);
            if (hadithList.size() > 0) {
                int hadithId = PrefUtils.getInt(PrefKeys.lastReadHadithNo, 0);
                HomeObject homeObject = null;
                for (int i = 0; i < homeList.size(); i++) {
                    HomeObject obj = homeList.get(i);
                    if (obj.getId() == chapterId) {
                        homeObject = obj;
                        break;
                    }
                }
                HadithObject hadithObject = null;
                for (int i = 0; i < hadithList.size(); i++) {
                    HadithObject obj = hadithList.get(i);
                    if (obj.getId() == hadithId) {
                        hadithObject = obj;
                        break;
                    }
                }
                if (hadithObject != null && homeObject != null) {
                    LastReadState.setCategory(homeObject);
                    // The hadith's index in the chapter list becomes the detail screen's start
                    // position.
                    LastReadState.setPosition(hadithList.indexOf(hadithObject));
                    LastReadState.setHadiths(hadithList);
                    LastReadState.setFromFavourite(false);
                    openActivity(HadithDetailActivity.class);
                }
            }
        } else super.onClick(v);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshed here because the stored chapter id may change while this screen is stopped.
        updateLastReadButton();
        /* Refresh List When Any New Book Downloaded */
        if (LastReadState.isDownloaded()) {
            // The flag is cleared first, so each download updates only one row.
            LastReadState.setDownloaded(false);
            HomeObject homeObject = LastReadState.getCategory();
            // Locates the downloaded book by equality in the current list, marks it as downloaded
            // and redraws that one row.
            int position = homeList.indexOf(homeObject);
            homeList.get(position).setIsDownloaded("1");
            homeAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Listener Remove Ads Dialog
     */
    @Override
    public void onRemoveAdsClicked() {
        // The purchase flag is checked again, so a buyer who opens the dialog gets a toast and is
        // not charged twice.
        if (PrefUtils.getBoolean(PrefKeys.skuAds, false)) {
            PrefUtils.showToast(getString(R.string.toast_item_purchased));
        } else {
            purchaseRemoveAds();
        }
    }

    @Override
    public void onRemoveAdsCancelled() {
    }

    @Override
    public void onAdClosed() {
        // Completes the click held back for the interstitial ad in onItemClick.
        openHadithList(clickedPosition);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_home;
    }
}
