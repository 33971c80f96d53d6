/*
 * Backs the settings store with the app's default SharedPreferences and wraps that same instance
 * in RxSharedPreferences. Reads go straight to the preferences, and writes go through an editor
 * and apply. The observe methods turn a key into a stream that reads on the io scheduler and
 * delivers on the Android main thread. Because both fields wrap one preferences object, a put here
 * is seen by any stream observing that key.
 */
package zero.video.player.files.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class SharedPreferenceStore implements PreferenceStore {

    private final SharedPreferences prefs;
    private final RxSharedPreferences rxPreferences;

    public SharedPreferenceStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Uses the default preferences file for this context, so values are shared with any other
        // code that reads the default preferences.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNullExpressionValue(preferences, "getDefaultSharedPreferences(context)");
        this.prefs = preferences;
        RxSharedPreferences create = RxSharedPreferences.create(preferences);
        Intrinsics.checkNotNullExpressionValue(create, "create(preferences)");
        this.rxPreferences = create;
    }

    @Override
    public void putString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value, but a crash right after may lose it.
        edit.apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.prefs.getBoolean(key, defaultValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        Set<String> stringSet = this.prefs.getStringSet(key, defaultValue);
        // An absent key returns defaultValue, and a null result falls back to a new empty
        // LinkedHashSet, so callers never receive null. A set handed back by SharedPreferences
        // should not be modified by callers.
        return stringSet == null ? new LinkedHashSet() : stringSet;
    }

    @Override
    public Observable<String> observeString(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        Preference<String> rxString = this.rxPreferences.getString(key, defaultValue);
        // The stream emits the stored value, or defaultValue, on subscription and again after each
        // change to the key. subscribeOn moves that reading to the io scheduler, and observeOn
        // delivers each value on the main thread, so subscribers can update views directly.
        Observable<String> prefs = rxString.asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Intrinsics.checkNotNullExpressionValue(prefs, "rxPreferences.getString(\u2026dSchedulers.mainThread())");
        return prefs;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.prefs.getInt(key, defaultValue);
    }

    @Override
    public void putStringSet(String key, Set<String> value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putStringSet(key, value);
        edit.apply();
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.prefs.getFloat(key, defaultValue);
    }

    @Override
    public Observable<Boolean> observeBoolean(String key, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Preference<Boolean> rxBoolean = this.rxPreferences.getBoolean(key, defaultValue);
        // Uses the same scheduling as observeString: values are read on io and delivered on the
        // main thread.
        Observable<Boolean> prefs = rxBoolean.asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Intrinsics.checkNotNullExpressionValue(prefs, "rxPreferences.getBoolean\u2026dSchedulers.mainThread())");
        return prefs;
    }

    @Override
    public String getString(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        String string = this.prefs.getString(key, defaultValue);
        // A key stored as null yields defaultValue rather than null.
        return string == null ? defaultValue : string;
    }

    @Override
    public Observable<Set<String>> observeStringSet(String key, Set<String> defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        Preference<Set<String>> rxStringSet = this.rxPreferences.getStringSet(key, defaultValue);
        // Emits defaultValue while the key is absent; like the other streams, it reads on io and
        // delivers on the main thread.
        Observable<Set<String>> prefs = rxStringSet.asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Intrinsics.checkNotNullExpressionValue(prefs, "rxPreferences.getStringS\u2026dSchedulers.mainThread())");
        return prefs;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    @Override
    public void putInt(String key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    @Override
    public void putFloat(String key, float value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putFloat(key, value);
        edit.apply();
    }
}
