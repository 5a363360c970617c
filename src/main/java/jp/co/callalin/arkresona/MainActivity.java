/*
 * Forwards the activity's create, new-intent, permission-result and activity-result callbacks to
 * the NPAccount singleton, so the account library sees every one of them while the player activity
 * base runs the app.
 */
package jp.co.callalin.arkresona;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import kr.co.callalin.npaccount.NPAccount;

public class MainActivity extends UnityPlayerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the library receives an activity that is already set up.
        NPAccount.getInstance(this).onActivityCreated(this, savedInstanceState);
	}

	/**
	 * Overriding without calling super makes the back key do nothing in this activity.
	 */
	@Override
	public void onBackPressed() {

	}
	
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent (intent);
        NPAccount.getInstance(this).onNewIntent(intent);
    }
        
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NPAccount.getInstance(this).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NPAccount.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
    }
}
