// Stand-in for the Dangbei TV store's pay screen (DangBeiPayActivity of its pay SDK, not served). Billing is not
// rebuilt: the screen answers at once that nothing was paid (RESULT_CANCELED) and closes.
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
