/*
 * Shows a draggable icon in its own window through the WindowManager, keeping it at the side of
 * the screen and marking it with a red dot when gifts or coupons are waiting. The constructor
 * inflates the layout, starts the idle timer, loads the icon bitmap and checks gifts, and falls
 * back to coupons. A drag moves the window's layoutParams with the finger. On release the gesture
 * becomes either a tap or a bounce to the nearest edge, which restarts the idle timer. When that
 * timer fires, the icon spins, tucks half past the edge and dims. setParams must be called before
 * any touch or animation, since those read layoutParams, and the attached flag gates every window
 * update.
 */
package com.alrerix.uc.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.alrerix.clogic.out.ICallback;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.coupon.CouponInfo;
import com.alrerix.uc.coupon.CouponListRequest;
import com.alrerix.uc.coupon.GiftInfo;
import com.alrerix.uc.coupon.UserGiftRequest;
import com.alrerix.uc.notch.CutoutHelper;
import com.alrerix.uc.util2.ResourceUtils;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.ToastUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingIconView extends LinearLayout {
    /* Icon size */
    public static int iconHeight;
    private static int reserved;
    public static int iconWidth;
    /* UI */
    private final ImageView iconView;
    private final ImageView redDotView;
    private Activity activity;
    private WindowManager windowManager;
    /**
     * Field initializers run before the constructor body and use the system display metrics, not
     * the activity's.
     */
    private int sizeDp = dpToPx(65);
    /* Touch handling */
    private float touchRawX, touchRawY;
    /**
     * Largest distance from the down point reached during the current gesture, on each axis;
     * ACTION_UP resets both to zero.
     */
    private float totalDx = 0, totalDy = 0;
    /**
     * Where the finger landed inside the view, subtracted in updatePosition so the grabbed point
     * stays under the finger.
     */
    private float touchOffsetX, touchOffsetY;
    private float downRawX, downRawY;
    /* Timers and animations */
    private Timer idleTimer;
    private Timer hideTimer;
    private ValueAnimator edgeAnimator;
    private AnimatorSet snapAnimators;
    private ObjectAnimator rotateAnimator;
    private ValueAnimator moveAnimator;
    private ValueAnimator alphaAnimator;
    /* Layout params */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Window updates in resizeIcon and the animator listeners happen only while this is true.
     */
    private boolean attached;
    /* State flags */
    private boolean hideEnabled = false;
    /**
     * Set by animateToNearestEdge and read by resizeIcon to choose which edge to hug.
     */
    private boolean onLeftSide = true;
    private CutoutHelper screenHelper;
    /**
     * Window offset from the CutoutHelper: index 0 is x and index 1 is y, subtracted from raw
     * screen coordinates to get window-relative positions.
     */
    private int[] location;
    /**
     * Bounds for the icon; edge targets and the vertical clamp come from it, and it is refreshed
     * on each touch down and configuration change.
     */
    private Rect safeArea;

    /**
     * Constructor
     */
    public FloatingIconView(Activity activity) {
        super(activity);
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Inflate layout
        int layout_id_bok_float_view = ResourceUtils.getLayoutId(this.activity, "sw_float_small_view");
        LayoutInflater.from(this.activity).inflate(layout_id_bok_float_view, this);
        iconView = findViewById(ResourceUtils.getViewId(this.activity, "id_bok_float_view_icon"));
        redDotView = findViewById(ResourceUtils.getViewId(this.activity, "id_bok_float_view_red_point"));
        // size
        ViewGroup.LayoutParams icon_params = iconView.getLayoutParams();
        // Taken from the inflated layout, so the values match the icon's declared layout size.
        iconWidth = icon_params.width;
        iconHeight = icon_params.height;
        if (this.layoutParams != null) {
            this.layoutParams.width = iconWidth;
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowManager.updateViewLayout(this, this.layoutParams);
        }
        // start the idle snap timer
        scheduleIdleSnap();
        // cut edge
        screenHelper = CutoutHelper.create(this.activity);
        // Read once here so animations that run before the first touch already have bounds.
        location = screenHelper.getWindowOffset();
        safeArea = screenHelper.getVisibleRect();

        // Load custom picture
        ApiClient.loadFloatIcon(new ICallback<Bitmap>() {
            @Override
            public void onPositive(Bitmap obj) {
                iconView.setImageBitmap(obj);
            }

            @Override
            public void onNegative(Bundle errBundle) {
                iconView.setImageResource(ResourceUtils.getDrawableId(getContext(), "sw_png_float_icon"));
            }
        });

        //check gifts
        if (!SdkSession.getInstance().isRebateEnabled()) {
            ApiClient.sendRequest(new UserGiftRequest(this.activity), new ICallback<String>() {
                @Override
                public void onPositive(String result) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        String gift_list = jsonObject.optString("giftlist");

                        // A missing or empty giftlist field falls through to the coupon check
                        // instead of hiding the dot.
                        if (TextUtils.isEmpty(gift_list)) {
                            loadCoupons();
                            return;
                        }
                        List<GiftInfo> userGiftsDataList = ApiClient.gson.fromJson(gift_list, new TypeToken<List<GiftInfo>>() {
                        }.getType());

                        // Any gift shows the dot right away; an empty list defers to coupons, so
                        // coupons are only requested when no gift is found.
                        if (userGiftsDataList.size() > 0) {
                            showRedDot();
                        } else {
                            loadCoupons();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNegative(Bundle errBundle) {

                }
            });
        }
    }

    public void setAttachedToWindow(boolean value) {
        this.attached = value;
    }

    /**
     * Besides the animators, only the idle timer is cancelled here. Cancelling edgeAnimator runs
     * its end listener, which schedules a new idle timer, so the idle timer cancel must stay after
     * it. Clearing attached stops any later update callback from touching the window.
     */
    public void stopAllAnimations() {
        if (edgeAnimator != null) {
            edgeAnimator.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        if (snapAnimators != null) {
            snapAnimators.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
        setAttachedToWindow(false);
    }

    /**
     * 显示红点
     */
    private void showRedDot() {
        redDotView.setVisibility(VISIBLE);
    }

    /**
     * 加载 coupons 数据
     */
    private void loadCoupons() {
        ApiClient.sendRequest(new CouponListRequest(activity), new ICallback<String>() {

            @Override
            public void onPositive(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String coupon_list = jsonObject.optString("couponlist");

                    // An empty couponlist returns without touching the dot, so a dot shown earlier
                    // stays visible.
                    if (TextUtils.isEmpty(coupon_list)) {
                        return;
                    }
                    List<CouponInfo> couponsDataList = ApiClient.gson.fromJson(coupon_list, new TypeToken<List<CouponInfo>>() {
                    }.getType());

                    if (couponsDataList.size() > 0) {
                        showRedDot();
                    } else {
                        // INVISIBLE hides the dot but keeps its space in the layout.
                        redDotView.setVisibility(INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegative(Bundle errBundle) {

            }
        });
    }

    /**
     * Handle touch events for dragging and tapping
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Order matters: cancel fires edgeAnimator's end listener, which reschedules the
                // idle timer, and the idle timer cancel below removes it again.
                if (edgeAnimator != null) {
                    edgeAnimator.cancel();
                    edgeAnimator = null;
                }
                if (snapAnimators != null) {
                    // end() jumps the set to its final state and runs its end listener, which dims
                    // to 0.5, so the alpha check below is what restores full opacity.
                    snapAnimators.end();
                    snapAnimators = null;
                }
                if (alphaAnimator != null) {
                    alphaAnimator.cancel();
                    alphaAnimator = null;
                }
                // Cancel the pending idle snap timer
                if (idleTimer != null) {
                    idleTimer.cancel();
                    idleTimer = null;
                }
                // Restore opacity if faded to 50%
                if (getAlpha() == 0.5f) {
                    setAlpha(1.0f);
                }
                // Record the touch offset within the view
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                // Record initial touch position in raw screen coordinates
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                touchRawX = downRawX;
                touchRawY = downRawY;
                // Bounds are re-read on every press in case the cutout or window offset has
                // changed.
                location = screenHelper.getWindowOffset();
                safeArea = screenHelper.getVisibleRect();
                break;
            case MotionEvent.ACTION_MOVE:
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                // Keeping the running maximum means a drag that wanders 20px away and comes back
                // to its start still counts as a drag, not a tap.
                float totalDx = Math.abs(touchRawX - downRawX);
                float totalDy = Math.abs(touchRawY - downRawY);
                this.totalDx = this.totalDx > totalDx ? this.totalDx : totalDx;
                this.totalDy = this.totalDy > totalDy ? this.totalDy : totalDy;
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                totalDx = Math.abs(touchRawX - downRawX);
                totalDy = Math.abs(touchRawY - downRawY);
                this.totalDx = this.totalDx > totalDx ? this.totalDx : totalDx;
                this.totalDy = this.totalDy > totalDy ? this.totalDy : totalDy;
                // If movement was small, treat as tap
                if (this.totalDx <= 5 && this.totalDy <= 5) {
                    onIconClicked();
                } else {
                    animateToNearestEdge();
                }
                // The reset is needed because the maximums carry over between events of a gesture.
                this.totalDx = this.totalDy = 0;
                break;
        }
        return true;
    }

    protected final int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 65dp at density 2.75 is
        // 178.75, plus 0.5 gives 179.25, which becomes 179.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, Resources.getSystem().getDisplayMetrics()) + 0.5F);
    }

    //半遮挡
    private void resizeIcon(int wPx, int hPx) {
        // Resizes only the inner icon; the window width itself is not changed here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        params.width = wPx;
        params.height = hPx;
        iconView.setLayoutParams(params);
        if (attached) {
            int mid_area_width = getResources().getDisplayMetrics().widthPixels / 2;
            // Hugs the left edge only if the last snap was left and x is still at most half the
            // display width; otherwise x is set so the new width ends at safeArea.right.
            if (onLeftSide && layoutParams.x <= mid_area_width) {
                layoutParams.x = safeArea.left;
            } else {
                layoutParams.x = safeArea.right - wPx;
            }
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Clears hideEnabled, so an auto-hide already queued does nothing, and drops the click
     * listener on the icon.
     */
    private void dimAndDisable() {
        hideEnabled = false;
        iconView.setOnClickListener(null);
        iconView.setClickable(false);
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        this.setAlpha(0.5f);
    }

    /**
     * Any earlier hide timer is replaced, so only the latest call counts; the task fires 3000ms
     * later.
     */
    private void scheduleAutoHide() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // UI thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The task does nothing unless hideEnabled is true when it runs.
                        if (!hideEnabled) {
                            return;
                        }
                        // Shrinks to 45x55dp, moves to an edge, reloads the icon image, then dims
                        // and disables.
                        int w1 = dpToPx(45);
                        int h1 = dpToPx(55);
                        resizeIcon(w1, h1);
                        ApiClient.loadFloatIcon(new ICallback<Bitmap>() {
                            @Override
                            public void onPositive(Bitmap obj) {
                                iconView.setImageBitmap(obj);
                            }

                            @Override
                            public void onNegative(Bundle errBundle) {
                                iconView.setImageResource(ResourceUtils.getDrawableId(getContext(), "sw_png_float_icon"));
                            }
                        });
                        dimAndDisable();
                    }
                });
            }
        }, 3000);
    }

    /**
     * LayoutParams for window
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    public WindowManager.LayoutParams getParams() {
        return this.layoutParams;
    }


    /**
     * Move view following touch
     */
    private void updatePosition() {
        // Converts the finger's raw position to window coordinates, minus the grab offset: rawX
        // 500, offset 80 and grab point 30 give x = 390. X is not clamped, only Y.
        layoutParams.x = (int) (touchRawX - location[0] - touchOffsetX);
        int newY = (int) (touchRawY - location[1] - touchOffsetY);
        // Clamp Y
        if (newY < safeArea.top) newY = safeArea.top;
        else if (newY > safeArea.bottom - iconHeight)
            newY = safeArea.bottom - iconHeight;
        layoutParams.y = newY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Snap to nearest horizontal edge with animation
     */
    private void animateToNearestEdge() {
        // Determine target X
        int currentX1 = (int) (touchRawX - location[0] - touchOffsetX);
        int currentX2 = (int) (touchRawX - location[0] - touchOffsetX);
        int screenWidth = safeArea.right - safeArea.left;
        int target;
        // Compares the icon centre with half the safe-area width: with left 0, right 1080 and
        // iconWidth 100, x = 400 gives a centre of 450, which is at most 540, so it snaps left.
        if (currentX1 + (iconWidth / 2) <= screenWidth / 2) {
            target = safeArea.left;
            onLeftSide = true;
        } else {
            target = safeArea.right - iconWidth;
            onLeftSide = false;
        }
        edgeAnimator = ValueAnimator.ofInt(currentX2, target);
        edgeAnimator.setDuration(500);
        // The bounce interpolator overshoots and settles at the target over 500ms.
        edgeAnimator.setInterpolator(new BounceInterpolator());
        edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames that arrive after the view is detached are skipped, so no update targets
                // a removed window.
                if (attached) {
                    layoutParams.x = (Integer) animation.getAnimatedValue();
                    windowManager.updateViewLayout(FloatingIconView.this, layoutParams);
                }
            }
        });
        edgeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Each completed or cancelled snap restarts the 3s idle countdown.
                scheduleIdleSnap();
            }
        });
        edgeAnimator.start();
    }

    private void animateSnapFade() {
        int startX = layoutParams.x;
        // Determine target X
        int screenWidth = safeArea.right - safeArea.left;
        int target;
        // Start and target are set to the same edge, so the 300ms move holds the icon in place
        // before the end listener dims it.
        if (startX <= screenWidth / 2) {
            startX = safeArea.left;
            target = safeArea.left;
        } else {
            startX = safeArea.right - iconWidth;
            target = safeArea.right - iconWidth;
        }
        snapAnimators = new AnimatorSet();
        moveAnimator = ValueAnimator.ofInt(startX, target);
        moveAnimator.setDuration(300);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (attached) {
                    layoutParams.x = (Integer) animation.getAnimatedValue();
                    windowManager.updateViewLayout(FloatingIconView.this, layoutParams);
                }
            }
        });
        snapAnimators.playSequentially(moveAnimator);
        snapAnimators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setAlpha(0.5f);
            }
        });
        snapAnimators.start();
    }

    private void animateSnapRotate() {
        int startX = layoutParams.x;
        // Determine target X
        int screenWidth = safeArea.right - safeArea.left;
        int target;
        if (startX <= screenWidth / 2) {
            startX = safeArea.left;
            // Targets half the icon past the edge: with safeArea.left 0 and iconWidth 100 the
            // target is -50, leaving half the icon visible.
            target = safeArea.left - iconWidth / 2;
        } else {
            startX = safeArea.right - iconWidth;
            target = safeArea.right - iconWidth / 2;
        }
        snapAnimators = new AnimatorSet();
        // The rotation animator is created once and reused; each run spins the whole view 0 to 360
        // degrees over 600ms.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(FloatingIconView.this, "rotation", 0f, 360f).setDuration(600);
        }
        moveAnimator = ValueAnimator.ofInt(startX, target);
        moveAnimator.setDuration(300);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (attached) {
                    layoutParams.x = (Integer) animation.getAnimatedValue();
                    windowManager.updateViewLayout(FloatingIconView.this, layoutParams);
                }
            }
        });
        // The spin plays first and the 300ms slide follows, so the icon tucks away only after it
        // stops spinning.
        snapAnimators.playSequentially(rotateAnimator, moveAnimator);
        snapAnimators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end listener also runs when the set is ended or cancelled; ACTION_DOWN
                // depends on this when it restores full opacity.
                setAlpha(0.5f);
            }
        });
        snapAnimators.start();
    }

    /**
     * If untouched for 3s, snap to nearest edge with animation
     */
    private void scheduleIdleSnap() {
        // Replaces any pending timer, so repeated calls restart the 3s countdown instead of
        // stacking timers.
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
        idleTimer = new Timer();
        idleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the animation is posted to the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animateSnapRotate();
                    }
                });
            }
        }, 3000);
    }

    private void onIconClicked() {
        // Only the stored x is snapped to an edge here; the window itself is not updated in this
        // method.
        int startX = layoutParams.x;
        int screenWidth = safeArea.right - safeArea.left;
        if (startX <= screenWidth / 2) {
            layoutParams.x = safeArea.left;
        } else {
            layoutParams.x = safeArea.right - iconWidth;
        }
        // Without a logged-in user, a toast asks the player to log in again and nothing else runs.
        if (SdkSession.getInstance().getUser() == null) {
            ToastUtil.showToast(activity, "账号已退出，请重新登录游戏");
            return;
        }
        FloatWindow.requestUrlConfigAsync(activity);
        FloatWindow.refreshFloatWindow(activity.getApplicationContext());
    }

    public Rect getWindowSafeArea() {
        return safeArea;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes bounds after a change such as rotation, so the next drag and snap use the new
        // screen shape.
        location = screenHelper.getWindowOffset();
        safeArea = screenHelper.getVisibleRect();
    }


}
