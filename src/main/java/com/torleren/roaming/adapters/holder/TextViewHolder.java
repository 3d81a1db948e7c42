/*
 * Holds a row showing a details string; ButterKnife binds its text view, which may be absent from
 * the layout.
 */
package com.torleren.roaming.adapters.holder;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.roaming.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    @Nullable
    @Bind(R.id.tv_data_datails)
    TextView tvDataDetails;

    public TextViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(String details) {
        // Matches the optional binding: rows without the view ignore the text.
        if (tvDataDetails!=null){
            tvDataDetails.setText(details);
        }
    }
}
