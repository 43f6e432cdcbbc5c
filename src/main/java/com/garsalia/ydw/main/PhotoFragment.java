/*
 * Lets the user attach up to three images, either taken with the camera or picked in a chooser
 * screen, and shows them as square thumbnails in a grid. The attached items live in the shared
 * JYApplication.fileItems list, while this fragment keeps their decoded bitmaps in bmps at
 * matching indices, so both lists must grow and shrink together. setType starts a permission flow
 * that ends in dealTypeDo, which launches the camera or the chooser. onActivityResult turns the
 * result into items and hands them to createBitmap, which decodes them on a worker thread and
 * appends to both lists through the handler. Tapping an image opens a preview screen, and on
 * return clearDeleteDBmps drops the bitmaps of items removed there.
 */
package com.garsalia.ydw.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.frame.filechoose.FileUtils;
import com.garsalia.ydw.bean.FaxFileItem;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.yxt.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

public class PhotoFragment extends JYFragment {

	/**
	 * Static file the camera writes to; it is set in takePhoto, read and cleared in
	 * onActivityResult, and kept in the saved state so the path survives a recreated fragment
	 * while the camera app is open.
	 */
	private static File photoFile;
	private GridView gv_photos;
	private GridAdapter adapter;
	/**
	 * Decoded thumbnails, one per entry of JYApplication.fileItems and in the same order; the grid
	 * draws from this list, not from the items.
	 */
	private ArrayList<Bitmap> bmps = new ArrayList<Bitmap>();
	/**
	 * Side length in pixels of each square grid cell, read once in onCreate.
	 */
	private int width;
	/**
	 * Snapshot of JYApplication.fileItems taken before the preview screen opens, compared with the
	 * shared list afterwards to find removed items.
	 */
	private ArrayList<FaxFileItem> tempFileList = new ArrayList<FaxFileItem>();
	private final static int REQUEST_CHOICE_PHOTO = 200;

	/** 拍照 */
	public static final int TAKEPHOTO = 1;
	/** 选择照片 */
	public static final int CHOOSEFILEPHOTO = 2;

	/**
	 * Which action dealTypeDo performs once permissions are granted; the camera unless setType
	 * chose otherwise.
	 */
	private int dealType = TAKEPHOTO;

	/**
	 * Request codes for the camera and for the preview screen; onActivityResult switches on them.
	 */
	private static final int MEMO_CODE = 101;
	private static final int MEMO_PREVIEW_CODE = 102;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.width = GlobalUtil.getThumbnailWidth(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setContentView(R.layout.v5_fragment_photo);

		adapter = new GridAdapter();
		gv_photos = (GridView) view.findViewById(R.id.gv_photos);
		gv_photos.setOnItemClickListener(new GvPhotoItemListener());
		gv_photos.setAdapter(adapter);

		return view;
	}

