/*
 * Stand-in for the support library's AlertDialog, with its Builder's members named as the app
 * calls them, on the framework's AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {
	public static class Builder extends android.app.AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}

		/** The message. */
		public Builder b(CharSequence message) {
			setMessage(message);
			return this;
		}

		/** The positive button. */
		public Builder a(DialogInterface.OnClickListener listener) {
			setPositiveButton(android.R.string.ok, listener);
			return this;
		}

		/** The negative button. */
		public Builder b(DialogInterface.OnClickListener listener) {
			setNegativeButton(android.R.string.cancel, listener);
			return this;
		}

		/** Creates the dialog. */
		public android.app.AlertDialog a() {
			return create();
		}
	}
}
