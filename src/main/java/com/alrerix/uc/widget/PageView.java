/*
 * Builds a fixed-size page panel that stacks a centered title with a close button, two divider
 * lines and a WebView from top to bottom. Every constructor adds the children, which are created
 * as field initializers, through initViews. onMeasure measures them, and onLayout places each row
 * just below the one above. The panel's size comes from two dimension resources, whatever the
 * parent's measure specs are.
 */
package com.alrerix.uc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrerix.uc.util2.ResourceUtils;

public class PageView extends BaseFormLayout {

    private final int pageWidth = (int) ResourceUtils.getDimension(getContext(), "sw_dimen_p_center_page_width");
    private final int pageHeight = (int) ResourceUtils.getDimension(getContext(), "sw_dimen_p_center_page_height");

    private final TextView titleView = new TextView(getContext());
    public final ImageButton closeButton = new ImageButton(getContext());
    public final WebView webView = new WebView(getContext());
    private final View topDivider = new View(getContext());
    private final View bottomDivider = new View(getContext());
    /**
     * Matches the WebView's width so the bottom divider spans it; for example, a 600 px page at
     * density 1 gives 570 px.
     */
    private final int dividerWidth = pageWidth - dpToPx(30);

    public PageView(Context context) {
        super(context);
        initViews();
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void initContent() {
        setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "SW_xml_page_bg"));
    }

    private void addWebView() {
        // Leaves 30 dp of width and 68 dp of height inside the page for the title, the dividers
        // and the margins.
        webView.setLayoutParams(new SizedLayoutParams(pageWidth - dpToPx(30), pageHeight - dpToPx(68)));
        webView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "SW_xml_page_bg"));
        addView(webView);
    }

    private void initViews() {
        addTitle(titleView, ResourceUtils.getStringByName(getContext(), "bok_string_p_center_text"));
        addIconButton(closeButton, "bok_xml_selector_close_base_color");
        addDividers();
        addWebView();
    }

    private void addDividers() {
        topDivider.setLayoutParams(new SizedLayoutParams(dpToPx(80), dpToPx(2)));
        topDivider.setBackgroundColor(baseColor);
        addView(topDivider);

        bottomDivider.setLayoutParams(new SizedLayoutParams(dividerWidth, dpToPx(2)));
        bottomDivider.setBackgroundColor(baseColor);
        addView(bottomDivider);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(titleView);
        measureChild(closeButton);
        measureChild(topDivider);
        measureChild(bottomDivider);
        measureChild(webView);
        // Replaces whatever size super.onMeasure chose with the fixed page size.
        setMeasuredDimension(pageWidth, pageHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in stacking order because each later one reads getBottom() of one
        // placed before it. Each is centered with x = pageWidth/2 - width/2, e.g. 600/2 - 570/2 =
        // 15 for the WebView.
        layoutAt(titleView, pageWidth / 2 - titleView.getMeasuredWidth() / 2, 0);
        // The close button is vertically centered on the title's measured height and offset 15 dp.
        layoutAtPosition(closeButton, dpToPx(15), titleView.getMeasuredHeight() / 2 - closeButton.getMeasuredHeight() / 2, true);
        layoutAt(topDivider, pageWidth / 2 - topDivider.getMeasuredWidth() / 2, titleView.getBottom());
        layoutAt(bottomDivider, pageWidth / 2 - bottomDivider.getMeasuredWidth() / 2, topDivider.getBottom());
        // Leaves a 10 dp gap between the second divider and the WebView.
        layoutAt(webView, pageWidth / 2 - webView.getMeasuredWidth() / 2, bottomDivider.getBottom() + dpToPx(10));
    }
}
