/*
 * Dialog button handler that closes JyankenActivity when any button of the dialog is pressed.
 */
package org.garvivo.android.pesoclock2;

import android.content.DialogInterface;

class JyankenFinishListener implements DialogInterface.OnClickListener{
	final JyankenActivity activity;
	JyankenFinishListener(JyankenActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
