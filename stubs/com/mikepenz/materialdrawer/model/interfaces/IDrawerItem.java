// Stand-in for MaterialDrawer's IDrawerItem: any item of the drawer or its header.
package com.mikepenz.materialdrawer.model.interfaces;

public interface IDrawerItem {
}
