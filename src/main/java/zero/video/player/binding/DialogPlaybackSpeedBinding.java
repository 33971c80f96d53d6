/*
 * Wraps the playback speed dialog and exposes its seekbar, while bind still requires four label
 * views to exist. bind looks up the seekbar and then text_0_5, text_1, text_1_5 and text_2 in that
 * order, and builds a holder only when all five are found. Both inflate methods route through
 * bind, so every entry point enforces the same check.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;

import simple.insta.downloader.R;

public final class DialogPlaybackSpeedBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SeekBar playbackSpeedSeekbar;

    /**
     * Only bind creates instances, and only after all five child views have been confirmed.
     */
    private DialogPlaybackSpeedBinding(@NonNull ConstraintLayout rootView,
            @NonNull SeekBar playbackSpeedSeekbar, @NonNull MaterialTextView text_0_5,
            @NonNull MaterialTextView text_1, @NonNull MaterialTextView text_1_5,
            @NonNull MaterialTextView text_2) {
        this.rootView = rootView;
        this.playbackSpeedSeekbar = playbackSpeedSeekbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPlaybackSpeedBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation: with no parent, no container layout params are applied to the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPlaybackSpeedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_playback_speed, parent, false);
        // The caller must pass a non-null parent whenever attachToParent is true, or addView fails
        // here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPlaybackSpeedBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.playback_speed_seekbar;
            SeekBar playbackSpeedSeekbar = rootView.findViewById(id);
            if (playbackSpeedSeekbar == null) {
                break missingId;
            }

            // The label checks follow the seekbar check, so a layout missing both the seekbar and
            // a label reports playback_speed_seekbar.
            id = R.id.text_0_5;
            MaterialTextView text_0_5 = rootView.findViewById(id);
            if (text_0_5 == null) {
                break missingId;
            }

            id = R.id.text_1;
            MaterialTextView text_1 = rootView.findViewById(id);
            if (text_1 == null) {
                break missingId;
            }

            id = R.id.text_1_5;
            MaterialTextView text_1_5 = rootView.findViewById(id);
            if (text_1_5 == null) {
                break missingId;
            }

            id = R.id.text_2;
            MaterialTextView text_2 = rootView.findViewById(id);
            if (text_2 == null) {
                break missingId;
            }

            // The ConstraintLayout cast is the last step; a root of another type throws
            // ClassCastException even though all five lookups passed.
            return new DialogPlaybackSpeedBinding((ConstraintLayout) rootView, playbackSpeedSeekbar,
                text_0_5, text_1, text_1_5, text_2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
