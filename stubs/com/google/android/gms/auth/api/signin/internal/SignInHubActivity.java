// Stands in for Play services' SignInHubActivity, the activity that hosts a sign-in flow.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;

public class SignInHubActivity extends Activity {
}
