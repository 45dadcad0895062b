// Stand-in for MaterialDrawer's DividerDrawerItem: a divider line.
package com.mikepenz.materialdrawer.model;

public class DividerDrawerItem extends AbstractDrawerItem<DividerDrawerItem> {
}
