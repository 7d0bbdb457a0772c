/*
 * Builds and shows the movie app's dialogs: a session-time picker listing theaters for one movie,
 * theater contact info, ticket booking, more air times for a TV program, and the exit, share and
 * contact-us dialogs. showBookSchedule stores the schedules and movie in fields and attaches
 * itemSelectedListener to the date and sort spinners. Each selection updates sortOrder,
 * selectedDate and selectedDid, then calls refreshSessionList, which rebuilds theaterListLayout
 * through addTheaterRow. When distance sorting still needs the location permission, the listener
 * stores the spinner in dateSpinner and returns without refreshing, and selectDefaultSpinnerItem
 * later reselects its first item. The session state lives in instance fields, so the picker
 * methods must run on the instance that showBookSchedule set up.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.EZBookingActivity;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.FutureSchedule;
import com.bravoTo.data.Movie;
import com.bravoTo.data.Sch;
import com.bravoTo.data.Schedule;
import com.bravoTo.data.Session;
import com.bravoTo.data.TVMovie;
import com.bravoTo.data.Theaters;
import com.bravoTo.service.LocationService;
import com.bravoTo.service.MovieService;
import com.bravoTo.view.NonScrollableGridView;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

/**
 * Shows UI dialog for showing a movie and a theater.
 */
public class MovieTheaterDialogs {
	
	public Context context;

	/**
	 * Container of the picker dialog's theater rows; showBookSchedule assigns it, so
	 * refreshSessionList and addTheaterRow need that call to have run first.
	 */
	public LinearLayout theaterListLayout;
	public Movie movie;
	/**
	 * sortOrder holds the sort spinner's label and is compared with the string resources.
	 * selectedDate holds the full date spinner label, and selectedSessionDate holds its first 10
	 * characters, the yyyy/MM/dd part.
	 */
	public String sortOrder, selectedDate, selectedSessionDate;
	/**
	 * Maps each date spinner label to its date id. refreshSessionList treats id 0, together with a
	 * date before the end of the day given by AppUtils.endOfDay(1), as the case for the today
	 * schedule.
	 */
	public Map<String, Integer> dateIndexMap;
	/**
	 * Date id of the selected label; future-schedule sessions whose did differs from it get no
	 * row.
	 */
	public int selectedDid;
	public Schedule schedule;
	public FutureSchedule futureSchedule;
	
	/**
	 * Written for each theater in the refreshSessionList loops just before addTheaterRow reads it
	 * to build the row label.
	 */
	public String currentTheaterName = null;
	
	public MovieTheaterDialogs(Context context){
		this.context = context;
	}
	/**
	 * Selects the first item of the spinner stored while asking for the location permission.
	 */
	public void selectDefaultSpinnerItem(){
		// Relies on dateSpinner having been stored by itemSelectedListener when it asked for the
		// location permission; that may be the sort spinner rather than the date spinner,
		// whichever fired.
		dateSpinner.setSelection(0);
	}

