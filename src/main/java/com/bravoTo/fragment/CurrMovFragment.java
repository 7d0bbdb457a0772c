/*
 * Shows the movies now playing, driven by a city spinner, a theater spinner and an optional date
 * spinner. On a cold start FetchTask loads current movies, ratings and future schedules in the
 * background and stores them in movieRepository and CityDataStore; on success setupCities fills
 * the city spinner. Selecting a city fills the theater spinner, and each theater selection either
 * lists the city's movies (position 0) or shows one theater's sessions. Injection must finish in
 * onCreate before any fetch, and views are looked up in onViewCreated before onActivityCreated
 * uses them.
 */
package com.bravoTo.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flurry.android.FlurryAgent;
import com.bravoTo.IMovieApp;
import com.bravoTo.R;
import com.bravoTo.activity.MainActivity;
import com.bravoTo.data.CityDataMap;
import com.bravoTo.data.CurrMovList;
import com.bravoTo.data.CurrMovieData;
import com.bravoTo.data.FutureDate;
import com.bravoTo.data.FutureSchedule;
import com.bravoTo.data.Movie;
import com.bravoTo.data.Sch;
import com.bravoTo.data.Theaters;
import com.bravoTo.model.MovieTO;
import com.bravoTo.model.PTTRatingData;
import com.bravoTo.service.CurrMovieService;
import com.bravoTo.service.JamesApi;
import com.bravoTo.service.MovieService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import retrofit.RetrofitError;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.CityDataStore;
import unnamed.CrashReporter;
import unnamed.LoginHelper;
import unnamed.MovieAdapter;
import unnamed.MovieDatabase;
import unnamed.MovieInfoController;
import unnamed.MovieListAdapter;
import unnamed.MovieSorter;
import unnamed.MovieUtils;
import unnamed.TheaterNameHelper;
import unnamed.Toaster;

/**
 * Extends MoviesFragment, whose members are injected together with jamesApi, and whose
 * onOptionsItemSelected result gates the sorting here.
 */
public class CurrMovFragment extends MoviesFragment {

	public static final String TAG ="CurrMovFragment";
	public static boolean debugFlag = false;
	

	/**
	 * Assigned in onViewCreated; every later method assumes they are set.
	 */
	public Spinner citySpinner = null, theaterSpinner = null, dateSpinner = null;

	//View mode values on "viewMode"
	final int CITY_MOVIES = 0; //View the list of movies currently running in the selected city

	/**
	 * Position in the city spinner, which is also the index into CityDataStore.getCities() because
	 * setupCities builds the names in that list's order.
	 */
	public int cityIndex = 0;
    /**
     * Key into theaterMap for the selected theater; 0 is the value findTheaterIdOf returns when no
     * name matches.
     */
    public int theaterId = 0;
    /**
     * Position chosen in the theater spinner; 0 (CITY_MOVIES) shows the city's movie list, and any
     * other position is treated as a single theater.
     */
    public int viewMode = 0;
	/**
	 * Position in the date spinner; 0 is today, and onOptionsItemSelected uses it to choose how to
	 * resort.
	 */
	public int dateIndex = 0;
	/**
	 * Menu item id of the last sort choice, which doubles as the sort type; persisted in onStop.
	 */
	public int sortOrder = 0;

	public boolean needsReset = false;
	/**
	 * The hosting activity, set in onCreate; the retry handler casts it to MainActivity.
	 */
	public Context context;

	//LinearLayout contains the two spinners
	public LinearLayout spinnerContainer;
	//LinearLayout contains the listview
	public LinearLayout listContainer;

	/**
	 * Shared by showError and showNoData; the latter hides its retry button.
	 */
	public LinearLayout retryContainer;

	public ProgressBar progressBar;

	public ListView listView;

	/**
	 * Cache obtained from MainActivity: FetchTask writes to it, and the spinner handlers read
	 * theaters and schedules from it.
	 */
	public MovieDatabase movieRepository;

	/**
	 * Stays null on a cold start when the ratings call fails; every use is guarded by a null
	 * check.
	 */
	public PTTRatingData pttRatingData;

	//Movie data
	public CurrMovList currMovList;
	/**
	 * List shown in city mode, either currMovList itself or the cached list for the city; it is
	 * sorted in place.
	 */
	public CurrMovList displayList;
	public FutureSchedule futureSchedule;
	public SwipeRefreshLayout swipeRefresh;

