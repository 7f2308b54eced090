// Stand-in for the video plugin's native node (not served): objects are kept by name, a request
// to a known object answers 0 and one to an unknown object an error.
package com.briletor.plugin.lib;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class pgLibJNINode {
    private final Set<String> objects = new HashSet<>();

    public static boolean Initialize(Context context) {
        return true;
    }

    public static void Clean() {
    }

    public boolean ObjectAdd(String name, String className, String group, int flag) {
        return objects.add(name);
    }

    public int ObjectRequest(String name, int method, String data, String param) {
        return objects.contains(name) ? 0 : 1;
    }

    public void ObjectDelete(String name) {
        objects.remove(name);
    }
}
