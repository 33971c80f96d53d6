package zero.video.player.files.home;

import android.content.ContentResolver;

import androidx.fragment.app.m;
import androidx.fragment.app.t;
import androidx.lifecycle.g0;

import f.c.o;

import h.r;
import h.u.d_2;
import h.x.c.l;
import h.x.d.i_2;

import java.util.Set;

import zero.video.player.App;
import zero.video.player.files.MediaScanner;
import zero.video.player.files.event.EventRelay;
import zero.video.player.files.settings.PreferenceStore;
import zero.video.player.files.repository.VideoRepository;
import zero.video.player.files.dialog.DefaultFields;
import zero.video.player.files.dialog.FieldsDialogFragment;
import zero.video.player.files.dialog.SortDialogFragment;
import zero.video.player.files.folder.FolderFragment;
import zero.video.player.files.folder.VideoFragment;

/**
 * Chooses between the folder list and the video list from the "pref_key_view_type" preference, and
 * exposes the event and preference streams to the screen.
 */
public final class MainViewModel extends g0 {
    private final EventRelay rxBus;
    private final PreferenceStore prefManager;

    private final VideoRepository database;
    private FolderFragment folderFragment;
    private VideoFragment videoFragment;

    public MainViewModel() {


        EventRelay eventRelay = App.getRxBus();
        i_2.e(eventRelay, "getRxBus()");
        this.rxBus = eventRelay;
        PreferenceStore preferenceStore = App.getPrefManager();
        i_2.e(preferenceStore, "getPrefManager()");
        this.prefManager = preferenceStore;
        this.database = App.getDatabase();
    }

    private final void showFolderFragment(m fragmentManager, int containerId) {
        t transaction = fragmentManager.j();
        i_2.e(transaction, "supportFragmentManager.beginTransaction()");
        FolderFragment fragment = FolderFragment.Companion.newInstance();
        this.folderFragment = fragment;
        if (fragment != null) {
            transaction.o(containerId, fragment, "folder_fragment");
            transaction.g();
            return;
        }
        i_2.q("folderFragment");
        throw null;
    }

    /**
     * Bit 4 of mask means folder was omitted and defaults to null; marker is ignored.
     */
    public static void showVideoFragment$default(MainViewModel viewModel, m fragmentManager, int containerId, String folder, int mask, Object marker) {
        if ((mask & 4) != 0) {
            folder = null;
        }
        viewModel.showVideoFragment(fragmentManager, containerId, folder);
    }

    @Override
    protected void d() {
        super.d();

    }

    public final void showContent(m fragmentManager, int containerId) {
        i_2.f(fragmentManager, "fragmentManager");
        // View type 0, which is also the default when unset, shows folders; any other value shows
        // the plain video list.
        if (this.prefManager.getInt("pref_key_view_type", 0) == 0) {
            showFolderFragment(fragmentManager, containerId);
        } else {
            // Mask 4 makes folder null, so every video is listed.
            showVideoFragment$default(this, fragmentManager, containerId, null, 4, null);
        }
    }

    public final void showVideoFragment(m fragmentManager, int containerId, String folder) {
        i_2.f(fragmentManager, "supportFragmentManager");
        t transaction = fragmentManager.j();
        i_2.e(transaction, "supportFragmentManager.beginTransaction()");
        VideoFragment fragment = VideoFragment.Companion.newInstance(folder);
        this.videoFragment = fragment;
        // Both branches tag the fragment "video_fragment". The null branch also hands that name to
        // fragmentManager with flag 1, and the folder branch records it on the transaction, so the
        // string must match in all three places.
        if (folder == null) {
            if (fragment != null) {
                transaction.o(containerId, fragment, "video_fragment");
                transaction.g();
                fragmentManager.F0("video_fragment", 1);
                return;
            }
            i_2.q("videoFragment");
            throw null;
        } else if (fragment != null) {
            transaction.b(containerId, fragment, "video_fragment");
            transaction.f("video_fragment");
            transaction.g();
        } else {
            i_2.q("videoFragment");
            throw null;
        }
    }

    public final o<Object> observeEvents() {
        o<Object> events = this.rxBus.observe().w(f.c.x.c.a.a()).G(f.c.g0.a.b());
        i_2.e(events, "rxEventBus.toObservable(\u2026scribeOn(Schedulers.io())");
        return events;
    }

    public final o<String> observeSorting() {
        // "Title" is used until the user picks another sort order.
        return this.prefManager.observeString("pref_key_sorting", "Title");
    }

    public final PreferenceStore getPrefManager() {
        return this.prefManager;
    }

    public final EventRelay getRxBus() {
        return this.rxBus;
    }

    public final o<Set<String>> observeFields() {
        // Falls back to DefaultFields when the preference has never been written.
        return getPrefManager().observeStringSet("pref_key_fields", DefaultFields.getDefaults());
    }

    public final void showSortDialog(m fragmentManager) {
        i_2.f(fragmentManager, "supportFragmentManager");
        new SortDialogFragment().J1(fragmentManager, "sort_dialog_fragment");
    }

    public final void showFieldsDialog(m fragmentManager) {
        i_2.f(fragmentManager, "supportFragmentManager");
        new FieldsDialogFragment().J1(fragmentManager, "fields_dialog_fragment");
    }

    public final Object scanMedia(ContentResolver contentResolver, l<? super Boolean, r> callback, d_2<? super r> continuation) {
        MediaScanner.scan(contentResolver, callback);
        return r.a;
    }

    public final void setViewType(int viewType, m fragmentManager, int containerId) {
        i_2.f(fragmentManager, "fragmentManager");
        // Saved before showContent, because showContent reads this same preference to pick the
        // fragment.
        this.prefManager.putInt("pref_key_view_type", viewType);
        showContent(fragmentManager, containerId);
    }
}
