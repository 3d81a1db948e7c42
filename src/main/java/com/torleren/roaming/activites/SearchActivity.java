/*
 * Location search screen. It opens with the search field expanded and shows the keyboard 300 ms
 * after each resume. Each non-empty text change runs searchLocations through ThreadManager's
 * runOnOriginalThread and posts the result list back to the results view on the UI thread. The
 * results view is shown when the text turns non-empty and hidden when it is cleared.
 * searchLocations builds a pinyin index of the cached locations on first use; it is synchronized,
 * so overlapping searches run one at a time on the same index.
 */
package com.torleren.roaming.activites;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.PinYinUtil;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.UIUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.view.SearchForegroundView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";

    private COUIToolbar mToolbar;
    private COUISearchViewAnimate mSearchGroup;
    private SearchForegroundView mForegroundResult;
    private AppBarLayout mAppBarLayout;
    /**
     * Pinyin character list of each name mapped to its location, in cache order; locations whose
     * names give equal keys keep only the last one.
     */
    private Map<List<Character>, LocationModel> mPyLocations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_search);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        UIUtil.hideSoftInput(this, mSearchGroup.getSearchView().getSearchAutoComplete());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh Timer is created on every resume and delays the keyboard by 300 ms.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SearchView.SearchAutoComplete searchView = mSearchGroup.getSearchView().getSearchAutoComplete();
                UIUtil.showSoftInput(SearchActivity.this, searchView);
            }
        }, 300);
    }

    private void initView() {
        mToolbar = findViewById(AppResources.id.toolbar);
        setSupportActionBar(mToolbar);
        mSearchGroup =
                (COUISearchViewAnimate) findViewById(AppResources.id.searchView);
        mForegroundResult = findViewById(AppResources.id.foreground_result);
        mAppBarLayout = findViewById(AppResources.id.appbar);
        // Top padding equal to the status bar height keeps the toolbar below it.
        mAppBarLayout.setPadding(0, UIUtil.getStatusBarHeight(this), 0, 0);
        // Posted so the app bar is laid out and getBottom is valid; the results view then starts
        // just under it.
        mAppBarLayout.post(new Runnable() {
            @Override
            public void run() {
                ((CoordinatorLayout.LayoutParams)mForegroundResult.getLayoutParams()).topMargin =
                        mAppBarLayout.getBottom();
            }
        });

        mSearchGroup.changeStateImmediately(1);
        mSearchGroup.addOnCancelButtonClickListener(
                new COUISearchViewAnimate.OnCancelButtonClickListener() {
                    @Override
                    public boolean onClickCancel() {
                        mSearchGroup.hideInToolBar();
                        finish();
                        // Returning true marks the cancel click as handled after the screen is
                        // closed.
                        return true;
                    }
                });
        mSearchGroup.getSearchView().setIconified(false);
        mSearchGroup.getSearchView().setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Remembers whether the previous text was non-empty, so visibility changes only on the
            // empty/non-empty transitions.
            boolean mHasQueryText;

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is left to default handling; results come only from text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.isEmpty()) {
                    if (mHasQueryText) {
                        mForegroundResult.setVisibility(View.GONE);
                    }
                    mHasQueryText = false;
                } else {
                    if (!mHasQueryText) {
                        mForegroundResult.setVisibility(View.VISIBLE);
                    }
                    mHasQueryText = true;
                    // One search per keystroke; results reach the view in the order the searches
                    // finish.
                    ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                        @Override
                        public void run() {
                            final List locationModels = searchLocations(newText);
                            ThreadManager.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mForegroundResult.updateData(locationModels);
                                }
                            });
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * Synchronized on the activity, guarding the lazy build of mPyLocations.
     */
    private synchronized List<LocationModel> searchLocations(String query) {
        final List<LocationModel> resultList = new ArrayList<>();
        final List<LocationModel> locations = Global.getCacheLocations();

        // With no cached locations an empty list is returned and the index is not built.
        if (locations != null && !locations.isEmpty()) {
            // Built once; it is rebuilt only while still empty, for example when no name could be
            // converted on an earlier call.
            if (mPyLocations == null || mPyLocations.isEmpty()) {
                mPyLocations = new LinkedHashMap<>();
                for (LocationModel lm : locations) {
                    if (lm == null) {
                        continue;
                    }
                    String name = lm.getName();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    List<Character> py = PinYinUtil.toPinYin(name, false);
                    // Names that PinYinUtil cannot convert are left out of the index.
                    if (py == null) {
                        continue;
                    }
                    mPyLocations.put(py, lm);
                }
            }

            if (query == null) {
                return resultList;
            }

            // For example " bei'jing " becomes "beijing" before matching.
            query = query.trim().replace("'", "");
            if (query.isEmpty()) {
                return resultList;
            }

            final Set<Map.Entry<List<Character>, LocationModel>> entries =
                    mPyLocations.entrySet();
            // An empty index sends the search to the character-list comparison in the last branch.
            if (!entries.isEmpty()) {
                // The query is converted with the flag set to true, names with false; the outcome
                // picks the matching mode below.
                final List<Character> qy = PinYinUtil.toPinYin(query, true);
                if (qy != null) {
                    // A convertible query is matched by Utils.containsString against each raw
                    // location name, not against the pinyin keys.
                    for (LocationModel lm : locations) {
                        if (lm == null) {
                            continue;
                        }
                        String name = lm.getName();
                        if (!TextUtils.isEmpty(name) && Utils.containsString(name, query)) {
                            resultList.add(lm);
                        }
                    }
                } else {
                    // Otherwise each pinyin key is tested for containing the query's character
                    // list, in index order.
                    for (Map.Entry<List<Character>, LocationModel> entry : entries) {
                        if (Utils.containsList(entry.getKey(), Utils.asCharacterList(query, true))) {
                            LocationModel location = entry.getValue();
                            if (location != null) {
                                resultList.add(location);
                            }
                        }
                    }
                }
            } else {
                // Converted once, outside the loop, with the same flag used for each name so both
                // sides compare alike.
                final List<Character> cq = Utils.asCharacterList(query, true);
                for (LocationModel lm : locations) {
                    if (lm == null) {
                        continue;
                    }
                    String name = lm.getName();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }

                    final List<Character> cl = Utils.asCharacterList(name, true);
                    if (Utils.containsList(cl, cq)) {
                        resultList.add(lm);
                    }
                }
            }
        }

        // Empty when no locations are cached, the query is blank, or nothing matches.
        return resultList;
    }
}
