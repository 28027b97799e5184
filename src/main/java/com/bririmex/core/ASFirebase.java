/*
 * Wraps Firebase Analytics: each public call queues a Runnable through ASTask.post, and that
 * Runnable later runs the matching Int method on the shared m_firebaseAnalytics instance. initInt
 * creates that instance once, turns on collection, sets the app_type and app_country user
 * properties, and then asks ASCore to load remote config. Screen and event logs that run before
 * initInt has set the instance are dropped. logEventInt turns its arguments into a Bundle and a
 * Firebase event key.
 */
package com.bririmex.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class ASFirebase
{
	final static String TAG = "ASFirebase";
	/**
	 * Stays null until initInt runs; the null check in initInt makes later init calls do nothing.
	 */
	FirebaseAnalytics m_firebaseAnalytics = null;

	public void init( final Activity a_activity, final String a_appType )
	{
		post( new Runnable()
		{
			public void run()
			{
				initInt( a_activity, a_appType );
			}
		} );
	}

	public void setCurrentScreen( final String a_screenName )
	{
		post( new Runnable()
		{
			public void run()
			{
				setCurrentScreenInt( a_screenName );
			}
		} );
	}

	public void logEvent( final String a_eventName, final String a_category, final String a_action, final long a_value )
	{
		post( new Runnable()
		{
			public void run()
			{
				logEventInt( a_eventName, a_category, a_action, a_value );
			}
		} );
	}

	public void setAppType( final String a_appType )
	{
		post( new Runnable()
		{
			public void run()
			{
				setAppTypeInt( a_appType );
			}
		} );
	}

	public static void logRateAppClicked( String a_reason )
	{
		// Goes through ASCore's generic tracker instead of this instance, so this static call
		// needs no instance or init.
		ASCore.setTrackEvent( "SocialMedia", "RateApp", a_reason, 0 );
	}

	void post( Runnable a_r )
	{
		ASTask.post( a_r );
	}

	@SuppressLint("MissingPermission")
	public void initInt( Activity a_activity, String a_appType )
	{
		// Repeated init calls return here, so the app_type from the first call is kept; setAppType
		// changes it later.
		if( m_firebaseAnalytics != null )
			return;

		m_firebaseAnalytics = FirebaseAnalytics.getInstance( a_activity );
		m_firebaseAnalytics.setAnalyticsCollectionEnabled( true );
		m_firebaseAnalytics.setUserProperty( "app_type", a_appType );
		setCountry();
		ASCore.log( TAG, "Init" );
		ASCore.core.loadRemoteConfig();
	}

	public void setCurrentScreenInt( String a_screenName )
	{
		if( m_firebaseAnalytics == null )
			return;

		Bundle bundle = new Bundle();
		bundle.putString( "screen_name", a_screenName );
		m_firebaseAnalytics.logEvent( "screen_view", bundle );
		ASCore.log( TAG, "Set screen to " + a_screenName );
	}

	public void logEventInt( String a_eventName, String a_category, String a_action, long a_value )
	{
		if( m_firebaseAnalytics == null )
			return;

		Bundle b = new Bundle();
		// Strings of length 0 or 1 count as empty and are left out of the bundle.
		if (a_action.length() > 1)
			b.putString( "item_action", a_action );
		if (a_category.length() > 1)
			b.putString( "item_category", a_category );
		// Zero means no value, so item_value is only sent when it is nonzero, and it is stored as
		// a double.
		if (a_value != 0)
			b.putDouble("item_value", a_value);

		String key = a_eventName;
		// Names of 40 or more characters are cut to their first 39; a 45-character name becomes 39
		// characters, and the full name goes in full_text.
		if (a_eventName.length() >= 40) {
			key = a_eventName.substring(0, 39);
			b.putString("full_text", a_eventName);
		}

		// No "."
		key = key.replace('.', '_');
		m_firebaseAnalytics.logEvent( key, b );

		try {
			// Applies the same length rule to the log line, showing NA in place of short values.
			String category = a_category.length() <=1 ? "NA" : a_category;
			String event = a_eventName.length() <=1 ? "NA" : a_eventName;
			String action = a_action.length() <=1 ? "NA" : a_action;
			ASCore.log( TAG, "Log event: Key="+event+", Category=" + category + ", Action=" + action + ", Value=" + a_value );
		}
		catch( Exception ex )
		{
			ASCore.logE( TAG, "Error while printing debug info." );
		}
	}

	public void setAppTypeInt( String a_appType )
	{
		try
		{
			// The try covers the case where m_firebaseAnalytics is still null because initInt has
			// not run.
			m_firebaseAnalytics.setUserProperty( "app_type", a_appType );
		} catch( Exception ex )
		{
			ASCore.log( TAG, "Can't change app type" );
		}
	}

	void setCountry()
	{
		try
		{
			// Reads the country of the current configuration's locale; on any failure, app_country
			// is set to NA instead.
			Locale loc = ASCore.core.context().getResources().getConfiguration().locale;
			String country = loc.getCountry();
			m_firebaseAnalytics.setUserProperty( "app_country", country );
		}
		catch (Exception ex)
		{
			ASCore.log( TAG, "Can't get the country code" );
			m_firebaseAnalytics.setUserProperty( "app_country", "NA" );
		}
	}
}