	/**
	 * Message 0 carries the FaxFileItem that failed to load, 1 rebuilds the adapter, and 2
	 * refreshes the grid after a bitmap was added.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 异常终止
				JYApplication.getInstance().hideLoadingDialog();
				FaxFileItem unMarkedobj = (FaxFileItem) msg.obj;
				try {
					JYTools.showToastAtTop(getActivity(), "加载图片" + unMarkedobj.getFileName()
							+ "失败!");

				} catch (Exception localException) {
					localException.printStackTrace();

				}

				break;
			case 1: // 结束加载POPMSG
				JYApplication.getInstance().hideLoadingDialog();
				// A fresh adapter makes the grid rebind every cell from bmps.
				adapter = new GridAdapter();
				gv_photos.setAdapter(adapter);
				break;
			case 2:
				JYApplication.getInstance().hideLoadingDialog();
				// The grid may have been hidden while the list was empty; it is shown again once
				// the first item arrives.
				if (gv_photos.getVisibility() == View.GONE && JYApplication.fileItems.size() > 0) {
					gv_photos.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	class GvPhotoItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// position is used as an index into the shared item list, which relies on bmps and
			// fileItems having the same order.
			FaxFileItem fileitem = JYApplication.fileItems.get(position);
			String etx = FileUtils.getExtension(fileitem.getFilePath());
			if (".jpg".equalsIgnoreCase(etx) || ".jpeg".equalsIgnoreCase(etx)
					|| ".png".equalsIgnoreCase(etx)) { // preview
				if (!tempFileList.isEmpty()) {
					tempFileList.clear();
				}
				// The snapshot lets clearDeleteDBmps tell, by index, which items the preview
				// screen removed.
				tempFileList.addAll(JYApplication.fileItems);

				String[] paths = null;
				ArrayList<String> s = new ArrayList<String>();
				for (int i = 0; i < JYApplication.fileItems.size(); i++) {
					FaxFileItem m = JYApplication.fileItems.get(i);
					s.add(m.getFilePath());
				}
				// Every item's path is passed, so the preview gets the full list with position
				// pointing at the tapped one.
				paths = s.toArray(new String[0]);

				Intent intent = new Intent(getActivity(), V5_PhotoActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("selectPath", fileitem.getFilePath());
				intent.putExtra("paths", paths);
				startActivityForResult(intent, MEMO_PREVIEW_CODE);
			}

		}
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bmps == null ? 0 : bmps.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return bmps == null ? null : bmps.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built on every call and convertView is not reused; each cell is a
			// width-by-width square, cropped to fill.
			ImageView iv = new ImageView(getActivity());
			iv.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			iv.setScaleType(ScaleType.CENTER_CROP);
			iv.setLayoutParams(new GridView.LayoutParams(width, width));
			Bitmap bmp = bmps.get(position);
			iv.setImageBitmap(bmp);
			return iv;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Empty lists are not saved, so onViewStateRestored then leaves the shared list as it is.
		if (JYApplication.fileItems != null && JYApplication.fileItems.size() > 0) {
			outState.putSerializable("fileItems", JYApplication.fileItems);
		}
		if (photoFile != null) {
			outState.putSerializable("photoFile", photoFile);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			Serializable files = savedInstanceState.getSerializable("fileItems");
			Serializable photo = savedInstanceState.getSerializable("photoFile");

			if(photo != null){
				photoFile = (File) photo;
			}
			if (files != null) {
				JYApplication.fileItems = (ArrayList<FaxFileItem>) files;
			}

			if (this.adapter != null) {

				if (this.gv_photos != null) {

					if (JYApplication.fileItems.size() != 0) {
						this.gv_photos.setVisibility(View.VISIBLE);
					} else {
						this.gv_photos.setVisibility(View.GONE);
					}
				}

				// The list is copied and the shared one cleared because createBitmap appends each
				// decoded item back to JYApplication.fileItems; without the clear every item would
				// appear twice and bmps would no longer line up with it.
				ArrayList< FaxFileItem> allTempFiles = new ArrayList<FaxFileItem>(JYApplication.fileItems);
				JYApplication.fileItems.clear();
				createBitmap(allTempFiles);
			}

		}
	}

	/**
	 * Size limit in bytes, 204800, above which an unselected image is compressed in createBitmap.
	 */
	private static final int MAX_SIZE = 200 * 1024;
	/**
	 * Upper bound on attached items; takePhoto and chooseSysPhoto both check the room left against
	 * it.
	 */
	private static final int MAXPHOTOSIZE = 3;

	/**
	 * 拍照备忘录
	 */
	public void takePhoto() {

		try {

			// Room left for more items: with two attached this is 1, and with three it is 0, so
			// the method stops with a message.
			int remindMax = MAXPHOTOSIZE - JYApplication.fileItems.size();
			if (!(remindMax > 0)) {
				JYTools.showAppMsg("最多支持选择" + MAXPHOTOSIZE + "个文件.");
				return;
			}

			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String fileName = "memo_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
			// The millisecond timestamp gives each capture its own file name in PictureUtil's
			// directory.
			photoFile = new File(PictureUtil.getFileDir(), fileName);

			Uri fileUri = PictureUtil.getPictureFileUri(photoFile, getActivity(), camera);

			// When no URI can be built for the file, the camera is not started and only a toast is
			// shown.
			if (fileUri != null) {
				camera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(camera, MEMO_CODE);
			} else {
				JYTools.showToast(getActivity(), "图片错误");
			}

		} catch (Exception e) {
			JYTools.showAppMsg("对不起,调用相机失败,请查看相机是否被占用.");
			e.printStackTrace();
		}

	}

