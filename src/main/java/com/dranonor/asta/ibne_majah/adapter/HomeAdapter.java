/*
 * Lists the books with their Arabic and English titles in the shared HadithAdapter row, using the
 * row's action view as a "downloaded" label. Taps report the row's position at tap time to the
 * listener.
 */
package com.dranonor.asta.ibne_majah.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.asta.ibne_majah.R;
import com.dranonor.asta.ibne_majah.entity.HomeObject;

import java.util.List;

/**
 * A row a book: its titles and whether it is downloaded.
 */
public class HomeAdapter extends RecyclerView.Adapter<HadithAdapter.RowHolder> {

    public interface HomeAdapterListener {
        void onItemClick(int position);
    }

    private final List<HomeObject> books;
    private final HomeAdapterListener listener;

    public HomeAdapter(List<HomeObject> books, HomeAdapterListener listener) {
        // Keeps the caller's list itself, so the caller must call a notify method after changing
        // it.
        this.books = books;
        this.listener = listener;
    }

    @NonNull
    @Override
    public HadithAdapter.RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HadithAdapter.RowHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HadithAdapter.RowHolder holder, int position) {
        HomeObject book = books.get(position);
        holder.arabic.setText(book.getTitleAr());
        holder.english.setText(book.getTitleEn());
        holder.action.setText(R.string.lbl_downloaded);
        // "1".equals also handles a null flag by hiding the label. Any value other than exactly
        // "1" counts as not downloaded.
        holder.action.setVisibility("1".equals(book.getIsDownloaded()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
