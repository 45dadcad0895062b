// Stand-in for MaterialDrawer's ProfileSettingDrawerItem: a row in the account header (shown if named).
package com.mikepenz.materialdrawer.model;

public class ProfileSettingDrawerItem extends AbstractDrawerItem<ProfileSettingDrawerItem> {
}
