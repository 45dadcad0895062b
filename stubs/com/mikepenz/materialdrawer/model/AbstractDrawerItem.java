// Stand-in for MaterialDrawer's AbstractDrawerItem: what the drawer reads; withX() return the item's own type.
package com.mikepenz.materialdrawer.model;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

@SuppressWarnings("unchecked")
public abstract class AbstractDrawerItem<T> implements IDrawerItem {
    // Read by the drawer: a string res id (Integer) or a String.
    public Object name;
    public Drawer.OnDrawerItemClickListener listener;
    public boolean selectable = true, selected;

    public T withName(int nameRes) { name = nameRes; return (T) this; }

    public T withName(String name) { this.name = name; return (T) this; }

    public T withOnDrawerItemClickListener(Drawer.OnDrawerItemClickListener listener) {
        this.listener = listener;
        return (T) this;
    }

    public T withSelectable(boolean selectable) { this.selectable = selectable; return (T) this; }

    public T withSetSelected(boolean selected) { this.selected = selected; return (T) this; }
}
