/*
 * Holds typed references to the player screen's views: the MPVView surface, two seek bars with
 * their position and duration texts, control buttons, lock and unlock views, the horizontal scroll
 * menu, and two nested bindings for included layouts. Both inflate methods inflate activity_player
 * and end in bind. bind looks up every required id in a fixed order, delegates the two included
 * layouts to their own bind methods, and constructs the holder only after all lookups succeed.
 * Every field is final and assigned once in the private constructor.
 */
package zero.video.player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import simple.insta.downloader.R;

import zero.video.player.player.mpv.MPVView;

public final class PlayerBinding {
    /**
     * The FrameLayout at the layout's root, returned by getRoot; rootFrame refers to this same
     * object.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button aspectBtn;

    @NonNull
    public final ImageButton backBtn;

    @NonNull
    public final ConstraintLayout controls;

    @NonNull
    public final ImageButton cycleAudioBtn;

    @NonNull
    public final Button cycleDecoderBtn;

    @NonNull
    public final ImageButton cycleSubsBtn;

    @NonNull
    public final TextView gestureTextView;

    @NonNull
    public final ImageButton lockBtn;

    /**
     * Not found by id: bind sets it by casting rootView, so it is the same object that getRoot
     * returns.
     */
    @NonNull
    public final FrameLayout rootFrame;

    /**
     * findViewById searches the whole subtree, so these menu views only need to exist somewhere
     * under the root; bind does not check which parent holds them.
     */
    @NonNull
    public final LinearLayout menuBrightness;

    @NonNull
    public final LinearLayout menuMute;

    @NonNull
    public final ImageView menuMuteImage;

    @NonNull
    public final LinearLayout menuOrientation;

    @NonNull
    public final LinearLayout menuPopUp;

    @NonNull
    public final LinearLayout menuRepeat;

    @NonNull
    public final LinearLayout menuReversePlay;

    @NonNull
    public final ImageView menuReversePlayImage;

    @NonNull
    public final LinearLayout menuSpeed;

    @NonNull
    public final FrameLayout menuSwipe;

    @NonNull
    public final LinearLayout menuVolume;

    @NonNull
    public final ImageButton playBtn;

    /**
     * The two position texts, two duration texts and two seek bars are separate views found under
     * separate ids, so each one has to be updated on its own.
     */
    @NonNull
    public final TextView playbackDurationTxt;

    @NonNull
    public final TextView playbackDurationTxt2;

    @NonNull
    public final TextView playbackPositionTxt;

    @NonNull
    public final TextView playbackPositionTxt2;

    @NonNull
    public final SeekBar playbackSeekbar;

    @NonNull
    public final SeekBar playbackSeekbar2;

    /**
     * The assignment in bind casts the view found under id player to MPVView, so the layout must
     * declare that class there or bind throws ClassCastException.
     */
    @NonNull
    public final MPVView player;

    /**
     * Holds a nested binding built from the view with id player_overlay rather than the raw view,
     * so that layout's children are reached through it.
     */
    @NonNull
    public final PlayerOverlayBinding playerOverlay;

    /**
     * Holds the LinearLayout with id progressControls2, not the ConstraintLayout with id
     * progressControls, which bind requires but no field keeps.
     */
    @NonNull
    public final LinearLayout progressControls2;

    @NonNull
    public final TextView progressTextView;

    @NonNull
    public final HorizontalScrollView scrollMenu;

    @NonNull
    public final TextView statsTextView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageButton unlockBtn;

    @NonNull
    public final FrameLayout unlockView;

    /**
     * A nested binding created from the view with id vertical_progressbar_brightness; the field
     * name differs from that id.
     */
    @NonNull
    public final VerticalProgressbarBrightnessBinding verticalBrightness;

