// Stand-in for MaterialDrawer's AccountHeaderBuilder: collects the header's background and profiles.
package com.mikepenz.materialdrawer;

import android.app.Activity;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class AccountHeaderBuilder {
    private final AccountHeader header = new AccountHeader();

    // The drawer builds the header's views with its own activity.
    public AccountHeaderBuilder withActivity(Activity activity) { return this; }

    public AccountHeaderBuilder withHeaderBackground(int drawableRes) {
        header.background = drawableRes;
        return this;
    }

    public AccountHeaderBuilder addProfiles(IDrawerItem... profiles) {
        header.profiles = profiles;
        return this;
    }

    public AccountHeader build() { return header; }
}
