// Stand-in for RongCloud IM kit (io.rong.imkit.utilities.OptionsPopupDialog): a list of options in a dialog.
package io.rong.imkit.utilities;

import android.app.AlertDialog;
import android.content.Context;

public class OptionsPopupDialog {

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }

    private final Context context;
    private final String[] options;
    private OnOptionsItemClickedListener listener;
    private AlertDialog dialog;

    private OptionsPopupDialog(Context context, String[] options) {
        this.context = context;
        this.options = options;
    }

    public static OptionsPopupDialog newInstance(Context context, String[] options) {
        return new OptionsPopupDialog(context, options);
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setItems(options, (d, which) -> {
                    if (listener != null) {
                        listener.onOptionsItemClicked(which);
                    }
                })
                .create();
        dialog.show();
    }
}
