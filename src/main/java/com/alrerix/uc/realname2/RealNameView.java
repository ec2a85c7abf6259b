/*
 * Lays out the real-name form: a centred title with a close icon, a notice text, two
 * icon-and-input rows each underlined by a grey divider, and a centred submit button. Sizes derive
 * from the shorter screen side at construction. onMeasure measures every child and sums a fixed
 * height. onLayout places children top to bottom, each from the bottom of the one above, so that
 * order must hold.
 */
package com.alrerix.uc.realname2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.uc.dialog.AbstractLayout;
import com.alrerix.uc.widget.SizedLayoutParams;

public class RealNameView extends AbstractLayout {
    /**
     * Set on every onMeasure pass and used as this view's measured height; it is zero until the
     * first measure.
     */
    public int totalHeight;
    public final int contentWidth = Math.min(screenWidth, screenHeight) - 2 * largeSpacing;
    private final int spacing = dpToPx(20);
    private final int paddingLarge = dpToPx(30);
    /**
     * Input width is the panel width less largeSpacing on both sides.
     */
    private final int innerWidth = contentWidth - 2 * largeSpacing;

    private final TextView titleView = new TextView(getContext());
    public final ImageView closeButton = new ImageView(getContext());

    private final TextView descriptionView = new TextView(getContext());

    public final EditText nameInput = new EditText(getContext());
    private final ImageView accountIcon = new ImageView(getContext());

    public final EditText idInput = new EditText(getContext());
    private final ImageView idIcon = new ImageView(getContext());

    public final Button submitButton = new Button(getContext());

    public final View divider1 = new View(getContext());
    public final View divider2 = new View(getContext());

    public RealNameView(Context context) {
        this(context, null);
    }

    public RealNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    @Override
    public void initContent() {
        setBackground(background);
    }

    private void setupViews() {
        addTitle(titleView, "实名认证");
        addIcon(closeButton, "sw_png_close_grey");

        descriptionView.setLayoutParams(new SizedLayoutParams(contentWidth - dpToPx(20), LayoutParams.WRAP_CONTENT));
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        descriptionView.setGravity(Gravity.START);
        descriptionView.setText("根据国家新闻出版署发布的有关通知，用户需要进行实名认证后才可以进入游戏，为了您尽快体验游戏，请您尽快完成实名认证。");
        addView(descriptionView);

        addInputField(nameInput, innerWidth, paddingLarge, "输入姓名");
        addInputField(idInput, innerWidth, paddingLarge, "输入身份证");

        addImage(accountIcon, spacing, spacing, "sw_png_new_account");
        addImage(idIcon, spacing, spacing, "sw_png_new_id");

        styleButton(submitButton, "认证");

        addDivider(divider1);
        addDivider(divider2);
    }

    protected void addDivider(View divider) {
        // Dividers span the same width as innerWidth and are 1dp tall.
        LayoutParams dp = new SizedLayoutParams(contentWidth - 2 * largeSpacing, dpToPx(1));
        divider.setLayoutParams(dp);
        divider.setBackgroundColor(Color.parseColor("#D6D6D6"));
        addView(divider);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView);
        measureChild(closeButton);
        measureChild(descriptionView);
        measureChild(nameInput);
        measureChild(accountIcon);
        measureChild(idInput);
        measureChild(idIcon);
        measureChild(submitButton);

        measureChild(divider1);
        measureChild(divider2);

         // Sums the title, the notice, five mediumSpacing gaps and the submit button, and counts
         // nameInput's height for both input rows.
         totalHeight =
                titleView.getMeasuredHeight()
                + descriptionView.getMeasuredHeight()
                + 5 * mediumSpacing
                + 2 * nameInput.getMeasuredHeight()
                + submitButton.getMeasuredHeight();

        // Width is fixed to contentWidth whatever the parent offers.
        setMeasuredDimension(contentWidth, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2;
        layoutAt(titleView, x, 0);

        // Vertically centred on the title row.
        layoutAligned(closeButton, largeSpacing, (titleView.getMeasuredHeight() - closeButton.getMeasuredHeight()) / 2, true);

        int x21 = (getMeasuredWidth() - descriptionView.getMeasuredWidth()) / 2;
        layoutAt(descriptionView, x21, titleView.getBottom() + mediumSpacing);

        layoutAt(accountIcon, largeSpacing, descriptionView.getBottom() + mediumSpacing);
        // The input starts right where the icon ends.
        int x1 = accountIcon.getRight();
        // Shifts the input up by half the height difference so it is vertically centred on the
        // icon. With a 120 px input, a 60 px icon and an icon top of 500, y1 = 500 - 30 = 470, and
        // both centres sit at 530.
        int y1 = accountIcon.getTop() - (nameInput.getMeasuredHeight() - accountIcon.getMeasuredHeight()) / 2;
        layoutAt(nameInput, x1, y1);

        // The divider sits directly on the input's bottom edge, with no gap.
        layoutAt(divider1, largeSpacing, nameInput.getBottom());

        layoutAt(idIcon, largeSpacing, divider1.getBottom() + mediumSpacing);
        int x2 = idIcon.getRight();
        int y2 = idIcon.getTop() - (idInput.getMeasuredHeight() - idIcon.getMeasuredHeight()) / 2;
        layoutAt(idInput, x2, y2);

        layoutAt(divider2, largeSpacing, idInput.getBottom());

        // The button is centred, one mediumSpacing below the second divider.
        layoutAt(submitButton, (getMeasuredWidth() - submitButton.getMeasuredWidth()) / 2, divider2.getBottom() + mediumSpacing);

    }
}
