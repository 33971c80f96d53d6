package zero.video.player.files.home;

import android.content.ContentResolver;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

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
public final class MediaViewModel extends ViewModel {
    private final EventRelay rxBus;
    private final PreferenceStore prefManager;

    private final VideoRepository videoRepository;
    private FolderFragment folderFragment;
    private VideoFragment videoFragment;

    public MediaViewModel() {


        EventRelay eventRelay = App.getRxBus();
        Intrinsics.checkNotNullExpressionValue(eventRelay, "getRxBus()");
        this.rxBus = eventRelay;
        PreferenceStore preferenceStore = App.getPrefManager();
        Intrinsics.checkNotNullExpressionValue(preferenceStore, "getPrefManager()");
        this.prefManager = preferenceStore;
        this.videoRepository = App.getMediaRepository();
    }

    private final void showFolderFragment(FragmentManager fragmentManager, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        FolderFragment fragment = FolderFragment.Companion.newInstance();
        this.folderFragment = fragment;
        if (fragment != null) {
            transaction.replace(containerId, fragment, "folder_fragment");
            transaction.commit();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("folderFragment");
        throw null;
    }

    /**
     * Bit 4 of mask means folder was omitted and defaults to null; marker is ignored.
     */
    public static void showVideoFragment$default(MediaViewModel viewModel, FragmentManager fragmentManager, int containerId, String folder, int mask, Object marker) {
        if ((mask & 4) != 0) {
            folder = null;
        }
        viewModel.showVideoFragment(fragmentManager, containerId, folder);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

    }

    public final void showContent(FragmentManager fragmentManager, int containerId) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        // View type 0, which is also the default when unset, shows folders; any other value shows
        // the plain video list.
        if (this.prefManager.getInt("pref_key_view_type", 0) == 0) {
            showFolderFragment(fragmentManager, containerId);
        } else {
            // Mask 4 makes folder null, so every video is listed.
            showVideoFragment$default(this, fragmentManager, containerId, null, 4, null);
        }
    }

    public final void showVideoFragment(FragmentManager fragmentManager, int containerId, String folder) {
        Intrinsics.checkNotNullParameter(fragmentManager, "supportFragmentManager");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        VideoFragment fragment = VideoFragment.Companion.newInstance(folder);
        this.videoFragment = fragment;
        // Both branches tag the fragment "video_fragment". The null branch also hands that name to
        // fragmentManager with flag 1, and the folder branch records it on the transaction, so the
        // string must match in all three places.
        if (folder == null) {
            if (fragment != null) {
                transaction.replace(containerId, fragment, "video_fragment");
                transaction.commit();
                fragmentManager.popBackStack("video_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("videoFragment");
            throw null;
        } else if (fragment != null) {
            transaction.add(containerId, fragment, "video_fragment");
            transaction.addToBackStack("video_fragment");
            transaction.commit();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("videoFragment");
            throw null;
        }
    }

    public final Observable<Object> observeEvents() {
        Observable<Object> events = this.rxBus.observe().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        Intrinsics.checkNotNullExpressionValue(events, "rxEventBus.toObservable(\u2026scribeOn(Schedulers.io())");
        return events;
    }

    public final Observable<String> observeSorting() {
        // "Title" is used until the user picks another sort order. The order is emitted again when a
        // scan records other .nomedia folders, so the lists rebuild their queries with them.
        return Observable.combineLatest(this.prefManager.observeString("pref_key_sorting", "Title"), this.prefManager.observeStringSet("pref_key_nomedia_list", SetsKt.emptySet()), (sorting, nomedia) -> sorting);
    }

    public final PreferenceStore getPrefManager() {
        return this.prefManager;
    }

    public final EventRelay getRxBus() {
        return this.rxBus;
    }

    public final Observable<Set<String>> observeFields() {
        // Falls back to DefaultFields when the preference has never been written.
        return getPrefManager().observeStringSet("pref_key_fields", DefaultFields.getDefaults());
    }

    public final void showSortDialog(FragmentManager fragmentManager) {
        Intrinsics.checkNotNullParameter(fragmentManager, "supportFragmentManager");
        new SortDialogFragment().show(fragmentManager, "sort_dialog_fragment");
    }

    public final void showFieldsDialog(FragmentManager fragmentManager) {
        Intrinsics.checkNotNullParameter(fragmentManager, "supportFragmentManager");
        new FieldsDialogFragment().show(fragmentManager, "fields_dialog_fragment");
    }

    public final Object scanMedia(ContentResolver contentResolver, Function1<? super Boolean, Unit> callback) {
        MediaScanner.scan(contentResolver, callback);
        return Unit.INSTANCE;
    }

    public final void setViewType(int viewType, FragmentManager fragmentManager, int containerId) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        // Saved before showContent, because showContent reads this same preference to pick the
        // fragment.
        this.prefManager.putInt("pref_key_view_type", viewType);
        showContent(fragmentManager, containerId);
    }
}