	//Session data
	public Sch schedule;
    /**
     * Null until a successful fetch reads it from the repository, and passed unchanged to the
     * adapters.
     */
    public String posterBase;
	/**
	 * Theater id to theater for the current city, rebuilt by setupTheaterSpinner on each city
	 * choice.
	 */
	public HashMap<Integer, Theaters> theaterMap;

	public MovieAdapter movieAdapter;
	public MovieListAdapter movieListAdapter;

	public String cityName;
	
	/**
	 * Kept so onOptionsItemSelected can reattach it to the date spinner.
	 */
	public ArrayAdapter<String> dateAdapter;


	public final Lock lock = new ReentrantLock();

	/**
	 * Play date read from the repository after a successful fetch.
	 */
	public String selectedDate;

	public CurrMovFragment(){
		lock.newCondition();
		posterBase=null;

	}

	public static boolean isDebug() {
		return debugFlag;
	}

	/**
	 * Runs after onViewCreated, so swipeRefresh is already set when the listener is attached
	 * below.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("movie2s")) {

				// Reads back the three keys written by onSaveInstanceState; the key strings must
				// stay identical in both places.
				currMovList = new CurrMovList();
				ArrayList<Movie> movies = savedInstanceState
					.getParcelableArrayList("movie2s");

				currMovList.setCurrmovie(movies);
				currMovList.setUseAPIData(savedInstanceState
						.getBoolean("useAPIData"));


				currMovList.setPosterBase(savedInstanceState
						.getString("poster_base"));
			}

			if(savedInstanceState.containsKey("key.pttRatingData")){
				pttRatingData=savedInstanceState.getParcelable("key.pttRatingData");
			}

		}

		if(isDebug()){

		}

		// Pull to refresh goes through refreshData, which checks the network and any running fetch
		// first.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				FlurryAgent.logEvent("Pull to Refresh");
				refreshData();
			}
		});


		// If the activity is recreated (such as on screen rotation), rebuild
		// the spinners from the state saved by onSaveInstanceState().
		if (savedInstanceState != null) {
			// No network call here: cities come from CityDataStore, and later selections read from
			// movieRepository.
			setupCities();
		}else{
            // Check the network status before starting the data fetch
            if (LoginHelper.isNetworkAvailable(context)){
                //It's cold-start so enable "loading indicator" to prevent user from further act
                MainActivity.setLoading(true);

                // On success FetchTask's onPostExecute calls setupCities, which starts the spinner
                // chain.
                this.fetchData();
            }else{
                // The retry panel's button recreates the activity once the network is back.
                showError(ErrorType.NETWORK_OFF);
            }
		}

	}


	public final void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Injection must happen before fetchData runs, because the background task calls jamesApi.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState); 

		context=getActivity();
		((IMovieApp) getActivity().getApplication()).inject(this);

		// Needed so the sort menu items reach onOptionsItemSelected.
		setHasOptionsMenu(true);
		movieRepository = MainActivity.getMovieDatabase();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the layout root is not attached to container here.
		return inflater.inflate(
				R.layout.fragment_main, null);
	}


	public static CurrMovFragment newInstance() {
		return new CurrMovFragment();
	}

	/**
	 * Filled by the injection adapter's injectMembers, which also injects the MoviesFragment
	 * members.
	 */
	@Inject
	public JamesApi jamesApi;

	public FetchTask fetchTask;
	public RefreshTask refreshTask;

	/**
	 * cancel(false) lets a running doInBackground finish but, under AsyncTask rules, onCancelled
	 * runs instead of onPostExecute, so no views are touched after destruction.
	 */
	@Override
	public void onDestroy() {
		if(refreshTask!=null){
			if(isDebug()){

			}
			refreshTask.cancel(false);	
		}

		if(fetchTask!=null)
			fetchTask.cancel(false);

		swipeRefresh.setRefreshing(false);

		super.onDestroy();
		if(isDebug()){

		}

	}

	/**
	 * Id of the selected city, set by the city spinner; 0 until a city is chosen.
	 */
	public int cityId;

	@Override
	public void onStart() {
		if(isDebug()){

		}
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stores the city under "curr_city_id"; commit() writes the preference synchronously
		// before the fragment stops.
		movieRepository.putLastData("curr_city_id",
				cityId);

		//Save the last sorting option settings
		MainActivity
		.getSharedPrefs()
		.edit()
		.putInt("user.pref.curr.sorting", sortOrder)
		.commit();

		super.onStop();
		if(isDebug()){

		}

	}

