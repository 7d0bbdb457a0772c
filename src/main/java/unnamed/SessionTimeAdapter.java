/*
 * Turns a session's schedule into a grid of time cells, one per entry, and decides per cell
 * whether it is expired (plain, not clickable), bookable (colored, opens the booking dialog) or
 * reminder-only (opens the reminder flow when online). The constructor fixes the play date, the
 * color and icon set chosen by displayMode, and whether the theater allows booking. getView
 * consults isSessionExpired before binding a listener, and both listeners read the time string
 * stored on the row view. firstBookableIndex is shared state set during binding, so the order in
 * which rows are bound changes later expiry results for one theater.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravoTo.R;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.Movie;
import com.bravoTo.data.Session;
import com.bravoTo.data.Theaters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class SessionTimeAdapter extends BaseAdapter {
    public String[] sessionTimes = null;
    public LayoutInflater inflater;
    public Context context;
    public Theaters theater;
    public Movie movie;
    public Session session;
	public String playdate;
	public boolean usesCustomDate = false;
	public final int displayMode;
	public int textColor, backgroundColor;
	public final int alarmIcon;
	public final boolean bookable;
    
    /**
     * A null playdate means the theater's own play date is used and usesCustomDate stays false;
     * this flag is passed on to the booking dialog.
     */
    public SessionTimeAdapter(String playdate, Context context, Session session, Movie movie, Theaters theater, int displayMode, boolean isOnline) {
        inflater = LayoutInflater.from(context);
        this.playdate = (playdate != null)? playdate : theater.getPlaydate(true);
        usesCustomDate = (playdate != null);
        this.context = context;
        this.session = session;
        this.theater = theater;
		this.movie = movie;
        // The schedule is one string whose times are separated by " | ", so "12：00 | 14：30" gives
        // two cells.
        this.sessionTimes = session.getSchedule().split(" \\| ");
        this.displayMode = displayMode;
		// Mode 1 uses the light color set with a black icon; every other mode uses the dark set
		// with a white icon.
		if(displayMode == 1){
			textColor = R.color.dkgray;
			backgroundColor = R.color.lightgray;
			alarmIcon = R.drawable.ic_alarm_add_black_18dp;
		}
		else{
			textColor = R.color.white_opaque;
			backgroundColor = R.color.dark3;
			alarmIcon = R.drawable.ic_alarm_add_white_18dp;
		}
		if(theater.getPlaydate().equals(""))
			((MainActivity) MainActivity.getAppContext()).refresh();
		else
			theater.getPlaydate().replace("-", "/"); 
		// Booking is turned off for some session types outright and for others only at particular
		// theaters, even when the theater accepts bookings.
		boolean excluded = session.getType().contains("4DX") || session.getType().contains("Gold Class") || (session.getType().contains("皇家廳") && theater.getName().contains("美麗華台茂")) || (session.getType().contains("COACH廳") && theater.getName().contains("in89豪華數位影城"));
		bookable = (theater.getIs_booking() == 1) && !excluded;
    }

	@Override
    public int getCount() {
        return sessionTimes.length;
    }

    @Override
    public String getItem(int position) {
        return sessionTimes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
	
	/**
	 * Position of the first row bound as bookable for one specific theater, or -1 until such a row
	 * is bound; it is never reset.
	 */
	public int firstBookableIndex = -1;
	
    @Override
    @SuppressLint({ "InlinedApi", "NewApi" })
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final String sessionTimeStr;
		if (convertView == null) {
            convertView = inflater.inflate(R.layout.text_grid, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        sessionTimeStr = getItem(position); //e.g. 12：00
		// Stored under a resource key so it coexists with the ViewHolder kept as the view's plain
		// tag, and so the click listeners can read the time back.
		convertView.setTag(R.string.key_movie_session_time, sessionTimeStr);
		
		viewHolder.label.setText(sessionTimeStr); 
		viewHolder.label.setTextColor(context.getResources().getColor(textColor));
		if(isSessionExpired(sessionTimeStr, position)){ //expired: no icon/ no color
			ViewUtils.setTransparentBackground(viewHolder.label);
			// A recycled row may still carry a bookable row's icon, background and listener.
			viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			ViewUtils.setTransparentBackground(convertView);
			convertView.setOnClickListener(null);
			return convertView;
		}
		// Rows that reach this point are not expired, so they always show the alarm icon, whether
		// they open booking or a reminder.
		viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(alarmIcon,0,0,0);
		if(bookable) //theater supports booking
			bindRowAction(convertView, position);
		else
			convertView.setOnClickListener(reminderClickListener);
		
		return convertView;
    }
    
    public final void bindRowAction(View convertView, int position){
		// Only the first bound row is recorded; isSessionExpired then treats later positions of
		// this theater as not expired without checking the time.
		if(theater.getName().equals("樂聲影城") && firstBookableIndex == -1)
			firstBookableIndex = position;
		convertView.setBackgroundColor(context.getResources().getColor(backgroundColor));
		convertView.setOnClickListener(sessionClickListener);
    }

	public View.OnClickListener sessionClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			String sessionTimeStr = (String) v.getTag(R.string.key_movie_session_time);
			movie.setSelectedSessionTimeStr(sessionTimeStr);
			// The referrer is "dialog" only for display mode 2 and "movies page" otherwise.
			new MovieTheaterDialogs(context).showBookDialog(movie, theater, sessionTimeStr, session, usesCustomDate, new HashMap<String, Object>(){{
				put("referrer", (displayMode == 2)?"dialog":"movies page");}});							
		}
	};

	public View.OnClickListener reminderClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String sessionTimeStr = (String) v.getTag(R.string.key_movie_session_time);
			movie.setSelectedSessionTimeStr(sessionTimeStr);
			if(AppUtils.isOnline()){
				// Inside the main activity the page type comes from the selected tab; otherwise it
				// is derived from the context itself.
				final String pageType = (context instanceof MainActivity)? MainPagerAdapter.pageTypes.get(((MainActivity)context).getTabStrip().getCurrentPosition()) : AppUtils.tagOf(context);
				IntentHelper.addReminder(context, movie, theater.getName(), new HashMap<String, Object>(){{
					put("referrer", (displayMode == 2)?"dialog":"movies page");
					put("page type", pageType);
					put("bookable", false);}});							
			}
			else{
				AppDialogs.showOfflineNotice(v.getContext());
			}
		}
	};
	
	/**
	 * Returns true when the session starts less than 30 minutes from now, and also when the time
	 * cannot be parsed. The time uses a full-width colon, so "01：30" becomes "1:30", is joined to
	 * playdate and, since hour 1 is below 6, moved a day later. With a 20:00 session, a current
	 * time of 19:30 gives 19:30 + 30 min = 20:00, not expired; at 19:31 it is expired.
	 */
	public final boolean isSessionExpired(String sessionTimeStr, int pos)
	{
		if(theater.getName().equals("樂聲影城") && firstBookableIndex > -1 && pos > firstBookableIndex)
			return false;
		boolean result = true;
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		try {
			String[] parts = sessionTimeStr.split("：");
			int hour = Integer.valueOf(parts[0]);
			sessionTimeStr = String.valueOf(hour) + ":" + parts[1];
			Date sessionTime = fmt.parse(playdate+" "+sessionTimeStr); 
			if(hour < 6) //sessions before 6 AM belong to the following calendar day
				sessionTime.setTime(sessionTime.getTime() + (24*60*60*1000));
				
			// Formatting and reparsing drops seconds, so now is compared at minute precision.
			String currentDate = fmt.format(new Date());		
			Date now = fmt.parse(currentDate);
						
			if(now.getTime()+(30*60*1000) <= sessionTime.getTime())
				result = false;
		} catch (ParseException | RuntimeException e) {
			e.printStackTrace();
		}
		return result;
	}

	public class ViewHolder {
        public TextView label;
        public ViewHolder(View view) {
            label = (TextView) view.findViewById(R.id.gridtext);
            view.setTag(this);
        }
    }
}
