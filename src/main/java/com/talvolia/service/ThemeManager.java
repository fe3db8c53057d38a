/*
 * Holds the app's current branding (name, legal links, support address, a palette of colors and
 * three images) and derives widget styles from it. init wires up the context, the preference store
 * and a disk-backed image loader. Then refresh reads any cached theme and fills every value,
 * falling back to built-in resources for anything missing. fetchTheme downloads a theme only when
 * theming is enabled and none is cached, stores it and applies it; clearThemeCache removes it and
 * reverts to defaults. Role colors and style helpers compute contrast variants on the fly from the
 * stored colors through isDark, lighten and darken.
 */
package com.talvolia.service;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.talvolia.common2.AppConfig;
import com.talvolia.common2.TintHelper;
import com.talvolia.datamodel.Theme;
import com.talvolia.datamodel.ThemeBEO;
import com.talvolia.image.ImageDownloadTask;
import com.talvolia.image.ImageDownloader;
import com.talvolia.image.ImageLoader;
import com.talvolia.http.RestCallback;
import com.talvolia.http.TTErrorContainer;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.wang.avi.R;

/**
 * ThemeManager
 */
public class ThemeManager implements AppService {

    // Theme Values
    private int primaryColor;
    private int secondaryColor;
    private int accent1Color;
    private int accent2Color;
    private int accent3Color;
    private int landingColor;
    /**
     * Derived in applyColors from accent1Color and landingColor through contrastColor; a theme
     * never supplies these directly.
     */
    private int accent1ContrastColor;
    private int landingContrastColor;
    /**
     * Fixed palette colors, reread from resources on every applyColors; a theme cannot change
     * them.
     */
    private int whiteColor;
    private int grayColor;
    private int lightGrayColor;
    private int darkGrayColor;
    private int blackColor;

    // Theme Images
    private Drawable logoDrawable;
    private Drawable landingLogoDrawable;
    private Drawable landingBackgroundDrawable;

    /**
     * Never left empty after refresh: each holds the theme's value when it is non-empty, otherwise
     * a resource or AppConfig default.
     */
    private String appName;
    private String privacyPolicyUrl;
    private String termsOfServiceUrl;
    private String supportEmail;

    // Dependencies
    private Context context;
    private Resources resources;
    private ImageLoader imageLoader;
    private PreferenceStore preferences;
    /**
     * Used only by fetchTheme to download the theme.
     */
    private IdentityService comService;

    // Internal Constants
    private static String imageDirectory = "theme/images";
    /**
     * Static, so every ThemeManager shares it and it flips once per loaded class, not once per
     * instance; styleCheckBox clears it.
     */
    static boolean checkBoxRetry = true;

    /**
     * Selects which theme URL loadImage reads and which drawable field the downloaded image
     * replaces.
     */
    public enum ThemeImageKind {
        LOGO,
        LOGO_BACKGROUND,
        BACKGROUND
    }

    /**
     * Initialize the ThemeManager with the context and the service used to
     * fetch theme data. Clears the cached theme when theming is disabled.
     */
    public void init(Context ctx, IdentityService svc) {
        // These fields must be set before clearThemeCache and refresh run below, since both read
        // preferences, imageLoader and resources.
        context = ctx;
        resources = ctx.getResources();

        comService = svc;

        preferences = SharedPreferenceStore.getInstance(ctx);

        // disk cache for theme images
        ImageLoader.ImageLoaderConfig config = new ImageLoader.ImageLoaderConfig(ctx, imageDirectory);
        // Theme images go to a disk cache under imageDirectory, written as lossless PNG.
        config.diskCache = true;
        config.compressFormat = Bitmap.CompressFormat.PNG;
        config.quality = 100;
        imageLoader = new ImageLoader(config);

        // With theming off, a theme cached by an earlier run is dropped so that only defaults
        // apply.
        if (!AppConfig.isThemeEnabled(ctx)) {
            clearThemeCache();
        }

        // refresh runs on every init, even right after clearThemeCache has run one, so all text
        // and color fields are set before init returns.
        refresh();
    }

