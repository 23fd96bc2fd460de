/*
 * Closes the ten-second activity when the result dialog's OK button is pressed, whatever button
 * index is passed.
 */
package org.garvivo.android.pesoclock2;

import android.content.DialogInterface;

// ＯＫボタン
class TenSecondsDialogOkListener implements DialogInterface.OnClickListener {
	final TenSecondsActivity activity;

	TenSecondsDialogOkListener(TenSecondsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
