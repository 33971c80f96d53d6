/*
 * Shows a single-choice dialog of sort orders and pre-selects the one saved under
 * "pref_key_sorting", which defaults to "Title". Tapping a row saves that label at once and closes
 * the dialog.
 */
package zero.video.player.files.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import java.util.List;

import kotlin.collections.ArraysKt;

import zero.video.player.files.home.MediaViewModel;
import zero.video.player.files.settings.PreferenceStore;

public final class SortDialogFragment extends DialogFragment {
   private MediaViewModel viewModel;
   private PreferenceStore prefManager;
   private String savedSort;
   /**
    * Labels that are both shown and saved; a stored value must match one exactly to be
    * pre-selected.
    */
   private final String[] sortOptions;
   private int sortIndex;

   public SortDialogFragment() {
      sortOptions = new String[]{"Title", "Status", "Played Time", "Resolution", "Length", "Location", "Size", "Date", "Type", "Video Count"};
   }

   /**
    * Stores the label at the tapped index and dismisses; for example, index 4 stores "Length".
    * There is no confirm button.
    */
   private static final void onSortSelected(SortDialogFragment fragment, DialogInterface dialog, int which) {
      MediaViewModel model = fragment.viewModel;
      model.getPrefManager().putString("pref_key_sorting", fragment.sortOptions[which]);
      dialog.dismiss();
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      this.viewModel = ViewModelProviders.of(this.getActivity()).get(MediaViewModel.class);
      this.prefManager = this.viewModel.getPrefManager();
      this.savedSort = this.prefManager.getString("pref_key_sorting", "Title");
      List<String> options = ArraysKt.asList(this.sortOptions);
      // A saved value not in the list gives -1, which leaves no row checked.
      this.sortIndex = options.indexOf(this.savedSort);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle("Sort by");
      SortDialogFragment fragment = this;
      builder.setSingleChoiceItems(this.sortOptions, this.sortIndex, (dialog, which) -> onSortSelected(fragment, dialog, which));
      return builder.create();
   }
}
