/*
 * Turns a layout resource id plus its inflated root view into the matching generated binding
 * class, one case per layout. Before any binding is built, checkTag confirms that the view's tag
 * belongs to that layout. The binding is only created once the check passes, so a view inflated
 * from a different layout makes getDataBinder throw instead of returning a binding.
 */
package android.databinding;

import android.view.View;

import com.music.foxy.R;
import com.music.foxy.databinding.*;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The switch lists seventeen layouts; each case runs checkTag first and passes the same
        // component and view to the binding's constructor.
        switch (layoutId) {
            case R.layout.activity_login: return new ActivityLoginBinding(component, checkTag(view, layoutId));
            case R.layout.activity_main: return new ActivityMainBinding(component, checkTag(view, layoutId));
            case R.layout.fragment_audio_list: return new FragmentAudioListBinding(component, checkTag(view, layoutId));
            case R.layout.fragment_excluded_audios: return new FragmentExcludedAudiosBinding(component, checkTag(view, layoutId));
            case R.layout.fragment_friends: return new FragmentFriendsBinding(component, checkTag(view, layoutId));
            case R.layout.fragment_groups: return new FragmentGroupsBinding(component, checkTag(view, layoutId));
            case R.layout.fragment_now_playing: return new FragmentNowPlayingBinding(component, checkTag(view, layoutId));
            case R.layout.fragment_playlists: return new FragmentPlaylistsBinding(component, checkTag(view, layoutId));
            case R.layout.fragment_settings: return new FragmentSettingsBinding(component, checkTag(view, layoutId));
            case R.layout.layout_item_audio: return new LayoutItemAudioBinding(component, checkTag(view, layoutId));
            case R.layout.layout_item_excluded_audio: return new LayoutItemExcludedAudioBinding(component, checkTag(view, layoutId));
            case R.layout.layout_item_friends_item: return new LayoutItemFriendsItemBinding(component, checkTag(view, layoutId));
            case R.layout.layout_item_playlist_item: return new LayoutItemPlaylistItemBinding(component, checkTag(view, layoutId));
            case R.layout.layout_item_settings: return new LayoutItemSettingsBinding(component, checkTag(view, layoutId));
            case R.layout.layout_view_cannot_load_data: return new LayoutViewCannotLoadDataBinding(component, checkTag(view, layoutId));
            case R.layout.layout_view_no_data: return new LayoutViewNoDataBinding(component, checkTag(view, layoutId));
            case R.layout.layout_view_no_permission: return new LayoutViewNoPermissionBinding(component, checkTag(view, layoutId));
        }
        // Layout ids with no case, such as a layout that declares no data binding, fall through to
        // null instead of throwing.
        return null;
    }

    /**
     * Reads the layout's resource entry name and expects the root view's tag to be "layout/" +
     * name + "_0"; it returns the view unchanged when they match.
     */
    private static View checkTag(View view, int layoutId) {
        String layout = view.getResources().getResourceEntryName(layoutId);
        Object tag = view.getTag();
        // For example, with R.layout.activity_main the entry name is "activity_main", so the tag
        // must equal "layout/activity_main_0". A null tag or any other string throws
        // IllegalArgumentException, and the message shows the tag that was received.
        if (!("layout/" + layout + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + layout + " is invalid. Received: " + tag);
        }
        return view;
    }
}
