// Stand-in for the ShareSDK share SDK, written from the app's calls only.
package cn.sharesdk.framework;

/** A share target; the app only receives it in PlatformActionListener callbacks. */
public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
