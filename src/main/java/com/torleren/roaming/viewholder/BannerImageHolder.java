/*
 * Binds one advertisement to a banner card. It shows a bundled drawable whose name matches the
 * advert URL, or loads the URL as an image when no such drawable exists. It also sets an
 * accessibility description. On click, the parsed URI goes to the scheme dispatcher, or, when it
 * has the in-app prefix, to a matching activity. The constructor looks up the views and adds press
 * feedback to the card. Two fields carry state across binds of the same holder.
 */
package com.torleren.roaming.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garberex.appcompat.cardView.COUIShadowCardView;
import com.garberex.appcompat.listener.COUIOnTouchListener;
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper;
import com.garberex.appcompat.recyclerview.COUIBaseViewHolder;
import com.garberex.appcompat.utils.COUIDisplayUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.remote.model.AdvertisementModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.model.TextAdvModel;
import com.torleren.roaming.utils.ImageUtils;
import com.torleren.roaming.utils.RedteaSchemeUtil;
import com.torleren.roaming.utils.analytics.AnalyticsUtils;

public class BannerImageHolder extends COUIBaseViewHolder<AdvertisementModel> {

  private static final String TAG = "ImageHolder2";
  /**
   * Prefix for URIs that start an activity inside the app; it is stripped before the URI is
   * parsed.
   */
  private static final String PARAMETER_APP_URI = "redtearoaming://app/implicit?uri=";
  /**
   * First drawable id this holder showed, used as the placeholder for its first URL load; 0 until
   * one is found.
   */
  private int mDrawableFirstId;
  /**
   * Set once the first URL load starts; later loads use the default background as their
   * placeholder.
   */
  private boolean mIsFirstUrlLoad;

  private static final int CARD_CORNER_RADIUS = 12;
  public ImageView imageView;
  public TextView tv_guide;

  @Override
  public void bind(final AdvertisementModel info, int position) {
    String image = info.getAdvertUrl();

    Context context = imageView.getContext();

    tv_guide.setText("");

    try {
      // The lowercased advert URL is looked up as a drawable name; getIdentifier returns 0 when no
      // such resource exists, so only ids above 0 mean a bundled image.
      int id = context.getResources().getIdentifier(image.toLowerCase(),
          "drawable",
          context.getPackageName());
      if (id > 0) {
        imageView.setImageResource(id);
        if (mDrawableFirstId == 0) {
          mDrawableFirstId = id;
        }
        if (info instanceof TextAdvModel) {
          tv_guide.setText("");
        }
      } else {
        if (!mIsFirstUrlLoad) {
          mIsFirstUrlLoad = true;
          ImageUtils.showImage(image, mDrawableFirstId, imageView);
        } else {
          ImageUtils.showImage(image, AppResources.drawable.bg_defualt_r0, imageView);
        }
      }
    } catch (Exception e) {
      // Any exception here, such as a null URL failing at toLowerCase, falls back to loading the
      // URL with placeholder id 0.
      ImageUtils.showImage(image, 0, imageView);
    }

    if (info instanceof TextAdvModel) {
      imageView
          .setContentDescription(context.getString(AppResources.string.update_service_title));
    } else {
      imageView
          .setContentDescription(context.getString(AppResources.string.promotion));
    }

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String uri = info.getParserUri();
        int productId = info.getId();
        // A click with no URI is logged and ignored before anything is reported to analytics.
        if (TextUtils.isEmpty(uri)) {
          LogUtil.i(TAG, "turning failed because the uri is empty.");
          return;
        }
        AnalyticsUtils.uploadBannerClick(productId);
        // Text adverts and URIs without the in-app prefix go to the scheme dispatcher. Non-local
        // banners need a network connection first; without one, a short toast is shown instead.
        if (info instanceof TextAdvModel || !uri.startsWith(PARAMETER_APP_URI)) {
          if (!info.getIsLocalBanner() && !NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context,
                AppResources.string.all_locations_request_failed,
                Toast.LENGTH_SHORT).show();
          } else {
            RedteaSchemeUtil.dispatchUri(context, uri);
          }
        } else {
          try {
            //处理App内部的URL
            String uriText = uri.replace(PARAMETER_APP_URI, "");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uriText));
            // The activity starts only if one resolves with the default category; otherwise the
            // click does nothing, and any exception is only logged.
            ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(),
                PackageManager.MATCH_DEFAULT_ONLY);
            if (activityInfo != null) {
              context.startActivity(intent);
            }
          } catch (Exception e) {
            LogUtil.e(TAG, "Banner click exception: " + e.getMessage());
          }
        }
      }
    });
  }

  @SuppressLint("ClickableViewAccessibility")
  public BannerImageHolder(View itemView) {
    super(itemView);
    COUIShadowCardView cardView = itemView.findViewById(AppResources.id.cardView);
    COUIPressFeedbackHelper pressFeedbackHelper = null;
    // Press feedback is set up only when the layout contains the card.
    if (cardView != null) {
      cardView.setCardCornerRadius(
          COUIDisplayUtil.dpToPx(CARD_CORNER_RADIUS));
      pressFeedbackHelper = new COUIPressFeedbackHelper(cardView, 0);

      COUIPressFeedbackHelper finalPressFeedbackHelper = pressFeedbackHelper;
      // The card animates its pressed state on down and releases it on up or cancel; returning
      // true marks every touch on the card as handled.
      cardView.setOnTouchListener(new COUIOnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          super.onTouch(v, event);

          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              finalPressFeedbackHelper.executeFeedbackAnimator(true);
              break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
              finalPressFeedbackHelper.executeFeedbackAnimator(false);
              break;
            default:
              break;
          }
          return true;
        }
      });
    }

    imageView = itemView.findViewById(AppResources.id.iv_image_banner_item);
    tv_guide = itemView.findViewById(AppResources.id.tv_guide);
  }
}
