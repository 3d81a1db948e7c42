/*
 * Makes the home tab's banner build one card per advertisement: each card is a BannerImageHolder
 * around an inflated lay_banner_item_coui layout.
 */
package com.torleren.roaming.view.banner;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garberex.appcompat.banner.adapter.COUIBannerBaseAdapter;
import com.garberex.appcompat.recyclerview.COUIBaseViewHolder;
import com.torleren.masterbase.remote.model.AdvertisementModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.viewholder.BannerImageHolder;

/**
 * Banner adapter of the home tab: one lay_banner_item_coui card per advertisement.
 */
public class COUIBannerAdapter extends COUIBannerBaseAdapter<AdvertisementModel> {

    @Override
    public COUIBaseViewHolder<AdvertisementModel> onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // The view is inflated against the parent so its layout params apply, but not attached to
        // it (false), because the RecyclerView attaches the holder's view itself.
        return new BannerImageHolder(LayoutInflater.from(parent.getContext())
                .inflate(AppResources.layout.lay_banner_item_coui, parent, false));
    }
}
