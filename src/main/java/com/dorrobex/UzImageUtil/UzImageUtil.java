/*
 * Exposes image and ruler operations to a web page through jsmethod_ entry points: reading image
 * dimensions, picking several gallery images and re-encoding them into a target folder, cropping
 * one image through the system crop activity, converting between image files and Base64, and
 * showing horizontal or vertical decimal ruler overlays. Most entry points answer through their
 * UZModuleContext with a JSON object holding a status flag and either msg or result fields.
 * Picking and cropping take two steps: the jsmethod_ call stores its context and parameters in
 * fields and starts an activity, then onActivityResult reads those same fields to finish the work
 * and call back. Each ruler overlay keeps its selected value in a field that a change listener
 * updates; the get...Value methods read that field and the close methods reset it to -1.
 */
package com.dorrobex.UzImageUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.UzImageUtil.LocalAlbums.LocalAlbum;
import com.dorrobex.UzImageUtil.LocalAlbums.common.ImageUtils;
import com.dorrobex.UzImageUtil.LocalAlbums.common.LocalImageHelper;
import com.dorrobex.UzImageUtil.LocalAlbums.common.StringUtils;
import com.dorrobex.UzRuler.utils.JsParamsUtil;
import com.dorrobex.UzRuler.widget.DecimalScaleRulerView;
import com.dorrobex.UzRuler.widget.DecimalScaleRulerViewVer;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 图片处理工具类
 *
 */
@SuppressLint("SimpleDateFormat") public class UzImageUtil extends UZModule{

	
	/**
	 * Request code for the small crop, whose result comes back as a bitmap in the intent extras
	 * and is saved by getImageToView.
	 */
	private static final int CROP_REQUEST_CODE = 1305;
	/**
	 * Request code for the large crop, whose result the crop activity writes to myImageUri;
	 * onActivityResult reads that file back.
	 */
	private static final int CROP_REQUEST_CODE_BIG = 1306;
	

	/**
	 * The module is bound to one web view; mContext, startActivityForResult and the window
	 * insertion helpers used below are inherited from UZModule.
	 */
	public UzImageUtil(UZWebView webView) {
		super(webView);
	}

	
	
	/***************************************************************************/
	//获取图片尺寸
	public void jsmethod_getImgSize(UZModuleContext moduleContext){
		
		// Each entry of imageArr is a local path, optionally prefixed with a file scheme.
		JSONArray imgUrls = moduleContext.optJSONArray("imageArr");
		
		//存储所有图片尺寸
		List listImageSizes = new ArrayList();
		
		// A missing imageArr yields a failure callback whose msg is imageArr is null.
		if(imgUrls != null && imgUrls.length()>=0){
			
			try {
				for(int i=0;i<imgUrls.length();i++){
					
					String srcPath = imgUrls.get(i).toString();
					//判断测试
					if(srcPath != "" || srcPath != null){
						srcPath = srcPath.replace("file:/", "");
					}
					
					//临时保存一张图片的尺寸
					List listTmpImageSize = new ArrayList();
					

					BitmapFactory.Options op = new BitmapFactory.Options(); 
					 
					//获取图片的真实的尺寸:设置op属性 true 
					op.inJustDecodeBounds = true; 
					
					// With inJustDecodeBounds set, decodeFile reads only the image header and
					// fills outWidth and outHeight without allocating pixels; on a decode error
					// Android sets them to -1.
					BitmapFactory.decodeFile(srcPath, op); 
					int width = op.outWidth; 
					int height = op.outHeight; 
					
					// Each image becomes a two-element [width, height] list, so the callback array
					// looks like [[1080,1920],[600,800]] in input order.
					listTmpImageSize.add(width);
					listTmpImageSize.add(height);
					listImageSizes.add(listTmpImageSize);
				}
				
			} catch (Exception e) {
				// Reports the exception message with status false.
				imageSizeCallBack(moduleContext, false, null, e.getMessage());
				e.printStackTrace();
			}

			//将图片尺寸数据回调给前端H5界面
			imageSizeCallBack(moduleContext, true, listImageSizes, "success");

		}else{
			imageSizeCallBack(moduleContext, false, null,"imageArr is null");
		}
	}

	/**
	 * Builds the callback JSON: on success the nested lists become a JSON array of arrays under
	 * imageSize; on failure only msg is sent beside status.
	 */
	private void imageSizeCallBack(UZModuleContext moduleContext,
			boolean status, List listImageSizes, String msg) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", status);
			if(status){
				ret.put("imageSize", new JSONArray(listImageSizes));
			}else{
				ret.put("msg", msg);
			}
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/***************************************************************************/
	//(多图)调取相册：获取的图片会存到LRCCC目录下
	String pre_file = "file://";
	String pre_content = "content://";
	/**
	 * Context of the pending jsmethod_getViewImgList call; onActivityResult and copyPicToTarget
	 * read it after the picker returns.
	 */
	UZModuleContext viewListModuleContext;
	/**
	 * Output paths of images written for the current pick; reset by each jsmethod_getViewImgList
	 * call and filled by copyPicToTarget.
	 */
	private ArrayList<String> retImages;
	/**
	 * JPEG quality (0 to 100) used when re-encoding picked images and the large crop;
	 * jsmethod_startPhotoZoomBig also sets it, so a value from one call carries into later ones.
	 */
	private int quality = 30;
	/**
	 * Target width passed with targetHeight to ImageUtils.decodeBitmap when picked images are
	 * re-encoded.
	 */
	private int targetWidth = 600;
	private int targetHeight = 800;
	/**
	 * Maximum number of images the picker activity lets the user select.
	 */
	private int imgCount = 9;
	/**
	 * When true, picked images with a file: URI are also inserted into the system media store.
	 */
	private boolean showCarams = false;
	private String tipMsg = "";
	//JS回调
	public void jsmethod_getViewImgList(UZModuleContext moduleContext) {

		this.viewListModuleContext = moduleContext;
		// Only positive numbers override the fields, so an absent or zero value keeps whatever an
		// earlier call set rather than the initial default; for example quality 0 after an earlier
		// 50 stays 50.
		this.quality = moduleContext.optInt("quality") > 0 ? moduleContext.optInt("quality") : this.quality;
		this.targetWidth = moduleContext.optInt("targetWidth") > 0 ? moduleContext.optInt("targetWidth") : this.targetWidth;
		this.targetHeight = moduleContext.optInt("targetHeight") > 0 ? moduleContext.optInt("targetHeight") : this.targetHeight;
		this.imgCount = moduleContext.optInt("imgCount") > 0 ? moduleContext.optInt("imgCount") : this.imgCount;
		// Taken directly, without the positive check used for the numeric options.
		this.showCarams = moduleContext.optBoolean("showCarams");
		// An empty msg keeps the previous tip text.
		this.tipMsg = (moduleContext.optString("msg") != null && moduleContext.optString("msg").length() > 0) ? moduleContext.optString("msg") : this.tipMsg;
		
		// A fresh list per pick; onActivityResult compares its size with the number of selected
		// images.
		retImages = new ArrayList<String>();

		Intent intent = new Intent(mContext, LocalAlbum.class);
		intent.putExtra("imgCount", imgCount);
		intent.putExtra("tipMsg", tipMsg);
		// Request code 123 routes the picker result to the first case of onActivityResult; the
		// selection itself is read from LocalImageHelper, not from the result intent.
		startActivityForResult(intent, 123);

	}
	
