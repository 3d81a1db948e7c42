/*
 * Wraps the inflated main-fragment content layout, whose root is an AppBarLayout, in an object
 * that holds a typed reference to each required child and to three nested item bindings. The
 * inflate overloads build the view tree from the layout resource and pass its root to bind. bind
 * looks up every child by ID in a fixed order and builds an instance only when each lookup returns
 * non-null. The first lookup that yields null stops the chain, and bind throws a
 * NullPointerException naming that view's resource. Fields are final and set once in the private
 * constructor, which runs only after all direct lookups have passed their null checks.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garberex.appcompat.banner.COUIBanner;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.ChipGroup;
import com.torleren.roaming.AppResources;

import binding.ViewBinder;

/**
 * @noinspection ALL
 */
public final class ViewMainFragmentContentBinding {
    /**
     * Same object as rootView: bind casts the root to AppBarLayout and passes it for both
     * constructor arguments, so the root is reachable here and through getRoot.
     */
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final COUIBanner banner;

    @NonNull
    public final ChipGroup chipGroup;

    @NonNull
    public final View dividerLineLocation;

    /**
     * Binding produced by ItemOrderCardMainBinding.bind from the view found with the
     * include_item_order ID; the found view itself is not stored as a field.
     */
    @NonNull
    public final ItemOrderCardMainBinding includeItemOrder;

    @NonNull
    public final ImageView ivTranslation;

    @NonNull
    public final LinearLayout layoutExchangeRateConversion;

    @NonNull
    public final LinearLayout layoutOutSeaApp;

    @NonNull
    public final LinearLayout layoutRealtimeTranslation;

    @NonNull
    public final LinearLayout layoutService;

    @NonNull
    public final LinearLayout layoutTravelServices;

    @NonNull
    public final LinearLayout llContent;

    /**
     * Nested binding built the same way, from the view found with the multiLocationsLayout ID.
     */
    @NonNull
    public final ItemMultiPlanBinding multiLocationsLayout;

    /**
     * Nested binding built from the view found with the recommendHotLayout ID.
     */
    @NonNull
    public final ItemHotPlanBinding recommendHotLayout;

    /**
     * Nested binding built from the view found with the recommendLayout ID.
     */
    @NonNull
    public final ItemRecommendPlanBinding recommendLayout;

    @NonNull
    public final TextView tvExchangeRateConversion;

    @NonNull
    public final TextView tvOutSeaApp;

    @NonNull
    public final TextView tvRealtimeTranslation;

    @NonNull
    public final TextView tvTravelServices;

    @NonNull
    public final View viewLineHorizontal;

    @NonNull
    public final View viewLineVertical;

    /**
     * Root of the inflated tree, returned by getRoot; private, so callers reach it only through
     * that accessor or through appBar.
     */
    @NonNull
    private final AppBarLayout rootView;

