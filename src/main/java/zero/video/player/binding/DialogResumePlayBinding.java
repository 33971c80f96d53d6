/*
 * Binds the resume-playback dialog and exposes its set_default_checkbox view. bind checks
 * set_default_checkbox and then text_volume_level, and a holder exists only when both are present
 * under a ConstraintLayout root. Both inflate methods end in bind, so they enforce the same
 * requirements.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

import simple.insta.downloader.R;

public final class DialogResumePlayBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialCheckBox setDefaultCheckbox;

    /**
     * Only bind calls this, after both child lookups have succeeded.
     */
    private DialogResumePlayBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialCheckBox setDefaultCheckbox,
            @NonNull MaterialTextView textVolumeLevel) {
        this.rootView = rootView;
        this.setDefaultCheckbox = setDefaultCheckbox;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogResumePlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogResumePlayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation uses the parent for layout params only; addView below attaches the view and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_resume_play, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogResumePlayBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // The checkbox is checked first, so if both views are missing the exception names
            // set_default_checkbox.
            id = R.id.set_default_checkbox;
            MaterialCheckBox setDefaultCheckbox = rootView.findViewById(id);
            if (setDefaultCheckbox == null) {
                break missingId;
            }

            id = R.id.text_volume_level;
            MaterialTextView textVolumeLevel = rootView.findViewById(id);
            if (textVolumeLevel == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException
            // after both lookups pass.
            return new DialogResumePlayBinding((ConstraintLayout) rootView, setDefaultCheckbox,
                textVolumeLevel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
