/*
 * Asks the server for the latest version and either offers a full download or, when no newer
 * version exists, applies hot-fix patches in the background. checkUpdate sends the request;
 * handleVersionResponse saves the version, posts a version event and compares version codes.
 * applyPatches then downloads each patch into the files directory, checks its MD5 and hands it to
 * the patch manager, reporting each outcome through ApiLog. The static patching flag is shared
 * between calls so that a second patch run is not started while one is running.
 */
package com.ixronix.lucky.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.alipay.euler.andfix.AndFixManager;
import com.alipay.euler.andfix.Compat;
import com.alipay.euler.andfix.patch.PatchManager;
import com.android.volley.VolleyError;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.permission.PermissionCallback;
import com.common.permission.PermissionUtil;
import com.common.util.DigestUtils;
import com.common.util.Md5Util;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiLog;
import com.ixronix.lucky.api.ApiSystem;
import com.ixronix.lucky.app.other.App;
import com.ixronix.lucky.app.other.DownloadService;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.other.DownloadInfo;
import com.ixronix.lucky.bean.system.MPatch;
import com.ixronix.lucky.bean.system.MVersion;
import com.ixronix.lucky.bean.system.RespVersion;

import java.io.File;
import java.util.ArrayList;

/**
 * APP更新相关
 */
public class UpdateUtils {

	static ApiSystem    apiSystem = new ApiSystem("api_system");
	/**
	 * Set true by the background patch task and back to false when its loop ends; applyPatches
	 * does not queue a new task while it is true.
	 */
	static boolean      patching = false;

	/**
	 * 检测app更新
	 */
	public static void checkUpdate() {
		apiSystem.checkVersion(new IReqCallback<RespVersion>() {
			@Override
			public void deliverResponse(RespVersion respVersion) {
				onVersionResponse(respVersion);
			}

			// Network failures are ignored: no version is saved, no event posted, no dialog shown
			// and no patching started.
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}

			public void onVersionResponse(RespVersion response) {
				handleVersionResponse(response);
			}
		});
	}

    /**
     * 检测版本是否更新
     */
	private static void handleVersionResponse(final RespVersion response) {
		// A null anywhere in the response, result or data chain means nothing is saved, posted or
		// applied.
		if (response != null && response.getResult() != null && response.getResult().getData() != null) {
			final MVersion data = response.getResult().getData();

			// 保存版本
			ApiSystem.saveVersion(data);

			// 检测更新事件
			LuckyEventBusEntity busEntity = new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.TYPE_VERSION);
			busEntity.setTag(data);
			busEntity.post();
			final Activity activity = AppContext.getTopActivity();

			// 发现新版本
            int currentVersionCode = AppContext.getVersionCode();

            // A higher server version code shows the update dialog, e.g. server 12 against
            // installed 11; an equal or lower code goes straight to patching.
            if (data.getVersions() > currentVersionCode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.version_update);
                builder.setMessage(data.getUpdesp());
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling a forced update exits the app; cancelling an optional one
                        // falls back to patching the current install.
                        if (data.getForce() == 1) { //如果强制更新，退出应用。
                            App.exitApp(false);
                        } else {
                            applyPatches(data);
                        }
                    }
                });
                builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //更新
                        DownloadInfo info = new DownloadInfo();
                        info.url = data.getDownloadurl(); //下载地址
                        info.title = AppContext.instance.getResources().getString(R.string.app_name);
                        info.content = data.getUpdesp(); //下载文件的描述
                        // The download service starts only after the permission request with code
                        // 17 is granted; a denial does nothing further.
                        PermissionUtil.requestPermission(activity, 17, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                DownloadService.start(activity, info);
                            }

                            @Override
                            public void onDenied() {

                            }
                        });
                    }
                });
                // Without this, back or an outside tap could dismiss a forced dialog without
                // running either button's handler.
                if (data.getForce() == 1) { //如果强制更新，dialog不能取消
                    builder.setCancelable(false);
                }
                builder.show();
            } else {
                applyPatches(data);
            }
		}
	}

    /**
     * 应用补丁
     */
	private static void applyPatches(MVersion data) {
		boolean compat = Compat.isSupport();
		// Reports 1 or 0 through ApiLog for patch support before any patch work, even when a run
		// is already in progress.
		ApiLog.getInstance().onPageSelected(compat ? 1 : 0);
		if (compat && !patching) {
			final ArrayList<MPatch> patches = data.getPatch();
			// With no patch list nothing is queued and the flag stays as it was.
			if (patches == null) return;
			ThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					patching = true;
					PatchManager patchManager = AndFixManager.getInstance(AppContext.instance);
					for (MPatch patch : patches) {
						if (patch == null) {
							continue;
						}
						// The file name is a hash of the patch URL, so the same URL always maps to
						// the same cached file and a later run can reuse it.
						String fileName = DigestUtils.hash(patch.getUrl()) + ".apatch";
						String path = AppContext.instance.getFilesDir() + File.separator + fileName;
						String md5 = Md5Util.getFileMd5(path);
						// Downloads only when the cached file is missing (MD5 null) or its digest
						// differs from the expected one; a matching cached file is reused with no
						// network access.
						if (md5 == null || !md5.equals(patch.getMd5())) {
							WebUtils.download(patch.getUrl(), path);
						}

						// Recomputed because the download may have replaced the file or failed to
						// write it.
						md5 = Md5Util.getFileMd5(path);
						// A file that still fails the digest check is skipped without any report.
						if (patch.getMd5().equals(md5)) {
							try {
								// A true result is reported as applied; a false result is reported
								// separately with the digest and a null second argument.
								if (patchManager.addPatch(path)) {
									ApiLog.getInstance().onThingTypeSelected(md5);
									logPatchApplied(md5);
								} else {
									ApiLog.getInstance().onAdClicked(md5, null);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					patching = false;
				}
			});
		}
	}

    /**
     * 补丁应用成功，统计日志
     */
	private static void logPatchApplied(String md5) {
		// Reports the applied patch's digest through ApiLog, in addition to the report made just
		// before it in the patch loop.
		ApiLog.getInstance().onNetChanged(md5);
	}
}
