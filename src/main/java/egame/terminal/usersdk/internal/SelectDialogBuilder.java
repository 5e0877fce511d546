/*
 * Builds a SelectDialog styled as CustomDialog, using either an inflated layout or a view the
 * caller passes in, and wires up to three buttons inside it. Listeners are stored on the builder
 * first. build then finds the views with ids first, second and third in the layout. To each it
 * attaches a click wrapper that gets both this builder and the new dialog.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SelectDialogBuilder {

    private String secondText;
    DialogInterface.OnClickListener secondListener;
    private Context context;

    public SelectDialogBuilder(Context context) {
        this.context = context;
    }

    public SelectDialog build(int layoutId, int dialogStyleId, View contentView) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        SelectDialog dialog = new SelectDialog(context, ResourceUtil.getStyleId("CustomDialog", context));

        // When layoutId is 10000 nothing is inflated and contentView is used as given, so it must
        // be non-null in that case. Any other value is inflated with no parent.
        View layout = contentView;
        if(layoutId != 10000) {
            layout = inflater.inflate(layoutId, null);
        }
        switch (dialogStyleId) {
            case 0:
                dialog.addContentView(layout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
        }
        // A button view is looked up only when its listener is set, so a layout lacking that id
        // matters only if the matching listener was given.
        if (firstListener != null) {
            layout.findViewById(ResourceUtil.getIdId("first", context))
                    .setOnClickListener(new FirstClickListener(this,dialog));
        }
        if (secondListener != null) {
            layout.findViewById(ResourceUtil.getIdId("second", context))
                    .setOnClickListener(new SecondClickListener(this,dialog));
        }
        if (thirdListener != null) {
            layout.findViewById(ResourceUtil.getIdId("third", context))
                    .setOnClickListener(new ThirdClickListener(this,dialog));
        }
        dialog.setContentView(layout);
        return dialog;
    }

    DialogInterface.OnClickListener firstListener;

    DialogInterface.OnClickListener thirdListener;

    public SelectDialogBuilder setSecondButton(
            String text, DialogInterface.OnClickListener listener) {
        this.secondText = text;
        this.secondListener = listener;
        return this;
    }

}
