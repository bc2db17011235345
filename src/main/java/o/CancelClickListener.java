package o;

import android.content.DialogInterface;

/**
 * A dialog's close button.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {

	public CancelClickListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the dialog whichever button was pressed.
		dialog.dismiss();
	}
}
