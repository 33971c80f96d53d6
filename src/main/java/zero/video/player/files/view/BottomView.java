package zero.video.player.files.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;

import d.h.l.t;

import e.b.b.c.o.e_2;

import h.s.g0;
import h.x.d.g_2;
import h.x.d.i_2;

import java.util.ArrayList;
import java.util.Set;

import zero.video.player.binding.LayoutActionModeBottomBinding;

/**
 * Bottom action bar holding the rename, delete, info and share buttons.
 */
public final class BottomView extends e_2 {
    public BottomView(Context context, AttributeSet attributeSet) {
        // Mask 4 sets defStyleAttr to 0; attributeSet is passed through as given.
        this(context, attributeSet, 0, 4, null);
        i_2.f(context, "context");
    }

    public BottomView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        i_2.f(context, "context");

        // The binding goes into the static BindingHolder, so the most recently built BottomView
        // replaces it for every instance.
        LayoutActionModeBottomBinding inflate = LayoutActionModeBottomBinding.inflate(LayoutInflater.from(context), this, true);
        i_2.e(inflate, "inflate(LayoutInflater.from(context), this, true)");
        BindingHolder.setBinding(inflate);

        t.o0(this, 5.0f);
    }

    public BottomView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, g_2 marker) {
        // Bits 2 and 4 of mask replace attributeSet with null and defStyleAttr with 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Fails with an exception if no BottomView has been built yet, because BindingHolder is then
     * empty.
     */
    public final Set<ImageButton> getActionButtons() {
        LayoutActionModeBottomBinding bindingForRename = BindingHolder.getBinding();
        if (bindingForRename == null) {
            i_2.q("binding");
            throw null;
        }
        ImageButton renameButton = bindingForRename.renameButton;
        i_2.e(renameButton, "binding.actionModeRename");
        LayoutActionModeBottomBinding bindingForDelete = BindingHolder.getBinding();
        if (bindingForDelete == null) {
            i_2.q("binding");
            throw null;
        }
        ImageButton deleteButton = bindingForDelete.deleteButton;
        i_2.e(deleteButton, "binding.actionModeDelete");
        LayoutActionModeBottomBinding bindingForInfo = BindingHolder.getBinding();
        if (bindingForInfo == null) {
            i_2.q("binding");
            throw null;
        }
        ImageButton infoButton = bindingForInfo.infoButton;
        i_2.e(infoButton, "binding.actionModeInfo");
        LayoutActionModeBottomBinding bindingForShare = BindingHolder.getBinding();
        if (bindingForShare != null) {
            ImageButton shareButton = bindingForShare.shareButton;
            i_2.e(shareButton, "binding.actionModeShare");
            return g0.d(renameButton, deleteButton, infoButton, shareButton);
        }
        i_2.q("binding");
        throw null;
    }

    // 0: all buttons disabled, 1: all enabled, otherwise all enabled except rename
    public final void setMode(int mode) {
        if (mode == 0) {
            for (ImageButton button : getActionButtons()) {
                button.setClickable(false);
                androidx.core.widget.e_2.c(button, ColorStateList.valueOf(-7829368));
            }
        } else if (mode != 1) {
            // Rename is recognised by reference against the shared binding's button, so it must be
            // the same binding that getActionButtons used.
            ArrayList<ImageButton> otherButtons = new ArrayList<>();

            for (ImageButton button : getActionButtons()) {
                LayoutActionModeBottomBinding binding = BindingHolder.getBinding();
                if (binding != null) {
                    if (!i_2.b(button, binding.renameButton)) {
                        otherButtons.add(button);
                    }
                } else {
                    i_2.q("binding");
                    throw null;
                }
            }

            for (ImageButton button : otherButtons) {
                button.setClickable(true);
                androidx.core.widget.e_2.c(button, ColorStateList.valueOf(-1));
            }

            // Rename gets the same tint and non-clickable state that mode 0 gives every button.
            LayoutActionModeBottomBinding binding = BindingHolder.getBinding();
            if (binding != null) {
                ImageButton renameButton = binding.renameButton;
                renameButton.setClickable(false);
                androidx.core.widget.e_2.c(renameButton, ColorStateList.valueOf(-7829368));
                return;
            }
            i_2.q("binding");
            throw null;
        } else {
            for (ImageButton button : getActionButtons()) {
                button.setClickable(true);
                androidx.core.widget.e_2.c(button, ColorStateList.valueOf(-1));
            }
        }
    }

}
