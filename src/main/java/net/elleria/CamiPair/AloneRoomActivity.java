/*
 * Runs the single-player pair board: 30 PairCellView cards are laid out five across, picked by
 * touch, flipped and compared, then either removed or turned back. The touch listener only
 * highlights and picks cells, while the card animation callbacks in onPairCell finish each turn,
 * so SelState, SelPos1 and SelPos2 are shared by both. A turn goes from 0 to 1 to 2 as two cards
 * are released, and returns to 0 once the second card finishes turning back or vanishing. Music
 * and the banner ad follow the activity's resume, pause and destroy calls.
 */
package net.elleria.CamiPair;

import android.app.Activity;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import net.elleria.camilibrary.CLImageView;
import net.elleria.camilibrary.CLSmartLayout;

public class AloneRoomActivity extends Activity {
    private CLSmartLayout slBack;
    private CLSmartLayout slSound;
    private CLSmartLayout slMain;
    private CLSmartLayout slBoard;
    private CLImageView ivSound;
    private CLImageView ivMute;
    private ImageView ivClear;
    private AdView avAdmob;
    private FrameLayout adHolder;
    private MediaPlayer mpMusic;
    /**
     * Holds the 30 cells in row-major order, so index = row * 5 + column; built once in onCreate.
     */
    private PairCellView[] vCell;

    /**
     * Set once PairInfo reports the board cleared; from then on getPressedCell returns -1, so no
     * more cards can be picked.
     */
    private boolean IsClear;
    private int PressCell;
    private int SelState;  // 0: 선택없음  1:첫번째 선택  2:두번째 선택
    /**
     * Board indices of the first and second picked cards, -1 while unset; getPressedCell skips
     * both so a card can't be picked twice.
     */
    private int SelPos1;
    private int SelPos2;

