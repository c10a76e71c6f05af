/*
 * Builds a text bubble from one of four layouts chosen by side, then shows it in a PopupWindow
 * beside an anchor view, using the anchor's screen bounds and the bubble's measured size. The
 * constructor inflates the layout and sets the text; show configures the window, computes the
 * offset for the side given to the constructor, and can queue a delayed message that a Handler
 * turns into a dismiss.
 */
package com.bellenex.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellenex.R;

public class TooltipPopup {

    private PopupWindow popup;
    // 1 = left, 2 = right, 3 = top, 4 = bottom
    private int position = 4;
    /**
     * Handler created with no Looper argument, so it runs on the looper of the thread that
     * constructs this object; construct it on a thread that has one, such as the UI thread.
     */
    Handler dismissHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    // The check skips dismissal when the popup was already closed before the timer
                    // fired.
                    if(popup != null && popup.isShowing()){
                        popup.dismiss();
                    }
                    break;
            }
        }
    };
    private Context context;
    private LayoutInflater inflater;
    TextView textView;
    ImageView navArrow;
    View view;

    public TooltipPopup(Context context, int position, String text) {
        this.context = context;
        this.position = position;
        popup = new PopupWindow(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only positions 1 to 4 map to a layout; any other value leaves the id at 0.
        int tooltipLayoutId = 0;
        switch (position){
            case 2:
                tooltipLayoutId = R.layout.tooltip_right_layout;
                break;
            case 1:
                tooltipLayoutId = R.layout.tooltip_left_layout;
                break;
            case 4:
                tooltipLayoutId = R.layout.tooltip_bottom_layout;
                break;
            case 3:
                tooltipLayoutId = R.layout.tooltip_top_layout;
                break;
        }
        view = inflater.inflate(tooltipLayoutId, null);
        textView = view.findViewById(R.id.tooltip_text);
        navArrow = view.findViewById(R.id.tooltip_nav_up);
        textView.setText(text);
    }

    /**
     * Shows the popup bubble window connected to the given view at the position set in the
     * constructor; the arrow is aligned by the given position
     * @param delay when true, the popup is dismissed after 4 seconds; when false, by a tap outside it
     */
    public void show(View connectTo, int position, boolean delay){
        // 25 dp converted to pixels for this display, e.g. 50 px at density 2.0.
        int dp25 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        // This position argument only adjusts the arrow, right-aligning it for 2; placement below
        // uses the position given to the constructor.
        switch (position){
            case 2:
                LinearLayout.LayoutParams navParams = new LinearLayout.LayoutParams(dp25, dp25);
                navParams.gravity = Gravity.RIGHT;
                navParams.setMargins(0,0,10,0);
                navArrow.setLayoutParams(navParams);
                break;
        }
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        // Never focusable. Touchable only without the timed dismiss, so a tap outside closes it;
        // with the timer, touches pass through the popup.
        popup.setTouchable(!delay);
        popup.setFocusable(false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setContentView(view);

        int[] location = new int[2];
        connectTo.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + connectTo.getWidth(), location[1] + connectTo.getHeight());

        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int popupHeight = view.getMeasuredHeight();
        int popupWidth = view.getMeasuredWidth();

        int popupX = 0;
        int popupY = 0;
        switch (this.position){
            case 2:
                popupX = anchorRect.right;
                popupY = anchorRect.top;
                break;
            case 1:
                // Left side: the bubble's right edge ends 30 px before the anchor, e.g. anchor
                // left 400 and width 200 give x 170.
                popupX = anchorRect.left - popupWidth - 30;
                popupY = anchorRect.top;
                break;
            case 4:
                // popupWidth - popupWidth/2 is half the width rounded up: width 201 and anchor
                // centre 300 give x 199.
                popupX = anchorRect.centerX() -
                        (popupWidth - popupWidth/2);
                // Top starts at the anchor's vertical middle plus 10: anchor top 500 with height
                // 100 gives y 560.
                popupY = anchorRect.bottom - anchorRect.height()/2 + 10;
                break;
            case 3:
                popupX = anchorRect.centerX() - (popupWidth - popupWidth/2);
                // The popup's bottom edge sits at the anchor's top.
                popupY = anchorRect.top - popupHeight;
                break;
        }

        popup.showAtLocation(connectTo, Gravity.NO_GRAVITY, popupX, popupY);

        if(delay){
            // After 4000 ms message 100 reaches dismissHandler; an earlier dismiss makes it a
            // no-op.
            dismissHandler.sendEmptyMessageDelayed(100, 4000);
        }
    }
}
