/*
 * Adapts search engines for a list view from four parallel lists: names, descriptions, logo URLs
 * and group flags. Callers set the lists with the add methods, which replace a list instead of
 * appending to it. The row count comes from the logo URL list alone, so the other three must be at
 * least as long, or getView's get(position) throws. getView configures the shared ImageLoader,
 * reuses rows through ViewHolder tags, and starts loading each logo from its URL.
 */
package com.fenlatra.askdroid.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.fenlatra.askdroid.R;

import java.io.File;
import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter{

	/**
	 * An Activity is needed for its layout inflater and to locate the cache directory.
	 */
	private Activity context;
	/**
	 * While an image loads the stub is shown, and an empty URL shows a fixed image. Images are
	 * cached in memory and on disc and downsampled by powers of two.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.stub_image)          
	.showImageForEmptyUri(R.drawable.image_for_empty_url)  
	.cacheInMemory()                        
	.cacheOnDisc()           
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) 
	.build();

	/**
	 * Holds the views found in a row so a recycled row skips findViewById.
	 */
	private class ViewHolder{
		public TextView name;
		public TextView description;
		public ImageView logo;
	}


	private ArrayList<String> enginesNames;
	private ArrayList<String> enginesDescriptions;
	private ArrayList<String> enginesLogoUrl;
	private ArrayList<Boolean> isGroup;

	public ItemAdapter(Activity context){
		this.context = context;
		enginesNames = new ArrayList<String>();
		enginesDescriptions = new ArrayList<String>();
		enginesLogoUrl = new ArrayList<String>(); 
		isGroup = new ArrayList<Boolean>();
	}
	/**
	 * The caller's list is kept by reference, so later changes to it appear on the next getView.
	 */
	public void addEnginesNames(ArrayList<String> engines_names){
		enginesNames = engines_names;
	}
	public void addEnginesDescriptions(ArrayList<String> engines_description){
		enginesDescriptions = engines_description;
	}
	public void addEnginesLogoUrl(ArrayList<String> engines_logo){
		this.enginesLogoUrl = engines_logo;
	}

	public void addIsGroup(ArrayList<Boolean> isGroup){
		this.isGroup = isGroup;
	}
	@Override
	public int getCount() {
		// A null URL list means no rows; the other lists have no null check.
		return enginesLogoUrl == null ? 0 : enginesLogoUrl.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not engine data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
		// Create global configuration and initialize ImageLoader with this configuration
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// Builds the loader configuration: 100x100 maximum in-memory size, five low-priority
		// threads, a 2 MB frequency-limited memory cache, and hash-named files in the app cache
		// directory. This configuration is rebuilt and passed to init on every getView call.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
		.memoryCacheExtraOptions(100, 100)	
		.threadPoolSize(5)
		.threadPriority(Thread.MIN_PRIORITY + 2)
		.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
		.discCache(new UnlimitedDiscCache(cacheDir)) 
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator()) 
		.discCacheFileCount(100) 
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.enableLogging()
		.build();			
		imageLoader.init(config);

		ViewHolder holder;
		View item = convertView;
		// A null convertView needs a new row and holder; otherwise the holder stored in the row's
		// tag is reused.
		if(convertView == null){
			holder = new ViewHolder();

			item = context.getLayoutInflater().inflate(R.layout.search_engine_list_item1, null);
			holder.name = (TextView) item.findViewById(R.id.engine_list_item_engine_name_txt);
			holder.description = (TextView) item.findViewById(R.id.engine_list_item_engine_description_txt);
			holder.logo = (ImageView) item.findViewById(R.id.engine_list_item_engine_logo_img);
			item.setTag(holder);
		}else{
			holder = (ViewHolder)item.getTag();
		}

		// This image is looked up on each call, since ViewHolder does not hold it.
		ImageView isGroupImg = (ImageView) item.findViewById(R.id.engine_list_item_is_group_img);

		// Unboxing the Boolean throws if that element is null.
		if(isGroup.get(position) == true){
			isGroupImg.setVisibility(View.VISIBLE);
		}else{
			isGroupImg.setVisibility(View.INVISIBLE);
		}

		holder.name.setText(enginesNames.get(position));
		holder.description.setText(enginesDescriptions.get(position));
		// The logo is loaded asynchronously into the holder's ImageView using the options above.
		imageLoader.displayImage(enginesLogoUrl.get(position), holder.logo, options);
		return item;
	}
}
