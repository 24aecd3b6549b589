/*
 * Lets the user pick between two app versions with radio buttons. initViews reads the current
 * version, stores it as a number in selectedVersion and checks the matching button. bindListeners
 * then gives the radio group, the "more" view and the login button listener objects that hold this
 * activity. showMenuDialog opens a SwitchDialogAlert and attaches a dismiss listener.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.ButtonView;

public class ActivitySwitchDialog extends ActivityImore{
	private RadioGroup versionGroup =null;
    RadioButton oldVersionButton = null;
    RadioButton  newVersionButton = null;
    private  ButtonView      loginButton;  
    int selectedVersion=0;
    @Override
     protected void onInit(Bundle savedInstanceState) {
     	super.onInit(savedInstanceState);
     	setContentView(R.layout.common_switch);
     	
		// initViews must run before bindListeners, which uses versionGroup and loginButton.
		initViews();
		bindListeners();
		
    }
    private void initViews() {
    	findViewById(R.id.common_title).setVisibility(View.GONE);
        versionGroup = (RadioGroup)findViewById(R.id.changerver);
    	oldVersionButton=(RadioButton)findViewById(R.id.verxs);
   		newVersionButton =(RadioButton)findViewById(R.id.versz);
   		loginButton =(ButtonView)findViewById(R.id.btnLogin);
   		String ver= ImoreApp.getInstance(this).getCurrentUser().getVersion();
   		// parseInt throws NumberFormatException for a non-numeric version. "1" checks the
   		// old-version button and "2" the new one; any other value, such as "0", leaves both
   		// unchecked.
   		selectedVersion=Integer.parseInt(ver);
   		if(ver.equals("1"))oldVersionButton.setChecked(true);
   		else if(ver.equals("2")) newVersionButton.setChecked(true);
   		    
	}
    private void bindListeners(){
    
    	 versionGroup.setOnCheckedChangeListener(new SwitchCheckChangeListener(this));
    	 findViewById(R.id.more).setOnClickListener(new SwitchVersionNoticeListener(this));
    	 loginButton.setOnClickListener(new SwitchDialogClickListener(this));
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks every touch that reaches the activity as handled.
        return true;
    }
   public void showMenuDialog(ActivityImore activityImore){
	   Dialog dialog = new SwitchDialogAlert(this,activityImore ,R.style.MyMenuStyleLeft,activityImore);
	    dialog.show();
	    // The dismiss listener is attached after show and still fires when the dialog later
	    // closes.
	    dialog.setOnDismissListener(new SwitchDismissListener(this));
   }
      
}
