package net.ixvilix.client.iwalker;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part when the app ends its process: the app's crash handler calls System.exit after
 * reporting a crash, from whatever thread crashed. On a phone that ends only the app; here it would
 * end the test JVM. The JVM's own main thread (the test runner) may still exit.
 */
public class ExitGuard extends RunListener {

    @Override
    @SuppressWarnings("removal")
    public void testRunStarted(Description description) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                if (!"main".equals(Thread.currentThread().getName())) {
                    System.out.println("[host] the app ended its process (" + status + ") from " + Thread.currentThread().getName());
                    throw new SecurityException("the test host keeps running");
                }
            }
        });
    }
}
