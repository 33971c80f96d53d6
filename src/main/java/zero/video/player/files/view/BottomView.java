/*
 * A bottom action bar for a selection mode inflates its button layout into itself on construction,
 * keeps the binding and raises itself with a fixed elevation. getActionButtons gathers the rename,
 * delete, info and share buttons into one set. setMode walks that set to make buttons clickable
 * with a white tint or unclickable with a grey tint.
 */
package zero.video.player.files.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Set;

import zero.video.player.binding.LayoutActionModeBottomBinding;

public final class BottomView extends FrameLayout {
    /**
     * Set once in the constructor from the inflated layout; each accessor checks it for null and
     * throws an uninitialized-property exception if it is missing.
     */
    private LayoutActionModeBottomBinding binding;

    /**
     * Delegates with mask 4, so defStyleAttr becomes 0 and the given attribute set is kept.
     */
    public BottomView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public BottomView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");

        // Inflating with this as parent and attach set to true makes the bar's buttons children of
        // this FrameLayout.
        LayoutActionModeBottomBinding inflate = LayoutActionModeBottomBinding.inflate(LayoutInflater.from(context), this, true);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(context), this, true)");
        this.binding = inflate;

        ViewCompat.setElevation(this, 5.0f);
    }

    /**
     * Bit 2 of mask replaces attributeSet with null and bit 4 replaces defStyleAttr with 0; marker
     * is not read.
     */
    public BottomView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Each call builds a new set of the same four button instances, in the order rename, delete,
     * info, share; the set holds references, so changing a button through it changes the bar
     * itself.
     */
    public final Set<ImageButton> getActionButtons() {
        LayoutActionModeBottomBinding bindingForRename = this.binding;
        if (bindingForRename == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ImageButton renameButton = bindingForRename.renameButton;
        Intrinsics.checkNotNullExpressionValue(renameButton, "binding.actionModeRename");
        LayoutActionModeBottomBinding bindingForDelete = this.binding;
        if (bindingForDelete == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ImageButton deleteButton = bindingForDelete.deleteButton;
        Intrinsics.checkNotNullExpressionValue(deleteButton, "binding.actionModeDelete");
        LayoutActionModeBottomBinding bindingForInfo = this.binding;
        if (bindingForInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ImageButton infoButton = bindingForInfo.infoButton;
        Intrinsics.checkNotNullExpressionValue(infoButton, "binding.actionModeInfo");
        LayoutActionModeBottomBinding bindingForShare = this.binding;
        if (bindingForShare != null) {
            ImageButton shareButton = bindingForShare.shareButton;
            Intrinsics.checkNotNullExpressionValue(shareButton, "binding.actionModeShare");
            return SetsKt.setOf(renameButton, deleteButton, infoButton, shareButton);
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    // 0: all buttons disabled, 1: all enabled, otherwise all enabled except rename
    public final void setMode(int mode) {
        if (mode == 0) {
            for (ImageButton button : getActionButtons()) {
                button.setClickable(false);
                ImageViewCompat.setImageTintList(button, ColorStateList.valueOf(Color.GRAY));
            }
        } else if (mode != 1) {
            // Rename is recognised by reference against this bar's rename button.
            ArrayList<ImageButton> otherButtons = new ArrayList<>();

            // The filter collects delete, info and share; the rename button is handled separately
            // afterwards.
            for (ImageButton button : getActionButtons()) {
                LayoutActionModeBottomBinding binding = this.binding;
                if (binding != null) {
                    if (!Intrinsics.areEqual(button, binding.renameButton)) {
                        otherButtons.add(button);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }

            for (ImageButton button : otherButtons) {
                button.setClickable(true);
                ImageViewCompat.setImageTintList(button, ColorStateList.valueOf(Color.WHITE));
            }

            // Rename is greyed after the others are whitened, so it ends unclickable whatever
            // state the previous mode left behind.
            LayoutActionModeBottomBinding binding = this.binding;
            if (binding != null) {
                ImageButton renameButton = binding.renameButton;
                renameButton.setClickable(false);
                ImageViewCompat.setImageTintList(renameButton, ColorStateList.valueOf(Color.GRAY));
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        } else {
            for (ImageButton button : getActionButtons()) {
                button.setClickable(true);
                ImageViewCompat.setImageTintList(button, ColorStateList.valueOf(Color.WHITE));
            }
        }
    }

}
