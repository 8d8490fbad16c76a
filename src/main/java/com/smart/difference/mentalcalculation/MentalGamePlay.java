/*
 * Runs a timed quiz screen: question and answer lines are read from the asset "caldata.txt", one
 * question is shown, and the player answers by pressing one of three image buttons whose position
 * (1 to 3) is compared with the stored answer. The first question has no timer. Each correct
 * answer raises the score, picks a new question and starts a DoGamePlayTask countdown that fills
 * the progress bar on the main thread through mHandler. A wrong answer or an expired countdown
 * opens ResultActivity with the score and a result string, then closes this screen. A SoundPool
 * plays a looping background track and effects, and the sound on/off choice is saved under the
 * preference "SoundRun".
 */
package com.smart.difference.mentalcalculation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MentalGamePlay extends Activity implements View.OnClickListener {
    private TextView txtScore;
    private TextView txtQuestion;
    private ImageView imgRes1;
    private ImageView imgRes2;
    private ImageView imgRes3;
    private ImageView imgSound;
    private ProgressBar prgTime;
    private AdView adView;
    private LinearLayout layout;
    private SoundPool sndPool = null;
    private ViewGroup mContainer;
    private int sndBack;
    private int streamBack;
    private int sndIncorrect;
    private int sndRight;
    private float volume;
    /**
     * Ticks elapsed in the current countdown; the background task writes it and posted runnables
     * read it to set the progress bar.
     */
    private int mProgressStatus = 0;
    /**
     * Countdown length in 100 ms ticks; also used as the progress bar maximum.
     */
    private int iMaxTime = 30;
    /**
     * Position of the pressed answer button, 1 to 3, or 0 when no answer button was pressed.
     */
    private int iBtnIndex = 0;
    private int iCorrectAns = -1;
    private int iScore = 0;
    /**
     * Index of the question last shown, so the next draw can reject an immediate repeat; -1 lets
     * any index through.
     */
    private int mOldQuestionIndex = -1;
    private int mQuestionCount = -1;
    private String strQuestion;
    /**
     * True while a countdown task is running; onClick clears it so that task's onPostExecute does
     * not end the game.
     */
    private boolean isThreadOn = false;
    private List<CalObject> calObList = new ArrayList<>();
    private Typeface typeFace;
    private Random random;
    private Handler mHandler = new Handler();
    private boolean isSoundPlay = true;
    /**
     * True once the looping background stream has been started, so it is started only once and
     * later only resumed.
     */
    private boolean isPlaying = false;
    /**
     * Set when the countdown expires so a click arriving afterwards is ignored by
     * nextSceneGamePlay.
     */
    private boolean isGameEnd = false;
    private static final int MAX_STREAMS = 5;
    private static final int streamType = AudioManager.STREAM_MUSIC;
    private DoGamePlayTask gamePlayTask;
    private static final AccelerateInterpolator sAccelerator = new AccelerateInterpolator();
    private static final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
    /**
     * Removes itself so it runs only for the first frame, and returns false to skip that frame so
     * the container is never drawn unscaled. The container then grows from 0 to full size with
     * overshoot, and afterwards its children pop in one at a time.
     */
    ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        public boolean onPreDraw() {
            mContainer.getViewTreeObserver().removeOnPreDrawListener(this);
            mContainer.setScaleX(0f);
            mContainer.setScaleY(0f);
            mContainer.animate().scaleX(1).scaleY(1).setInterpolator(new OvershootInterpolator());
            mContainer.animate()
                    .setDuration(MainMentalCal.LONG_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup mainViewGroup = findViewById(R.id.main_mental_cal);
                            mainViewGroup.setVisibility(View.VISIBLE);
                            popChildrenIn(mainViewGroup, null);
                        }
                    });
            return false;
        }
    };
    /**
     * Shrinks a button to 80% while pressed and restores it on release or cancel; returning false
     * leaves the event unconsumed so the click still reaches onClick.
     */
    private View.OnTouchListener mImageViewPressListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().setDuration(MainMentalCal.SHORT_DURATION).scaleX(0.8f).scaleY(0.8f).setInterpolator(sDecelerator);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().setDuration(MainMentalCal.SHORT_DURATION).scaleX(1f).scaleY(1f).setInterpolator(sAccelerator);
                    break;
            }
            return false;
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mental_game_play);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume is the music stream's fraction of its maximum, e.g. 6 of 15 gives 0.4, and is
        // used for both channels in every play call.
        volume = (float) audioManager.getStreamVolume(streamType) / audioManager.getStreamMaxVolume(streamType);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setVolumeControlStream(streamType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            SoundPool.Builder soundBldr = new SoundPool.Builder();
            soundBldr.setAudioAttributes(audioAttr)
                    .setMaxStreams(MAX_STREAMS);
            sndPool = soundBldr.build();
        } else {
            sndPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        }
        // load returns sample ids at once but decoding is asynchronous, so playback starts from
        // the load-complete listener.
        sndBack = sndPool.load(MentalGamePlay.this, R.raw.backgroundsound, 1);
        sndIncorrect = sndPool.load(MentalGamePlay.this, R.raw.cantmove, 1);
        sndRight = sndPool.load(MentalGamePlay.this, R.raw.click1, 1);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        layout = findViewById(R.id.out_admob);
        // The ad container stays hidden until the listener below reports a loaded ad.
        layout.setVisibility(View.GONE);
        layout.addView(adView);
        isSoundPlay = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("SoundRun", true);
        overridePendingTransition(0, 0);
        // Must run before mQuestionCount is set and before startGamePlay, which indexes calObList.
        getCalData();
        mQuestionCount = calObList.size();
        mContainer = findViewById(R.id.main_mental_cal);
        mContainer.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        typeFace = Typeface.createFromAsset(getAssets(), "VNIYahoo.ttf");
        txtScore = findViewById(R.id.txtScore);
        txtScore.setTypeface(typeFace);
        txtScore.setText("0");
        txtQuestion = findViewById(R.id.txtQuestion);
        txtQuestion.setTypeface(typeFace);
        imgRes1 = findViewById(R.id.imgBtnOne);
        imgRes1.setOnClickListener(this);
        imgRes1.setOnTouchListener(mImageViewPressListener);
        imgRes2 = findViewById(R.id.imgBtnTwo);
        imgRes2.setOnClickListener(this);
        imgRes2.setOnTouchListener(mImageViewPressListener);
        imgRes3 = findViewById(R.id.imgBtnThree);
        imgRes3.setOnClickListener(this);
        imgRes3.setOnTouchListener(mImageViewPressListener);
        imgSound = findViewById(R.id.imgSound);
        imgSound.setOnClickListener(this);
        imgSound.setOnTouchListener(mImageViewPressListener);
        if (isSoundPlay) {
            imgSound.setImageResource(R.drawable.gamesound);
        } else {
            imgSound.setImageResource(R.drawable.gamesound_off);
        }
        Drawable draw = getResources().getDrawable(R.drawable.progress_bar);
        prgTime = findViewById(R.id.prgBarTime);
        prgTime.setProgressDrawable(draw);
        prgTime.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
            }
        });
        sndPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // This callback runs once for each of the three loaded samples; the isPlaying
                // guard starts the looping (-1) background stream only on the first call and only
                // if sound is on.
                if (isSoundPlay && !isPlaying) {
                    isPlaying = true;
                    streamBack = sndPool.play(sndBack, volume, volume, 1, -1, 1f);
                }
                sndPool.play(sndRight, 0f, 0f, 1, 0, 1f);
            }
        });
        // Shows the first question only; no countdown starts until the first correct answer.
        startGamePlay();
    }

    @Override
    public void onClick(View v) {
        iBtnIndex = 0;
        // Turning sound off pauses every active stream. Turning it on resumes them if the loop had
        // started, or starts the loop now when sound was off at launch. The choice is written
        // synchronously with commit.
        if (imgSound == v) {
            if (isSoundPlay) {
                imgSound.setImageResource(R.drawable.gamesound_off);
                sndPool.autoPause();
                isSoundPlay = false;
            } else {
                if (isPlaying) {
                    sndPool.autoResume();
                } else {
                    streamBack = sndPool.play(sndBack, volume, volume, 1, -1, 1f);
                    isPlaying = true;
                }
                isSoundPlay = true;
                imgSound.setImageResource(R.drawable.gamesound);
            }
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("SoundRun", isSoundPlay);
            editor.commit();
        } else {
            // The countdown is cancelled and isThreadOn cleared before the answer is judged, so
            // the task cannot also report a timeout.
            if (isThreadOn) gamePlayTask.cancel(true);
            isThreadOn = false;
            if (imgRes1 == v) {
                iBtnIndex = 1;
            } else if (imgRes2 == v) {
                iBtnIndex = 2;
            } else if (imgRes3 == v) {
                iBtnIndex = 3;
            }
            nextSceneGamePlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
        sndPool.release();
        if (isThreadOn) gamePlayTask.cancel(true);
    }

    /**
     * Sets every child to scale 0 and gives each a 150 ms overshoot animation back to full size.
     * The animations play one after another, so n children take about 150 × n ms. endAction, when
     * given, runs after the last one ends.
     */
    private void popChildrenIn(ViewGroup vg, final Runnable endAction) {
        OvershootInterpolator interpolator = new OvershootInterpolator();
        int childCount = vg.getChildCount();
        ObjectAnimator[] anims = new ObjectAnimator[childCount];
        for (int i = 0; i < childCount; i++) {
            View child = vg.getChildAt(i);
            child.setScaleX(0f);
            child.setScaleY(0f);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1);
            ObjectAnimator a =
                    ObjectAnimator.ofPropertyValuesHolder(child, scaleX, scaleY);
            a.setDuration(150);
            a.setInterpolator(interpolator);
            anims[i] = a;
        }
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(anims);
        set.start();
        if (endAction != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops the background loop, cancels the countdown and closes the
        // activity without showing ResultActivity, so a paused game cannot be resumed.
        super.onPause();
        sndPool.stop(streamBack);
        if (isThreadOn) gamePlayTask.cancel(true);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sndPool.autoResume();
    }

    /**
     * Each line is split at its first ';': the text before it becomes the question and the trimmed
     * rest the answer, e.g. "5 + 3 = 8;2" gives "5 + 3 = 8" and "2". A line without ';' makes
     * substring throw, and only IOException is caught. A read failure leaves the list with
     * whatever lines were read.
     */
    public void getCalData() {
        AssetManager assetManager = getResources().getAssets();
        try (InputStream inputStream = assetManager.open("caldata.txt")) {
            InputStreamReader inputreader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;
            // Each line holds "question;answer"
            while ((line = buffreader.readLine()) != null) {
                final CalObject calObject = new CalObject();
                int index = line.indexOf(';', 0);
                calObject.setFormer(line.substring(0, index));
                calObject.setResult(line.substring(index + 1).trim());
                calObList.add(calObject);
            }
        } catch (IOException ignored) { }
    }

    private void startGamePlay() {
        // Resets the repeat guard so the first draw accepts any index.
        mOldQuestionIndex = -1;
        initASceneGamePlay();
        prgTime.setProgress(0);
        prgTime.setSecondaryProgress(iMaxTime);
        prgTime.setMax(iMaxTime);
    }

    public void initASceneGamePlay() {
        // The range of questions drawn from shifts as the score grows
        int iType = 0;
        int iMax;
        if (iScore < 5) {
            iMax = 10;
        } else if (iScore < 15) {
            iMax = 30;
            iType = 10;
        } else {
            iMax = mQuestionCount;
            iType = 25;
        }
        random = new Random();
        int iRand = 0;
        // Draws again until the index differs from the previous question's.
        do {
            iRand = random.nextInt(iMax);
            if (iRand < iType) iRand += iType;
            if (mOldQuestionIndex != iRand) {
                mOldQuestionIndex = iRand;
                break;
            }
        } while (true);
        strQuestion = calObList.get(iRand).getFormer();
        txtQuestion.setText(strQuestion + " ?");
        // The answer field must parse as an integer; otherwise parseInt throws
        // NumberFormatException.
        iCorrectAns = Integer.parseInt(calObList.get(iRand).getResult());
    }

    private void nextSceneGamePlay() {
        // After a timeout has ended the game, a late click does nothing.
        if (isGameEnd) return;
        try {
            // Sleeps 100 ms on the calling UI thread before judging the answer.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (iBtnIndex == iCorrectAns) {
            prgTime.setVisibility(View.VISIBLE);
            sndPool.play(sndRight, volume, volume, 1, 0, 1f);
            txtScore.setText("" + (++iScore));
            initASceneGamePlay();
            // Progress is reset before a new task is created, because an AsyncTask instance can
            // execute only once.
            mProgressStatus = 0;
            isThreadOn = true;
            gamePlayTask = new DoGamePlayTask();
            gamePlayTask.execute();
        } else {
            sndPool.play(sndIncorrect, volume, volume, 1, 0, 1f);
            Intent intent = new Intent(MentalGamePlay.this, ResultActivity.class);
            intent.putExtra("Score", iScore);
            // The result drops the character before "=" and the rest of the question, e.g. "5 + 3
            // = 8" has "=" at 6, substring(0, 5) is "5 + 3", giving "5 + 3 ≠ 2". The question must
            // contain "=" at position 1 or later, or substring throws.
            int index = strQuestion.indexOf("=");
            intent.putExtra("Result", strQuestion.substring(0, index - 1) + " \u2260 " + iBtnIndex);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Counts the countdown ticks on a background thread and posts progress updates to the UI. When
     * it finishes without being cancelled, it ends the game.
     */
    private class DoGamePlayTask extends AsyncTask<String, Void, Long> {

        @Override
        protected Long doInBackground(String... params) {
            // Each tick is 100 ms and iMaxTime is 30, so an answer must come within about 3
            // seconds. The loop stops early when isThreadOn is cleared by a click.
            while ((mProgressStatus < iMaxTime) && isThreadOn) {
                // cancel(true) also interrupts the sleep below. The caught InterruptedException
                // lets the loop reach this check on the next pass, and a cancelled task gets no
                // onPostExecute call.
                if (isCancelled()) {
                    isThreadOn = false;
                    break;
                }
                mProgressStatus++;
                // Each posted runnable reads mProgressStatus when it runs on the main thread, so
                // it shows the latest tick count rather than the value at posting.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        prgTime.setProgress(mProgressStatus);
                    }
                });
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return 1L;
        }

        @Override
        protected void onPostExecute(Long result) {
            // This runs only if the countdown ran out without a click. onClick clears isThreadOn
            // and cancels the task before judging the answer.
            if (isThreadOn) {
                isGameEnd = true;
                sndPool.play(sndIncorrect, volume, volume, 1, 0, 1f);
                Intent intent = new Intent(MentalGamePlay.this, ResultActivity.class);
                intent.putExtra("Score", iScore);
                // On timeout the result is the unanswered question followed by " ?".
                intent.putExtra("Result", strQuestion + " ?");
                startActivity(intent);
                isThreadOn = false;
                finish();
            }
        }
    }

    /**
     * Set in onCreate and used there only to read the music stream's current and maximum volume.
     */
    private AudioManager audioManager;
}
