/*
 * Lets the user pick photos up to a server-given allowance, compress them, preview them in a grid
 * and upload them for one room. On start it fetches the user's rooms. A single room is used
 * directly, and several are offered in a choice dialog through the handler. The chosen room id
 * then drives a request for how many photos may still be added. Picked images are compressed one
 * by one into imgList and shown as removable tiles tracked in img. Uploading walks imgList in
 * order: each file goes to OSS, its name is then posted with the room id, and the next index
 * starts only after that succeeds; past the last index the screen closes.
 */
package com.bradator.youlibao.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.bradator.youlibao.R;
import com.bradator.youlibao.framework.Caches;
import com.bradator.youlibao.framework.control.BaseActivity;
import com.bradator.youlibao.framework.control.ChoiceDialog;
import com.bradator.youlibao.framework.control.LoadingDialog;
import com.bradator.youlibao.framework.control.NetBarView;
import com.bradator.youlibao.framework.control.TopBarView;
import com.bradator.youlibao.framework.impl.OnLubanLisenter;
import com.bradator.youlibao.framework.model.CommondQuery;
import com.bradator.youlibao.framework.model.GetPhotoCountQuery;
import com.bradator.youlibao.framework.model.GetRoomQuery;
import com.bradator.youlibao.framework.model.SignModel;
import com.bradator.youlibao.framework.utility.CompressPicFileUtil;
import com.bradator.youlibao.framework.utility.JsonUtils;
import com.bradator.youlibao.framework.utility.LogUtils;
import com.bradator.youlibao.framework.utility.OssUtils;
import com.bradator.youlibao.framework.utility.TextUtils;
import com.bradator.youlibao.framework.utility.ToastUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpPhotoActivity extends BaseActivity implements View.OnClickListener {
	private TopBarView topBarView;
	private TextView textMiddle;
	private Button btnBack;
	private NetBarView netBarView;
	private LoadingDialog dialog;
	private InvokeParam invokeParam;
	private TakePhoto takePhoto;
	private Uri imageUri;
	private File photofile = null;
	private String filename;
	/**
	 * Tiles currently shown, keyed by the tag stored on each tile's delete button so a delete can
	 * find its file.
	 */
	private Map<String,File> img = new HashMap<String,File>();
	/**
	 * Files in upload order. Each file added here also has an entry in img, and a delete removes
	 * it from both.
	 */
	private List<File> imgList = new ArrayList();
	/**
	 * Starts at 9 and is replaced by the count the server returns in getPhotoQuery. The picker
	 * limit and the add-tile check both compare against it.
	 */
	private int maxLenght = 9;
	Button btn_update_pic;
	RelativeLayout rlImg;
	GridLayout glLayout;
	ImageView img_add;
	TextView tvUpload;
	private GetRoomQuery getRoomQuery;
	private String roomId;
	public static final int GET_ROOM_ID = 3000;
	/**
	 * Created on the main thread, so it handles messages there. getRoomQuery posts GET_ROOM_ID
	 * only after storing the room list in the getRoomQuery field that this code reads.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==GET_ROOM_ID){
				ChoiceDialog choiceDialog=new ChoiceDialog(UpPhotoActivity.this);
				choiceDialog.setTextTitle("选择房产");
				ArrayList<ChoiceDialog.Choice> list = new ArrayList<ChoiceDialog.Choice>();
				// Choice labels are built in row order, so a clicked position indexes straight
				// back into the same rows to get the room id.
				for (int i=0;i<getRoomQuery.getRows().size();i++){
					list.add(new ChoiceDialog.Choice(getRoomQuery.getRows().get(i).getBuild_room_name().toString()));
				}
				choiceDialog.setChoices(list);
				choiceDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						roomId=getRoomQuery.getRows().get(position).getRoom_id();
						// Choosing a room fetches its remaining photo allowance. The upload button
						// is only made visible once that request succeeds.
						getPhotoQuery();
					}
				});
				choiceDialog.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_up_photo;
	}

	private void initView(){
		tvUpload=findViewById(R.id.tv_upload);
		img_add = findViewById(R.id.img_add);
		rlImg = findViewById(R.id.rl_img);
		glLayout = findViewById(R.id.gl_layout);
		btn_update_pic = findViewById(R.id.btn_update_pic);
		btn_update_pic.setOnClickListener(this);
		img_add.setOnClickListener(this);
		dialog=new LoadingDialog(this);
		topBarView = this.findViewById(R.id.update_pic_top_bar);
		textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
		btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
		netBarView = this.findViewById(R.id.update_pic_net_bar);
		this.enabledNetBar(netBarView);
		textMiddle.setText(R.string.life_service_up_photo);
		btnBack.setOnClickListener(this);
		dialog.setText(R.string.loading_dialog_text_response);
		// The loading dialog stays up from here until the room request answers or fails.
		dialog.show();
		getRoomQuery();
	}

	private void getRoomQuery() {
		String url= GetRoomQuery.URL;
		SignModel signModel=new SignModel();
		// The header and the in_date, interface_id and timestamp params all come from one fresh
		// SignModel, and the user's phone selects whose rooms are returned.
		OkGo.<String>post(url)
				.headers(signModel.getSignKey(), signModel.getSign())
				.params("in_date", signModel.getIn_date())
				.params("interface_id", signModel.getInterface_id())
				.params("user_phone",Caches.getUserQuery().getUserPhone())
				.params(signModel.getTimestampKey(), signModel.getTimestamp())
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						dialog.dismiss();
						LogUtils.info(UpPhotoActivity.class,"getRoomQuery sucess:"+ response.body());

						if(response != null && response.body() != null) {
							// This local result shadows the field. The field is set only when
							// there are several rooms, because only the dialog path reads it
							// later.
							GetRoomQuery getRoomQuery = JsonUtils.fromJson(response.body(), GetRoomQuery.class);
							if(getRoomQuery != null) {
								String code = getRoomQuery.getCode();
								// A response whose code is not "0" ends here with no message, and
								// the dialog is already dismissed.
								if (code != null && code.equals("0")) {
									if (getRoomQuery.getRows().size()==0){
										ToastUtils.showMessage("请添加房产");
										return;
									}
									else if (getRoomQuery.getRows().size()==1){
										roomId=getRoomQuery.getRows().get(0).getRoom_id();
										getPhotoQuery();
									}
									else if (getRoomQuery.getRows().size()>1){
										UpPhotoActivity.this.getRoomQuery=getRoomQuery;
										// A zero delay still goes through the handler, so the
										// dialog is built from the message queue rather than
										// inside this callback.
										handler.sendMessageDelayed(handler.obtainMessage(GET_ROOM_ID),0);
									}

								}
							} else {
								ToastUtils.showMessage(R.string.error_network_data);
							}
						}
					}

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						LogUtils.info(UpPhotoActivity.class, "getRoomQuery error response========>" + response.body());
						dialog.dismiss();
						ToastUtils.showMessage(R.string.error_network_data);
					}

					@Override
					public void onStart(Request<String, ? extends Request> request) {
						super.onStart(request);
						LogUtils.info(UpPhotoActivity.class, "getRoomQuery onstart:" + request.getParams());
						dialog.show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_add:
				// Once the shown tiles reach the allowance, tapping the add tile does nothing.
				if (img.size() == maxLenght) {
					return;
				}
				Album.image(this) // 选择图片。
						.multipleChoice()
						.requestCode(200)
						.camera(true)
						.columnCount(3)
						.selectCount(maxLenght - img.size())
						.widget(Widget.newDarkBuilder(this).title("电子相册").build())
						.onResult(new Action<ArrayList<AlbumFile>>() {
							@Override
							public void onAction(int requestCode, ArrayList<AlbumFile> result) {
								// Each path is compressed separately. Tiles appear as each
								// compression succeeds, and a failed one is reported and skipped.
								for (int i = 0; i < result.size(); i++) {
									String path = result.get(i).getPath();
									compressFile(path);
								}
							}
						})
						.onCancel(new Action<String>() {
							@Override
							public void onAction(int requestCode, String result) {
								ToastUtils.showMessage("取消");
							}
						})
						.start();
				break;

			case R.id.btn_update_pic:
				// Without a chosen room there is nothing to attach the photos to, so the upload
				// does not start.
				if (TextUtils.isEmpty(roomId)){
					ToastUtils.showMessage("请添加房产");
					return;
				}
				dialog.show();
				// Starts the upload chain at the first file. Each later index is started from the
				// previous file's recorded success.
				updatePic(0);
				break;
			case R.id.top_bar_btn_back:
				finish();
				break;
		}
	}

	private void compressFile(String path) {

		CompressPicFileUtil.compressFile(new File(path), new OnLubanLisenter() {
			@Override
			public void start() {

			}

			@Override
			public void success(File file) {
				setAddImg(file);
				// Files join imgList as their compressions finish, so the upload order is the
				// order of completion, not of selection.
				imgList.add(file);
			}

			@Override
			public void fail() {
				ToastUtils.showMessage("图片压缩失败");
			}
		});
	}

	private void setAddImg(File file) {
		final View view = LayoutInflater.from(this).inflate(R.layout.main_view_add_img_177wh, null);
		final ImageView ivPic = view.findViewById(R.id.iv_pic);
		final ImageView ivDelete = view.findViewById(R.id.iv_delete);
		ivDelete.setVisibility(View.VISIBLE);
		if (file != null) {
			Glide.with(this).load(file).into(ivPic);
		}
		// The key is the current time in milliseconds as text followed by the number of tiles
		// already shown. A tile added while two are shown gets the millisecond string with "2"
		// appended.
		String key = getTimeStamp() + img.size();
		ivDelete.setTag(key);
		img.put(key, file);
		// The add tile is hidden once the allowed count is shown, and any delete shows it again.
		if (img.size() >= maxLenght) {
			rlImg.setVisibility(View.GONE);
		}
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				// The removed File is the same object that was added to imgList, so removing it
				// there drops it from the upload order too.
				File removed = img.remove(tag);
				imgList.remove(removed);
				glLayout.removeView(view);
				rlImg.setVisibility(View.VISIBLE);
			}
		});
		// Inserted before the grid's last child, so that child stays at the end as tiles are
		// added. On an empty grid the index is -1, which appends.
		glLayout.addView(view, glLayout.getChildCount() - 1);
	}

	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	private void getPhotoQuery() {
		String url= GetPhotoCountQuery.URL;
		SignModel signModel=new SignModel();
		OkGo.<String>post(url)
				.headers(signModel.getSignKey(), signModel.getSign())
				.params("in_date", signModel.getIn_date())
				.params("interface_id", signModel.getInterface_id())
				.params("room_id",roomId)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						dialog.dismiss();
						LogUtils.info(UpPhotoActivity.class,"getPhotoQuery sucess:"+ response.body());

						if(response != null && response.body() != null) {
							GetPhotoCountQuery getPhotoCountQuery = JsonUtils.fromJson(response.body(), GetPhotoCountQuery.class);
							if(getPhotoCountQuery != null) {
								String code = getPhotoCountQuery.getCode();
								if (code != null && code.equals("0")) {

									// The server's count becomes the new allowance for both the
									// picker and the add tile.
									maxLenght=getPhotoCountQuery.getCount();
									tvUpload.setText("您还可以添加"+getPhotoCountQuery.getCount()+"张照片");
									btn_update_pic.setVisibility(View.VISIBLE);
								}else {
									// On a non-"0" code the server message is toasted and also
									// replaces the allowance text, and the upload button is not
									// shown.
									ToastUtils.showMessage(getPhotoCountQuery.getMessage());
									tvUpload.setText(getPhotoCountQuery.getMessage());
								}
							} else {
								ToastUtils.showMessage(R.string.error_network_data);
							}
						}
					}

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						dialog.dismiss();
						ToastUtils.showMessage(R.string.error_network_data);
					}

					@Override
					public void onStart(Request<String, ? extends Request> request) {
						super.onStart(request);
						LogUtils.info(UpPhotoActivity.class, "getPhotoQuery start:" + request.getParams());
						dialog.show();
					}
				});
	}

	private void updatePic(int position) {
		// The chain ends once position passes the last index. With three files, indices 0 to 2 are
		// uploaded and the call for 3 reports success and closes the screen. With an empty list
		// the first call does that at once.
		if (position>=0 && position<imgList.size()){
			LogUtils.info(OssUtils.class, "updatePic position:" + position);

			dialog.setText(R.string.loading_dialog_text_request);
			dialog.show();
			putPhoto(position,imgList.get(position));
		}else {
			dialog.dismiss();
			LogUtils.info(OssUtils.class,"相片上传成功");
			ToastUtils.showMessage("相片上传成功");
			finish();
		}
	}

	/**
	 * 将图片上传至oss的方法
	 */
	public void putPhoto(int position,File file) {
		try {
			LogUtils.info(UpPhotoActivity.class,"putPhoto:"+file.getName()+"---"+file.getPath()+"----"+file.length());

			String fileName = file.getName();
			String filePath = file.getPath();
			LogUtils.info(UpPhotoActivity.class, "Constants.OSS_PICUTURE_HOME:indoorphoto2---"+fileName+"--"+filePath);

			// The file goes to the "indoorphoto2" folder under its own name, the same name later
			// posted with the room id.
			OssUtils.getInstance().uploadFile("indoorphoto2", fileName, file.getPath());
			// The callback is set on the shared OssUtils instance, so each call replaces the
			// previous one.
			OssUtils.getInstance().setOssCallBack(new OssCallBack(){

				@Override
				public void sucess() {
					LogUtils.info(UpPhotoActivity.class, "OssTask 文件上传成功 file:");

					//文件上传oss后 更新到数据库

					updatePicInfo(position);
					// Deletes the local compressed copy. Its name was already read into the
					// request that updatePicInfo built above.
					file.delete();
				}

				@Override
				public String error(String message) {
					// A failed upload stops the chain at this index. Files already recorded stay
					// recorded and the screen stays open.
					dialog.dismiss();
					ToastUtils.showMessage("相片上传失败");
					return null;
				}
			});

		} catch (Exception e) {
			// Any exception while starting the upload also stops the chain, leaving only a log
			// entry.
			dialog.dismiss();
			e.printStackTrace();
			LogUtils.info(UpPhotoActivity.class, "将图片上传至oss错误：" + e.toString() );
		}
	}

	/**
	 * 上传图片信息
	 * @param position
	 */
	private void updatePicInfo(int position) {
		LogUtils.info(OssUtils.class, "updatePic updatePicInfo:" + position);

		String url= GetRoomQuery.INFO_URL;
		SignModel signModel=new SignModel();
		OkGo.<String>post(url)
				.headers(signModel.getSignKey(), signModel.getSign())
				.params("in_date", signModel.getIn_date())
				.params("interface_id", signModel.getInterface_id())
				.params("room_id",roomId)
				.params("file_name",imgList.get(position).getName())
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						// The dialog is dismissed here, and updatePic shows it again if another
						// file follows.
						dialog.dismiss();
						LogUtils.info(UpPhotoActivity.class,"updatePicInfo onSuccess:"+ response.body());
						CommondQuery commondQuery=JsonUtils.fromJson(response.body(), CommondQuery.class);
						LogUtils.info(OssUtils.class, "updatePic updatePicInfo:" + position);

						// Only code "0" advances to the next file. Any other code ends the chain
						// without a message; a body that is not such JSON says so.
						if (commondQuery == null) {
							ToastUtils.showMessage(R.string.error_network_data);
						} else if ("0".equals(commondQuery.getCode())){
							LogUtils.info(OssUtils.class, "updatePic updatePicInfo111:" + position);
							updatePic(position+1);
						}
					}

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						// A failed request also ends the chain at this index, with no retry.
						dialog.dismiss();
						LogUtils.info(UpPhotoActivity.class, "updatePicInfo response========>" + response.body());
						ToastUtils.showMessage(R.string.error_network_data);
					}

					@Override
					public void onStart(Request<String, ? extends Request> request) {
						super.onStart(request);
						LogUtils.info(UpPhotoActivity.class, "updatePicInfo onstart:" + request.getParams());
					}
				});
	}
}
