package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.bravoTo.fragment.CurrMovFragment;
import com.bravoTo.fragment.DvdMovFragment;
import com.bravoTo.fragment.SecMovFragment;
import com.bravoTo.fragment.TVFutureMovFragment;
import com.bravoTo.fragment.TVMovFragment;
import com.bravoTo.fragment.UpMovFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen's pager adapter: its ten tabs and, by position, their tables: the title on the
 * tab strip, the page type (the key of the page in analytics and in positions), and the screen
 * name reported when the page is shown.
 */
public class MainPagerAdapter extends FragmentTabsAdapter {

    public static final String[] titles = {
            "現正熱映", "二輪電影", "即將上映", "DVD", "正在播映",
            "今日電視", "本週電視", "西洋電影台", "國片電影台", "HD電影台"};

    public static final List<String> pageTypes = Collections.unmodifiableList(Arrays.asList(
            "currMov", "secMov", "upMov", "dvdMov", "tvNow",
            "tvToday", "tvWeek", "tvWestern", "tvLocal", "tvHD"));

    public static final List<String> screenNames = Collections.unmodifiableList(Arrays.asList(
            "Now Showing", "Second Run", "Upcoming", "DVD", "Now On TV",
            "Upcoming On TV", "Weekly Collection", "Foreign TV Movies", "Local TV Movies", "HD TV Movies"));

    /** The position of each page type. */
    public static final Map<String, Integer> positions = new HashMap<String, Integer>();

    static {
        for (int i = 0; i < pageTypes.size(); i++) {
            positions.put(pageTypes.get(i), i);
        }
    }

    public MainPagerAdapter(FragmentManagerCore fragmentManager, ViewPager pager) {
        super(fragmentManager);
    }

    @Override
    public BaseFragment getItem(int position) {
        switch (position) {
            case 0:
                return CurrMovFragment.newInstance();
            case 1:
                return SecMovFragment.newInstance();
            case 2:
                return UpMovFragment.newInstance();
            case 3:
                return DvdMovFragment.newInstance();
            case 4:
                return TVMovFragment.newInstance("jsongen_tv_mov_today_now_all.php");
            case 5:
                return TVMovFragment.newInstance("jsongen_tv_mov_today_all.php");
            case 6:
                return TVMovFragment.newInstance("jsongen_tv_mov_all.php");
            case 7:
                return TVFutureMovFragment.newInstance(TVFutureMovFragment.MovieCategory.WESTERN_MOVIES);
            case 8:
                return TVFutureMovFragment.newInstance(TVFutureMovFragment.MovieCategory.LOCAL_MOVIES);
            case 9:
                return TVFutureMovFragment.newInstance(TVFutureMovFragment.MovieCategory.DIGITAL_HD_MOVIES);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public CharSequence getTitle(int position) {
        return titles[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }
}
