/*
 * Decides whether to show release notes after an app upgrade. A static block registers each
 * release's notes resource and show flag, and the last release registered becomes the fallback
 * version. showReleaseNotes compares the version stored in activity preferences with the installed
 * versionName, then stores the installed version so the notes appear only on the first launch
 * after an upgrade. getCurrentVersion caches versionName in a static field for the life of the
 * process.
 */
package com.melnofen.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melnofen.android.core.R;
import com.melnofen.shared.Logr;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class UpgradeUtil
{
    /**
     * Preference key holding the version seen on the last launch.
     */
    private static final String CURRENT_VERSION =  "CURRENT_APP_VERSION";
    /**
     * Preference key for the user's opt-out, which overrides every other rule.
     */
    private static final String NEVER_SHOW_RELEASE_NOTES =  "NEVER_SHOW_RELEASE_NOTES";

    private static String _version;
    /**
     * Set to the last release registered; used as the version when package info can't be read.
     */
    private static String _currentVersion;

    /**
     * All three collections are keyed by version string, which must match versionName exactly for
     * lookups to hit.
     */
    private static final List<String> _releaseList = CollectionUtil.newArrayList();
    private static final Map<String, Integer> _releaseNotes = CollectionUtil.newHashMap();
    private static final Map<String, Boolean> _showReleaseNotes = CollectionUtil.newHashMap();

    // add release notes...
    static
    {
        // Order matters: each call overwrites _currentVersion, so the final entry becomes the
        // fallback version.
        addRelease("1.5.1", R.string.release_notes_1_5_1, true);
        addRelease("1.5.2", R.string.release_notes_1_5_2, true);
        addRelease("1.5.3", R.string.release_notes_1_5_3, true);
        addRelease("2.0.1", R.string.release_notes_2_0,   true);
        addRelease("2.1",   R.string.release_notes_2_1,   true);
        addRelease("2.2",   R.string.release_notes_2_2,   true);
        addRelease("2.3",   R.string.release_notes_2_3,   true);
        addRelease("2.4",   R.string.release_notes_2_4,   true);
        addRelease("2.4.1",   R.string.release_notes_2_4_1,   true);

    }

    private static void addRelease(String release, int releaseNotes, boolean showReleaseNotes)
    {
        _releaseList.add(release);
        _releaseNotes.put(release, releaseNotes);
        _showReleaseNotes.put(release, showReleaseNotes);
        _currentVersion = release;
    }

    public static int getCurrentReleaseNotes(Context activity)
    {
        // The current version must be registered; a missing key yields null, and unboxing null to
        // int throws NullPointerException.
        return(_releaseNotes.get(getCurrentVersion(activity)));
    }

    public static boolean showReleaseNotes(Activity activity)
    {
        boolean showReleaseNotes;

        // Activity.getPreferences is scoped to the activity class, so these values are only
        // visible to that activity.
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        String storedAppVersion = prefs.getString(CURRENT_VERSION, null);
        boolean neverShowReleaseNotes = prefs.getBoolean(NEVER_SHOW_RELEASE_NOTES, false);

        // make sure we update the current version so we don't get false positives in the future
        setUpgradedVersion(activity, false);
        String currentVersion = getCurrentVersion(activity);

        // Opt-out wins; no stored version means a fresh install; an equal version means no
        // upgrade. Only a real change consults the per-release flag. Example: stored "2.4",
        // installed "2.4.1" gives true.
        if (neverShowReleaseNotes)
        {
            showReleaseNotes = false;
        }
        else if (storedAppVersion == null)
        {
            // first time running application, no upgrade, don't show the notes now
            showReleaseNotes = false;
        }
        else if (currentVersion.equals(storedAppVersion))
        {
            // current version == last version we noted, don't show the release notes
            showReleaseNotes = false;
        }
        else
        {
            // now we check to see if we *should* show the release notes that are contained in the resources...
            showReleaseNotes = getShowReleaseNotes(currentVersion);

            Logr.debug("Got release notes status for <" + currentVersion + "> <" + showReleaseNotes + ">");
        }

        return(showReleaseNotes);
    }

    public static void setUpgradedVersion(Activity activity, boolean dontShowAgain)
    {
        String ver = getCurrentVersion(activity);

        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();

        editor.putString(CURRENT_VERSION, ver);

        if (dontShowAgain)
        {
            // Only ever writes true; passing false never clears an earlier opt-out.
            editor.putBoolean(NEVER_SHOW_RELEASE_NOTES, dontShowAgain);
        }

        // commit writes synchronously, so the next read sees the new version.
        editor.commit();
    }

    public static String getCurrentVersion(Context context)
    {
        // Computed once; later calls return the cached value whatever Context is passed.
        if (_version == null)
        {
            try
            {
                ApplicationInfo appInfo = context.getApplicationInfo();
                PackageManager packageMgr = context.getPackageManager();
                PackageInfo pkgInfo = packageMgr.getPackageInfo(appInfo.packageName, 0);
                _version = pkgInfo.versionName;

                Logr.error("Got version <" + _version + "> <" + appInfo.packageName + ">");
            }
            catch (Exception exception)
            {
                Logr.error("Unable to load package info", exception);

                // Falls back to the newest registered release so lookups can still succeed.
                _version = _currentVersion;
            }
        }

        return(_version);
    }

    private static boolean getShowReleaseNotes(String currentVersion)
    {
        Boolean showReleaseNotes = _showReleaseNotes.get(currentVersion);

        // Versions never registered through addRelease don't show notes.
        if (showReleaseNotes == null)
        {
            showReleaseNotes = false;
        }

        return(showReleaseNotes);
    }

    public static String getVersionTimestamp()
    {
        // Stays null if the class or field can't be read reflectively; each failure is logged.
        String versionText = null;

        try
        {
            //get the Version Timestamp
            Class classNameVersion = Class.forName("com.melnofen.android.Version");
            // getField finds public fields only; get(null) reads it as a static field.
            Field versionField = classNameVersion.getField("TIMESTAMP");
            versionText = (String) versionField.get(null);
        }
        catch (ClassNotFoundException exception)
        {
            Logr.error("can't new class", exception);
        }
        catch (NoSuchFieldException sexception)
        {
            Logr.error("No Such field", sexception);
        }
        catch (IllegalAccessException accessException)
        {
            Logr.error("Illegal Access", accessException);
        }

        return versionText;
    }
}
