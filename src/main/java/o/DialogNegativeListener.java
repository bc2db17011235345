package o;

import android.content.DialogInterface;

/**
 * A dialog's "no": the dialog closes.
 */
public final class DialogNegativeListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog. No choice is saved.
		dialog.dismiss();
	}
}
