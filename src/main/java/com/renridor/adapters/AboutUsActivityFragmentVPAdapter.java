/*
 * Builds a three-page tabbed pager in which every page is a WebViewOnlyFragment loading a URL read
 * from Configure. Page 0 uses getAboutUsURL, page 1 uses getServiceAndFacilitiesURL and page 2
 * uses getHowToGetThereURL. getPageTitle and getItem pick their result by the same index, so the
 * two methods must stay in step. getCount and getInitialCount both fix the page count at three.
 */
package com.renridor.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.adapters.pagers.BasePagerAdapter;
import com.renridor.fragments.about.WebViewOnlyFragment;

public class AboutUsActivityFragmentVPAdapter extends BasePagerAdapter
{
    public AboutUsActivityFragmentVPAdapter(Context context, FragmentManager supportFragmentManager)
    {
        super(context, supportFragmentManager);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Any position other than 0 or 1 falls to the last branch, so an out-of-range index still
        // gets the third title instead of failing.
        if (position == 0)
        {
            return context.getString(R.string.about_us);
        }
        else if (position == 1)
        {
            return context.getString(R.string.about_us_service_facility);
        }
        else
        {
            return context.getString(R.string.about_us_how_to_get_there);
        }
    }

    @Override
    public Fragment getItem(int i)
    {
        // Each call creates a new fragment, and index 2 or any larger index gets the
        // how-to-get-there URL.
        if (i == 0)
        {
            return WebViewOnlyFragment.newInstance(Configure.getAboutUsURL());
        }
        else if (i == 1)
        {
            return WebViewOnlyFragment.newInstance(Configure.getServiceAndFacilitiesURL());
        }
        else
        {
            return WebViewOnlyFragment.newInstance(Configure.getHowToGetThereURL());
        }
    }

    @Override
    public int getCount()
    {
        return 3;
    }

    @Override
    public int getInitialCount()
    {
        // Kept equal to getCount so both report the same three pages.
        return 3;
    }
}
