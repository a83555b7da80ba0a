/*
 * Draws one board cell as a stack of up to three card layers, and animates it being flipped face
 * up, flipped back or spun away. refresh reads the cell's layers from PairInfo.I.arBoard, showing
 * the topmost layer on vFront and the next one down on vUnder. Each flip runs in two chained
 * halves whose end listeners swap the artwork, start the next half and finally report to
 * IPairCellViewListner, which AloneRoomActivity uses to drive the turn. vFront is turned edge-on,
 * its background is changed, and then it turns back from the other edge.
 */
package net.elleria.CamiPair;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import net.elleria.camilibrary.CLSmartLayout;
import net.elleria.camilibrary.CLString;
import net.elleria.camilibrary.CLUtil;

public class PairCellView extends CLSmartLayout {
    public interface IPairCellViewListner {
        void onAnimationSelected(PairCellView view, int CellNo);
        void onAnimationUnselected(PairCellView view, int CellNo);
        void onAnimationDisappear(PairCellView view, int CellNo);
    }
    /**
     * inflate with attachToRoot true returns the root, so slParent is this view itself; raising
     * its Z lifts the whole cell above its neighbours.
     */
    private CLSmartLayout slParent;
    private View vUnder;
    private View vFront;
    private View vCover;

    private int CellNo;

    /**
     * Full flip time in ms; every flip step uses half of it, 300 ms.
     */
    private static final int DUR_CARD_ROTATE = 600;
    private static final int DUR_CARD_DISAPPEAR = 800;

    private Context cContext;
    private IPairCellViewListner Listener = null;

    /**
     * Constructor used by the board; the attribute constructor leaves Listener null, so its
     * animations notify no one.
     */
    public PairCellView(Context context, int iCellNo, IPairCellViewListner listener) {
        super(context);
        initView(context);
        CellNo = iCellNo;
        Listener = listener;
    }

    public PairCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        cContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        slParent = (CLSmartLayout)inflater.inflate(R.layout.view_pair_cell, this, true);
        // Lets vFront, scaled up to 1.2 when picked, draw outside this cell's bounds.
        slParent.setClipChildren(false);

