/*
 * Runnable posted by ActivitySplash that finishes the splash activity when its delay ends.
 */
package net.ixvilix.client.iwalker;

class SplashFinisher implements Runnable {

    final ActivitySplash splash;

    SplashFinisher(ActivitySplash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        splash.finish();

    }

}
