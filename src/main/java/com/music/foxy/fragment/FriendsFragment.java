/*
 * Loads the current user's friend list from the VK API into a pull-to-refresh RecyclerView, lets
 * it be filtered by name, and opens a friend's audio list on tap. The adapter is created once in
 * onCreate, while the spinner and error layout come from the binding built in onCreateView, so
 * loadFriends can only run after both exist. Each load replaces the cached friends list, which
 * search filters without changing, and a tap hands a FRIENDS_MUSIC bundle to the activity.
 */
package com.music.foxy.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.music.foxy.R;
import com.music.foxy.activity.MainActivity;
import com.music.foxy.adapter.FriendsAdapter;
import com.music.foxy.base.BaseFragment;
import com.music.foxy.databinding.FragmentFriendsBinding;
import com.music.foxy.util.SharedPrefsUtils;
import com.music.foxy.util.Utils;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

public class FriendsFragment extends BaseFragment implements FriendsAdapter.FriendItemClickListener,
        SwipeRefreshLayout.OnRefreshListener{

    private FragmentFriendsBinding binding = null;

    private FriendsAdapter adapter = null;

    /**
     * Full list from the last successful load; it stays null until the first response arrives, and
     * search does nothing while it is null.
     */
    private VKList<VKApiUserFull> friends = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than onCreateView, so the same adapter and its data are reused
        // when the view is recreated.
        adapter = new FriendsAdapter(parentActivity, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_friends, container, false);
        binding.swiperefreshFriends.setOnRefreshListener(this);
        binding.friendsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.friendsList.setAdapter(adapter);
        parentActivity.setCurrentFragment(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so binding is already set when loadFriends touches the spinner
        // and the error layout.
        loadFriends();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        parentActivity.setTitle(R.string.friends);
    }

    /*
    * Método que obtiene la lista de amigos con todos sus datos
    * */
    private void loadFriends(){
        binding.swiperefreshFriends.setRefreshing(true);
        if (Utils.checkInternetConnection(parentActivity)) {
            binding.cannotLoadData.getRoot().setVisibility(View.GONE);
            VKRequest request = VKApi.friends().get(VKParameters.from("fields", "id, first_name, last_name, photo_50"));
            request.executeWithListener(new VKRequest.VKRequestListener() {
                @Override
                public void onComplete(VKResponse response) {
                    // The parsed model is cast to a list of full users and kept in friends before
                    // being handed to the adapter, so later searches filter the newest data.
                    friends = (VKList<VKApiUserFull>) response.parsedModel;
                    adapter.setFriends(friends);
                    binding.swiperefreshFriends.setRefreshing(false);
                    super.onComplete(response);
                }
            });
        } else {
            binding.swiperefreshFriends.setRefreshing(false);
            binding.cannotLoadData.getRoot().setVisibility(View.VISIBLE);
        }
    }

    /*
    * Método que se llama cuando se ha clickado el item
    * */
    @Override
    public void onFriendItemClick(final VKApiUserFull item) {
        Bundle args = new Bundle();
        // AudioFragment parses this with valueOf on the upper-cased string, so the enum name is
        // passed as is, and for FRIENDS_MUSIC it empties its previous list first; it also reads
        // friend_name for its title and its no-permission message, while the id travels only
        // through shared preferences.
        args.putString("type", MainActivity.AudioListType.FRIENDS_MUSIC.name());
        // Se guarda el id del amigo en las preferencias
        SharedPrefsUtils sharedPrefsUtils = SharedPrefsUtils.getInstance();
        sharedPrefsUtils.writeString("friend_id", String.valueOf(item.id));
        // Campo utilizado para poner el nombre al fragment AudioFragment
        args.putString("friend_name", item.toString());
        // Se llama al fragment pasandole los argumentos
        parentActivity.showAudioFragment(args);
    }

    /*
    * Cuando se activa el evento de cargar
    * */
    @Override
    public void onRefresh() {
        loadFriends();
    }

    public void search(String name){
        if (friends != null){
            // A null or empty query restores the full list; otherwise both sides are lower-cased,
            // so a query of "AB" matches any friend whose toString text contains "ab" anywhere.
            if (name != null && !name.equals("")){
                // Matches go into a new list, leaving friends intact so clearing the query brings
                // every friend back.
                VKList<VKApiUserFull> filteredFriends = new VKList<>();
                for(VKApiUserFull item: friends){
                    if (item.toString().toLowerCase().contains(name.toLowerCase())){
                        filteredFriends.add(item);
                    }
                }
                adapter.setFriends(filteredFriends);
            }else
                adapter.setFriends(friends);
        }
    }

    @Override
    protected void inject() {

    }
}
