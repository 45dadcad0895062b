// Stand-in for MaterialDrawer's SectionDrawerItem: a section title row.
package com.mikepenz.materialdrawer.model;

public class SectionDrawerItem extends AbstractDrawerItem<SectionDrawerItem> {
}
