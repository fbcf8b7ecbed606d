/*
 * Shows the user's favourite hadiths in a vertical list, loading them from the database on a
 * worker thread and posting the result back to the UI thread, where the progress bar is hidden and
 * either the adapter is filled or the empty layout is shown. Tapping an item loads that hadith's
 * whole category on another worker thread and finds the hadith's index there. It then stores the
 * category, list and index in LastReadState with the favourite flag set, and opens
 * HadithDetailActivity. Removing an item asks for confirmation, deletes the favourite row, and on
 * success drops it from both the list and the adapter.
 */
package com.dranonor.asta.ibne_majah.activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.asta.ibne_majah.AppController;
import com.dranonor.asta.ibne_majah.R;
import com.dranonor.asta.ibne_majah.adapter.FavouriteHadithAdapter;
import com.dranonor.asta.ibne_majah.base.BaseActivity;
import com.dranonor.asta.ibne_majah.dialog.ConfirmDialog;
import com.dranonor.asta.ibne_majah.entity.HadithObject;
import com.dranonor.asta.ibne_majah.entity.HomeObject;
import com.dranonor.asta.ibne_majah.state.LastReadState;
import com.dranonor.asta.ibne_majah.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class FavouriteHadithListActivity extends BaseActivity implements FavouriteHadithAdapter.OnItemActionListener
{
    /**
     * Starts empty so the adapter built in initViews has a list; loadFavourites later replaces
     * this reference with the database result and hands it to the adapter through updateItems.
     */
    private List<HadithObject>       favouriteHadiths = new ArrayList<>();
    private FavouriteHadithAdapter   adapter;
    private RecyclerView             recyclerView;
    private ProgressBar              progressBar;
    private LinearLayoutCompat       noItemLayout;
    private HomeObject               category         = null;
    /**
     * -1 means no match; openHadithDetail opens the detail screen only when the search in
     * prepareHadithDetail has set a real index.
     */
    private int                      hadithPosition   = -1;

    private List<HadithObject> categoryHadiths;

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_hadith_favourite_list;
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.title_favourite;
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        // Expects recyclerView to have been set by bindViews before this runs, since it is used
        // here without a check.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new FavouriteHadithAdapter(favouriteHadiths, this);
        recyclerView.setAdapter(adapter);

        // Loading starts only after the adapter exists, because updateListVisibility calls
        // adapter.updateItems.
        startLoadingFavourites();
    }

    @Override
    protected void bindViews()
    {
        super.bindViews();

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        noItemLayout = findViewById(R.id.llNoItemFound);
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // position is taken as an index into favouriteHadiths.
        startPreparingDetail(favouriteHadiths.get(position));
    }

    private void startPreparingDetail(final HadithObject hadithObject)
    {
        // Stays visible until openHadithDetail runs on the UI thread, whether or not the detail
        // screen then opens.
        progressBar.setVisibility(View.VISIBLE);

        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                prepareHadithDetail(hadithObject);
            }
        });

        thread.start();
    }

    /**
     * Runs on a worker thread. It writes category, categoryHadiths and hadithPosition, which
     * openHadithDetail reads after the hand-off through runOnUiThread.
     */
    private void prepareHadithDetail(HadithObject hadithObject)
    {
        int categoryID = hadithObject.getCategoryID();
        int hadithID   = hadithObject.getId();

        category = AppController.getInstance().getDatabase().getCategoryById(categoryID);
        categoryHadiths = AppController.getInstance().getDatabase().getHadithsByCategory(categoryID);

        // Linear search by id. For example, if the category holds ids 10, 11 and 12 and the
        // favourite is 12, hadithPosition becomes 2. If no id matches, hadithPosition keeps its
        // earlier value.
        for (int i = 0; i < categoryHadiths.size(); i++)
        {
            if(categoryHadiths.get(i).getId() == hadithID)
            {
                hadithPosition = i;
                break;
            }
        }

        // Views and the activity launch must be touched on the UI thread, so the results computed
        // above are handed over here.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                openHadithDetail();
            }
        });
    }

    private void openHadithDetail()
    {
        progressBar.setVisibility(View.GONE);
        // All three checks must pass. A missing category, an empty list or no match leaves the
        // user on this screen with only the progress bar hidden.
        if (category != null && categoryHadiths.size() > 0 && hadithPosition > -1)
        {
            LastReadState.setCategory(category);
            LastReadState.setHadiths(categoryHadiths);
            LastReadState.setPosition(hadithPosition);
            // Tells HadithDetailActivity to hide its favourite and go-to controls.
            LastReadState.setFromFavourite(true);
            openActivity(HadithDetailActivity.class);
        }
    }

    @Override
    public void onItemRemove(View view, final int position)
    {
        // The object is captured now; the confirm callback removes it from the list by identity
        // and from the adapter by this position.
        final HadithObject hadithObject = favouriteHadiths.get(position);
        ConfirmDialog.show(this, this.getResources().getString(R.string.dialog_message_delete), this.getResources().getString(R.string.dialog_title_remove_hadith), this.getResources().getString(R.string.dialog_btn_delete),
                this.getResources().getString(R.string.dialog_btn_cancel), new ConfirmDialog.ConfirmListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        // The result is treated as a count of removed rows; zero leaves the list
                        // and adapter unchanged and shows no message.
                        if(AppController.getInstance().getDatabase().removeFavourite(hadithObject.getId()) > 0)
                        {
                            PrefUtils.showToast(FavouriteHadithListActivity.this.getString(R.string.toast_hadith_removed));
                            favouriteHadiths.remove(hadithObject);
                            adapter.removeItem(position);
                            // Shows the empty layout once the last favourite is removed.
                            if(favouriteHadiths.size() == 0)
                                noItemLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
    }

    private void startLoadingFavourites()
    {
        progressBar.setVisibility(View.VISIBLE);

        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                loadFavourites();
            }
        });

        thread.start();
    }

    private void loadFavourites()
    {
        // Runs on the worker thread; only the reference is replaced here, and the adapter is
        // updated later on the UI thread.
        favouriteHadiths = AppController.getInstance().getDatabase().getFavouriteHadiths();
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                updateListVisibility();
            }
        });
    }

    private void updateListVisibility()
    {
        progressBar.setVisibility(View.GONE);
        // With results, the empty layout is hidden and the adapter gets the new list. With none,
        // the adapter keeps what it had and the empty layout is shown.
        if(favouriteHadiths.size() > 0)
        {
            noItemLayout.setVisibility(View.GONE);
            adapter.updateItems(favouriteHadiths);
        }
        else
            noItemLayout.setVisibility(View.VISIBLE);
    }
}