    /**
     * Parameter order must match the positional call at the end of bind; many parameters share a
     * type, so a reordering that is not mirrored there would still compile but would store the
     * wrong views.
     */
    private PlayerBinding(@NonNull FrameLayout rootView, @NonNull Button aspectBtn,
            @NonNull ImageButton backBtn, @NonNull LinearLayout bottomControls,
            @NonNull ConstraintLayout controls, @NonNull ImageButton cycleAudioBtn,
            @NonNull Button cycleDecoderBtn, @NonNull ImageButton cycleSubsBtn,
            @NonNull ImageButton forwardBtn, @NonNull TextView gestureTextView,
            @NonNull ImageButton lockBtn, @NonNull FrameLayout rootFrame,
            @NonNull LinearLayout menuBrightness, @NonNull LinearLayout menuMute,
            @NonNull ImageView menuMuteImage, @NonNull TextView menuMuteText,
            @NonNull LinearLayout menuOrientation, @NonNull ImageView menuOrientationImage,
            @NonNull LinearLayout menuPopUp, @NonNull LinearLayout menuRepeat,
            @NonNull ImageView menuRepeatImage, @NonNull LinearLayout menuReversePlay,
            @NonNull ImageView menuReversePlayImage, @NonNull LinearLayout menuSpeed,
            @NonNull FrameLayout menuSwipe, @NonNull LinearLayout menuVolume,
            @NonNull ImageButton nextBtn, @NonNull ImageButton playBtn,
            @NonNull LinearLayout playbackControls, @NonNull TextView playbackDurationTxt,
            @NonNull TextView playbackDurationTxt2, @NonNull TextView playbackPositionTxt,
            @NonNull TextView playbackPositionTxt2, @NonNull SeekBar playbackSeekbar,
            @NonNull SeekBar playbackSeekbar2, @NonNull MPVView player,
            @NonNull PlayerOverlayBinding playerOverlay, @NonNull ImageButton prevBtn,
            @NonNull ConstraintLayout progressControls,
            @NonNull LinearLayout progressControls2, @NonNull TextView progressTextView,
            @NonNull ImageButton reverseBtn, @NonNull HorizontalScrollView scrollMenu,
            @NonNull TextView seekGestureTextView, @NonNull TextView statsTextView,
            @NonNull TextView titleText, @NonNull LinearLayout topControls,
            @NonNull ImageButton unlockBtn, @NonNull FrameLayout unlockView,
            @NonNull VerticalProgressbarBrightnessBinding verticalBrightness) {
        // Each field is set exactly once here, so a holder never changes which views it points to.
        this.rootView = rootView;
        this.aspectBtn = aspectBtn;
        this.backBtn = backBtn;
        this.controls = controls;
        this.cycleAudioBtn = cycleAudioBtn;
        this.cycleDecoderBtn = cycleDecoderBtn;
        this.cycleSubsBtn = cycleSubsBtn;
        this.gestureTextView = gestureTextView;
        this.lockBtn = lockBtn;
        this.rootFrame = rootFrame;
        this.menuBrightness = menuBrightness;
        this.menuMute = menuMute;
        this.menuMuteImage = menuMuteImage;
        this.menuOrientation = menuOrientation;
        this.menuPopUp = menuPopUp;
        this.menuRepeat = menuRepeat;
        this.menuReversePlay = menuReversePlay;
        this.menuReversePlayImage = menuReversePlayImage;
        this.menuSpeed = menuSpeed;
        this.menuSwipe = menuSwipe;
        this.menuVolume = menuVolume;
        this.playBtn = playBtn;
        this.playbackDurationTxt = playbackDurationTxt;
        this.playbackDurationTxt2 = playbackDurationTxt2;
        this.playbackPositionTxt = playbackPositionTxt;
        this.playbackPositionTxt2 = playbackPositionTxt2;
        this.playbackSeekbar = playbackSeekbar;
        this.playbackSeekbar2 = playbackSeekbar2;
        this.player = player;
        this.playerOverlay = playerOverlay;
        this.progressControls2 = progressControls2;
        this.progressTextView = progressTextView;
        this.scrollMenu = scrollMenu;
        this.statsTextView = statsTextView;
        this.titleText = titleText;
        this.unlockBtn = unlockBtn;
        this.unlockView = unlockView;
        this.verticalBrightness = verticalBrightness;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the parent, if any, only generates layout params; whether the
        // view is attached is decided by the flag below.
        View root = inflater.inflate(R.layout.activity_player, parent, false);
        if (attachToParent) {
            // A null parent together with attachToParent true fails here before bind runs.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first missing one is reported by its resource name.
        int id;
        // Each failed check breaks out of this block with id holding the id just tried, which
        // skips the return; the block itself always ends in the return, so the code after it runs
        // only after a break.
        missingId: {
            id = R.id.aspectBtn;
            // findViewById is generic and casts on assignment, so a view with the right id but a
            // different class throws ClassCastException here rather than taking the missing-id
            // path.
            Button aspectBtn = rootView.findViewById(id);
            if (aspectBtn == null) {
                break missingId;
            }

            id = R.id.backBtn;
            ImageButton backBtn = rootView.findViewById(id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.bottomControls;
            LinearLayout bottomControls = rootView.findViewById(id);
            if (bottomControls == null) {
                break missingId;
            }

            id = R.id.controls;
            ConstraintLayout controls = rootView.findViewById(id);
            if (controls == null) {
                break missingId;
            }

            id = R.id.cycleAudioBtn;
            ImageButton cycleAudioBtn = rootView.findViewById(id);
            if (cycleAudioBtn == null) {
                break missingId;
            }

            id = R.id.cycleDecoderBtn;
            Button cycleDecoderBtn = rootView.findViewById(id);
            if (cycleDecoderBtn == null) {
                break missingId;
            }

            id = R.id.cycleSubsBtn;
            ImageButton cycleSubsBtn = rootView.findViewById(id);
            if (cycleSubsBtn == null) {
                break missingId;
            }

            id = R.id.forwardBtn;
            ImageButton forwardBtn = rootView.findViewById(id);
            if (forwardBtn == null) {
                break missingId;
            }

            id = R.id.gestureTextView;
            TextView gestureTextView = rootView.findViewById(id);
            if (gestureTextView == null) {
                break missingId;
            }

            id = R.id.lockBtn;
            ImageButton lockBtn = rootView.findViewById(id);
            if (lockBtn == null) {
                break missingId;
            }

            // The root's type is first checked here, after the first ten lookups; if the root is
            // not a FrameLayout but aspectBtn through lockBtn all exist, a ClassCastException is
            // thrown at this line instead of a missing-id message.
            FrameLayout rootFrame = (FrameLayout) rootView;

            id = R.id.menu_brightness;
            LinearLayout menuBrightness = rootView.findViewById(id);
            if (menuBrightness == null) {
                break missingId;
            }

            id = R.id.menu_mute;
            LinearLayout menuMute = rootView.findViewById(id);
            if (menuMute == null) {
                break missingId;
            }

            id = R.id.menu_mute_image;
            ImageView menuMuteImage = rootView.findViewById(id);
            if (menuMuteImage == null) {
                break missingId;
            }

            id = R.id.menu_mute_text;
            TextView menuMuteText = rootView.findViewById(id);
            if (menuMuteText == null) {
                break missingId;
            }

            id = R.id.menu_orientation;
            LinearLayout menuOrientation = rootView.findViewById(id);
            if (menuOrientation == null) {
                break missingId;
            }

            id = R.id.menu_orientation_image;
            ImageView menuOrientationImage = rootView.findViewById(id);
            if (menuOrientationImage == null) {
                break missingId;
            }

            id = R.id.menu_pop_up;
            LinearLayout menuPopUp = rootView.findViewById(id);
            if (menuPopUp == null) {
                break missingId;
            }

            id = R.id.menu_repeat;
            LinearLayout menuRepeat = rootView.findViewById(id);
            if (menuRepeat == null) {
                break missingId;
            }

            id = R.id.menu_repeat_image;
            ImageView menuRepeatImage = rootView.findViewById(id);
            if (menuRepeatImage == null) {
                break missingId;
            }

            id = R.id.menu_reverse_play;
            LinearLayout menuReversePlay = rootView.findViewById(id);
            if (menuReversePlay == null) {
                break missingId;
            }

            id = R.id.menu_reverse_play_image;
            ImageView menuReversePlayImage = rootView.findViewById(id);
            if (menuReversePlayImage == null) {
                break missingId;
            }

            id = R.id.menu_speed;
            LinearLayout menuSpeed = rootView.findViewById(id);
            if (menuSpeed == null) {
                break missingId;
            }

            id = R.id.menu_swipe;
            FrameLayout menuSwipe = rootView.findViewById(id);
            if (menuSwipe == null) {
                break missingId;
            }

            id = R.id.menu_volume;
            LinearLayout menuVolume = rootView.findViewById(id);
            if (menuVolume == null) {
                break missingId;
            }

            id = R.id.nextBtn;
            ImageButton nextBtn = rootView.findViewById(id);
            if (nextBtn == null) {
                break missingId;
            }

            id = R.id.playBtn;
            ImageButton playBtn = rootView.findViewById(id);
            if (playBtn == null) {
                break missingId;
            }

            id = R.id.playbackControls;
            LinearLayout playbackControls = rootView.findViewById(id);
            if (playbackControls == null) {
                break missingId;
            }

            id = R.id.playbackDurationTxt;
            TextView playbackDurationTxt = rootView.findViewById(id);
            if (playbackDurationTxt == null) {
                break missingId;
            }

            id = R.id.playbackDurationTxt2;
            TextView playbackDurationTxt2 = rootView.findViewById(id);
            if (playbackDurationTxt2 == null) {
                break missingId;
            }

            id = R.id.playbackPositionTxt;
            TextView playbackPositionTxt = rootView.findViewById(id);
            if (playbackPositionTxt == null) {
                break missingId;
            }

            id = R.id.playbackPositionTxt2;
            TextView playbackPositionTxt2 = rootView.findViewById(id);
            if (playbackPositionTxt2 == null) {
                break missingId;
            }

            id = R.id.playbackSeekbar;
            SeekBar playbackSeekbar = rootView.findViewById(id);
            if (playbackSeekbar == null) {
                break missingId;
            }

            id = R.id.playbackSeekbar2;
            SeekBar playbackSeekbar2 = rootView.findViewById(id);
            if (playbackSeekbar2 == null) {
                break missingId;
            }

            // The surface view must be exactly an MPVView or a subclass of it.
            id = R.id.player;
            MPVView player = rootView.findViewById(id);
            if (player == null) {
                break missingId;
            }

            id = R.id.player_overlay;
            // Only presence is checked here, as a plain View; the included layout's own bind then
            // validates its children, and any exception it throws leaves this method before
            // prevBtn and the later ids are checked.
            View playerOverlay = rootView.findViewById(id);
            if (playerOverlay == null) {
                break missingId;
            }
            PlayerOverlayBinding binding_playerOverlay = PlayerOverlayBinding.bind(playerOverlay);

            id = R.id.prevBtn;
            ImageButton prevBtn = rootView.findViewById(id);
            if (prevBtn == null) {
                break missingId;
            }

            // progressControls and progressControls2 have different types and ids, and both must
            // be present for bind to succeed.
            id = R.id.progressControls;
            ConstraintLayout progressControls = rootView.findViewById(id);
            if (progressControls == null) {
                break missingId;
            }

            id = R.id.progressControls2;
            LinearLayout progressControls2 = rootView.findViewById(id);
            if (progressControls2 == null) {
                break missingId;
            }

            id = R.id.progressTextView;
            TextView progressTextView = rootView.findViewById(id);
            if (progressTextView == null) {
                break missingId;
            }

            id = R.id.reverseBtn;
            ImageButton reverseBtn = rootView.findViewById(id);
            if (reverseBtn == null) {
                break missingId;
            }

            id = R.id.scroll_menu;
            HorizontalScrollView scrollMenu = rootView.findViewById(id);
            if (scrollMenu == null) {
                break missingId;
            }

            id = R.id.seekGestureTextView;
            TextView seekGestureTextView = rootView.findViewById(id);
            if (seekGestureTextView == null) {
                break missingId;
            }

            id = R.id.statsTextView;
            TextView statsTextView = rootView.findViewById(id);
            if (statsTextView == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.topControls;
            LinearLayout topControls = rootView.findViewById(id);
            if (topControls == null) {
                break missingId;
            }

            id = R.id.unlockBtn;
            ImageButton unlockBtn = rootView.findViewById(id);
            if (unlockBtn == null) {
                break missingId;
            }

            id = R.id.unlockView;
            FrameLayout unlockView = rootView.findViewById(id);
            if (unlockView == null) {
                break missingId;
            }

            // Uses the same pattern as player_overlay; as the last lookup, a failure inside the
            // nested bind can only happen after every other id has been found.
            id = R.id.vertical_progressbar_brightness;
            View vertical_progressbar_brightness = rootView.findViewById(id);
            if (vertical_progressbar_brightness == null) {
                break missingId;
            }
            VerticalProgressbarBrightnessBinding binding_verticalBrightness = VerticalProgressbarBrightnessBinding.bind(vertical_progressbar_brightness);

            // Arguments are passed by position in constructor order; the FrameLayout cast repeats
            // the one already made for rootFrame on the same object, so it cannot fail here.
            return new PlayerBinding((FrameLayout) rootView, aspectBtn, backBtn, bottomControls,
                controls, cycleAudioBtn, cycleDecoderBtn, cycleSubsBtn, forwardBtn, gestureTextView,
                lockBtn, rootFrame, menuBrightness, menuMute, menuMuteImage, menuMuteText,
                menuOrientation, menuOrientationImage, menuPopUp, menuRepeat, menuRepeatImage,
                menuReversePlay, menuReversePlayImage, menuSpeed, menuSwipe, menuVolume, nextBtn,
                playBtn, playbackControls, playbackDurationTxt, playbackDurationTxt2,
                playbackPositionTxt, playbackPositionTxt2, playbackSeekbar, playbackSeekbar2, player,
                binding_playerOverlay, prevBtn, progressControls, progressControls2, progressTextView,
                reverseBtn, scrollMenu, seekGestureTextView, statsTextView, titleText, topControls,
                unlockBtn, unlockView, binding_verticalBrightness);
        }
        // For example, if lockBtn and playBtn are both missing, the message names lockBtn because
        // it is looked up earlier; getResourceName supplies the full package, type and entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
