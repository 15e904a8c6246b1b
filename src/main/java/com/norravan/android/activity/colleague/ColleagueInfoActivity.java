/*
 * Detail screen for a colleague's contact information: email, work phone and mobile phone, each
 * shown in its own table row. It extends the colleague base screen and points its own stream
 * manager at the colleague's account-name URI. Each received colleague refreshes the fields, and
 * the spinner is hidden when processing completes. Touching a phone number opens the dialer with
 * that number. Touching the email address hands it to an email app, but only when one can take it.
 */
package com.norravan.android.activity.colleague;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.android.R;
import com.norravan.android.activity.common.UpdateColleagueStatusActivity;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.colleague.ColleagueStreamManager;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.Colleague;
import com.norravan.util.StringUtil;

import java.util.List;

import roboguice.inject.InjectView;

public class ColleagueInfoActivity extends ColleagueActivity
{
	@InjectView(R.id.colleague_view_info_mobile_phone_row)	protected TableRow mobilePhoneViewRow;
	@InjectView(R.id.colleague_view_info_mobile_phone)	protected TextView mobilePhoneView;
	@SuppressWarnings("unused")
	@InjectView(R.id.colleague_view_info_mobile_phone_label)	protected TextView mobilePhoneViewLabel;
	@InjectView(R.id.colleague_view_info_work_phone_row)	protected TableRow workPhoneViewRow;
	@InjectView(R.id.colleague_view_info_work_phone)	protected TextView workPhoneView;
	@SuppressWarnings("unused")
	@InjectView(R.id.colleague_view_info_work_phone_label)	protected TextView workPhoneViewLabel;
	@InjectView(R.id.colleague_view_info_email_row)	protected TableRow emailViewRow;
	@InjectView(R.id.colleague_view_info_email)	protected TextView emailView;
	@SuppressWarnings("unused")
	@InjectView(R.id.colleague_view_info_email_label)	protected TextView emailViewLabel;
	/**
	 * This field hides the base class's manager field. The base onCreate sets its manager to the
	 * ID URI and this onCreate sets this one to the account-name URI. super.onResume syncs the
	 * base field and this onResume syncs this one.
	 */
	@Inject	protected ColleagueStreamManager manager;
	
	public static Intent createIntent( Context context, Colleague colleague )
	{
		Intent intent = new Intent( context, ColleagueInfoActivity.class );
		intent.putExtra( ColleagueActivity.COLLEAUGE, colleague );
		return intent;
	}
	
	public static void startActivity( Context context, Colleague colleague )
	{
		Intent intent = ColleagueInfoActivity.createIntent( context,  colleague );
		context.startActivity( intent );
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		this.setContentView( R.layout.colleague_view_info_view );
		
		// The account-name URI comes from the same intent colleague the base class used for its ID
		// URI.
		Uri uri = SocialSitesContentProvider.COLLEAGUE_ACCOUNTNAME( this.getColleague() );
		this.manager.setUri( uri );
		this.manager.addListener( new ProgressListener<Colleague>()
		{
			@Override
			public void received( ItemSource source, Colleague item )
			{
				ColleagueInfoActivity.this.updateView( item );
			}

			@Override
			public void error( ItemSource source, Exception exception )
			{
			}

			@Override
			public void complete( ItemSource source )
			{
				// Only completion of the PROCESSING source hides the spinner; other sources leave
				// it showing.
				if( ItemSource.PROCESSING.equals( source ) )
				{
					ColleagueInfoActivity.this.headerBarService.hideSpinner();
				}
			}
		} );
		
		
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		this.assignCallbacks();

		// Fills the fields from the intent's colleague at once, before any sync result arrives.
		this.updateView( this.getColleague() );
		
		this.setTitle( "Colleague" );
		
		// Shows the header's status update button, whose action comes from
		// getStatusButtonOnClickListener.
		super.headerBarService.showStatusUpdateButton();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		super.headerBarService.showSpinner();
		
		ColleagueInfoActivity.this.manager.sync( this,  SyncControl.NORMAL );
	}
	
	private void assignCallbacks()
	{
		// Touch listeners, not click listeners, are set on the text views themselves; both phone
		// views share the same dial behaviour.
		this.setPhoneLisenter( this.mobilePhoneView );
		this.setPhoneLisenter( this.workPhoneView );
		this.setEmailListener( this.emailView );
	}
	