    private View.OnClickListener onClickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    private View.OnClickListener onClickSound = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PairInfo.I.saveIsSound(!PairInfo.I.IsSound);
            changeSoundIconVisible();
            if(PairInfo.I.IsSound)
                mpMusic.start();
            else
                mpMusic.pause();
        }
    };
    private Runnable onDelayBack = new Runnable() {
        @Override
        public void run() {
            onBackPressed();
        }
    };

    private View.OnTouchListener onTouchBoard = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int iAction = motionEvent.getActionMasked();

            float fX = motionEvent.getX();
            float fY = motionEvent.getY();
            // Down and move both re-pick the cell under the finger, so sliding moves the
            // highlight, and leaving every cell clears it via -1.
            if(iAction == MotionEvent.ACTION_DOWN || iAction == MotionEvent.ACTION_MOVE ) {
                int iCell = getPressedCell(fX, fY);
                changePressedCell(iCell);
            }
            // Release commits whichever cell was last highlighted; the release point itself is not
            // tested again.
            if(iAction == MotionEvent.ACTION_UP) {
                if(PressCell >= 0) {
                    vCell[PressCell].setPressedState(false);
                    vCell[PressCell].animateSelected(SelState == 1); // 두번째선택인 경우 true
                    // State 1 is checked before state 0 so that a first pick, which sets SelState
                    // to 1, is not promoted to 2 on the same release.
                    if(SelState == 1) {
                        SelState = 2;
                        SelPos2 = PressCell;
                    }
                    if(SelState == 0) {
                        SelState = 1;
                        SelPos1 = PressCell;
                    }

                    PressCell = -1;
                }
            }

            // Always consumes the event so the board keeps receiving the MOVE and UP events that
            // follow a DOWN.
            return true;
        }
    };

    /**
     * Each callback acts only for the second pick (SelPos2), so the first card's events are
     * ignored and a turn is settled once.
     */
    private PairCellView.IPairCellViewListner onPairCell = new PairCellView.IPairCellViewListner() {
        @Override
        public void onAnimationSelected(PairCellView view, int iCellNo) {
            if(iCellNo != SelPos2) return;

            int iPair1 = PairInfo.I.getBoardPair(SelPos1);
            int iPair2 = PairInfo.I.getBoardPair(SelPos2);

            // Both cards need a positive pair value to be compared.
            if(iPair1 <= 0 || iPair2 <= 0) return;

            // Equal pair values remove both cards; otherwise both turn back after a 400 ms pause
            // that leaves the faces visible.
            if(iPair1 == iPair2) {
                vCell[SelPos1].animateDisappear();
                vCell[SelPos2].animateDisappear();
            } else {
                slBoard.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vCell[SelPos1].animateUnelected();
                        vCell[SelPos2].animateUnelected();
                    }
                }, 400);
            }
        }

        @Override
        public void onAnimationUnselected(PairCellView view, int iCellNo) {
            // The second card finishing its turn back ends the turn and frees the board for a new
            // first pick.
            if(iCellNo != SelPos2) return;
            SelState = 0;
            SelPos1 = -1;
            SelPos2 = -1;
        }

        @Override
        public void onAnimationDisappear(PairCellView view, int iCellNo) {
            if (iCellNo != SelPos2) return;

            // The reset and the isClearedBoardPair check run 20 ms later from the board's queue;
            // on a cleared board IsClear blocks further picks and the clear image appears.
            slBoard.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SelState = 0;
                    SelPos1 = -1;
                    SelPos2 = -1;

                    if(!PairInfo.I.isClearedBoardPair()) return;

                    IsClear = true;
                    ivClear.setVisibility(View.VISIBLE);
                }
            }, 20);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alone_room);

        vCell = new PairCellView[30];
        IsClear = false;
        PressCell = -1;
        SelState = 0;
        SelPos1 = -1;
        SelPos2 = -1;


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adHolder = findViewById(R.id.adView_Holder);
        adHolder.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        mpMusic = MediaPlayer.create(this, R.raw.funtimes_low);
        mpMusic.setLooping(true);

        slBack = findViewById(R.id.LayBack);
        slBack.setOnClickListener(onClickBack);
        slSound = findViewById(R.id.LaySound);
        ivSound = findViewById(R.id.ImgSound);
        ivMute = findViewById(R.id.ImgMute);
        slSound.setOnClickListener(onClickSound);
        changeSoundIconVisible();

        ivClear = findViewById(R.id.ImgClear);
        ivClear.setVisibility(View.INVISIBLE);

        slMain = findViewById(R.id.LayMain);

        slBoard = findViewById(R.id.LayBoard);
        slBoard.setOnTouchListener(onTouchBoard);
        // Places each cell on a 100-unit grid five wide: i = 7 gives column 2, row 1, so the frame
        // string is "200,100,100,100".
        for(int i = 0; i < 30; i++) {
            int iX = (i % 5) * 100;
            int iY = (i / 5) * 100;
            vCell[i] = new PairCellView(this, i, onPairCell);
            vCell[i].refresh();
            slBoard.addView(vCell[i]);
            CLSmartLayout.LayoutParams lp = (CLSmartLayout.LayoutParams)vCell[i].getLayoutParams();
            lp.setFrame(String.format("%d,%d,100,100", iX, iY));
        }

        // IntroActivity's button sets GameMode to 1 before starting this screen; with 0 the
        // activity goes back after 100 ms through onDelayBack.
        if(PairInfo.I.GameMode == 0) slBack.postDelayed(onDelayBack, 100);
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released last; mpMusic must not be used after release.
        if(avAdmob != null) avAdmob.destroy();
        super.onDestroy();
        mpMusic.stop();
        mpMusic.release();
    }


    @Override
    protected void onResume() {
        if(avAdmob != null) avAdmob.resume();
        super.onResume();
        if(PairInfo.I.IsSound) mpMusic.start();
    }

    @Override
    protected void onPause() {
        if(avAdmob != null) avAdmob.pause();
        super.onPause();
        mpMusic.pause();
    }

    /**
     * Returns the first eligible cell whose hit rectangle contains the point, or -1; hit
     * rectangles are in the board's coordinates, the same space as the touch listener's event
     * coordinates.
     */
    private int getPressedCell(float x, float y) {
        if(IsClear) return -1;
        if(SelState >= 2) return -1;
        Rect rtCell = new Rect();

        for(int i = 0; i < 30; i++) {
            if(i == SelPos1 || i == SelPos2) continue;
            // A negative pair value marks a cell that can't be picked.
            if(PairInfo.I.getBoardPair(i) < 0) continue;

            vCell[i].getHitRect(rtCell);
            if(rtCell.contains((int)x, (int)y)) return i;
        }

        return -1;
    }

    /**
     * Moves the pressed cover from the old cell to the new one; -1 on either side means no cell,
     * and an unchanged cell does no work.
     */
    private void changePressedCell(int iCell) {
        if(iCell == PressCell) return;

        if(PressCell >= 0) vCell[PressCell].setPressedState(false);
        if(iCell >= 0) vCell[iCell].setPressedState(true);

        PressCell = iCell;
    }

    private void changeSoundIconVisible() {
        ivSound.setVisibility( PairInfo.I.IsSound ? View.VISIBLE : View.INVISIBLE);
        ivMute.setVisibility( PairInfo.I.IsSound ? View.INVISIBLE : View.VISIBLE);
    }
    /**
     * Builds a fresh AdView each time and replaces whatever the holder contained; Const.IS_DEBUG
     * selects the test unit.
     */
    private void loadBanner() {
        avAdmob = new AdView(this);
        avAdmob.setAdUnitId(Const.IS_DEBUG ? Const.AD_TEST_ID : Const.AD_UNIT_ID);

        adHolder.removeAllViews();
        adHolder.addView(avAdmob);

        AdSize adSize = getAdSize();
        avAdmob.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        avAdmob.loadAd(adRequest);
    }

    /**
     * Converts the screen width to dp for an anchored adaptive banner: 1080 px at density 3.0
     * gives 360.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