    /**
     * Only bind calls this, after every lookup has succeeded; it stores each argument as given,
     * with rootView and appBar receiving the same AppBarLayout.
     */
    private ViewMainFragmentContentBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull COUIBanner banner, @NonNull ChipGroup chipGroup,
            @NonNull View dividerLineLocation, @NonNull ItemOrderCardMainBinding includeItemOrder,
            @NonNull ImageView ivTranslation,
            @NonNull LinearLayout layoutExchangeRateConversion,
            @NonNull LinearLayout layoutOutSeaApp,
            @NonNull LinearLayout layoutRealtimeTranslation,
            @NonNull LinearLayout layoutService,
            @NonNull LinearLayout layoutTravelServices, @NonNull LinearLayout llContent,
            @NonNull ItemMultiPlanBinding multiLocationsLayout,
            @NonNull ItemHotPlanBinding recommendHotLayout,
            @NonNull ItemRecommendPlanBinding recommendLayout,
            @NonNull TextView tvExchangeRateConversion, @NonNull TextView tvOutSeaApp,
            @NonNull TextView tvRealtimeTranslation, @NonNull TextView tvTravelServices,
            @NonNull View viewLineHorizontal, @NonNull View viewLineVertical) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.banner = banner;
        this.chipGroup = chipGroup;
        this.dividerLineLocation = dividerLineLocation;
        this.includeItemOrder = includeItemOrder;
        this.ivTranslation = ivTranslation;
        this.layoutExchangeRateConversion = layoutExchangeRateConversion;
        this.layoutOutSeaApp = layoutOutSeaApp;
        this.layoutRealtimeTranslation = layoutRealtimeTranslation;
        this.layoutService = layoutService;
        this.layoutTravelServices = layoutTravelServices;
        this.llContent = llContent;
        this.multiLocationsLayout = multiLocationsLayout;
        this.recommendHotLayout = recommendHotLayout;
        this.recommendLayout = recommendLayout;
        this.tvExchangeRateConversion = tvExchangeRateConversion;
        this.tvOutSeaApp = tvOutSeaApp;
        this.tvRealtimeTranslation = tvRealtimeTranslation;
        this.tvTravelServices = tvTravelServices;
        this.viewLineHorizontal = viewLineHorizontal;
        this.viewLineVertical = viewLineVertical;
    }

    @NonNull
    public static ViewMainFragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no LayoutParams generated from a container and
        // is not attached anywhere; the caller must add it to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewMainFragmentContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater derive LayoutParams from that
        // parent while leaving the attach to the step below, so the returned view is the layout's
        // own root, which bind needs, rather than the parent.
        View root = inflater.inflate(AppResources.layout.view_main_fragment_content, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so a missing child still throws even though the root may
        // already sit inside parent.
        return bind(root);
    }

    @NonNull
    public static ViewMainFragmentContentBinding bind(@NonNull View rootView) {
        // The layout's root must itself be an AppBarLayout; any other root type fails here with
        // ClassCastException before a single child is looked up.
        AppBarLayout appBar = (AppBarLayout) rootView;

        // id always holds the ID of the lookup in progress, so when the chain breaks it still
        // names the view that was missing.
        int id;
        // Each lookup sits inside the previous one's non-null check, and falling out of any level
        // reaches the break that leaves this block for the error path. For example, if banner is
        // found but chip_group is not, id still equals AppResources.id.chip_group when the message
        // is built.
        missingId:
        {
            // Lookups run in the same order as the field declarations, so when several views are
            // missing, the earliest one in that order is the one reported.
            id = AppResources.id.banner;
            COUIBanner banner = (COUIBanner) ViewBinder.findChildViewById(rootView, id);
            if (banner != null) {
                id = AppResources.id.chip_group;
                ChipGroup chipGroup = (ChipGroup) ViewBinder.findChildViewById(rootView, id);
                if (chipGroup != null) {
                    id = AppResources.id.divider_line_location;
                    View dividerLineLocation = ViewBinder.findChildViewById(rootView, id);
                    if (dividerLineLocation != null) {
                        id = AppResources.id.include_item_order;
                        View includeItemOrder = ViewBinder.findChildViewById(rootView, id);
                        if (includeItemOrder != null) {
                            // The included container is bound at once, before the remaining
                            // lookups, and only the resulting binding object reaches the
                            // constructor.
                            ItemOrderCardMainBinding binding_includeItemOrder = ItemOrderCardMainBinding.bind(includeItemOrder);
                            id = AppResources.id.iv_translation;
                            ImageView ivTranslation = (ImageView) ViewBinder.findChildViewById(rootView, id);
                            if (ivTranslation != null) {
                                id = AppResources.id.layout_exchange_rate_conversion;
                                LinearLayout layoutExchangeRateConversion = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
                                if (layoutExchangeRateConversion != null) {
                                    id = AppResources.id.layout_out_sea_app;
                                    LinearLayout layoutOutSeaApp = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
                                    if (layoutOutSeaApp != null) {
                                        id = AppResources.id.layout_realtime_translation;
                                        LinearLayout layoutRealtimeTranslation = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
                                        if (layoutRealtimeTranslation != null) {
                                            id = AppResources.id.layout_service;
                                            LinearLayout layoutService = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
                                            if (layoutService != null) {
                                                id = AppResources.id.layout_travel_services;
                                                LinearLayout layoutTravelServices = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
                                                if (layoutTravelServices != null) {
                                                    id = AppResources.id.ll_content;
                                                    LinearLayout llContent = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
                                                    if (llContent != null) {
                                                        id = AppResources.id.multiLocationsLayout;
                                                        View multiLocationsLayout = ViewBinder.findChildViewById(rootView, id);
                                                        if (multiLocationsLayout != null) {
                                                            ItemMultiPlanBinding binding_multiLocationsLayout = ItemMultiPlanBinding.bind(multiLocationsLayout);
                                                            id = AppResources.id.recommendHotLayout;
                                                            View recommendHotLayout = ViewBinder.findChildViewById(rootView, id);
                                                            if (recommendHotLayout != null) {
                                                                ItemHotPlanBinding binding_recommendHotLayout = ItemHotPlanBinding.bind(recommendHotLayout);
                                                                id = AppResources.id.recommendLayout;
                                                                View recommendLayout = ViewBinder.findChildViewById(rootView, id);
                                                                if (recommendLayout != null) {
                                                                    ItemRecommendPlanBinding binding_recommendLayout = ItemRecommendPlanBinding.bind(recommendLayout);
                                                                    id = AppResources.id.tvExchangeRateConversion;
                                                                    TextView tvExchangeRateConversion = (TextView) ViewBinder.findChildViewById(rootView, id);
                                                                    if (tvExchangeRateConversion != null) {
                                                                        id = AppResources.id.tvOutSeaApp;
                                                                        TextView tvOutSeaApp = (TextView) ViewBinder.findChildViewById(rootView, id);
                                                                        if (tvOutSeaApp != null) {
                                                                            id = AppResources.id.tvRealtimeTranslation;
                                                                            TextView tvRealtimeTranslation = (TextView) ViewBinder.findChildViewById(rootView, id);
                                                                            if (tvRealtimeTranslation != null) {
                                                                                id = AppResources.id.tvTravelServices;
                                                                                TextView tvTravelServices = (TextView) ViewBinder.findChildViewById(rootView, id);
                                                                                if (tvTravelServices != null) {
                                                                                    id = AppResources.id.view_line_horizontal;
                                                                                    View viewLineHorizontal = ViewBinder.findChildViewById(rootView, id);
                                                                                    if (viewLineHorizontal != null) {
                                                                                        id = AppResources.id.view_line_vertical;
                                                                                        View viewLineVertical = ViewBinder.findChildViewById(rootView, id);
                                                                                        if (viewLineVertical != null) {
                                                                                            // All twenty child lookups succeeded; the root is
                                                                                            // passed twice, filling both rootView and appBar.
                                                                                            return new ViewMainFragmentContentBinding(appBar, appBar, banner, chipGroup, dividerLineLocation, binding_includeItemOrder, ivTranslation, layoutExchangeRateConversion, layoutOutSeaApp, layoutRealtimeTranslation, layoutService, layoutTravelServices, llContent, binding_multiLocationsLayout, binding_recommendHotLayout, binding_recommendLayout, tvExchangeRateConversion, tvOutSeaApp, tvRealtimeTranslation, tvTravelServices, viewLineHorizontal, viewLineVertical);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some lookup returned null; exits the labelled block so control
            // falls through to the exception.
            break missingId;
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message,
        // and throws Resources.NotFoundException instead if the ID cannot be resolved.
        String resourceName = rootView.getResources().getResourceName(id);
        // No partial binding is ever returned: a layout lacking any required view ends here.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public AppBarLayout getRoot() {
        // Returns the same AppBarLayout that is also exposed as appBar.
        return rootView;
    }
}