	/**
	 * The base call sets the name and picture and caches the colleague unless it is null. A null
	 * colleague here blanks all three contact texts but leaves the rows' visibility unchanged.
	 * Otherwise each value goes to showIfHasContent together with its text view and row.
	 */
	@Override
	protected void updateView( Colleague colleague )
	{
		super.updateView( colleague );
		
		if( colleague == null )
		{
			this.emailView.setText( "" );
			this.mobilePhoneView.setText( "" );
			this.workPhoneView.setText( "" );
		}
		else
		{
			ColleagueInfoActivity.this.showIfHasContent( colleague.getEmail(),
					ColleagueInfoActivity.this.emailView, ColleagueInfoActivity.this.emailViewRow );
	
			ColleagueInfoActivity.this.showIfHasContent( colleague.getWorkPhone(),
					ColleagueInfoActivity.this.workPhoneView, ColleagueInfoActivity.this.workPhoneViewRow );
			
			ColleagueInfoActivity.this.showIfHasContent( colleague.getCellPhone(),
					ColleagueInfoActivity.this.mobilePhoneView, ColleagueInfoActivity.this.mobilePhoneViewRow );
		}
	}
	
	/**
	 * Only the end of a touch dials, so one touch dials once; returning true consumes the event.
	 */
	private void setPhoneLisenter( final TextView textView )
	{
		textView.setOnTouchListener( new View.OnTouchListener()
		{
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
	            if( event.getAction() == MotionEvent.ACTION_UP )
	            	ColleagueInfoActivity.this.dial( textView.getText() );
	            return true;
			}
		} );
	}
	
	private void setEmailListener( final TextView textView )
	{
		textView.setOnTouchListener( new View.OnTouchListener()
		{
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
	            // Behaves like the phone listener: only the end of a touch sends, and every touch
	            // is consumed.
	            if( event.getAction() == MotionEvent.ACTION_UP )
	            	ColleagueInfoActivity.this.email( textView.getText() );
	            return true;
			}
		} );
	}

	@Inject
	private Provider<PackageManager> packageManager;
	
	/**
	 * Null or empty text does nothing. The address goes into EXTRA_EMAIL as a one-element array,
	 * the form that extra takes.
	 */
	private void email( CharSequence emailAddressChars )
	{
		if( emailAddressChars != null && emailAddressChars.length() >= 1 )
		{
			Intent intent = new Intent( Intent.ACTION_SEND );
			intent.setType( "plain/text" );
			intent.putExtra( android.content.Intent.EXTRA_EMAIL, new String[] { emailAddressChars.toString() } );
			
			PackageManager manager = packageManager.get();
			
			// MATCH_DEFAULT_ONLY limits the query to activities that accept the default category,
			// which are the ones startActivity can resolve for this intent.
			List<ResolveInfo> infos = manager.queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY );

			// only start the intent when some activity can handle it
			if( infos.size() > 0 )
			{
				startActivity( intent );
			}
		}
	}
	
	/**
	 * Null or empty text is skipped. Otherwise the text is prefixed as it stands, so "555 0100"
	 * becomes "tel:555 0100". ACTION_DIAL opens the dialer with the number filled in, without
	 * placing the call.
	 */
	private void dial( CharSequence numberChar )
	{
		if( numberChar != null )
		{
			String number = numberChar.toString();
			
    		if( ! StringUtil.isNullOrEmpty( number ) )
    		{
    			Uri numberUri = Uri.parse( "tel:" + number );
    			Intent numberIntent = new Intent( Intent.ACTION_DIAL ,numberUri );
    			startActivity( numberIntent );
    		}
		}
	}

	/**
	 * Forces a SERVER sync on this class's manager; the completion listener from onCreate hides
	 * the spinner.
	 */
	@Override
	public void doRefresh()
	{
		this.headerBarService.showSpinner();

		ColleagueInfoActivity.this.manager.sync( this,  SyncControl.SERVER );
	}

	/**
	 * The status button opens the status update screen for the shown colleague and expects a
	 * result.
	 */
	@Override
	public View.OnClickListener getStatusButtonOnClickListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				UpdateColleagueStatusActivity.startActivityForResult( ColleagueInfoActivity.this, ColleagueInfoActivity.this.getColleague() );
			}
		};
	}
}
