/*
 * Plays one song from a folder on external storage and shows its title, album, year and lyrics. It
 * moves between songs listed in a SQLite catalogue. onCreate reads the song's fields from the
 * Intent extras and loads ads. When "isvisible" is true it also reads the shuffle and repeat
 * flags, prepares a MediaPlayer and starts playback; otherwise it hides the player controls.
 * controlClick and actionReceiver share songOrder, songCount, isFavourite and the current song's
 * strings: they pick a new songOrder, load that row, refresh the views and call restartPlayback.
 * When the file cannot be prepared and the device is online, DownloadTask fetches it, marks it
 * downloaded and calls restartPlayback again, while progressRunnable refreshes the seek bar every
 * 100 ms during playback.
 */
package com.sellebex.bts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.SeekBarListener;
import app.adapter.DatabaseHelper;
import app.adapter.TimeFormatter;
import app.adapter.PlayPauseListener;
import app.adapter.RomanLyricListener;
import app.adapter.EnglishLyricListener;
import app.adapter.PlaybackCompletionListener;
import app.music.MusicHelper;

import com.sellebex.bts.Services.OnClearFromRecentServices;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.koushikdutta.async.util.FileCache;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class ActivityMusicPlayer extends AppCompatActivity {

	/**
	 * Current song's album; it is joined with year as "album - year" for the album view and for
	 * every notifyPlayback call.
	 */
	public String album;
	
	public static final int DEFAULT_INDEX = 0;
	
	/**
	 * One-based position of the current song. In favourites mode it is matched against
	 * favsongorder in mastermusicfavourite, otherwise against songorder in mastermusicsorting. It
	 * starts from the "favsequence" extra, changes on each previous or next step, and is handed to
	 * DownloadTask.
	 */
	public int songOrder;
	
	/**
	 * Chooses the table that every song lookup and every "isdownload" update goes through:
	 * mastermusicfavourite when true, mastermusicsorting when false.
	 */
	public boolean isFavourite = false;
	
	public TextView titleView;
	
	public TextView albumView;
	
	public TextView lyricView;

	public Button romanButton;

	public Button englishButton;

	public AppCompatSeekBar seekBar;

	public FloatingActionButton playFab;

	public TextView currentDurationView;

	public TextView totalDurationView;

	/**
	 * Only created in the visible branch of onCreate, so it stays null when the activity shows
	 * lyrics only.
	 */
	public MediaPlayer mediaPlayer;

	public TimeFormatter timeFormatter;

	/**
	 * Created with the activity on the main thread, so progressRunnable and its reposts run on the
	 * UI thread and may touch views.
	 */
	public final Handler handler = new Handler();

	/**
	 * Shared helper that hands out the database; DownloadTask copies this reference to mark songs
	 * as downloaded.
	 */
	public transient DatabaseHelper dbHelper;

	/**
	 * Closed after each use. Every user checks isOpen and reopens it through dbHelper before
	 * querying.
	 */
	public SQLiteDatabase database;
	
	/**
	 * Highest song position, used for wrap-around on next and as the shuffle bound. It keeps 70
	 * until the visible branch of onCreate replaces it with MAX(favsongorder) or MAX(SeqNo).
	 */
	public int songCount = 70;

	/**
	 * Fields of the current song. A successful lookup replaces all of them together from one
	 * catalogue row; path is the file name inside the music folder.
	 */
	public String year, lyric, lyricEnglish, path, songTitle;

	/**
	 * Picks the lyric shown after a song change: true shows lyric, false shows lyricEnglish.
	 */
	public boolean showRoman = true;

	/**
	 * When true, an interstitial is loaded and shown on opening and after each song change whose
	 * playback starts.
	 */
	public boolean isAdmob = false;

	/**
	 * Kept as text and parsed each time. Only "true" in any letter case selects the
	 * com.facebook.ads interstitial; any other value, including null, selects the Google
	 * interstitial.
	 */
	public String isInMobiInters;

	/**
	 * Holds the last Google interstitial that loaded. It is cleared when a load fails and in
	 * onDestroy.
	 */
	public InterstitialAd interstitialAd;

	/**
	 * Assigned only in the Google banner branch, so pause, resume and destroy skip it when the
	 * other banner is shown.
	 */
	public AdView adView;

	/**
	 * Only assigned on API 26 and above in the visible branch, the same branch that registers
	 * actionReceiver.
	 */
	public NotificationManager notificationManager;
	
	@Override
	public void onBackPressed(){

		super.onBackPressed();

	}
	
	/**
	 * Returns true without inflating anything, so the options menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;

	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		return super.onOptionsItemSelected(item);

	}
	
	@Override
	public void onPause() {

		super.onPause();

		// adView is null when the com.facebook.ads banner was chosen, hence the check.
		if(adView!=null){

			adView.pause();

		}

	}
	
	@Override
	public void onResume() {

		super.onResume();

		if(adView!=null){

			adView.resume();

		}

	}
	
	/**
	 * Builds the screen from the launching Intent's extras. getExtras must not be null, since
	 * every field below is read from it.
	 */
	@Override
	public void onCreate(Bundle b) {

		super.onCreate(b);

		setContentView(R.layout.activity_player_music);

		this.dbHelper = DatabaseHelper.getInstance(getApplicationContext());

		this.database = dbHelper.getWritableDatabase();

		final Bundle bundle = getIntent().getExtras();

		this.songTitle = bundle.getString("songtitle");

		this.album = bundle.getString("album");

		this.year = bundle.getString("year");

		this.lyric = bundle.getString("lyric");

		this.path = bundle.getString("path");

		// "isadmob" arrives as a string, not a boolean; a missing value parses to false.
		this.isAdmob = Boolean.parseBoolean(bundle.getString("isadmob"));

		// A missing "isvisible" reads as false, which gives the lyrics-only layout.
		final boolean isVisible = bundle.getBoolean("isvisible");

		this.songOrder = bundle.getInt("favsequence");

		this.lyricEnglish = bundle.getString("lyricenglish");

		this.isFavourite = bundle.getBoolean("isfavourite");

		this.isInMobiInters = bundle.getString("isinmobiinters");

		final String isInMobiBanner2 = bundle.getString("isinmobibanner2");

		titleView = findViewById(R.id.tv_title);

		albumView = findViewById(R.id.tv_album);

		lyricView = findViewById(R.id.tv_lyric);
		
		// For album "X" and year "Y" this shows "X - Y".
		final String albumWithYear = album + " - " + year;

		titleView.setText(songTitle);

		albumView.setText(albumWithYear);

		lyricView.setText(lyric);

		// Each branch shows the interstitial as soon as it loads instead of keeping it for later.
		if(isAdmob){

			if(Boolean.parseBoolean(isInMobiInters)){

				final com.facebook.ads.InterstitialAd interstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.audienceNetworkInterstisialKey));

				// Only onAdLoaded acts, by showing the ad; the other callbacks are left empty.
				final com.facebook.ads.InterstitialAdListener listener = new com.facebook.ads.InterstitialAdListener() {

					@Override
					public void onInterstitialDisplayed(Ad ad) {



					}

					@Override
					public void onInterstitialDismissed(Ad ad) {



					}

					@Override
					public void onError(Ad ad, AdError adError) {



					}

					@Override
					public void onAdLoaded(Ad ad) {

						interstitial.show();

					}

					@Override
					public void onAdClicked(Ad ad) {



					}

					@Override
					public void onLoggingImpression(Ad ad) {



					}

				};

				interstitial.loadAd(interstitial.buildLoadAdConfig().withAdListener(listener).build());

			}else{

				final AdRequest adRequest = new AdRequest.Builder().build();

				// The load is asynchronous; the callback stores the ad in the field before showing
				// it.
				InterstitialAd.load(this, getString(R.string.adMobInterstisialKey), adRequest, new InterstitialAdLoadCallback() {

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {

						interstitialAd = null;

					}

					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {

						ActivityMusicPlayer.this.interstitialAd = interstitialAd;

						interstitialAd.show(ActivityMusicPlayer.this);

					}

				});

			}

		}

		MusicHelper.setStatusBarColor(this, R.color.grey_10);

		MusicHelper.setLightStatusBar(this);

		// The layout has its own title views, so the action bar is hidden; getSupportActionBar
		// must not return null for the theme used.
		getSupportActionBar().hide();
		
		romanButton = findViewById(R.id.bt_roman);

		englishButton = findViewById(R.id.bt_english);

		// Both listeners get the activity itself, giving them access to its public lyric fields
		// and views.
		romanButton.setOnClickListener(new RomanLyricListener(this));

		englishButton.setOnClickListener(new EnglishLyricListener(this));

		final LinearLayout controlLayout = findViewById(R.id.ll_player_control);

		// The player, its controls, the notification channel and the receiver exist only in this
		// branch.
		if(isVisible){

			if(!database.isOpen()){

				database = dbHelper.getWritableDatabase();

			}

			final String updateDownloadedQuery;

			final String countOfSongsQuery;

			// In favourites mode the downloaded flag lives on mastermusicsorting, so a subquery
			// maps favsongorder to that song's seqno.
			if(isFavourite){

				updateDownloadedQuery = "update mastermusicsorting set " +

						"isdownload = 'true' where seqno = " +

						"(select seqno from mastermusicfavourite where " +

						"favsongorder = " + songOrder + " )";

				countOfSongsQuery = "select MAX(favsongorder) from mastermusicfavourite";

			}else{

				updateDownloadedQuery = "update mastermusicsorting set " +

						"isdownload = 'true' where songorder = " + songOrder;

				countOfSongsQuery = "select MAX(SeqNo) from mastermusicsorting";

			}

			// A song without its file is marked by the download's end instead.
			if(new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.dir_name) + "/" + path).exists()){

				// Marks the song downloaded when its file is already present in the folder.
				database.execSQL(updateDownloadedQuery);

			}

			// An aggregate query returns one row, so moveToFirst succeeds even when the table is
			// empty.
			final Cursor maxSongOrderCursor = database.rawQuery(countOfSongsQuery, null);

			if (maxSongOrderCursor.moveToFirst()) {

				this.songCount = maxSongOrderCursor.getInt(0);

			}

			maxSongOrderCursor.close();

			// Closed and reopened straight away because every access follows the same open, query,
			// close pattern.
			database.close();

			if(!database.isOpen()){

				database = dbHelper.getWritableDatabase();

			}

			boolean isShuffle = false;

			boolean isRepeat = false;

			// The flags are stored as text, and Boolean.parseBoolean turns "true" into true and
			// anything else into false.
			final Cursor controlCursor = database.rawQuery("select isshuffle,isrepeat from mastercontrol", null);

			if(controlCursor.moveToFirst()){

				isShuffle = Boolean.parseBoolean(controlCursor.getString(0));

				isRepeat = Boolean.parseBoolean(controlCursor.getString(1));

			}

			controlCursor.close();

			database.close();

			final ImageButton shuffleButton = findViewById(R.id.bt_shuffle);

			final ImageButton repeatButton = findViewById(R.id.bt_repeat);

			if(isShuffle){

				// The button's selected state is kept as a tag keyed by its own id. "selected"
				// means on and null means off; toggleButtonState and controlClick read the same
				// tag.
				shuffleButton.setTag(shuffleButton.getId(), "selected");

				shuffleButton.setColorFilter(getResources().getColor(R.color.purple_300), PorterDuff.Mode.SRC_ATOP);

			}else{
				
				shuffleButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

				shuffleButton.setTag(shuffleButton.getId(), null);
				
			}

			if(isRepeat){

				repeatButton.setTag(repeatButton.getId(), "selected");

				repeatButton.setColorFilter(getResources().getColor(R.color.purple_300), PorterDuff.Mode.SRC_ATOP);

			}else{

				repeatButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

				repeatButton.setTag(repeatButton.getId(), null);

			}

			seekBar = findViewById(R.id.seek_song_progressbar);

			playFab = findViewById(R.id.bt_play);

			seekBar.setProgress(0);

			// A fine 0 to 10000 scale, so updateProgress maps playback position to hundredths of a
			// percent.
			seekBar.setMax(10000);

			currentDurationView = findViewById(R.id.tv_song_current_duration);

			totalDurationView = findViewById(R.id.tv_song_total_duration);

			mediaPlayer = new MediaPlayer();

			// Completion handling is left to PlaybackCompletionListener, which gets this activity.
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));

			// Tells the later steps whether prepare succeeded, since a failure is caught rather
			// than rethrown.
			boolean prepared = false;

			try{
			
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				// The file path is the external storage root, then the folder name from dir_name,
				// then path; restartPlayback and DownloadTask build the same location.
				mediaPlayer.setDataSource(Environment.getExternalStorageDirectory() + "/" + getString(R.string.dir_name) + "/" + path);

				mediaPlayer.prepare();

				prepared = true;

			}catch (final Exception e){

				// A failed prepare is treated as a missing file: online it starts a download,
				// offline it only shows a toast.
				if(isOnline()){

                    startDownload();

                }else{

                    Toast.makeText(getApplicationContext(),
                            "This song can be played offline " +
                                    "after you download it first, " +
                                    "please turn on your internet connection !",
                            Toast.LENGTH_SHORT).show();

                }

			}
			
			// Must exist before updateProgress runs below, because that method formats both
			// durations with it.
			timeFormatter = new TimeFormatter();

			seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

			playFab.setOnClickListener(new PlayPauseListener(this));

			// An unprepared player is left alone; a finished download starts it in restartPlayback.
			if(prepared){

				updateProgress();

			}

			// The controls are shown even when prepare failed, so the user can still switch songs.
			controlLayout.setVisibility(View.VISIBLE);

			if(prepared){

				mediaPlayer.start();

				playFab.setImageResource(R.drawable.ic_pause);

				// Starts the 100 ms refresh loop; progressRunnable keeps reposting itself only
				// while playing.
				handler.post(progressRunnable);

			}

			// From API 26 notifications need a channel, so "btssongs" is created before the first
			// notifyPlayback. Low importance means it makes no sound.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

					NotificationChannel channel = new NotificationChannel(

							"btssongs",

							"northwind",

							NotificationManager.IMPORTANCE_LOW);

					notificationManager = getSystemService(NotificationManager.class);

					if (notificationManager != null) {

						notificationManager.createNotificationChannel(channel);

					}

				}

				// Notification buttons reach the activity as broadcasts with action "BTS_SONGS"
				// and an "actionname" extra.
				registerReceiver(actionReceiver, new IntentFilter("BTS_SONGS"));

				startService(new Intent(getBaseContext(), OnClearFromRecentServices.class));

			}

			// The last argument 1 marks the playing state; actionplay passes 0 when pausing and 1
			// when resuming.
			MusicHelper.notifyPlayback(ActivityMusicPlayer.this, album + " - " + year, songTitle, 1);

		}else{

			// Lyrics-only layout: the controls are gone, and the lyric scroll view is placed below
			// ll_title with bottom padding.
			controlLayout.setVisibility(View.GONE);

			final ScrollView titleLayout = findViewById(R.id.sv_title);

			final RelativeLayout.LayoutParams layoutParams =

					new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

			layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_title);

			// Converts 50 dp to pixels with the system density; at density 3.0 this is 150 px.
			final int pixels = (int) (50 *

					Resources.getSystem().getDisplayMetrics().density);

			titleLayout.setLayoutParams(layoutParams);

			titleLayout.setPadding(0, 0, 0, pixels);

		}

		// Same rule as the interstitial: "true" adds a com.facebook.ads banner in code, anything
		// else loads the Google banner already in the layout.
		if(Boolean.parseBoolean(isInMobiBanner2)){

			final com.facebook.ads.AdView adView =

					new com.facebook.ads.AdView(

							this,

							getString(R.string.audienceNetworkBannerKey),

							AdSize.BANNER_HEIGHT_50);

			final LinearLayout adContainer = findViewById(R.id.banner_container);

			adContainer.addView(adView);

			adView.loadAd();

		}else{

			final AdRequest adRequest = new AdRequest.Builder().build();

			this.adView = findViewById(R.id.adView);

			adView.loadAd(adRequest);
			
		}

	}

	/**
	 * Flips the tag-based state and tints the button to match, returning the new state. An
	 * unselected button becomes "selected" and purple, and the method returns true.
	 */
	public final boolean toggleButtonState(final ImageButton button) {

		final String code = (String) button.getTag(button.getId());

		if (code != null) {

			button.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

			button.setTag(button.getId(), null);

			return false;

		} else {

			button.setTag(button.getId(), "selected");

			button.setColorFilter(getResources().getColor(R.color.purple_300), PorterDuff.Mode.SRC_ATOP);

			return true;

		}

	}
	
	/**
	 * Called once after prepare and then by progressRunnable. It shows both times and moves the
	 * seek bar.
	 */
	public final void updateProgress() {

		final long totalDuration = mediaPlayer.getDuration();

		final long currentDuration = mediaPlayer.getCurrentPosition();

		totalDurationView.setText(timeFormatter.formatDuration(totalDuration));

		currentDurationView.setText(timeFormatter.formatDuration(currentDuration));

		// Progress on the seek bar's 0..10000 scale
		final int progress = Double.valueOf((double) currentDuration / (double) totalDuration * 10000.0).intValue();

		// For 30000 ms played of 120000 ms the progress is 0.25 × 10000 = 2500. With both
		// durations 0 the division gives NaN, which intValue turns into 0.
		seekBar.setProgress(progress);

	}
	
	/**
	 * Handles the player's buttons by view id. Previous and next switch songs; shuffle and repeat
	 * store a flag and flip the button tint.
	 */
	public void controlClick(View v) {

		switch (v.getId()) {

			case R.id.bt_prev:
			case R.id.bt_next:
				
				// The database may have been closed by the last step, so it is reopened before
				// reading the shuffle flag.
				if(!database.isOpen()){
					
					database = dbHelper.getWritableDatabase();
					
				}
				
				boolean isShuffle = false;

				final Cursor controlCursor =

						database.rawQuery(

								"select isshuffle from mastercontrol", null);

				if(controlCursor.moveToFirst()){

					isShuffle = Boolean.parseBoolean(controlCursor.getString(0));

				}

				controlCursor.close();

				String query;

				// nextInt(songCount) yields 0 to songCount − 1, and the increment makes it 1 to
				// songCount; with 70 songs any position from 1 to 70 can come up. songCount must
				// be positive here.
				if(isShuffle){

					songOrder = new Random().nextInt(songCount);

					songOrder++;

					if(isFavourite){

						query = "where b.favsongorder = " + songOrder;

					}else{

						query = "where b.songorder = " + songOrder;

					}

				}else{
				
					if(v.getId()==R.id.bt_prev){
						
						// At position 1, previous does not wrap; it reloads the same song.
						if(songOrder!=1){
							
							songOrder--;
							
							if(isFavourite){

								query = "where b.favsongorder = " + songOrder;

							}else{

								query = "where b.songorder = " + songOrder;

							}
							
						}else{

							if(isFavourite){

								query = "where b.favsongorder = " + songOrder;

							}else{

								query = "where b.songorder = " + songOrder;

							}

						}
						
					}else{
						
						// Next wraps to the start: with songCount 70, position 70 goes to 1, and
						// any lower position goes up by one.
						if(songOrder==songCount){

							songOrder = 1;

							if(isFavourite){

								query = "where b.favsongorder = " + songOrder;

							}else{

								query = "where b.songorder = " + songOrder;

							}
							
						}else{
							
							songOrder++;
							
							if(isFavourite){

								query = "where b.favsongorder = " + songOrder;

							}else{

								query = "where b.songorder = " + songOrder;

							}
							
						}
						
					}
				
				}
				
				final String mTable;

				if(isFavourite){

					mTable = "mastermusicfavourite";

				}else{

					mTable = "mastermusicsorting";

				}
				
				// Joins the catalogue row to the chosen ordering table by seqno. If no row
				// matches, the fields keep their previous song's values.
				final Cursor c =

						database.rawQuery(

								"select a.title,album,year,lyric," +

										"path,isadmob,lyricenglish from mastermusic " +

										"a inner join " + mTable + " b on " +

										"b.seqno = a.seqno " + query, null);

				if(c.moveToFirst()){

					songTitle = c.getString(0);

					album = c.getString(1);

					year = c.getString(2);

					lyric = c.getString(3);

					path = c.getString(4);

					isAdmob = Boolean.parseBoolean(c.getString(5));

					lyricEnglish = c.getString(6);
					
				}
				
				c.close();

				database.close();

				final String albumWithYear = album + " - " + year;

				titleView.setText(songTitle);

				albumView.setText(albumWithYear);

				// Keeps the lyric language the user last chose when the song changes.
				if(showRoman){

					lyricView.setText(lyric);

				}else{

					lyricView.setText(lyricEnglish);

				}
				
				// 1 lets restartPlayback start a download when the new song's file cannot be
				// prepared.
				restartPlayback(1);

				MusicHelper.notifyPlayback(ActivityMusicPlayer.this, album + " - " + year, songTitle, 1);
				
				break;
				
			case R.id.bt_shuffle:

				if(!database.isOpen()){

					database = dbHelper.getWritableDatabase();

				}

				final ContentValues contentValues = new ContentValues();

				// A non-null tag means shuffle was on before this click, so the stored flag is set
				// to the opposite value.
				if (v.getTag(v.getId()) != null) {

					contentValues.put("isshuffle", "false");

					database.update("mastercontrol", contentValues, "", new String[]{});

				} else {

					contentValues.put("isshuffle", "true");

					database.update("mastercontrol", contentValues, "", new String[]{});

				}

				contentValues.clear();

				database.close();

				// Tint and tag flip only after the write, so the tag read above reflects the state
				// before the click.
				toggleButtonState((ImageButton) v);

				break;

			case R.id.bt_repeat:

				if(!database.isOpen()){

					database = dbHelper.getWritableDatabase();

				}

				final ContentValues contentValues1 = new ContentValues();

				// Same pattern as shuffle, for the repeat flag in mastercontrol.
				if (v.getTag(v.getId()) != null) {

					contentValues1.put("isrepeat", "false");

					database.update("mastercontrol", contentValues1, "", new String[]{});

				} else {

					contentValues1.put("isrepeat", "true");

					database.update("mastercontrol", contentValues1, "", new String[]{});

				}

				contentValues1.clear();

				database.close();

				toggleButtonState((ImageButton) v);

				break;

		}

	}
	
	/**
	 * Refreshes progress and reposts itself every 100 ms while the player plays. Once paused or
	 * finished the loop ends, so starting playback must post it again.
	 */
	public final Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {

			updateProgress();

			if (mediaPlayer.isPlaying()) {

				handler.postDelayed(this, 100);

			}

		}

	};

	@Override
	public void onDestroy() {

		super.onDestroy();

		if (handler != null) {

			// Removed before the player is released, so no queued run calls getDuration on a
			// released player.
			handler.removeCallbacks(progressRunnable);

		}

		if (mediaPlayer != null) {

			mediaPlayer.release();

		}

		if (adView != null) {

			adView.destroy();

		}

		interstitialAd = null;

		// Clears the cache of the Ion library's default instance when the screen closes.
		final FileCache cache = Ion.getDefault(getApplicationContext()).getCache();

		if (cache != null) {

			cache.clear();

		}

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){

			// notificationManager is only non-null after the channel was made, so this check also
			// guards the unregister against a receiver never registered.
			if(notificationManager!=null){

				notificationManager.cancelAll();

				// notificationManager is set where actionReceiver is registered
				unregisterReceiver(actionReceiver);

			}

		}

	}

	/**
	 * Handles notification actions. "actionprevious" and "actionnext" use the same steps as the
	 * previous and next buttons in controlClick, but call restartPlayback(2), so a missing file
	 * only shows a toast instead of downloading.
	 */
	public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is chosen by the "actionname" extra; a broadcast without extras would
			// fail here.
			String action = intent.getExtras().getString("actionname");
			switch (action){
				case "actionprevious":
					if(!database.isOpen()){

						database = dbHelper.getWritableDatabase();

					}

					boolean isShuffle = false;

					final Cursor controlCursor =

							database.rawQuery(

									"select isshuffle from mastercontrol", null);

					if(controlCursor.moveToFirst()){

						isShuffle = Boolean.parseBoolean(controlCursor.getString(0));

					}

					controlCursor.close();

					String query;

					if(isShuffle){

						songOrder = new Random().nextInt(songCount);

						songOrder++;

						if(isFavourite){

							query = "where b.favsongorder = " + songOrder;

						}else{

							query = "where b.songorder = " + songOrder;

						}

					}else{

						if(songOrder!=1){

							songOrder--;

							if(isFavourite){

								query = "where b.favsongorder = " + songOrder;

							}else{

								query = "where b.songorder = " + songOrder;

							}

						}else{

							if(isFavourite){

								query = "where b.favsongorder = " + songOrder;

							}else{

								query = "where b.songorder = " + songOrder;

							}

						}

					}

					final String mTable;

					if(isFavourite){

						mTable = "mastermusicfavourite";

					}else{

						mTable = "mastermusicsorting";

					}

					final Cursor c =

							database.rawQuery(

									"select a.title,album,year,lyric," +

											"path,isadmob,lyricenglish from mastermusic " +

											"a inner join " + mTable + " b on " +

											"b.seqno = a.seqno " + query, null);

					if(c.moveToFirst()){

						songTitle = c.getString(0);

						album = c.getString(1);

						year = c.getString(2);

						lyric = c.getString(3);

						path = c.getString(4);

						isAdmob = Boolean.parseBoolean(c.getString(5));

						lyricEnglish = c.getString(6);

					}

					c.close();

					database.close();

					final String albumWithYear = album + " - " + year;

					titleView.setText(songTitle);

					albumView.setText(albumWithYear);

					if(showRoman){

						lyricView.setText(lyric);

					}else{

						lyricView.setText(lyricEnglish);

					}

					restartPlayback(2);

					MusicHelper.notifyPlayback(ActivityMusicPlayer.this, album + " - " + year, songTitle, 1);
					break;
				// The notification is updated before the player toggles: 0 when it is about to
				// pause, 1 when it is about to resume.
				case "actionplay":
					if(mediaPlayer.isPlaying()){
						MusicHelper.notifyPlayback(ActivityMusicPlayer.this, album + " - " + year, songTitle, 0);
					}else{
						MusicHelper.notifyPlayback(ActivityMusicPlayer.this, album + " - " + year, songTitle, 1);
					}
					if (mediaPlayer.isPlaying()) {

						mediaPlayer.pause();

						playFab.setImageResource(R.drawable.ic_play_arrow);

					} else {

						mediaPlayer.start();

						playFab.setImageResource(R.drawable.ic_pause);

						// Restarts the progress loop, which stopped itself while paused.
						handler.post(progressRunnable);
					}
					break;
				case "actionnext":
					if(!database.isOpen()){

						database = dbHelper.getWritableDatabase();

					}

					boolean isShuffle1 = false;

					final Cursor controlCursor1 =

							database.rawQuery(

									"select isshuffle from mastercontrol", null);

					if(controlCursor1.moveToFirst()){

						isShuffle1 = Boolean.parseBoolean(controlCursor1.getString(0));

					}

					controlCursor1.close();

					String query1;

					if(isShuffle1){

						songOrder = new Random().nextInt(songCount);

						songOrder++;

						if(isFavourite){

							query1 = "where b.favsongorder = " + songOrder;

						}else{

							query1 = "where b.songorder = " + songOrder;

						}

					}else{

						// Same wrap as the next button: the last position goes back to 1.
						if(songOrder==songCount){

							songOrder = 1;

							if(isFavourite){

								query1 = "where b.favsongorder = " + songOrder;

							}else{

								query1 = "where b.songorder = " + songOrder;

							}

						}else{

							songOrder++;

							if(isFavourite){

								query1 = "where b.favsongorder = " + songOrder;

							}else{

								query1 = "where b.songorder = " + songOrder;

							}

						}

					}

					final String mTable1;

					if(isFavourite){

						mTable1 = "mastermusicfavourite";

					}else{

						mTable1 = "mastermusicsorting";

					}

					final Cursor c1 =

							database.rawQuery(

									"select a.title,album,year,lyric," +

											"path,isadmob,lyricenglish from mastermusic " +

											"a inner join " + mTable1 + " b on " +

											"b.seqno = a.seqno " + query1, null);

					if(c1.moveToFirst()){

						songTitle = c1.getString(0);

						album = c1.getString(1);

						year = c1.getString(2);

						lyric = c1.getString(3);

						path = c1.getString(4);

						isAdmob = Boolean.parseBoolean(c1.getString(5));

						lyricEnglish = c1.getString(6);

					}

					c1.close();

					database.close();

					final String albumWithYear1 = album + " - " + year;

					titleView.setText(songTitle);

					albumView.setText(albumWithYear1);

					if(showRoman){

						lyricView.setText(lyric);

					}else{

						lyricView.setText(lyricEnglish);

					}

					restartPlayback(2);

					MusicHelper.notifyPlayback(ActivityMusicPlayer.this, album + " - " + year, songTitle, 1);
					break;
			}
		}
	};

	/**
	 * Captures the current path and songOrder, so the task marks and replays the song chosen when
	 * the download began.
	 */
	public final void startDownload() {

		new DownloadTask(this, path, songOrder, isFavourite).execute(new Void[]{null});

	}

	/**
	 * Only reports that some network is connected, not that the download server can be reached.
	 */
	public final boolean isOnline() {

		final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo netInfo = cm.getActiveNetworkInfo();

		return netInfo != null && netInfo.isConnected();

	}

	// fromChange == 1 starts a download when the song file cannot be played
	public final void restartPlayback(final int fromChange) {

		// stop and reset return the player to its idle state, the only state where setDataSource
		// may be called. Any exception from these steps, such as prepare failing on a missing
		// file, goes to the catch.
		try{

			mediaPlayer.stop();

			mediaPlayer.reset();

			// Removed before the repost below, so only one refresh loop runs.
			handler.removeCallbacks(progressRunnable);

			mediaPlayer.setDataSource(Environment.getExternalStorageDirectory() + "/" + getString(R.string.dir_name) + "/" + path);

			mediaPlayer.prepare();

			mediaPlayer.start();

			playFab.setImageResource(R.drawable.ic_pause);

			handler.post(progressRunnable);

			// Ads are only shown once the new song actually starts playing.
			if(isAdmob){

				if(Boolean.parseBoolean(isInMobiInters)){

					final com.facebook.ads.InterstitialAd interstitial = new com.facebook.ads.InterstitialAd(ActivityMusicPlayer.this, getString(R.string.audienceNetworkInterstisialKey));

					final com.facebook.ads.InterstitialAdListener listener = new com.facebook.ads.InterstitialAdListener() {

						@Override
						public void onInterstitialDisplayed(Ad ad) {



						}

						@Override
						public void onInterstitialDismissed(Ad ad) {



						}

						@Override
						public void onError(Ad ad, AdError adError) {



						}

						@Override
						public void onAdLoaded(Ad ad) {

							interstitial.show();

						}

						@Override
						public void onAdClicked(Ad ad) {



						}

						@Override
						public void onLoggingImpression(Ad ad) {



						}

					};

					interstitial.loadAd(interstitial.buildLoadAdConfig().withAdListener(listener).build());

				}else{

					final AdRequest adRequest = new AdRequest.Builder().build();

					InterstitialAd.load(ActivityMusicPlayer.this, getString(R.string.adMobInterstisialKey), adRequest, new InterstitialAdLoadCallback() {

						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {

							interstitialAd = null;

						}

						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {

							ActivityMusicPlayer.this.interstitialAd = interstitialAd;

							interstitialAd.show(ActivityMusicPlayer.this);

						}

					});

				}

			}

		}catch (final Exception e){

			// Previous, next and the finished download pass 1; notification actions pass 2 and
			// only get the longer toast.
			if(fromChange==1){

				if(isOnline()){

					startDownload();

				}else{

					Toast.makeText(getApplicationContext(),
							"This song can be played offline " +
									"after you download it first, " +
									"please turn on your internet connection !",
							Toast.LENGTH_SHORT).show();

				}

			}else{

				Toast.makeText(getApplicationContext(),
						"This song can be played offline " +
								"after you download it first !",
						Toast.LENGTH_LONG).show();

			}

		}
		
	}
	
	/**
	 * Downloads one song file into the music folder behind a progress dialog. It then marks the
	 * song downloaded in the database and asks the activity to replay it. doInBackground returns
	 * null on success or cancellation, or a text message on failure.
	 */
	public static class DownloadTask extends AsyncTask {

		/**
		 * Weak, so a running download does not keep the activity alive by itself.
		 */
		public WeakReference<ActivityMusicPlayer> activityRef;
		
		public ProgressDialog progressDialog;
		
		public final String fileName;
		
		public final DatabaseHelper dbHelper;
		
		/**
		 * Copied from the activity at construction and reopened in onPostExecute if it was closed
		 * by then.
		 */
		public SQLiteDatabase database;

		public final int songOrder;

		public final boolean isFavourite;
		
		public DownloadTask(final ActivityMusicPlayer context, final String fileName, final int order, final boolean fav) {

            this.activityRef = new WeakReference<>(context);

            this.fileName = fileName;

            this.dbHelper = activityRef.get().dbHelper;

            this.database = activityRef.get().database;

            this.songOrder = order;

            this.isFavourite = fav;

        }
		
		/**
		 * Runs on the UI thread before the download. The dialog cannot be dismissed by the user,
		 * counts 0 to 100, and hides the "current/max" numbers because the number format is null.
		 */
		@Override
        public void onPreExecute() {

            super.onPreExecute();

            progressDialog = new ProgressDialog(activityRef.get());

            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            progressDialog.setCancelable(false);

            progressDialog.setMax(100);

            progressDialog.setProgressNumberFormat(null);

            progressDialog.setMessage("Downloading...");

            progressDialog.show();

        }

        @Override
        public Object doInBackground(final Object[] sUrl) {

            InputStream input = null;

            FileOutputStream output = null;

            try {

                // The file name is appended to the base address held in the url2 string resource.
                final URL url = new URL(activityRef.get().getString(R.string.url2) + fileName);

                final HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.connect();

                // Any status other than 200 returns a message, which onPostExecute treats as
                // failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)

                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

                // This is -1 when the server sends no length; then the progress bar is simply not
                // moved.
                final int fileLength = connection.getContentLength();

                File directory = new File(Environment.getExternalStorageDirectory() + "/" + activityRef.get().getString(R.string.dir_name));

                // mkdir creates only the last folder, which is enough because its parent is the
                // storage root.
                if (!directory.exists())

                    directory.mkdir();

                input = connection.getInputStream();

                output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/" + activityRef.get().getString(R.string.dir_name) + "/" + fileName);

                final byte[] data = new byte[4096];

                long total = 0;

                int count;

                while ((count = input.read(data)) != -1) {

                    // Checked before each 4096-byte chunk, so a cancel stops within one read.
                    if (isCancelled()) {

                        input.close();

                        return null;

                    }

                    total += count;

                    if (fileLength > 0) {

                        // total is a long, so total × 100 does not overflow for large files;
                        // 250000 bytes of 1000000 gives 25.
                        progressDialog.setProgress((int) (total * 100 / fileLength));

                    }

                    output.write(data, 0, count);

                }

            } catch (final Exception e) {

                return e.toString();

            } finally {

                // Both streams are closed on every path, including early returns; close errors are
                // ignored.
                try {

                    if (output != null)

                        output.close();

                    if (input != null)

                        input.close();

                } catch (final IOException ignored) {



                }

            }

            return null;

        }

        @Override
        public void onCancelled() {

            // Cancellation skips onPostExecute, so the dialog must be dismissed here.
            Toast.makeText(activityRef.get(), "Download cancelled", Toast.LENGTH_SHORT).show();

            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.dismiss();

            }

        }

        @Override
        public void onPostExecute(final Object result) {

            String res = (String) result;

            // Dismissed first, on both success and failure.
            progressDialog.dismiss();

            if (res != null) {

                Toast.makeText(activityRef.get(), "Download failed, please try again..", Toast.LENGTH_SHORT).show();

                final String path = Environment.getExternalStorageDirectory().getPath() + "/" + activityRef.get().getString(R.string.dir_name) + "/" + fileName;

                final File file = new File(path);

                // A failed download may leave a partial file. Deleting it stops onCreate from
                // seeing an existing file and marking the song downloaded.
                if(file.exists()){

                    file.delete();

                }

            }else{

                if(!database.isOpen()){

                    database = dbHelper.getWritableDatabase();

                }

                final String updateDownloadedQuery;

                // Same update as in onCreate, keyed by the songOrder captured when the task
                // started.
                if(isFavourite){

                    updateDownloadedQuery = "update mastermusicsorting set " +

                            "isdownload = 'true' where seqno = " +

                            "(select seqno from mastermusicfavourite where " +

                            "favsongorder = " + songOrder + " )";

                }else{

                    updateDownloadedQuery = "update mastermusicsorting " +

                            "set isdownload = 'true' where songorder = " + songOrder;

                }

                database.execSQL(updateDownloadedQuery);

                database.close();

                // The file now exists, so replaying it through restartPlayback also shows an ad
                // when isAdmob is true.
                activityRef.get().restartPlayback(1);

            }

        }
		
	}

}
