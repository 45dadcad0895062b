// Stand-in for MaterialDrawer's AccountHeader: what the drawer shows above its items.
package com.mikepenz.materialdrawer;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class AccountHeader {
    int background;
    IDrawerItem[] profiles;
}
