/*
 * Keeps search-engine logos as PNG files in a fixed app data directory and turns them into
 * bitmaps. Every file lookup goes through getLogoDir, which creates the directory on first use.
 * Both bitmap methods try the file on disk first. If that is missing or won't decode, they fall
 * back to a drawable named by the engine's logo string, and then to stub_image. getButtonBitmap
 * also paints the chosen logo onto a copy of a button drawable.
 */
package com.fenlatra.askdroid.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import com.fenlatra.askdroid.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class EngineLogoManager {
	
	private static class SingletonHolder {
		private static EngineLogoManager instance = new EngineLogoManager();
	}

	public static EngineLogoManager getInstance() {
		return SingletonHolder.instance;
	}
	
	private File LOGO_DIR = new File("/data/data/com.fenlatra.askdroid/logo");
	
	private EngineLogoManager(){
	}
	
	public File getLogoDir(){
		if(!LOGO_DIR.exists()){
			LOGO_DIR.mkdirs();
		}
		return LOGO_DIR;
	}
	
	/**
	 * Copies a cached file to logo/<logoName>.png, overwriting any existing one. Errors are only
	 * printed; the channels are closed either way.
	 */
	public void addLogoFile(File cachedLogo, String logoName){
		// The ".png" suffix is added here, so logoName must not include it: "wiki" becomes
		// logo/wiki.png.
		File logo = new File(getLogoDir(), logoName + ".png");
		try(FileChannel src = new FileInputStream(cachedLogo).getChannel();
			FileChannel dst = new FileOutputStream(logo).getChannel()){
			dst.transferFrom(src, 0, src.size());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public File getLogoFile(String logoName){
		return new File(getLogoDir(), logoName + ".png");
	}

	
	public Bitmap getButtonBitmap(Context context, int buttonId, SearchEngineInfo engine) {
		// The decoded resource is copied as a mutable ARGB_8888 bitmap because a Canvas can only
		// draw into a mutable one.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), buttonId).copy(Bitmap.Config.ARGB_8888, true);

		Bitmap logoBitmap = null;
		File logoImage = getLogoFile(engine.getLogo());

		if(logoImage.exists()){
			logoBitmap = BitmapFactory.decodeFile(logoImage.getAbsolutePath());
		}
		// The bitmap is still null if no file exists or decodeFile could not decode it.
		if(logoBitmap == null){
			int logoImageId = engine.getLogoResId(context); 

			// getIdentifier returns 0 when no drawable has that name, so the stub image is used
			// instead.
			if (logoImageId == 0)
				logoImageId = R.drawable.stub_image;

			logoBitmap = BitmapFactory.decodeResource(context.getResources(), logoImageId);
		}
		Canvas canvas = new Canvas(bitmap);
		
		// Converts 42 dp to pixels; at density 2.0 this gives 84.
		float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, context.getResources().getDisplayMetrics());
		
		Rect dst = new Rect();
		// The logo box is offset by the density-scaled 84 px but kept at a fixed 35 px square,
		// giving (84,84)-(119,119).
		dst.set((int) dp, (int) dp, (int) dp + 35, (int) dp + 35);
		
		// A null source rect scales the whole logo into the destination box.
		canvas.drawBitmap(logoBitmap, null, dst, new Paint());
		return bitmap;
	}
	
	/**
	 * Uses the same file, named drawable and stub fallback as getButtonBitmap, without
	 * compositing.
	 */
	public Bitmap getLogoBitmap(Context context, SearchEngineInfo engine){
		Bitmap res = null;
		
		File logoImage = getLogoFile(engine.getLogo());
		if(logoImage.exists()){
			res = BitmapFactory.decodeFile(logoImage.getAbsolutePath());
		}
	
		if(res == null){
			int logoId = engine.getLogoResId(context);
			if(logoId == 0){
				logoId = R.drawable.stub_image;
			}
			res = BitmapFactory.decodeResource(context.getResources(), logoId);
		}
		return res;
	}
}
