package zero.video.player;

public final class DownloadUnlock {

    /** Set by the rewarded ad's reward; read when the ad is dismissed. */
    private static boolean unlocked;

    public static final boolean isUnlocked() {
        return unlocked;
    }

    public static final void setUnlocked(boolean unlocked) {
        DownloadUnlock.unlocked = unlocked;
    }
}
