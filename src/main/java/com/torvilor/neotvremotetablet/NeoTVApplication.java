package com.torvilor.neotvremotetablet;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the running MainActivity, so the fragments can reach its header, search box and buttons,
 * and whether Done was clicked in the favourites editor. Sets up ImageLoader for the adapters.
 */
public class NeoTVApplication extends Application {

	private MainActivity context;
	private boolean doneClicked = false;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public MainActivity getContext() {
		return context;
	}

	public void setContext(MainActivity context) {
		this.context = context;
	}

	public boolean isDoneClicked() {
		return doneClicked;
	}

	public void setDoneClicked(boolean doneClicked) {
		this.doneClicked = doneClicked;
	}
}
