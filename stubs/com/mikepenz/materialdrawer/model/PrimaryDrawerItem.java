// Stand-in for MaterialDrawer's PrimaryDrawerItem: a clickable, selectable row with a name.
package com.mikepenz.materialdrawer.model;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;

public class PrimaryDrawerItem extends AbstractDrawerItem<PrimaryDrawerItem> {
    // The stand-in draws no icons.
    public PrimaryDrawerItem withIcon(GoogleMaterial.Icon icon) { return this; }
}
