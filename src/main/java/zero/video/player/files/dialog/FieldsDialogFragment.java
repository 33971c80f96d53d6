/*
 * Shows a multi-choice dialog of list fields and saves the ticked names as a string set under
 * "pref_key_fields". onCreateDialog loads the saved set into selectedFields, or DefaultFields when
 * none is stored, and mirrors it into the checked-state array. Each toggle then adds or removes
 * one name, OK writes the set, and Cancel closes the dialog without saving.
 */
package zero.video.player.files.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.IndexedValue;

import zero.video.player.files.home.MediaViewModel;
import zero.video.player.files.settings.PreferenceStore;

public final class FieldsDialogFragment extends DialogFragment {
   private MediaViewModel viewModel;
   private PreferenceStore prefManager;
   private boolean[] selected;
   /**
    * Insertion-ordered names of the currently ticked fields; OK saves this set.
    */
   private final Set<String> selectedFields = new LinkedHashSet<>();
   /**
    * Labels shown in the dialog, in row order; a toggle's index picks its name from here.
    */
   private final String[] fieldNames;

   public FieldsDialogFragment() {
      fieldNames = new String[]{"Thumbnail", "Extension", "Resolution", "Location", "Date", "Size"};
   }

   /**
    * which indexes fieldNames, so ticking row 2 adds "Resolution" and unticking it removes
    * "Resolution" again.
    */
   private static final void onFieldToggled(FieldsDialogFragment fragment, DialogInterface dialog, int which, boolean isChecked) {
      Set<String> fields = fragment.selectedFields;
      String[] names = fragment.fieldNames;
      if (isChecked) {
         fields.add(names[which]);
      } else {
         fields.remove(names[which]);
      }
   }

   private static final void onConfirmClicked(FieldsDialogFragment fragment, DialogInterface dialog, int which) {
      PreferenceStore store = fragment.prefManager;
      store.putStringSet("pref_key_fields", fragment.selectedFields);
      dialog.dismiss();
   }

   private static final void onCancelClicked(DialogInterface dialog, int which) {
      dialog.dismiss();
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      this.viewModel = ViewModelProviders.of(this.getActivity()).get(MediaViewModel.class);
      this.prefManager = this.viewModel.getPrefManager();
      // Saved names that are not among fieldNames stay in the set and are written back on OK,
      // though no row shows them.
      this.selectedFields.addAll(this.prefManager.getStringSet("pref_key_fields", DefaultFields.getDefaults()));
      // One flag per row, true where that row's name is in the loaded set.
      this.selected = new boolean[this.fieldNames.length];
      for (IndexedValue<String> field : ArraysKt.withIndex(this.fieldNames)) {
         this.selected[field.getIndex()] = this.selectedFields.contains(field.getValue());
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle("Fields");
      FieldsDialogFragment fragment = this;
      builder.setMultiChoiceItems(this.fieldNames, this.selected, (dialog, which, isChecked) -> onFieldToggled(fragment, dialog, which, isChecked));
      builder.setPositiveButton("OK", (dialog, which) -> onConfirmClicked(fragment, dialog, which));
      // Cancel only dismisses, so toggles made in this dialog are not saved.
      builder.setNegativeButton("CANCEL", FieldsDialogFragment::onCancelClicked);
      return builder.create();
   }
}
