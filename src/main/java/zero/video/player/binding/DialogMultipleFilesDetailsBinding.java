/*
 * Binds the summary dialog layout and exposes its total count and total size text views. Inflate
 * builds the layout, and bind checks both views by id, count first, before wrapping them together
 * with the LinearLayout root.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import simple.insta.downloader.R;

public final class DialogMultipleFilesDetailsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textTotalCount;

    @NonNull
    public final TextView textTotalSize;

    /**
     * Reached only from bind, after both lookups have succeeded.
     */
    private DialogMultipleFilesDetailsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView textTotalCount, @NonNull TextView textTotalSize) {
        this.rootView = rootView;
        this.textTotalCount = textTotalCount;
        this.textTotalSize = textTotalSize;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMultipleFilesDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMultipleFilesDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only shapes the root's layout params here; the view joins it
        // solely through addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_multiple_files_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMultipleFilesDetailsBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // Lookup order decides the error message: when both views are absent, the exception
            // names text_total_count because it is checked first.
            id = R.id.text_total_count;
            TextView textTotalCount = rootView.findViewById(id);
            if (textTotalCount == null) {
                break missingId;
            }

            id = R.id.text_total_size;
            TextView textTotalSize = rootView.findViewById(id);
            if (textTotalSize == null) {
                break missingId;
            }

            // The root cast runs after both id checks, so a layout whose root is not a
            // LinearLayout passes them and then fails here with ClassCastException.
            return new DialogMultipleFilesDetailsBinding((LinearLayout) rootView, textTotalCount,
                textTotalSize);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
