/*
 * Shows the hadiths of one category in a swipeable pager, taking the list, start index and
 * category from LastReadState, which the calling screen fills before opening it. The first display
 * and each page change store the category id and the current hadith id as the last-read position
 * in preferences. Toolbar buttons copy the current hadith's text to the clipboard, add it to
 * favourites, or jump to a hadith number. A further button fills a separate scroll view with the
 * hadith and exports that view to a PDF shared through a FileProvider, first asking for storage
 * permission on newer Android versions.
 */
package com.dranonor.asta.ibne_majah.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.dranonor.asta.ibne_majah.AppController;
import com.dranonor.asta.ibne_majah.R;
import com.dranonor.asta.ibne_majah.adapter.HadithPagerAdapter;
import com.dranonor.asta.ibne_majah.base.BaseActivity;
import com.dranonor.asta.ibne_majah.config.AppConfig;
import com.dranonor.asta.ibne_majah.dialog.ConfirmDialog;
import com.dranonor.asta.ibne_majah.dialog.GoToDialog;
import com.dranonor.asta.ibne_majah.dialog.ListPickerDialog;
import com.dranonor.asta.ibne_majah.entity.HadithObject;
import com.dranonor.asta.ibne_majah.entity.HomeObject;
import com.dranonor.asta.ibne_majah.pdf.CreatePdfTask;
import com.dranonor.asta.ibne_majah.state.LastReadState;
import com.dranonor.asta.ibne_majah.util.PrefUtils;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.File;
import java.util.List;

public class HadithDetailActivity extends BaseActivity
{
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's storage
     * request.
     */
    private static final int       REQUEST_CODE_STORAGE_PERMISSION = 1;
    private static final String    WRITE_EXTERNAL_STORAGE   = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[]  storagePermissions       = {WRITE_EXTERNAL_STORAGE};
    private LinearLayoutCompat     mainLayout;
    private LinearLayoutCompat     favouriteLayout;
    private LinearLayoutCompat     goToLayout;
    private ViewPager              viewPager               = null;
    private TitlePageIndicator     pageIndicator;
    private HadithPagerAdapter     pagerAdapter;
    private AppCompatImageView     shareButton;
    private AppCompatImageView     pdfButton;
    private AppCompatImageView     favouriteButton;
    private AppCompatImageView     goToButton;
    private List<HadithObject>     hadiths;
    private HomeObject             category;
    private NestedScrollView       scrollViewToShare;
    private AppCompatTextView      arabicTitle;
    private AppCompatTextView      englishTitle;
    private AppCompatTextView      arabicText;
    private AppCompatTextView      translationText;
    private AppCompatTextView      referenceText;
    private View                   goToView;
    private View                   favouriteView;

