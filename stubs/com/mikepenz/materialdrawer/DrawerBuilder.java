// Stand-in for MaterialDrawer's DrawerBuilder: build() adds the side panel to the activity.
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.widget.Toolbar;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class DrawerBuilder {
    private Activity activity;
    private Toolbar toolbar;
    private AccountHeader header;
    private IDrawerItem[] items;

    public DrawerBuilder withActivity(Activity activity) { this.activity = activity; return this; }

    public DrawerBuilder withToolbar(Toolbar toolbar) { this.toolbar = toolbar; return this; }

    public DrawerBuilder withAccountHeader(AccountHeader header) { this.header = header; return this; }

    public DrawerBuilder addDrawerItems(IDrawerItem... items) { this.items = items; return this; }

    public Drawer build() { return new Drawer(activity, toolbar, header, items); }
}
