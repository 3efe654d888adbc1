/*
 * Holds a filter's display name and drawable, both set once by the constructor.
 */
package panorama.photolab.utils;

import android.graphics.drawable.Drawable;

public class PanoramaFilterModel {

	
	String name;
	Drawable drawble;
	
	public PanoramaFilterModel(String name, Drawable drawble) {
		this.name = name;
		this.drawble = drawble;
	}
	
}
