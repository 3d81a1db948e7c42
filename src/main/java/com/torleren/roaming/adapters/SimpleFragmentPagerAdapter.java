/*
 * Supplies the main pager's fragments, tab titles and tab icons. The constructor reads
 * SpSetting.isInlandVisible once to build either two or three titles with matching icons. getItem
 * reads the setting again on every call to choose the fragment, so the page count and the page
 * mapping agree only while that setting is unchanged.
 */
package com.torleren.roaming.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.nubia.commonui.widget.tab.NubiaFragmentPagerAdapter;

import com.torleren.roaming.R;
import com.torleren.roaming.fragments.DomesticDataFragment;
import com.torleren.roaming.fragments.HomeFragment;
import com.torleren.roaming.fragments.UserFragment;
import com.torleren.roaming.utils.SpSetting;

import java.util.ArrayList;
import java.util.List;

public class SimpleFragmentPagerAdapter extends NubiaFragmentPagerAdapter {

    /**
     * Titles and icons are parallel lists indexed by tab position; getCount uses the title list.
     */
    private List<String> tabTitles;
    private List<Integer> tabIcons;
    private Context context;

    public SimpleFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        tabTitles = new ArrayList<>();
        tabIcons = new ArrayList<>();

        SpSetting.isInlandVisible();
        // Visible: inland, international, my. Hidden: international, my.
        if (SpSetting.isInlandVisible()) {
            tabTitles.add(context.getString(R.string.text_setting_inland));
            tabTitles.add(context.getString(R.string.text_setting_internation));
            tabTitles.add(context.getString(R.string.text_setting_my));
            tabIcons.add(R.drawable.select_inland);
            tabIcons.add(R.drawable.select_all_location);
            tabIcons.add(R.drawable.select_user);
        } else {
            tabTitles.add(context.getString(R.string.text_setting_internation));
            tabTitles.add(context.getString(R.string.text_setting_my));
            tabIcons.add(R.drawable.select_all_location);
            tabIcons.add(R.drawable.select_user);
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (SpSetting.isInlandVisible()) {

            // Visible: 0 is DomesticDataFragment, 1 is HomeFragment, 2 is UserFragment, and any
            // other position also gives DomesticDataFragment. Hidden: 1 is UserFragment, anything
            // else HomeFragment. Each call creates a new instance.
            return position == 1 ? HomeFragment.newInstance()
                                         : position == 2 ? UserFragment.newInstance() : DomesticDataFragment.newInstance();
        } else {
            return position == 1 ? UserFragment.newInstance() : HomeFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    @Override
    public Drawable getPageImage(int position) {
        // Icons are kept as resource ids and resolved to a drawable through the context on each
        // call.
        return context.getDrawable(tabIcons.get(position));
    }

    /**
     * Each position reports its own index as the id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
}
