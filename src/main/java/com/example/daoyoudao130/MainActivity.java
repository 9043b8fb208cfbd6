/*
 * Shows the main layout, then sets up four singleton managers, giving each an id and, for some, a
 * channel before telling it to fetch or receive messages.
 */
package com.example.daoyoudao130;

import android.app.Activity;
import android.os.Bundle;

import com.dw.tx.PdManager;
import com.pu.lt.PAManager;
import com.tn.dq.VGaoManager;
import com.velladex.sdk.vellaDex;

public class MainActivity extends Activity {



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_main);
		// Each manager's id and channel setters run before its fetch call, except PdManager's,
		// whose id is passed straight into receiveMessage.
		VGaoManager.getInstance(this).setVId(this, "0123456789abcdef");
		VGaoManager.getInstance(this).getMessage(this, true);


		vellaDex push = vellaDex.getInstance();
		push.setApplicationID(this, "YOUR_VELLADEX_APPLICATION_ID");
		push.setChannelId(this,"vellaDex_hiapk");
		push.receivePush(this);
		PAManager pm = PAManager.getInstance(MainActivity.this);
		pm.setCooId(this, "YOUR_COO_ID");
		pm.setChannelId(this, "k-gm");
		pm.getMessage(MainActivity.this, true);
		PdManager.getInstance(this).receiveMessage("YOUR_PD_APP_ID",2);
	}
	
}
