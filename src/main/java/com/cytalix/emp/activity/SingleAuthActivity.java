/*
 * Activity with no layout or behaviour beyond the base onCreate.
 */
package com.cytalix.emp.activity;

import android.app.Activity;
import android.os.Bundle;

public class SingleAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
