/*
 * Sets up the app's four-tab main screen and the permission, notice and update flows that run
 * while it is built. initActivity styles the system bars and a rounded bottom navigation bar and
 * pairs that bar with a ViewPager2 over four fragments. It then shows a permission rationale
 * dialog or creates storage folders, and finally shows bottom sheets filled from
 * FirstActivity.config. The rationale dialog's second button leads into onPermissionRequestClick.
 * That method validates the request against the manifest in debug builds, appends companion
 * permissions for older Android versions, and either reports an immediate grant or hands the list
 * to a PermissionInterceptor. onBackPressed first lets the third tab's web view step back, then
 * needs two presses to exit.
 */
package com.belrera.startup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Priority;
import com.belrera.xkrjk.adapter.ViewPager2Adapter;
import com.belrera.xkrjk.base.BaseActivity;
import com.belrera.startup.databinding.ActivityMainBinding;
import com.belrera.startup.databinding.DialogInformBinding;
import com.belrera.startup.databinding.DialogPermissionBinding;
import com.belrera.xkrjk.fragment.FourFragment;
import com.belrera.xkrjk.fragment.OneFragment;
import com.belrera.xkrjk.fragment.ThreeFragment;
import com.belrera.xkrjk.fragment.TwoFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.gyf.immersionbar.ImmersionBar;
import com.nbnb.xkrjl1.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.RequestBuilder;
import interceptor.PermissionInterceptor;
import permissionconfig.PermissionConfig;
import permissions.AndroidManifestInfo;
import permissions.AndroidVersion;
import permissions.ManifestPermissionChecker;
import permissions.PermissionApi;
import permissions.PermissionCallback;
import permissions.PermissionHelper;
import permissions.PermissionNames;
import permissions.PermissionResultDispatcher;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import utils.FileUtils;
import util.PopupUtil;

/**
 * The binding and context fields used throughout come from BaseActivity, so the generated
 * ActivityMainBinding views exist before initActivity runs.
 */
public class MainActivity extends BaseActivity<ActivityMainBinding> {

  /**
   * Tab pages in navigation order. Indexes 0 to 3 must match the positions set in
   * onNavigationItemSelectedInternal, and onBackPressed casts index 2 to ThreeFragment, so
   * reordering the adds in initActivity breaks both.
   */
  private List<Fragment> fragments = new ArrayList<>();

  private List<String> titles = new ArrayList<>();

  /**
   * Time in milliseconds of the last back press that showed the exit toast. Because it starts at
   * 0, the first press always sees a gap far above 2000 and shows the toast instead of exiting.
   */
  private long firstTime = 0;

