package com.valrano.shopbaloo.activities.disclaimer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.valrano.shopbaloo.R;

/**
 * Terms of use, opened from the tutorial; its back button returns there.
 */
public class DisclaimerActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);

		findViewById(R.id.disclaimer_goback).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
