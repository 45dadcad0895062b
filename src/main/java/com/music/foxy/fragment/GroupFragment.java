/*
 * Loads up to 100 of the current user's VK communities into a pull-to-refresh list, filters them
 * by name and opens a community's audio list on tap. The adapter lives from onCreate and the
 * binding from onCreateView, and loadGroups, first called from onViewCreated, needs both. Each
 * response replaces the cached groups list that search filters, and a tap stores the chosen
 * community on the activity before asking it to show the audio fragment.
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
import com.music.foxy.adapter.GroupsAdapter;
import com.music.foxy.base.BaseFragment;
import com.music.foxy.databinding.FragmentGroupsBinding;
import com.music.foxy.util.Utils;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiCommunityArray;
import com.vk.sdk.api.model.VKApiCommunityFull;
import com.vk.sdk.api.model.VKList;

public class GroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        GroupsAdapter.GroupItemClickListener {

    private FragmentGroupsBinding binding = null;

    private GroupsAdapter adapter = null;

    /**
     * Last loaded communities; null until a response arrives, and search does nothing while it is
     * null.
     */
    private VKList<VKApiCommunityFull> groups = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creación del adapter que mostrará los datos
        adapter = new GroupsAdapter(parentActivity, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Se obtiene el layout que contiene
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_groups, container, false);
        // Se asignan el listener de recarga y el layout manager
        binding.swiperefreshFriends.setOnRefreshListener(this);
        binding.groupsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Se le pone el adapter
        binding.groupsList.setAdapter(adapter);

        parentActivity.setCurrentFragment(this);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so binding already exists when loadGroups shows the spinner.
        loadGroups();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        parentActivity.setTitle(R.string.groups);
    }

    /*
    * Método que se llama cuando se hace el gesto de recargar
    * */
    @Override
    public void onRefresh(){
        loadGroups();
    }

    private void loadGroups(){
        // Se quiere mostrar el swipe refresh layout
        binding.swiperefreshFriends.setRefreshing(true);
        if (Utils.checkInternetConnection(parentActivity)) {
            binding.cannotLoadData.getRoot().setVisibility(View.GONE);
            // extended=1 asks for full community objects, whose name search and the audio list
            // title use; count=100 caps the result, and no further pages are requested here.
            VKRequest request = VKApi.groups().get(VKParameters.from("extended", 1, "count", 100));
            request.executeWithListener(new VKRequest.VKRequestListener() {
                @Override
                public void onComplete(VKResponse response) {
                    // The parsed model is a VKApiCommunityArray, kept as the generic list so
                    // search and the adapter can iterate it.
                    groups = (VKApiCommunityArray) response.parsedModel;
                    adapter.setGroups(groups);
                    binding.swiperefreshFriends.setRefreshing(false);

                    super.onComplete(response);
                }
            });
        } else {
            // Offline, no request is sent: the spinner is turned off again and the cannot-load
            // layout is shown.
            binding.swiperefreshFriends.setRefreshing(false);
            binding.cannotLoadData.getRoot().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGroupItemClick(final VKApiCommunityFull group) {
        // Se deberá modificar parte de los argumentos del fragment para actualizarlo
        Bundle args = new Bundle();
        // Only the type goes in the bundle; AudioFragment reads the group back from the activity
        // in onViewCreated and uses its name as title.
        args.putString("type", MainActivity.AudioListType.GROUPS_MUSIC.name());
        // Must happen before showAudioFragment, since the new AudioFragment calls getCurrentGroup
        // when its view is created.
        parentActivity.setCurrentGroup(group);
        parentActivity.showAudioFragment(args);
    }

    /*
    * Método que busca los grupos
    * */
    public void search(String name){
        if (groups != null){
            // A null or empty query restores the full list; otherwise matching is a
            // case-insensitive substring test on name, so "RoCk" matches any name containing
            // "rock".
            if (name != null && !name.equals("")){
                // Results go into a fresh list so groups stays whole for the next search.
                VKList<VKApiCommunityFull> filteredGroups = new VKList<>();
                for(VKApiCommunityFull item: groups){
                    if (item.name.toLowerCase().contains(name.toLowerCase())){
                        filteredGroups.add(item);
                    }
                }
                adapter.setGroups(filteredGroups);
            }else
                adapter.setGroups(groups);
        }
    }

    @Override
    protected void inject() {

    }
}
