package net.ixvilix.client.iwalker.util;

/** Makes an object of a class named at run time, through its no-argument constructor. */
public class ReflectUtils {

    public static Object newInstance(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
