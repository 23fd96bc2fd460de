/*
 * Dialog button handler that closes TalkActivity when any button of the dialog is pressed.
 */
package org.garvivo.android.pesoclock2;

import android.content.DialogInterface;

class TalkFinishListener implements DialogInterface.OnClickListener{
	final TalkActivity activity;
	TalkFinishListener(TalkActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
