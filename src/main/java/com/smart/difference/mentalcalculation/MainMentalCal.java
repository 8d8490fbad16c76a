/*
 * Main menu screen: it pops its layout in with scale animations and shows a banner ad once one
 * loads. Four image buttons lead to a link share, a leaderboard, a sound toggle and the game
 * screen. onCreate wires everything up: the ad view, a one-shot pre-draw listener, click and press
 * listeners, the share dialog with its callback manager, and an auto-managed Games client. The
 * pre-draw listener grows the container from zero with an overshoot, then pops each child in one
 * after another. onActivityResult forwards results to the callback manager, and onDestroy releases
 * the ad view.
 */
package com.smart.difference.mentalcalculation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class MainMentalCal extends FragmentActivity
        implements View.OnClickListener{
    private static final String TAG = "MainActivity";
    /**
     * Durations in milliseconds: the long one for the container pop, the short one for the press
     * shrink and restore.
     */
    static long LONG_DURATION  = 500;
    static long SHORT_DURATION = 100;
    /**
     * Shared interpolators: decelerate while a button shrinks on press, accelerate while it grows
     * back.
     */
    private static final AccelerateInterpolator sAccelerator = new AccelerateInterpolator();
    private static final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
    /**
     * Created in onCreate; onActivityResult forwards every result to it, and that is how the share
     * dialog's callback gets called.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    private ImageView imgTitle,imgCal,imgFace,imgRanking,imgSound,imgPlay;
    private ViewGroup mContainer;
    /**
     * Built in onCreate with the Games API and auto-managed, so its connection follows this
     * activity's start and stop.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Holds the banner and stays GONE until the ad listener reports a loaded ad.
     */
    private LinearLayout layout;

    private AppApiClient appApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mental_cal);

        // The banner is built in code at smart size and placed inside the hidden out_admob layout.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        layout = findViewById(R.id.out_admob);
        layout.setVisibility(View.GONE);
        layout.addView(adView);

        //init Pop animation
        mContainer = findViewById(R.id.main_mental_cal);
        // Set up a pre-draw listener to launch pop animation
        ViewTreeObserver observer = mContainer.getViewTreeObserver();
        // The pop animation waits for the first pre-draw pass, when the container has been laid
        // out but not yet drawn.
        observer.addOnPreDrawListener(mPreDrawListener);


        imgTitle = findViewById(R.id.imgTitle) ;
        imgCal = findViewById(R.id.imgCal);
        imgFace = findViewById(R.id.imgFace);
        imgFace.setOnClickListener(this);
        imgFace.setOnTouchListener(mImageViewPressListener);

        imgRanking = findViewById(R.id.imgRanking);
        imgRanking.setOnClickListener(this);
        imgRanking.setOnTouchListener(mImageViewPressListener);

        imgSound = findViewById(R.id.imgSound);
        imgSound.setOnClickListener(this);
        imgSound.setOnTouchListener(mImageViewPressListener);
        // The icon mirrors the saved SoundRun flag; a missing key counts as sound on.
        imgSound.setImageResource(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("SoundRun", true)
                ? R.drawable.gamesound : R.drawable.gamesound_off);

        imgPlay =findViewById(R.id.imgPlay);
        imgPlay.setOnClickListener(this);
        imgPlay.setOnTouchListener(mImageViewPressListener);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Only a successful load reveals the banner; a failed load leaves the layout GONE.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
            }
        });

        //init Facebook share
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(MainMentalCal.this);
        // Success and cancel are ignored; only errors are printed.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }

        });

        // Each activity builds its own client, which goes with it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // A skipped sign-in keeps the menu open; ranking waits for a connection.
                        Log.e(TAG, connectionResult.toString());
                    }
                })
                .build();
    }
    @Override
    public void onClick(View view) {
        // Views are matched by identity against the four stored buttons; a click from any other
        // view does nothing.
        if(imgFace == view) {
            // When the dialog cannot show link content, the tap is dropped without any message.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle("Tính Nhanh Vui")
                        .setContentDescription(
                                "Tính nhanh vui một game toán học, dành tất cả mọi người rèn luyện trí não.")
                        .setContentUrl(Uri.parse("https://play.google.com/apps/publish/?dev_acc=00000000000000000000#MarketListingPlace:p=com.smart.difference.mentalcalculation"))
                        .build();
                shareDialog.show(linkContent);
            }
        }else if(imgRanking == view){

            // Without a connection the tap does nothing; with one it opens the leaderboard named
            // by leaderboard_good_brain under request code 1.
            String leaderboardId = getString(R.string.leaderboard_good_brain);
            if(mGoogleApiClient.isConnected())
                startActivityForResult(
                        Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboardId), 1);
        }else if(imgSound == view){
            // The menu plays no sound; it flips the "SoundRun" preference that the game screen reads.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            // The read defaults to true, so on a fresh install the first tap stores false and
            // shows the off icon.
            boolean isSoundPlay = !settings.getBoolean("SoundRun", true);
            // commit writes synchronously, so the new value is stored before the game screen can
            // read it.
            settings.edit().putBoolean("SoundRun", isSoundPlay).commit();
            imgSound.setImageResource(isSoundPlay ? R.drawable.gamesound : R.drawable.gamesound_off);
        }else if(imgPlay == view){
            // Starts the game with Digits set to 0 and finishes the menu, so this screen is no
            // longer on the back stack.
            Intent intent = new Intent(MainMentalCal.this,MentalGamePlay.class);
            intent.putExtra("Digits", 0);
            startActivity(intent);
            MainMentalCal.this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the share dialog's result to the callback registered on callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner together with the activity.
        if(adView!=null)
            adView.destroy();
    }
    /**
     * One listener is shared by all four buttons and gives them a press-down shrink.
     */
    private View.OnTouchListener mImageViewPressListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN shrinks the view to 80 percent; UP and a cancelled gesture restore its scale.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Over 100 ms a 200-pixel button shrinks to 160 pixels.
                    v.animate()
                            .setDuration(SHORT_DURATION)
                            .scaleX(.80f)
                            .scaleY(.80f)
                            .setInterpolator(sDecelerator);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    v.animate()
                            .setDuration(SHORT_DURATION)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setInterpolator(sAccelerator);
                    break;
                }
                default:
                    break;
            }

            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs and onClick fires.
            return false;
        }
    };

    // The pre-draw listener used to kick off the pop animation for this view.
    ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // The listener removes itself first, so the pop runs on the first frame only and not
            // on every later redraw.
            mContainer.getViewTreeObserver().removeOnPreDrawListener(this);
            // Starting at scale 0 keeps the container invisible until the animation grows it.
            mContainer.setScaleX(0);
            mContainer.setScaleY(0);
            // The overshoot carries the scale past 1 before it settles back.
            mContainer.animate().scaleX(1.f).scaleY(1.f).setInterpolator(new OvershootInterpolator());
            // animate() returns the same animator, so this call adds the 500 ms duration and end
            // action to the scale animation set up just above.
            mContainer.animate().setDuration(LONG_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    View view = findViewById(R.id.main_mental_cal);
                    view.setVisibility(View.VISIBLE);
                    // Once the container has finished growing, its children pop in one after
                    // another.
                    popChildrenIn((ViewGroup) view, null);
                }
            });
            // Returning false skips drawing this frame at full size; the animation schedules the
            // frames that follow.
            return false;
        }
    };
    /**
     * Created in onCreate and destroyed in onDestroy.
     */
    private AdView adView;

    /**
     * Builds one 150 ms scale-up animator per child and plays them in child order, so six children
     * take about 900 ms in all.
     */
    private void popChildrenIn(ViewGroup viewContainer, Runnable endAction) {

        OvershootInterpolator interpolator = new OvershootInterpolator();
        int count = viewContainer.getChildCount();
        // With no children the array is empty and the set has nothing to play.
        ObjectAnimator[] animators = new ObjectAnimator[count];

        // Generate animators for each child to animate them in.
        for (int i = 0; i < count; i++) {
            View child = viewContainer.getChildAt(i);

            // Reset the scale up front so there is no chance this child flashes showing its real
            // size or the scaled up version.
            child.setScaleX(0);
            child.setScaleY(0);

            // Generate an animator for the current child that grows to its normal size.
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(child, scaleX, scaleY);
            animator.setDuration(150);
            animator.setInterpolator(interpolator);
            animators[i] = animator;
        }

        // Generate an animator set for all of the children to pop in with, one after another.
        AnimatorSet popAnimator = new AnimatorSet();
        // playSequentially starts each child only after the one before it ends.
        popAnimator.playSequentially(animators);
        popAnimator.start();
        // When this animation set finishes executes an endAction if provided.
        if (endAction != null) {
            popAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }
            });
        }
    }

    @Override
    public void finish() {
        // Only delegates to the framework's finish, which onClick calls after starting the game.
        super.finish();
    }
}
