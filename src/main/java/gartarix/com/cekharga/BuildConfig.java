package gartarix.com.cekharga;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