    @Override
    protected void setListeners()
    {
        super.setListeners();

        // This activity is the click listener for all four buttons; onClick routes by comparing
        // view references.
        shareButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        goToButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Each page the user lands on is saved as the last-read hadith.
                logHadithView();
            }
        });
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_hadith_detail;
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.app_name;
    }

    @Override
    protected void bindViews()
    {
        super.bindViews();

        mainLayout = findViewById(R.id.llMain);
        pageIndicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);
        shareButton = findViewById(R.id.ivShare);
        pdfButton = findViewById(R.id.ivPDF);
        favouriteView = findViewById(R.id.llFavouriteView);
        favouriteLayout = findViewById(R.id.llFavourite);
        favouriteButton = findViewById(R.id.ivFavourite);
        goToView = findViewById(R.id.llGoToView);
        goToLayout = findViewById(R.id.llGoto);
        goToButton = findViewById(R.id.ivGoTo);
        scrollViewToShare = findViewById(R.id.scrollViewImageToShare);
        arabicTitle = findViewById(R.id.tvArTitle);
        englishTitle = findViewById(R.id.tvEnTitle);
        arabicText = findViewById(R.id.tvArabic);
        translationText = findViewById(R.id.tvTranslation);
        referenceText = findViewById(R.id.tvReference);
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        mainLayout.setKeepScreenOn(PrefUtils.keepScreenOn());
        toolbarBackButton.setVisibility(View.VISIBLE);
        toolbarSettingsButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);

        // These values are set by the calling screen just before launch; hadiths and category are
        // dereferenced below without null checks.
        hadiths = LastReadState.getHadiths();
        int hadithPosition = LastReadState.getPosition();
        category = LastReadState.getCategory();
        // When opened from the favourites screen, both views of the favourite and go-to controls
        // are hidden; otherwise they are shown.
        if (LastReadState.isFromFavourite())
        {
            favouriteView.setVisibility(View.GONE);
            favouriteLayout.setVisibility(View.GONE);
            goToView.setVisibility(View.GONE);
            goToLayout.setVisibility(View.GONE);
        }
        else
        {
            favouriteView.setVisibility(View.VISIBLE);
            favouriteLayout.setVisibility(View.VISIBLE);
            goToView.setVisibility(View.VISIBLE);
            goToLayout.setVisibility(View.VISIBLE);
        }
        pagerAdapter = new HadithPagerAdapter(getSupportFragmentManager(), hadiths);

        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        // Moves to the tapped hadith only after the adapter and indicator are attached.
        viewPager.setCurrentItem(hadithPosition);

        setToolbarTitle(category.getTitleEn() + " - " + category.getTitleAr());
        setToolbarFont(PrefUtils.getTypeface());
        // Selecting the title lets a marquee-styled TextView scroll a long "English - Arabic"
        // title.
        toolbarTitle.setSelected(true);

        // Logs the starting hadith; later pages are logged by the page-change listener set in
        // setListeners.
        logHadithView();
    }

    @Override
    public void onClick(View v)
    {
        if (v == shareButton)
            showSharePicker();
        else if (v == pdfButton)
            loadHadithOrRequestPermission();
        else if (v == favouriteButton)
            toggleFavourite();
        else if (v == goToButton)
            goToHadith();
        else
            super.onClick(v);
    }

    public void loadHadithOrRequestPermission()
    {
        // Permission is requested only on API 23 and above, and only when not yet granted;
        // otherwise the PDF flow starts at once. The answer arrives in onRequestPermissionsResult,
        // which continues to showHadith on grant.
        if (needsStoragePermission() && ContextCompat.checkSelfPermission(HadithDetailActivity.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(HadithDetailActivity.this, storagePermissions, REQUEST_CODE_STORAGE_PERMISSION);
        else
            showHadith();
    }

    private void showHadith()
    {
        // Copies the current page's hadith into the share views, then renders them to PDF.
        if (hadiths.size() > 0)
        {
            final HadithObject hadithObject = hadiths.get(viewPager.getCurrentItem());
            if (hadithObject != null)
            {
                arabicTitle.setText(category.getTitleAr());
                arabicTitle.setTypeface(PrefUtils.getTypeface());
                englishTitle.setText(category.getTitleEn());

                // The narrator text is prepended with a space only when non-empty; for example,
                // narrator "A said:" and text "B" give "A said: B", while an empty narrator gives
                // just "B".
                String ar = hadithObject.getNarratedAr().length() > 0 ? hadithObject.getNarratedAr() + " " + hadithObject.getHadithAr() : hadithObject.getHadithAr();
                arabicText.setText(ar);
                PrefUtils.applyArabicStyle(arabicText);
                String tr = hadithObject.getNarratedEn().length() > 0 ? hadithObject.getNarratedEn() + " " + hadithObject.getHadithEn() : hadithObject.getHadithEn();
                translationText.setText(tr);
                PrefUtils.applyEnglishStyle(translationText);
                referenceText.setText(hadithObject.getReference());
                PrefUtils.applyEnglishStyle(referenceText);
                // PDF creation runs 500 ms after the text is set, so the scroll view has a chance
                // to lay out the new content before CreatePdfTask reads it.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        createPdf(hadithObject);
                    }
                }, 500);
            }
        }
    }

    private void createPdf(final HadithObject hadithObject)
    {
        // The task receives the hadith id and the filled scroll view; its listener receives a
        // success flag and the output file.
        new CreatePdfTask(HadithDetailActivity.this, hadithObject.getId(), scrollViewToShare, new CreatePdfTask.CreatePdfListener()
        {
            @Override
            public void onPdfCreated(boolean status, File file)
            {
                sharePdf(status, file);
            }
        }).execute();
    }

    private void sharePdf(boolean status, File file)
    {
        if (status)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            // The authority is the package name plus ".provider" and must match the app's declared
            // FileProvider, otherwise getUriForFile throws.
            String authority = AppController.getInstance().getContext().getPackageName() + ".provider";
            Uri uri = FileProvider.getUriForFile(AppController.getInstance().getContext(), authority, file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Grant permissions
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, getResources().getString(R.string.app_name));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(chooser);
        }
        else
            PrefUtils.showToast(getString(R.string.toast_error_in_creating_PDF));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION)
        {
            // An empty result array, which can occur when the request is interrupted, counts as a
            // denial and shows the limited-functionality dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                showHadith();
            else
                ConfirmDialog.showInfo(this, getString(R.string.dialog_message_functionality), getString(R.string.dialog_title_functionality_limited), getString(android.R.string.ok), false, null);
        }
    }

    private void toggleFavourite()
    {
        if (hadiths.size() > 0)
        {
            HadithObject hadithObject = hadiths.get(viewPager.getCurrentItem());
            if (hadithObject != null)
            {
                int message;
                // A hadith is added only when it is not already a favourite. A failed insert,
                // meaning a result not above zero, returns without a toast; an existing favourite
                // shows the already-added toast.
                if (!AppController.getInstance().getDatabase().isFavourite(hadithObject.getId()))
                    if (AppController.getInstance().getDatabase().addFavourite(hadithObject.getId()) > 0)
                        message = R.string.toast_hadith_added_in_favourite;
                    else
                        return;
                else
                    message = R.string.toast_hadith_already_added_in_favourite;
                PrefUtils.showToast(getString(message));
            }
        }
    }

    private void goToHadith()
    {
        // The hint shows the valid range, for example "1 - 40" for 40 hadiths.
        String hint = "1" + " - " + hadiths.size();
        GoToDialog goToDialog = new GoToDialog(this, hint, getString(R.string.lbl_enter_hadith_number), new GoToDialog.GoToListener()
        {
            @Override
            public void onConfirm(String number)
            {
                String message;
                // Entered numbers are 1-based, so 5 moves the pager to index 4. An empty entry or
                // a number outside 1 to size shows a toast instead of moving.
                if (number.length() > 0)
                {
                    int hadithNumber = Integer.parseInt(number);
                    if (hadithNumber > 0 && hadithNumber <= hadiths.size())
                    {
                        viewPager.setCurrentItem(hadithNumber - 1);
                        return;
                    }
                    else
                        message = getString(R.string.toast_please_enter_no_between) + " " + (hadiths.size() + 1);
                }
                else
                    message = getString(R.string.toast_please_enter_hadith_no);
                PrefUtils.showToast(message);
            }

            @Override
            public void onCancel()
            {

            }
        });
        goToDialog.show(getSupportFragmentManager(), "GO_TO");
    }

    /**
     * Shows a picker to choose which part of the current hadith to share
     */
    private void showSharePicker()
    {
        if (hadiths.size() > 0)
        {
            final HadithObject hadithObject = hadiths.get(viewPager.getCurrentItem());

            // The index the picker returns selects the text layout built in shareText.
            ListPickerDialog dialog = new ListPickerDialog(getString(R.string.dialog_title_what_to_share), getResources().getStringArray(R.array.shareArray), new ListPickerDialog.ListPickerDialogListener()
            {
                @Override
                public void onConfirmed(DialogFragment dialog, int which)
                {
                    shareText(hadithObject, dialog, which);
                }
            });
            dialog.show(getSupportFragmentManager(), "PickerDialog");
        }
    }

    private void shareText(HadithObject hadithObject, DialogFragment dialog, int which)
    {
        String shareBody = "";

        // Option 0 combines Arabic and English, 1 is Arabic only and 2 is English only; each
        // appends the reference label and reference after a blank line. Any other index leaves the
        // body empty.
        switch (which)
        {
            case 0:
                shareBody = (hadithObject.getNarratedAr().length() > 0 ? hadithObject.getNarratedAr() + " " : "") + hadithObject.getHadithAr() + "\n\n" +
                        (hadithObject.getNarratedEn().length() > 0 ? hadithObject.getNarratedEn() + " " : "") + hadithObject.getHadithEn() + "\n\n" + getString(R.string.lbl_reference) + "\n" + hadithObject.getReference();
                break;
            case 1:
                shareBody = (hadithObject.getNarratedAr().length() > 0 ? hadithObject.getNarratedAr() + " " : "") + hadithObject.getHadithAr() + "\n\n" + getString(R.string.lbl_reference) + "\n" + hadithObject.getReference();
                break;
            case 2:
                shareBody = (hadithObject.getNarratedEn().length() > 0 ? hadithObject.getNarratedEn() + " " : "") + hadithObject.getHadithEn() + "\n\n" + getString(R.string.lbl_reference) + "\n" + hadithObject.getReference();
                break;
        }

        // The chosen text goes to the clipboard rather than into a share intent.
        PrefUtils.copyToClipboard(shareBody);
    }

    protected boolean needsStoragePermission()
    {
        // True on API 23 and later, where storage permission is granted at runtime rather than at
        // install.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            return true;
        else
            return false;
    }

    private void logHadithView()
    {
        if (hadiths.size() > 0)
        {
            // Ids are stored, not the pager index, for both the category and the hadith.
            PrefUtils.putInt(AppConfig.PrefKeys.lastReadChapterId, category.getId());
            HadithObject hadithObject = hadiths.get(viewPager.getCurrentItem());
            PrefUtils.putInt(AppConfig.PrefKeys.lastReadHadithNo, hadithObject.getId());
        }
    }

    @Override
    protected void onRestart()
    {
        // Reapplies the keep-screen-on preference and refreshes the pages when the user returns,
        // since settings may have changed in the meantime.
        mainLayout.setKeepScreenOn(PrefUtils.keepScreenOn());
        pagerAdapter.refresh();
        super.onRestart();
    }
}
