/*
 * Builds a fixed-size login panel by hand: a title row with a close icon, a 10sp notice text, two
 * icon-plus-input rows each underlined by a divider, and a submit button. The constructor derives
 * the size values once from the shorter screen side and CustomLayout's padding, and they must be
 * assigned before initViews3 adds the children that use them. onMeasure measures every child and
 * sums a height from them. onLayout stacks the children top to bottom, placing each one from the
 * bounds of the one above. LoginDialog reads the public view fields to attach listeners and read
 * the input.
 */
package com.alrerix.package_.login;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.package_.splash.MarginParams;
import com.alrerix.package_.ui.CustomLayout;

public class LoginPanel extends CustomLayout {

    public final TextView titleView;
    public final ImageView closeButton;
    public final TextView agreementText;
    public final EditText accountInput;
    public final ImageView accountIcon;
    public final EditText passwordInput;
    public final ImageView passwordIcon;
    public final Button submitButton;
    public final View accountDivider;
    public final View passwordDivider;
    public final int padding2;
    public final int largePadding;
    public final int contentWidth;
    public final int innerWidth;
    public int contentHeight;

    public LoginPanel(Context context) {
        this(context, null);
    }

    public LoginPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Using the shorter side keeps the width the same in portrait and landscape. For example,
        // a 1080x1920 screen with a padding of 48px gives contentWidth 984 and innerWidth 888.
        contentWidth = Math.min(screenWidth, screenHeight) - padding * 2;
        padding2 = dpToPx(20);
        largePadding = dpToPx(30);
        innerWidth = contentWidth - padding * 2;
        titleView = new TextView(getContext());
        closeButton = new ImageView(getContext());
        agreementText = new TextView(getContext());
        accountInput = new EditText(getContext());
        accountIcon = new ImageView(getContext());
        passwordInput = new EditText(getContext());
        passwordIcon = new ImageView(getContext());
        submitButton = new Button(getContext());
        accountDivider = new View(getContext());
        passwordDivider = new View(getContext());
        // This is called last because it reads contentWidth, innerWidth and both paddings, and it
        // needs every view field already created.
        initViews3();
    }

    @Override
    public void initViews() {
        setBackground(background);
    }

    public final void initViews3() {
        addTitle(titleView, "");
        addIcon(closeButton, "sw_png_close_grey");
        // The notice text is 20dp narrower than the panel and is centered horizontally in
        // onLayout.
        agreementText.setLayoutParams(new MarginParams(contentWidth - dpToPx(20), ViewGroup.LayoutParams.WRAP_CONTENT));
        agreementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        agreementText.setGravity(Gravity.START);
        agreementText.setText("\u6839\u636e\u56fd\u5bb6\u65b0\u95fb\u51fa\u7248\u7f72\u53d1\u5e03\u7684\u6709\u5173\u901a\u77e5\uff0c\u7528\u6237\u9700\u8981\u8fdb\u884c\u5b9e\u540d\u8ba4\u8bc1\u540e\u624d\u53ef\u4ee5\u8fdb\u5165\u6e38\u620f\uff0c\u4e3a\u4e86\u60a8\u5c3d\u5feb\u4f53\u9a8c\u6e38\u620f\uff0c\u8bf7\u60a8\u5c3d\u5feb\u5b8c\u6210\u5b9e\u540d\u8ba4\u8bc1\u3002");
        addView(agreementText);
        addInputField(accountInput, innerWidth, largePadding, "");
        addInputField(passwordInput, innerWidth, largePadding, "");
        addImage(accountIcon, padding2, padding2, "sw_png_new_account");
        addImage(passwordIcon, padding2, padding2, "sw_png_new_id");
        addButton(submitButton, "");
        addDivider(accountDivider);
        addDivider(passwordDivider);
    }

    // One-pixel-high separator line drawn under an input field
    public final void addDivider(View view) {
        // The width equals innerWidth, the same width value passed to both input fields.
        view.setLayoutParams(new MarginParams(contentWidth - padding * 2, dpToPx(1)));
        view.setBackgroundColor(Color.parseColor(""));
        addView(view);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView);
        measureChild(closeButton);
        measureChild(agreementText);
        measureChild(accountInput);
        measureChild(accountIcon);
        measureChild(passwordInput);
        measureChild(passwordIcon);
        measureChild(submitButton);
        measureChild(accountDivider);
        measureChild(passwordDivider);
        // The icons and dividers are not counted, so the height assumes each input is at least as
        // tall as its icon. Four margins separate the rows and the fifth is left below the button.
        contentHeight = titleView.getMeasuredHeight() + agreementText.getMeasuredHeight()
                + margin * 5 + accountInput.getMeasuredHeight() * 2 + submitButton.getMeasuredHeight();
        // This ignores the parent's measure specs, so the panel always takes its own computed
        // size.
        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The order of these calls matters, because each later view is placed from getBottom or
        // getRight of a view already laid out in this pass.
        layoutAt(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2, 0);
        layoutAligned(closeButton, padding, (titleView.getMeasuredHeight() - closeButton.getMeasuredHeight()) / 2, true);
        layoutAt(agreementText, (getMeasuredWidth() - agreementText.getMeasuredWidth()) / 2, titleView.getBottom() + margin);
        layoutAt(accountIcon, padding, agreementText.getBottom() + margin);
        // This centers the input vertically on its icon. For example, an icon top of 100 with a
        // 20px icon and a 40px input gives an input top of 90 and a bottom of 130, which is where
        // the divider below goes.
        layoutAt(accountInput, accountIcon.getRight(), accountIcon.getTop() - (accountInput.getMeasuredHeight() - accountIcon.getMeasuredHeight()) / 2);
        layoutAt(accountDivider, padding, accountInput.getBottom());
        layoutAt(passwordIcon, padding, accountDivider.getBottom() + margin);
        layoutAt(passwordInput, passwordIcon.getRight(), passwordIcon.getTop() - (passwordInput.getMeasuredHeight() - passwordIcon.getMeasuredHeight()) / 2);
        layoutAt(passwordDivider, padding, passwordInput.getBottom());
        layoutAt(submitButton, (getMeasuredWidth() - submitButton.getMeasuredWidth()) / 2, passwordDivider.getBottom() + margin);
    }
}
