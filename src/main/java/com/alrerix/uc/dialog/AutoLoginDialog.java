/*
 * Shows a non-cancelable dialog with the account name that reports a positive result and closes
 * itself two seconds after creation, unless the user taps the switch view first. onCreate wires
 * the switch click and schedules the timer on a single-thread executor kept in a field. The click
 * handler stops that executor so the pending positive callback is cancelled, and onStart sizes the
 * window from dimension resources.
 */
package com.alrerix.uc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.uc.util2.ResourceUtils;
import com.alrerix.uc.util2.SdkSession;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 自动登录界面
 */
public class AutoLoginDialog extends Dialog {
    private ICallback<Void> actionCallback;
    private String accountName;
    private ScheduledExecutorService executor;

    // ========================================== Constructor ============================================
    public AutoLoginDialog(@NonNull Context context, String accountName, ICallback<Void> callback) {
        super(context);
        // The back key and outside taps do not close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.accountName = accountName;
        this.actionCallback = callback;
    }


    // ========================================== Override ============================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View view = getLayoutInflater().inflate(ResourceUtils.getLayoutId(getContext(), "bok_dialog_auto_login"), null);
        setContentView(view);

        TextView tvName = (TextView) view.findViewById(ResourceUtils.getViewId(getContext(), "sw_id_auto_login_account_name"));
        tvName.setText(accountName);
        view.findViewById(ResourceUtils.getViewId(getContext(), "sw_id_auto_login_switch")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCallback != null) {
                    actionCallback.onNegative(null);
                }

                // shutdownNow cancels the scheduled task if it has not started, so the positive
                // callback is skipped after a switch.
                executor.shutdownNow();

                // Clears the stored user in the shared session before closing.
                SdkSession.getInstance().updateUser(null);
                dismiss();
            }
        });

        // hide it after a while
        executor = Executors.newScheduledThreadPool(1);
        // Runs on the executor's thread, so onPositive is called off the UI thread.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                if (actionCallback != null) {
                    actionCallback.onPositive(null);
                }
                dismiss();
                // shutdown lets the idle pool thread end once this task returns.
                executor.shutdown();
            }

        }, 2, TimeUnit.SECONDS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width and height come from dimension resources, truncated from float to whole pixels.
        params.width = (int) ResourceUtils.getDimension(getContext(), "bok_dimen_auto_login_page_width");
        params.height = (int) ResourceUtils.getDimension(getContext(), "bok_dimen_auto_login_page_height");
        getWindow().setAttributes(params);
    }

}
