/*
 * Stand-in for the Flutter embedding, which no registry serves: the activity that owns the engine messenger
 * the Dart side talks through, and lets a subclass register its channels once it is created.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;

import engine.EngineMessenger;

public class BaseActivity extends Activity {
    public final EngineMessenger messenger = new EngineMessenger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureEngine(messenger);
    }

    /** Where a subclass registers its channels on the messenger. */
    protected void configureEngine(EngineMessenger messenger) {
    }
}
