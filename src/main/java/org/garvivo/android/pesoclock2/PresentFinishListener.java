/*
 * Dialog button handler that closes PresentActivity when any button of the dialog is pressed.
 */
package org.garvivo.android.pesoclock2;

import android.content.DialogInterface;

class PresentFinishListener implements DialogInterface.OnClickListener{
	final PresentActivity activity;
	PresentFinishListener(PresentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
