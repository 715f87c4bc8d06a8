// Stands in for the backend's start-up in the Maven test run: surefire calls this JUnit listener (pom.xml,
// surefire <properties> "listener") before the first test, so every test JVM has the backend stand-in up.
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Backend.start();
    }
}
