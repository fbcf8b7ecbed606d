/*
 * Reuses the hadith row binding and adds a remove button, sending both row taps and remove taps to
 * one listener with the row's position at the moment of the tap. removeItem changes only the
 * adapter's own copy of the rows, not any stored data.
 */
package com.dranonor.asta.ibne_majah.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.dranonor.asta.ibne_majah.R;
import com.dranonor.asta.ibne_majah.entity.HadithObject;

import java.util.List;

/**
 * A favourite a row, with its remove button.
 */
public class FavouriteHadithAdapter extends HadithAdapter {

    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        void onItemRemove(View view, int position);
    }

    private final OnItemActionListener actionListener;

    public FavouriteHadithAdapter(List<HadithObject> items, OnItemActionListener listener) {
        super(items, null);
        this.actionListener = listener;
    }

    /**
     * Later rows shift up by one: removing position 1 of 4 moves rows 2 and 3 to positions 1 and
     * 2, which notifyItemRemoved animates without rebinding every row.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(v ->
                actionListener.onItemClick(v, holder.getAdapterPosition()));
        holder.action.setText(R.string.btn_remove);
        holder.action.setVisibility(View.VISIBLE);
        holder.action.setOnClickListener(v ->
                actionListener.onItemRemove(v, holder.getAdapterPosition()));
    }
}
