package zero.video.player.files.view;

import zero.video.player.binding.LayoutActionModeBottomBinding;

public final class BindingHolder {

    /**
     * Null until the first BottomView constructor runs; after that, each new constructor
     * overwrites it.
     */
    private static LayoutActionModeBottomBinding binding;

    public static final LayoutActionModeBottomBinding getBinding() {
        return binding;
    }

    public static final void setBinding(LayoutActionModeBottomBinding binding) {
        BindingHolder.binding = binding;
    }
}
