package egame.terminal.usersdk.internal;

import android.view.View;
import android.widget.FrameLayout;

public class DialogParams {
    public int gravity;
    public int marginTop;
    public int marginBottom;
    public String title;
    public String message;
    public String negativeText;
    public String positiveText;
    public int padding;
    public int width;
    public int height;
    public FrameLayout.LayoutParams layoutParams;
    public DialogClickListener negativeAction;
    public DialogClickListener positiveAction;
    public View contentView;

    public DialogParams() {
        super();
    }
}
