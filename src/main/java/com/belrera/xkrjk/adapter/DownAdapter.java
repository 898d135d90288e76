/*
 * Drives a list of Aria download tasks, one row per task. handleProgress binds each row from the
 * task's state, progress, thumbnail, name and completion time. The row button routes through
 * ButtonClickListener to start, resume, stop or open the task. mPositions maps each task key to
 * its row index, so updateState and setProgress can find a task by key, replace it and redraw only
 * that row. A long press shows a dialog whose buttons, set by setupDialogButtons, remove the row
 * and cancel the task, either keeping or deleting the downloaded file.
 */
package com.belrera.xkrjk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewbinding.ViewBinding;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadGroupEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.wrapper.ITaskWrapper;
import com.arialyy.aria.util.CommonUtil;
import com.bumptech.glide.Glide;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ItemDownBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.nbnb.xkrjl1.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import listener.DialogShowListener;
import theme.ThemeUtil;
import util.AppConstants;
import util.MimeUtil;
import util.PopupUtil;

public class DownAdapter extends BaseAdapter<AbsEntity> {
    /**
     * Maps each key from getKey to its index in data. It is built in the constructor and rebuilt
     * only on the cancel path of updateState, so any other removal from data must keep it in step.
     * A ConcurrentHashMap lets it be read while it is being filled.
     */
    private final Map<String, Integer> mPositions = new ConcurrentHashMap<>();

    /**
     * Cancels the Aria task by id, picking the loader that matches the task type. deleteFile is
     * passed through to Aria's cancel. A null entity or an id of -1 returns at once, and task
     * types not listed here do nothing.
     */
    private void cancel(AbsEntity entity, boolean deleteFile) {
        int flag = AppConstants.FLAG;
        if (entity == null || entity.getId() == -1L) return;
        int taskType = entity.getTaskType();
        if (taskType == ITaskWrapper.D_FTP) {
            Aria.download(context).loadFtp(entity.getId()).ignoreCheckPermissions().cancel(deleteFile);
        } else if (taskType == ITaskWrapper.D_FTP_DIR) {
            Aria.download(context).loadFtpDir(entity.getId()).ignoreCheckPermissions().cancel(deleteFile);
        } else if (taskType == ITaskWrapper.D_HTTP || taskType == ITaskWrapper.M3U8_VOD) {
            Aria.download(context).load(entity.getId()).ignoreCheckPermissions().cancel(deleteFile);
        } else if (taskType == ITaskWrapper.DG_HTTP) {
            Aria.download(context).loadGroup(entity.getId()).ignoreCheckPermissions().cancel(deleteFile);
        }
    }

    /**
     * Uses the same dispatch as cancel but stops the task instead. FTP directory tasks are
     * deliberately left alone here.
     */
    private void stop(AbsEntity entity) {
        int flag = AppConstants.FLAG;
        if (entity == null || entity.getId() == -1L) return;
        int taskType = entity.getTaskType();
        if (taskType == ITaskWrapper.D_FTP) {
            Aria.download(context).loadFtp(entity.getId()).ignoreCheckPermissions().stop();
        } else if (taskType == ITaskWrapper.D_FTP_DIR) {
            // FTP 文件夹任务不处理
        } else if (taskType == ITaskWrapper.D_HTTP || taskType == ITaskWrapper.M3U8_VOD) {
            Aria.download(context).load(entity.getId()).ignoreCheckPermissions().stop();
        } else if (taskType == ITaskWrapper.DG_HTTP) {
            Aria.download(context).loadGroup(entity.getId()).ignoreCheckPermissions().stop();
        }
    }

    /**
     * Records each entry's starting index by key. The list must really be an ArrayList because of
     * the cast. If two entries share a key, the later index wins: a URL at rows 0 and 3 maps to 3.
     */
    public DownAdapter(List<AbsEntity> dataList) {
        super((ArrayList<AbsEntity>) dataList);
        int i = 0;
        for (AbsEntity absEntity : dataList) {
            mPositions.put(getKey(absEntity), i);
            i++;
        }
    }

