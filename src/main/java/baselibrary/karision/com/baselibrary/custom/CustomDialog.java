package baselibrary.karision.com.baselibrary.custom;

import android.content.Context;

/**
 * The layout dialog of {@link com.bralevo.lib.custom.CustomDialog} under the name some screens
 * import.
 */
public class CustomDialog extends com.bralevo.lib.custom.CustomDialog {

    /**
     * Only a constructor; everything else comes from the parent dialog.
     */
    public CustomDialog(Context context, int layoutRes) {
        super(context, layoutRes);
    }
}
