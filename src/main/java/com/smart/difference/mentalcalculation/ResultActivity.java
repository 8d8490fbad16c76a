/*
 * Shows the end-of-game screen: the score from the starting intent, the stored best score, and a
 * strip of up to elements top leaderboard players. onCreate reads the intent and preferences,
 * saves a new best score, sets up the hidden slot views, the banner and interstitial ads and the
 * share dialog, and builds the games client; onStart then connects it. A successful connection
 * submits the best score and loads the top public all-time scores, whose callback fills the slots
 * in order and closes the loading dialog. A sign-in failure instead launches a resolution whose
 * answer returns in onActivityResult. The two buttons start a new game or quit.
 */
package com.smart.difference.mentalcalculation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;

/* ---------------- Show result game play -------------------*/

public class ResultActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    private static final String TAG = ResultActivity.class.getSimpleName();
    private ImageView imgNew, imgQuit;
    /**
     * iScore comes from the intent; iBestScore is the stored best, raised to iScore in onCreate
     * when beaten, and is the value submitted to the leaderboard.
     */
    private int iScore = 0, iLevel = 0, iBestScore = 0;
    private TextView txtScore, txtResult, txtBest;
    private String strResult;
    ShareDialog shareDialog;
    CallbackManager callbackManager;
    private Typeface typeFace;
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while a sign-in resolution screen is open, so a further connection failure does not
     * launch a second one; cleared in onActivityResult or when launching fails.
     */
    private boolean mIntentInProgress;
    private ProgressDialog mProgressDialog;
    private ArrayList<TopUserList> listTopUser;
    /**
     * Number of leaderboard slots, read from an integer resource; it sizes the slot arrays,
     * divides the screen width and caps how many scores are requested.
     */
    private int elements;
    private ImageManager manager;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    final private static AccelerateInterpolator sAccelerator = new AccelerateInterpolator();
    final private static DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
    /**
     * Profile image address for each slot, written by the score callback.
     */
    private Uri[] icon;
    private CircleImageView[] imgArray;
    private TextView[] txtScoreArr, txtRankArr, txtNameArr;
    /**
     * Pixel width given to each name and to each square slot image.
     */
    private int txtLength, imgLength;
    /**
     * index is the next slot to fill while the score callback walks the results, reset to 0 at
     * each load.
     */
    private int index = 0, i = 0; // default
    private boolean isNetworkConnected = false;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_activity);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        elements = getResources().getInteger(R.integer.top_width);
        // widthPixels is already in pixels, so each name gets the width of its slot
        txtLength = metrics.widthPixels/elements;
        // Both use the same width, e.g. a screen 1080 pixels wide with 5 slots gives 216, so each
        // image becomes 216 by 216.
        imgLength = metrics.widthPixels/elements;

        // method getIntent
        Intent intent = getIntent();
        // A missing Score extra shows 0.
        iScore = intent.getIntExtra("Score", 0);
        strResult = intent.getStringExtra("Result");
        listTopUser = new ArrayList<TopUserList>();
        // Check Internet Connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Either a mobile or a Wi-Fi network connected sets the flag. A device without one of
        // them has no info for it. The flag only decides whether the loading dialog is shown.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE),
                wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            isNetworkConnected = true;
        }
        // Create Instant In TextView
        this.icon = new Uri[elements];
        this.txtScoreArr = new TextView[elements];
        this.txtRankArr = new TextView[elements];
        this.txtNameArr = new TextView[elements];
        this.imgArray = new CircleImageView[elements];

        // method getDefaultSharedPreferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The best score lives under the key Score in the default shared preferences and reads as
        // 0 when nothing is stored yet.
        iBestScore = prefs.getInt("Score", 0);

        // Init AdMob
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        layout = findViewById(R.id.out_admob);
        // The banner container stays GONE, taking no space, until the ad listener below sees an ad
        // load.
        layout.setVisibility(View.GONE);
        layout.addView(adView);

        // find view by id
        typeFace = Typeface.createFromAsset(getAssets(), "VNIYahoo.ttf");
        txtScore = findViewById(R.id.txtScore);
        txtScore.setTypeface(typeFace);

        txtBest = findViewById(R.id.txtBest);
        txtBest.setTypeface(typeFace);

        txtScore.setText("" + iScore);
        txtResult = findViewById(R.id.txtResult);
        txtResult.setTypeface(typeFace);
        txtResult.setText(strResult);

        // Get TextView
        this.txtScoreArr[0] = findViewById(R.id.txtScoreOne);
        this.txtScoreArr[1] = findViewById(R.id.txtScoreTwo);
        this.txtScoreArr[2] = findViewById(R.id.txtScoreThree);
        this.txtRankArr[0] = findViewById(R.id.txtRankOne);
        this.txtRankArr[1] = findViewById(R.id.txtRankTwo);
        this.txtRankArr[2] = findViewById(R.id.txtRankThree);
        this.txtNameArr[0] = findViewById(R.id.txtNameOne);
        this.txtNameArr[1] = findViewById(R.id.txtNameTwo);
        this.txtNameArr[2] = findViewById(R.id.txtNameThree);
        this.imgArray[0] = findViewById(R.id.imgTopOne);
        this.imgArray[1] = findViewById(R.id.imgTopTwo);
        this.imgArray[2] = findViewById(R.id.imgTopThree);
        // Check element
        if(elements == 5 || elements == 7) {
            // 3 + 2 = 5
            this.txtScoreArr[3] = findViewById(R.id.txtScoreFour);
            this.txtRankArr[3] = findViewById(R.id.txtRankFour);
            this.txtNameArr[3] = findViewById(R.id.txtNameFour);
            this.imgArray[3] = findViewById(R.id.imgTopFour);
            this.txtScoreArr[4] = findViewById(R.id.txtScoreFive);
            this.txtRankArr[4] = findViewById(R.id.txtRankFive);
            this.txtNameArr[4] = findViewById(R.id.txtNameFive);
            this.imgArray[4] = findViewById(R.id.imgTopFive);
        }
        // Check element
        if(elements == 7) {
            // 5 + 2 = 7
            this.txtScoreArr[5] = findViewById(R.id.txtScoreSix);
            this.txtRankArr[5] = findViewById(R.id.txtRankSix);
            this.txtNameArr[5] = findViewById(R.id.txtNameSix);
            this.imgArray[5] = findViewById(R.id.imgTopSix);
            this.txtScoreArr[6] = findViewById(R.id.txtScoreSev);
            this.txtRankArr[6] = findViewById(R.id.txtRankSev);
            this.txtNameArr[6] = findViewById(R.id.txtNameSev);
            this.imgArray[6] = findViewById(R.id.imgTopSev);
        }

        // Every slot starts sized and hidden; a slot is shown only when the leaderboard returns a
        // score for it, so with fewer players than slots the rest stay hidden.
        for (int i=0; i<elements; i++){
            // setWidth TextView and CircleImageView -- use method px to pixel
            this.txtNameArr[i].setWidth(txtLength);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgLength, imgLength);
            this.imgArray[i].setLayoutParams(params);

            // setVisibility for INVISIBLE
            this.txtScoreArr[i].setVisibility(View.INVISIBLE);
            this.txtRankArr[i].setVisibility(View.INVISIBLE);
            this.txtNameArr[i].setVisibility(View.INVISIBLE);
            this.imgArray[i].setVisibility(View.INVISIBLE);
        }

        // With context
        manager = ImageManager.create(this);
        txtScoreArr[0].setVisibility(View.INVISIBLE);

        // find view by id
        imgNew = findViewById(R.id.imgNew);
        imgQuit = findViewById(R.id.imgQuit);
        imgNew.setOnClickListener(this);
        imgQuit.setOnClickListener(this);
        // The touch listener only animates and returns false, so the same tap still reaches
        // onClick.
        imgNew.setOnTouchListener(mImageViewPressListener);
        imgQuit.setOnTouchListener(mImageViewPressListener);
        // Built here but connected only in onStart; outcomes come back through this activity's
        // connection callbacks.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

        // Example: a stored best of 40 and a score of 55 writes and shows 55; a score of 30 leaves
        // 40. commit() writes synchronously.
        if(iBestScore < iScore){
            iBestScore = iScore;
            // method edit
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("Score", iBestScore);
            editor.commit();
        }

        txtBest.setText("" + iBestScore);

        // build ad request
        AdRequest adRequest = new AdRequest.Builder().build();
        // The same request object is reused for the interstitial below and for each of its
        // reloads.
        adView.loadAd(adRequest);

        // method banner ads
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
            }
        });

        // Initialises the sharing library before its callback manager and share dialog are created
        // below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // init facebook share
        callbackManager = CallbackManager.Factory.create();
        // config on ShareDialog
        shareDialog = new ShareDialog(this);
        // set callback
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {}

                    @Override
                    public void onCancel() {}

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                    }
                });

        // interstitial ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd.loadAd(adRequest);

        // method onAdClosed
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }
            @Override
            public void onAdOpened(){
                // Code to be executed when the ad is displayed.
            }
            @Override
            public void onAdClosed(){
                // Loads a fresh interstitial after each one closes, so isLoaded can be true again
                // later.
                mInterstitialAd.loadAd(adRequest);
            }
        });

        // method ShowProgressDialog
        if (isNetworkConnected) showProgressDialog();
    }

    /**
     * Each start connects; the result arrives in onConnected or onConnectionFailed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // openConnect
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // closeConnect; onStart connects again
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // 100 is the request code passed to startResolutionForResult in onConnectionFailed; the
        // two values must stay equal.
        if (requestCode == 100) {
            mIntentInProgress = false;
            // If the user cancels sign-in, nothing retries, the leaderboard stays hidden and the
            // loading dialog closes.
            if (responseCode != RESULT_OK) {
                hideProgressDialog();
                return;
            }
            // After a successful sign-in, reconnecting retries the connection so onConnected can
            // run.
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.reconnect();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Compares view identity to tell the two buttons apart.
        if(imgNew == v){

            // method new statActivity
            Intent intent = new Intent(this, MentalGamePlay.class);
            startActivity(intent);
            // Finishing removes this screen, so going back from the new game does not return to
            // this result.
            finish();

        } else if(imgQuit == v){

            // method show ads
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                // The interstitial is shown only once it has finished loading; either way the
                // screen then closes.
                mInterstitialAd.show();
            }
            finish();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Submits the stored best score rather than this game's score, then requests at most
        // elements top public all-time scores.
        Games.Leaderboards.submitScore(mGoogleApiClient,
                getString(R.string.leaderboard_good_brain), iBestScore);

        PendingResult<Leaderboards.LoadScoresResult> boardLoaderResult =
                Games.Leaderboards.loadTopScores(mGoogleApiClient,
                        getString(R.string.leaderboard_good_brain),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,LeaderboardVariant.COLLECTION_PUBLIC,
                        elements);

        // method getBoardLoader
        boardLoaderResult.setResultCallback(
                new ResultCallback<Leaderboards.LoadScoresResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadScoresResult scoresResult) {
                        // A null result skips the slots but still closes the dialog below.
                        if (scoresResult != null) {
                            // On any non-OK status, all slots stay hidden.
                            if (scoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                                // method get scores
                                LeaderboardScoreBuffer lsb = scoresResult.getScores();
                                Iterator<LeaderboardScore> ls = lsb.iterator();
                                index = 0; // default
                                // Each returned entry fills the next slot starting at 0; the
                                // request asked for at most elements scores, the length of every
                                // slot array.
                                while (ls.hasNext()) {

                                    LeaderboardScore lse = ls.next();
                                    icon[index] = lse.getScoreHolderHiResImageUri();
                                    txtScoreArr[index].setVisibility(View.VISIBLE);
                                    txtRankArr[index].setVisibility(View.VISIBLE);
                                    txtNameArr[index].setVisibility(View.VISIBLE);
                                    imgArray[index].setVisibility(View.VISIBLE);

                                    txtScoreArr[index].setText(lse.getDisplayScore());
                                    txtRankArr[index].setText(lse.getDisplayRank());
                                    txtNameArr[index].setText(lse.getScoreHolderDisplayName().toString());

                                    // Copied into a final local because the image arrives later,
                                    // after index has moved on; e.g. the first entry's drawable
                                    // still goes to imgArray[0].
                                    final int position = index;
                                    // btn_star is passed as the default image for this request.
                                    manager.loadImage(new ImageManager.OnImageLoadedListener() {

                                        @Override
                                        public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
                                            imgArray[position].setImageDrawable(drawable);
                                        }
                                    },icon[index], android.R.drawable.btn_star);

                                    index++;
                                }
                                // Every entry has been copied out, so the buffer is released.
                                lsb.release();
                            }
                        }
                        // The dialog closes once the load has answered, after every returned
                        // entry has been written.
                        hideProgressDialog();
                    }
                });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is reconnected right away.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // Only a sign-in error that has a resolution, with none already open, starts the sign-in
        // screen; its answer returns to onActivityResult with code 100.
        if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED && !mIntentInProgress && result.hasResolution()) {
            try {
                mIntentInProgress = true;
                result.startResolutionForResult(this, 100);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    // method showProgressDialog
    private void showProgressDialog() {

        // The dialog is created once and reused by later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // dismiss() removes its window, so none is left when the screen closes;
            // showProgressDialog can show the same dialog again.
            mProgressDialog.dismiss();
        }
    }

    // method test Bitmap
    public Bitmap loadBitmap(Uri uri) {
        // Looks up the file path of a media content address through its DATA column and decodes
        // that file; returns null when the query gives no cursor, no row or no path, or when
        // decoding fails.
        String[] PROJECTION_BITMAP = {
                MediaStore.Images.ImageColumns.DATA
        };
        Bitmap result = null;
        Cursor c = getContentResolver().query(uri, PROJECTION_BITMAP, null, null, null);
        if (c != null) {
            String path = null;
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
            // Closed before decoding, since only the path string is needed.
            c.close();
            if (path != null) {
                result = BitmapFactory.decodeFile(path);
            }
        }
        return result;
    }

    // method animate
    private View.OnTouchListener mImageViewPressListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {

            // Shrinks the button to 80% on press and restores it on release or cancel.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press decelerates into the shrink and a release or cancel accelerates back
                    // to full size; other actions, such as moves, change nothing.
                    v.animate().setDuration(MainMentalCal.SHORT_DURATION)
                            .scaleX(0.8f)
                            .scaleY(0.8f)
                            .setInterpolator(sDecelerator);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().setDuration(MainMentalCal.SHORT_DURATION)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setInterpolator(sAccelerator);
                    break;
            }
            return false;
        }
    };
}
