package unnamed;

import android.content.Context;

import com.bravoTo.data.Sch;
import com.bravoTo.data.Theaters;

/**
 * A second-run theater's schedule, listed like a now-showing theater's: one row per session.
 */
public class ScheduleAdapter extends MovieAdapter {

    public ScheduleAdapter(Context context, Sch schedule, Theaters theater, String posterBase, int cityId, String pageType) {
        super(context, schedule, theater, posterBase, cityId, pageType);
    }
}
