package panorama.photolab.photomirror;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
