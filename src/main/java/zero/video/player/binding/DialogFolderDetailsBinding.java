/*
 * Gives typed access to the four text views of the folder details dialog: count, date, location
 * and size. Inflation produces the view tree, and bind checks each text view by id in that order.
 * A holder is built only from a full set, with the root LinearLayout kept as the value getRoot
 * returns.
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

public final class DialogFolderDetailsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textCount;

    @NonNull
    public final TextView textDate;

    @NonNull
    public final TextView textLocation;

    @NonNull
    public final TextView textSize;

    /**
     * Only bind calls this, after confirming every view; the layoutDetails it receives is the same
     * object as rootView.
     */
    private DialogFolderDetailsBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutDetails, @NonNull TextView textCount,
            @NonNull TextView textDate, @NonNull TextView textLocation,
            @NonNull TextView textSize) {
        this.rootView = rootView;
        this.textCount = textCount;
        this.textDate = textDate;
        this.textLocation = textLocation;
        this.textSize = textSize;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFolderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFolderDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view afterwards keeps the
        // parent-derived layout params while leaving attachment to the caller's flag; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_folder_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFolderDetailsBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // No lookup is needed because the details container is the root itself; this cast runs
            // before any id check, so a root that is not a LinearLayout throws ClassCastException
            // here.
            LinearLayout layoutDetails = (LinearLayout) rootView;

            // Each findViewById result is cast to the declared type on assignment, so a view with
            // the right id but a different class throws ClassCastException instead of taking the
            // missing-id path.
            id = R.id.text_count;
            TextView textCount = rootView.findViewById(id);
            if (textCount == null) {
                break missingId;
            }

            id = R.id.text_date;
            TextView textDate = rootView.findViewById(id);
            if (textDate == null) {
                break missingId;
            }

            id = R.id.text_location;
            TextView textLocation = rootView.findViewById(id);
            if (textLocation == null) {
                break missingId;
            }

            id = R.id.text_size;
            TextView textSize = rootView.findViewById(id);
            if (textSize == null) {
                break missingId;
            }

            return new DialogFolderDetailsBinding((LinearLayout) rootView, layoutDetails, textCount,
                textDate, textLocation, textSize);
        }
        // Reached only through a break, so id still holds the first absent view; for example, if
        // text_date and text_size are both missing, the message names text_date.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
