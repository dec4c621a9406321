/*
 * Lets a user change a password: onCreate themes the screen from colours held by
 * SharedPrefClassForColors and wires two buttons, submit validates the three fields and starts the
 * inner AsyncTask, and reset clears them. The task shows the shared ProgressDialog, sends user id,
 * old and new password in a SOAP call on a background thread, and shows either the first response
 * property or an error message as a Toast. The dialog field is shared by activity and task, and
 * onDestroy dismisses it and sets it to null.
 */
package com.fentalix.menu;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClassForColors;
import com.fentalix.gradient.dynamic.DynamicGradientColor;
import com.fentalix.ws.network.error.WSURLConstants;

import java.io.IOException;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ChangePassword extends AppCompatActivity
{
	private EditText useridEditText, old_PasswordEditText, new_PasswordEditText;
	private SharedPrefClassForColors sharedPrefClassForColors;
	/**
	 * Created once in onCreate and reused by every submission; onDestroy nulls it, which is why
	 * onPostExecute checks for null.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		sharedPrefClassForColors = new SharedPrefClassForColors(getBaseContext());
		// getSupportActionBar is used without a null check, so this activity's theme must supply
		// an action bar or onCreate throws.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(sharedPrefClassForColors.getAppActionBarBackgroundColor()));

		LinearLayout changePasswordLayout = (LinearLayout) findViewById(R.id.activity_change_pwd_root_layout);
		useridEditText = (EditText) findViewById(R.id.userid);
		old_PasswordEditText = (EditText) findViewById(R.id.oldPassword);
		new_PasswordEditText = (EditText) findViewById(R.id.newPassword);
		Button submitbutton = (Button) findViewById(R.id.submitbutton);
		Button resetbutton = (Button) findViewById(R.id.resetbutton);
		TextView changePassLabel= (TextView)findViewById(R.id.textView1);
		
		changePasswordLayout.setBackgroundColor(sharedPrefClassForColors.getAppBackgroundColor());
		changePassLabel.setTextColor(sharedPrefClassForColors.getFormHeadingColor());
		useridEditText.setTextColor(sharedPrefClassForColors.getEditTextViewTextColor());
		useridEditText.setHintTextColor(sharedPrefClassForColors.getEditTextViewTextHintColor());
		old_PasswordEditText.setTextColor(sharedPrefClassForColors.getEditTextViewTextColor());
		old_PasswordEditText.setHintTextColor(sharedPrefClassForColors.getEditTextViewTextHintColor());
		new_PasswordEditText.setTextColor(sharedPrefClassForColors.getEditTextViewTextColor());
		new_PasswordEditText.setHintTextColor(sharedPrefClassForColors.getEditTextViewTextHintColor());


		// Submit and reset are styled with identical arguments, so changing the button look means
		// changing both calls.
		submitbutton.setBackgroundDrawable(DynamicGradientColor.applyDynamicGradientButtonColor(sharedPrefClassForColors.getButtonBackgroundSelectedColor(),
				sharedPrefClassForColors.getButtonBackgroundSelectedColor(), sharedPrefClassForColors.getButtonBackgroundUnselectedColor(),
				sharedPrefClassForColors.getButtonBackgroundUnselectedColor(), 1, sharedPrefClassForColors.getButtonStorkeColor(), 15.0f));
		submitbutton.setTextColor(sharedPrefClassForColors.getButtonTextColor());

		resetbutton.setBackgroundDrawable(DynamicGradientColor.applyDynamicGradientButtonColor(sharedPrefClassForColors.getButtonBackgroundSelectedColor(),
				sharedPrefClassForColors.getButtonBackgroundSelectedColor(), sharedPrefClassForColors.getButtonBackgroundUnselectedColor(),
				sharedPrefClassForColors.getButtonBackgroundUnselectedColor(), 1, sharedPrefClassForColors.getButtonStorkeColor(), 15.0f));
		resetbutton.setTextColor(sharedPrefClassForColors.getButtonTextColor());

		
		pd = new ProgressDialog(this);
		submitbutton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Fields are checked in order and only the first blank one gets an error and
				// focus; spaces-only input counts as blank because of trim, e.g. "   " trims to
				// length 0.
				if(useridEditText.getText().toString().trim().length()==0)
				{
					useridEditText.setError("Please enter your user id");
					useridEditText.requestFocus();
				}
				else if(old_PasswordEditText.getText().toString().trim().length()==0)
				{
					old_PasswordEditText.setError("Please enter your old password");
					old_PasswordEditText.requestFocus();
				}
				else if(new_PasswordEditText.getText().toString().trim().length()==0)
				{
					new_PasswordEditText.setError("Please enter your new password");
					new_PasswordEditText.requestFocus();
				}
				else
				{
					// The untrimmed text is passed, so spaces around a non-blank entry reach the
					// server; the three values arrive as params[0], params[1] and params[2] in
					// doInBackground.
					new changePasswordDataSender().execute(useridEditText.getText().toString(), old_PasswordEditText.getText().toString(), new_PasswordEditText.getText().toString());
				}
			}
		});

		resetbutton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// clearFields also removes any error markers left by a failed submit.
				clearFields();
			}
		});
	}
	
	private void clearFields()
	{
		useridEditText.setText("");
		old_PasswordEditText.setText("");
		new_PasswordEditText.setText("");
		
		useridEditText.setError(null);
		old_PasswordEditText.setError(null);
		new_PasswordEditText.setError(null);
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
		super.onBackPressed();
		// Called after super.onBackPressed so the override applies to the transition of the
		// finishing activity.
		rightToLeft();
	}

	
	//any action bar item, including home, acts as back
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		onBackPressed();
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity; the null assignment lets a
		// task that finishes later skip its own dismiss.
		if(pd!=null)
		{
			pd.dismiss();
			pd = null;
		}
	}
	
	public void rightToLeft() {
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_left_out);
	}

	// this is used to send the request to server using Async task

	class changePasswordDataSender extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pd.setMessage("Please wait while your request is being process");
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it and blocks
			// another submit meanwhile.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				String NAMESPACE = "http://tempuri.org/";
				String METHOD_NAME = "ResetPasswordA";
				String SOAP_ACTION = "http://tempuri.org/ResetPasswordA";

				// Create request
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

				// Property which holds input parameters
				PropertyInfo userid = new PropertyInfo();
				// Property names and their order must match the parameters the service method
				// expects; the values are the strings passed to execute.
				userid.setName("loginId");
				userid.setValue(params[0]);
				userid.setType(String.class);
				request.addProperty(userid);

				PropertyInfo old_password = new PropertyInfo();
				old_password.setName("OldPassword");
				old_password.setValue(params[1]);
				old_password.setType(String.class);
				request.addProperty(old_password);

				PropertyInfo new_password = new PropertyInfo();
				new_password.setName("NewPassword");
				new_password.setValue(params[2]);
				new_password.setType(String.class);
				request.addProperty(new_password);

				// Create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
				// With dotNet true ksoap2 serializes the request in the form .NET-style services
				// expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				// Make network call
				HttpTransportSE transport = new HttpTransportSE(WSURLConstants.getSoapAddress());
				transport.call(SOAP_ACTION, envelope);

				// Parse response 
				SoapObject response = (SoapObject) envelope.bodyIn;
				// If bodyIn is not a SoapObject or has no properties, this line throws and the
				// final catch returns the generic response-error text.
				System.out.println("SOAP RESPONSE " + response.getProperty(0).toString());

				// The first response property is shown to the user as it is, whether it reports
				// success or failure.
				return response.getProperty(0).toString();
			}
			catch (HttpResponseException hresponse)
			{
				// HttpResponseException is caught before IOException so HTTP error responses get
				// their own message; every catch returns a string instead of throwing, so
				// onPostExecute always receives text.
				return "Desired response is not coming from server.";
			}
			catch (IOException io)
			{
				return "Faild to connect with server. Network is unreachable";
			}
			catch (XmlPullParserException xml)
			{
				return "Error occured while parsing response.";
			}
			catch (Exception e)
			{
				return "Response error! Try after some time.";
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// pd is null if the activity was destroyed before the task finished.
			if(pd!=null)
			{
				pd.dismiss();
			}
			if(result!=null)
			{
				Toast.makeText(getBaseContext(), result, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