	//将图片文件转为base64字符串
	public void jsmethod_decodeImgToBase64(UZModuleContext moduleContext){
		try {
			String imagePath = moduleContext.optString("imagePath");
			if(imagePath.startsWith("file:")){
				imagePath = imagePath.replace("file:", "");
			}
			File imageFile = new File(imagePath);
			// A missing file answers status false with an empty msg.
			if(!imageFile.exists()){
				imageCallBack(moduleContext, "", false);
			}else{
				FileInputStream inputFile = new FileInputStream(imageFile);
				// The buffer is sized to the whole file, so the image is read into memory in one
				// piece.
				byte[] buffer = new byte[(int) imageFile.length()];
				inputFile.read(buffer);
				inputFile.close();
				// Base64.DEFAULT inserts a line break every 76 output characters.
				String strImageBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
				imageCallBack(moduleContext, strImageBase64, true);
			}
		} catch (Exception e) {
			// Any failure sends the exception message as msg with status false.
			imageCallBack(moduleContext, e.getMessage(), false);
		}
	}
	
	
	/**
	 * Dispatches on request code: 123 finishes a multi-image pick, CROP_REQUEST_CODE saves a
	 * returned bitmap, and CROP_REQUEST_CODE_BIG re-encodes the file the crop activity wrote.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
	        case 123:
	        	// The picker signals completion through the LocalImageHelper flag rather than
	        	// resultCode; clearing the flag at once stops a later result with the same code
	        	// from reprocessing this selection.
	        	if(LocalImageHelper.getInstance().isResultOk()){
		        	LocalImageHelper.getInstance().setResultOk(false);
		        	
		        	//得到选中的图片
		    		List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
		    		
		    		String oriPath = "";
		    		for (int i = 0; i < files.size(); i++) {
		    			oriPath = files.get(i).getOriginalUri();
		    			
		        		// file: URIs become paths by stripping file:/, content: URIs are resolved
		        		// through ImageUtils.getAbsoluteImagePath, and any other string is used as
		        		// a path unchanged.
		        		if(oriPath.startsWith(pre_file)){
		        			oriPath = files.get(i).getOriginalUri().replace("file:/", "");
		        			try {
								// With showCarams set, the original file is also registered in the
								// media store; a FileNotFoundException there is only logged and
								// the copy still runs.
								if(showCarams){
									MediaStore.Images.Media.insertImage(mContext.getContentResolver(),oriPath, "", null);
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
		        		}else if(oriPath.startsWith(pre_content)){
		        			oriPath = ImageUtils.getAbsoluteImagePath(mContext, Uri.parse(oriPath));
		        		}
		        		copyPicToTarget(oriPath);
					}
		    		// allCopied is false when copyPicToTarget skipped or failed any image, for
		    		// example 3 selected and 2 written; the callback then carries only msg and no
		    		// paths.
		    		boolean allCopied = retImages.size() == files.size();
		    		// The selection is cleared so the next pick starts with nothing checked.
		    		files.clear();
		        	LocalImageHelper.getInstance().getCheckedItems().clear();
		    		imageListCallBack(viewListModuleContext,allCopied,retImages,"复制单个文件操作出错");

	        	}
	        	break;
           case CROP_REQUEST_CODE:
        	   // A null result intent, such as after a cancelled crop, answers msg false.
        	   if (data != null) {
        		   getImageToView(data);
        	   }else{
        		   getMsgCallBack(photoModuleContext,"false");
        	   }
            
            break;
               
           case CROP_REQUEST_CODE_BIG:
        	   //读取图片
        	   if (data != null && myImageUri != null) {
        		   // Reads the file that the crop activity wrote to myImageUri.
        		   Bitmap mybitmap = decodeUriAsBitmap(myImageUri);
        		   
  				 if (Environment.getExternalStorageState().equals(  
	                        Environment.MEDIA_MOUNTED)) {  
	                    // Writes to picName at the external storage root using the quality field;
	                    // when storage is mounted myImageUri points at this same file, so the crop
	                    // output is rewritten in place.
	                    File file = new File(  
	                    		Environment.getExternalStorageDirectory() 
	                    		.getAbsolutePath() + File.separator + picName); 
	                    try (FileOutputStream outputStream = new FileOutputStream(file)) {  
	                        mybitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);  
	                        mybitmap.recycle();  
	                        outputStream.close();  
	                        // On success msg is the absolute path of the saved file.
	                        getMsgCallBack(photoModuleContext,Environment.getExternalStorageDirectory() 
		                    .getAbsolutePath() + File.separator + picName);
						
	                    } catch (Exception e) {  
	                    	getMsgCallBack(photoModuleContext,"false");
	                        e.printStackTrace();  
	                    } 
	                    
	                }else{
	                	getMsgCallBack(photoModuleContext,"false");
	                }
        	   }else{
        		   // A missing intent or output URI answers msg false.
        		   getMsgCallBack(photoModuleContext,"false");
        	   }
  			   break;   
         }
		
   }
	
	//读取Uri对应的图片
	private Bitmap decodeUriAsBitmap(Uri uri){
		// Stays null when the URI can't be opened or its stream isn't a decodable image.
		Bitmap bitmap = null;
		try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	
	/**
	 * With status true the copied paths are sent as the imagePath array, which may be empty; with
	 * status false only msg is sent.
	 */
	private void imageListCallBack(UZModuleContext moduleContext, boolean status, ArrayList<String> imagePaths, String msg) {
		JSONObject ret = new JSONObject();
		JSONArray imagePathArray = new JSONArray();
		try {
			ret.put("status", status);
			if(status){
				if(imagePaths.size() > 0){
					for (String str : imagePaths) {
						imagePathArray.put(str);
					}
				}
				ret.put("imagePath",imagePathArray);
				
			}else{
				ret.put("msg", msg);
			}
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//将（多图）的一份新文件复制到指定目录
	public void copyPicToTarget(String oldPath) {   
	
		// The default folder is LRCCC under external storage; a non-empty filePath parameter on
		// the pending pick call overrides it.
		String path = pre_file + Environment.getExternalStorageDirectory().getAbsolutePath() + "/UZMap/LRCCC/";
		String targetPath = viewListModuleContext.optString("filePath") != null && viewListModuleContext.optString("filePath").length()>0? viewListModuleContext.optString("filePath") : path;
		targetPath = targetPath.replace("file:/", ""); 
        try {  
            File newdir = new File(targetPath);  
            // Creates the whole folder chain when it is missing.
            if (!newdir.exists() && !newdir.isDirectory()) {  
                newdir.mkdirs();  
            }
            File oldfile = new File(oldPath);  
            // A missing source returns without adding to retImages, which makes allCopied false in
            // onActivityResult.
            if (!oldfile.exists())
                return;
                UUID uuid = UUID.randomUUID();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                Date now = new Date();
                // The name is the yyyyMMddHHmmss timestamp followed by the UUID's 32 hex digits
                // and .jpg, so names sort by time and differ even within one second.
                String newPath = uuid == null ? newdir + "/" + format.format(now) + now.getTime() + ".jpg" : newdir + "/" + format.format(now)
                + uuid.toString().replaceAll("-", "") + ".jpg";
                
                // Decodes the source through ImageUtils.decodeBitmap with the target size; the
                // file written is a freshly compressed JPEG, not a byte copy of the original.
                Bitmap bmp = ImageUtils.decodeBitmap(targetWidth, targetHeight, oldPath);
                
                File file = new File(newPath);
                // Removes any file already at that name before writing.
                file.delete();
                
                ByteArrayOutputStream stream = new ByteArrayOutputStream();  
                // Compresses into memory first, then writes all the bytes in one call.
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, stream);  
                try (FileOutputStream os = new FileOutputStream(file)) {
                    os.write(stream.toByteArray());
                }
                // The path is recorded only after the write completes; any exception before this
                // skips it and is only logged.
                retImages.add(newPath);
        } catch (Exception e) {  
            System.out.println("复制单个文件操作出错");  
            e.printStackTrace();  
        }  
    }

	/******************************************************************************/
	//对图片进行二次处理以及在webview中显示的方法（单图调用相册）
	private String picName = "CROPED_FACE_IMG_001.jpg";
	/**
	 * Context of the pending crop call; both crop flows answer through it, and each new crop
	 * request replaces it.
	 */
	UZModuleContext photoModuleContext;
	
	public void jsmethod_startPhotoZoom(UZModuleContext moduleContext){
		
		this.photoModuleContext = moduleContext;
		
		String srcFilePath;
		// Defaults of 100x100 output and 1:1 aspect; only positive parameters override them.
		Integer outputX = 100;
		Integer outputY = 100;
		Integer aspectX = 1;
		Integer aspectY = 1;
		
		srcFilePath = moduleContext.optString("filePath");
		outputX = moduleContext.optInt("outputX") > 0 ? moduleContext.optInt("outputX") : outputX;
		outputY = moduleContext.optInt("outputY") > 0 ? moduleContext.optInt("outputY") : outputY;
		aspectX = moduleContext.optInt("aspectX") > 0 ? moduleContext.optInt("aspectX") : aspectX;
		aspectY = moduleContext.optInt("aspectY") > 0 ? moduleContext.optInt("aspectY") : aspectY;
		// picName lives in a field, so a name given once is reused by later small crops until
		// another is passed.
		picName = (moduleContext.optString("picName") != null && moduleContext.optString("picName").length() > 0) ? moduleContext.optString("picName") : picName;
		
		// An empty filePath answers msg false without starting the crop.
		if(!StringUtils.isEmpty(srcFilePath)){
			String fileDir = srcFilePath.replace("file:/", "");
			startPhotoZoom(Uri.fromFile(new File(fileDir)),outputX,outputY,aspectX,aspectY);
		}else{
			getMsgCallBack(moduleContext,"false");
		}
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri, Integer outputX, Integer outputY, Integer aspectX, Integer aspectY) {

		// Starts the implicit crop action; return-data true asks the crop activity to hand back
		// the bitmap in the result extras, which getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);

	}
	
	/*****************************************************************************/
	//对图片进行二次处理以及在webview中显示的方法（大图调用相册）
	public void jsmethod_startPhotoZoomBig(UZModuleContext moduleContext){
		
		this.photoModuleContext = moduleContext;
		
		String srcFilePath;
		// Defaults of 300x300 output and 2:3 aspect; quality set here also updates the shared
		// field used when onActivityResult re-encodes the result.
		Integer outputX = 300;
		Integer outputY = 300;
		Integer aspectX = 2;
		Integer aspectY = 3;
		
		srcFilePath = moduleContext.optString("filePath");
		
		quality = moduleContext.optInt("quality") > 0 ? moduleContext.optInt("quality") : quality;
		outputX = moduleContext.optInt("outputX") > 0 ? moduleContext.optInt("outputX") : outputX;
		outputY = moduleContext.optInt("outputY") > 0 ? moduleContext.optInt("outputY") : outputY;
		aspectX = moduleContext.optInt("aspectX") > 0 ? moduleContext.optInt("aspectX") : aspectX;
		aspectY = moduleContext.optInt("aspectY") > 0 ? moduleContext.optInt("aspectY") : aspectY;
		// Unlike the small crop, an absent picName resets to MyBigWall.jpg instead of keeping the
		// earlier name.
		picName = (moduleContext.optString("picName") != null && moduleContext.optString("picName").length() > 0) ? moduleContext.optString("picName") : "MyBigWall.jpg";
		
		if(!StringUtils.isEmpty(srcFilePath)){
			String fileDir = srcFilePath.replace("file:/", "");
			// Passes the original filePath as well; the crop input URI is parsed from that string.
			startPhotoZoomBig(Uri.fromFile(new File(fileDir)),outputX,outputY,aspectX,aspectY,srcFilePath);
		}else{
			getMsgCallBack(moduleContext,"false");
		}
	}
	/**
	 * Output file of the pending large crop; set by startPhotoZoomBig and read back in
	 * onActivityResult.
	 */
	Uri myImageUri = null;
	
	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoomBig(Uri uri, Integer outputX, Integer outputY, Integer aspectX, Integer aspectY, String srcFilePath) {

		srcFilePath = srcFilePath.startsWith("file:/") ? srcFilePath  :  "file://" + srcFilePath;
		Uri oldImageUri = Uri.parse(srcFilePath);
		
		//临时存放文件地址，用来保存剪切后的图片
		String IMAGE_FILE_LOCATION = "file:///storage/sdcard1/DCIM/Camera/mytmp.jpg";
		// When external storage is mounted, the fixed fallback is replaced by the storage root
		// plus picName.
		if (Environment.getExternalStorageState().equals(  
                 Environment.MEDIA_MOUNTED)) {  
             IMAGE_FILE_LOCATION = "file://" +  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + picName;
        }
		
		
		//存储为了保存剪切后图片的时候使用
		myImageUri = Uri.parse(IMAGE_FILE_LOCATION);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(oldImageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
	    intent.putExtra("scale", true);
	    intent.putExtra("return-data", false); //不从这里返回数据，而在onactivityresult中读取输出文件
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, myImageUri); //裁剪结果的输出位置  
	    // outputFormat is passed as the enum name JPEG.
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
	    intent.putExtra("noFaceDetection", true); //关闭人脸识别  
		startActivityForResult(intent, CROP_REQUEST_CODE_BIG);

	}
	

	
	/**
	 * 保存裁剪之后的图片数据
	 * @param data
	 */
	private void getImageToView(Intent data) {

		// Writes the bitmap from the data extra into the app's private files folder under picName
		// and answers with its absolute path.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			String SAVE_IMG_PATH = mContext.getFilesDir().toString();
			File photoFile = new File(SAVE_IMG_PATH, picName);

			// Any earlier file with the same name is deleted first.
			if (photoFile.exists())
				photoFile.delete();
			try (OutputStream stream = new FileOutputStream(photoFile)) {
				// Quality is fixed at 80 here, while the large crop uses the quality field.
				photo.compress(Bitmap.CompressFormat.JPEG, 80, stream);
				try {
					stream.close();
						// Success answers with the absolute path of the saved image, then the
						// stored context is cleared.
						getMsgCallBack(photoModuleContext,photoFile.getAbsolutePath());
						photoModuleContext = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				// A failed write answers msg false.
				getMsgCallBack(photoModuleContext,"false");
				e.printStackTrace();
			}

		}else{
			getMsgCallBack(photoModuleContext,"false");
		}
	}
	
	
	//横向标尺：
	View childView_w_decimal;//标尺容器
	DecimalScaleRulerView rulerView_decimal; //标尺视图
	/**
	 * Currently selected weight; -1 means no ruler is open or it was closed, which
	 * jsmethod_getWeightValue treats as no selection.
	 */
	float tmpValue_w=-1;
	TextView tv_user_weight_value_two; //体重文本框
	String unitW;
	/**
	 * Builds the horizontal ruler overlay from the page parameters, attaches it, and answers right
	 * away; the selection is read later through jsmethod_getWeightValue.
	 */
	public void jsmethod_openWeightRuler(UZModuleContext moduleContext){
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		String mFixedOn = moduleContext.optString("fixedOn");//新开层级名字
		String tips = moduleContext.optString("description");//刻度尺上提示语
		float min_w = jsParamsUtil.minNumber(moduleContext);//最小值
		float max_w = jsParamsUtil.maxNumber(moduleContext);//最大值
		// Range repair: a positive max below min becomes min plus 100, and a non-positive max also
		// becomes min plus 100; for example min 30 and max 20 give a 30 to 130 range.
		if(max_w > 0){ //如果最大值大于0
			max_w = max_w < min_w ? min_w+100 : max_w; //如果最大值小于最小值，默认置最大-最小=100
		}else{
			max_w = min_w + 100; //默认置最大-最小=100
		}
		float defaultValue =  jsParamsUtil.defaultValue(moduleContext);//加载刻度尺默认值
		//规格参数
		int itemSpacing = jsParamsUtil.itemSpacing(moduleContext);//刻度之间间距
		int maxLineHeight = jsParamsUtil.maxLineHeight(moduleContext);//最大刻度的高度
		int middleLineHeight = jsParamsUtil.middleLineHeight(moduleContext);//中等刻度的高度
		int minLineHeight = jsParamsUtil.minLineHeight(moduleContext);//最小刻度高度
		int textMarginLeft = jsParamsUtil.textMarginLeft(moduleContext);
		int ruleTextSize = jsParamsUtil.getRuleTextSize(moduleContext);//刻度上文字字体大小
		int lineWidth = jsParamsUtil.lineWidth(moduleContext);//刻度线宽度
		int linePaintZZ_height = jsParamsUtil.linePaintZZ_height(moduleContext);//指示器距离标尺顶部距离
		int lineWidthz = jsParamsUtil.lineWidthz(moduleContext);//指示器宽度
		int lineColorz = jsParamsUtil.lineColorz(moduleContext);//指示器颜色
		unitW = jsParamsUtil.unit(moduleContext);//单位
		
		//组件初始化-----------------------------------------------------------------------------------
        LayoutInflater inflater = mContext.getLayoutInflater();
        // Removes any earlier overlay before inflating a new one, so repeated opens don't stack
        // views.
        removeViewFromCurWindow(childView_w_decimal);
        childView_w_decimal = inflater.inflate(UZResourcesIDFinder.getResLayoutID("activity_weight_decimal"), null);
        
        //刻度尺上的提示语-----------------------------------------------------------------------------
        TextView tv_description = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("tv_tip_weight"));
        
        // The tip's top margin defaults to 15% of screen height when descriptionRecty is 0; a 2000
        // px screen gives 300.
        int tipsTop = jsParamsUtil.descriptionRecty(moduleContext) == 0? (int)(jsParamsUtil.getScreenH(mContext)*0.15):jsParamsUtil.descriptionRecty(moduleContext);
        int tipsLeft = jsParamsUtil.descriptionRectx(moduleContext);
        int descriptionLabelFontSize = jsParamsUtil.descriptionLabelFontSize(moduleContext);
        String descriptionLabelTextColor = jsParamsUtil.descriptionLabelTextColor(moduleContext);
        tv_description.setText(tips);
        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a color name and throws
        // IllegalArgumentException on anything else.
        tv_description.setTextColor(Color.parseColor(descriptionLabelTextColor));
        tv_description.setTextSize(descriptionLabelFontSize);
        RelativeLayout.LayoutParams layoutParamstv = (RelativeLayout.LayoutParams) tv_description.getLayoutParams();
        layoutParamstv.leftMargin = tipsLeft;  
        layoutParamstv.topMargin = tipsTop;  
        tv_description.setLayoutParams(layoutParamstv);
        
        //当前刻度值-----------------------------------------------------------------------------------
        tv_user_weight_value_two = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("tv_user_weight_value_two"));
        int sizeText = jsParamsUtil.labelFontSize(moduleContext);
        int labelTextColor = jsParamsUtil.labelTextColor(moduleContext);
        tv_user_weight_value_two.setTextSize(sizeText);
        tv_user_weight_value_two.setTextColor(labelTextColor);
        RelativeLayout.LayoutParams layoutParamsLb = (RelativeLayout.LayoutParams)tv_user_weight_value_two.getLayoutParams();
        // The value label's top margin defaults to 20 when labelRecty is 0.
        int labelRecty = jsParamsUtil.labelRecty(moduleContext) == 0?20:jsParamsUtil.labelRecty(moduleContext);
        layoutParamsLb.topMargin = labelRecty;  
        layoutParamsLb.leftMargin =  jsParamsUtil.labelRectx(moduleContext);
        tv_user_weight_value_two.setLayoutParams(layoutParamsLb);
        
