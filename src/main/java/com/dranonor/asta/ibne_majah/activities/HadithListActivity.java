/*
 * Lists the hadiths of the category held in LastReadState. When the category is marked downloaded
 * they come from the local database; otherwise they are fetched through the Retrofit API, and each
 * returned hadith is stored before the category is saved. Database work runs on plain threads, and
 * UI updates return through runOnUiThread. Submitting a search filters the list by a
 * case-insensitive match on the English text. A tap passes the full list, and the hadith's index
 * in it, to HadithDetailActivity through LastReadState.
 */
package com.dranonor.asta.ibne_majah.activities;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.asta.ibne_majah.AppController;
import com.dranonor.asta.ibne_majah.R;
import com.dranonor.asta.ibne_majah.adapter.HadithAdapter;
import com.dranonor.asta.ibne_majah.base.BaseActivity;
import com.dranonor.asta.ibne_majah.entity.HadithDataResponse;
import com.dranonor.asta.ibne_majah.entity.HadithObject;
import com.dranonor.asta.ibne_majah.entity.HomeObject;
import com.dranonor.asta.ibne_majah.network.ApiClient;
import com.dranonor.asta.ibne_majah.network.HadithApi;
import com.dranonor.asta.ibne_majah.state.LastReadState;
import com.dranonor.asta.ibne_majah.util.NetworkUtils;
import com.dranonor.asta.ibne_majah.util.PrefUtils;
import com.dranonor.asta.ibne_majah.util.SnackbarUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HadithListActivity extends BaseActivity implements HadithAdapter.OnHadithClickListener
{
    /**
     * Full list for the category, replaced by database or network results; search filtering and
     * detail indexing both read it.
     */
    private List<HadithObject> hadiths = new ArrayList<>();
    /**
     * What the adapter shows. It is final so its contents can be cleared and refilled in place
     * while the adapter keeps the same list.
     */
    private final List<HadithObject> filteredHadiths = new ArrayList<>();
    private HadithAdapter          adapter;
    private RecyclerView           recyclerView;
    private HomeObject             category;
    private MaterialSearchView     searchView;
    private AppCompatTextView      arabicTitle;
    private AppCompatTextView      englishTitle;
    private LinearLayoutCompat     coordinatorLayout;
    private LinearLayoutCompat     loadingIndicator;
    /**
     * Lowercases the English text and checks containment, so callers must pass an already
     * lowercased needle.
     */
    private final TextMatcher<HadithObject> matcher = new TextMatcher<HadithObject>() {
        @Override
        public boolean matches(HadithObject hadithObject, String needle) {
            return hadithObject.getHadithEn().toLowerCase().contains(needle);
        }
    };

    /**
     * Keeps matching items in their original order; an empty collection yields an empty list.
     */
    private static <T> Collection<T> filter(Collection<T> collection, TextMatcher<T> textMatcher, String needle) {
        Collection<T> result = new ArrayList<>();
        for (T item :  collection) {
            if (textMatcher.matches(item, needle)) result.add(item);
        }
        return result;
    }

    private interface TextMatcher<T> {
        boolean matches(T item, String needle);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_hadith_list;
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.app_name;
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        category = LastReadState.getCategory();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);

        arabicTitle.setText(category.getTitleAr());
        arabicTitle.setTypeface(PrefUtils.getTypeface());
        englishTitle.setText(category.getTitleEn());

        // The flag is a string compared, ignoring case, against "1"; any other value triggers a
        // network fetch.
        if (category.getIsDownloaded().equalsIgnoreCase("1"))
        {
            // The cached load is delayed by 500 ms, while the network path starts at once.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    loadCachedAsync();
                }
            }, 500);
        }
        else
        {
            fetchHadiths();
        }
    }

    @Override
    protected void bindViews()
    {
        super.bindViews();

        coordinatorLayout = findViewById(R.id.coordinator);
        loadingIndicator = findViewById(R.id.avLoadingIndicatorView);
        recyclerView = findViewById(R.id.recyclerView);
        arabicTitle = findViewById(R.id.tvArTitle);
        englishTitle = findViewById(R.id.tvEnTitle);
        searchView = findViewById(R.id.materialSearchView);
    }

    private void loadCachedAsync()
    {
        loadingIndicator.setVisibility(View.VISIBLE);

        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                loadCachedHadiths();
            }
        });

        thread.start();
    }

    private void loadCachedHadiths()
    {
        // Runs on a worker thread; filteredHadiths starts as a full copy, so the list first shows
        // every hadith.
        hadiths = AppController.getInstance().getDatabase().getHadithsByCategory(category.getId());
        filteredHadiths.clear();
        filteredHadiths.addAll(hadiths);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showCachedResults();
            }
        });
    }

    private void showCachedResults()
    {
        loadingIndicator.setVisibility(View.GONE);
        // A new adapter is created on each load. Until this or showResults runs, adapter stays
        // null, which onQueryTextSubmit checks for.
        adapter = new HadithAdapter(filteredHadiths, this);
        recyclerView.setAdapter(adapter);
    }

    private void fetchHadiths()
    {
        // When offline no request is made, and the snackbar's retry calls this method again.
        if (NetworkUtils.isOnline(AppController.getInstance().getContext()))
        {
            loadingIndicator.setVisibility(View.VISIBLE);
            HadithApi api = ApiClient.getInstance().create(HadithApi.class);
            Call<HadithDataResponse> call = api.getHadiths(category.getId());
            call.enqueue(new Callback<HadithDataResponse>()
            {
                @Override
                public void onResponse(Call<HadithDataResponse> call, Response<HadithDataResponse> response)
                {
                    loadingIndicator.setVisibility(View.GONE);
                    Log.d("TAG", "" + response.code());
                    // A null body, a status other than "true" and a failed request (onFailure) all
                    // show a retry snackbar. Every retry path simply calls fetchHadiths again.
                    HadithDataResponse hadithDataResponse = response.body();
                    if (hadithDataResponse != null)
                    {
                        // The status field is a string; only "true", ignoring case, counts as
                        // success.
                        if (hadithDataResponse.getStatus().equalsIgnoreCase("true"))
                            loadResponseAsync(hadithDataResponse);
                        else
                            SnackbarUtils.showRetrySnackbar(coordinatorLayout, getString(R.string.toast_error_in_fetching), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    retryAfterError(v);
                                }
                            });
                    }
                    else
                        SnackbarUtils.showRetrySnackbar(coordinatorLayout, getString(R.string.toast_error_in_fetching), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                retryAfterFailure(v);
                            }
                        });
                }

                @Override
                public void onFailure(Call<HadithDataResponse> call, Throwable t)
                {
                    loadingIndicator.setVisibility(View.GONE);
                    SnackbarUtils.showRetrySnackbar(coordinatorLayout, getString(R.string.toast_error_in_fetching), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            retryAfterFailure(v);
                        }
                    });
                }
            });
        }
        else
            SnackbarUtils.showRetrySnackbar(coordinatorLayout, getString(R.string.toast_no_internet_connection), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onRetryClicked(v);
                }
            });
    }


    private void retryAfterError(View view)
    {
        fetchHadiths();
    }

    private void retryAfterFailure(View view)
    {
        fetchHadiths();
    }

    private void loadResponseAsync(final HadithDataResponse hadithDataResponse)
    {
        loadingIndicator.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                storeResponse(hadithDataResponse);
            }
        });
        thread.start();
    }

    private void storeResponse(HadithDataResponse hadithDataResponse)
    {
        // Runs on a worker thread and inserts the returned hadiths one at a time before the list
        // is shown.
        hadiths = hadithDataResponse.getData();
        //insert hadiths
        for (HadithObject hadithObject : hadiths)
        {
            AppController.getInstance().getDatabase().insertHadith(hadithObject);
        }
        filteredHadiths.clear();
        filteredHadiths.addAll(hadiths);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showResults();
            }
        });
    }

    private void showResults()
    {
        loadingIndicator.setVisibility(View.GONE);
        // Sets the downloaded flag and saves the category only after every hadith has been
        // inserted.
        LastReadState.setDownloaded(true);
        AppController.getInstance().getDatabase().saveCategory(category);
        adapter = new HadithAdapter(filteredHadiths, HadithListActivity.this);
        recyclerView.setAdapter(adapter);
    }

    private void onRetryClicked(View view)
    {
        fetchHadiths();
    }

    @Override
    protected void openSearch() {
        searchView.showSearch(true);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open search, and only a second press leaves the screen.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void setListeners()
    {
        super.setListeners();

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering happens only on submit; typing alone changes nothing.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                synchronized (this) {
                    filteredHadiths.clear();
                    // An empty query restores the full list. Otherwise the query is lowercased to
                    // match the matcher's lowercased text, so "Prayer" finds "prayer".
                    final List<HadithObject> filteredModelList = query.length() > 0
                            ? new ArrayList<>(filter(hadiths, matcher, query.toLowerCase()))
                            : hadiths;
                    filteredHadiths.addAll(filteredModelList);
                    // The adapter is null until a load finishes, so in that case the filtered list
                    // is filled but nothing is pushed to an adapter.
                    if (adapter != null)
                        adapter.updateItems(filteredHadiths);
                    return false;
                }
            }
        });
    }

    @Override
    public void onHadithClick(int position)
    {
        // position indexes the filtered list, so the hadith is mapped back to its index in the
        // full list that HadithDetailActivity pages through; for example, the second search hit
        // may be index 17. The category was already placed in LastReadState before this screen
        // opened.
        HadithObject hadithObject = filteredHadiths.get(position);
        LastReadState.setPosition(hadiths.indexOf(hadithObject));
        LastReadState.setHadiths(hadiths);
        LastReadState.setFromFavourite(false);
        openActivity(HadithDetailActivity.class);
    }
}
