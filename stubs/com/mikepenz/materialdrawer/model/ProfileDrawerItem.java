// Stand-in for MaterialDrawer's ProfileDrawerItem: the account header's profile (email text, photo).
package com.mikepenz.materialdrawer.model;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class ProfileDrawerItem implements IDrawerItem {
    public String email;
    // A photo URL (String) or a drawable res id (Integer).
    public Object icon;

    public ProfileDrawerItem withEmail(String email) { this.email = email; return this; }

    public ProfileDrawerItem withIcon(String url) { icon = url; return this; }

    public ProfileDrawerItem withIcon(int drawableRes) { icon = drawableRes; return this; }
}