    public void clearThemeCache() {
        Theme theme = preferences.getObject("keyTheme", Theme.class);
        // Does nothing when no theme is cached, so repeated calls leave the current drawables in
        // place.
        if(theme != null) {
            imageLoader.clearCache();
            preferences.remove("keyTheme");

            // The drawables are nulled so that the loadImages call inside refresh puts the
            // resource defaults back; otherwise the downloaded images would stay in use.
            logoDrawable = null;
            landingLogoDrawable = null;
            landingBackgroundDrawable = null;

            refresh();
        }
    }

    private void refresh() {
        // A null theme is valid here and makes every apply step use its defaults.
        Theme theme = preferences.getObject("keyTheme", Theme.class);
        applyTextValues(theme);
        applyColors(theme);
        loadImages(theme, null);
    }

    private void applyTextValues(Theme theme) {
        String appName = null;
        String supportEmail = null;
        String privacyPolicyUrl = null;
        String termsOfServiceUrl = null;
        if (theme != null) {
            appName = theme.getAppName();
            privacyPolicyUrl = theme.getPrivacyPolicyURL();
            termsOfServiceUrl = theme.getTermsOfServiceURL();
            supportEmail = theme.getSupportEmail();
        }

        // Empty strings count as missing: an appName of "" falls back to the app_name string
        // resource.
        this.appName = (appName != null && appName.length() > 0) ? appName : resources.getString(R.string.app_name);
        this.privacyPolicyUrl = (privacyPolicyUrl != null && privacyPolicyUrl.length() > 0) ? privacyPolicyUrl : AppConfig.getPrivacyUrl(context);
        this.termsOfServiceUrl = (termsOfServiceUrl != null && termsOfServiceUrl.length() > 0) ? termsOfServiceUrl : AppConfig.getTouUrl(context);
        this.supportEmail = (supportEmail != null && supportEmail.length() > 0) ? supportEmail : AppConfig.getSupportEmail(context);
    }

    private void applyColors(Theme theme) {
        // Theme colors
        String primaryColor = null;
        String secondaryColor = null;
        String accent1Color = null;
        String accent2Color = null;
        String accent3Color = null;
        String landingColor = null;

        if(theme != null) {
            primaryColor = theme.getPrimaryColor();
            secondaryColor = theme.getSecondaryColor();
            accent1Color = theme.getAccent1Color();
            accent2Color = theme.getAccent2Color();
            accent3Color = theme.getAccent3Color();
            landingColor = theme.getLandingColor();
        }

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for a string it cannot parse. Null or empty values use the
        // resource color instead.
        this.primaryColor = (primaryColor != null && primaryColor.length() > 0) ? Color.parseColor(primaryColor) : resources.getColor(com.zeekgps.bw.R.color.primary1);
        this.secondaryColor = (secondaryColor != null && secondaryColor.length() > 0) ? Color.parseColor(secondaryColor) : resources.getColor(com.zeekgps.bw.R.color.secondary1);
        this.accent1Color = (accent1Color != null && accent1Color.length() > 0) ? Color.parseColor(accent1Color) : resources.getColor(com.zeekgps.bw.R.color.accent1);
        this.accent2Color = (accent2Color != null && accent2Color.length() > 0) ? Color.parseColor(accent2Color) : resources.getColor(com.zeekgps.bw.R.color.accent2);
        this.accent3Color = (accent3Color != null && accent3Color.length() > 0) ? Color.parseColor(accent3Color) : resources.getColor(com.zeekgps.bw.R.color.accent3);
        this.landingColor = (landingColor != null && landingColor.length() > 0) ? Color.parseColor(landingColor) : resources.getColor(com.zeekgps.bw.R.color.landingColor);

        // Contrast colors
        this.accent1ContrastColor = contrastColor(this.accent1Color);
        // Like accent1ContrastColor above, this is derived from a field assigned just before. A
        // landing color with HSV value 0.9 is not dark, so its contrast is darkened to 0.72.
        this.landingContrastColor = contrastColor(this.landingColor);

        // Static colors
        this.whiteColor = resources.getColor(com.zeekgps.bw.R.color.white);
        this.grayColor = resources.getColor(com.zeekgps.bw.R.color.gray);
        this.lightGrayColor = resources.getColor(com.zeekgps.bw.R.color.light_gray);
        this.darkGrayColor = resources.getColor(com.zeekgps.bw.R.color.dark_gray);
        this.blackColor = resources.getColor(com.zeekgps.bw.R.color.black);
    }