	/**
	 * Every container and spinner used by the show/hide helpers is found here from fragment_main.
	 */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {

		super.onViewCreated(v, savedInstanceState);

		spinnerContainer = (LinearLayout) v
				.findViewById(R.id.ll_spinner);
		retryContainer = (LinearLayout) v
				.findViewById(R.id.ll_retrymsg);

		listContainer = (LinearLayout) v
				.findViewById(R.id.ll_listview);


		citySpinner = (Spinner) v.findViewById(R.id.mySpinner);
		theaterSpinner = (Spinner) v.findViewById(R.id.mySpinner2);
		dateSpinner = (Spinner) v.findViewById(R.id.date_spinner);	

		progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

		listView =  (ListView) v
				.findViewById(R.id.mylistview);

		swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);

		MovieInfoController.setupSwipeColors(swipeRefresh);           

	}

	/**
	 * Reversed by showContent in onPostExecute, whether the fetch succeeded or not.
	 */
	public final void showLoading() {
		listContainer.setVisibility(View.GONE);
		spinnerContainer.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * A new FetchTask is created on each call because an AsyncTask instance can be executed only
	 * once.
	 */
	public void fetchData() {

		if(isDebug()){

		}

		hideRetry();
		fetchTask = new FetchTask();
		fetchTask.execute();


	}


	public final void displayList(){
		hideRetry();
		listContainer.setVisibility(View.VISIBLE);

	}

	/**
	 * Linear scan by display name. Returns 0 when no theater matches, and onTheaterChosen treats 0 as
	 * "no theater".
	 */
	public final int findTheaterIdOf(String selectedTheaterName) {
		// Names are compared exactly, and if two theaters share a name the first one in the
		// HashMap's unspecified iteration order wins.
		for (final Iterator<Map.Entry<Integer, Theaters>> it = theaterMap
				.entrySet().iterator(); it.hasNext();) {
			final Map.Entry<Integer, Theaters> theaterEntry = it.next();
			if(theaterEntry.getValue().getName().equals(selectedTheaterName)){
				return theaterEntry.getKey();
			}

		}
		return 0;
	}

	public final void refreshData(){

		if(LoginHelper.isNetworkAvailable(context)){
			// A refresh is skipped while the initial fetch is still running, and its indicator stopped.
			if(fetchTask!=null && fetchTask.getStatus()==AsyncTask.Status.RUNNING) {
				swipeRefresh.setRefreshing(false);
				return;
			}
			// Repeats the full fetch; on success setupCities runs again and reselects the saved
			// city.
			refreshTask = new RefreshTask();
			refreshTask.execute();
		}else{
			LoginHelper.showNetworkError(context);
			swipeRefresh.setRefreshing(false);
		}
	}

	/**
	 * Same background work as FetchTask, adding the swipe indicator around it; the inherited
	 * onPreExecute still calls showLoading.
	 */
	public class RefreshTask extends FetchTask {
		@Override
		public void onPostExecute(String errMsg) {
			super.onPostExecute(errMsg);
			swipeRefresh.setRefreshing(false);

		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			swipeRefresh.setRefreshing(true);
		}
	}

	/**
	 * Three fetches run in order: current movies are required, while ratings and the future
	 * schedule may fail without aborting the task.
	 */
	public class FetchTask extends AsyncTask<String, Void, String>{

		@Override
		public void onPreExecute() {
			showLoading();
		};

		//Background thread
		@Override
		public String doInBackground(String... params) {
			try {

				// A failure here returns the error text at once, so ratings and the future
				// schedule are not fetched and onPostExecute shows the retry panel.
				final CurrMovieData currMovieData = CurrMovieService.getCurrentRunMovie();
				// Written on the background thread and read on the UI thread only after
				// onPostExecute.
				currMovList = currMovieData.getCurrMovList();

				// CityDataStore must be filled before setupCities reads its city list in
				// onPostExecute.
				CityDataStore.setCityData(currMovieData.getCityData());


				movieRepository.saveCurrData(currMovieData);


			} catch (IllegalStateException e) {
				CrashReporter.report(e);
				e.printStackTrace();
				return e.toString();
			} catch (RetrofitError e) {
				//Something went wrong in HTTP
				CrashReporter.report(e);
				e.printStackTrace();
				return e.toString();	
			} catch (Exception e){
				CrashReporter.report(e);
				e.printStackTrace();
				return e.toString();
			}

			try{
				// On failure pttRatingData keeps its previous value, which is null on a cold
				// start.
				pttRatingData = jamesApi
						.getFirstReleasePTTRatingData();
			} catch (RetrofitError e){
				CrashReporter.report(e);
				// displayMessage posts the toast to the UI thread, since this runs on the
				// background thread.
				displayMessage(context.getString(R.string.ptt_fail_msg));
				// The ratings are optional: the future schedule is still fetched.
			} catch (Exception e) {
				CrashReporter.report(e);
				displayMessage(context.getString(R.string.ptt_fail_msg));
				e.printStackTrace();
			}

			try{
				// The future schedule is stored in the repository, from which chooseDate later
				// reads it per theater.
				futureSchedule = MovieService.getFutureSchedule();

				movieRepository.saveFutureData(futureSchedule);

			} catch (RetrofitError e){
				CrashReporter.report(e);
				displayMessage(context.getString(R.string.future_sch_fail_msg));
			} catch (Exception e) {
				CrashReporter.report(e);
				displayMessage(context.getString(R.string.future_sch_fail_msg));
			}


			// A null result tells onPostExecute that the required fetch succeeded.
			return null;
		}

		//Main UI thread
		@Override
		public void onPostExecute(String errMsg) {


			// Runs even on error; showError then hides the spinners again and shows the retry
			// panel.
			showContent();
			if(errMsg != null){
				Toaster.show(context,context.getResources().getString(
						R.string.failmsg_plz_retry));
				showError(ErrorType.SERV_CONNECT_FAIL);
			} else {
				if(isDebug()){
				}

				// Read after saveCurrData stored the fresh data in the background.
				posterBase = movieRepository.getPosterBaseUrl();

				selectedDate = movieRepository.getPlayDate();

				// Setting the city selection fires spinnerListener, which fills the theater
				// spinner and then loads a list.
				setupCities();


			}
		}

	}

	//Shows the retry panel with a message for the given error
	public final void showError(ErrorType errorType) {

		hideSpinnerContainer();
		retryContainer.setVisibility(View.VISIBLE);

		Button retryBtn = (Button)retryContainer.findViewById(R.id.retry_btn); 
		retryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(!isAdded()){
					return;
				}
				// Otherwise the panel is redrawn with the network-off message.
				if (LoginHelper.isNetworkAvailable(context)){
					((MainActivity)context).recreate();
				}else{
					showError(ErrorType.NETWORK_OFF);
				}

			}
		});

		TextView retrymsg = (TextView)retryContainer.findViewById(R.id.retrymsg);

		// When detached the panel stays visible with its old text, because getString is not
		// reached.
		if(!isAdded()){
			return;
		}

		switch (errorType) {
		case NETWORK_OFF:
			retrymsg.setText(context.getString(R.string.failmsg_netoff));
			break;
		case SERV_CONNECT_FAIL:
			retrymsg.setText(context.getString(R.string.failmsg_servfail));
			break;			
		}
	}

	public final void hideSpinnerContainer() {
		spinnerContainer.setVisibility(View.GONE);
	}

	public final void hideRetry(){
		retryContainer.setVisibility(View.GONE);
	}

	public final void showContent() {
		// Hide loading indicator
		listContainer.setVisibility(View.VISIBLE);
		spinnerContainer.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

	}

	public final void showNoData(){
		listContainer.setVisibility(View.GONE);
		retryContainer.setVisibility(View.VISIBLE);
		retryContainer.findViewById(R.id.retry_btn).setVisibility(View.GONE);
		((TextView)retryContainer.findViewById(R.id.retrymsg)).setText(R.string.no_data_msg);
	}


	//Sets up City spinner and click listener
	public final void setupCities(){

		if(!isAdded()){
			return;
		}
		List<CityDataMap> cities = CityDataStore.getCities();
		ArrayList<String> cityNames = new ArrayList<String>();



		for (CityDataMap city : cities) {
			// Each city is a map; "name" supplies the label here, and "id" is read by
			// spinnerListener at the same index.
			cityNames.add((String)city.get("name"));
		}

		spinnerContainer.setVisibility(View.VISIBLE);

		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(context,
				R.layout.spinner_text, cityNames);

		// specify the layout to use when the list of choices appears        
		cityAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		citySpinner.setAdapter(cityAdapter);

		// One listener serves both the city and theater spinners and tells them apart by view id.
		citySpinner.setOnItemSelectedListener(spinnerListener);

		//Select the saved city

		int pos = cities.indexOf(new CityDataMap() {

			{
				put("id", AppPrefs.getCityId());
			}
		});

		// indexOf returns -1 when no city equals the probe holding only the saved id (no city
		// saved yet); the first city is chosen then.
		citySpinner.setSelection(pos < 0 ? 0 : pos);


	}


	/**
	 * Selections cascade: a city choice fills the theater spinner, whose own selection then loads
	 * either the city list or a theater.
	 */
	public AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			if (parent.getId() == R.id.mySpinner) { //This executed when user selects a city from city spinner
				cityIndex = position;		
				cityName=parent.getSelectedItem().toString();


				// Uses the same list and order that setupCities used for the labels, so position
				// maps to the right city.
				cityId = (Integer)CityDataStore.getCities().get(cityIndex).get("id");

				// Saved so setupCities can reselect this city the next time it runs.
				AppPrefs.setCityId(cityId);

				Map<String, String> params = new HashMap<String, String>();

				params.put("City", "cityid=" + cityId);
				FlurryAgent.logEvent("City Spinner", params);



				// Hidden until a theater with future dates redraws it in chooseDate.
				dateSpinner.setVisibility(View.GONE);
				setupTheaterSpinner(cityId);

			} else if (parent.getId() == R.id.mySpinner2) { //This executed when user selects a theater from theater spinner 

				viewMode=position;
				String selectedTheaterStr = parent.getSelectedItem().toString();
				// Saved so setupTheaterSpinner can reselect the same entry the next time it runs.
				TheaterNameHelper.saveTheaterName(selectedTheaterStr, true);
				if(viewMode == CITY_MOVIES){ 

					loadMovies(cityId);

				} else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Theater", selectedTheaterStr);

					FlurryAgent.logEvent("Theater Spinner", params);

					// Converts the label back to an id; an unmatched label gives 0, and
					// onTheaterChosen then does nothing.
					theaterId = findTheaterIdOf(selectedTheaterStr);
					onTheaterChosen(theaterId);

				}

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {


		}
	};


	/**
	 * Only the movie list, its flags and the ratings are saved; theaters and schedules are reread
	 * from movieRepository after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		if(isDebug()){
		}

		super.onSaveInstanceState(outState);

		if (pttRatingData != null) {
			outState.putParcelable("key.pttRatingData", pttRatingData);
		}

		if(currMovList!=null){
			outState.putParcelableArrayList("movie2s",
					currMovList.getCurrmovielist());
			outState.putBoolean("useAPIData", currMovList.isUseAPIData());
			outState.putString("poster_base", currMovList.getPosterBase());
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false whenever MoviesFragment does not accept the item, so no sorting happens
		// then.
		if(!super.onOptionsItemSelected(item)){
			return false;
		}

		MovieSorter sorter = MainActivity.getMovieSorter();
		setSortOrder(item.getItemId());
		sorter.setSortType(item.getItemId());

		if(viewMode == CITY_MOVIES){
			if (displayList==null)
				return true;

			// Sorts displayList in place, so notifying the existing adapter is enough.
			sorter.sortMovies(displayList.getCurrmovielist(),
					"CurrMovFragment");
			movieListAdapter.notifyDataSetChanged();

		}else{	
			if (schedule==null)
				return true;

			if(dateIndex==0){
				// For the utility sort the today schedule is reloaded from the cache and ratings
				// are applied again before sorting.
				if (item.getItemId() == R.id.sort_by_utility) {
					schedule = movieRepository
							.getTheaterSchedule(theaterId, true);

					if(pttRatingData!=null){
						applyRatings(pttRatingData.getMovieTOList(), schedule);
					}

				}

				sorter.sortSessions(schedule);

				movieAdapter.setSchedule(schedule);


			}else{

				// update the view

				dateSpinner.setAdapter(dateAdapter);
				dateSpinner.setSelection(dateIndex, true);

			}

		}

		return true;
	}

	public final void setupTheaterList() {
		// bindScrollRefresh runs only while no movie list adapter exists yet, in this method and
		// in setupMovieList alike.
		if (movieListAdapter == null) {
			MovieInfoController.bindScrollRefresh(listView, swipeRefresh);
		}
		movieAdapter = new MovieAdapter(context,
				schedule,
				theaterMap.get(theaterId), 
				posterBase,
				cityId, "currMov");
		
		displayList();
		listView.setAdapter(movieAdapter);
	}

	public final void setupMovieList() {
		if (movieListAdapter == null) {
			MovieInfoController.bindScrollRefresh(listView, swipeRefresh);
		}
		movieListAdapter = new MovieListAdapter(context,					 
		displayList, cityId);

		displayList();
		listView.setAdapter(movieListAdapter);
	}

	/**
	 * Matches each rating's atmovies id against a movie's movid; ratings without a matching movie
	 * are skipped.
	 */
	public final void applyRatings(List<MovieTO> movieTOList, Sch schedule) {
		for (final MovieTO movieTO : movieTOList) {
			Movie matchedMovie = findMovie(schedule, movieTO.getAtmoviesId());
			if (matchedMovie == null) {
				continue;
			}
			matchedMovie.setJamesMovieData(movieTO);	
		}
	}

	/**
	 * Returns the first movie whose movid equals key, or null when none does.
	 */
	public final Movie findMovie(Sch schedule, String key) {

		for (final Iterator<Map.Entry<Integer, Movie>> iterator = schedule
				.getMovmap().entrySet().iterator(); iterator
				.hasNext();) {
			final Map.Entry<Integer, Movie> entry = iterator
					.next();
			Movie movie = entry.getValue();
			// Only the matched movie is flagged as first run.
			if (movie.getMovid().equals(key)) {
				movie.setFirstRun(true);
				return movie;
			}

		}
		return null;
	}

	/**
	 * Same matching as applyRatings but over the flat movie list, and movies are not flagged as
	 * first run.
	 */
	public final void applyRatingsToList(List<MovieTO> movieTOList,
			CurrMovList currMovList) {
		for (final MovieTO movieTO : movieTOList) {
			Movie matchedMovie = findMovieInList(currMovList, movieTO.getAtmoviesId());
			if (matchedMovie == null) {
				continue;
			}
			matchedMovie.setJamesMovieData(movieTO);		
		}

	}
	public final Movie findMovieInList(CurrMovList currMovList,
			String key) {
		final List<Movie> currmovielist = currMovList.getCurrmovielist();

		for (final Iterator<Movie> iterator = currmovielist.iterator(); iterator
				.hasNext();) {
			final Movie movie = iterator.next();

			if (movie.getMovid().equals(key)) {
				return movie;
			}

		}
		return null;
	}


	public final void setupTheaterSpinner(int cityId) {
		theaterMap = movieRepository
				.getTheatersByCity(
                        cityId, true);



		List<String> theaterList = TheaterNameHelper.buildTheaterNames(theaterMap, true);

		// With no theater names the spinner keeps its previous adapter and nothing is selected.
		if(AppUtils.isEmptyCollection(theaterList)){
			return;
		}

		// Creating adapter for spinner
		ArrayAdapter<String> theaterAdapter = new ArrayAdapter<String>(context,
				R.layout.spinner_text, theaterList);
		// specify the layout to use when the list of choices appears
		theaterAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);

		theaterSpinner.setAdapter(theaterAdapter);

		// IMPORTANT!! It should be put inside setupTheaterSpinner()
		theaterSpinner.setOnItemSelectedListener(spinnerListener);

		// Looks up the position of the last saved theater name, so selecting it fires
		// spinnerListener for the theater spinner.
		int pos = TheaterNameHelper.indexOfTheater(TheaterNameHelper.getTheaterName(true), theaterMap, true);

		theaterSpinner.setSelection(pos);

		if(needsReset){
			needsReset=false;

		}
	}

	//Draws the date spinner for the future sessions of a theater
	public final void chooseDate(final int theaterKey) {

		String playDate = theaterMap.get(theaterKey).getPlaydate();

		// The play date's dashes are replaced with slashes before the future schedule is queried
		// with it.
		final String sDate = playDate.replace("-", "/");
		final FutureSchedule fs = movieRepository.getFutureSchedule(theaterKey);

		final List<FutureDate> fds = fs.getTodayAndFutureDateList(sDate);

		// One date or fewer means only today is available, so no date choice is offered.
		if (fds.size()<=1) {
			//This should never be executed unless the future schedule is corrupted

			dateSpinner.setVisibility(View.GONE);

			return;
		}

		// Labels come from the map's key set, so their order follows that map; position 0 is
		// treated as today below.
		final Map<String, Integer> dateWeekday = fs
				.getDateWeekdayIdMap(sDate, true);


		// creating adapter for spinner
		dateAdapter = new ArrayAdapter<String>(context,
				R.layout.spinner_text, new ArrayList<String>(
						dateWeekday.keySet()));

		dateAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		dateSpinner.setAdapter(dateAdapter);

		dateSpinner
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {


				if (isDebug()) {

				}


				dateIndex = position;
				String fullSelectedDate = parentView.getSelectedItem().toString();
				// Keeps the text before the first "(" of the label as the date passed to
				// applySessionDate.
				String selectedDate = fullSelectedDate.substring(0, fullSelectedDate.indexOf("(")).trim();
				// A weekday id of 0 also counts as today, so today's session data from the theater
				// schedule is used.
				if( position==0 || 
				dateWeekday
				.get(fullSelectedDate) == 0){ //if today has been selected, use the data provided by the theater schedule
					applySchedule(theaterKey);
					MovieUtils.applySessionDate(schedule, selectedDate);
				} else{

					// Takes the first schedule of the future schedule; the chosen FutureDate is
					// passed to the adapter below.
					schedule = fs.getSch().get(0);
					MovieUtils.applySessionDate(schedule, selectedDate);

					if(pttRatingData !=null){
						applyRatings(pttRatingData.getMovieTOList(), schedule);
					}

					// Applies the sort type saved for this fragment, which can differ from the
					// sorter's current type.
					MainActivity.getMovieSorter().setSortType(MovieUtils.getSortType("CurrMovFragment").getMenuItemId());
					MainActivity.getMovieSorter().sortSessions(schedule);

					Theaters theater = theaterMap.get(theaterId);

					movieAdapter = new MovieAdapter(context,
							fds.get(position),
							schedule,							
							theater, posterBase, 
							cityId, "currMov");

					displayList();
					listView.setAdapter(movieAdapter);


				}


			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		dateSpinner.setVisibility(View.VISIBLE);


	}

	/**
	 * Reads today's schedule for the theater, applies ratings and the saved sort, then shows it.
	 */
	public final void applySchedule(final int theaterKey) {
		schedule = movieRepository.getTheaterSchedule(
				theaterKey, true);

		// The cache gives an empty schedule, not null, for a theater without sessions.
		if(schedule==null || schedule.getSession().isEmpty()){
			showNoData();
		}else{
			if(pttRatingData !=null){
				applyRatings(pttRatingData.getMovieTOList(), schedule);
			}

			MainActivity.getMovieSorter().setSortType(MovieUtils.getSortType("CurrMovFragment").getMenuItemId());
			MainActivity.getMovieSorter().sortSessions(schedule);

			setupTheaterList();
		}

	}

	// View the list of movies currently running in the selected city
	public final void loadMovies(int cityId) {

		dateSpinner.setVisibility(View.GONE);


		if(currMovList!=null && currMovList.isUseAPIData()){
			displayList = currMovList;
		}else{
			displayList = movieRepository
					.getCurrMovies(cityId);	
		}


		if(pttRatingData!=null){ 

			// Ratings are attached to the matching movies before sorting, so a sort on rating data
			// can use them.
			applyRatingsToList(pttRatingData.getMovieTOList(),displayList);
		}


		MainActivity.getMovieSorter().setSortType(sortOrder);
		MainActivity.getMovieSorter().sortMovies(displayList.getCurrmovielist(), "CurrMovFragment");


		// Builds a new adapter on every call rather than refreshing the old one.
		setupMovieList();
	}




	/**
	 * Both calls draw today's sessions; chooseDate only shows the date spinner when more than one
	 * date exists.
	 */
	public final void onTheaterChosen(int theaterKey) {
		if(theaterKey == 0){
			return;
		}
		chooseDate(theaterKey);
		applySchedule(theaterKey);
	}

	/**
	 * Callable from the background thread; the isAdded check is made at call time, before the
	 * post.
	 */
	public final void displayMessage(final String message) {
		if(!isAdded()){
			return;
		}

		getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Toaster.show(context, message);

			}});
	}
   

	/**
	 * Chooses which message showError writes into the retry panel.
	 */
	public enum ErrorType{
		NETWORK_OFF,
		SERV_CONNECT_FAIL;
	}
}
