/*
 * Drives the app under Robolectric from its launcher intent through the menu, game and result
 * screens, checking views, default preferences, started intents and the stubbed Play and ad
 * services. setUp must run before any screen starts: it redirects AsyncTask execution into the
 * countdowns list, and it loads caldata.txt so the helpers can map a shown question to its line
 * and its answer button. startGame builds the game from the intent the menu really started. result
 * hands back an uncreated controller, so each test picks which lifecycle steps to drive.
 */
package com.smart.difference.mentalcalculation;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.images.ImageManager;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The app's jobs, run from the launcher as Android would run them. */
@RunWith(RobolectricTestRunner.class)
public class MentalCalculationTest {
    /**
     * The app's own Application, so screens built here share its default preferences and assets.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /** Countdowns the game has started; each runs only when a test runs it. */
    private final List<Runnable> countdowns = new ArrayList<>();
    /**
     * Lines of caldata.txt, each "question;button": the question part ends in " =" and the button
     * is 1 to 3.
     */
    private List<String> calData;

    @Before
    public void setUp() throws IOException {
        // Queued tasks stay in the list until a test calls run() on one; without this a countdown
        // would run on its own and end the game mid-test.
        ShadowPausedAsyncTask.overrideExecutor(countdowns::add);
        // Read as UTF-8 so questions with non-ASCII symbols match the text the game shows.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open("caldata.txt"), UTF_8))) {
            calData = reader.lines().collect(Collectors.toList());
        }
    }

    private Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private MainMentalCal startMenu() {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(MainMentalCal.class, launchIntent()).setup().get();
    }

    private MentalGamePlay startGame() {
        MainMentalCal menu = startMenu();
        menu.findViewById(R.id.imgPlay).performClick();
        // Built from the menu's real started intent, so the game receives whatever extras the menu
        // put there.
        return Robolectric.buildActivity(MentalGamePlay.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private ActivityController<ResultActivity> result(int score, String line) {
        Intent intent = new Intent(app, ResultActivity.class).putExtra("Score", score).putExtra("Result", line);
        return Robolectric.buildActivity(ResultActivity.class, intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shownIcon(Activity activity, int id) {
        // The resource id the ImageView's drawable came from, so icons compare as R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Index in caldata.txt of the question that the game shows. */
    private int questionIndex(MentalGamePlay game) {
        // A line "7 + 5 =;2" is shown as "7 + 5 = ?"; the first equal line wins, so a repeated
        // question gives its earlier index.
        String shown = text(game, R.id.txtQuestion);
        for (int i = 0; i < calData.size(); i++) {
            if (shown.equals(calData.get(i).split(";")[0] + " ?")) return i;
        }
        throw new AssertionError("not in caldata.txt: " + shown);
    }

    private int answer(MentalGamePlay game) {
        // The value after ';' is the number of the right button, not the sum; trim allows spaces
        // around it.
        return Integer.parseInt(calData.get(questionIndex(game)).split(";")[1].trim());
    }

    /**
     * Button n is BUTTONS[n - 1], so press only accepts 1 to 3.
     */
    private static final int[] BUTTONS = {R.id.imgBtnOne, R.id.imgBtnTwo, R.id.imgBtnThree};

    private static void press(MentalGamePlay game, int button) {
        game.findViewById(BUTTONS[button - 1]).performClick();
    }

    @Test
    public void launcherStartsMenuInAppApiClientAndPopsItIn() {
        assertEquals(MainMentalCal.class.getName(), launchIntent().getComponent().getClassName());
        ActivityController<MainMentalCal> controller = Robolectric.buildActivity(MainMentalCal.class, launchIntent()).create();
        MainMentalCal menu = controller.get();
        assertTrue(menu.getApplication() instanceof AppApiClient);
        View play = menu.findViewById(R.id.imgPlay);
        // A one-slot array lets the listener lambda keep the smallest scale seen across frames.
        float[] least = {1f};
        play.getViewTreeObserver().addOnPreDrawListener(() -> {
            least[0] = Math.min(least[0], play.getScaleX());
            return true;
        });
        controller.start().resume().visible();
        // A minimum of 0 shows the play button was drawn at zero scale before it grew back to full
        // size.
        assertEquals(0f, least[0], 0f);
        assertEquals(1f, play.getScaleX(), 0.01f);
        assertEquals(1f, menu.findViewById(R.id.main_mental_cal).getScaleX(), 0.01f);
    }

    @Test
    public void playOpensGameWithNoDigitsAndClosesMenu() {
        MainMentalCal menu = startMenu();
        menu.findViewById(R.id.imgPlay).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(MentalGamePlay.class.getName(), started.getComponent().getClassName());
        // -1 as the default tells a missing extra apart from an explicit 0.
        assertEquals(0, started.getIntExtra("Digits", -1));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void shareSharesTheAppLink() {
        startMenu().findViewById(R.id.imgFace).performClick();
        // The share stub logs "Shared title: description url", which is why both the title and the
        // package name are searched for.
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").stream().anyMatch(log -> log.msg.contains("Tính Nhanh Vui")
                && log.msg.contains("com.smart.difference.mentalcalculation")));
    }

    @Test
    public void rankingOpensTheLeaderboard() {
        MainMentalCal menu = startMenu();
        menu.findViewById(R.id.imgRanking).performClick();
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertTrue(started.intent.toUri(0).contains(menu.getString(R.string.leaderboard_good_brain)));
    }

    @Test
    public void skippedSignInKeepsTheMenuOpen() {
        MainMentalCal menu = startMenu();
        // The stub client keeps its listeners in the private failedListeners field; index 0 is the
        // first one registered, and SIGN_IN_REQUIRED comes with no resolution.
        List<GoogleApiClient.OnConnectionFailedListener> listeners = ReflectionHelpers.getField(menu.mGoogleApiClient, "failedListeners");
        listeners.get(0).onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void menuSoundButtonTogglesSoundForTheGame() {
        MainMentalCal menu = startMenu();
        assertEquals(R.drawable.gamesound, shownIcon(menu, R.id.imgSound));
        menu.findViewById(R.id.imgSound).performClick();
        // Each default is the opposite of the expected value, so a missing key fails the check.
        assertFalse(prefs().getBoolean("SoundRun", true));
        assertEquals(R.drawable.gamesound_off, shownIcon(menu, R.id.imgSound));
        // A new game and a new menu read the stored flag, so both show the muted icon.
        assertEquals(R.drawable.gamesound_off, shownIcon(startGame(), R.id.imgSound));
        assertEquals(R.drawable.gamesound_off, shownIcon(startMenu(), R.id.imgSound));
        menu.findViewById(R.id.imgSound).performClick();
        assertTrue(prefs().getBoolean("SoundRun", false));
        assertEquals(R.drawable.gamesound, shownIcon(menu, R.id.imgSound));
    }

    @Test
    public void rightAnswerScoresDrawsAnotherQuestionAndStartsTheCountdown() {
        MentalGamePlay game = startGame();
        int first = questionIndex(game);
        // Before the first answer the timer bar is hidden and no countdown is queued.
        assertEquals(View.GONE, game.findViewById(R.id.prgBarTime).getVisibility());
        assertTrue(countdowns.isEmpty());
        press(game, answer(game));
        assertEquals("1", text(game, R.id.txtScore));
        assertNotEquals(first, questionIndex(game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.prgBarTime).getVisibility());
        // Exactly one countdown is queued after the first right answer.
        assertEquals(1, countdowns.size());
    }

    @Test
    public void questionsNeverRepeatAndComeFromHarderBandsAsTheScoreGrows() {
        MentalGamePlay game = startGame();
        int previous = -1;
        for (int score = 0; score < 20; score++) {
            int from = score < 5 ? 0 : score < 15 ? 10 : 25;
            int to = score < 5 ? 10 : score < 15 ? 30 : calData.size();
            for (int draw = 0; draw < 50; draw++) {
                int index = questionIndex(game);
                // previous carries over past each answer, so two questions in a row never match,
                // even across a score step.
                assertNotEquals(previous, index);
                assertTrue("score " + score + " drew line " + index, index >= from && index < to);
                previous = index;
                // The redraw is skipped on the last pass so the question just checked is the one
                // answered.
                if (draw < 49) game.initASceneGamePlay();
            }
            press(game, answer(game));
        }
        assertEquals("20", text(game, R.id.txtScore));
    }

    @Test
    public void everyQuestionReadsAsTheGameReadsIt() {
        assertTrue(calData.size() >= 50);
        for (String line : calData) {
            int index = line.indexOf(';');
            // index > 0 also rejects a line with an empty question.
            assertTrue(line, index > 0 && line.substring(0, index).endsWith(" ="));
            int answer = Integer.parseInt(line.substring(index + 1).trim());
            assertTrue(line, answer >= 1 && answer <= 3);
        }
    }

    @Test
    public void wrongAnswerOpensTheResultWithTheUnequalLine() {
        MentalGamePlay game = startGame();
        String question = calData.get(questionIndex(game)).split(";")[0];
        // answer % 3 + 1 maps 1 to 2, 2 to 3 and 3 to 1, so it always differs from the right
        // button.
        int wrong = answer(game) % 3 + 1;
        press(game, wrong);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("Score", -1));
        // The trailing " =" is cut and " ≠ " plus the pressed button added: "7 + 5 =" with button
        // 3 becomes "7 + 5 ≠ 3".
        assertEquals(question.substring(0, question.length() - 2) + " \u2260 " + wrong, started.getStringExtra("Result"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void countdownRunningOutOpensTheResultWithAQuestionMark() {
        MentalGamePlay game = startGame();
        press(game, answer(game));
        // Read after the right answer, since that answer drew the question the countdown times.
        String question = calData.get(questionIndex(game)).split(";")[0];
        // Runs the queued task's work on the test thread; idling the main looper then delivers
        // what it posted back.
        countdowns.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("Score", -1));
        assertEquals(question + " ?", started.getStringExtra("Result"));
        // After a full run the bar reads 30.
        assertEquals(30, ((android.widget.ProgressBar) game.findViewById(R.id.prgBarTime)).getProgress());
    }

    @Test
    public void gameSoundsPlayAndTheSoundButtonPausesThem() {
        MentalGamePlay game = startGame();
        SoundPool sounds = ReflectionHelpers.getField(game, "sndPool");
        // Reports the background track as loaded, which triggers the game's load listener to play
        // it.
        shadowOf(sounds).notifyResourceLoaded(R.raw.backgroundsound, true);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.backgroundsound));
        press(game, answer(game));
        // One right answer with sound on plays click1 twice.
        assertEquals(2, shadowOf(sounds).getResourcePlaybacks(R.raw.click1).size());
        game.findViewById(R.id.imgSound).performClick();
        assertFalse(prefs().getBoolean("SoundRun", true));
        assertEquals(R.drawable.gamesound_off, shownIcon(game, R.id.imgSound));
        // The wrong button is picked by the same % 3 + 1 shift.
        press(game, answer(game) % 3 + 1);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.cantmove));
    }

    @Test
    public void resultShowsTheRoundAndKeepsOnlyAHigherBest() {
        // commit writes at once, so the stored best of 10 is in place before the screen reads it.
        prefs().edit().putInt("Score", 10).commit();
        ResultActivity lower = result(4, "1 + 2 \u2260 1").setup().get();
        assertEquals("4", text(lower, R.id.txtScore));
        assertEquals("1 + 2 \u2260 1", text(lower, R.id.txtResult));
        // A round of 4 leaves the best at 10, shown and stored.
        assertEquals("10", text(lower, R.id.txtBest));
        assertEquals(10, prefs().getInt("Score", 0));
        ResultActivity higher = result(12, "1 + 2 = ?").setup().get();
        // 12 beats 10, so it replaces the stored best.
        assertEquals("12", text(higher, R.id.txtBest));
        assertEquals(12, prefs().getInt("Score", 0));
    }

    @Test
    public void resultSubmitsTheBestAndShowsTheTopScores() {
        // Only created, so the loading dialog can be checked before start hides it.
        ActivityController<ResultActivity> controller = result(1000, "1 + 2 = ?").create();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The stub client connects when built and its results arrive at once, so after resume the
        // board is already filled.
        ResultActivity screen = controller.start().resume().visible().get();
        assertFalse(loading.isShowing());
        assertEquals("1", text(screen, R.id.txtRankOne));
        assertEquals("1000", text(screen, R.id.txtScoreOne));
        assertFalse(text(screen, R.id.txtNameOne).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgTopOne).getVisibility());
        assertTrue(((ImageView) screen.findViewById(R.id.imgTopOne)).getDrawable() != null);
        // Only one entry comes back, so the second rank slot stays hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.txtRankTwo).getVisibility());
        GoogleApiClient client = ReflectionHelpers.getField(screen, "mGoogleApiClient");
        // Stopping disconnects the client and restarting connects it again.
        controller.pause().stop();
        assertFalse(client.isConnected());
        controller.restart();
        assertTrue(client.isConnected());
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp-xhdpi")
    public void resultFitsEachNameToItsSlotOnAWifiOnlyTablet() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile network leaves a Wi-Fi-only device.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ResultActivity screen = result(5, "1 + 2 = ?").setup().get();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        // At w600dp and xhdpi (density 2) the screen is 1200 px wide, so each name may take up to
        // 400 px.
        assertEquals(width / 3, ((TextView) screen.findViewById(R.id.txtNameOne)).getMaxWidth());
    }

    @Test
    public void avatarLoaderShowsThePlaceholderWhenNoImageLoads() {
        CircleImageView avatar = new CircleImageView(app);
        // Uri.EMPTY gives no image; the stub ImageManager hands back the placeholder at once, and
        // run() applies it.
        new ImageLoader(ImageManager.create(app), Uri.EMPTY, avatar).run();
        assertTrue(avatar.getDrawable() != null);
    }

    @Test
    public void signInResolutionStartsAndReconnectsOnlyWhenItComesBackOk() {
        ResultActivity screen = result(3, "1 + 2 = ?").create().get();
        PendingIntent signIn = PendingIntent.getActivity(app, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
        screen.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
        // The resolution starts through startIntentSenderForResult with request code 100.
        assertEquals(100, shadowOf(screen).getLastIntentSenderRequest().requestCode);
        screen.onActivityResult(100, Activity.RESULT_CANCELED, null);
        // A cancelled sign-in leaves the board unfilled, with its first rank slot hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.txtRankOne).getVisibility());
        screen.onActivityResult(100, Activity.RESULT_OK, null);
        // RESULT_OK reconnects, which fills the board and shows the first rank.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtRankOne).getVisibility());
    }

    @Test
    public void newStartsAGameAndQuitCloses() {
        ResultActivity screen = result(2, "1 + 2 = ?").setup().get();
        screen.findViewById(R.id.imgNew).performClick();
        assertEquals(MentalGamePlay.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        ResultActivity quitting = result(2, "1 + 2 = ?").setup().get();
        quitting.findViewById(R.id.imgQuit).performClick();
        assertTrue(quitting.isFinishing());
    }

    @Test
    public void eachScreenKeepsItsBannerSlotHiddenWhileNoAdLoads() {
        // The menu, game and result screens are each checked the same way.
        for (Activity screen : new Activity[] {startMenu(), startGame(), result(1, "1 + 2 = ?").setup().get()}) {
            LinearLayout slot = screen.findViewById(R.id.out_admob);
            assertEquals(View.GONE, slot.getVisibility());
            // The slot holds its AdView even while hidden, since the ad stub never loads an ad.
            assertTrue(slot.getChildAt(0) instanceof AdView);
        }
    }
}