    /**
     * Negative sizes get a fixed label from stringDecrypt instead of a formatted byte count.
     */
    private String covertCurrentSize(long size) {
        if (size < 0) {
            return stringDecrypt("", 83);
        }
        return CommonUtil.formatFileSize(size);
    }

    /**
     * Single downloads are keyed by URL and groups by group hash. Any other entity type gets an
     * empty key, so all such entities share one slot in mPositions.
     */
    private String getKey(AbsEntity absEntity) {
        String key = "";
        if (absEntity instanceof DownloadEntity) {
            key = ((DownloadEntity) absEntity).getUrl();
        } else if (absEntity instanceof DownloadGroupEntity) {
            key = ((DownloadGroupEntity) absEntity).getGroupHash();
        }
        return key;
    }

    /**
     * Binds one row from the entity's current state. It runs on every bind, so every view property
     * it sets is reset each time, for views that are reused.
     */
    @SuppressLint({"", "NotifyDataSetChanged", "ResourceAsColor"})
    private void handleProgress(ViewBinding holder, AbsEntity entity) {
        ItemDownBinding binding = (ItemDownBinding) holder;

        String buttonName = "";
        int state = entity.getState();
        // Each group of states gets its own button label. This label also decides, further down,
        // whether the row shows a total size or a progress fraction.
        if (state == IEntity.STATE_WAIT) {
            buttonName = stringDecrypt("", 83);
        } else if (state == IEntity.STATE_OTHER || state == IEntity.STATE_FAIL) {
            buttonName = stringDecrypt("", 83);
        } else if (state == IEntity.STATE_STOP) {
            buttonName = stringDecrypt("", 83);
        } else if (state == IEntity.STATE_PRE || state == IEntity.STATE_POST_PRE || state == IEntity.STATE_RUNNING) {
            buttonName = stringDecrypt("", 83);
        } else if (state == IEntity.STATE_COMPLETE) {
            // A completed task forces the bar to full and hides it, so a task whose sizes are
            // unknown still reads as done.
            buttonName = stringDecrypt("", 83);
            binding.progressBar.setProgress(100);
            binding.progressBar.setVisibility(View.INVISIBLE);
            String filePath;
            // Single downloads point at a file and groups at their directory. The casts assume
            // that only these two entity types reach this method.
            if (isSimpleDownload(entity)) {
                filePath = ((DownloadEntity) entity).getFilePath();
            } else {
                filePath = ((DownloadGroupEntity) entity).getDirPath();
            }

            // Asks the media scanner to index the finished path, then broadcasts the returned uri
            // with an action taken from stringDecrypt. This repeats each time a completed row is
            // bound.
            MediaScannerConnection.scanFile((Activity) context, new String[]{filePath}, null, (path, uri) -> {
                Intent mediaScanIntent = new Intent(stringDecrypt("", 83));
                mediaScanIntent.setData(uri);
                context.sendBroadcast(mediaScanIntent);
            });
        }

        long fileSize = entity.getFileSize();
        long currentProgress = entity.getCurrentProgress();
        // Integer percent with a guard for zero size. For example, 512 of 2048 bytes gives 51200 /
        // 2048 = 25. Multiplying before dividing keeps the precision, and long arithmetic stays in
        // range up to about 92 PB.
        int percent = fileSize == 0 ? 0 : (int) (currentProgress * 100 / fileSize);
        binding.button.setText(buttonName);
        binding.progressBar.setProgress(percent);

        try {
            // getStr either equals one of two marker values, which pick a tinted music or play
            // icon, or holds an image source that Glide loads. Any exception, such as a null
            // getStr, is printed and the icon is left as it was.
            if (entity.getStr().equals(stringDecrypt("", 83))) {
                binding.imageview1.setPadding(PopupUtil.dpToPx(context, 14), PopupUtil.dpToPx(context, 14), PopupUtil.dpToPx(context, 14), PopupUtil.dpToPx(context, 14));
                binding.iconCard.setCardBackgroundColor(ThemeUtil.getThemeColor(context, R.attr.colorPrimary, R.color.color_primary));
                binding.imageview1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_background)));
                Glide.with(context).load(R.drawable.icon_music).into(binding.imageview1);
            } else if (entity.getStr().equals(stringDecrypt("", 83))) {
                binding.imageview1.setPadding(PopupUtil.dpToPx(context, 14), PopupUtil.dpToPx(context, 14), PopupUtil.dpToPx(context, 14), PopupUtil.dpToPx(context, 14));
                binding.iconCard.setCardBackgroundColor(ThemeUtil.getThemeColor(context, R.attr.colorPrimary, R.color.color_primary));
                binding.imageview1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_background)));
                Glide.with(context).load(R.drawable.icon_play).into(binding.imageview1);
            } else {
                // Thumbnail images undo the padding, card colour and tint set by the icon
                // branches, because a reused row may still carry them.
                binding.imageview1.setPadding(PopupUtil.dpToPx(context, 0), PopupUtil.dpToPx(context, 0), PopupUtil.dpToPx(context, 0), PopupUtil.dpToPx(context, 0));
                binding.iconCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_background));
                binding.imageview1.setImageTintList(null);
                Glide.with(context).load(entity.getStr()).into(binding.imageview1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置Button点击事件
        ButtonClickListener listener = new ButtonClickListener(entity);
        // A new listener on each bind captures this row's entity, so a click acts on the state
        // that was last bound.
        binding.button.setOnClickListener(listener);

        // 设置标题
        String alias;
        // Single downloads show their file name and groups show their alias.
        if (isSimpleDownload(entity)) {
            alias = ((DownloadEntity) entity).getFileName();
        } else {
            alias = ((DownloadGroupEntity) entity).getAlias();
        }
        binding.name.setText(alias);

        // 设置下载时间
        Date date = new Date(entity.getCompleteTime());
        // The completion time is formatted with a pattern from stringDecrypt and written into the
        // speed view. The check below decides whether that view is visible.
        DateFormat format = new SimpleDateFormat(stringDecrypt("", 83));
        binding.speed.setText(format.format(date));

        // One label shows the total size with the time visible. Every other label shows current
        // over total, for example covertCurrentSize(512) plus a separator plus the formatted
        // total, and hides the time.
        if (buttonName.equals(stringDecrypt("", 83))) {
            // 设置文件总大小
            binding.fileSize.setText(CommonUtil.formatFileSize(entity.getFileSize()));

            binding.speed.setVisibility(View.VISIBLE);
        } else {
            // 设置文件大小(当前进度/总进度)
            binding.fileSize.setText(covertCurrentSize(currentProgress) + stringDecrypt("", 83) + CommonUtil.formatFileSize(fileSize));

            binding.speed.setVisibility(View.INVISIBLE);
        }

        // 长按弹出对话框
        binding.cardview.setOnLongClickListener(view -> {
            // Both buttons are created without handlers. DialogShowListener receives the adapter,
            // the dialog and the entity when the dialog shows, so the real handlers can be set
            // once the buttons exist.
            AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                    .setPositiveButton(stringDecrypt("", 83), null)
                    .setNegativeButton(stringDecrypt("", 83), null)
                    .create();
            dialog.setTitle(stringDecrypt("", 83));
            dialog.setMessage(stringDecrypt("", 83));

            dialog.setOnShowListener(new DialogShowListener(this, dialog, entity, 0));

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            // Returning false reports the long press as not consumed.
            return false;
        });
    }

    /**
     * Scans the keys one by one and returns the stored index, or -1 when the key is absent. It
     * shares the adapter lock with updateState and setProgress.
     */
    private synchronized int indexItem(String key) {
        for (String temp : mPositions.keySet()) {
            if (temp.equals(key)) {
                return mPositions.get(temp);
            }
        }
        return -1;
    }

    private boolean isSimpleDownload(AbsEntity entity) {
        return entity instanceof DownloadEntity;
    }

    /**
     * Calls resume(true) through the loader that matches the task type. There is no null or id
     * check, so it relies on ButtonClickListener calling it only when the id is not negative.
     */
    private void resume(AbsEntity entity) {
        int taskType = entity.getTaskType();
        if (taskType == ITaskWrapper.D_FTP) {
            Aria.download(context).loadFtp(entity.getId()).ignoreCheckPermissions().resume(true);
        } else if (taskType == ITaskWrapper.D_FTP_DIR) {
            Aria.download(context).loadFtpDir(entity.getId()).ignoreCheckPermissions().resume(true);
        } else if (taskType == ITaskWrapper.D_HTTP || taskType == ITaskWrapper.M3U8_VOD) {
            Aria.download(context).load(entity.getId()).ignoreCheckPermissions().resume(true);
        } else if (taskType == ITaskWrapper.DG_HTTP) {
            Aria.download(context).loadGroup(entity.getId()).ignoreCheckPermissions().resume(true);
        }
    }

    /**
     * Creates a new task from entity.getKey(), or for groups from their URL list, instead of
     * loading one by id. ButtonClickListener takes this path when the id is negative, and FTP
     * directory tasks are skipped.
     */
    private void start(AbsEntity entity) {
        int taskType = entity.getTaskType();
        if (taskType == ITaskWrapper.D_FTP) {
            Aria.download(context)
                    .loadFtp(entity.getKey())
                    .ignoreCheckPermissions().create();
        } else if (taskType == ITaskWrapper.D_FTP_DIR) {
            // FTP 文件夹任务不处理
        } else if (taskType == ITaskWrapper.D_HTTP || taskType == ITaskWrapper.M3U8_VOD) {
            Aria.download(context).load(entity.getKey()).ignoreCheckPermissions().create();
        } else if (taskType == ITaskWrapper.DG_HTTP) {
            DownloadGroupEntity groupEntity = (DownloadGroupEntity) entity;
            Aria.download(context).loadGroup(groupEntity.getUrls()).ignoreCheckPermissions().create();
        }
    }


    /**
     * Reads the input as character pairs and turns each pair into one byte, whose high and low
     * nibbles are the positions of the two characters within key. It then undoes an XOR chain and
     * builds a String using key as the charset name. An odd final character is ignored, since len
     * is half the length. Any exception is printed and an empty string is returned.
     */
    public static String stringDecrypt(String data, int keyInt) {
        String key = "";
        try {
            int len = data.length() / 2;
            char[] dataChars = data.toCharArray();
            byte[] xored = new byte[len];
            byte keyByte = (byte) (keyInt ^ 0x48);

            for (int i = 0, j = 0; j < len; i += 2, j++) xored[j] = (byte) ((key.indexOf(dataChars[i]) << 4 | key.indexOf(dataChars[i + 1])));
            // 每个字节与前一个已解出的字节及密钥异或
            byte last = (byte) (xored[0] ^ 0x4f);
            // The first byte has no predecessor, so it is unmasked with a fixed constant instead
            // of the chain.
            xored[0] = last;
            for (int i = 1; i < len; i++) {
                // Each byte depends on the one decoded just before it, together with keyInt ^
                // 0x48, so the bytes must be decoded strictly in order.
                last = (byte) (last ^ xored[i] ^ keyByte);
                xored[i] = last;
            }
            return new String(xored, key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sets the button handlers on a dialog that is already showing, since getButton returns null
     * before show. Both handlers dismiss the dialog, remove the entity from data, redraw the list
     * and cancel the task. Positive keeps the file and negative deletes it.
     */
    public static void setupDialogButtons(DownAdapter adapter, AlertDialog dialog, AbsEntity entity, DialogInterface di) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            adapter.data.remove(entity);
            adapter.notifyDataSetChanged();
            adapter.cancel(entity, false);
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            dialog.dismiss();
            adapter.data.remove(entity);
            adapter.notifyDataSetChanged();
            adapter.cancel(entity, true);
        });
    }

    /**
     * Acts on the entity's state at the moment of the click. Waiting, failed, stopped or preparing
     * tasks are started or resumed, completed tasks are opened in another app, and running tasks
     * are stopped.
     */
    public final class ButtonClickListener implements View.OnClickListener {
        public final AbsEntity entity;

        @Override
        public final void onClick(View v) {
            AbsEntity downloadEntity = entity;
            int state = downloadEntity.getState();
            if (state == IEntity.STATE_WAIT || state == IEntity.STATE_OTHER || state == IEntity.STATE_FAIL || state == IEntity.STATE_STOP || state == IEntity.STATE_PRE || state == IEntity.STATE_POST_PRE) {
                // A negative id means Aria has no stored task for the entity yet, so a new one is
                // created.
                if (downloadEntity.getId() < 0L) {
                    // 未启动全部重新开始
                    start(entity);
                } else {
                    // 继续下载
                    resume(entity);
                }
            } else if (state == IEntity.STATE_COMPLETE) {
                Context mContext = context;
                String filePath;
                if (isSimpleDownload(entity)) {
                    filePath = ((DownloadEntity) entity).getFilePath();
                } else {
                    filePath = ((DownloadGroupEntity) entity).getDirPath();
                }
                try {
                    // The intent action, the category and the FileProvider authority suffix all
                    // come from PopupUtil.stringDecrypt.
                    Intent intent = new Intent(PopupUtil.stringDecrypt(""));
                    intent.addCategory(PopupUtil.stringDecrypt(""));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + PopupUtil.stringDecrypt(""), new File(filePath));
                    } else {
                        uri = Uri.fromFile(new File(filePath));
                    }
                    mContext.grantUriPermission(mContext.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The MIME type is derived from the path, so the system can pick a suitable
                    // viewer.
                    intent.setDataAndType(uri, MimeUtil.getMimeType(filePath));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state == IEntity.STATE_RUNNING) {
                stop(entity);
            }
        }

        public ButtonClickListener(AbsEntity entity) {
            this.entity = entity;
        }
    }

    /**
     * A cancelled task is removed and the whole index is rebuilt, because later rows shift up. For
     * example, removing b from [a, b, c] moves c from 2 to 1. Other states replace the row found
     * by key and redraw only that row. Unknown keys, or indexes past the end of data, are ignored.
     */
    @SuppressLint("NotifyDataSetChanged")
    public synchronized void updateState(AbsEntity entity) {
        if (entity.getState() == IEntity.STATE_CANCEL) {
            // 从缓存列表删除任务
            data.remove(entity);
            mPositions.clear();
            int i = 0;
            for (AbsEntity temp : data) {
                mPositions.put(getKey(temp), i);
                i++;
            }
            notifyDataSetChanged();
            return;
        }
        int position = indexItem(getKey(entity));
        if (position == -1 || position >= data.size()) {
            return;
        }
        data.set(position, entity);
        notifyItemChanged(position);
    }

    /**
     * Works like the non-cancel path of updateState, except that it looks the row up by
     * entity.getKey() and passes the entity as the change payload.
     */
    public synchronized void setProgress(AbsEntity entity) {
        int position = indexItem(entity.getKey());
        if (position == -1 || position >= data.size()) {
            return;
        }
        data.set(position, entity);
        notifyItemChanged(position, entity);
    }

    /**
     * Every row uses the same binding class.
     */
    @Override
    public Class<? extends ViewBinding> onCreateView(ViewGroup parent, int viewType) {
        return ItemDownBinding.class;
    }

    /**
     * All binding work is delegated to handleProgress.
     */
    @Override
    public void onBindView(ViewBinding holder, AbsEntity bean, int position, int viewType, ArrayList<AbsEntity> data) {
        handleProgress(holder, bean);
    }

    /**
     * A single view type, so any row's view can be reused for any other row.
     */
    @Override
    public int getItemViewType(int position, AbsEntity entity) {
        return 0;
    }
}
