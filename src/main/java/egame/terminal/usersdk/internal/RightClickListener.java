package egame.terminal.usersdk.internal;

import android.view.View;

class RightClickListener implements View.OnClickListener{

    final DialogBuilder dialogBuilder;
    final SdkDialog item;
    RightClickListener(DialogBuilder builder, SdkDialog item) {
        super();
        this.dialogBuilder = builder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.dialogBuilder.params.positiveAction.onSelect(item);
    }
}
