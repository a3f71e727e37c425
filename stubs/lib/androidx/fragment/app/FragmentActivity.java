/* Stand-in for androidx.fragment's FragmentActivity, which Maven Central does not serve: an Activity whose fragments are the platform's. */
package androidx.fragment.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Platform manager, not androidx's FragmentManager type.
        return getFragmentManager();
    }
}
