/*
 * Builds the toolbar shared by the app's screens on top of BaseScreenActivity's three setup steps.
 * initViews finds and titles the toolbar, then calls bindViews. initComponents sets the home-only
 * buttons and may create the interstitial. initListeners routes every toolbar tap to onClick, then
 * calls setListeners. Buying or restoring remove-ads both end in removeAds, which stores skuAds so
 * that later screens skip the interstitial.
 */
package com.dranonor.asta.ibne_majah.base;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dranonor.asta.ibne_majah.R;
import com.dranonor.asta.ibne_majah.SettingActivity;
import com.dranonor.asta.ibne_majah.activities.FavouriteHadithListActivity;
import com.dranonor.asta.ibne_majah.config.AppConfig.PrefKeys;
import com.dranonor.asta.ibne_majah.util.PrefUtils;

import stub.ads.InterstitialAd;
import stub.billing.BillingClient;

/**
 * A screen with the toolbar: its title, and the back, settings, search, favourites and menu
 * buttons. Back and settings are shown by the screens that want them, search by a screen whose
 * layout has a search view, favourites and menu on the home screen. Also the interstitial ad and
 * the remove-ads purchase.
 */
public abstract class BaseActivity extends BaseScreenActivity implements View.OnClickListener {

    /**
     * The one product id, used both for buying and for restoring.
     */
    private static final String SKU_REMOVE_ADS = "remove_ads";

    protected TextView toolbarTitle;
    protected View toolbarBackButton;
    protected View toolbarSettingsButton;
    protected View toolbarSearchButton;
    protected View toolbarFavouriteButton;
    protected View toolbarMenuButton;

    /** Set by the home screen before super.initComponents. */
    protected boolean isHomeScreen;
    /** Set before super.initComponents to load an interstitial, unless ads are removed. */
    protected boolean loadInterstitialAd;
    /** Null while no ad is loaded. */
    protected InterstitialAd interstitialAd;
    /** The list position tapped while the ad shows. */
    protected int clickedPosition;

    protected abstract int getTitleResId();

    @Override
    protected void initViews() {
        // Every layout of a subclass must contain these ids. A missing one leaves a null field,
        // which the calls below and initListeners would then dereference.
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarBackButton = findViewById(R.id.toolbarBack);
        toolbarSettingsButton = findViewById(R.id.toolbarSettings);
        toolbarSearchButton = findViewById(R.id.toolbarSearch);
        toolbarFavouriteButton = findViewById(R.id.toolbarFavourite);
        toolbarMenuButton = findViewById(R.id.toolbarMenu);
        toolbarTitle.setText(getTitleResId());
        // The search button appears only when the layout holds a search view; otherwise it keeps
        // the visibility its layout gives it.
        if (findViewById(R.id.materialSearchView) != null) {
            toolbarSearchButton.setVisibility(View.VISIBLE);
        }
        bindViews();
    }

    /** Finds the screen's own views. */
    protected void bindViews() {
    }

    @Override
    protected void initComponents() {
        int homeButtons = isHomeScreen ? View.VISIBLE : View.GONE;
        toolbarFavouriteButton.setVisibility(homeButtons);
        toolbarMenuButton.setVisibility(homeButtons);
        // The stored purchase flag overrides loadInterstitialAd: with skuAds true, interstitialAd
        // stays null.
        if (loadInterstitialAd && !PrefUtils.getBoolean(PrefKeys.skuAds, false)) {
            // onAdClosed is passed as a method reference, so a subclass override runs when the ad
            // is closed.
            interstitialAd = new InterstitialAd(this::onAdClosed);
        }
    }

    @Override
    protected void initListeners() {
        toolbarBackButton.setOnClickListener(this);
        toolbarSettingsButton.setOnClickListener(this);
        toolbarSearchButton.setOnClickListener(this);
        toolbarFavouriteButton.setOnClickListener(this);
        toolbarMenuButton.setOnClickListener(this);
        setListeners();
    }

    /** Wires the screen's own views. */
    protected void setListeners() {
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity, so a subclass that sends its own views here must
        // handle them itself before or instead of calling super.onClick.
        if (v == toolbarBackButton) {
            finish();
        } else if (v == toolbarSettingsButton) {
            openActivity(SettingActivity.class);
        } else if (v == toolbarSearchButton) {
            openSearch();
        } else if (v == toolbarFavouriteButton) {
            openActivity(FavouriteHadithListActivity.class);
        } else if (v == toolbarMenuButton) {
            showMenu();
        }
    }

    protected void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    protected void setToolbarFont(Typeface typeface) {
        toolbarTitle.setTypeface(typeface);
    }

    protected void openSearch() {
    }

    protected void showMenu() {
    }

    /** Called when the interstitial is closed. */
    protected void onAdClosed() {
    }

    protected void purchaseRemoveAds() {
        // purchase returns its result, so both success and failure are handled here right away.
        if (BillingClient.purchase(this, SKU_REMOVE_ADS)) {
            removeAds();
        } else {
            PrefUtils.showToast(getString(R.string.toast_purchase_not_completed));
        }
    }

    protected void restorePurchases() {
        if (BillingClient.isOwned(SKU_REMOVE_ADS)) {
            removeAds();
        } else {
            PrefUtils.showToast(getString(R.string.toast_nothing_to_restore));
        }
    }

    private void removeAds() {
        PrefUtils.putBoolean(PrefKeys.skuAds, true);
        // Dropping the reference stops this screen from showing an ad it has already loaded; the
        // stored flag covers screens created later.
        interstitialAd = null;
        PrefUtils.showToast(getString(R.string.toast_item_purchased));
    }
}
