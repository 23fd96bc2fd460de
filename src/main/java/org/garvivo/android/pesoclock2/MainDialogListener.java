/*
 * Dialog button handler that makes MainActivity pick a new index through refreshPesoIndex, for any
 * button.
 */
package org.garvivo.android.pesoclock2;

import android.content.DialogInterface;

class MainDialogListener implements DialogInterface.OnClickListener{
	final MainActivity activity;
	MainDialogListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.refreshPesoIndex();
	}
}
