/*
 * Supplies the nine pages of a swipeable flow to a ViewPager, creating a fresh fragment for each
 * page index on request. The pages run splash, suggested apps, rating, name entry, search results,
 * map details, detailed report, thanks, then the web view. getCount fixes the total at nine, so
 * getItem must cover indexes 0 through 8.
 */
package org.weldatro.email.lookup_search_app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.weldatro.email.lookup_search_app.fragment.AdFragment;
import org.weldatro.email.lookup_search_app.fragment.DetailedReportFragment;
import org.weldatro.email.lookup_search_app.fragment.EnterNameFragment;
import org.weldatro.email.lookup_search_app.fragment.MapDetailsFragment;
import org.weldatro.email.lookup_search_app.fragment.RatingFragment;
import org.weldatro.email.lookup_search_app.fragment.SearchResultsFragment;
import org.weldatro.email.lookup_search_app.fragment.SplashFragment;
import org.weldatro.email.lookup_search_app.fragment.SuggestedAppsFragment;
import org.weldatro.email.lookup_search_app.fragment.ThanksFragment;
import org.weldatro.email.lookup_search_app.fragment.WebViewFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
  private Context context;

  public MainPagerAdapter(FragmentManager fm, Context context) {
    super(fm);
    this.context = context;
  }

  @Override
  public Fragment getItem(int position) {
    // Every page fragment is held as AdFragment, so each class created below must extend it; an
    // index with no case leaves this null, and null is returned.
    AdFragment fragment = null;
    switch (position) {
      case 8: {
        fragment = new WebViewFragment();
        break;
      }
      case 0: {
        fragment = new SplashFragment();
        break;
      }
      case 1: {
        fragment = new SuggestedAppsFragment();
        break;
      }
      case 2: {
        fragment = new RatingFragment();
        break;
      }
      case 3: {
        fragment = new EnterNameFragment();
        break;
      }
      case 4: {
        fragment = new SearchResultsFragment();
        break;
      }
      case 5: {
        fragment = new MapDetailsFragment();
        break;
      }
      case 6: {
        fragment = new DetailedReportFragment();
        break;
      }
      case 7: {
        fragment = new ThanksFragment();
        break;
      }
    }
    return fragment;
  }


  @Override
  public int getCount() {
    // Must match the cases in getItem: raising it without adding a case makes the pager receive
    // null for the new index.
    return 9;
  }

}