    /**
     * Defaults are assigned only to empty slots, so a refresh keeps images already downloaded for
     * the current theme.
     */
    private void loadImages(final Theme theme, final ThemeImageListener listener) {
        // Default logo drawables
        if(logoDrawable == null)
            logoDrawable = resources.getDrawable(com.zeekgps.bw.R.drawable.logo);
        if(landingLogoDrawable == null)
            landingLogoDrawable = resources.getDrawable(com.zeekgps.bw.R.drawable.landing_logo);
        if(landingBackgroundDrawable == null)
            landingBackgroundDrawable = resources.getDrawable(com.zeekgps.bw.R.drawable.landing_background);

        // Theme logo drawables
        if(theme == null)
            return;

        // With no theme, only the defaults are set and the method returns without notifying the
        // listener; refresh passes no listener, and fetchTheme always passes a non-null theme.
        // Each of the three images starts from the previous one's callback. loadImage reports
        // success, error and a missing URL all through onLoaded, so the chain always reaches its
        // last step.
        loadImage(theme, ThemeImageKind.LOGO, new ThemeImageListener() {
            @Override
            public void onLoaded() {

                loadImage(theme, ThemeImageKind.LOGO_BACKGROUND, new ThemeImageListener() {
                    @Override
                    public void onLoaded() {

                        loadImage(theme, ThemeImageKind.BACKGROUND, new ThemeImageListener() {
                            @Override
                            public void onLoaded() {
                                // flush runs once, after all three image steps have settled and
                                // before the caller's listener hears that images are ready.
                                imageLoader.flush();

                                if(listener != null)
                                    listener.onLoaded();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * theme must be non-null here, since every URL is read from it. Only a null URL skips the
     * download, and the listener is called on success, error and skip alike.
     */
    public void loadImage(Theme theme, final ThemeImageKind kind, final ThemeImageListener listener) {
        String url = null;
        switch (kind) {
            case LOGO: url = theme.getLogoURL(); break;
            case LOGO_BACKGROUND: url = theme.getLandingLogoURL(); break;
            case BACKGROUND: url = theme.getLandingURL(); break;
        }
        // A null URL keeps whatever drawable the slot already holds and lets the chain continue at
        // once.
        if (url == null) {
            if (listener != null)
                listener.onLoaded();
            return;
        }

        ImageDownloadTask task = new ImageDownloadTask(resources, imageLoader, new ImageDownloader.ImageDownloadListener() {
            @Override
            public void onSuccess(Bitmap image) {

                // LOGO fills logoDrawable from getLogoURL, LOGO_BACKGROUND fills
                // landingLogoDrawable from getLandingLogoURL, and BACKGROUND fills
                // landingBackgroundDrawable from getLandingURL.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, image);
                switch (kind) {
                    case LOGO: logoDrawable = bitmapDrawable; break;
                    case LOGO_BACKGROUND: landingLogoDrawable = bitmapDrawable; break;
                    case BACKGROUND: landingBackgroundDrawable = bitmapDrawable; break;
                }

                if(listener != null)
                    listener.onLoaded();
            }

            @Override
            public void onError(String errorMessage) {
                if(listener != null)
                    listener.onLoaded();
            }
        });
        task.execute(url);
    }

    /*
     * Theme Colors
     */
    public final int getWhiteColor() {
        return whiteColor;
    }

    public final int getGrayColor() {
        return grayColor;
    }

    public final int getPrimaryColor() {
        return primaryColor;
    }

    public final int getSecondaryColor() {
        return secondaryColor;
    }

    /**
     * Returns the same value as getPrimaryColor; like the other Alt getters, it adds no variation.
     */
    public final int getPrimaryColorAlt() {
        return primaryColor;
    }

    public final int getGrayColorAlt() {
        return grayColor;
    }

    public final int getAccent1Color() {
        return accent1Color;
    }

    public final int getLandingColor() {
        return landingColor;
    }

    public final int getLandingContrastColor() {
        return landingContrastColor;
    }

    public final int getAccent1ColorAlt() {
        return accent1Color;
    }

    public final int getAccent1ContrastColor() {
        return accent1ContrastColor;
    }

    public final int getAccent3Color() {
        return accent3Color;
    }

    /*
     * Colors by role. A pressed state takes the contrast color of its normal state, as buttons do.
     */
    public final int getHeaderBackgroundColor() {
        return primaryColor;
    }

    public final int getIconColor() {
        return secondaryColor;
    }

    /**
     * Computed on each call from the current secondary color. A secondary with HSV value 0.3 is
     * dark, so this returns it lightened to 0.36.
     */
    public final int getPressedIconColor() {
        return contrastColor(secondaryColor);
    }

    public final int getSelectedColor() {
        return accent2Color;
    }

    public final int getUnselectedColor() {
        return grayColor;
    }

    public final int getBackgroundColor() {
        return primaryColor;
    }

    /**
     * The panel uses the contrast of primary, and getPressedColor contrasts that result again. A
     * primary with value 0.4 gives a panel of 0.48, which is still dark, so it is lightened to
     * 0.576. A primary of 0.9 gives 0.72, then 0.576.
     */
    public final int getPanelColor() {
        return contrastColor(primaryColor);
    }

    public final int getPressedColor() {
        return contrastColor(getPanelColor());
    }

    /**
     * Scales only the HSV value by 0.8 and keeps hue and saturation, so a value of 0.5 becomes
     * 0.4. The result is opaque, because HSVToColor without an alpha argument uses full alpha.
     */
    public final int darken(int color) {
        float[] hsb = new float[3];
        Color.colorToHSV(color, hsb);
        hsb[2] *= 0.8f;
        return Color.HSVToColor(hsb);
    }

    /**
     * Scales the HSV value by 1.2 and clamps it at 1.0: 0.9 would reach 1.08 and is held at 1.0,
     * so very bright colors barely change.
     */
    public final int lighten(int color) {
        float[] hsb = new float[3];
        Color.colorToHSV(color, hsb);
        hsb[2] *= 1.2f;
        hsb[2] = Math.min(hsb[2], 1.0f);
        return Color.HSVToColor(hsb);
    }

    /**
     * Judges darkness by the HSV value alone, against a threshold of 0.5; a saturated pure blue
     * has value 1.0 and counts as light.
     */
    public final boolean isDark(int color) {
        float[] hsb = new float[3];
        Color.colorToHSV(color, hsb);
        return hsb[2] < 0.5f;
    }

    /**
     * Light colors are darkened and dark ones lightened: value 0.3 gives 0.36 and 0.8 gives 0.64.
     * Pure black has value 0, so lightening leaves it black.
     */
    public final int contrastColor(int color) {
        return isDark(color) ? lighten(color) : darken(color);
    }

    /*
     * Theme Styled Elements
     */
    public Button styleButton(Button btn) {
        // Text follows the accent: a dark accent gets white text and dark gray when disabled; a
        // light accent gets black text and light gray when disabled.
        boolean isDarkAccent = isDark(getAccent1ColorAlt());
        int disabledColor = isDarkAccent ? darkGrayColor : lightGrayColor;
        int normalColor = isDarkAccent ? whiteColor : blackColor;
        // ColorStateList uses the first row whose states all match, so the empty last row applies
        // when neither pressed nor enabled is set, which is the disabled button.
        btn.setTextColor(new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_pressed },
                        new int[] { android.R.attr.state_enabled },
                        new int[] {}
                },
                new int[] {
                        normalColor,
                        normalColor,
                        disabledColor
                }
        ));

        Drawable buttonDrawable = resources.getDrawable(com.zeekgps.bw.R.drawable.button_background);
        // Background: pressed takes the accent's contrast color, enabled takes the accent itself,
        // and any other state gets light gray.
        buttonDrawable = TintHelper.tintDrawable(buttonDrawable, new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_pressed },
                        new int[] { android.R.attr.state_enabled },
                        new int[] {}
                },
                new int[] {
                        getAccent1ContrastColor(),
                        getAccent1ColorAlt(),
                        lightGrayColor
                }
        ));
        btn.setBackground(buttonDrawable);

        return btn;
    }

    public Button styleSecondaryButton(Button btn) {
        // Text is white while enabled and light gray otherwise; the background below uses the
        // landing color, and its contrast when pressed.
        btn.setTextColor(new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_enabled },
                        new int[] { android.R.attr.state_pressed },
                        new int[] {}
                },
                new int[] {
                        whiteColor,
                        lightGrayColor,
                        lightGrayColor
                }
        ));

        Drawable buttonDrawable = resources.getDrawable(com.zeekgps.bw.R.drawable.button_background);
        buttonDrawable = TintHelper.tintDrawable(buttonDrawable, new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_pressed },
                        new int[] {}
                },
                new int[] {
                        getLandingContrastColor(),
                        getLandingColor()
                }
        ));
        btn.setBackground(buttonDrawable);

        return btn;
    }

    public CheckBox styleCheckBox(CheckBox cb) {
        Drawable cbBackground = resources.getDrawable(com.zeekgps.bw.R.drawable.checkbox_background);
        // Both rows tint with the accent, so enabled and disabled check boxes get the same color.
        cbBackground = TintHelper.tintDrawable(cbBackground, new ColorStateList(
                new int[][] {
                        new int[] { -android.R.attr.state_enabled },
                        new int[] {}
                },
                new int[] {
                        getAccent1ColorAlt(),
                        getAccent1ColorAlt()
                }
        ));

        cb.setButtonDrawable(cbBackground);

        // HACK: the very first call styles the box a second time
        if(checkBoxRetry) {
            // Clearing the flag before recursing ends the recursion after a single extra pass.
            checkBoxRetry = false;
            return styleCheckBox(cb);
        }

        return cb;
    }

    public ImageButton styleToggleButton(ImageButton ib) {
        Drawable tbBackground = resources.getDrawable(com.zeekgps.bw.R.drawable.toggle_background);
        // Selected toggles show accent3, and all others show gray.
        tbBackground = TintHelper.tintDrawable(tbBackground, new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_selected },
                        new int[] {}
                },
                new int[] {
                        getAccent3Color(),
                        grayColor
                }
        ));

        ib.setBackground(tbBackground);

        return ib;
    }

    /**
     * Not null after init, since loadImages fills each slot with a resource default before any
     * download.
     */
    public Drawable getLogoDrawable() {
        return logoDrawable;
    }

    public Drawable getLandingLogoDrawable() {
        return landingLogoDrawable;
    }

    public Drawable getLandingBackgroundDrawable() {
        return landingBackgroundDrawable;
    }

    public String getAppName() {
        return appName;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getTermsOfServiceUrl() {
        return termsOfServiceUrl;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    /**
     * Fetches the theme when theming is enabled and no theme is cached;
     * the listener is notified in every case.
     */
    public void fetchTheme(final ThemeReadyListener listener) {
        // The cache is checked first, so a stored theme is never fetched again until
        // clearThemeCache removes it.
        Theme theme = preferences.getObject("keyTheme", Theme.class);
        if(AppConfig.isThemeEnabled(context) && theme == null) {
            comService.fetchTheme(new RestCallback<ThemeBEO>() {
                @Override
                public void onSuccess(ThemeBEO result) {
                    if(result != null) {
                        Theme theme = result.getTheme();
                        if(theme != null) {
                            // The theme is stored before it is applied, so a later init reads it
                            // back through refresh.
                            preferences.putObject("keyTheme", result.getTheme());

                            applyTextValues(theme);
                            applyColors(theme);
                            // onReady waits for the whole image chain, which ends in onLoaded, and
                            // the return below keeps it from being called a second time.
                            loadImages(theme, new ThemeImageListener() {
                                @Override
                                public void onLoaded() {
                                    if(listener != null)
                                        listener.onReady();
                                }
                            });

                            return;
                        }
                    }

                    // A null result, or a result without a theme, leaves the current values
                    // untouched and just reports ready.
                    if(listener != null)
                        listener.onReady();

                }

                @Override
                public void onError(TTErrorContainer error) {
                    // Fetch errors are not passed on; callers learn only that the manager is ready
                    // with the values it already holds.
                    if(listener != null)
                        listener.onReady();
                }
            });
        } else if(listener != null){
            listener.onReady();
        }
    }

    public interface ThemeReadyListener {
        void onReady();
    }

    /**
     * Called when an image step ends, whether the image loaded, failed or was skipped.
     */
    public interface ThemeImageListener {
        void onLoaded();
    }
}
