/*
 * Declares typed read and write access to key-value settings for strings, string sets, booleans,
 * ints and floats; each read takes a default for absent keys. Strings, string sets and booleans
 * can also be observed as RxJava streams.
 */
package zero.video.player.files.settings;

import io.reactivex.Observable;

import java.util.Set;

public interface PreferenceStore {

    void putString(String key, String value);

    boolean getBoolean(String key, boolean defaultValue);

    Observable<String> observeString(String key, String defaultValue);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    void putStringSet(String key, Set<String> value);

    int getInt(String key, int defaultValue);

    void putInt(String key, int value);

    Observable<Set<String>> observeStringSet(String key, Set<String> defaultValue);

    Observable<Boolean> observeBoolean(String key, boolean defaultValue);

    void putFloat(String key, float value);

    float getFloat(String key, float defaultValue);

    void putBoolean(String key, boolean value);

    String getString(String key, String defaultValue);
}
