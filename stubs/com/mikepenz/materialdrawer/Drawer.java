// Stand-in for MaterialDrawer's Drawer: a side panel (account header, then a row per item) over the
// activity's content, hidden until the toolbar's navigation button opens it.
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class Drawer {
    private final Activity activity;
    private final IDrawerItem[] items;
    private final View[] rows;
    private final FrameLayout overlay;

    Drawer(Activity activity, Toolbar toolbar, AccountHeader header, IDrawerItem[] items) {
        this.activity = activity;
        this.items = items;
        rows = new View[items.length];
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.addView(header(header));
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof DividerDrawerItem) {
                rows[i] = new View(activity);
                rows[i].setBackgroundColor(Color.LTGRAY);
                list.addView(rows[i], ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
            } else {
                list.addView(rows[i] = row((AbstractDrawerItem<?>) items[i], i));
            }
        }
        ScrollView panel = new ScrollView(activity);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        panel.addView(list);
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x80000000);
        overlay.setVisibility(View.GONE);
        overlay.setOnClickListener(v -> closeDrawer());
        overlay.addView(panel, dp(280), ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationOnClickListener(v -> openDrawer());
        mark(null);
    }

    public void openDrawer() {
        overlay.setVisibility(View.VISIBLE);
        overlay.bringToFront();
    }

    public void closeDrawer() { overlay.setVisibility(View.GONE); }

    public boolean isDrawerOpen() { return overlay.getVisibility() == View.VISIBLE; }

    // The app only calls this with fireOnClick false.
    public void setSelection(IDrawerItem item, boolean fireOnClick) { mark(item); }

    public interface OnDrawerItemClickListener {
        boolean onItemClick(View view, int position, IDrawerItem drawerItem);
    }

    // Selects only the given item (null: keeps the items' own flags) and colours the rows.
    private void mark(IDrawerItem selected) {
        for (int i = 0; i < items.length; i++) {
            AbstractDrawerItem<?> it = (AbstractDrawerItem<?>) items[i];
            if (selected != null) it.selected = it == selected;
            if (!(it instanceof DividerDrawerItem)) rows[i].setBackgroundColor(it.selected ? Color.LTGRAY : 0);
        }
    }

    // Position -1 is the header's settings row. A listener returning false closes the drawer.
    private TextView row(AbstractDrawerItem<?> item, int position) {
        TextView row = new TextView(activity);
        row.setText(item.name instanceof Integer ? activity.getText((Integer) item.name) : (String) item.name);
        row.setMinHeight(dp(48));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), 0, dp(16), 0);
        row.setTextColor(item instanceof SectionDrawerItem ? Color.GRAY : Color.BLACK);
        if (!(item instanceof SectionDrawerItem)) row.setOnClickListener(v -> {
            if (item.selectable && position >= 0) mark(item);
            if (item.listener == null || !item.listener.onItemClick(v, position, item)) closeDrawer();
        });
        return row;
    }

    // The profile's photo and email, then its settings row if that has a name.
    private View header(AccountHeader header) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundResource(header.background);
        view.setPadding(dp(16), dp(16), 0, 0);
        for (IDrawerItem p : header.profiles) {
            TextView text;
            if (p instanceof ProfileDrawerItem) {
                ProfileDrawerItem profile = (ProfileDrawerItem) p;
                ImageView photo = new ImageView(activity);
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.addView(photo, dp(64), dp(64));
                if (profile.icon instanceof Integer) {
                    photo.setImageResource((Integer) profile.icon);
                } else {
                    Glide.with(activity).asBitmap().load((String) profile.icon).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object m, Target<Bitmap> t, boolean f) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap b, Object m, Target<Bitmap> t, DataSource d, boolean f) {
                            photo.setImageBitmap(b);
                            return false;
                        }
                    }).submit();
                }
                text = new TextView(activity);
                text.setText(profile.email);
                text.setMinHeight(dp(40));
                text.setGravity(Gravity.CENTER_VERTICAL);
            } else if (((AbstractDrawerItem<?>) p).name != null) {
                text = row((AbstractDrawerItem<?>) p, -1);
                text.setPadding(0, 0, 0, 0);
            } else {
                continue;
            }
            text.setTextColor(Color.WHITE);
            view.addView(text);
        }
        return view;
    }

    private int dp(int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
