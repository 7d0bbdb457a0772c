/*
 * Handles the sort menu for movie list fragments. Picking a sort item saves the choice under the
 * fragment's tag, reports analytics events and checks the item. Preparing the menu checks the
 * saved option again. For the upcoming-movies fragment it hides utility sort and falls back to
 * release-date sort.
 */
package com.bravoTo.fragment;

import android.view.Menu;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.MovieListType;
import unnamed.MovieUtils;

public abstract class MoviesFragment extends BaseFragment {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Yields null for menu items that are not sorts, and those go to BaseFragment.
        MovieListType sortType = MovieListType.fromMenuItemId(item.getItemId());

        if (sortType == null) {
            return super.onOptionsItemSelected(item);
        }

        // The fragment tag is the settings key, so each list fragment keeps its own sort.
        String fragmentName = AppUtils.tagOf(this);
        MovieUtils.saveSetting(fragmentName, sortType);

        Analytics.with(IMovieApp.getInstance()).track("Sort",
                new Properties()
                        .putValue("Method", sortType.name())
                        .putValue("Context", fragmentName));
        FlurryAgent.logEvent("action sort");

        item.setChecked(true);
        // Returning true tells subclasses such as DvdMovFragment that a sort was chosen.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        String fragmentName = AppUtils.tagOf(this);
        // valueOf needs the stored string to match a MovieListType constant name exactly.
        MovieListType sortingOption = MovieListType.valueOf(MovieUtils.getSettingValue(fragmentName));
        boolean isUpcomingMovieFragment = "UpMovFragment".equals(fragmentName);

        // Utility sort is not available for upcoming movies.
        if (isUpcomingMovieFragment) {
            MenuItem sortByUtility = menu.findItem(R.id.sort_by_utility);
            sortByUtility.setVisible(false);

            // For example, a stored UTILITY_SORT on UpMovFragment is shown as release-date sort,
            // because the utility item is hidden.
            if (sortingOption == MovieListType.UTILITY_SORT) {
                sortingOption = MovieListType.RELEASE_DATE_SORT;
            }
        }

        MenuItem selectedItem = menu.findItem(sortingOption.getMenuItemId());
        selectedItem.setChecked(true);
    }
}
