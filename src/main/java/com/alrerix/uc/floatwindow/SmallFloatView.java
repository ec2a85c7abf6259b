/*
 * Draggable age-rating icon in its own window, whose position lives in windowParams, the object
 * shared with FloatWindowManager. ACTION_DOWN stops any pending motion and records where inside
 * the view the finger landed. ACTION_MOVE moves the window with the finger and clamps y to the
 * safe area. ACTION_UP treats a gesture as a tap if its largest displacement stayed within 5 px on
 * both axes, and opens the age dialog. Otherwise it slides the view to the nearer side in 50 ms
 * and, 3 s later, runs a dock step on the UI thread. The attached flag stops animator callbacks
 * from touching a window that has been removed.
 */
package com.alrerix.uc.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrerix.uc.dialog.ConfirmDialog;
import com.alrerix.uc.notch.CutoutHelper;
import com.alrerix.uc.util2.ResourceUtils;
import com.alrerix.uc.util2.SdkSession;

import java.util.Timer;
import java.util.TimerTask;

public class SmallFloatView extends LinearLayout {
    private WindowManager.LayoutParams windowParams;

    /**
     * Set by the last instance built with a known age type; FloatWindowManager uses them for the
     * window size and the starting x.
     */
    public static int viewWidth;
    public static int viewHeight;

    private float rawX;
    private float rawY;
    /**
     * These hold the largest distance from the down point seen so far in the current gesture, in
     * raw pixels, and are reset to 0 on ACTION_UP.
     */
    private float movedX =0;
    private float movedY  =0;
    private ValueAnimator moveAnimator;
    private AnimatorSet snapAnimatorSet;
    private ObjectAnimator fadeAnimator;
    private ValueAnimator edgeAnimator;
    private ValueAnimator pendingAnimator;
    /**
     * Runs its task on a background thread, so the task posts back to the UI thread before it
     * touches any view.
     */
    private Timer hideTimer;
    private Activity activity;
    private WindowManager windowManager;
    private float touchOffsetX; //悬浮小图标位置与触摸位置的差x,y
    private float touchOffsetY;
    private float downRawX;
    private float downRawY;

    /**
     * Subtracted from raw screen coordinates in updatePosition and animateToEdge to turn finger
     * positions into window coordinates.
     */
    private int[] location;
    private Rect safeArea;
    private CutoutHelper screenHelper;

    /**
     * Checked by every animator update before updateViewLayout runs, so a removed view is never
     * laid out again.
     */
    private boolean attached;


    /**
     * The cutout geometry is read first. If ageType is not "1", "2" or "3" the constructor returns
     * before inflating or sizing, so the view stays empty and viewWidth/viewHeight keep earlier
     * values.
     */
    public SmallFloatView(Activity activity) {
        super(activity);
        this.activity = activity;
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int imageSizeWidth = (int) dpToPx(50);
        int imageSizeHeight = (int) dpToPx(65);
        screenHelper = CutoutHelper.create(activity);
        location = screenHelper.getWindowOffset();
        safeArea = screenHelper.getVisibleRect();
        String ageType = SdkSession.getInstance().getAgeType();
        String drawable_main_name = "";
        if ("1".equals(ageType)) {
            drawable_main_name = "sw_png_age_eight_plus";
        } else if ("2".equals(ageType)) {
            drawable_main_name = "sw_png_age_twelve_plus";
        } else if ("3".equals(ageType)) {
            drawable_main_name = "sw_png_age_sixteen_plus";
        } else {
            return;
        }

        int layout_id = ResourceUtils.getLayoutId(activity, "sw_float_small_view");
        LayoutInflater.from(activity).inflate(layout_id, this);
        ImageView floatLogoImageView = (ImageView) this.findViewById(ResourceUtils.getViewId(activity, "id_bok_float_view_icon"));
        // The parent container is resized as well, so the inflated layout wraps exactly the icon
        // size.
        LinearLayout linearLayout = (LinearLayout) floatLogoImageView.getParent();
        ViewGroup.LayoutParams parms = linearLayout.getLayoutParams();
        parms.width = imageSizeWidth;
        parms.height = imageSizeHeight;

        parms = floatLogoImageView.getLayoutParams();
        parms.width = imageSizeWidth;
        parms.height = imageSizeHeight;
        int res_id = ResourceUtils.getDrawableId(activity, drawable_main_name);
        floatLogoImageView.setImageResource(res_id);
        viewWidth = imageSizeWidth;
        viewHeight = imageSizeHeight;
        if (windowParams != null) {
            windowParams.width = imageSizeWidth;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            windowManager.updateViewLayout(this, windowParams);
        }
    }
    
