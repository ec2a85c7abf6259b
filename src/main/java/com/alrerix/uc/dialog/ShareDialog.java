/*
 * Shows a share chooser whose layout and buttons are looked up by resource name at runtime, and
 * reports the tapped option to a ShareListener as an integer channel. The constructor resolves the
 * layout id and onCreate inflates it, then registers this dialog as the click listener of all five
 * buttons. onClick turns the clicked view into a channel number and then closes the dialog. The
 * listener is called on every click without a null check, so one must be supplied.
 */
package com.alrerix.uc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrerix.uc.util2.ResourceUtils;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ShareListener shareListener;
    private int layoutId;

    public ShareDialog(Context context, ShareListener shareListener) {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.shareListener = shareListener;
        // Resolved once at construction with the dialog's context, so onCreate only has to inflate
        // it.
        layoutId = ResourceUtils.getLayoutId(context, "bok_dialog_rebate_share");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is cleared before super.onCreate and before the content is set, so
        // the theme's dialog frame does not show behind the layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        qqButton = findViewById(ResourceUtils.getViewId(context, "sw_id_rebate_share_to_qq"));
        qqZoneButton = findViewById(ResourceUtils.getViewId(context, "sw_id_rebate_share_to_qqZone"));
        weChatButton = findViewById(ResourceUtils.getViewId(context, "sw_id_rebate_share_to_weChat"));
        weiboButton = findViewById(ResourceUtils.getViewId(context, "sw_id_rebate_share_to_weiBo"));
        copyButton = findViewById(ResourceUtils.getViewId(context, "sw_id_rebate_share_to_copy"));
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        weChatButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    FrameLayout qqButton;
    FrameLayout qqZoneButton;
    FrameLayout weChatButton;
    FrameLayout weiboButton;
    TextView copyButton;

    @Override
    public void onClick(View v) {
        // Compares view identity against the five fields. The first four buttons map to channels 1
        // to 4, and the copy text view, or any other view, falls through to 0.
        if(v == qqButton){
            shareListener.onChannelSelected(1);
        }else if(v == qqZoneButton){
            shareListener.onChannelSelected(2);
        }else if(v == weChatButton){
            shareListener.onChannelSelected(3);
        }else if(v == weiboButton){
            shareListener.onChannelSelected(4);
        }else{
            shareListener.onChannelSelected(0);
        }
        // The dialog closes only after the listener has run, whatever channel was chosen.
        dismiss();
    }

    public interface ShareListener {
        public void onChannelSelected(int channel);
    }
}
