/*
 * Fixes the order in which every screen sets itself up: theme, layout, views, components, then
 * listeners. Subclasses rely on this order, since views must be found before components use them
 * and listeners are wired last.
 */
package com.dranonor.asta.ibne_majah.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonor.asta.ibne_majah.util.PrefUtils;

/**
 * Every screen: applies the stored theme, sets the layout, then finds its views, sets itself up
 * and wires its listeners.
 */
public abstract class BaseScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window and to the layout
        // inflated next.
        setTheme(PrefUtils.getThemeResId());
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initViews();
        initComponents();
        initListeners();
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected abstract void initComponents();

    protected abstract void initListeners();

    protected void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }
}
