/*
 * Robolectric tests that drive AloneRoomActivity through its 30-cell board. setUp resets the
 * shared PairInfo singleton (mode 1, freshly shuffled) and registers the music resource with
 * ShadowMediaPlayer. Tests that need another mode or board change PairInfo after setUp and before
 * open builds the activity. Touch helpers send MotionEvents to cell centres, and idle advances the
 * main looper clock so posted flips and delays run. Results are read from PairInfo and from each
 * cell's cover visibility and front drawable.
 */
package net.elleria.CamiPair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import net.elleria.camilibrary.CLUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AloneRoomActivityTest {
    /**
     * Set by open; board is the LayBoard view holding the cells.
     */
    private ActivityController<AloneRoomActivity> controller;
    private AloneRoomActivity activity;
    private ViewGroup board;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The host's media player has to be told of the music before MediaPlayer.create finds it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://net.elleria.CamiPair/" + R.raw.funtimes_low),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // PairInfo.I is static, so state from an earlier test lingers unless it is reinitialized
        // here.
        PairInfo.I.init(context);
        PairInfo.I.GameMode = 1;
        PairInfo.I.shufflePair();
    }

    private void open() {
        controller = Robolectric.buildActivity(AloneRoomActivity.class).setup();
        activity = controller.get();
        // idle(0) runs tasks already due without moving the clock forward.
        idle(0);
        board = activity.findViewById(R.id.LayBoard);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(int action, float x, float y) {
        // Coordinates are in the board's own space because the event goes straight to the board.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void touch(int action, int cell) {
        View vCell = board.getChildAt(cell);
        // getLeft and getTop are relative to the board, so this is the cell centre in board
        // coordinates.
        touch(action, vCell.getLeft() + vCell.getWidth() / 2f, vCell.getTop() + vCell.getHeight() / 2f);
    }

    /** Taps a card and lets its flip run out. */
    private void pick(int cell) {
        touch(MotionEvent.ACTION_DOWN, cell);
        touch(MotionEvent.ACTION_UP, cell);
        idle(1000);
    }

    private boolean covered(int cell) {
        return board.getChildAt(cell).findViewById(R.id.ViewCover).getVisibility() == View.VISIBLE;
    }

    private int face(int cell) {
        // Identifies the front by the resource id its background drawable was created from.
        return shadowOf(board.getChildAt(cell).findViewById(R.id.ViewFront).getBackground()).getCreatedFromResId();
    }

    private int pairFace(int cell) {
        // The face resource is named after the cell's top pair, padded to two digits, so pair 7
        // gives "pair_07".
        return CLUtil.getResDraw(activity, String.format("pair_%02d", PairInfo.I.getBoardPair(cell)));
    }

    @Test
    public void boardLaysOutFiveBySixAndTouchPressesTheCell() {
        open();
        assertEquals(30, board.getChildCount());
        int iW = board.getWidth() / 5;
        int iH = board.getHeight() / 6;
        assertTrue(iW > 20 && iH > 20);
        for(int i = 0; i < 30; i++) {
            View vCell = board.getChildAt(i);
            assertTrue(vCell instanceof PairCellView);
            // Cell i sits at column i % 5 and row i / 5; cell 7 is at column 2, row 1.
            assertEquals((i % 5) * board.getWidth() / 5, vCell.getLeft());
            assertEquals((i / 5) * board.getHeight() / 6, vCell.getTop());
            // A 1 px tolerance allows for integer truncation of the cell edges.
            assertEquals(iW, vCell.getWidth(), 1);
            assertEquals(iH, vCell.getHeight(), 1);
        }
        assertEquals(R.drawable.card_top, face(7));
        // The banner holder must end within the window.
        assertTrue(activity.findViewById(R.id.adView_Holder).getBottom() <= activity.getWindow().getDecorView().getHeight());

        touch(MotionEvent.ACTION_DOWN, 7);
        // A press alone shows the cover.
        assertTrue(covered(7));
    }

    /** The first two cells whose top cards are equal (bSame) or differ. */
    private int[] findPair(boolean bSame) {
        // Scans index pairs in order and fails with AssertionError if no such pair exists.
        for(int i = 0; i < 30; i++)
            for(int j = i + 1; j < 30; j++)
                if((PairInfo.I.getBoardPair(i) == PairInfo.I.getBoardPair(j)) == bSame) return new int[] {i, j};
        throw new AssertionError();
    }

    @Test
    public void pickingShowsPairFacesAndMatchingPairsSpinAway() {
        open();
        int[] arSame = findPair(true);
        // Layer 1 lies below the top card (layer 0); after the match it should become the cell's
        // top.
        int iBelow = PairInfo.I.arBoard[arSame[0]][1];

        // Moving off the card drops its cover; lifting there picks nothing.
        touch(MotionEvent.ACTION_DOWN, arSame[0]);
        // -5, -5 lies outside every cell.
        touch(MotionEvent.ACTION_MOVE, -5, -5);
        assertFalse(covered(arSame[0]));
        touch(MotionEvent.ACTION_UP, -5, -5);
        idle(1000);
        assertEquals(R.drawable.card_top, face(arSame[0]));

        pick(arSame[0]);
        assertEquals(pairFace(arSame[0]), face(arSame[0]));
        // A picked card can't be picked again.
        touch(MotionEvent.ACTION_DOWN, arSame[0]);
        assertFalse(covered(arSame[0]));
        touch(MotionEvent.ACTION_UP, arSame[0]);

        pick(arSame[1]);
        // The extra second lets the removal of the matched cards finish.
        idle(1000);
        assertEquals(iBelow, PairInfo.I.getBoardPair(arSame[0]));
        assertEquals(R.drawable.card_mid, face(arSame[0]));
        assertEquals(R.drawable.card_mid, face(arSame[1]));
    }

    @Test
    public void unequalPairFlipsBackAfter400ms() {
        open();
        int[] arDiff = findPair(false);
        // Any cell other than the two picked ones works as the third card.
        int iThird = arDiff[1] + 1;
        pick(arDiff[0]);
        touch(MotionEvent.ACTION_DOWN, arDiff[1]);
        touch(MotionEvent.ACTION_UP, arDiff[1]);
        // At 600 ms after the second tap its face is showing.
        idle(600);
        assertEquals(pairFace(arDiff[1]), face(arDiff[1]));

        // No third card while two are up.
        touch(MotionEvent.ACTION_DOWN, iThird);
        assertFalse(covered(iThird));
        touch(MotionEvent.ACTION_UP, iThird);

        // At 950 ms the first face still shows; by 1950 ms both cards are back to card_top.
        idle(350);
        assertEquals(pairFace(arDiff[0]), face(arDiff[0]));
        idle(1000);
        assertEquals(R.drawable.card_top, face(arDiff[0]));
        assertEquals(R.drawable.card_top, face(arDiff[1]));

        // After flipping back the card can be picked again.
        pick(arDiff[0]);
        assertEquals(pairFace(arDiff[0]), face(arDiff[0]));
    }

    @Test
    public void lastPairClearsTheBoard() {
        // Every slot is 0 except the top of cells 3 and 4, so matching them leaves only zero
        // slots, which the test expects to count as cleared.
        PairInfo.I.arBoard = new int[30][3];
        PairInfo.I.arBoard[3][0] = 9;
        PairInfo.I.arBoard[4][0] = 9;
        open();
        View vClear = activity.findViewById(R.id.ImgClear);
        assertFalse(vClear.getVisibility() == View.VISIBLE);

        pick(3);
        pick(4);
        idle(1000);
        assertTrue(PairInfo.I.isClearedBoardPair());
        assertEquals(View.VISIBLE, vClear.getVisibility());
    }

    @Test
    public void soundTogglesSavesAndDrivesTheMusic() throws Exception {
        open();
        // Reads the private mpMusic field by reflection; renaming that field makes this throw
        // NoSuchFieldException.
        Field fMusic = AloneRoomActivity.class.getDeclaredField("mpMusic");
        fMusic.setAccessible(true);
        ShadowMediaPlayer mp = shadowOf((MediaPlayer)fMusic.get(activity));
        // Sound starts on because setUp's init runs against fresh preferences.
        assertTrue(PairInfo.I.IsSound);
        assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
        View vSound = activity.findViewById(R.id.ImgSound);
        View vMute = activity.findViewById(R.id.ImgMute);
        assertEquals(View.VISIBLE, vSound.getVisibility());

        activity.findViewById(R.id.LaySound).performClick();
        assertFalse(PairInfo.I.IsSound);
        assertEquals(View.VISIBLE, vMute.getVisibility());
        assertFalse(vSound.getVisibility() == View.VISIBLE);
        assertEquals(ShadowMediaPlayer.State.PAUSED, mp.getState());
        // Reloading PairInfo shows that the toggle was saved.
        PairInfo.I.init(activity);
        assertFalse(PairInfo.I.IsSound);

        activity.findViewById(R.id.LaySound).performClick();
        assertTrue(PairInfo.I.IsSound);
        assertEquals(View.VISIBLE, vSound.getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
        // pause and resume run onPause and onResume.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mp.getState());
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
    }

    @Test
    public void backLeavesTheBoard() {
        open();
        activity.findViewById(R.id.LayBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameModeZeroBacksOutAfter100ms() {
        PairInfo.I.GameMode = 0;
        open();
        assertFalse(activity.isFinishing());
        // Mode 0 finishes the activity after 100 ms of looper time, not at once.
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerGetsUnitIdAndScreenWidth() {
        open();
        ViewGroup adHolder = activity.findViewById(R.id.adView_Holder);
        assertEquals(1, adHolder.getChildCount());
        AdView avAdmob = (AdView)adHolder.getChildAt(0);
        assertEquals(Const.AD_UNIT_ID, avAdmob.getAdUnitId());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The expected width is the screen width in dp, truncated; 1080 px at density 3 gives 360.
        assertEquals((int)(dm.widthPixels / dm.density), avAdmob.getAdSize().getWidth());
    }
}
