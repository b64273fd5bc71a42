/*
 * Stand-in for the Play services app and the Play Store on a device (hosts that are not rebuilt
 * here): installs both packages in Robolectric's package manager, enabled, at the version the
 * client library asks for and signed with the first certificate that library trusts (read from
 * the library itself), so its availability check answers as with a current Play services app.
 * Test scope only.
 */
package playservices;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.Shadows;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

public final class PlayServicesApp {
    private PlayServicesApp() {
    }

    public static void install(Context context) {
        Signature signature;
        try {
            java.lang.reflect.Field trusted = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
            trusted.setAccessible(true);
            Object certificate = Array.get(trusted.get(null), 0);
            Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
            bytes.setAccessible(true);
            signature = new Signature((byte[]) bytes.invoke(certificate));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (String name : new String[]{GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_PACKAGE, GooglePlayServicesUtilLight.GOOGLE_PLAY_STORE_PACKAGE}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            app.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            app.signatures = new Signature[]{signature};
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = name;
            app.applicationInfo.enabled = true;
            // Only the package records exist; no service of the real Play services app answers
            // here.
            Shadows.shadowOf(context.getPackageManager()).installPackage(app);
        }
    }
}