        vUnder = findViewById(R.id.ViewUnder);
        vFront = findViewById(R.id.ViewFront);
        vCover = findViewById(R.id.ViewCover);
        vCover.setVisibility(View.INVISIBLE);
    }

    public void setPressedState(boolean IsPressed) {
        vCover.setVisibility(IsPressed ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * First half of the face-up flip: vFront turns from 0 to 90 degrees about Y (edge-on) while
     * growing from 1.0 to 1.1 over 300 ms; onAnimationSelectHalf swaps in the face and finishes
     * the flip.
     */
    public void animateSelected(boolean IsSecondSelect) {
        // Z축을 위로
        slParent.setTranslationZ(IsSecondSelect ? 20.f : 10.f);

        // 보이는장의 앞면이 사라지기 시작한다. (300ms)
        ObjectAnimator rotateF = ObjectAnimator.ofFloat(vFront, "rotationY", 0.f, 90.f);
        rotateF.setDuration(DUR_CARD_ROTATE / 2);
        rotateF.start();

        // 크기가 커진다.
        Animation animScale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animScale.setDuration(DUR_CARD_ROTATE / 2);
        animScale.setFillAfter(true);
        animScale.setAnimationListener(onAnimationSelectHalf);
        vFront.startAnimation(animScale);
    }

    /**
     * Mirror of the face-up flip: 360 to 270 degrees takes the face edge-on while it shrinks from
     * 1.2 to 1.1, and onAnimationUnelectHalf restores the back and finishes from 90 to 0.
     */
    public void animateUnelected() {
        // 보이는장의 반대면이 나타나기 시작한다. (300ms)
        ObjectAnimator rotateF = ObjectAnimator.ofFloat(vFront, "rotationY", 360.f, 270.f);
        rotateF.setDuration(DUR_CARD_ROTATE / 2);
        rotateF.start();

        // 크기도 다시 돌아온다.
        Animation animScale = new ScaleAnimation(1.2f, 1.1f, 1.2f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animScale.setDuration(DUR_CARD_ROTATE / 2);
        animScale.setFillAfter(true);
        animScale.setAnimationListener(onAnimationUnelectHalf);
        vFront.startAnimation(animScale);
    }

    /**
     * Spins vFront twice (720 degrees), shrinks it from 1.2 to 0.4 and fades it to 0.2 alpha, all
     * over 800 ms; because the three parts share that duration, only the alpha part carries the
     * end listener.
     */
    public void animateDisappear() {
        AnimationSet animSet = new AnimationSet(false);

        Animation animRot = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animRot.setDuration(DUR_CARD_DISAPPEAR);
        Animation animSca = new ScaleAnimation(1.2f, 0.4f, 1.2f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animSca.setDuration(DUR_CARD_DISAPPEAR);
        Animation animAlp = new AlphaAnimation(1.f, 0.2f);
        animAlp.setDuration(DUR_CARD_DISAPPEAR);
        animAlp.setAnimationListener(onAnimationDisapperEnd);

        animSet.addAnimation(animRot);
        animSet.addAnimation(animSca);
        animSet.addAnimation(animAlp);
        animSet.setFillAfter(true);
        vFront.startAnimation(animSet);
    }

    /**
     * Resets every animation and transform, then reads the cell's layers from the top down: layer
     * 2 shows card_top over card_mid, layer 1 shows card_mid over card_btm, and layer 0 shows
     * card_btm alone; with no positive layer both views stay hidden.
     */
    public void refresh() {
        vCover.setVisibility(View.INVISIBLE);
        vFront.setVisibility(View.INVISIBLE);
        vUnder.setVisibility(View.INVISIBLE);

        slParent.setTranslationZ(0.f);
        // clearAnimation drops any fill-after scale or spin left by earlier animations before the
        // new artwork shows.
        vFront.clearAnimation();
        vFront.setAlpha(1.0f);
        vFront.setScaleX(1.0f);
        vFront.setScaleY(1.0f);
        vFront.setRotation(0.0f);

        if(PairInfo.I.arBoard[CellNo][2] > 0) {
            vFront.setBackgroundResource(R.drawable.card_top);
            vFront.setVisibility(View.VISIBLE);
            vUnder.setBackgroundResource(R.drawable.card_mid);
            vUnder.setVisibility(View.VISIBLE);
        } else if(PairInfo.I.arBoard[CellNo][1] > 0) {
            vFront.setBackgroundResource(R.drawable.card_mid);
            vFront.setVisibility(View.VISIBLE);
            vUnder.setBackgroundResource(R.drawable.card_btm);
            vUnder.setVisibility(View.VISIBLE);
        } else if(PairInfo.I.arBoard[CellNo][0] > 0) {
            vFront.setBackgroundResource(R.drawable.card_btm);
            vFront.setVisibility(View.VISIBLE);
            vUnder.setVisibility(View.INVISIBLE);
        }
    }

    private Animation.AnimationListener onAnimationSelectHalf = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The face artwork is chosen by name: the pair number is prefixed with "0", passed
            // through CLString.right with 2, appended to "pair_" and resolved by
            // CLUtil.getResDraw.
            String sPair = "0" + PairInfo.I.getBoardPair(CellNo);
            vFront.setBackgroundResource(CLUtil.getResDraw(cContext, "pair_" + CLString.right(sPair, 2)));

            // 나머지 절반을 회전한다.
            ObjectAnimator rotateF = ObjectAnimator.ofFloat(vFront, "rotationY", 270.f, 360.f);
            // Continues from 270 rather than 90; both angles are edge-on, so the jump is
            // invisible, and the card ends at 360, a full turn facing forward.
            rotateF.setDuration(DUR_CARD_ROTATE / 2);
            rotateF.start();

            // 크기가 더 커진다.
            Animation animScale = new ScaleAnimation(1.1f, 1.2f, 1.1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animScale.setDuration(DUR_CARD_ROTATE / 2);
            animScale.setFillAfter(true);
            animScale.setAnimationListener(onAnimationSelectEnd);
            vFront.startAnimation(animScale);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private Animation.AnimationListener onAnimationSelectEnd = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The listener is posted rather than called inside the animation's end callback, so
            // any animations it starts begin on a later message.
            post(new Runnable() {
                @Override
                public void run() {
                    if(Listener != null) Listener.onAnimationSelected(PairCellView.this, CellNo);
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener onAnimationUnelectHalf = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        // The back artwork follows the same layer order as refresh, before the card turns from
        // edge-on back to 0.
        @Override
        public void onAnimationEnd(Animation animation) {
            // 보이는면 조정.
            if(PairInfo.I.arBoard[CellNo][2] > 0)
                vFront.setBackgroundResource(R.drawable.card_top);
            else if(PairInfo.I.arBoard[CellNo][1] > 0)
                vFront.setBackgroundResource(R.drawable.card_mid);
            else if(PairInfo.I.arBoard[CellNo][0] > 0)
                vFront.setBackgroundResource(R.drawable.card_btm);

            // 나머지 절반을 회전한다.
            ObjectAnimator rotateF = ObjectAnimator.ofFloat(vFront, "rotationY", 90.f, 0.f);
            rotateF.setDuration(DUR_CARD_ROTATE / 2);
            rotateF.start();

            // 크기도 원래대로 돌아온다.
            Animation animScale = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animScale.setDuration(DUR_CARD_ROTATE / 2);
            animScale.setFillAfter(true);
            animScale.setAnimationListener(onAnimationUnelectEnd);
            vFront.startAnimation(animScale);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener onAnimationUnelectEnd = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The listener is told first, then the raised Z and the 1.0 scale are set directly,
            // leaving the cell flat again.
            if(Listener != null) Listener.onAnimationUnselected(PairCellView.this, CellNo);

            slParent.setTranslationZ(0.f);
            vFront.setScaleX(1.f);
            vFront.setScaleY(1.f);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener onAnimationDisapperEnd = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posted so that the board model drops this cell's pair, the view refreshes to the
            // layer beneath, and only then the listener runs, which lets it check
            // isClearedBoardPair against the updated board.
            post(new Runnable() {
                @Override
                public void run() {
                    PairInfo.I.removeBoardPair(CellNo);
                    refresh();

                    if(Listener != null) Listener.onAnimationDisappear(PairCellView.this, CellNo);
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };


}
