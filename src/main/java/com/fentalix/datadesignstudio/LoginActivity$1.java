package com.fentalix.datadesignstudio;

import android.os.AsyncTask;

import com.fentalix.Notification.firebase.AppSavyFirebaseIDService;

class LoginActivity$1 extends AsyncTask<Void, Void, String> {
   LoginActivity loginActivity;
   String projectIdForNotification;
   String userIdForNotification;

   protected String doInBackground(Void... params) {
      String msg;

      try {
         String msgx = "Device registered, registration ID=" + this.loginActivity.regId;
         this.loginActivity.regId = AppSavyFirebaseIDService.refreshedToken;

         if (this.loginActivity.regId != null) {
            try {
               Downloads downloads = new Downloads(this.loginActivity.getApplicationContext());
               downloads.sendRegistrationIdToBackend(this.loginActivity.regId, "" + this.userIdForNotification, this.projectIdForNotification);
            } catch (Exception sendError) {
               sendError.printStackTrace();
            }
         }

         return msgx;
      } catch (Exception error) {
         msg = "Error :" + error.getMessage();
         return msg;
      }
   }

   protected void onPostExecute(String msg) {
   }
}
