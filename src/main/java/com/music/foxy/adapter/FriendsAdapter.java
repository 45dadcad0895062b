/*
 * Shows a list of friends, and each row has a small avatar loaded through Glide and the text that
 * the friend object's toString returns. setFriends swaps in a new VKList and redraws all rows. A
 * tap on a row hands the bound friend object to FriendItemClickListener. Each bind sets the click
 * handler, starts the image load and writes the name.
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
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.ViewHolder> {
    private FriendItemClickListener listener = null;
    /**
     * The list starts empty, so getItemCount returns 0 before setFriends is called.
     */
    private VKList<VKApiUserFull> friends = new VKList<>();
    private Context context = null;

    public FriendsAdapter(Context context, FriendItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setFriends(VKList<VKApiUserFull> friends) {
        this.friends = friends;

        notifyDataSetChanged();
    }

    @Override
    public FriendsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutItemFriendsItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.layout_item_friends_item,
                parent,
                false
        );

        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(FriendsAdapter.ViewHolder holder, int position) {
        holder.bind(friends.get(position));
    }

    @Override
    public int getItemCount() {
        // VKList reports its size through getCount, which gives the row count.
        return friends.getCount();
    }

    public interface FriendItemClickListener {
        void onFriendItemClick(VKApiUserFull friend);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LayoutItemFriendsItemBinding binding = null;

        ViewHolder(LayoutItemFriendsItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        void bind(VKApiUserFull friend) {
            // The lambda captures the friend passed to this bind. A rebind replaces the handler,
            // so a tap always reports the row's latest item.
            this.binding.getRoot().setOnClickListener(view -> FriendsAdapter.this.listener.onFriendItemClick(friend));

            RequestOptions glideOptions = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.empty_avatar);

            // Loading into the view drops the row's earlier load, so a late result never lands on
            // a row that has since been recycled.
            Glide.with(FriendsAdapter.this.context)
                    .asBitmap()
                    .apply(glideOptions)
                    .load(friend.photo_50)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false does not consume the failure, so Glide carries on
                            // with its own error handling for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The image is set only on success. On failure the row keeps the
                            // placeholder.
                            binding.friendImage.setImageBitmap(resource);
                            // Returning false also lets Glide deliver the bitmap to the target
                            // given to into(), so the view gets the image by both paths.
                            return false;
                        }
                    }).into(binding.friendImage);

            // The row text is whatever VKApiUserFull.toString returns for this user.
            binding.friendName.setText(friend.toString());
        }
    }
}
