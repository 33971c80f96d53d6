/*
 * Binds the rename dialog layout and exposes its single EditText. Inflate creates the view tree,
 * and bind confirms that rename_edit_text is present before wrapping it with the LinearLayout
 * root.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import simple.insta.downloader.R;

public final class DialogRenameBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText renameEditText;

    /**
     * Called only from bind, once the EditText is known to exist.
     */
    private DialogRenameBinding(@NonNull LinearLayout rootView,
            @NonNull EditText renameEditText) {
        this.rootView = rootView;
        this.renameEditText = renameEditText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRenameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRenameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attachment happens below and requires a
        // non-null parent when requested.
        View root = inflater.inflate(R.layout.dialog_rename, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRenameBinding bind(@NonNull View rootView) {
        // Looks up the required child view; if missing, it is reported by its resource name.
        int id;
        missingId: {
            id = R.id.rename_edit_text;
            EditText renameEditText = rootView.findViewById(id);
            if (renameEditText == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here even though the
            // EditText was found.
            return new DialogRenameBinding((LinearLayout) rootView, renameEditText);
        }
        // With a single lookup, this path can only report rename_edit_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
