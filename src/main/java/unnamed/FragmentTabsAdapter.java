package unnamed;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter whose pages are fragments. Each page's fragment is made by getItem and added to
 * the pager under a tag of the pager id and the position; when its page leaves the pager it is
 * removed, and getItem makes it anew when the page returns.
 */
public abstract class FragmentTabsAdapter extends PagerAdapter {
    public final FragmentManagerCore fragmentManager;
    public FragmentTransaction curTransaction;
    public Fragment currentPrimaryItem;
    public int containerId = View.NO_ID;

    public FragmentTabsAdapter(FragmentManagerCore fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Makes the fragment of a page; called each time the page enters the pager. */
    public abstract BaseFragment getItem(int position);

    public static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    /** The fragment of a page, or null when the page is not in the pager. */
    public BaseFragment getFragment(int position) {
        return (BaseFragment) fragmentManager.findFragmentByTag(makeFragmentName(containerId, position));
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
        containerId = container.getId();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        containerId = container.getId();
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, name);
        }
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        curTransaction.remove((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
