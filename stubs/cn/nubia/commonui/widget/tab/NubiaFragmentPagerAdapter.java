package cn.nubia.commonui.widget.tab;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** Stands in for the vendor UI kit's tab pager adapter: a FragmentPagerAdapter whose pages also have an image. */
public abstract class NubiaFragmentPagerAdapter extends FragmentPagerAdapter {

    public NubiaFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /** The image of the tab of the page at the position. */
    public abstract Drawable getPageImage(int position);
}
