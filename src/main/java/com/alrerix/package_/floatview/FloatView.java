/*
 * Draws a draggable floating badge whose icon is chosen from the session's extra data, and moves
 * its own window by rewriting the shared WindowManager.LayoutParams. Touch events drive it: a
 * press stops running animations and the timer, each move repositions the window with its vertical
 * position clamped to the notch-aware safe area, and a release either opens a dialog for a
 * near-still tap or snaps the badge to the nearer side. After a snap, a three-second timer runs
 * animateToEdge on the UI thread. The constructor sets the static icon size, which
 * FloatViewManager reads when it builds the window parameters.
 */
package com.alrerix.package_.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrerix.package_.device.ResourceUtil;
import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.ui.CustomDialog;
import com.alrerix.package_.notch.NotchStrategy;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends LinearLayout {
    /**
     * Shared by every instance and by FloatViewManager; set only when the constructor gets past
     * the age check, so it must be read after a FloatView has been built.
     */
    public static int iconWidth;    // 悬浮窗宽
    public static int iconHeight;   // 悬浮窗高

    /**
     * Latest pointer position in screen coordinates, written on every down, move and up event.
     */
    public float rawX, rawY;
    // 延时贴边动画计时器
    public Timer hideTimer;

    /**
     * Offset of the touch point inside the view at press time, subtracted while dragging so the
     * grabbed spot stays under the finger.
     */
    public float touchOffsetX, touchOffsetY; // 计算按下与悬浮窗的位置
    public AnimatorSet slideAnimatorSet;
    public ValueAnimator snapAnimator, slideAnimator, pendingAnimator;

    /**
     * Same object FloatViewManager adds the view with; x and y are written in place, so the last
     * dragged position survives when the manager reuses it.
     */
    public WindowManager.LayoutParams windowParams;   // 悬浮球所在窗口的参数
    public WindowManager windowManager;
    /**
     * Gate for the animation update listeners so they stop calling updateViewLayout once the
     * manager has removed the view.
     */
    public boolean attached;    // 是否已经显示Window

    public float downRawX, downRawY;    // 按下点
    /**
     * Largest distance from the press point reached so far in each axis; reset after every release
     * so the next gesture starts from zero.
     */
    public float maxDeltaX = 0, maxDeltaY = 0;   // 记录相对按下点的距离

    public NotchStrategy displayHelper;
    /**
     * Visible-area origin as {x, y}, subtracted from raw screen coordinates to get window
     * coordinates.
     */
    public int[] screenLocation;
    /**
     * Bounds the badge may occupy: top and bottom clamp dragging, and left and right are the snap
     * targets.
     */
    public Rect safeArea;
    public Activity activity;


    public void setAttachedToWindow(boolean status) {
        this.attached = status;
    }

    /**
     * dp转px
     **/
    public final float dpToPx(float dpVal) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Adding 0.5 rounds to the nearest pixel once the caller casts to int: 50 dp at density
        // 2.75 gives 137.5 + 0.5 = 138.
        return (dpVal * dm.density) + 0.5f;
    }

    public FloatView(Activity activity) {
        super(activity);
        this.activity = activity;
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // 获取角标资源图标尺寸
        int iconW = (int) dpToPx(50);
        int iconH = (int) dpToPx(65);

        // 根据年龄适当提示不同图标
        String age_tip = SessionManager.getInstance().getExtraData();
        String age_icon = null;
        // Only "1", "2" and "3" pick an icon; any other value, including null, returns before the
        // layout is inflated, so the view stays empty and the sizes, helper and safe area are
        // never set.
        if ("1".equals(age_tip)) {
            age_icon = "sw_png_age_eight_plus";
        } else if ("2".equals(age_tip)) {
            age_icon = "sw_png_age_twelve_plus";
        } else if ("3".equals(age_tip)) {
            age_icon = "sw_png_age_sixteen_plus";
        } else {
            return;
        }

        // 解析小悬浮视图
        int resourceId = ResourceUtil.getLayoutId(this.activity, "sw_float_small_view");
        LayoutInflater.from(this.activity).inflate(resourceId, this);

        // 悬浮按钮对象
        ImageView floatBtn = (ImageView)this.findViewById(ResourceUtil.getIdId(this.activity, "id_bok_float_view_icon"));

        // 设置图标尺寸
        LinearLayout iconLinearLayout = (LinearLayout) floatBtn.getParent();
        ViewGroup.LayoutParams linearLayoutParams = iconLinearLayout.getLayoutParams();
        linearLayoutParams.width = iconW;
        linearLayoutParams.height = iconH;

        ViewGroup.LayoutParams iconLayoutParams = floatBtn.getLayoutParams();
        iconLayoutParams.width = iconW;
        iconLayoutParams.height = iconH;

        floatBtn.setImageResource(ResourceUtil.getDrawableId(this.activity, age_icon));
        FloatView.iconWidth = iconW;
        FloatView.iconHeight = iconH;

        // 在Window显示之前修改元素尺寸
        if (this.windowParams != null) {
            this.windowParams.width = iconW;
            this.windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            this.windowManager.updateViewLayout(this, this.windowParams);
        }

        // 计算刘海区节点
        this.displayHelper = NotchStrategy.createStrategy(this.activity);
        this.screenLocation = this.displayHelper.getVisibleOrigin();
        this.safeArea = this.displayHelper.getSafeRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                this.rawX = event.getRawX();
                this.rawY = event.getRawY();

                // Tracks the peak excursion rather than the final one, so a drag that returns near
                // its start still counts as a drag.
                maxDeltaX = maxDeltaX > Math.abs(rawX - downRawX) ? maxDeltaX : Math.abs(rawX - downRawX);
                maxDeltaY = maxDeltaY > Math.abs(rawY - downRawY) ? maxDeltaY : Math.abs(rawY - downRawY);
                updatePosition();
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.rawX = event.getRawX();
                this.rawY = event.getRawY();

                maxDeltaX = maxDeltaX > Math.abs(rawX - downRawX) ? maxDeltaX : Math.abs(rawX - downRawX);
                maxDeltaY = maxDeltaY > Math.abs(rawY - downRawY) ? maxDeltaY : Math.abs(rawY - downRawY);
                // A press counts as a tap only if the pointer never strayed more than 5 px in
                // either axis: for a press at (100, 200), peaks of 3 and 4 px open the dialog,
                // while a 6 px peak snaps instead.
                if (maxDeltaX <= 5 && maxDeltaY <= 5) {
                    this.showCloseDialog();
                } else {
                    this.animateDropToEdge();
                }

                // 重置最大十字偏移
                maxDeltaX = 0;
                maxDeltaY = 0;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // 如果动画正在进行，停止动画
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                    snapAnimator = null;
                }
                if (slideAnimatorSet != null) {
                    // end() rather than cancel() jumps the slide to its final x before the
                    // reference is dropped.
                    slideAnimatorSet.end();
                    slideAnimatorSet = null;
                }
                if (pendingAnimator != null) {
                    pendingAnimator.cancel();
                    pendingAnimator = null;
                }
                if (hideTimer != null) {
                    hideTimer.cancel();
                    hideTimer = null;
                }
                // Only an exact 0.5 alpha is restored; the 0 alpha set while the close dialog is
                // open is left unchanged.
                if (getAlpha() == 0.5f) {
                    setAlpha(1.0f);
                }

                touchOffsetX = event.getX(); // 触摸点相对悬浮窗的X坐标
                touchOffsetY = event.getY();
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
                this.rawX = event.getRawX();
                this.rawY = event.getRawY();

                //  显示位置发生变化更新位置和安全区域
                screenLocation = this.displayHelper.getVisibleOrigin();
                safeArea = this.displayHelper.getSafeRect();
                break;
            }
            default:
                break;
        }
        // Consumes every event so the move and up events of the same gesture keep arriving here.
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.windowParams = params;
    }

    public WindowManager.LayoutParams getParams() {
        return windowParams;
    }

    /**
     * Converts the raw pointer into window coordinates; x is not clamped, while y is kept in
     * [safeArea.top, safeArea.bottom - iconHeight], so a bottom of 2000 and a height of 195 cap y
     * at 1805.
     */
    public final void updatePosition() {
        windowParams.x = (int) (rawX - screenLocation[0] - touchOffsetX);
        int y = (int) (rawY - screenLocation[1] - touchOffsetY);
        if (y < safeArea.top) {
            y = safeArea.top;
        } else if (y > safeArea.bottom - iconHeight) {
            y = safeArea.bottom - iconHeight;
        }
        windowParams.y = y;
        windowManager.updateViewLayout(this, windowParams);
    }

    public final void animateDropToEdge() {
        // Compares the icon's center with half the safe width: with left 0, right 1080, icon width
        // 150 and left edge at 400, the center 475 is not past 540, so the badge goes to x 0.
        int distance = (int) ((rawX - screenLocation[0]) - touchOffsetX) + iconWidth / 2;
        final int startX = (int) (rawX - screenLocation[0] - touchOffsetX);
        int endX = (distance <= (safeArea.right - safeArea.left) / 2) ? safeArea.left : safeArea.right - iconWidth;

        snapAnimator = ValueAnimator.ofInt(startX, endX);
        // Short 50 ms linear move; its end starts the auto-hide countdown.
        snapAnimator.setDuration(50);
        snapAnimator.setInterpolator(new LinearInterpolator());
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (attached) {
                    int viewX = (int) animation.getAnimatedValue();
                    windowParams.x = viewX;
                    windowManager.updateViewLayout(FloatView.this, windowParams);
                }
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scheduleAutoHide();
            }
        });
        snapAnimator.start();
    }

    public final void animateToEdge() {
        int startX;
        int endX;
        // Picks the nearer side from the current window x; start and end are the same edge value,
        // so the animator only sets x to that edge.
        int distance = windowParams.x;
        if (distance <= (safeArea.right - safeArea.left) / 2) {
            startX = safeArea.left;
            endX = safeArea.left;
        } else {
            startX = safeArea.right - iconWidth;
            endX = safeArea.right - iconWidth;
        }

        slideAnimatorSet = new AnimatorSet();
        slideAnimator = ValueAnimator.ofInt(startX, endX);
        slideAnimator.setDuration(50);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (attached) {
                    int viewX = (int) animation.getAnimatedValue();
                    windowParams.x = viewX;
                    windowManager.updateViewLayout(FloatView.this, windowParams);
                }
            }
        });

        slideAnimatorSet.playSequentially(slideAnimator);
        slideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        slideAnimatorSet.start();
    }

    public final void scheduleAutoHide() {
        // Drops any pending timer first so that only one countdown runs at a time.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        // Timer tasks run on a background thread, so after 3000 ms the window change is handed to
        // the activity's UI thread.
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity)getActivity(FloatView.this)).runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            animateToEdge();
                        }
                    }
                );
            }
        }, 3000);
    }


    public final void showCloseDialog(){
        // Hidden by alpha while the dialog is up; the confirm callback makes it visible again and
        // the cancel callback removes the window.
        this.setAlpha(0f);
        // 不再提示
        CustomDialog dialog = new CustomDialog(true, activity, SessionManager.getInstance().getToken(), "关闭","不再提示","适龄提示", new CustomDialog.ButtonListener() {
            @Override
            public void onConfirm(View v) {
                setAlpha(1f);
            }

            @Override
            public void onCancel(View v) {
                // postHide keeps the saved layout parameters, so a later show reuses the last
                // position.
                FloatViewManager.postHide(getActivity(FloatView.this));
            }
        },true);
        dialog.show();
    }

    public static Activity getActivity(FloatView view) {
        return view.activity;
    }

    public Rect getWindowSafeArea() {
        return this.safeArea;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so no animateToEdge is posted for a view that is no longer shown.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横屏竖屏变化时更新锚点和安全区域
        screenLocation = this.displayHelper.getVisibleOrigin();
        safeArea = this.displayHelper.getSafeRect();
    }

}
