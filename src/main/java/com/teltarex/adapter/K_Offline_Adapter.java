/*
 * Binds downloaded and in-progress videos to list rows and drives each row's download controls.
 * getView fills a recycled row from listitems. When a DownLoadModel sits at the same position in
 * download_list, getView also hooks it to the shared downloadCallBack, registers the row's
 * progress bar under its URL and wires the pause/resume and delete clicks. Progress callbacks find
 * the bar by URL through progressBars. onSuccess drops the URL from both maps, removes the
 * download record and renames the finished file. list_type picks the mode: 2 shows progress and
 * pause controls and deletes by URL, while any other value deletes by position.
 */
package com.teltarex.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarex.K_Application;
import com.teltarex.K_Constant;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.common.BitmapManager;
import com.teltarex.fragment.K_Download_Fragment;
import com.teltarex.model.DownLoadModel;
import com.teltarex.model.VideoModel;
import com.teltarex.util.BitmapUtil;
import com.teltarex.util.EncryptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class K_Offline_Adapter extends BaseAdapter {
	private Context context;
	private List<VideoModel> listitems;
	private LayoutInflater inflater;
	private BitmapManager bmpManager;
	/**
	 * Progress bars keyed by download URL. showProgress re-points a URL at whichever recycled row
	 * bound it last, and unmaps the URL that row showed before, so progress callbacks reach only
	 * the row now showing that URL.
	 */
	private Map<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();
	/**
	 * DownLoadModels keyed by URL. A URL is stored only the first time a row binds it, so later
	 * models for the same URL do not replace it. Entries leave on delete or on success.
	 */
	private Map<String, DownLoadModel> downloaders = new HashMap<String, DownLoadModel>();
	private ArrayList<DownLoadModel> download_list;
	private K_Application application;
	private Handler rehandler;
	/**
	 * Row mode. 2 shows the progress bar, makes the thumbnail a pause/resume toggle and deletes by
	 * URL. 1 always shows the related-item arrow. Any value but 2 deletes by position.
	 */
	private int list_type;
	private ImageLoader imageLoader;

	public K_Offline_Adapter(Context context, ArrayList<VideoModel> listitems,
			ArrayList<DownLoadModel> download_list, K_Application application,
			Handler rehandler, int list_type) {
		this.context = context;
		this.listitems = listitems;
		this.inflater = LayoutInflater.from(context);
		bmpManager = new BitmapManager();
		this.download_list = download_list;
		this.application = application;
		this.rehandler = rehandler;
		this.list_type = list_type;
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return listitems.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressWarnings("static-access")
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.k_offline_item_layout, null);
			holder = new Holder();
			holder.k_offline_item_progressBar = (ProgressBar) convertView
					.findViewById(R.id.k_offline_item_progressBar);// 下载进度条显示
			holder.k_offline_item_image = (ImageView) convertView
					.findViewById(R.id.k_offline_item_image);// 图片显示
			holder.k_offline_title = (TextView) convertView
					.findViewById(R.id.k_offline_title);// 标题显示
			holder.k_offline_item_time = (TextView) convertView
					.findViewById(R.id.k_offline_item_time);// 时间显示
			holder.k_offline_item_category = (TextView) convertView
					.findViewById(R.id.k_offline_item_category);// 类别显示
			holder.k_offline_item_country = (TextView) convertView
					.findViewById(R.id.k_offline_item_country);// 国家显示
			holder.k_offline_item_delete = (ImageView) convertView
					.findViewById(R.id.k_offline_item_delete);// “删除”按钮显示
			holder.k_offline_item_arrow = (ImageView) convertView
					.findViewById(R.id.k_offline_item_arrow);// 指向箭头图标显示
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The same position indexes both listitems and download_list, so the two lists must hold
		// the same video at each index for the controls to act on the right download.
		final VideoModel item = listitems.get(position);
		holder.k_offline_title.setText(item.getTitle());
		holder.k_offline_item_time.setText(String.format(context.getResources()
				.getString(R.string.k_listview_item_time), item.getLongtime()));
		holder.k_offline_item_category
				.setText(String.format(context.getResources().getString(
						R.string.k_listview_item_category),
						item.getClassTypeName()));
		holder.k_offline_item_country.setText(String.format(context
				.getResources().getString(R.string.k_listview_item_country),
				item.getFrom()));
		imageLoader.displayImage(item.getImgPath(),
				holder.k_offline_item_image, BitmapUtil.getImageLoaderOption());
		// The delete icon shows only while K_Download_Fragment.editMode is true. INVISIBLE keeps its
		// space, so the row layout does not shift.
		if (K_Download_Fragment.editMode) {
			holder.k_offline_item_delete.setVisibility(View.VISIBLE);
		} else {
			holder.k_offline_item_delete.setVisibility(View.INVISIBLE);
		}
		if (list_type == 2) {
			holder.k_offline_item_progressBar.setVisibility(View.VISIBLE);
		} else {
			holder.k_offline_item_progressBar.setVisibility(View.INVISIBLE);
		}
		if (list_type == 1) {
			holder.k_offline_item_arrow
					.setImageResource(R.drawable.k_content_related_listitem_icon);
		}
		// Captured for the delete listeners, so removeCompleteDownloadVideoData removes the record
		// at the position this row had when it was bound.
		final int index = position;
		// Only positions that also exist in download_list get a downloader. For example, with 5
		// videos and 3 downloaders, rows 3 and 4 take the else branch below.
		if (download_list.size() > 0 && position < download_list.size()) {
			// Every bind re-attaches the shared callback, so progress and completion for this
			// model always reach this adapter.
			download_list.get(position).setDownloadCallBack(downloadCallBack);
			final DownLoadModel downloader = download_list.get(position);
			// The arrow mirrors the current state: the pause icon while downloading and the
			// download icon otherwise. list_type 1 keeps the related-item icon either way.
			if (downloader.isDownLoading()) {
				if (list_type == 1) {
					holder.k_offline_item_arrow
							.setImageResource(R.drawable.k_content_related_listitem_icon);
				} else {
					holder.k_offline_item_arrow
							.setImageResource(R.drawable.k_offline_item_pause);
				}
			} else {
				if (list_type == 1) {
					holder.k_offline_item_arrow
							.setImageResource(R.drawable.k_content_related_listitem_icon);
				} else {
					holder.k_offline_item_arrow
							.setImageResource(R.drawable.k_offline_item_download);
				}
			}
			// Each bind resets the bar to 0 and registers it under the URL. onProgress callbacks
			// fill it in later.
			showProgress(0, downloader.getUrl(), holder.k_offline_item_progressBar);
			if (downloaders.get(downloader.getUrl()) == null) {
				downloaders.put(downloader.getUrl(), downloader);
			}
			final ImageView offline_item_arrow = holder.k_offline_item_arrow;
			// Tapping the thumbnail toggles the download and flips the icon to match. A running
			// download pauses and shows the download icon, and an idle one starts and shows the
			// pause icon.
			if (list_type == 2) {
				holder.k_offline_item_image
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (downloader.isDownLoading()) {
									downloader.pause();
									offline_item_arrow
											.setImageResource(R.drawable.k_offline_item_download);
								} else {
									offline_item_arrow
											.setImageResource(R.drawable.k_offline_item_pause);
									downloader.downloadFile();
								}
							}
						});
			}
			holder.k_offline_item_delete
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Pauses this row's downloader and drops its URL from the map. Then it
							// removes the record with type 0 and deletes the local file named by the
							// video id plus ".f4v".
							if (list_type == 2) {
								// 从显示列表中删除项
								downloader.pause();
								downloaders.remove(downloader.getUrl());
								deleteFunction(downloader.getUrl(), 0);
								// 删除本地对应视频文件
								String localvideofile = K_Constant.VIDEO_DOWNLOAD_PATH
										+ item.getId() + K_Constant.END_WITH;
								deleteFile(localvideofile);
							} else {
								// Completed-list path: it removes the record by position, sends
								// message 2 to the owner's handler, then deletes the local file. A
								// K_Exception is printed and also skips the file deletion.
								try {
									application
											.removeCompleteDownloadVideoData(index);
									rehandler.sendEmptyMessage(2);
									// 删除本地的视频文件
									String localvideofile = K_Constant.VIDEO_DOWNLOAD_PATH
											+ item.getId() + K_Constant.END_WITH;
									deleteFile(localvideofile);
								} catch (K_Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
		} else {
			holder.k_offline_item_delete
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Rows without a downloader delete only when list_type is not 2. In
							// list_type 2 the click does nothing.
							if (list_type != 2) {
								try {
									application
											.removeCompleteDownloadVideoData(index);
									rehandler.sendEmptyMessage(2);
									// 删除本地的视频文件
									String localvideofile = K_Constant.VIDEO_DOWNLOAD_PATH
											+ item.getId() + K_Constant.END_WITH;
									deleteFile(localvideofile);
								} catch (K_Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
		return convertView;
	}

	// 删除对应的视频文件
	private void deleteFile(String path) {
		File localVideoFile = new File(path);
		if (localVideoFile.exists()) {
			localVideoFile.delete();
		}
	}

	// 移除下载信息，并刷新界面
	private void deleteFunction(String url, int type) {
		try {
			boolean isdelete = application.removeDownloadVideoDataForUrl(url,
					type);
			if (isdelete) {
				application.removeDownloaderForUrl(url);
				rehandler.sendEmptyMessage(2);
			}
		} catch (K_Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgress(int progress, String url,
			ProgressBar bar) {
		// A max of 100 makes progress a percentage: onProgress(url, 40) fills 40% of the bar.
		bar.setMax(100);
		bar.setProgress(progress);
		// Order matters. values().remove unmaps the URL this recycled bar showed before. Doing it
		// after put would also unmap the new URL whenever that URL was already mapped to the same
		// bar.
		progressBars.values().remove(bar);
		progressBars.put(url, bar);
	}

	/**
	 * Updates only the bar currently registered for url. Before any row binds the URL, or after
	 * onSuccess, the lookup is null and the update is dropped.
	 */
	private void setProgress(int progress, String url) {
		ProgressBar bar = progressBars.get(url);
		if (bar != null) {
			bar.setProgress(progress);
		}
	}

	// 下载回调接口
	DownLoadModel.DownLoadCallBack downloadCallBack = new DownLoadModel.DownLoadCallBack() {
		// No action on failure or start; only progress and success change the rows.
		public void onFailure(String url) {
		}

		// Removes the URL from both maps first, so later progress calls find no bar. It then
		// deletes the record with type 1 and calls setEncryptionFile on the downloaded path. If
		// the file still exists there, it is renamed by cutting everything from the last dot and
		// appending K_Constant.END_WITH, so .../abc.tmp becomes .../abc plus END_WITH, and
		// setEncryptionFile runs again on the new path.
		public void onSuccess(String url, String desFileURL) {
			Toast.makeText(context, "下载完成！", Toast.LENGTH_SHORT).show();
			progressBars.remove(url);
			downloaders.remove(url);
			deleteFunction(url, 1);
			EncryptionUtil.setEncryptionFile(desFileURL);
			File file = new File(desFileURL);
			if (file.exists()) {
				int i = desFileURL.lastIndexOf(".");
				String newFilepath = desFileURL.substring(0, i);
				File newfile = new File(newFilepath + K_Constant.END_WITH);
				file.renameTo(newfile);
				EncryptionUtil.setEncryptionFile(newfile.getAbsolutePath());
			}
		}

		public void onProgress(String url, int progress) {
			setProgress(progress, url);
		}

		public void onStart(String url) {
		}

	};

	/**
	 * Caches a row's views in the view tag so recycled rows skip the findViewById lookups.
	 */
	static class Holder {
		TextView k_offline_title, k_offline_item_time,
				k_offline_item_category, k_offline_item_country;
		ImageView k_offline_item_image, k_offline_item_delete,
				k_offline_item_arrow;
		ProgressBar k_offline_item_progressBar;
	}

}
