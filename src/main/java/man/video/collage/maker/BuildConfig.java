package man.video.collage.maker;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
