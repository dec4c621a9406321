// Stand-in for the Ezetap SDK's activity: finishes at once, handing the answer EzeAPI gave it (result code, "response" JSON) to the caller.
package com.eze.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EzeAPIActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(getIntent().getIntExtra("resultCode", RESULT_CANCELED),
                new Intent().putExtra("response", getIntent().getStringExtra("response")));
        finish();
    }
}
