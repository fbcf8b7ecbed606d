/*
 * Shows hadiths as rows of Arabic and English text from the adapter's own list, which the
 * constructor and updateItems fill by copying. Each bind reads one HadithObject by position and
 * sets a click listener that reports the row's position at tap time. RowHolder is shared with
 * HomeAdapter and FavouriteHadithAdapter, which also use its action view.
 */
package com.dranonor.asta.ibne_majah.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.asta.ibne_majah.R;
import com.dranonor.asta.ibne_majah.entity.HadithObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A row a hadith. The adapter keeps its own copy of the rows.
 */
public class HadithAdapter extends RecyclerView.Adapter<HadithAdapter.RowHolder> {

    public interface OnHadithClickListener {
        void onHadithClick(int position);
    }

    /**
     * Protected so FavouriteHadithAdapter can remove rows. It is always a copy, so changes to a
     * caller's list show only after updateItems.
     */
    protected final List<HadithObject> items = new ArrayList<>();
    private final OnHadithClickListener listener;

    public HadithAdapter(List<HadithObject> items, OnHadithClickListener listener) {
        this.items.addAll(items);
        this.listener = listener;
    }

    /** Shows the given rows; the adapter's own copy never is the caller's list. */
    public void updateItems(List<HadithObject> list) {
        items.clear();
        items.addAll(list);
        // Redraws every row, since the new list may differ from the old one at any position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        HadithObject hadith = items.get(position);
        holder.arabic.setText(hadith.getHadithAr());
        holder.english.setText(hadith.getHadithEn());
        // getAdapterPosition is read when the row is tapped, not when it is bound, so a row that
        // moved since binding reports where it is now.
        holder.itemView.setOnClickListener(v -> listener.onHadithClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up its three views once, so rebinding a recycled row only sets text.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView arabic;
        public final TextView english;
        public final TextView action;

        public RowHolder(View itemView) {
            super(itemView);
            arabic = itemView.findViewById(R.id.tvArabic);
            english = itemView.findViewById(R.id.tvTranslation);
            action = itemView.findViewById(R.id.tvAction);
        }
    }
}