    public void setAttachedToWindow(boolean bAttached) {
        attached = bAttached;
    }
    
    /**
     * Called by FloatWindowManager before removeView. The flag is cleared here too, so a dock step
     * the timer has already posted to the UI thread can still start its animator, but its updates
     * are skipped.
     */
    public void cancelAnimations() {
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        
        if (edgeAnimator != null) {
            edgeAnimator.cancel();
        }
        
        if (snapAnimatorSet != null) {
            snapAnimatorSet.cancel();
        }
        
        if (pendingAnimator != null) {
            pendingAnimator.cancel();
        }
        
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        
        setAttachedToWindow(false);
    }

    private float dpToPx(float targetDpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (float) (targetDpValue * scale + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                // 记录按下后的最大移动距离，用于区分点击和拖动
                float moveDx = Math.abs(rawX - downRawX);
                float moveDy = Math.abs(rawY - downRawY);
                // Keeping the maximum means a drag that returns to its start still counts as a
                // drag.
                this.movedX = movedX > moveDx ? movedX : moveDx;
                this.movedY = movedY > moveDy ? movedY : moveDy;
                updatePosition();
                break;

            case MotionEvent.ACTION_UP:
                rawX = event.getRawX();
                rawY = event.getRawY();
                float upDx = Math.abs(rawX - downRawX);
                float upDy = Math.abs(rawY - downRawY);
                this.movedX = movedX > upDx ? movedX : upDx;
                this.movedY = movedY > upDy ? movedY : upDy;
                // Example: the finger goes down at x = 100, moves to 120 and comes back to 101.
                // Then movedX is 20, so the gesture counts as a drag and the view slides to an
                // edge, even though the finger lifted near where it started.
                if (movedX <= 5 && movedY <= 5) {

                    showAgeDialog();
                } else {
                    animateToEdge();
                }

                this.movedX = 0;
                this.movedY = 0;
                break;
            case MotionEvent.ACTION_DOWN:

                // Any motion still running from an earlier release is stopped, so it cannot fight
                // with the new drag.
                if (moveAnimator != null) {
                    moveAnimator.cancel();
                    moveAnimator = null;
                }

                if (snapAnimatorSet != null) {
                    // end() rather than cancel() jumps the dock to its final x before the new drag
                    // starts.
                    snapAnimatorSet.end();
                    snapAnimatorSet = null;
                }

                if (pendingAnimator != null) {
                    pendingAnimator.cancel();
                    pendingAnimator = null;
                }

                // This runs after moveAnimator is cancelled, because that cancel still reports
                // onAnimationEnd and so can schedule a fresh timer through scheduleDock.
                if (hideTimer != null) {
                    hideTimer.cancel();
                    hideTimer = null;
                }

                if (getAlpha() == 0.5f) {
                    setAlpha(1f);
                }

                // These are view-relative coordinates, so the spot that was grabbed stays under
                // the finger while dragging.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                // Read again on each press so a drag uses the geometry as it is after any
                // rotation.
                location = screenHelper.getWindowOffset();
                safeArea = screenHelper.getVisibleRect();

                break;
        }
        // Every event is consumed, so this view receives the whole gesture from down to up.
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        windowParams = params;
    }

    public WindowManager.LayoutParams getParams() {
        return windowParams;
    }

