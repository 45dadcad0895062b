/*
 * Shows a list of communities and reuses the friends row layout: the friend image view holds the
 * community avatar loaded through Glide, and the friend name view holds the community name.
 * setGroups swaps in a new VKList and redraws every row. A tap on a row passes the bound community
 * to GroupItemClickListener.
 */
package com.music.foxy.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.music.foxy.R;
import com.music.foxy.databinding.LayoutItemFriendsItemBinding;
import com.vk.sdk.api.model.VKApiCommunityFull;
import com.vk.sdk.api.model.VKList;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.ViewHolder> {
    private GroupItemClickListener listener = null;
    /**
     * The list is an empty VKList until setGroups runs, so the view can lay out with 0 rows before
     * then.
     */
    private VKList<VKApiCommunityFull> groups = new VKList<>();
    private Context context = null;

    public GroupsAdapter(Context context, GroupItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setGroups(VKList<VKApiCommunityFull> groups) {
        this.groups = groups;

        notifyDataSetChanged();
    }

    @Override
    public GroupsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutItemFriendsItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.layout_item_friends_item,
                parent,
                false
        );

        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(GroupsAdapter.ViewHolder holder, int position) {
        holder.bind(groups.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count is the VKList's getCount.
        return groups.getCount();
    }

    public interface GroupItemClickListener {
        void onGroupItemClick(VKApiCommunityFull group);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LayoutItemFriendsItemBinding binding = null;

        ViewHolder(LayoutItemFriendsItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        void bind(VKApiCommunityFull group) {
            // Each bind sets a fresh handler that captures this community, so a recycled row
            // reports the item it now shows.
            this.binding.getRoot().setOnClickListener(view -> GroupsAdapter.this.listener.onGroupItemClick(group));

            RequestOptions glideOptions = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.empty_avatar);

            // Loading into the view drops the row's earlier load, so a slow load cannot overwrite
            // a recycled row's image.
            Glide.with(GroupsAdapter.this.context)
                    .asBitmap()
                    .apply(glideOptions)
                    .load(group.photo_50)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves the failure unconsumed, so Glide's own error
                            // handling for the target still runs.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Only a successful load changes the image. A failed one leaves the
                            // placeholder in place.
                            binding.friendImage.setImageBitmap(resource);
                            // Returning false also lets Glide pass the bitmap to the view given to
                            // into().
                            return false;
                        }
                    }).into(binding.friendImage);

            // Only the community's name field is shown here, while the friends list uses toString.
            binding.friendName.setText(group.name);
        }
    }
}
