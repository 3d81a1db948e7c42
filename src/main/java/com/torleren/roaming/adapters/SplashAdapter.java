/*
 * Feeds welcome pages to a RecyclerView. Each page shows an image and a text, and the text is also
 * used as the image's content description. The constructor keeps the list it is given by
 * reference, and a null list yields zero items.
 */
package com.torleren.roaming.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.model.WelcomeDataModel;

import java.util.ArrayList;
import java.util.List;

public class SplashAdapter extends RecyclerView.Adapter {
    private static final String TAG = "SplashAdapter";
    protected List<WelcomeDataModel> mDatas = new ArrayList<>();

    public SplashAdapter(List<WelcomeDataModel> data) {
        // clear runs on the initial empty ArrayList before that list is replaced, so the caller's
        // list is left intact. The passed list is then stored as is, so later changes to it are
        // seen by the adapter.
        mDatas.clear();
        mDatas = data;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from onCreateViewHolder. Because the method is
        // final, subclasses cannot change binding.
        SplashAdapterHolder ahholder = (SplashAdapterHolder) holder;
        WelcomeDataModel dataModel = mDatas.get(position);
        ImageView view = ahholder.mImgWelcome;
        ahholder.mTvContent.setText(dataModel.getContent());
        // The content text is reused as the image's content description, so accessibility services
        // announce the same text that is shown.
        view.setImageResource(dataModel.getImageResID());
        view.setContentDescription(dataModel.getContent());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.item_welcome, parent,
                false);
        return new SplashAdapterHolder(view);
    }

    public class SplashAdapterHolder extends RecyclerView.ViewHolder {

        public ImageView mImgWelcome;
        public TextView mTvContent;

        public SplashAdapterHolder(View itemView) {
            super(itemView);
            mImgWelcome = (ImageView) itemView.findViewById(AppResources.id.iv_welcome);
            mTvContent = (TextView) itemView.findViewById(AppResources.id.tv_content);
        }
    }
}