    private void updatePosition() {
        // x is not clamped, so the view can be dragged partly off screen; windowParams must
        // already be set through setParams.
        windowParams.x = (int)(rawX - location[0]  - touchOffsetX);

        int target_y = (int)(rawY - location[1]  -touchOffsetY);
        // Example: with a safe area from top 0 to bottom 1080 and viewHeight 195, y is kept within
        // 0..885.
        if(target_y < safeArea.top){
            target_y = safeArea.top;
        }else if(target_y > (safeArea.bottom  - viewHeight)){
            target_y = safeArea.bottom  - viewHeight;
        }

        windowParams.y = target_y;
        windowManager.updateViewLayout(this, windowParams);
    }


    // 贴边
    private void animateToEdge() {

        // The view's centre is compared with half the safe-area width. With left 0, right 1080,
        // viewWidth 150 and cur_x 500, the centre is 575, which is more than 540, so end_x becomes
        // 930.
        int distance_to_left = (int)(rawX  - location[0] -touchOffsetX) + viewWidth /2;
        int cur_x = (int)(rawX - location[0] - touchOffsetX);

        int end_x;
        if(distance_to_left <= (safeArea.right - safeArea.left)/2){
            end_x = safeArea.left  ;
        }else{
            end_x = safeArea.right - viewWidth ;
        }

        moveAnimator = ValueAnimator.ofInt(cur_x, end_x);
        moveAnimator.setDuration(50);
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (attached) {
                    windowParams.x = (Integer) animation.getAnimatedValue();
                    windowManager.updateViewLayout(SmallFloatView.this, windowParams);
                }
            }
        });
        // onAnimationEnd also fires when the slide is cancelled, so a cancel schedules a dock as
        // well.
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scheduleDock();
            }
        });
        moveAnimator.start();
    }

    private void dockToEdge() {
        final int start_x;
        final int end_x;
        int x = windowParams.x;
        // Both ends are equal, so this animator just sets x to the chosen edge, for example 930
        // when right is 1080 and viewWidth is 150.
        if(x <= (safeArea.right - safeArea.left)/2){
            start_x = safeArea.left;
            end_x = safeArea.left ;
        }else{
            start_x = safeArea.right - viewWidth ;
            end_x = start_x;
        }

        snapAnimatorSet = new AnimatorSet();

        edgeAnimator = ValueAnimator.ofInt(start_x, end_x);
        edgeAnimator.setDuration(50);
        edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (attached) {
                    windowParams.x = (Integer) animation.getAnimatedValue();
                    windowManager.updateViewLayout(SmallFloatView.this, windowParams);
                }
            }
        });

        snapAnimatorSet.playSequentially(edgeAnimator);
        snapAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        snapAnimatorSet.start();
    }


    private void scheduleDock(){
        // Only one dock is ever pending, because each new release replaces the previous timer.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread cannot run animators or update the window, so the dock step is
                // posted to the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dockToEdge();
                    }
                });
            }


        }, 3000);
    }

    private void showAgeDialog(){
        // The icon is hidden while the dialog is open. Closing the dialog restores it, and the
        // other action has the manager remove the window while keeping its params.
        SmallFloatView.this.setAlpha(0);
        new ConfirmDialog(true,activity, SdkSession.getInstance().getSdkContent(), "关闭", "不再提示", "适龄提示", new ConfirmDialog.ActionListener() {
            @Override
            public void onClick(View v) {
                SmallFloatView.this.setAlpha(1.0f);
            }
            @Override
            public void onCancel(View v) {
                FloatWindowManager.hideFloatView(activity);
            }
        },true).show();
    }
    /**
     * FloatWindowManager reads this for the starting x, so it reflects the geometry from the last
     * refresh.
     */
    public Rect getWindowSafeArea() {
        return safeArea;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshed here so the clamping and the edge choice use the rotated geometry even before
        // the next press.
        location = screenHelper.getWindowOffset();
        safeArea = screenHelper.getVisibleRect();
    }
}