        //指针和图标------------------------------------------------------------------------------------
        ImageView user_weight_man = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("user_height_man"));
        JSONArray icons = jsParamsUtil.icons(moduleContext);
        if (icons != null && icons.length() > 0) {
			try {
				// Only the first icon is used; it replaces the pointer background only when it
				// decodes to a bitmap, and any load error leaves the layout's default image.
				String selectedImg = icons.getString(0);
				BitmapDrawable drawable = new  BitmapDrawable(mContext.getResources(),UZUtility.getLocalImage(makeRealPath(selectedImg)));
				if (drawable.getBitmap() != null) {
					user_weight_man.setBackground(null);
					user_weight_man.setBackground(drawable);
				}  
			} catch (Exception e) {
				e.printStackTrace();
			}
		
        }
        RelativeLayout.LayoutParams layoutParamsZhizhen = (RelativeLayout.LayoutParams) user_weight_man.getLayoutParams();
        int iconx = jsParamsUtil.iconRectax(moduleContext) == 0?0:jsParamsUtil.iconRectax(moduleContext);
        // Icon defaults put its top at half the screen height with a height of 40% of it; a 2000
        // px screen gives top 1000 and height 800.
        int icony = jsParamsUtil.iconRectay(moduleContext) == 0? jsParamsUtil.getScreenH(mContext)/2:jsParamsUtil.iconRectay(moduleContext);
        int iconRecth = jsParamsUtil.iconRectah(moduleContext) == 0? (int)(jsParamsUtil.getScreenH(mContext)*0.4):jsParamsUtil.iconRectah(moduleContext);  
        layoutParamsZhizhen.height = iconRecth;//图标高度
        layoutParamsZhizhen.leftMargin = iconx;  
        layoutParamsZhizhen.rightMargin = iconx;
        layoutParamsZhizhen.topMargin = icony;//左上角作为原点，距离上边的距离
        user_weight_man.setLayoutParams(layoutParamsZhizhen);
        
        //刻度尺设置：左右间距默认50；上距离默认屏幕高度的40%；宽度默认屏幕宽度，高度默认400
        tmpValue_w = defaultValue;
        // The label shows the default at once, so 65.5 with unit kg reads 65.5 kg.
        tv_user_weight_value_two.setText(defaultValue+ " "+unitW);
        DecimalScaleRulerView ruler_view_decimal = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("ruler_view_decimal"));
        RelativeLayout.LayoutParams layoutParamsRulers = (RelativeLayout.LayoutParams) ruler_view_decimal.getLayoutParams();
        // Ruler box defaults: side margins of 50, a top of 40% of screen height, full screen
        // width, and height 400.
        layoutParamsRulers.leftMargin = jsParamsUtil.x(moduleContext) == 0?50:jsParamsUtil.x(moduleContext); 
        layoutParamsRulers.rightMargin = jsParamsUtil.x(moduleContext) == 0?50:jsParamsUtil.x(moduleContext);
        layoutParamsRulers.topMargin = jsParamsUtil.ay(moduleContext) == 0? (int)(jsParamsUtil.getScreenH(mContext)*0.4):jsParamsUtil.ay(moduleContext);//如果不传的话，默认设置屏幕的40%
        layoutParamsRulers.width = jsParamsUtil.w(moduleContext) == 0?jsParamsUtil.getScreenW(mContext):jsParamsUtil.w(moduleContext);
        layoutParamsRulers.height = jsParamsUtil.h(moduleContext) == 0?400:jsParamsUtil.h(moduleContext);
        ruler_view_decimal.setLayoutParams(layoutParamsRulers);
        
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		childView_w_decimal.setLayoutParams(layoutParams);
		// The overlay fills its parent and is attached under the frame named by fixedOn.
		insertViewToCurWindow(childView_w_decimal, layoutParams, mFixedOn, true);
       
		//调用初始化参数（）
		rulerView_decimal = childView_w_decimal.findViewById(UZResourcesIDFinder.getResIdID("ruler_view_decimal"));
		// Style values are applied before initViewParam sets the starting value, range and span.
		rulerView_decimal.setParam(itemSpacing, maxLineHeight, middleLineHeight, minLineHeight, textMarginLeft, ruleTextSize, lineWidth, linePaintZZ_height, lineWidthz, lineColorz, unitW);
		
		// The span defaults to 1 here, while the vertical ruler defaults to 10.
		int spanValue = jsParamsUtil.rulerMultiple(moduleContext) == 0? 1: jsParamsUtil.rulerMultiple(moduleContext);  //两元素间跨度值
		rulerView_decimal.initViewParam(defaultValue, min_w, max_w, spanValue);
		rulerView_decimal.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
			
			@Override
			public void onValueChange(float value) {
				// Skips label updates when the listener repeats the current value.
				if(tmpValue_w != value){
					tmpValue_w = value;
					tv_user_weight_value_two.setText(tmpValue_w+" "+unitW);
				}
			}
		});
	
		// Answers status true immediately; no value is included.
		getMsgCallBack(moduleContext,"sucess",true);
	}
	
	public void jsmethod_getWeightValue(UZModuleContext moduleContext){
		// Only positive values count as a selection, so a ruler resting on 0 or a closed ruler at
		// -1 answers false with the value appended to the prompt.
		if(tmpValue_w>0){
			getMsgCallBack(moduleContext,""+tmpValue_w,true);
		}else{
			getMsgCallBack(moduleContext,"请选择体重"+tmpValue_w,false);
		}
	}
	public void jsmethod_closeW(UZModuleContext moduleContext){
		// Reset first, so jsmethod_getWeightValue reports no selection even when no overlay was
		// open.
		tmpValue_w = -1;
		//移除标尺容器
		if(childView_w_decimal!=null){
			removeViewFromCurWindow(childView_w_decimal);
		}
	}
	
	/***************************************************************************************************/
	//纵向标尺：		
    
        float tmpValue_h=-1;
    	View childView_h;
    	TextView tv_user_height_value_two;
    	DecimalScaleRulerViewVer rulerView_decimal_ver;
    	String unitH;
    	/**
    	 * Builds the vertical ruler overlay the same way as the horizontal one, but places the
    	 * ruler column from x, y and w, and formats values according to the span.
    	 */
    	public void jsmethod_openHeightRuler(UZModuleContext moduleContext){
    		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();//获取对象实例
    		//布局上边距默认是屏幕高度的20%，左边距默认是“屏幕宽度-100”，高度默认是屏幕高度的90%，宽度默认160
    		int y = jsParamsUtil.ay(moduleContext)!=0?jsParamsUtil.ay(moduleContext):(int)(jsParamsUtil.getScreenH(mContext)*0.2);//布局距离屏幕高度距离
    		// x defaults to screen width minus 100; the ruler's left margin is later x minus w, so
    		// a 1080 px screen with defaults gives 980 minus 160, that is 820.
    		int x = jsParamsUtil.x(moduleContext)!=0?jsParamsUtil.x(moduleContext):(jsParamsUtil.getScreenW(mContext)-100); //布局距离屏幕左边距离
    		int h = jsParamsUtil.h(moduleContext)!=0?jsParamsUtil.h(moduleContext):(int)(jsParamsUtil.getScreenHeight(mContext)*0.9);//刻度布局高度
    		int w = jsParamsUtil.w(moduleContext)!=0?jsParamsUtil.w(moduleContext):160;//布局宽度 
    		String mFixedOn = moduleContext.optString("fixedOn");//新开层级名字
    		float min_h = jsParamsUtil.minNumber(moduleContext);//最小值
    		float max_h = jsParamsUtil.maxNumber(moduleContext);//最大值
    		// The span defaults to 10, and a span of exactly 10 switches the value label to whole
    		// numbers.
    		int spanValue = jsParamsUtil.rulerMultiple(moduleContext) == 0? 10 : jsParamsUtil.rulerMultiple(moduleContext);
    		
    		//规格参数
    		int itemSpacing = jsParamsUtil.itemSpacing(moduleContext);//刻度之间间距
    		int maxLineHeight = jsParamsUtil.maxLineHeight(moduleContext);//最大刻度的高度
    		int rulerLeft = x-w;
    		// The ruler column is 100 wider than the longest tick line.
    		int rulerWidth = maxLineHeight + 100;
    		int middleLineHeight = jsParamsUtil.middleLineHeight(moduleContext);//中等刻度的高度
    		int minLineHeight = jsParamsUtil.minLineHeight(moduleContext);//最小刻度高度
    		int textMarginLeft = jsParamsUtil.textMarginLeft(moduleContext);
    		// Passes the myRulerTextSize dimension, converted to pixels, as the fallback text
    		// size.
    		int ruleTextSize = jsParamsUtil.getRuleTextSize(moduleContext, (int)mContext.getResources().getDimension(UZResourcesIDFinder.getResDimenID("myRulerTextSize")));//刻度上文字字体大小
    		int lineWidth = jsParamsUtil.lineWidth(moduleContext);//刻度线宽度
    		int linePaintZZ_height = jsParamsUtil.linePaintZZ_height(moduleContext);//指示器距离标尺顶部距离
    		int lineWidthz = jsParamsUtil.lineWidthz(moduleContext);//指示器宽度
    		int lineColorz = jsParamsUtil.lineColorz(moduleContext);//指示器颜色
    		int defaultValue = (int)jsParamsUtil.defaultValue(moduleContext);//加载刻度尺默认值
    		// Both forms of the default are kept: span 10 shows the truncated integer and other
    		// spans show the value rounded to two decimals, so 172.456 shows as 172 or 172.46.
    		float defaultValue2 = jsParamsUtil.defaultValue(moduleContext);
    		unitH = jsParamsUtil.unit(moduleContext);//单位
    		
    		//开始初始化一些参数信息------------------------------------------------------
    		LayoutInflater inflater = mContext.getLayoutInflater();
    		removeViewFromCurWindow(childView_h);
    		childView_h = inflater.inflate(UZResourcesIDFinder.getResLayoutID("activity_height_decimal"), null);
    		
    		//刻度尺上的提示语-------------------------------------------------------
    		TextView tv_description = childView_h.findViewById(UZResourcesIDFinder.getResIdID("tv_tip_ver"));//刻度顶部提示语控件
    		String tips = moduleContext.optString("description");//刻度尺上提示语
    		int tipsTop = jsParamsUtil.descriptionRecty(moduleContext) == 0? (int)(jsParamsUtil.getScreenH(mContext)*0.15):jsParamsUtil.descriptionRecty(moduleContext);
            int tipsLeft = jsParamsUtil.descriptionRectx(moduleContext);
            int descriptionLabelFontSize = jsParamsUtil.descriptionLabelFontSize(moduleContext);
            String descriptionLabelTextColor = jsParamsUtil.descriptionLabelTextColor(moduleContext);
            tv_description.setText(tips);
            tv_description.setTextColor(Color.parseColor(descriptionLabelTextColor));
            tv_description.setTextSize(descriptionLabelFontSize);
            RelativeLayout.LayoutParams layoutParamstv = (RelativeLayout.LayoutParams) tv_description.getLayoutParams();
            layoutParamstv.leftMargin = tipsLeft;  
            layoutParamstv.topMargin = tipsTop;  
            tv_description.setLayoutParams(layoutParamstv);
    		
            //当前值-------------------------------------------
    		tv_user_height_value_two = childView_h.findViewById(UZResourcesIDFinder.getResIdID("tv_user_height_value_two"));
            int sizeText = jsParamsUtil.labelFontSize(moduleContext);
            int labelTextColor = jsParamsUtil.labelTextColor(moduleContext);
            tv_user_height_value_two.setTextSize(sizeText);
            tv_user_height_value_two.setTextColor(labelTextColor);
    		if(spanValue == 10 ){
    			tv_user_height_value_two.setText(defaultValue+" "+unitH);
                }else{
    			tv_user_height_value_two.setText(Math.round(defaultValue2 * 100) / (float)100+" "+unitH);
    		}
    		RelativeLayout.LayoutParams layoutParamsValue = (RelativeLayout.LayoutParams)tv_user_height_value_two.getLayoutParams();
            // The value label's top margin defaults to one third of the screen height.
            int labelRecty = jsParamsUtil.labelRecty(moduleContext) == 0?(jsParamsUtil.getScreenH(mContext)/3):jsParamsUtil.labelRecty(moduleContext);
            layoutParamsValue.topMargin = labelRecty;  
            layoutParamsValue.leftMargin =  jsParamsUtil.labelRectx(moduleContext);
    		tv_user_height_value_two.setLayoutParams(layoutParamsValue);
    		
    		if(spanValue == 10 ){
    			// tmpValue_h starts at the displayed value, so jsmethod_getHeightValue returns the
    			// default if the ruler is never moved.
    			tmpValue_h  =defaultValue;
    		}else{
    			tmpValue_h =  (Math.round(defaultValue2 * 100) / (float)100);
    		}
        	
    		//人物模型
    		ImageView user_height_man = childView_h.findViewById(UZResourcesIDFinder.getResIdID("user_height_man"));
    		JSONArray icons = jsParamsUtil.icons(moduleContext);
    		if (icons != null && icons.length() > 0) {
    			try {
    				String selectedImg = icons.getString(0);
    				BitmapDrawable drawable = new  BitmapDrawable(mContext.getResources(),UZUtility.getLocalImage(makeRealPath(selectedImg)));
    				if (drawable.getBitmap() != null) {
    					user_height_man.setBackground(null);
    					user_height_man.setBackground(drawable);
    				}  
    			} catch (Exception e) { 
    				e.printStackTrace();
    			}
    		}
            RelativeLayout.LayoutParams layoutParamsMan = (RelativeLayout.LayoutParams) user_height_man.getLayoutParams();
             int iconx = jsParamsUtil.iconRectax(moduleContext) == 0?0:jsParamsUtil.iconRectax(moduleContext);
              int icony = jsParamsUtil.iconRectay(moduleContext) == 0? (int)(jsParamsUtil.getScreenH(mContext)*0.4):jsParamsUtil.iconRectay(moduleContext);
              // The figure's height defaults to 40% of screen height and its width to 500.
              int heightMan = (int) (jsParamsUtil.iconRectah(moduleContext) == 0? (jsParamsUtil.getScreenH(mContext)*0.4):jsParamsUtil.iconRectah(moduleContext));  
             int widthMan =  jsParamsUtil.iconRectaw(moduleContext,mContext) == 0? 500:jsParamsUtil.iconRectaw(moduleContext,mContext); 
              layoutParamsMan.height = heightMan;//图标高度
              layoutParamsMan.width=widthMan;
               layoutParamsMan.leftMargin = iconx;  
               // Because a zero iconRectay already defaults to 40% of screen height, bottom
               // alignment is used only when iconRectay is negative.
               if(icony > 0){
                  layoutParamsMan.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
                  layoutParamsMan.topMargin = icony;//左上角作为原点，距离上边的距离
               }else{
                   layoutParamsMan.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
               }
               user_height_man.setLayoutParams(layoutParamsMan);
               
            //组件加载到父布局-------------------------------------------------
    		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);
    		childView_h.setLayoutParams(layoutParams);
    		insertViewToCurWindow(childView_h, layoutParams, mFixedOn, true);
    	    
    		//开始初始化刻度尺本身-------------------------------------------------------------------
    		    rulerView_decimal_ver = childView_h.findViewById(UZResourcesIDFinder.getResIdID("ruler_view_decimal_ver"));
    	    	RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rulerView_decimal_ver.getLayoutParams();
    	    	// Places the ruler column at the derived left margin and the top offset y, with
    	    	// the computed width.
    	    	layoutParams2.leftMargin = rulerLeft;  
    	        layoutParams2.topMargin = y;  
    	        layoutParams2.width = rulerWidth;
    	        rulerView_decimal_ver.setLayoutParams(layoutParams2);
    	        
    	        rulerView_decimal_ver.setParam(itemSpacing, maxLineHeight, middleLineHeight, minLineHeight, textMarginLeft, ruleTextSize, lineWidth, linePaintZZ_height, lineWidthz, lineColorz, unitH);
    	        // Receives the rounded tmpValue_h rather than the raw default.
    	        rulerView_decimal_ver.initViewParam(tmpValue_h, min_h, max_h, spanValue);
    	        rulerView_decimal_ver.setValueChangeListener(new DecimalScaleRulerViewVer.OnValueChangeListener() {
    				
    				@Override
    				public void onValueChange(float value) {
    					if(tmpValue_h != value){
    						tmpValue_h = value;
    						 tv_user_height_value_two.setText(tmpValue_h+" "+unitH);
    						  // Overwrites the plain text just set with the span-specific format:
    						  // span 10 gives 172 cm, other spans give 172.46 cm for a value of
    						  // 172.456.
    						  if(spanValue == 10 ){
    							  tv_user_height_value_two.setText(""+ (int)tmpValue_h+" "+unitH);
    			                }else{
    			                	tv_user_height_value_two.setText(""+(Math.round(tmpValue_h * 100) / (float)100)+" "+unitH);
    			                }
    					}
    				}
    			});
			
    	        getMsgCallBack(moduleContext,"sucess",true);
    	}
    	
    	public void jsmethod_getHeightValue(UZModuleContext moduleContext){
    		if(tmpValue_h>0){
    			// Whole values are sent without the decimal part: 172.0 gives 172, while 172.5
    			// stays 172.5.
    			getMsgCallBack(moduleContext,tmpValue_h == (int)tmpValue_h ? ""+(int)tmpValue_h : ""+tmpValue_h,true);
    		}else{
    			// The failure message appends the truncated value, which is -1 after a close.
    			getMsgCallBack(moduleContext,"请选择身高 "+(int)tmpValue_h,false);
    		}
    	}
    	public void jsmethod_closeH(UZModuleContext moduleContext){
    		// Reset first, so jsmethod_getHeightValue reports no selection even when no overlay
    		// was open.
    		tmpValue_h = -1;
    		if(childView_h!=null){
    			removeViewFromCurWindow(childView_h);
    		}
    	}
	
	
	
	
	/**
	 * Sends msg and status together; the ruler methods use this form.
	 */
	private void getMsgCallBack(UZModuleContext moduleContext,String content,boolean status) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("msg", content);
			ret.put("status", status);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends only msg, with no status key; the crop flows use the string false for failure and a
	 * file path for success.
	 */
	private void getMsgCallBack(UZModuleContext moduleContext,String content) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("msg", content);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	
	//解析base64为bitmap
	public Bitmap stringtoBitmap(String string){  
       
	     // Stays null when the string is not valid Base64 or the bytes are not a decodable image;
	     // Base64.decode's IllegalArgumentException is caught here.
	     Bitmap bitmap = null;  
	        try {    
	            byte[] bitmapArray;   
	            bitmapArray = Base64.decode(string, Base64.DEFAULT);   
	            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);   
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	      
	    return bitmap;  
	}  
	
	/*
	 * 保存BASE64转化的图片文件
	 * imageName:保存的文件名
	 * imagePath:文件路径
	 * */
	 public void jsmethod_saveImage(UZModuleContext moduleContext) throws IOException{  

		 
		 String base64Str = moduleContext.optString("base64Str");
		 String imgPath = moduleContext.optString("imgPath");
		 String imgName = moduleContext.optString("imgName");
		 Bitmap bitmap;
		 
		 //先判断保存地址是否为空
		 if(StringUtils.isEmpty(imgPath)){
			 // An empty imgPath falls back to a pic folder on external storage.
			 imgPath = Environment.getExternalStorageDirectory().getPath()+ "/pic/";
		 }else{
			// A given imgPath is converted through makeRealPath, and a slash is appended so
			// imgPath plus imgName forms the file path.
			imgPath = moduleContext.makeRealPath(imgPath) + "/";
		 }
		 
		 //文件名是否为空
		 if(StringUtils.isEmpty(imgName)){
			 // An empty name defaults to saveImage.png, which also selects PNG output below.
			 imgName = "saveImage.png";
		 }
         bitmap = stringtoBitmap(base64Str); 
		 
         File file = new File(imgPath+imgName); //文件不存在时先创建目录和文件
		 
          // Creates the parent folders and an empty file when missing; errors here propagate out
          // through the declared IOException.
          if (!file.exists()) {
	        	   Log.d("TestFile",  "Create the file:" + imgPath+imgName);  
	        	   file.getParentFile().mkdirs();  
	        	   file.createNewFile();  
	        } 
          
		  try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {  
		   //将Bitmap对象的数据写入到输出流中  
		   if(bitmap == null){
			imageCallBack(moduleContext,"base64Str无效",false);
			bos.close();
			return;
		   }
		   // The format follows the file name: names ending in .png are saved as PNG, all others
		   // as JPEG at quality 100, and PNG ignores the quality value.
		   bitmap.compress(imgName.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, bos);  
		   bos.flush();  
		   bos.close();  
		   imageCallBack(moduleContext,"success",true);
		  } catch (IOException e) {  
		      e.printStackTrace();  
		      // Write errors answer fail with status false.
		      imageCallBack(moduleContext,"fail",false);
		  } 
		  
		
		 
	 }
	 

	 /**
	  * Same msg and status shape as getMsgCallBack; the Base64 result of
	  * jsmethod_decodeImgToBase64 travels in msg.
	  */
	 private void imageCallBack(UZModuleContext moduleContext, String content, boolean status) {
		 JSONObject ret = new JSONObject();
		 try {
		  ret.put("msg", content);
		  ret.put("status", status);
		  moduleContext.success(ret, false);
		 } catch (JSONException e) {
		  e.printStackTrace();
		 }
		}
}
