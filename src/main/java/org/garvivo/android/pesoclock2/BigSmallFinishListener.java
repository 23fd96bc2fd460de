/*
 * Dialog button handler that closes BigSmallActivity when any button of the attached dialog is
 * pressed.
 */
package org.garvivo.android.pesoclock2;

import android.content.DialogInterface;

class BigSmallFinishListener implements DialogInterface.OnClickListener{
	final BigSmallActivity activity;
	BigSmallFinishListener(BigSmallActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
