/*
 * Shows images that are stored as local files, keyed by image id, through the Universal Image
 * Loader singleton. init must run once with a configuration before any displayImage call. An image
 * id is mapped by ImageUtils.getImageFile to a file, turned into a file: URI, and the loader reads
 * it back through FileStreamResolver, so only local files are loaded.
 */
package com.elvato.newbabylon.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.elvato.newbabylon.models.mainmodel.ImageModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class AsyncImageLoader {
	private static ImageLoader imageLoader = ImageLoader.getInstance();

	public static void displayImage(ImageView imageView, ImageModel image) {
		if (imageView == null) {
			return;
		}
		
		// A null model clears the view so a recycled ImageView does not keep showing the previous
		// image.
		if (image == null) {
			imageView.setImageBitmap(null);
		} else {
			displayImage(imageView, image.getId());
		}
	}

	public static void displayImage(ImageView imageView, int id) {
        File imageFile = ImageUtils.getImageFile(id);
		imageLoader.displayImage(imageFile.toURI().toString(), imageView);
	}

	public static void init(Context context) {
		// Decoded images are held in a 2 MB LRU memory cache. Images are at most 480x800 in
		// memory, and only one size of each image is cached. Three loader threads run just below
		// normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .imageDownloader(new FileStreamResolver(context))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
		imageLoader.init(config);
	}

	private static class FileStreamResolver extends BaseImageDownloader {

		public FileStreamResolver(Context context) {
			super(context);
		}

		/**
		 * Reached for URIs the base downloader does not itself handle. It accepts only file: URIs,
		 * and any failure, including a malformed URI, is rethrown as an IOException.
		 */
		@Override
		protected InputStream getStreamFromOtherSource(String imageUri, Object extra)
				throws IOException {
			try {
				if (!imageUri.startsWith("file:/"))
					throw new IOException("Unknown uri, uri = " + imageUri);
				
				File f = new File(new URI(imageUri));
				return new FileInputStream(f);
			} catch (Exception ex) {
				throw new IOException(ex);
			}
		}

	}
}