	/**
	 * 选择系统照片
	 */
	public void chooseSysPhoto() {
		try {
			Intent photo = new Intent(getActivity(), V5_ChoosePhotoActivity.class);
			int remindMax = MAXPHOTOSIZE - JYApplication.fileItems.size();
			if (remindMax > 0) {
				// The chooser is given the remaining count, for example 3 - 1 = 2 when one item is
				// attached.
				photo.putExtra("max_choose", MAXPHOTOSIZE - JYApplication.fileItems.size());
				startActivityForResult(photo, REQUEST_CHOICE_PHOTO);
			} else {
				JYTools.showAppMsg("最多支持选择" + MAXPHOTOSIZE + "个文件.");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only records the action and starts the permission check; the action itself runs from the
	 * permission callback through dealTypeDo. Values other than TAKEPHOTO and CHOOSEFILEPHOTO do
	 * nothing.
	 */
	public void setType(int type) {
		this.dealType = type;
		if (dealType == TAKEPHOTO) {
			getPermissionsCamera();
		} else if (dealType == CHOOSEFILEPHOTO) {
			getPermissionsPhoto();
		}

	}

	public void dealTypeDo() {
		if (dealType == TAKEPHOTO) {
			takePhoto();
		} else if (dealType == CHOOSEFILEPHOTO) {
			chooseSysPhoto();
		}
	}

	// 相机权限
	private void getPermissionsCamera() {

		final String[] permission = {Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};
		final int PERMISSION_CAMERA = 0;
		final int PERMISSION_READ = 1;
		final int PERMISSION_WRITE = 2;

		boolean isPermissionCamera = ContextCompat.checkSelfPermission(getActivity(), permission[PERMISSION_CAMERA])
				== PackageManager.PERMISSION_GRANTED;
		boolean isPermissionRead = ContextCompat.checkSelfPermission(getActivity(), permission[PERMISSION_READ])
				== PackageManager.PERMISSION_GRANTED;
		boolean isPermissionWrite = ContextCompat.checkSelfPermission(getActivity(), permission[PERMISSION_WRITE])
				== PackageManager.PERMISSION_GRANTED;

		// ======是否已经允许权限=====
		if (isPermissionCamera && isPermissionRead && isPermissionWrite) {
			requestPermissionsCamera();
			return;
		}

		// Otherwise an explanation dialog comes first; only its confirm button continues to the
		// request, and cancel ends the flow with nothing done.
		String permissionText = getResources().getString(R.string.app_short_name)+"将使用您的相机和存储权限，用于拍摄照片发表评论";
		DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "温馨提示", permissionText, "知道了",
				(dialog, which) -> {
					requestPermissionsCamera();
				}, "取消", (dialog, which) -> {

				});


	}

	/**
	 * 读取权限
	 */
	private void getPermissionsPhoto() {

		final String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};
		final int PERMISSION_READ = 0;
		final int PERMISSION_WRITE = 1;

		boolean isPermissionRead = ContextCompat.checkSelfPermission(getActivity(), permission[PERMISSION_READ])
				== PackageManager.PERMISSION_GRANTED;
		boolean isPermissionWrite = ContextCompat.checkSelfPermission(getActivity(), permission[PERMISSION_WRITE])
				== PackageManager.PERMISSION_GRANTED;

		// ======是否已经允许权限=====
		if (isPermissionRead && isPermissionWrite) {
			requestPermissionsPhoto();
			return;
		}

		String permissionText = getResources().getString(R.string.app_short_name)+"将使用您的存储权限，用于上传照片发表评论";
		DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "温馨提示", permissionText, "知道了",
				(dialog, which) -> {
					requestPermissionsPhoto();
				}, "取消", (dialog, which) -> {

				});


	}


