package com.fentalix.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.LoginActivity;

/**
 * Logs the user out of the project: the user id and password saved for it at login are removed
 * (so LoginActivity asks for them again), and the login screen is opened in place of the
 * current screens.
 */
public class LogoutFromSession extends AsyncTask<Void, Void, Void> {

	/**
	 * The project that LoginActivity and SurveyTypes open; the user id and password are saved
	 * under it.
	 */
	private static final String PROJECT_ID = "188";
	private Context context;

	public LogoutFromSession(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		new SharedPrefClass(context).projectLogOut(PROJECT_ID);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