	/**
	 * This is called when selection of spinner is changed. It will update the UI.
	 */
	public void refreshSessionList(){
		// Clears first so that repeated refreshes replace the rows instead of stacking new ones
		// under the old ones.
		theaterListLayout.removeAllViews();
		MovieSorter sorter = MainActivity.getMovieSorter();
		LocationService locationService = MainActivity.getMainLocationService();
		// Add each theater to layout dynamically
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		List<Sch> schList;
		// Checked once per refresh and passed to every SessionTimeAdapter built in this pass.
		boolean isOnline = AppUtils.isOnline();
		// Today's schedule
		if(dateIndexMap.get(selectedDate) == 0 && 
				AppUtils.parseDateOrDefault("yyyy/MM/dd", selectedDate).before(AppUtils.endOfDay(1))) {
			schList = schedule.getSch();
			// Distances are recomputed on every refresh before the distance sort, and only while
			// the location provider is on. With the provider off, a distance order leaves the list
			// in its current order.
			if(context.getString(R.string.dialog_arrange_distance).equals(sortOrder) && locationService.isProviderEnabled()){
				// Refresh the distance info every time when we refresh session list
				CityDataStore.updateDistances(schList);
				sorter.sortSchedules(schList, R.string.dialog_arrange_distance);
			}
			if(context.getString(R.string.dialog_arrange_default).equals(sortOrder)){
				sorter.sortSchedules(schList, R.string.dialog_arrange_default);
			}
			for(Sch sch : schList) {
				Theaters theater = sch.getTheadata();
				// The today schedule can hold theaters for other play dates. The label is turned
				// into playdate form by swapping slashes for dashes and keeping 10 characters, so
				// "YYYY/MM/DD (weekday)" becomes "YYYY-MM-DD", and theaters that don't match are
				// skipped.
				if(!theater.getPlaydate().equals(selectedDate.replace("/", "-").substring(0, 10))) {
					continue;
				}
				currentTheaterName = theater.getName();
				List<Session> sessions = sch.getSession();
				// Stays empty unless the theater reports a distance, the provider is on and the
				// list is sorted by distance.
				String distance = "";
				if(theater.getIs_distance() && locationService.isProviderEnabled() && 
				   context.getString(R.string.dialog_arrange_distance).equals(sortOrder)){
					distance = CityDataStore.formatDistance(theater.getDistance());
				}
				
				// Each session of a theater gets its own row, grid and divider, so a theater with
				// two session types appears twice. A null display date is passed for today.
				for(Session session : sessions) {
					View theaterRow = inflater.inflate(R.layout.ll_theater_name_distance, null);
					addTheaterRow(theaterRow, session, null, theater, distance, isOnline);
				}
			}
		}
		// Future schedule
		else {
			schList = futureSchedule.getSch();
			if(context.getString(R.string.dialog_arrange_distance).equals(sortOrder) && locationService.isProviderEnabled()){
				// Refresh the distance info every time we refresh the session list
				CityDataStore.updateDistances(schList);
				sorter.sortSchedules(schList, R.string.dialog_arrange_distance);
			} 
			if(context.getString(R.string.dialog_arrange_default).equals(sortOrder)){
				sorter.sortSchedules(schList, R.string.dialog_arrange_default);
			}
			// No play-date filter applies here; the future schedule is filtered per session by
			// date id below.
			for(Sch sch : schList) {
				Theaters theater = sch.getTheadata();
				currentTheaterName = theater.getName();
				List<Session> sessions = sch.getSession();
				String distance = "";
				if(theater.getIs_distance() && locationService.isProviderEnabled() && 
				   context.getString(R.string.dialog_arrange_distance).equals(sortOrder)){
					distance = CityDataStore.formatDistance(theater.getDistance());
				}
				for(Session session : sessions) {
					// If the session belongs to the date not selected, skip this session
					if(session.getDid() != selectedDid) {
						continue;
					}
					View theaterRow = inflater.inflate(R.layout.ll_theater_name_distance, null);
					// Future rows pass selectedSessionDate so the time grid knows which day its
					// times belong to.
					addTheaterRow(theaterRow, session, selectedSessionDate, theater, distance, isOnline);
				}
			}
		}
	}
	
	
	/**
	 * Spinner kept while the location permission is requested; selectDefaultSpinnerItem uses it
	 * afterwards.
	 */
	public AdapterView<?> dateSpinner;
	/**
	 * Show a dialog containing info of a theater
	 * @param theaterName theater name
	 */
	public void showTheaterInfo(String theaterName) {
		// Looks up contact info and coordinates by the plain theater name. Without contact info it
		// shows a toast, logs the name and opens no dialog at all.
		TheaterDirectory directory = new TheaterDirectory();
        final TheaterDirectory.ContactInfo info = directory.findContactInfo(theaterName);
        final TheaterDirectory.PlaceLocation location = directory.findLocation(theaterName);
        if(info == null){
        	Toaster.show(context, "暫無資料");
        	CrashReporter.log(theaterName +": no data");
        	return;
        }
        final Dialog dialog = createOptionDialog(context, R.layout.dialog_theater_info);
        ((TextView)dialog.findViewById(R.id.title)).setText(theaterName);
        // Each block fills its field only when the value exists. The map button gets a click
        // handler only when both the address and the coordinates are known.
        if(info.getAddress() != null){
        	((TextView)dialog.findViewById(R.id.text_address)).setText(info.getAddress());
        	Button btnShowMap = (Button)dialog.findViewById(R.id.btn_show_map);
        	// The map button only works when coordinates of the theater are known.
        	if(location != null){
            	btnShowMap.setOnClickListener(new OnClickListener(){
    				@Override
    				public void onClick(View v) {
    					IntentLauncher.openMap(context, location.getLatitude(), location.getLongitude(), theaterName);
    				}
            	});
        	}
        }
        
        if(info.getPhone() != null){
            ((TextView)dialog.findViewById(R.id.text_phone)).setText(info.getPhone());
            Button btnCall = (Button)dialog.findViewById(R.id.btn_call);
            btnCall.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				IntentLauncher.call(context, info.getPhone());
    			}
    		});
        }
        // The website button is made visible only here, so theaters without a URL show no website
        // button.
        if(info.getUrl() != null){
        	Button btnWebsite = (Button)dialog.findViewById(R.id.btn_website);
        	btnWebsite.setVisibility(View.VISIBLE);
        	final String url = info.getUrl();
        	btnWebsite.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    		        // Opens the website of a theater
    				IntentLauncher.openUrl(context, url);
    			}
    		});
        }
        dialog.show();
	}
	
	/**
	 * Create a dialog with the given style and layout.
	 * @param context context
	 * @param style  dialog style
	 * @param resId layout id
	 * @return dialog object
	 */
	public static Dialog createDialog(Context context, int style, int resId){
		// The window layout is set after setContentView so the dialog fills the screen width and
		// wraps its content height.
		Dialog dialog = new Dialog(context, style);
		dialog.setContentView(resId);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return dialog;
	}
	
	/**
	 * Create a common movie dialog.
	 * @param context context to display dialog
	 * @param resId layout resource id
	 * @return dialog object
	 */
	public static Dialog createOptionDialog(Context context, int resId){
		// Every option dialog uses the OptionDialog style; callers only choose the layout.
		return createDialog(context, R.style.OptionDialog, resId);
	}
	

	/**
	 * Shows more play times of a TV program.
	 * @param tv       movie to be checked
	 */
	public void showTvMoreTimes(final TVMovie tv){
		// The back button only dismisses the dialog. The task shows the dialog itself in
		// onPreExecute, so it appears with a progress bar before the data arrives.
		final Dialog dialog = createOptionDialog(context, R.layout.dialog_tv_mov_more_times);
		Button btnBack = (Button) dialog.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Runs with no arguments; doInBackground reads everything from the movie it was given.
		new TvMoreTimesTask(dialog, tv).execute();
	}
	
   /*
    * Retrieves the more times of a TV program in certain channel.
    * doInBackground(String...): retrieve from backend
    * onPostExecute, TVMovie: show more times
    */

	public class TvMoreTimesTask extends AsyncTask<String, Void, TVMovie>{
		/**
		 * The dialog that the task fills in.
		 */
		public Dialog dialog;
    	/**
    	 * The program whose details fill the title and channel and whose channel, time, type and
    	 * date are sent in the request.
    	 */
    	public TVMovie movie;
    	
    	public TvMoreTimesTask(Dialog dialog, TVMovie movie){
    		this.dialog = dialog;
    		this.movie = movie;
    	}
    	
		/**
		 * Hides the content and the progress bar and shows the no-data view. A null error keeps
		 * the layout's default no-data text.
		 */
		public final void showError(String error){
			dialog.findViewById(R.id.ll_wrapper).setVisibility(View.GONE);
			dialog.findViewById(R.id.progbar).setVisibility(View.GONE);
			dialog.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
			if(error != null){
				((TextView)dialog.findViewById(R.id.nodata)).setText(error);
			}
		}
    	
		@Override
		public void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is on screen with only
			// the progress bar showing while the request runs.
			dialog.findViewById(R.id.ll_wrapper).setVisibility(View.GONE);
			dialog.findViewById(R.id.progbar).setVisibility(View.VISIBLE);
			dialog.show();
		}

		@Override
		public void onPostExecute(TVMovie tv) {
			// The content is made visible first; the error paths below hide it again through
			// showError.
			dialog.findViewById(R.id.ll_wrapper).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.progbar).setVisibility(View.GONE);
			if(tv == null){
				showError(null);
				return;
			}
			((TextView)dialog.findViewById(R.id.title)).setText(movie.getMovie().getName());
			if(movie.getMovie().getEnname() != null){
				((TextView)dialog.findViewById(R.id.title_en)).setText(movie.getMovie().getEnname());				               
			} else{
				((TextView)dialog.findViewById(R.id.title_en)).setVisibility(View.GONE);
			}
			((TextView)dialog.findViewById(R.id.channel)).setText(movie.getChannel());
			List<TVMovie.TvMoreTimes> moretimes = tv.getMoretimes();
			// A null list shows the server's error_msg. An empty list leaves the container empty
			// with no message.
			if(moretimes == null){
				showError(tv.getError_msg());
				return;
			}
			// Each entry becomes one inflated row with its date and time, given a 2 px bottom
			// margin and appended in list order.
			for (TVMovie.TvMoreTimes time : moretimes) {
				final LinearLayout layoutToAddTimes = (LinearLayout) dialog.findViewById(R.id.ll_more_times);
				LayoutInflater inflater = (LayoutInflater) MovieTheaterDialogs.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View moreTime = inflater.inflate(R.layout.ll_tv_mov_more_times, null);
				((TextView)moreTime.findViewById(R.id.date)).setText(time.getDate());
				((TextView)moreTime.findViewById(R.id.time)).setText(time.getTime());
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				param.setMargins(0, 0, 0, 2);
				moreTime.setLayoutParams(param);
				layoutToAddTimes.addView(moreTime);
			}
		}

		@Override
		public TVMovie doInBackground(String... params) {
			// A type of -1 takes the search type from the channel's mask; any other type uses the
			// program's own SType. Any failure is reported and null is returned, which
			// onPostExecute shows as the no-data state.
			try {
				// Look up the channel to get its name and type
				ChannelCatalog.ChannelItem channel = new ChannelCatalog().find(movie.getChannel());
				int stype = movie.getType() == -1 ? channel.getMask() : movie.getSType(); 
				return MovieService.getTvMorePlayTimes(channel.getName(), movie.getTime(), stype, movie.getDate());
			} catch(RetrofitError e){
				CrashReporter.report(e);
				return null;
			} catch(Exception e){
				CrashReporter.report(e);
			}
			return null;
		}
	}
	
	/**
	 * Builds a label of the form "name   【type】" with three spaces as the separator, which both
	 * click handlers split on to get the theater name back. The row, its time grid and a divider
	 * are appended in that order, so each session takes three children of theaterListLayout.
	 */
	public final void addTheaterRow(View theaterRow, Session session, String displayDate, Theaters theater, String distance, boolean isOnline){
		final TextView name = (TextView) theaterRow.findViewById(R.id.name);
		// Example: 台北京站   【MAX】
		name.setText(currentTheaterName + "   " + 
				(session.getType() != null && !session.getType().equals("") ? "【"+session.getType()+"】" : ""));
		// When theater name is clicked, show theater info in a dialog.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Splits at the first three-space run, so "A   【3D】" yields "A" and a label with
				// no type yields the whole name.
				String theaterName = ((TextView)v).getText().toString().split("   ", 2)[0].trim();
		        showTheaterInfo(theaterName);
			}
		});
		TextView distanceText = ((TextView)theaterRow.findViewById(R.id.distance));
		// Theaters without a distance always show an empty distance, whatever string was passed
		// in.
		distanceText.setText(!theater.getIs_distance() ? "" : distance);
		theaterListLayout.addView(theaterRow);
		ImageView infoIcon = (ImageView) theaterRow.findViewById(R.id.ic_theater_desc);
		final String nameText = (String) name.getText();
		infoIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String theaterName = nameText.split("   ", 2)[0].trim();
		        showTheaterInfo(theaterName);
			}
		});
		// Add each grid of times dynamically
		NonScrollableGridView timeGrid = new NonScrollableGridView(context);
		// The adapter receives the display date (null for today), the dialog's movie, the theater,
		// the online flag and the session whose times fill the grid.
		SessionTimeAdapter timeAdapter = new SessionTimeAdapter(displayDate, context, session, movie, theater, 2, isOnline);
		styleGrid(context, timeGrid);
		timeGrid.setSelector(R.color.transparent); // Hide the selection highlight
		timeGrid.setAdapter(timeAdapter);
		theaterListLayout.addView(timeGrid);
		theaterListLayout.addView(createDivider());
	}
	
	/**
	 * Reacts to date and sort spinner changes and reloads the session list.
	 */
	public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			if(adapterView.getId() == R.id.spinner_sort){
				setSortOrder(adapterView.getSelectedItem().toString());
			}
			if(adapterView.getId() == R.id.spinner){
				setSelectedDate(adapterView.getSelectedItem().toString());
				// The label always comes from dateIndexMap's key set, so the lookup finds an id to
				// unbox.
				setSelectedDid(dateIndexMap.get(adapterView.getSelectedItem().toString()));
				// Stores the yyyy/MM/dd part on the movie as well, so later screens read the
				// chosen date from the movie.
				setSelectedSessionDate(adapterView.getSelectedItem().toString().substring(0, 10));
				movie.setSelectedSessionDateStr(selectedSessionDate);
			}
			// Distance sorting only touches location when the context can provide it and is an
			// Activity. It registers this helper as the context's task and creates the location
			// service if there is none yet.
			if(context.getString(R.string.dialog_arrange_distance).equals(sortOrder) && 
		       context instanceof LocationProvider && context instanceof Activity){
				// Start location service if it is available
				Activity activity = (Activity)context;
				// The screen hands the permission result to this helper, with its own service.
				((LocationProvider)context).setTask(MovieTheaterDialogs.this);
				if(((LocationProvider)context).getLocationService() == null) ((LocationProvider)context).refresh();
				// On Android 6.0+ ask for the location permission first
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				   activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
					// On Android 6.0 and above, without the fine-location permission, it asks for
					// it with request code 100 and returns before refreshing. The stored spinner
					// is reselected later through selectDefaultSpinnerItem.
					dateSpinner = adapterView;
					activity.requestPermissions(
							new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 
							100);
					return;
				}
				((LocationProvider)context).getLocationService().startLocationService();
			}
			// Reached when the sort is not by distance, or once location updates have been
			// started.
			refreshSessionList();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};
	
	// NOTE: These member methods is for setting variables so that they can be accessed by anonymous inner 
	// classes that is generated by Java compiler
	private void setSortOrder(String order){this.sortOrder = order;}
	private void setSelectedDate(String date){this.selectedDate = date;}
	private void setSelectedSessionDate(String date){this.selectedSessionDate = date;}
	private void setSelectedDid(int did){this.selectedDid = did;}
	/**
	 * Shows the dialog for session time selection.
	 * @param futureSchedule future schedule info to be displayed in this dialog
	 * @param schedule today schedule info to be displayed
	 * @param movie movie info used to handle clicks in this dialog
	 * @param selectedDate not used
	 */
	public void showBookSchedule(final FutureSchedule futureSchedule, final Schedule schedule, final Movie movie, final int selectedDate) {
		// Fields are set before any spinner is wired, because setSelection below fires
		// itemSelectedListener, which reads them. sortOrder starts as the default order.
		this.schedule = schedule;
		this.movie = movie;
		this.futureSchedule = futureSchedule;
		final LocationService locationService = MainActivity.getMainLocationService();
		this.sortOrder = context.getString(R.string.dialog_arrange_default);
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_book_sch_future);
		final TextView movieName = (TextView) dialog.findViewById(R.id.mov);
		theaterListLayout = (LinearLayout) dialog.findViewById(R.id.ll_thea_sch);
		// Map from date label to date id
		dateIndexMap = futureSchedule.getDateWeekdayIdMap(schedule.getDateList(), false);
		if(dateIndexMap != null) {
			Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, new ArrayList<String>(dateIndexMap.keySet()));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(itemSelectedListener);
			// Builds the begin date in the same "yyyy/MM/dd (weekday)" form as the spinner labels
			// so that getPosition can find the matching entry; without a begin date the first date
			// is chosen.
			if(movie.getTheaterSessionBeginDate() != null){
				SimpleDateFormat sdf = new SimpleDateFormat(String.format("yyyy/MM/dd (%s)", DateFormatter.weekdayOf(movie.getTheaterSessionBeginDate())));
				String dateStr = sdf.format(movie.getTheaterSessionBeginDate());
				spinner.setSelection(adapter.getPosition(dateStr));
			} else{
				spinner.setSelection(0);
			}
		}
		
		// Add arrangement options
		Spinner sortSpinner = (Spinner) dialog.findViewById(R.id.spinner_sort);
		// Position 0 is the default order and position 1 the distance order; the sort spinner
		// starts at 0.
		ArrayAdapter<String> adapter = 
				new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, 
					new ArrayList<String>(){
						{
							add(context.getString(R.string.dialog_arrange_default));
							add(context.getString(R.string.dialog_arrange_distance));
						}
					}){};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortSpinner.setAdapter(adapter);
		sortSpinner.setOnItemSelectedListener(itemSelectedListener);
		sortSpinner.setSelection(0);
		// With the provider off the sort spinner is hidden but stays on the default order.
		if(!locationService.isProviderEnabled()){
			sortSpinner.setVisibility(View.GONE);
		}
		
		Button back = (Button) dialog.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		movieName.setText(movie.getName());
		dialog.show();
	}
	
	/**
	 * Create a thin divider line.
	 * @return the divider view
	 */
	@SuppressLint("NewApi")
	public final View createDivider(){
		// A 2 px light-gray line placed after every time grid to separate sessions.
		View divider = new View(context);
		divider.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
		divider.setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
		return divider;
	}
	
	/**
	 * Shows a dialog to book tickets for a session.
	 * @param movie Movie Model
	 * @param theater Theater
	 * @param time session time shown in the dialog and sent to the booking page
	 * @param session Session Model
	 * @param futureBook true if the schedule is for booking in a future date
	 */
	public void showBookDialog(final Movie movie, final Theaters theater, final String time, 
						final Session session, final boolean futureBook, 
						final HashMap<String, Object> extraProperties) {
		// The book button needs a network; the reminder button needs AppUtils.isOnline. The cancel
		// button cancels the dialog.
		final Dialog dialog = new Dialog(context, R.style.MyDialog); 
	    dialog.setContentView(R.layout.dialog_book);
	    Window window = dialog.getWindow();
	    window.setGravity(Gravity.CENTER);
	    window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    
	    TextView mov = (TextView) dialog.findViewById(R.id.mov);
	    mov.setText(movie.getName());
	    
	    TextView type = (TextView) dialog.findViewById(R.id.type);
	    if(session.getType() == null || session.getType().equals("")){
	    	((TextView)dialog.findViewById(R.id.type)).setVisibility(View.INVISIBLE); // Use INVISIBLE so that layout won't shrink
	    } else{
		    type.setText("【"+session.getType()+"】");
	    }
	    TextView theaterText = (TextView) dialog.findViewById(R.id.theater);
	    theaterText.setText(theater.getName());
	    TextView timeText = (TextView) dialog.findViewById(R.id.time);
	    timeText.setText(time);
	    
	    // Offers 1 to 5 tickets; the selection is only read when the book button is pressed, so
	    // its listener does nothing.
	    final Spinner bookSpinner = (Spinner) dialog.findViewById(R.id.book);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
	        android.R.layout.simple_spinner_item, new String[] {"1", "2", "3", "4", "5"});
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    bookSpinner.setAdapter(adapter);
	    bookSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

	      @Override
	      public void onItemSelected(AdapterView<?> parent, View view, int position,
	          long id) {
	    	
	      }

	      @Override
	      public void onNothingSelected(AdapterView<?> parent) {
	    	  
	      }
	    });
	    
	    Button okBtn = (Button) dialog.findViewById(R.id.button);
	    okBtn.setOnClickListener(new OnClickListener() {

	      @Override
	      public void onClick(View v) {
	    	  if(!LoginHelper.isNetworkAvailable(context)){
	    		  Toast.makeText(context, context.getResources().getString(R.string.failmsg_netoff), Toast.LENGTH_SHORT).show();
	    	  } else{
		    	  // Inside MainActivity the label is the current tab's entry in
		    	  // MainPagerAdapter.pageTypes; otherwise it is the context's tag.
		    	  String label      = context instanceof MainActivity ?
		    			              MainPagerAdapter.pageTypes.get(((MainActivity)context).getTabStrip().getCurrentPosition()) :
		    			              AppUtils.tagOf(context);
		    	  // Event properties hold the movie name and the screen label, plus weekday and
		    	  // hour when a begin date exists. extraProperties is merged last, so its keys
		    	  // overwrite those with the same name.
		    	  Properties properties = new Properties().putCategory("Click")
		    			                  .putValue("Movie Name", movie.getName())
		    			                  .putValue("Context", label);
		    	  if(movie.getTheaterSessionBeginDate() != null){
		    		  properties.putValue("week day", DateFormatter.weekdayOf(movie.getTheaterSessionBeginDate()));
		    		  properties.putValue("hour of day", DateFormatter.hourOf(movie.getTheaterSessionBeginDate()));
		    	  }
		    	  properties.putAll(extraProperties);
		    	  Analytics.with(context).track("Book Tickets", properties);
	    		  FlurryAgent.logEvent("Film Book");
	    		  // Parses the selected label, so num is always between 1 and 5.
	    		  int num = Integer.valueOf(bookSpinner.getSelectedItem().toString());
		          // The URL is built with the session's mtid; the movie goes to the booking screen
		          // too.
		          String bookUrl = buildBookUrl(session.getMtid(), time, num, futureBook);
		          // The booking page opens in the app's booking web screen, titled with the movie.
		          context.startActivity(new Intent(context, EZBookingActivity.class)
		                  .putExtra("com.bravoTo.WebViewURL", bookUrl).putExtra("com.bravoTo.movie2", movie));

	    	  }
	      }
	    });

	    Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
	    cancel.setOnClickListener(new OnClickListener() {

	      @Override
	      public void onClick(View v) {
	    	  dialog.cancel();
	      }
	    });
	    
	    dialog.findViewById(R.id.btn_reminder_set_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AppUtils.isOnline()){
					final String pageType = context instanceof MainActivity 
				            ? MainPagerAdapter.pageTypes.get(((MainActivity)context)
				    		.getTabStrip().getCurrentPosition())
				            : AppUtils.tagOf(context);
					// bookable is put first and page type last, so extraProperties can overwrite
					// bookable but never page type.
					HashMap<String, Object> properties = new HashMap<String, Object>() {{
						put("bookable", true);
						putAll(extraProperties);
						put("page type", pageType);
					}};
					IntentHelper.addReminder(context, movie, theater.getName(), 
							       properties);
					dialog.dismiss();
				} else{
					AppDialogs.showOfflineNotice(v.getContext());
				}
			}
		});
	    
	    dialog.show();
	}
	
	/**
	 * Builds the booking query string. For example mtid 42, session "13:30", num 2 and futureBook
	 * true give "gobook=42&session=13:30&num=2&isfut=1", and futureBook false drops the isfut
	 * part.
	 */
	public String buildBookUrl(int mtid, String session, int num, boolean futureBook){
		return "http://booking.example/BookRedirect.php?"+
		       "gobook="+mtid+"&session="+session+"&num="+num+(futureBook ? "&isfut=1" : "");
	}
	
	/**
	 * Apply layout, colors and spacing of a session time grid.
	 * @param context context for displaying this grid
	 * @param gridView the target grid to be styled
	 */
	public final void styleGrid(Context context, NonScrollableGridView gridView){
		// Four stretched columns centered on a dark background; margins, spacing and the 40 px
		// bottom padding are raw pixel values.
		MarginLayoutParams gridParam = new MarginLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		gridParam.setMargins(5, 0, 5, 0);
		gridView.setLayoutParams(gridParam);
		gridView.setBackgroundColor(context.getResources().getColor(R.color.dark2));
		gridView.setClickable(true);
		gridView.setNumColumns(4);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalSpacing(2);
		gridView.setHorizontalSpacing(15);
		gridView.setPadding(0, 0, 0, 40);		
	}
	
	/**
	 * Create a view with scrolling ability containing only text.
	 * @return scrollable text view
	 */
	public final View createTextScroll(String str, int gravity){
		// Wraps a text of size 15 with extra line spacing in a ScrollView so that long messages
		// can scroll inside a dialog.
		ScrollView scroll = new ScrollView(context);
		TextView textView = new TextView(context);
		textView.setText(str);
		textView.setTextSize(15);
		textView.setGravity(gravity);
		textView.setPadding(10, 25, 10, 0);
		textView.setLineSpacing(10, 1);
		scroll.addView(textView);
		return scroll;
	}
	
	/**
	 * Builds a dialog for exiting app.
	 * @param showHint   true to add the exit title and message
	 * @return a dialog for exiting this app
	 */
	public AlertDialog.Builder buildExitDialog(boolean showHint){
		// Returns the builder unshown so that callers can add their own buttons; with showHint
		// false it carries only the icon.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppUpdateDialog);
		builder.setIcon(R.drawable.launcher);
        if(showHint == true){
			builder.setTitle(R.string.appexit_title);
			builder.setView(createTextScroll(context.getString(R.string.appexit_message), Gravity.CENTER));
		}
        return builder;
	}
	
	/**
	 * Share the message via FB or Line.
	 * @param shareText message to be shared
	 */
	public void showShareDialog(final String shareText){
		// Both share targets write "aps"="yes" to the movie database and log a Flurry event before
		// sharing the text.
		View view  = LayoutInflater.from(context).inflate(R.layout.dialog_app_share, null);
		view.findViewById(R.id.image1).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("FB share on exit");
				MainActivity.getMovieDatabase().putOther("aps", "yes");
		        MainActivity.shareViaFacebook(shareText, context);
			}
		});
		view.findViewById(R.id.image2).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("LINE share on exit");
				MainActivity.getMovieDatabase().putOther("aps", "yes");
				MainActivity.shareViaLine(shareText, context);
			}
		});
        new AlertDialog.Builder(context)
        .setTitle("分享愛電影給朋友")
	    .setView(view)
	    .show();
	}
	
	/**
	 * Shows the contact-us form. A message is required and the email may stay empty.
	 */
	public static void showContactDialog(final Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_contactus, null);
		final EditText emailEdit = ((EditText)view.findViewById(R.id.edittext_email));
		final EditText msgEdit = ((EditText)view.findViewById(R.id.edittext_msg));
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ContactUsDialog);
        builder.setIcon(R.drawable.launcher);
        builder.setTitle(R.string.menu_contactus);
        builder.setView(view);
        // Left empty because the positive button gets a new click handler after show.
        builder.setPositiveButton("送出", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    }
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		         dialog.dismiss();
		    }
		});
        final AlertDialog alert = builder.create();
        alert.show();
		// Replacing the button's handler after show stops AlertDialog from dismissing on its own,
		// so an empty message keeps the form open with a toast and the dialog closes only after
		// the post starts.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	String suggest = msgEdit.getText().toString();
		    	if(suggest.equals("")){
		    		Toaster.show(context, "建議是空白的，請填寫後再送出!");
		    		return;
		    	} else{
		    		Analytics.with(IMovieApp.getInstance())
		    		.track("Suggest", new Properties().putCategory("Click")
		    				                          .putValue("suggestion", msgEdit.getText().toString())
		    				                          .putValue("email", emailEdit.getText().toString()));
		    		// The email and message are sent as JSON by a LoginHelper.PostTask and also
		    		// tracked as a Segment event.
		    		Map<String, String> map = new HashMap<>();
		    		map.put("email", emailEdit.getText().toString());
		    		map.put("msg", msgEdit.getText().toString());
		    		new LoginHelper.PostTask(context, AppUtils.mapToJson(map)).execute("http://feedback.example/testup.php");
	    		    alert.dismiss();
		    	}
			}
		});
	}
}