	// 请求权限回调
	private void requestPermissionsCamera() {
		// The callback runs dealTypeDo only on success; the dealType read there is the one last
		// set by setType.
		PermissionUtil.requestPermissions(getActivity(), "获取相册权限失败！", isSuccess -> {

			if (isSuccess) {
				dealTypeDo();
			}
		}, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

	}

	private void requestPermissionsPhoto() {
		PermissionUtil.requestPermissions(getActivity(), "获取相册权限失败！", isSuccess -> {

			if (isSuccess) {
				dealTypeDo();
			}
		}, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case REQUEST_CHOICE_PHOTO:

			if (resultCode == Activity.RESULT_OK) {

				ArrayList<FaxFileItem> newItems = new ArrayList<FaxFileItem>();

				// photoFile is reused for each chosen path and ends up pointing at the last one.
				photoFile = null;
				// The chosen files are read from the FileStore.fileMap keys rather than from the
				// result Intent; each file length is cast to int for the item size.
				for (String path : FileStore.fileMap.keySet()) {
					photoFile = new File(path);
					FaxFileItem newItem = new FaxFileItem(photoFile.getName(), (int) photoFile.length(),
							photoFile.getPath());
					newItems.add(newItem);
				}

				refreshDataFromFileStore(newItems);

			}

			break;

		case MEMO_CODE:

			if (resultCode == Activity.RESULT_OK) {
				if (photoFile != null) {

					// Rotation is adjusted before the length is read, so the item size reflects
					// the file after changeAngle.
					PictureUtil.changeAngle(photoFile.getPath());

					FaxFileItem fileItem = new FaxFileItem(photoFile.getName(), (int) photoFile.length(),
							photoFile.getPath());
					ArrayList<FaxFileItem> itemList = new ArrayList<FaxFileItem>();
					itemList.add(fileItem);
					// Cleared so a later result cannot reuse this capture.
					photoFile = null;


					refreshDataFromFileStore(itemList);
				}
			}
			break;
		case MEMO_PREVIEW_CODE:
			// Runs for any result code, since the preview screen may have removed items from the
			// shared list either way.
			clearDeleteDBmps();
			break;
		default:
			break;
		}

	}

	private void clearDeleteDBmps() {

		int cSize = JYApplication.fileItems.size();
		// When the preview removed everything, all bitmaps are recycled and the grid is hidden.
		if (cSize == 0) {
			clearBitmap();
			adapter.notifyDataSetChanged();
			gv_photos.setVisibility(View.GONE);
			return;
		} else if (cSize == MAXPHOTOSIZE) {
			return;
		}

		int tSize = tempFileList.size();

		if (tSize == cSize) {
			return;
		}

		// Works on a copy of bmps, aligned by index with tempFileList. For snapshot [A, B] and
		// current [B], A at index 0 is missing, so index 0 is removed from both lists, i goes back
		// to 0 and tSize to 1, B is kept, and bmps ends as [bitmap of B].
		ArrayList<Bitmap> temp_bitmaps = new ArrayList<Bitmap>(bmps);
		for (int i = 0; i < tSize; i++) {

			FaxFileItem t = tempFileList.get(i);
			if (!JYApplication.fileItems.contains(t)) { // 所选项则进行遍历 删除
				tempFileList.remove(i);
				Bitmap dbm = temp_bitmaps.remove(i);
				// The removed bitmap is recycled at once; notifyDataSetChanged below redraws the
				// grid without it.
				dbm.recycle();
				i--;
				tSize--;
			}

		}

		bmps = temp_bitmaps;
		adapter.notifyDataSetChanged();

	}

	/**
	 * Shows the grid when the shared list has items and hides it when the list is empty.
	 */
	public void updateList(ArrayList<FaxFileItem> fileList) {
		if (gv_photos != null) {
			if (JYApplication.fileItems.size() != 0) {
				gv_photos.setVisibility(View.VISIBLE);
			} else {
				gv_photos.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 从文件管理器刷新数据
	 */
	public void refreshDataFromFileStore(final ArrayList<FaxFileItem> newItems) {
		createBitmap(newItems);
		// Visibility is set right away, before the worker thread has added anything, as long as
		// there is something to load.
		if (gv_photos != null && (newItems != null && !newItems.isEmpty())) {
			gv_photos.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 创建图片bitmap
	 */
	private void createBitmap(final ArrayList<FaxFileItem> newItems) {
		if (newItems == null || newItems.isEmpty()) {
			return;
		}
		// Decoding runs off the main thread, while bmps and JYApplication.fileItems are changed on
		// the handler's thread. Each item posts message 2 so the grid refreshes item by item.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A null shared list is replaced by an empty one before any item is appended.
				if(JYApplication.fileItems == null){
					JYApplication.fileItems = new ArrayList<FaxFileItem>();
				}
				for (Iterator<FaxFileItem> iterator = newItems.iterator(); iterator.hasNext();) {
					FaxFileItem faxFileItem = null;
					try {
						faxFileItem = iterator.next();
						final ArrayList<Bitmap> itemBmps = new ArrayList<Bitmap>();
						final FaxFileItem addItem;
						// Unselected items larger than MAX_SIZE are compressed to a new file and
						// replaced by an item built from that file; all others are decoded as they
						// are and keep their original item.
						if(!(faxFileItem .isSelected()) && faxFileItem.getFileSize() > MAX_SIZE){
							File compressFile = JYTools.compressImage(faxFileItem.getFilePath(), itemBmps);
							addItem = new FaxFileItem(compressFile);  
						}else{
							Bitmap createBmp = FileStore.revitionImageSize(faxFileItem.getFilePath());
							itemBmps.add(createBmp);
							addItem = faxFileItem;
						}
						// The bitmap and the item are appended together on the handler's thread,
						// which keeps bmps and fileItems at matching indices; this runnable is
						// queued before message 2, so the refresh sees the new entry.
						handler.post(new Runnable() {
							@Override
							public void run() {
								bmps.addAll(itemBmps);
								JYApplication.fileItems.add(addItem);
							}
						});
						handler.sendEmptyMessage(2);
					} catch (ConcurrentModificationException e) {
						System.out.println("---ConcurrentModificationException");
						e.printStackTrace();
						break;
					}  catch (Exception e) {
						e.printStackTrace();
						// The failed item is taken out of the caller's list and reported by name
						// through message 0; loading continues with the next item.
						iterator.remove();
						handler.sendMessage(handler.obtainMessage(0, faxFileItem));
					}
				}
			}
		}).start();
	}

	/**
	 * 清空缓存
	 */
	public void clearBitmap() {
		// Bitmaps are taken from the front and recycled one by one; JYApplication.fileItems is
		// left untouched, so callers must keep the two lists in step.
		if (bmps != null) {
			while (!bmps.isEmpty()) {
				Bitmap bmp = bmps.remove(0);
				bmp.recycle();
			}
		}
	}

}
