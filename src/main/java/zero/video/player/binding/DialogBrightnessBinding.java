/*
 * Wraps the inflated brightness dialog so callers reach its seekbar and level text through typed
 * fields instead of repeated lookups. Both inflate methods build the view tree and then hand it to
 * bind. bind resolves each child by id in a fixed order and builds the holder only when all three
 * children are present.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;

import simple.insta.downloader.R;

public final class DialogBrightnessBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SeekBar brightnessSeekbar;

    @NonNull
    public final MaterialTextView brightnessText;

    /**
     * Private, so instances come only from bind, which has already confirmed that every argument
     * was found.
     */
    private DialogBrightnessBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView brightnessIcon, @NonNull SeekBar brightnessSeekbar,
            @NonNull MaterialTextView brightnessText) {
        this.rootView = rootView;
        this.brightnessSeekbar = brightnessSeekbar;
        this.brightnessText = brightnessText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBrightnessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBrightnessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets the parent supply layout params while attachment happens below under
        // the caller's flag; attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_brightness, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBrightnessBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.brightness_icon;
            ImageView brightnessIcon = rootView.findViewById(id);
            if (brightnessIcon == null) {
                break missingId;
            }

            id = R.id.brightness_seekbar;
            SeekBar brightnessSeekbar = rootView.findViewById(id);
            if (brightnessSeekbar == null) {
                break missingId;
            }

            id = R.id.text_brightness_level;
            MaterialTextView brightnessText = rootView.findViewById(id);
            if (brightnessText == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout; any other root type
            // throws ClassCastException even after all three children are found.
            return new DialogBrightnessBinding((ConstraintLayout) rootView, brightnessIcon,
                brightnessSeekbar, brightnessText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
