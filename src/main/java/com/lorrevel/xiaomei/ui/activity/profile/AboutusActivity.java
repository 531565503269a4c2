/*
 * Shows the about-us screen: a top bar whose left area closes the activity and whose right text is
 * hidden, and a body that labels the app's version name read from the package manager. onCreate
 * sets the layout before initop and initBody, because both look up views in it.
 */
package com.lorrevel.xiaomei.ui.activity.profile;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;

public class AboutusActivity extends BaseActivity
{
	private TextView version;
	private ImageView logo;
	private ImageView title;
	private TextView companyName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		initop();
		initBody();
	}
	
    private void initop()
    {
        findViewById(R.id.top_left_layout).setOnClickListener
        (new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setVisibility(View.INVISIBLE);
        TextView title = (TextView) findViewById(R.id.belraria_top_text);
        title.setText(getResources().getString(R.string.aboutus));
    }
	
	private void initBody(){
		logo=(ImageView)findViewById(R.id.logo);
		title=(ImageView)findViewById(R.id.title);
		version=(TextView)findViewById(R.id.version);
		companyName=(TextView)findViewById(R.id.company_name);
		findVersionNum(AboutusActivity.this);
		String versionName=findVersionName(AboutusActivity.this);
		// The label is the "version" string resource followed directly by the version name, with
		// no separator added here.
		version.setText(getResources().getString(R.string.version)+versionName);
	}
	
	/**
	 * Looks up this app's own package info. If the lookup throws NameNotFoundException, the stack
	 * trace is printed and the starting value of 1 is returned. The context argument only supplies
	 * the package manager, and the package name always comes from this activity.
	 */
	public int findVersionNum(Context context){
		int versionCode = 1;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getApplicationInfo().packageName,0);
			versionCode = packInfo.versionCode;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}  
	
	/**
	 * Does the same lookup as findVersionNum but returns the version name, or the initial empty
	 * value when the package is not found.
	 */
	public String findVersionName(Context context){
		String versionName = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getApplicationInfo().packageName,0);
			versionName = packInfo.versionName;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