  /**
   * Runs when the rationale dialog's second button is tapped. It builds a de-duplicated permission
   * list and a callback, checks the activity state, validates the list in debug mode, and adds
   * companion permissions. It then dispatches a grant or launches the request. The dialog stays
   * open until every permission is granted.
   */
  private void onPermissionRequestClick(
      AlertDialog dialog, View view) {
    // Collects unique permission names. It is copied into permissionList further down, so
    // companion permissions appended later go only to that copy.
    ArrayList permissions = new ArrayList();

    // The single requested permission name comes from stringDecrypt with key 68, the same key used
    // for every decoded text in this class.
    String stringDecrypt1 = stringDecrypt("", 68);
    ArrayList arrayList1 = PermissionHelper.asArrayList(new String[] {stringDecrypt1});
    if (!arrayList1.isEmpty()) {
      for (Object o : arrayList1) {
        // 去重
        String permission = (String) o;
        // PermissionHelper.containsPermission guards each add, so a name listed twice yields one
        // entry.
        if (!PermissionHelper.containsPermission(permissions, permission)) {
          permissions.add(permission);
        }
      }
    }

    // One callback object serves both exits at the end of the method: the immediate dispatch when
    // all permissions are already held, and the interceptor's request path.
    PermissionCallback callback =
        new PermissionCallback() {
          @Override
          public final void onDenied(ArrayList deniedPermissions, boolean doNotAskAgain) {
            MainActivity activity = MainActivity.this;
            // When the user chose not to be asked again, the system prompt cannot reappear, so the
            // settings screen for the denied permissions is opened with request code 1025.
            // Otherwise only a short toast is shown and the rationale dialog stays up.
            if (doNotAskAgain) {
              activity.startActivityForResult(
                  PermissionHelper.getPermissionSettingIntent(activity, deniedPermissions), 1025);
            } else {
              Toast.makeText(activity.context, decryptLabel(""), Toast.LENGTH_SHORT).show();
            }
          }

          // Same pair-to-byte decoding as stringDecrypt, but with fixed constants: 0x50 unmasks
          // the first byte and 11 is the chain constant, where stringDecrypt derives its chain
          // constant from a key. Any exception is printed and yields an empty string.
          public static String decryptLabel(String s) {
            try {
              // Two input characters make one byte, so k rounds down and an odd trailing character
              // is ignored; a 6-character input gives k = 3.
              int k = s.length() / 2;
              char[] ch = s.toCharArray();
              byte[] b = new byte[k];
              for (int i = 0; i < k; i++) {
                int index = i * 2;
                // A character's position in the lookup alphabet is one nibble. The first character
                // of a pair gives the high four bits after the shift by 4, and the second is ORed
                // in as the low four bits.
                int a = "".indexOf(ch[index]) << 4;
                int c = a | "".indexOf(ch[index + 1]);
                b[i] = (byte) c;
              }
              // 逐字节异或还原
              byte bNew = 11;
              // The first byte is unmasked on its own. Each later byte is XORed with the byte
              // restored just before it and with the constant, so restoration must run in order
              // from index 0. For example, a restored first byte of 0x41 and a raw next byte of
              // 0x20 give 0x41 ^ 0x20 ^ 0x0B = 0x6A.
              byte bOld = (byte) (b[0] ^ 0x50);
              b[0] = bOld;
              for (int i = 1; i < k; i++) {
                bOld = (byte) (bOld ^ b[i] ^ bNew);
                b[i] = bOld;
              }
              // The restored bytes are read as UTF-8. The charset-name constructor declares
              // UnsupportedEncodingException, which the surrounding catch also covers.
              return new String(b, "UTF-8");
            } catch (Exception e) {
              e.printStackTrace();
              return "";
            }
          }

          @Override
          public final void onGranted(boolean allGranted) {
            // Folders are created only when every requested permission was granted; a partial
            // grant leaves the rationale dialog showing and creates nothing.
            if (allGranted) {
              dialog.dismiss();

              // Each folder path joins the storage root, a decoded segment, the app_name string
              // resource and another decoded segment, matching the paths initActivity creates when
              // the permission is already held.
              FileUtils.createFolder(
                  FileUtils.getStorageRoot()
                      + decryptLabel("")
                      + MainActivity.this.getString(R.string.app_name)
                      + decryptLabel(""));
              FileUtils.createFolder(
                  FileUtils.getStorageRoot()
                      + decryptLabel("")
                      + MainActivity.this.getString(R.string.app_name)
                      + decryptLabel(""));
            }
          }
        };
    // The interceptor is created once and stored in the shared PermissionConfig, so later requests
    // anywhere reuse the same instance.
    if (PermissionConfig.interceptor == null) {
      PermissionConfig.interceptor = new PermissionInterceptor();
    }
    final PermissionInterceptor interceptor = PermissionConfig.interceptor;
    // A typed copy of the collected names; every check and companion addition below works on this
    // list, and it is what gets granted or requested.
    final ArrayList<String> permissionList = new ArrayList<>(permissions);
    if (PermissionConfig.debugMode == null) {
      // Debug mode is read once from the FLAG_DEBUGGABLE bit and cached in PermissionConfig. It
      // decides whether the misuse checks below throw or are skipped entirely.
      PermissionConfig.debugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
    boolean isDebug = PermissionConfig.debugMode;
    // 从 Context 中取出 Activity
    Context context = this;
    Activity activity;
    while (true) {
      if (context instanceof Activity) {
        activity = (Activity) context;
        break;
      }
      if (context instanceof ContextWrapper) {
        context = ((ContextWrapper) context).getBaseContext();
        if (context != null) {
          continue;
        }
      }
      activity = null;
      break;
    }
    // The activity must be neither finishing nor destroyed. In debug builds each bad state throws
    // its own exception; in release builds the method returns without ever calling the callback.
    boolean activityAvailable;
    if (activity == null) {
      if (isDebug) {
        throw new IllegalArgumentException("The instance of the context must be an activity object");
      }
      activityAvailable = false;
    } else if (activity.isFinishing()) {
      if (isDebug) {
        throw new IllegalStateException("The activity has been finishing, please manually determine the status of the activity");
      }
      activityAvailable = false;
    } else if (!activity.isDestroyed()) {
      activityAvailable = true;
    } else {
      if (isDebug) {
        throw new IllegalStateException("The activity has been destroyed, please manually determine the status of the activity");
      }
      activityAvailable = false;
    }
    if (!activityAvailable) { return; }
    // An empty request throws in debug builds and otherwise does nothing, so neither callback
    // method fires.
    if (permissionList.isEmpty()) {
      if (isDebug) {
        throw new IllegalArgumentException("The requested permission cannot be empty");
      }
    } else {
      // 检测申请的权限是不是危险权限或者特殊权限
      // 当前的 sdk 版本大于 Android 13 以后就不进行检测
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU && isDebug) {
        ArrayList<String> checkList = new ArrayList<>();
        Field[] contactsPermissions =
            PermissionNames.class.getDeclaredFields();
        // If PermissionNames declares no fields at all, the membership check is skipped rather
        // than rejecting every permission.
        if (contactsPermissions.length != 0) {
          for (Field field : contactsPermissions) {
            if (String.class.equals(field.getType())) {
              try {
                // Static fields are read with a null receiver. A field that cannot be accessed is
                // printed and left out, which can make a valid permission fail the check that
                // follows.
                checkList.add((String) field.get(null));
              } catch (IllegalAccessException e) {
                e.printStackTrace();
              }
            }
          }
          for (final String permission : permissionList) {
            if (!PermissionHelper.containsPermission(checkList, permission)) {
              throw new IllegalArgumentException("The " + permission + " is not a dangerous permission or special permission, please do not request dynamically");
            }
          }
        }
      }

      // 遍历传入的权限组，判断与清单注册的权限是否完全匹配上
      if (isDebug) {
        // Becomes true once any manifest activity declares supportsPictureInPicture; read by the
        // picture-in-picture check further down.
        boolean checkTinyWindow = false;
        // 获取清单文件的解析结果
        AndroidManifestInfo info = PermissionHelper.parseAndroidManifest(this);
        // ACCESS_MEDIA_LOCATION may only be combined with media and storage permissions. It also
        // needs a read permission suited to the target SDK: READ_MEDIA_IMAGES from 33 up,
        // READ_EXTERNAL_STORAGE below 33, or MANAGE_EXTERNAL_STORAGE in either case.
        if (PermissionHelper.containsPermission(permissionList, "android.permission.ACCESS_MEDIA_LOCATION")) {
          for (String permission1 : permissionList) {
            if (!PermissionHelper.equalsPermission(permission1, "android.permission.ACCESS_MEDIA_LOCATION") &&
                !PermissionHelper.equalsPermission(permission1, "android.permission.READ_MEDIA_IMAGES") &&
                !PermissionHelper.equalsPermission(permission1, "android.permission.READ_EXTERNAL_STORAGE") &&
                !PermissionHelper.equalsPermission(permission1, "android.permission.WRITE_EXTERNAL_STORAGE") &&
                !PermissionHelper.equalsPermission(permission1, "android.permission.MANAGE_EXTERNAL_STORAGE")
            ){
              throw new IllegalArgumentException("Because it includes access media location permissions, do not apply for permissions unrelated to access media location");
            }
          }
          int targetSdkVersion = getApplicationInfo().targetSdkVersion;

          if (targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionHelper.containsPermission(permissionList, "android.permission.READ_MEDIA_IMAGES") &&
                !PermissionHelper.containsPermission(permissionList, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
              throw new IllegalArgumentException("You must add android.permission.READ_MEDIA_IMAGES or android.permission.MANAGE_EXTERNAL_STORAGE rights to apply for android.permission.ACCESS_MEDIA_LOCATION rights");
            }
          }  else {
            if (!PermissionHelper.containsPermission(permissionList, "android.permission.READ_EXTERNAL_STORAGE") &&
                !PermissionHelper.containsPermission(permissionList, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
              throw new IllegalArgumentException("You must add android.permission.READ_EXTERNAL_STORAGE or android.permission.MANAGE_EXTERNAL_STORAGE rights to apply for android.permission.ACCESS_MEDIA_LOCATION rights");
            }
          }
        }
        // Any storage or media permission in the request triggers the scoped-storage checks that
        // follow.
        if (PermissionHelper.containsPermission(permissionList, "android.permission.READ_MEDIA_IMAGES") ||
            PermissionHelper.containsPermission(permissionList, "android.permission.READ_MEDIA_VIDEO") ||
            PermissionHelper.containsPermission(permissionList, "android.permission.READ_MEDIA_AUDIO") ||
            PermissionHelper.containsPermission(
                permissionList, "android.permission.MANAGE_EXTERNAL_STORAGE") ||
            PermissionHelper.containsPermission(permissionList, "android.permission.READ_EXTERNAL_STORAGE") ||
            PermissionHelper.containsPermission(permissionList, "android.permission.WRITE_EXTERNAL_STORAGE")) {
          int targetSdkVersion = getApplicationInfo().targetSdkVersion;
          // With targetSdkVersion 33 or higher, READ_EXTERNAL_STORAGE is rejected, and the message
          // points to the three READ_MEDIA permissions instead.
          if (targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
              && PermissionHelper.containsPermission(permissionList, "android.permission.READ_EXTERNAL_STORAGE")) {
            throw new IllegalArgumentException(
                "When targetSdkVersion >= 33 should use android.permission.READ_MEDIA_IMAGES, android.permission.READ_MEDIA_VIDEO, android.permission.READ_MEDIA_AUDIO instead of android.permission.READ_EXTERNAL_STORAGE");
          }
          // The legacy-storage checks apply only when neither READ_MEDIA_IMAGES nor
          // ACCESS_MEDIA_LOCATION is requested and the manifest could be parsed.
          if (!PermissionHelper.containsPermission(permissionList, "android.permission.READ_MEDIA_IMAGES")
              && !PermissionHelper.containsPermission(permissionList, "android.permission.ACCESS_MEDIA_LOCATION")
              && info != null) {
            AndroidManifestInfo.AppInfo permissionParser = info.applicationInfo;
            if (permissionParser != null) {
              boolean isRequestLegacyExternalStorage = false;
              try {
                // The ScopedStorage meta-data value is turned into text and parsed as a boolean. A
                // missing key, or any text other than true ignoring case, leaves the flag false. A
                // failed package lookup is printed and also leaves it false.
                BaseBundle metaData =
                    getPackageManager()
                        .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                        .metaData;
                if (metaData != null && metaData.containsKey("ScopedStorage")) {
                  String temp = String.valueOf(metaData.get("ScopedStorage"));
                  isRequestLegacyExternalStorage = Boolean.parseBoolean(temp);
                }
              } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
              }
              // targetSdkVersion 为 Android 10 及以上
              targetSdkVersion = getApplicationInfo().targetSdkVersion;
              boolean hasRequestLegacyExternalStorage = permissionParser.requestLegacyExternalStorage;
              // For targetSdkVersion 29 or higher, when the manifest lacks
              // requestLegacyExternalStorage, the request throws if it includes
              // MANAGE_EXTERNAL_STORAGE or if ScopedStorage is not true.
              if (targetSdkVersion >= Build.VERSION_CODES.Q && !hasRequestLegacyExternalStorage) {
                if (PermissionHelper.containsPermission(permissionList, "android.permission.MANAGE_EXTERNAL_STORAGE")
                    || !isRequestLegacyExternalStorage) {
                  throw new IllegalStateException(
                      "Please register the android:requestLegacyExternalStorage=\"true\" attribute in the AndroidManifest.xml file, otherwise it will cause incompatibility with the old version");
                }
              }

              // targetSdkVersion 为 Android 11 及以上
              if (targetSdkVersion >= Build.VERSION_CODES.R) {
                if (!PermissionHelper.containsPermission(permissionList, "android.permission.MANAGE_EXTERNAL_STORAGE")
                    && !isRequestLegacyExternalStorage) {
                  throw new IllegalArgumentException(
                      "The storage permission application is abnormal. If you have adapted the scope storage, please register the <meta-data android:name=\"ScopedStorage\" android:value=\"true\" /> attribute in the AndroidManifest.xml file. If there is no adaptation scope storage, please use android.permission.MANAGE_EXTERNAL_STORAGE to apply for permission");
                }
              }
            }
          }
        }
        // BODY_SENSORS_BACKGROUND needs BODY_SENSORS in the same request, and it cannot be
        // combined with ACCESS_BACKGROUND_LOCATION or ACCESS_MEDIA_LOCATION.
        if (PermissionHelper.containsPermission(permissionList, "android.permission.BODY_SENSORS_BACKGROUND")) {
          if (PermissionHelper.containsPermission(permissionList, "android.permission.BODY_SENSORS_BACKGROUND")
              && !PermissionHelper.containsPermission(permissionList, "android.permission.BODY_SENSORS")) {
            throw new IllegalArgumentException(
                "Applying for background sensor permissions must contain android.permission.BODY_SENSORS");
          }

          for (String permission1 : permissionList) {
            if (PermissionHelper.equalsPermission(
                permission1, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
              throw new IllegalArgumentException(
                  "Applying for permissions android.permission.BODY_SENSORS_BACKGROUND and android.permission.ACCESS_BACKGROUND_LOCATION at the same time is not supported");
            }

            if (PermissionHelper.equalsPermission(permission1, "android.permission.ACCESS_MEDIA_LOCATION")) {
              throw new IllegalArgumentException(
                  "Applying for permissions android.permission.BODY_SENSORS_BACKGROUND and android.permission.ACCESS_MEDIA_LOCATION at the same time is not supported");
            }
          }
        }
        // Background location throws when coarse location is present without fine location, and
        // throws on any permission outside the three location ones. A request of only
        // ACCESS_BACKGROUND_LOCATION passes both tests.
        if (PermissionHelper.containsPermission(permissionList, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
          if (PermissionHelper.containsPermission(permissionList, "android.permission.ACCESS_COARSE_LOCATION")
              && !PermissionHelper.containsPermission(permissionList, "android.permission.ACCESS_FINE_LOCATION")) {
            throw new IllegalArgumentException(
                "Applying for background positioning permissions must include android.permission.ACCESS_FINE_LOCATION");
          }
          for (String permission1 : permissionList) {
            if (!PermissionHelper.equalsPermission(permission1, "android.permission.ACCESS_FINE_LOCATION")
                && !PermissionHelper.equalsPermission(permission1, "android.permission.ACCESS_COARSE_LOCATION")
                && !PermissionHelper.equalsPermission(permission1, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
              throw new IllegalArgumentException(
                  "Because it includes background location permissions, do not apply for permissions unrelated to location");
            }
          }
        }
        // Picture-in-picture needs at least one manifest activity with supportsPictureInPicture.
        // The loop stops at the first such activity.
        if (PermissionHelper.containsPermission(permissionList, "android.permission.PICTURE_IN_PICTURE") && info != null) {
          ArrayList<AndroidManifestInfo.ActivityInfo> activities = info.activityInfoList;
          for (AndroidManifestInfo.ActivityInfo activity1 : activities) {
            if (activity1.supportsPictureInPicture) {
              checkTinyWindow = true;
              break;
            }
          }
          if (!checkTinyWindow) {
            // The suggested activity name drops the package prefix from the class name; class
            // a.b.Main with package a.b gives .Main.
            String activityName = activity.getClass().getName().replace(activity.getPackageName(), "");
            throw new IllegalArgumentException(
                "No activity registered supportsPictureInPicture attribute, please register \n<activity android:name=\""
                    + activityName
                    + "\" android:supportsPictureInPicture=\"true\" > in AndroidManifest.xml");
          }
        }

        // The notification-listener permission needs a manifest service whose android:permission
        // attribute equals that permission's name.
        if (PermissionHelper.containsPermission(permissionList, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")
            && info != null) {
          boolean checkService = false;
          ArrayList<AndroidManifestInfo.ServiceInfo> services = info.serviceInfoList;
          for (AndroidManifestInfo.ServiceInfo service1 : services) {
            if (TextUtils.equals(service1.permission, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
              checkService = true;
              break;
            }
          }
          if (!checkService) {
            throw new IllegalArgumentException(
                "No service registered permission attribute, please register <service android:permission=\"android.permission.BIND_NOTIFICATION_LISTENER_SERVICE\" > in AndroidManifest.xml");
          }
        }

        // When BLUETOOTH_SCAN or NEARBY_WIFI_DEVICES is requested without fine location, every
        // manifest entry for those two must carry neverForLocation. The first entry without the
        // flag throws.
        if ((PermissionHelper.containsPermission(permissionList, "android.permission.BLUETOOTH_SCAN")
                || PermissionHelper.containsPermission(
                    permissionList, "android.permission.NEARBY_WIFI_DEVICES"))
            && !PermissionHelper.containsPermission(permissionList, "android.permission.ACCESS_FINE_LOCATION")
            && info != null) {
          ArrayList<AndroidManifestInfo.PermissionInfo> permissionItems = info.permissionInfoList;
          for (AndroidManifestInfo.PermissionInfo item : permissionItems) {
            if (!PermissionHelper.equalsPermission(item.name, "android.permission.BLUETOOTH_SCAN")
                && !PermissionHelper.equalsPermission(item.name, "android.permission.NEARBY_WIFI_DEVICES")) {
              continue;
            }

            // Entries whose usesPermissionFlags include neverForLocation are accepted, and the
            // loop moves on to the next manifest entry.
            if ((item.usesPermissionFlags & PackageInfo.REQUESTED_PERMISSION_NEVER_FOR_LOCATION) != 0) {
              continue;
            }

            String target;
            // The message repeats a maxSdkVersion attribute only when the entry has one;
            // Integer.MAX_VALUE marks an entry without it.
            if (item.maxSdkVersion != Integer.MAX_VALUE) {
              target =
                  "android:maxSdkVersion=\"" + item.maxSdkVersion + "";
            } else {
              target = "";
            }

            throw new IllegalArgumentException(
                "If your app doesn't use "
                    + item.name
                    + " to get physical location, please change the <uses-permission android:name=\""
                    + item.name
                    + ""
                    + target
                    + "/> node in the manifest file to <uses-permission android:name=\""
                    + item.name
                    + "\" android:usesPermissionFlags=\"neverForLocation\" "
                    + target
                    + "/> node, if your app need use "
                    + item.name
                    + " to get physical location, also need to add android.permission.ACCESS_FINE_LOCATION permissions");
          }
        }

        // 根据申请的权限得出 targetSdkVersion 的最低要求
        int maxVersion =
            PermissionHelper.containsPermission(permissionList, "android.permission.POST_NOTIFICATIONS")
                    || PermissionHelper.containsPermission(permissionList, "android.permission.NEARBY_WIFI_DEVICES")
                    || PermissionHelper.containsPermission(
                        permissionList, "android.permission.BODY_SENSORS_BACKGROUND")
                    || PermissionHelper.containsPermission(permissionList, "android.permission.READ_MEDIA_IMAGES")
                    || PermissionHelper.containsPermission(permissionList, "android.permission.READ_MEDIA_VIDEO")
                    || PermissionHelper.containsPermission(permissionList, "android.permission.READ_MEDIA_AUDIO")
                ? Build.VERSION_CODES.TIRAMISU
                : (PermissionHelper.containsPermission(permissionList, "android.permission.BLUETOOTH_SCAN")
                        || PermissionHelper.containsPermission(
                            permissionList, "android.permission.BLUETOOTH_CONNECT")
                        || PermissionHelper.containsPermission(
                            permissionList, "android.permission.BLUETOOTH_ADVERTISE")
                        || PermissionHelper.containsPermission(
                            permissionList, "android.permission.SCHEDULE_EXACT_ALARM"))
                    ? Build.VERSION_CODES.S
                    : (PermissionHelper.containsPermission(permissionList, "android.permission.MANAGE_EXTERNAL_STORAGE")
                            ? Build.VERSION_CODES.R
                            : (PermissionHelper.containsPermission(
                                        permissionList, "android.permission.ACCESS_BACKGROUND_LOCATION")
                                    || PermissionHelper.containsPermission(
                                        permissionList, "android.permission.ACTIVITY_RECOGNITION")
                                    || PermissionHelper.containsPermission(permissionList, "android.permission.ACCESS_MEDIA_LOCATION")
                                ? Build.VERSION_CODES.Q
                                : (PermissionHelper.containsPermission(permissionList, "android.permission.ACCEPT_HANDOVER")
                                        ? Build.VERSION_CODES.P
                                        : (PermissionHelper.containsPermission(
                                                    permissionList, "android.permission.REQUEST_INSTALL_PACKAGES")
                                                || PermissionHelper.containsPermission(
                                                    permissionList, "android.permission.ANSWER_PHONE_CALLS")
                                                || PermissionHelper.containsPermission(
                                                    permissionList, "android.permission.READ_PHONE_NUMBERS")
                                                || PermissionHelper.containsPermission(
                                                    permissionList, "android.permission.PICTURE_IN_PICTURE")
                                            ? Build.VERSION_CODES.O
                                            : Build.VERSION_CODES.M))));
        // 检测当前项目的 targetSdkVersion 是否满足要求
        if (getApplicationInfo().targetSdkVersion < maxVersion) {
          // maxVersion is the lowest targetSdkVersion that the newest requested permission needs,
          // tested from the API 33 group down, with 23 as the fallback. For example,
          // SCHEDULE_EXACT_ALARM plus ACCESS_BACKGROUND_LOCATION selects 31, so an app targeting
          // 30 throws here.
          throw new RuntimeException(
              "The targetSdkVersion SDK must be "
                  + maxVersion
                  + " or more, if you do not want to upgrade targetSdkVersion, please apply with the old permissions");
        }

        // 检测权限是否在清单文件中注册
        if (info != null) {
          // 获取清单文件中注册的权限集合
          ArrayList<AndroidManifestInfo.PermissionInfo> permissionItems = info.permissionInfoList;
          // An empty list of manifest permissions fails at once, since no requested permission
          // could then be registered.
          if (permissionItems.isEmpty()) {
            throw new IllegalStateException("No permissions are registered in the AndroidManifest.xml file");
          }
          // 当前的最低 minSdkVersion 版本
          int minSdkVersion;
          // minSdkVersion comes from ApplicationInfo on API 24 and up. Below that it comes from
          // the parsed uses-sdk element, and defaults to 23 when that element is absent.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            minSdkVersion = getApplicationInfo().minSdkVersion;
          } else {
            AndroidManifestInfo.UsesSdkInfo manifestParser = info.usesSdkInfo;
            if (manifestParser != null) {
              minSdkVersion = manifestParser.minSdkVersion;
            } else {
              minSdkVersion = Build.VERSION_CODES.M;
            }
          }

          // Each requested permission is mapped to the manifest entries it depends on and passed
          // to ManifestPermissionChecker.checkManifestPermission with an SDK level. Four special
          // permissions are skipped. Branches that check their own entries continue; the others
          // set permissionAllName for the final check.
          for (String permission1 : permissionList) {
            // 这几个特殊权限不检测清单注册
            if (PermissionHelper.equalsPermission(permission1, "android.permission.NOTIFICATION_SERVICE") ||
                PermissionHelper.equalsPermission(
                    permission1, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE") ||
                PermissionHelper.equalsPermission(permission1, "android.permission.BIND_VPN_SERVICE") ||
                PermissionHelper.equalsPermission(permission1, "android.permission.PICTURE_IN_PICTURE")) {
            } else {
              String permissionAllName;
              // BODY_SENSORS_BACKGROUND is checked through the foreground BODY_SENSORS entry.
              if (PermissionHelper.equalsPermission(permission1, "android.permission.BODY_SENSORS_BACKGROUND")) {
                permissionAllName = "android.permission.BODY_SENSORS";
              } else if (PermissionHelper.equalsPermission(
                  permission1, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
                // Below targetSdkVersion 31, background location checks only fine location and
                // skips the final check. From 31 on, fine location is checked with level 30 and
                // coarse location goes to the final check.
                if (getApplicationInfo().targetSdkVersion
                    < Build.VERSION_CODES.S) {
                  ManifestPermissionChecker.checkManifestPermission(
                      permissionItems,
                      "android.permission.ACCESS_FINE_LOCATION",
                      Integer.MAX_VALUE);
                  continue;
                }
                ManifestPermissionChecker.checkManifestPermission(
                    permissionItems,
                    "android.permission.ACCESS_FINE_LOCATION",
                    Build.VERSION_CODES.R);
                // 再检测模糊定位权限
                permissionAllName = "android.permission.ACCESS_COARSE_LOCATION";
              } else if (minSdkVersion < Build.VERSION_CODES.TIRAMISU
                  && (PermissionHelper.equalsPermission(
                      permission1, "android.permission.READ_MEDIA_IMAGES")
                      ||
                      PermissionHelper.equalsPermission(
                          permission1, "android.permission.READ_MEDIA_VIDEO")
                      ||
                      PermissionHelper.equalsPermission(
                          permission1, "android.permission.READ_MEDIA_AUDIO"))) {
                // When minSdkVersion is below 33, each READ_MEDIA permission is checked through
                // READ_EXTERNAL_STORAGE with level 33 - 1 = 32 instead of its own entry.
                ManifestPermissionChecker.checkManifestPermission(
                    permissionItems,
                    "android.permission.READ_EXTERNAL_STORAGE",
                    Build.VERSION_CODES.TIRAMISU - 1);
                continue;
              } else if (minSdkVersion < Build.VERSION_CODES.TIRAMISU
                  && PermissionHelper.equalsPermission(permission1, "android.permission.NEARBY_WIFI_DEVICES")) {
                // Likewise, below minSdkVersion 33, NEARBY_WIFI_DEVICES is checked through
                // ACCESS_FINE_LOCATION with level 32.
                ManifestPermissionChecker.checkManifestPermission(
                    permissionItems,
                    "android.permission.ACCESS_FINE_LOCATION",
                    Build.VERSION_CODES.TIRAMISU - 1);
                continue;
              } else if (minSdkVersion < Build.VERSION_CODES.S
                  && PermissionHelper.equalsPermission(permission1, "android.permission.BLUETOOTH_SCAN")) {
                // Below minSdkVersion 31, BLUETOOTH_SCAN is checked through both BLUETOOTH_ADMIN
                // and ACCESS_FINE_LOCATION with level 30, and its own entry is not checked.
                ManifestPermissionChecker.checkManifestPermission(
                    permissionItems,
                    "android.permission.BLUETOOTH_ADMIN",
                    Build.VERSION_CODES.R);

                ManifestPermissionChecker.checkManifestPermission(
                    permissionItems,
                    "android.permission.ACCESS_FINE_LOCATION",
                    Build.VERSION_CODES.R);
                continue;
              } else if (minSdkVersion < Build.VERSION_CODES.S
                  && PermissionHelper.equalsPermission(permission1, "android.permission.BLUETOOTH_CONNECT")) {
                // Below minSdkVersion 31, BLUETOOTH_CONNECT is checked through BLUETOOTH with
                // level 30.
                ManifestPermissionChecker.checkManifestPermission(
                    permissionItems,
                    "android.permission.BLUETOOTH",
                    Build.VERSION_CODES.R);
                continue;
              } else if (minSdkVersion < Build.VERSION_CODES.S
                  && PermissionHelper.equalsPermission(permission1, "android.permission.BLUETOOTH_ADVERTISE")) {
                // Below minSdkVersion 31, BLUETOOTH_ADVERTISE is checked through BLUETOOTH_ADMIN
                // with level 30.
                ManifestPermissionChecker.checkManifestPermission(
                    permissionItems,
                    "android.permission.BLUETOOTH_ADMIN",
                    Build.VERSION_CODES.R);
                continue;
              } else if (minSdkVersion < Build.VERSION_CODES.R
                  && PermissionHelper.equalsPermission(permission1, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                // Below minSdkVersion 30, MANAGE_EXTERNAL_STORAGE is checked through the read and
                // write storage entries with level 29.
                ManifestPermissionChecker.checkManifestPermission(
                    permissionItems,
                    "android.permission.READ_EXTERNAL_STORAGE",
                    Build.VERSION_CODES.Q);
                ManifestPermissionChecker.checkManifestPermission(
                    permissionItems,
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    Build.VERSION_CODES.Q);
                continue;
              } else if (minSdkVersion < Build.VERSION_CODES.O
                  && PermissionHelper.equalsPermission(permission1, "android.permission.READ_PHONE_NUMBERS")) {
                // Below minSdkVersion 26, READ_PHONE_NUMBERS is checked through READ_PHONE_STATE
                // with level 25.
                ManifestPermissionChecker.checkManifestPermission(
                    permissionItems,
                    "android.permission.READ_PHONE_STATE",
                    Build.VERSION_CODES.N_MR1);
                continue;
              } else if (PermissionHelper.equalsPermission(
                  permission1, "com.android.permission.GET_INSTALLED_APPS")) {
                // GET_INSTALLED_APPS needs QUERY_ALL_PACKAGES and also falls through to a check of
                // its own entry.
                ManifestPermissionChecker.checkManifestPermission(
                    permissionItems,
                    "android.permission.QUERY_ALL_PACKAGES",
                    Integer.MAX_VALUE);
                permissionAllName = permission1;
              } else {
                permissionAllName = permission1;
              }

              // Final registration check for the resolved name, passing Integer.MAX_VALUE as the
              // SDK level.
              ManifestPermissionChecker.checkManifestPermission(
                  permissionItems,
                  permissionAllName,
                  Integer.MAX_VALUE);
            }
          }
        }
      }

      // From here on the code runs in release builds too. When AndroidVersion.isAndroid13() is
      // false, POST_NOTIFICATIONS brings NOTIFICATION_SERVICE, NEARBY_WIFI_DEVICES brings fine
      // location, and any READ_MEDIA permission brings READ_EXTERNAL_STORAGE. Each is added only
      // if absent.
      if (!AndroidVersion.isAndroid13()) {
        if (PermissionHelper.containsPermission(permissionList, "android.permission.POST_NOTIFICATIONS")
            && !PermissionHelper.containsPermission(permissionList, "android.permission.NOTIFICATION_SERVICE")) {
          permissionList.add("android.permission.NOTIFICATION_SERVICE");
        }

        if (PermissionHelper.containsPermission(permissionList, "android.permission.NEARBY_WIFI_DEVICES")
            && !PermissionHelper.containsPermission(permissionList, "android.permission.ACCESS_FINE_LOCATION")) {
          permissionList.add("android.permission.ACCESS_FINE_LOCATION");
        }

        if (PermissionHelper.containsPermission(permissionList, "android.permission.READ_MEDIA_IMAGES")
            || PermissionHelper.containsPermission(permissionList, "android.permission.READ_MEDIA_VIDEO")
            || PermissionHelper.containsPermission(permissionList, "android.permission.READ_MEDIA_AUDIO")) {
          // 申请 READ_MEDIA_AUDIO、READ_MEDIA_IMAGES、READ_MEDIA_VIDEO 时连同 READ_EXTERNAL_STORAGE 一起申请
          if (!PermissionHelper.containsPermission(permissionList, "android.permission.READ_EXTERNAL_STORAGE")) {
            permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
          }
        }
      }

      // Before API 31, BLUETOOTH_SCAN is requested together with fine location.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        // 在 Android 12 前申请 BLUETOOTH_SCAN 要连同 ACCESS_FINE_LOCATION 一起申请
        if (PermissionHelper.containsPermission(permissionList, "android.permission.BLUETOOTH_SCAN")
            && !PermissionHelper.containsPermission(permissionList, "android.permission.ACCESS_FINE_LOCATION")) {
          permissionList.add("android.permission.ACCESS_FINE_LOCATION");
        }
      }

      // MANAGE_EXTERNAL_STORAGE with read or write storage throws in every build. When
      // isAndroid11() is false the two are appended instead; the throw above guarantees they were
      // absent, so nothing is duplicated.
      if (PermissionHelper.containsPermission(permissionList, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
        if (PermissionHelper.containsPermission(permissionList, "android.permission.READ_EXTERNAL_STORAGE")
            || PermissionHelper.containsPermission(permissionList, "android.permission.WRITE_EXTERNAL_STORAGE")) {
          throw new IllegalArgumentException(
              "If you have applied for MANAGE_EXTERNAL_STORAGE permissions, do not apply for the READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE permissions");
        }

        if (!AndroidVersion.isAndroid11()) {
          // 自动添加读取和写入外部存储权限
          permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
          permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
      }

      // When isAndroid10() is false, ACTIVITY_RECOGNITION brings BODY_SENSORS.
      if (!AndroidVersion.isAndroid10()) {
        if (PermissionHelper.containsPermission(permissionList, "android.permission.ACTIVITY_RECOGNITION")
            && !PermissionHelper.containsPermission(permissionList, "android.permission.BODY_SENSORS")) {
          permissionList.add("android.permission.BODY_SENSORS");
        }
      }

      // When isAndroid8() is false, READ_PHONE_NUMBERS brings READ_PHONE_STATE.
      if (!AndroidVersion.isAndroid8()) {
        if (PermissionHelper.containsPermission(permissionList, "android.permission.READ_PHONE_NUMBERS")
            && !PermissionHelper.containsPermission(permissionList, "android.permission.READ_PHONE_STATE")) {
          permissionList.add("android.permission.READ_PHONE_STATE");
        }
      }
      // If every permission in the expanded list is already held, the callback gets an all-granted
      // result with no system prompt. Otherwise the interceptor launches the request from the
      // resolved activity.
      if (PermissionApi.isGrantedPermissions(this, permissionList)) {
        // 已经全部授予，直接回调
        PermissionResultDispatcher.dispatchGranted(permissionList, true, callback);
      } else {
        // 缺少权限，发起申请
        interceptor.launchPermissionRequest(activity, permissionList, callback);
      }
    }
  }

  /**
   * Opens a link made of a prefix decoded by PopupUtil plus a value read from
   * FirstActivity.config. The intent has data but no action, and a failure to start it is caught
   * and ignored.
   */
  private void openItemEntry(View v) {
        // String.valueOf turns a missing config entry into the text null rather than throwing, so
        // the link is still built.
        String identity = String.valueOf(FirstActivity.config.get(stringDecrypt("", 68)));
        Intent intent = new Intent();
        intent.setData(
            Uri.parse(
                PopupUtil.stringDecrypt("")
                    .concat(identity)));
        try {
          this.context.startActivity(intent);
        } catch (Exception e) {
        }
  }

  /**
   * Builds the screen after the binding exists: bar styling, navigation background, pager and tab
   * wiring, the permission or folder step, then the notice and update sheets. Both sheets can
   * appear on the same start.
   */
  @Override
  public void initActivity(Bundle savedInstanceState) {
    ImmersionBar immersionBar = ImmersionBar.with(this);
    immersionBar.transparentBar();
    immersionBar.statusBarColor(R.color.blue);
    immersionBar.fullScreen(true);
    immersionBar.navigationBarDarkIcon(false);
    // The whole uiMode value is compared rather than a masked night bit, so only that exact value
    // turns the status-bar text light.
    immersionBar.statusBarDarkFont(this.getResources().getConfiguration().uiMode != 33);
    immersionBar.init();

    Context context = this.context;
    BottomNavigationView navigationBar = this.binding.navigation;
    // Background for the navigation bar: white fill, 16 dp elevation, top corners rounded to 24 dp
    // and bottom corners square, so the bar looks like a raised card at the bottom edge.
    MaterialShapeDrawable cardDrawable = new MaterialShapeDrawable();
    cardDrawable.setElevation(PopupUtil.dpToPx(context, 16));
    cardDrawable.setShadowColor(16777215);
    cardDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
    cardDrawable.setShadowCompatRotation(0);
    cardDrawable.setShadowCompatibilityMode(MaterialShapeDrawable.SHADOW_COMPAT_MODE_DEFAULT);
    cardDrawable.initializeElevationOverlay(context);
    // The builder starts from the drawable's current shape model, so only the four corners change
    // before it is set back.
    ShapeAppearanceModel shapeAppearanceModel = cardDrawable.getShapeAppearanceModel();
    // 上方两个角为圆角
    shapeAppearanceModel = new ShapeAppearanceModel.Builder(shapeAppearanceModel)
        .setTopLeftCorner(CornerFamily.ROUNDED, PopupUtil.dpToPx(context, 24f))
        .setTopRightCorner(CornerFamily.ROUNDED, PopupUtil.dpToPx(context, 24f))
        .setBottomRightCorner(CornerFamily.ROUNDED, PopupUtil.dpToPx(context, 0f))
        .setBottomLeftCorner(CornerFamily.ROUNDED, PopupUtil.dpToPx(context, 0f))
        .build();
    cardDrawable.setShapeAppearanceModel(shapeAppearanceModel);
    ViewCompat.setBackground(navigationBar, cardDrawable);

    OneFragment oneFragment = new OneFragment();
    TwoFragment twoFragment = new TwoFragment();
    ThreeFragment threeFragment = new ThreeFragment();
    FourFragment fourthFragment = new FourFragment();

    // This insertion order fixes the tab indexes used by navigation selection and back handling.
    fragments.add(oneFragment);
    fragments.add(twoFragment);
    fragments.add(threeFragment);
    fragments.add(fourthFragment);

    ViewPager2Adapter adapter =
        new ViewPager2Adapter(this, fragments);

    // The offscreen limit equals the page count, so all four fragments are kept alive and keep
    // their state when tabs switch.
    this.binding
        .viewpager
        .setOffscreenPageLimit(fragments.size());

    this.binding.viewpager.setAdapter(adapter);
    // Swiping is disabled, so pages change only through the bottom navigation listener.
    this.binding.viewpager.setUserInputEnabled(false);

    //使用ViewPager2+BottomNavigationView
    this.binding
        .navigation
        .setOnItemSelectedListener(this::onNavigationItemSelectedInternal);

    // Tests the same single permission that onPermissionRequestClick requests. If it is missing
    // the rationale dialog is shown; if it is held the two folders are created right away.
    String stringDecrypt1 = stringDecrypt("", 68);
    ArrayList permissions = PermissionHelper.asArrayList(new String[] {stringDecrypt1});

    if(!PermissionApi.isGrantedPermissions(this, permissions)){
      getPermission();
    }
    else{
      FileUtils.createFolder(
              FileUtils.getStorageRoot()
                      + stringDecrypt("", 68)
                      + getString(R.string.app_name)
                      + stringDecrypt("", 68));
      FileUtils.createFolder(
              FileUtils.getStorageRoot()
                      + stringDecrypt("", 68)
                      + getString(R.string.app_name)
                      + stringDecrypt("", 68));
    }

    // Notice sheet: title, subtitle, button labels, links and image all come from
    // FirstActivity.config. A missing key yields the text null, which is not empty, so the sheet
    // still shows.
    if(!TextUtils.isEmpty(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))))){
      DialogInformBinding binding = DialogInformBinding.inflate(LayoutInflater.from(this.context));
      BottomSheetDialog bottomSheetDialog =
              new BottomSheetDialog(this.context, R.style.BottomSheetEdit);
      bottomSheetDialog.setContentView(binding.getRoot());
      // The show listener is set before show() so that it fires for this showing, expands the
      // sheet and starts tracking its slide.
      bottomSheetDialog.setOnShowListener(di -> onSheetShownInternal(bottomSheetDialog, binding, di));
      bottomSheetDialog.show();
      bottomSheetDialog.getWindow().setWindowAnimations(R.style.BottomSheetAnimation);
      // Corners are rounded on the content root after show(), matching the 24 dp top corners of
      // the navigation bar.
      PopupUtil.setRoundCorners(this.context, binding.getRoot(), 24, 24, 0, 0);
      binding.title.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))));
      binding.subTitle.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))));
      binding.button1.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))));
      binding.button1.setOnClickListener(v -> {
        bottomSheetDialog.dismiss();
      });
      binding.button2.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))));
      binding.button2.setOnClickListener(v -> {
        bottomSheetDialog.dismiss();
      });
      binding.button3.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))));
      binding.button3.setOnClickListener(v -> {
        bottomSheetDialog.dismiss();
      });
      // Each button is hidden when its configured label is empty. A missing key becomes the text
      // null, so the button stays visible.
      if(TextUtils.isEmpty(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))))){
        binding.button1.setVisibility(View.GONE);
      }
      if(TextUtils.isEmpty(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))))){
        binding.button2.setVisibility(View.GONE);
      }
      if(TextUtils.isEmpty(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))))){
        binding.button3.setVisibility(View.GONE);
      }
      // A view keeps only one click listener, so these replace the dismiss listeners set above.
      // Buttons 1 and 2 open configured links and close the sheet only if that fails; button 3
      // opens openItemEntry and leaves the sheet open.
      binding.button1.setOnClickListener(v -> onNoticeButton1Click(bottomSheetDialog, v));
      binding.button2.setOnClickListener(v -> onNoticeButton2Click(bottomSheetDialog, v));
      binding.button3.setOnClickListener(this::openItemEntry);
      // The image loads at full source size with no downsampling and immediate priority,
      // cross-fading over 300 ms into the sheet's image view.
      RequestBuilder<Drawable> builder =
              Glide.with(this.context)
                      .load(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))));
      builder.downsample(
                      DownsampleStrategy.NONE)
              .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
              .priority(Priority.IMMEDIATE)
              .transition(
                      DrawableTransitionOptions.withCrossFade(
                              new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true)))
              .into(binding.image);
    }
    // Update sheet, shown when the configured version text differs from this package's
    // versionName. If getVersionName returns null, equals is false and the sheet appears.
    if(!(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))).equals(getVersionName(this.context)))){
      DialogInformBinding binding = DialogInformBinding.inflate(LayoutInflater.from(this.context));
      BottomSheetDialog bottomSheetDialog =
              new BottomSheetDialog(this.context, R.style.BottomSheetEdit);
      bottomSheetDialog.setContentView(binding.getRoot());
      // The sheet cannot be cancelled by back or an outside touch when a configured value equals a
      // decoded constant. The button handlers repeat that comparison before dismissing.
      bottomSheetDialog.setCancelable(!(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))).equals(stringDecrypt("", 68))));
      bottomSheetDialog.setOnShowListener(di -> this.onUpdateSheetShown(bottomSheetDialog, binding, di));
      bottomSheetDialog.show();
      bottomSheetDialog.getWindow().setWindowAnimations(R.style.BottomSheetAnimation);
      PopupUtil.setRoundCorners(this.context, binding.getRoot(), 24, 24, 0, 0);
      // The update sheet reuses the notice layout, so the image card is hidden.
      binding.imageCard.setVisibility(View.GONE);
      binding.title.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))));
      binding.subTitle.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))));
      binding.button1.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))));
      binding.button2.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))));
      binding.button3.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))));
      if(TextUtils.isEmpty(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))))){
        binding.button1.setVisibility(View.GONE);
      }
      if(TextUtils.isEmpty(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))))){
        binding.button2.setVisibility(View.GONE);
      }
      if(TextUtils.isEmpty(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68))))){
        binding.button3.setVisibility(View.GONE);
      }
      // Each button starts a configured intent. The sheet stays open on success and is dismissed
      // on failure, but only when it is not the non-cancelable kind.
      binding.button1.setOnClickListener(v -> openSettingsFromDialog(bottomSheetDialog, v));
      binding.button2.setOnClickListener(v -> onUpdateButton2Click(bottomSheetDialog, v));
      binding.button3.setOnClickListener(v -> onUpdateButton3Click(bottomSheetDialog, v));
    }
  }

  /**
   * Rationale dialog shown before the system prompt. Button 1 only dismisses it; button 2 runs
   * onPermissionRequestClick, which dismisses it after a full grant.
   */
  private void getPermission() {
    final DialogPermissionBinding binding =
            DialogPermissionBinding.inflate(LayoutInflater.from(context));
    AlertDialog dialog =
            new MaterialAlertDialogBuilder(context)
                    .setView(binding.getRoot())
                    .create();
    dialog.show();
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    // Width is 80% of the screen in integer math, widthPixels / 10 * 8. For 1080 px that gives 108
    // * 8 = 864, and for 1085 px the dropped remainder still gives 864.
    params.width = context.getResources().getDisplayMetrics().widthPixels / 10 * 8;
    dialog.getWindow().setAttributes(params);
    dialog.getWindow().setWindowAnimations(R.style.MyDialogScale);
    // its animation is an asset whose name is an erased constant (Lottie throws on the asset ""): none plays
    binding.title.setText(stringDecrypt("", 68));
    binding.subTitle.setText(stringDecrypt("", 68));
    binding.button1.setText(stringDecrypt("", 68));
    binding.button2.setText(stringDecrypt("", 68));
    binding.button1.setOnClickListener(v -> dialog.dismiss());
    binding.button2.setOnClickListener(v -> onPermissionRequestClick(dialog, v));
  }

  /**
   * Returns this package's versionName, or null after printing the error if the package lookup
   * fails.
   */
  private String getVersionName(Context context) {
    PackageManager packageManager = context.getPackageManager();
    String versionName = null;
    try {
      versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }

  /**
   * Maps each menu id to its pager index. An unknown id leaves the page unchanged but still
   * returns true, so the item is still shown as selected.
   */
  public boolean onNavigationItemSelectedInternal(MenuItem item) {
    if (item.getItemId() == R.id.home) {
      this.binding.viewpager.setCurrentItem(0);
    }

    if (item.getItemId() == R.id.tools) {
      this.binding.viewpager.setCurrentItem(1);
    }

    if (item.getItemId() == R.id.find) {
       this.binding.viewpager.setCurrentItem(2);
    }

    if (item.getItemId() == R.id.about) {
       this.binding.viewpager.setCurrentItem(3);
    }

    return true;
  }

  /**
   * Expands the notice sheet fully when it appears and ties the width of its drag line to the
   * slide offset.
   */
  private void onSheetShownInternal(
          BottomSheetDialog bottomSheetDialog,
          DialogInformBinding binding,
          DialogInterface dialogInterface) {
    // BottomSheet 显示监听
    FrameLayout frameLayout =
            bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
    // Fails fast with a NullPointerException if the sheet container is missing, before
    // BottomSheetBehavior.from is given a null view.
    Objects.requireNonNull(frameLayout);
    BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
    // 展开
    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    behavior.addBottomSheetCallback(
            new BottomSheetBehavior.BottomSheetCallback() {
              @Override
              public final void onStateChanged(@NonNull View bottomSheet, int newState) {
              }

              @Override
              public final void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // 随滑动改变横线宽度
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) binding.line.getLayoutParams();
                // slideOffset runs from -1 when hidden, through 0 when collapsed, to 1 when
                // expanded, so the line is 0, 40 or 80 dp wide; an offset of 0.5 gives 60 dp.
                params.width =
                        PopupUtil.dpToPx(MainActivity.this.context, 40 * (slideOffset + 1));
                binding.line.setLayoutParams(params);
              }
            });
  }

  /**
   * Same expand and line-width handling as onSheetShownInternal, applied to the update sheet.
   */
  private void onUpdateSheetShown(
          BottomSheetDialog bottomSheetDialog,
          DialogInformBinding binding,
          DialogInterface dialogInterface) {
    FrameLayout frameLayout =
            bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
    Objects.requireNonNull(frameLayout);
    BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
    // 展开
    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    behavior.addBottomSheetCallback(
            new BottomSheetBehavior.BottomSheetCallback() {
              @Override
              public final void onStateChanged(@NonNull View bottomSheet, int newState) {
              }

              @Override
              public final void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // 随滑动改变横线宽度
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) binding.line.getLayoutParams();
                // As in the notice sheet, 40 * (slideOffset + 1) dp gives 80 dp at full expansion
                // and shrinks as the sheet is dragged down.
                params.width =
                        PopupUtil.dpToPx(MainActivity.this.context, 40 * (slideOffset + 1));
                binding.line.setLayoutParams(params);
              }
            });
  }

  /**
   * Starts an intent whose action is decoded text and whose data is a config value. On failure the
   * error is printed and the sheet dismissed; success leaves the sheet behind the launched screen.
   */
  private void onNoticeButton1Click(BottomSheetDialog dialog, View v) {
    try {
      Intent intent = new Intent();
      intent.setAction(stringDecrypt("", 68));
      intent.setData(Uri.parse(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68)))));
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      dialog.dismiss();
    }
  }

  /**
   * Same pattern as the first notice button, with its own configured action and link.
   */
  private void onNoticeButton2Click(BottomSheetDialog dialog, View v) {
    try {
      Intent intent = new Intent();
      intent.setAction(stringDecrypt("", 68));
      intent.setData(Uri.parse(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68)))));
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      dialog.dismiss();
    }
  }

  /**
   * On failure the update sheet is dismissed only when the configured value differs from the
   * decoded constant, the same test that made the sheet non-cancelable.
   */
  private void openSettingsFromDialog(BottomSheetDialog dialog, View v) {
    try {
      Intent intent = new Intent();
      intent.setAction(stringDecrypt("", 68));
      intent.setData(Uri.parse(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68)))));
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      if (!String.valueOf(FirstActivity.config.get(stringDecrypt("", 68)))
              .equals(stringDecrypt("", 68))) {
        dialog.dismiss();
      }
    }
  }

  /**
   * Same failure rule as openSettingsFromDialog, for the second update button's intent.
   */
  private void onUpdateButton2Click(BottomSheetDialog dialog, View v) {
    try {
      Intent intent = new Intent();
      intent.setAction(stringDecrypt("", 68));
      intent.setData(Uri.parse(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68)))));
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      if (!String.valueOf(FirstActivity.config.get(stringDecrypt("", 68)))
              .equals(stringDecrypt("", 68))) {
        dialog.dismiss();
      }
    }
  }

  /**
   * Same failure rule as openSettingsFromDialog, for the third update button's intent.
   */
  private void onUpdateButton3Click(BottomSheetDialog dialog, View v) {
    try {
      Intent intent = new Intent();
      intent.setAction(stringDecrypt("", 68));
      intent.setData(Uri.parse(String.valueOf(FirstActivity.config.get(stringDecrypt("", 68)))));
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      if (!String.valueOf(FirstActivity.config.get(stringDecrypt("", 68)))
              .equals(stringDecrypt("", 68))) {
        dialog.dismiss();
      }
    }
  }

  /**
   * Decodes a string of character pairs. Each pair becomes one byte through the alphabet lookup,
   * then the bytes are unchained with XOR. The key only sets the chain constant, key ^ 0x31; the
   * first byte always uses 0x2b. With key 68 the chain constant is 0x44 ^ 0x31 = 0x75.
   */
  public static String stringDecrypt(String s, int key) {
    try {
      // k rounds down, so an odd trailing character is ignored and a 4-character input gives two
      // bytes.
      int k = s.length() / 2;
      char[] ch = s.toCharArray();
      byte[] b = new byte[k];
      for (int i = 0; i < k; i++) {
        int index = i * 2;
        int a = "".indexOf(ch[index]) << 4;
        int c = a | "".indexOf(ch[index + 1]);
        b[i] = (byte) c;
      }

      // 逐字节异或还原
      byte bNew = (byte) (key ^ 0x31);
      // Each byte depends on the one restored before it. A restored first byte of 0x41 and a raw
      // next byte of 0x20 with chain constant 0x75 give 0x41 ^ 0x20 ^ 0x75 = 0x14.
      byte bOld = (byte) (b[0] ^ 0x2b);
      b[0] = bOld;
      for (int i = 1; i < k; i++) {
        bOld = (byte) (bOld ^ b[i] ^ bNew);
        b[i] = bOld;
      }
      // Any exception is printed and turns into an empty string, so callers receive text rather
      // than an error.
      return new String(b, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * On the third tab, a web view that can go back takes the press. Otherwise the first press shows
   * a toast, and a second press within 2000 ms finishes this activity and the ones below it in the
   * task.
   */
  @Override
  public void onBackPressed() {
    // 连按两次返回键退出
    if (this.fragments.get(2) != null) {
      // The web view is stepped back only when the third tab is current, its AgentWeb instance
      // exists and back() returns true.
      if (this.binding.viewpager.getCurrentItem() == 2 && ((ThreeFragment) this.fragments.get(2)).mAgentWeb != null && ((ThreeFragment) this.fragments.get(2)).mAgentWeb.back()) {
        ((ThreeFragment) this.fragments.get(2)).mAgentWeb.getWebCreator().getWebView().goBack(); // 返回前一页面
        return;
      }
      long secondTime = System.currentTimeMillis();
      // Presses at 10000 and 11500 ms exit, because the gap of 1500 is not over 2000. Presses at
      // 10000 and 12500 only show the toast again, and the later time becomes the new reference.
      if (secondTime - firstTime > 2000) {
        Toast.makeText(context, stringDecrypt("", 68), Toast.LENGTH_SHORT).show();
        firstTime = secondTime;
      } else {
        finishAffinity();
      }
    } else {
      long secondTime = System.currentTimeMillis();
      if (secondTime - firstTime > 2000) {
        Toast.makeText(context, stringDecrypt("", 68), Toast.LENGTH_SHORT).show();
        firstTime = secondTime;
      } else {
        finishAffinity();
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * Static form of a listener that only dismisses the permission dialog.
   */
  public static void dismissPermissionDialog(AlertDialog dialog, View view) {
    dialog.dismiss();
  }

  /**
   * Static form of a listener that only dismisses a bottom sheet.
   */
  public static void dismissSheet(BottomSheetDialog dialog, View view) {
    dialog.dismiss();
  }

  /**
   * Runs onNoticeButton1Click on the given activity, so the sheet closes only if starting the
   * intent fails.
   */
  public static void launchLinkThenDismiss(MainActivity activity, BottomSheetDialog dialog, View view) {
    activity.onNoticeButton1Click(dialog, view);
  }

  /**
   * Runs onSheetShownInternal on the given activity, expanding the sheet and tracking its slide.
   */
  public static void onSheetShown(MainActivity activity, BottomSheetDialog dialog, DialogInformBinding binding,
          DialogInterface dialogInterface) {
    activity.onSheetShownInternal(dialog, binding, dialogInterface);
  }

  /**
   * Runs openItemEntry on the given activity, opening the configured link without touching any
   * dialog.
   */
  public static void openConfigLink(MainActivity activity, View view) {
    activity.openItemEntry(view);
  }
}
