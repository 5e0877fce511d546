/*
 * Settings bag for building a custom dialog: placement, margins, texts, size, button labels,
 * colors and backgrounds, click listeners, and either a content view or a layout resource id.
 * LeftClickListener and RightClickListener read the two listeners from here at click time.
 */
package egame.terminal.usersdk.internal;

import android.view.View;
import android.widget.FrameLayout;

public class DialogParams {
    public int gravity;
    public int marginTop;
    public int marginBottom;
    public String title;
    public String message;
    public String leftText;
    public String rightText;
    public int padding;
    public int width;
    public int height;
    public FrameLayout.LayoutParams contentLayoutParams;
    public DialogClickListener leftListener;
    public DialogClickListener rightListener;
    public int leftBackgroundRes;
    public int leftTextColorRes;
    public int rightBackgroundRes;
    public int rightTextColorRes;
    public View contentView;
    public int contentResId;

    public DialogParams() {
        super();
    }
}
